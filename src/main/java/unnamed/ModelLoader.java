/*
 * Turns a model of type T and a target size into a fetcher for Y data.
 */
package unnamed;

public interface ModelLoader<T, Y> {
    DataFetcher<Y> buildLoadData(T model, int width, int height);
}

/*
 * A contract for loading T data at a Priority, with cleanup, an id and cancellation.
 */
package unnamed;

public interface DataFetcher<T> {
    T loadData(Priority priority);

    void cleanup();

    String getId();

    void cancel();
}

/*
 * A contract for turning a T source into a Resource of Z at a requested width and height, with an
 * id.
 */
package unnamed;

public interface ResourceDecoder<T, Z> {
    Resource<Z> decode(T source, int width, int height);

    String getId();
}

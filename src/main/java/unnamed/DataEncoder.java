package unnamed;

/**
 * Writes source data of type T to the cache.
 */
public interface DataEncoder<T> {
}

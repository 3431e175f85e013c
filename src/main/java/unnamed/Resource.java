/*
 * A loaded value with a size; ImageResource and FileResourceDecoder implement it.
 */
package unnamed;

public interface Resource<T> {
    T get();

    /**
     * The size in bytes, which the memory cache counts against its limit.
     */
    int getSize();
}

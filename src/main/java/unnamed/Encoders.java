/*
 * Holds one shared ResourceEncoder, which has no members, and hands it out under any type.
 */
package unnamed;

public class Encoders {
    public static final ResourceEncoder<Object> NONE = new ResourceEncoder<Object>() {
    };

    /**
     * The encoder that writes nothing, for resources that are not cached.
     */
    @SuppressWarnings("unchecked")
    public static <T> ResourceEncoder<T> get() {
        // The cast is unchecked and erased, so it never fails at run time.
        return (ResourceEncoder<T>) NONE;
    }
}

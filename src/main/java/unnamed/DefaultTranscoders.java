/*
 * Provides one shared DataLoaderFactory whose getters all return null, handed out under any type
 * arguments.
 */
package unnamed;

import java.io.File;

public class DefaultTranscoders {
    /**
     * Every getter returns null, so callers must check the result before decoding or encoding.
     */
    public static final DataLoaderFactory<Object, Object> EMPTY = new DataLoaderFactory<Object, Object>() {
        @Override
        public ResourceDecoder<File, Object> getFileDecoder() {
            return null;
        }

        @Override
        public ResourceDecoder<Object, Object> getStreamDecoder() {
            return null;
        }

        @Override
        public ResourceEncoder<Object> getResourceEncoder() {
            return null;
        }

        @Override
        public DataEncoder<Object> getStreamEncoder() {
            return null;
        }
    };

    /**
     * The factory for pairs that have none: it has no decoders or encoders.
     */
    @SuppressWarnings("unchecked")
    public static <T, Z> DataLoaderFactory<T, Z> getDefault() {
        // Java won't cast DataLoaderFactory<Object, Object> straight to <T, Z>, so the cast goes
        // through the wildcard type. EMPTY holds no typed values, so no cast fails at run time.
        return (DataLoaderFactory<T, Z>) (DataLoaderFactory<?, ?>) EMPTY;
    }
}

/*
 * Maps a resource-class and transcode-class pair to a DataLoaderFactory, falling back to a default
 * factory when no pair is registered.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class TranscoderRegistry {
    public static final TypePair lookupKey = new TypePair();

    public final Map<TypePair, DataLoaderFactory<?, ?>> transcoders = new HashMap<>();

    public <T, Z> DataLoaderFactory<T, Z> getTranscoder(Class<T> resourceClass, Class<Z> transcodeClass) {
        DataLoaderFactory<T, Z> transcoder;
        // One static key is shared by every instance and reused for each lookup, so it is set and
        // read only while holding its lock.
        synchronized (lookupKey) {
            lookupKey.set(resourceClass, transcodeClass);

            transcoder = (DataLoaderFactory<T, Z>) transcoders.get(lookupKey);
        }
        if (transcoder == null) {
            transcoder = DefaultTranscoders.getDefault();
        }

        return transcoder;
    }

    public <T, Z> void register(
            Class<T> resourceClass, Class<Z> transcodeClass, DataLoaderFactory<T, Z> transcoder) {
        // A fresh key is stored, so later lookups that mutate the shared key cannot alter map
        // entries.
        transcoders.put(new TypePair(resourceClass, transcodeClass), transcoder);
    }
}

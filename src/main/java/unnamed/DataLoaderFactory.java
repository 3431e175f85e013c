/*
 * Groups four getters: decoders from a File and from T into Z, an encoder for Z, and an encoder
 * for T.
 */
package unnamed;

import java.io.File;

/**
 * The decoders and encoders that load data of type T as resources of type Z.
 */
public interface DataLoaderFactory<T, Z> {
    ResourceDecoder<File, Z> getFileDecoder();

    ResourceDecoder<T, Z> getStreamDecoder();

    ResourceEncoder<Z> getResourceEncoder();

    DataEncoder<T> getStreamEncoder();
}

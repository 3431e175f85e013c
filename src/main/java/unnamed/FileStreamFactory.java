/*
 * Supplies the decoders and encoders a loader uses when the resource type is a File and the source
 * data is an InputStream. Files go through a file-to-file decoder built per factory instance.
 * Streams can be encoded through a StreamEncoder, but decoding a File from a stream is routed to
 * one shared decoder that fails every time. The resource encoder comes from Encoders.get() on each
 * call rather than being held in a field.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;

public class FileStreamFactory implements DataLoaderFactory<InputStream, File> {

    /**
     * One static instance serves every factory; it holds no state, so sharing it needs no locking.
     */
    public static final ThrowingStreamDecoder throwingDecoder = new ThrowingStreamDecoder();
    public final ResourceDecoder<File, File> fileDecoder;
    public final DataEncoder<InputStream> streamEncoder;

    public FileStreamFactory() {
        fileDecoder = new FileResourceDecoder();
        streamEncoder = new StreamEncoder();
    }

    @Override
    public ResourceDecoder<File, File> getFileDecoder() {
        return fileDecoder;
    }

    @Override
    public ResourceEncoder<File> getResourceEncoder() {
        // Not cached in a field, so each call returns whatever Encoders.get() yields at that
        // moment.
        return Encoders.get();
    }


    @Override
    public DataEncoder<InputStream> getStreamEncoder() {
        return streamEncoder;
    }

    @Override
    public ResourceDecoder<InputStream, File> getStreamDecoder() {
        // Any load path that reaches this decoder stops with an Error, so callers must avoid
        // stream decoding or supply their own decoder.
        return throwingDecoder;
    }

    public static class ThrowingStreamDecoder implements ResourceDecoder<InputStream, File> {

        public ThrowingStreamDecoder() {
        }

        @Override
        public Resource<File> decode(InputStream source, int width, int height) {
            // Throws Error rather than Exception, so catch blocks that only catch Exception will
            // not stop it.
            throw new Error("You cannot decode a File from an InputStream by default,"
                    + " try either #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid"
                    + " this call or #decoder(ResourceDecoder) to replace this Decoder");
        }

        @Override
        public String getId() {
            // The empty id is the same for every instance of this decoder.
            return "";
        }
    }
}

/*
 * Wraps the given File in a Resource without reading the file.
 */
package unnamed;

import java.io.File;

/**
 * A File decodes as itself.
 */
public class FileResourceDecoder implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(File source, int width, int height) {
        // Width and height are ignored, and the Resource returns the very File passed in.
        return new Resource<File>() {
            @Override
            public File get() {
                return source;
            }

            @Override
            public int getSize() {
                // The size is fixed at 1 whatever the file's length.
                return 1;
            }
        };
    }

    @Override
    public String getId() {
        return "";
    }
}

/*
 * A DataEncoder for InputStream data that adds no members of its own.
 */
package unnamed;

import java.io.InputStream;

public class StreamEncoder implements DataEncoder<InputStream> {
}

/*
 * A blocking HTTP GET that reads the whole response into memory and decodes it as UTF-8, so it
 * must be called off the main thread.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlReader {

    /**
     * GETs the URL and returns its body, or "" when it can't be read.
     */
    public static String read(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 5 s, once for connecting and once for each wait between reads, so a
            // slow but steady body can take longer overall.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // UTF-8 is used whatever charset the server declares.
                return out.toString("UTF-8");
            } finally {
                // Runs after the stream is closed, on success and failure alike.
                connection.disconnect();
            }
        } catch (IOException e) {
            // An error status such as 404 makes getInputStream throw, so that case also returns
            // "".
            return "";
        }
    }
}

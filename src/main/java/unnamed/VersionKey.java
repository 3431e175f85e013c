/*
 * CacheKey uses toString, so keys with the same version string compare equal whatever the
 * instance.
 */
package unnamed;

/**
 * Marks cached images with the app version, so an update loads them anew.
 */
public class VersionKey {
    public final String version;

    public VersionKey(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return version;
    }
}

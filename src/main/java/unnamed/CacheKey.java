/*
 * Identifies a cached image by its model and signature joined with "|", so model 7 with a null
 * signature gives "7|null". equals and hashCode use only that string.
 */
package unnamed;

import java.util.Objects;

public class CacheKey {
    public final String id;

    public CacheKey(Object model, Object signature) {
        id = model + "|" + signature;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && id.equals(((CacheKey) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}

/*
 * A mutable pair of classes usable as a map key. set lets one instance be refilled for lookups.
 * equals compares both classes by identity, and hashCode hashes the same two fields, so equal
 * pairs hash alike, nulls included.
 */
package unnamed;

import java.util.Objects;

public class TypePair {
    public Class<?> first;
    public Class<?> second;

    public TypePair() {
    }

    public TypePair(Class<?> first, Class<?> second) {
        set(first, second);
    }

    public void set(Class<?> first, Class<?> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TypePair && first == ((TypePair) o).first && second == ((TypePair) o).second;
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}

/*
 * A contract for a cache that reacts to trim-memory levels and reports removals to one listener.
 */
package unnamed;

public interface MemoryCache {
    void onTrimMemory(int level);

    void setListener(ResourceRemovedListener listener);
}

/*
 * A size-bounded map. get refreshes an entry's recency. put adds or replaces an entry, then evicts
 * from the least recent end until the total fits. Subclasses set the unit by overriding getSize,
 * and learn of every replacement and eviction through onResourceRemoved.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps items up to a total size, dropping the least recently used first.
 */
public class LruMemoryCache<K, V> {
    /**
     * The true flag orders entries by access, so iteration starts at the entry least recently read
     * or written.
     */
    public final LinkedHashMap<K, V> items = new LinkedHashMap<>(16, 0.75f, true);
    public final int maxSize;
    /**
     * The sum of getSize over the stored items.
     */
    public int currentSize;

    public LruMemoryCache(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Counting each item as 1 makes maxSize an item count: with maxSize 10, the eleventh put
     * evicts the eldest item.
     */
    public int getSize(V item) {
        return 1;
    }

    public void onResourceRemoved(K key, V item) {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public synchronized V get(K key) {
        return items.get(key);
    }

    /**
     * An item larger than the whole cache is not kept.
     */
    public synchronized void put(K key, V item) {
        int size = getSize(item);
        if (size > maxSize) {
            // If the key already held an item, that item stays in place.
            return;
        }
        V old = items.put(key, item);
        currentSize += size;
        // A replaced item's size is taken back out, and the hook is told about the replaced item.
        if (old != null) {
            currentSize -= getSize(old);
            onResourceRemoved(key, old);
        }
        trimToSize(maxSize);
    }

    public synchronized void trimToSize(int size) {
        Iterator<Map.Entry<K, V>> it = items.entrySet().iterator();
        // Stops as soon as the total is at or under the target size.
        while (currentSize > size && it.hasNext()) {
            Map.Entry<K, V> eldest = it.next();
            it.remove();
            currentSize -= getSize(eldest.getValue());
            onResourceRemoved(eldest.getKey(), eldest.getValue());
        }
    }

    public void clearItems() {
        // A target of 0 evicts in recency order until the total reaches 0.
        trimToSize(0);
    }
}

/*
 * Keeps resources in memory, ordered by recent use, with each entry weighed by the resource's own
 * reported size. It shrinks itself when the system reports memory pressure and tells an optional
 * listener about every resource that leaves the cache.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

/**
 * 基于LRU的资源内存缓存
 */
public class ResourceLruCache extends LruMemoryCache<CacheKey, Resource<?>> implements MemoryCache {
    public ResourceRemovedListener listener;

    public ResourceLruCache(int sizeInBytes) {
        super(sizeInBytes);
    }

    /**
     * 根据系统内存状态释放缓存
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onTrimMemory(int trimMemoryMode) {
        // Moderate or worse pressure empties the cache; background pressure halves it; lower
        // levels leave it alone.
        if (trimMemoryMode >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearItems();
        } else if (trimMemoryMode >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            // For example, a max size of 10000 bytes trims entries until at most 5000 remain in
            // use.
            int memoryOverflowSize = getMaxSize() / 2;
            trimToSize(memoryOverflowSize);
        }
    }

    @Override
    public void setListener(ResourceRemovedListener listener) {
        this.listener = listener;
    }

    /**
     * 返回缓存条目的大小。
     */
    @Override
    public int getSize(Resource<?> item) {
        return item.getSize();
    }

    /**
     * 条目被移除时通知监听器
     */
    @Override
    public void onResourceRemoved(CacheKey key, Resource<?> oldValue) {
        // Copying the field into a local means a concurrent setListener(null) cannot null it
        // between the check and the call.
        ResourceRemovedListener listener = this.listener;
        if (listener != null) {
            listener.onResourceRemoved(oldValue);
        }
    }
}

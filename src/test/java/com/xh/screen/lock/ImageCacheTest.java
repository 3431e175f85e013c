/*
 * Checks the static ImageLoader cache through the real app. The first test checks that system
 * trim-memory calls evict least recently used images first and then everything. The second checks
 * that the loader reuses a cached drawable only when model and signature both match and
 * skipMemoryCache is off. Both tests share ImageLoader.memoryCache, so each uses its own keys.
 */
package com.xh.screen.lock;

import static com.xh.screen.lock.AppHarness.app;
import static com.xh.screen.lock.AppHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheKey;
import unnamed.DrawableTarget;
import unnamed.ImageLoader;
import unnamed.ImageResource;
import unnamed.TransitionEffect;
import unnamed.VersionKey;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /**
     * Stores a 1024x1024 ARGB_8888 bitmap, 4 MiB by ImageResource.getSize, under the key
     * "model|null"; three of them fill 12 of the cache's 16 MiB.
     */
    static CacheKey put(int model) {
        CacheKey key = new CacheKey(model, null);
        ImageLoader.memoryCache.put(key, new ImageResource(app().getResources(), Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888)));
        return key;
    }

    @Test
    public void systemMemoryTrimHalvesThenEmptiesTheCacheLeastRecentFirst() {
        ImageLoader.memoryCache.clearItems();
        CacheKey first = put(1), second = put(2), third = put(3);
        // Reading first makes it most recent, so the order from the eldest is second, third,
        // first.
        ImageLoader.memoryCache.get(first);
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Second survives UI_HIDDEN although it is the eldest, so that level evicts nothing. This
        // get then moves second to the end, which leaves third as the eldest.
        assertNotNull(ImageLoader.memoryCache.get(second));
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        // BACKGROUND is expected to halve the cache to 8 MiB, which drops the eldest 4 MiB entry,
        // third, and keeps first and second.
        assertNull(ImageLoader.memoryCache.get(third));
        assertNotNull(ImageLoader.memoryCache.get(first));
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        // MODERATE is expected to empty the cache entirely.
        assertNull(ImageLoader.memoryCache.get(first));
        assertNull(ImageLoader.memoryCache.get(second));
    }

    @Test
    public void loaderReusesCachedImageOnlyForSameModelAndSignature() {
        // doInBackground runs inline, but onPostExecute waits for idle(), so a result only reaches
        // the target when the looper runs.
        AppHarness.runTasksInline();
        List<Drawable> shown = new ArrayList<>();
        int[] started = new int[1];
        DrawableTarget target = new DrawableTarget(new ImageView(app())) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                started[0]++;
            }

            @Override
            public void onResourceReady(ImageResource resource, TransitionEffect<? super ImageResource> transition) {
                shown.add(resource.get());
            }
        };
        // The first load misses and counts one start; its result is cached and shown at idle().
        ImageLoader.with(app()).loadResource(R.drawable.a1).signature(new VersionKey("1")).intoTarget(target);
        idle();
        // The same model and signature hit the cache, so the drawable is delivered at once with no
        // new start.
        ImageLoader.with(app()).loadResource(R.drawable.a1).signature(new VersionKey("1")).intoTarget(target);
        assertEquals(1, started[0]);
        // A hit hands back the very drawable that was cached, not a fresh decode.
        assertSame(shown.get(0), shown.get(1));
        // Signature "2" changes the CacheKey id, so this load misses and starts.
        ImageLoader.with(app()).loadResource(R.drawable.a1).signature(new VersionKey("2")).intoTarget(target);
        // skipMemoryCache skips the lookup even though the key matches the first load, so this
        // load starts too.
        ImageLoader.with(app()).loadResource(R.drawable.a1).signature(new VersionKey("1")).skipMemoryCache(true).intoTarget(target);
        idle();
        // Three starts in all, and four deliveries once idle() runs both pending results.
        assertEquals(3, started[0]);
        assertEquals(4, shown.size());
    }
}

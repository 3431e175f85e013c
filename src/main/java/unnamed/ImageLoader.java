/*
 * A one-shot builder: with() makes a fresh loader, the load and option calls set its fields, and
 * into or intoTarget starts the load. intoTarget looks up the shared static cache by CacheKey and
 * delivers at once on a hit. Otherwise it shows a null placeholder, decodes on an AsyncTask, and
 * back on the main thread caches and delivers the drawable. decode chooses by the model's type: an
 * Integer is a drawable resource, and anything else is a URL string.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL or a drawable resource off the main thread and hands it to its target
 * on the main thread. Loaded images are kept in a memory cache keyed by model and signature; no
 * disk cache is kept.
 */
public class ImageLoader {
    /**
     * Shared by every loader in the process. Sized by ImageResource.getSize, its 16 MiB holds four
     * 1024x1024 ARGB_8888 images of 4 MiB each.
     */
    public static final ResourceLruCache memoryCache = new ResourceLruCache(16 * 1024 * 1024);
    public final Context context;
    /**
     * Either an Integer resource id or a String URL; whichever load call ran last wins.
     */
    public Object model;
    public VersionKey signature;
    public boolean skipMemoryCache;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader loadUrl(String url) {
        model = url;
        return this;
    }

    public ImageLoader loadResource(int resId) {
        model = resId;
        return this;
    }

    /**
     * true neither reads nor fills the memory cache.
     */
    public ImageLoader skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    /**
     * The strategy is accepted for chaining and has no effect.
     */
    public ImageLoader diskCacheStrategy(CacheStrategy strategy) {
        return this;
    }

    public ImageLoader signature(VersionKey signature) {
        this.signature = signature;
        return this;
    }

    public void into(ImageView view) {
        intoTarget(new DrawableTarget(view));
    }

    public void intoTarget(DrawableTarget target) {
        // The key is fixed before the task starts, so the result is cached under this call's model
        // and signature.
        CacheKey key = new CacheKey(model, signature);
        Resource<?> cached = skipMemoryCache ? null : memoryCache.get(key);
        if (cached != null) {
            // A hit is delivered synchronously on the caller's thread, without onLoadStarted and
            // with no transition.
            target.onResourceReady((ImageResource) cached, null);
            return;
        }
        // A null placeholder clears whatever the view showed before.
        target.onLoadStarted(null);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... nothing) {
                return decode();
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                // On a failed decode nothing is cached and the target keeps the cleared
                // placeholder.
                if (bitmap == null) {
                    return;
                }
                ImageResource resource = new ImageResource(context.getResources(), bitmap);
                if (!skipMemoryCache) {
                    memoryCache.put(key, resource);
                }
                target.onResourceReady(resource, null);
            }
        }.execute();
    }

    public Bitmap decode() {
        if (model instanceof Integer) {
            // Resource images come back stretched to the screen size.
            return BitmapUtils.decode(context, (Integer) model);
        }
        // This runs on the background thread, and the try block closes the stream.
        try (InputStream in = new URL((String) model).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

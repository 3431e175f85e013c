/*
 * Decodes a drawable resource off the main thread and passes the bitmap to the callback on the
 * main thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * BitmapLoadTask's twin for a drawable resource id.
 */
public class ResourceBitmapTask extends AsyncTask<Integer, Void, Bitmap> {
    public final Context context;
    public final BitmapLoadTask.BitmapCallback callback;

    public ResourceBitmapTask(Context context, BitmapLoadTask.BitmapCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Bitmap doInBackground(Integer... ids) {
        // Only the first id is used; the bitmap is stretched to the screen size, or is null if it
        // can't be decoded.
        return BitmapUtils.decode(context, ids[0]);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // The callback is called with null too, so it must handle that case.
        callback.onBitmapLoaded(bitmap);
    }
}

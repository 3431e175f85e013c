/*
 * Wraps a bitmap as a BitmapDrawable built with the given Resources and reports the bitmap's byte
 * count as its size.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageResource implements Resource<Drawable> {
    public final BitmapDrawable drawable;

    public ImageResource(Resources resources, Bitmap bitmap) {
        drawable = new BitmapDrawable(resources, bitmap);
    }

    @Override
    public Drawable get() {
        return drawable;
    }

    @Override
    public int getSize() {
        // For example, a 1024x1024 ARGB_8888 bitmap counts 4,194,304 bytes.
        return drawable.getBitmap().getByteCount();
    }
}

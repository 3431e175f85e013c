/*
 * Bitmap helpers for the lock wallpaper. They decode a resource to the display's pixel size,
 * rotate by EXIF orientation, recycle, and produce a blurred JPEG copy whose path is stored in
 * preferences. The two load methods decode on a background task and hand the result to
 * saveBlurred. saveBlurred blurs by scaling down and back up, and writes the same file every time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Decodes a drawable resource stretched to the screen size, or null when it can't be decoded.
     */
    public static Bitmap decode(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        // The aspect ratio is not kept: a 1000x500 image on a 1080x1920 display comes back as
        // 1080x1920.
        return Bitmap.createScaledBitmap(bitmap, screenWidth(context), screenHeight(context), true);
    }

    /**
     * Turns the bitmap upright by the orientation stored in the file's EXIF data.
     */
    public static Bitmap correctOrientation(Bitmap bitmap, String path) {
        int degrees;
        try {
            // A file with no orientation tag reads as ORIENTATION_NORMAL. That value and the
            // mirrored or transposed values all reach the default branch and return the input
            // bitmap untouched.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            // An unreadable file also yields the bitmap as given.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 and 270 degrees the width and height swap, so a 4000x3000 photo becomes
        // 3000x4000. The input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void recycle(Bitmap bitmap) {
        // Null and already recycled bitmaps are passed over, so a second call on the same bitmap
        // does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Loads the gallery image as the lock wallpaper and saves its blurred copy.
     */
    public static void loadFromPath(Context context, String path) {
        // Returns at once; saveBlurred runs later on the main thread with the loaded bitmap.
        new BitmapLoadTask(context, bitmap -> saveBlurred(context, bitmap)).execute(path);
    }

    /**
     * Loads the theme image as the lock wallpaper and saves its blurred copy.
     */
    public static void loadFromResource(Context context, int resId) {
        // Returns at once; a resource that fails to decode reaches saveBlurred as null.
        new ResourceBitmapTask(context, bitmap -> saveBlurred(context, bitmap)).execute(resId);
    }

    /**
     * Writes a blurred copy to the app's files and stores its path under "blur_wallpaper", where
     * the lock service reads it for the passcode page.
     */
    public static void saveBlurred(Context context, Bitmap bitmap) {
        // A null bitmap, as from a failed decode, writes nothing and keeps the earlier stored
        // path.
        if (bitmap == null) {
            return;
        }
        // Every call overwrites this one file in internal storage.
        File file = new File(context.getFilesDir(), "blur_wallpaper.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blur(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The path is stored only after compress returns without an IOException, and the try
            // block closes the stream either way.
            PreferenceUtils.putString(context, "blur_wallpaper", file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the image sixteenfold and stretches it back with filtering, which smooths it out.
     */
    public static Bitmap blur(Bitmap bitmap) {
        // Math.max keeps each side at least 1 px, since createScaledBitmap rejects a zero size.
        // For example, 1080x1920 shrinks to 67x120 and is then stretched back to 1080x1920.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}

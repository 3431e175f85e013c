/*
 * Decodes an image file off the main thread into a bitmap sized exactly to the screen and hands it
 * to a callback on the main thread. The constructor captures the screen size. doInBackground reads
 * only the file's bounds, picks a subsampling factor, decodes, corrects orientation and stretches
 * the result to the screen size. onPostExecute delivers the bitmap, which is null for an empty
 * path or a failed decode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    public BitmapCallback callback;
    public int targetWidth,targetHeight;

    public BitmapLoadTask(Context context, BitmapCallback callback){
        this.callback=callback;
        targetWidth = BitmapUtils.screenWidth(context);
        targetHeight = BitmapUtils.screenHeight(context);
    }
    @Override
    public Bitmap doInBackground(String... paths) {
        String imgPath=paths[0];
        if(TextUtils.isEmpty(imgPath)){
            return null;
        }

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, bmOptions);
        int photoWidth = bmOptions.outWidth;
        int photoHeight = bmOptions.outHeight;

        // Determine how much to scale down the image
        final int widthRatio = photoWidth / targetWidth;
        final int heightRatio = photoHeight / targetHeight;
        // The larger ratio is used only when both are at least 1, otherwise 1. For example,
        // 4000x3000 against 1080x1920 gives ratios 3 and 1, so the factor is 3; 800x600 gives 0
        // and 0, so the factor is 1.
        int scaleFactor = widthRatio;
        if((scaleFactor < heightRatio) && (scaleFactor >= 1)){
            scaleFactor = heightRatio;
        }
        else if((scaleFactor >= heightRatio) && (heightRatio >= 1)){
            scaleFactor = widthRatio;
        }
        else{
            scaleFactor = 1;
        }

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        // RGB_565 drops alpha and stores two bytes per pixel.
        bmOptions.inPreferredConfig=Bitmap.Config.RGB_565;



        //调整方向
        Bitmap bitmap=BitmapFactory.decodeFile(imgPath, bmOptions);
        if(bitmap!=null){
            bitmap=BitmapUtils.correctOrientation(bitmap, imgPath);
            if(bitmap!=null){
                // Stretches to the exact screen size without keeping the aspect ratio.
                bitmap=	Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight,false);
            }
        }
        return bitmap;
    }
    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the main thread; the callback must accept null.
        callback.onBitmapLoaded(bitmap);
    }

    public interface BitmapCallback{
        void onBitmapLoaded(Bitmap bitmap);
    }
}

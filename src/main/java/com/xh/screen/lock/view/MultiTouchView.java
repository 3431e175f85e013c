/*
 * Frame layout that paints an optional bitmap behind its children. onDraw draws that bitmap with
 * the shared matrix and paint before the superclass draws, the alpha setter changes that paint,
 * and detaching recycles the bitmap through BitmapUtils.
 */
package com.xh.screen.lock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.BitmapUtils;

public class MultiTouchView extends FrameLayout {
    /**
     * Transform applied to the background bitmap; it stays the identity until a caller changes it.
     */
    public final Matrix matrix = new Matrix();
    public final Paint paint = new Paint();
    public Bitmap background;

    public MultiTouchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
	public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BitmapUtils.recycle(background);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, matrix, paint);
        }
        super.onDraw(canvas);
    }

    public void setAlphaBackground(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

	/**
	 * Replaces the bitmap drawn in onDraw; only the bitmap held at detach time is recycled.
	 */
	public void setBitmapBackground(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    @SuppressWarnings("deprecation")
	public void setBitmapBlurBackground(Bitmap bitmap) {
        setBackgroundDrawable(new BitmapDrawable(bitmap));
        invalidate();
    }
}

/*
 * Holds the shimmer state for one view. onSizeChanged builds a gradient one view-width wide and
 * fires the setup callback the first time. setGradientX moves the band and asks for a redraw.
 * onDraw runs before the text is drawn and puts the shifted gradient on the shared paint, or
 * removes it.
 */
package com.xh.screen.lock.view;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * Draws a bright band across a view's text at gradientX, and tells the setup callback once the
 * view has a size to sweep.
 */
public class ShimmerViewHelper {

    public interface AnimationSetupCallback {
        void onSetupAnimation(View target);
    }

    public final View view;
    public final Paint paint;
    public final int primaryColor;
    public final Matrix gradientMatrix = new Matrix();
    public LinearGradient gradient;
    public float gradientX;
    public boolean shimmering;
    public boolean ready;
    public AnimationSetupCallback callback;

    public ShimmerViewHelper(View view, Paint paint, int primaryColor) {
        this.view = view;
        this.paint = paint;
        this.primaryColor = primaryColor;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        view.invalidate();
    }

    public void onSizeChanged() {
        // The gradient runs from -width to 0 with white at its middle, and CLAMP paints
        // primaryColor beyond both ends, so without a shift the band sits off the left edge.
        gradient = new LinearGradient(-view.getWidth(), 0, 0, 0,
                new int[]{primaryColor, Color.WHITE, primaryColor}, new float[]{0, 0.5f, 1},
                Shader.TileMode.CLAMP);
        // The callback fires only on the first size change, so one set afterwards is never called;
        // ready lets the caller see that setup already happened.
        if (!ready) {
            ready = true;
            if (callback != null) {
                callback.onSetupAnimation(view);
            }
        }
    }

    public void onDraw() {
        if (shimmering && gradient != null) {
            // The shift is twice gradientX. For width 200 the white center lies at -100 + 2 *
            // gradientX, so gradientX 50 puts it at the left edge and 100 at the middle.
            gradientMatrix.setTranslate(2 * gradientX, 0);
            gradient.setLocalMatrix(gradientMatrix);
            paint.setShader(gradient);
        } else {
            paint.setShader(null);
        }
    }
}

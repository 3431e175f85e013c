/*
 * A text view that hands its paint and current text color to a ShimmerViewHelper, which does all
 * the shimmer work. The view only forwards size changes, draws and the animator's settings to the
 * helper.
 */
package com.xh.screen.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text ShimmerAnimator sweeps with a highlight through gradientX.
 */
public class ShimmerTextView extends TextView implements ShimmerView {
    public final ShimmerViewHelper helper;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getCurrentTextColor is read once here, so the gradient keeps the color the text had at
        // construction even if the text color changes later.
        helper = new ShimmerViewHelper(this, getPaint(), getCurrentTextColor());
    }

    public float getGradientX() {
        return helper.gradientX;
    }

    public void setGradientX(float gradientX) {
        helper.setGradientX(gradientX);
    }

    @Override
    public boolean isReady() {
        return helper.ready;
    }

    @Override
    public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback) {
        helper.callback = callback;
    }

    @Override
    public void setShimmering(boolean shimmering) {
        helper.shimmering = shimmering;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        helper.onSizeChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The helper must set or clear the paint's shader before TextView draws its text with that
        // same paint, so this call has to come first.
        helper.onDraw();
        super.onDraw(canvas);
    }
}

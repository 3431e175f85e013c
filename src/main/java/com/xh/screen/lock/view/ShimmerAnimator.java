/*
 * Drives a repeating shimmer on a ShimmerView by animating its "gradientX" property across the
 * view's width. startWhenReady either starts at once or, if the view is not ready yet, registers a
 * setup callback that starts it later. animateView builds the ObjectAnimator and turns shimmering
 * on. Its end listener turns shimmering off, requests a redraw and clears the stored animator, so
 * isRunning then reports false.
 */
package com.xh.screen.lock.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

@SuppressWarnings("deprecation")
public class ShimmerAnimator {
	public ObjectAnimator animator;

	public Animator.AnimatorListener listener;
	/**
	 * Infinite by default, so the animation ends only when cancel is called.
	 */
	public int repeatCount = ValueAnimator.INFINITE;
	public long duration = 1000L;
	public long startDelay = 0L;
	/**
	 * 0 sweeps from x 0 to the view width; 1 sweeps back from the width to 0.
	 */
	public int direction = 0;

	public static ObjectAnimator setAnimator(ShimmerAnimator shimmer,
			ObjectAnimator animator) {
		shimmer.animator = animator;
		return animator;
	}

	/**
	 * The view argument is unused; the action simply runs.
	 */
	public static void runWhenSetUp(Runnable action, View view) {
		action.run();
	}

	private void animateView(final View view) {
		((ShimmerView) view).setShimmering(true);
		float startPadding = 0.0F;
		float endPadding = view.getWidth();
		if (direction == 1) {
			startPadding = view.getWidth();
			endPadding = 0.0F;
		}

		animator = ObjectAnimator.ofFloat(view, "gradientX",
				startPadding, endPadding);
		animator.setRepeatCount(this.repeatCount);
		animator.setDuration(this.duration);
		animator.setStartDelay(this.startDelay);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				((ShimmerView) view).setShimmering(false);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					view.postInvalidate();
				} else {
					view.postInvalidateOnAnimation();
				}
				setAnimator(ShimmerAnimator.this, null);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		if (listener != null)
			animator.addListener(listener);
		this.animator.start();
	}

	public void cancel() {
		if (animator != null)
			animator.cancel();
	}

	public boolean isRunning() {
		return (animator != null) && (animator.isRunning());
	}

	public ShimmerAnimator setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public <V extends View & ShimmerView> void startWhenReady(final V view) {
		// A call made while the animation is running is ignored, so one view never gets two
		// animators.
		if (isRunning())
			return;
		Runnable start = () -> animateView(view);
		if (!view.isReady())
			view.setAnimationSetupCallback(target -> runWhenSetUp(
					start, target));
		else
			start.run();
	}
}

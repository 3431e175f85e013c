package com.xh.screen.lock.view;

/**
 * Views animated by ShimmerAnimator; isReady false defers the start until the setup callback.
 */
public abstract interface ShimmerView {
	public abstract boolean isReady();

	public abstract void setAnimationSetupCallback(
			ShimmerViewHelper.AnimationSetupCallback paraml);

	public abstract void setShimmering(boolean paramBoolean);
}

/*
 * Hooks ShimmerAnimator needs: readiness, a deferred-start callback and shimmer on/off.
 */
package com.xh.screen.lock.view;

public interface ShimmerView {
	boolean isReady();

	void setAnimationSetupCallback(
			ShimmerViewHelper.AnimationSetupCallback callback);

	void setShimmering(boolean shimmering);
}

/*
 * Stand-in for the IronSource ad SDK, which is not served: it lets the app run and serves no ads.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class IronSource {

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

    /**
     * Does nothing here, whereas the real IronSource.init starts the SDK for the given app key.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    /**
     * No ad network is reached, so every load fails.
     */
    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        if (banner.listener != null) {
            banner.listener.onBannerAdLoadFailed(new IronSourceError("no ads are served by this stand-in"));
        }
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}

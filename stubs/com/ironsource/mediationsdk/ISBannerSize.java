/*
 * Stand-in for the IronSource ad SDK, which is not served: it lets the app run and serves no ads.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
}

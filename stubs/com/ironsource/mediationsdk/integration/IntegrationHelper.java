/*
 * Stand-in for the IronSource ad SDK, which is not served: it lets the app run and serves no ads.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    /**
     * Empty here, unlike the real helper, which checks and logs the SDK integration.
     */
    public static void validateIntegration(Activity activity) {
    }
}

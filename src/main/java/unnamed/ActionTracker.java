/*
 * Each method writes one fixed info line to logcat and has no other effect.
 */
package unnamed;

import android.util.Log;

/**
 * Logs the user's actions under "xh".
 */
public class ActionTracker {

    public static void onOpenScreen() {
        Log.i("xh", "open screen");
    }

    public static void onThemeApplied() {
        Log.i("xh", "theme applied");
    }

    public static void onPasscodeSet() {
        Log.i("xh", "passcode set");
    }
}

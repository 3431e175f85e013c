/*
 * Lets the activity appear over the lock screen and turn the screen on; below API 27 it changes
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

public class LockActivitySetup {

    /**
     * From API 27 these calls replace the window flags FLAG_SHOW_WHEN_LOCKED and
     * FLAG_TURN_SCREEN_ON.
     */
    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        }
    }
}

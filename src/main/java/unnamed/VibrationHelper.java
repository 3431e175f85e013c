/*
 * Each public method buzzes once for a fixed time (100 ms, 30 ms or 400 ms), all through buzz.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * Buzzes for an unlock, a short one for a key press and a longer one for an error.
 */
public class VibrationHelper {

    public static void vibrate(Context context) {
        buzz(context, 100);
    }

    public static void vibrateKeyPress(Context context) {
        buzz(context, 30);
    }

    public static void vibrateError(Context context) {
        buzz(context, 400);
    }

    public static void buzz(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // No vibrator service means no buzz and no error.
        if (vibrator != null) {
            // Needs the VIBRATE permission; without it the system throws SecurityException.
            vibrator.vibrate(millis);
        }
    }
}

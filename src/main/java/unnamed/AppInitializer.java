/*
 * Logs the simple class name of the given activity and does nothing else.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public class AppInitializer {
    public static void init(Activity activity) {
        Log.i("xh", "init " + activity.getClass().getSimpleName());
    }
}

/*
 * Single callback that hands over an Activity once it is ready.
 */
package unnamed;

import android.app.Activity;

public interface ActivityCallback {
    public void onActivityReady(Activity activity);
}

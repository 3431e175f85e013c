/*
 * A single process-wide instance, built lazily from the application context, owns one
 * KeyguardLock. enable and refresh ask the system to drop its keyguard, and disable asks the
 * system to restore it. isOverlayPermitted reports whether the app may draw over other apps.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Keeps the system keyguard off while this lock is on, so only one lock screen shows.
 */
public class LockHelper {
    public static LockHelper instance;
    public final Context context;
    public final KeyguardManager.KeyguardLock keyguardLock;

    public LockHelper(Context context) {
        this.context = context;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("xh_lock");
    }

    public static LockHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the long-lived instance holds no activity.
            instance = new LockHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void enable() {
        keyguardLock.disableKeyguard();
    }

    public void disable() {
        keyguardLock.reenableKeyguard();
    }

    /**
     * Turns the system keyguard off again before the lock shows, as after a reboot.
     */
    public void refresh() {
        keyguardLock.disableKeyguard();
    }

    public boolean isOverlayPermitted() {
        // Before Android M the overlay permission comes with the install, so the answer there is
        // always true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}

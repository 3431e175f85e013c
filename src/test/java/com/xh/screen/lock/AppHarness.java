/*
 * Test helpers built on Robolectric. launch and start build an activity from an intent's component
 * through its whole setup, and follow moves on to the next activity that one started. showLock
 * reproduces the lock flow with overlay permission granted and AsyncTasks run inline. idle drains
 * the main looper, which delivers posted work such as AsyncTask results, and overlays reads back
 * the views added to the window manager.
 */
package com.xh.screen.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import com.xh.screen.lock.activity.LockActivity;
import com.xh.screen.lock.service.LockscreenViewService;

/**
 * Starts the app's screens the way the phone does: the launcher activity first, then each
 * activity that the last one started.
 */
public class AppHarness {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Activity launch() throws Exception {
        // Uses the launcher intent that the package manager finds for the app's own package.
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component, whose class is loaded by name and must be an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs AsyncTasks on the calling thread; their results still arrive through the main looper.
     */
    public static void runTasksInline() {
        // This holds for every AsyncTask executed afterwards; tests still call idle() to get
        // onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Shows the lock as the screen-off receiver does: LockActivity, then the overlay service it
     * starts.
     */
    public static LockscreenViewService showLock(String preview) throws Exception {
        // Granting the overlay permission makes LockHelper.isOverlayPermitted true on M and above.
        ShadowSettings.setCanDrawOverlays(true);
        runTasksInline();
        Intent intent = new Intent(app(), LockActivity.class).putExtra("preview", preview);
        start(intent);
        // Takes the service intent that LockActivity started; each call consumes one entry from
        // the shadow's queue.
        Intent service = shadowOf(app()).getNextStartedService();
        // Only onCreate runs here; onStartCommand is not called.
        LockscreenViewService lock = Robolectric.buildService(LockscreenViewService.class, service).create().get();
        // Drains posted main-thread work, such as AsyncTask results, before returning.
        idle();
        return lock;
    }

    /**
     * The views that the app has added to the window manager.
     */
    public static List<View> overlays() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Starts the activity that `from` started last.
     */
    public static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity consumes the entry, so a second follow from the same activity
        // gets the activity started after it.
        return start(shadowOf(from).getNextStartedActivity());
    }
}

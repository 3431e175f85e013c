/*
 * Robolectric tests of UnlockLayout, the clock page held by the pager adapter of the lock screen
 * that AppHarness.showLock opens. Helpers shape the shadowed system services before the page is
 * built: app-ops for settings writes, and a camera with a flash. Other helpers advance the main
 * looper and poll for brightness values written from another thread. The tests cover the clock
 * text driven by the time_format preference, the shimmering tip, and the quick toggles that mirror
 * and change system state. They also cover the permission hint, the brightness and volume bars,
 * the flash and coming-soon icons, and release().
 */
package com.xh.screen.lock;

import static com.xh.screen.lock.AppHarness.app;
import static com.xh.screen.lock.AppHarness.idle;
import static com.xh.screen.lock.AppHarness.showLock;
import static com.xh.screen.lock.LockFlowTest.hasReceiver;
import static com.xh.screen.lock.LockFlowTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.SeekBar;

import com.xh.screen.lock.view.UnlockLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.PreferenceUtils;
import unnamed.SystemSettings;

@RunWith(RobolectricTestRunner.class)
public class UnlockLayoutTest {

    /**
     * Returns the UnlockLayout field of the pager adapter on the lock screen that showLock opened
     * with the argument "false".
     */
    static UnlockLayout clockPage() throws Exception {
        return showLock("false").pagerAdapter.unlockLayout;
    }

    /**
     * Accepts either the formatting of the current minute or of the minute before, so a minute
     * boundary crossed between the view update and this check still passes. For example, a view
     * showing 9:59 that is checked at 10:00:00.2 matches the list ["9:59", "10:00"]. The actual
     * text is the failure message.
     */
    static void assertTimeIs(String pattern, String actual) {
        long now = System.currentTimeMillis();
        assertTrue(actual, Arrays.asList(DateFormat.format(pattern, now - 60000).toString(),
                DateFormat.format(pattern, now).toString()).contains(actual));
    }

    /**
     * Advances the main looper's clock by millis, running every delayed message that falls due
     * within it.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid and package; the tests pass MODE_ERRORED
     * to deny it.
     */
    static void setWriteSettings(int mode) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), mode);
    }

    /**
     * Registers camera "0", the id the torch assertions query, and reports the flash feature. Both
     * tests that use it call it before the page is built.
     */
    static CameraManager withFlash() {
        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        return cameras;
    }

    @Test
    public void clockFollowsTimeFormatOnAttachAndTick() throws Exception {
        // true selects the 24-hour pattern "k:mm" and leaves the AM/PM view empty.
        PreferenceUtils.putBoolean(app(), "time_format", true);
        UnlockLayout page = clockPage();
        assertTimeIs("k:mm", page.timeView.getText().toString());
        assertEquals("", page.amView.getText().toString());
        // The day line begins with the full weekday name followed by ", ".
        assertTrue(page.dayView.getText().toString().startsWith(DateFormat.format("EEEE", new Date()) + ", "));
        PreferenceUtils.putBoolean(app(), "time_format", false);
        // Only a time-tick broadcast delivered by idle() makes the page re-read the preference;
        // the flip alone is not asserted to change anything.
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTimeIs("h:mm", page.timeView.getText().toString());
        assertTimeIs("a", page.amView.getText().toString());
    }

    @Test
    public void unlockTipShimmersOnceSized() throws Exception {
        PreferenceUtils.putString(app(), "unlock_tip", "Swipe away");
        UnlockLayout page = clockPage();
        assertEquals("Swipe away", page.shimmerText.getText().toString());
        // Robolectric plays the endless sweep out to its last repeat during the first layout.
        assertTrue(page.shimmerText.getWidth() > 0);
        assertEquals(page.shimmerText.getWidth(), page.shimmerText.getGradientX(), 0);
    }

    @Test
    public void togglesStartFromSystemStateAndChangeIt() throws Exception {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // All system state is set before clockPage(), so the boxes read it when the page is
        // created.
        wifi.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Do Not Disturb access is granted first, as Android requires it before the ringer can be
        // switched to silent.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        UnlockLayout page = clockPage();
        assertTrue(page.wifiBox.isChecked() && page.bluetoothBox.isChecked() && page.orientationBox.isChecked());
        assertFalse(page.muteBox.isChecked());
        // setChecked fires the change listeners synchronously, so the system state below is read
        // without idling.
        page.wifiBox.setChecked(false);
        page.bluetoothBox.setChecked(false);
        page.orientationBox.setChecked(false);
        page.muteBox.setChecked(true);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(0, Settings.System.getInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void rotationWithoutWritePermissionShowsHint() throws Exception {
        UnlockLayout page = clockPage();
        // Write access is denied only after the page is built, so only the toggle's own write
        // meets the denial.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        page.orientationBox.setChecked(true);
        idle();
        // The default 0 means an absent setting also counts as rotation left off.
        assertEquals(0, Settings.System.getInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(app().getString(R.string.settings_hint), page.messageView.getText().toString());
        assertEquals(View.VISIBLE, page.messageView.getVisibility());
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), until SCREEN_BRIGHTNESS equals expected,
     * reading -1 when unset. It returns the last value read either way, so a mismatch surfaces in
     * the caller's assertEquals. For example, awaitBrightness(8) after 100 was written times out
     * and returns 100.
     */
    static int awaitBrightness(int expected) throws InterruptedException {
        for (int i = 0; i < 500 && Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) != expected; i++) {
            Thread.sleep(10);
        }
        return Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    @Test
    public void barsSetBrightnessAboveTenAndVolume() throws Exception {
        UnlockLayout page = clockPage();
        // The page writes the current brightness, 255 when none is set, back as it attaches.
        assertEquals(255, awaitBrightness(255));
        page.brightnessBar.setProgress(100);
        assertEquals(100, awaitBrightness(100));
        // 8 is below the threshold of ten, so nothing is written; the poll runs its full 5 s and
        // reads 100.
        page.brightnessBar.setProgress(8);
        assertEquals(100, awaitBrightness(8));
        ((SeekBar) page.findViewById(R.id.skb_layout_slideup_volume)).setProgress(3);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The bar's progress becomes the music stream volume as is, 3 for 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void brightnessIsWrittenOffTheCallersThread() throws Exception {
        // Copy-on-write because the writer thread appends while the test thread reads the list.
        List<Thread> writers = new CopyOnWriteArrayList<>();
        // Records every thread that asks this context for its ContentResolver, which any
        // brightness write must do.
        Context context = new ContextWrapper(app()) {
            @Override
            public ContentResolver getContentResolver() {
                writers.add(Thread.currentThread());
                return super.getContentResolver();
            }
        };
        SystemSettings.setScreenBrightnessAsync(context, 100, null);
        assertEquals(100, awaitBrightness(100));
        // The test thread never appearing in the list shows the write ran on another thread.
        assertFalse(writers.contains(Thread.currentThread()));
    }

    @Test
    public void flashTogglesTorchAndOtherIconsHintForThreeSeconds() throws Exception {
        CameraManager cameras = withFlash();
        UnlockLayout page = clockPage();
        press(page, R.id.imv_layout_slideup_flash);
        // The first press turns on the torch of camera "0"; the second turns it off.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        press(page, R.id.imv_layout_slideup_flash);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // Each of these icons shows the coming-soon hint, which must turn INVISIBLE (not GONE)
        // after three seconds. The 3100 ms step leaves 100 ms of slack.
        for (int id : new int[]{R.id.imv_layout_slideup_timer, R.id.imv_layout_slideup_calculator, R.id.imv_layout_slideup_camera}) {
            press(page, id);
            assertEquals(app().getString(R.string.coming_soon), page.messageView.getText().toString());
            assertEquals(View.VISIBLE, page.messageView.getVisibility());
            idleFor(3100);
            assertEquals(View.INVISIBLE, page.messageView.getVisibility());
        }
    }

    @Test
    public void releaseUndoesThePage() throws Exception {
        CameraManager cameras = withFlash();
        UnlockLayout page = clockPage();
        press(page, R.id.imv_layout_slideup_flash);
        // The torch is on before release(). release() must unregister the tick receiver, stop the
        // shimmer, switch the torch off and detach the page from its parent.
        page.release();
        assertFalse(hasReceiver(page.timeTickReceiver));
        assertFalse(page.shimmer.isRunning());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertNull(page.getParent());
    }
}

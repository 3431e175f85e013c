/*
 * Robolectric tests that drive the lock screen from system broadcasts to the overlay window and
 * back out. Screen-off, boot, battery and phone-state broadcasts go through MyService,
 * LockscreenViewService and their receivers. The tests then check the started LockActivity, the
 * window the service adds and the public fields it shows: lockView, viewPager, pagerAdapter and
 * blurBackground. Preferences are written through PreferenceUtils before the lock is shown, and
 * they pick the sound, vibration, passcode and wallpaper. The static helpers at the end are shared
 * with SettingsTest.
 */
package com.xh.screen.lock;

import static com.xh.screen.lock.AppHarness.app;
import static com.xh.screen.lock.AppHarness.idle;
import static com.xh.screen.lock.AppHarness.overlays;
import static com.xh.screen.lock.AppHarness.showLock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.xh.screen.lock.activity.LockActivity;
import com.xh.screen.lock.service.LockscreenViewService;
import com.xh.screen.lock.service.MyService;
import com.xh.screen.lock.view.PasscodeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.LockHelper;
import unnamed.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {

    /**
     * Creating MyService directly must post its foreground notification with id 1. The screen-off
     * broadcast only takes effect after idle(). It must then start LockActivity with the string
     * extra "preview" set to "false" and disable the keyguard lock held by LockHelper.
     */
    @Test
    public void screenOffShowsLockThroughServiceReceiver() {
        PreferenceUtils.putBoolean(app(), "lock_screen", true);
        MyService service = Robolectric.buildService(MyService.class).create().get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("false", started.getStringExtra("preview"));
        assertFalse(shadowOf(LockHelper.getInstance(app()).keyguardLock).isEnabled());
    }

    @Test
    public void bootStartsLockAndServiceOnlyWhenLockIsOn() {
        // With "lock_screen" still unset, boot must start nothing; getNextStartedActivity returns
        // null when its queue is empty.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        PreferenceUtils.putBoolean(app(), "lock_screen", true);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Once the preference is on, the same boot broadcast starts both LockActivity and
        // MyService.
        assertEquals(LockActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void overlayShowsOperatorWallpaperAndClockPage() throws Exception {
        // The stored "image_id" picks the wallpaper resource shown behind the lock.
        PreferenceUtils.putInt(app(), "image_id", R.drawable.a2);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        LockscreenViewService lock = showLock("false");
        assertTrue(overlays().contains(lock.lockView));
        assertEquals("Carrier", lock.networkText.getText().toString());
        // The blur view's background field is a bitmap made from another bitmap that was decoded
        // from the stored a2 resource, so two shadow hops lead back to the id.
        assertEquals(R.drawable.a2, shadowOf(shadowOf(lock.blurBackground.background).getCreatedFromBitmap()).getCreatedFromResId());
        // The view's actual background traces back to ibg_trans instead, which shows that the
        // wallpaper and the view background are kept separately.
        assertEquals(R.drawable.ibg_trans, resIdOf(((BitmapDrawable) lock.blurBackground.getBackground()).getBitmap()));
        // The pager opens on page 1, the clock page; moving to page 0 is what unlocks in the tests
        // below.
        assertEquals(1, lock.viewPager.getCurrentItem());
        assertTrue(lock.pagerAdapter.unlockLayout.isAttachedToWindow());
        // The passcode pad stays hidden because "set_Passcode" was never set.
        assertEquals(View.GONE, lock.pagerAdapter.passcodeLayout.getVisibility());
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking with the two flags makes the check ignore any other system UI flags the activity
        // sets.
        assertEquals(immersive, LockActivity.getInstance().getWindow().getDecorView().getSystemUiVisibility() & immersive);
    }

    @Test
    public void withoutOverlayPermissionTheServiceAddsNoWindow() {
        // No overlay permission is granted in this test, so creating the service must add no
        // window, and dismissLock still stops the service.
        LockscreenViewService lock = Robolectric.buildService(LockscreenViewService.class).create().get();
        assertTrue(overlays().isEmpty());
        lock.dismissLock();
        assertTrue(shadowOf(lock).isStoppedBySelf());
    }

    @Test
    public void galleryWallpaperTwiceTheScreenIsDecodedAtHalf() throws Exception {
        int width = app().getResources().getDisplayMetrics().widthPixels;
        int height = app().getResources().getDisplayMetrics().heightPixels;
        File image = new File(app().getFilesDir(), "double.png");
        // The image is twice the screen size in both directions. For a W by H screen it is 2W by
        // 2H, so decoding at inSampleSize 2 gives exactly W by H. ImageIO writes the file because
        // the test runs on the JVM.
        ImageIO.write(new BufferedImage(2 * width, 2 * height, BufferedImage.TYPE_INT_RGB), "png", image);
        PreferenceUtils.putString(app(), "image_path", image.getPath());
        LockscreenViewService lock = showLock("false");
        assertTrue(shadowOf(lock.blurBackground.background).getDescription().endsWith("inSampleSize=2"));
    }

    @Test
    public void batteryIconFollowsLevelBandsAndCharging() throws Exception {
        LockscreenViewService lock = showLock("false");
        // Each row is level, plug state and expected icon. The rows sit on both sides of the band
        // edges: 24 gives battery1 and 25 gives battery2, 74 gives battery3 and 75 gives battery4.
        // The last row shows that a charging plug picks the charging icon whatever the level.
        int[][] cases = {{24, 0, R.drawable.battery1}, {25, 0, R.drawable.battery2}, {74, 0, R.drawable.battery3},
                {75, 0, R.drawable.battery4}, {90, BatteryManager.BATTERY_PLUGGED_AC, R.drawable.battery_charging}};
        for (int[] c : cases) {
            app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, c[0]).putExtra("plugged", c[1]));
            idle();
            assertEquals(c[0] + "%", lock.batteryText.getText().toString());
            assertEquals(c[2], shadowOf(lock.batteryImage.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void swipeToFirstPageUnlocksWithSoundAndVibration() throws Exception {
        PreferenceUtils.putBoolean(app(), "lock_sound", true);
        PreferenceUtils.putBoolean(app(), "lock_vibration", true);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each played source reports a 100 ms duration, so the shadow players can be prepared and
        // started; the create listener collects every player made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LockscreenViewService lock = showLock("false");
        View overlay = lock.lockView;
        LockActivity activity = LockActivity.getInstance();
        // The clock's receiver is read before unlocking, so that it can still be checked after the
        // lock view is torn down.
        Object clockReceiver = lock.pagerAdapter.unlockLayout.timeTickReceiver;
        lock.viewPager.setCurrentItem(0, false);
        idle();
        assertEquals(R.raw.unlock, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(100, shadowOf(vibrator()).getMilliseconds());
        assertFalse(overlays().contains(overlay));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(lock).isStoppedBySelf());
        // Robolectric only records stopSelf, so onDestroy is called by hand. After it, both
        // receivers must be unregistered and the static instance cleared.
        lock.onDestroy();
        assertFalse(hasReceiver(lock.batteryReceiver) || hasReceiver(clockReceiver));
        assertNull(LockscreenViewService.getInstance());
    }

    @Test
    public void passcodePadChecksFourKeys() throws Exception {
        PreferenceUtils.putBoolean(app(), "set_Passcode", true);
        PreferenceUtils.putString(app(), "passcode", "1234");
        LockscreenViewService lock = showLock("false");
        PasscodeLayout pad = lock.pagerAdapter.passcodeLayout;
        assertEquals(View.VISIBLE, pad.getVisibility());
        // With a passcode set, swiping to page 0 must not unlock, and the overlay stays until the
        // right code is entered.
        lock.viewPager.setCurrentItem(0, false);
        idle();
        assertTrue(overlays().contains(lock.lockView));
        press(pad, R.id.btn_layout_passcode_num1, R.id.btn_layout_passcode_num2, R.id.txv_layout_passcode_clear);
        assertEquals("", pad.entered_passcode);
        // A wrong four-key entry vibrates for 400 ms, empties the entry and resets the fourth dot
        // to open_dot, yet it leaves the lock up.
        press(pad, R.id.btn_layout_passcode_num1, R.id.btn_layout_passcode_num2, R.id.btn_layout_passcode_num3, R.id.btn_layout_passcode_num5);
        assertEquals(400, shadowOf(vibrator()).getMilliseconds());
        assertEquals("", pad.entered_passcode);
        assertEquals(R.drawable.open_dot, shadowOf(pad.dot_image_4.getDrawable()).getCreatedFromResId());
        assertTrue(overlays().contains(lock.lockView));
        View overlay = lock.lockView;
        // Only the stored four digits remove the overlay.
        press(pad, R.id.btn_layout_passcode_num1, R.id.btn_layout_passcode_num2, R.id.btn_layout_passcode_num3, R.id.btn_layout_passcode_num4);
        assertFalse(overlays().contains(overlay));
    }

    @Test
    public void ringingCallDismissesLockButIdleLeavesIt() throws Exception {
        LockscreenViewService lock = showLock("false");
        View overlay = lock.lockView;
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // The first phone-state broadcast registers a PhoneStateListener, and the second must keep
        // the same one rather than register another.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        PhoneStateListener listener = shadowOf(telephony).getListener();
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        assertSame(listener, shadowOf(telephony).getListener());
        // An idle call state leaves the lock showing; only a ringing state dismisses it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(overlays().contains(overlay));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(overlays().contains(overlay));
    }

    @Test
    public void backDismissesOnlyThePreview() throws Exception {
        LockscreenViewService lock = showLock("false");
        // Back on a real lock keeps the overlay, while back on a preview lock dismisses it.
        LockActivity.getInstance().onBackPressed();
        assertTrue(overlays().contains(lock.lockView));
        lock = showLock("true");
        View overlay = lock.lockView;
        LockActivity.getInstance().onBackPressed();
        assertFalse(overlays().contains(overlay));
    }

    public static int resIdOf(Bitmap bitmap) {
        // The bitmap was copied from one decoded from a resource, so two
        // getCreatedFromBitmap-style hops reach the resource id.
        return shadowOf(shadowOf(bitmap).getCreatedFromBitmap()).getCreatedFromResId();
    }

    public static Vibrator vibrator() {
        return (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static boolean hasReceiver(Object receiver) {
        // Receivers are matched by identity, so only the very object captured from the service
        // counts.
        return shadowOf(app()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == receiver);
    }

    /**
     * All clicks run in order and idle() runs once at the end, so any work they post runs after
     * the whole key sequence.
     */
    public static void press(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
        }
        idle();
    }
}

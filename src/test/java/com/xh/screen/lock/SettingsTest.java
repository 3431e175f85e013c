/*
 * Robolectric tests of the settings screen and the screens it opens: passcode setup, the theme
 * gallery and the gallery picker. Each test builds SettingActivity through open(), clicks views
 * with LockFlowTest.press, and checks the intents started, the labels and switch images shown, and
 * the preferences written. Permissions are granted through shadows: overlay and notification
 * policy access, app ops and permission results. Activity results are fed back with receiveResult
 * or by calling onActivityResult directly. Several settings are only written when the activity
 * pauses, so the controller is kept to drive pause and destroy.
 */
package com.xh.screen.lock;

import static com.xh.screen.lock.AppHarness.app;
import static com.xh.screen.lock.AppHarness.idle;
import static com.xh.screen.lock.LockFlowTest.press;
import static com.xh.screen.lock.LockFlowTest.vibrator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.xh.screen.lock.activity.LockActivity;
import com.xh.screen.lock.activity.SetPasscodeActivity;
import com.xh.screen.lock.activity.SettingActivity;
import com.xh.screen.lock.activity.ThemeActivity;
import com.xh.screen.lock.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import unnamed.BannerManager;
import unnamed.LockHelper;
import unnamed.PreferenceUtils;
import unnamed.ThemeImages;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept from the last open() so tests can call pause() to trigger the saves made on pause, or
     * destroy() to check teardown.
     */
    ActivityController<SettingActivity> controller;

    SettingActivity open() {
        // This runs before the activity is built, so it already applies to work begun in onCreate.
        AppHarness.runTasksInline();
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        return controller.get();
    }

    /**
     * The lock needs both grants; the next-but-one test shows that overlay access alone is not
     * enough.
     */
    static void grantLockPermissions(boolean granted) {
        ShadowSettings.setCanDrawOverlays(granted);
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(granted);
    }

    /**
     * Each call takes the next queued intent off Robolectric's list and returns null once none is
     * left, so a null shows that nothing more was started.
     */
    static Intent lastStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStarted(Activity activity, String action, String data) {
        Intent intent = lastStarted(activity);
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Registers a made-up handler for the intent, so the package manager can resolve it. The pick
     * intent and the web fallback both need this.
     */
    static void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void enableLockAsksOverlayThenEnablesAndDisables() {
        SettingActivity settings = open();
        // Without permissions, the first press shows the reactivate label and asks for overlay
        // permission.
        press(settings.getWindow().getDecorView(), R.id.enable_lockscreen);
        assertEquals(settings.getString(R.string.reactivate_lock), text(settings, R.id.tv_active_lock));
        Intent ask = lastStarted(settings);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        grantLockPermissions(true);
        // Returning RESULT_OK with both grants in place turns the lock on: the deactivate label
        // shows, MyService starts and the keyguard lock is disabled.
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.deactivate_lock), text(settings, R.id.tv_active_lock));
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(LockHelper.getInstance(app()).keyguardLock).isEnabled());
        // "lock_screen" is only stored once the activity pauses.
        controller.pause();
        assertTrue(PreferenceUtils.getBoolean(app(), "lock_screen"));
        // A second press reverses everything: the service is stopped, the keyguard is re-enabled,
        // and false is stored on the next pause.
        press(settings.getWindow().getDecorView(), R.id.enable_lockscreen);
        assertEquals(settings.getString(R.string.activate_lock), text(settings, R.id.tv_active_lock));
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(LockHelper.getInstance(app()).keyguardLock).isEnabled());
        controller.pause();
        assertFalse(PreferenceUtils.getBoolean(app(), "lock_screen"));
    }

    @Test
    public void overlayResultWithoutPolicyAccessAsksForItFirst() {
        SettingActivity settings = open();
        ShadowSettings.setCanDrawOverlays(true);
        // The result is passed with request code 100 directly. With overlay access but no
        // notification policy access, the activity asks for policy access and lockEnabled stays
        // false.
        settings.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, lastStarted(settings).getAction());
        assertFalse(settings.lockEnabled);
    }

    @Test
    public void passcodeSwitchSetsUpOrTogglesKeepingTheCode() throws Exception {
        // A stored code that is not four digits long is set up again too.
        PreferenceUtils.putString(app(), "passcode", "12");
        SettingActivity settings = open();
        press(settings.getWindow().getDecorView(), R.id.enable_passcode);
        Intent setup = lastStarted(settings);
        assertEquals(SetPasscodeActivity.class.getName(), setup.getComponent().getClassName());
        // The code is written before the result comes back, as the setup screen does when it
        // finishes.
        PreferenceUtils.putString(app(), "passcode", "1234");
        shadowOf(settings).receiveResult(setup, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.deactivate_passcode), text(settings, R.id.tv_active_passcode));
        assertTrue(PreferenceUtils.getBoolean(app(), "set_Passcode"));
        // Once a valid code exists, the switch only flips "set_Passcode"; the code is kept and no
        // setup screen is started.
        press(settings.getWindow().getDecorView(), R.id.enable_passcode);
        assertFalse(PreferenceUtils.getBoolean(app(), "set_Passcode"));
        assertEquals("1234", PreferenceUtils.getString(app(), "passcode"));
        press(settings.getWindow().getDecorView(), R.id.enable_passcode);
        assertTrue(PreferenceUtils.getBoolean(app(), "set_Passcode"));
        assertNull(lastStarted(settings));
    }

    @Test
    public void passcodeSetupNeedsFourDigitsTwice() throws Exception {
        SettingActivity settings = open();
        press(settings.getWindow().getDecorView(), R.id.btnChangePin);
        SetPasscodeActivity setup = (SetPasscodeActivity) AppHarness.follow(settings);
        View pad = setup.getWindow().getDecorView();
        // Done after only two digits plays one animation on the pad and leaves "12" in passFirst.
        press(pad, R.id.btn_activity_questionchangepin_num1, R.id.btn_activity_questionchangepin_num2, R.id.txv_activity_questionchangepin_done);
        assertEquals(1, shadowOf(setup.passcodeLayout).getAnimations().size());
        assertEquals("12", setup.passFirst);
        // The kept "12" plus 3 and 4 make four digits, so the fifth key only raises the toast.
        press(pad, R.id.btn_activity_questionchangepin_num3, R.id.btn_activity_questionchangepin_num4, R.id.btn_activity_questionchangepin_num5);
        assertEquals("4 Digit Only", ShadowToast.getTextOfLatestToast());
        // Done confirms "1234" as the first entry. A mismatching "4321" then vibrates for 400 ms
        // and empties passConfirm, while passFirst is kept.
        press(pad, R.id.txv_activity_questionchangepin_done, R.id.btn_activity_questionchangepin_num4, R.id.btn_activity_questionchangepin_num3,
                R.id.btn_activity_questionchangepin_num2, R.id.btn_activity_questionchangepin_num1, R.id.txv_activity_questionchangepin_done);
        assertEquals(400, shadowOf(vibrator()).getMilliseconds());
        assertEquals("", setup.passConfirm);
        assertEquals("1234", setup.passFirst);
        // A matching second entry stores the code, turns the passcode on and finishes with
        // RESULT_OK.
        press(pad, R.id.btn_activity_questionchangepin_num1, R.id.btn_activity_questionchangepin_num2, R.id.btn_activity_questionchangepin_num3,
                R.id.btn_activity_questionchangepin_num4, R.id.txv_activity_questionchangepin_done);
        assertEquals("1234", PreferenceUtils.getString(app(), "passcode"));
        assertTrue(PreferenceUtils.getBoolean(app(), "set_Passcode"));
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void passcodeSetupBackCancels() throws Exception {
        SetPasscodeActivity setup = Robolectric.buildActivity(SetPasscodeActivity.class).setup().get();
        // Back without entering anything finishes with RESULT_CANCELED.
        setup.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void themeGalleryLoadsPagesAndAppliesOne() throws Exception {
        SettingActivity settings = open();
        // A gallery path is stored first, to show that applying a theme clears it.
        PreferenceUtils.putString(app(), "image_path", "/sdcard/old.jpg");
        press(settings.getWindow().getDecorView(), R.id.btnTheme);
        ThemeActivity themes = (ThemeActivity) AppHarness.follow(settings);
        idle();
        ViewPager pager = themes.findViewById(R.id.pager);
        assertEquals(ThemeImages.ids.length, pager.getAdapter().getCount());
        // The last child page must have its bitmap loaded and its loading indicator hidden.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        assertTrue(((ImageView) page.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        // Apply stores the current page's id from ThemeImages.ids and clears "image_path". It also
        // writes a non-empty blurred wallpaper file and closes the gallery.
        page.findViewById(R.id.apply).performClick();
        idle();
        assertEquals(ThemeImages.ids[pager.getCurrentItem()], PreferenceUtils.getInt(app(), "image_id", 0));
        assertEquals("", PreferenceUtils.getString(app(), "image_path"));
        assertTrue(new File(PreferenceUtils.getString(app(), "blur_wallpaper")).length() > 0);
        assertTrue(themes.isFinishing());
    }

    @Test
    public void galleryAsksMediaPermissionThenSavesPickedImage() throws Exception {
        SettingActivity settings = open();
        press(settings.getWindow().getDecorView(), R.id.btnThemeGalaxy);
        // The press asks for media permission with request code 1000, which the result call below
        // must repeat.
        assertEquals(1000, shadowOf(settings).getLastRequestedPermission().requestCode);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        resolvable(pick);
        // Granting READ_MEDIA_IMAGES must start the pick intent registered above.
        settings.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = lastStarted(settings);
        assertEquals(Intent.ACTION_PICK, started.getAction());
        File image = new File(app().getFilesDir(), "picked.png");
        // Copies a real drawable into a file, so that the picked path points at an image that can
        // be decoded.
        try (InputStream in = app().getResources().openRawResource(R.drawable.a3); OutputStream out = new FileOutputStream(image)) {
            in.transferTo(out);
        }
        Uri uri = Uri.parse("content://gallery.test/images/7");
        // The cursor for the picked URI reports the file's path under the "_data" column at index
        // 0 and -1 for any other column.
        shadowOf(app().getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return "_data".equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return image.getPath();
            }

            @Override
            public void close() {
            }
        });
        // A theme id is set beforehand, to show that a picked image resets "image_id" to 0.
        PreferenceUtils.putInt(app(), "image_id", R.drawable.a1);
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        assertEquals(image.getPath(), PreferenceUtils.getString(app(), "image_path"));
        assertEquals(0, PreferenceUtils.getInt(app(), "image_id", -1));
        assertTrue(new File(PreferenceUtils.getString(app(), "blur_wallpaper")).length() > 0);
    }

    @Test
    public void galleryBelowApi33NeedsOnlyStorageAccess() {
        SettingActivity settings = open();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to API 31, where only READ_EXTERNAL_STORAGE is needed, and restored in
        // finally so that a failing press cannot leave it changed for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S);
        try {
            press(settings.getWindow().getDecorView(), R.id.btnThemeGalaxy);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Intent.ACTION_PICK, lastStarted(settings).getAction());
    }

    @Test
    public void togglesFlipImageAndPreferenceAtOnceAndOnPause() {
        SettingActivity settings = open();
        String[] keys = {"lock_sound", "lock_vibration", "time_format"};
        int[] ids = {R.id.lock_sound, R.id.lock_vibration, R.id.time_format};
        // Each switch starts off and, on one press, shows switch_on and stores true at once.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(R.drawable.switch_off, imageOf(settings, ids[i]));
            press(settings.getWindow().getDecorView(), ids[i]);
            assertEquals(R.drawable.switch_on, imageOf(settings, ids[i]));
            assertTrue(PreferenceUtils.getBoolean(app(), keys[i]));
        }
        // The sound switch is turned off, and the preference is then forced back to true. Pausing
        // writes false, so the activity's own state overrides whatever was stored.
        press(settings.getWindow().getDecorView(), R.id.lock_sound);
        PreferenceUtils.putBoolean(app(), "lock_sound", true);
        controller.pause();
        assertFalse(PreferenceUtils.getBoolean(app(), "lock_sound"));
    }

    @Test
    public void screenTimeoutNeedsWritePermissionAndAValue() {
        // With the write-settings app op denied, pressing change opens the write-settings screen
        // and stores nothing.
        UnlockLayoutTest.setWriteSettings(AppOpsManager.MODE_ERRORED);
        SettingActivity settings = open();
        settings.timeoutEditText.setText("45");
        press(settings.getWindow().getDecorView(), R.id.change_screen_timeout);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, lastStarted(settings).getAction());
        assertEquals("", PreferenceUtils.getString(app(), "timeout"));
        UnlockLayoutTest.setWriteSettings(AppOpsManager.MODE_ALLOWED);
        press(settings.getWindow().getDecorView(), R.id.change_screen_timeout);
        // The field holds seconds: "45" is stored as text and written to the system as 45 × 1000 =
        // 45000 ms.
        assertEquals("45", PreferenceUtils.getString(app(), "timeout"));
        assertEquals(45000, Settings.System.getInt(app().getContentResolver(), "screen_off_timeout", 0));
        // Empty, not a number, and too many milliseconds for the system setting.
        for (String bad : new String[]{"", "abc", "3000000"}) {
            // For "3000000", 3000000 × 1000 = 3,000,000,000, which is above Integer.MAX_VALUE
            // (2,147,483,647). All three inputs give the error toast and leave the earlier values
            // in place.
            settings.timeoutEditText.setText(bad);
            press(settings.getWindow().getDecorView(), R.id.change_screen_timeout);
            assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("45", PreferenceUtils.getString(app(), "timeout"));
        assertEquals(45000, Settings.System.getInt(app().getContentResolver(), "screen_off_timeout", 0));
    }

    @Test
    public void unlockTipIsSavedUnlessEmpty() {
        SettingActivity settings = open();
        settings.unlockTipEditText.setText("Swipe away");
        press(settings.getWindow().getDecorView(), R.id.unlock_tip);
        assertEquals("Swipe away", PreferenceUtils.getString(app(), "unlock_tip"));
        assertEquals("save successfully", ShadowToast.getTextOfLatestToast());
        settings.unlockTipEditText.setText("");
        // An empty tip is refused with the error toast, and the saved tip is kept.
        press(settings.getWindow().getDecorView(), R.id.unlock_tip);
        assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
        assertEquals("Swipe away", PreferenceUtils.getString(app(), "unlock_tip"));
    }

    @Test
    public void previewOpensLockOnlyWithPermissions() {
        SettingActivity settings = open();
        // Without grants the preview asks for overlay permission first.
        press(settings.getWindow().getDecorView(), R.id.preview);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, lastStarted(settings).getAction());
        grantLockPermissions(true);
        press(settings.getWindow().getDecorView(), R.id.preview);
        Intent lock = lastStarted(settings);
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // With both grants it opens LockActivity with "preview" set to "true", the flag that lets
        // Back close it.
        assertEquals("true", lock.getStringExtra("preview"));
    }

    @Test
    public void rateAppOpensMarketOrElseTheWeb() {
        SettingActivity settings = open();
        // Robolectric does not check intents by default, so the market intent starts.
        press(settings.getWindow().getDecorView(), R.id.rate_app);
        assertStarted(settings, Intent.ACTION_VIEW, "market://details?id=com.xh.screen.lock");
        // Once intents are checked, the market intent has no handler. The app then falls back to
        // the web page intent, which resolvable makes startable.
        shadowOf(app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.xh.screen.lock"));
        resolvable(web);
        press(settings.getWindow().getDecorView(), R.id.rate_app);
        assertStarted(settings, Intent.ACTION_VIEW, web.getDataString());
    }

    @Test
    public void promoCardShowsConfiguredImageTextAndLinks() throws Exception {
        byte[] png;
        try (InputStream in = app().getResources().openRawResource(R.drawable.ad)) {
            png = in.readAllBytes();
        }
        // Port 0 lets the system choose a free port, which is then put into "ad_image_url"; the
        // server answers with a real PNG.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/promo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            PreferenceUtils.putString(app(), "ad_flag", "1");
            PreferenceUtils.putString(app(), "ad_text", "Try our other app");
            PreferenceUtils.putString(app(), "ad_target_id", "dev.example");
            PreferenceUtils.putString(app(), "ad_image_url", "http://localhost:" + server.getAddress().getPort() + "/promo.png");
            String[] links = {"market://details?id=", "market://dev?id=", "market://developer?id="};
            for (int type = 1; type <= 3; type++) {
                PreferenceUtils.putString(app(), "ad_link_type", String.valueOf(type));
                SettingActivity settings = open();
                idle();
                assertEquals(View.VISIBLE, settings.bannerCardView.getVisibility());
                assertEquals("Try our other app", settings.bannerTVContent.getText().toString());
                assertTrue(settings.bannerImageView.getDrawable() instanceof BitmapDrawable);
                settings.bannerInfoButton.performClick();
                assertStarted(settings, Intent.ACTION_VIEW, links[type - 1] + "dev.example");
            }
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave it
            // running.
            server.stop(0);
        }
        PreferenceUtils.putString(app(), "ad_flag", "0");
        // With "ad_flag" set to "0" the promo card is hidden.
        assertEquals(View.GONE, open().bannerCardView.getVisibility());
    }

    @Test
    public void bannerLivesWithTheScreenAndBackAsksBeforeExit() {
        SettingActivity settings = open();
        View banner = BannerManager.getBanner();
        // The banner is attached while the screen is shown.
        assertTrue(banner.isAttachedToWindow());
        settings.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back opens an exit dialog; cancel closes it and keeps the screen.
        dialog.findViewById(R.id.exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        // Confirming finishes the activity, and destroying it detaches the banner from its parent.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
        assertTrue(settings.isFinishing());
        controller.destroy();
        assertNull(banner.getParent());
    }
}

/*
 * Runs the lock-screen settings screen. It loads stored preferences into fields and views, lets
 * the user switch the lock, passcode, sound, vibration and time-format flags, save the unlock tip
 * and system screen timeout, and pick a gallery wallpaper or open the theme and passcode screens,
 * and it may show a promo banner. Every tap goes through onClick, which switches on the view id.
 * Actions that need another screen or a permission come back through onActivityResult or
 * onRequestPermissionsResult, chosen by request code. Switching the lock on or off always starts
 * or stops MyService together with LockHelper, and onPause writes the lock, sound, vibration and
 * time-format flags back to preferences.
 */
package com.xh.screen.lock.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.cardview.widget.CardView;

import com.xh.screen.lock.App;
import com.xh.screen.lock.R;
import com.xh.screen.lock.service.MyService;

import unnamed.ActionTracker;
import unnamed.AdConfig;
import unnamed.AppInitializer;
import unnamed.BannerManager;
import unnamed.BitmapUtils;
import unnamed.CacheStrategy;
import unnamed.ExitDialog;
import unnamed.ImageLoader;
import unnamed.LockHelper;
import unnamed.PermissionUtils;
import unnamed.PreferenceUtils;
import unnamed.ToastUtil;

public class SettingActivity extends Activity implements View.OnClickListener{
    /**
     * Loaded in loadPreferences and read again after passcode setup returns OK; the
     * enable_passcode tap reuses it only when it is exactly four characters long.
     */
    public String passcode;
    /**
     * Boxed flags that loadPreferences assigns during onCreate, before any tap can unbox them; the
     * handlers flip them in memory and onPause saves them.
     */
    public Boolean lockEnabled;
    public Boolean soundEnabled;
    public Boolean vibrationEnabled;
    public Boolean timeFormatEnabled;
    /**
     * Overwritten from "set_Passcode" in loadPreferences; unlike the flags above, it is saved at
     * each change rather than in onPause.
     */
    public Boolean passcodeEnabled = false;
    public ImageView soundSwitch,vibrationSwitch,timeFormatSwitch;
    public Button changePinButton,themeButton,galleryButton,rateAppButton,screenTimeoutButton,unlockTipButton;
    public EditText timeoutEditText,unlockTipEditText;
    public View enableLockscreenView,enablePasscodeView;
    public RelativeLayout previewLayout;
    public TextView bannerTVContent,tv_active,tv_active_passcode;
    public CardView bannerCardView;
    public ImageView bannerImageView;
    public Button bannerInfoButton;
    public final void launchDeveloperAccount(String id){
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://developer?id="+id)
            ));
        }catch (Exception ignored){
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id="+id)
            ));
        }
    }
    /**
     * Same market-then-web fallback as launchDeveloperAccount, with the dev path; used for banner
     * link type 2.
     */
    public final void launchDevAccount(String id){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id="+id)));
        }catch (Exception ignored){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id="+id)));
        }
    }

    /**
     * Must run after setContentView, which supplies these ids, and before setClickListeners and
     * loadPreferences, which dereference every field set here.
     */
    public final void initVar() {
        changePinButton = (Button) findViewById(R.id.btnChangePin);
        themeButton = (Button) findViewById(R.id.btnTheme);
        enableLockscreenView = findViewById(R.id.enable_lockscreen);
        enablePasscodeView = findViewById(R.id.enable_passcode);
        tv_active = (TextView) findViewById(R.id.tv_active_lock);
        tv_active_passcode = (TextView) findViewById(R.id.tv_active_passcode);
        galleryButton = (Button) findViewById(R.id.btnThemeGalaxy);
        soundSwitch = (ImageView) findViewById(R.id.lock_sound);
        vibrationSwitch = (ImageView) findViewById(R.id.lock_vibration);
        rateAppButton = (Button) findViewById(R.id.rate_app);
        screenTimeoutButton = (Button) findViewById(R.id.change_screen_timeout);
        timeoutEditText = (EditText) findViewById(R.id.time_timeout);
        timeFormatSwitch = (ImageView) findViewById(R.id.time_format);
        unlockTipButton = (Button) findViewById(R.id.unlock_tip);
        unlockTipEditText = (EditText) findViewById(R.id.edittext_unlocktips);
        previewLayout = (RelativeLayout) findViewById(R.id.preview);
        bannerInfoButton = (Button) findViewById(R.id.downloadnewapp);
        bannerCardView = (CardView) findViewById(R.id.cardview);
        bannerImageView = (ImageView) findViewById(R.id.ad_iv);
        bannerTVContent = (TextView) findViewById(R.id.ad_tv);
    }

    public final void loadPreferences() {
        AppInitializer.init(this);
        passcode = PreferenceUtils.getString(this, "passcode");
        lockEnabled = PreferenceUtils.getBoolean(this, "lock_screen");
        String unlockTip = PreferenceUtils.getStringOrDefault(this, "unlock_tip", "Slide To Unlock");
        soundEnabled = PreferenceUtils.getBoolean(this, "lock_sound");
        vibrationEnabled = PreferenceUtils.getBoolean(this, "lock_vibration");
        timeFormatEnabled = PreferenceUtils.getBoolean(this, "time_format");
        unlockTipEditText.setText(unlockTip);
        // A lock saved as on is switched back on each time the screen is created. From Android 8.0
        // the service is started as a foreground service, since plain background starts are
        // restricted there; the toggle and the overlay-permission result repeat these same two
        // steps.
        if (lockEnabled) {
            tv_active.setText(R.string.deactivate_lock);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, MyService.class));
            } else {
                startService(new Intent(this, MyService.class));
            }
            LockHelper.getInstance(this).enable();
        }
        // Only the off image is set here, so an enabled switch keeps the image the layout gives
        // it; the tap handlers set both images explicitly.
        if (!soundEnabled)
            soundSwitch.setImageResource(R.drawable.switch_off);
        if (!vibrationEnabled)
            vibrationSwitch.setImageResource(R.drawable.switch_off);
        if (!timeFormatEnabled)
            timeFormatSwitch.setImageResource(R.drawable.switch_off);
        // An unset timeout shows "30", just as an unset unlock tip shows "Slide To Unlock".
        timeoutEditText.setText(PreferenceUtils.getStringOrDefault(this, "timeout", "30"));
        passcodeEnabled = PreferenceUtils.getBoolean(this, "set_Passcode");
        if (passcodeEnabled) {
            tv_active_passcode.setText(R.string.deactivate_passcode);
        } else {
            tv_active_passcode.setText(R.string.activate_passcode);
        }

    }

    /**
     * Market-then-web fallback for an app details page; used by banner link type 1 and by the rate
     * button with this app's own package name.
     */
    public void openAppDetails(String id) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public final void showAdBanner(){
        // Clears the shared App flag that onResume checks, so a resume calls this method again
        // only once the flag is true; no code in this file sets it to true.
        App.getInstance().initialized = false;
        final Context context = this;
        String adFlag = AdConfig.getEnabledFlag(context);
        // Only the exact string "1" shows the card; any other value, including null, which
        // "1".equals tolerates, hides it.
        if("1".equals(adFlag)){
            String image = AdConfig.getImageUrl(context);
            final String id = AdConfig.getTargetId(context);
            final String linkType = AdConfig.getLinkType(context);
            String adText = AdConfig.getText(context);
            bannerCardView.setVisibility(View.VISIBLE);
            ImageLoader.with(this).loadUrl(image).skipMemoryCache(true).diskCacheStrategy(CacheStrategy.NONE).into(bannerImageView);
            bannerTVContent.setText(adText);
            // link type: 1 = app details, 2 = dev page, 3 = developer page
            bannerInfoButton.setOnClickListener(v -> {
                // id and linkType are fixed when the banner is shown. A link type other than "1",
                // "2" or "3" makes the tap do nothing.
                switch (linkType){
                    case "1":
                        openAppDetails(id);break;
                    case "2":
                        launchDevAccount(id);break;
                    case "3":
                        launchDeveloperAccount(id);break;
                }
            });
        }else{
            bannerCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the system draw-over-apps screen for this package; the return arrives in
     * onActivityResult under request code 100.
     */
    public final void requestOverlayPermission(){
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())
        );
        startActivityForResult(intent, 100);
    }

    /**
     * Opens the system screen that lets this app change system settings, which the timeout save
     * needs. The timeout tap checks Settings.System.canWrite again on every press, so the first
     * save after the grant goes through. For one device brand, matched exactly on Build.BRAND,
     * nothing is opened.
     */
    public final void requestWriteSettingsPermission(){
        if(!Build.BRAND.equals("vivo")){
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent,200);
        }
    }

    /**
     * All twelve views share this activity as their listener, and onClick tells them apart by view
     * id, so a new control needs a line here and a case there.
     */
    public final void setClickListeners() {
        changePinButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        vibrationSwitch.setOnClickListener(this);
        rateAppButton.setOnClickListener(this);
        timeFormatSwitch.setOnClickListener(this);
        unlockTipButton.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        screenTimeoutButton.setOnClickListener(this);
        enableLockscreenView.setOnClickListener(this);
        enablePasscodeView.setOnClickListener(this);
    }

    /**
     * Request codes: 1 is a gallery pick, 3 is passcode setup, 100 is the overlay permission.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // DATA is the MediaStore file-path column. The path is stored, not the
                    // content Uri.
                    String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
                    // The picked content Uri is turned into a file path through the DATA column.
                    // The cursor is closed on both the found and the empty branch, and a null or
                    // empty cursor leaves the wallpaper unchanged.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        cursor.close();
                        // Storing the path and resetting image_id to 0 makes the gallery image the
                        // wallpaper; ThemeActivity.applyTheme does the reverse, storing an id and
                        // emptying image_path.
                        PreferenceUtils.putString(this, "image_path", picturePath);
                        PreferenceUtils.putInt(this, "image_id", 0);
                        BitmapUtils.loadFromPath(this, picturePath);
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Passcode setup returned OK, so the passcode is switched on just as a tap does
                // when a four-character passcode already exists, and the stored value is read
                // again so later taps test the current one.
                passcodeEnabled = true;
                tv_active_passcode.setText(R.string.deactivate_passcode);
                ToastUtil.show(this, "Enable Passcode");
                PreferenceUtils.putBoolean(this, "set_Passcode", passcodeEnabled);
                passcode = PreferenceUtils.getString(this, "passcode");
            }
        }

        // Return from the overlay screen. From Android 7.0, missing notification-policy access
        // comes first: its settings screen opens and the method returns before checking overlays,
        // so the lock is not switched on by this return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 100) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                return;
            }
            // With overlays allowed, the lock starts as in loadPreferences; the new lockEnabled is
            // stored only in onPause. If overlays are still denied, the label and the flag stay as
            // they were.
            if (Settings.canDrawOverlays(this)) {
                tv_active.setText(R.string.deactivate_lock);
                lockEnabled = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, MyService.class));
                } else {
                    startService(new Intent(this, MyService.class));
                }
                LockHelper.getInstance(this).enable();
            }
        }

    }

    public void onBackPressed() {
        // Shows ExitDialog instead of calling super, so this press does not finish the activity by
        // itself.
        new ExitDialog(SettingActivity.this, R.style.mydialog).show();
    }

    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnChangePin:
                ActionTracker.onOpenScreen();
                startActivityForResult(new Intent(this, SetPasscodeActivity.class), 2);
                overridePendingTransition(R.anim.animation, R.anim.animation2);
                return;
            case R.id.btnTheme:
                ActionTracker.onOpenScreen();
                startActivity(new Intent(this, ThemeActivity.class));
                overridePendingTransition(R.anim.animation, R.anim.animation2);
                return;
            case R.id.btnThemeGalaxy:
                // The read permission depends on the API level: READ_MEDIA_IMAGES from Android 13,
                // READ_EXTERNAL_STORAGE from 6.0 to 12, and no runtime check before 6.0. A missing
                // permission is requested under code 1000, and the picker then opens in
                // onRequestPermissionsResult; otherwise it starts here with request code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionUtils.checkOwnPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1000);
                    } else {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.checkOwnPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
                    } else {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                }
                return;
            case R.id.change_screen_timeout:
                // From Android 6.0, writing the system timeout needs the write-settings
                // permission; without it this tap only opens that screen and saves nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
                    requestWriteSettingsPermission();
                } else {
                    String timeout = timeoutEditText.getText().toString();
                    if (TextUtils.isEmpty(timeout)) {
                        ToastUtil.show(this, "Can't save. Try again !!");
                    } else {
                        try {
                            // The field is seconds, but the system value is in milliseconds, so
                            // "30" becomes 30000. A value that is no number or overflows saves
                            // nothing.
                            int millis = Math.multiplyExact(Integer.parseInt(timeout), 1000);
                            // The typed text is stored as entered, so loadPreferences shows it
                            // next time, and this happens before the system value is written.
                            PreferenceUtils.putString(this, "timeout", timeout);
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
                            ToastUtil.show(this, "save successfully");
                        } catch (NumberFormatException | ArithmeticException e) {
                            ToastUtil.show(this, "Can't save. Try again !!");
                        }
                    }
                }
                return;
            case R.id.enable_lockscreen:
                // The same intent is used both to stop and to start MyService.
                Intent serviceIntent = new Intent(this, MyService.class);
                if (lockEnabled) {
                    tv_active.setText(R.string.activate_lock);
                    lockEnabled = false;
                    stopService(serviceIntent);
                    LockHelper.getInstance(this).disable();
                } else {
                    // From Android 6.0 the lock needs the draw-over-apps permission. Without it,
                    // this tap only requests it and returns; the lock is then switched on in the
                    // code-100 branch of onActivityResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(getApplicationContext())) {
                            tv_active.setText(R.string.reactivate_lock); // 没有权限时显示的文本
                            requestOverlayPermission();
                            return;
                        }
                    }
                    tv_active.setText(R.string.deactivate_lock); // 有权限时显示的文本
                    lockEnabled = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }
                    LockHelper.getInstance(this).enable();
                }
                return;
            case R.id.enable_passcode:
                // Disabling clears only the flag and keeps the stored passcode, so enabling again
                // with a valid passcode skips the setup screen.
                if(passcodeEnabled){
                    passcodeEnabled = false;
                    ToastUtil.show(this, "Disable Passcode");
                    tv_active_passcode.setText(R.string.activate_passcode);
                    PreferenceUtils.putBoolean(this, "set_Passcode", passcodeEnabled);
                }else{
                    // Only a four-character stored passcode is reused. "1234" enables at once,
                    // while an empty one or "12345" opens SetPasscodeActivity under code 3, and an
                    // OK result there enables the passcode in onActivityResult.
                    if(TextUtils.isEmpty(passcode) || passcode.length() != 4){
                        ActionTracker.onOpenScreen();
                        startActivityForResult(new Intent(this, SetPasscodeActivity.class), 3);
                        overridePendingTransition(R.anim.animation, R.anim.animation2);
                    }else {
                        passcodeEnabled = true;
                        tv_active_passcode.setText(R.string.deactivate_passcode);
                        ToastUtil.show(this, "Enable Passcode");
                        PreferenceUtils.putBoolean(this, "set_Passcode", passcodeEnabled);
                    }
                }
                return;
            case R.id.lock_sound:
                // Each switch flips its field, swaps the image and saves at once; onPause saves
                // the same value again. Vibration and time format below follow this pattern.
                if (soundEnabled) {
                    soundEnabled = false;
                    soundSwitch.setImageResource(R.drawable.switch_off);
                } else {
                    soundEnabled = true;
                    soundSwitch.setImageResource(R.drawable.switch_on);
                }
                PreferenceUtils.putBoolean(this, "lock_sound", soundEnabled);
                return;
            case R.id.lock_vibration:
                if (vibrationEnabled) {
                    vibrationEnabled = false;
                    vibrationSwitch.setImageResource(R.drawable.switch_off);
                } else {
                    vibrationEnabled = true;
                    vibrationSwitch.setImageResource(R.drawable.switch_on);
                }
                PreferenceUtils.putBoolean(this, "lock_vibration", vibrationEnabled);
                return;
            case R.id.preview:
                // The preview needs overlays from Android 6.0 and notification-policy access from
                // 7.0; if either is missing, its settings screen opens instead of the preview. The
                // overlay request returns to the code-100 branch of onActivityResult, which
                // switches the lock on rather than opening a preview.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                    } else {
                        intent = new Intent(this, LockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The "preview" extra is put as the String "true", not as a boolean.
                        intent.putExtra("preview", "true");
                        startActivity(intent);
                    }
                } else {
                    requestOverlayPermission();
                }
                return;
            case R.id.rate_app:
                openAppDetails(getPackageName());
                return;
            case R.id.time_format:
                if (timeFormatEnabled) {
                    timeFormatEnabled = false;
                    timeFormatSwitch.setImageResource(R.drawable.switch_off);
                } else {
                    timeFormatEnabled = true;
                    timeFormatSwitch.setImageResource(R.drawable.switch_on);
                }
                PreferenceUtils.putBoolean(this, "time_format", timeFormatEnabled);
                return;
            case R.id.unlock_tip:
                String unlockTips = unlockTipEditText.getText().toString();
                // Only empty text is refused; text made only of spaces is saved.
                if (TextUtils.isEmpty(unlockTips)) {
                    ToastUtil.show(this, "Can't save. Try again !!");
                } else {
                    PreferenceUtils.putString(this, "unlock_tip", unlockTips);
                    ToastUtil.show(this, "save successfully");
                }
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The write-settings screen is opened at start-up whenever that permission is missing,
        // before any view is bound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            requestWriteSettingsPermission();
        }
        initVar();
        setClickListeners();
        loadPreferences();
        showAdBanner();
        BannerManager.loadBanner(this);
    }

    public void onDestroy() {
        // Releases the banner that onCreate loaded, before the activity itself is destroyed.
        BannerManager.destroyBanner();
        super.onDestroy();
    }

    public void onPause() {
        // Runs each time the screen leaves the foreground. lock_screen is written only here, so a
        // lock switched by a tap is stored when the activity pauses.
        PreferenceUtils.putBoolean(this, "lock_screen", lockEnabled);
        PreferenceUtils.putBoolean(this, "lock_sound", soundEnabled);
        PreferenceUtils.putBoolean(this, "lock_vibration", vibrationEnabled);
        PreferenceUtils.putBoolean(this, "time_format", timeFormatEnabled);
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent pickIntent;
        // Only request code 1000, the gallery read permission, is handled, and only if the first
        // result is a grant; a denial does nothing. resolveActivity skips the start when no app
        // can pick images, since starting the intent would throw.
        if(requestCode == 1000 && (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)){
            pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            if (pickIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(pickIntent, 1);
            }
        }
    }

    public void onResume() {
        super.onResume();
        // The first banner is shown in onCreate; later resumes show it again only while the App
        // flag that showAdBanner clears is true.
        if(App.getInstance().initialized){
            showAdBanner();
        }
    }
}

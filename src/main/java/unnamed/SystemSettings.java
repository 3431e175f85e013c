/*
 * Reads and toggles device settings such as Wi-Fi, Bluetooth, screen brightness, ringer mode and
 * auto-rotate. Methods that need write access to system settings check it first on Android M and
 * later. Without access they show a hint in the given TextView instead and return a fallback.
 * Every hint shares one static countdown timer, so a new hint cancels the previous one.
 */
package unnamed;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.widget.TextView;

import com.xh.screen.lock.R;

/**
 * 关于手机系统设置的操作，wifi，蓝牙，静音模式等
 */
public class SystemSettings {
    /**
     * Shared by all callers of showHint; only the latest timer is kept.
     */
    public static CountDownTimer hintTimer;

    public static Boolean getWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service reads as disabled.
        if (wm == null) {
            return false;
        }
        return wm.isWifiEnabled();
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return;
            }
            wm.setWifiEnabled(enabled);
        } catch (Exception e) {
            // Failures from setWifiEnabled are reported to the user as a toast rather than
            // rethrown.
            ToastUtil.show(context, "Operation failure");
        }
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return defaultAdapter.isEnabled();
    }

    public static boolean setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean wasEnabled = defaultAdapter.isEnabled();
        // Enabling an adapter that is already on returns true without calling enable().
        if (enabled && !wasEnabled) {
            return defaultAdapter.enable();
        } else if (enabled) {
            return true;
        } else {
            // Disabling always calls disable(), whatever the current state.
            return defaultAdapter.disable();
        }
    }

    public static int getScreenBrightness(Context context, TextView hint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            showHint(hint, R.string.settings_hint);
            // Without write access, 255 is returned as the fallback brightness and no read is
            // attempted.
            return 255;
        }

        try {
            return Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS
            );
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only if the brightness setting is missing; the stack trace is printed and 255
        // returned.
        return 255;
    }


    public static void setScreenBrightness(Context context, int value) {
        Settings.System.putInt(
                context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, value
        );
    }

    public static void setScreenBrightnessAsync(Context context, int value, TextView hint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            showHint(hint, R.string.settings_hint);
            return;
        }

        // The write runs on a new background thread, so the caller does not wait for it, and
        // nothing reports whether it succeeded.
        new Thread(() -> setScreenBrightness(context, value)).start();
    }


    public static void setSilentMode(Context context, boolean silent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android N on, without notification policy access the method returns and the ringer
        // mode is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                return;
            }
        }
        if (silent) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }


    public static boolean isSilentMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }


    public static boolean isAutoRotateEnabled(Context context, TextView hint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            showHint(hint, R.string.settings_hint);
            return false;
        }
        // A missing auto-rotate setting defaults to 0, which reads as disabled.
        int result = Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0
        );
        // Only the exact value 1 counts as enabled.
        return result == 1;
    }

    public static void setAutoRotate(Context context, boolean enabled, TextView hint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            showHint(hint, R.string.settings_hint);
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (enabled) {
            Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        } else {
            // Any false value writes 0, turning rotation lock on.
            Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        }

    }

    public static void showHint(TextView hint, int text) {
        if (hintTimer != null) {
            // Cancelling the old timer stops its onFinish from hiding the new hint early.
            hintTimer.cancel();
        }
        // Runs for 3000 ms with ticks every 1000 ms; the ticks keep the hint visible, and when the
        // timer finishes it hides the hint again.
        hintTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                hint.setVisibility(TextView.VISIBLE);
            }

            @Override
            public void onFinish() {
                hint.setVisibility(TextView.INVISIBLE);
            }
        };
        // The text is set before the timer starts, so the hint shows the new message from the
        // first tick.
        hint.setText(text);
        hintTimer.start();
    }
}

/*
 * Static wrappers over the default SharedPreferences of the given context. Each read supplies a
 * fixed or caller-given default for a missing key, and each write stores one value with apply.
 * apply updates the in-memory copy at once and writes to disk in the background. A read right
 * after a write therefore sees the new value, but nothing reports a failed disk write.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class PreferenceUtils {

    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key reads as "", never null.
     */
    public static String getString(Context context, String key) {
        return getStringOrDefault(context, key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return get(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Reading a key that was stored as another type throws ClassCastException instead of
        // returning the default.
        return get(context).getInt(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}

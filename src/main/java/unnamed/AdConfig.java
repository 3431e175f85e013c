/*
 * Reads and writes promo settings through PreferenceUtils under fixed keys. The show rate is the
 * only value written here; the five string getters only read. A missing string comes back as
 * PreferenceUtils.getString's default rather than null.
 */
package unnamed;

import android.content.Context;

/**
 * The promo settings, kept in the preferences. A show rate that was never saved reads as -1.
 */
public class AdConfig {

    /**
     * Any int is stored as given, with no range check.
     */
    public static void setShowRate(Context context, int percent) {
        PreferenceUtils.putInt(context, "ad_show_rate", percent);
    }

    public static int getShowRate(Context context) {
        return PreferenceUtils.getInt(context, "ad_show_rate", -1);
    }

    public static String getEnabledFlag(Context context) {
        return PreferenceUtils.getString(context, "ad_flag");
    }

    public static String getImageUrl(Context context) {
        return PreferenceUtils.getString(context, "ad_image_url");
    }

    public static String getTargetId(Context context) {
        return PreferenceUtils.getString(context, "ad_target_id");
    }

    public static String getLinkType(Context context) {
        return PreferenceUtils.getString(context, "ad_link_type");
    }

    public static String getText(Context context) {
        return PreferenceUtils.getString(context, "ad_text");
    }
}

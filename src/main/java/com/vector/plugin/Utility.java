/*
 * Static helpers for manifest meta-data, the package's versionCode, a private SharedPreferences
 * file named plat_config, and a test of the screen's aspect ratio. The plat_config file keeps
 * values such as the accepted ads config across starts.
 */
package com.vector.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;

public class Utility {

    static final String PLAT_CONFIG = "plat_config";

    // The application's meta-data string from the manifest, or null when the package is unknown.
    public static String readAppMetaValue(Context context, String key) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    // The package's versionCode as a string, e.g. "130".
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
            // On failure this gives an empty string, not null, unlike readAppMetaValue.
            return "";
        }
    }

    public static void writePlatConfig(Context context, String key, String value) {
        // apply writes to disk in the background, but the next read in this process already sees
        // the new value.
        platConfig(context).edit().putString(key, value).apply();
    }

    public static String readPlatConfig(Context context, String key) {
        // A missing key reads as "", which VectorAds.onCreate treats as no saved config.
        return platConfig(context).getString(key, "");
    }

    static SharedPreferences platConfig(Context context) {
        return context.getSharedPreferences(PLAT_CONFIG, Context.MODE_PRIVATE);
    }

    // A tall notched-style screen: the real display's long side is more than twice its short side.
    public static boolean IsPhoneX(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        // For example, a 1080×2340 display gives 2340 > 2160, so true, while 1080×1920 gives
        // false.
        return Math.max(size.x, size.y) > 2 * Math.min(size.x, size.y);
    }
}

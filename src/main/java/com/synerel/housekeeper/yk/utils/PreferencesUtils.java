/*
 * Thin wrappers over one private preferences file, "housekeeper". Booleans read as false by
 * default, strings read as null or a given default, and each write stores a single value.
 */
package com.synerel.housekeeper.yk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("housekeeper", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    /**
     * apply writes to disk asynchronously, but a later read in the same process already sees the
     * new value.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}

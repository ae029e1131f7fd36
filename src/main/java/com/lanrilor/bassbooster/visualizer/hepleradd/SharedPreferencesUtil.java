/*
 * Flags and times kept by name in the app's preferences file, the same store as
 * librate.utils.SharedPreferencesUtil (a flag written through one is read through the other).
 */
package com.lanrilor.bassbooster.visualizer.hepleradd;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(
                com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil.SPNAME, Context.MODE_PRIVATE);
    }

    public static boolean isTagEnable(Context context, String tag, boolean defaultValue) {
        return getSP(context).getBoolean(tag, defaultValue);
    }

    public static void setTagEnable(Context context, String tag, boolean enable) {
        getSP(context).edit().putBoolean(tag, enable).commit();
    }

    public static long getTagValueLong(Context context, String tag, long defaultValue) {
        return getSP(context).getLong(tag, defaultValue);
    }

    public static void setTagValueLong(Context context, String tag, long value) {
        getSP(context).edit().putLong(tag, value).commit();
    }
}

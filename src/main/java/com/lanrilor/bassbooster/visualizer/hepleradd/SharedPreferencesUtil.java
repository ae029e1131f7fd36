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
        return com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil.isTagEnable(context, tag, defaultValue);
    }

    public static void setTagEnable(Context context, String tag, boolean enable) {
        com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil.setTagEnable(context, tag, enable);
    }

    public static long getTagValueLong(Context context, String tag, long defaultValue) {
        return getSP(context).getLong(tag, defaultValue);
    }

    public static void setTagValueLong(Context context, String tag, long value) {
        getSP(context).edit().putLong(tag, value).commit();
    }
}

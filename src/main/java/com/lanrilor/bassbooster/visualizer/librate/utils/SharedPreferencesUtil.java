/*
 * Flags and numbers kept by name in the app's preferences file (the same file that
 * utils.SharedPreferencesUtil and hepleradd.SharedPreferencesUtil use).
 */
package com.lanrilor.bassbooster.visualizer.librate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each call opens the named file in private mode and reads or writes one key, so the file is the
 * only state callers share.
 */
public class SharedPreferencesUtil {
    public static final String SPNAME = "LanriLorProSharesPrefrencesUtil";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
    }

    public static boolean isTagEnable(Context context, String tag, boolean defaultValue) {
        return getSP(context).getBoolean(tag, defaultValue);
    }

    public static void setTagEnable(Context context, String tag, boolean enable) {
        // commit writes to disk before it returns, so the flag is stored once the call ends; its
        // boolean result is dropped.
        getSP(context).edit().putBoolean(tag, enable).commit();
    }

    public static int getTagValueInt(Context context, String tag, int defaultValue) {
        // getInt throws ClassCastException if the key holds another type, such as a boolean
        // written by setTagEnable.
        return getSP(context).getInt(tag, defaultValue);
    }

    public static void setTagValueInt(Context context, String tag, int value) {
        getSP(context).edit().putInt(tag, value).commit();
    }
}

/*
 * Reads and writes a fixed set of settings in one private SharedPreferences file through static
 * getters and setters. Constructing an instance with a Context opens the file and stores the
 * preferences and a single editor in static fields. At least one instance must therefore be
 * created before any static method is used, or those methods hit null fields. Every setter commits
 * at once, and all values but the tutorial flag are stored as Strings.
 */
package com.lanrilor.bassbooster.visualizer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String SPNAME = "LanriLorProSharesPrefrencesUtil";
    /**
     * Shared by every caller; each new instance replaces this and mEditor, pointing them at the
     * same named file again.
     */
    public static SharedPreferences mSP;
    public static SharedPreferences.Editor mEditor;
    Context mcontext;

    private static final String SPPreIsCustomEqualizer = "SPPreIsCustomEqualizer";
    private static final String turnON_OFEQUALIZER = "turnON_OFEQUALIZER";
    /**
     * The only key stored as a boolean; getTuts returns true when nothing has been saved.
     */
    private static final String tuts = "TUTS";
    private static final String positionPresetEqualizer = "positionPresetEqualizer";


    private static final String numnberProgressBassBooster = "numnberProgressBassBooster";
    private static final String numnberProgressVirtualize = "numnberProgressVirtualize";
    private static final String numberPresetReverb = "numberPresetReverb";

    public SharedPreferencesUtil(Context mContext) {
        mcontext = mContext;
        mSP = mcontext.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
    }
    public static String getOn_SPPreIsCustomEqualizer() {
        // Number-like settings are kept as Strings, so callers must parse them; an unset key
        // returns the default "0" here.
        return mSP.getString(SPPreIsCustomEqualizer, "0");
    }
    public static void setOn_SPPreIsCustomEqualizer(String value) {
        mEditor.putString(SPPreIsCustomEqualizer, value);
        // commit writes synchronously and returns whether it succeeded, a result ignored here and
        // in every setter.
        mEditor.commit();
    }



    public static String getturnON_OFEQUALIZER() {
        return mSP.getString(turnON_OFEQUALIZER, "0");
    }

    public static void setturnON_OFEQUALIZER(String value) {
        mEditor.putString(turnON_OFEQUALIZER, value);
        mEditor.commit();
    }

    public static void setTuts(boolean b){
        mEditor.putBoolean(tuts,b);
        mEditor.commit();
    }

    public static boolean getTuts(){
        return mSP.getBoolean(tuts, true);
    }


    public static String getpositionPresetEqualizer() {
        // Defaults to "1" rather than "0", unlike the other String settings.
        return mSP.getString(positionPresetEqualizer, "1");
    }

    public static void setpositionPresetEqualizer(String value) {
        mEditor.putString(positionPresetEqualizer, value);
        mEditor.commit();
    }

    public static String getnumnberProgressBassBooster() {
        return mSP.getString(numnberProgressBassBooster, "0");
    }

    public static void setnumnberProgressBassBooster(String value) {
        mEditor.putString(numnberProgressBassBooster, value);
        mEditor.commit();
    }

    public static String getnumnberProgressVirtualize() {
        return mSP.getString(numnberProgressVirtualize, "0");
    }

    public static void setnumnberProgressVirtualize(String value) {
        mEditor.putString(numnberProgressVirtualize, value);
        mEditor.commit();
    }

    public static String getnumnbernumberPresetReverb() {
        return mSP.getString(numberPresetReverb, "0");
    }

    public static void setnumnbernumberPresetReverb(String value) {
        mEditor.putString(numberPresetReverb, value);
        mEditor.commit();
    }




}

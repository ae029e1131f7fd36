/*
 * Stores equalizer and effect settings in one private preferences file through static getters and
 * setters. The constructor must run before any static method, because it fills the static mSP and
 * mEditor that all of them use; calling one earlier throws NullPointerException. Every value
 * except the tutorial flag is stored as a string, and the getters return a string default when the
 * key is absent. Each setter commits synchronously.
 */
package com.normedor.bassbooster.booster.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * These are static but set by the constructor, so each new instance reopens the same file and
     * replaces the shared editor, and the last context passed wins.
     */
    public static SharedPreferences mSP;
    public static SharedPreferences.Editor mEditor;

    private static final String SPNAME = "LanriLorProSharesPrefrencesUtil";

    private static final String SPPreIsCustomEqualizer = "SPPreIsCustomEqualizer";
    private static final String turnON_OFEQUALIZER = "turnON_OFEQUALIZER";
    private static final String tuts = "TUTS";



    private static final String positionPresetEqualizer = "positionPresetEqualizer";
    private static final String numnberProgressBassBooster = "numnberProgressBassBooster";
    private static final String numnberProgressVirtualize = "numnberProgressVirtualize";
    //so luong preset reverb
    private static final String numberPresetReverb = "numberPresetReverb";


    Context mcontext;
    public SharedPreferencesUtil(Context context) {
        this.mcontext = context;
        mSP = mcontext.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
    }


    public static String getOn_SPPreIsCustomEqualizer() {
        // Returns "0" when the key was never set, and callers parse the string themselves.
        return mSP.getString(SPPreIsCustomEqualizer, "0");
    }

    public static void setOn_SPPreIsCustomEqualizer(String value) {
        mEditor.putString(SPPreIsCustomEqualizer, value);
        // commit writes synchronously on the calling thread, and its boolean result is ignored
        // here and in every other setter.
        mEditor.commit();
    }
    public static String getturnON_OFEQUALIZER(){
        return mSP.getString(turnON_OFEQUALIZER, "0");
    }

    public static void setturnON_OFEQUALIZER(String value){
        mEditor.putString(turnON_OFEQUALIZER, value);
        mEditor.commit();

    }
    public static void setTuts(boolean value){
        mEditor.putBoolean(tuts, value);
        mEditor.commit();

    }
    public static boolean getTuts(){
        // Defaults to true, so a fresh install reads the flag as set until setTuts(false) is
        // stored.
        return mSP.getBoolean(tuts, true);
    }

    //Lay vi tri equalizer(prest)
    public static String getpositionPresetEqualizer() {
        // Unlike the other string keys, this one defaults to "1" rather than "0".
        return mSP.getString(positionPresetEqualizer, "1");
    }

    //set vi tri equalizer(prest)
    public static void setpositionPresetEqualizer(String value) {
        mEditor.putString(positionPresetEqualizer, value);
        mEditor.commit();
    }
    //bass booster vi tri progress cua strength
    public static String getnumnberProgressBassBooster() {
        return mSP.getString(numnberProgressBassBooster, "0");
    }

    //set bass booster vi tri progress cua strength
    public static void setnumnberProgressBassBooster(String value) {
        mEditor.putString(numnberProgressBassBooster, value);
        mEditor.commit();
    }
    //Virtualize vi tri progress cua Strength
    public static String getnumnberProgressVirtualize() {
        return mSP.getString(numnberProgressVirtualize, "0");
    }

    //set Virtualize vi tri progress cua Strength
    public static void setnumnberProgressVirtualize(String value) {
        mEditor.putString(numnberProgressVirtualize, value);
        mEditor.commit();
    }
    //lay so reverbpreset dang xet
    public static String getnumnbernumberPresetReverb() {
        return mSP.getString(numberPresetReverb, "0");
    }

    //set so preset reverb
    public static void setnumnbernumberPresetReverb(String value) {
        mEditor.putString(numberPresetReverb, value);
        mEditor.commit();
    }

}

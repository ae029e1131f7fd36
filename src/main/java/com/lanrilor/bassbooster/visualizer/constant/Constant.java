/*
 * Holds broadcast action strings and mutable static playback and UI state that any class can read
 * or write, plus a counter that shows an ad every thirtieth swipe. checkAndShowAdsSwipe logs each
 * call and asks AdConfig to load and show an ad against MusicPlayerActivity.activityForAds.
 */
package com.lanrilor.bassbooster.visualizer.constant;

import a.a.AdConfig;

import android.util.Log;

import com.lanrilor.bassbooster.visualizer.activity.MusicPlayerActivity;
import com.lanrilor.bassbooster.visualizer.object.SongStruct;

import java.util.ArrayList;

public class Constant {
    public final static String ACTION_PRE = "volume_booster_pre";
    public final static String ACTION_NEXT = "volume_booster_next";
    public final static String ACTION_PLAY= "volume_booster_play";
    public final static String ACTION_PAUSE = "volume_booster_pause";
    public final static String ACTION_CLOSE_NOTIFICATION = "volum_booster_close_noti";
    public final static String ACTION_UPDATE_TIME = "volum_booster_update_currentime";
    public final static String ACTION_UPDATE_SONG_INFO = "volum_booster_update_song_info";
    public final static String ACTION_STOP_CHANGE_SEEKBAR = "volum_booster_stop_change_seekbar";
    public final static String ACTION_START_CHANGE_SEEKBAR = "volum_booster_start_change_seekbar";
    public final static String ACTION_CLICK_NOTIFICATION = "volum_booster_click_notification";
    public static ArrayList<SongStruct> mListSongPlaylist = new ArrayList<>();
    public static int positionInAlbum = 0;
    public static boolean editing=false;
    public static boolean isPlayingFirst = false;
    public static int currentPos = 0;
    public static int fromToMain=0;
    public static boolean canClickMenu = false;
    /**
     * Counts calls since the last ad. It is private, so checkAndShowAdsSwipe is the only place it
     * changes.
     */
    private static int count=0;

    public static void checkAndShowAdsSwipe(){
        count++;
        Log.e("test_swipe","hehehe : "+count);
        // Calls 1 to 29 only log. Call 30 shows the ad and resets the count to 0, so the next ad
        // comes on call 60 overall.
        if (count==30){
            AdConfig.loadAndShowAds("loadAndShow_swipe",MusicPlayerActivity.activityForAds);
            count=0;
        }
    }
}

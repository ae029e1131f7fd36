/*
 * Holds process-wide static state: a shared playlist, action string constants, mutable flags and
 * positions, and a call counter that triggers an ad. Because every member is static, all callers
 * read and write the same values.
 */
package com.normedor.bassbooster.booster.constant;

import android.util.Log;

import com.bassbooster.AdConfig;
import com.normedor.bassbooster.booster.activity.MusicPlayerActivity;
import com.normedor.bassbooster.booster.object.SongStruct;

import java.util.ArrayList;

public class Constant {
    public static ArrayList<SongStruct> mListSongPlaylist= new ArrayList<>();

    public static final String ACTION_PLAY = "volume_booster_play";
    public static final String ACTION_PAUSE = "volume_booster_pause";
    public static final String ACTION_NEXT = "volume_booster_next";
    public static final String ACTION_PRE = "volume_booster_pre";
    public static final String ACTION_CLOSE_NOTIFICATION = "volum_booster_close_noti";
    public static final String ACTION_CLICK_NOTIFICATION = "volum_booster_click_notification";
    public static final String ACTION_STOP_CHANGE_SEEKBAR = "volum_booster_stop_change_seekbar";
    public static final String ACTION_START_CHANGE_SEEKBAR = "volum_booster_start_change_seekbar";
    public static final String ACTION_UPDATE_TIME = "volum_booster_update_currentime";
    public static final String ACTION_UPDATE_SONG_INFO = "volum_booster_update_song_info";


    public static int positionInAlbum = 0;
    public static boolean editing;
    public static boolean isPlayingFirst = false;
    public static int currentPos = 0;
    public static int fromToMain = 0;
    public static boolean canClickMenu;
    private static int count =  0;

    /**
     * Each call adds one to the counter. When the counter reaches exactly 30, an ad is requested
     * for MusicPlayerActivity.activityForAds and the counter resets to 0. So call 30 shows the ad
     * and call 31 leaves the count at 1.
     */
    public static void checkAndShowAdsSwipe(){
        count++;
        Log.e("test_swipe","hehehe : " + count);
        if(count == 30){
            AdConfig.loadAndShowAds("loadAndShow_swipe", MusicPlayerActivity.activityForAds);
            count = 0;
        }
    }


}

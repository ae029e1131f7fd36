/*
 * Static helpers that configure the ad libraries and show ads behind a progress dialog. start
 * launches BoosterReceiver, registers defaults for a set of named placements, applies confignow,
 * and installs one listener that dismisses the shared dialog when an ad loads, fails or is
 * dismissed. It then requests the "default" placement. loadAndShowAds opens the dialog before
 * asking AdConfig for the placement, so the listener has a dialog to close.
 */
package com.normedor.bassbooster.booster.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bassbooster.AdConfig;
import com.bassbooster.AdsListener;
import com.lanrilor.BoosterReceiver;

public class BoosterAppUtils {
    /**
     * Shared across calls, so each loadAndShowAds replaces the reference and only the latest
     * dialog gets dismissed by the listener.
     */
    public static ProgressDialog progressDialog;

    public static void confignow(Activity activity){
        BoosterReceiver.setBLOAP(activity,"VN, SG, Others");
        BoosterReceiver.SRQOAP(activity,false);
        BoosterReceiver.setDefaultOAP(activity, 172800, 2300, "YOUR_ADMOB_UNIT_ID_1", "admob",
                "YOUR_FB_PLACEMENT_ID_1", "fb");

    }

    public static void start(final Activity activity){
        BoosterReceiver.start(activity);
        AdConfig.setDefaultAds(activity, "default", "admob", "YOUR_ADMOB_UNIT_ID_2", 1, 1, 0, 0, 0, 0);
        AdConfig.setDefaultAds(activity, "activity_result", "fb", "YOUR_FB_PLACEMENT_ID_2", 1, 1, 0, 0, 0, 0);
        AdConfig.setDefaultAds(activity,"gift_ads","fb","YOUR_FB_PLACEMENT_ID_2",1,1,0,0,0,0);
        AdConfig.setDefaultAds(activity, "goto_activity_result", "fb", "YOUR_FB_PLACEMENT_ID_2", 2, 1, 0, 0, 0, 0);
        AdConfig.setDefaultAds(activity, "loadAndShow_activity_result", "fb", "YOUR_FB_PLACEMENT_ID_3", 2, 1, 0, 0, 0, 0);
        AdConfig.setDefaultAds(activity, "loadAndShow_activity_music_player", "fb", "YOUR_FB_PLACEMENT_ID_4", 1, 2, 0, 0, 0, 0);
        AdConfig.setDefaultAds(activity, "loadAndShow_main_activity_mode_from_noti", "fb", "YOUR_FB_PLACEMENT_ID_5", 1, 1, 0, 0, 0, 0);
        AdConfig.setDefaultAds(activity, "goto_music_player", "fb", "YOUR_FB_PLACEMENT_ID_4", 2, 1, 0, 0, 0, 0);

        // Applied after the placement defaults and before the listener and the first load request.
        confignow(activity);

        AdConfig.setAdListener(new AdsListener() {
        @Override
        public void onLoaded(String adsPlacement) {
            try {
                // Each callback catches everything, covering a null dialog before any load has
                // started and a dialog whose window is already gone.
                progressDialog.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }

        @Override
        public void onError(String adsPlacement, String string) {
            try {
                progressDialog.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }

        @Override
        public void onDismissed(String adsPlacement) {
            try {
                progressDialog.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
           });

        loadAndShowAds("default",activity);
    }

    public static void loadAndShowAds(String key,Activity activity){
        try{
           progressDialog = ProgressDialog.show(activity, "", "");
            // Cancelable, so the user can close it with back if no callback ever arrives.
            progressDialog.setCancelable(true);
            AdConfig.loadAndShowAds(key,activity);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}

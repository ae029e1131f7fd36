/*
 * Opens the five-star rating dialog: when leaving the main screen only until the app is rated,
 * from Settings every time.
 */
package com.lanrilor.bassbooster.visualizer.librate.rateappv1;

import android.app.Activity;

import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;

public class RateApp {

    /**
     * Back on the main screen: once rated ("rated", set by RateFiveStar) the activity just
     * finishes; otherwise the dialog asks first and finishes the activity when it closes.
     */
    public static void đánhgiácóluwu(Activity activity) {
        if (SharedPreferencesUtil.isTagEnable(activity, "rated", false)) {
            activity.finish();
        } else {
            new RateFiveStar(activity).show();
        }
    }

    public static void đánhgiákhônglưu(Activity activity) {
        new RateFiveStar(activity).show();
    }
}

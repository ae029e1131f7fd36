/*
 * Sends one analytics event named volume_booster, with the given action text under action_name,
 * through the FirebaseAnalytics instance for the supplied context.
 */
package com.normedor.bassbooster.booster.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Tracking {
    public static void logString(Context activity, String action) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("action_name", action);
        mFirebaseAnalytics.logEvent("volume_booster", bundle);
    }
}

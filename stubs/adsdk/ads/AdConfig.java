/* Stand-in for the adsdk ad SDK's AdConfig: shows no ad; each request is reported to the listener as an error. */
package adsdk.ads;

import android.app.Activity;

public class AdConfig {
    private static AdsListener adListener;

    public static void setAdListener(AdsListener listener) {
        adListener = listener;
    }

    public static void loadAndShowAds(String placement, Activity activity) {
        if (adListener != null) {
            adListener.onError(placement, "no ad");
        }
    }
}

/* Stand-in for the a.a ad SDK's AdConfig: shows no ad. */
package a.a;

import android.app.Activity;

public class AdConfig {
    public static void loadAndShowAds(String placement, Activity activity) {
    }
}

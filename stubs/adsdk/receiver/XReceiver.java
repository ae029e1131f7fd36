/* Stand-in for the adsdk ad SDK's XReceiver: shows no ad, so it registers nothing. */
package adsdk.receiver;

import android.content.Context;

public class XReceiver {
    public static void start(Context context) {
    }
}

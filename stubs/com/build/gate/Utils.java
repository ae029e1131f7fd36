/* Stand-in for the ad SDK's com.build.gate Utils: shows no ad, so no placement has an id (null). */
package com.build.gate;

import android.content.Context;

public class Utils {
    public static String getID(Context context, String name) {
        return null;
    }
}

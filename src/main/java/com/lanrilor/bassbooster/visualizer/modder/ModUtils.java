/*
 * Looks up the app's view ids by name.
 */
package com.lanrilor.bassbooster.visualizer.modder;

import android.content.Context;

public class ModUtils {

    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}

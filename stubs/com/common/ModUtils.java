/* Stand-in for com.common's ModUtils (a library that is not served): ids of the app's own resources, found by name. */
package com.common;

import android.content.Context;

public class ModUtils {
    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getIdColor(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}

/* Stand-in for the tracking SDK's Xyabdf: tracks nothing. */
package com.google.android.t.m;

import android.app.Activity;

public class Xyabdf {
    public static void keyHashFB(Activity activity) {
    }

    public static void ee() {
    }
}

/* Stand-in for com.common's MyCenter (a library that is not served): holds the one Visualizer of the output mix that the player screen and its effects share, and the centre bitmap RadialBars may draw. */
package com.common;

import android.graphics.Bitmap;
import android.media.audiofx.Visualizer;

public class MyCenter {
    public static Visualizer visualizer;
    public static Bitmap bitmap;

    /**
     * Creates the shared Visualizer once; when the device refuses it (no RECORD_AUDIO, no audio
     * engine) visualizer stays null and the visualizer view draws nothing.
     */
    public static void start() {
        if (visualizer != null) {
            return;
        }
        try {
            // Session 0 is the output mix; a new Visualizer is disabled, the only state in which
            // its capture size can be set. 1024 is the top of Android's range (getCaptureSizeRange,
            // which Robolectric cannot answer).
            visualizer = new Visualizer(0);
            visualizer.setCaptureSize(1024);
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (visualizer != null) {
                visualizer.release();
            }
            visualizer = null;
        }
    }
}

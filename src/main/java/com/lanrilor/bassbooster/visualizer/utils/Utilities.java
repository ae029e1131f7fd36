/*
 * Time and frequency text of the player and equalizer screens, and the conversions between a
 * seek bar's 0..100 progress and a position in milliseconds.
 */
package com.lanrilor.bassbooster.visualizer.utils;

import java.util.Locale;

public class Utilities {

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / (60 * 60 * 1000);
        long minutes = (milliseconds % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (milliseconds % (60 * 1000)) / 1000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Position in milliseconds of a progress of 0..100 in a track of totalDuration milliseconds.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    /**
     * 0..100: how far currentDuration is into totalDuration.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Label of a band centre frequency given in Hz: "60Hz", "910Hz", "14kHz", "3.6kHz".
     */
    public static String changerTitleNumberHZ(int hz) {
        if (hz < 1000) {
            return hz + "Hz";
        }
        if (hz % 1000 == 0) {
            return (hz / 1000) + "kHz";
        }
        return String.format(Locale.US, "%.1fkHz", hz / 1000f);
    }
}

/*
 * Static helpers that show warning dialogs about faulty device audio, test the device
 * manufacturer, open a help link, and keep a shown flag in App.preferences. The manufacturer
 * warning checks that flag, which only its Got it button sets, so it reappears on later calls
 * until it is acknowledged or forced.
 */
package iplay.visualplayer.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import iplay.visualplayer.App;

import java.util.Locale;

public class WarningDialogs {
    /**
     * Shows unconditionally: no flag is read or written, so every call displays it again.
     */
    public static void showBugWarning(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Warning");
        builder.setMessage("It looks like your device's operating system contains bug in its audio layer, which prevents this app from visualizing your music.\n\nSorry for the inconvenience!");
        builder.setPositiveButton("More info", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openHelpLink(context);
            }
        });
        builder.setNegativeButton("Ignore", null);
        builder.show();
    }

    public static void showSamsungWarning(Context context, boolean force) {
        if (force || !isWarningShown()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Warning");
            builder.setMessage("It looks like your device is Samsung.\n" +
                    "Many of their devices contain bug in their audio system, which " +
                    "prevents this app from working properly. If you experience any problems, please check the Help-FAQ section of the app.\n\n" +
                    "Sorry for the inconvenience!");

            builder.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setWarningShown(true);
                }
            });

            // Later, or dismissing without a button, leaves the flag unset, so the warning returns
            // on the next unforced call.
            builder.setNeutralButton("Later", null);
            builder.show();
        }
    }

    public static void setWarningShown(boolean warningShown) {
        App.preferences.edit().putBoolean("iplay.visualplayer.KEY_BLACKLIST_WARNING_SHOWN", warningShown).apply();
    }

    public static boolean isSamsungDevice() {
        if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung")) {
            return true;
        }
        return false;
    }

    public static void openHelpLink(Context context) {
        context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("")));
    }

    /**
     * Stays false until setWarningShown(true) has run, because a missing key defaults to false.
     */
    public static boolean isWarningShown() {
        return App.preferences.getBoolean("iplay.visualplayer.KEY_BLACKLIST_WARNING_SHOWN", false);
    }
}

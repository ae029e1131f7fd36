/*
 * Decides on each call whether to ask the user for a rating, using a private preferences file that
 * holds a launch counter, the time the prompt was last due and a never-again flag.
 * maybeShowRatePrompt is meant to run once per launch. It counts the call, and once there have
 * been ten or more calls and at least a day has passed since the stored time, it shows the dialog
 * built by showRateDialog, unless a button has set the flag.
 */
package iplay.visualplayer.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class AppRater {
    public static void maybeShowRatePrompt(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("iplay.visualplayer.PREFS_APPRATE", Context.MODE_PRIVATE);

        // The count is stored before any check, so every call counts, including the one that shows
        // the dialog.
        int launches = preferences.getInt("iplay.visualplayer.KEY_LAUNCHES", 0) + 1;
        preferences.edit().putInt("iplay.visualplayer.KEY_LAUNCHES", launches).apply();

        // If its the first time we launch application
        if (launches == 1) {
            preferences.edit().putLong("iplay.visualplayer.KEY_LAST_SHOW", System.currentTimeMillis()).apply();
        }

        // If the key is absent, the fallback of now gives zero days. Example: 36 hours since the
        // stored time gives 1.5 days.
        long lastShown = preferences.getLong("iplay.visualplayer.KEY_LAST_SHOW", System.currentTimeMillis());
        float daysPassedLastShown = (System.currentTimeMillis() - lastShown) / 1000.0f / 60.0f / 60.0f / 24.0f;

        if (launches >= 10 && daysPassedLastShown >= 1.0f) {
            boolean never = preferences.getBoolean("iplay.visualplayer.KEY_DONT_SHOW_AGAIN", false);
            if (!never) {
                showRateDialog(context);
            }
        }
    }

    private static void showRateDialog(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("iplay.visualplayer.PREFS_APPRATE", Context.MODE_PRIVATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rate This App")
                .setMessage("If you enjoy this app, please take a moment to rate it. It won't take more than a minute. Thanks!");

        builder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Rate Now and Never both set the flag, so the prompt stops for good; only Later
                // keeps it alive.
                preferences.edit().putBoolean("iplay.visualplayer.KEY_DONT_SHOW_AGAIN", true).apply();
                context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(" ")));
            }
        });

        builder.setNegativeButton("Never", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                preferences.edit().putBoolean("iplay.visualplayer.KEY_DONT_SHOW_AGAIN", true).apply();
            }
        });

        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Later restarts the one-day wait. The launch count is already ten or more, so the
                // prompt comes back on the first call a day later.
                preferences.edit().putLong("iplay.visualplayer.KEY_LAST_SHOW", System.currentTimeMillis()).apply();
            }
        });
        builder.show();
    }
}

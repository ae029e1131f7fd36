/*
 * Keeps a set of one-off announcement dialogs keyed by integer id, built once per Context. Each
 * one is shown at most once unless forced, and the ids already shown are recorded in a private
 * preferences file.
 */
package iplay.visualplayer.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.lanrilor.bassbooster.visualizer.R;

import java.util.HashMap;
import java.util.Map;

public class NewsDialogs {
    private static NewsDialogs instance;
    private static Context context;
    private Map<Integer, AlertDialog> dialogs = new HashMap<>();

    private NewsDialogs(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setView(inflater.inflate(R.layout.booster_home, null));
        builder.setPositiveButton("Ok", null);
        dialogs.put(22, builder.create());
    }

    public static NewsDialogs getInstance(Context context) {
        // A call with a different Context builds a new instance and discards the dialogs made for
        // the old one.
        if (instance == null || NewsDialogs.context != context) {
            instance = new NewsDialogs(context);
        }
        return instance;
    }

    public boolean hasDialog(int id) {
        return dialogs.containsKey(id);
    }

    public boolean showDialog(int id, boolean force) {
        boolean result = false;
        SharedPreferences preferences = context.getSharedPreferences("iplay.visualplayer.PREFSKEY_PLAYER", Context.MODE_PRIVATE);
        // An unknown id returns false without touching preferences. For id 22, the flag key ends
        // in NEWS_SHOWN_22.
        if (hasDialog(id) && (force || !preferences.getBoolean("iplay.visualplayer.NEWS_SHOWN_" + id, false))) {
            dialogs.get(id).show();
            // A forced showing also sets the flag, so a later showDialogOnce for the same id shows
            // nothing.
            preferences.edit().putBoolean("iplay.visualplayer.NEWS_SHOWN_" + id, true).apply();
            result = true;
        }
        return result;
    }

    public boolean showDialogOnce(int id) {
        return showDialog(id, false);
    }
}

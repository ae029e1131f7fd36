/*
 * Loads every playlist id and name from MediaStore, sorted by name case-insensitively, and
 * publishes them with App.setPlaylists. The songs of each playlist are filled separately by
 * PlaylistMembersLoader.
 */
package iplay.visualplayer.loaders;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import iplay.visualplayer.App;
import iplay.visualplayer.models.Playlist;

import java.util.ArrayList;

public class PlaylistLoader extends BaseMediaLoader {
    public PlaylistLoader(Context context) {
        this.context = context;
    }

    public void onDataLoaded(Loader<Cursor> loader, Cursor data) {
        ArrayList<Playlist> playlists = new ArrayList();
        while (data != null && data.moveToNext()) {
            // Columns come in projection order, _id then name; a Playlist equal to one already
            // added is skipped.
            addIfAbsent(new Playlist(data.getLong(0), data.getString(1)), playlists);
        }
        App.setPlaylists(playlists);
        super.onDataLoaded(loader, data);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this.context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_id", "name"}, null, null, "name COLLATE NOCASE ASC");
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

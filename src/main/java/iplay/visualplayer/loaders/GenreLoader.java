/*
 * Loads every genre id and name from MediaStore, sorted by name case-insensitively, and publishes
 * them with App.setGenres. Members are not read here; GenreMembersLoader fills each genre's songs
 * later.
 */
package iplay.visualplayer.loaders;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import iplay.visualplayer.App;
import iplay.visualplayer.models.Genre;

import java.util.ArrayList;

public class GenreLoader extends BaseMediaLoader {
    public GenreLoader(Context context) {
        this.context = context;
    }

    public void onDataLoaded(Loader<Cursor> loader, Cursor data) {
        ArrayList<Genre> genres = new ArrayList();
        while (data != null && data.moveToNext()) {
            // A Genre equal to one already in the list is skipped, so the first matching row wins.
            addIfAbsent(new Genre(data.getLong(0), data.getString(1)), genres);
        }
        App.setGenres(genres);
        super.onDataLoaded(loader, data);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this.context, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{"_id", "name"}, null, null, "name COLLATE NOCASE ASC");
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

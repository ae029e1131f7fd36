/*
 * Queries MediaStore for artist names, sorted case-insensitively, and publishes them as a list of
 * Artist objects. Other loaders then resolve their rows against this list. Afterwards it defers to
 * the base class to fire the loaded listener.
 */
package iplay.visualplayer.loaders;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import iplay.visualplayer.App;
import iplay.visualplayer.models.Artist;

import java.util.ArrayList;

public class ArtistLoader extends BaseMediaLoader {
    public ArtistLoader(Context context) {
        this.context = context;
    }

    public void onDataLoaded(Loader<Cursor> loader, Cursor data) {
        ArrayList<Artist> artists = new ArrayList();
        while (data != null && data.moveToNext()) {
            // Only one column is projected, so the name is at index 0; an Artist equal to one
            // already listed is not added again.
            addIfAbsent(new Artist(data.getString(0)), artists);
        }
        // Artists are stored under setArtists; AlbumLoader and SongLoader read them back with
        // getArtists.
        App.setArtists(artists);
        super.onDataLoaded(loader, data);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this.context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"artist"}, null, null, "artist COLLATE NOCASE ASC");
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

/*
 * Queries MediaStore for albums and turns each row into an Album linked to a shared Artist, then
 * publishes the list through App.setAlbums. onCreateLoader fixes the column order, and
 * onDataLoaded reads columns by index in that order: id, album, album_art, artist, numsongs. Each
 * album is recorded both in the new list and in its artist's own albums. Control then passes to
 * the base class, which notifies any loaded listener.
 */
package iplay.visualplayer.loaders;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import iplay.visualplayer.App;
import iplay.visualplayer.models.Album;
import iplay.visualplayer.models.Artist;

import java.util.ArrayList;

public class AlbumLoader extends BaseMediaLoader {
    public AlbumLoader(Context context) {
        this.context = context;
    }

    public void onDataLoaded(Loader<Cursor> loader, Cursor data) {
        ArrayList<Album> albums = new ArrayList();
        while (data != null && data.moveToNext()) {
            // The artist is looked up in App.getArtists(); ArtistLoader stores its artist list
            // there, so this depends on that loader having run first.
            Artist artist = findOrSelf(new Artist(data.getString(3)), App.getArtists());
            ArrayList<Artist> artistList = new ArrayList();
            artistList.add(artist);
            String artwork = data.getString(2);
            Uri albumArtwork = null;
            if (artwork != null) {
                // album_art holds a bare file path, so it is prefixed to form a file URI; a null
                // path leaves the artwork null.
                albumArtwork = Uri.parse("file://" + artwork);
            }
            Album album = new Album(data.getLong(0), data.getString(1), albumArtwork, artistList, data.getInt(4));
            // The same Album instance goes into both lists, and one equal to an entry already
            // present is skipped.
            addIfAbsent(album, albums);
            addIfAbsent(album, artist.albums);
        }
        // The album list is stored under setAlbums; SongLoader reads it back with getAlbums.
        App.setAlbums(albums);
        super.onDataLoaded(loader, data);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this.context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album", "album_art", "artist", "numsongs"}, null, null, "album COLLATE NOCASE ASC");
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

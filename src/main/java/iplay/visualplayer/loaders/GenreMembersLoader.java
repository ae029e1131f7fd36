/*
 * Fills one genre's song list from MediaStore's member table for the given genre id, resolving
 * each audio id against the shared song list. When the load ends, the genre is dropped from
 * App.getGenres() if it has no songs or a blank name. Both shared lists must already be loaded.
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
import iplay.visualplayer.models.Song;

public class GenreMembersLoader extends BaseMediaLoader {
    long genreId;

    public GenreMembersLoader(Context context, long genreId) {
        this.context = context;
        this.genreId = genreId;
    }

    public void onDataLoaded(Loader<Cursor> loader, Cursor data) {
        // An id missing from the shared list yields a detached Genre with an empty name; the
        // blank-name check below then applies, and remove does nothing because that object is not
        // in the list.
        Genre genre = findOrSelf(new Genre(this.genreId, ""), App.getGenres());
        if (data != null) {
            while (data.moveToNext()) {
                // Each member row holds only an audio id; a matching Song from App.getSongs() is
                // reused, or a bare Song holding only that id when none matches.
                Song song = findOrSelf(new Song(data.getLong(0)), App.getSongs());
                addIfAbsent(genre, song.artistList);
                addIfAbsent(song, genre.songs);
            }
        }
        // A genre with no member rows or a whitespace-only name is removed from the shared genre
        // list.
        if (genre.songs.isEmpty() || genre.name.trim().isEmpty()) {
            App.getGenres().remove(genre);
        }
        super.onDataLoaded(loader, data);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this.context, MediaStore.Audio.Genres.Members.getContentUri("external", this.genreId), new String[]{"audio_id"}, null, null, null);
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

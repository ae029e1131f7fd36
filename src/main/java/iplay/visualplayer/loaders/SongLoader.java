/*
 * Queries MediaStore for every audio file, sorted by title case-insensitively, and builds a Song
 * for each row. Every Song is wired to the shared Artist and Album objects made by the artist and
 * album loaders, so those lists must exist first. Each song is added to its album and to the
 * artist's allSongs album, if the artist has one. The list is published with App.setList before
 * the base class notifies the listener. Columns are read by index in the order set by
 * onCreateLoader.
 */
package iplay.visualplayer.loaders;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;

import iplay.visualplayer.App;
import iplay.visualplayer.models.Album;
import iplay.visualplayer.models.Artist;
import iplay.visualplayer.models.FormattedTime;
import iplay.visualplayer.models.Song;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SongLoader extends BaseMediaLoader {
    public SongLoader(Context context) {
        this.context = context;
    }

    public void onDataLoaded(Loader<Cursor> loader, Cursor data) {
        ArrayList<Song> songs = new ArrayList();
        while (data != null && data.moveToNext()) {
            // Artists come from getArtists and albums from getAlbums, matching how ArtistLoader
            // and AlbumLoader store them.
            Artist artist = findOrSelf(new Artist(data.getString(1)), App.getArtists());
            // Albums match on the album_id column; with no match, a detached Album with null
            // artists and zero songs is used.
            Album album = findOrSelf(new Album(data.getLong(6), data.getString(7), null, null, 0), App.getAlbums());
            // A detached Album has a null artist list, so this guard and the next keep it from
            // being linked to artists.
            if (!(artist.isUnknown() || album.artists == null)) {
                addIfAbsent(artist, album.artists);
            }
            if (!(artist.albums == null || album.artists == null)) {
                addIfAbsent(album, artist.albums);
            }
            FormattedTime formattedTime;
            try {
                // Duration is read as text; a missing or non-numeric value throws
                // NumberFormatException and falls back to FormattedTime(-1).
                formattedTime = new FormattedTime(Integer.parseInt(data.getString(5)));
            } catch (NumberFormatException e) {
                formattedTime = new FormattedTime(-1);
            }
            Song song = new Song(data.getLong(0), data.getString(2), artist, formattedTime, data.getString(3));
            song.album = album;
            song.trackNumber = data.getInt(8);
            song.albumName = data.getString(10);
            song.artistName = Formatter.formatFileSize(this.context, data.getLong(9));
            // date_modified is stored in seconds, so it is multiplied by 1000 to give the
            // milliseconds Date takes before it is formatted as day, month and year.
            song.genre = new SimpleDateFormat("dd. MM. yyyy").format(new Date(data.getLong(11) * 1000));
            album.addSong(song);
            // If the artist's first album is flagged allSongs, each of that artist's songs is also
            // added there.
            if (!(artist.albums == null || artist.albums.isEmpty()) && ((Album) artist.albums.get(0)).allSongs) {
                ((Album) artist.albums.get(0)).addSong(song);
            }
            addIfAbsent(song, songs);
        }
        App.setList(songs);
        super.onDataLoaded(loader, data);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Projection indices: 0 _id, 1 artist, 2 title, 3 _data, 4 _display_name, 5 duration, 6
        // album_id, 7 album, 8 track, 9 _size, 10 mime_type, 11 date_modified.
        return new CursorLoader(this.context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist", "title", "_data", "_display_name", "duration", "album_id", "album", "track", "_size", "mime_type", "date_modified"}, null, null, "title COLLATE NOCASE ASC");
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

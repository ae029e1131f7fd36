/*
 * Reads the device's music from MediaStore: the songs as SongStruct, and an album's cover Uri.
 */
package com.lanrilor.bassbooster.visualizer.query;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanrilor.bassbooster.visualizer.object.SongStruct;

import java.util.ArrayList;

/**
 * Runs one MediaStore query to build the song list, and builds an album's cover Uri by appending
 * its id to a fixed base; nothing is kept between calls.
 */
public class ImusicQueryFromMediaStore {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Every song of the external storage that MediaStore marks as music, sorted by title.
     */
    public static ArrayList<SongStruct> getAllListSong(Context context) {
        ArrayList<SongStruct> songs = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA};
        // The "0" argument fills the placeholder, so a row passes when IS_MUSIC has any value
        // other than 0.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.TITLE + " ASC");
        // A content query can return null; the caller then gets an empty list, never null.
        if (cursor == null) {
            return songs;
        }
        try {
            while (cursor.moveToNext()) {
                SongStruct song = new SongStruct();
                // Column indexes follow the projection's order, from 0 for _ID to 6 for DATA, so
                // reordering the projection means changing these.
                song.setIdSong(cursor.getLong(0));
                song.setIdAbum(cursor.getLong(1));
                song.setNameSong(cursor.getString(2));
                song.setNameArtist(cursor.getString(3));
                song.setAlbum(cursor.getString(4));
                song.setDurationSong(cursor.getLong(5));
                song.setSongpath(cursor.getString(6));
                songs.add(song);
            }
        } finally {
            // The finally closes the cursor even when a getter throws partway through.
            cursor.close();
        }
        return songs;
    }

    public static Uri getAlbumartURI(Context context, Long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }
}

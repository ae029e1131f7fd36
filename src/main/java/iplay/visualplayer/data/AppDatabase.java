/*
 * SQLite store that keeps the favourite songs (App's queue) and the current song list across
 * starts, each as MediaStore audio ids.
 */
package iplay.visualplayer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import iplay.visualplayer.App;
import iplay.visualplayer.models.Song;

import java.util.ArrayList;

public class AppDatabase extends SQLiteOpenHelper {

    public AppDatabase(Context context) {
        // This is version 1 of library.db, and because onUpgrade does nothing, raising the number
        // leaves the old tables as they are.
        super(context, "library.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // song_id as the primary key holds each song once, and insertFavourite ignores repeats.
        db.execSQL("CREATE TABLE favourites (song_id INTEGER PRIMARY KEY)");
        // position is the index in App's list, so ordering by it rebuilds that order; a song may
        // sit at several positions.
        db.execSQL("CREATE TABLE current_songs (position INTEGER PRIMARY KEY, song_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Replaces the stored favourites with App's queue.
    public void saveFavourites() {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts commit together: if one throws, endTransaction runs without
        // setTransactionSuccessful, the work rolls back, and the old rows stay.
        db.beginTransaction();
        try {
            db.delete("favourites", null, null);
            for (Song song : App.getQueue()) {
                insertFavourite(db, song);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addFavourite(Song song) {
        // A song that is already stored changes nothing, because insertFavourite uses
        // CONFLICT_IGNORE.
        insertFavourite(getWritableDatabase(), song);
    }

    public void removeFavourite(Song song) {
        // An id that isn't stored deletes no row.
        getWritableDatabase().delete("favourites", "song_id = ?", new String[]{String.valueOf(song.id)});
    }

    // Replaces the stored current list with App's songs, in their order.
    public void saveCurrentSongs() {
        ArrayList<Song> songs = App.getAllSongs();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("current_songs", null, null);
            // The index becomes the position, e.g. the third song is stored at position 2.
            for (int i = 0; i < songs.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("position", i);
                values.put("song_id", songs.get(i).id);
                db.insert("current_songs", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insertFavourite(SQLiteDatabase db, Song song) {
        ContentValues values = new ContentValues();
        values.put("song_id", song.id);
        // CONFLICT_IGNORE skips a song_id already present, so a queue holding the same song twice
        // saves one row.
        db.insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}

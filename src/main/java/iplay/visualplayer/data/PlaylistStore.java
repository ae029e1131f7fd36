/*
 * Creates, renames and deletes playlists in the device's MediaStore.
 */
package iplay.visualplayer.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import iplay.visualplayer.models.Playlist;

public class PlaylistStore {

    // Returns the id MediaStore gives the new playlist.
    public static long createPlaylist(Context context, Playlist playlist) {
        // MediaStore dates are in seconds, so milliseconds are divided by 1000, and both dates get
        // the same value.
        long now = System.currentTimeMillis() / 1000;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, playlist.name);
        values.put(MediaStore.Audio.Playlists.DATE_ADDED, now);
        values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, now);
        // The insert returns the new row's Uri, and parseId reads the id from its last segment.
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    /**
     * Only the stored name and the modification date change; the Playlist object keeps its old
     * name.
     */
    public static void renamePlaylist(Context context, Playlist playlist, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // Rows are matched by the playlist's id alone, and its name plays no part.
        context.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
                MediaStore.Audio.Playlists._ID + " = ?", new String[]{String.valueOf(playlist.id)});
    }

    public static void deletePlaylist(Context context, Playlist playlist) {
        // As in renamePlaylist, only the id picks the row to delete.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + " = ?", new String[]{String.valueOf(playlist.id)});
    }
}

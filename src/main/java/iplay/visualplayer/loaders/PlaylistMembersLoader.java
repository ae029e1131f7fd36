/*
 * Reads the member rows of one playlist in play order and appends the matching shared Song objects
 * to that playlist's song list. It relies on App.getPlaylists() and App.getSongs() having been
 * filled first, and publishes nothing new.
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
import iplay.visualplayer.models.Song;

public class PlaylistMembersLoader extends BaseMediaLoader {
    long playlistId;

    public PlaylistMembersLoader(Context context, long playlistId) {
        this.context = context;
        this.playlistId = playlistId;
    }

    public void onDataLoaded(Loader<Cursor> loader, Cursor data) {
        // When the id is not in the shared list, songs go into a detached Playlist that only this
        // method holds.
        Playlist playlist = findOrSelf(new Playlist(this.playlistId, null), App.getPlaylists());
        while (data != null && data.moveToNext()) {
            addIfAbsent(findOrSelf(new Song(data.getLong(0)), App.getSongs()), playlist.songs);
        }
        super.onDataLoaded(loader, data);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows arrive sorted by play_order and addIfAbsent appends, so playlist.songs follows
        // playback order; a song listed twice keeps only its first position.
        return new CursorLoader(this.context, MediaStore.Audio.Playlists.Members.getContentUri("external", this.playlistId), new String[]{"audio_id"}, null, null, "play_order ASC");
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

/*
 * Told when a playlist's songs change; each listener carries the name it was made with.
 */
package iplay.visualplayer.listeners;

import iplay.visualplayer.models.Playlist;
import iplay.visualplayer.models.Song;

public abstract class PlaylistChangeListener {
    public final String name;

    public PlaylistChangeListener(String name) {
        this.name = name;
    }

    public abstract void onPlaylistChanged(Playlist playlist, Song song, int changeType);
}

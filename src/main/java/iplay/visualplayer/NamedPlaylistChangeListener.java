/*
 * A PlaylistChangeListener that hands its name to the superclass and takes no action when a
 * playlist changes.
 */
package iplay.visualplayer;

import iplay.visualplayer.listeners.PlaylistChangeListener;
import iplay.visualplayer.models.Playlist;
import iplay.visualplayer.models.Song;

final class NamedPlaylistChangeListener extends PlaylistChangeListener {
    NamedPlaylistChangeListener(String name) {
        super(name);
    }

    @Override
    public void onPlaylistChanged(Playlist playlist, Song song, int index) {
    }
}

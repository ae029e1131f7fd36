/*
 * Runs the media loaders one after another when it fires: albums, then songs, then playlists. Each
 * next loader is started from the previous loader's completion listener. Every listener is
 * installed before loadCursor starts its loader. Once playlists finish, a PlaylistMembersStep
 * takes over with the same context, genre loader and loaded flag.
 */
package iplay.visualplayer;

import android.content.Context;

import iplay.visualplayer.listeners.OnLoadedListener;
import iplay.visualplayer.loaders.AlbumLoader;
import iplay.visualplayer.loaders.GenreLoader;
import iplay.visualplayer.loaders.PlaylistLoader;
import iplay.visualplayer.loaders.SongLoader;

import java.util.concurrent.atomic.AtomicBoolean;

final class LibraryLoadChain implements OnLoadedListener {
    final Context context;
    /**
     * Shared completion flag; it is only passed on here, and PlaylistMembersStep sets it.
     */
    final AtomicBoolean loaded;
    final AlbumLoader albumLoader;
    final PlaylistLoader playlistLoader;
    final SongLoader songLoader;
    final GenreLoader genreLoader;

    LibraryLoadChain(
                     AlbumLoader albumLoader,
                SongLoader songLoader,
                PlaylistLoader playlistLoader,
                Context context,
                GenreLoader genreLoader,
                     AtomicBoolean loaded) {
        this.albumLoader = albumLoader;
        this.songLoader = songLoader;
        this.playlistLoader = playlistLoader;
        this.context = context;
        this.genreLoader = genreLoader;
        this.loaded = loaded;
    }

    @Override
    public void onLoaded() {
        // The listener is attached before loading begins, so the completion callback is in place
        // for the album result.
        this.albumLoader.setOnLoadedListener(new OnLoadedListener() {
            @Override
            public void onLoaded() {
                songLoader.setOnLoadedListener(new OnLoadedListener() {
                    @Override
                    public void onLoaded() {
                        playlistLoader.setOnLoadedListener(new PlaylistMembersStep(context, genreLoader, loaded));
                        App.loadCursor(playlistLoader);
                    }
                });
                App.loadCursor(songLoader);
            }
        });
        App.loadCursor(this.albumLoader);
    }
}

/*
 * Continues library loading after playlists: it starts one members loader per playlist all at
 * once, then loads genres. After genres, it loads each genre's members strictly one after another
 * through a chain of listeners. With no genres, the shared loaded flag is set as soon as the genre
 * load completes.
 */
package iplay.visualplayer;

import android.content.Context;

import iplay.visualplayer.listeners.OnLoadedListener;
import iplay.visualplayer.loaders.GenreLoader;
import iplay.visualplayer.loaders.GenreMembersLoader;
import iplay.visualplayer.loaders.PlaylistMembersLoader;

import java.util.concurrent.atomic.AtomicBoolean;

class PlaylistMembersStep implements OnLoadedListener {
    final Context context;
    final GenreLoader genreLoader;
    final AtomicBoolean loaded;

    PlaylistMembersStep(
                        Context context,
                        GenreLoader genreLoader,
                        AtomicBoolean loaded) {
        this.context = context;
        this.genreLoader = genreLoader;
        this.loaded = loaded;
    }

    @Override
    public void onLoaded() {
        // Playlist member loads are started together without waiting for each other; App.playlists
        // must already be filled.
        for (int i = 0; i < App.playlists.size(); i++) {
            App.loadCursor(new PlaylistMembersLoader(this.context, App.playlists.get(i).id));
        }
        this.genreLoader.setOnLoadedListener(new OnLoadedListener() {

            @Override
            public void onLoaded() {
                // With no genres the chain is skipped and loaded is set directly below.
                if (!App.genres.isEmpty()) {
                    int index = 0;
                    GenreMembersLoader firstLoader = new GenreMembersLoader(context, App.genres.get(0).id);
                    GenreMembersLoader currentLoader = firstLoader;
                    // With one genre nothing follows the first loader; with more, the loop below
                    // replaces this listener.
                    firstLoader.setOnLoadedListener(new OnLoadedListener() {
                        @Override
                        public void onLoaded() {
                            loaded.set(true);
                        }
                    });
                    // Links each loader to the next. With genres g0, g1 and g2: g0's listener
                    // starts g1, and g1's listener is a GenreMembersStep wrapping g2. With two
                    // genres, g0's listener is replaced by a GenreMembersStep wrapping g1.
                    while (true) {
                        index++;
                        if (index >= App.genres.size()) {
                            break;
                        }
                        GenreMembersLoader nextLoader = new GenreMembersLoader(context, App.genres.get(index).id);
                        if (index + 1 < App.genres.size()) {
                            currentLoader.setOnLoadedListener(new OnLoadedListener() {
                                @Override
                                public void onLoaded() {
                                    // nextLoader is declared inside the loop, so each listener
                                    // captures its own loader.
                                    App.loadCursor(nextLoader);
                                }
                            });
                            currentLoader = nextLoader;
                        } else {
                            // Here this is the anonymous genre listener, not the enclosing
                            // PlaylistMembersStep.
                            currentLoader.setOnLoadedListener(new GenreMembersStep(this, nextLoader));
                        }
                    }
                    // The whole chain is wired before the first load starts.
                    App.loadCursor(firstLoader);
                    return;
                }
                loaded.set(true);
            }
        });
        App.loadCursor(this.genreLoader);
    }
}

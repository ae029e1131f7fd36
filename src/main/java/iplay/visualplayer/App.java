/*
 * Keeps the player's library and playback state in static fields shared across the process: the
 * full song list, the current song list, albums, artists, genres and playlists, plus a queue
 * backed by favourites, a play history and a shuffle pool. Queue and song-list changes are written
 * through libraryStore first and then reported to changeListener. Playlist edits go through
 * PlaylistStore first, then the in-memory list, then an optional adapter. loadCursor runs a
 * BaseMediaLoader and hands the cursor back to that same loader, and notifyReady marks loading as
 * done. libraryStore, songs, albums and playlists start null and must be set before the methods
 * that read them.
 */
package iplay.visualplayer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.adapters.PlaylistAdapter;
import iplay.visualplayer.data.AppDatabase;
import iplay.visualplayer.data.PlaylistStore;
import iplay.visualplayer.listeners.CompletionCallback;
import iplay.visualplayer.listeners.OnLoadedListener;
import iplay.visualplayer.listeners.PlaylistChangeListener;
import iplay.visualplayer.listeners.StateListener;
import iplay.visualplayer.loaders.BaseMediaLoader;
import iplay.visualplayer.models.Album;
import iplay.visualplayer.models.Artist;
import iplay.visualplayer.models.Genre;
import iplay.visualplayer.models.Playlist;
import iplay.visualplayer.models.Song;
import iplay.visualplayer.services.PlayerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class App extends Application {

    /**
     * Assigned in onCreate, so it is null before the framework has called that method.
     */
    public static SharedPreferences preferences;
    public static String appVersion = "0.0.0";
    public static int defaultIndex = -1;
    public static boolean 正在添加播放列表歌曲 = false;
    public static boolean 暂停 = false;
    public static boolean ready = false;
    public static Bitmap backgroundBitmap;

    public static boolean initialized;

    /**
     * setQueue, addToQueue, removeFromQueue and setAllSongs dereference this without a null check,
     * so it must be assigned before any of them runs.
     */
    public static AppDatabase libraryStore = null;
    public static Intent serviceIntent;

    private static StateListener stateListener;
    /**
     * Called by notifyReady when it is non-null.
     */
    private static OnLoadedListener playbackListener;
    /**
     * Notified after every setQueue, addToQueue and removeFromQueue call when it is non-null.
     */
    private static CompletionCallback changeListener;
    /**
     * Set by setLibraryListener.
     */
    private static StateListener playlistListener;
    private static ArrayList<PlaylistChangeListener> listeners = new ArrayList();

    /**
     * The list named artists holds Artist objects and the list named albums holds Album objects,
     * and the getters and setters keep that pairing.
     */
    private static ArrayList<Artist> artists = null;
    private static ArrayList<Album> albums = null;
    static ArrayList<Genre> genres = null;
    static ArrayList<Playlist> playlists = null;

    /**
     * Whole library; shuffleQueue is copied from it on setAllSongs and refilled from it when it
     * runs empty.
     */
    private static ArrayList<Song> allSongs = new ArrayList<>();
    /**
     * List that currentIndex, indexOfSong and getCurrentSong refer to; it is null until assigned,
     * and those methods dereference it.
     */
    private static ArrayList<Song> songs = null;

    /**
     * addToHistory suppresses back-to-back repeats of the same object.
     */
    private static ArrayList<Song> history = new ArrayList<>();
    /**
     * addToQueue keeps it free of duplicates and sorted by title, but setQueue installs whatever
     * list it is given as is.
     */
    private static ArrayList<Song> queue = new ArrayList<>();

    public static int eqGraphBackground = R.drawable.eq_graph_bg;
    public static int appBackground = R.drawable.app_background;

    private static ArrayList<Song> shuffleQueue = new ArrayList<>();
    private static Context appContext;
    /**
     * A value of -1 means no current song, and getCurrentSong returns null for any negative value.
     */
    private static int currentIndex = -1;

    public static PlayerService playerService = null;
    public static boolean bound = false;
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public App() {
        // The framework constructs the Application before onCreate, so getContext has a value from
        // that point on.
        appContext = this;
    }

    public static void setVersion(String version) {
    }

    public static void setList(ArrayList list) {
    }

    public static int indexOfSong(Song song) {
        // Relies on Song equality; returns -1 when the song is absent.
        return songs.indexOf(song);
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setCurrentIndexAndPlay(int index, boolean play) {
    }

    public static void setCurrentIndex(int index) {
    }

    public static Album findAlbum(long id) {
        // Negative ids are rejected before the lookup. Otherwise a probe Album carrying only the
        // id is matched through equality, so for id 7 the element equal to new Album(7) is
        // returned, or null if there is none.
        if (id < 0L) {
            return null;
        }
        int index = albums.indexOf(new Album(id));

        if (index < 0) {
            return null;
        }
        return albums.get(index);
    }

    public static boolean addSong(Context ctx, Song s) {
        // Starts playback at the position of s in songs; a song that is not there yields index -1.
        return startService(ctx, indexOfSong(s), true);
    }

    /**
     * Same id-based equality lookup as findAlbum, with a Playlist carrying a null name.
     */
    public static Playlist findPlaylist(long id) {
        if (id < 0L) {
            return null;
        }
        int i = playlists.indexOf(new Playlist(id, null));
        if (i < 0) {
            return null;
        }
        return playlists.get(i);
    }

    public static ArrayList<Song> getSongs() {
        return songs;
    }

    public static void removeSong(Song s) {
        // Passes the position of s in songs, or -1 if it is absent, to setCurrentIndex.
        setCurrentIndex(indexOfSong(s));
    }

    public static void setArtists(ArrayList<Artist> list) {
        artists = list;
    }

    public static void setArtistListener(CompletionCallback callback) {
    }

    public static void setQueue(ArrayList<Song> list) {
        // Stores the given list itself rather than a copy, and does not re-sort it; favourites are
        // saved before the listener is told.
        queue = list;
        libraryStore.saveFavourites();
        if (changeListener != null) {
            changeListener.onComplete();
        }
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void addToQueue(Song s) {
        // Null songs and songs already in the queue are ignored; in both cases nothing is saved
        // and no listener fires.
        if (s == null || queue.contains(s)) {
            return;
        }
        queue.add(s);
        // Re-sorts on every insert so the queue stays in title order; adding "Green" to [Blue,
        // Red] gives [Blue, Green, Red]. String.compareTo is case-sensitive, so uppercase titles
        // sort before lowercase ones.
        Collections.sort(queue, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareSongs((Song) o1, (Song) o2);
            }

            public int compareSongs(Song first, Song second) {
                return first.title.compareTo(second.title);
            }
        });
        // Persists only after the list has been updated, so the listener sees both changes.
        libraryStore.addFavourite(s);
        if (changeListener != null) {
            changeListener.onComplete();
        }
    }

    public static void initLibrary(Context ctx, boolean reload) {
    }

    public static ArrayList<Song> getQueue() {
        return queue;
    }

    public static boolean removeFromQueue(Song s) {
        if (s == null) {
            return false;
        }
        // The favourite is removed from the store and the listener fires even when s was not in
        // the queue; the return value reports only whether the queue held it.
        libraryStore.removeFavourite(s);
        boolean removed = queue.remove(s);
        if (changeListener != null) {
            changeListener.onComplete();
        }
        return removed;
    }

    public static ArrayList<Song> getAllSongs() {
        return allSongs;
    }

    public static void setAlbums(ArrayList<Album> list) {
        albums = list;
    }

    public static void addToHistory(Song s) {
        // Uses reference comparison, so playing A, A records [A] but A, B, A records [A, B, A]. An
        // equal but distinct Song object is also recorded.
        if (history.isEmpty() || history.get(history.size() - 1) != s) {
            history.add(s);
        }
    }

    public static Song getCurrentSong() {
        // Indexes songs, not allSongs; an index at or past the size of songs throws
        // IndexOutOfBoundsException.
        return getCurrentIndex() < 0 ? null : songs.get(getCurrentIndex());
    }

    public static void initPlayer(Context ctx) {
    }

    public static void setGenres(ArrayList<Genre> list) {
        genres = list;
    }

    public static void removeFromShuffle(Song s) {
        // Once the last song has been drawn, the pool is refilled with a fresh shallow copy of
        // allSongs. With 3 songs, three removals empty it and the next state holds all 3 again.
        shuffleQueue.remove(s);
        if (shuffleQueue.isEmpty()) {
            shuffleQueue = (ArrayList) allSongs.clone();
        }
    }

    public static ArrayList<Song> getShuffleQueue() {
        return shuffleQueue;
    }

    public static void setPlaylists(ArrayList<Playlist> list) {
        playlists = list;
    }

    public static ArrayList<Song> getHistory() {
        return history;
    }

    public static int indexOfCurrentSong() {
        // Position in the full library rather than in songs; yields -1 when there is no current
        // song or it is not in allSongs.
        return allSongs.indexOf(getCurrentSong());
    }

    public static void setSongFlag(Song s, boolean flag) {
    }

    public static void addPlaylistSongAt(
            Context context,
            Playlist playlist,
            int index,
            int _id) {
    }

    public static ArrayList<Artist> getArtists() {
        return artists;
    }

    public static ArrayList<Album> getAlbums() {
        return albums;
    }

    public static ArrayList<Genre> getGenres() {
        return genres;
    }

    public static ArrayList<Playlist> getPlaylists() {
        return playlists;
    }

    public static void setAllSongs(ArrayList<Song> songs) {
        // The parameter songs shadows the static field of the same name, so only allSongs and the
        // shuffle pool change here, not the current song list.
        allSongs = songs;
        // The shuffle pool gets its own list, so removeFromShuffle never shrinks allSongs.
        shuffleQueue = (ArrayList) songs.clone();
        libraryStore.saveCurrentSongs();
    }

    public static void setStateListener(StateListener listener) {
    }

    public static void setPlaybackListener(OnLoadedListener listener) {
    }

    public static void addListener(PlaylistChangeListener l) {
    }

    public static void addPlaylistSong(
            Context context,
            Playlist playlist,
            Song song) {
    }

    public static void addPlaylistSongAndSave(
            Context context,
            Playlist playlist,
            Song song,
            boolean save) {
    }

    public static void addPlaylistSongs(
            Context context,
            Playlist playlist,
            ArrayList songs,
            boolean save) {
    }

    static void loadCursor(final BaseMediaLoader mediaLoader) {
        // The loader is created with id 0 and no arguments, and the same id is used when
        // registering the listener.
        Loader<Cursor> l = mediaLoader.onCreateLoader(0, null);
        l.registerListener(0, new Loader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(
                                       Loader loader,
                                       Object data) {
                // Passes the result back to the loader that created it, so each BaseMediaLoader
                // both builds its query and consumes its cursor.
                handleLoadComplete((Loader<Cursor>) loader, (Cursor) data);
            }

            public void handleLoadComplete(Loader<Cursor> loader, Cursor cursor) {
                mediaLoader.onDataLoaded(loader, cursor);
            }
        });
        // Loading starts only after the listener is registered, so the completion callback is in
        // place when the result arrives.
        l.startLoading();
    }

    // Marks the library as loaded and notifies the registered listener
    static void notifyReady() {
        ready = true;
        if (playbackListener != null) {
            playbackListener.onLoaded();
        }
    }

    public static boolean startService(Context ctx, int index, boolean play) {
        return true;
    }

    public static boolean addPlaylist(
                                      final Context ctx,
                                      final Playlist playlist,
                                      PlaylistAdapter adapter) {
        // Duplicates by Playlist equality are refused before anything is written to the store.
        if (getPlaylists().contains(playlist)) {
            return false;
        }
        // The store's id is stored on the playlist before it joins the list, so later lookups such
        // as findPlaylist can find it.
        playlist.id = PlaylistStore.createPlaylist(ctx, playlist);
        getPlaylists().add(playlist);
        // Natural Playlist ordering is restored after the insert, and the adapter receives the
        // same list object.
        Collections.sort(getPlaylists());
        if (adapter != null) {
            adapter.setItems(getPlaylists());
        }
        return true;
    }

    public static boolean renamePlaylist(
                                         Context context,
                                         Playlist playlist,
                                         String title,
                                         PlaylistAdapter adapter) {
        // Refuses the rename when the list already contains an element equal to a probe built from
        // id -1 and the new title; in that case the store is left untouched.
        if (getPlaylists().contains(new Playlist(-1L, title))) {
            return false;
        }
        // The store is renamed before the in-memory name; the list is then re-sorted because the
        // new name can change its order.
        PlaylistStore.renamePlaylist(context, playlist, title);
        playlist.name = title;
        Collections.sort(getPlaylists());
        if (adapter != null) {
            adapter.setItems(getPlaylists());
        }
        return true;
    }

    public static void removePlaylist(
                                      Context context,
                                      Playlist playlist,
                                      PlaylistAdapter adapter) {
        // The store entry is deleted first, then the playlist is removed from the shared list and,
        // if an adapter is given, from its items before refreshing.
        PlaylistStore.deletePlaylist(context, playlist);
        getPlaylists().remove(playlist);
        if (adapter != null) {
            adapter.getItems().remove(playlist);
            adapter.refreshItems();
        }
    }

    public static void setLibraryListener(StateListener listener) {
        playlistListener = listener;
    }

    public static boolean startActivityIfNeeded(Activity activity, Intent intent) {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Opens the app's preferences in private mode once the Application is created.
        preferences = this.getSharedPreferences("xxxxxx", Context.MODE_PRIVATE);
    }
}

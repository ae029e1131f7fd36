/*
 * Fills the playlist popup by the same path as the genre loader: run waits on this thread for
 * App's playlists while the popup is active, and only if they arrived posts ListFiller to set the
 * adapter on the UI thread.
 */
package iplay.visualplayer.popup;

import android.app.Activity;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.adapters.PlaylistAdapter;

import java.util.ArrayList;

class PlaylistPopupLoader
        implements Runnable {

    final PlaylistPopup popup;
    final Activity activity;

    PlaylistPopupLoader(PlaylistPopup playlistPopup, Activity activity) {
        popup = playlistPopup;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Ends either when playlists exist or when popup.active turns false; the next check tells
        // the two cases apart.
        for (; App.getPlaylists() == null && popup.active; ) ;
        if (App.getPlaylists() != null) {
            activity.runOnUiThread(new ListFiller(this));
        } else {
            System.out.println("Activity destroyed!");
        }
    }

    static class ListFiller implements Runnable {

        final PlaylistPopupLoader parent;

        ListFiller(PlaylistPopupLoader loader) {
            parent = loader;
        }

        @Override
        public void run() {
            // Adapter is a static field of PlaylistPopup, read and written through the class
            // rather than through this popup.
            PlaylistPopup.adapter = new PlaylistAdapter((ArrayList) App.getPlaylists().clone(), R.layout.spinner_show);
            parent.popup.listView.setAdapter(PlaylistPopup.adapter);
        }
    }
}

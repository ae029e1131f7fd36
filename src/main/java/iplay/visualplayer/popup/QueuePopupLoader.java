/*
 * Fills the queue popup: run spins until App's songs are loaded, then on the UI thread ListFiller
 * builds a SongAdapter over a clone of the queue, wires AddSongListener to its clicks and adds a
 * vertical divider. A tapped song goes to App.addSong, after which App's all-songs list is
 * replaced by a clone of the queue.
 */
package iplay.visualplayer.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.adapters.DividerItemDecoration;
import iplay.visualplayer.adapters.SongAdapter;
import iplay.visualplayer.listeners.SongActionListener;
import iplay.visualplayer.models.Song;

import java.util.ArrayList;

class QueuePopupLoader implements Runnable {

    final QueuePopup popup;
    final Activity activity;
    final Bundle savedState;


    QueuePopupLoader(QueuePopup queuepopup, Activity activity, Bundle bundle) {
        popup = queuepopup;
        this.activity = activity;
        savedState = bundle;
    }

    @Override
    public void run() {
        // Waits on the songs list, not the queue, with no timeout and no check on the popup.
        for (; App.getSongs() == null; ) ;
        activity.runOnUiThread(new ListFiller(this));
    }

    static class ListFiller implements Runnable {

        final QueuePopupLoader parent;

        ListFiller(QueuePopupLoader loader) {
            parent = loader;
        }

        @Override
        public void run() {
            // The adapter gets a clone, so App's queue and the rows are not one list object.
            parent.popup.adapter = new SongAdapter((ArrayList) App.getQueue().clone(), R.layout.support_simple_spinner_dropdown_item);
            parent.popup.adapter.setClickListener(new AddSongListener(this));
            parent.popup.recyclerView.setAdapter(parent.popup.adapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(parent.activity, LinearLayoutManager.VERTICAL);
            parent.popup.recyclerView.addItemDecoration(dividerItemDecoration);
            if(parent.savedState != null) {
            }
        }
    }

    static class AddSongListener implements SongActionListener {

        final ListFiller parent;

        AddSongListener(ListFiller filler) {
            parent = filler;
        }

        @Override
        public void onSongAction(Context context, Song song) {
            App.addSong(context, song);
            // The clone is taken after addSong, so it holds the queue as addSong left it.
            App.setAllSongs((ArrayList) App.getQueue().clone());
        }
    }
}

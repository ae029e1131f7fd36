/*
 * A Runnable that spins until App.getSongs() is non-null and then switches to the UI thread to
 * populate the popup's RecyclerView. The list shows a SongAdapter over a copy of the songs, with a
 * vertical divider between rows. Tapping a song adds it through App.addSong and resets the
 * all-songs list to a fresh copy. It writes songPopup.adapter, which AdapterRefreshListener checks
 * for null before refreshing.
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

class PopupSetup implements Runnable
{
    final SongPopup songPopup;
    final Activity activity;
    final Bundle bundle;

    PopupSetup(SongPopup songPopup, Activity activity, Bundle bundle)
    {
        this.songPopup = songPopup;
        this.activity = activity;
        this.bundle = bundle;
    }

    public void run()
    {
        // Wait until the song library has been loaded
        while (App.getSongs() == null);
        
        // RecyclerView and adapter changes must happen on the UI thread, so the setup is posted
        // there once the wait ends.
        this.activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run()
            {
                // ArrayList.clone makes a shallow copy, so adding to or removing from the shared
                // list does not change the adapter's rows, while the Song objects stay shared.
                songPopup.adapter = new SongAdapter((ArrayList<Song>) App.getSongs().clone(),
                        R.layout.support_simple_spinner_dropdown_item);
                songPopup.adapter.setClickListener(new SongActionListener() {
                    public void onSongAction(Context context, Song song)
                    {
                        App.addSong(context, song);
                        // Runs after App.addSong, so the all-songs copy includes whatever that
                        // call changed in App.getSongs().
                        App.setAllSongs((ArrayList<Song>) App.getSongs().clone());
                    }
                });
                songPopup.recyclerView.setAdapter(songPopup.adapter);
                // LinearLayoutManager.VERTICAL is passed through unchanged as the decoration's second
                // argument.
                DividerItemDecoration decoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
                songPopup.recyclerView.addItemDecoration(decoration);
                if (PopupSetup.this.bundle != null) {
                }
            }
        });
    }
}

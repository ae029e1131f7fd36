/*
 * Fills the song popup with all songs: run spins until App.getAllSongs() is non-null, then
 * ListFiller on the UI thread sets a SongAdapter over a clone of that list, with a vertical
 * divider and AddSongListener for taps. A tap only hands the song to App.addSong; unlike the queue
 * loader, it leaves App's all-songs list as it is.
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

class SongPopupLoader implements Runnable {
	
	final SongPopup popup;
	final Activity activity;
	final Bundle savedState;

	
	SongPopupLoader(SongPopup songPopup, Activity activity, Bundle bundle)
	{
		popup = songPopup;
		this.activity = activity;
		savedState = bundle;
	}

	@Override
	public void run() {
		// No timeout and no check on popup.active, so this thread spins until all songs are
		// loaded.
		for(; App.getAllSongs() == null;);
		activity.runOnUiThread(new ListFiller(this));
	}

	static class ListFiller implements Runnable{
	
		final SongPopupLoader parent;
	
		ListFiller(SongPopupLoader loader)
		{
			parent = loader;
		}

		@Override
		public void run()
		{
			// A clone, so the rows keep their own list even if App's all-songs list is later
			// replaced.
			parent.popup.adapter = new SongAdapter((ArrayList) App.getAllSongs().clone(), R.layout.support_simple_spinner_dropdown_item);
			parent.popup.adapter.setClickListener(new AddSongListener(this));
			parent.popup.recyclerView.setAdapter(parent.popup.adapter);
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(parent.activity, LinearLayoutManager.VERTICAL);
			parent.popup.recyclerView.addItemDecoration(dividerItemDecoration);
			if(parent.savedState != null)
	        {
	        }
		}
	}

	static class AddSongListener implements SongActionListener {

		final ListFiller parent;

		AddSongListener(ListFiller filler) {
			this.parent = filler;
		}

		@Override
		public void onSongAction(Context context, Song song) {
			App.addSong(context, song);
		}
	}
}

package iplay.visualplayer.popup;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.adapters.ArtistAdapter;
import iplay.visualplayer.adapters.DividerItemDecoration;

import java.util.ArrayList;

class ArtistPopupLoader implements Runnable {

	final ArtistPopup popup;
	final Activity activity;

	ArtistPopupLoader(ArtistPopup artistpopup, Activity activity) {
        popup = artistpopup;
        this.activity = activity;
	}

	@Override
	public void run() {
		// Spins on this thread until artists are loaded, with no timeout, then posts to the UI
		// thread.
		for (; App.getArtists() == null; ) ;
		activity.runOnUiThread(new ListFiller(this));
	}

	static class ListFiller implements Runnable {

	    final ArtistPopupLoader parent;

	    ListFiller(ArtistPopupLoader loader) {
	        parent = loader;
	    }

	    @Override
	    public void run() {
	        // Fills the artist popup from a copy of the artists list; runs on the UI thread.
	        parent.popup.adapter = new ArtistAdapter((ArrayList) App.getArtists().clone(), R.layout.spinner_item_mode);
	        parent.popup.listView.setAdapter(parent.popup.adapter);
	        new DividerItemDecoration(parent.activity, LinearLayoutManager.VERTICAL);
	    }
	}
}

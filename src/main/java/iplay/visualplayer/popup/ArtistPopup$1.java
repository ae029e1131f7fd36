package iplay.visualplayer.popup;

import android.app.Activity;

import iplay.visualplayer.App;

class ArtistPopup$1 implements Runnable {

	final ArtistPopup popup;
	final Activity activity;

	ArtistPopup$1(ArtistPopup artistpopup, Activity activity) {
        popup = artistpopup;
        this.activity = activity;
	}

	@Override
	public void run() {
		// Spins on this thread until albums are loaded, with no timeout, then posts to the UI
		// thread.
		for (; App.getAlbums() == null; ) ;
		activity.runOnUiThread(new ArtistPopup$1$1(this));
	}
}

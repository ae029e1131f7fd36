package iplay.visualplayer.popup;

import android.app.Activity;
import android.os.Bundle;

import iplay.visualplayer.App;

class SongPopup$1 implements Runnable {
	
	final SongPopup popup;
	final Activity activity;
	final Bundle savedState;

	
	SongPopup$1(SongPopup songPopup, Activity activity, Bundle bundle)
	{
		popup = songPopup;
		this.activity = activity;
		savedState = bundle;
	}

	@Override
	public void run() {
		// Spins with no timeout until all songs load, then posts the UI update.
		for(; App.getAllSongs() == null;);
		activity.runOnUiThread(new SongPopup$1$1(this));
	}
}

package iplay.visualplayer.popup;

import android.app.Activity;

import iplay.visualplayer.App;

class GenrePopup$1 implements Runnable {

	final GenrePopup popup;
	final Activity activity;

	GenrePopup$1(GenrePopup GenrePopup, Activity activity)
	{
		popup = GenrePopup;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// Waits until genres load or the popup becomes inactive; the null check then tells which
		// happened.
		for(; App.getGenres() == null && popup.active;);

		if (App.getGenres() != null) {
			activity.runOnUiThread(new GenrePopup$1$1(this));
		}else{
			System.out.println("Activity destroyed!");
		}
	}
}

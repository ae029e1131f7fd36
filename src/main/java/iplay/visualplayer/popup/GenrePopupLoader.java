/*
 * Fills a genre popup's list off the UI thread: run waits on its own thread until App has genres
 * or the popup stops being active, and ListFiller then sets the adapter on the UI thread.
 */
package iplay.visualplayer.popup;

import android.app.Activity;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.adapters.GenreAdapter;

import java.util.ArrayList;

class GenrePopupLoader implements Runnable {

	final GenrePopup popup;
	final Activity activity;

	GenrePopupLoader(GenrePopup genrePopup, Activity activity)
	{
		popup = genrePopup;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// A busy wait; checking popup.active lets it end when the popup turns inactive, even if
		// genres never arrive.
		for(; App.getGenres() == null && popup.active;);

		if (App.getGenres() != null) {
			activity.runOnUiThread(new ListFiller(this));
		}else{
			System.out.println("Activity destroyed!");
		}
	}

	static class ListFiller implements Runnable{

		final GenrePopupLoader parent;
	
		ListFiller(GenrePopupLoader loader)
		{
			this.parent = loader;
		}

		@Override
		public void run()
		{
			parent.popup.adapter = new GenreAdapter((ArrayList) App.getGenres().clone(), R.layout.spinner_item_revert);
			parent.popup.listView.setAdapter(parent.popup.adapter);
		}
	}
}

package iplay.visualplayer.popup;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.adapters.DividerItemDecoration;
import iplay.visualplayer.adapters.SongAdapter;

import java.util.ArrayList;

class SongPopup$1$1 implements Runnable{
	
	final SongPopup$1 parent;
	
	SongPopup$1$1(SongPopup$1 popup$1)
	{
		parent = popup$1;
	}

	@Override
	public void run()
	{
		// A copy of all songs backs the adapter; must run on the UI thread.
		parent.popup.adapter = new SongAdapter((ArrayList) App.getAllSongs().clone(), R.layout.support_simple_spinner_dropdown_item);
		parent.popup.adapter.setClickListener(new SongPopup$1$1$1(this));
		parent.popup.recyclerView.setAdapter(parent.popup.adapter);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(parent.activity, 1);
		// Each run adds another divider to the same list.
		parent.popup.recyclerView.addItemDecoration(dividerItemDecoration);
		if(parent.savedState != null)
        {
        }
	}
}

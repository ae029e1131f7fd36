package iplay.visualplayer.popup;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.adapters.GenreAdapter;

import java.util.ArrayList;

class GenrePopup$1$1 implements Runnable{

	final GenrePopup$1 parent;
	
	GenrePopup$1$1(GenrePopup$1 this$1)
	{
		this.parent = this$1;
	}

	@Override
	public void run()
	{
		// Uses a copy of the genres list so the adapter is not affected by later changes to it.
		parent.popup.adapter = new GenreAdapter((ArrayList) App.getGenres().clone(), R.layout.spinner_item_revert);
		parent.popup.listView.setAdapter(parent.popup.adapter);
	}
}

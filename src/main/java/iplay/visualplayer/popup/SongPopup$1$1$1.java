package iplay.visualplayer.popup;

import android.content.Context;

import iplay.visualplayer.App;
import iplay.visualplayer.listeners.SongActionListener;
import iplay.visualplayer.models.Song;

class SongPopup$1$1$1 implements SongActionListener {

	final SongPopup$1$1 parent;

	SongPopup$1$1$1(SongPopup$1$1 this$2) {
		this.parent = this$2;
	}

	@Override
	public void onSongAction(Context context, Song song) {
		// Adds the song to the queue without changing the all-songs list.
		App.addSong(context, song);
	}
}

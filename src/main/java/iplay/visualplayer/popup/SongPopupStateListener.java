/*
 * Refreshes the song popup's adapter on any state change, once that adapter exists.
 */
package iplay.visualplayer.popup;

import iplay.visualplayer.listener.StateListener;

class SongPopupStateListener implements StateListener {

	final SongPopup popup;

	SongPopupStateListener(SongPopup songPopup) {
		popup = songPopup;
	}

	@Override
	public void onStateChanged(int state) {
		if(popup.adapter != null)
			popup.adapter.refresh();
	}
}

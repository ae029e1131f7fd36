/*
 * Refreshes the owning SongPopup's adapter whenever an index change is reported, and does nothing
 * until the adapter exists.
 */
package iplay.visualplayer.popup;

import iplay.visualplayer.listeners.IndexListener;

class AdapterRefreshListener implements IndexListener
{
    final SongPopup songPopup;

    AdapterRefreshListener(SongPopup songPopup)
    {
        this.songPopup = songPopup;
    }

    public void onChanged(int position)
    {
        if (this.songPopup.adapter != null) {
            this.songPopup.adapter.refresh();
        }
    }
}

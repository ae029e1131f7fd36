package iplay.visualplayer.popup;

import android.app.Activity;

import iplay.visualplayer.App;

class PlaylistPopup$1
        implements Runnable {

    final PlaylistPopup popup;
    final Activity activity;

    PlaylistPopup$1(PlaylistPopup PlaylistPopup, Activity activity) {
        popup = PlaylistPopup;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Waits for playlists or for the popup to become inactive; the null check below tells
        // which happened.
        for (; App.getPlaylists() == null && popup.active; ) ;
        if (App.getPlaylists() != null) {
            activity.runOnUiThread(new PlaylistPopup$1$1(this));
        } else {
            System.out.println("Activity destroyed!");
        }
    }
}

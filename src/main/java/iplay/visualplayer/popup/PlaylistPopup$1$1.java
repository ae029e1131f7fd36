package iplay.visualplayer.popup;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.adapters.PlaylistAdapter;

import java.util.ArrayList;

class PlaylistPopup$1$1 implements Runnable {

    final PlaylistPopup$1 parent;

    PlaylistPopup$1$1(PlaylistPopup$1 playlistPopup$1) {
        parent = playlistPopup$1;
    }

    @Override
    public void run() {
        // The adapter is a static field, so it is shared by all PlaylistPopup instances.
        PlaylistPopup.adapter = new PlaylistAdapter((ArrayList) App.getPlaylists().clone(), R.layout.spinner_show);
        parent.popup.listView.setAdapter(PlaylistPopup.adapter);
    }
}

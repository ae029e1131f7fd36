package iplay.visualplayer.popup;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.adapters.ArtistAdapter;
import iplay.visualplayer.adapters.DividerItemDecoration;

import java.util.ArrayList;

class ArtistPopup$1$1 implements Runnable {

    final ArtistPopup$1 parent;

    ArtistPopup$1$1(ArtistPopup$1 this1) {
        parent = this1;
    }

    @Override
    public void run() {
        // Fills the artist popup from a copy of the albums list; runs on the UI thread.
        parent.popup.adapter = new ArtistAdapter((ArrayList) App.getAlbums().clone(), R.layout.spinner_item_mode);
        parent.popup.listView.setAdapter(parent.popup.adapter);
        new DividerItemDecoration(parent.activity, 1);
    }
}

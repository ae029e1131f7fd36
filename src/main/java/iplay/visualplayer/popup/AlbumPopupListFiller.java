package iplay.visualplayer.popup;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.adapters.AlbumAdapter;
import iplay.visualplayer.adapter.SpacingDecoration;

import java.util.ArrayList;

class AlbumPopupListFiller implements Runnable {

    final AlbumPopupLoader parent;

    AlbumPopupListFiller(AlbumPopupLoader loader) {
        parent = loader;
    }

    @Override
    public void run() {
        // Shows a copy of the albums list so later changes to the shared list do not alter the
        // adapter's data; must run on the UI thread.
        parent.popup.adapter = new AlbumAdapter((ArrayList) App.getAlbums().clone(), R.layout.spinner_item_equalizer);
        parent.popup.listView.setAdapter(parent.popup.adapter);
        // The decoration is built but never attached to the list.
        new SpacingDecoration(parent.activity.getResources().getDimensionPixelSize(R.dimen._12sdp));
    }
}

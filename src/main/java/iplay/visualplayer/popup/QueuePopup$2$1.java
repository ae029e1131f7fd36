package iplay.visualplayer.popup;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.adapters.DividerItemDecoration;
import iplay.visualplayer.adapters.SongAdapter;

import java.util.ArrayList;

class QueuePopup$2$1 implements Runnable {

    final QueuePopup$2 parent;

    QueuePopup$2$1(QueuePopup$2 popup$2) {
        parent = popup$2;
    }

    @Override
    public void run() {
        // Builds the list from a copy of the queue; must run on the UI thread as it touches views.
        parent.popup.adapter = new SongAdapter((ArrayList) App.getQueue().clone(), R.layout.support_simple_spinner_dropdown_item);
        parent.popup.adapter.setClickListener(new QueuePopup$2$1$1(this));
        parent.popup.recyclerView.setAdapter(parent.popup.adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(parent.activity, 1);
        // A new divider is added each time this runs, so repeat runs stack dividers.
        parent.popup.recyclerView.addItemDecoration(dividerItemDecoration);
        if(parent.savedState != null) {
        }
    }
}

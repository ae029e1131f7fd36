package iplay.visualplayer.popup;

import android.content.Context;

import iplay.visualplayer.App;
import iplay.visualplayer.listeners.SongActionListener;
import iplay.visualplayer.models.Song;

import java.util.ArrayList;

class QueuePopup$2$1$1 implements SongActionListener {

    final QueuePopup$2$1 parent;

    QueuePopup$2$1$1(QueuePopup$2$1 queuepopup$2$1) {
        parent = queuepopup$2$1;
    }

    @Override
    public void onSongAction(Context context, Song song) {
        // After adding the song, all songs is replaced with a copy of the queue, so both lists
        // match.
        App.addSong(context, song);
        App.setAllSongs((ArrayList) App.getQueue().clone());
    }
}

package iplay.visualplayer.popup;

import android.app.Activity;
import android.os.Bundle;

import iplay.visualplayer.App;

class QueuePopup$2 implements Runnable {

    final QueuePopup popup;
    final Activity activity;
    final Bundle savedState;


    QueuePopup$2(QueuePopup queuepopup, Activity activity, Bundle bundle) {
        popup = queuepopup;
        this.activity = activity;
        savedState = bundle;
    }

    @Override
    public void run() {
        // Busy-waits with no exit until songs load, so the queue popup opens only after that.
        for (; App.getSongs() == null; ) ;
        activity.runOnUiThread(new QueuePopup$2$1(this));
    }
}

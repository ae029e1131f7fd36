package iplay.visualplayer.popup;

import iplay.visualplayer.listener.StateListener;

class QueuePopup$3 implements StateListener {

    final QueuePopup this$0;

    QueuePopup$3(QueuePopup queuepopup) {
        this$0 = queuepopup;
    }

    @Override
    public void onStateChanged(int state) {
        // Null until the loader thread sets the adapter, so early state changes are dropped.
        if(this$0.adapter != null)
            this$0.adapter.refresh();
    }
}

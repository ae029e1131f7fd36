package iplay.visualplayer.popup;

import iplay.visualplayer.listener.StateListener;

class QueuePopupStateListener implements StateListener {

    final QueuePopup this$0;

    QueuePopupStateListener(QueuePopup queuepopup) {
        this$0 = queuepopup;
    }

    @Override
    public void onStateChanged(int state) {
        // Null until the loader thread sets the adapter, so early state changes are dropped.
        if(this$0.adapter != null)
            this$0.adapter.refresh();
    }
}

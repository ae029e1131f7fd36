/*
 * Refreshes the queue popup's adapter on every reported state change, whatever the state value. It
 * does nothing while the adapter is still null.
 */
package iplay.visualplayer.popup;

import iplay.visualplayer.listener.StateListener;

class QueuePopupStateListener implements StateListener {

    final QueuePopup popup;

    QueuePopupStateListener(QueuePopup queuepopup) {
        popup = queuepopup;
    }

    @Override
    public void onStateChanged(int state) {
        if(popup.adapter != null)
            popup.adapter.refresh();
    }
}

package iplay.visualplayer.listeners;

import android.view.View;

/**
 * Passes on only the second of two clicks that come close together.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    long lastClickTime = 0;

    public abstract void onDoubleClick(View v);

    // Reports a click that follows the previous one within 300 ms
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - this.lastClickTime < 300) {
            onDoubleClick(v);
        }
        // The time is updated on every click, so three quick clicks report two double clicks.
        this.lastClickTime = now;
    }
}

/*
 * ScrollView whose interception of touch moves can be switched off from outside with
 * setTouch(true), leaving the gesture to child views. The flag clears itself on the next
 * ACTION_UP.
 */
package com.lanrilor.bassbooster.visualizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewCustom extends ScrollView {
    private static final String TAG = "ScrollViewCustom";

    private boolean isTouch = false;

    public ScrollViewCustom(Context context) {
        super(context);
    }

    public ScrollViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cases fall through: DOWN continues into MOVE, and MOVE with isTouch false continues into
        // default. For example, after setTouch(true) a move returns false, so the child keeps the
        // events.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // 0
                Log.d(TAG, "ACTION_DOWN");
            case MotionEvent.ACTION_MOVE: // 2
                Log.d(TAG, "ACTION_MOVE");
                if (isTouch) {
                    return false;
                }
            // getAction is not masked, so pointer events that carry an index bypass the named
            // cases and land here.
            default:
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_UP: // 1
                Log.d(TAG, "ACTION_UP");
                isTouch = false;
                return super.onInterceptTouchEvent(ev);
        }
    }

    public void setTouch(boolean touch) {
        isTouch = touch;
    }
}

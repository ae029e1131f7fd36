/*
 * A PopupWindow shown relative to an anchor view: above, below or centred on it vertically, to
 * its left, right or centred on it horizontally, then moved by x and y px.
 */
package com.lanrilor.bassbooster.visualizer.view.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    public interface VerticalPosition {
        int CENTER = 0;
        int ABOVE = 1;
        int BELOW = 2;
    }

    public interface HorizontalPosition {
        int CENTER = 0;
        int LEFT = 1;
        int RIGHT = 2;
    }

    public RelativePopupWindow() {
        super();
    }

    public RelativePopupWindow(Context context) {
        super(context);
    }

    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y) {
        // The content is measured first: a width set on the window is kept, the height wraps the
        // content up to the height of the anchor's window.
        View content = getContentView();
        content.measure(getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getHeight(), View.MeasureSpec.AT_MOST));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        switch (vertPos) {
            case VerticalPosition.ABOVE:
                y -= height;
                break;
            case VerticalPosition.BELOW:
                y += anchor.getHeight();
                break;
            default:
                y += (anchor.getHeight() - height) / 2;
        }
        switch (horizPos) {
            case HorizontalPosition.LEFT:
                x -= width;
                break;
            case HorizontalPosition.RIGHT:
                x += anchor.getWidth();
                break;
            default:
                x += (anchor.getWidth() - width) / 2;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + x, location[1] + y);
    }
}

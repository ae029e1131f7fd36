/*
 * Draws one measured view above the list item at a single adapter position, like a header. The
 * constructor measures the view once with unspecified specs. getItemOffsets reserves that measured
 * height above the matching item, and onDraw lays the view out across the parent's width and
 * paints it into that gap. The touch-listener methods only log or do nothing, so every event
 * passes straight through to the list.
 */
package com.lanrilor.bassbooster.visualizer.list;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class HeaderDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    private int mPos;
    private View mLayout;

    public HeaderDecoration(View view, int pos) {
        super();
        this.mPos = pos;
        this.mLayout = view;
        // Measuring here fixes getMeasuredHeight for both getItemOffsets and onDraw, which rely on
        // it before the first layout pass.
        mLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Layout must come before draw, or the view would paint with zero size. Top is 0 because
        // the canvas is translated to the right place later.
        mLayout.layout(parent.getLeft(), 0, parent.getRight(), mLayout.getMeasuredHeight());
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("test", " clicked mLayout from HeaderDecoration");
            }
        });
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("test", " touched mLayout from HeaderDecoration");
                return false;
            }
        });
        // Only attached children are scanned, so nothing is drawn while the item at mPos is
        // scrolled off screen. The loop stops at the first match.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            //for group which we need to show header (based on position),
            //put a custom view to c(Canvas) first, then draw to it c to layout
            if (parent.getChildAdapterPosition(view) == mPos) {
                c.save();
                final int height = mLayout.getMeasuredHeight();
                // Shifts the canvas so the header's bottom meets the item's top. For example, an
                // item top of 300 with a header height of 80 draws the header from 220 to 300,
                // inside the gap reserved by getItemOffsets.
                c.translate(0, view.getTop() - height);
                mLayout.draw(c);
                c.restore();
                break;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == mPos) {
            // A top inset equal to the header height pushes this item down to make room, while
            // every other item gets an empty inset.
            outRect.set(0, mLayout.getMeasuredHeight(), 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Log.e("test", "touch !!!");
        // Returning false leaves every event to the RecyclerView, so onTouchEvent is not called
        // for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}

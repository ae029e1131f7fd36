/*
 * The booster dial: an arc shows the progress (0..15) and the centre the percentage, which counts
 * toward progress * 100 / 15 by mPercentOffset every mPostDelayed ms. A tap on the dial calls
 * the listener's clickBooster.
 */
package com.lanrilor.bassbooster.visualizer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {
    private static final int MAX = 15;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int percent;
    private int mPercentOffset = 5;
    private int mPostDelayed = 30;
    private int sizeOffsetMain2;
    private ComucationCroller listener;

    /**
     * Moves the shown percentage one step toward the progress and repeats until it gets there.
     */
    private final Runnable stepPercent = new Runnable() {
        @Override
        public void run() {
            int target = progress * 100 / MAX;
            percent = percent < target ? Math.min(target, percent + mPercentOffset) : Math.max(target, percent - mPercentOffset);
            invalidate();
            if (percent != target) {
                postDelayed(this, mPostDelayed);
            }
        }
    };

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        removeCallbacks(stepPercent);
        post(stepPercent);
        invalidate();
    }

    public void setmPercentOffset(int mPercentOffset) {
        this.mPercentOffset = mPercentOffset;
    }

    public void setmPostDelayed(int mPostDelayed) {
        this.mPostDelayed = mPostDelayed;
    }

    /**
     * The gap in px between the arc and the inner disc.
     */
    public void setSizeOffsetMain2(int sizeOffsetMain2) {
        this.sizeOffsetMain2 = sizeOffsetMain2;
        invalidate();
    }

    public void setListenerCroller(ComucationCroller listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 8 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The arc opens at the bottom: it starts at 135 degrees (down-left) and spans 270.
        paint.setColor(0xFFC5CAE9);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(0xFFFF9800);
        canvas.drawArc(oval, 135, 270f * progress / MAX, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF283593);
        canvas.drawCircle(cx, cy, r - stroke / 2 - sizeOffsetMain2, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 3);
        canvas.drawText(percent + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }

    /**
     * Only a touch that ends inside the round dial counts as a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f) <= Math.min(getWidth(), getHeight()) / 2f) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        listener.clickBooster();
        return true;
    }

    public interface ComucationCroller {
        void clickBooster();
    }
}

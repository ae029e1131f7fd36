/*
 * A round dial dragged around a 270 degree arc to a progress of 0..18, with a label under it.
 * It reports drags to onProgressChanged, their start and end to ClickListener.onTouch and a tap
 * to clickView; while disabled it is greyed and ignores touches.
 */
package com.lanrilor.bassbooster.visualizer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class BassboostCircleView extends View {
    private static final int MAX = 18;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String label = "";
    private int labelSize = 30;
    private float cx, cy, downX, downY;
    private boolean dragged;
    private onProgressChangedListener progressListener;
    private ClickListener clickListener;

    public BassboostCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setClickdListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setLabelSize(int labelSize) {
        this.labelSize = labelSize;
        invalidate();
    }

    public void setEnableView(boolean enable) {
        setEnabled(enable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 6 * getResources().getDisplayMetrics().density;
        // The dial sits at the top and the label takes the two text lines below it.
        float r = Math.min(getWidth(), getHeight() - labelSize * 2) / 2f - stroke;
        cx = getWidth() / 2f;
        cy = stroke + r;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        boolean on = isEnabled();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFC5CAE9);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(on ? 0xFFFF9800 : 0xFFBDBDBD);
        canvas.drawArc(oval, 135, 270f * progress / MAX, false, paint);
        double angle = Math.toRadians(135 + 270.0 * progress / MAX);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on ? 0xFF283593 : 0xFF9E9E9E);
        canvas.drawCircle(cx + r * (float) Math.cos(angle), cy + r * (float) Math.sin(angle), stroke * 1.5f, paint);
        paint.setColor(on ? 0xFF212121 : 0xFF9E9E9E);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 2.5f);
        canvas.drawText(progress * 100 / MAX + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setTextSize(labelSize);
        canvas.drawText(label, cx, getHeight() - paint.descent(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragged = false;
                clickListener.onTouch(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move within the touch slop still counts as part of a tap.
                if (!dragged && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                dragged = true;
                int newProgress = progressAt(event.getX(), event.getY());
                if (newProgress != progress) {
                    setProgress(newProgress);
                    progressListener.onProgressChanged(newProgress);
                }
                break;
            case MotionEvent.ACTION_UP:
                clickListener.onTouch(false);
                if (!dragged) {
                    clickListener.clickView();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clickListener.onTouch(false);
                break;
        }
        return true;
    }

    /**
     * The progress at a touch point, from its angle around the centre. For example, straight up
     * (270 degrees) is half the arc, so 9. A touch in the gap at the bottom goes to the nearer end.
     */
    private int progressAt(float x, float y) {
        double onArc = (Math.toDegrees(Math.atan2(y - cy, x - cx)) - 135 + 720) % 360;
        if (onArc > 270) {
            onArc = onArc > 315 ? 0 : 270;
        }
        return (int) Math.round(onArc * MAX / 270);
    }

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public interface ClickListener {
        void clickView();

        void onTouch(boolean isTouch);
    }
}

/*
 * Contract for animating chart data over a given duration, with a default of 500, plus cancelling,
 * a started check and a listener.
 */
package com.lanrilor.bassbooster.visualizer.view.hellocharts.animation;

public interface ChartDataAnimator {

    long DEFAULT_ANIMATION_DURATION = 500;

    void startAnimation(long duration);

    void cancelAnimation();

    boolean isAnimationStarted();

    void setChartAnimationListener(ChartAnimationListener listener);

}

/*
 * Contract for rotating a pie chart from a start angle to a target angle, with cancelling, a
 * started check and a listener.
 */
package com.lanrilor.bassbooster.visualizer.view.hellocharts.animation;

public interface PieChartRotationAnimator {

    int FAST_ANIMATION_DURATION = 200;

    void startAnimation(float startAngle, float targetAngle);

    void cancelAnimation();

    boolean isAnimationStarted();

    void setChartAnimationListener(ChartAnimationListener listener);

}

/*
 * Contract for moving a chart from a start viewport to a target viewport, optionally with an
 * explicit duration, plus cancelling, a started check and a listener.
 */
package com.lanrilor.bassbooster.visualizer.view.hellocharts.animation;

import lecho.lib.hellocharts.model.Viewport;

public interface ChartViewportAnimator {

    int FAST_ANIMATION_DURATION = 300;

    void startAnimation(Viewport startViewport, Viewport targetViewport);

    void startAnimation(Viewport startViewport, Viewport targetViewport, long duration);

    void cancelAnimation();

    boolean isAnimationStarted();

    void setChartAnimationListener(ChartAnimationListener listener);

}

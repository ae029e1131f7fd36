/*
 * No-op listener for callers that need a ChartAnimationListener but should ignore animation start
 * and finish.
 */
package com.lanrilor.bassbooster.visualizer.view.hellocharts.animation;

public class DummyChartAnimationListener implements ChartAnimationListener {

    @Override
    public void onAnimationStarted() {
        // Do nothing
    }

    @Override
    public void onAnimationFinished() {
        // Do nothing
    }
}

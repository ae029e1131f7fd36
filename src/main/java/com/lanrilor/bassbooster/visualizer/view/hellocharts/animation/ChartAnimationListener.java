/*
 * Callback pair an animator invokes when an animation begins and when it ends.
 */
package com.lanrilor.bassbooster.visualizer.view.hellocharts.animation;

import java.util.EventListener;

public interface ChartAnimationListener extends EventListener {

    void onAnimationStarted();

    void onAnimationFinished();
}

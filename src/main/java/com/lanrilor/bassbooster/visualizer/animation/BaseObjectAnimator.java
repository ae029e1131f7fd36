/*
 * Names of the View properties that ObjectAnimator.ofFloat animates.
 */
package com.lanrilor.bassbooster.visualizer.animation;

public class BaseObjectAnimator {
    public static final String ALPHA = "alpha";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";
    public static final String TRANSLATION_X = "translationX";
}

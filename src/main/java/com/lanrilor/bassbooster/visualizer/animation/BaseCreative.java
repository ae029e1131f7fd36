/*
 * A group of property animators that play together (an AnimatorSet). A listener added after the
 * start still gets the end.
 */
package com.lanrilor.bassbooster.visualizer.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;

public class BaseCreative {
    private AnimatorSet animatorSet = new AnimatorSet();
    private ArrayList<Animator> arrAnimators = new ArrayList<>();

    public BaseCreative() {

    }

    public void addAnimator(Animator animator) {
        arrAnimators.add(animator);
    }

    /**
     * Duration of every animator of the group; without it each keeps its own.
     */
    public void setDuration(long duration) {
        animatorSet.setDuration(duration);
    }

    public void addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
    }

    public void startAnimationTogether() {
        animatorSet.playTogether(arrAnimators);
        animatorSet.start();
    }
}

/*
 * Loads a view animation from its resource id (a <set> resource gives an AnimationSet).
 */
package com.lanrilor.bassbooster.visualizer.librate.sweetalert;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}

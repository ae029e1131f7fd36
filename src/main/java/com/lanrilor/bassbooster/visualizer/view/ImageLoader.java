/*
 * Image view that, whichever constructor creates it, sets a frame-by-frame animation as its
 * background and starts it.
 */
package com.lanrilor.bassbooster.visualizer.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanrilor.bassbooster.visualizer.R;

public class ImageLoader extends ImageView {

    public ImageLoader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ImageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageLoader(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.home_anim);
        // The cast assumes R.drawable.home_anim is an animation list; any other drawable type
        // throws ClassCastException during construction.
        final AnimationDrawable frameAnimation = (AnimationDrawable) getBackground();

        // Luôn bắt đầu animation sau khi view được vẽ trên màn hình
        post(new Runnable() {
            @Override
            public void run() {
                // Starts the drawable captured in init, so replacing the background before this
                // runs does not change which animation starts.
                frameAnimation.start();
            }
        });
    }
}

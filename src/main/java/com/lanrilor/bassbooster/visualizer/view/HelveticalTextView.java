/*
 * A TextView in the Helvetica face, loaded from assets/fonts/Helvetica.ttf.
 */
package com.lanrilor.bassbooster.visualizer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Every new view loads the face from the app's assets again, so the file must stay at
 * fonts/Helvetica.ttf inside the assets folder.
 */
public class HelveticalTextView extends TextView {

    public HelveticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica.ttf"));
    }
}

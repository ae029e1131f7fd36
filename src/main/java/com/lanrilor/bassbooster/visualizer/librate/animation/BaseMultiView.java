/*
 * Plays a staggered scale-in of a list of views. Callers add views, optionally set a listener,
 * then call startForMe. That call builds one BaseCreative per view, growing scaleX and scaleY from
 * 0 to 1 over 300 ms. A Handler starts the animations one by one at 100 ms intervals. A shared
 * counter of finished animations triggers the listener.
 */
package com.lanrilor.bassbooster.visualizer.librate.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lanrilor.bassbooster.visualizer.animation.BaseCreative;
import com.lanrilor.bassbooster.visualizer.animation.BaseObjectAnimator;

import java.util.ArrayList;

public class BaseMultiView {
    /**
     * The order in which views are added is the order in which they start.
     */
    private ArrayList<View> arrViews = new ArrayList<>();
    /**
     * Filled by startForMe; index i holds the animation of arrViews index i.
     */
    private ArrayList<BaseCreative> arrCreate = new ArrayList<>();
    /**
     * Bound to the Looper of the constructing thread, so the object must be built on a thread that
     * has one, such as the main thread.
     */
    Handler handler = new Handler();
    /**
     * Index of the next animation the runnable will start.
     */
    int start;
    private ObjectAnimator mainAnimation;
    private ListenNerBaseMultiView mListenNerBaseMultiView;
    /**
     * Number of animations that have ended since the last startForMe.
     */
    int endAnim;
    private ImageView imvDot;

    public BaseMultiView() {

    }

    public void setImageDot(ImageView myDot){
        imvDot = myDot;
    }

    public void addView(View view) {
        arrViews.add(view);
    }

    public void addListView(ArrayList<View> arrView) {
        arrViews.addAll(arrView);
    }

    public void initAnimation(ObjectAnimator Anim) {
        mainAnimation = Anim;
    }

    private void startAView(int i) {
        arrCreate.get(i).startAnimationTogether();
    }

    int lastViewIndex;

    /**
     * Example with three views: the runnable runs at 100, 200 and 300 ms and starts indices 0, 1
     * and 2. After the third run start becomes 3, which is not below 3, so no further post is
     * made.
     */
    public void startForMe() {
        // Starts each view's animation 100 ms after the previous one
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.e("test", "start obj : " + start);
                startAView(start);
                start++;
                if (start < arrCreate.size())
                    handler.postDelayed(this, 100);
            }
        };
        for (int i = 0; i < arrViews.size(); i++) {
            final View view = arrViews.get(i);
            lastViewIndex = i;
            BaseCreative viewAnimation = new BaseCreative();

            viewAnimation.addAnimator(ObjectAnimator.ofFloat(view, BaseObjectAnimator.SCALE_X, 0, 1));
            viewAnimation.addAnimator(ObjectAnimator.ofFloat(view, BaseObjectAnimator.SCALE_Y, 0, 1));
            viewAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The view becomes visible only when its scale-in begins, so views can stay
                    // hidden until their turn.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Log.e("test", "animation end");
                    endAnim++;
                    // Fires once, when the fifth animation ends, whatever the number of views
                    // added; the listener must be set before then.
                    if(endAnim == 5){
                        mListenNerBaseMultiView.onEndListAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // With a 100 ms stagger, up to three 300 ms animations run at the same time.
            viewAnimation.setDuration(300);
            arrCreate.add(viewAnimation);

        }
        // Reset before the first post because the runnable reads and advances these counters.
        start = 0;
        endAnim = 0;
        handler.postDelayed(r, 100);

    }

    public void startPoint(){

    }

    public void setListenter(ListenNerBaseMultiView mListenNerBaseMultiView) {
        this.mListenNerBaseMultiView = mListenNerBaseMultiView;
    }

    public interface ListenNerBaseMultiView {
        void onEndListAnimation();
    }
}

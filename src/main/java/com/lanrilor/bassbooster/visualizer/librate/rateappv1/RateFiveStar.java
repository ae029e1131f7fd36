/*
 * Shows a five-star rating dialog and closes it after the user taps a star. The constructor runs
 * initRate, which loads the open and close animations. Later onCreate binds the stars, sets
 * mDialogView and sizes the window, and onStart plays the open animation. Every tap starts a
 * one-second timer that shows a toast and then calls dismissWithAnimation. Stars four and five
 * also store a "rated" flag and open the store page. The close path fades the window, plays the
 * modal-out animation, and only in that animation's end listener calls the real Dialog cancel or
 * dismiss, chosen by mCloseFromCancel.
 */
package com.lanrilor.bassbooster.visualizer.librate.rateappv1;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.ModUtils;
import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.animation.BaseCreative;
import com.lanrilor.bassbooster.visualizer.animation.BaseObjectAnimator;
import com.lanrilor.bassbooster.visualizer.librate.Common;
import com.lanrilor.bassbooster.visualizer.librate.animation.BaseMultiView;
import com.lanrilor.bassbooster.visualizer.librate.sweetalert.OptAnimationLoader;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;

public class RateFiveStar extends Dialog {
    private LinearLayout llListStar;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Set by dismissWithAnimation before the close animations start and read in the modal-out end
     * listener to choose between super.cancel and super.dismiss.
     */
    private boolean mCloseFromCancel;
    private ImageView star1, star2, star3, star4, star5;
    private ImageView handIcon;
    private Context context;
    /**
     * Only the Activity constructor sets this, so only a dialog built that way can finish its host
     * activity when it closes.
     */
    private Activity activity;

    BaseCreative animModalIn;
    BaseCreative baseCreativeHand;

    /**
     * this(context, 0) runs initRate before activity is assigned; that is fine because activity is
     * read only later, in the close listener.
     */
    public RateFiveStar(Activity context) {
        this(context, 0);
        this.activity = context;
    }

    public RateFiveStar(@NonNull Context context, int themeResId) {
        super(context, R.style.alert_dialog);
        initRate();
        this.context = context;
    }

    public void initRate() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The animation resource is found by name at run time in the app's own package instead of
        // through a generated R constant.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), getContext().getResources().getIdentifier("modal_in", "anim", getContext().getPackageName()));
        // Fades alpha from 0.2 to 0.5 while scale overshoots from 0.7 to 1.05, dips to 0.95 and
        // settles at 1, all within 50 ms.
        animModalIn = new BaseCreative();

        ObjectAnimator oaShow = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.ALPHA, 0.2f, 0.5f);
        ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.SCALE_X, 0.7f, 1.05f, 0.95f, 1f);
        ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.SCALE_Y, 0.7f, 1.05f, 0.95f, 1f);
        animModalIn.addAnimator(oaShow);
        animModalIn.addAnimator(oaScaleX);
        animModalIn.addAnimator(oaScaleY);
        animModalIn.setDuration(50);

        mModalOutAnim = (AnimationSet) OptAnimationLoader
                .loadAnimation(getContext(), getContext().getResources().getIdentifier("modal_out", "anim", getContext().getPackageName()));
        // Runs when the close animation ends, so the dialog is hidden only after its exit has
        // played out.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                // The real close is posted to the view's queue, so it runs after this animation
                // callback has returned.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Calls the superclass methods directly because the overridden cancel
                            // would start the close animation again instead of closing.
                            RateFiveStar.super.cancel();
                        } else {
                            RateFiveStar.super.dismiss();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                });
                // Only a dismiss finishes the activity, and only the form given one.
                if (!mCloseFromCancel && activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Init the animation objects
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Window alpha falls as 1 - interpolatedTime, for example 0.5 halfway through the
                // 120 ms, which fades the whole window rather than only the view that started the
                // animation.
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    public void cancel() {
        // Back presses and outside touches end up here and close with the animation, marked as a
        // cancel.
        dismissWithAnimation(true);
    }

    /**
     * Both animations start together; the modal-out listener does the actual close, so calling
     * this again before it ends restarts them.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        llListStar.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_5_star);

        star1 = findViewById(R.id.star_1);
        star2 = findViewById(R.id.star_2);
        star3 = findViewById(R.id.star_3);
        star4 = findViewById(R.id.star_4);
        star5 = findViewById(R.id.star_5);
        handIcon = findViewById(R.id.imv_hand);
        llListStar = findViewById(R.id.ll_list_star);

        // INVISIBLE rather than GONE keeps each star's space in the row, so the layout does not
        // shift while BaseMultiView works through them.
        star1.setVisibility(View.INVISIBLE);
        star2.setVisibility(View.INVISIBLE);
        star3.setVisibility(View.INVISIBLE);
        star4.setVisibility(View.INVISIBLE);
        star5.setVisibility(View.INVISIBLE);

        // The fifth star's click is taken by its surrounding frame, looked up by name through
        // ModUtils, not by the star image.
        FrameLayout frameStar5 = findViewById(ModUtils.findViewId(context, "fr_star_5"));

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 1000 ms timer with a 1000 ms interval, so the toast comes from onTick and the
                // close runs in onFinish about a second after the tap.
                new CountDownTimer(1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Toast.makeText(context, "I'm sorry to hear that", Toast.LENGTH_SHORT).show();
                    }

                    public void onFinish() {

                        dismissWithAnimation(false);
                    }
                }.start();
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountDownTimer(1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Toast.makeText(context, "I'm sorry to hear that", Toast.LENGTH_SHORT).show();
                    }

                    public void onFinish() {
                        dismissWithAnimation(false);
                    }
                }.start();
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountDownTimer(1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Toast.makeText(context, "I'm sorry to hear that", Toast.LENGTH_SHORT).show();
                    }

                    public void onFinish() {
                        dismissWithAnimation(false);
                    }
                }.start();
            }
        });

        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountDownTimer(1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Toast.makeText(context, "I'm happy to hear that", Toast.LENGTH_SHORT).show();
                    }

                    public void onFinish() {
                        // The flag is stored before the store opens, so it is set even if opening
                        // the store page fails afterwards.
                        SharedPreferencesUtil.setTagEnable(context, "rated", true);
                        Common.goToMarket(context, context.getPackageName());
                        dismissWithAnimation(false);
                    }
                }.start();
            }
        });

        frameStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountDownTimer(1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Toast.makeText(context, "I'm happy to hear that", Toast.LENGTH_SHORT).show();
                    }

                    public void onFinish() {
                        SharedPreferencesUtil.setTagEnable(context, "rated", true);
                        Common.goToMarket(context, context.getPackageName());
                        dismissWithAnimation(false);
                    }
                }.start();
            }
        });

        BaseMultiView baseMultiView = new BaseMultiView();
        baseMultiView.addView(star1);
        baseMultiView.addView(star2);
        baseMultiView.addView(star3);
        baseMultiView.addView(star4);
        baseMultiView.addView(star5);
        // When BaseMultiView reports the end of its star sequence, the hand icon is revealed.
        baseMultiView.setListenter(new BaseMultiView.ListenNerBaseMultiView() {
            @Override
            public void onEndListAnimation() {
                startAnimationPoint();
            }
        });
        baseMultiView.startForMe();

        // Must be set here: onStart and the close listener both animate this view, and onStart
        // runs only after onCreate.
        this.mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        // The dialog is two thirds of the screen width, for example 720 px on a 1080 px screen,
        // with a height that wraps its content.
        int widthDialog = (int) (2f / 3f * Common.getScreenWidth());
        getWindow().setLayout(widthDialog, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void startAnimationPoint() {

        handIcon.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onStart() {
        // Plays the modal_in animation each time the dialog becomes visible.
        mDialogView.startAnimation(mModalInAnim);
    }


}

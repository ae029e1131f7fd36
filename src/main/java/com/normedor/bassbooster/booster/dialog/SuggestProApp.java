/*
 * Shows a dialog that promotes one of three other apps not yet on the device, chosen at random,
 * with animated entry and exit. The constructor loads the animations. onCreate inflates the
 * layout, picks a banner and store link for the upgrade button, wires the later button and records
 * the content view the animations act on. onStart plays the entry animation. cancel and the later
 * button play the exit animation, whose end listener then closes the dialog through the
 * superclass. mCloseFromCancel carries the chosen close path from the start of that animation to
 * its end.
 */
package com.normedor.bassbooster.booster.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.normedor.bassbooster.booster.R;
import com.normedor.bassbooster.booster.animation.BaseCreative;
import com.normedor.bassbooster.booster.animation.BaseObjectAnimator;
import com.normedor.bassbooster.booster.librate.Common;
import com.normedor.bassbooster.booster.librate.sweetalert.OptAnimationLoader;
import com.normedor.bassbooster.booster.view.HelveticalTextView;

import java.util.Random;

public class SuggestProApp extends Dialog {
    private Context context;

    private Activity activity;
    private boolean mCloseFromCancel;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private View mDialogView;
    BaseCreative animModalIn;

    public SuggestProApp(Activity activity) {
        this(activity, 0);
        this.activity = activity;
    }

    public SuggestProApp(@NonNull Context context, int themeResId) {
        super(context, R.style.alert_dialog);
        // initProApp runs before the context field is set, so it uses getContext() rather than
        // that field.
        initProApp();
        this.context = context;
    }


    public void initProApp() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The animations are found by name at run time through getIdentifier, so modal_in and
        // modal_out must exist as anim resources of this package. They must also be animation
        // sets, because the result is cast to AnimationSet.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), getContext().getResources().getIdentifier("modal_in", "anim", getContext().getPackageName()));
        animModalIn = new BaseCreative();
        ObjectAnimator alphaShow = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.ALPHA, 0.2f, 0.5f);
        // The scale goes 0.7, overshoots to 1.05, dips to 0.95 and settles at 1.0, combined with
        // an alpha from 0.2 to 0.5 over 50 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.SCALE_X, 0.7f, 1.05f, 0.95f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.SCALE_Y, 0.7f, 1.05f, 0.95f, 1.0f);
        animModalIn.addAnimator(alphaShow);
        animModalIn.addAnimator(scaleX);
        animModalIn.addAnimator(scaleY);
        animModalIn.setDuration(50);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), getContext().getResources().getIdentifier("modal_out", "anim", getContext().getPackageName()));
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the content hidden from the end of the animation until the window closes.
                mDialogView.setVisibility(View.GONE);
                // The close is posted so it runs after this callback returns. It calls the
                // superclass methods because the overridden cancel would start the exit animation
                // again.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            SuggestProApp.super.cancel();
                        } else {
                            SuggestProApp.super.dismiss();
                        }
                    }
                });
            }


            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Fades the whole window by setting its alpha to 1 minus the interpolated time. For
        // example, halfway through the 120 ms the alpha is 0.5.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    /**
     * Back presses and outside touches reach cancel, so both play the exit animation instead of
     * closing at once.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * Depends on mDialogView, which onCreate assigns, so it can only run after the dialog has been
     * created.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade_pro);
        HelveticalTextView btnUpgrade = findViewById(R.id.btn_upgrade_dialog_pro);
        HelveticalTextView btnLater = findViewById(R.id.btn_later_dialog_pro);
        ImageView imv_popupImageView = findViewById(R.id.imv_popup);
        Random rd = new Random();
        // With all three apps installed already there is no banner to draw, so the loop is skipped.
        boolean allOk = Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", context)
                && Common.checkInstalled("com.pdfviewer.adobereader.pdf", context)
                && Common.checkInstalled("com.horoscopedailyapp.horoscope.astrology", context);
        // The loop draws 0 to 9 and takes it mod 3: 0, 3, 6 and 9 pick the first app, 1, 4 and 7
        // the second, and 2, 5 and 8 the third. A draw that lands on an installed app simply
        // repeats. The loop exits through break once a missing app's banner and link are set.
        while (!allOk) {
            int kind = rd.nextInt(10);
            int kMoreApp = kind % 3;
            if (kMoreApp == 0) {
                if (!Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", context)) {
                    imv_popupImageView.setImageResource(R.drawable.banner_pro);
                    btnUpgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Common.goToMarket(context, "com.lanrilor.bassbooster.visualizer.pro");
                        }
                    });
                    break;
                }
            } else if (kMoreApp == 1) {
                if (!Common.checkInstalled("com.pdfviewer.adobereader.pdf", context)) {
                    imv_popupImageView.setImageResource(R.drawable.banner_pdf);
                    btnUpgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Common.goToMarket(context, "com.pdfviewer.adobereader.pdf");
                        }
                    });
                    break;
                }
            } else if (kMoreApp == 2) {
                if (!Common.checkInstalled("com.horoscopedailyapp.horoscope.astrology", context)) {
                    imv_popupImageView.setImageResource(R.drawable.banner_horo);
                    btnUpgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Common.goToMarket(context, "com.horoscopedailyapp.horoscope.astrology");
                        }
                    });
                    break;
                }
            }
        }

        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation(true);
            }
        });

        // The content view is the target of both modal animations.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        // The dialog width is two thirds of the screen width, so 1080 px becomes 720.
        int widthDialog = (int) (Common.getScreenWidth() / 1.5f);
        getWindow().setLayout(widthDialog, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStart() {
        mDialogView.startAnimation(mModalInAnim);

    }
}

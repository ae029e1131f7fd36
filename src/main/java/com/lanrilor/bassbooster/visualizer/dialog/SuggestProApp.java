/*
 * A cancelable dialog that promotes whichever of three other apps is not yet installed, with
 * animated entry and exit. The constructor runs initProApp, which loads the modal_in and modal_out
 * animation sets by resource name and hooks the exit set's end. onCreate inflates the layout and
 * picks a random missing app's banner. It points the upgrade button at that app's market page,
 * then stores the content view in mDialogView and sizes the window. onStart plays the entry
 * animation. Cancelling or tapping Later plays the exit animation, whose end hides the view and
 * then closes the dialog for real.
 */
package com.lanrilor.bassbooster.visualizer.dialog;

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

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.animation.BaseCreative;
import com.lanrilor.bassbooster.visualizer.animation.BaseObjectAnimator;
import com.lanrilor.bassbooster.visualizer.librate.Common;
import com.lanrilor.bassbooster.visualizer.librate.sweetalert.OptAnimationLoader;
import com.lanrilor.bassbooster.visualizer.view.HelveticalTextView;

import java.util.Random;

public class SuggestProApp extends Dialog {

    private Context context;
    private Activity activity;
    private AnimationSet mModalInAnim;
    private Animation mOverlayOutAnim;
    private AnimationSet mModalOutAnim;
    private boolean mCloseFromCancel;
    private View mDialogView;
    BaseCreative animModalIn;

    /**
     * Passes theme 0, which the two-argument constructor ignores.
     */
    public SuggestProApp(Activity activity) {
        this(activity, 0);
        this.activity = activity;
    }

    /**
     * Always uses R.style.alert_dialog whatever themeResId is. initProApp runs before context is
     * stored, which is why it reads resources through getContext().
     */
    public SuggestProApp(@NonNull Context context, int themeResId) {
        super(context, R.style.alert_dialog);
        initProApp();
        this.context = context;
    }

    public void initProApp() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The animation is found by name in the app's own package. The cast throws
        // ClassCastException if the loader returns an animation that is not an AnimationSet.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), getContext().getResources().getIdentifier("modal_in", "anim", getContext().getPackageName()));
        animModalIn = new BaseCreative();
        ObjectAnimator alphaShow = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.ALPHA, .2f, .5f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.SCALE_X, .7f, 1.05f, .95f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.SCALE_Y, .7f, 1.05f, .95f, 1f);

        animModalIn.addAnimator(alphaShow);
        animModalIn.addAnimator(scaleX);
        animModalIn.addAnimator(scaleY);
        animModalIn.setDuration(50);
        mModalOutAnim = (AnimationSet) OptAnimationLoader
                .loadAnimation(getContext(), getContext().getResources()
                        .getIdentifier("modal_out", "anim", getContext()
                                .getPackageName()));
        // The exit animation only hides the view. The real close happens in onAnimationEnd, so the
        // dialog stays on screen until the animation finishes.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                // Posting runs the close on a later message-loop pass, after this animation
                // callback has returned.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the superclass methods directly. Going through this class's
                        // cancel() would start the exit animation again instead of closing.
                        // super.cancel() also fires any cancel listener, while super.dismiss()
                        // does not.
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

    @Override
    public void cancel() {
        // Back presses and outside touches reach cancel() because the dialog is cancelable, so
        // they animate out too.
        dismissWithAnimation(true);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // Stored here so the animation-end listener knows which superclass close to call.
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
        Random random = new Random();
        // With all three apps installed already there is no banner to draw, so the loop is skipped.
        boolean ok = Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", context)
                && Common.checkInstalled("com.pdfviewer.adobereader.pdf", context)
                && Common.checkInstalled("com.horoscopedailyapp.horoscope.astrology", context);
        // Pick a random promoted app that is not installed yet
        while (!ok) {
            // nextInt(10) gives 0 to 9. Applying % 3 yields 0 for four values (0, 3, 6, 9) and 1
            // or 2 for three each, so the pro banner is drawn 4 times in 10 and the other two 3
            // times each. The loop draws again when the chosen app is installed, and it ends
            // because at least one app was found missing.
            int kind = random.nextInt(10);
            switch (kind % 3) {
                case 0:
                    // Both branches break out of the switch. Only the not-installed branch sets
                    // ok, and that ends the while loop.
                    if (!Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", context)) {
                        ok = true;
                        imv_popupImageView.setImageResource(R.drawable.banner_pro);
                        btnUpgrade.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Common.goToMarket(context, "com.lanrilor.bassbooster.visualizer.pro");
                            }
                        });
                        break;
                    } else break;
                case 1:
                    if (!Common.checkInstalled("com.pdfviewer.adobereader.pdf", context)) {
                        ok = true;
                        imv_popupImageView.setImageResource(R.drawable.banner_pdf);
                        btnUpgrade.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Common.goToMarket(context, "com.pdfviewer.adobereader.pdf");
                            }
                        });
                        break;
                    } else break;
                case 2:
                    if (!Common.checkInstalled("com.horoscopedailyapp.horoscope.astrology", context)) {
                        ok = true;
                        imv_popupImageView.setImageResource(R.drawable.banner_horo);
                        btnUpgrade.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Common.goToMarket(context, "com.horoscopedailyapp.horoscope.astrology");
                            }
                        });
                        break;
                    } else break;
            }
        }
        // Later closes through the cancel path, so it behaves like a back press.
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithAnimation(true);
            }
        });
        // mDialogView is first assigned here. onStart and dismissWithAnimation use it, so they
        // rely on onCreate having run first, which Dialog.show guarantees for onStart.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Two thirds of the screen width, for example 1080 px gives 720 px. The height wraps the
        // content.
        int widthDialog = (int) (Common.getScreenWidth() * 0.6666667f);
        getWindow().setLayout(widthDialog, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so the entry animation replays each time the dialog is shown.
        mDialogView.startAnimation(mModalInAnim);

    }

}

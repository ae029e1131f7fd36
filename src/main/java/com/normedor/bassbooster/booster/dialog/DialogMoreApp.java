/*
 * Shows a dialog that promotes another app. The constructor inflates the layout, looks up its
 * views and wires the click handlers through initEvent. The install button logs an analytics
 * event, opens that app's store listing and closes the dialog. The cancel image only closes it.
 */
package com.normedor.bassbooster.booster.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normedor.bassbooster.booster.R;
import com.normedor.bassbooster.booster.firebase.Tracking;

public class DialogMoreApp extends Dialog {
    private Context mContext;
    private Button btnInstall;
    private ImageView imv_cover, imv_cancle, imv_icon;
    private TextView txv_title, txv_dev_name, txv_des, txvMoreDetails;

    public DialogMoreApp(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_more_app);
        mContext = context;
        btnInstall = findViewById(R.id.btn_install);
        imv_cancle = findViewById(R.id.imv_cancle);
        txv_title = findViewById(R.id.txv_title);
        txv_dev_name = findViewById(R.id.txv_dev_name);
        txv_des = findViewById(R.id.txv_des);
        imv_icon = findViewById(R.id.imv_icon);

        // This must follow the findViewById calls, because the listeners are attached to the
        // fields those calls fill.
        initEvent();
    }

    public void show() {
        super.show();
    }

    public void initEvent() {
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.logString(mContext, "click install moreapp");
                // Tries the market: URI first. If no activity handles it, the catch retries with
                // the https web listing for the same package, which carries its own referrer
                // value.
                try {
                    mContext.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.lanrilor.bassbooster.musicplayer.equalizermusic&referrer=utm_source%3Dmore6inst")));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.lanrilor.bassbooster.musicplayer.equalizermusic&referrer=utm_source%3Dmorexinst")));
                }
                // Reached after either branch, so the dialog closes once a store page has been
                // started.
                dismiss();
            }
        });

        imv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}

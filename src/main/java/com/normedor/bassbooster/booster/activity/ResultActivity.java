/*
 * Shows the result of a boost: the PERCENT extra is formatted into two labels, one of three
 * promoted apps is picked at random for the banner, and buttons lead to the store,
 * MusicPlayerActivity or the equalizer in MainActivity. An ad is requested at the end of onCreate,
 * once initData and initView have run in that order.
 */
package com.normedor.bassbooster.booster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normedor.bassbooster.booster.R;
import com.normedor.bassbooster.booster.hepleradd.NativeAdHelper;
import com.normedor.bassbooster.booster.librate.Common;
import com.normedor.bassbooster.booster.utils.BoosterAppUtils;

import java.util.Random;

public class ResultActivity extends Activity {
    private int percentBooster;
    private TextView txvSumRateApp, txvTitleResult, btn_enable_visualizer, btn_enable_equalizer;
    private ImageButton btnRateApp, imageButtonUpgrade;
    private LinearLayout rlProVersion;
    private ImageView imv_banner;
    int kMoreApp = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(ResultActivity.this, R.color.color_nagava));
        }
        // requestWindowFeature must be called before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_result);
        // initData must run first so percentBooster is set when initView formats the text.
        initData();
        initView();

        BoosterAppUtils.loadAndShowAds("loadAndShow_activity_result", this);
    }


    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 10 when the extra is missing. If getIntent returned null, percentBooster
            // would stay at its field default of 0.
            percentBooster = intent.getIntExtra("PERCENT", 10);
        }
    }

    public void initView() {
        // percentBooster + "" turns the number into text for the resource's format argument, e.g.
        // 35 becomes "35".
        String strSumRate = String.format(getResources().getString(R.string.sum_rate_rs), percentBooster + "");
        txvSumRateApp = findViewById(R.id.sum_rate_app);
        txvTitleResult = findViewById(R.id.tittle_result);
        btnRateApp = findViewById(R.id.btn_rate);
        btn_enable_visualizer = findViewById(R.id.btn_enable_visualizer);
        btn_enable_equalizer = findViewById(R.id.btn_enable_equalizer);
        rlProVersion = findViewById(R.id.layout_pro_version);
        imageButtonUpgrade = findViewById(R.id.btn_upgrade);
        imv_banner = findViewById(R.id.imv_banner);


        Random random = new Random();
        boolean ran = false;

        // Runs once: promote the randomly picked app unless it is already installed
        while (!ran) {
            // kind is 0–9, so kMoreApp is 0 for 0, 3, 6 and 9 (4 in 10) and is 1 or 2 for three
            // values each (3 in 10). A pick whose app is already installed falls through all three
            // checks to the lines below.
            int kind = random.nextInt(10);
             kMoreApp = kind % 3;
            if (kMoreApp == 0 && !Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", this)) {
                imv_banner.setImageResource(R.drawable.banner_pro);
                imageButtonUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.goToMarket(ResultActivity.this, "com.lanrilor.bassbooster.visualizer.pro");
                    }
                });
                break;
            }
            if (kMoreApp == 1 && !Common.checkInstalled("com.pdfviewer.adobereader.pdf", this)) {
                imv_banner.setImageResource(R.drawable.banner_pdf);
                imageButtonUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.goToMarket(ResultActivity.this, "com.pdfviewer.adobereader.pdf");
                    }
                });
                break;
            }
            if (kMoreApp == 2 && !Common.checkInstalled("com.horoscopedailyapp.horoscope.astrology", this)) {
                imv_banner.setImageResource(R.drawable.banner_horo);
                imageButtonUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.goToMarket(ResultActivity.this, "com.horoscopedailyapp.horoscope.astrology");
                    }
                });
                break;
            }
            // Reached only when the picked app is installed. The banner keeps its layout image and
            // the upgrade button gets no listener, so the promo layout is hidden here and stays
            // hidden below.
            rlProVersion.setVisibility(View.GONE);
            ran = true;
        }

        // Decides the final visibility of the promo layout. For example, pick 1 with the PDF app
        // installed and pro absent stays hidden, as the loop left it.
        if (Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", this)) {
            rlProVersion.setVisibility(View.GONE);
        } else if (!ran) {
            rlProVersion.setVisibility(View.VISIBLE);
        }
        txvSumRateApp.setText(strSumRate);
        txvTitleResult.setText(strSumRate);
        // Opens the store listing for this app's own package.
        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.goToMarket(ResultActivity.this, getPackageName());
            }
        });
        btn_enable_visualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this, MusicPlayerActivity.class);
                startActivity(intent);
            }
        });

        btn_enable_equalizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                // FROM="RSActivity" makes MainActivity.checkOpenMain open the equalizer fragment;
                // finish() then removes this screen from the back stack.
                intent.putExtra("FROM","RSActivity");
                startActivity(intent);
                finish();
            }
        });

        // Called last, after every view and listener above has been set up.
        NativeAdHelper.showForMe(this);
    }
}

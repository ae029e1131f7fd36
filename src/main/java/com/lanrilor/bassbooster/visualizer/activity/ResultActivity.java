/*
 * Shows the result screen after a boost. It reads the boost percentage from the launching intent
 * and writes it into two text views. It also offers buttons to rate the app and to open the player
 * or the main screen, plus one promotional banner picked at random from three packages. onCreate
 * must run the window setup, then initData, then initView, because initView formats the percent
 * that initData stores. The banner choice and the visibility of the pro layout both depend on what
 * Common.checkInstalled reports.
 */
package com.lanrilor.bassbooster.visualizer.activity;

import a.a.AdConfig;

import android.app.Activity;
import android.content.Intent;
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

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.hepleradd.NativeAdHelper;
import com.lanrilor.bassbooster.visualizer.librate.Common;

import java.util.Random;

public class ResultActivity extends Activity {
    private TextView txvSumRateApp, txvTitleResult, btn_enable_visualizer, btn_enable_equalizer;
    private ImageButton btnRateApp, imageButtonUpgrade;
    private LinearLayout rlProVersion;
    private ImageView imv_banner;
    /**
     * Boost percentage taken from the "PERCENT" extra; it is 10 when the extra is absent and stays
     * 0 if getIntent returned null.
     */
    private int percentBooster;
    int kMoreApp = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }

        // requestWindowFeature has to come before setContentView, because Android throws if a
        // content view already exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_result);

        initData();
        initView();
        // Runs only after the layout and all views are bound, and is tagged with a string specific
        // to this screen.
        AdConfig.loadAndShowAds("loadAndShow_activity_result", this);
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent != null)
            percentBooster = intent.getIntExtra("PERCENT", 10);
    }

    public void initView() {
        // Formats the percent as a string into the sum_rate_rs template, so percentBooster 25 is
        // inserted as "25". The same text later fills both the summary and the title.
        String textSumRating = String.format(getResources().getString(R.string.sum_rate_rs) , percentBooster+"");
        txvSumRateApp = findViewById(R.id.sum_rate_app);
        txvTitleResult = findViewById(R.id.tittle_result);
        btnRateApp = findViewById(R.id.btn_rate);
        btn_enable_visualizer = findViewById(R.id.btn_enable_visualizer);
        btn_enable_equalizer = findViewById(R.id.btn_enable_equalizer);
        rlProVersion = findViewById(R.id.layout_pro_version);
        imageButtonUpgrade = findViewById(R.id.btn_upgrade);
        imv_banner = findViewById(R.id.imv_banner);

        Random rand = new Random();
        boolean hasdisplayed = false;
        while(!hasdisplayed){// pick one random app banner once; hide the banner if that app is already installed
            // nextInt(10) gives 0–9, and %3 maps 0,3,6,9 to 0, 1,4,7 to 1 and 2,5,8 to 2. So index
            // 0 is drawn 40% of the time and the others 30% each. Every branch either sets
            // hasdisplayed or breaks, so the body runs once.
            int x = rand.nextInt(10);
            kMoreApp = x %3;
            if (kMoreApp == 0 && !Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", this)) {
                imv_banner.setImageResource(R.drawable.banner_pro);
                imageButtonUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Common.goToMarket(ResultActivity.this,"com.lanrilor.bassbooster.visualizer.pro");
                    }
                });
                hasdisplayed = true;
            }
            else if (kMoreApp == 1 && !Common.checkInstalled( "com.pdfviewer.adobereader.pdf", this)) {
                imv_banner.setImageResource(R.drawable.banner_pdf);
                imageButtonUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Common.goToMarket(ResultActivity.this,"com.pdfviewer.adobereader.pdf");
                    }
                });
                hasdisplayed = true;
            }
            else if (kMoreApp == 2 && !Common.checkInstalled("com.horoscopedailyapp.horoscope.astrology", this)) {
                imv_banner.setImageResource(R.drawable.banner_horo);
                imageButtonUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Common.goToMarket(ResultActivity.this,"com.horoscopedailyapp.horoscope.astrology");
                    }
                });
                hasdisplayed = true;
            }
            else {
                // Reached when the drawn package is already installed; in that case no banner
                // image or upgrade listener is set.
                rlProVersion.setVisibility(View.GONE);
                break;
            }
        }

        // Runs after the loop: the layout shows only with a banner set and the pro package
        // missing.
        if (!hasdisplayed || Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", this)) {
            rlProVersion.setVisibility(View.GONE);
        }
        else {
            rlProVersion.setVisibility(View.VISIBLE);
        }

        txvSumRateApp.setText(textSumRating);
        txvTitleResult.setText(textSumRating);

        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this app's own package name, so the store page opened is for the running
                // app.
                Common.goToMarket(ResultActivity.this, getPackageName());
            }
        });

        btn_enable_visualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ResultActivity.this, MusicPlayerActivity.class);
                startActivity(i);
            }
        });

        btn_enable_equalizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tags the launch with FROM=RSActivity and then finishes, so Back from the main
                // screen does not return here. The visualizer button, by contrast, keeps this
                // screen on the stack.
                Intent i = new Intent(ResultActivity.this, MainActivity.class);
                i.putExtra("FROM", "RSActivity");
                startActivity(i);
                finish();
            }
        });

        NativeAdHelper.showForMe(this);
    }


}

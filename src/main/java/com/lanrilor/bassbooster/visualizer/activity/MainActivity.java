/*
 * Hosts the main screen, where tabs swap the mode, booster and equalizer fragments in one
 * container and a further tab opens the music player screen. onCreate sets up ads and the window
 * colours, starts two services and registers broadcast receivers. It then calls checkOpenMain,
 * which reads the launching intent's extras to pick the first fragment and may request an ad. Tab
 * and key handling read shared static state in Constant: canClickMenu gates tab switches,
 * currentPos avoids replacing the fragment already shown, and editing makes the activity swallow
 * volume keys.
 */
package com.lanrilor.bassbooster.visualizer.activity;

import adsdk.ads.AdConfig;
import adsdk.ads.AdsListener;
import adsdk.ads.App;
import adsdk.ads.RequestListener;
import adsdk.receiver.XReceiver;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.google.android.t.m.Xyabdf;
import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.broadcast.MyCallReceiver;
import com.lanrilor.bassbooster.visualizer.broadcast.RestartServiceReceiver;
import com.lanrilor.bassbooster.visualizer.broadcast.VolumeBroadcast;
import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.fragment.EqualizerFragment;
import com.lanrilor.bassbooster.visualizer.fragment.FragmentBoosterAll;
import com.lanrilor.bassbooster.visualizer.fragment.FragmentMode;
import com.lanrilor.bassbooster.visualizer.librate.rateappv1.RateApp;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;
import com.lanrilor.bassbooster.visualizer.service.SupportService;

public class MainActivity extends Activity implements EqualizerFragment.OnFragmentInteractionListener {
    /**
     * Reset to 0 on every onCreate; because it is static, one value is shared by all instances and
     * by other classes.
     */
    public static int countToAds;
    public static boolean loadAdsGotoMusicPlayer;
    public static boolean loadOK;
    public static NativeAd nativeAdForListNhac;
    /**
     * A new instance is built each time the equalizer tab switches to it, whereas the mode and
     * booster fragments are created once per onCreate and reused.
     */
    private EqualizerFragment equalizerFragment;
    private FragmentBoosterAll fragmentBoosterAll;
    private FragmentMode fragmentMode;
    private ImageView iconEqualizer;
    private ImageView iconMode;
    private ImageView iconMusic;
    private ImageView iconVolume;
    /**
     * These are the four top_light views; each tab handler makes exactly one VISIBLE and the rest
     * INVISIBLE, so they keep their layout space.
     */
    private View indicatorEqualizer;
    private View indicatorMode;
    private View indicatorMusic;
    private View indicatorVolume;
    private RelativeLayout rlEqualizer;
    private RelativeLayout rlMode;
    private RelativeLayout rlVisual;
    private RelativeLayout rlVolume;
    // kept so the same instances can be unregistered in onDestroy
    private RestartServiceReceiver restartServiceReceiver;
    private VolumeBroadcast volumeBroadcast;
    private MyCallReceiver callReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        countToAds = 0;
        // Navigation and status bar colours are set only on API 21 and above, where these Window
        // methods exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }
        initAds();
        Xyabdf.keyHashFB(this);
        Xyabdf.ee();
        Window window = getWindow();
        // Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // setStatusBarColor below take effect; while the translucent flag is set, the colour does
        // not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }
        startService(new Intent(this, MusicPlayerService.class));
        setContentView(R.layout.activity_main);

        // INTRO defaults to true, so on first run GuideActivity opens and this screen ends here;
        // the guide opens a new main screen, which does the rest.
        if (SharedPreferencesUtil.isTagEnable(this, "INTRO", true)) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // The fragments are built before checkOpenMain runs, because its transactions use these
        // same fields.
        this.equalizerFragment = new EqualizerFragment();
        this.fragmentBoosterAll = new FragmentBoosterAll();
        this.fragmentMode = new FragmentMode();
        this.rlMode = findViewById(R.id.layout_mode);
        this.rlVolume = findViewById(R.id.layout_volume);
        this.rlVisual = findViewById(R.id.layout_visualizer);
        this.rlEqualizer = findViewById(R.id.layout_equalizer);
        this.indicatorEqualizer = findViewById(R.id.top_light_1);
        this.indicatorMode = findViewById(R.id.top_light_2);
        this.indicatorVolume = findViewById(R.id.top_light_3);
        this.indicatorMusic = findViewById(R.id.top_light_4);
        this.iconMode = findViewById(R.id.mode_icon);
        this.iconVolume = findViewById(R.id.volume_image);
        this.iconEqualizer = findViewById(R.id.equalizer_image);
        this.iconMusic = findViewById(R.id.imv_music);
        Constant.canClickMenu = true;
        startService(new Intent(this, SupportService.class));
        // Each onCreate registers new receiver instances against this activity, until onDestroy:
        // one for a custom action string, one for the platform volume-change broadcast and one
        // for phone-state changes.
        registerReceiver(restartServiceReceiver = new RestartServiceReceiver(), new IntentFilter("YouWillNeverKillMe"));
        registerReceiver(volumeBroadcast = new VolumeBroadcast(), new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        registerReceiver(callReceiver = new MyCallReceiver(), new IntentFilter("android.intent.action.PHONE_STATE"));
        // Must run after setContentView supplies frame_container and after the fragment fields are
        // set, because it commits a replace into that container.
        checkOpenMain();
        // Mode tab: lights indicatorVolume (top_light_3), not indicatorMode, and swaps in
        // fragmentMode only when Constant.currentPos is not already 3.
        this.rlMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constant.canClickMenu) {
                    MainActivity.this.indicatorEqualizer.setVisibility(View.INVISIBLE);
                    MainActivity.this.indicatorMode.setVisibility(View.INVISIBLE);
                    MainActivity.this.indicatorVolume.setVisibility(View.VISIBLE);
                    MainActivity.this.indicatorMusic.setVisibility(View.INVISIBLE);
                    MainActivity.this.iconEqualizer.setImageResource(R.drawable.ic_equalizer_normal);
                    MainActivity.this.iconVolume.setImageResource(R.drawable.ic_booster_light_right);
                    MainActivity.this.iconMode.setImageResource(R.drawable.ic_mode_light);
                    Xyabdf.ee();
                    MainActivity.this.iconMusic.setImageResource(R.drawable.ic_music_light_left);
                    if (Constant.currentPos != 3) {
                        FragmentTransaction transaction = MainActivity.this.getFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, MainActivity.this.fragmentMode);
                        transaction.commit();
                    }
                }
            }
        });
        // Booster tab: lights indicatorMode (top_light_2) and reuses the fragmentBoosterAll
        // instance, replacing only when currentPos is not 2.
        this.rlVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constant.canClickMenu) {
                    MainActivity.this.indicatorEqualizer.setVisibility(View.INVISIBLE);
                    MainActivity.this.indicatorMode.setVisibility(View.VISIBLE);
                    MainActivity.this.indicatorVolume.setVisibility(View.INVISIBLE);
                    MainActivity.this.indicatorMusic.setVisibility(View.INVISIBLE);
                    MainActivity.this.iconEqualizer.setImageResource(R.drawable.ic_equalizer_light_right);
                    MainActivity.this.iconVolume.setImageResource(R.drawable.ic_booster_light);
                    MainActivity.this.iconMode.setImageResource(R.drawable.ic_volume_light_left);
                    MainActivity.this.iconMusic.setImageResource(R.drawable.ic_music_normal);
                    if (Constant.currentPos != 2) {
                        FragmentTransaction transaction = MainActivity.this.getFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, MainActivity.this.fragmentBoosterAll);
                        transaction.commit();
                    }
                }
            }
        });
        // Unlike the other tabs, this one ignores canClickMenu, changes no indicators and opens
        // MusicPlayerActivity on top of this screen.
        this.rlVisual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, MusicPlayerActivity.class));
            }
        });
        // Equalizer tab: lights indicatorEqualizer and, unless currentPos is 1, replaces the
        // container with a newly built EqualizerFragment, so that fragment starts fresh on each
        // switch.
        this.rlEqualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constant.canClickMenu) {
                    MainActivity.this.indicatorEqualizer.setVisibility(View.VISIBLE);
                    MainActivity.this.indicatorMode.setVisibility(View.INVISIBLE);
                    MainActivity.this.indicatorVolume.setVisibility(View.INVISIBLE);
                    MainActivity.this.indicatorMusic.setVisibility(View.INVISIBLE);
                    MainActivity.this.iconEqualizer.setImageResource(R.drawable.ic_equalizer_light);
                    MainActivity.this.iconVolume.setImageResource(R.drawable.ic_booster_light_left);
                    MainActivity.this.iconMode.setImageResource(R.drawable.ic_volume_normal);
                    MainActivity.this.iconMusic.setImageResource(R.drawable.ic_music_normal);
                    if (Constant.currentPos != 1) {
                        MainActivity.this.equalizerFragment = new EqualizerFragment();
                        FragmentTransaction transaction = MainActivity.this.getFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, MainActivity.this.equalizerFragment);
                        transaction.commit();
                    }
                }
            }
        });
    }

    /**
     * Picks the first fragment from the intent's extras, tested in this order: FROM_NOTI_CALL,
     * then FROM_NOTI_CHANGE_VOLUME, then the FROM string. For example, an intent with both boolean
     * extras true takes the mode path, because FROM_NOTI_CALL is tested first. Only the two
     * notification paths request an ad.
     */
    public void checkOpenMain() {
        Intent intent = getIntent();
        if (intent != null) {
            Xyabdf.ee();
            // getBooleanExtra defaults to false, so an intent without this extra falls through to
            // the next check.
            boolean fromMissedCall = intent.getBooleanExtra("FROM_NOTI_CALL", false);
            if (fromMissedCall) {
                Log.e("test_ads", "show ads tu miss call");
                AdConfig.loadAndShowAds("loadAndShow_main_activity_mode_from_noti", this);
                // Sets FIRSTMISS to false, as NoneActivity also does, before the mode fragment is
                // shown.
                SharedPreferencesUtil.setTagEnable(this, "FIRSTMISS", false);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, this.fragmentMode);
                transaction.commit();
            } else {
                Log.e("test_ads", "noti khac null");
                boolean fromVolumeChange = intent.getBooleanExtra("FROM_NOTI_CHANGE_VOLUME", false);
                if (fromVolumeChange) {
                    Log.e("test_ads", "show ads tu volume change noti");
                    AdConfig.loadAndShowAds("loadAndShow_main_activity_boost_from_noti", this);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, this.fragmentBoosterAll);
                    transaction.commit();
                } else {
                    // FROM is compared without regard to case, so "rsactivity" also opens the
                    // equalizer; any other value, or no value at all, falls back to the booster
                    // fragment.
                    String source = intent.getStringExtra("FROM");
                    if (source != null) {
                        if (source.equalsIgnoreCase("RSActivity")) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, this.equalizerFragment);
                            transaction.commit();
                        } else {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, this.fragmentBoosterAll);
                            transaction.commit();
                        }
                    } else {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, this.fragmentBoosterAll);
                        transaction.commit();
                    }
                }
            }
        } else {
            // This branch builds its own FragmentBoosterAll instead of using the field, so a later
            // tap on the booster tab swaps in a different instance.
            Fragment boosterFragment = new FragmentBoosterAll();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, boosterFragment);
            transaction.commit();
            Xyabdf.ee();
        }
    }

    /**
     * Installs an ad listener that only logs, starts the ad SDK with the value 61, and then starts
     * XReceiver.
     */
    private void initAds() {
        AdConfig.setAdListener(new AdsListener() {
            @Override
            public void onError(String s, String s2) {
                Log.e("SDK", "onError");
            }

            @Override
            public void onLoaded(String s) {
                Log.e("SDK", "onLoaded");
            }

            @Override
            public void onDismissed(String s) {
                Log.e("SDK", "onDismissed");
            }
        });
        // The start_app ad is requested only from onFinish, so it waits for App.start's request to
        // complete and ignores the reported code and string.
        App.start(this, 61, new RequestListener() {
            @Override
            public void onFinish(int i, String str) {
                Log.e("SDK", "finish requuest sdk");
                AdConfig.loadAndShowAds("start_app", MainActivity.this);
            }
        });
        XReceiver.start(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (!Constant.editing) {
            return super.dispatchKeyEvent(keyEvent);
        }
        int keyCode = keyEvent.getKeyCode();
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(keyEvent);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Log.e("test", "onKeyDown");
        if (!Constant.editing) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        Log.e("test", "not key down not edtting");
        // While editing, volume keys are taken here; the others, back among them, go on as usual.
        return (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) ? true : super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A first run ends onCreate before the receivers are registered.
        if (restartServiceReceiver != null) {
            unregisterReceiver(restartServiceReceiver);
            unregisterReceiver(volumeBroadcast);
            unregisterReceiver(callReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        RateApp.đánhgiácóluwu(this);
    }

    /**
     * Required by EqualizerFragment.OnFragmentInteractionListener; the activity takes no action on
     * the URI.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}

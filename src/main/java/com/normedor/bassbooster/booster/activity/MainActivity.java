/*
 * Hosts the app's main screen: it asks for audio and storage permissions, colours the system bars,
 * starts MusicPlayerService and SupportService, and registers broadcast receivers before choosing
 * the first fragment in checkOpenMain. Three tabs swap a fragment into frame_container and a
 * fourth launches MusicPlayerActivity. The tabs share state with other classes through
 * Constant.canClickMenu, which locks them, and Constant.currentPos, which skips replacing the
 * fragment. Volume keys are swallowed while Constant.editing is set. Back presses alternate
 * between a more-apps dialog and a rating prompt using a counter persisted in shared preferences.
 */
package com.normedor.bassbooster.booster.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import com.normedor.bassbooster.booster.R;
import com.normedor.bassbooster.booster.broadcast.MyCallReceiver;
import com.normedor.bassbooster.booster.broadcast.RestartServiceReceiver;
import com.normedor.bassbooster.booster.broadcast.VolumeBroadcast;
import com.normedor.bassbooster.booster.constant.Constant;
import com.normedor.bassbooster.booster.dialog.DialogMoreApp;
import com.normedor.bassbooster.booster.fragment.EqualizerFragment;
import com.normedor.bassbooster.booster.fragment.FragmentBoosterAll;
import com.normedor.bassbooster.booster.fragment.FragmentMode;
import com.normedor.bassbooster.booster.librate.rateappv1.RateApp;
import com.normedor.bassbooster.booster.librate.utils.SharedPreferencesUtil;
import com.normedor.bassbooster.booster.service.MusicPlayerService;
import com.normedor.bassbooster.booster.service.SupportService;
import com.normedor.bassbooster.booster.utils.BoosterAppUtils;

public class MainActivity extends Activity implements EqualizerFragment.OnFragmentInteractionListener {
    private RelativeLayout rlMode, rlVolume, rlVisual, rlEqualizer;
    private View indicatorEqualizer, indicatorMode, indicatorVolume, indicatorMusic;
    private ImageView iconMode, iconVolume, iconEqualizer, iconMusic;
    private EqualizerFragment equalizerFragment;
    private FragmentBoosterAll fragmentBoosterAll;
    private FragmentMode fragmentMode;

    /**
     * Static, so every instance and any other class share one counter; onCreate resets it to 0 on
     * each launch of this activity.
     */
    public static int countToAds = 0;
    /**
     * Public static flags shared across the app; nothing in this class assigns them.
     */
    public static boolean loadOK = false;
    public static NativeAd nativeAdForListNhac;
    private RestartServiceReceiver restartServiceReceiver = new RestartServiceReceiver();
    private VolumeBroadcast volumeBroadcast = new VolumeBroadcast();
    private MyCallReceiver myCallReceiver = new MyCallReceiver();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three permissions are requested together when any one is missing, under request code
        // 101. Setup below continues at once without waiting for the answer, and the answer is
        // handled in onRequestPermissionsResult.
        if (!checkIfAlreadyhavePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
        countToAds = 0;

        // setNavigationBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(MainActivity.this, R.color.color_nagava));
        }

        BoosterAppUtils.start(MainActivity.this);

        Xyabdf.keyHashFB(this);
        Xyabdf.ee();

        Window window = this.getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required
        // for setStatusBarColor below to have a visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.color_status_bar));
        }
        Intent intent = new Intent(this, MusicPlayerService.class);
        startService(intent);

        setContentView(R.layout.activity_main);

        // INTRO defaults to true, so a first launch opens GuideActivity and finishes. finish()
        // does not return, so the rest of onCreate still runs: fragments are built, services
        // started, receivers registered and a fragment committed before the activity closes.
        if (SharedPreferencesUtil.isTagEnable(MainActivity.this, "INTRO", true)) {
            Intent guideIntent = new Intent(MainActivity.this, GuideActivity.class);
            startActivity(guideIntent);
            finish();
        }

        // Mode and booster fragments are created once and reused on every tab click. The equalizer
        // tab replaces equalizerFragment with a new instance each time it is shown.
        equalizerFragment = new EqualizerFragment();
        fragmentBoosterAll = new FragmentBoosterAll();
        fragmentMode = new FragmentMode();

        rlMode = findViewById(R.id.layout_mode);
        rlVolume = findViewById(R.id.layout_volume);
        rlVisual = findViewById(R.id.layout_visualizer);
        rlEqualizer = findViewById(R.id.layout_equalizer);

        indicatorEqualizer = findViewById(R.id.top_light_1);
        indicatorMode = findViewById(R.id.top_light_2);
        indicatorVolume = findViewById(R.id.top_light_3);
        indicatorMusic = findViewById(R.id.top_light_4);

        iconMode = findViewById(R.id.mode_icon);
        iconVolume = findViewById(R.id.volume_image);
        iconEqualizer = findViewById(R.id.equalizer_image);
        iconMusic = findViewById(R.id.imv_music);
        // Reset to true here so the tabs respond. Code elsewhere can set it false to make the
        // three guarded tab handlers return early.
        Constant.canClickMenu = true;
        startService(new Intent(this, SupportService.class));
        // Each instance registers its own receivers, kept in fields and unregistered in onDestroy.
        // They cover the custom action string, the system volume-change broadcast and
        // phone-state changes.
        registerReceiver(restartServiceReceiver, new IntentFilter("YouWillNeverKillMe"));
        registerReceiver(volumeBroadcast, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        // Đăng ký receiver bắt cuộc gọi
        registerReceiver(myCallReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        // Must come after the three fragment fields are assigned, because checkOpenMain commits
        // one of them into frame_container.
        checkOpenMain();

        // The mode tab makes indicatorVolume the only visible indicator and shows the lit or
        // edge-lit icons for its neighbours. The fragment is replaced only when
        // Constant.currentPos is not 3; the other tabs use 2 and 1 the same way.
        rlMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constant.canClickMenu) return;
                indicatorEqualizer.setVisibility(View.INVISIBLE);
                indicatorMode.setVisibility(View.INVISIBLE);
                indicatorVolume.setVisibility(View.VISIBLE);
                indicatorMusic.setVisibility(View.INVISIBLE);

                iconEqualizer.setImageResource(R.drawable.ic_equalizer_normal);
                iconVolume.setImageResource(R.drawable.ic_booster_light_right);
                iconMode.setImageResource(R.drawable.ic_mode_light);
                Xyabdf. ee();
                iconMusic.setImageResource(R.drawable.ic_music_light_left);

                if (Constant.currentPos != 3) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragmentMode);
                    transaction.commit();
                }
            }
        });

        // The volume tab lights indicatorMode alone and shows fragmentBoosterAll unless
        // Constant.currentPos is 2.
        rlVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constant.canClickMenu) return;
                indicatorEqualizer.setVisibility(View.INVISIBLE);
                indicatorMode.setVisibility(View.VISIBLE);
                indicatorVolume.setVisibility(View.INVISIBLE);
                indicatorMusic.setVisibility(View.INVISIBLE);

                iconEqualizer.setImageResource(R.drawable.ic_equalizer_light_right);
                iconVolume.setImageResource(R.drawable.ic_booster_light);
                iconMode.setImageResource(R.drawable.ic_volume_light_left);
                iconMusic.setImageResource(R.drawable.ic_music_normal);

                if (Constant.currentPos != 2) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragmentBoosterAll);
                    transaction.commit();
                }
            }
        });
        // Unlike the other tabs, this one ignores Constant.canClickMenu and leaves the indicators
        // and icons unchanged.
        rlVisual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MusicPlayerActivity.class);
                startActivity(intent);
            }
        });

        rlEqualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constant.canClickMenu) return;
                indicatorEqualizer.setVisibility(View.VISIBLE);
                indicatorMode.setVisibility(View.INVISIBLE);
                indicatorVolume.setVisibility(View.INVISIBLE);
                indicatorMusic.setVisibility(View.INVISIBLE);

                iconEqualizer.setImageResource(R.drawable.ic_equalizer_light);
                iconVolume.setImageResource(R.drawable.ic_booster_light_left);
                iconMode.setImageResource(R.drawable.ic_volume_normal);
                iconMusic.setImageResource(R.drawable.ic_music_normal);

                // A new EqualizerFragment is built before each replace, so the equalizer screen
                // always starts from a fresh instance.
                if (Constant.currentPos != 1) {
                    equalizerFragment = new EqualizerFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, equalizerFragment);
                    transaction.commit();
                }
            }
        });
    }

    /**
     * Returns true only when RECORD_AUDIO, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are
     * all granted; a single missing one gives false.
     */
    private boolean checkIfAlreadyhavePermission() {
        int recordAudio = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);
        int readStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (recordAudio != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else if (readStorage != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Extras are checked in a fixed priority. FROM_NOTI_CALL opens the mode fragment with an ad,
     * then FROM_NOTI_CHANGE_VOLUME opens the booster with an ad, then the FROM string. For example
     * FROM="rsactivity" matches case-insensitively and opens the equalizer, while any other FROM
     * value, or none, opens the booster.
     */
    public void checkOpenMain() {
        Intent intent = getIntent();
        if (intent != null) {
            Xyabdf. ee();
            boolean fromNoti = intent.getBooleanExtra("FROM_NOTI_CALL", false);
            if (fromNoti) {
                Log.e("test_ads", "show ads tu miss call");
                BoosterAppUtils.loadAndShowAds("loadAndShow_main_activity_mode_from_noti", this);
                // Clears FIRSTMISS, the same flag NoneActivity clears.
                SharedPreferencesUtil.setTagEnable(this, "FIRSTMISS", false);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragmentMode);
                transaction.commit();
            } else {
                Log.e("test_ads", "noti khac null");
                boolean fromVolume = intent.getBooleanExtra("FROM_NOTI_CHANGE_VOLUME", false);
                if (fromVolume) {
                    Log.e("test_ads", "show ads tu volume change noti");
                    BoosterAppUtils.loadAndShowAds("loadAndShow_main_activity_boost_from_noti", this);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragmentBoosterAll);
                    transaction.commit();
                } else {
                    String str = intent.getStringExtra("FROM");
                    if (str != null) {
                        if (str.equalsIgnoreCase("RSActivity")) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, equalizerFragment);
                            transaction.commit();
                        } else {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, fragmentBoosterAll);
                            transaction.commit();
                        }
                    } else {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, fragmentBoosterAll);
                        transaction.commit();
                    }
                }
            }
        } else {
            // Only this null-intent branch commits a new FragmentBoosterAll instead of the
            // fragmentBoosterAll field.
            Fragment mFragment = new FragmentBoosterAll();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, mFragment);
            transaction.commit();
            Xyabdf.ee();
        }
    }

    /**
     * While Constant.editing is true, both volume keys are consumed here by returning true, so
     * they never reach onKeyDown or change the volume; every other key goes through normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!Constant.editing)
            return super.dispatchKeyEvent(event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                return true;
            }
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Reached only through super.dispatchKeyEvent, so while editing the volume keys never arrive
     * here. While editing, every other key returns true without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("test", "onKeyDown");
        if (!Constant.editing)
            return super.onKeyDown(keyCode, event);
        Log.e("test", "not key down not edtting");
        return !(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0], RECORD_AUDIO as the first requested permission, is checked.
        // Denying it closes the activity, denying storage does nothing, and an empty result from a
        // cancelled dialog also keeps the activity open.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(restartServiceReceiver);
        unregisterReceiver(volumeBroadcast);
        unregisterReceiver(myCallReceiver);
        super.onDestroy();
    }

    /**
     * The count is persisted, so it spans launches. Presses 1, 3, 5… (stored 0, 2, 4) show
     * DialogMoreApp when that package is absent, or the rating call when it is present; presses 2,
     * 4… always go to the rating call. super.onBackPressed is never called, so back does not
     * finish the activity by itself.
     */
    @Override
    public void onBackPressed() {
        int kBack = SharedPreferencesUtil.getTagValueInt(this, "BACK_FROM_MAIN", 0);
        if (kBack == 0 || kBack % 2 == 0) {
                if (!checkInstalled("com.lanrilor.bassbooster.musicplayer.equalizermusic", MainActivity.this)) {
                    DialogMoreApp dialogMoreApp = new DialogMoreApp(MainActivity.this);
                    dialogMoreApp.show();
                } else {
                    RateApp.đánhgiácóluwu(this);
                }
        } else {
            RateApp.đánhgiácóluwu(this);
        }
        SharedPreferencesUtil.setTagValueInt(this, "BACK_FROM_MAIN", kBack + 1);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; any other outcome returns true.
     */
    public boolean checkInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

}

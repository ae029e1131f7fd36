/*
 * Builds the settings screen. Each row gets a click handler that opens another screen, a store
 * page, a web page or a rating flow, creates a home-screen shortcut, or toggles notifications. The
 * pro row changes its text when the pro package is installed. The notification toggle keeps its
 * state in the "ENABLE_NOTI" preference, which defaults to enabled. Each tap flips the icon,
 * starts or stops SupportService along with three broadcast receivers, and then saves the new
 * state.
 */
package com.lanrilor.bassbooster.visualizer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.broadcast.MyCallReceiver;
import com.lanrilor.bassbooster.visualizer.broadcast.RestartServiceReceiver;
import com.lanrilor.bassbooster.visualizer.broadcast.VolumeBroadcast;
import com.lanrilor.bassbooster.visualizer.librate.Common;
import com.lanrilor.bassbooster.visualizer.librate.rateappv1.RateApp;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.service.SupportService;

public class SettingActivity extends Activity {
    private ImageView imgNotification;
    // the receivers that turning notifications on registered here, kept to unregister them
    private RestartServiceReceiver restartServiceReceiver;
    private VolumeBroadcast volumeBroadcast;
    private MyCallReceiver callReceiver;
    private TextView txvProTitle, txvProDes;
    private RelativeLayout rlCreateShortCut;
    private RelativeLayout rlRating, rlPolicy, rlTips, rlPro, rlLanguageSetting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);

        rlCreateShortCut = findViewById(R.id.create_shortcut);
        rlRating = findViewById(R.id.setting_rate);
        rlTips = findViewById(R.id.setting_tip);
        rlPro = findViewById(R.id.setting_pro);
        txvProTitle = findViewById(R.id.setting_pro_title);
        txvProDes = findViewById(R.id.setting_pro_des);


        // Only the installed case changes the text; otherwise the pro title and description from
        // the layout stay as they are.
        if (Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", this)) {
            txvProTitle.setText(getResources().getString(R.string.pro_bought));
            txvProDes.setText(getResources().getString(R.string.pro_des));
        }

        rlCreateShortCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast always follows, because the shortcut request is a broadcast that
                // reports no result back to this code.
                addShortcut();
                Toast.makeText(SettingActivity.this, "Shortcut was created successly !!",Toast.LENGTH_SHORT).show();
            }
        });

        rlPolicy = this.findViewById(R.id.setting_policy);
        rlPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sURL = "https://policy.example/privacy/";
                // Uses the generic VIEW action, so the system picks the app that opens the page.
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(sURL));
                startActivity(viewIntent);
            }
        });

        rlRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateApp.đánhgiákhônglưu(SettingActivity.this);
            }
        });

        rlTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SettingActivity.this, GuideActivity.class);
                startActivity(i);
                // finish() removes the settings screen, so Back from the guide skips it.
                finish();
            }
        });

        rlPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.goToMarket(SettingActivity.this, "com.lanrilor.bassbooster.visualizer.pro");
            }
        });

        imgNotification = findViewById(R.id.notification_on_off);

        // The initial icon comes from the stored flag, and a missing flag counts as enabled.
        if (SharedPreferencesUtil.isTagEnable(this, "ENABLE_NOTI", true))
            imgNotification.setImageResource(R.drawable.on);
        else
            imgNotification.setImageResource(R.drawable.off);

        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the flag with the librate SharedPreferencesUtil but writes it with the
                // hepleradd class under the same key. The toggle therefore flips only if both
                // classes reach the same stored value.
                if (SharedPreferencesUtil.isTagEnable(SettingActivity.this, "ENABLE_NOTI", true)) {
                    imgNotification.setImageResource(R.drawable.off);
                    // Any exception from stopping the service or unregistering is caught and
                    // printed. The icon and the saved flag change even if these calls fail,
                    // because the flag is written after the try block.
                    try {
                        stopService(new Intent(SettingActivity.this, SupportService.class));

                        unregisterReceiver(restartServiceReceiver);
                        unregisterReceiver(volumeBroadcast);
                        unregisterReceiver(callReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    com.lanrilor.bassbooster.visualizer.hepleradd.SharedPreferencesUtil.setTagEnable(SettingActivity.this, "ENABLE_NOTI", false);
                } else {
                    imgNotification.setImageResource(R.drawable.on);
                    try {
                        startService(new Intent(SettingActivity.this, SupportService.class));

                        // Each tap registers new receiver instances on this activity's context, until
                        // notifications are turned off or the screen is destroyed. They listen for
                        // the custom "YouWillNeverKillMe" action, volume changes and phone-state
                        // changes.
                        registerReceiver(restartServiceReceiver = new RestartServiceReceiver(), new IntentFilter("YouWillNeverKillMe"));
                        registerReceiver(volumeBroadcast = new VolumeBroadcast(), new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
                        registerReceiver(callReceiver = new MyCallReceiver(), new IntentFilter("android.intent.action.PHONE_STATE"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    com.lanrilor.bassbooster.visualizer.hepleradd.SharedPreferencesUtil.setTagEnable(SettingActivity.this, "ENABLE_NOTI", true);
                }
            }
        });
    }

    private void addShortcut() {
        // The intent the shortcut fires is a custom action with the DEFAULT category, which
        // implicit activity launches require. Whatever activity declares an intent filter for that
        // action is what opens.
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction("com.lanrilor.bassbooster.visualizer.shortcut");
        shortcutIntent.addCategory("android.intent.category.DEFAULT");

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Volume Booster");

        // The icon is a drawable from this package, resolved through the application context.
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.shortcut_192);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        intent.putExtra("duplicate", false);  //tránh tao nhiều vi
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Legacy launcher broadcast: the launcher reads the shortcut name, icon and target intent
        // from the extras set above.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Throws, and is caught, when notifications were not turned on here or were turned off again.
        try {
            unregisterReceiver(restartServiceReceiver);
            unregisterReceiver(volumeBroadcast);
            unregisterReceiver(callReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}

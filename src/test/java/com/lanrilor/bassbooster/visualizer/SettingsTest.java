/*
 * The settings screen (job 10): shortcut (the launcher's broadcast, which opens the main screen,
 * and a toast), privacy page, rate dialog, pro store page, tips (guide), notifications off and on
 * (ENABLE_NOTI, SupportService stopped and started). And what the switch means: while off the
 * volume changes post no notification, the icon shows the saved state, and an installed pro
 * version shows on its row.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.activity.GuideActivity;
import com.lanrilor.bassbooster.visualizer.activity.MainActivity;
import com.lanrilor.bassbooster.visualizer.activity.SettingActivity;
import com.lanrilor.bassbooster.visualizer.librate.rateappv1.RateFiveStar;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.service.SupportService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs under Robolectric, whose simulated application, package manager and main looper
 * record the broadcasts, activity starts, service starts and stops and receivers that the clicks
 * below cause.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The start of the web store address; the pro row's intent must carry this prefix followed by
     * the pro package name.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private Application app;
    /**
     * Services the main screen brought up, keyed by class name; Host.launch fills it, openSettings
     * checks for SupportService in it, and Host.services adds to it after the switch is clicked.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from a reset host with the guide marked as seen, so the launcher intent
        // goes straight to the main screen and not the guide.
        Host.reset();
        Host.guideSeen(app);
    }

    @Test
    public void settingsRowsDoTheirJobs() throws Exception {
        SettingActivity settings = openSettings();

        settings.findViewById(R.id.create_shortcut).performClick();
        // The shortcut is a broadcast, not an activity start, so it is read from the broadcast
        // list, and the last entry is taken so that broadcasts sent earlier in the test do not
        // count.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent shortcut = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Volume Booster", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut's intent is resolved through the package manager, so the check holds
        // whether that intent names the class or only matches the main screen's filter.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(opens, 0).activityInfo.name);
        assertEquals("Shortcut was created successly !!", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_policy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Only the scheme is checked, so the privacy page's address can change without breaking
        // the test.
        assertEquals("https", privacy.getData().getScheme());

        settings.findViewById(R.id.setting_rate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateFiveStar);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The rate dialog is dismissed so that the rows clicked next have no dialog over them.
        ShadowDialog.getLatestDialog().dismiss();

        settings.findViewById(R.id.setting_pro).performClick();
        assertEquals(STORE_PAGE + "com.lanrilor.bassbooster.visualizer.pro", shadowOf(app).getNextStartedActivity().getDataString());

        // Notifications off: the flag, and the service that keeps the receivers is told to stop.
        settings.findViewById(R.id.notification_on_off).performClick();
        // The third argument is the default; with true as the default, a false result can only
        // come from a stored false.
        assertFalse(SharedPreferencesUtil.isTagEnable(app, "ENABLE_NOTI", true));
        // getNextStoppedService takes the stop request off the queue, so the start request after
        // the next click is not confused with it.
        assertEquals(SupportService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Lets the host create and start the services the click asked for, as a running device
        // would, before the switch is clicked again.
        Host.services(services);
        // On again: the flag, and the service started.
        settings.findViewById(R.id.notification_on_off).performClick();
        assertTrue(SharedPreferencesUtil.isTagEnable(app, "ENABLE_NOTI", true));
        // peek leaves the start request in the queue for Host.services on the next line, while the
        // stop request above was taken off with get.
        assertEquals(SupportService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        Host.services(services);

        settings.findViewById(R.id.setting_tip).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The tips row opens the guide and also finishes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void notificationSwitchHoldsTheVolumeNotificationAndShowsItsState() throws Exception {
        SettingActivity settings = openSettings();
        ImageView onOff = settings.findViewById(R.id.notification_on_off);
        // getCreatedFromResId gives the drawable resource the icon was built from; with no
        // ENABLE_NOTI stored the switch starts in the on state.
        assertEquals(R.drawable.on, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        onOff.performClick();
        Host.services(services);
        assertEquals(R.drawable.off, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        changeVolumeThreeTimes();
        // With the switch off, none of the three volume changes posts a notification.
        assertEquals(0, shadowOf(notifications).size());

        // Reopened, the screen shows the saved state; on again, the volume notification comes.
        settings = Host.show(new Intent(app, SettingActivity.class));
        onOff = settings.findViewById(R.id.notification_on_off);
        // A new settings screen reads the saved flag, so it shows the off icon without any click.
        assertEquals(R.drawable.off, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        onOff.performClick();
        Host.services(services);
        changeVolumeThreeTimes();
        // With the switch on, three volume changes leave exactly one notification, not three.
        assertEquals(1, shadowOf(notifications).size());

        // The pro version installed shows on its row.
        PackageInfo pro = new PackageInfo();
        pro.packageName = "com.lanrilor.bassbooster.visualizer.pro";
        shadowOf(app.getPackageManager()).installPackage(pro);
        settings = Host.show(new Intent(app, SettingActivity.class));
        // With the pro package installed, the pro row's title switches to the bought text.
        assertEquals(app.getString(R.string.pro_bought), ((TextView) settings.findViewById(R.id.setting_pro_title)).getText().toString());
    }

    @Test
    public void receiversTheSwitchRegistersGoWhenItIsTurnedOffOrTheScreenCloses() {
        Host.launch(Host.launcherIntent(app), services);
        // Built with its own controller rather than through Host, so the test can pause, stop and
        // destroy the screen itself.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        View onOff = controller.get().findViewById(R.id.notification_on_off);
        // The count is taken after setup, so only receivers registered by the switch clicks are
        // measured.
        int before = shadowOf(app).getRegisteredReceivers().size();
        onOff.performClick();
        onOff.performClick();
        // Starting from on, one click turns notifications off and the next turns them on again,
        // which leaves three more receivers than at the start.
        assertEquals(before + 3, shadowOf(app).getRegisteredReceivers().size());
        onOff.performClick();
        // Turning the switch off removes those same three receivers.
        assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
        onOff.performClick();
        controller.pause().stop().destroy();
        // After the switch is turned on once more, destroying the screen unregisters its three
        // receivers, and the count falls back to where it began.
        assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
    }

    /* The main screen started with its services, then Settings, as its button opens it. */
    private SettingActivity openSettings() {
        Host.launch(Host.launcherIntent(app), services);
        // Settings is opened only after the main screen has started SupportService, so the switch
        // has a running service to stop.
        assertTrue(services.containsKey(SupportService.class.getName()));
        return Host.show(new Intent(app, SettingActivity.class));
    }

    private void changeVolumeThreeTimes() {
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
            // Idling after each broadcast lets its receivers run on the main looper before the
            // next volume change is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

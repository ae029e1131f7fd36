/*
 * Job 12, notifications from the background: SupportService (created as the host creates it)
 * registers VolumeBroadcast and MyCallReceiver; volume and phone-state broadcasts go through the
 * application context. Covers the volume notification (every third change, music below max, at
 * most every five hours) and its tap to the booster tab, the missed-call notification (low ring
 * volume, not answered) with its tap to the mode tab and its dismissal to NoneActivity, the call
 * flags reset at call end, the Settings notifications switch, and SupportService's restart through
 * MainActivity's RestartServiceReceiver without its receivers piling up.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanrilor.bassbooster.visualizer.activity.MainActivity;
import com.lanrilor.bassbooster.visualizer.activity.NoneActivity;
import com.lanrilor.bassbooster.visualizer.activity.SettingActivity;
import com.lanrilor.bassbooster.visualizer.broadcast.MyCallReceiver;
import com.lanrilor.bassbooster.visualizer.broadcast.VolumeBroadcast;
import com.lanrilor.bassbooster.visualizer.fragment.FragmentBoosterAll;
import com.lanrilor.bassbooster.visualizer.fragment.FragmentMode;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.service.SupportService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives SupportService's receivers by sending volume and phone-state broadcasts through the
 * application context, idling the main looper after each so it is handled before the next, then
 * reads notification id 1 from the shadow NotificationManager to see what was shown. Taps and
 * dismissals are replayed by sending the notification's PendingIntents and catching the activity
 * intent they start, which tabOf or Host.show then opens to check the screen. The services map is
 * handed to Host.start, Host.launch and Host.services, and the restart test destroys the
 * SupportService controller it holds under its class name. setUp clears MyCallReceiver's static
 * call flags before each test.
 */
@RunWith(RobolectricTestRunner.class)
// VolumeBroadcast reads System.currentTimeMillis(): instrumenting its package lets the looper clock
// answer it, so the test can move five hours on.
@Config(instrumentedPackages = "com.lanrilor.bassbooster.visualizer.broadcast")
public class BackgroundNotificationTest {

    private Application app;
    private AudioManager audio;
    private NotificationManager notifications;
    /**
     * Keyed by service class name, which is how the restart test finds SupportService's
     * controller, removes it and later checks it is back.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // MyCallReceiver's call flags are static and outlive a test.
        for (String name : new String[]{"isRinging", "isReceived"}) {
            // getDeclaredField with setAccessible reaches the flags whatever their access, and
            // set(null, ...) works because they are static.
            Field flag = MyCallReceiver.class.getDeclaredField(name);
            flag.setAccessible(true);
            flag.set(null, false);
        }
        Host.guideSeen(app);
    }

    @Test
    public void thirdVolumeChangeNotifiesAndTapOpensBooster() throws Exception {
        startService(SupportService.class);

        // The change count carries over between calls: two broadcasts leave nothing shown, and one
        // more makes the third, which shows the notification.
        volumeChanges(2);
        assertNull(shown());
        volumeChanges(1);
        Notification notification = shown();
        assertNotNull(notification);
        // Both notification kinds use id 1, so the layout id is what tells the volume one from the
        // missed-call one.
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());

        Intent tap = send(notification.contentIntent);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("FROM_NOTI_CHANGE_VOLUME", false));
        // Opening MainActivity with the tap intent must put the booster fragment in the tab
        // container.
        assertTrue(tabOf(tap) instanceof FragmentBoosterAll);
    }

    @Test
    public void volumeNotificationNeedsMusicBelowMaxAndFiveHours() {
        startService(SupportService.class);

        // With music already at its max, three changes show nothing; only the level is below max
        // in the next step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        volumeChanges(3);
        assertNull(shown());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        volumeChanges(3);
        assertNotNull(shown());
        // Cleared so shown() answers null again and the next checks see only a new notification.
        notifications.cancelAll();

        volumeChanges(3);
        assertNull(shown());
        // volumeChanges only calls idle(), which runs due tasks without moving the clock, so only
        // these idleFor calls count toward the five hours: 17,999 s here is still inside the gap,
        // and one more second reaches 18,000 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5).minusSeconds(1));
        volumeChanges(3);
        assertNull(shown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        volumeChanges(3);
        assertNotNull(shown());
    }

    @Test
    public void missedCallNotifiesTapOpensModeDismissRunsNoneActivity() throws Exception {
        startService(SupportService.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);

        // Ringing alone shows nothing; the notification comes when the phone goes idle without
        // having been off-hook.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shown());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        Notification notification = shown();
        assertNotNull(notification);
        assertEquals(R.layout.custom_notification_miss_call, notification.contentView.getLayoutId());

        // The deleteIntent is what a swipe-away fires; it must start NoneActivity.
        Intent dismiss = send(notification.deleteIntent);
        assertEquals(NoneActivity.class.getName(), dismiss.getComponent().getClassName());
        // NoneActivity is already finishing once shown, and has left FIRSTMISS in the preferences.
        Activity none = Host.show(dismiss);
        assertTrue(none.isFinishing());
        assertTrue(app.getSharedPreferences(SharedPreferencesUtil.SPNAME, Context.MODE_PRIVATE).contains("FIRSTMISS"));

        // The same notification's tap intent still starts MainActivity after the dismissal was
        // sent.
        Intent tap = send(notification.contentIntent);
        assertTrue(tap.getBooleanExtra("FROM_NOTI_CALL", false));
        assertTrue(tabOf(tap) instanceof FragmentMode);
    }

    @Test
    public void callEndResetsFlags() {
        startService(SupportService.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);

        // Answered: no notification; the next missed call is notified again.
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shown());
        // Had the idle after the answered call left a flag set, this unanswered call would count
        // as answered too and show nothing.
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertNotNull(shown());
        notifications.cancelAll();

        // Ring volume at a third of its max is not low.
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 3, 0);
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shown());

        // Volume changes are not counted while the phone rings, and are again after the call.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        volumeChanges(3);
        assertNull(shown());
        // Three changes after the call are enough to notify, so none of the three sent while
        // ringing was counted.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        volumeChanges(3);
        assertNotNull(shown());
    }

    @Test
    public void settingsSwitchTurnsNotificationsOffAndOn() {
        Host.launch(Host.launcherIntent(app), services);
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        Activity settings = Host.show(new Intent(app, SettingActivity.class));

        // The first click turns notifications off, the second one back on.
        settings.findViewById(R.id.notification_on_off).performClick();
        // As in the restart test, this brings services started since the last call, such as
        // SupportService, into the map before any broadcast is sent.
        Host.services(services);
        volumeChanges(3);
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shown());

        settings.findViewById(R.id.notification_on_off).performClick();
        Host.services(services);
        volumeChanges(3);
        // The missed-call notification takes id 1 after the volume one, so each check must come
        // right after its own trigger.
        assertEquals(R.layout.custom_notification, shown().contentView.getLayoutId());
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(R.layout.custom_notification_miss_call, shown().contentView.getLayoutId());
    }

    @Test
    public void destroyedSupportServiceComesBackWithoutPilingUpReceivers() {
        Host.launch(Host.launcherIntent(app), services);
        // Each receiver type is registered twice after launch; destroying SupportService drops one
        // of each, so one registration belongs to it and the other does not.
        assertEquals(2, registered(VolumeBroadcast.class));
        assertEquals(2, registered(MyCallReceiver.class));

        services.remove(SupportService.class.getName()).destroy();
        assertEquals(1, registered(VolumeBroadcast.class));
        assertEquals(1, registered(MyCallReceiver.class));

        // The count goes back to two, not three, so the restart adds only the service's own pair.
        Host.services(services);
        assertTrue(services.containsKey(SupportService.class.getName()));
        assertEquals(2, registered(VolumeBroadcast.class));
        assertEquals(2, registered(MyCallReceiver.class));
    }

    private void startService(Class<? extends Service> type) {
        Host.start(services, new Intent(app, type));
    }

    private void volumeChanges(int count) {
        for (int i = 0; i < count; i++) {
            // One broadcast per change, each handled before the next is sent.
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void call(String... states) {
        for (String state : states) {
            // Each state is its own broadcast, sent in the order given; "state" and
            // "incoming_number" are the keys TelephonyManager's EXTRA_STATE and
            // EXTRA_INCOMING_NUMBER stand for.
            Intent intent = new Intent("android.intent.action.PHONE_STATE");
            intent.putExtra("state", state);
            intent.putExtra("incoming_number", "5550100");
            app.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Notification shown() {
        // Null when nothing is shown under id 1, which is how the tests check that no notification
        // came.
        return shadowOf(notifications).getNotification(1);
    }

    /* The user taps the PendingIntent; returns the activity intent it starts. */
    private Intent send(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        // Sending only posts the start; idling lets it happen before the started-activities queue
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /* Opens the main screen with the intent and returns the fragment in its tab container. */
    private Fragment tabOf(Intent intent) {
        MainActivity main = Host.show(intent);
        assertFalse(main.isFinishing());
        // The fragment in frame_container is the tab that the intent's extras selected.
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    private int registered(Class<? extends BroadcastReceiver> type) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // isInstance also counts subclasses of the type, and only dynamically registered
            // receivers are in this list.
            if (type.isInstance(wrapper.getBroadcastReceiver())) {
                count++;
            }
        }
        return count;
    }
}

/*
 * MusicPlayerService around the player (job 7): the media notification (title, artist, its
 * play/pause, next, previous and close buttons, its tap), the headset unplugged, audio focus lost
 * and regained, a phone call, and a song file that is gone. Playback starts with a tap in the
 * player, on the device that MusicPlayerTest sets up.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.activity.MusicPlayerActivity;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;

import static com.lanrilor.bassbooster.visualizer.MusicPlayerTest.ALPHA;
import static com.lanrilor.bassbooster.visualizer.MusicPlayerTest.BRAVO;
import static com.lanrilor.bassbooster.visualizer.MusicPlayerTest.idle;
import static com.lanrilor.bassbooster.visualizer.MusicPlayerTest.imageOf;
import static com.lanrilor.bassbooster.visualizer.MusicPlayerTest.playing;
import static com.lanrilor.bassbooster.visualizer.MusicPlayerTest.row;
import static com.lanrilor.bassbooster.visualizer.MusicPlayerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    Application app;
    /**
     * The fake media store from MusicPlayerTest.setUpDevice; aSongWhoseFileIsGoneIsSkipped adds a
     * song by inserting a row straight into its "audio" table.
     */
    MusicPlayerTest.MediaStoreProvider store;
    ServiceController<MusicPlayerService> serviceController;
    /**
     * Stays null until play() runs, so tearDown only tears down a player that a test actually
     * opened.
     */
    ActivityController<MusicPlayerActivity> playerController;
    MusicPlayerService service;
    MusicPlayerActivity player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = MusicPlayerTest.setUpDevice(true);
        // Each test starts with the service already created and started (flags 0, start id 1); the
        // player activity is built later, in play().
        serviceController = Robolectric.buildService(MusicPlayerService.class).create().startCommand(0, 1);
        service = serviceController.get();
    }

    @After
    public void tearDown() {
        if (playerController != null) {
            // Runs the activity lifecycle backwards in order (pause, stop, destroy) before the
            // service goes, so the player is torn down while the service it talks to still exists.
            playerController.pause().stop().destroy();
        }
        // Some tests swap this controller for a fresh one, so this call always reaches a live
        // service.
        serviceController.destroy();
    }

    /* The player opened and the song of that row tapped. */
    void play(int position) {
        // setup() takes the activity through create, start and resume, so the song list is built
        // before a row is tapped.
        playerController = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        player = playerController.get();
        idle(1000);
        row(player, position).performClick();
        idle(1500);
    }

    /* The expanded notification the service shows now, as the status bar draws it. */
    View notification() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's RemoteViews are inflated afresh on each call, so a view returned here
        // reflects the last notification posted; tests call this again after every click instead
        // of keeping an old view.
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

    int playIcon() {
        // Reads the activity stored in the field, even inside a test that declares a local
        // variable of the same name.
        return imageOf((ImageView) player.findViewById(R.id.play_or_pause));
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsActOnTheService() {
        play(0);
        // The foreground notification must carry the service's own id constant.
        assertEquals(MusicPlayerService.STATUS_BAR_NOTIFICATION, shadowOf(service).getLastForegroundNotificationId());
        // contentView is the collapsed layout and bigContentView the expanded one; the loop checks
        // that both show the first song's title and artist.
        View small = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        for (View view : new View[]{small, notification()}) {
            assertEquals("Alpha", ((TextView) view.findViewById(R.id.status_bar_track_name)).getText().toString());
            assertEquals("Ann", ((TextView) view.findViewById(R.id.status_bar_artist_name)).getText().toString());
        }

        // play/pause pauses, and the player's and the notification's icons follow
        notification().findViewById(R.id.status_bar_play).performClick();
        idle(1000);
        assertFalse(service.isPlaying());
        // ic_play_media on the player's button means playback is paused.
        assertEquals(R.drawable.ic_play_media, playIcon());
        assertEquals(R.drawable.ic_notifi_play, imageOf((ImageView) notification().findViewById(R.id.status_bar_play)));
        notification().findViewById(R.id.status_bar_play).performClick();
        idle(1000);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.ic_pause, playIcon());
        assertEquals(R.drawable.ic_notifi_pause, imageOf((ImageView) notification().findViewById(R.id.status_bar_play)));

        // next and previous change the song, on the player screen too
        notification().findViewById(R.id.status_bar_next).performClick();
        idle(1500);
        // Starting from Alpha at row 0, next moves to Bravo; the notification's artist changes to
        // Bob along with it.
        assertEquals(DataSource.toDataSource(BRAVO), playing(service));
        assertEquals("Bravo", text(player, R.id.text_name_song));
        assertEquals("Bob", ((TextView) notification().findViewById(R.id.status_bar_artist_name)).getText().toString());
        // Previous brings back Alpha, and playback must still be running after the two song
        // changes.
        notification().findViewById(R.id.status_bar_prev).performClick();
        idle(1500);
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(ALPHA), playing(service));
        assertEquals("Alpha", text(player, R.id.text_name_song));

        // the player left with back, a tap opens it again on the song playing
        player.onBackPressed();
        // The player is destroyed after back, so the notification tap can only show the player by
        // starting a new activity.
        playerController.pause().stop().destroy();
        notification().findViewById(R.id.layout_notification).performClick();
        // The shadow application records the intent from the notification's content tap, and it
        // must name the player activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The player is rebuilt from that intent to check that it picks up the song the service is
        // playing: its name, its total time (3:05 is 185 seconds), the pause icon, and the
        // equalizer marker on row 0.
        playerController = Robolectric.buildActivity(MusicPlayerActivity.class, opened).setup();
        player = playerController.get();
        idle(1000);
        assertEquals("Alpha", text(player, R.id.text_name_song));
        assertEquals("3:05", text(player, R.id.time_total));
        assertEquals(R.drawable.ic_pause, playIcon());
        assertEquals(View.VISIBLE, row(player, 0).findViewById(R.id.equalizer_view).getVisibility());

        // close stops the music and takes the notification away
        notification().findViewById(R.id.status_bar_collapse).performClick();
        idle(1000);
        assertFalse(service.isPlaying());
        // Close must both stop playback and take the service out of the foreground, which removes
        // the notification.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(R.drawable.ic_play_media, playIcon());
    }

    @Test
    public void headsetUnpluggedPausesPlayback() {
        play(0);
        // no headset was in: nothing to unplug
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(1000);
        assertTrue(service.isPlaying());
        // A plug alone leaves playback running; it is the unplug at state 0 that comes after it
        // which pauses.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(1000);
        assertTrue(service.isPlaying());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(1000);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play_media, playIcon());
    }

    /*
     * The service asks for focus, with itself as the listener, from its media session's onPlay;
     * Robolectric's media session does not hand transport controls to that callback, so the
     * focus changes go to the service here, as AudioManager would deliver them.
     */
    @Test
    public void audioFocusLostPausesAndAShortLossResumesWhenFocusComesBack() {
        play(0);
        // Shadow of the service's MediaPlayer, used to read the volume; this local variable hides
        // the activity field only within this test.
        ShadowMediaPlayer player = shadowOf(service.getMediaPlayer());

        // A transient loss pauses; the GAIN that follows resumes because the pause came from the
        // loss itself.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle(1000);
        assertFalse(service.isPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(1500);
        assertTrue(service.isPlaying());

        // a loss that allows ducking only lowers the volume until focus comes back
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(service.isPlaying());
        assertEquals(0.3f, player.getLeftVolume(), 0.001f);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(1500);
        assertTrue(service.isPlaying());
        assertEquals(1f, player.getLeftVolume(), 0.001f);

        // after a lasting loss, focus coming back does not restart the music
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle(1000);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play_media, playIcon());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(1500);
        assertFalse(service.isPlaying());
    }

    @Test
    public void aCallPausesPlaybackAndItsEndResumesWhatTheCallPaused() {
        play(0);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the call state on the shadow TelephonyManager sends it to the phone state
        // listeners the service registered.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(1000);
        assertFalse(service.isPlaying());
        // Going off-hook during the call keeps playback paused; only the return to idle resumes
        // it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle(1000);
        assertFalse(service.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(1000);
        assertTrue(service.isPlaying());

        // music the user had paused stays paused after a call
        app.sendBroadcast(new Intent("volume_booster_play"));
        idle(1000);
        assertFalse(service.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(1000);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(1000);
        assertFalse(service.isPlaying());
    }

    @Test
    public void aSongWhoseFileIsGoneIsSkipped() {
        String gone = "/storage/emulated/0/Music/aaron.mp3";
        ContentValues row = new ContentValues();
        row.put("_id", 5);
        row.put("album_id", 105);
        row.put("title", "Aaron");
        row.put("artist", "Al");
        row.put("album", "Album 5");
        row.put("duration", 150000);
        row.put("_data", gone);
        row.put("is_music", 1);
        // Inserted with _id 5; the test relies on "Aaron" being listed at row 0, ahead of Alpha,
        // so that play(0) taps the missing file.
        store.db.insert("audio", null, row);
        // Setting this data source on the shadow player throws IOException, the way a file that is
        // gone would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("no such file"));

        play(0);
        // The missing song produces a toast, and the service moves on to Alpha and keeps playing.
        assertEquals("mp3 not found", ShadowToast.getTextOfLatestToast());
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(ALPHA), playing(service));
        assertEquals("Alpha", text(player, R.id.text_name_song));
    }

    @Test
    public void aPlaylistWhoseFilesAreAllGoneIsTriedOnceThrough() {
        for (String gone : new String[]{ALPHA, BRAVO, MusicPlayerTest.CHARLIE}) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("no such file"));
        }
        play(0);
        // A long idle leaves time for every song to fail in turn.
        idle(5000);
        // One toast per song, three in all, shows the list was tried once through and did not loop
        // back to the start.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(service.isPlaying());
    }

    @Test
    public void aDestroyedServiceLetsGoOfItsPlayerEqualizerReceiversCallListenerAndPositionUpdates() throws Exception {
        play(0);
        ShadowMediaPlayer mediaPlayer = shadowOf(service.getMediaPlayer());
        Equalizer equalizer = service.getEqualizer();
        serviceController.destroy();

        // END is the shadow player's state after release().
        assertEquals(ShadowMediaPlayer.State.END, mediaPlayer.getState());
        try {
            // A released Equalizer throws IllegalStateException when used; reaching fail() means
            // it was never released, and the empty catch is the expected outcome.
            equalizer.getEnabled();
            fail("equalizer not released");
        } catch (IllegalStateException released) {
        }
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Receivers declared inside the service have class names that begin with the service's
            // name, such as its anonymous and inner classes; none of them may still be registered.
            assertFalse(wrapper.getBroadcastReceiver().getClass().getName().startsWith(MusicPlayerService.class.getName()));
        }
        // no listener of the gone service hears a call
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing is sent after destroy, and it must go through without reaching a listener of the
        // destroyed service.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // mHandler is static, which is why get(null) reads it, and it outlives the service; no
        // pending time-update task may remain on it.
        Field handler = MusicPlayerService.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        assertFalse(((Handler) handler.get(null)).hasCallbacks(service.mUpdateTimeTask));

        // A fresh, created service for tearDown, so its destroy() does not run a second time on
        // the service already destroyed.
        serviceController = Robolectric.buildService(MusicPlayerService.class).create();
    }

    /* A media key reaches the session's callback as the platform hands it on. */
    @Test
    public void aMediaPlayKeyBeforeAnySongWasShownIsTaken() throws Exception {
        // a new process: no notification views yet
        Field views = MusicPlayerService.class.getDeclaredField("views");
        // views is static, so it survives between service instances in the same process; clearing
        // it copies the state of a new process.
        views.setAccessible(true);
        views.set(null, null);
        // a start with no song loaded goes to the error state, as on a device
        shadowOf(service.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The session callback is taken from the private field and called directly, because the
        // shadow session does not route media keys to it.
        Field callback = MusicPlayerService.class.getDeclaredField("mMediaSessionCallback");
        callback.setAccessible(true);
        ((MediaSessionCompat.Callback) callback.get(service)).onPlay();
        // No assertion follows: the test passes if onPlay and the idle run without an exception
        // while there are no views and no song is loaded.
        idle(1000);
    }

    @Test
    public void aPlayerInAnIllegalStateIsReplacedByOneThatPlaysTheNextSongTapped() {
        play(0);
        // a released player throws IllegalStateException, as on a device
        shadowOf(service.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        service.getMediaPlayer().release();
        service.clickPlayMusic();
        idle(1000);

        // Tapping row 1 afterwards must give a working player that plays Bravo.
        row(player, 1).performClick();
        idle(1500);
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(BRAVO), playing(service));
    }
}

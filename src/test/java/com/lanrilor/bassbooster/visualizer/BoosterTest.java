/*
 * Booster tab: the spinner's mode picks the stream(s), a tap on the dial runs it to 15, raises the
 * stream(s) to their max, plays the ringtone and opens ResultActivity with PERCENT; the percent over
 * the chosen mode's max (the sum of maxima for all streams); at max already the result opens at
 * once; a tap during a boost starts no second one; the saved mode is the one shown and used.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.lanrilor.bassbooster.visualizer.activity.ResultActivity;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.view.Croller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taps the Croller dial on the booster tab with raw touch events and runs the main looper for ten
 * seconds in 50 ms steps, noting the highest dial value, then reads stream volumes from the
 * AudioManager and drains ResultActivity intents from the shadow application's started-activities
 * queue. setUp gives every MediaPlayer a one-minute length and records each one created in
 * ringtones, so ringtonePlayed can find a player of R.raw.ringtone that is playing. ringtones is
 * cleared after launch and before a tap whose players are to be checked, so only players made
 * after that point are seen.
 */
@RunWith(RobolectricTestRunner.class)
public class BoosterTest {
    /**
     * The five streams the all-streams mode raises; the test sums their current and max volumes to
     * get the expected percent.
     */
    private static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
    private Application app;
    private ShadowApplication host;
    private AudioManager audio;
    private final List<MediaPlayer> ringtones = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(app);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Host.reset();
        Host.guideSeen(app);
        // The host's media files: the raw ringtone plays for a minute, longer than any wait here.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ringtones.add(player));
    }

    /* The main screen from the launcher intent, with the services it starts created as the host would. */
    private Activity launchMain() {
        Activity main = Host.launch(Host.launcherIntent(app));
        // Players made during launch are dropped so only those from the taps are checked.
        ringtones.clear();
        return main;
    }

    /* A finger down and up in the middle of the dial. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The middle of the dial; this needs the dial laid out, which the first test checks with a
        // width above zero.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /* Runs the looper for 10 s in small steps and answers the highest dial value seen. */
    private static int runBoost(Croller dial) {
        int highest = dial.getProgress();
        // 200 steps of 50 ms make the 10 s; the highest value is kept because the dial is back at
        // 0 once the boost ends.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            highest = Math.max(highest, dial.getProgress());
        }
        return highest;
    }

    private List<Intent> resultsStarted() {
        List<Intent> results = new ArrayList<>();
        Intent next;
        // Drains the whole queue and keeps only ResultActivity starts, so a later call sees only
        // activities started after this one.
        while ((next = host.getNextStartedActivity()) != null) {
            if (next.getComponent() != null && ResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                results.add(next);
            }
        }
        return results;
    }

    private boolean ringtonePlayed() {
        for (MediaPlayer player : ringtones) {
            if (shadowOf(player).getSourceResId() == R.raw.ringtone && player.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tapBoostsChosenStreamPlaysRingtoneAndOpensResultOnce() throws Exception {
        Activity main = launchMain();
        ((Spinner) main.findViewById(R.id.spn_type_booster)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int ringBefore = audio.getStreamVolume(AudioManager.STREAM_RING);
        Croller dial = (Croller) main.findViewById(R.id.imv_booster_all);
        assertTrue(dial.getWidth() > 0);

        tap(dial);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // This second tap comes during the boost, and the single result shows it started no second
        // run.
        tap(dial);
        assertEquals(15, runBoost(dial));

        assertEquals(0, dial.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(ringBefore, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertTrue(ringtonePlayed());
        List<Intent> results = resultsStarted();
        assertEquals(1, results.size());
        // With music at 5 and 15 as its max, 5 * 100 / 15 is 33 by integer division, so the
        // percent is 100 - 33 = 67.
        assertEquals(100 - 5 * 100 / 15, results.get(0).getIntExtra("PERCENT", -1));
    }

    @Test
    public void allStreamsModePercentIsOverTheSumOfMaximaAndAtMaxTheResultOpensAtOnce() throws Exception {
        Activity main = launchMain();
        // Position 5 is the default mode, which boosts all five streams.
        assertEquals(5, ((Spinner) main.findViewById(R.id.spn_type_booster)).getSelectedItemPosition());
        int current = 0, max = 0;
        for (int stream : STREAMS) {
            // Music at 6 and the other four at 2, so current is 6 + 4 * 2 = 14.
            audio.setStreamVolume(stream, stream == AudioManager.STREAM_MUSIC ? 6 : 2, 0);
            current += audio.getStreamVolume(stream);
            max += audio.getStreamMaxVolume(stream);
        }
        Croller dial = (Croller) main.findViewById(R.id.imv_booster_all);
        tap(dial);
        runBoost(dial);
        for (int stream : STREAMS) {
            assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
        }
        List<Intent> results = resultsStarted();
        assertEquals(1, results.size());
        assertEquals(100 - current * 100 / max, results.get(0).getIntExtra("PERCENT", -1));

        ringtones.clear();
        // Every stream is now at its max, so this tap opens the result at once, without PERCENT
        // and without running the dial.
        tap(dial);
        results = resultsStarted();
        assertEquals(1, results.size());
        assertFalse(results.get(0).hasExtra("PERCENT"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, dial.getProgress());
        assertFalse(ringtonePlayed());
        // the next tap lets go of that tap's player, which never played
        tap(dial);
        // ringtones was cleared before the previous tap, so index 0 is that tap's player, now in
        // END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtones.get(0)).getState());
    }

    @Test
    public void savedModeIsShownAndUsed() throws Exception {
        // Mode 1 is saved before launch, so the spinner must start on it.
        SharedPreferencesUtil.setTagValueInt(app, "CURRENT_MODE", 1);
        Activity main = launchMain();
        assertEquals(1, ((Spinner) main.findViewById(R.id.spn_type_booster)).getSelectedItemPosition());
        // Launch must not overwrite the saved mode.
        assertEquals(1, SharedPreferencesUtil.getTagValueInt(app, "CURRENT_MODE", -1));
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        int ringBefore = audio.getStreamVolume(AudioManager.STREAM_RING);
        int musicBefore = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        Croller dial = (Croller) main.findViewById(R.id.imv_booster_all);
        tap(dial);
        runBoost(dial);
        // Mode 1 raises the system stream only; ring and music keep their earlier levels.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertEquals(ringBefore, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(musicBefore, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, resultsStarted().size());
        // The queue is empty after the one result, so nothing else was started.
        assertNull(host.getNextStartedActivity());
    }
}

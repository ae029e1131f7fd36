/*
 * The mode tab (job 6): a mode chosen in OptionModePopup and the bar dragged set that stream's
 * volume, or all five for Choose All; Constant.editing holds only while the bar is dragged, and
 * MainActivity swallows the volume keys only then. And the bar's starting level per mode, Media's
 * again when the tab comes back.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.activity.MainActivity;
import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.fragment.FragmentMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModeTest {
    private static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
    private Application app;
    private AudioManager audio;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.reset();
        Host.guideSeen(app);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        for (int stream : STREAMS) {
            audio.setStreamVolume(stream, 5, 0);
        }
    }

    @Test
    public void chosenModesBarSetsItsStreamsAndHoldsTheVolumeKeysWhileDragged() throws Exception {
        MainActivity main = openModeTab();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentMode);
        SeekBar bar = main.findViewById(R.id.sb_volume_mode);

        chooseMode(main, 4);
        assertEquals("Alarm", ((TextView) main.findViewById(R.id.txv_mode)).getText().toString());
        // Pressed in the middle and dragged to the left end: editing, and the volume keys held.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        assertTrue(Constant.editing);
        assertTrue(volumeKeyHeld(main, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(volumeKeyHeld(main, KeyEvent.KEYCODE_VOLUME_DOWN));
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertFalse(Constant.editing);
        assertFalse(volumeKeyHeld(main, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        for (int i = 0; i < 4; i++) {
            assertEquals(5, audio.getStreamVolume(STREAMS[i]));
        }

        // Choose All dragged to the right end: all five streams at their max.
        chooseMode(main, 5);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth());
        for (int stream : STREAMS) {
            assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
        }
    }

    @Test
    public void barStartsAtTheChosenStreamsLevel() throws Exception {
        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        MainActivity main = openModeTab();
        SeekBar bar = main.findViewById(R.id.sb_volume_mode);
        // Media at first.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(5, bar.getProgress());
        chooseMode(main, 3);
        assertEquals("Phone", ((TextView) main.findViewById(R.id.txv_mode)).getText().toString());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), bar.getMax());
        assertEquals(6, bar.getProgress());
        // Choose All: the five streams' share of their maxima (not all the same), out of 100.
        chooseMode(main, 5);
        int max = 0;
        for (int stream : STREAMS) {
            max += audio.getStreamMaxVolume(stream);
        }
        assertEquals(100, bar.getMax());
        assertEquals((4 * 5 + 6) * 100 / max, bar.getProgress());
        // Phone, then away to the booster tab and back: the tab shows Media again, and the bar is Media's.
        chooseMode(main, 3);
        main.findViewById(R.id.layout_volume).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.layout_mode).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bar = main.findViewById(R.id.sb_volume_mode);
        assertEquals("Media", ((TextView) main.findViewById(R.id.txv_mode)).getText().toString());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    private MainActivity openModeTab() {
        MainActivity main = Host.launch(Host.launcherIntent(app), services);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.layout_mode).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /* The mode name tapped, and the popup's row at that position. */
    private void chooseMode(Activity main, int position) {
        main.findViewById(R.id.txv_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView modes = popup.getContentView().findViewById(R.id.lv_mode);
        shadowOf(modes).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* A volume key pressed on the main screen: held back, or gone on to the activity's key handling. */
    private static boolean volumeKeyHeld(Activity main, int keyCode) {
        ShadowLog.clear();
        boolean taken = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        boolean reachedActivity = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
            reachedActivity |= "onKeyDown".equals(item.msg);
        }
        return taken && !reachedActivity;
    }
}

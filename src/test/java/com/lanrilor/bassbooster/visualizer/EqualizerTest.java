/*
 * The equalizer tab (job 5), on the effects of the player service that MainActivity starts:
 * switch, band slider, preset, reverb, the two dials, the chart, the settings button (a real tap
 * through the window, inside the tab's scroll view) and what the tab shows when reopened or
 * restarted; and the player service restoring the saved effects when it is created. Robolectric's
 * Equalizer shadow has no level range and no presets: EffectEngine below gives them, as a device's effect does.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.activity.MainActivity;
import com.lanrilor.bassbooster.visualizer.activity.SettingActivity;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;
import com.lanrilor.bassbooster.visualizer.view.BassboostCircleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches MainActivity with the services it starts, opens the equalizer tab and drives its
 * controls with performClick, spinner selection and raw touch events, then checks the effects held
 * by MusicPlayerService.getInstance() against the sliders, gain texts and chart. The looper is
 * idled after each action so posted updates land before the checks. Two tests write the saved
 * preferences first: one to see them come back on launch, the other to build MusicPlayerService
 * alone and see its effects restored. EffectEngine shadows Equalizer for every test here; the
 * useRealSpinnerSelection property is set in setUp and cleared in tearDown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.EffectEngine.class)
public class EqualizerTest {
    /**
     * Index is the band number, so SLIDERS[band] pairs with getBandLevel((short) band).
     */
    private static final int[] SLIDERS = {R.id.eq_band50hz_seekbar, R.id.eq_band130hz_seekbar,
            R.id.eq_band320hz_seekbar, R.id.eq_band800hz_seekbar, R.id.eq_band2khz_seekbar};
    private Application app;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.reset();
        Host.guideSeen(app);
        // A spinner's selection reaches its listener on the next layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Cleared so the real spinner selection does not carry into other test classes run in the
        // same process.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void equalizerTabDrivesThePlayersEffectsAndKeepsThem() throws Exception {
        MainActivity main = Host.launch(Host.launcherIntent(app), services);
        tab(main, R.id.layout_equalizer);
        MusicPlayerService player = MusicPlayerService.getInstance();
        Equalizer equalizer = player.getEqualizer();
        BassBoost bassBoost = player.getmBassbooter();
        Virtualizer virtualizer = player.getmVirtualizer();
        PresetReverb reverb = player.getmReverb();
        SeekBar band1 = main.findViewById(SLIDERS[1]);
        BassboostCircleView bassDial = main.findViewById(R.id.bb_boosterview);
        BassboostCircleView virtualizerDial = main.findViewById(R.id.bb_visualizerview);

        // Off at first: the switch turns the effects and the controls on.
        assertFalse(equalizer.getEnabled() || band1.isEnabled() || bassDial.isEnabled());
        main.findViewById(R.id.image_on_off).performClick();
        assertTrue(equalizer.getEnabled() && bassBoost.getEnabled() && virtualizer.getEnabled() && reverb.getEnabled());
        assertTrue(band1.isEnabled() && bassDial.isEnabled() && virtualizerDial.isEnabled());

        // Band 130 Hz dragged a quarter down its track: 75 of 100, 750 mB of -1500..1500.
        touch(band1, MotionEvent.ACTION_DOWN, band1.getWidth() / 2f, band1.getHeight() / 4f);
        touch(band1, MotionEvent.ACTION_UP, band1.getWidth() / 2f, band1.getHeight() / 4f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(750, equalizer.getBandLevel((short) 1));
        // 750 mB is 7.5 dB, shown as +7.
        assertEquals("+7 db", ((TextView) main.findViewById(R.id.eq_band130hz_gain_text)).getText().toString());
        // The chart's y is the slider progress, 75, not the level in mB.
        assertEquals(75, chartPoint(main, 1), 0.01);

        // Preset "Rock" (spinner position 2 = the effect's preset 1) sets every band and slider.
        ((Spinner) main.findViewById(R.id.spinnerPreset)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (short band = 0; band < 5; band++) {
            assertEquals(EffectEngine.PRESETS[1][band], equalizer.getBandLevel(band));
            // Progress is (level + 1500) / 30: the preset's -600 gives 900 / 30 = 30, and 1500
            // gives 100.
            int progress = (EffectEngine.PRESETS[1][band] + 1500) / 30;
            assertEquals(progress, ((SeekBar) main.findViewById(SLIDERS[band])).getProgress());
            assertEquals(progress, chartPoint(main, band), 0.01);
        }

        // Reverb "Medium hall", and the dials dragged straight up (9 of 18) and to the right (15).
        ((Spinner) main.findViewById(R.id.spinner_reverb)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PresetReverb.PRESET_MEDIUMHALL, reverb.getPreset());
        drag(bassDial, bassDial.getWidth() / 2f, 0);
        drag(virtualizerDial, virtualizerDial.getWidth(), dialCentreY(virtualizerDial));
        // Straight up is 9 of 18, and 9 * 1000 / 18 = 500.
        assertEquals(500, bassBoost.getRoundedStrength());
        // The right edge at the centre's height is 15 of 18, and 15 * 1000 / 18 = 833 after
        // truncation.
        assertEquals(833, virtualizer.getRoundedStrength());

        // A real tap on the settings button, inside the scroll view, opens Settings.
        tap(main, main.findViewById(R.id.imv_settings));
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The message tells that no activity at all was started.
        assertNotNull("the tap clicked nothing", settings);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        // Off again, then the tab reopened shows what was saved.
        main.findViewById(R.id.image_on_off).performClick();
        assertFalse(equalizer.getEnabled() || bassBoost.getEnabled() || virtualizer.getEnabled() || reverb.getEnabled());
        assertFalse(band1.isEnabled() || bassDial.isEnabled() || virtualizerDial.isEnabled());
        // Leaving and reopening the tab rebuilds it from what was saved rather than from the views
        // as they were.
        tab(main, R.id.layout_volume);
        tab(main, R.id.layout_equalizer);
        for (int band = 0; band < 5; band++) {
            SeekBar slider = main.findViewById(SLIDERS[band]);
            assertEquals((EffectEngine.PRESETS[1][band] + 1500) / 30, slider.getProgress());
            // Switched off, so every slider comes back disabled while keeping the preset's
            // positions.
            assertFalse(slider.isEnabled());
        }
        assertEquals(2, ((Spinner) main.findViewById(R.id.spinnerPreset)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) main.findViewById(R.id.spinner_reverb)).getSelectedItemPosition());
        // The dials' progress is read straight from their field.
        assertEquals(9, (int) ReflectionHelpers.getField(main.findViewById(R.id.bb_boosterview), "progress"));
        assertEquals(15, (int) ReflectionHelpers.getField(main.findViewById(R.id.bb_visualizerview), "progress"));
    }

    @Test
    public void aBandTouchedAfterAPresetMakesTheEqualizerCustom() {
        MainActivity main = Host.launch(Host.launcherIntent(app), services);
        tab(main, R.id.layout_equalizer);
        main.findViewById(R.id.image_on_off).performClick();
        Spinner presets = main.findViewById(R.id.spinnerPreset);
        presets.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SeekBar band1 = main.findViewById(SLIDERS[1]);
        touch(band1, MotionEvent.ACTION_DOWN, band1.getWidth() / 2f, band1.getHeight() / 4f);
        touch(band1, MotionEvent.ACTION_UP, band1.getWidth() / 2f, band1.getHeight() / 4f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(750, MusicPlayerService.getInstance().getEqualizer().getBandLevel((short) 1));
        // Touching a band after a preset moves the preset spinner back to position 0.
        assertEquals(0, presets.getSelectedItemPosition());
        // This flag comes from the utils SharedPreferencesUtil, a different class from the librate
        // one imported at the top.
        assertEquals("0", com.lanrilor.bassbooster.visualizer.utils.SharedPreferencesUtil.getOn_SPPreIsCustomEqualizer());
    }

    @Test
    public void savedBandsComeBackOnBandSliderAndText() {
        // Band 130 Hz saved at the bottom and 320 Hz in the middle; the others never saved ("0").
        app.getSharedPreferences(SharedPreferencesUtil.SPNAME, 0).edit()
                .putString("row_1", "0").putString("row_2", "50").commit();
        MainActivity main = Host.launch(Host.launcherIntent(app), services);
        tab(main, R.id.layout_equalizer);
        Equalizer equalizer = MusicPlayerService.getInstance().getEqualizer();
        int[] gains = {R.id.eq_band50hz_gain_text, R.id.eq_band130hz_gain_text, R.id.eq_band320hz_gain_text};
        for (int band = 0; band < 3; band++) {
            // Band 0 was never saved, band 1 was saved as "0" and band 2 as "50"; both 0 cases end
            // at the bottom.
            int progress = band == 2 ? 50 : 0;
            assertEquals(progress, ((SeekBar) main.findViewById(SLIDERS[band])).getProgress());
            // Level is progress * 30 - 1500: 0 gives -1500 mB and 50 gives 0.
            assertEquals(progress * 30 - 1500, equalizer.getBandLevel((short) band));
            // -1500 mB is -15 dB.
            assertEquals(band == 2 ? "0 db" : "-15 db", ((TextView) main.findViewById(gains[band])).getText().toString());
        }
    }

    @Test
    public void playerServiceRestoresTheSavedEffects() {
        // Saved on: the strengths on the dial's scale (progress * 1000 / 18) and the reverb preset.
        app.getSharedPreferences(SharedPreferencesUtil.SPNAME, 0).edit()
                .putString("turnON_OFEQUALIZER", "1").putString("numnberProgressBassBooster", "9")
                .putString("numnberProgressVirtualize", "18").putString("numberPresetReverb", "1").commit();
        // Built directly, without MainActivity, so only the saved preferences can set its effects.
        MusicPlayerService player = Robolectric.buildService(MusicPlayerService.class).create().get();
        assertTrue(player.getEqualizer().getEnabled() && player.getmBassbooter().getEnabled()
                && player.getmVirtualizer().getEnabled() && player.getmReverb().getEnabled());
        // The saved 9 comes back as 9 * 1000 / 18 = 500, and 18 as 1000.
        assertEquals(500, player.getmBassbooter().getRoundedStrength());
        assertEquals(1000, player.getmVirtualizer().getRoundedStrength());
        assertEquals(PresetReverb.PRESET_LARGEHALL, player.getmReverb().getPreset());

        // Saved off: all four effects stay off.
        app.getSharedPreferences(SharedPreferencesUtil.SPNAME, 0).edit().putString("turnON_OFEQUALIZER", "0").commit();
        player = Robolectric.buildService(MusicPlayerService.class).create().get();
        assertFalse(player.getEqualizer().getEnabled() || player.getmBassbooter().getEnabled()
                || player.getmVirtualizer().getEnabled() || player.getmReverb().getEnabled());
    }

    /* A tab tapped once the current tab has slid in. */
    private static void tab(Activity main, int id) {
        // The first idle lets the current tab finish sliding in before the tap, the second lets
        // the new tab settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static float chartPoint(Activity main, int band) {
        // One point per band on the first line, in band order.
        List<PointValue> values = ((LineChartView) main.findViewById(R.id.line_chart)).getLineChartData().getLines().get(0).getValues();
        return values.get(band).getY();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Sent straight to the view, not through the window, so view-local coordinates are used.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /* The dial's centre, as its drawing places it: its stroke plus its radius from the top. */
    private static float dialCentreY(View dial) {
        // cy is set only while drawing, so the dial is drawn once onto a bitmap of its own size
        // before the field is read.
        dial.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        return (float) ReflectionHelpers.getField(dial, "cy");
    }

    /* Pressed at the dial's centre and dragged to (x, y). */
    private static void drag(View dial, float x, float y) {
        float cy = dialCentreY(dial);
        // Pressed at the horizontal middle and the drawn centre's height, so the drag starts from
        // the dial's centre.
        touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, cy);
        touch(dial, MotionEvent.ACTION_MOVE, x, y);
        touch(dial, MotionEvent.ACTION_UP, x, y);
    }

    /* A finger down and up on the view's middle, through the activity's window. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        // Window coordinates, because activity.dispatchTouchEvent routes the event down from the
        // window through the scroll view.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper runs between down and up, as during a real press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's Equalizer with what a device's effect reports: a level range of -1500..1500 mB
     * and two presets that set the band levels.
     */
    @Implements(Equalizer.class)
    public static class EffectEngine extends ShadowEqualizer {
        static final String[] NAMES = {"Normal", "Rock"};
        /**
         * Indexed by preset, then band; each preset has five levels in mB.
         */
        static final short[][] PRESETS = {{300, 0, 0, 0, 300}, {600, 300, -600, 900, 1500}};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // A duplicate in native order, so reading does not change the caller's buffer; the int
            // at 0 is the parameter id, and for a preset name the int at 4 is the preset index.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            switch (key.getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                            AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
                case Equalizer.PARAM_BAND_LEVEL:
                    // Every band reads 0 mB until it is set.
                    return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) NAMES.length)));
                case Equalizer.PARAM_GET_PRESET_NAME:
                    // The name ends with a NUL byte, where Equalizer stops reading the name.
                    return Optional.of(ByteBuffer.wrap((NAMES[key.getInt(4)] + "\0").getBytes()));
                default:
                    // Every other parameter falls back to Robolectric's defaults.
                    return super.getDefaultParameter(parameter);
            }
        }

        /* Choosing a preset sets every band to that preset's level. */
        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // A 4-byte key is just the parameter id; the preset number comes in value as a short.
            if (psize == 4 && AudioEffect.byteArrayToInt(param) == Equalizer.PARAM_CURRENT_PRESET) {
                short preset = AudioEffect.byteArrayToShort(value);
                for (int band = 0; band < PRESETS[preset].length; band++) {
                    // Each band's key is PARAM_BAND_LEVEL followed by the band index, 8 bytes in
                    // all, with a 2-byte level as the value.
                    super.native_setParameter(8, AudioEffect.concatArrays(AudioEffect.intToByteArray(Equalizer.PARAM_BAND_LEVEL),
                            AudioEffect.intToByteArray(band)), 2, AudioEffect.shortToByteArray(PRESETS[preset][band]));
                }
            }
            // The preset itself is passed on too, after the band levels, so the effect also holds
            // the chosen preset.
            return super.native_setParameter(psize, param, vsize, value);
        }
    }
}

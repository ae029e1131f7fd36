/*
 * Job 8, the visualizer in the music player: the shared Visualizer runs when a song is tapped or the
 * visualizer is shown, and stops when the song list comes back or the screen pauses or closes; every effect draws the shared
 * Visualizer's FFT (louder input, bigger picture) with the settings it loaded from App.preferences;
 * swipes on player_visualizerspace settle on the neighbour effect, wrapping at both ends; every 30th
 * swipe step asks the ad stand-in for an ad.
 * The activity and view packages are instrumented so that their System.currentTimeMillis follows
 * Robolectric's clock (the toggle's 800 ms guard and the swipe speed read it).
 */
package iplay.visualplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.MyCenter;
import com.lanrilor.bassbooster.visualizer.MusicPlayerTest;
import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.activity.MusicPlayerActivity;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVisualizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iplay.visualplayer.effect.ArcBarsEffect;
import iplay.visualplayer.effect.EffectFactory;
import iplay.visualplayer.effect.VisualEffect;
import iplay.visualplayer.views.VisualizerSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives MusicPlayerActivity under Robolectric and checks three things: the shared
 * MyCenter.visualizer's enabled state, the pixels each effect paints, and the effect chosen after
 * touch gestures. Static state that outlives a test is reset in setUp before each test: the
 * Visualizer reference, App.preferences and the ad recorder's lists. The effect test feeds the
 * Visualizer a made-up FFT through ShadowVisualizer and draws into an off-screen bitmap with
 * native graphics, so pixel counts come from real drawing. Touch helpers send MotionEvents stamped
 * with the looper clock and advance the main looper between them. The a.a package is instrumented
 * so ShadowAdConfig can replace the stub AdConfig's static method.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VisualizerTest.ShadowAdConfig.class,
        instrumentedPackages = {"com.lanrilor.bassbooster.visualizer.activity", "iplay.visualplayer.views", "a.a"})
public class VisualizerTest {

    // Width and height in pixels of the square bitmap each effect draws into, so pixels() counts
    // out of 800 × 800 = 640,000.
    private static final int SIZE = 800;

    /* The magnitude of every other FFT bin the shared Visualizer reports. */
    private int level;

    // Runs before each test; the statics cleared here could otherwise carry one test's Visualizer,
    // stored sensitivities or ad counts into the next.
    @Before
    public void setUp() {
        // MainActivity has started the player service before the music player opens.
        Robolectric.buildService(MusicPlayerService.class).create();
        // MyCenter.start returns early while a Visualizer is held, so dropping the reference makes
        // the activity create a fresh one.
        MyCenter.visualizer = null;
        // Removes stored effect settings, such as the _KEY_SENSITIVITY values the effect test
        // writes.
        App.preferences.edit().clear().commit();
        // The recorder lists are static, so leftover entries would break the swipeAds() == 0 loop
        // and the exact ad counts asserted.
        ShadowAdConfig.placements.clear();
        ShadowAdConfig.activities.clear();
    }

    @Test
    public void visualizerRunsWhileShownAndStopsWhenTheListComesBackOrTheScreenLeaves() {
        // Runs AsyncTask work inline, so the song query finishes during the idle calls instead of
        // on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Adds one song to the test MediaStore provider; it becomes position 0 of the list tapped
        // below.
        Robolectric.buildContentProvider(MusicPlayerTest.MediaStoreProvider.class).create("media").get()
                .song(1, "Song", "Artist", 180000, "/sdcard/Music/song.mp3", true);
        // setup() runs create, start, postCreate, resume and visible, so capture should already be
        // running before any tap.
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        MusicPlayerActivity activity = controller.get();
        View toggle = activity.findViewById(R.id.layout_list_song);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        View visualizer = activity.findViewById(R.id.visualizer_view);
        idle(1000);
        assertTrue(MyCenter.visualizer.getEnabled());

        toggle.performClick();
        // Each wait is 1000 ms, longer than the toggle's 800 ms guard, so the next click is not
        // ignored as too soon.
        idle(1000);
        assertEquals(View.VISIBLE, visualizer.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertTrue(MyCenter.visualizer.getEnabled());
        // The second tap brings the list back, and that alone must stop capture.
        toggle.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(MyCenter.visualizer.getEnabled());

        // Tapping the first song row shows the visualizer and restarts capture without using the
        // toggle.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_item_view).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, visualizer.getVisibility());
        assertTrue(MyCenter.visualizer.getEnabled());

        // Checked without idling, so the activity must stop and start capture directly in onPause
        // and onResume.
        controller.pause();
        assertFalse(MyCenter.visualizer.getEnabled());
        controller.resume();
        assertTrue(MyCenter.visualizer.getEnabled());
        // Back only finishes the activity; Robolectric does not run the remaining lifecycle on
        // finish, so the test drives pause, stop and destroy itself.
        activity.findViewById(R.id.btn_back_music_player).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(MyCenter.visualizer.getEnabled());
    }

    @Test
    public void everyEffectDrawsTheFftWithTheSettingsItLoaded() {
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        VisualizerSurfaceView view = activity.findViewById(R.id.visualizer_view);
        // Every fourth byte of the capture is the current level and the rest are zero; with a
        // 1024-byte capture, 256 bytes carry the level.
        shadowOf(MyCenter.visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                for (int i = 0; i < fft.length; i++) {
                    fft[i] = (byte) (i % 4 == 0 ? level : 0);
                }
                return Visualizer.SUCCESS;
            }
        });
        List<VisualEffect> effects = new ArrayList<>();
        // Ids 0–5 give the six effects the view offers, in the order the swipe test also depends
        // on; ArcBarsEffect is then built directly.
        for (int i = 0; i < 6; i++) {
            view.setEffectById(i);
            effects.add(view.getEffect());
        }
        effects.add(new ArcBarsEffect(activity));
        // The same effects made anew after their stored sensitivity is raised.
        for (VisualEffect effect : effects) {
            // Stores a sensitivity of 3 under each effect's name; the test expects effects already
            // built to keep what they loaded, so only the ones made next should see it.
            App.preferences.edit().putFloat(effect.getName() + "_KEY_SENSITIVITY", 3f).commit();
        }
        // createEffects must return effects in the same order as ids 0–5, because the name check
        // pairs them by index.
        List<VisualEffect> sensitive = new ArrayList<>(Arrays.asList(EffectFactory.createEffects(activity)));
        sensitive.add(new ArcBarsEffect(activity));

        for (int i = 0; i < effects.size(); i++) {
            // Each effect must paint something at level 5, and each later render must cover more
            // than 10% more pixels than the one before: 1000 quiet pixels need over 1100 loud, and
            // those need over 1210 louder.
            int quiet = pixels(effects.get(i), 5);
            int loud = pixels(effects.get(i), 40);
            int louder = pixels(sensitive.get(i), 40);
            String name = effects.get(i).getName();
            assertEquals(name, sensitive.get(i).getName());
            assertTrue(name + ": " + quiet + " < " + loud, quiet > 0 && loud > quiet * 1.1);
            assertTrue(name + ": " + loud + " < " + louder, louder > loud * 1.1);
        }
    }

    @Test
    public void swipeSettlesOnTheNeighbourEffectWrappingAtBothEnds() {
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        VisualizerSurfaceView view = activity.findViewById(R.id.visualizer_view);
        View space = activity.findViewById(R.id.player_visualizerspace);
        // Id 5, Waveform, is the last effect, so a leftward swipe must wrap to the first; the
        // assertions imply SmoothCircle is id 0 and Circle is id 1.
        view.setEffectById(5);
        assertEquals("Waveform", view.getEffect().getName());
        swipe(space, -1);
        assertEquals("SmoothCircle", view.getEffect().getName());
        // A zero offset shows the settle animation finished within swipe's 2000 ms wait rather
        // than stopping partway.
        assertEquals(0f, view.scrollOffset, 0f);
        swipe(space, -1);
        assertEquals("Circle", view.getEffect().getName());
        swipe(space, 1);
        assertEquals("SmoothCircle", view.getEffect().getName());
        swipe(space, 1);
        assertEquals("Waveform", view.getEffect().getName());
        assertEquals(0f, view.scrollOffset, 0f);
    }

    @Test
    public void everyThirtiethSwipeStepAsksForAnAd() {
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        View space = activity.findViewById(R.id.player_visualizerspace);
        // One DOWN followed only by MOVEs 5 px apart shows that the counter counts move steps, not
        // whole swipes.
        touch(space, MotionEvent.ACTION_DOWN, 300);
        // The counter is shared and static: step to the first swipe ad, then 30 steps to the next.
        int x = 300;
        // Moves until the first swipe ad is recorded, which lines the test up with the counter
        // whatever value it starts from.
        while (swipeAds() == 0) {
            touch(space, MotionEvent.ACTION_MOVE, x -= 5);
        }
        // Twenty-nine more steps stay short of the next multiple of 30, so the count stays 1; the
        // next step makes it 2.
        for (int step = 1; step < 30; step++) {
            touch(space, MotionEvent.ACTION_MOVE, x -= 5);
        }
        assertEquals(1, swipeAds());
        touch(space, MotionEvent.ACTION_MOVE, x -= 5);
        assertEquals(2, swipeAds());
        // The latest ad request must carry the player activity itself.
        assertSame(activity, ShadowAdConfig.activities.get(ShadowAdConfig.activities.size() - 1));
        touch(space, MotionEvent.ACTION_UP, x);
    }

    /* Draws frames from the shared Visualizer's FFT as the render loop does; the painted pixels of the last one. */
    private int pixels(VisualEffect effect, int level) {
        // The VisualizerSource reads this field on every getFft call, so the following frames
        // report this level.
        this.level = level;
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        byte[] fft = new byte[MyCenter.visualizer.getCaptureSize()];
        // Forty frames let effects that ease toward the input settle first; each frame clears the
        // bitmap, so only the last frame is counted.
        for (int frame = 0; frame < 40; frame++) {
            bitmap.eraseColor(Color.TRANSPARENT);
            MyCenter.visualizer.getFft(fft);
            effect.draw(0, 0, SIZE, SIZE, canvas, fft);
        }
        int[] argb = new int[SIZE * SIZE];
        bitmap.getPixels(argb, 0, SIZE, 0, 0, SIZE, SIZE);
        int painted = 0;
        for (int pixel : argb) {
            // Any pixel with non-zero alpha counts, so only coverage matters, not colour.
            if (Color.alpha(pixel) != 0) {
                painted++;
            }
        }
        return painted;
    }

    /* A finger drags across 60% of the view (direction -1: to the left), then lifts; the settling runs out. */
    private static void swipe(View space, int direction) {
        // Starts at 80% of the width for a leftward drag and 20% for a rightward one, so six 10%
        // steps end at the opposite side; on a 1000 px view a left swipe runs from 800 to 200.
        float from = space.getWidth() * (direction < 0 ? 0.8f : 0.2f);
        float step = space.getWidth() * 0.1f * direction;
        touch(space, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 6; i++) {
            // About one frame between moves, so swipe-speed code reading the clock sees a real
            // gesture speed.
            idle(16);
            touch(space, MotionEvent.ACTION_MOVE, from + step * i);
        }
        touch(space, MotionEvent.ACTION_UP, from + step * 6);
        // Gives the settle animation time to finish before the caller checks the effect.
        idle(2000);
    }

    private static void touch(View view, int action, float x) {
        // Robolectric's uptimeMillis follows the looper clock, so event times advance with each
        // idle() call.
        long now = SystemClock.uptimeMillis();
        // Touches the vertical middle of the view, with down time equal to event time for every
        // action.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long millis) {
        // Runs each main-looper task due within the span and moves the clock forward by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int swipeAds() {
        int count = 0;
        for (String placement : ShadowAdConfig.placements) {
            // Counts only the swipe placement, so ad requests from any other placement do not
            // change the result.
            if (placement.equals("loadAndShow_swipe")) {
                count++;
            }
        }
        return count;
    }

    /* Records the requests made to the ad stand-in, which shows nothing. */
    @Implements(a.a.AdConfig.class)
    public static class ShadowAdConfig {
        /**
         * Entries are added in pairs, so the same index in both lists belongs to one request.
         */
        static final List<String> placements = new ArrayList<>();
        static final List<Activity> activities = new ArrayList<>();

        @Implementation
        protected static void loadAndShowAds(String placement, Activity activity) {
            placements.add(placement);
            activities.add(activity);
        }
    }
}

/*
 * Start and main-screen tabs: the launcher intent on a first run (guide, INTRO cleared, main screen
 * on the booster tab, services started), a second start, the four tabs, and the notification /
 * result-screen extras that pick the first tab.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lanrilor.bassbooster.visualizer.activity.GuideActivity;
import com.lanrilor.bassbooster.visualizer.activity.MainActivity;
import com.lanrilor.bassbooster.visualizer.activity.MusicPlayerActivity;
import com.lanrilor.bassbooster.visualizer.broadcast.RestartServiceReceiver;
import com.lanrilor.bassbooster.visualizer.fragment.EqualizerFragment;
import com.lanrilor.bassbooster.visualizer.fragment.FragmentBoosterAll;
import com.lanrilor.bassbooster.visualizer.fragment.FragmentMode;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;
import com.lanrilor.bassbooster.visualizer.service.SupportService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndTabsTest {
    /**
     * Set per test; host is the shadow that records the activity starts and receivers checked
     * below.
     */
    private Application app;
    private ShadowApplication host;
    /**
     * Collects service class names across every launch in one test, so a later check also sees
     * services started by an earlier screen.
     */
    private final List<String> startedServices = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(app);
        // The guide is not marked as seen here, because the first-start test needs the guide; the
        // other tests call guideSeen themselves.
        Host.reset();
    }

    /* The host's part: the activity is created and shown, the services it starts are created and started. */
    private Activity launch(Intent intent) {
        Activity activity = Host.show(intent);
        // A fresh map for each launch; only the names Host.services returns are kept.
        startedServices.addAll(Host.services(new HashMap<>()));
        return activity;
    }

    private static Fragment tab(Activity main) {
        // The current tab is whichever fragment now fills frame_container.
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static int icon(Activity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertLit(Activity main, int lit) {
        int[] lights = {R.id.top_light_1, R.id.top_light_2, R.id.top_light_3, R.id.top_light_4};
        for (int light : lights) {
            // Exactly one light is VISIBLE and the rest are INVISIBLE rather than GONE, so the
            // hidden lights keep their space in the layout.
            assertEquals(light == lit ? View.VISIBLE : View.INVISIBLE, main.findViewById(light).getVisibility());
        }
    }

    @Test
    public void firstStartShowsGuideThenMainOnBoosterAndSecondStartGoesStraightToMain() throws Exception {
        assertTrue(app instanceof iplay.visualplayer.App);
        // The test application is the player's App class, and its preferences exist before any
        // screen opens.
        assertNotNull(iplay.visualplayer.App.preferences);
        Activity first = launch(Host.launcherIntent(app));
        assertTrue(first instanceof MainActivity);
        // On a first start the main screen finishes itself and hands over to the guide, but by
        // then it has already started the player service.
        assertTrue(first.isFinishing());
        assertTrue(startedServices.contains(MusicPlayerService.class.getName()));
        assertNotNull(MusicPlayerService.getInstance());

        Intent toGuide = host.getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        Activity guide = launch(toGuide);
        guide.findViewById(R.id.btn_guide_start).performClick();
        // INTRO defaults to true, so a false result means the start button stored it as false.
        assertFalse(SharedPreferencesUtil.isTagEnable(app, "INTRO", true));
        assertTrue(guide.isFinishing());
        Intent toMain = host.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        Activity main = launch(toMain);
        assertFalse(main.isFinishing());
        assertTrue(startedServices.contains(SupportService.class.getName()));
        // RestartServiceReceiver counts as registered if any receiver the application holds is an
        // instance of it.
        boolean restartRegistered = false;
        for (ShadowApplication.Wrapper wrapper : host.getRegisteredReceivers()) {
            restartRegistered |= wrapper.getBroadcastReceiver() instanceof RestartServiceReceiver;
        }
        assertTrue(restartRegistered);
        assertTrue(tab(main) instanceof FragmentBoosterAll);
        assertTrue(tab(main).isVisible());

        Activity second = launch(Host.launcherIntent(app));
        assertFalse(second.isFinishing());
        // On a second start nothing else is opened, because INTRO was stored as false and the
        // guide is skipped.
        assertNull(host.getNextStartedActivity());
        assertTrue(tab(second) instanceof FragmentBoosterAll);
    }

    @Test
    public void tabsSwapFragmentsAndLightTheirIndicatorsAndMusicOpensPlayer() throws Exception {
        Host.guideSeen(app);
        Activity main = launch(Host.launcherIntent(app));
        assertTrue(tab(main) instanceof FragmentBoosterAll);

        main.findViewById(R.id.layout_equalizer).performClick();
        // Half a second of idling lets the fragment swap finish before the tab is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(tab(main) instanceof EqualizerFragment);
        // The equalizer tab lights the first light, volume lights the second and mode lights the
        // third, as the three checks below show.
        assertLit(main, R.id.top_light_1);
        assertEquals(R.drawable.ic_equalizer_light, icon(main, R.id.equalizer_image));

        main.findViewById(R.id.layout_mode).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(tab(main) instanceof FragmentMode);
        assertLit(main, R.id.top_light_3);
        assertEquals(R.drawable.ic_mode_light, icon(main, R.id.mode_icon));

        main.findViewById(R.id.layout_volume).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(tab(main) instanceof FragmentBoosterAll);
        assertLit(main, R.id.top_light_2);
        assertEquals(R.drawable.ic_booster_light, icon(main, R.id.volume_image));

        main.findViewById(R.id.layout_visualizer).performClick();
        // The visualizer tab starts the music player instead of swapping a fragment.
        assertEquals(MusicPlayerActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMainScreenThatIsDestroyedUnregistersItsReceivers() {
        Host.guideSeen(app);
        int before = host.getRegisteredReceivers().size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Host.launcherIntent(app)).setup();
        // Setting up the main screen registers three receivers, and destroying it removes all
        // three.
        assertEquals(before + 3, host.getRegisteredReceivers().size());
        main.pause().stop().destroy();
        assertEquals(before, host.getRegisteredReceivers().size());
    }

    @Test
    public void extrasPickTheFirstTab() throws Exception {
        Host.guideSeen(app);
        // The first launch brings up the services, so the launches with extras behave like later
        // starts.
        launch(Host.launcherIntent(app));
        Intent fromCall = new Intent(app, MainActivity.class).putExtra("FROM_NOTI_CALL", true);
        assertTrue(tab(launch(fromCall)) instanceof FragmentMode);
        Intent fromVolume = new Intent(app, MainActivity.class).putExtra("FROM_NOTI_CHANGE_VOLUME", true);
        assertTrue(tab(launch(fromVolume)) instanceof FragmentBoosterAll);
        Intent fromResult = new Intent(app, MainActivity.class).putExtra("FROM", "RSActivity");
        // The extras pick the first tab: a call notification opens mode, a volume notification
        // opens the booster, and FROM set to RSActivity opens the equalizer.
        assertTrue(tab(launch(fromResult)) instanceof EqualizerFragment);
    }
}

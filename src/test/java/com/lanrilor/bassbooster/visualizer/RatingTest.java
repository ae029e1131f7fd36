/*
 * Back on the main screen: the five-star dialog, whose stars fit its width; four or five stars record "rated" and open this
 * app's store page, fewer only close it; the main screen closes when the dialog closes; once rated,
 * back closes it at once.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lanrilor.bassbooster.visualizer.librate.rateappv1.RateFiveStar;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private Application app;
    private ShadowApplication host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(app);
        Host.reset();
        Host.guideSeen(app);
    }

    /* The main screen from the launcher intent, with the services it starts created as the host would. */
    private Activity launchMain() {
        Activity main = Host.launch(Host.launcherIntent(app));
        // What the start itself opened is not the dialog's doing.
        while (host.getNextStartedActivity() != null) {
        }
        return main;
    }

    /* Back pressed on the main screen; answers the dialog it shows, if any, once its stars are in. */
    private static Dialog back(Activity main) {
        Dialog before = ShadowDialog.getLatestDialog();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : latest;
    }

    private static View view(Dialog dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    /* A tap on that star, then the dialog's own second and its closing animation. */
    private static void tapStar(Dialog dialog, String name) {
        view(dialog, name).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private String storePage() {
        Intent next = host.getNextStartedActivity();
        return next == null ? null : next.getAction() + " " + next.getDataString();
    }

    @Test
    public void backShowsStarsFiveStarsRateOpenStoreAndCloseThenBackClosesAtOnce() throws Exception {
        Activity main = launchMain();
        Dialog dialog = back(main);
        assertTrue(dialog instanceof RateFiveStar);
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        // Four stars and the fifth's frame with its hand fit the dialog, two thirds of the screen.
        int width = dialog.getWindow().getDecorView().getWidth();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels * 2 / 3, width);
        for (String name : new String[] {"star_4", "fr_star_5", "imv_hand"}) {
            View star = view(dialog, name);
            int[] at = new int[2];
            star.getLocationInWindow(at);
            assertTrue(name + " at " + at[0], at[0] >= 0 && at[0] + star.getWidth() <= width);
        }

        tapStar(dialog, "fr_star_5");
        assertTrue(SharedPreferencesUtil.isTagEnable(app, "rated", false));
        String page = storePage();
        assertTrue(page, page.startsWith(Intent.ACTION_VIEW + " ")
                && page.endsWith("details?id=" + app.getPackageName()));
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());

        Activity again = launchMain();
        assertNull(back(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void lowStarsOnlyCloseBackOnTheDialogKeepsTheScreenAndFourStarsRate() throws Exception {
        Activity main = launchMain();
        Dialog dialog = back(main);
        tapStar(dialog, "star_2");
        assertFalse(SharedPreferencesUtil.isTagEnable(app, "rated", false));
        assertNull(storePage());
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());

        // Back on the dialog only closes it; the screen stays.
        Activity again = launchMain();
        dialog = back(again);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertFalse(again.isFinishing());

        dialog = back(again);
        assertTrue(dialog instanceof RateFiveStar);
        tapStar(dialog, "star_4");
        assertTrue(SharedPreferencesUtil.isTagEnable(app, "rated", false));
        assertTrue(storePage().endsWith("details?id=" + app.getPackageName()));
        assertTrue(again.isFinishing());
    }
}

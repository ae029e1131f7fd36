/*
 * Starts the app in its host, Robolectric, and does the host's part only: the Application is
 * made, the launcher intent starts its activity, the services that activity starts are created,
 * the main looper runs and the activity that ends up on top is shown. A PNG of its window goes to
 * target/screen-N.png, and the screen (and the main screen's tab) is printed.
 * Run: mvn -B -q test -Dtest=Launcher [-Dtap=btn_guide_start] [-Dstarts=2]
 * tap: the user taps that view (by id name) on the screen shown, where it is, and what it opens is followed;
 * starts: a second start in the same process finds the first one's preferences, as on a device.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int starts = Integer.getInteger("starts", 1);
        for (int n = 1; n <= starts; n++) {
            Activity top = launch(app, Host.launcherIntent(app));
            String tap = System.getProperty("tap");
            View tapped = tap == null ? null : top.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName()));
            if (tapped != null) {
                tapped.performClick();
                Activity next = launch(app, shadowOf(app).getNextStartedActivity());
                top = next != null ? next : top;
            }
            View window = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            android.app.Fragment tab = top.getFragmentManager().findFragmentById(R.id.frame_container);
            System.out.println("start " + n + ": " + top.getClass().getSimpleName()
                    + (tab != null ? ", tab " + tab.getClass().getSimpleName() : "")
                    + ", window in target/screen-" + n + ".png");
        }
    }

    /* Starts the intent's activity, then every service and activity it starts, as the host would. */
    private static Activity launch(Application app, Intent intent) {
        Activity top = null;
        while (intent != null) {
            top = Host.launch(intent);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return top;
    }
}

/*
 * The result screen after a boost (job 4): the percent text, rate -> this app's store page,
 * "enable visualizer" -> music player, "enable equalizer" -> main screen on the equalizer tab,
 * the native-ad slot hidden; and the rules beneath: the store page through a store app when one
 * is there, the promo banner's store pages and its hiding once the pro version is installed.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.activity.MainActivity;
import com.lanrilor.bassbooster.visualizer.activity.MusicPlayerActivity;
import com.lanrilor.bassbooster.visualizer.activity.ResultActivity;
import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.fragment.EqualizerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private Application app;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.reset();
        Host.guideSeen(app);
    }

    @Test
    public void resultShowsPercentAndOpensStoreMusicPlayerAndEqualizer() throws Exception {
        // The booster opened the main screen before: its player service is running.
        Host.launch(new Intent(app, MainActivity.class), services);
        ResultActivity result = Host.show(new Intent(app, ResultActivity.class).putExtra("PERCENT", 40));

        String text = String.format(app.getString(R.string.sum_rate_rs), "40");
        assertEquals(text, ((TextView) result.findViewById(R.id.sum_rate_app)).getText().toString());
        assertEquals(text, ((TextView) result.findViewById(R.id.tittle_result)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.native_ad_unit).getVisibility());

        result.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE + app.getPackageName(), store.getDataString());

        result.findViewById(R.id.btn_enable_visualizer).performClick();
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(result.isFinishing());

        result.findViewById(R.id.btn_enable_equalizer).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertTrue(result.isFinishing());
        MainActivity mainActivity = Host.launch(main, services);
        assertTrue(mainActivity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof EqualizerFragment);
        assertEquals(1, Constant.currentPos);
    }

    @Test
    public void storeAppAndPromoBannerFollowWhatIsInstalled() throws Exception {
        // With a store app for market: links, the rate button goes there.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        android.content.ComponentName storeApp = new android.content.ComponentName("com.android.vending", "com.android.vending.Store");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(storeApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(storeApp, filter);
        ResultActivity result = Host.show(new Intent(app, ResultActivity.class));
        result.findViewById(R.id.btn_rate).performClick();
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());

        // The pro version not installed: the banner shows and leads to one of the three promoted apps.
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_pro_version).getVisibility());
        result.findViewById(R.id.btn_upgrade).performClick();
        String promoted = shadowOf(app).getNextStartedActivity().getData().getQueryParameter("id");
        assertTrue(promoted, Arrays.asList("com.lanrilor.bassbooster.visualizer.pro",
                "com.pdfviewer.adobereader.pdf", "com.horoscopedailyapp.horoscope.astrology").contains(promoted));
        // With no extra the percent is 10.
        assertEquals(String.format(app.getString(R.string.sum_rate_rs), "10"),
                ((TextView) result.findViewById(R.id.sum_rate_app)).getText().toString());

        // Installed: the banner is hidden.
        PackageInfo pro = new PackageInfo();
        pro.packageName = "com.lanrilor.bassbooster.visualizer.pro";
        shadowOf(app.getPackageManager()).installPackage(pro);
        result = Host.show(new Intent(app, ResultActivity.class).putExtra("PERCENT", 5));
        assertEquals(View.GONE, result.findViewById(R.id.layout_pro_version).getVisibility());
    }
}

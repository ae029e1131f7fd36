/*
 * The music player screen (job 7): the device's songs, read from MediaStore, listed with title,
 * artist and m:ss (or the "no content" text); a tap plays the song through MusicPlayerService and
 * the screen follows the service's EventBus messages; play/pause, next/previous wrapping at the
 * list's ends, the seek bar and the list/visualizer toggle; the gift button; the tutorial overlay.
 * The static helpers here (the host's MediaStore, opening the screen, the looper) serve
 * MusicServiceTest too.
 */
package com.lanrilor.bassbooster.visualizer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.activity.MainActivity;
import com.lanrilor.bassbooster.visualizer.activity.MusicPlayerActivity;
import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.dialog.SuggestProApp;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;
import com.lanrilor.bassbooster.visualizer.utils.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The screen's tap guards read System.currentTimeMillis: instrumenting its package puts them on the looper clock.
@Config(instrumentedPackages = "com.lanrilor.bassbooster.visualizer.activity")
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * The three song paths are both the `_data` column of their MediaStore rows and the keys under
     * which the shadow media player is told each song's length, so a test compares
     * `playing(service)` against `DataSource.toDataSource` of one of these.
     */
    static final String ALPHA = "/storage/emulated/0/Music/alpha.mp3";
    static final String BRAVO = "/storage/emulated/0/Music/bravo.mp3";
    static final String CHARLIE = "/storage/emulated/0/Music/charlie.mp3";

    /* The host's MediaStore: its audio table, served for the "media" authority and queried with the caller's projection, selection and order. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * An in-memory SQLite database made in `onCreate`; every row `song` adds and every query
         * the app makes go through it.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns are the MediaStore audio columns the app asks for. `is_music` is there
            // so a selection can leave out the ringtone row that `setUpDevice` adds.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, album_id INTEGER, title TEXT, artist TEXT,"
                    + " album TEXT, duration INTEGER, _data TEXT, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored, so any content uri under the "media" authority reads the same
            // audio table. The app's own projection, selection, arguments and sort order decide
            // which rows come back and in what order.
            return db.query("audio", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the uri the caller gave, as a content provider's
            // insert answers. The test's rows come from `song`, which inserts straight into the
            // database.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        /* A song file on the device: its MediaStore row, and the media player told its length. */
        public void song(long id, String title, String artist, long duration, String path, boolean music) {
            // `album_id` and `album` are derived from the id: song 2 gets `album_id` 102 and album
            // "Album 2".
            ContentValues v = new ContentValues();
            v.put("_id", id);
            v.put("album_id", 100 + id);
            v.put("title", title);
            v.put("artist", artist);
            v.put("album", "Album " + id);
            v.put("duration", duration);
            v.put("_data", path);
            v.put("is_music", music ? 1 : 0);
            db.insert("audio", null, v);
            // The media player is given this path's length in ms and a 10 ms preparation delay.
            // This is why the tests idle well past a tap before asserting that a song plays.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) duration, 10));
        }
    }

    /*
     * Static state of the app reset, background work of AsyncTasks run in place, and the device's
     * MediaStore with three songs (listed by title: Alpha, Bravo, Charlie) and a ringtone that is
     * not music, or with none.
     */
    static MediaStoreProvider setUpDevice(boolean withSongs) {
        // The playlist, the position in it, the first-play flag, the service's static playlist
        // control and MainActivity's load flag are static and outlive a test, so each one starts
        // from the same empty state.
        Constant.mListSongPlaylist = new ArrayList<>();
        Constant.positionInAlbum = 0;
        Constant.isPlayingFirst = false;
        MusicPlayerService.mPlayListControlService = null;
        MainActivity.loadOK = false;
        // AsyncTask background work runs inline on the calling thread, so the song list is read
        // from MediaStore during the looper idles that follow, not on a thread the test never
        // waits for.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Registered under "media", the MediaStore authority, so the app's MediaStore audio
        // queries reach this provider's table.
        MediaStoreProvider store = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        if (withSongs) {
            // Rows go in out of title order (Bravo is id 1). The listed order Alpha, Bravo,
            // Charlie therefore comes from the query's sort order, not from the ids. The lengths
            // give 185000 ms = 3:05, 200000 ms = 3:20 and 245000 ms = 4:05.
            store.song(1, "Bravo", "Bob", 200000, BRAVO, true);
            store.song(2, "Alpha", "Ann", 185000, ALPHA, true);
            store.song(3, "Charlie", "Cy", 245000, CHARLIE, true);
            // `is_music` 0: the list's count of three shows the app's selection drops it.
            store.song(4, "Ding", "Phone", 2000, "/storage/emulated/0/Ringtones/ding.ogg", false);
        }
        return store;
    }

    /**
     * Advances the main looper's clock by `millis` and runs every task that falls due, including
     * delayed ones such as the service's position ticks.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the drawable was created from, so an icon is checked as
     * `R.drawable.ic_pause` or `R.drawable.ic_play_media`.
     */
    static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static View row(MusicPlayerActivity player, int position) {
        RecyclerView list = (RecyclerView) player.findViewById(R.id.recycle_view);
        // `findViewHolderForAdapterPosition` answers null for a position with no laid-out row, so
        // this is only used for the three rows, which fit on the screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static DataSource playing(MusicPlayerService service) {
        // The data source last set on the service's media player, which is the song it is on.
        return shadowOf(service.getMediaPlayer()).getDataSource();
    }

    /* The current time shown is that position (m:ss), give or take the service's last tick (every 100 ms). */
    static void assertShowsPosition(Activity player, int position) {
        String shown = text(player, R.id.time_start);
        // The text is allowed to lag by up to 200 ms. For example, at position 5100 ms, "0:05" or
        // "0:04" (4900 ms) both pass.
        assertTrue(shown + " shown at " + position + " ms", shown.equals(Utilities.milliSecondsToTimer(position))
                || shown.equals(Utilities.milliSecondsToTimer(position - 200)));
    }

    /* A drag of the seek bar by the user: down, move and up at that fraction of its track. */
    static void drag(SeekBar bar, float fraction) {
        // x is measured along the track inside the padding. With a width of 500, paddings of 20
        // and a fraction of 0.5, x = 20 + 460 × 0.5 = 250, which lands on progress 50 out of 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time `t`, with the move 50 ms and the up 100 ms later at
        // the same x. The bar sees one press and release, and its listener's start- and
        // stop-tracking callbacks both fire.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Every activity and service a test makes is recorded here, so `tearDown` takes it down and
     * nothing is left running or registered into the next test.
     */
    final List<ActivityController<?>> activities = new ArrayList<>();
    final List<ServiceController<?>> services = new ArrayList<>();
    Application app;

    /* MusicPlayerService as MainActivity starts it and the host creates it. */
    MusicPlayerService startService(Intent intent) {
        // Created, then started once with flags 0 and start id 1. The intent may be null, as in
        // the tests that open the player without MainActivity.
        ServiceController<MusicPlayerService> controller = Robolectric.buildService(MusicPlayerService.class, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    MusicPlayerActivity openPlayer(Intent intent) {
        // `setup` takes the activity through create, start and resume until it is visible. The
        // idle of one second then lets the song load and any delayed first work run.
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        activities.add(controller);
        idle(1000);
        return controller.get();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Activities are taken down before the services they talk to, each through pause and stop
        // to destroy as the host would.
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy();
        }
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
    }

    @Test
    public void tappedSongPlaysThroughTheServiceAndTheScreenFollowsIt() {
        // The full path: MainActivity launched as from the launcher, and `Host.services` runs the
        // looper and creates the services it started. MusicPlayerService is then taken from that
        // map rather than built here.
        setUpDevice(true);
        Host.guideSeen(app);
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, Host.launcherIntent(app)).setup();
        activities.add(mainController);
        Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        Host.services(running);
        services.addAll(running.values());
        MusicPlayerService service = (MusicPlayerService) running.get(MusicPlayerService.class.getName()).get();
        mainController.get().findViewById(R.id.layout_visualizer).performClick();
        // The visualizer tile starts MusicPlayerActivity. The intent it sent is the one the player
        // is opened with.
        MusicPlayerActivity player = openPlayer(shadowOf(app).getNextStartedActivity());

        // the songs, by title; the ringtone is not music
        RecyclerView list = (RecyclerView) player.findViewById(R.id.recycle_view);
        // Three rows, not four: the ringtone's `is_music` of 0 keeps it out.
        assertEquals(3, list.getAdapter().getItemCount());
        String[][] rows = {{"Alpha", "Ann", "3:05"}, {"Bravo", "Bob", "3:20"}, {"Charlie", "Cy", "4:05"}};
        for (int i = 0; i < rows.length; i++) {
            View row = row(player, i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.txt_name_song)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txt_name_artist)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.text_time)).getText().toString());
        }
        assertEquals(View.GONE, player.findViewById(R.id.text_no_content).getVisibility());

        // Row 1 is Bravo. The idle of 1500 ms covers the 10 ms preparation and the EventBus
        // messages the screen follows.
        row(player, 1).performClick();
        idle(1500);
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(BRAVO), playing(service));
        assertEquals("Bravo", text(player, R.id.text_name_song));
        assertEquals("Bob", text(player, R.id.text_singer));
        assertEquals("3:20", text(player, R.id.time_total));
        assertEquals(R.drawable.ic_pause, imageOf((ImageView) player.findViewById(R.id.play_or_pause)));
        // the playing row shows the equalizer bars instead of its length
        assertEquals(View.VISIBLE, row(player, 1).findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(View.GONE, row(player, 1).findViewById(R.id.text_time).getVisibility());
        assertEquals(View.INVISIBLE, row(player, 0).findViewById(R.id.equalizer_view).getVisibility());
        // the list gives way to the visualizer
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.visualizer_view).getVisibility());

        // current time and seek bar follow the position the service reports
        idle(4000);
        // The position comes from the service's player, so the screen is checked against what the
        // service reports, not against a fixed number.
        int position = service.getMediaPlayer().getCurrentPosition();
        assertTrue(position > 3000);
        assertShowsPosition(player, position);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.sb_media);
        // The bar runs 0 to 100 over Bravo's 200000 ms. At 4000 ms that is 4000 × 100 / 200000 =
        // 2, and a lag of one step is allowed.
        assertTrue(Math.abs(seekBar.getProgress() - position * 100 / 200000) <= 1);

        // a tap on the list area brings the list back, another shows the visualizer again
        player.findViewById(R.id.layout_list_song).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.visualizer_view).getVisibility());
        player.findViewById(R.id.layout_list_song).performClick();
        idle(1000);
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.visualizer_view).getVisibility());
    }

    @Test
    public void noSongsShowsTheNoContentText() {
        setUpDevice(false);
        // A service with no intent, so there is a service but nothing to play.
        startService(null);
        MusicPlayerActivity player = openPlayer(null);
        assertEquals(View.VISIBLE, player.findViewById(R.id.text_no_content).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.loading_view).getVisibility());
        // With no songs the list never gets an adapter.
        assertNull(((RecyclerView) player.findViewById(R.id.recycle_view)).getAdapter());
        // play has nothing to play
        player.findViewById(R.id.play_or_pause).performClick();
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());
        // next and previous, on screen and from the notification, have nothing to move to
        player.findViewById(R.id.next).performClick();
        player.findViewById(R.id.previous).performClick();
        // The notification's next and previous actions arrive as broadcasts. After them, as after
        // the on-screen buttons, the screen still shows the no-content text.
        app.sendBroadcast(new Intent(Constant.ACTION_NEXT));
        app.sendBroadcast(new Intent(Constant.ACTION_PRE));
        idle(1500);
        assertEquals(View.VISIBLE, player.findViewById(R.id.text_no_content).getVisibility());
    }

    @Test
    public void playPauseNextAndPreviousMoveThroughTheListAndWrap() {
        setUpDevice(true);
        MusicPlayerService service = startService(null);
        MusicPlayerActivity player = openPlayer(null);
        ImageView playOrPause = (ImageView) player.findViewById(R.id.play_or_pause);
        // Before any song is chosen the button shows the play icon.
        assertEquals(R.drawable.ic_play_media, imageOf(playOrPause));

        // play with no song chosen yet starts the first one
        playOrPause.performClick();
        idle(1500);
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(ALPHA), playing(service));
        assertEquals("Alpha", text(player, R.id.text_name_song));
        assertEquals(R.drawable.ic_pause, imageOf(playOrPause));

        playOrPause.performClick();
        idle(1000);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play_media, imageOf(playOrPause));
        playOrPause.performClick();
        idle(1000);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.ic_pause, imageOf(playOrPause));

        // previous from the first song wraps to the last, next from the last to the first
        player.findViewById(R.id.previous).performClick();
        idle(1500);
        assertEquals(DataSource.toDataSource(CHARLIE), playing(service));
        assertEquals("Charlie", text(player, R.id.text_name_song));
        assertEquals("4:05", text(player, R.id.time_total));
        player.findViewById(R.id.next).performClick();
        idle(1500);
        assertEquals(DataSource.toDataSource(ALPHA), playing(service));
        player.findViewById(R.id.next).performClick();
        idle(1500);
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(BRAVO), playing(service));
        assertEquals("Bob", text(player, R.id.text_singer));
        assertEquals(View.VISIBLE, row(player, 1).findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(View.INVISIBLE, row(player, 0).findViewById(R.id.equalizer_view).getVisibility());

        // a song tapped, next, then that song tapped again plays it again
        row(player, 0).performClick();
        idle(1500);
        player.findViewById(R.id.next).performClick();
        idle(1500);
        row(player, 0).performClick();
        idle(1500);
        assertEquals(DataSource.toDataSource(ALPHA), playing(service));
    }

    @Test
    public void aSeekBarDraggedBeforeThereIsAPlayerSeeksNothing() {
        setUpDevice(true);
        // No service is started here, so the drag reaches a screen with no player. The bar still
        // moves to 50 and the drag does not fail.
        MusicPlayerActivity player = openPlayer(null);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.sb_media);
        drag(seekBar, 0.5f);
        assertEquals(50, seekBar.getProgress());
    }

    @Test
    public void draggingTheSeekBarSeeksAndASongThatEndsPlaysTheNext() {
        setUpDevice(true);
        MusicPlayerService service = startService(null);
        MusicPlayerActivity player = openPlayer(null);
        row(player, 0).performClick();
        idle(1500);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.sb_media);

        // Alpha is 185000 ms long, so half the bar asks for a seek to 92500 ms. The shadow player
        // holds it as pending until the looper runs.
        drag(seekBar, 0.5f);
        assertEquals(50, seekBar.getProgress());
        assertEquals(92500, shadowOf(service.getMediaPlayer()).getPendingSeek());
        idle(500);
        int position = service.getMediaPlayer().getCurrentPosition();
        // After 500 ms of play from 92500 ms the position must be at or past the seek and under
        // 100000 ms.
        assertTrue(position + " ms", position >= 92500 && position < 100000);
        assertShowsPosition(player, position);

        // while the finger is down, the service's position updates leave the bar alone
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 0.2f;
        long t = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        idle(1000);
        assertEquals(20, seekBar.getProgress());
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));

        // to the end of the last song: the first one plays next
        row(player, 2).performClick();
        idle(1500);
        drag(seekBar, 1f);
        idle(1500);
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(ALPHA), playing(service));
        assertEquals("Alpha", text(player, R.id.text_name_song));
    }

    @Test
    public void giftShowsThePromoOfAnAppNotInstalledOnSixTapsOfTenAndTheAdOnTheOthers() {
        setUpDevice(true);
        // Two of the three promoted apps are installed, which leaves the one whose banner and
        // store page are checked below.
        for (String name : new String[]{"com.lanrilor.bassbooster.visualizer.pro", "com.horoscopedailyapp.horoscope.astrology"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        startService(null);
        MusicPlayerActivity player = openPlayer(null);
        View gift = player.findViewById(R.id.fr_gift);

        // A promo is counted only when a new dialog appears. Exactly six of the ten taps must show
        // one, and the rest must show none.
        int promos = 0;
        for (int tap = 0; tap < 10; tap++) {
            int before = ShadowDialog.getShownDialogs().size();
            gift.performClick();
            idle(500);
            if (ShadowDialog.getShownDialogs().size() > before) {
                promos++;
                Dialog promo = ShadowDialog.getLatestDialog();
                assertTrue(promo instanceof SuggestProApp);
                assertEquals(R.drawable.banner_pdf, imageOf((ImageView) promo.findViewById(R.id.imv_popup)));
                // "later" closes it
                promo.findViewById(R.id.btn_later_dialog_pro).performClick();
                idle(1000);
                assertFalse(promo.isShowing());
            }
        }
        assertEquals(6, promos);

        // "upgrade" opens the store page of the app promoted
        Dialog promo;
        // Taps until a promo appears, so "upgrade" is tested on a promo whatever the tap count has
        // reached.
        do {
            int before = ShadowDialog.getShownDialogs().size();
            gift.performClick();
            idle(500);
            promo = ShadowDialog.getShownDialogs().size() > before ? ShadowDialog.getLatestDialog() : null;
        } while (promo == null);
        promo.findViewById(R.id.btn_upgrade_dialog_pro).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is a view of the details page of the one app not installed.
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=com.pdfviewer.adobereader.pdf"));
        promo.dismiss();

        // with all three apps installed, every tap goes to the ad
        PackageInfo info = new PackageInfo();
        // With the third app installed there is nothing left to promote. Ten taps must add no
        // dialog.
        info.packageName = "com.pdfviewer.adobereader.pdf";
        shadowOf(app.getPackageManager()).installPackage(info);
        int before = ShadowDialog.getShownDialogs().size();
        for (int tap = 0; tap < 10; tap++) {
            gift.performClick();
        }
        assertEquals(before, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tutorialShowsUntilUnderstoodAndNeverAgain() {
        setUpDevice(true);
        startService(null);
        MusicPlayerActivity player = openPlayer(null);
        View tuts = player.findViewById(R.id.rl_tuts);
        // The overlay is present but hidden until a song is tapped.
        assertEquals(View.INVISIBLE, tuts.getVisibility());
        row(player, 0).performClick();
        idle(1500);
        assertEquals(View.VISIBLE, tuts.getVisibility());
        assertEquals(1f, tuts.getAlpha(), 0f);

        player.findViewById(R.id.btn_understand).performClick();
        idle(1500);
        // "Understand" fades the overlay out: its alpha drops to 0. Its visibility is not checked
        // here.
        assertEquals(0f, tuts.getAlpha(), 0f);

        // the next time the player opens, a song tap shows the visualizer without it
        activities.remove(0).pause().stop().destroy();
        MusicPlayerActivity again = openPlayer(null);
        // The new player instance must not show the overlay again after a song tap, while the
        // visualizer still appears.
        row(again, 1).performClick();
        idle(1500);
        assertEquals(View.VISIBLE, again.findViewById(R.id.visualizer_view).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.rl_tuts).getVisibility());
    }
}

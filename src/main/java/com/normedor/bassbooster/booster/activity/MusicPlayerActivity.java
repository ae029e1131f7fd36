/*
 * Lists the device's songs, plays them through the shared MusicPlayerService, and swaps the screen
 * between the song list and an audio visualizer with scale and alpha animations. A background
 * AsyncTask queries the songs and installs them as Constant.mListSongPlaylist, the playlist shared
 * with the service; tapping a row calls XuLyTuongTacItem, which animates to the visualizer and
 * starts that song. Playback state comes back as EventBus MessageEvents: play and pause switch the
 * button icon, a song-info message refreshes title, artist and total time, and a time message
 * moves the seek bar. The static Constant.positionInAlbum and Constant.isPlayingFirst carry the
 * current index and the "a song has been started" flag between this screen and the service, so the
 * order in which they are written before playSong matters.
 */
package com.normedor.bassbooster.booster.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.MyCenter;
import com.google.android.t.m.Xyabdf;
import com.normedor.bassbooster.booster.R;
import com.normedor.bassbooster.booster.adapter.SongListAdapterRcv;
import com.normedor.bassbooster.booster.animation.BaseCreative;
import com.normedor.bassbooster.booster.animation.BaseObjectAnimator;
import com.normedor.bassbooster.booster.constant.Constant;
import com.normedor.bassbooster.booster.dialog.SuggestProApp;
import com.normedor.bassbooster.booster.librate.Common;
import com.normedor.bassbooster.booster.object.MessageEvent;
import com.normedor.bassbooster.booster.object.SongStruct;
import com.normedor.bassbooster.booster.query.ImusicQueryFromMediaStore;
import com.normedor.bassbooster.booster.service.MusicPlayerService;
import com.normedor.bassbooster.booster.utils.BoosterAppUtils;
import com.normedor.bassbooster.booster.utils.SharedPreferencesUtil;
import com.normedor.bassbooster.booster.utils.ToastUtil;
import com.normedor.bassbooster.booster.utils.Utilities;
import com.normedor.bassbooster.booster.view.GifMovieView;

import iplay.visualplayer.views.VisualizerSurfaceView;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class MusicPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set to this activity in findViews and never cleared in the code shown, so it keeps pointing
     * at the most recently created instance.
     */
    public static Activity activityForAds;
    private FrameLayout frGiftAds;
    private RecyclerView recycleView;
    private SongListAdapterRcv mMusicFragmentAdapter;
    private ArrayList<SongStruct> mSongsStructArrayList;
    /**
     * Row index last tapped on this screen; -1 means no row has been tapped yet, so the first tap
     * always counts as a new song.
     */
    private int currentPlaying = -1;
    private ImageView playOrPause, previous, next;
    /**
     * Read once from preferences in findViews; it decides whether the tutorial overlay is shown
     * each time the visualizer appears.
     */
    private boolean enableTuts;
    private VisualizerSurfaceView mVisualizerView;
    private LinearLayout controlMedia, layoutNameSong, layoutTutsVisualizer;
    private MusicPlayerService musicPlayerService;
    /**
     * Time of the last list/visualizer toggle, used for an 800 ms debounce; because it starts at
     * construction time, taps on the list area in the first 800 ms after creation are ignored too.
     */
    private long startTime = System.currentTimeMillis();
    LinearLayoutManager linearLayoutManager;
    private TextView textNameSong, textSinger;
    private TextView textNoContent;
    private FrameLayout layoutListSong;
    private ProgressBar loadingView;
    private SeekBar sbMedia;
    private RelativeLayout toolbar;
    private TextView timeStart, timeTotal;
    private RelativeLayout layoutVisualizer;
    private TextView txt_title_music_player;
    private ImageButton btn_back_music_player, btnUnderstand;
    /**
     * Gift-button numbers from 0 to 9 already drawn in the current cycle of ten; cleared once it
     * holds all ten.
     */
    private ArrayList<Integer> arrRandomNum;
    private Random random;
    private View viewTust;
    public static boolean loadAdOK = false;
    /**
     * Time of the last play/pause tap, used for a 500 ms debounce; it also starts at construction
     * time.
     */
    private long timeClickPause = System.currentTimeMillis();
    private WebView wvAds;
    private FrameLayout visualizerView;

    // xảy ra hiệu ứng khi click vào tên bài hát
    public void XuLyTuongTacItem(int position) {

        //hiệu ứng chuyển đổi giao diện
        final BaseCreative baseCreative = new BaseCreative();
        // The list shrinks from full size to zero on both axes while the visualizer fades in; all
        // three animators start together.
        ObjectAnimator animatorRecycleScaleX = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_X, 1f, 0f);
        ObjectAnimator animatorRecycleScaleY = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_Y, 1f, 0f);
        ObjectAnimator animatorAlphaVisualizer = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.ALPHA, 0, 1f);

        baseCreative.addAnimator(animatorRecycleScaleX);
        baseCreative.addAnimator(animatorRecycleScaleY);
        baseCreative.addAnimator(animatorAlphaVisualizer);
        baseCreative.startAnimationTogether();
        // When the animation ends, the list is hidden, the visualizer is shown, the tutorial
        // overlay appears if enabled, and initForVisulizer restarts the visualizer with a random
        // effect.
        baseCreative.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    // The visualizer is stopped while it fades in, so the restart at animation end
                    // begins from a stopped state.
                    mVisualizerView.stopVisualizer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                recycleView.setVisibility(View.INVISIBLE);
                mVisualizerView.setVisibility(View.VISIBLE);
                if (enableTuts) {
                    layoutTutsVisualizer.setVisibility(View.VISIBLE);
                }
                initForVisulizer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // xử lý khi click vào tên bài hát
        // next/previous move Constant.positionInAlbum without this screen's currentPlaying, so a
        // tap counts as a new song unless both point at it.
        if (position != currentPlaying || position != Constant.positionInAlbum) {
            // Both indexes are set to the tapped row, so tapping the same row again neither
            // restarts the song nor replays this branch. Example: currentPlaying is 2 and "next"
            // has moved positionInAlbum to 3; tapping row 2 gives 2 != 3, so song 2 plays again.
            // isPlayingFirst = true tells onCreate and the play button that a song has been
            // started.
            currentPlaying = position;
            Constant.positionInAlbum = position;
            Constant.isPlayingFirst = true;
            layoutNameSong.setVisibility(View.VISIBLE);

            // Every playback call in this file goes through getInstance(); the instance created in
            // onCreate is used only to choose the first icon.
            musicPlayerService = MusicPlayerService.getInstance();
            // Plays the shared playlist entry at the tapped index; the index must lie inside that
            // list, which here is the list the adapter was built from.
            musicPlayerService.playSong(
                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath()
                    , Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong()
                    , Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Navigation and status bar colours can only be set from Android 5.0 (API 21), hence the
        // version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava)); // set color cho navigation bar
        }

        Window window = this.getWindow();
        // Clearing the translucent flag and asking the window to draw system bar backgrounds is
        // needed for setStatusBarColor below to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }

        // findViews looks up views in this layout, so it must run after setContentView.
        setContentView(R.layout.activity_music_player);
        findViews();

        // Stays empty until the song query returns a non-empty result; the play button reads this
        // emptiness to show "No Media".
        mSongsStructArrayList = new ArrayList<>();

        // Only isPlaying() is read from this fresh instance, to pick the initial play or pause
        // icon.
        musicPlayerService = new MusicPlayerService();
        if (musicPlayerService.isPlaying()) {
            playOrPause.setImageResource(R.drawable.ic_pause);
        } else {
            playOrPause.setImageResource(R.drawable.ic_play_media);
        }

        // nếu trong trường hợp bài hát được play mà lần đầu vào list
        if (!Constant.isPlayingFirst) {
            layoutNameSong.setVisibility(View.GONE);
        } else {
            layoutNameSong.setVisibility(View.VISIBLE);
            // Shows the song that was started earlier on another screen or visit, read from the
            // shared playlist at Constant.positionInAlbum.
            updateSongInfor();
        }

        //load ads
        BoosterAppUtils.loadAndShowAds("loadAndShow_activity_music_player", MusicPlayerActivity.this);

        // Runs on the thread-pool executor, so it does not wait behind other AsyncTasks queued on
        // the default serial executor.
        new GetListAllListSongTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void findViews() {
        activityForAds = this;
        txt_title_music_player = findViewById(R.id.txt_title_music_player);
        btn_back_music_player = findViewById(R.id.btn_back_music_player);
        toolbar = findViewById(R.id.toolbar);

        layoutVisualizer = findViewById(R.id.layout_visualizer);
        recycleView = findViewById(R.id.recycle_view);
        loadingView = findViewById(R.id.loading_view);
        textNoContent = findViewById(R.id.text_no_content);
        controlMedia = findViewById(R.id.control_media);
        Xyabdf.ee();
        arrRandomNum = new ArrayList<>();
        random = new Random();

        // khởi tạo view nameSong, singer, seekbar, thời gian bài hát
        layoutNameSong = findViewById(R.id.layout_name_song);
        textNameSong = findViewById(R.id.text_name_song);
        textSinger = findViewById(R.id.text_singer);

        sbMedia = findViewById(R.id.sb_media);
        // A maximum of 100 makes progress a percentage; onStopTrackingTouch converts it back to a
        // time within the track before seeking.
        sbMedia.setMax(100);
        sbMedia.setOnSeekBarChangeListener(this);

        timeStart = findViewById(R.id.time_start);
        timeTotal = findViewById(R.id.time_total);

        // hiện thị 1 list nghe nhac hoặc hiển thị quảng cáo
        layoutListSong = findViewById(R.id.layout_list_song);
        frGiftAds = findViewById(R.id.fr_gift);
        Xyabdf.ee();

        viewTust = findViewById(R.id.hand_tuts);

        // khởi tạo view control play, next, previous
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        playOrPause = findViewById(R.id.play_or_pause);
        mVisualizerView = findViewById(R.id.visualizer_view);

        // xử lý tuts
        layoutTutsVisualizer = findViewById(R.id.rl_tuts);
        btnUnderstand = findViewById(R.id.btn_understand);
        btnUnderstand.setOnClickListener(this);
        // The screen opens on the list: the visualizer and the tutorial overlay start hidden, and
        // only XuLyTuongTacItem or the list-area toggle reveals them.
        mVisualizerView.setVisibility(View.INVISIBLE);
        layoutTutsVisualizer.setVisibility(View.INVISIBLE);

        enableTuts = SharedPreferencesUtil.getTuts();

        View visualizerSpace = findViewById(R.id.player_visualizerspace);
        mVisualizerView.setTouchTarget(visualizerSpace, true);

        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        playOrPause.setOnClickListener(this);
        btn_back_music_player.setOnClickListener(this);
        layoutListSong.setOnClickListener(this);
        frGiftAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When all three listed packages are installed, the gift button always loads ads;
                // otherwise it picks randomly between a suggestion dialog and ads.
                if (Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", MusicPlayerActivity.this)
                        && Common.checkInstalled("com.pdfviewer.adobereader.pdf", MusicPlayerActivity.this)
                        && Common.checkInstalled("com.horoscopedailyapp.horoscope.astrology", MusicPlayerActivity.this)) {
                    BoosterAppUtils.loadAndShowAds("gift_ads", MusicPlayerActivity.this);
                } else {
                    // Draws a number from 0 to 9 that has not come up yet in this cycle. The loop
                    // ends because at most nine values are excluded, as the list is cleared when
                    // it reaches ten.
                    int x = random.nextInt(10);
                    while (arrRandomNum.contains(x)) {
                        x = random.nextInt(10);
                    }
                    Log.e("test_gift", "x = " + x);
                    // Values 0 to 5 show the suggestion dialog and 6 to 9 load ads. Over each
                    // cycle of ten clicks every value is drawn once, so exactly six dialogs and
                    // four ad loads occur, in random order.
                    if (x <= 5) {
                        SuggestProApp suggestProApp = new SuggestProApp(MusicPlayerActivity.this);
                        suggestProApp.show();
                    } else {
                        BoosterAppUtils.loadAndShowAds("gift_ads", MusicPlayerActivity.this);
                    }
                    arrRandomNum.add(x);
                    // After the tenth draw every value has been used, so the cycle restarts from
                    // an empty list.
                    if (arrRandomNum.size() == 10) {
                        arrRandomNum.clear();
                    }

                }
            }
        });

        GifMovieView giftView = findViewById(R.id.gift);
        giftView.setMovieResource(R.drawable.ic_ad);

        MyCenter.start();
        initForVisulizer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the visualizer while the screen is paused; onResume restarts it through
        // initForVisulizer.
        try {
            if (mVisualizerView != null)
                mVisualizerView.stopVisualizer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // onStart runs on every return to the screen, so the isRegistered check avoids
            // registering twice. Unregistering happens only in onDestroy, so events are still
            // handled while the activity is stopped.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Matches the registration in onStart; after this, no more MessageEvents reach
            // getEventBus.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }

        try {
            mVisualizerView.stopVisualizer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initForVisulizer() {
        try {
            // Starts the visualizer and then picks an effect id from 0 to 5 with nextInt(6). Any
            // failure is printed and ignored, so callers never see an exception from here.
            mVisualizerView.startVisualizer();
            int x = new Random().nextInt(6);
            Log.e("musicplayer", "effect : " + x);
            mVisualizerView.setEffectById(x);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        // The @Subscribe handler uses EventBus's default posting thread mode, so these view
        // updates run on whichever thread posted the event. Message strings must match the senders
        // exactly, including the "volum_" spelling of the last two.
        switch (messageEvent.getMessage()) {
            case "volume_booster_play":{
                Log.d("getEventBus11", "ACTION_PLAY");
                layoutNameSong.setVisibility(View.VISIBLE);
                playOrPause.setImageResource(R.drawable.ic_pause);
                break;
            }
            case "volume_booster_pause":
                Log.d("getEventBus11", "ACTION_PAUSE");
                playOrPause.setImageResource(R.drawable.ic_play_media);
                break;
            // A song-info message means a new song is current, so the list is redrawn for the new
            // position and the button shows pause.
            case "volum_booster_update_song_info":
                Log.d("getEventBus11", "ACTION_UPDATE_SONG_INFO");
                // The adapter is created only after the song list loads. This message reaches it
                // through the shared playlist; before that, or with no songs, there is none.
                if (mMusicFragmentAdapter != null)
                    mMusicFragmentAdapter.notifyDataSetChanged();
                playOrPause.setImageResource(R.drawable.ic_pause);
                updateSongInfor();
                break;
            case "volum_booster_update_currentime":
                Log.d("getEventBus11", "ACTION_UPDATE_TIME");
                updateSeekBar(messageEvent);
                break;
        }
    }

    // cập nhật thông tin bbaif hát
    public void updateSongInfor() {
        // Reads the shared playlist at Constant.positionInAlbum; if that fails (for example, the
        // playlist is empty), the exception is printed and the previous title, artist and total
        // time stay on screen.
        try {
            textNameSong.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong());
            textSinger.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            Xyabdf.ee();
            // The total time comes from the song's stored duration, formatted by
            // Utilities.milliSecondsToTimer, not from the media player.
            String timeTotalNew = "" + Utilities.milliSecondsToTimer(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getDurationSong());
            timeTotal.setText(timeTotalNew);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update seekbar progress and current time
     */
    public void updateSeekBar(MessageEvent messageEvent) {
        // The posted progress is expected on the 0 to 100 scale set in findViews.
        sbMedia.setProgress(messageEvent.getmProgress());
        timeStart.setText(messageEvent.getmCurrentTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        initForVisulizer();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btn_back_music_player) {
                finish();
            } else if (v == playOrPause) {

                try {
                    long currentTime = System.currentTimeMillis();
                    long deltaTime = currentTime - timeClickPause;
                    Log.e("test_click", "delta : " + (deltaTime) + "   start time = " + timeClickPause);
                    // Debounce: a tap less than 500 ms after the previous one is ignored, and the
                    // timestamp is still refreshed. Example: taps at 0, 300 and 600 ms are
                    // handled, ignored and ignored, because each ignored tap pushes the window
                    // forward.
                    if (deltaTime < 500) {
                        timeClickPause = System.currentTimeMillis();
                        return;
                    }
                    // nếu list trống thì hiện thị no media
                    if (mSongsStructArrayList.isEmpty()) {
                        ToastUtil.showToast(this, "No Media");
                    }
                    // tiến hành play nhạc
                    else {
                        // With nothing started yet (isPlayingFirst false), the first press starts
                        // the playlist at index 0; after that, it only toggles the existing player
                        // through clickPlayMusic, and only if the service has a MediaPlayer.
                        musicPlayerService = MusicPlayerService.getInstance();
                        // nếu lăng đầu click vào nút play -> play nhạc
                        if (!Constant.isPlayingFirst) {
                            Constant.isPlayingFirst = true;
                            Constant.positionInAlbum = 0;
                            layoutNameSong.setVisibility(View.VISIBLE);
                            musicPlayerService.playSong(
                                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath()
                                    , Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong()
                                    , Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
                        } else {
                            if (musicPlayerService.getMediaPlayer() != null) {
                                Constant.isPlayingFirst = true;
                                musicPlayerService.clickPlayMusic();
                            }
                        }
                    }
                    // The timestamp is also refreshed after a handled tap, so the 500 ms window
                    // counts from the last accepted tap as well.
                    timeClickPause = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == previous) {
                // nếu pre nhạc
                EventBus.getDefault().post(new MessageEvent("volume_booster_pre"));
                // The previous message just posted is for other subscribers, because getEventBus
                // here has no case for it; the service call itself moves playback back.
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickPreMusic();
            } else if (v == next) {
                // As with previous, the next message goes to other subscribers and the service
                // call advances the track.
                EventBus.getDefault().post(new MessageEvent("volume_booster_next"));
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickNextMusic();
            } else if (v == layoutListSong) {
                // The 800 ms gap matches the toggle animation's duration, so a tap during a
                // running scale animation, or within 800 ms of creation, is ignored.
                long currentTime = System.currentTimeMillis();
                long deltaTime = currentTime - startTime;
                Log.e("test_click", "delta : " + (deltaTime) + "   start time = " + startTime);
                if (deltaTime < 800) {
                    return;
                }
                // An invisible list means the visualizer is showing, so this branch brings the
                // list back, scaled up from zero over 800 ms.
                if (recycleView.getVisibility() == View.INVISIBLE) {
                    layoutTutsVisualizer.setVisibility(View.INVISIBLE);
                    recycleView.setVisibility(View.VISIBLE);
                    // Scrolls the list so the current song sits near the top with a 10 px offset.
                    // linearLayoutManager exists only after the song list has loaded; before that
                    // this line throws, and the outer catch ends the click.
                    recycleView.scrollToPosition(Constant.positionInAlbum);
                    linearLayoutManager.scrollToPositionWithOffset(Constant.positionInAlbum, 10);
                    mVisualizerView.setVisibility(View.INVISIBLE);
                    BaseCreative baseCreative = new BaseCreative();
                    ObjectAnimator animatorRecycleScaleX = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_X, 0f, 1f).setDuration(800);
                    ObjectAnimator animatorRecycleScaleY = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_Y, 0f, 1f).setDuration(800);

                    baseCreative.addAnimator(animatorRecycleScaleX);
                    baseCreative.addAnimator(animatorRecycleScaleY);
                    baseCreative.startAnimationTogether();
                    baseCreative.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                mVisualizerView.stopVisualizer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    // The visualizer scales up from zero over 800 ms, and startVisualizer runs
                    // only when that animation ends, so the effect chosen earlier is kept rather
                    // than a new random one.
                    recycleView.setVisibility(View.INVISIBLE);
                    if (enableTuts) {
                        layoutTutsVisualizer.setVisibility(View.VISIBLE);
                    }
                    mVisualizerView.setVisibility(View.VISIBLE);
                    BaseCreative baseCreative = new BaseCreative();
                    ObjectAnimator animatorVisualizerScaleX = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.SCALE_X, 0f, 1f).setDuration(800);
                    ObjectAnimator animatorVisualizerScaleY = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.SCALE_Y, 0f, 1f).setDuration(800);

                    baseCreative.addAnimator(animatorVisualizerScaleX);
                    baseCreative.addAnimator(animatorVisualizerScaleY);
                    baseCreative.startAnimationTogether();
                    baseCreative.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                mVisualizerView.startVisualizer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                // Recorded after either branch starts its animation, which begins the next 800 ms
                // debounce window.
                startTime = System.currentTimeMillis();
            } else if (v == btnUnderstand) { // xử lý tuts
                // Fades the overlay out now and stores false, so later visits read enableTuts as
                // false in findViews.
                hideTuts();
                SharedPreferencesUtil.setTuts(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideTuts() {
        try {
            // set animation tut biến mất
            BaseCreative baseCreative = new BaseCreative();
            // Only alpha is animated, over 1000 ms; the overlay's visibility is left unchanged.
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutTutsVisualizer, BaseObjectAnimator.ALPHA, 1f, 0f);
            baseCreative.addAnimator(animator);
            baseCreative.setDuration(1000);
            baseCreative.startAnimationTogether();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View createTipsView() {
        return LayoutInflater.from(this).inflate(R.layout.tips_view, null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dragging only logs here; no seek happens until the finger is lifted.
        Log.d("seekbar1", "onProgressChanged");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStartTrackingTouch");
        // Tells subscribers that a drag has started; the matching stop message is posted in
        // onStopTrackingTouch before the seek.
        EventBus.getDefault().post(new MessageEvent("volum_booster_start_change_seekbar"));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStopTrackingTouch");
        EventBus.getDefault().post(new MessageEvent("volum_booster_stop_change_seekbar"));
        // Duration and seek target come from the service's current player. The bar's 0..100
        // progress is converted to a position within that duration before seeking. Before a song
        // has been played there is no track to seek in.
        if (!Constant.isPlayingFirst || MusicPlayerService.getInstance().getMediaPlayer() == null) {
            return;
        }
        int totalDuration = MusicPlayerService.getInstance().getMediaPlayer().getDuration();
        int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);
        musicPlayerService = MusicPlayerService.getInstance();
        musicPlayerService.getMediaPlayer().seekTo(currentPosition);
    }

    @Override
    public void onBackPressed() {
        // The visualizer is stopped after the back press has been handed to the superclass, which
        // normally finishes the activity.
        super.onBackPressed();
        try {
            mVisualizerView.stopVisualizer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // get list song in thread
    public class GetListAllListSongTask extends AsyncTask<Void, Void, ArrayList<SongStruct>> {
        /**
         * Filled by doInBackground; the list loaded from it becomes mSongsStructArrayList and the
         * shared playlist, so the adapter, this activity and the service all see one list object.
         */
        ArrayList<SongStruct> arrayList;
        Context mContext;

        /**
         * The context is used both for the media-store query and for building the adapter.
         */
        public GetListAllListSongTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            arrayList = new ArrayList<>();
            loadingView.setVisibility(View.VISIBLE);
            textNoContent.setVisibility(View.GONE);
            // Empties the shared playlist object in place, on the main thread, before the query
            // starts, so anything holding that same list sees it empty until onPostExecute
            // installs the new list.
            Constant.mListSongPlaylist.clear();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SongStruct> doInBackground(Void... voids) {
            // Runs off the main thread; the result can be null or empty, and onPostExecute handles
            // both.
            arrayList = ImusicQueryFromMediaStore.getAllListSong(mContext);
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<SongStruct> listAlbumItems) {
            super.onPostExecute(listAlbumItems);
            // An empty result shows the no-content text and hides the loading view; a null result
            // shows the no-content text but leaves the loading view as it is.
            if (listAlbumItems != null){
                if (listAlbumItems.isEmpty()){

                    textNoContent.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }else{
                    // This first points the shared playlist at the still-empty
                    // mSongsStructArrayList; both branches below then replace it with the loaded
                    // list.
                    Constant.mListSongPlaylist = mSongsStructArrayList;
                    loadingView.setVisibility(View.GONE);
                    // The two branches differ only in whether the adapter gets the native ad that
                    // MainActivity loaded for the song list.
                    if (MainActivity.loadOK){
                        Log.e("test_ads","đã có ads cho list nhạc");
                        mMusicFragmentAdapter = new SongListAdapterRcv(mContext,listAlbumItems, MusicPlayerActivity.this,MainActivity.nativeAdForListNhac);
                        linearLayoutManager = new LinearLayoutManager(MusicPlayerActivity.this);
                        recycleView.setLayoutManager(linearLayoutManager);
                        linearLayoutManager.scrollToPositionWithOffset(0, 10);
                        recycleView.setHasFixedSize(true);
                        // doInBackground returns arrayList itself, so listAlbumItems, arrayList,
                        // mSongsStructArrayList and the shared playlist are one and the same list.
                        mSongsStructArrayList = arrayList;
                        Constant.mListSongPlaylist = arrayList;
                        // Row taps report the adapter position to XuLyTuongTacItem, which uses it
                        // directly as an index into the shared playlist.
                        mMusicFragmentAdapter.setListener(new SongListAdapterRcv.CommucationListSong() {
                            @Override
                            public void clickSong(int pos) {
                                XuLyTuongTacItem(pos);
                            }
                        });
                        recycleView.setAdapter(mMusicFragmentAdapter);
                        mMusicFragmentAdapter.notifyDataSetChanged();
                    } else{
                        Log.e("test_ads","không có ads cho list nhạc");
                        mMusicFragmentAdapter = new SongListAdapterRcv(mContext,listAlbumItems, MusicPlayerActivity.this);
                        linearLayoutManager = new LinearLayoutManager(MusicPlayerActivity.this);
                        recycleView.setLayoutManager(linearLayoutManager);
                        linearLayoutManager.scrollToPositionWithOffset(0, 10);
                        recycleView.setHasFixedSize(true);
                        mSongsStructArrayList = arrayList;
                        Constant.mListSongPlaylist = arrayList;
                        mMusicFragmentAdapter.setListener(new SongListAdapterRcv.CommucationListSong() {
                            @Override
                            public void clickSong(int pos) {
                                XuLyTuongTacItem(pos);
                            }
                        });
                        recycleView.setAdapter(mMusicFragmentAdapter);
                        mMusicFragmentAdapter.notifyDataSetChanged();
                    }

                }
            } else{textNoContent.setVisibility(View.VISIBLE);}
        }
    }
}

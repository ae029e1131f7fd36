/*
 * Shows the device's songs in a list and a full-screen visualizer that swap places with scale
 * animations, and controls playback through MusicPlayerService.getInstance(). onCreate sets up the
 * system bars and views, then an AsyncTask queries the media store off the main thread and, when
 * it finishes, installs the list adapter and publishes the songs in the shared
 * Constant.mListSongPlaylist. Playback state lives in static Constant fields (isPlayingFirst,
 * positionInAlbum, mListSongPlaylist), which this activity both reads and writes. Play, pause,
 * song-change and elapsed-time updates reach the screen only as EventBus MessageEvent strings; the
 * activity registers for them in onStart and unregisters in onDestroy.
 */
package com.lanrilor.bassbooster.visualizer.activity;

import a.a.AdConfig;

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
import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.adapter.SongListAdapterRcv;
import com.lanrilor.bassbooster.visualizer.animation.BaseCreative;
import com.lanrilor.bassbooster.visualizer.animation.BaseObjectAnimator;
import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.dialog.SuggestProApp;
import com.lanrilor.bassbooster.visualizer.librate.Common;
import com.lanrilor.bassbooster.visualizer.object.MessageEvent;
import com.lanrilor.bassbooster.visualizer.object.SongStruct;
import com.lanrilor.bassbooster.visualizer.query.ImusicQueryFromMediaStore;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;
import com.lanrilor.bassbooster.visualizer.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.utils.ToastUtil;
import com.lanrilor.bassbooster.visualizer.utils.Utilities;
import com.lanrilor.bassbooster.visualizer.view.GifMovieView;

import iplay.visualplayer.views.VisualizerSurfaceView;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens for clicks on its own buttons and for seek-bar drags, and handles each in onClick and
 * the three SeekBar callbacks.
 */
public class MusicPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView txt_title_music_player;
    private ImageButton btn_back_music_player;
    private RelativeLayout toolbar;
    private RelativeLayout layoutVisualizer;
    private RecyclerView recycleView;
    private ProgressBar loadingView;
    private TextView textNoContent;
    private LinearLayout controlMedia;
    private Random random;
    /**
     * Values from 0 to 9 already drawn by the gift button in the current round; the list is
     * cleared once it holds all ten.
     */
    private ArrayList<Integer> arrRandomNum;
    private LinearLayout layoutNameSong;
    private TextView textNameSong, textSinger;
    private SeekBar sbMedia;
    private TextView timeStart, timeTotal;
    private FrameLayout layoutListSong, frGiftAds;
    private View viewTust;
    private ImageView previous, next, playOrPause;
    private SongListAdapterRcv mMusicFragmentAdapter;
    private ArrayList<SongStruct> mSongsStructArrayList;
    private MusicPlayerService musicPlayerService;
    LinearLayoutManager linearLayoutManager;
    /**
     * List position of the last tapped song. It starts at -1, which matches no row, so the first
     * tap always starts playback.
     */
    private int currentPlaying = -1;
    /**
     * Static handle to the current instance, assigned in findViews.
     */
    public static Activity activityForAds;
    private FrameLayout visualizerView;
    private VisualizerSurfaceView mVisualizerView;
    public static boolean loadAdOK =false;
    private LinearLayout layoutTutsVisualizer;
    private ImageButton btnUnderstand;
    /**
     * Read once from preferences in findViews; decides whether the tutorial overlay appears each
     * time the visualizer is shown.
     */
    private boolean enableTuts;
    private WebView wvAds;

    /**
     * Time of the last accepted list/visualizer toggle. Taps on layoutListSong less than 800 ms
     * after it are ignored. Because it is set at construction, taps in the first 800 ms are
     * ignored too.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Time of the last play/pause tap that fell inside the 500 ms window, or of the last accepted
     * one.
     */
    private long timeClickPause = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setNavigationBarColor exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }

        Window window = getWindow();
        // The status bar color set below only shows when the translucent flag is cleared and the
        // window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }

        setContentView(R.layout.activity_music_player);
        // Must run before any view field is used; it also starts the visualizer once.
        findViews();
        mSongsStructArrayList = new ArrayList<>();
        // This directly constructed instance serves only for the isPlaying check that picks the
        // initial button icon. Playback calls later use MusicPlayerService.getInstance().
        musicPlayerService = new MusicPlayerService();

        if (musicPlayerService.isPlaying()) {
            playOrPause.setImageResource(R.drawable.ic_pause);
        } else {
            playOrPause.setImageResource(R.drawable.ic_play_media);
        }
        //hoặc là khởi tạo mới từ đầu nên sẽ kiểm tra
        if (!Constant.isPlayingFirst) {
            layoutNameSong.setVisibility(View.GONE);
        } else {
            // service vẫm hoạt động ngâm
            layoutNameSong.setVisibility(View.VISIBLE);
            updateSongInfor();
        }

        AdConfig.loadAndShowAds("loadAndShow_activity_music_player",this);
        GetListAllListSongTask getListAllSongTask = new GetListAllListSongTask(MusicPlayerActivity.this);
        // The thread-pool executor lets the media query run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        getListAllSongTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inner non-static class, so its UI-thread callbacks can reach the activity's views directly.
     */
    public class GetListAllListSongTask extends AsyncTask<Void, Void, ArrayList<SongStruct>> {
        Context mContext;
        ArrayList<SongStruct> arrayList;

        public GetListAllListSongTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            arrayList = new ArrayList<>();
            loadingView.setVisibility(View.VISIBLE);
            textNoContent.setVisibility(View.GONE);
            // Empties the shared playlist while loading. Until onPostExecute runs, updateSongInfor
            // finds no entry, and its catch leaves the old text in place.
            Constant.mListSongPlaylist.clear();
            super.onPreExecute();
        }


        @Override
        protected ArrayList<SongStruct> doInBackground(Void... params) {
            // Runs on a worker thread, so it must not touch any view.
            arrayList = ImusicQueryFromMediaStore.getAllListSong(mContext);
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<SongStruct> listAlbumItems) {
            super.onPostExecute(listAlbumItems);

            // A null result shows the no-content text, and the spinner is left as it is.
            if (listAlbumItems != null) {
                if (listAlbumItems.isEmpty()) {
                    textNoContent.setVisibility(View.VISIBLE);

                    loadingView.setVisibility(View.GONE);
                } else {
                    // Points the shared playlist at mSongsStructArrayList first. Both branches
                    // below then replace it with the loaded list.
                    Constant.mListSongPlaylist = mSongsStructArrayList;
                    loadingView.setVisibility(View.GONE);
                    // MainActivity.loadOK selects the adapter constructor that also takes a native
                    // ad. Apart from that and the log line, the two branches do the same work.
                    if (MainActivity.loadOK) {
                        Log.e("test_ads", "đã có ads cho list nhạc");

                        mMusicFragmentAdapter = new SongListAdapterRcv(mContext, listAlbumItems, MusicPlayerActivity.this,MainActivity.nativeAdForListNhac);

                        linearLayoutManager =new LinearLayoutManager(MusicPlayerActivity.this);
                        recycleView.setLayoutManager(linearLayoutManager);
                        // Starts at the first row, drawn 10 px below the top edge.
                        linearLayoutManager.scrollToPositionWithOffset(0, 10);
                        recycleView.setHasFixedSize(true);
                        // listAlbumItems is the same object as arrayList, so the adapter, this
                        // field and the shared playlist all hold one list. Because of that, a row
                        // position indexes directly into Constant.mListSongPlaylist.
                        mSongsStructArrayList =arrayList;
                        Constant.mListSongPlaylist = arrayList;
                        // Row taps go to XuLyTuongTacItem with the adapter position.
                        mMusicFragmentAdapter.setListener(new SongListAdapterRcv.CommucationListSong() {
                            @Override
                            public void clickSong(int pos) {
                                XuLyTuongTacItem(pos);
                            }
                        });

                        recycleView.setAdapter(mMusicFragmentAdapter);
                        mMusicFragmentAdapter.notifyDataSetChanged();

                    } else {
                        Log.e("test_ads", "không có ads cho list nhạc");
                        mMusicFragmentAdapter = new SongListAdapterRcv(mContext, listAlbumItems, MusicPlayerActivity.this);
                        linearLayoutManager =new LinearLayoutManager(MusicPlayerActivity.this);
                        recycleView.setLayoutManager(linearLayoutManager);
                        linearLayoutManager.scrollToPositionWithOffset(0, 10);
                        recycleView.setHasFixedSize(true);
                        mSongsStructArrayList =arrayList;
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
            } else {
                textNoContent.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Handles a tap on a song row. It shrinks the list to nothing while fading the visualizer in,
     * then starts the tapped song unless it is already the current one.
     */
    public void XuLyTuongTacItem(int position){
        //        anim visible visualizer
        BaseCreative baseCreative = new BaseCreative();
        ObjectAnimator objectAnimatorScaleX_hide = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_X, 1, 0);
        ObjectAnimator objectAnimatorScaleY_hide = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_Y, 1, 0);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.ALPHA, 0, 1);
        baseCreative.addAnimator(objectAnimatorScaleX_hide);
        baseCreative.addAnimator(objectAnimatorScaleY_hide);
        baseCreative.addAnimator(objectAnimatorAlpha);
        baseCreative.startAnimationTogether();
        baseCreative.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                try {
                    // The visualizer is stopped for the transition; onAnimationEnd restarts it
                    // through initForVisulizer, which also picks a new random effect.
                    mVisualizerView.stopVisualizer();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The list is left INVISIBLE rather than GONE, because onClick's layoutListSong
                // toggle checks for exactly INVISIBLE to tell that the visualizer is showing.
                recycleView.setVisibility(View.INVISIBLE);
                mVisualizerView.setVisibility(View.VISIBLE);
                // Shows the tutorial overlay only while the preference read at start-up still
                // allows it.
                if (enableTuts) {
                    layoutTutsVisualizer.setVisibility(View.VISIBLE);
                }
                initForVisulizer();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Tapping the song that is already playing only switches to the visualizer and does not
        // restart the track. Next, previous and a song's end move Constant.positionInAlbum alone,
        // so a tap counts as a new song unless both point at it.
        if (position != currentPlaying || position != Constant.positionInAlbum) {
            // Example: row 3 is tapped, so both values become 3. Next then moves positionInAlbum
            // to 4, and tapping row 3 again compares 3 with 4, so the song restarts.
            currentPlaying = position;
            Constant.positionInAlbum = currentPlaying;
            // Marks that a song has been started, so the play button and onCreate treat playback
            // as already begun.
            Constant.isPlayingFirst = true;
            layoutNameSong.setVisibility(View.VISIBLE);
            musicPlayerService = MusicPlayerService.getInstance();

            // Passes the path, title and artist of the shared playlist entry at positionInAlbum to
            // the service.
            musicPlayerService.playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());

        }
    }

    private void findViews() {
        activityForAds =this;
        txt_title_music_player = findViewById(R.id.txt_title_music_player);
        btn_back_music_player = findViewById(R.id.btn_back_music_player);
        toolbar = findViewById(R.id.toolbar);
        layoutVisualizer = findViewById(R.id.layout_visualizer);
        recycleView = findViewById(R.id.recycle_view);
        loadingView = findViewById(R.id.loading_view);
        textNoContent = findViewById(R.id.text_no_content);
        controlMedia = findViewById(R.id.control_media);

        // Called here between the view lookups.
        Xyabdf.ee();
        arrRandomNum = new ArrayList<>();
        random = new Random();

        layoutNameSong = findViewById(R.id.layout_name_song);
        textNameSong = findViewById(R.id.text_name_song);
        textSinger = findViewById(R.id.text_singer);
        sbMedia = findViewById(R.id.sb_media);
        // Progress runs from 0 to 100. The service's time events fill it in, and
        // onStopTrackingTouch converts it back to milliseconds.
        sbMedia.setMax(100);
        sbMedia.setOnSeekBarChangeListener(this);

        timeStart = findViewById(R.id.time_start);
        timeTotal = findViewById(R.id.time_total);
        layoutListSong = findViewById(R.id.layout_list_song);
        frGiftAds = findViewById(R.id.fr_gift);

        Xyabdf.ee();

        viewTust = findViewById(R.id.hand_tuts);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        playOrPause = findViewById(R.id.play_or_pause);
        mVisualizerView = findViewById(R.id.visualizer_view);
        layoutTutsVisualizer = findViewById(R.id.rl_tuts);
        btnUnderstand = findViewById(R.id.btn_understand);
        btnUnderstand.setOnClickListener(this);

        // The list shows first; both the tap handler and the toggle decide direction from the
        // visibility set here.
        mVisualizerView.setVisibility(View.INVISIBLE);
        layoutTutsVisualizer.setVisibility(View.INVISIBLE);

        enableTuts = SharedPreferencesUtil.getTuts();
        // visualizer show full screen , on top of recyclerview
        View control = findViewById(R.id.player_visualizerspace);
        // Passes the player_visualizerspace view to the visualizer as its touch target.
        mVisualizerView.setTouchTarget(control, true);

        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        playOrPause.setOnClickListener(this);
        btn_back_music_player.setOnClickListener(this);
        layoutListSong.setOnClickListener(this);


        frGiftAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When all three listed packages are installed, the button always shows an ad and
                // skips the random draw; these clicks do not count toward the round.
                if (Common.checkInstalled("com.lanrilor.bassbooster.visualizer.pro", MusicPlayerActivity.this)
                        && Common.checkInstalled("com.pdfviewer.adobereader.pdf", MusicPlayerActivity.this)
                        && Common.checkInstalled("com.horoscopedailyapp.horoscope.astrology", MusicPlayerActivity.this)){
                    AdConfig.loadAndShowAds("gift_ads",MusicPlayerActivity.this);
                    return;
                }
                // pick a number not used in the current round of ten clicks
                int x = random.nextInt(10);
                // Redraws until it finds an unused value. Example: with 0 to 8 already used, only
                // 9 can end the loop.
                while (arrRandomNum.contains(x)) {
                    x = random.nextInt(10);
                }
                Log.e("test_gift", "x = " + x);
                // Values 0 to 5 open SuggestProApp and values 6 to 9 show an ad. Because each
                // value comes up once per round, every ten counted clicks give exactly six dialogs
                // and four ads.
                if (x <= 5) {
                    SuggestProApp suggestProApp = new SuggestProApp(MusicPlayerActivity.this);
                    suggestProApp.show();
                } else {
                    AdConfig.loadAndShowAds("gift_ads",MusicPlayerActivity.this);

                }
                arrRandomNum.add(x);
                // Clearing at ten is required: once all values 0 to 9 are used, the while loop
                // above could never find a free one.
                if (arrRandomNum.size() == 10) {
                    arrRandomNum.clear();
                }

            }
        });

        // xử lý ads gift
        GifMovieView giftView = findViewById(R.id.gift);
        // Plays the ic_ad drawable as an animated GIF on the gift button.
        giftView.setMovieResource(R.drawable.ic_ad);

        MyCenter.start();

        // Starts the visualizer while it is still hidden; onResume calls this again.
        initForVisulizer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The visualizer is stopped whenever the activity leaves the foreground, and onResume
            // starts it again.
            if (mVisualizerView != null) {
                mVisualizerView.stopVisualizer();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // onStart runs each time the activity returns to the foreground. EventBus throws if
            // the same subscriber registers twice, so registration is checked first.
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
            // Unregistering only here keeps events arriving while the activity is stopped in the
            // background, until it is destroyed.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        try {
            // A separate try block, so a failure to unregister cannot keep the visualizer from
            // being stopped.
            mVisualizerView.stopVisualizer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts rendering and picks one of six effects at random, ids 0 to 5. It is called from
     * findViews, onResume and the end of the row-tap animation, and any exception is only printed.
     */
    public void initForVisulizer() {
        // visualizer start
        try {
            mVisualizerView.startVisualizer();
            Random rnd = new Random();
            int position = rnd.nextInt(6);
            Log.e("musicplayer", "effect : " + position);
            mVisualizerView.setEffectById(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. Because this handler
     * changes views, it works correctly only for events posted on the main thread. Messages not
     * listed below are ignored, including the previous and next events that this activity posts
     * itself.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case "volume_booster_play": {
                Log.d("getEventBus11", "ACTION_PLAY");
                // A play event also reveals the name row, which is hidden until something has
                // played.
                layoutNameSong.setVisibility(View.VISIBLE);
                playOrPause.setImageResource(R.drawable.ic_pause);
                break;
            }
            case "volume_booster_pause": {
                Log.d("getEventBus11", "ACTION_PAUSE");
                playOrPause.setImageResource(R.drawable.ic_play_media);
                break;
            }
            case "volum_booster_update_song_info": {
                Log.d("getEventBus11", "ACTION_UPDATE_SONG_INFO");
                // The adapter is assigned only after the song list loads; before that there is no
                // list to refresh.
                if (mMusicFragmentAdapter != null) {
                    mMusicFragmentAdapter.notifyDataSetChanged();
                }
                // A song change means a new track is playing, so the button switches to pause
                // before the title, artist and duration are refreshed.
                playOrPause.setImageResource(R.drawable.ic_pause);
                updateSongInfor();
                break;
            }
            case "volum_booster_update_currentime": {
                Log.d("getEventBus11", "ACTION_UPDATE_TIME");
                updateSeekBar(messageEvent);
                break;
            }
        }
    }

    /**
     * Fills the name row from the shared playlist at positionInAlbum. If that index has no entry,
     * for example while the list is being reloaded, the exception is printed and the previous text
     * stays.
     */
    public void updateSongInfor() {
        try {
            textNameSong.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong());
            textSinger.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            Xyabdf.ee();
            // The song's duration is in milliseconds and is formatted by
            // Utilities.milliSecondsToTimer.
            timeTotal.setText(Utilities.milliSecondsToTimer(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getDurationSong()) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSeekBar(MessageEvent messageEvent) {
        // The event carries a percentage that matches the bar's 0 to 100 range and an already
        // formatted time string.
        sbMedia.setProgress(messageEvent.getmProgress());
        timeStart.setText(messageEvent.getmCurrentTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the visualizer that onPause stopped, choosing a fresh random effect.
        initForVisulizer();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == btn_back_music_player) {
                finish();
            } else if (view == playOrPause) {

                try {
                    long delta = System.currentTimeMillis() - timeClickPause;
                    Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);
                    // A tap within 500 ms of the stored time is ignored, and the stored time moves
                    // up to that tap. Example: taps arriving every 300 ms are all ignored, and
                    // only a tap after a gap of at least 500 ms is acted on.
                    if (delta < 500) {
                        timeClickPause = System.currentTimeMillis();

                } else {
                        // The field stays empty until the song list has loaded, so early taps only
                        // show the toast.
                        if (mSongsStructArrayList.isEmpty()) {
                            ToastUtil.showToast(MusicPlayerActivity.this, "No Media");
                        } else {
                            musicPlayerService = MusicPlayerService.getInstance();
                            // kiểm tra xem lần đầu đang play nhạc
                            // không thì thì play bài mới vào lần đầu
                            if (!Constant.isPlayingFirst) {

                                // The first play with nothing started yet begins at the first song
                                // in the list.
                                Constant.isPlayingFirst = true;
                                Constant.positionInAlbum = 0;
                                layoutNameSong.setVisibility(View.VISIBLE);
                                musicPlayerService.playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist()

                                );
                            } else {
                                // play nhacj ở notify
                                if (musicPlayerService.getMediaPlayer() != null) {

                                    Constant.isPlayingFirst = true;
                                    musicPlayerService.clickPlayMusic();

                                }
                            }
                        }
                        // Set only when the tap was acted on.
                        timeClickPause = System.currentTimeMillis();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (view == previous) {
                // Posts the event on the bus and also tells the singleton service to move to the
                // previous track.
                EventBus.getDefault().post(new MessageEvent("volume_booster_pre"));

                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickPreMusic();

            } else if (view == next) {
                // Same pattern as previous: posts the event and calls the service for the next
                // track.
                EventBus.getDefault().post(new MessageEvent("volume_booster_next"));

                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickNextMusic();

            } else if (view == layoutListSong) {
                long delta = System.currentTimeMillis() - startTime;
                Log.e("test_click", "delta : " + delta + "   start time = " + startTime);
                // The 800 ms window matches the length of the toggle animations below, so a new
                // toggle cannot start while one is still running.
                if (delta < 800) {
                    //bỏ qua sử lí
                } else {

//                     phóast nhạc hay phóng recycleview
                    if (recycleView.getVisibility() == View.INVISIBLE) {

                        layoutTutsVisualizer.setVisibility(View.INVISIBLE);

                        recycleView.setVisibility(View.VISIBLE);
                        // Scrolls to the playing song, drawn 10 px below the top, so the current
                        // track is in view when the list reappears.
                        recycleView.scrollToPosition(Constant.positionInAlbum);
                        linearLayoutManager.scrollToPositionWithOffset(Constant.positionInAlbum, 10);
                        mVisualizerView.setVisibility(View.INVISIBLE);

//        anim visible visualizer
                        BaseCreative baseCreative = new BaseCreative();
                        ObjectAnimator objectAnimatorScaleX_show = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_X, 0, 1).setDuration(800);
                        ObjectAnimator objectAnimatorScaleY_show = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_Y, 0, 1).setDuration(800);
                        baseCreative.addAnimator(objectAnimatorScaleX_show);
                        baseCreative.addAnimator(objectAnimatorScaleY_show);
                        baseCreative.startAnimationTogether();

                        baseCreative.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                try {
                                    // The visualizer stops only once the list has fully grown over
                                    // it.
                                    mVisualizerView.stopVisualizer();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });

                    } else {

                        // recyclerview cuộn từ hiện sang ẩn
                        recycleView.setVisibility(View.INVISIBLE);

                        if (enableTuts) {
                            layoutTutsVisualizer.setVisibility(View.VISIBLE);
                        }
                        mVisualizerView.setVisibility(View.VISIBLE);

//        anim visible visualizer
                        BaseCreative baseCreative = new BaseCreative();
                        ObjectAnimator objectAnimatorScaleX_show = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.SCALE_X, 0, 1).setDuration(800);
                        ObjectAnimator objectAnimatorScaleY_show = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.SCALE_Y, 0, 1).setDuration(800);
                        baseCreative.addAnimator(objectAnimatorScaleX_show);
                        baseCreative.addAnimator(objectAnimatorScaleY_show);
                        baseCreative.startAnimationTogether();

                        baseCreative.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                try {
                                    // Resumes rendering after the grow animation, keeping the
                                    // current effect; initForVisulizer is not called here.
                                    mVisualizerView.startVisualizer();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }
                    // Records the time of this accepted toggle for the 800 ms check.
                    startTime = System.currentTimeMillis();
                }
            } else if (view == btnUnderstand) {
                hideTuts();
                // Saving false keeps the tutorial from showing in later launches. The enableTuts
                // field itself is not changed here.
                SharedPreferencesUtil.setTuts(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the tutorial overlay's alpha from 1 to 0 over 1000 ms; its visibility setting is left
     * as it is.
     */
    private void hideTuts() {
        try {

            BaseCreative baseCreative = new BaseCreative();
            ObjectAnimator objectAnimatorAlphaHide = ObjectAnimator.ofFloat(layoutTutsVisualizer, BaseObjectAnimator.ALPHA, 1, 0);
            baseCreative.addAnimator(objectAnimatorAlphaHide);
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
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only logs; seeking waits until the user releases the thumb.
        Log.d("seekbar1", "onProgressChanged");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStartTrackingTouch");
        // The drag is bracketed by start and stop events on the bus, posted as the thumb is
        // grabbed and released.
        EventBus.getDefault().post(new MessageEvent("volum_booster_start_change_seekbar"));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStopTrackingTouch");
        // The stop event is posted before the seek is made.
        EventBus.getDefault().post(new MessageEvent("volum_booster_stop_change_seekbar"));
        // Converts the 0 to 100 bar position into milliseconds using the track's total duration.
        // Before the service has a media player there is nothing to seek.
        try {
            int totalDuration = MusicPlayerService.getInstance().getMediaPlayer().getDuration();
            int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);

            musicPlayerService = MusicPlayerService.getInstance();
            musicPlayerService.getMediaPlayer().seekTo(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity. The visualizer is then stopped directly, in addition to the
        // stop in onPause.
        super.onBackPressed();
        try {
            mVisualizerView.stopVisualizer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs music playback as a long-lived service that owns one MediaPlayer plus an equalizer, bass
 * boost, virtualizer and preset reverb bound to that player's audio session. Songs come from the
 * shared playlist in Constant.mListSongPlaylist, indexed by Constant.positionInAlbum, which the
 * next, previous and completion paths move with wrap-around before calling playSong. A
 * MediaSessionCompat takes transport controls, and a custom notification sends its button presses
 * back as broadcasts to ControllPlayerReceiver. Playback state and progress ticks go out over
 * EventBus as MessageEvent strings. The player, effects, notification views and instance are
 * static fields, so other classes reach them through the getters or getInstance.
 */
package com.lanrilor.bassbooster.visualizer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.activity.MusicPlayerActivity;
import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.object.MessageEvent;
import com.lanrilor.bassbooster.visualizer.query.ImusicQueryFromMediaStore;
import com.lanrilor.bassbooster.visualizer.utils.FileUtil;
import com.lanrilor.bassbooster.visualizer.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.utils.ToastUtil;
import com.lanrilor.bassbooster.visualizer.utils.Utilities;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own listener for player, audio-focus and error events. onPrepared starts playback
 * and the progress ticks, and onCompletion moves to the next playlist entry.
 */
public class MusicPlayerService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener {
    /**
     * One handler for the whole class schedules mUpdateTimeTask. Removing callbacks from it is the
     * only way the shown code stops the progress ticks.
     */
    private static Handler mHandler = new Handler();
    public static final int STATUS_BAR_NOTIFICATION = 10000;
    /**
     * The effect fields are created in createMedia, released and set to null in onDestroy, and
     * handed out by the getters below.
     */
    public static Equalizer mEqualizer = null;
    public static BassBoost mBassbooter = null;
    public static Virtualizer mVirtualizer = null;
    public static MediaPlayer mMediaPlayer;
    public static String TAG = "MusicPlayerService";
    /**
     * Set in onCreate and returned by getInstance, so it stays null until the service has been
     * created once.
     */
    public static MusicPlayerService mPlayListControlService;
    SharedPreferencesUtil sPre;
    public static PresetReverb mReverb = null;
    public static NotificationManager notificationmanager;
    /**
     * Recreated by showNotification for each song, then changed in place by the play and pause
     * paths to swap the play/pause icon.
     */
    static RemoteViews views, bigViews;
    /**
     * Built in showNotification on API levels above 15 and posted again after each icon change.
     */
    Notification status;
    NotificationCompat.Builder statusBuilder;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Set only when a call paused a playing player, so the idle state resumes only playback that
     * the call itself paused.
     */
    private boolean isPausedInCall = false;
    /**
     * Reset to 0 as soon as setDataSource accepts a path. It is compared with the playlist size to
     * stop skipping forward.
     */
    private int failedInRow = 0; // songs that failed to open one after another

    @Override
    public void onCreate() {
        // Creates the player and effects before the session, so a transport control arriving
        // through the session finds a player to act on.
        Log.d(TAG, "onCreate");
        super.onCreate();
        sPre = new SharedPreferencesUtil(this);
        mPlayListControlService = this;
        createMedia();
        initMediaSession();
        try {
            // The isRegistered check keeps a second register call from throwing. Any
            // EventBusException that still occurs is only logged.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver runs at once with the current
        // state. With no headset, state 0 meets headsetConnected false, so nothing changes.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        IntentFilter intentFilterControl = new IntentFilter();
        // These action strings must match the Intents built in showNotification, because
        // ControllPlayerReceiver compares the action text exactly.
        intentFilterControl.addAction("volum_booster_close_noti");
        intentFilterControl.addAction("volume_booster_pre");
        intentFilterControl.addAction("volume_booster_play");
        intentFilterControl.addAction("volume_booster_pause");
        intentFilterControl.addAction("volume_booster_next");
        intentFilterControl.addAction("volum_booster_click_notification");
        registerReceiver(ControllPlayerReceiver, intentFilterControl);

    }

    public PresetReverb getmReverb() {
        return mReverb;
    }

    /**
     * Returns the most recently created service instance, or null before the first onCreate.
     */
    public static MusicPlayerService getInstance() {
        return mPlayListControlService;
    }

    public MusicPlayerService() {
        super();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no binder. Control reaches the service through the
        // static instance, broadcasts, EventBus and the media session instead.
        return null;
    }

    @Subscribe
    public void getEventBus(MessageEvent entity) {

        // Stops the ticks while the seekbar is being changed and restarts them 100 ms after the
        // change ends, so position posts do not compete with the user's drag.
        switch (entity.getMessage()) {
            case "volum_booster_start_change_seekbar":
                mHandler.removeCallbacks(mUpdateTimeTask);
                break;
            case "volum_booster_stop_change_seekbar":
                updateProgressBar();
                break;
        }
    }

    @Override
    public void onDestroy() {

        // Tears down in order: subscriptions first, then the session, then the effects before the
        // player whose session they use, then receivers, the phone listener, ticks, notification
        // and finally the player itself.
        Log.e("music service", "onDestroy: ");
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e1) {
            e1.printStackTrace();
        }

        if (mMediaSessionCompat != null) {
            mMediaSessionCompat.release();
            mMediaSessionCompat = null;
        }
        if (mReverb != null) {
            mReverb.release();
            mReverb = null;
        }
        if (mBassbooter != null) {
            mBassbooter.release();
            mBassbooter = null;
        }
        if (mVirtualizer != null) {
            mVirtualizer.release();
            mVirtualizer = null;
        }
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(ControllPlayerReceiver);
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Above API 15 the notification was attached with startForeground, so stopForeground(true)
        // removes it. Older levels posted it through notificationmanager, so closeNotification
        // cancels it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mMediaPlayer.pause();
            stopForeground(true);
        } else {
            closeNotification();
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
        notificationmanager = null;
        // A value of -1 marks that no song is current. The next and previous paths map -1 to 0 and
        // to the last index.
        Constant.positionInAlbum = -1;
        super.onDestroy();
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public Equalizer getEqualizer() {
        return mEqualizer;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Pause playback during phone calls and resume afterwards
        try {
            Log.d(TAG, "onStartCommand");
            // Each call looks up the telephony service again and installs a fresh listener for
            // call-state changes.
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Each start command registers a new listener, so the one before it is removed first.
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    // Both ringing and off-hook pause playback, but only a player that was playing
                    // marks isPausedInCall. A second event while already paused therefore changes
                    // nothing.
                    switch (state) {
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                            if (mMediaPlayer.isPlaying()) {
                                pauseMedia();
                                isPausedInCall = true;
                            }
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            // Here when we are hanging up from the call
                            if (mMediaPlayer != null) {
                                if (isPausedInCall) {
                                    isPausedInCall = false;
                                    playMedia(false);
                                }
                            }
                            break;

                    }
                }
            };
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart(intent, startId);
        // START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed,
        // without a guarantee that onStartCommand runs again.
        return START_STICKY_COMPATIBILITY;
    }


    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // Posts only the first tick. Each tick posts the next one, so the chain runs until
        // removeCallbacks. playSong removes it before onPrepared starts it again, which keeps one
        // chain per song.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Periodically posts the current playback position
     */
    public Runnable mUpdateTimeTask = new Runnable() {

        public void run() {

            long currentDuration = 0;
            try {
                // If the player cannot report a position, the tick sends 0 ms instead of stopping.
                currentDuration = mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                int progress = Utilities.getProgressPercentage(currentDuration, mMediaPlayer.getDuration());
                // Each tick carries the formatted elapsed time and a progress value computed from
                // position and duration. A failure here skips only that post.
                EventBus.getDefault().post(new MessageEvent("volum_booster_update_currentime",
                        Utilities.milliSecondsToTimer(currentDuration), progress));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Run again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    public BassBoost getmBassbooter() {
        return mBassbooter;
    }

    public void createMedia() {
        Log.d(TAG, "createMedia");
        // Create player
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);

        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //Creat  Equalizer
        mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
        mBassbooter = new BassBoost(0, mMediaPlayer.getAudioSessionId());
        mVirtualizer = new Virtualizer(0, mMediaPlayer.getAudioSessionId());
        mReverb = new PresetReverb(0, mMediaPlayer.getAudioSessionId());
        try {
            // A stored switch value of "1" enables all four effects and applies the saved levels.
            // Any other value disables them.
            if (SharedPreferencesUtil.getturnON_OFEQUALIZER().equals("1")) {
                mEqualizer.setEnabled(true);

                mReverb.setEnabled(true);
                mBassbooter.setEnabled(true);
                mVirtualizer.setEnabled(true);
                // Applies the stored number directly as a preset first. The chain below then
                // replaces it with a named preset for 0 to 6, and other numbers keep this raw
                // value.
                mReverb.setPreset((short) (Integer.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb())));

                // Converts the stored dial progress (0..18) to a strength by progress * 1000 / 18,
                // as EqualizerFragment does: 9 gives 500 and 18 gives 1000. A non-numeric stored
                // value makes parseInt throw NumberFormatException, which none of the catch
                // clauses below handle.
                mBassbooter.setStrength((short) (Integer.parseInt(SharedPreferencesUtil.getnumnberProgressBassBooster()) * 1000 / 18));

                // Uses the same dial formula as the bass booster with integer division. A stored 6
                // gives 6000 / 18 = 333.
                mVirtualizer.setStrength((short) (Integer.parseInt(SharedPreferencesUtil.getnumnberProgressVirtualize()) * 1000 / 18));

                // Maps the stored number to a preset and writes the same number back. For example,
                // "3" selects PRESET_MEDIUMHALL.
                if (Integer.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()) == 0) {
                    mReverb.setPreset(PresetReverb.PRESET_NONE);
                } else if (Integer.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()) == 1) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("1");
                    mReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                } else if (Integer.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()) == 2) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("2");
                    mReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                } else if (Integer.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()) == 3) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("3");
                    mReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                } else if (Integer.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()) == 4) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("4");
                    mReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                } else if (Integer.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()) == 5) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("5");
                    mReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                } else if (Integer.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()) == 6) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("6");
                    mReverb.setPreset(PresetReverb.PRESET_PLATE);
                }
                // Only the bass booster is attached as an auxiliary effect, at full send level.
                // The equalizer, virtualizer and reverb are bound only through the player's audio
                // session. The player is still idle here and may refuse, so this comes last and a
                // refusal skips no setting above.
                mMediaPlayer.attachAuxEffect(mBassbooter.getId());
                mMediaPlayer.setAuxEffectSendLevel(1.0f);
            } else {
                // In the disabled branch the effects still exist on the session but process
                // nothing, and no auxiliary effect is attached.
                mEqualizer.setEnabled(false);
                mReverb.setEnabled(false);
                mBassbooter.setEnabled(false);
                mVirtualizer.setEnabled(false);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    public Virtualizer getmVirtualizer() {
        return mVirtualizer;
    }

    /**
     * To indicate the headset connection status
     */
    private boolean headsetConnected = false;

    /**
     * To store the headset plug broadcast state. On ACTION_HEADSET_PLUG, we
     * check for the state now and store it here
     */
    private int headsetSwitch = 1;

    /**
     * Headset plug Broadcast Receiver
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The stored flags change only when the reported state differs from headsetConnected.
            // Plugging in (state 1) sets switch 1, and unplugging (state 0) sets switch 0.
            if (intent.hasExtra("state")) {
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false;
                    headsetSwitch = 0;
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    headsetConnected = true;
                    headsetSwitch = 1;
                }
            }
            // Acts on the stored switch rather than on this intent. While it stays 0, every later
            // headset broadcast, even one with no state extra, calls headsetDisconnected again.
            switch (headsetSwitch) {
                case (0):
                    headsetDisconnected();
                    break;
                case (1):
                    break;
            }
        }
    };

    /**
     * Pauses at once without the fade used by pauseMedia. One second later the session pause
     * reaches onPause, which sees the player already stopped, so it skips pauseMedia and the
     * second EventBus post and only updates session state and icons.
     */
    private void headsetDisconnected() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        EventBus.getDefault().post(new MessageEvent("volume_booster_pause"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMediaSessionCompat.getController().getTransportControls().pause();
            }
        }, 1000);
    }

    // Requests audio focus for music playback
    private boolean successfullyRetrievedAudioFocus() {
        // Registers this service as the focus listener. The result is true only for
        // AUDIOFOCUS_REQUEST_GRANTED, so a refused or delayed request counts as failure.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Created in initMediaSession and released in onDestroy. The delayed play and pause runnables
     * dereference it when they run.
     */
    private MediaSessionCompat mMediaSessionCompat;
    /**
     * Receives transport controls from media buttons and from the delayed play() and pause() calls
     * that the service issues itself.
     */
    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {

        static final String TAG = "MediaSession";

        @Override
        public void onPlay() {
            super.onPlay();

            // Without audio focus the session stays inactive and nothing starts.
            if (!successfullyRetrievedAudioFocus()) {
                return;
            }

            mMediaSessionCompat.setActive(true);
            setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            // playSong's delayed play() usually arrives after onPrepared has already started the
            // player. In that case only the session state and notification change.
            if (!mMediaPlayer.isPlaying()) {
                playMedia(false);
                EventBus.getDefault().post(new MessageEvent("volume_booster_play"));
                Log.e(TAG, "ACTION_PAUSE: ");
            }
            Log.e(TAG, "onPlay: ");
            // Both notification layouts show the pause icon while playing. views and bigViews are
            // only created in showNotification: before a song has been shown there is no
            // notification to update.
            if (views == null) {
                return;
            }
            views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
            bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                startForeground(500, status);
            } else {
                notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
            }
        }


        @Override
        public void onPause() {
            super.onPause();
            try {
                // With no notification shown yet, the icon update below throws, and the catch ends
                // the method after the pause.
                setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                if (mMediaPlayer.isPlaying()) {
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent("volume_booster_pause"));
                    Log.e(TAG, "ACTION_PLAY: ");
                }
                Log.e(TAG, "onPause: ");
                views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                Log.d("Player Service", "Pause");
                // The close action sets clickCloseNotifi before its delayed pause() reaches here.
                // That pause therefore does not bring back the notification that was just removed,
                // and the flag is cleared for the next pause.
                if (!clickCloseNotifi)
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        startForeground(500, status);
                    } else {
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
                    }
                clickCloseNotifi = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Player Service", "Play");
        }

        @Override
        public void onSkipToNext() {
            clickNextMusic();
        }

        @Override
        public void onSkipToPrevious() {
            clickPreMusic();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Stopping the service leads to onDestroy, which releases the player, effects and
            // session.
            stopSelf();
        }
    };

    private void initMediaSession() {

        // Routes hardware media buttons through the support library's MediaButtonReceiver to this
        // session.
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), "LanriLorMusicService", mediaButtonReceiver, null);

        mMediaSessionCompat.setCallback(mMediaSessionCallback);
        // These flags let the session receive both media button events and transport control
        // calls.
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
        mMediaSessionCompat.setMediaButtonReceiver(pendingIntent);

        // Publishes the session token so media browser clients and system controls can find this
        // session.
        setSessionToken(mMediaSessionCompat.getSessionToken());
    }

    private void initMediaSessionMetadata() {


        // Runs on the thread pool because album art is decoded from disk. Constant.positionInAlbum
        // is read when the task runs, so a position change before then produces metadata for the
        // new entry.
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... voids) {
                MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, FileUtil.loadBitmapFromUri(MusicPlayerService.this, ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()), null));

                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, FileUtil.loadBitmapFromUri(MusicPlayerService.this, ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()), null));

                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, FileUtil.loadBitmapFromUri(MusicPlayerService.this, ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()), null));

                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong());

                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());

                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getAlbum());

                // Both the track number and the track count receive the playlist size.
                metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, Constant.mListSongPlaylist.size());
                metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, Constant.mListSongPlaylist.size());
                mMediaSessionCompat.setMetadata(metadataBuilder.build());

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    private void setMediaPlaybackState(int state) {

        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
        playbackstateBuilder.setActions(getAvailablePlayerLockScreenActions());

        // The position is reported as unknown with speed 0, so clients cannot compute progress
        // from the session state.
        playbackstateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
        mMediaSessionCompat.setPlaybackState(playbackstateBuilder.build());
    }

    private long getAvailablePlayerLockScreenActions() {
        // The same five actions are offered in every state, so clients always show play, pause and
        // both skip buttons.
        return PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_PLAY_PAUSE;
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // A null root refuses media browser connections. Only the session token and transport
        // controls are used.
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Fades the volume from 1.0 downward in 0.1 steps 30 ms apart, about 300 ms, on a pool thread.
     * It then pauses on the main thread. The player keeps the low volume, and playMedia fades it
     * back up.
     */
    public void pauseMedia() {
        // Checked only at call time. A player that stops during the fade is still paused in
        // onPostExecute.
        if (mMediaPlayer.isPlaying()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    for (float i = 1.0f; i > 0.0; i -= 0.1f) {
                        mMediaPlayer.setVolume(i, i);
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    mMediaPlayer.pause();
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    private void playMedia(boolean updateProgressbar) {
        if (!mMediaPlayer.isPlaying()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mMediaPlayer.start();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    for (float i = 0.0f; i < 1.0; i += 0.1f) {
                        mMediaPlayer.setVolume(i, i);
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Every caller shown passes false. Progress ticks come from onPrepared or the seekbar
            // message instead.
            if (updateProgressbar) {
                updateProgressBar();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Wraps to the first entry after the last. With 3 songs, position 2 becomes 0.
        if (Constant.positionInAlbum < Constant.mListSongPlaylist.size() - 1) {
            Constant.positionInAlbum++;
        } else {
            Constant.positionInAlbum = 0;
        }
        try {
            // When Constant.isPlayingFirst is false, the index still advances but nothing new is
            // played.
            if (Constant.isPlayingFirst) {
                playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false from onError makes MediaPlayer call onCompletion, so a playback error
        // moves on to the next entry.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts at whatever volume was last set. The next and previous paths restore 1.0 after
        // calling playSong.
        mMediaPlayer.start();
        updateProgressBar();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        // Any exception, including a released or null player, is reported as not playing.
        try {
            isPlaying = mMediaPlayer.isPlaying();
        } catch (Exception e) {
        }
        return isPlaying;
    }

    public void playSong(final String songPath, final String songTitle, final String singer) {
        // Stops the old tick chain and resets the player to idle, because setDataSource is only
        // accepted in that state.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mMediaPlayer.reset();
        try {
            EventBus.getDefault().post(new MessageEvent("volum_booster_update_song_info"));
            // showNotification reads Constant.positionInAlbum for the album art, so the position
            // must already point at this song.
            showNotification(this, songTitle, singer);
            try {
                mMediaPlayer.setDataSource(songPath);
                failedInRow = 0;
                // Preparation finishes asynchronously in onPrepared, which starts playback. The
                // delayed play() below only syncs the session and notification.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                initMediaSessionMetadata();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMediaSessionCompat.getController().getTransportControls().play();
                    }
                }, 1000);

            } catch (IOException e) {
                ToastUtil.showToast(getApplicationContext(), "mp3 not found");
                e.printStackTrace();
                // skips to the next song until each song of the playlist has failed once in a row
                if (++failedInRow < Constant.mListSongPlaylist.size()) {
                    clickNextMusic();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ToastUtil.showToast(this, "Can not play this Song");
                // This path skips forward without counting toward failedInRow.
                clickNextMusic();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // clickPlayMusic toggles play and pause. Each case below calls it only where the current
        // player state makes the toggle go in the intended direction.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (isAudioLostTransient) {
                    if (!mMediaPlayer.isPlaying()) {

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickPlayMusic();
                            }
                        }, 1000);
                        isAudioLostTransient = false;
                    }
                } else if (!isNewNotifySound) {
                    if (mMediaPlayer.isPlaying()) {
                        clickPlayMusic();
                    }
                }
                // After a duck, regaining focus only clears the flag and restores full volume. For
                // example, 0.3 returns to 1.0.
                isNewNotifySound = false;
                mMediaPlayer.setVolume(1.0f, 1.0f);

                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback.
                // We don't release the media player because playback is
                // likely to resume
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                    // Remembered so that the next focus gain resumes this pause.
                    isAudioLostTransient = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mMediaPlayer != null) mMediaPlayer.setVolume(0.3f, 0.3f);
                // Marks the lowered volume as a duck, so the next gain only restores volume.
                isNewNotifySound = true;
                break;
        }
    }


    /**
     * Set by the close action and cleared by the next onPause.
     */
    public boolean clickCloseNotifi = false;

    public BroadcastReceiver ControllPlayerReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                // Play toggles, next and previous move within the playlist, and close pauses and
                // removes the notification. Other registered actions fall through with no effect.
                if (intent.getAction().equals("volume_booster_play")) {
                    clickPlayMusic();
                    Log.e("Playcontrol", "play/pause");
                } else if (intent.getAction().equals("volume_booster_next")) {
                    clickNextMusic();
                } else if (intent.getAction().equals("volume_booster_pre")) {
                    clickPreMusic();
                    Log.e("Playcontrol", "pre");
                } else if (intent.getAction().equals("volum_booster_close_noti")) {
                    Log.e("Close", "Pause");
                    // Fades out and pauses, then one second later syncs the session, whose onPause
                    // skips re-posting because of the flag.
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent("volume_booster_pause"));
                    clickCloseNotifi = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaSessionCompat.getController().getTransportControls().pause();

                        }
                    }, 1000);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        stopForeground(true);
                    } else {
                        closeNotification();
                    }
                    // Cleared after the notification is removed. showNotification fetches it again
                    // on older API levels.
                    notificationmanager = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    public void clickPlayMusic() {
        // Update background icon with Play/Pause

        try {
            // When pausing, the fade takes about 300 ms. The session pause() one second later
            // therefore finds the player stopped and only updates session state.
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent("volume_booster_pause"));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaSessionCompat.getController().getTransportControls().pause();
                        }
                    }, 1000);
                    views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                    bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                    Log.d("Player Service", "Pause");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        startForeground(500, status);
                    } else {
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
                    }
                    Log.d("Player Service", "Pause");
                }
            } else {
                if (mMediaPlayer != null) {
                    // playMedia starts the player before returning, so the delayed session play()
                    // sees it playing and only syncs the session.
                    playMedia(false);
                    EventBus.getDefault().post(new MessageEvent("volume_booster_play"));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaSessionCompat.getController().getTransportControls().play();
                        }
                    }, 1000);
                    views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                    bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        startForeground(500, status);
                    } else {
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
                    }
                    Log.d("Player Service", "Play");
                }
            }
        } catch (IllegalStateException e) {
            // Replaces the player and effects through createMedia. The new player is idle, so the
            // current song has to be played again.
            mMediaPlayer.release();
            createMedia();
            e.printStackTrace();
        }

    }

    public void clickNextMusic() {
        Log.v("btnNext", "btnNext");
        // With no songs there is nothing to move to.
        if (Constant.mListSongPlaylist.isEmpty()) return;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (float i = 1.0f; i > 0.0; i -= 0.1f) {
                    // Fades the current song out on a pool thread before switching, so the cut is
                    // not abrupt.
                    mMediaPlayer.setVolume(i, i);
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // The index wraps around: after the last entry it returns to 0.
                if (Constant.positionInAlbum < Constant.mListSongPlaylist.size() - 1) {
                    Constant.positionInAlbum++;
                } else {
                    Constant.positionInAlbum = 0;
                }

                playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
                // Set after playSong because the fade above left the player near silence.
                mMediaPlayer.setVolume(1, 1);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public void clickPreMusic() {
        Log.d("btnPrevious", "btnPrevious");
        if (Constant.mListSongPlaylist.isEmpty()) return;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (float i = 1.0f; i > 0.0; i -= 0.1f) {
                    mMediaPlayer.setVolume(i, i);
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Going back from the first entry wraps to the last one.
                if (Constant.positionInAlbum > 0) {
                    Constant.positionInAlbum--;
                } else {
                    Constant.positionInAlbum = Constant.mListSongPlaylist.size() - 1;
                }
                playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
                mMediaPlayer.setVolume(1, 1);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels the older-API notification and pauses immediately, with no fade.
     */
    public void closeNotification() {
        notificationmanager.cancel(STATUS_BAR_NOTIFICATION);
        Log.e("Close", "Pause");
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Set when a transient focus loss paused a playing player, and cleared when focus returns and
     * playback resumes.
     */
    private boolean isAudioLostTransient;
    /**
     * Set on a duck so that the next focus gain only restores volume.
     */
    private boolean isNewNotifySound = false;

    public Bitmap getDefaultAlbumArt(Context context) {
        // Any Error or Exception during decoding is swallowed, and the method returns null.
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.disk_player, options);
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }

    private void showNotification(Context context, String nameSong, String nameSinger) {
        // Both layouts are rebuilt for each song, so the icon swaps elsewhere always apply to the
        // current song's views.
        views = new RemoteViews(getPackageName(), R.layout.notification_music_bar);
        bigViews = new RemoteViews(getPackageName(), R.layout.notification_music_bar_big);
        // Calls get on the playlist at Constant.positionInAlbum, so an index outside the list
        // throws here before anything is shown.
        Log.e("ProlinkImage", "" + ImusicQueryFromMediaStore.getAlbumartURI(this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()));
        Intent intent = new Intent(context, MusicPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent piContent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent previousIntent = new Intent(
                "volume_booster_pre");
        // All four broadcasts share request code 100 but carry different actions, so the system
        // keeps them as separate PendingIntents.
        PendingIntent ppreviousIntent = PendingIntent.getBroadcast(context, 100,
                previousIntent, 0);

        Intent playIntent = new Intent(
                "volume_booster_play");
        PendingIntent pplayIntent = PendingIntent.getBroadcast(context, 100,
                playIntent, 0);

        Intent nextIntent = new Intent(
                "volume_booster_next");
        PendingIntent pnextIntent = PendingIntent.getBroadcast(context, 100,
                nextIntent, 0);

        Intent closeIntent = new Intent(
                "volum_booster_close_noti");
        PendingIntent pcloseIntent = PendingIntent.getBroadcast(context, 100,
                closeIntent, 0);

        views.setOnClickPendingIntent(R.id.layout_notification, piContent);
        bigViews.setOnClickPendingIntent(R.id.layout_notification, piContent);
        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        // Only the large layout has a previous button.
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // Starts with the pause icon because a new song is about to play.
        views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
        views.setTextViewText(R.id.status_bar_track_name, nameSong);
        bigViews.setTextViewText(R.id.status_bar_track_name, nameSong);

        views.setTextViewText(R.id.status_bar_artist_name, nameSinger);
        bigViews.setTextViewText(R.id.status_bar_artist_name, nameSinger);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Above API 15 the notification is built with the two custom layouts and pinned with
            // startForeground, which keeps the service in the foreground while it is shown.
            status = new Notification.Builder(context).build();
            status.contentView = views;
            status.bigContentView = bigViews;
            status.flags = Notification.FLAG_AUTO_CANCEL;
            status.icon = R.mipmap.ic_launcher;
            startForeground(STATUS_BAR_NOTIFICATION, status);
        } else {
            // Kept in the statusBuilder field, which the later play and pause updates build again.
            statusBuilder = new NotificationCompat.Builder(context)
                    .setTicker("iMusic")
                    .setAutoCancel(true)
                    .setContent(views);
            notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
        }
    }

}

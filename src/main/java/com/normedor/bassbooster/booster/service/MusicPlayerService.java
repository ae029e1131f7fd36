/*
 * Runs music playback as a long-lived media service. It keeps one shared MediaPlayer with an
 * equalizer, bass boost, virtualizer and reverb on the player's audio session, and plays the
 * playlist and position held in Constant. Commands arrive from notification button broadcasts, the
 * media session callback, audio-focus changes, call-state changes and headset unplug events. These
 * mostly lead into clickPlayMusic, playSong, clickNextMusic and clickPreMusic. playSong resets the
 * player, rebuilds the notification and starts asynchronous preparation; onPrepared then starts
 * playback and a 100 ms progress loop that posts time updates on EventBus. Static fields expose
 * the player and effects to other classes, so createMedia in onCreate must run before they are
 * used, and onDestroy releases them.
 */
package com.normedor.bassbooster.booster.service;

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

import com.normedor.bassbooster.booster.R;
import com.normedor.bassbooster.booster.activity.MusicPlayerActivity;
import com.normedor.bassbooster.booster.constant.Constant;
import com.normedor.bassbooster.booster.object.MessageEvent;
import com.normedor.bassbooster.booster.query.ImusicQueryFromMediaStore;
import com.normedor.bassbooster.booster.utils.FileUtil;
import com.normedor.bassbooster.booster.utils.SharedPreferencesUtil;
import com.normedor.bassbooster.booster.utils.ToastUtil;
import com.normedor.bassbooster.booster.utils.Utilities;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * The single instance is registered as every one of these MediaPlayer and focus listeners, in
 * createMedia and successfullyRetrievedAudioFocus.
 */
public class MusicPlayerService extends MediaBrowserServiceCompat implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener {
    /**
     * Created in the static initializer, so it is bound to the looper of the thread that first
     * initializes the class; the progress task posts itself and is removed through this one
     * handler.
     */
    private static Handler mHandler = new Handler();
    /**
     * Id used by showNotification for startForeground and, on older platforms, by notify and
     * cancel; the play and pause paths call startForeground with 500 instead.
     */
    public static final int STATUS_BAR_NOTIFICATION = 10000;
    /**
     * Assigned in onCreate and returned by getInstance, so it is null until the service has been
     * created once.
     */
    public static MusicPlayerService mPlayListControlService;
    /**
     * Replaced each time createMedia runs, including the recovery path in clickPlayMusic, and set
     * to null at the end of onDestroy.
     */
    public static MediaPlayer mMediaPlayer;
    /**
     * The four effects are built on the player's audio session at priority 0 in createMedia,
     * rebuilt with each new player, and released and nulled in onDestroy.
     */
    public static Equalizer mEqualizer = null;
    public static BassBoost mBassbooter = null;
    public static Virtualizer mVirtualizer = null;
    public static String TAG = "MusicPlayerService";
    public static PresetReverb mReverb = null;
    /**
     * Assigned only on platforms at or below ICE_CREAM_SANDWICH_MR1, in showNotification; the
     * close action and onDestroy set it back to null.
     */
    public static NotificationManager notificationmanager;
    /**
     * Set only when a call interrupts music that was actually playing, so the call ending resumes
     * only that playback.
     */
    private boolean isPausedInCall = false;
    private PhoneStateListener phoneStateListener;
    /**
     * Notification built on newer platforms by showNotification and posted again by the play and
     * pause paths after they change the button icon.
     */
    Notification status;
    /**
     * The compact and expanded notification layouts are recreated for each song in
     * showNotification; onPlay, onPause and clickPlayMusic change only their play icon, so they
     * need showNotification to have run first.
     */
    static RemoteViews views;
    /**
     * Used only on platforms at or below ICE_CREAM_SANDWICH_MR1, where the notification is posted
     * with notify instead of startForeground.
     */
    NotificationCompat.Builder statusBuilder;
    /**
     * Created in onCreate before createMedia reads the saved effect settings through the static
     * getters of the same class.
     */
    SharedPreferencesUtil sPre;
    static RemoteViews bigViews;
    private MediaSessionCompat mMediaSessionCompat;
    private TelephonyManager telephonyManager;
    /**
     * Marks that a transient focus loss paused playback, so the next focus gain resumes it.
     */
    private boolean isAudioLostTransient;
    /**
     * Reset to 0 whenever setDataSource succeeds, and compared with the playlist size in
     * playSong's IOException branch.
     */
    private int failedInRow = 0; // songs that failed to open one after another

    /**
     * Order matters: preferences first, then the instance reference and the player with its
     * effects, then the media session whose callback uses that player, and only then the receivers
     * that can issue commands.
     */
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");

        super.onCreate();

        sPre = new SharedPreferencesUtil(this);
        // createMedia media player service
        mPlayListControlService = this;
        // The player and effects must exist before the media session, EventBus or receivers can
        // call into them.
        createMedia();

        //init media session
        initMediaSession();

        // Register for EventBus events
        try {
            // The isRegistered check keeps a second registration from throwing; any
            // EventBusException is logged and creation continues.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }

        // The headset plug broadcast is sticky, so registering delivers the last known state to
        // headsetReceiver straight away.
        registerReceiver(headsetReceiver,
                new IntentFilter("android.intent.action.HEADSET_PLUG"));
        // These actions match the intents that showNotification attaches to the notification
        // buttons; ControllPlayerReceiver dispatches on them.
        IntentFilter intentFilterControl = new IntentFilter();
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
     * Returns the most recently created service, or null before onCreate has run.
     */
    public static MusicPlayerService getInstance() {
        return mPlayListControlService;
    }

    /**
     * EventBus's default thread mode delivers on the posting thread; messages other than the two
     * seekbar ones are ignored.
     */
    @Subscribe
    public void getEventBus(MessageEvent entity) {
        switch (entity.getMessage()) {
            case "volum_booster_start_change_seekbar":// tạm dừng khi sự kiện kéo thả seekbar bất dầu
                // Removing the task ends its self-reposting chain, so position updates stop while
                // the user drags.
                mHandler.removeCallbacks(mUpdateTimeTask);
                break;
            case "volum_booster_stop_change_seekbar":// cập nhật lại seekbar
                // Posts the task again after 100 ms, starting a new chain.
                updateProgressBar();
                break;
        }
    }

    /**
     * Teardown runs in dependency order: event and session sources first, then the effects, then
     * receivers and the call listener, then the progress loop, and last the player, which the
     * effects and the task still refer to until then.
     */
    @Override
    public void onDestroy() {
        Log.e("music service", "onDestroy: ");
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e1) {
            e1.printStackTrace();
        }
        if (mMediaSessionCompat != null) {
            // Releasing the session and nulling it stops further transport callbacks into this
            // service.
            mMediaSessionCompat.release();
            mMediaSessionCompat = null;
        }

        // The effects are released while their audio session's player still exists; each is nulled
        // so later getters return null.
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
        // Both receivers were registered in onCreate, so these calls always have a matching
        // registration.
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(ControllPlayerReceiver);
        // phoneStateListener exists only if onStartCommand ran at least once.
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The loop is removed before the player is nulled below.
        mHandler.removeCallbacks(mUpdateTimeTask);

        // On newer platforms the notification belongs to startForeground and stopForeground(true)
        // removes it; older platforms cancel it through closeNotification, which also pauses.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mMediaPlayer.pause();
            stopForeground(true);
        } else {
            closeNotification();
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
        notificationmanager = null;
        // -1 marks that no playlist entry is current.
        Constant.positionInAlbum = -1;
        super.onDestroy();
    }

    /**
     * Get the current media player.
     *
     * @return The current media player.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Get the current media equalizer.
     *
     * @return The current media equalizer.
     */
    public Equalizer getEqualizer() {
        return mEqualizer;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            // Exceptions while setting up the call listener are logged and swallowed, so the
            // command still returns normally.
            Log.d(TAG, "onStartCommand");

            // A fresh call-state listener is registered on each start command, so the one before it
            // is removed first; onDestroy removes the last. A call pauses playback only if music was
            // playing, and playback resumes only in that case.
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        // Off-hook and ringing are treated the same: either pauses with a fade-out
                        // if music is playing.
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                            if (mMediaPlayer.isPlaying()) {
                                pauseMedia();
                                isPausedInCall = true;
                            }
                            break;

                        // Resumes with a fade-in but passes false, so the progress loop is not
                        // restarted here.
                        case TelephonyManager.CALL_STATE_IDLE:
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

            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed,
        // without a guarantee that onStartCommand runs again.
        super.onStart(intent, startId);
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


    public BassBoost getmBassbooter() {
        return mBassbooter;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // After a transient loss paused playback, resume after 1 s and clear the flag. Without
            // that flag, and when the gain does not follow a duck, music that is playing is
            // toggled, which pauses it. Either way the volume returns to full.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isAudioLostTransient) {
                    if (!mMediaPlayer.isPlaying()) {
                        // The toggle runs 1 s later and checks isPlaying again at that moment.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickPlayMusic();
                            }
                        }, 1000);
                        isAudioLostTransient = false;
                    }
                } else if(!isNewNotifySound) {
                    if (mMediaPlayer.isPlaying())
                        clickPlayMusic();
                }
                // Clearing the duck flag here means only the first gain after a duck skips the
                // toggle.
                isNewNotifySound = false;
                // Undoes the 0.3 duck level and any fade-out level left on the player.
                mMediaPlayer.setVolume(1.0f, 1.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                if (mMediaPlayer.isPlaying())
                    clickPlayMusic();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                    isAudioLostTransient = true;
                }
                break;

            // Ducking lowers the volume to 0.3 instead of pausing, and the flag tells the next
            // gain to restore volume only.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(0.3f, 0.3f);
                }
                isNewNotifySound = true;
                break;

        }
    }

    /**
     * Create the media player and its audio effects.
     */
    public void createMedia() {
        Log.d(TAG, "createMedia");

        // Create new media player
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
        mBassbooter = new BassBoost(0, mMediaPlayer.getAudioSessionId());
        mVirtualizer = new Virtualizer(0, mMediaPlayer.getAudioSessionId());
        mReverb = new PresetReverb(0, mMediaPlayer.getAudioSessionId());
        // Apply the saved effect settings
        try {
            // The stored switch "1" turns all four effects on and applies the saved levels; any
            // other value turns all four off.
            if (SharedPreferencesUtil.getturnON_OFEQUALIZER().equals("1")) {
                mEqualizer.setEnabled(true);
                mReverb.setEnabled(true);
                mBassbooter.setEnabled(true);
                mVirtualizer.setEnabled(true);

                // The preset is set straight from the stored number first; the chain below then
                // maps 0 to 6 onto named presets, and a number outside that range keeps the direct
                // value. A non-numeric value throws NumberFormatException, which the
                // IllegalArgumentException catch takes, skipping the later settings.
                mReverb.setPreset((short) Integer.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()));
                // Integer arithmetic left to right: a stored progress of "500" gives 500 * 18 =
                // 9000, then 9000 / 1000 = 9 as the strength.
                mBassbooter.setStrength((short) (Integer
                        .parseInt(SharedPreferencesUtil
                                .getnumnberProgressBassBooster()) * 18 / 1000));
                mVirtualizer.setStrength((short) (Integer
                        .parseInt(SharedPreferencesUtil
                                .getnumnberProgressVirtualize()) * 18 / 1000));
                // Each branch parses the preference again, and branches 1 to 6 write the same
                // value back. For example, "3" selects PRESET_MEDIUMHALL and "0" selects
                // PRESET_NONE.
                if (Integer
                        .parseInt(SharedPreferencesUtil
                                .getnumnbernumberPresetReverb()) == 0) {
                    mReverb.setPreset(PresetReverb.PRESET_NONE);
                } else if (Integer
                        .parseInt(SharedPreferencesUtil
                                .getnumnbernumberPresetReverb()) == 1) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("1");
                    mReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                } else if (Integer
                        .parseInt(SharedPreferencesUtil
                                .getnumnbernumberPresetReverb()) == 2) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("2");
                    mReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                } else if (Integer
                        .parseInt(SharedPreferencesUtil
                                .getnumnbernumberPresetReverb()) == 3) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("3");
                    mReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                } else if (Integer
                        .parseInt(SharedPreferencesUtil
                                .getnumnbernumberPresetReverb()) == 4) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("4");
                    mReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                } else if (Integer
                        .parseInt(SharedPreferencesUtil
                                .getnumnbernumberPresetReverb()) == 5) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("5");
                    mReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                } else if (Integer
                        .parseInt(SharedPreferencesUtil
                                .getnumnbernumberPresetReverb()) == 6) {
                    SharedPreferencesUtil.setnumnbernumberPresetReverb("6");
                    mReverb.setPreset(PresetReverb.PRESET_PLATE);
                }
                // Bass boost is attached as an aux effect at full send level, in addition to being
                // an insert effect on the same session. The player here is still idle, with no data
                // source, so it may refuse; this comes last so a refusal skips no setting above.
                mMediaPlayer.attachAuxEffect(mBassbooter.getId());
                mMediaPlayer.setAuxEffectSendLevel(1.0f);
            } else {
                // Disabling does not change the stored levels, so turning the switch back on
                // restores them on the next createMedia.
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
     * Stays 0 until a plug event sets it back to 1, so any further headset broadcast that arrives
     * while unplugged runs the disconnect path again.
     */
    private int headsetSwitch = 1; // becomes 0 once the headset has been unplugged

    /**
     * headsetConnected starts false, so the sticky state delivered at registration never pauses. A
     * state of 1 only marks the headset connected. A state of 0 matches neither branch, which
     * leaves headsetSwitch at 1.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        private boolean headsetConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The platform's "state" extra is 0 for unplugged and 1 for plugged; a change is
            // recorded only when it differs from the last seen state.
            if (intent.hasExtra("state")) {
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false;
                    headsetSwitch = 0;
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    headsetConnected = true;
                    headsetSwitch = 1;
                }
            }
            switch (headsetSwitch) {
                case (0):
                    headsetDisconnected();
                    break;
            }

        }
    };

    /**
     * Set by a duck focus loss and cleared by the next focus gain, which then only restores
     * volume.
     */
    private boolean isNewNotifySound = false;

    /**
     * Pauses at once without a fade, tells the UI through EventBus, and 1 s later asks the session
     * to pause. The session's onPause then sets the paused state, skips pauseMedia because
     * playback already stopped, and updates the notification icons.
     */
    private void headsetDisconnected() {
        if (mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
        EventBus.getDefault().post(new MessageEvent("volume_booster_pause"));
        // A new local Handler on the receiver's thread carries the delayed session call.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mMediaSessionCompat.getController().getTransportControls().pause();
            }
        }, 1000);
    }

    /**
     * Set by the close action so the next onPause does not post the notification again; onPause
     * clears it after checking.
     */
    public boolean clickCloseNotifi = false;

    /**
     * Receives transport controls from media buttons and from this service's own delayed play()
     * and pause() calls, which keep the session state in step with the player.
     */
    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {
        static final String TAG = "MediaSession";

        @Override
        public void onPlay() {
            super.onPlay();

            // Without audio focus the request is dropped: session state, player and notification
            // stay as they are.
            if (!successfullyRetrievedAudioFocus()) {
                return;
            }

            mMediaSessionCompat.setActive(true);
            setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            // When playSong or clickPlayMusic has already started the player, this callback only
            // syncs the session state and the notification.
            if (!mMediaPlayer.isPlaying()) {
                playMedia(false);
                EventBus.getDefault().post(new MessageEvent("volume_booster_play"));
                Log.e(TAG, "ACTION_PAUSE: ");
            }
            Log.e(TAG, "onPlay: ");
            // Needs showNotification to have run, since views and bigViews are created there.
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
            // The whole body is guarded, so a missing layout or notification manager is logged
            // instead of breaking the callback.
            try {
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
                // After the close action the notification was removed on purpose, so it is not
                // posted again here.
                if (!clickCloseNotifi) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        startForeground(500, status);
                    } else {
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
                    }
                }
                clickCloseNotifi = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Player Service", "Play");
        }

        // Media button skips take the same fade-out and wraparound path as the notification
        // buttons.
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

    /**
     * Requests permanent focus for the music stream with this service as listener, so later focus
     * changes arrive in onAudioFocusChange; each onPlay makes a new request.
     */
    private boolean successfullyRetrievedAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Called from onCreate after createMedia. The session routes media button and transport events
     * to mMediaSessionCallback, and the pending intent sends ACTION_MEDIA_BUTTON to
     * MediaButtonReceiver.
     */
    private void initMediaSession() {
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), "LanriLorMusicService", mediaButtonReceiver, null);
        mMediaSessionCompat.setCallback(mMediaSessionCallback);
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
        mMediaSessionCompat.setMediaButtonReceiver(pendingIntent);

        // Publishes the session token to media browser clients of this MediaBrowserServiceCompat.
        setSessionToken(mMediaSessionCompat.getSessionToken());
    }

    private void initMediaSessionMetadata() {
        // Runs on the thread pool, so bitmap loading stays off the calling thread.
        // Constant.positionInAlbum is read when the task runs, so a change before then makes the
        // metadata describe the newer song.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
                //Notification icon in card
                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON,
                        FileUtil.loadBitmapFromUri(MusicPlayerService.this,
                                ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()),
                                null));

                //album art icon in card
                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                        FileUtil.loadBitmapFromUri(MusicPlayerService.this,
                                ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()),
                                null));

                //lock screen icon for pre lollipop
                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART,
                        FileUtil.loadBitmapFromUri(MusicPlayerService.this,
                                ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()),
                                null));

                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong());
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getAlbum());
                // Both track keys receive the size of the playlist.
                metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, Constant.mListSongPlaylist.size());
                metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, Constant.mListSongPlaylist.size());

                mMediaSessionCompat.setMetadata(metadataBuilder.build());
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Position is reported as unknown with speed 0, so the session shows only the play state and
     * the allowed actions.
     */
    private void setMediaPlaybackState(int state) {
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
        playbackstateBuilder.setActions(getAvailablePlayerLockScreenActions());

        playbackstateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);

        mMediaSessionCompat.setPlaybackState(playbackstateBuilder.build());
    }

    /**
     * The same five actions are advertised in every state, for lock screen and media button
     * controls.
     */
    private long getAvailablePlayerLockScreenActions() {
        return PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
    }

    /**
     * Fade out and pause the media player.
     */
    public void pauseMedia() {
        if (mMediaPlayer.isPlaying()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    for (float i = 1.0f; i > 0.0f; i = i - 0.1f) {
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

    /**
     * Play the media media player.
     */
    private void playMedia(final boolean updateProgressbar) {
        if (!mMediaPlayer.isPlaying()) {
            // Only start the media player if it's not
            // running already.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mMediaPlayer.start();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    for (float i = 0.0f; i < 1.0f; i = i + 0.1f) {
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
            if (updateProgressbar) {
                updateProgressBar();
            }

        }

    }


    // ĐIỀU KHIỂN CÁC THAO TÁC
    public boolean isPlaying() {
        try {
            return mMediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    // bản update time của progressbar
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long currentDuration = 0;
            try {
                currentDuration = mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                int progress = Utilities.getProgressPercentage(currentDuration,
                        mMediaPlayer.getDuration());
                EventBus.getDefault().post(
                        new MessageEvent("volum_booster_update_currentime",
                                Utilities.milliSecondsToTimer(currentDuration), progress));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mHandler.postDelayed(this, 100);
        }
    };


    /**
     * Errors from the media player are not handled here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Info events from the media player are not handled here.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        return false;
    }

    // / ================================================================================
    // / Implementation of the OnPreparedListener
    // / ================================================================================
    /*
     * Called when the media player is ready to play.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        updateProgressBar();
    }

    // / ================================================================================
    // / Implementation of the OnCompletionListener
    // / ================================================================================

    /**
     * Called when the end of a media source has been reached during playback.
     *
     * @param mp the MediaPlayer that reached the end of the file
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        if (Constant.positionInAlbum < Constant.mListSongPlaylist.size() - 1) {
            Constant.positionInAlbum += 1;
        } else {
            Constant.positionInAlbum = 0;
        }
        try {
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
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Called to indicate the completion of a seek operation.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * The playlist entry at Constant.positionInAlbum must be valid before the call, since
     * showNotification reads it. Steps run in order: stop the progress loop, reset the player to
     * idle so setDataSource is allowed, announce the new song, rebuild the notification, then set
     * the source and prepare.
     */
    public void playSong(final String songPath, String songTitle,
                         String singer) {


        // Reset the media player and start playing the song
        mHandler.removeCallbacks(mUpdateTimeTask);

        mMediaPlayer.reset();


        try {
            EventBus.getDefault().post(
                    new MessageEvent("volum_booster_update_song_info"));
            showNotification(this, songTitle, singer);

            try {
                mMediaPlayer.setDataSource(songPath);
                failedInRow = 0;
                // Preparation is asynchronous, and playback begins in onPrepared. A failure to
                // open the file skips to the next track, until each song of the playlist has
                // failed once in a row, so a playlist where every file is missing stops there.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                initMediaSessionMetadata();
                // A new local Handler delays the session play() by 1 s; onPlay then requests audio
                // focus, marks the session playing and posts the notification.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mMediaSessionCompat.getController().getTransportControls().play();
                    }
                }, 1000);
            } catch (IOException e) {
                ToastUtil.showToast(getApplicationContext(),
                        "mp3 not found");
                e.printStackTrace();
                // With three missing files in a row, the first failure counts 1 and the second 2,
                // and both skip; the third counts 3, which is not below 3, so skipping stops.
                if (++failedInRow < Constant.mListSongPlaylist.size())
                    clickNextMusic();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ToastUtil.showToast(this, "Can not play this Song");
                clickNextMusic();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


    }

    /**
     * Any Error or Exception during decoding, such as running out of memory, is swallowed and
     * yields null, so callers must handle a null bitmap.
     */
    public Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.disk_player, options);
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }


    /**
     * Click button pause and play when click on Notification
     */
    public void clickPlayMusic() {
        try {
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    pauseMedia();
                    EventBus.getDefault().post(
                            new MessageEvent("volume_booster_pause"));
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mMediaSessionCompat.getController().getTransportControls().pause();
                        }
                    }, 1000);
                    views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                    bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                    Log.d("Player Service", "Pause");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                        startForeground(500, status);
                    else
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
                    Log.d("Player Service", "Pause");
                }
            } else if (mMediaPlayer != null) {
                playMedia(false);
                EventBus.getDefault().post(
                        new MessageEvent("volume_booster_play"));
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mMediaSessionCompat.getController().getTransportControls().play();
                    }
                }, 1000);
                views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    startForeground(500, status);
                else
                    notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
                Log.d("Player Service", "Play");
            }

        } catch (IllegalStateException e) {
            // The broken player is released and a new one is made with all its listeners, and
            // the effects are made again on the new audio session.
            mMediaPlayer.release();
            createMedia();
            e.printStackTrace();
        }
    }

    /**
     * click button next when click to Notification
     */
    public void clickNextMusic() {
        Log.v("btnNext", "btnNext");

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (float i = 1.0f; i > 0.0f; i = i - 0.1f) {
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
                if (Constant.positionInAlbum < Constant.mListSongPlaylist.size() - 1) {
                    Constant.positionInAlbum = Constant.positionInAlbum + 1;
                } else {
                    Constant.positionInAlbum = 0;
                }
                playSong(
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum)
                                .getSongpath(),
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum)
                                .getNameSong(),
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum)
                                .getNameArtist()
                );
                mMediaPlayer.setVolume(1.0f, 1.0f);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * click button previous when click to Notification
     */
    public void clickPreMusic() {

        Log.d("btnPrevious", "btnPrevious");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (float i = 1.0f; i > 0.0f; i = i - 0.1f) {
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
                if (Constant.positionInAlbum > 0) {
                    Constant.positionInAlbum = Constant.positionInAlbum - 1;
                } else {
                    Constant.positionInAlbum = Constant.mListSongPlaylist.size() - 1;
                }
                playSong(
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum)
                                .getSongpath(),
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum)
                                .getNameSong(),
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum)
                                .getNameArtist()
                );
                mMediaPlayer.setVolume(1.0f, 1.0f);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Used on older platforms, where the notification is not tied to startForeground. It cancels
     * the status bar id and pauses without a fade.
     */
    public void closeNotification() {
        notificationmanager.cancel(STATUS_BAR_NOTIFICATION);
        Log.e("Close", "Pause");
        if (mMediaPlayer != null)
            mMediaPlayer.pause();
    }

    /**
     * Dispatches the notification button broadcasts by action. The filter registered in onCreate
     * always carries an action, so getAction is not null here.
     */
    public BroadcastReceiver ControllPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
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
                    // Close fades out and pauses, then sets clickCloseNotifi so the delayed
                    // session pause does not post the notification again. It removes the
                    // notification and clears the manager, which showNotification sets again on
                    // older platforms for the next song.
                    pauseMedia();
                    EventBus.getDefault().post(
                            new MessageEvent("volume_booster_pause"));
                    clickCloseNotifi = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaSessionCompat.getController().getTransportControls().pause();
                        }
                    }, 1000);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        stopForeground(true);
                    } else

                        closeNotification();
                    notificationmanager = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Set view notification player music
     */
    @SuppressWarnings("deprecation")
    private void showNotification(Context context, String nameSong,
                                  String nameSinger) {
        views = new RemoteViews(getPackageName(),
                R.layout.notification_music_bar);
        bigViews = new RemoteViews(getPackageName(),
                R.layout.notification_music_bar_big);
        // Reads the playlist entry at Constant.positionInAlbum, so an invalid position throws
        // here, before the data source is set.
        Log.e("ProlinkImage", "" + ImusicQueryFromMediaStore.getAlbumartURI(this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()));
        Intent intent = new Intent(context, MusicPlayerActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent piContent = PendingIntent.getActivity(context, 100,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent previousintent = new Intent("volume_booster_pre");
        PendingIntent ppreviousIntent = PendingIntent.getBroadcast(context,
                100, previousintent, 0);

        Intent playintent = new Intent("volume_booster_play");
        PendingIntent pplayIntent = PendingIntent.getBroadcast(context, 100,
                playintent, 0);

        Intent nextintent = new Intent("volume_booster_next");
        PendingIntent pnextIntent = PendingIntent.getBroadcast(context, 100,
                nextintent, 0);


        Intent Closeintent = new Intent("volum_booster_close_noti");
        PendingIntent pcloseIntent = PendingIntent.getBroadcast(context, 100,
                Closeintent, 0);

        //set onClick
        views.setOnClickPendingIntent(R.id.layout_notification, piContent);
        bigViews.setOnClickPendingIntent(R.id.layout_notification, piContent);

        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse,
                pcloseIntent);

        //set image view


        views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);

        views.setTextViewText(R.id.status_bar_track_name, nameSong);
        bigViews.setTextViewText(R.id.status_bar_track_name, nameSong);

        views.setTextViewText(R.id.status_bar_artist_name, nameSinger);
        bigViews.setTextViewText(R.id.status_bar_artist_name, nameSinger);


        // Newer platforms post the notification through startForeground under
        // STATUS_BAR_NOTIFICATION; older ones build it with NotificationCompat and post it with
        // the notification manager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            status = new Notification.Builder(context).build();
            status.contentView = views;
            status.bigContentView = bigViews;
            status.flags = Notification.FLAG_AUTO_CANCEL;
            status.icon = R.mipmap.ic_launcher;
            startForeground(STATUS_BAR_NOTIFICATION, status);
        } else {
            statusBuilder = new NotificationCompat.Builder(context).setTicker("iMusic").setAutoCancel(true).setContent(views);
            notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
        }


    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null root makes MediaBrowserServiceCompat refuse every media browser connection, so only
     * the media session and broadcasts control playback.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }
}

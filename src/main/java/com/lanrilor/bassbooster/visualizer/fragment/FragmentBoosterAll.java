/*
 * Runs a timed volume boost for one chosen audio stream, or for five streams at once, behind a
 * Croller knob. A tap on the knob, when no boost is running, sets the stage bounds and calls
 * XuLyTangAmThanh. That method reads the chosen mode's current and maximum volume into shared
 * fields and, unless they already match, starts mRunnable. mRunnable steps the knob's progress
 * from 0 to 15 with per-stage delays, then calls KetThucBooster, which sets the stream volume to
 * its maximum, plays a bundled sound and opens ResultActivity with the gain as a percentage. The
 * mode comes from a spinner and is stored in shared preferences, and onCreateView also slides the
 * view in and gates menu clicks through Constant.
 */
package com.lanrilor.bassbooster.visualizer.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.activity.ResultActivity;
import com.lanrilor.bassbooster.visualizer.animation.BaseCreative;
import com.lanrilor.bassbooster.visualizer.animation.BaseObjectAnimator;
import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.view.Croller;

import java.util.ArrayList;
import java.util.Random;

public class FragmentBoosterAll extends Fragment {
    private TextView txvCurrentMode;
    private AudioManager audioManager;
    private ImageView imvBackground;
    private Croller imvBooster;
    private ListView lvMode;
    /**
     * Index 0 to 5 in spinner order, matching the switch cases in both methods: music, system,
     * notification, ring, alarm, and all five streams.
     */
    private int currentMode;
    private Croller mCurve;
    private Spinner spnTypeBooster;
    private static AnimationDrawable animation;
    MediaPlayer mPlayer;
    public static boolean isLoaded = false;
    /**
     * Set by a tap that starts a boost and cleared when the boost finishes or when the volume is
     * already at its maximum; taps are ignored while it is true.
     */
    private boolean boosting;

    /**
     * Carries every step after the first, which is queued on the knob view; onPause and onDestroy
     * remove mRunnable from this handler.
     */
    private Handler mHandler = new Handler();
    /**
     * Progress values at which mRunnable changes its step delay; clickBooster sets them on each
     * accepted tap.
     */
    private int firstStageEnd;
    private int secondStageEnd;
    private int thirdStageEnd;

    /**
     * Volume of the chosen stream when the tap arrived, or in mode 5 the sum over five streams.
     */
    int currentTotal;
    /**
     * currentTotal as a whole-number share of maxVolume, truncated by integer division.
     */
    int percent;
    int compase;
    /**
     * Maximum of the chosen stream, or in mode 5 the sum of five maxima; KetThucBooster writes
     * this value back as the new volume.
     */
    int maxVolume;

    /**
     * Advances the knob one step per run and reposts itself, so the delay before the next step
     * depends on which stage the progress is in. With the stage ends 2, 6 and 8 set by
     * clickBooster, the waits after the first run are 700 twice, 300 four times, 700 twice and 100
     * seven times. That adds up to 4,700 ms before the run that sees 15 finishes the boost.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (imvBooster.getProgress() < firstStageEnd) {
                imvBooster.setProgress(imvBooster.getProgress() + 1);
                mHandler.postDelayed(this, 700);
            } else if (imvBooster.getProgress() < secondStageEnd) {
                imvBooster.setProgress(imvBooster.getProgress() + 1);
                mHandler.postDelayed(this, 300);
            } else if (imvBooster.getProgress() < thirdStageEnd) {
                // In the third stage the knob's own timing and offset settings change as well; the
                // finishing branch later sets them to 30 and 5.
                imvBooster.setmPostDelayed(2);
                imvBooster.setmPercentOffset(15);
                imvBooster.setProgress(imvBooster.getProgress() + 1);
                mHandler.postDelayed(this, 700);
            } else if (imvBooster.getProgress() < 15) {
                imvBooster.setProgress(imvBooster.getProgress() + 1);
                mHandler.postDelayed(this, 100);
            } else if (imvBooster.getProgress() == 15) {
                mHandler.removeCallbacks(mRunnable);
                imvBooster.setmPostDelayed(30);
                imvBooster.setProgress(0);
                imvBooster.setmPercentOffset(5);
                KetThucBooster();
                boosting = false;
            }
        }
    };

    /**
     * Finishes a boost with the mode, maximum and starting volume stored by XuLyTangAmThanh, so it
     * has to run after that call within the same boost. Each case sets the stream to maxVolume,
     * plays mPlayer and sends PERCENT as the gained share, 100 minus the starting percentage. For
     * example, music at 9 of 15 gives 9*100/15 = 60, so 40 is sent.
     */
    public void KetThucBooster() {
        // The divisor is the maximum that XuLyTangAmThanh measured for the chosen mode.
        int max = maxVolume;
        switch (currentMode) {
            case 0:
                percent = (currentTotal * 100) / max;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.start();
                Intent intent = new Intent(getActivity(), ResultActivity.class);
                intent.putExtra("PERCENT", 100 - percent);
                startActivity(intent);
                break;
            case 1:
                percent = (currentTotal * 100) / max;
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolume, 0);
                mPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                mPlayer.start();
                intent = new Intent(getActivity(), ResultActivity.class);
                intent.putExtra("PERCENT", 100 - percent);
                startActivity(intent);
                break;
            case 2:
                percent = (currentTotal * 100) / max;
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxVolume, 0);
                // The music volume is read before it is raised so the completion listener can put
                // it back; the sound plays on the music stream at full volume instead of on the
                // notification stream.
                int musicBeforeNotification = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("test", "saved luc get :" + musicBeforeNotification);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.start();
                // Runs once the sound ends and restores only the music stream; the notification
                // stream keeps its new maximum.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.e("test", "on completion , saved : " + musicBeforeNotification);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicBeforeNotification, 0);
                    }
                });
                intent = new Intent(getActivity(), ResultActivity.class);
                intent.putExtra("PERCENT", 100 - percent);
                startActivity(intent);
                break;
            case 3:
                percent = (currentTotal * 100) / max;
                audioManager.setStreamVolume(AudioManager.STREAM_RING, maxVolume, 0);
                // Same save, raise and restore of the music volume as the notification case, here
                // around the ring stream.
                int musicBeforeRing = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.start();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicBeforeRing, 0);
                    }
                });
                intent = new Intent(getActivity(), ResultActivity.class);
                intent.putExtra("PERCENT", 100 - percent);
                startActivity(intent);
                break;
            case 4:
                percent = (currentTotal * 100) / max;
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);
                // Same pattern again for the alarm stream: music is saved, raised for playback and
                // restored on completion.
                int musicBeforeAlarm = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.start();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicBeforeAlarm, 0);
                    }
                });
                intent = new Intent(getActivity(), ResultActivity.class);
                intent.putExtra("PERCENT", 100 - percent);
                startActivity(intent);
                break;
            case 5:
                // In mode 5 the current total and the maximum are both sums over five streams.
                // For example, a total of 30 against maxima summing to 75 gives 30*100/75 = 40,
                // so 60 is sent.
                percent = (currentTotal * 100) / max;
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxVolume, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, maxVolume, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolume, 0);
                // Unlike cases 2 to 4, no completion listener is set here, so no volume is
                // restored after playback.
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.start();
                intent = new Intent(getActivity(), ResultActivity.class);
                intent.putExtra("PERCENT", 100 - percent);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Measures the chosen mode's volume and decides whether a boost is needed. Each case fetches
     * the AudioManager and stores maxVolume and currentTotal for KetThucBooster. If the stream is
     * already at its maximum, the animation is skipped and the result screen opens. Otherwise the
     * knob's percent offset is set to 10 and mRunnable is queued on the knob view after 10 ms;
     * later steps go through mHandler.
     */
    public void XuLyTangAmThanh() {
        // A new player is created on every tap; the last tap's is released unless it still plays.
        // KetThucBooster starts this instance at the end of the boost.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.release();
        }
        // MediaPlayer.create returns a prepared player, so KetThucBooster can call start on it
        // directly.
        mPlayer = MediaPlayer.create(getActivity(), R.raw.ringtone);
        switch (currentMode) {
            case 0:
                //set am thanh cho music
                audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                Log.e("test", "max = " + maxVolume);
                currentTotal = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // With the volume already at its maximum there is nothing to raise, so the result
                // screen opens at once, without a PERCENT extra, and no step chain is queued.
                if (currentTotal == maxVolume) {
                    startAndAds();
                    return;
                } else {
                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            case 1:
                //set am thnah cho system
                audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                currentTotal = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                if (currentTotal == maxVolume) {
                    startAndAds();
                    return;
                } else {
                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            case 2:
                audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                currentTotal = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if (currentTotal == maxVolume) {
                    startAndAds();
                    return;
                } else {
                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            case 3:
                audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                currentTotal = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                if (currentTotal == maxVolume) {
                    startAndAds();
                    return;
                } else {
                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            case 4:
                //set am thanh cho alarm
                audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                currentTotal = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                if (currentTotal == maxVolume) {
                    startAndAds();
                    return;
                } else {
                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            case 5:
                //set am thanh cho all
                audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                // Both fields are zeroed before summing because they still hold the previous tap's
                // values; for example, maxima of 7, 15, 7, 7 and 7 sum to 43.
                maxVolume = 0;
                maxVolume += audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                maxVolume += audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                maxVolume += audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                maxVolume += audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                maxVolume += audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

                currentTotal = 0;
                currentTotal += audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                currentTotal += audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                currentTotal += audioManager.getStreamVolume(AudioManager.STREAM_RING);
                currentTotal += audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                currentTotal += audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

                // The sums can only match when every stream is at its maximum, because each
                // reading is at most that stream's maximum.
                if (currentTotal == maxVolume) {
                    startAndAds();
                    return;
                } else {
                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends a tap that needs no boost: clears boosting so the next tap is accepted and opens the
     * result screen.
     */
    private void startAndAds() {
        boosting = false;
        startResultActivity();
    }

    /**
     * Starts ResultActivity with no PERCENT extra, unlike the intents built in KetThucBooster.
     */
    private void startResultActivity() {
        Intent intent = new Intent(getActivity(), ResultActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Stops the step chain on mHandler when the fragment pauses, so the progress does not keep
     * advancing off screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Builds the knob and mode spinner, restores the saved mode and plays an entry slide chosen
     * from Constant.currentPos before recording this page as position 2.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_booster, container, false);
        imvBooster = view.findViewById(R.id.imv_booster_all);
        lvMode = view.findViewById(R.id.lv_mode);
        spnTypeBooster = view.findViewById(R.id.spn_type_booster);
        imvBooster.setProgress(0);
        imvBooster.setSizeOffsetMain2(getActivity().getResources().getDimensionPixelSize(R.dimen._23sdp));
        imvBooster.setListenerCroller(new Croller.ComucationCroller() {
            @Override
            public void clickBooster() {
                // The guard keeps a second tap from starting another step chain while one is
                // running.
                if (!boosting) {
                    boosting = true;
                    Random r = new Random();
                    // nextInt(1) always returns 0, so the three stage ends are always 2, 6 and 8.
                    firstStageEnd = r.nextInt(2 - 1) + 1 + 1;
                    secondStageEnd = r.nextInt(6 - 5) + 5 + 1;
                    thirdStageEnd = r.nextInt(8 - 7) + 7 + 1;
                    XuLyTangAmThanh();
                }
            }
        });
        // Same view id as imvBooster, so mCurve refers to the same knob and this resets the same
        // progress.
        mCurve = view.findViewById(R.id.imv_booster_all);
        mCurve.setProgress(0);
        // The order of this list defines the mode indices that both switch statements use.
        ArrayList<String> modeNames = new ArrayList<String>();
        modeNames.add(getString(R.string.control_media));
        modeNames.add(getString(R.string.system));
        modeNames.add(getString(R.string.notification));
        modeNames.add(getString(R.string.control_phone));
        modeNames.add(getString(R.string.control_alarm));
        modeNames.add(getString(R.string.control_all));
        ArrayAdapter<String> modeSpinnerAdapter = new ArrayAdapter<String>
                (getActivity(), R.layout.spinner_item_equalizer, modeNames);
        modeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_show);
        spnTypeBooster.setAdapter(modeSpinnerAdapter);
        // Mode 5, all streams, is the default. A value stored under "CURRENT_MODE" replaces it,
        // and -1 means nothing has been stored yet. The spinner shows the mode in use.
        currentMode = 5;
        int savedCurrentMode = SharedPreferencesUtil.getTagValueInt(getActivity(), "CURRENT_MODE", -1);
        if (savedCurrentMode != -1) {
            currentMode = savedCurrentMode;
        }
        // The saved index is used directly as a spinner position, so it has to stay within 0 to 5.
        spnTypeBooster.setSelection(currentMode);
        spnTypeBooster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection is saved right away, so the chosen mode survives the fragment
                // being recreated.
                currentMode = position;
                SharedPreferencesUtil.setTagValueInt(getActivity(), "CURRENT_MODE", currentMode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Menu clicks stay blocked until the entry slide ends, or are re-enabled at once when no
        // slide plays.
        Constant.canClickMenu = false;
        // Coming from position 1 the view slides in from 800 px to the right, and from position 3
        // it slides in from the left; both slides take 300 ms.
        if (Constant.currentPos == 1) {
            BaseCreative baseCreative = new BaseCreative();
            ObjectAnimator transX = ObjectAnimator.ofFloat(view, BaseObjectAnimator.TRANSLATION_X, 800, 0);
            baseCreative.addAnimator(transX);
            baseCreative.setDuration(300);
            baseCreative.startAnimationTogether();
            baseCreative.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Constant.canClickMenu = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else if (Constant.currentPos == 3) {
            BaseCreative baseCreative = new BaseCreative();
            ObjectAnimator transX = ObjectAnimator.ofFloat(view, BaseObjectAnimator.TRANSLATION_X, -800, 0);
            baseCreative.addAnimator(transX);
            baseCreative.setDuration(300);
            baseCreative.startAnimationTogether();
            baseCreative.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Constant.canClickMenu = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            Constant.canClickMenu = true;
        }
        // Position 2 is written only after the checks above, which needed the previous value to
        // pick the slide direction.
        Constant.currentPos = 2;
        return view;
    }
}

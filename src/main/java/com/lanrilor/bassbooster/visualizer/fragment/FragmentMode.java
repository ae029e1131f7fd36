/*
 * The mode tab: the sound stream ("mode") picked in OptionModePopup, anchored on the mode name,
 * and a bar that sets that stream's volume from 0 to its maximum, or all five streams' for
 * Choose All. While the bar is dragged Constant.editing is true.
 */
package com.lanrilor.bassbooster.visualizer.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.animation.BaseCreative;
import com.lanrilor.bassbooster.visualizer.animation.BaseObjectAnimator;
import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.view.popup.OptionModePopup;
import com.lanrilor.bassbooster.visualizer.view.popup.RelativePopupWindow;

public class FragmentMode extends Fragment {
    /**
     * The streams in OptionModePopup's order; its position 5, Choose All, means all of them.
     */
    private static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
    private AudioManager audioManager;
    private TextView txvMode;
    private SeekBar sbVolume;
    private int currentMode = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mode, container, false);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        txvMode = view.findViewById(R.id.txv_mode);
        sbVolume = view.findViewById(R.id.sb_volume_mode);
        // MainActivity reuses this fragment; its new view shows Media, so the bar starts there too.
        currentMode = 0;
        txvMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OptionModePopup popup = new OptionModePopup(getActivity());
                popup.listener(new OptionModePopup.Commucation() {
                    @Override
                    public void clickMode(int pos, String mode) {
                        currentMode = pos;
                        txvMode.setText(mode);
                        showVolume();
                        popup.dismiss();
                    }
                });
                popup.showOnAnchor(txvMode, RelativePopupWindow.VerticalPosition.BELOW, RelativePopupWindow.HorizontalPosition.CENTER, 0, 0);
            }
        });
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // MainActivity swallows the volume keys while this is true.
                Constant.editing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Constant.editing = false;
            }
        });
        showVolume();
        // As in the sibling tabs, menu clicks wait for the slide-in. The tabs to the left
        // (equalizer 1, booster 2) make this one come in from the right.
        Constant.canClickMenu = false;
        if (Constant.currentPos == 1 || Constant.currentPos == 2) {
            BaseCreative baseCreative = new BaseCreative();
            baseCreative.addAnimator(ObjectAnimator.ofFloat(view, BaseObjectAnimator.TRANSLATION_X, 800, 0));
            baseCreative.setDuration(300);
            baseCreative.startAnimationTogether();
            baseCreative.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Constant.canClickMenu = true;
                }
            });
        } else {
            Constant.canClickMenu = true;
        }
        Constant.currentPos = 3;
        return view;
    }

    /**
     * Puts the bar on the chosen stream's range and level. For Choose All the bar runs 0..100, a
     * share of each stream's own maximum, and starts at the five streams' combined share.
     */
    private void showVolume() {
        if (currentMode < STREAMS.length) {
            sbVolume.setMax(audioManager.getStreamMaxVolume(STREAMS[currentMode]));
            sbVolume.setProgress(audioManager.getStreamVolume(STREAMS[currentMode]));
        } else {
            int volume = 0, max = 0;
            for (int stream : STREAMS) {
                volume += audioManager.getStreamVolume(stream);
                max += audioManager.getStreamMaxVolume(stream);
            }
            sbVolume.setMax(100);
            sbVolume.setProgress(volume * 100 / max);
        }
    }

    /**
     * For example, Choose All at 50 sets a stream whose maximum is 15 to 7.
     */
    private void setVolume(int progress) {
        if (currentMode < STREAMS.length) {
            audioManager.setStreamVolume(STREAMS[currentMode], progress, 0);
        } else {
            for (int stream : STREAMS) {
                audioManager.setStreamVolume(stream, progress * audioManager.getStreamMaxVolume(stream) / 100, 0);
            }
        }
    }
}

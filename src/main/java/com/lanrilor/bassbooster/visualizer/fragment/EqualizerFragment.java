/*
 * Runs the audio-effects screen. Five vertical sliders drive the first five bands of the player
 * service's Equalizer, two circular dials drive its BassBoost and Virtualizer, and two spinners
 * choose equalizer presets and PresetReverb presets. onCreateView first finds the views, then
 * loads the band range, presets, dial strengths, reverb choice and chart, in that order, and then
 * slides the screen in. Slider positions are kept in shared preferences as 0–100 progress strings
 * under "row_0".."row_4", and the line chart plots those same stored values, so both places that
 * write them also animate the chart. One stored on/off flag switches all effects and controls
 * together.
 */
package com.lanrilor.bassbooster.visualizer.fragment;

import a.a.AdConfig;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.t.m.Xyabdf;
import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.activity.SettingActivity;
import com.lanrilor.bassbooster.visualizer.animation.BaseCreative;
import com.lanrilor.bassbooster.visualizer.animation.BaseObjectAnimator;
import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;
import com.lanrilor.bassbooster.visualizer.utils.SharedPreferencesUtil;
import com.lanrilor.bassbooster.visualizer.utils.Utilities;
import com.lanrilor.bassbooster.visualizer.view.BassboostCircleView;
import com.lanrilor.bassbooster.visualizer.view.ScrollViewCustom;
import com.lanrilor.bassbooster.visualizer.view.VerticalSeekBar;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own five sliders and to clicks on the power image and preset row. The checked and
 * isFromSpinner flags tell a slider change made by applying a preset apart from a user edit.
 */
public class EqualizerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Number of sliders and of equalizer bands handled. Indices 0–4 of the three arrays below
     * match the band numbers passed to the Equalizer one to one, so the equalizer needs at least
     * this many bands.
     */
    final static private int EQUALIZER_MAX_SEEKBAR = 5;
    private BassboostCircleView bassboostCircleView;
    private BassboostCircleView bb_visualizerview;
    private TextView txv_name_present;
    private BassBoost mBassBoost;
    private Virtualizer mVirtualizer;
    private ScrollViewCustom scrollViewCustom;
    private LineChartView chart;
    private LineChartData data;
    private Spinner spinnerPreset, spinnerReverb;
    private ImageView imageOnOff, imgSettings;
    private View viewClickable;
    private SeekBar[] mSeekBars = new SeekBar[EQUALIZER_MAX_SEEKBAR];
    private TextView[] mControlName = new TextView[EQUALIZER_MAX_SEEKBAR];
    private TextView[] mControlCustomEqualizer = new TextView[EQUALIZER_MAX_SEEKBAR];

    private LinearLayout layoutChoosePreset;
    private TextView btnPreset;
    private Equalizer mEqualizer;
    /**
     * Band level bounds in millibels from getBandLevelRange. Both progress/level conversions map
     * progress 0 to mMinLevel and progress 100 to mMaxLevel.
     */
    private int mMinLevel, mMaxLevel;
    private PresetReverb mPresetReverb;
    /**
     * True while the latest slider change came from applying a preset. onStopTrackingTouch reads
     * it to decide whether a finished drag switches the spinner back to Custom.
     */
    public boolean isFromSpinner = false;
    /**
     * One-shot flag set around each programmatic setProgress in the preset listener.
     * onProgressChanged consumes it and copies it into isFromSpinner.
     */
    public boolean checked = false;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Android recreates fragments through this public no-argument constructor.
     */
    public EqualizerFragment() {
    }

    private TextView eqBand50hzGainText, eqBand130hzGainText, eqBand320hzGainText, eqBand800hzGainText, eqBand2khzGainText;
    private TextView eqBand50hzText, eqBand130hzText, eqBand320hzText, eqBand800hzText, eqBand2khzText;
    private VerticalSeekBar eqBand50hzSeekbar, eqBand130hzSeekbar, eqBand320hzSeekbar, eqBand800hzSeekbar, eqBand2khzSeekbar;
    View view_fill_line_chart;


    /**
     * Must run first in onCreateView, because every later init step uses the fields it fills. Both
     * dials pass their touch state to scrollViewCustom.setTouch. The seekbars are then gathered
     * into arrays in low-to-high band order, so a band index doubles as an array index.
     */
    private void findViews() {

        view_fill_line_chart = view.findViewById(R.id.view_fill_line_chart);
        view_fill_line_chart.setVisibility(View.VISIBLE);

        spinnerPreset = view.findViewById(R.id.spinnerPreset);
        spinnerReverb = view.findViewById(R.id.spinner_reverb);
        imageOnOff = view.findViewById(R.id.image_on_off);
        layoutChoosePreset = view.findViewById(R.id.layout_choose_preset);
        btnPreset = view.findViewById(R.id.btn_preset);
        chart = view.findViewById(R.id.line_chart);


        eqBand50hzGainText = view.findViewById(R.id.eq_band50hz_gain_text);
        eqBand50hzText = view.findViewById(R.id.eq_band50hz_text);
        eqBand50hzSeekbar = view.findViewById(R.id.eq_band50hz_seekbar);

        eqBand130hzGainText = view.findViewById(R.id.eq_band130hz_gain_text);
        eqBand130hzText = view.findViewById(R.id.eq_band130hz_text);
        eqBand130hzSeekbar = view.findViewById(R.id.eq_band130hz_seekbar);

        eqBand320hzGainText = view.findViewById(R.id.eq_band320hz_gain_text);
        eqBand320hzText = view.findViewById(R.id.eq_band320hz_text);
        eqBand320hzSeekbar = view.findViewById(R.id.eq_band320hz_seekbar);

        eqBand800hzGainText = view.findViewById(R.id.eq_band800hz_gain_text);
        Xyabdf.ee();
        eqBand800hzText = view.findViewById(R.id.eq_band800hz_text);
        eqBand800hzSeekbar = view.findViewById(R.id.eq_band800hz_seekbar);

        eqBand2khzGainText = view.findViewById(R.id.eq_band2khz_gain_text);
        eqBand2khzText = view.findViewById(R.id.eq_band2khz_text);
        eqBand2khzSeekbar = view.findViewById(R.id.eq_band2khz_seekbar);


        imgSettings = view.findViewById(R.id.imv_settings);
        viewClickable = view.findViewById(R.id.view_clickable);
        txv_name_present = view.findViewById(R.id.txv_name_present);
        scrollViewCustom = view.findViewById(R.id.scv_fragment_equalizer);
        bassboostCircleView = view.findViewById(R.id.bb_boosterview);
        bb_visualizerview = view.findViewById(R.id.bb_visualizerview);

        bb_visualizerview.setClickdListener(new BassboostCircleView.ClickListener() {
            @Override
            public void clickView() {

            }

            @Override
            public void onTouch(boolean isTouch) {
                scrollViewCustom.setTouch(isTouch);
            }
        });
        bassboostCircleView.setLabel(getString(R.string.bass_booster));
        bb_visualizerview.setLabel(getString(R.string.visualizer_effect));

        bassboostCircleView.setLabelSize(getResources().getDimensionPixelSize(R.dimen._12sdp));
        bb_visualizerview.setLabelSize(getResources().getDimensionPixelSize(R.dimen._12sdp));

        bassboostCircleView.setClickdListener(new BassboostCircleView.ClickListener() {
            @Override
            public void clickView() {
            }


            @Override
            public void onTouch(boolean isTouch) {
                scrollViewCustom.setTouch(isTouch);

            }
        });


        // The preset row and the power image share this fragment's onClick, which acts only on
        // imageOnOff.
        layoutChoosePreset.setOnClickListener(this);
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        imageOnOff.setOnClickListener(this);

        eqBand50hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand130hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand320hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand800hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand2khzSeekbar.setOnSeekBarChangeListener(this);

        mSeekBars[0] = eqBand50hzSeekbar;
        mSeekBars[1] = eqBand130hzSeekbar;
        mSeekBars[2] = eqBand320hzSeekbar;
        mSeekBars[3] = eqBand800hzSeekbar;
        mSeekBars[4] = eqBand2khzSeekbar;

        mControlName[0] = eqBand50hzText;
        mControlName[1] = eqBand130hzText;
        mControlName[2] = eqBand320hzText;
        mControlName[3] = eqBand800hzText;
        mControlName[4] = eqBand2khzText;

        mControlCustomEqualizer[0] = eqBand50hzGainText;
        mControlCustomEqualizer[1] = eqBand130hzGainText;
        mControlCustomEqualizer[2] = eqBand320hzGainText;
        mControlCustomEqualizer[3] = eqBand800hzGainText;
        mControlCustomEqualizer[4] = eqBand2khzGainText;
    }

    /**
     * Takes the BassBoost and Virtualizer held by MusicPlayerService, restores each dial from its
     * saved progress string, and wires dial changes to effect strength and preferences. Both
     * effects are enabled first, but the saved on/off flag at the end decides their final state.
     * Integer.parseInt throws on a stored value that is not a number, and nothing here catches it.
     */
    public void initBassboostAndVirtualizer() {
        mBassBoost = MusicPlayerService.getInstance().getmBassbooter();
        mVirtualizer = MusicPlayerService.getInstance().getmVirtualizer();

        final boolean enabled = mBassBoost.getEnabled();
        if (!enabled) {
            Log.d("prototype_bassBoost", "enabling Bass Boost");
            mBassBoost.setEnabled(!enabled);
        }
        if (mBassBoost.getStrengthSupported()) {
            Log.d("prototype_bassBoost", "co ho tro");
        } else {
            Log.d("prototype_bassBoost", "khong ho tro");
        }

        //init bassboost
        bassboostCircleView.setProgress(Integer.parseInt(SharedPreferencesUtil.getnumnberProgressBassBooster()));
        bassboostCircleView.setOnProgressChangedListener(new BassboostCircleView.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                Log.d("prototype_bassBoost", "bassboostCircleView+onProgressChanged" + progress);
                // Maps dial progress onto the 0–1000 strength scale: progress 18 gives 18*1000/18
                // = 1000, progress 9 gives 500, and progress 1 gives 55 after integer division.
                mBassBoost.setStrength((short) (progress * 1000 / 18));
                SharedPreferencesUtil.setnumnberProgressBassBooster(progress + "");
            }
        });

        //virtualize
        final boolean enabledVirtualizer = mVirtualizer.getEnabled();
        if (!enabledVirtualizer) {
            Log.d("prototype_bassBoost", "enabling Bass Boost");
            mVirtualizer.setEnabled(!enabledVirtualizer);
        }
        if (mVirtualizer.getStrengthSupported()) {
            Log.d("prototype_bassBoost", "co ho tro");
        } else {
            Log.d("prototype_bassBoost", "khong ho tro");
        }
        //init
        bb_visualizerview.setProgress(Integer.parseInt(SharedPreferencesUtil.getnumnberProgressVirtualize()));
        bb_visualizerview.setOnProgressChangedListener(new BassboostCircleView.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                Log.d("prototype_bassBoost", "bb_visualizerview+onProgressChanged" + progress);
                // Same scale as the bass dial, so progress 18 gives strength 1000.
                mVirtualizer.setStrength((short) (progress * 1000 / 18));
                SharedPreferencesUtil.setnumnberProgressVirtualize(progress + "");
            }
        });

        //get stateEqualizer
        if (SharedPreferencesUtil.getturnON_OFEQUALIZER().equals("1")) {
            bb_visualizerview.setEnableView(true);
            bassboostCircleView.setEnableView(true);
            mBassBoost.setEnabled(true);
            mVirtualizer.setEnabled(true);
        } else {
            mBassBoost.setEnabled(false);
            mVirtualizer.setEnabled(false);
            bb_visualizerview.setEnableView(false);
            bassboostCircleView.setEnableView(false);
        }
    }


    /**
     * Reads the band range before setupSpinner and before any slider moves, because the preset
     * listener and onProgressChanged both scale by mMaxLevel - mMinLevel. It then labels the five
     * bands, restores either the saved preset or the saved custom sliders, and applies the power
     * flag. Any exception jumps to the catch, and the steps after it are skipped.
     */
    public void initDataEqualizer() {
        try {
            mEqualizer = MusicPlayerService.getInstance().getEqualizer();
            //get min level
            short[] value = mEqualizer.getBandLevelRange();
            mMinLevel = value[0];
            //get max level
            mMaxLevel = value[1];
            //set up spinner equalizer

            setupSpinner();
            Log.d("EqualizerFragment11", "mMinLevel :" + mMinLevel + " mMaxLevel : " + mMaxLevel);
            for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                Log.d("EqualizerFragment11", "getCenterFreq :" + mEqualizer.getCenterFreq((short) i));
                // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; for example,
                // 60000 becomes 60 before formatting.
                mControlName[i].setText(Utilities.changerTitleNumberHZ(mEqualizer.getCenterFreq((short) i) / 1000));
            }
            // "1" is stored when a preset is applied and "0" when a slider drag ends. So "1"
            // reselects the saved spinner position, whose listener re-applies the preset;
            // otherwise the custom slider positions are replayed.
            if (SharedPreferencesUtil.getOn_SPPreIsCustomEqualizer().equals("1")) {
                spinnerPreset.setSelection(Integer.parseInt(SharedPreferencesUtil.getpositionPresetEqualizer()));
            } else {
                setUpDataToEqualizer();
            }
            // Disabled seekbars cannot be dragged while the effects are off.
            if (SharedPreferencesUtil.getturnON_OFEQUALIZER().equals("1")) {
                mEqualizer.setEnabled(true);
                imageOnOff.setImageResource(R.drawable.ic_switch_on);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(true);
                }
            } else {
                mEqualizer.setEnabled(false);
                imageOnOff.setImageResource(R.drawable.ic_switch_off);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflated once and reused by onCreateView, so findViews and the init steps run again against
     * the same views on each call.
     */
    private View view;

    /**
     * Keeps one inflated view across calls and detaches it from any previous parent, because a
     * view that already has a parent cannot be added to another. The init calls depend on this
     * order: views, equalizer, dials, value table, reverb, chart data, viewport.
     * Constant.canClickMenu is set false here and set back to true only when the slide-in
     * animation ends.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        findViews();
        initDataEqualizer();
        initBassboostAndVirtualizer();
        generateValues();
        setUpPresetRevert();
        generateData();
        // Turned off so the chart keeps the fixed viewport set next instead of recomputing it from
        // the data.
        chart.setViewportCalculationEnabled(false);
        resetViewport();

        //animation

        Constant.canClickMenu = false;
        Xyabdf.ee();
        BaseCreative baseCreative = new BaseCreative();
        // Slides the whole screen from 800 pixels left of its place back to its place, over the
        // 300 ms set below.
        ObjectAnimator animBigTrtanslate = ObjectAnimator.ofFloat(view, BaseObjectAnimator.TRANSLATION_X, -800, 0);
        baseCreative.addAnimator(animBigTrtanslate);
        Xyabdf.ee();
        baseCreative.startAnimationTogether();
        baseCreative.setDuration(300);
        baseCreative.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Constant.canClickMenu = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AdConfig.loadAndShowAds("onEqualizer_activity", getActivity());
        Constant.currentPos = 1;

        return view;
    }

    /**
     * The list order is the contract with the listener below: position 0 is none, and positions
     * 1–6 map to the PresetReverb constants in that order. The position is saved as the string "0"
     * to "6".
     */
    public void setUpPresetRevert() {

        final ArrayList<String> stringArrayList = new ArrayList<>();

        //add array to list
        stringArrayList.add(getResources().getString(R.string.none_visual));
        stringArrayList.add(getResources().getString(R.string.large_hall_visual));
        stringArrayList.add(getResources().getString(R.string.large_room_visual));
        stringArrayList.add(getResources().getString(R.string.medium_hall_visual));
        stringArrayList.add(getResources().getString(R.string.medium_room_visual));
        stringArrayList.add(getResources().getString(R.string.small_room_visual));
        stringArrayList.add(getResources().getString(R.string.plate));
        mPresetReverb = MusicPlayerService.getInstance().getmReverb();

        //bind array to spinner
        ArrayAdapter<String> equalizerRevertSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_revert, stringArrayList);
        equalizerRevertSpinnerAdapter.setDropDownViewResource(R.layout.spinner_show);
        spinnerReverb.setAdapter(equalizerRevertSpinnerAdapter);


        //set default data
        spinnerReverb.setSelection(Integer.parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()));
        //click item preset revert
        spinnerReverb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index is saved before setPreset runs, and exceptions from the effect are
                // only logged, so the stored index changes even when setPreset fails.
                try {
                    if (i == 0) {
                        SharedPreferencesUtil.setnumnbernumberPresetReverb("0");
                        mPresetReverb.setPreset(PresetReverb.PRESET_NONE);
                    } else if (i == 1) {
                        SharedPreferencesUtil.setnumnbernumberPresetReverb("1");
                        mPresetReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                    } else if (i == 2) {
                        SharedPreferencesUtil.setnumnbernumberPresetReverb("2");
                        mPresetReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                    } else if (i == 3) {
                        SharedPreferencesUtil.setnumnbernumberPresetReverb("3");
                        mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                    } else if (i == 4) {
                        SharedPreferencesUtil.setnumnbernumberPresetReverb("4");
                        mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                    } else if (i == 5) {
                        SharedPreferencesUtil.setnumnbernumberPresetReverb("5");
                        mPresetReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                    } else if (i == 6) {
                        SharedPreferencesUtil.setnumnbernumberPresetReverb("6");
                        mPresetReverb.setPreset(PresetReverb.PRESET_PLATE);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Position 0 is a "Custom" entry with no platform preset, so spinner position p maps to
     * platform preset p - 1. Must run after mEqualizer is set.
     */
    public void setupSpinner() {

        ArrayList<String> euqalizePresetname = new ArrayList<String>();
        euqalizePresetname.add("Custom");
        Log.d("arraylist", euqalizePresetname.get(0));
        //set cac gia tri vao arraylist
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            euqalizePresetname.add(mEqualizer.getPresetName(i));
        }

        ArrayAdapter<String> equalizerPresetSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_equalizer, euqalizePresetname);
        equalizerPresetSpinnerAdapter.setDropDownViewResource(R.layout.spinner_show);
        spinnerPreset.setAdapter(equalizerPresetSpinnerAdapter);

        //set dữ liệu cho spiner
        spinnerPreset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int posititon, long l) {
                try {
                    SharedPreferencesUtil.setpositionPresetEqualizer(posititon + "");
                    // Choosing Custom only saves position 0; the sliders keep their current
                    // values.
                    if (posititon > 0) {
                        isFromSpinner = true;
                        // Example: spinner position 3 applies platform preset 2.
                        mEqualizer.usePreset((short) (posititon - 1));
                        for (short i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                            // Marks the onProgressChanged that setProgress fires as preset-driven
                            // so the slider change does not count as a custom edit.
                            checked = true;
                            // Converts the preset's band level back to 0–100 progress. With a
                            // range of -1500 to 1500 mB, a level of 300 gives (300 + 1500) * 100 /
                            // 3000 = 60.
                            mSeekBars[i].setProgress((mEqualizer.getBandLevel(i) - mMinLevel) * 100 / (mMaxLevel - mMinLevel));
                            // Cleared for a level that did not change, which fires nothing, so
                            // the user's next touch counts as a custom edit.
                            checked = false;
                            // Marks preset mode, so initDataEqualizer restores this spinner
                            // position on the next load.
                            SharedPreferencesUtil.setOn_SPPreIsCustomEqualizer("1");
                            Log.e("test", "is : " + isFromSpinner);
                            // Stores progress, not millibels, for the chart and for
                            // setUpDataToEqualizer. The chart animation is restarted after each
                            // band is stored.
                            setPrivateRowEqualizerToShare(i, mSeekBars[i].getProgress());
                            updateDataLineChartFromSpinner();

                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Writes slider progress (0–100) under "row_<index>". commit writes synchronously before
     * returning.
     */
    public void setPrivateRowEqualizerToShare(int rowname, int value) {
        SharedPreferencesUtil.mEditor.putString("row_" + rowname, value + "");
        SharedPreferencesUtil.mEditor.commit();
    }

    /**
     * Restores the custom slider positions. Each setProgress goes through onProgressChanged, which
     * also applies the level to the equalizer. The layout starts the bars in the middle, at 0 mB as
     * a new equalizer's bands and their "0 db" texts are, so a saved middle already agrees.
     */
    public void setUpDataToEqualizer() {
        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            Log.d("setUpDataToEqualizer1 " + i, SharedPreferencesUtil.mSP.getString("row_" + i, "" + 0));
            mSeekBars[i].setProgress(Integer.parseInt(SharedPreferencesUtil.mSP.getString("row_" + i, "" + 0)));
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; any other host fails at
     * attach time with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing after detach.
        mListener = null;
    }

    /**
     * Runs for user drags and for every programmatic setProgress, so it both applies the level to
     * the Equalizer and updates the gain label. Example with a range of -1500 to 1500 mB: progress
     * 60 gives -1500 + 3000*60/100 = 300, shown as "+3 db". Progress 50 gives 0, shown as "0 db"
     * with no plus. Progress 42 gives -240, shown as "-2 db", because integer division drops the
     * fraction.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progess, boolean b) {
        Log.d("EqualizerFragment22", b + "");
        // Consumes the one-shot flag, so only the change the preset listener triggered counts as
        // preset-driven.
        if (checked) {
            isFromSpinner = true;
            checked = false;
        } else {
            isFromSpinner = false;
        }

        int mConversionValueRow = mMinLevel + (mMaxLevel - mMinLevel) * progess / 100;
        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            if (seekBar == mSeekBars[i]) {
                // Out-of-range progress is ignored without touching the band.
                if (progess > 100 || progess < 0) return;
                mEqualizer.setBandLevel((short) i, (short) mConversionValueRow);
                if (mConversionValueRow > 0) {
                    mControlCustomEqualizer[i].setText("+" + (short) mConversionValueRow / 100 + " db");
                } else {
                    mControlCustomEqualizer[i].setText((short) mConversionValueRow / 100 + " db");
                }
                Log.d("EqualizerFragment11", i + ":" + progess);
                Log.d("EqualizerFragment11", i + ": onProgressChanged :" + mConversionValueRow + "__" + mEqualizer.getBandLevel((short) i));
                break;
            }
        }
        Log.e("test", " is : " + isFromSpinner);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //nothing
    }

    /**
     * Fires only after a touch, so this is where a user edit is recorded. Unless the last change
     * came from a preset, the spinner goes back to Custom (position 0) and preset mode is cleared.
     * The new progress is then saved and the chart follows it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            if (seekBar == mSeekBars[i]) {

                if (!isFromSpinner) {
                    SharedPreferencesUtil.setOn_SPPreIsCustomEqualizer("0");
                    spinnerPreset.setSelection(0);
                }
                setPrivateRowEqualizerToShare(i, mSeekBars[i].getProgress());
                break;
            }
        }
        updateDataLineChartFromSpinner();
    }


    /**
     * Flips the shared power flag and applies it at once to all four effects, both dials and the
     * five sliders. The preset row's click also arrives here but matches no branch.
     */
    @Override
    public void onClick(View view) {
        if (view == imageOnOff) {
            if (SharedPreferencesUtil.getturnON_OFEQUALIZER().equals("0")) {
                SharedPreferencesUtil.setturnON_OFEQUALIZER("1");
                imageOnOff.setImageResource(R.drawable.ic_switch_on);
                mEqualizer.setEnabled(true);
                mBassBoost.setEnabled(true);
                mVirtualizer.setEnabled(true);
                bb_visualizerview.setEnableView(true);
                bassboostCircleView.setEnableView(true);
                mPresetReverb.setEnabled(true);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(true);
                }
            } else {
                imageOnOff.setImageResource(R.drawable.ic_switch_off);
                SharedPreferencesUtil.setturnON_OFEQUALIZER("0");
                mEqualizer.setEnabled(false);
                mBassBoost.setEnabled(false);
                mVirtualizer.setEnabled(false);
                bb_visualizerview.setEnableView(false);
                bassboostCircleView.setEnableView(false);
                mPresetReverb.setEnabled(false);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(false);
                }
            }
        }
    }


    /**
     * Formats only the first element of band.
     */
    public String formatBandLabel(int[] band) {
        return milliHzToString(band[0]);
    }

    /**
     * Values under 1000 give an empty label. 60000 gives "60Hz" and 14000000 gives "14kHz";
     * fractions are dropped, so 2500000 gives "2kHz".
     */
    public String milliHzToString(int milliHz) {
        if (milliHz < 1000) return "";
        else if (milliHz < 1000000) return "" + (milliHz / 1000) + "Hz";
        else return "" + (milliHz / 1000000) + "kHz";
    }


    /**
     * An interface to communicate from the Equalizer fragment to an
     * Activity
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // For the line chart
    private int numberOfLines = 1;
    private int maxNumberOfLines = 4;
    private int numberOfPoints = 12;

    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

    private boolean hasLines = true;

    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                randomNumbersTab[i][j] = (float) Math.random() * 100f;
            }
        }
    }

    /**
     * Y runs from -5 to 105 so that stored progress 0 and 100 are not drawn on the edge. X covers
     * band indices 0 to 4.
     */
    private void resetViewport() {
        // Reset viewport height range to (-5,105)
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = -5;
        v.top = 105;
        v.left = 0;
        v.right = EQUALIZER_MAX_SEEKBAR - 1;
        chart.setMaximumViewport(v);
        chart.setCurrentViewportWithAnimation(v);
    }

    /**
     * Builds one cubic line with one point per band, at x = band index and y = stored progress;
     * missing keys read as 0. A parse failure is caught, and the chart data is then not set.
     */
    private void generateData() {

        try {
            List<Line> lines = new ArrayList<Line>();
            for (int i = 0; i < numberOfLines; ++i) {
                List<PointValue> values = new ArrayList<PointValue>();
                for (int j = 0; j < EQUALIZER_MAX_SEEKBAR; ++j) {
                    float value = Float.parseFloat(SharedPreferencesUtil.mSP.getString("row_" + j, "" + 0));
                    values.add(new PointValue(j, value));
                }
                Line line = new Line(values);
                line.setColor(ChartUtils.COLORS[i]);
                line.setCubic(true);
                line.setFilled(false);
                line.setHasLabels(false);
                line.setHasLines(hasLines);
                line.setHasPoints(false);
                lines.add(line);
            }

            data = new LineChartData(lines);
            data.setBaseValue(Float.NEGATIVE_INFINITY);

            chart.setLineChartData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each point's animation target to the stored progress of the band at its x, and
     * chart.startDataAnimation then moves the points toward those targets. Points keep their x, so
     * the int cast must match the band indices set in generateData.
     */
    private void prepareDataAnimation() {
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                // Here I modify target only for Y values but it is OK to modify X targets as well.
                Log.d("prepareDataAnimation", value + "");
                float valueupdate = Float.parseFloat(SharedPreferencesUtil.mSP.getString("row_" + (int) value.getX(), "" + 0));

                value.setTarget(value.getX(), valueupdate);

            }
        }
    }

    /**
     * Sends every point toward the same (x, y) and starts the animation.
     */
    private void prepareDataAnimationSeekBarDrag(float x, float y) {
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                Log.d("prepareDataAnimation", value + "");
                value.setTarget(x, y);
            }
        }
        chart.startDataAnimation();
    }

    /**
     * Called after a preset is applied and after a drag ends, both times once the stored progress
     * has changed.
     */
    public void updateDataLineChartFromSpinner() {
        prepareDataAnimation();
        chart.startDataAnimation();
    }
}

/*
 * Shows a popup list of equalizer presets and reports the chosen entry to a listener. The
 * constructor inflates the layout, sizes the window and calls initView, which builds the list from
 * the equalizer held by MusicPlayerService with an extra "Custom" entry in front. A tap hands the
 * list position and name to the CommucationEqualizerPopup set through setListener, so setListener
 * has to be called before the user can tap a row.
 */
package com.lanrilor.bassbooster.visualizer.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Equalizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.adapter.AdapterListEqualizer;
import com.lanrilor.bassbooster.visualizer.service.MusicPlayerService;

import java.util.ArrayList;

public class OptionEqualizerPopup extends RelativePopupWindow {
    private ListView lvEqualizerPresent;
    private Context context;
    CommucationEqualizerPopup mListener;

    public OptionEqualizerPopup(Context context) {
        super(context);
        this.context = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.popup_equalizer, null);
        setContentView(mView);
        // Width comes from a dimension resource truncated to whole pixels, while the height wraps
        // the list's content.
        setWidth((int) context.getResources().getDimension(R.dimen._150sdp));
        setHeight(ListPopupWindow.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lvEqualizerPresent = mView.findViewById(R.id.lv_equalizer);
        initView();
    }

    public void initView() {
        // Position 0 is "Custom" and position k holds preset k - 1, so a tap on position 3 names
        // equalizer preset 2.
        final ArrayList<String> euqalizePresetname = new ArrayList<>();
        euqalizePresetname.add("Custom");
        Equalizer mEqualizer = MusicPlayerService.getInstance().getEqualizer();
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            euqalizePresetname.add(mEqualizer.getPresetName(i));
        }
        Log.d("test", " " + euqalizePresetname.size());
        AdapterListEqualizer equalizerAdapter = new AdapterListEqualizer(euqalizePresetname, context);
        lvEqualizerPresent.setAdapter(equalizerAdapter);
        lvEqualizerPresent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is passed unchanged, so a receiver that wants the equalizer preset
                // index has to subtract one, and position 0 carries "Custom".
                mListener.clickPresent(i, euqalizePresetname.get(i));
            }
        });
    }

    public void setListener(CommucationEqualizerPopup mListener) {
        this.mListener = mListener;
    }

    public interface CommucationEqualizerPopup {
        void clickPresent(int pos, String namePresent);
    }
}

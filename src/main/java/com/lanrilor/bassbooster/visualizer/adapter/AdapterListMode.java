/*
 * The rows of OptionModePopup's list: one mode name per row.
 */
package com.lanrilor.bassbooster.visualizer.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lanrilor.bassbooster.visualizer.R;

import java.util.ArrayList;

public class AdapterListMode extends ArrayAdapter<String> {

    public AdapterListMode(Context context, ArrayList<String> modes) {
        super(context, R.layout.item_list_mode, modes);
    }
}

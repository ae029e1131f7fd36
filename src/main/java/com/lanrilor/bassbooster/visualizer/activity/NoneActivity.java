/*
 * Shows no layout: on creation it sets the FIRSTMISS preference to false and finishes at once, so
 * launching it has only that effect.
 */
package com.lanrilor.bassbooster.visualizer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;

public class NoneActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Log.e("test_noti", "dimiss noty");
        SharedPreferencesUtil.setTagEnable(this, "FIRSTMISS", false);
        finish();
    }
}

/*
 * A screen-less activity that clears the persisted FIRSTMISS flag and finishes immediately, so
 * launching it only resets that flag without showing anything.
 */
package com.normedor.bassbooster.booster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.normedor.bassbooster.booster.librate.utils.SharedPreferencesUtil;

public class NoneActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("test_noti", "dimiss noty");
        SharedPreferencesUtil.setTagEnable(this, "FIRSTMISS", false);
        finish();
   }
}

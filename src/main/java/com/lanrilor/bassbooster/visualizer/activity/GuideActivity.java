/*
 * The tips screen, opened on the first run (pref INTRO) and from Settings. Its button clears
 * INTRO and opens the main screen.
 */
package com.lanrilor.bassbooster.visualizer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;

public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferencesUtil.setTagEnable(GuideActivity.this, "INTRO", false);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}

/*
 * Receives a broadcast and only writes a log line; it changes no state and starts nothing.
 */
package com.lanrilor.bassbooster.visualizer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DeleteNotiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("test_noti", "dimiss noty");
    }
}

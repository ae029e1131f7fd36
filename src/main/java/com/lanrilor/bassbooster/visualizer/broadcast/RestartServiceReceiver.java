/*
 * Starts SupportService again when it sends "YouWillNeverKillMe" on its way down.
 */
package com.lanrilor.bassbooster.visualizer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.bassbooster.visualizer.service.SupportService;

/**
 * Turns a single broadcast action into a start of the service; any other action is ignored.
 */
public class RestartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the constant's side means a null action simply fails the test instead of
        // throwing.
        if ("YouWillNeverKillMe".equals(intent.getAction())) {
            context.startService(new Intent(context, SupportService.class));
        }
    }
}

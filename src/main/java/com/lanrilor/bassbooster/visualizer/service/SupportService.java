/*
 * Background service that registers two broadcast receivers when created, one for volume changes
 * and one for phone state changes. It unregisters both when destroyed or when its task is removed,
 * then broadcasts an intent with the action YouWillNeverKillMe. Binding is refused, and the
 * service asks the system to restart it after it is killed.
 */
package com.lanrilor.bassbooster.visualizer.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanrilor.bassbooster.visualizer.broadcast.MyCallReceiver;
import com.lanrilor.bassbooster.visualizer.broadcast.VolumeBroadcast;

public class SupportService extends Service {
    // kept so the same instances can be unregistered later
    private VolumeBroadcast mVolumeBroadcast;
    private MyCallReceiver mCallReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("test_suggest","onCreate and register");
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        mVolumeBroadcast = new VolumeBroadcast();
        // Each registration in onCreate is matched by one unregister in onDestroy and
        // onTaskRemoved, which is why the instances live in fields.
        this.registerReceiver(mVolumeBroadcast, filter);

        IntentFilter callFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        mCallReceiver = new MyCallReceiver();
        this.registerReceiver(mCallReceiver, callFilter);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("test_suggest","onStart and register");
        IntentFilter volumeFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        VolumeBroadcast volumeReceiver = new VolumeBroadcast();
        this.registerReceiver(volumeReceiver, volumeFilter);

        IntentFilter callFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        MyCallReceiver callReceiver = new MyCallReceiver();
        this.registerReceiver(callReceiver, callFilter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, calling this
        // again with a null intent when no start is pending.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Any exception is caught and printed, such as IllegalArgumentException for a receiver
        // that is not registered, so teardown still reaches the broadcast.
        try {
            this.unregisterReceiver(mVolumeBroadcast);
            this.unregisterReceiver(mCallReceiver);
        }catch (Exception e){e.printStackTrace();}
        Intent intent = new Intent("YouWillNeverKillMe");
        sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Same teardown as onDestroy, run when the user removes the app's task. If onDestroy later
        // repeats it, the receivers may already be gone, and the catch absorbs the resulting
        // error.
        try {
            this.unregisterReceiver(mVolumeBroadcast);
            this.unregisterReceiver(mCallReceiver);
        }catch (Exception e){e.printStackTrace();}
        Intent intent = new Intent("YouWillNeverKillMe");
        sendBroadcast(intent);
    }
}

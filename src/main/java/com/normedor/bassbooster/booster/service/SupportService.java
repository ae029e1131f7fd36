/*
 * Background service that listens for volume-change and phone-state broadcasts while it lives.
 * onCreate registers one receiver of each kind and keeps both in fields so the same instances can
 * be removed later. onStartCommand returns START_STICKY, and both onDestroy and onTaskRemoved
 * unregister the kept pair and then send a broadcast with a custom action.
 */
package com.normedor.bassbooster.booster.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.normedor.bassbooster.booster.broadcast.MyCallReceiver;
import com.normedor.bassbooster.booster.broadcast.VolumeBroadcast;

public class SupportService extends Service{

    // kept so the same instances can be unregistered later
    private VolumeBroadcast mVolumeBroadcast;
    private MyCallReceiver mCallReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("test_suggest", "onCreate and register");

        mVolumeBroadcast = new VolumeBroadcast();
        registerReceiver(mVolumeBroadcast, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

        mCallReceiver = new MyCallReceiver();
        registerReceiver(mCallReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));


    }
    @Override
    public void onStart( Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("test_suggest", "onStart and register");
        registerReceiver(new VolumeBroadcast(), new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

        registerReceiver(new MyCallReceiver(), new IntentFilter("android.intent.action.PHONE_STATE"));

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }



    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws for a receiver that is no longer registered, for example
            // when onTaskRemoved already ran. The catch keeps that from skipping the broadcast
            // below, though a throw here leaves mCallReceiver registered.
            unregisterReceiver(mVolumeBroadcast);
            unregisterReceiver(mCallReceiver);

        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Sent after cleanup; whatever receives this action is outside this class.
        sendBroadcast(new Intent("YouWillNeverKillMe"));
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            unregisterReceiver(mVolumeBroadcast);
            unregisterReceiver(mCallReceiver);

        }catch (Exception ex){
            ex.printStackTrace();
        }
        sendBroadcast(new Intent("YouWillNeverKillMe"));
    }

}

/*
 * Posts a notification that opens MainActivity after repeated volume changes while music is below
 * its maximum. An instance counter fires a check on every third volume-change broadcast, the phone
 * must not be ringing, and a stored LAST_ACTIVE time limits how often the notification appears.
 */
package com.normedor.bassbooster.booster.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import com.normedor.bassbooster.booster.R;
import com.normedor.bassbooster.booster.activity.MainActivity;
import com.normedor.bassbooster.booster.hepleradd.SharedPreferencesUtil;

public class VolumeBroadcast extends BroadcastReceiver {
    /**
     * Counts volume-change broadcasts received by this instance and returns to 0 after every third
     * one.
     */
    private int countUpVolume = 0;
    private int currentMusic;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SharedPreferencesUtil.isTagEnable(context, "ENABLE_NOTI", true)) {
            Log.e("test_suggest", " return because not enable noti");
            return;
        }

        // Reads the static flag kept by MyCallReceiver, so volume changes during a ringing call
        // neither count nor notify.
        if (MyCallReceiver.isRinging) {
            return;
        }
        try {

            // A null action makes this call throw inside the try, and the exception is only
            // printed.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int maxMusic = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                countUpVolume++;
                if (countUpVolume == 3) {
                    countUpVolume = 0;
                    currentMusic = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

                    // At maximum music volume no notification is built; the counter is still
                    // reset.
                    if (currentMusic < maxMusic) {
                        long when = System.currentTimeMillis();
                        Notification notification = new Notification(R.drawable.icon_2017_66, "Custom Notification", when);
                        NotificationManager mNotificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
                        notification.contentView = contentView;

                        Intent notificationIntent = new Intent(context, MainActivity.class);
                        // Marks the launch so MainActivity can tell it came from the volume
                        // notification.
                        notificationIntent.putExtra("FROM_NOTI_CHANGE_VOLUME", true);
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addParentStack(MainActivity.class);
                        stackBuilder.addNextIntent(notificationIntent);

                        PendingIntent contentIntent = PendingIntent.getActivity(context,
                                0, notificationIntent, 0);
                        notification.contentIntent = contentIntent;

                        notification.icon = R.drawable.icon_2017_66;
                        notification.defaults |= Notification.DEFAULT_LIGHTS;

                        // Defaults to 0, which stands for no notification posted yet and lets the
                        // first one through at once.
                        long lastActiveTime = SharedPreferencesUtil.getTagValueLong(context,
                                "LAST_ACTIVE", 0L);


                        long timeOut = System.currentTimeMillis() - lastActiveTime;
                        Log.e("test_noti","time out : "+timeOut);

                        // at most one notification every five hours
                        if (lastActiveTime == 0L || timeOut >= 18000000L) {
                            mNotificationManager.notify(1, notification);
                            // Saving the time only after posting makes the five-hour wait start at
                            // the last posted notification.
                            SharedPreferencesUtil.setTagValueLong(context,
                                    "LAST_ACTIVE", System.currentTimeMillis());
                        }


                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

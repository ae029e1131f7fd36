/*
 * Watches media volume change broadcasts and, on every third one, posts a custom notification if
 * music volume is below its maximum, at most once every five hours. It stays quiet while
 * notifications are disabled or while MyCallReceiver reports a ringing call. The time of the last
 * notification is stored in preferences under LAST_ACTIVE, which keeps the limit across runs. Any
 * exception during handling is printed and dropped.
 */
package com.lanrilor.bassbooster.visualizer.broadcast;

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

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.activity.MainActivity;
import com.lanrilor.bassbooster.visualizer.hepleradd.SharedPreferencesUtil;

public class VolumeBroadcast extends BroadcastReceiver {

    /**
     * Counts the volume-change broadcasts seen by this receiver instance; it returns to 0 on each
     * third one, whether or not a notification follows.
     */
    private int countUpVolume = 0;
    private int currentMusic;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SharedPreferencesUtil.isTagEnable(context, "ENABLE_NOTI", true)) {
            Log.e("test_suggest", " return because not enable noti");
            return;
        }

        // isRinging is set on RINGING and cleared only on IDLE, so this also skips volume changes
        // during a call that was answered.
        if (MyCallReceiver.isRinging) {
            return;
        }
        try {
            // A broadcast with no action throws here and ends in the catch block below.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int maxMusic = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                countUpVolume++;
                if (countUpVolume == 3) {
                    countUpVolume = 0;
                    currentMusic = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // At full music volume nothing is shown, but the counter has already been
                    // reset.
                    if (currentMusic < maxMusic) {
                        long when = System.currentTimeMillis();
                        Notification notification = new Notification(R.drawable.icon_2017_66, "Custom Notification", when);
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
                        notification.contentView = contentView;
                        Intent notificationIntent = new Intent(context, MainActivity.class);
                        notificationIntent.putExtra("FROM_NOTI_CHANGE_VOLUME", true);
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        // Adds the back stack for the Intent (but not the Intent itself)
                        stackBuilder.addParentStack(MainActivity.class);
                        // Adds the Intent that starts the Activity to the top of the stack
                        stackBuilder.addNextIntent(notificationIntent);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                        notification.contentIntent = contentIntent;
                        notification.icon = R.drawable.icon_2017_66;
                        notification.defaults |= Notification.DEFAULT_LIGHTS;

                        long lastActiveTime = SharedPreferencesUtil.getTagValueLong(context, "LAST_ACTIVE", 0);
                        long timeOut = System.currentTimeMillis() - lastActiveTime;
                        Log.e("test_noti", "time out : " + timeOut);
                        // 18000000 ms is five hours, and a LAST_ACTIVE of 0 means no notification
                        // has been shown yet. For example, one shown three hours ago gives a
                        // timeOut of 10800000, so nothing is posted.
                        if (lastActiveTime == 0 || timeOut >= 18000000) {
                            // Id 1 is shared with the missed-call notification, so this one
                            // replaces it if it is still shown; the timestamp is saved only when a
                            // notification is actually posted.
                            mNotificationManager.notify(1, notification);
                            SharedPreferencesUtil.setTagValueLong(context, "LAST_ACTIVE", System.currentTimeMillis());
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // The error is printed and the broadcast is otherwise ignored; countUpVolume keeps
            // whatever value it had reached.
            exception.printStackTrace();
        }
    }
}

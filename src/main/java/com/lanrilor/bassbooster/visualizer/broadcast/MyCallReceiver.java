/*
 * Tracks phone call state across broadcasts and posts a custom missed-call notification when a
 * call rang and ended without being answered. Each broadcast carries one state: RINGING and
 * OFFHOOK set static flags, and IDLE reads them, decides whether to notify and then clears them.
 * The notification is shown only when notifications are enabled, the FIRSTMISS preference is off
 * and the ring volume is low. VolumeBroadcast also reads the static isRinging flag so that it
 * stays silent during a call.
 */
package com.lanrilor.bassbooster.visualizer.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.activity.MainActivity;
import com.lanrilor.bassbooster.visualizer.activity.NoneActivity;
import com.lanrilor.bassbooster.visualizer.librate.utils.SharedPreferencesUtil;

public class MyCallReceiver extends BroadcastReceiver {
    /**
     * Static so that a call's state carries from one broadcast to the next and can be read by
     * VolumeBroadcast; both flags stay set until an IDLE broadcast arrives.
     */
    static boolean isRinging = false;
    static boolean isReceived = false;
    static String callerPhoneNumber;
    boolean showed = false;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // ENABLE_NOTI defaults to true, so notifications are on until that preference is turned
        // off; while it is off, no call state is tracked at all.
        if (!SharedPreferencesUtil.isTagEnable(mContext, "ENABLE_NOTI", true)) {
            Log.e("test_suggest", " return because not enable noti");
            return;
        }
        String state = intent.getStringExtra("state");
        if (state != null) {
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                isRinging = true;
                Bundle bundle = intent.getExtras();
                // The caller number comes from the same extras and is kept in a static field
                // across broadcasts.
                callerPhoneNumber = bundle.getString("incoming_number");
            }

            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                // OFFHOOK marks the call as answered, which rules out a missed-call notification
                // when IDLE follows.
                isReceived = true;
            }

            // IDLE ends the call; isRinging and isReceived are reset at its end, so the next
            // call starts fresh.
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (isRinging == true) {
                    if (isReceived == false) {
                        // FIRSTMISS defaults to false, so the missed-call notification is allowed
                        // until that preference is set to true.
                        if (!SharedPreferencesUtil.isTagEnable(mContext, "FIRSTMISS", false)) {
                            AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                            int currentRing = mgr.getStreamVolume(AudioManager.STREAM_RING);
                            // Integer division: with a maximum ring volume of 7 the limit is 2, so
                            // only volumes 0 and 1 pass, and at volume 2 or above nothing is
                            // shown.
                            if (currentRing < mgr.getStreamMaxVolume(AudioManager.STREAM_RING) / 3) {
                                Log.e("test_noti", "show noti from missed call");
                                long when = System.currentTimeMillis();
                                Notification notification = new Notification(R.drawable.icon_2017_66, "Custom Notification", when);
                                NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.custom_notification_miss_call);
                                notification.contentView = contentView;
                                Intent notificationIntent = new Intent(mContext, MainActivity.class);
                                // Tapping the notification opens MainActivity with FROM_NOTI_CALL
                                // set to true, using request code 0 and no flags.
                                notificationIntent.putExtra("FROM_NOTI_CALL", true);
                                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
                                notification.contentIntent = contentIntent;

                                Intent intentDelete = new Intent(mContext, NoneActivity.class);

                                // The stack builder object will contain an artificial back stack for
                                // the
                                // started Activity.
                                // This ensures that navigating backward from the Activity leads out of
                                // your app to the Home screen.
                                TaskStackBuilder stackBuilderD = TaskStackBuilder.create(mContext);
                                // Adds the back stack for the Intent (but not the Intent itself)
                                stackBuilderD.addParentStack(NoneActivity.class);
                                // Adds the Intent that starts the Activity to the top of the stack
                                stackBuilderD.addNextIntent(intentDelete);
                                PendingIntent resultPendingIntentD =
                                        stackBuilderD.getPendingIntent(
                                                0,
                                                PendingIntent.FLAG_UPDATE_CURRENT
                                        );
                                // Dismissing the notification launches NoneActivity through the
                                // back stack built above.
                                notification.deleteIntent = resultPendingIntentD;

                                notification.icon = R.drawable.icon_2017_66;

                                notification.defaults |= Notification.DEFAULT_LIGHTS;

                                // Uses notification id 1, the same id as VolumeBroadcast, so
                                // whichever of the two notifications is posted later replaces the
                                // other.
                                mNotificationManager.notify(1, notification);
                            }
                        }
                    }
                }
                isRinging = false;
                isReceived = false;
            }
        }
    }


}

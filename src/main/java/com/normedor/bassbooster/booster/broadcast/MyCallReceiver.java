/*
 * Watches phone-state broadcasts to spot a missed call and then posts a notification that opens
 * MainActivity. The flags are set while a call rings or is picked up and are cleared when the line
 * returns to idle. A notification is posted only if notifications are enabled, the FIRSTMISS tag
 * is off and the ring volume was low. It posts under id 1, the same id VolumeBroadcast uses, so
 * each replaces the other's notification.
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
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.normedor.bassbooster.booster.R;
import com.normedor.bassbooster.booster.activity.MainActivity;
import com.normedor.bassbooster.booster.activity.NoneActivity;
import com.normedor.bassbooster.booster.librate.utils.SharedPreferencesUtil;

public class MyCallReceiver extends BroadcastReceiver {
    /**
     * Static so the state survives between separate onReceive calls; VolumeBroadcast also reads
     * isRinging to stay quiet while the phone rings.
     */
    static boolean isRinging = false;
    static boolean isReceived = false;
    /**
     * The incoming number taken from the ringing broadcast.
     */
    static String callerPhoneNumber;
    boolean showed = false;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        if (!SharedPreferencesUtil.isTagEnable(mContext, "ENABLE_NOTI", true)) {
            Log.e("test_suggest", " return because not enable noti");
            return;
        }

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Broadcasts without a phone state are ignored and leave the flags as they are.
        if (state == null)
            return;
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            isRinging = true;
            callerPhoneNumber = intent.getExtras().getString("incoming_number");
        }

        if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            // Going off-hook marks the call as answered or outgoing, so the next idle state is not
            // treated as missed.
            isReceived = true;
        }

        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            // Ringing followed by idle with no off-hook in between means the call was missed; the
            // FIRSTMISS tag defaults to false here.
            if (isRinging && !isReceived && !SharedPreferencesUtil.isTagEnable(mContext,
                    "FIRSTMISS", false)) {

                /** only notify when the ring volume is below a third of its maximum **/
                AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                int currentRing = mgr.getStreamVolume(AudioManager.STREAM_RING);

                // Integer division: with a maximum of 7 the limit is 2, so only ring volumes 0 and
                // 1 trigger the notification.
                if (currentRing < (mgr.getStreamMaxVolume(AudioManager.STREAM_RING) / 3)) {
                    Log.e("test_noti", "show noti from missed call");

                    long when = System.currentTimeMillis();
                    Notification notification = new Notification(R.drawable.icon_2017_66, "Custom Notification", when);
                    NotificationManager mNotificationManager = (NotificationManager) mContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.custom_notification_miss_call);
                    notification.contentView = contentView;

                    Intent notificationIntent = new Intent(mContext, MainActivity.class);
                    // Marks the launch so MainActivity can tell it came from the missed-call
                    // notification.
                    notificationIntent.putExtra("FROM_NOTI_CALL", true);
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
                    notification.contentIntent = contentIntent;

                    // Dismissing the notification launches NoneActivity through a task stack built
                    // from its declared parent activities.
                    Intent intentDelete = new Intent(mContext, NoneActivity.class);
                    TaskStackBuilder stackBuilderD = TaskStackBuilder.create(mContext);
                    stackBuilderD.addParentStack(NoneActivity.class);
                    stackBuilderD.addNextIntent(intentDelete);
                    PendingIntent resultPendingIntentD =
                            stackBuilderD.getPendingIntent(
                                    0,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                    notification.deleteIntent = resultPendingIntentD;




                    notification.icon = R.drawable.icon_2017_66;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;


                    // Id 1 replaces any earlier notification with that id from this app, including
                    // the one from VolumeBroadcast.
                    mNotificationManager.notify(1, notification);
                }



            }

            // call finished, start fresh for the next one
            isRinging = false;
            isReceived = false;
        }
    }
}

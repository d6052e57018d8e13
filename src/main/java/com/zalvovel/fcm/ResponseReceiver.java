/*
 * Turns a broadcast with action ACTION_RESP into a high-importance notification whose body is the
 * "notificationMessage" extra. The "View" and "Close" buttons are broadcast PendingIntents to
 * ActionReceiver, each carrying an "action" extra. "View" also carries the nested "intent_key"
 * bundle. On Android O and later the channel is created before the notification is built. The
 * notification is always posted with id 1.
 */
package com.zalvovel.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalvovel.qural.R;
import com.zalvovel.qural.SplashScreenActivity;

public class ResponseReceiver extends BroadcastReceiver {
    public static final String ACTION_RESP = "com.zalvovel.fcm.ActionReceiver";

    @Override
    public void onReceive(Context mContext, Intent intent) {

        // Explicit broadcasts may have no action, so the null check stops equals from being called
        // on null.
        if (intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_RESP)) {
                Log.e("ResponseReceiver", "onReceive = " + ACTION_RESP);
                Bundle extras = intent.getExtras();

                // getString returns null when the key is absent, and the notification is then
                // shown without content text.
                String notificationMessage = extras.getString("notificationMessage");

                Intent notify = new Intent(mContext, SplashScreenActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context such as a
                // receiver. CLEAR_TOP reuses an existing SplashScreenActivity instead of stacking
                // a second one.
                notify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                // The value "Notifications" travels inside a nested bundle under "intent_key". The
                // same bundle is attached to the View button intent.
                bundle.putString("intent_key", "Notifications");
                notify.putExtra("intent_key", bundle);

                PendingIntent intent1 = PendingIntent.getActivity(mContext, 0, notify, PendingIntent.FLAG_ONE_SHOT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent buttonIntent = new Intent(mContext, ActionReceiver.class);
                buttonIntent.putExtra("action", "viewNotification");
                buttonIntent.putExtra("intent_key", bundle);
                Intent buttonIntent1 = new Intent(mContext, ActionReceiver.class);
                buttonIntent1.putExtra("action", "closeNotification");

                // The View and Close PendingIntents use request codes 0 and 1. Intents that differ
                // only in extras count as equal when PendingIntents are matched, so a shared code
                // would make both buttons send the same intent. FLAG_UPDATE_CURRENT writes the new
                // extras into any matching PendingIntent that already exists.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent piDismiss = PendingIntent.getBroadcast(mContext, 1, buttonIntent1, PendingIntent.FLAG_UPDATE_CURRENT);

                // Notification channels exist only from API 26. Creating a channel with an id that
                // already exists does not reset its importance or lights.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_NAME = mContext.getResources().getString(R.string.default_notification_channel_id);
                    String CHANNEL_DESCRIPTION = mContext.getResources().getString(R.string.channel_description);
                    String PACKAGE_NAME = "com.zalvovel.qural";
                    String CHANNEL_ID=PACKAGE_NAME+".ANDROID";

                        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.setDescription(CHANNEL_DESCRIPTION);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        // Entries alternate between wait and vibrate durations in milliseconds,
                        // starting with a 100 ms wait.
                        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                        notificationChannel.setShowBadge(false);
                        notificationManager.createNotificationChannel(notificationChannel);
                }


                // This literal is the same "com.zalvovel.qural.ANDROID" that CHANNEL_ID builds
                // above.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, "com.zalvovel.qural.ANDROID")
                        .setSmallIcon(R.drawable.app_icon_transparent)
                        .setContentTitle(mContext.getResources().getString(R.string.application_name))
                        .addAction(R.drawable.ic_view, "View",pendingIntent)
                        .addAction(R.drawable.ic_cancel, "Close",piDismiss)
                        .setContentText(notificationMessage);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addParentStack(SplashScreenActivity.class);
                stackBuilder.addNextIntent(buttonIntent);
                // Tapping the notification body sends the same broadcast as the View button.
                notificationBuilder.setContentIntent(pendingIntent);

                notificationBuilder.setSound(defaultSoundUri);
                if (notificationManager != null) {
                    // Because the id is always 1, each new message replaces the notification that
                    // is currently shown instead of adding another one.
                    notificationManager.notify(1, notificationBuilder.build());
                }
            }
        }
    }
}

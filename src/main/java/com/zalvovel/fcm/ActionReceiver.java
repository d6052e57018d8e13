package com.zalvovel.fcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalvovel.qural.SplashScreenActivity;

/**
 * Handles the View and Close buttons of the notifications posted by ResponseReceiver and
 * IntentServiceForNotificationKotlin. Both remove the notification; View also opens the app
 * through the splash screen with the notification's extras (appointmentID, userId, fromUser, or a
 * plain push's intent_key bundle, which MainActivity turns into the notification list).
 */
public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pre-O appointment notifications use id 0, all others id 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && intent.hasExtra("appointmentID")) {
            notificationManager.cancel(0);
        } else {
            notificationManager.cancel(1);
        }

        if ("viewNotification".equals(intent.getStringExtra("action"))) {
            Intent open = new Intent(context, SplashScreenActivity.class);
            open.putExtras(intent);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(open);
        }
    }
}

package com.zalvovel.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the app's pushes: an appointment push (one with an appointmentID) goes to
 * IntentServiceForNotificationKotlin, any other message to ResponseReceiver, each with the push's
 * data as extras.
 */
public class PushReceiverService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        boolean appointment = data.containsKey("appointmentID");
        Intent intent = appointment ? new Intent(this, IntentServiceForNotificationKotlin.class)
                : new Intent(ResponseReceiver.ACTION_RESP).setPackage(getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        if (appointment) {
            startService(intent);
        } else {
            sendBroadcast(intent);
        }
    }
}

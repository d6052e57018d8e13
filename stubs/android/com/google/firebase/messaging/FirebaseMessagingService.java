// Stand-in for Firebase Cloud Messaging's push service (com.google.firebase:firebase-messaging).
// The served one (20.0.1, the oldest served) does not load with the build's libraries: its
// FirebaseMessagingService needs firebase-iid's internals and a configured Firebase project. This
// plain stand-in does what the push host does with a delivered push: the intent it starts the
// service with becomes a RemoteMessage handed to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for the UrbanAirship push SDK (not served by any registry here): a plain stand-in that
// lets the code run. No push is registered; the push manager keeps the device's tags and a channel
// id made once (both kept in the app's preferences).
package com.urbanairship;

import android.annotation.SuppressLint;
import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship instance;

    private final PushManager pushManager;
    private final Inbox inbox = new Inbox();

    private UAirship(Context context) {
        pushManager = new PushManager(context);
    }

    public static synchronized UAirship shared() {
        if (instance == null) {
            instance = new UAirship(getApplicationContext());
        }
        return instance;
    }

    /** The running application, which the app never hands to the SDK itself. */
    @SuppressLint("PrivateApi")
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application is running", e);
        }
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public Inbox getInbox() {
        return inbox;
    }

    /** The message center inbox. No messages reach this stand-in, so there is no inbox screen. */
    public static class Inbox {
        public void startInboxActivity() {
        }
    }
}

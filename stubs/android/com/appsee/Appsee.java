// Stand-in for the Appsee analytics SDK (not served by any registry here): a plain stand-in that
// lets the code run. Sessions, screens and events are only written to the log.
package com.appsee;

import android.util.Log;

import java.util.Map;

public final class Appsee {

    private static final String TAG = "Appsee";

    private Appsee() {
    }

    public static void start(String apiKey) {
        Log.d(TAG, "start");
    }

    public static void startScreen(String screenName) {
        Log.d(TAG, "screen " + screenName);
    }

    public static void addEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public static void addEvent(String eventName, Map<String, Object> properties) {
        Log.d(TAG, "event " + eventName + " " + properties);
    }
}

// Stand-in for the Gimbal SDK facade com.ralrelix.android.Gimbal (beacon service start and push
// registration with the vendor's cloud, which can't be had here): it only logs the calls.
package com.ralrelix.android;

import android.util.Log;

public final class Gimbal {

    private static final String LOG_TAG = "Gimbal";

    private Gimbal() {
    }

    public static void start() {
        Log.i(LOG_TAG, "start");
    }

    public static void registerForPush(String senderId) {
        Log.i(LOG_TAG, "registerForPush " + senderId);
    }
}

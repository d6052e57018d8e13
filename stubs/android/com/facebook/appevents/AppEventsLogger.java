// Stand-in for the Facebook SDK's app-event analytics (com.facebook.appevents.AppEventsLogger): the
// served SDK needs a Facebook app id and the vendor's servers; this plain stand-in lets the code run
// and only writes the events to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d("AppEventsLogger", eventName);
    }
}

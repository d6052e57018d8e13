package com.ralrelix.proximity.core.platform.app.context;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The SDK's access to the host app. No init call reaches the SDK from the app, so the running
 * Application is taken from the process's ActivityThread.
 */
public final class AppContext {

    private AppContext() {
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception exc) {
            throw new IllegalStateException("No application in this process", exc);
        }
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return application().getSharedPreferences(name, mode);
    }
}

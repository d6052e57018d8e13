// Stand-in for the UrbanAirship push SDK's push manager (see com.urbanairship.UAirship): keeps the
// notification switch, the device's tags and a channel id made once, in the app's preferences.
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private static final String CHANNEL_ID = "channel_id";
    private static final String TAGS = "tags";
    private static final String NOTIFICATIONS_ENABLED = "user_notifications_enabled";

    private final SharedPreferences prefs;

    public PushManager(Context context) {
        prefs = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
        if (prefs.getString(CHANNEL_ID, null) == null) {
            prefs.edit().putString(CHANNEL_ID, UUID.randomUUID().toString()).apply();
        }
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean(NOTIFICATIONS_ENABLED, enabled).apply();
    }

    public String getChannelId() {
        return prefs.getString(CHANNEL_ID, null);
    }

    public Set<String> getTags() {
        return new HashSet<>(prefs.getStringSet(TAGS, new HashSet<String>()));
    }

    public void setTags(Set<String> tags) {
        prefs.edit().putStringSet(TAGS, new HashSet<>(tags)).apply();
    }
}

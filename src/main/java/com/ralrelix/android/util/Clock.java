package com.ralrelix.android.util;

/**
 * The time source the SDK ages its data by, in milliseconds since the epoch.
 */
public class Clock {

    public long now() {
        return System.currentTimeMillis();
    }
}

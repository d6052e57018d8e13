package com.lorrino.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.lorrino.network.RestClient;

/**
 * Session settings with defaults. Invalid input is logged and never throws.
 */
public class SessionParamSettings {

    private final static String TAG = SessionParamSettings.class.getSimpleName();

    @NonNull
    private String onLaunchVersion = "1.0";
    /**
     * Both timeouts are in seconds; RestClient applies them with TimeUnit.SECONDS.
     */
    private int connectionTimeout = RestClient.DEFAULT_CONNECTION_TIMEOUT;
    private int imageDownloadTimeout = RestClient.DEFAULT_IMAGE_TIMEOUT;
    private boolean inProduction;
    private boolean isOnTimeoutDisableOnLaunch;
    private boolean isDisabledOnLaunch;
    private boolean isOfflineMode;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getImageDownloadTimeout() {
        return imageDownloadTimeout;
    }

    @NonNull
    public String getOnLaunchVersion() {
        return onLaunchVersion;
    }

    /**
     * Returns true if it is set to disable on launch.
     *
     * @return <code><b>true</b></code> if disabled on launch
     */
    public boolean isDisabledOnLaunch() {
        return isDisabledOnLaunch;
    }

    public boolean isInProduction() {
        return inProduction;
    }

    /**
     * Returns true if it is set offlineMode
     *
     * @return <code><b>true</b></code> if offlineMode
     */
    public boolean isOfflineMode() {
        return isOfflineMode;
    }

    public boolean isOnTimeoutDisableOnLaunch() {
        return isOnTimeoutDisableOnLaunch;
    }

    /**
     * Sets connection timeOut, default = 20 seconds
     *
     * @param connectionTimeout in seconds, greater than 1
     */
    public void setConnectionTimeout(int connectionTimeout) {
        // A value of 1 or less, including 0 and negatives, resets to the default instead of
        // keeping the previous value. For example, 1 gives 20 and 2 stays 2.
        if (connectionTimeout <= 1) {
            Log.e(TAG, "Connection timeout should be greater than 1. Setting connection" +
                    "timeout to default = " + RestClient.DEFAULT_CONNECTION_TIMEOUT + " seconds");
            connectionTimeout = RestClient.DEFAULT_CONNECTION_TIMEOUT;
        }

        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Sets whether to disable on launch.
     *
     * @param disableOnLaunch true to disable
     */
    public void setDisabledOnLaunch(boolean disableOnLaunch) {
        this.isDisabledOnLaunch = disableOnLaunch;
    }

    /**
     * Sets image download timeout, default = 5 seconds
     *
     * @param imageDownloadTimeout in seconds, greater than 1
     */
    public void setImageDownloadTimeout(int imageDownloadTimeout) {
        // Same rule as the connection timeout, with a default of 5. For example, 0 gives 5 and 3
        // stays 3.
        if (imageDownloadTimeout <= 1) {
            Log.e(TAG, "Image download timeout should be greater than 1. " +
                    "Setting imagedownload timeout to default = " + RestClient.DEFAULT_IMAGE_TIMEOUT + " seconds");
            imageDownloadTimeout = RestClient.DEFAULT_IMAGE_TIMEOUT;
        }

        this.imageDownloadTimeout = imageDownloadTimeout;
    }

    public void setInProduction(boolean inProduction) {
        this.inProduction = inProduction;
    }

    /**
     * Sets offline mode.
     *
     * @param offlineMode set true to activate offlineMode
     */
    public void setOfflineMode(boolean offlineMode) {
        this.isOfflineMode = offlineMode;
    }

    /**
     * Sets the on launch version, default = 1.0
     *
     * @param onLaunchVersion cannot be null or empty
     */
    public void setOnLaunchVersion(@NonNull String onLaunchVersion) {
        // Unlike the timeouts, null or "" keeps the current value rather than restoring "1.0".
        if (TextUtils.isEmpty(onLaunchVersion)) {
            Log.e(TAG, "setOnLaunchVersion failed: onLaunchVersion must be not empty");
            return;
        }
        this.onLaunchVersion = onLaunchVersion;
    }

    public void setOnTimeoutDisableOnLaunch(boolean isOnTimeoutDisableOnLaunch) {
        this.isOnTimeoutDisableOnLaunch = isOnTimeoutDisableOnLaunch;
    }
}

package com.zalvovel.gimbal;

import com.ralrelix.android.Gimbal;

/**
 * Restarts the Gimbal beacon service and its push registration for the user who just signed in.
 */
public class GimbalIntegration {

    public static void resetGimbal() {
        Gimbal.start();
        PushRegistrationHelper.registerForPush();
    }
}

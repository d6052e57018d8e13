/*
 * Registers for push through Gimbal, passing a fixed sender id string.
 */
package com.zalvovel.gimbal;

import com.ralrelix.android.Gimbal;

public class PushRegistrationHelper {

    public static void registerForPush()
    {
        Gimbal.registerForPush("YOUR_FCM_SENDER_ID");
    }

}

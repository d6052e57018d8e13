/*
 * Shared static values used across the app: intent and broadcast key names, preference file names
 * and the key names stored inside them, a server date format, and account values for an external
 * service. Most are key names rather than data. Some fields are final; others are plain statics
 * that any class can reassign.
 */
package com.zalvovel.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

    /**
     * These five are final, so their key names cannot change at run time.
     */
    public final static String ACCESS_TOKEN = "accessToken";
    public final static String REFRESH_VIEW = "refreshViews";
    public final static String REFRESH_VIEW_FROM_MAIN_ACTIVITY = "refreshViewFromMainActivity";
    public final static String FILE_LOCATION = "qural_file_location";
    public final static String NOTIFICATION_FRAGMENT = "Notifications";

    /**
     * Formats and parses day-level dates as a four-digit year, two-digit month and two-digit day
     * joined by hyphens. It is one shared mutable instance, so every caller sees the same
     * settings.
     */
    public static SimpleDateFormat serverFormat_DATE = new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault() );
    /**
     * Not final, unlike the keys above, so code elsewhere can reassign these at run time.
     */
    public static String APP_FOLDER_NAME = "QURAL_FILES";
    public static String APP_PREFERENCE_NAME = "Qural_App";

    // thyro care credentials
    public static String THYRO_CARE_USER_NAME = "5550100000";
    public static String THYRO_CARE_PASSWORD = "YOUR_THYROCARE_PASSWORD";
    public static String THYRO_CARE_PORTAL = "portalorders";
    public static String THYRO_CARE_USER_TYPE = "DSA";
    // thyro care DSA credentials
    public static String THYRO_CARE_DSA_CODE = "5550100000";
    public static String THYRO_CARE_DSA_PW = "YOUR_THYROCARE_DSA_PASSWORD";
    //thyro care user details prefernce
    public static String THYROCARE_PREFERENCE_NAME = "thyro_care_preferences";
    public static String THYRO_CARE_API_KEY = "thyro_care_api";
    public static String THYRO_CARE_VER_KEY = "thyro_care_ver_key";
    public static String THYRO_CARE_UID = "thyro_care_uid";
    public static String THYRO_CARE_NAME = "thyro_care_name";
    public static String THYRO_CARE_EMAIL = "thyro_care_email";
    public static String THYRO_CARE_RES_ID = "thyro_care_res_id";
    public static String THYRO_CARE_EXISTS = "thyro_care_user_exists";
    public static String THYRO_CARE_MOBILE = "thyro_care_mobile";
    public static String THYRO_CARE_LOYALITY_DISCOUNT = "thyro_care_loyality_discount";
    public static String THYRO_CARE_RESULT_USER_TYPE = "thyro_care_user_type";


    /**
     * Mutable and not final, so its content is whatever code elsewhere last assigned. It is stored
     * under the key named below.
     */
    public static String DEVICE_TOKEN = "";
    public static String DEVICE_TOKEN_KEY = "devicetoken";

    public static final String REMINDER_KEY = "reminderSecondaryKey";
    public static final String INTENT_KEY = "intent_key";


    /**
     * A third preference store name, distinct from APP_PREFERENCE_NAME and
     * THYROCARE_PREFERENCE_NAME.
     */
    public static final String SHARED_PREF = "qural_app_firebase";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";


}

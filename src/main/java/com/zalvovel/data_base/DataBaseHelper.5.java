package com.zalvovel.data_base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.zalvovel.activity.NotificationReceiverActivity;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.dao.ReminderObject;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DataBaseHelper {
    public static String DB_PATH = "data/data/com.zalvovel.qural/databases/";
    public static String DATABASE_NAME = "ZALVOVEL_QURAL_APP_DB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which needs a matching branch.
     */
    private static int DATABASE_VERSION = 3;
    public static String TABLE_APPLICATION_USER = "Application_User";
    public static String TABLE_SET_REMINDER = "Set_Reminder";

    private static final String CREATE_TABLE_POSITIVE_PERCENTILE = "CREATE TABLE IF NOT EXISTS " + TABLE_POSITIVE_PERCENTILE + "(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,ZScore TEXT,PercentileValue TEXT)";

    private static final String CREATE_TABLE_NEGATIVE_PERCENTILE = "CREATE TABLE IF NOT EXISTS " + TABLE_NEGATIVE_PERCENTILE + "(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,ZScore TEXT,PercentileValue TEXT)";

    private static final String CREATE_TABLE_GIMBAL = "CREATE TABLE IF NOT EXISTS " + TABLE_GIMBAL + "(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,Title TEXT,MessageBody TEXT,Date TEXT)";

    private final Context context;
    private SQLiteDatabase db;
    private String TAG = DataBaseHelper.class.getSimpleName();


    // ################################################### Set Reminder ######################################################################################

    public void saveRemindersToDB(ArrayList<ReminderObject> reminderObjects) {

        // If no user is returned, each reminder fails inside the try at QuralUserID. That failure
        // is logged, and its alarm is still attempted.
        ApplicationUser appUser = getAppUser();

        for (ReminderObject obj : reminderObjects) {

            try {
                ContentValues cv = new ContentValues();
                cv.put("QuralUserID", appUser.QuralUserID);
                cv.put("ReminderUserName", obj.ReminderUserName);
                cv.put("ReminderPrimaryID", obj.ReminderPrimaryID);
                cv.put("ReminderSecondaryID", obj.ReminderSecondaryID);
                cv.put("DrugName", obj.DrugName);
                cv.put("DrugType", obj.DrugType);
                cv.put("Frequency", obj.Frequency);
                cv.put("FrequencyPeriod", obj.FrequencyPeriod);
                cv.put("TimeSlot", obj.TimeSlot);
                cv.put("TimeSlotTime", obj.TimeSlotTime);
                cv.put("DosageQuantity", obj.DosageQuantity);
                // Drop and Spray units are stored as fixed volume labels. Every other unit is
                // stored unchanged. A null unit throws here, so the write is skipped for that
                // reminder.
                cv.put("DosageQuantityMeasureUnits", (obj.DosageQuantityMeasureUnits.equalsIgnoreCase("Drop") ? "1( 0.05 ml)" : obj.DosageQuantityMeasureUnits.equalsIgnoreCase("Spray") ? "1( 0.1 ml)" : obj.DosageQuantityMeasureUnits));
                cv.put("StockQuantity", obj.StockQuantity);
                cv.put("StockQuantityMeasureUnits", obj.StockQuantityMeasureUnits);
                cv.put("StartDate", obj.StartDate);
                cv.put("EndDate", (obj.EndDate.equalsIgnoreCase("End date") ? obj.StartDate : obj.EndDate));// ------------------ Here we are passing the same date as the start date if user has not specified the end date. -----------------//
                cv.put("ReminderSnoozeCount", obj.ReminderSnoozeCount);
                cv.put("WeekDaySelected", obj.WeekDaySelected);

                // Acts as an upsert keyed on ReminderSecondaryID. The row is updated when it
                // exists, and inserted only when zero rows matched.
                int updatedRows = db.update(DataBaseHelper.TABLE_SET_REMINDER, cv, "ReminderSecondaryID = ?", new String[]{String.valueOf(obj.ReminderSecondaryID)});
                if (updatedRows == 0) {
                    Log.i(TAG, "---------------Insert  ----------: " + obj.ReminderSecondaryID);
                    db.insert(TABLE_SET_REMINDER, null, cv);
                }
            } catch (Exception e) {
                Log.i(TAG, "---------------Insert User " + "Exception" + "----------: " + e.getMessage());
            }

            // The alarm is still scheduled even if the write above threw. Below KitKat, rows are
            // saved but no alarm is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                setReminders(obj);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setReminders(ReminderObject obj) {

        // The request code comes from the clock cast to int. Each call therefore builds its own
        // PendingIntent, and cancel only matches one with this same code.
        int ALARM_ID = (int) System.currentTimeMillis();
        Log.i(TAG, "reminderObjects.StartDate = " + obj.StartDate);
        // The result must fit the pattern used below: StartDate as "EEE, MMM dd, yyyy" and
        // TimeSlotTime as "hh:mm aaa". Upper-casing lets a lowercase am or pm parse.
        String dateValue = obj.StartDate + " | " + obj.TimeSlotTime.toUpperCase();
        Log.e(TAG, "reminderDateTime = " + dateValue);

        Intent notificationIntent = new Intent(context, NotificationReceiverActivity.class);
        notificationIntent.putExtra("reminderSecondaryKey", obj.ReminderSecondaryID);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), ALARM_ID, notificationIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        assert alarmManager != null;
        alarmManager.cancel(pendingIntent);

        // Day and month names are read in the device locale, so stored dates must use that locale.
        DateFormat formatter = new SimpleDateFormat("EEE, MMM dd, yyyy | hh:mm aaa", Locale.getDefault());
        try {
            Date date = formatter.parse(dateValue);
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String newFormat = sdf.format(date);

            // The input has minute precision, so this round trip yields the same instant as date.
            Date mDate = sdf.parse(newFormat);
            long reminderInLong = mDate.getTime();
            Log.i(TAG, "date " + reminderInLong + " ====== ");

            // A reminder whose time has already passed is removed instead of scheduled
            if (reminderInLong < System.currentTimeMillis()) {
                Log.i(TAG, "alarm reminderInLong > System.currentTimeMillis(): ");
                // Past reminders are deleted by secondary ID and get no alarm.
                deleteReminderWithSecondaryID(TABLE_SET_REMINDER, obj.ReminderSecondaryID);
            } else
                alarmManager.set(AlarmManager.RTC_WAKEUP, reminderInLong, pendingIntent);

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i(TAG, "alarm ParseException alarm not set  : " + e);
        }

    }

    // ################################################### Bar Code Print ######################################################################################

    public void upDateBarCodePath(String columnName, String path, String QuralUserID) {
        // Only the path and user ID are bound. The column name goes into the SQL as given, so it
        // must name an existing Application_User column.
        String sql = "UPDATE " + TABLE_APPLICATION_USER + " SET " + columnName + " = ? WHERE QuralUserID = ?";
        db.execSQL(sql, new Object[]{path, QuralUserID});
    }

    public void upDateRow(String tableName, String tableColumn, ContentValues values, String identifier) {
        // Only the identifier is bound. The table and column names are inserted as given.
        db.update(tableName, values, tableColumn + "=?", new String[]{identifier});
    }


    class DatabaseHelper extends SQLiteOpenHelper {

        private Context context;

        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        private boolean checkDataBase() {
            boolean checkDataBaseBoolean = false;
            try {
                File dbfile = new File(DB_PATH + DATABASE_NAME);
                checkDataBaseBoolean = dbfile.exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return checkDataBaseBoolean;
        }

        /**
         * Statements run in order inside one try. A failure stops the remaining CREATEs and is
         * only logged.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                Log.i(TAG, "onCreate");
                db.execSQL(CREATE_TABLE_APPLICATION_USER);
                db.execSQL(CREATE_TABLE_SET_REMINDER);
                db.execSQL(CREATE_TABLE_USER_BMI);
                db.execSQL(CREATE_TABLE_USER_BMR);
                db.execSQL(CREATE_TABLE_USER_IDEAL_WEIGHT);
                db.execSQL(CREATE_TABLE_POSITIVE_PERCENTILE);
                db.execSQL(CREATE_TABLE_NEGATIVE_PERCENTILE);
                db.execSQL(CREATE_TABLE_GIMBAL);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onCreate Exception " + e);
            }
        }

        /**
         * Every CREATE uses IF NOT EXISTS, so overlapping branches are harmless. Going from 1 to 3
         * runs the first and third branches. Going from 2 to 3 runs only the third.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Log.i(TAG, "onUpgrade");
                if (oldVersion == 1) {
                    Log.i(TAG, "onUpgrade case 1");
                    db.execSQL(CREATE_TABLE_USER_BMI);
                    db.execSQL(CREATE_TABLE_USER_BMR);
                    db.execSQL(CREATE_TABLE_USER_IDEAL_WEIGHT);
                    db.execSQL(CREATE_TABLE_POSITIVE_PERCENTILE);
                    db.execSQL(CREATE_TABLE_NEGATIVE_PERCENTILE);
                }
                if (newVersion == 2) {
                    Log.i(TAG, "onUpgrade case 2");
                    db.execSQL(CREATE_TABLE_USER_BMI);
                    db.execSQL(CREATE_TABLE_USER_BMR);
                    db.execSQL(CREATE_TABLE_USER_IDEAL_WEIGHT);
                    db.execSQL(CREATE_TABLE_POSITIVE_PERCENTILE);
                    db.execSQL(CREATE_TABLE_NEGATIVE_PERCENTILE);
                }

                if (newVersion == 3) {
                    Log.i(TAG, "onUpgrade case 3");
                    db.execSQL(CREATE_TABLE_GIMBAL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onUpgrade Exception " + e);
            }
        }
    }

}

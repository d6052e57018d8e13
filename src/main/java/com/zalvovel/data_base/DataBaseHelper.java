/*
 * Stores and reads one signed-in user's data in a local SQLite database. The data covers a single
 * profile row, medicine reminders split into one row per time slot, dated BMI, BMR and
 * ideal-weight results, two fixed z-score-to-percentile tables and received Gimbal notifications.
 * The inner SQLiteOpenHelper subclass creates or upgrades the tables. open() stores the resulting
 * connection in the shared db field that the query and write methods use, so open() has to run
 * first, and again after isDBDeleted() closes it. Saving reminders writes or updates each slot
 * row, then schedules an AlarmManager alarm for it, or deletes the row when its time has passed.
 */
package com.zalvovel.data_base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.util.Log;
import com.zalvovel.activity.NotificationReceiverActivity;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.dao.BMI;
import com.zalvovel.dao.BMR;
import com.zalvovel.dao.IdealWeight;
import com.zalvovel.dao.ReminderObject;
import com.zalvovel.gimbal.GimbalInsertModel;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Wraps the SQLiteDatabase held in db. Every query method uses that field, so open() must run
 * first. Most lookups return an empty string or an object with unset fields when no row matches,
 * rather than null.
 */
public class DataBaseHelper {

	/**
	 * Log tag for this class. The inner open helper also logs under this tag from onCreate and
	 * onUpgrade.
	 */
	private String TAG = DataBaseHelper.class.getSimpleName();
	/**
	 * Kept for three uses: building the open helper, reaching the default shared preferences in
	 * saveNegativePercentileValues, and creating the alarm intent and AlarmManager in
	 * setReminders.
	 */
	private final Context context;
	/**
	 * Created once in the constructor and reused by every open() call, so reopening after
	 * isDBDeleted() goes through the same helper instance.
	 */
	private DatabaseHelper dataHelper;
	/**
	 * Null until open() succeeds. Methods without their own catch, such as getAppUser,
	 * getAllReminders or deleteRow, throw a NullPointerException if called before that. Wrapped
	 * ones like isExists or InsertUpdateUser only log it.
	 */
	private SQLiteDatabase db;
	/**
	 * Read only by checkDataBase. SQLiteOpenHelper finds its file by DATABASE_NAME through the
	 * Context, so this path affects only the existence test in open().
	 */
	public static String DB_PATH="data/data/com.zalvovel.qural/databases/";
	
	//DataBase Version
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which needs a matching branch.
	 */
	private static int DATABASE_VERSION = 3;
	/**
	 * Passed to SQLiteOpenHelper as the file name and appended to DB_PATH for the existence test.
	 * Changing it makes the helper create a new, empty database with fresh tables on the next
	 * open().
	 */
	public static String DATABASE_NAME = "ZALVOVEL_QURAL_APP_DB";
	
	//Tables
	public static String TABLE_APPLICATION_USER = "Application_User";
	/**
	 * Table names are joined straight into SQL text. Several queries below also spell
	 * Set_Reminder, User_BMI and the two percentile tables as literals, so renaming a table means
	 * changing those strings as well as these fields.
	 */
	public static String TABLE_SET_REMINDER = "Set_Reminder";
	public static String TABLE_USER_BMI = "User_BMI";
	public static String TABLE_USER_BMR = "User_BMR";
	public static String TABLE_USER_BFC = "User_BFC";
	public static String TABLE_USER_IDEAL_WEIGHT = "User_Ideal_Weight";
	public static String TABLE_POSITIVE_PERCENTILE = "Positive_Percentile";
	public static String TABLE_NEGATIVE_PERCENTILE = "Negative_Percentile";
	/**
	 * Created by onCreate on a fresh install and by the version 3 branch of onUpgrade on an
	 * existing one.
	 */
	public static String TABLE_GIMBAL = "Table_Gimbal";
	public static String TABLE_USER_CALORIE = "User_Calorie";
	
	/**
	 * CREATE TABLE statements to create new Database
	 */
	//Application_User table
	private static final String CREATE_TABLE_APPLICATION_USER = "CREATE TABLE IF NOT EXISTS "+TABLE_APPLICATION_USER+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"QuralUserID TEXT," +
			"FirstName TEXT," +
			"LastName TEXT," +
			"SurName TEXT," +
			"UserName TEXT," +
			"Email TEXT," +
			"PhoneNumber TEXT," +
			"Password TEXT," +
			"RoleCode TEXT," +
			"PhotoPath TEXT," +
			"RegisteredDate TEXT," +
			"Status TEXT," +
			"Latitude TEXT," +
			"Longitude TEXT," +
			"LanguageCode TEXT," +
			"Address TEXT," +
			"CountryName TEXT," +
			"CountryCode TEXT," +
			"Area TEXT," +
			"City TEXT," +
			"BarCodePath TEXT," +
			"State TEXT," +
			"PinCode TEXT)";
	
	//Set_Reminder table
	private static final String CREATE_TABLE_SET_REMINDER = "CREATE TABLE IF NOT EXISTS "+TABLE_SET_REMINDER+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"QuralUserID TEXT," +
			"ReminderUserName TEXT," +
			"ReminderPrimaryID TEXT," +
			"ReminderSecondaryID TEXT," +
			"DrugName TEXT," +
			"DrugType TEXT," +
			"Frequency TEXT," +
			"FrequencyPeriod TEXT," +
			"TimeSlot TEXT," +
			"TimeSlotTime TEXT," +
			"DosageQuantity TEXT," +
			"DosageQuantityMeasureUnits TEXT," +
			"StockQuantity TEXT," +
			"StockQuantityMeasureUnits TEXT," +
			"StartDate TEXT," +
			"ReminderSnoozeCount TEXT," +
			"WeekDaySelected TEXT," +
			"EndDate TEXT)";
	
	/**
	 * StartDate is declared DATE, which SQLite maps to NUMERIC affinity. Text that reads as a
	 * number is stored as a number, and any other text stays text. saveBMIResultOfUser uses this
	 * column as its upsert key.
	 */
	private static final String CREATE_TABLE_USER_BMI = "CREATE TABLE IF NOT EXISTS "+TABLE_USER_BMI+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"BMIUserID TEXT," +
			"BMIPrimaryID TEXT," +
			"Age TEXT," +
			"Gender TEXT," +
			"Height TEXT," +
			"Weight TEXT," +
			"Units TEXT," +
			"UserBMI TEXT," +
			"StartDate DATE)";
	
	/**
	 * Same columns as User_BMI, with UserBMR in place of UserBMI. saveBMRResultOfUser keys its
	 * upsert on StartDate in the same way.
	 */
	private static final String CREATE_TABLE_USER_BMR = "CREATE TABLE IF NOT EXISTS "+TABLE_USER_BMR+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"BMRUserID TEXT," +
			"BMRPrimaryID TEXT," +
			"Age TEXT," +
			"Gender TEXT," +
			"Height TEXT," +
			"Weight TEXT," +
			"Units TEXT," +
			"UserBMR TEXT," +
			"StartDate DATE)";
	
	/**
	 * Carries both UserBMI and UserIdealWeight, but saveIdealWeightResultOfUser never writes
	 * UserBMI. Inserted rows leave it NULL, and updates leave it as it was.
	 */
	private static final String CREATE_TABLE_USER_IDEAL_WEIGHT = "CREATE TABLE IF NOT EXISTS "+TABLE_USER_IDEAL_WEIGHT+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"IdealWeightUserID TEXT," +
			"IdealWeightPrimaryID TEXT," +
			"Age TEXT," +
			"Gender TEXT," +
			"Height TEXT," +
			"Weight TEXT," +
			"Units TEXT," +
			"UserBMI TEXT," +
			"UserIdealWeight TEXT," +
			"StartDate DATE)";
	
	/**
	 * ZScore is TEXT, so each z-score is kept as the exact string bound at insert and compared as
	 * text. A lookup for "1.0" finds nothing, because only "1.00" is stored. Only _id is declared
	 * as a key.
	 */
	private static final String CREATE_TABLE_POSITIVE_PERCENTILE = "CREATE TABLE IF NOT EXISTS "+TABLE_POSITIVE_PERCENTILE+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"ZScore TEXT," +
			"PercentileValue TEXT)";
	
	/**
	 * Same layout as Positive_Percentile. ZScore strings here carry a leading minus, such as
	 * "-1.00", and getNegativePercentileValueBasedOnZScore must be given that exact text.
	 */
	private static final String CREATE_TABLE_NEGATIVE_PERCENTILE = "CREATE TABLE IF NOT EXISTS "+TABLE_NEGATIVE_PERCENTILE+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"ZScore TEXT," +
			"PercentileValue TEXT)";
	
	/**
	 * Holds received notification messages as three text columns. insertGimalNotificationIntoDB
	 * writes it, and gellAllGimbalNotifications reads every row.
	 */
	private static final String CREATE_TABLE_GIMBAL = "CREATE TABLE IF NOT EXISTS "+TABLE_GIMBAL+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"Title TEXT," +
			"MessageBody TEXT," +			
			"Date TEXT)";
	
	/**
	 * Only builds the open helper. No connection exists yet, so open() must be called before any
	 * query or write.
	 */
	public DataBaseHelper(Context ctx) 
	{
		this.context = ctx;
		
		// The helper records only the name and version here. No file is opened until open() asks
		// it for a database.
		dataHelper = new DatabaseHelper(context);
	}

	/**
	 * Removes every row whose ReminderSecondaryID matches, which is one time slot of a reminder.
	 * setReminders calls it for slots whose time has passed. A null id becomes the text "null"
	 * through String.valueOf and so does not match a NULL column.
	 */
	private void deleteReminderWithSecondaryID(String tableName, String secID) {
		db.delete(tableName, "ReminderSecondaryID= ?", new String[] { String.valueOf(secID) });
	}
	
	/**
	 * The whereClause is pasted after the table name unchanged, so it has to start with "where".
	 * Any values inside it must already be quoted and escaped by the caller, as the save methods
	 * do.
	 */
	private boolean isExists(String tableName, String whereClause)
	{
		return isExists(tableName, whereClause, null);
	}
	
	/**
	 * Returns true as soon as the query yields at least one row. Any exception, including a
	 * NullPointerException from an unopened db or an SQL syntax error, is logged and reported as
	 * false. The callers treat that as "no row" and answer with an insert.
	 */
	private boolean isExists(String tableName, String whereClause, String[] selectionArgs)
	{
		try
		{
			// Selects whole rows only to learn whether one exists. selectionArgs bind the ?
			// placeholders in whereClause, and null means the clause has none.
			Cursor cursor = db.rawQuery("Select * from "+tableName+" "+whereClause,selectionArgs);
			
			// moveToFirst is false on an empty result, so the cursor is closed and the method
			// falls through to false.
			if(cursor.moveToFirst())
			{
				cursor.close();
				return true;
			}
			cursor.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "DatabaseHelper isExists "+ex.getMessage());
		}
		return false;
	}
	
	/**
	 * Keeps a single application user: updates the stored row when the ID matches,
	 * otherwise clears the table and inserts the given user.
	 */
	public void InsertUpdateUser(ApplicationUser user)
	{
		// user is dereferenced here, before the try, so a null argument throws a
		// NullPointerException to the caller instead of being logged.
		Log.i(TAG, "---------------Insert User ----------: "+user.Email);
		try
		{
			// Every profile column except _id is filled. A null field is stored as SQL NULL.
			ContentValues values = new ContentValues();
			values.put("QuralUserID", user.QuralUserID);
			values.put("FirstName", user.FirstName);
			values.put("LastName", user.LastName);
			values.put("SurName", user.SurName);
			values.put("UserName", user.UserName);
			values.put("Email", user.Email);
			values.put("Password", user.Password);
			values.put("LanguageCode", user.LanguageCode);
			values.put("PhoneNumber", user.PhoneNumber);
			values.put("RoleCode", user.RoleCode);
			values.put("PhotoPath", user.PhotoPath);
			values.put("Address", user.Address);
			values.put("Area", user.Area);
			values.put("City", user.City);
			values.put("State", user.State);
			values.put("PinCode", user.PinCode);
			values.put("Latitude", user.Latitude);
			values.put("Longitude", user.Longitude);
			values.put("CountryName", user.CountryName);
			values.put("CountryCode", user.CountryCode);			
			values.put("RegisteredDate", user.RegisteredDate);
			values.put("Status", user.Status);
			values.put("BarCodePath", user.BarCodePath);
	        
			// Looks for a row with this user's ID. A null QuralUserID becomes the text "null",
			// which matches no row, so the else branch runs.
			if(isExists(TABLE_APPLICATION_USER, "where QuralUserID = ?", new String[] { String.valueOf(user.QuralUserID) }))
			{
				// Rewrites every column of each row holding this ID with the new values.
				db.update(TABLE_APPLICATION_USER, values, "QuralUserID = ?", new String[] { String.valueOf(user.QuralUserID) });
			}
			else
			{
				Log.i(TAG, "---------------Insert  ----------: "+user.Email);
				// Emptying the table before the insert keeps a single profile row. Signing in
				// under a different ID therefore replaces the previous user. Reminder rows saved
				// under the old ID stay in Set_Reminder and drop out of getAllReminders, which
				// filters by the current ID.
				db.execSQL("delete from "+TABLE_APPLICATION_USER);
				db.insert(TABLE_APPLICATION_USER, null, values);
			}
		}
		catch(Exception ex)
		{
			// Failures are logged with their message only, so the caller cannot tell whether the
			// profile was stored.
			Log.i(TAG, "---------------Insert User Exception----------: "+ex.getMessage());			
		}
	}
	
	
	/**
	 * Deletes all rows that share this ReminderPrimaryID, that is, every time slot of the
	 * reminder. Alarms already scheduled by setReminders are not cancelled here.
	 */
	public void deleteReminder(String tableName, String reminderID)
	{
		db.delete(tableName, "ReminderPrimaryID= ?", new String[] { String.valueOf(reminderID) });
	}
	
	/**
	 * Generic delete by one column. Table and column names go into the SQL text as given, and only
	 * the value is bound.
	 */
	public void deleteRow(String tableName, String columnName, String value)
	{
		db.delete(tableName, columnName + "= ?", new String[] { String.valueOf(value) });
	}
	
	/**
	 * Returns a live cursor over every notification row, positioned before the first row. The
	 * caller owns it and has to close it. Null comes back only if the query throws.
	 */
	public Cursor gellAllGimbalNotifications()
	{
		try
		{
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_GIMBAL, null);
			return cursor;			
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the distinct reminder times of the given reminder, sorted and separated by spaces.
	 */
	public String gerReminderTimings(String id) {
		StringBuilder timeString = new StringBuilder();
		Cursor cursor;
		try {
			// DISTINCT removes exact duplicate strings, so two slots at the same time count once.
			// The same time written with a different letter case for AM or PM counts as a separate
			// value.
			cursor = db.rawQuery("SELECT DISTINCT TimeSlotTime from Set_Reminder where ReminderPrimaryID = ?", new String[] { String.valueOf(id) });
			 
			
		   // Twelve-hour clock with an AM or PM marker, read and written in the device locale.
		   // Stored times must use that locale's marker text to parse.
		   SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aaa",Locale.getDefault());
		   
		   if(cursor!=null)
		   {
			   if(cursor.moveToFirst())
			   {
				   // Sized for every row. Slots whose text fails to parse stay null and are cut
				   // off further down.
				   Date[] allDates = new Date[cursor.getCount()];
				   int count = 0;
				   do {
					   try {
						// A NULL TimeSlotTime reaches parse as null, which throws a
						// NullPointerException rather than a ParseException. That skips the inner
						// catch, and the outer catch returns an empty string.
						allDates[count] = formatter.parse(cursor.getString(cursor.getColumnIndex("TimeSlotTime")));
						// count advances only on a successful parse, so it ends as the number of
						// filled leading slots.
						count++;
					} catch (ParseException e) {
						e.printStackTrace();
					}
				   } while(cursor.moveToNext());
				   cursor.close();
				   // Trimming to count drops the trailing null slots, which Arrays.sort could not
				   // compare.
				   allDates = Arrays.copyOf(allDates, count);
				   // Only hours, minutes and the marker are parsed, so every Date falls on the
				   // same day and the sort orders them by time of day. For example, stored "09:00
				   // PM" and "08:00 AM" sort with 08:00 AM first.
				   Arrays.sort(allDates);
				   
				   for(Date d: allDates)
				   {
					   // Each time is followed by one space, so the example above yields "08:00 AM
					   // 09:00 PM " with a trailing space. An id with no rows gives an empty
					   // string.
					   timeString.append(formatter.format(d)).append(" ");
				   }
				   Log.e("dates", "array = "+timeString.toString());
			   }	
		   }
		   
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the times already collected and returns an empty string, the
			// same value as for an id with no rows.
			return "";
		}
	    
	    return timeString.toString();
	}
	
	public ArrayList<ReminderObject> getAllReminders() {
		// Builds one ReminderObject per reminder, not per time slot, and keeps only those of the
		// current user.
		ArrayList<ReminderObject> allReminders = new ArrayList<ReminderObject>();
		ReminderObject reminderObject;
		// getAppUser returns an object with a null QuralUserID when no profile is stored. The
		// equalsIgnoreCase call below then throws a NullPointerException, which this method does
		// not catch.
		ApplicationUser appUser = getAppUser();
 		// GROUP BY ReminderPrimaryID returns one row per reminder. SQLite takes the ungrouped
 		// columns, such as ReminderSecondaryID, TimeSlot and TimeSlotTime, from one arbitrary row
 		// of the group. DATE() parses only ISO-style text. For StartDate in the "EEE, MMM dd,
 		// yyyy" form that setReminders reads, it gives NULL, and the order among such rows is then
 		// up to SQLite.
 		String selectQuery = "SELECT * from Set_Reminder GROUP BY ReminderPrimaryID ORDER BY DATE(StartDate) DESC";
        // No try here, so an unopened db or a bad query throws to the caller.
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) 
        {
	         if (cursor.moveToFirst()) 
	         {
		        	// Walks the grouped rows by index. Every object is built, but only those whose
		        	// QuralUserID matches the current user are kept.
		        	for(int i=0; i < cursor.getCount(); i++)
		        	{
		        		reminderObject = new ReminderObject();
		        		cursor.moveToPosition(i);
		        		
		        		reminderObject.ReminderUserName = cursor.getString(cursor.getColumnIndex("ReminderUserName"));
		        		reminderObject.ReminderPrimaryID = cursor.getString(cursor.getColumnIndex("ReminderPrimaryID"));
		        		reminderObject.ReminderSecondaryID = cursor.getString(cursor.getColumnIndex("ReminderSecondaryID"));
		        		reminderObject.DrugName = cursor.getString(cursor.getColumnIndex("DrugName"));
		        		reminderObject.DrugType = cursor.getString(cursor.getColumnIndex("DrugType"));
		        		reminderObject.Frequency = cursor.getString(cursor.getColumnIndex("Frequency"));
		        		reminderObject.FrequencyPeriod = cursor.getString(cursor.getColumnIndex("FrequencyPeriod"));
		        		reminderObject.TimeSlot = cursor.getString(cursor.getColumnIndex("TimeSlot"));
		        		reminderObject.TimeSlotTime = cursor.getString(cursor.getColumnIndex("TimeSlotTime"));
		        		reminderObject.DosageQuantity = cursor.getString(cursor.getColumnIndex("DosageQuantity"));
		        		reminderObject.DosageQuantityMeasureUnits = cursor.getString(cursor.getColumnIndex("DosageQuantityMeasureUnits"));
		        		reminderObject.StockQuantity = cursor.getString(cursor.getColumnIndex("StockQuantity"));
		        		reminderObject.StockQuantityMeasureUnits = cursor.getString(cursor.getColumnIndex("StockQuantityMeasureUnits"));		        		
		        		// StartDate and EndDate come back exactly as stored, in the text form
		        		// saveRemindersToDB wrote.
		        		reminderObject.StartDate = cursor.getString(cursor.getColumnIndex("StartDate"));
		        		reminderObject.EndDate = cursor.getString(cursor.getColumnIndex("EndDate"));
		        		reminderObject.ReminderSnoozeCount = cursor.getString(cursor.getColumnIndex("ReminderSnoozeCount"));
		        		reminderObject.WeekDaySelected = cursor.getString(cursor.getColumnIndex("WeekDaySelected"));
		        		
		        		// Read only for the filter below and not copied onto the ReminderObject,
		        		// so QuralUserID stays unset on the objects in this list.
		        		String tempID = cursor.getString(cursor.getColumnIndex("QuralUserID"));
		        		
		        		// only reminders of the current application user
		        		if(appUser.QuralUserID.equalsIgnoreCase(tempID))
		        		{
		        			allReminders.add(reminderObject);
		        		}
		        	}        	   
	         }
	         cursor.close();
        }
        
		// An empty list means no stored reminder matched the current user, or the table is empty.
		return allReminders;
	}
	
	public ApplicationUser getAppUser()
	{
		// Returned even when the table is empty, with every field unset. This method therefore
		// gives callers an object rather than null.
		ApplicationUser user = new ApplicationUser();
		String selectQuery = "SELECT * FROM "+TABLE_APPLICATION_USER;
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// getCount runs the query. With zero rows, the cursor is only closed.
		if (cursor != null && cursor.getCount()!=0)          
        {
			Log.i(TAG, "cursor count = "+cursor.getCount());
            // Every row is copied into the same object, so with more than one row the last one in
            // cursor order wins. InsertUpdateUser clears the table before each insert of a new ID.
            while (cursor.moveToNext())
            {
            	user.QuralUserID = cursor.getString(cursor.getColumnIndex("QuralUserID"));
            	user.FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            	user.LastName = cursor.getString(cursor.getColumnIndex("LastName"));
            	user.SurName = cursor.getString(cursor.getColumnIndex("SurName"));
            	user.UserName = cursor.getString(cursor.getColumnIndex("UserName"));
            	user.Email = cursor.getString(cursor.getColumnIndex("Email"));
            	user.Password = cursor.getString(cursor.getColumnIndex("Password"));
            	user.LanguageCode = cursor.getString(cursor.getColumnIndex("LanguageCode"));
            	user.PhoneNumber = cursor.getString(cursor.getColumnIndex("PhoneNumber"));
            	user.RoleCode = cursor.getString(cursor.getColumnIndex("RoleCode"));
            	user.PhotoPath = cursor.getString(cursor.getColumnIndex("PhotoPath"));
            	user.Address = cursor.getString(cursor.getColumnIndex("Address"));
            	user.Area = cursor.getString(cursor.getColumnIndex("Area"));
            	user.City = cursor.getString(cursor.getColumnIndex("City"));
            	user.State = cursor.getString(cursor.getColumnIndex("State"));
            	user.PinCode = cursor.getString(cursor.getColumnIndex("PinCode"));
            	user.Latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
            	user.Longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
            	user.CountryName = cursor.getString(cursor.getColumnIndex("CountryName"));
            	user.CountryCode = cursor.getString(cursor.getColumnIndex("CountryCode"));
            	user.RegisteredDate = cursor.getString(cursor.getColumnIndex("RegisteredDate"));
            	user.Status = cursor.getString(cursor.getColumnIndex("Status"));
            	user.BarCodePath = cursor.getString(cursor.getColumnIndex("BarCodePath"));
            }
            cursor.close();
        }
        else if (cursor != null)
        {
            cursor.close();
        }
		
		return user;
	}
	

    /**
     * Looks up the lower-tail value for a negative z. The argument must match the stored text
     * exactly. For instance, "-1.00" returns "0.1587", while "-1.0" or "-1" returns an empty
     * string.
     */
    public String getNegativePercentileValueBasedOnZScore(String ZScore) {
        String strPer = "";
        // single quotes are doubled so the value stays inside the SQL literal
        String query = "select PercentileValue from Negative_Percentile where ZScore = '"+String.valueOf(ZScore).replace("'", "''")+"'";
        // The escaped value sits inside the SQL literal, so no bind arguments are passed.
        Cursor cursor = db.rawQuery(query, null);
        // A fresh cursor sits before the first row, so isLast() is false whenever rows exist.
        // moveToNext() then lands on the first match. With no match the result stays "".
        if (cursor.getCount() != 0 && !cursor.isLast()) {
            cursor.moveToNext();
            // Column 0 is PercentileValue, the only column selected.
            strPer = cursor.getString(0);
        }
        // The cursor is closed on both paths before the value is returned.
        cursor.close();
        return strPer;
    }

    /**
     * Positive counterpart. "1.00" returns "0.8413", "0.5" returns an empty string because only
     * "0.50" is stored, and negative inputs find nothing in this table.
     */
    public String getPositivePercentileValueBasedOnZScore(String zScore) {

        String strPer = "";
        // String.valueOf turns a null argument into the text "null", which is then looked up as a
        // literal ZScore.
        String query = "select PercentileValue from Positive_Percentile where ZScore = '"+String.valueOf(zScore).replace("'", "''")+"'";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() != 0 && !cursor.isLast()) {
            cursor.moveToNext();
            strPer = cursor.getString(0);
        }
        cursor.close();
        return strPer;
    }

    /**
     * Reads one time slot by ReminderSecondaryID. setReminders puts the same ID into its alarm
     * intent under "reminderSecondaryKey", so a holder of that extra can load the slot here.
     */
    public ReminderObject getReminderDetailsBasedSecondaryKeyID(String aKeyID) {
        ReminderObject reminderObject = new ReminderObject();
        // Quotes in the id are doubled so it stays one SQL literal. A null id becomes the text
        // "null" and matches nothing.
        String Query = "SELECT * from Set_Reminder WHERE ReminderSecondaryID = '"+String.valueOf(aKeyID).replace("'", "''")+"'";
        Cursor cursor = db.rawQuery(Query, null);

        // Only the first matching row is read. With no match, the returned ReminderObject has
        // every field unset.
        if(cursor!=null)
        {
            if (cursor.moveToFirst()){
                reminderObject.ReminderUserName = cursor.getString(cursor.getColumnIndex("ReminderUserName"));
                reminderObject.ReminderPrimaryID = cursor.getString(cursor.getColumnIndex("ReminderPrimaryID"));
                reminderObject.ReminderSecondaryID = cursor.getString(cursor.getColumnIndex("ReminderSecondaryID"));
                reminderObject.DrugName = cursor.getString(cursor.getColumnIndex("DrugName"));
                reminderObject.DrugType = cursor.getString(cursor.getColumnIndex("DrugType"));
                reminderObject.Frequency = cursor.getString(cursor.getColumnIndex("Frequency"));
                reminderObject.FrequencyPeriod = cursor.getString(cursor.getColumnIndex("FrequencyPeriod"));
                reminderObject.TimeSlot= cursor.getString(cursor.getColumnIndex("TimeSlot"));
                reminderObject.TimeSlotTime = cursor.getString(cursor.getColumnIndex("TimeSlotTime"));
                reminderObject.DosageQuantity = cursor.getString(cursor.getColumnIndex("DosageQuantity"));
                reminderObject.DosageQuantityMeasureUnits = cursor.getString(cursor.getColumnIndex("DosageQuantityMeasureUnits"));
                reminderObject.StockQuantity = cursor.getString(cursor.getColumnIndex("StockQuantity"));
                reminderObject.StockQuantityMeasureUnits = cursor.getString(cursor.getColumnIndex("StockQuantityMeasureUnits"));
                reminderObject.StartDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                reminderObject.EndDate = cursor.getString(cursor.getColumnIndex("EndDate"));
                reminderObject.ReminderSnoozeCount = cursor.getString(cursor.getColumnIndex("ReminderSnoozeCount"));
                reminderObject.WeekDaySelected = cursor.getString(cursor.getColumnIndex("WeekDaySelected"));
                // Unlike getAllReminders, this copy includes QuralUserID.
                reminderObject.QuralUserID = cursor.getString(cursor.getColumnIndex("QuralUserID"));
            }
            cursor.close();
        }

        return reminderObject;
    }


    /**
     * Reads BMI rows of every BMIUserID; no user filter is applied.
     */
    public ArrayList<BMI> getUserBMI(){

        ArrayList<BMI> bmiList = new ArrayList<>();

        // GROUP BY yields one entry per distinct StartDate, even if several rows share a date.
        String queryStartDate = "SELECT * from User_BMI GROUP BY StartDate";
        // No ORDER BY follows the grouping, so the list order is whatever SQLite yields.
        Cursor aCursor = db.rawQuery(queryStartDate,null);

        if (aCursor != null)
        {
            if (aCursor.moveToFirst())
            {
                // moveToPosition(j) positions the cursor explicitly, so the earlier moveToFirst()
                // only serves as the non-empty check.
                for (int j = 0; j < aCursor.getCount(); j++)
                {
                    // A fresh BMI object per row, so list entries never share fields.
                    BMI aBMIDeatils = new BMI();
                    aCursor.moveToPosition(j);
                    aBMIDeatils.BMIUserID = aCursor.getString(aCursor.getColumnIndex("BMIUserID"));
                    aBMIDeatils.BMIPrimaryID = aCursor.getString(aCursor.getColumnIndex("BMIPrimaryID"));
                    aBMIDeatils.Age = aCursor.getString(aCursor.getColumnIndex("Age"));
                    aBMIDeatils.Gender = aCursor.getString(aCursor.getColumnIndex("Gender"));
                    aBMIDeatils.Height = aCursor.getString(aCursor.getColumnIndex("Height"));
                    aBMIDeatils.Weight = aCursor.getString(aCursor.getColumnIndex("Weight"));
                    aBMIDeatils.Units = aCursor.getString(aCursor.getColumnIndex("Units"));
                    aBMIDeatils.StartDate = aCursor.getString(aCursor.getColumnIndex("StartDate"));
                    aBMIDeatils.UserBMI = aCursor.getString(aCursor.getColumnIndex("UserBMI"));
                    bmiList.add(aBMIDeatils);
                }

            }
            aCursor.close();
        }

        return bmiList;
    }

    public ArrayList<String> getUserBMILatestFive()
    {
        // Holds UserBMI values only, in query order. A NULL UserBMI becomes a null element.
        ArrayList<String> BMI_array = new ArrayList<>();
        // Every row is returned, oldest first. date() yields NULL for text it cannot parse as a
        // date, and those rows sort ahead of all others.
        String queryStartDate = "Select UserBMI,StartDate from User_BMI ORDER BY date(StartDate) ASC";

        Cursor cursor =  db.rawQuery(queryStartDate,null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                for (int j = 0; j < cursor.getCount(); j++) {
                    cursor.moveToPosition(j);
                    BMI_array.add(cursor.getString(cursor.getColumnIndex("UserBMI")));
                    // Each row's date is only logged, not kept in the result.
                    Log.i("StartDate = ",cursor.getString(cursor.getColumnIndex("StartDate")));
                }

            }
            cursor.close();
        }

        return BMI_array;
    }

    /**
     * Returns one BMI object across all users, filled from the last row the query yields.
     */
    public BMI getUserUpdatedBMI(){

        BMI aBMIDeatils = new BMI();
        // The query has no ORDER BY and no user filter, so which row ends up last is left to
        // SQLite's scan order.
        String query = "SELECT * FROM "+ TABLE_USER_BMI;
        Cursor cursor = db.rawQuery(query, null);

        if(cursor != null)
        {
            if (cursor.getCount() != 0)
            {
                Log.i(TAG, "cursor count = " + cursor.getCount());

                // Each row overwrites the same object, so the result carries the last row in
                // cursor order. For an empty table it comes back with unset fields.
                while (cursor.moveToNext()) {

                    aBMIDeatils.BMIUserID = cursor.getString(cursor.getColumnIndex("BMIUserID"));
                    aBMIDeatils.BMIPrimaryID = cursor.getString(cursor.getColumnIndex("BMIPrimaryID"));
                    aBMIDeatils.Age = cursor.getString(cursor.getColumnIndex("Age"));
                    aBMIDeatils.Gender = cursor.getString(cursor.getColumnIndex("Gender"));
                    aBMIDeatils.Height = cursor.getString(cursor.getColumnIndex("Height"));
                    aBMIDeatils.Weight = cursor.getString(cursor.getColumnIndex("Weight"));
                    aBMIDeatils.Units = cursor.getString(cursor.getColumnIndex("Units"));
                    aBMIDeatils.StartDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    aBMIDeatils.UserBMI = cursor.getString(cursor.getColumnIndex("UserBMI"));

                }
                cursor.close();
            }
            else
            {
                cursor.close();
            }
        }

        return aBMIDeatils;
    }

    /**
     * Stores one notification as three text columns. A null model throws a NullPointerException to
     * the caller.
     */
    public long insertGimalNotificationIntoDB(GimbalInsertModel aGimbalInsertModel)
    {
        ContentValues localValues = new ContentValues();
        localValues.put("Title", aGimbalInsertModel.getTitle());
        localValues.put("MessageBody", aGimbalInsertModel.getMessageBody());
        localValues.put("Date", aGimbalInsertModel.getDate());

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert(TABLE_GIMBAL, null, localValues);
    }

    /**
     * Empties the user, reminder, BMI, BMR and both percentile tables as one unit. It returns true
     * only after committing and closing the connection. Alarms already set and the "zScore"
     * preference are left as they are.
     */
    public boolean isDBDeleted()
    {
        // All deletes share one transaction, so the tables are emptied together or not at all. The
        // ideal weight and Gimbal tables are not cleared here.
        db.beginTransaction();
        try {
            db.delete(TABLE_APPLICATION_USER, null, null);
            db.delete(TABLE_SET_REMINDER, null, null);
            db.delete(TABLE_USER_BMI, null, null);
            db.delete(TABLE_USER_BMR, null, null);
            db.delete(TABLE_POSITIVE_PERCENTILE, null, null);
            db.delete(TABLE_NEGATIVE_PERCENTILE,null,null);
            // Marks the transaction for commit. endTransaction then makes all six deletes take
            // effect together.
            db.setTransactionSuccessful();
            db.endTransaction();
            // The connection is closed on success, so open() is needed again before any further
            // query.
            db.close();
            // true means the deletes were committed and the connection is now closed.
            return true;

        }
        catch (Exception e)
        {
            // Any failure returns false, and db is not closed on this path.
            return false;
        }
    }



    /**
     * Returns false when db is still null, for example before open() or after a failed open,
     * because the exception is caught.
     */
    public boolean isOpen() {

        try {
            // False after isDBDeleted() has closed the connection, as well as before open().
            return db.isOpen();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "isOpen exception" + e.getMessage());
            return false;
        }
    }



    /**
     * Failures are only logged and this still returns itself, so callers cannot tell from the
     * return value whether db is usable; isOpen() reports that. db ends up holding the instance
     * from getReadableDatabase().
     */
    public DataBaseHelper open()
    {
        try
        {
            // checkDataBase tests the file at DB_PATH. When it is absent, this first call lets the
            // helper create the file and run onCreate.
            if (!dataHelper.checkDataBase()) {
                db = dataHelper.getWritableDatabase();
            }
            // getWritableDatabase creates the file and runs onCreate, or runs onUpgrade when
            // DATABASE_VERSION is higher than the stored version. After that it returns the cached
            // connection while it stays open. A connection closed by isDBDeleted() is opened
            // afresh here.
            db = dataHelper.getWritableDatabase();
            // getReadableDatabase hands back the connection already opened as writable above, so
            // db stays usable for the insert and delete methods.
            db = dataHelper.getReadableDatabase();
        } catch (Exception e) {
            // A failure leaves db as it was, which is null on the first call.
            Log.e(TAG, "DatabaseHelper open()" + e.getMessage());
        }
        return this;

    }

    public void saveBMIResultOfUser(BMI aBMIDetails)
    {

        // Keyed by StartDate: a row with the same date is overwritten, and otherwise a new row is
        // added. Update replaces every column, including the ids.
        try {
            // Holds every column except _id, and a null field becomes SQL NULL.
            ContentValues contentValues = new ContentValues();
            contentValues.put("BMIUserID", aBMIDetails.BMIUserID);
            contentValues.put("BMIPrimaryID", aBMIDetails.BMIPrimaryID);
            contentValues.put("Age", aBMIDetails.Age);
            contentValues.put("Gender", aBMIDetails.Gender);
            contentValues.put("Height", aBMIDetails.Height);
            contentValues.put("Weight", aBMIDetails.Weight);
            contentValues.put("Units", aBMIDetails.Units);
            // StartDate is both a stored column and the match key. Two saves with identical text
            // overwrite one row, while a different spelling of the same day creates a second row.
            contentValues.put("StartDate", aBMIDetails.StartDate);
            contentValues.put("UserBMI", aBMIDetails.UserBMI);

            // single quotes are doubled so the date stays inside the SQL literal
            String startDate = String.valueOf(aBMIDetails.StartDate).replace("'", "''");
            // This condition carries the "where" keyword for isExists. The clause given to
            // update() leaves it out because update() adds WHERE itself.
            String condtion= "where StartDate = '" + startDate + "'";
            // A null StartDate is stored as SQL NULL but compared against the text 'null'. Such
            // rows never match, so each save inserts a new row.
            if (isExists(TABLE_USER_BMI,condtion))
            {
                // The date is already escaped inside the WHERE text, so no bind arguments are
                // used.
                db.update(TABLE_USER_BMI, contentValues, "StartDate = '" + startDate + "'", null);
            }
            else
            {
                Log.i(TAG,"---------------Insert  ----------: "+aBMIDetails.StartDate);
                // The row id that insert returns, or -1 on failure, is discarded.
                db.insert(TABLE_USER_BMI, null, contentValues);
            }


        } catch (Exception e) {
            // Errors are logged and swallowed, and the caller gets no signal that nothing was
            // saved.
            Log.i(TAG, "---------------Insert User Exception----------: " + e.getMessage());

        }

    }

    /**
     * Stores one BMR result. A null argument throws inside the try, so it is only logged.
     */
    public void saveBMRResultOfUser(BMR aBMRDetails)
    {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("BMRUserID", aBMRDetails.BMRUserID);
            contentValues.put("BMRPrimaryID", aBMRDetails.BMRPrimaryID);
            contentValues.put("Age", aBMRDetails.Age);
            contentValues.put("Gender", aBMRDetails.Gender);
            contentValues.put("Height", aBMRDetails.Height);
            contentValues.put("Weight", aBMRDetails.Weight);
            contentValues.put("Units", aBMRDetails.Units);
            contentValues.put("StartDate", aBMRDetails.StartDate);
            contentValues.put("UserBMR", aBMRDetails.UserBMR);
            String startDate = String.valueOf(aBMRDetails.StartDate).replace("'", "''");
            String condtion= "where StartDate = '" + startDate + "'";
            // Same upsert rule as the BMI save: a matching StartDate row is updated in full, and
            // otherwise a new row is inserted.
            if (isExists(TABLE_USER_BMR,condtion))
            {
                db.update(TABLE_USER_BMR, contentValues, "StartDate = '" + startDate + "'", null);
            }
            else
            {
                Log.i(TAG,"---------------Insert  ----------: "+aBMRDetails.StartDate);
                db.insert(TABLE_USER_BMR, null, contentValues);
            }

        } catch (Exception e) {
            // As in the BMI save, errors are only logged and the method returns normally.
            Log.i(TAG, "---------------Insert User Exception----------: " + e.getMessage());

        }
    }

    /**
     * Stores one ideal-weight result. A null argument is caught and logged, as in the BMI and BMR
     * saves.
     */
    public void saveIdealWeightResultOfUser(IdealWeight aIdealWeightDetails)
    {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("IdealWeightUserID", aIdealWeightDetails.IdealWeightUserID);
            contentValues.put("IdealWeightPrimaryID", aIdealWeightDetails.IdealWeightPrimaryID);
            contentValues.put("Age", aIdealWeightDetails.Age);
            contentValues.put("Gender", aIdealWeightDetails.Gender);
            contentValues.put("Height", aIdealWeightDetails.Height);
            contentValues.put("Weight", aIdealWeightDetails.Weight);
            contentValues.put("Units", aIdealWeightDetails.Units);
            contentValues.put("StartDate", aIdealWeightDetails.StartDate);
            contentValues.put("UserIdealWeight", aIdealWeightDetails.UserIdealWeight);

            String startDate = String.valueOf(aIdealWeightDetails.StartDate).replace("'", "''");
            String condtion= "where StartDate = '" + startDate + "'";
            // Same StartDate upsert as the BMI and BMR saves, against the ideal weight table.
            if (isExists(TABLE_USER_IDEAL_WEIGHT,condtion))
            {
                db.update(TABLE_USER_IDEAL_WEIGHT, contentValues, "StartDate = '" + startDate + "'", null);
            }
            else
            {
                Log.i(TAG,"---------------Insert  ----------: "+aIdealWeightDetails.StartDate);
                db.insert(TABLE_USER_IDEAL_WEIGHT, null, contentValues);
            }

        } catch (Exception e) {
            Log.i(TAG, "---------------Insert User Exception----------: " + e.getMessage());

        }
    }

    // Fills the negative z-score percentile table and sets the "zScore" flag in the default shared preferences.
    public void saveNegativePercentileValues() {
        // Each placeholder is bound from a String array, so every value reaches SQLite as text,
        // and the column affinity of Negative_Percentile decides whether it is stored as a number
        // or as text. If ZScore is kept as text, a lookup must use exactly this form: two
        // decimals, a leading minus, and "0.00" rather than "-0.00". OR REPLACE overwrites a row
        // only when a unique or primary key constraint conflicts, so a rerun updates rows instead
        // of adding them only if ZScore carries such a constraint.
        String insertZNegativeQuery = "INSERT or replace INTO Negative_Percentile (ZScore, PercentileValue) VALUES (?, ?);";
        // No transaction wraps these statements, so each execSQL commits on its own. A failure
        // part way leaves the earlier rows in place and skips the flag below, and calling the
        // method again reissues all 350 rows.
        try {
            // This is the centre row, with half the distribution below the mean. From here the
            // table steps down by 0.01 to -3.49, which gives 350 rows, and it holds no positive
            // z-scores.
            db.execSQL(insertZNegativeQuery, new String[]{"0.00", "0.5000"});
            // Each value is the lower-tail cumulative probability of the standard normal
            // distribution at that z, rounded to four decimals. The values never increase as z
            // falls.
            db.execSQL(insertZNegativeQuery, new String[]{"-0.01", "0.4960"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.02", "0.4920"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.03", "0.4880"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.04", "0.4840"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.05", "0.4801"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.06", "0.4761"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.07", "0.4721"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.08", "0.4681"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.09", "0.4641"});
            // Paired with the positive table, the two values for plus and minus z add to one. 0.10
            // maps to 0.5398 there, and 0.4602 + 0.5398 = 1.0000.
            db.execSQL(insertZNegativeQuery, new String[]{"-0.10", "0.4602"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.11", "0.4562"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.12", "0.4522"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.13", "0.4483"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.14", "0.4443"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.15", "0.4404"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.16", "0.4364"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.17", "0.4325"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.18", "0.4286"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.19", "0.4247"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.20", "0.4207"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.21", "0.4168"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.22", "0.4129"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.23", "0.4090"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.24", "0.4052"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.25", "0.4013"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.26", "0.3974"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.27", "0.3936"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.28", "0.3897"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.29", "0.3859"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.30", "0.3821"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.31", "0.3783"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.32", "0.3745"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.33", "0.3707"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.34", "0.3669"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.35", "0.3632"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.36", "0.3594"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.37", "0.3557"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.38", "0.3520"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.39", "0.3483"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.40", "0.3446"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.41", "0.3409"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.42", "0.3372"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.43", "0.3336"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.44", "0.3300"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.45", "0.3264"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.46", "0.3228"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.47", "0.3192"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.48", "0.3156"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.49", "0.3121"});
            // 0.3085 here and 0.6915 for 0.50 in Positive_Percentile add up to 1.0000.
            db.execSQL(insertZNegativeQuery, new String[]{"-0.50", "0.3085"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.51", "0.3050"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.52", "0.3015"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.53", "0.2981"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.54", "0.2946"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.55", "0.2912"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.56", "0.2877"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.57", "0.2843"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.58", "0.2810"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.59", "0.2776"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.60", "0.2743"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.61", "0.2709"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.62", "0.2676"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.63", "0.2643"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.64", "0.2611"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.65", "0.2578"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.66", "0.2546"});
            // The 25th percentile falls between -0.67 (0.2514) and the next row, -0.68 (0.2483).
            // Neither row holds 0.2500.
            db.execSQL(insertZNegativeQuery, new String[]{"-0.67", "0.2514"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.68", "0.2483"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.69", "0.2451"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.70", "0.2420"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.71", "0.2389"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.72", "0.2358"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.73", "0.2327"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.74", "0.2296"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.75", "0.2266"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.76", "0.2236"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.77", "0.2206"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.78", "0.2177"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.79", "0.2148"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.80", "0.2119"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.81", "0.2090"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.82", "0.2061"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.83", "0.2033"});
            // The 20th percentile lies between -0.84 (0.2005) and -0.85 (0.1977).
            db.execSQL(insertZNegativeQuery, new String[]{"-0.84", "0.2005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.85", "0.1977"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.86", "0.1949"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.87", "0.1922"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.88", "0.1894"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.89", "0.1867"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.90", "0.1841"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.91", "0.1814"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.92", "0.1788"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.93", "0.1762"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.94", "0.1736"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.95", "0.1711"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.96", "0.1685"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.97", "0.1660"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.98", "0.1635"});
            db.execSQL(insertZNegativeQuery, new String[]{"-0.99", "0.1611"});
            // Worked check: z = -1.00 gives 0.1587, so about 15.87% of the distribution lies more
            // than one standard deviation below the mean.
            db.execSQL(insertZNegativeQuery, new String[]{"-1.00", "0.1587"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.01", "0.1562"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.02", "0.1539"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.03", "0.1515"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.04", "0.1492"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.05", "0.1469"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.06", "0.1446"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.07", "0.1423"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.08", "0.1401"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.09", "0.1379"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.10", "0.1357"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.11", "0.1335"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.12", "0.1314"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.13", "0.1292"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.14", "0.1271"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.15", "0.1251"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.16", "0.1230"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.17", "0.1210"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.18", "0.1190"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.19", "0.1170"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.20", "0.1151"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.21", "0.1131"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.22", "0.1112"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.23", "0.1093"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.24", "0.1075"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.25", "0.1056"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.26", "0.1038"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.27", "0.1020"});
            // About 10% of values lie below -1.28, which maps to 0.1003. The next row, -1.29,
            // drops to 0.0985.
            db.execSQL(insertZNegativeQuery, new String[]{"-1.28", "0.1003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.29", "0.0985"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.30", "0.0968"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.31", "0.0951"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.32", "0.0934"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.33", "0.0918"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.34", "0.0901"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.35", "0.0885"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.36", "0.0869"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.37", "0.0853"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.38", "0.0838"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.39", "0.0823"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.40", "0.0808"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.41", "0.0793"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.42", "0.0778"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.43", "0.0764"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.44", "0.0749"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.45", "0.0735"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.46", "0.0721"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.47", "0.0708"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.48", "0.0694"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.49", "0.0681"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.50", "0.0668"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.51", "0.0655"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.52", "0.0643"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.53", "0.0630"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.54", "0.0618"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.55", "0.0606"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.56", "0.0594"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.57", "0.0582"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.58", "0.0571"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.59", "0.0559"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.60", "0.0548"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.61", "0.0537"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.62", "0.0526"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.63", "0.0516"});
            // The 5% lower tail lies between -1.64 (0.0505) and -1.65 (0.0495), mirroring the 1.64
            // and 1.65 rows of the positive table.
            db.execSQL(insertZNegativeQuery, new String[]{"-1.64", "0.0505"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.65", "0.0495"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.66", "0.0485"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.67", "0.0475"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.68", "0.0465"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.69", "0.0455"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.70", "0.0446"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.71", "0.0436"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.72", "0.0427"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.73", "0.0418"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.74", "0.0409"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.75", "0.0401"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.76", "0.0392"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.77", "0.0384"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.78", "0.0375"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.79", "0.0367"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.80", "0.0359"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.81", "0.0351"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.82", "0.0344"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.83", "0.0336"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.84", "0.0329"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.85", "0.0322"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.86", "0.0314"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.87", "0.0307"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.88", "0.0301"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.89", "0.0294"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.90", "0.0287"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.91", "0.0281"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.92", "0.0274"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.93", "0.0268"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.94", "0.0262"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.95", "0.0256"});
            // z = -1.96 gives 0.0250, a 2.5% lower tail.
            db.execSQL(insertZNegativeQuery, new String[]{"-1.96", "0.0250"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.97", "0.0244"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.98", "0.0239"});
            db.execSQL(insertZNegativeQuery, new String[]{"-1.99", "0.0233"});
            // z = -2.00 gives 0.0228. With 0.9772 stored for 2.00, about 95.44% lies within two
            // standard deviations (0.9772 - 0.0228 = 0.9544).
            db.execSQL(insertZNegativeQuery, new String[]{"-2.00", "0.0228"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.01", "0.0222"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.02", "0.0217"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.03", "0.0212"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.04", "0.0207"});
            // About 2% of values lie below -2.05, which maps to 0.0202.
            db.execSQL(insertZNegativeQuery, new String[]{"-2.05", "0.0202"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.06", "0.0197"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.07", "0.0192"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.08", "0.0188"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.09", "0.0183"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.10", "0.0179"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.11", "0.0174"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.12", "0.0170"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.13", "0.0166"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.14", "0.0162"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.15", "0.0158"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.16", "0.0154"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.17", "0.0150"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.18", "0.0146"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.19", "0.0143"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.20", "0.0139"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.21", "0.0136"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.22", "0.0132"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.23", "0.0129"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.24", "0.0125"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.25", "0.0122"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.26", "0.0119"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.27", "0.0116"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.28", "0.0113"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.29", "0.0110"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.30", "0.0107"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.31", "0.0104"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.32", "0.0102"});
            // -2.33 is the first row below 0.01, mirroring 2.33 at 0.9901 in the positive table.
            // -2.32 still holds 0.0102.
            db.execSQL(insertZNegativeQuery, new String[]{"-2.33", "0.0099"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.34", "0.0096"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.35", "0.0094"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.36", "0.0091"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.37", "0.0089"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.38", "0.0087"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.39", "0.0084"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.40", "0.0082"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.41", "0.0080"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.42", "0.0078"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.43", "0.0075"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.44", "0.0073"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.45", "0.0071"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.46", "0.0069"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.47", "0.0068"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.48", "0.0066"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.49", "0.0064"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.50", "0.0062"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.51", "0.0060"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.52", "0.0059"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.53", "0.0057"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.54", "0.0055"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.55", "0.0054"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.56", "0.0052"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.57", "0.0051"});
            // -2.58 maps to 0.0049, the first value under 0.005. -2.57 still holds 0.0051.
            db.execSQL(insertZNegativeQuery, new String[]{"-2.58", "0.0049"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.59", "0.0048"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.60", "0.0047"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.61", "0.0045"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.62", "0.0044"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.63", "0.0043"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.64", "0.0041"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.65", "0.0040"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.66", "0.0039"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.67", "0.0038"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.68", "0.0037"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.69", "0.0036"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.70", "0.0035"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.71", "0.0034"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.72", "0.0033"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.73", "0.0032"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.74", "0.0031"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.75", "0.0030"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.76", "0.0029"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.77", "0.0028"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.78", "0.0027"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.79", "0.0026"});
            // From here the four-decimal rounding starts repeating values; -2.79 and -2.80 both
            // store 0.0026. A reverse lookup from PercentileValue to ZScore can therefore match
            // several rows in this tail.
            db.execSQL(insertZNegativeQuery, new String[]{"-2.80", "0.0026"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.81", "0.0025"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.82", "0.0024"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.83", "0.0023"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.84", "0.0023"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.85", "0.0022"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.86", "0.0021"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.87", "0.0021"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.88", "0.0020"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.89", "0.0019"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.90", "0.0019"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.91", "0.0018"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.92", "0.0018"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.93", "0.0017"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.94", "0.0016"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.95", "0.0016"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.96", "0.0015"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.97", "0.0015"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.98", "0.0014"});
            db.execSQL(insertZNegativeQuery, new String[]{"-2.99", "0.0014"});
            // z = -3.00 gives 0.0013, the mirror of 0.9987 at 3.00. The next two rows repeat the
            // same value.
            db.execSQL(insertZNegativeQuery, new String[]{"-3.00", "0.0013"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.01", "0.0013"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.02", "0.0013"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.03", "0.0012"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.04", "0.0012"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.05", "0.0011"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.06", "0.0011"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.07", "0.0011"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.08", "0.0010"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.09", "0.0010"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.10", "0.0010"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.11", "0.0009"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.12", "0.0009"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.13", "0.0009"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.14", "0.0008"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.15", "0.0008"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.16", "0.0008"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.17", "0.0008"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.18", "0.0007"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.19", "0.0007"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.20", "0.0007"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.21", "0.0007"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.22", "0.0006"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.23", "0.0006"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.24", "0.0006"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.25", "0.0006"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.26", "0.0006"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.27", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.28", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.29", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.30", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.31", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.32", "0.0005"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.33", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.34", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.35", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.36", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.37", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.38", "0.0004"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.39", "0.0003"});
            // Rows from -3.40 to -3.49 have no mirror in Positive_Percentile, which ends at 3.39.
            db.execSQL(insertZNegativeQuery, new String[]{"-3.40", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.41", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.42", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.43", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.44", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.45", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.46", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.47", "0.0003"});
            db.execSQL(insertZNegativeQuery, new String[]{"-3.48", "0.0003"});
            // This is the last row, and 0.0002 is the smallest value stored. No z below -3.49 has
            // a row, so a lookup for such a value finds nothing unless the caller clamps it.
            db.execSQL(insertZNegativeQuery, new String[]{"-3.49", "0.0002"});

            // This line runs only after every insert has succeeded, because an exception jumps to
            // the catch first. A true flag therefore means the whole table was written. The key
            // "zScore" has to match whatever reads this flag.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background. A read in the same process sees true immediately, but the value can be
            // lost if the process dies before the write completes.
            sharedPref.edit().putBoolean("zScore", true).apply();
        } catch (Exception e) {
            // Every exception ends here and is only logged at info level with its message. That
            // includes the NullPointerException thrown when db has not been assigned. The caller
            // gets no return value and no rethrow, so a missing "zScore" flag is the only sign
            // that the table is incomplete.
            Log.i(TAG, "---------------Insert User Exception----------: " + e.getMessage());
        }

    }

    /**
     * Writes 340 rows, for z from 0.00 to 3.39 in steps of 0.01. Each row pairs z with the
     * standard normal cumulative probability at z, rounded to four decimals: the share of a
     * standard normal distribution lying at or below z. For example, z 1.00 gives 0.8413, so about
     * 84% of values lie at or below one standard deviation above the mean. Only non-negative z are
     * stored. The value for a negative z follows by symmetry as one minus the stored value: -1.00
     * gives 1 - 0.8413 = 0.1587.
     */
    public void savePositivePercentileValues(){
        // One try block covers every insert, so the first failing statement skips all later rows.
        // No transaction is opened, so in SQLite each statement commits on its own. Rows written
        // before a failure stay in the table, and a failure can leave the table holding only a
        // leading part of the range.
        try {
            ContentValues values = new ContentValues();

            // Both values are passed as bound string arguments for the two placeholders. Each
            // ZScore is written with exactly two decimals, so 0.5 is stored as "0.50", not "0.5".
            // OR REPLACE only changes the outcome when a unique or primary key constraint exists
            // on the table. With such a key on ZScore, running the method again rewrites each row
            // instead of failing on a constraint error. Without one, every run adds a further copy
            // of all 340 rows. The first row anchors the table: z 0.00 maps to 0.5000, since half
            // of the distribution lies below the mean.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.00","0.5000"});
            // Near z 0 the values rise fastest, about 0.0040 for every 0.01 of z. For example,
            // 0.00 to 0.01 gives 0.5000 to 0.5040.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.01","0.5040"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.02","0.5080"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.03","0.5120"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.04","0.5160"});
            // 0.05 maps to 0.5199, not 0.5200. Each value is rounded on its own rather than built
            // by adding a fixed step, so the gap to the previous row varies between 0.0039 and
            // 0.0040 in this range.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.05","0.5199"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.06","0.5239"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.07","0.5279"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.08","0.5319"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.09","0.5359"});

            // Rows come in blocks of ten, one block for each tenth of z. This block covers 0.10
            // through 0.19.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.10","0.5398"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.11","0.5438"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.12","0.5478"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.13","0.5517"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.14","0.5557"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.15","0.5596"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.16","0.5636"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.17","0.5675"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.18","0.5714"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.19","0.5753"});

            // 0.20 maps to 0.5793, and the -0.20 row of the negative table holds 0.4207, so the
            // pair again sums to 1.0000.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.20","0.5793"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.21","0.5832"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.22","0.5871"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.23","0.5910"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.24","0.5948"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.25","0.5987"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.26","0.6026"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.27","0.6064"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.28","0.6103"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.29","0.6141"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.30","0.6179"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.31","0.6217"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.32","0.6255"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.33","0.6293"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.34","0.6331"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.35","0.6368"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.36","0.6406"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.37","0.6443"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.38","0.6480"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.39","0.6517"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.40","0.6554"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.41","0.6591"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.42","0.6628"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.43","0.6664"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.44","0.6700"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.45","0.6736"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.46","0.6772"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.47","0.6808"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.48","0.6844"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.49","0.6879"});

            // 0.50 maps to 0.6915. The step per row has already fallen to about 0.0035, down from
            // 0.0040 at zero.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.50","0.6915"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.51","0.6950"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.52","0.6985"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.53","0.7019"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.54","0.7054"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.55","0.7088"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.56","0.7123"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.57","0.7157"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.58","0.7190"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.59","0.7224"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.60","0.7257"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.61","0.7291"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.62","0.7324"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.63","0.7357"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.64","0.7389"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.65","0.7422"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.66","0.7454"});
            // The 75th percentile falls between 0.67 (0.7486) and the next row, 0.68 (0.7517).
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.67","0.7486"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.68","0.7517"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.69","0.7549"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.70","0.7580"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.71","0.7611"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.72","0.7642"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.73","0.7673"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.74","0.7704"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.75","0.7734"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.76","0.7764"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.77","0.7794"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.78","0.7823"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.79","0.7852"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.80","0.7881"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.81","0.7910"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.82","0.7939"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.83","0.7967"});
            // The 80th percentile lies between 0.84 (0.7995) and 0.85 (0.8023).
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.84","0.7995"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.85","0.8023"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.86","0.8051"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.87","0.8078"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.88","0.8106"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.89","0.8133"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.90","0.8159"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.91","0.8186"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.92","0.8212"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.93","0.8238"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.94","0.8264"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.95","0.8289"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.96","0.8315"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.97","0.8340"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.98","0.8365"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"0.99","0.8389"});

            // 1.00 maps to 0.8413: about 84.13% of values lie at or below one standard deviation
            // above the mean, and about 15.87% lie above it.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.00","0.8413"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.01","0.8438"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.02","0.8461"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.03","0.8485"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.04","0.8508"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.05","0.8531"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.06","0.8554"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.07","0.8577"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.08","0.8599"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.09","0.8621"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.10","0.8643"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.11","0.8665"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.12","0.8686"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.13","0.8708"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.14","0.8729"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.15","0.8749"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.16","0.8770"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.17","0.8790"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.18","0.8810"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.19","0.8830"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.20","0.8849"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.21","0.8869"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.22","0.8888"});
            // A z between two rows, such as 1.234, falls between the 1.23 row (0.8907) and the
            // 1.24 row (0.8925). It has no row of its own, so it matches neither exactly.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.23","0.8907"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.24","0.8925"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.25","0.8944"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.26","0.8962"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.27","0.8980"});
            // The 90th percentile lies between 1.28 (0.8997) and 1.29 (0.9015).
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.28","0.8997"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.29","0.9015"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.30","0.9032"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.31","0.9049"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.32","0.9066"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.33","0.9082"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.34","0.9099"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.35","0.9115"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.36","0.9131"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.37","0.9147"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.38","0.9162"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.39","0.9177"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.40","0.9192"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.41","0.9207"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.42","0.9222"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.43","0.9236"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.44","0.9251"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.45","0.9265"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.46","0.9279"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.47","0.9292"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.48","0.9306"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.49","0.9319"});

            // 1.50 gives 0.9332. The mirror row -1.50 holds 0.0668, and 0.9332 + 0.0668 = 1.0000.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.50","0.9332"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.51","0.9345"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.52","0.9357"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.53","0.9370"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.54","0.9382"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.55","0.9394"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.56","0.9406"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.57","0.9418"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.58","0.9429"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.59","0.9441"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.60","0.9452"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.61","0.9463"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.62","0.9474"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.63","0.9484"});
            // No row maps to exactly 0.9500. The 95th percentile lies between 1.64 (0.9495) and
            // the next row, 1.65 (0.9505).
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.64","0.9495"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.65","0.9505"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.66","0.9515"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.67","0.9525"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.68","0.9535"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.69","0.9545"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.70","0.9554"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.71","0.9564"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.72","0.9573"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.73","0.9582"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.74","0.9591"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.75","0.9599"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.76","0.9608"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.77","0.9616"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.78","0.9625"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.79","0.9633"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.80","0.9641"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.81","0.9649"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.82","0.9656"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.83","0.9664"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.84","0.9671"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.85","0.9678"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.86","0.9686"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.87","0.9693"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.88","0.9699"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.89","0.9706"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.90","0.9713"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.91","0.9719"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.92","0.9726"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.93","0.9732"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.94","0.9738"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.95","0.9744"});
            // 1.96 maps to 0.9750. That leaves 2.5% above it, and by symmetry 2.5% below -1.96, so
            // 95% of values lie between the two.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.96","0.9750"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.97","0.9756"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.98","0.9761"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"1.99","0.9767"});

            // 2.00 maps to 0.9772. From here the step per row is about 0.0005, roughly one eighth
            // of the step near zero.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.00","0.9772"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.01","0.9778"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.02","0.9783"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.03","0.9788"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.04","0.9793"});
            // The 98th percentile lies between 2.05 (0.9798) and 2.06 (0.9803).
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.05","0.9798"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.06","0.9803"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.07","0.9808"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.08","0.9812"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.09","0.9817"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.10","0.9821"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.11","0.9826"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.12","0.9830"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.13","0.9834"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.14","0.9838"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.15","0.9842"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.16","0.9846"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.17","0.9850"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.18","0.9854"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.19","0.9857"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.20","0.9861"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.21","0.9864"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.22","0.9868"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.23","0.9871"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.24","0.9875"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.25","0.9878"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.26","0.9881"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.27","0.9884"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.28","0.9887"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.29","0.9890"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.30","0.9893"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.31","0.9896"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.32","0.9898"});
            // 2.33 is the first row whose value exceeds 0.99, mapping to 0.9901. 2.32 maps to
            // 0.9898.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.33","0.9901"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.34","0.9904"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.35","0.9906"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.36","0.9909"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.37","0.9911"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.38","0.9913"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.39","0.9916"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.40","0.9918"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.41","0.9920"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.42","0.9922"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.43","0.9925"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.44","0.9927"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.45","0.9929"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.46","0.9931"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.47","0.9932"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.48","0.9934"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.49","0.9936"});

            // 2.50 gives 0.9938, and its mirror -2.50 holds 0.0062, so about 0.62% lies beyond
            // each side.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.50","0.9938"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.51","0.9940"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.52","0.9941"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.53","0.9943"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.54","0.9945"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.55","0.9946"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.56","0.9948"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.57","0.9949"});
            // 2.58 maps to 0.9951, just above 0.995, leaving under 0.5% above it.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.58","0.9951"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.59","0.9952"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.60","0.9953"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.61","0.9955"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.62","0.9956"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.63","0.9957"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.64","0.9959"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.65","0.9960"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.66","0.9961"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.67","0.9962"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.68","0.9963"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.69","0.9964"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.70","0.9965"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.71","0.9966"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.72","0.9967"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.73","0.9968"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.74","0.9969"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.75","0.9970"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.76","0.9971"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.77","0.9972"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.78","0.9973"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.79","0.9974"});

            // 2.79 and 2.80 both map to 0.9974. From here on, neighbouring rows often share a
            // value because four decimals can no longer show the change. Looking up z from a
            // percentile value is then ambiguous, as one value can match several rows.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.80","0.9974"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.81","0.9975"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.82","0.9976"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.83","0.9977"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.84","0.9977"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.85","0.9978"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.86","0.9979"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.87","0.9979"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.88","0.9980"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.89","0.9981"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.90","0.9981"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.91","0.9982"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.92","0.9982"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.93","0.9983"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.94","0.9984"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.95","0.9984"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.96","0.9985"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.97","0.9985"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.98","0.9986"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"2.99","0.9986"});

            // 3.00 maps to 0.9987, so about 0.13% of values lie above three standard deviations.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.00","0.9987"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.01","0.9987"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.02","0.9987"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.03","0.9988"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.04","0.9988"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.05","0.9989"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.06","0.9989"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.07","0.9989"});
            // 3.08 is the first row at 0.9990, leaving about 0.1% of values above it.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.08","0.9990"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.09","0.9990"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.10","0.9990"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.11","0.9991"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.12","0.9991"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.13","0.9991"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.14","0.9992"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.15","0.9992"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.16","0.9992"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.17","0.9992"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.18","0.9993"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.19","0.9993"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.20","0.9993"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.21","0.9993"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.22","0.9994"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.23","0.9994"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.24","0.9994"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.25","0.9994"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.26","0.9994"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.27","0.9995"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.28","0.9995"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.29","0.9995"});

            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.30","0.9995"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.31","0.9995"});
            // 3.33 through 3.38 all map to 0.9996, the longest run of equal values in the table.
            // The values never decrease from one row to the next, and any edited row must keep
            // that order.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.32","0.9995"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.33","0.9996"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.34","0.9996"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.35","0.9996"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.36","0.9996"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.37","0.9996"});
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.38","0.9996"});
            // This is the last row. No row exists for z above 3.39, although the true value still
            // rises slowly toward 1 beyond 0.9997. A z above 3.39, or one with more than two
            // decimals, has no exact match in this table.
            db.execSQL("INSERT or replace INTO Positive_Percentile (ZScore, PercentileValue) VALUES (?, ?);", new String[]{"3.39","0.9997"});

        } catch (Exception e) {

            // Only the exception message is logged, at info level, and the method then returns
            // normally. The log line is the only trace that some rows were not written. A later
            // call starts again from z 0.00.
            Log.i(TAG, "---------------Insert User Exception----------: " + e.getMessage());

        }
    }


    // ################################################### Set Reminder ######################################################################################

    public void saveRemindersToDB(ArrayList<ReminderObject> reminderObjects) {

        // If no user is returned, each reminder fails inside the try at QuralUserID. That failure
        // is logged, and its alarm is still attempted.
        ApplicationUser appUser = getAppUser();

        // Each reminder is written and then scheduled in turn. A null list throws a
        // NullPointerException here, after the profile lookup.
        for (ReminderObject obj : reminderObjects) {

            try {
                ContentValues cv = new ContentValues();
                // getAppUser hands back an object whose QuralUserID is null when no profile is
                // stored. ContentValues accepts that value, so the slot is then saved with a NULL
                // owner.
                cv.put("QuralUserID", appUser.QuralUserID);
                cv.put("ReminderUserName", obj.ReminderUserName);
                cv.put("ReminderPrimaryID", obj.ReminderPrimaryID);
                cv.put("ReminderSecondaryID", obj.ReminderSecondaryID);
                cv.put("DrugName", obj.DrugName);
                cv.put("DrugType", obj.DrugType);
                cv.put("Frequency", obj.Frequency);
                cv.put("FrequencyPeriod", obj.FrequencyPeriod);
                cv.put("TimeSlot", obj.TimeSlot);
                // TimeSlotTime is stored as given. setReminders and gerReminderTimings both read
                // it with the "hh:mm aaa" pattern, for example "08:30 PM".
                cv.put("TimeSlotTime", obj.TimeSlotTime);
                cv.put("DosageQuantity", obj.DosageQuantity);
                // Drop and Spray units are stored as fixed volume labels. Every other unit is
                // stored unchanged. A null unit throws here, so the write is skipped for that
                // reminder.
                cv.put("DosageQuantityMeasureUnits", (obj.DosageQuantityMeasureUnits.equalsIgnoreCase("Drop") ? "1( 0.05 ml)" : obj.DosageQuantityMeasureUnits.equalsIgnoreCase("Spray") ? "1( 0.1 ml)" : obj.DosageQuantityMeasureUnits));
                cv.put("StockQuantity", obj.StockQuantity);
                cv.put("StockQuantityMeasureUnits", obj.StockQuantityMeasureUnits);
                // StartDate has to be in the "EEE, MMM dd, yyyy" form, in the device locale, for
                // setReminders to schedule the slot.
                cv.put("StartDate", obj.StartDate);
                // Compared without regard to case, so "end date" is replaced by StartDate too. A
                // null EndDate throws here, and the write for this slot is skipped.
                cv.put("EndDate", (obj.EndDate.equalsIgnoreCase("End date") ? obj.StartDate : obj.EndDate));// ------------------ Here we are passing the same date as the start date if user has not specified the end date. -----------------//
                cv.put("ReminderSnoozeCount", obj.ReminderSnoozeCount);
                cv.put("WeekDaySelected", obj.WeekDaySelected);

                // Acts as an upsert keyed on ReminderSecondaryID. The row is updated when it
                // exists, and inserted only when zero rows matched.
                int updatedRows = db.update(DataBaseHelper.TABLE_SET_REMINDER, cv, "ReminderSecondaryID = ?", new String[]{String.valueOf(obj.ReminderSecondaryID)});
                if (updatedRows == 0) {
                    Log.i(TAG, "---------------Insert  ----------: " + obj.ReminderSecondaryID);
                    // Inserted only when no row had this ReminderSecondaryID. The new row id is
                    // discarded.
                    db.insert(TABLE_SET_REMINDER, null, cv);
                }
            } catch (Exception e) {
                // The failure is logged and the loop goes on to schedule this reminder and then
                // handle the next one.
                Log.i(TAG, "---------------Insert User " + "Exception" + "----------: " + e.getMessage());
            }

            // The alarm is still scheduled even if the write above threw. Below KitKat, rows are
            // saved but no alarm is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                setReminders(obj);
        }
    }

    /**
     * Schedules one alarm for a single time slot, or deletes the slot's row when its time lies in
     * the past.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setReminders(ReminderObject obj) {

        // The request code comes from the clock and the time slot's id. Each call therefore builds
        // its own PendingIntent (two slots saved in the same millisecond too), and cancel only
        // matches one with this same code.
        int ALARM_ID = (obj.ReminderSecondaryID + System.currentTimeMillis()).hashCode();
        Log.i(TAG, "reminderObjects.StartDate = " + obj.StartDate);
        // The result must fit the pattern used below: StartDate as "EEE, MMM dd, yyyy" and
        // TimeSlotTime as "hh:mm aaa". Upper-casing lets a lowercase am or pm parse.
        String dateValue = obj.StartDate + " | " + obj.TimeSlotTime.toUpperCase();
        Log.e(TAG, "reminderDateTime = " + dateValue);

        // The alarm opens NotificationReceiverActivity directly. The slot's secondary ID travels
        // along as an extra so the row can be found again.
        Intent notificationIntent = new Intent(context, NotificationReceiverActivity.class);
        notificationIntent.putExtra("reminderSecondaryKey", obj.ReminderSecondaryID);
        // With flags 0, a matching PendingIntent that already exists with the same request code is
        // reused as it stands rather than updated.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), ALARM_ID, notificationIntent, 0);
        // On KitKat and later, AlarmManager.set lets the system shift delivery to batch alarms, so
        // the reminder can fire somewhat after reminderInLong.
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Java assertions are off at run time on Android, so this line does not stop a null
        // manager. The cancel call below would throw instead.
        assert alarmManager != null;
        alarmManager.cancel(pendingIntent);

        // Day and month names are read in the device locale, so stored dates must use that locale.
        DateFormat formatter = new SimpleDateFormat("EEE, MMM dd, yyyy | hh:mm aaa", Locale.getDefault());
        try {
            // A string that does not fit the pattern throws a ParseException, caught below. The
            // slot keeps its row and gets no alarm.
            Date date = formatter.parse(dateValue);
            // Reformats the date to a 24-hour numeric form, which is then parsed back.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String newFormat = sdf.format(date);

            // The input has minute precision, so this round trip yields the same instant as date.
            Date mDate = sdf.parse(newFormat);
            // Milliseconds since the epoch, the time base that RTC_WAKEUP uses. For example, a
            // slot one hour ahead yields a value 3,600,000 larger than currentTimeMillis().
            long reminderInLong = mDate.getTime();
            Log.i(TAG, "date " + reminderInLong + " ====== ");

            // A reminder whose time has already passed is removed instead of scheduled
            if (reminderInLong < System.currentTimeMillis()) {
                // The check uses the moment it runs, so a slot whose minute has passed by even a
                // few seconds is deleted instead of scheduled.
                Log.i(TAG, "alarm reminderInLong > System.currentTimeMillis(): ");
                // Past reminders are deleted by secondary ID and get no alarm.
                deleteReminderWithSecondaryID(TABLE_SET_REMINDER, obj.ReminderSecondaryID);
            } else
                alarmManager.set(AlarmManager.RTC_WAKEUP, reminderInLong, pendingIntent);

        } catch (ParseException e) {
            e.printStackTrace();
            // The ParseException is only logged. No alarm is set, and the stored row stays.
            Log.i(TAG, "alarm ParseException alarm not set  : " + e);
        }

    }

    // ################################################### Bar Code Print ######################################################################################

    public void upDateBarCodePath(String columnName, String path, String QuralUserID) {
        // Only the path and user ID are bound. The column name goes into the SQL as given, so it
        // must name an existing Application_User column.
        String sql = "UPDATE " + TABLE_APPLICATION_USER + " SET " + columnName + " = ? WHERE QuralUserID = ?";
        // Both values are bound, so a quote in the path or ID needs no escaping.
        db.execSQL(sql, new Object[]{path, QuralUserID});
    }

    /**
     * Updates every row whose tableColumn equals identifier with the given values. The returned
     * row count is not used.
     */
    public void upDateRow(String tableName, String tableColumn, ContentValues values, String identifier) {
        // Only the identifier is bound. The table and column names are inserted as given.
        db.update(tableName, values, tableColumn + "=?", new String[]{identifier});
    }


    /**
     * Inner SQLiteOpenHelper that owns table creation and upgrades. As a non-static inner class,
     * it is built only from a DataBaseHelper instance and uses the outer TAG and CREATE
     * statements.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        private Context context;

        /**
         * Passes a null cursor factory, so default cursors are used. DATABASE_VERSION decides
         * whether onCreate or onUpgrade runs.
         */
        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        /**
         * True only if a file exists at DB_PATH plus DATABASE_NAME. Any exception from the check
         * counts as absent.
         */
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
            // SQLiteOpenHelper calls onCreate inside its own transaction and records the version
            // when it returns. Catching the exception here lets onCreate return normally, so a
            // partly created schema is committed as the current version.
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
                // A database at version 1 gains the measurement and percentile tables here.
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

                // Every upgrade that ends at version 3 creates the Gimbal table, whatever the old
                // version was.
                if (newVersion == 3) {
                    Log.i(TAG, "onUpgrade case 3");
                    db.execSQL(CREATE_TABLE_GIMBAL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed upgrade is only logged, and the helper still stores the new version.
                // Neither onCreate nor onUpgrade runs again on a later open to create tables that
                // are missing.
                Log.e(TAG, "onUpgrade Exception " + e);
            }
        }
    }

}

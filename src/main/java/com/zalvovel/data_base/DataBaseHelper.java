package com.zalvovel.data_base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.dao.ReminderObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class DataBaseHelper {

	private String TAG = DataBaseHelper.class.getSimpleName();
	private final Context context;
	private DatabaseHelper dataHelper;
	private SQLiteDatabase db;
	public static String DB_PATH="data/data/com.zalvovel.qural/databases/";
	
	//DataBase Version
	private static int DATABASE_VERSION = 3;
	public static String DATABASE_NAME = "ZALVOVEL_QURAL_APP_DB";
	
	//Tables
	public static String TABLE_APPLICATION_USER = "Application_User";
	public static String TABLE_SET_REMINDER = "Set_Reminder";
	public static String TABLE_USER_BMI = "User_BMI";
	public static String TABLE_USER_BMR = "User_BMR";
	public static String TABLE_USER_BFC = "User_BFC";
	public static String TABLE_USER_IDEAL_WEIGHT = "User_Ideal_Weight";
	public static String TABLE_POSITIVE_PERCENTILE = "Positive_Percentile";
	public static String TABLE_NEGATIVE_PERCENTILE = "Negative_Percentile";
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
	
	private static final String CREATE_TABLE_POSITIVE_PERCENTILE = "CREATE TABLE IF NOT EXISTS "+TABLE_POSITIVE_PERCENTILE+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"ZScore TEXT," +
			"PercentileValue TEXT)";
	
	private static final String CREATE_TABLE_NEGATIVE_PERCENTILE = "CREATE TABLE IF NOT EXISTS "+TABLE_NEGATIVE_PERCENTILE+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"ZScore TEXT," +
			"PercentileValue TEXT)";
	
	private static final String CREATE_TABLE_GIMBAL = "CREATE TABLE IF NOT EXISTS "+TABLE_GIMBAL+
			"(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"Title TEXT," +
			"MessageBody TEXT," +			
			"Date TEXT)";
	
	public DataBaseHelper(Context ctx) 
	{
		this.context = ctx;
		
		dataHelper = new DatabaseHelper(context);
	}

	private void deleteReminderWithSecondaryID(String tableName, String secID) {
		db.delete(tableName, "ReminderSecondaryID= ?", new String[] { String.valueOf(secID) });
	}
	
	private boolean isExists(String tableName, String whereClause)
	{
		return isExists(tableName, whereClause, null);
	}
	
	private boolean isExists(String tableName, String whereClause, String[] selectionArgs)
	{
		try
		{
			Cursor cursor = db.rawQuery("Select * from "+tableName+" "+whereClause,selectionArgs);
			
			if(cursor.moveToFirst())
			{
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
		Log.i(TAG, "---------------Insert User ----------: "+user.Email);
		try
		{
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
	        
			if(isExists(TABLE_APPLICATION_USER, "where QuralUserID = ?", new String[] { String.valueOf(user.QuralUserID) }))
			{
				db.update(TABLE_APPLICATION_USER, values, "QuralUserID = ?", new String[] { String.valueOf(user.QuralUserID) });
			}
			else
			{
				Log.i(TAG, "---------------Insert  ----------: "+user.Email);
				db.execSQL("delete from "+TABLE_APPLICATION_USER);
				db.insert(TABLE_APPLICATION_USER, null, values);
			}
		}
		catch(Exception ex)
		{
			Log.i(TAG, "---------------Insert User Exception----------: "+ex.getMessage());			
		}
	}
	
	
	public void deleteReminder(String tableName, String reminderID)
	{
		db.delete(tableName, "ReminderPrimaryID= ?", new String[] { String.valueOf(reminderID) });
	}
	
	public void deleteRow(String tableName, String columnName, String value)
	{
		db.delete(tableName, columnName + "= ?", new String[] { String.valueOf(value) });
	}
	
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
			cursor = db.rawQuery("SELECT DISTINCT TimeSlotTime from Set_Reminder where ReminderPrimaryID = ?", new String[] { String.valueOf(id) });
			 
			
		   SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aaa",Locale.getDefault());
		   
		   if(cursor!=null)
		   {
			   if(cursor.moveToFirst())
			   {
				   Date[] allDates = new Date[cursor.getCount()];
				   do {
					   try {
						allDates[cursor.getPosition()] = formatter.parse(cursor.getString(cursor.getColumnIndex("TimeSlotTime")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				   } while(cursor.moveToNext());
				   cursor.close();
				   Arrays.sort(allDates);
				   
				   for(Date d: allDates)
				   {
					   timeString.append(formatter.format(d)).append(" ");
				   }
				   Log.e("dates", "array = "+timeString.toString());
			   }	
		   }
		   
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	    
	    return timeString.toString();
	}
	
	public ArrayList<ReminderObject> getAllReminders() {
		ArrayList<ReminderObject> allReminders = new ArrayList<ReminderObject>();
		ReminderObject reminderObject;
		ApplicationUser appUser = getAppUser();
 		String selectQuery = "SELECT * from Set_Reminder GROUP BY ReminderPrimaryID ORDER BY DATE(StartDate) DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) 
        {
	         if (cursor.moveToFirst()) 
	         {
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
		        		reminderObject.StartDate = cursor.getString(cursor.getColumnIndex("StartDate"));
		        		reminderObject.EndDate = cursor.getString(cursor.getColumnIndex("EndDate"));
		        		reminderObject.ReminderSnoozeCount = cursor.getString(cursor.getColumnIndex("ReminderSnoozeCount"));
		        		reminderObject.WeekDaySelected = cursor.getString(cursor.getColumnIndex("WeekDaySelected"));
		        		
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
        
		return allReminders;
	}
	
	public ApplicationUser getAppUser()
	{
		ApplicationUser user = new ApplicationUser();
		String selectQuery = "SELECT * FROM "+TABLE_APPLICATION_USER;
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		if (cursor != null && cursor.getCount()!=0)          
        {
			Log.i(TAG, "cursor count = "+cursor.getCount());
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
		
		return user;
	}
	
}

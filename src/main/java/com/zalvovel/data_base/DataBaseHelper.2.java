package com.zalvovel.data_base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zalvovel.dao.BMI;
import com.zalvovel.dao.BMR;
import com.zalvovel.dao.IdealWeight;
import com.zalvovel.dao.ReminderObject;
import com.zalvovel.gimbal.GimbalInsertModel;
import java.util.ArrayList;

/**
 * Wraps the SQLiteDatabase held in db. Every query method uses that field, so open() must run
 * first. Most lookups return an empty string or an object with unset fields when no row matches,
 * rather than null.
 */
public class DataBaseHelper {

    // Table Names
    public static String TABLE_APPLICATION_USER = "Application_User";
    public static String TABLE_SET_REMINDER = "Set_Reminder";
    public static String TABLE_USER_BMI = "User_BMI";
    public static String TABLE_USER_BMR = "User_BMR";
    public static String TABLE_USER_IDEAL_WEIGHT = "User_Ideal_Weight";
    public static String TABLE_POSITIVE_PERCENTILE = "Positive_Percentile";
    public static String TABLE_NEGATIVE_PERCENTILE = "Negative_Percentile";
    public static String TABLE_GIMBAL = "Table_Gimbal";

    public String getNegativePercentileValueBasedOnZScore(String ZScore) {
        String strPer = "";
        // single quotes are doubled so the value stays inside the SQL literal
        String query = "select PercentileValue from Negative_Percentile where ZScore = '"+String.valueOf(ZScore).replace("'", "''")+"'";
        Cursor cursor = db.rawQuery(query, null);
        // A fresh cursor sits before the first row, so isLast() is false whenever rows exist.
        // moveToNext() then lands on the first match. With no match the result stays "".
        if (cursor.getCount() != 0 && !cursor.isLast()) {
            cursor.moveToNext();
            strPer = cursor.getString(0);
        }
        cursor.close();
        return strPer;
    }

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

    public ReminderObject getReminderDetailsBasedSecondaryKeyID(String aKeyID) {
        ReminderObject reminderObject = new ReminderObject();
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
                reminderObject.QuralUserID = cursor.getString(cursor.getColumnIndex("QuralUserID"));
            }
            cursor.close();
        }

        return reminderObject;
    }


    public ArrayList<BMI> getUserBMI(){

        ArrayList<BMI> bmiList = new ArrayList<>();

        // GROUP BY yields one entry per distinct StartDate, even if several rows share a date.
        String queryStartDate = "SELECT * from User_BMI GROUP BY StartDate";
        Cursor aCursor = db.rawQuery(queryStartDate,null);

        if (aCursor != null)
        {
            if (aCursor.moveToFirst())
            {
                // moveToPosition(j) positions the cursor explicitly, so the earlier moveToFirst()
                // only serves as the non-empty check.
                for (int j = 0; j < aCursor.getCount(); j++)
                {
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
                    Log.i("StartDate = ",cursor.getString(cursor.getColumnIndex("StartDate")));
                }

            }
            cursor.close();
        }

        return BMI_array;
    }

    public BMI getUserUpdatedBMI(){

        BMI aBMIDeatils = new BMI();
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
        }

        return aBMIDeatils;
    }

    public long insertGimalNotificationIntoDB(GimbalInsertModel aGimbalInsertModel)
    {
        ContentValues localValues = new ContentValues();
        localValues.put("Title", aGimbalInsertModel.getTitle());
        localValues.put("MessageBody", aGimbalInsertModel.getMessageBody());
        localValues.put("Date", aGimbalInsertModel.getDate());

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert(TABLE_GIMBAL, null, localValues);
    }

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
            db.setTransactionSuccessful();
            db.endTransaction();
            // The connection is closed on success, so open() is needed again before any further
            // query.
            db.close();
            return true;

        }
        catch (Exception e)
        {
            return false;
        }
    }

    private DatabaseHelper dataHelper;
    private SQLiteDatabase db;
    private String TAG = DataBaseHelper.class.getSimpleName();


    /**
     * Returns false when db is still null, for example before open() or after a failed open,
     * because the exception is caught.
     */
    public boolean isOpen() {

        try {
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
            if (!dataHelper.checkDataBase()) {
                db = dataHelper.getWritableDatabase();
            }
            db = dataHelper.getWritableDatabase();
            db = dataHelper.getReadableDatabase();
        } catch (Exception e) {
            Log.e(TAG, "DatabaseHelper open()" + e.getMessage());
        }
        return this;

    }

    public void saveBMIResultOfUser(BMI aBMIDetails)
    {

        // Keyed by StartDate: a row with the same date is overwritten, and otherwise a new row is
        // added. Update replaces every column, including the ids.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("BMIUserID", aBMIDetails.BMIUserID);
            contentValues.put("BMIPrimaryID", aBMIDetails.BMIPrimaryID);
            contentValues.put("Age", aBMIDetails.Age);
            contentValues.put("Gender", aBMIDetails.Gender);
            contentValues.put("Height", aBMIDetails.Height);
            contentValues.put("Weight", aBMIDetails.Weight);
            contentValues.put("Units", aBMIDetails.Units);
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
                db.update(TABLE_USER_BMI, contentValues, "StartDate = '" + startDate + "'", null);
            }
            else
            {
                Log.i(TAG,"---------------Insert  ----------: "+aBMIDetails.StartDate);
                db.insert(TABLE_USER_BMI, null, contentValues);
            }


        } catch (Exception e) {
            // Errors are logged and swallowed, and the caller gets no signal that nothing was
            // saved.
            Log.i(TAG, "---------------Insert User Exception----------: " + e.getMessage());

        }

    }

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
            Log.i(TAG, "---------------Insert User Exception----------: " + e.getMessage());

        }
    }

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
}

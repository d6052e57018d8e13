/*
 * Loads every stored Gimbal notification from the local database off the UI thread and hands the
 * list to the owning activity. onPreExecute shows a progress dialog, doInBackground reads the rows
 * into models, and onPostExecute dismisses the dialog. onPostExecute then passes the list to the
 * activity, which also serves as the listener.
 */
package com.zalvovel.gimbal;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.zalvovel.Utils.GeneralUtil;
import com.zalvovel.data_base.DataBaseHelper;

import java.util.ArrayList;

public class GetGimbalNotificationsTask extends AsyncTask {

    GimbalNotificationActivity activity;
    GimbalNotificationsListInterface listener;

    public GetGimbalNotificationsTask(GimbalNotificationActivity activity) {
        this.activity = activity;
        // This assignment compiles only because GimbalNotificationActivity implements
        // GimbalNotificationsListInterface.
        this.listener = activity;
    }

    private ArrayList<GimbalInsertModel> fetchNotifications() {

        return getAllNotificationsFromDb(activity);
    }

    private ArrayList<GimbalInsertModel> getAllNotificationsFromDb(Context mContext) {
        ArrayList<GimbalInsertModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            DataBaseHelper dataBaseHelper = new DataBaseHelper(mContext);
            dataBaseHelper.open();
            cursor = dataBaseHelper.gellAllGimbalNotifications();
            // Cursor columns 1, 2 and 3 map to title, body and date. Column 0 is not read.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    GimbalInsertModel model = new GimbalInsertModel(cursor.getString(1), cursor.getString(2), cursor.getString(3));
                    list.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        // If any step throws, the rows read so far are returned, so the result may be empty but is
        // never null.
        return list;
    }

    private void onPostExecute(ArrayList<GimbalInsertModel> gimbalInsertModels) {
        super.onPostExecute(gimbalInsertModels);
        GeneralUtil.dismissDialog();
        listener.getNotifications(gimbalInsertModels);
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return getAllNotificationsFromDb(activity);
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because doInBackground always returns an ArrayList.
        ArrayList<GimbalInsertModel> result = (ArrayList<GimbalInsertModel>) o;
        super.onPostExecute(result);
        GeneralUtil.dismissDialog();
        listener.getNotifications(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        GeneralUtil.showProgressDialog(activity);
    }
}

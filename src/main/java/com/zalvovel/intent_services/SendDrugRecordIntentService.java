/*
 * Uploads one medication reminder to the server as a POST. onHandleIntent reads a serialized
 * ReminderObject from the "reminderObject" extra into a field, then calls executeRequest. That
 * method builds the body with getBody, which combines the reminder with the app user's id from
 * Util._db, and sends it. The response status is read and logged and the response stream is opened
 * but not parsed. The reminderObject field carries data from onHandleIntent to getBody, so the two
 * must run in that order on the same worker thread.
 */
package com.zalvovel.intent_services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalvovel.Utils.Util;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.dao.ReminderObject;
import com.zalvovel.webservices.URLS;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDrugRecordIntentService extends IntentService {

    private String TAG = SendDrugRecordIntentService.class.getSimpleName();
    /**
     * Assigned only when the intent has extras, so otherwise it keeps whatever an earlier intent
     * handled by this instance left.
     */
    private ReminderObject reminderObject;

    public SendDrugRecordIntentService() {
        super("SendDrugRecordIntentService");
    }

    private void executeRequest() {
        URL requestUrl = null;
        String Url = URLS.PATIENT_MEDICATIONS_DETAILS_UPLOAD;
        HttpURLConnection conn = null;
        OutputStream os = null;
        BufferedWriter writer = null;
        InputStream inputStream = null;

        try {
            int statusCode = 0;
            Log.i(TAG, "---------------Url-------------:" + Url);
            requestUrl = new URL(Url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            // Any failure while building the body, including a missing reminder, is thrown inside
            // this try and only logged.
            String body = getBody();
            Log.i(TAG, "---------------Body-------------:" + body);
            Log.i(TAG, "---------------Is Valid Json-------------:" + Util.isJSONValid(body));
            // The Content-Type header depends on what Util.isJSONValid reports for the body built
            // here.
            conn.setRequestProperty("Content-Type", Util.isJSONValid(body) ? "application/json" : "application/x-www-form-urlencoded");
            os = conn.getOutputStream();
            writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(body);
            writer.flush();
            // The writer is closed here and again in finally through closeQuietly; a second close
            // on these streams has no effect.
            writer.close();
            os.close();
            // URLConnection ignores connect() once the connection is already open, as it is after
            // getOutputStream.
            conn.connect();
            // Get the Response from the Server
            statusCode = conn.getResponseCode();
            Log.i(TAG, "-------------HTTP Status Code----------:" + statusCode);
            // Only 200 counts as success; any other code, including other 2xx codes, reads the
            // error stream, which may be null, and closeQuietly accepts null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
            } else {
                inputStream = conn.getErrorStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "--------ErrorLogService-----Web Service Exception----------:" + e.getMessage());
        } finally {
            closeQuietly(writer);
            closeQuietly(os);
            closeQuietly(inputStream);
            // disconnect runs even after a failure, once the streams are closed.
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Accepts null and swallows close errors, so one failing close does not stop the later ones in
     * the finally block.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getBody() {
        JSONObject parent = new JSONObject();
        ApplicationUser applicationUser = Util._db.getAppUser();
        try {
            // putOpt skips null values, so a missing user id or reminder field is left out of the
            // JSON rather than sent as null.
            parent.putOpt("userID", applicationUser.QuralUserID);
            parent.putOpt("drugName", reminderObject.DrugName);
            parent.putOpt("drugType", reminderObject.DrugType);
            parent.putOpt("frequency", reminderObject.Frequency);
            parent.putOpt("timeSlot", reminderObject.TimeSlotTime);
            parent.putOpt("dosage", reminderObject.DosageQuantity);
            parent.putOpt("dosageMeasureUnits", reminderObject.DosageQuantityMeasureUnits);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parent.toString();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            Log.i(TAG, "----onHandleIntent----");
            // A null intent or one with no extras skips parsing, but executeRequest still runs
            // with the current field value.
            if (intent != null)
                if (intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    reminderObject = (ReminderObject) bundle.getSerializable("reminderObject");
                    if (reminderObject != null)
                        Log.i(TAG, reminderObject.DrugName);
                }
            executeRequest();
        } catch (Exception e) {
            // Catches anything thrown outside executeRequest's own try, such as during extras
            // parsing.
            Log.i(TAG + "----Exception----", ": " + e.getMessage());
        }
    }
}

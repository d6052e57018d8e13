/*
 * The constructor only records the caller, method, URL and tag; doInBackground then opens the
 * connection and reads the reply, and AsyncTask passes its return value to onPostExecute, which
 * calls the caller back on the main thread.
 */
package com.zalvovel.Http;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request off the main thread and hands the reply body, or null when the request
 * failed, back to the caller together with the tag it was started with.
 */
public class AsyncRequest extends AsyncTask<String, Integer, String> {

    public interface OnAsyncRequestComplete {
        void asyncResponse(String response, String tag);
    }

    private final OnAsyncRequestComplete caller;
    private final String method;
    private final String url;
    private final String tag;

    public AsyncRequest(Activity activity, OnAsyncRequestComplete caller, String method, String url, String tag) {
        this.caller = caller;
        this.method = method;
        this.url = url;
        this.tag = tag;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Each line read loses its terminator and gets '\n' back, so a non-empty body always
            // ends with a newline.
            StringBuilder body = new StringBuilder();
            // getInputStream throws for HTTP status 400 and above, so such replies end in the
            // catch and yield null.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) body.append(line).append('\n');
            }
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        caller.asyncResponse(response, tag);
    }
}

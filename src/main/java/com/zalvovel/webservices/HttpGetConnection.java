/*
 * Runs one JSON GET request on an AsyncTask and hands the outcome back through a Handler on the
 * thread that called getData. getData stores the Activity, URL and request type in fields, builds
 * the Handler and starts the task. The task shows a progress dialog, fetches and parses the body
 * into responseArray and sets resultCode. Its onPostExecute then closes the dialog and sends
 * resultCode to the Handler. All of this state lives in instance fields, so calling getData again
 * before the first task finishes replaces values that task still reads.
 */
package com.zalvovel.webservices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetConnection {
    /**
     * The Activity of this instance's getData call, used for alerts and for the token lookup.
     */
    public Activity context;
    /**
     * Set by the background task and sent as the Handler message: 1 data parsed, 2 no network, 3
     * other failure, 4 connect timeout, 5 the last line was "null" or "[]". getData does not reset
     * it, so a body with no lines sends the previous value, which is 0 on a new instance and is
     * ignored.
     */
    int resultCode;
    JSONObject responseObject;

    Handler handler;
    /**
     * Reset to empty by getData; it is what the success callback receives.
     */
    JSONArray responseArray;
    boolean networkAvailable;

    String requestType;
    ProgressDialog progressDialog;

    String url;

    /**
     * Dismisses the progress dialog, then shows the alert for the index. The Handler maps result
     * codes 2, 3, 4 and 5 to indices 1, 0, 2 and 3. Index 0 shows nothing for the request type
     * getmedicalcouncillist in any letter case. Other indices only dismiss the dialog.
     */
    private void showAlerts(int i) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        AlertDialog.Builder builder;

        switch (i) {
            case 0:
                if (requestType.equalsIgnoreCase("getmedicalcouncillist")) {
                    return;
                }

                builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                builder.setMessage("Sorry, we couldn’t retrieve any data from our servers. Please try again later.")
                        .setTitle("Qural")
                        .setIcon(R.drawable.app_icon).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

                break;
            case 1:

                builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                builder.setMessage("Ooops! It looks like your internet connection is lost. Please check and make sure you’re connected to the internet and try again.")
                        .setTitle("Qural")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

                break;
            case 2:
                builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                builder.setMessage("Sorry, it looks like something went wrong because this is taking longer than usual. Please try again later. ")
                        .setTitle("Qural")
                        .setIcon(R.drawable.app_icon).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case 3:
                builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                builder.setMessage("No results found")
                        .setTitle("Oops!")
                        .setIcon(R.drawable.app_icon).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                break;
            default:
                break;
        }
    }

    public void getData(Activity context, String url, String requestType) {
        this.context = context;
        this.url = url;
        responseArray = new JSONArray();
        this.requestType = requestType;
        progressDialog = new ProgressDialog(context);

        // Built with the calling thread's Looper, so getData must run on a thread that has one,
        // normally the main thread. On code 1 it passes responseArray to the callback stored under
        // this request type in VO.getTypeJsonmap. Codes 0 and anything above 5 do nothing.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        VO.getTypeJsonmap.get(getRequestType()).getTypeJsonObject(responseArray);
                        break;
                    case 2:
                        showAlerts(1);
                        break;
                    case 3:
                        showAlerts(0);
                        break;
                    case 4:
                        showAlerts(2);
                        break;
                    case 5:
                        showAlerts(3);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // doInBackground never reads the argument; the request uses the fields set above.
        new getResponse_asyntask().execute("");

    }

    private String getRequestType() {
        return requestType;
    }

    class getResponse_asyntask extends AsyncTask {
        InternetStatus internetStatus;

        /**
         * Runs on the background thread and reports only through resultCode and responseArray; the
         * returned value is null.
         */
        private String getResponse() {
            StringBuilder stringBuilder = new StringBuilder();

            if (Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            internetStatus = new InternetStatus();
            // Without an Activity the network check is skipped and treated as available. Later
            // steps still call context for the myprofile check and for the token of URLs without
            // "web/".
            if (context != null) {
                networkAvailable = internetStatus.networkStatus(context);
            } else {
                networkAvailable = true;
            }

            HttpClient client = null;
            try {
                if (networkAvailable) {
                    HttpParams httpparameters = new BasicHttpParams();
                    int timeoutConnection = 30000;
                    HttpConnectionParams.setConnectionTimeout(httpparameters, timeoutConnection);
                    int timeoutSocket = 30000;
                    HttpConnectionParams.setSoTimeout(httpparameters, timeoutSocket);
                    client = new DefaultHttpClient(httpparameters);
                    // In testing builds the https scheme on port 443 is registered again with
                    // MySSLSocketFactory, replacing the default one.
                    if (VO.testingBuild) {
                        Scheme scheme = getMockedScheme();
                        client.getConnectionManager().getSchemeRegistry().register(scheme);
                    }
                    // Appends to the url field itself, so the change stays on this instance. A
                    // user id that is not an int throws and ends the request with code 3.
                    if (requestType.equals("getallstores")) {
                        url += "&userId=" + Integer.parseInt(Util._db.getAppUser().QuralUserID);
                    }
                    URI url1 = new URI(url);
                    HttpGet httpget = new HttpGet();
                    httpget.setURI(url1);
                    // URLs without "web/" send the stored accessToken as the raw Authorization
                    // value, or an empty string if none is stored.
                    if (!url.contains("web/")) {
                        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);
                        String accessToken = preferences.getString("accessToken", "");
                        Header header = new BasicHeader("Authorization", accessToken);
                        httpget.setHeader(header);
                    }
                    HttpResponse httpresponse = client.execute(httpget);
                    HttpEntity entity = httpresponse.getEntity();
                    // Each line is handled alone and overwrites the earlier result, so only the
                    // last line decides. Example: the lines "[{…}]" then "[]" keep the parsed
                    // array but end with code 5.
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(entity.getContent()));
                    String line = null;
                    while (true) {
                        line = buffer.readLine();
                        if (line == null)
                            break;
                        // Only the exact lines "null" and "[]" count as no results; "{}" or " []"
                        // are parsed as data and give code 1.
                        if (!line.equals("null") && !line.equals("[]")) {
                            // The myprofile type, read from a string resource, always wraps one
                            // object. Other types try an array first, then wrap an object. A line
                            // that is neither throws and gives code 3.
                            if (requestType.equals(context.getString(R.string.myprofile))) {
                                responseObject = new JSONObject(line);
                                responseArray = new JSONArray();
                                responseArray.put(0, responseObject);
                            } else {
                                try {
                                    responseArray = new JSONArray(line);
                                } catch (JSONException ex) {
                                    responseObject = new JSONObject(line);
                                    responseArray = new JSONArray();
                                    responseArray.put(0, responseObject);
                                }
                            }
                            resultCode = 1;
                        } else {
                            resultCode = 5;
                        }
                    }

                } else
                    resultCode = 2;
            } catch (Exception e) {
                // Matches the exact class only. A socket read timeout, or a subclass of
                // ConnectTimeoutException, gives code 3.
                if (e.getClass().equals(ConnectTimeoutException.class)) {
                    resultCode = 4;
                } else {
                    resultCode = 3;
                }
                e.printStackTrace();

            } finally {
                // Shutting down the manager closes its connection and the response stream on it.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            return null;
        }

        private void onPostExecute(String string) {

            super.onPostExecute(string);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            handler.sendEmptyMessage(resultCode);
        }

        @SuppressLint("NewApi")
        @Override
        protected Object doInBackground(Object[] params) {

            return getResponse();
        }

        /**
         * Runs on the UI thread. The message is queued, so the Handler shows its alert or runs its
         * callback only after the dialog has closed.
         */
        @Override
        protected void onPostExecute(Object object) {

            super.onPostExecute(object);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            handler.sendEmptyMessage(resultCode);
        }

        /**
         * The second setCancelable wins, so back presses and outside touches cannot close the
         * dialog while the request runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * An https scheme on port 443 backed by MySSLSocketFactory with no trust store. Checked
     * exceptions from its constructor are rethrown unchanged, not wrapped.
     */
    public Scheme getMockedScheme() {
        try {
            MySSLSocketFactory factory = new MySSLSocketFactory();
            return new Scheme("https", factory, 443);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * T is erased, so the cast does nothing and the original Throwable is thrown as it is, while
     * callers need not declare checked exceptions. It never returns; the return type only lets
     * callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

}

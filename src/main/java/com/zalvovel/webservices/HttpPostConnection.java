/*
 * Sends one JSON POST request from an AsyncTask and reports through a Handler on the calling
 * thread. getPostResponse_WithAsyn stores the Activity, URL, body and request type in fields and
 * starts RequestForWebServices. The task adds device or user values for some request types, posts
 * the body and folds the reply into responseBody. It returns a result code that onPostExecute
 * sends to the Handler. Code 1 passes responseBody to the callback in VO.getPostJsonmap for the
 * request type. Codes 2, 3 and 4 show a SweetAlertDialog whose confirm button may finish the
 * Activity.
 */
package com.zalvovel.webservices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.Utils.Util;
import com.zalvovel.patient.MyDocumentsActivity;
import com.zalvovel.qural.LoginActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.KeyStore;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpPostConnection {
    InternetStatus oInternetStatus = null;
    JSONObject requestBody;
    /**
     * Used as both the connect and the socket timeout, 120 seconds each.
     */
    int timeoutMillis = 120000;
    /**
     * This request's own result.
     */
    int lastResult;
    /**
     * With a null Activity the task throws at its first getString call. If this instance never
     * built a Handler, onPostExecute's empty catch then drops the result silently.
     */
    public Activity context;
    String requestType;
    String url;

    JSONObject responseBody = null;

    /**
     * Network availability found by the task; with no Activity it is taken as true.
     */
    private boolean status;
    Handler handler = null;
    private static String entityResponse;
    static boolean enabled = true;

    /**
     * Only codes 0, 1 and 2 show an alert. The server-failure alert is skipped for
     * "getmedicalcouncillist" and its "_add" request.
     */
    private void showAlerts(int i) {
        switch (i) {
            case 0:
                if(requestType.toLowerCase().startsWith("getmedicalcouncillist")) {
                    return;
                }

                serverResponseDialog("Sorry, we couldn’t retrieve any data from our servers. Please try again later.");

                break;
            case 1:
                serverResponseDialog("Ooops! It looks like your internet connection is lost. Please check and make sure you’re connected to the internet and try again.");
                break;
            case 2:
                serverResponseDialog("Sorry, it looks like something went wrong because this is taking longer than usual. Please try again later. ");
                break;
        }
    }

    private String getRequestType() {
        return requestType;

    }

    /**
     * A null body becomes an empty object, so the task can still add fields and post "{}".
     * lastResult starts at 0, which the Handler ignores if the task sets nothing else.
     */
    @SuppressLint("NewApi")
    public void getPostResponse_WithAsyn(Activity context, String url,
                                         JSONObject body, String requestType) {
        this.context = context;
        this.url = url;
        if (body == null) {
            this.requestBody = new JSONObject();
        } else {
            this.requestBody = body;
        }

        this.responseBody = new JSONObject();
        this.requestType = requestType;
        lastResult = 0;
        if (context != null) {
            // Uses the calling thread's Looper and is built only when there is an Activity. On
            // code 1, any exception from the lookup or from the callback is printed and swallowed,
            // so a failing callback shows no alert. Codes 2, 3 and 4 map to alert indices 1, 0 and
            // 2.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {// positive response
                        try {

                            VO.getPostJsonmap.get(getRequestType())
                                    .getPostJsonObject(responseBody);
                        } catch (Exception e) {
                            e.printStackTrace();
                            VO.getPostJsonmap.get(getRequestType());
                        }

                    } else if (msg.what == 2) {
                        showAlerts(1);
                    } else if (msg.what == 3) {
                        showAlerts(0);

                    } else if (msg.what == 4) {
                        showAlerts(2);
                    }
                }
            };
        }

        // Relaxes StrictMode on the calling thread for API levels above 8; the task does the same
        // on its own thread.
        if (Build.VERSION.SDK_INT > 8) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        RequestForWebServices request = new RequestForWebServices();
        request.execute(url);

    }

    class RequestForWebServices extends AsyncTask {

        @SuppressLint("NewApi")
        private Integer doInBackgroundRequest() {

            if (Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            oInternetStatus = new InternetStatus();
            if (context != null) {
                status = oInternetStatus
                        .networkStatus(context);
            } else {
                status = true;
            }

            HttpClient client = null;
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = timeoutMillis;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = timeoutMillis;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            // If every line is "null", this stays null, neither branch below runs, and
            // responseBody stays the empty object set by the call, still with code 1.
            Object json = null;
            // In testing builds a separate connection manager serves plain http on 80 and https on
            // 443 through MySSLSocketFactory, with a freshly loaded empty key store, which that
            // factory treats as platform trust. If this setup throws, client stays null and
            // execute below fails, giving code 3.
            if (VO.testingBuild) {
                try {
                    KeyStore trustStore = KeyStore.getInstance(KeyStore
                            .getDefaultType());
                    trustStore.load(null, null);
                    SSLSocketFactory sf = new MySSLSocketFactory(trustStore);

                    // enforcing ssl connection union of http/https schemes;
                    SchemeRegistry schemeRegistry = new SchemeRegistry();
                    schemeRegistry.register(new Scheme("http", PlainSocketFactory
                            .getSocketFactory(), 80));
                    schemeRegistry.register(new Scheme("https", sf, 443));

                    ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                            httpParameters, schemeRegistry);

                    client = new DefaultHttpClient(ccm, httpParameters);
                } catch (Exception e) {
                    e.printStackTrace();
                    client = null;
                }

            } else {
                client = new DefaultHttpClient(httpParameters);
            }
            HttpResponse response;
            String line = null;
            try {
                if (status) {

                    // sendsms_ws and usersignin requests add the TelephonyManager device id, under
                    // the keys andriodDeviceId and deviceId.
                    if (requestType.equals(context.getString(R.string.sendsms_ws))) {
                        TelephonyManager telephonyManager = ((TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE));
                        String deviceUdid = telephonyManager.getDeviceId();
                        requestBody.put("andriodDeviceId", deviceUdid);
                    }

                    if (requestType.equals(context.getString(R.string.usersignin))) {
                        TelephonyManager telephonyManager = ((TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE));
                        String deviceUdid = telephonyManager.getDeviceId();
                        requestBody.put("deviceId", deviceUdid);
                    }

                    // Appends to the url field itself, so the change stays on this instance. A
                    // user id that is not an int throws and gives code 3.
                    if (requestType.equals("getdoctorpatientstores")) {
                        url += "&doctorId=" + Integer.parseInt(Util._db.getAppUser().QuralUserID);
                        url += "&patientId=" + VO.SELECTED_PATIENT_ID;
                    }

                    HttpPost pst = new HttpPost(url);
                    StringEntity stringEntity = new StringEntity(requestBody.toString());
                    stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                    pst.setEntity(stringEntity);

                    Log.e("before service hit", url);

                    // URLs without "web/" send the stored accessToken, or an empty string, as the
                    // Authorization value.
                    if (!url.contains("web/")) {
                        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);
                        String accessToken = preferences.getString("accessToken", "");
                        Header header = new BasicHeader("Authorization", accessToken);
                        pst.setHeader(header);
                    }
                    pst.setHeader("Content-Type", "application/json");
                    response = client.execute(pst);

                    if (response != null) {

                        BufferedReader r = new BufferedReader(
                                new InputStreamReader(response.getEntity()
                                        .getContent()));
                        JSONArray resultArray = null;

                        // a "null" line keeps the previously parsed value
                        while ((line = r.readLine()) != null) {
                            if (!line.equals("null")) {
                                JSONTokener tokener = new JSONTokener(line);
                                json = tokener.nextValue();
                            }

                            // A non-empty object replaces responseBody. An array is wrapped as
                            // {"result": [...]} in a new object. Example: [1,2] becomes
                            // {"result":[1,2]}. An empty object adds "fail" to the current
                            // responseBody, while an empty array adds it to a new one. Values that
                            // are neither leave responseBody unchanged.
                            if (json instanceof JSONObject) {
                                // you have a JSONObject
                                if (((JSONObject) json).length() != 0)
                                    responseBody = new JSONObject((json.toString()));
                                else
                                    responseBody.put("fail", "no results");

                            } else if (json instanceof JSONArray) {
                                responseBody = new JSONObject();
                                if (((JSONArray) json).length() != 0) {
                                    resultArray = new JSONArray((json.toString()));
                                    responseBody.put("result", resultArray);
                                } else
                                    responseBody.put("fail", "no results");

                            }

                        }

                        r.close();
                        client.getConnectionManager().shutdown();
                        // Code 1 is set whatever the body held, so callbacks tell data from no
                        // data by the "result" or "fail" keys.
                        lastResult = 1;
                    }

                } else {
                    lastResult = 2;
                }

            } catch (Exception e) {
                // Only the exact class ConnectTimeoutException gives 4; read timeouts and all
                // other failures give 3.
                if (e.getClass().equals(ConnectTimeoutException.class)) {
                    lastResult = 4;
                } else {
                    lastResult = 3;
                }
                e.printStackTrace();
            }

            return lastResult;

        }

        private void onPostExecute(Integer result) {

            super.onPostExecute(result);
            try {
                if (!requestType.equals("sendgcmtoken"))
                    handler.sendEmptyMessage(lastResult);
            } catch (Exception e) {
            }
        }

        @SuppressLint("NewApi")
        @Override
        protected Object doInBackground(Object[] params) {

            return doInBackgroundRequest();
        }

        /**
         * sendgcmtoken requests never notify the Handler. The empty catch also covers a null
         * Handler when no Activity was given.
         */
        @Override
        protected void onPostExecute(Object object) {

            super.onPostExecute(object);
            try {
                if (!requestType.equals("sendgcmtoken"))
                    handler.sendEmptyMessage((Integer) object);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }
    }

    /**
     * On confirm, an Activity that is a MyDocumentsActivity with TAG "MyDocumentsActivity" only
     * closes the dialog; any other MyDocumentsActivity also finishes. For other Activities the
     * cast throws ClassCastException, and that branch closes the dialog, finishes, and first
     * starts LoginActivity if the message contains "internet". Of the three messages, only the
     * no-connection one does.
     */
    public void serverResponseDialog(final String message) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Qural");
        pDialog.setContentText(message);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                try {
                    MyDocumentsActivity myDocumentsActivity = (MyDocumentsActivity) context;
                    if (myDocumentsActivity != null && myDocumentsActivity.TAG.trim().equalsIgnoreCase("MyDocumentsActivity")) {
                        sweetAlertDialog.cancel();
                        return;
                    }
                    sweetAlertDialog.cancel();
                    context.finish();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    sweetAlertDialog.cancel();
                    if (message.contains("internet")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    context.finish();
                }
            }
        });
        pDialog.show();
    }
}

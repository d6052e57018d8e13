/*
 * Signs a user in with a phone number or email address plus a password, then routes them by the
 * role, status and app version the server reports. onCreate binds the views and restores the last
 * login mode, identifier and remembered password from the default shared preferences. A tap passes
 * through onClick's debounce to login_onclick, which validates the input and calls login();
 * login() posts the request and registers response_userSingin as its callback in
 * VO.getPostJsonmap. response_userSingin copies the reply into VO statics, preferences and the
 * local user row in Util._db, then opens onboarding, a dashboard, VerificationActivity or an
 * update dialog, or locks the form for a server-given number of minutes. Front-office users go
 * through getAssignedDoctorsList before reaching the dashboard, and a receiver registered in
 * onStart and removed in onStop takes location fixes from a tracking service this screen starts
 * and stops.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hbb20.CountryCodePicker;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.gimbal.GimbalIntegration;
import com.zalvovel.interfaces.LocationInterface;
import com.zalvovel.patient.PatientSignInActivity;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.store.StoreDashbaordActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.urbanairship.UAirship;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen implements the GoogleApiClient callbacks so it can own the credentials client built
 * in onCreate, and LocationInterface so location prompts can reach it through showSettingsAlert
 * and locationRequested.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationInterface {
    /**
     * Request code for the credential hint picker. onActivityResult tells it apart from request
     * code 2, which is handled as the result of a location-settings prompt.
     */
    private static final int RC_HINT = 1000;
    private CheckBox termsCheckBox;
    private CheckBox rememberPasswordCheckbox;
    private Button loginScreenLoginBTN, welcomeBTN;
    /**
     * countryCode is refreshed from GlobalPreferences (VO.COUNTRYCODE) on every onResume and saved
     * back under "countryCode" after a sign-in reply. loginValue is the identifier exactly as
     * submitted, and it is later stored as "login_email".
     */
    private String countryCode = "", loginValue;
    /**
     * Sent to the server under the "email" key whatever the mode. In phone mode it holds the dial
     * code followed by the digits, in email mode the typed address.
     */
    private String username;
    private EditText password, editMobile, emailId_ET;
    private SharedPreferences preferences;
    private RelativeLayout initial_loader;
    private TextView forgotPassword;
    private TextView mTermsAndConditionsTextView;
    private SpannableStringBuilder spannableStringBuilder;
    private GoogleApiClient mCredentialsApiClient;
    private CountryCodePicker phoneInputView;
    /**
     * Time of the last accepted tap, taken from SystemClock.elapsedRealtime so that wall-clock
     * changes can't upset the 1000 ms debounce in onClick.
     */
    private long mLastClickTime = 0;
    private String TAG = LoginActivity.class.getSimpleName();
    private RadioButton phoneBt, emailBt;
    private LinearLayout phoneLay;
    private RelativeLayout emailLay;
    private String version;
    /**
     * Read from the launching intent in onStart; when true, medicineOrderExtras copies it and
     * orderID onto whichever dashboard intent is started.
     */
    public boolean isMedicineOrder;
    /**
     * Notification context taken from the launching intent in onCreate. Each navigation branch
     * replaces these with the values in the "qural_app_firebase" preferences whenever that store
     * holds a non-empty "fromUser".
     */
    private String appointmentID = "", fromUser = "", userID = "", orderID = "";
    /**
     * Saved under "gcmtoken" on every sign-in reply, while the request itself carries the Firebase
     * token fetched at the moment login() runs.
     */
    public String gcmToken;
    /**
     * Dismissed and set to null in onDestroy so that a dialog still showing doesn't outlive the
     * activity window.
     */
    public Dialog dialog;
    public boolean isPatientScheduling;
    /**
     * Null whenever no receiver is registered; onStart only registers when it is null, so one
     * receiver is active at a time.
     */
    private MyBroadcastReceiver latLangReceiver;
    /**
     * When set from the "from_notify" intent extra, onResume submits the form on its own, using
     * whatever the fields were prefilled with.
     */
    public boolean from_notify = false;
    /**
     * Set once the location-settings result comes back OK and tracking has been scheduled, so
     * locationRequested does not show a second progress dialog or start the service again.
     */
    private boolean fromLocationPopup;
    /**
     * Kept so that stopService can name the same service intent that startTrackingService used.
     */
    private Intent gps;
    /**
     * Non-cancelable progress dialog shown while a location fix is awaited; the receiver dismisses
     * it on the first usable fix, and onDestroy dismisses it if it is still showing.
     */
    SweetAlertDialog progressDialog;

    /**
     * Locks the whole form while a request is in flight or during a failed-login lockout, so
     * nothing can be edited or submitted twice.
     */
    private void disableViewClick() {
        phoneBt.setClickable(false);
        emailBt.setClickable(false);
        forgotPassword.setClickable(false);
        loginScreenLoginBTN.setClickable(false);
        welcomeBTN.setClickable(false);
        termsCheckBox.setClickable(false);
        rememberPasswordCheckbox.setClickable(false);
        password.setEnabled(false);
        editMobile.setEnabled(false);
        emailId_ET.setEnabled(false);
        // getSpans returns an array, so removing spans while looping over it is safe. Removing the
        // spans, rather than leaving them in place, stops the terms link from opening while the
        // form is locked.
        for (ClickableSpan span : spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ClickableSpan.class)) {
            spannableStringBuilder.removeSpan(span);
        }
        // The text is set again so the view picks up the builder without its spans.
        mTermsAndConditionsTextView.setText(spannableStringBuilder);
    }

    /**
     * The inverse of disableViewClick. The terms link is rebuilt through setSpannableText because
     * the spans were removed from the builder, not just turned off.
     */
    private void enableViewClick() {
        phoneBt.setClickable(true);
        emailBt.setClickable(true);
        forgotPassword.setClickable(true);
        loginScreenLoginBTN.setClickable(true);
        welcomeBTN.setClickable(true);
        termsCheckBox.setClickable(true);
        rememberPasswordCheckbox.setClickable(true);
        password.setEnabled(true);
        editMobile.setEnabled(true);
        emailId_ET.setEnabled(true);
        // A fresh builder replaces the one stripped by disableViewClick, so repeated lock and
        // unlock cycles never stack spans.
        setSpannableText();
    }

    /*---------GET ASSIGNED DOCTORS LIST API-------*/
    private void getAssignedDoctorsList() {
        // The handler is stored under the same string-resource key that is passed as the last
        // argument of the request below, which pairs this reply with this call. Any failure here
        // or while posting is only printed, and the user stays on the login screen.
        try {
            VO.getPostJsonmap.put(getString(R.string.getassigneddoctors_resceptionist),
                    json -> {
                        try {
                            // An empty "result" array makes getJSONObject(0) throw; the inner
                            // catch prints it and no navigation happens.
                            JSONArray array = json.getJSONArray("result");
                            // Both lookups are rebuilt on every call so names from an earlier
                            // sign-in never mix with this user's doctors.
                            VO.doctorIds_map = new HashMap<String, Integer>();
                            VO.doctorName = new String[array.length()];
                            // The server marks "no doctors" with the text "null" as the first id;
                            // in that case its message is toasted and the user stays on this
                            // screen.
                            if (!array.getJSONObject(0).getString("id").equals("null")) {
                                String str = "";
                                for (int n = 0; n < array.length(); n++) {
                                    // Names key the id map, so two doctors with the same first
                                    // name keep one map entry (the later id wins) while both names
                                    // remain in the array.
                                    str = array.getJSONObject(n).getString("firstName");
                                    VO.doctorName[n] = str;
                                    VO.doctorIds_map.put(str, array.getJSONObject(n).getInt("id"));
                                }

                                // Sorting only reorders the name array; ids are still found by
                                // name in the map, so the pairing survives the sort.
                                Arrays.sort(VO.doctorName);

                                Intent dasboard_intent = new Intent(
                                        getApplicationContext(),
                                        MainActivity.class);
                                // Pending notification data saved in the "qural_app_firebase"
                                // store takes precedence over intent extras, but only when its
                                // "fromUser" is non-empty.
                                SharedPreferences prf = getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);

                                if (!prf.getString("fromUser", "").isEmpty()) {
                                    fromUser = prf.getString("fromUser", "");
                                    appointmentID = prf.getString("appointmentID", "");
                                    userID = prf.getString("userID", "");
                                }

                                // Appointment data is forwarded only when the notification came
                                // from a doctor; other senders start the dashboard without it.
                                if (fromUser.equalsIgnoreCase("Doctor")) {
                                    dasboard_intent.putExtra("fromUser", fromUser);
                                    dasboard_intent.putExtra("appointmentID", appointmentID);
                                    dasboard_intent.putExtra("userID", userID);
                                }

                                // Marks the front-office entry into MainActivity, distinct from
                                // the patient path (3) and the lab path (4) further down.
                                dasboard_intent.putExtra("from", 2);
                                if (isMedicineOrder) {
                                    medicineOrderExtras(dasboard_intent);
                                }
                                startActivity(dasboard_intent);
                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                // Finishing stops Back from returning to the login form once the
                                // dashboard is open.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), array
                                        .getJSONObject(0).getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
            JSONObject json = new JSONObject();
            // The id comes from the local user row that response_userSingin saved just before
            // calling here; a non-numeric id makes parseInt throw into the outer catch, and no
            // request is sent.
            json.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            new HttpPostConnection().getPostResponse_WithAsyn(LoginActivity.this, URLS.GET_ASSIGNED_DOCTORS_FOR_FRONTOFFICE, json, getString(R.string.getassigneddoctors_resceptionist));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*---------- LOGIN METHODS ----------*/
    private void login() {
        try {

            // The loader covers the form from this point until response_userSingin or one of the
            // catch blocks hides it.
            initial_loader.setVisibility(View.VISIBLE);

            // The keyboard is hidden both at the window level and from the password field so that
            // it does not cover the loader.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Util.hide_keyboard_from(LoginActivity.this, password);

            JSONObject obj = new JSONObject();
            obj.put("email", username);
            // The password is sent through PasswordEncryptor, the same transform later kept in
            // VO.PASSWORD and in the "password" preference.
            obj.put("password", PasswordEncryptor.getEncryptedPassword(password.getText().toString()));
            obj.put("requestFrom", "ANDROID");
            obj.put("appVersion", version);
            // The push token is read at call time, so the request carries the current value rather
            // than the gcmToken field.
            obj.put("gcmToken", FirebaseInstanceId.getInstance().getToken());
            // The channel id gets its own try so a JSONException there does not abort the sign-in;
            // other exceptions fall to the outer catch.
            try {
                obj.put("channelId", UAirship.shared().getPushManager().getChannelId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An absent stored country code is sent as an empty string rather than left out, so
            // the key is present in every request.
            obj.put("countryCode", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE, getApplicationContext()) != null ? GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE, getApplicationContext()) : "");
            try {
                initial_loader.setVisibility(View.VISIBLE);
                // The callback must be in the map before the request is posted, because the reply
                // is handled through the entry stored under this key.
                VO.getPostJsonmap.put(getResources().getString(R.string.usersignin),
                        json -> {
                            response_userSingin(json);
                        });
            } catch (Exception e) {
                enableViewClick();
                initial_loader.setVisibility(View.GONE);
            }
            // The post is asynchronous; this method returns at once and the reply arrives in
            // response_userSingin through the lambda above.
            new HttpPostConnection().getPostResponse_WithAsyn(
                    LoginActivity.this, URLS.USER_SIGNIN, obj,
                    getResources().getString(R.string.usersignin));
        } catch (Exception e) {
            // Any failure while building the request hides the loader, unlocks the form and shows
            // a dialog instead of leaving the screen stuck.
            e.printStackTrace();
            initial_loader.setVisibility(View.GONE);
            enableViewClick();
            new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                    .setTitleText(" In order for the app to show search results that are relevant to you it needs to know your location. Please turn your location settings on.")
                    .setCustomImage(R.drawable.qural_preloader)
                    .setConfirmText("OK")
                    .setConfirmClickListener(SweetAlertDialog::cancel)
                    .show();
        }
    }

    /**
     * Copies the order id and flag onto a dashboard intent. orderID stays as set in onStart, and
     * it is null if the launching intent had "medicineOrder" without "orderId".
     */
    private void medicineOrderExtras(Intent dasboard_intent) {
        dasboard_intent.putExtra("orderId", orderID);
        dasboard_intent.putExtra("medicineOrder", isMedicineOrder);
    }

    /*---------BUTTON CLICK ACTIONS----------*/
    @Override
    public void onClick(View v) {

        // Taps less than 1000 ms after the last accepted one are dropped. Only accepted taps move
        // mLastClickTime, so with taps at 5000, 5600 and 6200 ms the first and third go through
        // (gaps of 600 and 1200 ms).
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(v);

    }

    private void pressedOnClick(View view) {
        // Only the sign-in and create-account buttons have this listener; any other view id falls
        // through with nothing done.
        switch (view.getId()) {
            case R.id.login_screen_login_BTN:
                login_onclick();
                break;

            // Sign up
            case R.id.welcome_create_account_BTN:
                // Account creation goes to role selection, and the login screen finishes so Back
                // does not return to it.
                startActivity(new Intent(LoginActivity.this, QuralRolesActivity.class));
                finish();
                break;
        }
    }

    // Retrieve the phone number or email address
    private void requestHint(boolean isPhone) {

        // Asks the credential picker for either phone numbers or email addresses, never both in
        // one request; onActivityResult sorts the chosen id into a field by checking whether it is
        // an email.
        HintRequest hintRequest = isPhone ?
                new HintRequest.Builder()
                        .setPhoneNumberIdentifierSupported(true)
                        .build()
                : new HintRequest.Builder()
                .setEmailAddressIdentifierSupported(true)
                .build();

        // The picker runs against the credentials client built in onCreate, and its result comes
        // back to onActivityResult under RC_HINT.
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                mCredentialsApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    RC_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // If the picker can't be launched, the failure is only logged and the user types the
            // value by hand.
            Log.e(TAG, "Could not start hint picker Intent", e);
        }

    }

    /**
     * Required by the GoogleApiClient interfaces; this screen takes no action on connect, on
     * failure or on suspension.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    // USER SIGN-IN JSONResponse
    private void response_userSingin(JSONObject json) {
        // This one editor collects the batched writes that are applied together, while the many
        // preferences.edit() calls below each write a single value straight away. Both reach the
        // same default preferences.
        SharedPreferences.Editor e = preferences.edit();
        try {
            Log.e(TAG, "login response received");
            // Registration drafts are cleared on every reply, whether the sign-in succeeded or
            // not.
            preferences.edit().remove("DOCTOR_REG_ONE").apply();
            preferences.edit().remove("DOCTOR_REG_TWO").apply();
            // Success is decided by an exact, case-insensitive match on the message text rather
            // than by a status field.
            if (json.getString("message").equalsIgnoreCase("Successfully signed in.")) {
                // Marks this sign-in as a password login and clears the logged-out markers in both
                // preference stores.
                preferences.edit().putBoolean(VO.ISFROMGMAIL, false).apply();
                preferences.edit().putBoolean(VO.ISFROMFACEBOOK, false).apply();
                preferences.edit().putBoolean(VO.FACEBOOK_FIRSTTIMElOGIN, false).apply();
                SharedPreferences pref = getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);
                pref.edit().putBoolean("userLoggedOut", false).apply();
                preferences.edit().putBoolean("fromLogout", false).apply();
                // The dial code currently shown in the picker is recorded, even for email logins.
                GlobalPreferences.setDefaults(VO.COUNTRYCODE, phoneInputView.getSelectedCountryCodeWithPlus(), getApplicationContext());
                ApplicationUser user = new ApplicationUser();

                // to stop loader
                initial_loader.setVisibility(View.GONE);
                enableViewClick();

                if (json.getString("displayName") != null) {
                    VO.DISPLAY_NAME = json.getString("displayName");
                }

                // The remember flags are mutually exclusive by mode: when remembering, exactly one
                // of the phone and email flags is true. onCreate and the radio listeners read them
                // to decide whether to prefill the password.
                preferences.edit().putBoolean("ShowCountrySelection", true).apply();
                // check if remember password is on or off
                if (rememberPasswordCheckbox.isChecked()) {
                    preferences.edit().putBoolean(VO.USER_REMEMBER_PWD, true).apply();
                    if (phoneBt.isChecked()) {
                        preferences.edit().putBoolean(VO.USER_REMEMBER_PHONE_PWD, true).apply();
                        preferences.edit().putBoolean(VO.USER_REMEMBER_EMAIL_PWD, false).apply();
                    } else {
                        preferences.edit().putBoolean(VO.USER_REMEMBER_EMAIL_PWD, true).apply();
                        preferences.edit().putBoolean(VO.USER_REMEMBER_PHONE_PWD, false).apply();
                    }
                } else {
                    preferences.edit().putBoolean(VO.USER_REMEMBER_PWD, false).apply();
                    preferences.edit().putBoolean(VO.USER_REMEMBER_EMAIL_PWD, false).apply();
                    preferences.edit().putBoolean(VO.USER_REMEMBER_PHONE_PWD, false).apply();
                }

                // The plain text and the encrypted form are both kept in VO for the rest of the
                // session.
                VO.DECRYPTED_PASSWORD = password.getText().toString();
                VO.PASSWORD = PasswordEncryptor.getEncryptedPassword(password.getText().toString());
                VO.EMAIL = json.getString("emailId");
                VO.MOBILENO = json.getString("mobileNumber");
                VO.MOBILENO_LOGOUT = json.getString("mobileNumber");

                // Remember the country when signing in by phone
                if (phoneBt.isChecked()) {
                    // Only digits are kept, so a typed "98 765-43210" is stored as "9876543210".
                    VO.LOGGEDINAS = editMobile.getText().toString().trim().replaceAll("[^0-9]", "");
                    // "countrycode" holds the picker's name code, which onCreate passes back to
                    // setDefaultCountryUsingNameCode; "countryname" holds the dial code with its
                    // plus sign.
                    e.putString("countrycode", phoneInputView.getSelectedCountryNameCode());
                    e.putString("countryname", phoneInputView.getSelectedCountryCodeWithPlus());
                } else {
                    // Email logins clear only "countryname"; "countrycode" is left alone, so the
                    // picker keeps the last country used for a phone login.
                    e.putString("countryname", null);
                    VO.LOGGEDINAS = username;
                }

                try {
                    // A missing or non-numeric notificationCount resets the badge to 0 instead of
                    // failing the whole sign-in.
                    VO.notificationsCount = json.getInt("notificationCount");

                } catch (Exception e1) {
                    VO.notificationsCount = 0;
                }

                // Each rating module present in moduleList overwrites its preference, and absent
                // modules keep earlier values. apply() on the shared editor also writes every put
                // made above it.
                if (json.has("userRating") && json.getJSONObject("userRating") != null) {
                    e.putBoolean("SHOW_RATING", json.getJSONObject("userRating").getBoolean("ratingStatus")).apply();
                    if (json.getJSONObject("userRating").has("moduleList") && json.getJSONObject("userRating").getJSONObject("moduleList") != null) {

                        if (json.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_add_store")) {
                            e.putBoolean("PATIENT_RATING_ADD_STORE", json.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_add_store")).apply();
                        }
                        if (json.getJSONObject("userRating").getJSONObject("moduleList").has("patient_account_creation")) {
                            e.putBoolean("PATIENT_ACCOUNT_CREATION", json.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_account_creation")).apply();
                        }
                        if (json.getJSONObject("userRating").getJSONObject("moduleList").has("pharma_account_creation")) {
                            e.putBoolean("PHARMA_ACCOUNT_CREATION", json.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("pharma_account_creation")).apply();
                        }
                        if (json.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_assaining_doctor")) {
                            e.putBoolean("PATIENT_RATING_ASSIANING_DOCTOR", json.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_assaining_doctor")).apply();
                        }
                        if (json.getJSONObject("userRating").getJSONObject("moduleList").has("add_family_member_rating")) {
                            e.putBoolean("PATIENT_ADD_FAMILY_MEMBER", json.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("add_family_member_rating")).apply();
                        }
                        if (json.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_upload_document")) {
                            e.putBoolean("PATIENT_RATING_UPLOAD_DOCUMENT", json.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_upload_document")).apply();
                        }

                        if (json.getJSONObject("userRating").getJSONObject("moduleList").has("lab_account_creation")) {
                            e.putBoolean("LAB_ACCOUNT_CREATION", json.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("lab_account_creation")).apply();
                        }
                        if (json.getJSONObject("userRating").getJSONObject("moduleList").has("doctor_account_creation")) {
                            e.putBoolean("DOCTOR_ACCOUNT_CREATION", json.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("doctor_account_creation")).apply();
                        }
                        if (json.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_add_lab")) {
                            e.putBoolean("PATIENT_RATING_ADD_LAB", json.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_add_lab")).apply();
                        }
                        if (json.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_setup_reminder")) {
                            e.putBoolean("PATIENT_RATING_SETUP_REMINDER", json.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_setup_reminder")).apply();
                        }

                    }
                }

                // Doctors get a "Dr. " prefix unless their first name already contains "Dr.": "A"
                // becomes "Dr. A", while "Dr. A" stays as it is. Other roles use firstName
                // unchanged, or "" when it is missing.
                VO.USERNAME = json.getString("roleName").equals("Doctor") ? !(json.getString("firstName").contains("Dr.")) ?
                        "Dr. " + (json.has("firstName") ? json.getString("firstName") : "") :
                        (json.has("firstName") ? json.getString("firstName") : "")
                        : (json.has("firstName") ? json.getString("firstName") : "");
                VO.loginId = json.getString("loginId");
                // The selection maps start empty for every new session.
                VO.selected_medicine = new HashMap<>();
                VO.selected_patientIDS = new HashMap<>();
                VO.SPECALIST = VO.specialization = json.getString("specialist");
                VO.REDGNO = json.getString("registrationNumber");
                VO.DOCTOR_REGISTRATION_NO = json.getString("registrationNumber");
                VO.loginPassword = PasswordEncryptor.getEncryptedPassword(password.getText().toString());
                // The access token is kept both in the VO singleton and in the
                // "qural_app_firebase" store.
                VO.getInstance().setACCESSTOKEN(json.getString("accessToken"));
                SharedPreferences pref_auth = getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);
                pref_auth.edit().putString("accessToken", json.getString("accessToken")).apply();
                // Optional at this point; the Patient branch below reads patientBarCodePath
                // without a has() check.
                if (json.has("patientBarCodePath")) {
                    VO.PATIENT_QR_CODE = json.getString("patientBarCodePath");
                    user.BarCodePath = VO.PATIENT_QR_CODE;
                }
                if (json.has("loginId")) {
                    VO.loginPatientId = json.getString("loginId");
                }

                //put String in shared preferences
                e.putString("login_email", loginValue);
                // The stored encrypted password is built from the trimmed text.
                e.putString("password", PasswordEncryptor.getEncryptedPassword(password.getText().toString().trim()));
                // The plain password is written only when "remember" is ticked and removed
                // otherwise, so unticking it drops a copy saved earlier.
                if (rememberPasswordCheckbox.isChecked()) {
                    e.putString("decrypt_password", password.getText().toString().trim());
                } else {
                    e.remove("decrypt_password");
                }
                e.putString("role", json.getString("roleName"));
                e.putString("gcmtoken", gcmToken);
                e.putString("countryCode", countryCode);
                e.putBoolean("fromLogout", false);
                // Writes every pending put on the shared editor in one go.
                e.apply();
                // Each address field present in the reply is copied both to VO and to
                // GlobalPreferences; getJSONObject throws when "address" is missing, and that ends
                // in the outer catch.
                if (json.getJSONObject("address") != null) {
                    if (json.getJSONObject("address").has("city") && json.getJSONObject("address").getString("city") != null) {
                        VO.city = json.getJSONObject("address").getString("city");
                        GlobalPreferences.setDefaults(VO.ADDRESS_CITY, VO.city, getApplicationContext());
                    }
                    if (json.getJSONObject("address").has("state") && json.getJSONObject("address").getString("state") != null) {
                        VO.state = json.getJSONObject("address").getString("state");
                        GlobalPreferences.setDefaults(VO.ADDRESS_STATE, VO.state, getApplicationContext());
                    }
                    if (json.getJSONObject("address").has("country") && json.getJSONObject("address").getString("country") != null) {
                        VO.countryName = json.getJSONObject("address").getString("country");
                        GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY, VO.countryName, getApplicationContext());
                    }
                    if (json.getJSONObject("address").has("zip") && json.getJSONObject("address").getString("zip") != null) {
                        VO.zip = json.getJSONObject("address").getString("zip");
                        GlobalPreferences.setDefaults(VO.ZIP_CODE, VO.zip, getApplicationContext());
                    }
                    if (json.getJSONObject("address").has("latitude") && json.getJSONObject("address").getString("latitude") != null) {
                        GlobalPreferences.setDefaults(VO.Latitude, json.getJSONObject("address").getString("latitude"), getApplicationContext());
                        VO.ULATTITIDE = "" + json.getJSONObject("address").getString("latitude");
                    }
                    if (json.getJSONObject("address").has("longitude") && json.getJSONObject("address").getString("longitude") != null) {
                        GlobalPreferences.setDefaults(VO.Longitude, json.getJSONObject("address").getString("longitude"), getApplicationContext());
                        VO.ULONGITUDE = "" + json.getJSONObject("address").getString("longitude");
                    }
                    if (json.getJSONObject("address").has("address") && json.getJSONObject("address").getString("address") != null) {
                        VO.COMPLETE_ADDRESS = json.getJSONObject("address").getString("address");
                        GlobalPreferences.setDefaults(VO.ADDRESS_ADDR, json.getJSONObject("address").getString("address"), getApplicationContext());
                    }
                }
                VO.role = json.getString("roleName");
                VO.userCountry = json.getString("country");
                // Spaces are encoded for URL use, so "a b.png" becomes "a%20b.png".
                VO.PROFILE_PIC = json.getString("profilePicUrl").replace(" ", "%20");

                VO.userStatus = json.getString("verify");

                VO.CITY = json.getString("city");

                // The local user record is built from the VO values set above; each role branch
                // then decides whether to save it.
                user.RoleCode = VO.role;
                user.PhotoPath = VO.PROFILE_PIC;
                user.Status = VO.userStatus;
                user.Password = VO.PASSWORD;
                user.Email = VO.EMAIL;
                user.PhoneNumber = VO.MOBILENO;
                user.UserName = VO.USERNAME;
                user.FirstName = VO.USERNAME;
                user.QuralUserID = VO.loginId;
                user.Latitude = VO.ULATTITIDE;
                user.Longitude = VO.ULONGITUDE;
                user.City = VO.CITY;
                user.State = VO.state;
                user.CountryName = VO.userCountry;
                user.Address = VO.COMPLETE_ADDRESS;
                // Role which can login into as Doctor
                if (json.getString("roleName").equals("Doctor")) {
                    // Save user data
                    Util._db.InsertUpdateUser(user);
                    // A country that is missing, empty or the text "null" stops the flow through
                    // invalidUser before any navigation.
                    if (VO.userCountry.equalsIgnoreCase(null) || VO.userCountry.equalsIgnoreCase("null") || VO.userCountry.length() <= 0) {
                        invalidUser();
                    } else {
                        // PreApproved doctors skip the app-version comparison that other statuses
                        // go through.
                        if (VO.userStatus.equals("PreApproved")) {

                            if (VO.userCountry.equalsIgnoreCase(null) || VO.userCountry.equalsIgnoreCase("null") || VO.userCountry.length() <= 0) {
                                invalidUser();
                            } else {
                                // The onboarding flag is set before PagerActivity starts, so the
                                // pager appears once and later sign-ins go straight to the
                                // dashboard.
                                if (!preferences.getBoolean(VO.DOCTOR_ONBOARDING, false)) {
                                    preferences.edit().putBoolean(VO.DOCTOR_ONBOARDING, true).apply();
                                    Intent intent = new Intent(LoginActivity.this, PagerActivity.class);
                                    intent.putExtra("role", "Doctor");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // The signature URL is read only on the dashboard path; the
                                    // onboarding path leaves VO.DOCSIGNATUREPIC unchanged.
                                    VO.DOCSIGNATUREPIC = json.getString("doctorSignaturUrl");
                                    Intent intent = new Intent(getApplicationContext(),
                                            MainActivity.class);
                                    if (isMedicineOrder) {
                                        medicineOrderExtras(intent);
                                    }
                                    SharedPreferences prf = getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);

                                    if (!prf.getString("fromUser", "").isEmpty()) {
                                        fromUser = prf.getString("fromUser", "");
                                        appointmentID = prf.getString("appointmentID", "");
                                        userID = prf.getString("userID", "");
                                    }

                                    if (fromUser.equalsIgnoreCase("Doctor")) {
                                        intent.putExtra("fromUser", fromUser);
                                        intent.putExtra("appointmentID", appointmentID);
                                        intent.putExtra("userID", userID);
                                    }

                                    startActivity(intent);
                                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                    finish();
                                }
                            }
                        } else if (VO.userStatus.equalsIgnoreCase("Rejected") ||
                                VO.userStatus.equalsIgnoreCase("Pending")) {
                            // Rejected or Pending doctors get an alert and stay on this screen,
                            // with the form already unlocked.
                            new CustomAlerts(LoginActivity.this,
                                    "Login Failed",
                                    "We are in process to verify your registration number. We will get back to you as soon as possible." + "Please try again later." + "If the problem persists please contact our customer care.").showAlert(0);
                        } else {
                            // Versions match only on exact string equality with this build's
                            // versionName, so "2.3" and "2.3.0" count as different and lead to the
                            // update path.
                            if (json.getString("mobileVersion").equals(version)) {        // Version is same as mobile version


                                if (!preferences.getBoolean(VO.DOCTOR_ONBOARDING, false)) {

                                    preferences.edit().putBoolean(VO.DOCTOR_ONBOARDING, true).apply();

                                    Intent intent = new Intent(LoginActivity.this, PagerActivity.class);
                                    intent.putExtra("role", "Doctor");
                                    startActivity(intent);
                                    finish();
                                } else {

                                    VO.DOCSIGNATUREPIC = json.getString("doctorSignaturUrl");
                                    Intent dasboard_intent = new Intent(
                                            getApplicationContext(),
                                            MainActivity.class);
                                    if (isMedicineOrder) {
                                        medicineOrderExtras(dasboard_intent);
                                    }
                                    SharedPreferences prf = getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);

                                    if (!prf.getString("fromUser", "").isEmpty()) {
                                        fromUser = prf.getString("fromUser", "");
                                        appointmentID = prf.getString("appointmentID", "");
                                        userID = prf.getString("userID", "");
                                    }

                                    if (fromUser.equalsIgnoreCase("Doctor")) {
                                        dasboard_intent.putExtra("fromUser", fromUser);
                                        dasboard_intent.putExtra("appointmentID", appointmentID);
                                        dasboard_intent.putExtra("userID", userID);
                                    }
                                    startActivity(dasboard_intent);
                                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                    finish();
                                }

                            } else {     // Version is different forceful & non forceful updates
                                // Only "FORCEABLE" and "normal" are handled; any other
                                // updateVersionType leaves the user on this screen with nothing
                                // further.
                                if (json.getString("updateVersionType").equalsIgnoreCase("FORCEABLE")) {
                                    SharedPreferences prf = getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);

                                    if (!prf.getString("fromUser", "").isEmpty()) {
                                        fromUser = prf.getString("fromUser", "");
                                        appointmentID = prf.getString("appointmentID", "");
                                        userID = prf.getString("userID", "");
                                    }
                                    // With a pending appointment from a notification, the update
                                    // dialog also carries the appointment details; without one it
                                    // carries only the role.
                                    if (!appointmentID.isEmpty()) {
                                        newVersionDialogWithData("FORCEABLE", fromUser, appointmentID, userID);
                                    } else {
                                        newVersionDialog("FORCEABLE", "Doctor");
                                    }
                                } else if (json.getString("updateVersionType").equalsIgnoreCase("normal")) {
                                    // For a normal update the signature URL is read before the
                                    // dialog, unlike the forced-update path.
                                    VO.DOCSIGNATUREPIC = json.getString("doctorSignaturUrl");
                                    SharedPreferences prf = getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);

                                    if (!prf.getString("fromUser", "").isEmpty()) {
                                        fromUser = prf.getString("fromUser", "");
                                        appointmentID = prf.getString("appointmentID", "");
                                        userID = prf.getString("userID", "");
                                    }

                                    if (!appointmentID.isEmpty()) {
                                        newVersionDialogWithData("normal", fromUser, appointmentID, userID);
                                    } else {
                                        newVersionDialog("normal", "Doctor");
                                    }
                                }
                            }

                        }
                    }
                } else if (json.getString("roleName").equals("ClinicPharmacist")) {
                    // Pharmacists go to the store dashboard; this branch has no country check and
                    // forwards no notification data.
                    Util._db.InsertUpdateUser(user);
                    if (json.getString("mobileVersion").equals(version)) {//Version is same as mobile version

                        if (!preferences.getBoolean(VO.ClinicPharmacist_ONBOARDING, false)) {

                            preferences.edit().putBoolean(VO.ClinicPharmacist_ONBOARDING, true).apply();

                            Intent intent = new Intent(LoginActivity.this, PagerActivity.class);
                            intent.putExtra("role", "ClinicPharmacist");
                            startActivity(intent);
                            finish();

                        } else {
                            Intent intent = new Intent(getApplicationContext(),
                                    StoreDashbaordActivity.class);
                            if (isMedicineOrder) {
                                medicineOrderExtras(intent);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                            finish();
                        }
                    } else {    // Version is different open forceful & normal updates
                        if (json.getString("updateVersionType").equalsIgnoreCase("FORCEABLE")) {
                            // The pharmacist, front-office and patient branches use a dialog that
                            // also receives the scheduling flag, the order flag and the order id.
                            newVersionPatientOrReceptionDialog("FORCEABLE", "ClinicPharmacist", isPatientScheduling, isMedicineOrder, orderID);
                        } else if (json.getString("updateVersionType").equalsIgnoreCase("normal")) {
                            newVersionPatientOrReceptionDialog("normal", "ClinicPharmacist", isPatientScheduling, isMedicineOrder, orderID);
                        }
                    }
                } else if (json.getString("roleName").equalsIgnoreCase(VO.frontoffice)) {
                    // On a matching version the front office reaches the dashboard only through
                    // getAssignedDoctorsList, which navigates once the doctor list arrives.
                    Util._db.InsertUpdateUser(user);
                    if (json.getString("mobileVersion").equals(version)) {
                        getAssignedDoctorsList();
                    } else {
                        if (json.getString("updateVersionType").equalsIgnoreCase("FORCEABLE")) {

                            newVersionPatientOrReceptionDialog("FORCEABLE", VO.frontoffice, isPatientScheduling, isMedicineOrder, orderID);
                        } else if (json.getString("updateVersionType").equalsIgnoreCase("normal")) {
                            newVersionPatientOrReceptionDialog("normal", VO.frontoffice, isPatientScheduling, isMedicineOrder, orderID);
                        }
                    }

                } else if (json.getString("roleName").equals("Patient")) {
                    // Unlike the shared code above, this branch reads patientBarCodePath without a
                    // has() check, so a reply lacking it ends in the outer catch.
                    VO.PATIENT_QR_CODE = json.getString("patientBarCodePath");
                    user.BarCodePath = VO.PATIENT_QR_CODE;
                    VO.patientMobileNumber = json.getString("mobileNumber");
                    Util._db.InsertUpdateUser(user);
                    if (json.getString("mobileVersion").equals(version)) {
                        if (VO.userCountry.equalsIgnoreCase(null) || VO.userCountry.equalsIgnoreCase("null") || VO.userCountry.length() <= 0) {
                            invalidUser();
                        } else {
                            VO.PATIENT_QR_CODE = json.getString("patientBarCodePath");
                            user.BarCodePath = VO.PATIENT_QR_CODE;
                            VO.patientMobileNumber = json.getString("mobileNumber");

                            // The patient onboarding flag uses a literal key, while the other
                            // roles take theirs from VO.
                            if (!preferences.getBoolean("PATIENT_ONBOARDING", false)) {

                                preferences.edit().putBoolean("PATIENT_ONBOARDING", true).apply();

                                Intent intent = new Intent(LoginActivity.this, PagerActivity.class);
                                intent.putExtra("role", "Patient");
                                startActivity(intent);
                                finish();

                            } else {
                                Intent dashboard_intent = new Intent(getApplicationContext(),
                                        MainActivity.class);
                                if (isMedicineOrder) {
                                    medicineOrderExtras(dashboard_intent);
                                }
                                SharedPreferences prf = getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);

                                if (!prf.getString("fromUser", "").isEmpty()) {
                                    fromUser = prf.getString("fromUser", "");
                                    appointmentID = prf.getString("appointmentID", "");
                                    userID = prf.getString("userID", "");
                                }

                                if (fromUser.equalsIgnoreCase("Doctor")) {
                                    dashboard_intent.putExtra("fromUser", fromUser);
                                    dashboard_intent.putExtra("appointmentID", appointmentID);
                                    dashboard_intent.putExtra("userID", userID);
                                }

                                // Marks the patient entry into MainActivity.
                                dashboard_intent.putExtra("from", 3);
                                startActivity(dashboard_intent);
                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                finish();
                            }
                        }
                    } else {    // Version is different open forceful & normal updates
                        if (json.getString("updateVersionType").equalsIgnoreCase("FORCEABLE")) {
                            newVersionPatientOrReceptionDialog("FORCEABLE", "Patient", isPatientScheduling, isMedicineOrder, orderID);
                        } else if (json.getString("updateVersionType").equalsIgnoreCase("normal")) {
                            newVersionPatientOrReceptionDialog("normal", "Patient", isPatientScheduling, isMedicineOrder, orderID);
                        }
                    }

                } else if (json.getString("roleName").equals("Diagnosis_Labs")) {
                    // Labs test the version first, with the condition reversed compared with the
                    // other branches. A roleName matched by none of these five branches saves
                    // nothing to the local database and opens no screen.
                    Util._db.InsertUpdateUser(user);
                    if (!json.getString("mobileVersion").equals(version)) {   // Version is different open forceful & normal updates
                        if (json.getString("updateVersionType").equalsIgnoreCase("FORCEABLE")) {
                            newVersionDialog("FORCEABLE", "Diagnosis_Labs");
                        } else if (json.getString("updateVersionType").equalsIgnoreCase("normal")) {
                            newVersionDialog("normal", "Diagnosis_Labs");
                        }
                    } else {  // Version is same as mobile version
                        if (VO.userCountry.equalsIgnoreCase(null) || VO.userCountry.equalsIgnoreCase("null") || VO.userCountry.length() <= 0) {
                            invalidUser();
                        } else {


                            if (!preferences.getBoolean(VO.DIAGNOSTIC_ONBOARDING, false)) {

                                preferences.edit().putBoolean(VO.DIAGNOSTIC_ONBOARDING, true).apply();

                                Intent intent = new Intent(LoginActivity.this, PagerActivity.class);
                                // The pager receives "Labs", not the server's role name.
                                intent.putExtra("role", "Labs");
                                startActivity(intent);
                                finish();

                            } else {

                                Intent dashboard_intent = new Intent(
                                        getApplicationContext(),
                                        MainActivity.class);
                                if (isMedicineOrder) {
                                    medicineOrderExtras(dashboard_intent);
                                }
                                SharedPreferences prf = getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);

                                if (!prf.getString("fromUser", "").isEmpty()) {
                                    fromUser = prf.getString("fromUser", "");
                                    appointmentID = prf.getString("appointmentID", "");
                                    userID = prf.getString("userID", "");
                                }

                                if (fromUser.equalsIgnoreCase("Doctor")) {
                                    dashboard_intent.putExtra("fromUser", fromUser);
                                    dashboard_intent.putExtra("appointmentID", appointmentID);
                                    dashboard_intent.putExtra("userID", userID);
                                }

                                // Marks the lab entry into MainActivity.
                                dashboard_intent.putExtra("from", 4);
                                startActivity(dashboard_intent);
                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                finish();
                            }
                        }
                    }
                }

            } else {    // Sign-in was not successful
                // The "userAlreadyLogin" key is read on every failed reply; if it is missing,
                // getString throws and the outer catch shows the generic error.
                if (json.getString("userAlreadyLogin").equals("You are already login with another device.")) {
                    // to stop loader
                    initial_loader.setVisibility(View.GONE);
                    enableViewClick();
                    new CustomAlerts(LoginActivity.this, "Login Failed", json.getString("userAlreadyLogin")).showAlert(0);
                } else {
                    // A failed reply that names a pharmacist, lab or doctor role is sent on to
                    // verification instead of being reported as an error.
                    initial_loader.setVisibility(View.GONE);
                    // Pharmacists, labs and doctors continue to verification
                    if (json.getString("roleName").equals("ClinicPharmacist") || json.getString("roleName").equals("Diagnosis_Labs") || json.getString("roleName").equals("Doctor")) {
                        if (rememberPasswordCheckbox.isChecked()) {
                            preferences.edit().putBoolean(VO.USER_REMEMBER_PWD, true).apply();
                        } else {
                            preferences.edit().putBoolean(VO.USER_REMEMBER_PWD, false).apply();
                        }
                        // The same session values as a successful sign-in are filled in, so the
                        // verification screen can use them.
                        VO.DECRYPTED_PASSWORD = password.getText().toString().trim();
                        VO.PASSWORD = PasswordEncryptor.getEncryptedPassword(password.getText().toString());
                        VO.EMAIL = json.getString("emailId");
                        VO.MOBILENO = json.getString("mobileNumber");
                        VO.MOBILENO_LOGOUT = json.getString("mobileNumber");
                        VO.LOGGEDINAS = username;
                        VO.loginId = json.getString("loginId");
                        e.putString("login_email", VO.LOGGEDINAS);
                        e.putString("password", PasswordEncryptor.getEncryptedPassword(password.getText().toString().trim()));
                        if (rememberPasswordCheckbox.isChecked()) {
                            e.putString("decrypt_password", password.getText().toString().trim());
                        } else {
                            e.remove("decrypt_password");
                        }
                        e.putString("role", json.getString("roleName"));
                        e.putString("gcmtoken", gcmToken);

                        e.putString("countryCode", countryCode);
                        // Each of the three roles stores its own registration keys. Email and
                        // phone are written only when non-empty, and commit() writes them to disk
                        // at once, before VerificationActivity starts.
                        if (json.getString("roleName").equals("Doctor")) {
                            e.putString("DOC_REG_LOGINID", VO.loginId);
                            e.commit();
                            if(json.has("emailId") && json.getString("emailId")!= null && !json.getString("emailId").equalsIgnoreCase("")) {
                                e.putString("DOC_REG_EMAIL_ID", json.getString("emailId"));
                            }
                            if(json.has("mobileNumber") && json.getString("mobileNumber")!= null && !json.getString("mobileNumber").equalsIgnoreCase("")) {
                                e.putString("DOC_REG_PH", json.getString("mobileNumber"));
                            }
                            e.putString("DOC_REG_PASSWORD", password.getText().toString().trim());
                            e.commit();
                        } else if (json.getString("roleName").equals("ClinicPharmacist")) {
                            e.putString("PHARMA_REG_LOGINID", VO.loginId);
                            e.commit();
                            if(json.has("emailId") && json.getString("emailId")!= null&& !json.getString("emailId").equalsIgnoreCase("")) {
                                e.putString(VO.PHARMA_REG_EMAIL_ID, json.getString("emailId"));
                            }
                            if(json.has("mobileNumber") && json.getString("mobileNumber")!= null && !json.getString("mobileNumber").equalsIgnoreCase("")) {
                                e.putString(VO.PHARMA_REG_PHONE_NO, json.getString("mobileNumber"));
                            }
                            e.putString(VO.PHARMA_REG_PASSWORD, password.getText().toString().trim());
                            e.commit();
                        } else if (json.getString("roleName").equals("Diagnosis_Labs")) {
                            e.putString("LAB_REG_LOGINID", VO.loginId);
                            e.commit();
                            if(json.has("emailId") && json.getString("emailId")!= null&& !json.getString("emailId").equalsIgnoreCase("")) {
                                e.putString("LAB_REG_EMAIL_ID", json.getString("emailId"));
                            }
                            if(json.has("mobileNumber") && json.getString("mobileNumber")!= null&& !json.getString("mobileNumber").equalsIgnoreCase("")) {
                                e.putString("LAB_REG_PHONE_NO", json.getString("mobileNumber"));
                            }
                            e.putString("LAB_REG_PASSWORD", password.getText().toString().trim());
                            e.commit();
                        }
                        // Writes any puts left from before the role-specific block.
                        e.apply();

                        // The verification screen is told where the call came from, along with the
                        // account's verify status and role.
                        Intent i = new Intent(LoginActivity.this, VerificationActivity.class);
                        i.putExtra("from_splash", true);
                        i.putExtra("verify", json.getString("verify"));
                        i.putExtra("roleName", json.getString("roleName"));
                        startActivity(i);
                        finish();
                    } else {
                        initial_loader.setVisibility(View.GONE);
                        enableViewClick();

                        // The message shown: a null message gives the connection text, "Invalid
                        // credentials." gives the wrong-credentials text, and anything else is the
                        // server's own message.
                        showAlert(true,
                                "",
                                json.isNull("message") ? "Unable to connect to server.Please try again later."
                                        : json.getString("message").equalsIgnoreCase("Invalid credentials.") ? "Wrong mobile/email or password."
                                        : json.getString("message"));
                        // Lock the form until the failure time has passed
                        if (json.has("loginFailureTime") && json.getInt("loginFailureTime") > 0) {
                            disableViewClick();
                            // Minutes become milliseconds: 2 becomes 120000 ms, with a tick each
                            // second. The product is computed as an int, which holds up to 35791
                            // minutes.
                            new CountDownTimer(json.getInt("loginFailureTime") * 60 * 1000, 1000) {

                                @Override
                                @SuppressLint({"DefaultLocale", "SetTextI18n"})
                                public void onTick(long millisUntilFinished) {
                                    // The label shows minutes and seconds, each taken modulo the
                                    // larger unit, with no hours. 125000 ms left gives "02:05",
                                    // and 3725000 ms (62 minutes 5 seconds) also gives "02:05".
                                    loginScreenLoginBTN.setText(getResources().getString(R.string.try_after) +
                                            String.format(
                                                    "%02d:%02d",
                                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                                                    .toHours(millisUntilFinished)),
                                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                                                    .toMinutes(millisUntilFinished))));

                                }

                                @Override
                                public void onFinish() {
                                    // When the countdown ends, the button label goes back to "sign
                                    // in" and the form unlocks.
                                    loginScreenLoginBTN.setText(getResources().getString(R.string.sign_in));

                                    enableViewClick();
                                }
                            }.start();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while reading the reply hides the loader, unlocks the form and shows the
            // generic error, so the screen never stays locked.
            ex.printStackTrace();
            initial_loader.setVisibility(View.GONE);
            enableViewClick();
            showAlert(true, "", getString(R.string.something_went_wrong));
        }
    }

    private void setSpannableText() {
        // Builds the agreement sentence with only its trailing terms text clickable. With a prefix
        // of P characters and terms of T characters, the span covers [P, P+T).
        spannableStringBuilder = new SpannableStringBuilder("By logging in I agree to Carevia ");

        spannableStringBuilder.append(getString(R.string.termsandconditions));
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent i = new Intent(getApplicationContext(), LicenseAgreementActivity.class);
                i.putExtra("title", getResources().getString(R.string.termsandconditions));
                i.putExtra("url", URLS.URL_LICENSE_AGREEMENT);
                startActivity(i);
            }
        }, (spannableStringBuilder.length() - getString(R.string.termsandconditions).length()), spannableStringBuilder.length(), 0);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        mTermsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditionsTextView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Opens the about screen on top of the login screen, which stays in the back stack.
     */
    public void contactus_onclick(View view) {
        startActivity(new Intent(
                                getApplicationContext(),
                                AboutActivity.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    // View Forgot password screen
    public void forgot_password_onclick(View view) {
        // Opens password recovery without finishing, so Back returns to this form.
        startActivity(new Intent(
                getApplicationContext(),
                ForgotPassword_Activity.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked credential goes into the email field when it is a valid email and into the
        // phone field otherwise; a cancelled picker changes nothing.
        if (requestCode == RC_HINT) {
            if (resultCode == RESULT_OK) {
                // The extras are read without a null check whenever the result is OK.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (Util.isValidEmail(credential.getId()))
                    emailId_ET.setText(credential.getId());
                else
                    editMobile.setText(credential.getId());
            }
        }else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                showProgress();
                // Set before the delayed start so that a locationRequested call in the meantime
                // does not start a second tracker.
                fromLocationPopup = true;
                new Handler().postDelayed(this::startTrackingService, 3000);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Users who came from the social sign-in screen go back to PatientSignInActivity; in every
        // case this screen finishes.
        if (getIntent() != null && getIntent().getBooleanExtra("fromSocialScreen", false)) {
            startActivity(new Intent(LoginActivity.this, PatientSignInActivity.class));
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
        finish();

    }

    public void onclick_licenseagreement(View view) {
        Intent i = new Intent(getApplicationContext(),
                LicenseAgreementActivity.class);
        // The view's tag picks the document; a tag matching neither string opens the agreement
        // activity with no title or URL extras.
        if (view.getTag().equals(getResources().getString(R.string.tag_license_agreement))) {
            i.putExtra("title", getResources().getString(R.string.tag_license_agreement));
            i.putExtra("url", URLS.URL_LICENSE_AGREEMENT);
        } else if (view.getTag().equals(getResources().getString(R.string.tag_privacypolicy))) {
            i.putExtra("title", getResources().getString(R.string.tag_privacypolicy));
            i.putExtra("url", URLS.URL_PRIVACY_POLICY);
        }
        startActivity(i);
    }

    public void login_onclick() {
        // The form is locked before validation, and each early return unlocks it again. In phone
        // mode, an empty password is not checked here.
        if (phoneBt.isChecked()) {
            // fetching phone number from the edittext
            disableViewClick();
            // The picker validates the number typed in editMobile, which onCreate registered as
            // its carrier number field.
            if (!phoneInputView.isValidFullNumber()) {
                Util.hide_keyboard_from(LoginActivity.this,
                        phoneInputView);
                showAlert(true, "", getString(R.string.enter_valid_mobile_no));
                enableViewClick();
                return;
            }
            Util.hide_keyboard_from(LoginActivity.this,
                    phoneInputView);

            // Dial code and digits are joined: picker "+91" with "98765 43210" typed gives
            // "+919876543210", stored both as username and as loginValue.
            username = loginValue = phoneInputView.getSelectedCountryCodeWithPlus() + editMobile.getText().toString().trim().replaceAll("[^0-9]", "");

            // The terms box must be ticked. When it is, the form stays locked until the reply or
            // an error unlocks it.
            if (termsCheckBox.isChecked()) {
                login();
            } else {
                enableViewClick();
                showAlert(true, "", getString(R.string.please_accept_terms_and_conditions));
            }
        } else {
            // fetching email address from the edittext
            disableViewClick();
            // An empty address and a malformed one show the same message.
            if (emailId_ET.getText().toString().length() <= 0) {
                enableViewClick();
                showAlert(true, "", getString(R.string.please_enter_email));
                return;
            }
            if (!Util.isValidEmail(emailId_ET.getText().toString())) {
                enableViewClick();
                showAlert(true, "", getString(R.string.please_enter_email));
                return;
            }
            // Only email mode rejects an empty password before sending.
            if (password != null && password.getText().toString().isEmpty()) {
                enableViewClick();
                showAlert(true, "", "Please enter password.");
                return;
            }
            // The address is used exactly as typed, without trimming.
            username = loginValue = emailId_ET.getText().toString();

            if (termsCheckBox.isChecked()) {
                login();
            } else {
                enableViewClick();
                showAlert(true, "", getString(R.string.please_accept_terms_and_conditions));
            }
        }

    }

    private void showProgress() {
        // A new dialog is made on every call and replaces the reference; it can't be cancelled by
        // the user.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);

        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitle(getString(R.string.hold_on_getting_best_results));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Listens for "yhb_user_point" broadcasts from the tracking service; onStart registers it and
     * onStop removes it.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * Works on the outer activity's gps intent, the same one stopped in onStop.
         */
        private void stopTrackingService() {
            if (gps != null) {
                stopService(gps);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            Location location = null;
            // The fix arrives as a Location parcelable under "yhb_user_location_point"; broadcasts
            // without that key are ignored.
            if (extras != null && extras.containsKey("yhb_user_location_point")) {
                System.out.println("Value is:" + extras.get("yhb_user_location_point"));
                location = extras.getParcelable("yhb_user_location_point");
            }
            // A fix is used only when both coordinates are non-zero, so (0.0, 77.6) is skipped and
            // the service keeps running. The first usable fix stops tracking and closes the
            // progress dialog.
            if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                String lat = "";
                String lng = "";
                stopTrackingService();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                // Coordinates are stored as strings under the VO keys, then passed as doubles to
                // Util.getCompleteAddressString.
                GlobalPreferences.setDefaults("" + VO.Latitude, lat, LoginActivity.this);
                GlobalPreferences.setDefaults("" + VO.Longitude, lng, LoginActivity.this);

                Toast.makeText(context, "Got location ", Toast.LENGTH_SHORT).show();
                Util.getCompleteAddressString(LoginActivity.this, Double.parseDouble(lat), Double.parseDouble(lng));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A failure restoring the stored country is only printed, so onResume still goes on.
            selectStoredCountry(phoneInputView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read again on every resume, so a code changed on another screen is used on the next
        // sign-in.
        countryCode = GlobalPreferences.getDefaults(VO.COUNTRYCODE, getApplicationContext());
        // This method does not clear from_notify, so every resume while it is true submits the
        // form again.
        if (from_notify) {
            login_onclick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound first because the code below and every listener use these fields.
        setContentView(R.layout.activity_login);
        termsCheckBox = findViewById(R.id.checkbox_agree);
        rememberPasswordCheckbox = findViewById(R.id.remember_password_CB);
        initial_loader = findViewById(R.id.intialloaderlay);
        mTermsAndConditionsTextView = findViewById(R.id.terms_condition);
        password = findViewById(R.id.login_password);
        loginScreenLoginBTN = findViewById(R.id.login_screen_login_BTN);
        phoneInputView = findViewById(R.id.ccp);
        editMobile = findViewById(R.id.editMobile);
        // Linking the field to the picker lets isValidFullNumber check the number typed there
        // against the selected country.
        phoneInputView.registerCarrierNumberEditText(editMobile);
        welcomeBTN = findViewById(R.id.welcome_create_account_BTN);
        forgotPassword = findViewById(R.id.forgot_password_TV);

        // Each intent extra replaces its "" default only when present.
        Intent userIntent = getIntent();
        if (userIntent != null) {
            if (userIntent.getStringExtra("userId") != null)
                userID = userIntent.getStringExtra("userId");
            if (userIntent.getStringExtra("appointmentID") != null)
                appointmentID = userIntent.getStringExtra("appointmentID");
            if (userIntent.getStringExtra("fromUser") != null)
                fromUser = userIntent.getStringExtra("fromUser");
            if (userIntent.hasExtra("from_notify"))
                from_notify = userIntent.getBooleanExtra("from_notify", false);
        }

        // enableAutoManage ties the credentials client to this activity's lifecycle, so it
        // connects and disconnects with the screen.
        mCredentialsApiClient = new GoogleApiClient.Builder(LoginActivity.this)
                .addConnectionCallbacks(LoginActivity.this)
                .enableAutoManage(LoginActivity.this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        welcomeBTN.setAllCaps(true);

        loginScreenLoginBTN.setAllCaps(true);

        // The tag is added to the current push tag set; a Set keeps a single copy however many
        // times this screen is created.
        final Set<String> tags = UAirship.shared().getPushManager().getTags();
        tags.add("registered_user");
        UAirship.shared().getPushManager().setTags(tags);

        emailBt = findViewById(R.id.email_RBT);
        phoneBt = findViewById(R.id.mobile_RBT);
        emailLay = findViewById(R.id.layout_email_id);
        phoneLay = findViewById(R.id.layout_phone_id);
        emailId_ET = findViewById(R.id.login_username);

        // Session recording and enabling the picker share one try, and a failure there is only
        // logged.
        try {
            Appsee.start(VO.APSEE_KEY);
            phoneInputView.setEnabled(true);
        } catch (Exception e) {
            Log.v("ERR", e.toString());
        }
        try {
            // versionName is compared with the server's mobileVersion; if the lookup fails it
            // stays null, which never equals the server value and so leads to the update path.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Check whether Google Play services are available on the device
        int cd = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // Without Google Play services both dialogs finish the screen on confirmation and can't be
        // dismissed otherwise; only a recoverable error also posts a system notification.
        if (cd != ConnectionResult.SUCCESS) { // device is unable to pick the play services then ask for
            // updating play services only if player can recover from play service errors
            if (GooglePlayServicesUtil.isUserRecoverableError(cd)) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                sweetAlertDialog.setTitleText("This device does not support for Google Play services! Please install or enable it to proceed further.");
                sweetAlertDialog.setConfirmText(getString(R.string.ok));
                sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> finish());
                sweetAlertDialog.show();
                // if play services update available,  generate notification to update
                GooglePlayServicesUtil.showErrorNotification(cd, getApplicationContext());
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                sweetAlertDialog.setTitleText("This device does not support for Google Play services! Please install or enable it to proceed further.");
                sweetAlertDialog.setConfirmText("OK");
                sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmClickListener(sweetAlertDialog12 -> finish());
                sweetAlertDialog.show();
            }
        }

        // The terms link is set up before any click can reach the form.
        setSpannableText();

        loginScreenLoginBTN.setOnClickListener(this);
        welcomeBTN.setOnClickListener(this);

        forgotPassword.setPaintFlags(forgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The profile picture from an earlier session is cleared before a new sign-in.
        VO.PROFILE_PIC = "";
        // Must be assigned before the restore code below and before any reply reaches
        // response_userSingin, which writes through it.
        preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);

        // Restore the remembered country code
        if (preferences.getString("countrycode", null) != null) {
            // Restores the country of the last phone login from the name code saved by
            // response_userSingin.
            phoneInputView.setDefaultCountryUsingNameCode(preferences.getString("countrycode", null));
            phoneInputView.resetToDefaultCountry();
        }

        // Because of the "" default this check does not see null, so the mode follows
        // Util.isValidEmail on the stored identifier: an email selects email mode, anything else
        // phone mode.
        if (preferences.getString("login_email", "") != null) {
            if (Util.isValidEmail(preferences.getString("login_email", ""))) {
                emailBt.setChecked(true);
                phoneLay.setVisibility(View.GONE);
            } else {
                phoneBt.setChecked(true);
                emailLay.setVisibility(View.GONE);
            }
        }

        // Switching to phone mode fills the number from a stored non-email identifier, stripping
        // the dial code when it is longer than 10 characters.
        phoneBt.setOnClickListener(v -> {
            emailLay.setVisibility(View.GONE);
            phoneLay.setVisibility(View.VISIBLE);
            if (!Util.isValidEmail(preferences.getString("login_email", ""))) {
                String email = preferences.getString("login_email", "");
                if (!email.isEmpty()) {
                    if (email.length() > 10) {
                        email = stripDialCode(email);
                    }
                    editMobile.setText(email);
                }
            }
            // fetch remembered phone number and password
            if (preferences.getBoolean(VO.USER_REMEMBER_PHONE_PWD, false)) {
                // The saved password is filled in only when it was remembered for phone mode;
                // otherwise the field is cleared, so switching modes never carries a password
                // across.
                password.setText(preferences.getString("decrypt_password", ""));
                rememberPasswordCheckbox.setChecked(true);
            } else {
                password.setText("");
            }

        });

        // The mirror of the phone listener: a stored email fills the address field, and the
        // password follows the email remember flag.
        emailBt.setOnClickListener(v -> {
            phoneLay.setVisibility(View.GONE);
            emailLay.setVisibility(View.VISIBLE);
            if (Util.isValidEmail(preferences.getString("login_email", "")))
                emailId_ET.setText(preferences.getString("login_email", ""));
            // fetch remembered email address and password
            if (preferences.getBoolean(VO.USER_REMEMBER_EMAIL_PWD, false)) {
                password.setText(preferences.getString("decrypt_password", ""));
                rememberPasswordCheckbox.setChecked(true);
            } else {
                password.setText("");
            }

        });

        // Applies the same fill rules as the radio listeners for whichever mode was chosen above.
        if (phoneBt.isChecked()) {
            emailLay.setVisibility(View.GONE);
            phoneLay.setVisibility(View.VISIBLE);
            if (!Util.isValidEmail(preferences.getString("login_email", ""))) {
                String email = preferences.getString("login_email", "");
                if (!email.isEmpty()) {
                    if (email.length() > 10) {
                        email = stripDialCode(email);
                    }
                    editMobile.setText(email);
                }
            }
            // fetch remembered phone number and password
            if (preferences.getBoolean(VO.USER_REMEMBER_PHONE_PWD, false)) {
                password.setText(preferences.getString("decrypt_password", ""));
                rememberPasswordCheckbox.setChecked(true);
            } else {
                password.setText("");
            }

        } else {
            phoneLay.setVisibility(View.GONE);
            emailLay.setVisibility(View.VISIBLE);
            if (Util.isValidEmail(preferences.getString("login_email", "")))
                emailId_ET.setText(preferences.getString("login_email", ""));
            // fetch remembered email address and password
            if (preferences.getBoolean(VO.USER_REMEMBER_EMAIL_PWD, false)) {
                password.setText(preferences.getString("decrypt_password", ""));
                rememberPasswordCheckbox.setChecked(true);
            } else {
                password.setText("");
            }
        }

        // Fills the field matching the stored identifier whatever the mode, so the other field is
        // ready if the user switches.
        if (preferences.contains("login_email")) {
            if (Util.isValidEmail(preferences.getString("login_email", "")))
                emailId_ET.setText(preferences.getString("login_email", ""));
            else {
                String email = preferences.getString("login_email", "");
                if (!email.isEmpty()) {
                    // "+919876543210" has 13 characters, so it goes through stripDialCode and
                    // becomes "9876543210" with the picker on "+91".
                    if (email.length() > 10) {
                        email = stripDialCode(email);
                    }
                    editMobile.setText(email);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open so it does not outlive the activity window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered once per start and matched by the unregister in onStop, so fixes arrive only
        // while the screen is visible.
        if (latLangReceiver == null) {
            latLangReceiver = new MyBroadcastReceiver();
            registerReceiver(latLangReceiver, new IntentFilter("yhb_user_point"));
        }
        // The Gimbal reset runs off the main thread so onStart does not wait for it.
        new Thread(() -> {
            GimbalIntegration.resetGimbal();
        }).start();

        // The order and scheduling flags are read again from the intent on every start; orderID is
        // null when "orderId" is absent.
        if (getIntent().hasExtra("medicineOrder")) {
            isMedicineOrder = getIntent().getBooleanExtra("medicineOrder", false);
            orderID = getIntent().getStringExtra("orderId");
        }
        if (getIntent().hasExtra("isPatientScheduling")) {
            isPatientScheduling = getIntent().getBooleanExtra("isPatientScheduling", false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Kept in separate try blocks so a failed unregister does not skip stopping the tracking
        // service.
        try {
            if (latLangReceiver != null) {
                unregisterReceiver(latLangReceiver);
                latLangReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            stopTrackingService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTrackingService() {
        // The intent is kept in gps so that both stop methods can stop this same service.
        gps = new Intent(this, GetUserCurrentLocation.class);
        startService(gps);
    }

    private void stopTrackingService() {
        if (gps != null) {
            stopService(gps);
        }
    }

    /**
     * With the picker on "+91", "+919876543210" loses its matching prefix and becomes
     * "9876543210". A stored number that doesn't start with the picker's code loses its first
     * three characters instead: "+441234567890" becomes "1234567890".
     */
    private String stripDialCode(String number) {
        String code = phoneInputView.getSelectedCountryCodeWithPlus();
        return number.startsWith(code) ? number.substring(code.length()) : number.substring(3);
    }

    @Override
    public void showSettingsAlert() {
        // The single OK button opens the system location settings; the dialog has no cancel
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog));
        // Setting Dialog Title
        builder.setTitle("Carevia");
        builder.setMessage("For the app to show you doctors, medical stores etc that are closest to you," +
                " it needs to know your location. Please turn on your location settings.");
        builder.setIcon(R.drawable.app_icon);
        builder.setPositiveButton("OK", (dialog, which) -> {
            // The user leaves for the system settings screen, and no result comes back to this
            // screen.
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
        builder.show();
    }

    @Override
    public void onGeoLocationSelect(Place place,
                                    String city, String state, String country, String zipCode) {
    }

    @Override
    public void locationRequested(boolean isRequested) {

        // Shows progress and starts tracking unless the settings-result path in onActivityResult
        // has already scheduled it.
        if (!fromLocationPopup) {
            showProgress();
            startTrackingService();
        }
    }

    @Override
    public void getLatLangs(double latitude, double longitude) {
    }
}

/*
 * Base activity that app screens extend. On creation it starts Appsee recording, builds an
 * AppLocationService, gets the default SharedPreferences and one shared editor, and opens the
 * database kept in the static Util._db. Its helpers cover logout, routing after the new-version
 * prompt, automatic sign-in after registration, invitations, place suggestions, runtime
 * permissions and assorted dialogs. Each network call first registers a callback in
 * VO.getPostJsonmap under a key string, then passes that same key to
 * HttpPostConnection.getPostResponse_WithAsyn, so the two strings must match. Most flows end by
 * starting another activity and finishing this one.
 */
package com.zalvovel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hbb20.CountryCodePicker;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.app_rating.RatingActivity;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.data_base.DataBaseHelper;
import com.zalvovel.doctor.VerficationMandatory;
import com.zalvovel.gimbal.GimbalIntegration;
import com.zalvovel.patient.PatientSignInActivity;
import com.zalvovel.patient.ZoomableImageView;
import com.zalvovel.qural.AppLocationService;
import com.zalvovel.qural.LocationAddress;
import com.zalvovel.qural.LoginActivity;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.PagerActivity;
import com.zalvovel.qural.QuralRolesActivity;
import com.zalvovel.qural.R;
import com.zalvovel.qural.VerificationActivity;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.store.StoreDashbaordActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.Picasso;
import com.urbanairship.UAirship;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields with no modifier are package-private so subclasses in this package can read or set them.
 * Several private fields carry data from a method that starts an asynchronous request to the
 * callback that handles its response.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Public, static and not final, so any class can change it for the whole process.
     */
    public static boolean isDebug = true;
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult below acts only on
     * REQUEST_LOCATION; results for the other codes get no handling here.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    private static final int REQUEST_LOCATION = 2;
    private static final int REQUEST_READ_PHONE = 3;
    private static final int REQUEST_IMAGE_CAPTURE = 4;
    /**
     * Shared by showdialog_forspinner and showNatashaPopup. Each call replaces it, and their click
     * listeners cancel whatever dialog it holds when the click happens.
     */
    private Dialog dialog;
    /**
     * Holds the dialog returned by show() in showNeedHelp, so that dialog's own close, call and
     * mail handlers can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * First holds the progress dialog of an invitation, then the success or warning dialog built
     * from the server's reply.
     */
    private SweetAlertDialog invitationDialog;
    /**
     * Counts presses of OK in the suggestion popup made with an empty name. The first such press
     * shows no alert and later ones do. The shown code never resets it, so the count carries over
     * to later popups on the same activity instance.
     */
    int validationAttempts = 0;
    private Dialog doc_suggested_dialog;
    /**
     * Set by showNatashaPopup and later sent as "id" when sendSuggestedDocApi posts a suggestion.
     */
    private String local_login_patient_id;
    View popupView;
    /**
     * Set by takeToLogin to "store_signup", "lab_signup" or another value. response_userSingin
     * uses it to pick preference keys, and showAlert uses it to pick extras for
     * VerificationActivity.
     */
    String signupType = "";
    /**
     * The progress view passed to takeToLogin. It is shown while the sign-in request runs and
     * hidden when the response arrives or when building the request fails.
     */
    private View initial_loader;
    private ProgressDialog pd;
    /**
     * Both are assigned in onCreate, so any helper that reads preferences must run after onCreate.
     */
    SharedPreferences sharedPrefs;
    private String TAG = BaseActivity.class.getSimpleName();
    private AppLocationService appLocationService;
    /**
     * Written in onRequestPermissionsResult and read later when the user taps the dialog, which is
     * why it is a field and not a local variable.
     */
    private boolean showRationale = false;
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    /**
     * Return value of checkLocationService. It stays a field because the dialog buttons change it
     * after that method has already returned.
     */
    private boolean enabled = false;
    SharedPreferences.Editor prefsEditor;
    /**
     * Stored by newVersionPatientOrReceptionDialog so getAssignedDoctorsList can pass the
     * medicine-order extras on to MainActivity when its asynchronous response arrives.
     */
    private boolean isMedicineOrder;
    private boolean isPatientScheduling;
    private String orderId = "";
    /**
     * Package-private so code in this package can fill it in. It is sent as "RegisterDate" in
     * Appsee event data.
     */
    String registerDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any other setup so Appsee records the screen from its start.
        Appsee.start(VO.APSEE_KEY);

        // Used by getCurrentLocation to read the network-provider location.
        appLocationService = new AppLocationService(BaseActivity.this);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A single editor kept for the activity's lifetime. Any later apply() or commit() on it
        // also writes every change still pending on it.
        prefsEditor = sharedPrefs.edit();
        // The helper is stored in a static field that outlives this activity, so it receives the
        // application context.
        initDB(getApplicationContext());
    }

    /**
     * Returns the number of days between two dates parsed with the given format.
     */
    public static long getDateDiff(SimpleDateFormat format, String date1, String date2) {
        try {
            // Parses both strings, subtracts date1 from date2 and converts milliseconds to whole
            // days, truncating toward zero. A 36-hour gap gives 1, and date2 36 hours before date1
            // gives -1.
            return TimeUnit.DAYS.convert(format.parse(date2).getTime() - format.parse(date1).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // A parse failure also returns 0, so callers cannot tell bad input apart from two dates on
        // the same day.
        return 0;
    }

    /**
     * Method to initialize database.
     */
    private void initDB(Context context) {
        try {
            // Util._db is static and shared by every activity. It is created and opened once, and
            // reopened here if something closed it.
            if (Util._db == null) {
                Util._db = new DataBaseHelper(context);
                Util._db.open();
            } else if (!Util._db.isOpen()) {
                Util._db.open();
            }
            // Runs on every creation, whether or not the database was already open.
            Util.CreateQURALAppFolder(getApplicationContext());
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initDB Exception = " + e.getMessage());
        }
    }


    /**
     * Show toast message.
     * @param toastTxt
     */
    public void ShowToastWithString(String toastTxt){
        Toast toast = Toast.makeText(this, toastTxt, Toast.LENGTH_SHORT);
        // For a plain text toast, getView() can return null on newer platform versions. The white
        // text colour is applied only when a view exists.
        if (toast.getView() != null) {
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            v.setTextColor(Color.parseColor("#FFFFFF"));
        }
        toast.show();
    }

    public static boolean isYesterday(Date date) {
        // Adds one day and asks whether the result falls on today. A time of 23:00 on the previous
        // day becomes 23:00 today and returns true. A time from two days ago lands on yesterday
        // and returns false.
        return DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS);
    }


    /**
     * Opens an email chooser addressed to the given email.
     */
    public void contactemal(String emailAddress) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Medora App Support");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // This replaces the "text/plain" type set above, so the chooser offers apps that handle
        // the email MIME type.
        emailIntent.setType("message/rfc822");
        try {
            // If no app can handle the intent, the exception is caught and a short toast appears.
            startActivity(Intent.createChooser(emailIntent, "Send email using..."));
        } catch (ActivityNotFoundException e) {
            final String exceptionMsg = "No email clients installed.";
            Toast.makeText(BaseActivity.this, exceptionMsg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Used to show a tap target highlight on the given view.
     */
    public void showTapTarget(View text_click, String message, String more_link) {
        SpannableString ss = new SpannableString("Now you can setup medication reminder, see how it works by ClickHere");
        // Shows the tap-target overlay on the given view, with message as its title and an empty
        // description. The target is transparent and drawn without tint, so the view stays visible
        // through it.
        TapTargetView.showFor(BaseActivity.this,
                TapTarget.forView(text_click, message, "")
                        .dimColor(R.color.black_87percent)
                        .transparentTarget(true)
                        .textColor(android.R.color.white)
                        .cancelable(true)
                        .drawShadow(true)
                        .titleTextDimen(R.dimen.title_text_size)
                        .tintTarget(false),
                new TapTargetView.Listener() {
                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);
                        view.dismiss(true);
                    }

                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        Log.d("TapTargetViewSample", "You dismissed me :(");
                    }
                });
    }

    /**
     * Registers the logout callback, then posts the stored phone number under the "email" key to
     * the sign-out URL. The buttonProgress view is shown now and hidden once a response with a
     * "message" key arrives or the response cannot be parsed.
     */
    private void logoutApp(final RelativeLayout buttonProgress, final String role) {
        buttonProgress.setVisibility(View.VISIBLE);
        HttpPostConnection connection = new HttpPostConnection();
        VO.getPostJsonmap.put(getString(R.string.userlogout), new VO.getPostResponse() {
            @Override
            public void getPostJsonObject(JSONObject jsonObject) {
                if (jsonObject.has("message")) {
                    try {
                        buttonProgress.setVisibility(View.GONE);
                        // Success is recognised only by this exact message text, compared ignoring
                        // case. Any other message is shown as a toast and the user stays logged
                        // in.
                        if (jsonObject.getString("message").equalsIgnoreCase("Successfully logged out.")) {
                            ApplicationUser user = Util._db.getAppUser();
                            // The stored user row is deleted only when it has a non-empty
                            // QuralUserID.
                            if (user != null && !user.QuralUserID.equalsIgnoreCase("")) {
                                Util._db.deleteRow(DataBaseHelper.TABLE_APPLICATION_USER, "QuralUserID", user.QuralUserID);
                            }

                            // This flag goes into the separate "qural_app_firebase" preferences
                            // file, not the default preferences.
                            getApplicationContext().getSharedPreferences("qural_app_firebase", MODE_PRIVATE).edit().putBoolean("userLoggedOut", true).apply();
                            Map<String, Object> appseeData = new HashMap<>();
                            appseeData.put("RoleType", role);
                            appseeData.put("UserPhone", Util._db.getAppUser().PhoneNumber);
                            Appsee.addEvent(getString(R.string.appsee_user_logout), appseeData);

                            // If remember-password is off, the saved password is removed and all
                            // three remember flags are cleared. If it is on, the saved credentials
                            // survive logout.
                            if (!sharedPrefs.getBoolean(VO.USER_REMEMBER_PWD, false)) {
                                sharedPrefs.edit().remove("password").apply();
                                sharedPrefs.edit().putBoolean(VO.USER_REMEMBER_PWD, false).apply();
                                sharedPrefs.edit().putBoolean(VO.USER_REMEMBER_EMAIL_PWD, false).apply();
                                sharedPrefs.edit().putBoolean(VO.USER_REMEMBER_PHONE_PWD, false).apply();
                            }
                            // The saved push token is dropped on every successful logout.
                            // "fromLogout" is set in both preference files so code reading either
                            // one sees it.
                            sharedPrefs.edit().remove("gcmtoken").apply();
                            sharedPrefs.edit().putBoolean("fromLogout", true).apply();
                            getApplicationContext().getSharedPreferences("qural_app_firebase", MODE_PRIVATE).edit().putBoolean("fromLogout", true).apply();
                            // A patient who signed in through Facebook or Gmail goes back to the
                            // social sign-in screen. Everyone else goes to LoginActivity. NEW_TASK
                            // with CLEAR_TASK empties the back stack so Back cannot return to a
                            // logged-in screen.
                            if (role.equalsIgnoreCase("Patient") && (sharedPrefs.getBoolean(VO.ISFROMFACEBOOK, false) || sharedPrefs.getBoolean(VO.ISFROMGMAIL, false))) {
                                Intent call_main = new Intent(getApplicationContext(), PatientSignInActivity.class);
                                call_main.putExtra("fromSocialScreen", true);
                                call_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(call_main);
                                finish();
                            } else {
                                Intent call_main = new Intent(getApplicationContext(), LoginActivity.class);
                                call_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(call_main);
                                finish();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        buttonProgress.setVisibility(View.GONE);
                    }
                }
            }
        });

        JSONObject postdata = new JSONObject();
        try {
            postdata.put("email", Util._db.getAppUser().PhoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connection.getPostResponse_WithAsyn(BaseActivity.this, URLS.USER_SIGNOUT, postdata, getString(R.string.userlogout));
    }

    /**
     * Asks for confirmation before logging out; logging_from is only logged. With type "ph" the
     * buttons become Exit (close this screen) and Logout. With any other type they are Yes (log
     * out) and No (close the dialog).
     */
    public void logout(final RelativeLayout buttonProgress, final String role, final String type, String logging_from) {
        if (logging_from != null) {
            Log.i(TAG, "message = " + logging_from);
        }
        String confirmButton = "Yes";
        String cancelButton = "No";
        if (type.equalsIgnoreCase("ph")) {
            confirmButton = "Exit";
            cancelButton = "Logout";
        }

        SweetAlertDialog pDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pDialog.setTitle(getString(R.string.logout_from_app));
        pDialog.setCustomImage(R.drawable.qural_preloader);
        pDialog.setConfirmText(confirmButton)
                .setCancelText(cancelButton)
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        try {
                            if (type.equalsIgnoreCase("ph")) {
                                // Exit clears "fromLogout" and closes only this activity. The
                                // session and the stored user are kept.
                                sharedPrefs.edit().putBoolean("fromLogout", false).apply();
                                sDialog.cancel();
                                finish();
                            } else {
                                sDialog.cancel();
                                logoutApp(buttonProgress, role);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            buttonProgress.setVisibility(View.GONE);
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (type.equalsIgnoreCase("ph")) {
                            sDialog.cancel();
                            logoutApp(buttonProgress, role);
                        } else {
                            sDialog.cancel();
                        }
                    }
                });
        pDialog.show();
    }

    public void navigateTOMandatoryActivity() {
        // CLEAR_TOP with NEW_TASK removes activities above any existing VerficationMandatory
        // instance. This screen also finishes, so Back does not return to it.
        Intent intent = new Intent(BaseActivity.this, VerficationMandatory.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        finish();
    }

    /**
     * Show OK/Cancel Alert
     */
    public void newVersionDialog(final String versionType, final String selectedRoleType) {
        SweetAlertDialog pDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pDialog.setTitle(getString(R.string.newVersion));
        pDialog.setCancelable(false);
        pDialog.setCustomImage(R.drawable.qural_preloader);
        pDialog.setConfirmText("Update").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                try {
                    sDialog.cancel();
                    // Opens the store listing with ACTION_VIEW. If no app can handle it, the
                    // exception is caught and a toast asks the user to try again.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.medora" + "&hl=en"));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        pDialog.setCancelText("I'll Do Later").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();

                /**
                 * Doctor role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase("Doctor")) {
                    finish();
                }
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase("Doctor")) {
                    // The onboarding flag is saved before PagerActivity starts, so the first
                    // "normal" dismissal shows onboarding and every later one goes straight to
                    // MainActivity.
                    if (!sharedPrefs.getBoolean(VO.DOCTOR_ONBOARDING, false)) {
                        sharedPrefs.edit().putBoolean(VO.DOCTOR_ONBOARDING, true).apply();
                        Intent intent = new Intent(BaseActivity.this, PagerActivity.class);
                        intent.putExtra("role", "Doctor");
                        // Only the doctor route asks PagerActivity to show the rating dialog.
                        intent.putExtra("showRatingDialog", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    }
                    finish();
                }

                /**
                 * Pharma role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase("ClinicPharmacist")) {
                    finish();
                }
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase("ClinicPharmacist")) {
                    if (!sharedPrefs.getBoolean(VO.ClinicPharmacist_ONBOARDING, false)) {
                        sharedPrefs.edit().putBoolean(VO.ClinicPharmacist_ONBOARDING, true).apply();
                        Intent intent = new Intent(BaseActivity.this, PagerActivity.class);
                        intent.putExtra("role", "ClinicPharmacist");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), StoreDashbaordActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    }
                    finish();
                }

                /**
                 * Reception role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase(VO.frontoffice)) {
                    finish();
                }
                // Front office does not finish here. getAssignedDoctorsList navigates, or shows a
                // message, when its asynchronous response arrives.
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase(VO.frontoffice)) {
                    getAssignedDoctorsList();
                }

                /**
                 * Patient role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase("Patient")) {
                    finish();
                }
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase("Patient")) {
                    /**
                     * Patient onboarding screen.
                     */
                    if (!VO.userCountry.equalsIgnoreCase(null) && !VO.userCountry.equalsIgnoreCase("null") && VO.userCountry.length() > 0) {
                        if (!sharedPrefs.getBoolean("PATIENT_ONBOARDING", false)) {
                            sharedPrefs.edit().putBoolean("PATIENT_ONBOARDING", true).apply();
                            Intent intent = new Intent(BaseActivity.this, PagerActivity.class);
                            intent.putExtra("role", "Patient");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            // The "from" extra tells MainActivity which role's home to open: 2 for
                            // front office in getAssignedDoctorsList, 3 for patients and 4 for
                            // labs.
                            intent.putExtra("from", 3);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                        }
                        finish();
                    } else {
                        invalidUser();
                    }
                }

                /**
                 * Labs role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase("Diagnosis_Labs")) {
                    finish();
                }
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase("Diagnosis_Labs")) {
                    if (!VO.userCountry.equalsIgnoreCase(null) && !VO.userCountry.equalsIgnoreCase("null") && VO.userCountry.length() > 0) {
                        if (!sharedPrefs.getBoolean(VO.DIAGNOSTIC_ONBOARDING, false)) {
                            sharedPrefs.edit().putBoolean(VO.DIAGNOSTIC_ONBOARDING, true).apply();
                            Intent intent = new Intent(BaseActivity.this, PagerActivity.class);
                            // Lab onboarding receives the role name "Labs", not "Diagnosis_Labs".
                            intent.putExtra("role", "Labs");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("from", 4);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                            finish();
                        }
                    } else {
                        invalidUser();
                    }
                }

            }
        });

        pDialog.show();
    }

    /**
     * Show OK/Cancel Alert
     */
    public void newVersionDialogWithData(final String versionType, final String selectedRoleType, final String appointmentID, final String userID) {
        // Same prompt as newVersionDialog, but the cancel button acts only for the Doctor role.
        // With "normal" it forwards appointmentID and userID, and the role as "fromUser", to
        // MainActivity. For any other role the cancel button only closes the dialog.
        SweetAlertDialog pDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pDialog.setTitle(getString(R.string.newVersion));
        pDialog.setCancelable(false);
        pDialog.setCustomImage(R.drawable.qural_preloader);
        pDialog.setConfirmText("Update").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                try {
                    sDialog.cancel();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.medora" + "&hl=en"));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        pDialog.setCancelText("I'll Do Later").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();

                /**
                 * Doctor role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase("Doctor")) {
                    finish();
                }
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase("Doctor")) {
                    if (!sharedPrefs.getBoolean(VO.DOCTOR_ONBOARDING, false)) {
                        sharedPrefs.edit().putBoolean(VO.DOCTOR_ONBOARDING, true).apply();
                        Intent intent = new Intent(BaseActivity.this, PagerActivity.class);
                        intent.putExtra("role", "Doctor");
                        intent.putExtra("showRatingDialog", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("fromUser", selectedRoleType);
                        intent.putExtra("appointmentID", appointmentID);
                        intent.putExtra("userID", userID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                        finish();
                    }
                }


            }
        });

        pDialog.show();
    }

    /**
     * Show OK/Cancel Alert
     */
    public void newVersionPatientOrReceptionDialog(final String versionType, final String selectedRoleType, final boolean patient_scheduling, final boolean isMedicineOrder, final String orderId) {
        // Stored in fields because getAssignedDoctorsList runs later, from a response callback,
        // and reads these fields rather than the parameters.
        this.isMedicineOrder = isMedicineOrder;
        isPatientScheduling = patient_scheduling;
        this.orderId = orderId;
        SweetAlertDialog pDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pDialog.setTitle(getString(R.string.newVersion));
        pDialog.setCancelable(false);
        pDialog.setCustomImage(R.drawable.qural_preloader);
        pDialog.setConfirmText("Update").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                try {
                    sDialog.cancel();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.medora" + "&hl=en"));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        pDialog.setCancelText("I'll Do Later").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();

                /**
                 * Doctor role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase("Doctor")) {
                    finish();
                }
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase("Doctor")) {
                    if (!sharedPrefs.getBoolean(VO.DOCTOR_ONBOARDING, false)) {
                        sharedPrefs.edit().putBoolean(VO.DOCTOR_ONBOARDING, true).apply();
                        Intent intent = new Intent(BaseActivity.this, PagerActivity.class);
                        intent.putExtra("role", "Doctor");
                        intent.putExtra("showRatingDialog", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    }
                    finish();
                }

                /**
                 * Pharma role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase("ClinicPharmacist")) {
                    finish();
                }
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase("ClinicPharmacist")) {
                    if (!sharedPrefs.getBoolean(VO.ClinicPharmacist_ONBOARDING, false)) {
                        sharedPrefs.edit().putBoolean(VO.ClinicPharmacist_ONBOARDING, true).apply();
                        Intent intent = new Intent(BaseActivity.this, PagerActivity.class);
                        intent.putExtra("role", "ClinicPharmacist");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), StoreDashbaordActivity.class);
                        // Pharmacists who already finished onboarding open their dashboard. The
                        // order id is attached only when this is a medicine order.
                        if (isMedicineOrder) {
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("medicineOrder", isMedicineOrder);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    }
                    finish();
                }

                /**
                 * Reception role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase(VO.frontoffice)) {
                    finish();
                }
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase(VO.frontoffice)) {
                    getAssignedDoctorsList();
                }

                /**
                 * Patient role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase("Patient")) {
                    finish();
                }
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase("Patient")) {
                    /**
                     * Patient onboarding screen.
                     */
                    if (!VO.userCountry.equalsIgnoreCase(null) && !VO.userCountry.equalsIgnoreCase("null") && VO.userCountry.length() > 0) {
                        if (!sharedPrefs.getBoolean("PATIENT_ONBOARDING", false)) {
                            sharedPrefs.edit().putBoolean("PATIENT_ONBOARDING", true).apply();
                            Intent intent = new Intent(BaseActivity.this, PagerActivity.class);
                            intent.putExtra("role", "Patient");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("from", 3);
                            if (isMedicineOrder) {
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("medicineOrder", isMedicineOrder);
                            }
                            // Scheduling and medicine-order extras are added only when their flags
                            // are true, so MainActivity must treat a missing extra as false.
                            if (patient_scheduling) {
                                intent.putExtra("isPatientScheduling", patient_scheduling);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                        }
                        finish();
                    } else {
                        invalidUser();
                    }
                }

                /**
                 * Labs role type
                 * */
                if (versionType.equalsIgnoreCase("FORCEABLE") && selectedRoleType.equalsIgnoreCase("Diagnosis_Labs")) {
                    finish();
                }
                if (versionType.equalsIgnoreCase("normal") && selectedRoleType.equalsIgnoreCase("Diagnosis_Labs")) {
                    if (!VO.userCountry.equalsIgnoreCase(null) && !VO.userCountry.equalsIgnoreCase("null") && VO.userCountry.length() > 0) {
                        if (!sharedPrefs.getBoolean(VO.DIAGNOSTIC_ONBOARDING, false)) {
                            sharedPrefs.edit().putBoolean(VO.DIAGNOSTIC_ONBOARDING, true).apply();
                            Intent intent = new Intent(BaseActivity.this, PagerActivity.class);
                            intent.putExtra("role", "Labs");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("from", 4);
                            if (isMedicineOrder) {
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("medicineOrder", isMedicineOrder);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                            finish();
                        }
                    } else {
                        invalidUser();
                    }
                }

            }
        });

        pDialog.show();
    }

    /**
     * Posts the logged-in user's numeric id to fetch the doctors assigned to this front-office
     * user. On success it fills VO.doctorName and VO.doctorIds_map and opens MainActivity with
     * "from" = 2. If the first entry's id is the text "null", it shows that entry's message
     * instead and stays here.
     */
    private void getAssignedDoctorsList() {
        try {
            VO.getPostJsonmap.put(getString(R.string.getassigneddoctors_resceptionist), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    try {
                        JSONArray jsonResultArray = jsonObject.getJSONArray("result");
                        // Both static holders are replaced on every response, so the data from an
                        // earlier call is discarded.
                        VO.doctorIds_map = new HashMap<String, Integer>();
                        VO.doctorName = new String[jsonResultArray.length()];
                        if (!jsonResultArray.getJSONObject(0).getString("id").equals("null")) {
                            for (int i = 0; i < jsonResultArray.length(); i++) {
                                String firstName = jsonResultArray.getJSONObject(i).getString("firstName");
                                VO.doctorName[i] = firstName;
                                // The map is keyed by first name. Two doctors with the same first
                                // name share one entry, and the later id replaces the earlier one,
                                // while the name array keeps both names.
                                VO.doctorIds_map.put(firstName, jsonResultArray.getJSONObject(i).getInt("id"));
                            }
                            // Natural String order is case-sensitive, so "Zara" sorts before
                            // "adam".
                            Arrays.sort(VO.doctorName);
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("from", 2);
                            if (isMedicineOrder) {
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("medicineOrder", isMedicineOrder);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), jsonResultArray.getJSONObject(0).getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            JSONObject postData = new JSONObject();
            // A stored user id that is not numeric makes parseInt throw. The outer catch only logs
            // it, and no request is sent.
            postData.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn(BaseActivity.this, URLS.GET_ASSIGNED_DOCTORS_FOR_FRONTOFFICE, postData, getString(R.string.getassigneddoctors_resceptionist));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable warning titled "Login Failed!". It has only an OK button and takes no other
     * action.
     */
    public void invalidUser() {
        SweetAlertDialog pDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Login Failed!");
        pDialog.setConfirmText("Invalid user.Please try again later.\n If the problem persists please contact our customer care.");
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the cleaned number, the sender's numeric
     * user id and the role. The reply's message decides between a success dialog and a warning
     * dialog that shows that message.
     */
    public void inviteFriendsByMobileNo(String mobileNumber, String userRole) {
        invitationDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        invitationDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        invitationDialog.setTitle(getString(R.string.hold_on_connecting_friend));
        invitationDialog.setCancelable(false);
        invitationDialog.show();
        try {
            JSONObject postData = new JSONObject();
            // If the number contains a dash, only dashes are removed; otherwise only spaces are
            // removed. "98-765 43" becomes "98765 43" and keeps its space, while "98765 43"
            // becomes "9876543".
            postData.putOpt("mobileNumber", mobileNumber.contains("-") ? mobileNumber.replaceAll("-", "") : mobileNumber.replaceAll(" ", ""));
            postData.putOpt("users", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            postData.putOpt("userRole", userRole);
            try {
                VO.getPostJsonmap.put(getString(R.string.share_invite), new VO.getPostResponse() {
                    @Override
                    public void getPostJsonObject(JSONObject jsonObject) {
                        try {
                            invitationDialog.cancel();
                            // A null response only closes the progress dialog, without any result
                            // dialog.
                            if (jsonObject != null) {
                                // Success is recognised only by this exact text, compared
                                // case-sensitively.
                                if (jsonObject.getString("message").equals("Invitation sent successfully.")) {
                                    invitationDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                    invitationDialog.setTitle(getString(R.string.invite_friends));
                                    invitationDialog.setContentText("Invitation sent successfully.");
                                    invitationDialog.setCancelable(false);
                                    invitationDialog.setConfirmText(getString(R.string.ok));
                                    invitationDialog.show();
                                } else {
                                    invitationDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.WARNING_TYPE);
                                    invitationDialog.setTitle(getString(R.string.invite_friends));
                                    invitationDialog.setContentText(jsonObject.getString("message").toString());
                                    invitationDialog.setConfirmText(getString(R.string.ok));
                                    invitationDialog.setCancelable(false);
                                    invitationDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            invitationDialog.cancel();
                        }
                    }
                });
            } catch (Exception e) {
                if (pd.isShowing()) {
                    invitationDialog.cancel();
                }
            }
            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn(BaseActivity.this, URLS.SHARE_INVITE, postData, getString(R.string.share_invite));
        } catch (Exception e) {
            e.printStackTrace();
            invitationDialog.cancel();
        }
    }

    /**
     * Reads whether the GPS and network providers are on. If at least one is on, it returns true.
     * If both are off, it shows a non-cancelable dialog and returns the current value of the
     * enabled field at once, without waiting for a button.
     */
    public boolean checkLocationService() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Assertions are off by default on Android, so a null manager causes an exception that
            // the catch blocks only log.
            assert lm != null;
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Log.e(TAG, "checkLocationService Exception = " + ex.getMessage());
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Log.e(TAG, "checkLocationService Exception = " + ex.getMessage());
        }

        if (!gps_enabled && !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this);
            dialog.setMessage(getResources().getString(R.string.gps_alert));
            dialog.setCancelable(false);
            dialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    BaseActivity.this.startActivity(myIntent);
                    // The flags are set true when the settings screen opens, without checking
                    // whether the user actually turns location on.
                    gps_enabled = true;
                    network_enabled = true;
                    enabled = true;
                }
            });
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gps_enabled = false;
                    network_enabled = false;
                    enabled = false;
                    // Cancel clears the flags and checks again. While both providers stay off, the
                    // same dialog reappears, so the user cannot leave it without changing
                    // settings.
                    checkLocationService();
                }
            });
            dialog.show();
        } else {
            enabled = true;
        }
        return enabled;
    }

    public boolean hasLocationPermission() {
        // Returns true only if all five permissions are granted. The first one denied returns
        // false.
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE
        };
        for (String permission : permissions) {
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasCallPermision() {
        String[] permissions = {
                Manifest.permission.CALL_PHONE
        };
        for (String permission : permissions) {
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes the country stored under VO.COUNTRYCODE, if any, the picker's default and selects it.
     * Sign-in stores the dialling code ("+91"), the sign-up screen a name code ("IN"); a default
     * already on that dialling code is kept, so a remembered Canada stays Canada for "+1".
     */
    protected void selectStoredCountry(CountryCodePicker picker) {
        String code = GlobalPreferences.getDefaults(VO.COUNTRYCODE, getApplicationContext());
        // With nothing stored, the picker keeps whatever country it already shows.
        if (code == null)
            return;
        if (!code.startsWith("+"))
            picker.setDefaultCountryUsingNameCode(code);
        else if (!code.equals(picker.getDefaultCountryCodeWithPlus()))
            picker.setDefaultCountryUsingPhoneCode(Integer.parseInt(code.substring(1)));
        // Both branches above only change the picker's default, so this call is what actually
        // selects it.
        picker.resetToDefaultCountry();
    }

    public void requestLocationPermission() {
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
        };
        // Runtime requests exist only from API 23. Below that, permissions are granted at install
        // time, so nothing is asked.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, REQUEST_LOCATION);
        }
    }

    public void requestCallPermission() {
        String[] permissions = {
                Manifest.permission.CALL_PHONE
        };
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, REQUEST_PHONE_CALL);
        }
    }

    public void requestCameraPermission() {
        String[] permissions = {
                Manifest.permission.CAMERA
        };
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request code is handled here. Call and camera results get no follow-up
        // in this method.
        if (requestCode == REQUEST_LOCATION) {
            try {
                // Resets Gimbal on a separate thread each time a location result arrives, whether
                // or not permission was granted.
                new Thread(() -> GimbalIntegration.resetGimbal()).start();
                // Only the first result is checked. With the array used in
                // requestLocationPermission, that is coarse location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getApplicationContext(), QuralRolesActivity.class));
                    finish();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The platform returns false here once the user has chosen not to be asked
                        // again. In that case the dialog below sends the user to the app's
                        // settings page instead of asking again.
                        showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    }
                    SweetAlertDialog pDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    pDialog.setCustomImage(R.drawable.qural_preloader);
                    pDialog.setTitle("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please click on allow button.");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            if (showRationale) {
                                requestLocationPermission();
                            } else {
                                // Starts Appsee again before logging the event, because this
                                // callback may run before onCreate's session is available. The
                                // settings screen opens in a new task, leaves no history and is
                                // excluded from recents.
                                Appsee.start(VO.APSEE_KEY);
                                Appsee.addEvent("App permissions settings");
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                i.setData(Uri.parse("package:" + getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(i);
                            }
                        }
                    });
                    pDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * isError chooses a warning or success dialog. A success alert gets special handling only for
     * the "pwd_act" and "forgot_pwd" actions; every other success alert goes down the non-action
     * branch. For example, showAlert(true, "", "Enter doctor name.") only dismisses, while
     * showAlert(false, "x", msg) opens VerificationActivity and finishes.
     */
    public void showAlert(final boolean isError, final String action, final String message) {
        SweetAlertDialog pDialog;
        boolean actionEvent = isError;
        if (isError) {
            pDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.WARNING_TYPE);
        } else {
            pDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.SUCCESS_TYPE);
            if (action.equalsIgnoreCase("pwd_act") || action.equalsIgnoreCase("forgot_pwd")) {
                actionEvent = true;
            }
        }
        pDialog.setTitle(message);
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        final boolean actionEventFlag = actionEvent;
        final SweetAlertDialog sDialog = pDialog;
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (actionEventFlag) {
                    if (action.equalsIgnoreCase("pwd_act")) {
                        // Whether a password change closes the screen depends on this exact
                        // message text. Any other message only dismisses the dialog.
                        if (message.trim().equalsIgnoreCase("Password changed successfully.")) {
                            sDialog.dismiss();
                            finish();
                        } else {
                            sDialog.dismiss();
                        }
                    } else if (action.equalsIgnoreCase("forgot_pwd")) {
                        sDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else if (action.equalsIgnoreCase("social")) {
                        sDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), PatientSignInActivity.class);
                        intent.putExtra("fromSocialScreen", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        sDialog.dismiss();
                    }
                } else {
                    sDialog.dismiss();
                    //for patient case for add labs to show user screen for patient rating...
                    if (action.equalsIgnoreCase("patient_add_labs")) {
                        // Both flags are written by response_userSingin from the server's rating
                        // settings. The rating screen opens only if both are true; otherwise the
                        // activity just closes.
                        if (sharedPrefs.getBoolean("PATIENT_RATING_ADD_LAB", false) && sharedPrefs.getBoolean("SHOW_RATING", false)) {
                            Intent intent = new Intent(BaseActivity.this, RatingActivity.class);
                            intent.putExtra("ratingModule", "patient_rating_add_lab");
                            startActivity(intent);
                            finish();
                        }  else {
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(BaseActivity.this, VerificationActivity.class);
                        // Store sign-ups tell VerificationActivity to hide document editing and
                        // set the role. Other sign-up types get neither extra.
                        if (signupType.equalsIgnoreCase("store_signup")) {
                            intent.putExtra("hide_modify_docs", "yes");
                            intent.putExtra("roleName", "ClinicPharmacist");
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        pDialog.show();
    }

    /**
     * Signs the user in automatically with the credentials saved during registration. The
     * credentials come from preference keys chosen by type: store, lab, or anything else treated
     * as doctor. The request also carries the app version, platform, FCM token and Urban Airship
     * channel id. The reply goes to response_userSingin.
     */
    public void takeToLogin(View loader_ui, String type) {
        initial_loader = loader_ui;
        signupType = type;
        try {
            JSONObject postData = new JSONObject();
            String pwd = "";
            if (signupType.equalsIgnoreCase("store_signup")) {
                // An empty saved email falls back to the saved phone. With email "" and phone
                // "9876543210", the "email" field is "9876543210". The doctor branch below has no
                // phone fallback.
                postData.put("email", sharedPrefs.getString(VO.PHARMA_REG_EMAIL_ID, "").equalsIgnoreCase("") ?
                        sharedPrefs.getString(VO.PHARMA_REG_PHONE_NO, "") : sharedPrefs.getString(VO.PHARMA_REG_EMAIL_ID, ""));
                pwd = sharedPrefs.getString(VO.PHARMA_REG_PASSWORD, "");
            } else if (signupType.equalsIgnoreCase("lab_signup")) {
                postData.put("email", sharedPrefs.getString("LAB_REG_EMAIL_ID", "").equalsIgnoreCase("") ?
                        sharedPrefs.getString("LAB_REG_PHONE_NO", "") : sharedPrefs.getString("LAB_REG_EMAIL_ID", ""));
                pwd = sharedPrefs.getString("LAB_REG_PASSWORD", "");
            } else {
                postData.put("email", sharedPrefs.getString("DOC_REG_EMAIL_ID", ""));
                pwd = sharedPrefs.getString("DOC_REG_PASSWORD", "");
            }
            postData.put("password", PasswordEncryptor.getEncryptedPassword(pwd));
            String versionName = "";
            try {
                versionName = getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;
                postData.put("appVersion", versionName);
            } catch (Exception e) {
                // If the version name cannot be read, an empty version is sent and the request
                // goes ahead.
                postData.put("appVersion", "");
                e.printStackTrace();
            }
            postData.put("requestFrom", "ANDROID");
            // getToken() can return null before a token is issued. org.json's put with a null
            // value removes the key, so "gcmToken" is then left out of the request.
            postData.put("gcmToken", FirebaseInstanceId.getInstance().getToken());
            try {
                postData.put("channelId", UAirship.shared().getPushManager().getChannelId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put("dontshowloading", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    response_userSingin(jsonObject);
                }
            });
            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn(BaseActivity.this, URLS.USER_SIGNIN, postData, "dontshowloading");
        } catch (Exception e) {
            // Any failure while building the request hides the loader and sends the user to the
            // manual LoginActivity.
            initial_loader.setVisibility(View.GONE);
            Intent call_main = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(call_main);
            finish();
        }

    }

    /**
     * Hides the loader, saves loginId and the server's rating switches, then saves login data for
     * the sign-up type. It ends on VerificationActivity, passing the sign-up type and the server's
     * roleName. Any exception lands in the final catch, which only logs it, and the user stays on
     * this screen.
     */
    private void response_userSingin(JSONObject responseOnj) {
        initial_loader.setVisibility(View.GONE);
        try {
            VO.loginId = responseOnj.getString("loginId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // getJSONObject throws instead of returning null, so "userRating" and its "moduleList"
            // must be objects in the response. Otherwise control jumps to the final catch and
            // nothing below runs, including navigation.
            if (responseOnj.getJSONObject("userRating") != null) {
                prefsEditor.putBoolean("SHOW_RATING", responseOnj.getJSONObject("userRating").getBoolean("ratingStatus")).apply();
                if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList") != null) {
                    // Each rating switch is copied only when the server sends its key. A missing
                    // key leaves the value saved earlier.
                    if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_add_store")) {
                        prefsEditor.putBoolean("PATIENT_RATING_ADD_STORE", responseOnj.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_add_store")).apply();
                    }
                    if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList").has("patient_account_creation")) {
                        prefsEditor.putBoolean("PATIENT_ACCOUNT_CREATION", responseOnj.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_account_creation")).apply();
                    }
                    if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList").has("pharma_account_creation")) {
                        prefsEditor.putBoolean("PHARMA_ACCOUNT_CREATION", responseOnj.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("pharma_account_creation")).apply();
                    }
                    if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_assaining_doctor")) {
                        prefsEditor.putBoolean("PATIENT_RATING_ASSIANING_DOCTOR", responseOnj.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_assaining_doctor")).apply();
                    }
                    if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList").has("add_family_member_rating")) {
                        prefsEditor.putBoolean("PATIENT_ADD_FAMILY_MEMBER", responseOnj.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("add_family_member_rating")).apply();
                    }
                    if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_upload_document")) {
                        prefsEditor.putBoolean("PATIENT_RATING_UPLOAD_DOCUMENT", responseOnj.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_upload_document")).apply();
                    }
                    if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList").has("lab_account_creation")) {
                        prefsEditor.putBoolean("LAB_ACCOUNT_CREATION", responseOnj.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("lab_account_creation")).apply();
                    }
                    if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList").has("doctor_account_creation")) {
                        prefsEditor.putBoolean("DOCTOR_ACCOUNT_CREATION", responseOnj.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("doctor_account_creation")).apply();
                    }
                    if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_add_lab")) {
                        prefsEditor.putBoolean("PATIENT_RATING_ADD_LAB", responseOnj.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_add_lab")).apply();
                    }
                    if (responseOnj.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_setup_reminder")) {
                        prefsEditor.putBoolean("PATIENT_RATING_SETUP_REMINDER", responseOnj.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_setup_reminder")).apply();
                    }
                }
            }
            // getString returns the text "null" for a JSON null. A null emailId takes the else
            // branch and goes straight to VerificationActivity without saving any credentials.
            if (responseOnj.getString("emailId") != null && !responseOnj.getString("emailId").equalsIgnoreCase("null")) {
                if (signupType.equalsIgnoreCase("store_signup")) {
                    // "login_email" receives the registered phone number, not the email, for all
                    // three sign-up types.
                    sharedPrefs.edit().putString("login_email", sharedPrefs.getString(VO.PHARMA_REG_PHONE_NO, "")).apply();
                    // commit() writes synchronously, so the login id is on disk before navigation
                    // begins.
                    prefsEditor.putString("PHARMA_REG_LOGINID", VO.loginId).commit();
                    sharedPrefs.edit().putString("decrypt_password", sharedPrefs.getString(VO.PHARMA_REG_PASSWORD, "")).apply();
                    sharedPrefs.edit().putString("password", PasswordEncryptor.getEncryptedPassword(sharedPrefs.getString(VO.PHARMA_REG_PASSWORD, ""))).apply();
                } else if (signupType.equalsIgnoreCase("lab_signup")) {
                    sharedPrefs.edit().putString("login_email", sharedPrefs.getString("LAB_REG_PHONE_NO", "")).apply();
                    prefsEditor.putString("LAB_REG_LOGINID", VO.loginId).commit();
                    sharedPrefs.edit().putString("decrypt_password", sharedPrefs.getString("LAB_REG_PASSWORD", "")).apply();
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("password",  PasswordEncryptor.getEncryptedPassword(sharedPrefs.getString("LAB_REG_PASSWORD", "")));
                    editor.apply();

                } else {
                    sharedPrefs.edit().putString("login_email", sharedPrefs.getString("DOC_REG_PH", "")).apply();
                    prefsEditor.putString("DOC_REG_LOGINID", VO.loginId).commit();
                    sharedPrefs.edit().putString("decrypt_password", sharedPrefs.getString("DOC_REG_PASSWORD", "")).apply();
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("password",  PasswordEncryptor.getEncryptedPassword(sharedPrefs.getString("DOC_REG_PASSWORD", "")));
                    editor.apply();
                }
                // The plain-text password stays only while remember-password is on.
                if (!sharedPrefs.getBoolean(VO.USER_REMEMBER_PWD, false))
                    sharedPrefs.edit().remove("decrypt_password").apply();
                sharedPrefs.edit().putBoolean("fromLogout", false).apply();
                sharedPrefs.edit().putString("loginId", sharedPrefs.getString("loginId", "")).apply();
                // Read again here, because the first read above may have failed and been swallowed
                // by its own catch.
                VO.loginId = responseOnj.getString("loginId");

                // getString throws on a missing key rather than returning null. Each of these
                // three URLs must therefore be present, or the final catch ends the method.
                if (responseOnj.getString("profilePicUrl") != null) {
                    prefsEditor.putString("doc_pic_url", responseOnj.getString("profilePicUrl")).apply();
                }
                if (responseOnj.getString("licencePicUrl") != null) {
                    prefsEditor.putString("doc_licence_pic_url", responseOnj.getString("licencePicUrl")).apply();
                }
                if (responseOnj.getString("idProofPicUrl") != null) {
                    prefsEditor.putString("doc_id_proof_pic_url", responseOnj.getString("idProofPicUrl")).apply();
                }

                if (responseOnj.getString("verify") != null && !responseOnj.getString("verify").equalsIgnoreCase("")) {
                    // A pending verification shows the upload-success alert before the activity is
                    // sent on to VerificationActivity below.
                    if (responseOnj.getString("verify").equalsIgnoreCase("pending")) {
                        showAlert(false, getResources().getString(R.string.doc_upload_success), getResources().getString(R.string.doc_upload_success));
                    }
                }
            } else {
                Intent intent = new Intent(BaseActivity.this, VerificationActivity.class);
                intent.putExtra("from", signupType);
                if (signupType.equalsIgnoreCase("store_signup")) {
                    intent.putExtra("hide_modify_docs", "yes");
                }
                intent.putExtra("roleName", responseOnj.getString("roleName"));
                startActivity(intent);
                finish();
                return;
            }
            // Both paths end here. The branch without an email returned early after starting the
            // same screen with the same extras.
            Intent intent = new Intent(BaseActivity.this, VerificationActivity.class);
            intent.putExtra("from", signupType);
            if (signupType.equalsIgnoreCase("store_signup")) {
                intent.putExtra("hide_modify_docs", "yes");
            }
            intent.putExtra("roleName", responseOnj.getString("roleName"));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the adapter's items in a list dialog titled with the button's hint. Choosing an item
     * closes the dialog and puts that item's text on the button.
     */
    public void showdialog_forspinner(final Button button_id, int stringarray, final ArrayAdapter<String> arrayAdapter) {
        try {
            dialog = new Dialog(BaseActivity.this);
            dialog.setContentView(R.layout.dialog_layout);
            dialog.setTitle(button_id.getHint().toString());
            ListView listView = (ListView) dialog.findViewById(R.id.dialog_listId);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.cancel();
                    // When a filter is active, position refers to the filtered list, so getItem
                    // returns the item the user actually tapped.
                    button_id.setText(arrayAdapter.getItem(position));
                }
            });
            EditText edittext1 = (EditText) dialog.findViewById(R.id.dialog_edittext);
            edittext1.setVisibility(View.GONE);
            if (arrayAdapter.getCount() < 7) {
                edittext1.setVisibility(View.GONE);
            }
            edittext1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filtering is asynchronous, and the list updates when the adapter publishes
                    // the results.
                    arrayAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to retrieve medical council list, try adding a new one", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Send api call for suggesting doctor, labs and store names.
     */
    private void sendSuggestedDocApi(String name, String mob, String Address, final String mode) {
        // Shows a progress dialog and posts a suggested doctor, lab or pharmacy together with the
        // saved city, state and country. The response closes the dialog and is passed to
        // updateDoctorsList with the same mode.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Sending your Suggestion.");
        pDialog.setCancelable(false);
        pDialog.show();
        VO.getPostJsonmap.put(getString(R.string.saveSearchHistory), new VO.getPostResponse() {
            @Override
            public void getPostJsonObject(JSONObject jsonObject) {
                pDialog.cancel();
                updateDoctorsList(jsonObject, mode);
            }
        });

        try {
            JSONObject postData = new JSONObject();
            postData.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getApplicationContext()));
            postData.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplicationContext()));
            postData.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getApplicationContext()));
            postData.put("doctorNew", "Default");
            postData.put("id", local_login_patient_id);
            postData.put("approvedPageNumber", 0);
            postData.put("approvedPageStatus", "YES");
            postData.put("doctorName", name);
            postData.put("doctorPhoneNum", mob);
            postData.put("searchParameterStatus", "NO");
            postData.put("suggestion", Address);
            // "Pat_Doc_Search" maps to "Doctor" and "add_lab" to "Diagnosis_Labs". Any other mode,
            // such as "add_store", maps to "ClinicPharmacist".
            postData.put("searchType", mode.equalsIgnoreCase("Pat_Doc_Search") ? "Doctor" : mode.equalsIgnoreCase("add_lab") ? "Diagnosis_Labs" : "ClinicPharmacist");
            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn(BaseActivity.this, URLS.saveSearchHistory, postData, getString(R.string.saveSearchHistory));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status code "1000" shows a confirmation popup worded for the mode. Any other status code
     * does nothing. A response with no statusCode closes the activity.
     */
    private void updateDoctorsList(JSONObject jsonObject, String modetype) {
        if (jsonObject.has("statusCode")) {
            try {
                String statusCode = jsonObject.getString("statusCode");
                if (statusCode.equalsIgnoreCase("1000")) {
                    if (modetype.equalsIgnoreCase("add_lab")) {
                        // "skip_hide" hides the Skip button. Since that mode matches none of the
                        // form modes, pressing OK cancels the popup and finishes the activity.
                        showNatashaPopup("Lab Suggession", "Your suggesion has been sent successfully. We will show your suggested lab on list, once we verify lab details.", "skip_hide", "", "");
                    } else if (modetype.equalsIgnoreCase("Pat_Doc_Search")) {
                        showNatashaPopup("Doctor Suggession", "Your suggesion has been sent successfully. We will show your suggested doctor on list, once we verify doctor details.", "skip_hide", "", "");
                    } else {
                        showNatashaPopup("Pharmacy Suggession", "Your suggesion has been sent successfully. We will show your suggested pharmacy on list, once we verify pharmacy details.", "skip_hide", "", "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            finish();
        }
    }

    /**
     * Builds a non-cancelable popup from screen_helper with the given title and description. mode
     * decides what OK does. "Pat_Doc_Search", "add_lab" and "add_store" turn the popup into a
     * suggestion form and send it once it is valid; any other mode closes the popup and the
     * activity.
     */
    public void showNatashaPopup(String popupTitle, String popupdesc, final String mode, final String skipmode, String local_login_patient_id) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.screen_helper, null, false);
        popupView = dialoglayout;
        final LinearLayout linearContainer = (LinearLayout) dialoglayout.findViewById(R.id.natasha_message_container);
        final LinearLayout LinearSuggessionLayout = (LinearLayout) dialoglayout.findViewById(R.id.suggestedEditLyout);
        final LinearLayout descrptionLayout = (LinearLayout) dialoglayout.findViewById(R.id.natasha_description_layout);
        linearContainer.setVisibility(View.VISIBLE);
        TextView titletext = (TextView) linearContainer.findViewById(R.id.natasha_message);
        TextView descriptionText = (TextView) linearContainer.findViewById(R.id.natasha_description);
        Button button_ok = (Button) linearContainer.findViewById(R.id.natasha_button_ok);
        // Kept in a field because sendSuggestedDocApi reads it later, when OK is pressed.
        this.local_login_patient_id = local_login_patient_id;
        Button button_skip = (Button) linearContainer.findViewById(R.id.natasha_button_skip);
        final EditText docName = (EditText) dialoglayout.findViewById(R.id.docName);
        final EditText docMob = (EditText) dialoglayout.findViewById(R.id.docmobileno);
        final EditText address = (EditText) dialoglayout.findViewById(R.id.docAddress);

        // The address hint is chosen by mode: doctor, lab, and pharmacy for any other mode.
        address.setHint(getString(mode.equalsIgnoreCase("Pat_Doc_Search") ? R.string.please_enter_doctor_address : mode.equalsIgnoreCase("add_lab") ? R.string.please_enter_lab_address : R.string.please_enter_pharma_address));

        if (mode.equalsIgnoreCase("skip_hide")) {
            button_skip.setVisibility(View.GONE);
        }
        button_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (skipmode.equalsIgnoreCase("finish_skip")) {

                }
            }
        });

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first OK press reveals the form. With an empty name, that press only
                // increments validationAttempts, and later empty presses show an alert. With name
                // "A" and mobile "12345", OK warns about the number. With mobile "9876543210", the
                // popup closes and the suggestion is sent.
                if (mode.equalsIgnoreCase("Pat_Doc_Search")) {
                    LinearSuggessionLayout.setVisibility(View.VISIBLE);
                    descrptionLayout.setVisibility(View.GONE);
                    if (LinearSuggessionLayout.getVisibility() == View.VISIBLE) {
                        if (!docName.getText().toString().trim().equalsIgnoreCase("")) {
                            // The number must be exactly ten ASCII digits and is tested before
                            // trimming, so " 9876543210" fails even though the trimmed value is
                            // sent.
                            if (docMob.getText().toString().matches("[0-9]{10}")) {
                                dialog.cancel();
                                //send api to update
                                sendSuggestedDocApi(docName.getText().toString().trim(), docMob.getText().toString().trim(), address.getText().toString().trim(), "Pat_Doc_Search");
                            } else {
                                showAlert(true, "", "Enter a valid mobile number.");
                            }
                        } else {
                            if (validationAttempts > 0) {
                                showAlert(true, "", "Enter doctor name.");
                            }
                            validationAttempts++;
                        }
                    }
                } else {
                    // For labs and stores, the hints are set on the same press that reveals the
                    // form. Only the name is required, and the mobile number is sent without a
                    // format check.
                    if (mode.equalsIgnoreCase("add_lab") || mode.equalsIgnoreCase("add_store")) {
                        LinearSuggessionLayout.setVisibility(View.VISIBLE);
                        descrptionLayout.setVisibility(View.GONE);
                        if (LinearSuggessionLayout.getVisibility() == View.VISIBLE) {
                            if (mode.equalsIgnoreCase("add_lab")) {
                                docName.setHint(getString(R.string.enter_lab_name));
                                docMob.setHint(getString(R.string.enter_lab_mobile));
                            } else {
                                docName.setHint(getString(R.string.enter_pharma_name));
                                docMob.setHint(getString(R.string.enter_pharma_mobile_no));
                            }

                            if (!docName.getText().toString().trim().equalsIgnoreCase("")) {
                                dialog.cancel();
                                if (mode.equalsIgnoreCase("add_lab")) {
                                    //send api to update
                                    dialog.cancel();
                                    sendSuggestedDocApi(docName.getText().toString().trim(), docMob.getText().toString().trim(), address.getText().toString().trim(), "add_lab");
                                } else {
                                    dialog.cancel();
                                    sendSuggestedDocApi(docName.getText().toString().trim(), docMob.getText().toString().trim(), address.getText().toString().trim(), "add_store");
                                }
                            } else {
                                if (validationAttempts > 0) {
                                    showAlert(true, "", mode.equalsIgnoreCase("add_lab") ? "Enter Lab name." : "Enter Pharmacy name.");
                                }
                                validationAttempts++;
                            }
                        }
                    } else {
                        dialog.cancel();
                        finish();
                    }
                }
            }
        });
        titletext.setText(popupTitle);
        descriptionText.setText(popupdesc);
        alertDialog.setView(dialoglayout);
        // Stored in the shared dialog field so the button listeners above can cancel this popup.
        dialog = alertDialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Adds an Appsee event with the given user details.
     */
    public void appseeEventAdd(String appseeTrigger, String roleType, String userName, String className) {
        // Sends an Appsee event with the role, user name, class name, a fixed app version string
        // and registerDate.
        Map<String, Object> appseeData = new HashMap<>();
        appseeData.put("RoleType", roleType);
        appseeData.put("UserName", userName);
        appseeData.put("ClassName", className);
        appseeData.put("AppVersion", "1.3.7");
        appseeData.put("RegisterDate", registerDate);
        Appsee.addEvent(appseeTrigger, appseeData);
    }

    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE. Without that permission the call
     * is not placed; the permission is requested and the caller must invoke contact again after it
     * is granted. The lint warning is suppressed because lint does not recognise the check inside
     * hasCallPermision.
     */
    @SuppressLint("MissingPermission")
    public void contact(String desired_phno) {
        if (hasCallPermision()) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + desired_phno));
            startActivity(callIntent);
        } else {
            requestCallPermission();
        }
    }

    public void dismissKeyBoard() {
        // Sets the window to keep the keyboard hidden, then hides it for the focused view. With no
        // focused view, getCurrentFocus() is null and the resulting exception is only logged.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert inputManager != null;
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the geocoding result. Message code 1 carries the address under "address" in its
     * data bundle; any other code gives null.
     */
    class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
        }
    }

    /**
     * Requires every permission in hasLocationPermission, then reads the network-provider
     * location. LocationAddress resolves it to an address asynchronously and reports back through
     * GeocoderHandler. If no location is available, the settings alert appears; without
     * permission, permission is requested instead.
     */
    public void getCurrentLocation() {
        if (hasLocationPermission()) {
            Location location = appLocationService
                    .getLocation(LocationManager.NETWORK_PROVIDER);

            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                LocationAddress locationAddress = new LocationAddress();
                locationAddress.getAddressFromLocation(latitude, longitude,
                        BaseActivity.this, new GeocoderHandler());
            } else {
                showSettingsAlert();
            }
        } else {
            requestLocationPermission();
        }
    }

    public void showSettingsAlert() {
        // Cancel only closes the dialog. Settings opens the system location settings, and the
        // dialog closes by default.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setTitle("SETTINGS");
        alertDialog.setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");

        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            BaseActivity.this.startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    public boolean isValidEmailId(String email) {

        return email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
    }

    /**
     * Rejects strings made only of letters, then requires a length from 9 to 13 characters
     * inclusive before the platform's loose PHONE pattern is applied. "+919876543210" (13
     * characters) can pass; "98765" and "" return false.
     */
    public boolean isValidMobile(String phone) {
        boolean check = false;
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            if (phone.length() < 9 || phone.length() > 13) {
            } else {
                check = Patterns.PHONE.matcher(phone).matches();
            }
        }
        return check;
    }

    public void displayImageDialog(final String imgPath) {
        // The Close button has an empty listener, so pressing it only triggers the dialog's
        // default dismissal.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(BaseActivity.this, android.R.style.Theme_Holo_Light_Dialog));
        alertDialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog imageDialog = alertDialogBuilder.create();
        LayoutInflater factory = LayoutInflater.from(BaseActivity.this);
        final View imageLayout = factory.inflate(R.layout.show_image, null);
        imageDialog.setView(imageLayout);
        imageDialog.setTitle("Document preview");
        imageDialog.setIcon(R.drawable.app_icon);
        // The custom layout's own cancel text is hidden, so Close is the only button shown.
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textCancel = (TextView) imageLayout.findViewById(R.id.textCancel);
        textCancel.setVisibility(View.GONE);

        // The image is loaded in onShow because the dialog's views exist only once it is shown.
        imageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                ZoomableImageView img = (ZoomableImageView) imageDialog.findViewById(R.id.goProDialogImage);
                // Clears Picasso's cached copy first, so a document replaced at the same path is
                // fetched again rather than served from memory.
                Picasso.with(BaseActivity.this).invalidate(imgPath);
                Picasso.with(BaseActivity.this).load(imgPath).placeholder(R.drawable.ic_document).error(R.drawable.ic_document).into(img);
            }
        });
        imageDialog.show();
    }

    /**
     * Logs a help-request event to Appsee, then shows a cancelable dialog with close, call and
     * email options. Each option first dismisses the dialog through the alertDialog field.
     */
    public void showNeedHelp(String roleType, String appseeEmail, String appseeName, String appseePhone) {
        Map<String, Object> appseeData = new HashMap<>();
        appseeData.put("RoleType", roleType);
        appseeData.put("UserName", appseeName);
        appseeData.put("UserEmail", appseeEmail);
        appseeData.put("UserPhone", appseePhone);
        appseeData.put("ClassName", "BaseActivity");
        appseeData.put("AppVersion", "1.3.7");
        appseeData.put("RegisterDate", registerDate);
        Appsee.addEvent(getString(R.string.appsee_need_help_for_doctor_signup), appseeData);

        AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.need_help_dialog, null);
        dialog.setView(dialogView);
        ImageView close_button = (ImageView) dialogView.findViewById(R.id.close_button);
        TextView call_us_tw = (TextView) dialogView.findViewById(R.id.call_us_tw);
        TextView mail_us = (TextView) dialogView.findViewById(R.id.mail_us);

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alertDialog field is assigned from dialog.show() at the end of this method,
                // before any of these click handlers can run.
                alertDialog.dismiss();
            }
        });

        call_us_tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                // contact() checks the call permission again and requests it if it is missing, so
                // this branch only avoids starting a call without permission.
                if (hasCallPermision()) {
                    contact("+91 40 5550 0100");
                } else {
                    requestCallPermission();
                }

            }
        });

        mail_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                contactemal("support@medora.example");
            }
        });
        dialog.setCancelable(true);
        alertDialog = dialog.show();
    }

    /**
     * Both dates passed to getDateDiff are constant strings, so the result is the same on every
     * call (2). currentDate is only formatted and printed.
     */
    public int timeDifference() {
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String currentDateTime = dateFormat.format(currentDate);
        System.out.println("Current time => " + currentDateTime);
        int dateDifference = (int) getDateDiff(new SimpleDateFormat("dd/MM/yyyy"), "29/05/2017", "31/05/2017");
        System.out.println("dateDifference: " + dateDifference);
        return dateDifference;
    }

    /**
     * Crops the bitmap to a centred square and draws it as a circle with a 10-pixel border.
     * borderColor is a colour resource id, not an ARGB value. The caller's bitmap is always
     * recycled: here if cropping made a new bitmap, or at the end if it did not.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Bitmap transformImg(Bitmap squaredBitmap, int borderColor) {
        int widthLight = squaredBitmap.getWidth();
        int heightLight = squaredBitmap.getHeight();
        // The side of the square crop is the shorter edge. A 200×100 bitmap gives 100 and is
        // cropped from x = 50, y = 0.
        int radius = Math.min(widthLight, heightLight);

        Bitmap source = Bitmap.createBitmap(squaredBitmap, (widthLight - radius) / 2, (heightLight - radius) / 2, radius, radius);
        // createBitmap may return the source instance itself when the crop covers the whole
        // bitmap. The input is recycled here only when a separate copy was made.
        if (source != squaredBitmap) {
            squaredBitmap.recycle();
        }

        Bitmap output = Bitmap.createBitmap(radius,
                radius, source.getConfig());

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        // CLAMP stretches edge pixels outward, but the circle stays inside the square, so only
        // real pixels are drawn.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // For the 100-pixel example, r is 50, so the circle touches all four edges.
        float r = radius / 2f;
        canvas.drawCircle(r, r, r, paint);

        paint.setShader(null);

        //border code
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(borderColor));
        // The stroke is centred on the circle's edge, so about half of its 10 pixels falls outside
        // the bitmap and is clipped.
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);

        // After this, only the new output bitmap remains. A caller must not reuse the bitmap it
        // passed in.
        source.recycle();
        return output;
    }
}

/*
 * Runs the first sign-up step. It collects a name, a phone number checked against the selected
 * country, a password and terms consent, then asks for an account type and posts these to the OTP
 * endpoint. Requests go through HttpPostConnection, and each reply reaches a callback stored in
 * VO.getPostJsonmap under a string-resource key just before the post. A matching code sends
 * patients through account creation and an automatic sign-in that fills VO's static session
 * fields, while doctor, pharmacy and lab accounts continue in their own sign-up screens. Fields
 * filled from the OTP reply (name, number, role, country, code) are shared by these later steps.
 */
package com.zalvovel.qural;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.lorrino.provider.Lorrino;
import com.lorrino.provider.callback.LorrinoResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.hbb20.CountryCodePicker;
import com.zalvovel.Utils.Util;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.labs.SignUp_Activity_LabInfo;
import com.zalvovel.patient.Patient_SignUP_Activity_PersonalInfo;
import com.zalvovel.store.Store_SignUP_Activity_AccInfo;
import com.zalvovel.store.Store_SignUP_Activity_Specalization;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class WelcomeActivity extends Activity {

    Button letsBeginButton;
    /**
     * Filled from the OTP reply in serverHit: statusCode picks the branch, and resultJson holds
     * the nested result text, which is parsed a second time.
     */
    int statusCode;
    String resultJson;
    /**
     * These come from the parsed OTP result and are reused after the code is confirmed.
     * mobileNumber becomes the sign-in identity for a new patient and VO.LOGGEDINAS, and roleType
     * chooses the next screen.
     */
    String fullName;
    String mobileNumber;
    String emailAddress;
    String roleType;
    /**
     * Code returned by the server; the dialog compares the typed digits to it as integers.
     */
    int otp;
    String responseMessage;
    /**
     * Sent with both the patient sign-up and the follow-up sign-in payloads, with whatever value
     * it holds at that moment.
     */
    public String gcmToken;
    /**
     * Request code used when the place picker is launched from the location prompt in sendServer.
     */
    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Server message from patient sign-up, kept in a field so the alert's OK handler can test it
     * after the reply callback has returned.
     */
    String serverMessage;
    public AppCompatDialog dialog;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private TextView mTermsAndConditionsTextView;
    private CheckBox mIagreeCheckBox;
    /**
     * Tied to mobileEditText in onCreate; it supplies the full number with plus, its validity and
     * the country name sent with OTP requests.
     */
    CountryCodePicker countryCodePicker;
    /**
     * List entry for the account-type dialog: toString returns only the text, so ArrayAdapter
     * shows the label, while the adapter's getView adds the icon.
     */
    public static class Item {
        public final String text;
        public final int icon;

        /**
         * The Integer icon is unboxed into the int field, so a null argument throws
         * NullPointerException.
         */
        public Item(String text, Integer icon) {
            this.text = text;
            this.icon = icon;
        }

        public String toString() {
            return text;
        }
    }

    Button accountTypeButton, nextButton;
    EditText nameEditText, mobileEditText, passwordEditText;
    /**
     * Set by the account-type dialog right before serverHit, which sends it as roleType; it is
     * empty until a type is picked.
     */
    String selectedAccountType = "";
    boolean pendingRequest = false;
    /**
     * Created in onCreate and given new intents in onNewIntent; its observer looks only at
     * error-free responses.
     */
    Lorrino lorrino;
    Observer lorrinoObserver;
    /**
     * versionName of the installed package, compared with the server's mobileVersion after
     * sign-in; it stays null if the lookup throws.
     */
    String appVersion;
    /**
     * Country name from the OTP reply, forwarded to the next screens and used as every address
     * field when patient sign-up has no usable address.
     */
    String countryName;
    TextView loginTextView;

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Requests the storage, camera and phone-state permissions at once when they are not all granted.
     */

    private void getRuntimePermissions() {
        if (!checkPermission()) {
                requestPermission();
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE}, 100);
    }

    /**
     * Returns true only if all three permissions are granted; one missing grant makes the helper
     * above request all three again with request code 100.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles the sign-in reply. Success is recognised only by the exact message text, compared
     * case-insensitively. The reply's fields are copied into VO's static session fields, the
     * password is taken from the screen, and the user record is saved locally. Navigation happens
     * only for the Patient role and depends on the app version and a non-empty country. Any
     * missing key or parse error is printed and swallowed, leaving the VO fields assigned up to
     * that point in place.
     */
    private void response_userSingin(JSONObject response_userSingin) {
        try {
            JSONObject response = response_userSingin;
            if (response.getString("message").equalsIgnoreCase("Successfully signed in.")) {
                VO.EMAIL = response.getString("emailId");
                VO.MOBILENO = response.getString("mobileNumber");
                VO.LOGGEDINAS = mobileNumber;
                // username is optional and becomes an empty string when absent; every other key
                // read with getString here is required and throws into the catch if missing.
                VO.USERNAME = response.has("username") ? response.getString("username") : "";
                VO.loginId = response.getString("loginId");
                // New empty maps replace whatever VO held, so selections from an earlier session
                // are dropped on each successful sign-in.
                VO.selected_medicine = new HashMap<>();
                VO.selected_patientIDS = new HashMap<>();
                VO.SPECALIST = response.getString("specialist");
                VO.DOCTOR_REGISTRATION_NO = response.getString("registrationNumber");
                // Read from the password field when the reply arrives, so it is whatever text is
                // on screen at that moment.
                VO.loginPassword = passwordEditText.getText().toString();
                VO.getInstance().setACCESSTOKEN(response.getString("accessToken"));
                if (response.has("loginPatientId")) {
                    VO.loginPatientId = response.getString("loginPatientId");
                }
                VO.role = response.getString("roleName");
                VO.userCountry = response.getString("country");
                // Spaces are escaped for use in a URL, e.g. "my photo.jpg" becomes
                // "my%20photo.jpg"; no other characters are changed.
                VO.PROFILE_PIC = response.getString("profilePicUrl").replace(" ", "%20");
                VO.userStatus = response.getString("verify");
                VO.CITY = response.getString("city");

                // Copies the VO values into a local user record. InsertUpdateUser runs before the
                // role check, so every successful sign-in is stored whatever the role.
                ApplicationUser user = new ApplicationUser();
                user.Email = VO.EMAIL;
                user.PhoneNumber = VO.MOBILENO;
                user.UserName = VO.USERNAME;
                user.QuralUserID = VO.loginId;
                user.Password = VO.loginPassword;
                user.RoleCode = VO.role;
                user.CountryName = VO.userCountry;
                user.PhotoPath = VO.PROFILE_PIC;
                user.Status = VO.userStatus;
                user.City = VO.CITY;
                Util._db.InsertUpdateUser(user);
                // Only patients are routed from here; other roles stop after the local save with
                // no navigation.
                if (response.getString("roleName").equals("Patient")) {
                    VO.PATIENT_QR_CODE = response.getString("patientBarCodePath");
                    VO.patientMobileNumber = response.getString("mobileNumber");
                    // An exact string match with the installed versionName is required, e.g.
                    // server "2.1" and app "2.1.0" count as different and lead to the update
                    // prompt.
                    if (response.getString("mobileVersion").equals(appVersion)) {
                        // equalsIgnoreCase(null) is always false, so this guard depends on the
                        // literal "null" check and the length check; a country text of "null" or
                        // empty ends in the login-failed alert.
                        if (!VO.userCountry.equalsIgnoreCase(null) && !VO.userCountry.equalsIgnoreCase("null") && VO.userCountry.length() > 0) {
                            VO.PATIENT_QR_CODE = response.getString("patientBarCodePath");
                            VO.patientMobileNumber = response.getString("mobileNumber");
                            // finish after starting MainActivity removes this screen from the back
                            // stack, so back from the main screen does not return to sign-up.
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("from", 3);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                            finish();
                        }
                        else {
                            CustomAlerts customAlerts = new CustomAlerts(this, "Login Failed", "Invalid user.Please try again later.\n If the problem persists please contact our customer care.");
                            customAlerts.showAlert(0);
                        }
                    } else {
                        // FORCEABLE: the dialog cannot be cancelled, and the negative button
                        // closes this screen instead of continuing, so the old version goes no
                        // further from here.
                        if (response.getString("updateVersionType").equalsIgnoreCase("FORCEABLE")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setMessage("A new version of this app is available in play-store with additional features.Please download it to proceed further.")
                                    .setIcon(getResources().getDrawable(R.drawable.app_icon))
                                    .setTitle(getResources().getString(R.string.app_name))
                                    .setCancelable(false)
                                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                            try {
                                                // Opens the store listing through ACTION_VIEW; if no
                                                // app can handle it, startActivity throws, the
                                                // exception is caught and a toast is shown.
                                                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zalvovel.qural&hl=en"));
                                                startActivity(intent1);
                                            } catch (Exception e) {
                                                Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }

                                        }
                                    })
                                    .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, final int id1) {
                                            finish();
                                        }
                                    });
                            final AlertDialog alert = builder.create();

                            alert.show();
                        } else if (response.getString("updateVersionType").equalsIgnoreCase("normal"))  {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setMessage("A new version of this app is available in play-store with additional features.Please download it to proceed further.")
                                    .setIcon(getResources().getDrawable(R.drawable.app_icon))
                                    .setTitle(getResources().getString(R.string.app_name))
                                    .setCancelable(false)
                                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                            try {
                                                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zalvovel.qural&hl=en"));
                                                startActivity(intent1);
                                            } catch (Exception e) {
                                                Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }

                                        }
                                    })
                                    .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, final int id1) {
                                            if (!VO.userCountry.equalsIgnoreCase(null) && !VO.userCountry.equalsIgnoreCase("null") && VO.userCountry.length() > 0) {
                                                Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                                                intent1.putExtra("from", 3);
                                                startActivity(intent1);
                                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                                finish();
                                            } else {
                                                CustomAlerts customAlerts = new CustomAlerts(WelcomeActivity.this, "Login Failed", "Invalid user.Please try again later.\n If the problem persists please contact our customer care.");
                                                customAlerts.showAlert(0);
                                            }
                                        }
                                    });
                            final AlertDialog alert1 = builder.create();

                            alert1.show();
                        }
                    }
                }
            } else {
                // A failed sign-in is split on the exact already-logged-in-elsewhere text; any
                // other failure shows the server message in a dialog.
                if (response.getString("userAlreadyLogin").equals("You are already login with another device.")) {
                    CustomAlerts customAlerts = new CustomAlerts(this, "Login Failed", response.getString("userAlreadyLogin"));
                    customAlerts.showAlert(0);
                } else {
                    String SERVER_ERROR_MESSAGE = "Unable to connect to server.Please try again later.";
                    // isNull is true for a missing or JSON-null message, in which case the default
                    // text is kept.
                    if (!response.isNull("message"))
                        SERVER_ERROR_MESSAGE = response.getString("message");
                    SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    mSweetAlertDialog.setTitleText(SERVER_ERROR_MESSAGE);
                    mSweetAlertDialog.setConfirmText("OK");
                    mSweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
                    mSweetAlertDialog.setCancelable(false);
                    mSweetAlertDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the patient account from the values saved by serverHit. The reply callback is stored
     * under the signup_patient key before the post, so the asynchronous response can find it. The
     * reply's message is shown in an alert. Only the exact successful-registration text, checked
     * when OK is pressed, starts an automatic sign-in with the same number and password.
     */
    private void sendServer() {
        try {
            VO.getPostJsonmap.put(getString(R.string.signup_patient), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject mresponse) {
                    try {
                        serverMessage= mresponse.getString("message");
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(WelcomeActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder2.setMessage(mresponse.getString("message"))
                                .setCancelable(false)
                                .setIcon(R.drawable.app_icon)
                                .setTitle("Qural")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clears the shared location values once the account
                                        // exists; with the array now empty, a later sendServer
                                        // takes the countryName fallback for its address.
                                        if (serverMessage.equals("Patient registration successful.")) {
                                            Appsee.addEvent("Patient account created");
                                            VO.currentAddressArray = new String[]{};
                                            VO.currentAddressString = "";
                                            VO.Latitude = "";
                                            VO.Longitude = "";
                                            try {
                                                JSONObject jsonObject1 = new JSONObject();
                                                // The sign-in key is named email but carries the
                                                // mobile number from the OTP reply.
                                                jsonObject1.put("email", mobileNumber);
                                                jsonObject1.put("password", passwordEditText.getText().toString());
                                                jsonObject1.put("requestFrom", "ANDROID");
                                                jsonObject1.put("gcmToken", gcmToken);
                                                try {
                                                    // A JSONException from adding the channel id is
                                                    // caught here, so the sign-in request still goes out
                                                    // without that key.
                                                    jsonObject1.put("channelId", UAirship.shared().getPushManager().getChannelId());

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                jsonObject1.put("appVersion", appVersion);

                                                // Registered before the post below, so
                                                // response_userSingin receives the sign-in reply.
                                                VO.getPostJsonmap.put(getResources().getString(R.string.usersignin), new VO.getPostResponse() {
                                                    @Override
                                                    public void getPostJsonObject(JSONObject response) {
                                                        response_userSingin(response);
                                                    }
                                                });

                                                new HttpPostConnection().getPostResponse_WithAsyn(WelcomeActivity.this, URLS.USER_SIGNIN, jsonObject1, getResources().getString(R.string.usersignin));
                                            } catch (Exception e) {
                                                // If building or posting the sign-in throws, the
                                                // user is sent to the login screen to sign in by
                                                // hand, and this screen closes.
                                                Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                                                startActivity(intent1);
                                                finish();
                                            }
                                        }
                                    }
                                });

                        final AlertDialog alert2 = builder2.create();
                        alert2.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dateOfBirth", "");
            jsonObject.put("age", "");
            jsonObject.put("emailId", emailAddress);
            jsonObject.put("firstName", fullName);
            jsonObject.put("mobileNumber", mobileNumber);
            jsonObject.put("password", passwordEditText.getText().toString());
            jsonObject.put("userName", "");
            jsonObject.put("gender", "");
            jsonObject.put("requestFrom", "ANDROID");
            jsonObject.put("gcmToken", gcmToken);
            try {
                jsonObject.put("channelId", UAirship.shared().getPushManager().getChannelId());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Address parts come from VO.currentAddressArray at indexes 0 (country), 1 (state) and
            // 4 (city). An array with fewer than five entries, such as the empty one left after an
            // earlier successful sign-up, throws here. Every address field then falls back to
            // countryName with 0.0 coordinates, and values already put are replaced because put
            // overwrites a key.
            try {
                jsonObject.put("latitude", VO.Latitude);
                jsonObject.put("longitude", VO.Longitude);
                jsonObject.put("address", VO.currentAddressString);
                jsonObject.put("city", VO.currentAddressArray[4]);
                jsonObject.put("country", VO.currentAddressArray[0]);
                jsonObject.put("state", VO.currentAddressArray[1]);
                jsonObject.put("zipCode", "");
            } catch (Exception e) {
                jsonObject.put("latitude", 0.0);
                jsonObject.put("longitude", 0.0);
                jsonObject.put("address", countryName);
                jsonObject.put("city", countryName);
                jsonObject.put("country", countryName);
                jsonObject.put("state", countryName);
                jsonObject.put("zipCode", "");
                e.printStackTrace();
            }
            // Birth date, age, user name, gender and zip code go out as empty strings; the server
            // reply is handled by the callback registered at the top.
            new HttpPostConnection().getPostResponse_WithAsyn(WelcomeActivity.this, URLS.PATIENT_SIGNUP, jsonObject, getString(R.string.signup_patient));

        } catch (Exception e) {
            // Reached only if building or posting the sign-up throws; instead of an error message
            // it asks for location access and offers the place picker.
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage(" In order for the app to show search results that are relevant to you it needs to know your location. Please turn your location settings on.")
                    .setCancelable(true)
                    .setIcon(R.drawable.app_icon)
                    .setTitle("Qural")
                    .setPositiveButton("Locate me", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // build can throw when Google Play services are missing or need
                                // repair; each case is only printed, so the prompt closes with
                                // nothing else happening.
                                PlacePicker.IntentBuilder builderx = new PlacePicker.IntentBuilder();
                                Intent intent = builderx.build(WelcomeActivity.this);
                                startActivityForResult(intent, PLACE_PICKER_REQUEST);
                            } catch (GooglePlayServicesRepairableException e2) {
                                e2.printStackTrace();
                            } catch (GooglePlayServicesNotAvailableException e2) {
                                e2.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Modal message with a single OK that only dismisses it; setCancelable(false) blocks the back
     * key and outside taps.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(msg)
                .setIcon(getResources().getDrawable(R.drawable.app_icon))
                .setTitle(getResources().getString(R.string.app_name))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int id) {
                        dialog1.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void showdialog_forspinner() {

        final CharSequence[] items = {"Doctor", "Patient", "Pharmacy"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose account type");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case 0:
                        startActivity(new Intent(getApplicationContext(), SignUP_Activity_PersonalInfo.class));
                        break;

                    case 1:
                        startActivity(new Intent(getApplicationContext(), Patient_SignUP_Activity_PersonalInfo.class));
                        break;
                    case 2:
                        startActivity(new Intent(getApplicationContext(), Store_SignUP_Activity_AccInfo.class));
                        break;
                }
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Account-type picker shown after the form passes validation. Choosing an entry writes the
     * type on the button and in selectedAccountType, then requests an OTP at once.
     */
    private void showdialog_forspinner1() {

        final Item[] items = {new Item("Doctor", R.drawable.doctor), new Item("Patient", R.drawable.patient1), new Item("Pharmacy", R.drawable.pharmacy), new Item("Labs", R.drawable.diagnostic)};
        ListAdapter adapter = new ArrayAdapter<Item>(this, android.R.layout.select_dialog_item, android.R.id.text1, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                // The icon is drawn to the left of the label; position indexes items directly
                // because the adapter was built from that same array.
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

                // Converts 5 dp to pixels with rounding, e.g. density 2.0 gives 5 * 2.0 + 0.5 =
                // 10.5, cast to 10 px.
                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);

                return v;
            }
        };

        new AlertDialog.Builder(this).setTitle("Choose account type")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The index follows the items array order. Each case sets
                        // selectedAccountType before serverHit, which reads it into the request.
                        switch (item) {
                            case 0:
                                accountTypeButton.setText("Doctor");
                                selectedAccountType = "Doctor";
                                serverHit();
                                break;

                            case 1:
                                accountTypeButton.setText("Patient");
                                selectedAccountType = "Patient";
                                serverHit();
                                break;
                            case 2:
                                accountTypeButton.setText("Pharmacy");
                                selectedAccountType = "Pharmacy";
                                serverHit();
                                break;
                            case 3:
                                accountTypeButton.setText("Labs");
                                selectedAccountType = "Labs";
                                serverHit();
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Opens the about screen with the same slide animation used for forward navigation elsewhere
     * in this activity.
     */
    public void contactus_onclick(View view) {
        startActivity(new Intent(getApplicationContext(), AboutActivity.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onBackPressed() {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        alertDialog.setTitleText("Are you sure you want to exit the App ?");
        alertDialog.setCustomImage(R.drawable.qural_preloader);
        alertDialog.setCancelText("No");
        alertDialog.setConfirmText("Yes");
        alertDialog.showCancelButton(true);
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Sets up the whole form. requestWindowFeature must come before setContentView, because the
     * platform rejects window features once content is set. Listeners wired here run only after
     * onCreate returns, so nextButton and countryCodePicker, assigned further down, are set by the
     * time the handlers use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // restore preferences
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // Defaults to true, so the first launch with no stored flag opens
        // NotificationDetailActivity once; commit writes the false flag synchronously before setup
        // continues.
        boolean firstTime  = settings.getBoolean("my_first_time", true);

        if(firstTime){
            Log.w("Comments--------->","First time");
            startActivity(new Intent(this,NotificationDetailActivity.class));
            settings.edit().putBoolean("my_first_time", false).commit();
        }else{
            // the app isn't running for the first time
            Log.w("Comments--------->","NOT First time");
        }
        // Only error-free LorrinoResponse objects are examined; other notifications and errored
        // responses are ignored.
        lorrinoObserver = new Observer() {
            @Override
            public void update(Observable observable, Object object) {

                if (object instanceof LorrinoResponse) {
                    LorrinoResponse response = (LorrinoResponse) object;
                    if (null == response.getError()) {
                        switch (response.getType()) {
                            case ON_LAUNCH_DISPLAYED:
                                response.getAdditionalData();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
        lorrino = Lorrino.getInstance(this, "YOUR_LORRINO_API_KEY", lorrinoObserver);
        lorrino.ready();
        try {
            // Needed by the version comparison in response_userSingin; on failure appVersion stays
            // null.
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };


        // The screen keeps loading whatever the result. A recoverable error adds a system
        // notification on top of the toast, while an unrecoverable one only shows a toast.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (errorCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                Toast.makeText(getApplicationContext(), "Google Play Service is not installed or enabled in this device!", Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(errorCode, getApplicationContext());
            } else {
                Toast.makeText(getApplicationContext(), "This device does not support for Google Play Service!", Toast.LENGTH_LONG).show();
            }
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        loginTextView = (TextView) findViewById(R.id.login_TV);
        mIagreeCheckBox = (CheckBox) findViewById(R.id.checkbox_agree);
        // Pre-ticked, so the consent check in the next button's handler passes unless the user
        // clears it.
        mIagreeCheckBox.setChecked(true);

        mTermsAndConditionsTextView = (TextView) findViewById(R.id.terms_condition);
        // The span starts at the total length minus the terms text length, so only the appended
        // terms text is a link. With the 21-character prefix and terms text of N characters, it
        // covers positions 21 to 21+N.
        SpannableStringBuilder tSSB = new SpannableStringBuilder();
        tSSB.append("I agree to the Qural ");
        tSSB.append(getString(R.string.termsandconditions));
        tSSB.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent in = new Intent(getApplicationContext(), LicenseAgreementActivity.class);
                in.putExtra("title", getResources().getString(R.string.termsandconditions));
                in.putExtra("url", URLS.URL_LICENSE_AGREEMENT);
                startActivity(in);
            }

            // Draws the link in aqua with an underline instead of the theme's link style.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.aqua));
                ds.setUnderlineText(true);
            }
        }, tSSB.length() - getString(R.string.termsandconditions).length(), tSSB.length(), 0);
        // LinkMovementMethod is what routes taps to a ClickableSpan; without it the span would be
        // drawn but would not respond.
        mTermsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditionsTextView.setText(tSSB, TextView.BufferType.SPANNABLE);

        // Same pattern: the 16-character prefix stays plain, and only the login text after it is
        // clickable.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("Already a user? ");
        builder.append(getString(R.string.loginhere));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Disabling the link stops a second tap from starting LoginActivity twice before
                // this screen finishes.
                loginTextView.setEnabled(false);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus returns null when no view has focus; the catch keeps that
                    // case from stopping the navigation.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                // Passes the picked country code, e.g. "+44", to the login screen.
                i.putExtra("code", countryCodePicker.getSelectedCountryCodeWithPlus());
                startActivity(i);
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.aqua));
                ds.setUnderlineText(true);
            }
        }, builder.length() - getString(R.string.loginhere).length(), builder.length(), 0);
        loginTextView.setMovementMethod(LinkMovementMethod.getInstance());
        loginTextView.setText(builder, TextView.BufferType.SPANNABLE);

        mobileEditText = (EditText) findViewById(R.id.phoneET);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);

        // Binding the phone field lets the picker format it and makes isValidFullNumber and
        // getFullNumberWithPlus read from it.
        countryCodePicker.registerCarrierNumberEditText(mobileEditText);
        countryCodePicker.setNumberAutoFormattingEnabled(true);

        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

            }
        });

        accountTypeButton = (Button) findViewById(R.id.chooseacctype);
        accountTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the next button, so the account-type dialog appears only after
                // the same validation.
                nextButton.performClick();
            }
        });

        // The password field is the view with id emailET. Its text is the password in every
        // request, and it is passed under the key "email" to the next sign-up screens.
        passwordEditText = (EditText) findViewById(R.id.emailET);
        nameEditText = (EditText) findViewById(R.id.fname);
        nextButton = (Button) findViewById(R.id.nextBT);

        Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        nameEditText.setTypeface(font);
        passwordEditText.setTypeface(font);

        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-SemiBold.ttf");
        accountTypeButton.setTypeface(boldTypeface);
        letsBeginButton = (Button) findViewById(R.id.letsbeginBT);
        letsBeginButton.setTypeface(boldTypeface);

        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf");
        loginTextView.setTypeface(tf);

        // Checks run in order and stop at the first failure: a leading space, a name under 3
        // characters after trimming ("Al" fails), an empty number, a number the picker rejects for
        // the country, a password under 4 characters (spaces count), and consent. Only when all
        // pass is the account-type dialog shown.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Hiding the keyboard is best-effort; any failure, e.g. no focused view, is
                    // ignored.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){}
                if (nameEditText.getText().toString().startsWith(" ")) {
                    nameEditText.requestFocus();
                    nameEditText.setError("Please remove spaces in front of your name");
                } else if (nameEditText.getText().toString().trim().length() < 3) {
                    nameEditText.requestFocus();
                    nameEditText.setError("Name should contain at least 3 characters");
                } else if (mobileEditText.getText().toString().trim().length() <= 0) {
                    mobileEditText.requestFocus();
                    mobileEditText.setError("Enter mobile number");
                }else if (!countryCodePicker.isValidFullNumber()) {
                    mobileEditText.requestFocus();
                    mobileEditText.setError("Invalid mobile number");
                }
                else if (passwordEditText.getText().toString().length() < 4) {
                    passwordEditText.requestFocus();
                    passwordEditText.setError("Password should be minimum 4 characters");
                }else if (!mIagreeCheckBox.isChecked()) {
                    showAlert("Please agree to the Terms and Conditions");
                } else {
                    showdialog_forspinner1();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands each new intent delivered to this running activity to the lorrino instance created
        // in onCreate.
        lorrino.setNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w("WelcomePage","onPause");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Chooses the title and address from the clicked view's tag: license agreement or privacy
     * policy. A tag matching neither still starts LicenseAgreementActivity, but without title or
     * url extras.
     */
    public void onclick_licenseagreement(View v) {
        Intent intent = new Intent(getApplicationContext(), LicenseAgreementActivity.class);
        if (v.getTag().equals(getResources().getString(R.string.tag_license_agreement))) {
            intent.putExtra("title", getResources().getString(R.string.tag_license_agreement));
            intent.putExtra("url", URLS.URL_LICENSE_AGREEMENT);
        } else if (v.getTag().equals(getResources().getString(R.string.tag_privacypolicy))) {
            intent.putExtra("title", getResources().getString(R.string.tag_privacypolicy));
            intent.putExtra("url", URLS.URL_PRIVACY_POLICY);
        }
        startActivity(intent);
    }

    /**
     * Requests an OTP for the entered details and handles the reply; the callback is stored under
     * the userSignUp key before the post. statusCode 1000 opens the code dialog and 2000 offers
     * password recovery. Any other code or a parse error ends with nothing shown. Called from the
     * account-type dialog and again from the dialog's resend link.
     */
    public void serverHit() {
        try {
            VO.getPostJsonmap.put(getResources().getString(R.string.userSignUp), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject response) {
                    try {
                        Log.e("OTP_LOG", " " + response.optInt("statusCode"));
                        statusCode = response.getInt("statusCode");
                        if (statusCode == 1000) {
                            // result holds JSON as a string, so it is parsed a second time; the
                            // values replace those from any earlier request.
                            resultJson = response.getString("result");
                            JSONObject jsonObject1 = new JSONObject(resultJson);
                            fullName = jsonObject1.getString("name");
                            mobileNumber = jsonObject1.getString("mobileNumber");
                            emailAddress = jsonObject1.getString("emailAddress");
                            roleType = jsonObject1.getString("roleType");
                            otp = jsonObject1.getInt("otp");
                            countryName = jsonObject1.getString("countryName");
                            // Built fresh for each reply; it is local, so the activity field with
                            // the same name is left untouched.
                            final Dialog dialog = new Dialog(WelcomeActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.adddialog);
                            dialog.setCanceledOnTouchOutside(false);

                            Toolbar mytoolbar = (Toolbar) dialog.findViewById(R.id.headderLO);
                            mytoolbar.setVisibility(View.GONE);
                            // Copies the window's current attributes and changes only width and
                            // height, so the dialog spans the screen width and keeps its other
                            // settings.
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(dialog.getWindow().getAttributes());
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialog.getWindow().setAttributes(lp);
                            TextView titletv = (TextView) dialog.findViewById(R.id.headerdialogTV);
                            SpannableStringBuilder tssb = new SpannableStringBuilder();
                            tssb.append("Your one time passcode (OTP) for Qural sign-up has been sent to your registered mobile number. If you haven't received it yet, ");
                            tssb.append("Click here");

                            // "Click here" requests a new OTP
                            tssb.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    dialog.dismiss();
                                    // Requests a new code; the new reply replaces otp and the
                                    // other fields and builds a new dialog.
                                    serverHit();
                                }
                            }, tssb.length() - 10, tssb.length(), 0);
                            titletv.setMovementMethod(LinkMovementMethod.getInstance());
                            titletv.setText(tssb, TextView.BufferType.SPANNABLE);
                            final EditText otpET = (EditText) dialog.findViewById(R.id.dialogaddnewitemET);
                            otpET.setHint("Enter code here");
                            // Numeric keypad with masked digits; the filter accepts at most 4
                            // characters.
                            otpET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                            InputFilter[] filterArray = new InputFilter[1];
                            filterArray[0] = new InputFilter.LengthFilter(4);
                            otpET.setFilters(filterArray);
                            ((Button) dialog.findViewById(R.id.dialogButtonOK)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (otpET.getText().toString().trim().length() > 0) {
                                        // Compared as integers, so leading zeros are dropped:
                                        // typed "0123" parses to 123 and matches an otp of 123.
                                        int OTP = Integer.parseInt(otpET.getText().toString());
                                        if (otp == OTP) {
                                            dialog.dismiss();
                                            // Hides the keyboard before leaving; the catch covers
                                            // the case where no view has focus.
                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            try {
                                                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // roleType from the server reply, not the button
                                            // choice, picks the next step. A value matching none
                                            // of the four closes the dialog and leaves the user on
                                            // this screen.
                                            if (roleType.equalsIgnoreCase("Patient")) {
                                                // Patients skip further screens: sendServer creates
                                                // the account right away.
                                                sendServer();
                                            } else if (roleType.equalsIgnoreCase("Doctor")) {
                                                Intent i = new Intent(WelcomeActivity.this, SignUP_Activity_PersonalInfo.class);
                                                i.putExtra("phonenum", mobileNumber);
                                                i.putExtra("name", fullName);
                                                // The "email" extra carries the password field's
                                                // text, as in the pharmacy and lab branches.
                                                i.putExtra("email", passwordEditText.getText().toString());
                                                i.putExtra("countryName", countryName.trim());
                                                startActivity(i);
                                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                                dialog.dismiss();
                                                finish();
                                            } else if (roleType.equalsIgnoreCase("Pharmacy")) {
                                                Intent i = new Intent(WelcomeActivity.this, Store_SignUP_Activity_Specalization.class);
                                                i.putExtra("phonenum", mobileNumber);
                                                i.putExtra("name", fullName);
                                                i.putExtra("email", passwordEditText.getText().toString());
                                                // Only the pharmacy branch adds loginid "0" and from
                                                // "l" to the extras.
                                                i.putExtra("loginid", "0");
                                                i.putExtra("from", "l");
                                                i.putExtra("countryName", countryName.trim());
                                                Log.v("COUNTRY_NAME", countryName);
                                                startActivity(i);
                                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                                dialog.dismiss();
                                                finish();
                                            } else if (roleType.equalsIgnoreCase("Labs")) {
                                                Intent i = new Intent(WelcomeActivity.this, SignUp_Activity_LabInfo.class);
                                                i.putExtra("phonenum", mobileNumber);
                                                i.putExtra("name", fullName);
                                                i.putExtra("email", passwordEditText.getText().toString());
                                                i.putExtra("countryName", countryName.trim());
                                                Log.v("COUNTRY_NAME", countryName);
                                                startActivity(i);
                                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                                dialog.dismiss();
                                                finish();
                                            }
                                        } else {
                                            otpET.setError("Invalid OTP");
                                        }
                                    } else {
                                        // Shown only when the trimmed entry is empty; shorter
                                        // non-empty entries go through the integer comparison
                                        // above.
                                        otpET.setError("OTP should contain minimum 4 characters");
                                    }
                                }
                            });
                            // Cancel only closes the dialog; showing it again takes a new
                            // serverHit, which asks the server for a new code.
                            Button cancelBT = (Button) dialog.findViewById(R.id.cancelBT);
                            cancelBT.setVisibility(View.VISIBLE);
                            cancelBT.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                        } else if (statusCode == 2000) {
                            // 2000 carries a message for the user and offers the forgot-password
                            // screen. The dialog in the confirm handler is the activity's
                            // AppCompatDialog field, dismissed only if it is non-null.
                            responseMessage = response.getString("message");
                            final SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(WelcomeActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            mSweetAlertDialog.setTitleText(responseMessage);
                            mSweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
                            mSweetAlertDialog.setCancelText("Cancel");
                            mSweetAlertDialog.setConfirmText("Forgot password");
                            mSweetAlertDialog.showCancelButton(true);
                            mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    mSweetAlertDialog.dismiss();
                                    startActivity(new Intent(getApplicationContext(), ForgotPassword_Activity.class));
                                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                    if (dialog != null) dialog.dismiss();
                                }
                            });
                            mSweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    mSweetAlertDialog.dismiss();
                                }
                            });
                            mSweetAlertDialog.show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            JSONObject jo = new JSONObject();
            jo.put("name", nameEditText.getText().toString());
            // Full international number from the picker, i.e. "+" followed by the country code and
            // the digits typed; emailAddress is always sent empty from this screen.
            jo.put("mobileNumber", countryCodePicker.getFullNumberWithPlus());
            jo.put("emailAddress","");
            jo.put("roleType", selectedAccountType);
            jo.put("countryName",countryCodePicker.getSelectedCountryName());
            new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.GET_OTP, jo, getResources().getString(R.string.userSignUp));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

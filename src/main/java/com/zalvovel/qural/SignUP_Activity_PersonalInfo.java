/*
 * An activity that serves as the first of two sign-up screens. It collects a name, phone number
 * and email, and can fill a location field from the device's network location. Each field is
 * checked when it loses focus, and all of them are checked again when signup_onclick runs. That
 * full check registers a response callback in VO.getPostJsonmap and then posts the phone and email
 * to URLS.PHONE_NUMBER_EXIST. The callback either shows a dialog about a conflicting field or
 * passes the collected values to SignUP_Activity_AccInfo. Back and the toolbar arrow both lead to
 * WelcomeActivity.
 */
package com.zalvovel.qural;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONObject;

public class SignUP_Activity_PersonalInfo extends BaseActivity {
    TextView titleTextView;
    EditText firstNameET;
    EditText emailET;
    EditText userNameET;
    EditText passwordET;
    EditText confirmPasswordET;
    IntlPhoneInput phoneInput;
    /**
     * Set from the server's "variable" value just before the conflict dialog is shown; the
     * dialog's OK handler reads it later to decide which field to clear.
     */
    public String conflictingField;
    private Boolean isAlreadyCommute = true;
    /**
     * Filled only from launch extras in init and passed on unchanged to the next screen; both stay
     * null when the activity starts without extras.
     */
    public String password, countryName;
    private EditText doctorLocationET;
    private TextView mUseCurrentLocationTextView;
    private AppLocationService appLocationService;

    @Override
    public void onBackPressed() {
        // After the default back handling, WelcomeActivity is started explicitly, so back leads to
        // the same place as the toolbar arrow.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
        finish();
    }
    // Handler for receiving the message when actual address retrieved

    public class GeocoderHandler extends Handler {

        /**
         * Only message code 1 yields an address, from the bundle key "address"; any other code
         * leaves it null and the field is not touched.
         */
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
            if (locationAddress != null) {
                try {
                    // The text written comes from VO.currentAddressString, so the bundle value
                    // here serves only as a non-null gate; any exception while setting it is
                    // printed and swallowed.
                    doctorLocationET.setText(VO.currentAddressString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Appsee.start(VO.APSEE_KEY);
        setContentView(R.layout.activity_signup_personal_info);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_personalinfo);
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.icn_left);
        TextView textView = (TextView) findViewById(R.id.toolbar_createaccount_offno);
        // Marks this screen as step one of two in the toolbar counter.
        textView.setText("1/2");
        // The service has to exist before getMyLocation runs on the next line, because that method
        // reads it.
        appLocationService = new AppLocationService(
                SignUP_Activity_PersonalInfo.this);
        getMyLocation();
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go_to = new Intent(getApplicationContext(), WelcomeActivity.class);
                startActivity(go_to);
                finish();
            }
        });
        doctorLocationET = (EditText) findViewById(R.id.doctorLocationET);
        mUseCurrentLocationTextView = (TextView) findViewById(R.id.usecurrent_location_DoctorTV);
        // Tapping the label repeats the whole lookup, so it can again show the settings dialog or
        // ask for permission.
        mUseCurrentLocationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyLocation();
            }
        });
        init();
    }

    private void init() {
        titleTextView = (TextView) findViewById(R.id.personalinfo_title);
        firstNameET = (EditText) findViewById(R.id.firstname);
        phoneInput = (IntlPhoneInput) findViewById(R.id.phoneno);
        phoneInput.setEnabled(true);
        // The phone input starts enabled with its default setup; launch extras below may then fill
        // and lock it.
        phoneInput.setDefault();
        emailET = (EditText) findViewById(R.id.mailid);
        userNameET = (EditText) findViewById(R.id.username);
        userNameET.setVisibility(View.GONE);
        passwordET = (EditText) findViewById(R.id.password);
        confirmPasswordET = (EditText) findViewById(R.id.confirmpassword);
        Bundle bundle = getIntent().getExtras();
        // With extras present, the phone number is prefilled and disabled so it cannot be edited,
        // and the name is prefilled.
        if (bundle != null) {
            String phoneno = bundle.getString("phonenum");
            phoneInput.setNumber(phoneno);
            phoneInput.setEnabled(false);
            String name = bundle.getString("name");
            firstNameET.setText(name);
            password = bundle.getString("email");
            countryName = bundle.getString("countryName");
        }
        firstNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus listeners act only when focus leaves a field; here only emptiness is
                // flagged, while the stricter length rule waits for submit.
                if (!hasFocus) {
                    if (firstNameET.getText().toString().length() > 0) {

                    } else {
                        firstNameET.setError("Should not be empty");

                    }
                }
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // On blur the phone is judged by raw text length, so "1234" shows the toast
                    // and "12345" does not; submit uses phoneInput.isValid() instead.
                    if (phoneInput.getText().length() < 5) {
                        Toast.makeText(getApplicationContext(), "Enter a valid mobile number", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        emailET.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // An empty email gets "Should not be empty"; a non-empty one that fails the
                    // pattern gets both a field error and a toast.
                    if (emailET.getText().toString().length() > 0) {
                        if (!isValidEmail(emailET.getText().toString())) {
                            emailET.setError("Invalid Email ID");
                            Toast.makeText(getApplicationContext(), "Invalid Email Format", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        emailET.setError("Should not be empty");
                    }
                }
            }
        });
    }

    private boolean isValidEmail(String email) {
        boolean isValid = false;
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    private void signup_validation() {
        // The name needs more than two characters: "Al" is rejected and "Ali" passes. The early
        // return means no other field is checked until the name is fixed.
        if (!(firstNameET.getText().toString().length() > 2)) {
            firstNameET.setError("Name should contain more than 2 characters");
            return;
        }
        // Phone is checked before email, and only the first failure is reported; in either failure
        // case no request is sent.
        if (!(phoneInput.isValid())) {
            Toast.makeText(getApplicationContext(), "Enter a valid mobile number", Toast.LENGTH_SHORT).show();
        } else if (!(emailET.getText().toString().length() > 0) || !isValidEmail(emailET.getText().toString())) {
            emailET.setError("Enter valid email id");
        } else {
            try {
                // The response callback is put in place before the POST below is started, keyed by
                // the empty string.
                VO.getPostJsonmap.put("", new VO.getPostResponse() {
                    @Override
                    public void getPostJsonObject(JSONObject jsonObject) {
                        try {
                            // Status 2000 signals a conflict: the server's message is shown and
                            // the user stays on this screen. Any other status goes on to the
                            // account-info step.
                            if (jsonObject.getInt("statusCode") == 2000) {
                                SignUP_Activity_PersonalInfo.this.conflictingField = jsonObject.getString("variable");
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        SignUP_Activity_PersonalInfo.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                builder.setMessage(jsonObject.getString("message"))
                                        .setCancelable(true)
                                        .setIcon(R.drawable.app_icon)
                                        .setTitle("Qural")
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                        // When the conflict is on email, OK clears the email
                                                        // field so a new address has to be typed.
                                                        if (conflictingField.equalsIgnoreCase("email")) {
                                                            emailET.setText("");
                                                        } else if (conflictingField.equalsIgnoreCase("phoneNum")) {
                                                        }
                                                    }
                                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            }
                            // Values are handed to the next activity as extras. The username is
                            // always sent as empty because its field is hidden in init.
                            Bundle bundle = new Bundle();
                            bundle.putString("firstname", firstNameET.getText().toString());
                            bundle.putString("mobileno", phoneInput.getNumber());
                            bundle.putString("username", "");
                            bundle.putString("password", password);
                            bundle.putString("email", emailET.getText().toString());
                            bundle.putString("countryName", countryName);
                            startActivity(new Intent(getApplicationContext(), SignUP_Activity_AccInfo.class).putExtras(bundle));
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Android's JSONObject.put with a null value removes the key, so the body carries
                // only phoneNum and email.
                JSONObject auth = new JSONObject();
                auth.put("phoneNum", phoneInput.getNumber());
                auth.put("userName", null);
                auth.put("email", emailET.getText().toString());
                HttpPostConnection postObject = new HttpPostConnection();
                postObject.getPostResponse_WithAsyn(SignUP_Activity_PersonalInfo.this,
                        URLS.PHONE_NUMBER_EXIST, auth, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showSettingsAlert() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setTitle("Settings");
        alertDialog.setIcon(R.drawable.app_icon);
        alertDialog
                .setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    private void getMyLocation() {

        // Without permission, only a permission request is made. With permission, only the network
        // provider is asked, and a null location (no fix or provider off) leads to the settings
        // dialog.
        if (hasLocationPermission()) {
            Location nwLocation = appLocationService
                    .getLocation(LocationManager.NETWORK_PROVIDER);
            if (nwLocation != null) {
                double latitude = nwLocation.getLatitude();
                double longitude = nwLocation.getLongitude();
                LocationAddress locationAddress = new LocationAddress();
                // Latitude and longitude are passed to LocationAddress together with a new
                // GeocoderHandler, which receives the resolved address as a Message.
                locationAddress.getAddressFromLocation(latitude,
                        longitude, SignUP_Activity_PersonalInfo.this,
                        new GeocoderHandler());
            } else {
                showSettingsAlert();
            }
        } else {
            requestLocationPermission();
        }

    }

    /**
     * Public and taking a View so it can act as a click handler; it only runs the full validation
     * and request.
     */
    public void signup_onclick(View v) {
        signup_validation();
    }

}

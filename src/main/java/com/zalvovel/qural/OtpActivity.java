/*
 * Runs a sign-up screen that collects a name, a phone number with country code, a password, an
 * email and a location, and asks the server for a one-time code. The code comes back in the reply
 * and is checked against what the user types or what arrives by SMS. A match leads to a
 * role-specific next screen or, for "Citizen", to a patient sign-up followed by a sign-in.
 * Location comes from either a place-picker result or a broadcast from a tracking service, and
 * both paths write coordinates into GlobalPreferences, where sendServer reads them later. Each
 * POST is sent with the same string key under which its reply handler was just put into
 * VO.getPostJsonmap, so the handler must be in the map before the request goes out. Fields such as
 * otp, phoneNum, fName and roleType are filled from the code reply and read later by the code
 * dialog and by sendServer.
 */
package com.zalvovel.qural;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.example.androidphonepermission.interfaces.OTPReceiveInterface;
import com.example.androidphonepermission.receiver.MySMSBroadcastReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.hbb20.CountryCodePicker;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GetCurrentLocation;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.interfaces.LocationInterface;
import com.zalvovel.labs.SignUp_Activity_LabInfo;
import com.zalvovel.patient.PatientSignInActivity;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.store.Store_SignUP_Activity_Specalization;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.urbanairship.UAirship;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the location field, the picker icon and the continue
 * button. It is also the OTP callback target that the SMS receiver reports to, and the
 * LocationInterface target for location requests and coordinates.
 */
public class OtpActivity extends BaseActivity implements View.OnClickListener, OTPReceiveInterface, LocationInterface {
    /**
     * Passed to startActivityForResult in getLocation and matched in onActivityResult; request
     * code 2 is handled there on its own path.
     */
    private static final int PLACE_PICKER_REQUEST = 1;
    private EditText addNewItemET;
    private Button add_btn;
    private String alertMessage;
    private CountryCodePicker ccp;
    private String city;
    private Button continueBT;
    private String country;
    private String countryCode;
    private String countryCodeWithPlus;
    private String countryName;
    private SharedPreferences.Editor edit;
    private String emailAddress;
    private EditText emailET;
    LinearLayout emailViewLayout;
    private String fName;
    /**
     * Set to true only when request code 2 returns RESULT_OK; after that, locationRequested no
     * longer starts the tracking service, because onActivityResult has already scheduled a start.
     */
    private boolean fromLocationPopup;
    private String gcmToken;
    private Intent gps;
    private RelativeLayout initial_loader;
    /**
     * Set as soon as the place picker returns with any result code, even a cancel. While it is
     * true, onStart skips registering the location receiver and locationRequested skips tracking,
     * so a GPS fix cannot overwrite a picked place.
     */
    private boolean isFromAddressSelection;
    private EditText locationET;
    private LinearLayout locationLyt;
    /**
     * Non-null only between registration in onStart and unregistration in onStop; the null check
     * in onStart prevents registering twice.
     */
    LocationReceiver locationReceiver;
    private String msg;
    private EditText nameET;
    /**
     * Holds the numeric code from the latest server reply; the dialog compares the typed value
     * with it as an int.
     */
    private int otp;
    private EditText passwordET;
    private EditText phoneET;
    private String phoneNum;
    private ImageView picLocationIMV;
    private SharedPreferences prefs;
    private String result;
    private String roleType;
    private String state;
    /**
     * Only 1000 and 2000 get handling in the serverHit callback; any other value hides the loader,
     * re-enables the button and does nothing more.
     */
    private int statusCode;
    private String version;
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    /**
     * The geo fields are filled by onGeoLocationSelect; the sign-in reply can later overwrite
     * geoLatitude and geoLongitude with server values.
     */
    private String geoLocation = "";
    private String geoLatitude = "";
    private String geoLongitude = "";
    private boolean geoLocationSelected = false;
    private String TAG = OtpActivity.class.getSimpleName();
    /**
     * A null value means no SMS receiver is registered. onStart creates one only when it is null,
     * and onStop sets it back to null after unregistering.
     */
    private MySMSBroadcastReceiver mySMSBroadcastReceiver = null;

    /**
     * Listens for the "yhb_user_point" broadcast and expects a Location under the extra
     * "yhb_user_location_point".
     */
    public class LocationReceiver extends BroadcastReceiver {
        /**
         * gps is null until startTrackingService has run, so the check keeps stopService from
         * being called with no intent.
         */
        private void stopTrackingService() {
            if (gps != null) {
                stopService(gps);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the bundle is missing or lacks the key, loc stays null and the whole broadcast is
            // ignored.
            Bundle bundle = intent.getExtras();
            Location loc = null;
            if (bundle != null && bundle.containsKey("yhb_user_location_point")) {
                System.out.println("Value is:" + bundle.get("yhb_user_location_point"));
                loc = bundle.getParcelable("yhb_user_location_point");
            }
            // Skips fixes where either coordinate is exactly 0.0, so (12.97, 0.0) is dropped as
            // well as (0.0, 0.0). The service keeps running until a usable fix arrives.
            if (!(loc == null || loc.getLatitude() == 0.0d || loc.getLongitude() == 0.0d)) {
                // The service is stopped on the first usable fix, so one fix fills the preferences
                // and the field.
                stopTrackingService();
                String latStr = String.valueOf(loc.getLatitude());
                String lonStr = String.valueOf(loc.getLongitude());
                // Stores the coordinates as strings under the keys that sendServer reads back for
                // the sign-up body.
                GlobalPreferences.setDefaults(VO.Latitude + "", latStr, OtpActivity.this);
                GlobalPreferences.setDefaults(VO.Longitude + "", lonStr, OtpActivity.this);
                // Filling the field with the resolved address is what lets validateFields pass its
                // location check without the place picker.
                locationET.setText(String.valueOf(Util.getCompleteAddressString(OtpActivity.this, Double.parseDouble(latStr), Double.parseDouble(lonStr))));
            }
        }
    }

    @Override
    public void locationRequested(boolean isRequested) {
        if (!this.fromLocationPopup && !this.isFromAddressSelection) {
            startTrackingService();
        }
    }

    /**
     * A new Intent replaces gps on every call, so stopTrackingService always stops the service
     * started by the latest call.
     */
    private void startTrackingService() {
        this.gps = new Intent(this, GetUserCurrentLocation.class);
        startService(this.gps);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.locationReceiver == null && !this.isFromAddressSelection) {
            this.locationReceiver = new LocationReceiver();
            registerReceiver(this.locationReceiver, new IntentFilter("yhb_user_point"));
        }
        if (this.mySMSBroadcastReceiver == null) {
            initializeSMSRetrieval();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.locationReceiver != null) {
            unregisterReceiver(this.locationReceiver);
            this.locationReceiver = null;
        }
        // Unregistering is wrapped so that any failure is only printed, and the field is still
        // cleared afterwards so that onStart can register a new receiver.
        try {
            unregisterReceiver(this.mySMSBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mySMSBroadcastReceiver = null;
    }

    @Override
    public void onGeoLocationSelect(Place place, String name, String address, String lat, String lon) {
        this.locationET.setText(name);
        this.geoLocation = address;
        this.geoLatitude = lat;
        this.geoLongitude = lon;
        this.geoLocationSelected = true;
        // These are cleared first so values from an earlier pick cannot remain when the geocoder
        // returns nothing.
        this.city = "";
        this.state = "";
        this.countryName = "";
        Log.i(this.TAG, "geoLocation = " + this.geoLocation + " === geoLatitude == " + this.geoLatitude + " ===geoLongitude==" + this.geoLongitude);
        List<Address> addresses = null;
        try {
            // Asks for at most one address for the picked coordinates; only that first result is
            // read.
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(Double.parseDouble(this.geoLatitude), Double.parseDouble(this.geoLongitude), 1);
            // The preferences are written only when an address came back. With an empty list, the
            // name and coordinate fields are updated but the stored preferences keep their earlier
            // values.
            if (addresses != null && addresses.size() > 0) {
                if (addresses.get(0).getLocality() != null) {
                    this.city = addresses.get(0).getLocality();
                }
                if (addresses.get(0).getCountryName() != null) {
                    this.countryName = addresses.get(0).getCountryName();
                }
                if (addresses.get(0).getAdminArea() != null) {
                    this.state = addresses.get(0).getAdminArea();
                }
                Log.i(this.TAG, "city = " + this.city + " === countryName == " + this.countryName);
                // These writes feed sendServer, which reads latitude, longitude, address, city,
                // state, country and "Zip_Code" back from GlobalPreferences.
                GlobalPreferences.setDefaults(VO.Latitude, this.geoLatitude, this);
                GlobalPreferences.setDefaults(VO.Longitude, this.geoLongitude, this);
                GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY_CODE, addresses.get(0).getCountryCode(), this);
                GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY, this.countryName, this);
                GlobalPreferences.setDefaults(VO.ADDRESS_STATE, this.state, this);
                GlobalPreferences.setDefaults(VO.ADDRESS_CITY, this.city, this);
                GlobalPreferences.setDefaults(VO.ADDRESS_ADDR, this.geoLocation, this);
                GlobalPreferences.setDefaults("Zip_Code", addresses.get(0).getPostalCode(), this);
                GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY_CODE, addresses.get(0).getCountryCode(), this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the place picker; its result arrives in onActivityResult under PLACE_PICKER_REQUEST.
     * Play services errors are only logged and give the user no feedback.
     */
    private void getLocation() {
        try {
            startActivityForResult(new PlacePicker.IntentBuilder().build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            Log.i(this.TAG, " Google Repairable Exception  = ");
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.i(this.TAG, " Googl.e SErviceNot Available Exception  = ");
            e.printStackTrace();
        }
    }

    /**
     * Registers a receiver for the SMS_RETRIEVED broadcast and hands it this activity as its OTP
     * listener, so a matched message ends up in onOtpReceived. Listening for the message is
     * started separately by readAutomaticOTP.
     */
    private void initializeSMSRetrieval() {
        this.mySMSBroadcastReceiver = new MySMSBroadcastReceiver();
        this.mySMSBroadcastReceiver.setOnOtpListeners(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        registerReceiver(this.mySMSBroadcastReceiver, intentFilter);
    }

    /**
     * Returns the last standalone four-digit group, or an empty string if there is none. For
     * example, "Code 1234 expires 5678" gives "5678", and "12345" gives "" because the word
     * boundaries reject a four-digit run inside a longer number.
     */
    private String parseCode(String message) {
        Matcher m = Pattern.compile("\\b\\d{4}\\b").matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Place place;
        CharSequence address;
        CharSequence name;
        switch (requestCode) {
            case PLACE_PICKER_REQUEST:
                // Set before the result check, so even a cancelled picker stops later location
                // broadcasts from being taken.
                this.isFromAddressSelection = true;
                if (resultCode == RESULT_OK) {
                    place = PlacePicker.getPlace(this, data);
                    address = place.getAddress();
                    name = place.getName();
                    // The status is read for logging only; a successful pick goes on to
                    // onGeoLocationSelect with the coordinates turned into strings.
                    Status status = PlaceAutocomplete.getStatus(this, data);
                    Log.i(this.TAG, "PlaceAutocomplete.getStatus(AddEventActivity.this, data) " + PlaceAutocomplete.getStatus(this, data));
                    assert address != null;
                    onGeoLocationSelect(place, name.toString(), address.toString(), String.valueOf(place.getLatLng().latitude), String.valueOf(place.getLatLng().longitude));
                    return;
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(this, data);
                    if (status != null) {
                        Log.i(this.TAG, "PlaceAutocomplete.RESULT_ERROR = " + status.getStatusMessage());
                    }
                }
                return;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Marks the popup path so that locationRequested does not start a second
                    // tracking service.
                    this.fromLocationPopup = true;
                    // The service is started about 3000 ms later on the main thread's Handler, not
                    // at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startTrackingService();
                        }
                    }, 3000);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pic_location_IMV:
                getLocation();
                return;
            case R.id.continueBT:
                Util.hide_keyboard_from(this, this.nameET);
                if (validateFields()) {
                    // The button stays disabled until the serverHit reply or its error path turns
                    // it back on, so repeated taps cannot send duplicate code requests.
                    this.continueBT.setClickable(false);
                    this.nameET.setError(null);
                    serverHit();
                    // The SMS retriever starts right after the request, so it is already listening
                    // when the code message arrives.
                    readAutomaticOTP();
                    Appsee.addEvent(getString(R.string.clicked_for_otp));
                    return;
                }
                return;
            case R.id.locationET:
                getLocation();
                return;
            default:
                return;
        }
    }

    /**
     * Starts the SMS retriever like readAutomaticOTP does, but shows a toast for success and for
     * failure.
     */
    private void startSMSListener() {
        SmsRetrieverClient client = SmsRetriever.getClient(this /* Context */);

        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                Toast.makeText(getApplicationContext(), "SMS Retriever starts", Toast.LENGTH_LONG).show();

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever

                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Starts the SMS retriever for a single message; the text arrives later through the
     * SMS_RETRIEVED receiver registered in initializeSMSRetrieval. The success and failure
     * listeners take no action, so a failed start is silent and the user must type the code.
     */
    private void readAutomaticOTP() {

        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        // Listen for success/failure of the start Task.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // SMS Retriever API successfully started listening for a single SMS message

            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start SMS Retriever API
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_registe);
        setSupportActionBar(toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.title_signup_tv);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        ImageView roleImg = (ImageView) findViewById(R.id.roleImg);
        this.initial_loader = (RelativeLayout) findViewById(R.id.intialLoaderRL);
        this.nameET = (EditText) findViewById(R.id.nameET);
        this.passwordET = (EditText) findViewById(R.id.passwordET);
        this.continueBT = (Button) findViewById(R.id.continueBT);
        this.phoneET = (EditText) findViewById(R.id.phoneET);
        this.locationET = (EditText) findViewById(R.id.locationET);
        this.ccp = (CountryCodePicker) findViewById(R.id.ccp);
        this.picLocationIMV = (ImageView) findViewById(R.id.pic_location_IMV);
        this.emailET = (EditText) findViewById(R.id.emailET);
        this.emailViewLayout = (LinearLayout) findViewById(R.id.emailViewLay);
        Appsee.start(VO.APSEE_KEY);
        this.ccp.setTypeFace(Util.setPTSansRegularFont(this));
        // Linking the phone field to the picker lets ccp.isValidFullNumber in validateFields check
        // the typed digits against the selected country.
        this.ccp.registerCarrierNumberEditText(this.phoneET);
        this.ccp.setNumberAutoFormattingEnabled(true);
        this.ccp.showArrow(true);
        this.ccp.showCloseIcon(true);
        this.ccp.showFullName(true);
        this.ccp.showNameCode(true);
        this.locationLyt = (LinearLayout) findViewById(R.id.location_lyt);
        this.locationET.setOnClickListener(this);
        this.continueBT.setAllCaps(true);
        this.picLocationIMV.setOnClickListener(this);
        this.continueBT.setOnClickListener(this);
        this.locationET.setOnClickListener(this);
        // One shared editor is kept in edit and reused for the feature flags in
        // response_userSingin and for the pharmacy and lab registration values.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.edit = this.prefs.edit();
        this.locationLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();
            }
        });
        // The "qural_app_firebase" preferences hold the push token under "regId"; an empty string
        // is used when none has been saved, and the token is sent with both sign-up and sign-in.
        SharedPreferences preferences_tok = getApplicationContext().getSharedPreferences("qural_app_firebase", MODE_PRIVATE);
        this.gcmToken = preferences_tok.getString("regId", "");
        // The country is captured from the picker's default selection here, because the change
        // listener only fires on later changes.
        this.countryCodeWithPlus = this.ccp.getSelectedCountryCodeWithPlus();
        this.country = this.ccp.getSelectedCountryName();
        // The flag is written before the help target is shown, so the hint appears only once per
        // install, even if the screen is closed straight away.
        if (!preferences_tok.getBoolean("SHOW_HELP_COUNTRY_SELECTION", false)) {
            preferences_tok.edit().putBoolean("SHOW_HELP_COUNTRY_SELECTION", true).commit();
            showTapTarget(this.ccp, getString(R.string.help_make_sure_country), "otp");
        }
        try {
            this.ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                @Override
                public void onCountrySelected() {
                    countryCodeWithPlus = ccp.getSelectedCountryCodeWithPlus();
                    country = ccp.getSelectedCountryName();
                    countryCode = ccp.getSelectedCountryNameCode();
                    GlobalPreferences.setDefaults(VO.COUNTRYCODEWITHPLUS, countryCodeWithPlus, getApplicationContext());
                    GlobalPreferences.setDefaults(VO.COUNTRY, country, getApplicationContext());
                    GlobalPreferences.setDefaults(VO.COUNTRYCODE, countryCode, getApplicationContext());
                    Log.v(TAG, "NAME::" + country + " CODE::CODE WITH PLUS" + countryCode + " " + countryCodeWithPlus);
                }
            });
            // Any exception from setting up the listener or from building GetCurrentLocation is
            // swallowed without a log.
            new GetCurrentLocation(this);
        } catch (Exception e) {
        }
        Intent i = getIntent();
        // Without a "role" extra, roleType stays null and none of the title, icon or hint changes
        // are applied.
        if (i.getExtras() != null && i.hasExtra("role")) {
            this.roleType = i.getExtras().getString("role");
            if (this.roleType != null) {
                // Only "Citizen" hides the email row; any other role shows it, which matches the
                // email rules in validateFields.
                if (this.roleType.equalsIgnoreCase("Citizen")) {
                    title.setText("Individual registration");
                    this.emailViewLayout.setVisibility(View.GONE);
                } else {
                    this.emailViewLayout.setVisibility(View.VISIBLE);
                    title.setText(this.roleType + " registration");
                }
                if (this.roleType.equalsIgnoreCase("Doctor")) {
                    roleImg.setImageDrawable(getResources().getDrawable(R.drawable.role_doctors));
                } else if (this.roleType.equalsIgnoreCase("Citizen")) {
                    roleImg.setImageDrawable(getResources().getDrawable(R.drawable.role_citizens));
                } else if (this.roleType.equalsIgnoreCase("Pharmacy")) {
                    roleImg.setImageDrawable(getResources().getDrawable(R.drawable.role_pharma));
                    this.nameET.setHint("Pharmacy Name*");
                    this.emailET.setHint("Enter your email ID");
                } else if (this.roleType.equalsIgnoreCase("Labs")) {
                    roleImg.setImageDrawable(getResources().getDrawable(R.drawable.role_labs));
                    this.nameET.setHint("Lab Name*");
                    this.emailET.setHint("Enter your email ID");
                } else {
                    Log.i("ROLE SELECTED::", roleType + "");
                }
                Log.i("ROLE SELECTED::", roleType + "");
            }
        }
        try {
            // The installed version name is compared later with the server's "mobileVersion" after
            // sign-in; it stays null if the lookup fails.
            this.version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v(TAG, "setNavigationOnClickListener");
                onBackPressed();
            }
        });
        // Registering here makes onStart find a non-null receiver on the first start and skip
        // creating a second one.
        initializeSMSRetrieval();
    }

    /**
     * Handles the sign-in reply. Success is recognised only by a case-insensitive match on the
     * exact message "Successfully signed in.". The user's details are then copied into VO statics,
     * preferences and the local user record. Any missing required key throws JSONException, and
     * the outer catch only prints it, so the assignments already made stay in place and the later
     * steps are skipped.
     */
    private void response_userSingin(JSONObject response) {
        try {
            if (response.getString("message").equalsIgnoreCase("Successfully signed in.")) {
                appseeEventAdd("Patient Login success", response.getString("roleName"), response.getString("username"), this.TAG);
                ApplicationUser user = new ApplicationUser();
                VO.EMAIL = response.getString("emailId");
                VO.DISPLAY_NAME = response.getString("displayName");
                VO.MOBILENO = response.getString("mobileNumber");
                VO.MOBILENO_LOGOUT = response.getString("mobileNumber");
                // The login name saved is the typed phone number with every non-digit removed, so
                // "98765-43210" becomes "9876543210".
                VO.LOGGEDINAS = this.phoneET.getText().toString().trim().replaceAll("[^0-9]", "");
                VO.USERNAME = response.has("username") ? response.getString("username") : "";
                VO.loginId = response.getString("loginId");
                VO.selected_medicine = new HashMap<>();
                VO.selected_patientIDS = new HashMap<>();
                VO.SPECALIST = response.getString("specialist");
                VO.DOCTOR_REGISTRATION_NO = response.getString("registrationNumber");
                // The stored password is encrypted again from the current field text, not taken
                // from the server reply.
                VO.loginPassword = PasswordEncryptor.getEncryptedPassword(this.passwordET.getText().toString());
                VO.getInstance().setACCESSTOKEN(response.getString("accessToken"));
                getApplicationContext().getSharedPreferences("qural_app_firebase", MODE_PRIVATE).edit().putString("accessToken", response.getString("accessToken")).apply();
                GlobalPreferences.setDefaults("login_email", VO.LOGGEDINAS, this);
                GlobalPreferences.setDefaults("password", PasswordEncryptor.getEncryptedPassword(this.passwordET.getText().toString().trim()), this);
                if (response.has("loginPatientId")) {
                    VO.loginPatientId = response.getString("loginPatientId");
                }
                VO.role = response.getString("roleName");
                GlobalPreferences.setDefaults("role", VO.role, this);
                VO.userCountry = response.getString("country");
                VO.PROFILE_PIC = response.getString("profilePicUrl").replace(" ", "%20");
                VO.userStatus = response.getString("verify");
                VO.CITY = response.getString("city");
                // getJSONObject throws when "userRating" or "moduleList" is absent, so in that
                // case the code never reaches address handling, navigation or the user record.
                if (response.getJSONObject("userRating") != null) {
                    // Each module flag is copied only when its key is present, under an upper-case
                    // preference name, through the shared editor.
                    this.edit.putBoolean("SHOW_RATING", response.getJSONObject("userRating").getBoolean("ratingStatus")).apply();
                    if (response.getJSONObject("userRating").getJSONObject("moduleList") != null) {
                        if (response.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_add_store")) {
                            this.edit.putBoolean("PATIENT_RATING_ADD_STORE", response.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_add_store")).apply();
                        }
                        if (response.getJSONObject("userRating").getJSONObject("moduleList").has("patient_account_creation")) {
                            this.edit.putBoolean("PATIENT_ACCOUNT_CREATION", response.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_account_creation")).apply();
                        }
                        if (response.getJSONObject("userRating").getJSONObject("moduleList").has("pharma_account_creation")) {
                            this.edit.putBoolean("PHARMA_ACCOUNT_CREATION", response.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("pharma_account_creation")).apply();
                        }
                        if (response.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_assaining_doctor")) {
                            this.edit.putBoolean("PATIENT_RATING_ASSIANING_DOCTOR", response.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_assaining_doctor")).apply();
                        }
                        if (response.getJSONObject("userRating").getJSONObject("moduleList").has("add_family_member_rating")) {
                            this.edit.putBoolean("PATIENT_ADD_FAMILY_MEMBER", response.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("add_family_member_rating")).apply();
                        }
                        if (response.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_upload_document")) {
                            this.edit.putBoolean("PATIENT_RATING_UPLOAD_DOCUMENT", response.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_upload_document")).apply();
                        }
                        if (response.getJSONObject("userRating").getJSONObject("moduleList").has("lab_account_creation")) {
                            this.edit.putBoolean("LAB_ACCOUNT_CREATION", response.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("lab_account_creation")).apply();
                        }
                        if (response.getJSONObject("userRating").getJSONObject("moduleList").has("doctor_account_creation")) {
                            this.edit.putBoolean("DOCTOR_ACCOUNT_CREATION", response.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("doctor_account_creation")).apply();
                        }
                        if (response.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_add_lab")) {
                            this.edit.putBoolean("PATIENT_RATING_ADD_LAB", response.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_add_lab")).apply();
                        }
                        if (response.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_setup_reminder")) {
                            this.edit.putBoolean("PATIENT_RATING_SETUP_REMINDER", response.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_setup_reminder")).apply();
                        }
                    }
                }
                // Each address part is optional and is copied into VO, and where shown into
                // GlobalPreferences, only when its key exists.
                if (response.has("address") && response.getJSONObject("address") != null) {
                    if (response.getJSONObject("address").has("address") && response.getJSONObject("address").getString("address") != null) {
                        VO.COMPLETE_ADDRESS = response.getJSONObject("address").getString("address");
                        GlobalPreferences.setDefaults(VO.ADDRESS_ADDR, response.getJSONObject("address").getString("address"), getApplicationContext());
                    }
                    if (response.getJSONObject("address").has("latitude") && response.getJSONObject("address").getString("latitude") != null) {
                        this.geoLatitude = "" + response.getJSONObject("address").getString("latitude");
                        VO.ULATTITIDE = this.geoLatitude;
                    }
                    if (response.getJSONObject("address").has("longitude") && response.getJSONObject("address").getString("longitude") != null) {
                        this.geoLongitude = "" + response.getJSONObject("address").getString("longitude");
                        VO.ULONGITUDE = this.geoLongitude;
                    }
                    if (response.getJSONObject("address").has("state") && response.getJSONObject("address").getString("state") != null) {
                        VO.state = response.getJSONObject("address").getString("state");
                        GlobalPreferences.setDefaults(VO.ADDRESS_STATE, VO.state, getApplicationContext());
                    }
                    if (response.getJSONObject("address").has("country") && response.getJSONObject("address").getString("country") != null) {
                        VO.countryName = response.getJSONObject("address").getString("country");
                        GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY, VO.countryName, getApplicationContext());
                    }
                }
                // Only the "Patient" role navigates from here; for other roles the reply is stored
                // and no screen change happens in this method.
                if (response.getString("roleName").equals("Patient")) {
                    VO.PATIENT_QR_CODE = response.getString("patientBarCodePath");
                    user.BarCodePath = VO.PATIENT_QR_CODE;
                    VO.patientMobileNumber = response.getString("mobileNumber");
                    // Any difference between versions, e.g. server "2.1" and app "2.0", shows the
                    // update dialog and skips navigation. An update type other than "FORCEABLE" or
                    // "normal" shows nothing.
                    if (!response.getString("mobileVersion").equals(this.version)) {
                        if (response.getString("updateVersionType").equalsIgnoreCase("FORCEABLE")) {
                            newVersionDialog("FORCEABLE", "Patient");
                        } else if (response.getString("updateVersionType").equalsIgnoreCase("normal")) {
                            newVersionDialog("normal", "Patient");
                        }
                    } else if (VO.userCountry.equalsIgnoreCase(null) || VO.userCountry.equalsIgnoreCase("null") || VO.userCountry.length() <= 0) {
                        Util.displayDialog(this, "Invalid user.Please try again later.\n If the problem persists please contact our customer care.", SweetAlertDialog.SUCCESS_TYPE);
                    } else {

                        VO.PATIENT_QR_CODE = response.getString("patientBarCodePath");
                        user.BarCodePath = VO.PATIENT_QR_CODE;
                        VO.patientMobileNumber = response.getString("mobileNumber");
                        // The first patient sign-in on this install goes to PagerActivity, and the
                        // flag is set first so later sign-ins go straight to MainActivity with
                        // "from" set to 3.
                        if (!this.prefs.getBoolean("PATIENT_ONBOARDING", false)) {
                            this.prefs.edit().putBoolean("PATIENT_ONBOARDING", true).apply();
                            Intent intent2 = new Intent(this, PagerActivity.class);
                            intent2.putExtra("role", "Patient");
                            intent2.putExtra("signup_patient", true);
                            startActivity(intent2);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("from", 3);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                        }
                        finish();
                    }
                }
                // The local user record is built and saved after every successful sign-in,
                // whatever happened in the role branch above, including after finish has been
                // called.
                user.Email = response.getString("emailId");
                user.PhoneNumber = response.getString("mobileNumber");
                user.UserName = response.has("username") ? response.getString("username") : "";
                user.Password = PasswordEncryptor.getEncryptedPassword(this.passwordET.getText().toString());
                if (response.has("loginPatientId")) {
                    VO.loginPatientId = response.getString("loginPatientId");
                    user.QuralUserID = response.getString("loginPatientId");
                }
                user.RoleCode = response.getString("roleName");
                user.PhotoPath = response.getString("profilePicUrl").replace(" ", "%20");
                // Any QuralUserID set from "loginPatientId" just above is replaced here, so the
                // saved value is always VO.loginId.
                user.QuralUserID = VO.loginId;
                user.Latitude = VO.ULATTITIDE;
                user.Longitude = VO.ULONGITUDE;
                user.City = VO.CITY;
                user.State = VO.state;
                user.CountryName = VO.userCountry;
                user.Address = VO.COMPLETE_ADDRESS;
                try {
                    user.PinCode = GlobalPreferences.getDefaults("Zip_Code", getApplicationContext());
                } catch (Exception e) {
                    Log.i(this.TAG, "Exception");
                }
                Util._db.InsertUpdateUser(user);
                return;
            }
            // On failure, the reply must contain "userAlreadyLogin". Its exact "already login"
            // text gets its own dialog; any other value falls back to the server's message or a
            // default connection error.
            if (response.getString("userAlreadyLogin").equals("You are already login with another device.")) {
                Util.displayDialog(this, response.getString("userAlreadyLogin"), SweetAlertDialog.SUCCESS_TYPE);
            } else {
                showAlert(true, "", response.isNull("message") ? "Unable to connect to server.Please try again later." : response.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            selectStoredCountry(this.ccp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes the "Citizen" path after the code is verified. It posts the patient sign-up built
     * from the code reply and the stored location, and after a success message it signs the user
     * in. The reply handler is registered under the same key as the request before the request is
     * sent.
     */
    private void sendServer() {
        try {
            this.initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getString(R.string.signup_patient), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject data) {
                    try {
                        initial_loader.setVisibility(View.GONE);
                        msg = data.getString("message");
                        // A dialog with the server message is shown for any non-null message, but
                        // only the exact text "Individual registration successful." continues to
                        // sign-in when OK is tapped. Any other message just closes the dialog.
                        if (msg != null) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(OtpActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setCancelable(false);
                            pDialog.setCustomImage(R.drawable.qural_preloader);
                            pDialog.setTitle(msg);
                            pDialog.setConfirmText(getString(R.string.ok));
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    if (msg.equalsIgnoreCase("Individual registration successful.")) {
                                        Appsee.addEvent(getString(R.string.appsee_patient_account_created));
                                        try {
                                            JSONObject postSignUp = new JSONObject();
                                            // Sign-in sends the verified phone number under
                                            // "email", together with the same encrypted password
                                            // used for sign-up.
                                            postSignUp.put("email", phoneNum);
                                            postSignUp.put("requestFrom", "ANDROID");
                                            postSignUp.put("gcmToken", gcmToken);
                                            postSignUp.put("appVersion", version);
                                            try {
                                                postSignUp.put("channelId", UAirship.shared().getPushManager().getChannelId());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            postSignUp.put("password", PasswordEncryptor.getEncryptedPassword(passwordET.getText().toString().trim()));
                                            // The sign-in reply is routed to response_userSingin
                                            // through its own key, registered before the request
                                            // is posted.
                                            VO.getPostJsonmap.put(getResources().getString(R.string.usersignin), new VO.getPostResponse() {
                                                @Override
                                                public void getPostJsonObject(JSONObject data) {
                                                    response_userSingin(data);
                                                }
                                            });
                                            new HttpPostConnection().getPostResponse_WithAsyn(OtpActivity.this, URLS.USER_SIGNIN, postSignUp, getResources().getString(R.string.usersignin));
                                            return;
                                        } catch (Exception e1) {
                                            initial_loader.setVisibility(View.GONE);
                                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                            finish();
                                            return;
                                        }
                                    }
                                }
                            });
                            pDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        initial_loader.setVisibility(View.GONE);
                    }
                }
            });
            JSONObject postSignUp = new JSONObject();
            // Date of birth, age and gender go out as empty strings because this screen does not
            // collect them.
            postSignUp.put("dateOfBirth", "");
            postSignUp.put("age", "");
            // The email, name and phone number come from the server's code reply, not from the
            // fields, so they match what was verified.
            postSignUp.put("emailId", this.emailAddress);
            postSignUp.put("firstName", this.fName);
            postSignUp.put("mobileNumber", this.phoneNum);
            postSignUp.put("password", PasswordEncryptor.getEncryptedPassword(this.passwordET.getText().toString().trim()));
            postSignUp.put("userName", this.fName);
            postSignUp.put("gender", "");
            postSignUp.put("requestFrom", "ANDROID");
            postSignUp.put("gcmToken", this.gcmToken);
            try {
                postSignUp.put("channelId", UAirship.shared().getPushManager().getChannelId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Location values come from preferences written by LocationReceiver or
            // onGeoLocationSelect. If reading them throws, the loader is hidden but the request
            // below is still sent with whatever was added before the failure.
            try {
                postSignUp.put("latitude", GlobalPreferences.getDefaults(VO.Latitude + "", this));
                postSignUp.put("longitude", GlobalPreferences.getDefaults(VO.Longitude + "", this));
                postSignUp.put("address", GlobalPreferences.getDefaults(VO.ADDRESS_ADDR, this));
                postSignUp.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, this));
                postSignUp.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, this));
                postSignUp.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, this));
                try {
                    postSignUp.put("zipCode", GlobalPreferences.getDefaults("Zip_Code", getApplicationContext()));
                } catch (Exception e) {
                    Log.i(this.TAG, "Exception");
                }
            } catch (Exception e) {
                this.initial_loader.setVisibility(View.GONE);
                e.printStackTrace();
            }
            new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.PATIENT_SIGNUP, postSignUp, getString(R.string.signup_patient));
        } catch (Exception e) {
            this.initial_loader.setVisibility(View.GONE);
            e.printStackTrace();
            showAlert(true, "", getString(R.string.unable_to_connect));
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its alert and
     * returning false. The order is name, a non-empty phone, a password of at least four
     * characters after trimming, location, the email rule for the role, and finally a full-number
     * check by the country picker.
     */
    private boolean validateFields() {
        if (this.nameET.getText().toString().trim().length() <= 0) {
            showAlert(true, "", getResources().getString(R.string.enter_full_name));
            return false;
        } else if (this.phoneET.getText().length() <= 0) {
            showAlert(true, "", getResources().getString(R.string.enter_valid_mobile_no));
            return false;
        } else if (this.passwordET.getText().toString().trim().length() < 4) {
            showAlert(true, "", getResources().getString(R.string.password_error_hint));
            return false;
        } else if (this.locationET.getText().toString().trim().equalsIgnoreCase("") || this.locationET.getText().toString() == null || this.locationET.getText().toString().isEmpty()) {
            showAlert(true, "", getResources().getString(R.string.location_error_hint));
            return false;
        } else {
            // Email is optional for labs, pharmacies and individuals, required otherwise
            if (this.roleType.equalsIgnoreCase("Labs") || this.roleType.equalsIgnoreCase("Pharmacy") || this.roleType.equalsIgnoreCase("Citizen")) {
                if (emailET.getText().toString().length() > 0 && !Util.isValidEmail(emailET.getText().toString())) {
                    showAlert(true, "", getResources().getString(R.string.please_enter_email));
                    return false;
                }
            } else if (!Util.isValidEmail(emailET.getText().toString())) {
                showAlert(true, "", getResources().getString(R.string.please_enter_email));
                return false;
            }

            // The digit count alone is not enough here: the picker checks the linked phone field
            // as a full number for the selected country.
            if (this.ccp.isValidFullNumber()) {
                return true;
            }
            showAlert(true, "", getResources().getString(R.string.enter_valid_mobile_no));
            return false;
        }
    }

    /**
     * Asks the server for a sign-up code and handles the reply. Status 1000 opens a code-entry
     * dialog whose confirmed match sends the user on by role; status 2000 shows the server message
     * with a forgot-password option. It calls itself again when the user asks for a resend.
     */
    public void serverHit() {
        try {
            this.initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getResources().getString(R.string.userSignUp), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject data) {
                    try {
                        initial_loader.setVisibility(View.GONE);
                        // The continue button is turned back on as soon as any reply arrives,
                        // before the status is checked.
                        continueBT.setClickable(true);
                        Log.i(TAG, "OTP_LOG received");
                        statusCode = data.getInt("statusCode");
                        Log.i(TAG, "statusCode = " + statusCode);
                        if (statusCode == 1000) {
                            // "result" is a JSON string nested inside the reply and is parsed
                            // separately. Its values overwrite fName, phoneNum, emailAddress,
                            // roleType and countryName for the verification steps that follow.
                            result = data.getString("result");
                            JSONObject res_Object = new JSONObject(result);
                            fName = res_Object.getString("name");
                            phoneNum = res_Object.getString("mobileNumber");
                            emailAddress = res_Object.getString("emailAddress");
                            roleType = res_Object.getString("roleType");
                            otp = res_Object.getInt("otp");
                            countryName = res_Object.getString("countryName");
                            final Dialog dialog = new Dialog(OtpActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.adddialog);
                            dialog.setCanceledOnTouchOutside(false);
                            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                            if (dialog.getWindow() != null) {
                                wlp.copyFrom(dialog.getWindow().getAttributes());
                            }
                            // The dialog is widened to the screen width, with its height following
                            // the content.
                            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialog.getWindow().setAttributes(wlp);
                            TextView dialog_MessageTV = (TextView) dialog.findViewById(R.id.headerdialogTV);
                            SpannableStringBuilder messageSpannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.otp_alert_message));
                            messageSpannableStringBuilder.append("  Click here");
                            // The span covers the last ten characters, "Click here", and skips the
                            // two spaces before it. Tapping it closes the dialog, sends a new code
                            // request and restarts the SMS retriever.
                            messageSpannableStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    appseeEventAdd(getString(R.string.otp_resend), roleType, fName, TAG);
                                    serverHit();
                                    readAutomaticOTP();
                                }
                            }, messageSpannableStringBuilder.length() - 10, messageSpannableStringBuilder.length(), 0);
                            dialog_MessageTV.setMovementMethod(LinkMovementMethod.getInstance());
                            dialog_MessageTV.setText(messageSpannableStringBuilder, TextView.BufferType.SPANNABLE);
                            addNewItemET = (EditText) dialog.findViewById(R.id.dialogaddnewitemET);
                            addNewItemET.setHint("Enter code here");
                            // A numeric password-style field with a four-character limit, so at
                            // most four digits can be typed.
                            addNewItemET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                            InputFilter[] fArray = new InputFilter[1];
                            fArray[0] = new InputFilter.LengthFilter(4);
                            addNewItemET.setFilters(fArray);
                            add_btn = (Button) dialog.findViewById(R.id.dialogButtonOK);
                            add_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty entry gets an inline error. A non-numeric entry
                                    // makes parseInt throw, which shows the re-enter toast.
                                    if (addNewItemET.getText().toString().trim().length() <= 0) {
                                        addNewItemET.setError(getString(R.string.otp_min_four_digits));
                                        return;
                                    }
                                    try {
                                        // The comparison is numeric: if the server sends 482, a
                                        // typed "0482" parses to 482 and matches, and "4820" does
                                        // not.
                                        int otp_enter = Integer.parseInt(addNewItemET.getText().toString());
                                        if (otp == otp_enter) {
                                            // Saves the country code with plus as captured at
                                            // onCreate or at the last country change.
                                            GlobalPreferences.setDefaults(VO.countryCode_withplus, countryCodeWithPlus, getApplicationContext());
                                            dialog.dismiss();
                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            Util.hide_keyboard_from(OtpActivity.this, addNewItemET);
                                            Intent nextpage_intent;
                                            // "Citizen" goes straight to sendServer; the dialog
                                            // has already been dismissed and the activity stays
                                            // open for the sign-up reply.
                                            if (roleType.equalsIgnoreCase("Citizen")) {
                                                sendServer();
                                                return;
                                            } else if (roleType.equalsIgnoreCase("Doctor")) {
                                                // Doctors carry the verified phone, the name, the
                                                // raw typed password, the server's country and the
                                                // typed email to the next sign-up step, and this
                                                // activity finishes.
                                                nextpage_intent = new Intent(OtpActivity.this, DoctorSignUpAdditionalInfoActivity_One.class);
                                                nextpage_intent.putExtra("phonenum", phoneNum);
                                                nextpage_intent.putExtra("name", fName);
                                                nextpage_intent.putExtra("password", passwordET.getText().toString());
                                                nextpage_intent.putExtra("countryName", countryName.trim());
                                                nextpage_intent.putExtra("emailAddress", emailET.getText().toString().trim());
                                                nextpage_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(nextpage_intent);
                                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                                dialog.dismiss();
                                                finish();
                                                return;
                                            } else if (roleType.equalsIgnoreCase("Pharmacy")) {
                                                nextpage_intent = new Intent(OtpActivity.this, Store_SignUP_Activity_Specalization.class);
                                                nextpage_intent.putExtra("phonenum", phoneNum);
                                                nextpage_intent.putExtra("name", fName);
                                                nextpage_intent.putExtra("password", passwordET.getText().toString());
                                                nextpage_intent.putExtra("loginid", "0");
                                                nextpage_intent.putExtra("from", "l");
                                                nextpage_intent.putExtra("countryName", countryName.trim());
                                                nextpage_intent.putExtra("emailAddress", emailET.getText().toString().trim());
                                                // Pharmacy registration values are also committed to
                                                // default preferences one at a time, so the next
                                                // screen can read them back.
                                                edit.putString(VO.PHARMA_REG_PHONE_NO, phoneNum).commit();
                                                edit.putString(VO.PHARMA_REG_NAME, fName).commit();
                                                edit.putString(VO.PHARMA_REG_PASSWORD, passwordET.getText().toString()).commit();
                                                edit.putString(VO.PHARMA_REG_EMAIL_ID, emailET.getText().toString().trim()).commit();
                                                Log.v("COUNTRY_NAME", countryName);
                                                startActivity(nextpage_intent);
                                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                                dialog.dismiss();
                                                finish();
                                                return;
                                            } else if (roleType.equalsIgnoreCase("Labs")) {
                                                nextpage_intent = new Intent(OtpActivity.this, SignUp_Activity_LabInfo.class);
                                                nextpage_intent.putExtra("phonenum", phoneNum);
                                                nextpage_intent.putExtra("name", fName);
                                                nextpage_intent.putExtra("password", passwordET.getText().toString());
                                                nextpage_intent.putExtra("countryName", countryName.trim());
                                                nextpage_intent.putExtra("emailAddress", emailET.getText().toString().trim());
                                                // Labs save the registration values and also login
                                                // email, role "Diagnosis_Labs" and the plain typed
                                                // password in default preferences.
                                                edit.putString("LAB_REG_PHONE_NO", phoneNum).commit();
                                                edit.putString("LAB_REG_NAME", fName).commit();
                                                edit.putString("LAB_REG_PASSWORD", passwordET.getText().toString()).commit();
                                                edit.putString("LAB_REG_EMAIL_ID", emailET.getText().toString().trim()).commit();
                                                prefs.edit().putString("email", emailAddress).apply();
                                                prefs.edit().putString("login_email", phoneNum).apply();
                                                prefs.edit().putString("role", "Diagnosis_Labs").apply();
                                                prefs.edit().putString("password", passwordET.getText().toString()).apply();
                                                startActivity(nextpage_intent);
                                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                                dialog.dismiss();
                                                finish();
                                                return;
                                            } else {
                                                return;
                                            }
                                        }
                                        // Reached only when the typed number differs from the
                                        // expected code.
                                        addNewItemET.setError("Invalid OTP");
                                    } catch (Exception e) {
                                        Toast.makeText(OtpActivity.this, "Invalid OTP Please re-enter.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            Button cancelBT = (Button) dialog.findViewById(R.id.cancelBT);
                            cancelBT.setVisibility(View.VISIBLE);
                            // Cancel only closes the dialog. The continue button is already
                            // enabled again, so the user can request a new code.
                            cancelBT.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissKeyBoard();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else if (statusCode == 2000) {
                            alertMessage = data.getString("message");
                            SweetAlertDialog pDialog = new SweetAlertDialog(OtpActivity.this, SweetAlertDialog.WARNING_TYPE);
                            pDialog.setCustomImage(R.drawable.qural_preloader);

                            pDialog.setTitleText(alertMessage);
                            pDialog.setCancelable(true);
                            pDialog.setCancelText(getString(R.string.cancel));
                            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            });
                            pDialog.setConfirmText(getString(R.string.forgot_password));
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    startActivity(new Intent(getApplicationContext(), ForgotPassword_Activity.class));
                                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                }
                            });
                            pDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        initial_loader.setVisibility(View.GONE);
                    }
                }
            });
            // The number is built as "+", the picker's code and the digits from the field, e.g.
            // code 91 and "98765 43210" give "+919876543210".
            JSONObject params = new JSONObject();
            params.put("name", this.nameET.getText().toString());
            params.put("mobileNumber", "+" + this.ccp.getSelectedCountryCode() + this.phoneET.getText().toString().trim().replaceAll("[^0-9]", ""));
            params.put("emailAddress", this.emailET.getText().toString().trim());
            params.put("roleType", this.roleType);
            params.put("countryName", this.ccp.getSelectedCountryName());
            // The stored SMS hash key is sent, or an empty string if none is stored.
            params.put("androidOTPKey", prefs.getString(VO.OTP_KEY_HASH, ""));
            new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.GET_OTP, params, getResources().getString(R.string.userSignUp));
        } catch (Exception e) {
            // If building or sending the request throws, the button is enabled again so the user
            // can retry.
            e.printStackTrace();
            this.continueBT.setClickable(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = (getIntent() == null || !getIntent().getBooleanExtra("fromSocialScreen", false)) ? new Intent(this, QuralRolesActivity.class) : new Intent(this, PatientSignInActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
    }

    @Override
    public void getLatLangs(double vLat, double vLang) {
        Toast.makeText(this, String.valueOf(vLat), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onOtpReceived(@NotNull String otp) {
        try {
            addNewItemET.setText(String.valueOf(otp));
            add_btn.callOnClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOtpTimeout() {

    }


    @Override
    public void onPause() {
        super.onPause();
        Log.w("WelcomePage", "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

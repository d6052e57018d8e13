/*
 * Collects the user's address before the role-selection screen. The field can be typed into or
 * filled by reverse-geocoding the device's network location, and Next opens QuralRolesActivity
 * only when the field holds non-blank text. Every click passes through a one-second debounce in
 * onClick before pressedOnClick dispatches by view id. A location lookup reports back on
 * GeocoderHandler; when no location is available, a dialog offers the system location settings.
 * asyncResponse parses a geocoding JSON reply and saves country, city and state into
 * GlobalPreferences.
 */
package com.zalvovel.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Http.AsyncRequest;
import com.zalvovel.Model.AddressModel;
import com.zalvovel.Utils.GeneralUtil;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.AppLocationService;
import com.zalvovel.qural.LocationAddress;
import com.zalvovel.qural.QuralRolesActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPicLocationActivity extends BaseActivity implements View.OnClickListener, AsyncRequest.OnAsyncRequestComplete {

    private AppLocationService appLocationService;
    private EditText edtAddress;
    /**
     * Holds the address components parsed by asyncResponse. It is created in onCreate and only
     * appended to, so components from earlier replies stay in it and are walked again on later
     * replies.
     */
    private ArrayList<AddressModel> arrayListAddress;
    private long mLastClickTime = 0;

    private void pressedOnClick(View v) {
        switch (v.getId()) {

            case R.id.btnNext:
                // The text is trimmed first, so an address made only of spaces or newlines is
                // rejected like an empty one.
                if (edtAddress.getText().toString().trim().isEmpty() && edtAddress.getText().toString().trim().equalsIgnoreCase("")) {
                    ShowToastWithString("Address should not be empty!");
                } else {
                    // Calling finish() after startActivity removes this screen from the back
                    // stack, so Back from the roles screen does not return here.
                    Intent myIntent2 = new Intent(this, QuralRolesActivity.class);
                    startActivity(myIntent2);
                    finish();
                }
                break;
            // This id belongs to the LinearLayout that wraps the get-location label, not to the
            // label TextView, which has no listener.
            case R.id.tvgetLocation:
                getCurrentLocation();
                break;

            default:
                break;
        }
    }

    /**
     * requestTag names the request a response belongs to. Only "toGetAddress" is handled, and a
     * null or empty response just shows a toast.
     */
    @Override
    public void asyncResponse(String clientResponse, String requestTag) {

        JSONObject jsonObject;
        try {
            if (clientResponse != null && clientResponse.length() > 0) {
                switch (requestTag) {

                    case "toGetAddress":
                        jsonObject = new JSONObject(clientResponse);

                        // getString throws JSONException if status is missing. Any status other
                        // than OK, compared case-insensitively, leaves the list and preferences
                        // untouched.
                        if (jsonObject.getString("status").equalsIgnoreCase("OK")) {

                            JSONObject jObjectResult = jsonObject.getJSONObject("result");
                            JSONArray jsonarray = jObjectResult.getJSONArray("address_components");
                            // One AddressModel is built per component; long_name and short_name
                            // are copied only when present and not JSON null.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jobject = jsonarray.getJSONObject(i);

                                AddressModel addModelObj = new AddressModel();
                                if (!jobject.isNull("long_name")) {
                                    addModelObj.setLong_name(jobject.getString("long_name"));

                                }
                                if (!jobject.isNull("short_name")) {
                                    addModelObj.setShort_name(jobject.getString("short_name"));
                                }
                                if (!jobject.isNull("types")) {
                                    JSONArray typesArray = jobject.getJSONArray("types");
                                    String types = "";

                                    if (typesArray.length() > 0) {
                                        // Only the first type is kept: a component typed
                                        // ["locality", "political"] is stored with types
                                        // "locality".
                                        types = typesArray.get(0).toString();
                                        addModelObj.setTypes(types);

                                    }
                                }
                                arrayListAddress.add(addModelObj);

                            }


                            // Preferences are written only after the whole array has parsed. A
                            // JSONException partway through skips every write for this reply but
                            // keeps the models already appended.
                            if (arrayListAddress != null && arrayListAddress.size() > 0) {
                                for (AddressModel address : arrayListAddress
                                        ) {
                                    System.out.println("getLong_name = " + address.getLong_name());
                                    System.out.println("getTypes = " + address.getTypes());


                                    // Only country, locality and administrative_area_level_1 are
                                    // stored, as country, city and state; other types are skipped.
                                    // When the list holds several matches, the last one in list
                                    // order wins: a later locality of Pune overwrites an earlier
                                    // Mumbai.
                                    switch (address.getTypes()) {
                                        case "country":
                                            GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY, address.getLong_name(), getApplicationContext());
                                            break;
                                        case "locality":
                                            GlobalPreferences.setDefaults(VO.ADDRESS_CITY, address.getLong_name(), getApplicationContext());
                                            break;
                                        case "administrative_area_level_1":
                                            GlobalPreferences.setDefaults(VO.ADDRESS_STATE, address.getLong_name(), getApplicationContext());
                                            break;

                                    }


                                }
                            }

                        }

                        break;

                    default:
                        break;
                }


            } else {
                GeneralUtil.showToast(getApplicationContext(), "Something is not quite right!");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void getCurrentLocation() {
        // Asks only the network provider. A null result, for example with network location turned
        // off, opens the settings dialog instead of geocoding.
        Location location = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {

            double lat = location.getLatitude();
            double longi = location.getLongitude();

            LocationAddress locationAddress = new LocationAddress();
            // The result arrives later through a new GeocoderHandler. Its no-argument constructor
            // binds it to the calling thread's Looper, which is the UI thread here, since the
            // callers are onCreate and a click.
            locationAddress.getAddressFromLocation(lat, longi,
                    this, new GeocoderHandler());

        } else {
            // Ask user to enable GPS/network in settings
            showSettingsAlert();
        }
    }

    public class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            // A message with what == 1 carries the address string under "address". Any other code
            // counts as failure and leaves the field unchanged.
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }

            if (locationAddress != null) {

                // The bundle string only decides whether to update the field; the text shown is
                // read from VO.currentAddressString.
                edtAddress.setText(VO.currentAddressString);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are measured against the last accepted tap, because an ignored tap returns before
        // mLastClickTime is updated. Taps at 5000, 5600 and 6100 ms therefore run, skip, run; the
        // initial 0 lets the first tap through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_pic_location);
        appLocationService = new AppLocationService(
                NewPicLocationActivity.this);
        Button nextBTN = (Button) findViewById(R.id.btnNext);
        TextView getLocationTV = (TextView) findViewById(R.id.get_location_TV);
        edtAddress = (EditText) findViewById(R.id.address_ET);
        TextView addressHintTV = (TextView) findViewById(R.id.address_hint_TV);

        LinearLayout linearGetLocation = (LinearLayout) findViewById(R.id.tvgetLocation);
        Appsee.start(VO.APSEE_KEY);

        edtAddress.setVerticalScrollBarEnabled(true);

        // The scrolling movement method and the vertical scrollbar let a long geocoded address
        // scroll inside the field.
        edtAddress.setMovementMethod(
                new
                        ScrollingMovementMethod());

        nextBTN.setAllCaps(true);
        getLocationTV.setTypeface(Util.setPTSansBoldFont(this));
        nextBTN.setTypeface(Util.setPTSansBoldFont(this));
        addressHintTV.setTypeface(Util.setPTSansRegularFont(NewPicLocationActivity.this));
        edtAddress.setTypeface(Util.setPTSansRegularFont(NewPicLocationActivity.this));
        arrayListAddress = new ArrayList<>();
        // A location lookup starts automatically only when the launching intent carries extras;
        // otherwise the user has to tap the get-location row.
        if (getIntent().getExtras() != null) {
            String countryCodeWithPlus = getIntent().getExtras().getString("countryNumberCode");
            getCurrentLocation();

            // A missing or empty code leaves any value already stored, and the log below prints
            // the stored value either way.
            if ((countryCodeWithPlus != null) && !countryCodeWithPlus.isEmpty()) {

                GlobalPreferences.setDefaults(VO.countryCode_withplus, countryCodeWithPlus, getApplicationContext());
            }

        }
        Log.v("withplus", "NewPicLOcation" + GlobalPreferences.getDefaults(VO.countryCode_withplus, getApplicationContext()));

        linearGetLocation.setOnClickListener(this);
        nextBTN.setOnClickListener(this);
    }

    @Override
    public void showSettingsAlert() {
        // The positive button opens the system location-source settings and Cancel just closes the
        // dialog; neither button retries the lookup here.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewPicLocationActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Setting Dialog Title
        alertDialog.setTitle("SETTINGS");
        // Setting Dialog Message
        alertDialog
                .setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");

        // On pressing the Settings button
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Massage
        alertDialog.show();

    }
}

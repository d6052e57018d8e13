/*
 * Collects a pharmacy's name, landline, mobile number, email and address, lets the user pick its
 * location on a map, and posts it from the Done menu item. The map pick comes back through
 * onActivityResult, which reverse-geocodes the point into geoAddress and fills the address field.
 * Submit later reads city, state, country and coordinates from that same geoAddress. The mobile
 * field is bound to a country-code picker whose default comes from the stored "countrycode"
 * preference, and onResume also calls selectStoredCountry on it. Validation stops at the first
 * failing field, and the request is sent only when the launching intent has a "from" extra other
 * than "add_lab".
 */
package com.zalvovel.qural;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.hbb20.CountryCodePicker;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewPharmacies extends BaseActivity {
    private EditText pharmacynameET, pharmaLandlineET, pharmaEmailET, pharmaAddrET;
    private Button getLocationBT;
    Address geoAddress;
    /**
     * Made visible just before the request is sent. It is hidden again in the reply handler or
     * when building or sending the request throws.
     */
    RelativeLayout loadingLayout;
    private SharedPreferences preferences;

    /**
     * onActivityResult matches on this code, and results with any other code or status go to the
     * superclass.
     */
    private static final int PLACE_PICKER_REQUEST = 1;
    private EditText editMobile;
    private CountryCodePicker phoneInputView;

    /**
     * registerCarrierNumberEditText ties editMobile to the picker, so isValidFullNumber and
     * getSelectedCountryCodeWithPlus work against that field's text. It must run after
     * setContentView, because onResume and the submit path use phoneInputView.
     */
    private void initializeCcp() {
        phoneInputView = (CountryCodePicker) findViewById(R.id.ccp);
        editMobile = (EditText) findViewById(R.id.editMobile);
        phoneInputView.registerCarrierNumberEditText(editMobile);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getString("countrycode", null) != null) {
            // Setting a default alone does not change the current selection, so
            // resetToDefaultCountry is needed to apply the stored code right away.
            phoneInputView.setDefaultCountryUsingNameCode(preferences.getString("countrycode", null));
            phoneInputView.resetToDefaultCountry();
        }
    }

    /**
     * The whole string must match and end in a dot plus two or more letters. For example,
     * "x+tag@shop-1.com" passes and "name@site" fails.
     */
    private boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Matcher matcher = Pattern.compile(emailPattern).matcher(email);
        return matcher.matches();
    }

    /**
     * geoAddress is set only here. Submit reads city, country, state and coordinates from it, so a
     * form sent before any place is picked is stopped with an alert. An empty geocoder list throws
     * at get(0), is caught, and leaves geoAddress cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker takes the else branch, so geoAddress and the address field stay as
        // they were.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            final Place place = PlacePicker.getPlace(this, data);
            final CharSequence name = place.getName();
            CharSequence attributions = place.getAttributions();

            try {
                LatLng latlang = place.getLatLng();

                final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = null;
                geoAddress = null;

                // At most one result is requested. An exception here, for example an I/O error, is
                // caught below and leaves geoAddress null.
                addresses = geocoder.getFromLocation(latlang.latitude, latlang.longitude, 1);

                geoAddress = addresses.get(0);
                String Address = "";
                // Exactly three lines are joined with no separator. getAddressLine returns null
                // for a missing index, so an address with one line "12 Main St" builds "12 Main
                // Stnullnull".
                for (int i = 0; i < 3; i++) {
                    Address = Address + geoAddress.getAddressLine(i);

                    Log.v("TAG::", Address);

                }
                // This removes those "null" pieces, giving "12 Main St" in the example. It also
                // removes the letters "null" anywhere in real address text.
                Address = Address.replaceAll("null", "");
                pharmaAddrET.setText(Address);

                String countryCode = geoAddress.getCountryCode();
                String countryName = geoAddress.getCountryName();


                Log.v("COUNTRY::::", " " + geoAddress.getCountryName());
                Log.v("STATE::::", " " + geoAddress.getAdminArea());
                Log.v("CITY:::", " " + geoAddress.getLocality());
                Log.v("Lat::::", " " + geoAddress.getLatitude());
                Log.v("Long::::", " " + geoAddress.getLongitude());
                Log.v("AREA::::", " " + geoAddress.getSubLocality());



            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_pharmacy);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.doctor_login_toolbar);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_icon_layout);
        mToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);

        TextView customTitle = (TextView) mToolbar.findViewById(R.id.doctor_title_tv);
        customTitle.setText("Add new pharmacy");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Appsee.start(VO.APSEE_KEY);

        pharmacynameET = (EditText) findViewById(R.id.pharmacynameET);
        pharmaLandlineET = (EditText) findViewById(R.id.pharmaLandlineET);
        pharmaEmailET = (EditText) findViewById(R.id.pharmaEmailET);
        pharmaAddrET = (EditText) findViewById(R.id.pharmaAddrET);
        getLocationBT = (Button) findViewById(R.id.getmylocationBT);

        // The name field shows the search string as its hint.
        pharmacynameET.setHint(getResources().getString(R.string.search));

        // The picker result returns through onActivityResult with PLACE_PICKER_REQUEST. If
        // building the intent fails, the error is logged and nothing opens.
        getLocationBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    Intent intent = builder.build(AddNewPharmacies.this);
                    startActivityForResult(intent, PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Runs last so that every view is inflated before onResume and the submit path use the
        // picker.
        initializeCcp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Every path returns true. A failed check returns early without sending anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This is set again on each submit, so the keyboard stays hidden when the alerts appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // getCurrentFocus can be null, and the resulting exception is caught so validation
            // still runs.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The raw text may not start with a space, even when the trimmed name is long enough. For
        // example, " Main Pharmacy" is rejected here.
        if (pharmacynameET.getText().toString().trim().length() <= 0 || pharmacynameET.getText().toString().startsWith(" ")) {
            pharmacynameET.setError("Please enter pharmacy name.");
            pharmacynameET.requestFocus();
            return true;
        } else if (pharmacynameET.getText().toString().trim().length() < 3) {
            pharmacynameET.setError("Please enter pharmacy name with minimum 3 characters.");
            pharmacynameET.requestFocus();
            return true;
        } else if(!phoneInputView.isValidFullNumber()){
            showAlert(true, "", "" + getString(R.string.enter_valid_mobile_no));
            return true;
            }
        else if (pharmaEmailET.getText().toString().trim().length() <= 0 ||
                !isValidEmail(pharmaEmailET.getText().toString())) {
            if (pharmaEmailET.getText().toString().trim().length() > 0)
                showAlert(true, "", "" + getString(R.string.invalid_email_address));
            else
                showAlert(true, "", "" + getString(R.string.enter_email_address_hint));
            return true;
        } else if (pharmaAddrET.getText().toString().trim().length() <= 0) {
            showAlert(true, "", "" + getString(R.string.please_enter_address));
            return true;
        } else if (geoAddress == null) {
            showAlert(true, "", "Please select the location using the location button.");
            return true;
        }


        // A missing "from" extra, or one equal to "add_lab" in any case, passes validation but
        // sends nothing and leaves the screen open.
        if (getIntent().getStringExtra("from") != null && !getIntent().getStringExtra("from").equalsIgnoreCase("add_lab")) {

            JSONObject jsonObject = null;

            try {
                Appsee.addEvent("Pharmacy added");

                loadingLayout.setVisibility(View.VISIBLE);
                // The handler is stored under the same key passed as the last argument to
                // getPostResponse_WithAsyn below, and it is registered before the request is sent.
                VO.getPostJsonmap.put(getString(R.string.addclinics), new VO.getPostResponse() {
                    @Override
                    public void getPostJsonObject(JSONObject jsonObject) {


                        try {
                            loadingLayout.setVisibility(View.GONE);
                            SweetAlertDialog saj = new SweetAlertDialog(AddNewPharmacies.this, SweetAlertDialog.SUCCESS_TYPE);
                            saj.setTitle(jsonObject.getString("message"));
                            saj.setCancelable(false);
                            saj.setConfirmText(getString(R.string.ok));
                            saj.setCancelable(false);
                            // The dialog is not cancelable, so OK is the way out, and OK finishes
                            // this activity.
                            saj.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    finish();
                                    overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                                }
                            });
                            saj.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingLayout.setVisibility(View.GONE);
                        }

                    }
                });

                jsonObject = new JSONObject();
                // The current app user's id is sent as patientUserId.
                jsonObject.put("patientUserId", Util._db.getAppUser().QuralUserID);
                jsonObject.put("pharmacyName", pharmacynameET.getText().toString());
                jsonObject.put("landLine", pharmaLandlineET.getText().toString());
                jsonObject.put("locality", "");
                // Address getters return null for unknown parts, and org.json drops a key put with
                // null. A place with no locality therefore sends no city field.
                jsonObject.put("city", geoAddress.getLocality());
                jsonObject.put("email", pharmaEmailET.getText().toString());
                // This sends the field's current text, which may have been edited after the pick.
                jsonObject.put("address", pharmaAddrET.getText().toString());
                jsonObject.put("country", geoAddress.getCountryName());
                jsonObject.put("state", geoAddress.getAdminArea());
                jsonObject.put("zip", "");
                jsonObject.put("latitude", geoAddress.getLatitude());
                jsonObject.put("langitude", geoAddress.getLongitude());

                try {
                    // The picker's code with a plus is followed by only the digits of the typed
                    // number. For example, "+44" with "7700 900123" gives "+447700900123".
                    jsonObject.put("mobile", phoneInputView.getSelectedCountryCodeWithPlus()
                            + editMobile.getText().toString().trim().replaceAll("[^0-9]", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new HttpPostConnection().getPostResponse_WithAsyn(AddNewPharmacies.this, URLS.ADD_NEW_PHARMABYUSER, jsonObject, getString(R.string.addclinics));

            } catch (Exception e) {
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
            }

        }

        return true;
    }

    /**
     * Any exception from selectStoredCountry is logged, so resuming the screen continues.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            selectStoredCountry(phoneInputView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Collects a new clinic's details and posts them to the server. onCreate wires the fields and
 * buttons, then getDropDowns chains two GET requests: states are requested only once the country
 * response arrives. Each response handler is registered by key in the shared VO maps and builds
 * the adapter that showdialog_forspinner displays. The location button opens a place picker, and
 * onActivityResult reverse-geocodes the picked point into selectedAddress and the address field.
 * Saving validates the name and address fields, requires selectedAddress, registers a success
 * handler and posts the payload; pressing OK on the success dialog closes the screen.
 */
package com.zalvovel.qural;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddClinicActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to tell place-picker results apart from any other
     * result.
     */
    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Slots fixed in onCreate: 0 name, 1 city, 2 location, 3 address, 4 zip. The save paths read
     * slots 0, 2 and 3, and the picker writes slot 3.
     */
    EditText[] clinicFields;
    /**
     * Slot 0 is the country button and slot 1 the state button. showdialog_forspinner receives the
     * slot and writes the picked text into that button.
     */
    Button[] spinnerButtons;

    /**
     * These stay null until their GET responses are parsed. showdialog_forspinner returns at once
     * on a null adapter, so tapping a picker before loading finishes does nothing.
     */
    ArrayAdapter<String> countryAdapter, stateAdapter;
    /**
     * Name-to-id maps are rebuilt on every response. If a name appears twice, the id from its last
     * occurrence wins.
     */
    HashMap<String, Integer> stateIds;
    HashMap<String, Integer> countryIds;

    Dialog spinnerDialog;
    private Button saveBT;
    private TextView getmylocationBT;

    /**
     * Only onActivityResult sets this, after a successful reverse geocode. It stays null until
     * then, and the save button checks for that.
     */
    Address selectedAddress;


    private void getDropDowns() {
        // The handler is registered under the request key before the request is sent, so the
        // response can be routed to it. Putting a handler under the same key again replaces the
        // earlier one.
        VO.getTypeJsonmap.put(getString(R.string.getall_country),
                new VO.getTypeResponse() {
                    @Override
                    public void getTypeJsonObject(JSONArray getTyperesponse) {


                        updateUI_countries(getTyperesponse);
                        // The state handler and request live inside the country handler. States
                        // are therefore fetched only after the country response arrives, and never
                        // if that request produces no response.
                        VO.getTypeJsonmap.put(getString(R.string.getall_state), new VO.getTypeResponse() {
                            @Override
                            public void getTypeJsonObject(JSONArray getTyperesponse) {
                                updateUI_state(getTyperesponse);
                            }
                        });
                        new HttpGetConnection().getData(AddClinicActivity.this, URLS.GETALL_STATE, getString(R.string.getall_state));


                    }
                });
        new HttpGetConnection().getData(this, URLS.GETALL_COUNTRIES, getString(R.string.getall_country));

    }


    /**
     * position picks which button receives the choice. The same adapter instance is reused each
     * time the dialog opens, so a filter typed last time still applies to its list until the text
     * changes again.
     */
    private void showdialog_forspinner(final int position, final ArrayAdapter<String> adapter) {
        if (adapter == null) {
            return;
        }
        spinnerDialog = new Dialog(this);
        spinnerDialog.setContentView(R.layout.dialog_layout);

        // The dialog title comes from the button's hint, so each spinner button needs a hint in
        // the layout for getHint().toString() to work.
        spinnerDialog.setTitle(spinnerButtons[position].getHint().toString());
        ListView searchList = ((ListView) spinnerDialog.findViewById(R.id.dialog_listId));
        searchList.setAdapter(adapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {


                // position2 indexes the adapter's current list, which may be filtered. getItem
                // therefore returns the text of the row actually tapped, not the row at that index
                // in the full list.
                spinnerButtons[position].setText(adapter.getItem(position2));
                spinnerDialog.cancel();

            }
        });

        EditText searchEdt = ((EditText) spinnerDialog.findViewById(R.id.dialog_edittext));
        // Lists shorter than seven entries hide the search box. For example, 6 states means no box
        // and 7 means the box is shown. The watcher is attached either way.
        if (adapter.getCount() < 7) {
            searchEdt.setVisibility(View.GONE);
        }
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The filter runs asynchronously and narrows the adapter's list to entries that
                // match the typed text.
                adapter.getFilter().filter(s);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        spinnerDialog.show();

    }

    /**
     * Each element must have "name" and a string "id" that parses as an int. The names fill the
     * adapter and the id map.
     */
    private void updateUI_countries(JSONArray getTyperesponse) {
        int len = getTyperesponse.length();
        String countries[] = new String[len];
        countryIds = new HashMap<>();
        try {
            for (int i = 0; i < getTyperesponse.length(); i++) {

                countryIds.put(getTyperesponse.getJSONObject(i).getString("name"),
                        Integer.parseInt(getTyperesponse.getJSONObject(i).getString("id")));
                countries[i] = getTyperesponse.getJSONObject(i).getString("name");
            }
            // Arrays.asList is backed by the countries array, so this sort reorders the array
            // itself. The adapter built next therefore lists names alphabetically; for example,
            // ["Peru","Chile"] becomes ["Chile","Peru"].
            List<String> _countryList = Arrays.asList(countries);
            Collections.sort(_countryList);
            countryAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.spinner_customlayout, countries);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same parsing as for countries, but each state's name is read from "stateName" instead of
     * "name".
     */
    private void updateUI_state(JSONArray getTyperesponse) {
        int len = getTyperesponse.length();
        String states[] = new String[len];
        stateIds = new HashMap<>();
        try {
            for (int i = 0; i < getTyperesponse.length(); i++) {
                stateIds.put(getTyperesponse.getJSONObject(i).getString("stateName"), Integer.parseInt(getTyperesponse.getJSONObject(i).getString("id")));
                states[i] = getTyperesponse.getJSONObject(i).getString("stateName");
            }
            // Sorting the backed list sorts the states array in place, so the state adapter also
            // shows its names alphabetically.
            List<String> _stateList = Arrays.asList(states);
            Collections.sort(_stateList);
            stateAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.spinner_customlayout, states);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only an OK result from the place picker is handled here. A cancelled picker and any
        // other request go to the superclass.
        if (requestCode == PLACE_PICKER_REQUEST
                && resultCode == Activity.RESULT_OK) {

            final Place place = PlacePicker.getPlace(this, data);
            final CharSequence name = place.getName();
            final CharSequence attributions = place.getAttributions();


            try {


                LatLng latlong = place.getLatLng();


                Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = null;
                // Asks for at most one address. If the list comes back empty, get(0) throws; the
                // catch below logs it, and selectedAddress keeps its earlier value.
                addresses = geoCoder.getFromLocation(latlong.latitude, latlong.longitude, 1);

                selectedAddress = addresses.get(0);
                String strAddress = "";
                // Joins the first three address lines with no separator. getAddressLine returns
                // null for a missing line, and string concatenation writes that as "null", which
                // the replaceAll below strips out. For example, lines "12 Main St" and
                // "Springfield" plus no third line give "12 Main StSpringfieldnull", which becomes
                // "12 Main StSpringfield".
                for (int i = 0; i < 3; i++) {
                    strAddress += selectedAddress.getAddressLine(i);
                    Log.v("TAG::", strAddress);

                }
                strAddress = strAddress.replaceAll("null", "");

                // Fills the address field so the save check on slot 3 passes. The user can still
                // edit the text before saving.
                clinicFields[3].setText(strAddress);
                selectedAddress.getCountryCode();
                selectedAddress.getCountryName();
                Log.v("COUNTRY::::", " " + selectedAddress.getCountryName());
                Log.v("STATE::::", " " + selectedAddress.getAdminArea());
                Log.v("CITY:::", " " + selectedAddress.getLocality());
                Log.v("Lat::::", " " + selectedAddress.getLatitude());
                Log.v("Long::::", " " + selectedAddress.getLongitude());
                Log.v("AREA::::", " " + selectedAddress.getSubLocality());
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.clinic_spinner_country:

                showdialog_forspinner(0, countryAdapter);
                break;

            case R.id.clinic_spinner_state:

                showdialog_forspinner(1, stateAdapter);
                break;

            case R.id.saveBT:


                // The name is checked first. On failure, any error on the address field is cleared
                // when it has text, so only the failing field shows an error.
                if (clinicFields[0].getText().toString().trim().length() <= 0) {
                    clinicFields[0].setError("This field is required");


                    if (clinicFields[3].getText().toString().length() > 0) {
                        clinicFields[3].setError(null);
                    }
                    return;
                }
                // Reached only with a non-blank name. The address error message is built from the
                // field's hint.
                if (clinicFields[3].getText().toString().trim().length() <= 0) {
                    clinicFields[3].setError(clinicFields[3].getHint() + " cannot be empty");

                    if (clinicFields[0].getText().toString().length() > 0) {
                        clinicFields[0].setError(null);
                    }
                    return;
                }
                clinicFields[0].setError(null);
                clinicFields[3].setError(null);
                // The text fields can be typed by hand, but the payload needs the geocoded
                // country, state and coordinates. Saving is therefore blocked until a place has
                // been picked.
                if (selectedAddress == null) {
                    Util.displayDialog(this, "Please select the location using the location button.", SweetAlertDialog.WARNING_TYPE);
                    return;
                }

                try {

                    Appsee.addEvent("New clinic added");
                    VO.getPostJsonmap.put(getString(R.string.addclinics), new VO.getPostResponse() {
                        @Override
                        public void getPostJsonObject(JSONObject postresponse) {
                            try {
                                // The dialog cannot be cancelled, so OK is the only way out of it,
                                // and OK also closes this screen with the reverse slide animation.
                                SweetAlertDialog pDialog = new SweetAlertDialog(AddClinicActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText(postresponse.getString("message"));
                                pDialog.setConfirmText("OK");
                                pDialog.setCancelable(false);
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        sDialog.cancel();
                                        finish();
                                        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);


                                    }
                                });
                                pDialog.show();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // Reads selectedAddress, which the check above requires a picked place for.
                    JSONObject postdata = new JSONObject();

                    JSONObject addressid = new JSONObject();
                    addressid.put("address", clinicFields[3].getText().toString());
                    addressid.put("country", selectedAddress.getCountryName());
                    addressid.put("state", selectedAddress.getAdminArea());
                    addressid.put("zip", "");
                    addressid.put("latitude", selectedAddress.getLatitude());
                    addressid.put("longitude", selectedAddress.getLongitude());


                    postdata.put("addressId", addressid);
                    postdata.put("locationName", clinicFields[2].getText().toString());
                    postdata.put("clinicName", clinicFields[0].getText().toString());
                    // userId is nested as {"id": n}. parseInt throws if the stored user id is not
                    // numeric; the catch below logs that and nothing is posted.
                    postdata.put("userId", new JSONObject().put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID)));

                    // The post runs asynchronously. Its response reaches the handler registered
                    // above through the shared addclinics key.
                    new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.ADD_CLINICS, postdata, getString(R.string.addclinics));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


            case R.id.getmylocationBT:

                try {

                    // If Play services is missing or needs repair, the exception is only logged
                    // and the button does nothing visible.
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    Intent intent = builder.build(AddClinicActivity.this);
                    startActivityForResult(intent, PLACE_PICKER_REQUEST);

                } catch (GooglePlayServicesRepairableException
                        | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }

                break;

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addclinic_layout);
        saveBT = (Button) findViewById(R.id.saveBT);
        saveBT.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        toolbar.setNavigationIcon(R.drawable.icn_left);
        ((TextView) toolbar.findViewById(R.id.toolTitleTV)).setText("Add Clinic");
        Appsee.start(VO.APSEE_KEY);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);


            }
        });


        // The array slots must match the indexes the validation and payload code use.
        clinicFields = new EditText[5];
        clinicFields[0] = (EditText) findViewById(R.id.add_clinic_name);
        clinicFields[1] = (EditText) findViewById(R.id.clinic_city);
        clinicFields[2] = (EditText) findViewById(R.id.clinic_location);
        clinicFields[3] = (EditText) findViewById(R.id.clinic_address);
        clinicFields[4] = (EditText) findViewById(R.id.clinic_zipcode);


        getmylocationBT = (TextView) findViewById(R.id.getmylocationBT);
        getmylocationBT.setOnClickListener(this);
        getmylocationBT.setPaintFlags(getmylocationBT.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        spinnerButtons = new Button[2];
        spinnerButtons[0] = (Button) findViewById(R.id.clinic_spinner_country);
        spinnerButtons[1] = (Button) findViewById(R.id.clinic_spinner_state);
        spinnerButtons[0].setOnClickListener(this);
        spinnerButtons[1].setOnClickListener(this);
        // Dropdown loading starts only after the spinner buttons exist, since the later dialogs
        // write into them.
        getDropDowns();

    }

    /**
     * Reports the menu as shown without adding any items to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Repeats the save button's field validation and post, building userId before the address
     * fields. Unlike the button path, its success dialog can be cancelled. It returns true on
     * every path, so the selection is always consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (clinicFields[0].getText().toString().trim().length() <= 0) {
            clinicFields[0].setError("This field is required");
            if (clinicFields[3].getText().toString().length() > 0) {
                clinicFields[3].setError(null);
            }
            return true;
        }
        if (clinicFields[3].getText().toString().trim().length() <= 0) {
            clinicFields[3].setError(clinicFields[3].getHint() + " cannot be empty");
            if (clinicFields[0].getText().toString().length() > 0) {
                clinicFields[0].setError(null);
            }
            return true;
        }
        clinicFields[0].setError(null);
        clinicFields[3].setError(null);

        try {

            Appsee.addEvent("New clinic added");
            VO.getPostJsonmap.put(getString(R.string.addclinics), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject postresponse) {
                    try {
                        SweetAlertDialog pDialog = new SweetAlertDialog(AddClinicActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText(postresponse.getString("message"));
                        pDialog.setConfirmText("OK");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.cancel();
                                finish();
                                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);


                            }
                        });
                        pDialog.show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            JSONObject postdata = new JSONObject();

            JSONObject addressid = new JSONObject();

            postdata.put("userId", new JSONObject().put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID)));

            addressid.put("address", clinicFields[3].getText().toString());
            addressid.put("country", selectedAddress.getCountryName());
            addressid.put("state", selectedAddress.getAdminArea());
            addressid.put("zip", "");
            addressid.put("latitude", selectedAddress.getLatitude());
            addressid.put("longitude", selectedAddress.getLongitude());


            postdata.put("addressId", addressid);
            postdata.put("locationName", clinicFields[2].getText().toString());
            postdata.put("clinicName", clinicFields[0].getText().toString());


            new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.ADD_CLINICS, postdata, getString(R.string.addclinics));

        } catch (Exception e) {
            e.printStackTrace();
        }


        return true;
    }
}

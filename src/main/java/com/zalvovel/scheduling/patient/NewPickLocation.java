/*
 * Lets the user set their location either by searching a place or by taking a fix from a location
 * service, then saves it to preferences and finishes with RESULT_OK. In the search path, the
 * PlaceAutocompleteFragment listener geocodes the chosen place's coordinates and stores the
 * coordinates and address parts through GlobalPreferences. In the current-location path,
 * locationRequested or an OK result for request code 2 shows a progress dialog and starts the
 * GetUserCurrentLocation service. MyBroadcastReceiver, registered in onStart, then receives the
 * Location, stores it, stops the service and finishes. onStop unregisters the receiver and stops
 * the service, so a fix that arrives after the activity stops is not received.
 */
package com.zalvovel.scheduling.patient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.model.LatLng;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GetCurrentLocation;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.interfaces.LocationInterface;
import com.zalvovel.qural.GetUserCurrentLocation;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

import java.util.List;
import java.util.Locale;

    public class NewPickLocation extends BaseActivity implements LocationInterface {
        /**
         * Holds the intent that started the tracking service, so both stopTrackingService methods
         * stop that same service. It is null until startTrackingService runs and is replaced on
         * every start.
         */
        private Intent gps;
        /**
         * Non-null only while the receiver is registered, from onStart until onStop. The null
         * checks in both methods keep it from being registered or unregistered twice.
         */
        private MyBroadcastReceiver latLangReceiver;
        /**
         * showProgress creates a new dialog on each call. If a broadcast arrives before any call,
         * this field is still null, and the catch in dismissProgress absorbs the resulting
         * exception.
         */
        SweetAlertDialog progressDialog;
        /**
         * Set once the request-code-2 path has scheduled the service start, so a later
         * locationRequested call does not start a second one. Nothing resets it.
         */
        private boolean fromLocationPopup;
        private String TAG = NewPickLocation.class.getSimpleName();

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only request code 2 is handled; results for any other code are ignored.
            switch (requestCode) {

                case 2:
                    if (resultCode == RESULT_OK) {
                        showProgress();
                        fromLocationPopup = true;
                        // The progress dialog stays up for the 3000 ms before the service starts.
                        // The Handler is created on the calling thread, so the start runs on that
                        // thread's looper.
                        new Handler().postDelayed(this::startTrackingService, 3000);
                    } else {
                        // No result is set here, so the caller receives the default
                        // RESULT_CANCELED.
                        finish();
                    }
            }

        }


        @Override
        public void locationRequested(boolean state) {
            if (!fromLocationPopup) {
                showProgress();
                startTrackingService();
            }

        }

        /**
         * Left empty; coordinates reach this activity only through MyBroadcastReceiver.
         */
        @Override
        public void getLatLangs(double lat, double lang) {

        }

        @Override
        public void onGeoLocationSelect(Place place, String lat, String lang, String zipcode, String geofeancename) {

        }

        /**
         * Reads a Location parcelable stored under "yhb_user_location_point". Broadcasts without
         * that extra, with no extras, or with a zero coordinate are ignored, and the service keeps
         * running.
         */
        public class MyBroadcastReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context arg0, Intent intent) {
                Bundle extras = intent.getExtras();
                Location location = null;
                if (extras != null) {
                    if (extras.containsKey("yhb_user_location_point")) {
                        System.out.println("Value is:" + extras.get("yhb_user_location_point"));
                        location = extras.getParcelable("yhb_user_location_point");
                    }
                }
                // A zero latitude or a zero longitude counts as no fix. For example, latitude 0.0
                // with longitude 12.5 is dropped.
                if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                    stopTrackingService();
                    String lat = String.valueOf(location.getLatitude());
                    String lang = String.valueOf(location.getLongitude());

                    // Coordinates are saved as decimal strings; for example, a latitude of 12.9716
                    // is stored as "12.9716".
                    GlobalPreferences.setDefaults(VO.Latitude + "", lat, NewPickLocation.this);
                    GlobalPreferences.setDefaults(VO.Longitude + "", lang, NewPickLocation.this);

                    // The reverse-geocoded address is only logged here and is not stored.
                    String locAdress = Util.getCompleteAddressString(NewPickLocation.this, Double.parseDouble(lat), Double.parseDouble(lang));
                    if (locAdress != null) {
                        Log.e(TAG, "address = " + locAdress);
                    }
                    dismissProgress();
                    // Returns an empty result intent, so callers must read the coordinates from
                    // preferences.
                    finishWithResult();

                }
            }

            /**
             * This inner copy shadows the activity's own progress handling and reads the outer
             * progressDialog field.
             */
            private void dismissProgress() {
                try {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    Log.i("Exception", "dismissProgress");
                }
            }

            /**
             * Same logic as the outer stopTrackingService; it stops the service recorded in the
             * outer gps field.
             */
            private void stopTrackingService() {
                if (gps != null)
                    stopService(gps);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.search_locations);
            final TextView placeName = (TextView) findViewById(R.id.placeName);
            TextView getCurrentLocationTv = (TextView) findViewById(R.id.getCurrentLocationTv);

            // The activity itself is passed to GetCurrentLocation when the current-location text
            // is clicked.
            final NewPickLocation v = this;
            PlaceAutocompleteFragment autocompleteFragment = (PlaceAutocompleteFragment) getFragmentManager()
                    .findFragmentById(R.id.place_autocomplete_fragment);
            autocompleteFragment.setHint("Search for your location...");
            // The created object is not kept; if its constructor throws, the trace is printed and
            // the click does nothing more.
            getCurrentLocationTv.setOnClickListener(v1 -> {
                try {
                    GetCurrentLocation getCurrentLocation = new GetCurrentLocation(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

            autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(Place place) {

                    placeName.setText(place.getName());
                    try {

                        LatLng latLng = place.getLatLng();
                        double latitude = latLng.latitude;
                        double longitude = latLng.longitude;
                        Geocoder geocoder = new Geocoder(NewPickLocation.this, Locale.getDefault());
                        // Asks for at most one address. An empty list makes get(0) throw, and a
                        // geocoder I/O failure also throws; both are caught below, leaving the
                        // activity open with only the place name shown.
                        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        NewPickLocation.this.address = addresses.get(0);
                        String addrees = "";
                        // Joins the first three address lines with no separator. getAddressLine
                        // returns null past the last line, and null is appended as "null"; for
                        // example, lines "12 Main St" and "Springfield" give "12 Main
                        // StSpringfieldnull" before the replacement below.
                        for (int i = 0; i < 3; i++) {
                            addrees += NewPickLocation.this.address.getAddressLine(i);
                            Log.v("TAG::", addrees);
                        }
                        addrees = addrees.replaceAll("null", "");
                        String country_code = NewPickLocation.this.address.getCountryCode();
                        String country = NewPickLocation.this.address.getCountryName();
                        Log.v(TAG, "ADDRESS:::: " + addrees);
                        Log.v(TAG, "COUNTRY:::: " + NewPickLocation.this.address.getCountryName());
                        Log.v(TAG, "STATE:::: " + NewPickLocation.this.address.getAdminArea());
                        Log.v(TAG, "CITY::: " + NewPickLocation.this.address.getLocality());
                        Log.v(TAG, "Lat:::: " + NewPickLocation.this.address.getLatitude());
                        Log.v(TAG, "Long:::: " + NewPickLocation.this.address.getLongitude());
                        Log.v(TAG, "AREA:::: " + NewPickLocation.this.address.getSubLocality());

                        // The result intent carries no data; the selection is passed back only
                        // through preferences.
                        Intent intent = new Intent();
                        GlobalPreferences.setDefaults(VO.Latitude, "" + NewPickLocation.this.address.getLatitude(), NewPickLocation.this);
                        GlobalPreferences.setDefaults(VO.Longitude, "" + NewPickLocation.this.address.getLongitude(), NewPickLocation.this);
                        GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY_CODE, addresses.get(0).getCountryCode(), NewPickLocation.this);
                        GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY, NewPickLocation.this.address.getCountryName(), NewPickLocation.this);
                        GlobalPreferences.setDefaults(VO.ADDRESS_STATE, NewPickLocation.this.address.getAdminArea(), NewPickLocation.this);
                        GlobalPreferences.setDefaults(VO.ADDRESS_CITY, NewPickLocation.this.address.getLocality(), NewPickLocation.this);
                        GlobalPreferences.setDefaults(VO.ADDRESS_ADDR, addrees, NewPickLocation.this);
                        // The postal code is stored under the literal key "Zip_Code", not a VO
                        // constant.
                        GlobalPreferences.setDefaults("Zip_Code", addresses.get(0).getPostalCode(), NewPickLocation.this);
                        GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY_CODE, addresses.get(0).getCountryCode(), NewPickLocation.this);

                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Status status) {
                    // A place-search error is shown in the place-name text view instead of closing
                    // the activity.
                    placeName.setText(status.toString());
                }
            });


        }

        /**
         * Holds the last geocoded address from a place selection; it is written before the
         * preferences are filled from it.
         */
        Address address;

        @Override
        public void onStart() {
            super.onStart();

            if (latLangReceiver == null) {
                latLangReceiver = new MyBroadcastReceiver();
                // Listens only for broadcasts whose action is "yhb_user_point"; the location
                // itself travels in the extra read by the receiver.
                IntentFilter intentFilter = new IntentFilter("yhb_user_point");
                registerReceiver(latLangReceiver, intentFilter);
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            try {
                if (latLangReceiver != null) {
                    // Nulling the field after unregistering lets the next onStart register a fresh
                    // receiver.
                    unregisterReceiver(latLangReceiver);
                    latLangReceiver = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Stopping the service here means the location service does not keep running after
                // the activity leaves the foreground.
                stopTrackingService();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Used only by the broadcast path; it sets RESULT_OK with an empty intent and closes the
         * activity.
         */
        private void finishWithResult() {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }

        private void showProgress() {
            progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitle(getString(R.string.hold_on_getting_best_results));
            // Not cancelable, so the dialog stays up until the receiver dismisses it or the
            // activity goes away.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        private void startTrackingService() {
            // Overwrites any earlier intent, so only the most recent start is tracked for
            // stopping.
            gps = new Intent(this, GetUserCurrentLocation.class);
            startService(gps);
        }

        private void stopTrackingService() {
            if (gps != null)
                stopService(gps);
        }
    }

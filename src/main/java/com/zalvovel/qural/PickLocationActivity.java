/*
 * Lets the user pick an address by typing into a field that drives Google Places autocomplete,
 * then hands the chosen place to QuralRolesActivity. Typing more than three characters schedules a
 * query one second later, and Gson turns the Volley response into predictions that fill the list.
 * Once location permission is granted, a Google API client's last known position sets the latitude
 * and longitude sent with each query. Tapping a prediction saves its description, starts the next
 * screen and asks Places details for the place's address components. asyncResponse then stores the
 * country, state and city from those components in preferences.
 */
package com.zalvovel.qural;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.zalvovel.Http.AsyncRequest;
import com.zalvovel.Model.AddressModel;
import com.zalvovel.Utils.GeneralUtil;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.PlacePredictions;
import com.zalvovel.Utils.VolleyJSONRequest;
import com.zalvovel.adapters.AutoCompleteAdapter;
import com.zalvovel.vo.VO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickLocationActivity extends AppCompatActivity implements Response.ErrorListener,
        Response.Listener<String>,GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener,AsyncRequest.OnAsyncRequestComplete {

    private AutoCompleteAdapter mAutoCompleteAdapter;
    private ListView mAutoCompleteList;
    private EditText Address;
    /**
     * Volley tag shared by every autocomplete request, so a new query can cancel any request still
     * queued under it.
     */
    private String GETPLACESHIT = "places_hit";
    private VolleyJSONRequest request;
    /**
     * Latest parsed autocomplete result. The list click handler indexes into it, so it has to
     * match what the adapter is showing.
     */
    private PlacePredictions predictions;
    private ImageView searchBtn;
    /**
     * Created on the first qualifying keystroke and reused afterwards to drop pending queries
     * before posting a new one.
     */
    private Handler handler;
    private FragmentManager fragmentManager;
    /**
     * Text from the Search Text extra, placed in the address field once the watcher is attached.
     */
    private String preFilledText;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final static int MY_PERMISSIONS_REQUEST_LOC = 30;
    private int CUSTOM_AUTOCOMPLETE_REQUEST_CODE = 20;
    Button nextButton;
    ArrayList<AddressModel> addressComponents;
    String countryCode;
    /**
     * Country restriction for autocomplete; the components parameter is added only when this is
     * non-null.
     */
    String countryFilter;
    /**
     * Bias point for autocomplete. Both coordinates stay 0.0 until onConnected reads a last known
     * location.
     */
    double latitude;
    double longitude;
    private AppLocationService appLocationService;
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;



    /**
     * Builds a client for the location services API, with this activity receiving connection and
     * failure callbacks. The client is connected separately in fetchLocation.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView, because
        // features cannot be requested once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        appLocationService = new AppLocationService(this);
        addressComponents = new ArrayList<>();
        // Reverse-geocodes the network provider's position, or warns the user when none is
        // available.
        getCurrentLocation();

        if (countryCode != null)
            GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY_CODE, countryCode, getApplicationContext());


        if (getIntent().hasExtra("Search Text")) {
            preFilledText = getIntent().getStringExtra("Search Text");
        }
        fragmentManager = getSupportFragmentManager();
        nextButton = (Button)findViewById(R.id.buttonNext);
        this.Address=(EditText)findViewById(R.id.adressText);
        this.mAutoCompleteList = (ListView)findViewById(R.id.searchResultLV);
        this.searchBtn = (ImageView)findViewById(R.id.search);


        // On API 23 and later without fine location, the permission is requested and fetchLocation
        // waits for the result. On earlier versions, or when the permission is already granted,
        // the client connects at once.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOC);
        } else
            fetchLocation();

        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text longer than three characters triggers a query, and the search icon is
                // hidden while it is pending. onResponse or onErrorResponse shows the icon again.
                if (Address.getText().length()>3) {
                    searchBtn.setVisibility(View.GONE);
                    // Wait for the user to stop typing before querying
                    Runnable run = new Runnable() {

                        @Override
                        public void run() {
                            // The field is read when the delay ends, so the latest text is used.
                            // Requests queued under the shared tag are cancelled first, so an
                            // older query's answer is not delivered.
                            MyApp.volleyQueueInstance.cancelRequestInQueue(GETPLACESHIT);
                            request = new VolleyJSONRequest(Request.Method.GET, getPlaceAutoCompleteUrl(Address.getText().toString()), null, null, PickLocationActivity.this, PickLocationActivity.this);
                            request.setTag(GETPLACESHIT);
                            MyApp.volleyQueueInstance.addToRequestQueue(request);
                        }
                    };

                    // Clearing pending callbacks turns this into a debounce. For example, typing
                    // "Main" and then "Main S" within a second leaves one run, for "Main S", about
                    // a second after the last key.
                    if (handler != null) {
                        //Remove all previous callbacks.
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        //Initialise Handler
                        handler = new Handler();
                    }
                    //Only call the API after 1 second.
                    handler.postDelayed(run, 1000);
                }


            }
            @Override
            public void afterTextChanged(Editable s) {}
        });



        // Set after the watcher is attached, so a prefilled text longer than three characters
        // starts a search straight away. The cursor then moves to the end.
        Address.setText(preFilledText);
        Address.setSelection(Address.getText().length());


        mAutoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Log.v("ADDRESS",""+ predictions.getPlaces().get(position).getPlaceDesc());
                Log.v("ADDRESS  2",""+ predictions.getPlaces().get(position).getPlaceID());


                // The position indexes predictions, the same list that onResponse passed to the
                // adapter.
                GlobalPreferences.setDefaults(VO.ADDRESS_ADDR,predictions.getPlaces().get(position).getPlaceDesc(),getApplicationContext());

                Intent rolesIntent=new Intent(PickLocationActivity.this,QuralRolesActivity.class);
                rolesIntent.putExtra("Location Address" , predictions.getPlaces().get(position).getPlaceDesc());
                rolesIntent.putExtra("Location ID",predictions.getPlaces().get(position).getPlaceID());
                startActivity(rolesIntent);
                finish();


                // The details lookup is issued after the next screen starts, and its response is
                // handled by asyncResponse under the toGetAddress tag.
                getCountryCodeUsingPlaceID(predictions.getPlaces().get(position).getPlaceID());


            }
        });

    }

    /**
     * Requests Place details for the given ID; the response comes back to asyncResponse tagged
     * toGetAddress.
     */
    private void getCountryCodeUsingPlaceID(String placeID) {
        String getAddessFromPlaceID = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + placeID + "&key=YOUR_API_KEY";
        System.out.println("getCountryCodeUsingPlaceID = "+getAddessFromPlaceID);
        AsyncRequest asyncRequest = new AsyncRequest(this,this,"GET",getAddessFromPlaceID,"toGetAddress");
        asyncRequest.execute();



    }
    /**
     * Takes the network provider's location from AppLocationService and passes it to
     * LocationAddress with AddPatient's GeocoderHandler. With no location, only a toast is shown.
     */
    private void getCurrentLocation() {
        Location networkLocation= appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
        if (networkLocation != null) {
            double currentLatitude = networkLocation.getLatitude();
            double currentLongitude = networkLocation.getLongitude();
            LocationAddress locationAddress = new LocationAddress();
            locationAddress.getAddressFromLocation(currentLatitude,
                    currentLongitude, this, new AddPatient.GeocoderHandler());
        } else {
           Toast.makeText(this, "Please Check Your Location Settings", Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Maps a country name, in the default locale's display form, to its ISO code by building a
     * name-to-code table from every ISO country. For example, a name equal to new Locale("",
     * "IN").getDisplayCountry() returns IN, and an unmatched name returns null.
     */
    public String getCountryCode(String Country){
        String k=Country;
        String[] locales = Locale.getISOCountries();
        Map<String, String> countries = new HashMap<String, String>();

        for (String countryCode1 : locales) {
            Locale obj = new Locale("", countryCode1);

            countries.put(obj.getDisplayCountry(), countryCode1);
        }
        return countries.get(k);
        }
    @Override
    public void asyncResponse(String resultResponse, String requestTag) {
        try {
            if (resultResponse != null && resultResponse.length() > 0) {
                    // Only the toGetAddress tag is handled; any other tag does nothing.
                    switch (requestTag) {
                        case "toGetAddress":
                            JSONObject mainJSONObject = new JSONObject(resultResponse);
                            // Components are read only when status is OK, compared
                            // case-insensitively; any other status leaves preferences unchanged.
                            if (mainJSONObject.getString("status").equalsIgnoreCase("OK")) {

                                JSONArray jsonAddrArr = mainJSONObject.getJSONObject("result").getJSONArray("address_components");
                                for (int i = 0; i < jsonAddrArr.length(); i++) {
                                    AddressModel locality;
                                    JSONObject cirObjItem = jsonAddrArr.getJSONObject(i);
                                   // Each component keeps its long and short names when present,
                                   // plus only the first entry of its types array, which the
                                   // switch below matches on.
                                   locality = new AddressModel();
                                    if (!cirObjItem.isNull("long_name")) locality.setLong_name(cirObjItem.getString("long_name"));
                                    if (!cirObjItem.isNull("short_name")) locality.setShort_name(cirObjItem.getString("short_name"));

                                    if (!cirObjItem.isNull("types")) {
                                        JSONArray typesArray;
                                        typesArray = cirObjItem.getJSONArray("types");
                                        if(typesArray.length()>0) locality.setTypes(String.valueOf(typesArray.get(0)));
                                    }
                                    // Components are appended to the list created in onCreate, so
                                    // the loop below walks every component added so far.
                                    addressComponents.add(locality);

                                }

                                if (addressComponents != null && addressComponents.size()>0) {

                                    for (AddressModel addr : addressComponents) {
                                        System.out.println("getLong_name = "+addr.getLong_name());
                                        System.out.println("getTypes = "+addr.getTypes());

                                        // The long names of country, first-level administrative
                                        // area and locality components go to their own preference
                                        // keys, and other types are ignored. When several
                                        // components share a type, the last one wins.
                                        switch (addr.getTypes()) {
                                            case "country":
                                                GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY, addr.getLong_name(), getApplicationContext());
                                                break;
                                            case "administrative_area_level_1":
                                                GlobalPreferences.setDefaults(VO.ADDRESS_STATE, addr.getLong_name(), getApplicationContext());
                                                break;
                                            case "locality":
                                                GlobalPreferences.setDefaults(VO.ADDRESS_CITY, addr.getLong_name(), getApplicationContext());
                                                break;
                                                default:
                                                    break;
                                        }

                                    }

                                }

                            }
                            break;

                    }
                }
                else GeneralUtil.showToast(getApplicationContext(),"Something is not quite right!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed autocomplete request just restores the search icon, and the list keeps its
        // previous predictions.
        searchBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only a granted first result connects the location client. A denial leaves latitude
            // and longitude at their current values.
            case MY_PERMISSIONS_REQUEST_LOC: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    fetchLocation();

                } else {
                    // permission denied,
                    Toast.makeText(this, "Please grant permission for using this app!", Toast.LENGTH_LONG).show();
                }

            }
        }
    }


    /**
     * Disconnects any existing client before building and connecting a new one, so repeated calls
     * leave a single client. onConnected runs when the connection completes.
     */
    public void fetchLocation(){
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        buildGoogleApiClient();
        if(mGoogleApiClient!=null)
            mGoogleApiClient.connect();

    }

    @Override
    protected void onDestroy() {
        // Disconnecting here stops location callbacks from arriving after the activity is
        // destroyed.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onResponse(String response) {
        searchBtn.setVisibility(View.VISIBLE);
        Log.d("PLACES RESULT:::",response);
        // Gson maps the JSON into PlacePredictions. The first response creates the adapter, and
        // later ones swap its contents in place so the list view keeps the same adapter.
        predictions = new Gson().fromJson(response,PlacePredictions.class);
        if (mAutoCompleteAdapter == null) {

            mAutoCompleteAdapter = new AutoCompleteAdapter(this, predictions.getPlaces(), this);
            mAutoCompleteList.setAdapter(mAutoCompleteAdapter);
        } else {
            mAutoCompleteAdapter.clear();
            mAutoCompleteAdapter.addAll(predictions.getPlaces());
            mAutoCompleteAdapter.notifyDataSetChanged();
            mAutoCompleteList.invalidate();
        }
    }

    /**
     * Builds the autocomplete URL, starting with the input URL-encoded as UTF-8, so "12 Main St"
     * becomes 12+Main+St. It then appends the optional country filter, the current
     * latitude,longitude bias, a 500 metre radius, English results and the key.
     */
    public String getPlaceAutoCompleteUrl(String input) {
        StringBuilder urlString = new StringBuilder();
        urlString.append("https://maps.googleapis.com/maps/api/place/autocomplete/json");
        urlString.append("?input=");
        try {
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (countryFilter != null)
            urlString.append("&components=country:" + countryFilter);
        urlString.append("&location=");
        urlString.append(latitude+ "," + longitude);
        urlString.append("&radius=500&language=en");
        urlString.append("&key=YOUR_API_KEY");
        Log.d("FINAL URL:::   ", urlString.toString());
        return urlString.toString();


    }




    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            // Reading the last location needs the location permission, and without it the
            // SecurityException is caught and the coordinates stay as they were. A null location,
            // such as when none is cached, also leaves them unchanged.
            mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);

            if (mLastLocation != null) {
                    latitude = mLastLocation
                            .getLatitude();
                     longitude = mLastLocation
                            .getLongitude();
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

}

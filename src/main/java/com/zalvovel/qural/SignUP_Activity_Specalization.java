/*
 * Second of three sign-up screens (the toolbar counter reads 2/3). It collects specializations,
 * country, state, address, city and zip, and either forwards them to the account-info screen or
 * builds the full sign-up request in sendToServer. onCreate loads three lookup lists one after
 * another: specializations, then countries, then states. Each response fills a spinner and a
 * name-to-id map, and those maps later turn the names the user picked back into server ids. The
 * current-location link reverse-geocodes the device position, and GeocoderHandler copies the state
 * and address fields from the shared VO address array.
 */
package com.zalvovel.qural;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.BaseActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUP_Activity_Specalization extends BaseActivity implements View.OnClickListener{
    Spinner countrySpinner,countryStateSpinner;
    /**
     * Multi-select spinner whose selected names are turned into ids through specializationIds when
     * the request is built.
     */
    MultiSelectionSpinner specializationSpinner;
    ArrayAdapter<String> stateAdapter,countryAdapter;
    HttpGetConnection httpGetConnection=new HttpGetConnection();
    Button[] buttons;
    EditText[] editTexts;
    /**
     * Name-to-id maps built from the lookup responses. Each stays null until its response has been
     * parsed, and a name missing from a map looks up as null.
     */
    HashMap<String,Integer> specializationIds;
    HashMap<String, Integer> stateIds,countryIds;
   private AppLocationService appLocationService;
    /**
     * State names in the same sorted order as the state spinner, so an index found here is also a
     * spinner position.
     */
    String[] stateNames;
    /**
     * Read from the intent in onCreate and copied into both outgoing payloads.
     */
    String firstName,lastName;
    /**
     * Kept as a field so the list's item listener can cancel the dialog that is currently shown.
     */
    Dialog dialog;
    private TextView mUseCurrentLocationTextView;
    private String[] statesArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_specalization);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_personalinfo);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        appLocationService = new AppLocationService( SignUP_Activity_Specalization.this);
        ((TextView)findViewById(R.id.toolbar_createaccount_offno)).setText("2/3");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
        // init must run first so the text fields and the specialization spinner exist before any
        // lookup response tries to fill them.
        init();
    getdropdowns();
        countrySpinner=((Spinner)findViewById(R.id.myprofile_spinner_countrydoc));
        countryStateSpinner=((Spinner)findViewById(R.id.myprofile_spinner_statedoc));
        mUseCurrentLocationTextView = (TextView) findViewById(R.id.usecurrent_location_tv);
        mUseCurrentLocationTextView.setText(Html.fromHtml("<u> Use Current Location </u>"));
        mUseCurrentLocationTextView.setVisibility(View.GONE);
        mUseCurrentLocationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyLocation();
            }
        });
        Intent intent=getIntent();
        // Top-level extras from the previous screen. Only firstName and lastName are kept as
        // fields, and both signup_validation and sendToServer use them.
        firstName = intent.getStringExtra("firstname");
        lastName = intent.getStringExtra("lastname");
        String middleName = intent.getStringExtra("middlename");
        String phoneNum = intent.getStringExtra("mobileno");
        // Bundle.getInt returns 0 when MY_KEY is absent.
        int sexId = getIntent().getExtras().getInt("MY_KEY");
    }


    /**
     * Without location permission, this only requests it. With permission, it asks
     * AppLocationService for a network-provider location. A null result opens the settings alert
     * instead. A location is passed to LocationAddress together with a GeocoderHandler, which
     * receives the result.
     */
    private void getMyLocation() {

        if (hasLocationPermission()) {

            Location loc = appLocationService
                    .getLocation(LocationManager.NETWORK_PROVIDER);
            if (loc != null) {
                double latitude = loc.getLatitude();
                double longitude = loc.getLongitude();
                LocationAddress locationAddress = new LocationAddress();
                locationAddress.getAddressFromLocation(latitude, longitude,
                        SignUP_Activity_Specalization.this, new SignUP_Activity_Specalization.GeocoderHandler());
            } else {
                showSettingsAlert();
            }

        } else {
            requestLocationPermission();
        }

    }
    /**
     * Receives the reverse-geocoding result. Message code 1 carries an address string in its
     * bundle, and any other code means no address. On success it does not parse that string: it
     * reads the shared VO.currentAddressArray, using entry 1 for the state, 4 for the address
     * field, 2 for the city and 5 for the zip.
     */
    public class GeocoderHandler extends Handler {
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
            if(locationAddress!=null){
               // The index found here is a spinner position only because stateNames was sorted in
               // place along with the adapter. This also needs updateUI_state to have run first.
               countryStateSpinner.setSelection(Arrays.asList(stateNames).indexOf(VO.currentAddressArray[1]));
                editTexts[0].setText(VO.currentAddressArray[4]);
                editTexts[1].setText(VO.currentAddressArray[2]);
                editTexts[2].setText(VO.currentAddressArray[5]);
            }
        }
    }
    /**
     * Chains three GET requests so that each starts only after the previous response arrives:
     * specializations, then countries, then states. Each callback goes into VO.getTypeJsonmap
     * under the same string key that is passed as the tag to getData, and it is registered before
     * its request starts. If one request never answers, the later lists are never requested.
     */
    private void getdropdowns() {
        VO.getTypeJsonmap.put(getString(R.string.getall_specialization), new VO.getTypeResponse() {
            @Override
            public void getTypeJsonObject(JSONArray jsonArray) {
                updateUI_specalization(jsonArray);

                VO.getTypeJsonmap.put(getString(R.string.getall_country), new VO.getTypeResponse() {
                    @Override
                    public void getTypeJsonObject(JSONArray jsonArray) {
                        updateUI_countries(jsonArray);
                        VO.getTypeJsonmap.put(getString(R.string.getall_state), new VO.getTypeResponse() {
                            @Override
                            public void getTypeJsonObject(JSONArray jsonArray) {
                                updateUI_state(jsonArray);
                            }
                        });
                        httpGetConnection.getData(SignUP_Activity_Specalization.this, URLS.GETALL_STATE, getString(R.string.getall_state));
                    }
                });
                httpGetConnection.getData(SignUP_Activity_Specalization.this, URLS.GETALL_COUNTRIES, getString(R.string.getall_country));

            }
        });
        httpGetConnection.getData(SignUP_Activity_Specalization.this, URLS.GETALL_SPECIALIZATION, getString(R.string.getall_specialization));
    }


    /**
     * The other methods index the fields by position: 0 is the address (view id email), 1 the
     * city, 2 the zip and 3 the referral code. signup_validation checks only positions 0 to 2.
     */
    private void init(){
        buttons=new Button[2];
        editTexts=new EditText[4];
        editTexts[0]=(EditText)findViewById(R.id.email);
        editTexts[1]=(EditText)findViewById(R.id.city);
        editTexts[2]=(EditText)findViewById(R.id.zipcode);
        editTexts[3]=(EditText)findViewById(R.id.referalcode);
        specializationSpinner=(MultiSelectionSpinner)findViewById(R.id.spinner_specalization);
    }

    /**
     * Always toasts the server's message. A response counts as success, and moves to
     * LoginActivity, only when emailId is present and is not the text null. A missing message
     * throws; the exception is caught and printed, so neither the toast nor the navigation
     * happens.
     */
    private void response_userSingup(JSONObject jsonObject){
        try {
            String message = jsonObject.getString("message");
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            if(jsonObject.has("emailId") && !jsonObject.getString("emailId").equalsIgnoreCase("null")){
                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task,
                // and finish removes this screen, so back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                //finishing the current screen
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the sign-up JSON from three sources: account fields from the nested acc_bundle extra,
     * personal fields from personal_bundle, and this screen's inputs. Selected specialization
     * names become ids through specializationIds. The response handler is registered under the
     * userSignUp key before the POST starts. Any exception, such as a missing bundle, is printed,
     * and no request is sent.
     */
    private void sendToServer(){
        try{
            JSONArray jsonArray=new JSONArray();
            List<String> selectedStrings=specializationSpinner.getSelectedStrings();
            for (int i=0;i<selectedStrings.size();i++){
                jsonArray.put(specializationIds.get(selectedStrings.get(i)));
            }
            JSONObject jsonObject=new JSONObject();
            JSONObject jsonObject1=new JSONObject();
            jsonObject.put("email", getIntent().getExtras().getBundle("acc_bundle").getString("email"));
            jsonObject.put("firstName",firstName);
            jsonObject.put("lastName",lastName);
            jsonObject.put("middleName", getIntent().getExtras().getBundle("personal_bundle").getString("middlename"));
            jsonObject.put("password", getIntent().getExtras().getBundle("acc_bundle").getString("password"));
            jsonObject.put("phoneNum", getIntent().getExtras().getBundle("personal_bundle").getString("mobileno"));
            jsonObject.put("securityAnswer", getIntent().getExtras().getBundle("acc_bundle").getString("securityanswer"));
            jsonObject.put("securityQuestionId", getIntent().getExtras().getBundle("acc_bundle").getInt("securityquestionId"));
            jsonObject.put("userName", getIntent().getExtras().getBundle("acc_bundle").getString("username"));
            jsonObject.put("specializationIds",jsonArray);
            jsonObject.put("sexId",getIntent().getExtras().getBundle("personal_bundle").getInt("gender"));

            jsonObject1.put("address",editTexts[0].getText().toString());
            jsonObject1.put("city",editTexts[1].getText().toString());
            // The country is sent as the fixed name India rather than as an id from countryIds,
            // while the state is sent as the id of the selected name.
            jsonObject1.put("country","India");
            jsonObject1.put("state",stateIds.get(countryStateSpinner.getSelectedItem().toString()));
            jsonObject1.put("zip",editTexts[2].getText().toString());

            // The address fields travel as a nested object under the key userAddressId.
            jsonObject.put("userAddressId",jsonObject1);
            jsonObject.put("regiStrationNumber", getIntent().getExtras().getBundle("acc_bundle").getString("registrationno"));
            VO.getPostJsonmap.put(getResources().getString(R.string.userSignUp), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    response_userSingup(jsonObject);
                }
            });
            HttpPostConnection httpPostConnection=new HttpPostConnection();
            httpPostConnection.getPostResponse_WithAsyn(SignUP_Activity_Specalization.this, URLS.USER_SIGNUP,jsonObject,getResources().getString(R.string.userSignUp));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Public with a single View parameter, the shape used for a layout onClick handler. At least
     * one specialization must be selected before the field checks run; with none selected, only a
     * toast is shown.
     */
    public void signup_onclick(View view){
        if(specializationSpinner.getSelectedStrings().size()>0){
            signup_validation();
        }else Toast.makeText(getApplicationContext(),"Choose Specalization",Toast.LENGTH_SHORT).show();

    }
    /**
     * Opens a searchable picker for one of the two list buttons: position 0 is the country and 1
     * the state, matching onClick. The adapter passed in is the same one the spinners use, so
     * filtering here narrows that adapter.
     */
    private void showdialog_forspinner(final int position, final ArrayAdapter<String> adapter){
       dialog = new Dialog(SignUP_Activity_Specalization.this);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.setTitle(buttons[position].getHint().toString());
        ListView lv=(ListView)(dialog).findViewById(R.id.dialog_listId);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItem reads the filtered list, so i is a position among the items currently
                // shown.
                buttons[position].setText(adapter.getItem(i));
                dialog.cancel();
            }
        });
        EditText et=(EditText)(dialog).findViewById(R.id.dialog_edittext);
        // The search box appears only for longer lists. With 6 or fewer items, say 5 states, it is
        // hidden; with 7 or more, it stays.
        if(adapter.getCount()<7)et.setVisibility(View.GONE);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        (dialog).show();
    }
    /**
     * Checks address, city and zip for text after trimming, so spaces alone count as empty, and
     * marks each empty field with an error built from its hint. The referral code is not checked.
     * When the checks pass, it opens SignUP_Activity_AccInfo and sends the country and state as
     * ids looked up by their displayed names.
     */
    private void signup_validation(){
        int filledCount=0;
        for (int i=0;i<3;i++){
            if(editTexts[i].getText().toString().trim().length()<=0){
                editTexts[i].setError(editTexts[i].getHint().toString()+" Should not be empty");
            }else filledCount+=1;
        }
        // All three checks must pass. For example, two filled fields give filledCount == 2 and nothing
        // happens.
        if(filledCount==3 && countrySpinner.getSelectedItem()!=null && countryStateSpinner.getSelectedItem()!=null){
            Intent i=new Intent(SignUP_Activity_Specalization.this,SignUP_Activity_AccInfo.class);
            i.putExtra("zip",editTexts[2].getText().toString());

            i.putExtra("fname",firstName);
            i.putExtra("firstName",firstName);
            i.putExtra("lastName",lastName);
            // These values come from the top-level extras, whereas sendToServer reads the nested
            // bundles. Bundle.getInt gives 0 for a missing gender.
            i.putExtra("middleName",getIntent().getExtras().getString("middlename"));
            i.putExtra("zip",editTexts[2].getText().toString());
            i.putExtra("phoneNum",getIntent().getExtras().getString("mobileno"));
            i.putExtra("userName",editTexts[1].getText().toString());
            i.putExtra("sexId",getIntent().getExtras().getInt("gender"));

            i.putExtra("address",editTexts[0].getText().toString());
            i.putExtra("country",countryIds.get(countrySpinner.getSelectedItem().toString()));
            i.putExtra("state",stateIds.get(countryStateSpinner.getSelectedItem().toString()));
            i.putExtra("city",editTexts[1].getText().toString());

            startActivity(i);
        }
    }
    /**
     * Fills countryIds with name to id, parsing each id from its text form; a later duplicate name
     * overwrites the earlier id. Arrays.asList is a view over countries_array, so sorting the list
     * sorts the array itself: for example, Nepal, India becomes India, Nepal before the adapter
     * sees it. A bad id throws NumberFormatException, which leaves a partial map and no adapter
     * set.
     */
    private void updateUI_countries(JSONArray countries){
        String[] countries_array= new String[countries.length()];
        countryIds =new HashMap<>();
        try {
            for (int i=0;i<countries.length();i++){
                countryIds.put(countries.getJSONObject(i).getString("name"),Integer.parseInt(countries.getJSONObject(i).getString("id")));
                countries_array[i]=countries.getJSONObject(i).getString("name");
            }
            List<String> countryList = Arrays.asList(countries_array);
            Collections.sort(countryList);
            countryAdapter=new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_customlayout,countries_array);
            countrySpinner.setAdapter(countryAdapter);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Follows the same pattern as the country list, but the map keys are trimmed and the sorted
     * names are copied into a fresh array for MultiSelectionSpinner.setItems.
     */
    private void updateUI_specalization(JSONArray specalization){
        String[] specalization_array= new String[specalization.length()];

            specializationIds =new HashMap<>();
        try {
            for (int i=0;i<specalization.length();i++){
                specializationIds.put(specalization.getJSONObject(i).getString("specializationName").trim(),Integer.parseInt(specalization.getJSONObject(i).getString("id")));
                specalization_array[i]=specalization.getJSONObject(i).getString("specializationName");
            }
            List<String> specializationList = Arrays.asList(specalization_array);
            Collections.sort(specializationList);
            String[] itemsArray = new String[specalization_array.length];
            for(int i=0;i<specalization_array.length;i++) {
                itemsArray[i] = specalization_array[i];
            }
            specializationSpinner.setItems(itemsArray,0);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Follows the same pattern again. stateNames is a field because GeocoderHandler later looks up
     * positions in it, and the in-place sort keeps it in the adapter's order.
     */
    private void updateUI_state(JSONArray states){
        stateNames = new String[states.length()];
      stateIds =new HashMap<>();
        try {
            for (int i=0;i<states.length();i++){
                stateIds.put(states.getJSONObject(i).getString("stateName"),Integer.parseInt(states.getJSONObject(i).getString("id")));
                stateNames[i]=states.getJSONObject(i).getString("stateName");
            }
            List<String> stateList = Arrays.asList(stateNames);
            Collections.sort(stateList);
            stateAdapter=new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_customlayout,stateNames);
            countryStateSpinner.setAdapter(stateAdapter);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Routes the two list buttons to the picker dialog; any other view id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.spinner_country: showdialog_forspinner(0,countryAdapter); break;
            case R.id.spinner_state: showdialog_forspinner(1,stateAdapter); break;
            }
        }
    /**
     * Overrides the BaseActivity method. Both buttons dismiss the dialog, and Settings also opens
     * the system location settings screen.
     */
    @Override
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUP_Activity_Specalization.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setTitle("SETTINGS");
        alertDialog.setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                SignUP_Activity_Specalization.this.startActivity(intent);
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
}

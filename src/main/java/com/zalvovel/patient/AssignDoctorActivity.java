/*
 * Shows a paged list of doctors near the patient's location, with a search box that suggests
 * specialization names and a link that opens a location picker. Startup reads the location from
 * the stored app user and fetches specializations over Retrofit to fill the suggestions. The
 * success, null-body, failure and catch paths of that fetch each then request the first page of
 * doctors. First-page replies go through updateDoctorsList, which rebuilds four parallel lists and
 * an id-to-Doctor map and creates a new adapter; onBottomReached calls getMoreData, which appends
 * to those same collections. The paging values pageNumber, approvedPageStatus and totalCount are
 * copied from each reply and sent back with the next page request.
 */
package com.zalvovel.patient;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.DoctorsListAdapter;
import com.zalvovel.listners.AppListeners;
import com.zalvovel.patient.models.SpecializationModel;
import com.zalvovel.qural.CustomAlerts;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.retrofit.ApiInterface;
import com.zalvovel.scheduling.patient.NewPickLocation;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AssignDoctorActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener, AppListeners.OnBottomReachedListener {

    /**
     * Hidden when a reply carries "fail" or yields no usable doctors, and shown again by the next
     * successful first page.
     */
    private ListView doctorsList;
    private DoctorsListAdapter doctorsListAdapter;
    /**
     * namesArr, idsArray, distanceArray and offersCountArray are parallel lists: each parsed
     * doctor adds one entry to all four, in server order, so index k in each describes the same
     * row. updateDoctorsList replaces them on a first page and getMoreData appends to them.
     */
    private ArrayList<String> namesArr;
    private ArrayList<String> idsArray;
    private ArrayList<String> distanceArray;
    private ArrayList<String> offersCountArray;
    /**
     * Keyed by the doctor id as a string. A repeated id replaces the earlier Doctor here while
     * idsArray keeps both entries, so two rows would share one Doctor.
     */
    private HashMap<String, Doctor> doctorHashMap;
    private AutoCompleteTextView autocomplete;
    /**
     * patient_id and from stay null when the activity starts without extras and are "" when extras
     * exist but lack the key; both go straight to the adapter.
     */
    private String patient_id;
    private String from;
    private String idBundle;
    private ImageView submitBtn, closeBtn;
    private RelativeLayout noData, initial_loader, searchLy;
    private TextView currentLocationTv;
    /**
     * Location sent with first-page requests; seeded from the app user in onCreate and reloaded
     * from GlobalPreferences after the location picker returns.
     */
    private String mAddress, mLattitude, mLongitude, mCityName, mStateName, mCountryName;
    /**
     * Set to 0 in onCreate and sent as specializationId with every request; onQueryTextSubmit
     * validates the query text only when it is not 0.
     */
    private int selectedSpecializationId;
    private android.support.v7.widget.SearchView searchView;
    /**
     * totCount is the int total from a first-page reply and gates onBottomReached; totalCount is
     * the same value kept as a string, refreshed by both parsers and echoed back by getMoreData.
     */
    private int totCount;
    private String totalCount;
    /**
     * Saved by onQueryTextSubmit when no specialization is chosen, and sent as cityName by
     * getMoreData only when isDefault is false.
     */
    private String queryString;
    private TextView countTV;
    /**
     * approvedPageStatus and pageNumber form the paging cursor: each reply overwrites them and
     * getMoreData sends them back unchanged.
     */
    private String approvedPageStatus;
    private String profPic;
    private int pageNumber;
    /**
     * Set to true by every first-page reply handler; getMoreData then takes cityName from the
     * ADDRESS_CITY preference and recomputes searchParameterStatus.
     */
    private boolean isDefault = false;
    /**
     * True after a query is submitted with no specialization chosen, false after the close button
     * is pressed; getMoreData sends the box text as searchValue only when this is true and the
     * close button is visible.
     */
    private boolean isSearched = false;
    private List<SpecializationModel> specializations;
    private String[] specializationNames;
    private SharedPreferences prefs;
    /**
     * Scratch values for the doctor being parsed. Both parse loops reset them at the start of each
     * entry, so a key missing from one doctor does not carry over the previous doctor's text.
     */
    private String eduInfo = "", serviceInfo = "", awards = "", expInfo = "", membershipInfo = "", regInfo = "", feedbackInfo = "";
    private String TAG = AssignDoctorActivity.class.getSimpleName();
    private String offerscount = "";

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assigndoctor);
        // Holds the USER_SUGGEST_DOCTOR_DETAILS flag that limits the suggest-doctor popup on an
        // empty result.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
// add for appsee
        Appsee.start(VO.APSEE_KEY);
        // These six values are read from the app user record; onActivityResult later replaces them
        // with saved address preferences.
        mLattitude = Util._db.getAppUser().Latitude;
        mLongitude = Util._db.getAppUser().Longitude;
        mCityName = Util._db.getAppUser().City;
        mStateName = Util._db.getAppUser().State;
        mCountryName = Util._db.getAppUser().CountryName;
        mAddress = Util._db.getAppUser().Address;
        countTV = (TextView) findViewById(R.id.newCountTV);

        TextView titleTv = (TextView) findViewById(R.id.main_screen_title);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.close_layout);
        ImageView closeIcon = (ImageView) findViewById(R.id.logout);
        closeIcon.setVisibility(View.GONE);
        titleTv.setText(R.string.doctors);

        searchLy = (RelativeLayout) findViewById(R.id.searchLy);
        noData = (RelativeLayout) findViewById(R.id.noData);

        namesArr = new ArrayList<>();
        idsArray = new ArrayList<>();

        // "id" falls back to the current user's QuralUserID, so idBundle is set whether or not
        // extras exist.
        if (getIntent().getExtras() != null) {

            idBundle = getIntent().getExtras().getString("id") != null ? getIntent().getExtras().getString("id") : Util._db.getAppUser().QuralUserID;
            patient_id = getIntent().getExtras().getString("patientID") != null ? getIntent().getExtras().getString("patientID") : "";
            from = getIntent().getExtras().getString("from") != null ? getIntent().getExtras().getString("from") : "";

        } else {
            idBundle = Util._db.getAppUser().QuralUserID;
        }

        initial_loader = (RelativeLayout) findViewById(R.id.initial_loader);
        initial_loader.setBackground(null);
        // If the screen was opened with a "from" extra, the header first asks
        // MainActivity.instance to select the Dashboard item, then finishes with the reverse slide
        // animation.
        findViewById(R.id.ll_doctors).setOnClickListener(v -> {

            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getString("from") != null)
                    MainActivity.instance.selectItem("Dashboard", false, 1, "");
            }
            finish();
            overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);


        });

        currentLocationTv = (TextView) this.findViewById(R.id.currentLocationTv);
        currentLocationTv.setText(mAddress);
        currentLocationTv.setPaintFlags(currentLocationTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Request code 537 is the one onActivityResult checks to reload the list for the picked
        // location.
        currentLocationTv.setOnClickListener(view -> startActivityForResult(new Intent(AssignDoctorActivity.this, NewPickLocation.class), 537));

        submitBtn = (ImageView) findViewById(R.id.submitBtn);
        closeBtn = (ImageView) findViewById(R.id.closeBtn);
        searchView = (android.support.v7.widget.SearchView) findViewById(R.id.searchdoctors);

        // Keeps the search view expanded while leaving it unfocused, so the keyboard does not open
        // as the screen appears.
        searchView.setIconified(false);
        searchView.setFocusable(false);
        android.support.v7.widget.SearchView.SearchAutoComplete searchEditText = (android.support.v7.widget.SearchView.SearchAutoComplete) searchView.findViewById(com.hbb20.R.id.search_src_text);
        searchEditText.setBackgroundColor(getResources().getColor(R.color.white));
        doctorsList = (ListView) findViewById(R.id.patients_list_ID);

        autocomplete = (AutoCompleteTextView) findViewById(R.id.autocomplete);
        Button filter_btn = (Button) findViewById(R.id.filter_btn_ID);
        filter_btn.setOnClickListener(view -> showdialog_forspinner());

        // Reset before getDoctorSpecialization so the first doctor request sends specializationId
        // 0.
        selectedSpecializationId = 0;
        Util.hide_keyboard_from(AssignDoctorActivity.this, autocomplete);
        // Starts the load chain. The doctor list is requested from this call's callbacks rather
        // than here, so it is fetched after the specialization call finishes.
        getDoctorSpecialization();
        submitBtn.setOnClickListener(view -> performSearch());

        // Emptying the box runs the TextWatcher below. Its afterTextChanged hides both buttons and
        // calls onQueryTextSubmit(""), which reloads the unfiltered first page.
        closeBtn.setOnClickListener(view -> {
            isSearched = false;
            autocomplete.setText("");
            closeBtn.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
        });

        // Suggestions come from specializationNames, so picking one submits that specialization
        // name as the search text.
        autocomplete.setOnItemClickListener((parent, view, position, id) -> onQueryTextSubmit((String) parent.getItemAtPosition(position)));

        // Shows the clear and submit buttons once any text is typed. When the text becomes empty,
        // it hides them and reloads the unfiltered first page.
        autocomplete.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty() || s.toString().equalsIgnoreCase("")) {
                    closeBtn.setVisibility(View.GONE);
                    submitBtn.setVisibility(View.GONE);
                    onQueryTextSubmit("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e(TAG, "beforeTextChanged");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    closeBtn.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.VISIBLE);
                }
            }
        });


        // The keyboard's search action goes through performSearch, so an empty box gives the same
        // alert as the submit button.
        autocomplete.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });


        // closeIcon is hidden above and its onClick case does nothing, so only backLayout has an
        // effect here.
        backLayout.setOnClickListener(AssignDoctorActivity.this);
        closeIcon.setOnClickListener(AssignDoctorActivity.this);
    }

    /**
     * Requests the first page (page 0, status "YES") for the current location fields, filtered by
     * text. The reply handler marks isDefault and hands the reply to updateDoctorsList, which
     * replaces any pages already loaded.
     */
    private void getAllDoctorsByLocation(String text) {
        initial_loader.setVisibility(View.VISIBLE);
        // The handler is stored under the same string key passed to getPostResponse_WithAsyn
        // below. getMoreData and onQueryTextChange store their own handlers under that same key
        // right before they post.
        VO.getPostJsonmap.put(getString(R.string.getAllDoctorsByCityLocationAndSpecialization), response -> {
            Log.e(TAG, "doctors = " + response);
            isDefault = true;
            updateDoctorsList(response);
        });
        try {
            JSONObject obj = new JSONObject();

            obj.put("cityName", mCityName);
            obj.put("stateName", mStateName);
            obj.put("country", mCountryName);
            obj.put("latitude", mLattitude);
            obj.put("longitude", mLongitude);
            obj.put("doctorNew", "Default");
            obj.put("searchValue", text);
            obj.put("specializationId", selectedSpecializationId);
            obj.put("id", idBundle);
            obj.put("approvedPageNumber", 0);
            obj.put("approvedPageStatus", "YES");
            // Example: text "" or null sends "NO"; text "Cardiology" sends "YES" along with
            // searchValue "Cardiology".
            obj.put("searchParameterStatus", text != null && !text.isEmpty() ? "YES" : "NO");
            HttpPostConnection conn = new HttpPostConnection();
            conn.getPostResponse_WithAsyn(this, URLS.PAGINATION_DOCTORS, obj, getString(R.string.getAllDoctorsByCityLocationAndSpecialization));
        } catch (Exception e) {
            // If building or posting the request throws, the stack trace is printed and the loader
            // shown above is not hidden here.
            e.printStackTrace();
        }
    }

    /**
     * Loads specialization names for the autocomplete. On the success path with data, the
     * null-body path, the failure callback and the catch block, it then requests the unfiltered
     * first page, so doctors still load without suggestions.
     */
    private void getDoctorSpecialization() {

        initial_loader.setVisibility(View.VISIBLE);
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(ApiInterface.HeadUrl).build();
        ApiInterface apiInterface = adapter.create(ApiInterface.class);
        try {
            apiInterface.getDoctorSpecialaisation("a", new Callback<JsonArray>() {
                @Override
                public void success(JsonArray jsonArray, Response response) {

                    // Hidden before parsing because getAllDoctorsByLocation shows the loader again
                    // for the doctor request.
                    initial_loader.setVisibility(View.GONE);
                    if (jsonArray != null) {
                        specializations = new Gson().fromJson(jsonArray, new TypeToken<List<SpecializationModel>>() {
                        }.getType());

                        // specializationNames holds the specialization names in the server's
                        // order. i and j advance together, so specializationNames[k] names
                        // specializations.get(k).
                        specializationNames = new String[specializations.size()];

                        int i = 0;
                        for (int j = 0; j < specializations.size(); j++) {
                            specializationNames[i] = specializations.get(j).getSpecializationName();
                            i++;
                        }
                        // A one-line dropdown adapter over the names array feeds the autocomplete
                        // suggestions in the same order as specializations.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AssignDoctorActivity.this, android.R.layout.simple_dropdown_item_1line, specializationNames);
                        autocomplete.setAdapter(adapter);
                        autocomplete.setDropDownBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
                        getAllDoctorsByLocation("");
                    } else {
                        // A null body still loads doctors, but hides the keyboard and shows an
                        // error toast because no suggestions are available.
                        dismissKeyBoard();
                        getAllDoctorsByLocation("");
                        ShowToastWithString("ERROR IN SPECIALAIZATION");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failure is only logged; the doctor list is still requested so the screen is
                    // not left empty.
                    Log.v(TAG, "Error" + error.toString());
                    initial_loader.setVisibility(View.GONE);
                    getAllDoctorsByLocation("");
                }
            });
        } catch (Exception e) {

            initial_loader.setVisibility(View.GONE);
            getAllDoctorsByLocation("");

        }

    }


    /**
     * Fetches the next page with the cursor from the last reply and appends its doctors to the
     * existing lists and map, then refreshes the current adapter. It uses collections that
     * updateDoctorsList created, and onBottomReached calls it only after totCount has been set by
     * a first page.
     */
    private void getMoreData() {
        initial_loader.setVisibility(View.VISIBLE);
        VO.getPostJsonmap.put(getString(R.string.getAllDoctorsByCityLocationAndSpecialization), response -> {
            try {
                initial_loader.setVisibility(View.GONE);
                // 1000 means a page arrived and 2000 shows the server's message in a warning. Any
                // other code only hides the loader.
                int statusCode = response.getInt("statusCode");
                if (statusCode == 1000) {
                    initial_loader.setVisibility(View.GONE);

                    Log.v(TAG, "" + response.toString());
                    // The new cursor replaces the old one before parsing, so the next scroll asks
                    // for the page after this one.
                    pageNumber = response.getInt("approvedPageNumber");
                    approvedPageStatus = response.getString("approvedPageStatus");
                    String resultsStr = response.getString("result");
                    JSONArray jsonArray = new JSONArray(resultsStr);
                    totalCount = response.getString("totalCount");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        String doctorNew = "";
                        serviceInfo = ""; awards = ""; expInfo = ""; membershipInfo = ""; regInfo = ""; eduInfo = ""; feedbackInfo = ""; offerscount = "";
                        // Same doctorNew rule as the first-page parser: an absent key gives "Qural",
                        // an empty string gives "Doctor_old".
                        if (jsonArray.getJSONObject(j).has("doctorNew")) {
                            if (jsonArray.getJSONObject(j).getString("doctorNew").length() <= 0)
                                doctorNew = "Doctor_old";
                            else {
                                doctorNew = jsonArray.getJSONObject(j).getString("doctorNew");
                            }
                        } else {
                            doctorNew = "Qural";
                        }
                        if (jsonArray.getJSONObject(j).has("doctorServicesInformations"))
                            serviceInfo = jsonArray.getJSONObject(j).getString("doctorServicesInformations");
                        String verifyStatus = "";
                        if (jsonArray.getJSONObject(j).has("verify")
                                && jsonArray.getJSONObject(j).getString("verify") != null
                                && !jsonArray.getJSONObject(j).getString("verify").equals("null"))
                            verifyStatus = jsonArray.getJSONObject(j).getString("verify");
                        String fees = "";
                        if (jsonArray.getJSONObject(j).has("doctorConsultationFeeString")) {
                            if (jsonArray.getJSONObject(j).getString("doctorConsultationFeeString") != null)
                                fees = jsonArray.getJSONObject(j).getString("doctorConsultationFeeString");
                        }

                        if (jsonArray.getJSONObject(j).has("doctorAwardsAndRecognitionInformations"))
                            awards = jsonArray.getJSONObject(j).getString("doctorAwardsAndRecognitionInformations");
                        if (jsonArray.getJSONObject(j).has("doctorExperienceInformations"))
                            expInfo = jsonArray.getJSONObject(j).getString("doctorExperienceInformations");
                        if (jsonArray.getJSONObject(j).has("doctorMembershipInformations"))
                            membershipInfo = jsonArray.getJSONObject(j).getString("doctorMembershipInformations");
                        if (jsonArray.getJSONObject(j).has("doctorRegistrationInformations"))
                            regInfo = jsonArray.getJSONObject(j).getString("doctorRegistrationInformations");
                        if (jsonArray.getJSONObject(j).has("doctorEducationInformations"))
                            eduInfo = jsonArray.getJSONObject(j).getString("doctorEducationInformations");
                        if (jsonArray.getJSONObject(j).has("doctorFeedbackInformations"))
                            feedbackInfo = jsonArray.getJSONObject(j).getString("doctorFeedbackInformations");
                        if (jsonArray.getJSONObject(j).has("profilePicString"))
                            profPic = jsonArray.getJSONObject(j).getString("profilePicString");
                        else
                            profPic = null;

                        String address = "";
                        // userAddressId must be present: getJSONObject throws without it, which
                        // ends the loop in the catch block below.
                        if (jsonArray.getJSONObject(j).getJSONObject("userAddressId").has("address"))
                            address = jsonArray.getJSONObject(j).getJSONObject("userAddressId").getString("address");
                        if (jsonArray.getJSONObject(j).has("offersCount")) {
                            if (jsonArray.getJSONObject(j).getString("offersCount") != null)
                                offerscount = jsonArray.getJSONObject(j).getString("offersCount");
                        }
                        Log.v("OffersCOunt", offerscount);
                        // The third argument is the raw "verify" value, which may be the text
                        // "null", while verifyStatus, further along, has that text filtered out to
                        // "".
                        Doctor doctor = new Doctor(jsonArray.getJSONObject(j).getInt("id"), jsonArray.getJSONObject(j).getString("firstName"), jsonArray.getJSONObject(j).optString("verify"), doctorNew, jsonArray.getJSONObject(j).getString("specializationStrings"), jsonArray.getJSONObject(j).getJSONObject("userAddressId").getString("city"), jsonArray.getJSONObject(j).getJSONObject("userAddressId").getString("locality"), address, "", "", "", profPic, eduInfo, serviceInfo, awards, expInfo, membershipInfo, regInfo, feedbackInfo, fees, verifyStatus, offerscount);
                        String name = jsonArray.getJSONObject(j).getString("firstName");
                        String distance = "";
                        if (jsonArray.getJSONObject(j).has("distanceString"))
                            if (jsonArray.getJSONObject(j).getString("distanceString") != null)
                                distance = jsonArray.getJSONObject(j).getString("distanceString");

                        // The id is added to idsArray and used as the map key in the same step, so
                        // each row can find its Doctor.
                        String id = jsonArray.getJSONObject(j).getString("id");
                        idsArray.add(id);
                        distanceArray.add(distance);
                        offersCountArray.add(offerscount);
                        namesArr.add(name);

                        doctorHashMap.put(id, doctor);
                    }

                    doctorsListAdapter.notifyDataSetChanged();
                    // Uses totCount from the first page even though totalCount was just refreshed.
                    // Example: 40 ids loaded with a total of 57 shows "40 of 57".
                    countTV.setText(idsArray.size() + " of " + totCount);


                } else if (statusCode == 2000) {
                    initial_loader.setVisibility(View.GONE);
                    SweetAlertDialog sw = new SweetAlertDialog(AssignDoctorActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sw.setTitle(response.getString("message"));
                    sw.setConfirmText(getString(R.string.ok));
                    sw.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.cancel());
                    sw.show();
                }
            } catch (Exception e) {
                // Rows appended before the failure stay. Example: if the third of ten entries
                // lacks firstName, getString throws and only the first two are added and shown.
                e.printStackTrace();
                doctorsListAdapter.notifyDataSetChanged();
                countTV.setText(idsArray.size() + " of " + totCount);
            }

        });
        // The same keys as the first-page request, plus the cursor and totalCount echoed back so
        // the server can continue from where the last page ended.
        try {
            JSONObject obj = new JSONObject();
            obj.put("cityName", mCityName);
            obj.put("stateName", mStateName);
            obj.put("country", mCountryName);
            obj.put("latitude", mLattitude);
            obj.put("longitude", mLongitude);
            obj.put("specializationId", selectedSpecializationId);
            obj.put("id", idBundle);
            obj.put("approvedPageStatus", approvedPageStatus);
            obj.put("approvedPageNumber", pageNumber);
            obj.put("doctorNew", "Default");
            obj.put("totalCount",totalCount);

            // Search text is sent only while the clear button is visible and a search was
            // submitted. Pressing the close button hides that button, so later pages are
            // unfiltered.
            if (closeBtn.getVisibility() == View.VISIBLE && isSearched) {
                obj.put("searchValue", autocomplete.getText().toString().trim());
                obj.put("searchParameterStatus", "YES");
            } else {
                obj.put("searchParameterStatus", "NO");
                obj.put("searchValue", "");
            }
            // JSONObject.put replaces earlier values, so both cityName and, when isDefault is
            // true, searchParameterStatus set above are overwritten here. Example: isDefault true,
            // box "Derm", isSearched true sends status "YES" and the city from ADDRESS_CITY.
            if (isDefault) {
                obj.put("searchParameterStatus", autocomplete.getText().toString().trim().length() > 0 && isSearched ? "YES" : "NO");
                obj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getApplication()));
            } else
                obj.put("cityName", queryString);

            HttpPostConnection conn = new HttpPostConnection();
            conn.getPostResponse_WithAsyn(this, URLS.PAGINATION_DOCTORS, obj, getString(R.string.getAllDoctorsByCityLocationAndSpecialization));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects text that is blank after trimming with an alert; otherwise it submits the trimmed
     * text. Both conditions test the same thing.
     */
    private void performSearch() {
        if (autocomplete.getText().toString().trim().equalsIgnoreCase("")
                && autocomplete.getText().toString().trim().isEmpty()) {
            showAlert(true, "", getString(R.string.search_cannot_empty));
            return;
        }
        onQueryTextSubmit(autocomplete.getText().toString().trim());
    }

    private void showdialog_forspinner() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.show();
    }

    /**
     * Only close_layout acts, going through onBackPressed so the reverse slide animation plays.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logout:
                break;
            case R.id.close_layout:
                onBackPressed();
                break;
        }
    }


    /**
     * Handles a first-page reply. On success it replaces all four lists, the map and the adapter,
     * so a new search or location drops pages loaded before. Replies that are empty, unmatched or
     * malformed switch the screen to the no-data view or show a warning instead.
     */
    private void updateDoctorsList(JSONObject response) {


        try {

            initial_loader.setVisibility(View.GONE);

            int statusCode = response.getInt("statusCode");

            if (statusCode == 1000) {

                // A "fail" key under status 1000 hides the list with a toast and returns before
                // any paging state or views are updated, so noData keeps its previous visibility.
                if (response.has("fail")) {
                    Toast.makeText(getApplicationContext(), "No Doctors found", Toast.LENGTH_SHORT).show();
                    doctorsList.setVisibility(View.GONE);
                    return;
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                doctorsList.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                countTV.setVisibility(View.VISIBLE);
                searchLy.setVisibility(View.VISIBLE);
                // The cursor is stored before parsing, so getMoreData continues from this reply
                // even if parsing fails later.
                pageNumber = response.getInt("approvedPageNumber");
                approvedPageStatus = response.getString("approvedPageStatus");
                totalCount = response.getString("totalCount");
                // "result" holds the doctor array as a JSON string, so it is read with getString
                // and parsed a second time.
                String resultsStr = response.getString("result");

                JSONArray jsonArray = new JSONArray(resultsStr);

                // An empty result shows the suggest-doctor popup at most once, tracked by the
                // USER_SUGGEST_DOCTOR_DETAILS preference. When it is shown, the no-data view is
                // shown and the method returns. Otherwise getJSONObject(0) on an empty array
                // throws, which lands in the catch block and shows the no-data view.
                if (jsonArray.length() == 0) {
                    if (!prefs.getBoolean("USER_SUGGEST_DOCTOR_DETAILS", false)) {
                        prefs.edit().putBoolean("USER_SUGGEST_DOCTOR_DETAILS", true).apply();
                        showNatashaPopup(VO.USERNAME.matches("^[0-9]*$") ? ("Hello ") : "Hello " + VO.DISPLAY_NAME, getString(R.string.suggest_doctor_text), "Pat_Doc_Search", "", idBundle);
                        noData.setVisibility(View.VISIBLE);
                        searchLy.setVisibility(View.GONE);
                        countTV.setVisibility(View.GONE);
                        doctorsList.setVisibility(View.GONE);
                        return;
                    }
                }
                // A single entry whose id is the literal text "null" marks a no-match reply. Its
                // message is shown only when text is in the search box, and the current list is
                // left as it was.
                if (jsonArray.getJSONObject(0).has("id") && jsonArray.getJSONObject(0).getString("id").equalsIgnoreCase("null")) {

                    initial_loader.setVisibility(View.GONE);
                    if (autocomplete.getText().toString().trim().length() > 0) {
                        SweetAlertDialog sw = new SweetAlertDialog(AssignDoctorActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sw.setTitle(jsonArray.getJSONObject(0).getString("message"));
                        sw.setConfirmText(getString(R.string.ok));

                        sw.setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.cancel();
                            searchView.setQuery("", false);
                        });

                        sw.show();
                    }
                } else {

                    // Fresh collections replace the old ones here; the adapter built below is the
                    // one getMoreData later refreshes.
                    initial_loader.setVisibility(View.GONE);
                    distanceArray = new ArrayList<>();
                    offersCountArray = new ArrayList<>();

                    namesArr = new ArrayList<>();
                    idsArray = new ArrayList<>();
                    doctorHashMap = new HashMap<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        String fees = "";
                        String verifyStatus = "";
                        String doctorNew = "";
                        serviceInfo = ""; awards = ""; expInfo = ""; membershipInfo = ""; regInfo = ""; eduInfo = ""; feedbackInfo = ""; offerscount = "";
                        // doctorNew rule: an absent key gives "Qural", an empty string gives
                        // "Doctor_old", and anything else is used as sent.
                        if (jsonArray.getJSONObject(j).has("doctorNew")) {
                            if (jsonArray.getJSONObject(j).getString("doctorNew").length() <= 0)
                                doctorNew = "Doctor_old";
                            else {
                                doctorNew = jsonArray.getJSONObject(j).getString("doctorNew");
                            }
                        } else {
                            doctorNew = "Qural";
                        }

                        if (jsonArray.getJSONObject(j).has("doctorServicesInformations"))
                            serviceInfo = jsonArray.getJSONObject(j).getString("doctorServicesInformations");
                        if (jsonArray.getJSONObject(j).has("doctorAwardsAndRecognitionInformations"))
                            awards = jsonArray.getJSONObject(j).getString("doctorAwardsAndRecognitionInformations");
                        if (jsonArray.getJSONObject(j).has("doctorExperienceInformations"))
                            expInfo = jsonArray.getJSONObject(j).getString("doctorExperienceInformations");
                        if (jsonArray.getJSONObject(j).has("doctorMembershipInformations"))
                            membershipInfo = jsonArray.getJSONObject(j).getString("doctorMembershipInformations");
                        if (jsonArray.getJSONObject(j).has("doctorRegistrationInformations"))
                            regInfo = jsonArray.getJSONObject(j).getString("doctorRegistrationInformations");
                        if (jsonArray.getJSONObject(j).has("doctorEducationInformations"))
                            eduInfo = jsonArray.getJSONObject(j).getString("doctorEducationInformations");
                        if (jsonArray.getJSONObject(j).has("doctorFeedbackInformations"))
                            feedbackInfo = jsonArray.getJSONObject(j).getString("doctorFeedbackInformations");
                        if (jsonArray.getJSONObject(j).has("profilePicString"))
                            profPic = jsonArray.getJSONObject(j).getString("profilePicString");
                        else
                            profPic = null;
                        if (jsonArray.getJSONObject(j).has("doctorConsultationFeeString")) {
                            if (jsonArray.getJSONObject(j).getString("doctorConsultationFeeString") != null)
                                fees = jsonArray.getJSONObject(j).getString("doctorConsultationFeeString");
                        }
                        if (jsonArray.getJSONObject(j).has("verify")
                                && jsonArray.getJSONObject(j).getString("verify") != null
                                && !jsonArray.getJSONObject(j).getString("verify").equals("null"))
                            verifyStatus = jsonArray.getJSONObject(j).getString("verify");

                        String address = "";
                        if (jsonArray.getJSONObject(j).getJSONObject("userAddressId").has("address"))
                            address = jsonArray.getJSONObject(j).getJSONObject("userAddressId").getString("address");
                        if (jsonArray.getJSONObject(j).has("offersCount")) {
                            if (jsonArray.getJSONObject(j).getString("offersCount") != null)
                                offerscount = jsonArray.getJSONObject(j).getString("offersCount");
                        }
                        Doctor doctor = new Doctor(jsonArray.getJSONObject(j).getInt("id"), jsonArray.getJSONObject(j).getString("firstName"), jsonArray.getJSONObject(j).optString("verify"), doctorNew, jsonArray.getJSONObject(j).getString("specializationStrings"), jsonArray.getJSONObject(j).getJSONObject("userAddressId").getString("city"), jsonArray.getJSONObject(j).getJSONObject("userAddressId").getString("locality"), address, "", "", "", profPic, eduInfo, serviceInfo, awards, expInfo, membershipInfo, regInfo, feedbackInfo, fees, verifyStatus, offerscount);
                        String name = jsonArray.getJSONObject(j).getString("firstName");
                        namesArr.add(name);
                        // A null id never reaches the map: it stays "" unless getString returns a
                        // value.
                        String id = "";
                        String distance = "";
                        if (jsonArray.getJSONObject(j).getString("id") != null)
                            id = jsonArray.getJSONObject(j).getString("id");
                        if (jsonArray.getJSONObject(j).has("distanceString"))
                            if (jsonArray.getJSONObject(j).getString("distanceString") != null)
                                distance = jsonArray.getJSONObject(j).getString("distanceString");
                        distanceArray.add(distance);
                        offersCountArray.add(offerscount);
                        idsArray.add(id);
                        doctorHashMap.put(id, doctor);
                    }
                    // The activity itself is passed as the last argument next to the shared lists,
                    // map, from and patient_id.
                    doctorsListAdapter = new DoctorsListAdapter(AssignDoctorActivity.this, from, idsArray, namesArr, doctorHashMap, patient_id, distanceArray, offersCountArray, this);

                    doctorsList.setAdapter(doctorsListAdapter);
                    // totCount gates onBottomReached. Example: 20 rows out of a totalCount of 57
                    // shows "20 of 57" and lets more pages load.
                    totCount = response.getInt("totalCount");
                    countTV.setText(idsArray.size() + " of " + totCount);

                }
            } else {
                // With text in the box, the OK button of the "No records found." alert empties it,
                // which runs the TextWatcher and reloads the unfiltered list.
                if (autocomplete.getText().toString().trim().length() > 0) {
                    SweetAlertDialog sw = new SweetAlertDialog(AssignDoctorActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sw.setTitle("No records found.");
                    sw.setConfirmText(getString(R.string.ok));

                    sw.setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.cancel();
                        autocomplete.setText("");
                    });

                    sw.show();
                } else {
                    // Usernames made only of digits get a plain "Hello " greeting; for example
                    // "98765" gives "Hello " while "abc" gives "Hello " plus DISPLAY_NAME. Both
                    // branches pass "finish_skip" and hide the list the same way.
                    if (VO.USERNAME.matches("^[0-9]*$")) {
                        noData.setVisibility(View.VISIBLE);
                        searchLy.setVisibility(View.GONE);
                        doctorsList.setVisibility(View.GONE);
                        countTV.setVisibility(View.GONE);
                        showNatashaPopup("Hello ", getString(R.string.suggest_doctor_text), "Pat_Doc_Search", "finish_skip", idBundle);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        searchLy.setVisibility(View.GONE);
                        countTV.setVisibility(View.GONE);
                        doctorsList.setVisibility(View.GONE);
                        showNatashaPopup(("Hello " + VO.DISPLAY_NAME), getString(R.string.suggest_doctor_text), "Pat_Doc_Search", "finish_skip", idBundle);
                    }


                }
            }


        } catch (Exception e) {

            // Any failure while parsing, including an empty result array once the popup was shown before, ends here. It shows the
            // no-data view and the suggest-doctor popup with the display-name greeting.
            e.printStackTrace();
            initial_loader.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            searchLy.setVisibility(View.GONE);
            countTV.setVisibility(View.GONE);
            doctorsList.setVisibility(View.GONE);
            showNatashaPopup(("Hello " + VO.DISPLAY_NAME), getString(R.string.suggest_doctor_text), "Pat_Doc_Search", "finish_skip", idBundle);
        }

    }

    /**
     * Validates and submits a query, then requests the first page filtered by it, unless the
     * user's role is VO.USER_INACTIVE, in which case an alert is shown and nothing is requested.
     * It returns true on every path, including after a caught exception.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        try {
            searchView.clearFocus();

            if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {

                CustomAlerts customAlerts = new CustomAlerts(getApplicationContext(), getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user));
                customAlerts.showAlert(0);
            } else {

                // With a specialization chosen, only letters and spaces pass. Example: "12" fails
                // the digits rule with a long toast, "Cardio 2" fails the letters rule with a
                // short toast, and "Cardio" is sent.
                if (selectedSpecializationId != 0) {
                    if (query.matches("[0-9]+")) {
                        Toast t = Toast.makeText(getApplicationContext(), "Invalid Search", Toast.LENGTH_LONG);
                        t.show();
                        return true;
                    } else {
                        if (query.matches("[a-zA-Z ]+")) {

                        } else {
                            Toast t = Toast.makeText(getApplicationContext(), "Invalid Search", Toast.LENGTH_SHORT);
                            t.show();
                            return true;
                        }
                    }
                } else {
                    // Only the no-specialization path records the search, so only it affects what
                    // getMoreData sends later.
                    isSearched = true;
                    queryString = query;
                }

                getAllDoctorsByLocation(query);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Reacts only when the text becomes empty and reloads the first page without any search value.
     * Unlike getAllDoctorsByLocation, it takes the location from GlobalPreferences instead of the
     * m* fields.
     */
    @Override
    public boolean onQueryTextChange(String s) {

        if (s.length() <= 0) {

            initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getString(R.string.getAllDoctorsByCityLocationAndSpecialization), response -> {
                Log.v(TAG, "DOC :::: " + response.toString());
                // The reply handler hides the keyboard and marks isDefault before handing the
                // reply to updateDoctorsList.
                searchView.setFocusable(false);
                Util.hide_keyboard_from(this, searchView);
                isDefault = true;
                initial_loader.setVisibility(View.GONE);
                updateDoctorsList(response);
            });
            try {
                JSONObject obj = new JSONObject();

                obj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getApplication()));
                obj.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
                obj.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getApplication()));
                obj.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, getApplicationContext()));
                obj.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, getApplicationContext()));
                obj.put("doctorNew", "Default");
                obj.put("specializationId", selectedSpecializationId);
                obj.put("id", idBundle);
                obj.put("approvedPageNumber", 0);
                obj.put("approvedPageStatus", "YES");
                obj.put("searchParameterStatus", "NO");
                HttpPostConnection conn = new HttpPostConnection();
                conn.getPostResponse_WithAsyn(this, URLS.PAGINATION_DOCTORS, obj, getString(R.string.getAllDoctorsByCityLocationAndSpecialization));
            } catch (Exception e) {
                initial_loader.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing focus on each return keeps the search view from reopening the keyboard.
        searchView.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so the list reloads from the saved address preferences even
        // when the picker is cancelled.
        if (requestCode == 537) {

            mAddress = GlobalPreferences.getDefaults(VO.ADDRESS_ADDR, this);
            mLattitude = GlobalPreferences.getDefaults(VO.Latitude, this);
            mLongitude = GlobalPreferences.getDefaults(VO.Longitude, this);
            mCityName = GlobalPreferences.getDefaults(VO.ADDRESS_CITY, this);
            mStateName = GlobalPreferences.getDefaults(VO.ADDRESS_STATE, this);
            mCountryName = GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, this);

            currentLocationTv.setText(mAddress);

            // Reloads without search text, so the page reflects only the new location and the
            // current specialization id.
            getAllDoctorsByLocation("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
    }


    /**
     * Loads another page only while fewer rows are held than the server's total. Example: 20 of 57
     * calls getMoreData, while 57 of 57 does nothing. Before the first page, 0 < 0 is false, so
     * nothing loads.
     */
    @Override
    public void onBottomReached(Integer totalItemCount) {
        if (idsArray.size() < totCount) {

            if (Util.checkConnectivity(this)) {
                getMoreData();
            } else {
                // Offline, a warning is shown instead, and its OK button clears the search view's
                // query without submitting it.
                SweetAlertDialog sw = new SweetAlertDialog(AssignDoctorActivity.this, SweetAlertDialog.WARNING_TYPE);
                sw.setTitle("No Internet!");
                sw.setConfirmText(getString(R.string.ok));

                sw.setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.cancel();
                    searchView.setQuery("", false);
                });

                sw.show();

            }
        }

    }
}

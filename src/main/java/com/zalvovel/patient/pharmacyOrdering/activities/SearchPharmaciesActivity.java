/*
 * Shows a paged, searchable list of pharmacies near the user's location. The user can either start
 * an order with one or attach one to their account. getPharmacies builds each request from the
 * shared paging and search fields and registers a numbered callback in VO.getPostJsonmap; that
 * callback appends parsed PharmacyModel rows to the pharmacies list, which the recycler adapter
 * also holds. The scroll listener, the search box, the clear button and the location picker result
 * all lead to that one method, and every path except scrolling calls resetPagination first so the
 * list restarts from the first page. The "showMyPharmacys" intent extra picks which of two
 * endpoints is used, and a tapped row leads to a delivery-type dialog or, with the "doctor" extra,
 * to assignPharmacy.
 */
package com.zalvovel.patient.pharmacyOrdering.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.app_rating.RatingActivity;
import com.zalvovel.labs.activities.ViewPharmaOrLabDeatails;
import com.zalvovel.patient.pharmacyOrdering.adapters.SelectPharmaciesListRecyclerAdapter;
import com.zalvovel.patient.pharmacyOrdering.models.PharmacyModel;
import com.zalvovel.patient.pharmacyOrdering.utils.Utils;
import com.zalvovel.qural.MedicalStore;
import com.zalvovel.qural.R;
import com.zalvovel.scheduling.patient.NewPickLocation;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements OnClickListener for the toolbar back button only. The public methods
 * that take a position index straight into pharmacies, so any position passed in must come from
 * the list the adapter currently shows.
 */
public class SearchPharmaciesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Full-screen shimmer placeholder shown while a first page loads; progress is the smaller
     * indicator shown while a further page loads, and hideProgress hides both together.
     */
    private RelativeLayout initial_loader;
    private ShimmerFrameLayout shimmer;
    private HttpPostConnection post_connection;
    private LinearLayout toolbarBack,progress;
    /**
     * Holds every row loaded so far across pages. The same list object is handed to the adapter,
     * so it is cleared in place and never replaced, and the adapter must be notified after it
     * changes.
     */
    ArrayList<PharmacyModel> pharmacies;
    private SelectPharmaciesListRecyclerAdapter adapter;
    /**
     * Page number sent as approvedPageNumber. After each successful response it is overwritten
     * with the approvedPageNumber the server returns, so the server decides which page the next
     * scroll request asks for.
     */
    int pageNumber = 0;
    /**
     * totalItemCount is the layout manager's item count at the last scroll check; totalCount is
     * the server's total for the current query and stays 0 until a response arrives. Paging stops
     * once the two match.
     */
    int totalItemCount,totalCount;
    /**
     * Keeps the scroll listener from firing a second page request while one is pending. It is
     * cleared when a scroll request starts and set again only after a response with a non-zero
     * total is shown.
     */
    boolean canLoadMore = true;
    private RecyclerView mPharmaciesRecyclerList;
    /**
     * url holds the endpoint of the latest request, and the response callback reads it to pick the
     * parser. searchText mirrors the box's trimmed text as it is typed, while searchWord is set
     * only when the user submits, so typing alone does not change what is sent.
     */
    private String url = "",searchText = "",mLattitude,mLongitude,mCountry,mCityName,mStateName;
    private TextView textCount,textTitle,currentLocationTv;
    LinearLayoutManager linearLayoutManager;
    private ImageView textClear,imgNotification;
    private LinearLayout textNoPharma,searchLyt;
    private EditText editSearch;
    /**
     * Used once, to hide the soft keyboard 200 ms after the views are set up.
     */
    private Handler handler;

    private Runnable hideKeypadRunnable = new Runnable() {
        public void run() {
            Utils.hideSoftKeyboard(SearchPharmaciesActivity.this);
        }
    };
    private String TAG = SearchPharmaciesActivity.class.getSimpleName();
    /**
     * True while the list is being reloaded for a newly picked location. It stops the text watcher
     * from reloading when the search box is emptied, and it makes a failed parse on the pagination
     * endpoint show the empty view instead of a dialog.
     */
    private boolean isFromLocation;
    /**
     * Address text shown in the location label and passed to the ordering screen as
     * "UserSelecetdAddress".
     */
    public String mAddress;
    /**
     * Comes from the "searchType" intent extra; only the value HOME_DELIVERY (in any case) is
     * forwarded to the server.
     */
    private String orderType = "";
    private List<String> checkedIds;
    /**
     * Sent back with pagination requests. resetPagination sets it to "YES", and a response may
     * replace it with its own approvedPageStatus.
     */
    private String approvedPageStatus;
    private SharedPreferences prefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_pharmacies);
        getSupportActionBar().hide();
        // initViews must finish before the first fetch, since it fills the latitude, longitude,
        // country, city and state that getPharmacies puts in the request body.
        initViews();
        getPharmacies();
    }

    private void initViews() {
        // Starts the analytics session that the addEvent calls further down report to.
        Appsee.start(VO.APSEE_KEY);
        initial_loader = findViewById(R.id.initial_loader);
        shimmer = findViewById(R.id.shimmer);
        post_connection = new HttpPostConnection();
        toolbarBack = (LinearLayout) findViewById(R.id.toolbarBack);
        progress = findViewById(R.id.progress);

        pharmacies = new ArrayList<>();

        // The text watcher set up in setSearchLayout uses textClear, which is only found further
        // down. This works because the watcher runs only on later text changes.
        initializeRecycler();

        setSearchLayout();
        setUserLocation();

        textTitle = (TextView) findViewById(R.id.textTitle);
        textClear = (ImageView)findViewById(R.id.textClear);
        textCount = (TextView)findViewById(R.id.textCount);
        textNoPharma = findViewById(R.id.textNoPharma);
        searchLyt = findViewById(R.id.main_header);

        textTitle.setText(R.string.search_pharmacy_title);
        toolbarBack.setOnClickListener(this);

        handler = new Handler();
        // Posted with a 200 ms delay rather than called directly, so it runs after onCreate has
        // returned.
        handler.postDelayed(hideKeypadRunnable, 200);

        if (getIntent().getExtras()!=null && getIntent().getStringExtra("searchType") != null)
        orderType = getIntent().getStringExtra("searchType");

        // Clearing the text fires the text watcher; with empty text and isFromLocation false, it
        // resets paging and starts a fresh first-page fetch. resetPagination is then called once
        // more here, which clears the list and paging fields again without starting another
        // request.
        textClear.setOnClickListener(view -> {
            textClear.setVisibility(View.GONE);
            clearSearch();
            resetPagination();
            Utils.hideSoftKeyboard(this);
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Sets the starting paging state that the first getPharmacies call from onCreate sends:
        // page 0, searchParameterStatus "NO" and approvedPageStatus "YES". It writes to textCount,
        // which is found above.
        resetPagination();
        initial_loader.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();

        imgNotification = findViewById(R.id.imgNotification);
        imgNotification.setVisibility(View.GONE);
        imgNotification.setOnClickListener(view -> {

        });

        // The first location comes from the stored app user; onActivityResult later replaces these
        // fields with the values saved by the location picker.
        mLattitude = Util._db.getAppUser().Latitude;
        mLongitude = Util._db.getAppUser().Longitude;
        mCountry = Util._db.getAppUser().CountryName;
        mCityName = Util._db.getAppUser().City;
        mStateName = Util._db.getAppUser().State;
        mAddress = Util._db.getAppUser().Address;
        currentLocationTv.setText(mAddress);

    }

    private void setUserLocation() {

        // The underlined label opens the location picker; 537 is the request code that
        // onActivityResult checks for.
        currentLocationTv = findViewById(R.id.currentLocationTv);
        currentLocationTv.setPaintFlags(currentLocationTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        currentLocationTv.setOnClickListener(view -> {
            Intent myIntent = new Intent(SearchPharmaciesActivity.this, NewPickLocation.class);
            startActivityForResult(myIntent,537);
        });
    }

    private void initializeRecycler() {

        mPharmaciesRecyclerList = (RecyclerView) findViewById(R.id.recyclerOrdersList);
        linearLayoutManager = new LinearLayoutManager(this);

        mPharmaciesRecyclerList.setLayoutManager(linearLayoutManager);
        mPharmaciesRecyclerList.setHasFixedSize(true);

        // Infinite-scroll trigger. A further page is requested only when the list scrolls down,
        // the last loaded row is on screen, not all of the server's rows are loaded yet and no
        // page request is pending.
        mPharmaciesRecyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // dy is positive only for downward scrolls, so scrolling up, or a callback with dy
                // 0, never loads a page.
                if (dy > 0) {
                    try {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                        // load the next page once the last loaded item is visible
                        if ((visibleItemCount + firstVisibleItem) == pharmacies.size()) {
                            Log.v("...", "Last Item Wow ! " + pharmacies.size() + "Page count : " + pageNumber);
                            // Example: with 20 rows loaded and totalCount 57, the layout manager
                            // reports 20, so the next page is fetched; at 57 of 57, no request is
                            // made.
                            if (totalItemCount != totalCount) {
                                if (canLoadMore) {
                                    // Cleared before the call, so further scroll events while the
                                    // request is in flight are ignored.
                                    canLoadMore = false;
                                    progress.setVisibility(View.VISIBLE);
                                    getPharmacies();
                                }
                            }

                        }
                    }catch (Exception e){
                        Log.d(TAG , ""+e.getMessage());
                    }
                }
            }

        });
    }


    /**
     * Returns paging and search to the first-page state before a new query. The list is cleared
     * and the old adapter notified so the screen empties at once; the adapter reference is then
     * dropped so that the next successful response builds and attaches a new one. It also clears
     * searchWord and isFromLocation, so a caller that needs either must set it after this call.
     */
    private void resetPagination() {
        pageNumber = 0;
        canLoadMore = true;
        this.pharmacies.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        this.totalItemCount = 0;
        adapter = null;
        totalCount = 0;
        searchParameterStatus = "NO";
        approvedPageStatus = "YES";
        searchWord = "";
        textCount.setText("");
        isFromLocation = false;
    }

    /**
     * Shows a warning with the given text. Confirming empties the search box, which through the
     * text watcher reloads the unfiltered list when isFromLocation is false.
     */
    private void resetSearch(String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SearchPharmaciesActivity.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(message);
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                editSearch.setText("");
            }
        });
        sweetAlertDialog.show();
    }

    private void setSearchLayout() {

        editSearch = (EditText) findViewById(R.id.editSearch);
        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // searchText tracks the trimmed box text on every keystroke; a request is sent
                // only from the editor action below, or when the text becomes empty.
                searchText = "";
                searchText = s.toString().trim();
                if (searchText.length() > 0) {
                    textClear.setVisibility(View.VISIBLE);
                    isFromLocation = false;
                } else {
                    textClear.setVisibility(View.GONE);
                }

                // An emptied box, whether typed away or cleared, reloads the full unfiltered first
                // page. The exception is a box emptied on the location picker path, which does its
                // own fetch.
                if (searchText.length() == 0 && !isFromLocation) {
                    resetPagination();
                    initial_loader.setVisibility(View.VISIBLE);
                    shimmer.startShimmerAnimation();
                    getPharmacies();
                    isFromLocation = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Submitting from the keyboard commits the typed text as searchWord and turns on
        // searchParameterStatus; an empty box only hides the keyboard. Returning true marks the
        // action as handled.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            try {
                if (!searchText.isEmpty() && searchText.length() > 0) {
                    // resetPagination clears searchWord and sets searchParameterStatus to "NO", so
                    // both are set after it here.
                    resetPagination();
                    searchWord = searchText;
                    searchParameterStatus = "YES";
                    initial_loader.setVisibility(View.VISIBLE);
                    shimmer.startShimmerAnimation();
                    getPharmacies();
                }
            } catch (Exception e){
                Log.e(TAG, "setSearchLayout: ",e );
            }
            Utils.hideSoftKeyboard(this);
            return true;
        });
    }

    private void clearSearch() {
        editSearch.setText("");
    }
    /**
     * "YES" while a submitted search is active, "NO" otherwise. It is sent to the server, and it
     * also decides whether an empty result shows a warning dialog or the no-pharmacy view.
     */
    private String searchParameterStatus = "NO";
    private String searchWord = "";
    /**
     * Counts requests made by getPharmacies; only the callback holding the latest number acts on
     * its response.
     */
    private int pharmaciesRequestId;
    int visibleItemCount,firstVisibleItem;
    /**
     * Sends one page request for the current location, search and paging fields, and registers the
     * callback that parses the reply. Callers starting a new query reset paging and show the
     * loader first; the scroll listener calls it with the existing state to fetch the next page.
     */
    public void getPharmacies() {

        try {

            // The callback is stored under R.string.search_order_pharmacies plus a request number,
            // the same key passed to the post call at the end of this method. A response to an
            // older request is ignored.
            final int requestId = ++pharmaciesRequestId;
            final String requestKey = getString(R.string.search_order_pharmacies) + requestId;
            VO.getPostJsonmap.put(requestKey, new VO.getPostResponse() {

                @Override
                public void getPostJsonObject(JSONObject object) {
                    VO.getPostJsonmap.remove(requestKey);
                    if (requestId != pharmaciesRequestId)
                        return;
                    Log.v("Pharmacies list" , object.toString());
                    // Both loaders are hidden before parsing, so they also disappear when parsing
                    // fails.
                    hideProgress();
                    // The parser is chosen by the endpoint this request was sent to: url is set
                    // below before the post, and older responses are already dropped above. The
                    // search-endpoint path requires statusCode 1000 and reads most fields with
                    // getString, so a missing key throws and ends parsing.
                    if (url.equalsIgnoreCase(URLS.SEARCH_ORDER_PHARMACIES)) {
                        try {
                            if (object.getInt("statusCode") == 1000) {
                                JSONArray pharmasArray = object.getJSONArray("result");
                                for (int i = 0; i < pharmasArray.length(); i++) {
                                    JSONObject pharmaObj = pharmasArray.getJSONObject(i);
                                    PharmacyModel model = new PharmacyModel();

                                    model.setMedicalStorName(pharmaObj.getString("medicalStorName"));
                                    model.setStatus(pharmaObj.getBoolean("status"));
                                    model.setAddress(pharmaObj.getString("address"));
                                    model.setUserId(pharmaObj.getLong("userId"));
                                    // Home delivery is taken only when the value is a JSON
                                    // boolean; any other type leaves the model's default.
                                    if (pharmaObj.has("pharmacyHomeDelivery") && pharmaObj.get("pharmacyHomeDelivery") instanceof Boolean)
                                        model.setPharmacyHomeDelivery(pharmaObj.getBoolean("pharmacyHomeDelivery"));
                                    model.setMobileNumber(pharmaObj.getString("mobileNumber"));
                                    // This path reads the key "RoleOrNew"; the pagination path
                                    // below reads "roleOrNew".
                                    model.setRoleOrNew(pharmaObj.getString("RoleOrNew"));
                                    model.setCity(pharmaObj.getString("city"));
                                    model.setLocality(pharmaObj.getString("locality"));
                                    model.setDistance(pharmaObj.getString("distance"));

                                    // The picture is kept only when the key is present and the
                                    // value is neither empty nor the text "null".
                                    if (pharmaObj.has("profilePicString")){
                                        if (pharmaObj.getString("profilePicString") != null && !pharmaObj.getString("profilePicString").equals("null") && !pharmaObj.getString("profilePicString").isEmpty())
                                            model.setProfilePicString(pharmaObj.getString("profilePicString"));
                                    }
                                    
                                    if (pharmaObj.has("offersCount")){
                                        if (pharmaObj.getString("offersCount") != null && !pharmaObj.getString("offersCount").equals("null") && !pharmaObj.getString("offersCount").isEmpty() && !pharmaObj.getString("offersCount").equals(""))
                                            model.setOffersCount(pharmaObj.getString("offersCount"));
                                    }

                                    pharmacies.add(model);
                                }

                                // Read after the rows are appended; the server's
                                // approvedPageNumber becomes the page sent with the next scroll
                                // request.
                                totalCount = object.getInt("totalCount");
                                pageNumber = object.getInt("approvedPageNumber");

                                // A zero total means no results for this query. With an active
                                // search, the user gets a warning and the box is cleared;
                                // otherwise the search header is hidden and the no-pharmacy view
                                // shown. Returning here leaves canLoadMore as it was.
                                if (totalCount == 0) {
                                    textCount.setText("");
                                    mPharmaciesRecyclerList.setVisibility(View.GONE);

                                    if (searchParameterStatus.equalsIgnoreCase("YES")) {
                                        resetSearch("No records found.");
                                    } else {
                                        searchLyt.setVisibility(View.GONE);
                                        textNoPharma.setVisibility(View.VISIBLE);
                                    }
                                    return;
                                }

                                // resetPagination leaves the adapter null, so the first page of
                                // each query builds the adapter and its two animation wrappers, a
                                // 1500 ms fade inside a scale-in. Later pages only notify the
                                // existing adapter of rows already added to the shared list.
                                if (adapter == null) {
                                    adapter = new SelectPharmaciesListRecyclerAdapter(SearchPharmaciesActivity.this, pharmacies);
                                    AlphaInAnimationAdapter animatorAdapter = new AlphaInAnimationAdapter(adapter);
                                    animatorAdapter.setDuration(1500);
                                    mPharmaciesRecyclerList.setAdapter(new ScaleInAnimationAdapter(animatorAdapter));
                                    mPharmaciesRecyclerList.setVisibility(View.VISIBLE);
                                } else
                                    adapter.notifyDataSetChanged();

                                // Re-arms the scroll listener for the next page.
                                canLoadMore = true;
                                // Example: after a second page of 10 rows with a server total of
                                // 57, this shows "20 of 57".
                                textCount.setText(pharmacies.size() + " of " + totalCount);
                                Appsee.addEvent(getString(R.string.gotpharmacydetails));

                                textNoPharma.setVisibility(View.GONE);
                                searchLyt.setVisibility(View.VISIBLE);

                            } else {
                                // Any other status code hides the list and shows the server's
                                // message.
                                textNoPharma.setVisibility(View.VISIBLE);
                                mPharmaciesRecyclerList.setVisibility(View.GONE);
                                textCount.setText("");
                                Util.displayDialog(SearchPharmaciesActivity.this, object.getString("message"), SweetAlertDialog.WARNING_TYPE);
                            }
                        } catch (JSONException e) {

                            // The exception is only logged. Rows added before it stay in
                            // pharmacies, and none of the adapter, totalCount or canLoadMore is
                            // updated.
                            Log.d(TAG, "" + e.getMessage());
                        }

                    } else {

                        try {
                            // The pagination-endpoint path reads "result" as text and parses it
                            // into an array, so it accepts the array either directly or as a JSON
                            // string. Every field is optional here and no statusCode is checked,
                            // so a failure shows up only as a JSONException.
                            JSONArray pharmasArray = new JSONArray(object.getString("result"));
                            for (int i = 0; i < pharmasArray.length(); i++) {
                                JSONObject pharmaObj = pharmasArray.getJSONObject(i);
                                PharmacyModel model = new PharmacyModel();

                                if (pharmaObj.has("medicalStorName"))
                                    model.setMedicalStorName(pharmaObj.getString("medicalStorName"));

                                if (pharmaObj.has("status"))
                                    model.setStatus(pharmaObj.getBoolean("status"));

                                if (pharmaObj.has("address"))
                                    model.setAddress(pharmaObj.getString("address"));

                                if (pharmaObj.has("userId"))
                                    model.setUserId(pharmaObj.getLong("userId"));
                                if (pharmaObj.has("pharmacyHomeDelivery") && pharmaObj.get("pharmacyHomeDelivery") instanceof Boolean)
                                    model.setPharmacyHomeDelivery(pharmaObj.getBoolean("pharmacyHomeDelivery"));

                                if (pharmaObj.has("mobileNumber"))
                                    model.setMobileNumber(pharmaObj.getString("mobileNumber"));

                                if (pharmaObj.has("roleOrNew"))
                                    model.setRoleOrNew(pharmaObj.getString("roleOrNew"));

                                if (pharmaObj.has("city"))
                                    model.setCity(pharmaObj.getString("city"));

                                if (pharmaObj.has("locality"))
                                    model.setLocality(pharmaObj.getString("locality"));

                                if (pharmaObj.has("distance"))
                                    model.setDistance(pharmaObj.getString("distance"));
                                if (pharmaObj.has("profilePicString"))
                                if (pharmaObj.getString("profilePicString") != null && !pharmaObj.getString("profilePicString").equals("null") && !pharmaObj.getString("profilePicString").isEmpty())
                                model.setProfilePicString(pharmaObj.getString("profilePicString"));

                                if (pharmaObj.has("offersCount")){
                                    if (pharmaObj.getString("offersCount") != null && !pharmaObj.getString("offersCount").equals("null") && !pharmaObj.getString("offersCount").isEmpty() && !pharmaObj.getString("offersCount").equals(""))
                                        model.setOffersCount(pharmaObj.getString("offersCount"));
                                }

                                pharmacies.add(model);
                            }

                            totalCount = object.getInt("totalCount");

                            pageNumber = object.getInt("approvedPageNumber");
                            // Kept and sent back with the next pagination request; if the response
                            // lacks it, the previous value stays.
                            if (object.has("approvedPageStatus"))
                            approvedPageStatus = object.getString("approvedPageStatus");

                            // Same empty-result handling as in the search-endpoint path above.
                            if (totalCount == 0) {
                                textCount.setText("");
                                mPharmaciesRecyclerList.setVisibility(View.GONE);

                                if (searchParameterStatus.equalsIgnoreCase("YES")) {
                                    resetSearch("No records found.");
                                } else {
                                    searchLyt.setVisibility(View.GONE);
                                    textNoPharma.setVisibility(View.VISIBLE);
                                }
                                return;
                            }

                            if (adapter == null) {
                                adapter = new SelectPharmaciesListRecyclerAdapter(SearchPharmaciesActivity.this, pharmacies);
                                AlphaInAnimationAdapter animatorAdapter = new AlphaInAnimationAdapter(adapter);
                                animatorAdapter.setDuration(1500);
                                mPharmaciesRecyclerList.setAdapter(new ScaleInAnimationAdapter(animatorAdapter));
                                mPharmaciesRecyclerList.setVisibility(View.VISIBLE);
                            } else
                                adapter.notifyDataSetChanged();

                            canLoadMore = true;
                            textCount.setText(pharmacies.size() + " of " + totalCount);
                            Appsee.addEvent(getString(R.string.gotpharmacydetails));

                            textNoPharma.setVisibility(View.GONE);
                            searchLyt.setVisibility(View.VISIBLE);

                        } catch (JSONException e1) {

                            // Reached when "result" is missing or not an array, or a field has the
                            // wrong type. After a location change, the screen shows the empty
                            // view. Otherwise the server's message is shown, and if there is no
                            // message either, only the error is logged.
                            try {
                                if (isFromLocation){
                                    textCount.setText("");
                                    mPharmaciesRecyclerList.setVisibility(View.GONE);
                                    searchLyt.setVisibility(View.GONE);
                                    textNoPharma.setVisibility(View.VISIBLE);
                                }else {
                                    Util.displayDialog(SearchPharmaciesActivity.this, object.getString("message"), SweetAlertDialog.WARNING_TYPE);
                                }
                            } catch (JSONException e2) {
                                Log.d(TAG , e1.getMessage());
                            }
                            Log.d(TAG , e1.getMessage());
                        }
                    }
                }
            });

            // Fields common to both endpoints.
            JSONObject requestBody = new JSONObject();


            requestBody.put("searchParameterStatus", searchParameterStatus);
            requestBody.put("approvedPageNumber", pageNumber);

            // The coordinates are sent as an object nested under "userAddressId", not as an id.
            JSONObject userAddress = new JSONObject();
            userAddress.put("latitude", mLattitude);
            userAddress.put("longitude", mLongitude);
            requestBody.put("userAddressId", userAddress);
            requestBody.put("country", mCountry);
            if (orderType.equalsIgnoreCase("HOME_DELIVERY"))
                requestBody.put("searchType", orderType);

            // The "showMyPharmacys" extra switches to the pagination endpoint. That endpoint also
            // takes city, state, the user id and the approvedPageStatus from the last response.
            if (getIntent().hasExtra("showMyPharmacys")) {
                url = URLS.PHARMACY_PAGINATION;
                requestBody.put("cityName", mCityName);
                requestBody.put("stateName", mStateName);
                requestBody.put("approvedPageStatus", approvedPageStatus);
                requestBody.put("id", Util._db.getAppUser().QuralUserID);
                // Here searchValue is sent only for a non-blank committed search, whereas the
                // other endpoint always receives it, possibly empty.
                if (searchWord.trim().length() > 0)
                requestBody.put("searchValue", searchWord);

                // On the first page of a query totalCount is still 0 from resetPagination, so
                // "doctorNew":"default" is sent instead. Later pages send the total received
                // earlier.
                if (totalCount > 0)
                requestBody.put("totalCount",totalCount );
                else
                    requestBody.put("doctorNew","default");

            }

            else {
                url = URLS.SEARCH_ORDER_PHARMACIES;
                requestBody.put("searchValue", searchWord);
            }

            Log.e(TAG,""+requestBody.toString());
            // The requestKey passed here is the key the callback above was stored under, which is
            // how the response reaches that callback.
            post_connection.getPostResponse_WithAsyn(this,
                    url,
                    requestBody,
                    requestKey);

        } catch (Exception e) {
            // Any failure while building or sending the request is logged and the loaders are
            // hidden. If the scroll listener started this call, canLoadMore stays false.
            Log.d(TAG , ""+e.getMessage());
            hideProgress();
        }
    }

    /**
     * Hides both the next-page indicator and the full-screen shimmer, whichever is showing.
     */
    private void hideProgress() {
        progress.setVisibility(View.GONE);
        initial_loader.setVisibility(View.GONE);
        shimmer.stopShimmerAnimation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the return from the location picker started in setUserLocation. It runs for any
        // result code, re-reads the location that the picker stores in GlobalPreferences, then
        // fetches the first page for it.
        if (requestCode == 537){
            try {
                resetPagination();
                // Set before clearSearch so the text watcher sees isFromLocation and does not
                // start its own reload; this method fetches once below. The flag stays true until
                // the next resetPagination or until text is typed.
                isFromLocation = true;
                clearSearch();

                // These replace the stored app user's location, read in initViews, for all later
                // requests, including next pages.
                mLattitude = GlobalPreferences.getDefaults(VO.Latitude, this);
                mLongitude = GlobalPreferences.getDefaults(VO.Longitude, this);
                mCityName = GlobalPreferences.getDefaults(VO.ADDRESS_CITY, this);
                mStateName = GlobalPreferences.getDefaults(VO.ADDRESS_STATE, this);
                mCountry = GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, this);
                mAddress = GlobalPreferences.getDefaults(VO.ADDRESS_ADDR, this);
                currentLocationTv.setText(mAddress);

                initial_loader.setVisibility(View.VISIBLE);
                shimmer.startShimmerAnimation();
                getPharmacies();
            }catch (Exception e){
                Log.d(TAG , e.getMessage());
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide animation used when screens are opened from here.
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbarBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Opens the delivery-type dialog for a pharmacy whose status is true. When the screen was
     * opened with the "doctor" extra, it assigns the pharmacy at once, without the status check.
     * An out-of-range position throws and is only logged.
     */
    public void pharmaItemClickListener(int pos) {
        try {
            if (pharmacies != null && pharmacies.size() > 0) {
                if (!getIntent().hasExtra("doctor")) {
                    // A row with status false gets a warning dialog instead of the delivery-type
                    // dialog.
                    if (!pharmacies.get(pos).isStatus()) {
                        Util.displayDialog(SearchPharmaciesActivity.this, "This pharmacy is not a Qural member. \nPlease select another pharmacy.", SweetAlertDialog.WARNING_TYPE);
                        return;
                    }
                    showdeliveryTypeDialog(pos);
                } else
                    assignPharmacy(pharmacies.get(pos));
            }
        }catch (Exception e){
            Log.d(TAG , ""+e.getMessage());
        }
    }

    /**
     * Lets the user pick a delivery type, then opens PharmacyOrderingActivity with the chosen
     * pharmacy and the current address.
     */
    private void showdeliveryTypeDialog(int pos) {
        final Dialog processDialog = new Dialog(SearchPharmaciesActivity.this);
        processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processDialog.setContentView(R.layout.home_take_away_dialog);
        // The window background is made transparent so only the layout's own background shows.
        processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        processDialog.setCanceledOnTouchOutside(true);

        TextView textOk = (TextView)processDialog.findViewById(R.id.textOk);
        TextView textCancel = (TextView)processDialog.findViewById(R.id.textCancel);
        RadioGroup radioGroup = (RadioGroup)processDialog.findViewById(R.id.radioGroup);

        // For a pharmacy without home delivery, the group's first child is disabled so it cannot
        // be checked.
        if (!pharmacies.get(pos).isPharmacyHomeDelivery())
            radioGroup.getChildAt(0).setEnabled(false);

        textCancel.setOnClickListener(v -> {
            processDialog.cancel();
        });

        textOk.setOnClickListener(v -> {

            int id = radioGroup.getCheckedRadioButtonId();
            // getCheckedRadioButtonId returns -1 when nothing is checked; in that case the dialog
            // stays open and a warning is shown.
            if (id == -1) {
                Util.displayDialog(SearchPharmaciesActivity.this, "Please select delivery type.", SweetAlertDialog.WARNING_TYPE);
                return;
            }

            processDialog.cancel();
            Intent orderMeds = new Intent(SearchPharmaciesActivity.this, PharmacyOrderingActivity.class);
            // The model travels as an intent extra, so PharmacyModel must be Serializable or
            // Parcelable.
            orderMeds.putExtra("OM_from_search" , pharmacies.get(pos));
            orderMeds.putExtra("UserSelecetdAddress", mAddress);
            // "homeDelivery" is added only for the home-delivery button; any other choice sends no
            // such extra.
            if (id == R.id.homeDeliveryRb) {
                orderMeds.putExtra("homeDelivery", true);
            }

            startActivity(orderMeds);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

            // When opened with "showMyPharmacys", this screen closes behind the ordering screen.
            if (getIntent().hasExtra("showMyPharmacys")){
                finish();
            }

        });

        processDialog.show();
    }

    /**
     * Attaches the chosen pharmacy to the current user's account and reports the outcome in a
     * dialog. The endpoint and the id key both depend on the "doctor" extra.
     */
    private void assignPharmacy(PharmacyModel pharmacyModel) {
        initial_loader.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();
        try {
            // The callback key is fixed, not numbered as in getPharmacies, so a second
            // assignPharmacy call before a reply replaces the first callback.
            VO.getPostJsonmap.put(getString(R.string.assignstores_patient), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject object) {
                    try {
                        hideProgress();
                        if (object.getInt("statusCode") == 1000) {
                            Appsee.addEvent(getString(R.string.assigned_successfully));
                            final String message = object.getString("message");
                            SweetAlertDialog dialog = null;
                            // The server message is matched against one fixed text. A match gets a
                            // warning dialog and the screen closes with no result and no rating;
                            // any other message gets a success dialog.
                            if (message.equalsIgnoreCase("This pharmcay is already attached to your profile."))
                                dialog = new SweetAlertDialog(SearchPharmaciesActivity.this, SweetAlertDialog.WARNING_TYPE);
                            else
                                dialog = new SweetAlertDialog(SearchPharmaciesActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            dialog.setTitleText(message);
                            dialog.setConfirmText("OK");
                            // Not cancelable, so the screen closes only through the confirm
                            // button.
                            dialog.setCancelable(false);
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    if (!message.equalsIgnoreCase("This pharmcay is already attached to your profile.")) {

                                        // RESULT_OK is set only when the screen was started with
                                        // extras.
                                        if (getIntent().getExtras() != null) {
                                            Intent intent = new Intent();
                                            setResult(Activity.RESULT_OK, intent);
                                        }

                                        // The rating screen is started before finish, so it opens
                                        // as this screen closes.
                                        showRatingDialog();
                                    }

                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            Util.displayDialog(SearchPharmaciesActivity.this, object.getString("message"), SweetAlertDialog.WARNING_TYPE);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "" + e.getMessage());
                    }
                }
            });

            JSONObject obj = new JSONObject();
            String url;

            if (getIntent().hasExtra("doctor")) {
                // Integer.parseInt throws on a non-numeric id; the outer catch logs it and hides
                // the loader without sending anything.
                obj.put("doctorId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                url = URLS.ASSIG_STORES;
            } else {
                obj.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                url = URLS.PATIENT_ASSIG_STORES;
            }

            // Each selected store is written as "<userId>-<roleOrNew>". For example, userId 42
            // with roleOrNew "abc" gives "42-abc", and a row parsed without roleOrNew gives
            // "42-null". It is sent as a one-element JSON array.
            String selVal = "" + pharmacyModel.getUserId() + "-" + pharmacyModel.getRoleOrNew();
            checkedIds = new ArrayList<>();
            checkedIds.add(selVal);
            obj.put("storeUserIdListString", new JSONArray(checkedIds));

            // A new local connection is used here rather than the post_connection field.
            HttpPostConnection post_connection = new HttpPostConnection();
            post_connection.getPostResponse_WithAsyn(this, url, obj, getString(R.string.assignstores_patient));
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            hideProgress();
        }
    }

    private void showRatingDialog() {

        // Both flags must be true; a flag missing from preferences counts as false.
        if (prefs.getBoolean("PATIENT_RATING_ADD_STORE", false) && prefs.getBoolean("SHOW_RATING", false)) {
            Intent intent = new Intent(SearchPharmaciesActivity.this, RatingActivity.class);
            intent.putExtra("ratingModule", "patient_rating_add_store");
            startActivity(intent);
        }
    }

    /**
     * Copies the row into a MedicalStore, with the store name in two argument positions and empty
     * strings in three, then opens the details screen with it.
     */
    public void viewPharmacyClickListener(int pos) {

        Appsee.addEvent(getString(R.string.viewingpharmacydetails));

        PharmacyModel model = pharmacies.get(pos);

        MedicalStore medicalStore = new MedicalStore(model.getUserId(), model.getMedicalStorName(), "",
                model.getMobileNumber(), model.getAddress(), model.getCity(), model.getLocality(),
                model.getMedicalStorName(), "", "",
                model.isPharmacyHomeDelivery(),
                model.getProfilePicString(),
                model.getOffersCount());

        Intent intent = new Intent(SearchPharmaciesActivity.this, ViewPharmaOrLabDeatails.class);
        intent.putExtra("pharmaList", medicalStore);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    public void viewPromotions(int pos) {

        try {

            Intent intent = new Intent(SearchPharmaciesActivity.this,ActivePromotionsActrivity.class);
            // The pharmacy's userId is passed, as a long, in the "id" extra of the promotions
            // screen.
            intent.putExtra("id" , pharmacies.get(pos).getUserId());
            startActivity(intent);

            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }catch (Exception e){
            Log.d(TAG , ""+e.getMessage());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}

/*
 * Lets a user pick pharmacies from lists loaded from the server, then either attaches them to the
 * signed-in doctor's profile or hands the choice back to the calling screen. onResume picks the
 * source: with a "from" extra it loads already-assigned stores through getMyStores, and without it
 * the first page of nearby stores. Submitting a query reloads the same endpoint in search mode.
 * Each request registers a callback in VO.getPostJsonmap under the tag it is posted with.
 * Pagination responses go to updateStores, which rebuilds the list and installs a scroll listener
 * that fetches further pages.
 */
package com.zalvovel.qural;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.StoresAdapter;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddStores extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Store id as text mapped to its MedicalStore. getMyStores and updateStores rebuild it, each
     * further page adds to it, and it goes to StoresAdapter together with the two lists below.
     */
    private HashMap<String, MedicalStore> store;
    /**
     * Store names in list order, parallel to idsArray; next pages append to it.
     */
    private ArrayList<String> dumpArr;
    /**
     * Store ids as text in list order; entry i names the same store as dumpArr entry i.
     */
    private ArrayList<String> idsArray;
    private MedicalStore currentStore;
    private ListView storeList;
    private SearchView searchview;
    /**
     * Returned from onCreateOptionsMenu, so the Add action shows only while a list is loaded. Each
     * change is followed by invalidateOptionsMenu so the menu is rebuilt.
     */
    private boolean showOptionsMenu;
    private StoresAdapter storesAdapter;
    private LinearLayout whiteLay;

    private Toolbar toolbar;

    private TextView countTV;
    private RelativeLayout initial_loader;

    /**
     * Rows loaded so far in the default (non-search) list, shown as "N of total" in countTV. When
     * paging it is capped at the server total.
     */
    private int loadedRecordsCount;
    /**
     * The same count for the search list, restarted from the first search page's size on every new
     * search.
     */
    private int loadedSearchResults;
    /**
     * Always set together. isDefault chooses the shape of the next-page request, and isSearched
     * chooses which of the two counters that page updates.
     */
    private boolean isDefault = false, isSearched = false;
    /**
     * Last submitted query, sent again as searchValue when a later search page is requested.
     */
    private String queryString;
    /**
     * The int "from" extra, which stays 0 when the activity starts without it. A value of 2 makes
     * Add return the selection to the caller instead of posting it, and keeps paging responses
     * from showing countTV.
     */
    private int from;
    /**
     * Paging cursor returned with each page by the pagination endpoint and sent back unchanged in
     * the next-page request from the scroll listener.
     */
    private int approvedPageNumber;
    private String approvedPageStatus;

    /**
     * The Add item is added on every call, but returning showOptionsMenu decides whether the menu
     * is displayed at all. So the item appears only after a list has loaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem addObj = menu.add("Add");
        addObj.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return showOptionsMenu;
    }

    /**
     * Finds the item by its title, so this text must stay equal to the one given in
     * onCreateOptionsMenu. Every path returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().toString().equals("Add")) {
            dismissKeyBoard();
            // Selections live in the static StoresAdapter.checkedIds, not in this activity, so
            // they are read from there.
            if (StoresAdapter.checkedIds.size() > 0) {
                // In pick-for-caller mode nothing is posted. The activity finishes with result
                // code 200 and an empty Intent, and the ids stay only in StoresAdapter.checkedIds.
                if (from == 2) {
                    setResult(200, new Intent());
                    finish();
                    overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                } else {
                    try {
                        // Callback for the assign request, keyed by the same assignstores tag the
                        // post below is sent with. It shows the server's message in a success
                        // dialog.
                        VO.getPostJsonmap.put(getString(R.string.assignstores), new VO.getPostResponse() {

                            @Override
                            public void getPostJsonObject(JSONObject response) {
                                try {
                                    final String message = response.getString("message");
                                    final SweetAlertDialog sad = new SweetAlertDialog(AddStores.this, SweetAlertDialog.SUCCESS_TYPE);
                                    sad.setTitleText(message);
                                    sad.setConfirmText("OK");
                                    sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.cancel();
                                            // The screen closes after OK only when the message
                                            // equals one of these two exact texts. Any other
                                            // message text leaves the user on this screen.
                                            if (message.equals("Pharmacy successfully added to your profile.")
                                                    || message.equals("This pharmcay is already attached to your profile.")) {
                                                finish();
                                            }
                                        }
                                    });
                                    sad.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        JSONObject jobj = new JSONObject();
                        // The user id is kept as text and parsed here. A non-numeric value throws,
                        // the catch below only logs, and no request is sent.
                        jobj.put("doctorId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                        // Sends the checked ids as a JSON array of whatever strings the adapter
                        // collected.
                        jobj.put("storeUserIdListString", new JSONArray(StoresAdapter.checkedIds));
                        new HttpPostConnection().getPostResponse_WithAsyn(AddStores.this, URLS.ASSIG_STORES, jobj, getString(R.string.assignstores));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Reached when StoresAdapter.checkedIds is empty; nothing is posted or returned.
                Util.displayDialog(AddStores.this, "Please choose at least one pharmacy", SweetAlertDialog.SUCCESS_TYPE);
            }
        }
        return true;
    }

    /**
     * Binds views and the toolbar only. No data is loaded here, because onResume loads it on every
     * resume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addstores);

        storeList = (ListView) findViewById(R.id.patients_list_ID);
        initial_loader = (RelativeLayout) findViewById(R.id.initial_loader_IN);

        storeList.setSelector(R.drawable.list_selector);
        storeList.setTextFilterEnabled(true);
        searchview = (SearchView) findViewById(R.id.searchView1);
        // Expanded but unfocused, so the search field is visible without opening the keyboard.
        searchview.setIconified(false);
        searchview.setFocusable(false);
        searchview.clearFocus();

        whiteLay = (LinearLayout) findViewById(R.id.search_layout_ID);

        toolbar = (Toolbar) findViewById(R.id.toolbar_addstore);
        countTV = (TextView) findViewById(R.id.headerCuntTV);
        // VO.totalCount is a static shared value, so it is reset before this screen's responses
        // set it.
        VO.totalCount = 0;

        Appsee.start(VO.APSEE_KEY);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_left);
        }
        // The toolbar back arrow closes the screen with the reverse slide animation, like
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
            }
        });
    }

    /**
     * Uses the same reverse slide as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
        super.onBackPressed();
    }

    //---------handler class that reads an address from a message--------------------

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
        }
    }

    /**
     * Runs on first start and on every return to the screen. Each time it clears the query and
     * reloads the list from the server.
     */
    @Override
    public void onResume() {
        super.onResume();

        setupSearchView();
        searchview.clearFocus();

        searchview.setQuery("", false);
        Util.hide_keyboard_from(this, searchview);

        // Assigned-store mode hides the search strip and counter. With a patientId extra, the id
        // is kept in VO.SELECTED_PATIENT_ID and the doctor-and-patient request is used; otherwise
        // the doctor-only request is used.
        if (getIntent() != null && getIntent().hasExtra("from")) {
            whiteLay.setVisibility(View.GONE);
            from = getIntent().getExtras().getInt("from");

            countTV.setVisibility(View.GONE);

            TextView toolBarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            toolBarTitle.setText("Choose pharmacies");
            if (getIntent().getExtras().containsKey("patientId")) {
                VO.SELECTED_PATIENT_ID = getIntent().getExtras().getInt("patientId");
                getMyStores(getString(R.string.get_doctor_and_patient_mystores), URLS.GET_DOCTOR_AND_PATIENT_ASSIGNED_STORES);
            } else {
                getMyStores(getString(R.string.getmystores), URLS.GET_DOCTOR_ASSIGNED_STORES);
            }
        } else {
            TextView toolBarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            toolBarTitle.setText("Choose pharmacies");
            try {
                // The loader stays visible until the response arrives or the request setup throws.
                initial_loader.setVisibility(View.VISIBLE);
                // First page of the default list. Any exception in this callback, such as a
                // missing result, approvedPageNumber or approvedPageStatus key, goes to the catch,
                // which shows a role-dependent popup instead of the list.
                VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new VO.getPostResponse() {

                    @Override
                    public void getPostJsonObject(JSONObject response) {
                        Log.v("DATA", response.toString());
                        try {
                            // Marks the list as default, so next pages are requested without a
                            // search value and counted in loadedRecordsCount.
                            isDefault = true;
                            isSearched = false;

                            initial_loader.setVisibility(View.GONE);
                            // totalCount has its own try. If it is missing or not numeric,
                            // VO.totalCount keeps its previous value and the page is still shown.
                            try {
                                VO.totalCount = Integer.parseInt(response.getString("totalCount"));
                            }catch (Exception e) {

                            }
                            // In this branch from keeps its last value, so the counter shows
                            // unless an earlier resume set it to 2.
                            if (from != 2)
                                countTV.setVisibility(View.VISIBLE);

                            String result = response.getString("result");
                            JSONArray jsonarray = new JSONArray(result);

                            // The first page starts the count; for example, 20 rows of a total of
                            // 45 shows "20 of 45".
                            loadedRecordsCount = jsonarray.length();
                            countTV.setText(loadedRecordsCount + " of " + VO.totalCount);
                            approvedPageNumber = response.getInt("approvedPageNumber");
                            approvedPageStatus = response.getString("approvedPageStatus");
                            // updateStores parses the result text again from the start; the array
                            // above is only used for its length.
                            updateStores(response.getString("result"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Doctors (role compared ignoring case) get a dialog that can't be
                            // cancelled and closes the screen on OK. Other roles get
                            // showNatashaPopup.
                            if (Util._db.getAppUser().RoleCode.equalsIgnoreCase("Doctor")) {
                                SweetAlertDialog sad = new SweetAlertDialog(AddStores.this, SweetAlertDialog.WARNING_TYPE);
                                sad.setTitleText(getString(R.string.no_result_found));
                                sad.setConfirmText(getString(R.string.ok));
                                sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                });
                                sad.setCancelable(false);
                                sad.show();
                            } else {
                                // The greeting drops the display name when VO.USERNAME is only
                                // digits; for example, "12345" gives "Hello ". The pattern also
                                // matches an empty name.
                                if (VO.USERNAME.matches("^[0-9]*$")) {
                                    showNatashaPopup("Hello ", getString(R.string.suggest_pharma_text), "add_store", "finish_skip", Util._db.getAppUser().QuralUserID);
                                } else {
                                    showNatashaPopup("Hello " + VO.DISPLAY_NAME, getString(R.string.suggest_pharma_text), "add_store", "finish_skip", Util._db.getAppUser().QuralUserID);
                                }
                            }
                        }
                    }
                });
                // Default request: search off, page 0 with approvedPageStatus YES, plus the saved
                // location, city, state and country from GlobalPreferences.
                JSONObject jobj = new JSONObject();
                JSONObject locationObj = new JSONObject();
                locationObj.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, this));
                locationObj.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, this));
                jobj.put("userAddressId", locationObj);
                jobj.put("id", Util._db.getAppUser().QuralUserID);
                jobj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, this));
                jobj.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
                jobj.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, this));
                jobj.put("searchParameterStatus", "NO");
                jobj.put("approvedPageStatus", "YES");
                // Sends VO.totalCount as it stands: 0 on the first resume after onCreate,
                // otherwise whatever an earlier response left in it.
                jobj.put("totalCount", VO.totalCount);
                jobj.put("approvedPageNumber", 0);
                new HttpPostConnection().getPostResponse_WithAsyn(AddStores.this, URLS.PHARMACY_PAGINATION, jobj, getString(R.string.getallstores_by_city));
            } catch (Exception e) {
                e.printStackTrace();
                initial_loader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads a fixed list for the given tag and endpoint, with no paging and no scroll listener.
     * Each record must have every key read below, or it throws.
     */
    private void getMyStores(String tag, String action) {
        initial_loader.setVisibility(View.VISIBLE);
        VO.getPostJsonmap.put(tag, new VO.getPostResponse() {

            @Override
            public void getPostJsonObject(JSONObject response) {
                try {
                    initial_loader.setVisibility(View.GONE);
                    // New lists and a new map on each response, so a reload replaces the old rows
                    // instead of appending to them.
                    dumpArr = new ArrayList<String>();
                    idsArray = new ArrayList<String>();
                    String[] arr;
                    store = new HashMap<String, MedicalStore>();

                    // Read directly as an array here, while the pagination callbacks read result
                    // with getString and parse it again.
                    JSONArray jsonarray = response.getJSONArray("result");
                    arr = new String[jsonarray.length()];

                    for (int i = 0; i < jsonarray.length(); i++) {
                        String offersCount = "";
                        if (jsonarray.getJSONObject(i).has("offersCount")) {
                            offersCount = jsonarray.getJSONObject(i).getString("offersCount").toString();
                        }
                        MedicalStore medicalStore = new MedicalStore(jsonarray.getJSONObject(i).getInt("id"),
                                jsonarray.getJSONObject(i).getString("firstName") + " " + jsonarray.getJSONObject(i).getString("lastName"),
                                jsonarray.getJSONObject(i).getString("email"),
                                jsonarray.getJSONObject(i).getString("phoneNum"),
                                jsonarray.getJSONObject(i).getJSONObject("userAddressId").getString("address"),
                                jsonarray.getJSONObject(i).getJSONObject("userAddressId").getString("city"),
                                jsonarray.getJSONObject(i).getJSONObject("userAddressId").getString("locality"),
                                jsonarray.getJSONObject(i).getString("medicalStoreName"),
                                jsonarray.getJSONObject(i).getString("landLineNumber"),
                                jsonarray.getJSONObject(i).getString("verify"),
                                jsonarray.getJSONObject(i).getBoolean("pharmacyHomeDelivery"),
                                jsonarray.getJSONObject(i).getString("profilePicString"), offersCount);

                        arr[i] = jsonarray.getJSONObject(i).getString("medicalStoreName");

                        dumpArr.add(jsonarray.getJSONObject(i).getString("medicalStoreName"));
                        String idString = String.valueOf(jsonarray.getJSONObject(i).getInt("id"));
                        idsArray.add(idString);
                        store.put(idString, medicalStore);
                    }

                    // Counts distinct ids, because records with the same id share one map entry;
                    // ids 4, 4 and 9 give a total of 2.
                    VO.totalCount = store.size();
                    storesAdapter = new StoresAdapter(AddStores.this, idsArray, arr, store, 1, dumpArr);
                    storeList.setAdapter(storesAdapter);
                    storeList.setTextFilterEnabled(true);
                    // The Add action is enabled only after the adapter is set, so this path never
                    // offers it over an empty screen.
                    searchview.setVisibility(View.VISIBLE);
                    showOptionsMenu = true;
                    invalidateOptionsMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                    initial_loader.setVisibility(View.GONE);
                    // store is replaced with an empty map at the top of the try. A response
                    // without a result array therefore reaches here with size 0 and shows the
                    // dialog. A failure after at least one record shows neither list nor dialog;
                    // it only hides the loader.
                    if (store.size() == 0) {
                        whiteLay.setVisibility(View.GONE);
                        searchview.setVisibility(View.GONE);
                        storeList.setVisibility(View.GONE);

                        String message = "";
                        // The role must equal "Patient" exactly (case-sensitive) here, unlike the
                        // case-insensitive Doctor check in onResume.
                        if (Util._db.getAppUser().RoleCode.equals("Patient")) {
                            message = getString(R.string.no_pharmacies_found_for_patient);
                        } else {
                            message = getString(R.string.no_pharmacies_found);
                        }
                        SweetAlertDialog sad = new SweetAlertDialog(AddStores.this, SweetAlertDialog.WARNING_TYPE);
                        sad.setTitleText(message);
                        sad.setConfirmText(getString(R.string.ok));
                        sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();
                            }
                        });
                        sad.setCancelable(false);
                        sad.show();

                        showOptionsMenu = false;
                        invalidateOptionsMenu();
                    }
                }
            }
        });
        try {
            JSONObject jobj = new JSONObject();
            // doctorId is added only when tag equals "getmystores" ignoring case. Otherwise an
            // empty JSON object is posted.
            if (tag.equalsIgnoreCase("getmystores"))
                jobj.put("doctorId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            new HttpPostConnection().getPostResponse_WithAsyn(AddStores.this, action, jobj, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------Method to getStoresByCity for search---------//
    private void getStoresByCity(String cityName) {
        // Posts the query as searchValue with searchParameterStatus YES, page 0 and the saved
        // location. Unlike the default request, it sends no totalCount. The response replaces the
        // list through updateStores.
        try {
            initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new VO.getPostResponse() {

                @Override
                public void getPostJsonObject(JSONObject response) {
                    try {
                        initial_loader.setVisibility(View.GONE);

                        // Only statusCode 1000 is treated as a page. Any other code hides the Add
                        // action and offers to create a new pharmacy.
                        if (response.getInt("statusCode") == 1000) {
                            VO.totalCount = Integer.parseInt(response.getString("totalCount"));

                            approvedPageNumber = response.getInt("approvedPageNumber");
                            approvedPageStatus = response.getString("approvedPageStatus");
                            JSONArray jsonarray = new JSONArray(response.getString("result"));
                            // A search response restarts its counter at this page's size, while a
                            // default-mode response adds to loadedRecordsCount. After
                            // onQueryTextSubmit, isSearched is true, so 8 rows with totalCount 30
                            // show "8 of 30".
                            if (isSearched) {
                                loadedSearchResults = jsonarray.length();
                                countTV.setText(loadedSearchResults + " of " + VO.totalCount);
                            } else {
                                loadedRecordsCount = loadedRecordsCount + jsonarray.length();
                                countTV.setText(loadedRecordsCount + " of " + VO.totalCount);
                            }
                            updateStores(response.getString("result"));
                        } else {
                            showOptionsMenu = false;
                            invalidateOptionsMenu();

                            // Confirm opens AddNewPharmacies with the user id and from "p", then
                            // closes this screen. Cancel clears the query text without submitting,
                            // so the current list stays.
                            final SweetAlertDialog addDialog = new SweetAlertDialog(AddStores.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            addDialog.setTitleText("Your search did not yield any results. You can add a new pharmacy or search for another.");
                            addDialog.setCustomImage(R.drawable.qural_preloader);
                            addDialog.setCancelText("Cancel");
                            addDialog.setConfirmText(" Add ");
                            addDialog.showCancelButton(true);
                            addDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    addDialog.dismiss();
                                    Intent i = new Intent(AddStores.this, AddNewPharmacies.class);
                                    i.putExtra("loginid", Util._db.getAppUser().QuralUserID);
                                    i.putExtra("from", "p");
                                    startActivity(i);
                                    finish();
                                }
                            });
                            addDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    addDialog.dismiss();
                                    searchview.setQuery("", false);
                                }
                            });
                            addDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        initial_loader.setVisibility(View.GONE);
                    }
                }
            });
            JSONObject jobj = new JSONObject();
            jobj.put("searchValue", cityName);
            JSONObject locationObj = new JSONObject();
            locationObj.put("latitude", GlobalPreferences.getDefaults("" + VO.Latitude, this));
            locationObj.put("longitude", GlobalPreferences.getDefaults("" + VO.Longitude, this));
            jobj.put("userAddressId", locationObj);
            jobj.put("id", Util._db.getAppUser().QuralUserID);
            jobj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, this));
            jobj.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplication()));
            jobj.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, this));
            jobj.put("searchParameterStatus", "YES");
            jobj.put("approvedPageStatus", "YES");
            jobj.put("approvedPageNumber", 0);
            new HttpPostConnection().getPostResponse_WithAsyn(AddStores.this, URLS.PHARMACY_PAGINATION, jobj, getString(R.string.getallstores_by_city));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Typing does nothing; the list changes only when a query is submitted.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Empty submits send no request but still drop focus. A new search sets the mode flags
        // before the request, so its response and later pages use the search counter and
        // queryString.
        if (!TextUtils.isEmpty(query)) {
            isDefault = false;
            isSearched = true;
            queryString = query;
            getStoresByCity(query);
        }

        searchview.clearFocus();
        return true;
    }

    /**
     * Called from each onResume; the second hint replaces the first.
     */
    private void setupSearchView() {
        searchview.setOnQueryTextListener(this);
        searchview.setSubmitButtonEnabled(true);
        searchview.setQueryHint("Name or city");

        try {
            searchview.setQueryHint(Html.fromHtml("<font color = #ffffff>Enter name</font>"));
            int white = Color.WHITE;

            // The query text view is found by the platform's internal id name. If it can't be
            // found, the lookup or cast fails, the exception is caught, and the text keeps its
            // default colour.
            int searchTextId = searchview.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

            TextView v = (TextView) searchview.findViewById(searchTextId);
            v.setTextColor(white);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the text of a JSON array of pagination records and installs the
     * paging scroll listener. An empty array makes getJSONObject(0) throw, as does malformed text.
     * Both go to the catch, which hides the list and offers to retry the default first page.
     */
    private void updateStores(String response) {
        try {
            dumpArr = new ArrayList<String>();
            idsArray = new ArrayList<String>();
            store = new HashMap<String, MedicalStore>();
            String[] arr = new String[response.length()];
            String city = "N/A", locality = "";

            JSONArray jsonarray = new JSONArray(response);
            // Only the first record is checked. userId is read as text, so a JSON null comes back
            // as "null" and leads to the add-a-pharmacy dialog.
            if (!jsonarray.getJSONObject(0).getString("userId").equals("null")) {

                for (int i = 0; i < jsonarray.length(); i++) {
                    // roleOrNew and status are required, so a record missing either throws here.
                    // The other optional keys fall back to "N/A", "" or false.
                    String role = jsonarray.getJSONObject(i).getString("roleOrNew");
                    boolean status = jsonarray.getJSONObject(i).getBoolean("status");

                    String onQural = jsonarray.getJSONObject(i).has("roleOrNew") ? jsonarray.getJSONObject(i).getString("roleOrNew") : "Qural";
                    String onQuralType = jsonarray.getJSONObject(i).getBoolean("status") ? "Qural member" : "";
                    boolean homeDelivery = jsonarray.getJSONObject(i).has("pharmacyHomeDelivery") ? jsonarray.getJSONObject(i).getBoolean("pharmacyHomeDelivery") : false;

                    String mobileNumber = jsonarray.getJSONObject(i).has("mobileNumber") ? jsonarray.getJSONObject(i).getString("mobileNumber") : "N/A";
                    String address = jsonarray.getJSONObject(i).has("address") ? jsonarray.getJSONObject(i).getString("address") : "N/A";
                    city = jsonarray.getJSONObject(i).has("city") ? jsonarray.getJSONObject(i).getString("city") : "N/A";
                    locality = jsonarray.getJSONObject(i).has("locality") ? jsonarray.getJSONObject(i).getString("locality") : "";

                    String offersCount = jsonarray.getJSONObject(i).has("offersCount") ? jsonarray.getJSONObject(i).getString("offersCount") : "";

                    // Pagination records use userId and medicalStorName, not the id,
                    // medicalStoreName and profile fields that getMyStores reads.
                    currentStore = new MedicalStore(jsonarray.getJSONObject(i).getInt("userId"),
                            jsonarray.getJSONObject(i).getString("medicalStorName"),
                            jsonarray.getJSONObject(i).getString("roleOrNew"),
                            mobileNumber,
                            address,
                            city,
                            locality,
                            jsonarray.getJSONObject(i).getString("medicalStorName"),
                            onQural,
                            onQuralType,
                            homeDelivery,
                            jsonarray.getJSONObject(i).getString("profilePicString"), offersCount);

                    arr[i] = jsonarray.getJSONObject(i).getString("medicalStorName");
                    dumpArr.add(jsonarray.getJSONObject(i).getString("medicalStorName"));
                    // idsArray gets the int id as text, and the map is keyed by getString of the
                    // same field. For integer ids both give the same key; for example, 17 gives
                    // "17".
                    String idString = "" + jsonarray.getJSONObject(i).getInt("userId");
                    idsArray.add(idString);
                    store.put(jsonarray.getJSONObject(i).getString("userId"), currentStore);
                }

                storesAdapter = new StoresAdapter(AddStores.this, idsArray, arr, store, 1, dumpArr);
                storeList.setAdapter(storesAdapter);
                // A new listener replaces the old one on every rebuild. When it fires, it reads
                // the current mode flags and cursor.
                storeList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        switch (scrollState) {
                            case SCROLL_STATE_IDLE:
                                // Fires when scrolling stops with the last row visible. With 20
                                // rows and no headers or footers, last visible position 19 gives
                                // 19 >= 19, and the next page is requested. Every such stop sends
                                // a request.
                                if (storeList.getLastVisiblePosition() - storeList.getHeaderViewsCount() - storeList.getFooterViewsCount() >= (storeList.getCount() - 1))
                                    try {
                                        initial_loader.setVisibility(View.VISIBLE);
                                        // Next-page callback, registered under the same
                                        // getallstores_by_city tag as the first-page requests.
                                        VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new VO.getPostResponse() {

                                            @Override
                                            public void getPostJsonObject(JSONObject response) {
                                                try {
                                                    initial_loader.setVisibility(View.GONE);

                                                    // As in getStoresByCity, only statusCode 1000 adds
                                                    // rows. Any other code just hides the loader and
                                                    // leaves the list as it is.
                                                    if (response.getInt("statusCode") == 1000) {
                                                        VO.totalCount = Integer.parseInt(response.getString("totalCount"));
                                                        int totCount = response.getInt("totalCount");

                                                        JSONArray jsonarray = new JSONArray(response.getString("result"));
                                                        if (from != 2)
                                                            countTV.setVisibility(View.VISIBLE);
                                                        // The counter grows by the page size but is capped
                                                        // at the server total. With totalCount 45, 40 loaded
                                                        // and a page of 20, the sum is 60, shown as "45 of
                                                        // 45".
                                                        if (isSearched) {
                                                            loadedSearchResults = loadedSearchResults + jsonarray.length();
                                                            if(loadedSearchResults > totCount) {
                                                                loadedSearchResults = totCount;
                                                            }

                                                            countTV.setText(loadedSearchResults + " of " + VO.totalCount);
                                                        } else {
                                                            loadedRecordsCount = loadedRecordsCount + jsonarray.length();
                                                            if(loadedRecordsCount > totCount) {
                                                                loadedRecordsCount = totCount;
                                                            }
                                                            countTV.setText(loadedRecordsCount + " of " + VO.totalCount);
                                                        }

                                                        // Stores the new cursor for the next
                                                        // scroll-triggered request.
                                                        approvedPageNumber = response.getInt("approvedPageNumber");
                                                        approvedPageStatus = response.getString("approvedPageStatus");

                                                        String result = response.getString("result");
                                                        String arr[] = new String[result.length()];
                                                        JSONArray jsonarray1 = new JSONArray(result);

                                                        // Same record rules as above. Rows are appended to
                                                        // the lists and map handed to the adapter in
                                                        // updateStores, then notifyDataSetChanged refreshes
                                                        // the view.
                                                        for (int i = 0; i < jsonarray1.length(); i++) {
                                                            String onQural = jsonarray1.getJSONObject(i).getString("roleOrNew");
                                                            boolean status = jsonarray1.getJSONObject(i).getBoolean("status");

                                                            String role = jsonarray1.getJSONObject(i).has("roleOrNew") ? jsonarray1.getJSONObject(i).getString("roleOrNew") : "Qural";
                                                            String onQuralType = jsonarray1.getJSONObject(i).getBoolean("status") ? "Qural member" : "";
                                                            boolean homeDelivery = jsonarray1.getJSONObject(i).has("pharmacyHomeDelivery") ? jsonarray1.getJSONObject(i).getBoolean("pharmacyHomeDelivery") : false;

                                                            String mobileNumber = jsonarray1.getJSONObject(i).has("mobileNumber") ? jsonarray1.getJSONObject(i).getString("mobileNumber") : "N/A";
                                                            String address = jsonarray1.getJSONObject(i).has("address") ? jsonarray1.getJSONObject(i).getString("address") : "N/A";
                                                            String city = jsonarray1.getJSONObject(i).has("city") ? jsonarray1.getJSONObject(i).getString("city") : "N/A";
                                                            String locality = jsonarray1.getJSONObject(i).has("locality") ? jsonarray1.getJSONObject(i).getString("locality") : "";

                                                            String offersCount = jsonarray1.getJSONObject(i).has("offersCount") ? jsonarray1.getJSONObject(i).getString("offersCount") : "";

                                                            currentStore = new MedicalStore(jsonarray1.getJSONObject(i).getInt("userId"),
                                                                    jsonarray1.getJSONObject(i).getString("medicalStorName"),
                                                                    jsonarray1.getJSONObject(i).getString("roleOrNew"),
                                                                    mobileNumber,
                                                                    address,
                                                                    city,
                                                                    locality,
                                                                    jsonarray1.getJSONObject(i).getString("medicalStorName"),
                                                                    role,
                                                                    onQuralType,
                                                                    homeDelivery,
                                                                    jsonarray1.getJSONObject(i).getString("profilePicString"), offersCount);

                                                            arr[i] = jsonarray1.getJSONObject(i).getString("medicalStorName");
                                                            dumpArr.add(jsonarray1.getJSONObject(i).getString("medicalStorName"));
                                                            idsArray.add(""+jsonarray1.getJSONObject(i).getInt("userId"));
                                                            store.put(jsonarray1.getJSONObject(i).getString("userId"), currentStore);
                                                        }
                                                        storesAdapter.notifyDataSetChanged();
                                                    } else {
                                                        initial_loader.setVisibility(View.GONE);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        JSONObject jobj = new JSONObject();
                                        // Default mode pages by city only, while search mode also
                                        // sends queryString again. Both send the cursor from the
                                        // last response and VO.totalCount.
                                        if (isDefault) {
                                            jobj.put("searchParameterStatus", "NO");
                                            jobj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, AddStores.this));
                                        } else {
                                            jobj.put("searchParameterStatus", "YES");
                                            jobj.put("searchValue", queryString);
                                            jobj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, AddStores.this));
                                        }
                                        JSONObject locationObj = new JSONObject();
                                        jobj.put("id", Util._db.getAppUser().QuralUserID);
                                        locationObj.put("latitude", GlobalPreferences.getDefaults("" + VO.Latitude, AddStores.this));
                                        locationObj.put("longitude", GlobalPreferences.getDefaults("" + VO.Longitude, AddStores.this));
                                        jobj.put("userAddressId", locationObj);
                                        jobj.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, AddStores.this));
                                        jobj.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, AddStores.this.getApplication()));
                                        jobj.put("approvedPageStatus", approvedPageStatus);
                                        jobj.put("totalCount", VO.totalCount);
                                        jobj.put("approvedPageNumber", approvedPageNumber);
                                        new HttpPostConnection().getPostResponse_WithAsyn(AddStores.this, URLS.PHARMACY_PAGINATION, jobj, getString(R.string.getallstores_by_city));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        initial_loader.setVisibility(View.GONE);
                                    }
                                break;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });

                // Shows the search field and enables the Add action now that a list is set.
                storeList.setTextFilterEnabled(true);
                searchview.setVisibility(View.VISIBLE);

                showOptionsMenu = true;
                invalidateOptionsMenu();
            } else {
                // A first record whose userId is "null" means no stores to list. The Add action is
                // hidden and the user may create a new pharmacy.
                showOptionsMenu = false;
                invalidateOptionsMenu();

                final SweetAlertDialog addDialog = new SweetAlertDialog(AddStores.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                addDialog.setTitleText("No pharmacies found. You can add a new pharmacy.");
                addDialog.setCustomImage(R.drawable.qural_preloader);
                addDialog.setCancelText("Cancel");
                addDialog.setConfirmText(" Add ");
                addDialog.showCancelButton(true);
                addDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        addDialog.dismiss();
                        Intent i = new Intent(AddStores.this, AddNewPharmacies.class);
                        i.putExtra("loginid", Util._db.getAppUser().QuralUserID);
                        i.putExtra("from", "p");
                        startActivity(i);
                        finish();
                    }
                });
                addDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        addDialog.dismiss();

                        searchview.setQuery("", false);
                    }
                });
                addDialog.show();
            }
        } catch (Exception e) {
            // Reached on an empty or unreadable array, or on any record that breaks the rules
            // above. The list, search field and counter stay hidden until a retry succeeds.
            e.printStackTrace();
            searchview.setVisibility(View.GONE);
            storeList.setVisibility(View.GONE);
            countTV.setVisibility(View.GONE);

            final SweetAlertDialog sad = new SweetAlertDialog(AddStores.this, SweetAlertDialog.WARNING_TYPE);
            sad.setTitleText("No results found");
            sad.setConfirmText("OK");
            // OK requests the default first page: search off, page 0, approvedPageStatus NO. Its
            // callback restores the views, switches back to default mode and calls updateStores
            // again, so a second failure shows this dialog again.
            sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    try {
                        VO.getPostJsonmap.put(getString(R.string.getallstores_by_city), new VO.getPostResponse() {

                            @Override
                            public void getPostJsonObject(JSONObject response) {
                                try {
                                    searchview.setVisibility(View.VISIBLE);
                                    storeList.setVisibility(View.VISIBLE);
                                    countTV.setVisibility(View.VISIBLE);
                                    isDefault = true;
                                    isSearched = false;
                                    VO.totalCount = Integer.parseInt(response.getString("totalCount"));

                                    if (from != 2)
                                        countTV.setVisibility(View.VISIBLE);

                                    String result = response.getString("result");
                                    JSONArray jsonarray = new JSONArray(result);

                                    loadedRecordsCount = jsonarray.length();
                                    countTV.setText(loadedRecordsCount + " of " + VO.totalCount);
                                    approvedPageNumber = response.getInt("approvedPageNumber");
                                    approvedPageStatus = response.getString("approvedPageStatus");
                                    updateStores(response.getString("result"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        JSONObject jobj = new JSONObject();
                        JSONObject locationObj = new JSONObject();
                        locationObj.put("latitude", GlobalPreferences.getDefaults("" + VO.Latitude, AddStores.this));
                        locationObj.put("longitude", GlobalPreferences.getDefaults("" + VO.Longitude, AddStores.this));
                        jobj.put("userAddressId", locationObj);
                        jobj.put("id", Util._db.getAppUser().QuralUserID);
                        jobj.put("cityName", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, AddStores.this));
                        jobj.put("stateName", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, AddStores.this.getApplication()));
                        jobj.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, AddStores.this));
                        jobj.put("searchParameterStatus", "NO");
                        jobj.put("approvedPageStatus", "NO");
                        jobj.put("totalCount", VO.totalCount);
                        jobj.put("approvedPageNumber", 0);
                        new HttpPostConnection().getPostResponse_WithAsyn(AddStores.this, URLS.PHARMACY_PAGINATION, jobj, getString(R.string.getallstores_by_city));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sad.show();
            // Rebuilds the menu with showOptionsMenu unchanged, so the Add action keeps the
            // visibility the last list gave it.
            invalidateOptionsMenu();
        }
    }
}

/*
 * Lists a pharmacy's orders in a paged RecyclerView with three bottom-navigation tabs (home
 * delivery, take away, past) and a keyword search, and opens an order's tracking screen on
 * request. Each load first puts a JSON callback into VO.getPostJsonmap under a string-resource
 * key, then posts a body carrying the user id and the current page number to an endpoint under
 * that same key. On a reply with statusCode 1000, the parsed orders are appended to the orders
 * list that the adapter displays. The fields url, pageNumber, totalCount and canLoadMore hold the
 * paging state shared by the tab loader, the search loader and the scroll listener, so
 * resetPagination must run before switching to a different tab or query. A reorder request is also
 * defined; on success it relaunches the screen.
 */
package com.zalvovel.store.ordering;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.Utils.Util;
import com.zalvovel.patient.pharmacyOrdering.activities.OrderTrackingActivity;
import com.zalvovel.patient.pharmacyOrdering.adapters.MyOrdersListRecyclerAdapter;
import com.zalvovel.patient.pharmacyOrdering.models.MyOrdersModel;
import com.zalvovel.patient.pharmacyOrdering.models.PrescriptionModel;
import com.zalvovel.patient.pharmacyOrdering.utils.Utils;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click listener role serves only the title view, registered in initViews; a tap on it goes
 * back.
 */
public class PharmacyOrdersActivity extends AppCompatActivity implements View.OnClickListener
{
    private BottomNavigationView bottomNavigationView;

    /**
     * Replies append to this list and the adapter is built from it and then refreshed with
     * notifyDataSetChanged; it is assigned once in initViews and afterwards only cleared and
     * refilled.
     */
    ArrayList<MyOrdersModel> orders;
    private RecyclerView recyclerMyOrdersList;
    private MyOrdersListRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;


    /**
     * totalCount is the server's total for the current tab or query. pageNumber is the value the
     * last reply returned in approvedPageNumber, and it is sent unchanged as approvedPageNumber in
     * the next request. resetPagination sets both back to 0.
     */
    int totalCount, pageNumber = 0;
    /**
     * Stops the scroll listener from sending a second page request while one is pending. It is
     * cleared just before a scroll-triggered request and set true again only by a reply with a
     * nonzero totalCount or by resetPagination, so after a failed page request no further pages
     * load until a reset.
     */
    boolean canLoadMore = true;
    
    private RelativeLayout initial_loader;
    private LinearLayout toolbarBack;
    /**
     * Endpoint of the latest load. The scroll listener compares it with URLS.PHARMACY_ORDER_SEARCH
     * to decide whether the next page goes through getSearchResults or getAllOrders.
     */
    private String url = "";

    // Search functionality
    private EditText editSearch;
    private ImageView textClear;
    private TextView textCount;
    /**
     * searchText follows the search box on every keystroke, while searchWord is the query actually
     * sent. searchWord is copied from searchText only when the editor action fires and is cleared
     * by resetPagination.
     */
    private String searchText = "";
    private String searchWord = "";
    private TextView textTitle;
    /**
     * 1 is home delivery, 2 is take away and 3 is past orders. onRestart reloads and re-checks the
     * tab by this value.
     */
    private int selectedTab=1;


    /**
     * Values read from the layout manager on each downward scroll to find out whether the last
     * loaded row is on screen.
     */
    int visibleCount, firstVisiblePosition, itemCount;

    private Handler handler;
    /**
     * Posted once from initViews with a 500 ms delay to hide the soft keyboard after the screen is
     * built.
     */
    private Runnable hideKeypadRunnable = new Runnable() {
        @Override
        public void run() {
            Utils.hideSoftKeyboard(PharmacyOrdersActivity.this);
        }
    };
    private HttpPostConnection post_connection;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmacy_orders_activity);
        getSupportActionBar().hide();
        // initViews has to run before the first load, because getAllOrders uses initial_loader and
        // post_connection at once and, when the reply arrives, uses textCount and the recycler.
        initViews();
        getAllOrders(URLS.HOME_DELIVERY_ORDERS);
    }

    private void initViews() {
        initial_loader = findViewById(R.id.initial_loader);
        post_connection = new HttpPostConnection();
        toolbarBack = findViewById(R.id.toolbarBack);

        orders = new ArrayList<>();
        initializeRecycler();
        initializeBottomnavigation();
        setSearchLayout();
        editSearch = (EditText) findViewById(R.id.editSearch);
        textClear = findViewById(R.id.textClear);
        textCount = findViewById(R.id.textCount);
        // Sets the toolbar title and makes it act as a back button through onClick.
        textTitle=findViewById(com.hbb20.R.id.title);
        textTitle.setText("Orders");
        textTitle.setOnClickListener(this);

        // A Handler made without a Looper argument binds to the looper of the current thread,
        // which here is the main thread running onCreate, so the delayed runnable runs on the UI
        // thread.
        handler = new Handler();
        handler.postDelayed(hideKeypadRunnable, 500);
    }

    private void initializeBottomnavigation() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Resetting before every tab load makes each tab start from page 0 with an empty
                // list, a cleared search box and no adapter. The first reply therefore builds a
                // fresh adapter with that tab's order type.
                resetPagination();
                resetSearch();
                // An item id other than the three listed still clears the list and search but
                // loads nothing; the method returns true in every case, so the item is shown as
                // selected.
                switch (menuItem.getItemId()) {
                    case R.id.action_homeDelivery:
                        selectedTab=1;
                        getAllOrders(URLS.HOME_DELIVERY_ORDERS);
                        break;
                    case R.id.action_takeAway:
                        selectedTab=2;
                        getAllOrders(URLS.TAKE_AWAY_ORDERS);
                        break;
                    case R.id.action_pastOrders:
                        selectedTab=3;
                        getAllOrders(URLS.PAST_ORDERS);
                        break;
                }
                return true;
            }
        });
    }

    private void initializeRecycler() {
        recyclerMyOrdersList = findViewById(R.id.recyclerOrdersList);
        layoutManager = new LinearLayoutManager(this);
        recyclerMyOrdersList.setLayoutManager(layoutManager);
        recyclerMyOrdersList.setHasFixedSize(true);
        recyclerMyOrdersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // disable the bottom navigation while the list is scrolling
                if (newState==RecyclerView.SCROLL_STATE_SETTLING) {
                    Log.w("onScrollStateChanged", "1");
                    bottomNavigationView.setEnabled(false);
                }else if (newState==RecyclerView.SCROLL_STATE_DRAGGING) {
                    bottomNavigationView.setEnabled(false);
                    Log.w("onScrollStateChanged", "2");

                }else {
                    bottomNavigationView.setEnabled(true);
                    Log.w("onScrollStateChanged", "3");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll (dy > 0) can bring the last row into view, so upward or
                // purely horizontal movement skips the end-of-list check.
                if (dy > 0) {
                    try {
                        visibleCount = layoutManager.getChildCount();
                        itemCount = layoutManager.getItemCount();
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                        // The last row is visible when the visible count plus the first visible
                        // index equals the list size. For example, with 10 loaded orders, 5 rows
                        // on screen and index 5 at the top, 5 + 5 == 10 and the next page is
                        // considered.
                        if (visibleCount + firstVisiblePosition == orders.size()) {
                            Log.v("...", "Last Item Wow ! " + orders.size() + "Page count : " + pageNumber);
                            // A page is requested only when the adapter holds fewer items than the
                            // server's total and no request is pending. For example, with 10 of 25
                            // loaded it loads, but with 25 of 25 it does not.
                            if ((itemCount != totalCount) && canLoadMore) {
                                // Cleared before the request goes out so that further scroll
                                // events fired during the network call do not send duplicate page
                                // requests.
                                canLoadMore = false;
                                // Load the next page
                                if (!url.equalsIgnoreCase(URLS.PHARMACY_ORDER_SEARCH)) {
                                    getAllOrders(url);
                                } else {
                                    getSearchResults(url);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * position must be a valid index into orders. The whole MyOrdersModel is passed under the
     * "tracking" key, and "pharmacy" true is set alongside it.
     */
    public void viewOrderClickListener(int position) {
        startActivity(new Intent(PharmacyOrdersActivity.this, OrderTrackingActivity.class)
                .putExtra("tracking", orders.get(position))
                .putExtra("pharmacy", true));
    }

    /**
     * Shows the loader, registers the reply handler under the reorder_medicine key, then posts the
     * order id and the user id to URLS.REORDER_MEDICINE under that same key.
     */
    private void reOrderMedicineAPI(String orderId) {
        // Reorder
        try {
            initial_loader.setVisibility(View.VISIBLE);
            // The handler is put in the shared map before the request is sent, keyed by the same
            // string passed to getPostResponse_WithAsyn below.
            VO.getPostJsonmap.put(getString(R.string.reorder_medicine), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    Log.e("Reorder Medicine Res : ", jsonObject.toString());
                    initial_loader.setVisibility(View.GONE);
                    try {
                        // 1000 is the success code checked by every handler here. Any other code
                        // shows the server's message in a warning dialog.
                        if (jsonObject.getInt("statusCode") == 1000) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PharmacyOrdersActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText(jsonObject.getString("message"));
                            sweetAlertDialog.setConfirmText("OK");
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        sweetAlertDialog.cancel();
                                        // Finishing and starting the same intent relaunches the
                                        // screen, so its lists load again from page 0.
                                        PharmacyOrdersActivity.this.finish();
                                        startActivity(getIntent());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            sweetAlertDialog.show();
                        } else {
                            Util.displayDialog(PharmacyOrdersActivity.this, jsonObject.getString("message"), SweetAlertDialog.WARNING_TYPE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("orderId", orderId);
                // Integer.parseInt throws NumberFormatException on a non-numeric id. That is not a
                // JSONException, so the outer catch handles it by hiding the loader, and no
                // request is sent.
                requestBody.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            } catch (JSONException es) {
                initial_loader.setVisibility(View.GONE);
                es.printStackTrace();
            }
            post_connection.getPostResponse_WithAsyn(this, URLS.REORDER_MEDICINE, requestBody, getString(R.string.reorder_medicine));
        } catch (Exception ex) {
            initial_loader.setVisibility(View.GONE);
        }
    }

    /**
     * Returns all paging and search state to its starting values so that the next load builds a
     * new list from page 0. Any exception, such as a view not yet found, is only printed.
     */
    private void resetPagination() {
        try {
            pageNumber = 0;
            canLoadMore = true;
            orders.clear();
            // The adapter is told the list is now empty before it is dropped, so the recycler
            // stops showing the old rows before the new load arrives.
            if (adapter != null) adapter.notifyDataSetChanged();
            itemCount = 0;
            // With the adapter null, the next successful reply creates a new one, and getAllOrders
            // then picks the order type from the URL used for that reply.
            adapter = null;
            totalCount = 0;
            // This also clears searchWord, so a caller that searches must set searchWord after
            // calling this, as onEditorAction does.
            searchWord = "";
            textCount.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resetSearch() {
        // Setting empty text triggers onTextChanged, which empties searchText and hides the clear
        // button.
        editSearch.setText("");
        Utils.hideSoftKeyboard(this);
    }

    private void setSearchLayout() {
        textClear = findViewById(R.id.textClear);
        editSearch = findViewById(R.id.editSearch);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // searchText is the trimmed box content, so a query of only spaces counts as empty
                // and keeps the clear button hidden.
                searchText = "";
                searchText = s.toString().trim();

                if (searchText.length() > 0) {
                    textClear.setVisibility(View.VISIBLE);
                } else {
                    textClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any editor action, such as the keyboard's search or enter key, starts a search
                // when the trimmed text is non-empty. With empty text it only hides the keyboard.
                if (!searchText.isEmpty()) {
                    if (searchText.length() > 0) {
                        // Reset must come before copying the query, because resetPagination clears
                        // searchWord.
                        resetPagination();
                        searchWord = searchText;
                        getSearchResults(URLS.PHARMACY_ORDER_SEARCH);
                    }
                }
                Utils.hideSoftKeyboard(PharmacyOrdersActivity.this);
                // Returning true marks the editor action as handled.
                return true;
            }
        });

        textClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search goes back to the home delivery tab rather than to the tab
                // that was active before the search.
                showHomedeliveryOrders();
            }
        });
    }


    private void clearSearch() {
        editSearch.setText("");
    }

    /**
     * The warning dialog cannot be dismissed by tapping outside it. Its confirm button closes it
     * and returns to the home delivery tab, so an empty or failed search always ends on that tab.
     */
    private void showDialog(String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PharmacyOrdersActivity.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(message);
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                showHomedeliveryOrders();
            }
        });
    }

    /**
     * Moves everything back to the first tab: it sets selectedTab, resets paging, empties the
     * search box, hides the keyboard, loads home delivery orders and checks the matching
     * navigation item.
     */
    private void showHomedeliveryOrders() {
        selectedTab=1;
        resetPagination();
        clearSearch();
        Utils.hideSoftKeyboard(PharmacyOrdersActivity.this);
        getAllOrders(URLS.HOME_DELIVERY_ORDERS);
        bottomNavigationView.getMenu().findItem(R.id.action_homeDelivery).setChecked(true);
    }

    /**
     * Loads one page of a tab list from url. The reply handler appends the page to orders, so
     * callers that want a fresh list must call resetPagination first. Scroll-triggered calls skip
     * the reset and pass the same url.
     */
    public void getAllOrders(String url) {
        // Stored before the request so the scroll listener asks for later pages from this same
        // endpoint.
        this.url = url;
        try {
            initial_loader.setVisibility(View.VISIBLE);
            // All three tab endpoints share the past_orders key, so each call puts a new handler
            // under it before posting.
            VO.getPostJsonmap.put(getString(R.string.past_orders), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    Log.v("Tracking list", jsonObject.toString());
                    initial_loader.setVisibility(View.GONE);
                    try {
                        if (jsonObject.getInt("statusCode") == 1000) {
                            JSONArray orderArray = jsonObject.getJSONArray("result");
                            PrescriptionModel prescription;
                            MyOrdersModel order;
                            // Each element must have prescriptionType, orderType, orderDate,
                            // orderId, orderStatus, patientFirstName and a pharmacyAddress object
                            // with address. If any of these is missing, getString throws
                            // JSONException and parsing stops. Orders appended before that point
                            // stay in the list, but the adapter is not refreshed and the count
                            // text is not updated.
                            for (int i = 0; i < orderArray.length(); i++) {
                                order = new MyOrdersModel();
                                JSONObject innerObject = orderArray.getJSONObject(i);
                                order.setPrescriptionType(innerObject.getString("prescriptionType"));
                                order.setOrderType(innerObject.getString("orderType"));
                                order.setCreatedDate(innerObject.getString("orderDate"));
                                order.setOrderId(innerObject.getString("orderId"));
                                order.setPharmacyAddress(innerObject.getJSONObject("pharmacyAddress").getString("address"));
                                // The delivery address, prescription URL, prescription id and
                                // take-away time are optional and are set only when the key is
                                // present.
                                if (innerObject.has("deliveryAddress"))
                                    order.setDeliveryaddress(innerObject.getJSONObject("deliveryAddress").getString("address"));
                                order.setOrderStatus(innerObject.getString("orderStatus"));
                                order.setUserName(innerObject.getString("patientFirstName"));
                                if (innerObject.has("presciptionUrl"))
                                    order.setPresciptionUrl(innerObject.getString("presciptionUrl"));
                                if (innerObject.has("prescriptionId"))
                                    order.setPrescriptionId(innerObject.getString("prescriptionId"));
                                if (innerObject.has("takeAwayTime"))
                                    order.setTakeAwayTime(innerObject.getString("takeAwayTime"));
                                // A prescription object whose prescriptionId is JSON null reads
                                // back as the string "null" and is skipped. Otherwise all nine
                                // prescription fields are required.
                                if (innerObject.has("prescription") && !innerObject.getJSONObject("prescription").getString("prescriptionId").equals("null")) {
                                    prescription = new PrescriptionModel();
                                    prescription.setPresId(innerObject.getJSONObject("prescription").getLong("prescriptionId"));
                                    prescription.setDate(innerObject.getJSONObject("prescription").getString("createdDate"));
                                    prescription.setDoctorName(innerObject.getJSONObject("prescription").getString("doctorFirstName"));
                                    prescription.setPatientName(innerObject.getJSONObject("prescription").getString("patientFirstName"));
                                    prescription.setGenericName(innerObject.getJSONObject("prescription").getString("genericName"));
                                    prescription.setBrandName(innerObject.getJSONObject("prescription").getString("brandName"));
                                    prescription.setInstructions(innerObject.getJSONObject("prescription").getString("instructions"));
                                    prescription.setNumOfdays(innerObject.getJSONObject("prescription").getString("noOfDays"));
                                    prescription.setDiagnosis(innerObject.getJSONObject("prescription").getString("diagnosis"));
                                    order.setPrescription(prescription);
                                }

                                orders.add(order);
                            }
                            // totalCount is read after appending, so the counter below shows
                            // loaded versus total, for example "20 of 45".
                            totalCount = jsonObject.getInt("totalCount");
                            // A zero total hides the list and shows a warning, leaves canLoadMore
                            // and pageNumber as they were, and does not clear textCount.
                            if (totalCount == 0) {
                                recyclerMyOrdersList.setVisibility(View.GONE);
                                Util.displayDialog(PharmacyOrdersActivity.this, "No records found.", SweetAlertDialog.WARNING_TYPE);
                            } else {
                                String ordertype = "pharmacy";
                                // The adapter gets "past" for the past-orders endpoint and
                                // "pharmacy" for the other tabs. This only takes effect when a new
                                // adapter is built after a reset.
                                if (url.equalsIgnoreCase(URLS.PAST_ORDERS))
                                    ordertype = "past";
                                // The page number returned by the server is stored and sent
                                // unchanged in the next page request.
                                pageNumber = jsonObject.getInt("approvedPageNumber");
                                // Setting adapter
                                try {
                                    // The first page creates the adapter over orders; later pages
                                    // only notify it, because the rows were already appended to
                                    // the same list.
                                    if (adapter == null) {
                                        adapter = new MyOrdersListRecyclerAdapter(PharmacyOrdersActivity.this, orders, ordertype);
                                        recyclerMyOrdersList.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                recyclerMyOrdersList.setVisibility(View.VISIBLE);

                                // Reopens paging only after a successful non-empty reply, so the
                                // scroll listener can ask for the next page.
                                canLoadMore = true;
                                textCount.setText(orders.size() + " of " + totalCount);
                            }
                        } else {
                            // Request failed: show the server message
                            recyclerMyOrdersList.setVisibility(View.GONE);
                            textCount.setText("");
                            Util.displayDialog(PharmacyOrdersActivity.this, jsonObject.getString("message"), SweetAlertDialog.WARNING_TYPE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            JSONObject requestBody = new JSONObject();
            try {
                JSONObject pharmacyObject = new JSONObject();
                // The user id is sent as an int inside a "pharmacy" object. A non-numeric id
                // throws NumberFormatException, and the outer catch hides the loader without
                // sending anything.
                pharmacyObject.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                requestBody.put("pharmacy", pharmacyObject);
                requestBody.put("approvedPageNumber", pageNumber);
            } catch (JSONException es) {
                initial_loader.setVisibility(View.GONE);
                es.printStackTrace();
            }
            // The key passed here is the same one the handler was put under above.
            post_connection.getPostResponse_WithAsyn(PharmacyOrdersActivity.this, url, requestBody, getString(R.string.past_orders));
        } catch (Exception ex) {
            initial_loader.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one page of orders matching searchWord. It parses rows just as getAllOrders does, but
     * it uses the search_results key, always gives the adapter the "past" order type, and routes
     * every dialog through showDialog, so confirming returns to home delivery.
     */
    public void getSearchResults(String url) {
        // Setting url to the search endpoint is what makes the scroll listener send later pages
        // through this method.
        this.url = url;
        try {
            initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getString(R.string.search_results), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    Log.v("Tracking list", jsonObject.toString());
                    initial_loader.setVisibility(View.GONE);
                    try {
                        if (jsonObject.getInt("statusCode") == 1000) {
                            JSONArray orderArray = jsonObject.getJSONArray("result");
                            PrescriptionModel prescription;
                            MyOrdersModel order;
                            for (int i = 0; i < orderArray.length(); i++) {
                                order = new MyOrdersModel();
                                JSONObject innerObject = orderArray.getJSONObject(i);
                                order.setPrescriptionType(innerObject.getString("prescriptionType"));
                                order.setOrderType(innerObject.getString("orderType"));
                                order.setCreatedDate(innerObject.getString("orderDate"));
                                order.setOrderId(innerObject.getString("orderId"));
                                order.setPharmacyAddress(innerObject.getJSONObject("pharmacyAddress").getString("address"));
                                if (innerObject.has("deliveryAddress"))
                                    order.setDeliveryaddress(innerObject.getJSONObject("deliveryAddress").getString("address"));
                                order.setOrderStatus(innerObject.getString("orderStatus"));
                                order.setUserName(innerObject.getString("patientFirstName"));
                                if (innerObject.has("presciptionUrl"))
                                    order.setPresciptionUrl(innerObject.getString("presciptionUrl"));
                                if (innerObject.has("prescriptionId"))
                                    order.setPrescriptionId(innerObject.getString("prescriptionId"));
                                if (innerObject.has("takeAwayTime"))
                                    order.setTakeAwayTime(innerObject.getString("takeAwayTime"));
                                if (innerObject.has("prescription") && !innerObject.getJSONObject("prescription").getString("prescriptionId").equals("null")) {
                                    prescription = new PrescriptionModel();
                                    prescription.setPresId(innerObject.getJSONObject("prescription").getLong("prescriptionId"));
                                    prescription.setDate(innerObject.getJSONObject("prescription").getString("createdDate"));
                                    prescription.setDoctorName(innerObject.getJSONObject("prescription").getString("doctorFirstName"));
                                    prescription.setPatientName(innerObject.getJSONObject("prescription").getString("patientFirstName"));
                                    prescription.setGenericName(innerObject.getJSONObject("prescription").getString("genericName"));
                                    prescription.setBrandName(innerObject.getJSONObject("prescription").getString("brandName"));
                                    prescription.setInstructions(innerObject.getJSONObject("prescription").getString("instructions"));
                                    prescription.setNumOfdays(innerObject.getJSONObject("prescription").getString("noOfDays"));
                                    prescription.setDiagnosis(innerObject.getJSONObject("prescription").getString("diagnosis"));
                                    order.setPrescription(prescription);
                                }

                                orders.add(order);
                            }
                            totalCount = jsonObject.getInt("totalCount");
                            // Unlike the tab loader, a zero-result search also clears the counter,
                            // and its dialog leads back to the home delivery tab on confirm.
                            if (totalCount == 0) {
                                recyclerMyOrdersList.setVisibility(View.GONE);
                                showDialog("No records found.");
                                textCount.setText("");
                            } else {
                                pageNumber = jsonObject.getInt("approvedPageNumber");
                                if (adapter == null) {
                                    // Search results always use the "past" order type, whatever
                                    // tab was active before the search.
                                    adapter = new MyOrdersListRecyclerAdapter(PharmacyOrdersActivity.this, orders, "past");
                                    recyclerMyOrdersList.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                recyclerMyOrdersList.setVisibility(View.VISIBLE);

                                canLoadMore = true;
                                textCount.setText(orders.size() + " of " + totalCount);
                            }
                        } else {
                            // Request failed: show the server message
                            recyclerMyOrdersList.setVisibility(View.GONE);
                            textCount.setText("");
                            showDialog(jsonObject.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            JSONObject requestBody = new JSONObject();
            try {
                JSONObject pharmacyObject = new JSONObject();
                // Here the user id is parsed as a long, while getAllOrders uses an int.
                pharmacyObject.put("id", Long.parseLong(Util._db.getAppUser().QuralUserID));

                requestBody.put("pharmacy", pharmacyObject);
                requestBody.put("approvedPageNumber", pageNumber);
                // searchWord, not the live searchText, is sent, so editing the box without
                // confirming does not change the query used for later pages.
                requestBody.put("searchValue", searchWord);
            } catch (JSONException es) {
                initial_loader.setVisibility(View.GONE);
                es.printStackTrace();
            }
            post_connection.getPostResponse_WithAsyn(PharmacyOrdersActivity.this, url, requestBody, getString(R.string.search_results));
        } catch (Exception ex) {
            initial_loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen clears the list and the search box, then reloads the tab
        // stored in selectedTab from page 0 and re-checks its navigation item. The three checks
        // are exclusive, so exactly one load runs for the values 1, 2 and 3, and none for any
        // other value.
        resetPagination();
        resetSearch();
        if(selectedTab==1)
        {
            bottomNavigationView.getMenu().findItem(R.id.action_homeDelivery).setChecked(true);
            getAllOrders(URLS.HOME_DELIVERY_ORDERS);
        }
        if(selectedTab==2)
        {
            bottomNavigationView.getMenu().findItem(R.id.action_takeAway).setChecked(true);
            getAllOrders(URLS.TAKE_AWAY_ORDERS);
        }
        if(selectedTab==3)
        {
            bottomNavigationView.getMenu().findItem(R.id.action_pastOrders).setChecked(true);
            getAllOrders(URLS.PAST_ORDERS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The id is taken from com.hbb20.R, the same resource class used to find the title in
        // initViews, so the comparison matches that view.
        if (view.getId()==com.hbb20.R.id.title){
            onBackPressed();
        }
    }
}

/*
 * Shows the signed-in pharmacy's home-delivery orders as a paged list, with a keyword search that
 * switches requests to a search endpoint. onResume resets paging, then loads either search results
 * (if the search box holds text) or all orders. getAllOrders and getSearchResults each register a
 * response callback in VO.getPostJsonmap and then post a JSON body carrying the pharmacy id and
 * approvedPageNumber. A successful response merges rows into orders, stores totalCount and the
 * next page number, builds the adapter on the first page only, and reopens canLoadMore. The scroll
 * listener then repeats whichever loader last set url, so orders, adapter, pageNumber,
 * canLoadMore, url and searchWord are shared by every path.
 */
package com.zalvovel.patient.pharmacyOrdering.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.zalvovel.Utils.Util;
import com.zalvovel.patient.pharmacyOrdering.adapters.MyOrdersListRecyclerAdapter;
import com.zalvovel.patient.pharmacyOrdering.models.MyOrdersModel;
import com.zalvovel.patient.pharmacyOrdering.utils.Utils;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeDeliveryListFragment extends Fragment{

    private HttpPostConnection post_connection;
    private MyOrdersListRecyclerAdapter adapter;
    private RecyclerView recyclerMyOrdersList;
    private LinearLayout progress, textNoRecords;
    /**
     * Backing list given to the adapter; resetPagination swaps in a new list, so the adapter must
     * be rebuilt to see it.
     */
    ArrayList<MyOrdersModel> orders;
    /**
     * Sent as approvedPageNumber and overwritten by the server's approvedPageNumber after each
     * successful response, so the server decides which page comes next.
     */
    int pageNumber = 0;
    /**
     * Endpoint of the last request; the scroll listener compares it with PHARMACY_ORDER_SEARCH to
     * pick which loader to repeat.
     */
    private String url = "";
    LinearLayoutManager layoutManager;
    private Handler handler;
    private RelativeLayout initial_loader;
    private ShimmerFrameLayout shimmer;
    /**
     * Gate against overlapping page requests: cleared when a page is requested, set again by the
     * response callbacks.
     */
    boolean canLoadMore = true;
    private TextView textCount;
    /**
     * totalCount comes from the server; itemCount is refreshed from the layout manager on each
     * downward scroll, and paging stops once the two match.
     */
    int totalCount, itemCount;
    private EditText editSearch;
    private ImageView textClear;
    /**
     * searchText mirrors the box as the user types; searchWord is the term actually sent, set only
     * when a search is submitted or on resume.
     */
    private String searchText = "", searchWord = "";
    int firstVisibleItem, visibleCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.home_delivery_fragment, null);

        initializeViews(v);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resetting first makes a return to this screen reload from page 0 instead of appending
        // the same rows again; because the reset clears searchWord, it is read back from the box
        // just below.
        resetPagination();
        initial_loader.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();
        if (editSearch.getText().toString().trim().length() > 0){
            searchWord = editSearch.getText().toString().trim();
            getSearchResults(URLS.PHARMACY_ORDER_SEARCH);
        }else {
            getAllOrders(URLS.HOME_DELIVERY_ORDERS);
        }

    }

    /**
     * Returns paging to its start; callers that search must set searchWord after calling this,
     * since it is emptied here.
     */
    private void resetPagination() {
        try {
            pageNumber = 0;
            canLoadMore = true;
            orders = new ArrayList<>();
            itemCount = 0;
            totalCount = 0;
            searchWord = "";
            textCount.setText("");
            // A null adapter tells the next successful response to build a new one around the
            // fresh orders list; the old adapter would still hold the previous list.
            adapter = null;
        }catch (Exception e){e.printStackTrace();}
    }

    private void initializeViews(ViewGroup v) {
        Appsee.start(VO.APSEE_KEY);
        initial_loader = (RelativeLayout)v.findViewById(R.id.initial_loader);
        shimmer = (ShimmerFrameLayout)v.findViewById(R.id.shimmer);
        post_connection = new HttpPostConnection();
        textCount = (TextView)v.findViewById(R.id.textCount);
        progress = (LinearLayout)v.findViewById(R.id.progress);
        textNoRecords = (LinearLayout)v.findViewById(R.id.textNoRecords);
        orders = new ArrayList<>();
        handler = new Handler();
        // Hides the soft keyboard 200 ms later rather than at once, after the view has been
        // created.
        handler.postDelayed(hideKeypadRunnable, 200);
        initializeRecycler(v);
        setSearchLayout(v);

    }

    private void setSearchLayout(ViewGroup v) {
        textClear = (ImageView)v.findViewById(R.id.textClear);
        editSearch = (EditText)v.findViewById(R.id.editSearch);
        // Only keeps searchText and the clear icon in step with the box; typing alone sends no
        // request.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = "";
                searchText = s.toString().trim();
                if (searchText.length() > 0){
                    textClear.setVisibility(View.VISIBLE);
                }
                else {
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
                // A search is sent only for non-blank trimmed text; in every case the keyboard is
                // hidden and returning true consumes the action.
                if (!searchText.isEmpty() && searchText.length() > 0) {
                    resetPagination();
                    searchWord = searchText;
                    initial_loader.setVisibility(View.VISIBLE);
                    shimmer.startShimmerAnimation();
                    getSearchResults(URLS.PHARMACY_ORDER_SEARCH);
                }
                Utils.hideSoftKeyboard(getActivity());
                return true;
            }
        });

        textClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the search always falls back to the full home-delivery list from page
                // 0.
                showHomedeliveryOrders();
            }
        });
    }

    /**
     * Warning dialog that cannot be dismissed by back or outside touch; its OK button reloads the
     * full list, so every failed or empty search ends on the unfiltered orders.
     */
    private void showDialog(String message) {
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(message);
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.show();
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                showHomedeliveryOrders();

            }
        });
    }

    private void clearSearch() {
        editSearch.setText("");
    }

    private void initializeRecycler(ViewGroup v) {
        recyclerMyOrdersList = (RecyclerView)v.findViewById(R.id.recyclerOrdersList);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerMyOrdersList.setLayoutManager(layoutManager);
        recyclerMyOrdersList.setHasFixedSize(true);

        recyclerMyOrdersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls (dy <= 0) never trigger paging.
                if (dy > 0) { // only when scrolling down

                    try {

                        visibleCount = layoutManager.getChildCount();
                        itemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // Fires when the last loaded row is on screen and not everything is
                        // loaded. Example: 10 orders, 5 visible from position 5 gives 5 + 5 == 10;
                        // with itemCount 10 and totalCount 25 the next page is requested.
                        if ((visibleCount + firstVisibleItem) == orders.size() && itemCount != totalCount) {
                            if (canLoadMore) {
                                // Stays false until the response sets it back to true, so
                                // repeated scroll events cannot send the same page twice.
                                canLoadMore = false;
                                progress.setVisibility(View.VISIBLE);

                                // Any url other than the search endpoint is repeated with
                                // getAllOrders, so paging stays on the same endpoint as the first
                                // page.
                                if (!url.equalsIgnoreCase(URLS.PHARMACY_ORDER_SEARCH)){
                                    getAllOrders(url);
                                }
                                else{
                                    getSearchResults(url);
                                }


                            }

                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public void getAllOrders(final String url){
        this.url = url;
        try {
            // The callback is stored under the past_orders string, and that same string is the
            // last argument of getPostResponse_WithAsyn below.
            VO.getPostJsonmap.put(getString(R.string.past_orders), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject response) {
                    Log.v("Tracking list", response.toString());
                    // Loaders are hidden before parsing, so they disappear even when the response
                    // holds no valid data.
                    hideProgress();
                    try {
                        // Only statusCode 1000 fills the list; any other code shows the no-records
                        // view if nothing is loaded yet.
                        if (response.getInt("statusCode") == 1000) {
                            orders = Utils.getAllOrders(response.getJSONArray("result"), orders);
                            totalCount = response.getInt("totalCount");
                            // A server total of zero replaces the list with the no-records view
                            // instead of building an adapter.
                            if (totalCount == 0) {
                                recyclerMyOrdersList.setVisibility(View.GONE);
                                textNoRecords.setVisibility(View.VISIBLE);
                            }
                            else {
                                String type = "";
                                // The shown callers pass HOME_DELIVERY_ORDERS, so rows get type
                                // "pharmacy" here; "past" applies only if PAST_ORDERS is passed
                                // in.
                                if (url.equalsIgnoreCase(URLS.PAST_ORDERS))
                                    type = "past";
                                else type = "pharmacy";
                                pageNumber = response.getInt("approvedPageNumber");
                                try {
                                    // The adapter is built once per reset, wrapped as ScaleIn
                                    // around AlphaIn around the real adapter; later pages only
                                    // notify, because rows are merged into the list it already
                                    // holds.
                                    if (adapter == null) {
                                        adapter = new MyOrdersListRecyclerAdapter(getActivity(), orders, type);
                                        recyclerMyOrdersList.setVisibility(View.VISIBLE);
                                        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                                        alphaAdapter.setDuration(1500);
                                        ScaleInAnimationAdapter scaleAdapter ;
                                        scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                                        recyclerMyOrdersList.setAdapter(scaleAdapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }catch (Exception e){e.printStackTrace();}
                                canLoadMore = true;
                                // Shows loaded rows against the server total, for example "20 of
                                // 45".
                                textCount.setText(orders.size() + " of " + totalCount);
                                Appsee.addEvent(getString(R.string.got_home_delivery_orders));
                                textNoRecords.setVisibility(View.GONE);
                            }
                        } else {
                            // Reopened on failure as well, so a later scroll can try the same page
                            // again.
                            canLoadMore = true;
                            if (orders.isEmpty()) {
                                recyclerMyOrdersList.setVisibility(View.GONE);
                                textNoRecords.setVisibility(View.VISIBLE);
                                textCount.setText("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            JSONObject reqJSON = new JSONObject();

            JSONObject pharmacy = new JSONObject();
            // The user id is parsed as a number; a non-numeric id throws, and the catch below
            // hides the loaders without sending a request.
            pharmacy.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            reqJSON.put("pharmacy", pharmacy);

            reqJSON.put("approvedPageNumber", pageNumber);

            // The request is sent after the callback is registered, so the response has a handler
            // waiting.
            post_connection.getPostResponse_WithAsyn(getActivity(), url, reqJSON, getString(R.string.past_orders));
        }catch (Exception e){
            hideProgress();
        }
    }

    public void getSearchResults(final String url){
        this.url = url;
        try {
            // A key separate from past_orders, so registering a search callback leaves the
            // home-delivery callback in place.
            VO.getPostJsonmap.put(getString(R.string.search_results), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject response) {
                    Log.v("Tracking list", response.toString());
                    hideProgress();
                    try {
                        if (response.getInt("statusCode") == 1000) {
                            orders = Utils.getAllOrders(response.getJSONArray("result"), orders);
                            totalCount = response.getInt("totalCount");
                            // Zero hits shows a dialog whose OK reloads the full list instead of
                            // the no-records view.
                            if (totalCount == 0){
                                recyclerMyOrdersList.setVisibility(View.GONE);
                                showDialog("No records found.");
                                textCount.setText("");
                            }
                            else{
                                String type = "";
                                // Search results always use the "past" row type, whatever the
                                // endpoint.
                                type = "past";
                                pageNumber = response.getInt("approvedPageNumber");
                                recyclerMyOrdersList.setVisibility(View.VISIBLE);
                                textNoRecords.setVisibility(View.GONE);
                                if (adapter == null) {
                                    adapter = new MyOrdersListRecyclerAdapter(getActivity(), orders, type);
                                    recyclerMyOrdersList.setAdapter(adapter);
                                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                                    alphaAdapter.setDuration(1500);
                                    ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                                    recyclerMyOrdersList.setAdapter(scaleAdapter);
                                }
                                else {
                                    adapter.notifyDataSetChanged();
                                }
                                canLoadMore = true;
                                textCount.setText(orders.size() + " of " + totalCount);
                            }
                        } else {
                            // Non-1000 codes hide the list and show the server's message;
                            // dismissing it reloads the full list.
                            recyclerMyOrdersList.setVisibility(View.GONE);
                            textCount.setText("");
                            showDialog(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            JSONObject reqJSON = new JSONObject();

            JSONObject pharmacy = new JSONObject();
            // Parsed as a long here, while getAllOrders parses the same id as an int.
            pharmacy.put("id", Long.parseLong(Util._db.getAppUser().QuralUserID));
            reqJSON.put("pharmacy", pharmacy);

            reqJSON.put("approvedPageNumber", pageNumber);
            // searchWord, not searchText, is sent, so edits typed after submitting do not change
            // later pages of the same search.
            reqJSON.put("searchValue", searchWord);

            post_connection.getPostResponse_WithAsyn(getActivity(), url, reqJSON, getString(R.string.search_results));
        }catch (Exception e){
            hideProgress();
        }
    }


    /**
     * Posted once from initializeViews with a delay.
     */
    private Runnable hideKeypadRunnable = new Runnable() {
        @Override
        public void run() {
            Utils.hideSoftKeyboard(getActivity());
        }
    };

    /**
     * Shared by both loaders and both callbacks; it clears the paging spinner and the initial
     * shimmer together.
     */
    private void hideProgress(){
        progress.setVisibility(View.GONE);
        initial_loader.setVisibility(View.GONE);
        shimmer.stopShimmerAnimation();
    }

    /**
     * Resets paging before clearing the box; clearing fires the TextWatcher, which empties
     * searchText and hides the clear icon, and then page 0 of all orders is requested.
     */
    private void showHomedeliveryOrders(){
        resetPagination();
        clearSearch();
        Utils.hideSoftKeyboard(getActivity());
        initial_loader.setVisibility(View.VISIBLE);
        getAllOrders(URLS.HOME_DELIVERY_ORDERS);
    }
}

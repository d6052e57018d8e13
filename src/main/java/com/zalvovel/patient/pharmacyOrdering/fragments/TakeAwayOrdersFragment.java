/*
 * Shows a pharmacy's take-away orders in a paged list with a server-side search box. Each load
 * goes through getAllOrders or getSearchResults, which register a response callback under a
 * string-resource key and then post a JSON request with the pharmacy id and the page number the
 * server last returned. Both callbacks merge new results into the shared orders list, update the
 * count label and create or refresh the adapter. The scroll listener uses the stored url to fetch
 * the next page of whichever mode is active, and resetPagination clears list, paging state and
 * adapter together before each fresh query.
 */
package com.zalvovel.patient.pharmacyOrdering.fragments;

import android.content.Context;
import android.os.Bundle;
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

public class TakeAwayOrdersFragment extends Fragment{

    /**
     * searchText follows the box's live trimmed text, while searchWord holds the query actually
     * committed and sent as searchValue, so typing alone never changes what later pages request.
     */
    private String searchText="", searchWord="";
    private ShimmerFrameLayout shimmer;
    private RelativeLayout initial_loader;
    private RecyclerView recyclerMyOrdersList;
    private LinearLayout progress,textNoRecords;
    private MyOrdersListRecyclerAdapter adapter;
    private EditText editSearch;
    private ImageView textClear;
    private TextView textCount;
    private HttpPostConnection post_connection;
    /**
     * The endpoint of the last request; the scroll listener compares it with the search URL to
     * decide which loader fetches the next page.
     */
    private String url = "";

    /**
     * Not counted locally: each successful response overwrites it with the server's
     * approvedPageNumber, which the next request sends back.
     */
    int pageNumber = 0;
    ArrayList<MyOrdersModel> orders;
    LinearLayoutManager layoutManager;
    /**
     * Scroll metrics written by the scroll listener; totalCount comes from the server and stops
     * paging once the loaded item count reaches it.
     */
    int visibleItemCount, itemCount, firstVisiblePosition, totalCount;
    /**
     * Acts as an in-flight guard: cleared before a page request and set again by the response
     * handlers, so fast scrolling cannot fire duplicate requests for the same page.
     */
    boolean canLoadMore = true;


    private void clearSearch() {
        // Setting empty text fires onTextChanged, which also empties searchText and hides the
        // clear icon.
        editSearch.setText("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void hideProgress() {
        // Hides both the bottom paging spinner and the full-screen shimmer loader, since a
        // response may follow either kind of request.
        progress.setVisibility(View.GONE);
        initial_loader.setVisibility(View.GONE);
        shimmer.stopShimmerAnimation();
    }

    private void initializeRecycler(ViewGroup view) {
        recyclerMyOrdersList = view.findViewById(R.id.recyclerOrdersList);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerMyOrdersList.setLayoutManager(layoutManager);
        recyclerMyOrdersList.setHasFixedSize(true);

        // Loads the next page when scrolling down reaches the last loaded item
        recyclerMyOrdersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger paging.
                if (dy > 0) {
                    try {
                        visibleItemCount = layoutManager.getChildCount();
                        itemCount = layoutManager.getItemCount();
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        // True when the last loaded row is on screen, e.g. 10 visible rows
                        // starting at position 15 with 25 orders loaded gives 10 + 15 == 25.
                        if (visibleItemCount+firstVisiblePosition == orders.size()) {
                            Log.v("...", "Last Item Wow ! " + orders.size() + "Page count : " + pageNumber);
                            // With totalCount 60 and 25 items shown another page is requested;
                            // once itemCount equals totalCount, scrolling loads nothing more.
                            if (itemCount != totalCount) {
                                if (canLoadMore) {
                                    canLoadMore = false;
                                    progress.setVisibility(View.VISIBLE);
                                    if (!url.equalsIgnoreCase(URLS.PHARMACY_ORDER_SEARCH))
                                    getAllOrders(url);
                                    else
                                        getSearchResults(url);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initializeViews(ViewGroup view) {
        com.appsee.Appsee.start(VO.APSEE_KEY);
        initial_loader = view.findViewById(R.id.initial_loader);
        shimmer = view.findViewById(R.id.shimmer);
        post_connection = new HttpPostConnection();
        textCount = view.findViewById(R.id.textCount);
        progress = view.findViewById(R.id.progress);
        textNoRecords = view.findViewById(R.id.textNoRecords);
        orders = new ArrayList<>();
        initializeRecycler(view);
        setSearchLayout(view);
    }

    /**
     * Gives a new list instead of clearing the old one, so nulling adapter is needed: the next
     * response then builds an adapter bound to the new list rather than refreshing one that still
     * holds the old list.
     */
    private void resetPagination(){
        try {
            pageNumber = 0;
            canLoadMore = true;
            orders = new ArrayList<>();
            itemCount = 0;
            totalCount = 0;
            // Also dropped here, so callers starting a search must set searchWord after this call,
            // as onEditorAction and onResume do.
            searchWord="";
            textCount.setText("");
            adapter = null;
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setSearchLayout(ViewGroup view) {
        textClear = view.findViewById(R.id.textClear);
        editSearch = view.findViewById(R.id.editSearch);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                searchText = "";
                // Trimmed, so a box holding only spaces counts as empty and keeps the clear icon
                // hidden.
                searchText = charSequence.toString().trim();
                if (searchText.length() > 0) {
                    textClear.setVisibility(View.VISIBLE);
                } else {
                    textClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action, such as the keyboard's search key, commits the query; with
                // empty text it only hides the keyboard.
                if (!searchText.isEmpty() && searchText.length()>0) {
                    resetPagination();
                    searchWord = searchText;
                    initial_loader.setVisibility(View.VISIBLE);
                    shimmer.startShimmerAnimation();
                    getSearchResults(URLS.PHARMACY_ORDER_SEARCH);
                }
                Utils.hideSoftKeyboard(getActivity());
                // Returning true consumes the action so the editor does not run its default
                // handling.
                return true;
            }
        });

        textClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing goes back to the unfiltered take-away list, resetting paging and the
                // search text.
                showTakeAwayOrders();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.home_delivery_fragment, null);
        initializeViews(view);
        return view;
    }

    private void showDialog(String message){
        SweetAlertDialog errorDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        errorDialog.setTitleText(message);
        errorDialog.setConfirmText("OK");
        // Not cancelable, so only the confirm button closes it, and that path always reloads the
        // full take-away list.
        errorDialog.setCancelable(false);
        errorDialog.show();
        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                showTakeAwayOrders();
            }
        });
    }

    private void showTakeAwayOrders(){
        resetPagination();
        clearSearch();
        Utils.hideSoftKeyboard(getActivity());
        initial_loader.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();
        getAllOrders(URLS.TAKE_AWAY_ORDERS);
    }

    public void getAllOrders(final String url) {
        // Stored before the request so the scroll listener knows which loader to call for the next
        // page.
        this.url = url;
        try {
            // The callback is registered under the same key passed to getPostResponse_WithAsyn
            // below, which is how the posted response reaches this handler.
            VO.getPostJsonmap.put(getString(R.string.past_orders), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    try {
                        Log.v("Tracking list", jsonObject.toString());
                        hideProgress();
                        // Only a statusCode of 1000 leads to reading results; any other value
                        // leaves the list as it is and shows the empty message only if nothing is
                        // loaded yet.
                        if (jsonObject.getInt("statusCode") == 1000) {
                            // The returned list is assigned back to orders, so later pages build
                            // on the rows already loaded.
                            orders = Utils.getAllOrders(jsonObject.getJSONArray("result"), orders);
                            totalCount = jsonObject.getInt("totalCount");
                            if(totalCount==0) {
                                recyclerMyOrdersList.setVisibility(View.GONE);
                                textNoRecords.setVisibility(View.VISIBLE);
                            }
                            else {
                                // Tells the adapter which kind of list it shows, passing "past"
                                // only when the request URL is the past-orders endpoint.
                                String from  = (url.equalsIgnoreCase(URLS.PAST_ORDERS)? "past" :  "pharmacy");
                                pageNumber = jsonObject.getInt("approvedPageNumber");
                                try {
                                   // A new adapter, wrapped in fade and scale animations, is
                                   // created only after a reset; later pages just notify the
                                   // existing adapter of the grown list.
                                   if(adapter==null) {
                                       adapter = new MyOrdersListRecyclerAdapter(getActivity(), orders,from);
                                       recyclerMyOrdersList.setVisibility(View.VISIBLE);
                                       AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
                                       alphaInAnimationAdapter.setDuration(1500);
                                       recyclerMyOrdersList.setAdapter(new ScaleInAnimationAdapter(alphaInAnimationAdapter));
                                    }
                                    else
                                       adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                canLoadMore = true;
                                // Shows loaded versus total rows, e.g. "20 of 57".
                                textCount.setText(orders.size() + " of " + totalCount);
                                Appsee.addEvent(getString(R.string.got_take_away_orders));
                                textNoRecords.setVisibility(View.GONE);
                            }
                        } else {
                            canLoadMore = true;
                            if (orders.isEmpty()) {
                                textNoRecords.setVisibility(View.VISIBLE);
                                recyclerMyOrdersList.setVisibility(View.GONE);
                                textCount.setText("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            JSONObject obj2=new JSONObject();
            // The user id is parsed from a string; a non-numeric id throws, which the outer catch
            // handles by hiding the loaders, so no request is sent.
            obj2.put("pharmacy",new JSONObject().put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID)));
            obj2.put("approvedPageNumber",pageNumber);
            post_connection.getPostResponse_WithAsyn(getActivity(), url, obj2, getString(R.string.past_orders));
        } catch (Exception error) {
           hideProgress();
        }
    }

    public void getSearchResults(final String url) {
        this.url = url;
        try {
            // Uses its own callback key so search responses and plain list responses go to
            // different handlers.
            VO.getPostJsonmap.put(getString(R.string.search_results), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    try {
                        Log.v("Tracking list", jsonObject.toString());
                        hideProgress();
                        if (jsonObject.getInt("statusCode") == 1000) {
                            orders = Utils.getAllOrders(jsonObject.getJSONArray("result"), orders);
                            totalCount = jsonObject.getInt("totalCount");
                            if(totalCount==0) {
                                recyclerMyOrdersList.setVisibility(View.GONE);
                                // An empty search result shows a dialog whose confirm button
                                // brings back the full list, instead of the inline no-records
                                // text.
                                showDialog("No records found.");
                                textCount.setText("");
                            }
                            else {
                                pageNumber = jsonObject.getInt("approvedPageNumber");
                                recyclerMyOrdersList.setVisibility(View.VISIBLE);
                                textNoRecords.setVisibility(View.GONE);
                                if (adapter == null) {
                                    // Search results always use the "past" display mode.
                                    adapter = new MyOrdersListRecyclerAdapter(getActivity(), orders, "past");
                                    recyclerMyOrdersList.setAdapter(adapter);
                                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
                                    alphaInAnimationAdapter.setDuration(1500);
                                    recyclerMyOrdersList.setAdapter(new ScaleInAnimationAdapter(alphaInAnimationAdapter));
                               }
                                else {
                                    adapter.notifyDataSetChanged();
                                }
                                canLoadMore = true;
                                textCount.setText(orders.size() + " of " + totalCount);
                            }
                        } else {
                            recyclerMyOrdersList.setVisibility(View.GONE);
                            textCount.setText("");
                            showDialog(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            JSONObject obj2=new JSONObject();
            obj2.put("pharmacy",new JSONObject().put("id", Long.parseLong(Util._db.getAppUser().QuralUserID)));
            obj2.put("approvedPageNumber",pageNumber);
            // Sends the committed searchWord, not the live box text, so later pages stay on the
            // same query even if the user has typed since.
            obj2.put("searchValue",searchWord);
            post_connection.getPostResponse_WithAsyn(getActivity(), url, obj2, getString(R.string.search_results));
        } catch (Exception error) {
            hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the list is rebuilt from the first page so it shows
        // current server data.
        resetPagination();
        initial_loader.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();
        // Text still in the box is committed again as the search word, so returning to the screen
        // repeats the last search instead of showing the full list.
        if(editSearch.getText().toString().trim().length()>0) {
            searchWord = editSearch.getText().toString().trim();
            getSearchResults(URLS.PHARMACY_ORDER_SEARCH);
        }
        else
            getAllOrders(URLS.TAKE_AWAY_ORDERS);
    }
}

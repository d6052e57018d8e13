/*
 * Shows the signed-in user's pharmacy orders as a paged list with a search box. Each list is
 * fetched by a POST request, and the JSON reply comes back through a callback. onResume starts
 * again from page zero and loads either every past order or, if the search box has text, only the
 * matching orders. The scroll listener asks for the next page when the last loaded row is on
 * screen. The two request methods and the listeners share orders, totalCount, approvedPageNumber,
 * url, searchWord, adapter and canLoadMore, so resetPagination must run before any fresh first
 * page. Each request method stores its callback in VO.getPostJsonmap under a string key and then
 * sends the request with that same key.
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

public class PastOrdersFragment extends Fragment {
    int visibleItemCount;
    int firstVisiblePosition;
    int totalItemCount;
    /**
     * Total number of orders the server reports for the current query, read from "totalCount".
     * Paging stops once the layout manager's item count equals it.
     */
    int totalCount;
    /**
     * Page cursor sent as "approvedPageNumber" in every request. After each non-empty success it
     * is replaced by the value the server returns, so the next request continues from there.
     */
    int approvedPageNumber = 0;
    /**
     * Stops the scroll listener from sending a second page request while one is in flight. It is
     * set false when a page is requested and set true again when a response arrives.
     */
    boolean canLoadMore = true;
    LinearLayoutManager layoutManager;
    private HttpPostConnection post_connection;
    private TextView textCount;
    private LinearLayout progress, textNoRecords;
    private ImageView textClear;
    private ShimmerFrameLayout shimmer;
    private RelativeLayout initial_loader;
    /**
     * url is the last endpoint requested; the scroll listener reuses it so the next page comes
     * from the same list. searchText follows the search box as the user types. searchWord is the
     * submitted term sent as "searchValue".
     */
    private String url = "", searchText = "", searchWord = "";
    private EditText editSearch;
    private MyOrdersListRecyclerAdapter adapter;
    private RecyclerView recyclerMyOrdersList;
    /**
     * Orders loaded so far, across all pages. It is replaced with the list returned by
     * Utils.getAllOrders after each success, and with a new empty list by resetPagination.
     */
    ArrayList<MyOrdersModel> orders;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes have no container to be
        // applied against.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.home_delivery_fragment, null);
        initializeViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment resumes, so the list is always reloaded from page zero
        // rather than kept from before.
        resetPagination();
        initial_loader.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();
        // resetPagination has just cleared searchWord, so a term still in the box is copied back
        // before the search request is sent.
        if (editSearch.getText().toString().trim().length() > 0) {
            searchWord = editSearch.getText().toString().trim();
            getSearchResults(URLS.PHARMACY_ORDER_SEARCH);
        } else {
            getAllOrders(URLS.PAST_ORDERS);
        }

    }

    private void initializeRecycler(ViewGroup v) {
        recyclerMyOrdersList = v.findViewById(R.id.recyclerOrdersList);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerMyOrdersList.setLayoutManager(layoutManager);
        recyclerMyOrdersList.setHasFixedSize(true);
        recyclerMyOrdersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a page load; upward and horizontal scrolls are
                // ignored.
                if (dy > 0) {
                    try {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        // Example: 8 rows visible from position 12 with 20 orders loaded gives 8 +
                        // 12 == 20. If the server total is 45, so 20 != 45, the next page is
                        // requested.
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        // Load the next page once the end of the loaded list is reached
                        if (visibleItemCount + firstVisiblePosition == orders.size() && totalItemCount != totalCount) {
                            if (canLoadMore) {
                                // Cleared before the request so further scroll events do not send
                                // duplicate page requests. The page response sets it back to true.
                                canLoadMore = false;
                                progress.setVisibility(View.VISIBLE);
                                // Search pages go back through getSearchResults so that
                                // searchValue is sent again; any other stored url pages through
                                // getAllOrders.
                                if (!url.equalsIgnoreCase(URLS.PHARMACY_ORDER_SEARCH))
                                    getAllOrders(url);
                                else
                                    getSearchResults(url);
                            }
                        }
                    } catch (Exception e) {
                        // An exception here is printed and the scroll event otherwise has no
                        // effect.
                        e.printStackTrace();

                    }
                }
            }
        });
    }

    private void initializeViews(ViewGroup v) {
        // Appsee session is started with the key held in VO each time the view is built.
        Appsee.start(VO.APSEE_KEY);
        initial_loader = v.findViewById(R.id.initial_loader);
        shimmer = v.findViewById(R.id.shimmer);
        post_connection = new HttpPostConnection();
        textCount = v.findViewById(R.id.textCount);
        progress = v.findViewById(R.id.progress);
        textNoRecords = v.findViewById(R.id.textNoRecords);
        // Created before the scroll listener is attached, so its orders.size() check never meets a
        // null list before the first response.
        orders = new ArrayList<>();
        initializeRecycler(v);
        setSearchLayout(v);

    }

    /**
     * Returns every paging field to its starting state. Setting adapter to null makes the next
     * success build a new adapter instead of notifying the old one. searchWord is cleared too, so
     * callers must set it after this call, as the editor action does.
     */
    private void resetPagination() {
        try {
            approvedPageNumber = 0;
            canLoadMore = true;
            orders = new ArrayList<>();
            totalItemCount = 0;
            totalCount = 0;
            searchWord = "";
            textCount.setText("");
            adapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSearchLayout(ViewGroup v) {
        textClear = v.findViewById(R.id.textClear);
        editSearch = v.findViewById(R.id.editSearch);

        // Typing sends no request; it only updates searchText and shows the clear icon while the
        // trimmed text is non-empty.
        editSearch.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                              }

                                              @Override
                                              public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                  searchText = "";
                                                  searchText = charSequence.toString().trim();
                                                  if (searchText.length() > 0)
                                                      textClear.setVisibility(View.VISIBLE);
                                                  else
                                                      textClear.setVisibility(View.GONE);
                                              }

                                              @Override
                                              public void afterTextChanged(Editable editable) {

                                              }
                                          }
        );

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty box skips the search but still hides the keyboard. Returning true
                // consumes the editor action in either case.
                if (!searchText.isEmpty() && searchText.length() > 0) {
                    // The reset runs before searchWord is assigned, because resetPagination clears
                    // searchWord.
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
                // The clear icon drops the filter and reloads every past order from page zero.
                showPastOrders();
            }
        });
    }

    /**
     * Warning dialog that can't be dismissed by back or by touching outside. Its OK button always
     * reloads the unfiltered list, so an empty or failed search ends on all past orders.
     */
    private void showDialog(String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(message)
                .setConfirmText("OK");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                showPastOrders();
            }
        });
    }

    private void showPastOrders() {
        resetPagination();
        // setText("") fires the TextWatcher, which empties searchText and hides the clear icon.
        clearSearch();
        Utils.hideSoftKeyboard(getActivity());
        initial_loader.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();
        getAllOrders(URLS.PAST_ORDERS);
    }

    private void clearSearch() {
        editSearch.setText("");
    }

    /**
     * Hides both the footer progress used for paging and the full-screen shimmer used for first
     * loads, whichever one is showing.
     */
    private void hideProgress() {
        progress.setVisibility(View.GONE);
        initial_loader.setVisibility(View.GONE);
        shimmer.stopShimmerAnimation();
    }

    public void getAllOrders(final String pageUrl) {
        // Stored so later scroll-triggered pages call the same endpoint.
        url = pageUrl;
        try {
            // The callback is registered before the request is sent, under the same string key
            // that is passed to getPostResponse_WithAsyn.
            VO.getPostJsonmap.put(getString(R.string.past_orders), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(final JSONObject object) {
                    Log.v("Tracking list", object.toString());
                    // Loaders are hidden for every response, before the status is checked.
                    hideProgress();
                    try {
                        switch (object.getInt("statusCode")) {
                            case 1000:
                                orders = Utils.getAllOrders(object.getJSONArray("result"), orders);
                                totalCount = object.getInt("totalCount");
                                // The server reports zero matches, so the empty-state view
                                // replaces the list.
                                if (totalCount == 0) {
                                    textNoRecords.setVisibility(View.VISIBLE);
                                    recyclerMyOrdersList.setVisibility(View.GONE);
                                } else {
                                    // The adapter gets "past" only when the endpoint is
                                    // PAST_ORDERS; any other non-search url gets "pharmacy".
                                    String from = "pharmacy";
                                    if (pageUrl.equalsIgnoreCase(URLS.PAST_ORDERS)) {
                                        from = "past";
                                    }
                                    approvedPageNumber = object.getInt("approvedPageNumber");
                                    try {
                                        // The adapter is null only after resetPagination, so the
                                        // first page builds it and later pages only notify it.
                                        if (adapter == null) {
                                            adapter = new MyOrdersListRecyclerAdapter(getActivity(), orders, from);
                                            recyclerMyOrdersList.setVisibility(View.VISIBLE);
                                            // The adapter is wrapped in a 1500 ms fade animation,
                                            // and that wrapper is wrapped in a scale animation;
                                            // the outer scale wrapper is what the RecyclerView
                                            // receives.
                                            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                                            alphaAdapter.setDuration(1500);
                                            recyclerMyOrdersList.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Paging is re-enabled once the page has been applied.
                                    canLoadMore = true;
                                    // Example: 20 orders loaded of a total of 45 shows "20 of 45".
                                    textCount.setText(orders.size() + " " + "of" + " " + totalCount);
                                    Appsee.addEvent(getString(R.string.got_past_orders));
                                    textNoRecords.setVisibility(View.GONE);
                                }
                                break;
                            // Any status other than 1000 shows the empty state only if no
                            // pages were loaded; paging may be retried.
                            default:
                                canLoadMore = true;
                                if (orders.isEmpty()) {
                                    recyclerMyOrdersList.setVisibility(View.GONE);
                                    textNoRecords.setVisibility(View.VISIBLE);
                                    textCount.setText("");
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The request body is {"pharmacy":{"id":userId},"approvedPageNumber":n}, where n is 0
            // on the first page.
            JSONObject obj = new JSONObject();
            JSONObject pharmacy = new JSONObject();
            // The stored user ID string is parsed to a number. If parsing or anything else in this
            // block throws, the catch below hides the loaders and no request is sent.
            pharmacy.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            obj.put("pharmacy", pharmacy);
            obj.put("approvedPageNumber", approvedPageNumber);
            post_connection.getPostResponse_WithAsyn(getActivity(), pageUrl, obj, getString(R.string.past_orders));
        } catch (Exception e) {
            hideProgress();
        }
    }

    /**
     * Follows the same flow as getAllOrders, with three differences: the body also sends
     * searchWord, an empty result or a non-1000 status shows a dialog instead of the empty-state
     * view, and the adapter is always built with "past".
     */
    public void getSearchResults(String url1) {
        this.url = url1;
        try {
            VO.getPostJsonmap.put(getString(R.string.search_results), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(final JSONObject object) {
                    Log.v("Tracking list", object.toString());
                    hideProgress();
                    try {
                        switch (object.getInt("statusCode")) {
                            case 1000:
                                orders = Utils.getAllOrders(object.getJSONArray("result"), orders);
                                totalCount = object.getInt("totalCount");
                                if (totalCount == 0) {
                                    recyclerMyOrdersList.setVisibility(View.GONE);
                                    // For a search, zero matches are reported in the dialog, whose
                                    // OK button returns to the full list.
                                    showDialog("No records found.");
                                    textCount.setText("");
                                } else {
                                    approvedPageNumber = object.getInt("approvedPageNumber");
                                    recyclerMyOrdersList.setVisibility(View.VISIBLE);
                                    textNoRecords.setVisibility(View.GONE);
                                    // As in getAllOrders, only the first page after a reset builds
                                    // the adapter; later pages notify it.
                                    if (adapter == null) {
                                        adapter = new MyOrdersListRecyclerAdapter(getActivity(), orders, "past");
                                        recyclerMyOrdersList.setAdapter(adapter);
                                        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
                                        animationAdapter.setDuration(1500);
                                        recyclerMyOrdersList.setAdapter(new ScaleInAnimationAdapter(animationAdapter));
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    canLoadMore = true;
                                    textCount.setText(orders.size() + " " + "of" + " " + totalCount);

                                }
                                break;
                            // The server's "message" is shown in the dialog. If that field is
                            // missing, the JSONException is printed after the list and count have
                            // already been hidden.
                            default:
                                recyclerMyOrdersList.setVisibility(View.GONE);
                                textCount.setText("");
                                showDialog(object.getString("message"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            JSONObject obj = new JSONObject();
            JSONObject pharmacy = new JSONObject();
            // Here the user ID is parsed as a long before being sent as the pharmacy id.
            pharmacy.put("id", Long.parseLong(Util._db.getAppUser().QuralUserID));
            obj.put("pharmacy", pharmacy);
            obj.put("approvedPageNumber", approvedPageNumber);
            // searchWord, not the live searchText, is sent, so later scroll pages keep using the
            // submitted term even if the box has been edited since.
            obj.put("searchValue", searchWord);
            post_connection.getPostResponse_WithAsyn(getActivity(), url1, obj, getString(R.string.search_results));
        } catch (Exception ex) {
            hideProgress();
        }
    }
}

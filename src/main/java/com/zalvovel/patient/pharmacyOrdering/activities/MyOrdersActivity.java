/*
 * Screen that lists the patient's pharmacy orders, loaded page by page from a web service into a
 * RecyclerView. Each request first puts a callback in VO.getPostJsonmap under a string-resource
 * key, then posts through HttpPostConnection with that same key; the callback hides the loaders,
 * merges the parsed orders and updates the adapter and the "x of y" count. A scroll listener asks
 * for the next page when the last row comes into view, and canLoadMore holds back a second request
 * until a response arrives. Reordering goes through a confirmation dialog and its own request, and
 * on success restarts the activity so the list reloads.
 */
package com.zalvovel.patient.pharmacyOrdering.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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

public class MyOrdersActivity extends AppCompatActivity {

    LinearLayoutManager layoutManager;
    ArrayList<MyOrdersModel> orders;
    /**
     * Gate for paging: cleared when a scroll starts a request and set back to true when a response
     * or an error comes in, so one burst of scrolling sends one request.
     */
    boolean canLoadMore;
    /**
     * The first three are refreshed on each downward scroll; totalCount is the server's total
     * number of orders, and pageCount is only logged.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount, pageCount = 0,totalCount;
    private RecyclerView recyclerMyOrdersList;
    private ImageView imgHome;
    private TextView textTitle, textCount;
    private LinearLayout textNoRecords;
    private LinearLayout toolbarBack;
    private ShimmerFrameLayout shimmer;
    private RelativeLayout initial_loader;
    private HttpPostConnection post_connection;
    private MyOrdersListRecyclerAdapter adapter;
    /**
     * Page to request next; it starts at 0 and is then overwritten with the approvedPageNumber of
     * each successful response, so paging follows whatever value the server sends back.
     */
    private int approvedPageNumber;
    private LinearLayout progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_orders_activity);
        getSupportActionBar().hide();
        // Paging starts enabled, and the first request goes out with page 0 because
        // approvedPageNumber still holds its default.
        canLoadMore = true;
        initViews();
        getMyOrders(approvedPageNumber);
    }

    private void initViews() {
        Appsee.start(VO.APSEE_KEY);
        initial_loader = (RelativeLayout) findViewById(R.id.initial_loader);
        shimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer);
        post_connection = new HttpPostConnection();
        toolbarBack = (LinearLayout) findViewById(R.id.toolbarBack);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgHome.setVisibility(View.VISIBLE);
        textNoRecords = (LinearLayout) findViewById(R.id.textNoRecords);
        orders = new ArrayList<>();
        initializeRecycler();
        textTitle = (TextView) findViewById(R.id.textTitle);
        textCount = (TextView) findViewById(R.id.textCount);
        textTitle.setText("My Orders");

        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
            }
        });

        progress = (LinearLayout) findViewById(R.id.progress);
        // The full-screen shimmer placeholder stays up until hideProgress runs in a response
        // callback.
        initial_loader.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();
    }

    private void initializeRecycler() {
        recyclerMyOrdersList = (RecyclerView) findViewById(R.id.recyclerOrdersList);
        layoutManager = new LinearLayoutManager(this);
        recyclerMyOrdersList.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes don't alter the list's own size, so it can skip
        // re-measuring when pages are added.
        recyclerMyOrdersList.setHasFixedSize(true);
        recyclerMyOrdersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    try {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // True when the last loaded row is on screen: with 10 orders and 4 rows
                        // visible starting at position 6, 4 + 6 = 10.
                        if ((visibleItemCount + firstVisibleItem) == orders.size()) {

                            Log.v("...", "Last Item Wow ! " + orders.size() + "Page count : " + pageCount);
                            //Do pagination.. i.e. fetch new data
                            if (totalItemCount != totalCount) {
                                // Reached only while the adapter holds fewer items than totalCount
                                // (for example 10 of 25). Clearing canLoadMore first stops further
                                // scroll events from sending duplicate requests.
                                if (canLoadMore) {
                                    canLoadMore = false;
                                    // Footer spinner for the next page; hideProgress hides it
                                    // again when the response arrives.
                                    progress.setVisibility(View.VISIBLE);
                                    getMyOrders(approvedPageNumber);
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

    /**
     * Sends a reorder request for orderId on behalf of the signed-in user and shows the
     * full-screen loader meanwhile. The callback is stored before the post, under the same
     * reorder_medicine key that the post is sent with.
     */
    private void reOrderMedicineAPI(final String orderId) {
        try {
            initial_loader.setVisibility(View.VISIBLE);
            shimmer.startShimmerAnimation();
            VO.getPostJsonmap.put(getString(R.string.reorder_medicine), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jObject) {
                    Log.e("Reorder Medicine Res : ", jObject.toString());
                    hideProgress();
                    try {
                        // Status code 1000 is the success case in both callbacks in this class;
                        // any other code shows the server's message as a warning.
                        if (jObject.getInt("statusCode") == 1000) {
                            final SweetAlertDialog dialog = new SweetAlertDialog(MyOrdersActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            dialog.setTitleText(jObject.getString("message"));
                            dialog.setConfirmText("OK");
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        dialog.cancel();
                                        // Finishing this activity and relaunching it with its own
                                        // intent reloads the order list from page 0 after a
                                        // successful reorder.
                                        MyOrdersActivity.this.finish();
                                        MyOrdersActivity.this.startActivity(MyOrdersActivity.this.getIntent());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.show();
                            Appsee.addEvent(getResources().getString(R.string.reorder_medicine));
                        } else {

                            Util.displayDialog(MyOrdersActivity.this, jObject.getString("message"),SweetAlertDialog.WARNING_TYPE);
                        }
                    } catch (JSONException Je) {
                        Je.printStackTrace();
                    }
                }
            });

            JSONObject jsonParamObj = new JSONObject();
            try {
                jsonParamObj.put("orderId", orderId);
                // The user id is parsed from the stored app user's id string. If it isn't numeric,
                // parseInt throws NumberFormatException, and the outer catch hides the loader
                // without sending anything.
                jsonParamObj.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            } catch (JSONException e) {
                hideProgress();
                e.printStackTrace();
            }

            post_connection.getPostResponse_WithAsyn(MyOrdersActivity.this, URLS.REORDER_MEDICINE, jsonParamObj, getString(R.string.reorder_medicine));
        } catch (Exception E) {
            hideProgress();
        }
    }

    /**
     * Clears both loading indicators, the footer spinner for later pages and the full-screen
     * shimmer, so any response path can call it whichever indicator started the request.
     */
    private void hideProgress() {
        progress.setVisibility(View.GONE);
        initial_loader.setVisibility(View.GONE);
        shimmer.stopShimmerAnimation();
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen from another activity rebuilds the list from scratch:
        // pagination is reset and page 0 is requested again behind the shimmer.
        super.onRestart();
        resetPagination();
        initial_loader.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();
        getMyOrders(approvedPageNumber);
    }

    /**
     * Empties the loaded orders and resets totalCount, the page number and the paging gate, so the
     * next getMyOrders call starts at the first page. The adapter, if one exists, is notified so
     * it drops the removed rows.
     */
    private void resetPagination() {
        orders.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        totalCount = 0;
        approvedPageNumber = 0;
        canLoadMore = true;
    }

    /**
     * Requests one page of the patient's orders. The callback merges the result array into orders
     * through Utils.getAllOrders and records totalCount and the next page number. It creates the
     * animated adapter on the first non-empty response and only notifies it after that.
     */
    public void getMyOrders(final int pageNumber) {
        try {
            VO.getPostJsonmap.put(getString(R.string.my_orders_patient), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jObject) {
                    Log.v("Tracking list", jObject.toString());
                    hideProgress();
                    try {
                        if (jObject.getInt("statusCode") == 1000) {
                            orders = Utils.getAllOrders(jObject.getJSONArray("result"), orders);
                            totalCount = jObject.getInt("totalCount");
                            approvedPageNumber = jObject.getInt("approvedPageNumber");
                            // A totalCount of 0 means the patient has no orders, so the
                            // empty-state view is shown instead of the list.
                            if (totalCount > 0) {
                                textNoRecords.setVisibility(View.GONE);
                                if (adapter == null) {
                                    adapter = new MyOrdersListRecyclerAdapter(MyOrdersActivity.this, orders, "fromPatient");
                                    AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
                                    animationAdapter.setDuration(1500);
                                    // The adapter is wrapped twice, fading in over 1500 ms inside
                                    // a scale-in wrapper. Later pages reuse it through
                                    // notifyDataSetChanged.
                                    recyclerMyOrdersList.setAdapter(new ScaleInAnimationAdapter(animationAdapter));
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                                canLoadMore = true;
                                // For example, 10 loaded orders out of 25 in total shows "10 of
                                // 25".
                                textCount.setText(orders.size() + " of " + totalCount);
                                Appsee.addEvent(getString(R.string.patient_orders));
                            } else {
                                textNoRecords.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-success status re-opens paging so that a later scroll can
                            // retry.
                            canLoadMore = true;
                        }
                    } catch (JSONException jsonExp) {
                        jsonExp.printStackTrace();
                        canLoadMore = true;
                        textCount.setText("");
                    }
                }
            });

            JSONObject jsonParamObj = new JSONObject();
            try {
                jsonParamObj.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                jsonParamObj.put("approvedPageNumber", pageNumber);
            } catch (JSONException e) {
                hideProgress();
                e.printStackTrace();
            }
            post_connection.getPostResponse_WithAsyn(MyOrdersActivity.this, URLS.MY_ORDERS_PATIENT, jsonParamObj, getString(R.string.my_orders_patient));
        } catch (Exception E) {
            // Any failure before the request goes out, such as a non-numeric user id, re-opens
            // paging so the scroll listener can try again.
            canLoadMore = true;
            hideProgress();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Asks for confirmation first; the reorder request is sent only when OK is pressed.
     */
    public void reOrderMedicine(final String orderId) {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        dialog.setCustomImage(R.drawable.qural_preloader);
        dialog.setTitleText("Are you sure you want to reorder the medicine?");
        dialog.setConfirmText("OK");
        dialog.setCancelText("Cancel");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.cancel();
                reOrderMedicineAPI(orderId);
            }
        });
        dialog.show();
    }

    /**
     * Opens OrderTrackingActivity for the order at the given list position. It passes the
     * MyOrdersModel itself as the "tracking" extra, which requires that type to be Serializable or
     * Parcelable, along with viewOrder set to true. When that screen closes, onRestart here
     * reloads the list.
     */
    public void viewOrderClickListener(int position) {
        Appsee.addEvent(getString(R.string.viewing_order));
        startActivity(new Intent(MyOrdersActivity.this,OrderTrackingActivity.class).
                putExtra("tracking", orders.get(position))
                .putExtra("viewOrder", true));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}

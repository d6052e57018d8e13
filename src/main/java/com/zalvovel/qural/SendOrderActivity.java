/*
 * Lists the lab test orders passed in the "FILES_TO_SEND" intent extra, lets the user delete rows
 * or mark a test as a favourite, and posts the remaining orders to the server as one request. The
 * patient header and several request fields come from static VO fields, and the doctor id comes
 * from the app user in Util._db. The send button and each row's favourite icon register a response
 * handler in VO.getPostJsonmap under the key "Loading" before starting a request with that same
 * key, and the handler later hides the loading overlay and shows the result. The adapter holds the
 * same list object that the send handler reads, so deleted rows are left out of the request.
 */
package com.zalvovel.qural;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.labs.OrdersModel;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that previews and sends lab orders; its send handler and the inner adapter share the
 * orders list and the loading overlay.
 */
public class SendOrderActivity extends AppCompatActivity {

    TextView patientNameText;
    TextView patientMobileText;
    ListView ordersListView;
    /**
     * Overlay that blocks the screen while a request is pending; the response handler or a catch
     * block hides it again.
     */
    RelativeLayout loadingLayout;
    public String from;

    /**
     * Made unclickable while a send is pending so a second tap cannot post the same order twice.
     */
    private Button sendBT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_order);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingLayout = (RelativeLayout) findViewById(R.id.rLay);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        ((TextView) toolbar.findViewById(R.id.myTitle)).setText("Lab Reports Preview");
        // Back navigation closes the screen with the reverse slide animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
            }
        });

        patientNameText = (TextView) findViewById(R.id.sms_patientname);
        patientMobileText = (TextView) findViewById(R.id.sms_patientmobileno);

        Appsee.start(VO.APSEE_KEY);

        patientNameText.setText(VO.PATIENTNAME);
        patientMobileText.setText(VO.MOBILENO);

        // The extra must be present, because the size call on the next line would throw on a
        // missing list.
        final ArrayList<OrdersModel> orders = (ArrayList<OrdersModel>) getIntent().getSerializableExtra("FILES_TO_SEND");
        Log.v("AL SIZE", "" + orders.size());

        for (int i = 0; i < orders.size(); i++) {
            Log.v("DATA IN AL", orders.get(i).pateintName);
        }

        ordersListView = (ListView) findViewById(R.id.orders_search_list);

        // The adapter gets this same list instance, not a copy, so removals made through the
        // delete icon change what the send handler below posts.
        dataListAdapter dat_ = new dataListAdapter(orders);
        ordersListView.setAdapter(dat_);

        sendBT = (Button) findViewById(R.id.dispatch_btn);
        sendBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    sendBT.setClickable(false);
                    loadingLayout.setVisibility(View.VISIBLE);

                    // The handler is registered before the request starts, and the key matches the
                    // last argument of the request call below; the favourite icon registers under
                    // the same key.
                    VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                        @Override
                        public void getPostJsonObject(JSONObject jsonObject) {
                            try {

                                // The overlay and button are restored before anything else, so
                                // they recover even if reading "message" below throws.
                                loadingLayout.setVisibility(View.GONE);
                                sendBT.setClickable(true);
                                Log.v("FROMMMMMMM",""+ VO.fromPage);
                                // Only when the flow was marked as coming from the dashboard does
                                // the user get the two-choice prompt; fromPage is cleared so a
                                // later send falls back to the plain dialog unless it is set
                                // again.
                                if (VO.fromPage.equalsIgnoreCase("dashboard")) {
                                    VO.fromPage = "";
                                    final SweetAlertDialog pDialog = new SweetAlertDialog(SendOrderActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                    // The server's "message" is shown with a follow-up question; a
                                    // response without "message" throws into the catch below and
                                    // no dialog appears.
                                    pDialog.setTitleText(jsonObject.getString("message") + "\n Would you also like to write a patient chart?");
                                    pDialog.setCancelable(false);
                                    pDialog.setCustomImage(R.drawable.qural_preloader);
                                    pDialog.setConfirmText("OK").setCancelText("Cancel");
                                    pDialog.showCancelButton(true);
                                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            pDialog.cancel();

                                            // OK switches MainActivity to the prescription screen
                                            // and closes this one; Cancel below returns to the
                                            // dashboard instead.
                                            MainActivity.instance.selectItem("WritePrescription", false, 1, "");
                                            finish();
                                        }
                                    })
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    pDialog.cancel();

                                                    MainActivity.instance.selectItem("Dashboard", false, 1, "");
                                                    finish();
                                                }
                                            })
                                            .show();
                                } else {
                                    // Any other origin gets the single-button dialog, which always
                                    // returns to the dashboard.
                                    showDialogAction(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // Request body: doctor id from the stored app user, patient details from the
                    // first order and VO, and one array entry per order.
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("doctorId", Util._db.getAppUser().QuralUserID);
                    // Patient id comes from the first order only, and VO.PATIENTID is updated for
                    // other screens; the list is never empty here because deleting the last row
                    // closes the activity.
                    VO.PATIENTID = orders.get(0).id;
                    jsonObjectData.put("patientId", orders.get(0).id);
                    // yourLab is sent only when the first order has a nonzero lab id; otherwise
                    // the key is left out entirely.
                    if (orders.get(0).labId != 0)
                        jsonObjectData.put("yourLab", orders.get(0).labId);
                    jsonObjectData.put("patientName", VO.PATIENTNAME);
                    jsonObjectData.put("mobileNumber", VO.MOBILENO);
                    jsonObjectData.put("registrationCode", VO.REDGNO);
                    jsonObjectData.put("physicianName", VO.USERNAME);

                    JSONObject jsonObj = new JSONObject();
                    String[] chk = new String[orders.size()];
                    JSONArray array = new JSONArray();
                    // A fresh object is made for each order so the array entries do not share one
                    // instance; for example, three orders give a labOrderPrescriptions array of
                    // three {testType, testCategory, testName} objects.
                    for (int i = 0; i < orders.size(); i++) {
                        jsonObj = new JSONObject();
                        jsonObj.put("testType", orders.get(i).testType);
                        jsonObj.put("testCategory", orders.get(i).testCategory);
                        jsonObj.put("testName", orders.get(i).testName);
                        array.put(jsonObj);
                    }
                    Log.v("JSON_ARRAY", " " + array.toString());
                    jsonObjectData.put("labOrderPrescriptions", array);


                    // The call returns at once; the result arrives later through the handler
                    // registered above.
                    new HttpPostConnection().getPostResponse_WithAsyn(SendOrderActivity.this, URLS.SEND_ORDER, jsonObjectData, "Loading");
                } catch (Exception e) {
                    // If building the request fails, the button and overlay are restored so the
                    // user can try again.
                    e.printStackTrace();
                    sendBT.setClickable(true);
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * Non-cancelable dialog whose OK button returns MainActivity to the dashboard and closes this
     * screen.
     */
    public void showDialogAction(String message) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pDialog.setTitleText(message);
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.cancel();

                MainActivity.instance.selectItem("Dashboard", false, 1, "");
                finish();
            }
        }).show();
    }

    /**
     * Builds one row per order, hides the fields not needed in this preview, and handles the
     * per-row delete and favourite actions.
     */
    public class dataListAdapter extends BaseAdapter {

        /**
         * Starts as an empty list for the no-argument constructor; the other constructor replaces
         * it with the caller's list.
         */
        List<OrdersModel> orders = new ArrayList<OrdersModel>();

        public dataListAdapter() {

        }

        public dataListAdapter(ArrayList<OrdersModel> orders) {
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row is inflated on every call and the recycled view is ignored, so no visibility
         * or click state carries over from another position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            view = getLayoutInflater().inflate(R.layout.lab_search_order_item, viewGroup, false);
            LinearLayout favLLay = (LinearLayout) view.findViewById(R.id.favLLay);
            favLLay.setVisibility(View.VISIBLE);

            TextView doctorname = (TextView) view.findViewById(R.id.doctorname);
            TextView patientNameTV = (TextView) view.findViewById(R.id.patientNameTV);
            TextView lab_redgnoTV = (TextView) view.findViewById(R.id.lab_redgnoTV);
            TextView docPhnoTV = (TextView) view.findViewById(R.id.docPhnoTV);
            TextView lab_order_prescidTV = (TextView) view.findViewById(R.id.lab_order_prescidTV);
            TextView lab_testTypeTV = (TextView) view.findViewById(R.id.lab_testTypeTV);
            TextView lab_testCategoryTV = (TextView) view.findViewById(R.id.lab_testCategoryTV);
            TextView lab_testNameTV = (TextView) view.findViewById(R.id.lab_testNameTV);
            TextView lab_dateTV = (TextView) view.findViewById(R.id.lab_dateTV);

            TableRow doctor_signature = (TableRow) view.findViewById(R.id.doctor_signature);
            // The signature, prescription id, doctor name, patient name and doctor phone rows are
            // hidden, leaving the test details and date visible.
            doctor_signature.setVisibility(View.GONE);
            Button doctor_signature_button = (Button) view.findViewById(R.id.doctor_signature_button);
            doctor_signature_button.setVisibility(View.GONE);

            TableRow row_prescID = (TableRow) view.findViewById(R.id.row_prescID);
            row_prescID.setVisibility(View.GONE);
            TableRow row_doctorname = (TableRow) view.findViewById(R.id.row_doctorname);
            row_doctorname.setVisibility(View.GONE);
            TableRow row_pateintname = (TableRow) view.findViewById(R.id.row_pateintname);
            row_pateintname.setVisibility(View.GONE);
            TableRow row_docPhno = (TableRow) view.findViewById(R.id.row_docPhno);
            row_docPhno.setVisibility(View.GONE);

            ImageView deleteImage = (ImageView) view.findViewById(R.id.orderDeleteImg);
            final ImageView favImage = (ImageView) view.findViewById(R.id.orderFavImg);

            // The position is captured when the row is built; notifyDataSetChanged rebuilds every
            // row, so the remaining rows get fresh positions after a removal.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orders.remove(position);
                    notifyDataSetChanged();
                    // Removing the last order closes the screen, which keeps the send handler from
                    // ever running on an empty list.
                    if (orders.size() <= 0) {
                        finish();
                    }
                }
            });

            // Posts this row's test to the lab favourites list; on a response the order is marked
            // as a favourite and the re-render hides the icon.
            favImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The icon is disabled while its request is pending and re-enabled by the
                        // response handler or the catch block.
                        favImage.setClickable(false);
                        loadingLayout.setVisibility(View.VISIBLE);
                        VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                            @Override
                            public void getPostJsonObject(JSONObject jsonObject) {
                                try {
                                    favImage.setClickable(true);
                                    Log.v("RES", " " + jsonObject.toString());
                                    loadingLayout.setVisibility(View.GONE);
                                    showDialog(jsonObject.getString("message"));
                                    orders.get(position).isFavourite = true;
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        JSONObject jsonObjectData = new JSONObject();
                        JSONObject jsonObject = new JSONObject();
                        // doctorId is sent as a nested {"id": number} object; a non-numeric user
                        // id makes parseInt throw into the catch below, which restores the icon
                        // and overlay.
                        jsonObject.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));

                        jsonObjectData.put("doctorId", jsonObject);
                        jsonObjectData.put("testType", orders.get(position).testType);
                        jsonObjectData.put("testCategory", orders.get(position).testCategory);
                        jsonObjectData.put("testName", orders.get(position).testName);

                        new HttpPostConnection().getPostResponse_WithAsyn(SendOrderActivity.this, URLS.ADD_LAB_FAVOURITES, jsonObjectData, "Loading");
                    } catch (Exception e) {
                        e.printStackTrace();
                        favImage.setClickable(true);
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            });

            TextView tv_labname_title = (TextView) view.findViewById(R.id.lab_dateTVTitle);
            // The date field's title is relabelled, so the value bound from the order's date field
            // appears under "Lab name".
            tv_labname_title.setText("Lab name");

            Button dispatch_btn = (Button) view.findViewById(R.id.dispatch_btn);
            // The row layout's own dispatch button is hidden because sending happens through the
            // screen-level button.
            dispatch_btn.setVisibility(View.GONE);

            try {
                patientNameTV.setText(orders.get(position).pateintName);
                lab_testTypeTV.setText(orders.get(position).testType);
                lab_testCategoryTV.setText(orders.get(position).testCategory);
                lab_testNameTV.setText(orders.get(position).testName);
                lab_dateTV.setText(orders.get(position).date);
                doctorname.setText(orders.get(position).doctorName);
                lab_redgnoTV.setText(orders.get(position).redgno);
                docPhnoTV.setText(orders.get(position).docPhno);
                // The id is bound for completeness, although its row is hidden above.
                lab_order_prescidTV.setText(" " + orders.get(position).id);

                // The favourite icon is shown only for tests not yet marked as favourites.
                if (orders.get(position).isFavourite) {
                    favImage.setVisibility(View.GONE);
                } else {
                    favImage.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // A binding error is only logged, and the row is still returned with whatever
                // fields were set before the failure.
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Cancelable success dialog with no follow-up navigation, so the user stays on this screen
         * after adding a favourite.
         */
        public void showDialog(String message) {
            final SweetAlertDialog pDialog = new SweetAlertDialog(SendOrderActivity.this, SweetAlertDialog.SUCCESS_TYPE);
            pDialog.setTitleText(message);
            pDialog.setConfirmText("OK");
            pDialog.setCancelable(true);
            pDialog.show();
        }
    }
}

/*
 * Fetches the signed-in lab user's pending lab orders from the server each time the screen
 * resumes, turns each JSON order into an OrdersModel and lists them with rows that can mark a
 * pending order as complete. onResume first puts a reply callback into VO.getPostJsonmap under the
 * "Loading" tag, then posts the request with that same tag so the reply reaches the callback. The
 * row click handler puts its own callback under the same "Loading" tag before posting its status
 * update. The transaction begun in onCreateView is kept in ft and is only committed by
 * replaceFragment, which onDetach calls when the arguments ask to go back to the healthline
 * screen.
 */
package com.zalvovel.labs;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingOrdersFragment extends Fragment {

    ListView ordersList;
    RelativeLayout loadingLayout;
    TextView noOrdersText;
    /**
     * Scratch holder for the order being parsed; onResume resets it, and the parse loop gives it a
     * new OrdersModel for each JSON element.
     */
    OrdersModel currentOrder;
    /**
     * Orders backing the list. onResume assigns a fresh list before each fetch, so an adapter set
     * earlier keeps pointing at the previous list until the new reply sets a new adapter.
     */
    ArrayList<OrdersModel> orders = new ArrayList<>();
    /**
     * Begun once in onCreateView and used only by replaceFragment; a FragmentTransaction can be
     * committed only once.
     */
    private FragmentTransaction ft;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden on this screen; onResume sets the same mode again and
        // also hides any keyboard that is already open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getActivity().setTitle("Pending Orders");

        ViewGroup rootlayout = (ViewGroup) inflater.inflate(R.layout.fragment_labpendingorder, null);

        ordersList = (ListView) rootlayout.findViewById(R.id.orders_list);
        loadingLayout = (RelativeLayout) rootlayout.findViewById(R.id.loadingLayout);
        noOrdersText = (TextView) rootlayout.findViewById(R.id.noOrdersTV);


        Appsee.start(VO.APSEE_KEY);

        final FragmentManager fm = getFragmentManager();
        assert fm != null;
        ft = fm.beginTransaction();

        return rootlayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only a "back_to" argument equal to "back_to_healthline", ignoring case, swaps in a new
        // HealthlineFragmentNew; missing arguments or any other value leave only the superclass
        // call.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("back_to") != null && bundle.getString("back_to").equalsIgnoreCase("back_to_healthline")) {
            replaceFragment(new HealthlineFragmentNew());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both are reset before every fetch, so each resume rebuilds the list from the new reply
        // instead of adding to the orders from the last one.
        currentOrder = new OrdersModel();
        orders = new ArrayList<OrdersModel>();

        try {
            // The overlay stays up until the reply callback hides it, or until the catch below
            // hides it if building or sending the request throws.
            loadingLayout.setVisibility(View.VISIBLE);
            // Callback looked up by the "Loading" tag passed with the request below
            VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject result) {

                    try {
                        loadingLayout.setVisibility(View.GONE);

                        Log.v("RES", " " + result.toString());

                        // 1000 means orders were returned and 2000 means the server sent a message
                        // to show. For any other code the overlay is hidden and nothing else
                        // changes.
                        int status = result.getInt("statusCode");
                        if (status == 1000) {

                            JSONArray jArray = new JSONArray(result.getString("result"));
                            ordersList.setVisibility(View.VISIBLE);
                            noOrdersText.setVisibility(View.GONE);

                            // "result" holds the order array as a JSON string, so it is parsed
                            // into a JSONArray here.
                            JSONArray jsonArray = new JSONArray(result.getString("result"));

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject order = jsonArray.getJSONObject(i);

                                currentOrder = new OrdersModel();

                                currentOrder.id = order.getInt("id");

                                currentOrder.testName = order.getString("testName");

                                currentOrder.testCategory = order.getString("testCategory");

                                currentOrder.testType = order.getString("testType");

                                currentOrder.date = order.getString("createdDateString");
                                // isPrescribed is compared as text: "true" gives Complete and
                                // "false" gives Pending. Any other value leaves readStatus as a
                                // new OrdersModel has it.
                                if (order.getString("isPrescribed").equalsIgnoreCase("true")) {
                                    currentOrder.readStatus = "Complete";
                                } else if (order.getString("isPrescribed").equalsIgnoreCase("false")) {
                                    currentOrder.readStatus = "Pending";
                                }

                                // Only orders that have a "doctor" key are parsed further and
                                // added, so orders without one never appear. The doctor and
                                // patient values are read as strings and parsed again as JSON
                                // objects.
                                if (order.has("doctor")) {
                                    String doctorJson = order.getString("doctor");

                                    JSONObject doctor = new JSONObject(doctorJson);

                                    currentOrder.doctorName = doctor.getString("firstName");

                                    String patientJson = order.getString("patient");

                                    JSONObject patient = new JSONObject(patientJson);

                                    currentOrder.pateintName = patient.getString("firstName");

                                    // The "age" field is stored in patientAge and shown as "Age:".
                                    currentOrder.patientAge = patient.getString("age");

                                    // Gender sits in a nested "sex" object with its own "sex"
                                    // field. If the patient has no "sex" key, "N/A" is shown
                                    // instead.
                                    if (patient.has("sex")) {
                                        String sexJson = patient.getString("sex");

                                        JSONObject sex = new JSONObject(sexJson);

                                        currentOrder.patientGender = sex.getString("sex");
                                    } else {
                                        currentOrder.patientGender = "N/A";
                                    }

                                    orders.add(currentOrder);

                                    // A new adapter is set after each added order, so the list
                                    // ends up showing every order parsed. If no order has a
                                    // doctor, setAdapter is never called for this reply.
                                    ordersList.setAdapter(new dataListAdapter(orders));
                                }
                            }

                        } else if (status == 2000) {
                            // On 2000 both the list and the empty-text view are hidden. The
                            // non-cancelable dialog can only be closed with OK, which sends the
                            // user to the Dashboard through MainActivity.instance.
                            ordersList.setVisibility(View.GONE);
                            noOrdersText.setVisibility(View.GONE);

                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText(result.getString("message"));
                            sweetAlertDialog.setConfirmText("OK");
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    MainActivity.instance.selectItem("Dashboard", false, 1, "");
                                }
                            });
                            sweetAlertDialog.show();
                        }
                    } catch (Exception e) {
                        // A missing key or bad JSON stops the loop at that order. Orders added
                        // before it stay in the adapter that was already set.
                        e.printStackTrace();
                    }
                }
            });

            JSONObject requestBody = new JSONObject();
            JSONObject labUser = new JSONObject();
            // QuralUserID is stored as text. A non-numeric value throws NumberFormatException,
            // which the catch below logs before it hides the overlay.
            labUser.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            requestBody.put("labUser", labUser);
            HttpPostConnection postConn = new HttpPostConnection();
            postConn.getPostResponse_WithAsyn(getActivity(), URLS.LAB_GET_ALL_PENDING_ORDERS, requestBody, "Loading");
        } catch (Exception e) {
            e.printStackTrace();
            loadingLayout.setVisibility(View.GONE);
        }

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when nothing has focus; the resulting exception is
            // caught and only logged.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Holds the list it is given by reference, not as a copy, so setting readStatus in a row's
     * click handler changes the same OrdersModel the fragment parsed.
     */
    class dataListAdapter extends BaseAdapter {
        List<OrdersModel> orders;

        public dataListAdapter(ArrayList<OrdersModel> order) {
            orders = order;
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // A fresh row is inflated on every call and convertView is ignored, so each row's
            // click listener captures its own status TextView and position.
            View row = inflater.inflate(R.layout.order_list_item, parent, false);

            final TextView patientName = (TextView) row.findViewById(R.id.patientNameTV);
            final TextView testType = (TextView) row.findViewById(R.id.testTypeTV);
            final TextView testCategory = (TextView) row.findViewById(R.id.testCategoryTV);
            final TextView testName = (TextView) row.findViewById(R.id.testNameTV);
            final TextView testDate = (TextView) row.findViewById(R.id.testDateTV);
            final TextView docName = (TextView) row.findViewById(R.id.doctorNameTV);
            final TextView docStatus = (TextView) row.findViewById(R.id.testStatusTV);
            final TextView patientAge = (TextView) row.findViewById(R.id.patient_age);
            final TextView patientGender = (TextView) row.findViewById(R.id.patientGenderTV);

            patientAge.setVisibility(View.VISIBLE);
            patientGender.setVisibility(View.VISIBLE);

            patientAge.setText("Age:  " + orders.get(position).patientAge);
            patientGender.setText("Gender:  " + orders.get(position).patientGender);

            patientName.setText("Patient name: " + orders.get(position).pateintName);

            testType.setText("Test type: " + orders.get(position).testType);

            testCategory.setText("Test category: " + orders.get(position).testCategory);

            testName.setText("Test name: " + orders.get(position).testName);

            testDate.setText("Ordered on: " + orders.get(position).date);

            docName.setText("Ordered by: " + orders.get(position).doctorName);
            // Clears any drawables the layout puts around the doctor name.
            docName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            docStatus.setText("Status: " + orders.get(position).readStatus);
            // The underline adds to the existing paint flags and marks the status text as
            // tappable.
            docStatus.setPaintFlags(docStatus.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Tapping the status of a pending order marks it as complete on the server
            docStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The check ignores case, so tapping a Complete row does nothing. If
                        // readStatus was never set, this call throws and the catch below only logs
                        // it.
                        if (!orders.get(position).readStatus.equalsIgnoreCase("complete")) {
                            VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                                @Override
                                public void getPostJsonObject(JSONObject result) {
                                    try {
                                        Log.v("RES", " " + result.toString());

                                        int status = result.getInt("statusCode");
                                        if (status == 1000) {
                                            // The row's text and the order's readStatus both
                                            // change, so a rebuilt row shows Complete too.
                                            docStatus.setText("Status : Complete");
                                            orders.get(position).readStatus = "Complete";
                                            showDialog(result.getString("message"));
                                        } else if (status == 2000) {
                                            // On 2000 the server message is shown and the order's
                                            // status stays as it was.
                                            showDialog(result.getString("message"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            JSONObject requestBody = new JSONObject();
                            // Reads this adapter's own list, which matches the rows shown.
                            requestBody.put("id", orders.get(position).id);
                            HttpPostConnection postConn = new HttpPostConnection();
                            postConn.getPostResponse_WithAsyn(getActivity(), URLS.LAB_UPDATE_ORDER_STATUS, requestBody, "Loading");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return row;
        }

        /**
         * Success and failure replies both use this same non-cancelable dialog with the preloader
         * image and the server's message as its title.
         */
        public void showDialog(String msg) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            sweetAlertDialog.setTitleText(msg);
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        }
    }

    /**
     * Replaces whatever is in content_frame and adds the change to the back stack, named after the
     * new fragment's class. Any exception from replace, addToBackStack or commit is dropped
     * without logging.
     */
    public void replaceFragment(Fragment fragment) {
        try {
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        } catch (Exception e) {

        }
    }
}

/*
 * Shows the lab's assigned tests in a list and lets the user change a test's price or toggle
 * whether it is assigned. onResume calls getLabsData. That method registers a response handler in
 * VO.getPostJsonmap under a key, then posts the user's id with that same key. The handler turns
 * each returned order into an OrdersModel, refills the orders list and sets a new dataListAdapter
 * on the list view. Each row's price and status views send their own edit or toggle request the
 * same way. On a 1000 status code they call getLabsData again, so the list is rebuilt from the
 * server.
 */
package com.zalvovel.labs;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignedLabsFragment extends Fragment {

    /**
     * Scratch holder for parsing: the loop assigns a fresh OrdersModel here for each order before
     * adding it to orders, and the row handlers reset it after a successful update.
     */
    OrdersModel currentOrder;
    ListView listView;
    /**
     * Cleared and refilled in server order on each successful load, then wrapped in a new adapter.
     */
    ArrayList<OrdersModel> orders = new ArrayList<>();
    RelativeLayout loadingLayout;
    /**
     * Written by every getView call for its own row, so it holds only the label of the row built
     * most recently.
     */
    String statusLabel = "";
    TextView noOrdersTextView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden while this list screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getActivity().setTitle("Assigned Tests");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_assigned_labs, null);
        listView = (ListView) rootView.findViewById(R.id.assigned_tests_list);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.labLoadingLayout);
        noOrdersTextView = (TextView) rootView.findViewById(R.id.noOrdersTV);
        Appsee.start(VO.APSEE_KEY);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The load starts on every resume, so coming back to this screen always fetches the
            // list again instead of showing cached rows.
            getLabsData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(getActivity().INPUT_METHOD_SERVICE);

            // getCurrentFocus() returns null when no view has focus; the NullPointerException that
            // follows is caught below and the keyboard is left as it is.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Fetches the assigned tests for the signed-in user. The handler is put under "Loading" before
     * the request is sent, and the request carries that same key. The body is {"userId":{"id":N}},
     * with N parsed from the stored QuralUserID string. A non-numeric id throws
     * NumberFormatException before anything is sent, and the outer catch hides the spinner.
     */
    private void getLabsData() {

        try {
            Log.v("GETTING", "LABS_DATA");
            // The spinner shown here is hidden first thing in the handler, on both the success and
            // the warning paths.
            loadingLayout.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject result) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        // 1000 is the success code checked by every handler in this file; any
                        // other code takes the warning branch below.
                        if (result.getInt("statusCode") == 1000) {
                            listView.setVisibility(View.VISIBLE);
                            noOrdersTextView.setVisibility(View.GONE);
                            orders.clear();
                            // The order array arrives under "result" and is read as a string, then
                            // parsed again as a JSONArray.
                            JSONArray orderArray = new JSONArray(result.getString("result"));
                            for (int i = 0; i < orderArray.length(); i++) {
                                JSONObject currentOrderJSON = orderArray.getJSONObject(i);
                                currentOrder = new OrdersModel();
                                currentOrder.id = currentOrderJSON.getInt("id");
                                // The name comes from the nested testId object. A missing object,
                                // a missing name or an empty name all give "N/A"; for example
                                // {"testId":{"testName":""}} yields "N/A".
                                if(currentOrderJSON.has("testId")){
                                        JSONObject testId = new JSONObject(currentOrderJSON.getString("testId"));
                                        if(testId.has("testName") && testId.getString("testName").length() > 0){
                                            currentOrder.testName = testId.getString("testName");
                                        }
                                        else{
                                            currentOrder.testName = "N/A";
                                        }
                                    }
                                    else{
                                        currentOrder.testName = "N/A";
                                    }
                                    // When an imagingTests object is present, it overrides the
                                    // name chosen above, so imaging orders show imagingTestName.
                                    if(currentOrderJSON.has("imagingTests")){
                                        JSONObject imagingTest = new JSONObject(currentOrderJSON.getString("imagingTests"));
                                        currentOrder.testName = imagingTest.getString("imagingTestName");
                                    }
                                    // Category prefers the plain testCategory string and falls
                                    // back to the nested imagingTestCategory object. With neither
                                    // field, the model keeps its default value.
                                    if(currentOrderJSON.has("testCategory")){
                                        currentOrder.testCategory = currentOrderJSON.getString("testCategory");
                                    }
                                    else if(currentOrderJSON.has("imagingTestCategory")){
                                        JSONObject imagingCategory = new JSONObject(currentOrderJSON.getString("imagingTestCategory"));
                                        currentOrder.testCategory = imagingCategory.getString("imagingTestCategory");
                                    }

                                // The price stays a string and becomes "N/A" when absent; the
                                // adapter formats it only if it parses as a double.
                                String testPrice ;
                                if(currentOrderJSON.has("testPrice")) {
                                    testPrice = currentOrderJSON.getString("testPrice");
                                }else{
                                    testPrice = "N/A";
                                }
                                // testsTypes and assignUnassign are read without a has() check. If
                                // either is missing, getString or getBoolean throws, parsing stops
                                // and the catch below shows the no-orders text.
                                JSONObject testTypes = new JSONObject(currentOrderJSON.getString("testsTypes"));
                                currentOrder.testType = testTypes.getString("testsType");
                                currentOrder.price = testPrice;
                                currentOrder.assignStatus = currentOrderJSON.getBoolean("assignUnassign");
                                orders.add(currentOrder);
                            }
                            // An empty result array sets an empty adapter and shows the
                            // no-orders text.
                            dataListAdapter orderListAdapter = new dataListAdapter(orders);
                            listView.setAdapter(orderListAdapter);
                            noOrdersTextView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {

                            // On a non-success code, both the list and the empty text are hidden
                            // and only the server's message is shown.
                            listView.setVisibility(View.GONE);
                            noOrdersTextView.setVisibility(View.GONE);
                            SweetAlertDialog pDialog = new SweetAlertDialog(
                                    getActivity(), SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText(result.getString("message"));
                            pDialog.setConfirmText("OK");
                            // The alert cannot be dismissed with back or an outside tap, so OK is
                            // the only way out, and OK leaves this screen.
                            pDialog.setCancelable(false);
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    // Sends the user back to the dashboard through the activity's
                                    // static instance.
                                    MainActivity.instance.selectItem("Dashboard", false, 1, "");
                                }
                            });
                            pDialog.show();
                        }


                    }
                    catch(Exception e){
                        e.printStackTrace();
                        // Any parsing or dialog error ends with the no-orders text visible.
                        noOrdersTextView.setVisibility(View.VISIBLE);
                    }

                }
            });

            JSONObject requestBody = new JSONObject();
            JSONObject userId = new JSONObject();
            userId.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            requestBody.put("userId", userId);
            HttpPostConnection httpPostConnection = new HttpPostConnection();
            httpPostConnection.getPostResponse_WithAsyn(getActivity(),
                    URLS.LAB_GET_ALL_ASSIGNED_TESTS, requestBody, "Loading");

        }catch (Exception e)
        {
            // Reached when building or sending the request throws; the handler will not run, so
            // the spinner is hidden here.
            loadingLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


    /**
     * Binds each OrdersModel to an order_list_item row and wires two click handlers per row:
     * tapping the price opens an edit dialog, and tapping the status sends an assign or unassign
     * request. It keeps the list it is given, not a copy.
     */
    class dataListAdapter extends BaseAdapter {
        /**
         * Shared by all rows and click handlers; each parse overwrites these fields, so they hold
         * only the latest value.
         */
        double price;
        DecimalFormat priceFormat;
        List<OrdersModel> orders;
        public dataListAdapter(ArrayList<OrdersModel> orders) {
            // Logs the first order's name when there is one.
            if (!orders.isEmpty()) Log.v("CONSTRUCTOR", orders.get(0).testName);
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
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from the layout. The patient name and date views are
            // hidden because these rows show only test fields.
            View itemView = getActivity().getLayoutInflater().inflate(R.layout.order_list_item, parent, false);
            TextView patientNameTextView = (TextView) itemView.findViewById(R.id.patientNameTV);
            patientNameTextView.setVisibility(View.GONE);
            TextView testTypeTextView = (TextView) itemView.findViewById(R.id.testTypeTV);
            TextView testCategoryTextView = (TextView) itemView.findViewById(R.id.testCategoryTV);
            TextView testNameTextView = (TextView) itemView.findViewById(R.id.testNameTV);
            TextView testDateTextView = (TextView) itemView.findViewById(R.id.testDateTV);
            testDateTextView.setVisibility(View.GONE);
            // The doctorNameTV view shows the price here and also works as the button that opens
            // the price editor.
            TextView doctorTextView = (TextView) itemView.findViewById(R.id.doctorNameTV);
            TextView statusTV = (TextView) itemView.findViewById(R.id.testStatusTV);
            testTypeTextView.setText("Test type: " + orders.get(position).testType);
            testCategoryTextView.setText("Test category: " + orders.get(position).testCategory);
            testNameTextView.setText("Test name: " + orders.get(position).testName);
            try {
                // For example, "250" shows "Price: 250.00" and "12.5" shows "Price: 12.50". A
                // non-numeric price such as "N/A" throws NumberFormatException, which is
                // swallowed, so the view keeps its layout text.
                price = Double.parseDouble(orders.get(position).price);
                priceFormat = new DecimalFormat("0.00");
                doctorTextView.setText("Price: "+priceFormat.format(price));
            } catch (Exception e) {

            }
            doctorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If this parse fails, the dialog starts with an empty price.
                    String prefill = "";
                    try {
                        // The price is parsed again at click time so the dialog starts from this
                        // row's current value in the same 0.00 form.
                        price= Double.parseDouble(orders.get(position).price);
                        priceFormat = new DecimalFormat("0.00");
                        prefill = priceFormat.format(price);

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                        // custom dialog
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.adddialog);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        // Copies the dialog window's attributes and widens it to the full screen
                        // width, keeping the height to its content.
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.getWindow().setAttributes(lp);
                        TextView headerTV = (TextView) dialog
                                .findViewById(R.id.headerdialogTV);
                        headerTV.setText("Update your test price.");
                        final EditText addDialogET = (EditText) dialog
                                .findViewById(R.id.dialogaddnewitemET);
                        TextInputLayout edtPwdLayout = (TextInputLayout) dialog.findViewById(R.id.etPasswordLayout);
                        // The floating hint is turned off and the field is prefilled with the
                        // formatted price, or left empty when parsing failed.
                        edtPwdLayout.setHintEnabled(false);
                        addDialogET.setHint("");
                    addDialogET.setText(prefill);

                    // Phone input type brings up a numeric keypad; the filter below decides which
                    // characters are actually accepted.
                    addDialogET.setInputType(InputType.TYPE_CLASS_PHONE);
                        InputFilter[] filters = new InputFilter[1];
                        // Validates each edit against the text it would produce. Returning null
                        // accepts the edit; returning "" drops typed characters. For a deletion,
                        // it returns the removed span so the deletion is undone.
                        filters[0] = new InputFilter() {
                            int integerDigits = 5;
                            int decimalDigits = 2;

                            @Override
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                // Builds the field's text as it would be after the edit: the
                                // destination with the range dstart..dend replaced by the incoming
                                // characters.
                                StringBuilder builder = new StringBuilder(dest);
                                builder.replace(dstart, dend,
                                        source.subSequence(start, end).toString());
                                // The pattern allows up to 5 integer digits, the first being 1 to
                                // 9, plus an optional '.' and up to 2 decimals. Example: "12.3"
                                // plus "4" gives "12.34", which is accepted. "12.34" plus "5"
                                // gives "12.345", which is rejected. The empty string and ".5"
                                // both match.
                                if (!builder.toString().matches(
                                        "(([1-9]{1})([0-9]{0,"+(integerDigits-1)+"})?)?(\\.[0-9]{0,"+decimalDigits+"})?")) {

                                    if(source.length()==0)
                                    {
                                        // An empty source means a deletion. Returning the deleted
                                        // characters restores them; for example, deleting the "1"
                                        // of "10" would leave "0", which fails the pattern, so the
                                        // "1" stays.
                                        return dest.subSequence(dstart, dend);
                                    }
                                    return "";
                                }
                                return null;
                            }
                        };
                        addDialogET.setFilters(filters);
                        Button updateButton = (Button) dialog
                                .findViewById(R.id.dialogButtonOK);
                        updateButton.setText("Update");
                        updateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Whitespace-only input counts as empty and goes to the message
                                // branch instead of the server.
                                if (addDialogET.getText().toString().trim().length() > 0) {
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    // The handler is keyed by the savefav string resource, and the
                                    // request below is sent with that same string.
                                    VO.getPostJsonmap.put(getActivity().getResources().getString(R.string.savefav), new VO.getPostResponse() {
                                        @Override
                                        public void getPostJsonObject(JSONObject result) {
                                            Log.e("update data", String.valueOf(result));
                                            // Any reply closes the edit dialog and the spinner,
                                            // whatever its status code.
                                            dialog.dismiss();
                                            loadingLayout.setVisibility(View.GONE);
                                            try {
                                                if (result.getInt("statusCode") == 1000) {
                                                    // On success, the list is fetched again from the
                                                    // server and the server's message is shown.
                                                    currentOrder = new OrdersModel();
                                                    AssignedLabsFragment.this.orders = new ArrayList<>();
                                                    getLabsData();
                                                    showDialog(result.getString("message"));

                                                } else {
                                                    showDialog(result.getString("message"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        // The body is {"id":…, "testPrice":…}, with the price sent
                                        // exactly as typed; for example "12.5" is sent
                                        // unformatted, not as "12.50".
                                        jsonObject.put("id", orders.get(position).id);
                                        jsonObject.put("testPrice", addDialogET.getText().toString());

                                        HttpPostConnection httpPostConnection = new HttpPostConnection();
                                        httpPostConnection.getPostResponse_WithAsyn(getActivity(),
                                                URLS.LAB_TEST_PRICE_EDIT,
                                                jsonObject, getActivity().getResources().getString(R.string.savefav));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // An empty price shows a message and leaves the edit dialog
                                    // open for another try.
                                    Util.displayDialog(getActivity(),
                                            "Price should not be empty", SweetAlertDialog.SUCCESS_TYPE);
                                }
                            }
                        });

                    Button cancelButton = (Button) dialog
                                .findViewById(R.id.cancelBT);
                        // The cancel button is made visible and closes the dialog without sending
                        // anything.
                        cancelButton.setVisibility(View.VISIBLE);
                        // if decline button is clicked, close the custom dialog
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Close dialog
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
            });
            // An assigned order shows "Selected" and an unassigned one shows "Select"; the
            // underline marks the status as tappable.
            statusLabel = orders.get(position).assignStatus ? "Selected" : "Select";
            statusTV.setText("Status: " + statusLabel);
            statusTV.setPaintFlags(statusTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Toggles this order's assignment on the server, then reloads the list on success.
            statusTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadingLayout.setVisibility(View.VISIBLE);
                        // This uses the same "Loading" key as the list load. getLabsData puts its
                        // own handler under that key again before it fetches.
                        VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                            @Override
                            public void getPostJsonObject(JSONObject result) {
                                loadingLayout.setVisibility(View.GONE);
                                try {
                                    Log.v("RES", " " + result.toString());
                                    int statusCode = result.getInt("statusCode");
                                    // 1000 reloads the list and shows the message; 2000 shows the
                                    // message only. Any other code just hides the spinner.
                                    if(statusCode == 1000) {
                                        currentOrder = new OrdersModel();
                                        AssignedLabsFragment.this.orders = new ArrayList<>();
                                        getLabsData();
                                        showDialog(result.getString("message"));
                                    }
                                    else if(statusCode == 2000){
                                        showDialog(result.getString("message"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        JSONObject postData = new JSONObject();
                        // The id and the action both come from the adapter's list, the list this
                        // row was built from.
                        postData.put("id", orders.get(position).id);
                        // The action is the opposite of the current state: an assigned order sends
                        // "Unassign", and an unassigned one sends "assign".
                        postData.put("assignUnAssignString", orders.get(position).assignStatus ? "Unassign" : "assign");

                        HttpPostConnection httpPostConnection = new HttpPostConnection();
                        httpPostConnection.getPostResponse_WithAsyn(getActivity(),
                                URLS.LAB_ASSIGN_UNASSIGN_TESTS,
                                postData, "Loading");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Hides the spinner when building or sending the toggle request throws,
                        // since no reply will arrive.
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            });


            return itemView;
        }
        /**
         * Shows the server's message in an alert with the preloader image. Back and outside taps
         * do not close it. Used after price edits and status toggles.
         */
        public void showDialog(String message){
            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            pDialog.setTitleText(message);
            pDialog.setConfirmText("OK");
            pDialog.setCustomImage(R.drawable.qural_preloader);
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

}

/*
 * Lists lab orders fetched from a server, in a mode chosen by the "from" argument: "patients" and
 * "doctors" load past orders for the "id" argument as soon as the fragment resumes and hide the
 * search box, while "other" waits for a numeric order number submitted in the SearchView. onResume
 * reads the arguments and picks requestUrl; getOrderBySearchID registers a response callback in
 * VO.getPostJsonmap under the key "Loading", then posts a request tagged with that same key. The
 * callback parses the result into OrdersModel objects for dataListAdapter, whose row buttons post
 * follow-up requests through the same key.
 */
package com.zalvovel.labs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.patient.ZoomableImageView;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabSearchOrderFragment extends Fragment  implements SearchView.OnQueryTextListener {

    SearchView searchView;
    RelativeLayout loadingLayout;
    /**
     * Last text passed to onQueryTextSubmit; in "other" mode getOrderBySearchID parses it as the
     * integer labRefId.
     */
    String searchQuery = "";
    ListView ordersList;
    /**
     * Replaced by a new list on each successful response and handed to the adapter by reference,
     * so status changes made in the adapter land in these same objects.
     */
    ArrayList<OrdersModel> orders = new ArrayList<OrdersModel>();
    /**
     * Reused as the order being filled inside the parse loop; after the loop it still points at
     * the last parsed order.
     */
    OrdersModel currentOrder;
    /**
     * Read from the "id" argument in onResume and sent as the patient id in "patients" and
     * "doctors" modes.
     */
    String requestId;
    /**
     * Chosen in onResume, before any search can run: the past-orders URL for "patients" and
     * "doctors", the find-order URL otherwise.
     */
    String requestUrl;
    TextView noOrdersText;

    /**
     * Mode string, read in onCreateView and again in every onResume; all comparisons on it ignore
     * case, and the "from" argument must be present because equalsIgnoreCase is called on it
     * directly.
     */
    String fromType = "";
    LinearLayout searchLayout;
    private Button searchBT;
    private ImageView textClear;
    /**
     * Begun once in onCreateView and used only by replaceFragment.
     */
    private FragmentTransaction ft;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The hide mode is set here and again after setupSearchView, because setIconified(false)
        // expands the query field and can give it focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_labsearchorder, null);
        searchView = (SearchView) rootView.findViewById(R.id.lab_order_search);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.RLLoader);

        // Requires non-null arguments; setupSearchView below depends on fromType already being
        // set.
        fromType = getArguments().getString("from");
        Log.v("CREATE_VIEW", " " + fromType);
        searchView.setIconified(false);
        setupSearchView();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // getCurrentFocus can be null when no view has focus; the resulting exception is caught
        // and only this keyboard step is skipped.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ordersList = (ListView) rootView.findViewById(R.id.orders_search_list);
        noOrdersText = (TextView) rootView.findViewById(R.id.noOrdersTV);
        searchBT = (Button) rootView.findViewById(R.id.searchOrdersBT);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.searchLL);
        textClear = (ImageView) rootView.findViewById(R.id.textClear);

        // Searches run through the SearchView's own submit button (onQueryTextSubmit), so this
        // button starts hidden.
        searchBT.setVisibility(View.GONE);
        Appsee.start(VO.APSEE_KEY);
        // Clears the query without submitting it (false) and hides the clear icon and the
        // no-orders message together.
        textClear.setOnClickListener(view -> {
            searchView.setQuery("",false);
            textClear.setVisibility(View.GONE);
            noOrdersText.setVisibility(View.GONE);
        });
        // The transaction opened here is committed only by replaceFragment, which onDetach calls.
        FragmentManager fm = getFragmentManager();
        assert fm != null;
        ft = fm.beginTransaction();
        searchBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // searchQuery changes only in onQueryTextSubmit, so this checks the last submitted
                // text rather than what is currently typed.
                if (searchQuery.length() > 0) {
                    getOrderBySearchID();
                } else {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    alertDialog.setTitleText("Search order ID cannot be empty");
                    alertDialog.setConfirmText("OK");
                    alertDialog.setCustomImage(R.drawable.qural_preloader);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }


            }
        });

        return rootView;
    }

    /**
     * Shows the loader, registers the response handler, builds the request body for the current
     * mode and posts it asynchronously; any exception while building the body hides the loader and
     * shows "Invalid order ID".
     */
    private void getOrderBySearchID() {
        try {
            loadingLayout.setVisibility(View.VISIBLE);

            // The response of the request posted under the "Loading" key arrives here
            VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject res) {
                    try {
                        // Every response hides the loader first; the catch below hides it again if
                        // parsing fails.
                        loadingLayout.setVisibility(View.GONE);

                        // statusCode 1000 is handled as success with a JSON array in "result", and
                        // 2000 as failure with a "message"; any other code changes nothing beyond
                        // hiding the loader.
                        if (res.getInt("statusCode") == 1000) {
                            if (fromType.equalsIgnoreCase("patients") || fromType.equalsIgnoreCase("doctors")) {
                                searchView.setVisibility(View.GONE);
                            } else {
                                searchView.setVisibility(View.VISIBLE);
                            }

                            // "result" is read as a string and parsed a second time into an array.
                            JSONArray order_array = new JSONArray(res.getString("result"));
                            if (order_array.length() > 0) {
                                ordersList.setVisibility(View.VISIBLE);
                                noOrdersText.setVisibility(View.GONE);
                                // A fresh list per response, so a new search replaces the earlier
                                // results instead of adding to them.
                                orders = new ArrayList<>();
                                for (int i = 0; i < order_array.length(); i++) {
                                    JSONObject jsonObject = order_array.getJSONObject(i);

                                    currentOrder = new OrdersModel();
                                    // labRefId is the order number shown in the row, while the
                                    // record "id" kept in prescId is what the repeat and
                                    // status-update requests send.
                                    currentOrder.id = jsonObject.getInt("labRefId");
                                    currentOrder.prescId = jsonObject.getInt("id");
                                    currentOrder.testName = jsonObject.getString("testName");
                                    currentOrder.testCategory = jsonObject.getString("testCategory");
                                    currentOrder.testType = jsonObject.getString("testType");
                                    currentOrder.date = jsonObject.getString("createdDate");

                                    // The signature URL is optional and stays null when the key is
                                    // absent.
                                    if (jsonObject.has("doctorSignatureString")) {
                                        currentOrder.signatureURL = jsonObject.getString("doctorSignatureString");
                                    }

                                    // isPrescribed is compared as text: "true" gives Complete and
                                    // "false" gives Pending, which getView uses to decide whether
                                    // the dispatch button shows.
                                    if (jsonObject.getString("isPrescribed").equalsIgnoreCase("true")) {
                                        currentOrder.readStatus = "Complete";

                                    } else if (jsonObject.getString("isPrescribed").equalsIgnoreCase("false")) {
                                        currentOrder.readStatus = "Pending";

                                    }
                                    // "doctor" and "patient" are nested objects read as strings
                                    // and reparsed; a missing regiStrationNumber becomes "".
                                    String doctorDetails = jsonObject.getString("doctor");
                                    JSONObject DocDets = new JSONObject(doctorDetails);
                                    currentOrder.redgno = DocDets.has("regiStrationNumber") ? DocDets.getString("regiStrationNumber") : "";
                                    currentOrder.doctorName = DocDets.getString("firstName");
                                    currentOrder.docPhno = DocDets.getString("phoneNum");

                                    String patientDetails = jsonObject.getString("patient");
                                    JSONObject patientDets = new JSONObject(patientDetails);
                                    currentOrder.pateintName = patientDets.getString("firstName");

                                    orders.add(currentOrder);
                                    // The adapter is reset on every pass, so once the loop
                                    // finishes the list shows all parsed orders; an exception
                                    // partway through leaves the orders parsed so far on screen.
                                    ordersList.setAdapter(new dataListAdapter(orders));
                                }

                            } else {
                                // INVISIBLE keeps the list's space in the layout while the message
                                // shows.
                                ordersList.setVisibility(View.INVISIBLE);
                                noOrdersText.setVisibility(View.VISIBLE);
                                noOrdersText.setText("No orders found.");
                            }

                        } else if (res.getInt("statusCode") == 2000) {

                            // In the past-order modes a failure becomes an error dialog whose OK
                            // pops the back stack, returning to the previous screen; errors from
                            // the pop are ignored.
                            if (fromType.equalsIgnoreCase("patients") || fromType.equalsIgnoreCase("doctors")) {
                                searchView.setVisibility(View.GONE);
                                noOrdersText.setVisibility(View.GONE);
                                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                dialog.setTitleText(res.getString("message"));
                                dialog.setConfirmText("OK");
                                dialog.setCancelable(false);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                        try {
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                                dialog.show();
                            } else {
                                // In search mode the message view is shown with whatever text it
                                // already holds, and the search stays usable.
                                searchView.setVisibility(View.VISIBLE);
                                noOrdersText.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            });

            // "patients" sends the patient id as the string argument, "doctors" sends it as an int
            // plus the app user's id as doctor, and "other" sends labRefId parsed from
            // searchQuery, e.g. "00123" becomes 123 while "12a" throws and ends in the "Invalid
            // order ID" dialog.
            JSONObject object = new JSONObject();
            if (fromType.equalsIgnoreCase("patients")) {
                JSONObject patient = new JSONObject();
                patient.put("id", requestId);
                object.put("patient", patient);

            } else if (fromType.equalsIgnoreCase("doctors")) {
                JSONObject patient = new JSONObject();
                patient.put("id", Integer.parseInt(requestId));
                object.put("patient", patient);

                JSONObject doctor = new JSONObject();
                doctor.put("id", Util._db.getAppUser().QuralUserID);
                object.put("doctor", doctor);

            } else {
                object.put("labRefId", Integer.parseInt("" + searchQuery));
            }

            // The "Loading" tag matches the key the handler above was registered under.
            new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), requestUrl, object, "Loading");

        } catch (Exception ec) {
            loadingLayout.setVisibility(View.GONE);
            ec.printStackTrace();
            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            alertDialog.setTitleText("Invalid order ID");
            alertDialog.setConfirmText("OK");
            alertDialog.setCustomImage(R.drawable.qural_preloader);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }


    }

    /**
     * When the arguments carry back_to = "back_to_healthline", the healthline screen replaces this
     * one in content_frame as it detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("back_to") != null && bundle.getString("back_to").equalsIgnoreCase("back_to_healthline")) {
            replaceFragment(new HealthlineFragmentNew());
        }


    }

    /**
     * Only "other" shows the search field; "patients" and "doctors" hide it, and any other value
     * leaves the layout's default visibility.
     */
    private void setupSearchView() {

        if (fromType.equalsIgnoreCase("patients")) {
            searchView.setVisibility(View.GONE);
        } else if (fromType.equalsIgnoreCase("doctors")) {
            searchView.setVisibility(View.GONE);

        } else if (fromType.equalsIgnoreCase("other")) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setIconified(true);
            searchView.clearFocus();
            // Numeric keyboard, since the submitted text is parsed with Integer.parseInt.
            searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
            searchView.setIconified(false);
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(true);
            try {
                searchView.setQueryHint(Html.fromHtml("<font color = #6e6e6e>" + "Enter order number" + "</font>"));
                // Looks up the framework's internal query text view by its
                // "android:id/search_src_text" name to set black text; any failure is caught,
                // leaving the hint already set.
                int id = searchView.getContext()
                        .getResources()
                        .getIdentifier("android:id/search_src_text", null, null);

                TextView textView = (TextView) searchView.findViewById(id);
                textView.setTextColor(Color.BLACK);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            Log.v("ELSE", "CONDITION");
        }

    }

    /**
     * Shows the clear icon only for non-blank text, so whitespace-only input hides it; returning
     * true marks the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.trim().length() > 0) {
            textClear.setVisibility(View.VISIBLE);
        } else {
            textClear.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Stores the query and searches at once; the text is not trimmed, so " 12" fails
     * Integer.parseInt and shows "Invalid order ID", while empty input shows a prompt instead.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchQuery = query;
        if (query.length() > 0) {
            searchView.clearFocus();
            getOrderBySearchID();
        } else {
            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            alertDialog.setTitleText("Please enter order id to search.");
            alertDialog.setConfirmText("OK");
            alertDialog.setCustomImage(R.drawable.qural_preloader);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        return true;
    }


    @Override
    public void onResume() {

        Log.v("ALL PATIENTS", "FOCUS CLEAR");

        // Cleared on each resume without submitting (false).
        searchView.setQuery("", false);

        Bundle bundle = getArguments();
        requestId = bundle.getString("id");
        fromType = bundle.getString("from");
        Log.v("TAGG_RESUME", " " + fromType);


        // Past-order modes fetch immediately, so every return to this fragment reloads the list;
        // search mode only sets the URL and waits for input.
        if (fromType.equalsIgnoreCase("patients") || fromType.equalsIgnoreCase("doctors")) {
            requestUrl = URLS.GET_PATIENT_PAST_ORDERS;
            getOrderBySearchID();
            getActivity().setTitle("Past Orders");
            searchLayout.setVisibility(View.GONE);
        } else {
            requestUrl = URLS.LAB_FIND_ORDER;
            getActivity().setTitle("Search Order");
        }

        super.onResume();


    }

    /**
     * Uses the single transaction begun in onCreateView; a FragmentTransaction can commit only
     * once, so a second call throws IllegalStateException, which the catch swallows.
     */
    public void replaceFragment(Fragment fragment) {
        try {
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        } catch (Exception ec) {

        }
    }

    /**
     * Row adapter over a shared order list; each getView inflates a new row, and getItem returns
     * null, so row code reads orderList by position directly.
     */
    class dataListAdapter extends BaseAdapter {

        List<OrdersModel> orderList = new ArrayList<OrdersModel>();

        /**
         * Leaves orderList as an empty list.
         */
        dataListAdapter() {

        }

        public dataListAdapter(ArrayList<OrdersModel> orderList) {
            this.orderList = orderList;
        }


        @Override
        public int getCount() {
            return this.orderList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows vary by mode: "doctors" hides the doctor and patient name rows, and both "patients"
         * and "doctors" hide the signature, registration, phone and order-id rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.lab_search_order_item, parent, false);
            TextView doctorNameTV = (TextView) view.findViewById(R.id.doctorname);
            TextView patientNameTV = (TextView) view.findViewById(R.id.patientNameTV);
            TextView redgnoTV = (TextView) view.findViewById(R.id.lab_redgnoTV);
            TextView docPhnoTV = (TextView) view.findViewById(R.id.docPhnoTV);
            TextView prescidTV = (TextView) view.findViewById(R.id.lab_order_prescidTV);
            TextView testTypeTV = (TextView) view.findViewById(R.id.lab_testTypeTV);
            TextView testCategoryTV = (TextView) view.findViewById(R.id.lab_testCategoryTV);
            TextView testNameTV = (TextView) view.findViewById(R.id.lab_testNameTV);
            TextView dateTV = (TextView) view.findViewById(R.id.lab_dateTV);
            TableRow patientNameRow = (TableRow) view.findViewById(R.id.row_pateintname);
            TableRow doctorSignature = (TableRow) view.findViewById(R.id.doctor_signature);
            TableRow lab_redg = (TableRow) view.findViewById(R.id.row_redg);
            TableRow lab_docphno = (TableRow) view.findViewById(R.id.row_docPhno);
            TableRow lab_order_prescid = (TableRow) view.findViewById(R.id.row_prescID);
            TableRow lab_doctorName = (TableRow) view.findViewById(R.id.row_doctorname);
            if (fromType.equalsIgnoreCase("doctors")) {

                lab_doctorName.setVisibility(View.GONE);
                patientNameRow.setVisibility(View.GONE);

            } else {
                lab_doctorName.setVisibility(View.VISIBLE);
                patientNameRow.setVisibility(View.VISIBLE);
            }

            if (fromType.equalsIgnoreCase("patients") || fromType.equalsIgnoreCase("doctors")) {

                doctorSignature.setVisibility(View.GONE);
                lab_redg.setVisibility(View.GONE);
                lab_docphno.setVisibility(View.GONE);
                lab_order_prescid.setVisibility(View.GONE);
            } else {
                doctorSignature.setVisibility(View.VISIBLE);
                lab_redg.setVisibility(View.VISIBLE);
                lab_docphno.setVisibility(View.VISIBLE);
                lab_order_prescid.setVisibility(View.VISIBLE);
            }

            Button viewSignatureButton = (Button) view.findViewById(R.id.doctor_signature_button);
            viewSignatureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a Holo light dialog around the show_image layout; the signature loads
                    // only once the dialog is showing, because the image view is found inside the
                    // dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
                    // The empty handler still closes the dialog, since AlertDialog dismisses
                    // itself after a button click.
                    builder.setPositiveButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    final AlertDialog dialog = builder.create();
                    LayoutInflater inflater = (LayoutInflater) getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.show_image, null);
                    dialog.setView(layout);
                    dialog.setTitle("Image preview");
                    dialog.setIcon(R.drawable.app_icon);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // Uses the position captured by this getView call.
                            String sigImageUrl = orderList.get(position).signatureURL;
                            ZoomableImageView imgView = (ZoomableImageView) dialog.findViewById(R.id.goProDialogImage);
                            // The cached copy is dropped and the memory and network caches are
                            // skipped, so each opening fetches the signature again, with a
                            // placeholder while loading and another drawable on failure.
                            Picasso.with(getActivity()).invalidate(sigImageUrl);
                            Picasso.with(getActivity())
                                    .load(sigImageUrl)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .memoryPolicy(MemoryPolicy.NO_STORE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.icn_doc_pic)
                                    .error(R.drawable.icn_bookappointment)
                                    .into(imgView);
                        }
                    });
                    dialog.show();


                }
            });

            final Button statusBT = (Button) view.findViewById(R.id.dispatch_btn);


            // "patients" hide the button, "doctors" get "Repeat", and in search mode it hides once
            // readStatus is "complete" in any case, otherwise showing the dispatch action.
            if (fromType.equalsIgnoreCase("patients")) {
                statusBT.setVisibility(View.GONE);
            } else if (fromType.equalsIgnoreCase("doctors")) {
                statusBT.setVisibility(View.VISIBLE);
                statusBT.setText("Repeat");
            } else if (orderList.get(position).readStatus.equalsIgnoreCase("complete")) {
                statusBT.setVisibility(View.GONE);
                dataListAdapter adapter = new dataListAdapter();
                adapter.notifyDataSetChanged();

            } else {
                statusBT.setVisibility(View.VISIBLE);
            }

            statusBT.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Loader on and button disabled until the response arrives, so one tap posts
                    // one request; every handler path turns the button back on.
                    loadingLayout.setVisibility(View.VISIBLE);
                    statusBT.setClickable(false);
                    // Doctors repeat a past order; all other modes update the order's dispatch
                    // status.
                    boolean isDoctor = fromType.equalsIgnoreCase("doctors");
                    try {
                        if (isDoctor) {
                            VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                                @Override
                                public void getPostJsonObject(JSONObject res) {
                                    try {
                                        loadingLayout.setVisibility(View.GONE);
                                        statusBT.setClickable(true);
                                        Log.v("RES", " " + res.toString());
                                        if (res.getInt("statusCode") == 1000) {
                                            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                            dialog.setTitleText(res.getString("message"));
                                            dialog.setConfirmText("OK");
                                            dialog.setCancelable(false);
                                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.cancel();
                                                    // After a successful repeat, OK leaves for the
                                                    // Dashboard through MainActivity.instance.
                                                    MainActivity.instance.selectItem("Dashboard", false, 1, "");
                                                }
                                            });
                                            dialog.show();


                                        } else if (res.getInt("statusCode") == 2000) {
                                            showDialog(res.getString("message"));
                                        }


                                    } catch (Exception ec) {
                                        ec.printStackTrace();
                                    }
                                }
                            });

                            JSONObject object = new JSONObject();
                            // The record id (prescId) is sent, not the labRefId shown in the row.
                            object.put("id", orderList.get(position).prescId);
                            new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), URLS.REPEAT_PATIENT_PAST_ORDER, object, "Loading");

                        } else {
                            VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                                @Override
                                public void getPostJsonObject(JSONObject res) {
                                    try {
                                        loadingLayout.setVisibility(View.GONE);
                                        statusBT.setClickable(true);
                                        Log.v("RES", " " + res.toString());
                                        if (res.getInt("statusCode") == 1000) {
                                            // The success state is stored on the order, so a
                                            // rebuilt row keeps the dispatch button hidden.
                                            statusBT.setText("Completed");
                                            statusBT.setClickable(false);
                                            orderList.get(position).readStatus = "Complete";
                                            // Rebuilding the rows replaces this button's view, and
                                            // getView then hides it because readStatus is now
                                            // "Complete".
                                            dataListAdapter.this.notifyDataSetChanged();
                                            showDialog(res.getString("message"));

                                        } else if (res.getInt("statusCode") == 2000) {
                                            showDialog(res.getString("message"));
                                        }


                                    } catch (Exception ec) {
                                        ec.printStackTrace();
                                        loadingLayout.setVisibility(View.GONE);
                                        statusBT.setClickable(true);
                                    }
                                }
                            });

                            JSONObject object = new JSONObject();
                            object.put("id", orderList.get(position).prescId);
                            new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), URLS.LAB_UPDATE_ORDER_STATUS, object, "Loading");
                        }
                    } catch (Exception ec) {
                        // Reached if building the request body fails; restores the loader and
                        // button so the row can be tapped again.
                        ec.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        statusBT.setClickable(true);
                    }
                }
            });

            // Text is filled in last; the order-id row shows labRefId with a leading space, and
            // any failure here leaves the remaining fields blank.
            try {
                patientNameTV.setText(orderList.get(position).pateintName);
                testTypeTV.setText(orderList.get(position).testType);
                testCategoryTV.setText(orderList.get(position).testCategory);
                testNameTV.setText(orderList.get(position).testName);
                dateTV.setText(orderList.get(position).date);
                doctorNameTV.setText(orderList.get(position).doctorName);
                redgnoTV.setText(orderList.get(position).redgno);
                docPhnoTV.setText(orderList.get(position).docPhno);
                prescidTV.setText(" " + orderList.get(position).id);

            } catch (Exception ec) {
                ec.printStackTrace();
            }
            return view;
        }

        /**
         * Non-cancellable dialog that shows a server message with a single OK button.
         */
        public void showDialog(String status) {
            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            dialog.setTitleText(status);
            dialog.setConfirmText("OK");
            dialog.setCustomImage(R.drawable.qural_preloader);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

}

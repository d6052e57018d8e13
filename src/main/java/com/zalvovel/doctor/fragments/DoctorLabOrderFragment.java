/*
 * Drives a lab-order form in which the doctor picks a patient, then a test type, category and name
 * from cascading list dialogs, and optionally a lab, collecting one order per entry before handing
 * the whole list to SendOrderActivity. Test types are fetched once per view in onResume, while
 * categories and names are fetched on demand over GET and POST, with their handlers stored in
 * VO.getTypeJsonmap and VO.getPostJsonmap under string keys. Each choice is kept both as button
 * text and as an id field, and order building reads the button text, so clearing a button's text
 * is what marks that step as unset. onResume resets the form and starts a new pending list, and a
 * favourites dialog can fill category and name in one step and lock those two buttons.
 */
package com.zalvovel.doctor.fragments;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.Favourities_Adapter;
import com.zalvovel.adapters.RecomdedAdapter;
import com.zalvovel.doctor.activities.DoctorSearchPatientsActivity;
import com.zalvovel.labs.OrdersModel;
import com.zalvovel.labs.RecommendTestFragment;
import com.zalvovel.qural.CustomAlerts;
import com.zalvovel.qural.Favourities;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SendOrderActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The patient, add-more and send buttons use this class as their click listener and pass through
 * the one-second guard in onClick. Every other control gets its own anonymous listener.
 */
public class DoctorLabOrderFragment extends Fragment implements View.OnClickListener {

    /**
     * These flags select the endpoint family for the category and name steps. A category click
     * sets exactly one of them true, and both stay false until the first category click.
     */
    private boolean isNormal = false, isImaging = false;
    /**
     * Stays true until a test-type response element with statusCode 1000 arrives. After a failed
     * load onResume therefore retries, but it does not retry after a successful one. onCreateView
     * sets it back to true for each new view.
     */
    boolean needsTypeLoad = true;

    CheckBox patientLabsCheckBox, doctorLabsCheckBox;
    LinearLayout selectedCountLayout;
    TextView selectedCountText;

    Button patientNameBT;
    private Button lab_assignedLabsBT;

    OrdersModel currentOrder;
    /**
     * Holds the orders gathered by add-more. onResume replaces it with an empty list, so entries
     * last only while the fragment stays resumed.
     */
    ArrayList<OrdersModel> pendingOrders = new ArrayList<OrdersModel>();
    /**
     * Ids stored by the list dialogs. selectedTypeId (dialog 1) goes into the favourites request,
     * selectedCategoryId (dialog 2) into the imaging test-name request, and selectedLabId (dialog
     * 4) into each order. assignedLabsUserId is the id posted when fetching labs, taken from
     * loginId or from the app user depending on which checkbox is set.
     */
    int selectedCategoryId, selectedTypeId = 0, selectedLabId = 0, assignedLabsUserId;
    private Button addBT;
    ArrayList<RecommendTestFragment.Model> assignedLabs;
    EditText patientMobileEdit;
    Button addMoreBT, viewOrderBT;
    /**
     * Elapsed-realtime time of the last click that onClick accepted.
     */
    private long mLastClickTime = 0;
    private Button chooseTestCategoryBT, chooseTestNameBT, chooseTestTypeBT;
    RecomdedAdapter recomdedAdapter;
    /**
     * The most recently built list dialog. The test-name handler checks it so that it does not
     * open a second list over one already showing.
     */
    Dialog listDialog;
    RecommendTestFragment.Model testTypeModel, testNameModel, labModel;
    ArrayList<RecommendTestFragment.Model> testTypes, testCategories, testNames;
    String testTypesUrl, testOrderTypesUrl;
    /**
     * Both connections are created in onResume. The favourites button posts through
     * postConnection, so it relies on onResume having run first.
     */
    HttpGetConnection getConnection;
    HttpPostConnection postConnection;

    public Dialog dialog;
    ImageView favButton;
    ListView favouritesList;
    SearchView favouritesSearchView;
    ToggleButton favToggle;
    Favourities_Adapter favouritesAdapter;
    /**
     * Favourites are keyed by testName + "$%" + id. favouriteItems keeps server order, while
     * sortedFavouriteItems holds the same keys and is sorted in place when the toggle is checked.
     */
    HashMap<String, Favourities> favouritesMap;
    ArrayList<String> sortedFavouriteItems;
    /**
     * isFavourite records that the current category and name came from setData_Fav. It is copied
     * into each order and cleared after add-more and in onResume.
     */
    public boolean isFavourite = false, isFavouriteSelected = false;

    RecommendTestFragment.Model typeItem;
    ArrayList<String> favouriteItems;
    /**
     * Set in onCreateView to the fragment whose view was created most recently. onDestroyView
     * clears it only while it still points to that fragment.
     */
    public static DoctorLabOrderFragment fragment_instance;
    /**
     * Both values come from fragment arguments or from the patient search result. loginId becomes
     * each order's id and, for patient labs, the lab lookup id, so it has to parse as an int.
     */
    String argPatientId, loginId;


    /**
     * Opens a list dialog whose title and tap behaviour depend on type: 1 is test type, 2 is
     * category, 3 is test name and 4 is lab. A tap writes the model's testsType into the matching
     * button, stores the model's id for types 1, 2 and 4 (type 3 keeps only the text), and then
     * dismisses the dialog. With a null or empty list no adapter is set, so the dialog opens
     * empty. Each call replaces listDialog, and a non-empty list also replaces recomdedAdapter.
     */
    private void showListDialog(final ArrayList<RecommendTestFragment.Model> models, final int type) {

        listDialog = new Dialog(getActivity());
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(R.layout.layout_custom_dialog);
        ListView listView = (ListView) listDialog.findViewById(R.id.dialogList);
        Toolbar dialogToolbar = (Toolbar) listDialog.findViewById(R.id.dialog_toolbar_ID);
        if (type == 1) {
            TextView dialogTitle = (TextView) dialogToolbar.findViewById(R.id.toolbar_title);
            dialogTitle.setText("Choose test type");
        } else if (type == 2) {
            TextView dialogTitle = (TextView) dialogToolbar.findViewById(R.id.toolbar_title);
            dialogTitle.setText("Choose test category");
        } else if (type == 3) {
            TextView dialogTitle = (TextView) dialogToolbar.findViewById(R.id.toolbar_title);
            dialogTitle.setText("Choose test name");
        } else if (type == 4) {
            TextView dialogTitle = (TextView) dialogToolbar.findViewById(R.id.toolbar_title);
            dialogTitle.setText("Choose lab");
        }
        EditText searchEet = (EditText) listDialog.findViewById(R.id.dialog_edittext);
        // The search box is hidden before the size check below, so it stays hidden whatever the
        // list size. Its text watcher has empty bodies.
        searchEet.setVisibility(View.GONE);
        try {

            if (recomdedAdapter != null && models.size() < 7) {
                searchEet.setVisibility(View.GONE);
            }

            searchEet.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception ae) {
            ae.printStackTrace();
        }

        if (models != null && models.size() > 0) {
            recomdedAdapter = new RecomdedAdapter(getActivity(), models);
            listView.setAdapter(recomdedAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Picking a type re-enables the category and name buttons, which setData_Fav
                    // may have disabled.
                    if (type == 1) {
                        chooseTestTypeBT.setText(models.get(position).testsType);
                        selectedTypeId = models.get(position).id;
                        chooseTestCategoryBT.setEnabled(true);
                        chooseTestNameBT.setEnabled(true);
                        Log.v("SELECTED_TYPE_ID::" + selectedTypeId, models.get(position).id + "");
                    } else if (type == 2) {
                        chooseTestCategoryBT.setText(models.get(position).testsType);
                        selectedCategoryId = models.get(position).id;
                        Log.v("SELECTED_CAT_ID", models.get(position).id + "");
                    } else if (type == 3) {
                        chooseTestNameBT.setText(models.get(position).testsType);
                        Log.v("SELECTED_NAME_ID", models.get(position).id + "");
                    } else if (type == 4) {
                        selectedLabId = models.get(position).id;
                        lab_assignedLabsBT.setText(models.get(position).testsType);
                    }
                    listDialog.dismiss();
                }
            });
        }
        listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        listDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        listDialog.setCanceledOnTouchOutside(true);
        listDialog.setCancelable(true);

        // Starts from a copy of the window's current attributes and then changes only width and
        // height. The result is a centred dialog at full width and content height.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = listDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        listDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Asks for the soft keyboard to stay hidden when the window gets focus. onResume repeats
        // this request on every resume.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getActivity().setTitle("Write Lab Order");
        ViewGroup mainLayout = (ViewGroup) inflater.inflate(R.layout.fragment_write_order, null);

        patientMobileEdit = (EditText) mainLayout.findViewById(R.id.patient_mobileno);
        patientNameBT = (Button) mainLayout.findViewById(R.id.spinner_patient);
        // The patient button is enabled only when VO.fromPage equals "dashboard", ignoring case.
        // In every other case the patient name cannot be changed from this screen.
        if (VO.fromPage.equalsIgnoreCase("dashboard"))
            patientNameBT.setEnabled(true);
        else
            patientNameBT.setEnabled(false);

        patientNameBT.setOnClickListener(DoctorLabOrderFragment.this);
        lab_assignedLabsBT = (Button) mainLayout.findViewById(R.id.lab_assignedLabs);
        // Makes this fragment available through the static field. onDestroyView clears it only if
        // it still points here.
        fragment_instance = this;
        addMoreBT = (Button) mainLayout.findViewById(R.id.addmore_btnID);
        viewOrderBT = (Button) mainLayout.findViewById(R.id.sendsms_btnID);
        addMoreBT.setOnClickListener(this);
        viewOrderBT.setOnClickListener(this);
        Appsee.start(VO.APSEE_KEY);
        // The three test lists start empty for each new view. testTypes is filled only by the type
        // load in onResume, which appends to it.
        testTypes = new ArrayList<RecommendTestFragment.Model>();
        needsTypeLoad = true;
        testCategories = new ArrayList<RecommendTestFragment.Model>();
        testNames = new ArrayList<RecommendTestFragment.Model>();
        assignedLabs = new ArrayList<RecommendTestFragment.Model>();
        chooseTestTypeBT = (Button) mainLayout.findViewById(R.id.lab_testTypeBT);
        chooseTestCategoryBT = (Button) mainLayout.findViewById(R.id.lab_testCategoryBT);
        chooseTestNameBT = (Button) mainLayout.findViewById(R.id.lab_testNameBT);

        testTypeModel = new RecommendTestFragment.Model();
        testNameModel = new RecommendTestFragment.Model();
        selectedCountLayout = (LinearLayout) mainLayout.findViewById(R.id.home_selected_count_layout);
        selectedCountText = (TextView) mainLayout.findViewById(R.id.home_selected_count);


        patientLabsCheckBox = (CheckBox) mainLayout.findViewById(R.id.home_checkbox);
        doctorLabsCheckBox = (CheckBox) mainLayout.findViewById(R.id.home_checkbox1);
        patientLabsCheckBox.setText("Patient labs");
        patientLabsCheckBox.setTextColor(getResources().getColor(R.color.black_87percent));
        doctorLabsCheckBox.setText("Doctor labs");
        doctorLabsCheckBox.setTextColor(getResources().getColor(R.color.black_87percent));
        patientLabsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The patient-labs and doctor-labs sources exclude each other. Checking either box
                // first clears the lab label.
                if (checked) {
                    lab_assignedLabsBT.setText("");
                    // Unchecking the other box fires that box's listener, which hides the lab
                    // button. This must happen before the VISIBLE call below, or the button would
                    // end up hidden.
                    if (doctorLabsCheckBox.isChecked())
                        doctorLabsCheckBox.setChecked(false);
                    // A patient is required, judged by a non-empty mobile field. Without one, this
                    // box is unchecked again, and its own listener then hides the lab button.
                    if (patientMobileEdit.getText().toString().length() > 0) {
                        lab_assignedLabsBT.setVisibility(View.VISIBLE);

                        try {
                            // Patient labs are looked up by loginId. If loginId does not parse,
                            // the error is logged and assignedLabsUserId keeps its previous value.
                            assignedLabsUserId = Integer.parseInt(loginId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showDialog("Please choose patient");
                        patientLabsCheckBox.setChecked(false);
                    }

                } else
                    lab_assignedLabsBT.setVisibility(View.GONE);

            }
        });
        doctorLabsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    lab_assignedLabsBT.setText("");
                    if (patientLabsCheckBox.isChecked())
                        patientLabsCheckBox.setChecked(false);

                    if (patientMobileEdit.getText().toString().length() > 0) {
                        lab_assignedLabsBT.setVisibility(View.VISIBLE);
                        // Doctor labs are looked up by the logged-in app user's QuralUserID.
                        assignedLabsUserId =
                                Integer.parseInt(Util._db.getAppUser().QuralUserID);

                    } else {
                        showDialog("Please choose patient");
                        doctorLabsCheckBox.setChecked(false);
                    }
                } else
                    lab_assignedLabsBT.setVisibility(View.GONE);

            }
        });
        lab_assignedLabsBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String URL = "";
                // The endpoint and the request field both follow the checked box. Doctor labs post
                // "id" and patient labs post "patientId", each with assignedLabsUserId.
                if (doctorLabsCheckBox.isChecked())
                    URL = URLS.GET_DOCTOR_ASSIGNED_LABS;
                else
                    URL = URLS.GET_PATIENT_ASSIGNED_LABS;

                try {
                    // The handler is registered under "Loading", which is the same key the
                    // test-name request uses.
                    VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                        @Override
                        public void getPostJsonObject(org.json.JSONObject _jsonObject) {
                            try {
                                Log.v("RES", " " + _jsonObject.toString());
                                // On statusCode 1000 the result string is parsed as an array of
                                // labs, each becoming a model with its id and its firstName as the
                                // label, and the lab dialog opens. Any other status hides the lab
                                // button and shows the server message, or a fallback text when
                                // that message is empty.
                                if (_jsonObject.getInt("statusCode") == 1000) {
                                    assignedLabs = new ArrayList<RecommendTestFragment.Model>();
                                    String result = _jsonObject.getString("result");
                                    JSONArray labarray = new JSONArray(result);
                                    for (int i = 0; i < labarray.length(); i++) {
                                        labModel = new RecommendTestFragment.Model();
                                        JSONObject labObject = labarray.getJSONObject(i);
                                        labModel.id = labObject.getInt("id");
                                        labModel.testsType = labObject.getString("firstName");
                                        assignedLabs.add(labModel);
                                    }
                                    showListDialog(assignedLabs, 4);
                                } else {
                                    lab_assignedLabsBT.setVisibility(View.GONE);
                                    String msg = _jsonObject.getString("message").length() > 0 ? _jsonObject.getString("message") :
                                            "Unable to get assigned labs.Please try again";
                                    showDialog(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    org.json.JSONObject postDataParams = new org.json.JSONObject();
                    if (doctorLabsCheckBox.isChecked())
                        postDataParams.put("id", assignedLabsUserId);
                    else
                        postDataParams.put("patientId", assignedLabsUserId);


                    HttpPostConnection labsconnection = new HttpPostConnection();
                    labsconnection.getPostResponse_WithAsyn(getActivity(), URL,
                            postDataParams, "Loading");


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        chooseTestTypeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type dialog is shown first, but the lines after it run straight away, before
                // any pick. They clear the category and name text and lists, so opening the type
                // step always forces those later steps to be redone.
                showListDialog(testTypes, 1);
                testCategories = new ArrayList<RecommendTestFragment.Model>();
                testTypeModel = new RecommendTestFragment.Model();
                chooseTestCategoryBT.setText("");
                testNames = new ArrayList<RecommendTestFragment.Model>();
                testNameModel = new RecommendTestFragment.Model();
                chooseTestNameBT.setText("");
            }
        });
        chooseTestCategoryBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A category can only be requested once a type label is present.
                if (chooseTestTypeBT.getText().toString().length() <= 0) {
                    showDialog("Please select test type");
                } else {

                    // Choosing a new category clears the test name, because names depend on the
                    // category.
                    testNameModel = new RecommendTestFragment.Model();
                    testNames = new ArrayList<RecommendTestFragment.Model>();
                    testNameModel = new RecommendTestFragment.Model();
                    chooseTestNameBT.setText("");

                    // Only the type label "lab test", in any case, selects the normal endpoints.
                    // Every other label, whatever it says, is treated as imaging.
                    if (chooseTestTypeBT.getText().toString().equalsIgnoreCase("lab test")) {

                        isNormal = true;
                        isImaging = false;
                        testTypesUrl = URLS.GET_NORMAL_TEST_TYPES;
                    } else {
                        isImaging = true;
                        isNormal = false;
                        testTypesUrl = URLS.GET_IMAGING_TEST_TYPES;
                    }
                    // used to get test category
                    getConnection.getData(getActivity(), testTypesUrl, getString(R.string.getall_generics));
                    // This handler uses the same getall_generics key as the type load in onResume.
                    VO.getTypeJsonmap.put(getString(R.string.getall_generics), new VO.getTypeResponse() {
                        @Override
                        public void getTypeJsonObject(JSONArray _jsonArray) {

                            try {

                                // Each element of the response array carries its own statusCode,
                                // and a 1000 element's result is a JSON array string. Normal
                                // categories arrive as plain strings, so their models get no id
                                // from the response. Each failing element raises one not-available
                                // alert, and the category dialog opens after the loop even when it
                                // is empty.
                                if (isNormal) {

                                    testCategories = new ArrayList<RecommendTestFragment.Model>();
                                    for (int i = 0; i < _jsonArray.length(); i++) {
                                        org.json.JSONObject jsonObject = _jsonArray.getJSONObject(i);
                                        if (jsonObject.getInt("statusCode") == 1000) {
                                            String jResult = jsonObject.getString("result");
                                            JSONArray resultArray = new JSONArray(jResult);
                                            for (int r = 0; r < resultArray.length(); r++) {
                                                testTypeModel = new RecommendTestFragment.Model();
                                                String jRes = resultArray.getString(r);
                                                testTypeModel.testsType = jRes;
                                                testCategories.add(testTypeModel);
                                            }
                                        } else {
                                            recommendATest();
                                        }
                                    }
                                    ///getting main categories
                                    showListDialog(testCategories, 2);
                                }
                                // This is a separate if rather than an else, but the category
                                // click sets only one flag, so only one of the two branches runs.
                                if (isImaging) {

                                    testCategories = new ArrayList<RecommendTestFragment.Model>();
                                    for (int i = 0; i < _jsonArray.length(); i++) {
                                        org.json.JSONObject jsonObject = _jsonArray.getJSONObject(i);
                                        if (jsonObject.getInt("statusCode") == 1000) {
                                            String jResult = jsonObject.getString("result");
                                            JSONArray resultArray = new JSONArray(jResult);
                                            for (int r = 0; r < resultArray.length(); r++) {
                                                testTypeModel = new RecommendTestFragment.Model();
                                                JSONObject jObj = resultArray.getJSONObject(r);
                                                // Imaging categories are objects, and their id is
                                                // what the imaging test-name request later posts as
                                                // testCategoryId.
                                                testTypeModel.testsType = jObj.getString("imagingTestCategory");
                                                testTypeModel.id = jObj.getInt("id");
                                                testCategories.add(testTypeModel);
                                            }
                                        } else {
                                            recommendATest();
                                        }
                                    }
                                    ///getting imaging categories
                                    showListDialog(testCategories, 2);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }


            }
        });
        chooseTestNameBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name model and list are reset before validation, so the handler below always
                // fills a fresh testNames.
                testNameModel = new RecommendTestFragment.Model();
                testNames = new ArrayList<RecommendTestFragment.Model>();
                // A name needs both a type and a category label, checked in that order.
                if (chooseTestTypeBT.getText().toString().length() <= 0) {
                    showDialog("Please select test type");
                } else if (chooseTestCategoryBT.getText().toString().length() <= 0) {
                    showDialog("Please select test category");
                } else {

                    // The URL follows the flags set by the last category click.
                    if (isNormal)
                        testOrderTypesUrl = URLS.GET_ALL_NORMAL_TEST_ORDER_TYPES;
                    if (isImaging)
                        testOrderTypesUrl = URLS.GET_ALL_IMAGING_TEST_ORDER_TYPES;

                    try {

                        // Each element of the result array becomes one model, using
                        // imagingTestName or testName as its label depending on the active flag.
                        VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                            @Override
                            public void getPostJsonObject(org.json.JSONObject _jsonObject) {
                                try {
                                    Log.v("RES", " " + _jsonObject.toString());
                                    if (_jsonObject.getInt("statusCode") == 1000) {
                                        String result = _jsonObject.getString("result");
                                        JSONArray tArray = new JSONArray(result);
                                        for (int i = 0; i < tArray.length(); i++) {
                                            testNameModel = new RecommendTestFragment.Model();

                                            if (isImaging) {
                                                JSONObject jObj = tArray.getJSONObject(i);
                                                testNameModel.id = jObj.getInt("id");
                                                testNameModel.testsType = jObj.getString("imagingTestName");
                                                testNames.add(testNameModel);
                                            }
                                            if (isNormal) {
                                                JSONObject jObj = tArray.getJSONObject(i);
                                                testNameModel.id = jObj.getInt("id");
                                                testNameModel.testsType = jObj.getString("testName");
                                                testNames.add(testNameModel);
                                            }


                                        }
                                        // The name dialog opens only when no list dialog is
                                        // currently showing. listDialog is non-null here because a
                                        // type label can only come from the type dialog, which
                                        // builds it.
                                        if (listDialog != null && !listDialog.isShowing()) {

                                            showListDialog(testNames, 3);
                                        }
                                    } else {
                                        // A non-1000 status shows the not-available alert, and its
                                        // OK button also clears the category text.
                                        recommendATest();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        // Normal names are requested by the category's text, and imaging names by
                        // the category id stored from dialog 2.
                        org.json.JSONObject postDataParams = new org.json.JSONObject();
                        if (isNormal)
                            postDataParams.put("normalTestCategory", chooseTestCategoryBT.getText().toString());
                        if (isImaging)
                            postDataParams.put("testCategoryId", selectedCategoryId);


                        HttpPostConnection postConnection = new HttpPostConnection();
                        postConnection.getPostResponse_WithAsyn(getActivity(), testOrderTypesUrl,
                                postDataParams, "Loading");


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }


            }
        });

        favButton = (ImageView) mainLayout.findViewById(R.id.fav_btn_ID);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Favourites need a patient name, ignoring surrounding spaces, and a test type.
                if (patientNameBT.getText().toString().trim().length() <= 0) {
                    showDialog("Choose Patient name");
                } else if (chooseTestTypeBT.getText().toString().length() <= 0) {
                    showDialog("Choose test type");
                } else {
                    // The button stays unclickable until a response arrives, and both status
                    // branches below make it clickable again.
                    favButton.setClickable(false);
                    VO.fav_clicked = 2;
                    VO.fav_username = patientNameBT.getText().toString();
                    VO.fav_mobileno = patientMobileEdit.getText().toString();
                    VO.getPostJsonmap.put(getString(R.string.getfav), new VO.getPostResponse() {
                        @Override
                        public void getPostJsonObject(org.json.JSONObject _jsonObject) {
                            Log.v("FAV_RES", " " + _jsonObject.toString());
                            try {
                                // The favourites dialog is built first because updateFavourities
                                // writes into its list, search view and toggle, and may dismiss
                                // it.
                                if (_jsonObject.getInt("statusCode") == 1000) {
                                    favButton.setClickable(true);
                                    showFavourities();
                                    updateFavourities(_jsonObject);
                                } else {
                                    favButton.setClickable(true);
                                    showDialog(_jsonObject.getString("message"));

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    org.json.JSONObject postDataParams = new org.json.JSONObject();
                    try {
                        // doctorId is a nested object holding the app user's id. testTypeLongValue
                        // is the id picked in the type dialog, so the favourites fetched depend on
                        // the chosen type.
                        org.json.JSONObject doctorObject = new org.json.JSONObject();
                        doctorObject.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                        postDataParams.put("doctorId", doctorObject);
                        postDataParams.put("testTypeLongValue", selectedTypeId);

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // The response comes back through the handler just stored under the getfav
                    // key, the same key passed here.
                    postConnection.getPostResponse_WithAsyn(getActivity(), URLS.GET_LAB_FAVOURITES, postDataParams, getString(R.string.getfav));
                }

            }
        });

        return mainLayout;
    }

    /**
     * Shows a non-cancelable error alert saying the test is not available. Its OK button also
     * clears the category text, so the category step has to be repeated.
     */
    private void recommendATest() {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("The test you are looking for is not available currently.");
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                chooseTestCategoryBT.setText("");
            }
        });
        sweetAlertDialog.show();
    }


    /**
     * Builds and shows the favourites dialog and wires up its controls. The list itself is filled
     * afterwards by updateFavourities. The toggle switches between server order when unchecked and
     * alphabetical order when checked, creating a new mode-2 adapter each time.
     */
    private void showFavourities() {

        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.getfav_layout);
        favouritesList = (ListView) dialog.findViewById(R.id.fav_list_ID);
        favToggle = (ToggleButton) dialog.findViewById(R.id.togglebutton_favlist_home);
        favToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {

                if (!isChecked)
                    favouritesAdapter = new Favourities_Adapter(getActivity(),
                            favouriteItems, favouritesMap, 2);
                else {
                    // The sort is in place, so sortedFavouriteItems stays sorted afterwards.
                    // String natural order puts uppercase before lowercase, so "Zinc$%4" sorts
                    // ahead of "albumin$%2".
                    Collections.sort(sortedFavouriteItems);
                    favouritesAdapter = new Favourities_Adapter(getActivity(), sortedFavouriteItems, favouritesMap, 2);

                }
                favouritesList.setAdapter(favouritesAdapter);
            }
        });

        favouritesSearchView = (SearchView) dialog.findViewById(R.id.fav_searchView1);
        favouritesSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering goes through favouritesAdapter, which must already be set. The layout
                // listener below hides the search view while it is null.
                favouritesAdapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {


                if (TextUtils.isEmpty(query)) {
                    favouritesList.clearTextFilter();
                } else {
                    favouritesAdapter.getFilter().filter(query);
                }

                return true;
            }


        });
        Button cancelBt = (Button) dialog.findViewById(R.id.cancel_patient_btn);
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final RelativeLayout rootLayout = (RelativeLayout) dialog.findViewById(R.id.getfav_root);
        // Treats a gap of more than 100 pixels between the root view height and the visible frame
        // height as an open keyboard, and hides the toggle while it is open. With a root height of
        // 1920 and a visible frame of 0 to 1100 the gap is 820, so the toggle hides. A frame of 0
        // to 1880 gives 40, so the toggle shows if an adapter exists.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                int keypadHeight = screenHeight - (r.bottom - r.top);
                if (keypadHeight > 100) {
                    favToggle.setVisibility(View.GONE);

                } else {
                    // With no adapter, both the toggle and the search view are hidden.
                    // favouritesAdapter is a field, so an adapter left from an earlier favourites
                    // load also counts here.
                    if (favouritesAdapter == null) {
                        favToggle.setVisibility(View.GONE);
                        favouritesSearchView.setVisibility(View.GONE);
                    } else {
                        favToggle.setVisibility(View.VISIBLE);
                    }


                }
            }
        });
        favouritesSearchView.setSubmitButtonEnabled(true);
        dialog.setTitle("Choose Favourites");

        dialog.show();
    }

    /**
     * Reads the response's result string as a JSON array. If the first element has "messages" and
     * a prescriptionId equal to the text "null", the dialog closes and that message is shown
     * instead. Otherwise every element becomes a Favourities entry, is added to both item lists
     * and the map, and the list shows a mode-3 adapter. An empty array makes getJSONObject(0)
     * throw, and the catch swallows it, leaving the dialog open with no list.
     */
    private void updateFavourities(org.json.JSONObject _jsonObject) {
        try {

            String result = _jsonObject.getString("result");
            JSONArray jsonArray = new JSONArray(result);

            // Android's getString turns a JSON null into the text "null", so both a null and the
            // literal string match this check.
            if (jsonArray.getJSONObject(0).has("messages") &&
                    jsonArray.getJSONObject(0).getString("prescriptionId").equalsIgnoreCase("null")) {
                dialog.dismiss();
                CustomAlerts alerts = new CustomAlerts(getActivity(), "Favourites", jsonArray.getJSONObject(0).getString("messages"));
                alerts.showAlert(0);
            } else {
                // favName is declared outside the loop, so an element without a non-empty favname
                // reuses the previous element's name. For favnames "A", missing and "B", the
                // entries get "A", "A" and "B".
                String favName = "";
                favouritesMap = new HashMap<String, Favourities>();
                sortedFavouriteItems = new ArrayList<String>();
                favouriteItems = new ArrayList<String>();
                Favourities fav;
                for (int i = 0; i < jsonArray.length(); i++) {

                    if (jsonArray.getJSONObject(i).has("favname") &&
                            jsonArray.getJSONObject(i).getString("favname").length() > 0)
                        favName = jsonArray.getJSONObject(i).getString("favname");


                    fav = new Favourities(jsonArray.getJSONObject(i).getInt("id"),
                            1,
                            jsonArray.getJSONObject(i).getString("testName"),
                            jsonArray.getJSONObject(i).getString("testCategory"),
                            jsonArray.getJSONObject(i).getString("testType"),
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            favName,
                            "mobileno");
                    // The id suffix keeps the keys distinct when two favourites share a test name,
                    // as in "T$%3" and "T$%8". The map uses the same key, so the adapter can look
                    // up each entry from its item string.
                    favouriteItems.add(jsonArray.getJSONObject(i).getString("testName") + "$%" +
                            jsonArray.getJSONObject(i).getInt("id"));
                    sortedFavouriteItems.add(jsonArray.getJSONObject(i).getString("testName") + "$%" +
                            jsonArray.getJSONObject(i).getInt("id"));
                    favouritesMap.put(jsonArray.getJSONObject(i).getString("testName") + "$%" +
                            jsonArray.getJSONObject(i).getInt("id"), fav);
                }
                // The first display uses sortedFavouriteItems before any sort, so it shows server
                // order until the toggle is checked.
                favouritesAdapter = new Favourities_Adapter(getActivity(), sortedFavouriteItems, favouritesMap, 3);
                favouritesList.setAdapter(favouritesAdapter);
                favouritesSearchView.setVisibility(View.VISIBLE);
                favToggle.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.v("ON ACTIVITY RESULT", "CALLEDDDDDD");
        // Handles the patient search started with request code 100. Any result that carries data
        // is accepted, whatever its resultCode. Missing extras become empty strings.
        if (requestCode == 100 && intent != null) {
            VO.PATIENTNAME = intent.hasExtra("name") ? intent.getStringExtra("name") : "";
            VO.MOBILENO = intent.hasExtra("mobileno") ? intent.getStringExtra("mobileno") : "";
            patientMobileEdit.setText(VO.MOBILENO);
            // loginId is taken from the id extra, and order building later parses it as an int.
            loginId = intent.hasExtra("id") ? intent.getStringExtra("id") : "";
            patientNameBT.setText(VO.PATIENTNAME);
            patientMobileEdit.setText(VO.MOBILENO);

        }
    }

    @Override
    public void onClick(View view) {
        // Ignores a click less than 1000 ms after the last accepted one, and an ignored click does
        // not move the mark. With clicks at 5000, 5600 and 6100 ms, the second is dropped and the
        // third passes, because 6100 − 5000 = 1100.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null, which makes this line throw. The catch absorbs that
            // case.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        getActivity().setTitle("Write Order");
        viewOrderBT.setText("Write Order");

        // Every resume starts a new pending list and new connections. Orders added before leaving
        // the screen, for example before opening patient search or the send screen, are therefore
        // gone when it returns.
        pendingOrders = new ArrayList<OrdersModel>();
        getConnection = new HttpGetConnection();
        postConnection = new HttpPostConnection();
        // Re-enables the category and name buttons, releasing any lock left by setData_Fav.
        chooseTestCategoryBT.setEnabled(true);
        chooseTestNameBT.setEnabled(true);
        Bundle arg = getArguments();
        // When arguments exist, their patient name, mobile, id and loginId are written into the
        // fields again on every resume.
        if (arg != null) {
            VO.PATIENTNAME = arg.getString("name");
            VO.MOBILENO = arg.getString("mobileno");
            patientMobileEdit.setText(VO.MOBILENO);
            argPatientId = arg.getString("id");
            loginId = arg.getString("loginId");
            Log.v("ID", argPatientId);
            Log.v("LOGIN ID", loginId);

            patientNameBT.setText(VO.PATIENTNAME);
            patientMobileEdit.setText(VO.MOBILENO);
            Log.v("IN CONDITION", VO.PATIENTNAME);
        }
        // setChecked(false) notifies a box's listener only if that box was checked, and the
        // listener then hides the lab button.
        patientLabsCheckBox.setChecked(false);
        doctorLabsCheckBox.setChecked(false);
        chooseTestTypeBT.setText("");
        chooseTestCategoryBT.setText("");
        chooseTestNameBT.setText("");
        isFavourite = false;

        // The getall_generics key here is shared with the category request's handler.
        if (needsTypeLoad) {
            try {

                getConnection.getData(getActivity(), URLS.LAB_GET_TEST_TYPES, getString(R.string.getall_generics));
                VO.getTypeJsonmap.put(getString(R.string.getall_generics), new VO.getTypeResponse() {
                    @Override
                    public void getTypeJsonObject(JSONArray _jsonArray) {
                        try {
                            // Types are appended to testTypes rather than replacing it. The load
                            // runs only while needsTypeLoad is true, and the first element with
                            // status 1000 clears that flag, so a successful load is not repeated
                            // within one view.
                            for (int i = 0; i < _jsonArray.length(); i++) {
                                org.json.JSONObject jsonObject = _jsonArray.getJSONObject(i);
                                if (jsonObject.getInt("statusCode") == 1000) {
                                    needsTypeLoad = false;
                                    String jObj = jsonObject.getString("result");
                                    JSONArray jArray = new JSONArray(jObj);
                                    for (int j = 0; j < jArray.length(); j++) {

                                        typeItem = new RecommendTestFragment.Model();
                                        JSONObject typeObject = jArray.getJSONObject(j);
                                        typeItem.id = typeObject.getInt("id");
                                        typeItem.testsType = typeObject.getString("testsType");
                                        testTypes.add(typeItem);
                                    }
                                } else {
                                    recommendATest();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Fills category and name from a chosen favourite and locks both buttons so the pair is not
     * edited separately. isFavourite stays true until the order is added or the screen resumes.
     */
    public void setData_Fav(Favourities fObj) {
        try {
            // Category takes getBrandName and name takes getGenericName. The type button is not
            // filled, so a type must already be chosen before add-more will accept the order.
            chooseTestCategoryBT.setText(fObj.getBrandName());
            chooseTestNameBT.setText(fObj.getGenericName());
            isFavourite = true;
            chooseTestNameBT.setEnabled(false);
            chooseTestCategoryBT.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes the three buttons that use this fragment as their listener, telling them apart by
     * view id.
     */
    private void pressedOnClick(View view) {
        int id = view.getId();

        switch (id) {


            case R.id.addmore_btnID:
                // Category and name are unlocked before validation, so a favourite lock is
                // released even when a check fails.
                chooseTestCategoryBT.setEnabled(true);
                chooseTestNameBT.setEnabled(true);
                // The label is updated only once an order has been added.
                if (patientNameBT.getText().toString().trim().length() <= 0) {
                    showDialog("Choose Patient name");
                } else if (chooseTestTypeBT.getText().toString().length() <= 0) {
                    showDialog("Please select test type");
                } else if (chooseTestCategoryBT.getText().toString().length() <= 0) {
                    showDialog("Please select test category");
                } else if (chooseTestNameBT.getText().toString().length() <= 0) {
                    showDialog("Please select test name");

                } else {
                    // After the first added order, the lab checkboxes and lab button stop
                    // responding to clicks, so later orders keep the same lab choice.
                    patientLabsCheckBox.setClickable(false);
                    doctorLabsCheckBox.setClickable(false);
                    lab_assignedLabsBT.setClickable(false);
                    currentOrder = new OrdersModel();
                    // Integer.parseInt throws on null or non-numeric loginId, and nothing in this
                    // method catches it.
                    currentOrder.id = Integer.parseInt(loginId);
                    currentOrder.labId = selectedLabId;
                    currentOrder.pateintName = patientNameBT.getText().toString();
                    currentOrder.docPhno = VO.MOBILENO;
                    currentOrder.doctorName = VO.USERNAME;
                    currentOrder.redgno = VO.REDGNO;
                    currentOrder.isFavourite = isFavourite;
                    currentOrder.testCategory = chooseTestCategoryBT.getText().toString();
                    currentOrder.testName = chooseTestNameBT.getText().toString();
                    currentOrder.testType = chooseTestTypeBT.getText().toString();
                    pendingOrders.add(currentOrder);
                    // The label counts all pending orders, so the third add makes it "View Order
                    // (3)".
                    viewOrderBT.setText("View Order (" + pendingOrders.size() + ")");
                    isFavourite = false;
                    chooseTestTypeBT.setText("");
                    chooseTestCategoryBT.setText("");
                    chooseTestNameBT.setText("");
                }
                break;
            case R.id.sendsms_btnID:

                // With pending orders, a fully filled form is added as one more order before
                // sending, and an empty type label sends the pending list unchanged. A type
                // without its category or name is refused. For example, two pending orders plus a
                // filled form sends three.
                if (pendingOrders.size() > 0) {
                    if (patientNameBT.getText().toString().length() == 0) {
                        showDialog("Please Patient Name");
                    } else if (chooseTestTypeBT.getText().toString().length() > 0) {
                        if (chooseTestCategoryBT.getText().toString().length() > 0) {
                            if (chooseTestNameBT.getText().toString().length() > 0) {

                                currentOrder = new OrdersModel();
                                currentOrder.id = Integer.parseInt(loginId);
                                currentOrder.labId = selectedLabId;
                                currentOrder.pateintName = patientNameBT.getText().toString();
                                currentOrder.doctorName = VO.USERNAME;
                                currentOrder.redgno = VO.REDGNO;
                                currentOrder.docPhno = VO.MOBILENO;
                                currentOrder.isFavourite = isFavourite;
                                currentOrder.testCategory = chooseTestCategoryBT.getText().toString();
                                currentOrder.testName = chooseTestNameBT.getText().toString();
                                currentOrder.testType = chooseTestTypeBT.getText().toString();
                                // Orders built on send carry the lab button's label in date, while
                                // add-more does not set date.
                                currentOrder.date = lab_assignedLabsBT.getText().toString();
                                pendingOrders.add(currentOrder);

                                Intent sendOrdersIntent = new Intent(getActivity(), SendOrderActivity.class);
                                Log.v("AL SIZE", "" + pendingOrders.size());
                                // The list is passed as a Serializable extra under FILES_TO_SEND.
                                // pendingOrders is not cleared here; onResume replaces it when the
                                // screen comes back.
                                sendOrdersIntent.putExtra("FILES_TO_SEND", pendingOrders);
                                startActivity(sendOrdersIntent);

                            } else {
                                showDialog("Please select test name");
                            }
                        } else {
                            showDialog("Please select test category");
                        }

                    } else {
                        Intent sendOrdersIntent = new Intent(getActivity(), SendOrderActivity.class);
                        Log.v("AL SIZE", "" + pendingOrders.size());
                        sendOrdersIntent.putExtra("FILES_TO_SEND", pendingOrders);
                        startActivity(sendOrdersIntent);
                    }
                } else {
                    // Without pending orders, all three test fields must be filled, and that
                    // single order is sent.
                    if (patientNameBT.getText().toString().length() == 0) {
                        showDialog("Please choose patient name");
                    } else if (chooseTestTypeBT.getText().toString().length() > 0) {
                        if (chooseTestCategoryBT.getText().toString().length() > 0) {
                            if (chooseTestNameBT.getText().toString().length() > 0) {

                                currentOrder = new OrdersModel();
                                currentOrder.id = Integer.parseInt(loginId);
                                currentOrder.labId = selectedLabId;
                                currentOrder.pateintName = patientNameBT.getText().toString();
                                currentOrder.doctorName = VO.USERNAME;
                                currentOrder.redgno = VO.REDGNO;
                                currentOrder.docPhno = VO.MOBILENO;
                                currentOrder.isFavourite = isFavourite;
                                currentOrder.testCategory = chooseTestCategoryBT.getText().toString();
                                currentOrder.testName = chooseTestNameBT.getText().toString();
                                currentOrder.testType = chooseTestTypeBT.getText().toString();
                                currentOrder.date = lab_assignedLabsBT.getText().toString();
                                pendingOrders.add(currentOrder);

                                Intent sendOrdersIntent = new Intent(getActivity(), SendOrderActivity.class);
                                Log.v("AL SIZE", "" + pendingOrders.size());
                                sendOrdersIntent.putExtra("FILES_TO_SEND", pendingOrders);
                                startActivity(sendOrdersIntent);

                            } else {
                                showDialog("Please select test name");
                            }
                        } else {
                            showDialog("Please select test category");
                        }

                    } else {
                        showDialog("Please select test type");
                    }

                }
                break;
            case R.id.spinner_patient:

                // Request code 100 is the value onActivityResult checks before taking the chosen
                // patient.
                startActivityForResult(new Intent(getActivity(), DoctorSearchPatientsActivity.class), 100);
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

                break;

        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Comparing with this keeps a newer fragment already stored in the field from being
        // cleared by an older fragment's teardown.
        if (fragment_instance == this)
            fragment_instance = null;
    }

    /**
     * Shows msg in a non-cancelable error alert whose OK button closes it. All the validation
     * messages in this fragment go through this method.
     */
    public void showDialog(String msg) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(msg);
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        });
        sweetAlertDialog.show();
    }


}

/*
 * Lets the user pick a test type, category and name from server-fed lists, enter a price, and
 * submit that assignment. onResume loads the types; tapping category fetches categories from a
 * normal or imaging endpoint chosen by the type text; tapping name posts the category to fetch
 * names. Every list opens through showListDialog, which writes the pick onto its button and its id
 * into a selected*Id field. Add checks the four inputs in order, then serverHit posts ids,
 * category, price and user id. Replies come back through callbacks stored in VO maps; an envelope
 * whose statusCode is not 1000 leads to recommendATest.
 */
package com.zalvovel.labs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.RecomdedAdapter;
import com.zalvovel.labs.RecommendTestFragment.Model;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddLabTestsFragment extends Fragment {

    /**
     * Created in onResume and reused by the category tap, so that tap depends on onResume having
     * run first.
     */
    HttpGetConnection getConnection;
    private Button addBT;

    RecomdedAdapter recommendedAdapter;
    ArrayList<Model> types;
    ArrayList<Model> categories;

    private Button chooseTestTypeBT, chooseTestCategoryBT, chooseTestNameBT;
    private EditText testPriceET;

    /**
     * loadedTest, categoryModel and nameModel are scratch holders, replaced with a fresh Model for
     * each parsed JSON item before it is added to its list.
     */
    Model loadedTest;
    Model categoryModel;
    Model nameModel;
    ArrayList<Model> testNames;


    /**
     * Ids picked in showListDialog, defaulting to 0. selectedTypeId and selectedNameId go into the
     * serverHit body; selectedCategoryId is only sent for imaging categories, since normal
     * categories are parsed without an id.
     */
    int selectedTypeId = 0;
    int selectedCategoryId = 0;
    int selectedNameId = 0;

    String orderTypesUrl;
    String typeUrl;

    Dialog dialog;

    /**
     * Set only by the category tap from the type text. Later they choose the name URL, the name
     * request body, and the JSON field names parsed from each reply.
     */
    private boolean isNormal = false;
    private boolean isImaging = false;

    RelativeLayout loadingLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getActivity().setTitle("Add Lab Tests");
        ViewGroup container_parent = (ViewGroup) inflater.inflate(R.layout.fragment_view_image_tests, null);
        types = new ArrayList<>();
        categories = new ArrayList<>();
        categories = new ArrayList<>();
        testNames = new ArrayList<>();
        chooseTestTypeBT = (Button) container_parent.findViewById(R.id.lab_testTypeBT);
        loadingLayout = (RelativeLayout) container_parent.findViewById(R.id.loadingLayout);
        chooseTestCategoryBT = (Button) container_parent.findViewById(R.id.lab_testCategoryBT);
        chooseTestNameBT = (Button) container_parent.findViewById(R.id.lab_testNameBT);
        testPriceET = (EditText) container_parent.findViewById(R.id.lab_priceET);

        Appsee.start(VO.APSEE_KEY);


        InputFilter filter = new InputFilter() {

            // With these values the pattern allows {0,4} further whole digits and {0,2} decimals.
            final int maxDigits = 5;
            final int maxDecimals = 2;

            // Builds the text as it would read after the edit and accepts it only if it matches:
            // an optional whole part of one to five digits whose first digit is 1 to 9, then an
            // optional dot with up to two digits. For example "12345.67", ".5" and "" pass, while
            // "123456" and "0" fail. A rejected deletion is undone by returning the removed text,
            // so deleting the "1" from "10" leaves "10".
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Build the text that would result from the replacement
                StringBuilder newVal = new StringBuilder(dest);
                newVal.replace(dstart, dend, source.subSequence(start, end).toString());

                // Now check if the new string is valid
                if (!newVal.toString().matches("(([1-9]{1})([0-9]{0," + (maxDigits - 1) + "})?)?(\\.[0-9]{0," + maxDecimals + "})?")) {

                    // Android allows us to return empty string to reject the replacement
                    if (source.length() == 0) {

                        // Deletion: Return substring of destination from start to end
                        return dest.subSequence(dstart, dend);
                    } else {

                        // Addition: Return empty string
                        return "";
                    }
                }

                // No need to filter, return null
                return null;
            }
        };


        testPriceET.setFilters(new InputFilter[]{filter});
        addBT = (Button) container_parent.findViewById(R.id.addtest_btnID);


        categoryModel = new Model();
        nameModel = new Model();
        // The button is made unclickable at once. showDialog, the serverHit reply callbacks and
        // serverHit's catch block are what make it clickable again.
        addBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBT.setClickable(false);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    // getCurrentFocus can return null when no view has focus; the catch keeps that
                    // from stopping validation.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checks run in order: type, category, name, then price, and only the first
                // missing item is reported. An empty button text counts as not chosen.
                if (chooseTestTypeBT.getText().toString().length() > 0) {
                    if (chooseTestCategoryBT.getText().toString().length() > 0) {
                        if (chooseTestNameBT.getText().toString().length() > 0) {
                            // Also blocks any price text that begins with "0", though the filter
                            // above already keeps a leading zero out of the whole part.
                            if (testPriceET.getText().toString().startsWith("0") || testPriceET.getText().toString().length() <= 0) {
                                showDialog("Please enter a valid test price");
                            } else {
                                addBT.setClickable(false);
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                try {
                                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                serverHit();
                            }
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
        });
        // The types list is the one filled by onResume. If that reply has not arrived yet, the
        // dialog opens with no items.
        chooseTestTypeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog(types, 1);
                // Choosing a type invalidates everything below it, so category, name and price are
                // cleared. The selected ids keep their old values until new picks overwrite them.
                categories = new ArrayList<>();
                categoryModel = new Model();
                chooseTestCategoryBT.setText("");
                testNames = new ArrayList<>();
                nameModel = new Model();
                chooseTestNameBT.setText("");
                testPriceET.setText("");
            }
        });
        // A type must be chosen first. Every tap sends a new request, so the category list always
        // reflects the current type.
        chooseTestCategoryBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseTestTypeBT.getText().toString().length() > 0) {

                    nameModel = new Model();
                    testNames = new ArrayList<>();
                    nameModel = new Model();
                    chooseTestNameBT.setText("");
                    // Only the exact text "lab test", in any case, counts as normal; any other
                    // type text takes the imaging endpoint.
                    if (chooseTestTypeBT.getText().toString().equalsIgnoreCase("lab test")) {
                        isNormal = true;
                        isImaging = false;
                        typeUrl = URLS.GET_NORMAL_TEST_TYPES;
                    } else {
                        isImaging = true;
                        isNormal = false;
                        typeUrl = URLS.GET_IMAGING_TEST_TYPES;
                    }
                    // The callback is stored after the request starts. It uses the same key string
                    // as the types load in onResume, so it takes that key over.
                    getConnection.getData(getActivity(), typeUrl, getString(R.string.getall_generics));
                    VO.getTypeJsonmap.put(getString(R.string.getall_generics), new VO.getTypeResponse() {
                        @Override
                        public void getTypeJsonObject(JSONArray envelopes) {
                            try {
                                // Normal categories arrive as plain strings, so their Model gets
                                // no id. Imaging categories arrive as objects carrying
                                // "imagingTestCategory" and "id".
                                if (isNormal) {
                                    categories = new ArrayList<>();
                                    for (int i = 0; i < envelopes.length(); i++) {
                                        JSONObject obj = envelopes.getJSONObject(i);
                                        // The reply is a JSON array of envelopes. Each envelope
                                        // whose statusCode is not 1000 opens its own recommend
                                        // alert, so two such envelopes give two alerts.
                                        if (obj.getInt("statusCode") == 1000) {
                                            JSONArray array = new JSONArray(obj.getString("result"));
                                            for (int j = 0; j < array.length(); j++) {
                                                categoryModel = new Model();
                                                categoryModel.testsType = array.getString(j);
                                                categories.add(categoryModel);
                                                Log.v("TAG_CAT_ARRAY", " " + categoryModel.testsType);
                                            }
                                        }else{
                                            recommendATest();
                                        }
                                    }
                                    // Runs even if no envelope added anything; showListDialog then
                                    // opens an empty dialog that can only be dismissed.
                                    showListDialog(categories, 2);
                                }
                                if (isImaging) {
                                    categories = new ArrayList<>();
                                    for (int i = 0; i < envelopes.length(); i++) {
                                        JSONObject obj = envelopes.getJSONObject(i);
                                        if (obj.getInt("statusCode") == 1000) {
                                            JSONArray array = new JSONArray(obj.getString("result"));
                                            for (int j = 0; j < array.length(); j++) {
                                                categoryModel = new Model();
                                                JSONObject categoryObj = array.getJSONObject(j);
                                                categoryModel.testsType = categoryObj.getString("imagingTestCategory");
                                                categoryModel.id = categoryObj.getInt("id");
                                                categories.add(categoryModel);
                                            }
                                        }else{
                                            recommendATest();
                                        }
                                    }
                                    showListDialog(categories, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    showDialog("Please select test type");
                }

            }
        });
        // The list is reset before each request, so the names from a previous category never mix
        // with the new ones.
        chooseTestNameBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testNames = new ArrayList<>();
                if (chooseTestTypeBT.getText().toString().length() > 0) {
                    if (chooseTestCategoryBT.getText().toString().length() > 0) {
                        // isNormal and isImaging were set by the last category tap, so
                        // orderTypesUrl matches the kind of category now shown.
                        if (isNormal) {
                            orderTypesUrl = URLS.GET_ALL_NORMAL_TEST_ORDER_TYPES;
                        }
                        if (isImaging) {
                            orderTypesUrl = URLS.GET_ALL_IMAGING_TEST_ORDER_TYPES;
                        }
                        try {
                            // Stored under "Loading", the same key serverHit uses, so whichever of
                            // the two ran last owns that key.
                            VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                                @Override
                                public void getPostJsonObject(JSONObject jsonObject) {
                                    try {
                                        Log.v("RES", " " + jsonObject.toString());
                                        // Here the reply is a single object rather than an array
                                        // of envelopes. Only statusCode 1000 opens the name list;
                                        // anything else offers to recommend a test.
                                        if (jsonObject.getInt("statusCode") == 1000) {
                                            JSONArray array = new JSONArray(jsonObject.getString("result"));
                                            for (int j = 0; j < array.length(); j++) {
                                                nameModel = new Model();
                                                // Imaging names are read from "imagingTestName",
                                                // normal ones from "testName"; both carry an "id"
                                                // that later becomes selectedNameId.
                                                if (isImaging) {
                                                    JSONObject nameObj = array.getJSONObject(j);
                                                    nameModel.id = nameObj.getInt("id");
                                                    nameModel.testsType = nameObj.getString("imagingTestName");
                                                    testNames.add(nameModel);
                                                }
                                                if (isNormal) {
                                                    JSONObject nameObj = array.getJSONObject(j);
                                                    nameModel.id = nameObj.getInt("id");
                                                    nameModel.testsType = nameObj.getString("testName");
                                                    testNames.add(nameModel);
                                                }
                                            }
                                            showListDialog(testNames, 3);
                                        }else{
                                            recommendATest();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Normal categories are sent by their display text, because they have
                            // no id. Imaging categories are sent by the id picked in the category
                            // dialog.
                            JSONObject parameters = new JSONObject();
                            if (isNormal) {
                                parameters.put("normalTestCategory", chooseTestCategoryBT.getText().toString());
                            }
                            if (isImaging) {
                                parameters.put("testCategoryId", selectedCategoryId);
                            }
                            HttpPostConnection connection = new HttpPostConnection();
                            connection.getPostResponse_WithAsyn(getActivity(),
                                    orderTypesUrl, parameters, "Loading");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showDialog("Please select test category");
                    }
                } else {
                    showDialog("Please select test type");
                }
            }
        });
        return container_parent;
    }

    /**
     * Shows one selection dialog. type 1, 2 or 3 sets the header and decides which button and
     * selected*Id field receive the tapped item. A new Dialog is built on every call and stored in
     * the dialog field, which the item click dismisses.
     */
    @SuppressWarnings("deprecation")
    private void showListDialog(final ArrayList<Model> arrayList, final int type) {

        Log.v("DIALOG IN ADD TEST", "GETTING CALLED");

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_custom_dialog);

        ListView listView = (ListView) dialog.findViewById(R.id.dialogList);
        Toolbar searchToolbar = (Toolbar) dialog.findViewById(R.id.toolBarView_search);

        if (type == 1) {
            TextView headerTitle = (TextView) searchToolbar.findViewById(R.id.titleTV_search);
            headerTitle.setText("Choose test type");
        } else if (type == 2) {
            TextView headerTitle = (TextView) searchToolbar.findViewById(R.id.titleTV_search);
            headerTitle.setText("Choose test category");
        } else if (type == 3) {
            TextView headerTitle = (TextView) searchToolbar.findViewById(R.id.titleTV_search);
            headerTitle.setText("Choose test name");
        }

        // The search box stays hidden in every case, and its watcher does nothing.
        EditText inputSearch = (EditText) dialog.findViewById(R.id.dialog_edittext);
        inputSearch.setVisibility(View.GONE);
        try {
            if (recommendedAdapter != null) {
                if (arrayList.size() < 7) {
                    inputSearch.setVisibility(View.GONE);
                }
            }
            inputSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With a null or empty list no adapter or click listener is attached. The dialog still
        // opens, and only cancelling closes it.
        if (arrayList != null && arrayList.size() > 0) {
            recommendedAdapter = new RecomdedAdapter(getActivity(), arrayList);
            listView.setAdapter(recommendedAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // For example, tapping a type item whose testsType is "Lab Test" and id is 2
                    // sets chooseTestTypeBT to "Lab Test" and selectedTypeId to 2.
                    if (type == 1) {
                        chooseTestTypeBT.setText(arrayList.get(position).testsType);
                        selectedTypeId = arrayList.get(position).id;
                        Log.v("SELECTED_TYPE_ID", selectedTypeId + "");
                    } else if (type == 2) {
                        chooseTestCategoryBT.setText(arrayList.get(position).testsType);
                        selectedCategoryId = arrayList.get(position).id;
                        Log.v("SELECTED_CAT_ID", selectedCategoryId + "");
                    } else if (type == 3) {
                        chooseTestNameBT.setText(arrayList.get(position).testsType);
                        selectedNameId = arrayList.get(position).id;
                        Log.v("SELECTED_NAME_ID", selectedNameId + "");
                    }
                    dialog.dismiss();
                }
            });

        }

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Back press and outside taps both close the dialog without picking, so the button text
        // stays as it was.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The current window attributes are copied first so that only width and height change:
        // full width, and height fitted to the content.
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.show();
    }

    /**
     * Shown whenever a reply's statusCode is not 1000. It cannot be cancelled, so the user must
     * press Cancel or OK.
     */
    private void recommendATest() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
        builder1.setMessage("The test you are looking for is not available with us, If you like to continue with this test, recommend it to us.");

        builder1.setTitle("Qural").setIcon(R.drawable.app_icon).setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // OK puts RecommendTestFragment in content_frame and adds it to the back stack.
                // Pressing back brings this fragment back, and its onResume clears the form.
                RecommendTestFragment recommend = new RecommendTestFragment();
                FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.content_frame, recommend);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Posts the chosen test for the current user. Any exception while building or sending hides
     * the loader and re-enables Add.
     */
    private void serverHit() {
        try {
            loadingLayout.setVisibility(View.VISIBLE);
            // The reply hides the loader. On statusCode 1000 the form is cleared at once; for any
            // other code the values stay until the message dialog is confirmed.
            VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    loadingLayout.setVisibility(View.GONE);
                    try {
                        if (jsonObject.getInt("statusCode") == 1000) {
                            chooseTestTypeBT.setText("");
                            chooseTestCategoryBT.setText("");
                            chooseTestNameBT.setText("");
                            testPriceET.setText("");
                        }
                        // Shows the server's "message" whatever the statusCode. Only the confirm
                        // button re-enables Add, so cancelling the dialog leaves Add unclickable.
                        final SweetAlertDialog dialog = new SweetAlertDialog(
                                getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        dialog.setTitleText(jsonObject.getString("message"));
                        dialog.setConfirmText("OK");
                        dialog.setCustomImage(R.drawable.qural_preloader);
                        dialog.setCancelable(true);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog arg0) {
                                arg0.cancel();
                                addBT.setClickable(true);
                                chooseTestTypeBT.setText("");
                                chooseTestCategoryBT.setText("");
                                chooseTestNameBT.setText("");
                                testPriceET.setText("");
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply without "statusCode" or "message" lands here, so Add is made
                        // usable again.
                        addBT.setClickable(true);
                    }
                }
            });
            // Example body for type id 3, name id 12, user id "45", category "Blood" and price
            // "250.5":
            // {"testsTypes":{"id":3},"testId":{"id":12},"userId":{"id":45},"testCategory":"Blood","testPrice":"250.5"}.
            // The price is sent as text.
            JSONObject jsonObject = new JSONObject();
            JSONObject typeAr = new JSONObject();
            typeAr.put("id", selectedTypeId);
            JSONObject nameAr = new JSONObject();
            nameAr.put("id", selectedNameId);
            JSONObject userAr = new JSONObject();
            // Integer.parseInt throws NumberFormatException on a non-numeric user id; the outer
            // catch handles it before anything is sent.
            userAr.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            jsonObject.put("testsTypes", typeAr);
            jsonObject.put("testId", nameAr);
            jsonObject.put("userId", userAr);
            jsonObject.put("testCategory", chooseTestCategoryBT.getText().toString());
            jsonObject.put("testPrice", testPriceET.getText().toString());
            HttpPostConnection postConnection = new HttpPostConnection();
            postConnection.getPostResponse_WithAsyn(getActivity(),
                    URLS.LAB_SAVE_OR_ASSIGN_TEST, jsonObject, "Loading");
        } catch (Exception e) {
            e.printStackTrace();
            loadingLayout.setVisibility(View.GONE);
            addBT.setClickable(true);
        }
    }

    /**
     * Runs on first display and on every return, for example back from RecommendTestFragment. It
     * clears the form and reloads the test types each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        getConnection = new HttpGetConnection();
        chooseTestTypeBT.setText("");
        chooseTestCategoryBT.setText("");
        chooseTestNameBT.setText("");
        testPriceET.setText("");
        try {
            getConnection.getData(getActivity(), URLS.LAB_GET_TEST_TYPES, getString(R.string.getall_generics));
            VO.getTypeJsonmap.put(getString(R.string.getall_generics), new VO.getTypeResponse() {
                @Override
                public void getTypeJsonObject(JSONArray envelopes) {
                    try {
                        // Cleared rather than replaced, so a later reload does not append
                        // duplicates to the list the type dialog reads.
                        types.clear();
                        for (int i = 0; i < envelopes.length(); i++) {
                            JSONObject obj = envelopes.getJSONObject(i);
                            // Types are only stored here; they are shown later, when the type
                            // button is tapped.
                            if (obj.getInt("statusCode") == 1000) {
                                JSONArray array = new JSONArray(obj.getString("result"));
                                for (int j = 0; j < array.length(); j++) {
                                    loadedTest = new Model();
                                    JSONObject typeObj = array.getJSONObject(j);
                                    loadedTest.id = typeObj.getInt("id");
                                    loadedTest.testsType = typeObj.getString("testsType");
                                    types.add(loadedTest);
                                }
                            }else{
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

    /**
     * Shared error path for validation messages: it re-enables Add, then shows msg through
     * Util.displayDialog in the SweetAlertDialog success style.
     */
    public void showDialog(String msg) {
        addBT.setClickable(true);
        Util.displayDialog(getActivity(), msg, SweetAlertDialog.SUCCESS_TYPE);
    }
}

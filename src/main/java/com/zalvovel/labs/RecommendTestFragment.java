/*
 * Lets a lab user recommend a test by picking a test type from a server-supplied list, typing a
 * category and a name, and posting them with the user's id. onResume starts the type fetch and
 * puts a callback under the getall_generics tag, which refills testTypes. The choose button opens
 * a dialog over that list, and picking an entry sets selectedTestTypeId and the button's label.
 * The recommend button checks that the type, category and name are not empty before serverHit
 * posts them. The reply to that post is routed through the "Loading" tag to a callback that shows
 * the server's message and clears the form on success.
 */
package com.zalvovel.labs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.RecomdedAdapter;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTestFragment extends BaseFragment {

    private Button chooseTestTypeBT;
    private EditText testCategoryET;
    private EditText testNameET;
    private Button recommendBT;

    /**
     * One test type from the server: id is what gets sent as testTypes.id, and testsType is the
     * label shown on the button and in the dialog.
     */
    public static class Model {
        public int id;
        public String testsType;
    }

    ArrayList<Model> testTypes;

    HttpGetConnection typeConnection;
    /**
     * Scratch holder reused while parsing the type list; each element gets a new Model.
     */
    Model currentTestType;

    RelativeLayout loadingLayout;
    /**
     * Stays 0 until a type is picked. After a successful submit the button text is cleared, so
     * validation makes the user pick again before this id is sent again.
     */
    int selectedTestTypeId = 0;

    RecomdedAdapter recommendedAdapter;


    /**
     * With a null or empty list the dialog still opens, but with no adapter and no click listener,
     * so nothing can be chosen. That is what happens if it is opened before the type reply has
     * filled testTypes.
     */
    private void showListDialog(final ArrayList<Model> types) {

        Log.v("DIALOG GETTING CALLED", "SOME ERROR");

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_custom_dialog);
        final ListView typeList = (ListView) dialog.findViewById(R.id.dialogList);

        Toolbar toolBar = (Toolbar) dialog.findViewById(R.id.dialogToolbar);
        TextView toolBarTitle = (TextView) toolBar.findViewById(R.id.dialogTitle);
        toolBarTitle.setText("Choose test type");

        if (types != null && types.size() > 0) {
            recommendedAdapter = new RecomdedAdapter(getActivity(), types);
            typeList.setAdapter(recommendedAdapter);
            typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedTestTypeId = types.get(position).id;
                    chooseTestTypeBT.setText(types.get(position).testsType);
                    dialog.dismiss();
                }
            });
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // Copies the window's current attributes so that only the width and height change: full
        // width, as tall as the content, centred.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        wmlp.copyFrom(dialogWindow.getAttributes());

        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(wmlp);

        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getActivity().setTitle("Recommend Tests");

        // Created here and filled by the onResume callback, which clears and refills this same
        // list object, so the reference passed to showListDialog sees the current types.
        testTypes = new ArrayList<>();

        ViewGroup rootlayout = (ViewGroup) inflater.inflate(R.layout.fragment_recommendtest, null);

        chooseTestTypeBT = (Button) rootlayout.findViewById(R.id.chooseTestTypeBT);
        testCategoryET = (EditText) rootlayout.findViewById(R.id.testCategoryET);
        loadingLayout = (RelativeLayout) rootlayout.findViewById(R.id.loadingLayout);
        testNameET = (EditText) rootlayout.findViewById(R.id.testNameET);
        recommendBT = (Button) rootlayout.findViewById(R.id.recommendBT);

        recommendBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Fields are checked in order: type, then category, then name. The first empty one
                // shows a warning and nothing is sent.
                if (chooseTestTypeBT.getText().toString().length() > 0) {
                    if (testCategoryET.getText().toString().length() > 0) {
                        if (testNameET.getText().toString().length() > 0) {
                            // Blocks repeat taps while the request is in flight; the reply
                            // dialog's OK or a reply parse failure makes the button clickable
                            // again.
                            recommendBT.setClickable(false);
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            try {
                                InputMethodManager inputManager = (InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            serverHit();

                        } else {
                            showDialog("Please enter test name");
                        }
                    } else {
                        showDialog("Please enter test category");
                    }
                } else {
                    showDialog("Please choose a test type");
                }
            }
        });

        Appsee.start(VO.APSEE_KEY);


        chooseTestTypeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog(testTypes);
            }
        });


        return rootlayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        typeConnection = new HttpGetConnection();
        // Replies are routed by the getall_generics string used as the tag. testTypes is cleared
        // when a reply arrives, so each resume replaces the fetched types.
        typeConnection.getData(getActivity(), URLS.LAB_GET_TEST_TYPES, getString(R.string.getall_generics));

        VO.getTypeJsonmap.put(getString(R.string.getall_generics), new VO.getTypeResponse() {
            @Override
            public void getTypeJsonObject(JSONArray envelopes) {
                try {
                    Log.v("RESPONSE", "" + envelopes.toString());
                    // Clearing first means each reply replaces the list instead of adding to it.
                    testTypes.clear();
                    for (int i = 0; i < envelopes.length(); i++) {
                        JSONObject h = envelopes.getJSONObject(i);

                        int status = h.getInt("statusCode");
                        // Only envelopes with statusCode 1000 add types, and their "result" is an
                        // array encoded as a string. Other envelopes are skipped without notice.
                        if (status == 1000) {
                            JSONArray jsonArray = new JSONArray(h.getString("result"));
                            for (int j = 0; j < jsonArray.length(); j++) {
                                currentTestType = new Model();
                                JSONObject hObj = jsonArray.getJSONObject(j);
                                currentTestType.id = hObj.getInt("id");
                                currentTestType.testsType = hObj.getString("testsType");
                                testTypes.add(currentTestType);

                                Log.v("TAG_ARRAY", " " + currentTestType.id);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void serverHit() {
        try {
            loadingLayout.setVisibility(View.VISIBLE);
            // Callback looked up by the "Loading" tag passed with the request below
            VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject rootObj) {
                    try {
                        loadingLayout.setVisibility(View.GONE);

                        int status = rootObj.getInt("statusCode");
                        // The fields are cleared only on 1000. The server message is shown in a
                        // success-style dialog on 1000 and an error-style one otherwise.
                        if (status == 1000) {
                            chooseTestTypeBT.setText("");
                            testCategoryET.setText("");
                            testNameET.setText("");
                        }
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
                                status == 1000 ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText(rootObj.getString("message"));
                        sweetAlertDialog.setConfirmText("OK");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                recommendBT.setClickable(true);
                            }
                        });
                        sweetAlertDialog.show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // If the reply can't be read, the overlay is hidden and the button is
                        // re-enabled so the user can try again.
                        loadingLayout.setVisibility(View.GONE);
                        recommendBT.setClickable(true);
                    }
                }
            });

            // Body shape: testName and testCategory as typed, testTypes holding the selected id,
            // and loginUser holding the app user's numeric id.
            JSONObject requestBody = new JSONObject();
            requestBody.put("testName", testNameET.getText().toString());
            requestBody.put("testCategory", testCategoryET.getText().toString());

            JSONObject testTypeJson = new JSONObject();
            testTypeJson.put("id", selectedTestTypeId);

            requestBody.put("testTypes", testTypeJson);

            JSONObject loginUser = new JSONObject();
            // A non-numeric QuralUserID throws NumberFormatException here; the catch below only
            // logs it.
            loginUser.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));

            requestBody.put("loginUser", loginUser);

            HttpPostConnection postConn = new HttpPostConnection();
            postConn.getPostResponse_WithAsyn(getActivity(), URLS.LAB_RECOMMEND_TEST, requestBody, "Loading");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used for the validation warnings. Unlike the reply dialog it sets no confirm listener and
     * does not change cancelability.
     */
    public void showDialog(String msg) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(msg);
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
        sweetAlertDialog.show();
    }
}

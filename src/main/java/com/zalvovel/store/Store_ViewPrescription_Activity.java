/*
 * Looks up a prescription by the numeric reference id typed into a search field, posts it to the
 * store prescription endpoint, and shows the returned drug entries in a swipeable pager with the
 * doctor's details above it. Pressing the search button or submitting the query both lead to
 * getPrescription. That method registers a reply callback in VO.getPostJsonmap under the
 * store_getprescription string key, then starts the asynchronous post with that same key. The
 * parsed entries go into the shared VO.LIST_PRESCRIPTIONS list, which PrescriptionAdapter reads
 * for its page count, so the list is set before the adapter is attached.
 */
package com.zalvovel.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.qural.LoginActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store_ViewPrescription_Activity extends BaseActivity {
    TextView genericNameText, drugNameText, strengthText, unitsText, formText, routesText, frequencyText,
            instructionText, noOfDaysText, quantityText, doctorNameText, doctorRegistrationText, diagnosisText;

    Toolbar toolbar;
    LinearLayout doctorDetailsLayout;
    Button searchButton;
    SearchView searchView;
    TableLayout prescriptionTable;
    RelativeLayout loadingLayout;
    private ViewPager mViewPager;
    private CirclePageIndicator mViewPagerIndicator;
    private FrameLayout prescription_framelayout;

    /**
     * Holds the latest query text, refreshed on every keystroke by onQueryTextChange so the button
     * path reads what is typed now; it starts empty, so pressing the button before typing shows
     * the empty-id alert.
     */
    String searchText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store__view_prescription_);
        toolbar = (Toolbar) findViewById(R.id.store_toolbar);
        searchView = (SearchView) findViewById(R.id.store_search);
        searchButton = (Button) findViewById(R.id.btngetSearch);
        // Limits the keyboard to numbers, since getPrescription parses the query with
        // Integer.parseInt.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Expands the search field at once so the user can type without tapping its icon first.
        searchView.setIconified(false);
        prescriptionTable = (TableLayout) findViewById(R.id.store_table);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingover);
        Appsee.start(VO.APSEE_KEY);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_prescription_onclick();
            }
        });
        prescription_framelayout = (FrameLayout) findViewById(R.id.prescription_framelayout);
        mViewPager = (ViewPager) findViewById(R.id.prescription_vp);
        mViewPagerIndicator = (CirclePageIndicator) findViewById(R.id.prescription_vpi);

        genericNameText = (TextView) findViewById(R.id.store_generic);
        drugNameText = (TextView) findViewById(R.id.store_drugname);
        strengthText = (TextView) findViewById(R.id.store_strength);
        unitsText = (TextView) findViewById(R.id.store_units);
        formText = (TextView) findViewById(R.id.store_form);
        routesText = (TextView) findViewById(R.id.store_routes);
        frequencyText = (TextView) findViewById(R.id.store_frequency);
        instructionText = (TextView) findViewById(R.id.store_instruction);
        noOfDaysText = (TextView) findViewById(R.id.store_noofdays);
        quantityText = (TextView) findViewById(R.id.store_quantity);
        doctorDetailsLayout = (LinearLayout) findViewById(R.id.doctor_details_layout);
        doctorNameText = (TextView) findViewById(R.id.doctorname);
        doctorRegistrationText = (TextView) findViewById(R.id.dotorregistrationno);
        diagnosisText = (TextView) findViewById(R.id.diagnosis_view_prescription);
        setSupportActionBar(toolbar);
        toolbar.setTitle("View Prescription");
        setTitle("View Prescription");
        toolbar.setTitleTextColor(Color.WHITE);
        // The back arrow plays the same reverse slide animations and finishes, as onBackPressed
        // does.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                finish();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting from the keyboard calls getPrescription directly, so it skips the
                // empty-text check and the button lock in view_prescription_onclick.
                searchText = s;
                getPrescription();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchText = s;
                return true;
            }
        });


    }

    /**
     * Disables the button until a reply arrives or validation fails, hides the keyboard, then
     * validates searchText before fetching.
     */
    public void view_prescription_onclick() {
        searchButton.setClickable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getCurrentFocus returns null when no view has focus; the resulting exception is caught
        // and printed so validation still runs.
        try {
            // Hide keyboard
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Text equal to the string "null" sends no request and leaves the button unclickable.
        if (!(searchText.equals("null"))) {
            // An empty query re-enables the button before alerting, otherwise the user could not
            // search again.
            if (searchText.length() == 0) {
                searchButton.setClickable(true);
                showAlert(true, "", getString(R.string.pres_id_not_empty));
                return;
            }

            getPrescription();

        }
    }


    /**
     * The reply callback is put in the shared map before the request starts, under the same key
     * passed to getPostResponse_WithAsyn, so it is in place when the reply is matched by that key.
     */
    private void getPrescription() {
        loadingLayout.setVisibility(View.VISIBLE);
        VO.getPostJsonmap.put(getString(R.string.store_getprescription), new VO.getPostResponse() {
            @Override
            public void getPostJsonObject(JSONObject jsonobject) {
                // Hides the loading overlay and unlocks the button before parsing, so the screen
                // is released even if parsing throws below.
                loadingLayout.setVisibility(View.GONE);
                searchButton.setClickable(true);
                try {
                    Log.v("TAG_PRESCRIPTION", " " + jsonobject.toString());
                    // A "fail" key hides every result view and shows the invalid-id alert; a reply
                    // with neither "fail" nor "result" leaves the current display as it was.
                    if (jsonobject.has("fail")) {
                        prescriptionTable.setVisibility(View.GONE);
                        doctorDetailsLayout.setVisibility(View.GONE);
                        doctorDetailsLayout.setVisibility(View.GONE);
                        prescription_framelayout.setVisibility(View.GONE);
                        doctorNameText.setVisibility(View.GONE);
                        doctorRegistrationText.setVisibility(View.GONE);
                        diagnosisText.setVisibility(View.GONE);
                        showAlert(true, "", getString(R.string.invalid_prsc_id));

                    } else if (jsonobject.has("result")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("result");
                        ArrayList<Prescription> prescriptions = new ArrayList<>();
                        String diagnosis = "", doctorRegistrationNo = "", doctorName = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Rows whose prescriptionId reads as the text "null" are skipped;
                            // org.json's getString turns a JSON null into that text.
                            if (!jsonArray.getJSONObject(i).getString("prescriptionId").equals("null")) {
                                // getInt also accepts a numeric string, so "42" becomes 42; a
                                // missing key makes getString or getInt throw JSONException, which
                                // jumps to the catch below and leaves the previous results on
                                // screen.
                                Prescription prescription = new Prescription(jsonArray.getJSONObject(i).getInt("prescriptionId")
                                        , jsonArray.getJSONObject(i).getString("genericName")
                                        , jsonArray.getJSONObject(i).getString("brandName")
                                        , jsonArray.getJSONObject(i).getString("strengthName")
                                        , jsonArray.getJSONObject(i).getString("unitName")
                                        , jsonArray.getJSONObject(i).getString("formName")
                                        , jsonArray.getJSONObject(i).getString("oralName")
                                        , jsonArray.getJSONObject(i).getString("frequency")
                                        , jsonArray.getJSONObject(i).getString("instructionName")
                                        , jsonArray.getJSONObject(i).getString("duration")
                                        , jsonArray.getJSONObject(i).getString("quantity")
                                        , jsonArray.getJSONObject(i).getString("quantityType")
                                        , jsonArray.getJSONObject(i).getString("numberOfRefills")
                                        , jsonArray.getJSONObject(i).getString("refillsCount")
                                );
                                prescription.setDoctorSignatureUrl(jsonArray.getJSONObject(i).getString("signatureUrl"));
                                prescription.setGenericInfoUrl(jsonArray.getJSONObject(i).getString("genericNameHtmlFileLoc"));

                                prescriptions.add(prescription);
                                // These three strings are overwritten on each kept row, so with
                                // three rows the third row's doctor, registration number and
                                // diagnosis are shown; the bold tags are rendered by
                                // Html.fromHtml.
                                doctorName = "Prescribed by Doctor : <b>" + jsonArray.getJSONObject(i).getString("doctorName") + "</b> ";
                                doctorRegistrationNo = "Doctor Registration No : <b>" + jsonArray.getJSONObject(i).getString("registrationNumber") + "</b> ";
                                diagnosis = "Diagnosis Description : <b>" + jsonArray.getJSONObject(i).getString("diagnosis") + "</b> ";

                            }
                        }
                        // The list is published to VO before the adapter is built, because
                        // getCount reads VO.LIST_PRESCRIPTIONS when the pager attaches it.
                        if (prescriptions.size() > 0) {
                            VO.LIST_PRESCRIPTIONS = prescriptions;
                            doctorDetailsLayout.setVisibility(View.VISIBLE);
                            prescription_framelayout.setVisibility(View.VISIBLE);
                            doctorNameText.setVisibility(View.VISIBLE);
                            doctorRegistrationText.setVisibility(View.VISIBLE);
                            diagnosisText.setVisibility(View.VISIBLE);
                            doctorNameText.setText(Html.fromHtml(doctorName));
                            doctorRegistrationText.setText(Html.fromHtml(doctorRegistrationNo));
                            diagnosisText.setText(Html.fromHtml(diagnosis));
                            // A new adapter on every search replaces the previous pages, and
                            // re-binding the indicator makes it count dots from the new list.
                            PrescriptionAdapter prescriptionAdapter = new PrescriptionAdapter(getSupportFragmentManager());
                            mViewPager.setAdapter(prescriptionAdapter);
                            mViewPagerIndicator.setViewPager(mViewPager);
                        } else {
                            doctorDetailsLayout.setVisibility(View.GONE);
                            prescription_framelayout.setVisibility(View.GONE);
                            doctorNameText.setVisibility(View.GONE);
                            doctorRegistrationText.setVisibility(View.GONE);
                            diagnosisText.setVisibility(View.GONE);
                            showAlert(true, "", getString(R.string.invalid_prsc_id));
                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        JSONObject jsonObject = null;
        try {
            // The object is created before parseInt, so text that is not a valid int, such as
            // "12a" or "99999999999", leaves an empty JSON object and the request is still sent
            // without prescriptionRefId.
            jsonObject = new JSONObject();
            jsonObject.put("prescriptionRefId", Integer.parseInt(searchText));

        } catch (Exception e) {
            e.printStackTrace();
        }
        new HttpPostConnection().getPostResponse_WithAsyn(Store_ViewPrescription_Activity.this, URLS.STORE_GET_PRESCRIPTION
                , jsonObject, getString(R.string.store_getprescription));
    }

    /**
     * Posts the stored email to the sign-out endpoint using the same key-and-callback pattern; a
     * message matching "Successfully logged out" in any letter case opens LoginActivity and closes
     * this screen. Any other message is shown as an alert, and a reply without "message" is
     * ignored.
     */
    private void logOutService() {
        try {
            HttpPostConnection httpPostConnection = new HttpPostConnection();
            VO.getPostJsonmap.put(getString(R.string.storelogout), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonobject) {
                    if (jsonobject.has("message")) {
                        try {
                            if (jsonobject.getString("message").equalsIgnoreCase("Successfully logged out")) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                showAlert(false, "", jsonobject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", VO.EMAIL);
            httpPostConnection.getPostResponse_WithAsyn(Store_ViewPrescription_Activity.this, URLS.USER_SIGNOUT, jsonObject, getString(R.string.storelogout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one page per entry in VO.LIST_PRESCRIPTIONS; each page is a PrescriptionFragment
     * created from its position and the constant 1.
     */
    public class PrescriptionAdapter extends FragmentStatePagerAdapter {
        public PrescriptionAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return VO.LIST_PRESCRIPTIONS.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PrescriptionFragment.newInstance(position, 1);
        }

    }

    /**
     * Does not call super; finishes directly with the reverse slide animations so leaving looks
     * the same as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        Log.v("ON BACK", "PRESSED");
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
        finish();
    }

}

/*
 * Shows one clinic passed in the launching intent and lets the user edit its weekly times, save
 * them or delete the clinic through server requests. onCreate binds 28 time fields (seven days
 * with four fields each) and wires each one to showTimePicker, which writes a picked time such as
 * "9:05 AM" into it. Each time the activity resumes, getClinicsData fetches the stored timings;
 * updateClinics and setTimings split each day's "first-second,third-fourth" string back into its
 * four fields. Saving joins the fields into that same format. Every request first stores a
 * callback in VO.getPostJsonmap under a string resource key and then passes that key to
 * HttpPostConnection; each callback hides the loader overlay.
 */
package com.zalvovel.qural;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own click listener for the save and delete buttons, so both pass the
 * one-second debounce in onClick; the time fields use separate listeners and are not debounced.
 */
public class ShowClinic extends BaseActivity implements View.OnClickListener {
    /**
     * Both buttons are registered with this activity as listener in onCreate and are told apart by
     * view id in pressedOnClick.
     */
    Button clinicDeleteButton, clinicDoneButton;
    /**
     * Read from the intent in onCreate before onResume first runs; getClinicsData, the save
     * request and the delete request all read its id, so it must be set before any of them.
     */
    Clinic clinic;
    /**
     * Elapsed-realtime stamp of the last accepted click; starting at 0 lets the first click
     * through whenever elapsedRealtime is already 1000 ms or more.
     */
    private long mLastClickTime = 0;
    /**
     * Four fields per day in the order start, second, third and fourth part; showTimePicker writes
     * a whole time such as "9:05 AM" into each, and the save step joins them as "1-2,3-4".
     */
    EditText clinicName, clinicLocation, clinicAddress, clinicCity, clinicZipcode,
            mondayStartHour, mondayStartMinute, mondayEndHour, mondayEndMinute,
            tuesdayStartHour, tuesdayStartMinute, tuesdayEndHour, tuesdayEndMinute,
            wednesdayStartHour, wednesdayStartMinute, wednesdayEndHour, wednesdayEndMinute,
            thursdayStartHour, thursdayStartMinute, thursdayEndHour, thursdayEndMinute,
            fridayStartHour, fridayStartMinute, fridayEndHour, fridayEndMinute,
            saturdayStartHour, saturdayStartMinute, saturdayEndHour, saturdayEndMinute,
            sundayStartHour, sundayStartMinute, sundayEndHour, sundayEndMinute;
    /**
     * Loading overlay made visible before each request and hidden by that request's callback or by
     * a catch block.
     */
    private RelativeLayout initial_loader;


    /**
     * Entry point for the save and delete buttons only; accepted clicks are handed to
     * pressedOnClick.
     */
    @Override
    public void onClick(View view) {
        // Ignore clicks that come within one second of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // The stamp moves only on accepted clicks, so clicks at 5000, 5600 and 6100 ms give: 5600
        // dropped (600 < 1000), 6100 accepted (1100 since 5000).
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(view);
    }

    /**
     * Binds every view, wires the listeners and fills the name and address fields from the clinic
     * extra; the timings are filled later by onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_clinic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        initial_loader = findViewById(R.id.initial_loader);

        // Ids ending 1 to 4 map to the four fields in the order the save step joins them and
        // setTimings fills them back.
        mondayStartHour = findViewById(R.id.monday1);
        mondayStartMinute = findViewById(R.id.monday2);
        mondayEndHour = findViewById(R.id.monday3);
        mondayEndMinute = findViewById(R.id.monday4);
        tuesdayStartHour = findViewById(R.id.tuesday1);
        tuesdayStartMinute = findViewById(R.id.tuesday2);
        tuesdayEndHour = findViewById(R.id.tuesday3);
        tuesdayEndMinute = findViewById(R.id.tuesday4);
        wednesdayStartHour = findViewById(R.id.wednesday1);
        wednesdayStartMinute = findViewById(R.id.wednesday2);
        wednesdayEndHour = findViewById(R.id.wednesday3);
        wednesdayEndMinute = findViewById(R.id.wednesday4);
        thursdayStartHour = findViewById(R.id.thursday1);
        thursdayStartMinute = findViewById(R.id.thursday2);
        thursdayEndHour = findViewById(R.id.thursday3);
        thursdayEndMinute = findViewById(R.id.thursday4);
        fridayStartHour = findViewById(R.id.friday1);
        fridayStartMinute = findViewById(R.id.friday2);
        fridayEndHour = findViewById(R.id.friday3);
        fridayEndMinute = findViewById(R.id.friday4);
        saturdayStartHour = findViewById(R.id.saturday1);
        saturdayStartMinute = findViewById(R.id.saturday2);
        saturdayEndHour = findViewById(R.id.saturday3);
        saturdayEndMinute = findViewById(R.id.saturday4);
        sundayStartHour = findViewById(R.id.sunday1);
        sundayStartMinute = findViewById(R.id.sunday2);
        sundayEndHour = findViewById(R.id.sunday3);
        sundayEndMinute = findViewById(R.id.sunday4);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        TextView textView = toolbar.findViewById(R.id.title);
        textView.setText("Clinic Details");
        // The toolbar back arrow closes the activity without saving and plays the reverse slide
        // animation as it leaves.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);

            }
        });
        Appsee.start(VO.APSEE_KEY);
        // The save button goes through this activity's onClick, so a quick double tap sends only
        // one request.
        clinicDoneButton = findViewById(R.id.clinic_done);
        clinicDoneButton.setOnClickListener(this);

        // Each time field opens a picker with its own key. The key is a day prefix (m, t, w, th,
        // f, s or su) plus the field number 1 to 4. It must match a case in showTimePicker's
        // switch, or the picked time is dropped.
        EditText timing = findViewById(R.id.monday1);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker("m1");
            }
        });
        timing = findViewById(R.id.monday2);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("m2");
            }
        });
        timing = findViewById(R.id.monday3);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("m3");
            }
        });
        timing = findViewById(R.id.monday4);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("m4");
            }
        });
        timing = findViewById(R.id.tuesday1);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("t1");
            }
        });
        timing = findViewById(R.id.tuesday2);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("t2");
            }
        });
        timing = findViewById(R.id.tuesday3);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("t3");
            }
        });
        timing = findViewById(R.id.tuesday4);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("t4");
            }
        });
        timing = findViewById(R.id.wednesday1);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("w1");
            }
        });
        timing = findViewById(R.id.wednesday2);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("w2");
            }
        });
        timing = findViewById(R.id.wednesday3);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("w3");
            }
        });
        timing = findViewById(R.id.wednesday4);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("w4");
            }
        });
        timing = findViewById(R.id.thursday1);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("th1");
            }
        });
        timing = findViewById(R.id.thursday2);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("th2");
            }
        });
        timing = findViewById(R.id.thursday3);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("th3");
            }
        });
        timing = findViewById(R.id.thursday4);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("th4");
            }
        });
        timing = findViewById(R.id.friday1);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("f1");
            }
        });
        timing = findViewById(R.id.friday2);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("f2");
            }
        });
        timing = findViewById(R.id.friday3);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("f3");
            }
        });
        timing = findViewById(R.id.friday4);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("f4");
            }
        });
        timing = findViewById(R.id.saturday1);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("s1");
            }
        });
        timing = findViewById(R.id.saturday2);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("s2");
            }
        });
        timing = findViewById(R.id.saturday3);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("s3");
            }
        });
        timing = findViewById(R.id.saturday4);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("s4");
            }
        });
        timing = findViewById(R.id.sunday1);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("su1");
            }
        });
        timing = findViewById(R.id.sunday2);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("su2");
            }
        });
        timing = findViewById(R.id.sunday3);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("su3");
            }
        });
        timing = findViewById(R.id.sunday4);
        timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker("su4");
            }
        });


        Color.parseColor("#0086F8");
        // These five fields are filled once from the intent and are not sent by the save request,
        // which carries only ids and the seven day strings.
        clinicName = findViewById(R.id.clinic_name);
        clinicLocation = findViewById(R.id.clinic_location);
        clinicAddress = findViewById(R.id.clinic_address);
        clinicCity = findViewById(R.id.clinic_city);
        clinicZipcode = findViewById(R.id.clinic_zipcode);
        // Delete shares the debounced handler, so a second tap within one second does not send a
        // second delete request.
        clinicDeleteButton = findViewById(R.id.clinic_delete);
        clinicDeleteButton.setOnClickListener(this);

        if (getIntent() != null) {
            // getSerializableExtra returns null when the "clinic" extra is absent, and the next
            // line would then throw on that null.
            clinic = (Clinic) getIntent().getSerializableExtra("clinic");
            clinicName.setText(clinic.getClinicName());
            clinicLocation.setText(clinic.getLocationName());
            clinicAddress.setText(clinic.getAddress());
            clinicCity.setText(clinic.getCity());
            clinicZipcode.setText(clinic.getZip());
        }


    }


    /**
     * Dispatches on the view id; the save and delete ids have cases and any other id does nothing.
     */
    private void pressedOnClick(View v) {
        switch (v.getId()) {
            case R.id.clinic_done:
                try {
                    // The overlay is shown first, and the callback or one of the catch blocks
                    // below hides it again.
                    initial_loader.setVisibility(View.VISIBLE);
                    // The callback is stored under the editclinic string before the request is
                    // sent with that same string as its last argument, so the response is handled
                    // here.
                    VO.getPostJsonmap.put(getString(R.string.editclinic),
                            new VO.getPostResponse() {
                                @Override
                                public void getPostJsonObject(JSONObject object) {
                                    try {
                                        initial_loader.setVisibility(View.GONE);
                                        Log.v("CLINIC RESPONSE", "" + object.toString());
                                        // Both branches pass the server's message to showAlert, so
                                        // status 1000 only returns early and the outcome is always
                                        // shown as a success-style dialog.
                                        if (object.getInt("statusCode") == 1000) {
                                            showAlert(object.getString("message"));
                                            return;
                                        }
                                        showAlert(object.getString("message"));


                                    } catch (Exception e) {
                                        // A response lacking "statusCode" or "message" throws
                                        // here; the overlay is hidden and no dialog appears.
                                        initial_loader.setVisibility(View.GONE);


                                    }

                                }
                            });

                    // The body nests the user and the clinic each as an object with an "id"
                    // member, and the clinic id is sent as a string.
                    JSONObject jsonObject = new JSONObject();
                    JSONObject user = new JSONObject();
                    user.put("id", Util._db.getAppUser().QuralUserID);
                    jsonObject.put("userId", user);
                    JSONObject jsonObjectClinic = new JSONObject();
                    jsonObjectClinic.put("id", "" + clinic.getId());
                    jsonObject.put("clinicId", jsonObjectClinic);
                    // Monday's four fields are joined into one string; in the full case the result
                    // is "9:00 AM-1:00 PM,2:00 PM-6:00 PM", which setTimings splits back the same
                    // way.
                    StringBuilder mondayTiming = new StringBuilder();

                    // A field is appended only when its trimmed text is non-empty, so blank fields
                    // add neither text nor separator.
                    if (!mondayStartHour.getText().toString().trim().isEmpty() || !mondayStartHour.getText().toString().trim().equalsIgnoreCase("")) {
                        mondayTiming.append(mondayStartHour.getText().toString().trim());
                    }
                    // Fields two and four are prefixed with "-" and field three with ","; if only
                    // field two is set, the day becomes "-1:00 PM".
                    if (!mondayStartMinute.getText().toString().trim().isEmpty() || !mondayStartMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        mondayTiming.append("-" + mondayStartMinute.getText().toString().trim());
                    }
                    if (!mondayEndHour.getText().toString().trim().isEmpty() || !mondayEndHour.getText().toString().trim().equalsIgnoreCase("")) {
                        mondayTiming.append("," + mondayEndHour.getText().toString().trim());
                    }
                    if (!mondayEndMinute.getText().toString().trim().isEmpty() || !mondayEndMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        mondayTiming.append("-" + mondayEndMinute.getText().toString().trim());
                    }

                    // Tuesday to Sunday repeat Monday's rule with their own four fields and the
                    // same separators.
                    StringBuilder tuesdayTiming = new StringBuilder();


                    if (!tuesdayStartHour.getText().toString().trim().isEmpty() || !tuesdayStartHour.getText().toString().trim().equalsIgnoreCase("")) {
                        tuesdayTiming.append(tuesdayStartHour.getText().toString().trim());
                    }
                    if (!tuesdayStartMinute.getText().toString().trim().isEmpty() || !tuesdayStartMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        tuesdayTiming.append("-" + tuesdayStartMinute.getText().toString().trim());
                    }
                    if (!tuesdayEndHour.getText().toString().trim().isEmpty() || !tuesdayEndHour.getText().toString().trim().equalsIgnoreCase("")) {
                        tuesdayTiming.append("," + tuesdayEndHour.getText().toString().trim());
                    }
                    if (!tuesdayEndMinute.getText().toString().trim().isEmpty() || !tuesdayEndMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        tuesdayTiming.append("-" + tuesdayEndMinute.getText().toString().trim());
                    }


                    StringBuilder wednesdayTiming = new StringBuilder();


                    if (!wednesdayStartHour.getText().toString().trim().isEmpty() || !wednesdayStartHour.getText().toString().trim().equalsIgnoreCase("")) {
                        wednesdayTiming.append(wednesdayStartHour.getText().toString().trim());
                    }
                    if (!wednesdayStartMinute.getText().toString().trim().isEmpty() || !wednesdayStartMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        wednesdayTiming.append("-" + wednesdayStartMinute.getText().toString().trim());
                    }
                    if (!wednesdayEndHour.getText().toString().trim().isEmpty() || !wednesdayEndHour.getText().toString().trim().equalsIgnoreCase("")) {
                        wednesdayTiming.append("," + wednesdayEndHour.getText().toString().trim());
                    }
                    if (!wednesdayEndMinute.getText().toString().trim().isEmpty() || !wednesdayEndMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        wednesdayTiming.append("-" + wednesdayEndMinute.getText().toString().trim());
                    }


                    StringBuilder thursdayTiming = new StringBuilder();


                    if (!thursdayStartHour.getText().toString().trim().isEmpty() || !thursdayStartHour.getText().toString().trim().equalsIgnoreCase("")) {
                        thursdayTiming.append(thursdayStartHour.getText().toString().trim());
                    }
                    if (!thursdayStartMinute.getText().toString().trim().isEmpty() || !thursdayStartMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        thursdayTiming.append("-" + thursdayStartMinute.getText().toString().trim());
                    }
                    if (!thursdayEndHour.getText().toString().trim().isEmpty() || !thursdayEndHour.getText().toString().trim().equalsIgnoreCase("")) {
                        thursdayTiming.append("," + thursdayEndHour.getText().toString().trim());
                    }
                    if (!thursdayEndMinute.getText().toString().trim().isEmpty() || !thursdayEndMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        thursdayTiming.append("-" + thursdayEndMinute.getText().toString().trim());
                    }


                    StringBuilder fridayTiming = new StringBuilder();


                    if (!fridayStartHour.getText().toString().trim().isEmpty() || !fridayStartHour.getText().toString().trim().equalsIgnoreCase("")) {
                        fridayTiming.append(fridayStartHour.getText().toString().trim());
                    }
                    if (!fridayStartMinute.getText().toString().trim().isEmpty() || !fridayStartMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        fridayTiming.append("-" + fridayStartMinute.getText().toString().trim());
                    }
                    if (!fridayEndHour.getText().toString().trim().isEmpty() || !fridayEndHour.getText().toString().trim().equalsIgnoreCase("")) {
                        fridayTiming.append("," + fridayEndHour.getText().toString().trim());
                    }
                    if (!fridayEndMinute.getText().toString().trim().isEmpty() || !fridayEndMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        fridayTiming.append("-" + fridayEndMinute.getText().toString().trim());
                    }

                    StringBuilder saturdayTiming = new StringBuilder();

                    if (!saturdayStartHour.getText().toString().trim().isEmpty() || !saturdayStartHour.getText().toString().trim().equalsIgnoreCase("")) {
                        saturdayTiming.append(saturdayStartHour.getText().toString().trim());
                    }
                    if (!saturdayStartMinute.getText().toString().trim().isEmpty() || !saturdayStartMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        saturdayTiming.append("-" + saturdayStartMinute.getText().toString().trim());
                    }
                    if (!saturdayEndHour.getText().toString().trim().isEmpty() || !saturdayEndHour.getText().toString().trim().equalsIgnoreCase("")) {
                        saturdayTiming.append("," + saturdayEndHour.getText().toString().trim());
                    }
                    if (!saturdayEndMinute.getText().toString().trim().isEmpty() || !saturdayEndMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        saturdayTiming.append("-" + saturdayEndMinute.getText().toString().trim());
                    }


                    StringBuilder sundayTiming = new StringBuilder();


                    if (!sundayStartHour.getText().toString().trim().isEmpty() || !sundayStartHour.getText().toString().trim().equalsIgnoreCase("")) {
                        sundayTiming.append(sundayStartHour.getText().toString().trim());
                    }
                    if (!sundayStartMinute.getText().toString().trim().isEmpty() || !sundayStartMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        sundayTiming.append("-" + sundayStartMinute.getText().toString().trim());
                    }
                    if (!sundayEndHour.getText().toString().trim().isEmpty() || !sundayEndHour.getText().toString().trim().equalsIgnoreCase("")) {
                        sundayTiming.append("," + sundayEndHour.getText().toString().trim());
                    }
                    if (!sundayEndMinute.getText().toString().trim().isEmpty() || !sundayEndMinute.getText().toString().trim().equalsIgnoreCase("")) {
                        sundayTiming.append("-" + sundayEndMinute.getText().toString().trim());
                    }
                    // Each builder is stored under the same "...Time" key that updateClinics reads
                    // back.
                    jsonObject.put("mondayTime", mondayTiming);
                    jsonObject.put("tuesdayTime", tuesdayTiming);
                    jsonObject.put("wednesdayTime", wednesdayTiming);
                    jsonObject.put("thursdayTime", thursdayTiming);
                    jsonObject.put("fridayTime", fridayTiming);
                    jsonObject.put("saturdayTime", saturdayTiming);
                    jsonObject.put("sundayTime", sundayTiming);
                    // getString returns each stored builder's text; a day with four blank fields
                    // gives "", and the request is refused only when all seven days are blank.
                    if (jsonObject.getString("mondayTime").isEmpty() &&
                            jsonObject.getString("tuesdayTime").isEmpty() &&
                            jsonObject.getString("wednesdayTime").isEmpty() &&
                            jsonObject.getString("thursdayTime").isEmpty() &&
                            jsonObject.getString("fridayTime").isEmpty() &&
                            jsonObject.getString("saturdayTime").isEmpty() &&
                            jsonObject.getString("sundayTime").isEmpty()

                            ) {
                        // The overlay is hidden here because no request follows.
                        initial_loader.setVisibility(View.GONE);
                        displayDialog("Please select the clinic timings");
                        // This break leaves the switch from inside the try, so the request below
                        // is not sent.
                        break;

                    }
                    // Posts the body to the edit-with-timings endpoint; the editclinic key links
                    // the reply to the callback registered above.
                    new HttpPostConnection().getPostResponse_WithAsyn(ShowClinic.this,
                            (URLS.EDIT_CLINIC_WITH_TIMINGS), jsonObject,
                            getString(R.string.editclinic));


                } catch (Exception e) {
                    // Any failure while building the body prints the trace and hides the overlay;
                    // if it happens before the post, nothing is sent.
                    e.printStackTrace();
                    initial_loader.setVisibility(View.GONE);

                }
                break;

            // Delete sends the single clinic's id and, on reply, offers a dialog whose confirm
            // closes this activity.
            case R.id.clinic_delete:
                try {
                    initial_loader.setVisibility(View.VISIBLE);
                    // Registered under deleteclinic before the request that carries that same key
                    // is sent, mirroring the save path.
                    VO.getPostJsonmap.put(getString(R.string.deleteclinic),
                            new VO.getPostResponse() {
                                @Override
                                public void getPostJsonObject(JSONObject object) {
                                    try {
                                        initial_loader.setVisibility(View.GONE);
                                        // The reply's message is shown as a success dialog without
                                        // any status code being checked.
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ShowClinic.this, SweetAlertDialog.SUCCESS_TYPE);
                                        sweetAlertDialog.setTitleText(object.getString("message"));
                                        sweetAlertDialog.setConfirmText("OK");
                                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.cancel();
                                                // Confirming closes the dialog and then finishes
                                                // this activity, which is unlike showAlert, where
                                                // the activity stays open.
                                                finish();

                                            }
                                        });
                                        sweetAlertDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A reply without "message" throws at setTitleText, so no
                                        // dialog is shown and only the overlay is hidden.
                                        initial_loader.setVisibility(View.GONE);


                                    }

                                }
                            });

                    JSONObject jsonObject = new JSONObject();


                    List<String> allClinic = new ArrayList<>();
                    // clinicList holds exactly one entry, this clinic's id turned into a string.
                    allClinic.add(clinic.getId() + "");
                    jsonObject.put("clinicList", new JSONArray(allClinic));
                    // The user id is parsed to an int here; a non-numeric id throws
                    // NumberFormatException, the catch below takes it, and nothing is sent.
                    jsonObject.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                    new HttpPostConnection().getPostResponse_WithAsyn(ShowClinic.this,
                            (URLS.DELETE_CLINIC), jsonObject,
                            getString(R.string.deleteclinic));

                } catch (Exception e) {
                    // This catch only prints the trace; it does not hide the overlay that was
                    // shown above.
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Error-style dialog used only when every day is blank; no confirm listener is set on it here.
     */
    private void displayDialog(String s) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ShowClinic.this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(s);
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so the server's timings
        // overwrite any picked but unsaved times for each day the reply contains.
        getClinicsData();
    }

    /**
     * Fetches this clinic's stored timings for the current user and fills the day fields through
     * updateClinics.
     */
    private void getClinicsData() {
        try {
            // Shown before the callback is stored; only the callback or the catch below hides it.
            initial_loader.setVisibility(View.VISIBLE);
            // The callback key is reused as the request's last argument below, so the reply
            // reaches updateClinics.
            VO.getPostJsonmap.put(getString(R.string.getRegisterdClinicsTimingsByDoctorsAndClinicIdForMobile),
                    new VO.getPostResponse() {
                        @Override
                        public void getPostJsonObject(JSONObject object) {
                            Log.v("shit", " " + object.toString());
                            initial_loader.setVisibility(View.GONE);
                            updateClinics(object);
                        }
                    });


        } catch (Exception e) {
            // This hides the overlay only when storing the callback fails; the request below is
            // still built and sent.
            initial_loader.setVisibility(View.GONE);


        }
        // Built outside the try above, so the request is sent even if registering the callback
        // threw.
        JSONObject jsonObject = new JSONObject();
        try {
            // User and clinic are sent as plain values under the plural keys "userIds" and
            // "clinicIds".
            jsonObject.put("userIds", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            // Read directly from the clinicId field, while the save and delete requests use
            // getId().
            jsonObject.put("clinicIds", clinic.clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to the endpoint that lists clinics by doctor and clinic ids.
        new HttpPostConnection().getPostResponse_WithAsyn(ShowClinic.this,
                (URLS.GET_MY_CLINICS_BY_DOCTOR_CLINCIS_IDS), jsonObject,
                getString(R.string.getRegisterdClinicsTimingsByDoctorsAndClinicIdForMobile));


    }

    /**
     * Reads the first element of "result" and passes each day string that is present and not
     * "null" to setTimings; any exception ends the method silently.
     */
    private void updateClinics(JSONObject mJsonobject) {
        try {
            // Only element 0 is used; an empty array throws at getJSONObject(0), and the catch
            // leaves every field as it was.
            JSONArray jsonArray = mJsonobject.getJSONArray("result");
            // Goes on when element 0 has no "id", or when its id text is not "null"; a JSON null
            // id returns "null" from getString and stops all filling.
            if (!jsonArray.getJSONObject(0).has("id") || !jsonArray.getJSONObject(0).getString("id").equalsIgnoreCase("null")) {

                // getString runs before has, so a missing day key throws first and the catch ends
                // the method, leaving that day and every later day unchanged.
                if (!jsonArray.getJSONObject(0).getString("mondayTime").equalsIgnoreCase("null") && jsonArray.getJSONObject(0).has("mondayTime")) {
                    setTimings("mon", jsonArray.getJSONObject(0).getString("mondayTime").trim());
                }
                if (!jsonArray.getJSONObject(0).getString("tuesdayTime").equalsIgnoreCase("null") && jsonArray.getJSONObject(0).has("tuesdayTime")) {
                    setTimings("tue", jsonArray.getJSONObject(0).getString("tuesdayTime").trim());
                }
                if (!jsonArray.getJSONObject(0).getString("wednesdayTime").equalsIgnoreCase("null") && jsonArray.getJSONObject(0).has("wednesdayTime")) {
                    setTimings("wed", jsonArray.getJSONObject(0).getString("wednesdayTime").trim());
                }
                if (!jsonArray.getJSONObject(0).getString("thursdayTime").equalsIgnoreCase("null") && jsonArray.getJSONObject(0).has("thursdayTime")) {
                    setTimings("thu", jsonArray.getJSONObject(0).getString("thursdayTime").trim());
                }
                if (!jsonArray.getJSONObject(0).getString("fridayTime").equalsIgnoreCase("null") && jsonArray.getJSONObject(0).has("fridayTime")) {
                    setTimings("fri", jsonArray.getJSONObject(0).getString("fridayTime").trim());
                }
                if (!jsonArray.getJSONObject(0).getString("saturdayTime").equalsIgnoreCase("null") && jsonArray.getJSONObject(0).has("saturdayTime")) {
                    setTimings("sat", jsonArray.getJSONObject(0).getString("saturdayTime").trim());
                }
                // Each day code passed here ("mon" to "sun") must match one of setTimings' checks,
                // or the string is dropped.
                if (!jsonArray.getJSONObject(0).getString("sundayTime").equalsIgnoreCase("null") && jsonArray.getJSONObject(0).has("sundayTime")) {
                    setTimings("sun", jsonArray.getJSONObject(0).getString("sundayTime").trim());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the four fields of the day named by day ("mon" to "sun") from a stored timing string.
     * A code that matches no day changes nothing.
     */
    private void setTimings(String day, String dayTimes) {
        String[] time;
        String[] time2;

        // Both start as empty arrays, so if the split below fails there is nothing to write and
        // the day block's first index throws into its own catch.
        time = new String[0];
        time2 = new String[0];
        try {
            // For "9:00 AM-1:00 PM,2:00 PM-6:00 PM", mainTime is the two halves, time becomes
            // ["9:00 AM","1:00 PM"] and time2 becomes ["2:00 PM","6:00 PM"].
            String[] mainTime = dayTimes.split(",");
            time = mainTime[0].split("-");
            // Without a comma time2 stays empty; for "9:00 AM-1:00 PM" the start fields are
            // filled, time2[0] throws, and the end fields keep their text.
            if (dayTimes.contains(","))
                time2 = mainTime[1].split("-");
        } catch (Exception e) {
            // Split failures are logged only when isDebug is set and are otherwise ignored.
            if (isDebug)
                Log.v("Day", "MAIN" + e.toString());
        }

        // Only the block whose code matches day does anything, and it fills the fields in order;
        // an index past the parts stops there, keeping fields already written.
        try {
            if (day.equalsIgnoreCase("mon")) {
                mondayStartHour.setText(time[0].toString());
                mondayStartMinute.setText(time[1].toString());
                // For ",2:00 PM-6:00 PM", time is [""], so the first field is set to "" and
                // time[1] throws before the third and fourth fields are reached.
                mondayEndHour.setText(time2[0].toString());
                mondayEndMinute.setText(time2[1].toString());
            }
        } catch (Exception e) {
            if (isDebug)
                Log.v("Day", "Mon" + e.toString());
        }
        try {
            if (day.equalsIgnoreCase("tue")) {
                tuesdayStartHour.setText(time[0].toString());
                tuesdayStartMinute.setText(time[1].toString());
                tuesdayEndHour.setText(time2[0].toString());
                tuesdayEndMinute.setText(time2[1].toString());
            }
        } catch (Exception e) {
            if (isDebug)
                Log.v("Day", "TUE" + e.toString());
        }
        try {
            if (day.equalsIgnoreCase("wed")) {
                wednesdayStartHour.setText(time[0].toString());
                wednesdayStartMinute.setText(time[1].toString());
                wednesdayEndHour.setText(time2[0].toString());
                wednesdayEndMinute.setText(time2[1].toString());
            }
        } catch (Exception e) {
            if (isDebug)
                Log.v("Day", "wed" + e.toString());
        }
        try {
            if (day.equalsIgnoreCase("thu")) {
                thursdayStartHour.setText(time[0].toString());
                thursdayStartMinute.setText(time[1].toString());
                thursdayEndHour.setText(time2[0].toString());
                thursdayEndMinute.setText(time2[1].toString());
            }
        } catch (Exception e) {
            if (isDebug)
                Log.v("Day", "thu" + e.toString());
        }
        try {
            if (day.equalsIgnoreCase("fri")) {
                fridayStartHour.setText(time[0].toString());
                fridayStartMinute.setText(time[1].toString());
                fridayEndHour.setText(time2[0].toString());
                fridayEndMinute.setText(time2[1].toString());
            }
        } catch (Exception e) {
            if (isDebug)
                Log.v("Day", "fri" + e.toString());
        }
        try {
            if (day.equalsIgnoreCase("sat")) {
                saturdayStartHour.setText(time[0].toString());
                saturdayStartMinute.setText(time[1].toString());
                saturdayEndHour.setText(time2[0].toString());
                saturdayEndMinute.setText(time2[1].toString());
            }
        } catch (Exception e) {
            if (isDebug)
                Log.v("Day", "sat" + e.toString());
        }
        try {
            if (day.equalsIgnoreCase("sun")) {
                sundayStartHour.setText(time[0].toString());
                sundayStartMinute.setText(time[1].toString());
                sundayEndHour.setText(time2[0].toString());
                sundayEndMinute.setText(time2[1].toString());
            }
        } catch (Exception e) {
            if (isDebug)
                Log.v("Day", "sun" + e.toString());
        }


    }

    /**
     * Scratch builder used only inside onTimeSet to hold the zero-padded minute text; it is
     * replaced each time a minute needs padding.
     */
    private StringBuilder timeBuilder;

    /**
     * Opens a 12-hour time picker for the field named by key and, on confirm, writes the picked
     * time into that field as "h:mm AM" or "h:mm PM".
     */
    public void showTimePicker(final String key) {
        try {
            final Calendar mcurrentTime = Calendar.getInstance();
            new SimpleDateFormat("hh:mm");
            // The picker opens at the current local hour and minute, not at the time already in
            // the field.
            final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            final TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(ShowClinic.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    // This calendar is used only to read AM or PM: setting hour of day 0 to 11
                    // gives AM and 12 to 23 gives PM.
                    Calendar selectedTime = Calendar.getInstance();
                    selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedTime.set(Calendar.MINUTE, selectedMinute);
                    String minute = String.valueOf(selectedMinute);
                    String amPm = "";
                    if (selectedTime.get(Calendar.AM_PM) == Calendar.AM)
                        amPm = " AM";
                    else if (selectedTime.get(Calendar.AM_PM) == Calendar.PM)
                        amPm = " PM";
                    // Single-digit minutes get a leading zero: 7 becomes "07"; two-digit minutes
                    // are kept as they are.
                    if (minute.length() == 1) {
                        timeBuilder = new StringBuilder();

                        timeBuilder.append("0".concat(String.valueOf(minute)));
                        minute = timeBuilder.toString();
                    }
                    // 24-hour values become 12-hour ones: 13 to 23 become 1 to 11, 0 becomes 12
                    // and 12 stays 12, so 0:07 shows "12:07 AM" and 13:05 shows "1:05 PM".
                    if (selectedHour > 12)
                        selectedHour = selectedHour - 12;
                    else if (selectedHour == 0)
                        selectedHour = selectedHour + 12;
                    // Each key maps to one field id, looked up again by findViewById; a key
                    // without a case leaves every field unchanged.
                    switch (key) {
                        case "t1":
                            ((EditText) findViewById(R.id.tuesday1)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "t2":
                            ((EditText) findViewById(R.id.tuesday2)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "t3":
                            ((EditText) findViewById(R.id.tuesday3)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "t4":
                            ((EditText) findViewById(R.id.tuesday4)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "w1":
                            ((EditText) findViewById(R.id.wednesday1)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "w2":
                            ((EditText) findViewById(R.id.wednesday2)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "w3":
                            ((EditText) findViewById(R.id.wednesday3)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "w4":

                            ((EditText) findViewById(R.id.wednesday4)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "th1":

                            ((EditText) findViewById(R.id.thursday1)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "th2":

                            ((EditText) findViewById(R.id.thursday2)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "th3":

                            ((EditText) findViewById(R.id.thursday3)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "th4":

                            ((EditText) findViewById(R.id.thursday4)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "f1":
                            ((EditText) findViewById(R.id.friday1)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "f2":
                            ((EditText) findViewById(R.id.friday2)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "f3":
                            ((EditText) findViewById(R.id.friday3)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "f4":
                            ((EditText) findViewById(R.id.friday4)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "s1":
                            ((EditText) findViewById(R.id.saturday1)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "s2":
                            ((EditText) findViewById(R.id.saturday2)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "s3":
                            ((EditText) findViewById(R.id.saturday3)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "s4":
                            ((EditText) findViewById(R.id.saturday4)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "su1":
                            ((EditText) findViewById(R.id.sunday1)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "su2":
                            ((EditText) findViewById(R.id.sunday2)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "su3":
                            ((EditText) findViewById(R.id.sunday3)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "su4":
                            ((EditText) findViewById(R.id.sunday4)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "m1":
                            ((EditText) findViewById(R.id.monday1)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "m2":
                            ((EditText) findViewById(R.id.monday2)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "m3":
                            ((EditText) findViewById(R.id.monday3)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                        case "m4":
                            ((EditText) findViewById(R.id.monday4)).setText(selectedHour
                                    + ":" + minute + amPm);
                            break;
                    }

                }
            }, hour, minute, false); // Set true for 24 hour format
            // The field is written only from onTimeSet, so cancelling the dialog leaves the
            // field's text as it was.
            mTimePicker.show();
        } catch (Exception e) {
            // A failure while building or showing the picker only prints the trace; no field
            // changes.
            e.printStackTrace();
        }
    }

    /**
     * Success-style dialog for save replies; its confirm closes only the dialog, so the user stays
     * on this screen to keep editing.
     */
    public void showAlert(String mgs) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ShowClinic.this, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText(mgs);
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();

            }
        });
        sweetAlertDialog.show();

    }

}

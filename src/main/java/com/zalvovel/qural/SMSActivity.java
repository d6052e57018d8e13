/*
 * Shows one patient's pending prescription, built from the shared VO.selected_patientIDS and
 * VO.selected_medicine maps, and posts it to the server as a single JSON request. onCreate
 * collects every medicine key whose patient id matches the "id" extra. SMS_Adapter lists those
 * keys and can drop them through refersh_list, and sendSMS_Onclick turns the keys that remain into
 * a prescription array. The reply comes back through a callback stored in VO.getPostJsonmap under
 * the sendsms_ws string. On success the sent entries are removed from the shared maps and a dialog
 * offers to write an order, share the app or close. sms_instance exposes the live activity
 * statically, and onDestroy clears it and the callback only while it still points at this
 * instance.
 */
package com.zalvovel.qural;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.SMS_Adapter;
import com.zalvovel.doctor.fragments.DoctorPatientChartFragment;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMSActivity extends AppCompatActivity {

    /**
     * Parsed from the "id" extra in onCreate. It is sent as patientId, and on success it selects
     * which shared entries are removed.
     */
    int patientId;
    /**
     * After onCreate this holds the last matching entry, and the request header reads from it. The
     * send loop then reassigns it to each drug entry in turn.
     */
    PrescribedMedicine selectedMedicine;
    ListView smsList;
    TextView patientNameView;
    TextView mobileView;
    TextView diagnosisView;
    /**
     * Key and value are both the medicine key string. This map is what the adapter lists and what
     * sendSMS_Onclick iterates.
     */
    HashMap<String, String> selectedPatients = new HashMap<String, String>();
    /**
     * Set in onCreate and passed as the context of the post call. It is nulled in onDestroy only
     * by the instance it refers to.
     */
    public static SMSActivity sms_instance;
    /**
     * JSON field names for the per-drug object, used by index 0 to 5 in the send loop.
     */
    String[] drugKeys = new String[]{"brandName", "strengthName", "unitName", "oralName", "formName", "frequency"};
    /**
     * Taken from the "notes" extra and sent only for non-Ayurvedic users.
     */
    String notes = "";
    RelativeLayout progressLayout;
    /**
     * Chosen at send time from the specialization: the Ayurvedic endpoint or the SMS endpoint.
     */
    String postUrl = "";
    private String appointmentID = "";

    public void back_onclick(View v) {
        finish();
    }

    /**
     * For non-Ayurvedic users the chart is cleared with mode 0 before the activity goes away, then
     * the reverse slide animation is applied.
     */
    public void onBackPressed() {
        if (!VO.specialization.equalsIgnoreCase("Ayurvedic"))
            DoctorPatientChartFragment.fragment_instance.clearData(0);
        super.onBackPressed();
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
    }

    @Override
    protected void onDestroy() {
        // A newer SMSActivity may already have replaced sms_instance and registered its own
        // callback under the same name. Clearing only when it is still this instance keeps the
        // newer callback in place.
        if (sms_instance == this) {
            sms_instance = null;
            VO.getPostJsonmap.remove(getString(R.string.sendsms_ws));
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Appsee.start(VO.APSEE_KEY);
        setContentView(R.layout.activity_sms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_smsactivity);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayoutdn);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // For non-Ayurvedic users this clears the chart, and onBackPressed then clears
                    // it a second time with the same mode. Ayurvedic users have no chart.
                    if (!VO.specialization.equalsIgnoreCase("Ayurvedic"))
                        DoctorPatientChartFragment.fragment_instance.clearData(0);
                    onBackPressed();
                }
            });
        }
        getSupportActionBar().setTitle("View Prescription");
        // Set before the adapter is built, so the list and the later post call can reach this
        // activity.
        sms_instance = this;
        smsList = (ListView) findViewById(R.id.sms_listID);
        patientNameView = (TextView) findViewById(R.id.sms_patientname);
        mobileView = (TextView) findViewById(R.id.sms_patientmobileno);
        diagnosisView = (TextView) findViewById(R.id.sms_patientdiagnosis);
        // Only this branch fills the list; the "mylist" branch adds nothing, so the list then
        // stays empty and the send button stays hidden.
        if (getIntent().getExtras().getString("id") != null) {
            appointmentID = getIntent().getExtras().getString("appointmentID");
            // Every key must parse as an int, or onCreate throws. Each match overwrites the header
            // views, patientId and notes, so with several matches the last one in HashMap order
            // wins, while all matches are added to selectedPatients.
            for (String key : VO.selected_patientIDS.keySet()) {
                int pkey = Integer.parseInt(key);
                if (VO.selected_patientIDS.get(String.valueOf(pkey)).equalsIgnoreCase(getIntent().getExtras().getString("id"))) {
                    selectedMedicine = VO.selected_medicine.get(String.valueOf(pkey));
                    selectedPatients.put(String.valueOf(pkey), String.valueOf(pkey));
                    patientNameView.setText(selectedMedicine.getPatientname());
                    mobileView.setText(selectedMedicine.getMobileno());
                    diagnosisView.setText(selectedMedicine.getDiagnosis());
                    patientId = Integer.parseInt(getIntent().getExtras().getString("id"));
                    notes = getIntent().getExtras().getString("notes");
                }
            }

            // The adapter gets this activity so a row can call back into refersh_list.
            smsList.setAdapter(new SMS_Adapter(selectedPatients, this));
            // The send button appears only when at least one entry matched the patient.
            if (selectedPatients.size() > 0)
                ((Button) findViewById(R.id.sendsms_btnID)).setVisibility(View.VISIBLE);
        } else if (getIntent().getSerializableExtra("mylist") != null) {
            {
            }
        }
    }

    /**
     * Removes the key and rebuilds the adapter from scratch. An absent key leaves the map
     * unchanged but still triggers a rebuild. Once the map is empty the send button is hidden, so
     * an empty prescription cannot be sent.
     */
    public void refersh_list(String key) {

        selectedPatients.remove(key);

        smsList.setAdapter(new SMS_Adapter(selectedPatients, SMSActivity.this));
        if (selectedPatients.size() == 0)
            ((Button) findViewById(R.id.sendsms_btnID)).setVisibility(View.GONE);
    }

    /**
     * Inactive users only get an alert and nothing is posted. Otherwise the button is disabled
     * until a reply arrives or the exception handlers re-enable it. On success the activity finishes from the result
     * dialog.
     */
    public void sendSMS_Onclick(final View view) {
        if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {
            new CustomAlerts(this, getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user)).showAlert(0);
        } else {

            // Blocks repeat taps while the request is built and in flight.
            view.setClickable(false);

            JSONObject jsonObject = new JSONObject();
            JSONObject jObj = new JSONObject();
            JSONArray jArray = new JSONArray();
            String[] keys;
            try {
                // Snapshots the key set into an array so the drug loop below can index it; order
                // follows HashMap iteration.
                keys = new String[selectedPatients.size()];
                int index = 0;
                for (String key : selectedPatients.keySet()) {
                    keys[index] = key;
                    index++;
                }

                // These header fields come from the entry onCreate left in selectedMedicine,
                // before the loop below reassigns it.
                jObj.put("mobileNumber", selectedMedicine.getMobileno());
                jObj.put("patientName", selectedMedicine.patientName);
                jObj.put("physicianName", VO.USERNAME);
                // QuralUserID must be numeric; otherwise the outer catch is reached and nothing is
                // posted.
                jObj.put("doctorId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                jObj.put("patientId", patientId);
                jObj.put("registrationCode", VO.DOCTOR_REGISTRATION_NO);
                jObj.put("diagnosis", selectedMedicine.getDiagnosis());
                jObj.put("appointmentId", appointmentID);


                // Vitals, notes and clinic phone are only part of the non-Ayurvedic request.
                if (!VO.specialization.equalsIgnoreCase("Ayurvedic")) {
                    jObj.put("clinicPhone", "5550-10000000");
                    jObj.put("bloodPressure", selectedMedicine.getBp());
                    jObj.put("temperature", selectedMedicine.getTemperature());
                    jObj.put("weight", selectedMedicine.getWeight());
                    jObj.put("pulse", selectedMedicine.getPulse());
                    jObj.put("notes", notes);
                }


                // doctorStoreIds is left out entirely when there are no selected stores.
                if (selectedMedicine.getSelectedStoresarray() != null && selectedMedicine.getSelectedStoresarray().length() > 0) {
                    jObj.put("doctorStoreIds", selectedMedicine.getSelectedStoresarray());
                }

                // Builds one JSON object per remaining key from its shared medicine entry and
                // appends it to jArray.
                for (int i = 0; i < selectedPatients.size(); i++) {
                    selectedMedicine = VO.selected_medicine.get("" + keys[i]);

                    JSONObject jObj1 = new JSONObject();
                    jObj1.put("genericName", selectedMedicine.getGeneric());
                    jObj1.put(drugKeys[0], selectedMedicine.getDrug_withgeneric());
                    jObj1.put(drugKeys[1], selectedMedicine.getDrugStrengths());
                    jObj1.put(drugKeys[2], selectedMedicine.getDrugStrengthUnits());
                    jObj1.put(drugKeys[3], selectedMedicine.getDrugRoutes());
                    jObj1.put(drugKeys[4], selectedMedicine.getDrugForms());
                    jObj1.put(drugKeys[5], selectedMedicine.getDrugFrequencies());
                    jObj1.put("duration", selectedMedicine.getDrug_noofdays());
                    // The refill count is mapped through VO.refills_map and sent as text. A count
                    // missing from the map gives the string "null".
                    if (VO.refills_map != null)
                        jObj1.put("numberOfRefills", "" + String.valueOf(VO.refills_map.get(selectedMedicine.getNoOfRefills())));
                    jObj1.put("isFavorite", selectedMedicine.isIsfavourite());
                    jObj1.put("quantity", selectedMedicine.getDosage_quantity());
                    // quantityType falls back to "NT" when the quantity is 0 or less. For example,
                    // quantity 2 sends the stored type, while 0 sends "NT".
                    jObj1.put("quantityType", selectedMedicine.getDosage_quantity() > 0 ? selectedMedicine.getDosage_quantity_type() : "NT");

                    // Instructions are split on commas and trimmed, and each name is mapped to its
                    // id. For example, "After food, At night" gives lookups for "After food" and
                    // "At night"; an unknown name adds "null". Putting null in the else branch
                    // leaves the key out of the object.
                    if (selectedMedicine.getDrugInstructions().length() > 0) {
                        JSONArray instrArray = new JSONArray();
                        String[] drugInstr = selectedMedicine.getDrugInstructions().split(",");
                        for (int j = 0; j < drugInstr.length; j++)
                            instrArray.put("" + String.valueOf(VO.instructions_map.get(drugInstr[j].toString().trim())));

                        jObj1.put("instructionNameIds", instrArray);
                    } else
                        jObj1.put("instructionNameIds", null);

                    jArray.put(jObj1);
                }

                // The specialization decides both the array key and the endpoint, so the two must
                // stay in step.
                if (VO.specialization.equalsIgnoreCase("Ayurvedic")) {
                    jObj.put("ayurvedicPrescriptions", jArray);
                    postUrl = URLS.SEND_AYURVEDIC_MEDICINE;
                } else {
                    jObj.put("prescription", jArray);
                    postUrl = URLS.SEND_SMS;
                }


                HttpPostConnection postConnection = new HttpPostConnection();

                {
                    try {
                        progressLayout.setVisibility(View.VISIBLE);
                        // The callback is stored before the request starts, under the same name
                        // that is passed to getPostResponse_WithAsyn below.
                        VO.getPostJsonmap.put(getString(R.string.sendsms_ws), new VO.getPostResponse() {

                            @Override
                            public void getPostJsonObject(JSONObject jsonobject) {
                                try {

                                    // Every reply hides the overlay and makes the button clickable
                                    // again before the message is inspected.
                                    progressLayout.setVisibility(View.GONE);
                                    view.setClickable(true);
                                    // Only these two messages, compared case-insensitively, get a
                                    // dialog. Any other reply only hides the progress overlay and
                                    // makes the button clickable again.
                                    if (jsonobject.has("message")) {
                                        // Every medicine key belonging to this patient is removed
                                        // from selected_medicine during the scan. Its ids are
                                        // collected and removed from selected_patientIDS only
                                        // after the scan, so that key set is not changed while it
                                        // is being iterated.
                                        if (jsonobject.getString("message").equalsIgnoreCase("Prescription sent successfully.")) {
                                            ArrayList<Integer> keysList = new ArrayList<>();
                                            Iterator<String> iterator = VO.selected_patientIDS.keySet().iterator();

                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                int pkey = Integer.parseInt(key);
                                                // This check compares ids as integers, whereas
                                                // onCreate matched them as case-insensitive strings.
                                                if (Integer.parseInt(VO.selected_patientIDS.get(String.valueOf(pkey))) == patientId) {
                                                    VO.selected_medicine.remove(String.valueOf(pkey));
                                                    keysList.add(pkey);
                                                }
                                            }

                                            for (int keyToRemove : keysList) {
                                                VO.selected_patientIDS.remove(String.valueOf(keyToRemove));
                                            }

                                            // Resets the shared selection state. Non-Ayurvedic
                                            // users also get the chart cleared with mode 2, and
                                            // VO.PATIENTID is set to the patient just served.
                                            selectedPatients.clear();
                                            VO.fav_clicked = 0;
                                            if (!VO.specialization.equalsIgnoreCase("Ayurvedic"))
                                                DoctorPatientChartFragment.fragment_instance.clearData(2);
                                            VO.fromPage = "";
                                            VO.PATIENTID = patientId;

                                            // The dialog cannot be dismissed by back or an outside
                                            // tap, so one of its three buttons must close it. "OK"
                                            // opens the write-order screen, "Share" opens a share
                                            // chooser, and "Cancel" records the PrescriptionSent
                                            // event. Each one finishes the activity.
                                            final SweetAlertDialog dialog = new SweetAlertDialog(SMSActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                            dialog.setTitleText(jsonobject.getString("message") + "\n Would you also like to write an order?");
                                            dialog.setCancelText("Share");
                                            dialog.setConfirmText("OK");
                                            dialog.setNeutralText("Cancel");
                                            dialog.setCancelable(false);
                                            dialog.showCancelButton(true);
                                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    dialog.cancel();
                                                    // The write-order screen is chosen on the main
                                                    // activity before this activity finishes.
                                                    MainActivity.instance.selectItem("Writeorder", false, 1, "");
                                                    finish();
                                                }
                                            });
                                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    dialog.cancel();
                                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                                    sharingIntent.setType("text/plain");
                                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Install Qural");
                                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey there,\nI want to let you know that I just started using Qural app on my smartphone. It is a great healthcare app that automates all interactions between doctors, patients and medical stores. Please try it out. I’m sure you will really love it! \n You can download it from here: https://app-download.example/get");
                                                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                                    finish();
                                                }
                                            });

                                            dialog.setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                    dialog.cancel();
                                                    Appsee.addEvent("PrescriptionSent");
                                                    finish();

                                                }
                                            });
                                            dialog.show();
                                        } else if (jsonobject.getString("message").equalsIgnoreCase("Prescription could not be sent.")) {
                                            final SweetAlertDialog dialog1 = new SweetAlertDialog(SMSActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                            dialog1.setTitleText(jsonobject.getString("message"));
                                            dialog1.setConfirmText("OK");
                                            dialog1.setCustomImage(R.drawable.qural_preloader);
                                            dialog1.setCancelable(false);
                                            dialog1.show();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressLayout.setVisibility(View.GONE);
                                    view.setClickable(true);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Restores the button and overlay if storing the callback fails.
                        progressLayout.setVisibility(View.GONE);
                        view.setClickable(true);
                    }
                }

                postConnection.getPostResponse_WithAsyn(sms_instance, postUrl, jObj, getString(R.string.sendsms_ws));

                keys = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

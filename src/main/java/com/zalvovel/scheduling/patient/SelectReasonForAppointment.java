/*
 * Three inputs gathered on one screen feed a single Intent: the reason text, typed or filled from
 * the list, a clinic from a spinner filled by a POST reply, and a date from the picker callback.
 * getClinics keeps clinicIds and clinicNames as parallel lists in spinner order, so one spinner
 * position gives both the id and the name. goToSelectRelative checks reason, clinics and date in
 * that order and forwards them with the doctor's id and name.
 */
package com.zalvovel.scheduling.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvovel.BaseActivity;
import com.zalvovel.doctor.fragments.DatePickerFragmentNew;
import com.zalvovel.listners.AppListeners;
import com.zalvovel.qural.R;
import com.zalvovel.scheduling.adapters.SelectAppointmentReasonAdapter;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Second step of booking: the patient gives the reason for the visit, picks one of the doctor's
 * clinics (URLS.GET_CLINIC_TIMINGS_BY_DOCTOR) and a preferred date, then chooses the family member
 * in SelectRelativeActivity.
 */
public class SelectReasonForAppointment extends BaseActivity implements AppListeners.getDateListener {

    /**
     * These shortcuts only fill the reason field, which stays editable, so a typed reason is
     * accepted too.
     */
    private final ArrayList<String> reasons = new ArrayList<>(Arrays.asList(
            "Consultation", "Follow-up visit", "Fever", "Cold and cough", "General check-up", "Review of test reports"));
    private final ArrayList<Integer> clinicIds = new ArrayList<>();
    private final ArrayList<String> clinicNames = new ArrayList<>();
    /**
     * patientReqDate stays "" until a date is picked, and goToSelectRelative treats "" as not
     * chosen.
     */
    private String doctorId, doctorName, patientReqDate = "";
    private EditText reasonET;
    private Spinner clinicSP;
    private TextView dateTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_reason_for_appointment);
        // The adapters pass the doctor id as an Integer, NewShowDocotor as a String.
        doctorId = String.valueOf(getIntent().getExtras().get("doctor_Id"));
        doctorName = getIntent().getStringExtra("doctor_name");
        ((TextView) findViewById(R.id.reason_doctor_name_TV)).setText("Dr. " + doctorName);

        reasonET = findViewById(R.id.reason_ET);
        clinicSP = findViewById(R.id.reason_clinic_SP);
        dateTV = findViewById(R.id.reason_date_TV);

        ListView reasonsLV = findViewById(R.id.reasons_LV);
        reasonsLV.setAdapter(new SelectAppointmentReasonAdapter(this, reasons));
        reasonsLV.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> reasonET.setText(reasons.get(position)));

        dateTV.setOnClickListener(v -> new DatePickerFragmentNew(this).show(getSupportFragmentManager(), "datePicker"));
        findViewById(R.id.reason_continue_BTN).setOnClickListener(v -> goToSelectRelative());
        getClinics();
    }

    private void getClinics() {
        final View loading = findViewById(R.id.reason_loading_PB);
        loading.setVisibility(View.VISIBLE);
        try {
            // The loader is hidden before parsing, so it goes away even when the reply cannot be
            // read.
            VO.getPostJsonmap.put("getClinics", response -> {
                loading.setVisibility(View.GONE);
                try {
                    // The "result" value is itself JSON text, and each item's "clinicId" holds the
                    // clinic object as a string again, so both are parsed a second time.
                    JSONArray result = new JSONArray(response.getString("result"));
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject clinic = new JSONObject(result.getJSONObject(i).getString("clinicId"));
                        clinicIds.add(clinic.getInt("id"));
                        clinicNames.add(clinic.getString("clinicName"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clinicSP.setAdapter(new ArrayAdapter<>(this, R.layout.layout_list_custom, clinicNames));
            });
            JSONObject object = new JSONObject();
            object.put("id", doctorId);
            new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.GET_CLINIC_TIMINGS_BY_DOCTOR, object, "getClinics");
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while registering or sending the request also hides the loader, as the
            // reply handler does.
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnGetDateListener(int year, int month, int dayOfMonth) {
        // The picker's month is 0-based, so month 0 and day 7 give "-01-07" at the end; Locale.US
        // keeps the digits ASCII whatever the device language.
        patientReqDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
        dateTV.setText(patientReqDate);
    }

    private void goToSelectRelative() {
        String reason = reasonET.getText().toString().trim();
        if (reason.isEmpty()) {
            showAlert(true, "", "Please enter the reason for your visit.");
        } else if (clinicIds.isEmpty()) {
            showAlert(true, "", "Dr. " + doctorName + " has no clinic open for appointments yet.");
        } else if (patientReqDate.isEmpty()) {
            showAlert(true, "", "Please choose your preferred date.");
        } else {
            // clinicIds was checked non-empty above, the spinner shows clinicNames, and both lists
            // were filled together, so the selected position is looked up in each.
            int position = clinicSP.getSelectedItemPosition();
            Intent intent = new Intent(this, SelectRelativeActivity.class);
            intent.putExtra("doctor_Id", doctorId);
            intent.putExtra("doctor_name", doctorName);
            // The clinic id goes on as an int, while the doctor id stays text.
            intent.putExtra("clinic_Id", clinicIds.get(position).intValue());
            intent.putExtra("clinic_name", clinicNames.get(position));
            intent.putExtra("patient_req_date", patientReqDate);
            intent.putExtra("reason_for_visit", reason);
            startActivity(intent);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }
}

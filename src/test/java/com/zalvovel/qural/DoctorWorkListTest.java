/*
 * Tests the doctor's list of today's patients and the screens a patient row opens: past
 * prescriptions, reports and editable patient details. Setup seeds one confirmed appointment for
 * today and one for an old date. It also seeds one report and one prescription for the patient who
 * is seen today. Each test opens tile 1 and works on the first row, then checks the counts, the
 * screens that started and the server rows or patient record that changed.
 */
package com.zalvovel.qural;

import static com.zalvovel.doctor.DoctorCareSteps.menu;
import static com.zalvovel.doctor.DoctorCareSteps.row;
import static com.zalvovel.doctor.DoctorCareSteps.shown;
import static com.zalvovel.doctor.DoctorCareSteps.started;
import static com.zalvovel.doctor.DoctorCareSteps.sweet;
import static com.zalvovel.doctor.DoctorCareSteps.sweetButton;
import static com.zalvovel.doctor.DoctorCareSteps.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.doctor.DoctorCareSteps;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Today's patients (dashboard tile 1) and what the doctor opens from a patient's row. */
@RunWith(RobolectricTestRunner.class)
public class DoctorWorkListTest {

    private DoctorCareSteps doc;
    private JSONObject patient;

    @Before
    public void todaysAppointment() throws Exception {
        doc = DoctorCareSteps.signedInDoctor("");
        patient = doc.patient("Ravi", true);
        // Uses today's date in the appointment's yyyy-MM-dd form, so this appointment counts as
        // today's.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JSONObject a = doc.server.insert("appointments", new JSONObject().put("doctorId", doc.doctorId())
                .put("patientId", patient.getInt("id")).put("apptmtStatus", "CONFIRMED")
                .put("appointmentDateTime", today + " 10:30:00"));
        // Copies the generated id into apptmtId, the field the app reads for this appointment.
        a.put("apptmtId", a.get("id"));
        // An old appointment for another patient with apptmtId 0; the single-row check below shows
        // that it must stay out of today's list.
        doc.server.insert("appointments", new JSONObject().put("apptmtId", 0).put("doctorId", doc.doctorId())
                .put("patientId", doc.patient("Sita", true).getInt("id")).put("apptmtStatus", "CONFIRMED")
                .put("appointmentDateTime", "2020-01-01 09:00:00"));
        // One report, so the row's document count is expected to be 1.
        doc.server.insert("patientReports", new JSONObject().put("patientId", patient.getInt("id"))
                .put("documentUrl", doc.server.url() + "reports/blood.png"));
        // One full prescription with diagnosis, medicine and vitals; the history screen shows its
        // generic name and diagnosis.
        doc.server.insert("prescriptions", new JSONObject().put("patientId", patient.getInt("id"))
                .put("doctorId", doc.doctorId()).put("prescriptionRefId", "RX1").put("diagnosis", "Fever")
                .put("doctor", new JSONObject().put("firstName", "Dr. Rao").put("lastName", ""))
                .put("genericName", "Paracetamol").put("brandName", "Crocin").put("strengthName", "500")
                .put("unitName", "mg").put("formName", "Tablet").put("oralName", "Oral").put("frequency", "Twice a day")
                .put("instructionName", "After food").put("duration", "3").put("quantity", "0").put("quantityType", "NT")
                .put("numberOfRefills", "0").put("bloodPressure", "120/80").put("weight", "70").put("pulse", "72")
                .put("temperature", "98").put("createdDateString", "01-01-2030"));
        // Copies the generated id into prescriptionId, in the same way apptmtId is set above.
        doc.server.table("prescriptions").get(0).put("prescriptionId", doc.server.table("prescriptions").get(0).get("id"));
    }

    /**
     * Opens tile 1 and returns the first row of today's list.
     */
    private View todaysRow() {
        doc.tile(1);
        ListView list = shown(doc.main, WorkList_Fragment.class).getView().findViewById(R.id.patients_list_ID);
        return row(list, 0);
    }

    @Test
    public void todaysPatientOpensPastPrescriptionsAndReports() {
        View row = todaysRow();
        // Only today's appointment is listed, out of the two that were seeded.
        assertEquals(1, ((ListView) doc.main.findViewById(R.id.patients_list_ID)).getAdapter().getCount());
        assertEquals("Ravi", text(row, R.id.work_list_patient_name_TV));
        // The counts come from the one seeded prescription and the one seeded report.
        assertEquals("1", text(row, R.id.past_prescription_count_TV));
        assertEquals("1", text(row, R.id.view_docs_count_TV));

        row.findViewById(R.id.view_prescription_LL).performClick();
        Intent history = started(doc.main, DoctorViewPrescriptionActivity.class);
        // The history screen is opened with the patient's mobile number as its key.
        assertEquals(patient.optString("mobileNumber"), history.getStringExtra("mobileno"));
        // The started intent is launched by SignIn.start, because the click only records it.
        DoctorViewPrescriptionActivity past = (DoctorViewPrescriptionActivity) SignIn.start(history);
        ViewPager pages = past.findViewById(R.id.prescription_vp);
        TestKit.idleUntil(() -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getCount());
        TestKit.idleUntil(() -> past.findViewById(R.id.store_generic) != null);
        assertEquals("Paracetamol", text(past.findViewById(R.id.store_generic)));
        assertEquals("Fever", text(past.findViewById(R.id.store_diagnosis)));
        // Dispatching saves a copy, so afterwards two Paracetamol prescriptions exist.
        past.findViewById(R.id.dispatch_btn).performClick();
        sweetButton("Prescription sent successfully.", cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(2, doc.server.select("prescriptions", x -> x.optString("genericName").equals("Paracetamol")).size());

        row.findViewById(R.id.view_docs_LL).performClick();
        ShowPatientReportsActivity reports = (ShowPatientReportsActivity) SignIn.start(started(doc.main, ShowPatientReportsActivity.class));
        ViewPager docs = reports.findViewById(R.id.pager);
        TestKit.idleUntil(() -> docs.getAdapter() != null);
        assertEquals(1, docs.getAdapter().getCount());
    }

    @Test
    public void aPatientWithoutPrescriptionsOrReportsIsToldSo() throws Exception {
        // With both tables empty, each row link must show a message instead of opening a screen.
        doc.server.table("prescriptions").clear();
        doc.server.table("patientReports").clear();
        View row = todaysRow();
        row.findViewById(R.id.view_prescription_LL).performClick();
        sweet("does not have any past prescriptions");
        row.findViewById(R.id.view_docs_LL).performClick();
        sweet("did not upload any documents");
    }

    @Test
    public void theDoctorEditsThePatientsDetails() {
        todaysRow().findViewById(R.id.view_profile_LL).performClick();
        ShowPatient details = (ShowPatient) SignIn.start(started(doc.main, ShowPatient.class));
        assertEquals("Ravi", text(details.findViewById(R.id.patient_name)));
        menu(details, "Edit");
        ((EditText) details.findViewById(R.id.patient_firstname)).setText("Ravindra");
        ((EditText) details.findViewById(R.id.patient_lastname)).setText("Kumar");
        ((EditText) details.findViewById(R.id.patient_details_mobileno)).setText("9876543210");
        // Done saves the edits; the activity finishing signals that the save completed.
        menu(details, "Done");
        TestKit.idleUntil(details::isFinishing);
        assertEquals("Patient profile updated successfully", ShadowToast.getTextOfLatestToast());
        // The changes land on the seeded patient object itself.
        assertEquals("Ravindra", patient.optString("firstName"));
        assertEquals("9876543210", patient.optString("mobileNumber"));
    }
}

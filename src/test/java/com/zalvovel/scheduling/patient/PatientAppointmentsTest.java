/*
 * Tests the patient's appointments screen opened from dashboard tile 1, against appointment rows
 * seeded on a fake server. setUp links one doctor to one clinic and seeds a patient. Each test
 * inserts appointments in a given status, opens the list, acts on a row's status button and
 * answers the confirm and result dialogs through shared patient steps. Results are read back from
 * the very row objects the server holds.
 */
package com.zalvovel.scheduling.patient;

import static com.zalvovel.patient.PatientSteps.confirm;
import static com.zalvovel.patient.PatientSteps.row;
import static com.zalvovel.patient.PatientSteps.signIn;
import static com.zalvovel.patient.PatientSteps.started;
import static com.zalvovel.patient.PatientSteps.sweet;
import static com.zalvovel.patient.PatientSteps.text;
import static com.zalvovel.patient.PatientSteps.tile;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Dashboard tile 1: the patient's appointments, cancelled, confirmed or refused by the server's rules. */
@RunWith(RobolectricTestRunner.class)
public class PatientAppointmentsTest {

    private MedAppServer server;
    private JSONObject doctor;
    private JSONObject patient;
    /**
     * The clinic's server-assigned ID, given to every appointment so rows can show the clinic's
     * name and address.
     */
    private int clinicId;

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        doctor = SignIn.seedUser(server, "Doctor");
        patient = SignIn.seedUser(server, "Patient");
        clinicId = server.insert("clinics", new JSONObject().put("clinicName", "City Clinic").put("locationName", "Ameerpet")
                .put("addressId", new JSONObject().put("address", "2 Park Road").put("city", "Hyderabad").put("zip", "500016")))
                .getInt("id");
        // Links the doctor to the clinic through the doctorClinics table.
        server.insert("doctorClinics", new JSONObject().put("doctorId", doctor.get("id")).put("clinicId", clinicId));
    }

    /**
     * Inserts an appointment requested for two days ahead, created today at 09:00. An empty
     * dateTime means no date has been sent yet.
     */
    private JSONObject appointment(String status, String dateTime) throws Exception {
        JSONObject a = server.insert("appointments", new JSONObject().put("doctorId", doctor.getInt("id"))
                .put("patientId", patient.getInt("id")).put("clinicId", clinicId).put("apptmtStatus", status)
                .put("patientReqDate", LocalDate.now().plusDays(2).toString()).put("appointmentDateTime", dateTime)
                .put("reasonForVisit", "Fever").put("createdDate", LocalDate.now() + " 09:00:00"));
        // The apptmtId key is added to the row the insert returned. Later assertions read that
        // same object's status, so they depend on the server updating it in place.
        return a.put("apptmtId", a.get("id"));
    }

    /**
     * Signs in again each time and builds the activity that tile 1 started, so the list is
     * reloaded from the server.
     */
    private RecyclerView openAppointments() {
        MainActivity main = signIn(patient);
        tile(main, 1);
        PatientAppointmentsActivity screen = Robolectric.buildActivity(PatientAppointmentsActivity.class,
                started(main, PatientAppointmentsActivity.class)).setup().get();
        return screen.findViewById(R.id.appointments_recyclerview);
    }

    @Test
    public void patientSeesTheAppointmentsAndCancelsARequest() throws Exception {
        JSONObject request = appointment("NEW", "");
        appointment("PENDING", LocalDate.now().plusDays(2) + " 10:30:00");
        RecyclerView list = openAppointments();

        // The list is newest first: the PENDING row inserted second appears at position 0 and the
        // NEW request at position 1.
        View newest = row(list, 0);
        assertEquals("PENDING", text(newest, R.id.requestStatus));
        View row = row(list, 1);
        assertEquals(request.getString("apptmtId"), text(row, R.id.requestId));
        assertEquals(doctor.getString("firstName"), text(row, R.id.doctornametv));
        // Clinic details show the name and the street address on two lines.
        assertEquals("City Clinic\n2 Park Road", text(row, R.id.clinicDetails));
        assertEquals("Cancel Appointment", text(row, R.id.appointmentStatusBtn));

        row.findViewById(R.id.appointmentStatusBtn).performClick();
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        // Submitting with an empty comment is rejected with a toast, and the dialog stays open for
        // a second try.
        reason.findViewById(R.id.submitReason).performClick();
        assertEquals("Please enter the comment", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.commentEt)).setText("Feeling better");
        reason.findViewById(R.id.submitReason).performClick();
        confirm("Are you sure you want to cancel appointment with Dr. " + doctor.getString("firstName"));
        sweet("Your appointment request has been cancelled.");
        // Cancelling writes both the new status and the typed comment onto the stored row.
        assertEquals("CANCELLED_BY_PATIENT", request.getString("apptmtStatus"));
        assertEquals("Feeling better", request.getString("comment"));
    }

    @Test
    public void aSentDateIsConfirmedUnlessThePatientCancelledThisDoctorThreeTimes() throws Exception {
        JSONObject sent = appointment("PENDING", LocalDate.now().plusDays(2) + " 10:30:00");
        RecyclerView list = openAppointments();
        // A PENDING row's button confirms the date that was sent, after a confirmation prompt.
        row(list, 0).findViewById(R.id.appointmentStatusBtn).performClick();
        confirm("Are you sure you want to confirm an appointment with Dr. " + doctor.getString("firstName"));
        sweet("Your appointment has been confirmed.");
        assertEquals("CONFIRMED", sent.getString("apptmtStatus"));

        // Resetting the status on the same object puts the row back to PENDING for the second half
        // of the test.
        sent.put("apptmtStatus", "PENDING");
        for (int i = 0; i < 3; i++) {
            // Three cancellations by this patient with this doctor, all dated today, are what the
            // server's suspension rule counts.
            appointment("CANCELLED_BY_PATIENT", "").put("cancelledDate", LocalDate.now().toString());
        }
        list = openAppointments();
        // The three newer rows sort above it, so the PENDING appointment moves from position 0 to
        // 3.
        View row = row(list, 3);
        assertEquals("PENDING", text(row, R.id.requestStatus));
        row.findViewById(R.id.appointmentStatusBtn).performClick();
        confirm("Are you sure you want to confirm");
        // With three cancellations the server refuses to confirm and reports a 30-day suspension,
        // leaving the row PENDING.
        sweet("has been suspended for 30 days because you have canceled 3 times");
        assertEquals("PENDING", sent.getString("apptmtStatus"));
    }
}

/*
 * Drives a patient through booking an appointment, then checks what the server stored and what the
 * doctor's side returns for it. setUp seeds a doctor linked to one clinic with Monday hours. The
 * test signs in a patient, goes from dashboard tile 0 to the doctor search, and then hands off to
 * requestFromProfile and pick. Each step builds the next activity with Robolectric from the intent
 * the previous screen started. Afterwards the same server object is queried directly and through
 * the doctor's request endpoint. Finally the test returns to the patient's assigned-doctor list.
 */
package com.zalvovel.scheduling.patient;

import static com.zalvovel.patient.PatientSteps.confirm;
import static com.zalvovel.patient.PatientSteps.post;
import static com.zalvovel.patient.PatientSteps.row;
import static com.zalvovel.patient.PatientSteps.shown;
import static com.zalvovel.patient.PatientSteps.signIn;
import static com.zalvovel.patient.PatientSteps.started;
import static com.zalvovel.patient.PatientSteps.text;
import static com.zalvovel.patient.PatientSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.AssignDoctorActivity;
import com.zalvovel.patient.fragments.AssignedDoctorListFragment;
import com.zalvovel.patient.fragments.ShowFamilyMembersFragment;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** Dashboard tile 0: the patient finds a doctor and asks for an appointment, which the doctor receives. */
@RunWith(RobolectricTestRunner.class)
public class PatientBookingTest {

    private MedAppServer server;
    private JSONObject doctor;
    /**
     * Fixed once per test instance at three days after today. The same value is fed to the date
     * callback and compared with patientReqDate, so both sides agree whenever the test runs.
     */
    private final LocalDate day = LocalDate.now().plusDays(3);

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        // The seeded doctor's id links them to the clinic below, and the doctor object is later
        // used to post as the doctor.
        doctor = SignIn.seedUser(server, "Doctor");
        JSONObject clinic = server.insert("clinics", new JSONObject().put("clinicName", "City Clinic")
                .put("locationName", "Ameerpet").put("addressId", new JSONObject().put("address", "2 Park Road").put("city", "Hyderabad")));
        // This is the only clinic link seeded, which is why the clinic spinner in
        // requestFromProfile is expected to hold exactly one entry.
        server.insert("doctorClinics", new JSONObject().put("doctorId", doctor.get("id")).put("clinicId", clinic.get("id"))
                .put("mondayTime", "10:00-13:00"));
    }

    /** From the doctor's profile through the reason, clinic and date to the family member; returns the relatives screen. */
    private SelectRelativeActivity requestFromProfile(Intent profile) {
        NewShowDocotor shown = Robolectric.buildActivity(NewShowDocotor.class, profile).setup().get();
        // An adapter on the clinic list shows the profile has loaded; the button label is only
        // checked after that.
        TestKit.idleUntil(() -> ((RecyclerView) shown.findViewById(R.id.clinicRecyclerView)).getAdapter() != null);
        // The button with id delete_doctor_btn is expected to read "Request appointment" on this
        // screen; asserting the label before clicking makes a wrong screen mode fail here.
        assertEquals("Request appointment", text(shown, R.id.delete_doctor_btn));
        shown.findViewById(R.id.delete_doctor_btn).performClick();

        SelectReasonForAppointment reason = Robolectric.buildActivity(SelectReasonForAppointment.class,
                started(shown, SelectReasonForAppointment.class)).setup().get();
        ListView reasons = reason.findViewById(R.id.reasons_LV);
        // Position 2 is clicked, and the test later expects reasonForVisit "Fever", so that row
        // must stay at position 2.
        reasons.performItemClick(row(reasons, 2), 2, 2);
        Spinner clinics = reason.findViewById(R.id.reason_clinic_SP);
        // The clinic spinner fills asynchronously. Continuing before it holds the single seeded
        // clinic could send the request without one.
        TestKit.idleUntil(() -> clinics.getAdapter() != null && clinics.getAdapter().getCount() == 1);
        // The month is passed zero-based: a day in March is passed as 2, while year and day of
        // month go in unchanged.
        reason.OnGetDateListener(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        reason.findViewById(R.id.reason_continue_BTN).performClick();
        return Robolectric.buildActivity(SelectRelativeActivity.class, started(reason, SelectRelativeActivity.class)).setup().get();
    }

    private static void pick(SelectRelativeActivity relatives, int position) {
        // The click goes to the lytItem view inside the row, not to the row itself.
        row((RecyclerView) relatives.findViewById(R.id.recyclerRelativesList), position).findViewById(R.id.lytItem).performClick();
        confirm("Are you sure you want to request an appointment");
        confirm("");
    }

    @Test
    public void patientAsksForAnAppointmentAndTheDoctorSeesTheNewRequest() throws Exception {
        // The signed-in patient's id is read from the local app user so the stored appointment can
        // be found by patientId below.
        MainActivity main = signIn(SignIn.seedUser(server, "Patient"));
        int me = Integer.parseInt(com.zalvovel.Utils.Util._db.getAppUser().QuralUserID);
        tile(main, 0);
        shown(main, ShowFamilyMembersFragment.class).getView().findViewById(R.id.myprescription_relativelayout).performClick();
        shown(main, AssignedDoctorListFragment.class);
        // Before any request the assigned-doctor list is expected to be empty and to say so.
        confirm("No doctors are assigned yet");

        AssignDoctorActivity search = Robolectric.buildActivity(AssignDoctorActivity.class, started(main, AssignDoctorActivity.class)).setup().get();
        // Only one doctor is seeded, so row 0 of the search results must be that doctor.
        View found = row((ListView) search.findViewById(R.id.patients_list_ID), 0);
        assertEquals(doctor.getString("firstName"), text(found, R.id.doctor_name));
        found.findViewById(R.id.doctor_assign).performClick();

        SelectRelativeActivity relatives = requestFromProfile(started(search, NewShowDocotor.class));
        pick(relatives, 0);
        confirm("Your Request for appointment has been successfully sent to Dr. " + doctor.getString("firstName"));
        // Asserts that the flow ends by starting the patient's appointments screen.
        started(relatives, PatientAppointmentsActivity.class);

        // optInt yields 0 when patientId is missing, so a row without a patient cannot match a
        // real id.
        JSONObject sent = server.find("appointments", a -> a.optInt("patientId") == me);
        assertEquals("NEW", sent.getString("apptmtStatus"));
        assertEquals(day.toString(), sent.getString("patientReqDate"));
        assertEquals("Fever", sent.getString("reasonForVisit"));
        // Posts as the doctor for page 0 of their new requests. Exactly one is expected, carrying
        // the stored apptmtId and the seeded clinic's name.
        JSONArray requests = new JSONObject(post(server, doctor, "mobile/apptmt/getNewDoctorApptmtList",
                new JSONObject().put("doctor", new JSONObject().put("id", doctor.getInt("id"))).put("approvedPageNumber", 0)))
                .getJSONArray("result");
        assertEquals(1, requests.length());
        assertEquals(sent.getInt("apptmtId"), requests.getJSONObject(0).getInt("apptmtId"));
        assertEquals("City Clinic", requests.getJSONObject(0).getJSONObject("clinic").getString("clinicName"));

        // Popping back to the family-members fragment and reopening the list reloads it. Where it
        // first showed the empty message, its first row must now name the doctor.
        main.getSupportFragmentManager().popBackStackImmediate();
        shown(main, ShowFamilyMembersFragment.class).getView().findViewById(R.id.myprescription_relativelayout).performClick();
        View mine = row((ListView) shown(main, AssignedDoctorListFragment.class).getView().findViewById(R.id.patients_list_ID), 0);
        assertTrue(text(mine, R.id.doctor_name).contains(doctor.getString("firstName")));
    }
}

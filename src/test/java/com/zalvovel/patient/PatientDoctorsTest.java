/*
 * Runs the patient's doctor screens against the in-process server: text search, suggesting a
 * doctor when none is found, re-sorting by a picked place, and removing a linked doctor. Doctors
 * are seeded through the two doctor helpers, which write speciality, city and optional coordinates
 * onto a new Doctor user. Robolectric does not create the activities an app starts, so each step
 * takes the intent the previous screen started and builds the next activity from it with
 * buildActivity. Results and popups arrive asynchronously, so the tests wait on counts, row text
 * or dialog titles before acting.
 */
package com.zalvovel.patient;

import static com.zalvovel.patient.PatientSteps.confirm;
import static com.zalvovel.patient.PatientSteps.row;
import static com.zalvovel.patient.PatientSteps.shown;
import static com.zalvovel.patient.PatientSteps.signIn;
import static com.zalvovel.patient.PatientSteps.started;
import static com.zalvovel.patient.PatientSteps.sweet;
import static com.zalvovel.patient.PatientSteps.text;
import static com.zalvovel.patient.PatientSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.fragments.AssignedDoctorListFragment;
import com.zalvovel.patient.fragments.ShowFamilyMembersFragment;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SearchDashboardActivity;
import com.zalvovel.scheduling.patient.NewPickLocation;
import com.zalvovel.scheduling.patient.NewShowDocotor;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The patient's doctors: searching the doctors near the patient or a picked place, suggesting one not found, and removing one from "My Doctors". */
@RunWith(RobolectricTestRunner.class)
public class PatientDoctorsTest {

    private MedAppServer server;
    private JSONObject patient;

    @Before
    public void setUp() {
        server = TestKit.server();
        patient = SignIn.seedUser(server, "Patient");
    }

    /**
     * Coordinates go into the address as strings, for example 17.4375 becomes "17.4375".
     */
    private JSONObject doctor(String speciality, String city, double latitude, double longitude) throws Exception {
        JSONObject doctor = doctor(speciality, city);
        doctor.getJSONObject("address").put("latitude", String.valueOf(latitude)).put("longitude", String.valueOf(longitude));
        return doctor;
    }

    private JSONObject doctor(String speciality, String city) throws Exception {
        // Writes the city both on the user and inside its address object.
        JSONObject doctor = SignIn.seedUser(server, "Doctor").put("specialist", speciality).put("city", city);
        doctor.getJSONObject("address").put("city", city);
        return doctor;
    }

    /** Opens the doctor search as the patient does: dashboard tile 4, then "Search doctor". */
    private AssignDoctorActivity openDoctorSearch() {
        // Each call signs the patient in again, then walks tile 4 and the search hub's searchDoc
        // button.
        MainActivity main = signIn(patient);
        tile(main, 4);
        SearchDashboardActivity hub = Robolectric.buildActivity(SearchDashboardActivity.class,
                started(main, SearchDashboardActivity.class)).setup().get();
        hub.findViewById(R.id.searchDoc).performClick();
        AssignDoctorActivity search = Robolectric.buildActivity(AssignDoctorActivity.class,
                started(hub, AssignDoctorActivity.class)).setup().get();
        return search;
    }

    @Test
    public void doctorSearchFindsTheCitysDoctorsByNameOrSpeciality() throws Exception {
        doctor("General Physician", "Hyderabad");
        JSONObject skin = doctor("Dermatologist", "Hyderabad");
        doctor("Dermatologist", "Chennai");
        AssignDoctorActivity search = openDoctorSearch();
        ListView list = search.findViewById(R.id.patients_list_ID);
        // Reaches the second row before reading the count.
        row(list, 1);
        // Three doctors are seeded and two are counted; the Chennai dermatologist is the one left
        // out, as the derma search below finds only the Hyderabad one.
        assertEquals("2 of 2", text(search, R.id.newCountTV));

        ((AutoCompleteTextView) search.findViewById(R.id.autocomplete)).setText("derma");
        // "derma" is a lower-case fragment of Dermatologist and still matches, narrowing the list
        // to 1 of 1.
        search.findViewById(R.id.submitBtn).performClick();
        TestKit.idleUntil(() -> text(search, R.id.newCountTV).equals("1 of 1"));
        assertEquals(skin.getString("firstName"), text(row(list, 0), R.id.doctor_name));

        ((AutoCompleteTextView) search.findViewById(R.id.autocomplete)).setText("cardio");
        search.findViewById(R.id.submitBtn).performClick();
        // A term with no match ends in the no-records alert.
        sweet("No records found.");
    }

    /** Waits for the app's assistant popup whose title starts with the text. */
    private static Dialog popup(String title) {
        // Requiring isShowing and the matching title start keeps an earlier or dismissed dialog
        // from ending the wait.
        TestKit.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.natasha_message) != null
                    && ((TextView) d.findViewById(R.id.natasha_message)).getText().toString().startsWith(title);
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPatientWhoFindsNoDoctorNearbySuggestsOne() throws Exception {
        openDoctorSearch();
        // With no doctors seeded the search opens this popup.
        Dialog hello = popup("Hello");
        // The first OK leads into the suggestion form; the second, after the fields are filled,
        // sends it.
        hello.findViewById(R.id.natasha_button_ok).performClick();
        ((EditText) hello.findViewById(R.id.docName)).setText("Dr. Meena Iyer");
        ((EditText) hello.findViewById(R.id.docmobileno)).setText("9876543210");
        ((EditText) hello.findViewById(R.id.docAddress)).setText("12 Lake View Road");
        hello.findViewById(R.id.natasha_button_ok).performClick();

        // The title is matched exactly as the app spells it.
        popup("Doctor Suggession");
        JSONObject stored = server.table("suggestions").get(0);
        assertEquals("Dr. Meena Iyer", stored.getString("name"));
        assertEquals("9876543210", stored.getString("mobileNumber"));
        assertEquals("Doctor", stored.getString("searchType"));
        // userId is compared as an int against the patient's id.
        assertEquals(patient.getInt("id"), stored.getInt("userId"));
    }

    @Test
    public void aSearchLocationPickedFromTheDoctorSearchResortsTheDoctorsByIt() throws Exception {
        JSONObject ameerpet = doctor("General Physician", "Hyderabad", 17.4375, 78.4482);
        JSONObject kukatpally = doctor("Dermatologist", "Hyderabad", 17.4930, 78.3996);
        AssignDoctorActivity search = openDoctorSearch();
        ListView list = search.findViewById(R.id.patients_list_ID);
        row(list, 1);
        // Before a place is picked, the first row is the doctor at 17.4375, 78.4482.
        assertEquals(ameerpet.getString("firstName"), text(row(list, 0), R.id.doctor_name));

        search.findViewById(R.id.currentLocationTv).performClick();
        // The location label starts NewPickLocation for a result, and the test builds the picker
        // from that intent.
        ShadowActivity.IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
        NewPickLocation picker = Robolectric.buildActivity(NewPickLocation.class, pick.intent).setup().get();
        picker.getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView().performClick();
        ShadowActivity.IntentForResult places = shadowOf(picker).getNextStartedActivityForResult();
        // Answers the places screen by hand with the "name" and "latLng" extras, as a successful
        // pick.
        shadowOf(picker).receiveResult(places.intent, Activity.RESULT_OK,
                new Intent().putExtra("name", "KPHB Colony").putExtra("latLng", new LatLng(17.4935, 78.3990)));
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the search screen as its activity
        // result.
        shadowOf(search).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("KPHB Colony, Kukatpally, Hyderabad, Telangana 500072, India", text(search, R.id.currentLocationTv));
        // The picked point 17.4935, 78.3990 is about 0.0005 degrees from the Kukatpally doctor at
        // 17.4930, 78.3996 and about 0.05 from the other at 17.4375, 78.4482, so the order swaps.
        TestKit.idleUntil(() -> text(row(list, 0), R.id.doctor_name).equals(kukatpally.optString("firstName")));
        assertEquals(ameerpet.getString("firstName"), text(row(list, 1), R.id.doctor_name));
    }

    @Test
    public void patientRemovesADoctorFromMyDoctors() throws Exception {
        JSONObject doctor = doctor("General Physician", "Hyderabad");
        // Links the doctor to the patient directly in the server.
        server.insert("patientDoctors", new JSONObject().put("patientId", patient.get("id")).put("doctorId", doctor.get("id")));
        MainActivity main = signIn(patient);
        tile(main, 0);
        // Tile 0 shows the family fragment, whose layout opens the assigned doctors list.
        shown(main, ShowFamilyMembersFragment.class).getView().findViewById(R.id.myprescription_relativelayout).performClick();
        ListView mine = shown(main, AssignedDoctorListFragment.class).getView().findViewById(R.id.patients_list_ID);
        View row = row(mine, 0);
        assertEquals(doctor.getString("firstName"), text(row, R.id.doctor_name));
        row.findViewById(R.id.doctor_assign).performClick();

        NewShowDocotor profile = Robolectric.buildActivity(NewShowDocotor.class, started(main, NewShowDocotor.class)).setup().get();
        // The remove button shows for a doctor already linked to the patient.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.unselect_doctor_btn).getVisibility());
        profile.findViewById(R.id.unselect_doctor_btn).performClick();
        confirm("Doctor has been removed successfully.");
        // After removal no patientDoctors row names the doctor, so find returns null.
        assertNull(server.find("patientDoctors", d -> d.opt("doctorId").equals(doctor.opt("id"))));
    }
}

/*
 * Robolectric tests for the front office role, signed in with one linked doctor and one seeded
 * patient. They cover the dashboard tiles: today's work list for a chosen doctor, the patient list
 * with manual registration, QR scanning, and the return of the search box. They also cover editing
 * the front office's own profile. Each test drives views through the PracticeSteps helpers and
 * checks either the shown fragments and rows or the rows and log on the TestKit server.
 */
package com.zalvovel.qural;

import static com.zalvovel.PracticeSteps.confirm;
import static com.zalvovel.PracticeSteps.drawer;
import static com.zalvovel.PracticeSteps.menu;
import static com.zalvovel.PracticeSteps.next;
import static com.zalvovel.PracticeSteps.pick;
import static com.zalvovel.PracticeSteps.row;
import static com.zalvovel.PracticeSteps.shown;
import static com.zalvovel.PracticeSteps.sweet;
import static com.zalvovel.PracticeSteps.text;
import static com.zalvovel.PracticeSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hbb20.CountryCodePicker;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The front office (receptionist): its dashboard tiles and its profile. */
@RunWith(RobolectricTestRunner.class)
public class FrontOfficeTest {

    private MedAppServer server;
    private JSONObject office;
    private JSONObject doctor;
    private JSONObject patient;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = TestKit.server();
        // The front office user is seeded with this role string, and the app is signed in as it.
        office = SignIn.seedUser(server, "FrontOffice_Patient_Registration");
        doctor = SignIn.seedUser(server, "Doctor");
        // Links the doctor to this front office, so the doctor is offered in the work list's
        // doctor picker.
        server.insert("doctorReceptionists", new JSONObject().put("doctorId", doctor.get("id")).put("receptionistId", office.get("id")));
        // The patient gets a first name, age and gender, which the list rows and details show.
        patient = SignIn.seedUser(server, "Patient").put("firstName", "Meena").put("age", "29").put("gender", "Female");
        main = (MainActivity) SignIn.as(office);
    }

    private ListView patientList() {
        return shown(main, Patient_ListFragment.class).getView().findViewById(R.id.patients_list_ID);
    }

    @Test
    public void theWorkListShowsTodaysPatientsOfTheChosenDoctor() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // An appointment for today with the linked doctor, so the work list has one row after the
        // doctor is picked.
        server.insert("appointments", new JSONObject().put("apptmtId", 500).put("doctorId", doctor.get("id"))
                .put("patientId", patient.get("id")).put("apptmtStatus", "CONFIRMED").put("appointmentDateTime", today + " 10:00:00"));
        tile(main, 0);
        shown(main, WorkList_Fragment.class);
        // Picks the doctor by first name from the dialog list that opens with the work list.
        pick(R.id.dialog_listId, doctor.getString("firstName"));
        ListView list = shown(main, WorkList_Fragment.class).getView().findViewById(R.id.patients_list_ID);
        assertEquals("Meena", text(row(list, 0), R.id.work_list_patient_name_TV));
    }

    @Test
    public void aPatientNotFoundIsRegisteredAndListed() throws Exception {
        tile(main, 1);
        patientList();
        // With no patients yet, the list asks first, and confirming it opens the add-patient
        // dialog.
        confirm("You have no patients yet");
        // The add dialog appears asynchronously, so the test waits for its manual-entry button.
        TestKit.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.addpatient_dialog_maualentry) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.addpatient_dialog_maualentry).performClick();
        Activity search = next(main);
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery("9876543210", true);
        // The alert's cancel button is the one that leads on to the add form.
        sweet(search.getString(R.string.add_new_patient)).findViewById(R.id.cancel_button).performClick();
        Activity add = next(search);

        ((EditText) add.findViewById(R.id.add_patient_name)).setText("Kiran");
        ((CountryCodePicker) add.findViewById(R.id.ccp)).setCountryForPhoneCode(91);
        ((EditText) add.findViewById(R.id.editMobile)).setText("9876543210");
        ((EditText) add.findViewById(R.id.add_patient_age)).setText("40");
        ((RadioButton) add.findViewById(R.id.add_patient_rg).findViewWithTag("1")).setChecked(true);
        menu(add, "Done");
        confirm("Patient registered successfully.");

        // Looks the patient up by the full number with its country code.
        JSONObject kiran = server.find("users", u -> u.optString("mobileNumber").equals("+919876543210"));
        assertEquals("Male", kiran.getString("gender"));
        // Reopening tile 1 must list the new patient first.
        tile(main, 1);
        assertEquals("Kiran", text(row(patientList(), 0), R.id.patientitem_name_id));
    }

    @Test
    public void aDoubleTappedTileOpensItsList() {
        AdapterView<?> grid = main.findViewById(R.id.gridview);
        TestKit.idleUntil(() -> grid.getAdapter() != null);
        View patients = grid.getAdapter().getView(1, null, grid);
        // The second click on the same tile must not stop the patient list from opening.
        grid.performItemClick(patients, 1, 1);
        grid.performItemClick(patients, 1, 1);
        patientList();
    }

    @Test
    public void theSearchBoxComesBackOncePatientsAreListed() throws Exception {
        tile(main, 1);
        View screen = shown(main, Patient_ListFragment.class).getView();
        sweet("You have no patients yet").findViewById(R.id.cancel_button).performClick();
        // While there are no patients, the search box is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.search_layout_ID).getVisibility());
        // Links the patient to this front office behind the app's back; only the resume below can
        // show it.
        server.insert("frontOfficePatients", new JSONObject().put("frontOfficeId", office.get("id")).put("patientId", patient.get("id")));
        // the receptionist leaves the app and comes back to it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Resuming reloads the list, and once a patient is listed the search box shows again.
        TestKit.idleUntil(() -> patientList().getAdapter() != null && patientList().getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_layout_ID).getVisibility());
    }

    @Test
    public void aScannedPatientIsAddedToTheFrontOfficesPatients() throws Exception {
        tile(main, 3);
        // Tile 3 starts the scanner for a result, and the scanned text is handed back under
        // qrResult.
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        JSONObject scanned = new JSONObject().put("patientObject", new JSONObject().put("id", patient.getInt("id"))
                .put("firstName", "Meena").put("lastName", "").put("userName", patient.getString("emailId"))
                .put("mobileNumber", patient.getString("mobileNumber")).put("email", patient.getString("emailId"))
                .put("imagePath", "").put("state", "Telangana").put("city", "Hyderabad").put("country", "India"));
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qrResult", scanned.toString()));
        View details = shown(main, QRScannerFragment.class).getView();
        // Trimmed because the last name is empty.
        assertEquals("Meena", text(details, R.id.patient_name).trim());
        details.findViewById(R.id.qr_assign).performClick();

        assertEquals("Meena", text(row(patientList(), 0), R.id.patientitem_name_id));
        // Assigning stores a row that links this front office to the patient.
        assertNotNull(server.find("frontOfficePatients", l -> l.optInt("frontOfficeId") == office.optInt("id")
                && l.optInt("patientId") == patient.optInt("id")));
    }

    @Test
    public void theFrontOfficeEditsItsProfile() throws Exception {
        drawer(main, "My Profile");
        View profile = shown(main, MyProfile_FrontOffice_Fragment.class).getView();
        TestKit.idleUntil(() -> text(profile, R.id.myprofile_firstname).equals(office.optString("firstName")));
        assertEquals(office.getString("mobileNumber"), text(profile, R.id.myprofile_phoneno));
        EditText firstName = profile.findViewById(R.id.myprofile_firstname);
        // An empty first name must block the save.
        firstName.setText("");
        ((EditText) profile.findViewById(R.id.myprofile_lastname)).setText("Rao");
        profile.findViewById(R.id.save).performClick();
        // Waits a fixed 1.5 seconds instead of on a condition, because the expected outcome is
        // that nothing is sent.
        long settled = System.currentTimeMillis() + 1500;
        TestKit.idleUntil(() -> System.currentTimeMillis() > settled);
        assertNotNull(firstName.getError());
        // No editUserProfile request may appear in the server log while the name is empty.
        assertFalse(server.log.toString().contains("editUserProfile"));
        firstName.setText("Lata Rao");
        profile.findViewById(R.id.save).performClick();
        sweet(main.getString(R.string.profile_update_sucess));
        // A valid save updates the office's seeded record.
        assertEquals("Lata Rao", office.getString("firstName"));
    }
}

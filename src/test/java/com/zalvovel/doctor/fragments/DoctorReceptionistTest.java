/*
 * Covers a doctor's receptionists in Robolectric against the test server. Setup seeds a doctor and
 * one clinic linked by a doctorClinics row, then signs the doctor in. Receptionists are seeded
 * with a clinicReceptionists row and, when assigned, a doctorReceptionists row. That second row is
 * what assignment() looks up and what the tests expect to appear or vanish. Opening the drawer
 * item shows a clinic chooser, which openReceptionists answers with its first entry before the
 * list is read.
 */
package com.zalvovel.doctor.fragments;

import static com.zalvovel.PracticeSteps.confirm;
import static com.zalvovel.PracticeSteps.drawer;
import static com.zalvovel.PracticeSteps.menu;
import static com.zalvovel.PracticeSteps.next;
import static com.zalvovel.PracticeSteps.pick;
import static com.zalvovel.PracticeSteps.row;
import static com.zalvovel.PracticeSteps.shown;
import static com.zalvovel.PracticeSteps.sweet;
import static com.zalvovel.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The doctor's receptionists: drawer "Receptionist", adding one, unassigning and assigning again. */
@RunWith(RobolectricTestRunner.class)
public class DoctorReceptionistTest {

    /**
     * All four fields are rebuilt before each test, so server rows and the signed-in activity
     * never carry between tests.
     */
    private MedAppServer server;
    private JSONObject doctor;
    private JSONObject clinic;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = TestKit.server();
        doctor = SignIn.seedUser(server, "Doctor");
        // A clinic row carries a nested addressId object. Its clinicName is the item the add
        // screen's clinic picker is expected to offer.
        clinic = server.insert("clinics", new JSONObject().put("clinicName", "City Clinic").put("locationName", "Ameerpet")
                .put("addressId", new JSONObject().put("address", "2 Park Road").put("city", "Hyderabad")));
        server.insert("doctorClinics", new JSONObject().put("doctorId", doctor.get("id")).put("clinicId", clinic.get("id")));
        main = (MainActivity) SignIn.as(doctor);
    }

    /**
     * Seeds a front-office user tied to the doctor's clinic. assigned decides whether the
     * doctor-receptionist link row exists too.
     */
    private JSONObject receptionist(String name, boolean assigned) throws Exception {
        JSONObject user = SignIn.seedUser(server, "FrontOffice_Patient_Registration").put("firstName", name);
        server.insert("clinicReceptionists", new JSONObject().put("doctorId", doctor.get("id"))
                .put("clinicId", clinic.get("id")).put("receptionistId", user.get("id")));
        if (assigned) {
            server.insert("doctorReceptionists", new JSONObject().put("doctorId", doctor.get("id")).put("receptionistId", user.get("id")));
        }
        return user;
    }

    /**
     * Looks up the link row by both ids. assertNull after an unassign relies on find giving null
     * when no row matches.
     */
    private JSONObject assignment(JSONObject receptionist) {
        return server.find("doctorReceptionists", l -> l.optInt("doctorId") == doctor.optInt("id")
                && l.optInt("receptionistId") == receptionist.optInt("id"));
    }

    /** Opens the drawer item and ticks the clinic in the clinic chooser it shows. */
    private ListView openReceptionists() {
        drawer(main, "Receptionist");
        DoctorReceptionistFragment fragment = shown(main, DoctorReceptionistFragment.class);
        // The chooser appears only after loading, so the test waits until it is showing and has a
        // list before clicking.
        TestKit.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Ticks item 0, the only clinic seeded, then confirms with the positive button so the list
        // can load.
        shadowOf(chooser).clickOnItem(0);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return fragment.getView().findViewById(R.id.patients_list_ID);
    }

    @Test
    public void aReceptionistTheDoctorAddsSignsInAsFrontOffice() throws Exception {
        drawer(main, "Receptionist");
        DoctorReceptionistFragment fragment = shown(main, DoctorReceptionistFragment.class);
        // This test waits for the clinics to load into dump_clinics and does not answer the
        // chooser before using the add button.
        TestKit.idleUntil(() -> fragment.dump_clinics != null);
        fragment.getView().findViewById(R.id.add_btn_ID).performClick();
        // next(main) returns the activity the add button started.
        Activity add = next(main);
        add.findViewById(R.id.spinner_doctor).performClick();
        // The clinic is picked first. The name, number, email, password and the second radio
        // button of the group follow.
        pick(R.id.dialog_listId, "City Clinic");
        ((EditText) add.findViewById(R.id.add_patient_name)).setText("Lata");
        ((IntlPhoneInput) add.findViewById(R.id.add_patient_mobileno)).setNumber("+919812345670");
        ((EditText) add.findViewById(R.id.add_frontoffice_email)).setText("lata@clinic.test");
        ((EditText) add.findViewById(R.id.add_frontoffice_psswd)).setText(SignIn.PASSWORD);
        ((RadioButton) ((android.view.ViewGroup) add.findViewById(R.id.add_patient_rg)).getChildAt(1)).setChecked(true);
        menu(add, "Done");
        confirm("Receptionist added successfully.");

        // The new user is found by email. Its number keeps the "+91" prefix as set, and a link row
        // ties it to the doctor.
        JSONObject lata = server.find("users", u -> u.optString("emailId").equals("lata@clinic.test"));
        assertEquals("+919812345670", lata.getString("mobileNumber"));
        assertNotNull(assignment(lata));
        Activity frontOffice = SignIn.as(lata);
        // Signing in as the new user gives an activity started with extra "from" equal to 2; 0
        // would mean the extra is absent.
        assertEquals(2, frontOffice.getIntent().getIntExtra("from", 0));
    }

    @Test
    public void aReceptionistIsUnassignedFromTheDetailsScreen() throws Exception {
        JSONObject ravi = receptionist("Ravi", true);
        ListView list = openReceptionists();
        View item = row(list, 0);
        assertEquals("Ravi", text(item, R.id.patientitem_name_id));
        // An assigned receptionist's row hides the assign button, while the unassigned case below
        // shows it.
        assertEquals(View.GONE, item.findViewById(R.id.assign_unassign_btn).getVisibility());
        // A row click opens the details screen, whose delete button removes the link row but keeps
        // the user.
        list.performItemClick(item, 0, 0);
        Activity details = next(main);
        assertEquals("Receptionist Details", text(details, R.id.toolbar_title));
        details.findViewById(R.id.delete_frontoffice_btn).performClick();
        confirm("Receptionist unassigned successfully.");
        assertNull(assignment(ravi));
    }

    @Test
    public void anUnassignedReceptionistIsAssignedAgain() throws Exception {
        JSONObject ravi = receptionist("Ravi", false);
        View item = row(openReceptionists(), 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.assign_unassign_btn).getVisibility());
        // The button on an unassigned row creates the doctor-receptionist link row again.
        item.findViewById(R.id.assign_unassign_btn).performClick();
        sweet("Receptionist assigned successfully.");
        assertNotNull(assignment(ravi));
    }
}

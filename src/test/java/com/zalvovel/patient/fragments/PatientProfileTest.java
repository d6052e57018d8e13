/*
 * Covers the patient's drawer items "Id Card" and "My Profile". Each test seeds a 34-year-old
 * female patient on a fresh server, signs in and opens the screen from the drawer. Tests wait
 * until server data shows up in the views before reading them. Saves are checked on the seeded
 * JSON object itself, so these tests expect the server to update that object in place. One edit
 * uses an email already taken and must be refused with a dialog, leaving the record unchanged.
 */
package com.zalvovel.patient.fragments;

import static com.zalvovel.patient.PatientSteps.confirm;
import static com.zalvovel.patient.PatientSteps.drawer;
import static com.zalvovel.patient.PatientSteps.shown;
import static com.zalvovel.patient.PatientSteps.signIn;
import static com.zalvovel.patient.PatientSteps.started;
import static com.zalvovel.patient.PatientSteps.sweet;
import static com.zalvovel.patient.PatientSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.PatientIdCardActivity;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's Id Card and My Profile: the patient's own details, shown and edited. */
@RunWith(RobolectricTestRunner.class)
public class PatientProfileTest {

    private MedAppServer server;
    private JSONObject patient;

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        // Age, sexId and gender are set on the seeded object after seeding, and the card and
        // profile are expected to show them.
        patient = SignIn.seedUser(server, "Patient").put("age", "34").put("sexId", 2).put("gender", "Female");
    }

    @Test
    public void theIdCardShowsThePatientsDetails() throws Exception {
        MainActivity main = signIn(patient);
        drawer(main, "Id Card");
        PatientIdCardActivity card = Robolectric.buildActivity(PatientIdCardActivity.class,
                started(main, PatientIdCardActivity.class)).setup().get();
        // Each card value is shown with one leading space, so the expected strings carry one too.
        String name = " " + patient.getString("firstName");
        // Waits until the name has loaded from the server before the other fields are compared.
        TestKit.idleUntil(() -> text(card, R.id.patient_Id_name).equals(name));
        assertEquals(" " + patient.get("id"), text(card, R.id.patient_Id));
        assertEquals(" 34 Years", text(card, R.id.patient_Id_age));
        assertEquals(" Female", text(card, R.id.patient_Id_gender));
        assertEquals(" " + patient.getString("mobileNumber"), text(card, R.id.patient_Id_mobile));
    }

    private View openProfile(MainActivity main) {
        drawer(main, "My Profile");
        View profile = shown(main, MyProfileFragment.class).getView();
        // The address text is polled as the sign that the profile has loaded, and the seeded
        // address is expected to read "1 Main Road".
        TestKit.idleUntil(() -> text(profile, R.id.myprofile_address).equals("1 Main Road"));
        return profile;
    }

    @Test
    public void patientEditsTheProfileButNotWithAnotherUsersEmail() throws Exception {
        // A second user, seeded only so that their email is already taken.
        JSONObject other = SignIn.seedUser(server, "Doctor");
        MainActivity main = signIn(patient);
        View profile = openProfile(main);
        assertEquals(patient.getString("emailId"), text(profile, R.id.myprofile_mailid));
        assertTrue(((RadioButton) profile.findViewById(R.id.myprofile_radiobtn_female)).isChecked());

        ((EditText) profile.findViewById(R.id.myprofile_firstname)).setText("Anita Rao");
        ((EditText) profile.findViewById(R.id.myprofile_username)).setText("35");
        ((EditText) profile.findViewById(R.id.myprofile_mailid)).setText(other.getString("emailId"));
        profile.findViewById(R.id.save).performClick();
        // The dialog containing "already" must appear and be confirmed, and the age must still be
        // 34 afterwards, so nothing from this save was stored.
        confirm("already");
        assertEquals("34", patient.getString("age"));

        ((EditText) profile.findViewById(R.id.myprofile_mailid)).setText("anita@qural.test");
        // The same edits are kept, and the email is now unused. The success dialog confirms the
        // save, and the seeded object must now hold the new name, the age typed into
        // myprofile_username, and the new email.
        profile.findViewById(R.id.save).performClick();
        sweet(main.getString(R.string.profile_update_sucess));
        assertEquals("Anita Rao", patient.getString("firstName"));
        assertEquals("35", patient.getString("age"));
        assertEquals("anita@qural.test", patient.getString("emailId"));
    }

    @Test
    public void patientEditsTheCityAndZipOfTheProfile() throws Exception {
        MainActivity main = signIn(patient);
        View profile = openProfile(main);
        ((EditText) profile.findViewById(R.id.myprofile_city)).setText("Pune");
        ((EditText) profile.findViewById(R.id.myprofile_zipcode)).setText("411001");
        profile.findViewById(R.id.save).performClick();
        sweet(main.getString(R.string.profile_update_sucess));
        // City and zip are kept in the nested "address" object, not at the user's top level.
        assertEquals("Pune", patient.getJSONObject("address").getString("city"));
        assertEquals("411001", patient.getJSONObject("address").getString("zip"));
    }
}

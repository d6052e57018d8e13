/*
 * Tests the patient's family members: adding one through AddRelativeActivity, listing and editing
 * it through ShowRelative, the country a new member's number starts in, and refusal of a repeated
 * name. fill enters a name, a relation, a date and the second gender option, then submits. Each
 * test reads the outcome from the alert and from the users and relatives tables. Screens are built
 * from the intents the app starts, except where AddRelativeActivity is built without one to read
 * its initial country.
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
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hbb20.CountryCodePicker;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.fragments.AddRelationFragment;
import com.zalvovel.qural.LoginActivity;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;
import com.zalvovel.vo.VO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.concurrent.TimeUnit;

/** Dashboard tile 6: the patient's family members, added, listed and edited. */
@RunWith(RobolectricTestRunner.class)
public class PatientFamilyTest {

    private MedAppServer server;
    private JSONObject patient;

    @Before
    public void setUp() {
        server = TestKit.server();
        patient = SignIn.seedUser(server, "Patient");
    }

    private static void fill(AddRelativeActivity add, String name, String relation) {
        ((EditText) add.findViewById(R.id.add_patient_name)).setText(name);
        ((EditText) add.findViewById(R.id.add_patient_relation)).setText(relation);
        ((EditText) add.findViewById(R.id.add_patient_age)).setText("05/01/1990");
        // The second option of the gender group, which is stored as Female as the first test
        // checks.
        RadioGroup gender = add.findViewById(R.id.add_patient_rg);
        ((RadioButton) gender.getChildAt(1)).setChecked(true);
        add.findViewById(R.id.add_patient_btn).performClick();
    }

    @Test
    public void patientAddsAFamilyMemberSeesItAndEditsTheRelation() throws Exception {
        MainActivity main = signIn(patient);
        tile(main, 6);
        shown(main, AddRelationFragment.class);
        // An empty family list opens with this alert, and confirming it starts
        // AddRelativeActivity.
        confirm("You have not added any family members yet");
        AddRelativeActivity add = Robolectric.buildActivity(AddRelativeActivity.class, started(main, AddRelativeActivity.class)).setup().get();
        fill(add, "Lakshmi", "Mother");
        confirm("Lakshmi has been added to your family.");
        // The add screen finishes itself after the success alert.
        TestKit.idleUntil(add::isFinishing);
        // The member is stored as its own users row, found here by first name.
        JSONObject member = server.find("users", u -> u.optString("firstName").equals("Lakshmi"));
        assertEquals("Female", member.getString("gender"));

        // Leaves the fragment so the tile opens it again and lists the new member.
        main.getSupportFragmentManager().popBackStackImmediate();
        tile(main, 6);
        ListView list = shown(main, AddRelationFragment.class).getView().findViewById(R.id.patients_list_ID);
        // Clicking the row starts ShowRelative for that member.
        list.performItemClick(row(list, 0), 0, 0);
        ShowRelative shown = Robolectric.buildActivity(ShowRelative.class, started(main, ShowRelative.class)).setup().get();
        assertEquals("Lakshmi", text(shown, R.id.patient_name));
        assertEquals("Mother", text(shown, R.id.patient_details_relation));
        assertEquals("Female", text(shown, R.id.patient_details_gender));

        Menu menu = new RoboMenu(shown);
        // The menu is built by hand; its first item is pressed twice, once to make the fields
        // editable and once, after the relation is changed, to save.
        shown.onCreateOptionsMenu(menu);
        shown.onOptionsItemSelected(menu.getItem(0));
        ((EditText) shown.findViewById(R.id.patient_details_relation)).setText("Grandmother");
        shown.onOptionsItemSelected(menu.getItem(0));
        sweet("Your relative updated successfully.");
        // The relation lives in the relatives row whose patientUserId is the member's user id.
        assertEquals("Grandmother", server.find("relatives", r -> r.opt("patientUserId").equals(member.opt("id"))).getString("relation"));
    }

    @Test
    public void theNewMembersNumberStartsInTheSavedCountry() throws Exception {
        MainActivity main = signIn(patient);
        // Saves AU under both the literal key and the VO constant.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("countrycode", "AU").putString(VO.COUNTRYCODE, "AU").commit();
        // Built without an intent, so its country comes from what is already saved.
        AddRelativeActivity add = Robolectric.buildActivity(AddRelativeActivity.class).setup().get();
        assertEquals("AU", ((CountryCodePicker) add.findViewById(R.id.ccp)).getSelectedCountryNameCode());
    }

    @Test
    public void aPhoneSignInsCountryStaysOnTheNewMembersNumber() throws Exception {
        // A UK number for the account that signs in below.
        patient.put("mobileNumber", "+447911123456");
        // The onboarding flag is set before the login screen is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(VO.PATIENT_ONBOARDING, true).commit();
        TestKit.grantStartPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs two seconds of the login screen's delayed startup work, then the GB country and
        // national number together enter the account's mobile number.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForNameCode("GB");
        ((EditText) login.findViewById(R.id.editMobile)).setText("7911123456");
        ((EditText) login.findViewById(R.id.login_password)).setText(SignIn.PASSWORD);
        login.findViewById(R.id.checkbox_agree).performClick();
        login.findViewById(R.id.login_screen_login_BTN).performClick();
        // Builds the screen the login opened, completing the sign-in.
        SignIn.start(TestKit.nextStarted(login));
        AddRelativeActivity add = Robolectric.buildActivity(AddRelativeActivity.class).setup().get();
        // GB from the sign-in number is preselected.
        assertEquals("GB", ((CountryCodePicker) add.findViewById(R.id.ccp)).getSelectedCountryNameCode());
    }

    @Test
    public void aFamilyMemberOfTheSameNameIsRefused() throws Exception {
        MainActivity main = signIn(patient);
        tile(main, 6);
        shown(main, AddRelationFragment.class);
        confirm("You have not added any family members yet");
        AddRelativeActivity add = Robolectric.buildActivity(AddRelativeActivity.class, started(main, AddRelativeActivity.class)).setup().get();
        fill(add, "Lakshmi", "Mother");
        confirm("Lakshmi has been added to your family.");
        AddRelativeActivity again = Robolectric.buildActivity(AddRelativeActivity.class).setup().get();
        // The same name in lower case is refused, so the name comparison ignores case.
        fill(again, "lakshmi", "Sister");
        sweet("lakshmi is already one of your family members.");
        assertEquals(1, server.table("relatives").size());
        // The refused member gets no users row.
        assertNull(server.find("users", u -> u.optString("firstName").equals("lakshmi")));
    }
}

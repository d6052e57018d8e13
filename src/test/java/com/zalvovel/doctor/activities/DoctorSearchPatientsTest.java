/*
 * Robolectric tests that sign in as a doctor, open the patient search screen through the patient
 * chart's patient button, and drive its tabs. Before each test a new DoctorCareSteps session is
 * created. The test then seeds patients through it and reaches the search activity with
 * openFromChart. It switches pages with tab, and on the all-patients tab it submits a query with
 * searchAll. The tests check three things: the result handed back to the chart, adding a found
 * patient as the doctor's own, and registering an unfound patient through the AddPatient form,
 * including a rejected duplicate mobile number.
 */
package com.zalvovel.doctor.activities;

import static com.zalvovel.doctor.DoctorCareSteps.dialogWith;
import static com.zalvovel.doctor.DoctorCareSteps.menu;
import static com.zalvovel.doctor.DoctorCareSteps.row;
import static com.zalvovel.doctor.DoctorCareSteps.started;
import static com.zalvovel.doctor.DoctorCareSteps.sweet;
import static com.zalvovel.doctor.DoctorCareSteps.sweetButton;
import static com.zalvovel.doctor.DoctorCareSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;

import com.hbb20.CountryCodePicker;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.doctor.DoctorCareSteps;
import com.zalvovel.doctor.fragments.DoctorPatientChartFragment;
import com.zalvovel.qural.AddPatient;
import com.zalvovel.qural.AllPatients_Fragment;
import com.zalvovel.qural.MyPatients_Fragment;
import com.zalvovel.qural.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a patient (from the patient chart), finding one among all patients, and adding a new one. */
@RunWith(RobolectricTestRunner.class)
public class DoctorSearchPatientsTest {

    /**
     * Signed-in doctor session with its server fixtures, replaced by signIn before each test.
     */
    private DoctorCareSteps doc;

    @Before
    public void signIn() {
        doc = DoctorCareSteps.signedInDoctor("");
    }

    /** The search screen as the patient chart's patient button opens it. */
    private DoctorSearchPatientsActivity openFromChart() {
        // Tile 4 first asks what to write. Cancelling leads to the patient chart, while confirming
        // leads to the lab order, as the dashboard test shows.
        doc.tile(4);
        sweetButton("What would you like to write?", cn.pedant.SweetAlert.R.id.cancel_button);
        DoctorCareSteps.shown(doc.main, DoctorPatientChartFragment.class);
        // The chart must finish loading before its patient spinner is tapped.
        DoctorCareSteps.chartLoaded();
        DoctorCareSteps.tap(doc.main.findViewById(R.id.spinner_patient));
        // The tap only records the intent that would start the search screen. The activity is then
        // built from that same intent, so it receives whatever extras the chart put on it.
        Intent search = started(doc.main, DoctorSearchPatientsActivity.class);
        return Robolectric.buildActivity(DoctorSearchPatientsActivity.class, search).setup().get();
    }

    /**
     * setCurrentItem alone does not guarantee the page's fragment has a view yet, so this waits
     * for one. It returns the first fragment of the requested type, which assumes only one such
     * fragment exists in the activity.
     */
    private <T extends Fragment> T tab(DoctorSearchPatientsActivity search, int position, Class<T> type) {
        search.viewPager.setCurrentItem(position);
        TestKit.idleUntil(() -> search.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return type.cast(search.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Position 1 is the all-patients page. setQuery with submit set to true fires the submit
     * listener, as if the user pressed search.
     */
    private View searchAll(DoctorSearchPatientsActivity search, String query) {
        AllPatients_Fragment all = tab(search, 1, AllPatients_Fragment.class);
        ((SearchView) all.getView().findViewById(R.id.searchView1)).setQuery(query, true);
        return all.getView();
    }

    @Test
    public void myPatientIsPickedForTheChart() {
        // Only Ravi is seeded with true, and the My patients page is expected to hold him as its
        // single row. So Sita, seeded with false, must not appear there.
        JSONObject ravi = doc.patient("Ravi", true);
        doc.patient("Sita", false);
        DoctorSearchPatientsActivity search = openFromChart();
        ListView mine = tab(search, 0, MyPatients_Fragment.class).getView().findViewById(R.id.patients_list_ID);
        View row = row(mine, 0);
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("Ravi", text(row, R.id.mypatient_name));
        row.findViewById(R.id.patient_item_layout).performClick();
        assertTrue(search.isFinishing());
        // The chart receives result code 100 together with the id and mobileno extras.
        assertEquals(100, shadowOf(search).getResultCode());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals(ravi.optString("id"), picked.getStringExtra("id"));
        // The seeded field is mobileNumber, but the extra key is mobileno.
        assertEquals(ravi.optString("mobileNumber"), picked.getStringExtra("mobileno"));
    }

    @Test
    public void aPatientFoundAmongAllPatientsIsAddedAsMine() {
        JSONObject sita = doc.patient("Sita", false);
        // Sitara also matches the query "sita". With its country removed, it is expected to drop
        // out of the results, leaving one row.
        JSONObject abroad = doc.patient("Sitara", false);
        abroad.remove("country");
        DoctorSearchPatientsActivity search = openFromChart();
        ListView found = searchAll(search, "sita").findViewById(R.id.patients_list_ID);
        View row = row(found, 0);
        assertEquals(1, found.getAdapter().getCount());
        // The add-as-patient button is checked only after the row click.
        row.findViewById(R.id.patient_item_layout).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.add_as_patient).getVisibility());
        row.findViewById(R.id.add_as_patient).performClick();
        sweet("Sita is added as your patient.");
        assertTrue(doc.isMine(sita));
    }

    /**
     * Starts a fresh AddPatient from the captured intent on each call, so the second attempt does
     * not reuse the first form's state. It fills in the name, the mobile number, age 40 and the
     * first gender radio button, which the last test expects to be saved as Male.
     */
    private static AddPatient fill(Intent form, String name, String mobile) {
        AddPatient add = (AddPatient) SignIn.start(form);
        ((EditText) add.findViewById(R.id.add_patient_name)).setText(name);
        ((EditText) add.findViewById(R.id.editMobile)).setText(mobile);
        ((EditText) add.findViewById(R.id.add_patient_age)).setText("40");
        ((RadioButton) ((RadioGroup) add.findViewById(R.id.add_patient_rg)).getChildAt(0)).setChecked(true);
        return add;
    }

    @Test
    public void aPatientNotFoundIsRegisteredOnTheNewPatientForm() {
        JSONObject sita = doc.patient("Sita", true);
        DoctorSearchPatientsActivity search = openFromChart();
        searchAll(search, "Gopal");
        // A query with no match raises the No patient found prompt. Confirming it opens a dialog
        // that offers manual entry.
        sweetButton("No patient found", cn.pedant.SweetAlert.R.id.confirm_button);
        dialogWith(R.id.addpatient_dialog_maualentry).findViewById(R.id.addpatient_dialog_maualentry).performClick();
        Intent form = started(search, AddPatient.class);
        // The form must carry callFrom set to 1. A missing extra would read as 0 and fail this
        // check.
        assertEquals(1, form.getIntExtra("callFrom", 0));

        AddPatient add = fill(form, "Gopal", "9812345678");
        String code = ((CountryCodePicker) add.findViewById(R.id.ccp)).getSelectedCountryCodeWithPlus();
        // Sita's stored number becomes the picker's country code plus 9812345678. That makes the
        // first submission collide with an existing user.
        DoctorCareSteps.put(sita, "mobileNumber", code + "9812345678");
        menu(add, "Done");
        sweet("already exists");
        // The rejected submission must not create any user named Gopal.
        assertFalse(doc.server.table("users").stream().anyMatch(u -> u.optString("firstName").equals("Gopal")));

        // The number is typed with a space. The stored value expected below is code +
        // "9812345699", so the space is removed before the country code is prefixed.
        add = fill(form, "Gopal", "98123 45699");
        menu(add, "Done");
        sweetButton("Patient registration successful", cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(add.isFinishing());
        JSONObject gopal = doc.server.find("users", u -> u.optString("firstName").equals("Gopal"));
        assertEquals(code + "9812345699", gopal.optString("mobileNumber"));
        assertEquals("Patient", gopal.optString("roleName"));
        assertEquals("Male", gopal.optString("gender"));
        // The newly registered patient is also linked to the doctor as one of theirs.
        assertTrue(doc.isMine(gopal));
    }
}

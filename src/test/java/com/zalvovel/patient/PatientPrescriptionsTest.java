/*
 * Checks that a patient can open the prescriptions doctors sent them. Each test gets a fresh
 * server with one seeded doctor and one seeded patient, and prescription rows are written straight
 * into the server's "prescriptions" table. The patient signs in, taps dashboard tile 10 and picks
 * their own prescriptions. Each started activity is then built by hand from the intent the
 * previous screen launched, because Robolectric does not start them on its own.
 */
package com.zalvovel.patient;

import static com.zalvovel.patient.PatientSteps.row;
import static com.zalvovel.patient.PatientSteps.shown;
import static com.zalvovel.patient.PatientSteps.signIn;
import static com.zalvovel.patient.PatientSteps.started;
import static com.zalvovel.patient.PatientSteps.text;
import static com.zalvovel.patient.PatientSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.fragments.ShowFamilyMembersFragment;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dashboard tile 10: the prescriptions doctors sent to the patient or a family member. */
@RunWith(RobolectricTestRunner.class)
public class PatientPrescriptionsTest {

    private MedAppServer server;
    private JSONObject doctor;
    private JSONObject patient;

    /**
     * Runs before each test, so every test starts with its own server and its own doctor and
     * patient and sees no rows from other tests.
     */
    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        doctor = SignIn.seedUser(server, "Doctor");
        patient = SignIn.seedUser(server, "Patient");
    }

    /**
     * Stores one prescription from the seeded doctor to the given patient id. Only the generic
     * name and date vary between calls, and the diagnosis is always "Fever".
     */
    private void prescribe(Object patientId, String generic, String date) throws Exception {
        JSONObject p = new JSONObject().put("patientId", patientId).put("doctorId", doctor.get("id"))
                .put("genericName", generic).put("createdDateString", date).put("diagnosis", "Fever");
        // Every other field the row carries is stored as an empty string, so only ids, generic
        // name, date and diagnosis hold real values.
        for (String k : new String[]{"brandName", "strengthName", "unitName", "formName", "oralName", "frequency",
                "instructionName", "duration", "quantity", "quantityType", "prescriptionRefId", "numberOfRefills",
                "bloodPressure", "weight", "pulse", "temperature", "genericNameHtmlFileLoc"}) {
            p.put(k, "");
        }
        server.insert("prescriptions", p);
    }

    /**
     * Fails unless MainActivity's next started intent targets ShowPrescriptionsListActivity, then
     * builds that activity from the intent and runs it through setup.
     */
    private ShowPrescriptionsListActivity opened(MainActivity main) {
        return Robolectric.buildActivity(ShowPrescriptionsListActivity.class,
                started(main, ShowPrescriptionsListActivity.class)).setup().get();
    }

    @Test
    public void patientOpensEachOwnPrescription() throws Exception {
        // The two rows differ only in name and date, so a date or name read from the screen shows
        // which row it came from.
        prescribe(patient.get("id"), "Paracetamol", "2030-01-02");
        prescribe(patient.get("id"), "Cetirizine", "2030-01-05");
        MainActivity main = signIn(patient);
        tile(main, 10);
        ShowFamilyMembersFragment family = shown(main, ShowFamilyMembersFragment.class);

        family.getView().findViewById(R.id.myprescription_relativelayout).performClick();
        ShowPrescriptionsListActivity mine = opened(main);
        ListView list = mine.findViewById(R.id.prescriptions_list_ID);
        // The row at position 1 must carry the later date, 2030-01-05, which belongs to
        // Cetirizine.
        assertEquals("2030-01-05", text(row(list, 1), R.id.prescription_date));
        // Clicking position 1 must open that same row, so the viewer is expected to show
        // Cetirizine and not Paracetamol.
        list.performItemClick(row(list, 1), 1, 1);
        ViewPatientPrescriptionActivity viewer = Robolectric.buildActivity(ViewPatientPrescriptionActivity.class,
                started(mine, ViewPatientPrescriptionActivity.class)).setup().get();
        // The prescription details are read from the fragment placed in addpatient_allfragment,
        // not from the activity's own layout.
        View shownPrescription = viewer.getSupportFragmentManager().findFragmentById(R.id.addpatient_allfragment).getView();
        assertEquals("Cetirizine", text(shownPrescription, R.id.store_generic));
        // Only checks that the doctor's first name appears somewhere in the text, so any extra
        // words around it still pass.
        assertTrue(text(shownPrescription, R.id.doctorname).contains(doctor.getString("firstName")));
    }
}

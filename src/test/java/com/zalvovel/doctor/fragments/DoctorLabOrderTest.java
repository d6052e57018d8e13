/*
 * Drives the doctor's lab-order screen in Robolectric against the in-process test server. Before
 * each test, setup signs a doctor in and seeds a patient and a lab, linked to the doctor by a
 * userLabs row. It then opens tile 4, answers the first dialog with its confirm button and fills
 * the order's header: patient Ravi and type "Lab Test". Tests pick a category, a name and a lab,
 * open the SendOrderActivity review, and check both the screens and the rows the server stored.
 * The fields doc, patient and lab are rebuilt before every test, so no test sees another's orders
 * or favourites.
 */
package com.zalvovel.doctor.fragments;

import static com.zalvovel.doctor.DoctorCareSteps.dialogWith;
import static com.zalvovel.doctor.DoctorCareSteps.pick;
import static com.zalvovel.doctor.DoctorCareSteps.row;
import static com.zalvovel.doctor.DoctorCareSteps.started;
import static com.zalvovel.doctor.DoctorCareSteps.sweetButton;
import static com.zalvovel.doctor.DoctorCareSteps.tap;
import static com.zalvovel.doctor.DoctorCareSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.doctor.DoctorCareSteps;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SendOrderActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Writing a lab order (dashboard tile 4, "Lab Order"), sending it to a lab, and lab-test favourites. */
@RunWith(RobolectricTestRunner.class)
public class DoctorLabOrderTest {

    /**
     * Steps helper shared by every step: it carries the main activity, the test server and the
     * signed-in doctor's id used in the server lookups.
     */
    private DoctorCareSteps doc;
    private JSONObject patient;
    private JSONObject lab;

    @Before
    public void openTheLabOrder() throws Exception {
        doc = DoctorCareSteps.signedInDoctor("");
        patient = doc.patient("Ravi", true);
        // The firstName set here is the text the tests later pick in the assigned-labs picker and
        // expect on the review row.
        lab = SignIn.seedUser(doc.server, "Diagnosis_Labs").put("firstName", "City Diagnostics");
        // Links the lab to this doctor; without this row the "City Diagnostics" choice in
        // reviewABloodCount has nothing to match.
        doc.server.insert("userLabs", new JSONObject().put("userId", String.valueOf(doc.doctorId()))
                .put("labId", lab.getString("id")).put("entry", ""));
        doc.tile(4);
        // Tile 4 first asks what to write. Confirm leads to the lab order fragment, while the
        // prescription tests answer cancel to reach the patient chart.
        sweetButton("What would you like to write?", cn.pedant.SweetAlert.R.id.confirm_button);
        DoctorLabOrderFragment order = DoctorCareSteps.shown(doc.main, DoctorLabOrderFragment.class);
        // Waits for the fragment's test types to load, since the type choice at the end of setup
        // picks from them.
        TestKit.idleUntil(() -> !order.testTypes.isEmpty());
        tap(doc.main.findViewById(R.id.spinner_patient));
        doc.returnPatient(patient);
        // Every test starts with the type "Lab Test" chosen. This matters for favourites, where an
        // "Imaging Test" favourite is left out of the list.
        choose(R.id.lab_testTypeBT, "Lab Test");
    }

    /**
     * Opens the picker behind a button, then picks the item by its text in the dialog list with id
     * dialogList.
     */
    private void choose(int button, String item) {
        tap(doc.main.findViewById(button));
        pick(R.id.dialogList, item);
    }

    /** Orders a blood count from the doctor's lab and opens the order's review. */
    private SendOrderActivity reviewABloodCount() {
        // Fills category, name and lab in that order. Both category and name are checked later in
        // the stored labOrderPrescriptions entry.
        choose(R.id.lab_testCategoryBT, "Haematology");
        choose(R.id.lab_testNameBT, "Complete Blood Count");
        doc.main.findViewById(R.id.home_checkbox1).performClick();
        choose(R.id.lab_assignedLabs, "City Diagnostics");
        // The write-order button starts SendOrderActivity. started() takes the intent the main
        // activity launched and SignIn.start builds the activity from it.
        tap(doc.main.findViewById(R.id.sendsms_btnID));
        return (SendOrderActivity) SignIn.start(started(doc.main, SendOrderActivity.class));
    }

    @Test
    public void aLabOrderIsSentToTheDoctorsLab() throws Exception {
        SendOrderActivity send = reviewABloodCount();
        // Row 0 is the single test ordered. Its lab_dateTV shows the chosen lab's name, which is
        // what the next assertion expects there.
        View test = row((ListView) send.findViewById(R.id.orders_search_list), 0);
        assertEquals("Complete Blood Count", text(test, R.id.lab_testNameTV));
        assertEquals("City Diagnostics", text(test, R.id.lab_dateTV));
        // Starring the row and confirming stores a labFavourites row for this doctor, checked at
        // the end of the test.
        test.findViewById(R.id.orderFavImg).performClick();
        sweetButton("Added to your favourites.", cn.pedant.SweetAlert.R.id.confirm_button);
        // shownView looks the dispatch button up inside the review window's decor view.
        DoctorCareSteps.shownView(send.getWindow().getDecorView(), R.id.dispatch_btn).performClick();
        // Cancel on the success dialog ends the flow and finishes the review. The chart test below
        // instead confirms the offer to write a patient chart.
        sweetButton("Lab order sent successfully.", cn.pedant.SweetAlert.R.id.cancel_button);
        assertTrue(send.isFinishing());

        // The stored order is found by the patient's id and must carry the doctor's id, the lab's
        // id as yourLab, and the test in labOrderPrescriptions.
        JSONObject sent = doc.server.find("labOrders", o -> o.optInt("patientId") == patient.optInt("id"));
        assertEquals(doc.doctorId(), sent.optInt("doctorId"));
        assertEquals(lab.getInt("id"), sent.optInt("yourLab"));
        JSONArray tests = sent.getJSONArray("labOrderPrescriptions");
        assertEquals("Haematology", tests.getJSONObject(0).getString("testCategory"));
        assertEquals("Complete Blood Count", tests.getJSONObject(0).getString("testName"));
        JSONObject fav = doc.server.find("labFavourites", f -> f.optInt("doctorId") == doc.doctorId());
        assertEquals("Complete Blood Count", fav.getString("testName"));
    }

    @Test
    public void theChartWrittenAfterTheOrderKeepsAPatientPickedOnIt() throws Exception {
        // A second patient exists only so the chart's patient can be switched away from Ravi.
        JSONObject sita = doc.patient("Sita", true);
        SendOrderActivity send = reviewABloodCount();
        DoctorCareSteps.shownView(send.getWindow().getDecorView(), R.id.dispatch_btn).performClick();
        // Confirming opens the patient chart with Ravi carried over from the order, as the
        // assertion after it shows.
        sweetButton("write a patient chart", cn.pedant.SweetAlert.R.id.confirm_button);
        DoctorCareSteps.shown(doc.main, DoctorPatientChartFragment.class);
        assertEquals("Ravi", text(doc.main.findViewById(R.id.spinner_patient)));
        tap(doc.main.findViewById(R.id.spinner_patient));
        doc.returnPatient(sita);
        // A pause and resume cycle of the main activity: after it the chart must still show Sita,
        // the patient picked on it, not Ravi from the order.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(doc.main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(doc.main);
        DoctorCareSteps.idle(10);
        assertEquals("Sita", text(doc.main.findViewById(R.id.spinner_patient)));
    }

    @Test
    public void addMoreWithoutATestNameLeavesTheOrderCount() {
        choose(R.id.lab_testCategoryBT, "Haematology");
        tap(doc.main.findViewById(R.id.addmore_btnID));
        sweetButton("Please select test name", cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals("Write Order", text(doc.main.findViewById(R.id.sendsms_btnID)));
    }

    @Test
    public void aFavouriteTestFillsTheOrder() throws Exception {
        // Two favourites are seeded, one per test type. With "Lab Test" chosen in setup, the count
        // of 1 checks that only the Lipid Profile one is listed.
        doc.server.insert("labFavourites", new JSONObject().put("doctorId", doc.doctorId()).put("testType", "Lab Test")
                .put("testCategory", "Biochemistry").put("testName", "Lipid Profile").put("favname", "Heart check"));
        doc.server.insert("labFavourites", new JSONObject().put("doctorId", doc.doctorId()).put("testType", "Imaging Test")
                .put("testCategory", "X-Ray").put("testName", "Chest X-Ray").put("favname", ""));
        tap(doc.main.findViewById(R.id.fav_btn_ID));
        ListView favourites = (ListView) dialogWith(R.id.fav_list_ID).findViewById(R.id.fav_list_ID);
        View favourite = row(favourites, 0);
        assertEquals(1, favourites.getAdapter().getCount());
        // Tapping the listed favourite copies its category and name onto the order's picker
        // buttons.
        favourite.findViewById(R.id.fav_layout_ID).performClick();
        assertEquals("Biochemistry", text(doc.main.findViewById(R.id.lab_testCategoryBT)));
        assertEquals("Lipid Profile", text(doc.main.findViewById(R.id.lab_testNameBT)));
    }
}

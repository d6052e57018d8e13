/*
 * Checks the lab order screens with a lab, a doctor and a patient seeded before each test: pending
 * orders from dashboard tile 0, search by order number from tile 1, a patient's past orders from
 * the drawer, and a doctor repeating a past order. sendOrder writes orders straight into
 * labOrders; the screen helpers tap a dashboard tile or drawer item and idle the main looper, wait
 * for a ListView to reach a row count, or read the latest SweetAlert title. Completion is checked
 * both on screen and in the isPrescribed flag of the stored rows.
 */
package com.zalvovel.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The lab's orders: pending orders, the order search, a patient's past orders and a doctor's repeat. */
@RunWith(RobolectricTestRunner.class)
public class LabOrdersTest {

    private MedAppServer server;
    private JSONObject lab;
    private JSONObject doctor;
    private JSONObject patient;

    @Before
    public void setUp() {
        server = TestKit.server();
        lab = SignIn.seedUser(server, "Diagnosis_Labs");
        doctor = SignIn.seedUser(server, "Doctor");
        patient = SignIn.seedUser(server, "Patient");
    }

    /** An order as the doctor's SendOrderActivity posts it (SEND_ORDER), stored in "labOrders". */
    private JSONObject sendOrder(JSONObject toLab, String... tests) throws Exception {
        // One prescription per test name, each a Lab Test in Haematology; the returned row's id is
        // the order number the search uses.
        JSONArray prescriptions = new JSONArray();
        for (String t : tests) {
            prescriptions.put(new JSONObject().put("testType", "Lab Test").put("testCategory", "Haematology").put("testName", t));
        }
        return server.insert("labOrders", new JSONObject()
                .put("doctorId", doctor.getInt("id")).put("patientId", patient.getInt("id"))
                .put("yourLab", toLab.getInt("id")).put("patientName", patient.getString("firstName"))
                .put("mobileNumber", patient.getString("mobileNumber"))
                .put("registrationCode", doctor.getString("registrationNumber"))
                .put("physicianName", doctor.getString("firstName"))
                .put("labOrderPrescriptions", prescriptions));
    }

    public static void tile(Activity main, int position) {
        AdapterView<?> grid = main.findViewById(R.id.gridview);
        // Clicks with the real item view, then idles the main looper so work the click posts has
        // run before the caller continues.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the drawer item of the label (as MainActivity tags it: without spaces), as the user does. */
    public static void drawer(Activity main, String label) {
        ListView list = main.findViewById(R.id.drawer_list);
        // Position 0 is skipped; a label matches once its whitespace is removed, so "Past Lab
        // Orders" matches the tag PastLabOrders, and no match fails with AssertionError.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (label.replaceAll("\\s+", "").equals(item.findViewById(R.id.textViewName).getTag())) {
                list.performItemClick(item, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + label);
    }

    static ListView listed(Activity main, int id, int count) {
        // Waits until the view exists, has an adapter and shows exactly count rows, so a partly
        // filled list is not returned.
        TestKit.idleUntil(() -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getAdapter() != null
                && ((ListView) main.findViewById(id)).getAdapter().getCount() == count);
        return main.findViewById(id);
    }

    /** The title of the SweetAlert dialog shown last, or "" when the last dialog is another one. */
    public static String sweetTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A SweetAlert dialog that is no longer showing also yields "", so waits on a title pass
        // only while that dialog is up.
        return d instanceof SweetAlertDialog && d.isShowing()
                ? ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString() : "";
    }

    private JSONObject order(String test) {
        // The first labOrders row whose testName equals test; optString keeps rows without that
        // key from throwing.
        return server.find("labOrders", o -> o.optString("testName").equals(test));
    }

    @Test
    public void pendingOrdersSentToTheLabAreListedAndMarkedComplete() throws Exception {
        // Two tests in one order, both sent to this lab, should appear as two pending rows with
        // ESR first.
        sendOrder(lab, "ESR", "Complete Blood Count");
        Activity main = SignIn.as(lab);
        tile(main, 0);

        ListView list = listed(main, R.id.orders_list, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Test name: ESR", text(row, R.id.testNameTV));
        assertEquals("Patient name: " + patient.getString("firstName"), text(row, R.id.patientNameTV));
        assertEquals("Ordered by: " + doctor.getString("firstName"), text(row, R.id.doctorNameTV));
        assertEquals("Status: Pending", text(row, R.id.testStatusTV));

        row.findViewById(R.id.testStatusTV).performClick();
        TestKit.idleUntil(() -> text(row, R.id.testStatusTV).equals("Status : Complete"));
        assertEquals("Status: Complete", text(list.getAdapter().getView(0, null, list), R.id.testStatusTV));
        // Completing ESR must not touch Complete Blood Count, whose stored flag stays false.
        assertTrue(order("ESR").getBoolean("isPrescribed"));
        assertFalse(order("Complete Blood Count").getBoolean("isPrescribed"));
    }

    @Test
    public void pendingOrdersAreOnlyTheLabsOwnOpenOnesAndNoneLeadBackToTheDashboard() throws Exception {
        JSONObject otherLab = SignIn.seedUser(server, "Diagnosis_Labs");
        // The other lab's order must be left out, so the list holds only this lab's ESR.
        sendOrder(otherLab, "Lipid Profile");
        sendOrder(lab, "ESR");
        Activity main = SignIn.as(lab);
        tile(main, 0);
        ListView list = listed(main, R.id.orders_list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.testStatusTV).performClick();
        TestKit.idleUntil(() -> order("ESR").optBoolean("isPrescribed"));

        // With ESR completed, opening tile 0 again finds no pending orders; the alert's confirm
        // button is expected to leave the dashboard grid in place.
        drawer(main, "Dashboard");
        tile(main, 0);
        TestKit.idleUntil(() -> sweetTitle().equals("You have no pending orders."));
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.gridview) != null);
    }

    @Test
    public void theLabFindsAnOrderByItsNumberSeesTheDoctorsSignatureAndCompletesIt() throws Exception {
        JSONObject sent = sendOrder(lab, "ESR");
        Activity main = SignIn.as(lab);
        tile(main, 1);

        SearchView search = main.findViewById(R.id.lab_order_search);
        // Submits the stored id as the query; the row shows it after a leading space.
        search.setQuery(sent.getString("id"), true);
        ListView list = listed(main, R.id.orders_search_list, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ESR", text(row, R.id.lab_testNameTV));
        assertEquals(" " + sent.getString("id"), text(row, R.id.lab_order_prescidTV));
        assertEquals(doctor.getString("registrationNumber"), text(row, R.id.lab_redgnoTV));
        // The signature button opens a dialog, which is dismissed before the dispatch tap.
        row.findViewById(R.id.doctor_signature_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        row.findViewById(R.id.dispatch_btn).performClick();
        // Dispatch completes the order: the button reads Completed and the stored flag turns true.
        TestKit.idleUntil(() -> text(row, R.id.dispatch_btn).equals("Completed"));
        assertTrue(order("ESR").getBoolean("isPrescribed"));
    }

    @Test
    public void anOrderNumberOfAnotherLabOrNotANumberFindsNothing() throws Exception {
        JSONObject elsewhere = sendOrder(SignIn.seedUser(server, "Diagnosis_Labs"), "ESR");
        Activity main = SignIn.as(lab);
        tile(main, 1);
        SearchView search = main.findViewById(R.id.lab_order_search);

        // "12a" is not a number and is rejected at once with the Invalid order ID alert, without
        // idling.
        search.setQuery("12a", true);
        assertEquals("Invalid order ID", sweetTitle());

        // A numeric id of another lab's order returns no rows: the empty text shows, the loader
        // hides and the search box stays visible.
        search.setQuery(elsewhere.getString("id"), true);
        TextView none = main.findViewById(R.id.noOrdersTV);
        TestKit.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) main.findViewById(R.id.orders_search_list)).getCount());
        TestKit.idleUntil(() -> main.findViewById(R.id.RLLoader).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.getVisibility());
    }

    @Test
    public void thePatientSeesPastLabOrdersFromTheDrawer() throws Exception {
        sendOrder(lab, "ESR", "Complete Blood Count");
        Activity main = SignIn.as(patient);
        drawer(main, "Past Lab Orders");
        // After the drawer item, tapping this layout brings up the order list.
        main.findViewById(R.id.myprescription_relativelayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = listed(main, R.id.orders_search_list, 2);
        // Row 1 is the second test of the order; for a patient the dispatch button is hidden.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Complete Blood Count", text(row, R.id.lab_testNameTV));
        assertEquals(doctor.getString("firstName"), text(row, R.id.doctorname));
        assertEquals(View.GONE, row.findViewById(R.id.dispatch_btn).getVisibility());
    }

    @Test
    public void theDoctorRepeatsAPastOrderOfThePatient() throws Exception {
        sendOrder(lab, "ESR");
        SignIn.as(doctor);
        // Sets the worklist patient as name, mobile number and id, in that order, before
        // selectItem opens PastOrders.
        com.zalvovel.vo.VO.patientDetailsSelectedInWorkList = new String[]{patient.getString("firstName"),
                patient.getString("mobileNumber"), patient.getString("id")};
        MainActivity.instance.selectItem("PastOrders", false, 100, "");
        Activity main = MainActivity.instance;

        ListView list = listed(main, R.id.orders_search_list, 1);
        View row = list.getAdapter().getView(0, null, list);
        // For a doctor the dispatch button reads Repeat; tapping it adds a second ESR order.
        assertEquals("Repeat", text(row, R.id.dispatch_btn));
        row.findViewById(R.id.dispatch_btn).performClick();
        TestKit.idleUntil(() -> server.select("labOrders", o -> o.optString("testName").equals("ESR")).size() == 2);
        JSONObject repeat = server.select("labOrders", o -> o.optString("testName").equals("ESR")).get(1);
        // The repeat is stored with labId equal to the original lab and starts unprescribed.
        assertEquals(lab.getString("id"), repeat.getString("labId"));
        assertFalse(repeat.getBoolean("isPrescribed"));
    }
}

/*
 * Exercises the lab user's test catalogue: adding a test through the type, category and name
 * choosers, and editing the price and status of tests already offered. It also covers recommending
 * new tests and the share tile. Chooser lists fill from the server after a tap, so the helpers
 * retry or poll until a dialog lists the wanted entry before clicking it. Tests either reach their
 * data through the screens or first insert rows into testTypes, normalTests and labTests. They
 * then check both the visible text and the stored rows, reading each success or error alert by its
 * title and dismissing it with its confirm button before the next step.
 */
package com.zalvovel.labs;

import static com.zalvovel.labs.LabOrdersTest.listed;
import static com.zalvovel.labs.LabOrdersTest.sweetTitle;
import static com.zalvovel.labs.LabOrdersTest.text;
import static com.zalvovel.labs.LabOrdersTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The tests a lab offers: adding one from the catalogue, its price and status, recommending a new one; sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class LabTestsTest {

    private MedAppServer server;
    private JSONObject lab;

    @Before
    public void setUp() {
        server = TestKit.server();
        // The signed-in lab; its id is the labId of every labTests row the tests create or read.
        lab = SignIn.seedUser(server, "Diagnosis_Labs");
    }

    /** Opens a dashboard tile whose first tap shows a help picture, and goes on with its OK. */
    private static void tileAfterHelp(Activity main, int position) {
        tile(main, position);
        // The help picture has to be dismissed before the tile's screen underneath is used; idling
        // afterwards runs the work the click queued.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the list dialog shown last, once it lists it. */
    private static boolean pick(String entry) {
        // Each lookup may come back null while the dialog or its list is not up yet, and every
        // such case ends in false so callers can poll.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog == null ? null : dialog.findViewById(R.id.dialogList);
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows are built from the adapter rather than read from the ListView's children, so
            // entries can be read before the list is laid out.
            View item = adapter.getView(i, null, list);
            if (((TextView) item.findViewById(android.R.id.text1)).getText().toString().equals(entry)) {
                // Clicks with both position and id set to i, which is what the dialog's item
                // listener then receives.
                list.performItemClick(item, i, i);
                return true;
            }
        }
        return false;
    }

    /** Taps a chooser button until its list (loaded from the server) offers the entry, and picks it. */
    private static void choose(Activity main, int button, String entry) {
        // Each try taps the button again, because a list opened before the server answered may
        // stay without the entry.
        TestKit.idleUntil(() -> {
            main.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (pick(entry)) return true;
            // The stale dialog is closed so the next tap's dialog is the one getLatestDialog
            // returns.
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
    }

    /**
     * For choosers whose dialog fills in place: taps once, then polls the same dialog until the
     * entry appears.
     */
    private static void chooseLoaded(Activity main, int button, String entry) {
        main.findViewById(button).performClick();
        TestKit.idleUntil(() -> pick(entry));
    }

    @Test
    public void theLabAddsATestFromTheCatalogueWithItsPrice() throws Exception {
        Activity main = SignIn.as(lab);
        tileAfterHelp(main, 4);

        // Only the type chooser is retried; category and name are each taken with a single tap
        // followed by polling.
        choose(main, R.id.lab_testTypeBT, "Imaging Test");
        chooseLoaded(main, R.id.lab_testCategoryBT, "X-Ray");
        chooseLoaded(main, R.id.lab_testNameBT, "Knee X-Ray");
        ((EditText) main.findViewById(R.id.lab_priceET)).setText("0");
        // A price of 0 is refused with an alert, and after confirming it the add button is still
        // clickable for another try.
        main.findViewById(R.id.addtest_btnID).performClick();
        assertEquals("Please enter a valid test price", sweetTitle());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(main.findViewById(R.id.addtest_btnID).isClickable());
        ((EditText) main.findViewById(R.id.lab_priceET)).setText("450.5");
        main.findViewById(R.id.addtest_btnID).performClick();

        TestKit.idleUntil(() -> sweetTitle().equals("Test added successfully."));
        // Looks the new row up by the lab's id.
        JSONObject test = server.find("labTests", t -> t.optString("labId").equals(lab.optString("id")));
        assertEquals("X-Ray", test.getString("testCategory"));
        // The price is stored as the text typed, 450.5, with no reformatting.
        assertEquals("450.5", test.getString("testPrice"));
        // The labTests row keeps only testId, so the picked name is read from the imagingTests row
        // it points to.
        assertEquals("Knee X-Ray", server.find("imagingTests", t -> t.optString("id").equals(test.optString("testId")))
                .getString("imagingTestName"));
        // After a successful add the name chooser shows no text.
        assertEquals("", text(main.findViewById(R.id.content_frame), R.id.lab_testNameBT));
    }

    @Test
    public void aTestTheLabAlreadyOffersIsNotAddedTwice() throws Exception {
        Activity main = SignIn.as(lab);
        tileAfterHelp(main, 4);
        // Two identical passes: the first must succeed, the second must meet the duplicate check,
        // leaving one labTests row.
        for (String expected : new String[]{"Test added successfully.", "This test is already added to your lab."}) {
            choose(main, R.id.lab_testTypeBT, "Lab Test");
            chooseLoaded(main, R.id.lab_testCategoryBT, "Haematology");
            chooseLoaded(main, R.id.lab_testNameBT, "ESR");
            ((EditText) main.findViewById(R.id.lab_priceET)).setText("120");
            main.findViewById(R.id.addtest_btnID).performClick();
            TestKit.idleUntil(() -> sweetTitle().equals(expected));
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        }
        assertEquals(1, server.table("labTests").size());
    }

    @Test
    public void assignedTestsShowThePriceTheLabEditsAndTheStatusItToggles() throws Exception {
        JSONObject type = server.insert("testTypes", new JSONObject().put("testsType", "Lab Test"));
        JSONObject esr = server.insert("normalTests", new JSONObject().put("normalTestCategory", "Haematology").put("testName", "ESR"));
        // An assigned ESR test priced "250", so the list opens with one row whose status reads
        // Selected.
        JSONObject offered = server.insert("labTests", new JSONObject().put("labId", lab.getString("id"))
                .put("typeId", type.get("id")).put("testId", esr.get("id")).put("testCategory", "Haematology")
                .put("testPrice", "250").put("assignUnassign", true));
        Activity main = SignIn.as(lab);
        tileAfterHelp(main, 2);

        ListView list = listed(main, R.id.assigned_tests_list, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Test name: ESR", text(row, R.id.testNameTV));
        // The stored "250" is shown with two decimals, 250.00.
        assertEquals("Price: 250.00", text(row, R.id.doctorNameTV));
        assertEquals("Status: Selected", text(row, R.id.testStatusTV));

        // Tapping the price text opens the edit dialog, prefilled with the formatted price.
        row.findViewById(R.id.doctorNameTV).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText price = edit.findViewById(R.id.dialogaddnewitemET);
        assertEquals("250.00", price.getText().toString());
        price.setText("300");
        edit.findViewById(R.id.dialogButtonOK).performClick();
        // Waits until the stored price is the typed "300" and the list row shows it as 300.00; the
        // ListView is looked up again from the activity for each check.
        TestKit.idleUntil(() -> offered.optString("testPrice").equals("300") && text(
                ((ListView) main.findViewById(R.id.assigned_tests_list)).getAdapter().getView(0, null, list), R.id.doctorNameTV)
                .equals("Price: 300.00"));

        ListView reloaded = main.findViewById(R.id.assigned_tests_list);
        // Tapping the status text flips assignUnassign from true to false, and the row then reads
        // Select.
        reloaded.getAdapter().getView(0, null, reloaded).findViewById(R.id.testStatusTV).performClick();
        TestKit.idleUntil(() -> !offered.optBoolean("assignUnassign") && text(
                reloaded.getAdapter().getView(0, null, reloaded), R.id.testStatusTV).equals("Status: Select"));
    }

    @Test
    public void aTestWithoutAPriceOpensThePriceEditorEmpty() throws Exception {
        JSONObject type = server.insert("testTypes", new JSONObject().put("testsType", "Lab Test"));
        JSONObject esr = server.insert("normalTests", new JSONObject().put("normalTestCategory", "Haematology").put("testName", "ESR"));
        // This row has no testPrice key.
        server.insert("labTests", new JSONObject().put("labId", lab.getString("id")).put("typeId", type.get("id"))
                .put("testId", esr.get("id")).put("testCategory", "Haematology").put("assignUnassign", true));
        Activity main = SignIn.as(lab);
        tileAfterHelp(main, 2);

        ListView list = listed(main, R.id.assigned_tests_list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.doctorNameTV).performClick();
        // A missing price opens the editor blank rather than with a formatted number.
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialogaddnewitemET)).getText().toString());
    }

    @Test
    public void aNewTestIsRecommendedButOneAlreadyKnownIsNot() throws Exception {
        Activity main = SignIn.as(lab);
        tileAfterHelp(main, 5);
        // Each case pairs a name with its expected alert: a new name is sent, while ESR is refused
        // as already known even though this test seeds no ESR row, so it comes from the server's
        // own catalogue, as in the add tests.
        String[][] cases = {{"Dengue NS1", "Thank you, your recommendation has been sent."}, {"ESR", "ESR is already available."}};
        for (String[] c : cases) {
            choose(main, R.id.chooseTestTypeBT, "Lab Test");
            ((EditText) main.findViewById(R.id.testCategoryET)).setText("Serology");
            ((EditText) main.findViewById(R.id.testNameET)).setText(c[0]);
            main.findViewById(R.id.recommendBT).performClick();
            TestKit.idleUntil(() -> sweetTitle().equals(c[1]));
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        }
        // Only the new name was stored, with the typed category and the lab's id as userId.
        assertEquals(1, server.table("recommendedTests").size());
        JSONObject recommended = server.table("recommendedTests").get(0);
        assertEquals("Dengue NS1", recommended.getString("testName"));
        assertEquals("Serology", recommended.getString("testCategory"));
        assertEquals(lab.getString("id"), recommended.getString("userId"));
    }

    @Test
    public void theLabSharesTheAppFromTheDashboard() {
        Activity main = SignIn.as(lab);
        tile(main, 6);
        // The share tile starts a chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("You can download it from here"));
    }
}

/*
 * Drives the lab screens end to end under Robolectric against an in-process MedAppServer, and
 * checks both the rendered views and the server's tables. Each test starts from the labs and
 * patient seeded in setUp and signs a user in. It then follows the screens the app itself starts,
 * waiting on alert titles, list rows or counts before acting, because data reaches the screens
 * asynchronously. The first test runs a doctor's whole add, view and remove cycle, the second the
 * search box and its empty-result reset, the third the patient's list fragment.
 */
package com.zalvovel.labs;

import static com.zalvovel.labs.LabOrdersTest.sweetTitle;
import static com.zalvovel.labs.LabOrdersTest.text;
import static com.zalvovel.labs.LabOrdersTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.PatientSteps;
import com.zalvovel.patient.fragments.DoctorPatientMyLabsFragment;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A user's labs (the doctor's and the patient's "My Labs"): the lab search nearby, adding a lab, its details and removing it. */
@RunWith(RobolectricTestRunner.class)
public class LabSearchTest {

    /**
     * Created in setUp before each test; the tests read its userLabs table to check what the
     * screens wrote.
     */
    private MedAppServer server;
    private JSONObject near;
    private JSONObject patient;

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        // The lab the searches are expected to find; its name and accreditation are what the
        // result rows and the details page show.
        near = SignIn.seedUser(server, "Diagnosis_Labs").put("firstName", "Apollo Diagnostics").put("accreditation", "NABL");
        // A second lab whose address is moved to Chennai; the doctor's search later counts only
        // one of the two seeded labs.
        SignIn.seedUser(server, "Diagnosis_Labs").getJSONObject("address").put("city", "Chennai");
        patient = SignIn.seedUser(server, "Patient");
    }

    /**
     * Results bind after the screen starts, so this waits until the RecyclerView holds a view
     * holder for the position, then returns that row's view for callers to read or click inside.
     */
    static View item(RecyclerView list, int position) {
        TestKit.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Presses the confirm button of the most recent SweetAlert dialog, which is how every alert
     * here is dismissed so the flow can continue.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void aLabFoundNearbyIsAddedToMyLabsAndRemovedFromItsDetails() throws Exception {
        Activity main = SignIn.as(SignIn.seedUser(server, "Doctor"));
        tile(main, 6);
        Activity myLabs = SignIn.start(TestKit.nextStarted(main));
        // With no userLabs rows the My Labs tile opens on this alert, and confirming it leads to
        // the lab search started next.
        TestKit.idleUntil(() -> sweetTitle().startsWith("You have not added any labs yet."));
        confirm();

        Activity search = SignIn.start(TestKit.nextStarted(myLabs));
        View found = item(search.findViewById(R.id.recyclerOrdersList), 0);
        assertEquals("Apollo Diagnostics", text(found, R.id.labName));
        // The seeded lab's distance reads 0.0km.
        assertEquals("0.0km", text(found, R.id.textAddress));
        // Two labs are seeded but the count reads 1 of 1.
        assertEquals("1 of 1", text(search.getWindow().getDecorView(), R.id.textCount));
        found.findViewById(R.id.textOrderHere).performClick();
        TestKit.idleUntil(() -> sweetTitle().equals("Lab added to your labs successfully."));
        confirm();
        // Confirming the success alert closes the search screen.
        assertTrue(search.isFinishing());
        assertEquals(near.getString("id"), server.table("userLabs").get(0).getString("labId"));

        // Opening the same tile again now lists the added lab instead of the empty alert.
        tile(main, 6);
        Activity mine = SignIn.start(TestKit.nextStarted(main));
        View row = item(mine.findViewById(R.id.recyclerOrdersList), 0);
        assertEquals("Apollo Diagnostics", text(row, R.id.labName));
        // A lab already in the user's list hides its add button.
        assertEquals(View.GONE, row.findViewById(R.id.textOrderHere).getVisibility());
        row.findViewById(R.id.viewDetails).performClick();

        Activity details = SignIn.start(TestKit.nextStarted(mine));
        View page = details.getWindow().getDecorView();
        assertEquals("NABL", text(page, R.id.accredation));
        // The remove button shows for a lab in the user's list, and clicking it deletes the
        // userLabs row checked below.
        assertEquals(View.VISIBLE, page.findViewById(R.id.unAssign).getVisibility());
        page.findViewById(R.id.unAssign).performClick();
        TestKit.idleUntil(() -> sweetTitle().equals("Lab removed from your labs."));
        assertTrue(server.table("userLabs").isEmpty());
    }

    @Test
    public void theSearchMatchesTheWordTypedAndOffersAResetWhenNothingMatches() throws Exception {
        SignIn.seedUser(server, "Diagnosis_Labs");
        SignIn.as(patient);
        // Started straight from MainActivity.instance rather than through a dashboard tile.
        Activity search = SignIn.start(new android.content.Intent(com.zalvovel.qural.MainActivity.instance, SearchLabsActvity.class));
        View page = search.getWindow().getDecorView();
        // Three labs exist by now, and the unfiltered count reads 2 of 2.
        TestKit.idleUntil(() -> text(page, R.id.textCount).equals("2 of 2"));

        EditText word = page.findViewById(R.id.editSearch);
        // The lower-case word still finds the capitalised lab name; the query is sent with the
        // search action, hence onEditorAction after setting the text.
        word.setText("apollo");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestKit.idleUntil(() -> text(page, R.id.textCount).equals("1 of 1"));
        assertEquals("Apollo Diagnostics", text(item(search.findViewById(R.id.recyclerOrdersList), 0), R.id.labName));

        word.setText("zzz");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word with no match raises this alert, and confirming it brings the count back to 2 of
        // 2.
        TestKit.idleUntil(() -> sweetTitle().equals("No records found."));
        confirm();
        TestKit.idleUntil(() -> text(page, R.id.textCount).equals("2 of 2"));
    }

    /** DoctorPatientMyLabsFragment, as MainActivity shows it for its "MyLabs" item (no drawer lists that item). */
    @Test
    public void theMyLabsPageListsTheUsersLabs() throws Exception {
        // Links the lab to the patient directly in the server instead of going through the search
        // screen.
        server.insert("userLabs", new JSONObject().put("userId", patient.getString("id")).put("labId", near.getString("id")));
        MainActivity main = (MainActivity) SignIn.as(patient);
        // Opens the fragment with the same arguments MainActivity uses for its MyLabs item.
        main.selectItem("MyLabs", false, 0, "");
        ListView list = PatientSteps.shown(main, DoctorPatientMyLabsFragment.class).getView().findViewById(R.id.patients_list_ID);
        assertEquals("Apollo Diagnostics", text(PatientSteps.row(list, 0), R.id.storename));
    }
}

/*
 * Checks two doctor flows against a server seeded with one doctor in setUp: dashboard tile 6 lists
 * the labs linked to the doctor in userLabs, and the Recommend Tests form writes a
 * recommendedTests row. The step helpers tile, next, drawer, shown, text and confirm come from
 * PracticeSteps.
 */
package com.zalvovel.labs;

import static com.zalvovel.PracticeSteps.confirm;
import static com.zalvovel.PracticeSteps.drawer;
import static com.zalvovel.PracticeSteps.next;
import static com.zalvovel.PracticeSteps.shown;
import static com.zalvovel.PracticeSteps.text;
import static com.zalvovel.PracticeSteps.tile;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

/** The doctor's labs (dashboard tile 6) and drawer "Recommend Tests". */
@RunWith(RobolectricTestRunner.class)
public class DoctorLabsTest {

    private MedAppServer server;
    private JSONObject doctor;

    @Before
    public void server() {
        server = TestKit.server();
        // Each test signs in as this doctor and compares saved ids with its id.
        doctor = SignIn.seedUser(server, "Doctor");
    }

    @Test
    public void myLabsListsTheDoctorsLabs() throws Exception {
        JSONObject lab = SignIn.seedUser(server, "Diagnosis_Labs").put("firstName", "Vijaya Diagnostics");
        // Links the doctor to the lab; this row is what tile 6 is expected to list.
        server.insert("userLabs", new JSONObject().put("userId", doctor.getString("id")).put("labId", lab.getString("id")));
        Activity main = SignIn.as(doctor);
        tile(main, 6);
        Activity labs = next(main);
        RecyclerView list = labs.findViewById(R.id.recyclerOrdersList);
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring and laying out at 1080 by 4000 pixels makes the RecyclerView bind its rows;
        // before layout findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals("Vijaya Diagnostics", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.labName));
    }

    @Test
    public void theDoctorRecommendsATest() throws Exception {
        AppCompatActivity main = (AppCompatActivity) SignIn.as(doctor);
        drawer(main, "Recommend Tests");
        RecommendTestFragment fragment = shown(main, RecommendTestFragment.class);
        View form = fragment.getView();
        ((EditText) form.findViewById(R.id.testCategoryET)).setText("Hormones");
        ((EditText) form.findViewById(R.id.testNameET)).setText("Anti-Mullerian Hormone");
        // The type chooser lists testTypes, so it is opened only once that list is filled.
        TestKit.idleUntil(() -> !fragment.testTypes.isEmpty());
        form.findViewById(R.id.chooseTestTypeBT).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
        // Picks the first test type in the dialog list.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        form.findViewById(R.id.recommendBT).performClick();
        confirm("Thank you, your recommendation has been sent.");
        JSONObject saved = server.table("recommendedTests").get(0);
        assertEquals("Anti-Mullerian Hormone", saved.getString("testName"));
        // The saved userId is compared as an int with the signed-in doctor's id.
        assertEquals(doctor.getInt("id"), saved.getInt("userId"));
    }
}

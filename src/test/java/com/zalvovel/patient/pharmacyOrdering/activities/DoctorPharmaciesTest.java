/*
 * Checks the doctor's pharmacy list: opening it from dashboard tile 5, adding a store found in the
 * search screen, and removing it again from the store's details. Both the search results and the
 * reopened list are read through firstRow. The removal is checked on the server's "doctorStores"
 * table.
 */
package com.zalvovel.patient.pharmacyOrdering.activities;

import static com.zalvovel.PracticeSteps.confirm;
import static com.zalvovel.PracticeSteps.next;
import static com.zalvovel.PracticeSteps.text;
import static com.zalvovel.PracticeSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The doctor's pharmacies: dashboard tile 5 lists them, adds one found nearby and removes it. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPharmaciesTest {

    private static View firstRow(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerOrdersList);
        // Waits until the adapter exists and holds at least one item. It then measures and lays
        // out the list at a fixed 1080 by 4000 size, because a RecyclerView creates no view
        // holders without a layout pass, and findViewHolderForAdapterPosition would otherwise
        // return null.
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void theDoctorAddsANearbyPharmacyAndRemovesIt() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject store = SignIn.seedUser(server, "ClinicPharmacist").put("medicalStoreName", "Apollo Pharmacy")
                .put("pharmacyHomeDelivery", true);
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        Activity main = SignIn.as(doctor);

        tile(main, 5);
        Activity mine = next(main);
        mine.findViewById(R.id.fab).performClick();
        Activity search = next(mine);
        View found = firstRow(search);
        assertEquals("Apollo Pharmacy", text(found, R.id.pharmaName));
        found.findViewById(R.id.textOrderHere).performClick();
        confirm("Pharmacy successfully added to your profile.");
        assertTrue(search.isFinishing());

        // The list screen is started again from its own intent, so it loads afresh and shows the
        // added store.
        Activity again = SignIn.start(mine.getIntent());
        View listed = firstRow(again);
        assertEquals("Apollo Pharmacy", text(listed, R.id.pharmaName));
        listed.findViewById(R.id.viewDetails).performClick();
        Activity details = next(again);
        details.findViewById(R.id.unAssign).performClick();
        confirm("Pharmacy removed from your profile.");
        // After removal, no link to the store's id may remain.
        assertEquals(0, server.select("doctorStores", l -> l.optInt("storeId") == store.optInt("id")).size());
    }
}

/*
 * Tests a pharmacy finding a prescription by id and dispatching its medicines within their refill
 * limits. medicine inserts one "prescriptions" row per medicine, and both rows share ref "4711",
 * so a single lookup returns two pages in a ViewPager. lookUp types an id, presses search and
 * waits for the loading overlay to hide. page waits until the adapter has the position, selects it
 * and returns its fragment. The test first checks an empty and an unknown id, then dispatches, and
 * reads refillsCount on the inserted objects to see what the server recorded.
 */
package com.zalvovel.store;

import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.confirm;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.opened;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.text;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SearchView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.pharmacyOrdering.PharmacySteps;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pharmacy finds a prescription by the id the patient shows and dispatches its medicines. */
@RunWith(RobolectricTestRunner.class)
public class StorePrescriptionTest {

    private MedAppServer server;
    private JSONObject store;
    private JSONObject doctor;
    private JSONObject patient;

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        store = PharmacySteps.pharmacy(server, "Lotus Pharmacy", true);
        doctor = SignIn.seedUser(server, "Doctor");
        patient = SignIn.seedUser(server, "Patient");
    }

    /** One medicine of a sent prescription, as the doctor's prescription screen leaves it in "prescriptions". */
    private JSONObject medicine(String ref, String generic, String refills) throws Exception {
        // Quantity and quantityType are stored separately and shown together as "10 Tablets".
        // numberOfRefills is a string.
        return server.insert("prescriptions", new JSONObject().put("prescriptionRefId", ref)
                .put("doctorId", doctor.get("id")).put("patientId", patient.get("id"))
                .put("doctor", new JSONObject().put("firstName", doctor.getString("firstName")).put("lastName", ""))
                .put("diagnosis", "Fever").put("genericName", generic).put("brandName", generic + " 500")
                .put("strengthName", "500").put("unitName", "mg").put("formName", "Tablet").put("oralName", "Oral")
                .put("frequency", "1-0-1").put("duration", "5").put("numberOfRefills", refills).put("quantity", "10")
                .put("quantityType", "Tablets").put("instructionName", "After food").put("createdDateString", "16-12-2024"));
    }

    private static void lookUp(Store_ViewPrescription_Activity screen, String id) {
        ((SearchView) screen.findViewById(R.id.store_search)).setQuery(id, false);
        screen.findViewById(R.id.btngetSearch).performClick();
        TestKit.idleUntil(() -> screen.findViewById(R.id.loadingover).getVisibility() == View.GONE);
    }

    private static Fragment page(Store_ViewPrescription_Activity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.prescription_vp);
        // Waiting for more pages than the position means page(screen, 1) also waits until the
        // second medicine is loaded.
        TestKit.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > position);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // After the pager has settled, instantiateItem hands back the fragment for that position,
        // so its view can be inspected.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void storeFindsAPrescriptionByItsIdAndDispatchesAsOftenAsTheRefillsAllow() throws Exception {
        JSONObject paracetamol = medicine("4711", "Paracetamol", "0");
        JSONObject amoxicillin = medicine("4711", "Amoxicillin", "1");
        StoreDashbaordActivity dashboard = (StoreDashbaordActivity) SignIn.as(store);
        tile(dashboard, 1);
        // Tile 1 first shows a dialog, and its OK button must be pressed before the prescription
        // screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        Store_ViewPrescription_Activity screen = opened(dashboard, Store_ViewPrescription_Activity.class);

        // An empty id and an unknown id "99" each give their own message.
        lookUp(screen, "");
        confirm(screen.getString(R.string.pres_id_not_empty));
        lookUp(screen, "99");
        confirm(screen.getString(R.string.invalid_prsc_id));

        lookUp(screen, "4711");
        View first = page(screen, 0).getView();
        // The doctor label is compared after trimming, because the seeded lastName is empty.
        assertEquals("Prescribed by Doctor : " + doctor.getString("firstName"), screen.doctorNameText.getText().toString().trim());
        assertEquals("Paracetamol", text(first, R.id.store_generic));
        assertEquals("10 Tablets", text(first, R.id.store_quantity));
        first.findViewById(R.id.dispatch_btn).performClick();
        confirm("dispatched successfully");
        // After dispatching, the dispatch button on that page is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.dispatch_btn).getVisibility());
        // A medicine with "0" refills can still be dispatched once, which brings refillsCount to
        // 1.
        assertEquals(1, paracetamol.getInt("refillsCount"));

        // Looking up the same id again reloads the pages, so the hidden button shows again and can
        // be pressed.
        lookUp(screen, "4711");
        page(screen, 0).getView().findViewById(R.id.dispatch_btn).performClick();
        // A second dispatch of the zero-refill medicine is refused and its count stays at 1.
        confirm("no refills left");
        assertEquals(1, paracetamol.getInt("refillsCount"));
        View second = page(screen, 1).getView();
        assertEquals("Amoxicillin", text(second, R.id.store_generic));
        second.findViewById(R.id.dispatch_btn).performClick();
        confirm("dispatched successfully");
        // The medicine with "1" refill reaches a count of 1 after its first dispatch.
        assertEquals(1, amoxicillin.getInt("refillsCount"));
    }
}

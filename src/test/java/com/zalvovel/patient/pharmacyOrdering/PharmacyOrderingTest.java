/*
 * Covers placing a medicine order from the patient's side along each route the ordering screen
 * offers: a newly picked picture, a past prescription, a kept family document, a pharmacy found by
 * search, and a pharmacy picked in search after starting with an own one. setUp seeds the patient
 * and one relative. Each test seeds its own pharmacy and links it with myPharmacy where the
 * own-pharmacy list is used. It then walks the screens by clicks and finishes through
 * confirmOrder, whose three dialogs must be passed in order before the tracking screen opens.
 * Finally the placed order is read from "medicineOrders" and its fields are compared with what was
 * chosen.
 */
package com.zalvovel.patient.pharmacyOrdering;

import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.confirm;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.opened;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.row;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.shows;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.pharmacyOrdering.activities.ActivePromotionsActrivity;
import com.zalvovel.patient.pharmacyOrdering.activities.OrderTrackingActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyOrderingActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.SearchPharmaciesActivity;
import com.zalvovel.patient.pharmacyOrdering.models.PharmacyModel;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SearchDashboardActivity;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The patient orders medicine: from the own pharmacies with a picture or a past prescription, or from a search. */
@RunWith(RobolectricTestRunner.class)
public class PharmacyOrderingTest {

    private MedAppServer server;
    private JSONObject patient;
    /**
     * Every order is placed for this relative; the relation row's patientUserId, not the signed-in
     * patient's id, is expected as the order's patientId.
     */
    private JSONObject mother;

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        patient = SignIn.seedUser(server, "Patient");
        mother = PharmacySteps.relative(server, patient, "Sita");
    }

    private void myPharmacy(JSONObject store) throws Exception {
        // A "userStores" row linking the patient to a store is what makes that store one of the
        // patient's own pharmacies in these tests.
        server.insert("userStores", new JSONObject().put("userId", patient.get("id")).put("storeId", store.get("id")));
    }

    /** The dashboard's order tile (tiles 2 and 8 make this intent), the first of the patient's pharmacies and the delivery type. */
    private PharmacyOrderingActivity orderFromMyPharmacy(boolean homeDelivery) {
        Activity main = SignIn.as(patient);
        // The showMyPharmacys extra set to true opens the screen on the patient's own pharmacies.
        PharmacyOrderingActivity ordering = (PharmacyOrderingActivity) SignIn.start(
                new Intent(main, PharmacyOrderingActivity.class).putExtra("showMyPharmacys", true));
        PharmacySteps.row((RecyclerView) ordering.findViewById(R.id.recyclerPharmaList), 0).findViewById(R.id.textOrderHere).performClick();
        Dialog type = ShadowDialog.getLatestDialog();
        RadioGroup choice = type.findViewById(R.id.radioGroup);
        // The flag does double duty. It picks the option, and it also states whether the first
        // option, home delivery, should be enabled. Callers therefore pass true only for a store
        // seeded as delivering and false for one that is not.
        assertEquals(homeDelivery, choice.getChildAt(0).isEnabled());
        // Child 0 is home delivery and child 1 is take-away.
        choice.getChildAt(homeDelivery ? 0 : 1).performClick();
        type.findViewById(R.id.textOk).performClick();
        // Choosing the first relative row sets who the order is for, and it has to come after the
        // delivery dialog is closed.
        PharmacySteps.row((RecyclerView) ordering.findViewById(R.id.recyclerRelativesList), 0).findViewById(R.id.lytItem).performClick();
        return ordering;
    }

    private static OrderTrackingActivity confirmOrder(PharmacyOrderingActivity ordering) {
        // Confirming runs through three SweetAlert dialogs in a fixed order: the confirm_order
        // question, the facilitator notice, then the success message. If one is missing,
        // PharmacySteps.sweet fails with the last dialog's title and the last server request in
        // the message.
        ordering.findViewById(R.id.btnConfirmOrder).performClick();
        confirm(ordering.getString(R.string.confirm_order));
        confirm("Qural is only a facilitator");
        confirm("placed successfully");
        return opened(ordering, OrderTrackingActivity.class);
    }

    @Test
    public void patientOrdersWithAPictureOfThePrescriptionAndAnOfferForHomeDelivery() throws Exception {
        JSONObject store = PharmacySteps.pharmacy(server, "Lotus Pharmacy", true);
        myPharmacy(store);
        // The promotion belongs to the store, since its userId is the store's id. Its window runs
        // from yesterday to five days ahead, so today falls inside it whenever the test runs.
        JSONObject offer = server.insert("promotions", new JSONObject().put("userId", store.get("id")).put("name", "Winter 10%")
                .put("content", "10% off").put("active", true).put("startDate", LocalDate.now().minusDays(1).toString())
                .put("endDate", LocalDate.now().plusDays(5).toString()));

        PharmacyOrderingActivity ordering = orderFromMyPharmacy(true);
        ordering.findViewById(R.id.uploadNew).performClick();
        // pickPicture takes the next started intent as the chooser, so the upload area must be
        // clicked first. It grants permission request code 101 and returns an 8 by 8 PNG under a
        // fresh content URI.
        ordering.findViewById(R.id.lytUpload).performClick();
        PharmacySteps.pickPicture(ordering);
        assertEquals(View.VISIBLE, ordering.findViewById(R.id.lytPreviewImage).getVisibility());
        ordering.findViewById(R.id.uploadPrescriptionButton).performClick();
        // The delivery form is expected to come prefilled with an address, so only the landmark is
        // typed.
        assertEquals("1 Main Road", text(ordering, R.id.hAddress));
        PharmacySteps.setText(ordering, R.id.hLandMark, "Near the park");
        ordering.findViewById(R.id.homeOrderBtn).performClick();
        assertEquals("Lotus Pharmacy", text(ordering, R.id.pharmacyName));

        // The promotion picker is a separate activity. It is started from the recorded intent, its
        // first row is clicked, and its result code and intent are handed back to the ordering
        // screen by hand.
        ordering.findViewById(R.id.selectPromotion).performClick();
        Intent offers = TestKit.nextStarted(ordering);
        ActivePromotionsActrivity picker = (ActivePromotionsActrivity) SignIn.start(offers);
        PharmacySteps.row((RecyclerView) picker.findViewById(R.id.recyclerPromotionsList), 0).findViewById(R.id.lyt).performClick();
        shadowOf(ordering).receiveResult(offers, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Winter 10%", text(ordering, R.id.textPromotionName));

        OrderTrackingActivity tracking = confirmOrder(ordering);
        JSONObject order = server.find("medicineOrders", o -> true);
        // The order must be for the relative, so patientId has to equal the relation row's
        // patientUserId.
        assertEquals(mother.getString("patientUserId"), order.getString("patientId"));
        assertEquals("HOME_DELIVERY", order.getString("orderType"));
        assertEquals("Near the park", order.getString("landMark"));
        assertEquals(offer.getString("id"), order.getString("promotionId"));
        assertEquals(1, server.select("orderDocuments", d -> d.optString("orderId").equals(order.optString("id"))).size());
        View screen = tracking.getWindow().getDecorView();
        shows(screen, R.id.textOrderID, order.getString("id"));
        assertEquals("Sita", text(screen, R.id.textPatientName));
        // The tracking screen shows the relative's name and the new order status as text.
        assertEquals("Order Status: NEW ORDER", text(screen, R.id.orderStatus));
    }

    @Test
    public void patientOrdersAPastPrescriptionForTakeAwayWhereThePharmacyDoesNotDeliver() throws Exception {
        // This store is seeded with home delivery off, so orderFromMyPharmacy(false) finds the
        // home option disabled.
        JSONObject store = PharmacySteps.pharmacy(server, "Corner Chemist", false);
        myPharmacy(store);
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        // The prescription names the relative as patient and carries the brand name that both the
        // summary and the tracking screen must show.
        JSONObject prescription = server.insert("prescriptions", new JSONObject().put("prescriptionRefId", "4711")
                .put("doctorId", doctor.get("id")).put("patientId", mother.get("patientUserId"))
                .put("doctor", new JSONObject().put("firstName", doctor.getString("firstName")).put("lastName", ""))
                .put("patientName", "Sita").put("diagnosis", "Fever").put("genericName", "Paracetamol")
                .put("brandName", "Dolo 650").put("frequency", "1-0-1").put("duration", "5").put("numberOfRefills", "0")
                .put("instructionName", "After food").put("createdDateString", "16-12-2024"));

        PharmacyOrderingActivity ordering = orderFromMyPharmacy(false);
        ordering.findViewById(R.id.pastorders).performClick();
        PharmacySteps.row((RecyclerView) ordering.findViewById(R.id.recyclerPrescriptionsList), 0).findViewById(R.id.btnSelect).performClick();
        // The home delivery text is hidden because this store does not deliver.
        assertEquals(View.GONE, ordering.findViewById(R.id.textHomeDelivery).getVisibility());
        ordering.findViewById(R.id.takeAwayOrderBtn).performClick();
        // A first take-away tap without a time stops at this prompt. The time is then set directly
        // through the screen's onTimeSet callback.
        confirm("Please select time.");
        // Hour 17 and minute 30 must be stored as "5:30 PM": twelve-hour form, no leading zero,
        // with the PM marker.
        ordering.onTimeSet(null, 17, 30, 0);
        ordering.findViewById(R.id.takeAwayOrderBtn).performClick();
        assertEquals("Dolo 650", text(ordering, R.id.brandNames));

        OrderTrackingActivity tracking = confirmOrder(ordering);
        JSONObject order = server.find("medicineOrders", o -> true);
        // The stored type is compared with the exact spelling the app writes.
        assertEquals("PAST_PRESCRIPRION", order.getString("prescriptionType"));
        assertEquals(prescription.getString("id"), order.getString("prescriptionId"));
        assertEquals("5:30 PM", order.getString("takeAwayTime"));
        shows(tracking.getWindow().getDecorView(), R.id.brandNames, "Dolo 650");
    }

    @Test
    public void patientOrdersWithOneOfTheFamilysKeptDocuments() throws Exception {
        myPharmacy(PharmacySteps.pharmacy(server, "Lotus Pharmacy", true));
        // A report of the relative, with a URL on the test server and viewReports set, is what the
        // kept-documents list offers.
        JSONObject report = server.insert("patientReports", new JSONObject().put("patientId", mother.get("patientUserId"))
                .put("documentUrl", server.url() + "reports/blood.jpg").put("viewReports", true));

        PharmacyOrderingActivity ordering = orderFromMyPharmacy(true);
        ordering.findViewById(R.id.uploadedDocuments).performClick();
        PharmacySteps.row((RecyclerView) ordering.findViewById(R.id.recyclerDocumentsList), 0).findViewById(R.id.lytItem).performClick();
        ordering.findViewById(R.id.homeOrderBtn).performClick();
        // Choosing a kept document makes the documents block visible on the summary.
        assertEquals(View.VISIBLE, ordering.findViewById(R.id.lytDocuments).getVisibility());

        OrderTrackingActivity tracking = confirmOrder(ordering);
        JSONObject order = server.find("medicineOrders", o -> true);
        assertEquals("MY_DOCUMENTS", order.getString("prescriptionType"));
        // The chosen report's id is stored as the order's imageId.
        assertEquals(report.getString("id"), order.getString("imageId"));
        RecyclerView documents = tracking.findViewById(R.id.orderedImagesRecycler);
        // The test waits on the tracking screen's image list until its adapter is set and holds
        // the one chosen document.
        TestKit.idleUntil(() -> documents.getAdapter() != null && documents.getAdapter().getItemCount() == 1);
    }

    @Test
    public void patientSearchesPharmaciesNearbyAndOrdersOnlyFromAQuralMember() throws Exception {
        JSONObject far = PharmacySteps.pharmacy(server, "Far Pharmacy", true);
        // The two stores differ in coordinates, in home delivery and, for the near one, in its
        // verify value. The test expects the near one listed first.
        far.getJSONObject("address").put("latitude", "17.50").put("longitude", "78.60");
        JSONObject near = PharmacySteps.pharmacy(server, "Near Pharmacy", false);
        near.getJSONObject("address").put("latitude", "17.386").put("longitude", "78.487");
        // A verify value of "Pending" is what gets ordering from this store refused with the "not
        // a member" notice.
        near.put("verify", "Pending");

        Activity main = SignIn.as(patient);
        SearchDashboardActivity hub = (SearchDashboardActivity) SignIn.start(new Intent(main, SearchDashboardActivity.class));
        hub.findViewById(R.id.searchPharma).performClick();
        SearchPharmaciesActivity search = opened(hub, SearchPharmaciesActivity.class);
        RecyclerView list = search.findViewById(R.id.recyclerOrdersList);
        View first = PharmacySteps.row(list, 0);
        assertEquals("Near Pharmacy", text(first, R.id.pharmaName));
        assertEquals("Far Pharmacy", text(PharmacySteps.row(list, 1), R.id.pharmaName));

        first.findViewById(R.id.textOrderHere).performClick();
        // Tapping order on the unverified store only shows the notice and starts nothing, so the
        // next started intent below belongs to the far store.
        confirm("not a Qural member");
        PharmacySteps.row(list, 1).findViewById(R.id.textOrderHere).performClick();
        Dialog type = ShadowDialog.getLatestDialog();
        type.findViewById(R.id.homeDeliveryRb).performClick();
        type.findViewById(R.id.textOk).performClick();
        // The search screen hands the choice on in the intent and then closes itself. The store
        // travels as a PharmacyModel under OM_from_search, and the delivery choice under
        // homeDelivery.
        Intent order = TestKit.nextStarted(search);
        assertEquals(PharmacyOrderingActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(far.getLong("id"), ((PharmacyModel) order.getSerializableExtra("OM_from_search")).getUserId());
        assertTrue(order.getBooleanExtra("homeDelivery", false));
        assertTrue(search.isFinishing());
    }

    @Test
    public void aPharmacyPickedInTheSearchAfterTryingTheSecondOwnOneIsOnTheSummary() throws Exception {
        myPharmacy(PharmacySteps.pharmacy(server, "Lotus Pharmacy", true));
        myPharmacy(PharmacySteps.pharmacy(server, "Corner Chemist", true));
        PharmacyOrderingActivity ordering = (PharmacyOrderingActivity) SignIn.start(
                new Intent(SignIn.as(patient), PharmacyOrderingActivity.class).putExtra("showMyPharmacys", true));
        // The second own pharmacy, at index 1, is tried with home delivery for the first relative
        // before going back.
        row((RecyclerView) ordering.findViewById(R.id.recyclerPharmaList), 1).findViewById(R.id.textOrderHere).performClick();
        Dialog type = ShadowDialog.getLatestDialog();
        ((RadioGroup) type.findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        type.findViewById(R.id.textOk).performClick();
        row((RecyclerView) ordering.findViewById(R.id.recyclerRelativesList), 0).findViewById(R.id.lytItem).performClick();
        // Two back presses step out of that attempt before the search button is used.
        ordering.onBackPressed();
        ordering.onBackPressed();

        ordering.findViewById(R.id.fab).performClick();
        // The search screen is never run. Its result is handed back directly as RESULT_OK, with a
        // PharmacyModel under the "pharmacy" extra.
        Intent search = TestKit.nextStarted(ordering);
        PharmacyModel picked = new PharmacyModel();
        picked.setUserId(99);
        picked.setMedicalStorName("Apollo Pharmacy");
        shadowOf(ordering).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("pharmacy", picked));
        // The summary must show the store picked in search, not the second own pharmacy tried
        // before.
        assertEquals("Apollo Pharmacy", text(ordering, R.id.pharmacyName));
    }
}

/*
 * Exercises the patient's order list and what follows from a row: reordering a completed order,
 * following an order into its tracking screen, cancelling it, and sending a replacement
 * prescription image. Each test seeds a server in setUp with a patient, one relative and one
 * delivering pharmacy. It then inserts orders straight into the "medicineOrders" table through
 * PharmacySteps.order, which also adds one "rx.jpg" document per order. The test drives the
 * screens by clicks and checks both the views and the rows left on the server. The helpers chain:
 * myOrders opens the list, order picks a row, follow opens that row's tracking screen and cancel
 * works on it.
 */
package com.zalvovel.patient.pharmacyOrdering;

import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.confirm;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.opened;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.row;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.shows;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.pharmacyOrdering.activities.MyOrdersActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.OrderTrackingActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.UpdateOrderActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The patient's orders (dashboard tile 3): the list, a reorder, following and cancelling one, sending a new prescription. */
@RunWith(RobolectricTestRunner.class)
public class PharmacyMyOrdersTest {

    /**
     * Fresh per test from setUp; every order row the tests check is read back from this server.
     */
    private MedAppServer server;
    private JSONObject patient;
    private JSONObject mother;
    private JSONObject store;

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        patient = SignIn.seedUser(server, "Patient");
        // Orders are placed for this relative rather than for the signed-in patient, since
        // PharmacySteps.order uses the relation row's patientUserId as the order's patientId.
        mother = PharmacySteps.relative(server, patient, "Sita");
        // Seeded with home delivery on; every order in these tests names this store as its
        // pharmacy.
        store = PharmacySteps.pharmacy(server, "Lotus Pharmacy", true);
    }

    /** The orders screen as the dashboard's tile 3 opens it. */
    private MyOrdersActivity myOrders() {
        // The activity SignIn.as returns serves only as the context for the intent that opens the
        // orders screen.
        Activity main = SignIn.as(patient);
        return (MyOrdersActivity) SignIn.start(new Intent(main, MyOrdersActivity.class));
    }

    private static View order(MyOrdersActivity orders, int position) {
        // PharmacySteps.row returns a row once the list holds at least position + 1 rows, so a
        // freshly opened list can be read without waiting by hand.
        return PharmacySteps.row((RecyclerView) orders.findViewById(R.id.recyclerOrdersList), position);
    }

    private OrderTrackingActivity follow(MyOrdersActivity orders, int position) {
        // opened fails unless the next started activity is the tracking screen, and returns that
        // screen built and set up.
        order(orders, position).findViewById(R.id.viewOrder).performClick();
        return opened(orders, OrderTrackingActivity.class);
    }

    private static void cancel(OrderTrackingActivity tracking, String reason) {
        tracking.findViewById(R.id.btnCancelOrder).performClick();
        // The reason box is taken from whichever dialog was shown last, so this lookup must follow
        // the cancel click directly.
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((EditText) reasons.findViewById(R.id.editCancelReason)).setText(reason);
        reasons.findViewById(R.id.okButton).performClick();
        // The steps run in this order: cancel button, reason dialog, then the SweetAlert question
        // whose title contains "cancel the order". The outcome dialog is left for the caller to
        // confirm, because it differs between an accepted order and an open one.
        confirm("cancel the order");
    }

    @Test
    public void patientSeesTheOrdersNewestFirstAndReordersACompletedOne() throws Exception {
        JSONObject done = PharmacySteps.order(server, patient, mother, store, "HOME_DELIVERY", "ORDER_COMPLETED");
        PharmacySteps.order(server, patient, mother, store, "TAKE_AWAY", "ORDER_NEW");
        MyOrdersActivity orders = myOrders();
        // The list runs newest first: the ORDER_NEW order was seeded second yet sits at position
        // 0, and the completed one seeded first sits at position 1.
        View newest = order(orders, 0);
        assertEquals("NEW ORDER", text(newest, R.id.orderStatus));
        // Here reorder is offered only on the completed row; the new order's button is hidden.
        assertEquals(View.GONE, newest.findViewById(R.id.btnReorder).getVisibility());
        View completed = order(orders, 1);
        assertEquals("COMPLETED", text(completed, R.id.orderStatus));
        assertEquals("Lotus Pharmacy", text(completed, R.id.pharmacyName));
        assertEquals("2 of 2", text(orders, R.id.textCount));

        // Reordering asks twice, once to confirm and once to acknowledge, and then the orders
        // screen closes.
        completed.findViewById(R.id.btnReorder).performClick();
        confirm("reorder the medicine");
        confirm("placed again");
        assertTrue(orders.isFinishing());
        // Two seeded orders plus the reorder make three rows. The reorder is taken as the last one
        // and must have a fresh ORDER_NEW status, the completed order's address and exactly one
        // document of its own.
        List<JSONObject> all = server.select("medicineOrders", o -> true);
        assertEquals(3, all.size());
        JSONObject again = all.get(2);
        assertEquals("ORDER_NEW", again.getString("orderStatus"));
        assertEquals(done.getString("address"), again.getString("address"));
        assertEquals(1, server.select("orderDocuments", d -> d.optString("orderId").equals(again.optString("id"))).size());
    }

    @Test
    public void patientCancelsAnOrderWithAReasonOnlyWhileThePharmacyHasNotAcceptedIt() throws Exception {
        JSONObject accepted = PharmacySteps.order(server, patient, mother, store, "HOME_DELIVERY", "ORDER_NEW");
        JSONObject order = PharmacySteps.order(server, patient, mother, store, "HOME_DELIVERY", "ORDER_NEW");
        MyOrdersActivity orders = myOrders();
        // With newest first, position 1 is the first seeded order, held in accepted.
        OrderTrackingActivity tracking = follow(orders, 1);
        View screen = tracking.getWindow().getDecorView();
        shows(screen, R.id.textOrderID, accepted.getString("id"));
        // The number field on the tracking screen is expected to show the pharmacy's mobile
        // number.
        assertEquals(store.getString("mobileNumber"), text(screen, R.id.textPatientNum));
        assertEquals(View.GONE, tracking.findViewById(R.id.btnOrder).getVisibility());

        // The status changes only after the tracking screen has loaded, so the cancel attempt
        // meets an order that is now confirmed. The screen must refuse the cancel, and the status
        // stays ORDER_CONFIRMED.
        accepted.put("orderStatus", "ORDER_CONFIRMED");
        cancel(tracking, "Bought elsewhere");
        confirm("can no longer be cancelled");
        assertEquals("ORDER_CONFIRMED", accepted.getString("orderStatus"));

        // The orders screen is still open after the refusal, so the other order, at position 0,
        // can be followed from it.
        tracking = follow(orders, 0);
        cancel(tracking, "Bought elsewhere");
        confirm("has been cancelled");
        assertTrue(tracking.isFinishing());
        // The stored row, looked up by id, must hold the patient-cancel status and the typed
        // reason.
        JSONObject stored = row(server, "medicineOrders", order.get("id"));
        assertEquals("ORDER_CANCELLED_BY_PATIENT", stored.getString("orderStatus"));
        assertEquals("Bought elsewhere", stored.getString("cancelReason"));
    }

    @Test
    public void patientSendsTheNewPrescriptionThePharmacyAskedFor() throws Exception {
        // The two extra fields turn this into an order sent back for a new image, together with
        // the reason given.
        JSONObject order = PharmacySteps.order(server, patient, mother, store, "HOME_DELIVERY", "ORDER_NEW")
                .put("reqImageChange", true).put("reason", "The image is blurred");
        MyOrdersActivity orders = myOrders();
        // The list row flags such an order before it is opened.
        assertEquals(View.VISIBLE, order(orders, 0).findViewById(R.id.changeText).getVisibility());
        OrderTrackingActivity tracking = follow(orders, 0);
        View screen = tracking.getWindow().getDecorView();
        shows(screen, R.id.updateOrder, "UPDATE ORDER");
        assertTrue(text(screen, R.id.textReason).contains("The image is blurred"));

        tracking.findViewById(R.id.updateOrder).performClick();
        // The update screen is started from the tracking screen's intent, so its result can later
        // be handed back against that same intent.
        Intent asked = TestKit.nextStarted(tracking);
        UpdateOrderActivity update = (UpdateOrderActivity) SignIn.start(asked);
        update.findViewById(R.id.lytUpload).performClick();
        PharmacySteps.pickPicture(update);
        update.findViewById(R.id.btnUpload).performClick();
        confirm("update the order");
        confirm("has been updated");
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // The result has to be delivered to the tracking screen by hand, and the looper idled,
        // before the tracking screen reacts by finishing.
        shadowOf(tracking).receiveResult(asked, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracking.isFinishing());

        // The request flag is cleared once the new image has been sent.
        assertFalse(order.getBoolean("reqImageChange"));
        List<JSONObject> documents = server.select("orderDocuments", d -> d.optString("orderId").equals(order.optString("id")));
        assertEquals(1, documents.size());
        // Exactly one document remains for the order and it is not the seeded "rx.jpg". The new
        // picture therefore takes the place of the old one rather than being added beside it.
        assertTrue(documents.get(0).getString("fileName").endsWith(".jpg") && !documents.get(0).getString("fileName").equals("rx.jpg"));
    }
}

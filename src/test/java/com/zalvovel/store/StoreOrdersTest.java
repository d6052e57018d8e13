/*
 * Covers the pharmacy's side of medicine orders: the order lists and their tabs, moving an order
 * through its stages, rejecting it or asking for a new prescription, search, and opening an order
 * from a notification. setUp seeds a store, a patient and a relative named Sita, and
 * PharmacySteps.order creates each order with a delivery type and a starting status. ordersScreen
 * signs in and opens tile 0. firstOrder and openFirst reach the tracking screen, and advance
 * presses its main button through one stage. Server-side state is read back through row(server,
 * "medicineOrders", id). One test writes into that row directly to change an order's status
 * without going through the screen.
 */
package com.zalvovel.store;

import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.confirm;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.opened;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.row;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.shows;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.text;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.pharmacyOrdering.PharmacySteps;
import com.zalvovel.patient.pharmacyOrdering.activities.OrderTrackingActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyAllOrdersActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pharmacy's orders: the three lists, moving an order on, rejecting it, the search, a notification. */
@RunWith(RobolectricTestRunner.class)
public class StoreOrdersTest {

    private MedAppServer server;
    private JSONObject store;
    private JSONObject patient;
    /**
     * Orders are placed for this relative, so lists show "Sita" rather than the patient's own
     * name.
     */
    private JSONObject mother;

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        store = PharmacySteps.pharmacy(server, "Lotus Pharmacy", true);
        patient = SignIn.seedUser(server, "Patient");
        mother = PharmacySteps.relative(server, patient, "Sita");
    }

    private static View firstOrder(PharmacyAllOrdersActivity orders) {
        // Lets queued main-thread work run first, so an asynchronous list load has landed before
        // row 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        return PharmacySteps.row((RecyclerView) orders.findViewById(R.id.recyclerOrdersList), 0);
    }

    private static void advance(OrderTrackingActivity tracking, String button, String question, String done) {
        // Checking the button label before clicking makes a click at the wrong stage fail here
        // rather than later. question and done are the texts of the two dialogs that follow.
        shows(tracking.getWindow().getDecorView(), R.id.btnOrder, button);
        tracking.findViewById(R.id.btnOrder).performClick();
        confirm(question);
        confirm(done);
    }

    @Test
    public void storeAcceptsAndDeliversAHomeDeliveryOrderThenFindsItInPastOrders() throws Exception {
        // A new home-delivery order appears without switching tabs, so the home-delivery list is
        // the one shown first.
        JSONObject order = PharmacySteps.order(server, patient, mother, store, "HOME_DELIVERY", "ORDER_NEW");
        PharmacyAllOrdersActivity orders = ordersScreen();
        View item = firstOrder(orders);
        assertEquals("Sita", text(item, R.id.textPatientName));
        assertEquals("NEW ORDER", text(item, R.id.orderStatus));

        item.findViewById(R.id.viewOrder).performClick();
        OrderTrackingActivity tracking = opened(orders, OrderTrackingActivity.class);
        View screen = tracking.getWindow().getDecorView();
        assertEquals(patient.getString("mobileNumber"), text(screen, R.id.textPatientNum));
        assertEquals("4 Lake View", text(screen, R.id.AddressText));
        // Tapping the number opens the dialer with a tel: URI rather than placing a call.
        tracking.findViewById(R.id.textPatientNum).performClick();
        Intent call = TestKit.nextStarted(tracking);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + patient.getString("mobileNumber"), call.getDataString());
        // The three stages run in order: new to accepted, to ready for delivery, to completed.
        // After the last one the main button is gone.
        advance(tracking, "ACCEPT ORDER", "accept the order", "accepted");
        advance(tracking, "READY FOR DELIVERY", "Ready for delivery", "on the way");
        advance(tracking, "COMPLETE ORDER", "Complete", "completed");
        shows(screen, R.id.orderStatus, "COMPLETED");
        assertEquals(View.GONE, tracking.findViewById(R.id.btnOrder).getVisibility());
        // The screen shows "COMPLETED" while the server keeps "ORDER_COMPLETED".
        assertEquals("ORDER_COMPLETED", row(server, "medicineOrders", order.get("id")).getString("orderStatus"));

        ((BottomNavigationView) orders.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_pastOrders);
        assertEquals("COMPLETED", text(firstOrder(orders), R.id.orderStatus));
    }

    /** The store signs in and opens its orders from the dashboard. */
    private PharmacyAllOrdersActivity ordersScreen() {
        StoreDashbaordActivity dashboard = (StoreDashbaordActivity) SignIn.as(store);
        tile(dashboard, 0);
        return opened(dashboard, PharmacyAllOrdersActivity.class);
    }

    private OrderTrackingActivity openFirst(PharmacyAllOrdersActivity orders) {
        firstOrder(orders).findViewById(R.id.viewOrder).performClick();
        return opened(orders, OrderTrackingActivity.class);
    }

    private static void giveReason(Dialog dialog, String reason) {
        ((EditText) dialog.findViewById(R.id.editCancelReason)).setText(reason);
        dialog.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storeRejectsOrAsksForANewPrescriptionOnlyWithAReasonAndOnlyWhileTheOrderIsNew() throws Exception {
        JSONObject takeAway = PharmacySteps.order(server, patient, mother, store, "TAKE_AWAY", "ORDER_NEW");
        PharmacyAllOrdersActivity orders = ordersScreen();
        ((BottomNavigationView) orders.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_takeAway);
        OrderTrackingActivity tracking = openFirst(orders);
        View screen = tracking.getWindow().getDecorView();
        // For a take-away order the address field shows a pickup time instead of an address.
        assertEquals("5:30 PM", text(screen, R.id.AddressText));

        tracking.findViewById(R.id.btnCancelOrder).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // A reason of only a space is refused with "Please enter reason.". The same dialog is then
        // reused for the second attempt, so it must stay open after the refusal.
        giveReason(reasons, " ");
        confirm("Please enter reason.");
        giveReason(reasons, "Out of stock");
        confirm("reject the order");
        confirm("rejected");
        shows(screen, R.id.orderStatus, "CANCELLED BY PHARMACY");
        JSONObject stored = row(server, "medicineOrders", takeAway.get("id"));
        assertEquals("ORDER_CANCELLED_BY_PHARMACY", stored.getString("orderStatus"));
        // The rejection reason is stored in cancelReason.
        assertEquals("Out of stock", stored.getString("cancelReason"));

        JSONObject delivery = PharmacySteps.order(server, patient, mother, store, "HOME_DELIVERY", "ORDER_NEW");
        ((BottomNavigationView) orders.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_homeDelivery);
        tracking = openFirst(orders);
        screen = tracking.getWindow().getDecorView();
        // For a new home-delivery order the update button reads "REQUEST UPDATE".
        shows(screen, R.id.updateOrder, "REQUEST UPDATE");
        tracking.findViewById(R.id.updateOrder).performClick();
        giveReason(ShadowDialog.getLatestDialog(), "The image is blurred");
        confirm("Request to update the order");
        confirm("sent to the patient");
        stored = row(server, "medicineOrders", delivery.get("id"));
        // Asking for a new prescription leaves the order new, sets reqImageChange and stores the
        // text in reason, not in cancelReason.
        assertEquals("ORDER_NEW", stored.getString("orderStatus"));
        assertTrue(stored.getBoolean("reqImageChange"));
        assertEquals("The image is blurred", stored.getString("reason"));

        // The screen still shows the order as new, but the server row now says the patient
        // cancelled it. Accepting must then be refused with a "can't be moved" message, and the
        // stored status must not change.
        stored.put("orderStatus", "ORDER_CANCELLED_BY_PATIENT");
        advance(tracking, "ACCEPT ORDER", "accept the order", "can't be moved");
        assertEquals("ORDER_CANCELLED_BY_PATIENT", stored.getString("orderStatus"));
    }

    @Test
    public void storeSearchesItsOrdersByPatientName() throws Exception {
        PharmacySteps.order(server, patient, mother, store, "HOME_DELIVERY", "ORDER_NEW");
        JSONObject other = SignIn.seedUser(server, "Patient");
        // A second patient with a relative named Ravi gives the list two orders, so the search has
        // one to filter out.
        PharmacySteps.order(server, other, PharmacySteps.relative(server, other, "Ravi"), store, "HOME_DELIVERY", "ORDER_NEW");
        PharmacyAllOrdersActivity orders = ordersScreen();
        firstOrder(orders);
        shows(orders.getWindow().getDecorView(), R.id.textCount, "2 of 2");
        // Once the list has loaded, the shimmer placeholder is no longer shown.
        assertFalse(orders.findViewById(R.id.shimmer).isShown());

        EditText search = orders.findViewById(R.id.editSearch);
        // Lowercase "sit" matching "Sita" shows the search is not case-sensitive on at least the
        // first letter and matches a leading part of the name.
        search.setText("sit");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(orders.getWindow().getDecorView(), R.id.textCount, "1 of 1");
        assertEquals("Sita", text(firstOrder(orders), R.id.textPatientName));
    }

    @Test
    public void storeFindsAnOrderBySearchFromItsEmptyTakeAwayList() throws Exception {
        PharmacySteps.order(server, patient, mother, store, "HOME_DELIVERY", "ORDER_NEW");
        PharmacyAllOrdersActivity orders = ordersScreen();
        firstOrder(orders);
        ((BottomNavigationView) orders.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_takeAway);
        shadowOf(Looper.getMainLooper()).idle();
        // The take-away list lives in the fragment in content_frame, so the search runs inside
        // that fragment's view rather than the activity's decor view.
        View takeAway = orders.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        searchFindsSitaInTheEmptyList(takeAway);
    }

    @Test
    public void storeFindsAnOrderBySearchFromItsEmptyHomeDeliveryList() throws Exception {
        PharmacySteps.order(server, patient, mother, store, "TAKE_AWAY", "ORDER_NEW");
        PharmacyAllOrdersActivity orders = ordersScreen();
        // Only a take-away order exists, so the home-delivery list shown first is empty.
        searchFindsSitaInTheEmptyList(orders.getWindow().getDecorView());
    }

    /** Waits for the shown order list to come back empty, then searches "sit": Sita's order is listed and counted. */
    private static void searchFindsSitaInTheEmptyList(View screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerOrdersList);
        // The list being hidden marks the empty result as loaded; searching earlier could race the
        // initial load.
        TestKit.idleUntil(() -> list.getVisibility() == View.GONE);
        EditText search = screen.findViewById(R.id.editSearch);
        search.setText("sit");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(screen, R.id.textCount, "1 of 1");
        // After a search finds something, the list comes back and the no-records text is hidden
        // again, even though this tab started empty.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.textNoRecords).getVisibility());
        assertEquals("Sita", text(PharmacySteps.row(list, 0), R.id.textPatientName));
    }

    @Test
    public void aMedicineOrderNotificationOpensTheOrderOverTheDashboard() throws Exception {
        JSONObject order = PharmacySteps.order(server, patient, mother, store, "HOME_DELIVERY", "ORDER_NEW");
        // Signing in first sets up the store's session. A separate dashboard is then built with
        // the notification extras, and it opens the order itself.
        SignIn.as(store);
        StoreDashbaordActivity dashboard = Robolectric.buildActivity(StoreDashbaordActivity.class, new Intent()
                .putExtra("medicineOrder", true).putExtra("orderId", order.getString("id"))).setup().get();
        OrderTrackingActivity tracking = opened(dashboard, OrderTrackingActivity.class);
        View screen = tracking.getWindow().getDecorView();
        shows(screen, R.id.textOrderID, order.getString("id"));
        assertEquals("Sita", text(screen, R.id.textPatientName));
        // The order is still new, so its main button offers acceptance.
        assertEquals("ACCEPT ORDER", text(screen, R.id.btnOrder));
    }
}

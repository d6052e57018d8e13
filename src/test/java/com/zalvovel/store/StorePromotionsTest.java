/*
 * Drives the pharmacy's offers screen under Robolectric against an in-process MedAppServer. Before
 * each test, setUp makes a server and one store account. Each test then signs in as that store,
 * opens dashboard tile 2, acts on views by id, and checks both the rows shown and the records in
 * the server's "promotions" table. The screen's dialogs are answered with PharmacySteps.confirm,
 * one call per expected dialog in the order the screen raises them. So any change to the screen's
 * dialog sequence must be mirrored here.
 */
package com.zalvovel.store;

import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.confirm;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.opened;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.setText;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.text;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.pharmacyOrdering.PharmacySteps;
import com.zalvovel.patient.pharmacyOrdering.activities.ActivePromotionsActrivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;
import com.zalvovel.store.activity.PromotionsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The pharmacy's offers (dashboard tile 2): creating one, and editing, deactivating and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class StorePromotionsTest {

    private MedAppServer server;
    /**
     * The store's record from PharmacySteps.pharmacy; its "id" is what an offer's "userId" must
     * match.
     */
    private JSONObject store;

    /**
     * Runs before every test, replacing both fields.
     */
    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        store = PharmacySteps.pharmacy(server, "Lotus Pharmacy", true);
    }

    /**
     * The cast expects signing in as a store to land on StoreDashbaordActivity.
     */
    private PromotionsActivity offers() {
        StoreDashbaordActivity dashboard = (StoreDashbaordActivity) SignIn.as(store);
        tile(dashboard, 2);
        return opened(dashboard, PromotionsActivity.class);
    }

    /**
     * The click on the date field comes first, as a user opening that field's picker would. The
     * date is then handed straight to onDateSet. Its month is zero-based, unlike LocalDate's:
     * March gives 3 from getMonthValue and is passed as 2.
     */
    private static void pick(PromotionsActivity offers, int field, LocalDate day) {
        offers.findViewById(field).performClick();
        offers.onDateSet(null, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    /**
     * The screen lists offers in the view with id stockListRecycle, so the first offer is that
     * list's row 0.
     */
    private static View firstOffer(PromotionsActivity offers) {
        return PharmacySteps.row((RecyclerView) offers.findViewById(R.id.stockListRecycle), 0);
    }

    @Test
    public void storeCreatesAnOfferWithValidDatesAndFindsItInItsOffers() throws Exception {
        PromotionsActivity offers = offers();
        offers.findViewById(R.id.createOfferLyt).performClick();
        LocalDate today = LocalDate.now();
        setText(offers, R.id.offerName, "Winter 10%");
        setText(offers, R.id.offerDetails, "10% off all syrups");
        // Start three days ahead and end one day ahead makes the end come before the start, which
        // the screen must reject.
        pick(offers, R.id.startDateLyt, today.plusDays(3));
        pick(offers, R.id.endtDateLyt, today.plusDays(1));
        offers.findViewById(R.id.createPromBtn).performClick();
        confirm("End date should be more than start date.");
        // After the rejection the start date field is expected to be cleared.
        assertEquals("", text(offers, R.id.textStartDate));

        pick(offers, R.id.startDateLyt, today);
        pick(offers, R.id.endtDateLyt, today.plusDays(9));
        offers.findViewById(R.id.createPromBtn).performClick();
        confirm("create offer");
        confirm("created successfully");

        View offer = firstOffer(offers);
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        assertEquals("Winter 10%", text(offer, R.id.offersName));
        // The row shows both dates as dd-MM-yyyy joined by " to ", e.g. start and start plus nine
        // days.
        assertEquals(today.format(shown) + " to " + today.plusDays(9).format(shown), text(offer, R.id.offerDate));
        assertEquals("Active", text(offer, R.id.activeOrInactive));
        // Only one promotion exists at this point, so matching any record finds the new one.
        JSONObject stored = server.find("promotions", p -> true);
        assertEquals(store.getString("id"), stored.getString("userId"));
    }

    @Test
    public void storeEditsDeactivatesAndDeletesAnOfferThatPatientsThenNoLongerSee() throws Exception {
        // The offer is seeded straight into the server; LocalDate.toString stores its dates in ISO
        // form (yyyy-MM-dd).
        JSONObject offer = server.insert("promotions", new JSONObject().put("userId", store.get("id")).put("name", "Winter 10%")
                .put("content", "10% off").put("active", true).put("startDate", LocalDate.now().toString())
                .put("endDate", LocalDate.now().plusDays(5).toString()));
        PromotionsActivity offers = offers();
        offers.findViewById(R.id.viewOfferLyt).performClick();
        firstOffer(offers).findViewById(R.id.editOffer).performClick();
        // The edit form shows the stored ISO start date, not the list's dd-MM-yyyy form.
        assertEquals(LocalDate.now().toString(), text(offers, R.id.textStartDate));
        setText(offers, R.id.offerName, "Winter 15%");
        offers.findViewById(R.id.createPromBtn).performClick();
        confirm("update the offer");
        confirm("updated successfully");
        // This reads the JSONObject that insert returned, so it expects the server to update that
        // very object.
        assertEquals("Winter 15%", offer.getString("name"));

        // Waits for the list to show the new name before tapping the row again.
        TestKit.idleUntil(() -> text(firstOffer(offers), R.id.offersName).equals("Winter 15%"));
        firstOffer(offers).findViewById(R.id.lyt).performClick();
        confirm("inactive this offer");
        confirm("inactivated successfully");
        assertFalse(offer.getBoolean("active"));
        // Opens the patient-side list of this store's active offers. The only offer is now
        // inactive, so the "no offers" text is expected.
        ActivePromotionsActrivity seen = (ActivePromotionsActrivity) SignIn.start(
                new Intent(offers, ActivePromotionsActrivity.class).putExtra("id", store.getLong("id")));
        TestKit.idleUntil(() -> seen.findViewById(R.id.textNoOffers).getVisibility() == View.VISIBLE);

        // offers is still the store's own screen, whose list still holds the deactivated offer.
        firstOffer(offers).findViewById(R.id.deleteOffer).performClick();
        confirm("delete offer");
        confirm("deleted successfully");
        TestKit.idleUntil(() -> offers.findViewById(R.id.textNoPromotion).getVisibility() == View.VISIBLE);
        assertEquals(0, server.table("promotions").size());
    }

    /** Scrolls a list shorter than its rows to the end, as a finger does. */
    private static void scrollToEnd(RecyclerView list) {
        // The list is given a fixed 1080×1000 size and laid out before scrolling, since
        // RecyclerView positions rows only once laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        // A 100000-pixel scroll goes past every row present, reaching the end.
        list.scrollBy(0, 100000);
    }

    @Test
    public void storeScrollsThroughAllItsOffersPageByPage() throws Exception {
        // Twenty-five offers, more than one page holds.
        for (int i = 1; i <= 25; i++) {
            server.insert("promotions", new JSONObject().put("userId", store.get("id")).put("name", "Offer " + i)
                    .put("content", "off").put("active", true).put("startDate", LocalDate.now().toString())
                    .put("endDate", LocalDate.now().plusDays(5).toString()));
        }
        PromotionsActivity offers = offers();
        offers.findViewById(R.id.viewOfferLyt).performClick();
        RecyclerView list = offers.findViewById(R.id.stockListRecycle);
        assertEquals("Offer 1", text(firstOffer(offers), R.id.offersName));
        scrollToEnd(list);
        // The first scroll to the end is expected to grow the list to 20 rows, and the second to
        // all 25.
        TestKit.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        // Loading more appends rows, so the first row stays Offer 1.
        assertEquals("Offer 1", text(firstOffer(offers), R.id.offersName));
        scrollToEnd(list);
        TestKit.idleUntil(() -> list.getAdapter().getItemCount() == 25);
    }
}

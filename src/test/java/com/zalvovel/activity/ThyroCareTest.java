/*
 * Tests the patient app's lab flows against the lab API served by MedAppServer, together with the
 * orders and appointments the app mirrors into the server's own tables. setUp fills the lab tables
 * with one account, one served pin code, three products and two time slots, and seeds a patient.
 * Each test then signs in and walks the screens by building each Activity from the intent the app
 * fired, waiting on dialogs and lists through TestKit.idleUntil. The private helpers at the end
 * find dialogs, rows and texts, and press picker buttons.
 */
package com.zalvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.Utils.Constants;
import com.zalvovel.intent_services.DownloadPdfFile;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SplashScreenActivity;
import com.zalvovel.server.MedAppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** ThyroCare: the lab partner's API (stand-in below "thyrocare/") and the orders mirrored on the app's server. */
@RunWith(RobolectricTestRunner.class)
public class ThyroCareTest {

    /**
     * This is the only pin code the lab serves. It also equals the zip that SignIn.seedUser gives
     * every address, which is why the checkout screens show it.
     */
    private static final String PIN = "500001";
    private MedAppServer server;
    private JSONObject patient;

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        // The account is built from the app's own Constants, so the app's lab login matches it.
        // labRefusesUnknownAccountsKeysAndPinCodes removes this row to get a refusal.
        server.insert("thyrocareAccounts", new JSONObject().put("username", Constants.THYRO_CARE_USER_NAME)
                .put("password", Constants.THYRO_CARE_PASSWORD).put("portal", Constants.THYRO_CARE_PORTAL)
                .put("userType", Constants.THYRO_CARE_USER_TYPE).put("name", "Qural DSA").put("email", "dsa@qural.test"));
        server.insert("thyrocarePincodes", new JSONObject().put("pincode", PIN));
        // The three products differ in type and in how their offer rate is written: a number, an
        // empty string and the text "null". The TEST product, VITD at 800, is the one the checkout
        // tests buy.
        server.insert("thyrocareProducts", product("OFFER", "Aarogyam 1.1", "AAR11", "1200", "999"));
        server.insert("thyrocareProducts", product("PROFILE", "Thyroid Profile", "TP", "500", ""));
        server.insert("thyrocareProducts", product("TEST", "Vitamin D", "VITD", "800", "null"));
        server.insert("thyrocareSlots", new JSONObject().put("Id", "1").put("SlotMasterId", "1").put("Slot", "07:00 - 07:30"));
        server.insert("thyrocareSlots", new JSONObject().put("Id", "2").put("SlotMasterId", "2").put("Slot", "08:00 - 08:30"));
        // Marks external storage as mounted for the app before the report download writes its
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        patient = SignIn.seedUser(server, "Patient");
    }

    @Test
    public void drawerListsTheLabOrdersAndOpensAnOrderStatus() throws Exception {
        MainActivity main = (MainActivity) SignIn.as(patient);
        // The order is put straight into both the lab's leads and the server's orders after
        // sign-in, as if the app had placed it earlier.
        placedOrder("SAI100000001", "SP10000001");
        ListView drawer = main.findViewById(R.id.drawer_list);
        // Drawer item 8 opens ThyroCareAppointments. It is chosen by position rather than by
        // label, so a change in the drawer's order breaks this step.
        drawer.performItemClick(drawer.getAdapter().getView(8, null, drawer), 8, 8);
        ThyroCareAppointments list = open(main, ThyroCareAppointments.class);

        RecyclerView orders = list.findViewById(R.id.thyro_care_lab_order_RCV);
        View row = row(orders, 0);
        assertEquals("SAI100000001", text(row, R.id.order_number_value_TV));
        assertEquals("1", text(list, R.id.total_count_TV));
        // The row is only clicked once the lab API key is in the lab preferences, because the
        // status intent carries that key as Api_key.
        TestKit.idleUntil(() -> !apiKey().isEmpty());
        row.findViewById(R.id.rcv_row_LL).performClick();
        Intent statusIntent = started(list, ThyroCareViewLabOrderStatus.class);
        assertEquals(apiKey(), statusIntent.getStringExtra("Api_key"));

        // The status Activity is built from the captured intent here, since the list only starts
        // it through an intent.
        Activity status = Robolectric.buildActivity(ThyroCareViewLabOrderStatus.class, statusIntent).setup().get();
        // The name appears once the status request has answered, so the test waits for it before
        // reading the other fields.
        TestKit.idleUntil(() -> text(status, R.id.name_value_TV).equals(patient.optString("firstName")));
        assertEquals("YET TO ASSIGN", text(status, R.id.status_value_TV));
        assertEquals("SAI100000001", text(status, R.id.order_no_date_value_TV));
        assertEquals("2030-01-02 07:00", text(status, R.id.appointment_date_value_TV));
    }

    @Test
    public void reportOfALeadIsDownloaded() throws Exception {
        MainActivity main = (MainActivity) SignIn.as(patient);
        placedOrder("SAI100000002", "SP10000002");
        // This is the report the lab serves for the lead; the download must save its PDF text
        // unchanged.
        server.insert("thyrocareReports", new JSONObject().put("leadId", "SP10000002")
                .put("accessId", "RA7731").put("pdf", "%PDF-1.4 TSH 2.1"));
        ThyroCareAppointments list = Robolectric.buildActivity(ThyroCareAppointments.class,
                new Intent(main, ThyroCareAppointments.class)).setup().get();
        // Waiting for the first order row ensures the list has loaded before the report dialog is
        // used.
        row(list.findViewById(R.id.thyro_care_lab_order_RCV), 0);
        TestKit.idleUntil(() -> !apiKey().isEmpty());

        list.findViewById(R.id.thyro_care_view_reports_IMV).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.thyro_care_mobile_number_value_ET)).setText(mobile());
        ((EditText) ask.findViewById(R.id.thyro_care_lead_id_value_ET)).setText("SP10000002");
        ask.findViewById(R.id.thyro_care_submit_BTN).performClick();
        Activity report = Robolectric.buildActivity(ThyrocareViewReport.class, started(list, ThyrocareViewReport.class)).setup().get();

        // Started services are taken one at a time until the DownloadPdfFile intent comes up, and
        // the others are passed over.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (download.getComponent() == null || !DownloadPdfFile.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Robolectric does not run a started IntentService by itself, so the captured intent is
        // handled here on the test thread.
        Robolectric.buildIntentService(DownloadPdfFile.class, download).create().handleIntent();
        TestKit.idleUntil(() -> text(report, R.id.result_TV).startsWith("Please find the file at location "));
        // The prefix "Please find the file at location " is 33 characters long. The rest of the
        // text is a directory, which must hold exactly the one saved PDF.
        File[] saved = new File(text(report, R.id.result_TV).substring(33)).listFiles();
        assertEquals(1, saved.length);
        assertEquals("%PDF-1.4 TSH 2.1", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aReportTheLabNoLongerHasEndsTheDownloadAsFailed() throws Exception {
        // The lab base URL comes from the thyrocare.url system property, and the access id has no
        // report behind it, so the download ends in the failure notification with id 0.
        Robolectric.buildIntentService(DownloadPdfFile.class, new Intent().putExtra("pdfUrl",
                System.getProperty("thyrocare.url") + "APIs/ReportAccess.aspx?id=RA0000")).create().handleIntent();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals("File Download Failed", shadowOf(shadowOf(manager).getNotification(0)).getContentText().toString());
    }

    @Test
    public void homeCollectionAppointmentIsBookedAndListed() throws Exception {
        MainActivity main = (MainActivity) SignIn.as(patient);
        ThyroCareAppointments list = Robolectric.buildActivity(ThyroCareAppointments.class,
                new Intent(main, ThyroCareAppointments.class)).setup().get();
        // The floating button opens the booking screen, which starts with the pin code check.
        list.findViewById(R.id.thyro_care_FAB).performClick();
        ThyroCareLabOrderOrAppointment booking = open(list, ThyroCareLabOrderOrAppointment.class);
        enterPinCode(PIN);
        // PIN is served, so the check answers yes.
        assertEquals("Yes! We serve this pin code.", sweetTitle());

        // Choosing a lab visit instead of home collection leads to the appointment form dialog
        // rather than the catalogue (compare openCatalogue).
        booking.findViewById(R.id.thyro_care_book_lab_RB).performClick();
        booking.findViewById(R.id.thyro_care_continue_BTN).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.thyro_care_appointment_date_value_ET).performClick();
        // pick accepts whatever date the picker offers first, and the time below is picked the
        // same way. The expected appointment is therefore read back from the form, not fixed.
        pick(booking, "slideDateTimeDialog");
        form.findViewById(R.id.thyro_care_appointment_time_value_ET).performClick();
        pick(booking, "timePicker");
        String when = text(form, R.id.thyro_care_appointment_date_value_ET) + " " + text(form, R.id.thyro_care_appointment_time_value_ET);
        form.findViewById(R.id.thyro_care_book_appointment_BTN).performClick();

        TestKit.idleUntil(() -> sweetTitle().startsWith("Successfully schedule"));
        // The visit is stored at the lab, and its VisitId then has to appear in the server's
        // thyroCareAppointments next to the signed-in patient's id.
        JSONObject visit = server.table("thyrocareVisits").get(0);
        assertEquals(when, visit.getString("AppointmentDate"));
        JSONObject mirrored = server.table("thyroCareAppointments").get(0);
        assertEquals(visit.getString("VisitId"), mirrored.getString("visitId"));
        assertEquals(patient.get("id").toString(), mirrored.getString("actual_user_qural_id"));

        // A new list screen must load the mirrored appointment. Its appointments tab is opened
        // once the orders list has an adapter.
        ThyroCareAppointments again = Robolectric.buildActivity(ThyroCareAppointments.class,
                new Intent(main, ThyroCareAppointments.class)).setup().get();
        TestKit.idleUntil(() -> ((RecyclerView) again.findViewById(R.id.thyro_care_lab_order_RCV)).getAdapter() != null);
        again.findViewById(R.id.thyro_care_app_TV).performClick();
        View row = row(again.findViewById(R.id.thyro_care_appointment_RCV), 0);
        assertEquals(visit.getString("VisitId"), text(row, R.id.order_number_value_TV));
        assertEquals(when, text(row, R.id.app_date_value_TV));
    }

    @Test
    public void productIsCheckedOutAndTheOrderMirrored() throws Exception {
        // A second patient is made the signed-in patient's mother through relatives. Her name, age
        // and address are changed on the row seedUser returned, as seedUser itself does after
        // inserting, before the checkout screen reads them.
        JSONObject mother = SignIn.seedUser(server, "Patient").put("firstName", "Lakshmi").put("age", "58");
        mother.getJSONObject("address").put("address", "24 Temple Street, Secunderabad").put("zip", PIN);
        server.insert("relatives", new JSONObject().put("ownerId", patient.get("id"))
                .put("patientUserId", mother.get("id")).put("relation", "Mother"));
        ThyroCareProductCheckOutActivity checkOut = openCheckOut((MainActivity) SignIn.as(patient));
        Spinner members = checkOut.findViewById(R.id.family_members_SP);
        // The spinner has two entries, the patient and the one relative. Index 1 is the mother,
        // and choosing her fills the form with her details.
        TestKit.idleUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        members.setSelection(1);
        TestKit.idleUntil(() -> text(checkOut, R.id.name_value_ET).equals("Lakshmi"));
        assertEquals(PIN, text(checkOut, R.id.pin_code_value_TV));
        placeOrder(checkOut);
        // The lead at the lab carries the mother's name and the VITD product. Its appointment is
        // the picked date at 07:00.
        JSONObject lead = server.table("thyrocareLeads").get(0);
        assertEquals("Lakshmi", lead.getString("NAME"));
        assertEquals("VITD", lead.getString("PRODUCT"));
        assertEquals(text(checkOut, R.id.selected_date_value_TV) + " 07:00", lead.getString("appointment"));
        // The mirrored order keeps apart whom the test is for (user_qural_id, the mother) and who
        // booked it (actual_user_qural_id, the signed-in patient).
        JSONObject mirrored = server.table("thyroCareOrders").get(0);
        assertEquals(lead.getString("LEAD_ID"), mirrored.getString("lead_id"));
        assertEquals(mother.get("id").toString(), mirrored.getString("user_qural_id"));
        assertEquals(patient.get("id").toString(), mirrored.getString("actual_user_qural_id"));
    }

    @Test
    public void patientChecksOutForThemselvesWithTheirStoredPinCode() throws Exception {
        server.insert("relatives", new JSONObject().put("ownerId", patient.get("id"))
                .put("patientUserId", SignIn.seedUser(server, "Patient").get("id")).put("relation", "Son"));
        patient.getJSONObject("address").put("address", "7 Road No 12, Banjara Hills");
        SignIn.as(patient);
        // After sign-in, SplashScreenActivity starts MainActivity directly, and the checkout is
        // walked to from that relaunched MainActivity.
        Intent relaunch = TestKit.nextStarted(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        ThyroCareProductCheckOutActivity checkOut = openCheckOut((MainActivity) SignIn.start(relaunch));
        // Without choosing a relative, the form shows the signed-in patient, and the pin code
        // comes from the patient's stored address.
        TestKit.idleUntil(() -> text(checkOut, R.id.name_value_ET).equals(patient.optString("firstName")));
        assertEquals(PIN, text(checkOut, R.id.pin_code_value_TV));
        placeOrder(checkOut);
        assertEquals(patient.optString("firstName"), server.table("thyrocareLeads").get(0).getString("NAME"));
    }

    @Test
    public void aCategoryWithoutProductsListsNone() {
        ThyroCareProductsActivity products = openCatalogue((MainActivity) SignIn.as(patient));
        RecyclerView catalogue = products.findViewById(R.id.thyro_care_products_RCV);
        // Waiting for row 2 means all three products have loaded before the filter is applied.
        row(catalogue, 2);
        products.findViewById(R.id.filter_thyro_care_FAB).performClick();
        // The lab has no products in this filter's category, so the no-data title appears and the
        // list ends empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.thyro_care_aarogyam_products_TV).performClick();
        TestKit.idleUntil(() -> sweetTitle().equals(products.getString(R.string.no_data_found)));
        assertEquals(0, catalogue.getAdapter().getItemCount());
    }

    /** Walks from the pin code check to the catalogue of home collection. */
    private ThyroCareProductsActivity openCatalogue(MainActivity main) {
        // The booking screen is built directly, and the pin check plus the home collection choice
        // then lead to the catalogue.
        ThyroCareLabOrderOrAppointment booking = Robolectric.buildActivity(ThyroCareLabOrderOrAppointment.class,
                new Intent(main, ThyroCareLabOrderOrAppointment.class)).setup().get();
        enterPinCode(PIN);
        booking.findViewById(R.id.thyro_care_book_home_RB).performClick();
        booking.findViewById(R.id.thyro_care_continue_BTN).performClick();
        return open(booking, ThyroCareProductsActivity.class);
    }

    /** Walks from the pin code check through the catalogue to the check-out of a test. */
    private ThyroCareProductCheckOutActivity openCheckOut(MainActivity main) {
        ThyroCareProductsActivity products = openCatalogue(main);

        RecyclerView catalogue = products.findViewById(R.id.thyro_care_products_RCV);
        row(catalogue, 0);
        // All three seeded products are listed before filtering.
        assertEquals(3, catalogue.getAdapter().getItemCount());
        products.findViewById(R.id.filter_thyro_care_FAB).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.thyro_care_individual_test_products_TV).performClick();
        // Filtering to individual tests leaves only the TEST product, so its details show a rate
        // of 800.
        TestKit.idleUntil(() -> catalogue.getAdapter().getItemCount() == 1);
        row(catalogue, 0).findViewById(R.id.rcv_row_LL).performClick();
        ThyroCareProductDetailsActivity details = open(products, ThyroCareProductDetailsActivity.class);
        assertEquals("Rate: 800", text(details, R.id.product_details_rate_TV));
        details.findViewById(R.id.product_details_book_BTN).performClick();
        return open(details, ThyroCareProductCheckOutActivity.class);
    }

    /** Types the age, picks the first date offered and its first slot, and places the order. */
    private static void placeOrder(ThyroCareProductCheckOutActivity checkOut) {
        ((EditText) checkOut.findViewById(R.id.age_value_ET)).setText("34");
        // The date field opens the date picker, and pick takes its first offer.
        checkOut.findViewById(R.id.selected_date_value_TV).performClick();
        pick(checkOut, "slideDateTimeDialog");
        Spinner slots = checkOut.findViewById(R.id.time_slot_SP);
        // The spinner holds three entries for the two seeded slots. Index 1 is the one that yields
        // the 07:00 appointment asserted in productIsCheckedOutAndTheOrderMirrored.
        TestKit.idleUntil(() -> slots.getAdapter().getCount() == 3);
        slots.setSelection(1);
        checkOut.findViewById(R.id.place_order_BTN).performClick();
        TestKit.idleUntil(() -> "Order placed successfully".equals(sweetTitle()));
    }

    @Test
    public void labRefusesUnknownAccountsKeysAndPinCodes() throws Exception {
        MainActivity main = (MainActivity) SignIn.as(patient);
        JSONObject account = server.table("thyrocareAccounts").get(0);
        // Every account is removed so the lab login fails, and the row is kept so it can be put
        // back below.
        server.delete("thyrocareAccounts", a -> true);
        ThyroCareAppointments list = Robolectric.buildActivity(ThyroCareAppointments.class,
                new Intent(main, ThyroCareAppointments.class)).setup().get();
        TestKit.idleUntil(() -> "Invalid username or password".equals(sweetTitle()));
        // A failed login shows the invalid-credentials title and finishes the list screen.
        assertTrue(list.isFinishing());

        // With the account back, the pin check runs, and an unserved pin code gets the refusal
        // title. Exactly one support AlertDialog must still be showing afterwards.
        server.insert("thyrocareAccounts", account);
        Robolectric.buildActivity(ThyroCareLabOrderOrAppointment.class, new Intent(main, ThyroCareLabOrderOrAppointment.class)).setup();
        enterPinCode("110001");
        assertEquals("Service is currently not\navailable in this pin code", sweetTitle());
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof android.support.v7.app.AlertDialog && d.isShowing()).count());

        // An Api_key the lab does not know makes the status request fail with the invalid-key
        // title, and the screen finishes.
        Activity status = Robolectric.buildActivity(ThyroCareViewLabOrderStatus.class, new Intent(main, ThyroCareViewLabOrderStatus.class)
                .putExtra("order_no", "SAI1").putExtra("mobile", mobile()).putExtra("Api_key", "revoked")).setup().get();
        TestKit.idleUntil(() -> "Invalid Api Key".equals(sweetTitle()));
        assertTrue(status.isFinishing());
    }

    /**
     * Builds a product in the shape the lab's product list serves. It has a rate object with b2b
     * equal to b2c and the given offer_rate, and one child with the product's own name and code.
     */
    private static JSONObject product(String type, String name, String code, String b2c, String offer) throws Exception {
        return new JSONObject().put("type", type).put("name", name).put("code", code).put("fasting", "CF")
                .put("testnames", name).put("image_location", "null")
                .put("rate", new JSONObject().put("id", code).put("b2c", b2c).put("b2b", b2c).put("offer_rate", offer))
                .put("childs", new JSONArray().put(new JSONObject().put("name", name).put("code", code)));
    }

    /** An order the lab holds as a lead, as the app mirrored it when it was placed. */
    private void placedOrder(String orderNo, String leadId) throws Exception {
        // The lead and the mirrored order share the order number, lead id, mobile and name. Both
        // user ids on the order are the patient's.
        server.insert("thyrocareLeads", new JSONObject().put("ORDER_NO", orderNo).put("LEAD_ID", leadId)
                .put("MOBILE", mobile()).put("NAME", patient.optString("firstName")).put("STATUS", "YET TO ASSIGN")
                .put("appointment", "2030-01-02 07:00").put("bookedOn", "2029-12-30 10:15"));
        server.insert("thyroCareOrders", new JSONObject().put("order_number", orderNo).put("lead_id", leadId)
                .put("mobile_number", mobile()).put("name", patient.optString("firstName")).put("product", "VITD")
                .put("user_qural_id", patient.get("id").toString()).put("actual_user_qural_id", patient.get("id").toString()));
    }

    private String mobile() {
        // This is the seeded number without its +91 prefix, as the lab rows and the report dialog
        // hold it.
        return patient.optString("mobileNumber").replace("+91", "");
    }

    private static String apiKey() {
        // Returns an empty string until the app has logged in to the lab and stored its key, which
        // is what the tests wait on.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.THYROCARE_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.THYRO_CARE_API_KEY, "");
    }

    private static void enterPinCode(String pin) {
        // Types the pin into the first EditText of the showing pin dialog and presses OK. It then
        // waits until the latest dialog is a SweetAlertDialog not titled "Please wait...", which
        // means the check has answered.
        TestKit.idleUntil(() -> pinDialog() != null);
        android.support.v7.app.AlertDialog ask = pinDialog();
        findEditText(ask).setText(pin);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestKit.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && !"Please wait...".equals(sweetTitle()));
    }

    private static android.support.v7.app.AlertDialog pinDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only a showing support AlertDialog counts; otherwise this returns null, which the caller
        // waits past.
        return latest instanceof android.support.v7.app.AlertDialog && latest.isShowing()
                ? (android.support.v7.app.AlertDialog) latest : null;
    }

    private static EditText findEditText(Dialog dialog) {
        // Uses the first EditText found depth-first under the dialog's decor view.
        return (EditText) find(dialog.getWindow().getDecorView(), EditText.class);
    }

    private static View find(View view, Class<?> type) {
        // A depth-first search that returns the view itself when it matches, and null when no
        // descendant does.
        if (type.isInstance(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String sweetTitle() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Returns an empty string when the latest dialog is not a SweetAlertDialog.
        return latest instanceof SweetAlertDialog ? ((SweetAlertDialog) latest).getTitleText() : "";
    }

    /** Presses OK on the picker dialog fragment with the tag, as it is first offered. */
    private static void pick(FragmentActivity activity, String tag) {
        // Waits for the fragment and then for its dialog to show, and presses the dialog's
        // positive button. It then waits until the fragment is removed, so the next step sees the
        // picked value.
        TestKit.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        TestKit.idleUntil(() -> picker.getDialog() != null && picker.getDialog().isShowing());
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestKit.idleUntil(() -> !picker.isAdded());
    }

    static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        TestKit.idleUntil(() -> {
            // Intents are drained until one targets the class. Intents for other activities are
            // consumed on the way and cannot be fetched again.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // RecyclerView only binds views near the visible range, so the list is scrolled first and
        // the test waits until a holder exists for the position.
        list.scrollToPosition(position);
        TestKit.idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

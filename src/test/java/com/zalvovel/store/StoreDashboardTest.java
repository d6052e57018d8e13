/*
 * Exercises the pharmacy dashboard: which screen each tile, toolbar image and menu item starts,
 * confirming before leaving, signing out, and saving the profile form. setUp seeds one pharmacy,
 * and each test signs in as it and casts the result to StoreDashbaordActivity. next reduces the
 * intent reported by TestKit.nextStarted to its target class name. Because of that, each click in
 * the first test is followed by one check of which screen it started. Profile tests go through
 * profile() and then save(). After saving they read the store object itself, so they expect the
 * server to change that object in place.
 */
package com.zalvovel.store;

import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.confirm;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.opened;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.setText;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.sweet;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.text;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.Utils.Util;
import com.zalvovel.activity.MyQrCode;
import com.zalvovel.gimbal.GimbalNotificationActivity;
import com.zalvovel.healthline.activity.HealthlineActivity;
import com.zalvovel.patient.pharmacyOrdering.PharmacySteps;
import com.zalvovel.qural.ChangePassword_Activity;
import com.zalvovel.qural.LoginActivity;
import com.zalvovel.qural.MultiSelectionSpinner;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The pharmacy's dashboard: the tiles and menu items that open screens, the profile, leaving and signing out. */
@RunWith(RobolectricTestRunner.class)
public class StoreDashboardTest {

    private MedAppServer server;
    private JSONObject store;

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        store = PharmacySteps.pharmacy(server, "Lotus Pharmacy", true);
    }

    private static String next(StoreDashbaordActivity dashboard) {
        // Compares screens by component class name, so extras on the intent are not checked here.
        return TestKit.nextStarted(dashboard).getComponent().getClassName();
    }

    @Test
    public void tilesAndMenuOpenTheirScreensAndBackAsksBeforeLeaving() {
        StoreDashbaordActivity dashboard = (StoreDashbaordActivity) SignIn.as(store);
        // Tiles 3 to 7 are checked in order; tile 6 is the only one not compared by class name.
        tile(dashboard, 3);
        assertEquals(StoreProfileActivity.class.getName(), next(dashboard));
        tile(dashboard, 4);
        assertEquals(MyQrCode.class.getName(), next(dashboard));
        tile(dashboard, 5);
        assertEquals(ChangePassword_Activity.class.getName(), next(dashboard));
        tile(dashboard, 6);
        // The started intent wraps the share intent in EXTRA_INTENT, the way a chooser intent
        // does. The inner intent is an ACTION_SEND whose text mentions the app.
        Intent share = TestKit.nextStarted(dashboard).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Qural app"));
        tile(dashboard, 7);
        assertEquals(HealthlineActivity.class.getName(), next(dashboard));

        dashboard.findViewById(R.id.notification_img).performClick();
        assertEquals(GimbalNotificationActivity.class.getName(), next(dashboard));
        dashboard.findViewById(R.id.healthline_image).performClick();
        // The healthline image opens the same screen as tile 7.
        assertEquals(HealthlineActivity.class.getName(), next(dashboard));

        // Back does not finish at once; the activity is only finishing after the "Are you sure?"
        // dialog is answered.
        dashboard.onBackPressed();
        confirm("Are you sure?");
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void storeSignsOutFromTheMenu() {
        StoreDashbaordActivity dashboard = (StoreDashbaordActivity) SignIn.as(store);
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
        // The test clicks the dialog's cancel_button and then expects the login screen.
        sweet(dashboard.getString(R.string.logout_from_app)).findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertEquals(LoginActivity.class.getName(), next(dashboard));
        // Signing out clears the locally stored user id.
        assertTrue(TextUtils.isEmpty(Util._db.getAppUser().QuralUserID));
        // The access token is read from the "qural_app_firebase" preferences, and the server must
        // no longer map it to a user.
        assertNull(server.sessionUser(dashboard.getSharedPreferences("qural_app_firebase", 0).getString("accessToken", null)));
    }

    /** The store opens its profile from the dashboard and waits for the form to fill. */
    private StoreProfileActivity profile() {
        StoreDashbaordActivity dashboard = (StoreDashbaordActivity) SignIn.as(store);
        tile(dashboard, 3);
        StoreProfileActivity profile = opened(dashboard, StoreProfileActivity.class);
        // The first-name field showing the store's name means the form has been filled from the
        // server; editing earlier could be overwritten by the load.
        TestKit.idleUntil(() -> text(profile, R.id.myprofile_firstname1).equals("Lotus Pharmacy"));
        return profile;
    }

    /** Saves the profile form and waits for the server's success message. */
    private static void save(StoreProfileActivity profile) {
        // Both save paths click the male radio button before pressing save.
        profile.findViewById(R.id.myprofile_radiobtn_male1).performClick();
        profile.findViewById(R.id.save1).performClick();
        // Runs queued main-thread work so the save's response can post its dialog before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        sweet("successfully updated");
    }

    @Test
    public void storeEditsItsNameAndDeliveryRange() throws Exception {
        // Set on the seeded store before sign-in so the profile load shows it. The last assertion
        // then checks that saving keeps it.
        store.put("specialist", "Cardiologist");
        StoreProfileActivity profile = profile();
        MultiSelectionSpinner specializations = profile.findViewById(R.id.myprofile_spinner_specalization1);
        // The multi-select spinner gets its items asynchronously, so the wait covers both the item
        // list and the selection.
        TestKit.idleUntil(() -> specializations._items != null && specializations.getSelectedStrings().contains("Cardiologist"));
        assertTrue(((CheckBox) profile.findViewById(R.id.home_deliver_chbox)).isChecked());
        setText(profile, R.id.myprofile_firstname1, "Lotus Pharmacy & Clinic");
        // Typed as text; the server is expected to keep it as the string "12".
        setText(profile, R.id.editDeliveryRange, "12");
        save(profile);
        assertEquals("Lotus Pharmacy & Clinic", store.getString("medicalStoreName"));
        assertEquals("12", store.getString("deliveryAreaRange"));
        assertEquals("Cardiologist", store.getString("specialist"));
    }

    @Test
    public void storeKeepsADecimalDeliveryRange() throws Exception {
        StoreProfileActivity profile = profile();
        // A fractional range must come back exactly as "2.5", not rounded or cut to a whole
        // number.
        setText(profile, R.id.editDeliveryRange, "2.5");
        save(profile);
        assertEquals("2.5", store.getString("deliveryAreaRange"));
    }
}

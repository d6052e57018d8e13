/*
 * Tests password handling and sign-out across roles: recovery by email from the login screen, a
 * store changing its password from its dashboard, a doctor doing so from the drawer, signing out,
 * and the splash screen's Settings entry for nobody, a store and a doctor. Alerts are caught by
 * calling mark and alertSince around the action that raises them. After each successful change,
 * the test checks the user row on the server and the "password" entry in the default shared
 * preferences. It also checks that no "decrypt_password" entry was written.
 */
package com.zalvovel.qural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.Utils.Util;
import com.zalvovel.doctor.fragments.DoctorChangePasswordFragment;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.server.MedAppServer;
import com.zalvovel.store.SettingsActivity;
import com.zalvovel.vo.VO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    private MedAppServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = TestKit.server();
        // The default shared preferences of the test application, where the app's stored sign-in
        // is read back.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next second of simulated time, not only those
        // due now.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static SweetAlertDialog alertSince(int mark) {
        // Both helpers delegate to AccountSignInTest. Each test calls mark() just before the
        // action whose alert alertSince then returns.
        return AccountSignInTest.alertSince(mark);
    }

    private static int mark() {
        return AccountSignInTest.mark();
    }

    private static void drawerItem(MainActivity main, String tag) {
        ListView drawer = main.findViewById(R.id.drawer_list);
        ListAdapter adapter = drawer.getAdapter();
        // The loop starts at index 1, so the first drawer entry is never matched. Items are found
        // by the tag on their name view rather than by position, and a missing tag fails the test.
        for (int i = 1; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, drawer);
            if (tag.equals(item.findViewById(R.id.textViewName).getTag())) {
                drawer.performItemClick(item, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no drawer item " + tag);
    }

    @Test
    public void forgotPasswordSendsANewPasswordToTheRegisteredEmail() throws Exception {
        JSONObject patient = SignIn.seedUser(server, "Patient");
        TestKit.grantStartPermissions();
        Util._db = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password_TV).performClick();
        ForgotPassword_Activity forgot = Robolectric.buildActivity(ForgotPassword_Activity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        forgot.findViewById(R.id.email_RBT).performClick();
        EditText email = forgot.findViewById(R.id.forgot_pw_username_ET);
        email.setText("nobody@qural.test");
        // The unknown address is tried first and must be refused before the real one is sent.
        int mark = mark();
        forgot.findViewById(R.id.login_screen_login_BTN).performClick();
        SweetAlertDialog unknown = alertSince(mark);
        assertEquals("This email/mobile number is not registered with us.", unknown.getTitleText());
        unknown.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        email.setText(patient.getString("emailId"));
        mark = mark();
        forgot.findViewById(R.id.login_screen_login_BTN).performClick();
        SweetAlertDialog sent = alertSince(mark);
        assertTrue(sent.getTitleText().startsWith("A new password has been sent"));
        sent.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());

        List<JSONObject> mail = server.select("outbox", m -> m.optString("to").equals(patient.optString("emailId")));
        // The greedy pattern strips everything up to and including the last space, leaving the
        // mail's last word as the new password. For a text ending "your password is Ab12" it
        // leaves "Ab12", whose encrypted form must then match the stored password.
        String fresh = mail.get(0).getString("text").replaceAll(".* ", "");
        assertEquals(PasswordEncryptor.getEncryptedPassword(fresh), patient.getString("password"));
    }

    @Test
    public void storeChangesItsPasswordWhenTheOldOneIsRight() throws Exception {
        Activity store = SignIn.as("ClinicPharmacist");
        JSONObject user = server.find("users", u -> u.optString("roleName").equals("ClinicPharmacist"));
        GridView tiles = store.findViewById(R.id.gridview);
        // Tile 5 of the store dashboard is clicked by position only, with no row view passed.
        tiles.performItemClick(null, 5, 5);
        ChangePassword_Activity change = Robolectric.buildActivity(ChangePassword_Activity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.forgot_password_old)).setText("not it");
        ((EditText) change.findViewById(R.id.forgot_password_new)).setText("NewSecret1");
        int mark = mark();
        change.findViewById(R.id.forgotpassword_reset_onclick).performClick();
        SweetAlertDialog refused = alertSince(mark);
        assertEquals("Old password is incorrect.", refused.getTitleText());
        // A wrong old password must leave both the server row and the in-memory VO.PASSWORD
        // unchanged.
        assertEquals(PasswordEncryptor.getEncryptedPassword(SignIn.PASSWORD), user.getString("password"));
        assertFalse("a refused change keeps the signed-in password", PasswordEncryptor.getEncryptedPassword("NewSecret1").equals(VO.PASSWORD));
        refused.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        ((EditText) change.findViewById(R.id.forgot_password_old)).setText(SignIn.PASSWORD);
        ((EditText) change.findViewById(R.id.forgot_password_new)).setText("NewSecret1");
        mark = mark();
        change.findViewById(R.id.forgotpassword_reset_onclick).performClick();
        SweetAlertDialog changed = alertSince(mark);
        assertEquals("Password changed successfully.", changed.getTitleText());
        changed.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(change.isFinishing());
        String md5 = PasswordEncryptor.getEncryptedPassword("NewSecret1");
        assertEquals(md5, user.getString("password"));
        // After success, the server row and the stored preference must both hold the encrypted new
        // password.
        assertEquals("the stored sign-in the splash sends next time", md5, prefs.getString("password", ""));
        assertFalse("signed in without remember-password: no plain-text password kept", prefs.contains("decrypt_password"));
    }

    @Test
    public void doctorChangesThePasswordFromTheDrawer() throws Exception {
        MainActivity main = (MainActivity) SignIn.as("Doctor");
        drawerItem(main, "ChangePassword");
        idle();
        // The fragment fills the content frame only after idling, so its view is read once idle()
        // has run.
        View form = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DoctorChangePasswordFragment);
        ((EditText) form.findViewById(R.id.forgot_password_old)).setText(SignIn.PASSWORD);
        ((EditText) form.findViewById(R.id.forgot_password_new)).setText("Another9");
        int mark = mark();
        form.findViewById(R.id.forgotpassword_reset_onclick).performClick();
        SweetAlertDialog changed = alertSince(mark);
        changed.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        idle();
        String md5 = PasswordEncryptor.getEncryptedPassword("Another9");
        assertEquals(md5, server.find("users", u -> u.optString("roleName").equals("Doctor")).getString("password"));
        assertEquals(md5, prefs.getString("password", ""));
        assertFalse("signed in without remember-password: no plain-text password kept", prefs.contains("decrypt_password"));
    }

    @Test
    public void signingOutClosesTheSessionAndForgetsTheLocalUser() {
        MainActivity main = (MainActivity) SignIn.as("Doctor");
        // The access token is kept so the session can still be checked on the server after
        // sign-out.
        String token = VO.getInstance().getACCESSTOKEN();
        assertEquals("Doctor", server.sessionUser(token).optString("roleName"));
        int mark = mark();
        drawerItem(main, "Logout");
        SweetAlertDialog confirm = alertSince(mark);
        confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent next = TestKit.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(server.sessionUser(token));
        assertEquals("", Util._db.getAppUser().QuralUserID);
        assertTrue(prefs.getBoolean("fromLogout", false));

        // Requests are counted before the splash starts, so only the splash's own requests are
        // scanned; none of them may be a userSignIn after a sign-out.
        int requests = server.log.size();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), TestKit.nextStarted(splash).getComponent().getClassName());
        assertFalse(server.log.subList(requests, server.log.size()).stream().anyMatch(l -> l.contains("userSignIn")));
    }

    /** Opens Settings with the splash's Settings button and, the splash gone on, taps an item of it. */
    private static SettingsActivity settingsItem(int item) {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ArrayList<View> button = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(button, "Settings", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // The intent Settings was opened with is kept before the splash finishes. The
        // started-activities queue is then cleared, so later nextStarted calls see only what
        // Settings starts.
        Intent opened = shadowOf(splash).getNextStartedActivity();
        TestKit.idleUntil(splash::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        idle();
        settings.findViewById(item).performClick();
        return settings;
    }

    @Test
    public void settingsFromTheSplashChangeThePasswordOrSignOutWhoeverIsSignedIn() throws Exception {
        TestKit.grantStartPermissions();
        Util._db = null;
        // With no local user, both change password and close must lead straight to the login
        // screen.
        for (int item : new int[]{R.id.changePwdLay, R.id.closeLay}) {
            SettingsActivity nobody = settingsItem(item);
            assertEquals(LoginActivity.class.getName(), TestKit.nextStarted(nobody).getComponent().getClassName());
        }

        SignIn.as("ClinicPharmacist");
        SettingsActivity store = settingsItem(R.id.changePwdLay);
        assertEquals(ChangePassword_Activity.class.getName(), TestKit.nextStarted(store).getComponent().getClassName());
        int mark = mark();
        store = settingsItem(R.id.closeLay);
        // For the store, closing is answered with the alert's cancel button, and it must still
        // lead to login and clear the local user.
        alertSince(mark).getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertEquals(LoginActivity.class.getName(), TestKit.nextStarted(store).getComponent().getClassName());
        assertEquals("", Util._db.getAppUser().QuralUserID);

        MainActivity main = (MainActivity) SignIn.as("Doctor");
        // For a doctor, change password must close Settings and switch the main screen to the
        // doctor's password fragment.
        assertTrue(settingsItem(R.id.changePwdLay).isFinishing());
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DoctorChangePasswordFragment);
        mark = mark();
        settingsItem(R.id.closeLay);
        // The doctor's close goes through the confirm button, and the login screen must be started
        // from the main screen.
        alertSince(mark).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(LoginActivity.class.getName(), TestKit.nextStarted(main).getComponent().getClassName());
        assertEquals("", Util._db.getAppUser().QuralUserID);
    }
}

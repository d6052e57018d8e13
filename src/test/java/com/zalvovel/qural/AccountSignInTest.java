/*
 * Robolectric tests that drive sign-in against the MedAppServer from TestKit.server(). They cover
 * routing each role to its dashboard, phone and email login in LoginActivity, the verification
 * screen, the splash screen's sign-in with stored encrypted credentials, its update prompt, and
 * the licence and about links. setUp runs before every test: it takes a fresh server, grants the
 * start permissions, nulls Util._db so the signed-in user is only the one this test signs in, and
 * opens the default preferences the app reads and writes. The dialog helpers work from an index
 * into ShadowDialog's ordered list of shown dialogs: a test marks the index, acts, then waits for
 * a dialog shown after it. AccountSignUpTest also uses these helpers.
 */
package com.zalvovel.qural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.Utils.Util;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.server.MedAppServer;
import com.zalvovel.store.StoreDashbaordActivity;
import com.zalvovel.vo.VO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    /**
     * Seeded per test with users and routes through SignIn and insert; a new one is taken in every
     * setUp.
     */
    private MedAppServer server;
    /**
     * Holds the keys the app uses between launches: role, login_email, the encrypted password,
     * decrypt_password and the onboarding flags.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = TestKit.server();
        TestKit.grantStartPermissions();
        Util._db = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper's tasks due within the next second of simulated time, so posted UI
     * work, dialogs and dismissals take effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * ShadowDialog keeps every dialog shown in the test in order, so this count is the index where
     * later dialogs will start.
     */
    static int mark() {
        return ShadowDialog.getShownDialogs().size();
    }

    /** The newest showing dialog of the type (holding the view, if not 0) shown since the mark, once there is one. */
    static <T extends Dialog> T dialogSince(int mark, Class<T> type, int view) {
        // A one-element array, because the lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        TestKit.idleUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scans from the newest dialog back to the mark and stops at the first match, so the
            // newest match wins; with mark 2 and five dialogs shown, it checks indices 4, 3 and 2
            // only.
            for (int i = shown.size() - 1; i >= mark && found[0] == null; i--) {
                Dialog d = shown.get(i);
                // A view of 0 accepts any dialog of the type; otherwise the dialog must contain
                // that view id. Dismissed dialogs stay in the list but fail isShowing.
                if (type.isInstance(d) && d.isShowing() && (view == 0 || d.findViewById(view) != null)) found[0] = d;
            }
            return found[0] != null;
        });
        // found[0] is set only by a dialog that passed type.isInstance, so the cast cannot throw.
        return type.cast(found[0]);
    }

    static SweetAlertDialog alertSince(int mark) {
        return dialogSince(mark, SweetAlertDialog.class, 0);
    }

    /**
     * setup() takes the activity through create, start and resume; the idle lets work posted in
     * those callbacks run before the test touches views.
     */
    private static Activity start(Class<? extends Activity> cls) {
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        idle();
        return activity;
    }

    @Test
    public void eachRoleSignsInToItsDashboard() {
        // SignIn.as signs in with the given role and returns the activity it lands on; the "from"
        // extra checked below is what tells the roles apart on MainActivity (3 patient, 4 labs, 2
        // front office in these assertions).
        Activity doctor = SignIn.as("Doctor");
        assertEquals(MainActivity.class, doctor.getClass());
        assertEquals("Doctor", Util._db.getAppUser().RoleCode);
        assertEquals(3, SignIn.as("Patient").getIntent().getIntExtra("from", 0));
        assertEquals(4, SignIn.as(VO.labs).getIntent().getIntExtra("from", 0));
        assertEquals(StoreDashbaordActivity.class, SignIn.as("ClinicPharmacist").getClass());
        Activity front = SignIn.as(VO.frontoffice);
        assertEquals(2, front.getIntent().getIntExtra("from", 0));
        // After the front-office sign-in, VO.doctorName holds exactly one name, that of the seeded
        // doctor.
        assertEquals(1, VO.doctorName.length);
        assertTrue(VO.doctorName[0].startsWith("Dr. Rao"));
        // Play services is found installed and up to date: no dialog of any kind or notification
        // asks for it, on the sign-in screens or after
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Collected per dialog, so a failing assertion prints that dialog's whole text.
            StringBuilder texts = new StringBuilder();
            StartApp.collectText(shown.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.indexOf("Google Play services") < 0);
        }
        // Checks the notification side of the rule above as well: nothing was posted.
        assertEquals(0, shadowOf(doctor.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void phoneSignInRefusesAWrongPasswordThenShowsTheOnboardingOnce() {
        // The seeded mobile number is expected to begin with the three characters "+91", so
        // substring(3) leaves the digits a user types after picking India; for example
        // "+919812345678" becomes "9812345678".
        JSONObject patient = SignIn.seedUser(server, "Patient");
        LoginActivity login = (LoginActivity) start(LoginActivity.class);
        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForNameCode("IN");
        ((EditText) login.findViewById(R.id.editMobile)).setText(patient.optString("mobileNumber").substring(3));
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        // Ticks the terms box, as every login attempt in these tests does before pressing the
        // button.
        login.findViewById(R.id.checkbox_agree).performClick();
        // Marked just before the click, so alertSince ignores any dialog shown while the screen
        // opened.
        int mark = mark();
        login.findViewById(R.id.login_screen_login_BTN).performClick();
        SweetAlertDialog wrong = alertSince(mark);
        assertEquals("Wrong mobile/email or password.", wrong.getTitleText());
        // A refused password starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Closes the alert before retrying; the idle lets the dismissal and the password change
        // settle before the second click.
        wrong.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        ((EditText) login.findViewById(R.id.login_password)).setText(SignIn.PASSWORD);
        idle();
        login.findViewById(R.id.login_screen_login_BTN).performClick();
        Intent pager = TestKit.nextStarted(login);
        assertEquals(PagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals("Patient", pager.getStringExtra("role"));
        // The stored login is the full number with its country code, not the digits typed.
        assertEquals(patient.optString("mobileNumber"), prefs.getString("login_email", ""));
        // The first login sets the patient onboarding flag, so the slides are not shown again on a
        // later sign-in.
        assertTrue(prefs.getBoolean(VO.PATIENT_ONBOARDING, false));

        PagerActivity slides = Robolectric.buildActivity(PagerActivity.class, pager).setup().get();
        ((ViewPager) slides.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        idle();
        slides.findViewById(R.id.pagerBT).performClick();
        Intent dashboard = shadowOf(slides).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        // The same "from" value of 3 that the patient route carries in
        // eachRoleSignsInToItsDashboard.
        assertEquals(3, dashboard.getIntExtra("from", 0));
    }

    @Test
    public void phoneSignInWithoutRememberKeepsNoPlainPasswordAndRefillsTheWholeNumber() throws Exception {
        // put changes the returned user object in place; the login below with the US number
        // succeeding shows the server reads that same object.
        SignIn.seedUser(server, "Patient").put("mobileNumber", "+12015550123");
        // The onboarding flag is set in advance, so this login goes straight to MainActivity
        // instead of PagerActivity.
        prefs.edit().putBoolean(VO.PATIENT_ONBOARDING, true).commit();
        LoginActivity login = (LoginActivity) start(LoginActivity.class);
        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForNameCode("US");
        ((EditText) login.findViewById(R.id.editMobile)).setText("2015550123");
        ((EditText) login.findViewById(R.id.login_password)).setText(SignIn.PASSWORD);
        login.findViewById(R.id.checkbox_agree).performClick();
        login.findViewById(R.id.login_screen_login_BTN).performClick();
        assertEquals(MainActivity.class.getName(), TestKit.nextStarted(login).getComponent().getClassName());
        assertEquals("+12015550123", prefs.getString("login_email", ""));
        // Without "remember" ticked, the plain password key is never written at all.
        assertFalse(prefs.contains("decrypt_password"));

        // The new LoginActivity rebuilds the form from login_email, splitting "+12015550123" into
        // country code "+1" and number "2015550123"; only digits are compared because the field
        // may format the number with spaces or dashes.
        LoginActivity again = (LoginActivity) start(LoginActivity.class);
        assertEquals("+1", ((CountryCodePicker) again.findViewById(R.id.ccp)).getSelectedCountryCodeWithPlus());
        assertEquals("2015550123", ((EditText) again.findViewById(R.id.editMobile)).getText().toString().replaceAll("[^0-9]", ""));
    }

    @Test
    public void unverifiedAccountsGoToVerificationWhichReopensTheirDocuments() throws Exception {
        // A "Rejected" verify status makes login route to VerificationActivity rather than a
        // dashboard.
        JSONObject doctor = SignIn.seedUser(server, "Doctor").put("verify", "Rejected");
        LoginActivity login = (LoginActivity) start(LoginActivity.class);
        // Switches the form to email sign-in, which uses the login_username field instead of the
        // mobile field.
        login.findViewById(R.id.email_RBT).performClick();
        ((EditText) login.findViewById(R.id.login_username)).setText(doctor.getString("emailId"));
        ((EditText) login.findViewById(R.id.login_password)).setText(SignIn.PASSWORD);
        login.findViewById(R.id.checkbox_agree).performClick();
        login.findViewById(R.id.login_screen_login_BTN).performClick();
        Intent next = TestKit.nextStarted(login);
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Doctor", next.getStringExtra("roleName"));

        Activity verification = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
        assertEquals(verification.getString(R.string.account_rejected),
                ((TextView) verification.findViewById(R.id.account_status)).getText().toString());
        // Reopens the second doctor sign-up step with reuploadingDocuments set, so the doctor's
        // documents can be sent again.
        verification.findViewById(R.id.modify_docs).performClick();
        Intent docs = shadowOf(verification).getNextStartedActivity();
        assertEquals(DoctorSignUpAdditionalInfoActivity_Two.class.getName(), docs.getComponent().getClassName());
        assertTrue(docs.getBooleanExtra("reuploadingDocuments", false));

        // A second instance built from the same intent checks the ok button apart from the modify
        // path: pressing it finishes the screen.
        Activity again = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
        again.findViewById(R.id.ok).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * Writes the three keys the splash screen reads, with the password passed through
     * PasswordEncryptor, then returns whatever the splash starts.
     */
    private Intent launchWithStored(JSONObject user, String password) throws Exception {
        prefs.edit().putString("role", user.getString("roleName")).putString("login_email", user.getString("emailId"))
                .putString("password", PasswordEncryptor.getEncryptedPassword(password)).commit();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return TestKit.nextStarted(splash);
    }

    @Test
    public void splashSignsInWithStoredCredentialsAndRoutesByRoleAndVerification() throws Exception {
        // The doctor onboarding flag is set first, so a valid stored login lands on MainActivity
        // and not the slides.
        prefs.edit().putBoolean(VO.DOCTOR_ONBOARDING, true).commit();
        Intent doctor = launchWithStored(SignIn.seedUser(server, "Doctor"), SignIn.PASSWORD);
        assertEquals(MainActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("Doctor", Util._db.getAppUser().RoleCode);

        // A labs user whose verify is "Pending" is routed to verification, with that status passed
        // on as an extra.
        Intent lab = launchWithStored(SignIn.seedUser(server, VO.labs).put("verify", "Pending"), SignIn.PASSWORD);
        assertEquals(VerificationActivity.class.getName(), lab.getComponent().getClassName());
        assertEquals("Pending", lab.getStringExtra("verify"));

        // The stored password does not match the seeded SignIn.PASSWORD, so the splash falls back
        // to LoginActivity.
        Intent stale = launchWithStored(SignIn.seedUser(server, "Patient"), "an old password");
        assertEquals(LoginActivity.class.getName(), stale.getComponent().getClassName());
    }

    @Test
    public void splashOffersTheNewVersionBeforeTheDashboard() throws Exception {
        // A version row of "99.0" with update type "normal" makes the splash offer an update that
        // can be put off.
        server.insert("appVersions", new JSONObject().put("mobileVersion", "99.0").put("updateVersionType", "normal"));
        JSONObject store = SignIn.seedUser(server, "ClinicPharmacist");
        prefs.edit().putBoolean(VO.ClinicPharmacist_ONBOARDING, true).putString("role", "ClinicPharmacist")
                .putString("login_email", store.getString("emailId"))
                .putString("password", PasswordEncryptor.getEncryptedPassword(SignIn.PASSWORD)).commit();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        SweetAlertDialog update = alertSince(0);
        assertEquals(splash.getString(R.string.newVersion), update.getTitleText());
        // Nothing is started while the update alert is waiting for an answer.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Cancelling a normal update continues the stored sign-in, and the pharmacist lands on the
        // store dashboard.
        update.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        Intent later = shadowOf(splash).getNextStartedActivity();
        assertEquals(StoreDashbaordActivity.class.getName(), later.getComponent().getClassName());
    }

    @Test
    public void loginLinksOpenTheLicenceAndAbout() {
        LoginActivity login = (LoginActivity) start(LoginActivity.class);
        // The link is found by its tag text rather than by an id.
        TextView licence = login.getWindow().getDecorView().findViewWithTag("License agreement");
        licence.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // the plain framework theme the manifest entry needs for its custom title (asked of the lead)
        org.robolectric.android.controller.ActivityController<LicenseAgreementActivity> controller =
                Robolectric.buildActivity(LicenseAgreementActivity.class, next);
        // The theme has to be set before setup() runs onCreate, which is where the custom title is
        // applied.
        controller.get().setTheme(android.R.style.Theme_Light);
        Activity shown = controller.setup().get();
        assertEquals("file:///android_asset/userLicenceAgreement.html",
                shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());

        // The click handler is called directly with a null view, and AboutActivity is then built
        // from the intent it starts.
        login.contactus_onclick(null);
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertNotNull(about.findViewById(R.id.content_tv));
        assertEquals("Contact Us", ((TextView) about.findViewById(R.id.row_help_tv_customer_title)).getText().toString());
    }
}

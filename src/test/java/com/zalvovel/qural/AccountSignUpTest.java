/*
 * Robolectric tests that drive sign-up from OtpActivity to each role's next screen, plus the
 * legacy sign-up screens. OtpActivity collects name, number, email, password and a picked place.
 * The server then writes a four-digit code into its "outbox" collection, and entering that code in
 * a dialog creates the user or opens the role's next step. requestCode, textedCode, enterCode and
 * next are called in that order, and verifiedOtp chains them for the common path. pickPicture
 * answers a screen's permission request and gallery picker with a PNG file it writes. Dialog
 * lookups reuse AccountSignInTest's mark-based helpers, and each test starts from a fresh server
 * with Util._db nulled.
 */
package com.zalvovel.qural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.hbb20.CountryCodePicker;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.Utils.Util;
import com.zalvovel.labs.SignUp_Activity_LabInfo;
import com.zalvovel.patient.PatientSignInActivity;
import com.zalvovel.server.MedAppServer;
import com.zalvovel.store.Store_SignUP_Activity_AccInfo;
import com.zalvovel.store.Store_SignUP_Activity_Specalization;
import com.zalvovel.vo.VO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountSignUpTest {

    /**
     * Replaced in every setUp; tests seed it, read its users, outbox, documents and
     * medicalCouncils collections, and swap one route.
     */
    private MedAppServer server;

    @Before
    public void setUp() {
        server = TestKit.server();
        TestKit.grantStartPermissions();
        // Cleared so that Util._db.getAppUser() reflects only a sign-up made in this test.
        Util._db = null;
    }

    /**
     * Runs main-looper tasks due within one second of simulated time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** The next Activity the activity starts that is of the class (pickers and choosers skipped). */
    private static Intent next(Activity activity, Class<?> cls) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        TestKit.idleUntil(() -> {
            // Drains every queued started intent on each pass and keeps the last one whose class
            // matches; intents with no component or another class are used up and dropped. For
            // example, a queue of [chooser, VerificationActivity] yields the VerificationActivity
            // intent.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Any SweetAlertDialog still showing in this test, taking the newest.
     */
    private static SweetAlertDialog sweetAlert() {
        return AccountSignInTest.alertSince(0);
    }

    /**
     * Any showing dialog that holds the view, taking the newest.
     */
    private static Dialog dialogWith(int view) {
        return AccountSignInTest.dialogSince(0, Dialog.class, view);
    }

    /** Fills OtpActivity as the user does (the place picked in the place picker) and asks for the code. */
    private OtpActivity requestCode(Intent intent, String name, String mobile, String email) {
        // Uses India, so the texted number is "+91" followed by the digits given.
        return requestCode(intent, "IN", name, mobile, email);
    }

    private OtpActivity requestCode(Intent intent, String country, String name, String mobile, String email) {
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
        // Lets work posted at startup run before the fields are filled.
        idle();
        ((CountryCodePicker) otp.findViewById(R.id.ccp)).setCountryForNameCode(country);
        ((EditText) otp.findViewById(R.id.nameET)).setText(name);
        ((EditText) otp.findViewById(R.id.phoneET)).setText(mobile);
        ((EditText) otp.findViewById(R.id.emailET)).setText(email);
        ((EditText) otp.findViewById(R.id.passwordET)).setText("Secret99");
        // The location field starts a picker for a result; the test answers RESULT_OK with the
        // name, address and latLng extras the screen reads.
        otp.findViewById(R.id.locationET).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(otp).getNextStartedActivityForResult();
        shadowOf(otp).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("name", "Banjara Hills")
                .putExtra("address", "Road 1, Banjara Hills, Hyderabad").putExtra("latLng", new LatLng(17.41, 78.44)));
        // Continue is pressed last, after every field and the place are set.
        otp.findViewById(R.id.continueBT).performClick();
        return otp;
    }

    /** The code the stand-in texted to the number. */
    private String textedCode(String mobile) {
        // Waits until some message to the full number has reached the outbox, then reads the
        // newest one, so a resent code wins.
        TestKit.idleUntil(() -> !server.select("outbox", m -> m.optString("to").equals(mobile)).isEmpty());
        List<JSONObject> sms = server.select("outbox", m -> m.optString("to").equals(mobile));
        // Takes the first run of exactly four digits bounded on both sides; in "Your code is 4821"
        // it finds "4821", and it never matches part of a longer run such as a ten-digit number.
        Matcher m = Pattern.compile("\\b(\\d{4})\\b").matcher(sms.get(sms.size() - 1).optString("text"));
        assertTrue(m.find());
        return m.group(1);
    }

    private static void enterCode(String code) {
        // Finds the showing dialog that holds the code field, types the code and confirms.
        Dialog dialog = dialogWith(R.id.dialogaddnewitemET);
        ((EditText) dialog.findViewById(R.id.dialogaddnewitemET)).setText(code);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
    }

    private Intent verifiedOtp(String role, String name, String mobile, String email, Class<?> next) {
        OtpActivity otp = requestCode(new Intent().putExtra("role", role), name, mobile, email);
        // "+91" matches the India default of the shorter requestCode overload.
        enterCode(textedCode("+91" + mobile));
        return next(otp, next);
    }

    /** A picture picked in the gallery, handed back as the picker does: a result with its file Uri. */
    private static void pickPicture(Activity activity, int view) throws Exception {
        // The button first asks for permissions; the test grants them directly with two
        // PERMISSION_GRANTED results, one for each permission the screen is expected to ask for.
        activity.findViewById(view).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The file is named after the view id, so pictures picked for different buttons on one
        // screen do not overwrite each other.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + view + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A small 20 by 20 PNG is enough to be read back as a picture.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returned the way a gallery picker would: a result whose data is the file Uri.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
    }

    @Test
    public void citizenSignsUpWithTheTextedCodeAndIsSignedIn() {
        PatientSignInActivity signIn = Robolectric.buildActivity(PatientSignInActivity.class).setup().get();
        idle();
        // Create Account hands OtpActivity the role "Citizen".
        signIn.findViewById(R.id.welcome_create_account_BTN).performClick();
        Intent create = shadowOf(signIn).getNextStartedActivity();
        assertEquals("Citizen", create.getStringExtra("role"));

        OtpActivity otp = requestCode(create, "Asha", "9812345678", "");
        String code = textedCode("+919812345678");
        // Enters a code that is sure to be wrong: 4321 if the texted code is 1234, and 1234
        // otherwise.
        enterCode(code.equals("1234") ? "4321" : "1234");
        assertEquals("Invalid OTP", ((EditText) dialogWith(R.id.dialogaddnewitemET).findViewById(R.id.dialogaddnewitemET)).getError().toString());
        // A predicate that accepts every user finding none means the wrong code created no account
        // at all.
        assertNull(server.find("users", u -> true));
        // Marked before the right code is entered, so the success alert is told apart from earlier
        // dialogs.
        int mark = AccountSignInTest.mark();
        enterCode(code);
        SweetAlertDialog done = AccountSignInTest.alertSince(mark);
        assertEquals("Individual registration successful.", done.getTitleText());
        done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent pager = next(otp, PagerActivity.class);
        assertEquals("Patient", pager.getStringExtra("role"));
        // signup_patient marks this pager as the one shown right after sign-up.
        assertTrue(pager.getBooleanExtra("signup_patient", false));
        // The account requested as "Citizen" is stored under the number with its country code and
        // signed in as role Patient.
        JSONObject patient = server.find("users", u -> u.optString("mobileNumber").equals("+919812345678"));
        assertEquals("Asha", patient.optString("firstName"));
        assertEquals("Patient", Util._db.getAppUser().RoleCode);
    }

    @Test
    public void aNumberThatHasAnAccountIsSentToSignInOrReset() throws Exception {
        // Its existing number is reused below, with "+91" cut off.
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        OtpActivity otp = requestCode(new Intent().putExtra("role", "Doctor"), "Dr. Two",
                doctor.getString("mobileNumber").substring(3), "new@qural.test");
        SweetAlertDialog exists = sweetAlert();
        assertTrue(exists.getTitleText().startsWith("An account with this mobile number"));
        // No code is texted to a number that already has an account.
        assertTrue(server.select("outbox", m -> true).isEmpty());
        exists.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming the alert leads to the password reset screen.
        assertEquals(ForgotPassword_Activity.class.getName(),
                shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doctorRegistersInTwoStepsAndAwaitsVerification() throws Exception {
        Intent one = verifiedOtp("Doctor", "Dr. Meera", "9811111111", "meera@qural.test",
                DoctorSignUpAdditionalInfoActivity_One.class);
        DoctorSignUpAdditionalInfoActivity_One stepOne =
                Robolectric.buildActivity(DoctorSignUpAdditionalInfoActivity_One.class, one).setup().get();
        MultiSelectionSpinner specializations = stepOne.findViewById(R.id.spinner_specialization);
        // Waits until both the specialization items and the council list adapter have loaded
        // before opening either one.
        TestKit.idleUntil(() -> specializations._items != null && stepOne.councilAdapter != null);
        idle();
        specializations.performClick();
        // The multi-select spinner shows an AlertDialog; onClick is then called directly as that
        // dialog's multi-choice listener, checking the index of "Cardiologist".
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        specializations.onClick(choose, java.util.Arrays.asList(specializations._items).indexOf("Cardiologist"), true);
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        stepOne.findViewById(R.id.spinner_medical_council_no).performClick();
        // The council field opens a dialog with a list, and the first council is picked from it.
        ListView councils = dialogWith(R.id.dialog_listId).findViewById(R.id.dialog_listId);
        shadowOf(councils).performItemClick(0);
        ((EditText) stepOne.findViewById(R.id.licenseNumberET)).setText("TS-4711");
        idle();
        stepOne.findViewById(R.id.docSignUpBT).performClick();
        Intent two = shadowOf(stepOne).getNextStartedActivity();
        assertEquals(DoctorSignUpAdditionalInfoActivity_Two.class.getName(), two.getComponent().getClassName());

        DoctorSignUpAdditionalInfoActivity_Two stepTwo =
                Robolectric.buildActivity(DoctorSignUpAdditionalInfoActivity_Two.class, two).setup().get();
        idle();
        // Three pictures are picked: licence, personal photo and proof; each is expected to become
        // one documents row, as checked at the end.
        pickPicture(stepTwo, R.id.license_picBT);
        pickPicture(stepTwo, R.id.doc_personal_pic);
        pickPicture(stepTwo, R.id.proof_picBT);
        stepTwo.findViewById(R.id.docSignUpBT).performClick();
        Intent verification = next(stepTwo, VerificationActivity.class);
        assertEquals("Doctor", verification.getStringExtra("roleName"));

        JSONObject doctor = server.find("users", u -> u.optString("emailId").equals("meera@qural.test"));
        assertEquals("Pending", doctor.getString("verify"));
        assertEquals("Cardiologist", doctor.getString("specialist"));
        assertEquals("TS-4711", doctor.getString("registrationNumber"));
        // One document row for each of the three pictures.
        assertEquals(3, server.select("documents", d -> d.opt("userId").equals(doctor.opt("id"))).size());
    }

    /** A doctor from a country named with spaces adds a council while the list still loads, then picks one from the list. */
    @Test
    public void doctorFromTheEmiratesAddsACouncilWhileTheListLoads() throws Exception {
        // Uses the country-code overload with the Emirates, so the texted number is "+971"
        // followed by the digits given.
        OtpActivity otp = requestCode(new Intent().putExtra("role", "Doctor"), "AE", "Dr. Layla", "501234567", "layla@qural.test");
        enterCode(textedCode("+971501234567"));
        Intent one = next(otp, DoctorSignUpAdditionalInfoActivity_One.class);
        // The extra is checked with startsWith, because the country name may carry more after it.
        assertTrue(one.getStringExtra("countryName").startsWith("United Arab Emirates"));

        // The council list answers only once the doctor has added a council, as on a slow connection.
        MedAppServer.Route councils = server.registered("web/getMedicalCouncilList");
        CountDownLatch added = new CountDownLatch(1);
        // The wrapper holds the response until the council has been added or 20 seconds have
        // passed, then answers as usual.
        server.route("web/getMedicalCouncilList", r -> {
            added.await(20, TimeUnit.SECONDS);
            return councils.handle(r);
        });
        // The finally block restores the original route, even if an assertion fails.
        try {
            DoctorSignUpAdditionalInfoActivity_One stepOne =
                    Robolectric.buildActivity(DoctorSignUpAdditionalInfoActivity_One.class, one).setup().get();
            idle();
            // Marked before Add, so the add dialog is found and not any earlier dialog.
            int mark = AccountSignInTest.mark();
            stepOne.findViewById(R.id.addBT).performClick();
            Dialog add = AccountSignInTest.dialogSince(mark, Dialog.class, R.id.dialogaddnewitemET);
            ((EditText) add.findViewById(R.id.dialogaddnewitemET)).setText("Dubai Health Authority");
            add.findViewById(R.id.dialogButtonOK).performClick();
            // The council list is let through only after the add dialog is confirmed.
            added.countDown();
            // Waits until the server has stored the new council.
            TestKit.idleUntil(() -> server.find("medicalCouncils", c -> c.optString("name").equals("Dubai Health Authority")) != null);
            // About 1.5 seconds of wall-clock time spent idling, so the delayed list response and
            // any work it posts settle before the field is clicked.
            long settled = System.currentTimeMillis() + 1500;
            TestKit.idleUntil(() -> System.currentTimeMillis() > settled);

            stepOne.findViewById(R.id.spinner_medical_council_no).performClick();
            // A null result here means the newest dialog is not the list, for example another add
            // dialog.
            ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listId);
            assertNotNull("the council list opens, not another add dialog", names);
            // The list's first entry is still "Delhi Medical Council", not the council just added.
            assertEquals("Delhi Medical Council", names.getAdapter().getItem(0));
            shadowOf(names).performItemClick(0);
            assertEquals("Delhi Medical Council", ((TextView) stepOne.findViewById(R.id.spinner_medical_council_no)).getText().toString());
        } finally {
            server.route("web/getMedicalCouncilList", councils);
        }
    }

    @Test
    public void pharmacyRegistersWithItsLicence() throws Exception {
        // The role "Pharmacy" leads on to the store specialization screen.
        Intent next = verifiedOtp("Pharmacy", "Care Pharmacy", "9822222222", "care@qural.test",
                Store_SignUP_Activity_Specalization.class);
        Store_SignUP_Activity_Specalization store =
                Robolectric.buildActivity(Store_SignUP_Activity_Specalization.class, next).setup().get();
        ((EditText) store.findViewById(R.id.pharma_code)).setText("PH-77");
        store.findViewById(R.id.homedelivery).performClick();
        pickPicture(store, R.id.licensce_pic_btn);
        // The sign-up handler is called directly with a null view, and its alert is then
        // confirmed.
        store.signup_onclick(null);
        sweetAlert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent verification = next(store, VerificationActivity.class);
        // Pharmacies reach verification with hide_modify_docs set to "yes".
        assertEquals("yes", verification.getStringExtra("hide_modify_docs"));

        JSONObject pharmacy = server.find("users", u -> u.optString("mobileNumber").equals("+919822222222"));
        // A "Pharmacy" sign-up is stored with the role ClinicPharmacist.
        assertEquals("ClinicPharmacist", pharmacy.getString("roleName"));
        assertEquals("Pending", pharmacy.getString("verify"));
        assertTrue(pharmacy.getBoolean("pharmacyHomeDelivery"));
        // optString with a null fallback returns non-null only when the licence picture URL was
        // saved.
        assertNotNull(pharmacy.optString("licencePicUrl", null));
    }

    @Test
    public void labRegistersWithItsPicture() throws Exception {
        // A lab may sign up with an empty email.
        Intent next = verifiedOtp("Labs", "City Labs", "9833333333", "", SignUp_Activity_LabInfo.class);
        SignUp_Activity_LabInfo lab = Robolectric.buildActivity(SignUp_Activity_LabInfo.class, next).setup().get();
        idle();
        ((EditText) lab.findViewById(R.id.labFullNameET)).setText("City Labs");
        pickPicture(lab, R.id.profile_pic_btn);
        lab.signup_onclick(null);
        sweetAlert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent verification = next(lab, VerificationActivity.class);
        assertEquals(VO.labs, verification.getStringExtra("roleName"));
        JSONObject labUser = server.find("users", u -> u.optString("mobileNumber").equals("+919833333333"));
        assertEquals("City Labs", labUser.getString("firstName"));
        assertEquals("Pending", labUser.getString("verify"));
    }

    /** The legacy screens, opened with the extras their callers put (WelcomeActivity, Store_SignUP_Activity_PersonalInfo). */
    @Test
    public void legacyAccountInfoScreensGetPastTheExistenceCheck() throws Exception {
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        SignUP_Activity_PersonalInfo personal = Robolectric.buildActivity(SignUP_Activity_PersonalInfo.class, new Intent()
                .putExtra("phonenum", "+919844444444").putExtra("name", "Dr. Kiran").putExtra("email", "Secret99")
                .putExtra("countryName", "India")).setup().get();
        EditText email = personal.findViewById(R.id.mailid);
        email.setText(doctor.getString("emailId"));
        // First tried with the seeded doctor's email, which the screen should refuse.
        personal.signup_onclick(null);
        // Waits for an AlertDialog with the exact refusal message, since other alerts may show
        // first.
        TestKit.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "An account with this email id already exists."
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing OK on the refusal clears the email field.
        assertEquals("", email.getText().toString());
        email.setText("kiran@qural.test");
        personal.signup_onclick(null);
        // The number passed in as phonenum is passed on as mobileno.
        Intent accountInfo = next(personal, SignUP_Activity_AccInfo.class);
        assertEquals("+919844444444", accountInfo.getStringExtra("mobileno"));
        SignUP_Activity_AccInfo doctorAccount = Robolectric.buildActivity(SignUP_Activity_AccInfo.class, accountInfo).setup().get();
        // The security question list loads asynchronously; the test waits for its adapter before
        // opening it.
        TestKit.idleUntil(() -> doctorAccount.securityQuestionAdapter != null);
        doctorAccount.findViewById(R.id.spinner_securityquestion).performClick();
        // The list dialog offers three security questions.
        assertEquals(3, ((ListView) dialogWith(R.id.dialog_listId).findViewById(R.id.dialog_listId)).getAdapter().getCount());

        // The store account screen reads storename from its intent extras.
        Bundle store = new Bundle();
        store.putString("storename", "Lotus Pharmacy");
        Store_SignUP_Activity_AccInfo account = Robolectric.buildActivity(Store_SignUP_Activity_AccInfo.class,
                new Intent().putExtras(store)).setup().get();
        ((EditText) account.findViewById(R.id.mailid)).setText("lotus@qural.test");
        ((EditText) account.findViewById(R.id.store_storename)).setText("Lotus Pharmacy");
        account.signup_onclick(null);
        Intent next = next(account, Store_SignUP_Activity_Specalization.class);
        // The next screen gets the account details as an acc_bundle extra that includes the email.
        assertEquals("lotus@qural.test", next.getBundleExtra("acc_bundle").getString("email"));
    }

    /** The doctor's address page of the legacy sign-up fills its country and state lists. */
    @Test
    public void theLegacyAddressPageListsCountriesAndStates() {
        SignUP_Activity_Specalization address = Robolectric.buildActivity(SignUP_Activity_Specalization.class, new Intent()
                .putExtra("firstname", "Kiran").putExtra("mobileno", "+919844444444").putExtra("MY_KEY", 1)).setup().get();
        Spinner countries = address.findViewById(R.id.myprofile_spinner_countrydoc);
        Spinner states = address.findViewById(R.id.myprofile_spinner_statedoc);
        // The states adapter is filled asynchronously, so the test waits for it before reading
        // either list.
        TestKit.idleUntil(() -> states.getAdapter() != null);
        assertEquals("India", countries.getAdapter().getItem(0));
        // Five states are listed, with Telangana last at index 4.
        assertEquals(5, states.getAdapter().getCount());
        assertEquals("Telangana", states.getAdapter().getItem(4));
    }
}

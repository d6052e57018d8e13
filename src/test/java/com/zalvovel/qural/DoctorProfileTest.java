/*
 * Robolectric tests that sign a newly seeded doctor in against the TestKit server and drive the
 * doctor's own screens from the drawer and options menu. Each test clicks views and waits with
 * TestKit.idleUntil for the app's asynchronous work. It then checks both the views and what the
 * server holds, either as rows or as the seeded doctor's JSON record. Some tests build activities
 * with ActivityController so they can replay a leave-and-return lifecycle. Others call
 * onActivityResult directly with a JPEG written to the cache directory, which skips the picker and
 * crop screens.
 */
package com.zalvovel.qural;

import static com.zalvovel.PracticeSteps.drawer;
import static com.zalvovel.PracticeSteps.menu;
import static com.zalvovel.PracticeSteps.next;
import static com.zalvovel.PracticeSteps.sweet;
import static com.zalvovel.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.soundcloud.android.crop.Crop;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.server.MedAppServer;
import com.zalvovel.vo.VO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The doctor's own pages: profile summary, sections and form, signature, share text and tutorial videos. */
@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest {

    /**
     * Made fresh for each test by TestKit.server(); tests seed rows into it and look up saved rows
     * through it.
     */
    private MedAppServer server;
    /**
     * The seeded doctor's record; later assertions read saved values such as fee, specialist and
     * signature URL back from this same object.
     */
    private JSONObject doctor;
    private MainActivity main;

    /**
     * Runs before every test, so each one starts signed in as a new doctor on MainActivity.
     */
    @Before
    public void signIn() {
        server = TestKit.server();
        doctor = SignIn.seedUser(server, "Doctor");
        main = (MainActivity) SignIn.as(doctor);
    }

    @Test
    public void theProfileSummaryShowsTheDoctorAndTakesAnAcademicRecord() throws Exception {
        drawer(main, "My Profile");
        Activity summary = next(main);
        // The summary fills its views after a server call, so the test waits for the percentage
        // text before it compares the name and progress.
        TestKit.idleUntil(() -> text(summary, R.id.progressTV).endsWith("%"));
        assertEquals(doctor.getString("firstName"), text(summary, R.id.nameTV));
        assertEquals("27 %", text(summary, R.id.progressTV));

        ListView sections = summary.findViewById(R.id.list);
        // performItemClick needs a row view, so one is built from the adapter for position 0,
        // which opens the academic section.
        sections.performItemClick(sections.getAdapter().getView(0, null, sections), 0, 0);
        Activity academic = next(summary);
        academic.findViewById(R.id.floatBT).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.addProfileAddition)).setText("MBBS, Osmania Medical College");
        form.findViewById(R.id.profileAddBT).performClick();
        ListView records = academic.findViewById(R.id.profileList);
        // The adapter is set only after the save returns, so the wait checks for null before it
        // checks for exactly one record.
        TestKit.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        // The saved row is found by the doctor's id, so the check does not depend on which other
        // sections exist.
        JSONObject saved = server.find("profileSections", s -> s.optInt("doctorId") == doctor.optInt("id"));
        assertEquals("MBBS, Osmania Medical College", saved.getString("text"));
        // A successful save must also close the add dialog.
        assertTrue(!form.isShowing());
    }

    @Test
    public void aSavedServiceIsListedOnceAlsoAfterTheDoctorComesBack() throws Exception {
        // Seeds one approved service row directly on the server, so the services list must start
        // with exactly one entry.
        server.insert("profileSections", new JSONObject().put("doctorId", doctor.get("id"))
                .put("section", "serviceDescription").put("text", "Home visits").put("image", "").put("statusOf", "Approved"));
        drawer(main, "My Profile");
        Activity summary = next(main);
        TestKit.idleUntil(() -> text(summary, R.id.progressTV).endsWith("%"));
        ListView sections = summary.findViewById(R.id.list);
        // Position 1 of the sections list opens the services screen.
        sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
        // Built through ActivityController from the intent the click started, so the test can
        // drive pause, stop and restart itself.
        ActivityController<MyProfileAdditionalInfoActivity> services = Robolectric
                .buildActivity(MyProfileAdditionalInfoActivity.class, TestKit.nextStarted(summary)).setup();
        ListView records = services.get().findViewById(R.id.profileList);
        assertEquals(View.VISIBLE, records.getVisibility());
        assertEquals(1, records.getAdapter().getCount());
        // The doctor goes to the picture picker and comes back.
        services.pause().stop().restart().start().resume();
        // The count must still be 1 after returning; a reload that appended to the existing rows
        // would show 2.
        assertEquals(1, records.getAdapter().getCount());
    }

    @Test
    public void theLocationSearchGoesOnWhenTheDoctorComesBackToTheProfile() throws Exception {
        drawer(main, "My Profile");
        // Driven through a controller for the same reason as the services test: the lifecycle is
        // replayed below.
        ActivityController<ProfileSummaryActivity> summary = Robolectric
                .buildActivity(ProfileSummaryActivity.class, TestKit.nextStarted(main)).setup();
        summary.get().findViewById(R.id.editIMG).performClick();
        // The current-location link belongs to the edit form, which exists only after the pencil
        // click.
        TestKit.idleUntil(() -> summary.get().findViewById(R.id.usecurrent_location_tv) != null);
        // Clears earlier service starts, so the next check sees only the start caused by this
        // click.
        shadowOf(summary.get()).clearStartedServices();
        summary.get().findViewById(R.id.usecurrent_location_tv).performClick();
        assertEquals(GetUserCurrentLocation.class.getName(), shadowOf(summary.get()).getNextStartedService().getComponent().getClassName());
        // The doctor leaves while "getting best results" waits for a fix, and comes back.
        summary.pause().stop().restart().start().resume();
        // After the activity is restarted, it must start the location service a second time.
        Intent again = shadowOf(summary.get()).getNextStartedService();
        assertTrue(again != null && again.getComponent().getClassName().equals(GetUserCurrentLocation.class.getName()));
    }

    @Test
    public void theProfileFormOpensFilledAndKeepsTheFeeAndSpecializations() throws Exception {
        // The fee is put on the seeded record before the profile opens, so the form is expected to
        // show 500.
        doctor.put("doctorConsultationFee", "500");
        drawer(main, "My Profile");
        Activity summary = next(main);
        summary.findViewById(R.id.editIMG).performClick();
        // Waits until the form exists and shows the seeded city; the address, zip, fee and gender
        // checks rely on the form being filled.
        TestKit.idleUntil(() -> summary.findViewById(R.id.myprofile_city) != null && text(summary, R.id.myprofile_city).equals("Hyderabad"));
        assertEquals("1 Main Road", text(summary, R.id.myprofile_address));
        assertEquals("500001", text(summary, R.id.myprofile_zipcode));
        assertEquals("500", text(summary, R.id.my_profile_fee_ET));
        assertTrue(((RadioButton) summary.findViewById(R.id.myprofile_radiobtn_male)).isChecked());
        MultiSelectionSpinner specializations = summary.findViewById(R.id.myprofile_spinner_specalization);
        assertEquals(Arrays.asList("General Physician"), specializations.getSelectedStrings());

        ((EditText) summary.findViewById(R.id.my_profile_fee_ET)).setText("650");
        // The saved specialist value joins the selected strings in this order with a comma and a
        // space.
        specializations.setSelection(new String[]{"Cardiologist", "General Physician"});
        summary.findViewById(R.id.save).performClick();
        // The save is asynchronous; the test waits on the fee and then reads the specialist value
        // written by the same save.
        TestKit.idleUntil(() -> doctor.optString("doctorConsultationFee").equals("650"));
        assertEquals("Cardiologist, General Physician", doctor.getString("specialist"));
        // VO.SPECALIST is static app state that is waited for separately, because it may change
        // after the record does.
        TestKit.idleUntil(() -> VO.SPECALIST.contains("Cardiologist"));
    }

    @Test
    public void theCroppedSignatureIsUploaded() throws Exception {
        drawer(main, "My Signature");
        MySignatureActivity signature = (MySignatureActivity) next(main);
        // On this maker's devices the preview is drawn inside a guard, which the JVM's closed
        // java.io module otherwise trips over when the preview reads the file.
        ShadowBuild.setManufacturer("samsung");
        // Writes a real 300x175 JPEG, so the preview has an actual file to read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "signature.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 175, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the crop result directly, as though the crop screen had returned this file as
        // EXTRA_OUTPUT.
        signature.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture)));
        signature.findViewById(R.id.sendImageBT).performClick();
        sweet("Your signature updated successfully.");
        // The expected URL is the server base plus files/signature-<id>.jpg, for example
        // files/signature-7.jpg for a doctor with id 7.
        assertEquals(server.url() + "files/signature-" + doctor.getInt("id") + ".jpg", doctor.getString("doctorSignaturUrl"));
        // The app also keeps the new URL in the static VO.DOCSIGNATUREPIC.
        assertEquals(doctor.getString("doctorSignaturUrl"), VO.DOCSIGNATUREPIC);
    }

    @Test
    public void theDoctorSharesTheAppAndOpensTheTutorialVideos() throws Exception {
        drawer(main, "Share");
        // Share starts a chooser; the actual share intent is carried inside it as EXTRA_INTENT.
        Intent chooser = TestKit.nextStarted(main);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dear colleague"));

        menu(main, "Tutorial videos");
        Activity tutorials = next(main);
        // The tutorial page must load the server's youtubeUrls.jsp with the role set to Doctor.
        assertEquals(server.url() + "youtubeUrls.jsp?role=Doctor",
                shadowOf((WebView) tutorials.findViewById(R.id.webId)).getLastLoadedUrl());
    }

    @Test
    public void theDoctorSubmitsThePendingDocuments() throws Exception {
        // Built on its own rather than through the drawer; the saved registration number still
        // lands on the signed-in doctor's record.
        AddPendingDocsActivity docs = Robolectric.buildActivity(AddPendingDocsActivity.class).setup().get();
        ShadowBuild.setManufacturer("samsung");
        ((EditText) docs.findViewById(R.id.doctor_code)).setText("TS-9001");
        for (int button : new int[]{R.id.licensce_pic_btn, R.id.idproof_pic_btn}) {
            // Each file is named after its button id, so the two pictures do not overwrite each
            // other.
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), button + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Each button is clicked just before its crop result is delivered, so each result
            // follows its own button.
            docs.findViewById(button).performClick();
            docs.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
                    new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture)));
        }
        ((CheckBox) docs.findViewById(R.id.checkbox_agree)).setChecked(true);
        // Calls the submit handler directly with a null view instead of clicking a view.
        docs.signup_onclick(null);
        // Waits for an alert dialog whose message is exactly the verification text; the first
        // check avoids reading a dialog that does not exist yet.
        TestKit.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Your documents have been submitted for verification."
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("TS-9001", doctor.getString("registrationNumber"));
        // Both pictures must be stored as separate document rows for this user.
        assertEquals(2, server.select("documents", d -> d.opt("userId").equals(doctor.opt("id"))).size());
    }
}

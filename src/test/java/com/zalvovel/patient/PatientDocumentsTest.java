/*
 * Walks a patient's document upload from dashboard tile 7 to the documents screen, then removes
 * the document again. The gallery is faked: picked registers a small JPEG under a content URI with
 * the shadow content resolver and returns the intent the chooser would send back. The test hands
 * that intent straight to onActivityResult. After upload it checks the stored patientReports row,
 * then opens the screen the upload started and removes the document through two confirmations.
 */
package com.zalvovel.patient;

import static com.zalvovel.patient.PatientSteps.confirm;
import static com.zalvovel.patient.PatientSteps.row;
import static com.zalvovel.patient.PatientSteps.shown;
import static com.zalvovel.patient.PatientSteps.signIn;
import static com.zalvovel.patient.PatientSteps.started;
import static com.zalvovel.patient.PatientSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.fragments.ShowFamilyMembersFragment;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Dashboard tile 7: the patient's documents, uploaded from the gallery, listed and removed. */
@RunWith(RobolectricTestRunner.class)
public class PatientDocumentsTest {

    private MedAppServer server;
    private JSONObject patient;

    @Before
    public void setUp() {
        server = TestKit.server();
        patient = SignIn.seedUser(server, "Patient");
    }

    /** The gallery's answer to EasyImage's chooser, as the app receives it. */
    private static Intent picked(Activity activity) {
        // A 40 by 30 ARGB bitmap compressed to JPEG at quality 90 gives real image bytes to read.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering the stream lets the app open the URI through its ContentResolver and read
        // those bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        return new Intent().setData(uri);
    }

    @Test
    public void patientUploadsADocumentSeesItAndRemovesIt() throws Exception {
        MainActivity main = signIn(patient);
        tile(main, 7);
        Dialog help = ShadowDialog.getLatestDialog();
        // The tile first shows a help dialog, and its OK must be pressed before the fragment is
        // used.
        help.findViewById(R.id.btnOK).performClick();
        shown(main, ShowFamilyMembersFragment.class).getView().findViewById(R.id.myprescription_relativelayout).performClick();
        Intent open = started(main, PatientDocumentsActivity.class);
        PatientDocumentsActivity documents = Robolectric.buildActivity(PatientDocumentsActivity.class, open).setup().get();
        // A new patient has no reports, so the screen shows its no-records layout.
        TestKit.idleUntil(() -> documents.findViewById(R.id.no_recordsfound_lyt).getVisibility() == View.VISIBLE);

        // Delivers the picked image as the activity's result, skipping the chooser screen.
        documents.onActivityResult(9750, Activity.RESULT_OK, picked(documents));
        // The upload button appears once an image is pending.
        TestKit.idleUntil(() -> documents.findViewById(R.id.btn_upload_reports).getVisibility() == View.VISIBLE);
        documents.findViewById(R.id.btn_upload_reports).performClick();
        confirm("Documents uploaded successfully.");
        JSONObject stored = server.find("patientReports", d -> d.opt("patientId").equals(patient.opt("id")));
        // A fresh upload is stored with viewReports false.
        assertFalse(stored.getBoolean("viewReports"));

        // The upload started another documents screen, which is built here to show the stored
        // copy.
        PatientDocumentsActivity again = Robolectric.buildActivity(PatientDocumentsActivity.class,
                started(documents, PatientDocumentsActivity.class)).setup().get();
        // The uploaded document is the first card in the horizontal list.
        View shownDocument = row((RecyclerView) again.findViewById(R.id.horizontal_recycler_view), 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.lyt_server_images).getVisibility());
        shownDocument.findViewById(R.id.lyt_remove_report).performClick();
        // Removal asks first, then reports success, and both alerts are confirmed in that order.
        confirm("Are you sure you want to remove this document?");
        confirm("Document removed successfully.");
        assertTrue(server.table("patientReports").isEmpty());
    }
}

/*
 * Tests a doctor adding a patient by scanning a QR code. The scanner result is fed back to
 * MainActivity, and the test checks whether the details fragment appears and the patient becomes
 * the doctor's. The helper qr builds the patient JSON that a scan delivers, either as plain text
 * or wrapped as the middle part of a dot-separated token. Refused codes must show an alert and
 * leave both the screen and the patient link unchanged.
 */
package com.zalvovel.qural;

import static com.zalvovel.doctor.DoctorCareSteps.shown;
import static com.zalvovel.doctor.DoctorCareSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;

import com.zalvovel.TestKit;
import com.zalvovel.doctor.DoctorCareSteps;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Adding a patient by scanning the patient's QR code (dashboard tile 7). */
@RunWith(RobolectricTestRunner.class)
public class DoctorQrPatientTest {

    /**
     * Gives access to the signed-in doctor, the server and MainActivity for each test.
     */
    private DoctorCareSteps doc;
    private JSONObject patient;

    @Before
    public void signIn() {
        doc = DoctorCareSteps.signedInDoctor("");
        patient = doc.patient("Meena", false);
    }

    /**
     * Builds the scanned text as a patientObject that holds the seeded patient's id and mobile
     * number; only the country varies between tests.
     */
    private String qr(String country) throws Exception {
        return new JSONObject().put("patientObject", new JSONObject().put("id", patient.getInt("id"))
                .put("firstName", "Meena").put("lastName", "Kumar").put("userName", "meena")
                .put("mobileNumber", patient.getString("mobileNumber")).put("email", "meena@qural.test")
                .put("imagePath", "").put("state", "Telangana").put("city", "Hyderabad").put("country", country)).toString();
    }

    /** Scans with tile 7; the scanner hands its text back to MainActivity. */
    private void scan(String contents) {
        doc.tile(7);
        Intent scanner = TestKit.nextStarted(doc.main);
        // Hands the text back under the qrResult extra, as the scanner screen would.
        shadowOf(doc.main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qrResult", contents));
        DoctorCareSteps.idle(10);
    }

    @Test
    public void aScannedPatientIsAddedAsMine() throws Exception {
        scan(qr("India"));
        QRScannerFragment details = shown(doc.main, QRScannerFragment.class);
        // The details show the first and last names joined by one space.
        assertEquals("Meena Kumar", text(details.getView(), R.id.patient_name));
        details.getView().findViewById(R.id.qr_assign).performClick();
        shown(doc.main, WorkList_Fragment.class);
        assertEquals("Meena is added as your patient.", ShadowToast.getTextOfLatestToast());
        // Assigning must link the patient to this doctor, not only change the screen.
        assertTrue(doc.isMine(patient));
    }

    @Test
    public void aSignedQrCodeCarriesThePatientInItsSubject() throws Exception {
        // Wraps the same patient JSON as the sub field and encodes it URL-safe, with no padding or
        // line breaks, as the middle part of a dot-separated token.
        String payload = Base64.encodeToString(new JSONObject().put("sub", qr("India")).toString()
                .getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // Only the middle part carries the patient; the app has to read the patient from sub.
        scan("eyJhbGciOiJIUzI1NiJ9." + payload + ".c2lnbmF0dXJl");
        shown(doc.main, QRScannerFragment.class).getView().findViewById(R.id.qr_assign).performClick();
        shown(doc.main, WorkList_Fragment.class);
        assertTrue(doc.isMine(patient));
    }

    @Test
    public void aPatientOfAnotherCountryOrAnUnreadableCodeIsRefused() throws Exception {
        scan(qr("Kenya"));
        // A code whose country differs from the doctor's is refused with an alert.
        assertTrue(alerted(ShadowAlertDialog.getLatestAlertDialog(), "does not belong to your country"));
        scan("not a patient code");
        assertTrue(alerted(ShadowAlertDialog.getLatestAlertDialog(), "Invalid QR code"));
        // Neither refusal may open the details fragment or link the patient.
        assertFalse(DoctorCareSteps.content(doc.main) instanceof QRScannerFragment);
        assertFalse(doc.isMine(patient));
    }

    /**
     * Counts only a dialog that is still showing and whose message contains the given part.
     */
    private static boolean alerted(AlertDialog dialog, String part) {
        return dialog.isShowing() && shadowOf(dialog).getMessage().toString().contains(part);
    }
}

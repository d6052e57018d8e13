/*
 * Walks a signed-in Ayurvedic doctor through a prescription: open the tile, return a patient, type
 * a diagnosis, then pick form, sub-form, brand, strength, units, route and quantity from list
 * dialogs. The review screen is built from the intent the main activity fired. The medicine is
 * saved as a favourite, the prescription is sent, and the stored server record is checked field by
 * field. The same picker then re-applies the favourite to refill the form. The specialization is
 * static, so it is cleared after every test.
 */
package com.zalvovel.qural;

import static com.zalvovel.doctor.DoctorCareSteps.row;
import static com.zalvovel.doctor.DoctorCareSteps.started;
import static com.zalvovel.doctor.DoctorCareSteps.sweetButton;
import static com.zalvovel.doctor.DoctorCareSteps.tap;
import static com.zalvovel.doctor.DoctorCareSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.doctor.DoctorCareSteps;
import com.zalvovel.vo.VO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Ayurvedic doctor's prescription (dashboard tile 4), reviewed and sent through SMSActivity. */
@RunWith(RobolectricTestRunner.class)
public class AyurvedicPrescriptionTest {

    /**
     * Signed-in doctor, its main activity and its fake server; each test sets this first, and
     * every helper below reads it.
     */
    private DoctorCareSteps doc;

    @After
    public void plainDoctorAgain() {
        // Clears the static specialization so the Ayurvedic setup does not carry into other tests.
        VO.specialization = "";
    }

    /** Opens the list of a picker and picks the item, as the list dialog offers it. */
    /** Opens the prescription tile, picks the patient and types the diagnosis. */
    private void startPrescriptionFor(JSONObject patient) {
        // Tile 4 opens the prescription form; shown asserts that HomeFragmentNew is the displayed
        // fragment before its views are used.
        doc.tile(4);
        DoctorCareSteps.shown(doc.main, HomeFragmentNew.class);
        tap(doc.main.findViewById(R.id.ayur_patient_BTN));
        // The patient picker is answered with the given patient before the diagnosis is typed, so
        // the form has a patient when it is reviewed.
        doc.returnPatient(patient);
        ((EditText) doc.main.findViewById(R.id.ayur_diagnosis_ET)).setText("Indigestion");
    }

    private void choose(int picker, String item) {
        // Keeps the dialog that was latest before the tap, so the wait below succeeds only once
        // the tap has shown a new one; an earlier picker's dialog would otherwise satisfy it at
        // once.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(doc.main.findViewById(picker));
        // All three must hold before the items are read: a new dialog instance, showing, and
        // holding a list view.
        TestKit.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Items are matched by exact text; indexOf gives -1 when the item is absent, and the
        // assertion then names the missing item.
        int index = Arrays.asList(shadowOf(list).getItems()).indexOf(item);
        assertTrue(item + " offered", index >= 0);
        shadowOf(list).clickOnItem(index);
        // Idles after the pick, so a picker opened next sees the form as this choice left it.
        DoctorCareSteps.idle(10);
    }

    @Test
    public void anAyurvedicPrescriptionIsWrittenSavedAsFavouriteAndSent() {
        doc = DoctorCareSteps.signedInDoctor("Ayurvedic");
        JSONObject patient = doc.patient("Ravi", true);
        startPrescriptionFor(patient);
        choose(R.id.ayur_form_BTN, "Churna");
        choose(R.id.ayur_subform_BTN, "Triphala Churna");
        choose(R.id.ayur_brand_BTN, "Dabur");
        choose(R.id.ayur_strength_BTN, "3");
        choose(R.id.ayur_strength_units_BTN, "g");
        choose(R.id.ayur_route_BTN, "With warm water");
        choose(R.id.ayur_quantity_BTN, "100 g");
        ((EditText) doc.main.findViewById(R.id.ayur_duration_ET)).setText("15");
        ((EditText) doc.main.findViewById(R.id.ayur_direction_ET)).setText("2");
        tap(doc.main.findViewById(R.id.ayur_view_prescription_BTN));

        // started returns the intent the main activity launched for the review, and SignIn.start
        // builds SMSActivity from it.
        SMSActivity review = (SMSActivity) SignIn.start(started(doc.main, SMSActivity.class));
        View medicine = row((ListView) review.findViewById(R.id.sms_listID), 0);
        assertEquals("Triphala Churna", text(medicine, R.id.sms_adapter_drugname));
        medicine.findViewById(R.id.sms_fav).performClick();
        // The favourite prompt is found by its text and confirmed with the SweetAlert confirm
        // button; waiting for the "Success!" toast makes sure the save has finished before
        // sending.
        sweetButton("add this prescription to your favourites", cn.pedant.SweetAlert.R.id.confirm_button);
        TestKit.idleUntil(() -> "Success!".equals(ShadowToast.getTextOfLatestToast()));
        review.findViewById(R.id.sendsms_btnID).performClick();
        sweetButton("Prescription sent successfully.", cn.pedant.SweetAlert.R.id.neutral_button);
        assertTrue(review.isFinishing());

        // The sent prescription is found by patient id. The chosen form is stored as genericName
        // and the sub-form as brandName.
        JSONObject rx = doc.server.find("prescriptions", x -> x.optInt("patientId") == patient.optInt("id"));
        assertTrue(rx.optBoolean("ayurvedic"));
        assertEquals("Indigestion", rx.optString("diagnosis"));
        assertEquals("Churna", rx.optString("genericName"));
        assertEquals("Triphala Churna", rx.optString("brandName"));
        assertEquals("15", rx.optString("duration"));

        // Favourites are labelled sub-form then brand, here "Triphala Churna Dabur"; picking one
        // refills the form buttons, the quantity and the direction field.
        choose(R.id.ayur_favourites_BTN, "Triphala Churna Dabur");
        assertEquals("Churna", text(doc.main.findViewById(R.id.ayur_form_BTN)));
        assertEquals("100 g", text(doc.main.findViewById(R.id.ayur_quantity_BTN)));
        assertEquals("2", text(doc.main.findViewById(R.id.ayur_direction_ET)));
    }

    @Test
    public void aFavouriteWithAWrittenDirectionIsPrescribed() throws Exception {
        doc = DoctorCareSteps.signedInDoctor("Ayurvedic");
        JSONObject patient = doc.patient("Ravi", true);
        // Seeds the favourite straight into the server, with directionForUse as the text "Twice a
        // day" rather than the number "2" typed in the other test.
        doc.server.insert("ayurvedicFavourites", new JSONObject().put("doctorId", doc.doctorId()).put("form", "Churna")
                .put("subForm", "Triphala Churna").put("brand", "Dabur").put("strength", "3").put("strengthUnits", "g")
                .put("route", "With warm water").put("subFormQuantity", "100 g").put("duration", "15")
                .put("directionForUse", "Twice a day"));
        startPrescriptionFor(patient);
        choose(R.id.ayur_favourites_BTN, "Triphala Churna Dabur");
        tap(doc.main.findViewById(R.id.ayur_view_prescription_BTN));

        SMSActivity review = (SMSActivity) SignIn.start(started(doc.main, SMSActivity.class));
        assertEquals("Triphala Churna", text(row((ListView) review.findViewById(R.id.sms_listID), 0), R.id.sms_adapter_drugname));
    }
}

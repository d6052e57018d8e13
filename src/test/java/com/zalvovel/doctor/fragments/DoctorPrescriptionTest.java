/*
 * Drives the patient-chart prescription form in Robolectric. Setup signs a doctor in, opens tile
 * 4, answers the first dialog with cancel to reach the chart, waits for the chart and picks
 * patient Ravi. The main test fills the whole form in view order from a map of view id to value,
 * then reviews it in SMSActivity, stars the medicine and sends it. It then checks the stored
 * prescriptions and favourites rows. The other tests cover the generic picker's refusal and
 * password guard, adding a missing brand and strength through the pickers' add dialogs, and
 * filling a medicine from a favourite.
 */
package com.zalvovel.doctor.fragments;

import static com.zalvovel.doctor.DoctorCareSteps.dialogWith;
import static com.zalvovel.doctor.DoctorCareSteps.pick;
import static com.zalvovel.doctor.DoctorCareSteps.row;
import static com.zalvovel.doctor.DoctorCareSteps.started;
import static com.zalvovel.doctor.DoctorCareSteps.sweetButton;
import static com.zalvovel.doctor.DoctorCareSteps.tap;
import static com.zalvovel.doctor.DoctorCareSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.doctor.DoctorCareSteps;
import com.zalvovel.qural.MultiSelectionSpinner;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SMSActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Writing a prescription on the patient chart (dashboard tile 4) and sending it. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPrescriptionTest {

    private DoctorCareSteps doc;
    private JSONObject patient;

    @Before
    public void openTheChart() {
        // Rebuilt per test, so the count of one prescriptions row checked later covers only this
        // test's sends.
        doc = DoctorCareSteps.signedInDoctor("");
        patient = doc.patient("Ravi", true);
        doc.tile(4);
        sweetButton("What would you like to write?", cn.pedant.SweetAlert.R.id.cancel_button);
        DoctorCareSteps.shown(doc.main, DoctorPatientChartFragment.class);
        DoctorCareSteps.chartLoaded();
        tap(doc.main.findViewById(R.id.spinner_patient));
        doc.returnPatient(patient);
    }

    /**
     * Opens the picker behind a button and picks by text in the chart's dialog list, whose id
     * differs from the lab order's.
     */
    private void choose(int button, String item) {
        tap(doc.main.findViewById(button));
        pick(R.id.dialog_listId, item);
    }

    private String shown(int id) {
        return text(doc.main.findViewById(id));
    }

    private void type(int id, String text) {
        ((EditText) doc.main.findViewById(id)).setText(text);
    }

    /** Fills the form as a doctor reads it, top to bottom: types into fields, picks in the pickers. */
    private void fillTopToBottom(View view, Map<Integer, String> values) {
        // Views absent from the map get null and are only descended into. Mapped views are handled
        // before their children, in child index order.
        String value = values.get(view.getId());
        // MultiSelectionSpinner is checked first because it opens an AlertDialog of checkable
        // items rather than the shared picker dialog.
        if (value != null && view instanceof MultiSelectionSpinner) {
            view.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView items = dialog.getListView();
            // Clicks every item whose text equals the value, then the positive button commits the
            // selection. A duplicate label would be ticked more than once.
            for (int i = 0; i < items.getCount(); i++)
                if (items.getItemAtPosition(i).toString().equals(value)) items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (value != null && view instanceof EditText) {
            // EditText fields are typed with setText and open no dialog.
            type(view.getId(), value);
        } else if (value != null) {
            // Any other mapped view is treated as a button that opens the picker dialog.
            choose(view.getId(), value);
        }
        // The loop condition doubles as the ViewGroup check, so leaf views end the recursion at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            fillTopToBottom(((ViewGroup) view).getChildAt(i), values);
    }

    @Test
    public void aPrescriptionFilledTopToBottomIsReviewedAndSent() {
        assertEquals("Ravi", shown(R.id.spinner_patient));
        // A HashMap is enough: the fill order comes from the view tree, not from the map.
        Map<Integer, String> form = new HashMap<>();
        form.put(R.id.home_diagnosis, "Viral fever");
        // Upper 120 and lower 80 are stored joined as bloodPressure "120/80".
        form.put(R.id.home_bp_upper, "120");
        form.put(R.id.home_bp_lower, "80");
        form.put(R.id.spinner_generic, "Paracetamol");
        form.put(R.id.spinner_drugwithgeneric, "Crocin");
        form.put(R.id.spinner_drugstrength, "500");
        form.put(R.id.spinner_drugstrength_units, "mg");
        form.put(R.id.spinner_drugroutes, "Oral");
        form.put(R.id.spinner_drugfrom, "Tablet");
        // The refill choice "One refill" is stored as numberOfRefills "1".
        form.put(R.id.spinner_drug_refil, "One refill");
        form.put(R.id.spinner_drug_frequency, "Twice a day");
        // The instructions picker and the multi-selection instructions both get "After food", the
        // value instructionName must hold.
        form.put(R.id.spinner_drug_instructions, "After food");
        form.put(R.id.multiselection_instructions, "After food");
        form.put(R.id.spinner_drug_nodays, "3");
        // The walk starts at the chart fragment's root view.
        fillTopToBottom(DoctorCareSteps.shown(doc.main, DoctorPatientChartFragment.class).getView(), form);
        tap(doc.main.findViewById(R.id.sendsms_btnID));

        // Send opens SMSActivity, built from the intent the main activity started.
        SMSActivity review = (SMSActivity) SignIn.start(started(doc.main, SMSActivity.class));
        assertEquals("Viral fever", text(review.findViewById(R.id.sms_patientdiagnosis)));
        ListView medicines = review.findViewById(R.id.sms_listID);
        View medicine = row(medicines, 0);
        assertEquals("Crocin", text(medicine, R.id.sms_adapter_drugname));
        // Starring the medicine asks for confirmation. The "Success!" toast is awaited before
        // sending, so the favourite is stored first.
        medicine.findViewById(R.id.sms_fav).performClick();
        sweetButton("add this prescription to your favourites", cn.pedant.SweetAlert.R.id.confirm_button);
        TestKit.idleUntil(() -> "Success!".equals(ShadowToast.getTextOfLatestToast()));

        review.findViewById(R.id.sendsms_btnID).performClick();
        // Confirming the sent dialog finishes the review and leaves the main activity showing the
        // lab order fragment.
        sweetButton("Prescription sent successfully.", cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(review.isFinishing());
        DoctorCareSteps.shown(doc.main, DoctorLabOrderFragment.class);

        JSONObject rx = doc.server.find("prescriptions", x -> x.optInt("patientId") == patient.optInt("id"));
        assertEquals(doc.doctorId(), rx.optInt("doctorId"));
        assertEquals("Viral fever", rx.optString("diagnosis"));
        assertEquals("120/80", rx.optString("bloodPressure"));
        // Pairs of stored field and expected text. The field name is the assertion message, so a
        // failure names it. The route is read from oralName.
        String[][] fields = {{"genericName", "Paracetamol"}, {"brandName", "Crocin"}, {"strengthName", "500"},
                {"unitName", "mg"}, {"oralName", "Oral"}, {"formName", "Tablet"}, {"frequency", "Twice a day"},
                {"duration", "3"}, {"numberOfRefills", "1"}, {"instructionName", "After food"}};
        for (String[] f : fields) assertEquals(f[0], f[1], rx.optString(f[0]));
        JSONObject fav = doc.server.find("favourites", f -> f.optInt("doctorId") == doc.doctorId());
        assertEquals("Crocin", fav.optString("brandName"));
        // Exactly one prescriptions row: starring the medicine and then sending it store a single
        // prescription.
        assertEquals(1, doc.server.table("prescriptions").size());
    }

    @Test
    public void aBannedGenericIsRefusedAndASensitiveOneNeedsTheDoctorsPassword() {
        // A banned generic is refused with an AlertDialog whose message mentions the ban, and the
        // generic spinner stays empty.
        choose(R.id.spinner_generic, "Nimesulide");
        AlertDialog banned = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(banned).getMessage().toString().contains("recently banned"));
        assertEquals("", shown(R.id.spinner_generic));

        // A protected generic opens a password dialog, and nothing is set until the doctor's
        // sign-in password is entered.
        choose(R.id.spinner_generic, "Alprazolam");
        Dialog password = dialogWith(R.id.dialogaddnewitemET);
        EditText field = password.findViewById(R.id.dialogaddnewitemET);
        field.setText("wrong");
        password.findViewById(R.id.dialogButtonOK).performClick();
        // The password check completes later, so the test waits for the field's error before
        // reading it.
        TestKit.idleUntil(() -> field.getError() != null);
        assertEquals("Incorrect password.", field.getError().toString());
        assertEquals("", shown(R.id.spinner_generic));

        // The same dialog stays open after the wrong try and is reused for the right one. A right
        // password closes it and sets the generic.
        field.setText(SignIn.PASSWORD);
        password.findViewById(R.id.dialogButtonOK).performClick();
        TestKit.idleUntil(() -> !password.isShowing());
        assertEquals("Alprazolam", shown(R.id.spinner_generic));
    }

    /**
     * Types the item into the open add-item dialog and presses OK.
     */
    private void addInDialog(String item) {
        Dialog add = dialogWith(R.id.dialogaddnewitemET);
        ((EditText) add.findViewById(R.id.dialogaddnewitemET)).setText(item);
        add.findViewById(R.id.dialogButtonOK).performClick();
    }

    @Test
    public void aMissingBrandAndStrengthAreAddedFromThePickers() {
        choose(R.id.spinner_generic, "Cetirizine");
        // The brand Cetzine is added through the brand picker's add dialog. Once the success toast
        // appears it can be picked like any other brand.
        tap(doc.main.findViewById(R.id.spinner_drugwithgeneric));
        addInDialog("Cetzine");
        TestKit.idleUntil(() -> "Drug added successfully.".equals(ShadowToast.getTextOfLatestToast()));
        choose(R.id.spinner_drugwithgeneric, "Cetzine");
        // The strength follows the same add, wait for toast, then pick sequence, after the brand
        // is set.
        tap(doc.main.findViewById(R.id.spinner_drugstrength));
        addInDialog("10");
        TestKit.idleUntil(() -> "Drug strength added successfully.".equals(ShadowToast.getTextOfLatestToast()));
        choose(R.id.spinner_drugstrength, "10");
    }

    @Test
    public void aFavouriteFillsTheMedicine() throws Exception {
        // This favourite names the route under routeName. The test checks only the generic, brand,
        // form and days that fill the form from it.
        doc.server.insert("favourites", new JSONObject().put("doctorId", doc.doctorId()).put("genericName", "Amoxicillin")
                .put("brandName", "Mox").put("strengthName", "250").put("unitName", "mg").put("routeName", "Oral")
                .put("formName", "Capsule").put("frequency", "Thrice a day").put("duration", "5")
                .put("instructionName", "[null]").put("favname", "Throat"));
        tap(doc.main.findViewById(R.id.fav_btn_ID));
        ListView favourites = (ListView) dialogWith(R.id.fav_list_ID).findViewById(R.id.fav_list_ID);
        // Tapping row 0's layout applies the favourite to the chart's medicine pickers.
        row(favourites, 0).findViewById(R.id.fav_layout_ID).performClick();
        assertEquals("Amoxicillin", shown(R.id.spinner_generic));
        assertEquals("Mox", shown(R.id.spinner_drugwithgeneric));
        assertEquals("Capsule", shown(R.id.spinner_drugfrom));
        assertEquals("5", shown(R.id.spinner_drug_nodays));
    }
}

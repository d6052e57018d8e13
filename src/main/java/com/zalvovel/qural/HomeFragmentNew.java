/*
 * Seven picker buttons share parallel tables indexed by slot (0 form, 1 sub form, 2 brand, 3
 * strength, 4 strength unit, 5 route, 6 quantity): PICKER_IDS finds the button, NAME_KEYS reads
 * its list entries, FAVOURITE_KEYS fills it from a favourite, and selectedIds keeps the chosen
 * server id. A click loads that slot's list, by GET or, for the dependent slots, by POST with the
 * parent's id, and the reply callback opens a chooser. addMedicine validates the form, appends one
 * entry to the shared VO maps and clears the pickers; viewPrescription may add one more before
 * opening SMSActivity.
 */
package com.zalvovel.qural;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.Util;
import com.zalvovel.doctor.activities.DoctorSearchPatientsActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Ayurvedic doctor's prescription. Each medicine is built from the Ayurvedic lists (form, then
 * its sub forms, then the sub form's brands and quantities; strengths, strength units and routes)
 * or taken from the doctor's Ayurvedic favourites, and is added to VO.selected_medicine /
 * VO.selected_patientIDS for SMSActivity, which sends them (URLS.SEND_AYURVEDIC_MEDICINE).
 */
public class HomeFragmentNew extends BaseFragment {

    /**
     * The order fixes the slot numbers that loadList, showChooser and addMedicine use, and must
     * match NAME_KEYS, FAVOURITE_KEYS and the urls array in loadList.
     */
    private static final int[] PICKER_IDS = {R.id.ayur_form_BTN, R.id.ayur_subform_BTN, R.id.ayur_brand_BTN,
            R.id.ayur_strength_BTN, R.id.ayur_strength_units_BTN, R.id.ayur_route_BTN, R.id.ayur_quantity_BTN};
    private static final String[] NAME_KEYS = {"formName", "subFormName", "brandName", "strengthName",
            "strengthUnitName", "routeName", "quantityName"};
    /** Keys of a favourite, as SMS_Adapter saves them (SAVE_TO_AYURVEDIC_FAVOURITES). */
    private static final String[] FAVOURITE_KEYS = {"form", "subForm", "brand", "strength", "strengthUnits",
            "route", "subFormQuantity"};

    private final Button[] pickers = new Button[PICKER_IDS.length];
    /**
     * 0 means nothing chosen in that slot; loadList tests the parent's entry for this.
     */
    private final int[] selectedIds = new int[PICKER_IDS.length];
    private Button patientBTN, viewPrescriptionBTN;
    private EditText mobileET, diagnosisET, durationET, directionET;
    private String patientId = "", appointmentID = "";
    /**
     * Set when a favourite fills the form, cleared by any list pick or by an add, and sent as
     * isAlreadyFavourite "yes" or "no".
     */
    private boolean fromFavourite;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle("Ayurvedic Prescription");
        View rootView = inflater.inflate(R.layout.fragment_ayurvedic_prescription, container, false);
        patientBTN = rootView.findViewById(R.id.ayur_patient_BTN);
        mobileET = rootView.findViewById(R.id.ayur_mobile_ET);
        diagnosisET = rootView.findViewById(R.id.ayur_diagnosis_ET);
        durationET = rootView.findViewById(R.id.ayur_duration_ET);
        directionET = rootView.findViewById(R.id.ayur_direction_ET);
        viewPrescriptionBTN = rootView.findViewById(R.id.ayur_view_prescription_BTN);
        for (int i = 0; i < pickers.length; i++) {
            final int slot = i;
            pickers[i] = rootView.findViewById(PICKER_IDS[i]);
            // The loop index is copied into a final local so each listener keeps its own slot.
            pickers[i].setOnClickListener(v -> loadList(slot));
        }
        patientBTN.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), DoctorSearchPatientsActivity.class), 100));
        rootView.findViewById(R.id.ayur_favourites_BTN).setOnClickListener(v -> loadFavourites());
        rootView.findViewById(R.id.ayur_addmore_BTN).setOnClickListener(v -> addMedicine());
        viewPrescriptionBTN.setOnClickListener(v -> viewPrescription());

        Bundle args = getArguments();
        // Arguments without a name leave the patient unset; the id arrives as an int and is kept
        // as text, the same form the search screen returns.
        if (args != null && args.getString("name") != null) {
            setPatient(args.getString("name"), args.getString("number"), String.valueOf(args.getInt("id")));
            appointmentID = args.getString("appointmentID", "");
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code the patient button starts the search with; a search that returns
        // no data keeps the current patient.
        if (requestCode == 100 && data != null) {
            setPatient(data.getStringExtra("name"), data.getStringExtra("mobileno"), data.getStringExtra("id"));
        }
    }

    private void setPatient(String name, String mobileNo, String id) {
        patientBTN.setText(name);
        mobileET.setText(mobileNo);
        patientId = id;
    }

    /** Sub forms depend on the form; brands and quantities on the sub form. */
    private void loadList(final int slot) {
        // Maps a slot to the slot it depends on: sub form (1) needs the form (0), brand (2) and
        // quantity (6) need the sub form (1), and the rest (-1) need nothing. Clicking brand
        // before any sub form is chosen shows "Select" followed by the sub form button's hint.
        int parent = slot == 1 ? 0 : (slot == 2 || slot == 6) ? 1 : -1;
        if (parent >= 0 && selectedIds[parent] == 0) {
            showAlert("Select " + pickers[parent].getHint());
            return;
        }
        String[] urls = {URLS.GET_FORM_LIST, URLS.GET_SUB_FORM_LIST, URLS.GET_AYUR_BRANDS_LIST, URLS.GET_STRENGTH_LIST,
                URLS.GET_STRENGTH_UNITS_LIST, URLS.GET_ROUTES_LIST, URLS.GET_QUANTITY_LIST};
        // The slot number in the key ties each reply to its own slot's callback; a second click on
        // the same slot replaces the callback still waiting.
        String requestType = "ayurvedicList" + slot;
        try {
            if (parent < 0) {
                VO.getTypeJsonmap.put(requestType, list -> showChooser(slot, list));
                new HttpGetConnection().getData(getActivity(), urls[slot], requestType);
            } else {
                JSONObject json = new JSONObject();
                // The form's id goes as formId; the sub form's id, which both brands and
                // quantities need, goes as subFormId.
                json.put(parent == 0 ? "formId" : "subFormId", selectedIds[parent]);
                VO.getPostJsonmap.put(requestType, response -> showChooser(slot, response.optJSONArray("result")));
                new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), urls[slot], json, requestType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChooser(final int slot, final JSONArray items) {
        if (items == null || items.length() == 0) {
            showAlert("No " + pickers[slot].getHint() + " found");
            return;
        }
        final String[] names = new String[items.length()];
        for (int i = 0; i < names.length; i++) {
            // Each slot's list names its items under its own key, for example a route list under
            // "routeName"; optString gives "" where that key is missing.
            names[i] = items.optJSONObject(i).optString(NAME_KEYS[slot]);
        }
        new AlertDialog.Builder(getActivity()).setTitle(pickers[slot].getHint()).setItems(names, (dialog, which) -> {
            pickers[slot].setText(names[which]);
            selectedIds[slot] = items.optJSONObject(which).optInt("id");
            // A new form or sub form voids what was picked under the old one.
            for (int dependent : slot == 0 ? new int[]{1, 2, 6} : slot == 1 ? new int[]{2, 6} : new int[0]) {
                pickers[dependent].setText("");
                selectedIds[dependent] = 0;
            }
            fromFavourite = false;
        }).show();
    }

    private void loadFavourites() {
        try {
            JSONObject json = new JSONObject();
            json.put("doctor", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            VO.getPostJsonmap.put("ayurvedicFavourites", response -> showFavourites(response.optJSONArray("result")));
            new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), URLS.GET_AYURVEDIC_FAVOURITES, json, "ayurvedicFavourites");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFavourites(final JSONArray favourites) {
        if (favourites == null || favourites.length() == 0) {
            showAlert("No favourites found");
            return;
        }
        String[] names = new String[favourites.length()];
        for (int i = 0; i < names.length; i++) {
            // Each favourite is listed by its sub form and brand joined by a space.
            names[i] = favourites.optJSONObject(i).optString("subForm") + " " + favourites.optJSONObject(i).optString("brand");
        }
        new AlertDialog.Builder(getActivity()).setTitle("Favourites").setItems(names, (dialog, which) -> {
            JSONObject favourite = favourites.optJSONObject(which);
            for (int i = 0; i < pickers.length; i++) {
                pickers[i].setText(favourite.optString(FAVOURITE_KEYS[i]));
                // A favourite holds names only, so every id is reset to 0; a later click on sub
                // form, brand or quantity then asks for its parent to be chosen from the list
                // first.
                selectedIds[i] = 0;
            }
            durationET.setText(favourite.optString("duration"));
            directionET.setText(favourite.optString("directionForUse"));
            fromFavourite = true;
        }).show();
    }

    private boolean addMedicine() {
        String duration = durationET.getText().toString().trim();
        if (patientId.isEmpty()) {
            showAlert("Choose Patient name");
        } else if (mobileET.getText().toString().trim().isEmpty()) {
            showAlert("Mobile number required");
        } else if (diagnosisET.getText().toString().trim().isEmpty()) {
            showAlert("Enter Diagnosis description.");
        } else if (pickers[0].getText().length() == 0 || pickers[1].getText().length() == 0) {
            // Names whichever of form or sub form is blank, the form first when both are.
            showAlert("Choose " + pickers[pickers[0].getText().length() == 0 ? 0 : 1].getHint());
        } else if (duration.isEmpty() || duration.startsWith("0")) {
            showAlert("Enter valid number of days");
        } else {
            PrescribedMedicine medicine = new PrescribedMedicine();
            medicine.setPatientname(patientBTN.getText().toString());
            medicine.setMobileno(mobileET.getText().toString().trim());
            medicine.setDiagnosis(diagnosisET.getText().toString().trim());
            // The Ayurvedic fields sit in the slots SMS_Adapter reads them from (see its favourite request).
            medicine.setGeneric(pickers[0].getText().toString());
            medicine.setDrug_withgeneric(pickers[1].getText().toString());
            medicine.setDrugStrengths(pickers[2].getText().toString());
            medicine.setDrugStrengthUnits(pickers[3].getText().toString());
            medicine.setDrugRoutes(pickers[4].getText().toString());
            medicine.setDrugForms(pickers[5].getText().toString());
            medicine.setDrugFrequencies(pickers[6].getText().toString());
            medicine.setDrug_noofdays(duration);
            String direction = directionET.getText().toString().trim();
            // Nine digits always fit an int, so parseInt cannot overflow; any other direction,
            // text or a longer number, leaves the quantity at 0, so "2" gives 2 and "after food"
            // gives 0.
            boolean numericDirection = direction.matches("\\d{1,9}");
            medicine.setDosage_quantity(numericDirection ? Integer.parseInt(direction) : 0);
            medicine.setDosage_quantity_type("");
            medicine.setDrugInstructions("");
            medicine.setIsfavourite(false);
            medicine.setIsAlreadyFavourite(fromFavourite ? "yes" : "no");

            // Each map is keyed by its size before the put, so with empty maps the first medicine
            // goes under "0" and the next under "1", and the patient id added alongside shares the
            // medicine's key.
            VO.selected_patientIDS.put(String.valueOf(VO.selected_patientIDS.size()), patientId);
            VO.selected_medicine.put(String.valueOf(VO.selected_medicine.size()), medicine);
            viewPrescriptionBTN.setText("View Prescription( " + VO.selected_medicine.size() + ")");

            // Clearing every slot and id readies the form for the next medicine, while patient,
            // mobile and diagnosis stay filled.
            for (int i = 0; i < pickers.length; i++) {
                pickers[i].setText("");
                selectedIds[i] = 0;
            }
            durationET.setText("");
            directionET.setText("");
            fromFavourite = false;
            return true;
        }
        return false;
    }

    /** Adds the medicine on the form, if one is started or none was added yet, then opens SMSActivity. */
    private void viewPrescription() {
        // With a form picked, or with this patient not yet among the added ones, the current
        // entries are added first, and a failed check stops here; an empty form after one add for
        // this patient goes straight to SMSActivity.
        if ((pickers[0].getText().length() > 0 || !VO.selected_patientIDS.containsValue(patientId)) && !addMedicine()) {
            return;
        }
        Intent intent = new Intent(getActivity(), SMSActivity.class);
        // SMSActivity gets empty notes and the appointment id, which is "" when the fragment was
        // opened without one.
        intent.putExtra("id", patientId);
        intent.putExtra("notes", "");
        intent.putExtra("appointmentID", appointmentID);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}

/*
 * Covers how pharmacies are tied to people: doctorStores rows for a doctor and userStores rows for
 * a patient. A doctor opens AddStores for a patient and sees its own pharmacies and the patient's
 * in one list. The doctor filters that list by name or city and ticks stores, whose ids collect in
 * the static StoresAdapter.checkedIds. A patient lists its pharmacies, adds one from the city,
 * removes one from its details, and registers a new pharmacy. The new pharmacy is stored as a user
 * only once a known place has been picked. Each test builds its own fake server and signs in the
 * users it needs.
 */
package com.zalvovel.qural;

import static com.zalvovel.PracticeSteps.menu;
import static com.zalvovel.PracticeSteps.row;
import static com.zalvovel.PracticeSteps.text;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.confirm;
import static com.zalvovel.patient.pharmacyOrdering.PharmacySteps.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.adapters.StoresAdapter;
import com.zalvovel.labs.activities.ViewPharmaOrLabDeatails;
import com.zalvovel.patient.PatientAddStoresActivity;
import com.zalvovel.patient.PatientSteps;
import com.zalvovel.patient.fragments.Patient_MyStoresFragment;
import com.zalvovel.patient.pharmacyOrdering.PharmacySteps;
import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyOrderingActivity;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The doctor's and the patient's pharmacies: the doctor chooses among them on AddStores; a patient
 * sees its own on its pharmacies page, adds one found in the city, removes one from its details and
 * adds one that is not on Qural yet.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorPatientPharmaciesTest {

    /** The patient opens AddNewPharmacies from "My Pharmacies" and types Lake Pharmacy's name, mobile and email. */
    private static AddNewPharmacies addLakePharmacy(JSONObject patient) throws Exception {
        // Starts the screen with the patient's id as loginid and from set to "p".
        Activity main = SignIn.as(patient);
        AddNewPharmacies add = (AddNewPharmacies) SignIn.start(new Intent(main, AddNewPharmacies.class)
                .putExtra("loginid", patient.getString("id")).putExtra("from", "p"));
        ((EditText) add.findViewById(R.id.pharmacynameET)).setText("Lake Pharmacy");
        ((EditText) add.findViewById(R.id.editMobile)).setText("9876543210");
        ((EditText) add.findViewById(R.id.pharmaEmailET)).setText("lake.pharmacy@qural.test");
        // No location has been picked yet; each caller decides whether to pick one before pressing
        // Done.
        return add;
    }

    /**
     * Returns the userStores row that links the patient to the store, comparing both ids as
     * strings, or null when they are not linked.
     */
    private static JSONObject mine(MedAppServer server, JSONObject patient, JSONObject store) {
        return server.find("userStores", l -> l.optString("userId").equals(patient.optString("id"))
                && l.optString("storeId").equals(store.optString("id")));
    }

    @Test
    public void theDoctorChoosesAmongItsAndThePatientsPharmacies() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        JSONObject patient = SignIn.seedUser(server, "Patient");
        // Each pharmacy is a ClinicPharmacist user, and its listed name is the medicalStoreName
        // key.
        JSONObject apollo = SignIn.seedUser(server, "ClinicPharmacist").put("medicalStoreName", "Apollo Pharmacy");
        JSONObject medplus = SignIn.seedUser(server, "ClinicPharmacist").put("medicalStoreName", "MedPlus");
        // Apollo is linked to the doctor and MedPlus to the patient, so a list of exactly two
        // shows that AddStores merges both sources.
        server.insert("doctorStores", new JSONObject().put("doctorId", doctor.get("id")).put("storeId", apollo.get("id")));
        server.insert("userStores", new JSONObject().put("userId", patient.get("id")).put("storeId", medplus.get("id")));
        MainActivity main = (MainActivity) SignIn.as(doctor);

        // from 2 together with the patient id makes the list include the patient's pharmacies
        // beside the doctor's own.
        AddStores choose = Robolectric.buildActivity(AddStores.class, new Intent(main, AddStores.class)
                .putExtra("from", 2).putExtra("patientId", patient.getInt("id"))).setup().get();
        ListView list = choose.findViewById(R.id.patients_list_ID);
        // Waits until the adapter exists and holds exactly two rows, so both sets of stores have
        // arrived before a row is read.
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // MedPlus, the patient's store, is the second row.
        View second = row(list, 1);
        assertEquals("MedPlus", text(second, R.id.storename));
        second.findViewById(R.id.store_checkbox).performClick();
        menu(choose, "Add");
        // Add finishes with result code 200, not Activity.RESULT_OK.
        assertEquals(200, shadowOf(choose).getResultCode());
        assertTrue(choose.isFinishing());
        // checkedIds is static and holds the ticked stores' ids as strings; only MedPlus was
        // ticked.
        assertEquals(Collections.singletonList(medplus.getString("id")), StoresAdapter.checkedIds);
    }

    @Test
    public void theDoctorFiltersThePharmaciesByNameAndCity() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        JSONObject apollo = SignIn.seedUser(server, "ClinicPharmacist").put("medicalStoreName", "Apollo Pharmacy");
        JSONObject medplus = SignIn.seedUser(server, "ClinicPharmacist").put("medicalStoreName", "MedPlus");
        server.insert("doctorStores", new JSONObject().put("doctorId", doctor.get("id")).put("storeId", apollo.get("id")));
        server.insert("doctorStores", new JSONObject().put("doctorId", doctor.get("id")).put("storeId", medplus.get("id")));
        MainActivity main = (MainActivity) SignIn.as(doctor);

        // Without a patient id, only the doctor's own two pharmacies are listed.
        AddStores choose = Robolectric.buildActivity(AddStores.class, new Intent(main, AddStores.class).putExtra("from", 2)).setup().get();
        ListView list = choose.findViewById(R.id.patients_list_ID);
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        StoresAdapter stores = (StoresAdapter) list.getAdapter();
        // "med" keeps only MedPlus, so name matching ignores case.
        stores.getFilter().filter("med");
        TestKit.idleUntil(() -> stores.getCount() == 1);
        View found = row(list, 0);
        assertEquals("MedPlus", text(found, R.id.storename));
        assertEquals("ID: " + medplus.get("id"), text(found, R.id.storeID));
        // Ticking the filtered row records MedPlus's id, not the row's position.
        found.findViewById(R.id.store_checkbox).performClick();
        assertEquals(Collections.singletonList(medplus.getString("id")), StoresAdapter.checkedIds);
        // Both stores match "hyderabad", so the filter also matches a field other than the name.
        // After it, MedPlus sits at position 1 and keeps its tick, while Apollo at 0 is unticked.
        stores.getFilter().filter("hyderabad");
        TestKit.idleUntil(() -> stores.getCount() == 2);
        // getView reuses the view that was clicked, yet position 0 comes back unticked, so each
        // row's checkbox is set from checkedIds and not from the recycled view.
        assertFalse(((CheckBox) stores.getView(0, found, list).findViewById(R.id.store_checkbox)).isChecked());
        assertTrue(((CheckBox) stores.getView(1, found, list).findViewById(R.id.store_checkbox)).isChecked());
    }

    /** Patient_MyStoresFragment, as MainActivity shows a patient its "MyPharmacies" item (no drawer lists that item). */
    @Test
    public void thePatientsPharmaciesPageListsThem() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject patient = SignIn.seedUser(server, "Patient");
        JSONObject apollo = PharmacySteps.pharmacy(server, "Apollo Pharmacy", true);
        server.insert("userStores", new JSONObject().put("userId", patient.get("id")).put("storeId", apollo.get("id")));
        MainActivity main = (MainActivity) SignIn.as(patient);
        main.selectItem("MyPharmacies", false, 0, "");
        // Reads the list only after shown asserts that Patient_MyStoresFragment is the displayed
        // fragment.
        ListView list = PatientSteps.shown(main, Patient_MyStoresFragment.class).getView().findViewById(R.id.patients_list_ID);
        View listed = row(list, 0);
        assertEquals("Apollo Pharmacy", text(listed, R.id.storename));
        assertEquals("ID: " + apollo.get("id"), text(listed, R.id.storeID));
    }

    @Test
    public void thePatientsPharmaciesPageShowsEachNameWithItsId() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject patient = SignIn.seedUser(server, "Patient");
        JSONObject medplus = PharmacySteps.pharmacy(server, "MedPlus", true);
        JSONObject apollo = PharmacySteps.pharmacy(server, "Apollo Pharmacy", true);
        server.insert("userStores", new JSONObject().put("userId", patient.get("id")).put("storeId", medplus.get("id")));
        server.insert("userStores", new JSONObject().put("userId", patient.get("id")).put("storeId", apollo.get("id")));
        MainActivity main = (MainActivity) SignIn.as(patient);
        main.selectItem("MyPharmacies", false, 0, "");
        ListView list = PatientSteps.shown(main, Patient_MyStoresFragment.class).getView().findViewById(R.id.patients_list_ID);
        // Apollo is listed first even though MedPlus was linked first, so the page does not keep
        // the order in which links were made.
        assertEquals("Apollo Pharmacy", text(row(list, 0), R.id.storename));
        assertEquals("ID: " + apollo.get("id"), text(row(list, 0), R.id.storeID));
        assertEquals("ID: " + medplus.get("id"), text(row(list, 1), R.id.storeID));
    }

    /** PatientAddStoresActivity as the patient's "My Pharmacies" opens it (Patient_MyStoresFragment's intent). */
    @Test
    public void aPatientAddsAPharmacyOfTheCityToTheirPharmacies() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject patient = SignIn.seedUser(server, "Patient");
        JSONObject apollo = PharmacySteps.pharmacy(server, "Apollo Pharmacy", true);
        Activity main = SignIn.as(patient);

        // Apollo is the only pharmacy seeded, so it is the first row listed.
        PatientAddStoresActivity add = (PatientAddStoresActivity) SignIn.start(new Intent(main, PatientAddStoresActivity.class));
        View found = row((ListView) add.findViewById(R.id.patients_list_ID), 0);
        assertEquals("Apollo Pharmacy", text(found, R.id.storename));
        found.findViewById(R.id.store_checkbox).performClick();
        // text_add submits the ticked rows; success shows a confirmation, finishes the screen and
        // creates the userStores link that mine finds.
        add.findViewById(R.id.text_add).performClick();
        confirm("Pharmacy successfully added to your profile.");
        assertTrue(add.isFinishing());
        assertNotNull(mine(server, patient, apollo));
    }

    @Test
    public void aPatientRemovesAPharmacyWithoutAPictureFromItsDetails() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject patient = SignIn.seedUser(server, "Patient");
        JSONObject apollo = PharmacySteps.pharmacy(server, "Apollo Pharmacy", true);
        server.insert("userStores", new JSONObject().put("userId", patient.get("id")).put("storeId", apollo.get("id")));
        Activity main = SignIn.as(patient);

        // With showMyPharmacys set, the list shows the patient's linked pharmacies, so Apollo is
        // row 0.
        PharmacyOrderingActivity pharmacies = (PharmacyOrderingActivity) SignIn.start(
                new Intent(main, PharmacyOrderingActivity.class).putExtra("showMyPharmacys", true));
        PharmacySteps.row((RecyclerView) pharmacies.findViewById(R.id.recyclerPharmaList), 0).findViewById(R.id.viewDetails).performClick();
        // opened returns the details activity started by the View Details tap; the "1 Main Road"
        // address is the one the seeded pharmacy carries.
        ViewPharmaOrLabDeatails details = opened(pharmacies, ViewPharmaOrLabDeatails.class);
        assertEquals("Apollo Pharmacy", text(details, R.id.name));
        assertEquals("ID: " + apollo.get("id"), text(details, R.id.id));
        assertEquals("1 Main Road", text(details, R.id.address));
        // unAssign removes the patient's link to the store, so mine then returns null.
        details.findViewById(R.id.unAssign).performClick();
        confirm("Pharmacy removed from your profile.");
        assertTrue(details.isFinishing());
        assertNull(mine(server, patient, apollo));
    }

    /** AddNewPharmacies as "My Pharmacies" opens it to add a pharmacy (Patient_MyStoresFragment's intent). */
    @Test
    public void aPatientAddsAPharmacyThatIsNotOnQuralYet() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject patient = SignIn.seedUser(server, "Patient");
        AddNewPharmacies add = addLakePharmacy(patient);
        // The location button starts a picker for a result; the coordinates sent back are what
        // lets the stored address carry the city Hyderabad.
        add.findViewById(R.id.getmylocationBT).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latLng", new LatLng(17.49, 78.39)));
        menu(add, "Done");

        confirm("Lake Pharmacy has been added to your pharmacies.");
        JSONObject store = server.find("users", u -> u.optString("medicalStoreName").equals("Lake Pharmacy"));
        // A pharmacy added by a patient is stored as a user awaiting verification. The mobile may
        // be stored with a prefix, so only its ending is compared.
        assertEquals("Pending", store.getString("verify"));
        assertTrue(store.getString("mobileNumber").endsWith("9876543210"));
        assertEquals("Hyderabad", store.getJSONObject("address").getString("city"));
        // The new pharmacy is also linked to the patient who added it.
        assertNotNull(mine(server, patient, store));
        assertTrue(add.isFinishing());
    }

    /** Done on AddNewPharmacies without a located place: a typed address, or a place the geocoder does not know. */
    @Test
    public void aPharmacyWithoutALocatedPlaceAsksForTheLocation() throws Exception {
        MedAppServer server = TestKit.server();
        AddNewPharmacies add = addLakePharmacy(SignIn.seedUser(server, "Patient"));
        ((EditText) add.findViewById(R.id.pharmaAddrET)).setText("4 Lake Road, Kukatpally");
        menu(add, "Done");
        confirm("Please select the location using the location button.");

        // The first pick is a known place and the second is 0,0. Because the later pick replaces
        // the earlier one, the form is left without a located place, and Done is refused again.
        for (LatLng place : new LatLng[]{new LatLng(17.49, 78.39), new LatLng(0, 0)}) {
            add.findViewById(R.id.getmylocationBT).performClick();
            Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
            shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latLng", place));
        }
        menu(add, "Done");
        confirm("Please select the location using the location button.");
        // Nothing was created, since no user carries the Lake Pharmacy name.
        assertNull(server.find("users", u -> u.optString("medicalStoreName").equals("Lake Pharmacy")));
    }
}

/*
 * Exercises the doctor's clinic screens against a fake server seeded with one doctor and one
 * clinic in Hyderabad. Each test opens "My Clinics" from the drawer. It then edits a linked
 * clinic's weekly timings, unlinks the clinic, searches by city and joins a clinic, or creates one
 * at a picked place when the search finds none. After each action, the doctorClinics link between
 * doctor and clinic, or the new clinic row, is read back from the server to prove that the change
 * was stored.
 */
package com.zalvovel.qural;

import static com.zalvovel.PracticeSteps.confirm;
import static com.zalvovel.PracticeSteps.drawer;
import static com.zalvovel.PracticeSteps.menu;
import static com.zalvovel.PracticeSteps.next;
import static com.zalvovel.PracticeSteps.pickTime;
import static com.zalvovel.PracticeSteps.row;
import static com.zalvovel.PracticeSteps.shown;
import static com.zalvovel.PracticeSteps.sweet;
import static com.zalvovel.PracticeSteps.tap;
import static com.zalvovel.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.gms.maps.model.LatLng;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The doctor's clinics: drawer "My Clinics", a clinic's timings, joining and creating clinics. */
@RunWith(RobolectricTestRunner.class)
public class DoctorClinicsTest {

    /**
     * Created fresh in signIn before every test; the helpers below read these fields, so they rely
     * on that setup.
     */
    private MedAppServer server;
    private JSONObject doctor;
    private JSONObject clinic;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = TestKit.server();
        doctor = SignIn.seedUser(server, "Doctor");
        // The clinic is seeded without a link to the doctor; openClinic adds the link, so the
        // search and create tests start with a doctor who has no clinics.
        clinic = server.insert("clinics", new JSONObject().put("clinicName", "City Clinic").put("locationName", "Ameerpet")
                .put("addressId", new JSONObject().put("address", "2 Park Road").put("locality", "Ameerpet")
                        .put("city", "Hyderabad").put("state", "Telangana").put("country", "India").put("zip", "500016")));
        main = (MainActivity) SignIn.as(doctor);
    }

    /**
     * Returns the doctorClinics row that joins this doctor to this clinic, or null when none
     * matches, as the leave test expects.
     */
    private JSONObject link() {
        return server.find("doctorClinics", l -> l.optInt("doctorId") == doctor.optInt("id") && l.optInt("clinicId") == clinic.optInt("id"));
    }

    /**
     * Links the clinic first, so My Clinics lists exactly that clinic at row 0; clicking the row
     * starts ShowClinic, which is returned as the next started activity.
     */
    private ShowClinic openClinic() throws Exception {
        server.insert("doctorClinics", new JSONObject().put("doctorId", doctor.get("id")).put("clinicId", clinic.get("id")));
        drawer(main, "My Clinics");
        ListView list = shown(main, MyClinicFragment.class).getView().findViewById(R.id.patients_list_ID);
        list.performItemClick(row(list, 0), 0, 0);
        return (ShowClinic) next(main);
    }

    @Test
    public void theDoctorSetsAClinicsWeeklyTimings() throws Exception {
        ShowClinic show = openClinic();
        assertEquals("2 Park Road", text(show, R.id.clinic_address));
        tap(show.findViewById(R.id.clinic_done));
        // Done with no times set only shows a prompt, and the server log proves that no
        // addOrEditTimings request went out.
        sweet("Please select the clinic timings");
        assertFalse(server.log.toString().contains("addOrEditTimings"));

        show.findViewById(R.id.monday1).performClick();
        // pickTime(9, 5) answers the time dialog. The stored value shows it in 12-hour form, "9:05
        // AM", joined to the closing time as "9:05 AM-1:00 PM".
        pickTime(9, 5);
        show.findViewById(R.id.monday2).performClick();
        pickTime(13, 0);
        tap(show.findViewById(R.id.clinic_done));
        sweet("Clinic timings updated successfully.");
        assertEquals("9:05 AM-1:00 PM", link().getString("mondayTime"));

        // Restarting from the same intent checks that the saved times load back; the wait ends
        // once the closing time appears.
        ShowClinic again = (ShowClinic) SignIn.start(show.getIntent());
        TestKit.idleUntil(() -> text(again, R.id.monday2).equals("1:00 PM"));
        assertEquals("9:05 AM", text(again, R.id.monday1));
    }

    @Test
    public void theDoctorLeavesAClinic() throws Exception {
        ShowClinic show = openClinic();
        tap(show.findViewById(R.id.clinic_delete));
        confirm("Clinic deleted successfully.");
        assertTrue(show.isFinishing());
        // Deleting removes only this doctor's link to the clinic; the clinic row itself is not
        // checked.
        assertEquals(null, link());
    }

    @Test
    public void theDoctorJoinsAClinicFoundByCity() throws Exception {
        drawer(main, "My Clinics");
        shown(main, MyClinicFragment.class).getView().findViewById(R.id.add_btn_ID).performClick();
        Activity search = next(main);
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery("hyderabad", true);
        ListView found = search.findViewById(R.id.patients_list_ID);
        row(found, 0).findViewById(R.id.store_checkbox).performClick();
        menu(search, "Add");
        confirm("Clinics added successfully.");
        assertNotNull(link());
        assertTrue(search.isFinishing());
    }

    @Test
    public void aClinicNotFoundIsCreatedAtThePickedPlace() throws Exception {
        drawer(main, "My Clinics");
        // With no linked clinic, opening My Clinics asks to add one; confirming starts the search
        // screen.
        confirm("You have not added any clinic yet");
        Activity search = next(main);
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery("Kukatpally", true);
        confirm("No clinics found in Kukatpally");
        AddClinicActivity add = (AddClinicActivity) next(search);
        // Taps the country spinner only once its adapter exists, since the country list is filled
        // while the test idles.
        TestKit.idleUntil(() -> add.countryAdapter != null);
        add.findViewById(R.id.clinic_spinner_country).performClick();
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listId);
        shadowOf(countries).performItemClick(0);
        assertEquals("India", text(add, R.id.clinic_spinner_country));

        ((EditText) add.findViewById(R.id.add_clinic_name)).setText("Lake Clinic");
        ((EditText) add.findViewById(R.id.clinic_location)).setText("KPHB");
        ((EditText) add.findViewById(R.id.clinic_address)).setText("KPHB Colony");
        add.findViewById(R.id.saveBT).performClick();
        // Saving before a place is picked is refused; the location button then starts a picker
        // that returns a result.
        confirm("Please select the location using the location button.");
        add.findViewById(R.id.getmylocationBT).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // The map picker is answered with a LatLng. The address field is then rebuilt as the typed
        // street followed by locality, city, state, zip and country.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latLng", new LatLng(17.49, 78.39)));
        assertEquals("KPHB Colony, Kukatpally, Hyderabad, Telangana 500072, India", text(add, R.id.clinic_address));

        add.findViewById(R.id.saveBT).performClick();
        confirm("Clinic added successfully.");
        // The new clinic is found by its name; its stored state and its link to this doctor show
        // that both were saved.
        JSONObject created = server.find("clinics", c -> c.optString("clinicName").equals("Lake Clinic"));
        assertEquals("Telangana", created.getJSONObject("addressId").getString("state"));
        assertNotNull(server.find("doctorClinics", l -> l.optInt("doctorId") == doctor.optInt("id")
                && l.optInt("clinicId") == created.optInt("id")));
        assertTrue(add.isFinishing());
    }
}

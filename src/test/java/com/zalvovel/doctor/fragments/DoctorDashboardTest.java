/*
 * Robolectric tests for the doctor's dashboard grid. Each tile is clicked in turn, and the test
 * checks which fragment is shown or which activity is started. The two-way prompts on tiles 4 and
 * 10 are answered both ways. A doctor signed in with the Ayurvedic value gets a different screen
 * on tile 4. The last test checks that Home returns to the dashboard, and that a fresh start with
 * location denied and no profile instance still reaches the dashboard.
 */
package com.zalvovel.doctor.fragments;

import static com.zalvovel.doctor.DoctorCareSteps.menu;
import static com.zalvovel.doctor.DoctorCareSteps.shown;
import static com.zalvovel.doctor.DoctorCareSteps.started;
import static com.zalvovel.doctor.DoctorCareSteps.sweetButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.zalvovel.SignIn;
import com.zalvovel.doctor.DoctorCareSteps;
import com.zalvovel.doctor.activities.DoctorLabFavouritesActivity;
import com.zalvovel.doctor.activities.DoctorSearchPatientsActivity;
import com.zalvovel.doctor.activities.QrCodeScannerActivity;
import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.labs.activities.MyLabsActvity;
import com.zalvovel.patient.fragments.FitnessCalculatorFragmentNew;
import com.zalvovel.patient.pharmacyOrdering.activities.MyPharmaciesActivity;
import com.zalvovel.qural.HomeFragmentNew;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.MyProfile_Fragment;
import com.zalvovel.qural.WorkList_Fragment;
import com.zalvovel.store.activity.PromotionsActivity;
import com.zalvovel.vo.VO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The doctor's dashboard grid, reached by signing in as a doctor: each tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DoctorDashboardTest {

    /**
     * VO.specialization is a static field, so it would outlive a test. It is cleared after each
     * test so the Ayurvedic value does not reach the tests that follow.
     */
    @After
    public void plainDoctorAgain() {
        VO.specialization = "";
    }

    @Test
    public void eachTileOpensItsScreen() {
        DoctorCareSteps doc = DoctorCareSteps.signedInDoctor("");
        shown(doc.main, DoctorDashboardFragment.class);

        doc.tile(1);
        // The work list is shown with the argument from set to 2.
        assertEquals(2, shown(doc.main, WorkList_Fragment.class).getArguments().getInt("from"));
        doc.tile(2);
        // Opened from the dashboard, the search screen gets fromDashboard set to true.
        assertTrue(started(doc.main, DoctorSearchPatientsActivity.class).getBooleanExtra("fromDashboard", false));
        doc.tile(3);
        started(doc.main, PromotionsActivity.class);
        doc.tile(4);
        // Cancelling the prompt leads to the patient chart. The chart must finish loading before
        // tile 4 is pressed again.
        sweetButton("What would you like to write?", cn.pedant.SweetAlert.R.id.cancel_button);
        shown(doc.main, DoctorPatientChartFragment.class);
        DoctorCareSteps.chartLoaded();
        doc.tile(4);
        // Confirming the same prompt opens the lab order and sets fromPage to "dashboard".
        sweetButton("What would you like to write?", cn.pedant.SweetAlert.R.id.confirm_button);
        shown(doc.main, DoctorLabOrderFragment.class);
        assertEquals("dashboard", VO.fromPage);
        doc.tile(5);
        assertTrue(started(doc.main, MyPharmaciesActivity.class).getBooleanExtra("showMyPharmacys", false));
        doc.tile(6);
        started(doc.main, MyLabsActvity.class);
        doc.tile(7);
        started(doc.main, QrCodeScannerActivity.class);
        doc.tile(8);
        shown(doc.main, FitnessCalculatorFragmentNew.class);
        doc.tile(9);
        shown(doc.main, HealthlineFragmentNew.class);
        doc.tile(10);
        // Tile 10 with confirm shows the prescription favourites. With cancel, it starts the lab
        // favourites activity.
        sweetButton("Which favourite", cn.pedant.SweetAlert.R.id.confirm_button);
        shown(doc.main, DoctorOtherFavouritesFragment.class);
        doc.tile(10);
        sweetButton("Which favourite", cn.pedant.SweetAlert.R.id.cancel_button);
        started(doc.main, DoctorLabFavouritesActivity.class);
    }

    @Test
    public void anAyurvedicDoctorWritesTheAyurvedicPrescription() {
        DoctorCareSteps doc = DoctorCareSteps.signedInDoctor("Ayurvedic");
        doc.tile(4);
        // For this doctor, tile 4 shows HomeFragmentNew with no prompt answered first.
        shown(doc.main, HomeFragmentNew.class);
        assertEquals("dashboard", VO.fromPage);
    }

    @Test
    public void homeLeavesOnlyTheDashboardAndTheFirstStartLocationPromptIsAnswered() {
        DoctorCareSteps doc = DoctorCareSteps.signedInDoctor("");
        doc.tile(1);
        shown(doc.main, WorkList_Fragment.class);
        menu(doc.main, "Home");
        shown(doc.main, DoctorDashboardFragment.class);
        // After Home, the back stack holds a single entry.
        assertEquals(1, doc.main.getSupportFragmentManager().getBackStackEntryCount());

        // A first start: location not allowed yet and the profile never opened.
        MyProfile_Fragment.instance = null;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A new MainActivity started from the same intent goes through its startup again, now with
        // location permission denied.
        MainActivity main = (MainActivity) SignIn.start(doc.main.getIntent());
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // Every requested permission is answered as denied, so the result array matches the length
        // of the request.
        int[] denied = new int[ask.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
        // The denial must neither finish the activity nor keep it from showing the dashboard.
        assertFalse(main.isFinishing());
        shown(main, DoctorDashboardFragment.class);
    }
}

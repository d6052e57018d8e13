/*
 * Checks that patient dashboard tiles and drawer items lead to their screens. Each test signs in a
 * freshly seeded patient. started asserts which activity each tap launches, and the search screen
 * is built from its intent so its three choices can be clicked. A tile that needs a QR code path
 * either passes it to LicenseAgreementActivity or shows a toast when the patient has none.
 */
package com.zalvovel.patient.fragments;

import static com.zalvovel.patient.PatientSteps.drawer;
import static com.zalvovel.patient.PatientSteps.shown;
import static com.zalvovel.patient.PatientSteps.signIn;
import static com.zalvovel.patient.PatientSteps.started;
import static com.zalvovel.patient.PatientSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.doctor.fragments.DoctorChangePasswordFragment;
import com.zalvovel.labs.SearchLabsActvity;
import com.zalvovel.patient.AssignDoctorActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.SearchPharmaciesActivity;
import com.zalvovel.qural.LicenseAgreementActivity;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SearchDashboardActivity;
import com.zalvovel.qural.SettingsFragment;
import com.zalvovel.scheduling.patient.PatientAppointmentsActivity;
import com.zalvovel.server.MedAppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The patient's dashboard tiles and drawer items that open screens of their own. */
@RunWith(RobolectricTestRunner.class)
public class PatientDashboardTest {

    private MedAppServer server;

    @Before
    public void setUp() {
        server = TestKit.server();
    }

    @Test
    public void tilesReachTheirScreens() throws Exception {
        // The QR path points at the test server, and the test checks it is passed on unchanged as
        // the "url" extra.
        String qr = server.url() + "qrcodes/patient.png";
        MainActivity main = signIn(SignIn.seedUser(server, "Patient").put("patientBarCodePath", qr));
        // Signing in as a patient is expected to leave 3 as the activity's "from" extra.
        assertEquals(3, main.getIntent().getIntExtra("from", 0));

        tile(main, 1);
        started(main, PatientAppointmentsActivity.class);
        tile(main, 11);
        Intent code = started(main, LicenseAgreementActivity.class);
        assertEquals("QR Code", code.getStringExtra("title"));
        assertEquals(qr, code.getStringExtra("url"));
        tile(main, 4);
        SearchDashboardActivity search = Robolectric.buildActivity(SearchDashboardActivity.class,
                started(main, SearchDashboardActivity.class)).setup().get();
        Object[][] searches = {{R.id.searchDoc, AssignDoctorActivity.class}, {R.id.searchLab, SearchLabsActvity.class},
                {R.id.searchPharma, SearchPharmaciesActivity.class}};
        for (Object[] choice : searches) {
            // Moves the main looper's clock on by one second before each click, so each tap comes
            // a second after the one before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            search.findViewById((Integer) choice[0]).performClick();
            started(search, (Class<?>) choice[1]);
        }

        drawer(main, "Settings");
        // Settings' change-password entry must open the DoctorChangePasswordFragment class, the
        // same one doctors use.
        shown(main, SettingsFragment.class).getView().findViewById(R.id.changePwdLay).performClick();
        shown(main, DoctorChangePasswordFragment.class);
    }

    @Test
    public void theQrTileWithoutACodeSaysSo() {
        MainActivity main = signIn(SignIn.seedUser(server, "Patient"));
        tile(main, 11);
        assertEquals("No QR code found", ShadowToast.getTextOfLatestToast());
        // Without a code, the tile must only show the toast and start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

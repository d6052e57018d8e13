/*
 * Drives the app's first launch under Robolectric: the launcher intent resolves to the splash
 * screen, the main looper runs, and the splash must hand off to the role picker and finish. A
 * helper then taps each role on the picker and dismisses the dialog that the first tap shows. It
 * then checks which activity each role starts and the extras that intent carries. Location,
 * network, Wi-Fi and phone-state permissions are granted before every test, so permission checks
 * in the started screens pass.
 */
package com.zalvovel.qural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zalvovel.patient.PatientSignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Robolectric's application, set again before every test; the first test also checks that it
     * is the app's MyApp class.
     */
    private Application app;

    @Before
    public void grantLocation() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Advances the main looper's clock by two seconds and runs every task posted within that
     * window, so delayed work has happened before the next started activity is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    @Test
    public void launcherOnFirstRunRoutesToTheRolePicker() {
        assertTrue(app instanceof MyApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        idle();
        // getNextStartedActivity removes the intent it returns, so each call yields a different
        // one; here it is the splash screen's hand-off to the role picker.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(QuralRolesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building the picker from that exact intent checks that it starts with whatever extras
        // the splash passed.
        Robolectric.buildActivity(QuralRolesActivity.class, next).setup();
    }

    /**
     * Returns the intent that a role tap starts. A fresh picker is built on each call, so every
     * role is tried on its own activity. The tap must raise a dialog whose OK button starts the
     * next screen.
     */
    private Intent pickRole(int roleViewId) {
        QuralRolesActivity roles = Robolectric.buildActivity(QuralRolesActivity.class).setup().get();
        idle();
        roles.findViewById(roleViewId).performClick();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertNotNull("the first tap on a role explains it", intro);
        intro.findViewById(R.id.btnOK).performClick();
        return shadowOf(roles).getNextStartedActivity();
    }

    @Test
    public void eachRoleOfThePickerReachesItsScreen() {
        int[] views = {R.id.doctor_TV, R.id.pharmacy_TV, R.id.lab_TV};
        String[] roles = {"Doctor", "Pharmacy", "Labs"};
        // views and roles are parallel arrays: index 0 pairs doctor_TV with the role extra
        // "Doctor", index 2 pairs lab_TV with "Labs".
        for (int i = 0; i < views.length; i++) {
            Intent otp = pickRole(views[i]);
            assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
            assertEquals(roles[i], otp.getStringExtra("role"));
            assertNotNull(Robolectric.buildActivity(OtpActivity.class, otp).setup().get());
        }
        // The citizen role skips OTP and opens the patient sign-in directly, marked by the
        // fromRole extra.
        Intent citizen = pickRole(R.id.citizen_TV);
        assertEquals(PatientSignInActivity.class.getName(), citizen.getComponent().getClassName());
        assertTrue(citizen.getBooleanExtra("fromRole", false));
        assertNotNull(Robolectric.buildActivity(PatientSignInActivity.class, citizen).setup().get());
    }
}

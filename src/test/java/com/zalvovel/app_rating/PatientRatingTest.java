/*
 * Drives a patient through adding a family member and the rating screen that follows, then checks
 * what the fake server stored. The helper fills and submits the add-relative form. The test builds
 * the rating activity from the intent the add screen started, taps a face and submits. It then
 * signs in again and adds a second relative to check that no rating screen is started.
 */
package com.zalvovel.app_rating;

import static com.zalvovel.patient.PatientSteps.confirm;
import static com.zalvovel.patient.PatientSteps.signIn;
import static com.zalvovel.patient.PatientSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hsalf.smilerating.SmileRating;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.AddRelativeActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After adding a family member, a patient the server asks for a rating rates that step, and is not asked for it again. */
@RunWith(RobolectricTestRunner.class)
public class PatientRatingTest {

    private static AddRelativeActivity addRelative(String name, String relation) {
        // Each call builds a fresh activity, so the second relative in the test goes through a new
        // screen rather than a reused one.
        AddRelativeActivity add = Robolectric.buildActivity(AddRelativeActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.add_patient_name)).setText(name);
        ((EditText) add.findViewById(R.id.add_patient_relation)).setText(relation);
        ((EditText) add.findViewById(R.id.add_patient_age)).setText("05/01/1990");
        ((RadioButton) ((RadioGroup) add.findViewById(R.id.add_patient_rg)).getChildAt(1)).setChecked(true);
        add.findViewById(R.id.add_patient_btn).performClick();
        // The expected message is built from the name, so it must match the text the add screen
        // reports for this relative.
        confirm(name + " has been added to your family.");
        return add;
    }

    @Test
    public void theRatingChosenAfterAddingAFamilyMemberReachesTheServerAndIsNotAskedAgain() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject patient = SignIn.seedUser(server, "Patient");
        signIn(patient);
        AddRelativeActivity add = addRelative("Lakshmi", "Mother");

        // The rating screen is built from the intent the add screen started, so it receives
        // whatever extras that intent carries.
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, started(add, RatingActivity.class)).setup().get();
        SmileRating smiles = rating.findViewById(R.id.smile_rating);
        // The view is given an exact 500 by 100 size, so the touch at x=350 falls inside its
        // bounds.
        smiles.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        smiles.layout(0, 0, 500, 100);
        long now = SystemClock.uptimeMillis();
        // The test expects a single ACTION_UP at x=350, y=50 to select rating 4.
        smiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 350, 50, 0));
        rating.findViewById(R.id.submitButton).performClick();
        // Waiting until the activity is finishing lets the submit finish its work before the
        // server table is read.
        TestKit.idleUntil(rating::isFinishing);

        JSONObject stored = server.table("userRatings").get(0);
        assertEquals(4, stored.getInt("userRating"));
        assertEquals("add_family_member_rating", stored.getString("ratingModule"));

        signIn(patient);
        // The add screen finishes and starts nothing next, which shows the rating is not asked for
        // again.
        AddRelativeActivity again = addRelative("Ravi", "Father");
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}

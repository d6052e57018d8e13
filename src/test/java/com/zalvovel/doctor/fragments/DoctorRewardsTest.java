/*
 * Runs one flow. A doctor with one invitation row recommends the same drug twice. The second
 * attempt is refused as already recommended, and only one recommendedDrugs row is stored. The
 * rewards screen then shows 10 points from the 1 suggestion, status BRONZE, progress 10 and a
 * total of 20 Qural points.
 */
package com.zalvovel.doctor.fragments;

import static com.zalvovel.PracticeSteps.confirm;
import static com.zalvovel.PracticeSteps.drawer;
import static com.zalvovel.PracticeSteps.shown;
import static com.zalvovel.PracticeSteps.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drawer "Recommend a Drug" and "Qural Rewards": a recommended drug earns suggestion points. */
@RunWith(RobolectricTestRunner.class)
public class DoctorRewardsTest {

    @Test
    public void aRecommendedDrugEarnsSuggestionPoints() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        // One invitation row for the doctor is seeded before sign-in and is present when the
        // rewards total of 20 is read.
        server.insert("invitations", new JSONObject().put("mobileNumber", "919700000001").put("userId", doctor.get("id")));
        MainActivity main = (MainActivity) SignIn.as(doctor);

        drawer(main, "Recommend a Drug");
        View form = shown(main, DoctorRecommendaDrugFragment.class).getView();
        // Two identical rounds with the fields refilled each time. Round 0 expects the thank-you
        // message and round 1 the refusal.
        for (int round = 0; round < 2; round++) {
            ((EditText) form.findViewById(R.id.recommend_generic_name_ET)).setText("Paracetamol");
            ((EditText) form.findViewById(R.id.recommend_drug_name_ET)).setText("Dolo");
            ((EditText) form.findViewById(R.id.recommend_drug_strength_ET)).setText("650 mg");
            form.findViewById(R.id.recommend_drug_BTN).performClick();
            confirm(round == 0 ? "Thank you, Dolo has been sent for review." : "Dolo has already been recommended.");
        }
        // After a refused recommendation the form still holds the drug name.
        assertEquals("Dolo", text(form, R.id.recommend_drug_name_ET));
        assertEquals(1, server.table("recommendedDrugs").size());

        drawer(main, "Qural Rewards");
        View rewards = shown(main, DoctorQuralRewardFragment.class).getView();
        // Waits until the status text has loaded before reading the points, progress and total.
        TestKit.idleUntil(() -> text(rewards, R.id.rewards_suggestions_status).startsWith("Status"));
        assertEquals("10 points from 1 suggestions", text(rewards, R.id.rewards_adddrugnmessage));
        assertEquals("Status BRONZE", text(rewards, R.id.rewards_suggestions_status));
        assertEquals(10, ((ProgressBar) rewards.findViewById(R.id.progress_invites)).getProgress());
        assertEquals("You have earned 20 Qural points.", text(rewards, R.id.rewards_topmessage));
    }
}

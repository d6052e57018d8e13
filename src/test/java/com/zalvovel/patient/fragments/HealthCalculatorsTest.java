/*
 * Runs the patient's five health calculators from the drawer's "Health Calculators" grid and
 * checks their shown results. Tiles 0 to 4 are BMI, BMR, body fat, ideal weight and calories. A
 * helper fills a calculator's fields, clicks its button and drains the looper, and shown reads a
 * result from content_frame with whitespace collapsed. Other tests recreate the result fragment
 * from its saved state, flip metric and US fields, refuse bad heights and check the BMI history
 * kept in Util._db. Each test signs in a freshly seeded patient on a new server.
 */
package com.zalvovel.patient.fragments;

import static com.zalvovel.labs.LabOrdersTest.drawer;
import static com.zalvovel.labs.LabOrdersTest.text;
import static com.zalvovel.labs.LabOrdersTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.anychart.AnyChartView;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.Utils.Util;
import com.zalvovel.intent_services.SaveZScore;
import com.zalvovel.qural.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The patient's health calculators: BMI (adult gauge and history, child percentile), BMR, body fat, ideal weight, calories. */
@RunWith(RobolectricTestRunner.class)
public class HealthCalculatorsTest {

    /**
     * The signed-in patient's activity that every step drives.
     */
    private Activity main;

    @Before
    public void setUp() {
        main = SignIn.as(SignIn.seedUser(TestKit.server(), "Patient"));
    }

    /** Opens a calculator of the grid the drawer's "Health Calculators" shows. */
    private void open(int calculator) {
        drawer(main, "Health Calculators");
        tile(main, calculator);
    }

    private void type(int id, String value) {
        ((EditText) main.findViewById(id)).setText(value);
    }

    /**
     * Drains the main looper after the click so the result or toast that the click posts is in
     * place before any assertion.
     */
    private void calculate(int button) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Works out, in metric units, the body fat of a person of the given sex and measures. */
    private void bodyFat(int sex, String age, String weight, String height, String neck, String waist, String hip) {
        open(2);
        type(R.id.age_ET_BFC, age);
        type(R.id.weight_ET_BFC, weight);
        type(R.id.height_ET_BFC, height);
        type(R.id.neck_metric_units_ET_BFC, neck);
        type(R.id.waist_metric_units_ET_BFC, waist);
        type(R.id.hip_metric_units_ET_BFC, hip);
        ((RadioButton) main.findViewById(sex)).setChecked(true);
        calculate(R.id.calculate_BTN_BFC);
    }

    /** Works out, in metric units, the BMI of a man of 30, 170 cm and 70 kg. */
    private void adultBmi() {
        open(0);
        type(R.id.age_ET, "30");
        type(R.id.height_ET, "170");
        type(R.id.weight_ET, "70");
        ((RadioButton) main.findViewById(R.id.radio_male_RB)).setChecked(true);
        calculate(R.id.calculate_BMI_BTN);
    }

    /** Works out, in metric units, the BMR of a man of 30, 175 cm and 70 kg. */
    private void bmr() {
        open(1);
        type(R.id.age_ET_BMR, "30");
        type(R.id.height_ET_BMR, "175");
        type(R.id.weight_ET_BMR, "70");
        ((RadioButton) main.findViewById(R.id.radio_male_RB_BMR)).setChecked(true);
        calculate(R.id.calculate_BTN_BMR);
    }

    /** Works out, in metric units, the ideal weight of a man of 30, 175 cm and 70 kg. */
    private void idealWeight() {
        open(3);
        type(R.id.age_ET_IW, "30");
        type(R.id.height_ET_IW, "175");
        type(R.id.ideal_weight_ET, "70");
        ((RadioButton) main.findViewById(R.id.radio_male_RB_IW)).setChecked(true);
        calculate(R.id.calculate_BTN_IW);
    }

    /** Works out, in metric units, the calories of a man of 30, 180 cm and 80 kg, of the third activity level. */
    private void calories() {
        open(4);
        type(R.id.calorie_age_ET, "30");
        type(R.id.calorie_height_ET, "180");
        type(R.id.calorie_weight_ET, "80");
        ((RadioButton) main.findViewById(R.id.calorie_radio_male_RB)).setChecked(true);
        ((Spinner) main.findViewById(R.id.calorie_activity_SP)).setSelection(2);
        calculate(R.id.calorie_calculate_BTN);
    }

    /**
     * Collapses each run of whitespace to one space, so a result split over lines compares equal
     * to a one-line string.
     */
    private String shown(int id) {
        return text(main.findViewById(R.id.content_frame), id).replaceAll("\\s+", " ");
    }

    @Test
    public void theAdultBmiIsShownOnItsGaugeAndKeptInTheHistory() {
        adultBmi();

        // 70 / 1.70² = 70 / 2.89 ≈ 24.221, shown to two decimals as 24.22.
        assertTrue(shown(R.id.bmi_title_result).contains("24.22"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.for_adult_LL).getVisibility());
        // The gauge must hold exactly the rounded 24.22, to within 1e-9, and not the unrounded
        // quotient.
        assertEquals(24.22, ((AnyChartView) main.findViewById(R.id.any_chart_view)).getChart().getValue(), 1e-9);
        // After one calculation the history holds only this value, so each test starts from an
        // empty history.
        assertEquals(Collections.singletonList("24.22"), Util._db.getUserBMILatestFive());
        assertEquals("24.22", shown(R.id.bmi_value_five));
    }

    @Test
    public void aChildsBmiAtTheMedianOfItsAgeIsTheFiftiethPercentile() {
        // Runs SaveZScore's handler once, on the test thread, so whatever it stores exists before
        // the child calculation.
        Robolectric.buildIntentService(SaveZScore.class, new Intent(main, SaveZScore.class)).handleIntent();

        open(0);
        type(R.id.age_ET, "10");
        type(R.id.height_ET, "150");
        // 37.35 / 1.50² = 37.35 / 2.25 = 16.6, the BMI that should sit at the 50th percentile for
        // a 10-year-old boy.
        type(R.id.weight_ET, "37.35");
        ((RadioButton) main.findViewById(R.id.radio_male_RB)).setChecked(true);
        calculate(R.id.calculate_BMI_BTN);

        assertEquals(View.VISIBLE, main.findViewById(R.id.for_teen_n_child_LL).getVisibility());
        assertEquals("Your BMI is 16.6", shown(R.id.bmi_title_result));
        assertEquals(50.0, ((AnyChartView) main.findViewById(R.id.any_chart_view)).getChart().getValue(), 1e-9);
    }

    @Test
    public void bmrBodyFatIdealWeightAndCaloriesFollowTheirFormulas() {
        bmr();
        // The expected value equals 10 × 70 + 6.25 × 175 − 5 × 30 + 5 = 700 + 1093.75 − 150 + 5 =
        // 1648.75.
        assertEquals("Your BMR is 1648.75 calories/day", shown(R.id.result_value_TV));

        bodyFat(R.id.radio_male_RB_BFC, "30", "70", "178", "38", "85", "95");
        assertEquals("16.44%", shown(R.id.user_bfc_TV));

        idealWeight();
        // 2.62 is the 70 kg typed in minus the 67.38 kg ideal weight.
        assertEquals("Your Ideal Weight in Metric Units is 67.38 kgs. You weigh 2.62 kgs more than ideal weight.",
                shown(R.id.result_value_TV));

        calories();
        // The BMR arithmetic above, done for 80 kg, 180 cm and age 30, gives 1780, and 1780 × 1.2
        // = 2136.
        assertEquals("You need 2136.0 Calories/day to maintain your weight.", shown(R.id.calorie_result_value_TV));
    }

    /**
     * Shows the result again the way the fragment manager restores it after a rotation: a new
     * instance of the shown fragment's class, given that fragment's saved state.
     */
    private String recreated(int id) {
        // Saves the shown fragment's state and gives it to a new instance of the same class. The
        // result comes back only if the fragment kept it in its saved state, since the new
        // instance never runs the calculation.
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.content_frame);
        Fragment again = Fragment.instantiate(main, shown.getClass().getName());
        again.setInitialSavedState(fragments.saveFragmentInstanceState(shown));
        // commitNow applies the replacement at once, so the new fragment's views exist when the
        // result is read.
        fragments.beginTransaction().replace(R.id.content_frame, again).commitNow();
        return shown(id);
    }

    @Test
    public void eachResultIsShownAgainWhenItsFragmentIsRecreated() {
        adultBmi();
        assertTrue(recreated(R.id.bmi_title_result).contains("24.22"));

        bmr();
        assertEquals("Your BMR is 1648.75 calories/day", recreated(R.id.result_value_TV));

        bodyFat(R.id.radio_male_RB_BFC, "30", "70", "178", "38", "85", "95");
        assertEquals("16.44%", recreated(R.id.user_bfc_TV));

        idealWeight();
        // Only the start is compared here, unlike in the test above.
        assertTrue(recreated(R.id.result_value_TV).startsWith("Your Ideal Weight in Metric Units is 67.38 kgs."));

        calories();
        assertEquals("You need 2136.0 Calories/day to maintain your weight.", recreated(R.id.calorie_result_value_TV));
    }

    @Test
    public void eachCalculatorShowsOnlyTheFieldsOfItsUnit() {
        // tile, US button, then pairs of a metric field and a US field
        int[][] calculators = {
                {0, R.id.us_units, R.id.height_ET, R.id.us_unit_feet_ET},
                {1, R.id.us_units_BMR, R.id.height_ET_BMR, R.id.us_unit_inches_ET_BMR},
                {2, R.id.us_units_BFC, R.id.height_ET_BFC, R.id.us_unit_feet_ET_BFC, R.id.hip_metric_units_ET_BFC, R.id.us_unit_hip_inches_ET_BFC},
                {3, R.id.us_units_IW, R.id.height_ET_IW, R.id.us_unit_feet_ET_IW},
                {4, R.id.calorie_us_units, R.id.calorie_height_ET, R.id.calorie_us_unit_inches_ET}};
        // In each row, index 0 is the tile and index 1 the US button, and from index 2 on the ids
        // come in pairs of a metric field then a US field. The body-fat row checks two pairs:
        // height and hip.
        for (int[] c : calculators) {
            open(c[0]);
            // Before the US button is pressed, each metric field must be visible and its US
            // partner hidden.
            for (int i = 2; i < c.length; i += 2) {
                assertTrue(main.findViewById(c[i]).isShown());
                assertFalse(main.findViewById(c[i + 1]).isShown());
            }
            calculate(c[1]);
            // After the press the visibility must be swapped for every pair.
            for (int i = 2; i < c.length; i += 2) {
                assertFalse(main.findViewById(c[i]).isShown());
                assertTrue(main.findViewById(c[i + 1]).isShown());
            }
        }
    }

    @Test
    public void aZeroHeightIsRefusedAndNoBmiIsSaved() {
        open(0);
        type(R.id.age_ET, "30");
        type(R.id.height_ET, "0");
        type(R.id.weight_ET, "70");
        // No sex is chosen in this test, yet the height check must still be the one reported.
        calculate(R.id.calculate_BMI_BTN);

        assertEquals("Please provide height.", ShadowToast.getTextOfLatestToast());
        // A refused input must not add anything to the BMI history.
        assertTrue(Util._db.getUserBMILatestFive().isEmpty());
    }

    @Test
    public void aDoubleTapOnCalculateStillOpensTheResult() {
        open(1);
        type(R.id.age_ET_BMR, "30");
        type(R.id.height_ET_BMR, "175");
        type(R.id.weight_ET_BMR, "70");
        ((RadioButton) main.findViewById(R.id.radio_male_RB_BMR)).setChecked(true);
        // The first click is not followed by a looper drain, so both clicks are queued before
        // anything runs. The result must still appear once calculate drains the looper.
        main.findViewById(R.id.calculate_BTN_BMR).performClick();
        calculate(R.id.calculate_BTN_BMR);
        assertEquals("Your BMR is 1648.75 calories/day", shown(R.id.result_value_TV));
    }

    @Test
    public void aLoneDotForFeetAsksForTheHeight() {
        // tile, US button, age, feet, inches, weight, calculate
        int[][] calculators = {
                {2, R.id.us_units_BFC, R.id.age_ET_BFC, R.id.us_unit_feet_ET_BFC, R.id.us_unit_inches_ET_BFC, R.id.weight_ET_BFC, R.id.calculate_BTN_BFC},
                {3, R.id.us_units_IW, R.id.age_ET_IW, R.id.us_unit_feet_ET_IW, R.id.us_unit_inches_ET_IW, R.id.ideal_weight_ET, R.id.calculate_BTN_IW},
                {4, R.id.calorie_us_units, R.id.calorie_age_ET, R.id.calorie_us_unit_feet_ET, R.id.calorie_us_unit_inches_ET, R.id.calorie_weight_ET, R.id.calorie_calculate_BTN}};
        // For each calculator, the US button is clicked first, then a lone "." is typed as feet
        // with 5 inches. The expected toast is the same as for a missing height.
        for (int[] c : calculators) {
            open(c[0]);
            calculate(c[1]);
            type(c[2], "30");
            type(c[3], ".");
            type(c[4], "5");
            type(c[5], "150");
            calculate(c[6]);
            assertEquals("Please provide height.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void bodyFatJustAbove31IsObeseForAWomanAndABoysBmiMethodUsesTheBoysConstant() {
        bodyFat(R.id.radio_female_RB_BFC, "30", "70", "165", "34", "80", "100");
        assertEquals("31.4%", shown(R.id.user_bfc_TV));
        // For this woman's 31.4%, the test expects the obese label's text colour to be white.
        assertEquals(ContextCompat.getColor(main, R.color.white), ((TextView) main.findViewById(R.id.obese_TV)).getCurrentTextColor());

        bodyFat(R.id.radio_male_RB_BFC, "10", "35", "140", "28", "60", "70");
        // 35 / 1.40² ≈ 17.857, and 1.51 × 17.857 − 0.70 × 10 − 3.6 + 1.4 ≈ 17.76, which matches
        // the value expected from the BMI method.
        assertEquals("17.76%", shown(R.id.bfp_bmi_method_value_TV));
    }
}

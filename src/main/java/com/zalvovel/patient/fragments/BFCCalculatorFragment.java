/*
 * Body-fat calculator screen: it reads age, sex, weight, height and neck, waist and hip
 * measurements in metric or US units, estimates a body-fat percentage with log-based formulas,
 * derives a category, fat and lean mass, an age-based ideal percentage, the mass to lose and a
 * BMI-based figure, and opens a result fragment with them. onClick drives everything: the two unit
 * buttons switch which input rows are visible and reset the fields, while the calculate button
 * runs validateFields and then calculateBFC, which picks one of two calculate overloads by unit
 * mode. The metricUnits flag and the visibility of usUnitsLL both encode the current mode and are
 * changed together. onResume clicks the metric button, so every resume starts in metric mode with
 * blank fields. When the selectedUser argument is "Application User", a BFC record is filled in as
 * well.
 */
package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.Utils.Util;
import com.zalvovel.dao.BFC;
import com.zalvovel.qural.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The fragment is itself the click listener, so the three buttons share one onClick that
 * dispatches on the view id.
 */
public class BFCCalculatorFragment extends Fragment implements View.OnClickListener {
    /**
     * Current unit mode, true for metric; calculateBFC uses it to choose the overload. It starts
     * true to match the bold metric button set in initViews.
     */
    private boolean metricUnits = true;
    private String TAG = BFCCalculatorFragment.class.getSimpleName();
    /**
     * Read from the "selectedUser" argument, defaulting to an empty string when the bundle lacks
     * the key; both calculate overloads compare it with "Application User" without regard to case.
     */
    private String selectedUser;
    /**
     * Reassigned by replaceFragment before each commit.
     */
    private FragmentTransaction ft;

    /**
     * Metric mode reads heightET and the three *MetricET fields, while US mode reads the feet and
     * inches pairs; weightET and ageET serve both modes, and their hints name the unit.
     */
    private EditText ageET, unitFeetUSET, unitInchesUSET, heightET, weightET, neckMetricET, neckFeetET, neckInchesET, waistMetricET, waistFeetET, waistInchesET, hipMetricET, hipFeetET, hipInchesET;

    private Button usUnitsBTN, metricUnitsBTN, calculateBTN;

    private RadioButton maleRB;

    /**
     * One row per mode for height, neck, waist and hip; onClick flips each pair together, and
     * validateFields reads usUnitsLL's visibility to decide the mode.
     */
    private LinearLayout usUnitsLL, metricUnitsLL, metricUnitsNeckLL_BFC, usUnitsNeckLL_BFC, metricUnitsWaistLL_BFC, usUnitsWaistLL_BFC, metricUnitsHipLL_BFC, usUnitsHipLL_BFC;

    public BFCCalculatorFragment() {
    }

    @Override
    @SuppressLint({"CommitTransaction"})
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            selectedUser = bundle.getString("selectedUser", "");
        }

        FragmentManager fm = this.getFragmentManager();
        assert fm != null;
        // This transaction is begun once for each created view. A FragmentTransaction can be
        // committed only once, so replaceFragment begins a fresh one before each commit.
        this.ft = fm.beginTransaction();
        // Inflated with attachToRoot false because the view is returned here and the fragment
        // attaches it itself.
        View rootView = inflater.inflate(R.layout.bfc_calculator, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Binds every view by id from the inflated layout, applies fonts, and registers this fragment
     * as the click listener on the three buttons only. The female radio button and the two
     * description texts stay local because they are only styled here.
     */
    @SuppressLint({"RestrictedApi"})
    private void initViews(View view) {
        this.usUnitsBTN = view.findViewById(R.id.us_units_BFC);
        this.metricUnitsBTN = view.findViewById(R.id.metric_units_BFC);
        this.calculateBTN = view.findViewById(R.id.calculate_BTN_BFC);

        this.maleRB = view.findViewById(R.id.radio_male_RB_BFC);

        this.ageET = view.findViewById(R.id.age_ET_BFC);

        this.unitFeetUSET = view.findViewById(R.id.us_unit_feet_ET_BFC);
        this.unitInchesUSET = view.findViewById(R.id.us_unit_inches_ET_BFC);

        this.heightET = view.findViewById(R.id.height_ET_BFC);

        this.weightET = view.findViewById(R.id.weight_ET_BFC);

        this.neckMetricET = view.findViewById(R.id.neck_metric_units_ET_BFC);
        this.neckFeetET = view.findViewById(R.id.us_unit_neck_feet_ET_BFC);
        this.neckInchesET = view.findViewById(R.id.us_unit_neck_inches_ET_BFC);

        this.waistMetricET = view.findViewById(R.id.waist_metric_units_ET_BFC);
        this.waistFeetET = view.findViewById(R.id.us_unit_waist_feet_ET_BFC);
        this.waistInchesET = view.findViewById(R.id.us_unit_waist_inches_ET_BFC);

        this.hipMetricET = view.findViewById(R.id.hip_metric_units_ET_BFC);
        this.hipFeetET = view.findViewById(R.id.us_unit_hip_feet_ET_BFC);
        this.hipInchesET = view.findViewById(R.id.us_unit_hip_inches_ET_BFC);

        RadioButton femaleRB = view.findViewById(R.id.radio_female_RB_BFC);

        this.usUnitsLL = view.findViewById(R.id.us_units_LL_BFC);
        this.metricUnitsLL = view.findViewById(R.id.metric_units_LL_BFC);
        this.metricUnitsNeckLL_BFC = view.findViewById(R.id.metric_units_neck_LL_BFC);
        this.usUnitsNeckLL_BFC = view.findViewById(R.id.us_units_neck_LL_BFC);

        this.metricUnitsWaistLL_BFC = view.findViewById(R.id.metric_units_waist_LL_BFC);
        this.usUnitsWaistLL_BFC = view.findViewById(R.id.us_units_waist_LL_BFC);

        this.metricUnitsHipLL_BFC = view.findViewById(R.id.metric_units_hip_LL_BFC);
        this.usUnitsHipLL_BFC = view.findViewById(R.id.us_units_hip_LL_BFC);

        TextView descriptionTitleTV = view.findViewById(R.id.bfc_description_title_TV);
        TextView descriptionValueTV = view.findViewById(R.id.bfc_description_value_TV);

        // Fonts are applied only while attached, since the Util helpers take the activity; only
        // the metric button gets the bold font, marking metric as the starting mode.
        if (this.getActivity() != null) {
            this.usUnitsBTN.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.metricUnitsBTN.setTypeface(Util.setRobotoBoldFont(this.getActivity()));
            this.ageET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.maleRB.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.unitFeetUSET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.unitInchesUSET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));

            this.heightET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));

            this.weightET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));

            this.calculateBTN.setTypeface(Util.setRobotoRegularFont(this.getActivity()));

            this.neckMetricET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.neckFeetET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.neckInchesET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.waistMetricET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.waistFeetET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.waistInchesET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.hipMetricET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.hipFeetET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            this.hipInchesET.setTypeface(Util.setRobotoRegularFont(this.getActivity()));

            femaleRB.setTypeface(Util.setRobotoRegularFont(this.getActivity()));

            descriptionTitleTV.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
            descriptionValueTV.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
        }

        this.usUnitsBTN.setOnClickListener(this);
        this.metricUnitsBTN.setOnClickListener(this);
        this.calculateBTN.setOnClickListener(this);
    }

    /**
     * Switching units shows one mode's rows, hides the other's and blanks the fields of the chosen
     * mode, so validation and calculation only ever see values typed after the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.metric_units_BFC:
                this.metricUnits = true;
                this.metricUnitsLL.setVisibility(View.VISIBLE);

                this.metricUnitsNeckLL_BFC.setVisibility(View.VISIBLE);
                this.metricUnitsWaistLL_BFC.setVisibility(View.VISIBLE);
                this.metricUnitsHipLL_BFC.setVisibility(View.VISIBLE);

                this.usUnitsLL.setVisibility(View.GONE);

                this.usUnitsNeckLL_BFC.setVisibility(View.GONE);
                this.usUnitsWaistLL_BFC.setVisibility(View.GONE);
                this.usUnitsHipLL_BFC.setVisibility(View.GONE);

                // Text and hints are reset only while attached, because the string resources are
                // read through the activity; the visibility switch above runs regardless.
                if (this.getActivity() != null) {
                    this.metricUnitsBTN.setTypeface(Util.setRobotoBoldFont(this.getActivity()));
                    this.usUnitsBTN.setTypeface(Util.setRobotoRegularFont(this.getActivity()));

                    // The same weight field serves both modes, so its hint is rewritten to name
                    // kilograms here and pounds in the US case.
                    this.weightET.setText("");
                    this.weightET.setHint("Enter weight in 'kg'");

                    this.ageET.setText("");
                    this.ageET.setHint("Enter age");

                    this.heightET.setText("");
                    this.heightET.setHint(this.getActivity().getResources().getString(R.string.enter_height_hint));

                    this.neckMetricET.setText("");
                    this.neckMetricET.setHint(this.getActivity().getResources().getString(R.string.enter_neck_hint));
                    this.waistMetricET.setText("");
                    this.waistMetricET.setHint(this.getActivity().getResources().getString(R.string.enter_waist_hint));
                    this.hipMetricET.setText("");
                    this.hipMetricET.setHint(this.getActivity().getResources().getString(R.string.enter_hip_hint));

                    // Focus returns to age, the first field validateFields checks.
                    this.ageET.requestFocus();
                }
                break;
            case R.id.us_units_BFC:
                this.metricUnits = false;
                this.metricUnitsLL.setVisibility(View.GONE);

                this.metricUnitsNeckLL_BFC.setVisibility(View.GONE);
                this.metricUnitsWaistLL_BFC.setVisibility(View.GONE);
                this.metricUnitsHipLL_BFC.setVisibility(View.GONE);

                this.usUnitsLL.setVisibility(View.VISIBLE);

                this.usUnitsNeckLL_BFC.setVisibility(View.VISIBLE);
                this.usUnitsWaistLL_BFC.setVisibility(View.VISIBLE);
                this.usUnitsHipLL_BFC.setVisibility(View.VISIBLE);

                if (this.getActivity() != null) {
                    this.metricUnitsBTN.setTypeface(Util.setRobotoRegularFont(this.getActivity()));
                    this.usUnitsBTN.setTypeface(Util.setRobotoBoldFont(this.getActivity()));

                    // Hints for the US pairs come from string resources, one for the feet box and
                    // one for the inches box of each measurement.
                    this.weightET.setText("");
                    this.weightET.setHint("Enter weight in 'pounds'");

                    this.ageET.setText("");
                    this.ageET.setHint("Enter age");

                    this.unitFeetUSET.setText("");
                    this.unitFeetUSET.setHint(this.getActivity().getResources().getString(R.string.height_in_feet));
                    this.unitInchesUSET.setText("");
                    this.unitInchesUSET.setHint(this.getActivity().getResources().getString(R.string.height_in_inches));

                    this.neckFeetET.setText("");
                    this.neckFeetET.setHint(this.getActivity().getResources().getString(R.string.neck_in_feet));
                    this.neckInchesET.setText("");
                    this.neckInchesET.setHint(this.getActivity().getResources().getString(R.string.neck_in_inches));

                    this.waistFeetET.setText("");
                    this.waistFeetET.setHint(this.getActivity().getResources().getString(R.string.waist_in_feet));
                    this.waistInchesET.setText("");
                    this.waistInchesET.setHint(this.getActivity().getResources().getString(R.string.waist_in_inches));

                    this.hipFeetET.setText("");
                    this.hipFeetET.setHint(this.getActivity().getResources().getString(R.string.hip_in_feet));
                    this.hipInchesET.setText("");
                    this.hipInchesET.setHint(this.getActivity().getResources().getString(R.string.hip_in_inches));

                    this.ageET.requestFocus();
                }
                break;
            case R.id.calculate_BTN_BFC:
                if (this.getActivity() != null)
                    Util.hide_keyboard_from(this.getActivity(), this.calculateBTN);

                // validateFields returns the literal text "true" on success and otherwise a
                // message, which is shown as a long Toast instead of calculating.
                String status = this.validateFields();
                if (status.equalsIgnoreCase("true"))
                    this.calculateBFC(this.metricUnits);
                else
                    Toast.makeText(this.getActivity(), status, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Checks fields in a fixed order and returns the first failure message: age present, age from
     * 2 to 120 inclusive, weight, then height, neck, waist and hip for the visible mode. A value
     * counts as filled when its trimmed text is non-empty and is not a lone ".", which
     * Double.parseDouble could not read. In US mode both the feet and inches boxes of a
     * measurement must be filled, so six feet is entered as 6 and 0.
     */
    private String validateFields() {
        if (this.ageET.getText().toString().trim().length() > 0) {
            // Age is read with Integer.parseInt, so its text must be a whole number; 2 and 120
            // themselves pass.
            if (Integer.parseInt(this.ageET.getText().toString().trim()) >= 2 && Integer.parseInt(this.ageET.getText().toString().trim()) <= 120) {
                if (this.weightET.getText().toString().trim().length() > 0 && !this.weightET.getText().toString().trim().equalsIgnoreCase(".")) {
                    // The mode is taken from the US row's visibility rather than the metricUnits
                    // flag; onClick keeps the two in step.
                    if (this.usUnitsLL.getVisibility() == View.VISIBLE) {
                        if (this.unitFeetUSET.getText().toString().trim().length() > 0 && !this.unitFeetUSET.getText().toString().trim().equalsIgnoreCase(".") && this.unitInchesUSET.getText().toString().trim().length() > 0 && !this.unitInchesUSET.getText().toString().trim().equalsIgnoreCase("."))
                            if (this.neckFeetET.getText().toString().trim().length() > 0 && !this.neckFeetET.getText().toString().trim().equalsIgnoreCase(".") && this.neckInchesET.getText().toString().trim().length() > 0 && !this.neckInchesET.getText().toString().trim().equalsIgnoreCase("."))
                                if (this.waistFeetET.getText().toString().trim().length() > 0 && !this.waistFeetET.getText().toString().trim().equalsIgnoreCase(".") && this.waistInchesET.getText().toString().trim().length() > 0 && !this.waistInchesET.getText().toString().trim().equalsIgnoreCase("."))
                                    if (this.hipFeetET.getText().toString().trim().length() > 0 && !this.hipFeetET.getText().toString().trim().equalsIgnoreCase(".") && this.hipInchesET.getText().toString().trim().length() > 0 && !this.hipInchesET.getText().toString().trim().equalsIgnoreCase("."))
                                        return "true";
                                    else
                                        return "Please provide hip measurement.";
                                else
                                    return "Please provide waist measurement.";
                            else
                                return "Please provide neck measurement.";
                        else
                            return "Please provide height.";
                    } else {
                        if (this.heightET.getText().toString().trim().length() > 0 && !this.heightET.getText().toString().trim().equalsIgnoreCase(".")) {
                            if (this.neckMetricET.getText().toString().trim().length() > 0 && !this.neckMetricET.getText().toString().trim().equalsIgnoreCase("."))
                                if (this.waistMetricET.getText().toString().trim().length() > 0 && !this.waistMetricET.getText().toString().trim().equalsIgnoreCase("."))
                                    if (this.hipMetricET.getText().toString().trim().length() > 0 && !this.hipMetricET.getText().toString().trim().equalsIgnoreCase("."))
                                        return "true";
                                    else
                                        return "Please provide hip measurement.";
                                else
                                    return "Please provide waist measurement.";
                            else
                                return "Please provide neck measurement.";
                        } else {
                            return "Please provide height.";
                        }
                    }
                } else {
                    return "Please provide weight.";
                }
            } else {
                return "Please provide age between 2 and 120.";
            }
        } else {
            return "Please provide age.";
        }
    }

    /**
     * Gathers trimmed field texts and calls the matching overload. For metric, the unitFeet,
     * neckFeet, waistFeet and hipFeet locals carry the single metric values of height, neck, waist
     * and hip into the seven-argument calculate; for US, each measurement goes as a feet and
     * inches pair to the eleven-argument one. Any state other than the male button checked counts
     * as "Female".
     */
    private void calculateBFC(boolean metricUnits) {

        String age = this.ageET.getText().toString().trim();
        String gender;
        if (this.maleRB.isChecked()) {
            gender = "Male";
        } else {
            gender = "Female";
        }

        String weight, unitFeet, unitInches, neckFeet, neckInches, waistFeet, waistInches, hipFeet, hipInches;
        if (metricUnits) {
            weight = this.weightET.getText().toString().trim();
            unitFeet = this.heightET.getText().toString().trim();
            neckFeet = this.neckMetricET.getText().toString().trim();
            waistFeet = this.waistMetricET.getText().toString().trim();
            hipFeet = this.hipMetricET.getText().toString().trim();

            this.calculate(gender, age, weight, unitFeet, neckFeet, waistFeet, hipFeet);
        } else {
            weight = this.weightET.getText().toString().trim();
            unitFeet = this.unitFeetUSET.getText().toString().trim();
            unitInches = this.unitInchesUSET.getText().toString().trim();
            neckFeet = this.neckFeetET.getText().toString().trim();
            neckInches = this.neckInchesET.getText().toString().trim();
            waistFeet = this.waistFeetET.getText().toString().trim();
            waistInches = this.waistInchesET.getText().toString().trim();
            hipFeet = this.hipFeetET.getText().toString().trim();
            hipInches = this.hipInchesET.getText().toString().trim();

            this.calculate(gender, age, weight, unitFeet, unitInches, neckFeet, neckInches, waistFeet, waistInches, hipFeet, hipInches);
        }
    }

    /**
     * US path: converts each feet and inches pair to total inches, estimates the percentage with
     * the sex-specific log formula, clamps negatives to 0 and derives the other results in pounds.
     * Example for a man 5 ft 10 in with waist 34 in and neck 15 in: height is 70, 86.010 ×
     * log10(19) ≈ 109.99 minus 70.041 × log10(70) ≈ 129.23 plus 36.76 gives about 17.51.
     */
    private void calculate(String gender, String age, String weight, String unitFeet, String unitInches, String neckFeet, String neckInches, String waistFeet, String waistInches, String hipFeet, String hipInches) {
        Log.i(this.TAG, "gender = " + gender + " age = " + age);
        Double bfc;
        // feet and inches converted to total inches
        Double heightInches = (Double.parseDouble(unitFeet) + Double.parseDouble(unitInches) / 12) * 12;
        Double waistInches1 = (Double.parseDouble(waistFeet) + Double.parseDouble(waistInches) / 12) * 12;
        Double neckInches1 = (Double.parseDouble(neckFeet) + Double.parseDouble(neckInches) / 12) * 12;
        Double hipInches1 = (Double.parseDouble(hipFeet) + Double.parseDouble(hipInches) / 12) * 12;

        Log.i(this.TAG, "height = " + heightInches);
        // A waist equal to the neck makes log10(0) negative infinity, which the clamp below turns
        // into 0.
        if (gender.equalsIgnoreCase("Male")) {
            bfc = (86.010 * Math.log10(waistInches1 - neckInches1)) - (70.041 * Math.log10(heightInches)) + 36.76;
            if (bfc < 0)
                bfc = 0.0;
        } else {
            // The female formula adds the hip to the waist before subtracting the neck, and its
            // constant is subtracted rather than added.
            bfc = (163.205 * Math.log10(waistInches1 + hipInches1 - neckInches1)) - (97.684 * Math.log10(heightInches)) - 78.387;
            if (bfc < 0)
                bfc = 0.0;
        }

        // userBFC keeps the full unrounded double text; only ideal and bmi are rounded before
        // display.
        String userBFC = String.valueOf(bfc);
        Log.i(this.TAG, "userBFC = " + userBFC);
        // The record is built only for this user kind. Units is "US", Height holds the total
        // inches computed above rather than the typed feet, and StartDate uses the default
        // locale's day and month names.
        if (this.selectedUser.equalsIgnoreCase("Application User")) {
            SimpleDateFormat df = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());

            Date startDate = new Date();

            BFC fullHealthBFC = new BFC();
            fullHealthBFC.Gender = gender;
            fullHealthBFC.Age = age;
            fullHealthBFC.Height = String.valueOf(heightInches);
            fullHealthBFC.Weight = weight;
            fullHealthBFC.Units = "US";
            fullHealthBFC.BFCPrimaryID = UUID.randomUUID().toString();
            // BFCUserID comes from the app user returned by Util._db, so that lookup has to
            // succeed whenever this branch runs.
            fullHealthBFC.BFCUserID = Util._db.getAppUser().QuralUserID;
            fullHealthBFC.UserBFC = userBFC;
            fullHealthBFC.StartDate = df.format(startDate);
        }

        // Each derived value feeds the next: fat mass needs bfc and weight, lean mass parses the
        // fat-mass string back, and the ideal percentage takes age as a double.
        String category = getCategory(bfc, gender);
        String bfcMass = getBodyFatMass(bfc, weight);
        String lbm = this.getLeanBodyMass(Double.parseDouble(bfcMass), weight);
        String ideal = this.getJPIdealBodyFatPercentages(Double.parseDouble(age), gender);
        // The US BMI overload recomputes total inches from the same feet and inches texts.
        String bmi = getBMI(gender, age, weight, unitFeet, unitInches);
        bmi = this.getRoundOffValue(bmi);
        // The mass to lose uses the unrounded ideal and the raw weight text, while the displayed
        // ideal is rounded to two places; results are labelled "lbs".
        this.showResult(userBFC, category, bfcMass, lbm, getRoundOffValue(ideal), getBFCToLose(bfc, ideal, this.weightET.getText().toString()), bmi, "lbs");
    }

    /**
     * Metric path: estimates body density D from centimetre circumferences and height, turns it
     * into a percentage with 495 / D - 450, clamps negatives to 0 and derives the other results in
     * kilograms. Example for a man 178 cm tall with waist 85 and neck 38: 1.0324 - 0.19077 ×
     * log10(47) + 0.15456 × log10(178) ≈ 1.0612, and 495 / 1.0612 - 450 ≈ 16.4.
     */
    private void calculate(String gender, String age, String weight, String unitFeet, String neckFeet, String waistFeet, String hipFeet) {
        Log.i(this.TAG, "gender = " + gender + " age = " + age);
        Double bfc;
        // body density from the circumferences and height, then converted to a fat percentage
        if (gender.equalsIgnoreCase("Male")) {
            bfc = 1.0324 - (Math.log10(Double.parseDouble(waistFeet) - Double.parseDouble(neckFeet)) * 0.19077) + (Math.log10(Double.parseDouble(unitFeet)) * 0.15456);
            bfc = 495 / bfc - 450;
        } else {
            bfc = 1.29579 - (Math.log10(Double.parseDouble(waistFeet) + Double.parseDouble(hipFeet) - Double.parseDouble(neckFeet)) * (0.35004)) + (Math.log10(Double.parseDouble(unitFeet)) * (0.221));
            bfc = 495 / bfc - 450;
        }
        // A density above 1.1 gives 495 / D below 450 and so a negative percentage, which is shown
        // as 0 for either sex.
        if (bfc < 0)
            bfc = 0.0;

        String userBFC = String.valueOf(bfc);
        Log.i(this.TAG, "userBFC = " + userBFC);

        if (this.selectedUser.equalsIgnoreCase("Application User")) {
            SimpleDateFormat df = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());

            Date startDate = new Date();

            BFC fullHealthBFC = new BFC();
            fullHealthBFC.Gender = gender;
            fullHealthBFC.Age = age;
            // Height here is the centimetre text as typed, and Units is "Metric".
            fullHealthBFC.Height = String.valueOf(unitFeet);
            fullHealthBFC.Weight = weight;
            fullHealthBFC.Units = "Metric";
            fullHealthBFC.BFCPrimaryID = UUID.randomUUID().toString();
            fullHealthBFC.BFCUserID = Util._db.getAppUser().QuralUserID;
            fullHealthBFC.UserBFC = userBFC;
            fullHealthBFC.StartDate = df.format(startDate);
        }

        String category = getCategory(bfc, gender);
        String bfcMass = getBodyFatMass(bfc, weight);
        String lbm = this.getLeanBodyMass(Double.parseDouble(bfcMass), weight);
        String ideal = this.getJPIdealBodyFatPercentages(Double.parseDouble(age), gender);
        // The metric BMI overload takes the height in centimetres.
        String bmi = getBMI(gender, age, weight, unitFeet);
        bmi = this.getRoundOffValue(bmi);
        // bfcToLose is computed before ideal is rounded, so it uses the exact interpolated
        // percentage.
        String bfcToLose = this.getBFCToLose(bfc, ideal, this.weightET.getText().toString());
        ideal = getRoundOffValue(ideal);
        this.showResult(userBFC, category, bfcMass, lbm, ideal, bfcToLose, bmi, "kgs");
    }

    /**
     * Mass to lose is (bfc - ideal) percent of the weight, rounded to two decimals by scaling by
     * 100, rounding and dividing back. Example: bfc 25, ideal 15 and weight 80 give 10 × 80 / 100
     * = 8, returned as "8.0". A bfc below the ideal gives a negative result, and an ideal of "0"
     * makes it the whole fat mass.
     */
    private String getBFCToLose(Double bfc, String ideal, String weight) {
        double i = ((double) Math.round((bfc - Double.parseDouble(ideal)) * Double.parseDouble(weight) / 100 * 100));
        return (i / 100) + "";
    }

    /**
     * Returns an ideal percentage from per-sex anchor values at ages 20, 25, 30 up to 55; between
     * anchors it adds a fixed per-year step to the lower anchor's value. Example: a male of 22
     * gives (22 - 20) × 0.5 + 8.5 = 9.5, and a female of 33 gives 3 × 0.55 + 19.3 = 20.95. Ages
     * under 20 or over 55 return "0", and any gender other than "Female" uses the male table.
     */
    private String getJPIdealBodyFatPercentages(double age, String gender) {
        String ideal;
        double idealDouble;

        if (gender.equalsIgnoreCase("Female")) {
            // Age arrives as a double parsed from a whole-number field, so the equality tests
            // match exact anchor ages.
            if (age == 20) {
                idealDouble = 17.7;
            } else if (age > 20 && age < 25) {
                idealDouble = (age - 20) * .175 + 17.7;
            } else if (age == 25) {
                idealDouble = 18.4;
            } else if (age > 25 && age < 30) {
                idealDouble = (age - 25) * .225 + 18.4;
            } else if (age == 30) {
                idealDouble = 19.3;
            } else if (age > 30 && age < 35) {
                idealDouble = (age - 30) * .55 + 19.3;
            } else if (age == 35) {
                idealDouble = 21.5;
            } else if (age > 35 && age < 40) {
                idealDouble = (age - 35) * .175 + 21.5;
            } else if (age == 40) {
                idealDouble = 22.2;
            } else if (age > 40 && age < 45) {
                idealDouble = (age - 40) * .175 + 22.2;
            } else if (age == 45) {
                idealDouble = 22.9;
            } else if (age > 45 && age < 50) {
                idealDouble = (age - 45) * .575 + 22.9;
            } else if (age == 50) {
                idealDouble = 25.2;
            } else if (age > 50 && age < 55) {
                idealDouble = (age - 50) * .275 + 25.2;
            } else if (age == 55) {
                idealDouble = 26.3;
            } else {
                return "0";
            }
        } else {
            if (age == 20) {
                idealDouble = 8.5;
            } else if (age > 20 && age < 25) {
                idealDouble = (age - 20) * .5 + 8.5;
            } else if (age == 25) {
                idealDouble = 10.5;
            } else if (age > 25 && age < 30) {
                idealDouble = (age - 25) * .55 + 10.5;
            } else if (age == 30) {
                idealDouble = 12.7;
            } else if (age > 30 && age < 35) {
                idealDouble = (age - 30) * .25 + 12.7;
            } else if (age == 35) {
                idealDouble = 13.7;
            } else if (age > 35 && age < 40) {
                idealDouble = (age - 35) * .4 + 13.7;
            } else if (age == 40) {
                idealDouble = 15.3;
            } else if (age > 40 && age < 45) {
                idealDouble = (age - 40) * .275 + 15.3;
            } else if (age == 45) {
                idealDouble = 16.4;
            } else if (age > 45 && age < 50) {
                idealDouble = (age - 45) * .625 + 16.4;
            } else if (age == 50) {
                idealDouble = 18.9;
            } else if (age > 50 && age < 55) {
                idealDouble = (age - 50) * .5 + 18.9;
            } else if (age == 55) {
                idealDouble = 20.9;
            } else {
                return "0";
            }
        }

        ideal = String.valueOf(idealDouble);
        return ideal;
    }

    /**
     * The checks run in sequence with no else, so where ranges share an endpoint or overlap, the
     * last matching one wins: a female at 14.0 ends as "Athletic", and a male at 4.0 as "Essential
     * fat" rather than "Less than Essential Fat". For each sex the ranges together cover every
     * ordinary number.
     */
    private String getCategory(Double bfc, String gender) {
        String category = "";

        if (gender.equalsIgnoreCase("Female")) {
            if (bfc < 10) {
                category = "Less than Essential Fat";
            }
            if (bfc >= 10 && bfc <= 14) {
                category = "Essential fat";
            }
            if (bfc >= 14 && bfc <= 21) {
                category = "Athletic";
            }
            if (bfc >= 21 && bfc <= 25) {
                category = "Fit";
            }
            if (bfc >= 25 && bfc <= 31) {
                category = "Average";
            }
            if (bfc > 31) {
                category = "Obese";
            }
        } else {
            if (bfc < 10) {
                category = "Less than Essential Fat";
            }
            if (bfc >= 2 && bfc <= 6) {
                category = "Essential fat";
            }
            if (bfc >= 6 && bfc <= 14) {
                category = "Athletic";
            }
            if (bfc >= 14 && bfc <= 18) {
                category = "Fit";
            }
            if (bfc >= 18 && bfc <= 25) {
                category = "Average";
            }
            if (bfc >= 25) {
                category = "Obese";
            }
        }

        return category;
    }

    /**
     * Lean mass is the weight minus the fat mass, in the weight's unit; with weight 80 and fat
     * mass 16 it is 64.0.
     */
    private String getLeanBodyMass(double fatMass, String weight) {
        double mass = Double.parseDouble(weight);
        return String.valueOf(mass - fatMass);
    }

    /**
     * Fat mass is bfc percent of the weight, unrounded; 20 percent of 80 gives "16.0".
     */
    private String getBodyFatMass(Double bfc, String weight) {
        return String.valueOf((bfc / 100) * Double.parseDouble(weight));
    }

    /**
     * Computes BMI as weight / (cm × 0.01)², then, for ages other than 18, replaces it with a
     * linear estimate from BMI and age whose constants depend on sex. Example: 178 cm and 75 kg
     * give 75 / 3.1684 ≈ 23.67, and for a 30-year-old male 23.67 × 1.20 + 30 × 0.23 - 16.2 ≈
     * 19.10.
     */
    private String getBMI(String gender, String age, String weight, String unitFeet) {
        Log.i(this.TAG, "gender = " + gender + " age = " + age);

        Double bmi = Double.parseDouble(unitFeet);
        bmi = bmi * 0.01;
        bmi = bmi * bmi;
        bmi = Double.parseDouble(weight) / bmi;
        Double finalResult;

        String bmiInString = String.valueOf(bmi);
        Log.i(this.TAG, "BMI = " + bmiInString);

        // Age exactly 18 is neither above nor below 18, so it falls through every branch and the
        // plain BMI text is returned.
        if (gender.equalsIgnoreCase("Male") && Integer.parseInt(age) > 18) {
            finalResult = (bmi * 1.20) + (Integer.parseInt(age) * 0.23) - 16.2;
        } else if (gender.equalsIgnoreCase("Female") && Integer.parseInt(age) > 18) {
            finalResult = (bmi * 1.20) + (Integer.parseInt(age) * 0.23) - 5.4;
        } else if (gender.equalsIgnoreCase("Male") && Integer.parseInt(age) < 18) {
            finalResult = (bmi * 1.51) - (Integer.parseInt(age) * 0.70) - 2.2;
        } else {
            if (gender.equalsIgnoreCase("Female") && Integer.parseInt(age) < 18) {
                finalResult = (bmi * 1.51) - (Integer.parseInt(age) * 0.70) + 1.4;
            } else {
                return bmiInString;
            }
        }

        bmiInString = String.valueOf(finalResult);
        return bmiInString;
    }

    /**
     * Rounds to two decimals with Math.round on the value scaled by 100; "17.513" becomes 1751 and
     * then "17.51". The result is Double.toString text, so a whole number keeps a trailing ".0".
     */
    private String getRoundOffValue(String value) {
        double i;
        i = Math.round(Double.parseDouble(value) * 100);
        return Double.toString(i / 100);
    }

    /**
     * US BMI is weight in pounds over total inches squared, times 703, followed by the same age
     * and sex adjustment as the metric overload. Example: 5 ft 10 in is 70 in, 70² = 4900, and 160
     * / 4900 × 703 ≈ 22.96.
     */
    private String getBMI(String gender, String age, String weight, String unitFeet, String unitInches) {
        Log.i(this.TAG, "gender = " + gender + " age = " + age);
        Double heightInches = (Double.parseDouble(unitFeet) + Double.parseDouble(unitInches) / 12) * 12;
        Double bmi = heightInches * heightInches;
        Double finalResult;

        bmi = (Double.parseDouble(weight) / bmi) * 703;
        String bmiInString = String.valueOf(bmi);
        Log.i(this.TAG, "BMI = " + bmiInString);
        if (gender.equalsIgnoreCase("Male") && Integer.parseInt(age) > 18) {
            finalResult = (bmi * 1.20) + (Integer.parseInt(age) * 0.23) - 16.2;
        } else if (gender.equalsIgnoreCase("Female") && Integer.parseInt(age) > 18) {
            finalResult = (bmi * 1.20) + (Integer.parseInt(age) * 0.23) - 5.4;
        } else if (gender.equalsIgnoreCase("Male") && Integer.parseInt(age) < 18) {
            finalResult = (bmi * 1.51) - (Integer.parseInt(age) * 0.70) - 2.2;
        } else {
            if (gender.equalsIgnoreCase("Female") && Integer.parseInt(age) < 18) {
                finalResult = (bmi * 1.51) - (Integer.parseInt(age) * 0.70) + 1.4;
            } else {
                return bmiInString;
            }
        }

        bmiInString = String.valueOf(finalResult);
        return bmiInString;
    }

    /**
     * Runs only while attached, since the result fragment is given the activity; the eight strings
     * go in a fixed positional order that BFCResultFragment's constructor must match.
     */
    private void showResult(String userBFC, String category, String bfcMass, String lbm, String ideal, String bfcToLose, String bmi, String units) {
        if (this.getActivity() != null)
            this.replaceFragment(new BFCResultFragment(this.getActivity(), userBFC, category, bfcMass, lbm, ideal, bfcToLose, bmi, units));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicking the metric button resets mode, row visibility and fields on every resume,
        // including a return from the result screen through the back stack.
        this.metricUnitsBTN.performClick();
    }

    /**
     * Uses getFragmentManager, so it can only be called while this fragment is attached.
     */
    public void replaceFragment(Fragment fragment) {

        // replaces the content frame with the given fragment and adds it to the back stack
        this.ft = this.getFragmentManager().beginTransaction();
        this.ft.replace(R.id.content_frame, fragment);
        // The back-stack entry is named after the new fragment's class, so going back pops the
        // result screen and shows this calculator again.
        this.ft.addToBackStack(fragment.getClass().getName());
        this.ft.commit();
    }
}

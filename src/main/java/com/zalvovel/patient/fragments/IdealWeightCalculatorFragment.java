/*
 * Computes an ideal body weight from height and sex, in metric or US units, and hands an HTML
 * summary to IdealWeightResultFragment, which replaces this fragment in content_frame. The two
 * unit buttons choose which input group is visible and set the metricUnits flag. onResume clicks
 * the metric button, so the screen is cleared and in metric mode each time it resumes. A calculate
 * click validates the visible fields, then calculateIW picks the metric or US overload. Both
 * overloads use 22 times height in metres squared, save a record when the selected user is the
 * application user, and build the result text.
 */
package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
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
import com.zalvovel.dao.IdealWeight;
import com.zalvovel.qural.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * ideal weight calculation
 */
public class IdealWeightCalculatorFragment extends Fragment implements View.OnClickListener {
    private Button calculateBTN, usUnitsBTN, metricUnitsBTN;
    private RadioButton maleRB;
    private EditText heightET, weightET, ageET, unitFeetUSET, unitInchesUSET;
    private LinearLayout usUnitsLL, metricUnitsLL;
    /**
     * Read from the "selectedUser" argument. A result is saved to the database only when this
     * equals "Application User", ignoring case.
     */
    private String selectedUser;
    /**
     * True while the metric inputs are shown. It is set only by the unit cases in onClick and is
     * passed to calculateIW.
     */
    private boolean metricUnits = true;
    private FragmentTransaction ft;
    private String TAG = IdealWeightCalculatorFragment.class.getSimpleName();

    @Override
    @SuppressLint("CommitTransaction")
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Becomes "" when the bundle exists but has no "selectedUser" key.
            selectedUser = bundle.getString("selectedUser", "");
        }

        // This transaction is begun once per created view; replaceFragment begins a new one for each commit.
        // A FragmentTransaction can be committed only once.
        ft = getFragmentManager().beginTransaction();
        View view = inflater.inflate(R.layout.ideal_weight_calculator, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // performClick runs onClick's metric case, which shows the metric layout and clears age,
        // weight and height. Because this runs on every resume, values typed before going to the
        // result screen are gone when the user comes back.
        metricUnitsBTN.performClick();
    }

    /**
     * initiate Views in the layout
     *
     * @param view parent view
     */
    @SuppressLint("RestrictedApi")
    private void initViews(View view) {
        usUnitsBTN = view.findViewById(R.id.us_units_IW);
        metricUnitsBTN = view.findViewById(R.id.metric_units_IW);
        calculateBTN = view.findViewById(R.id.calculate_BTN_IW);
        maleRB = view.findViewById(R.id.radio_male_RB_IW);
        RadioButton femaleRB = view.findViewById(R.id.radio_female_RB_IW);
        ageET = view.findViewById(R.id.age_ET_IW);
        unitFeetUSET = view.findViewById(R.id.us_unit_feet_ET_IW);
        unitInchesUSET = view.findViewById(R.id.us_unit_inches_ET_IW);
        heightET = view.findViewById(R.id.height_ET_IW);
        weightET = view.findViewById(R.id.ideal_weight_ET);
        TextView idealWeightDescriptionTitleTV = view.findViewById(R.id.ideal_weight__description_title_TV);
        TextView idealWeightDescriptionValueTV = view.findViewById(R.id.ideal_weight_description_value_TV);

        usUnitsLL = view.findViewById(R.id.us_units_LL_IW);
        metricUnitsLL = view.findViewById(R.id.metric_units_LL_IW);

        // Fonts are applied only while attached to an activity; the click listeners below are
        // registered either way.
        if (getActivity() != null) {
            usUnitsBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));
            // The metric button starts bold, matching the default metricUnits = true. onClick
            // moves the bold face to whichever unit button was pressed.
            metricUnitsBTN.setTypeface(Util.setRobotoBoldFont(getActivity()));
            ageET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            maleRB.setTypeface(Util.setRobotoRegularFont(getActivity()));
            femaleRB.setTypeface(Util.setRobotoRegularFont(getActivity()));
            unitFeetUSET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            unitInchesUSET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            heightET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            calculateBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));
            weightET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            idealWeightDescriptionTitleTV.setTypeface(Util.setRobotoRegularFont(getActivity()));
            idealWeightDescriptionValueTV.setTypeface(Util.setRobotoRegularFont(getActivity()));
        }

        usUnitsBTN.setOnClickListener(this);
        metricUnitsBTN.setOnClickListener(this);
        calculateBTN.setOnClickListener(this);
    }


    /**
     * calculate ideal weight method
     *
     * @param isMetric measured in metric units...
     */
    private void calculateIW(boolean isMetric) {
        String ageStr = ageET.getText().toString().trim();

        // Defaults to "Female", so if the male radio button is not checked the female formula is
        // used.
        String gender = "Female";
        if (maleRB.isChecked()) {
            gender = "Male";
        }

        // weightET holds kilograms or pounds depending on the mode; onClick sets its hint to
        // match. The metric overload takes one height string in cm, and the US overload takes feet
        // and inches separately.
        if (isMetric) {
            String weightStr = weightET.getText().toString().trim();
            calculate(gender, ageStr, heightET.getText().toString().trim(), weightStr);
        } else {
            String weightStr = weightET.getText().toString().trim();
            calculate(gender, ageStr, unitFeetUSET.getText().toString().trim(), unitInchesUSET.getText().toString().trim(), weightStr);
        }

    }

    /**
     * calculates the idea weight for Metric units
     *
     * @param gender       Male/Female
     * @param ageStr       person age
     * @param heightInCM   person height in centimeters
     * @param patientWIkgs patient weight in kilograms
     */
    private void calculate(String gender, String ageStr, String heightInCM, String patientWIkgs) {
        Log.i(TAG, "gender = " + gender + " age = " + ageStr);
        //convert centimeters into meters (10 cm less for females)
        Double meters = Double.parseDouble(heightInCM) * 0.01;
        // For any gender other than "Male", 10 cm is subtracted first. For example, 170 cm gives
        // 1.7 m for males and 1.6 m for females.
        if (!gender.equalsIgnoreCase("Male")) {
            meters = (Double.parseDouble(heightInCM) - 10) * 0.01;
        }
        //square the height and multiply it with 22 to get ideal weight in kilograms
        Double idealWeight = (meters * meters) * 22;

        // The unrounded value is logged and stored; rounding is applied only to the displayed
        // text.
        String IW = String.valueOf(idealWeight);
        Log.i(TAG, "IdealWeight = " + IW);
        // Each saved record gets a new random UUID as its primary id. Height is stored as the cm
        // string and Units as "Metric". StartDate is the current day written as weekday, month,
        // day and year in the default locale.
        if (selectedUser.equalsIgnoreCase("Application User")) {
            DateFormat df = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
            Date date = new Date();

            IdealWeight idealWeightReport = new IdealWeight();
            idealWeightReport.Gender = gender;
            idealWeightReport.Age = ageStr;
            idealWeightReport.Height = heightInCM;
            idealWeightReport.Weight = patientWIkgs;
            idealWeightReport.Units = "Metric";
            idealWeightReport.IdealWeightPrimaryID = UUID.randomUUID().toString();
            idealWeightReport.IdealWeightUserID = Util._db.getAppUser().QuralUserID;
            idealWeightReport.UserIdealWeight = IW;
            idealWeightReport.StartDate = df.format(date);

            Util._db.saveIdealWeightResultOfUser(idealWeightReport);
        }

        // The difference is positive when the ideal weight is above the actual weight, which reads
        // as "less". For example, ideal 63.58 and weight 70 give -6.42, which takes the "more"
        // branch. A difference of exactly 0 also takes the "more" branch.
        Double calculatedValue = idealWeight - Double.parseDouble(patientWIkgs);

        String description = "";
        if (calculatedValue > 0) {
            description = "You weigh <b>" + getRoundOffValue(Double.toString(calculatedValue)) + "</b>  kgs less than ideal weight.";
        } else {
            description = "You weigh <b>" + getRoundOffValue(Double.toString(calculatedValue)) + "</b>  kgs more than ideal weight.";
        }

        String IWResultDescription = "Your Ideal Weight in Metric Units is <b>" + getRoundOffValue(Double.toString(idealWeight)) + "</b>  kgs.\n" + description;

        // Strips the minus sign so the difference is shown as a size only, for example "-6.42"
        // becomes "6.42". Every hyphen is removed, and the fixed text contains none.
        IWResultDescription = IWResultDescription.replace("-", "");
        // Html.fromHtml turns the <b> tags into bold spans for the result fragment.
        showResult(Html.fromHtml(IWResultDescription));
    }

    //US Units Calculations
    private void calculate(String gender, String ageStr, String feet, String inches, String patientWIlbs) {
        Log.i(TAG, "gender = " + gender + " age = " + ageStr);
        //convert feet to meters then square the height
        Double meters = (Double.parseDouble(feet) + (Double.parseDouble(inches) / 12)) / 3.281;

        if (!gender.equalsIgnoreCase("Male")) {
            // Converts to centimetres, subtracts 10 and converts back, matching the 10 cm
            // reduction in the metric overload. For example, 1.702 m becomes 1.602 m.
            meters *= 100;
            meters -= 10;
            meters /= 100;
        }
        //multiply it with 22 to get ideal weight in kilograms, then convert it from kg to pounds
        Double idealWeight = 22 * (meters * meters) * 2.205;

        String IW = String.valueOf(idealWeight);
        Log.i(TAG, "IdealWeight = " + IW);

        if (selectedUser.equalsIgnoreCase("Application User")) {
            DateFormat df = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
            Date date = new Date();

            IdealWeight idealWeightReport = new IdealWeight();
            idealWeightReport.Gender = gender;
            idealWeightReport.Age = ageStr;
            // Height is stored as "feet,inches", for example "5,7", with Units "US".
            idealWeightReport.Height = feet + "," + inches;
            idealWeightReport.Units = "US";
            idealWeightReport.Weight = patientWIlbs;
            idealWeightReport.IdealWeightPrimaryID = UUID.randomUUID().toString();
            idealWeightReport.IdealWeightUserID = Util._db.getAppUser().QuralUserID;
            idealWeightReport.UserIdealWeight = IW;
            idealWeightReport.StartDate = df.format(date);

            Util._db.saveIdealWeightResultOfUser(idealWeightReport);
        }

        // The same sign rule as the metric overload applies, but in pounds: positive means under
        // the ideal weight.
        Double calculatedValue = idealWeight - Double.parseDouble(patientWIlbs);

        String description = "";
        if (calculatedValue > 0) {
            description = "you weigh <b>" + getRoundOffValue(Double.toString(calculatedValue)) + "</b>  lbs less than ideal weight ";
        } else {
            description = "you weigh <b>" + getRoundOffValue(Double.toString(calculatedValue)) + "</b>  lbs more than ideal weight ";
        }
        String IWResultDescription = "Your Ideal Weight in US Units is <b>" + getRoundOffValue(Double.toString(idealWeight)) + "</b>  lbs.\n" + description;

        IWResultDescription = IWResultDescription.replace("-", "");

        showResult(Html.fromHtml(IWResultDescription));
    }

    /**
     * Rounds to two decimals. For example, "63.5822" becomes 6358.22, Math.round gives 6358, and
     * dividing by 100d gives 63.58. Double.toString prints whole values with one decimal, such as
     * "63.0".
     */
    private String getRoundOffValue(String value) {
        return Double.toString(Math.round(Double.parseDouble(value) * 100) / 100d);
    }

    private void showResult(Spanned resultDesc) {
        // The result fragment is built with the activity, so nothing is shown while detached.
        if (getActivity() != null)
            replaceFragment(new IdealWeightResultFragment(getActivity(), resultDesc));
    }

    /**
     * Returns the literal "true" when every check passes, otherwise the first failing message;
     * onClick compares against "true". Age is checked first and must be an integer from 2 to 120
     * inclusive. Then usUnitsLL visibility, which onClick sets with metricUnits, picks which
     * height fields to check. A lone "." is rejected because Double.parseDouble cannot read it.
     */
    private String validateFields() {
        if (!(ageET.getText().toString().trim().length() > 0)) {
            return "Please provide age.";
        } else if (!(Integer.parseInt(ageET.getText().toString().trim()) >= 2 && Integer.parseInt(ageET.getText().toString().trim()) <= 120)) {
            return "Please provide age between 2 and 120.";
        } else if (usUnitsLL.getVisibility() == View.VISIBLE) {
            // In US mode both feet and inches must be non-empty, so a whole-foot height needs "0"
            // in inches.
            if (!(unitFeetUSET.getText().toString().trim().length() > 0 && unitInchesUSET.getText().toString().trim().length() > 0) || unitInchesUSET.getText().toString().trim().equalsIgnoreCase(".") || unitFeetUSET.getText().toString().trim().equalsIgnoreCase(".")) {
                return "Please provide height.";
            } else if (!(weightET.getText().toString().trim().length() > 0)
                    || weightET.getText().toString().trim().equalsIgnoreCase(".")) {
                return "Please provide weight.";
            }
        } else {
            if (!(heightET.getText().toString().trim().length() > 0) || heightET.getText().toString().trim().equalsIgnoreCase(".")) {
                return "Please provide height.";
            } else if (!(weightET.getText().toString().trim().length() > 0)
                    || weightET.getText().toString().trim().equalsIgnoreCase(".")) {
                return "Please provide weight.";
            }

        }
        return "true";
    }

    public void replaceFragment(Fragment fragment) {
        // A new transaction is needed on each call because a committed one cannot be reused. The
        // back-stack entry is named after the new fragment's class. Pressing back returns here,
        // and onResume then resets the form.
        ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calculate_BTN_IW:
                if (getActivity() != null)
                    Util.hide_keyboard_from(getActivity(), calculateBTN);
                String validation = validateFields();
                //validation field
                if (validation.equalsIgnoreCase("true")) {
                    calculateIW(metricUnits);
                } else {
                    Toast.makeText(getActivity(), validation, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.us_units_IW:
                //showing US Units
                metricUnits = false;
                metricUnitsLL.setVisibility(View.GONE);
                usUnitsLL.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    metricUnitsBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));
                    usUnitsBTN.setTypeface(Util.setRobotoBoldFont(getActivity()));

                    ageET.setText("");
                    ageET.setHint("Enter age");
                    weightET.setText("");
                    weightET.setHint("Enter weight in 'pounds'");

                    unitFeetUSET.setText("");
                    unitFeetUSET.setHint(getActivity().getResources().getString(R.string.height_in_feet));
                    unitInchesUSET.setText("");
                    unitInchesUSET.setHint(getActivity().getResources().getString(R.string.height_in_inches));

                    ageET.requestFocus();
                }
                break;
            case R.id.metric_units_IW:
                //showing Metric units
                metricUnits = true;
                metricUnitsLL.setVisibility(View.VISIBLE);
                usUnitsLL.setVisibility(View.GONE);
                if (getActivity() != null) {
                    metricUnitsBTN.setTypeface(Util.setRobotoBoldFont(getActivity()));
                    usUnitsBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));

                    ageET.setText("");
                    ageET.setHint("Enter age");
                    weightET.setText("");
                    weightET.setHint("Enter weight in 'kg'");

                    heightET.setText("");
                    heightET.setHint("Enter height in'cm'");

                    ageET.requestFocus();
                }
                break;
        }
    }
}

/*
 * Takes age, sex, height, weight and an activity level from a form, computes a daily calorie
 * figure and opens a result screen with it. Two unit modes share the age, weight and activity
 * inputs. The unit buttons toggle which height panel is visible, clear the inputs and set the
 * metricUnits flag. Pressing calculate runs validateFields first; then calculateCalorie reads the
 * fields and dispatches to the metric or US overload of calculate, and both end in showResult and
 * replaceFragment. onResume clicks the metric button, so the form comes back empty in metric mode
 * each time the screen resumes.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.SpinnerAdapterNew;
import com.zalvovel.dao.Calorie;
import com.zalvovel.qural.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

@SuppressLint("ValidFragment")
public class CalorieCalculatorFragment extends Fragment implements View.OnClickListener {

    private Button usUnitsBTN, metricUnitsBTN, calculateBTN;
    private EditText ageET, unitFeetUSET, unitInchesUSET, heightET, weightET;
    private RadioButton maleRB;
    private FragmentTransaction ft;
    private LinearLayout usUnitsLL, metricUnitsLL;
    private Spinner calorieActivitySP;
    /**
     * Current mode: true selects the metric calculate overload and false the US one, and the same
     * value is forwarded to the result fragment. It starts true to match the metric button being
     * drawn bold in initViews.
     */
    private boolean metricUnits = true;
    private String TAG = CalorieCalculatorFragment.class.getSimpleName();

    /**
     * Metric path: height in cm, weight in kg and age in years, all as text already checked by
     * validateFields. The result is 6.25×height + 10×weight − 5×age, plus 5 for male or minus 161
     * otherwise. Example: male, 30 years, 70 kg, 175 cm gives 1093.75 + 700 − 150 + 5 = 1648.75.
     */
    private void calculate(String gender, String age, String weight, String height) {
        Log.i(TAG, "gender = " + gender + " age = " + age);
        Double calorie;
        // gender is the literal "Male" or "Female" produced by calculateCalorie, so anything other
        // than "Male" takes the −161 constant.
        if (gender.equalsIgnoreCase("Male")) {
            calorie = 6.25 * Double.parseDouble(height) + 10 * Double.parseDouble(weight) - 5 * Double.parseDouble(age) + 5;

        } else {
            calorie = 6.25 * Double.parseDouble(height) + 10 * Double.parseDouble(weight) - 5 * Double.parseDouble(age) - 161;
        }

        String calorieForDay = String.valueOf(calorie);
        Log.i(TAG, "Calories/day = " + calorieForDay);

        SimpleDateFormat format1 = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
        Date date = new Date();
        String currentDate = format1.format(date);

        // Builds a Calorie record carrying the inputs, a random UUID key, the id of the user
        // returned by Util._db.getAppUser(), the result as text and today's date in the pattern
        // above.
        Calorie calorieToAdd = new Calorie();
        calorieToAdd.Gender = gender;
        calorieToAdd.Age = age;
        calorieToAdd.Height = height;
        calorieToAdd.Weight = weight;
        calorieToAdd.Units = "Metric";
        calorieToAdd.CaloriePrimaryID = UUID.randomUUID().toString();
        calorieToAdd.CalorieUserID = Util._db.getAppUser().QuralUserID;
        calorieToAdd.UserCalorie = calorieForDay;
        calorieToAdd.StartDate = currentDate;

        // The unrounded double is passed on together with the current mode flag.
        showResult(calorie, metricUnits);

    }

    /**
     * US path: the same formula after converting height from feet plus inches to cm (30.48 cm per
     * foot) and weight from pounds to kg (divide by 2.205). Example: female, 40 years, 5 ft 6 in,
     * 150 lb gives height (5 + 6/12) × 30.48 = 167.64 cm and weight ≈ 68.03 kg, so 1047.75 +
     * 680.27 − 200 − 161 ≈ 1367.02.
     */
    private void calculate(String gender, String age, String weight, String unitFeetUS, String unitInchesUS) {
        Log.i(TAG, "gender = " + gender + " age = " + age);
        Double heightInCms = (Double.parseDouble(unitFeetUS) + (Double.parseDouble(unitInchesUS) / 12)) * 30.48;
        Log.i(TAG, "height = " + heightInCms);
        Double calorie;
        if (gender.equalsIgnoreCase("Male")) {
            calorie = 6.25 * heightInCms + 10 * (Double.parseDouble(weight) / 2.205) - 5 * Double.parseDouble(age) + 5;

        } else {
            calorie = 6.25 * heightInCms + 10 * (Double.parseDouble(weight) / 2.205) - 5 * Double.parseDouble(age) - 161;
        }

        Log.i(TAG, "Calorie = " + calorie);

        SimpleDateFormat format1 = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
        Date date = new Date();
        String currentDate = format1.format(date);

        Calorie calorieToAdd = new Calorie();
        calorieToAdd.Gender = gender;
        calorieToAdd.Age = age;
        // Height is kept as the raw "feet,inches" text, e.g. "5,6", with Units set to "US", so a
        // reader of the record must split on the comma rather than treat the value as cm.
        calorieToAdd.Height = unitFeetUS + "," + unitInchesUS;
        calorieToAdd.Weight = weight;
        calorieToAdd.Units = "US";
        calorieToAdd.CaloriePrimaryID = UUID.randomUUID().toString();
        calorieToAdd.CalorieUserID = Util._db.getAppUser().QuralUserID;
        calorieToAdd.UserCalorie = String.valueOf(calorie);
        calorieToAdd.StartDate = currentDate;

        showResult(calorie, metricUnits);
    }

    /**
     * Reads and trims the inputs and picks the overload by mode; weight comes from the same
     * weightET in both modes, and only its hint changes. This must run after validateFields
     * succeeds, since calculate parses every value with Double.parseDouble, which throws on empty
     * text.
     */
    private void calculateCalorie(boolean metricUnits) {
        String age = ageET.getText().toString().trim();
        String gender = maleRB.isChecked() ? "Male" : "Female";

        if (metricUnits) {
            String weight = weightET.getText().toString().trim();
            String height = heightET.getText().toString().trim();

            calculate(gender, age, weight, height);
        } else {
            String weight = weightET.getText().toString().trim();
            String heightUnitFeet = unitFeetUSET.getText().toString().trim();
            String heightUnitInches = unitInchesUSET.getText().toString().trim();

            calculate(gender, age, weight, heightUnitFeet, heightUnitInches);
        }

    }

    /**
     * Binds every widget of the inflated layout, sets fonts only when attached to an activity,
     * registers this fragment as click listener for the three buttons and fills the activity
     * spinner. It must run before any click or onResume, because those dereference the fields it
     * sets.
     */
    @SuppressLint("RestrictedApi")
    private void initViews(View v) {
        usUnitsBTN = (Button) v.findViewById(R.id.calorie_us_units);
        metricUnitsBTN = (Button) v.findViewById(R.id.calorie_metric_units);
        ageET = (EditText) v.findViewById(R.id.calorie_age_ET);
        maleRB = (RadioButton) v.findViewById(R.id.calorie_radio_male_RB);
        unitFeetUSET = (EditText) v.findViewById(R.id.calorie_us_unit_feet_ET);
        unitInchesUSET = (EditText) v.findViewById(R.id.calorie_us_unit_inches_ET);
        heightET = (EditText) v.findViewById(R.id.calorie_height_ET);
        weightET = (EditText) v.findViewById(R.id.calorie_weight_ET);
        calculateBTN = (Button) v.findViewById(R.id.calorie_calculate_BTN);
        usUnitsLL = (LinearLayout) v.findViewById(R.id.calorie_us_units_LL);
        metricUnitsLL = (LinearLayout) v.findViewById(R.id.calorie_metric_units_LL);
        calorieActivitySP = (Spinner) v.findViewById(R.id.calorie_activity_SP);
        RadioButton femaleRB = (RadioButton) v.findViewById(R.id.calorie_radio_female_RB);
        TextView calDescTitleTV = (TextView) v.findViewById(R.id.calorie_cal_description_title_TV);
        TextView calDescValueTV = (TextView) v. findViewById(R.id.calorie_cal_description_value_TV);

        if (getActivity() != null) {
            usUnitsBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));
            metricUnitsBTN.setTypeface(Util.setRobotoBoldFont(getActivity()));
            ageET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            maleRB.setTypeface(Util.setRobotoRegularFont(getActivity()));
            unitFeetUSET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            unitInchesUSET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            heightET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            weightET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            calculateBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));
            femaleRB.setTypeface(Util.setRobotoRegularFont(getActivity()));
            calDescTitleTV.setTypeface(Util.setRobotoRegularFont(getActivity()));
            calDescValueTV.setTypeface(Util.setRobotoRegularFont(getActivity()));
        }

        usUnitsBTN.setOnClickListener(this);
        metricUnitsBTN.setOnClickListener(this);
        calculateBTN.setOnClickListener(this);


        setSpinnerAdapter();

    }

    /**
     * Binds the spinner to the activity-level string array. Calling it again from the unit buttons
     * sets a new adapter, which puts the selection back on the first entry.
     */
    private void setSpinnerAdapter() {
        String[] strings = getResources().getStringArray(R.array.calorie_activity_array);
        SpinnerAdapterNew adapter = new SpinnerAdapterNew(getActivity(), R.layout.spinner_layout_calculators, strings);
        calorieActivitySP.setAdapter(adapter);
    }

    /**
     * Hands the result, the mode and the selected activity label to a new result fragment. Nothing
     * happens when the fragment is detached, since the result fragment's constructor takes the
     * activity.
     */
    private void showResult(Double calorie, Boolean metricUnits) {

        String calorieActivity = calorieActivitySP.getSelectedItem().toString();

       if (getActivity() != null) {
           replaceFragment(new CalorieCalculatorResultFragment(getActivity(), calorie, metricUnits, calorieActivity));
       }
    }

    /**
     * Returns the literal string "true" when all inputs pass, otherwise the first failing
     * user-facing message; onClick compares the result against "true". Checks run in the order
     * age, height, weight, activity level, so only one message shows at a time.
     */
    private String validateFields() {
        if (ageET.getText().toString().trim().length() > 0) {
            // Age is parsed with Integer.parseInt, so it must be a whole number; the accepted
            // range 2 to 120 is inclusive.
            if ((Integer.parseInt(ageET.getText().toString().trim()) >= 2 && Integer.parseInt(ageET.getText().toString().trim()) <= 120)) {
                // The mode is read from panel visibility rather than from metricUnits; the unit
                // button handlers keep the two in step.
                if (usUnitsLL.getVisibility() == View.VISIBLE) {
                    // In US mode both feet and inches are required, and a lone "." in either
                    // counts as empty.
                    if (!(unitFeetUSET.getText().toString().trim().length() > 0) || !(unitInchesUSET.getText().toString().trim().length() > 0) || unitInchesUSET.getText().toString().trim().equalsIgnoreCase(".") || unitFeetUSET.getText().toString().trim().equalsIgnoreCase(".")) {
                        return "Please provide height.";
                    }
                } else {
                    if (!(heightET.getText().toString().trim().length() > 0) || heightET.getText().toString().trim().equalsIgnoreCase(".")) {
                        return "Please provide height.";
                    }
                }

                // Applies the same lone "." rule as the height checks.
                if (!(weightET.getText().toString().trim().length() > 0) || weightET.getText().toString().trim().equalsIgnoreCase(".")) {
                    return "Please provide weight.";
                }

                // The label compared here is the spinner's placeholder entry, so leaving it
                // selected blocks the calculation.
                if (calorieActivitySP.getSelectedItem().toString().equalsIgnoreCase("Choose your activity level")) {
                    return "Please select activity level.";
                }
                return "true";
            } else {
                return "Please provide age between 2 and 120.";
            }

        } else {
            return "Please provide age.";
        }


    }

    /**
     * A single listener serves the three buttons bound in initViews and dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        String message;
        switch (v.getId()) {
            case R.id.calorie_calculate_BTN:
                if (getActivity() != null) {
                    Util.hide_keyboard_from(getActivity(), calculateBTN);
                }
                message = validateFields();
                if (message.equalsIgnoreCase("true")) {
                    calculateCalorie(metricUnits);
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
                break;

            // Switching to metric clears age, weight and height and resets the spinner; the US
            // inputs keep their text but are hidden. The resets happen only when attached, because
            // the font helpers take the activity.
            case R.id.calorie_metric_units:
                metricUnits = true;
                metricUnitsLL.setVisibility(View.VISIBLE);
                usUnitsLL.setVisibility(View.GONE);
                if (getActivity() != null) {
                    metricUnitsBTN.setTypeface(Util.setRobotoBoldFont(getActivity()));
                    usUnitsBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));
                    ageET.setText("");
                    ageET.setHint("Enter age");
                    weightET.setText("");
                    weightET.setHint("Enter weight in \'kg\'");
                    heightET.setText("");
                    heightET.setHint("Enter height in \'cm\'");
                    ageET.requestFocus();
                    setSpinnerAdapter();
                }
                break;

            // Switching to US clears age, weight, feet and inches, changes the weight hint to
            // pounds and resets the spinner; heightET keeps its text but is hidden.
            case R.id.calorie_us_units:
                metricUnits = false;
                metricUnitsLL.setVisibility(View.GONE);
                usUnitsLL.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    metricUnitsBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));
                    usUnitsBTN.setTypeface(Util.setRobotoBoldFont(getActivity()));
                    ageET.setText("");
                    ageET.setHint("Enter age");
                    weightET.setText("");
                    weightET.setHint("Enter weight in \'pounds\'");
                    unitFeetUSET.setText("");
                    unitFeetUSET.setHint(getActivity().getResources().getString(R.string.height_in_feet));
                    unitInchesUSET.setText("");
                    unitInchesUSET.setHint(getActivity().getResources().getString(R.string.height_in_inches));
                    ageET.requestFocus();
                    setSpinnerAdapter();
                }
                break;
        }
    }

    @SuppressLint("CommitTransaction")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The optional "selectedUser" argument is only logged, defaulting to "" when absent.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Log.i("", arguments.getString("selectedUser", ""));
        }

        FragmentManager fm = getFragmentManager();
        assert fm != null;
        // A transaction is begun here, and replaceFragment begins a fresh one before each commit,
        // because a FragmentTransaction can be committed only once.
        ft = fm.beginTransaction();
        View v = inflater.inflate(R.layout.calorie_calculator, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The simulated click puts the form in metric mode with empty inputs on every resume,
        // including a return from the result screen via Back.
        metricUnitsBTN.performClick();
    }

    /**
     * Replaces the content_frame container and pushes the change on the back stack under the new
     * fragment's class name, so Back returns to this calculator.
     */
    public void replaceFragment(Fragment fragment) {
        ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }
}

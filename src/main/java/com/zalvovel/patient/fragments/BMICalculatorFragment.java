/*
 * Collects age, gender, weight and height in metric (kg, cm) or US (pounds, feet plus inches)
 * units, computes a body mass index, saves it for the app user through Util._db and then opens a
 * result fragment. A click on the calculate button runs validateFields and then calculateBMI,
 * which reads the fields for the unit system held in metricUnits and passes them to one of two
 * calculate overloads. Each overload builds and saves a BMI record, then calls showResult, which
 * swaps in BMIResultFragment through replaceFragment. The unit buttons switch the visible layout,
 * set metricUnits and clear the inputs. The transaction begun in onCreateView can be committed
 * only once.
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
import com.zalvovel.dao.BMI;
import com.zalvovel.qural.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The fragment is its own click listener: initViews registers it on the two unit buttons and the
 * calculate button, and onClick dispatches on the view id.
 */
public class BMICalculatorFragment extends Fragment implements View.OnClickListener {

    private String TAG = BMICalculatorFragment.class.getSimpleName();
    /*------------------------------- Fragment Transaction ----------------------------------------*/
    private FragmentTransaction ft;
    /*------------------------------- Application Buttons -----------------------------------------*/
    private Button usUnitsBTN;
    private Button metricUnitsBTN;
    private Button calculateBTN;

    /*------------------------------- Edit Texts --------------------------------------------------*/
    private EditText ageET;
    private EditText heightET;
    private EditText weightET;
    private EditText unitFeetUSET;
    private EditText unitInchesUSET;

    /*------------------------------- Radio Buttons -----------------------------------------------*/
    private RadioButton maleRB;

    /*------------------------------- Linear Layouts ----------------------------------------------*/
    private LinearLayout usUnitsLL;
    private LinearLayout metricUnitsLL;

    /**
     * Selects which input set calculateBMI reads. The unit buttons set it in onClick, and it
     * starts as metric to match the metric click made at the end of initViews.
     */
    private boolean metricUnits = true;

    public BMICalculatorFragment() {
        // Required empty public constructor
    }

    private void calculate(String gender, String age, String weight, String height) {

        // Metric path: height in centimetres is scaled by 0.01 to metres, and the weight in
        // kilograms is divided by the square of that height. For example, 65 kg and 170 cm give 65
        // / (1.7 × 1.7) ≈ 22.49, which is category Normal. The inputs must already have passed
        // validateFields, because parseDouble throws on text it cannot read.
        Log.i(TAG, "gender = " + gender + " age = " + age);

        Double heightInM = Double.parseDouble(height) * 0.01;
        Double bodyMassIndex = (Double.parseDouble(weight) / (heightInM * heightInM));
        // showResult receives this unrounded string, while the saved record holds the two-decimal
        // form from getRoundOffValue.
        String BMI = String.valueOf(bodyMassIndex);

        Log.i(TAG, "BMI = " + String.valueOf(BMI));

        String trainingStartDate = "";
        String PATTERN = "EEE, MMM dd, yyyy";
        // The date is stored as locale-formatted text (weekday, month, day, year) rather than as a
        // timestamp.
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.getDefault());
        Date date = new Date();
        trainingStartDate = sdf.format(date);

        BMI bmiObj = new BMI();
        bmiObj.Gender = gender;
        bmiObj.Age = age;
        bmiObj.Height = height;
        bmiObj.Weight = weight;
        bmiObj.Units = "Metric";
        // A fresh random UUID is generated for each calculation, so every run carries its own id.
        bmiObj.BMIPrimaryID = UUID.randomUUID().toString();
        bmiObj.BMIUserID = Util._db.getAppUser().QuralUserID;
        bmiObj.UserBMI = getRoundOffValue(BMI);
        bmiObj.StartDate = trainingStartDate;

        // Saving happens before navigation. The result screen gets the unrounded BMI string and a
        // category computed from the same double.
        Util._db.saveBMIResultOfUser(bmiObj);
        showResult(BMI, getCategory(bodyMassIndex), gender);
    }

    private void calculate(String gender, String age, String weight, String feet, String inches) {

        // US path: feet and inches are combined into total inches, and the factor 703 puts pounds
        // per square inch on the kg/m² scale. For example, 5 ft 7 in and 150 lb give 67 in, and
        // 150 / 4489 × 703 ≈ 23.49, which is category Normal.
        Log.i(TAG, "gender = " + gender + " age = " + age);

        // (feet + inches / 12) × 12 equals feet × 12 + inches. Fractional values such as 5.5 ft
        // are accepted.
        Double heightInInches = ((Double.parseDouble(feet) + (Double.parseDouble(inches) / 12)) * 12);
        Double heightSquare = heightInInches * heightInInches;
        Double bodyMassIndex = (Double.valueOf(Double.parseDouble(weight)) / heightSquare) * 703;
        String BMI = String.valueOf(bodyMassIndex);

        Log.i(TAG, "BMI = " + String.valueOf(BMI));

        String trainingStartDate = "";
        String PATTERN = "EEE, MMM dd, yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.getDefault());
        Date date = new Date();
        trainingStartDate = sdf.format(date);

        BMI bmiObj = new BMI();
        bmiObj.Gender = gender;
        bmiObj.Age = age;
        // Height is stored as "feet,inches" text, whereas the metric record stores centimetres.
        bmiObj.Height = feet + "," + inches;
        bmiObj.Weight = weight;
        bmiObj.Units = "US";
        bmiObj.BMIPrimaryID = UUID.randomUUID().toString();
        bmiObj.BMIUserID = Util._db.getAppUser().QuralUserID;
        bmiObj.UserBMI = getRoundOffValue(BMI);
        bmiObj.StartDate = trainingStartDate;

        Util._db.saveBMIResultOfUser(bmiObj);
        showResult(BMI, getCategory(bodyMassIndex), gender);
    }

    /**
     * Reads the trimmed field text and picks the overload from metricSelected. The weight field is
     * shared by both unit systems; height comes from heightET or from the feet and inches fields.
     * Gender is "Male" only when maleRB is checked; any other state, including neither button
     * checked, gives "Female".
     */
    private void calculateBMI(boolean metricSelected) {

        String age = ageET.getText().toString().trim();
        String gender;
        if (maleRB.isChecked())
            gender = "Male";
        else
            gender = "Female";

        if (metricSelected) {

            String weight = weightET.getText().toString().trim();
            String height = heightET.getText().toString().trim();
            calculate(gender, age, weight, height);

        } else {

            String weight = weightET.getText().toString().trim();
            String feet = unitFeetUSET.getText().toString().trim();
            String inches = unitInchesUSET.getText().toString().trim();
            calculate(gender, age, weight, feet, inches);

        }
    }

    /**
     * Maps a BMI to a band using half-open ranges that include the lower bound, so 18.5 is Normal
     * and 25 is Overweight. The ranges do not overlap, so at most one if matches. A NaN value
     * matches none and yields an empty string.
     */
    private String getCategory(Double bmi) {

        String bmiCategory = "";
        if (bmi < 16)
            bmiCategory = "Severe Thinness";
        if (bmi >= 16 && bmi < 17)
            bmiCategory = "Moderate Thinness";
        if (bmi >= 17 && bmi < 18.5)
            bmiCategory = "Mild  Thinness";
        if (bmi >= 18.5 && bmi < 25)
            bmiCategory = "Normal";
        if (bmi >= 25 && bmi < 30)
            bmiCategory = "Overweight";
        if (bmi >= 30 && bmi < 35)
            bmiCategory = "Obese Class I";
        if (bmi >= 35 && bmi < 40)
            bmiCategory = "Obese Class II";
        if (bmi >= 40)
            bmiCategory = "Obese Class III";

        return bmiCategory;
    }

    /**
     * Rounds to two decimals by multiplying by 100, rounding to the nearest long and dividing
     * back. For example, "22.4913" becomes 2249 and then 22.49. Double.toString drops trailing
     * zeros, so 22.5 stays "22.5".
     */
    private String getRoundOffValue(String bmiPassed) {

        double rounded = (double) Math.round((Double.parseDouble(bmiPassed)) * 100) / 100;
        bmiPassed = Double.toString(rounded);
        return bmiPassed;
    }

    /**
     * Binds views from the inflated layout, applies Roboto typefaces only while attached to an
     * activity, and registers this fragment as the click listener.
     */
    @SuppressLint("RestrictedApi")
    private void initViews(View view) {

        usUnitsBTN = view.findViewById(R.id.us_units);
        metricUnitsBTN = view.findViewById(R.id.metric_units);
        ageET = view.findViewById(R.id.age_ET);
        maleRB = view.findViewById(R.id.radio_male_RB);
        RadioButton femaleRB = view.findViewById(R.id.radio_female_RB);

        unitFeetUSET = view.findViewById(R.id.us_unit_feet_ET);
        unitInchesUSET = view.findViewById(R.id.us_unit_inches_ET);

        heightET = view.findViewById(R.id.height_ET);
        weightET = view.findViewById(R.id.weight_ET);
        calculateBTN = view.findViewById(R.id.calculate_BMI_BTN);

        usUnitsLL = view.findViewById(R.id.us_units_LL);
        metricUnitsLL = view.findViewById(R.id.metric_units_LL);

        TextView descriptionTitleTV = view.findViewById(R.id.bmi_description_title_TV);
        TextView descriptionValueTV = view.findViewById(R.id.bmi_description_value_TV);

        // The fonts need an activity context; without one, the views keep their default typeface.
        if (getActivity() != null) {

            usUnitsBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));
            metricUnitsBTN.setTypeface(Util.setRobotoBoldFont(getActivity()));
            ageET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            maleRB.setTypeface(Util.setRobotoRegularFont(getActivity()));
            femaleRB.setTypeface(Util.setRobotoRegularFont(getActivity()));

            unitFeetUSET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            unitInchesUSET.setTypeface(Util.setRobotoRegularFont(getActivity()));

            heightET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            weightET.setTypeface(Util.setRobotoRegularFont(getActivity()));
            calculateBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));

            descriptionTitleTV.setTypeface(Util.setRobotoRegularFont(getActivity()));
            descriptionValueTV.setTypeface(Util.setRobotoRegularFont(getActivity()));
        }

        usUnitsBTN.setOnClickListener(this);
        metricUnitsBTN.setOnClickListener(this);
        calculateBTN.setOnClickListener(this);
        // This must come after setOnClickListener, otherwise the click reaches no listener. It
        // runs the metric branch of onClick, so the screen starts in metric mode with empty fields
        // and metric hints.
        metricUnitsBTN.performClick();
    }

    /**
     * Age is parsed again from ageET, which validateFields has already confirmed is an integer
     * between 2 and 120. The "selectedUser" argument is always "Other User" on this screen.
     */
    private void showResult(String bmiValue, String category, String gender) {

        BMIResultFragment bmiResultFragment = new BMIResultFragment(getActivity(),
                bmiValue,
                category,
                Integer.parseInt(ageET.getText().toString()),
                gender);

        Bundle b = new Bundle();
        b.putString("selectedUser", "Other User");
        bmiResultFragment.setArguments(b);

        replaceFragment(bmiResultFragment);
    }

    /**
     * Returns the literal "true" when the inputs can be used, otherwise the message to show in a
     * toast. Checks run in the order age, height, weight, and the first failure wins. Age must
     * parse as an integer in 2..120; text such as "2.5" makes Integer.parseInt throw
     * NumberFormatException instead of returning a message.
     */
    private String validateFields() {

        if (ageET.getText().toString().trim().length() <= 0) {

            return "Please provide age.";

        } else {

            if (Integer.parseInt(ageET.getText().toString().trim()) < 2 || Integer.parseInt(ageET.getText().toString().trim()) > 120) {

                return "Please provide age between 2 and 120.";

            } else {

                // The unit system is inferred from which layout is visible rather than from
                // metricUnits; onClick keeps the two in step. A lone "." is rejected before
                // parseDouble sees it. Feet plus inches must be positive, so 0 ft 0 in fails and 0
                // ft 5 in passes.
                if (usUnitsLL.getVisibility() == View.VISIBLE) {
                    if (unitFeetUSET.getText().toString().trim().length() <= 0 || unitFeetUSET.getText().toString().trim().equalsIgnoreCase(".") || unitInchesUSET.getText().toString().trim().length() <= 0 || unitInchesUSET.getText().toString().trim().equalsIgnoreCase(".")
                            || Double.parseDouble(unitFeetUSET.getText().toString().trim()) + Double.parseDouble(unitInchesUSET.getText().toString().trim()) <= 0) {

                        return "Please provide height.";

                    } else {

                        // Weight only needs to be non-empty and something other than a lone ".".
                        if (weightET.getText().toString().trim().length() <= 0 || weightET.getText().toString().trim().equalsIgnoreCase("."))
                            return "Please provide weight.";
                        else
                            return "true";
                    }
                } else {

                    // Metric height must parse to a value above zero, which keeps the later
                    // division by the squared height finite.
                    if (heightET.getText().toString().trim().length() <= 0 || heightET.getText().toString().trim().equalsIgnoreCase(".") || Double.parseDouble(heightET.getText().toString().trim()) <= 0)
                        return "Please provide height.";
                    else {

                        if (weightET.getText().toString().trim().length() <= 0 || weightET.getText().toString().trim().equalsIgnoreCase("."))
                            return "Please provide weight.";
                        else
                            return "true";
                    }
                }
            }
        }
    }

    /*------------------------------- Fragment Overrides ------------------------------------------*/

    @Override
    public void onClick(View v) {

        // Only the three views registered in initViews reach this switch.
        switch (v.getId()) {

            case R.id.us_units:

                // The flag and layout switch apply even without an activity. Clearing the fields
                // that the US path reads, plus age, and resetting the hints happen only while
                // attached.
                metricUnits = false;
                metricUnitsLL.setVisibility(View.GONE);
                usUnitsLL.setVisibility(View.VISIBLE);

                if (getActivity() != null) {

                    metricUnitsBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));
                    usUnitsBTN.setTypeface(Util.setRobotoBoldFont(getActivity()));

                    weightET.setText("");
                    weightET.setHint("Enter weight in 'pounds'");

                    unitFeetUSET.setText("");
                    unitFeetUSET.setHint(getActivity().getResources().getString(R.string.height_in_feet));

                    unitInchesUSET.setText("");
                    unitInchesUSET.setHint(getActivity().getResources().getString(R.string.height_in_inches));

                    ageET.setText("");
                    ageET.setHint("Enter age");
                    ageET.requestFocus();
                }
                break;

            case R.id.metric_units:

                // Also reached from initViews and onResume through performClick. It clears weight,
                // height and age so the form starts empty.
                metricUnits = true;
                metricUnitsLL.setVisibility(View.VISIBLE);
                usUnitsLL.setVisibility(View.GONE);

                if (getActivity() != null) {

                    metricUnitsBTN.setTypeface(Util.setRobotoBoldFont(getActivity()));
                    usUnitsBTN.setTypeface(Util.setRobotoRegularFont(getActivity()));

                    weightET.setText("");
                    weightET.setHint("Enter weight in 'kg'");

                    heightET.setText("");
                    heightET.setHint("Enter height in 'cm'");

                    ageET.setText("");
                    ageET.setHint("Enter age");
                    ageET.requestFocus();

                    maleRB.isChecked();
                }

                break;

            // Hides the keyboard first, then validates. Only a "true" result leads to
            // calculateBMI; any other string is shown as a long toast.
            case R.id.calculate_BMI_BTN:

                if (getActivity() != null)
                    Util.hide_keyboard_from(getActivity(), calculateBTN);
                String calculateBMIStatus = validateFields();

                if (calculateBMIStatus.equalsIgnoreCase("true")) {
                    calculateBMI(metricUnits);
                } else {
                    Toast.makeText(getActivity(), calculateBMIStatus, Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * Begins the transaction that replaceFragment later commits, then inflates the layout and
     * initialises the views. The assert has effect only when assertions are enabled; otherwise a
     * null manager fails at beginTransaction.
     */
    @SuppressLint("CommitTransaction")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        FragmentManager fragmentManager = getFragmentManager();
        assert fragmentManager != null;
        ft = fragmentManager.beginTransaction();

        View view = inflater.inflate(R.layout.bmi_calculator, container, false);
        initViews(view);
        return view;
    }

    /**
     * Clicking the metric button on every resume resets the form to metric mode with empty fields
     * each time the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        metricUnitsBTN.performClick();
    }

    /**
     * Replaces the content_frame container and records the step on the back stack under the new
     * fragment's class name, so Back returns to this calculator.
     */
    public void replaceFragment(Fragment someFragment) {

        // A FragmentTransaction can be committed only once, so ft is cleared after commit and later
        // calls are ignored. A new ft exists only after onCreateView runs again.
        if (ft == null)
            return;
        ft.replace(R.id.content_frame, someFragment);
        ft.addToBackStack(someFragment.getClass().getName());
        ft.commit();
        ft = null;
    }

}

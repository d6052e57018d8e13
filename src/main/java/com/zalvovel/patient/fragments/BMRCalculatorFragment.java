/*
 * Collects age, gender, weight and height in metric or US units, computes a basal metabolic rate
 * in calories per day, and shows it as styled text in BMRResultFragment. A click on calculate runs
 * validateFields, after which calculateBMR chooses the metric or US calculate overload from
 * metricUnits. Each overload computes the value and calls showResult. It saves a BMR record
 * through Util._db only when the "selectedUser" argument read in onCreateView equals "Application
 * User". The unit buttons switch layouts and clear the inputs, and onResume forces metric mode.
 */
package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.zalvovel.dao.BMR;
import com.zalvovel.listners.AppListeners;
import com.zalvovel.qural.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Serves as the click listener for the unit and calculate buttons, and as an
 * AppListeners.DialogListener whose onSubmit only logs.
 */
public class BMRCalculatorFragment extends Fragment implements View.OnClickListener, AppListeners.DialogListener {

    private String TAG = BMRCalculatorFragment.class.getSimpleName();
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
     * Selects which input set calculateBMR reads. The unit buttons set it in onClick, and onResume
     * sets it back to metric.
     */
    private boolean metricUnits = true;
    /**
     * Read from the fragment arguments in onCreateView. Both calculate overloads compare it,
     * ignoring case, with "Application User" to decide whether to save.
     */
    private String selectedUser;

    public BMRCalculatorFragment() {
        // Required empty public constructor
    }

    //Mifflin-St Jeor Formula - BMR = 10W + 6.25H - 5A - 161 - Female
    //Mifflin-St Jeor Formula - BMR = 10W + 6.25H - 5A + 5    - Male
    private void calculate(String gender, String age, String weight, String height) {

        Log.i(TAG, "gender = " + gender + " age = " + age);

        // Weight in kg × 10 plus height in cm × 6.25 minus age × 5, then +5 for Male or −161
        // otherwise. For example, 70 kg, 175 cm and 30 years give 700 + 1093.75 − 150 + 5 =
        // 1648.75 for a male and 1482.75 for a female.
        Double userBMR;
        // Any gender other than "Male" (compared ignoring case) takes the −161 constant.
        if (gender.equalsIgnoreCase("Male")) {
            userBMR = (10.0 * Double.parseDouble(weight))
                    + (6.25 * Double.parseDouble(height))
                    - (5.0 * Double.parseDouble(age))
                    + 5.0;
        } else {
            userBMR = (10.0 * Double.parseDouble(weight))
                    + (6.25 * Double.parseDouble(height))
                    - (5.0 * Double.parseDouble(age))
                    - 161.0;
        }

        String BMR = String.valueOf(userBMR);
        Log.i(TAG, "userBMR = " + String.valueOf(BMR));

        // Saves only for the application user; for any other value, the result is shown but not
        // stored. The stored UserBMR is the unrounded string.
        if (selectedUser.equalsIgnoreCase("Application User")) {

            String trainingStartDate = "";
            String PATTERN = "EEE, MMM dd, yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.getDefault());
            Date date = new Date();
            trainingStartDate = sdf.format(date);

            BMR bmr = new BMR();
            bmr.Gender = gender;
            bmr.Age = age;
            bmr.Height = height;
            bmr.Weight = weight;
            bmr.Units = "Metric";
            // A new random id for each calculation, so every saved run carries its own key.
            bmr.BMRPrimaryID = UUID.randomUUID().toString();
            bmr.BMRUserID = Util._db.getAppUser().QuralUserID;
            bmr.UserBMR = BMR;
            bmr.StartDate = trainingStartDate;

            Util._db.saveBMRResultOfUser(bmr);
        }

        // The display is rounded to two decimals by scaling by 100 and rounding to a long, so
        // 1648.754 shows as 1648.75. The saved record keeps full precision.
        double roundedBmr = (double) Math.round(Double.parseDouble(BMR) * 100) / 100;
        // Html.fromHtml turns the <b> tags into a bold span, so BMRResultFragment receives styled
        // text rather than markup.
        Spanned result = Html.fromHtml("Your BMR is <b>" + roundedBmr + "</b> calories/day");
        showResult(result);
    }

    /**
     * US path: converts to metric first, then applies the same formula. Pounds are divided by
     * 2.205 to get kilograms. For example, 5 ft 10 in gives 177.8 cm and 154 lb gives about 69.84
     * kg, so a 30-year-old male gets 698.41 + 1111.25 − 150 + 5 ≈ 1664.66.
     */
    private void calculate(String gender, String age, String weight, String feet, String inches) {

        Log.i(TAG, "gender = " + gender + " age = " + age);

        Double height = ((Double.parseDouble(feet) + (Double.parseDouble(inches) / 12)) * 30.48); // feet and inches converted to centimetres
        Log.i(TAG, "height = " + String.valueOf(height));

        Double userBMR;
        if (gender.equalsIgnoreCase("Male")) {
            userBMR = (Double.parseDouble(weight) / 2.205 * 10.0)
                    + (height * 6.25)
                    - (Double.parseDouble(age) * 5.0)
                    + 5.0;
        } else {
            userBMR = (Double.parseDouble(weight) / 2.205 * 10.0)
                    + (height * 6.25)
                    - (Double.parseDouble(age) * 5.0)
                    - 161.0;
        }

        String BMR = String.valueOf(userBMR);
        Log.i(TAG, "userBMR = " + String.valueOf(BMR));

        if (selectedUser.equalsIgnoreCase("Application User")) {

            String trainingStartDate = "";
            String PATTERN = "EEE, MMM dd, yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.getDefault());
            Date date = new Date();
            trainingStartDate = sdf.format(date);

            BMR bmr = new BMR();
            bmr.Gender = gender;
            bmr.Age = age;
            // The US record stores height as the converted centimetre value in Double.toString
            // form, while weight stays in pounds as typed.
            bmr.Height = String.valueOf(height);
            bmr.Weight = weight;
            bmr.Units = "US";
            bmr.BMRPrimaryID = UUID.randomUUID().toString();
            bmr.BMRUserID = Util._db.getAppUser().QuralUserID;
            bmr.UserBMR = BMR;
            bmr.StartDate = trainingStartDate;

            Util._db.saveBMRResultOfUser(bmr);
        }

        double roundedBmr = (double) Math.round(Double.parseDouble(BMR) * 100) / 100;
        Spanned result = Html.fromHtml("Your BMR is <b>" + roundedBmr + "</b> calories/day");

        showResult(result);
    }

    /**
     * Reads the trimmed field text and picks the overload from metricSelected. The weight field is
     * shared by both unit systems. Gender is "Male" only when maleRB is checked; any other state
     * gives "Female".
     */
    private void calculateBMR(boolean metricSelected) {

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
     * Binds views, applies Roboto fonts while attached, and registers the click listener. Unlike
     * the BMI screen, it makes no metric click here; onResume does that.
     */
    @SuppressLint("RestrictedApi")
    private void initViews(View view) {

        usUnitsBTN = view.findViewById(R.id.us_units_BMR);
        metricUnitsBTN = view.findViewById(R.id.metric_units_BMR);
        ageET = view.findViewById(R.id.age_ET_BMR);
        maleRB = view.findViewById(R.id.radio_male_RB_BMR);
        RadioButton femaleRB = view.findViewById(R.id.radio_female_RB_BMR);

        unitFeetUSET = view.findViewById(R.id.us_unit_feet_ET_BMR);
        unitInchesUSET = view.findViewById(R.id.us_unit_inches_ET_BMR);

        heightET = view.findViewById(R.id.height_ET_BMR);
        weightET = view.findViewById(R.id.weight_ET_BMR);
        calculateBTN = view.findViewById(R.id.calculate_BTN_BMR);

        usUnitsLL = view.findViewById(R.id.us_units_LL_BMR);
        metricUnitsLL = view.findViewById(R.id.metric_units_LL_BMR);

        TextView descriptionTitleTV = view.findViewById(R.id.bmr_description_title_TV);
        TextView descriptionValueTV = view.findViewById(R.id.bmr_description_value_TV);

        // Typefaces need an activity context; without one, the views keep their defaults.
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
    }

    /**
     * Navigates only while attached to an activity; otherwise nothing is shown.
     */
    private void showResult(Spanned result) {

        if (getActivity() != null) {
            BMRResultFragment bmrResultFragment = new BMRResultFragment(getActivity(), result);
            replaceFragment(bmrResultFragment);
        }
    }

    /**
     * Returns "true" or the message for the first failing check, in the order age, height, weight.
     * Age must parse as an integer in 2..120; text such as "2.5" makes Integer.parseInt throw.
     * Height and weight need only be non-empty and something other than a lone "."; a zero height
     * still passes, because the formula multiplies by height rather than dividing by it.
     */
    private String validateFields() {

        if (ageET.getText().toString().trim().length() <= 0) {

            return "Please provide age.";

        } else {

            if (Integer.parseInt(ageET.getText().toString().trim()) < 2 || Integer.parseInt(ageET.getText().toString().trim()) > 120) {

                return "Please provide age between 2 and 120.";

            } else {

                // Picks the unit system from which layout is visible; onClick keeps this in step
                // with metricUnits.
                if (usUnitsLL.getVisibility() == View.VISIBLE) {

                    if (unitFeetUSET.getText().toString().trim().length() <= 0 || unitFeetUSET.getText().toString().trim().equalsIgnoreCase(".") || unitInchesUSET.getText().toString().trim().length() <= 0 || unitInchesUSET.getText().toString().trim().equalsIgnoreCase(".")) {
                        return "Please provide height.";
                    } else {

                        if (weightET.getText().toString().trim().length() <= 0 || weightET.getText().toString().trim().equalsIgnoreCase("."))
                            return "Please provide weight.";
                        else
                            return "true";
                    }
                } else {

                    if (heightET.getText().toString().trim().length() <= 0 || heightET.getText().toString().trim().equalsIgnoreCase(".")) {
                        return "Please provide height.";
                    } else {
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

            case R.id.us_units_BMR:

                // The layout and flag switch even without an activity. Field clearing, hints and
                // focus on age happen only while attached.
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

            case R.id.metric_units_BMR:

                // Reached from onResume through performClick as well as from a user tap. It clears
                // weight, height and age, and moves focus to age.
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
                }

                break;

            // Hides the keyboard, validates, then either calculates or shows the returned message
            // as a long toast.
            case R.id.calculate_BTN_BMR:

                if (getActivity() != null)
                    Util.hide_keyboard_from(getActivity(), calculateBTN);
                String calculateBMRStatus = validateFields();

                if (calculateBMRStatus.equalsIgnoreCase("true")) {
                    calculateBMR(metricUnits);
                } else {
                    Toast.makeText(getActivity(), calculateBMRStatus, Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * Reads selectedUser before inflating. If no arguments were set, selectedUser stays null; the
     * empty-string default applies only when the bundle lacks the key.
     */
    @SuppressLint("CommitTransaction")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        Bundle b = getArguments();
        if (b != null) {
            selectedUser = b.getString("selectedUser", "");
        }
        FragmentManager fragmentManager = getFragmentManager();
        // The assert has effect only when assertions are enabled; otherwise a null manager fails
        // at beginTransaction.
        assert fragmentManager != null;
        // Begun here; replaceFragment begins a fresh one before each commit, as a transaction can
        // be committed only once.
        ft = fragmentManager.beginTransaction();

        View view = inflater.inflate(R.layout.bmr_calculator, container, false);
        initViews(view);
        return view;
    }

    /**
     * Clicking the metric button on each resume is what first applies metric mode, its layout and
     * its hints on this screen. It also clears any values entered before the fragment paused.
     */
    @Override
    public void onResume() {

        super.onResume();
        metricUnitsBTN.performClick();
    }

    /**
     * Each call commits its own new transaction, so repeated navigation works. The result screen
     * goes on the back stack under its class name, so Back returns here.
     */
    public void replaceFragment(Fragment someFragment) {

        ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, someFragment);
        ft.addToBackStack(someFragment.getClass().getName());
        ft.commit();
    }

    /**
     * Logs only when data is the SAME_SCREEN constant, compared by reference; any other value,
     * including null, does nothing.
     */
    @Override
    public void onSubmit(@org.jetbrains.annotations.Nullable Object data) {
        if (data == Util.ButtonNavigation.SAME_SCREEN) {
            Log.i("ButtonNavigation", "SAME_SCREEN");
        }
    }
}

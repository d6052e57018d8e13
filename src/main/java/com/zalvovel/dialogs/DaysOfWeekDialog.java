/*
 * Lets the user pick the weekdays for a weekly medication frequency. The caller passes the current
 * selection together with the frequency and period, and onCreateView ticks a checkbox for each
 * chosen day. OK rebuilds the list from the checkboxes, compares its size with the count that
 * getSize derives, and returns it to the host AddMedicationReminder through
 * onWeekDialogResultSuccess. Cancel returns an empty list. The selection, frequency and period
 * survive recreation through the saved-instance bundle, because the system rebuilds the fragment
 * with the no-argument constructor.
 */
package com.zalvovel.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.zalvovel.Utils.Util;
import com.zalvovel.dao.DayDAO;
import com.zalvovel.qural.AddMedicationReminder;
import com.zalvovel.qural.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DaysOfWeekDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Host context. It is cast to AddMedicationReminder to deliver results, so the dialog must be
     * shown from that activity.
     */
    private Context mContext;
    private String selectedFrequency;
    /**
     * Holds the caller's selection until OK or Cancel replaces it. It may be null, and
     * onCreateView accepts that.
     */
    private ArrayList<DayDAO> daysOfWeek;
    private String selectedFrequencyPeriod = "";
    private CheckBox monCB, tueCB, wedCB, thursdayCB, friCB, satCB, sunCB;
    //ButtonViews
    private Button okBTN, cancelBTN;

    /**
     * Called when the system recreates the fragment. The fields are then refilled from the bundle
     * in onCreate and from onAttach.
     */
    public DaysOfWeekDialog() {
    }

    @SuppressLint("ValidFragment")
    public DaysOfWeekDialog(Context context, ArrayList<DayDAO> daysOfWeek, String selectedFrequency, String mSelectedFrequencyPeriod) {
        mContext = context;
        this.daysOfWeek = daysOfWeek;
        this.selectedFrequency = selectedFrequency;
        selectedFrequencyPeriod = mSelectedFrequencyPeriod;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fills in the context only when the argument constructor did not, as happens after
        // recreation.
        if (mContext == null) {
            mContext = context;
        }
    }

    // Number of days that must be selected for a weekly frequency, 0 otherwise
    private int getSize() {
        int returnValue = 0;
        // Example: period "Week" with frequency "twice" gives 2, because the match ignores case.
        // An unmatched frequency or any other period gives 0.
        switch (selectedFrequencyPeriod) {
            case "Week":
                if (selectedFrequency.equalsIgnoreCase("Once")) {
                    returnValue = 1;
                } else if (selectedFrequency.equalsIgnoreCase("Twice")) {
                    returnValue = 2;
                } else if (selectedFrequency.equalsIgnoreCase("Thrice")) {
                    returnValue = 3;
                } else if (selectedFrequency.equalsIgnoreCase("Four times")) {
                    returnValue = 4;
                }
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * Builds a new list in Monday-to-Sunday order, with one DayDAO (isChecked true) for each
     * ticked box and nothing for unticked boxes. The size therefore equals the number of boxes
     * ticked.
     */
    private ArrayList<DayDAO> getValues() {
        ArrayList<DayDAO> dayDAOs = new ArrayList<>();
        if (monCB.isChecked()) {
            DayDAO dayDAO = new DayDAO();
            dayDAO.day = "Monday";
            dayDAO.isChecked = true;
            dayDAOs.add(dayDAO);
        }
        if (tueCB.isChecked()) {
            DayDAO dayDAO = new DayDAO();
            dayDAO.day = "Tuesday";
            dayDAO.isChecked = true;
            dayDAOs.add(dayDAO);
        }
        if (wedCB.isChecked()) {
            DayDAO dayDAO = new DayDAO();
            dayDAO.day = "Wednesday";
            dayDAO.isChecked = true;
            dayDAOs.add(dayDAO);
        }
        if (thursdayCB.isChecked()) {
            DayDAO dayDAO = new DayDAO();
            dayDAO.day = "Thursday";
            dayDAO.isChecked = true;
            dayDAOs.add(dayDAO);
        }
        if (friCB.isChecked()) {
            DayDAO dayDAO = new DayDAO();
            dayDAO.day = "Friday";
            dayDAO.isChecked = true;
            dayDAOs.add(dayDAO);
        }
        if (satCB.isChecked()) {
            DayDAO dayDAO = new DayDAO();
            dayDAO.day = "Saturday";
            dayDAO.isChecked = true;
            dayDAOs.add(dayDAO);
        }
        if (sunCB.isChecked()) {
            DayDAO dayDAO = new DayDAO();
            dayDAO.day = "Sunday";
            dayDAO.isChecked = true;
            dayDAOs.add(dayDAO);
        }
        return dayDAOs;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.days_of_week_layout, container, false);
        monCB = (CheckBox) rootView.findViewById(R.id.mon_CB);
        tueCB = (CheckBox) rootView.findViewById(R.id.tue_CB);
        wedCB = (CheckBox) rootView.findViewById(R.id.wed_CB);
        thursdayCB = (CheckBox) rootView.findViewById(R.id.thursday_CB);
        friCB = (CheckBox) rootView.findViewById(R.id.fri_CB);
        satCB = (CheckBox) rootView.findViewById(R.id.sat_CB);
        sunCB = (CheckBox) rootView.findViewById(R.id.sun_CB);
        //ButtonViews
        okBTN = (Button) rootView.findViewById(R.id.week_dialog_ok_BTN);
        cancelBTN = (Button) rootView.findViewById(R.id.week_dialog_cancel_BTN);
        // The day buttons only receive the font here and get no click listener; only OK and Cancel
        // are wired to onClick.
        Button monBTN = (Button) rootView.findViewById(R.id.mon_BTN);
        Button tueBTN = (Button) rootView.findViewById(R.id.tue_BTN);
        Button wedBTN = (Button) rootView.findViewById(R.id.wed_BTN);
        Button thursdayBTN = (Button) rootView.findViewById(R.id.thursday_BTN);
        Button friBTN = (Button) rootView.findViewById(R.id.fri_BTN);
        Button satBTN = (Button) rootView.findViewById(R.id.sat_BTN);
        Button sunBTN = (Button) rootView.findViewById(R.id.sun_BTN);
        //AssignListeners
        okBTN.setOnClickListener(this);
        cancelBTN.setOnClickListener(this);

        okBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        cancelBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        monBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        tueBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        wedBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        thursdayBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        friBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        satBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        sunBTN.setTypeface(Util.setPTSansRegularFont(mContext));

        // Ticks a box for each previously chosen day. A null or empty list leaves every box
        // unticked.
        if (daysOfWeek != null) {
            if (daysOfWeek.size() > 0) {
                for (DayDAO dayDAO : daysOfWeek) {
                    setVisibilityOfViewsAndAssignValues(dayDAO);
                }
            }
        }

        return rootView;
    }

    /**
     * Expects the English day names that getValues writes. Any other value matches no case and
     * ticks nothing. It must run after the checkboxes are bound in onCreateView.
     */
    private void setVisibilityOfViewsAndAssignValues(DayDAO dayDAO) {
        switch (dayDAO.day) {
            case "Monday":
                monCB.setChecked(true);
                break;
            case "Tuesday":
                tueCB.setChecked(true);
                break;
            case "Wednesday":
                wedCB.setChecked(true);
                break;
            case "Thursday":
                thursdayCB.setChecked(true);
                break;
            case "Friday":
                friCB.setChecked(true);
                break;
            case "Saturday":
                satCB.setChecked(true);
                break;
            case "Sunday":
                sunCB.setChecked(true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the values written in onSaveInstanceState. The cast relies on the list
            // having been stored as an ArrayList of DayDAO.
            daysOfWeek = (ArrayList<DayDAO>) savedInstanceState.getSerializable("daysOfWeek");
            selectedFrequency = savedInstanceState.getString("selectedFrequency");
            selectedFrequencyPeriod = savedInstanceState.getString("selectedFrequencyPeriod");
        }
        // Removes the title bar from the dialog window.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("daysOfWeek", daysOfWeek);
        outState.putString("selectedFrequency", selectedFrequency);
        outState.putString("selectedFrequencyPeriod", selectedFrequencyPeriod);
    }

    @Override
    public void onClick(View view) {
        if (view == okBTN) {
            // Replaces the held selection with the current ticks before the check, so a later
            // state save keeps them even when the count does not match.
            daysOfWeek = getValues();
            int size = getSize();
            // Example: "Twice" per "Week" needs exactly 2 ticks, and 3 ticks shows the toast with
            // the frequency, period and message. When the required count is 0, any tick shows the
            // toast, and no ticks passes this test but not the next one, so the dialog stays open
            // without a message.
            if (daysOfWeek.size() == size) {
                if (daysOfWeek.size() > 0) {
                    ((AddMedicationReminder) mContext).onWeekDialogResultSuccess(daysOfWeek);
                    dismiss();
                }
            } else
                Toast.makeText(mContext, selectedFrequency + " " + selectedFrequencyPeriod + " " + mContext.getString(R.string.match_selected_values), Toast.LENGTH_SHORT).show();
        } else if (view == cancelBTN) {
            // Cancel sends an empty list instead of the earlier selection, then closes.
            daysOfWeek = new ArrayList<>();
            ((AddMedicationReminder) mContext).onWeekDialogResultSuccess(daysOfWeek);
            dismiss();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }
}

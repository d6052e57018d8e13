/*
 * Runs a dialog where the user ticks up to four daily slots (morning, afternoon, evening, night)
 * and picks a clock time for each, then hands the chosen slots back to the hosting screen. The
 * caller's slot list pre-fills the rows when the view is built. Tapping a row's button or time
 * label opens a time picker, and the picked time is written back into that row through the
 * reminder-time callback. Unticking a row resets it and drops that slot from the stored list. On
 * OK the ticked rows are read from the views and checked against the chosen frequency before the
 * result is delivered.
 */
package com.zalvovel.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.Utils.Util;
import com.zalvovel.dao.WhenToTakeMedicationTimeSlots;
import com.zalvovel.listners.AppListeners;
import com.zalvovel.patient.fragments.TimePickerFragment;
import com.zalvovel.qural.AddMedicationReminder;
import com.zalvovel.qural.R;

import java.util.ArrayList;

/**
 * Acts as its own click, checkbox and time-picker listener, so every handler below tells its
 * source apart by comparing the view or the stored selectedSlot against the four row names.
 */
@SuppressLint("ValidFragment")
public class TimeSlotDialogClass extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,AppListeners.getReminderTimeListener {
    private Context mContext;
    private CheckBox morningCB, afternoonCB, eveningCB, nightCB;
    private Button okBTN, cancelBTN, morningBTN, afternoonBTN, eveningBTN, nightBTN;
    private TextView morningTimeTV, afternoonTimeTV, eveningTimeTV, nightTimeTV;
    /**
     * Holds the slots passed in by the caller. It is read to pre-fill rows, pruned when a row is
     * unticked, replaced by getValues() on OK, and saved across recreation.
     */
    private ArrayList<WhenToTakeMedicationTimeSlots> timeSlotsList;
    /**
     * selectedSlot is set by a row click just before the picker opens, and the picker callback
     * reads it to know which row to fill. The two frequency strings drive getSize() and the
     * mismatch message.
     */
    private String selectedSlot, selectedFrequency, selectedFrequencyPeriod;

    public TimeSlotDialogClass() {
    }

    /**
     * Recreation through the no-arg constructor loses these arguments, which is why onAttach and
     * onCreate restore the context and the saved fields.
     */
    @SuppressLint("ValidFragment")
    public TimeSlotDialogClass(Context mContext, ArrayList<WhenToTakeMedicationTimeSlots> timeSlotsList, String selectedFrequency, String selectedFrequencyPeriod) {
        this.mContext = mContext;
        this.timeSlotsList = timeSlotsList;
        this.selectedFrequency = selectedFrequency;
        this.selectedFrequencyPeriod = selectedFrequencyPeriod;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a context given to the constructor and only falls back to the attached one when
        // none was supplied.
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * Returns how many slots must be ticked for the chosen frequency. For example, "Twice" with
     * "Day" gives 2, any "Week" or "Month" gives 1, and an unmatched pair gives 0. The day names
     * are compared ignoring case, but the period names must match exactly.
     */
    private int getSize() {
        int size = 0;
        switch (selectedFrequencyPeriod) {
            case "Day":
                if (selectedFrequency.equalsIgnoreCase("Once"))
                    size = 1;
                else if (selectedFrequency.equalsIgnoreCase("Twice"))
                    size = 2;
                else if (selectedFrequency.equalsIgnoreCase("Thrice"))
                    size = 3;
                else if (selectedFrequency.equalsIgnoreCase("Four times"))
                    size = 4;
                break;
            case "Week":
                size = 1;
                break;
            case "Month":
                size = 1;
                break;
            default:
                break;
        }
        return size;
    }

    /**
     * Builds a fresh list from the views, one entry per ticked row in morning, afternoon, evening,
     * night order. The time is copied from the row's label text, so an unset row carries whatever
     * placeholder text the label shows.
     */
    private ArrayList<WhenToTakeMedicationTimeSlots> getValues() {
        ArrayList<WhenToTakeMedicationTimeSlots> timeSlotsList = new ArrayList<>();
        WhenToTakeMedicationTimeSlots timeSlots;

        if (morningCB.isChecked()) {
            timeSlots = new WhenToTakeMedicationTimeSlots();
            timeSlots.Checked = true;
            timeSlots.TimeSlot = "Morning";
            String selectedTime = morningTimeTV.getText().toString().trim();
            // An empty label leaves SelectedTime as it was on the new object, and the OK check
            // later tests that field.
            if (selectedTime.length() > 0)
                timeSlots.SelectedTime = selectedTime;
            timeSlotsList.add(timeSlots);
        }
        if (afternoonCB.isChecked()) {
            timeSlots = new WhenToTakeMedicationTimeSlots();
            timeSlots.Checked = true;
            timeSlots.TimeSlot = "Afternoon";
            String selectedTime = afternoonTimeTV.getText().toString().trim();
            if (selectedTime.length() > 0)
                timeSlots.SelectedTime = selectedTime;
            timeSlotsList.add(timeSlots);
        }
        if (eveningCB.isChecked()) {
            timeSlots = new WhenToTakeMedicationTimeSlots();
            timeSlots.Checked = true;
            timeSlots.TimeSlot = "Evening";
            String selectedTime = eveningTimeTV.getText().toString().trim();
            if (selectedTime.length() > 0)
                timeSlots.SelectedTime = selectedTime;
            timeSlotsList.add(timeSlots);
        }
        if (nightCB.isChecked()) {
            timeSlots = new WhenToTakeMedicationTimeSlots();
            timeSlots.Checked = true;
            timeSlots.TimeSlot = "Night";
            String selectedTime = nightTimeTV.getText().toString().trim();
            if (selectedTime.length() > 0)
                timeSlots.SelectedTime = selectedTime;
            timeSlotsList.add(timeSlots);
        }
        return timeSlotsList;
    }

    /**
     * Ticks and fills the row whose name matches the slot, ignoring case. A name outside the four
     * rows changes nothing.
     */
    private void setVisibilityOfViewsAndAssignValues(WhenToTakeMedicationTimeSlots slots) {
        if (slots.TimeSlot.equalsIgnoreCase("Morning")) {
            morningCB.setChecked(true);
            morningBTN.setVisibility(View.GONE);
            morningTimeTV.setVisibility(View.VISIBLE);
            morningTimeTV.setText(slots.SelectedTime);
        }
        if (slots.TimeSlot.equalsIgnoreCase("Afternoon")) {
            afternoonCB.setChecked(true);
            afternoonBTN.setVisibility(View.GONE);
            afternoonTimeTV.setVisibility(View.VISIBLE);
            afternoonTimeTV.setText(slots.SelectedTime);
        }
        if (slots.TimeSlot.equalsIgnoreCase("Evening")) {
            eveningCB.setChecked(true);
            eveningBTN.setVisibility(View.GONE);
            eveningTimeTV.setVisibility(View.VISIBLE);
            eveningTimeTV.setText(slots.SelectedTime);
        }
        if (slots.TimeSlot.equalsIgnoreCase("Night")) {
            nightCB.setChecked(true);
            nightBTN.setVisibility(View.GONE);
            nightTimeTV.setVisibility(View.VISIBLE);
            nightTimeTV.setText(slots.SelectedTime);
        }
    }

    /**
     * Passes this dialog as the picker's listener, so the result comes back in
     * OnGetReminderTimeListener. selectedSlot must name the row before this is called.
     */
    private void timeDialog() {
        // Without an attached activity the picker is never shown, and no callback arrives.
        DialogFragment newFragment = new TimePickerFragment(this);
        if (getActivity() != null)
            newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    @Override
    public void OnGetReminderTimeListener(int hourOfDay, int minute) {
        int hour;
        String am_pm;

        if (hourOfDay > 12) {
            hour = hourOfDay % 12;
        } else if (hourOfDay == 0) {
            hour = 12;
        } else {
            hour = hourOfDay;
        }

        if (hourOfDay < 12) {
            am_pm = "AM";
        } else {
            am_pm = "PM";
        }

        String time = String.format("%02d:%02d %s", hour, minute, am_pm);
        // Fills only the row named by selectedSlot, which the click handler set before opening the
        // picker.
        if (selectedSlot.equalsIgnoreCase("Morning")) {
            morningBTN.setVisibility(View.GONE);
            morningTimeTV.setVisibility(View.VISIBLE);
            morningTimeTV.setText(time);
        }
        if (selectedSlot.equalsIgnoreCase("Afternoon")) {
            afternoonBTN.setVisibility(View.GONE);
            afternoonTimeTV.setVisibility(View.VISIBLE);
            afternoonTimeTV.setText(time);
        }
        if (selectedSlot.equalsIgnoreCase("Evening")) {
            eveningBTN.setVisibility(View.GONE);
            eveningTimeTV.setVisibility(View.VISIBLE);
            eveningTimeTV.setText(time);
        }
        if (selectedSlot.equalsIgnoreCase("Night")) {
            nightBTN.setVisibility(View.GONE);
            nightTimeTV.setVisibility(View.VISIBLE);
            nightTimeTV.setText(time);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         if (buttonView == morningCB) {
            if (!isChecked) {
                morningBTN.setVisibility(View.VISIBLE);
                morningTimeTV.setVisibility(View.GONE);
                // Restores the placeholder text, because getValues() reads the label text as the
                // chosen time.
                morningTimeTV.setText(getResources().getString(R.string.set_time));

                // Drops the matching slot from the stored list, so a later pre-fill after
                // recreation will not tick this row again.
                if (timeSlotsList != null && timeSlotsList.size() > 0) {
                    for (int i = 0; i < timeSlotsList.size(); i++) {
                        WhenToTakeMedicationTimeSlots slots = timeSlotsList.get(i);
                        if (slots.TimeSlot.equalsIgnoreCase("Morning"))
                            timeSlotsList.remove(slots);
                    }
                }
            }
        } else if (buttonView == afternoonCB) {
            if (!isChecked) {
                afternoonBTN.setVisibility(View.VISIBLE);
                afternoonTimeTV.setVisibility(View.GONE);
                afternoonTimeTV.setText(getResources().getString(R.string.set_time));

                if (timeSlotsList != null && timeSlotsList.size() > 0) {
                    for (int i = 0; i < timeSlotsList.size(); i++) {
                        WhenToTakeMedicationTimeSlots slots = timeSlotsList.get(i);
                        if (slots.TimeSlot.equalsIgnoreCase("Afternoon"))
                            timeSlotsList.remove(slots);
                    }
                }
            }
        } else if (buttonView == eveningCB) {
            if (!isChecked) {
                eveningBTN.setVisibility(View.VISIBLE);
                eveningTimeTV.setVisibility(View.GONE);
                eveningTimeTV.setText(getResources().getString(R.string.set_time));

                if (timeSlotsList != null && timeSlotsList.size() > 0) {
                    for (int i = 0; i < timeSlotsList.size(); i++) {
                        WhenToTakeMedicationTimeSlots slots = timeSlotsList.get(i);
                        if (slots.TimeSlot.equalsIgnoreCase("Evening"))
                            timeSlotsList.remove(slots);
                    }
                }
            }
        } else if (buttonView == nightCB) {
            if (!isChecked) {
                nightBTN.setVisibility(View.VISIBLE);
                nightTimeTV.setVisibility(View.GONE);
                nightTimeTV.setText(getResources().getString(R.string.set_time));

                if (timeSlotsList != null && timeSlotsList.size() > 0) {
                    for (int i = 0; i < timeSlotsList.size(); i++) {
                        WhenToTakeMedicationTimeSlots slots = timeSlotsList.get(i);
                        if (slots.TimeSlot.equalsIgnoreCase("Night"))
                            timeSlotsList.remove(slots);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // OK replaces the stored list with what the views show, then requires the ticked count to
        // equal getSize(). For example, "Twice a Day" with three rows ticked only shows the
        // mismatch message.
        if (view == okBTN) {
            timeSlotsList = getValues();

            int count = getSize();
            if (timeSlotsList != null && timeSlotsList.size() == count) {
                // With zero required and zero ticked, the dialog closes without calling back to
                // the host.
                if (timeSlotsList.size() > 0) {
                    for (WhenToTakeMedicationTimeSlots timeSlots : timeSlotsList) {
                        // A ticked slot whose time is empty or still reads "Set Time" stops the
                        // loop with a prompt. The host is called only when the loop reaches the
                        // entry that equals the list's last element, so the result goes out once,
                        // after every earlier entry has passed.
                        if (timeSlots.Checked && (timeSlots.SelectedTime.equalsIgnoreCase("Set Time") || timeSlots.SelectedTime.equalsIgnoreCase(""))) {
                            Toast.makeText(mContext, "Please set time for " + timeSlots.TimeSlot, Toast.LENGTH_SHORT).show();
                            break;
                        } else if (timeSlotsList.get(timeSlotsList.size() - 1).equals(timeSlots)) {
                            ((AddMedicationReminder) mContext).onDialogResultSuccess(timeSlotsList);
                            dismiss();
                        }
                    }
                } else {
                    dismiss();
                }
            } else {
                // The message is built from the raw strings. For example, "Twice" and "Day"
                // produce "Twice a Day " followed by the resource text.
                Toast.makeText(mContext, selectedFrequency + " a " + selectedFrequencyPeriod + " " + mContext.getString(R.string.match_selected_values), Toast.LENGTH_LONG).show();
            }
        } else if (view == cancelBTN) {
            // Cancel still reports back, with an empty list, so the host receives a result either
            // way.
            timeSlotsList = new ArrayList<>();
            ((AddMedicationReminder) mContext).onDialogResultSuccess(timeSlotsList);
            dismiss();
        } else if (view == morningBTN || view == morningTimeTV) {
            if (morningCB.isChecked()) {
                selectedSlot = "Morning";
                timeDialog();
            } else {
                Toast.makeText(mContext, "Please Check Morning", Toast.LENGTH_SHORT).show();
            }
        } else if (view == afternoonBTN || view == afternoonTimeTV) {
            if (afternoonCB.isChecked()) {
                selectedSlot = "Afternoon";
                timeDialog();
            } else {
                Toast.makeText(mContext, "Please Check Afternoon", Toast.LENGTH_SHORT).show();
            }

        } else if (view == eveningBTN || view == eveningTimeTV) {
            if (eveningCB.isChecked()) {
                selectedSlot = "Evening";
                timeDialog();
            } else {
                Toast.makeText(mContext, "Please Check Evening", Toast.LENGTH_SHORT).show();
            }

        } else if (view == nightBTN || view == nightTimeTV) {
            if (nightCB.isChecked()) {
                selectedSlot = "Night";
                timeDialog();
            } else {
                Toast.makeText(mContext, "Please Check Night", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the fields that a no-arg recreation would lose. The keys must match those
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            timeSlotsList = (ArrayList<WhenToTakeMedicationTimeSlots>) savedInstanceState.getSerializable("timeSlotsList");
            selectedFrequency = savedInstanceState.getString("selectedFrequency");
            selectedFrequencyPeriod = savedInstanceState.getString("selectedFrequencyPeriod");
        }
        // Applied in onCreate, before the dialog window is created, so the dialog has no title
        // bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current list, which may already be the getValues() result or pruned by
        // unticking, and not necessarily the caller's original list.
        outState.putSerializable("timeSlotsList", timeSlotsList);
        outState.putString("selectedFrequency", selectedFrequency);
        outState.putString("selectedFrequencyPeriod", selectedFrequencyPeriod);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.choose_when_to_take_medicine_layout, container, false);

        morningCB = (CheckBox) v.findViewById(R.id.morning_CB);
        afternoonCB = (CheckBox) v.findViewById(R.id.afternoon_CB);
        eveningCB = (CheckBox) v.findViewById(R.id.evening_CB);
        nightCB = (CheckBox) v.findViewById(R.id.night_CB);
        okBTN = (Button) v.findViewById(R.id.dialog_ok_BTN);
        cancelBTN = (Button) v.findViewById(R.id.dialog_cancel_BTN);
        morningTimeTV = (TextView) v.findViewById(R.id.morning_time_TV);
        afternoonTimeTV = (TextView) v.findViewById(R.id.afternoon_time_TV);
        eveningTimeTV = (TextView) v.findViewById(R.id.evening_time_TV);
        nightTimeTV = (TextView) v.findViewById(R.id.night_time_TV);
        morningBTN = (Button) v.findViewById(R.id.morning_BTN);
        afternoonBTN = (Button) v.findViewById(R.id.afternoon_BTN);
        eveningBTN = (Button) v.findViewById(R.id.evening_BTN);
        nightBTN = (Button) v.findViewById(R.id.night_BTN);

        // Every row control routes to this one instance, and onClick sorts them out by identity.
        okBTN.setOnClickListener(this);
        cancelBTN.setOnClickListener(this);
        morningTimeTV.setOnClickListener(this);
        afternoonTimeTV.setOnClickListener(this);
        eveningTimeTV.setOnClickListener(this);
        nightTimeTV.setOnClickListener(this);
        morningBTN.setOnClickListener(this);
        afternoonBTN.setOnClickListener(this);
        eveningBTN.setOnClickListener(this);
        nightBTN.setOnClickListener(this);

        morningCB.setOnCheckedChangeListener(this);
        afternoonCB.setOnCheckedChangeListener(this);
        eveningCB.setOnCheckedChangeListener(this);
        nightCB.setOnCheckedChangeListener(this);

        // Each control gets its typeface from a separate Util call on the same context.
        okBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        cancelBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        morningBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        afternoonBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        eveningBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        nightBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        morningTimeTV.setTypeface(Util.setPTSansRegularFont(mContext));
        afternoonTimeTV.setTypeface(Util.setPTSansRegularFont(mContext));
        eveningTimeTV.setTypeface(Util.setPTSansRegularFont(mContext));
        nightTimeTV.setTypeface(Util.setPTSansRegularFont(mContext));

        // Pre-fills after the checkbox listeners are registered. Because ticking is ignored by
        // onCheckedChanged, this does not prune the list.
        if (timeSlotsList != null && timeSlotsList.size() > 0) {
            for (WhenToTakeMedicationTimeSlots slots : timeSlotsList) {
                setVisibilityOfViewsAndAssignValues(slots);
            }
        }
        return v;
    }
}

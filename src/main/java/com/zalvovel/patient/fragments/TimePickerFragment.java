package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.zalvovel.listners.AppListeners;

import java.util.Calendar;

/**
 * Dialog for picking a reminder time, seeded with the current time and reported to the supplied
 * listener.
 */
@SuppressWarnings("deprecation")
@SuppressLint("ValidFragment")
public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    private AppListeners.getReminderTimeListener getReminderTimeListener;

    /**
     * Required by the system to re-create the fragment; no listener is set in that case.
     */
    public TimePickerFragment() {
    }

    /**
     * The listener receives the chosen time; when it is absent, the chosen time is not reported.
     */
    public TimePickerFragment(AppListeners.getReminderTimeListener getReminderTimeListener){
        this.getReminderTimeListener=getReminderTimeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,this, hour, minute,
                false);
    }

    /**
     * hourOfDay is always 0 to 23, even though the dialog is shown in 12-hour mode.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Pass the chosen time on to the listener
        if (getReminderTimeListener != null) {
            getReminderTimeListener.OnGetReminderTimeListener(hourOfDay,minute);
        }
    }
}

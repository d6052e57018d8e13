package com.zalvovel.doctor.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.widget.TimePicker

import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R

import java.util.Calendar

/**
 * Fragment class for common time dialog
 *
 */
@SuppressLint("ValidFragment")
public class TimePickerFragmentNew : DialogFragment, TimePickerDialog.OnTimeSetListener {
    private val getReminderTimeListener:AppListeners.getReminderTimeListener

    constructor(getReminderTimeListener:AppListeners.getReminderTimeListener):super()
    {
        this.getReminderTimeListener = getReminderTimeListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        // Use the current time as the default values for the picker
        val c = Calendar.getInstance()
        // The picker opens at the device's current hour and minute in the default time zone.
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)

        // Create a new instance of TimePickerDialog and return it
        return TimePickerDialog(activity, R.style.TimePickerTheme, this, hour, minute, false)
    }

    /**
     * hourOfDay arrives as 0 to 23 even though the picker shows a 12-hour clock. Both values are
     * passed to the listener unchanged.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        getReminderTimeListener.OnGetReminderTimeListener(hourOfDay,minute)
    }
}

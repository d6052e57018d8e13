/*
 * Shows a system date picker opened on today's date and hands the date the user confirms to the
 * listener given at construction, with the month zero-based as DatePicker reports it (January is
 * 0).
 */
package com.zalvovel.doctor.fragments

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.widget.DatePicker
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R
import java.util.Calendar

@SuppressLint("ValidFragment")
class DatePickerFragmentNew constructor(private val dateListener: AppListeners.getDateListener) : DialogFragment(), DatePickerDialog.OnDateSetListener{

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The styled dialog reports back through this fragment's onDateSet; activity!! throws if
        // the fragment is not attached when the dialog is built.
        return DatePickerDialog(activity!!,R.style.TimePickerTheme, this, year, month, day)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        dateListener.OnGetDateListener(year,month,dayOfMonth)
    }
}

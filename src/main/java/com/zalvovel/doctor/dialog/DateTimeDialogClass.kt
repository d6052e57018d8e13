/*
 * Asks the doctor to choose between the patient's requested date and another option, then reports
 * the choice. onCreateView hides the title and inflates the layout. initView labels the patient
 * option with the requested date and wires the continue button. onClick closes the dialog and
 * passes the choice, with the same appointment data, to the listener.
 */
package com.zalvovel.doctor.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioButton
import android.widget.TextView
import com.zalvovel.doctor.dao.AppointmentsDataDAO
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R

@SuppressLint("ValidFragment")
class DateTimeDialogClass(private val clickListener: AppListeners.DialogDateTimeListener, private val appointmentsDataDAO: AppointmentsDataDAO) : DialogFragment(), View.OnClickListener  {

    private lateinit var rootView : View

    private lateinit var continueDateTimeTV : TextView

    private lateinit var patientPreferredRB: RadioButton

    private lateinit var doctorPreferredRB: RadioButton

    override fun onClick(view: View?) {
        if (view == continueDateTimeTV){
            dismiss()
            // The choice is sent as 0 when the patient-preferred button is checked and as 1
            // otherwise, which includes the case where neither button is checked.
            clickListener.appointmentOnClick("continueDateTimeTV", if (patientPreferredRB.isChecked) 0 else 1, appointmentsDataDAO)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature must run before the window's content is set, so it comes before
        // inflation.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.date_time_dialog, container, false)
        initView()
        return rootView
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        continueDateTimeTV = rootView.findViewById(R.id.continue_date_time_TV)
        patientPreferredRB = rootView.findViewById(R.id.patient_preferred_RB)
        doctorPreferredRB = rootView.findViewById(R.id.doctor_preferred_RB)

        // The label is the localized prefix, a single space, then patientReqDate exactly as
        // stored.
        patientPreferredRB.text = activity!!.resources.getString(R.string.patient_preferred_date)+" "+appointmentsDataDAO.patientReqDate

        continueDateTimeTV.setOnClickListener(this)

    }


}

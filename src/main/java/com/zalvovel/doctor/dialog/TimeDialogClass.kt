/*
 * Lets the user choose whether the appointment uses the patient's or the doctor's preferred time,
 * then reports that choice. onCreateView inflates the layout, and initView looks up the continue
 * text and two radio buttons; only the continue text gets a click handler. On continue, onClick
 * turns the radio state into a number, dismisses the dialog and passes the number with the
 * appointment to the DialogDateTimeListener.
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

/**
 * Fragment class for common time dialog
 *
 */
@SuppressLint("ValidFragment")
public class TimeDialogClass:DialogFragment, View.OnClickListener {

    /**
     * This dialog does not read it; it is passed back unchanged to the listener.
     */
    private val appointmentsDataDAO: AppointmentsDataDAO
    private val clickListener: AppListeners.DialogDateTimeListener

    /**
     * Set in onCreateView before initView, which reads it to find the views.
     */
    private lateinit var rootView: View
    private lateinit var continueDateTimeTV: TextView
    private lateinit var patientPreferredRB: RadioButton
    private lateinit var doctorPreferredRB: RadioButton

    /**
     * constructor
     *
     * @param clickListener
     * @param appointmentsDataDAO
     *
     */
    constructor(clickListener:AppListeners.DialogDateTimeListener,appointmentsDataDAO: AppointmentsDataDAO):super()
    {
        this.clickListener = clickListener
        this.appointmentsDataDAO = appointmentsDataDAO
    }

    /**
     * initializing view elements of dialog
     */
    private fun initView(){
        continueDateTimeTV = rootView.findViewById<TextView>(R.id.continue_date_time_TV)
        patientPreferredRB = rootView.findViewById<RadioButton>(R.id.patient_preferred_RB)
        doctorPreferredRB = rootView.findViewById<RadioButton>(R.id.doctor_preferred_RB)
        continueDateTimeTV.setOnClickListener(this)
    }

    /**
     * click listener
     *
     * @param v -  clicked view
     *
     */
    override fun onClick(v: View?) {
        if (v == continueDateTimeTV){
            // Only the patient button's state is read: checked gives 0 and unchecked gives 1, so 1
            // also results when neither button is selected.
            var preferredBy = if (patientPreferredRB.isChecked == false){
                1
            }
            else{
                0
            }
            // Dismissed before the listener call, the same order as the other dialogs in this
            // package.
            dismiss()
            // The literal "continueDateTimeTV" is the tag the listener receives for this action.
            clickListener.appointmentOnClick("continueDateTimeTV",preferredBy,appointmentsDataDAO)
        }
    }

    /**
     * specifying view elements and initializing function calling
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The !! operators throw NullPointerException if the fragment has no dialog or the dialog
        // has no window.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.date_time_dialog, parent, false)
        initView()

        return rootView
    }
}

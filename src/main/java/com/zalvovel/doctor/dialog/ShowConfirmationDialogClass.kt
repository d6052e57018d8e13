/*
 * Shows a yes/no dialog that asks the doctor to confirm an appointment, filling in its request id,
 * date and time from the appointment given to the constructor. onCreateView inflates the layout
 * and then calls initView, which looks up the views, sets the Roboto font, writes the values and
 * makes this fragment the click handler for both buttons. onClick closes the dialog for either
 * button. Only the yes button then passes the appointment to the DoctorConfirmationListener with
 * the tag "SendDateAndTimeForAppointment".
 */
package com.zalvovel.doctor.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.zalvovel.Utils.Util
import com.zalvovel.Utils.UtilityHelper
import com.zalvovel.doctor.dao.AppointmentsDataDAO
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R

/**
 * Fragment class for Doctor confirmation dialog
 *
 */
@SuppressLint("ValidFragment")
public class ShowConfirmationDialogClass:DialogFragment, View.OnClickListener {

    /**
     * Read only in initView, where Util uses it to load the font.
     */
    private val contextNew: Context
    private val selectedAppointmentObject: AppointmentsDataDAO
    private val alertMessage: String
    private val clickListener: AppListeners.DoctorConfirmationListener


    private lateinit var noTV: TextView
    private lateinit var yesTV: TextView
    /**
     * Set in onCreateView before initView runs; initView reads it, so calling initView earlier
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View

    /**
     * constructor
     *
     * @param contextNew- instance of higher level class
     * @param selectedAppointmentObject
     * @param clickListener
     * @param alertMessage
     *
     */
    constructor(contextNew:Context,selectedAppointmentObject:AppointmentsDataDAO, clickListener:AppListeners.DoctorConfirmationListener, alertMessage:String):super()
    {
        this.contextNew = contextNew
        this.selectedAppointmentObject = selectedAppointmentObject
        this.clickListener = clickListener
        this.alertMessage = alertMessage
    }
    /**
     * initializing view elements of dialog
     */
    @SuppressLint("SetTextI18n")
    private fun initView(){

        // Kept as fields because onClick compares the clicked view against them.
        noTV = rootView.findViewById<TextView>(R.id.no_TV)
        yesTV = rootView.findViewById<TextView>(R.id.yes_TV)
        var declineTV = rootView.findViewById<TextView>(R.id.decline_TV)

        val requestIdTitleTV = rootView.findViewById<TextView>(R.id.request_id_title_TV)
        val dateTitleTV = rootView.findViewById<TextView>(R.id.date_title_TV)
        val timeTitleTV = rootView.findViewById<TextView>(R.id.time_title_TV)

        val requestIdValueTV = rootView.findViewById<TextView>(R.id.request_id_value_TV)
        val dateValueTV = rootView.findViewById<TextView>(R.id.date_value_TV)
        val timeValueTV = rootView.findViewById<TextView>(R.id.time_value_TV)

        noTV.typeface = Util.setRobotoRegularFont(contextNew)
        yesTV.typeface = Util.setRobotoRegularFont(contextNew)
        declineTV.typeface = Util.setRobotoRegularFont(contextNew)
        requestIdTitleTV.typeface = Util.setRobotoRegularFont(contextNew)
        dateTitleTV.typeface = Util.setRobotoRegularFont(contextNew)
        timeTitleTV.typeface = Util.setRobotoRegularFont(contextNew)
        requestIdValueTV.typeface = Util.setRobotoRegularFont(contextNew)
        dateValueTV.typeface = Util.setRobotoRegularFont(contextNew)
        timeValueTV.typeface = Util.setRobotoRegularFont(contextNew)

        // The caller's alert message goes into the decline text view.
        declineTV.text = alertMessage
        requestIdValueTV.text = selectedAppointmentObject.apptmtId.toString()

        var dateTime = selectedAppointmentObject.appointmentDateTime
        // Takes the first ten characters as the date; Math.min keeps a shorter string whole
        // instead of throwing.
        var date = dateTime.substring(0,Math.min(selectedAppointmentObject.appointmentDateTime.length,10))
        // Unlike the date, this substring has no length check, so the stored value must be at
        // least 16 characters; if index 10 is a separator followed by 14:30, time becomes "14:30".
        var time = selectedAppointmentObject.appointmentDateTime.substring(11,16)
        // The HH:mm piece is converted to the text shown by UtilityHelper before display.
        var timeStampForDisplay = UtilityHelper.getTimeInAmPmFormat(time)

        dateValueTV.text = date
        timeValueTV.text = timeStampForDisplay

        noTV.setOnClickListener(this)
        yesTV.setOnClickListener(this)
    }

    /**
     * click listener
     *
     * @param v -  clicked view
     *
     */
    override fun onClick(v: View?) {
        // Views are matched by reference; a click on any other view does nothing.
        if (v == noTV){
            dismiss()
        }else if (v == yesTV){
            // The dialog is dismissed before the listener is called, so the listener runs while
            // this dialog is already closing.
            dismiss()
            clickListener.doctorConfirmationOnClick("SendDateAndTimeForAppointment",selectedAppointmentObject)
        }
    }

    /**
     * specifying view elements and initializing function calling
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Removes the title bar; the !! operators throw NullPointerException if the fragment has
        // no dialog or the dialog has no window.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.doctor_confirm_alert_dialog, parent, false)
        initView()

        return rootView
    }
}

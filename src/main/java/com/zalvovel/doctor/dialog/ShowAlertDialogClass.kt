/*
 * Shows a yes/no confirmation for the appointment at a given list position, with a message
 * supplied by the caller. Both buttons close the dialog. Yes first tells the listener which action
 * to run, chosen from the message text, and passes the position along. initView applies the Roboto
 * regular typeface to all three texts and shows the message.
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
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R

@SuppressLint("ValidFragment")
class ShowAlertDialogClass(private val contextNew: Context, private val position: Int, private val clickListener: AppListeners.DetailsAdapterListener, private val alertMessage: String) : DialogFragment(), View.OnClickListener {

    private lateinit var rootView : View

    private lateinit var noTV : TextView

    private lateinit var yesTV: TextView
    private lateinit var alertTV: TextView

    override fun onClick(view: View?) {
        // The clicked view is matched against the two buttons; a click on any other view does
        // nothing.
        when(view){
            noTV -> {
                dismiss()
            }

            yesTV -> {
                // contains is case-sensitive. "Do you want to cancel?" sends "CancelAppointment",
                // while "Cancel?" or "Decline?" send "DeclineAppointment".
                clickListener.appointmentOnClick(if (alertMessage.contains("cancel")) "CancelAppointment" else "DeclineAppointment", position)

                dismiss()
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.doctor_alert_dialog, container, false)
        initView()
        return rootView
    }

    private fun initView() {
        noTV = rootView.findViewById(R.id.no_TV) as TextView
        yesTV = rootView.findViewById(R.id.yes_TV) as TextView
        // The message goes into the view with id decline_TV for both cancel and decline prompts.
        alertTV = rootView.findViewById(R.id.decline_TV) as TextView

        noTV.typeface = Util.setRobotoRegularFont(contextNew)
        yesTV.typeface = Util.setRobotoRegularFont(contextNew)
        alertTV.typeface = Util.setRobotoRegularFont(contextNew)


        alertTV.text = alertMessage

        noTV.setOnClickListener(this)
        yesTV.setOnClickListener(this)

    }

}

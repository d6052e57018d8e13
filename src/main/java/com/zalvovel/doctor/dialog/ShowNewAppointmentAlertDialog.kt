/*
 * Shows a new-appointment message in a dialog with one OK button. onCreateView inflates the same
 * layout as ShowNoInternetAlertDialog, and then initView writes the message into the text view and
 * wires the OK button. Pressing OK dismisses the dialog and hands the same message back to the
 * NewAppointmentListener.
 */
package com.zalvovel.doctor.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.zalvovel.Utils.Util
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R

/**
 * Fragment class for alert dialog
 *
 */
@SuppressLint("ValidFragment")
public class ShowNewAppointmentAlertDialog:DialogFragment, View.OnClickListener {

    /**
     * Read only in initView, where Util uses it to load the font for the message.
     */
    private val context:FragmentActivity
    private val displayMessage: String
    private val listener:AppListeners.NewAppointmentListener
    private lateinit var alertTV: TextView
    private lateinit var okBTN: TextView
    /**
     * Assigned in onCreateView before initView reads it; initView would throw
     * UninitializedPropertyAccessException if run first.
     */
    private lateinit var rootView: View

    /**
     * constructor
     *
     * @param context- instance of higher level class
     * @param displayMessage
     * @param listener
     *
     */
    constructor(context:FragmentActivity,displayMessage:String,listener:AppListeners.NewAppointmentListener):super()
    {
        this.context = context
        this.displayMessage = displayMessage
        this.listener = listener
    }

    /**
     * initializing view elements of dialog
     */
    private fun initView(){

        alertTV = rootView.findViewById<TextView>(R.id.alert_TV)
        okBTN = rootView.findViewById<TextView>(R.id.alert_ok_BTN)

        alertTV.typeface = Util.setRobotoRegularFont(context)
        alertTV.text = displayMessage
        okBTN.setOnClickListener(this)
    }

    /**
     * click listener
     *
     * @param v -  clicked view
     *
     */
    override fun onClick(v: View?) {
        // Only the OK button is wired to this handler. After dismiss, the message goes back to the
        // listener unchanged.
        if (v == okBTN){
            dismiss()
            listener.onNewAppointmentListener(displayMessage)
        }
    }

    /**
     * specifying view elements and initializing function calling
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The !! operators throw NullPointerException when the fragment has no dialog or the
        // dialog has no window.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.no_internet_dialog, parent, false)
        initView()

        return rootView
    }
}

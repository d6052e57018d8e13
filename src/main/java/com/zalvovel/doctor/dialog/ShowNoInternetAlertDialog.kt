/*
 * Shows an alert message, such as a no-internet notice, with a single OK button that only closes
 * the dialog. The constructor stores the context and message. onCreateView inflates the layout and
 * calls initView, which needs rootView set first, to style and fill the text and register the
 * click handler. ShowNewAppointmentAlertDialog uses the same layout, but this dialog reports
 * nothing back when OK is pressed.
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
import com.zalvovel.qural.R

/**
 * Fragment class for no onternet dialog
 */
@SuppressLint("ValidFragment")
public class ShowNoInternetAlertDialog:DialogFragment, View.OnClickListener {

    /**
     * Read only by Util in initView to load the font.
     */
    private val contextNew:Context
    private val alertMessage: String
    private lateinit var alertTV: TextView
    private lateinit var okBTN: TextView
    private lateinit var rootView: View

    /**
     * constructor
     * @param contextNew- instance of higher level class
     * @param alertMessage- displaying message
     *
     */
    @SuppressLint("ValidFragment")
    constructor(contextNew:Context,alertMessage:String):super()
    {
        this.contextNew = contextNew
        this.alertMessage = alertMessage
    }

    /**
     * initializing view elements of dialog
     */
    private fun initView(){

        alertTV = rootView.findViewById<TextView>(R.id.alert_TV)
        okBTN = rootView.findViewById<TextView>(R.id.alert_ok_BTN)

        alertTV.typeface = Util.setRobotoRegularFont(contextNew)
        alertTV.text = alertMessage
        okBTN.setOnClickListener(this)
    }

    /**
     * click listener
     *
     * @param v -  clicked view
     *
     */
    override fun onClick(v: View?) {
        // Any view other than okBTN is ignored.
        if (v == okBTN){
            dismiss()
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
        rootView = inflater.inflate(R.layout.no_internet_dialog, parent, false)
        initView()

        return rootView
    }
}

/*
 * Lets the user pick a clinic from a spinner and returns its id. onCreateView fills the spinner
 * from clinicList, preselects the clinic whose id equals clinicID, and wires OK and Cancel.
 * onStart stretches the dialog to full width. OK closes the dialog and sends "clinicID" with the
 * selected clinic's id to the listener; Cancel only closes it.
 */
package com.zalvovel.doctor.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.zalvovel.doctor.adapter.SpinnerAdapterClinic
import com.zalvovel.doctor.dao.ClinicInfo
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R
import java.util.ArrayList

/**
 * Receives the clinic list, the listener to notify and the id to preselect through its
 * constructor.
 */
@SuppressLint("ValidFragment")
/****************************************show Clinics*********************************/
class ShowClinicsDialog(private val clinicList: ArrayList<ClinicInfo>, private val listener: AppListeners.DetailsAdapterListener, private val clinicID : Int): DialogFragment(), View.OnClickListener{

    private lateinit var rootView : View

    private lateinit var spinner: Spinner

    private lateinit var cancelTV: TextView

    private lateinit var okTV: TextView

    private lateinit var spinnerAdapter: SpinnerAdapterClinic

    override fun onClick(view: View?) {

        when(view){
            cancelTV ->{
                dismiss()
            }

            okTV ->{
                dismiss()
                // The spinner's selected position indexes clinicList directly, so position 2 sends
                // clinicList[2].clinicId.
                listener.appointmentOnClick("clinicID", clinicList[spinner.selectedItemPosition].clinicId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.clinic_dialog, container, false)

        spinner = rootView.findViewById(R.id.clinic_address_SP) as Spinner
        cancelTV = rootView.findViewById(R.id.cancel_TV) as TextView
        okTV = rootView.findViewById(R.id.ok_TV) as TextView


        // The adapter needs an attached activity here; the !! throws otherwise.
        spinnerAdapter = SpinnerAdapterClinic(activity!!, clinicList)

        spinner.adapter = spinnerAdapter

        // 999999999 means no clinic is preselected
        if (clinicID != 999999999){
            // Every match calls setSelection, so with duplicate ids the last match wins. With no
            // match, the spinner keeps its default selection.
            for (i in 0 until clinicList.size){
                if (clinicList[i].clinicId == clinicID){
                    spinner.setSelection(i)
                }
            }
        }

        cancelTV.setOnClickListener(this)
        okTV.setOnClickListener(this)

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The dialog is read once into a local, so the null check covers the window call below.
        val dialog = dialog
        if (dialog != null) {
            // Width fills the screen and height wraps the content. This is applied in onStart,
            // once the dialog window is being shown.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}

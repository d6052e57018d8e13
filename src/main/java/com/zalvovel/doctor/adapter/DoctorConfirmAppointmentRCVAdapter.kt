/*
 * Binds a list of ConfirmAppointmentsDataDAO records to confirm_appointment_row views in a
 * RecyclerView. onCreateViewHolder inflates a row. onBindViewHolder sets fonts and texts, loads
 * the patient picture through Glide, and wires the cancel button to the DetailsAdapterListener
 * with a fixed tag and the row position. When the last position is bound, it calls the optional
 * bottom-reached listener. The adapter keeps the caller's list by reference, so changes to that
 * list show after the caller notifies the adapter.
 */
package com.zalvovel.doctor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalvovel.Utils.Util
import com.zalvovel.Utils.UtilityHelper
import com.zalvovel.doctor.dao.ConfirmAppointmentsDataDAO
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R

import java.util.ArrayList

class DoctorConfirmAppointmentRCVAdapter(private val confirmAppointmentList: ArrayList<ConfirmAppointmentsDataDAO>,
                                         private val context: Context,
                                         private val clickListener: AppListeners.DetailsAdapterListener) : RecyclerView.Adapter<ViewNewHolder>() {
    /**
     * Holds the same listener object as clickListener; the cancel handler calls it.
     */
    private var itemClickListener: AppListeners.DetailsAdapterListener = clickListener
    /**
     * Optional: every use checks isInitialized, so the adapter works even if
     * setOnBottomReachedListener is never called.
     */
    private lateinit var onBottomReachedListener: AppListeners.OnBottomReachedListener

    override fun getItemCount(): Int {
        return confirmAppointmentList.size
    }

    /**
     * Rows are recycled, so every font, text and image is set again on each bind to overwrite the
     * previous row's values.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewNewHolder, position: Int) {
        holder.patientNameTV.typeface = Util.setRobotoRegularFont(context)
        holder.patientAgeGenderTV.typeface = Util.setRobotoRegularFont(context)
        holder.reqIdTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.preferredDateTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.preferredTimeTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.requestStatusTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.clinicNameTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.reqIdValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.preferredDateValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.preferredTimeValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.requestStatusValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.clinicNameValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.cancelAppointmentTV.typeface = Util.setRobotoRegularFont(context)
        holder.reasonForVisitConfTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.reasonForVisitConfValueTV.typeface = Util.setRobotoRegularFont(context)

        // First and last name are joined with one space; age and sex are joined with a slash, so
        // "34" and "F" give "34/F".
        holder.patientNameTV.text = confirmAppointmentList[position].patientFirstName + " " + confirmAppointmentList[position].patientLastName
        holder.patientAgeGenderTV.text = confirmAppointmentList[position].patientAge + "/" + confirmAppointmentList[position].patientSex
        holder.reqIdValueTV.text = confirmAppointmentList[position].apptmtId.toString()
        holder.clinicNameValueTV.text = confirmAppointmentList[position].clinic.clinicName
        holder.reasonForVisitConfValueTV.text = confirmAppointmentList[position].reasonForVisit
        // One stored timestamp is split by UtilityHelper into the separate date and time values
        // shown in the row.
        val appointmentDateTime = confirmAppointmentList[position].appointmentDateTime
        val date = UtilityHelper.getDate(appointmentDateTime)
        val time = UtilityHelper.getTime(appointmentDateTime)
        holder.preferredDateValueTV.text = date
        holder.preferredTimeValueTV.text = time
        holder.requestStatusValueTV.text = confirmAppointmentList[position].apptmtStatus


        // An empty picture string falls back to the bundled placeholder. Both branches load an
        // image, so a recycled row never keeps an old patient's photo, and both apply the same
        // 105x105 circle crop.
        if (confirmAppointmentList[position].patientProfilPic.isNotEmpty()){
            Glide.with(context).load(confirmAppointmentList[position].patientProfilPic).apply(RequestOptions.circleCropTransform().override(105, 105)).into(holder.patientProfileIMV)
        }else{
            Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.patient_dummy_imv)).apply(RequestOptions.circleCropTransform().override(105, 105)).into(holder.patientProfileIMV)

        }

        // Fires whenever the last row is bound, which can happen more than once for the same
        // position as the row is rebound.
        if (position == confirmAppointmentList.size - 1) {
            if (this::onBottomReachedListener.isInitialized) onBottomReachedListener.onBottomReached(position)
        }
        // Listeners
        holder.cancelAppointmentTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                itemClickListener.appointmentOnClick("cancelConfirmedAppointmentTV", position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewNewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.confirm_appointment_row, parent, false)
        return ViewNewHolder(view)
    }

    /**
     * Rows bound before this call skip the bottom-reached callback.
     */
    fun setOnBottomReachedListener(onBottomReachedListener: AppListeners.OnBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener
    }
}

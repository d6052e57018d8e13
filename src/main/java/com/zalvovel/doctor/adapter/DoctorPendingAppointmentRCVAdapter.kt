/*
 * Binds confirmed appointments to rows from R.layout.view_list_item, reusing the same row layout
 * as the new-request list but adjusting titles and visibility for this case. Each bind fills
 * patient, clinic and status fields, splits the stored appointment date-time into separate date
 * and time views, and loads a circular profile picture. Taps go to an
 * AppListeners.DetailsAdapterListener as a string tag and position, and binding the last row calls
 * an optional bottom-reached listener registered through setOnBottomReachedListener.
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

/**
 * Rows are drawn from the items list passed in, so callers that change it must notify the adapter
 * afterwards.
 */
class DoctorPendingAppointmentRCVAdapter(private var items: ArrayList<ConfirmAppointmentsDataDAO>, val context : Context, itemClickListener: AppListeners.DetailsAdapterListener) : RecyclerView.Adapter<ViewHolder>()
{
    private var itemClickListener: AppListeners.DetailsAdapterListener
    private lateinit var onBottomReachedListener: AppListeners.OnBottomReachedListener
    init {
        this.itemClickListener = itemClickListener
    }
    override fun getItemCount(): Int {
        return items!!.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The clinic views are forced visible on every bind because the shared layout may have
        // been left with them in another state.
        holder.clinicNameTitleTV.setVisibility(View.VISIBLE)
        holder.clinicNameValueTV.setVisibility(View.VISIBLE)
        holder.patientNameTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.patientAgeGenderTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.reqIdTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.preferredDateTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        // The date title is fixed to the appointment-date string here, not the preferred-date
        // title used for new requests.
        holder.preferredDateTitleTV.text = context.resources.getString(R.string.app_date_title)
        holder.clinicNameTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.requestStatusTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.reqIdValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.preferredDateValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.requestStatusValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.declineRequestTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.sendDateTimeTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.clinicNameValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.reasonForVisitTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.reasonForVisitValueTV.setTypeface(Util.setRobotoRegularFont(context))

        holder.patientNameTV.text = items!![position].patientFirstName +" "+items!![position].patientLastName
        holder.patientAgeGenderTV.text = items!![position].patientAge + "/"+ items!![position].patientSex
        holder.reqIdValueTV.text = items!![position].apptmtId.toString()
        holder.reasonForVisitValueTV.text = items!![position].reasonForVisit
        // The raw appointment date-time is read first and passed to getDate before the same
        // variable is overwritten with getTime's result, so this order is needed for the date view
        // to get a date and the time view to get a time.
        var time = items!![position].appointmentDateTime
        var date = UtilityHelper.getDate(time)
        time = UtilityHelper.getTime(time)
        holder.preferredDateValueTV.text = date
        holder.requestStatusValueTV.text = items!![position].apptmtStatus
        holder.preferredTimeTitleTV.setVisibility(View.VISIBLE)
        holder.preferredTimeValueTV.setVisibility(View.VISIBLE)
        holder.preferredTimeValueTV.text = time
        // With no picture URL the bundled placeholder is shown; either image is circle-cropped and
        // requested at 105 by 105 pixels.
        if (items!![position].patientProfilPic.isEmpty())
            Glide.with(context)
                .load(ContextCompat.getDrawable(context!!,
                    R.drawable.patient_dummy_imv))
                .apply(
                    RequestOptions.circleCropTransform()
                        .override(105, 105)
                )
                .into(holder.patientProfileIMV)
        else
            Glide.with(context).load((items!![position].patientProfilPic))
                .apply(
                RequestOptions.circleCropTransform()
                    .override(105, 105)
                )
                .into(holder.patientProfileIMV)

        holder.declineRequestTV.setVisibility(View.VISIBLE)
        // The padded label "  Cancel  " is what the click handler below trims and sends, so the
        // listener receives "Cancel".
        holder.declineRequestTV.text = "  Cancel  "
        holder.preferredTimeValueTV.setVisibility(View.VISIBLE)
        holder.sendDateTimeTV.setVisibility(View.GONE)
        holder.clinicNameValueTV.text = items!![position].clinic.clinicName


        // Fires when the final item is bound and a listener has been registered; the isInitialized
        // check avoids reading the uninitialized lateinit field.
        if (position == items!!.size - 1) {
            if (this::onBottomReachedListener.isInitialized) onBottomReachedListener.onBottomReached(position)
        }
        // Sends the trimmed text of the action view along with the bound position.
        holder!!.declineRequestTV.setOnClickListener {
            itemClickListener!!.appointmentOnClick(holder.declineRequestTV.text.trim().toString(),position)
        }
        holder!!.sendDateTimeTV.setOnClickListener {
            itemClickListener!!.appointmentOnClick("sendDateTimeTV",position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val v = LayoutInflater.from(context).inflate(R.layout.view_list_item, parent, false)

        return ViewHolder(v)
    }

    fun setOnBottomReachedListener(onBottomReachedListener: AppListeners.OnBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener
    }

}

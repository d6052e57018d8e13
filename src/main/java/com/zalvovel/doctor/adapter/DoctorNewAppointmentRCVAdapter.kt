/*
 * Binds a list of appointment requests to recycled rows from R.layout.view_list_item and reports
 * taps back through an AppListeners.DetailsAdapterListener as a string tag plus the row position.
 * Each bind restyles every text view, fills patient, clinic and request fields, and switches
 * between two layouts depending on whether the status is DECLINED_BY_PATIENT. Binding the last row
 * also calls an optional bottom-reached listener, which a caller registers with
 * setOnBottomReachedListener so it can load more rows.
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
import com.zalvovel.doctor.dao.AppointmentsDataDAO
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R
import java.util.ArrayList

/**
 * The items list is read on every bind and count, so any change to it must be followed by the
 * matching RecyclerView notify call before the next layout.
 */
class DoctorNewAppointmentRCVAdapter(private var items: ArrayList<AppointmentsDataDAO>, val context : Context, itemClickListener: AppListeners.DetailsAdapterListener) : RecyclerView.Adapter<ViewHolderNew>()
{
    private var itemClickListener: AppListeners.DetailsAdapterListener
    /**
     * Optional; it stays uninitialized unless setOnBottomReachedListener is called, which is why
     * onBindViewHolder checks isInitialized before using it.
     */
    private lateinit var onBottomReachedListener: AppListeners.OnBottomReachedListener
    init {
        this.itemClickListener = itemClickListener
    }
    override fun getItemCount(): Int {

        return items!!.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolderNew, position: Int) {

        // Fonts are set again on every bind, not only at creation, so a reused holder always ends
        // up with the regular font.
        holder.patientNameTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.patientAgeGenderTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.reqIdTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.preferredDateTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.requestStatusTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.reasonTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.reqIdValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.preferredDateValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.requestStatusValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.declineRequestTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.sendDateTimeTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.clinicNameTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.clinicNameValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.reasonValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.reasonForVisitTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.reasonForVisitValueTV.setTypeface(Util.setRobotoRegularFont(context))

        // The name joins first and last with a space, and age and sex join with a slash, so an age
        // of "34" and sex "M" show as "34/M".
        holder.patientNameTV.text = items!![position].patientFirstName +" "+items!![position].patientLastName
        holder.patientAgeGenderTV.text = items!![position].patientAge + "/"+ items!![position].patientSex
        holder.reqIdValueTV.text = items!![position].apptmtId.toString()
        holder.reasonForVisitValueTV.text = items!![position].reasonForVisit
        holder.clinicNameValueTV.text = items!![position].clinic.clinicName

        // Both branches set the date title, the reason views' visibility and the status text, so a
        // recycled row never keeps the other branch's state. A declined row shows the formatted
        // appointment date and time plus the visible reason; any other status shows the patient's
        // requested date and the raw status string.
        if(items!![position].apptmtStatus == "DECLINED_BY_PATIENT"){
            var date: String = ""
            var time: String = ""
            date = UtilityHelper.getDate(items!![position].appointmentDateTime)
            time = UtilityHelper.getTime(items!![position].appointmentDateTime)
            holder.preferredDateValueTV.text = date+" "+time
            holder.preferredDateTitleTV.text = context.resources.getString(R.string.app_date_title)
            holder.reasonTitleTV.setVisibility(View.VISIBLE)
            holder.reasonValueTV.setVisibility(View.VISIBLE)
            holder.reasonValueTV.text = items!![position].reason
            holder.requestStatusValueTV.text = context.resources.getString(R.string.declined_by_patient)
        }
        else{
            holder.preferredDateTitleTV.text = context.resources.getString(R.string.preferred_app_date_title)
            // An empty requested date is replaced by the literal "No Preferred date"; any other
            // value is shown as stored, without reformatting.
            holder.preferredDateValueTV.text = if(items!![position].patientReqDate == "") "No Preferred date" else items!![position].patientReqDate
            holder.reasonTitleTV.setVisibility(View.GONE)
            holder.reasonValueTV.setVisibility(View.GONE)
            holder.requestStatusValueTV.text = items!![position].apptmtStatus

        }

        // Both action views are made visible on every bind, restoring them if an earlier use of
        // the holder had hidden them.
        holder.declineRequestTV.setVisibility(View.VISIBLE)
        holder.sendDateTimeTV.setVisibility(View.VISIBLE)
        // An empty picture URL loads the bundled placeholder drawable instead. Both paths crop to
        // a circle and request a 105 by 105 pixel image.
        if (items!![position].patientProfilPic.isEmpty())
            Glide.with(context).load(ContextCompat.getDrawable(context!!,
                R.drawable.patient_dummy_imv)).apply(
                RequestOptions.circleCropTransform()
                    .override(105, 105)
            ).into(holder.patientProfileIMV)
        else
            Glide.with(context).load((items!![position].patientProfilPic)).apply(
                RequestOptions.circleCropTransform()
                    .override(105, 105)
            ).into(holder.patientProfileIMV)


        // Fires only when the final item is bound, for example position 9 in a list of 10, and
        // only if a listener was registered.
        if (position == items!!.size - 1) {
            if (this::onBottomReachedListener.isInitialized) onBottomReachedListener.onBottomReached(position)
        }
        // The tag sent is the action view's current text with surrounding whitespace trimmed, so
        // the callback depends on whatever label that view holds.
        holder!!.declineRequestTV.setOnClickListener {
            itemClickListener!!.appointmentOnClick(holder.declineRequestTV.text.trim().toString(),position)
        }
        // Declined rows report "DECLINED_BY_PATIENT" and all others report "sendDateTimeTV",
        // letting the listener tell the two cases apart for the same view.
        holder!!.sendDateTimeTV.setOnClickListener {
            if(items!![position].apptmtStatus == "DECLINED_BY_PATIENT"){
                itemClickListener!!.appointmentOnClick("DECLINED_BY_PATIENT",position)
            }else{
                itemClickListener!!.appointmentOnClick("sendDateTimeTV",position)
            }

        }

    }
     /**
      * Sends the same "sendDateTimeTV" callback a tap on a non-declined row would send, so callers
      * can trigger it for a position without a touch.
      */
     fun performClick(position: Int) {

         itemClickListener!!.appointmentOnClick("sendDateTimeTV",position)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderNew {

        val v = LayoutInflater.from(context).inflate(R.layout.view_list_item, parent, false)

        return ViewHolderNew(v)
    }

    fun setOnBottomReachedListener(onBottomReachedListener: AppListeners.OnBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener
    }

}

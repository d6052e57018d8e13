/*
 * Binds appointment records into rows that show the app user's name, the visit id as the order
 * number, the pin code, the appointment date and a fixed circular lab icon. The adapter also
 * serves as a paging hook. When the last row is bound and a listener was set through
 * setOnBottomReachedListener, onBottomReached receives that position. Setting a listener is
 * optional; without one, binding still works and no callback is made.
 */
package com.zalvovel.adapters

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
import com.zalvovel.dao.ThyroCareAppointmentNewDAO
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R

import java.util.ArrayList

class ThyroCareAppointmentsRCVAdapter(private val thyroCareAppointmentList: ArrayList<ThyroCareAppointmentNewDAO>, private val context: Context) : RecyclerView.Adapter<ThyroCareAppointmentViewHolder>() {
    /**
     * Declared lateinit because a listener may never be set. Reading it unset would throw, so
     * onBindViewHolder checks isInitialized first.
     */
    private lateinit var onBottomReachedListener: AppListeners.OnBottomReachedListener

    override fun getItemCount(): Int {
        return thyroCareAppointmentList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ThyroCareAppointmentViewHolder, position: Int) {
        holder.bookedByTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.orderNumberTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.pinCodeTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.appDateTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.orderNumberValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.pinCodeValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.appDateValueTV.setTypeface(Util.setRobotoRegularFont(context))

        // The booked-by name comes from the app user stored in Util._db, not from the appointment,
        // so every row shows the same name.
        holder.bookedByTV.setText(Util._db.getAppUser().UserName)
        holder.orderNumberValueTV.setText(thyroCareAppointmentList[position].visitId)
        holder.pinCodeValueTV.setText(thyroCareAppointmentList[position].pin_code)
        holder.appDateValueTV.setText(thyroCareAppointmentList[position].appointment_date)
        Glide.with(context)
                .load(ContextCompat.getDrawable(context, R.drawable.thyro_care_ic))
                .apply(RequestOptions.circleCropTransform().override(105, 105))
                .into(holder.labIMV)

        // Notify only once a listener has been set and the last row is bound
        if (position == thyroCareAppointmentList.size - 1 && this::onBottomReachedListener.isInitialized) {
            // For example, with 20 appointments, binding position 19 calls onBottomReached(19).
            // The call happens again each time that row is bound again.
            onBottomReachedListener.onBottomReached(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, p: Int): ThyroCareAppointmentViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.thyro_care_appointment_row, parent, false)
        return ThyroCareAppointmentViewHolder(view)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnBottomReachedListener(onBottomReachedListener: AppListeners.OnBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener
    }
}

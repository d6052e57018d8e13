/*
 * Shows a list of lab order records as rows in a RecyclerView, one row per list element.
 * onCreateViewHolder inflates the row layout and wraps it in a ThyroCareViewHolder.
 * onBindViewHolder then fills that holder's cached views with fonts, text and a round image loaded
 * through Glide. Binding the last position notifies an optional bottom-reached listener, which
 * setOnBottomReachedListener supplies, and a tap on a row reports its position to the click
 * listener given at construction. Row count and contents are read from the held list on each call.
 */
package com.zalvovel.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalvovel.Utils.Util
import com.zalvovel.dao.ThyroCareLabOrderNewDAO
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R

import java.util.ArrayList

class ThyroCareLabOrderRCVAdapter(
    private val thyroCareLabOrderList: ArrayList<ThyroCareLabOrderNewDAO>,
    private val context: Context,
    clickListener: AppListeners.DetailsAdapterListener
) : RecyclerView.Adapter<ThyroCareViewHolder>() {

    private var itemClickListener: AppListeners.DetailsAdapterListener = clickListener

    /**
     * Stays uninitialized until setOnBottomReachedListener runs; onBindViewHolder checks
     * isInitialized before use, so having no listener is allowed.
     */
    private lateinit var onBottomReachedListener: AppListeners.OnBottomReachedListener

    override fun getItemCount(): Int {
        return thyroCareLabOrderList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ThyroCareViewHolder, position: Int) {
        // Holders are recycled, so fonts are set again on every bind instead of only once per
        // inflated row.
        holder.bookedByTV.typeface = Util.setRobotoRegularFont(context)
        holder.patientAgeGenderTV.typeface = Util.setRobotoRegularFont(context)
        holder.productNameTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.leadIdTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.orderNumberTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.fastingTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.rateTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.addressTitleTV.typeface = Util.setRobotoRegularFont(context)
        holder.productNameValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.leadIdValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.orderNumberValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.fastingValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.rateValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.addressValueTV.typeface = Util.setRobotoRegularFont(context)
        holder.mobileTitleTV.typeface = Util.setRobotoRegularFont(context)

        holder.bookedByTV.text = thyroCareLabOrderList[position].booked_by
        // Joins the two fields with a slash; for example, age "34" and gender "F" display as
        // "34/F".
        holder.patientAgeGenderTV.text =
            thyroCareLabOrderList[position].age + "/" + thyroCareLabOrderList[position].gender
        holder.productNameValueTV.text = thyroCareLabOrderList[position].product
        holder.leadIdValueTV.text = thyroCareLabOrderList[position].lead_id
        holder.orderNumberValueTV.text = thyroCareLabOrderList[position].order_number
        holder.fastingValueTV.text = thyroCareLabOrderList[position].fasting
        holder.rateValueTV.text = thyroCareLabOrderList[position].customer_rate
        holder.addressValueTV.text = thyroCareLabOrderList[position].address
        holder.mobileValueTV.text = thyroCareLabOrderList[position].mobile_number

        // Loads product_image when it is non-empty and falls back to the bundled drawable
        // otherwise, so rows without an image still show an icon.
        val image =
            if (thyroCareLabOrderList[position].product_image.isNotEmpty()) Glide.with(context)
                .load(thyroCareLabOrderList[position].product_image) else Glide.with(context)
                .load(ContextCompat.getDrawable(context, R.drawable.thyro_care_ic))
        // Crops the image to a circle and requests it at 105 by 105 pixels before loading it into
        // labIMV.
        image.apply(RequestOptions.circleCropTransform().override(105, 105))
            .into(holder.labIMV)


        // Fires whenever the final row is bound. In a list of 10 items that is position 9, and it
        // fires again if that row is rebound after scrolling back.
        if (position == thyroCareLabOrderList.size - 1 && this::onBottomReachedListener.isInitialized) {
            onBottomReachedListener.onBottomReached(position)
        }

        // The lambda captures the position at bind time and passes it, with the fixed tag string,
        // to appointmentOnClick.
        holder.rcvRowLL.setOnClickListener {
            itemClickListener.appointmentOnClick(
                "LabOrderListItemPosition",
                position
            )
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ThyroCareViewHolder {
        // Passes the parent so the root takes its layout params, with attachToRoot false because
        // RecyclerView adds the view itself.
        val v =
            LayoutInflater.from(context).inflate(R.layout.thyro_care_lab_row, parent, false)
        return ThyroCareViewHolder(v)
    }

    /**
     * Can be called before or after items are shown; only binds that happen after the call will
     * use the new listener.
     */
    fun setOnBottomReachedListener(onBottomReachedListener: AppListeners.OnBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener

    }

}

/*
 * Binds a list of Promotion items to offers_list_item rows, filling in the date range, description
 * and name. It sends delete, edit and row taps back to the host activity by position. The context
 * passed in must be a PromotionsActivity, because each click listener casts it.
 */
package com.zalvovel.store.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvovel.qural.R
import com.zalvovel.store.activity.PromotionsActivity
import com.zalvovel.store.models.Promotion
import java.util.ArrayList

class OffersListRecyclerAdapter constructor(val items: ArrayList<Promotion>,
                                            val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.deleteOffer.setOnClickListener { v -> (context as PromotionsActivity).deleteOffer(position) }
        holder.editOffer.setOnClickListener { (context as PromotionsActivity).updateOffer(position) }
        holder.lyt.setOnClickListener { (context as PromotionsActivity).activeOrInactive(position) }
        val promotion = items[position]
        // Joins startDate, " to " and endDate; when both dates are empty the row shows only " to
        // ".
        holder.offerDate.text = promotion.startDate + " to " + promotion.endDate
        holder.offerDescrption.text = promotion.content
        holder.offerName.text = promotion.name
        // Only active promotions get the active label and backgrounds, and inactive rows keep the
        // layout's defaults. The non-recyclable flag below stops an active-styled row from being
        // reused for an inactive one.
        if (promotion.active) {
            holder.activeOrInactive.text = context.resources.getString(R.string.active)
            val activeOrInactive = holder.activeOrInactive
            activeOrInactive.setBackgroundResource(R.drawable.active_promotion_background)
            val lyt = holder.lyt
            lyt.setBackgroundResource(R.drawable.active_offer_background)
        }
        // Turning off recycling means each row keeps its own holder, trading memory for correct
        // styling.
        holder.setIsRecyclable(false);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.offers_list_item, parent, false)
        return ViewHolder(view)
    }

}

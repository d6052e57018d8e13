/*
 * Shows a list of Promotion items in rows inflated from active_promotions_list_item, and
 * ViewHolder supplies the row's views. Each bind fills the date range, content and name. When type
 * is "promotionApply", tapping a row sends the promotion's id and name back to the host activity.
 */
package com.zalvovel.patient.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvovel.patient.pharmacyOrdering.activities.ActivePromotionsActrivity
import com.zalvovel.qural.R
import com.zalvovel.store.models.Promotion
import java.util.ArrayList

class ActiveOffersListRecyclerAdapter(val items: ArrayList<Promotion>, val context: Context, val type: String) : RecyclerView.Adapter<ViewHolder>() {


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.get(position)
        holder.offerDate.text = item.startDate + " to " + item.endDate
        holder.offerDescrption.text = item.content
        holder.offerName.text = item.name
        holder.lyt.setOnClickListener {

            // Here context must be an ActivePromotionsActrivity, or the cast throws. With any
            // other type, a tap does nothing.
            if (type == "promotionApply") {
                (context as ActivePromotionsActrivity).getPromotion(item.id, item.name)
            }
        }

        holder.setIsRecyclable(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.active_promotions_list_item, parent, false))
    }

}

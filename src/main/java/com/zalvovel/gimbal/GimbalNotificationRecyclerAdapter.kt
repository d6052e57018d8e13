/*
 * Turns a list of GimbalInsertModel into rows. onCreateViewHolder inflates
 * gimbal_notification_item into a ViewHolder, and onBindViewHolder copies the item's title,
 * messageBody and date into that holder's three text views.
 */
package com.zalvovel.gimbal

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvovel.qural.R

class GimbalNotificationRecyclerAdapter constructor(val items: ArrayList<GimbalInsertModel>, val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.get(position)
        holder.title.setText(item.title)
        holder.body.setText(item.messageBody)
        holder.date.setText(item.date)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the row to RecyclerView, while parent still supplies
        // layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.gimbal_notification_item, parent,false);
        return ViewHolder(view)

    }
}

/*
 * Holds the four views of one selected-product row, found once by id in the inflated layout so
 * binding needs no further lookups. Each cast throws if the layout gives that id a different view
 * type.
 */
package com.zalvovel.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zalvovel.qural.R

class SelectedViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val rcvRowLL: LinearLayout = view.findViewById<View>(R.id.rcv_row_LL) as LinearLayout

    val thyroCareProductNameTV: TextView = view.findViewById<View>(R.id.thyro_care_product_name_TV) as TextView

    val productImageIMV: ImageView = view.findViewById<View>(R.id.thyro_care_product_profile_IMV) as ImageView

    val selectCB: CheckBox = view.findViewById<View>(R.id.select_CB) as CheckBox
}

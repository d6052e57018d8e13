/*
 * Holds the views of one appointment row: a lab image, a booked-by name, and a title and value
 * text view for each of order number, pin code and appointment date. The booked-by field is the
 * view with id user_name_TV.
 */
package com.zalvovel.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zalvovel.qural.R

class ThyroCareAppointmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val labIMV: ImageView = view.findViewById<View>(R.id.lab_IMV) as ImageView

    val bookedByTV: TextView = view.findViewById<View>(R.id.user_name_TV) as TextView

    val orderNumberTitleTV: TextView = view.findViewById<View>(R.id.order_number_title_TV) as TextView

    val pinCodeTitleTV: TextView = view.findViewById<View>(R.id.pin_code_title_TV) as TextView

    val appDateTitleTV: TextView = view.findViewById<View>(R.id.app_date_title_TV) as TextView

    val orderNumberValueTV: TextView = view.findViewById<View>(R.id.order_number_value_TV) as TextView

    val pinCodeValueTV: TextView = view.findViewById<View>(R.id.pin_code_value_TV) as TextView

    val appDateValueTV: TextView = view.findViewById<View>(R.id.app_date_value_TV) as TextView
}

/*
 * Keeps references to the views of one lab order row, so the adapter looks them up once per
 * inflated row rather than on every bind. Each property finds its id in the row view during
 * construction and casts it to the widget type it expects. A missing id, or a view of another
 * type, makes construction throw. The adapter gives the title views only a font and the value
 * views their text.
 */
package com.zalvovel.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zalvovel.qural.R

class ThyroCareViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The row's outer layout; the adapter sets the tap listener on it, so the whole row is the
     * click target.
     */
    val rcvRowLL: LinearLayout = view.findViewById<View>(R.id.rcv_row_LL) as LinearLayout
    val labIMV: ImageView = view.findViewById<View>(R.id.lab_IMV) as ImageView
    val bookedByTV: TextView = view.findViewById<View>(R.id.booked_by_TV) as TextView
    val patientAgeGenderTV: TextView = view.findViewById<View>(R.id.patient_age_n_gender_TV) as TextView
    val productNameTitleTV: TextView = view.findViewById<View>(R.id.product_name_title_TV) as TextView
    val leadIdTitleTV: TextView = view.findViewById<View>(R.id.lead_id_title_TV) as TextView
    val orderNumberTitleTV: TextView = view.findViewById<View>(R.id.order_number_title_TV) as TextView
    val fastingTitleTV: TextView = view.findViewById<View>(R.id.fasting_title_TV) as TextView
    val rateTitleTV: TextView = view.findViewById<View>(R.id.rate_title_TV) as TextView
    val addressTitleTV: TextView = view.findViewById<View>(R.id.address_title_TV) as TextView
    val mobileTitleTV: TextView = view.findViewById<View>(R.id.mobile_title_TV) as TextView
    val productNameValueTV: TextView = view.findViewById<View>(R.id.product_name_value_TV) as TextView
    val leadIdValueTV: TextView = view.findViewById<View>(R.id.lead_id_value_TV) as TextView
    val orderNumberValueTV: TextView = view.findViewById<View>(R.id.order_number_value_TV) as TextView
    val fastingValueTV: TextView = view.findViewById<View>(R.id.fasting_value_TV) as TextView
    val rateValueTV: TextView = view.findViewById<View>(R.id.rate_value_TV) as TextView
    val addressValueTV: TextView = view.findViewById<View>(R.id.address_value_TV) as TextView
    val mobileValueTV: TextView = view.findViewById<View>(R.id.mobile_value_TV) as TextView
}

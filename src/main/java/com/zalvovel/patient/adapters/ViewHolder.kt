/*
 * Finds a promotion row's three TextViewPlus labels and its clickable LinearLayout once, when the
 * holder is built. ActiveOffersListRecyclerAdapter then fills these views on every bind.
 */
package com.zalvovel.patient.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.zalvovel.qural.R
import com.zalvovel.views.TextViewPlus

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val offerName = view.findViewById<TextViewPlus>(R.id.offersName)
    val offerDate = view.findViewById<TextViewPlus>(R.id.offerDate)
    val offerDescrption = view.findViewById<TextViewPlus>(R.id.offerDesc)
    val lyt = view.findViewById<LinearLayout>(R.id.lyt)

}

/*
 * Holds the views of one lab row, looked up once when the holder is created, so the adapter can
 * bind items without searching the layout again. It expects the row layout to contain every listed
 * id.
 */
package com.zalvovel.labs.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.zalvovel.qural.R
import com.zalvovel.views.TextViewPlus

class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {


    val labName : TextViewPlus
    /**
     * Bound to the R.id.textAddress view. The adapter writes the distance into it.
     */
    val textDistance : TextViewPlus
    val textOffers : TextViewPlus
    val textViewDetails : TextViewPlus
    val textOrderHere : TextViewPlus
    val labId : TextViewPlus
    val textAccreditation : TextViewPlus
    /**
     * This is the tap target the adapter uses to open the lab's details.
     */
    val viewDetails : LinearLayout
    val textCity : TextViewPlus
    val patientImage : ImageView

    init {
        labName = v.findViewById(R.id.labName)
        textDistance = v.findViewById(R.id.textAddress)
        textOffers = v.findViewById(R.id.textOffers)
        textViewDetails = v.findViewById(R.id.textViewDetails)
        textOrderHere = v.findViewById(R.id.textOrderHere)
        labId = v.findViewById(R.id.labId)
        textAccreditation = v.findViewById(R.id.textAccreditation)
        viewDetails = v.findViewById(R.id.viewDetails)
        textCity = v.findViewById(R.id.textCity)
        patientImage = v.findViewById(R.id.patientImage)

    }
}

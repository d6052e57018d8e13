/*
 * Caches the views of one offers row, found once by id when the holder is created, so binding
 * needn't search the view tree again. OffersListRecyclerAdapter reads these fields to set text,
 * backgrounds and click listeners.
 */
package com.zalvovel.store.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zalvovel.qural.R
import com.zalvovel.views.TextViewPlus

class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
     val offerDate: TextViewPlus
     val offerDescrption: TextViewPlus
     val editOffer: ImageView
     val deleteOffer: ImageView
     val activeOrInactive: TextViewPlus
     val offerName: TextViewPlus
     val lyt: LinearLayout

    /**
     * Each id must exist in the inflated layout with a matching view type, or construction fails
     * with a null or cast error.
     */
    init {
        offerDate = view.findViewById(R.id.offerDate)
        offerDescrption = view.findViewById(R.id.offerDesc)
        editOffer = view.findViewById(R.id.editOffer)
        deleteOffer = view.findViewById(R.id.deleteOffer)
        activeOrInactive = view.findViewById(R.id.activeOrInactive)
        offerName = view.findViewById(R.id.offersName)
        lyt = view.findViewById(R.id.lyt)
    }
}

/*
 * Holds one row's title, body and date text views, looked up once at construction so binding needs
 * no repeated view lookups.
 */
package com.zalvovel.gimbal

import android.support.v7.widget.RecyclerView
import android.view.View
import com.zalvovel.qural.R
import com.zalvovel.views.TextViewPlus

class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {

    val title = view.findViewById<TextViewPlus>(R.id.title)
    val body = view.findViewById<TextViewPlus>(R.id.body)
    val date = view.findViewById<TextViewPlus>(R.id.gimbalDate)
}

/*
 * Caches the eight text views of a test row: a title label and a value field for each of code,
 * group name, name and type. TestsRCVAdapter sets the font on all eight but writes text only into
 * the four value fields.
 */
package com.zalvovel.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.zalvovel.qural.R

class TestViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val codeTitleTV: TextView = view.findViewById<View>(R.id.code_title_TV) as TextView

    val codeValueTV: TextView = view.findViewById<View>(R.id.code_value_TV) as TextView

    val groupNameTitleTV: TextView = view.findViewById<View>(R.id.group_name_title_TV) as TextView

    val groupNameValueTV: TextView = view.findViewById<View>(R.id.group_name_value_TV) as TextView

    val nameTitleTV: TextView = view.findViewById<View>(R.id.name_title_TV) as TextView

    val nameValueTV: TextView = view.findViewById<View>(R.id.name_value_TV) as TextView

    val typeTitleTV: TextView = view.findViewById<View>(R.id.type_title_TV) as TextView

    val typeValueTV: TextView = view.findViewById<View>(R.id.type_value_TV) as TextView
}

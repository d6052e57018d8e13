/*
 * Feeds a list of clinics to a spinner, showing each clinic's name in an inflated
 * R.layout.spinner_custom_new row. Rows are reused when Android passes one back, with their text
 * view found once and kept in the row's tag.
 */
package com.zalvovel.doctor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zalvovel.doctor.dao.ClinicInfo
import com.zalvovel.qural.R
import java.util.ArrayList

class SpinnerAdapterClinic(context: Context, private val objects: ArrayList<ClinicInfo>) :
    BaseAdapter(){
    val mInflater: LayoutInflater
    override fun getCount(): Int {
        return objects!!.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * A new row is inflated only when convertView is null; otherwise the holder stored in the tag
     * is reused and just its label text is replaced.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View
        val itemRowHolder: ItemRowHolder
        if (convertView == null) {
            view = mInflater.inflate(R.layout.spinner_custom_new, parent, false)
            itemRowHolder = ItemRowHolder(view)
            view.tag = itemRowHolder

        } else {
            view = convertView
            itemRowHolder = view.tag as ItemRowHolder
        }

        itemRowHolder.label.text = objects!!.get(position).clinicName
        return view
    }

    internal class ItemRowHolder(row: View?) {
        val label: TextView

        init {
            // Throws a cast exception if the row is null or has no TextView with id text1.
            label = row?.findViewById<View>(R.id.text1) as TextView
        }
    }

    init {
        mInflater = LayoutInflater.from(context)
    }

}

/*
 * Shows a list of ChildDAO tests, inflating one test_row per entry and writing each test's code,
 * group name, name and type into the value fields of a TestViewHolder. The list is not copied, so
 * whoever owns it must notify the adapter after changing it.
 */
package com.zalvovel.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalvovel.Utils.Util
import com.zalvovel.dao.ChildDAO
import com.zalvovel.qural.R

import java.util.ArrayList

class TestsRCVAdapter(private val listOfTest: ArrayList<ChildDAO>, private val context: Context) : RecyclerView.Adapter<TestViewHolder>() {
    override fun getItemCount(): Int {
        return listOfTest.size
    }

    /**
     * The view type argument is ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): TestViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.test_row, parent, false)
        return TestViewHolder(view)
    }

    override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
        // The font is set again on every bind, with one Util.setRobotoRegularFont call per text
        // view, which is eight calls for each bound row.
        holder.codeTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.codeValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.groupNameTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.groupNameValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.nameTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.nameValueTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.typeTitleTV.setTypeface(Util.setRobotoRegularFont(context))
        holder.typeValueTV.setTypeface(Util.setRobotoRegularFont(context))

        // Only the value fields get text here; the title views keep the text that the layout gives
        // them.
        holder.codeValueTV.text = listOfTest[position].code
        holder.groupNameValueTV.text = listOfTest[position].group_name
        holder.nameValueTV.text = listOfTest[position].name
        holder.typeValueTV.text = listOfTest[position].type
    }
}

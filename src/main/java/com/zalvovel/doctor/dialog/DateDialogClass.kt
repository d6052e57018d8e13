/*
 * Shows a Caldroid month calendar as a separate dialog fragment, opened at the current month and
 * year, and launches it while this dialog builds its own view. onCreate applies the custom dialog
 * style. onCreateView inflates the layout and sets the title, then calls initView. initView builds
 * the calendar, removes any fragment already tagged "dialog" and shows the calendar on that same
 * transaction. Once the calendar's views exist, its listener replaces the arrow button
 * backgrounds.
 */
package com.zalvovel.doctor.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.roomorama.caldroid.CaldroidFragment
import com.roomorama.caldroid.CaldroidListener
import com.zalvovel.doctor.dao.AppointmentsDataDAO
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R
import java.util.Calendar
import java.util.Date

/**
 * The lint fragment-constructor check is suppressed because the listener and appointment data
 * arrive through the constructor.
 */
@SuppressLint("ValidFragment")
class DateDialogClass(private val clickListener: AppListeners.DialogDateTimeListener, private val appointmentsDataDAO: AppointmentsDataDAO) : DialogFragment(), View.OnClickListener  {


    private lateinit var rootView : View

    override fun onClick(view: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.cust_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.date_time_dialog, container, false)
        // The fragment must be attached to an activity at this point, or the !! throws.
        dialog.setTitle(activity!!.resources.getString(R.string.date))
        initView()
        return rootView
    }

    private fun initView() {
        val caldroidFragment = CaldroidFragment()
        val args = Bundle()
        val cal = Calendar.getInstance()
        // Calendar months count from 0, but Caldroid expects 1 to 12, so March (2) is passed as 3.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1)
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR))
        caldroidFragment.arguments = args

        val t = activity!!.supportFragmentManager
                .beginTransaction()
        // Removing an existing "dialog" fragment in the same transaction keeps two fragments from
        // sitting under one tag.
        val prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            t.remove(prev)
        }
        // Pressing back reverses the whole transaction, which hides the calendar and restores any
        // fragment removed above.
        t.addToBackStack(null)

        // show() commits transaction t, including the removal and back-stack entry.
        // Arrow button backgrounds are replaced once the calendar views exist with the app's own drawables.
        caldroidFragment.caldroidListener = object : CaldroidListener() {
            override fun onSelectDate(date: Date, view: View) {
            }

            // This runs after Caldroid has built its views, which is when its arrow buttons can be
            // read.
            override fun onCaldroidViewCreated() {
                val leftArrow=caldroidFragment.leftArrowButton
                leftArrow.background= ContextCompat.getDrawable(activity!!,R.drawable.left_arrow_imv)

                val rightArrow=caldroidFragment.rightArrowButton
                rightArrow.background=ContextCompat.getDrawable(activity!!,R.drawable.right_arrow_imv)
            }
        }
        caldroidFragment.show(t, "dialog")
        // Touching outside the calendar or pressing back dismisses it.
        caldroidFragment.isCancelable=true
    }

}

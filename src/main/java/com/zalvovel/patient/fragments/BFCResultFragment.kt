/*
 * Shows a finished body fat calculation as a table of labels, values and category rows. The eight
 * result strings reach the fragment either through the secondary constructor or, after
 * re-creation, through the saved-state bundle; onSaveInstanceState writes them back under the same
 * keys. onCreateView inflates the layout, binds every TextView and sets fonts in
 * initViewsForTable, and then fills in the text in setValuesToTable. That order is required,
 * because the views are lateinit and setValuesToTable reads them.
 */
package com.zalvovel.patient.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalvovel.BaseFragment
import com.zalvovel.Utils.Util
import com.zalvovel.qural.R

/**
 * This class gives info about body fat calculations.
 */

@SuppressLint("ValidFragment")
class BFCResultFragment() : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView and only valid between that call and the view being destroyed.
     */
    private lateinit var rootView: View

    /**
     * Label cells that get the bold font and fixed text from string resources.
     */
    private lateinit var bodyFatUSTV: TextView
    private lateinit var bfcCategoryTV: TextView
    private lateinit var bfmTV: TextView
    private lateinit var leanBMTV: TextView
    private lateinit var idealBFTV: TextView
    private lateinit var bodyFatLoseOrGainTV: TextView
    private lateinit var bodyFatBMITV: TextView

    /**
     * Value cells that get the regular font and the computed numbers.
     */
    private lateinit var userBFCTV: TextView
    private lateinit var bodyFatMassTV: TextView
    private lateinit var leanBodyMassTV: TextView
    private lateinit var JPIdealBodyFatTV: TextView
    private lateinit var bodyFatToLoseOrGainTV: TextView
    private lateinit var BFPUsingBMITV: TextView

    /**
     * Category rows of the scale; only the row whose text matches the category gets restyled.
     */
    private lateinit var lessThanTV: TextView
    private lateinit var essentialTV: TextView
    private lateinit var athletesTV: TextView
    private lateinit var fitnessTV: TextView
    private lateinit var averageTV: TextView
    private lateinit var obeseTV: TextView

    /**
     * Plain result strings shared by the constructor, onCreate, onSaveInstanceState and
     * onCreateView. The numeric ones must parse as Double, or getRoundOffValue throws
     * NumberFormatException.
     */
    private var userBFCNew = ""
    private var categoryNew = ""
    private var bodyFatMassNew = ""
    private var leanBodyMassNew = ""
    private var jacksonAndPollardIdealBodyFatPercentagesNew = ""
    private var bfcToLoseNew = ""
    private var bfpUsingBMIMethodNew = ""
    private var unitsNew = ""
    private var mContext: Context? = null

    /**
     * Copies the constructor arguments into fields that onCreateView later passes to
     * setValuesToTable, and that the saved state keeps for a re-created fragment.
     */
    constructor(activity: Context, userBFC: String, category: String,
                bodyFatMass: String, leanBodyMass: String,
                jacksonAndPollardIdealBodyFatPercentages: String, bfcToLose: String,
                bfpUsingBMIMethod: String, units: String) : this() {
        userBFCNew = userBFC
        categoryNew = category
        bodyFatMassNew = bodyFatMass
        leanBodyMassNew = leanBodyMass
        jacksonAndPollardIdealBodyFatPercentagesNew = jacksonAndPollardIdealBodyFatPercentages
        bfcToLoseNew = bfcToLose
        bfpUsingBMIMethodNew = bfpUsingBMIMethod
        unitsNew = units
        mContext = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is null on first creation, so the constructor values stay. On re-creation the
        // bundle values replace the field defaults, and any missing key yields "".
        if (savedInstanceState != null) {
            userBFCNew = savedInstanceState.getString("userBFCNew", "")
            categoryNew = savedInstanceState.getString("categoryNew", "")
            bodyFatMassNew = savedInstanceState.getString("bodyFatMassNew", "")
            leanBodyMassNew = savedInstanceState.getString("leanBodyMassNew", "")
            jacksonAndPollardIdealBodyFatPercentagesNew = savedInstanceState.getString("jacksonAndPollardIdealBodyFatPercentagesNew", "")
            bfcToLoseNew = savedInstanceState.getString("bfcToLoseNew", "")
            bfpUsingBMIMethodNew = savedInstanceState.getString("bfpUsingBMIMethodNew", "")
            unitsNew = savedInstanceState.getString("unitsNew", "")
        }
    }

    /**
     * Writes the same eight keys that onCreate reads back, so the two key lists must stay in step.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("userBFCNew", userBFCNew)
        outState.putString("categoryNew", categoryNew)
        outState.putString("bodyFatMassNew", bodyFatMassNew)
        outState.putString("leanBodyMassNew", leanBodyMassNew)
        outState.putString("jacksonAndPollardIdealBodyFatPercentagesNew", jacksonAndPollardIdealBodyFatPercentagesNew)
        outState.putString("bfcToLoseNew", bfcToLoseNew)
        outState.putString("bfpUsingBMIMethodNew", bfpUsingBMIMethodNew)
        outState.putString("unitsNew", unitsNew)
    }

    /**
     * Rounds to two decimals by scaling by 100, rounding to a Long and dividing back. For example,
     * "23.456" becomes 2345.6, then 2346, then 23.46, giving "23.46". Whole numbers keep one
     * decimal, so "25" gives "25.0".
     */
    private fun getRoundOffValue(value: String): String {
        val calValue = java.lang.Math.round(value.toDouble() * 100).toDouble()
        val finalValue = calValue / 100
        return finalValue.toString()
    }

    /**
     * This method is used to initilize the views.
     */
    private fun initViewsForTable(mRootView: View) {

        // Looks up the views by id in the inflated bfc_result_fragment layout; the ids must exist
        // there or the lateinit assignment fails.
        bodyFatUSTV = mRootView.findViewById(R.id.body_fat_us_TV)
        bfcCategoryTV = mRootView.findViewById(R.id.body_fat_catogory_TV)
        bfmTV = mRootView.findViewById(R.id.body_fat_mass_TV)
        leanBMTV = mRootView.findViewById(R.id.lean_body_mass_TV)
        idealBFTV = mRootView.findViewById(R.id.ideal_body_fat_TV)
        bodyFatLoseOrGainTV = mRootView.findViewById(R.id.body_fat_lose_gain_TV)
        bodyFatBMITV = mRootView.findViewById(R.id.body_fat_bmi_TV)

        userBFCTV = mRootView.findViewById(R.id.user_bfc_TV)
        bodyFatMassTV = mRootView.findViewById(R.id.bfm_TV)
        leanBodyMassTV = mRootView.findViewById(R.id.lbm_TV)
        JPIdealBodyFatTV = mRootView.findViewById(R.id.jpi_ibf_TV)
        bodyFatToLoseOrGainTV = mRootView.findViewById(R.id.bf_to_lose_gain_value_TV)
        BFPUsingBMITV = mRootView.findViewById(R.id.bfp_bmi_method_value_TV)

        lessThanTV = mRootView.findViewById(R.id.less_than_TV)
        essentialTV = mRootView.findViewById(R.id.essential_TV)
        athletesTV = mRootView.findViewById(R.id.athletes_TV)
        fitnessTV = mRootView.findViewById(R.id.fitness_TV)
        averageTV = mRootView.findViewById(R.id.average_TV)
        obeseTV = mRootView.findViewById(R.id.obese_TV)

        // activity is null when the fragment is not attached, and then the fonts are skipped and
        // the views keep the layout's typeface.
        if (activity!= null) {
            bodyFatUSTV.typeface = Util.setRobotoBoldFont(activity!!)
            bfcCategoryTV.typeface = Util.setRobotoBoldFont(activity!!)
            bfmTV.typeface = Util.setRobotoBoldFont(activity!!)
            leanBMTV.typeface = Util.setRobotoBoldFont(activity!!)
            idealBFTV.typeface = Util.setRobotoBoldFont(activity!!)
            bodyFatLoseOrGainTV.typeface = Util.setRobotoBoldFont(activity!!)
            bodyFatBMITV.typeface = Util.setRobotoBoldFont(activity!!)

            userBFCTV.typeface = Util.setRobotoRegularFont(activity!!)
            bodyFatMassTV.typeface = Util.setRobotoRegularFont(activity!!)
            leanBodyMassTV.typeface = Util.setRobotoRegularFont(activity!!)
            JPIdealBodyFatTV.typeface = Util.setRobotoRegularFont(activity!!)
            bodyFatToLoseOrGainTV.typeface = Util.setRobotoRegularFont(activity!!)
            BFPUsingBMITV.typeface = Util.setRobotoRegularFont(activity!!)
        }
    }

    /**
     * This method is used to show and draw table.
     */
    private fun setValuesToTable(userBFC: String, category: String, bodyFatMass: String, leanBodyMass: String, jacksonAndPollardIdealBodyFatPercentages: String, bfpUsingBMIMethod: String, units: String) {

        // Label texts are only set while attached; otherwise they keep whatever the layout
        // defines.
        if (activity!= null) {
            bodyFatUSTV.text = activity!!.getString(R.string.body_fat_navyMethod)
            bfcCategoryTV.text = activity!!.getString(R.string.body_fat_category)
            bfmTV.text = activity!!.getString(R.string.body_fat_mass)
            leanBMTV.text = activity!!.getString(R.string.lean_body_mass)
            idealBFTV.text = activity!!.getString(R.string.jaskson_polard)
            // The sign of the to-lose value picks the label. It reads the field bfcToLoseNew
            // directly, since there is no parameter for it. For example, "-3.2" gives the gain
            // label, while "3.2" gives the lose label.
            if(bfcToLoseNew.contains("-"))
                bodyFatLoseOrGainTV.text = activity!!.getString(R.string.body_fat_to_gain)
            else
                bodyFatLoseOrGainTV.text = activity!!.getString(R.string.body_fat_to_lose)
            bodyFatBMITV.text = activity!!.getString(R.string.body_fat_bmi_method)
        }

        // The body fat percentage is shown rounded with a percent sign, for example "18.237" shows
        // as "18.24%".
        userBFCTV.text = getRoundOffValue(userBFC) + "%"

        // The category is compared case-insensitively against six fixed strings. The matching row
        // gets bold white text on its own colour, and a category that matches none leaves every
        // row as laid out.
        if (category.equals("Less than Essential Fat", true)) {

            lessThanTV.typeface = Util.setRobotoBoldFont(activity!!)
            lessThanTV.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            lessThanTV.setBackgroundColor(ContextCompat.getColor(activity!!,R.color.less_than_essential_color))

        } else if (category.equals("Essential fat", true)) {

            essentialTV.typeface = Util.setRobotoBoldFont(activity!!)
            essentialTV.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            essentialTV.setBackgroundColor(ContextCompat.getColor(activity!!,R.color.essential_color))

        } else if (category.equals("Athletic", true)) {

            athletesTV.typeface = Util.setRobotoBoldFont(activity!!)
            athletesTV.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            athletesTV.setBackgroundColor(ContextCompat.getColor(activity!!,R.color.athletic_color))

        } else if (category.equals("Fit", true)) {

            fitnessTV.typeface = Util.setRobotoBoldFont(activity!!)
            fitnessTV.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            fitnessTV.setBackgroundColor(ContextCompat.getColor(activity!!,R.color.fit_color))

        } else if (category.equals("Average", true)) {

            averageTV.typeface = Util.setRobotoBoldFont(activity!!)
            averageTV.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            averageTV.setBackgroundColor(ContextCompat.getColor(activity!!,R.color.average_color))

        } else if (category.equals("Obese", true)) {

            obeseTV.typeface = Util.setRobotoBoldFont(activity!!)
            obeseTV.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            obeseTV.setBackgroundColor(ContextCompat.getColor(activity!!,R.color.obese_color))

        }

        // Mass values are rounded and followed by a space and the units text passed in.
        bodyFatMassTV.text = getRoundOffValue(bodyFatMass) + " " + units
        leanBodyMassTV.text = getRoundOffValue(leanBodyMass) + " " + units
        JPIdealBodyFatTV.text = getRoundOffValue(jacksonAndPollardIdealBodyFatPercentages) + "%"
        // This value is not rounded; every minus sign is stripped so the number appears unsigned,
        // while the label above already says gain or lose. For example, "-3.2" with units "kg"
        // shows "3.2 kg".
        bodyFatToLoseOrGainTV.text = bfcToLoseNew.replace("-", "") + " " + units
        BFPUsingBMITV.text = getRoundOffValue(bfpUsingBMIMethod) + "%"


    }

    /**
     * This method is used to implement on click listener.
     */
    override fun onClick(v: View?) {
    }


    /**
     * This method is used for create view.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.bfc_result_fragment, container, false)
        this@BFCResultFragment.rootView = rootView

        // Must run before setValuesToTable, which writes into the views bound here.
        initViewsForTable(this@BFCResultFragment.rootView)


        // Passes the current fields, so a re-created fragment shows the values restored in
        // onCreate.
        setValuesToTable(
                userBFCNew
                ,categoryNew
                ,bodyFatMassNew
                ,leanBodyMassNew
                ,jacksonAndPollardIdealBodyFatPercentagesNew
                ,bfpUsingBMIMethodNew
                ,unitsNew
        )

        return this@BFCResultFragment.rootView
    }

    /**
     * Each pause writes an error-level log entry under the tag "ReportsTab".
     */
    override fun onPause() {
        super.onPause()
        Log.e("ReportsTab", "onPause");
    }

}

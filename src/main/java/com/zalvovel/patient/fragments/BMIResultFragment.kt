/*
 * Shows a user's body mass index result as a circular gauge, along with up to five recent
 * readings. The BMI text, category, age and gender arrive through the secondary constructor, are
 * saved to the state Bundle and are read back in onCreate. onCreateView inflates the layout and
 * picks a path by age. Above 20, the needle shows the BMI itself against fixed bands. Otherwise
 * the BMI becomes a percentile: L, M and S values are read from a spreadsheet asset, a z-score is
 * computed, and the score is looked up through Util._db. Both gauge builders read rootView, so
 * they may only run after inflation.
 */
package com.zalvovel.patient.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.SingleValueDataSet
import com.zalvovel.BaseFragment
import com.zalvovel.Utils.Util
import com.zalvovel.qural.R
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import kotlin.math.pow

/**
 * All state comes in through the constructor and not through an arguments Bundle, which is why the
 * ValidFragment lint check is suppressed; the saved state keeps it for a re-created fragment.
 */
@SuppressLint("ValidFragment")
class BMIResultFragment() : BaseFragment(), View.OnClickListener {

    private lateinit var titleView: TextView
    /**
     * Inflated in onCreateView; both gauge builders and every findViewById lookup depend on it
     * being set first.
     */
    private lateinit var rootView: View
    private lateinit var dateOneTV: TextView
    private lateinit var dateTwoTV: TextView
    private lateinit var dateThreeTV: TextView
    private lateinit var dateFourTV: TextView
    private lateinit var dateFiveTV: TextView
    private var mContext: Context? = null
    /**
     * Holds the BMI as text; every path parses it with parseDouble, so it must be a plain decimal
     * number.
     */
    private lateinit var bmiResult: String
    private lateinit var categoryNew: String
    private lateinit var genderNew: String
    /**
     * Picks the gauge path in onCreateView and also drives the spreadsheet row index in
     * readExcelFileFromAssets.
     */
    private var ageNew: Int = 0
    private var style: String? = null
    private lateinit var forAdultLL: LinearLayout
    private lateinit var forTeenAndChildLL: LinearLayout
    private lateinit var anyChartView: AnyChartView
    /**
     * Rounded BMI written in onCreateView just before readExcelFileFromAssets reads it; it is not
     * saved in the Bundle, so it relies on that order.
     */
    private var bmiDoubleValue: Double = 0.0

    /**
     * Gives the fields their values on first creation; the no-arg constructor leaves the lateinit
     * fields unset until onCreate restores them from saved state.
     */
    constructor(activity: Context, userBMI: String, category: String, age: Int, gender: String) : this() {
        bmiResult = userBMI
        categoryNew = category
        genderNew = gender
        ageNew = age
        mContext = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Missing keys fall back to an empty string or 0, so any non-null Bundle still assigns
            // every lateinit field.
            bmiResult = savedInstanceState.getString("bmiResult", "")
            categoryNew = savedInstanceState.getString("categoryNew", "")
            genderNew = savedInstanceState.getString("genderNew", "")
            ageNew = savedInstanceState.getInt("ageNew")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys must match the ones read in onCreate; mContext and bmiDoubleValue are not stored.
        outState.putString("bmiResult", bmiResult)
        outState.putString("categoryNew", categoryNew)
        outState.putString("genderNew", genderNew)
        outState.putInt("ageNew", ageNew)
    }

    override fun onClick(view: View?) {
        when (view?.id) {

        }
    }

    /**
     * Builds the adult gauge, with the needle placed at the rounded BMI itself on a 0–100 scale.
     */
    private fun callGraphViewAdult() {
        titleView = rootView.findViewById(R.id.bmi_title_result)
        anyChartView = rootView.findViewById(R.id.any_chart_view)
        // Re-finds the title and chart views on each call, which is why rootView must already be
        // inflated.
        val gauge = AnyChart.circular()
        gauge.fill("#fff")
                .stroke(null)
                .padding(0, 0, 0, 0)
                .margin(0, 0, 0, 0)
        gauge.startAngle(0)
                .sweepAngle(360)

        // The needle animates over 10000 ms.
        gauge.animation(true, 10000)

        val bmiValueConverted = java.lang.Double.parseDouble(bmiResult)
        // Rounds to two decimals: 22.857 becomes 2285.7, rounds to the Long 2286, and dividing by
        // 100.00 turns it back into the Double 22.86.
        val presentValue = (Math.round(bmiValueConverted * 100) / 100.00)

        val bmiTitle = "Your BMI is  <b>$presentValue</b> "
        // Html.fromHtml is used so the b tag renders the value in bold.
        titleView.text = Html.fromHtml(bmiTitle)

        val data = SingleValueDataSet(arrayOf(presentValue))
        gauge.data(data)

        // The axis spans 300 degrees starting at -150, so 0 and 100 sit at the two ends of an open
        // arc rather than meeting.
        gauge.axis(0)
                .startAngle(-150)
                .radius(80)
                .sweepAngle(300)
                .width(5)
                .ticks("{ type: 'line', length: 6, position: 'outside' }")
        gauge.axis(0).labels().position("outside")
        gauge.axis(0).scale()
                .minimum(0)
                .maximum(100)
        gauge.axis(0).scale().ticks("{interval: 10}")
                .minorTicks("{interval: 10}")
        gauge.needle(0)
                .stroke(null)
                .startRadius("6%")
                .endRadius("75%")
                .startWidth("3%")
                .endWidth(0)
        gauge.cap().radius("10%").enabled(true).stroke(null)
        // Eight coloured bands cover the scale with no gaps, with edges at 0, 16, 17, 18.5, 25,
        // 30, 35, 40 and 100; a BMI above 100 lies past the last band.
        gauge.range(0, "{\n" +
                "    from: 0,\n" +
                "    to: 16,\n" +
                "    position: 'inside',\n" +
                "    fill: '#9966ff',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        gauge.range(1, "{\n" +
                "    from: 16,\n" +
                "    to: 17,\n" +
                "    position: 'inside',\n" +
                "    fill: '#0070c0',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        gauge.range(2, "{\n" +
                "    from: 17,\n" +
                "    to: 18.5,\n" +
                "    position: 'inside',\n" +
                "    fill: '#00b0f0',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        gauge.range(3, "{\n" +
                "    from: 18.5,\n" +
                "    to: 25,\n" +
                "    position: 'inside',\n" +
                "    fill: '#548235',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        gauge.range(4, "{\n" +
                "    from: 25,\n" +
                "    to: 30,\n" +
                "    position: 'inside',\n" +
                "    fill: '#daa100',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        gauge.range(5, "{\n" +
                "    from: 30,\n" +
                "    to: 35,\n" +
                "    position: 'inside',\n" +
                "    fill: '#ed7d31',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        gauge.range(6, "{\n" +
                "    from: 35,\n" +
                "    to: 40,\n" +
                "    position: 'inside',\n" +
                "    fill: '#ff0000',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        gauge.range(7, "{\n" +
                "    from: 40,\n" +
                "    to: 100,\n" +
                "    position: 'inside',\n" +
                "    fill: '#c00000',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        anyChartView.setChart(gauge)
    }

    /**
     * Uses the same gauge frame as the adult one, but the needle shows the percentile passed in
     * while the title still shows the rounded BMI.
     */
    private fun callGraphViewTeenAndChild(valueInPercentage: Double) {
        titleView = rootView.findViewById(R.id.bmi_title_result)
        anyChartView = rootView.findViewById(R.id.any_chart_view)
        val gauge = AnyChart.circular()
        gauge.fill("#fff")
                .stroke(null)
                .padding(0, 0, 0, 0)
                .margin(0, 0, 0, 0)
        gauge.startAngle(0)
                .sweepAngle(360)

        gauge.animation(true, 10000)

        val bmiValueConverted = java.lang.Double.parseDouble(bmiResult)
        val presentValue = (Math.round(bmiValueConverted * 100) / 100.00)
        // A percentile of 84.134 becomes 84.13 here.
        val bmiPercentile = (Math.round(valueInPercentage * 100) / 100.00)

        titleView.text = "Your BMI is $presentValue"

        val data = SingleValueDataSet(arrayOf(bmiPercentile))
        gauge.data(data)

        gauge.axis(0)
                .startAngle(-150)
                .radius(80)
                .sweepAngle(300)
                .width(5)
                .ticks("{ type: 'line', length: 6, position: 'outside' }")
        gauge.axis(0).labels().position("outside")
        gauge.axis(0).scale()
                .minimum(0)
                .maximum(100)
        gauge.axis(0).scale().ticks("{interval: 10}")
                .minorTicks("{interval: 10}")
        gauge.needle(0)
                .stroke(null)
                .startRadius("6%")
                .endRadius("75%")
                .startWidth("3%")
                .endWidth(0)
        gauge.cap().radius("10%").enabled(true).stroke(null)
        // Four bands split the 0–100 percentile scale at 5, 85 and 95; a 0.0 result from a failed
        // lookup lands in the first band.
        gauge.range(0, "{\n" +
                "    from: 0,\n" +
                "    to: 5,\n" +
                "    position: 'inside',\n" +
                "    fill: '#9966ff',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        gauge.range(1, "{\n" +
                "    from: 5,\n" +
                "    to: 85,\n" +
                "    position: 'inside',\n" +
                "    fill: '#548235',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        gauge.range(2, "{\n" +
                "    from: 85,\n" +
                "    to: 95,\n" +
                "    position: 'inside',\n" +
                "    fill: '#ed7d31',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        gauge.range(3, "{\n" +
                "    from: 95,\n" +
                "    to: 100,\n" +
                "    position: 'inside',\n" +
                "    fill: '#c00000',\n" +
                "    stroke: '1 #000',\n" +
                "    startSize: 20,\n" +
                "    endSize: 20,\n" +
                "    radius: 80,\n" +
                "    zIndex: 1\n" +
                "  }")
        anyChartView.setChart(gauge)
    }

    /**
     * Returns the percentile for bmiDoubleValue, scaled to 0–100 with two decimals. It returns 0.0
     * when any step inside the try throws, such as a missing asset, a missing row or a cell that
     * does not parse as a number.
     */
    private fun readExcelFileFromAssets(): Double {

        try {
            // If the fragment has no activity, activity!! throws here and the catch below turns
            // that into 0.0.
            val myInput = activity!!.assets.open("z-score.xls")

            // Create a POIFSFileSystem object
            val myFileSystem = POIFSFileSystem(myInput)

            // Create a workbook using the File System
            val myWorkBook = HSSFWorkbook(myFileSystem)

            // Get the second sheet from workbook
            val mySheet = myWorkBook.getSheetAt(1)
            Log.e("row.getRowNum()", " = " + mySheet.getRow(0))

            val lMValue: Double
            val lValue: Double
            val sValue: Double
            // Only the exact string "Male" takes the first block; any other gender value,
            // including an empty restored one, reads the second block of rows.
            val zScore = if (genderNew == "Male") {
                // For age 10 this reads row 97 (120 - 23); getRow returns null for an absent row,
                // and the resulting exception ends in the 0.0 fallback.
                val rangeVal = (ageNew * 12) - 23
                // Column 2 is taken as L, 3 as M and 4 as S; each cell goes through toString, so
                // it must print as a plain number.
                lValue = mySheet.getRow(rangeVal).getCell(2).toString().toDouble()
                lMValue = mySheet.getRow(rangeVal).getCell(3).toString().toDouble()
                sValue = mySheet.getRow(rangeVal).getCell(4).toString().toDouble()
                Log.e("lValue", " = " + lValue.toString())
                Log.e("mValue", " = " + lMValue.toString())
                Log.e("sValue", " = " + sValue.toString())
                val wbValue = (bmiDoubleValue / lMValue)
                // Computes ((BMI / M)^L - 1) / (L * S). For example, with L = -1, M = 16, S = 0.1
                // and a BMI of 20: (20/16)^-1 is 0.8, minus 1 is -0.2, and dividing by -0.1 gives
                // 2.0.
                val calVal = ((wbValue.pow(lValue)) - 1) / (lValue * sValue)
                (Math.round(calVal * 100) / 100.00)

            } else {
                // The other gender reads rows 220 further down than the first block: for age 10
                // this is row 317 (120 + 197).
                val rangeVal = (ageNew * 12) + 197
                lValue = mySheet.getRow(rangeVal).getCell(2).toString().toDouble()
                lMValue = mySheet.getRow(rangeVal).getCell(3).toString().toDouble()
                sValue = mySheet.getRow(rangeVal).getCell(4).toString().toDouble()
                Log.e("lValue", " = " + lValue.toString())
                Log.e("mValue", " = " + lMValue.toString())
                Log.e("sValue", " = " + sValue.toString())
                val wbValue = (bmiDoubleValue / lMValue)
                val calVal = ((wbValue.pow(lValue)) - 1) / (lValue * sValue)
                (Math.round(calVal * 100) / 100.00)
            }

            Log.e("zScore", " = " + zScore.toString())
            // Single-decimal scores (e.g. "0.5", "-0.5") are padded to two decimals for the lookup
            val percentileValue = if (zScore <= -0.01) {
                // Because the score is already rounded to two decimals, every negative result is
                // at most -0.01. A score of -1.5 prints as "-1.5" (length 4) and becomes "-1.50",
                // while -1.25 (length 5) passes unchanged.
                if (zScore.toString().length == 4)
                    Util._db.getNegativePercentileValueBasedOnZScore(zScore.toString() + "0")
                else
                    Util._db.getNegativePercentileValueBasedOnZScore(zScore.toString())
            } else {
                // Zero and positive scores: 2.0 prints as "2.0" and becomes "2.00", while 1.96
                // already has length 4 and passes unchanged.
                if (zScore.toString().length == 3)
                    Util._db.getPositivePercentileValueBasedOnZScore(zScore.toString() + "0")
                else
                    Util._db.getPositivePercentileValueBasedOnZScore(zScore.toString())
            }
            // Multiplies the looked-up value by 10000 before rounding, then divides by 100.00. A
            // stored 0.84134 becomes 8413.4, rounds to 8413 and returns 84.13.
            return Math.round(percentileValue.toDouble() * 100.0 * 100.0) / 100.00
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception, since the try block returns on success.
        return 0.0
    }


    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.bmi_result_dialog, container, false)
        // Read before any view setup; its size limits how many of the five text views below get
        // filled.
        val lastFiveBMI = Util._db.userBMILatestFive
        Log.i("lastFiveBMI = ", lastFiveBMI.toString())

        dateOneTV = rootView.findViewById(R.id.bmi_value_one)
        dateTwoTV = rootView.findViewById(R.id.bmi_value_two)
        dateThreeTV = rootView.findViewById(R.id.bmi_value_three)
        dateFourTV = rootView.findViewById(R.id.bmi_value_four)
        dateFiveTV = rootView.findViewById(R.id.bmi_value_five)

        forAdultLL = rootView.findViewById(R.id.for_adult_LL)
        forTeenAndChildLL = rootView.findViewById(R.id.for_teen_n_child_LL)

        // An age of exactly 20 takes the percentile path; only 21 and above use the adult gauge.
        if (ageNew > 20) {
            forAdultLL.visibility = View.VISIBLE
            forTeenAndChildLL.visibility = View.GONE
            callGraphViewAdult()
        } else {
            forTeenAndChildLL.visibility = View.VISIBLE
            forAdultLL.visibility = View.GONE
            val bmiValueInDouble1 = java.lang.Double.parseDouble(bmiResult)
            val currentValue = (Math.round(bmiValueInDouble1 * 100) / 100.00)
            // Must be set before readExcelFileFromAssets, which reads this field instead of taking
            // a parameter.
            bmiDoubleValue = currentValue
            val bmiExcelPercentile = readExcelFileFromAssets()
            callGraphViewTeenAndChild(bmiExcelPercentile)
        }


        // Entries are written in reverse: index 0 goes to dateFiveTV and index 4 to dateOneTV.
        // Entries past the fifth are ignored, and with fewer than five the remaining views keep
        // their layout text.
        for (resultvalue in 0 until lastFiveBMI.size) {
            when (resultvalue) {
                0 -> dateFiveTV.text = lastFiveBMI[resultvalue]

                1 -> dateFourTV.text = lastFiveBMI[resultvalue]

                2 -> dateThreeTV.text = lastFiveBMI[resultvalue]

                3 -> dateTwoTV.text = lastFiveBMI[resultvalue]

                4 -> dateOneTV.text = lastFiveBMI[resultvalue]
            }
        }

        return rootView
    }


    override fun onPause() {
        super.onPause()
        Log.e("ReportsTab", "onPause")
    }

}

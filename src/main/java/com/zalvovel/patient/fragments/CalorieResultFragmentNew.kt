/*
 * Shows the result of a calorie calculation, either as a single BMR line or as a three-page
 * auto-scrolling pager with maintain, gain and lose advice. The constructor values are held in
 * fields until onCreateView inflates the layout, finds the two containers and calls getCategory.
 * getCategory picks which container to show and, for the pager, fills three parallel lists and
 * passes them to setViewPager. setViewPager wires the adapter and the indicator, then starts a
 * Timer that moves to the next page every three seconds through a main-thread Handler;
 * onDestroyView cancels that Timer.
 */
package com.zalvovel.patient.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalvovel.BaseFragment
import com.zalvovel.Utils.Util
import com.zalvovel.patient.adapters.SlidingImage_Adapter
import com.zalvovel.qural.R
import com.viewpagerindicator.CirclePageIndicator
import java.util.Timer
import java.util.TimerTask

/**
 * Lint's ValidFragment check is suppressed because the result values come in through a non-empty
 * constructor; they live only in these fields and are not written to saved state.
 */
@SuppressLint("ValidFragment")
class CalorieResultFragmentNew(
    activity: Context,
    calorieResult: Double,
    metricUnits: Boolean,
    activityType: String
) : BaseFragment(),
    View.OnClickListener {

    private lateinit var rootView: View
    private lateinit var bmrLL: LinearLayout
    private lateinit var caloriesPerDayLL: RelativeLayout
    private lateinit var bmrResultValueTV: TextView
    private lateinit var mPager: ViewPager
    /**
     * Copies of the constructor arguments, read once when onCreateView calls getCategory.
     */
    private var calorieResultNew = calorieResult
    private var metricUnitsNew = metricUnits
    private var activityTypeNew = activityType
    private var mContext = activity

    /**
     * Parallel lists indexed by page: 0 is maintain, 1 is gain and 2 is lose. SlidingImage_Adapter
     * receives all three together, so they must keep the same length and order.
     */
    private val IMAGES = ArrayList<Int>()
    private val resultTV = ArrayList<String>()
    private val categoryTV = ArrayList<String>()
    /**
     * NUM_PAGES is where the auto-swipe wraps around; currentPage is the page the next timer tick
     * will select.
     */
    private var NUM_PAGES: Int = 0
    private var currentPage: Int = 0
    /**
     * Kept so onDestroyView can cancel the auto-swipe; it is null before setViewPager runs and
     * after the view is destroyed.
     */
    private var autoSwipeTimer: Timer? = null

    /**
     * Chooses the BMR view or the pager from userActivityType, and for the pager builds the page
     * texts from the scaled, rounded daily calories. userMetricUnits is always force-unwrapped,
     * and userCaloriesPerDay is force-unwrapped when a label matches, so a null there throws.
     */
    private fun getCategory(
        userCaloriesPerDay: Double?, userMetricUnits: Boolean?,
        userActivityType: String?
    ) {
        val calClrPerDay: Double
        // Stays 0.0 when the label matches none of the five activity strings, including the BMR
        // label, whose branch below shows the unscaled input instead.
        var caloriesPerDay: Double = 0.0
        if (userActivityType.equals("Sedentary - little or no exercise", ignoreCase = true)) {
            // Labels are exact texts compared case-insensitively, with en dashes written as
            // escapes; for example, 1500.0 with the sedentary label gives 1800.0.
            caloriesPerDay = userCaloriesPerDay!! * 1.2
        }
        if (userActivityType.equals(
                "Lightly Active \u2013 exercise/sports 1\u20133 times/week", ignoreCase = true)) {
            caloriesPerDay = userCaloriesPerDay!! * 1.37
        }
        if (userActivityType.equals(
                "Moderately Active \u2013 exercise/sports 4\u20135 times/week", ignoreCase = true)) {
            caloriesPerDay = userCaloriesPerDay!! * 1.55
        }
        if (userActivityType.equals(
                "Very Active \u2013 hard exercise/sports 6\u20137 times/week", ignoreCase = true)) {
            caloriesPerDay = userCaloriesPerDay!! * 1.725
        }
        if (userActivityType.equals(
                "Extra Active \u2013 very hard exercise/sports or physical job", ignoreCase = true)) {
            caloriesPerDay = userCaloriesPerDay!! * 1.9
        }
        // Rounded to two decimals before any page text is built, so the plus and minus 500 and
        // 1000 figures come from the rounded value.
        calClrPerDay = getRoundOffValue(caloriesPerDay)

        // The metric and imperial branches differ only in the BMR TextView id, and in whether the
        // same 500 and 1000 offsets are labelled 0.5kg and 1kg or 1lb and 2lb per week.
        if (userMetricUnits!!) {
            if (userActivityType.equals("Basal Metabolic Rate", ignoreCase = true)) {
                // Uses the raw input rather than calClrPerDay, so the BMR figure is neither scaled
                // nor rounded.
                val userResultForBMR = "BMR = " + userCaloriesPerDay + " Calories/day"

                bmrLL.visibility = LinearLayout.VISIBLE
                caloriesPerDayLL.visibility = LinearLayout.GONE

                bmrResultValueTV = rootView.findViewById(
                    R.id.calorie_BMI_result_value_TV)
                bmrResultValueTV.typeface = Util.setPTSansRegularFont(activity)
                bmrResultValueTV.text = userResultForBMR
            } else {
                bmrLL.visibility = LinearLayout.GONE
                caloriesPerDayLL.visibility = LinearLayout.VISIBLE

                IMAGES.add(0, R.drawable.maintain_diet)
                IMAGES.add(1, R.drawable.gain_weight_imv)
                IMAGES.add(2, R.drawable.lose_weight_imv)

                // With calClrPerDay 1800.0 the pages read 1800.0 to maintain, 2300.0 and 2800.0 to
                // gain, and 1300.0 and 800.0 to lose.
                resultTV.add(0, "You need " + calClrPerDay + " Calories/day to maintain your weight.")
                resultTV.add(
                    1,
                    "You need " + (calClrPerDay + 500) + " Calories/day to gain 0.5kg per week.\n \n You need " + (calClrPerDay + 1000) + " Calories/day to gain 1kg per week."
                )
                resultTV.add(
                    2,
                    "You need " + (calClrPerDay - 500) + " Calories/day to lose 0.5kg per week.\n \n You need " + (calClrPerDay - 1000) + " Calories/day to lose 1kg per week."
                )

                // context!! holds here because getCategory is only called from onCreateView, while
                // the fragment is attached.
                categoryTV.add(0, context!!.resources.getString(R.string.maintain_weight))
                categoryTV.add(1, context!!.resources.getString(R.string.gain_weight))
                categoryTV.add(2, context!!.resources.getString(R.string.lose_weight))

                setViewPager(IMAGES, resultTV, categoryTV)
            }

        } else {
            if (userActivityType.equals("Basal Metabolic Rate", ignoreCase = true)) {
                val userResultForBMR = "BMR = " + userCaloriesPerDay + " Calories/day"

                bmrLL.visibility = LinearLayout.VISIBLE
                caloriesPerDayLL.visibility = LinearLayout.GONE

                bmrResultValueTV = rootView.findViewById(
                    R.id.bmr_result_value_TV)
                bmrResultValueTV.typeface = Util.setPTSansRegularFont(activity)
                bmrResultValueTV.text = userResultForBMR
            } else {
                bmrLL.visibility = LinearLayout.GONE
                caloriesPerDayLL.visibility = LinearLayout.VISIBLE

                IMAGES.add(0, R.drawable.maintain_diet)
                IMAGES.add(1, R.drawable.gain_weight_imv)
                IMAGES.add(2, R.drawable.lose_weight_imv)

                resultTV.add(0, "You need " + calClrPerDay + " Calories/day to maintain your weight.")
                resultTV.add(
                    1,
                    "You need " + (calClrPerDay + 500) + " Calories/day to gain 1lb per week.\n \n You need " + (calClrPerDay + 1000) + " Calories/day to gain 2lb per week."
                )
                resultTV.add(
                    2,
                    "You need " + (calClrPerDay - 500) + " Calories/day to lose 1lb per week.\n \n You need " + (calClrPerDay - 1000) + " Calories/day to lose 2lb per week."
                )

                categoryTV.add(0, context!!.resources.getString(R.string.maintain_weight))
                categoryTV.add(1, context!!.resources.getString(R.string.gain_weight))
                categoryTV.add(2, context!!.resources.getString(R.string.lose_weight))

                setViewPager(IMAGES, resultTV, categoryTV)
            }
        }
    }

    /**
     * Math.round on the value times 100 rounds half up to two decimals; for example, 1234.567
     * becomes 123457 and then 1234.57. The result stays a Double, so the text can show one
     * decimal, as in 1800.0.
     */
    private fun getRoundOffValue(value: Double): Double {
        val temp = Math.round(value * 100)
        return temp / 100.0
    }

    private fun setViewPager(
        image: ArrayList<Int>,
        result: ArrayList<String>,
        categoryNew: ArrayList<String>
    ) {

        mPager = rootView.findViewById(R.id.calorie_pager)
        mPager.adapter = SlidingImage_Adapter(activity, image, result, categoryNew)

        val indicator = rootView.findViewById<CirclePageIndicator>(R.id.calorie_indicator)
        indicator.setViewPager(mPager)

        val density = resources.displayMetrics.density

        // Dot radius is 5dp converted to pixels, for example 10px at density 2.0.
        indicator.radius = 5 * density

        // Reads the IMAGES field rather than the image parameter; both call sites pass IMAGES, so
        // the count matches the adapter's pages.
        NUM_PAGES = IMAGES.size

        // Auto start of viewpager
        val handler = Handler()
        // The Handler is created on the thread running onCreateView, so the Runnable posted from
        // the Timer's background thread changes the pager on that thread. currentPage++ selects
        // the current value and then increments it, and the index wraps to 0 once it equals
        // NUM_PAGES: with three pages it goes 0, 1, 2, 0.
        val Update = Runnable {
            if (currentPage == NUM_PAGES) {
                currentPage = 0
            }
            mPager.setCurrentItem(currentPage++, true)
        }
        val swipeTimer = Timer()
        autoSwipeTimer = swipeTimer
        // The first tick comes after 3000 ms, then one every 3000 ms until onDestroyView cancels
        // the Timer.
        swipeTimer.schedule(object : TimerTask() {
            override fun run() {
                handler.post(Update)
            }
        }, 3000, 3000)

        // Pager listener over indicator
        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Keeps currentPage in step with the page actually shown, so after a manual swipe the
            // auto-swipe carries on from that page.
            override fun onPageSelected(position: Int) {
                currentPage = position

            }

            override fun onPageScrolled(pos: Int, arg1: Float, arg2: Int) {

            }

            override fun onPageScrollStateChanged(pos: Int) {

            }
        })

    }

    /**
     * Required by View.OnClickListener; no click is handled.
     */
    override fun onClick(v: View?) {
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment manager adds the returned view. Both
        // containers must be found before getCategory toggles their visibility.
        rootView = inflater.inflate(R.layout.calorie_result_fragment_new, container, false)
        bmrLL = rootView.findViewById(R.id.calorie_bmr_result_LL)
        caloriesPerDayLL = rootView.findViewById(R.id.image_view_RL)

        getCategory(calorieResultNew, metricUnitsNew, activityTypeNew)

        return rootView
    }

    override fun onPause() {
        super.onPause()
        Log.e("ReportsTab", "onPause")
    }

    override fun onDestroyView() {
        // Cancelling stops further ticks from posting page changes for a view that is gone;
        // clearing the field makes any later cancel a no-op.
        autoSwipeTimer?.cancel()
        autoSwipeTimer = null
        super.onDestroyView()
    }
}

/*
 * Shows the result of a calorie calculation, either as a single BMR line or as daily calorie
 * targets to maintain, lose or gain weight. A base calorie figure, a unit flag and an activity
 * label come in through the secondary constructor, or are restored from saved state in onCreate.
 * onCreateView then inflates the layout, binds the two containers and calls initViews, which binds
 * the text views, sets fonts and finally calls showCalories. showCalories picks a multiplier by
 * matching the label text and rounds the figures. It writes HTML strings into the text views and
 * shows one container while hiding the other.
 */
package com.zalvovel.patient.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.zalvovel.BaseFragment
import com.zalvovel.Utils.Util
import com.zalvovel.qural.R

/**
 * The results arrive only through this constructor and are kept in plain fields, not in an
 * arguments Bundle; the saved state keeps them for a re-created fragment.
 */
@SuppressLint("ValidFragment")
class CalorieCalculatorResultFragment() : BaseFragment(),
  View.OnClickListener {

  /**
   * Every branch of showCalories sets one of these two containers to VISIBLE and the other to
   * GONE.
   */
  private lateinit var bmrLL: LinearLayout
  private lateinit var caloriesPerDayLL: LinearLayout
  private lateinit var rootView: View
  private lateinit var maintainWeightValueTV: TextView
  private lateinit var gainHalfKgWeightValueTV: TextView
  private lateinit var gainKgWeightValueTV: TextView
  private lateinit var loseHalfKgWeightValueTV: TextView
  private lateinit var loseKgWeightValueTV: TextView
  private lateinit var bmrResultValueTV: TextView
  /**
   * The base figure: shown as it is for a BMR result, otherwise multiplied by the activity factor.
   */
  private var calorieResultNew = 0.0
  private var metricUnitsNew = false
  /**
   * Must equal one of the labels tested in showCalories, ignoring case, including its en dashes.
   */
  private var activityTypeNew = ""
  private var mContext: Context? = null

  /**
   * Sets calorieValue from an if chain with no else, so the last matching label wins. Only one
   * label can match at a time, so the order of the checks makes no difference. The unit flag
   * changes only the wording (kg or lb) and the HTML call used, never the numbers.
   */
  private fun showCalories(calorie: Double, metricUnits: Boolean, activityType: String) {

    // Any label with no branch below, "Basal Metabolic Rate" included, leaves this at 0.0.
    var calorieValue = 0.0
    if (activityType.equals("Sedentary - little or no exercise", ignoreCase = true)) {
      calorieValue = calorie * 1.2
    }


    if (activityType.equals(
        "Lightly Active \u2013 exercise/sports 1\u20133 times/week",
        ignoreCase = true
      )
    ) {
      calorieValue = calorie * 1.375
    }


    if (activityType.equals(
        "Moderately Active \u2013 exercise/sports 4\u20135 times/week",
        ignoreCase = true
      )
    ) {
      calorieValue = calorie * 1.465
    }


    if (activityType.equals(
        "Very Active \u2013 hard exercise/sports 6\u20137 times/week",
        ignoreCase = true
      )
    ) {
      calorieValue = calorie * 1.725
    }

    if (activityType.equals(
        "Extra Active \u2013 very hard exercise/sports or physical job",
        ignoreCase = true
      )
    ) {
      calorieValue = calorie * 1.9
    }
    // Rounds to two decimals by scaling by 100. For example, 1234.567 * 1.2 = 1481.4804, which
    // becomes 148148.04, rounds to 148148 and is divided back to 1481.48.
    var maintainWeight = Math.round(
      calorieValue *
          100
    ).toDouble() / 100
    var loseHalfKgWeight: Double
    var loseKgWeight: Double
    var gainHalfKgWeight: Double
    var gainKgWeight: Double
    var bmrResult: Double

    if (metricUnits) {
      if (activityType.equals("Basal Metabolic Rate", ignoreCase = true)) {
        // Holds the value in hundredths and is divided by 100 only when the string is built; e.g.
        // 1623.456 becomes 162346, shown as 1623.46.
        bmrResult = Math.round(calorie * 100).toDouble()
        val maintainWeightValue =
          "BMR =  <b>" + bmrResult / 100+ "</b> Calories/day."

        bmrLL.visibility = View.VISIBLE
        caloriesPerDayLL.visibility = View.GONE

        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N); older
        // devices fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          bmrResultValueTV.text = Html.fromHtml(maintainWeightValue, Html.FROM_HTML_MODE_LEGACY)
        } else {
          bmrResultValueTV.text = Html.fromHtml(maintainWeightValue)
        }

        // Leaves the calories-per-day text views untouched, since their container is hidden.
        return
      } else {
        bmrLL.visibility = View.GONE
        caloriesPerDayLL.visibility = View.VISIBLE
        // The offsets apply to the already-rounded maintainWeight and are kept in hundredths until
        // formatting; e.g. a maintain figure of 2197.5 gives 169750 here, displayed as 1697.5.
        loseHalfKgWeight = Math.round((maintainWeight - 500) * 100).toDouble()
        loseKgWeight = Math.round((maintainWeight - 1000) * 100).toDouble()
        gainHalfKgWeight = Math.round((maintainWeight + 500) * 100).toDouble()
        gainKgWeight = Math.round((maintainWeight + 1000) * 100).toDouble()

        // maintainWeight already has two decimals, so it is concatenated without the /100.
        // Double's toString drops trailing zeros, so 2062.50 prints as 2062.5.
        val maintainWeightValue =
          "You need <b>" + maintainWeight+ "</b>  Calories/day to maintain your weight."
        val loseHalfKgWeightValue =
          "You need <b>" + loseHalfKgWeight / 100+ "</b>   Calories/day to lose 0.5 kg per week."
        val loseKgWeightValue =
          "You need <b>" + loseKgWeight / 100+ "</b>  Calories/day to lose 1 kg per week."
        val gainHalfKgWeightValue =
          "You need <b>" + gainHalfKgWeight / 100+ "</b>  Calories/day to gain 0.5 kg per week."
        val gainKgWeightValue =
          "You need <b>" + gainKgWeight / 100+ "</b>  Calories/day to gain 1 kg per week."
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          maintainWeightValueTV.text =
            Html.fromHtml(maintainWeightValue, Html.FROM_HTML_MODE_LEGACY)
          loseHalfKgWeightValueTV.text =
            Html.fromHtml(loseHalfKgWeightValue, Html.FROM_HTML_MODE_LEGACY)
          loseKgWeightValueTV.text = Html.fromHtml(loseKgWeightValue, Html.FROM_HTML_MODE_LEGACY)
          gainHalfKgWeightValueTV.text =
            Html.fromHtml(gainHalfKgWeightValue, Html.FROM_HTML_MODE_LEGACY)
          gainKgWeightValueTV.text = Html.fromHtml(gainKgWeightValue, Html.FROM_HTML_MODE_LEGACY)
        } else {
          maintainWeightValueTV.text = Html.fromHtml(maintainWeightValue)
          loseHalfKgWeightValueTV.text = Html.fromHtml(loseHalfKgWeightValue)
          loseKgWeightValueTV.text = Html.fromHtml(loseKgWeightValue)
          gainHalfKgWeightValueTV.text = Html.fromHtml(gainHalfKgWeightValue)
          gainKgWeightValueTV.text = Html.fromHtml(gainKgWeightValue)
        }
      }

    } else {
      // Unlike the metric branch, this one always calls the one-argument fromHtml, whatever the
      // SDK level.
      if (activityType.equals("Basal Metabolic Rate", ignoreCase = true)) {
        bmrResult = Math.round(calorie * 100).toDouble()
        val maintainWeightValue =
          "BMR = <b>" + bmrResult / 100+ "</b> Calories/day."


        bmrLL.visibility = View.VISIBLE
        caloriesPerDayLL.visibility = View.GONE

        bmrResultValueTV.text = Html.fromHtml(maintainWeightValue)

        return
      } else {
        bmrLL.visibility = View.GONE
        caloriesPerDayLL.visibility = View.VISIBLE
        // These are the same ±500 and ±1000 offsets as the metric branch; only the text labels
        // them as 1 lb and 2 lb per week.
        loseHalfKgWeight = Math.round((maintainWeight - 500) * 100).toDouble()
        loseKgWeight = Math.round((maintainWeight - 1000) * 100).toDouble()
        gainHalfKgWeight = Math.round((maintainWeight + 500) * 100).toDouble()
        gainKgWeight = Math.round((maintainWeight + 1000) * 100).toDouble()

        val maintainWeightValue =
          "You need <b>" + maintainWeight+ "</b>  Calories/day to maintain your weight."
        val loseHalfKgWeightValue =
          "You need <b>" + loseHalfKgWeight / 100+ "</b>   Calories/day to lose 1 lb per week."
        val loseKgWeightValue =
          "You need <b>" + loseKgWeight / 100+ "</b>  Calories/day to lose 2 lb per week."
        val gainHalfKgWeightValue =
          "You need <b>" + gainHalfKgWeight / 100+ "</b>  Calories/day to gain 1 lb per week."
        val gainKgWeightValue =
          "You need <b>" + gainKgWeight / 100+ "</b>  Calories/day to gain 2 lb per week."

        maintainWeightValueTV.text = Html.fromHtml(maintainWeightValue)
        loseHalfKgWeightValueTV.text = Html.fromHtml(loseHalfKgWeightValue)
        loseKgWeightValueTV.text = Html.fromHtml(loseKgWeightValue)
        gainHalfKgWeightValueTV.text = Html.fromHtml(gainHalfKgWeightValue)
        gainKgWeightValueTV.text = Html.fromHtml(gainKgWeightValue)
      }
    }
  }

  /**
   * The lateinit text views are assigned here before showCalories writes to them, so the call must
   * stay last.
   */
  private fun initViews(rootView: View) {
    // The gain-half-kg view is bound to half_kg_weight_value_TV, and the gain-kg view to
    // kg_weight_value_TV.
    maintainWeightValueTV = rootView.findViewById(R.id.calorie_result_value_TV)
    gainHalfKgWeightValueTV = rootView.findViewById(R.id.half_kg_weight_value_TV)
    gainKgWeightValueTV = rootView.findViewById(R.id.kg_weight_value_TV)
    loseHalfKgWeightValueTV = rootView.findViewById(R.id.lose_half_kg_weight_value_TV)
    loseKgWeightValueTV = rootView.findViewById(R.id.lose_kg_weight_value_TV)
    bmrResultValueTV = rootView.findViewById(R.id.bmr_result_value_TV)

    // The title views are only given a bold font, so they stay local.
    val resultTitleTV = rootView.findViewById<TextView>(R.id.result_title_TV)
    val gainWeightResultTitleTV = rootView.findViewById<TextView>(R.id.gain_weight_result_title_TV)
    val loseWeightResultTitleTV = rootView.findViewById<TextView>(R.id.lose_weight_result_title_TV)

    // activity!! throws if the fragment has no host. It is reached from onCreateView, where a host
    // is attached.
    maintainWeightValueTV.typeface = Util.setRobotoRegularFont(activity!!)
    gainHalfKgWeightValueTV.typeface = Util.setRobotoRegularFont(activity!!)
    gainKgWeightValueTV.typeface = Util.setRobotoRegularFont(activity!!)
    loseHalfKgWeightValueTV.typeface = Util.setRobotoRegularFont(activity!!)
    loseKgWeightValueTV.typeface = Util.setRobotoRegularFont(activity!!)
    bmrResultValueTV.typeface = Util.setRobotoRegularFont(activity!!)

    resultTitleTV.typeface = Util.setRobotoBoldFont(activity!!)
    gainWeightResultTitleTV.typeface = Util.setRobotoBoldFont(activity!!)
    loseWeightResultTitleTV.typeface = Util.setRobotoBoldFont(activity!!)

    maintainWeightValueTV.typeface = Util.setRobotoRegularFont(activity!!)
    gainHalfKgWeightValueTV.typeface = Util.setRobotoRegularFont(activity!!)
    gainKgWeightValueTV.typeface = Util.setRobotoRegularFont(activity!!)
    loseHalfKgWeightValueTV.typeface = Util.setRobotoRegularFont(activity!!)
    loseKgWeightValueTV.typeface = Util.setRobotoRegularFont(activity!!)
    bmrResultValueTV.typeface = Util.setRobotoRegularFont(activity!!)

    showCalories(calorieResultNew, metricUnitsNew, activityTypeNew)


  }

  @SuppressLint("InflateParams")
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView = inflater.inflate(R.layout.calories_result_fragment, container, false)

    // Both layouts must be bound before initViews, because showCalories toggles their visibility
    // and an unset lateinit would throw.
    bmrLL = rootView.findViewById(R.id.bmr_LL)
    caloriesPerDayLL = rootView.findViewById(R.id.calories_per_day_LL)

    initViews(rootView)

    return rootView
  }

  /**
   * Only logs the pause; no state is saved or released here.
   */
  override fun onPause() {
    super.onPause()
    Log.e("ReportsTab", "onPause")
  }

  /**
   * The system re-creates fragments through the no-argument constructor, so after a restore these
   * fields keep their defaults until onCreate reads the saved Bundle.
   */
  constructor(activity: Context, calorieResult: Double, metricUnits: Boolean, activityType: String) : this() {
    calorieResultNew = calorieResult
    metricUnitsNew = metricUnits
    activityTypeNew = activityType
    this.mContext = activity
  }

  /**
   * onCreate runs before onCreateView, so the restored values are in place before showCalories
   * reads them.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState != null) {
      calorieResultNew = savedInstanceState.getDouble("calorieResultNew")
      metricUnitsNew = savedInstanceState.getBoolean("metricUnitsNew")
      // A missing key yields an empty label, which matches no activity branch in showCalories.
      activityTypeNew = savedInstanceState.getString("activityTypeNew", "")
    }
  }

  /**
   * The keys here must stay identical to those read in onCreate, or a restore silently falls back
   * to the defaults.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putDouble("calorieResultNew", calorieResultNew)
    outState.putBoolean("metricUnitsNew", metricUnitsNew)
    outState.putString("activityTypeNew", activityTypeNew)
  }

  override fun onClick(v: View?) {

  }
}

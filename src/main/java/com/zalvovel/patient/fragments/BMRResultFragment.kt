/*
 * Shows a BMR result text in a fragment. The secondary constructor supplies the text,
 * onSaveInstanceState and onCreate carry it across recreation under the "userBMR" key, and
 * onCreateView puts it into the result TextView.
 */
package com.zalvovel.patient.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvovel.BaseFragment
import com.zalvovel.qural.R

/**
 * Show patient end BMR result.
 */
@SuppressLint("ValidFragment")
class BMRResultFragment() : BaseFragment(), View.OnClickListener {
    private lateinit var rootView : View
    private var userBMRResult : CharSequence? = null
    private var mContext : Context? = null

    /**
     * These values live only in fields. When the system recreates the fragment, it uses the
     * no-argument constructor, so only the text returns, through the saved bundle; mContext is not
     * restored.
     */
    constructor(activity: Context, userBMR: Spanned) : this() {
        userBMRResult = userBMR
        mContext = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null, so the text supplied by the constructor is kept.
        if (savedInstanceState != null) {
            userBMRResult = savedInstanceState.getCharSequence("userBMR")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence("userBMR", userBMRResult)
    }

    override fun onClick(view: View?) {
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Because attachToRoot is false, the container only supplies layout parameters, and the
        // returned view is attached by the fragment manager.
        rootView = inflater.inflate(R.layout.bmr_result_fragment, container, false)
        // If the result is null, the TextView shows empty text.
        rootView.findViewById<TextView>(R.id.result_value_TV).text = userBMRResult
        return rootView
    }

    override fun onPause() {
        super.onPause()
        Log.e("ReportsTab", "onPause")
    }
}

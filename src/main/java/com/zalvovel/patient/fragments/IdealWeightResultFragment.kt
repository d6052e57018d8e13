/*
 * Shows a ready-made ideal-weight result text next to a fixed image. The text comes from the
 * secondary constructor, is saved in onSaveInstanceState and is restored in onCreate. As a result,
 * a fragment re-created through the no-argument constructor still has the text when onCreateView
 * writes it into the TextView.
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
import android.widget.ImageView
import android.widget.TextView
import com.zalvovel.BaseFragment
import com.zalvovel.qural.R

/**
 * Lint's ValidFragment check is suppressed because the result text arrives through the
 * constructor; it is kept in the saved state for a re-created fragment.
 */
@SuppressLint("ValidFragment")
class IdealWeightResultFragment() : BaseFragment(), View.OnClickListener {

    private lateinit var rootView: View
    /**
     * Typed as CharSequence so the Spanned passed in keeps its styling on the TextView. It is null
     * for a re-created fragment until onCreate restores it; a null text leaves the TextView empty.
     */
    private var idealWeightResult: CharSequence? = null
    private var mContext: Context? = null

    constructor(
        activity: Context,
        userBMR: Spanned
    ) : this() {
        idealWeightResult = userBMR
        mContext = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            idealWeightResult = savedInstanceState.getCharSequence("idealWeightResult")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence("idealWeightResult", idealWeightResult)
    }

    override fun onClick(v: View?) {
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the bmr_result_fragment layout, setting only the result text and the image
        // background.
        rootView = inflater.inflate(R.layout.bmr_result_fragment, container, false)
        rootView.findViewById<TextView>(R.id.result_value_TV).text = idealWeightResult
        rootView.findViewById<ImageView>(R.id.result_imv).setBackgroundResource(R.drawable.ideal_weight_reslut_imv)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        Log.e("ReportsTab", "onPause")
    }
}

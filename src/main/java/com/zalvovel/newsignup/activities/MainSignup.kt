/*
 * Activity that shows the activity_main_reg layout when created and adds nothing beyond
 * BaseActivity's own behaviour.
 */
package com.zalvovel.newsignup.activities

import android.os.Bundle
import com.zalvovel.BaseActivity
import com.zalvovel.qural.R

class MainSignup : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_reg)

    }
}

/*
 * Activity that shows the bottom_sheet layout as its whole screen when created, with no further
 * logic.
 */
package com.zalvovel.newsignup.activities

import android.os.Bundle
import com.zalvovel.BaseActivity
import com.zalvovel.qural.R

class PhoneNumber : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_sheet)
    }
}

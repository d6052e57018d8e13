/*
 * Both extras are read from the starting intent. A missing "thyroCareOfferDAO" extra makes the
 * cast fail and the screen crash in onCreate, while the pin code is passed on unchecked, null
 * included. Book forwards both extras unchanged to checkout, and Back returns through
 * onBackPressed.
 */
package com.zalvovel.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.zalvovel.BaseActivity
import com.zalvovel.adapters.TestsRCVAdapter
import com.zalvovel.dao.ThyroCareOfferDAO
import com.zalvovel.qural.R

/**
 * Shows a ThyroCare product chosen in ThyroCareProductsActivity (name, type, rate, fasting and the
 * tests it contains) and books it through ThyroCareProductCheckOutActivity with the same extras.
 */
class ThyroCareProductDetailsActivity : BaseActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thyro_care_product_details)
        // The !! throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        // The extra name must match the one used by the starting screen and by checkout, since the
        // product travels between them as a Serializable.
        val product = intent.getSerializableExtra("thyroCareOfferDAO") as ThyroCareOfferDAO
        val pinCode = intent.getStringExtra("pinCode")

        // The rate shown is the one the checkout charges: the offer rate, else the b2c rate.
        val rate = if (product.rate.offer_rate == "null" || product.rate.offer_rate == "") product.rate.b2c else product.rate.offer_rate
        // Example: an offer_rate of "" or the text "null", with a b2c of "500", shows "Rate: 500";
        // any other offer_rate is shown as it is.
        findViewById<TextView>(R.id.product_details_name_TV).text = product.name
        findViewById<TextView>(R.id.product_details_type_TV).text = product.type
        findViewById<TextView>(R.id.product_details_rate_TV).text = "Rate: $rate"
        findViewById<TextView>(R.id.product_details_fasting_TV).text = "Fasting: ${product.fasting}"
        // The count is the size of childs, the same list the adapter below displays.
        findViewById<TextView>(R.id.product_details_tests_count_TV).text = "Tests: ${product.childs.size}"

        val testsRCV = findViewById<RecyclerView>(R.id.product_details_tests_RCV)
        testsRCV.layoutManager = LinearLayoutManager(this)
        testsRCV.adapter = TestsRCVAdapter(product.childs, this)

        findViewById<Button>(R.id.product_details_back_BTN).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.product_details_book_BTN).setOnClickListener {
            val checkOut = Intent(this, ThyroCareProductCheckOutActivity::class.java)
            checkOut.putExtra("pinCode", pinCode)
            checkOut.putExtra("thyroCareOfferDAO", product)
            startActivity(checkOut)
            // The slide animation applies to this transition only; this screen stays on the back
            // stack, so Back from checkout returns here.
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
        }
    }
}

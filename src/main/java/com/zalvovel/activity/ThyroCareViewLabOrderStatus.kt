/*
 * Shows a lab order's status by fetching its summary from a remote service and filling six text
 * views. onCreate inflates the layout, binds the views through initViews and reads the order
 * number, mobile number and API key from the launching intent. If the device is connected, it
 * shows the shared wait dialog from Util before callAPI starts an asynchronous Retrofit request.
 * Each callback path dismisses that dialog. A SUCCESS reply goes to setValuesToViews, while any
 * other reply shows a message and closes the screen.
 */
package com.zalvovel.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Util
import com.zalvovel.dao.ThyroCareOrderSummaryValueDAO
import com.zalvovel.qural.R
import com.zalvovel.retrofit.APIClient
import com.zalvovel.retrofit.APIInterface
import com.zalvovel.webservices.URLS
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import cn.pedant.SweetAlert.SweetAlertDialog

class ThyroCareViewLabOrderStatus : BaseActivity(), View.OnClickListener {
    /**
     * Set from intent extras in onCreate before callAPI builds the request path from it, together
     * with mobileNo and apiKey.
     */
    private var orderNumber = ""
    private var mobileNo = ""
    private var apiKey = ""
    private lateinit var nameValueTV: TextView
    private lateinit var mobileValueTV: TextView
    private lateinit var statusValueTV: TextView
    private lateinit var orderNoDateValueTV: TextView
    private lateinit var appointmentDateValueTV: TextView
    private lateinit var bookedDateValueTV: TextView
    private lateinit var homeIMV: ImageView
    private lateinit var productDetailsBackBTN: Button
    private lateinit var tcLabOrderSummaryBTN: Button

    private fun callAPI() {
        val apiService = APIClient.getClient().create(APIInterface::class.java)
        val call = apiService.getThyroCareOrderSummary(
                URLS.THYROCARE_BASE_ORDER_API + "/" + apiKey + "/" + orderNumber + "/" + mobileNo + "/all" + "/OrderSummary")
        // enqueue runs the request in the background and delivers the callbacks later, so onCreate
        // returns before any data arrives.
        call.enqueue(object : Callback<ThyroCareOrderSummaryValueDAO> {
            // A failed call closes the wait dialog and shows a connectivity message. The fields
            // stay blank.
            override fun onFailure(call: Call<ThyroCareOrderSummaryValueDAO>, t: Throwable) {
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
                Util.displayDialog(this@ThyroCareViewLabOrderStatus, resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
            }

            override fun onResponse(call: Call<ThyroCareOrderSummaryValueDAO>, response: Response<ThyroCareOrderSummaryValueDAO>) {
                val orderSummaryValueResultsDAO = response.body()
                Log.i("report", " = $orderSummaryValueResultsDAO")
                // A null body, as Retrofit returns for a non-2xx reply, or any RESPONSE other than
                // "SUCCESS" takes the failure branch.
                if (orderSummaryValueResultsDAO != null && orderSummaryValueResultsDAO.RESPONSE == "SUCCESS") {
                    setValuesToViews(orderSummaryValueResultsDAO)
                    if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                        Util.pleaseWaitDialog.dismiss()
                    }
                } else {
                    if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                        Util.pleaseWaitDialog.dismiss()
                    }
                    // Shows the server's RESPONSE text when a body exists, and otherwise the HTTP
                    // status message, then closes the screen.
                    Util.displayDialog(this@ThyroCareViewLabOrderStatus, orderSummaryValueResultsDAO?.RESPONSE ?: response.message(), SweetAlertDialog.SUCCESS_TYPE)
                    finish()
                }
            }
        })
    }

    private fun initViews() {
        nameValueTV = findViewById<View>(R.id.name_value_TV) as TextView
        mobileValueTV = findViewById<View>(R.id.mobile_value_TV) as TextView
        statusValueTV = findViewById<View>(R.id.status_value_TV) as TextView
        orderNoDateValueTV = findViewById<View>(R.id.order_no_date_value_TV) as TextView
        appointmentDateValueTV = findViewById<View>(R.id.appointment_date_value_TV) as TextView
        bookedDateValueTV = findViewById<View>(R.id.booked_date_value_TV) as TextView
        homeIMV = findViewById<View>(R.id.home_IMV) as ImageView
        productDetailsBackBTN = findViewById<View>(R.id.product_details_back_BTN) as Button
        tcLabOrderSummaryBTN = findViewById<View>(R.id.tc_lab_order_summary_BTN) as Button
        homeIMV.setOnClickListener(this)
        productDetailsBackBTN.setOnClickListener(this)
        tcLabOrderSummaryBTN.setOnClickListener(this)
    }

    /**
     * Reads only the first entry of each list. BEN_MASTER, ORDER_MASTER, LEADHISORY_MASTER and its
     * APPOINT_ON and BOOKED_ON lists must each hold at least one item, or get(0) throws. Name,
     * mobile and status all come from the same first beneficiary record.
     */
    private fun setValuesToViews(orderSummaryValueDAO: ThyroCareOrderSummaryValueDAO) {
        nameValueTV.text = orderSummaryValueDAO.BEN_MASTER.get(0).NAME
        mobileValueTV.text = orderSummaryValueDAO.BEN_MASTER.get(0).MOBILE
        statusValueTV.text = orderSummaryValueDAO.BEN_MASTER.get(0).STATUS
        orderNoDateValueTV.text = orderSummaryValueDAO.ORDER_MASTER.get(0).ORDER_NO
        appointmentDateValueTV.text = orderSummaryValueDAO.LEADHISORY_MASTER.get(0).APPOINT_ON.get(0).DATE
        bookedDateValueTV.text = orderSummaryValueDAO.LEADHISORY_MASTER.get(0).BOOKED_ON.get(0).DATE
    }

    /**
     * The home image, back button and summary button all share this handler, so tapping any of
     * them performs the same back navigation.
     */
    override fun onClick(v: View?) {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thyro_care_view_lab_order_status)
        // The !! throws if the theme provides no action bar.
        supportActionBar!!.hide()
        // Views must be bound before callAPI runs, because the callback writes to these lateinit
        // fields.
        initViews()
        if (intent != null) {
            orderNumber = intent.getStringExtra("order_no")
            mobileNo = intent.getStringExtra("mobile")
            apiKey = intent.getStringExtra("Api_key")
            val context = this@ThyroCareViewLabOrderStatus
            // When offline, no request is made, so the fields stay empty and the screen stays open
            // behind the dialog.
            if (Util.checkConnectivity(context)) {
                Util.showPleaseWaitDialog(context)
                callAPI()
            } else {
                Util.displayDialog(context, resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
            }
        }
    }
}

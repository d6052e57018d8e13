/*
 * Shows a screen that lists the user's lab orders and appointments in two swipe-to-refresh tabs,
 * and lets the user fetch a report PDF from the lab provider's API. onCreate wires the views, logs
 * in to the provider when no API key is saved, and loads the first page of lab orders. After that,
 * the tab labels, pull-to-refresh and the adapters' bottom-reached callbacks drive the first-page
 * loaders and the load-more methods. Each list and its page counter are shared by its loaders and
 * by the click and refresh handlers, which clear both before a fresh load. Every network call goes
 * through Retrofit enqueue, and its callbacks dismiss the shared wait dialog held in Util.
 */
package com.zalvovel.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Constants
import com.zalvovel.Utils.Util
import com.zalvovel.adapters.ThyroCareAppointmentsRCVAdapter
import com.zalvovel.adapters.ThyroCareLabOrderRCVAdapter
import com.zalvovel.dao.ThyroCareAppointmentNewDAO
import com.zalvovel.dao.ThyroCareAppointmentResultDAO
import com.zalvovel.dao.ThyroCareLabOrderNewDAO
import com.zalvovel.dao.ThyroCareLabOrderResultDAO
import com.zalvovel.dao.ThyroCareLoginDAO
import com.zalvovel.dao.ThyroCareMyReports
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R
import com.zalvovel.retrofit.APIClient
import com.zalvovel.retrofit.APIInterface
import com.zalvovel.webservices.URLS
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * Acts as its own swipe-refresh listener, click listener and adapter item listener, so onRefresh,
 * onClick and appointmentOnClick receive events from views and adapters set up in initViews and in
 * the list loaders.
 */
class ThyroCareAppointments : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AppListeners.DetailsAdapterListener {
    /**
     * Tag used for every Log.d call in the network callbacks.
     */
    private val className = ThyroCareAppointments::class.java.simpleName
    private lateinit var productDetailsBackBTN: Button
    private lateinit var thyroCareLabSwipeContainer: SwipeRefreshLayout
    private lateinit var thyroCareAppointmentSwipeContainer: SwipeRefreshLayout
    private lateinit var thyroCareLabOrderRCV: RecyclerView
    private lateinit var thyroCareAppointmentRCV: RecyclerView
    private lateinit var thyroCareLabOrderRCVAdapter: ThyroCareLabOrderRCVAdapter
    private lateinit var thyroCareAppointmentsRCVAdapter: ThyroCareAppointmentsRCVAdapter
    private lateinit var thyroCareAppTV: TextView
    private lateinit var thyroCareLabOrdersTV: TextView
    private lateinit var thyroCareViewReportsIMV: ImageView
    /**
     * Holds lab orders gathered across pages. The first-page loader replaces it with a
     * de-duplicated copy and hands that copy to a new adapter, so later appends and clear() calls
     * act on the list the adapter is showing.
     */
    private var thyroCareLabOrderList = ArrayList<ThyroCareLabOrderNewDAO>()
    /**
     * Appointment counterpart of thyroCareLabOrderList, with the same rule: after each first-page
     * load, the field and the adapter share one list object.
     */
    private var thyroCareAppointmentList = ArrayList<ThyroCareAppointmentNewDAO>()
    private lateinit var currentCountTV: TextView
    private lateinit var totalCountTV: TextView
    private lateinit var noAppointmentIMV: ImageView
    private lateinit var thyroCareFAB: FloatingActionButton
    private lateinit var homeIMV: ImageView

    /**
     * Zero-based page index, sent to the server as a string. It is reset to 0 on tab switch or
     * refresh and increased by one each time the bottom is reached while more items remain.
     */
    private var currentPageThyroCareLabOrder = 0
    private var currentPageThyroCareAppointments = 0

    /* thyrocare login credentials*/
    private lateinit var userName: String
    /**
     * Login fields are filled from Constants only inside thyroCareLogin, and the login URL path is
     * built from them.
     */
    private lateinit var password: String
    private lateinit var portal: String
    private lateinit var userType: String
    /**
     * Keeps the enqueued login call. Nothing else in this class reads it.
     */
    private lateinit var loginResult: Call<ThyroCareLoginDAO>
    /**
     * Read from preferences in onCreate, or set by a successful login. callApiGetReport puts it
     * into the report URL path, so a report fetched before login completes uses whatever onCreate
     * read.
     */
    private lateinit var thyroCareApiKey: String
    /**
     * Recreated from APIClient before every request rather than built once.
     */
    private lateinit var apiInterface: APIInterface

    /**
     * Loads the current appointments page, merges it into thyroCareAppointmentList without
     * duplicate ids, and rebuilds the appointment adapter and layout manager from scratch. It also
     * makes the appointment container visible and hides the lab container.
     */
    private fun getAppointmentOrderList() {
        try {
            // Unlike getLabOrderList, this shows the wait dialog unconditionally.
            Util.showPleaseWaitDialog(this)
            val prefs = getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE)
            // The stored access token is sent as the Authorization header. getString falls back to
            // an empty default when no token is saved.
            val accessToken = prefs.getString("accessToken", "")!!.toString()
            val map = HashMap<String, String>()
            map["Content-Type"] = "application/json"
            map["Authorization"] = (accessToken)
            apiInterface = APIClient.client.create(APIInterface::class.java)
            // Sends the user id and page number as arguments alongside the header map. The
            // callback runs later, so the page value is the one read at the moment the request is
            // built.
            apiInterface.getThyroCareAppointmentList(URLS.GET_THYROCARE_APPOINTMENT_RESULT_FROM_SERVER, Util._db.appUser.QuralUserID, currentPageThyroCareAppointments.toString(), map).enqueue(object : Callback<ThyroCareAppointmentResultDAO> {
                @SuppressLint("WrongConstant")
                override fun onResponse(call: Call<ThyroCareAppointmentResultDAO>?, response: Response<ThyroCareAppointmentResultDAO>?) {
                    try {
                        Log.d(className, "getThyroCareAppointmentList :onResponse: $response")
                        // A null response makes the !! throw, and the catch below then dismisses
                        // the dialog and stops the refresh spinner.
                        val responseBody = response!!.body()
                        thyroCareAppointmentRCV.setHasFixedSize(true)
                        thyroCareAppointmentSwipeContainer.visibility = View.VISIBLE
                        thyroCareLabSwipeContainer.visibility = View.GONE
                        // New results are appended to whatever the list already holds. After
                        // onRefresh or a tab switch it is empty, so only this page remains.
                        thyroCareAppointmentList.addAll(responseBody.result)
                        // Keeps the first item seen for each id, in order. For example, existing
                        // ids [1,2] plus a page with [2,3] give [1,2,2,3], which becomes [1,2,3],
                        // and the count shows 3.
                        val set = HashSet<Any?>()
                        val newList = ArrayList<ThyroCareAppointmentNewDAO>()
                        for (thyroCareAppointment in thyroCareAppointmentList) {
                            if (set.add(thyroCareAppointment.id)) {
                                newList.add(thyroCareAppointment)
                            }
                        }
                        // The field now points at the de-duplicated copy, and the adapter below is
                        // built on this same object.
                        thyroCareAppointmentList = newList
                        // The total comes from the server, while the current count is the merged
                        // list size, so the two may differ until all pages are loaded.
                        totalCountTV.text = responseBody.totalCount.toString()
                        if (thyroCareAppointmentList.size > 0) {
                            noAppointmentIMV.visibility = View.GONE
                            currentCountTV.text = thyroCareAppointmentList.size.toString()
                        } else {
                            noAppointmentIMV.visibility = View.VISIBLE
                            currentCountTV.text = "0"
                        }
                        // Each first-page load creates a fresh adapter bound to the new list,
                        // which replaces any previous adapter on the RecyclerView.
                        thyroCareAppointmentsRCVAdapter = ThyroCareAppointmentsRCVAdapter(thyroCareAppointmentList, this@ThyroCareAppointments)
                        val layoutManager = LinearLayoutManager(this@ThyroCareAppointments)
                        layoutManager.orientation = LinearLayoutManager.VERTICAL
                        thyroCareAppointmentRCV.layoutManager = layoutManager
                        thyroCareAppointmentRCV.adapter = thyroCareAppointmentsRCVAdapter
                        thyroCareAppointmentRCV.setOnClickListener(this@ThyroCareAppointments)
                        // Re-attaches the tab listeners that onClick removed before starting this
                        // request, so the tabs become clickable again once a page has arrived.
                        thyroCareLabOrdersTV.setOnClickListener(this@ThyroCareAppointments)
                        thyroCareAppTV.setOnClickListener(this@ThyroCareAppointments)
                        // The listener captures this responseBody, so its totalCount stays fixed
                        // until the next first-page load replaces the adapter and the listener.
                        thyroCareAppointmentsRCVAdapter.setOnBottomReachedListener(object : AppListeners.OnBottomReachedListener {
                            override fun onBottomReached(position: Int) {
                                if (Util.checkConnectivity(this@ThyroCareAppointments)) {
                                    // Asks for another page only while fewer items are held than
                                    // the server total. For example, with a total of 25 and 10
                                    // items held, the page goes from 0 to 1 and
                                    // loadMoreAppointments runs; once 25 are held, it only logs.
                                    if (thyroCareAppointmentList.size < responseBody.totalCount) {
                                        currentPageThyroCareAppointments += 1
                                        loadMoreAppointments()
                                    } else {
                                        Log.i("currentPageSize", currentPageThyroCareAppointments.toString())
                                    }
                                } else {
                                    Util.showAlertDialogWithType(resources.getString(R.string.check_internet), this@ThyroCareAppointments, SweetAlertDialog.ERROR_TYPE)
                                }
                            }
                        })
                        // The dialog and the spinner are cleared only after the view setup above,
                        // so the UI is settled before the user can scroll.
                        if (null != Util.pleaseWaitDialog) {
                            if (Util.pleaseWaitDialog.isShowing) {
                                Util.pleaseWaitDialog.dismiss()
                            }
                        }
                        if (thyroCareAppointmentSwipeContainer.isRefreshing) {
                            thyroCareAppointmentSwipeContainer.isRefreshing = false
                        }
                    } catch (e: Exception) {
                        // Any failure while binding results ends here. The dialog and the spinner
                        // are still cleared so the screen does not stay blocked.
                        e.printStackTrace()
                        if (null != Util.pleaseWaitDialog) {
                            if (Util.pleaseWaitDialog.isShowing) {
                                Util.pleaseWaitDialog.dismiss()
                            }
                        }
                        if (thyroCareAppointmentSwipeContainer.isRefreshing) {
                            thyroCareAppointmentSwipeContainer.isRefreshing = false
                        }
                    }
                }

                // On network failure the tabs are made clickable again and the spinner is stopped.
                // The list keeps whatever it held before this call.
                override fun onFailure(call: Call<ThyroCareAppointmentResultDAO>?, t: Throwable?) {
                    Log.d(className, "callAPI.0 :onResponse: $t")
                    thyroCareLabOrdersTV.setOnClickListener(this@ThyroCareAppointments)
                    thyroCareAppTV.setOnClickListener(this@ThyroCareAppointments)
                    thyroCareAppointmentSwipeContainer.isRefreshing = false
                    if (null != Util.pleaseWaitDialog) {
                        if (Util.pleaseWaitDialog.isShowing) {
                            Util.pleaseWaitDialog.dismiss()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Catches errors thrown while building or enqueuing the request, not errors inside the
            // callbacks.
            if (null != Util.pleaseWaitDialog) {
                if (Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
            }
        }
    }

    /**
     * Lab-order counterpart of getAppointmentOrderList. It also toggles the report and home icons
     * depending on whether any orders exist.
     */
    private fun getLabOrderList() {
        try {
            // Calls showPleaseWaitDialog only when Util already holds a dialog that is not
            // showing. When Util.pleaseWaitDialog is null, no dialog is shown here.
            if (null != Util.pleaseWaitDialog) {
                if (!Util.pleaseWaitDialog.isShowing) {
                    Util.showPleaseWaitDialog(this)
                }
            }
            val prefs = getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE)
            val accessToken = prefs.getString("accessToken", "")!!.toString()
            val map = HashMap<String, String>()
            map["Content-Type"] = "application/json"
            map["Authorization"] = accessToken
            apiInterface = APIClient.client.create(APIInterface::class.java)
            // Uses the lab-order endpoint with the lab page counter. The request shape matches the
            // appointment call in every other respect.
            apiInterface.getThyroCareLabOrderList(URLS.GET_THYROCARE_ORDER_RESULT_FROM_SERVER, Util._db.appUser.QuralUserID, currentPageThyroCareLabOrder.toString(), map).enqueue(object : Callback<ThyroCareLabOrderResultDAO> {
                @SuppressLint("WrongConstant")
                override fun onResponse(call: Call<ThyroCareLabOrderResultDAO>?, response: Response<ThyroCareLabOrderResultDAO>?) {
                    try {
                        Log.d(className, "getThyroCareLabOrderList :onResponse: $response")
                        // Here the dialog is dismissed and the spinner stopped before the view
                        // setup, which is the reverse of the appointment loader's order.
                        val responseBody = response!!.body()
                        if (null != Util.pleaseWaitDialog) {
                            if (Util.pleaseWaitDialog.isShowing) {
                                Util.pleaseWaitDialog.dismiss()
                            }
                        }
                        if (thyroCareLabSwipeContainer.isRefreshing) {
                            thyroCareLabSwipeContainer.isRefreshing = false
                        }
                        thyroCareLabOrderRCV.setHasFixedSize(true)
                        thyroCareLabSwipeContainer.visibility = View.VISIBLE
                        thyroCareAppointmentSwipeContainer.visibility = View.GONE
                        // Appends then de-duplicates by id exactly like the appointment loader,
                        // keeping the first occurrence.
                        thyroCareLabOrderList.addAll(responseBody.result)
                        //Removing Duplicate data from thyroCareLabOrderList
                        val set = HashSet<Any>()
                        val newList = ArrayList<ThyroCareLabOrderNewDAO>()
                        for (thyroCareLabOrder in thyroCareLabOrderList) {
                            if (set.add(thyroCareLabOrder.id)) newList.add(thyroCareLabOrder)
                        }
                        thyroCareLabOrderList = newList
                        // Shows the server's total count, while the current count below is the
                        // size of the merged list.
                        totalCountTV.text = responseBody.totalCount.toString()
                        // An empty result hides the view-reports icon and shows the home and
                        // empty-state images instead, so reports can only be requested while at
                        // least one order is listed.
                        if (thyroCareLabOrderList.size > 0) {
                            thyroCareViewReportsIMV.visibility = View.VISIBLE
                            homeIMV.visibility=View.GONE
                            noAppointmentIMV.visibility = View.GONE
                            currentCountTV.text = thyroCareLabOrderList.size.toString()
                        } else {
                            thyroCareViewReportsIMV.visibility = View.GONE
                            homeIMV.visibility=View.VISIBLE
                            noAppointmentIMV.visibility = View.VISIBLE
                            currentCountTV.text = "0"
                        }
                        // The lab adapter also receives this activity as its item listener, which
                        // is how appointmentOnClick is reached.
                        thyroCareLabOrderRCVAdapter = ThyroCareLabOrderRCVAdapter(thyroCareLabOrderList, this@ThyroCareAppointments, this@ThyroCareAppointments)
                        val layoutManager = LinearLayoutManager(this@ThyroCareAppointments)
                        layoutManager.orientation = LinearLayoutManager.VERTICAL
                        thyroCareLabOrderRCV.layoutManager = layoutManager
                        thyroCareLabOrderRCV.adapter = thyroCareLabOrderRCVAdapter
                        thyroCareLabOrderRCV.setOnClickListener(this@ThyroCareAppointments)
                        thyroCareLabOrdersTV.setOnClickListener(this@ThyroCareAppointments)
                        thyroCareAppTV.setOnClickListener(this@ThyroCareAppointments)
                        // Pagination check against the total captured from this response. It works
                        // like the appointment listener but calls loadMoreLabOrders.
                        thyroCareLabOrderRCVAdapter.setOnBottomReachedListener(object : AppListeners.OnBottomReachedListener {
                            override fun onBottomReached(position: Int) {
                                if (Util.checkConnectivity(this@ThyroCareAppointments)) {
                                    if (thyroCareLabOrderList.size < responseBody.totalCount) {
                                        currentPageThyroCareLabOrder += 1
                                        loadMoreLabOrders()
                                    } else {
                                        Log.i("currentPageSize", currentPageThyroCareLabOrder.toString())
                                    }
                                } else {
                                    Util.showAlertDialogWithType(resources.getString(R.string.check_internet), this@ThyroCareAppointments, SweetAlertDialog.ERROR_TYPE)
                                }
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (null != Util.pleaseWaitDialog) {
                            if (Util.pleaseWaitDialog.isShowing) {
                                Util.pleaseWaitDialog.dismiss()
                            }
                        }
                        if (thyroCareLabSwipeContainer.isRefreshing) {
                            thyroCareLabSwipeContainer.isRefreshing = false
                        }
                    }
                }

                // Re-enables both tabs and stops the lab spinner on network failure.
                override fun onFailure(call: Call<ThyroCareLabOrderResultDAO>?, t: Throwable?) {
                    Log.d(className, "callAPI.0 :onResponse: $t")
                    thyroCareLabOrdersTV.setOnClickListener(this@ThyroCareAppointments)
                    thyroCareAppTV.setOnClickListener(this@ThyroCareAppointments)
                    thyroCareLabSwipeContainer.isRefreshing = false
                    if (null != Util.pleaseWaitDialog) {
                        if (Util.pleaseWaitDialog.isShowing) {
                            Util.pleaseWaitDialog.dismiss()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            if (null != Util.pleaseWaitDialog) {
                if (Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
            }
        }
    }

    /**
     * Must run before any loader or listener touches the lateinit views. onCreate calls it right
     * after setContentView.
     */
    private fun initViews() {
        productDetailsBackBTN = findViewById(R.id.product_details_back_BTN)
        thyroCareViewReportsIMV = findViewById(R.id.thyro_care_view_reports_IMV)
        thyroCareAppTV = findViewById(R.id.thyro_care_app_TV)
        thyroCareLabOrdersTV = findViewById(R.id.thyro_care_lab_orders_TV)
        currentCountTV = findViewById(R.id.current_count_TV)
        totalCountTV = findViewById(R.id.total_count_TV)
        thyroCareLabSwipeContainer = findViewById(R.id.thyro_care_lab_swipe_container)
        thyroCareAppointmentSwipeContainer = findViewById(R.id.thyro_care_appointment_swipe_container)

        // The RecyclerViews get their adapters and layout managers later, inside the first-page
        // loaders.
        thyroCareLabOrderRCV = findViewById(R.id.thyro_care_lab_order_RCV)
        thyroCareAppointmentRCV = findViewById(R.id.thyro_care_appointment_RCV)
        noAppointmentIMV = findViewById(R.id.no_appointment_IMV)
        thyroCareFAB = findViewById(R.id.thyro_care_FAB)
        homeIMV=findViewById(R.id.home_IMV)

        //Setting click Listeners
        productDetailsBackBTN.setOnClickListener(this)
        thyroCareViewReportsIMV.setOnClickListener(this)
        thyroCareAppTV.setOnClickListener(this)
        thyroCareLabOrdersTV.setOnClickListener(this)
        thyroCareFAB.setOnClickListener(this)
        homeIMV.setOnClickListener(this)

        //initializing swipe refresh layout
        thyroCareLabSwipeContainer.setOnRefreshListener(this)
        thyroCareAppointmentSwipeContainer.setOnRefreshListener(this)
    }

    /**
     * Fetches the page already advanced in currentPageThyroCareAppointments and appends it to the
     * existing list. It only notifies the adapter created by getAppointmentOrderList, so that
     * method must have run first.
     */
    private fun loadMoreAppointments() {
        try {
            Util.showPleaseWaitDialog(this)
            val prefs = getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE)
            val accessToken = prefs.getString("accessToken", "")!!.toString()
            val map = HashMap<String, String>()
            map["Content-Type"] = "application/json"
            map["Authorization"] = (accessToken)
            // This map is filled but not passed to the request below.
            val obj = HashMap<String, Any>()
            obj["actual_user_qural_id"] = Util._db.appUser.QuralUserID.toInt()
            obj["approvedPageNumber"] = currentPageThyroCareAppointments
            apiInterface = APIClient.client.create(APIInterface::class.java)
            // Same endpoint and arguments as the first-page load. Only the page value differs,
            // because onBottomReached advanced it before calling here.
            apiInterface.getThyroCareAppointmentList(URLS.GET_THYROCARE_APPOINTMENT_RESULT_FROM_SERVER, Util._db.appUser.QuralUserID, currentPageThyroCareAppointments.toString(), map).enqueue(object : Callback<ThyroCareAppointmentResultDAO> {
                @SuppressLint("WrongConstant")
                override fun onResponse(call: Call<ThyroCareAppointmentResultDAO>?, response: Response<ThyroCareAppointmentResultDAO>?) {
                    try {
                        Log.d(className, "getThyroCareLabOrderList :onResponse: $response")
                        val responseBody = response!!.body()
                        // Results are appended without the id de-duplication used on the first
                        // load.
                        thyroCareAppointmentList.addAll(responseBody.result)
                        // Works because the adapter holds this same list object. Reassigning the
                        // field here would leave the adapter showing the old list.
                        thyroCareAppointmentsRCVAdapter.notifyDataSetChanged()
                        currentCountTV.text = thyroCareAppointmentList.size.toString()
                        if (null != Util.pleaseWaitDialog) {
                            if (Util.pleaseWaitDialog.isShowing) {
                                Util.pleaseWaitDialog.dismiss()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (null != Util.pleaseWaitDialog) {
                            if (Util.pleaseWaitDialog.isShowing) {
                                Util.pleaseWaitDialog.dismiss()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ThyroCareAppointmentResultDAO>?, t: Throwable?) {
                    Log.d(className, "callAPI.0 :onResponse: $t")
                    if (null != Util.pleaseWaitDialog) {
                        if (Util.pleaseWaitDialog.isShowing) {
                            Util.pleaseWaitDialog.dismiss()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            if (null != Util.pleaseWaitDialog) {
                if (Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
            }
        }
    }

    /**
     * Lab-order counterpart of loadMoreAppointments. It relies on thyroCareLabOrderRCVAdapter
     * having been created by getLabOrderList.
     */
    private fun loadMoreLabOrders() {
        try {
            Util.showPleaseWaitDialog(this)
            val prefs = getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE)
            val accessToken = prefs.getString("accessToken", "")!!.toString()
            val map = HashMap<String, String>()
            map["Content-Type"] = "application/json"
            map["Authorization"] = (accessToken)
            apiInterface = APIClient.client.create(APIInterface::class.java)
            // Requests the lab page that onBottomReached has just advanced.
            apiInterface.getThyroCareLabOrderList(URLS.GET_THYROCARE_ORDER_RESULT_FROM_SERVER, Util._db.appUser.QuralUserID, currentPageThyroCareLabOrder.toString(), map).enqueue(object : Callback<ThyroCareLabOrderResultDAO> {
                @SuppressLint("WrongConstant")
                override fun onResponse(call: Call<ThyroCareLabOrderResultDAO>?, response: Response<ThyroCareLabOrderResultDAO>?) {
                    try {
                        Log.d(className, "getThyroCareLabOrderList :onResponse: $response")
                        val responseBody = response!!.body()
                        // Appends without de-duplication, and the adapter sees the change through
                        // the shared list.
                        thyroCareLabOrderList.addAll(responseBody.result)
                        thyroCareLabOrderRCVAdapter.notifyDataSetChanged()
                        currentCountTV.text = thyroCareLabOrderList.size.toString()
                        if (null != Util.pleaseWaitDialog) {
                            if (Util.pleaseWaitDialog.isShowing) {
                                Util.pleaseWaitDialog.dismiss()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (null != Util.pleaseWaitDialog) {
                            if (Util.pleaseWaitDialog.isShowing) {
                                Util.pleaseWaitDialog.dismiss()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ThyroCareLabOrderResultDAO>?, t: Throwable?) {
                    Log.d(className, "callAPI.0 :onResponse: $t")
                    if (null != Util.pleaseWaitDialog) {
                        if (Util.pleaseWaitDialog.isShowing) {
                            Util.pleaseWaitDialog.dismiss()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            if (null != Util.pleaseWaitDialog) {
                if (Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
            }
        }
    }

    /**
     * Builds a full-screen dialog asking for a mobile number and lead id. Submitting valid values
     * closes the dialog and starts callApiGetReport, while the back and home icons just close it.
     */
    private fun showPhoneNumAndLeadIdDialog() {
        val phoneNumAndLeadIDDialog = Dialog(this)
        phoneNumAndLeadIDDialog.setContentView(R.layout.phone_number_lead_id_view_dialog)
        val phoneNumberET = phoneNumAndLeadIDDialog.findViewById<EditText>(R.id.thyro_care_mobile_number_value_ET)
        val leadIdET = phoneNumAndLeadIDDialog.findViewById<EditText>(R.id.thyro_care_lead_id_value_ET)
        val submitBTN = phoneNumAndLeadIDDialog.findViewById<Button>(R.id.thyro_care_submit_BTN)
        val backBTN = phoneNumAndLeadIDDialog.findViewById<Button>(R.id.product_details_back_BTN)
        val homeActionIMV = phoneNumAndLeadIDDialog.findViewById<ImageView>(R.id.thyro_care_home_IMV)
        // The transparent background with MATCH_PARENT sizing lets the layout itself fill the
        // screen.
        phoneNumAndLeadIDDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        phoneNumAndLeadIDDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Keeps the keyboard hidden when the dialog opens until a field is tapped.
        phoneNumAndLeadIDDialog.getWindow()!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        backBTN.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                phoneNumAndLeadIDDialog.dismiss()
            }
        })
        homeActionIMV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                phoneNumAndLeadIDDialog.dismiss()
            }
        })
        submitBTN.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The phone number must be exactly 10 characters. Any other length shows the
                // mobile-number prompt and leaves the dialog open.
                if (phoneNumberET.text.length == 10) {
                    val phone = phoneNumberET.text.toString()
                    // The lead id must have at least 10 characters. For example, a 9-character id
                    // shows the lead-id prompt, while a 10-character id proceeds.
                    if (leadIdET.text.length > 9) {
                        val leadID = leadIdET.text.toString()
                        phoneNumAndLeadIDDialog.dismiss()
                        callApiGetReport(phone, leadID)
                    } else {
                        Util.displayDialog(this@ThyroCareAppointments, "Enter LeadID.", SweetAlertDialog.SUCCESS_TYPE)
                    }
                } else {
                    Util.displayDialog(this@ThyroCareAppointments, "Enter mobile number.", SweetAlertDialog.SUCCESS_TYPE)
                }
            }
        })
        phoneNumAndLeadIDDialog.show()
    }

    /**
     * Requests a report for the given lead id and phone from the lab provider's API, using the
     * stored API key. It does not show a wait dialog itself, but dismisses one if it is showing.
     */
    private fun callApiGetReport(phone: String, leadID: String) {
        apiInterface = APIClient.client.create(APIInterface::class.java)
        // The whole request is a path: base, API key, GETREPORTS, lead id, pdf, phone and
        // Myreport, each separated by a slash.
        apiInterface.getMyReportsThyroCare(URLS.THYROCARE_BASE_ORDER_API + "/" + thyroCareApiKey + "/GETREPORTS/" + leadID + "/pdf/" + phone + "/Myreport").enqueue(object : Callback<ThyroCareMyReports> {
            override fun onFailure(call: Call<ThyroCareMyReports>?, t: Throwable?) {
                if (null != Util.pleaseWaitDialog) {
                    if (Util.pleaseWaitDialog.isShowing) {
                        Util.pleaseWaitDialog.dismiss()
                    }
                }
            }

            @SuppressLint("WrongConstant")
            override fun onResponse(call: Call<ThyroCareMyReports>?, response: Response<ThyroCareMyReports>?) {
                // A null Response throws on !!. A response with no body instead reaches the null
                // check below after the dialog is dismissed.
                val responseBody = response!!.body()
                Log.i("report", " = " + responseBody)
                if (null != Util.pleaseWaitDialog) {
                    if (Util.pleaseWaitDialog.isShowing) {
                        Util.pleaseWaitDialog.dismiss()
                    }
                }
                // A missing body ends silently, with no message to the user.
                if (responseBody == null) return
                // Only the exact text SUCCESS opens the report. Any other RESPONSE value is shown
                // to the user as-is.
                if (responseBody.RESPONSE == "SUCCESS") {
                    showResult(responseBody.URL)
                } else {
                    Util.displayDialog(this@ThyroCareAppointments, responseBody.RESPONSE, SweetAlertDialog.SUCCESS_TYPE)
                }
            }
        })
    }

    /**
     * Passes the report URL, which may be null, to the report viewer screen under the key
     * reportUrl.
     */
    private fun showResult(reportUrl: String?) {
        val viewReportIntent = Intent(this, ThyrocareViewReport::class.java)
        viewReportIntent.putExtra("reportUrl", reportUrl)
        startActivity(viewReportIntent)
    }

    /**
     * Logs in to the lab provider with fixed values from Constants and saves the returned profile
     * and API key to the provider's preferences, so later launches skip this step. It runs
     * concurrently with the first lab-order load started in onCreate, and both share the wait
     * dialog.
     */
    private fun thyroCareLogin() {
        Util.showPleaseWaitDialog(this)
        userName = Constants.THYRO_CARE_USER_NAME
        password = Constants.THYRO_CARE_PASSWORD
        portal = Constants.THYRO_CARE_PORTAL
        userType = Constants.THYRO_CARE_USER_TYPE
        apiInterface = APIClient.client.create(APIInterface::class.java)
        // Every login value is placed in the URL path, in a fixed order ending with login.
        loginResult = apiInterface.loginToThyroCare(URLS.THYROCARE_BASE_COMMON_API + "/" + userName + "/" + password + "/" + portal + "/" + userType + "/login")
        loginResult.enqueue(object : Callback<ThyroCareLoginDAO> {
            override fun onResponse(call: Call<ThyroCareLoginDAO>?, response: Response<ThyroCareLoginDAO>?) {
                // A null Response throws here. A null body falls through to the else branch.
                val thyroCareLoginDAO = response!!.body()
                // Success requires a body whose RESPONSE is exactly SUCCESS. Only then are the key
                // and the profile fields stored.
                if (thyroCareLoginDAO != null && thyroCareLoginDAO.RESPONSE == "SUCCESS") {
                    val sharedPreferences = this@ThyroCareAppointments.getSharedPreferences(Constants.THYROCARE_PREFERENCE_NAME, Context.MODE_PRIVATE)
                    // Sets the in-memory key before persisting, so report requests made later in
                    // this session use it without reading preferences again.
                    thyroCareApiKey = thyroCareLoginDAO.API_KEY
                    // The inner apply is Kotlin's scope function that fills the editor, and the
                    // outer apply() commits the edits asynchronously.
                    sharedPreferences.edit().apply {
                        putString(Constants.THYRO_CARE_API_KEY, thyroCareLoginDAO.API_KEY)
                        putString(Constants.THYRO_CARE_EMAIL, thyroCareLoginDAO.EMAIL)
                        putString(Constants.THYRO_CARE_EXISTS, thyroCareLoginDAO.EXISTS)
                        putString(Constants.THYRO_CARE_LOYALITY_DISCOUNT, thyroCareLoginDAO.LOYALITY_DISCOUNT)
                        putString(Constants.THYRO_CARE_MOBILE, thyroCareLoginDAO.MOBILE)
                        putString(Constants.THYRO_CARE_NAME, thyroCareLoginDAO.NAME)
                        putString(Constants.THYRO_CARE_RES_ID, thyroCareLoginDAO.RES_ID)
                        putString(Constants.THYRO_CARE_UID, thyroCareLoginDAO.UID)
                        putString(Constants.THYRO_CARE_RESULT_USER_TYPE, thyroCareLoginDAO.USER_TYPE)
                        putString(Constants.THYRO_CARE_VER_KEY, thyroCareLoginDAO.VER_KEY)
                    }.apply()
                    if (null != Util.pleaseWaitDialog) {
                        if (Util.pleaseWaitDialog.isShowing) {
                            Util.pleaseWaitDialog.dismiss()
                        }
                    }
                } else {
                    if (null != Util.pleaseWaitDialog) {
                        if (Util.pleaseWaitDialog.isShowing) {
                            Util.pleaseWaitDialog.dismiss()
                        }
                    }
                    // Shows the server's RESPONSE text, or the no-internet message when there is
                    // no body.
                    Util.displayDialog(this@ThyroCareAppointments, thyroCareLoginDAO?.RESPONSE ?: resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
                    // A failed login closes this screen after queuing the message.
                    finish()
                }
            }

            // Unlike a rejected login, a network failure only shows the message and leaves the
            // screen open.
            override fun onFailure(call: Call<ThyroCareLoginDAO>?, t: Throwable?) {
                if (null != Util.pleaseWaitDialog) {
                    if (Util.pleaseWaitDialog.isShowing) {
                        Util.pleaseWaitDialog.dismiss()
                    }
                }
                Util.displayDialog(this@ThyroCareAppointments, this@ThyroCareAppointments.resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
            }
        })
    }

    /**
     * Sets up the screen, logs in only when no API key is stored, then loads the first lab-order
     * page. The lab-order load does not wait for login, because it uses the access token from
     * other preferences.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thyro_care_appointments)
        // The !! throws if the theme provides no action bar.
        supportActionBar!!.hide()
        initViews()
        //Getting Api key from Thyro care Preferences
        val sharedPref = getSharedPreferences(Constants.THYROCARE_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // Falls back to an empty string when no key has been saved, which makes the check below
        // start a login.
        thyroCareApiKey = sharedPref.getString(Constants.THYRO_CARE_API_KEY, "")!!.toString()
        if (thyroCareApiKey.isEmpty()) {
            //Login api integration
            if (Util.checkConnectivity(this)) {
                thyroCareLogin()
            } else {
                Util.displayDialog(this, resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
            }
        }
        // Runs whether or not a login was started above, so both requests may be in flight at
        // once.
        if (Util.checkConnectivity(this)) {
            getLabOrderList()
        } else {
            Util.displayDialog(this, resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
        }
    }

    override fun onResume() {
        // Re-enables the button that onClick disables before leaving for the new-order screen.
        super.onResume()
        //enable thyro care floating action button
        thyroCareFAB.isEnabled = true
    }

    /**
     * Reloads whichever tab is visible from page 0, after clearing its list so the loader's merge
     * starts empty. When neither container is visible, nothing happens.
     */
    override fun onRefresh() {
        if (thyroCareLabSwipeContainer.visibility == View.VISIBLE) {
            thyroCareLabOrderList.clear()
            currentPageThyroCareLabOrder = 0
            getLabOrderList()
        } else if (thyroCareAppointmentSwipeContainer.visibility == View.VISIBLE) {
            thyroCareAppointmentList.clear()
            currentPageThyroCareAppointments = 0
            getAppointmentOrderList()
        }
    }

    /**
     * Handles taps on the tabs, report icon, add button, home icon and back button. Tab taps reset
     * that tab's data and start its first-page load.
     */
    override fun onClick(v: View?) {
        if (v == thyroCareLabOrdersTV) {
            thyroCareLabOrderList.clear()
            currentPageThyroCareLabOrder = 0
            // Both tabs stop listening until the load finishes, which blocks repeated taps from
            // starting overlapping requests. The loader callbacks, or the offline branch below,
            // attach the listeners again.
            thyroCareLabOrdersTV.setOnClickListener(null)
            thyroCareAppTV.setOnClickListener(null)
            // Swaps background and text colours so the tapped tab appears selected and the other
            // unselected.
            thyroCareLabOrdersTV.background = ContextCompat.getDrawable(this@ThyroCareAppointments, R.drawable.square_gray_bg)
            thyroCareAppTV.background = ContextCompat.getDrawable(this@ThyroCareAppointments,R.drawable.square_new)
            thyroCareLabOrdersTV.setTextColor(ContextCompat.getColor(this@ThyroCareAppointments, R.color.white))
            thyroCareAppTV.setTextColor(ContextCompat.getColor(this@ThyroCareAppointments, R.color.gray_bg))
            thyroCareAppointmentSwipeContainer.visibility = View.GONE
            thyroCareLabSwipeContainer.visibility = View.VISIBLE
            thyroCareAppointmentRCV.visibility = View.VISIBLE
            if (Util.checkConnectivity(this@ThyroCareAppointments)) {
                getLabOrderList()
            } else {
                Util.displayDialog(this@ThyroCareAppointments, resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
                // With no connection no callback will run, so the tabs are made clickable again
                // here.
                thyroCareLabOrdersTV.setOnClickListener(this@ThyroCareAppointments)
                thyroCareAppTV.setOnClickListener(this@ThyroCareAppointments)
            }
        } else if (v == thyroCareAppTV) {
            thyroCareAppointmentList.clear()
            currentPageThyroCareAppointments = 0
            thyroCareLabOrdersTV.setOnClickListener(null)
            thyroCareAppTV.setOnClickListener(null)
            thyroCareLabOrdersTV.background = ContextCompat.getDrawable(this@ThyroCareAppointments, R.drawable.square_new)
            thyroCareAppTV.background = ContextCompat.getDrawable(this@ThyroCareAppointments, R.drawable.square_gray_bg)
            thyroCareLabOrdersTV.setTextColor(ContextCompat.getColor(this@ThyroCareAppointments, R.color.gray_bg))
            thyroCareAppTV.setTextColor(ContextCompat.getColor(this@ThyroCareAppointments, R.color.white))
            thyroCareAppointmentSwipeContainer.visibility = View.VISIBLE
            thyroCareLabSwipeContainer.visibility = View.GONE
            thyroCareAppointmentRCV.visibility = View.VISIBLE
            if (Util.checkConnectivity(this@ThyroCareAppointments)) {
                getAppointmentOrderList()
            } else {
                Util.displayDialog(this@ThyroCareAppointments, resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
                thyroCareLabOrdersTV.setOnClickListener(this@ThyroCareAppointments)
                thyroCareAppTV.setOnClickListener(this@ThyroCareAppointments)
            }
        }
        else if (v == thyroCareViewReportsIMV) {
            showPhoneNumAndLeadIdDialog()
        }
        else if (v == thyroCareFAB) {
            // Disabled to ignore a second tap before this activity finishes. onResume turns it
            // back on.
            thyroCareFAB.isEnabled = false
            val viewLabOrderIntent = Intent(this@ThyroCareAppointments, ThyroCareLabOrderOrAppointment::class.java)
            startActivity(viewLabOrderIntent)
            // Starting the order screen and finishing this one means returning from it does not
            // land back here.
            finish()
        }
        else if(v==homeIMV){
            // Home and back both behave as a system back press.
            super.onBackPressed()

        }
        else if (v == productDetailsBackBTN) {
            super.onBackPressed()
        }
    }

    /**
     * Adapter callback for a tapped row. It always reads the row from the lab order list, and
     * opens the order status screen with that order's number and mobile number plus the current
     * API key.
     */
    override fun appointmentOnClick(view: String?, position: Int) {
        // Takes position as an index into thyroCareLabOrderList, so it must come from an adapter
        // bound to that list.
        val labOrder = thyroCareLabOrderList.get(position)
        val viewLabOrderIntent = Intent(this@ThyroCareAppointments, ThyroCareViewLabOrderStatus::class.java)
        viewLabOrderIntent.putExtra("order_no", labOrder.order_number)
        viewLabOrderIntent.putExtra("mobile", labOrder.mobile_number)
        viewLabOrderIntent.putExtra("Api_key", thyroCareApiKey)
        startActivity(viewLabOrderIntent)
    }
}

/*
 * Shows a list of lab products fetched for one API key, lets the user filter it by category and
 * opens a detail screen for a chosen product. onCreate reads the key and pin code from the Intent,
 * binds the views and requests the ALL list. Later, the filter dialog and swipe-to-refresh call
 * callProductsAPI for ALL or callProductAPI for one category. Each response callback rebuilds
 * listOfProducts and a new ProductsRCVAdapter, then closes the wait dialog and the refresh
 * spinner. selectedProductValue is the shared state: it must be set before a request starts,
 * because the callbacks read it when the response arrives.
 */
package com.zalvovel.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Util
import com.zalvovel.adapters.ProductsRCVAdapter
import com.zalvovel.adapters.SelectedListOfProductsAdapter
import com.zalvovel.dao.ThyroCareOfferDAO
import com.zalvovel.dao.ThyroCareProducts
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R
import com.zalvovel.retrofit.APIClient
import com.zalvovel.retrofit.APIInterface
import com.zalvovel.webservices.URLS
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale
import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * Hosts the product list and implements the listener interfaces that deliver swipe refreshes, view
 * clicks, item add/remove events, item submission and a picked reminder time. All of them arrive
 * as callbacks on the activity.
 */
class ThyroCareProductsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AppListeners.DialogListener,
        AppListeners.ReceiveDataFromFilterDialog, AppListeners.getReminderTimeListener {

    /**
     * Items the user has added through onDataReceivedFromFilterDialog. ADD appends to it and
     * REMOVE deletes from it; when REMOVE leaves it at size 0, the dialog may be closed.
     */
    private val selectedProducts: ArrayList<ThyroCareOfferDAO> = ArrayList()
    /**
     * Holds the last reminder time formatted by OnGetReminderTimeListener, for example "02:05:00
     * PM".
     */
    private lateinit var selectedTime: String
    private lateinit var productsAdapter: ProductsRCVAdapter
    /**
     * Replaced by a new list on every successful response, so any index taken from it is only
     * valid until the next load.
     */
    private lateinit var listOfProducts: ArrayList<ThyroCareOfferDAO>
    private lateinit var homeIMV: ImageView
    private lateinit var refreshContainer: SwipeRefreshLayout
    private lateinit var thyroCareBackBTN: Button
    private lateinit var apiInterface: APIInterface
    /**
     * The current filter key, one of ALL, OFFER, PROFILE, TESTS or POP. It picks the request
     * method, the dialog highlight and, at response time, which list a callback shows.
     */
    private var selectedProductValue: String = "ALL"
    private lateinit var filterThyroCareFAB: FloatingActionButton
    private lateinit var thyroCareProductsRCV: RecyclerView
    private lateinit var pinCodeValue: String
    /**
     * Read from the launching Intent in onCreate and placed in every request URL, so it must be
     * set before the first call.
     */
    private lateinit var apiKey: String
    private lateinit var thyroCareAppointmentTimeValueTV: TextView
    private lateinit var selectedListOfProductsAdapter: SelectedListOfProductsAdapter
    /**
     * Reassigned each time showFilterDialog runs; the REMOVE branch of
     * onDataReceivedFromFilterDialog also reads and dismisses whatever dialog it holds.
     */
    private lateinit var dialog: Dialog

    /**
     * Loads one category. Its callers show the wait dialog first, because this method does not.
     * The response branch follows selectedProductValue as it stands when the response arrives, not
     * the productType argument.
     */
    private fun callProductAPI(productType: String) {
        // A fresh APIInterface is created from APIClient.client on every request.
        apiInterface = APIClient.client.create(APIInterface::class.java)
        // The URL is the base master API, the key and the category joined by slashes, e.g. base +
        // "/" + apiKey + "/OFFER/products". enqueue runs the call asynchronously and delivers the
        // callback later.
        apiInterface.getAllThyroCareProducts(URLS.THYROCARE_BASE_MASTER_API + "/" + apiKey + "/" + productType + "/products").enqueue(object : Callback<ThyroCareProducts> {
            // Network or conversion failure: only the wait dialog and the swipe spinner are
            // cleared, and no message is shown to the user.
            override fun onFailure(call: Call<ThyroCareProducts>?, t: Throwable?) {
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                    Util.pleaseWaitDialog.dismiss()
                if (refreshContainer.isRefreshing)
                    refreshContainer.isRefreshing = false
            }

            @SuppressLint("WrongConstant")
            override fun onResponse(call: Call<ThyroCareProducts>?, response: Response<ThyroCareProducts>?) {
                // A missing body (null response or a null body() result) goes through the same
                // cleanup as a failure, then returns.
                val thyroCareProducts = response?.body()
                if (thyroCareProducts == null) {
                    onFailure(call, null)
                    return
                }
                if (thyroCareProducts.RESPONSE == "SUCCESS") {
                    // A selectedProductValue of ALL matches none of these branches, so
                    // productsAdapter keeps whatever it held before.
                    when (selectedProductValue) {
                        "TESTS" -> {
                            listOfProducts = ArrayList()
                            // An empty category shows no_data_found and builds an adapter over
                            // the empty list.
                            if (thyroCareProducts.MASTERS.TESTS.size <= 0)
                                // An empty category still falls through to build an adapter over
                                // the empty list, so the old rows are cleared from the screen.
                                Util.displayDialog(this@ThyroCareProductsActivity, resources.getString(R.string.no_data_found), SweetAlertDialog.SUCCESS_TYPE)
                            else {
                                listOfProducts.addAll(thyroCareProducts.MASTERS.TESTS)
                            }
                            productsAdapter = ProductsRCVAdapter(listOfProducts, this@ThyroCareProductsActivity, this@ThyroCareProductsActivity, this@ThyroCareProductsActivity)
                        }
                        "PROFILE" -> {
                            listOfProducts = ArrayList()
                            if (thyroCareProducts.MASTERS.PROFILE.size <= 0)
                                Util.displayDialog(this@ThyroCareProductsActivity, resources.getString(R.string.no_data_found), SweetAlertDialog.SUCCESS_TYPE)
                            else {
                                listOfProducts.addAll(thyroCareProducts.MASTERS.PROFILE)
                            }
                            productsAdapter = ProductsRCVAdapter(listOfProducts, this@ThyroCareProductsActivity, this@ThyroCareProductsActivity, this@ThyroCareProductsActivity)
                        }
                        "OFFER" -> {
                            listOfProducts = ArrayList()
                            if (thyroCareProducts.MASTERS.OFFER.size <= 0)
                                Util.displayDialog(this@ThyroCareProductsActivity, resources.getString(R.string.no_data_found), SweetAlertDialog.SUCCESS_TYPE)
                            else {
                                listOfProducts.addAll(thyroCareProducts.MASTERS.OFFER)
                            }
                            productsAdapter = ProductsRCVAdapter(listOfProducts, this@ThyroCareProductsActivity, this@ThyroCareProductsActivity, this@ThyroCareProductsActivity)
                        }
                        "POP" -> {
                            listOfProducts = ArrayList()
                            // Of the four categories, only POP is checked for null before its size
                            // is read.
                            if (thyroCareProducts.MASTERS.POP == null || thyroCareProducts.MASTERS.POP.size <= 0)
                                Util.displayDialog(this@ThyroCareProductsActivity, resources.getString(R.string.no_data_found), SweetAlertDialog.SUCCESS_TYPE)
                            else {
                                listOfProducts.addAll(thyroCareProducts.MASTERS.POP)
                            }
                            productsAdapter = ProductsRCVAdapter(listOfProducts, this@ThyroCareProductsActivity, this@ThyroCareProductsActivity, this@ThyroCareProductsActivity)
                        }
                    }
                    // A new vertical LinearLayoutManager and the freshly built adapter are
                    // attached on every successful load.
                    val layoutManager = LinearLayoutManager(this@ThyroCareProductsActivity)
                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                    thyroCareProductsRCV.layoutManager = layoutManager
                    thyroCareProductsRCV.adapter = productsAdapter
                    if (null != Util.pleaseWaitDialog && Util.pleaseWaitDialog.isShowing)
                        Util.pleaseWaitDialog.dismiss()
                    if (refreshContainer.isRefreshing)
                        refreshContainer.isRefreshing = false

                } else {
                    // A non-SUCCESS reply first clears the wait dialog and spinner, then shows the
                    // server's RESPONSE text as the message.
                    if (null != Util.pleaseWaitDialog && Util.pleaseWaitDialog.isShowing)
                        Util.pleaseWaitDialog.dismiss()
                    if (refreshContainer.isRefreshing)
                        refreshContainer.isRefreshing = false
                    Util.displayDialog(this@ThyroCareProductsActivity, thyroCareProducts.RESPONSE, SweetAlertDialog.SUCCESS_TYPE)
                }

            }
        })
    }

    /**
     * Loads the ALL list. Unlike callProductAPI, it shows the wait dialog itself, so callers must
     * not show it a second time.
     */
    private fun callProductsAPI() {
        Util.showPleaseWaitDialog(this)
        apiInterface = APIClient.client.create(APIInterface::class.java)
        // Same URL scheme as callProductAPI, with the category segment fixed to ALL.
        apiInterface.getAllThyroCareProducts(URLS.THYROCARE_BASE_MASTER_API + "/" + apiKey + "/ALL" + "/products").enqueue(object : Callback<ThyroCareProducts> {
            override fun onFailure(call: Call<ThyroCareProducts>?, t: Throwable?) {
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                    Util.pleaseWaitDialog.dismiss()
                if (refreshContainer.isRefreshing)
                    refreshContainer.isRefreshing = false
            }

            @SuppressLint("WrongConstant")
            override fun onResponse(call: Call<ThyroCareProducts>?, response: Response<ThyroCareProducts>?) {
                val thyroCareProducts = response?.body()
                if (thyroCareProducts == null) {
                    onFailure(call, null)
                    return
                }
                if (thyroCareProducts.RESPONSE == "SUCCESS") {
                    if (selectedProductValue == "ALL") {
                        // ALL is built by concatenating OFFER, then PROFILE, then TESTS in that
                        // order; POP items are not added. There is no empty check here, so an
                        // empty result shows an empty list without a message.
                        listOfProducts = ArrayList()
                        listOfProducts.addAll(thyroCareProducts.MASTERS.OFFER)
                        listOfProducts.addAll(thyroCareProducts.MASTERS.PROFILE)
                        listOfProducts.addAll(thyroCareProducts.MASTERS.TESTS)
                        productsAdapter = ProductsRCVAdapter(listOfProducts, this@ThyroCareProductsActivity, this@ThyroCareProductsActivity, this@ThyroCareProductsActivity)
                    } else {
                        // A response that arrives after the filter has changed is ignored.
                        return
                    }
                    // Reached only on the ALL path; the early return above leaves cleanup of the
                    // wait dialog and spinner to the callback of the request that is now current.
                    if (null != Util.pleaseWaitDialog && Util.pleaseWaitDialog.isShowing)
                        Util.pleaseWaitDialog.dismiss()
                    if (refreshContainer.isRefreshing)
                        refreshContainer.isRefreshing = false
                    val layoutManager = LinearLayoutManager(this@ThyroCareProductsActivity)
                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                    thyroCareProductsRCV.layoutManager = layoutManager
                    thyroCareProductsRCV.adapter = productsAdapter
                } else {
                    // Reuses onFailure to clear the wait dialog and spinner before showing the
                    // server's RESPONSE text.
                    onFailure(call, null)
                    Util.displayDialog(this@ThyroCareProductsActivity, thyroCareProducts.RESPONSE, SweetAlertDialog.SUCCESS_TYPE)
                }
            }
        })
    }

    /**
     * Must run after setContentView and before any request, because both response callbacks use
     * refreshContainer and thyroCareProductsRCV.
     */
    private fun initViews() {
        refreshContainer = findViewById(R.id.refresh_container)
        thyroCareProductsRCV = findViewById(R.id.thyro_care_products_RCV)
        thyroCareBackBTN = findViewById(R.id.thyro_care_back_BTN)
        homeIMV = findViewById(R.id.home_IMV)
        filterThyroCareFAB = findViewById(R.id.filter_thyro_care_FAB)
        // The back button, home icon and filter FAB all route to this activity's onClick, which
        // tells them apart by view identity.
        thyroCareBackBTN.setOnClickListener(this)
        homeIMV.setOnClickListener(this)
        filterThyroCareFAB.setOnClickListener(this)
        refreshContainer.setOnRefreshListener(this)
    }

    /**
     * Builds a new filter dialog each time it is opened. The option matching selectedProductValue
     * is drawn with white text on header_color; every other option gets bfc_value_color text on
     * white.
     */
    private fun showFilterDialog() {
        dialog = Dialog(this)
        dialog.setContentView(R.layout.thyro_care_filter_dialog)
        val allProductsTV: TextView = dialog.findViewById(R.id.thyro_care_all_products_TV)
        val currentOffersTV: TextView = dialog.findViewById(R.id.thyro_care_current_offers_products_TV)
        val packagesTV: TextView = dialog.findViewById(R.id.thyro_care_packages_products_TV)
        val individualTestsTV: TextView = dialog.findViewById(R.id.thyro_care_individual_test_products_TV)
        val aarogyamTV: TextView = dialog.findViewById(R.id.thyro_care_aarogyam_products_TV)
        when (selectedProductValue) {
            "ALL" -> {
                allProductsTV.setTextColor(ContextCompat.getColor(this, R.color.white))
                currentOffersTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                packagesTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                individualTestsTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                aarogyamTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))

                allProductsTV.setBackgroundColor(ContextCompat.getColor(this, R.color.header_color))
                currentOffersTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                packagesTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                individualTestsTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                aarogyamTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

            }
            "OFFER" -> {
                allProductsTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                currentOffersTV.setTextColor(ContextCompat.getColor(this, R.color.white))
                packagesTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                individualTestsTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                aarogyamTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))

                allProductsTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                currentOffersTV.setBackgroundColor(ContextCompat.getColor(this, R.color.header_color))
                packagesTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                individualTestsTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                aarogyamTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            }
            "PROFILE" -> {
                allProductsTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                currentOffersTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                packagesTV.setTextColor(ContextCompat.getColor(this, R.color.white))
                individualTestsTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                aarogyamTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))

                allProductsTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                currentOffersTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                packagesTV.setBackgroundColor(ContextCompat.getColor(this, R.color.header_color))
                individualTestsTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                aarogyamTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            }
            "TESTS" -> {
                allProductsTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                currentOffersTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                packagesTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                individualTestsTV.setTextColor(ContextCompat.getColor(this, R.color.white))
                aarogyamTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))

                allProductsTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                currentOffersTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                packagesTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                individualTestsTV.setBackgroundColor(ContextCompat.getColor(this, R.color.header_color))
                aarogyamTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            }
            "POP" -> {
                allProductsTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                currentOffersTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                packagesTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                individualTestsTV.setTextColor(ContextCompat.getColor(this, R.color.bfc_value_color))
                aarogyamTV.setTextColor(ContextCompat.getColor(this, R.color.white))

                allProductsTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                currentOffersTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                packagesTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                individualTestsTV.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                aarogyamTV.setBackgroundColor(ContextCompat.getColor(this, R.color.header_color))
            }
        }
        // Each option recolours itself, closes the dialog, stores its key in selectedProductValue
        // and only then starts the request, because the response callback reads that field.
        allProductsTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                allProductsTV.setTextColor(ContextCompat.getColor(this@ThyroCareProductsActivity, R.color.white))
                allProductsTV.setBackgroundColor(ContextCompat.getColor(this@ThyroCareProductsActivity, R.color.header_color))
                dialog.dismiss()
                selectedProductValue = "ALL"
                // No showPleaseWaitDialog here, since callProductsAPI shows it itself.
                callProductsAPI()
            }

        })

        currentOffersTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                currentOffersTV.setTextColor(ContextCompat.getColor(this@ThyroCareProductsActivity, R.color.white))
                currentOffersTV.setBackgroundColor(ContextCompat.getColor(this@ThyroCareProductsActivity, R.color.header_color))
                dialog.dismiss()
                selectedProductValue = "OFFER"
                // The single-category path must show the wait dialog before calling
                // callProductAPI.
                Util.showPleaseWaitDialog(this@ThyroCareProductsActivity)
                callProductAPI(selectedProductValue)
            }

        })
        packagesTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                packagesTV.setTextColor(ContextCompat.getColor(this@ThyroCareProductsActivity, R.color.white))
                packagesTV.setBackgroundColor(ContextCompat.getColor(this@ThyroCareProductsActivity, R.color.header_color))
                dialog.dismiss()
                selectedProductValue = "PROFILE"
                Util.showPleaseWaitDialog(this@ThyroCareProductsActivity)
                callProductAPI(selectedProductValue)
            }

        })
        individualTestsTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                individualTestsTV.setTextColor(ContextCompat.getColor(this@ThyroCareProductsActivity, R.color.white))
                individualTestsTV.setBackgroundColor(ContextCompat.getColor(this@ThyroCareProductsActivity, R.color.header_color))
                dialog.dismiss()
                selectedProductValue = "TESTS"
                Util.showPleaseWaitDialog(this@ThyroCareProductsActivity)
                callProductAPI(selectedProductValue)
            }

        })
        aarogyamTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                aarogyamTV.setTextColor(ContextCompat.getColor(this@ThyroCareProductsActivity, R.color.white))
                aarogyamTV.setBackgroundColor(ContextCompat.getColor(this@ThyroCareProductsActivity, R.color.header_color))
                dialog.dismiss()
                selectedProductValue = "POP"
                Util.showPleaseWaitDialog(this@ThyroCareProductsActivity)
                callProductAPI(selectedProductValue)
            }

        })
        // The dialog is stretched to fill the window on a transparent background, so the layout's
        // own content sets the visible area.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Converts the 24-hour hour and minute from the time picker into 12-hour text, stores it in
     * selectedTime and shows it in thyroCareAppointmentTimeValueTV.
     */
    override fun OnGetReminderTimeListener(hourOfDay: Int, minute: Int) {
        Log.i("displayTime", "= " + hourOfDay + ":" + minute + ":00")

        // Minutes are not zero-padded: hour 14, minute 5 gives "14:5:00". The HH:mm:ss parser
        // still accepts this, and the output format turns it into "02:05:00" plus the locale's PM
        // marker.
        val timeString = "" + hourOfDay + ":" + minute + ":00"
        val inFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val outFormat = SimpleDateFormat("hh:mm:ss a", Locale.getDefault())
        selectedTime = outFormat.format(inFormat.parse(timeString))
        Log.i("selectedTime", "= $selectedTime")
        thyroCareAppointmentTimeValueTV.text = selectedTime
    }

    /**
     * The back button and the home icon both simply go back; the FAB opens the filter dialog.
     */
    override fun onClick(v: View?) {
        when (v) {
            thyroCareBackBTN -> onBackPressed()
            filterThyroCareFAB -> showFilterDialog()
            homeIMV -> onBackPressed()
        }
    }

    /**
     * The order matters: the layout is set before initViews binds views from it, and apiKey is
     * read before callProductsAPI builds its URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thyro_care_products)
        supportActionBar!!.hide()
        // The extra keys here are "apiKey" and "pinCodeValue"; onSubmit forwards the pin code
        // under a different key, "pinCode".
        apiKey = intent.getStringExtra("apiKey")
        pinCodeValue = intent.getStringExtra("pinCodeValue")
        initViews()
        callProductsAPI()
    }

    /**
     * Receives an item toggled in the list. obj must be a ThyroCareOfferDAO, or the cast throws.
     */
    override fun onDataReceivedFromFilterDialog(filterType: String?, obj: Any?) {
        val thyroCareOfferDAO = obj as ThyroCareOfferDAO
        when (filterType) {
            "ADD" -> {
                // ADD appends the item to selectedProducts, even if it is already present.
                selectedProducts.add(thyroCareOfferDAO)
                var mPosition = 0
                // Finds the first row whose rate.id equals the received item's rate.id, then stops
                // searching.
                for (mCounter in 0 until listOfProducts.size) {
                    if (listOfProducts[mCounter].rate.id == thyroCareOfferDAO.rate.id) {
                        mPosition = mCounter
                        break
                    }
                }
                // The row is replaced with the received object, so the list shows the item's
                // updated state after the refresh.
                listOfProducts[mPosition] = thyroCareOfferDAO
                productsAdapter.notifyDataSetChanged()
                // The selected-items adapter is notified only once it has been assigned, which the
                // isInitialized check guards.
                if (this::selectedListOfProductsAdapter.isInitialized)
                    selectedListOfProductsAdapter.notifyDataSetChanged()
            }
            "REMOVE" -> {
                // Removes the first element of selectedProducts equal to the received object under
                // its equals.
                selectedProducts.remove(thyroCareOfferDAO)
                var mPos = 0
                for (mCounter in 0 until listOfProducts.size) {
                    if (listOfProducts[mCounter].rate.id == thyroCareOfferDAO.rate.id) {
                        mPos = mCounter
                        break
                    }
                }
                listOfProducts[mPos] = thyroCareOfferDAO
                productsAdapter.notifyDataSetChanged()
                if (this::selectedListOfProductsAdapter.isInitialized) {
                    selectedListOfProductsAdapter.notifyDataSetChanged()
                    // When the last selected item is removed, whatever dialog the field currently
                    // holds is closed if it is showing.
                    if (selectedProducts.size == 0 && this::dialog.isInitialized) {
                        if (dialog.isShowing)
                            dialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Called on a swipe-down: ALL reloads through callProductsAPI, which shows its own wait
     * dialog, and any other key shows the dialog and then reloads that one category.
     */
    override fun onRefresh() {
        if (selectedProductValue == "ALL") {
            callProductsAPI()
        } else {
            Util.showPleaseWaitDialog(this)
            callProductAPI(selectedProductValue)
        }
    }

    /**
     * Opens the detail screen for the chosen item, passing the pin code and the item itself, then
     * plays the right-slide transition.
     */
    override fun onSubmit(obj: Any?) {
        val intent = Intent(this, ThyroCareProductDetailsActivity::class.java)
        intent.putExtra("pinCode", pinCodeValue)
        // obj must be a ThyroCareOfferDAO, or this cast throws before the detail screen starts.
        intent.putExtra("thyroCareOfferDAO", obj as ThyroCareOfferDAO)
        startActivity(intent)
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
    }
}

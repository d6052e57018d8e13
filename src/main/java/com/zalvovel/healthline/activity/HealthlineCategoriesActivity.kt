/*
 * Lists health categories. onCreate sets up the toolbar, gives the RecyclerView a vertical layout
 * and starts the shimmer placeholder; onResume then checks the network each time the screen comes
 * back. With a connection it shows the shimmer and requests the categories, and without one it
 * shows the offline view and stops the shimmer. The asynchronous callback parses the specialities
 * array into mHealthLineCatList, hides the shimmer and attaches a fresh HealthlineCatAdapter, so
 * each resume refetches and replaces the list. A failed request only shows a toast.
 */
package com.zalvovel.healthline.activity

import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RelativeLayout
import com.appsee.Appsee
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Tools
import com.zalvovel.healthline.adapters.HealthlineCatAdapter
import com.zalvovel.healthline.models.HealthlineSingleCategory
import com.zalvovel.qural.R
import com.zalvovel.retrofit.ApiInterface
import com.zalvovel.vo.VO
import com.zalvovel.webservices.InternetStatus
import retrofit.RestAdapter
import retrofit.RetrofitError
import retrofit.client.Response

@Suppress("UNCHECKED_CAST")
class HealthlineCategoriesActivity : BaseActivity() {

    /**
     * Null until the first successful response, then the list the adapter shows; each refetch
     * replaces it.
     */
    var mHealthLineCatList: List<HealthlineSingleCategory>? = null
    var internetStatus: InternetStatus? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var mAdapter: HealthlineCatAdapter
    /**
     * Assigned in onCreate from android.R.id.content; as a lateinit, reading it before then
     * throws.
     */
    private lateinit var parent_view: View
    private fun getHealthlineCatList() {
        // A new RestAdapter is built for each request, with the endpoint taken from the
        // healthline.healthapi.url system property or its built-in default.
        val restAdapter = RestAdapter.Builder()
                .setEndpoint(System.getProperty("healthline.healthapi.url", "https://www.healthapi.example"))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build()

        // Create an instance of our API interface.
        val api = restAdapter.create(ApiInterface::class.java)

        val callback = object : retrofit.Callback<JsonObject> {
            override fun success(response_data_obj: JsonObject?, response: Response?) {
                if (response_data_obj != null) {
                    //parse healthline categories from the response
                    mHealthLineCatList = Gson().fromJson<List<HealthlineSingleCategory>>(response_data_obj.getAsJsonArray("specialities"), object : TypeToken<List<HealthlineSingleCategory>>() {}.getType())
                    // Gson returns null when the specialities array is absent; then the shimmer
                    // keeps running and no adapter is set.
                    if (mHealthLineCatList != null) {
                        //stop shimmer
                        findViewById<ShimmerFrameLayout?>(R.id.shimmer_view_container_inHealthline_categories)?.stopShimmerAnimation()
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_inHealthline_categories).visibility = View.GONE
                        //set adapter after fetch cats and setup it with healthlinecatlist
                        mAdapter = HealthlineCatAdapter(this@HealthlineCategoriesActivity, mHealthLineCatList!!)
                        // recyclerView is assigned in initComponent during onCreate, so it is set
                        // by the time this callback runs.
                        recyclerView?.adapter = mAdapter
                    }
                }
            }

            override fun failure(error: RetrofitError?) {
                //show toast with error message
                ShowToastWithString(getString(R.string.something_went_wrong))
            }
        }
        //make call passing empty string to get categories
        api.getHealthlineCategories("", callback)
    }

    //This method initialise some components such as RecyclerView
    private fun initComponent() {

        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.setHasFixedSize(true)

        // Turning off nested scrolling keeps the list from scrolling together with a scrolling
        // parent.
        recyclerView?.isNestedScrollingEnabled = false
        // The placeholder animates from creation, before any request; onResume starts it again
        // when online.
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_inHealthline_categories).startShimmerAnimation()
    }

    private fun initToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.back_icon)
        // SRC_ATOP tints the back icon grey_60 while keeping its shape.
        toolbar.navigationIcon!!.setColorFilter(resources.getColor(R.color.grey_60), PorterDuff.Mode.SRC_ATOP)
        setSupportActionBar(toolbar)
        // Unlike the videos screen, the title here is a fixed literal rather than a string
        // resource or intent extra.
        supportActionBar!!.title = "HealthTube"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        Tools.setSystemBarColor(this, R.color.grey_5)
        Tools.setSystemBarLight(this)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_healthline_categories)
        Appsee.start(VO.APSEE_KEY) //start Appsee
        parent_view = findViewById(android.R.id.content)
        // Toolbar and list are set up once here; the request waits for onResume, which always
        // follows onCreate.
        initToolbar()
        initComponent()
    }

    override fun onResume() {
        super.onResume()
        //check internet status
        internetStatus = InternetStatus()
        // A true result hides the offline view, restarts the shimmer and fetches; false shows the
        // offline view and stops the shimmer, so the placeholder never animates behind the offline
        // message.
        val status = internetStatus!!.networkStatus(this)
        if (status) {
            findViewById<RelativeLayout>(R.id.no_internet_view).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_inHealthline_categories).visibility = View.VISIBLE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_inHealthline_categories).startShimmerAnimation()
            getHealthlineCatList()
        } else {
            findViewById<RelativeLayout>(R.id.no_internet_view).visibility = View.VISIBLE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_inHealthline_categories).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_inHealthline_categories).stopShimmerAnimation()
        }
    }
}

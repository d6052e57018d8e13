/*
 * Shows the videos of one specialisation in a vertical list. Each time the screen resumes it
 * forces portrait and checks the network. If connected, it reads the specialisation name and id
 * from the launching intent, sets up the toolbar and requests the videos; otherwise it only shows
 * the offline view. The request is asynchronous: its callback hides the shimmer placeholder,
 * parses the speciality_videos array, puts the count in the title and attaches a new adapter to
 * the RecyclerView that onCreate already gave a layout manager. Because this path starts in
 * onResume, every return to the screen repeats the request and replaces the adapter.
 */
package com.zalvovel.healthline.activity

import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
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
import com.zalvovel.healthline.adapters.HealthlineSpecialaisationVideoAdapter
import com.zalvovel.healthline.models.SpecialityVideo
import com.zalvovel.qural.R
import com.zalvovel.retrofit.ApiInterface
import com.zalvovel.vo.VO
import com.zalvovel.webservices.InternetStatus
import retrofit.RestAdapter
import retrofit.RetrofitError
import retrofit.client.Response

@Suppress("UNCHECKED_CAST")
class HealthlineCatVideosActivity : BaseActivity() {
    /**
     * Filled from the intent extras in getIntentMethods; it is also the toolbar title and the
     * prefix of the title once the count is known.
     */
    var healthline_specialaisation_name : String? = null
    var healthline_specialaisation_id : String? =null
    var internetStatus: InternetStatus? = null
    private lateinit var mAdapter: HealthlineSpecialaisationVideoAdapter
    /**
     * Null until a response is parsed; after that it holds the list the adapter shows.
     */
    var catVideosResponse: List<SpecialityVideo>? = null
    var mLayoutManager: LinearLayoutManager? = null

    private fun getAllVideosBySpecialaisationId(healthline_specialaisation_id : String?) {
        // The shimmer is shown before the request so the list area is not blank while waiting.
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmerAnimation()

        // A new RestAdapter is built for every call; the endpoint comes from the
        // healthline.healthapi.url system property, with a built-in default when it is unset, and
        // FULL logging records whole requests and responses.
        val restAdapter = RestAdapter.Builder()
                .setEndpoint(System.getProperty("healthline.healthapi.url", "https://www.healthapi.example"))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build()

        // Create an instance of our API interface.
        val api = restAdapter.create(ApiInterface::class.java)

        val callback = object : retrofit.Callback<JsonObject> {
            override fun success(response_data_obj: JsonObject?, response: Response?) {
                if (response_data_obj != null) {

                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()

                    //save videos response under catVideosResponse
                    catVideosResponse = Gson().fromJson<List<SpecialityVideo>>(response_data_obj.getAsJsonArray("speciality_videos"), object : TypeToken<List<SpecialityVideo>>() {}.getType())
                    // Gson returns null when the speciality_videos array is absent, which leads to
                    // the error toast; with a list, a name of Cardiology and 12 videos gives the
                    // title Cardiology(12).
                    if (catVideosResponse != null) {
                        //set actiobn bar count according to number of items loaded
                        supportActionBar!!.title = "$healthline_specialaisation_name(${catVideosResponse!!.size})"
                        // The adapter receives the activity lifecycle along with the parsed list.
                        mAdapter = HealthlineSpecialaisationVideoAdapter(this@HealthlineCatVideosActivity,catVideosResponse!!,lifecycle)
                        findViewById<RecyclerView>(R.id.healthline_recyclerView_videos).adapter = mAdapter
                    } else {
                        //show toast with error message
                        ShowToastWithString(getString(R.string.something_went_wrong))
                    }
                }
            }

            override fun failure(error: RetrofitError?) {
                //show toast with error message
                ShowToastWithString(getString(R.string.something_went_wrong))
            }
        }

        // The specialisation id goes to getHealthlineCategories, and the result arrives later in
        // success or failure; on Android, Retrofit 1 runs these callbacks on the main thread,
        // which is why they can touch views.
        api.getHealthlineCategories(healthline_specialaisation_id, callback)

    }
    private fun getIntentMethods() {
        // Without extras nothing happens, so neither the toolbar nor the list is set up.
        if (intent.extras != null) {
            healthline_specialaisation_name = intent.getStringExtra("specialaisation_name")
            healthline_specialaisation_id = intent.getStringExtra("specialaisation_id")
            initToolbar()
            getAllVideosBySpecialaisationId(healthline_specialaisation_id)
        }
    }
    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.back_icon)
        // SRC_ATOP tints the back icon grey_60 while keeping its shape.
        toolbar.navigationIcon!!.setColorFilter(ContextCompat.getColor(this, R.color.grey_60), PorterDuff.Mode.SRC_ATOP)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = healthline_specialaisation_name
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        Tools.setSystemBarColor(this, R.color.grey_5)
        Tools.setSystemBarLight(this)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this@HealthlineCatVideosActivity.finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.healthline_category_videos_layout)
        Appsee.start(VO.APSEE_KEY) //start Appsee

        //initialise healthline_recyclerView_videos with default actions
        if(findViewById<RecyclerView>(R.id.healthline_recyclerView_videos)!=null){
            findViewById<RecyclerView>(R.id.healthline_recyclerView_videos).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.healthline_recyclerView_videos).setHasFixedSize(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Portrait is forced on every resume, and any exception from setting it is ignored so
        // loading still goes ahead.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        //check internet status
        internetStatus = InternetStatus()
        // A true result hides the offline view and starts loading; false shows the offline view
        // and fetches nothing.
        val status = internetStatus!!.networkStatus(this)
        if (status) {
            findViewById<RelativeLayout>(R.id.no_internet_view_cat_videos).visibility = View.GONE
            getIntentMethods()
        } else
            findViewById<RelativeLayout>(R.id.no_internet_view_cat_videos).visibility = View.VISIBLE
    }
}

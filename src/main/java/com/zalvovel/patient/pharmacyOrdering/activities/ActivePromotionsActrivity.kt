/*
 * Loads the promotions for an id passed in the launching intent and shows them in an animated
 * list, or shows a no-offers message when there are none. When the intent also carries a
 * "promotion" extra, the screen works as a picker and hands the chosen offer back to the caller.
 * onCreate inflates the layout and calls initViews, which wires the toolbar and recycler before
 * getPromotions registers a response callback and posts the request. The callback hides the
 * shimmer loader, parses the result array into Promotion objects and binds the adapter;
 * getPromotion returns the selection and closes the screen.
 */
package com.zalvovel.patient.pharmacyOrdering.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.appsee.Appsee
import com.facebook.shimmer.ShimmerFrameLayout
import com.zalvovel.Utils.Util
import com.zalvovel.patient.adapters.ActiveOffersListRecyclerAdapter
import com.zalvovel.qural.R
import com.zalvovel.store.models.Promotion
import com.zalvovel.vo.VO
import com.zalvovel.webservices.HttpPostConnection
import com.zalvovel.webservices.URLS

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter

import org.json.JSONObject
import cn.pedant.SweetAlert.SweetAlertDialog

class ActivePromotionsActrivity : AppCompatActivity() {
    private var mPromotionsRecyclerList: RecyclerView? = null
    private var toolbarBack: LinearLayout? = null
    private var textTitle: TextView? = null
    private var initial_loader: RelativeLayout? = null
    private var shimmer: ShimmerFrameLayout? = null
    private var post_connection: HttpPostConnection? = null
    private var approvedPageNumber: Int = 0
    private var totalCount: Int = 0
    private var activeOffersListRecyclerAdapter: ActiveOffersListRecyclerAdapter? = null
    internal var promotionsList: ArrayList<Promotion>? = null
    internal var mLayoutManager: LinearLayoutManager? = null
    /**
     * Stays empty unless the intent has both "id" and "promotion", in which case it becomes
     * "promotionApply"; it is read only when the adapter is built in the response callback.
     */
    private var type = ""
    private var context: Context? = null
    /**
     * Lazy, so the view is looked up on first use, which happens inside the response callback
     * after setContentView has run.
     */
    private val textNoOffers: TextView by lazy { findViewById<TextView>(R.id.textNoOffers) }

    private fun initViews() {
        context = this
        Appsee.start(VO.APSEE_KEY)
        initial_loader = findViewById(R.id.initial_loader)
        shimmer = findViewById(R.id.shimmer_view_container)
        post_connection = HttpPostConnection()
        toolbarBack = findViewById(R.id.toolbar_back)
        initializeRecycler()

        textTitle = findViewById(R.id.texttitle)
        textTitle?.text = "Offers"
        toolbarBack?.setOnClickListener { onBackPressed() }
        // With no "id" extra there is nothing to load, so the screen closes at once.
        if (intent.hasExtra("id")) {
            getPromotions(intent.getLongExtra("id", 0))
            if (intent.hasExtra("promotion")) {
                type = "promotionApply"
                textTitle?.text = "Select offer"
            }
        } else
            finish()

    }

    private fun initializeRecycler() {
        mPromotionsRecyclerList = findViewById(R.id.recyclerPromotionsList)
        mLayoutManager = LinearLayoutManager(this)
        mPromotionsRecyclerList?.layoutManager = mLayoutManager
        // Tells the RecyclerView that changes to its items never change its own size.
        mPromotionsRecyclerList?.setHasFixedSize(true)
    }

    /**
     * Sends the chosen promotion back with RESULT_OK, reusing the "id" key that the launcher used
     * for input, plus "name". The transition is overridden after finish so the exit slides in
     * reverse.
     */
    fun getPromotion(id: Long, name: String) {
        val intent = Intent()
        intent.putExtra("id", id)
        intent.putExtra("name", name)
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse)
    }

    fun getPromotions(id: Long) {
        try {
            initial_loader?.visibility = View.VISIBLE
            shimmer?.startShimmerAnimation()
            // The callback goes into a shared map under the create_promotion string, and the same
            // string is the last argument of the request below, so the two must stay identical.
            val mpostParam: HashMap<String, VO.getPostResponse> = VO.getPostJsonmap
            mpostParam[getString(R.string.create_promotion)] = object : VO.getPostResponse {
                override fun getPostJsonObject(jsonObject: JSONObject) {
                    try {
                        initial_loader?.visibility = View.GONE
                        shimmer?.stopShimmerAnimation()
                        // Only "1000" counts as success; any other code shows the server's message
                        // as a warning and falls back to the no-offers text.
                        if (jsonObject.getString("statusCode").equals("1000")) {
                            // A new list is built for each response, so a repeated load never
                            // appends to earlier results.
                            promotionsList = ArrayList()
                            val pageArray = jsonObject.getJSONArray("result")
                            for (i in 0 until pageArray.length()) {
                                val innerObj = pageArray.getJSONObject(i)
                                val pr = Promotion()
                                pr.id = innerObj.getLong("id")
                                pr.active = innerObj.getBoolean("active")
                                pr.startDate = innerObj.getString("startDate")
                                pr.endDate = innerObj.getString("endDate")
                                pr.name = innerObj.getString("name")
                                pr.content = innerObj.getString("content")
                                promotionsList?.add(pr)
                            }
                            // The list was assigned just above, so the not-null assertion holds
                            // here.
                            if (promotionsList?.size!! > 0) {
                                textNoOffers.visibility = View.GONE
                                activeOffersListRecyclerAdapter = ActiveOffersListRecyclerAdapter(promotionsList!!, this@ActivePromotionsActrivity, type)
                                // Items fade in over 1500 ms, and a scale-in adapter wraps that
                                // one, so both effects play.
                                val alphaAdapter = AlphaInAnimationAdapter(activeOffersListRecyclerAdapter!!)
                                alphaAdapter.setDuration(1500)
                                mPromotionsRecyclerList?.adapter = ScaleInAnimationAdapter(alphaAdapter)
                            } else {
                                textNoOffers.visibility = View.VISIBLE
                            }
                        } else {
                            Util.displayDialog(context, jsonObject.getString("message"), SweetAlertDialog.WARNING_TYPE)
                            textNoOffers.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        // A missing or mistyped JSON field stops parsing, binds nothing and shows
                        // the no-offers text; the loader is already hidden by then.
                        textNoOffers.visibility = View.VISIBLE
                    }
                }
            }
            // The request body has the shape {"tblUser":{"id":<id>}}.
            val requestJson = JSONObject()
            val tblUser = JSONObject()
            tblUser.put("id", id)
            requestJson.put("tblUser", tblUser)
            HttpPostConnection().getPostResponse_WithAsyn(this, URLS.GET_PHARMACY_PROMOTIONS
                    , requestJson, getString(R.string.create_promotion))
        } catch (e: Exception) {
            // Runs only if registering the callback or building and sending the request throws,
            // and stops the loader that was started above.
            initial_loader?.visibility = View.GONE
            shimmer?.stopShimmerAnimation()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back presses use the same reverse slide animation as returning a selection.
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_promotions_actrivity)
        // The action bar is hidden because the layout provides its own back button and title view.
        supportActionBar!!.hide()
        initViews()
    }
}

/*
 * Shows the user's saved pharmacies and opens the detail, promotions and search screens from that
 * list. Each time the screen resumes, getPharmacies shows the loader and registers a response
 * callback in VO.getPostJsonmap. It then posts the user id and country under the same string key.
 * The callback turns the "result" array into MedicalStore objects, stores them in pharmaciessList
 * and installs a new animated adapter. The row-position callbacks index into that same list, so
 * the list must stay in step with what the adapter shows.
 */
package com.zalvovel.patient.pharmacyOrdering.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.appsee.Appsee
import com.facebook.shimmer.ShimmerFrameLayout
import com.zalvovel.Utils.Util
import com.zalvovel.labs.activities.ViewPharmaOrLabDeatails
import com.zalvovel.labs.adapters.SearchLabsRecyclerAdapter
import com.zalvovel.patient.pharmacyOrdering.adapters.PharmaciesListRecyclerAdapter
import com.zalvovel.qural.CustomAlerts
import com.zalvovel.qural.MedicalStore
import com.zalvovel.qural.R
import com.zalvovel.vo.VO
import com.zalvovel.webservices.HttpPostConnection
import com.zalvovel.webservices.URLS

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter

import org.json.JSONObject

/**
 * Handles clicks itself for the back bar, the add button and the home icon, and all three are
 * routed through onClick.
 */
class MyPharmaciesActivity: AppCompatActivity(), View.OnClickListener {

    private var textTitle: TextView? = null
    private var toolbarBack: LinearLayout? = null
    /**
     * Loader overlay, visible only while a request is in flight; every exit path of getPharmacies
     * hides it again.
     */
    private var initial_loader: RelativeLayout? = null
    private val TAG = SearchPharmaciesActivity::class.java.simpleName
    /**
     * Null until the first successful response, then swapped for a whole new list on each refresh.
     */
    internal var pharmaciessList: ArrayList<MedicalStore>? = null
    private var post_connection: HttpPostConnection? = null
    private var shimmer: ShimmerFrameLayout? = null

    /**
     * The callback is registered before the request is sent, so it is already in place under its
     * key when the request goes out.
     */
    private fun getPharmacies() {
            try {
                if (initial_loader != null)
                    initial_loader!!.visibility = View.VISIBLE
                if (shimmer != null)
                    shimmer!!.startShimmerAnimation()
                // The response for this request key is delivered to the callback registered here
                VO.getPostJsonmap[getString(R.string.getallpatientstores)] = object : VO.getPostResponse {
                    // The loader is hidden first, so it also disappears when parsing below fails
                    // and the dialog is shown.
                    override fun getPostJsonObject(response: JSONObject) {
                        try {
                            if (initial_loader != null)
                                initial_loader!!.visibility = View.GONE
                            if (shimmer != null)
                                shimmer!!.stopShimmerAnimation()
                            // Rows are collected in a fresh list that is assigned only after the
                            // loop, so a failure partway leaves the previously shown list and
                            // adapter untouched.
                            val newList = ArrayList<MedicalStore>()
                            // A missing "result" key throws, and the catch below treats that as
                            // "no pharmacies found". An empty array instead yields an empty list
                            // with no dialog.
                            val jsonArray = response.getJSONArray("result")
                            var i = 0
                            val j = jsonArray.length()
                            while (i < j) {


                                // The label is "Qural member" only when status is true and empty
                                // otherwise. A record without "status" throws and abandons the
                                // whole list.
                                var userCategory = ""
                                if (jsonArray.getJSONObject(i).getBoolean("status"))
                                    userCategory = "Qural member"
                                var profilePicString = ""
                                // The has() test is what keeps a missing key from throwing, since
                                // getString throws on an absent key rather than returning null.
                                if (jsonArray.getJSONObject(i).has("profilePicString") && jsonArray.getJSONObject(i).getString("profilePicString") != null)
                                    profilePicString = jsonArray.getJSONObject(i).getString("profilePicString")

                                var offers = ""
                                // The offers count is kept as text, exactly as the server sends
                                // it.
                                if (jsonArray.getJSONObject(i).has("offersCount") && jsonArray.getJSONObject(i).getString("offersCount") != null)
                                    offers = jsonArray.getJSONObject(i).getString("offersCount")
                                // userId, medicalStorName, roleOrNew, mobileNumber, address and
                                // pharmacyHomeDelivery are required, and any one missing sends
                                // control to the catch. medicalStorName is passed twice.
                                val medicalStore = MedicalStore(jsonArray.getJSONObject(i).getLong("userId"),
                                        jsonArray.getJSONObject(i).getString("medicalStorName"),
                                        jsonArray.getJSONObject(i).getString("roleOrNew"),
                                        jsonArray.getJSONObject(i).getString("mobileNumber"),
                                        jsonArray.getJSONObject(i).getString("address"), "", "",
                                        jsonArray.getJSONObject(i).getString("medicalStorName"), "", userCategory, jsonArray.getJSONObject(i).getBoolean("pharmacyHomeDelivery"), profilePicString, offers)
                                newList.add(medicalStore)

                                i++
                            }
                            pharmaciessList = newList
                            pharmaciesListRecyclerAdapter =PharmaciesListRecyclerAdapter(this@MyPharmaciesActivity,pharmaciessList,"myPharma")
                            // Two animation layers are stacked, alpha inside scale, so rows both
                            // fade and grow in. The 1500 ms duration is set on the alpha layer
                            // only.
                            val animationAdapter = AlphaInAnimationAdapter(pharmaciesListRecyclerAdapter)
                            //Set animation duration
                            animationAdapter.setDuration(1500)
                            // The adapter is swapped only when the RecyclerView was found in the
                            // layout.
                            if (mPharmaciesRecyclerList != null)
                                mPharmaciesRecyclerList!!.setAdapter(ScaleInAnimationAdapter(animationAdapter))


                        } catch (e: Exception) {
                            e.printStackTrace()
                            // This dialog is the empty or error state. It offers to search for
                            // pharmacies or to leave the screen.
                            val sweetAlertDialog = SweetAlertDialog(this@MyPharmaciesActivity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                    .setTitleText(getString(R.string.patient_no_pharmacies_found))
                                    .setCustomImage(R.drawable.qural_preloader)
                                    .setCancelText("Cancel")
                                    .setConfirmText("Search")
                            // Not cancelable, so the user must choose Search or Cancel.
                            sweetAlertDialog.setCancelable(false)
                            sweetAlertDialog.showCancelButton(true)
                            sweetAlertDialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                                    sweetAlertDialog.cancel()
                                    // Inactive users get an explanatory alert instead of the
                                    // search screen.
                                    if (VO.role == VO.USER_INACTIVE) {
                                        val customAlerts = CustomAlerts(this@MyPharmaciesActivity, getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user))
                                        customAlerts.showAlert(0)
                                    } else
                                        startActivity(Intent(this@MyPharmaciesActivity, SearchPharmaciesActivity::class.java).putExtra("doctor", true).putExtra("showMyPharmacys", true))
                                }
                            })
                            sweetAlertDialog.setCancelClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                                    sweetAlertDialog.cancel()
                                    // Cancel leaves the screen through onBackPressed, so the
                                    // reverse slide animation also plays.
                                    onBackPressed()
                                }
                            })
                            sweetAlertDialog.show()
                        }

                    }
                }
                // The JSONObject constructor itself cannot fail here. If parseLong throws on a
                // non-numeric user id, the body is left without "id" and "country", and the
                // request below is still sent with it.
                var jsonObject: JSONObject? = null
                try {
                    jsonObject = JSONObject()
                    val db = Util._db
                    jsonObject.put("id", java.lang.Long.parseLong(db.appUser.QuralUserID))
                    jsonObject.put("country", VO.userCountry)


                } catch (e: Exception) {
                    e.printStackTrace()
                    if (initial_loader != null)
                        initial_loader!!.visibility = View.GONE
                    if (shimmer != null)
                        shimmer!!.stopShimmerAnimation()
                }

                // The last argument is the same key used to register the callback above, which
                // ties this response to that handler.
                HttpPostConnection().getPostResponse_WithAsyn(this@MyPharmaciesActivity, URLS.GET_DOCTOR_ASSIGNED_STORES_MYSTORE, jsonObject, getString(R.string.getallpatientstores))
            } catch (e: Exception) {
                // Any other failure only hides the loader, and no dialog is shown.
                if (initial_loader != null)
                    initial_loader!!.visibility = View.GONE
                if (shimmer != null)
                    shimmer!!.stopShimmerAnimation()
            }

        }
    private var pharmaciesListRecyclerAdapter: PharmaciesListRecyclerAdapter? = null
    private var mPharmaciesRecyclerList: RecyclerView? = null
    internal var mLayoutManager: LinearLayoutManager? = null
    private var adapter: SearchLabsRecyclerAdapter? = null
    /**
     * Opens the detail screen for the tapped row. Returning from it triggers onResume, which
     * fetches the list again.
     */
    fun viewPharmacyClickListener(position: Int) {
        Appsee.addEvent(getString(R.string.viewing_pharmacy))
        val intent = Intent(this, ViewPharmaOrLabDeatails::class.java)
        // With a null list this puts a null extra; an out-of-range position throws, because
        // nothing here catches it.
        intent.putExtra("pharmaList", pharmaciessList?.get(position))
        intent.putExtra("unSelect", true)
        startActivityForResult(intent, 11)
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
    }

    /**
     * Fetches again on every resume, so pharmacies added from the search screen appear when the
     * user comes back.
     */
    override fun onResume() {
        adapter = null
        super.onResume()
        getPharmacies()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Must follow super.onBackPressed so the reverse slide applies to the closing screen.
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_labs_actvity)
        // The !! throws if the theme provides no action bar.
        supportActionBar!!.hide()
        initViews()
    }

    private fun initViews() {
        Appsee.start(VO.APSEE_KEY)
        // Views are looked up with nullable casts, so a layout lacking any of them leaves that
        // field null, and later code checks for null before use.
        initial_loader = findViewById<View>(R.id.initial_loader) as RelativeLayout?
        shimmer = findViewById<View>(R.id.shimmer_view_container) as ShimmerFrameLayout?
        post_connection = HttpPostConnection()
        toolbarBack = findViewById<View>(R.id.toolbarBack) as LinearLayout?
        initializeRecycler()
        textTitle = findViewById<View>(R.id.textTitle) as TextView?
        if (textTitle != null) {
            textTitle!!.setText("My Pharmacies")
        }
        if (toolbarBack != null) {
            toolbarBack!!.setOnClickListener(this)
        }
        val floatingActionButton = findViewById<View>(R.id.fab) as FloatingActionButton?
        floatingActionButton?.setOnClickListener(this)
        // The same fab view is fetched again only to set its add-pharmacy icon.
        val fabMy = findViewById<View>(R.id.fab) as FloatingActionButton?
        fabMy?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_pharma_new))
        val imgHome = findViewById<View>(R.id.imgHome) as ImageView?
        imgHome?.visibility = View.VISIBLE
        val imgHomeclick = findViewById<View>(R.id.imgHome) as ImageView?
        imgHomeclick?.setOnClickListener(this)
    }

    /**
     * A vertical LinearLayoutManager with fixed size, since changes to the contents are not
     * expected to change the RecyclerView's own size.
     */
    private fun initializeRecycler() {
        mPharmaciesRecyclerList = findViewById<View>(R.id.recyclerOrdersList) as RecyclerView?
        mLayoutManager = LinearLayoutManager(this)
        if (mPharmaciesRecyclerList != null) {
            mPharmaciesRecyclerList!!.setLayoutManager(mLayoutManager)
        }
        if (mPharmaciesRecyclerList != null) {
            mPharmaciesRecyclerList!!.setHasFixedSize(true)
        }
    }

    /**
     * The id is compared against three views. The add button opens the same search screen, with
     * the same extras, as the dialog's Search option.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null) {
            when (id) {
                R.id.toolbarBack ->
                    onBackPressed()
                R.id.fab -> startActivity(Intent(this, SearchPharmaciesActivity::class.java).putExtra("doctor", true).putExtra("showMyPharmacys", true))
                R.id.imgHome ->  {
                    // Home closes this screen directly with the reverse slide animation, without
                    // going through onBackPressed.
                    finish()
                    overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse)
                }
            }
        }
    }
    /**
     * Opens the promotions screen for the tapped pharmacy's id. The extra is null while the list
     * is null, and an out-of-range position is caught and only logged.
     */
    fun viewPromotions(position: Int) {
        try {
            val intent = Intent(this, ActivePromotionsActrivity::class.java)
            startActivity(intent.putExtra("id", pharmaciessList?.get(position)?.id))
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
        }catch (e:Exception){
            Log.d(TAG,e.message)
        }
    }


}

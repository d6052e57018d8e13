/*
 * Shows the patient's assigned labs in a list and reloads them from the server every time the
 * screen resumes. onResume clears the adapter and calls getLabs. getLabs shows a shimmer loader
 * and registers a response handler in VO.getPostJsonmap under the getallpatientstores string key.
 * It then posts the user id through HttpPostConnection, passing that same key so the reply reaches
 * that handler. The handler turns each JSON entry into a LabModels, stores them in labsList and
 * shows them through an animated SearchLabsRecyclerAdapter; any other status shows a dialog
 * offering search or leaving. viewLabDetails and viewOffers take a row position that must index
 * the current labsList.
 */
package com.zalvovel.labs.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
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
import com.zalvovel.labs.SearchLabsActvity
import com.zalvovel.labs.adapters.SearchLabsRecyclerAdapter
import com.zalvovel.labs.model.LabAddressModels
import com.zalvovel.labs.model.LabModels
import com.zalvovel.patient.pharmacyOrdering.activities.ActivePromotionsActrivity
import com.zalvovel.qural.CustomAlerts
import com.zalvovel.qural.MainActivity
import com.zalvovel.qural.R
import com.zalvovel.vo.VO
import com.zalvovel.webservices.HttpPostConnection
import com.zalvovel.webservices.URLS

import java.io.Serializable
import java.util.ArrayList

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One onClick serves the toolbar back button, the home icon and the floating action button, since
 * the activity registers itself as their listener.
 */
class MyLabsActvity : AppCompatActivity() , View.OnClickListener {
    /**
     * Stays null until the first successful response, then is replaced by a fresh list on every
     * success rather than cleared and refilled.
     */
    internal var labsList : ArrayList<LabModels>? = null
    private var initial_loader: RelativeLayout? = null
    private var shimmer: ShimmerFrameLayout? = null
    private var mLabsRecyclerList : RecyclerView? = null
    private var textTitle: TextView? = null
    private var toolbarBack: LinearLayout? = null
    private var adapter: SearchLabsRecyclerAdapter? = null
    /**
     * Created once in initViews and reused for every request that getLabs sends.
     */
    private var post_connection: HttpPostConnection? = null
    internal var mLayoutManager : LinearLayoutManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_labs_actvity)
        // The layout supplies its own toolbar views (title and back), so the framework action bar
        // is hidden; the !! assumes the theme provides one.
        supportActionBar!!.hide()
        initViews()
    }
    private fun  initViews(){
        // Session recording starts on each onCreate with the key held in VO, before any view
        // lookups.
        Appsee.start(VO.APSEE_KEY)
        initial_loader = findViewById<RelativeLayout>(R.id.initial_loader)
        shimmer = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        post_connection = HttpPostConnection()
        toolbarBack = findViewById<LinearLayout>(R.id.toolbar_back)
        // The recycler must be found and given its layout manager here, before onResume runs
        // getLabs, because the response handler only sets an adapter on it.
        initializeRecycler()
        textTitle = findViewById(R.id.toolbar_title)
        textTitle?.setText("My Labs")
        toolbarBack?.setOnClickListener(this@MyLabsActvity)
        findViewById<FloatingActionButton>(R.id.fab)?.setOnClickListener(this@MyLabsActvity)
        findViewById<ImageView>(R.id.imgHome)?.setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.imgHome)?.setOnClickListener(this@MyLabsActvity)
    }

    private fun initializeRecycler() {
        mLabsRecyclerList = findViewById<RecyclerView>(R.id.recyclerOrdersList)
        mLayoutManager = LinearLayoutManager(this);
        mLabsRecyclerList?.setLayoutManager(mLayoutManager)
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of the list view itself.
        mLabsRecyclerList?.setHasFixedSize(true)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applies the reverse slide so leaving mirrors the forward slide used when opening screens
        // from here.
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse)
    }
    /**
     * A null view gives a null id, which matches no branch, so the click is ignored; imgHome
     * finishes directly and plays the same reverse slide as back.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.toolbar_back -> onBackPressed()
            R.id.imgHome -> {
                finish()
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse)
            }
            R.id.fab ->{
                startActivity(Intent(this@MyLabsActvity, SearchLabsActvity::class.java))
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
            }
        }
    }
    /**
     * Runs after onCreate and again on each return, for example from SearchLabsActvity, so a lab
     * added there appears; nulling the adapter makes the next response take the first-load branch
     * with the longer fade-in.
     */
    override fun onResume() {
        super.onResume()
        adapter = null
        getLabs()
    }
    /**
     * Order matters here: the handler is stored before the request is sent, so a reply can never
     * arrive with no handler registered for its key.
     */
    private fun getLabs() {
        try {
            if (initial_loader != null) {
                initial_loader!!.visibility = View.VISIBLE
            }
            if (shimmer != null)
                shimmer!!.startShimmerAnimation()
            // Handles the response of the assigned labs request sent below
            VO.getPostJsonmap.put(getString(R.string.getallpatientstores), object : VO.getPostResponse {

                // The loader is hidden before the status is checked, so it disappears on both the
                // success path and the dialog path.
                override fun getPostJsonObject(response: JSONObject) {
                    Log.v("Pharmacies list", "response received")
                    if (initial_loader != null) {
                        initial_loader!!.visibility = View.GONE
                    }
                    if (shimmer != null)
                        shimmer!!.stopShimmerAnimation()
                    try {
                        // Only status 1000 takes the list path; every other code falls to the
                        // dialog branch and shows the server's message.
                        if (response.getInt("statusCode") == 1000) {
                            labsList = ArrayList()

                            // The result field is a string holding a JSON array, so it is parsed a
                            // second time; an empty array yields an empty list and an adapter with
                            // no rows, not the dialog.
                            val jsonarray = JSONArray(response.getString("result"))
                            for (i in 0 until jsonarray.length()) {
                                val jsonobject = jsonarray.getJSONObject(i)
                                val models = LabModels()
                                // Each field is copied only when its key is present, so an absent
                                // key leaves the LabModels default in place.
                                if (jsonobject.has("id"))
                                    models.id =jsonobject.getLong("id")
                                if (jsonobject.has("userName"))
                                    models.userName =jsonobject.getString("userName")
                                if (jsonobject.has("password"))
                                    models.password =jsonobject.getString("password")
                                if (jsonobject.has("firstName"))
                                    models.firstName =jsonobject.getString("firstName")
                                if (jsonobject.has("phoneNum"))
                                    models.phoneNum= jsonobject.getString("phoneNum")
                                if (jsonobject.has("createdBy"))
                                    models.createdBy= jsonobject.getString("createdBy")
                                if (jsonobject.has("modifiedBy"))
                                    models.modifiedBy=jsonobject.getString("modifiedBy")
                                if (jsonobject.has("verify"))
                                    models.verify= jsonobject.getString("verify")
                                if (jsonobject.has("gcmToken"))
                                    models.gcmToken=jsonobject.getString("gcmToken")
                                if (jsonobject.has("loginFailureCount"))
                                    models.loginFailureCount = jsonobject.getInt("loginFailureCount")
                                if (jsonobject.has("active"))
                                    models.setActive(jsonobject.getBoolean("active"))
                                if (jsonobject.has("isAgreeTerms"))
                                    models.setAgreeTerms(jsonobject.getBoolean("isAgreeTerms"))
                                if (jsonobject.has("userToken"))
                                    // userToken and userRole are nested objects of which only the
                                    // id is kept; if either value is not an object, getJSONObject
                                    // throws JSONException, the catch below runs and no adapter is
                                    // set for this response.
                                    models.userTokenID =  jsonobject.getJSONObject("userToken").getLong("id")
                                if (jsonobject.has("userRole"))
                                    models.userRoleID =  jsonobject.getJSONObject("userRole").getLong("id")
                                // The address is a nested object copied into its own
                                // LabAddressModels and attached only when present; latitude and
                                // longitude are kept as strings.
                                if (jsonobject.has("userAddressId")) {
                                    val json = jsonobject.getJSONObject("userAddressId")

                                    val addressModels = LabAddressModels()
                                    if (json.has("id"))
                                        addressModels.id = json.getLong("id")
                                    if (json.has("address"))
                                        addressModels.address =json.getString("address")
                                    if (json.has("city"))
                                        addressModels.city =json.getString("city")
                                    if (json.has("locality"))
                                        addressModels.locality =json.getString("locality")
                                    if (json.has("state"))
                                        addressModels.state =json.getString("state")
                                    if (json.has("country"))
                                        addressModels.country =json.getString("country")
                                    if (json.has("latitude"))
                                        addressModels.latitude =json.getString("latitude")
                                    if (json.has("longitude"))
                                        addressModels.longitude =json.getString("longitude")
                                    models.address = addressModels
                                }
                                if (jsonobject.has("accreditation"))
                                    models.accreditation =  jsonobject.getString("accreditation")
                                if (jsonobject.has("distance"))
                                    models.distance =  jsonobject.getString("distance")
                                if (jsonobject.has("approveReason"))
                                    models.approveReason =  jsonobject.getString("approveReason")
                                if (jsonobject.has("requestFrom"))
                                    models.requestFrom =  jsonobject.getString("requestFrom")
                                if (jsonobject.has("iosToken"))
                                    models.iosToken =  jsonobject.getString("iosToken")
                                // Unlike the other fields, diagnosislabNew always gets a value,
                                // falling back to "Old" when the key is missing.
                                models.diagnosislabNew = if (jsonobject.has("diagnosislabNew")) jsonobject.getString("diagnosislabNew") else "Old"
                                if (jsonobject.has("profilePicString"))
                                    models.profilePicString =  jsonobject.getString("profilePicString")
                                if (jsonobject.has("offersCount"))
                                    models.offersCount =  jsonobject.getString("offersCount")
                                labsList?.add(models)
                            }

                            // adapter is null on the first response after each onResume, so that
                            // response gets a 1500 ms fade; later responses take the else branch
                            // with the animators' default duration.
                            if (adapter == null) {
                                adapter = SearchLabsRecyclerAdapter(labsList!!, this@MyLabsActvity, "myLabs")
                                var alphaAdapter = AlphaInAnimationAdapter(adapter)
                                alphaAdapter.setDuration(1500)
                                mLabsRecyclerList?.setAdapter(ScaleInAnimationAdapter(alphaAdapter))
                                mLabsRecyclerList?.setVisibility(View.VISIBLE)
                            } else {
                                // A later response gets a new adapter around the list it just built.
                                adapter = SearchLabsRecyclerAdapter(labsList!!, this@MyLabsActvity, "myLabs")
                                mLabsRecyclerList?.setAdapter(ScaleInAnimationAdapter(AlphaInAnimationAdapter(adapter)))
                            }
                            // The analytics event is recorded only after the list has been built
                            // and attached.
                            Appsee.addEvent(getString(R.string.gotpharmacydetails))
                        } else {
                            // On a non-success status the list is hidden and a dialog shows the
                            // server's message; it cannot be cancelled, so the user has to choose
                            // search or leave.
                            mLabsRecyclerList?.setVisibility(View.GONE)
                            val dialog = SweetAlertDialog(this@MyLabsActvity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                            dialog.setTitle(response.getString("message"))
                            dialog!!.setCancelable(false)
                            dialog!!.setCustomImage(R.drawable.qural_preloader)
                            dialog.confirmText = "Search"
                            dialog.cancelText = "May be later"
                            dialog!!.showCancelButton(true)
                                    .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                        override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                                            dialog.dismiss()
                                            // Users whose stored RoleCode equals VO.USER_INACTIVE
                                            // get an alert instead of the search screen.
                                            if (Util._db!!.appUser.RoleCode == VO.USER_INACTIVE) {
                                                CustomAlerts(this@MyLabsActvity, getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user)).showAlert(0)
                                            } else {
                                                startActivity(Intent(this@MyLabsActvity, SearchLabsActvity::class.java))
                                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
                                            }
                                        }
                                    })
                                    .setCancelClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                        override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                                            try {
                                                dialog.dismiss()
                                                // Leaving finishes this screen and then asks the
                                                // MainActivity instance to select Dashboard; if
                                                // anything in that sequence throws, the dialog is
                                                // only dismissed.
                                                finish()
                                                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse)
                                                MainActivity.instance.selectItem("Dashboard", false, 1, "")
                                            } catch (e: Exception) {
                                                dialog.dismiss()
                                            }
                                        }
                                    })
                                    .show()
                        }
                    } catch (e: JSONException) {
                        // A malformed response is only logged, and by then the loader has already
                        // been hidden at the top of this handler.
                        e.printStackTrace()
                    }
                }
            })
            // Declared outside the try so the request below can still use whatever was built
            // before a failure.
            var requestBody: JSONObject? = null
            try {
                requestBody = JSONObject()
                val userIdJson = JSONObject()
                // A non-numeric id throws NumberFormatException before the put, so requestBody
                // stays an empty object and the request below is still sent with it.
                userIdJson.put("id", java.lang.Long.parseLong(Util._db!!.appUser.QuralUserID))
                requestBody.put("userId", userIdJson)
            } catch (e: Exception) {
                e.printStackTrace()
                // The loader is hidden here even though the request below still goes out; the
                // handler hides it again when the reply arrives.
                if (initial_loader != null) {
                    initial_loader?.visibility = View.GONE
                }
                if (shimmer != null)
                    shimmer?.stopShimmerAnimation()
            }

            // post_connection is null only if initViews has not run; the last argument is the key
            // that routes the reply to the handler registered above.
            if (post_connection != null) {
                post_connection?.getPostResponse_WithAsyn(this@MyLabsActvity, URLS.PATIENT_GET_ASSIGNED, requestBody, getString(R.string.getallpatientstores))
            }
        } catch (e: Exception) {
            // Any other failure while preparing or sending the request hides the loader, so the
            // user is not left watching the shimmer.
            if (initial_loader != null) {
                initial_loader!!.visibility = View.GONE
            }
            if (shimmer != null)
                shimmer!!.stopShimmerAnimation()
        }

    }

    /**
     * A position outside labsList throws and is only logged; otherwise the chosen LabModels is
     * passed as a Serializable extra, with myLabs set to true.
     */
    fun viewLabDetails(position: Int) {
        try{
            var lab_details = labsList?.get(position)
            startActivity(Intent(this@MyLabsActvity, ViewPharmaOrLabDeatails::class.java).putExtra("labDetails",lab_details as Serializable?).putExtra("myLabs",true))
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
        }catch (e:Exception){
            Log.e("viewLabDetails",e.toString())
        }

    }
    fun viewOffers(position: Int) {
        try{
            // Passes only the lab's id as the "id" extra; any exception, such as a bad position,
            // is swallowed without a log.
            startActivity(Intent(this@MyLabsActvity, ActivePromotionsActrivity::class.java).putExtra("id", labsList?.get(position)?.getId() as Serializable?))
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
        }catch (e:Exception){

        }

    }
}

/*
 * Lists labs from a paged server endpoint near a stored location, filters them by keyword, and
 * assigns a chosen lab to the current user. getLabs registers a response callback in
 * VO.getPostJsonmap and then posts a request built from the location, paging and search fields.
 * The callback parses each lab into labsList, stores the paging state the server returns, and
 * either builds the animated adapter or refreshes it. Scrolling to the end, submitting or clearing
 * a search, and returning from the location picker all lead back to getLabs, usually after
 * resetPagination has cleared the list and paging fields. assignLab posts the chosen lab and, on
 * success, shows a dialog that may open the rating screen before this screen finishes.
 */
package com.zalvovel.labs

import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.appsee.Appsee
import com.facebook.shimmer.ShimmerFrameLayout
import com.zalvovel.Utils.GlobalPreferences
import com.zalvovel.Utils.Util
import com.zalvovel.app_rating.RatingActivity
import com.zalvovel.labs.activities.ViewPharmaOrLabDeatails
import com.zalvovel.labs.adapters.SearchLabsRecyclerAdapter
import com.zalvovel.labs.model.LabAddressModels
import com.zalvovel.labs.model.LabModels
import com.zalvovel.patient.pharmacyOrdering.activities.ActivePromotionsActrivity
import com.zalvovel.patient.pharmacyOrdering.utils.Utils
import com.zalvovel.qural.R
import com.zalvovel.scheduling.patient.NewPickLocation
import com.zalvovel.vo.VO
import com.zalvovel.webservices.HttpPostConnection
import com.zalvovel.webservices.URLS

import java.io.Serializable

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchLabsActvity : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds every lab loaded so far across all pages. Responses append to it, and only
     * resetPagination empties it, so a fresh query must reset it first to avoid duplicates.
     */
    internal var labsList: ArrayList<LabModels>? = null
    var mAddress: String? = null
    internal var mLayoutManager: LinearLayoutManager? = null
    /**
     * Filled by the scroll listener from the layout manager on each downward scroll, and used only
     * to decide whether the next page should load.
     */
    internal var visibleItemCount: Int = 0
    internal var totalItemCount: Int = 0
    internal var pastVisiblesItems: Int = 0
    /**
     * Total number of labs the server reports for the current query, taken from the response's
     * totalCount; 0 means nothing was found.
     */
    internal var totalRecords: Int = 0
    /**
     * True means another page may be requested. The scroll listener sets it to false while a page
     * is in flight, and a successful non-empty response or resetPagination sets it back to true,
     * so one scroll cannot send duplicate requests.
     */
    internal var isLoading = true
    /**
     * Page number sent as approvedPageNumber. After each response it holds whatever page number
     * the server returned, so the next request asks for that page.
     */
    internal var currentPageNo: Int = 0
    private var idBundle: String? = null
    private var post_connection: HttpPostConnection? = null
    private var mLabsRecyclerList: RecyclerView? = null
    private var initial_loader: RelativeLayout? = null
    private var shimmer : ShimmerFrameLayout?=null
    private var textTitle : TextView? = null
    private var toolbarBack : LinearLayout? = null
    private var url = ""
    private var mLattitude: String? = null
    private var mLongitude: String? = null
    private var mCityName: String? = null
    private var mStateName: String? = null
    private var mCountryName: String? = null
    private var editSearch : EditText? = null
    private var handler: Handler? = null
    private var textCount : TextView? = null
    private var textClear : android.widget.ImageView? = null
    private var searchText = ""
    private var searchWord = ""
    private var orderType = ""
    /**
     * "YES" or "NO", sent to the server with searchWord. It is set to "YES" only when a search is
     * submitted from the keyboard, and it also decides whether an empty result shows the retry
     * dialog or the no-labs view.
     */
    private var searchParameterStatus = "NO"
    private var approvedPageStatus = "YES"
    private var progress : LinearLayout? = null
    /**
     * Set just before the location result clears the search box, so the text watcher skips its own
     * reload and the explicit reload in onActivityResult is the only one.
     */
    private var isFromLocation = false

    /**
     * Posted with a 200 ms delay from initViews, so the keyboard is hidden after the layout has
     * settled.
     */
    private val hideKeypadRunnable = Runnable {
        Utils.hideSoftKeyboard(this@SearchLabsActvity)
    }

    /**
     * Sends a request that links the given lab to the current user and shows the shimmer loader
     * until the response arrives. The response callback is registered under the
     * assignstores_patient key before the request that carries the same key is sent.
     */
    private fun assignLab(labModel: LabModels) {
        try {
            initial_loader?.visibility = View.VISIBLE
            shimmer?.startShimmerAnimation()
            try {

                VO.getPostJsonmap.put(getString(R.string.assignstores_patient), object : VO.getPostResponse {
                    override fun getPostJsonObject(response: JSONObject) {
                        try {

                            initial_loader?.visibility = View.GONE
                            shimmer?.stopShimmerAnimation()
                            // Only statusCode 1000 is handled. Any other status just leaves the
                            // loader hidden, with no message.
                            if (response.getInt("statusCode") == 1000) {
                                if (response.getString("message") != null) {
                                    val dialog = SweetAlertDialog(this@SearchLabsActvity, SweetAlertDialog.SUCCESS_TYPE)
                                    dialog.setTitleText(response.getString("message"))
                                    dialog.setConfirmText("OK")
                                    dialog.setCancelable(false)
                                    // On confirm, the rating screen may be started (see
                                    // showRatingDialog), and then this screen closes.
                                    dialog.setConfirmClickListener { _ ->
                                        dialog.cancel()
                                        showRatingDialog()
                                        finish()
                                    }
                                    dialog.show()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
            } catch (e: Exception) {
                initial_loader?.visibility = View.GONE
                shimmer?.stopShimmerAnimation()
            }

            // Each entry joins the lab id and its type with a dash. For example, id 42 with type
            // "Lab_New" becomes "42-Lab_New". The list always holds exactly one entry here.
            val labEntry = labModel.id.toString() + "-" + labModel.diagnosislabNew

            val userLabArray = ArrayList<String>()

            userLabArray.add(labEntry)

            val orderObj = JSONObject()

            val userIdObj = JSONObject()

            val dbHelper = Util._db
            val userData = dbHelper.appUser
            // toInt throws if the stored user ID is not numeric, and the outer catch then only
            // prints the stack trace, so no request is sent.
            val userID = userData.QuralUserID.toInt()

            userIdObj.put("id", userID)

            orderObj.put("userId", userIdObj)
            orderObj.put("labUserIdListString", JSONArray(userLabArray))

            this.post_connection?.getPostResponse_WithAsyn(this@SearchLabsActvity, URLS.PATIENT_ASSIGN_LAB, orderObj,
                    getString(R.string.assignstores_patient))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Takes a position in labsList and assigns that lab. The non-empty check does not bound the
     * position, so an out-of-range index is caught and printed.
     */
    fun labItemClickListener(position: Int) {
        try {

            if (labsList != null && labsList!!.size > 0)

                assignLab(labsList!![position])

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Hides both the bottom paging spinner and the full-screen shimmer loader, because a response
     * or failure may end either kind of load.
     */
    private fun hideProgress() {
        progress?.visibility= View.GONE
        initial_loader?.visibility = View.GONE
        shimmer?.stopShimmerAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_labs_actvity)
        supportActionBar!!.hide()
        initViews()
        // The first load is a fresh query, so totalCount is not sent.
        getLabs(false)
    }

    private fun initViews(){

        // Starts the Appsee session with the key from VO before any views are looked up.
        Appsee.start(VO.APSEE_KEY)
        initial_loader = findViewById(R.id.initial_loader)
        shimmer = findViewById(R.id.shimmer_view_container)
        post_connection = HttpPostConnection()
        toolbarBack = findViewById(R.id.toolbar_back)
        progress = findViewById(R.id.progressbarLayout)

        labsList = ArrayList()

        // The recycler and its scroll listener are set up before any data arrives, and the adapter
        // is attached later by the first successful getLabs response.
        initializeRecycler()

        setSearchLayout()
        setUserLocation()

        textTitle = findViewById(R.id.text_title)

        textClear = findViewById(R.id.textClear)
        textCount = findViewById(R.id.textCount)

        textTitle?.text = "Search Lab"
        toolbarBack?.setOnClickListener(this)

        handler = Handler()
        handler?.postDelayed(hideKeypadRunnable, 200)

        // orderType keeps its empty default unless the launching intent supplies a searchType
        // extra.
        if (intent.extras != null) {
            if (intent.getStringExtra("searchType") != null)
                orderType = intent.getStringExtra("searchType")!!
        }

        // Clearing the box fires the text watcher with empty text, which resets paging and reloads
        // the unfiltered list. The button then hides itself and the keyboard.
        textClear?.setOnClickListener {

            textClear?.visibility = View.GONE
            clearSearch()
            resetPagination()
            Utils.hideSoftKeyboard(this@SearchLabsActvity)

        }

        initial_loader?.visibility = View.VISIBLE

        shimmer?.startShimmerAnimation()

        // The id sent with every lab request comes from the intent's "id" extra when one is given,
        // and otherwise from the locally stored app user.
        idBundle = if (intent.hasExtra("id")) {
            intent.extras!!.getString("id")
        } else {
            Util._db.appUser.QuralUserID
        }

        // prefs must be set here before showRatingDialog runs, because that method dereferences it
        // with !!.
        prefs = PreferenceManager.getDefaultSharedPreferences(this@SearchLabsActvity)

        resetPagination()
        findViewById<ImageView>(R.id.imgHome).visibility = View.GONE
        findViewById<ImageView>(R.id.imgHome).setOnClickListener {

        }

        // The starting location comes from the stored app user. onActivityResult later replaces
        // these values with the ones saved by the location picker.
        mLattitude = Util._db.appUser.Latitude
        mLongitude = Util._db.appUser.Longitude
        mCityName = Util._db.appUser.City
        mStateName = Util._db.appUser.State
        mCountryName = Util._db.appUser.CountryName
        mAddress= Util._db.appUser.Address

        currentLocationTv?.text = mAddress


    }

    /**
     * Uses a vertical LinearLayoutManager so the scroll listener can read the first visible
     * position and the child count to detect the end of the list.
     */
    private fun initializeRecycler(){
        mLabsRecyclerList = findViewById(R.id.recyclerOrdersList)
        mLayoutManager = LinearLayoutManager(this)
        mLabsRecyclerList?.layoutManager = mLayoutManager
        mLabsRecyclerList?.setHasFixedSize(true)

        mLabsRecyclerList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (dy > 0) can trigger a page load, so scrolling back up
                // never requests more.
                if (dy > 0) {

                    try {

                        visibleItemCount = mLayoutManager!!.childCount
                        totalItemCount = mLayoutManager!!.itemCount
                        pastVisiblesItems = mLayoutManager!!.findFirstVisibleItemPosition()
                        // Load the next page once the last loaded item becomes visible
                        if ((visibleItemCount + pastVisiblesItems) == labsList?.size) {

                            // For example, with 10 labs loaded, the first visible position at 5
                            // and 5 children visible, 5 + 5 equals 10, so the end has been
                            // reached.
                            Log.v("...", "Last Item Wow ! " + labsList?.size + "Page count : " + currentPageNo)

                            // With 10 items shown and totalRecords at 25, the next page is
                            // requested with totalCount. Once the item count equals totalRecords,
                            // paging stops.
                            if (totalItemCount != totalRecords) {

                                if (isLoading) {

                                    isLoading = false
                                    progress?.visibility = View.VISIBLE
                                    getLabs(true)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

        })
    }

    /**
     * Returns paging to a first-request state. The page goes back to 0, the list is emptied, and
     * the adapter is dropped so the next successful response builds a new one. The search flags
     * also fall back to "NO" and an empty word, so callers that want a filtered query must set
     * searchWord and searchParameterStatus after calling this.
     */
    private fun resetPagination() {
        currentPageNo = 0
        isLoading = true
        labsList?.clear()
        mLabsRecyclerList?.adapter?.notifyDataSetChanged()
        totalItemCount = 0
        adapter = null
        totalRecords = 0
        searchParameterStatus = "NO"
        approvedPageStatus = "YES"
        searchWord = ""

    }

    /**
     * Shown when a keyword search returns nothing. Confirming resets paging and search state and
     * reloads the unfiltered list.
     */
    private fun resetSearch() {

        val sweetAlertDialog = SweetAlertDialog(this@SearchLabsActvity, SweetAlertDialog.WARNING_TYPE)

        sweetAlertDialog.setTitleText("No records found.");
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCancelable(false);

        sweetAlertDialog.setConfirmClickListener { sDialog ->

            sDialog.cancel()
            resetPagination()
            initial_loader?.visibility = View.VISIBLE
            getLabs(false)

        }

        sweetAlertDialog.show()

    }

    private fun clearSearch() {
        editSearch?.setText("")
    }

    private fun setSearchLayout() {

        editSearch = findViewById(R.id.editSearch)
        editSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit. It trims the text into searchText, toggles the clear button, and
            // reloads the full list when the box becomes empty. Non-empty text never triggers a
            // request here; only the keyboard action does.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                searchText = ""
                val keyword = s.toString()
                // Trim leading and trailing whitespace and control characters
                var startPosition = 0
                var endPosition = keyword.length - 1
                var ifBlanksFound = false
                // The loop first moves startPosition past any characters at or below a space, then
                // moves endPosition back over trailing ones. For "  ab " this gives start 2 and
                // end 3, so "ab". For "   ", start passes end and the result is empty.
                while (startPosition <= endPosition) {

                    val checkCondition = if (!ifBlanksFound) keyword[startPosition] <= ' ' else keyword[endPosition] <= ' '
                    if (!ifBlanksFound) {
                        if (!checkCondition)
                            ifBlanksFound = true
                        else
                            startPosition++

                    } else {
                        if (!checkCondition)
                            break
                        else
                            endPosition--

                    }
                }

                // For empty input, endPosition starts at -1, so subSequence(0, 0) gives an empty
                // string without entering the loop.
                searchText = keyword.subSequence(startPosition, endPosition + 1).toString()
                if (searchText.isNotEmpty())
                    textClear?.visibility = View.VISIBLE
                else
                    textClear?.visibility = View.GONE

                // An emptied box reloads the unfiltered list unless the location result caused the
                // clear.
                if (searchText.isEmpty() && !isFromLocation) {

                    resetPagination()
                    initial_loader?.visibility = View.VISIBLE
                    shimmer?.startShimmerAnimation()
                    getLabs(false)
                    isFromLocation = false
                } else if (searchText.isEmpty()) {
                    // The location change already reloaded the list; skip only this one reload
                    isFromLocation = false
                }




            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Any editor action, such as the keyboard's search key, submits the trimmed text. Paging
        // is reset first and then the search fields are set, because resetPagination would
        // otherwise wipe them. Blank text only hides the keyboard.
        editSearch?.setOnEditorActionListener { textView, i, keyEvent ->

            if (searchText.trim().isNotEmpty()) {

                resetPagination()
                searchWord = searchText
                searchParameterStatus = "YES"
                getLabs(false)

            }

            Utils.hideSoftKeyboard(this@SearchLabsActvity)
            return@setOnEditorActionListener true
        }

    }

    private var currentLocationTv: TextView? = null

    private fun setUserLocation() {
        currentLocationTv = findViewById(R.id.currentLocationTv)
        // Adds the underline flag to the existing paint flags so the address looks like a link.
        currentLocationTv?.paintFlags = currentLocationTv?.paintFlags!! or Paint.UNDERLINE_TEXT_FLAG

        currentLocationTv?.setOnClickListener {
            val intent = Intent(this@SearchLabsActvity, NewPickLocation::class.java)
            // The picker's result is handled in onActivityResult under the same request code 537.
            startActivityForResult(intent, 537)
        }
    }


    private var prefs: SharedPreferences? = null
    /**
     * Opens the rating screen only when both stored flags, PATIENT_RATING_ADD_LAB and SHOW_RATING,
     * are true. Both default to false when missing.
     */
    private fun showRatingDialog() {
        if (prefs!!.getBoolean("PATIENT_RATING_ADD_LAB", false)) {
            val isRatingActive = prefs!!.getBoolean("SHOW_RATING", false)
            if (isRatingActive) {
                val intent = Intent(this@SearchLabsActvity, RatingActivity::class.java)
                intent.putExtra("ratingModule", "patient_rating_add_lab")
                startActivity(intent)
            }
        }

    }


    /**
     * Requests one page of labs. isTotalCount is true only for follow-up pages from the scroll
     * listener, and it adds the known totalCount to the request. The response callback is
     * registered under the get_labs key before the request that carries the same key is sent.
     */
    fun getLabs(isTotalCount: Boolean) {
        this.url = url
        try {
            VO.getPostJsonmap.put(getString(R.string.get_labs), object : VO.getPostResponse {
                override fun getPostJsonObject(response: JSONObject) {
                    Log.v("Pharmacies list", response.toString())

                    // Loaders are hidden first, so they disappear even when parsing later throws.
                    hideProgress()

                    try {

                        if (response.getInt("statusCode") == 1000) {

                            val labArray = JSONArray(response.getString("result"))

                            // Each element becomes a LabModels, with each field set only when its
                            // key is present, so missing keys keep the model's defaults. Parsed
                            // labs are appended to, not replacing, the list, so pages build up
                            // until a reset.
                            for (i in 0 until labArray.length()) {

                                val labJson = labArray.getJSONObject(i)
                                val labModels = LabModels()

                                if (labJson.has("id"))
                                    labModels.id = labJson.getLong("id")

                                if (labJson.has("userName"))
                                    labModels.userName = labJson.getString("userName")

                                if (labJson.has("password"))
                                    labModels.password = labJson.getString("password")
                                if (labJson.has("firstName"))
                                    labModels.firstName = labJson.getString("firstName")

                                if (labJson.has("phoneNum"))
                                    labModels.phoneNum = labJson.getString("phoneNum")

                                if (labJson.has("createdBy"))
                                    labModels.createdBy = labJson.getString("createdBy")

                                if (labJson.has("modifiedBy"))
                                    labModels.modifiedBy = labJson.getString("modifiedBy")

                                if (labJson.has("verify"))
                                    labModels.verify = labJson.getString("verify")

                                if (labJson.has("gcmToken"))
                                    labModels.gcmToken = labJson.getString("gcmToken")

                                if (labJson.has("loginFailureCount"))
                                    labModels.loginFailureCount = labJson.getInt("loginFailureCount")

                                if (labJson.has("active"))
                                    labModels.isActive = labJson.getBoolean("active")

                                if (labJson.has("isAgreeTerms"))
                                    labModels.isAgreeTerms = labJson.getBoolean("isAgreeTerms")


                                if (labJson.has("userToken")) {

                                    val userTokenId = labJson.getJSONObject("userToken").getLong("id")

                                    labModels.userTokenID = userTokenId
                                }

                                if (labJson.has("userRole")) {

                                    val userRoleId = labJson.getJSONObject("userRole").getLong("id")

                                    labModels.userRoleID = userRoleId
                                }

                                if (labJson.has("userAddressId")) {

                                    val addressObj = labJson.getJSONObject("userAddressId")


                                    val addressModel = LabAddressModels()
                                    if (addressObj.has("id"))
                                        addressModel.id = addressObj.getLong("id")
                                    if (addressObj.has("address"))
                                        addressModel.address = addressObj.getString("address")
                                    if (addressObj.has("city"))
                                        addressModel.city = addressObj.getString("city")
                                    if (addressObj.has("locality"))
                                        addressModel.locality = addressObj.getString("locality")
                                    if (addressObj.has("state"))
                                        addressModel.state = addressObj.getString("state")
                                    if (addressObj.has("country"))
                                        addressModel.country = addressObj.getString("country")
                                    if (addressObj.has("latitude"))
                                        addressModel.latitude = addressObj.getString("latitude")
                                    if (addressObj.has("longitude"))
                                        addressModel.longitude = addressObj.getString("longitude")

                                    labModels.address = addressModel
                                }

                                if (labJson.has("accreditation"))
                                    labModels.accreditation = labJson.getString("accreditation")

                                if (labJson.has("distanceString"))
                                    labModels.distance = labJson.getString("distanceString")

                                if (labJson.has("approveReason"))
                                    labModels.approveReason = labJson.getString("approveReason")

                                if (labJson.has("requestFrom"))
                                    labModels.requestFrom = labJson.getString("requestFrom")

                                if (labJson.has("iosToken"))
                                    labModels.iosToken = labJson.getString("iosToken")

                                // When the key is absent, the lab type falls back to a fixed
                                // string, and assignLab later sends that type in the lab entry.
                                labModels.diagnosislabNew = if (labJson.has("diagnosislabNew"))
                                    labJson.getString("diagnosislabNew")
                                else
                                    "Qural"

                                if (labJson.has("profilePicString"))
                                    labModels.profilePicString = labJson.getString("profilePicString")

                                if (labJson.has("offersCount"))
                                    labModels.offersCount = labJson.getString("offersCount")


                                labsList?.add(labModels)
                            }

                            // totalCount, approvedPageNumber and approvedPageStatus are required.
                            // A missing key throws a JSONException, which is caught below after
                            // the labs are already appended but before the adapter updates.
                            totalRecords = response.getInt("totalCount")

                            currentPageNo = response.getInt("approvedPageNumber")
                            approvedPageStatus = response.getString("approvedPageStatus")

                            // An empty result gets two treatments. After a keyword search, the
                            // retry dialog from resetSearch appears. Otherwise the search bar is
                            // hidden and the no-labs view is shown, because there is nothing to
                            // filter.
                            if (totalRecords == 0) {

                                textCount?.text = ""
                                mLabsRecyclerList?.visibility = View.GONE


                                if (searchParameterStatus.equals("YES", ignoreCase = true))

                                    resetSearch()
                                else {
                                    val searchlyt = findViewById<LinearLayout>(R.id.searchlyt);
                                    searchlyt.visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.textNoLabs).visibility = View.VISIBLE

                                }

                            } else {
                                // The adapter is built once per query, wrapped in a 1500 ms alpha
                                // animation inside a scale animation. Later pages only notify it,
                                // since it shares labsList.
                                if (adapter == null) {
                                    adapter = SearchLabsRecyclerAdapter(labsList!!, this@SearchLabsActvity, "")
                                    val alphaAdapter = AlphaInAnimationAdapter(adapter)
                                    alphaAdapter.setDuration(1500)
                                    mLabsRecyclerList?.adapter = ScaleInAnimationAdapter(alphaAdapter)
                                    mLabsRecyclerList?.visibility = View.VISIBLE
                                } else {
                                    adapter?.notifyDataSetChanged()
                                }

                                // Re-enables paging for the next scroll. The count reads as loaded
                                // of total, for example "20 of 45".
                                isLoading = true
                                textCount?.text = labsList?.size.toString() + " of " + totalRecords

                                Appsee.addEvent(getString(R.string.gotpharmacydetails))
                                findViewById<LinearLayout>(R.id.textNoLabs).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.searchlyt).visibility = View.VISIBLE


                            }
                        } else {
                            // Any status other than 1000 hides the list, shows the no-labs view
                            // and a warning dialog with the server's message.
                            findViewById<LinearLayout>(R.id.textNoLabs).visibility = View.VISIBLE
                            mLabsRecyclerList?.visibility = View.GONE
                            textCount?.text = ""

                            Util.displayDialog(this@SearchLabsActvity, response.getString("message"), SweetAlertDialog.WARNING_TYPE)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })

            val orderObj = JSONObject()
            val cityObj = JSONObject()

            // Latitude and longitude go nested under userAddressId, while city, state and country
            // sit at the top level of the request.
            cityObj.put("latitude", mLattitude)
            cityObj.put("longitude", mLongitude)

            orderObj.put("userAddressId", cityObj)
            orderObj.put("id", idBundle)
            orderObj.put("cityName", mCityName)
            orderObj.put("stateName", mStateName)
            orderObj.put("country", mCountryName)
            orderObj.put("diagnosislabNew", "Lab_New")
            orderObj.put("approvedPageStatus", approvedPageStatus)
            orderObj.put("approvedPageNumber", currentPageNo)
            orderObj.put("searchParameterStatus", searchParameterStatus)
            orderObj.put("searchValue", searchWord)

            if (isTotalCount)
                orderObj.put("totalCount", totalRecords)

            this.post_connection?.getPostResponse_WithAsyn(this@SearchLabsActvity, URLS.PATIENT_LAB_PAGINATION, orderObj,
                    getString(R.string.get_labs))

        } catch (e: Exception) {
            // Any failure while building or sending the request hides the loaders so the screen is
            // not stuck loading.
            hideProgress()
        }

    }

    private var adapter: SearchLabsRecyclerAdapter? = null
    private val TAG = SearchLabsActvity::class.java.simpleName
    /**
     * Handles the return from the location picker started with 537. It resets paging and the
     * search, loads the new location saved in GlobalPreferences, refreshes the shown address, and
     * requests the first page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 537) {
            try {
                resetPagination()
                // The flag is set before clearSearch, because clearing fires the text watcher at
                // once, and the watcher checks it to skip a second reload.
                isFromLocation = true
                clearSearch()
                mLattitude = GlobalPreferences.getDefaults(VO.Latitude, this@SearchLabsActvity)
                mLongitude = GlobalPreferences.getDefaults(VO.Longitude, this@SearchLabsActvity)
                mCityName = GlobalPreferences.getDefaults(VO.ADDRESS_CITY, this@SearchLabsActvity)
                mStateName = GlobalPreferences.getDefaults(VO.ADDRESS_STATE, this@SearchLabsActvity)
                mCountryName = GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, this@SearchLabsActvity)
                initial_loader?.visibility = View.VISIBLE
                mAddress= GlobalPreferences.getDefaults(VO.ADDRESS_ADDR, this@SearchLabsActvity)
                shimmer?.startShimmerAnimation()
                getLabs(false)

                currentLocationTv?.text = mAddress

            } catch (e: Exception) {
                Log.d(TAG, e.message)
            }

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the reverse slide animation when the screen closes, including when the toolbar
        // back button calls this method.
        this.overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse)
    }

    override fun onClick(v: View?) {
        // A null view is ignored, and only the toolbar back view is handled.
        v ?: return

        when (v.id) {
            R.id.toolbar_back -> {
                onBackPressed()
            }

        }
    }

    /**
     * Opens the details screen for the lab at this position, passing the model itself as a
     * Serializable extra under "labDetails".
     */
    fun viewLabDetails(position: Int) {
        try {
            val details = labsList?.get(position)
            val intent = Intent(this@SearchLabsActvity, ViewPharmaOrLabDeatails::class.java).putExtra("labDetails", details as Serializable?)
            startActivity(intent)
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
        } catch (e: Exception) {
            Log.e("viewLabDetails", e.toString())

        }

    }


    /**
     * Opens the promotions screen for the lab at this position, passing only its id under the "id"
     * extra.
     */
    fun viewOffers(position: Int) {
        try {
            val userOffersIntent = Intent(this@SearchLabsActvity, ActivePromotionsActrivity::class.java)
            val labId = labsList?.get(position)?.id
            startActivity(userOffersIntent.putExtra("id", labId as Serializable?))
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
        }catch (e:Exception) {

        }
    }
}

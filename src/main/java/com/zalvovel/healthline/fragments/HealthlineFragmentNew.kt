/*
 * Shows a home screen with shortcut cards chosen by the user's role, above a paged feed of records
 * loaded from a backend through Retrofit. onActivityCreated checks the network, sets which cards
 * are visible, wires the click and swipe-to-refresh listeners and requests page 1. Each reply is
 * parsed and added to mHealthLIneSIngleRecordList. Page 1 builds a new adapter and scroll listener
 * in fetchTheData. Scrolling to the end calls loadMoreItems, which asks for the next page, and
 * those later pages only notify the attached adapter. Likes and results from other screens update
 * rows by their position in that same shared list.
 */
package com.zalvovel.healthline.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.preference.PreferenceManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.appsee.Appsee
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zalvovel.BaseFragment
import com.zalvovel.Utils.Util
import com.zalvovel.app_rating.RatingActivity
import com.zalvovel.dao.ApplicationUser
import com.zalvovel.healthline.activity.HealthlineCategoriesActivity
import com.zalvovel.healthline.adapters.HealthLIneAdapter
import com.zalvovel.healthline.models.HealthLineSIngleRecord
import com.zalvovel.labs.SearchLabsActvity
import com.zalvovel.patient.AssignDoctorActivity
import com.zalvovel.patient.PatientDocumentsActivity
import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyOrderingActivity
import com.zalvovel.patient.pharmacyOrdering.activities.SearchPharmaciesActivity
import com.zalvovel.qural.MainActivity
import com.zalvovel.qural.R
import com.zalvovel.retrofit.ApiInterface
import com.zalvovel.scheduling.patient.PatientAppointmentsActivity
import com.zalvovel.store.StoreDashbaordActivity
import com.zalvovel.store.StoreProfileActivity
import com.zalvovel.store.Store_ViewPrescription_Activity
import com.zalvovel.vo.VO
import com.zalvovel.webservices.InternetStatus
import com.urbanairship.UAirship
import com.varunest.sparkbutton.SparkButton

import retrofit.Callback
import retrofit.RestAdapter
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Handles every shortcut tap itself through View.OnClickListener. Keeps the paging state
 * (pageNumber, isFromRefresh, isScrolling), which the request callbacks, the scroll listener and
 * the refresh listener all read and change.
 */
class HealthlineFragmentNew : BaseFragment(), View.OnClickListener {

    /**
     * Default shared preferences, read in onCreate to decide whether to open the rating screen.
     */
    private var prefs: SharedPreferences? = null
    private var edit: SharedPreferences.Editor? = null
    /**
     * elapsedRealtime, in milliseconds, of the last tap that onClick accepted. It starts at 0, so
     * the first tap is compared against the time since boot.
     */
    private var mLastClickTime: Long = 0
    /**
     * Set when the user starts dragging the list and cleared as soon as a next-page load starts.
     * One drag can therefore trigger at most one loadMoreItems call.
     */
    private var isScrolling = false
    /**
     * Page number of the most recent request, starting at 1. loadMoreItems raises it, a swipe
     * refresh resets it to 1, and a failed later page steps it back by one.
     */
    private var pageNumber = 1
    /**
     * Holds only the records parsed from the latest reply. The accumulated feed is kept in
     * mHealthLIneSIngleRecordList.
     */
    private var mHealthLIneSIngleRecord: List<HealthLineSIngleRecord>? = null
    /**
     * lateinit and assigned in onCreateView. Code that reads it before the view is created throws.
     */
    private lateinit var appUser: ApplicationUser
    private var mLayoutManager: LinearLayoutManager? = null
    private var internetStatus: InternetStatus? = null
    /**
     * True between a swipe refresh and the next fetchTheData. A page-1 reply clears the
     * accumulated list only while this is set.
     */
    private var isFromRefresh = false
    private val TAG = HealthlineFragmentNew::class.java.simpleName
    /**
     * Every record loaded so far, in page order. fetchTheData hands it to the adapter, and later
     * pages are appended to it before notifyDataSetChanged. Like updates and activity results use
     * adapter positions as indexes into it.
     */
    private val mHealthLIneSIngleRecordList = arrayListOf<HealthLineSIngleRecord>()

    @SuppressLint("CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(this.TAG, "onCreate")
        // Both flags read below default to false, so a missing key never opens the rating screen.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity)
        this.edit = this.prefs?.edit()

        try {
            // Only a landing right after the patient's sign-up (the extra set to true) asks for the
            // account-creation rating.
            val fromPatientSignup = activity?.intent?.extras?.getBoolean("signup_patient")
            if (fromPatientSignup == true) {
                // The rating screen opens only when the launching intent carries
                // signup_patient=true and both PATIENT_ACCOUNT_CREATION and SHOW_RATING are stored
                // as true. Any exception on this path is printed and ignored.
                val patientAccountCreation = this.prefs!!.getBoolean("PATIENT_ACCOUNT_CREATION",false)
                if (patientAccountCreation && this.prefs!!.getBoolean("SHOW_RATING", false)) {
                    val intent1 = Intent(this.activity, RatingActivity::class.java)
                    intent1.putExtra("ratingModule", "patient_account_creation")
                    startActivity(intent1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reads the signed-in user here, so role checks in onActivityCreated and in the click
        // handlers can rely on appUser already being set.
        appUser = Util._db.appUser
        val view = inflater.inflate(R.layout.fragment_healthline, container, false)
        instance = this

        // The null check lets the code run with a layout that has no feed list. This layout
        // manager is replaced later in onActivityCreated.
        if (view.findViewById<View>(R.id.healthline_recyclerView) != null) {
            view.findViewById<RecyclerView>(R.id.healthline_recyclerView).layoutManager = LinearLayoutManager(requireActivity())
            view.findViewById<RecyclerView>(R.id.healthline_recyclerView).setHasFixedSize(true)
        }

        Log.d(this.TAG, "onCreateView")

        if (this.activity != null) {
            this.activity!!.title = this.activity!!.getString(R.string.qural_healthline)
        }

        Appsee.start(VO.APSEE_KEY)
        // Without this call onPrepareOptionsMenu is not invoked, and the action_healthline item
        // would stay visible.
        this.setHasOptionsMenu(true)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d("HealthlineFragmentNew", "onActivityCreated")
        // Attaches the layout manager that is kept in mLayoutManager. The scroll listener's
        // end-of-list test and the scroll-to-top button both read positions from this instance, so
        // it must be the one attached to the list.
        mLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.healthline_recyclerView).layoutManager = mLayoutManager

        internetStatus = InternetStatus()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmerAnimation()
        // When offline, only the no-internet view is shown and the shimmer is stopped. Nothing is
        // fetched, and no card or refresh listeners are attached in that branch.
        if (internetStatus!!.networkStatus(activity)) {
            requireView().findViewById<RelativeLayout>(R.id.no_internet_view).visibility = View.GONE
            getHealthLineUpdates()
            try {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                    // The toast and the end of the refresh spinner run on a fixed 1500 ms delay,
                    // whether or not the new page-1 reply has arrived by then.
                    Handler().postDelayed({
                        try {
                            Toast.makeText(this.activity, "Refresh", Toast.LENGTH_SHORT).show()
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                        } catch (e: Exception) {
                        }
                    }, 1500)
                    // reload from the first page and replace the current list
                    pageNumber = 1
                    isFromRefresh = true
                    getHealthLineUpdates()
                })

            } catch (e: Exception) {
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light)

            requireView().findViewById<CardView>(R.id.healtline_top_header).measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The header's measured height is passed, along with 1500, to Util.expand further
            // down.
            val viewLayoutHeight = requireView().findViewById<CardView>(R.id.healtline_top_header).measuredHeight

            // Visibility by role. Doctor and Patient get My Appointments. Diagnosis_Labs gets
            // pending and search orders. ClinicPharmacist gets prescriptions and profile. Patient
            // alone gets the search, reminder, records, booking and ordering cards. Booking and
            // ordering are never hidden here for other roles, so for them the layout's own default
            // applies.
            if (appUser.RoleCode == "Doctor") {
                requireView().findViewById<CardView>(R.id.healthline_myAppointmens_view).visibility = View.VISIBLE
            } else if (appUser.RoleCode == "Patient") {
                requireView().findViewById<CardView>(R.id.healthline_myAppointmens_view).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CardView>(R.id.healthline_myAppointmens_view).visibility = View.GONE
            }

            if (appUser.RoleCode == "Diagnosis_Labs") {
                requireView().findViewById<CardView>(R.id.healthline_pendingOrders_view).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.healthline_searchOrders_view).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CardView>(R.id.healthline_pendingOrders_view).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.healthline_searchOrders_view).visibility = View.GONE
            }

            if (appUser.RoleCode == "ClinicPharmacist") {
                requireView().findViewById<CardView>(R.id.healthline_view_prescription_view).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.healthline_my_profile_view).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CardView>(R.id.healthline_view_prescription_view).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.healthline_my_profile_view).visibility = View.GONE
            }
            if (appUser.RoleCode == "Patient") {
                requireView().findViewById<CardView>(R.id.healthline_search_doctors_view).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.healthline_search_pharmacy_view).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.healthline_search_lab_view).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.healthline_reminder_view).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.healthline_my_med_records_view).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.healthline_book_appointment_view).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.healthline_ordermedicine_view).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CardView>(R.id.healthline_search_doctors_view).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.healthline_search_pharmacy_view).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.healthline_search_lab_view).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.healthline_reminder_view).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.healthline_my_med_records_view).visibility = View.GONE
            }
            // Calculators are hidden only for Diagnosis_Labs and ClinicPharmacist. For any other
            // role the layout's default visibility stands.
            if (appUser.RoleCode == "Diagnosis_Labs") {
                requireView().findViewById<CardView>(R.id.healthline_calculators_view).visibility = View.GONE
            } else if (appUser.RoleCode == "ClinicPharmacist") {
                requireView().findViewById<CardView>(R.id.healthline_calculators_view).visibility = View.GONE
            }

            Util.expand(requireView().findViewById<CardView>(R.id.healtline_top_header), 1500, viewLayoutHeight)

            // Each container registered here is dispatched by its id in pressedOnClick. An id that
            // is added here but has no matching branch there does nothing when tapped.
            requireView().findViewById<RelativeLayout>(R.id.health_categories).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_messagce_center).setOnClickListener(this)

            requireView().findViewById<RelativeLayout>(R.id.healthline_calculators).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_myAppointments).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_pendingOrders).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_searchOrders).setOnClickListener(this)

            requireView().findViewById<RelativeLayout>(R.id.healthline_view_prescription).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_my_profile).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_search_doctors).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_search_pharmacy).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_search_lab).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_reminder).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_my_med_records).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_bookAppointments).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.healthline_ordermedicine).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.dashboard_lyt).setOnClickListener(this)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.no_internet_view).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()

        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // The action_healthline menu item, where the host has one, is hidden while this fragment is shown.
        menu!!.findItem(R.id.action_healthline)?.isVisible = false
    }

    /**
     * Debounces taps before dispatching. With taps at 5000, 5600 and 6100 ms, the first is
     * accepted, the second is dropped (600 < 1000) and the third is accepted (1100 ≥ 1000). A
     * dropped tap does not move mLastClickTime.
     */
    override fun onClick(v: View?) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        pressedOnClick(v!!)
    }

    /**
     * Maps a card id to its destination. The card either starts an activity, or asks
     * MainActivity.instance.selectItem to switch to a named section, passing back_to_healthline.
     * Most activity launches swallow exceptions, so a failed launch does nothing visible. Ids with
     * no branch are ignored.
     */
    private fun pressedOnClick(v: View) {
        when (v.id) {

            R.id.healthline_my_med_records -> {
                try {
                    startActivity(Intent(activity, PatientDocumentsActivity::class.java))
                }catch (e: Exception){}
            }

            R.id.healthline_search_lab -> {
                try {
                    startActivity(Intent(activity, SearchLabsActvity::class.java))
                    activity?.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
                } catch (e: Exception) {
                }

            }

            R.id.healthline_my_profile -> {
                try {
                    startActivity(Intent(activity, StoreProfileActivity::class.java))
                }catch (e: Exception){}
            }

            R.id.healthline_search_pharmacy -> {
                try {
                    val intent4 = Intent(activity, SearchPharmaciesActivity::class.java)
                    intent4.putExtra("showMyPharmacys", true)
                    startActivity(intent4)
                    activity?.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out)
                }catch (e: Exception){}
            }

            // Doctors go to the main activity's Appointments section, while every other role opens
            // PatientAppointmentsActivity.
            R.id.healthline_myAppointments -> {

                if (appUser.RoleCode == "Doctor") {
                    MainActivity.instance.selectItem("Appointments", false, 100, "back_to_healthline")
                } else {
                    startActivity(Intent(activity, PatientAppointmentsActivity::class.java))
                }
            }

            R.id.healthline_search_doctors -> {
                try {
                    startActivity(Intent(activity, AssignDoctorActivity::class.java))
                } catch (e: Exception) {
                }
            }

            R.id.healthline_view_prescription -> {
                try {
                    startActivity(Intent(activity, Store_ViewPrescription_Activity::class.java))
                } catch (e: Exception) {
                }
            }

            R.id.healthline_pendingOrders -> {
                MainActivity.instance.selectItem("PendingOrders", false, 100, "back_to_healthline")
            }

            R.id.healthline_bookAppointments -> {
                MainActivity.instance.selectItem("Dashboard", false, 100, "back_to_healthline")
            }

            R.id.healthline_ordermedicine -> {
                startActivity(Intent(activity, PharmacyOrderingActivity::class.java)
                    .putExtra("showMyPharmacys", true))
            }

            // ClinicPharmacist opens the store dashboard. Any other role casts the context to
            // MainActivity and calls setDashboard, and a failure such as a different host activity
            // is only logged.
            R.id.dashboard_lyt -> {
                try {
                    if (Util._db.appUser.RoleCode.equals("ClinicPharmacist")) {
                        startActivity(Intent(context, StoreDashbaordActivity::class.java))
                    } else {
                        (context as MainActivity).setDashboard()
                    }
                } catch (e: Exception) {
                    Log.d(TAG, e.message)
                }
            }

            R.id.healthline_messagce_center -> {
                try {
                    // Opens the message inbox of the shared Urban Airship instance. If Airship is
                    // not ready, the exception is printed and nothing opens.
                    val airship = UAirship.shared()
                    airship.inbox.startInboxActivity()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.healthline_calculators -> {
                MainActivity.instance.selectItem("HealthCalculators", false, 100, "back_to_healthline")
            }

            R.id.healthline_reminder -> {
                try {
                    MainActivity.instance.selectItem("MedicationReminder", false, 100, "back_to_healthline")
                }catch (e: Exception){}
            }

            R.id.healthline_searchOrders -> {
                MainActivity.instance.selectItem("SearchOrders", false, 100, "back_to_healthline")
            }

            R.id.health_categories -> {
                try {
                    startActivity(Intent(context, HealthlineCategoriesActivity::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Requests one page of the feed asynchronously. A new RestAdapter is built on each call, with
     * the endpoint taken from the healthline.backend.url system property (or its default) and full
     * request logging. The success callback updates the scroll-to-top button and the loading
     * views, then either rebuilds the list for page 1 or notifies the adapter for later pages.
     */
    private fun getHealthLineUpdates() {
        try {
            val restAdapter = RestAdapter.Builder()
                    .setEndpoint(System.getProperty("healthline.backend.url", "https://api.backend.example"))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build()

            val apiService = restAdapter.create(ApiInterface::class.java)

            // The request sends the role code, the current page number as a string and the user
            // id. The page number sent with the request decides whether the reply replaces the
            // adapter or appends to it.
            val requestedPage = pageNumber
            apiService.getHealthLineUpdates(appUser.RoleCode,
                    requestedPage.toString(),
                    Util._db.appUser.QuralUserID, object : Callback<JsonObject> {
                override fun success(response_data_obj: JsonObject?, response: Response) {
                    // A null body returns early, so the shimmer and progress views stay as they
                    // were.
                    if (response_data_obj == null) {
                        return
                    }
                    try {
                        // The values are read from the JSON text. A STATUS of 404 with
                        // TOTAL_NO_OF_RECORDS 25 shows the scroll-to-top button, and a total of 8
                        // hides it. Any other status hides it. A missing or quoted value makes
                        // toInt throw, and the catch below then hides the button.
                        if (response_data_obj["STATUS"].toString().toInt() == 404) {
                            if (response_data_obj["TOTAL_NO_OF_RECORDS"].toString().toInt() > 10) {
                                requireView().findViewById<LinearLayout>(R.id.scroll_to_top).visibility = View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.scroll_to_top).visibility = View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.scroll_to_top).setOnClickListener(
                                        object : View.OnClickListener{
                                            override fun onClick(v: View?) {
                                                // Re-attaching mLayoutManager before scrolling makes
                                                // sure the smooth scroll to position 0 runs on the
                                                // manager the list actually uses.
                                                requireView().findViewById<RecyclerView>(R.id.healthline_recyclerView).layoutManager = mLayoutManager
                                                mLayoutManager?.smoothScrollToPosition(requireView().findViewById<RecyclerView>(R.id.healthline_recyclerView),null,0)
                                            }
                                        }
                                )
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.scroll_to_top).visibility = View.GONE
                            }
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.scroll_to_top).visibility = View.GONE

                        }
                    } catch (e: Exception) {
                        try {
                            requireView().findViewById<LinearLayout>(R.id.scroll_to_top).visibility = View.GONE
                        } catch (e2: Exception) {
                            Log.e(TAG, e2.toString())
                            // If even hiding the button fails, for example after the view is gone,
                            // the callback returns so the list is not touched.
                            return
                        }
                    }
                    try {
                        // Any reply that gets this far ends the loading state: the progress view
                        // and shimmer are hidden and the refreshable list is shown.
                        requireView().findViewById<LinearLayout>(R.id.progressView).visibility = View.GONE

                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)?.stopShimmerAnimation()
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).visibility = View.VISIBLE
                        val gson = Gson()
                        // Parses the records array. If the reply has no records member, the result
                        // is null and nothing is appended below.
                        mHealthLIneSIngleRecord = gson.fromJson(response_data_obj.getAsJsonArray("records"), object : TypeToken<List<HealthLineSIngleRecord>>() {

                        }.type)
                        val mHealthLIneSIngleRecord2 = mHealthLIneSIngleRecord
                        // The clear happens only for a refresh's first page. For example, after a
                        // swipe refresh the page-1 reply empties the list first and then adds its
                        // records. On a first load the list is empty anyway, and later pages
                        // always append.
                        if (isFromRefresh && requestedPage < 2){
                            mHealthLIneSIngleRecordList.clear()
                        }
                        if (mHealthLIneSIngleRecord2 != null) {
                            try {
                                for (i in mHealthLIneSIngleRecord2) {
                                    mHealthLIneSIngleRecordList.add(i)
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, e.toString())
                            }
                        }

                        // later pages only refresh the adapter that is already attached
                        if (requestedPage >= 2) {
                            val adapter = requireView().findViewById<RecyclerView>(R.id.healthline_recyclerView).adapter
                            adapter?.notifyDataSetChanged()
                            return
                        }
                        // Page 1 gets a new adapter and scroll listener each time, which also
                        // covers the first load after a refresh.
                        fetchTheData(mHealthLIneSIngleRecordList)

                    } catch (e: Exception) {
                        Log.e(TAG, e.toString())
                    }

                }

                // A failure logs, hides the progress view and steps back a failed later page.
                override fun failure(error: RetrofitError) {
                    Log.e(TAG, error.toString())
                    view?.findViewById<LinearLayout>(R.id.progressView)?.visibility = View.GONE
                    // Stepping back only when pageNumber still equals the failed page keeps a
                    // refresh that has meanwhile reset it to 1 in place. For example, if page 3
                    // fails while pageNumber is 3, it becomes 2, and the next end-of-list scroll
                    // asks for page 3 again.
                    if (requestedPage >= 2 && pageNumber == requestedPage) {
                        pageNumber = requestedPage - 1
                    }
                }
            })

        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }

    }

    /**
     * Called from the scroll listener when the end of the list is reached. It shows the footer
     * progress view, moves to the next page and requests it. The success or failure callback hides
     * the progress view again.
     */
    fun loadMoreItems() {
        requireView().findViewById<LinearLayout>(R.id.progressView).visibility = View.VISIBLE
        pageNumber = pageNumber.plus(1)
        getHealthLineUpdates()
    }

    /**
     * Clears isFromRefresh and attaches a new adapter over the accumulated list. Each row's like
     * button is routed to callLikeUnlikeApi with the current user id. A null list only hides the
     * progress view.
     */
    private fun fetchTheData(mHealthLineSingleRecord: MutableList<HealthLineSIngleRecord>?) {
        isFromRefresh = false
        if (mHealthLineSingleRecord != null) {
            requireView().findViewById<RecyclerView>(R.id.healthline_recyclerView).adapter = HealthLIneAdapter(mHealthLineSingleRecord, activity, object : HealthLIneAdapter.BtnClickListener{
                override fun onBtnClick(position: Int, view: RelativeLayout, postID: String?) {
                    callLikeUnlikeApi(position, view, Util._db.appUser.QuralUserID, postID)
                }
            })
            // Clearing existing listeners first means repeated page-1 loads do not stack scroll
            // listeners that would each trigger their own next-page request.
            requireView().findViewById<RecyclerView>(R.id.healthline_recyclerView).clearOnScrollListeners()
            requireView().findViewById<RecyclerView>(R.id.healthline_recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isScrolling = true
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // The scroll-to-top button is hidden again once the first fully visible row is
                    // within the first 10 positions.
                    val caclulatedHealthLineDataLength = 10
                    val currentItems = mLayoutManager?.childCount
                    val totalItems = mLayoutManager?.itemCount
                    val scrollOutItems = mLayoutManager?.findFirstVisibleItemPosition()
                    val findFirstCompletelyVisibleItemPosition = mLayoutManager?.findFirstCompletelyVisibleItemPosition()
                    if (findFirstCompletelyVisibleItemPosition !=null && findFirstCompletelyVisibleItemPosition <= caclulatedHealthLineDataLength) {
                        requireView().findViewById<LinearLayout>(R.id.scroll_to_top).visibility = View.GONE
                    }
                    // the user scrolled to the end of the list: load the next page
                    if (isScrolling) {
                        // Reaching the end means visible children plus the first visible position
                        // cover the item count. For example, with 10 items, 4 visible children and
                        // the first visible at 6, 4 + 6 ≥ 10 triggers the next page. The load only
                        // starts after a user drag has set isScrolling.
                        if (currentItems?.plus(scrollOutItems!!)!! >= totalItems!!) {
                            isScrolling = false
                            loadMoreItems()
                        }
                    }
                }
            })

        } else {
            requireView().findViewById<LinearLayout>(R.id.progressView).visibility = View.GONE
        }
    }

    /**
     * Plays the like animation at once and shows the loader, then posts the post id and user id. A
     * reply with likeStatus LIKED raises the row's count and updates the shared record at that
     * position. Any other status only hides the loader. A failure resets the icon to thumb_up and
     * shows the error as a toast.
     */
    private fun callLikeUnlikeApi(position: Int, v: RelativeLayout, dbKeyUserId: String?, POSTID: String?) {

        v.findViewById<SparkButton>(R.id.healthline_like_spark_button).playAnimation()
        val restAdapter = RestAdapter.Builder()
            .setEndpoint(System.getProperty("healthline.backend.url", "https://api.backend.example"))
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .build()

        val apiService = restAdapter.create(ApiInterface::class.java)

        try {
            requireView().findViewById<RelativeLayout>(R.id.initial_loader_healthline).visibility = View.VISIBLE
            apiService.callLikeUnlikeApi(POSTID,dbKeyUserId,

                object : Callback<JsonObject> {
                    override fun success(response_data_obj: JsonObject?, response: Response?) {

                        if (response_data_obj == null) {
                            return
                        }

                        requireView().findViewById<RelativeLayout>(R.id.initial_loader_healthline).visibility = View.GONE
                        if (response_data_obj.asJsonObject.has("likeStatus")) {
                            // Compares the raw JSON text, quotes included, so only the string
                            // value LIKED matches. The quoted form is also what gets stored in the
                            // record.
                            if (response_data_obj.asJsonObject.get("likeStatus").toString() == "\"LIKED\"") {
                                Log.e(TAG, response_data_obj["likeStatus"].toString())
                                v.findViewById<SparkButton>(R.id.healthline_like_spark_button).setInactiveImage(R.drawable.like_full)
                                try {
                                    // The count is taken from the row's text, for example 12
                                    // becomes 13. Text that is not a number throws, and the
                                    // exception is logged, leaving both the label and the stored
                                    // record unchanged.
                                    var likes = v.findViewById<TextView>(R.id.likes_count).text.toString()
                                    likes = (Integer.parseInt(likes) + 1).toString()

                                    v.findViewById<TextView>(R.id.likes_count).text = likes

                                    mHealthLIneSIngleRecordList.get(position).setlikeStatus("\"LIKED\"")
                                    mHealthLIneSIngleRecordList.get(position).settotalLikes(likes)
                                } catch (e: Exception) {
                                    Log.e(TAG, e.toString())
                                }
                            }
                        }
                    }

                    override fun failure(error: RetrofitError?) {
                        requireView().findViewById<RelativeLayout>(R.id.initial_loader_healthline).visibility = View.GONE
                        v.findViewById<SparkButton>(R.id.healthline_like_spark_button).setInactiveImage(R.drawable.thumb_up)
                        Toast.makeText(this@HealthlineFragmentNew.activity, error.toString(), Toast.LENGTH_SHORT).show()
                    }
                })
        } catch (e: Exception) {
            requireView().findViewById<RelativeLayout>(R.id.initial_loader_healthline).visibility = View.GONE
        }

    }

    /**
     * For request code 12 with data, the POSITION extra is parsed as an index into the accumulated
     * list. The record at that index is replaced by the returned post parcelable, and only that
     * row is redrawn. Results for other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 12) {
            if (data != null) {
                mHealthLIneSIngleRecordList[Integer.parseInt(data.getStringExtra("POSITION"))] =
                    data.getParcelableExtra<HealthLineSIngleRecord>("post")
                requireView().findViewById<RecyclerView>(R.id.healthline_recyclerView).adapter!!.notifyItemChanged(Integer.parseInt(data.getStringExtra("POSITION")))
            }
        }
    }


}

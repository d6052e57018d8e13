package com.zalvovel.scheduling.patient

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.appsee.Appsee
import com.facebook.shimmer.ShimmerFrameLayout
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Util
import com.zalvovel.adapters.SpinnerAdapterNew
import com.zalvovel.dao.ApplicationUser
import com.zalvovel.qural.R
import com.zalvovel.scheduling.adapters.AppointmentsAdapter
import com.zalvovel.scheduling.models.DoctorAddress
import com.zalvovel.scheduling.models.DoctorClinic
import com.zalvovel.scheduling.models.Result
import com.zalvovel.views.TextViewPlus
import com.zalvovel.vo.VO
import com.zalvovel.webservices.HttpPostConnection
import com.zalvovel.webservices.URLS

import org.json.JSONArray
import org.json.JSONObject

class PatientAppointmentsActivity : BaseActivity() {
    private var approvedPageNumber = 0
    private val doctorDetailsList = mutableListOf<Result>()

    private var mLayoutManager: LinearLayoutManager? = null
    private var userId: String? = null
    private var dialog: AlertDialog? = null
    private lateinit var applicationUser : ApplicationUser

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patients_appointments)

        val application_user_q = Util._db
        applicationUser = application_user_q.appUser
        Appsee.start(VO.APSEE_KEY)

        findViewById<LinearLayout>(R.id.dataView).visibility = View.VISIBLE
        findViewById<TextViewPlus>(R.id.title_text).text = resources.getString(R.string.my_appointments)
        findViewById<TextViewPlus>(R.id.countTv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgHome).visibility = View.GONE
        findViewById<ImageView>(R.id.imgHome).setOnClickListener {

        }
        findViewById<ImageView>(R.id.backbutton).setOnClickListener {
            onBackPressed()
        }
        if (findViewById<RecyclerView>(R.id.appointments_recyclerview) != null) {
            findViewById<RecyclerView>(R.id.appointments_recyclerview).setLayoutManager(
                    LinearLayoutManager(this)
            )
            findViewById<RecyclerView>(R.id.appointments_recyclerview).setHasFixedSize(true)
        }

        try {
            if (intent != null) {
                userId = if (intent.extras != null && intent.extras!!.get("userId") != null && !intent.extras!!
                                .get("userId")!!.equals("")
                ) {
                    intent.extras!!.get(
                            "userId"
                    ) as String
                } else {
                    applicationUser.QuralUserID
                }
            }
        } catch (e: Exception) {
            userId = applicationUser.QuralUserID

        }

        getPateintsAppointmentsData()
        try {
            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(
                    SwipeRefreshLayout.OnRefreshListener {
                        val handler = Handler()
                        handler.postDelayed({
                            try {
                                findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(
                                        false
                                )
                            } catch (e: Exception) {
                            }
                        }, 1500)
                        approvedPageNumber = 0
                        isFromRefresh = true
                        getPateintsAppointmentsData()
                    })
        } catch (e: Exception) {
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        )
    }

    private var isScrolling = false
    private var isFromRefresh = false


    private fun fetchTheData(
            resultArrayList: MutableList<Result>
    ) {
        isFromRefresh = false
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).visibility = View.VISIBLE
        mLayoutManager = LinearLayoutManager(this@PatientAppointmentsActivity)
        findViewById<RecyclerView>(R.id.appointments_recyclerview).setLayoutManager(mLayoutManager)
        findViewById<RecyclerView>(R.id.appointments_recyclerview).setAdapter(
                AppointmentsAdapter(
                        resultArrayList,
                        this@PatientAppointmentsActivity,
                        object : AppointmentsAdapter.AppointmentStatusClickListener {
                            override fun onItemClick(
                                    position: Int,
                                    date: String,
                                    confirmOrDecline: Boolean,
                                    doctorName: String,
                                    status: String,
                                    appointmentId: String
                            ) {
                                if (status.equals("CANCELLED_BY_PATIENT")) {
                                    showReasonPopup(
                                            position,
                                            false,
                                            date,
                                            confirmOrDecline,
                                            doctorName,
                                            status,
                                            appointmentId
                                    )
                                } else if (status.equals("DECLINED_BY_PATIENT")) {
                                    showReasonPopup(
                                            position,
                                            false,
                                            date,
                                            confirmOrDecline,
                                            doctorName,
                                            status,
                                            appointmentId
                                    )
                                } else {
                                    showdialogAlert(
                                            "",
                                            "",
                                            position,
                                            false,
                                            date,
                                            confirmOrDecline,
                                            doctorName,
                                            status,
                                            appointmentId
                                    )
                                }

                            }
                        }
                )
        )
        findViewById<RecyclerView>(R.id.appointments_recyclerview).setOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                            recyclerView: RecyclerView,
                            newState: Int
                    ) {
                        super.onScrollStateChanged(
                                recyclerView,
                                newState
                        )
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            isScrolling = true
                        }
                    }

                    override fun onScrolled(
                            recyclerView: RecyclerView,
                            dx: Int,
                            dy: Int
                    ) {
                        super.onScrolled(
                                recyclerView,
                                dx,
                                dy
                        )
                        val currentItems = mLayoutManager?.childCount
                        val totalItems = mLayoutManager?.itemCount
                        val scrolledOutItems = mLayoutManager?.findFirstVisibleItemPosition()
                        val visibaleItem = mLayoutManager?.findFirstCompletelyVisibleItemPosition()
                        visibaleItem?.toInt()
                        if (isScrolling && currentItems!! + scrolledOutItems!! >= totalItems!!) {
                            isScrolling = false
                            loadMoreItems()
                        }
                    }
                }
        )
    }

    private fun getPateintsAppointmentsData() {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)!!.startShimmerAnimation()
        VO.getPostJsonmap[getString(R.string.appointments)] = object : VO.getPostResponse {
            override fun getPostJsonObject(response: JSONObject) {
                try {
                    Log.v(
                            "response==>",
                            response.toString()
                    )
                    if (response.has("statusCode") && response["statusCode"] == "1000") {
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                                View.GONE
                        findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)!!.stopShimmerAnimation()
                        if (response.has("result") && response.getJSONArray("result").length() > 0) {
                            val array = JSONArray(response.getString("result"))
                            if (isFromRefresh) {
                                doctorDetailsList?.clear()
                            }
                            for (i in 0 until array.length()) {
                                val appointment = Result()
                                val clinic = DoctorClinic()
                                val doctorAddress = DoctorAddress()
                                if (array.getJSONObject(i).has("apptmtId") && array.getJSONObject(i)
                                                .getString("apptmtId") != null
                                ) {
                                    appointment.apptmtId =
                                            array.getJSONObject(i)
                                                    .getString("apptmtId")
                                }
                                if (array.getJSONObject(i)
                                                .has("doctorFirstName") && array.getJSONObject(i)
                                                .getString("doctorFirstName") != null
                                ) {
                                    appointment.doctorFirstName =
                                            array.getJSONObject(i)
                                                    .getString("doctorFirstName")
                                }
                                if (array.getJSONObject(i)
                                                .has("doctorProfilPic") && array.getJSONObject(i)
                                                .getString("doctorProfilPic") != null
                                ) {
                                    appointment.doctorProfilPic =
                                            array.getJSONObject(i)
                                                    .getString("doctorProfilPic")
                                }
                                if (array.getJSONObject(i)
                                                .has("patientFirstName") && array.getJSONObject(i)
                                                .getString("patientFirstName") != null
                                ) {
                                    appointment.patientFirstName =
                                            array.getJSONObject(i)
                                                    .getString("patientFirstName")
                                }
                                if (array.getJSONObject(i)
                                                .has("apptmtStatus") && array.getJSONObject(i)
                                                .getString("apptmtStatus") != null
                                ) {
                                    appointment.apptmtStatus =
                                            array.getJSONObject(i)
                                                    .getString("apptmtStatus")
                                }
                                if (array.getJSONObject(i)
                                                .has("speciality") && array.getJSONObject(i)
                                                .getString("speciality") != null && !array.getJSONObject(i)
                                                .getString("speciality").equals("null")
                                ) {
                                    appointment.speciality =
                                            array.getJSONObject(i)
                                                    .getString("speciality")
                                }
                                if (array.getJSONObject(i)
                                                .has("doctorId") && array.getJSONObject(i)
                                                .getString("doctorId") != null
                                ) {
                                    appointment.doctorId =
                                            array.getJSONObject(i)
                                                    .getString("doctorId")
                                }
                                if (array.getJSONObject(i)
                                                .has("doctorLastName") && array.getJSONObject(i)
                                                .getString("doctorLastName") != null
                                ) {
                                    appointment.doctorLastName =
                                            array.getJSONObject(i)
                                                    .getString("doctorLastName")
                                }
                                if (array.getJSONObject(i)
                                                .has("comment") && array.getJSONObject(i)
                                                .getString("comment") != null
                                ) {
                                    appointment.comment =
                                            array.getJSONObject(i)
                                                    .getString("comment")
                                }
                                if (array.getJSONObject(i)
                                                .has("createdDate") && array.getJSONObject(i)
                                                .getString("createdDate") != null
                                ) {
                                    appointment.createdDate =
                                            array.getJSONObject(i)
                                                    .getString("createdDate")
                                }
                                if (array.getJSONObject(i)
                                                .has("patientReqDate") && array.getJSONObject(i)
                                                .getString("patientReqDate") != null
                                ) {
                                    appointment.patientReqDate =
                                            array.getJSONObject(i)
                                                    .getString("patientReqDate")
                                }
                                if (array.getJSONObject(i)
                                                .has("appointmentDateTime") && array.getJSONObject(i)
                                                .getString("appointmentDateTime") != null
                                ) {
                                    appointment.appointmentDateTime =
                                            array.getJSONObject(i)
                                                    .getString("appointmentDateTime")
                                }
                                if (array.getJSONObject(i)
                                                .has("reasonForVisit") && array.getJSONObject(i)
                                                .getString("reasonForVisit") != null
                                ) {
                                    appointment.reasonForVisit =
                                            array.getJSONObject(i)
                                                    .getString("reasonForVisit")
                                }
                                if (array.getJSONObject(i)
                                                .has("reason") && array.getJSONObject(i)
                                                .getString("reason") != null
                                ) {
                                    appointment.reason =
                                            array.getJSONObject(i)
                                                    .getString("reason")
                                }
                                if (array.getJSONObject(i)
                                                .has("doctorAddress") && array.getJSONObject(i)
                                                .optJSONObject("doctorAddress") != null
                                ) {
                                    val doctorAddressJson =
                                            array.getJSONObject(i).getJSONObject("doctorAddress")
                                    if (doctorAddressJson.has("id") && doctorAddressJson["id"] != null) {
                                        doctorAddress.id =
                                                doctorAddressJson
                                                        .getString("id")
                                    }
                                    if (doctorAddressJson.has("address") && doctorAddressJson["address"] != null) {
                                        doctorAddress.address =
                                                array.getJSONObject(i)
                                                        .getJSONObject("doctorAddress").getString("address")
                                    }
                                    if (array.getJSONObject(i).getJSONObject("doctorAddress")
                                                    .has("city") &&
                                            array.getJSONObject(i).getJSONObject("doctorAddress")["city"] != null
                                    ) {
                                        doctorAddress.city =
                                                array.getJSONObject(i)
                                                        .getJSONObject("doctorAddress").getString("city")
                                    }
                                    if (array.getJSONObject(i).getJSONObject("doctorAddress")
                                                    .has(
                                                            "state"
                                                    ) &&
                                            array.getJSONObject(i)
                                                    .getJSONObject("doctorAddress")["state"] != null
                                    ) {
                                        doctorAddress.state =
                                                array.getJSONObject(i)
                                                        .getJSONObject("doctorAddress").getString("state")
                                    }
                                    if (array.getJSONObject(i).getJSONObject("doctorAddress").has("country") &&
                                            array.getJSONObject(i)
                                                    .getJSONObject("doctorAddress")["country"] != null
                                    ) {
                                        doctorAddress.country =
                                                array.getJSONObject(i)
                                                        .getJSONObject("doctorAddress").getString("country")
                                    }
                                    if (array.getJSONObject(i).getJSONObject("doctorAddress")
                                                    .has("zip") &&
                                            array.getJSONObject(i)
                                                    .getJSONObject("doctorAddress")["zip"] != null
                                    ) {
                                        doctorAddress.zip =
                                                array.getJSONObject(i)
                                                        .getJSONObject("doctorAddress").getString("zip")
                                    }
                                    if (array.getJSONObject(i).getJSONObject("doctorAddress")
                                                    .has("latitude") &&
                                            array.getJSONObject(i)
                                                    .getJSONObject("doctorAddress")["latitude"] != null
                                    ) {
                                        doctorAddress.latitude =
                                                array.getJSONObject(i)
                                                        .getJSONObject("doctorAddress").getString("latitude")
                                    }
                                    if (array.getJSONObject(i).getJSONObject("doctorAddress")
                                                    .has(
                                                            "longitude"
                                                    ) &&
                                            array.getJSONObject(i)
                                                    .getJSONObject("doctorAddress")["longitude"] != null
                                    ) {
                                        doctorAddress.longitude =
                                                array.getJSONObject(i)
                                                        .getJSONObject("doctorAddress").getString("longitude")
                                    }
                                    appointment.doctorAddress = doctorAddress
                                }
                                if (array.getJSONObject(i).has("clinic") && array.getJSONObject(i)
                                                .optJSONObject("clinic") != null
                                ) {
                                    val clinicObj =
                                            array.getJSONObject(i).getJSONObject("clinic")
                                    if (clinicObj.has("id") && clinicObj["id"] != null) {
                                        clinic.id =
                                                (clinicObj["id"] as Int).toString()
                                    }
                                    if (clinicObj.has(
                                                    "clinicName"
                                            ) && !clinicObj.isNull("clinicName")
                                    ) {
                                        clinic.clinicName =
                                                clinicObj["clinicName"] as String
                                    }
                                    if (clinicObj.has("locationName") && !clinicObj.isNull("locationName")) {
                                        clinic.locationName =
                                                clinicObj["locationName"] as String
                                    }
                                    if (clinicObj.has("address") && clinicObj.optJSONObject("address") != null) {
                                        val clinicAddressJson = clinicObj.getJSONObject("address")
                                        if (clinicAddressJson.has("id") && clinicAddressJson["id"] != null) {
                                            clinic.address.id =
                                                    (clinicAddressJson["id"] as Int).toString()
                                        }
                                        if (clinicAddressJson.has("address") && !clinicAddressJson.isNull("address")) {
                                            clinic.address.address =
                                                    clinicAddressJson["address"] as String
                                        }
                                        if (clinicAddressJson.has("city") && clinicAddressJson["city"] != null && !clinicAddressJson.getString("city")
                                                        .equals("null")
                                        ) {
                                            clinic.address.city =
                                                    clinicAddressJson["city"] as String
                                        }
                                        if (clinicAddressJson.has("state") && !clinicAddressJson.isNull("state")) {
                                            clinic.address.state =
                                                    clinicAddressJson["state"] as String
                                        }
                                        if (clinicAddressJson.has("country") && !clinicAddressJson.isNull("country")) {
                                            clinic.address.country =
                                                    clinicAddressJson["country"] as String
                                        }
                                        if (clinicAddressJson.has("zip") && !clinicAddressJson.isNull("zip")) {
                                            clinic.address.zip =
                                                    clinicAddressJson["zip"] as String
                                        }
                                        if (clinicAddressJson.has("latitude") && clinicAddressJson.getString("latitude") != null && !clinicAddressJson.getString(
                                                        "latitude"
                                                ).equals("null")
                                        ) {
                                            clinic.address.latitude =
                                                    clinicAddressJson.getString(
                                                            "latitude"
                                                    )
                                        }
                                        if (clinicAddressJson.has("longitude") && clinicAddressJson.getString("longitude") != null && !clinicAddressJson.getString(
                                                        "longitude"
                                                ).equals("null")
                                        ) {
                                            clinic.address.longitude =
                                                    clinicAddressJson.getString(
                                                            "longitude"
                                                    )
                                        }
                                    }
                                    appointment.doctorClinic = clinic
                                }
                                doctorDetailsList?.add(appointment)
                                if (response.has("totalCount") && response["totalCount"] != null) {
                                    findViewById<TextViewPlus>(R.id.countTv).text =
                                            doctorDetailsList?.size
                                                    .toString() + " of " +
                                                    response["totalCount"]
                                }
                            }
                            if (approvedPageNumber > 0) {
                                if (findViewById<RecyclerView>(R.id.appointments_recyclerview).adapter != null) {
                                    findViewById<RecyclerView>(R.id.appointments_recyclerview).adapter!!.notifyDataSetChanged()
                                }
                            } else {
                                doctorDetailsList?.let { fetchTheData(it) }
                            }
                        } else {
                            if (approvedPageNumber == 0) {
                                val alert = SweetAlertDialog(
                                        this@PatientAppointmentsActivity,
                                        SweetAlertDialog.WARNING_TYPE
                                )
                                alert.setTitleText("You don't have any appointments currently")
                                alert.setConfirmText("OK")
                                alert.setCancelable(false)
                                alert.setConfirmClickListener { sweetAlertDialog ->
                                    sweetAlertDialog.cancel()
                                    finish()
                                }
                                alert.show()
                            }
                        }
                    } else {
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                                View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)!!.stopShimmerAnimation()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                            View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)!!.stopShimmerAnimation()
                }
            }
        }

        try {
            val requestObject = JSONObject()
            requestObject.put(
                    "userId",
                    userId
            )
            requestObject.put(
                    "approvedPageNumber",
                    approvedPageNumber
            )
            HttpPostConnection().getPostResponse_WithAsyn(
                    this,
                    URLS.getPateintAppointments,
                    requestObject,
                    getString(R.string.appointments)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendAppointmentStatus(
            reason: String,
            comment: String,
            position: Int,
            doctorName: String,
            appointmentStatus : String,
            appointmentId: String
    ) {
        findViewById<RelativeLayout>(R.id.initial_loader).setVisibility(View.VISIBLE)
        VO.getPostJsonmap[getString(R.string.appointments) + "Status"] = object : VO.getPostResponse {
            override fun getPostJsonObject(response: JSONObject) {
                try {
                    Log.v("response==>", response.toString())
                    if (
                            response.has("statusCode") &&
                            response["statusCode"] == "1000"
                    ) {
                        findViewById<RelativeLayout>(R.id.initial_loader).setVisibility(View.GONE)
                        isFromRefresh =true
                        approvedPageNumber =0
                        getPateintsAppointmentsData()

                        showdialogAlert(
                                reason,
                                comment,
                                position,
                                true,
                                "",
                                false,
                                doctorName,
                            response.getString("message").toString(),
                                appointmentId
                        )
                    } else {
                        if (response.has("message") && response.getString("message") != null && response.getString("message")
                                        .equals("ALREADY_BOOKED_AN_OPPINTMENT")
                        ) {
                            showdialogAlert(
                                    reason,
                                    comment,
                                    0,
                                    true,
                                    "",
                                    false,
                                    "",
                                    "You already have an appointment with this doctor today.",
                                    ""

                            )
                        } else if (response.has("message") && response.getString("message") != null
                                && response.getString("message").equals("SPAM_USER_DOCTOR_WISE")) {

                            showdialogAlert(
                                    reason,
                                    comment,
                                    0,
                                    true,
                            "",
                                    false,
                                    "",
                                    "Your ability to book appointments with this doctor has been suspended for 30 days because you have canceled 3 times in the last 30 days.",
                                    ""
                            )

                        } else if (response.has("message") && response.getString("message") != null
                                && response.getString("message").equals("SPAM_USER_MONTHLY")) {

                            showdialogAlert(
                                    reason,
                                    comment,
                                    0,
                                    true,
                            "",
                                    false,
                                    "",
                                    "Your ability to book appointments with any doctor has been suspended for 30 days because you have canceled 5 times in the last 30 days.",
                                    ""
                            )

                        }
                        findViewById<RelativeLayout>(R.id.initial_loader).setVisibility(View.GONE)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    findViewById<RelativeLayout>(R.id.initial_loader).setVisibility(View.GONE)
                }
            }
        }

        try {
            val requestObject = JSONObject()
            requestObject.put(
                    "id",
                    appointmentId
            )
            requestObject.put(
                    "apptmtStatus",
                    appointmentStatus.toString()
            )
            requestObject.put(
                    "reason",
                    reason
            )
            requestObject.put(
                    "comment",
                    comment
            )
            HttpPostConnection().getPostResponse_WithAsyn(
                    this,
                    URLS.sendApptmtStatusToDoctor,
                    requestObject,
                    getString(R.string.appointments) + "Status"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun showReasonPopup(
            position: Int,
            fromStatus: Boolean,
            date: String,
            confirmOrDecline : Boolean,
            doctorName: String,
            status: String,
            appointmentId: String
    ) {
        val dialogBuilder = AlertDialog.Builder(this@PatientAppointmentsActivity)
        val inflater =
                getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(
                R.layout.new_reason_alert,
                null,
                false
        )
        val acceptBtn = dialogView.findViewById<Button>(R.id.submitReason)
        val commentET = dialogView.findViewById<EditText>(R.id.commentEt)
        val reasonSpinner = dialogView.findViewById<Spinner>(R.id.reason_spinner)
        val reasonSpinnerArray = resources.getStringArray(R.array.reason_cancel_or_decline_array)
        val reasonSpinnerRL = dialogView.findViewById<RelativeLayout>(R.id.reason_spinner_RL)
        val reasonHeading = dialogView.findViewById<TextView>(R.id.reason_title_TV)
        Util.hide_keyboard_from(
                this@PatientAppointmentsActivity,
                commentET
        )

        if (status == "CANCELLED_BY_PATIENT"){
            reasonSpinnerRL.visibility = View.GONE
            reasonHeading.visibility = View.GONE
        } else{
            reasonHeading.visibility = View.VISIBLE
            reasonSpinnerRL.visibility = View.VISIBLE
            val reasonAdapter = SpinnerAdapterNew(
                    this,
                    R.layout.spinner_layout_calculators,
                    reasonSpinnerArray
            )
            reasonSpinner.adapter = reasonAdapter
        }

        acceptBtn.setOnClickListener {
            if (status == "CANCELLED_BY_PATIENT") {
                if (commentET.text.toString().length == 0) {
                    ShowToastWithString("Please enter the comment")
                    return@setOnClickListener
                }
                dialog?.cancel()
                showdialogAlert(
                        "",
                        commentET.text.toString(),
                        position,
                        false,
                        date,
                        confirmOrDecline,
                        doctorName,
                        status,
                        appointmentId
                )
            } else {
                if (reasonSpinner.selectedItem.toString().equals("Please select a reason.")) {
                    ShowToastWithString("Please select the reason")
                } else if (reasonSpinner.selectedItem.toString().equals("Other")) {
                    // "Other" needs a comment; without one nothing happens
                    if (commentET.text.toString().length != 0) {
                        dialog?.cancel()
                        showdialogAlert(
                                reasonSpinner.selectedItem.toString(),
                                commentET.text.toString(),
                                position,
                                false,
                                date,
                                confirmOrDecline,
                                doctorName,
                                status,
                                appointmentId
                        )
                    }
                } else {
                    dialog?.cancel()
                    showdialogAlert(
                            reasonSpinner.selectedItem.toString(),
                            commentET.text.toString(),
                            position,
                            false,
                            date,
                            confirmOrDecline,
                            doctorName,
                            status,
                            appointmentId
                    )
                }
            }
        }
        dialogBuilder.setView(dialogView)
        dialog = dialogBuilder.create()
        dialog?.setCancelable(true)
        dialog?.show()
    }

    private fun showdialogAlert(
            reason: String,
            comment: String,
            position: Int,
            infoOnly: Boolean,
            date: String,
            confirmOrDecline : Boolean,
            doctorName: String,
            status: String,
            appointmentId: String
    ) {

        var alert = SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
            alert.setCustomImage(R.drawable.qural_preloader)

        if (infoOnly) {
            alert.setTitleText(status)
            alert.showCancelButton(false).setConfirmText("OK")
        } else {
            alert.setCancelText("Cancel").setConfirmText("Yes")
            alert.showCancelButton(true)
            if (status.equals("CANCELLED_BY_PATIENT")){
                alert.setTitleText("Are you sure you want to cancel appointment with Dr. $doctorName?")
            }
            if (status.equals("PENDING")){
                if (!date.equals("")){
                    alert.setTitleText("Request ID:$appointmentId\n Preferred Appointment Date:$date\n Are you sure you want to request an appointment with Dr.$doctorName?")

                } else{
                    alert.setTitleText("Request ID:$appointmentId\n Are you sure you want to request this appointment Dr. $doctorName?")
                }
            }
            if (status.equals("CONFIRMED")){
                if (!date.equals("")){
                    if (confirmOrDecline) {
                        alert.setTitleText("Request ID:$appointmentId\n Preferred Appointment Date:$date\n Are you sure you want to confirm an appointment with Dr. $doctorName?")
                    } else {
                        alert.setTitleText("Request ID:$appointmentId\n Preferred Appointment Date:$date\nAre you sure you want to decline the appointment with Dr. $doctorName?")
                    }
                }else{
                    alert.setTitleText("Request ID:$appointmentId\nAre you sure you want to confirm an appointment with Dr. $doctorName?")
                }
            }
            if (status.trim().equals("DECLINED_BY_PATIENT")){
                if (!date.equals(""))
                    alert.setTitleText("Request ID:$appointmentId\n Preferred Appointment Date:$date\nAre you sure you want to decline the appointment with Dr. $doctorName?")
                else
                    alert.setTitleText("Request ID:$appointmentId\nAre you sure you want to decline the appointment with Dr. $doctorName?")
            }

        }

        alert.setCancelClickListener { sweetAlertDialog ->
            sweetAlertDialog?.cancel()
        }

        alert.setConfirmClickListener { sweetAlertDialog ->
            if (infoOnly) {
                sweetAlertDialog?.cancel()
            } else {
                sweetAlertDialog?.cancel()
                sendAppointmentStatus(
                        reason,
                        comment,
                        position,
                        doctorName,
                        status,
                        appointmentId
                )
            }
        }
        alert.setCancelable(true)
        alert.show()

    }

    override fun dismissKeyBoard() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        try {
            val inputManager: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val v: View = getCurrentFocus()!!
            inputManager.hideSoftInputFromWindow(
                    v.getWindowToken(),
                    0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun loadMoreItems() {
        findViewById<ProgressBar>(R.id.progressView).visibility = View.VISIBLE
        approvedPageNumber++
        getPateintsAppointmentsData()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(
                R.anim.right_slide_in_reverse,
                R.anim.right_slide_out_reverse
        )
    }
}

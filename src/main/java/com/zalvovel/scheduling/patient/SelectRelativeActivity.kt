/*
 * Lets the user pick a relative to request an appointment for, with a doctor and clinic whose
 * details arrive as intent extras. onCreate copies those extras into fields and calls
 * getAllRelativeDetails, which checks connectivity and either shows an offline view or calls
 * getRelativesInfo. That method registers a reply callback in the shared VO.getPostJsonmap and
 * posts the user id; the callback hands the reply to updateRelativesList, which fills the
 * RecyclerView. Tapping a row leads through a confirmation dialog and a disclaimer to
 * bookAppointment. Its reply then leads either to a success dialog that opens the appointments
 * screen or to a failure toast.
 */
package com.zalvovel.scheduling.patient

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import cn.pedant.SweetAlert.SweetAlertDialog

import com.appsee.Appsee
import com.facebook.shimmer.ShimmerFrameLayout
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Util
import com.zalvovel.qural.R
import com.zalvovel.scheduling.adapters.RelativesListRecyclerAdapter
import com.zalvovel.scheduling.models.DoctorReqModel
import com.zalvovel.scheduling.models.PateintAppointmentRequestModel
import com.zalvovel.scheduling.models.PatientReqModel
import com.zalvovel.scheduling.models.RelativesListModel
import com.zalvovel.views.TextViewPlus
import com.zalvovel.vo.VO
import com.zalvovel.webservices.HttpPostConnection
import com.zalvovel.webservices.InternetStatus
import com.zalvovel.webservices.URLS

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class SelectRelativeActivity : BaseActivity() {
    lateinit var selectedItems: ArrayList<String>
    lateinit var name_position: HashMap<String, Int>


    /**
     * Replaced with a fresh list on every updateRelativesList call, so each reply rebuilds the
     * rows instead of adding to earlier ones.
     */
    lateinit var relativesList: ArrayList<RelativesListModel>
    lateinit var adapter: RelativesListRecyclerAdapter
    /**
     * These six values are filled from the launching intent in onCreate; the string ones default
     * to "" when the extra is absent, while clinic_Id stays null unless a clinic_Id extra exists.
     */
    private var doctor_name: String? = null
    private var doctor_Id: String? = null
    private var clinic_name: String? = null
    private var clinic_Id: Int? = null
    private var patient_req_date: String? = null
    private var reason_for_visit: String? = null
    var internetStatus: InternetStatus? = null


    /**
     * Posts the appointment request. Only the patient and doctor ids come from model; the clinic
     * id, request date and reason are read from this activity's fields.
     */
    private fun bookAppointment(model: PateintAppointmentRequestModel) {
        val loader = findViewById(R.id.initial_loader) as RelativeLayout
        loader.visibility = View.VISIBLE
        // The reply handler is stored in the shared VO map under the appointments string before
        // the request is sent, and that same string is passed as the key to
        // getPostResponse_WithAsyn.
        val vo = VO.getPostJsonmap
        vo[getString(R.string.appointments)] = object : VO.getPostResponse {
            override fun getPostJsonObject(response: JSONObject) {
                try {
                    Log.v("response==>", response.toString() + "")
                    // Success requires statusCode to be the string "1000". A numeric 1000 fails
                    // the equals check and falls into the else branch, which hides the loader and
                    // tells the user the request failed.
                    if (response.has("statusCode") && response.get("statusCode") == "1000") {

                        // Each branch, including the exception handler, hides the loader itself,
                        // so the overlay is cleared whatever the reply contains once the callback
                        // runs.
                        val loader = findViewById(R.id.initial_loader) as RelativeLayout
                        loader.visibility = View.GONE

                        val pDialog = SweetAlertDialog(this@SelectRelativeActivity, SweetAlertDialog.SUCCESS_TYPE)
                        pDialog.setCustomImage(R.drawable.qural_preloader)

                        pDialog.setTitleText("Your Request for appointment has been successfully sent to Dr. " + doctor_name + ". You can see the  status in your Appointment's page.")
                        // Confirming opens the appointments list and finishes this activity, so
                        // Back from there does not return to the relative picker.
                        pDialog.setConfirmClickListener { sweetAlertDialog ->
                            sweetAlertDialog.cancel()
                            val intent = Intent(this@SelectRelativeActivity, PatientAppointmentsActivity::class.java)

                            startActivity(intent)
                            finish()
                        }

                        pDialog.show()

                    } else {
                        val loader = findViewById(R.id.initial_loader) as RelativeLayout
                        loader.visibility = View.GONE
                        Toast.makeText(this@SelectRelativeActivity, "Your appointment request could not be sent. Please try again.", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    val loader = findViewById(R.id.initial_loader) as RelativeLayout
                    loader.visibility = View.GONE

                }
            }
        }

        try {
            val json = JSONObject()

            val patient_json = JSONObject()
            // The !! calls throw NullPointerException if the model lacks a patient or doctor part;
            // the catch below then only logs it and no request is sent.
            patient_json.put("id", model.getpatientReqModel()!!.getPatientId())

            val doctor_json = JSONObject()
            doctor_json.put("id", model.getdoctorReqModel()!!.getDoctorId())

            val clinic_json = JSONObject()
            // With the Android JSONObject, putting a null value removes the key, so when no
            // clinic_Id extra was given the clinic object is sent as {}.
            clinic_json.put("id", clinic_Id)

            json.put("patient", patient_json)
            json.put("clinic", clinic_json)
            json.put("doctor", doctor_json)
            json.put("patientReqDate", patient_req_date)
            // The status is written here as the literal "NEW" rather than taken from model.
            json.put("apptmtStatus", "NEW")
            json.put("reasonForVisit", reason_for_visit)

            Log.v("request", json.toString())
            HttpPostConnection()
                    .getPostResponse_WithAsyn(this, URLS.patientBookAppointment,
                            json, getString(R.string.appointments))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Runs for the first load and again on every pull-to-refresh. Online, it hides the offline
     * view, starts the fetch and shows the list; offline, it hides the list and the shimmer
     * placeholder and shows the offline view instead.
     */
    private fun getAllRelativeDetails() {
        internetStatus = InternetStatus()
        if (internetStatus!!.networkStatus(this)) {
            val no_internet_view = findViewById(R.id.no_internet_view) as RelativeLayout
            no_internet_view.visibility = View.GONE

            getRelativesInfo()

            try {
                val swipeContainer = findViewById(R.id.swipeContainer) as SwipeRefreshLayout
                swipeContainer.visibility = View.VISIBLE

                // Pull to refresh reloads the relatives
                (findViewById(R.id.swipeContainer) as SwipeRefreshLayout).setOnRefreshListener {
                    Handler().postDelayed({
                        try {
                            Toast.makeText(this@SelectRelativeActivity, "Refresh", Toast.LENGTH_SHORT).show()
                            (findViewById(R.id.swipeContainer) as SwipeRefreshLayout).isRefreshing = false
                        } catch (e: Exception) {
                        }
                    }, 1500)
                    getAllRelativeDetails()
                }

            } catch (e: Exception) {
            }

            // Configure the refreshing colors
            (findViewById(R.id.swipeContainer) as SwipeRefreshLayout).setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light)

        } else {
            val swipeContainer = findViewById(R.id.swipeContainer) as SwipeRefreshLayout
            swipeContainer.visibility = View.GONE

            val no_internet_view = findViewById(R.id.no_internet_view) as RelativeLayout
            no_internet_view.visibility = View.VISIBLE

            val container = findViewById(R.id.shimmer_view_container_relatives) as ShimmerFrameLayout
            container.visibility = View.GONE
            (findViewById(R.id.shimmer_view_container_relatives) as ShimmerFrameLayout).stopShimmerAnimation()
        }

    }


    /**
     * Shows the shimmer placeholder, then posts {"userId": id} to the relatives endpoint. The
     * shimmer is stopped either in the reply callback or in one of the error handlers.
     */
    private fun getRelativesInfo() {
        try {
            val container = findViewById(R.id.shimmer_view_container_relatives) as ShimmerFrameLayout
            container.visibility = View.VISIBLE
            (findViewById(R.id.shimmer_view_container_relatives) as ShimmerFrameLayout).startShimmerAnimation()
            // The current user's id comes from the local app database through Util._db.
            val db = Util._db
            val appUser = db.appUser
            Log.v("VO.loginId", appUser.QuralUserID)
            JSONObject().put("", appUser.QuralUserID)

            try {
                val vo = VO.getPostJsonmap
                // The callback stops the shimmer before parsing, so the placeholder goes away even
                // when updateRelativesList finds nothing to show.
                vo[getString(R.string.getall_relatives)] = object : VO.getPostResponse {
                    override fun getPostJsonObject(response: JSONObject) {
                        Log.v("SHIT", response.toString() + "")
                        val container = findViewById(R.id.shimmer_view_container_relatives) as ShimmerFrameLayout
                        container.visibility = View.GONE
                        (findViewById(R.id.shimmer_view_container_relatives) as ShimmerFrameLayout).stopShimmerAnimation()

                        updateRelativesList(response)
                    }
                }
                val
                        jsonObject = JSONObject()
                try {
                    // parseInt throws NumberFormatException on a non-numeric id such as "" or
                    // "12a". That is not a JSONException, so this handler is skipped and the outer
                    // catch stops the shimmer; no request is sent.
                    jsonObject.put("userId", Integer.parseInt(appUser.QuralUserID))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val container = findViewById(R.id.shimmer_view_container_relatives) as ShimmerFrameLayout
                    container.visibility = View.GONE
                    (findViewById(R.id.shimmer_view_container_relatives) as ShimmerFrameLayout).stopShimmerAnimation()
                }

                HttpPostConnection().getPostResponse_WithAsyn(
                        this, URLS.PATIENT_GETALL_RELATIVES_SELF, jsonObject, getString(R.string.getall_relatives))
            } catch (e: Exception) {
                e.printStackTrace()
                val container = findViewById(R.id.shimmer_view_container_relatives) as ShimmerFrameLayout
                container.visibility = View.GONE
                (findViewById(R.id.shimmer_view_container_relatives) as ShimmerFrameLayout).stopShimmerAnimation()
            }

        } catch (e: Exception) {
        }

    }

    /**
     * Builds one RelativesListModel per element of the reply's "result" array from firstName,
     * profilePicString, patientUserId and id, and binds them to the RecyclerView.
     */
    private fun updateRelativesList(response: JSONObject) {
        relativesList = ArrayList()
        try {
            val jsonArray = response.getJSONArray("result")
            // An empty result array makes getJSONObject(0) throw, which lands in the catch and
            // shows the "No data found.." toast. If the first element's id reads as "null", as
            // getString returns for a JSON null, the method returns early and the list keeps
            // whatever adapter it had.
            if (jsonArray.getJSONObject(0).has("id")) {
                if (jsonArray.getJSONObject(0).getString("id").equals("null", ignoreCase = true)) {
                    return
                }
            }
            val count = jsonArray.length()
            for (i in 0 until count) {
                val model = RelativesListModel()
                // getString throws if any of these four keys is missing in any element. That stops
                // the whole list through the catch, even when earlier elements were valid.
                model.setName(jsonArray.getJSONObject(i).getString("firstName"))
                model.setProfilePic(jsonArray.getJSONObject(i).getString("profilePicString"))
                model.setUserId(jsonArray.getJSONObject(i).getString("patientUserId"))
                model.setPrescriptionId(jsonArray.getJSONObject(i).getString("id"))
                relativesList.add(model)
            }
            if (relativesList.size > 0) {

                adapter = RelativesListRecyclerAdapter(this@SelectRelativeActivity, relativesList, "RelativesList", object : RelativesListRecyclerAdapter.MyClickListener {
                    // The tapped row supplies patientId, which is combined with doctor_Id into the
                    // request model. Booking takes two confirmations: this yes/cancel dialog, then
                    // a disclaimer that Back cannot dismiss and whose OK calls bookAppointment.
                    override fun onItemClick(position: Int, value: String, patientId: String) {
                        val patientReqModel = PatientReqModel(patientId)
                        val doctorReqModel = DoctorReqModel(doctor_Id)
                        val model = PateintAppointmentRequestModel(patientReqModel, doctorReqModel, "", "NEW")

                        val pDialog = SweetAlertDialog(this@SelectRelativeActivity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                        pDialog.setCustomImage(R.drawable.qural_preloader)
                        // The title shows clinic_name as the clinic address; it and doctor_name
                        // are empty strings when their extras were missing.
                        pDialog.setTitleText("Are you sure you want to request an appointment with Dr. " + doctor_name + "\nClinic Address: " + clinic_name + " ?")
                        pDialog.setConfirmText(getString(R.string.yes))
                        pDialog.setCancelText(getString(R.string.cancel))
                        pDialog.setConfirmClickListener { sweetAlertDialog ->
                            sweetAlertDialog.cancel()

                            val pDialog_one = SweetAlertDialog(this@SelectRelativeActivity, SweetAlertDialog.WARNING_TYPE)
                            pDialog_one.setTitle("Disclaimer")
                            pDialog_one.setTitleText(resources.getString(R.string.patient_disclaimer))
                            pDialog_one.setConfirmText("OK")
                            pDialog_one.setCancelable(false)
                            pDialog_one.setConfirmClickListener {
                                pDialog_one.cancel()
                                bookAppointment(model)
                            }
                            pDialog_one.show()
                        }
                        pDialog.setCancelClickListener { sweetAlertDialog ->
                            sweetAlertDialog.cancel()
                        }
                        pDialog.show()
                    }
                })

                val recyclerView = findViewById(R.id.recyclerRelativesList) as RecyclerView
                recyclerView.adapter = adapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "No data found..", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Sets up the layout, list manager and back button, copies the doctor and clinic details from
     * the intent extras into fields, then starts the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_relatives)
        Appsee.start(VO.APSEE_KEY)

        val titleText = findViewById(R.id.title_text) as TextViewPlus
        titleText.setText(getString(R.string.please_select_family_member))


        // The layout manager is set here, before updateRelativesList attaches an adapter; a
        // RecyclerView without a layout manager lays out no rows.
        if (findViewById<View>(R.id.recyclerRelativesList) != null) {
            val recyclerView = findViewById(R.id.recyclerRelativesList) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(this)
            (findViewById(R.id.recyclerRelativesList) as RecyclerView).setHasFixedSize(true)
        }


        (findViewById(R.id.back_pressed) as ImageView).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse)
        }

        // extras!! throws if the activity was started with no extras at all. Each present extra
        // goes through toString, so a numeric doctor_Id such as 42 becomes "42", and a missing key
        // yields "".
        doctor_Id = if (intent.extras!!.get("doctor_Id") != null) intent.extras!!.get("doctor_Id")!!.toString() else ""
        if (intent.extras!!.get("clinic_Id") != null) {
            // getInt is reached only when the key exists; Bundle.getInt returns 0 if the stored
            // value is not an Int, so a clinic id passed as a string would be sent as 0.
            clinic_Id = intent.extras!!.getInt("clinic_Id")
        }
        doctor_name = if (intent.extras!!.get("doctor_name") != null) intent.extras!!.get("doctor_name")!!.toString() else ""
        patient_req_date = if (intent.extras!!.get("patient_req_date") != null) intent.extras!!.get("patient_req_date")!!.toString() else ""
        reason_for_visit = if (intent.extras!!.get("reason_for_visit") != null) intent.extras!!.get("reason_for_visit")!!.toString() else ""
        clinic_name = if (intent.extras!!.get("clinic_name") != null) intent.extras!!.get("clinic_name")!!.toString() else ""
        // Loading starts only after all fields are filled, since the booking dialogs and the
        // request read them.
        getAllRelativeDetails()

    }

}

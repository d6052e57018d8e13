package com.zalvovel.doctor.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.zalvovel.BaseFragment
import com.zalvovel.Utils.Util
import com.zalvovel.doctor.adapter.DoctorConfirmAppointmentRCVAdapter
import com.zalvovel.doctor.adapter.DoctorNewAppointmentRCVAdapter
import com.zalvovel.doctor.adapter.DoctorPendingAppointmentRCVAdapter
import com.zalvovel.doctor.dao.AppointmentFilterResultDAO
import com.zalvovel.doctor.dao.AppointmentsDataDAO
import com.zalvovel.doctor.dao.ClinicInfo
import com.zalvovel.doctor.dao.ConfirmAppointmentsDataDAO
import com.zalvovel.doctor.dao.DoctorAppointmentList
import com.zalvovel.doctor.dao.DoctorClinicList
import com.zalvovel.doctor.dao.DoctorConfirmAppointmentList
import com.zalvovel.doctor.dao.ResponseObject
import com.zalvovel.doctor.dialog.AppointmentFilterDialog
import com.zalvovel.doctor.dialog.DateTimeDialogClass
import com.zalvovel.doctor.dialog.ShowAlertDialogClass
import com.zalvovel.doctor.dialog.ShowClinicsDialog
import com.zalvovel.doctor.dialog.ShowConfirmationDialogClass
import com.zalvovel.doctor.dialog.ShowNewAppointmentAlertDialog
import com.zalvovel.doctor.dialog.ShowNoInternetAlertDialog
import com.zalvovel.doctor.dialog.TimePickerFragmentNew
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R
import com.zalvovel.retrofit.APIClient
import com.zalvovel.retrofit.APIInterface
import com.zalvovel.webservices.URLS
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The doctor's appointment requests in three lists: NEW (requests, and appointments the patient
 * declined), PENDING (date and time sent, waiting for the patient) and CONFIRMED.
 * A new request is accepted by choosing the clinic and a date (the patient's or the doctor's) and
 * time, which sends it to the patient as PENDING; it can also be declined. A patient-declined one is
 * rescheduled the same way. Pending and confirmed ones can be cancelled. The lists can be filtered
 * by date, patient, request id and clinic. An "appointmentID" argument (from the appointment push)
 * opens the accept flow of that request.
 */
class AppointmentsFragment : BaseFragment(), View.OnClickListener, AppListeners.DetailsAdapterListener,
        AppListeners.DialogDateTimeListener, AppListeners.DoctorConfirmationListener,
        AppListeners.getDateListener, AppListeners.getReminderTimeListener,
        AppListeners.ReceiveDataFromFilterDialog, AppListeners.NewAppointmentListener,
        AppListeners.OnBottomReachedListener {

    private lateinit var apiInterface: APIInterface
    private lateinit var tabs: List<TextView>
    private lateinit var appointmentsRCV: RecyclerView
    private lateinit var noAppointmentsTV: TextView
    private lateinit var loadingPB: ProgressBar
    private var appointmentType = "NEW"
    private var pageNumber = 0
    private var totalCount = 0
    private var loading = false
    private var requestCount = 0
    private var filter = AppointmentFilterResultDAO()
    private var filterDialog: AppointmentFilterDialog? = null
    private val newAppointments = ArrayList<AppointmentsDataDAO>()
    private val otherAppointments = ArrayList<ConfirmAppointmentsDataDAO>()
    private val clinicList = ArrayList<ClinicInfo>()
    private var newAdapter: DoctorNewAppointmentRCVAdapter? = null
    private lateinit var selectedAppointment: AppointmentsDataDAO
    private var selectedClinicId = 0
    private var selectedDate = ""
    private var reschedule = false
    private var notifiedAppointmentId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity!!.title = "Appointments"
        val rootView = inflater.inflate(R.layout.fragment_doctor_appointments, container, false)
        tabs = listOf(rootView.findViewById<TextView>(R.id.new_appointments_TV), rootView.findViewById<TextView>(R.id.pending_appointments_TV),
                rootView.findViewById<TextView>(R.id.confirmed_appointments_TV))
        tabs.forEach { it.setOnClickListener(this) }
        rootView.findViewById<View>(R.id.appointments_filter_IMV).setOnClickListener(this)
        appointmentsRCV = rootView.findViewById(R.id.appointments_RCV)
        appointmentsRCV.layoutManager = LinearLayoutManager(activity)
        noAppointmentsTV = rootView.findViewById(R.id.no_appointments_TV)
        loadingPB = rootView.findViewById(R.id.appointments_loading_PB)
        notifiedAppointmentId = arguments?.getString("appointmentID")

        apiInterface = APIClient.client.create(APIInterface::class.java)
        loadClinics()
        return rootView
    }

    private fun headers(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = activity!!.getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE).getString("accessToken", "") ?: ""
        return headers
    }

    private fun doctor(): HashMap<String, Any> = hashMapOf<String, Any>("id" to Util._db.appUser.QuralUserID.toInt())

    private fun loadClinics() {
        val body = HashMap<String, Any>()
        body["doctor"] = doctor()
        apiInterface.getDoctorClinics(headers(), URLS.GET_DOCTOR_CLINICS, body).enqueue(object : Callback<DoctorClinicList> {
            // The lists load once the clinics are known, so the pushed request's accept flow has them.
            override fun onResponse(call: Call<DoctorClinicList>?, response: Response<DoctorClinicList>?) {
                response?.body()?.let { clinicList.addAll(it.result) }
                if (isAdded) selectTab()
            }

            override fun onFailure(call: Call<DoctorClinicList>?, t: Throwable?) {
                if (isAdded) selectTab()
            }
        })
    }

    private fun selectTab() {
        tabs.forEach { it.setTypeface(null, if (it.tag == appointmentType) Typeface.BOLD else Typeface.NORMAL) }
        loadAppointments(true)
    }

    private fun loadAppointments(firstPage: Boolean) {
        if (firstPage) {
            pageNumber = 0
            newAppointments.clear()
            otherAppointments.clear()
        }
        loading = true
        loadingPB.visibility = View.VISIBLE
        val body = HashMap<String, Any>()
        body["doctor"] = doctor()
        body["approvedPageNumber"] = pageNumber
        if (filter.startDate.isNotEmpty()) body["startDate"] = filter.startDate
        if (filter.endDate.isNotEmpty()) body["endDate"] = filter.endDate
        if (filter.name.isNotEmpty()) body["name"] = filter.name
        if (filter.id != 0) body["id"] = filter.id
        // 123456970 is the filter dialog's "Please select" entry.
        if (filter.clinicId != 0 && filter.clinicId != 123456970) body["clinicId"] = filter.clinicId

        val type = appointmentType
        val request = ++requestCount
        if (type == "NEW") {
            apiInterface.getDoctorAppointmentsNew(headers(), URLS.DOCTOR_LIST_OF_NEW_APPOINTMENTS, body).enqueue(object : Callback<DoctorAppointmentList> {
                override fun onResponse(call: Call<DoctorAppointmentList>?, response: Response<DoctorAppointmentList>?) {
                    if (!isAdded || type != appointmentType || request != requestCount) return
                    response?.body()?.let {
                        totalCount = it.totalCount
                        newAppointments.addAll(it.result)
                    }
                    showList()
                    if (response?.body() == null && !firstPage) pageNumber--
                }

                override fun onFailure(call: Call<DoctorAppointmentList>?, t: Throwable?) {
                    if (!isAdded || request != requestCount) return
                    if (!firstPage) pageNumber--
                    showFailure()
                }
            })
        } else {
            val url = if (type == "PENDING") URLS.DOCTOR_LIST_OF_PENDING_APPOINTMENTS else URLS.DOCTOR_LIST_OF_CONFIRMED_APPOINTMENTS
            apiInterface.getDoctorAppointmentsPendingOrConfirmed(headers(), url, body).enqueue(object : Callback<DoctorConfirmAppointmentList> {
                override fun onResponse(call: Call<DoctorConfirmAppointmentList>?, response: Response<DoctorConfirmAppointmentList>?) {
                    if (!isAdded || type != appointmentType || request != requestCount) return
                    response?.body()?.let {
                        totalCount = it.totalCount
                        otherAppointments.addAll(it.result)
                    }
                    showList()
                    if (response?.body() == null && !firstPage) pageNumber--
                }

                override fun onFailure(call: Call<DoctorConfirmAppointmentList>?, t: Throwable?) {
                    if (!isAdded || request != requestCount) return
                    if (!firstPage) pageNumber--
                    showFailure()
                }
            })
        }
    }

    private fun showList() {
        loading = false
        loadingPB.visibility = View.GONE
        val count = if (appointmentType == "NEW") newAppointments.size else otherAppointments.size
        noAppointmentsTV.visibility = if (count == 0) View.VISIBLE else View.GONE
        if (pageNumber > 0) {
            appointmentsRCV.adapter?.notifyDataSetChanged()
        } else {
            appointmentsRCV.adapter = when (appointmentType) {
                "NEW" -> DoctorNewAppointmentRCVAdapter(newAppointments, activity!!, this).also {
                    it.setOnBottomReachedListener(this)
                    newAdapter = it
                }
                "PENDING" -> DoctorPendingAppointmentRCVAdapter(otherAppointments, activity!!, this).also { it.setOnBottomReachedListener(this) }
                else -> DoctorConfirmAppointmentRCVAdapter(otherAppointments, activity!!, this).also { it.setOnBottomReachedListener(this) }
            }
        }
        val appointmentId = notifiedAppointmentId ?: return
        notifiedAppointmentId = null
        val position = newAppointments.indexOfFirst { it.apptmtId.toString() == appointmentId }
        if (position >= 0) newAdapter!!.performClick(position)
    }

    private fun showFailure() {
        loading = false
        loadingPB.visibility = View.GONE
        ShowNoInternetAlertDialog(activity!!, getString(R.string.something_went_wrong)).show(activity!!.supportFragmentManager, "failure")
    }

    override fun onBottomReached(CurrentPosition: Int?) {
        val count = if (appointmentType == "NEW") newAppointments.size else otherAppointments.size
        if (!loading && count < totalCount) {
            pageNumber++
            loadAppointments(false)
        }
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.appointments_filter_IMV) {
            filterDialog = AppointmentFilterDialog(this, appointmentType)
            filterDialog!!.show(activity!!.supportFragmentManager, "filter")
        } else {
            appointmentType = v.tag as String
            filter = AppointmentFilterResultDAO()
            selectTab()
        }
    }

    override fun onDataReceivedFromFilterDialog(inputValue: String?, obj: Any?) {
        filterDialog?.dismiss()
        filter = obj as AppointmentFilterResultDAO
        loadAppointments(true)
    }

    override fun appointmentOnClick(type: String?, CurrentPos: Int) {
        val fragmentManager = activity!!.supportFragmentManager
        when (type) {
            "sendDateTimeTV", "DECLINED_BY_PATIENT" -> {
                if (clinicList.isEmpty()) {
                    ShowNoInternetAlertDialog(activity!!, "No clinic address added. Please add clinic and come back.").show(fragmentManager, "dialog")
                    return
                }
                selectedAppointment = newAppointments[CurrentPos]
                reschedule = type == "DECLINED_BY_PATIENT"
                // 999999999 tells ShowClinicsDialog that no clinic is preselected.
                val clinicId = if (selectedAppointment.clinic.id != 0) selectedAppointment.clinic.id else 999999999
                ShowClinicsDialog(clinicList, this, clinicId).show(fragmentManager, "clinics")
            }
            "clinicID" -> {
                selectedClinicId = CurrentPos
                if (reschedule) showDatePicker() else DateTimeDialogClass(this, selectedAppointment).show(fragmentManager, "dateTime")
            }
            "Cancel", "cancelConfirmedAppointmentTV" ->
                ShowAlertDialogClass(activity!!, CurrentPos, this, "Do you want to cancel this appointment?").show(fragmentManager, "alert")
            "CancelAppointment" -> sendAppointmentStatus(otherAppointments[CurrentPos].apptmtId, "CANCELLED_BY_DOCTOR", null)
            "DeclineAppointment" -> sendAppointmentStatus(newAppointments[CurrentPos].apptmtId, "DECLINED_BY_DOCTOR", null)
            // The decline button of a new request reports its own label.
            else -> ShowAlertDialogClass(activity!!, CurrentPos, this, "Do you want to decline this appointment request?").show(fragmentManager, "alert")
        }
    }

    override fun appointmentOnClick(Type: String?, Position: Int, obj: Any?) {
        // Position is 0 when the doctor keeps the patient's preferred date.
        if (Position == 0 && selectedAppointment.patientReqDate.isNotEmpty()) {
            selectedDate = selectedAppointment.patientReqDate
            TimePickerFragmentNew(this).show(activity!!.supportFragmentManager, "timePicker")
        } else {
            showDatePicker()
        }
    }

    private fun showDatePicker() {
        DatePickerFragmentNew(this).show(activity!!.supportFragmentManager, "datePicker")
    }

    override fun OnGetDateListener(year: Int, month: Int, dayOfMonth: Int) {
        selectedDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
        TimePickerFragmentNew(this).show(activity!!.supportFragmentManager, "timePicker")
    }

    override fun OnGetReminderTimeListener(hourOfDay: Int, minute: Int) {
        selectedAppointment.appointmentDateTime = String.format(Locale.US, "%s %02d:%02d:00", selectedDate.take(10), hourOfDay, minute)
        ShowConfirmationDialogClass(activity!!, selectedAppointment, this, "Send this appointment date and time to the patient?")
                .show(activity!!.supportFragmentManager, "confirm")
    }

    override fun doctorConfirmationOnClick(value: String?, obj: Any?) {
        val appointment = obj as AppointmentsDataDAO
        sendAppointmentStatus(appointment.apptmtId, "PENDING", appointment.appointmentDateTime)
    }

    private fun sendAppointmentStatus(appointmentId: Int, status: String, appointmentDateTime: String?) {
        val body = HashMap<String, Any>()
        body["id"] = appointmentId
        body["apptmtStatus"] = status
        body["doctor"] = doctor()
        if (appointmentDateTime != null) {
            body["appointmentDateTime"] = appointmentDateTime
            body["clinic"] = hashMapOf<String, Any>("id" to selectedClinicId)
        }
        loadingPB.visibility = View.VISIBLE
        apiInterface.sendAppointmentStatusToPatient(headers(), URLS.DOCTOR_APPOINTMENT_STATUS, body).enqueue(object : Callback<ResponseObject> {
            override fun onResponse(call: Call<ResponseObject>?, response: Response<ResponseObject>?) {
                if (!isAdded) return
                loadingPB.visibility = View.GONE
                val message = response?.body()?.message ?: getString(R.string.something_went_wrong)
                ShowNewAppointmentAlertDialog(activity!!, message, this@AppointmentsFragment).show(activity!!.supportFragmentManager, "status")
            }

            override fun onFailure(call: Call<ResponseObject>?, t: Throwable?) {
                if (isAdded) showFailure()
            }
        })
    }

    override fun onNewAppointmentListener(CurrentPos: Any?) {
        loadAppointments(true)
    }
}

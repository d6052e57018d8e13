/*
 * Shows a full-screen dialog that collects appointment filter values (a start date, an end date, a
 * patient name, a request id and a clinic) and passes them to the listener along with the
 * appointment type given to the constructor. When the view is created it fetches the doctor's
 * clinics over Retrofit and fills the spinner, with a placeholder entry first. Tapping a date
 * field sets dateType and then opens a date picker, which calls back into OnGetDateListener. The
 * callback checks the picked date and writes it to both the text view and the shared filter
 * object. Refresh replaces that object, and apply completes it before handing it to the listener.
 */
package com.zalvovel.doctor.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.zalvovel.Utils.Util
import com.zalvovel.doctor.adapter.SpinnerAdapterClinic
import com.zalvovel.doctor.dao.AppointmentFilterResultDAO
import com.zalvovel.doctor.dao.ClinicInfo
import com.zalvovel.doctor.dao.DoctorClinicList
import com.zalvovel.doctor.fragments.DatePickerFragmentNew
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R
import com.zalvovel.retrofit.APIClient
import com.zalvovel.retrofit.APIInterface
import com.zalvovel.webservices.URLS
import com.wang.avi.AVLoadingIndicatorView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@SuppressLint("ValidFragment")
class AppointmentFilterDialog(private val clickListener: AppListeners.ReceiveDataFromFilterDialog, private val appointmentType: String) : DialogFragment(), View.OnClickListener,
        AppListeners.getDateListener {
    /**
     * The month arrives zero-based, as Calendar expects. Each date is formatted to yyyy-MM-dd and
     * parsed back, so all comparisons are at midnight and ignore the time of day. Equal dates pass
     * every check, because only strictly earlier or strictly later dates are rejected.
     */
    override fun OnGetDateListener(yearNew: Int, monthNew: Int, dayOfMonth: Int) {
        val sdfText = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Calendar.set leaves the current hour and minute in place; formatting drops them.
        val fullDate = getDate(yearNew, monthNew, dayOfMonth)
        val selectedDateText = sdfText.format(fullDate)
        val systemCurrentDate = sdfText.format(Date())

        try {
            val selectedStartDate = sdfText.parse(selectedDateText)

            // dateType is set in onClick before the picker opens. Any value other than "startDate"
            // is treated as the end date.
            if (dateType == "startDate") {
                if (selectedStartDate.compareTo(sdfText.parse(systemCurrentDate)) < 0) {
                    //selectedStartDate is before systemCurrentDate
                    Log.i("TAG", "selectedStartDate is before systemCurrentDate")
                    Toast.makeText(activity!!, "Past date can not be selected!", Toast.LENGTH_SHORT).show()
                    return
                }

                // The end text equals the placeholder resource until an end date has been picked,
                // so the start date is compared against it only after that.
                if (endDateTV.text != activity!!.resources.getString(R.string.end_date) &&
                        selectedStartDate.compareTo(sdfText.parse(endDateTV.text.toString())) > 0) {
                    Toast.makeText(activity!!, "Start date can not be after end date!", Toast.LENGTH_SHORT).show()
                    return
                }

                appointmentFilterResultDAO.startDate = selectedDateText
                startDateTV.text = selectedDateText
            } else {
                // The end picker opens only once the start text differs from its placeholder, so
                // the start date is normally set here.
                val startFilterDate = appointmentFilterResultDAO.startDate

                if (selectedStartDate.compareTo(sdfText.parse(startFilterDate)) < 0) {
                    //selected end date is before the filter start date
                    Log.i("TAG", "selectedStartDate is before systemCurrentDate")
                    Toast.makeText(activity!!, "Past date can not be selected!", Toast.LENGTH_SHORT).show()
                    return
                }

                appointmentFilterResultDAO.endDate = selectedDateText
                endDateTV.text = selectedDateText
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }


    }

    private fun getDate(yearNew: Int, monthNew: Int, dayOfMonth: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.set(yearNew, monthNew, dayOfMonth)

        with(calendar.time) {

            return this

        }

    }


    private lateinit var clinicsCall: Call<DoctorClinicList>
    private lateinit var clinicList: ArrayList<ClinicInfo>
    private lateinit var apiInterface: APIInterface
    private val className = AppointmentFilterDialog::class.java.simpleName
    private lateinit var rootView: View
    private lateinit var backBTN: Button
    private lateinit var refreshBTN: ImageView
    private lateinit var startDateTV: TextView
    private lateinit var endDateTV: TextView
    private lateinit var applyTV: TextView
    private lateinit var patientNameET: EditText
    private lateinit var loadingImv: AVLoadingIndicatorView
    private lateinit var clinicIDSP: Spinner
    private lateinit var requestIDET: EditText

    /**
     * Holds which date field the next picker result belongs to; it is empty until a date field is
     * tapped.
     */
    private var dateType: String = ""
    /**
     * Apply fills in this same instance and passes it to the listener. Refresh swaps in a fresh
     * one, which clears both stored dates.
     */
    private var appointmentFilterResultDAO: AppointmentFilterResultDAO = AppointmentFilterResultDAO()
    private lateinit var spinnerAdapter: SpinnerAdapterClinic

    /**
     * Must run after rootView is inflated. All five clickable views share this class's onClick,
     * and the clinic request starts at the end.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        startDateTV = rootView.findViewById(R.id.app_filter_start_date_TV)
        endDateTV = rootView.findViewById(R.id.app_filter_end_date_TV)
        patientNameET = rootView.findViewById(R.id.app_filter_patient_name_ET)
        requestIDET = rootView.findViewById(R.id.app_filter_request_id_ET)
        clinicIDSP = rootView.findViewById(R.id.app_filter_clinic_id_SP)
        applyTV = rootView.findViewById(R.id.app_filter_apply_TV)

        backBTN = rootView.findViewById(R.id.back_BTN)
        refreshBTN = rootView.findViewById(R.id.refresh_BTN)

        loadingImv = rootView.findViewById(R.id.filter_loading_imv)

        startDateTV.setOnClickListener(this)
        endDateTV.setOnClickListener(this)
        backBTN.setOnClickListener(this)
        refreshBTN.setOnClickListener(this)
        applyTV.setOnClickListener(this)

        setClinicSpinnerAdapter()

    }

    /**
     * The request body is {"doctor": {"id": userId}}. The Authorization header is the stored
     * access token, or an empty string if none is saved. The loader is shown before the call and
     * hidden in every callback path.
     */
    private fun setClinicSpinnerAdapter() {
        startAnim()
        val requestParam = HashMap<String, Any>()
        val docMap = HashMap<String, Any>()
        docMap["id"] = Util._db.appUser.QuralUserID.toInt()
        requestParam["doctor"] = docMap

        val firebaseSp = activity!!.getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE)
        val accessToken = firebaseSp.getString("accessToken", "")

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = accessToken

//        call the interface to fetch the doctor's clinics
        apiInterface = APIClient.client.create(APIInterface::class.java)
        clinicsCall = apiInterface.getDoctorClinics(headers, URLS.GET_DOCTOR_CLINICS, requestParam)
        clinicsCall.enqueue(object : Callback<DoctorClinicList> {
            override fun onResponse(call: Call<DoctorClinicList>?, response: Response<DoctorClinicList>?) {

                try {
                    stopAnim()
                    Log.d(className, "getDoctorClinics :onResponse: $response")
                    // A null response or body throws here. The catch block only hides the loader,
                    // so the spinner stays empty.
                    val responseData = (response!!).body()

                    clinicList = responseData.result

//                    placeholder entry shown first in the spinner
                    val clinicInfo = ClinicInfo()
                    clinicInfo.clinicName = "Please select"
                    clinicInfo.clinicId = 123456970
                    // Inserted at position 0, so spinner position 0 is always the placeholder once
                    // the list loads.
                    clinicList.add(0, clinicInfo)

                    // A size of 1 means the server returned no clinics, only the added
                    // placeholder.
                    if (clinicList.size == 1) {
                        showAlertNew(activity, "No clinic address added. Please add clinic and come back.")
                    } else {

//                      FROM HERE WE PASS THE CLINIC LIST TO THE CLINIC LIST ADAPTER
                        spinnerAdapter = SpinnerAdapterClinic(activity!!, clinicList)
                        clinicIDSP.adapter = spinnerAdapter
                        clinicIDSP.setSelection(0)

                    }
                } catch (e: Exception) {
                    stopAnim()
                    e.printStackTrace()
                }
            }

            // On failure clinicList stays uninitialized, which apply handles with its
            // isInitialized checks.
            override fun onFailure(call: Call<DoctorClinicList>?, t: Throwable?) {
                stopAnim()
                Log.d(className, "getListOfConfirmedAppointments :onFailure: $t")
            }

        })


    }

    /**
     * Removes any fragment already tagged "dialog" so that two alerts are never stacked. The
     * transaction goes on the back stack, and the alert cannot be cancelled.
     */
    private fun showAlertNew(activity: FragmentActivity?, alertMessage: String) {
        val ft = activity!!.supportFragmentManager.beginTransaction()
        val prev = activity.supportFragmentManager.findFragmentByTag("dialog")
        prev?.let { ft.remove(it) }
        ft.addToBackStack(null)

        val newFragment = ShowNoInternetAlertDialog(activity, alertMessage)
        newFragment.show(ft, "dialog")
        newFragment.isCancelable = false
    }

    private fun showDatePickerDialog() {
        val newFragment = DatePickerFragmentNew(this)

        // Skipped when the fragment is detached, because the activity's fragment manager is needed
        // to show the picker.
        if (activity != null)
            newFragment.show(activity!!.supportFragmentManager, "timePicker")

    }

    private fun startAnim() {
        loadingImv.smoothToShow()
    }

    private fun stopAnim() {
        loadingImv.hide()
    }

    /**
     * Views are matched by identity against the fields bound in initView.
     */
    override fun onClick(v: View?) {

        if (v == startDateTV) {
            dateType = "startDate"
            showDatePickerDialog()
        } else if (v == endDateTV) {

            dateType = "endDate"
            // The end date cannot be picked before a start date is set. Until then the tap does
            // nothing.
            if (startDateTV.text != activity!!.resources.getString(R.string.start_date)) {
                showDatePickerDialog()
            }
        } else if (v == backBTN) {
            dismiss()
        } else if (v == refreshBTN) {

            startDateTV.text = activity!!.resources.getString(R.string.start_date)
            endDateTV.text = activity!!.resources.getString(R.string.end_date)
            patientNameET.setText("")
            patientNameET.hint = activity!!.resources.getString(R.string.enter_patient_name)
            requestIDET.setText("")
            requestIDET.hint = activity!!.resources.getString(R.string.enter_patient_id)

            // Selects the placeholder, or nothing if the adapter was never set.
            clinicIDSP.setSelection(0)
            // Replacing the object drops dates, name, id and clinic, keeping the model in step
            // with the reset views.
            appointmentFilterResultDAO = AppointmentFilterResultDAO()
            patientNameET.requestFocus()


        } else if (v == applyTV) {

            // Returns -1 when the spinner has no adapter or no items.
            val clinicPosition = clinicIDSP.selectedItemPosition

            // The empty branches accept the filter. Any chosen date or typed text is enough;
            // otherwise a real clinic must be selected. For example, with only a clinic chosen the
            // second branch passes, and with nothing set the toast is shown.
            if (startDateTV.text != activity!!.resources.getString(R.string.start_date) ||
                    endDateTV.text != activity!!.resources.getString(R.string.end_date) ||
                    patientNameET.text.isNotEmpty() || requestIDET.text.isNotEmpty()) {

            } else if (::clinicList.isInitialized && clinicPosition >= 0 && clinicList[clinicPosition].clinicName != "Please select") {
//                a clinic alone is a valid filter

            } else {

                Toast.makeText(activity!!, "Please set a filter value", Toast.LENGTH_SHORT).show()
                return
            }

            // An empty name is stored as an empty string, not null.
            appointmentFilterResultDAO.name = patientNameET.text.toString()
            // Text that is empty, not a number, or too large for Int sets id to the default of a
            // new filter.
            appointmentFilterResultDAO.id = requestIDET.text.toString().toIntOrNull() ?: AppointmentFilterResultDAO().id
            // With nothing chosen, this is the placeholder's id; with no clinic list, the default
            // of a new filter.
            appointmentFilterResultDAO.clinicId = if (::clinicList.isInitialized && clinicPosition >= 0) clinicList[clinicPosition].clinicId else AppointmentFilterResultDAO().clinicId
            // The listener receives the shared instance. The dialog stays open, so later edits
            // change the same object.
            clickListener.onDataReceivedFromFilterDialog(appointmentType, appointmentFilterResultDAO)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the content view is added, so it happens
        // before inflation.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.filter_appointment_dialog, container, false)
        initView()
        return rootView
    }

    /**
     * The window size is set after super.onStart, once the dialog is shown, so that MATCH_PARENT
     * in both directions takes effect.
     */
    override fun onStart() {
        super.onStart()

        val currentDialog = dialog
        if (currentDialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            currentDialog.window!!.setLayout(width, height)
        }

    }

}

/*
 * Runs a lab booking flow against the ThyroCare order API. Creation logs in, and the returned API
 * key is both kept in a field and saved to shared preferences. A pin code prompt follows, and its
 * result is checked through the pincode-availability endpoint. Continue then either opens
 * ThyroCareProductsActivity for home collection or opens a dialog to pick a lab appointment date
 * and time. The FixAppointment call books the slot, and on success sendDataToServer posts the
 * booking to the app's own backend. A shared please-wait dialog is shown before each chain of
 * calls and dismissed by whichever callback ends it.
 */
package com.zalvovel.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Constants
import com.zalvovel.Utils.Util
import com.zalvovel.dao.PostOrderResponseDAO
import com.zalvovel.dao.ThyroCareBookAppointmentResult
import com.zalvovel.dao.ThyroCareLoginDAO
import com.zalvovel.dao.ThyroCarePinCodeDAO
import com.zalvovel.listners.AppListeners
import com.zalvovel.patient.fragments.TimePickerFragment
import com.zalvovel.qural.R
import com.zalvovel.retrofit.APIClient
import com.zalvovel.retrofit.APIInterface
import com.zalvovel.webservices.URLS
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Random
import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * Acts as its own click listener, as the PinCodeListener that receives entered pin codes, and as
 * the getReminderTimeListener handed to TimePickerFragment for chosen times.
 */
class ThyroCareLabOrderOrAppointment : BaseActivity(),View.OnClickListener,AppListeners.PinCodeListener,AppListeners.getReminderTimeListener {

    private lateinit var thyroCareBackBTN : Button
    private lateinit var thyroCareHomeIMV : ImageView
    private lateinit var thyroCareBookHomeRB : RadioButton
    private lateinit var thyroCareBookLabRB : RadioButton
    private lateinit var thyroCareContinueBTN : Button
    private lateinit var thyroCareAppointmentDateValueTV: TextView
    private lateinit var thyroCareAppointmentTimeValueTV: TextView
    private lateinit var apiInterface: APIInterface
    private lateinit var loginResult : Call<ThyroCareLoginDAO>
    private lateinit var apiKey : String
    private lateinit var userName : String
    private lateinit var password : String
    private lateinit var portal : String
    private lateinit var userType : String
    /**
     * Set only after the availability check answers "Y", so being initialized with six characters
     * is what onClick treats as a verified pin code.
     */
    lateinit var pinCodeValue : String
    private lateinit var pinCodeResult : Call<ThyroCarePinCodeDAO>
    private lateinit var dialog:Dialog
    /**
     * Assigned only when the date listener accepts a date that is today or later.
     */
    private lateinit var selectedDateValue: Date
    private lateinit var selectedTime : String
    /**
     * One minute in milliseconds; showDatePickerDialog multiplies it by 24*60 to get one day.
     */
    private val minuteInMillSec = 60 * 1000L
    /**
     * Formats the accepted date into the dialog's date field as year-month-day; this text later
     * forms the date part of AppointmentDate.
     */
    private val mFormatterDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Receives the slide picker's choice; cancelling does nothing and leaves the date field
     * unchanged.
     */
    private val dateListener : SlideDateTimeListener = object:SlideDateTimeListener(){
        override fun onDateTimeCancel() {
        }

        override fun onDateTimeSet(selectedDate: Date) {
            val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd"
                    , Locale.getDefault())
            // Both dates are formatted to day precision and parsed back, so the time of day is
            // dropped and only calendar days are compared.
            val selectedDateString: String = format.format(selectedDate)
            val todayDateString: String = format.format(Date())
            try {
                // A result below zero means the chosen day is before today; today itself passes,
                // even though the picker opens on tomorrow.
                if(format.parse(selectedDateString).compareTo(format.parse(todayDateString))<0){
                    Toast.makeText(this@ThyroCareLabOrderOrAppointment,"Past date can not be selected!"
                            ,Toast.LENGTH_SHORT).show()
                }else{
                    // Writes to the date TextView that showBookAppointmentDialog binds, so this
                    // listener relies on that dialog having been opened first.
                    selectedDateValue = selectedDate
                    thyroCareAppointmentDateValueTV.text = mFormatterDate.format(selectedDateValue).toString()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Credentials are read from Constants before the views are built, and login starts only when
     * connectivity is present; otherwise the screen stays idle with no API key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userName = Constants.THYRO_CARE_USER_NAME
        password = Constants.THYRO_CARE_PASSWORD
        portal = Constants.THYRO_CARE_PORTAL
        userType = Constants.THYRO_CARE_USER_TYPE
        setContentView(R.layout.lab_or_appointment_thyro_care)
        supportActionBar!!.hide()
        initViews()
        if (Util.checkConnectivity(this)) {
            Util.showPleaseWaitDialog(this)
            login()
        } else
            Util.displayDialog(this, resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
    }
    /**
     * Continue is disabled just before ThyroCareProductsActivity starts, so returning here turns
     * it back on for another attempt.
     */
    override fun onResume() {
        super.onResume()
        thyroCareContinueBTN.setEnabled(true)
    }
    /**
     * Called with the pin code from the dialog shown by showPinCodeDialog; the please-wait dialog
     * opened here is dismissed by the availability or login callbacks.
     */
    override fun pinCodeOnClick(pinCode: String) {
        if (Util.checkConnectivity(this)) {
            Util.showPleaseWaitDialog(this)
            checkPinCodeAvailability(pinCode)
        } else
            Util.displayDialog(this, resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
    }

    /**
     * Back and home icons both act as the system back action; continue branches on the pin code
     * state and then on the selected radio button.
     */
    override fun onClick(v: View?) {
        when(v){
            thyroCareBackBTN ->{
                onBackPressed()
            }
            thyroCareHomeIMV ->{
                onBackPressed()
            }
            thyroCareContinueBTN ->{
                // A missing pin code or one that is not exactly six characters reopens the pin
                // prompt instead of moving on.
                if (!this::pinCodeValue.isInitialized || pinCodeValue.length != 6) {
                    showPinCodeDialog()
                    Util.displayDialog(this, resources.getString(R.string.enter_pin_code), SweetAlertDialog.SUCCESS_TYPE)
                } else {
                    if (thyroCareBookHomeRB.isChecked) {
                        // Disabled before startActivity so a second tap cannot launch the products
                        // screen twice; onResume enables it again.
                        thyroCareContinueBTN.setEnabled(false)
                        val i: Intent = Intent(this, ThyroCareProductsActivity::class.java)
                        i.putExtra("apiKey", apiKey)
                        i.putExtra("pinCodeValue", pinCodeValue)
                        startActivity(i)
                    } else
                        showBookAppointmentDialog()
                }
            }
        }
    }

    /**
     * Passes this activity, which implements PinCodeListener, so a code entered there returns
     * through pinCodeOnClick.
     */
    private fun showPinCodeDialog() {
        Util.showDialogNew(resources.getString(R.string.check_pin_code), this,
                this)
    }
    private fun checkPinCodeAvailability(pinCode:String){
        // Without an API key the check cannot be built, so login runs instead; on success it shows
        // the pin prompt again and the user must re-enter the code.
        if (!this::apiKey.isInitialized) {
            login()
            return
        }
        apiInterface = APIClient.client.create(APIInterface::class.java)
        // The API key and pin code are path segments, giving
        // base/apiKey/pinCode/PincodeAvailability.
        pinCodeResult=apiInterface.getPinCodeAvailabilityThyroCare(URLS.THYROCARE_BASE_ORDER_API+"/"+apiKey+"/"+pinCode+"/PincodeAvailability")
        pinCodeResult.enqueue(object : Callback<ThyroCarePinCodeDAO> {
            override fun onFailure(call: Call<ThyroCarePinCodeDAO>?, t: Throwable?) {
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                    Util.pleaseWaitDialog.dismiss()
                Toast.makeText(this@ThyroCareLabOrderOrAppointment,"Something went wrong!",Toast.LENGTH_SHORT).show()
                // A transport failure closes this screen entirely, unlike the other calls, which
                // only show a message.
                this@ThyroCareLabOrderOrAppointment.finish()
            }

            override fun onResponse(call: Call<ThyroCarePinCodeDAO>?, response: Response<ThyroCarePinCodeDAO>?) {
                val pinCodeResult = response!!.body()
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                    Util.pleaseWaitDialog.dismiss()
                // A null body (for example a non-2xx response) leaves pinCodeValue unchanged, so
                // Continue will keep asking for a pin code.
                if (pinCodeResult == null) {
                    Toast.makeText(this@ThyroCareLabOrderOrAppointment,"Something went wrong!",Toast.LENGTH_SHORT).show()
                    return
                }
                // Only the exact status "Y" stores the code; any other value reopens the prompt so
                // a different pin code can be tried.
                if(pinCodeResult.status == "Y"){
                    pinCodeValue = pinCode
                    Util.displayDialog(this@ThyroCareLabOrderOrAppointment, "Yes! We serve this pin code.", SweetAlertDialog.ERROR_TYPE)
                }else{
                    showPinCodeDialog()
                    Util.displayDialog(this@ThyroCareLabOrderOrAppointment, "Service is currently not\navailable in this pin code", SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                }
            }
        })
    }
    /**
     * Used both from onCreate and as a fallback from checkPinCodeAvailability; in both cases the
     * caller has already shown the please-wait dialog.
     */
    private fun login(){
        apiInterface = APIClient.client.create(APIInterface::class.java)

        // User name, password, portal and user type are concatenated as path segments in that
        // order, ending in /login.
        loginResult=apiInterface.loginToThyroCare(URLS.THYROCARE_BASE_COMMON_API+"/"+userName+"/"+password+"/"+portal+"/"+userType+"/login")
        loginResult.enqueue(object : Callback<ThyroCareLoginDAO> {
            override fun onFailure(call: Call<ThyroCareLoginDAO>?, t: Throwable?) {
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                    Util.pleaseWaitDialog.dismiss()

                Util.displayDialog(this@ThyroCareLabOrderOrAppointment, resources.getString(R.string.check_internet), SweetAlertDialog.SUCCESS_TYPE)
            }

            override fun onResponse(call: Call<ThyroCareLoginDAO>?, response: Response<ThyroCareLoginDAO>?) {
                val loginResultValue = response!!.body()
                if (loginResultValue == null) {
                    if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                        Util.pleaseWaitDialog.dismiss()
                    Toast.makeText(this@ThyroCareLabOrderOrAppointment,"Something went wrong!",Toast.LENGTH_SHORT).show()
                    return
                }
                // Only the exact response "SUCCESS" sets apiKey; any other text is shown to the
                // user as-is and the key stays uninitialized.
                if (loginResultValue.RESPONSE == "SUCCESS") {
                    // Saves the login fields under Constants keys so other screens can read them
                    // from THYROCARE_PREFERENCE_NAME; apply writes asynchronously.
                    val orderPrefernce: SharedPreferences = getSharedPreferences(Constants.THYROCARE_PREFERENCE_NAME, Context.MODE_PRIVATE)
                    apiKey = loginResultValue.API_KEY
                    val orderPrefrenceEditor: SharedPreferences.Editor = orderPrefernce.edit()
                        orderPrefrenceEditor.putString(Constants.THYRO_CARE_API_KEY, loginResultValue.API_KEY)
                        orderPrefrenceEditor.putString(Constants.THYRO_CARE_EMAIL, loginResultValue.EMAIL)
                        orderPrefrenceEditor.putString(Constants.THYRO_CARE_EXISTS, loginResultValue.EXISTS)
                        orderPrefrenceEditor.putString(Constants.THYRO_CARE_LOYALITY_DISCOUNT, loginResultValue.LOYALITY_DISCOUNT)
                        orderPrefrenceEditor.putString(Constants.THYRO_CARE_MOBILE, loginResultValue.MOBILE)
                        orderPrefrenceEditor.putString(Constants.THYRO_CARE_NAME, loginResultValue.NAME)
                        orderPrefrenceEditor.putString(Constants.THYRO_CARE_RES_ID, loginResultValue.RES_ID)
                        orderPrefrenceEditor.putString(Constants.THYRO_CARE_UID, loginResultValue.UID)
                        orderPrefrenceEditor.putString(Constants.THYRO_CARE_RESULT_USER_TYPE, loginResultValue.USER_TYPE)
                        orderPrefrenceEditor.putString(Constants.THYRO_CARE_VER_KEY, loginResultValue.VER_KEY)
                        orderPrefrenceEditor.apply()
                    if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                        Util.pleaseWaitDialog.dismiss()
                    // The pin prompt appears only after a successful login, so a pin code is
                    // normally checked with a valid key.
                    showPinCodeDialog()
                } else {
                    if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                        Util.pleaseWaitDialog.dismiss()
                    Util.displayDialog(this@ThyroCareLabOrderOrAppointment, loginResultValue.RESPONSE, SweetAlertDialog.SUCCESS_TYPE)
                }
            }
        })
    }
    /**
     * Binds the main screen views; the date and time fields belong to the appointment dialog and
     * are bound in showBookAppointmentDialog.
     */
    private fun initViews(){
        thyroCareBackBTN = findViewById(R.id.thyro_care_back_BTN)
        thyroCareHomeIMV = findViewById(R.id.thyro_care_home_IMV)
        thyroCareBookHomeRB = findViewById(R.id.thyro_care_book_home_RB)
        thyroCareBookLabRB = findViewById(R.id.thyro_care_book_lab_RB)
        thyroCareContinueBTN = findViewById(R.id.thyro_care_continue_BTN)

        thyroCareBackBTN.setOnClickListener(this)
        thyroCareHomeIMV.setOnClickListener(this)
        thyroCareContinueBTN.setOnClickListener(this)
    }
    /**
     * A new Dialog is built on every call and its date and time TextViews overwrite the fields, so
     * pickers and listeners always write into the dialog currently shown.
     */
    private fun showBookAppointmentDialog() {
        dialog = Dialog(this)
        dialog.setContentView(R.layout.thyro_care_book_appointment_view_dialog)
        thyroCareAppointmentDateValueTV = dialog.findViewById(R.id.thyro_care_appointment_date_value_ET)
        thyroCareAppointmentTimeValueTV = dialog.findViewById(R.id.thyro_care_appointment_time_value_ET)
        val backArrow = dialog.findViewById<Button>(R.id.appointment_back_BTN)
        val imageView = dialog.findViewById<ImageView>(R.id.appointment_home_IMV)
        val submitAppointement = dialog.findViewById<Button>(R.id.thyro_care_book_appointment_BTN)

        Util.hide_keyboard_from(this, thyroCareAppointmentDateValueTV)
        // Fills the screen with a transparent background so the dialog layout supplies its own
        // visuals.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // From now onwards the keyboard will not pop up again for this dialog box.
        dialog.window!!.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        thyroCareAppointmentDateValueTV.setOnClickListener { view ->
            Util.hide_keyboard_from(this, thyroCareAppointmentDateValueTV)
            showDatePickerDialog()
        }
        thyroCareAppointmentTimeValueTV.setOnClickListener { view ->
            Util.hide_keyboard_from(this, thyroCareAppointmentTimeValueTV)
            showTimePickerDialog()

        }
        // Date is validated first, then time; each must be non-empty and differ, ignoring case,
        // from its placeholder string resource.
        submitAppointement.setOnClickListener {
            if (thyroCareAppointmentDateValueTV.text.length > 0
                    && !thyroCareAppointmentDateValueTV.text.toString().equals(resources.getString(R.string.select_date), ignoreCase = true)) {
                val apointmentDate = thyroCareAppointmentDateValueTV.text.toString()
                if (thyroCareAppointmentTimeValueTV.text.length > 0
                        && !thyroCareAppointmentTimeValueTV.text.toString().equals(resources.getString(R.string.select_time), ignoreCase = true)) {
                    val appointmentTime = thyroCareAppointmentTimeValueTV.text.toString()
                    // The dialog is dismissed before the connectivity check, so with no connection
                    // the chosen date and time are lost and Continue must be pressed again.
                    dialog.dismiss()
                    if (Util.checkConnectivity(this@ThyroCareLabOrderOrAppointment)) {
                        Util.showPleaseWaitDialog(this@ThyroCareLabOrderOrAppointment)
                        callApiBookAppointment(apointmentDate, appointmentTime)
                    } else
                        Util.displayDialog(this@ThyroCareLabOrderOrAppointment, resources.getString(R.string.check_internet), SweetAlertDialog.WARNING_TYPE)
                } else {
                    Util.displayDialog(this@ThyroCareLabOrderOrAppointment, resources.getString(R.string.select_date_n_time), SweetAlertDialog.WARNING_TYPE)
                }
            } else
                Util.displayDialog(this@ThyroCareLabOrderOrAppointment, resources.getString(R.string.select_date), SweetAlertDialog.WARNING_TYPE)
        }
        backArrow.setOnClickListener { dialog.dismiss() }
        imageView.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
    /**
     * The picker opens one day ahead: 24*60*60000 ms = 86,400,000 ms added to the current time.
     */
    private fun showDatePickerDialog() {
        val currDate= Date(Date().time+24*60*minuteInMillSec)
        SlideDateTimePicker.Builder(supportFragmentManager)
                .setListener(dateListener)
                .setInitialDate(currDate)
                .setIndicatorColor(ContextCompat.getColor(this, R.color.app_blue))
                .build()
                .show()
    }
    /**
     * The fragment receives this activity and reports the chosen time through
     * OnGetReminderTimeListener.
     */
    private fun showTimePickerDialog() {
        val timeFragment = TimePickerFragment(this)
        timeFragment.show(supportFragmentManager, "timePicker")
    }

    /**
     * Converts the picked 24-hour time into 12-hour text and puts it in the dialog's time field,
     * which submit then reads as appointmentTime.
     */
    override fun OnGetReminderTimeListener(hourOfDay: Int, minute: Int) {
        Log.i("displayTime", "= " + hourOfDay + ":" + minute + ":" + "00")
        // Parts are not zero-padded, e.g. hour 14 and minute 5 give "14:5:00".
        val dateStr = hourOfDay.toString() + ":" + minute + ":" + "00"

        val formatter24 = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val formatter12 = SimpleDateFormat("hh:mm:ss a", Locale.getDefault())
        // Parsing with HH:mm:ss and formatting with hh:mm:ss a turns "14:5:00" into "02:05:00"
        // followed by the locale's PM marker.
        val formatedTime = formatter12.format(formatter24.parse(dateStr))
        selectedTime = formatedTime
        Log.i("selectedTime", "= " + selectedTime)
        thyroCareAppointmentTimeValueTV.text = selectedTime
    }
    /**
     * Expects apiKey and pinCodeValue to be set, which onClick ensures by only opening the dialog
     * after a verified pin code.
     */
    private fun callApiBookAppointment(date:String,time:String) {
        val random = Random(System.currentTimeMillis())
        // nextInt(9999999) yields 0 to 9,999,998, so adding 1,000,000 gives 1,000,000 to
        // 10,999,998 (seven or eight digits) for the VisitId suffix.
        val randomNumber:Int=random.nextInt(9999999)+1000000
        val dataParams = HashMap<String, Any>()
        dataParams["Api_key"] = apiKey
        dataParams["VisitId"] = "SAI" + randomNumber
        dataParams["Pincode"] = pinCodeValue
        // Sends the date and 12-hour time joined by a space, e.g. date text, a space, then
        // "02:05:00 PM".
        dataParams["AppointmentDate"] = date + " " + time
        apiInterface = APIClient.client.create(APIInterface::class.java)

        val call = apiInterface.bookAppointmentThyroCare(URLS.THYROCARE_BASE_ORDER_API+"/FixAppointment",dataParams)
        call.enqueue(object : Callback<ThyroCareBookAppointmentResult> {
            @SuppressLint("WrongConstant")
            override fun onResponse(call: Call<ThyroCareBookAppointmentResult>?, response: Response<ThyroCareBookAppointmentResult>?) {
                val result = response!!.body()
                if (result == null) {
                    if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                        Util.pleaseWaitDialog.dismiss()
                    Toast.makeText(this@ThyroCareLabOrderOrAppointment,"Something went wrong!",Toast.LENGTH_SHORT).show()
                    return
                }
                // On SUCCESS the please-wait dialog stays open, because sendDataToServer dismisses
                // it when its own call finishes; the same VisitId and AppointmentDate are passed
                // on.
                if (result.RESPONSE == "SUCCESS") {
                    sendDataToServer("SAI" + randomNumber, pinCodeValue, date + " " + time,result)
                } else {
                    if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                        Util.pleaseWaitDialog.dismiss()
                    Util.displayDialog(this@ThyroCareLabOrderOrAppointment, result.RESPONSE, SweetAlertDialog.SUCCESS_TYPE)
                }
                Log.i("report", " = " + result)
            }
            override fun onFailure(call: Call<ThyroCareBookAppointmentResult>?, t: Throwable?) {
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                    Util.pleaseWaitDialog.dismiss()
                Toast.makeText(this@ThyroCareLabOrderOrAppointment,"Something went wrong!",Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Second step after a successful booking, posting the visit id, pin code, date and ThyroCare
     * RES_ID to the backend URL in URLS.
     */
    private fun sendDataToServer(visitId: String, pinCode: String, appointmentDate: String, result: ThyroCareBookAppointmentResult?){
        val endPointSharedPreferences = getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE)
        // Reads the token from the "qural_app_firebase" preferences and sends it as the
        // Authorization header; if none is stored the empty default is sent.
        val accessToken = endPointSharedPreferences.getString("accessToken", "")!!.toString()

        val headerParams = HashMap<String, String>()
        headerParams["Content-Type"] = "application/json"
        headerParams["Authorization"] = accessToken

        val bodyParams = HashMap<String, String>()
        bodyParams["visitId"]  = visitId
        bodyParams["pin_code"] = pinCode
        bodyParams["appointment_date"] = appointmentDate
        bodyParams["res_id"]           = result!!.RES_ID
        // The same app user id fills both user_qural_id and actual_user_qural_id.
        bodyParams["user_qural_id"]    = Util._db.appUser.QuralUserID
        bodyParams["actual_user_qural_id"]    = Util._db.appUser.QuralUserID

        apiInterface = APIClient.client.create(APIInterface::class.java)
        var addPostReportToServerResult : Call<PostOrderResponseDAO>? =null
        val url = URLS.POST_THYROCARE_APPOINTMENT_RESULT_TO_SERVER_API
        addPostReportToServerResult = apiInterface.sendThyroCareAppointmentToServer(headerParams,url,bodyParams)
        addPostReportToServerResult!!.enqueue(object : Callback<PostOrderResponseDAO> {
            override fun onFailure(call: Call<PostOrderResponseDAO>?, t: Throwable?) {
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                    Util.pleaseWaitDialog.dismiss()
                Toast.makeText(this@ThyroCareLabOrderOrAppointment,"Something went wrong!",Toast.LENGTH_SHORT).show()
            }
            @SuppressLint("WrongConstant")
            override fun onResponse(call: Call<PostOrderResponseDAO>?, response: Response<PostOrderResponseDAO>?) {
                // The please-wait dialog opened before the booking call is dismissed here, whether
                // or not the body is null.
                val result = response!!.body()
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing)
                    Util.pleaseWaitDialog.dismiss()
                if (result == null) {
                    Toast.makeText(this@ThyroCareLabOrderOrAppointment,"Something went wrong!",Toast.LENGTH_SHORT).show()
                    return
                }
                // Only statusCode "1000" shows the confirmation with the appointment date; any
                // other code is displayed as-is.
                if(result.statusCode == "1000")
                    Util.displayDialog(this@ThyroCareLabOrderOrAppointment, "Successfully schedule\nyour appointment on\n" + appointmentDate, SweetAlertDialog.ERROR_TYPE)
                else
                    Util.displayDialog(this@ThyroCareLabOrderOrAppointment, result.statusCode, SweetAlertDialog.SUCCESS_TYPE)
                Log.i("report", " = " + result)
            }
        })
    }
}

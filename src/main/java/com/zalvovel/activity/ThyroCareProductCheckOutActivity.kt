/*
 * Takes a lab test offer and a pin code from the launching intent, fills a home-collection booking
 * form and places the order in two remote steps. onCreate fills the price fields, puts the
 * logged-in user first in the family list and then fetches relatives into a spinner; choosing a
 * spinner entry copies that member into the form. Picking a date loads time slots for the current
 * pin code, and picking a place fills in the address, coordinates and pin code. Place Order
 * validates the form, posts it to the order API and, on a SUCCESS reply, sends the returned order
 * details to the app server before the result dialog opens. The shared please-wait dialog in Util
 * is opened before these calls and closed in their callbacks.
 */
package com.zalvovel.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.appsee.Appsee
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.gson.JsonArray
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Constants
import com.zalvovel.Utils.Util
import com.zalvovel.Utils.UtilityHelper
import com.zalvovel.adapters.FamilyMemberSpinAdapter
import com.zalvovel.adapters.SpinnerAdapterNew
import com.zalvovel.dao.FamilyMemberDAO
import com.zalvovel.dao.ImageDAO
import com.zalvovel.dao.PostOrderDataResponseDAO
import com.zalvovel.dao.PostOrderResponseDAO
import com.zalvovel.dao.ThyroCareOfferDAO
import com.zalvovel.dao.ThyroCareProductOrderResultDAO
import com.zalvovel.dao.ThyroCareTimeSlotDAO
import com.zalvovel.interfaces.LocationInterface
import com.zalvovel.qural.GetUserCurrentLocation
import com.zalvovel.qural.R
import com.zalvovel.retrofit.APIClient
import com.zalvovel.retrofit.APIInterface
import com.zalvovel.vo.VO
import com.zalvovel.webservices.URLS
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * The activity is the listener for clicks, spinner selections and location callbacks, so onClick
 * tells views apart by comparing the clicked view with the stored view fields.
 */
class ThyroCareProductCheckOutActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener, LocationInterface {

    private lateinit var thyroCareProductNameTV: TextView
    private lateinit var noOfTestValueTV: TextView
    private lateinit var thyroCareBackBTN: Button
    private lateinit var thyroCareHomeIMV: ImageView
    private lateinit var timeSlotResult: Call<ThyroCareTimeSlotDAO>
    private lateinit var apiInterface: APIInterface
    private lateinit var selectedDateValue: Date
    /**
     * One minute in milliseconds, used only to build the default picker date one day ahead.
     */
    private val minuteInMillSec: Long = 60000
    /**
     * Writes the picked date into selectedDateTV as yyyy-MM-dd, and that text becomes the date
     * segment of the slot URL and the date part of appt_date.
     */
    private val mFormatterDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private lateinit var thyroCareOfferDAONew: ThyroCareOfferDAO
    /**
     * Starts as the intent's pin code and is replaced by the geocoded postal code when a place is
     * picked. Slot lookups use it, and validation compares it with actualPinCode.
     */
    private lateinit var pinCode: String
    private lateinit var apiKey: String
    /**
     * The currently selected family member. Its id is sent as user_qural_id, so it should be set
     * through onItemSelected before an order goes out.
     */
    private var familyObj: FamilyMemberDAO = FamilyMemberDAO()
    /**
     * Index i here must be the same member as position i in the spinner adapter, because
     * onItemSelected reads from this list by position.
     */
    private lateinit var listOfFamilyMembers: ArrayList<FamilyMemberDAO>
    private lateinit var mAdapter: FamilyMemberSpinAdapter

    //  UI Views
    private lateinit var selectedDateTV: TextView
    private lateinit var getLocationLL: LinearLayout
    private lateinit var geoLocationValueTV: TextView
    private lateinit var addressValueET: TextView
    private lateinit var pinCodeValueTV: TextView
    private lateinit var nameValueET: TextView
    private lateinit var ageValueET: TextView
    private lateinit var mobileNumberValueET: TextView
    private lateinit var emailValueET: TextView
    private lateinit var serviceTypeValueTV: TextView
    private lateinit var rateValueTV: TextView
    private lateinit var refCodeValueTV: TextView
    private lateinit var paymentTypeValueTV: TextView
    private lateinit var placeOrderBTN: Button
    private lateinit var reportRG: RadioGroup
    private lateinit var reportYesRB: RadioButton
    private lateinit var reportNoRB: RadioButton
    private lateinit var maleRB: RadioButton
    private lateinit var feMaleRB: RadioButton
    private lateinit var timeSlotSP: Spinner
    private lateinit var familyMembersSP: Spinner

    //Location
    private var gps: Intent? = null

    /**
     * Request code for the place picker; onActivityResult only handles results that carry this
     * code.
     */
    private val placePickerRequest = 1
    private val tag = ThyroCareProductCheckOutActivity::class.java.simpleName
    /**
     * Set only by onGeoLocationSelect. These two values are sent as Geo_loction, so they stay
     * empty (sent as ",") until a place has been picked.
     */
    private var geoLatitude: String = ""
    private var geoLongitude: String = ""
    private var geoLocation: String = ""
    private var city: String = ""
    private var state: String = ""
    private var countryName: String = ""
    private var location: String = ""
    /**
     * Latitude and longitude joined with no separator. Only the check that it is not blank in
     * validateFields reads it, and either a picked place or a selected member's stored coordinates
     * can fill it.
     */
    private var latLong: String = ""
    /**
     * Copy of the intent's pin code that is never reassigned, so it keeps the originally chosen
     * pin while pinCode can change.
     */
    private lateinit var actualPinCode: String

    private lateinit var familyMembersCall: Call<JsonArray>
    private lateinit var postOrderResponse: Call<PostOrderResponseDAO>
    private lateinit var thyroCareProductOrder: Call<ThyroCareProductOrderResultDAO>

    /**
     * Compares days only: both the picked date and now are formatted to yyyy-MM-dd and parsed
     * back, which drops the time of day. A pick earlier today therefore compares as 0 and is
     * accepted, while any earlier day is rejected with a toast.
     */
    private val endDateListener = object : SlideDateTimeListener() {
        override fun onDateTimeSet(date: Date) {

            val myFormatString = "yyyy-MM-dd"
            val myDateFormat = SimpleDateFormat(myFormatString, Locale.getDefault())
            val date1 = myDateFormat.format(date)

            val currentDateTimeString = myDateFormat.format(Date())


            try {
                if (myDateFormat.parse(date1).compareTo(myDateFormat.parse(currentDateTimeString)) < 0){
                    Toast.makeText(this@ThyroCareProductCheckOutActivity,"Past date can not be selected!",Toast.LENGTH_SHORT).show()
                }else{
                    selectedDateValue = date
                    selectedDateTV.text = mFormatterDate.format(date).toString()
                    // Slots are loaded again for every accepted date, using whatever pinCode holds
                    // at that moment.
                    if (Util.checkConnectivity(this@ThyroCareProductCheckOutActivity)) {
                        getTimeSlots(selectedDateTV.text.toString(), pinCode)
                    } else {
                        Util.showAlertDialogWithType(this@ThyroCareProductCheckOutActivity.resources.getString(R.string.check_internet), this@ThyroCareProductCheckOutActivity, SweetAlertDialog.ERROR_TYPE)
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }


            try {
                if (myDateFormat.parse(date1).compareTo(myDateFormat.parse(currentDateTimeString)) < 0) {
                    Toast.makeText(this@ThyroCareProductCheckOutActivity,"Past date can not be selected!",Toast.LENGTH_SHORT).show()
                    return
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        override fun onDateTimeCancel() {}
    }

    private fun callPlaceOrderApi() {
        // nextInt(max) returns 0 to 999999998, and adding min moves this to 100000000 to
        // 1099999998. For example, a draw of 5 gives 100000005, sent as "SAI100000005".
        val rand = Random(System.currentTimeMillis())
        val min = 100000000
        val max = 999999999
        val refNo = rand.nextInt(max) + min

        val map: HashMap<String, String> = HashMap()
        map["api_key"] = apiKey
        map["orderid"] = "SAI$refNo"
        map["address"] = addressValueET.text.toString()
        map["pincode"] = pinCodeValueTV.text.toString()
        // Which field becomes "product" depends on type. For OFFER it is testnames when code is
        // empty and code otherwise. For any other type no "product" key is sent.
        if (thyroCareOfferDAONew.type.equals("TEST", true)) {
            map["product"] = thyroCareOfferDAONew.code
        } else if (thyroCareOfferDAONew.type.equals("OFFER", true)) {
            if (thyroCareOfferDAONew.code.isEmpty()) {
                map["product"] = thyroCareOfferDAONew.testnames
            } else {
                map["product"] = thyroCareOfferDAONew.code
            }
        } else if (thyroCareOfferDAONew.type.equals("PROFILE", true)) {
            map["product"] = thyroCareOfferDAONew.name
        }
        // These keys are sent empty on every order.
        map["Std"] = ""
        map["phone_no"] = ""
        map["mobile"] = mobileNumberValueET.text.toString()
        map["email"] = emailValueET.text.toString()
        // Tsp always carries the offer code, whatever the type.
        map["Tsp"] = thyroCareOfferDAONew.code
        map["service_type"] = "H"
        map["order_by"] = nameValueET.text.toString()
        map["report_code"] = ""
        // Reports default to "N" and gender defaults to "F". Each changes only when the Yes or
        // Male button is checked.
        var reports = "N"
        if (reportYesRB.isChecked) {
            reports = "Y"
        }
        var gender = "F"
        if (maleRB.isChecked) {
            gender = "M"
        }
        // rateValueTV already includes the extra 50 added in setValuesToViews when reports are
        // Yes, so the rate sent here follows the radio choice. For example, 499 becomes 549.
        map["rate"] = rateValueTV.text.toString()
        map["hc"] = "50"//hardcoded
        // Joins the yyyy-MM-dd date with the spinner text in hh:mm:ss aa form, giving for example
        // "<date> 02:30:00 PM".
        map["appt_date"] = "${selectedDateTV.text} ${timeSlotSP.selectedItem}"
        map["reports"] = reports
        map["ref_code"] = Constants.THYRO_CARE_DSA_CODE
        map["pay_type"] = paymentTypeValueTV.text.toString()
        map["Geo_loction"] = "$geoLatitude,$geoLongitude"
        // Matches the single Ben_details element built below.
        map["bencount"] = 1.toString()
        // User input is XML-escaped before it goes into the beneficiary XML
        var benDetailXML = "<NewDataSet><Ben_details><Name>"
        benDetailXML += TextUtils.htmlEncode(nameValueET.text.toString())
        benDetailXML += "</Name>"
        benDetailXML += "<Age>"
        benDetailXML += TextUtils.htmlEncode(ageValueET.text.toString())
        benDetailXML += "</Age>"
        benDetailXML += "<Gender>"
        benDetailXML += gender
        benDetailXML += "</Gender>"
        benDetailXML += "</Ben_details></NewDataSet>"
        map["bendataxml"] = benDetailXML

        apiInterface = APIClient.client.create(APIInterface::class.java)
        thyroCareProductOrder = apiInterface.thyroCarePlaceOrder(URLS.THYROCARE_BASE_ORDER_API + "/Postorderdata", map)
        thyroCareProductOrder.enqueue(object : Callback<ThyroCareProductOrderResultDAO> {
            override fun onResponse(
                call: Call<ThyroCareProductOrderResultDAO>?,
                response: Response<ThyroCareProductOrderResultDAO>?
            ) {
                val thyroCareProductOrderResult: ThyroCareProductOrderResultDAO? = response!!.body()
                // Only a non-null body whose RESPONSE equals "SUCCESS" goes on to the second call.
                // The wait dialog is left open on purpose, because sendDataToServer's callbacks
                // close it.
                if (thyroCareProductOrderResult != null && thyroCareProductOrderResult.RESPONSE == "SUCCESS") {
                    Log.i("LSlotDataRes", "${thyroCareProductOrderResult.RESPONSE}")
                    sendDataToServer(thyroCareProductOrderResult)
                } else {
                    if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                        Util.pleaseWaitDialog.dismiss()
                    }
                    // A null body, such as from a non-2xx reply, falls back to the generic
                    // message. Otherwise the service's own RESPONSE text is shown.
                    Util.displayDialog(this@ThyroCareProductCheckOutActivity, thyroCareProductOrderResult?.RESPONSE ?: "Something went wrong!", SweetAlertDialog.SUCCESS_TYPE)
                }
            }

            override fun onFailure(call: Call<ThyroCareProductOrderResultDAO>?, t: Throwable?) {
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
                Toast.makeText(this@ThyroCareProductCheckOutActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
                // The activity closes on a network failure, so whatever was entered in the form is
                // lost.
                this@ThyroCareProductCheckOutActivity.finish()
            }

        })
    }

    /**
     * Get family members list from server
     */
    private fun getFamilyMembersList() {
        // The stored access token is sent unchanged as the Authorization header. A missing token
        // becomes an empty string.
        val prefs = getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE)
        val accessToken = prefs.getString("accessToken", "")!!.toString()

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = accessToken
        val progParam = HashMap<String, Int>()
        // toInt throws NumberFormatException if the stored user id is not numeric.
        progParam["userId"] = Util._db.appUser.QuralUserID.toInt()

        apiInterface = APIClient.client.create(APIInterface::class.java)
        familyMembersCall =
            apiInterface.getFamilyMembersList(headers, URLS.PATIENT_GETALL_RELATIVES, progParam)

        familyMembersCall.enqueue(object : Callback<JsonArray> {
            override fun onResponse(call: Call<JsonArray>?, response: Response<JsonArray>?) {
                // Parsing stops at the first malformed entry. Members already added stay in the
                // list, and the spinner is still bound below.
                try {
                val jsonArrayResponse = response!!.body().toString()
                val jsonArray = JSONArray(jsonArrayResponse)
                val jsoArrayLength = jsonArray.length()
                for (i in 0 until jsoArrayLength) {
                    val jsonObject = jsonArray[i] as JSONObject
                    val familyMemberDAO = FamilyMemberDAO()
                    familyMemberDAO.id = jsonObject.getString("id")
                    familyMemberDAO.firstName = jsonObject.getString("firstName")
                    familyMemberDAO.lastName = jsonObject.getString("lastName")
                    familyMemberDAO.mobileNumber = jsonObject.getString("mobileNumber")
                    familyMemberDAO.age = jsonObject.getString("age")
                    // Email and address come from nested objects: userId holds email, and
                    // userId.userAddressId holds the address fields and coordinates.
                    val userObj = jsonObject.getJSONObject("userId")
                    familyMemberDAO.emailId = userObj.getString("email")
                    val userAddressObj = userObj.getJSONObject("userAddressId")
                    familyMemberDAO.address = userAddressObj.getString("address")
                    familyMemberDAO.city = userAddressObj.getString("city")
                    familyMemberDAO.state = userAddressObj.getString("state")
                    familyMemberDAO.country = userAddressObj.getString("country")
                    familyMemberDAO.zip = userAddressObj.getString("zip")
                    familyMemberDAO.latitude = userAddressObj.getString("latitude")
                    familyMemberDAO.longitude = userAddressObj.getString("longitude")
                    listOfFamilyMembers.add(familyMemberDAO)
                }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Get unique records
                val uniqueFamilyMembersList = ArrayList<FamilyMemberDAO>()
                // Keeps the first entry for each id, so the logged-in user placed at index 0 in
                // onCreate wins over a server entry with the same id. For example, ids [7, 12, 7]
                // become [7, 12].
                val uniqueInput = HashSet<String>()
                listOfFamilyMembers.forEach { familyMemberOBj ->
                    if (uniqueInput.add(familyMemberOBj.id)) {
                        uniqueFamilyMembersList.add(familyMemberOBj)
                    }
                }
                // The list field is replaced by the deduplicated list so that positions in
                // onItemSelected match the adapter built from that same list.
                listOfFamilyMembers = uniqueFamilyMembersList
                mAdapter = FamilyMemberSpinAdapter(this@ThyroCareProductCheckOutActivity, uniqueFamilyMembersList)
                familyMembersSP.adapter = mAdapter
                familyMembersSP.setSelection(0)
                familyMembersSP.onItemSelectedListener = this@ThyroCareProductCheckOutActivity
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
            }

            // On failure the spinner shows only what onCreate put in the list, which is the
            // logged-in user.
            override fun onFailure(call: Call<JsonArray>?, t: Throwable?) {
                mAdapter = FamilyMemberSpinAdapter(this@ThyroCareProductCheckOutActivity, listOfFamilyMembers)
                familyMembersSP.adapter = mAdapter
                familyMembersSP.setSelection(0)
                familyMembersSP.onItemSelectedListener = this@ThyroCareProductCheckOutActivity
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
            }
        })
    }

    /**
     * Starts the location service whatever value is passed.
     */
    override fun locationRequested(value: Boolean) {
        startTrackingService()
    }

    /**
     * Opens the Play Services place picker. The result comes back in onActivityResult under
     * placePickerRequest, and both Play Services exceptions are only logged.
     */
    private fun getLocation() {
        try {
            val builder = PlacePicker.IntentBuilder()
            val intent = builder.build(this)
            startActivityForResult(intent, placePickerRequest)
            Appsee.addEvent(getString(R.string.clicked_on_get_location))
        } catch (e: GooglePlayServicesRepairableException) {
            Log.i(tag, " Google Repairable Exception  = ")
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            Log.i(tag, " Googl.e SErviceNot Available Exception  = ")
            e.printStackTrace()
        }
    }

    /**
     * The pin code and the yyyy-MM-dd date are path segments of the slot URL. The wait dialog
     * opened here is closed in both callbacks.
     */
    private fun getTimeSlots(selectedDateValue: String, pinCode: String) {
        Util.showPleaseWaitDialog(this)
        apiInterface = APIClient.client.create(APIInterface::class.java)
        timeSlotResult = apiInterface.getTimeSlots(URLS.THYROCARE_BASE_ORDER_API + "/${pinCode}/${selectedDateValue}/GetAppointmentSlots")
        timeSlotResult.enqueue(object : Callback<ThyroCareTimeSlotDAO> {
            override fun onResponse(
                call: Call<ThyroCareTimeSlotDAO>?,
                response: Response<ThyroCareTimeSlotDAO>?
            ) {

                val thyroCareTimeSlotDAO: ThyroCareTimeSlotDAO? = response!!.body()
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
                // A non-null body is assumed here. Index 0 of the spinner array is the "Select
                // Time" placeholder, which validateFields rejects, so real slots start at index 1.
                if (thyroCareTimeSlotDAO!!.LSlotDataRes.size > 0) {
                    val slotDataListSize = thyroCareTimeSlotDAO.LSlotDataRes.size
                    val spinnerArray: Array<String?> = arrayOfNulls(slotDataListSize + 1)
                    spinnerArray[0] = "Select Time"
                    for ((i, thyroCareTimeSlotItemValue) in thyroCareTimeSlotDAO.LSlotDataRes.withIndex()) {
                        // Takes the first five characters of the slot as HH:mm, adds ":00" and
                        // reformats to a 12-hour clock with an English AM/PM marker. For example,
                        // "14:30..." becomes "02:30:00 PM", the form that appt_date and validation
                        // later read.
                        val slotTime = "${thyroCareTimeSlotItemValue.Slot.substring(0, 5)}:00"
                        val stf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                        val dtf = SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH)
                        spinnerArray[i + 1] = dtf.format(stf.parse(slotTime))
                        Log.i("firstFourChars", "=${spinnerArray[i + 1]}")
                    }
                    val spinnerArrayAdapter = SpinnerAdapterNew(this@ThyroCareProductCheckOutActivity, R.layout.spinner_layout_calculators, spinnerArray)
                    timeSlotSP.adapter = spinnerArrayAdapter
                } else {
                    //No slots avail
                    Util.displayDialog(this@ThyroCareProductCheckOutActivity, "No time slots available.", SweetAlertDialog.SUCCESS_TYPE)
                }
            }

            override fun onFailure(call: Call<ThyroCareTimeSlotDAO>?, t: Throwable?) {
                //No slots avail
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
                Util.displayDialog(this@ThyroCareProductCheckOutActivity, "No time slots available.", SweetAlertDialog.SUCCESS_TYPE)
            }

        })
    }

    /**
     * Must run before anything touches the lateinit views; onCreate calls it before
     * setValuesToViews and before the spinners get adapters.
     */
    private fun initViews() {
        selectedDateTV = findViewById(R.id.selected_date_value_TV)
        getLocationLL = findViewById(R.id.lyt_location)
        geoLocationValueTV = findViewById(R.id.geo_location_value_TV)
        addressValueET = findViewById(R.id.address_value_ET)
        pinCodeValueTV = findViewById(R.id.pin_code_value_TV)
        nameValueET = findViewById(R.id.name_value_ET)
        ageValueET = findViewById(R.id.age_value_ET)
        mobileNumberValueET = findViewById(R.id.mobile_number_value_ET)
        emailValueET = findViewById(R.id.email_value_ET)
        serviceTypeValueTV = findViewById(R.id.service_type_value_TV)
        rateValueTV = findViewById(R.id.rate_value_TV)
        refCodeValueTV = findViewById(R.id.ref_code_value_TV)
        paymentTypeValueTV = findViewById(R.id.payment_type_value_TV)
        placeOrderBTN = findViewById(R.id.place_order_BTN)
        reportRG = findViewById(R.id.radio_group_RG)
        reportYesRB = findViewById(R.id.reports_yes_RB)
        reportNoRB = findViewById(R.id.reports_no_RB)
        maleRB = findViewById(R.id.male_RB)
        feMaleRB = findViewById(R.id.female_RB)
        timeSlotSP = findViewById(R.id.time_slot_SP)
        familyMembersSP = findViewById(R.id.family_members_SP)

        thyroCareProductNameTV = findViewById(R.id.thyro_care_product_name_TV)
        noOfTestValueTV = findViewById(R.id.no_of_test_value_TV)
        thyroCareBackBTN = findViewById(R.id.thyro_care_back_BTN)
        thyroCareHomeIMV = findViewById(R.id.thyro_care_home_IMV)

        getLocationLL.setOnClickListener(this)
        selectedDateTV.setOnClickListener(this)
        placeOrderBTN.setOnClickListener(this)
        thyroCareBackBTN.setOnClickListener(this)
        thyroCareHomeIMV.setOnClickListener(this)

        // Shows a prompt until a place is picked; onGeoLocationSelect then replaces it with the
        // city.
        geoLocationValueTV.text = resources.getString(R.string.please_select_location)
    }

    /**
     * Builds the app-server record from the order reply and its first beneficiary entry.
     * user_qural_id is the selected family member and actual_user_qural_id is the logged-in user,
     * so a booking for a relative keeps both ids.
     */
    private fun sendDataToServer(thyroCareProductOrderResult: ThyroCareProductOrderResultDAO?) {
        val prefs = getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE)
        val accessToken = prefs.getString("accessToken", "")
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = accessToken

        val postParam = HashMap<String, String>()
        // get(0) needs at least one beneficiary in the reply, which matches the single one sent
        // with bencount 1.
        val postOrderDataResponseDAO: PostOrderDataResponseDAO = thyroCareProductOrderResult!!.ORDERRESPONSE.PostOrderDataResponse.get(0)
        postParam["address"] = thyroCareProductOrderResult.ADDRESS
        postParam["booked_by"] = thyroCareProductOrderResult.BOOKED_BY
        postParam["customer_rate"] = thyroCareProductOrderResult.CUSTOMER_RATE
        postParam["email_id"] = thyroCareProductOrderResult.EMAIL
        postParam["fasting"] = thyroCareProductOrderResult.FASTING
        postParam["mobile_number"] = thyroCareProductOrderResult.MOBILE
        postParam["mode"] = thyroCareProductOrderResult.MODE
        postParam["age"] = postOrderDataResponseDAO.AGE
        postParam["gender"] = postOrderDataResponseDAO.GENDER
        postParam["lead_id"] = postOrderDataResponseDAO.LEAD_ID
        postParam["name"] = postOrderDataResponseDAO.NAME
        postParam["order_number"] = thyroCareProductOrderResult.ORDER_NO
        postParam["pay_type"] = thyroCareProductOrderResult.PAY_TYPE
        postParam["product"] = thyroCareProductOrderResult.PRODUCT
        postParam["report_hard_copy"] = thyroCareProductOrderResult.REPORT_HARD_COPY
        postParam["res_id"] = thyroCareProductOrderResult.RES_ID
        postParam["service_type"] = thyroCareProductOrderResult.SERVICE_TYPE
        postParam["user_qural_id"] = familyObj.id
        postParam["actual_user_qural_id"] = Util._db.appUser.QuralUserID

        var imageLocation = ""
        // Image priority: the first image_master entry, then image_location unless it is empty or
        // the literal text "null", otherwise an empty string.
        if (thyroCareOfferDAONew.image_master != null && thyroCareOfferDAONew.image_master.size != 0) {
            val image: ImageDAO = thyroCareOfferDAONew.image_master.get(0)
            imageLocation = image.img_locations
        } else if (thyroCareOfferDAONew.image_location != null && thyroCareOfferDAONew.image_location.length > 0 && thyroCareOfferDAONew.image_location != "null") {
            imageLocation = thyroCareOfferDAONew.image_location
        }

        postParam["product_image"] = imageLocation
        // The image is also stored on the reply object so that the result dialog shown later has
        // it.
        thyroCareProductOrderResult.PRODUCT_IMAGE = imageLocation

        apiInterface = APIClient.client.create(APIInterface::class.java)
        postOrderResponse = apiInterface.sendThyroCareOrderToServer(headers, URLS.POST_THYROCARE_ORDER_RESULT_TO_SERVER_API, postParam)
        postOrderResponse.enqueue(object : Callback<PostOrderResponseDAO> {
            override fun onResponse(call: Call<PostOrderResponseDAO>?, response: Response<PostOrderResponseDAO>?) {
                val postOrderResponseDAO = response!!.body()
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
                // The app server reports success with statusCode "1000". Any other code is shown
                // to the user as it is.
                if (postOrderResponseDAO!!.statusCode == "1000") {
                    Log.i("LSlotDataRes", "${postOrderResponseDAO.RESPONSE}")
                    if (thyroCareProductOrderResult != null) {
                        showResultDialog(thyroCareProductOrderResult)
                    }
                } else {
                    Util.displayDialog(this@ThyroCareProductCheckOutActivity, postOrderResponseDAO.statusCode, SweetAlertDialog.SUCCESS_TYPE)
                }
            }

            override fun onFailure(call: Call<PostOrderResponseDAO>?, t: Throwable?) {
                if (Util.pleaseWaitDialog != null && Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
                Toast.makeText(this@ThyroCareProductCheckOutActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
                this@ThyroCareProductCheckOutActivity.finish()
            }

        })
    }

    /**
     * Copies a member into the form. An empty gender, or "MALE" in any letter case, checks Male;
     * every other value checks Female.
     */
    private fun setFamilyMemberToViews(familyObj: FamilyMemberDAO) {
        nameValueET.text = familyObj.firstName
        val familyMemberGender = familyObj.gender
        if (familyMemberGender.equals("MALE", true) || familyMemberGender.isEmpty()) {
            maleRB.isChecked = true
        } else {
            feMaleRB.isChecked = true
        }

        // Removes every "+91", ignoring case, so that a stored "+919876543210" becomes the 10
        // digits that validateFields requires.
        val mobileNoWithoutCode = familyObj.mobileNumber.replace("+91","",true)
        ageValueET.text = familyObj.age
        mobileNumberValueET.text = mobileNoWithoutCode
        emailValueET.text = familyObj.emailId
        addressValueET.text = familyObj.address
        // A literal "null" zip is shown as blank, which makes validation ask for a pin code.
        val pinCodeValue = if (familyObj.zip.equals("null", true)) {
            ""
        } else {
            familyObj.zip
        }
        pinCodeValueTV.text = pinCodeValue
        // Setting latLong from the member's stored coordinates lets the location check pass
        // without opening the picker. pinCode itself is not changed here.
        latLong = familyObj.latitude + familyObj.longitude
    }

    @SuppressLint("SetTextI18n")
    private fun setValuesToViews(thyroCareOfferDAONew: ThyroCareOfferDAO) {
        // Uses offer_rate unless it is "null" or empty, and falls back to b2c. parseInt below
        // throws for any value that is not a whole number, such as "499.00".
        val rate = if (thyroCareOfferDAONew.rate.offer_rate == "null" || thyroCareOfferDAONew.rate.offer_rate == "") {
            thyroCareOfferDAONew.rate.b2c
        } else {
            thyroCareOfferDAONew.rate.offer_rate
        }

        var handCollectionChargesInt = 0
        handCollectionChargesInt += Integer.parseInt(rate)

        pinCodeValueTV.text = pinCode
        serviceTypeValueTV.text = resources.getString(R.string.home_collection_price)
        rateValueTV.text = handCollectionChargesInt.toString()
        //Reference code implementation
        val rand = Random(System.currentTimeMillis())
        val min = 1000000
        val max = 9999999
        val refNo = rand.nextInt(max) + min
        refCodeValueTV.text = "SAI$refNo"
        paymentTypeValueTV.text = "Postpaid"
        thyroCareProductNameTV.text = thyroCareOfferDAONew.name
        noOfTestValueTV.text = thyroCareOfferDAONew.childs.size.toString()
        //Disable editText fields
        serviceTypeValueTV.isEnabled = false
        rateValueTV.isEnabled = false
        refCodeValueTV.isEnabled = false
        paymentTypeValueTV.isEnabled = false
        // Adds 50 to the rate when reports are Yes, both now and on every later radio change. For
        // example, a base of 499 shows 549 with Yes and 499 with No.
        rateValueTV.text = if (reportYesRB.isChecked) {
            (handCollectionChargesInt + 50).toString()
        } else {
            handCollectionChargesInt.toString()
        }
        reportRG.setOnCheckedChangeListener { _, checkId ->
            rateValueTV.text = if (checkId == R.id.reports_yes_RB) {
                (handCollectionChargesInt + 50).toString()
            } else {
                handCollectionChargesInt.toString()
            }
        }
    }

    private fun showEndDateDialog() {
        // 24 * 60 * 60000 ms is 86,400,000 ms, so the picker opens on the same time tomorrow.
        val tomorrowDate = Date(Date().time + 24 * 60 * minuteInMillSec)
        SlideDateTimePicker.Builder(supportFragmentManager).setListener(endDateListener)
            .setInitialDate(tomorrowDate).setIndicatorColor(ContextCompat.getColor(this, R.color.app_blue)).build().show()
    }

    /**
     * Shows the order summary only when a reply object exists.
     */
    private fun showResultDialog(thyroCareProductOrderResult: ThyroCareProductOrderResultDAO?) {
        if (thyroCareProductOrderResult != null) {
            Util.showProductsDetailsReferenceValue(
                "Order placed successfully",
                this@ThyroCareProductCheckOutActivity,
                thyroCareProductOrderResult
            )
        }
    }

    private fun startTrackingService() {
        gps = Intent(this, GetUserCurrentLocation::class.java)
        startService(gps)
    }

    /**
     * Returns "SUCCESS" or the message for the first check that fails, in the order written. Age
     * is parsed with parseInt, which throws for non-numeric text. The address must be 20 to 250
     * characters and the pin code at least 6 characters. The last branch joins the date and slot
     * through UtilityHelper and rejects times that are already past, which covers an earlier slot
     * on today's date.
     */
    private fun validateFields(): String {
        var message = "SUCCESS"
        if (nameValueET.text.isEmpty() || nameValueET.text.length < 3) {
            message = "Please Enter Name"
        } else if (ageValueET.text.isEmpty()) {
            message = "Please Enter Age"
        } else if (ageValueET.text.isNotEmpty() && Integer.parseInt(ageValueET.text.toString()) <= 0) {
            message = "Please Enter Age"
        } else if (mobileNumberValueET.text.isEmpty() || mobileNumberValueET.text.length < 10) {
            message = "Please Enter Mobile Number"
        } else if (emailValueET.text.isEmpty() || emailValueET.text.length < 5) {
            message = "Please Enter Email ID"
        } else if (emailValueET.text.isEmpty() || emailValueET.text.length < 5) {
            message = "Please Enter Email ID"
        } else if (addressValueET.text.isEmpty() || addressValueET.text.length < 20) {
            message = "Please Enter Full Address"
        } else if (addressValueET.text.length > 250) {
            message = "Address maximum length 250."
        } else if (pinCodeValueTV.text.isEmpty() || pinCodeValueTV.text.length < 6) {
            message = "Please Select address and Pin Code"
        } else if (selectedDateTV.text.toString().equals("Select Date", true)) {
            message = "Please Select Date"
        } else if (timeSlotSP.getSelectedItem().toString() == null || timeSlotSP.getSelectedItem().toString() == "Select Time") {
            message = "Please Select Time"
        } else if (latLong.trim().isEmpty()) {
            message = "Please Select Location"
        } else if (!actualPinCode.equals(pinCode, true)) {
            message = "Pin Code dose not match with selected pin code."
        } else {
            val selectedDate = selectedDateTV.text.toString()
            val selectedTime = timeSlotSP.getSelectedItem().toString()
            val date: Date = UtilityHelper.getDateTime(selectedDate, selectedTime) as Date

            if (date.before(Date())) {
                message = "Please select future date and time."
            }
        }
        return message
    }

    /**
     * Order matters here. Views must be found before setValuesToViews writes to them, and the list
     * must exist with the logged-in user at index 0 before getFamilyMembersList's callback adds
     * relatives and builds the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thyro_care_product_check_out_activity)
        supportActionBar!!.hide()
        this.initViews()
        thyroCareOfferDAONew = intent.getSerializableExtra("thyroCareOfferDAO") as ThyroCareOfferDAO
        pinCode = intent.getStringExtra("pinCode")
        actualPinCode = intent.getStringExtra("pinCode")
        apiKey = getSharedPreferences(Constants.THYROCARE_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(Constants.THYRO_CARE_API_KEY, "")!!.toString()
        this.setValuesToViews(thyroCareOfferDAONew)
        listOfFamilyMembers = ArrayList()
        //Add logged in user details as a first item in the list
        val dbObj = Util._db.appUser
        val familyMemberOBj = FamilyMemberDAO()
        familyMemberOBj.id = dbObj.QuralUserID
        // An empty UserName falls back to FirstName.
        val name = if (dbObj.UserName.equals("",true)) dbObj.FirstName else dbObj.UserName
        familyMemberOBj.firstName = name
        familyMemberOBj.lastName = dbObj.LastName
        familyMemberOBj.mobileNumber = dbObj.PhoneNumber
        // The logged-in user's age is left blank, so validation asks for it before an order can be
        // placed.
        familyMemberOBj.age = ""
        familyMemberOBj.emailId = dbObj.Email
        familyMemberOBj.address = dbObj.Address
        familyMemberOBj.city = dbObj.City
        familyMemberOBj.state = dbObj.State
        familyMemberOBj.country = dbObj.CountryName
        familyMemberOBj.zip = dbObj.PinCode
        familyMemberOBj.latitude = dbObj.Latitude
        familyMemberOBj.longitude = dbObj.Longitude
        listOfFamilyMembers.add(familyMemberOBj)

        if (Util.checkConnectivity(this@ThyroCareProductCheckOutActivity)) {
            Util.showPleaseWaitDialog(this)
            getFamilyMembersList()
        } else {
            Util.showAlertDialogWithType(
                resources.getString(R.string.check_internet),
                this@ThyroCareProductCheckOutActivity,
                SweetAlertDialog.ERROR_TYPE
            )
        }

        //Set default values to spinner
        val spinnerArrayAdapterStr: Array<String?> = arrayOf("Select Time")
        val spinnerArrayAdapter = SpinnerAdapterNew(this@ThyroCareProductCheckOutActivity, R.layout.spinner_layout_calculators, spinnerArrayAdapterStr)
        timeSlotSP.adapter = spinnerArrayAdapter
    }

    override fun getLatLangs(lattitude: Double, longitude: Double) {
    }

    /**
     * Stores the picked place and reverse-geocodes it to one address. City, state and country are
     * cleared first, so a geocoder IOException or an empty result leaves them blank and leaves the
     * address field unchanged.
     */
    override fun onGeoLocationSelect(
        place: Place,
        name: String,
        address: String,
        lattitude: String,
        longitude: String
    ) {
        geoLocation = address
        geoLatitude = lattitude
        geoLongitude = longitude
        latLong = geoLatitude + geoLongitude

        city = ""
        state = ""
        countryName = ""
        val gCoder = Geocoder(this, Locale.getDefault())
        var addresses: List<android.location.Address>? = null
        try {
            addresses = gCoder.getFromLocation(geoLatitude.toDouble(), geoLongitude.toDouble(), 1)
            if (addresses != null && addresses.isNotEmpty()) {
                addressValueET.text = geoLocation
                val obj = addresses[0]
                if (obj.locality != null) {
                    city = obj.locality
                    geoLocationValueTV.text = city
                    location = city
                }
                if (obj.countryName != null) {
                    countryName = obj.countryName
                    // VO holds shared values, so a pick here also changes the country name and
                    // country code seen elsewhere.
                    VO.countryName = (countryName)
                }
                if (obj.countryCode != null) {
                    VO.countryCode = (obj.countryCode)
                }
                if (obj.adminArea != null) {
                    state = obj.adminArea
                }
                if (obj.postalCode != null) {
                    // Changing pinCode affects later slot lookups and the match with
                    // actualPinCode. Slots already in the spinner were fetched for the earlier
                    // pin.
                    pinCode = obj.postalCode
                    pinCodeValueTV.text = pinCode
                }
                Log.i(tag, "city = $city === countryName == $countryName")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            selectedDateTV -> {
                showEndDateDialog()
            }
            getLocationLL -> {
                getLocation()
            }
            // When validation passes but there is no connectivity, nothing is shown and no call is
            // made.
            placeOrderBTN -> {
                val response = validateFields()
                if (response == "SUCCESS") {
                    if (Util.checkConnectivity(this@ThyroCareProductCheckOutActivity)) {
                        Util.showPleaseWaitDialog(this)
                        callPlaceOrderApi()
                    }
                } else {
                    Util.showAlertDialogWithType(response, this, SweetAlertDialog.ERROR_TYPE)
                }
            }
            // The back button and the home icon both act as the system back press.
            thyroCareBackBTN -> {
                onBackPressed()
            }
            thyroCareHomeIMV -> {
                onBackPressed()
            }
        }
    }

    /**
     * Passes a picked place to onGeoLocationSelect with coordinates as strings. A null address
     * throws at the !! below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == placePickerRequest) {
            if (resultCode == RESULT_OK) {
                val place = PlacePicker.getPlace(this, data)
                val address = place.address
                val name = place.name
                PlaceAutocomplete.getStatus(this, data)
                Log.i(tag, "PlaceAutocomplete.getStatus(AddEventActivity.this, data) " + PlaceAutocomplete.getStatus(this, data))
                assert(address != null)
                onGeoLocationSelect(
                    place,
                    name.toString(),
                    address!!.toString(),
                    place.latLng.latitude.toString(),
                    place.latLng.longitude.toString()
                )
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                val status = PlaceAutocomplete.getStatus(this, data)
                if (status != null) Log.i(tag, "PlaceAutocomplete.RESULT_ERROR = " + status.statusMessage!!)
            }
        }
    }

    /**
     * Selecting a member overwrites any name, age, contact and address already typed into the
     * form.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes listOfFamilyMembers, which holds the same entries as the adapter's
        // list.
        familyObj = listOfFamilyMembers[position]
        Log.i("familyObj", familyObj.firstName)
        setFamilyMemberToViews(familyObj)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }
}

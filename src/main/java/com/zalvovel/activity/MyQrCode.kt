/*
 * Shows the current user's QR code and a single button that asks the server either to create a
 * code or to send the existing one. The button's label picks the request. onCreate sets that label
 * from the stored user's BarCodePath, and a successful create switches it to the send label. Both
 * requests carry an Authorization header from the "qural_app_firebase" preferences and the user's
 * id, and run asynchronously through Retrofit. Results appear in alert dialogs. The back and home
 * views both go through onBackPressed.
 */
package com.zalvovel.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Util
import com.zalvovel.dao.ApplicationUser
import com.zalvovel.dao.QrCodeObject
import com.zalvovel.doctor.dao.ResponseObject
import com.zalvovel.qural.R
import com.zalvovel.retrofit.APIClient
import com.zalvovel.retrofit.APIInterface
import com.zalvovel.webservices.URLS
import com.squareup.picasso.Picasso
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyQrCode : BaseActivity() {
    /**
     * The back arrow, the home icon and system back all leave through here, so each one finishes
     * the activity with the same reverse slide.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_qr_code)

        val titleText = findViewById<TextView>(R.id.txtRightLabel)
        // The user record is read once, and the click handler and callbacks reuse it, so its
        // QuralUserID is the id sent in every request.
        val appUser : ApplicationUser = Util._db.appUser
        val createOrSendBTN = findViewById<Button>(R.id.create_or_send_BTN)
        val qrCodeIMV = findViewById<ImageView>(R.id.qr_code_IMV)
        val backButton = findViewById<LinearLayout>(R.id.left1)
        // An empty string and the literal text "null" both count as no code. A path stored as
        // "null" shows the placeholder and offers creation.
        if(appUser.BarCodePath != "" && appUser.BarCodePath != "null"){
            titleText.text = resources.getString(R.string.send_qr_code)
            createOrSendBTN.text = resources.getString(R.string.send_qr_code)
            Picasso.with(this).load(appUser.BarCodePath).into(qrCodeIMV)
        }else{
            titleText.text = resources.getString(R.string.create_qr_code)
            createOrSendBTN.text = resources.getString(R.string.create_qr_code)
            qrCodeIMV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_qr_code))
        }

        createOrSendBTN.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The label is the only record of which action to take. It is compared with the
                // create string below, and any other text leads to the send request.
                val createOrSend  = createOrSendBTN.text
                // A missing token falls back to an empty string, which is then sent as the
                // Authorization header.
                val accessToken = getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE).getString("accessToken", "")
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json"
                headers["Authorization"] = accessToken

                try {
                    val params: HashMap<String, Any> = HashMap()
                    params["id"] = appUser.QuralUserID
                    if(createOrSend == resources.getString(R.string.create_qr_code)){
                        val retrofit = APIClient.getClient().create(APIInterface::class.java)
                        retrofit.createQrCode(headers, URLS.GENERATE_QR_CODE, params).enqueue(object : Callback<QrCodeObject> {
                            override fun onFailure(call: Call<QrCodeObject>?, t: Throwable?) {
                                Log.d("onFailure", "callAPI.0 :onResponse: $t")
                                Util.showAlertDialog("Qr code could not be generated", this@MyQrCode)
                            }
                            override fun onResponse(call: Call<QrCodeObject>?, response: Response<QrCodeObject>?) {
                                try {
                                    // A missing response or body throws here and is reported
                                    // to the user by the catch below.
                                    val result = response!!.body()
                                    val statusCode = result!!.statusCode
                                    val barCodePath = result.barCodePath
                                    // Only "1000" updates the stored path, the image and both
                                    // labels. "2000" reports an existing code, and any other
                                    // status shows nothing.
                                    if(statusCode == "1000"){
                                        // Saving the new path means the screen opens in send mode
                                        // next time.
                                        Util._db.upDateBarCodePath("BarCodePath", barCodePath, appUser.QuralUserID)
                                        Picasso.with(this@MyQrCode).load(barCodePath).into(qrCodeIMV)
                                        titleText.text = resources.getString(R.string.send_qr_code)
                                        createOrSendBTN.text = resources.getString(R.string.send_qr_code)
                                        Util.showAlertDialog("Qr code generated successfully", this@MyQrCode)
                                    }else if(statusCode == "2000"){
                                        Util.showAlertDialog("Qr Code Already Exist", this@MyQrCode)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Util.showAlertDialog("Qr code could not be generated", this@MyQrCode)
                                }
                            }
                        })
                    }else{
                        val retrofit = APIClient.getClient().create(APIInterface::class.java)
                        // Send results are shown only when a body with a message arrives. Network
                        // failures and unreadable responses are only logged.
                        retrofit.sendQrCode(headers, URLS.SEND_QR_CODE, params).enqueue(object : Callback<ResponseObject> {
                            override fun onFailure(call: Call<ResponseObject>?, t: Throwable?) {
                                Log.d("onFailure", "callAPI.0 :onResponse: $t")
                            }
                            override fun onResponse(call: Call<ResponseObject>?, response: Response<ResponseObject>?) {
                                try {
                                    val result = response!!.body()
                                    val message = result!!.message
                                    Util.showAlertDialog(message, this@MyQrCode)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })
                    }
                } catch (err: Exception) {
                    // Catches errors raised while building and queuing a request; errors inside
                    // the callbacks are handled there.
                    Log.e("MyQrCode", "Exception = " + err.message)
                }
            }
        })

        backButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // The home icon behaves exactly like back on this screen.
        findViewById<ImageView>(R.id.imgHome).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }
}

/*
 * Handles SMS Retriever broadcasts and hands the outcome to a listener registered through
 * setOnOtpListeners. On a success status it keeps the message text before the first period, strips
 * every non-digit and reports the result with onOtpReceived. On a timeout status it calls
 * onOtpTimeout. If no listener has been set, both outcomes are dropped.
 */
package com.example.androidphonepermission.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.androidphonepermission.interfaces.OTPReceiveInterface
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class MySMSBroadcastReceiver : BroadcastReceiver() {

    private var otpReceiveInterface: OTPReceiveInterface? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent!=null && SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            // The status extra is read with a forced cast, so this action's broadcasts are
            // expected to always carry it.
            val status = extras!!.get(SmsRetriever.EXTRA_STATUS) as Status

            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val otp = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    // Extract the OTP numeric string from the message content
                    if (otpReceiveInterface != null) {
                        // Example: "Your code is 123456. Do not share" splits to "Your code is
                        // 123456", and removing non-digits gives "123456". Digits anywhere before
                        // the first period are joined together.
                        val numericOTP = otp.trim { it <= ' ' }.run {
                            split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                        }.toTypedArray()[0].replace(Regex("\\D+"), "")
                        otpReceiveInterface?.onOtpReceived(numericOTP)
                    }
                }
                // Status codes other than SUCCESS and TIMEOUT are ignored.
                CommonStatusCodes.TIMEOUT -> {
                    // Waiting for SMS timed out
                    if (otpReceiveInterface != null) otpReceiveInterface?.onOtpTimeout()
                }

            }
        }
    }

    fun setOnOtpListeners(otpReceiveInterface: OTPReceiveInterface) {
        this.otpReceiveInterface = otpReceiveInterface
    }
}

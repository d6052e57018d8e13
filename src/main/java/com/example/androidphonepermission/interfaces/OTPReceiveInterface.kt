/*
 * Callback contract the SMS receiver uses to report a numeric code or a timeout.
 */
package com.example.androidphonepermission.interfaces

interface OTPReceiveInterface {

    fun onOtpReceived(otp: String)

    fun onOtpTimeout()

}

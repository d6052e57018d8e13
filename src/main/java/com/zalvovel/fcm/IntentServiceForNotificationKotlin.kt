/*
 * Turns an incoming appointment message into a system notification. onHandleIntent copies the
 * appointment, user, title and message extras into fields, then executeRequest fetches the
 * appointment details with Retrofit using a stored access token. When a response with a body
 * arrives, the callback plays a sound and posts a notification whose View and Close actions
 * broadcast to ActionReceiver. The request is enqueued, so onHandleIntent returns before the
 * response comes back.
 */
package com.zalvovel.fcm

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.zalvovel.Utils.Util
import com.zalvovel.doctor.dao.AppointmentDetailsDAO
import com.zalvovel.qural.R
import com.zalvovel.retrofit.APIClient
import com.zalvovel.retrofit.APIInterface
import com.zalvovel.webservices.URLS
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntentServiceForNotificationKotlin: IntentService("IntentServiceForNotificationKotlin") {

    private val className = IntentServiceForNotificationKotlin::class.java.simpleName
    private lateinit var apiInterface: APIInterface
    private lateinit var call: Call<AppointmentDetailsDAO>
    /**
     * These four fields carry the extras from onHandleIntent to executeRequest; each starts empty
     * and keeps its last value when a later intent lacks that extra.
     */
    private var appointmentID: String = ""
    private var userID: String = ""
    private var notificationMessage: String = ""
    private var notificationTitle: String = ""

    private fun executeRequest() {
        try {
            // Copied into locals so the asynchronous callback uses this request's values even if a
            // following intent overwrites the fields before the response arrives.
            val appointmentID = this.appointmentID
            val userID = this.userID
            val notificationMessage = this.notificationMessage
            val notificationTitle = this.notificationTitle
            val paramMap = HashMap<String, Any>()

            // The token becomes the Authorization header as is; a null here makes the !! below
            // throw, which the outer catch logs.
            val accessToken: String? = this.applicationContext.getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE).getString("accessToken", "")

            val headerMap = HashMap<String, String>()
            headerMap["Content-Type"] = "application/json"
            headerMap["Authorization"] = accessToken!!

            // The ID is sent as a number, e.g. "42" becomes 42; an empty or non-numeric ID throws
            // NumberFormatException, caught below, so no request is made.
            paramMap["id"] = appointmentID.toInt()

            // A new service and call are built for every request; the call is enqueued, not
            // executed, so this method returns at once.
            apiInterface = APIClient.client.create(APIInterface::class.java)

            call = apiInterface.getAppointmentDetails(headerMap, URLS.GET_APPOINTMENT_DETAILS , paramMap)

            call.enqueue(object : Callback<AppointmentDetailsDAO> {
                // A failed request is only logged and no notification is shown.
                override fun onFailure(call: Call<AppointmentDetailsDAO>?, t: Throwable?) {
                    Log.d(className, "callAPI.0 :onResponse: $t")
                }

                override fun onResponse(call: Call<AppointmentDetailsDAO>?, response: Response<AppointmentDetailsDAO>?) {
                    try {
                        Log.d(className, "callAPI.0 :onResponse: $response")
                        // A missing body makes !! throw, which the catch below prints, so no
                        // notification is posted; the status values themselves are only logged.
                        val dao = response!!.body()
                        val result = dao!!.statusCode
                        Log.d(className, "callAPI.0 :onResponse: ${dao.apptmtStatus}")

                        Log.i("result = ", result)
                        Log.i(className, "app is in bakground  == = = = = $appointmentID")

                        // since this is background we are not in the Activity we will play sound
                        // from Util class
                        Util.playNotificationSound(applicationContext)

                        // Only the View intent carries this bundle; the Close intent gets just the
                        // appointment ID.
                        val bundle = Bundle()
                        bundle.putString("appointmentID", appointmentID)
                        bundle.putString("userId", userID)
                        bundle.putString("fromUser", "Doctor")
                        val defaultNotificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        val manager: NotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                        // VIEW action intent
                        val intent = Intent(applicationContext, ActionReceiver::class.java)
                        intent.putExtra("action", "viewNotification")
                        intent.putExtras(bundle)

                        // CLOSE action intent
                        val intent3 = Intent(applicationContext, ActionReceiver::class.java)
                        intent3.putExtra("action", "closeNotification")
                        intent3.putExtra("appointmentID", appointmentID)

                        // Different request codes keep the two broadcasts apart: the intents
                        // differ only in extras, which PendingIntent matching ignores, so with one
                        // code FLAG_UPDATE_CURRENT would merge them and both actions would carry
                        // the Close extras.
                        val pIntent = PendingIntent.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                        val pIntent3 = PendingIntent.getBroadcast(applicationContext, 1, intent3, PendingIntent.FLAG_UPDATE_CURRENT)

                        // From Android O a notification must name an existing channel, so the
                        // channel is created here before notify.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The string resource supplies the channel's user-visible name; its ID
                            // stays the fixed string the builder uses.
                            val channelName: CharSequence = this@IntentServiceForNotificationKotlin.getString(R.string.default_notification_channel_id)
                            val channel = NotificationChannel("com.zalvovel.qural.ANDROID", channelName, NotificationManager.IMPORTANCE_HIGH)

                            val builder = NotificationCompat.Builder(applicationContext, "com.zalvovel.qural.ANDROID")

                            builder.setContentTitle(notificationTitle)
                                    .setContentText(notificationMessage)
                                    .setSmallIcon(R.drawable.app_icon_transparent)
                                    .setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources,
                                            R.drawable.qural_preloader))
                                    .setChannelId("com.zalvovel.qural.ANDROID")
                                    .addAction(R.drawable.ic_view, "View", pIntent)
                                    .addAction(R.drawable.ic_cancel, "Close", pIntent3)
                                    .setSound(defaultNotificationSound)
                                    .setAutoCancel(true)
                                    .setContentIntent(pIntent)
                            val notification: Notification = builder.build()
                            manager.createNotificationChannel(channel)
                            // A fixed ID means each new notification replaces the previous one on
                            // this path (ID 1); the pre-O path uses ID 0.
                            manager.notify(1, notification)
                        } else {
                            // Below O the channel ID passed to the builder is ignored, and sound
                            // comes from the builder itself.
                            val builder = NotificationCompat.Builder(applicationContext, "com.zalvovel.qural.ANDROID")
                                    .setSmallIcon(R.drawable.app_icon_transparent)

                            builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources,
                                    R.drawable.qural_preloader))
                                    .setContentTitle(notificationTitle)
                                    .setContentText(notificationMessage)
                                    .addAction(R.drawable.ic_view, "View", pIntent)
                                    .addAction(R.drawable.ic_cancel, "Close", pIntent3)
                                    .setAutoCancel(true)
                                    .setSound(defaultNotificationSound)
                                    .setContentIntent(pIntent)
                            manager.notify(0, builder.build())
                        }

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }
            })
        } catch (ex: Exception) {
            // Only covers failures before enqueueing, such as the token or ID steps; errors in the
            // callback are handled inside it.
            Log.e(className, "executeRequest: $ex", ex)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            throw NullPointerException()
        } else {
            // An extra absent from this intent leaves the field at its earlier value, so a later
            // delivery without a title reuses the previous title.
            if (intent.getStringExtra("appointmentID") != null) {
                appointmentID = intent.getStringExtra("appointmentID")
            }

            if (intent.getStringExtra("userID") != null) {
                userID = intent.getStringExtra("userID")
            }

            if (intent.getStringExtra("notificationMessage") != null) {
                notificationMessage = intent.getStringExtra("notificationMessage")
            }

            if (intent.getStringExtra("notificationTitle") != null) {
                notificationTitle = intent.getStringExtra("notificationTitle")
            }

            executeRequest()
        }
    }
}

/*
 * Declares the HTTP calls the app makes through Retrofit, which generates the implementation from
 * these annotations. Every method takes its target through @Url, so each call supplies its own
 * address and overrides the base URL when that address is absolute. POST methods send a HashMap
 * that the configured converter serialises as the request body. Responses are parsed into the DAO
 * types, raw Gson trees or a raw ResponseBody. Each method only builds a Call; nothing is sent
 * until the caller executes or enqueues it.
 */
package com.zalvovel.retrofit

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalvovel.dao.PostOrderResponseDAO
import com.zalvovel.dao.QrCodeObject
import com.zalvovel.dao.ThyroCareAppointmentResultDAO
import com.zalvovel.dao.ThyroCareBookAppointmentResult
import com.zalvovel.dao.ThyroCareLabOrderResultDAO
import com.zalvovel.dao.ThyroCareLoginDAO
import com.zalvovel.dao.ThyroCareMyReports
import com.zalvovel.dao.ThyroCareOrderSummaryValueDAO
import com.zalvovel.dao.ThyroCarePinCodeDAO
import com.zalvovel.dao.ThyroCareProductOrderResultDAO
import com.zalvovel.dao.ThyroCareProducts
import com.zalvovel.dao.ThyroCareReferenceValueDAO
import com.zalvovel.dao.ThyroCareTimeSlotDAO
import com.zalvovel.doctor.dao.AppointmentDetailsDAO
import com.zalvovel.doctor.dao.DoctorAppointmentList
import com.zalvovel.doctor.dao.DoctorClinicList
import com.zalvovel.doctor.dao.DoctorConfirmAppointmentList
import com.zalvovel.doctor.dao.ResponseObject

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface APIInterface
{

    // The body values here are Int only, and the reply is kept as an untyped JsonArray for the
    // caller to read.
    @POST
    fun getFamilyMembersList( @HeaderMap headers: Map<String, String>, @Url url: String, @Body body:HashMap<String,Int> ): Call<JsonArray>

    @POST
    fun getDoctorClinics( @HeaderMap headers: Map<String, String>, @Url url: String, @Body body:HashMap<String,Any> ): Call<DoctorClinicList>

    @POST
    fun getAppointmentDetails( @HeaderMap headers: Map<String, String>, @Url url: String, @Body body:HashMap<String,Any> ): Call<AppointmentDetailsDAO>

    @POST
    fun getDoctorAppointmentsPendingOrConfirmed( @HeaderMap headers: Map<String, String>, @Url url: String, @Body body:HashMap<String,Any> ): Call<DoctorConfirmAppointmentList>

    @POST
    fun getDoctorAppointmentsNew( @HeaderMap headers: Map<String, String>, @Url url: String, @Body body:HashMap<String,Any> ): Call<DoctorAppointmentList>

    @POST
    fun sendAppointmentStatusToPatient( @HeaderMap headers: Map<String, String>, @Url url: String, @Body body:HashMap<String,Any> ): Call<ResponseObject>

    @POST
    fun createQrCode( @HeaderMap headers: Map<String, String>, @Url url: String, @Body body:HashMap<String,Any> ): Call<QrCodeObject>

    // ResponseBody gives the raw bytes; without @Streaming, Retrofit reads the whole body into
    // memory before the call completes.
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>

    // Same shape as downloadFile: a bare URL with no headers or body.
    @GET
    fun downloadPDFFile( @Url fileUrl: String): Call<ResponseBody>

    @POST
    fun sendQrCode( @HeaderMap headers: Map<String, String>, @Url url: String, @Body body:HashMap<String,Any> ): Call<ResponseObject>

    // These two ThyroCare posts send only String values and share the PostOrderResponseDAO reply
    // type.
    @POST
    fun sendThyroCareAppointmentToServer( @HeaderMap headers: Map<String, String>, @Url url: String, @Body body:HashMap<String,String> ): Call<PostOrderResponseDAO>

    @POST
    fun sendThyroCareOrderToServer( @HeaderMap headers: Map<String, String>, @Url url: String, @Body body:HashMap<String,String> ): Call<PostOrderResponseDAO>

    @GET
    fun getThyroCareOrderSummary( @Url url: String): Call<ThyroCareOrderSummaryValueDAO>

    // Unlike the posts above, this call sends no header map, so any credentials must travel in the
    // URL or the body.
    @POST
    fun bookAppointmentThyroCare(@Url url:String,@Body body:HashMap<String,Any>):Call<ThyroCareBookAppointmentResult>

    @GET
    fun getTimeSlots(@Url url:String):Call<ThyroCareTimeSlotDAO>

    @GET
    fun loginToThyroCare(@Url url:String):Call<ThyroCareLoginDAO>

    @GET
    fun getPinCodeAvailabilityThyroCare(@Url url:String):Call<ThyroCarePinCodeDAO>

    @GET
    fun getAllThyroCareProducts(@Url url:String):Call<ThyroCareProducts>

    @POST
    fun thyroCarePlaceOrder(@Url url:String,@Body body:HashMap<String,String>):Call<ThyroCareProductOrderResultDAO>

    @GET
    fun getMyReportsThyroCare(@Url url:String):Call<ThyroCareMyReports>

    @GET
    fun getReferenceValueThyroCare(@Url url:String):Call<ThyroCareReferenceValueDAO>

    // The two @Query values are appended to the given url as actual_user_qural_id and
    // approvedPageNumber; the page number is passed as a String, not an Int.
    @GET
    fun getThyroCareAppointmentList(@Url url:String,@Query("actual_user_qural_id")user_id:String, @Query("approvedPageNumber")pageNumber:String, @HeaderMap map:HashMap<String,String>):Call<ThyroCareAppointmentResultDAO>

    // Same query and header shape as getThyroCareAppointmentList, but the reply is parsed as a
    // lab-order result.
    @GET
    fun getThyroCareLabOrderList(@Url url:String,@Query("actual_user_qural_id")user_id:String, @Query("approvedPageNumber")pageNumber:String, @HeaderMap map:HashMap<String,String>):Call<ThyroCareLabOrderResultDAO>

    // The rating is sent as GET query parameters rather than a body; every parameter is a non-null
    // Kotlin type, so the caller must provide all five values.
    @GET
    fun appRating(@Url url:String,@Query("id") user_id:String, @Query("userRating")userRating:String, @Query("ratingModule")ratingModule:String, @HeaderMap map:Map<String,String>, @Query("androidVersion") appVersion:String ):Call<JsonObject>

}

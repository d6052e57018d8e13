/*
 * Declares a Retrofit 1 service interface whose methods each map to one HTTP endpoint, with paths
 * resolved against the endpoint of the RestAdapter that creates the implementation. Every method
 * returns void and takes a Callback as its last parameter, so calls run asynchronously and the
 * parsed body (Gson JsonObject or JsonArray in most cases, org.json types in a few) arrives
 * through the callback. Most patient endpoints take the Content-Type and Authorization header
 * values from the caller. Form posts carry string fields, and one call sends a serialized request
 * model as the body.
 */
package com.zalvovel.retrofit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvovel.scheduling.models.PateintAppointmentRequestModel;
import com.zalvovel.webservices.URLS;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ApiInterface {

    /**
     * Constant fields in an interface are implicitly public static final, so this is a
     * compile-time copy of URLS.DOMAINURL that callers can pass as an adapter endpoint.
     */
    public final static String HeadUrl = URLS.DOMAINURL;
    /**
     * A second host; a method's path only reaches this host when its adapter was built with this
     * value as the endpoint.
     */
    public final static String HealthLine_HeadUrl = "https://www.app-host.example";

    @GET("/web/getAllSpecialization")
    public void getDoctorSpecialaisation(
                                         @Query("q") String query,
                                          Callback<JsonArray> cb);


    @FormUrlEncoded
    @POST("/mobile/Patient/getAllDoctorsByCityNewIOSForPagination")
    public void getAllDoctorsBYCurrentLocation(@Header("Content-Type") String contentType, @Header("Authorization") String authorization,
                                               @Field("cityName") String cityname,
                                               @Field("stateName") String stateName,
                                               @Field("country") String countryName,
                                               @Field("doctorNew") String doctorNew,
                                               @Field("searchValue") String searchValue,
                                               @Field("specializationId") String specializationId,
                                               @Field("id") String userId,
                                               @Field("approvedPageNumber") String approvedPageNumber,
                                               @Field("approvedPageStatus") String approvedPageStatus,
                                               @Field("searchParameterStatus") String searchParameterStatus,
                                               Callback<JsonObject> cb);


    /**
     * The field value is the JSONObject's toString() text, so the server receives the whole JSON
     * document as the userId form value.
     */
    @FormUrlEncoded
    @POST("/mobile/Patient/getAllPatientRelationsWithSelf")
    public void getAllRelativesInfo(@Field("userId") JSONObject json,    @Header("Content-Type") String contentType, @Header("Authorization") String authorization,
                                  Callback<JsonObject> cb);


    /**
     * Unlike the other form posts that use auth headers, the reply here is parsed as a JsonArray.
     */
    @FormUrlEncoded
    @POST("/mobile/Patient/saveSearchHistory")
    public void sendDoctorSuggesionByPatient(@Header("Content-Type") String contentType, @Header("Authorization") String authorization,
                                             @Field("id") String id,
                                             @Field("cityName") String cityName,
                                             @Field("stateName") String stateName,
                                             @Field("country") String country,
                                             @Field("doctorName") String doctorName,
                                             @Field("doctorPhoneNum") String doctorPhoneNum,
                                            Callback<JsonArray> cb);

    /**
     * This call takes no auth headers, so it can be made before the user has a token.
     */
    @FormUrlEncoded
    @POST("/onboardingscreens")
    public void getOnBoardingScreenByUsertype(@Field("type") String type, Callback<JsonObject> cb);

    @POST("/mobile/apptmt/sendApptmtRequestToDoctor")
    public void patientBookingAppointment(@Header("Content-Type") String contentType, @Header("Authorization") String authorization,
                                          @Body PateintAppointmentRequestModel requestObject,
                                          Callback<JsonObject> cb);

    /**
     * The id field carries JSONObject text, and the reply is typed as an org.json JSONArray, so
     * the adapter's converter must be able to produce that type.
     */
    @FormUrlEncoded
    @POST("/web/findPrescriptionsByPharmacyId")
    public void  getPharmaOrderDetails(@Field("id") JSONObject json, Callback<JSONArray> cb);


    /**
     * These GET calls send no auth headers; identity for the healthline calls goes only through
     * the user_id query value.
     */
    @GET("/qural-healthtube/specialities.php")
    public void getHealthlineCategories(@Query("speciality_id") String speciality_id,
                                        Callback<JsonObject> cb);


    /**
     * role, page and user_id are all strings; a null value drops that parameter from the query.
     */
    @GET("/qural-healthline/posts.php")
    public void getHealthLineUpdates(@Query("role") String role, @Query("page") String page,
                                     @Query("user_id") String user_id ,
                                     Callback<JsonObject> cb);

    /**
     * A single endpoint is used for both like and unlike, selected by the server from post_id and
     * user_id.
     */
    @GET("/qural-healthline/post_likes.php")
    public void callLikeUnlikeApi(@Query("post_id") String post_id, @Query("user_id") String user_id,
                                  Callback<JsonObject> cb);


    //App Rating//
    @GET("/mobile/Patient/addUserRating")
    public void appRating(@Query("id") String userId, @Query("userRating") String rating,
                          @Query("ratingModule") String module, @Header("Content-Type") String contentType, @Header("Authorization") String authorization,
                          @Query("androidVersion") String androidVersion, Callback<JsonObject> cb);

    /**
     * Reads back the rating stored by appRating for the same id, and sends androidVersion the same
     * way.
     */
    @GET("/mobile/Patient/getUserRating")
    public void getUserRating(@Query("id") String userId, @Header("Content-Type") String contentType, @Header("Authorization") String authorization,
                          @Query("androidVersion") String androidVersion, Callback<JsonObject> cb);


    /**
     * The reply is typed as an org.json JSONObject rather than the Gson JsonObject used by most
     * calls.
     */
    @GET("/mobile/Patient/getUserAddress")
    public void getUserAddress(@Header("Content-Type") String contentType, @Header("Authorization") String authorization,@Query("userId") String userId,
                               Callback<JSONObject> cb);

}

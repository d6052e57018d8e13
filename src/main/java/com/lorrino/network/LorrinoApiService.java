/*
 * Retrofit contract for the three calls Lorrino chains: the session sync first, then the
 * experiences and the FAQ, both sent the session ID the sync returned.
 */
package com.lorrino.network;

import com.lorrino.network.model.response.GetExperienceResponse;
import com.lorrino.network.model.response.GetFAQResponse;
import com.lorrino.network.model.response.SyncRequestResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LorrinoApiService {

    /**
     * The attribute map is serialized as the JSON request body.
     */
    @POST("session")
    Call<SyncRequestResponse> sync(@Body Map<String, Object> sessionAttributes);

    @GET("experiences")
    Call<List<GetExperienceResponse>> getExperiences(@Query("sessionID") String sessionID);

    @GET("faq")
    Call<GetFAQResponse> getFAQ(@Query("sessionID") String sessionID);
}

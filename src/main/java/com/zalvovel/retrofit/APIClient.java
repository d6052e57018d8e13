package com.zalvovel.retrofit;

import com.zalvovel.webservices.URLS;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instance for APIInterface. Every APIInterface method takes its full address as
 * an @Url, so the base URL only has to be a valid one.
 */
public class APIClient {

    public static final Retrofit client = new Retrofit.Builder()
            .baseUrl(URLS.DOMAINURL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static Retrofit getClient() {
        return client;
    }
}

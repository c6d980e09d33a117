/*
 * Builds a new Retrofit client with Gson conversion on every call. The system property is read at
 * each call, so tests set it to MockWebServer's URL before the app first asks. Retrofit needs the
 * base URL to end with a slash, which server.url("/") gives.
 */
package com.telveren.fullsalsa.rest;

import com.telveren.fullsalsa.extras.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API against Config.BASE_URL, or against the base URL named by the system property
 * BASE_URL_PROPERTY.
 */
public class RestClient {

    public static final String BASE_URL_PROPERTY = "fullsalsa.baseUrl";

    public static API getApiService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, Config.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(API.class);
    }
}

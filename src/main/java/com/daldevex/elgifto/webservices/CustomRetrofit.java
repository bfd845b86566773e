package com.daldevex.elgifto.webservices;

import com.daldevex.elgifto.fragments.Elgifto_Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the backend at Elgifto_Constants.server_url.
 */
public class CustomRetrofit {

    public static IRestAPI initRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Elgifto_Constants.server_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(IRestAPI.class);
    }
}

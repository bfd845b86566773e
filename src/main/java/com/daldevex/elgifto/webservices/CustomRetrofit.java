package com.daldevex.elgifto.webservices;

import android.os.Handler;
import android.os.Looper;

import com.daldevex.elgifto.fragments.Elgifto_Constants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the backend at Elgifto_Constants.server_url. Its callbacks run on
 * the main thread (Retrofit does so by itself only where it detects Dalvik), as the views they
 * answer need.
 */
public class CustomRetrofit {

    public static IRestAPI initRetrofit() {
        // A new client on every call. Retrofit requires the base URL to end in "/", and the
        // relative paths in IRestAPI resolve under it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Elgifto_Constants.server_url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    private final Handler main = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // post() queues the callback, so it runs after the current main-thread
                        // work, even when called on the main thread.
                        main.post(command);
                    }
                })
                .build();
        return retrofit.create(IRestAPI.class);
    }
}

package com.gallanix.util;

import android.os.Handler;
import android.os.Looper;

import com.gallanix.App;
import com.gallanix.progressreport285.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    private static String baseUrl;
    private static Retrofit retrofit;

    // The server's address is the resource setting base_url; setBaseUrl points the app elsewhere.
    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        retrofit = null;
    }

    public static synchronized <S> S createService(Class<S> serviceClass) {
        if (retrofit == null) {
            if (baseUrl == null) {
                baseUrl = App.getContext().getString(R.string.base_url);
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}

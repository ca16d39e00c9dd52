/*
 * Builds one Retrofit instance on the first createService call and caches it, sharing it across
 * every service made from it. setBaseUrl and setRequestExecutor drop the cache, so the next call
 * rebuilds with the new settings. All three methods are synchronized on the class, so the settings
 * and the cached instance are always read and replaced under one lock.
 */
package com.gallanix.util;

import android.os.Handler;
import android.os.Looper;

import com.gallanix.App;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;

import java.util.concurrent.ExecutorService;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    private static String baseUrl;
    private static Retrofit retrofit;
    private static ExecutorService requestExecutor;

    // The server's address is the resource setting base_url; setBaseUrl points the app elsewhere.
    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        retrofit = null;
    }

    // Runs the requests on the given executor instead of OkHttp's own threads.
    public static synchronized void setRequestExecutor(ExecutorService executor) {
        requestExecutor = executor;
        retrofit = null;
    }

    public static synchronized <S> S createService(Class<S> serviceClass) {
        if (retrofit == null) {
            // Falls back to the resource only when nothing was set earlier, so a URL given to
            // setBaseUrl survives later rebuilds.
            if (baseUrl == null) {
                baseUrl = App.getContext().getString(R.string.base_url);
            }
            // Every request carries the logged-in user's token from the login, so the server knows who asks.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (requestExecutor != null) {
                builder.dispatcher(new Dispatcher(requestExecutor));
            }
            OkHttpClient client = builder
                    .addInterceptor(chain -> {
                        // The token is read again for every request, not once when the client is
                        // built, so a login made after the build is still picked up. With no
                        // token, the request goes out unchanged.
                        String token = new DataShared(App.getContext()).getToken();
                        okhttp3.Request request = chain.request();
                        if (token != null && !token.isEmpty()) {
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}

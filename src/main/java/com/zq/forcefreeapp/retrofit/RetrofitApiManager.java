/*
 * A lazily created singleton builds and caches one Retrofit implementation of RetrofitApiService.
 * Callers use getInstence().getService(). Each request passes through a logging interceptor and
 * then a header interceptor, which stamps the current language and token from shared statics at
 * send time. Responses are parsed with Gson and returned as RxJava Observables.
 */
package com.zq.forcefreeapp.retrofit;

import android.util.Log;

import com.zq.forcefreeapp.MyApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiManager {

    /**
     * Null until the first getService call, then reused for every later call.
     */
    private RetrofitApiService mApiService;

    private static RetrofitApiManager sApiManager;

    /**
     * Creates the instance on first use; the recheck inside the lock stops two threads that both
     * saw null from each creating one.
     */
    public static RetrofitApiManager getInstence() {
        if (sApiManager == null) {
            synchronized (RetrofitApiManager.class) {
                if (sApiManager == null) {
                    sApiManager = new RetrofitApiManager();
                }
            }
        }
        return sApiManager;
    }

    public RetrofitApiService getService() {

        // A new client and interceptors are built on every call, but only the first client is ever
        // used, since the service is created once and cached in mApiService.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();

        // Reads languageType and token per request rather than when the client is built, so a
        // login or language change takes effect without a new client.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("lang", MyApplication.languageType)
                        .addHeader("x-token", HttpConstant.token)
                        .build();
                return chain.proceed(request);
            }
        };

        HttpLoggingInterceptor httpLoggingInterceptor =new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger(){
            @Override
            public void log(String message) {

                Log.e("RetrofitLog", "retrofitBack = " + message);
            }
        });

        // Bodies carry passwords and tokens, so only request lines and status codes are logged
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Interceptors run in the order added, so the logger sees each request before lang and
        // x-token are attached.
        httpClientBuilder.addInterceptor(httpLoggingInterceptor);
        httpClientBuilder.addInterceptor(headerInterceptor);
        OkHttpClient httpClient = httpClientBuilder.build();

        // The base URL, client and adapters are fixed at this first build; later calls return the
        // same service.
        if (mApiService == null) {
            mApiService = new Retrofit.Builder()
                    .baseUrl(HttpConstant.baseurl)
                    .client(httpClient)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(RetrofitApiService.class);
        }
        return mApiService;
    }
}

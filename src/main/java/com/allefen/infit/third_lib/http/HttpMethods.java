/*
 * Builds the single Retrofit client from OkHttp with cookie interceptors and timeouts, string and
 * Gson converters, the RxJava 2 call adapter and the base URL from CommonPath. Callers reach the
 * endpoints through getInstance().mApi.
 */
package com.allefen.infit.third_lib.http;

import com.allefen.infit.data.CommonPath;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络请求 using RxJava implements retrofit2.Retrofit
 */

public class HttpMethods {
    private static final String TAG = HttpMethods.class.getName();
    private static final int DEFAULT_TIMEOUT = 20;
    private static final int READ_TIMEOUT = 40;

    /**
     * Shared with HttpFunc, which uses it to parse response JSON.
     */
    public final static Gson mGson = new GsonBuilder().create();

    public APIService mApi;
    private Retrofit mRetrofit;

    /**
     * Runs once, on the first getInstance() call. ReadCookiesInterceptor adds the stored cookies
     * to every request, and SaveCookiesInterceptor captures new ones from responses.
     */
    private HttpMethods() {

        // 自定义OkHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new ReadCookiesInterceptor())
                .addInterceptor(new SaveCookiesInterceptor());

        // Other settings
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

        // Scalars is registered before Gson because Retrofit uses the first converter factory that
        // accepts a type. String bodies therefore stay raw text for HttpFunc to parse, while other
        // types go to Gson.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(CommonPath.getAPIUrl())
                .build();

        mApi = mRetrofit.create(APIService.class);
    }

    /**
     * 获取单例
     */
    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 使用一个内部类来维护单例
     */
    private static class SingletonHolder {
        /**
         * JVM class initialisation creates INSTANCE lazily, on first access, and only once even
         * with concurrent callers.
         */
        private static final HttpMethods INSTANCE = new HttpMethods();
    }
}

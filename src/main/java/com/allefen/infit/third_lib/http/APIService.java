/*
 * Declares the Retrofit endpoints used through HttpMethods. It covers generic GET and form POST
 * calls that return the raw body as a String, a multipart alarm upload, and a raw download by
 * absolute URL.
 */
package com.allefen.infit.third_lib.http;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface APIService {

    /**
     * encoded = true inserts the path without escaping, so "user/info" stays two path segments
     * instead of becoming "user%2Finfo".
     */
    @GET("{path}")
    Observable<String> get(@Path(value = "path", encoded = true) String path);

    @GET("{path}")
    Observable<String> get(@Path(value = "path", encoded = true) String path,
                           @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<String> get(@Path(value = "path", encoded = true) String path,
                           @QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<String> post(@Path(value = "path", encoded = true) String path,
                            @FieldMap HashMap<String, String> params);

    /**
     * The leading slash resolves this path from the base URL's host, not from any path in the base
     * URL. The Response wrapper lets callers read the status and headers as well as the body.
     */
    @Headers({"Enctype: multipart/form-data"})
    @Multipart
    @POST("/api/sentinel/upload-alarm")
    Observable<Response<String>> uploadEcg(@PartMap Map<String, RequestBody> touxiang_nick,
                                           @Part MultipartBody.Part avatar);

    @GET
    Observable<ResponseBody> download(@Url String url);
}

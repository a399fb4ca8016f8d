/*
 * Retrofit interface whose calls return RxJava Observables of the raw response string. Each caller
 * passes the request path, so no path is fixed per endpoint. encoded = true keeps slashes in the
 * passed path from being escaped, which lets one method serve multi-segment paths.
 */
package com.allefen.infit.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface APIService {

    /**
     * Get
     */
    @GET("{path}")
    Observable<String> get(@Path(value = "path", encoded = true) String url,
                           @QueryMap HashMap<String, String> params);

    /**
     * Post
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<String> post(@Path(value = "path", encoded = true) String url,
                            @FieldMap HashMap<String, String> params);

    /**
     * Download file
     */
    @GET
    Observable<ResponseBody> download(@Url String fileUrl);

    /**
     * This overload takes any Map. A call with a HashMap argument resolves to the more specific
     * HashMap overload above instead.
     */
    @GET("{path}")
    Observable<String> get(@Path(value = "path", encoded = true) String url,
                           @QueryMap Map<String, String> params);

    /**
     * Same GET as above, sent without query parameters.
     */
    @GET("{path}")
    Observable<String> get(@Path(value = "path", encoded = true) String url);

}

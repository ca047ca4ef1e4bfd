/*
 * Retrofit endpoints for system/logger: add POSTs a LogInfo as the request body, and test GETs the
 * same path with cache headers that force revalidation.
 */
package com.network;

import com.bean.RestResponse;
import com.utils.LogInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoggerService {
    @POST("system/logger")
    Call<RestResponse<LogInfo>> add (@Body LogInfo log);
    @GET("system/logger")
    @Headers({"Cache-Control: public, max-age=0, max-stale=0"})
    Call<RestResponse<LogInfo>> test ();
}

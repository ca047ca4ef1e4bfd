/*
 * Home page endpoints declared as Call<String>, left for the caller to parse. Each sets
 * Cache-Control max-age=0, max-stale=0, so no stored response may be reused. ApiClient's
 * interceptor copies that value onto responses received while online.
 */
package com.welnenix.yangsheng.server;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface HomePageDataApi {
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/ajys/treat/plan")
    Call<String> getEveryBodyMoxibustion(@Query("page") int page,
                                         @Query("pagesize") int pageSize,
                                         @Query("token") String token);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/user/health/plan")
    Call<String> getDegreeAndPlan(@Query("token") String token);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/ajys/topic/plan")
    Call<String> getHotCommend(@Query("token") String token);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/ajys/plan/action")
    Call<String> getHotCommendKitList(@Query("id") int ID,
                                      @Query("token") String token);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/ajys/special/plan")
    Call<String> getFeatureData(@Query("token") String token);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/ajys/first/ad")
    Call<String> getAdBanner(@Query("token") String token);

    /**
     * A GET to the ad click path carrying the ad id, with the body returned as a String.
     */
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/ajys/ad/click")
    Call<String> putAdStatistics(@Query("id") String ID,
                                 @Query("token") String token);
}

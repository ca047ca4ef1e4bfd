/*
 * Retrofit endpoints for a question-and-answer doctor service. Every call sends a token query
 * parameter, returns the raw body as a String, and carries a Cache-Control header with zero
 * max-age and max-stale. Only the first path starts with a slash; Retrofit resolves it against the
 * host root rather than the base URL's path.
 */
package com.welnenix.yangsheng.model;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface AskDoctorService {

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/newask/question/info")
    Call<String> getRecordsInfoDetail(@Query("token") String token,
                                      @Query("qid") String qid);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("newask/user/hide")
    Call<String> userHide(@Query("token") String token,
                          @Query("qid") String qid);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("doctor/complaints/check")
    Call<String> checkComplaint(@Query("token") String token,
                                @Query("uid") String uid);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("doctor/complaints/add")
    Call<String> complaint(@Query("token") String token,
                           @Query("uid") String uid,
                           @Query("reason") String reason,
                           @Query("qid") String qid);
}

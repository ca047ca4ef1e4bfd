/*
 * Declares doctor-side endpoints as RxJava Observables: user info by hisUid, doctor keyword
 * search, answer record lists and details, and hiding or finishing a record by qid. Every method
 * sends the token as a query parameter, which ApiClient's interceptor copies into a token header
 * and removes from the URL when requests pass through it.
 */
package com.welnenix.yangsheng.server;

import com.welnenix.yangsheng.model.AnswerRecords;
import com.welnenix.yangsheng.model.DoctorSearchResult;
import com.welnenix.yangsheng.model.ResponseResult;
import com.welnenix.yangsheng.model.UserInfo;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface DoctorApi {

    @GET("/user/getInfo")
    Observable<UserInfo> getUserInfoByUID(@Query("token") String token,
                                          @Query("hisUid") String targetUid
    );

    /**
     * page and qtotal are strings, sent exactly as given.
     */
    @GET("/newask/doctor/search")
    Observable<DoctorSearchResult> searchByKeyword(@Query("token")String token,
                                                   @Query("keyword")String keyword,
                                                   @Query("page")String page,
                                                   @Query("qtotal")String qtotal);

    /**
     * A POST with every value in the query string and no request body.
     */
    @POST("/newask/doctor/acceptionList")
    Observable<AnswerRecords> loadAnswerRecords(@Query("token") String token,
                                                @Query("page") String pageNum,
                                                @Query("state") String state);

    /**
     * Returns the same AnswerRecords type as the list call, selected by qid.
     */
    @GET("/newask/question/info")
    Observable<AnswerRecords> getRecordsInfoDetail(@Query("token") String token,
                                                   @Query("qid") String qId);

    @POST("/newask/doctor/hideAcception")
    Observable<ResponseResult> deleteRecords(@Query("token") String token,
                                             @Query("qid") String qId);

    @POST("/newask/doctor/finish")
    Observable<ResponseResult> finishRecords(@Query("token") String token,
                                             @Query("qid") String qId);
}

/*
 * Common-question endpoints as RxJava Observables: a paged list by type, reading and setting a
 * question's solved status, and marking a question as clicked. All four are GET requests,
 * including the one that sets status, with every value in the query string.
 */
package com.welnenix.yangsheng.server;

import com.welnenix.yangsheng.model.Question;
import com.welnenix.yangsheng.model.QuestionStatus;
import com.welnenix.yangsheng.model.ResponseResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface QuestionApi {
    @GET("/commonquestion/getList")
    Observable<Question> getQuestionList(@Query("token") String token,
                                         @Query("type")String type,
                                         @Query("page")String page);

    @GET("/commonquestion/getsolved")
    Observable<QuestionStatus> getQuestionStatus(@Query("token")String token,
                                                 @Query("id")String questionID);

    /**
     * status is a string, passed through as given.
     */
    @GET("/commonquestion/setsolved")
    Observable<ResponseResult> setQuestionStatus(@Query("token")String token,
                                                 @Query("id")String questionID,
                                                 @Query("status")String status);


    /**
     * Returns only a ResponseResult.
     */
    @GET("/commonquestion/clicked")
    Observable<ResponseResult> clickedForRead(@Query("token")String token,
                                              @Query("id")String questionID);
}

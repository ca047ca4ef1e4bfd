/*
 * A single GET that searches common questions by keyword with the token, returning an Observable
 * of QuestionSearchResult.
 */
package com.welnenix.yangsheng.server;

import com.welnenix.yangsheng.model.QuestionSearchResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface QuestionSearchApi {
    @GET("/commonquestion/search")
    Observable<QuestionSearchResult> searchQuestion(@Query("token")String token,
                                                    @Query("keyword")String keyword);
}

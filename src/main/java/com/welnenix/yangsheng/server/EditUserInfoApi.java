/*
 * Sends a profile change as one info query value plus the token via GET, returning EditInfoResult.
 */
package com.welnenix.yangsheng.server;

import com.welnenix.yangsheng.model.EditInfoResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface EditUserInfoApi {
    @GET("/user/modifyInfo")
    Observable<EditInfoResult> EditUserInfo(@Query("token") String token,
                                            @Query("info") String info);
}

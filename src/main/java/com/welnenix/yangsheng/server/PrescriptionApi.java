/*
 * Endpoints around treatment plans: extra data and tips by id, consult URL, disease data and alias
 * update checks, post lists, permission and alias lookups. It mixes Call and RxJava Observable
 * return types. Several methods repeat the same path with different result types, so the chosen
 * method decides how the same reply is parsed.
 */
package com.welnenix.yangsheng.server;

import com.bean.RestListResponse;
import com.welnenix.yangsheng.bean.AliasBean;
import com.welnenix.yangsheng.model.Disease;
import com.welnenix.yangsheng.model.Experience;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.model.OtherTreatMethod;
import com.welnenix.yangsheng.model.Prescription;
import com.welnenix.yangsheng.model.QuestionStatus;
import com.welnenix.yangsheng.model.UserPermission;
import com.jx.bean.AjzbbDataNew;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface PrescriptionApi {

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/plan/extraData")
    Observable<Prescription.HelpAndAttend> getHelpAndAttend(@Query("id") String id);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/plan/tip")
    Observable<OtherTreatMethod> getOtherTreatMethod(@Query("id") String id);

    /**
     * Has no parameters and no token, so ApiClient's interceptor adds no token header here.
     */
    @GET("/consult_url")
    Call<QuestionStatus> consultUrl();

    /**
     * version goes out as an int query value; the reply is a RestListResponse of AjzbbDataNew.
     */
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/plan/newdata")
    Call<RestListResponse<AjzbbDataNew>> checkDiseaseUpdate(@Query("version") int version);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/plan/aliasTag")
    Call<String> checkAliasUpdate();

    //推文列表
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/taste2/list")
    Observable<MoxaExperience> getExpList(
            @Query("token") String token,
            @Query("sid") String sid,
            @Query("hot") String hotList,
            @Query("page") String page
    );

    /**
     * Same request as MoxaExperienceApi.getUserPermission.
     */
    @GET("/treat/taste2/access")
    Observable<UserPermission> getUserPermission(@Query("token") String token);

    /**
     * Same path and query as getDiseaseID below, but as a Call parsed into AliasBean instead of an
     * Observable of Disease.
     */
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/plan/alias")
    Call<AliasBean> updateAlias(@Query("token") String token, @Query("name") String s);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/plan/alias")
    Observable<Disease> getDiseaseID(@Query("token") String token, @Query("name") String newName);

    /**
     * Same request as getExpList, parsed into Experience instead of MoxaExperience.
     */
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/taste2/list")
    Observable<Experience> getExperienceList(
            @Query("token") String token,
            @Query("sid") String sid,
            @Query("hot") String hotList,
            @Query("page") String page);
}

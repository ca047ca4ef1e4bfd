/*
 * Retrofit declarations for the remote treatment-plan endpoints, each sent as a GET with its
 * arguments in the query string. Each method returns an unexecuted Call that the caller runs with
 * execute or enqueue. Most endpoints send a Cache-Control header asking for a fresh reply while
 * accepting a cached one up to 30 seconds stale. The in-progress list accepts no stale reply.
 */
package com.jx.recipels;

import com.hyphenate.easeui.bean.RequestBean;
import com.jx.bean.SyncRecipeData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

//新版接口

public interface WebNewRecipeService {

    /**
     * 添加治疗体会或经验
     * @param token 用户toke
     * @param tags 体会或经验的标签
     * @param sickness 该种经验描述时间的症状
     * @param experience 具体的经验描述
     * @return 返回添加成功或失败的状态
     */
    @GET("/treat/taste2/add")
    @Headers("Cache-Control: public, max-age=0, max-stale=30")
    Call<String> addExperience(@Query("token") String token, @Query("sid") String tags, @Query("sickness") String sickness, @Query("content") String experience);

    /**
     * 使用参数表添加方案
     * @param hashParams hashmap参数
     * @return 返回添加的结果
     */
    @GET("/treat/plan/add")
    Call<String> addRecipePlan(@QueryMap Map<String ,String> hashParams);


    /**
     * This overload sends the fields as named parameters: remindOn goes out as "type", pathName as
     * "name", and index as "targetobj".
     */
    @GET("/treat/plan/add")
    @Headers("Cache-Control: public, max-age=0, max-stale=30")
    Call<String> addRecipePlan(@Query("token") String token,@Query("type") int remindOn,
                               @Query("name") String pathName,@Query("targetobj") String index,
                               @Query("remindtime") int remindTime,@Query("desc") String des,
                               @Query("info") String info);

    /**
     * The reply is converted to SyncRecipeData, so the Retrofit instance needs a converter for
     * that type.
     */
    @GET("/treat/plan/sync")
    @Headers("Cache-Control: public, max-age=0, max-stale=30")
    Call<SyncRecipeData> syncRecipePlan(@Query("token") String token, @Query("data") String data);

    /**
     * The plan is identified by "id" here, while modify, start and useful send it as "plan_id".
     */
    @GET("/treat/plan/cancel")
    @Headers("Cache-Control: public, max-age=0, max-stale=30")
    Call<RequestBean> cancelRecipePlan(@Query("token") String token,@Query("id") String id);

    /**
     * Same field names as the add overload, without the remind type and info.
     */
    @GET("/treat/plan/modify")
    @Headers("Cache-Control: public, max-age=0, max-stale=30")
    Call<RequestBean> modifyRecipePlan(@Query("token") String token,@Query("plan_id") String id,@Query("name") String pathName,@Query("targetobj") String index,
                                       @Query("remindtime") int remindTime,@Query("desc") String des);

    @GET("/treat/plan/start")
    @Headers("Cache-Control: public, max-age=0, max-stale=30")
    Call<RequestBean> startRecipePlan(@Query("token") String token,@Query("plan_id") String id,@Query("step") String step,@Query("info") String detail,@Query("lastTime") String lastTime);

    /**
     * The useful flag is sent as an int query parameter.
     */
    @GET("/treat/plan/useful")
    @Headers("Cache-Control: public, max-age=0, max-stale=30")
    Call<RequestBean> reportUseful(@Query("token") String token,@Query("plan_id") String id,@Query("useful") int useful);

    //list of plans in progress
    @GET("/treat/plan/doingList")
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    Call<String> getDoingList(@Query("token") String token);

}

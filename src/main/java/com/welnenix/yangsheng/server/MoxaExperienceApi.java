/*
 * Endpoints for taste2 posts: permission check, hot and latest lists, adding, liking, commenting
 * on, reporting and deleting a post, a multipart file upload, and a disease alias lookup. Every
 * method returns an RxJava Observable. Text content and the aids values travel as query parameters
 * even on POST, so only the upload sends a request body.
 */
package com.welnenix.yangsheng.server;

import com.welnenix.yangsheng.model.Disease;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.model.UserPermission;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The POST methods below carry all values in the URL query, so long content strings lengthen the
 * URL itself. Only the list and alias calls set max-age=0, max-stale=0; the others send no
 * Cache-Control from their annotations.
 */
public interface MoxaExperienceApi {
    //用户权限
    @GET("/treat/taste2/access")
    Observable<UserPermission> getUserPermission(@Query("token") String token);

    //热门推文列表
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/taste2/list")
    Observable<MoxaExperience> getHotExperienceList(
            @Query("token") String token,
            @Query("sid") String sid,
            @Query("hot") String hotList,
            @Query("page") String page
    );

    /**
     * Same path as getHotExperienceList but without the hot parameter; token, sid and page match.
     */
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/taste2/list")
    Observable<MoxaExperience> getLastExperienceList(
            @Query("token") String token,
            @Query("sid") String sid,
            @Query("page") String page
    );

    //添加推文
    @POST("/treat/taste2/add")
    Observable<MoxaExperience.AddExperience> addExperience(
            @Query("token") String token,
            @Query("sid") String sid,
            @Query("sickness") String sickness,
            @Query("content") String comment,
            @Query("aids") String imgId
    );

    //推文点赞
    @POST("/treat/taste2/like")
    Observable<MoxaExperience.LikeExperience> likeExperience(@Query("token") String token, @Query("pid") String pid);

    //评论推文
    @POST("/treat/taste2/comment/add")
    Observable<MoxaExperience.CommentExperience> commentExperience(
            @Query("token") String token,
            @Query("sid") String sid,
            @Query("tid") String tid,
            @Query("pid") String pid,
            @Query("content") String content,
            @Query("aids") String aids
    );

    //举报推文
    @POST("/treat/taste2/report")
    Observable<MoxaExperience.ReportExperience> reportExperience(
            @Query("token") String token,
            @Query("pid") String pid,
            @Query("reason") String reason
    );

    //删除推文
    @POST("/treat/taste2/remove")
    Observable<MoxaExperience.DeleteExperience> deleteExperience(@Query("token") String token, @Query("pid") String pid);

    /**
     * Multipart POST: the data part carries name, and each PartMap entry becomes its own part
     * named by its key with its RequestBody; fid and uid stay in the query string. The reply is
     * parsed into UploadExpImgIDSet.
     */
    @Multipart
    @POST("/uploadImg.php")
    Observable<MoxaExperience.UploadExpImgIDSet> uplodMultipleTypeFile(
            @Query("fid") String fid,
            @Query("uid") String uid,
            @Part("data") String name,
            @PartMap Map<String, RequestBody> params

    );

    /**
     * Same path and parameters as PrescriptionApi.getDiseaseID, with the same Disease result.
     */
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/treat/plan/alias")
    Observable<Disease> getDiseaseID(@Query("token") String token, @Query("name") String newName);
}

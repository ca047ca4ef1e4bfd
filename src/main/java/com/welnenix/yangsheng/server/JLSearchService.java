/*
 * Search endpoints declared as Call<String>: hot list, keyword record, and general or
 * type-specific search, each with max-age=0, max-stale=0 in its Cache-Control.
 */
package com.welnenix.yangsheng.server;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface JLSearchService {
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/jlsearch/baibing/hotlist")
    Call<String> getHotList(@Query("token") String token);

    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("/jlsearch/record")
    Call<String> record(@Query("token") String token,
                        @Query("keyword") String keyword);

    /**
     * Has no leading slash, so Retrofit resolves it against the base URL's path, whereas the
     * slash-prefixed paths above start at the host root.
     */
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("ajys/first/search")
    Call<String> getSearchResult(@Query("keyword") String keyword,
                                 @Query("token") String token);

    /**
     * type fills the {type} segment, e.g. type plan gives ajys/plan/search with keyword, token and
     * page appended.
     */
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    @GET("ajys/{type}/search")
    Call<String> getSearchPlanResult(@Path("type") String type,
                                     @Query("keyword") String keyword,
                                     @Query("token") String token,
                                     @Query("page") int page);

}

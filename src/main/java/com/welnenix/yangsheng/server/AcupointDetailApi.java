/*
 * Fetches video detail data for the xwname query, returned as a Call of RestResponse wrapping
 * VideoCacheBean.
 */
package com.welnenix.yangsheng.server;

import com.bean.RestResponse;
import com.welnenix.yangsheng.bean.VideoCacheBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface AcupointDetailApi {

    /**
     * Accepts a stored reply up to 60 seconds old, plus 60 seconds past expiry.
     */
    @Headers("Cache-Control: public, max-age=60, max-stale=60")
    @GET("/data/jlxw/extra")
    Call<RestResponse<VideoCacheBean>> getXWDetailVideoData(@Query("xwname") String data);


}

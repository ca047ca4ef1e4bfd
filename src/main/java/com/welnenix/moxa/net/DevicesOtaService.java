/*
 * Retrofit GET of device firmware info by type and token, returned as an RxJava Observable of the
 * raw body string.
 */
package com.welnenix.moxa.net;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface DevicesOtaService {
    /**
     * 获取设备固件信息
     */
    @GET("/user/getDeviceFirmWare")
    @Headers("Cache-Control: public, max-age=0, max-stale=0")
    Observable<String> devicesFirmware(@Query("type") int type, @Query("token") String token);

}

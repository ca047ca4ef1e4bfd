/*
 * Builds and caches one shared Retrofit instance, and rebuilds it when a different base URL is
 * requested. A single interceptor is registered as both the application and the network
 * interceptor. It forces the cache when offline, fills in connection, token, device and User-Agent
 * headers, strips the token parameter from the URL, and rewrites the response Cache-Control.
 * Interfaces may return Calls or RxJava Observables.
 */
package com.welnenix.yangsheng.server;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.service.AppHelper;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.utils.NetUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static Retrofit mRetrofit;
    private static String baseUrl;
    /**
     * Created in retrofit(api) before the first client is built, so the interceptor can read the
     * token, device ID, version and model from it.
     */
    private static AppHelper helper;

    public static Retrofit retrofit() {
        return retrofit(null);
    }

    /**
     * A null or empty api falls back to WebService.MAIN_URL. Example: retrofit(A) builds for A,
     * retrofit(B) drops that instance and builds for B, and a second retrofit(B) returns that same
     * object.
     */
    public static Retrofit retrofit(String api) {
        if (TextUtils.isEmpty(api)) {
            api = WebService.MAIN_URL;
        }
        // A differing URL nulls the cached instance so the block below rebuilds it.
        if (TextUtils.isEmpty(baseUrl) || !baseUrl.equals(api)) {
            baseUrl = api;
            if (mRetrofit != null)
                mRetrofit = null;
        }
        if (helper == null)
            helper = new AppHelper();
        if (mRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            CacheControlInterceptor interceptor = new CacheControlInterceptor();
            builder.addInterceptor(interceptor);
            // Added at both levels, so it runs around the whole call and again on each network
            // request; the header checks skip values already present.
            builder.addNetworkInterceptor(interceptor);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            OkHttpClient okHttpClient = builder.build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post) // 回调在主线程, 同 Android 上 Retrofit 的默认
                    .client(okHttpClient)
                    .build();
        }
        return mRetrofit;
    }

    private static class CacheControlInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // FORCE_CACHE allows only a stored response; OkHttp answers 504 when none exists,
            // which is handled below.
            if (!NetUtils.isNetworkAvailable()) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                HttpLoggingInterceptor.Logger.DEFAULT.log("no network");
            }
            Request.Builder rb = request.newBuilder();

            //请求时关闭keep-alive
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && !"close".equals(request.header("Connection"))) {
                rb.addHeader("Connection", "close");
            }
            // The token header is added only when the URL has a token or Token parameter and no
            // non-empty token header is set; its value comes from AppHelper, not from the URL.
            if ((request.url().toString().contains("token=") || request.url().toString().contains("Token=")) && (request.header("token") == null || "".equals(request.header("token"))))
                rb.addHeader("token", helper.getToken());
            if (request.header("dev") == null || "".equals(request.header("dev")))
                rb.addHeader("dev", helper.getAndroidDeviceID());
            // Built as appName/version (Linux;Android systemVersion;brandAndModel) unless a
            // User-Agent is already set.
            if (request.header("User-Agent") == null || "".equals(request.header("User-Agent")))
                rb.addHeader("User-Agent", EaseUIApplication.getContext().getString(R.string.appName) + "/" + helper.getVersionNme() +" " + "(Linux;Android " + helper.getSystemVersion() + ";" + helper.getBrandAndModel() + ")");
            Request build = rb.build();
            String url = build.url().toString();
            //从url中清除token参数
            url = clearToken(url);
            build = build.newBuilder().url(url).build();

            Response response = chain.proceed(build);
            // Read from the sent request, so it holds the @Headers Cache-Control or the
            // FORCE_CACHE set above.
            CacheControl cacheControl = build.cacheControl();

            // A 504 is passed on unchanged; under FORCE_CACHE it means no stored copy was found.
            if (response.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                if (CacheControl.FORCE_CACHE.toString().equals(cacheControl.toString()))
                    HttpLoggingInterceptor.Logger.DEFAULT.log("cached not found");
                return response;
            }

            if (NetUtils.isNetworkAvailable()) {
                return response.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Offline, the response is marked cache-only and usable however stale, up to
                // Integer.MAX_VALUE seconds.
                return response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached,  max-stale=2147483647")
                        .removeHeader("Pragma")
                        .build();
            }

        }
    }

    /**
     * Removes the first token= or Token= query parameter with its separator. Examples:
     * a?x=1&token=t&y=2 hits the &token=t case and becomes a?x=1&y=2; a?token=t&y=2 drops token=t&
     * to give a?y=2; a?token=t leaves a?, and the trailing ? is then cut to a.
     */
    public static String clearToken(String url) {
        if (url.contains("token=") || url.contains("Token=")) {
            String[] split = url.split("\\?");
            String param = split[1];
            for (String item : param.split("&")) {
                if (item.startsWith("token=") || item.startsWith("Token=")) {
                    int i = url.indexOf(item);
                    int j = url.indexOf(item + "&");
                    if (i - 1 == url.indexOf("&" + item))
                        url = url.replace("&" + item, "");
                    else if (j == i)
                        url = url.replace(item + "&", "");
                    else url = url.replace(item, "");
                    break;
                }
            }
            if (url.lastIndexOf("?") == url.length() - 1)
                url = url.substring(0, url.length() - 1);
        }
        return url;
    }

}

/*
 * Builds Retrofit instances for the main service URL whose OkHttp client rewrites every outgoing
 * request and falls back to a shared 2 MB disk cache when offline. Each getRetrofit call makes a
 * new manager, client and Retrofit; only the static Cache is shared. The constructor builds the
 * client before any AppHelper is known, and initRetrofit then stores the helper, which the
 * interceptor reads on each request for the token, device id and version. The same interceptor
 * instance is registered as both an application and a network interceptor, so intercept runs twice
 * for a request that reaches the network.
 */
package com.hyphenate.easeui.service;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.R;
import com.network.TopWebService;
import com.utils.NetUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager {
    /**
     * Assigned by initRetrofit after the constructor has built the client; intercept reads it per
     * request, which works because the Retrofit is handed out only after this is set.
     */
    private AppHelper helper;
    //缓存大小为2M
    private static final int CACHE_SIZE_BYTES = 2 * 1024 * 1024;
    private static Cache sCache;

    /**
     * Synchronized lazy creation keeps a single Cache over the app cache directory for every
     * client built here, across threads.
     */
    private static synchronized Cache getCache() {
        if (sCache == null) {
            sCache = new Cache(EaseUIApplication.getContext().getCacheDir(), CACHE_SIZE_BYTES);
        }
        return sCache;
    }
    /**
     * Used only for connection setup, in seconds; read and write timeouts keep OkHttp defaults.
     */
    private long DEFAULT_REQUEST_TIME_OUT = 30;
    private Retrofit mRetrofit;

    private RetrofitManager() {

        mRetrofit = new Retrofit.Builder()
                .baseUrl(getMainUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // 回调在主线程, 同 Android 上 Retrofit 的默认
                .client(getHttpsClient())
                .build();
    }

    private String getMainUrl() {
       return TopWebService.getMainUrl();
    }

    private OkHttpClient getClient() {
        CacheControlInterceptor interceptor = new CacheControlInterceptor();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_REQUEST_TIME_OUT, TimeUnit.SECONDS);
        builder.addInterceptor(interceptor);
        builder.addNetworkInterceptor(interceptor);
        builder.retryOnConnectionFailure(false);
        builder.cache(getCache());
        return builder.build();
    }

    private OkHttpClient getHttpsClient() {
        CacheControlInterceptor interceptor = new CacheControlInterceptor();
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(DEFAULT_REQUEST_TIME_OUT, TimeUnit.SECONDS);
        builder.addInterceptor(interceptor);
        // In the application pass, headers are added and the token is stripped before the cache
        // sees the request; the network pass then finds those headers present and adds nothing
        // twice.
        builder.addNetworkInterceptor(interceptor);
        builder.cache(getCache());
        // Together with Connection: close on each request, a failed connection is reported to the
        // caller rather than retried.
        builder.retryOnConnectionFailure(false);
        return builder.build();
    }
    private class CacheControlInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Offline, the request may only be answered from cache; a cache miss comes back as
            // 504, handled below.
            if (!NetUtils.isNetworkAvailable()) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE).build();
                HttpLoggingInterceptor.Logger.DEFAULT.log("no network");
            }

            Request.Builder builderCsgRequest = request.newBuilder();

            // 不复用连接
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2
                    && !"close".equals(request.header("Connection"))) {
                builderCsgRequest.addHeader("Connection", "close");
            }
            // A token query parameter, in either case, is moved into a token header. The header
            // value is the app's stored token, not the query value, and it is added only when no
            // non-empty token header exists.
            if ((request.url().toString().contains("token=")
                    || request.url().toString().contains("Token="))
                    && (request.header("token") == null
                    || "".equals(request.header("token")))) {
                builderCsgRequest.addHeader("token", helper.getToken());
            }
            if (request.header("dev") == null
                    || "".equals(request.header("dev"))) {
                builderCsgRequest.addHeader("dev", helper.getAndroidDeviceID());
            }

            if (request.header("User-Agent") == null
                    || "".equals(request.header("User-Agent"))) {
                // Format is appName/versionName (Linux;Android release;brand model), e.g. "App/1.2
                // (Linux;Android 9;Brand Model)".
                builderCsgRequest.addHeader("User-Agent",
                        EaseUIApplication.getContext().getString(R.string.appName) + "/" + helper.getVersionNme() + " (Linux;Android " + helper.getSystemVersion() + ";" + helper.getBrandAndModel() + ")");
            }

            request = builderCsgRequest.build();
            // E.g. ...?a=1&token=x&b=2 becomes ...?a=1&b=2; the rebuilt request keeps the headers
            // added above.
            String trueUrl = clearToken(request.url().toString());
            request = request.newBuilder().url(trueUrl).build();
            Response originalResponse = chain.proceed(request);
            CacheControl cacheControl = request.cacheControl();
            // OkHttp answers only-if-cached with no stored response by returning 504. That
            // response is passed through unchanged and logged as a cache miss when the request was
            // forced to cache.
            if (originalResponse.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                if (CacheControl.FORCE_CACHE.toString().equals(cacheControl.toString())) {
                    HttpLoggingInterceptor.Logger.DEFAULT.log("cached not found");
                }

                return originalResponse;
            }
            if (NetUtils.isNetworkAvailable()) {
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Offline, the response is marked cacheable with the largest max-stale so it can
                // be served again however old.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached,  max-stale=" + Integer.MAX_VALUE)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    }

    /**
     * Each call builds a fresh client and Retrofit with a new AppHelper; keep the result to reuse
     * one instance.
     */
    public static Retrofit getRetrofit() {
        return new RetrofitManager().initRetrofit(new AppHelper());
    }
    public static Retrofit getRetrofit(AppHelper helper) {
        return new RetrofitManager().initRetrofit(helper);
    }
    /**
     * Both factories call this right after construction, so the helper is set before the returned
     * Retrofit can issue a call.
     */
    private Retrofit initRetrofit(AppHelper helper) {
        this.helper = helper;
        return mRetrofit;
    }

    /**
     * 清理token
     *
     * @param sourceUrl 源地址
     * @return 去掉token参数后的地址
     */
    public String clearToken(String sourceUrl) {
        // Removes the first parameter starting with token= or Token= along with its joining &. For
        // "?a=1&token=x&b=2", index0 equals index-1, so "&token=x" is removed, giving "?a=1&b=2".
        // For "?token=x&b=2", index1 equals index, so "token=x&" is removed, giving "?b=2". For
        // "?token=x", the bare parameter is removed, leaving "?", which the last step trims.
        if (sourceUrl.contains("token=")
                || sourceUrl.contains("Token=")) {
            // Parameters are read from the text after the first ?, split on &.
            String[] args = sourceUrl.split("\\?");
            String[] args1 = args[1].split("&");
            for (String s : args1) {
                if (s.startsWith("token=")
                        || s.startsWith("Token=")) {
                    int index = sourceUrl.indexOf(s);
                    int index1 = sourceUrl.indexOf(s + "&");
                    int index0 = sourceUrl.indexOf("&" + s);
                    if ((index - 1) == index0) {
                        // String.replace removes every occurrence of the matched text, not just
                        // the one found at index.
                        sourceUrl = sourceUrl.replace("&" + s, "");
                    } else {
                        if (index1 == index) {
                            sourceUrl = sourceUrl.replace(s + "&", "");
                        } else {
                            sourceUrl = sourceUrl.replace("" + s + "", "");
                        }
                    }
                    // Only the first token parameter is removed.
                    break;
                }
            }

            // Drops a trailing ? left when the token was the only parameter.
            if (sourceUrl.lastIndexOf("?") == sourceUrl.length() - 1) {
                sourceUrl = sourceUrl.substring(0, sourceUrl.length() - 1);
            }
        }

        return sourceUrl;
    }
}

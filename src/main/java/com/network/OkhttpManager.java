/*
 * Builds one OkHttpClient and keeps it in a static field, so every OkhttpManager instance shares
 * it. The client uses the platform's default TLS trust, a 30-second connect timeout, a 2 MiB disk
 * cache in the app cache directory and no automatic retry. getOkhttpClient must run before any
 * request: it also creates the static AppHelper that the interceptor reads for the token, device
 * id and user agent. CacheControlInterceptor is registered as both an application and a network
 * interceptor, so a request that reaches the network passes through it twice. On each pass it can
 * force cache use offline, add headers, move the token from the query string into a header through
 * clearToken, and rewrite the response's caching headers.
 */
package com.network;

import android.os.Build;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.service.AppHelper;
import com.utils.NetUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkhttpManager {
    private static AppHelper helper;
    private static OkHttpClient okHttpClient;
    /**
     * Only the connect timeout uses this value (in seconds); read and write timeouts keep OkHttp's
     * defaults.
     */
    private static long DEFAULT_REQUEST_TIME_OUT = 30;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes of disk cache.
     */
    private static final int CACHE_SIZE_BYTES = 2 * 1024 * 1024;


    public OkhttpManager() {

    }

    /**
     * Lazily builds the shared client on first call and returns the same instance afterwards.
     */
    public OkHttpClient getOkhttpClient() {

        // helper is created even when the client already exists, because the interceptor
        // dereferences it on every request.
        if (helper == null) {
            helper = new AppHelper();
        }
        if (okHttpClient != null) {
            return okHttpClient;
        }
        // If building throws, okHttpClient stays null and the next call tries again.
        okHttpClient = getHttpsClient();
        return okHttpClient;
    }

    /**
     * Same settings as getHttpsClient but without an explicit SSL socket factory, so OkHttp picks
     * its own TLS defaults.
     */
    private OkHttpClient getClient() {
        CacheControlInterceptor cacheControlInterceptor = new CacheControlInterceptor();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_REQUEST_TIME_OUT, TimeUnit.SECONDS);
        builder.addInterceptor(cacheControlInterceptor);
        builder.addNetworkInterceptor(cacheControlInterceptor);
        builder.retryOnConnectionFailure(false);
        builder.cache(new Cache(EaseUIApplication.getContext().getCacheDir(), CACHE_SIZE_BYTES));
        return builder.build();
    }


    private OkHttpClient getHttpsClient() {
        CacheControlInterceptor cacheControlInterceptor = new CacheControlInterceptor();
        try {
            // Use the platform's default certificate validation
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted CA certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp needs the X509TrustManager alongside the socket factory; the first manager
            // the default factory returns is taken as that one.
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                    .sslSocketFactory(sslSocketFactory, trustManager);
            builder.connectTimeout(DEFAULT_REQUEST_TIME_OUT, TimeUnit.SECONDS);
            builder.addInterceptor(cacheControlInterceptor);
            builder.addNetworkInterceptor(cacheControlInterceptor);
            builder.cache(new Cache(EaseUIApplication.getContext().getCacheDir(), CACHE_SIZE_BYTES));
            builder.retryOnConnectionFailure(false);
            return builder.build();
        } catch (Exception e) {
            // Any failure while setting up TLS is rethrown unchecked, so getOkhttpClient fails
            // instead of returning a client without TLS setup.
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes the first token=/Token= query parameter and its joining '&'. For example,
     * "h/a?token=x&uid=5" gives "h/a?uid=5", "h/a?uid=5&token=x" gives "h/a?uid=5", and
     * "h/a?token=x" gives "h/a".
     */
    public String clearToken(String url) {
        // contains also matches names ending in token=, such as access_token=. The loop below then
        // removes nothing, because it needs the parameter itself to start with token=.
        if (!url.contains("token=") && !url.contains("Token=")) {
            return url;
        }
        // Treats everything after the first '?' as the query; the text before it is never scanned
        // for parameters.
        String param = url.split("\\?")[1];
        String[] ps = param.split("&");
        for (String line:ps
             ) {
            // Only the first matching parameter is removed, because of the break below.
            if (line.startsWith("token=")||line.startsWith("Token=")) {
                //find position
                int pos = url.indexOf(line);

                String pre = "&" + line;
                String post = line + "&";
                int posline0= url.indexOf(post);
                int posline1 = url.indexOf(pre);
                // If '&' sits directly before the parameter, that "&token=..." is cut; if '&'
                // follows it, "token=...&" is cut; otherwise it was the only parameter and just
                // its text goes.
                if (pos - 1 == posline1) {
                    url = url.replace(pre, "");
                } else if (posline0 == pos) {
                    url = url.replace(post, "");
                } else {
                    url = url.replace(line, "");
                }
                break;
            }
        }

        // When the token was the only parameter, a bare '?' is left at the end and is trimmed
        // here.
        int lastpos = url.lastIndexOf("?");
        if (lastpos == url.length()-1) {
            url = url.substring(0, url.length()-1);
        }

        return url;
    }

    /**
     * Runs at both the application and the network level. The empty-header checks below keep the
     * second pass from adding the same headers again.
     */
    private class CacheControlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // When offline, FORCE_CACHE asks OkHttp for a cached response only, ignoring
            // staleness. If nothing is cached, OkHttp answers with 504.
            if (!NetUtils.isNetworkAvailable()) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE).build();
                HttpLoggingInterceptor.Logger.DEFAULT.log("no network");
            }
            Request.Builder builder = request.newBuilder();
            // Forces Connection: close on API levels above 13 (HONEYCOMB_MR2). The equality test
            // stops the network pass from adding a second copy.
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2
                    && !"close".equals(request.header("Connection"))) {
                builder.addHeader("Connection", "close");
            }

//            增加token
            if (request.url().toString().contains("token=") || request.url().toString().contains("Token=")) {
                // On the network pass the URL no longer carries the token, because clearToken ran
                // on the application pass, so this header is only added once.
                if (request.header("token") == null || "".equals(request.header("token"))) {
                    builder = builder.addHeader("token", helper.getToken());
                }
            }
//            请求中增加android device id
            if (request.header("dev") == null || "".equals(request.header("dev"))) {
                builder = builder.addHeader("dev", helper.getAndroidDeviceID());
            }
//            增加userAgent
            if (request.header("User-Agent") == null || "".equals(request.header("User-Agent"))) {
                // Produces a value like "<appName>/<version> (Linux;Android <system
                // version>;<brand and model>)".
                builder = builder.addHeader("User-Agent", EaseUIApplication.getContext().getString(R.string.appName) + "/" + helper.getVersionNme()
                        + " (Linux;" +  "Android " + helper.getSystemVersion() + ";" + helper.getBrandAndModel() + ")");
            }
//            这里把token放到header中
            Request requestTmp = builder.build();
            // The token now travels in the header when the URL carried one, so it is stripped from
            // the query string before the request goes out.
            String url = clearToken(requestTmp.url().toString());
            Request fRequest = requestTmp.newBuilder().url(url).build();

            Response response = chain.proceed(fRequest);
            CacheControl cacheControl = fRequest.cacheControl();
            // A 504 under FORCE_CACHE means nothing was cached. The response is returned untouched
            // so its headers are not rewritten.
            if (response.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                if (CacheControl.FORCE_CACHE.toString().equals(cacheControl.toString())) {
                    HttpLoggingInterceptor.Logger.DEFAULT.log("cached not found");
                }
                return response;
            }
            if (NetUtils.isNetworkAvailable()) {
                return response.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Offline, the response is marked only-if-cached with max-stale of
                // Integer.MAX_VALUE (2147483647 seconds), so cached copies are treated as usable
                // indefinitely.
                return response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached,  max-stale=" + Integer.MAX_VALUE)
                        .removeHeader("Pragma")
                        .build();
            }
        }

    }
}

/*
 * Static gateway between the app and its HTTP backend: it derives the live endpoint addresses from
 * one server root, sends blocking GET and POST requests through one shared OkHttp client, and
 * reports failures as an empty string rather than an exception. GETs from submitGetRequest pass
 * through submitRequest, doRequest and getRemoteRequest with a token query parameter, while the
 * public getRemoteRequest and postRemoteRequest overloads first let appendUrl add the account,
 * password hash and device parameters. Replies are JSON whose integer "error" field parseErrorCode
 * extracts, and getErrorString maps that code to a localized message through a fixed code table.
 * Smaller helpers keep replies on disk and remember the last cookie, and the long tail of static
 * methods forwards each feature call to a topic-specific service class.
 */
package com.network;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.R;
import com.utils.Log;
import com.utils.PubFunc;
import com.utils.WebStatusConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class TopWebService extends WebStatusConstant {

    // 服务器地址: 启动时读一次系统属性 yangsheng.server (缺省为本机的服务器替身), 下面的各个地址都由它得出
    public static final String SERVER_URL = System.getProperty("yangsheng.server", "http://127.0.0.1:18080");

    /**
     * Production (_REAL) and sandbox (_TEST) addresses are declared side by side for each web
     * area, while the live fields further down, such as MAIN_URL and LEVEL_URL, are built from
     * SERVER_URL instead.
     */
    private static final String MAIN_URL_REAL = "http://api.service-a.example";
    private static final String MAIN_URL_TEST = "http://api-sandbox.service-b.example";

    private static final String MAIN_URL_REAL_HTTPS = "https://api.service-a.example";
    private static final String MAIN_URL_TEST_HTTPS = "https://api-sandbox.service-b.example";

    private static final String LEVEL_URL_TEST = "http://h5-sandbox.service-b.example/rank/";
    private static final String LEVEL_URL_REAL = "http://h5.service-a.example/level/";

    private static final String JIUBI_URL_REAL = "http://h5.service-a.example/jiubi/";
    private static final String JIUBI_URL_TEST = "http://h5-sandbox.service-b.example/jiubi/";

    private static final String PHYSICAL_URL_REAL = "http://h5.service-a.example/physical/";
    private static final String PHYSICAL_URL_TEST = "http://h5-sandbox.service-b.example/bodytest/";

    private static final String NEWS_URL_REAL = "http://info.service-a.example";
    private static final String NEWS_URL_TEST = "http://info-sandbox.service-b.example";

    private static final String MINE_URL_REAL = "http://h5.service-a.example/";
    private static final String MINE_URL_TEST = "http://h5-sandbox.service-b.example/";

    public static String WELNENIX_WECHAT_MALL_URL_REAL = "https://mall.service-b.example/mobile/index.php";
    public static String WELNENIX_WECHAT_MALL_URL_TEST = "https://fx2-sandbox.service-b.example/mobile/index.php";

    private static final String MAIN_WEB_URL_REAL = "http://mobile.service-b.example";
    private static final String MAIN_WEB_URL_TEST = "http://www.service-b.example/mobile-sandbox";

    private static final String JIUYOU_URL_REAL = "http://you.service-a.example";
    private static final String JIUYOU_URL_TEST = "http://you-sandbox.service-b.example";

    public static final String SHOP_URL_REAL = "http://shop.service-a.example/";
    public static final String SHOP_URL_TEST = "http://shop-sandbox.service-b.example/";

    public static final String JIUYOU_URL = SERVER_URL + "/forum";

    public static final String JY_UP_IMG_URL = JIUYOU_URL + "/uploadImg.php";

    public static String PRIVACY_POLICY_URL = SERVER_URL + "/www/web/privacy/";

    /**
     * Holds the value of the first Set-Cookie header that procCookie sees. It is null until then
     * and is overwritten, never cleared, by later responses that carry a cookie.
     */
    private static String sCookie;

    public static String SHARE_APP_URL_REAL = "http://a.service-a.example/appshare.html";
    public static String SHARE_APP_URL_TEST = "http://a-sandbox.service-a.example/appshare.html";

    public static String SHARE_PRESCRIPTION_URL_REAL = "http://a.service-a.example/treat/plan/share.html";
    public static String SHARE_PRESCRIPTION_URL_TEST = "http://a-sandbox.service-a.example/treat/plan/share.html";

    public static String SHARE_URL_REAL = "http://a.service-a.example/share.html";
    public static String SHARE_URL_TEST = "http://a-sandbox.service-a.example/share.html";

    public static String WECHAT_PAY_REFERER = SERVER_URL + "/mall";
    public static String WECHAT_PAY_REFERER_REAL = "https://mall.service-b.example";
    public static String WECHAT_PAY_REFERER_TEST = "https://fx2-sandbox.service-b.example";

    public static final String MAIN_WEB_URL = SERVER_URL + "/web";

    public static final String URL_MOBILE_SERVER = MAIN_WEB_URL + "/mobile/";

    public static String LEVEL_URL = SERVER_URL + "/h5/level/";

    /**
     * These live addresses are public and not final, so other code can reassign them at run time,
     * and later reads such as getMainUrl see the new value.
     */
    public static String MAIN_URL = SERVER_URL;

    public static String SHARE_URL = (SERVER_URL + "/share/share.html");

    public static String NEWS_URL = (SERVER_URL + "/news");

    public static String MINE_URL = (SERVER_URL + "/h5/");

    public static String JIUBI_URL = (SERVER_URL + "/h5/jiubi/");

    public static String PHYSICAL_URL = (SERVER_URL + "/h5/physical/");

    public static String SHARE_APP_URL = (SERVER_URL + "/share/appshare.html");

    public static String SHARE_PRESCRIPTION_URL = (SERVER_URL + "/share/treat/plan/share.html");

    public static String WELNENIX_WECHAT_MALL_URL = (SERVER_URL + "/mall/mobile/index.php");

    /**
     * Used as both max-age and max-stale for the GETs sent by doRequest and the one-argument
     * getRemoteRequest. At 0 seconds, a cached response cannot be used without checking with the
     * server.
     */
    private static int DEFAULT_CACHE_TIME = 0;

    /**
     * One manager is shared by every GET and POST in this class, and each request asks it for the
     * client through getOkhttpClient.
     */
    private static OkhttpManager okhttpManager = new OkhttpManager();

    // Error codes in the same order as R.array.web_service_errors
    private static final int ERROR_LIST[] = { //
            -101, 0, -1, -2, -3, -4, -5, -6, -102, -7, -11, -8, -9, -10, -103, -12, -13, -14, -15,
            -16, -17, -18, -19
    };

    /**
     * Returns the integer "error" field of a JSON reply, so {"error":-7} gives -7 and {"error":0}
     * gives 0. A null reply gives -101. Text that is not a JSON object, lacks the key or holds a
     * non-numeric value makes getInt throw JSONException, which gives -103; both codes appear in
     * ERROR_LIST, so getErrorString has text for them.
     */
    public static int parseErrorCode(String result) {

        if (null == result) {
            return -101;
        }

        int errcode;

        try {
            JSONObject json = new JSONObject(result);
            errcode = json.getInt("error");
        } catch (JSONException e) {
            e.printStackTrace();
            return -103;
        }

        return errcode;
    }

    /**
     * Reads a text file back as one string and adds a newline after every line, so a file with the
     * lines a and b comes back as "a\nb\n" and an empty file as "". A missing or unreadable file
     * returns null. Because the close step returns from finally, a failed close also yields null
     * even when the content was read. Bytes are decoded with the platform default charset.
     */
    public static String getLocalRequest(String filePath) {

        File file = new File(filePath);

        StringBuilder sb = new StringBuilder();

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    file)));

            String tempString = reader.readLine();

            while (tempString != null) {
                sb.append(tempString);
                tempString = reader.readLine();
                sb.append("\n");
            }

        } catch (Exception e) {

            return null;

        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    return null;
                }
            }

        }

        return sb.toString();
    }

    /**
     * Writes results as the whole content of fileName, replacing any earlier file, after creating
     * its parent folders. Errors are printed and swallowed, so callers cannot tell whether the
     * write happened. Text is encoded with the platform default charset, the same charset
     * getLocalRequest decodes with.
     */
    public static void saveLocalRequest(String fileName, String results) {
        File f = new File(fileName);
        File f2 = f.getParentFile();
        try {
            // A name with no directory part makes getParentFile return null. The call here then
            // throws, the catch prints the error, and the write below still goes ahead.
            f2.mkdirs();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        FileOutputStream outputStream = null;
        byte[] buf;
        try {
            outputStream = new FileOutputStream(f);
            buf = results.getBytes();
            outputStream.write(buf);
            outputStream.flush();
            // The stream is closed here and again in finally. A second close of a FileOutputStream
            // has no further effect, and the finally call covers the case where write throws
            // before reaching this line.
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getMainUrl() {
        if (!MAIN_URL.endsWith("/"))
            return MAIN_URL + "/";
        return MAIN_URL;
    }

    public static String getJiuyouUrl() {
        String jyurl = JIUYOU_URL;
        if (!jyurl.endsWith("/"))
            jyurl = jyurl + "/";
        return jyurl;
    }

    /**
     * 添加账户相关参数信息到url后
     *
     * @param url
     * @return
     */
    public static String appendUrl(String url) {
        // The user name and device id are read at call time. Each value is appended as it stands,
        // without URL encoding.
        String userName = EaseUIApplication.userName;
        String passwd_md5 = PubFunc.toMd5("");
        String strDeviceId = EaseUIApplication.getAndroidDeviceID();
        String strOpenId = "";

        StringBuilder buf = new StringBuilder(url);
        // 判断是否已经填充u
        if (url.contains("u=") || url.contains("account=")) {
        } else if (url.contains("?")) {
            // Only the user parameter chooses between ? and &. The parameters after it always
            // start with &.
            buf.append("&u=");
            buf.append(userName);
        } else {
            buf.append("?u=");
            buf.append(userName);
        }

        // Either passwd= or p= counts as already present, wherever it appears in the url.
        if (url.contains("passwd=") || url.contains("p=")) {
        } else {
            buf.append("&passwd=");
            buf.append(passwd_md5);
        }

        if (url.contains("open_id=") || TextUtils.isEmpty(strOpenId))
            ;
        else {
            buf.append("&open_id=");
            buf.append(strOpenId);

        }

        // Either dev= or device_id counts as present, and device_id is matched without an equals
        // sign.
        if (url.contains("dev=") || url.contains("device_id"))
            ;
        else {
            buf.append("&dev=");
            buf.append(strDeviceId);

        }

        return buf.toString();
    }

    public static void procCookie(HttpResponse response) {

        // Only the first Set-Cookie header of the Apache HttpResponse is kept, so further cookies
        // in the same response are ignored. A response without the header leaves the stored cookie
        // unchanged.
        Header[] ahr = response.getHeaders("Set-Cookie");
        if (ahr.length > 0)
            sCookie = ahr[0].getValue();

    }

    public static String getCookie() {
        return sCookie;
    }

    /**
     * Single funnel for the submit methods; GET and POST differ only in which branch of doRequest
     * runs.
     */
    private static String submitRequest(boolean bIsGet, String url,
                                        List<NameValuePair> nvps) throws UnknownHostException {
        return doRequest(bIsGet, url, nvps);
    }

    public static String submitGetRequest(String url) throws UnknownHostException {
        if (!url.contains("token=")) {
            if (!url.contains("?")) {
                url += "?token=" + EaseUIApplication.token;
            } else {
                url += "&token=" + EaseUIApplication.token;
            }
        }
        return submitRequest(true, url, null);
    }

    /**
     * Turns the declared UnknownHostException into an empty string, the same value
     * postRemoteRequest returns on any failure, so callers test the result for "" instead of
     * catching.
     */
    public static String submitPostRequest(String url, List<NameValuePair> nvps) {
        try {
            return submitRequest(false, url, nvps);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String doRequest(boolean bIsGet, String url,
                                   List<NameValuePair> nvps) throws UnknownHostException {
        String resultStr = "";
        // A GET uses the cache limits from DEFAULT_CACHE_TIME and adds no account parameters. A
        // POST also skips appendUrl, because isContains is false.
        if (bIsGet) {
            resultStr = getRemoteRequest(url, false, DEFAULT_CACHE_TIME,
                    DEFAULT_CACHE_TIME, true);
        } else {
            resultStr = postRemoteRequest(url, nvps, false);
        }

        return resultStr;
    }

    /**
     * Convenience GET that adds the account parameters through appendUrl, which doRequest does
     * not.
     */
    public static String getRemoteRequest(String url) throws UnknownHostException {
        return getRemoteRequest(url, true, DEFAULT_CACHE_TIME, DEFAULT_CACHE_TIME, true);
    }

    public static String getRemoteRequest(String url, boolean bOriginal, int maxAge, int maxStale,
                                          boolean bWithCache) throws UnknownHostException {

        // Runs a blocking GET on the caller's thread. It returns the body of a 2xx reply, or ""
        // for a non-2xx status, a missing body or an IOException. UnknownHostException is itself
        // an IOException, so an unknown host is logged here and the call returns "".
        String result = "";

        // 自动填充登录相关参数
        if (bOriginal) {
            url = appendUrl(url);
        }

        OkHttpClient okHttpClient = okhttpManager.getOkhttpClient();
        // maxAge and maxStale are in seconds. The header is attached only when bWithCache is true;
        // otherwise the request carries no Cache-Control of its own.
        CacheControl cacheControl = new CacheControl.Builder()
                .maxAge(maxAge, TimeUnit.SECONDS)
                .maxStale(maxStale, TimeUnit.SECONDS)
                .build();
        Request.Builder builder = new Request.Builder();
        if (bWithCache) {
            builder.url(url).cacheControl(cacheControl);
        } else {
            builder.url(url);
        }
        //new call
        Call call = okHttpClient.newCall(builder.build());

        try {
            //同步调用,返回Response,会抛出IO异常
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                if (response.body() != null) {
                    // string() reads the whole body into memory. The close below also releases the
                    // body when the status was not successful.
                    result = response.body().string();
                }
            }
            if (response != null && response.body() != null) {
                response.body().close();
            }
        } catch (IOException e) {
            Log.e(e);
        }
        return result;
    }

    private static HttpClient supportHTTPS(HttpClient base) {

        // Registers an https scheme on port 443 with the given Apache client's connection manager,
        // using an SSLSocketFactoryEx built over a key store. Any setup exception is printed, and
        // base is returned without the new scheme, so the caller always gets the same client
        // object back.
        try {

            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());

            // Loading with a null stream and null password initializes an empty key store.
            // KeyStore methods throw KeyStoreException on a store that was never loaded.
            trustStore.load(null, null);

            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);

            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            Scheme https = new Scheme("https", sf, 443);
            base.getConnectionManager().getSchemeRegistry().register(https);

        } catch (KeyManagementException e) {

            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

        } catch (CertificateException e) {

            e.printStackTrace();

        } catch (UnrecoverableKeyException e) {

            e.printStackTrace();

        } catch (KeyStoreException e) {

            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return base;

    }

    public static String postRemoteRequest(String url, List<NameValuePair> nvps) {
        // Convenience POST that adds the account parameters to the url through appendUrl.
        return postRemoteRequest(url, nvps, true);
    }

    /**
     * @param url
     * @param nvps       需要提交的表单
     * @param isContains true表示需要在url后附加用户信息
     * @return
     */
    public static String postRemoteRequest(String url, List<NameValuePair> nvps, boolean isContains) {
        if (isContains) {
            url = appendUrl(url);
        }
        // Builds a url-encoded form from nvps, where a null list gives an empty form, then sends a
        // blocking POST. The body of a 2xx reply is returned; a non-2xx status or an IOException,
        // including an unknown host, gives "".
        FormBody.Builder buider = new FormBody.Builder();
        if (nvps != null) {
            for (NameValuePair nameValuePair : nvps) {
                buider.add(nameValuePair.getName(), nameValuePair.getValue());
            }
        }
        FormBody formBody = buider.build();
        OkHttpClient okHttpClient = okhttpManager.getOkhttpClient();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);//new call
        try {
            //同步调用,返回Response,会抛出IO异常
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                // Returning here relies on string() closing the body after reading it. Only the
                // failure path needs the explicit close below.
                return response.body().string();
            }
            if (response != null && response.body() != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getErrorString(Context context, int iError) {

        // Finds iError's index in ERROR_LIST and returns the string at the same index of
        // R.array.web_service_errors, so both lists must keep the same order. For example, -7 is
        // at index 9 and -19 at index 22. A code not in the list leaves errset at 0, which gives
        // the text for -101.
        int errset = 0;

        String[] ERROR_STRINGS = context.getResources()

                .getStringArray(R.array.web_service_errors);

        for (int i = 0; i < ERROR_LIST.length; i++) {

            if (iError == ERROR_LIST[i]) {

                errset = i;

                break;

            }

        }

        // If the resource array is shorter than ERROR_LIST, for example 20 strings while -19 maps
        // to index 22, the lookup falls back to index 0 and logs instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (errset >= ERROR_STRINGS.length) {
            errset = 0;
            android.util.Log.e("TAG", "ERROR_LIST.lenth 大于本地数组大小，@WebService.getErrorString  line 362");

        }

        return ERROR_STRINGS[errset];

    }

    public static String getCheckFiles() throws UnknownHostException {
        // From here on, each method forwards to a topic service class (common, user, treatment,
        // favorite, resource or doctor) and returns its result unchanged, so callers can keep
        // using this one class.
        return TopWebCommonService.getCheckFiles();
    }

    public static String getMobileRegex() {
        return TopWebCommonService.getMobileRegex();
    }

    public static String getShopHomeUrl() throws UnknownHostException {
        return TopWebCommonService.getShopHomeUrl();
    }

    /**
     * 更新用户token
     *
     * @param userName  用户账号
     * @param pushToken
     * @return
     * @throws UnknownHostException
     */
    public static String renewalUserToken(String userName, String pushToken) throws UnknownHostException {
        return TopWebUserService.renewalUserToken(userName, pushToken);
    }

    public static String getSystemCurrentTime() throws UnknownHostException {
        return TopWebCommonService.getSystemCurrentTime();
    }

    public static String getSystemCurrentTime(String arg) throws UnknownHostException {
        return TopWebCommonService.getSystemCurrentTime(arg);
    }

    public static String register(String account, String verifyingCode, String authCode, String strTokens[]) throws UnknownHostException {
        return TopWebUserService.register(account, verifyingCode, authCode, strTokens);
    }

    public static String getUsernameByAccount(String account) throws UnknownHostException {
        return TopWebUserService.getUsernameByAccount(account);
    }

    public static String modifyPasswd(String verifyingCode, String authCode) throws UnknownHostException {
        return TopWebUserService.modifyPasswd(verifyingCode, authCode);
    }

    public static String setPasswd(String passwd) throws UnknownHostException {
        return TopWebUserService.setPasswd(passwd);
    }

    public static String forgotPasswd(String verifyingCode, String authCode, String mobile) throws UnknownHostException {
        return TopWebUserService.forgotPasswd(verifyingCode, authCode, mobile);
    }

    public static String makeLoginVerifyCode(String mobile) throws UnknownHostException {
        // The three verify-code methods make the same call and differ only in the purpose string
        // they send: login, forgot or bind.
        return TopWebUserService.makeVerifyCode(mobile, "login");
    }

    public static String makeForgotVerifyCode(String mobile) throws UnknownHostException {
        return TopWebUserService.makeVerifyCode(mobile, "forgot");
    }

    public static String makeBindVerifyCode(String mobile) throws UnknownHostException {
        return TopWebUserService.makeVerifyCode(mobile, "bind");
    }

    public static String bindMobile(String mobile, String verifyingCode) throws UnknownHostException {
        return TopWebUserService.bindMobile(mobile, verifyingCode);
    }

    /**
     * @param account 账户
     * @param passwd  密码
     * @return
     * @throws UnknownHostException
     */
    public static int login(String account, String passwd) throws UnknownHostException {
        return TopWebUserService.login(account, passwd);
    }

    public static String loginByVerifyCode(String mobile, String verifyingCode, boolean bAutoRegist, String strTokens[]) throws UnknownHostException {
        return TopWebUserService.loginByVerifyCode(mobile, verifyingCode, bAutoRegist, strTokens);
    }

    public static int loginByGuest() throws UnknownHostException {
        return TopWebUserService.loginByGuest();
    }

    public static String loginByQQ(String account, String[] strTokens) throws UnknownHostException {
        // The QQ and WeChat logins share loginByOpenId and are told apart by the platform tag qq
        // or weixin. The QQ call passes no auth code, and both calls pass null as the last
        // argument.
        return TopWebUserService.loginByOpenId("qq", account, null, strTokens, null);
    }

    public static String loginByWeiXin(String account, String authCode, String[] strTokens) throws UnknownHostException {
        return TopWebUserService.loginByOpenId("weixin", account, authCode, strTokens, null);
    }

    public static String loginByOpenId(String strTokenName, String strTokenValue, String strAccessToken) throws UnknownHostException {
        // The argument order differs from the two calls above: strAccessToken goes first and
        // strTokenName last, with null for the auth code and the token array.
        return TopWebUserService.loginByOpenId(strAccessToken, strTokenValue, null, null, strTokenName);
    }

    public static String getRebindVerifyCode(String mobile) throws UnknownHostException {
        return TopWebUserService.getRebindVerifyCode(mobile);
    }

    public static String modifyPhone(String verifyingCode, String mobile) throws UnknownHostException {
        return TopWebUserService.modifyPhone(verifyingCode, mobile);
    }

    public static String getCheckin() throws UnknownHostException {
        return TopWebUserService.getCheckin();
    }

    public static String closeAccount() throws UnknownHostException {
        return TopWebUserService.closeAccount();
    }

    public static String suggest(String content, String tag, String code) throws UnknownHostException {
        return TopWebUserService.suggest(content, tag, code);
    }

    public static String getSuggestionList(String pageNum, String pageSV, String lastTime) throws UnknownHostException {
        return TopWebUserService.getSuggestionList(pageNum, pageSV, lastTime);
    }

    public static String report(String target, String tag) throws UnknownHostException {
        return TopWebUserService.report(target, tag);
    }

    public static int setUseMachine(String content) throws UnknownHostException {
        return TopWebTreatService.setUseMachine(content);
    }

    /**
     * 上传用户各项操作信息
     *
     * @param userName
     * @param behaviorData 用户各项行为数据
     * @return
     * @throws UnknownHostException
     */
    public static String uploadBehaviorData(String userName, String behaviorData) throws UnknownHostException {
        return TopWebUserService.uploadBehaviorData(userName, behaviorData);
    }

    /**
     * 获取资讯收藏
     */
    public static String getInfoFavoriteList(String payy, int page) throws UnknownHostException {
        return TopWebFavoriteService.getInfoFavoriteList(payy, page);
    }

    /**
     * 同步咨询收藏
     *
     * @param userName
     * @return
     * @throws UnknownHostException
     */
    public static String syncInfoFavoriteList(String userName) throws UnknownHostException {
        return TopWebFavoriteService.syncInfoFavoriteList(userName);
    }

    public static int addInfoFavorite(String id) throws UnknownHostException {
        return TopWebFavoriteService.addInfoFavorite(id);
    }

    public static int removeInfoFavorite(String id) throws UnknownHostException {
        return TopWebFavoriteService.removeInfoFavorite(id);
    }

    public static int addQuestionFavorite(String id) throws UnknownHostException {
        return TopWebFavoriteService.addQuestionFavorite(id);
    }

    /**
     * 获取圈子收藏
     */
    public static String getCircleCollectionList(String payy, String ps, String pn) {
        return TopWebFavoriteService.getCircleCollectionList(payy, ps, pn);
    }

    /**
     * 获取问题收藏
     */
    public static String getQuestionCollectionList(String payy, String ps, String pn) {
        return TopWebFavoriteService.getQuestionCollectionList(payy, ps, pn);
    }

    /**
     * 移除某个问题
     */
    public static int removeQuestionFavorite(String id, String userName) throws UnknownHostException {
        return TopWebFavoriteService.removeQuestionFavorite(id, userName);
    }

    public static int removeQuestionFavorite(String id) throws UnknownHostException {
        // Uses the signed-in EaseUIApplication.userName as the owner, read at call time.
        return TopWebFavoriteService.removeQuestionFavorite(id, EaseUIApplication.userName);
    }

    public static int addInfoClickNum(String id) throws UnknownHostException {
        return TopWebResService.addInfoClickNum(id);
    }

    public static String getJingLuoDataUpdateInfo() throws UnknownHostException {
        return TopWebResService.getJingLuoDataUpdateInfo();
    }

    public static String getJingLuoDataConfigue(String value) throws UnknownHostException {
        return TopWebResService.getJingLuoDataConfigue(value);
    }

    /**
     * 获取Ajzbb文件信息
     */
    public static String getAjzbbFileInfo() throws UnknownHostException {
        return TopWebResService.getAjzbbFileInfo();
    }

    /***
     * 获取启动界面信息
     *
     * @param version
     * @return
     * @throws UnknownHostException
     */
    public static String getAppStartupAd(String version) throws UnknownHostException {
        return TopWebResService.getAppStartupAd(version);
    }

    /**
     * 申请就医顾问
     *
     * @return
     * @throws UnknownHostException
     */
    public static String applyForDoctor(String strVapTicket) throws UnknownHostException {
        return TopWebDoctorService.applyForDoctor();
    }

    public static String getDoctorInf(String userName) throws UnknownHostException {
        return TopWebDoctorService.getDoctorInf(userName);
    }

    public static String getDoctorDatum(String userName) throws UnknownHostException {
        return TopWebDoctorService.getDoctorDatum(userName);
    }

    public static String updateDoctorDatum(String strVapTicket, String data) throws UnknownHostException {
        return TopWebDoctorService.updateDoctorDatum(strVapTicket, data);
    }

    /**
     * 获取服务就医顾问列表
     *
     * @return
     * @throws UnknownHostException
     */
    public static String getServiceDoctorList() throws UnknownHostException {
        return TopWebDoctorService.getServiceDoctorList();
    }

    public static String addCareObject(String args1, String args2, String args3, String args4) throws UnknownHostException {
        // Each care-object call forwards its arguments in order to the treatment service and
        // returns its result as is: a string reply, or an int for deletion.
        return TopWebTreatService.addCareObject(args1, args2, args3, args4);
    }

    public static int deleteCareObject(String args1) throws UnknownHostException {
        return TopWebTreatService.deleteCareObject(args1);
    }

    public static String getCareObjectList() throws UnknownHostException {
        return TopWebTreatService.getCareObjectList();
    }

}

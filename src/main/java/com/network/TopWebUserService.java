/*
 * Builds query URLs for the user, verification-code, feedback, friend and tag endpoints, sends
 * them through the request helpers inherited from TopWebService, and returns the server's raw
 * response text. Login and token renewal pass their response to parseToken, which stores a
 * returned token both in AppConfig and in EaseUIApplication.token. Nearly every other call reads
 * EaseUIApplication.token at the moment it builds its URL, so it sends whatever token the last
 * successful login or renewal left there. Registration and login compute a signature with
 * LoginType.getSign over part of the query and append it as the final sign parameter.
 */
package com.network;

import android.os.Build;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.utils.AppConfig;
import com.hyphenate.easeui.utils.MobileInfoUtil;
import com.utils.EncryptionUtils;
import com.utils.LoginType;
import com.utils.PubFunc;
import com.utils.UriUtil;

import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no fields of its own; each call builds a fresh URL from MAIN_URL
 * or URL_MOBILE_SERVER.
 */
public class TopWebUserService extends TopWebService {

    /**
     * 续期用户登录token.
     */
    public static String renewalUserToken(String uid, String token) throws UnknownHostException {
        // The current uid and token are sent together with this device's ID, so the server can
        // issue a replacement token for the same session.
        String url = MAIN_URL + "/user/token" + "?uid=" + uid + "&token=" + token +
                "&device=" + MobileInfoUtil.getAndroidDeviceID();
        String result = getRemoteRequest(url, false, 0, 0, true);
        // On success parseToken replaces the stored token before the raw text is returned, so
        // later calls already use the renewed value.
        parseToken(result);
        return result;
    }

    /**
     * 注册.
     *
     * @param account    账号
     * @param passwd     密码
     * @param verifyCode 验证码
     */
    @SuppressWarnings("deprecation")
    public static String register(String account, String passwd, String verifyCode, String[] keys) throws UnknownHostException {
        // When PubFunc.isMobileNO accepts the account the type is "mobile"; any other account is
        // registered as "machine".
        String type = PubFunc.isMobileNO(account) ? "mobile" : "machine";
        StringBuilder sb = new StringBuilder(MAIN_URL);
        sb.append("/user/register");

        // tmp holds exactly the part of the query that gets signed; vcode is appended to sb
        // outside tmp, so the verification code does not affect the signature.
        StringBuffer tmp = new StringBuffer();
        tmp.append("account=");
        tmp.append(account);
        tmp.append("&type=");
        tmp.append(UriUtil.encode(type));
        tmp.append("&passwd=");
        // The password is sent only as PubFunc.toMd5 of the input, never as the raw text.
        tmp.append(PubFunc.toMd5(passwd));
        tmp.append("&dev=");
        tmp.append(MobileInfoUtil.getAndroidDeviceID());

        sb.append("?");
        sb.append(tmp.toString());
        if (!TextUtils.isEmpty(verifyCode)) {
            sb.append("&vcode=");
            sb.append(verifyCode);
        }
        sb.append("&sign=");
        // The signature is computed from tmp.toString(), which is the same text already appended
        // after "?". If tmp is changed after this point, the sent parameters and the signature no
        // longer match.
        sb.append(LoginType.getSign(tmp.toString()));

        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * Appends device ID, model, OS release, app version and channel as dev, model, sv, av and ac.
     * The map only collects the values, and the order of appending is fixed by the code below.
     * login calls this on its signed buffer, and suggest calls it on the final URL, which is not
     * signed.
     */
    private static void addLoginInfo(StringBuilder sb) {
        String deviceId = MobileInfoUtil.getAndroidDeviceID();
        String model = android.os.Build.MODEL;
        String sysVersion = Build.VERSION.RELEASE;
        String appVersion = MobileInfoUtil.getVersionName();
        String appChannel = EaseUIApplication.sAppChannel;

        Map<String, String> param = new HashMap<>();
        param.put("device", deviceId);
        param.put("model", model);
        param.put("sys_version", sysVersion);
        param.put("app_version", appVersion);
        param.put("app_channel", appChannel);

        sb.append("&dev=");
        sb.append(param.get("device"));
        sb.append("&model=");
        // Only the model is URL-encoded, because Build.MODEL can contain spaces or other
        // characters that would break the query.
        sb.append(UriUtil.encode(param.get("model")));
        sb.append("&sv=");
        sb.append(param.get("sys_version"));
        sb.append("&av=");
        sb.append(param.get("app_version"));
        sb.append("&ac=");
        sb.append(param.get("app_channel"));
    }

    /**
     * 第三方登录.
     *
     * @param platform   登录类型
     * @param openId     第三方openid
     * @param credential 第三方凭证
     * @param uid        用户ID
     */
    public static String loginByOpenId(String platform, String openId, String credential,
                                       String[] keys, String uid) throws UnknownHostException {
        // Delegates to the general login with the platform as type, the openid and the credential
        // as extra, and the uid as username. No password and no verification code are sent.
        return login(platform, uid, null, openId, credential, null, null, false, 0);
    }

    public static int loginByGuest() throws UnknownHostException {
        // An empty platform and all-null fields mean only auto=0, retry=0, device info and time go
        // into the signed query; the response is then reduced to an error code by parseErrorCode.
        return parseErrorCode(login("", null, null, null, null, null, null, false, 0));
    }

    /**
     * 验证码登录.
     *
     * @param mobile 手机号
     * @param vCode  验证码
     */
    public static String loginByVerifyCode(String mobile, String vCode, boolean autoLogin, String[] keys)
            throws UnknownHostException {
        // The type is fixed to "vcode", and the mobile number and code travel as separate
        // parameters; autoLogin becomes auto=1 when true.
        return login("vcode", null, null, null, null, vCode, mobile, autoLogin, 0);
    }

    /**
     * 登录.
     *
     * @param key      用户ID
     * @param password 密码
     * @return 错误码
     */
    public static int login(String key, String password) throws UnknownHostException {
        // The platform is null here, so no type parameter is sent; the key goes out as uid and the
        // password as its MD5 hash in p.
        return parseErrorCode(login(null, key, password, null, null, null, null, false, 0));
    }

    /**
     * 登录.
     *
     * @param platform  登录类型
     * @param username  用户ID
     * @param password  密码
     * @param openId    第三方openid
     * @param extra     第三方凭证
     * @param vCode     验证码
     * @param mobile    手机号
     * @param autoLogin 是否自动登录
     * @param retry     重试次数
     */
    public static String login(String platform,
                               String username,
                               String password,
                               String openId,
                               String extra,
                               String vCode,
                               String mobile,
                               boolean autoLogin,
                               int retry) throws UnknownHostException {
        // The timestamp comes from the server through getCurrentTime, so each login makes one
        // extra network request before the login request itself.
        String timestamp = getCurrentTime();
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/user/login");
        // temp collects every parameter that is signed. It starts with auto and retry, then device
        // info, then each optional field that is not empty, and ends with time.
        StringBuilder temp = new StringBuilder();
        temp.append("auto=");
        temp.append(autoLogin ? "1" : "0");
        temp.append("&retry=");
        temp.append(retry);
        addLoginInfo(temp);

        // Each optional field is skipped when TextUtils.isEmpty is true, so null and "" behave the
        // same. For example, loginByGuest passes "" for the platform, and no type parameter is
        // sent.
        if (!TextUtils.isEmpty(platform)) {
            temp.append("&type=");
            temp.append(platform);
        }

        if (!TextUtils.isEmpty(vCode)) {
            temp.append("&vcode=");
            temp.append(vCode);
        }

        if (!TextUtils.isEmpty(mobile)) {
            temp.append("&mobile=");
            temp.append(mobile);
        }

        if (!TextUtils.isEmpty(openId)) {
            temp.append("&openid=");
            temp.append(openId);
        }

        if (!TextUtils.isEmpty(extra)) {
            temp.append("&extra=");
            temp.append(extra);
        }

        // A non-empty password is sent only as its MD5 hash in the p parameter.
        if (!TextUtils.isEmpty(password)) {
            temp.append("&p=");
            temp.append(PubFunc.toMd5(password));
        }

        if (!TextUtils.isEmpty(username)) {
            temp.append("&uid=");
            temp.append(username);
        }

        temp.append("&time=");
        temp.append(timestamp);

        sb.append("?");
        sb.append(temp.toString());
        sb.append("&sign=");
        // The signature covers the whole of temp, including the time value, and is appended last
        // so it is not part of the text it signs.
        sb.append(LoginType.getSign(temp.toString()));
        String result = getRemoteRequest(sb.toString(), false, 0, 0, false);
        // Any token in a successful response is stored before the result is returned, so the
        // caller can use EaseUIApplication.token right away.
        parseToken(result);
        return result;
    }

    /**
     * Stores the token only when the response's "error" field equals 0. A response without an
     * "error" field gets the default -10086 and is ignored.
     */
    private static void parseToken(String result) {
        try {
            final JSONObject json = new JSONObject(result);
            int error = json.optInt("error", -10086);
            if (error == 0) {
                String token = json.optString("token");
                // A token inside a "data" object takes precedence over a top-level one. If "data"
                // exists but has no token, optString yields "", and that empty string is what gets
                // stored.
                if (json.has("data")) {
                    // getJSONObject throws when "data" is not an object; the catch then skips both
                    // updates, so the old token stays in place.
                    JSONObject dict = json.getJSONObject("data");
                    token = dict.optString("token");
                }
                // 1. 更新本地存储数据.
                AppConfig.setUserToken(EaseUIApplication.getContext(), token);
                // 2. 更新内存数据.
                EaseUIApplication.token = token;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务器当前时间.
     */
    public static String getCurrentTime() throws UnknownHostException {
        // Delegates to getSystemCurrentTime with the key "timestamp"; login sends the returned
        // string unchanged as the time parameter.
        return getSystemCurrentTime("timestamp");
    }

    /**
     * 登出.
     * 调用登出接口, 断开在服务器上的登录状态
     */
    public static String logout() throws UnknownHostException {
        // The token currently held in memory identifies which session the server should end; this
        // method does not clear the local copy.
        String url = MAIN_URL + "/user/logout" + "?token=" + EaseUIApplication.token;
        return getRemoteRequest(url, false, 0, 0, false);
    }

    /**
     * 修改用户信息.
     *
     * @param tag      标签名称
     * @param tagValue 标签值
     */
    public static String modifyOneUserInfo(String tag, String tagValue) throws UnknownHostException {
        // Wraps a single field into a one-entry object, for example tag "nickname" and value "Li"
        // become {"nickname":"Li"}. If put throws, the exception is only printed and the empty
        // object {} is sent.
        JSONObject json = new JSONObject();
        try {
            json.put(tag, tagValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modifyUserInfo(json.toString());
    }

    /**
     * 修改用户信息.
     *
     * @param json 用户信息JSON
     */
    public static String modifyUserInfo(String json) throws UnknownHostException {
        // A null argument returns null without any request. Callers must handle a null result
        // here, whereas every other method returns the server text.
        if (json == null)
            return null;
        StringBuffer tmp = new StringBuffer(MAIN_URL);
        tmp.append("/user/modifyInfo");
        tmp.append("?token=");
        tmp.append(EaseUIApplication.token);
        tmp.append("&info=");
        // The whole JSON text is URL-encoded, so braces, quotes and commas arrive as a single info
        // value.
        tmp.append(UriUtil.encode(json));
        return getRemoteRequest(tmp.toString(), false, 0, 0, false);
    }

    /**
     * 设置密码
     */
    public static String setPasswd(String passwd) throws UnknownHostException {
        StringBuilder sb = new StringBuilder(MAIN_URL);
        sb.append("/user/setPasswd");
        sb.append("?token=");
        sb.append(EaseUIApplication.token);
        sb.append("&passwd=");
        sb.append(PubFunc.toMd5(passwd));
        // Uses the one-argument getRemoteRequest overload, unlike most methods here, which pass
        // the four extra flags.
        return getRemoteRequest(sb.toString());
    }

    /**
     * 忘记密码.
     *
     * @param mobile  手机号
     * @param code    验证码
     * @param newpass 新密码
     */
    @SuppressWarnings("deprecation")
    public static String forgotPasswd(String mobile, String code, String newpass) throws UnknownHostException {
        // The new password is hashed first and then URL-encoded into newpasswd. The current token
        // is sent as well, even though this flow is for a user who has forgotten the password.
        String newMd5 = PubFunc.toMd5(newpass);
        StringBuilder sb = new StringBuilder(MAIN_URL);
        sb.append("/user/forgotPasswd");
        sb.append("?token=");
        sb.append(EaseUIApplication.token);
        sb.append("&mobile=");
        sb.append(mobile);
        sb.append("&code=");
        sb.append(code);
        sb.append("&newpasswd=");
        sb.append(UriUtil.encode(newMd5));
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 解析{ "error":错误值,"msg":错误信息} 成字符串数组
     *
     * @return [错误码， 错误信息]
     */
    private static String[] parseErrorToArray(String info) {
        // Index 0 holds the error code as text and index 1 the message. Index 1 stays null when
        // there is no "msg", and index 0 is "" when the "error" key is missing.
        String[] result = new String[2]; // 0 为错误码， 1为错误信息
        try {
            JSONObject json = new JSONObject(info);
            result[0] = json.optString("error");
            if (json.has("msg")) {
                result[1] = json.getString("msg");
            }
        } catch (Exception e) {
            // Any parse failure, including input that is not JSON, is reported as the code "-103"
            // with a null message.
            result[0] = "-103";
        }
        return result;
    }

    // ////////////////////////////////// 验证码 //////////////////////////////////////

    /**
     * 生成验证码.
     *
     * @param mobile 手机号
     * @param type   验证码类型
     */
    public static String makeVerifyCode(String mobile, String type) throws UnknownHostException {
        // The signature starts as an empty string, so if building the JSON fails the request still
        // goes out, with an empty sign.
        String sms_request_text = "";
        try {
            JSONObject smsJson = new JSONObject();
            smsJson.put("mobile", mobile);
            smsJson.put("type", type);
            // A random value from PubFunc.makeRandomPasswd is mixed into the signed JSON, so two
            // requests for the same mobile and type produce different signatures. The random value
            // itself is not sent as a parameter.
            smsJson.put("rand", PubFunc.makeRandomPasswd());
            sms_request_text = EncryptionUtils.getSign(smsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder(MAIN_URL);
        sb.append("/user/makeVerifyCodeExt");
        sb.append("?mobile=");
        sb.append(mobile);
        sb.append("&type=");
        sb.append(type);
        sb.append("&sign=");
        sb.append(sms_request_text);
        sb.append("&version=");
        // The version is fixed to "v2" for the makeVerifyCodeExt endpoint.
        sb.append("v2");

        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 绑定手机号.
     *
     * @param mobile 手机号
     * @param code   验证码
     */
    @SuppressWarnings("deprecation")
    public static String bindMobile(String mobile, String code) throws UnknownHostException {
        StringBuilder sb = new StringBuilder(MAIN_URL);
        // The mobile and code are appended as given, without encoding, followed by the current
        // token.
        sb.append("/user/bindMobile"); // 接口地址
        sb.append("?mobile=");
        sb.append(mobile);
        sb.append("&code=");
        sb.append(code);
        sb.append("&token=");
        sb.append(EaseUIApplication.token);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 更改手机号.
     *
     * @param mobile 手机号
     * @param code   验证码
     */
    @SuppressWarnings("deprecation")
    public static String modifyPhone(String mobile, String code) throws UnknownHostException {
        StringBuffer sb = new StringBuffer(MAIN_URL);
        // Same parameters as bindMobile but in a different order and sent to rebindMobile; the
        // code is expected to come from getRebindVerifyCode.
        sb.append("/user/rebindMobile"); // 接口地址
        sb.append("?token=");
        sb.append(EaseUIApplication.token);
        sb.append("&mobile=");
        sb.append(mobile);
        sb.append("&code=");
        sb.append(code);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 获取修改用户的验证码.
     */
    public static String getRebindVerifyCode(String mobile) throws UnknownHostException {
        // Requests a code of type "change", which is the code modifyPhone sends.
        return makeVerifyCode(mobile, "change");
    }

    /**
     * 根据account获取用户ID.
     */
    public static String getUsernameByAccount(String account) throws UnknownHostException {
        StringBuilder sb = new StringBuilder(MAIN_URL);
        // No token is sent, so this lookup can run before the user logs in.
        sb.append("/user/getUid");
        sb.append("?account=");
        sb.append(account);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 获取用户详细信息.
     *
     * @param id 用户id
     */
    public static String getUserInfo(String id) throws UnknownHostException {
        StringBuilder sb = new StringBuilder(MAIN_URL);
        sb.append("/user/getInfo");
        sb.append("?token=");
        sb.append(EaseUIApplication.token);
        // The user being looked up is passed as hisUid, while the token identifies the caller.
        sb.append("&hisUid=");
        sb.append(id);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 获取用户详细信息.
     *
     * @param phone 手机号
     */
    public static String getUserInfoByPhone(String phone) throws UnknownHostException {
        StringBuilder sb = new StringBuilder(MAIN_URL);
        // Looks up by mobile number alone and sends no token.
        sb.append("/user/info");
        sb.append("?mobile=");
        sb.append(phone);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 意见反馈.
     *
     * @param phone   手机号
     * @param content 意见反馈内容
     */
    public static String suggest(String phone, String content, String contactType) throws UnknownHostException {
        StringBuilder sb = new StringBuilder(MAIN_URL);
        sb.append("/user/suggest"); // 接口地址
        sb.append("?content=");
        // Only the content is URL-encoded; the contact type and the token are appended as given.
        sb.append(UriUtil.encode(content));
        sb.append("&type=");
        sb.append(contactType);
        sb.append("&token=");
        sb.append(EaseUIApplication.token);
        // Device and app details are added after the token but are not signed, unlike in login.
        addLoginInfo(sb);

        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 获取意见反馈列表.
     *
     * @param phone     开始时间
     * @param startTime 未使用
     * @param type      类型
     */
    public static String getSuggestionList(String phone, String startTime, String type)
            throws UnknownHostException {
        StringBuilder sb = new StringBuilder(MAIN_URL);
        sb.append("/user/getSuggestionList"); // 接口地址
        sb.append("?type=");
        sb.append(type);
        sb.append("&token=");
        sb.append(EaseUIApplication.token);
        // A start_time parameter is added only when the first argument is not empty, and it is
        // that first argument whose value is sent. The startTime argument is not read.
        if (!TextUtils.isEmpty(phone)) {
            sb.append("&start_time=");
            sb.append(phone);
        }
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 反馈接口 参数: type : 反馈的类型。 content: 反馈类容
     *
     * @param type
     * @param content
     */
    public static String report(String type, String content)
            throws UnknownHostException {
        // Goes to URL_MOBILE_SERVER's report.php rather than MAIN_URL. The type is sent as the
        // "other" parameter.
        StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
        sb.append("report.php");
        sb.append("?other=");
        sb.append(type);
        sb.append("&content=");
        sb.append(UriUtil.encode(content));
        return getRemoteRequest(sb.toString());
    }

    /**
     * 行为数据上报接口 参数: type : 数据分类 data：数据内容
     *
     * @param type
     * @param data
     */
    public static String uploadBehaviorData(String type, String data)
            throws UnknownHostException {
        StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
        sb.append("user/uploadBehaviorData.php");
        // The query string is added only for a non-empty type. The data itself travels in the POST
        // body under the name "data", so large payloads do not go into the URL.
        if (!TextUtils.isEmpty(type)) {
            sb.append("?type=");
            sb.append(type);
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("data", data));

        return postRemoteRequest(sb.toString(), nameValuePairs);
    }

    public static String getCheckin() throws UnknownHostException {
        // Needs only the current token; the server determines the day and the sign-in result.
        String url = MAIN_URL + "/user/signDay" + "?token=" + EaseUIApplication.token;
        return getRemoteRequest(url, false, 0, 0, false);
    }

    /**
     * 注销账号接口.
     */
    public static String closeAccount() throws UnknownHostException {
        // Sends only the current token to the cancellation endpoint; no local state is changed
        // here.
        String url = MAIN_URL + "/user/cancellation" + "?token=" + EaseUIApplication.token;
        return getRemoteRequest(url, false, 0, 0, false);
    }

    /**
     * 添加局部标签.
     *
     * @param userId 好友userId
     * @param names  标签名称List
     */
    public static String addTag(String userId, List<String> names) throws UnknownHostException {
        StringBuilder sb = null;
        // A null or empty list returns "" without any request, which callers cannot tell apart
        // from an empty server reply.
        if (names != null && names.size() != 0) {
            sb = new StringBuilder(MAIN_URL).append("/friends/user/addTag")
                    .append("?token=").append(EaseUIApplication.token)
                    .append("&uid=").append(userId);
            // The names become a JSON array, then are URL-encoded; for example ["a","b"] is sent
            // as the encoded form of ["a","b"].
            JSONArray array = new JSONArray(names);
            sb.append("&tags=").append(URLEncoder.encode(array.toString()));
            return getRemoteRequest(sb.toString(), false, 0, 0, true);
        }
        return "";
    }

    /**
     * 删除局部标签.
     *
     * @param userId 好友userId
     * @param ids    标签ID List
     */
    public static String deleteTag(String userId, List<String> ids) throws UnknownHostException {
        StringBuilder sb = null;
        // The guard against an empty list also makes the deleteCharAt below safe, because the
        // joined text always ends with a comma.
        if (ids != null && ids.size() != 0) {
            sb = new StringBuilder(MAIN_URL).append("/friends/user/deleteTag")
                    .append("?token=").append(EaseUIApplication.token)
                    .append("&uid=").append(userId);
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                // Joins the IDs with commas and then drops the trailing one; for example ["3","7"]
                // gives "3,7," and then "3,7".
                sb2.append(ids.get(i)).append(",");
            }
            sb2.deleteCharAt(sb2.length() - 1);
            sb.append("&tagIds=").append(URLEncoder.encode(sb2.toString()));
            return getRemoteRequest(sb.toString(), false, 0, 0, true);
        }
        return "";
    }

    /**
     * 收集用户操作日志.
     *
     * @param action 操作类型
     * @return [错误码，错误信息]
     */
    public static String[] collectAction(String action) throws UnknownHostException {
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/user/action")
                .append("?token=").append(EaseUIApplication.token)
                .append("&action=").append(URLEncoder.encode(action));
        // Unlike most methods here, this one returns the parsed [code, message] pair instead of
        // the raw text, so a failed parse shows up as "-103".
        return parseErrorToArray(getRemoteRequest(sb.toString(), false, 0, 0, false));
    }

    /**
     * 获取讲座新资讯数.
     */
    public static String getLectureNewsCountInfo() throws UnknownHostException {
        // Needs only the current token and returns the server's count response unchanged.
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/lecture/countNewInfo")
                .append("?token=").append(EaseUIApplication.token);

        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 备注好友.
     *
     * @param fid    好友id
     * @param remark 好友备注
     */
    public static String remarkFriend(String fid, String remark) throws UnknownHostException {
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/friends/roster/remark")
                .append("?token=").append(EaseUIApplication.token)
                .append("&fid=").append(fid)
                .append("&remark=").append(URLEncoder.encode(remark));
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 设置朋友权限.
     *
     * @param fid       好友id
     * @param type      类型
     * @param isVisible 对好友是否可见
     * @param isSee     是否看他朋友
     */
    public static String updateFriendPermission(String fid, String type, int isVisible, int isSee)
            throws UnknownHostException {
        // isVisible and isSee are sent as plain integers; the meaning of each value is set by the
        // server.
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/friends/roster/updatePermission")
                .append("?token=").append(EaseUIApplication.token)
                .append("&fid=").append(fid)
                .append("&type=").append(type)
                .append("&isVisible=").append(isVisible)
                .append("&isSee=").append(isSee);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 加入黑名单.
     *
     * @param fid         好友id
     * @param isBlacklist 黑名单状态
     */
    public static String addToBlacklist(String fid, int isBlacklist) throws UnknownHostException {
        // isBlacklist is sent as given, so one method can both add a friend to the blacklist and
        // remove one, depending on the value.
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/friends/roster/addToBlacklist")
                .append("?token=").append(EaseUIApplication.token)
                .append("&fid=").append(fid)
                .append("&isBlacklist=").append(isBlacklist);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 点赞.
     *
     * @param uid 医生uid
     */
    public static String praiseDoctor(String uid) throws UnknownHostException {
        // Sends the target uid with the current token and returns the reply unchanged.
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/friends/user/praise")
                .append("?token=").append(EaseUIApplication.token)
                .append("&uid=").append(uid);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 获取好友详情.
     *
     * @param uid 好友uid
     */
    public static String getFriendDetail(String uid) throws UnknownHostException {
        // Builds the same token and uid query as praiseDoctor, but sends it to the details
        // endpoint.
        StringBuilder stringBuffer = new StringBuilder(MAIN_URL).append("/friends/user/details")
                .append("?token=").append(EaseUIApplication.token)
                .append("&uid=").append(uid);
        return getRemoteRequest(stringBuffer.toString(), false, 0, 0, true);
    }

    /**
     * 获取推荐的医生.
     */
    public static String getRecommendDoctor() throws UnknownHostException {
        // Only the token is sent, so the recommendations depend on the logged-in user.
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/friends/search/recommend")
                .append("?token=").append(EaseUIApplication.token);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 获取好友课题组的新课题数.
     */
    public static String getFriendsCountNew() throws UnknownHostException {
        // Needs only the current token and returns the server's count response unchanged.
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/friends/subject/countNew")
                .append("?token=").append(EaseUIApplication.token);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 删除好友.
     *
     * @param fid 好友id
     * @return result
     */
    public static String deleteContact(String fid) throws UnknownHostException {
        // Sends the friend ID with the current token; the reply is returned as raw text for the
        // caller to check.
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/friends/roster/delete")
                .append("?token=").append(EaseUIApplication.token)
                .append("&fid=").append(fid);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 修改密码.
     *
     * @param password    原始密码
     * @param newPassword 新密码
     */
    public static String modifyPasswd(String password, String newPassword) throws UnknownHostException {
        // Both the old and the new password are hashed, so the server compares hashes and never
        // receives the raw text.
        String oldMd5 = PubFunc.toMd5(password);
        String newMd5 = PubFunc.toMd5(newPassword);
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/user/modifyPasswd")
                .append("?token=").append(EaseUIApplication.token)
                .append("&oldpasswd=").append(oldMd5)
                .append("&newpasswd=").append(newMd5);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 获取用户当前一天总得分
     */
    public static String getUserTodayTotalScore() throws UnknownHostException {
        // Needs only the current token; the server decides which day counts as today.
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/user/day/score")
                .append("?token=").append(EaseUIApplication.token);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

    /**
     * 用户获取最近一次体质辨识结果
     */
    public static String getUserLastCorporeity() throws UnknownHostException {
        // Needs only the current token and returns the latest result as raw text.
        StringBuilder sb = new StringBuilder(MAIN_URL).append("/user/latest/result")
                .append("?token=").append(EaseUIApplication.token);
        return getRemoteRequest(sb.toString(), false, 0, 0, true);
    }

}

/*
 * Static wrappers for shared server calls. Each builds a URL on MAIN_URL, or on SERVER_URL for the
 * two OAuth-style user calls, and sends it with the inherited getRemoteRequest or
 * submitGetRequest, usually returning the raw JSON string. The settings helpers go through
 * getSettingsJSON and then read one field, returning null or "" when the request or parsing fails.
 * appendAsk picks a content type from the message's type and its "type" attribute. Image and voice
 * messages are uploaded through appendAskPost; all other messages are sent as a GET and reduced to
 * 1 for success or 0 otherwise.
 */
package com.network;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.R;
import com.utils.BitmapHelp;
import com.utils.UriUtil;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class TopWebCommonService extends TopWebService {
    final static private String TAG = "WebCommonService";

//    获取android 更新列表
    public static String getCheckFiles() throws UnknownHostException {
        // Passes the app channel and the current version name so the server can reply with the
        // matching update information.
        StringBuffer url = new StringBuffer(MAIN_URL);
        url.append("/system/getAppVersionInfo");
        url.append("?channel=");
        url.append(EaseUIApplication.sAppChannel);
        url.append("&vName=");
        url.append(EaseUIApplication.getVersionName());
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    //    获取服务器设置信息
    public static String getSettings(String names) throws UnknownHostException {
        // Shorthand for getSettings with no flag.
        return getSettings(names, null);
    }

    //    获取服务器设置信息
    public static String getSettings(String names, String flag) throws UnknownHostException {
        // Returns null when the request gives no response.
        String jsonResult = getSettingsJSON(names, flag);
        if (jsonResult == null)
            return null;
        try {
            // Reads the field whose key equals the names argument, so this is meant for asking one
            // setting at a time.
            return (String)new JSONObject(jsonResult).get(names);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSettingsJSON(String names, String flag) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/system/getSettings");
        url.append("?names=");
        url.append(names);
        // flag is added only when it is neither null nor empty.
        if (!TextUtils.isEmpty(flag)) {
            url.append("&flag=");
            url.append(flag);
        }
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    public static String getSettingsJSON(String names) throws UnknownHostException {
        return getSettingsJSON(names,null);
    }

    /**
     * Fetches the CHINA_MOBILE_PATTERN setting and returns "" on a missing response, a network
     * error or bad JSON, so callers always get a non-null string.
     */
    public static String getMobileRegex() {
        String jsonResult = null;
        try {
            jsonResult = getSettingsJSON("CHINA_MOBILE_PATTERN");
            if (jsonResult != null) {
                return (String) new JSONObject(jsonResult).get("CHINA_MOBILE_PATTERN");
            }
        } catch (UnknownHostException e) {
        } catch (JSONException e) {
        }
        return "";
    }

//    获取商城首页地址
    public static String getShopHomeUrl() throws UnknownHostException {
        // Unlike getMobileRegex, an UnknownHostException is passed to the caller; only bad JSON or
        // a missing response yields "".
        String jsonResult = getSettingsJSON("ACUPOINT_NEW_MALL_LINK");
        if (jsonResult != null) {
            try {
                return (String)new JSONObject(jsonResult).get("ACUPOINT_NEW_MALL_LINK");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    //    获取店铺所有的群组信息
    public static String getConsultGroups(Context context) throws UnknownHostException {
        // The context argument is not used to build the request; only the token is sent.
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/system/getShopServiceInfo");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        return getRemoteRequest(url.toString());
    }

//    获取服务器时间
    public static String getSystemCurrentTime() throws UnknownHostException {
        return getSystemCurrentTime(null);
    }

    //    获取服务器时间
    public static String getSystemCurrentTime(String format) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/system/getCurrentTime");

        // With no format, the type parameter is left out entirely and the server's default form is
        // used.
        if (format != null) {
            url.append("?type=");
            url.append(format);
        }
        String jsonResult =  submitGetRequest(url.toString());
        String time = null;
        try {
            // Returns null when the reply cannot be parsed or has no "time" string.
            time = new JSONObject(jsonResult).getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return time;
    }

    //   获取微信accessToken
    public static String getWXOpenId(String appId, String secretKey, String code) throws UnknownHostException {
        // OAuth2 code exchange: appid, secret and code are sent with
        // grant_type=authorization_code, and the raw response is returned to the caller.
        StringBuilder url = new StringBuilder(SERVER_URL + "/sns/oauth2/access_token?");
        url.append("appid=");
        url.append(appId);
        url.append("&secret=");
        url.append(secretKey);
        url.append("&code=");
        url.append(code);
        url.append("&grant_type=");
        url.append("authorization_code");
        return getRemoteRequest(url.toString());
    }

    //    获取微信用户信息
    public static String getWXUserInfo(String openId, String accessToken) throws UnknownHostException {
        // Sends accessToken as access_token; this name ends in "token=", which
        // OkhttpManager.clearToken matches but leaves in place if the request goes through that
        // client.
        StringBuffer url = new StringBuffer(SERVER_URL + "/sns/userinfo");
        url.append("?access_token=");
        url.append(accessToken);
        url.append("&openid=");
        url.append(openId);
        return getRemoteRequest(url.toString());
    }


    //    获取首页优质问题列表
    public static String getQuestionList(int category, int page) throws UnknownHostException {
        // category goes out as the type parameter and page as the page number.
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/commonquestion/getList");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&type=");
        url.append(category);
        url.append("&page=");
        url.append(page);
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    //    提交问诊信息
    public static String submitAskInfo
    (String sex, String age, String symptom) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/user/ask");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&sex=");
        url.append(sex);
        url.append("&age=");
        // Keeps the text before the first occurrence of the localized R.string.age text. An age of
        // "30" followed by that text sends "30", and an age without it is sent whole.
        String realAge = age.split(EaseUIApplication.getContext().getString(R.string.age))[0];
        url.append(realAge);
        // The symptom is encoded twice, so the server gets a doubly escaped value; dropping one
        // pass changes what it receives.
        symptom = UriUtil.encode(symptom);
        symptom = UriUtil.encode(symptom);
        url.append("&symptom=");
        url.append(symptom);
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    public static String needScore(String tag) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/system/needscore");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&type=");
        url.append(tag);
        // tag goes out as the type parameter.
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    //    追加现况信息
    public static int appendAsk(EMMessage message, String qid, boolean fromUser) throws UnknownHostException {
        // filePath stays empty except for image and voice messages, where it is read from the
        // message body.
        String filePath = "";
        String phase = "";
        StringBuilder url = new StringBuilder(MAIN_URL);
        // fromUser true selects the /newask/doctor/append path, and false selects
        // /newask/user/append.
        if (fromUser) {
            url.append("/newask/doctor/append");
        } else {
            url.append("/newask/user/append");
        }
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&qid=");
        url.append(qid);
        EMMessage.Type mtype = message.getType();
        // Defaults to "" when the attribute is absent, so only "inquiry" or "plan" select the
        // structured branches.
        String mInquiryFlag = message.getStringAttribute("type", "");
        String comment = "";
        if (mtype == EMMessage.Type.TXT
                && mInquiryFlag != null
                && mInquiryFlag.equals("inquiry")) {
            String jsonInquiry = ((EMTextMessageBody) message.getBody()).getMessage();
            try {
                // The body is parsed and re-serialized as JSON before encoding. If parsing fails,
                // no content parameter is added, but the type below is still set.
                jsonInquiry = UriUtil.encode((new JSONObject(jsonInquiry)).toString());
                url.append("&content=");
                url.append(jsonInquiry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // "wzd" marks inquiry content; "plan" and "text" mark the other text kinds.
            comment = "wzd";
        } else if (mtype == EMMessage.Type.TXT
                && mInquiryFlag != null
                && mInquiryFlag.equals("plan")) {
            String planString = ((EMTextMessageBody) message.getBody()).getMessage();
            try {
                planString = UriUtil.encode((new JSONObject(planString)).toString());
                url.append("&content=");
                url.append(planString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            comment = "plan";
        } else if (mtype == EMMessage.Type.TXT) {
            url.append("&content=");
            url.append(
                    UriUtil.encode(((EMTextMessageBody) message.getBody()).getMessage())
            );
            comment = "text";
        } else if (mtype == EMMessage.Type.IMAGE) {
            // Takes the second comma-separated field of the body's toString() and keeps the part
            // after its first ':' as the local file path.
            filePath =
                    message.getBody().toString().split(",")[1].split(":")[1];
            comment = "pic";
        } else if (mtype == EMMessage.Type.VOICE) {
            EMVoiceMessageBody mBody = (EMVoiceMessageBody) (message.getBody());
            // Voice messages also report their length as timelength before the file is uploaded.
            url.append("&timelength=");
            url.append(mBody.getLength());
            filePath =
                    message.getBody().toString().split(",")[1].split(":")[1];
            comment = "sound";
        }

        // A message of any other type leaves comment empty, so type is sent blank through the GET
        // path below.
        url.append("&type=");
        url.append(comment);

        // Picture and voice content goes to the upload path, and its result is returned directly.
        if (comment.equals("pic")) {

            return appendAskPost(filePath, url, comment);
        }

        if (comment.equals("sound")) {
            return appendAskPost(filePath, url, comment);
        }

        String jsonResult = getRemoteRequest(url.toString(), false, 0, 0, true);
        int error = -1;
        try {
            // A reply without an "error" field counts as -1, and therefore as failure.
            error = (new JSONObject(jsonResult)
                    .optInt("error", -1));
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable replies also return 0, so callers only need to tell 1 (success) from 0.
            return 0;
        }

        // The server signals success with error 0, which is mapped to 1.
        if (error == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    private static int appendAskPost
            (String filePath, StringBuilder url, String comment) {
        // data is always the last parameter of the upload URL.
        url.append("&data=");
        if ("pic".equals(comment)) {
             // Only pictures are compressed before upload (BitmapHelp.compress with 500); the path
             // is replaced by what compress returns.
             filePath = BitmapHelp.compress(filePath, 500);
        }
        // Returns 1 if UploadFile.upload reports success and 0 otherwise.
        if (UploadFile.upload(filePath, url.toString())) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String getRecordList(int page) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/user/qlist");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.toString();
        // The record list is paged and always requested with state=0.
        url.append("&page=" +  page);
        url.append("&state=0");
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    public static String getQuestionState() throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/user/qlastone");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    /**
     * Accepts the answer for question qid on the doctor path.
     */
    public static String sureAnswer(String qid) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/doctor/accept");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&qid=");
        url.append(qid);
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    public static String pullChatList(String qid) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/dialog/content");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&qid=");
        url.append(qid);
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    /**
     * userFinish and DoctorFinish send the same parameters and differ only in the user or doctor
     * path.
     */
    public static String userFinish(String qid) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/user/finish");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&qid=");
        url.append(qid);
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    public static String DoctorFinish(String qid) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/doctor/finish");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&qid=");
        url.append(qid);
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    /**
     * Asks the server to repeat question qid; the raw response is returned.
     */
    public static String repeat(String qid) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/user/repeat");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&qid=");
        url.append(qid);
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    public static String getDoctorUnfinishedMsgCount() throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/doctor/unfinishedNum");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }

    public static String getHotList() throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/jlsearch/baibing/hotlist");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        return getRemoteRequest(url.toString(), false, 0, 0, true);
    }
}

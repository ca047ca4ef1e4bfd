/*
 * Builds query-string URLs for doctor questions, question comments, complaints, data-file info and
 * the startup advert, and sends them through the inherited request helpers. Free-text fields
 * (comment content, complaint reason) are URL-encoded as UTF-8, while ids, usernames and other
 * values are appended as they are. Most methods add EaseUIApplication.token, but the comment
 * delete, complaint check and delete, data-file and startup-ad requests send none. Methods
 * returning int pass the response through parseErrorCode, and the rest return the response body.
 * getHasQuestion only builds its URL and returns it without sending anything.
 */
package com.network;

import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * 访问Web服务类
 */
public class TopWebResService extends TopWebService {

    /**
     * username is appended without encoding, so a value holding "&" or "=" would split into extra
     * query parameters.
     */
    public static String getQuestionList(int page, int type, String username) throws UnknownHostException {
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/doctor/question/list")
                .append("?page=").append(page)
                .append("&type=").append(type)
                .append("&username=").append(username)
                .append("&token=").append(EaseUIApplication.token);
        return getRemoteRequest(params.toString(), false, 0, 0, true);
    }

    public static String addQuestionComment(int questionId, String askerid, String username, String content,
                                            int hasPicture, int hasRecord) throws UnknownHostException, UnsupportedEncodingException {
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/doctor/question/cmt/add")
                .append("?question_id=").append(questionId)
                .append("&askerid=").append(askerid)
                .append("&username=").append(username)
                .append("&content=").append(URLEncoder.encode(content, "UTF-8"))
                .append("&haspicture=").append(hasPicture)
                .append("&hasrecord=").append(hasRecord)
                .append("&token=").append(EaseUIApplication.token);
        return getRemoteRequest(params.toString(), false, 0, 0, true);
    }

    public static int cancleQuestionMark(String questionid, int cancleDoctor) throws UnknownHostException {
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/doctor/question/cancelMark")
                .append("?questionid=").append(questionid)
                .append("&cancleDoctor=").append(cancleDoctor)
                .append("&token=").append(EaseUIApplication.token);
        // The caller gets back the int that parseErrorCode reads from the response, not the body.
        return parseErrorCode(getRemoteRequest(params.toString(), false, 0, 0, true));
    }

    public static int deleteQuestionComment(String commentId) throws UnknownHostException {
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/doctor/question/cmt/delete")
                .append("?commentid=").append(commentId);
        // This is the only method here that sends through submitGetRequest, and it attaches no
        // token.
        return parseErrorCode(submitGetRequest(params.toString()));
    }

    public static String getQuestionCommentList(int page, int questionId) throws UnknownHostException {
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/doctor/question/cmt/list")
                .append("?page=").append(page)
                .append("&question_id=").append(questionId)
                .append("&token=").append(EaseUIApplication.token);
        return getRemoteRequest(params.toString(), false, 0, 0, true);
    }

    public static int pointQuesitonPraise(int questionId) throws UnknownHostException {
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/doctor/question/praise")
                .append("?questionid=").append(questionId)
                .append("&token=").append(EaseUIApplication.token);
        return parseErrorCode(getRemoteRequest(params.toString(), false, 0, 0, true));
    }

    public static String addDoctorComplaint(String reason, String username, int qid) throws UnknownHostException, UnsupportedEncodingException {
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/doctor/complaints/add")
                .append("?uid=").append(username)
                .append("&reason=").append(URLEncoder.encode(reason, "UTF-8"))
                .append("&qid=").append(qid)
                .append("&token=").append(EaseUIApplication.token);
        return getRemoteRequest(params.toString(), false, 0, 0, true);
    }

    public static String checkComplaint(String username) throws UnknownHostException {
        // Uses the URL_MOBILE_SERVER base instead of MAIN_URL, and attaches no token.
        StringBuilder params = new StringBuilder(URL_MOBILE_SERVER)
                .append("/doctor/complaints/check")
                .append("?username=").append(username);
        return getRemoteRequest(params.toString(), false, 0, 0, true);
    }

    public static int deleteComplaint(String uid) throws UnknownHostException {
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/doctor/complaints/delete")
                .append("?uid=").append(uid);
        return parseErrorCode(getRemoteRequest(params.toString(), false, 0, 0, true));
    }

    public static String getJingLuoDataUpdateInfo() throws UnknownHostException {
        // Passing null makes getJingLuoDataConfigue fall back to its built-in MAIN_URL endpoint.
        return getJingLuoDataConfigue(null);
    }

    public static String getJingLuoDataConfigue(String infoUrl) throws UnknownHostException {
        // A null or empty infoUrl selects the default endpoint, which goes through the
        // five-argument call; any other value is fetched exactly as given through the one-argument
        // overload, with no token or parameters added.
        if (TextUtils.isEmpty(infoUrl)) {
            StringBuilder params = new StringBuilder(MAIN_URL)
                    .append("/data/getJlwxFileInfo");
            return getRemoteRequest(params.toString(), false, 0, 0, true);
        } else {
            return getRemoteRequest(infoUrl);
        }
    }

    public static String getAjzbbFileInfo() throws UnknownHostException {
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/data/getAjzbbFileInfo");

        // Uses the one-argument getRemoteRequest overload with no query string, like the other
        // data-file info method below.
        return getRemoteRequest(params.toString());
    }

    public static String getGbgtFilesInfo() throws UnknownHostException {
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/data/getGbgtFilesInfo");
        return getRemoteRequest(params.toString());
    }

    public static String getAppStartupAd(String signature) throws UnknownHostException {
        // The version is fixed at "v3", and the signature and device id are appended unencoded
        // alongside the channel; no token is sent.
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/ad/getStartup")
                .append("?channel=").append(EaseUIApplication.sAppChannel)
                .append("&v=v3")
                .append("&s=").append(signature)
                .append("&dev=").append(EaseUIApplication.getAndroidDeviceID());
        return getRemoteRequest(params.toString(), false, 0, 0, true);
    }

    /**
     * Sends nothing and throws nothing: it returns the built URL, token and page included, so the
     * caller must perform the request itself.
     */
    public static String getHasQuestion(int page){
        StringBuilder params = new StringBuilder(MAIN_URL)
                .append("/doctor/askquestion/list")
                .append("?token=").append(EaseUIApplication.token)
                .append("&page=").append(page);
        return params.toString();

    }
}

/*
 * Builds lecture-related requests on top of TopWebService's helpers and turns each JSON reply into
 * a Result. The read calls assemble a URL from getMainUrl(), a path and query parameters carrying
 * MyApp.token, fetch it through getRemoteRequest, and parse the body. The question and reply posts
 * go through submitForm instead, which sends a multipart POST with its own HttpClient. Most
 * methods read the server's "error" field into Result.errno and fill data only when it is 0. They
 * map host or network failures to -102 and malformed JSON to -103, while a missing reply leaves
 * the default -101.
 */
package com.welnenix.yangsheng.classroom.net;

import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.classroom.model.MediaDetail;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.DateUtils;
import com.welnenix.yangsheng.util.LectureCommentItem;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.network.TopWebService;
import com.utils.MyLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomWebService extends TopWebService
{

    /**
     * Joins params into key=value pairs separated by '&', URL-encoding only the values as UTF-8;
     * keys go in raw. Each pair is written with a leading '&' and the first character is cut off
     * at the end, so {"page":"2","q":"a b"} becomes page=2&q=a+b, in the HashMap's own iteration
     * order. A null or empty map gives "", which callers still append after '?'.
     */
    public static String createLinkString(Map<String, String> params)
    {
        if((null == params) || params.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder("");
        for(Map.Entry<String, String> entry : params.entrySet()) {
            try
            {
                sb.append("&");
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                System.err.println("ERR:" + e.getMessage());
            }
        }
        return sb.substring(1, sb.length());
    }

    /**
     * Sends params as text fields and map entries as file parts in one multipart/form-data POST.
     * It returns the reply body from its first '{' onward, or null when there is no response, the
     * status is not 200, or the body has no '{'. At least one map must be non-empty, otherwise
     * IllegalArgumentException is thrown. Network failures reach the caller as
     * ClientProtocolException or IOException.
     */
    public static String submitForm(String url, Map<String, String> params, Map<String, File> map)
            throws ClientProtocolException, IOException
    {
        if (((null == params) || params.isEmpty()) && ((null == map) || map.isEmpty())) {
            throw new IllegalArgumentException("");
        }
        // The URL is passed through appendUrl first, and both cookie checks below test this
        // adjusted URL.
        url = appendUrl(url);
        HttpEntity resEntity = null;
        HttpClient httpClient = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            // 表单字段和文件放进 multipart 请求体
            String boundary = "----form" + System.currentTimeMillis();
            // The whole body, including every file's bytes, is built in memory before sending, so
            // an upload needs that much heap.
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition header naming the
                    // field, a blank line, the raw value and CRLF. Values are written as UTF-8
                    // without any escaping.
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            if (map != null) {
                for (Map.Entry<String, File> e : map.entrySet()) {
                    // File parts use the map key as field name, the file's own name as filename
                    // and a generic octet-stream type.
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    // A missing or unreadable file throws IOException here, which the callers turn
                    // into -102.
                    body.write(java.nio.file.Files.readAllBytes(e.getValue().toPath()));
                    body.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing delimiter is the boundary followed by "--". The boundary is the prefix
            // plus the current time in milliseconds, and it must match the one declared in the
            // Content-Type two lines below.
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            org.apache.http.entity.ByteArrayEntity entity = new org.apache.http.entity.ByteArrayEntity(body.toByteArray());
            entity.setContentType("multipart/form-data; boundary=" + boundary);
            httpPost.setEntity(entity);

            // The cookie from WebService.getCookie() is attached only for URLs under
            // URL_MOBILE_SERVER, and only when one exists.
            if (url.startsWith(URL_MOBILE_SERVER)) {
                String cookie = WebService.getCookie();
                if (null != cookie) {
                    httpPost.addHeader("Cookie", cookie);
                }
            }
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connect and read timeouts are both 20000 ms, that is 20 seconds each.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParameters, "ISO-8859-1");
            HttpProtocolParams.setUseExpectContinue(httpParameters, true);
            httpPost.setParams(httpParameters);
            // A fresh DefaultHttpClient is made per call and its connection manager is shut down
            // in the finally block, so no connection is reused between submissions.
            httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            if (null == response) {
                return null;
            }

            // For that server the response goes to procCookie before the status check, so
            // procCookie also sees non-200 replies.
            if(url.startsWith(URL_MOBILE_SERVER)) {
                procCookie(response);
            }

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            resEntity = response.getEntity();
            String jsonString = EntityUtils.toString(resEntity);
            // Everything before the first '{' is dropped: a body of x{"error":0} returns
            // {"error":0}. Any text after the JSON is kept.
            int start = jsonString.indexOf("{");
            if (start < 0) {
                return null;
            }
            jsonString = jsonString.substring(start);
            MyLog.log("form submit result: " + jsonString);
            return jsonString;
        } finally {
            // The entity is drained and the client shut down even on early returns. An IOException
            // while draining is only printed, so it cannot replace the return value or an
            // exception already in flight.
            try {
                if (resEntity != null) {
                    resEntity.consumeContent();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(null != httpClient) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Fetches one page of lectures of the given type. uid and token go into the query without URL
     * encoding, and MyApp.sUserInfo must be non-null. On success extra holds the server's "now"
     * string and data holds the list built from the "data" array. An empty reply returns errno
     * -101.
     */
    public static Result<ArrayList<Media>> getMediaList(int type, int page)
    {
        StringBuilder sb = new StringBuilder(getMainUrl()).append(ClassroomApi.URL_LOAD_MEDIA_LIST);
        sb.append("?type=").append(type)
                .append("&page=").append(page)
                .append("&uid=")
                .append(MyApp.sUserInfo.mUsername)
                .append("&token=")
                .append(MyApp.token);

        Result<ArrayList<Media>> result = new Result<ArrayList<Media>>();
        try
        {
            String response = getRemoteRequest(sb.toString(), false, 0, 0, true);
            if(TextUtils.isEmpty(response))
            {
                return result;
            }
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws when "error" is missing, which lands in the JSONException branch as
            // -103.
            result.errno = jsonObject.getInt("error");
            if(result.isSuccess())
            {
                result.extra = jsonObject.getString("now");
                // optJSONArray yields null when "data" is absent or not an array, and that null is
                // passed on to Media.createListFrom as it is.
                result.data = Media.createListFrom(jsonObject.optJSONArray("data"));
            }
        }
        catch (UnknownHostException e1)
        {
            e1.printStackTrace();
            result.errno = -102;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            result.errno = -103;
        }
        return result;
    }

    /**
     * Calls a counter endpoint such as the play-count or praise path and returns the integer the
     * server puts under jsonKey. A null reply leaves -101, and a reply without "error" also gives
     * -101 through optInt's fallback. A missing jsonKey gives data 0.
     */
    public static Result<Integer> inreaseNumber(String url, Map<String, String> params,
                                                 String jsonKey)
    {
        StringBuilder sb = new StringBuilder(getMainUrl());
        sb.append(url).append("?")
           .append(createLinkString(params));
        // The token is added only if the assembled URL has no "token" text yet, so a token already
        // passed in params is not repeated. With empty params the URL has the form path?&token=t.
        if(!sb.toString().contains("token")) {
            sb.append("&token=").append(MyApp.token);
        }

        Result<Integer> result = new Result<Integer>();
        try
        {
            String response = getRemoteRequest(sb.toString(), false, 0, 0, true);
            if(null != response)
            {
                JSONObject jsonObject = new JSONObject(response);
                result.errno = jsonObject.optInt("error", -101);
                if(result.isSuccess())
                {
                    result.data = jsonObject.optInt(jsonKey);
                }
            }
        }
        catch (UnknownHostException e1)
        {
            result.errno = -102;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            result.errno = -103;
        }
        return result;
    }

    /**
     * Loads one lecture's detail, putting mediaId and wsUid into the query as given. Only errno 0
     * builds data, from the "data" object. If that object is missing, getJSONObject throws and
     * errno becomes -103.
     */
    public static Result<MediaDetail> getMediaDetails(String mediaId, String wsUid)
    {
        StringBuilder sb = new StringBuilder(getMainUrl()).append("lecture/detailInfo");
        sb.append("?id=").append(mediaId)
                .append("&uid=").append(wsUid)
                .append("&token=").append(MyApp.token);

        Result<MediaDetail> result = new Result<MediaDetail>();
        result.errno = -101;
        try
        {
            String response = getRemoteRequest(sb.toString(), false, 0, 0, true);
            if(null != response)
            {
                JSONObject jsonObject = new JSONObject(response);
                result.errno = jsonObject.optInt("error", -101);
                if(result.errno == 0)
                {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    result.data = MediaDetail.createFrom(jsonData);
                }
            }
        }
        catch(UnknownHostException e)
        {
            result.errno = -102;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            result.errno = -103;
        }
        return result;
    }

    /**
     * Loads one page of replies to a question. All four parameters, the token included, go through
     * createLinkString and so are URL-encoded. Each "commentList" element becomes a
     * QuestionCommentItem through buildForLecture, kept in server order.
     */
    public static Result<ArrayList<QuestionCommentItem>> getQsnReplyList(String questionId,
                                                                  String wsUid, int page)
    {
        Map<String, String> params = new HashMap<String,String>();
        params.put("qid", questionId);
        params.put("uid", wsUid);
        params.put("page", String.valueOf(page));
        params.put("token", MyApp.token);

        StringBuilder sb = new StringBuilder(getMainUrl()).append("lecture/questions/replies?")
                .append(createLinkString(params));
        Result<ArrayList<QuestionCommentItem>> result = new Result<ArrayList<QuestionCommentItem>>();
        try
        {
            String response = getRemoteRequest(sb.toString(), false, 0, 0, true);
            // A null or empty reply skips parsing and keeps errno -101.
            if(!TextUtils.isEmpty(response))
            {
                JSONObject jsonObject = new JSONObject(response);
                result.errno = jsonObject.getInt("error");
                if(result.errno == 0)
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("commentList");
                    int length = jsonArray.length();
                    ArrayList<QuestionCommentItem> commentList = new ArrayList<QuestionCommentItem>();
                    for(int i = 0; i < length; i ++)
                    {
                        commentList.add(QuestionCommentItem.buildForLecture(jsonArray.getJSONObject(i)));
                    }
                    result.data = commentList;
                }
            }
        }
        catch(UnknownHostException e)
        {
            e.printStackTrace();
            result.errno = -102;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            result.errno = -103;
        }
        return result;
    }


    /**
     * Loads one page of questions for a lecture. JSON errors give -103 from the inner catch. Any
     * other exception, network ones included, reaches the outer catch and gives -102.
     */
    public static Result<ArrayList<QuestionItem>> getQuestionList(String lecId, int page) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("lectureid", lecId);
        params.put("page", String.valueOf(page));
        params.put("token", MyApp.token);

        StringBuilder sBuilder = new StringBuilder(getMainUrl());
        sBuilder.append("lecture/questions/list").append("?").append(createLinkString(params));

        Result<ArrayList<QuestionItem>> result = new Result<ArrayList<QuestionItem>>();
        try
        {
            String response = getRemoteRequest(sBuilder.toString(), false, 0, 0, true);
            if(!TextUtils.isEmpty(response))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    result.errno = jsonObject.getInt("error");
                    if(result.errno == 0)
                    {

                        // questionList is read with getString and parsed again. getString returns
                        // an array's JSON text, so this accepts both a real JSON array and an
                        // array sent as a string.
                        String questionListStr = jsonObject.getString("questionList");
                        JSONArray jsonArray = new JSONArray(questionListStr);
                        int length = jsonArray.length();
                        ArrayList<QuestionItem> commentList = new ArrayList<QuestionItem>();
                        for(int i = 0; i < length; i ++)
                        {
                            commentList.add(QuestionItem.build(jsonArray.getJSONObject(i), "uid"));
                        }
                        result.data = commentList;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    result.errno = -103;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result.errno = -102;
        }
        return result;
    }

    /**
     * Posts a new question as a multipart form. The text fields always hold several entries, token
     * included, so submitForm's empty-input check never fires here. On success extra is the
     * server's "question_num" and data is the question returned under "question".
     */
    public static Result<QuestionItem> addQuestion(QuestionItem item)
    {
        Map <String, String> params = new HashMap<String,String>();
        params.put("lectureid", item.getLectureID());
        params.put("username",item.getUsername());
        params.put("content", item.getContent());
        params.put("haspicture", String.valueOf(item.getHasPicture()));
        params.put("hasrecord", String.valueOf(item.getHasRecord()));
        params.put("vision", String.valueOf(item.getVision()));
        params.put("token", MyApp.token);

        StringBuilder sUrlBuilder = new StringBuilder(getMainUrl());
        sUrlBuilder.append("lecture/questions/add");

        Map<String,File> fileParams = new HashMap<String,File>();
        if(item.hasPicture())
            fileParams.put("uploadedfile", new File(item.getLocalPicPath()));
        if(item.hasRecord())
            fileParams.put("uploadedfile", new File(item.getLocalAudioPath()));
        Result<QuestionItem> result = new Result<QuestionItem>();
        try
        {
            // submitForm returns null on a non-200 status or a body without '{', and
            // TextUtils.isEmpty treats that null as empty, so errno stays -101.
            String response = submitForm(sUrlBuilder.toString(), params, fileParams);
            if(!TextUtils.isEmpty(response))
            {
                JSONObject jsonObject = new JSONObject(response);
                result.errno = jsonObject.getInt("error");
                if(result.errno == 0)
                {
                    result.extra = jsonObject.getInt("question_num");
                    result.data = QuestionItem.build(jsonObject.getJSONObject("question"), "uid");
                }
            }
        }
        catch (ClientProtocolException e)
        {
            // ClientProtocolException is a subclass of IOException, so it has to be caught first.
            // It maps to -1 rather than -102.
            e.printStackTrace();
            result.errno = -1;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result.errno = -102;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            result.errno = -103;
        }
        return result;
    }

    /**
     * Posts a reply to a question. The question supplies qid and lectureid, the reply item
     * supplies the author, text and flags, and vision is always sent as "0". A picture is attached
     * only when the item's picture flag equals 1. On success extra holds "comment_num" and data
     * the reply built from "comment".
     */
    public static Result<QuestionCommentItem> addQuestionReply(QuestionItem question,
                                                        QuestionCommentItem item)
    {
        Map <String, String> params = new HashMap<String,String>();
        params.put("qid", String.valueOf(question.getId()));
        params.put("lectureid", question.getLectureID());
        params.put("username",item.getmUsername());
        params.put("content", item.getmContent());
        params.put("haspicture", String.valueOf(item.getmHasPicture()));
        params.put("hasrecord", String.valueOf(item.getmHasRecord()));
        params.put("vision", "0");
        params.put("token", MyApp.token);

        StringBuilder sUrlBuilder = new StringBuilder(getMainUrl());
        sUrlBuilder.append("lecture/questions/reply");

        Map<String,File> fileParams = new HashMap<String,File>();
        if(item.getmHasPicture() == 1)
            fileParams.put("uploadedfile", new File(item.getLocalPicPath()));
        Result<QuestionCommentItem> result = new Result<QuestionCommentItem>();
        try
        {
            String response = submitForm(sUrlBuilder.toString(), params, fileParams);
            if(!TextUtils.isEmpty(response))
            {
                JSONObject jsonObject = new JSONObject(response);
                result.errno = jsonObject.getInt("error");
                if(result.errno == 0)
                {
                    result.extra = jsonObject.getInt("comment_num");
                    result.data = QuestionCommentItem.buildForLecture(jsonObject.getJSONObject("comment"));
                }
            }
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            result.errno = -1;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result.errno = -102;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            result.errno = -103;
        }
        return result;
    }

    /**
     * Delegates with no jsonKey, so extra is never filled.
     */
    public static Result<String> sendCommonRequest(String url, Map<String, String> params)
    {
        return sendCommonRequest(url, params, null);
    }

    /**
     * Sends a GET-style request and returns the server's "msg" text as data (an empty string if
     * absent) together with errno, whether or not errno is 0. extra is set only when jsonKey is
     * given and present in the reply, and that value must be an integer or the call ends with
     * -103. token is always appended, so with empty params the URL has the form path?&token=t.
     */
    public static Result<String> sendCommonRequest(String url, Map<String, String> params,
                                                   String jsonKey)
    {
        StringBuilder builder = new StringBuilder(getMainUrl());
        builder.append(url)
               .append("?")
               .append(createLinkString(params))
               .append("&token=").append(MyApp.token);

        Result<String> result = new Result<String>();
        try
        {
            String response = getRemoteRequest(builder.toString(), false, 0, 0, true);
            if(!TextUtils.isEmpty(response))
            {
                JSONObject jsonObject = new JSONObject(response);
                result.errno = jsonObject.getInt("error");
                result.data = jsonObject.optString("msg", "");
                if(!TextUtils.isEmpty(jsonKey) && jsonObject.has(jsonKey))
                {
                    result.extra = jsonObject.getInt(jsonKey);
                }
            }
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            result.errno = -102;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            result.errno = -103;
        }
        return result;
    }

    /**
     * Loads one page of comments on a lecture. Parsing mirrors getQuestionList: -103 for bad JSON
     * and -102 for any other exception.
     */
    public static Result<ArrayList<LectureCommentItem>> getLectureComments(String lectureId, int page)
    {
        Map<String, String> params = new HashMap<String,String>();
        params.put("lectureid", lectureId);
        params.put("page", String.valueOf(page));
        params.put("token", MyApp.token);

        StringBuilder sBuilder = new StringBuilder(getMainUrl());
        sBuilder.append("lecture/comments/list").append("?").append(createLinkString(params));

        Result<ArrayList<LectureCommentItem>> result = new Result<ArrayList<LectureCommentItem>>();
        try
        {
            String response = getRemoteRequest(sBuilder.toString(), false, 0, 0, true);
            if(!TextUtils.isEmpty(response))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    result.errno = jsonObject.getInt("error");
                    if(result.errno == 0)
                    {
                        // This uses the same string-then-parse step as questionList, so either
                        // form of "commentList" is accepted.
                        String commentListStr = jsonObject.getString("commentList");
                        JSONArray jsonArray = new JSONArray(commentListStr);
                        int length = jsonArray.length();
                        ArrayList<LectureCommentItem> commentList = new ArrayList<LectureCommentItem>();
                        for(int i = 0; i < length; i ++)
                        {
                            commentList.add(LectureCommentItem.build(jsonArray.getJSONObject(i)));
                        }
                        result.data = commentList;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    result.errno = -103;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result.errno = -102;
        }
        return result;
    }

    /**
     * Creates a comment through a GET URL built by hand: username and content are URL-encoded as
     * UTF-8, and the other fields are appended as they are. On success the passed item itself is
     * updated with the server's "cid" and the current time, then returned as data, with
     * "comment_num" in extra. Any exception is only printed, leaving errno at -101 or at the value
     * already read.
     */
    public static Result<LectureCommentItem> addLectureComment(LectureCommentItem item)
    {

        StringBuilder sb = new StringBuilder(getMainUrl());
        sb.append("lecture/comments/add");
        sb.append("?lectureid=").append(item.getmLectureid());
        try
        {
            sb.append("&username=").append(URLEncoder.encode(item.getmUserName(),"UTF-8"));
            sb.append("&content=").append(URLEncoder.encode(item.getmContent(),"UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        sb.append("&haspicture=").append(item.getmHasPicture());
        sb.append("&hasrecord=").append(item.getmHasRecord());
        sb.append("&token=").append(MyApp.token);
        Result<LectureCommentItem> result = new Result<LectureCommentItem>();
        try
        {
            String response = getRemoteRequest(sb.toString(),
                    false, 0, 0, true);
            if(!TextUtils.isEmpty(response))
            {
                JSONObject jsonObject = new JSONObject(response);
                result.errno = jsonObject.getInt("error");
                if(result.errno == 0)
                {
                    item.setmId(jsonObject.getInt("cid"));
                    // The creation time comes from the device clock when the reply arrives, not
                    // from the server.
                    item.setmCreatTime(DateUtils.date2str(new Date()));
                    result.extra = jsonObject.getInt("comment_num");
                    result.data = item;
                }
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        return result;
    }
}

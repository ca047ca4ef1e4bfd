/*
 * Uploads local files to the server as multipart POST requests and reports the outcome as a
 * boolean, or as an id for jyq_upload. The typed helpers build a query string on UPLOAD_URL from a
 * type tag, the session token and record ids, then pass it to upload(String, String), which
 * delegates to the OkHttp path in uploadWithOkHttp; upload_w does the same job over Apache
 * HttpClient and adds cookie handling. Both paths first pass the file through getNeedLoadDataPath,
 * which may write a scaled temporary copy that is removed afterwards (by upload_w only on HTTP
 * 200). When a reply reports success and includes a checksum, that checksum is handed to
 * UserHelper.
 */
package com.network;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.easeui.EaseUIApplication;
import com.utils.BitmapHelp;
import com.utils.PubFunc;
import com.utils.UserHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

/**
 * Holds only static constants and static methods; each call reads EaseUIApplication.token and the
 * TopWebService base URLs at the moment its URL is built.
 */
public class UploadFile {
    private static final String TAG = "UploadFile";

    /** width of photo */
    public static final int PHOTO_ZOOM_WIDTH = 600;

    /** height of photo */
    public static final int PHOTO_ZOOM_HEIGHT = 800;

    /** url of upload */
    private static final String UPLOAD_URL = TopWebService.MAIN_URL + "/data/upload";

    /**
     * Size limit in bytes: getNeedLoadDataPath rescales any file longer than this, unless its path
     * contains the text mp3.
     */
    private static final int PIC_TWO_TRILLION_LEN = 1774523;

    /** file type - user head icon */
    public static final String TYPE_HEAD = "head";

    /** file type - record of lecture comment */
    public static final String TYPE_LECTURE_COMMENT_RECORD = "lecture_comment_record";

    /** file type - picture of lecture comment */
    public static final String TYPE_LECTURE_COMMENT_PICTURE = "lecture_comment_picture";

    /** file type - picture of asking doctor */
    public static final String TYPE_ASKDOCTOR_PICTURE = "askdoctor_picture";

    /** file type - record of asking doctor */
    public static final String TYPE_ASKDOCTOR_RECORD = "askdoctor_record";

    /** file type - picture of asking doctor comment */
    public static final String TYPE_ASKDOCTOR_COMMENT_PICTURE = "askdoctor_comment_picture";

    /** file type - record of asking doctor comment */
    public static final String TYPE_ASKDOCTOR_COMMENT_RECORD = "askdoctor_comment_record";

    /**
     * Type tag for doctor photos; uploadDoctorPhoto sends it together with an index parameter.
     */
    public static final String TYPE_DOCTOR = "doctor";

    /**
     * upload user head icon
     *
     * @param localFile
     *            local file path
     * @return if success, return true, else return false
     */
    public static boolean uploadHeadIcon(String localFile) {
        // The checksum is taken from the caller's file before upload may swap in a scaled copy, so
        // for a large image it describes the original rather than the bytes actually sent.
        String checksum = PubFunc.getMd5ByPath(localFile);
        StringBuilder sb = new StringBuilder(UPLOAD_URL).append("?");
        sb.append("type=").append(TYPE_HEAD);
        sb.append("&token=").append(EaseUIApplication.token);
        sb.append("&checksum=").append(checksum);
        // This query string becomes the urls argument and replaces the default UPLOAD_URL inside
        // uploadWithOkHttp.
        return upload(localFile, sb.toString());
    }

    /**
     * upload record file of lecture comment
     *
     * @param localFile
     *            local file path
     * @param lectureId
     *            lecture id
     * @param commentId
     *            comment id
     * @return if success, return true, else return false
     */
    public static boolean uploadLectureCommentRecord(String localFile,
            String lectureId, String commentId) {
        StringBuilder sb = new StringBuilder(UPLOAD_URL).append("?");
        sb.append("type=").append(TYPE_LECTURE_COMMENT_RECORD);
        sb.append("&lid=").append(lectureId);
        sb.append("&cid=").append(commentId);
        sb.append("&token=").append(EaseUIApplication.token);
        return upload(localFile, sb.toString());
    }

    /**
     * upload picture file of lecture comment
     *
     * @param localFile
     *            local file path
     * @param lectureId
     *            lecture id
     * @param commentId
     *            comment id
     * @return if success, return true, else return false
     */
    public static boolean uploadLectureCommentPicture(String localFile,
            String lectureId, String commentId) {
        StringBuilder sb = new StringBuilder(UPLOAD_URL).append("?");
        sb.append("type=").append(TYPE_LECTURE_COMMENT_PICTURE);
        sb.append("&lid=").append(lectureId);
        sb.append("&cid=").append(commentId);
        sb.append("&token=").append(EaseUIApplication.token);
        return upload(localFile, sb.toString());
    }

    /**
     * upload picture file of ask question
     *
     * @param localFile
     *            local file path
     * @param questionId
     *            id of question
     * @return if success, return true, else return false
     */
    public static boolean uploadAskQuestionPicture(String localFile,
            String questionId) {
        // Token comes before qid here, unlike in the lecture helpers; only the key names matter in
        // a query string.
        StringBuilder sb = new StringBuilder(UPLOAD_URL).append("?");
        sb.append("type=").append(TYPE_ASKDOCTOR_PICTURE);
        sb.append("&token=").append(EaseUIApplication.token);
        sb.append("&qid=").append(questionId);
        return upload(localFile, sb.toString());
    }

    /**
     * upload record file of ask question
     *
     * @param localFile
     *            local file path
     * @param questionId
     *            id of question
     * @return if success, return true, else return false
     */
    public static boolean uploadAskQuestionRecord(String localFile,
            String questionId) {
        StringBuilder sb = new StringBuilder(UPLOAD_URL).append("?");
        sb.append("type=").append(TYPE_ASKDOCTOR_RECORD);
        sb.append("&token=").append(EaseUIApplication.token);
        sb.append("&qid=").append(questionId);
        return upload(localFile, sb.toString());
    }

    /**
     * upload picture file of ask question comment
     *
     * @param localFile
     *            local file path
     * @param questionId
     *            id of question
     * @return if success, return true, else return false
     */
    public static boolean uploadAskQuestionCommentPicture(String localFile,
            String questionId,String commentId) {
        StringBuilder sb = new StringBuilder(UPLOAD_URL).append("?");
        sb.append("type=").append(TYPE_ASKDOCTOR_COMMENT_PICTURE);
        sb.append("&token=").append(EaseUIApplication.token);
        sb.append("&qid=").append(questionId);
        // commentId is appended as cid even though the doc block above lists only questionId.
        sb.append("&cid=").append(commentId);
        return upload(localFile, sb.toString());
    }

    /**
     * upload record file of ask question comment
     *
     * @param localFile
     *            local file path
     * @param questionId
     *            id of question
     * @return if success, return true, else return false
     */
    public static boolean uploadAskQuestionCommentRecord(String localFile,
            String questionId,String commentId) {
        StringBuilder sb = new StringBuilder(UPLOAD_URL).append("?");
        sb.append("type=").append(TYPE_ASKDOCTOR_COMMENT_RECORD);
        sb.append("&token=").append(EaseUIApplication.token);
        sb.append("&qid=").append(questionId);
        sb.append("&cid=").append(commentId);
        return upload(localFile, sb.toString());
    }

    /**
     * upload file of doctor profile
     *
     * @param localFile
     *            local file path
     * @param tag
     *            index of the photo
     * @return if success, return true, else return false
     */
    public static boolean uploadDoctorPhoto(String localFile, int tag) {
        StringBuilder sb = new StringBuilder(UPLOAD_URL).append("?");
        sb.append("type=").append(TYPE_DOCTOR);
        sb.append("&token=").append(EaseUIApplication.token);
        // The int tag is sent as the index parameter; being numeric, it needs no escaping.
        sb.append("&index=").append(tag);
        return upload(localFile, sb.toString());
    }


    public static boolean upload(String localFile) {
        // Passes null so that uploadWithOkHttp falls back to the bare UPLOAD_URL, with no type or
        // token in the query.
        return uploadWithOkHttp(localFile,null);
    }

    /**
     * Returns true only when the HTTP status is 2xx and the JSON reply has error 0. Example: a
     * 2,000,000-byte photo exceeds PIC_TWO_TRILLION_LEN, so a scaled copy in the data directory's
     * tmpdata folder is sent and then deleted in finally, while the caller's file is left
     * untouched. Any exception, including one caused by a reply with no '{' or no numeric error
     * field, makes the method return false.
     */
    public static boolean uploadWithOkHttp(String localFile, String urls) {
        // TextUtils.isEmpty covers both null and the empty string, so callers may pass either to
        // use the default endpoint.
        if (TextUtils.isEmpty(urls)) {
            urls = UPLOAD_URL;
        }

        // This may be a different, temporary path; everything below sends uploadFilePath, while
        // localFile is kept for logging and for the cleanup comparison in finally.
        String uploadFilePath = getNeedLoadDataPath(localFile);
        String requestUrl = TopWebService.appendUrl(urls);

        File uploadFile = new File(uploadFilePath);
        // This return comes before the try, so finally does not run; no temporary copy exists at
        // this point, because a missing file has length 0 and is never rescaled.
        if (!uploadFile.exists()) {
            return false;
        }
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("application/octet-stream");
        // The file is read from disk when the request is written and is sent under the form field
        // name uploadedfile.
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PNG, uploadFile);

        MultipartBody m = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uploadedfile", uploadFile.getName(), fileBody)
                .build();

        Request request = new Request.Builder()
                .url(requestUrl)
                .post(m)
                .build();

        // A new client is built for each call, with a 90 s connect timeout and a 120 s write
        // timeout; the read timeout keeps OkHttp's default.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        Response response = null;

        try {
            response = client.newCall(request).execute();
            // Non-2xx statuses are rejected before the body is parsed.
            if (response == null || response.body() == null || !response.isSuccessful()) {
                return false;
            }

            String result = response.body().string();
            // Drops any text before the first '{'; if there is none, indexOf gives -1, substring
            // throws, and the catch turns that into false.
            result = result.substring(result.indexOf("{"));

            JSONObject json = new JSONObject(result);
            // getInt throws when error is missing or not numeric, so such replies also end as
            // false.
            final int error = json.getInt("error");
            if (error == 0) {
                // Only a successful upload that returns a checksum updates the stored value
                // through UserHelper.
                if (json.has("checksum")) {
                    UserHelper uh = new UserHelper();
                    uh.ChechSumChange(json.getString("checksum"));
                }

            }

            // The message is logged whenever it is present and is not the literal text null, even
            // when error is 0.
            if (json.has("msg")) {
                String msg = json.getString("msg");
                if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                    loge("upload file failed, local file: " + localFile
                            + ", message: " + msg);
                }
            }

            return error == 0;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the body on every path, including the early return for an unsuccessful
            // status.
            if (response != null && response.body() != null) {
                response.body().close();
            }
            // remove the temporary scaled copy
            if (!uploadFilePath.equals(localFile)) {
                // The paths differ only when getNeedLoadDataPath wrote a scaled copy, so the
                // caller's own file is never deleted here.
                new File(uploadFilePath).delete();
            }
        }
    }

    /**
     * upload file
     *
     * @param localFile
     *            local file path
     * @param urls
     *            url of upload
     * @return if success, return true, else return false
     */
    public static boolean upload(String localFile, String urls) {
        // Delegates straight to uploadWithOkHttp, so every typed helper uses the OkHttp path and
        // not upload_w.
        return uploadWithOkHttp(localFile,urls);
    }
    /**
     * Apache HttpClient version of the upload, with the same URL default, rescaling and JSON
     * checks, plus cookie handling for the mobile server. It returns true only for HTTP 200 with
     * error 0; other statuses are logged and give false, and any exception gives false.
     */
    public static boolean upload_w(String localFile, String urls) {
        if (null == urls || "".equals(urls)) {
            urls = UPLOAD_URL;
        }
        String uploadFilePath = getNeedLoadDataPath(localFile);

        String requetUrl = TopWebService.appendUrl(urls);
        if (null == uploadFilePath) {
            return false;
        }

        File uploadFile = new File(uploadFilePath);

        int error = 1;
        boolean successFlag = false;
        HttpClient httpClient = null;
        HttpResponse response = null;
        try {
            HttpPost httpPost = new HttpPost(requetUrl);
            // The cookie is sent to, and later read back from, only URLs under URL_MOBILE_SERVER;
            // other hosts get no cookie.
            if (requetUrl.startsWith(TopWebService.URL_MOBILE_SERVER)) {
                String mobileWebCookie = TopWebService.getCookie();
                if (mobileWebCookie != null) {
                    httpPost.addHeader("Cookie", mobileWebCookie);
                }
            }

            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connect and socket-read timeouts are both 20 s, much shorter than the timeouts on
            // the OkHttp path.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);
            HttpProtocolParams
                    .setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParameters, "ISO-8859-1");
            // With Expect: 100-continue, the server can refuse the request before the body is
            // sent.
            HttpProtocolParams.setUseExpectContinue(httpParameters, true);
            httpPost.setParams(httpParameters);

            // The multipart body is still built with OkHttp and written out to bytes in memory, so
            // the whole file is held in RAM before sending.
            MultipartBody m = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("uploadedfile", uploadFile.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), uploadFile))
                    .build();
            Buffer body = new Buffer();
            m.writeTo(body);
            ByteArrayEntity entity = new ByteArrayEntity(body.readByteArray());
            // The content type must come from m, because it carries the generated boundary that
            // separates the parts in the bytes above.
            entity.setContentType(m.contentType().toString());
            httpPost.setEntity(entity);

            httpClient = new DefaultHttpClient();

            response = httpClient.execute(httpPost);
            if (response != null) {
                if (requetUrl.startsWith(TopWebService.URL_MOBILE_SERVER)) {
                    // Lets TopWebService capture any cookie the server sets, before the status
                    // code is checked.
                    TopWebService.procCookie(response);
                }
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    InputStreamReader is = new InputStreamReader(response
                            .getEntity().getContent());
                    BufferedReader reader = new BufferedReader(is);
                    StringBuffer buffer = new StringBuffer();

                    String line = null;
                    // readLine strips line breaks, so a reply spread over several lines is joined
                    // into one string before JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    String result = buffer.toString();
                    is.close();

                    log("upload result: " + result);

                    // As in uploadWithOkHttp, a reply with no '{' makes substring throw, and the
                    // method returns false.
                    result = result.substring(result.indexOf("{"));

                    JSONObject json = new JSONObject(result);
                    error = json.getInt("error");

                    if (error == 0 ) {

                        if (json.has("checksum")) {
                            UserHelper uh = new UserHelper();
                            uh.ChechSumChange(json.getString("checksum"));
                        }

                    }

                    if (json.has("msg")) {
                        String msg = json.getString("msg");
                        if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                            loge("upload file failed, local file: "
                                    + localFile + ", message: " + msg);
                        }
                    }
                    successFlag = error == 0;

                    // remove the temporary scaled copy
                    if (!uploadFilePath.equals(localFile)) {
                        // Unlike uploadWithOkHttp, the temporary copy is removed only on this HTTP
                        // 200 path; other statuses and exceptions leave it on disk.
                        new File(uploadFilePath).delete();
                    }
                } else {
                    Log.d(TAG, "upload: statusCode = " + statusCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != httpClient) {
                // Shutting down the connection manager closes this per-call client's connections
                // whether or not the request succeeded.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return successFlag;
    }

    /**
     * upload file by HttpURLConneaction
     *
     * @param localFile
     *            local file path
     * @param urls
     *            upload url
     * @return if success, return true, else return false
     */
    // not used
    @Deprecated
    private static boolean upload2(String localFile, String urls) {
        if (TextUtils.isEmpty(urls)) {
            urls = UPLOAD_URL;
        }

        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "******";
        try {
            URL url = new URL(urls);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            // setting
            httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;" + "boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(
                    httpURLConnection.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + end);
            String filename = localFile
                    .substring(localFile.lastIndexOf("/") + 1);

            dos.writeBytes("Content-Disposition: form-data; "
                    + "name=\"uploadedfile\";filename=\"" + filename + "\""
                    + end);
            dos.writeBytes(end);

            FileInputStream fis = new FileInputStream(localFile);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, count);
            }
            dos.writeBytes(end);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
            dos.flush();
            fis.close();

            InputStreamReader isr = new InputStreamReader(httpURLConnection.getInputStream(), "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String result = br.readLine();
            isr.close();
            dos.close();

            result = result.substring(result.indexOf("{"));

            JSONObject json = new JSONObject(result);
            final int error = json.getInt("error");
            if (json.has("msg")) {
                String msg = json.getString("msg");
                if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                    loge("upload file failed, local file: " + localFile
                            + ", message: " + msg);
                }
            }

            return error == 0;
        } catch (ConnectTimeoutException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the path to upload. This is orgPath itself, or, for a file longer than
     * PIC_TWO_TRILLION_LEN bytes whose path does not contain mp3, a copy loaded by BitmapHelp at
     * 600 by 800 and saved to the data directory under tmpdata with the same name. Example: a
     * 1,900,000-byte /sdcard/a.jpg becomes <data dir>/tmpdata/a.jpg, while a 1,900,000-byte
     * /sdcard/voice.mp3 stays as it is. If getDataPath yields an empty string, the original file
     * is sent unscaled.
     */
    private static String getNeedLoadDataPath(String orgPath) {
        String path = orgPath;

        File file = new File(path);
        int length = (int) file.length();
        // The mp3 test is a substring match on the whole path, so any path containing those
        // letters is exempt from rescaling.
        if (length > PIC_TWO_TRILLION_LEN && !orgPath.contains("mp3")) {

            String datadir = getDataPath();
            if (!TextUtils.isEmpty(datadir)) {

                Bitmap pic = BitmapHelp.loadBitmap(orgPath, PHOTO_ZOOM_WIDTH,
                        PHOTO_ZOOM_HEIGHT);

                // The copy keeps the original file name, so the filename field in the multipart
                // form does not change when a file is rescaled.
                String saveTo = datadir + "/tmpdata/" + file.getName();

                BitmapHelp.saveToFile(pic, saveTo);

                path = saveTo;
            }
        }

        return path;
    }

    /**
     * Looks up a class by name at runtime and calls its no-argument getUserDataPath method on a
     * fresh instance. Any reflection failure or non-String result gives an empty string, which
     * getNeedLoadDataPath treats as having no data directory.
     */
    private static String getDataPath() {
        try {
            Class<?> uicls = Class
                    .forName("com.welnenix.yangsheng.util.UserItem");
            Method m = uicls.getDeclaredMethod("getUserDataPath");

            Object ret = m.invoke(uicls.newInstance());

            if (ret instanceof String) {
                return (String) ret;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    // for debug
    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Debug-level counterpart of loge; upload_w uses it to record the raw server reply.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 灸友帮传图 (uploadImg.php?uid=&fid=): multipart 上传一张图片, 回 {"error":0,"aid":N}.
     *
     * @return 图片的 aid, 失败为 0
     */
    public static int jyq_upload(final String localFile, String urls) {
        // Returns 0 for an empty argument, a missing file, an empty body, a reply with no '{', an
        // error other than 0, or any exception; otherwise it returns aid, or 0 if aid is absent.
        // It skips rescaling and appendUrl, so urls is used exactly as given, and it does not
        // check the HTTP status, so only the JSON error field decides the outcome.
        if (TextUtils.isEmpty(localFile) || TextUtils.isEmpty(urls)) {
            return 0;
        }
        File uploadFile = new File(localFile);
        if (!uploadFile.exists()) {
            return 0;
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), uploadFile);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Filedata", uploadFile.getName(), fileBody)
                .build();
        Request request = new Request.Builder().url(urls).post(body).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        // try-with-resources closes the response on every return inside the block.
        try (Response response = client.newCall(request).execute()) {
            if (response.body() == null) {
                return 0;
            }
            String result = response.body().string();
            int start = result.indexOf("{");
            if (start < 0) {
                return 0;
            }
            JSONObject json = new JSONObject(result.substring(start));
            // optInt defaults to -1, so a reply with no error field counts as a failure.
            if (json.optInt("error", -1) != 0) {
                loge("jyq upload failed: " + json.optString("msg"));
                return 0;
            }
            return json.optInt("aid", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}

/*
 * Models one lecture entry with its text, media URLs and counters parsed from server JSON, and
 * derives a local image cache path from its picture URL. build sets each field through its
 * setters, so the picture URL setter computes mImageCachePath as a side effect.
 * getLectureCacheData loads a cached response string from DataCacheManager, checks the envelope's
 * error code and builds a LectureItem for each element of its data array, returning null instead
 * of a partial list on any failure.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LectureItem {
    public static final int ALL_LECTURE = 0;//全部列表
    public static final int WELCOME_LECTURE = 1;//精品推荐
    private String mLectureid = null;
    /**
     * build overwrites this with the JSON "type" value as is, so integers other than ALL_LECTURE
     * and WELCOME_LECTURE are stored unchanged.
     */
    private int mDataType = ALL_LECTURE;
    private String mAuthor = null;
    private String mTitle = null;
    private String mContent = null;
    private int mTimeLength = -1;
    private int mDataSize = -1;
    private String mCreateTime = null;
    private int mCommentNum = -1;
    private int mHotDegree = -1;
    private int mPointNum = -1;
    private String mDataUrl = null;
    private String mPictureUrl = null;
    private String mLrcUrl = null;
    private String mImageCachePath = null;

    public String getmLectureid() {
        return mLectureid;
    }

    public void setmLectureid(String mLectureid) {
        this.mLectureid = mLectureid;
    }

    public int getmDataType() {
        return mDataType;
    }

    public void setmDataType(int mDataType) {
        this.mDataType = mDataType;
    }

    public String getmAuthor() {
        return mAuthor;
    }

    public void setmAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public int getmTimeLength() {
        return mTimeLength;
    }

    public void setmTimeLength(int mTimeLength) {
        this.mTimeLength = mTimeLength;
    }

    public int getmDataSize() {
        return mDataSize;
    }

    public void setmDataSize(int mDataSize) {
        this.mDataSize = mDataSize;
    }

    public String getmCreateTime() {
        return mCreateTime;
    }

    public void setmCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public int getmCommentNum() {
        return mCommentNum;
    }

    public void setmCommentNum(int mCommentNum) {
        this.mCommentNum = mCommentNum;
    }

    public int getmHotDegree() {
        return mHotDegree;
    }

    public void setmHotDegree(int mHotDegree) {
        this.mHotDegree = mHotDegree;
    }

    public int getmPointNum() {
        return mPointNum;
    }

    public void setmPointNum(int mPointNum) {
        this.mPointNum = mPointNum;
    }

    public String getmDataUrl() {
        return mDataUrl;
    }

    public void setmDataUrl(String mDataUrl) {
        this.mDataUrl = mDataUrl;
    }

    public String getmPictureUrl() {
        return mPictureUrl;
    }

    public void setmPictureUrl(String mPictureUrl) {
        this.mPictureUrl = mPictureUrl;
        StringBuilder pathBuilder = new StringBuilder("");
        String[] infoUrlArray = mPictureUrl.split("/");
        String infoUrl = null;
        pathBuilder.append("/lecture/");
        if (infoUrlArray.length >= 2) {
            infoUrl = infoUrlArray[infoUrlArray.length - 2];
            pathBuilder.append(infoUrl);
            pathBuilder.append("/");
            infoUrl = infoUrlArray[infoUrlArray.length - 1];
            pathBuilder.append(infoUrl);
        } else {
            infoUrl = infoUrlArray[infoUrlArray.length - 1];
            pathBuilder.append(infoUrl);
        }
        mImageCachePath = pathBuilder.toString();
    }

    public String getmLrcUrl() {
        return mLrcUrl;
    }

    public void setmLrcUrl(String mLrcUrl) {
        this.mLrcUrl = mLrcUrl;
    }

    public String getImageCachePath() {
        return mImageCachePath;
    }

    /**
     * Every key read here is required, since getString and getInt throw JSONException when it is
     * absent. Data size and create time are not read, so they keep -1 and null.
     */
    public static LectureItem build(JSONObject json) throws JSONException {
        LectureItem item = new LectureItem();
        item.setmLectureid(json.getString("id"));
        item.setmDataType(json.getInt("type"));
        item.setmAuthor(json.getString("author"));
        item.setmTitle(json.getString("title"));
        item.setmContent(json.getString("content"));
        item.setmTimeLength(json.getInt("time_length"));
        item.setmCommentNum(json.getInt("comment_num"));
        item.setmPointNum(json.getInt("point_num"));
        item.setmHotDegree(json.getInt("hot_degree"));
        item.setmDataUrl(json.getString("data_url"));
        item.setmPictureUrl(json.getString("picture_url"));
        item.setmLrcUrl(json.getString("lrc_url"));
        return item;
    }

    /**
     * Expects an envelope like {"error":0,"data":[...]}; data is read with getString and parsed
     * again, so it may be an array or a string holding one.
     */
    public static ArrayList<LectureItem> getLectureCacheData(Context context, String key) {
        String result = DataCacheManager.getInstance(context).getCacheData(key);
        JSONObject jobj;
        JSONArray data = null;
        try {
            jobj = new JSONObject(result);
            int errorId = jobj.getInt("error");
            // A server error returns null, the same as a parse failure, so callers cannot tell the
            // two apart.
            if (errorId != 0) {
                return null;
            }
            String content = jobj.getString("data");
            data = new JSONArray(content);
            int length = data.length();
            ArrayList<LectureItem> items = new ArrayList<LectureItem>();
            for (int i = 0; i < length; i++) {
                JSONObject itemJson = data.getJSONObject(i);
                items.add(LectureItem.build(itemJson));
            }
            return items;
        } catch (JSONException e) {
            // Any malformed entry ends up here and discards the whole list, which is returned as
            // null below.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

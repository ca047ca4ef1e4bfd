/*
 * Models a lecture the user has favorited, parsed from JSON in which lecturedata holds the lecture
 * itself, built into a LectureItem. getCacheData reads a cached response from DataCacheManager,
 * checks its error code and builds one item per entry of its data array.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.text.TextUtils;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LectureFavoriteItem {
    private int mId = -1;
    private String mUserName = null;
    private String mLectureId = null;
    private LectureItem mLectureItem = null;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmLectureId() {
        return mLectureId;
    }

    public void setmLectureId(String mLectureId) {
        this.mLectureId = mLectureId;
    }

    public LectureItem getmLectureItem() {
        return mLectureItem;
    }

    public void setmLectureItem(LectureItem mLectureItem) {
        this.mLectureItem = mLectureItem;
    }

    public static LectureFavoriteItem build(JSONObject json) throws JSONException {
        LectureFavoriteItem item = new LectureFavoriteItem();
        item.setmId(json.getInt("id"));
        item.setmUserName(json.getString("username"));
        item.setmLectureId(json.getString("lecture_id"));

        // lecturedata must be present, but when it is empty the nested LectureItem stays null, so
        // callers must check getmLectureItem.
        String lectureData = json.getString("lecturedata");
        if (!TextUtils.isEmpty(lectureData)) {
            JSONObject lectureJson = new JSONObject(lectureData);
            item.setmLectureItem(LectureItem.build(lectureJson));
        }
        return item;
    }

    /**
     * Expects an envelope such as {"error":0,"data":[...]}; data may be an array or a string
     * holding one, because getString turns either into text that is parsed again. A non-zero
     * error, a parse failure or any malformed entry all return null, while an empty data array
     * gives an empty list.
     */
    public static ArrayList<LectureFavoriteItem> getCacheData(Context context, String key) {
        String result = DataCacheManager.getInstance(context).getCacheData(key);
        JSONArray data = null;
        try {
            JSONObject json = new JSONObject(result);
            int errorId = json.getInt("error");
            if (errorId != 0) {
                return null;
            }
            String content = json.getString("data");
            data = new JSONArray(content);
            int length = data.length();
            ArrayList<LectureFavoriteItem> items = new ArrayList<LectureFavoriteItem>();
            for (int i = 0; i < length; i++) {
                JSONObject itemJson = data.getJSONObject(i);
                items.add(LectureFavoriteItem.build(itemJson));
            }
            return items;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

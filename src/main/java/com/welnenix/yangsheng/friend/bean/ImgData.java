/*
 * Bean for one picture of a post, created only through parse from a JSON array of objects.
 */
package com.welnenix.yangsheng.friend.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文动态里的一张图：原图和缩略图地址。
 */
public class ImgData {
    private String dataUrl;
    private String thumbUrl;

    public static List<ImgData> parse(JSONArray array) throws JSONException {
        List<ImgData> list = new ArrayList<>();
        // A null array gives an empty list; an element that is not an object makes getJSONObject
        // throw JSONException.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ImgData data = new ImgData();
            data.dataUrl = object.optString("dataUrl");
            // A missing thumbnail falls back to the full image URL; a missing dataUrl becomes an
            // empty string.
            data.thumbUrl = object.optString("thumbUrl", data.dataUrl);
            list.add(data);
        }
        return list;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}

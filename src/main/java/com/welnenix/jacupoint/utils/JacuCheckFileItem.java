/*
 * Plain holder for one entry of a JSON file-check response, filled by build from a JSONObject.
 */
package com.welnenix.jacupoint.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JacuCheckFileItem {
    public long fsize;
    public String name;
    public String version;
    public String intro;
    public String refresh_time;
    public String down_url;

    public final static String NAME_XUEWEI = "xw";
    public final static String NAME_CHUFANG = "cf";
    public final static String NAME_APK = "apk";

    /**
     * Every key is read with getString or getLong, so a missing or mistyped key throws
     * JSONException and no partial item is returned.
     */
    public static JacuCheckFileItem build(JSONObject obj) throws JSONException {
        JacuCheckFileItem e = new JacuCheckFileItem();
        e.name = obj.getString("name");
        e.version = obj.getString("version");
        e.intro = obj.getString("intro");
        e.refresh_time = obj.getString("refresh_time");
        e.down_url = obj.getString("down_url");
        e.fsize = obj.getLong("fsize");
        return e;
    }
}

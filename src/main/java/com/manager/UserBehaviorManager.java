/*
 * Logs user actions, each a class name and an action word, as timestamped records in numbered
 * SharedPreferences files, and turns earlier files into a compact JSON upload. init must run
 * first: it stores the context, and reset picks the first empty file as the one new records go to,
 * flagging every filled file before it as uploadable. jsonData reads only those earlier files,
 * shortening names and actions with the replace tables and shifting times by the offset from
 * syncTime. clear then wipes those files and moves the current file to slot 0. TreatInfo keeps a
 * separate log in its own file using the same record format.
 */
package com.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.utils.MobileInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBehaviorManager {

    // 最大可用文件数量，全部占满后使用最后一个文件
    private static final int MAX_SHARE = 300;
    
    private static final String PACKAGE_PREFIX = "com.welnenix.yangsheng";
    
    private static final String PACKAGE_ACTIVITY_PREFIX = "com.welnenix.yangsheng.activity";
    
    private static final String TREAT_SHARE = "TreatShare";

    /**
     * File names are this prefix plus an index, from UserBehavior0 up to UserBehavior299.
     */
    private static final String SHARE_SETTINGS = "UserBehavior";

    /**
     * Records are stored under behavior0, behavior1, and so on up to count - 1, each holding
     * "time#name#action".
     */
    private static final String BEHAVIOR = "behavior";

    private static final String BEHAVIOR_COUNT = "count";
    
    private static final String CAN_UPLOAD = "can_upload";

    /**
     * The entries are pairs: getShortText reads even indexes as the text to find and the next
     * entry as its replacement, so the order and the even length matter.
     */
    private static String[] ACTION_REPLACE_TABLE = { "onCreate", "onC", "onPause",
            "onP", "onStop", "onS", "onResume", "onR", "onDestroy", "onD",
            "onStart", "onSt","onRestart","onRs"};

    private static String[] NAME_REPLACE_TABLE = { "MyApp", "App",
            "MainActivity", "MA", "MainHomePage", "MH", "MainQuestionPage",
            "MQ", "MainLectureRoomPage", "MLR", "MainRemedyPage", "MR",
            "MainHealthInfoPage", "MHI", "MainTreasureBoxPage", "MTB",
            "MainShoppingMallPage", "MSM", "MainServiceCentrePage", "MSC",
            "LectureDetailActivity", "LDA", "ProductDetailsActivity", "PDA" 
    };

    // 服务器时间与本地时间的差值（毫秒）
    private static long sTimeOffset;

    /**
     * Guards the count read and write in add, and the switch of the current file in clear.
     */
    private static Object sSyncObject = new Object();

    private static Context sContext;

    /**
     * Index of the file new records go to; the files below it are the ones jsonData and clear
     * handle.
     */
    private static int sCurrentShareIndex;

    private static String sCurrentShare;

    public static void init(Context c) {
        sContext = c;
        reset();
    }

    /**
     * reset class
     */
    public static void reset() {
        // 寻找最后的存储空间
        sCurrentShareIndex = findEmptyShare();
        sCurrentShare = SHARE_SETTINGS + sCurrentShareIndex;
    }

    private static int findEmptyShare() {
        // If all 300 files hold records, the loop never breaks and the last file stays current, so
        // new records keep being appended to it.
        int result = MAX_SHARE - 1;
        for (int i = 0; i < MAX_SHARE; i++) {
            String key = SHARE_SETTINGS + i;
            int count = getCount(key);
            // Example: files 0 and 1 hold records and file 2 has none, so file 2 becomes current
            // and files 0 and 1 get can_upload set to true.
            if (count <= 0) {
                result = i;
                break;
            } else {
                //第i个共享非空，可以上传到服务器
                getEditor(key).putBoolean(CAN_UPLOAD, true).commit();
            }
        }
        return result;
    }

    private static SharedPreferences getPreferences(String shareName) {
        // sContext is null until init runs, so every preference access depends on init being
        // called first.
        return sContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
    }

    private static Editor getEditor(String shareName) {
        return getPreferences(shareName).edit();
    }

    private static int getCount(String shareName) {
        return getPreferences(shareName).getInt(BEHAVIOR_COUNT, 0);
    }

    private static SharedPreferences getPreferences() {
        return sContext.getSharedPreferences(sCurrentShare,
                Context.MODE_PRIVATE);
    }

    private static Editor getEditor() {
        return getPreferences().edit();
    }

    private static int getCount() {
        return getPreferences().getInt(BEHAVIOR_COUNT, 0);
    }

    /**
     * 添加一段用户行为
     * 
     * @param obj
     *            取其类名
     * @param action
     *            行为
     */
    public static void add(Object obj, String action) {
        // A null object or an empty action is dropped without any record.
        if (obj == null || TextUtils.isEmpty(action)) {
            return;
        }
        add(obj.getClass().getName(), action);
    }

    public static void add(String name, String action) {
        add(sCurrentShare, name, action);
    }

    private static void add(String shareName, String name, String action) {
        //xxx.yyy.zzz.activity.MainHomePage
        // 去掉包名前缀及其后的点
        if(name.startsWith(PACKAGE_ACTIVITY_PREFIX)){
            // The activity prefix is tested first because it begins with the general prefix. The
            // extra 1 skips the dot, so the activity prefix followed by ".MainHomePage" becomes
            // "MainHomePage".
            name = name.substring(PACKAGE_ACTIVITY_PREFIX.length() + 1);
        } else if(name.startsWith(PACKAGE_PREFIX)){
            name = name.substring(PACKAGE_PREFIX.length() + 1);
        } 
        synchronized (sSyncObject) {

            String time = System.currentTimeMillis() + "";
            // The next free slot is the current count, read and incremented under the lock so that
            // two threads cannot write the same key.
            int index = getCount(shareName);
            String key = BEHAVIOR + index;
            String value = time + "#" + name + "#" + action;

            Editor editor = getEditor(shareName);
            editor.putString(key, value);
            editor.putInt(BEHAVIOR_COUNT, index + 1);
            // commit writes synchronously, so the record is stored before add returns.
            editor.commit();
        }
    }

    /**
     * 清除所有数据
     */
    public static void clear() {
        // Only the files before the current one are wiped; the records in the current file are
        // kept and moved to slot 0.
        for (int i = 0; i < sCurrentShareIndex; i++) {
            getEditor(SHARE_SETTINGS + i).clear().commit();
        }
        synchronized (sSyncObject) {
            moveShare(sCurrentShareIndex, 0);
            sCurrentShareIndex = 0;
            sCurrentShare = SHARE_SETTINGS + sCurrentShareIndex;
        }
    }

    private static void moveShare(int src, int dst) {
        if (src == dst) {
            return;
        }
        SharedPreferences srcPre = getPreferences(SHARE_SETTINGS + src);
        Editor editor = getEditor(SHARE_SETTINGS + dst);
        Map<String, ?> map = srcPre.getAll();
        Object value;
        for (String key : map.keySet()) {
            value = map.get(key);
            // Only Boolean, Integer and String values are copied, which covers what this class
            // writes: can_upload, count and the records.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        editor.commit();

        // The source is emptied after the copy, so its slot reads as empty on the next reset.
        srcPre.edit().clear().commit();
    }

    public static String jsonData() {
        JSONArray dataArray = new JSONArray();
        // The current file is left out, so records added since the last reset are not part of this
        // upload.
        for (int i = 0; i < sCurrentShareIndex; i++) {
            jsonData(dataArray, SHARE_SETTINGS + i);
        }
        return jsonData(dataArray);
    }

    private static String jsonData(JSONArray dataArray) {
        // When there are no records at all, null is returned instead of an empty JSON object.
        if (dataArray.length() == 0) {
            return null;
        }
        JSONObject root = new JSONObject();
        // Root keys: u holds the user name, dev the device id, and d the record list.
        String id = EaseUIApplication.userName;
        String idd = MobileInfoUtil.getAndroidDeviceID(sContext);

        try {
            root.put("u", id);
            root.put("dev", idd);
            root.put("d", dataArray);
        } catch (Exception e) {

        }

        return root.toString();
    }

    private static void jsonData(JSONArray dataArray, String shareName) {
        int count = getCount(shareName);
        SharedPreferences preferences = getPreferences(shareName);
        JSONObject rec;
        for (int i = 0; i < count; i++) {
            rec = new JSONObject();

            String value = preferences.getString(BEHAVIOR + i, null);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // TreatInfo records have an empty name: "time##info" splits into three parts with an
            // empty middle, so they pass this check and get no n key.
            String[] ss = value.split("#");

            if (ss.length < 3) {
                continue;
            }
            String timeStr = ss[0];
            String name = getShortName(ss[1]);
            String action = getShortAction(ss[2]);

            try {
                // The syncTime offset is added before formatting as yyyyMMddHHmmss in the device's
                // time zone; if the time is not a number, the raw text is sent instead.
                long workTime = Long.valueOf(timeStr);
                workTime += sTimeOffset;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                timeStr = simpleDateFormat.format(new Date(workTime));
            } catch (Exception e) {
            }
            try {
                if (!TextUtils.isEmpty(name)) {
                    rec.put("n", name);
                }
                rec.put("t", timeStr);
                rec.put("a", action);
                dataArray.put(rec);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 时间同步
     * 
     * @param serverTime
     */
    public static void syncTime(long serverTime) {
        long clientTime = System.currentTimeMillis();
        // Both times are cut to whole seconds first, so the offset is a multiple of 1000. For
        // example, server 10,500 ms and client 8,900 ms give (10 - 8) * 1000 = 2000.
        sTimeOffset = (serverTime / 1000 - clientTime / 1000) * 1000;
    }

    /**
     * 将行为简写
     * 
     * @param action
     * @return
     */
    private static String getShortAction(String action) {
        return getShortText(ACTION_REPLACE_TABLE, action);
    }

    /**
     * 将类名简写
     * 
     * @param name
     * @return
     */
    private static String getShortName(String name) {
        return getShortText(NAME_REPLACE_TABLE, name);
    }

    /**
     * 根据表，将长字串简写
     * 
     * @param table
     * @param text
     * @return
     */
    private static String getShortText(String[] table, String text) {
        // Only the first long form found, in table order, is replaced, at every place it occurs.
        // For example, "ui.MainHomePage$1" becomes "ui.MH$1".
        for (int i = 0; i < table.length; i += 2) {
            if (text.contains(table[i])) {
                text = text.replace(table[i], table[i + 1]);
                break;
            }
        }
        return text;
    }
    
    /**
     * Keeps its own log in the TreatShare file, outside the numbered files, so reset, the outer
     * clear and the outer jsonData never touch it.
     */
    public static class TreatInfo{
		
		public static void add(String info){
			// An empty name is passed, so the prefix strip does nothing and each stored record has
			// the form "time##info".
			UserBehaviorManager.add(TREAT_SHARE, "", info);
		}
		
		public static void clear(){
			synchronized (sSyncObject) {
				// Takes the same lock as add, so a clear cannot run in the middle of a write.
				getEditor(TREAT_SHARE).clear().commit();
			}
		}

		public static String jsonData() {
			JSONArray dataArray = new JSONArray();
			UserBehaviorManager.jsonData(dataArray, TREAT_SHARE);
			return UserBehaviorManager.jsonData(dataArray);
		}
	}
}

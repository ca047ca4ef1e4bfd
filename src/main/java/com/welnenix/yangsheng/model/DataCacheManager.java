/*
 * String key-value cache that holds writes in memory and persists them through ConfigUtil only
 * when SynchronousToDataBase or release runs. Reads prefer the in-memory value and fall back to
 * ConfigUtil for keys not set this session.
 */
package com.welnenix.yangsheng.model;

import android.content.Context;
import android.text.TextUtils;

import com.welnenix.yangsheng.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class DataCacheManager {


    private static DataCacheManager sInstance = null;

    private Context mContext = null;

    /**
     * Holds values not yet written out; the same entries also answer reads ahead of ConfigUtil.
     */
    private Map<String,String> mDataMap = null;

    public DataCacheManager(Context context) {
        mContext = context;
        mDataMap = new HashMap<String,String>();
    }

    /**
     * The context from the first call is kept; later calls return that instance whatever context
     * they pass, until release clears it.
     */
    public static DataCacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataCacheManager(context);
        }
        return sInstance;
    }

    public String getCacheData(String key) {
        if (mDataMap != null && mDataMap.containsKey(key)) {
            return mDataMap.get(key);
        }
        return ConfigUtil.getDataCache(mContext, key);
    }

    public void setCacheData(String key, String value) {
        // 保存到内存，稍后保存到数据库
        if (!TextUtils.isEmpty(value)) {
            mDataMap.put(key, value);
        }
    }

    /**
     * Flushes, clears and drops the singleton so the next getInstance builds a new one. A failed
     * flush is only logged and the map is still cleared, losing unwritten entries.
     */
    public void release() {
        try {
            SynchronousToDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDataMap != null) {
            mDataMap.clear();
        }
        sInstance = null;
    }

    /**
     * Writes every in-memory entry but does not clear the map, so repeated calls rewrite the same
     * keys.
     */
    public void SynchronousToDataBase() {
        for (Map.Entry<String,String> entry : mDataMap.entrySet()) {
            ConfigUtil.setDataCache(mContext, entry.getKey(), entry.getValue());
        }
    }
}

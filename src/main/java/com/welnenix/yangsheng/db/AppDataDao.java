/*
 * Caches video and thumbnail URLs with their ETags in one table keyed by the video_xuewei column.
 * Each method opens the writable database from the helper and closes it before returning, so no
 * connection is held between calls. insert uses replace, so a second bean with the same
 * video_xuewei overwrites the earlier row. Reads go through queryCache, which maps each row with
 * buildCache.
 */
package com.welnenix.yangsheng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.bean.VideoCacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储app静态数据
 */
public class AppDataDao {

    public static String ID = "id";

    public static String VIDEO_URL = "video_url";
    public static String VIDEO_XUEWEI = "video_xuewei";
    public static String VIDEO_ETAG = "video_etag";

    public static String THUMB_URL = "thumb_url";
    public static String THUMB_ETAG = "thumb_etag";

    public static final String TB_VIDEO_CACHE = "tb_video_cache";

    private final AppDataHelper helper;

    public AppDataDao(Context context) {
        helper = new AppDataHelper(context);
    }

    private static AppDataDao data;

    /**
     * Lazily builds one instance with a locked second check, so concurrent first calls create only
     * one. It keeps the application context rather than the caller's.
     */
    public static AppDataDao getInstance(Context context) {
        if (data == null) {
            synchronized (AppDataDao.class) {
                if (data == null) {
                    data = new AppDataDao(context.getApplicationContext());
                }
            }
        }
        return data;
    }

    //-------------------视频缓存表----------------------

    public void insert(VideoCacheBean bean) {
        if (bean == null)
            return;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.replace(TB_VIDEO_CACHE, null, getVideoCacheValues(bean));
        db.close();
    }

    public List<VideoCacheBean> queryAllCache() {
        String sql = String.format(
                "SELECT * FROM %s",
                TB_VIDEO_CACHE);
        return queryCache(sql);
    }

    /**
     * Returns the row whose video_xuewei equals name, or null if there is none. Because that
     * column is the primary key, at most one row can match.
     */
    public VideoCacheBean queryCacheByName(String name) {
        // escape single quotes so the name stays inside the literal
        String safeName = String.valueOf(name).replace("'", "''");
        String sql = String.format(
                "SELECT * FROM %s where %s ='%s';",
                TB_VIDEO_CACHE, VIDEO_XUEWEI, safeName);
        List<VideoCacheBean> list = queryCache(sql);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Runs the SQL with no bound arguments, so callers must escape any values themselves. Returns
     * an empty list when nothing matches.
     */
    public List<VideoCacheBean> queryCache(String sql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.rawQuery(sql, null);
        List<VideoCacheBean> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(buildCache(c));
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Copies the five columns of the current row; the cursor must already be positioned on a row.
     */
    private VideoCacheBean buildCache(Cursor cursor) {
        VideoCacheBean bean = new VideoCacheBean();
        bean.setXuewei(cursor.getString(cursor.getColumnIndex(VIDEO_XUEWEI)));
        bean.setThumb_etag(cursor.getString(cursor.getColumnIndex(THUMB_ETAG)));
        bean.setThumb_url(cursor.getString(cursor.getColumnIndex(THUMB_URL)));
        bean.setVideo_etag(cursor.getString(cursor.getColumnIndex(VIDEO_ETAG)));
        bean.setVideo_url(cursor.getString(cursor.getColumnIndex(VIDEO_URL)));
        return bean;
    }


    private ContentValues getVideoCacheValues(VideoCacheBean bean) {
        ContentValues values = new ContentValues();
        values.put(VIDEO_XUEWEI, bean.getXuewei());
        values.put(VIDEO_URL, bean.getVideo_url());
        values.put(VIDEO_ETAG, bean.getVideo_etag());
        values.put(THUMB_URL, bean.getThumb_url());
        values.put(THUMB_ETAG, bean.getThumb_etag());
        return values;
    }
}

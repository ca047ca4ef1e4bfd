/*
 * Creates the AppData.db file holding the video cache table, whose column names come from
 * AppDataDao. On any version change the table is dropped and rebuilt, discarding cached entries.
 */
package com.welnenix.yangsheng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 存储app静态数据
 */
public class AppDataHelper extends SQLiteOpenHelper {
	private static final String name = "AppData.db";
	private static final int version = 1; //版本号

	public AppDataHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(getTableVideoCacheSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+ AppDataDao.TB_VIDEO_CACHE);
		onCreate(db);
	}

	/**
	 * 视频缓存表
     */
	private String getTableVideoCacheSQL(){
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append(AppDataDao.TB_VIDEO_CACHE);
		builder.append("(");
		// video_xuewei is the primary key, which lets replace in AppDataDao overwrite an entry
		// with the same value.
		builder.append(AppDataDao.VIDEO_XUEWEI).append(" VARCHAR PRIMARY KEY, ");
		builder.append(AppDataDao.VIDEO_URL).append(" VARCHAR, ");
		builder.append(AppDataDao.THUMB_URL).append(" VARCHAR, ");
		builder.append(AppDataDao.VIDEO_ETAG).append(" VARCHAR, ");
		builder.append(AppDataDao.THUMB_ETAG).append(" VARCHAR ");
		builder.append(")");
		// Logs the generated statement each time it is built.
		Log.i("app data",builder.toString());
		return builder.toString();
	}
}

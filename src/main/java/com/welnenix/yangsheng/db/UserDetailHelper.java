/*
 * SQLiteOpenHelper for the local friend-detail cache database at version 1. onCreate builds the
 * single table from the column names declared by UserDetailDao. On any version change the table is
 * dropped and recreated, so all cached rows are lost on upgrade.
 */
package com.welnenix.yangsheng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 好友详情缓存库（好友列表的昵称、头像、备注、黑名单状态等），表结构见 UserDetailDao 的列名。
 */
public class UserDetailHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String NAME = "user_detail.db";

	public UserDetailHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Doctor and blacklist flags are integer columns and the rest are text. Only the
		// autoincrement row id is a key, so nothing makes a uid unique in this table.
		db.execSQL("create table " + UserDetailDao.TABLE_NAME + "(" + UserDetailDao._ID
				+ " integer primary key autoincrement," + UserDetailDao.UID + " text," + UserDetailDao.NICKNAME + " text,"
				+ UserDetailDao.MOBILE + " text," + UserDetailDao.LABEL + " text," + UserDetailDao.AVATAR + " text,"
				+ UserDetailDao.REMARK + " text," + UserDetailDao.LEVEL + " text," + UserDetailDao.CITY + " text,"
				+ UserDetailDao.SIGN + " text," + UserDetailDao.SEX + " text," + UserDetailDao.IS_DOCTOR + " integer,"
				+ UserDetailDao.IS_BLACKLIST + " integer," + UserDetailDao.BE_BLACK + " integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + UserDetailDao.TABLE_NAME);
		onCreate(db);
	}
}

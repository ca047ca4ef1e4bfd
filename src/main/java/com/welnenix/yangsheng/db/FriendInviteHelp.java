/*
 * Opens a per-user invite database and creates the invite table: an autoincrement _id, username,
 * reason, an integer accept flag and createtime. Upgrades drop and recreate the table, discarding
 * stored invites.
 */
package com.welnenix.yangsheng.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FriendInviteHelp extends SQLiteOpenHelper {
	private static int VERSION = 1;
	private static String NAME = "_invite.db";

	public FriendInviteHelp(Context context,String name) {
		super(context,getDBName(name), null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table " + InviteDao.TABLE_NAME
					+ "(_id integer primary key autoincrement,username text,reason text,accept integer,createtime text)");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + InviteDao.TABLE_NAME);
		onCreate(db);
	}

	/**
	 * A null name falls back to the empty string, giving "_invite.db". The name "user1" gives
	 * "user1_invite.db".
	 */
	private static String getDBName(String name){
		return (name==null?"":name)+NAME;
	}
}

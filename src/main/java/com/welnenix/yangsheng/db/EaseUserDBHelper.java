/*
 * Opens a per-user database file named after the username plus "_user.db", so "user1" gives
 * user1_user.db. It creates a table of nickname, avatar and username, keyed by username.
 */
package com.welnenix.yangsheng.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EaseUserDBHelper extends SQLiteOpenHelper {

	/**
	 * The table is named uers, and queries must use that exact name.
	 */
	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);";

	private static final int VERSION_CODE = 1;

	public EaseUserDBHelper(Context context, String username) {
		super(context, getDBName(username), null, VERSION_CODE);
	}

	private static String getDBName(String username){
		return username+"_user.db";
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(USERNAME_TABLE_CREATE);
		} catch (SQLException e){
			e.printStackTrace();
		}
	}

	/**
	 * Upgrades only print the two versions; existing tables are left unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgrade-->oldVersion=" + oldVersion
				+ ",newVersion=" + newVersion);
	}
}

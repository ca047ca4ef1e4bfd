/*
 * Keeps a separate database file for the signed-in user, at a path built from the current user
 * name, and upgrades it with the same nested updater chain as the shared database. There is no
 * static flag, so every construction repeats the version check, and the result of ensureInitDb is
 * ignored.
 */
package com.welnenix.yangsheng.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.ConfigUtil;

public class PrivateDB extends MyDB {
	protected static final int DB_VERSION = 1;
	private static final int DB_VERSION0 = 1;

	public PrivateDB(Context context) {
		super(context);
		ensureInitDb();
	}
	
	private void ensureInitDb() {
		// MyApp.sUserInfo must be set before construction, since the file path depends on its user
		// name.
		super.ensureInitDb(ConfigUtil.getUserDatabasePath(MyApp.sUserInfo.mUsername), DB_VERSION);
	}
	
	@Override
	protected DatabaseUpdater getUpdater(SQLiteDatabase db, int version) {
		DatabaseUpdater updater;
		switch (version) {
		case 1:
			updater = new DatabaseUpdaterV1(db);
			break;
		case 2:
			updater = new DatabaseUpdaterV2(db);
			break;
		default:
			return null;
		}
		// With DB_VERSION 1, only V1 is built, and it has no older step to wrap.
		if (version > db.getVersion() + 1) {
			updater.setUpdater(getUpdater(db, version - 1));
		}
		return updater;
	}
	
	private class DatabaseUpdaterV1 extends DatabaseUpdater {
		// create table
		private static final int VERSION = 1;
		
		public DatabaseUpdaterV1(SQLiteDatabase db) {
			super(db);
		}

		@Override
		public void update() {
			if (getUpdater() != null) {
				getUpdater().update();
			}
			if (createTables()) {
				getDB().setVersion(VERSION);
			}
		}
		
		private boolean createTables() {
			// No tables yet: V1 only stamps the file as version 1.
			return true;
		}
	}
	
	private class DatabaseUpdaterV2 extends DatabaseUpdater {
		private static final int VERSION = 2;
		
		public DatabaseUpdaterV2(SQLiteDatabase db) {
			super(db);
		}
		
		@Override
		public void update() {
			if (getUpdater() != null) {
				getUpdater().update();
			}
			if (updateTables()) {
				getDB().setVersion(VERSION);
			}
		}
		
		private boolean updateTables() {
			return true;
		}
	}
}

/*
 * Opens the shared database file under the storage path and brings its schema up to DB_VERSION
 * through a chain of updaters. Every instance sets the path, but the version check stops running
 * once one init succeeds in the process, guarded by the static flag. getUpdater builds the updater
 * for the target version and, when more than one step is missing, nests the previous step inside
 * it, so each update() runs the older step first and then stamps its own version.
 */
package com.welnenix.yangsheng.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.util.ConfigUtil;

public class GlobalDB extends MyDB {
	protected static final int DB_VERSION = 2;
	private static final int DB_VERSION0 = 2;
	
	private static boolean sInited = false;
	private static String sDbPathName = ConfigUtil.STORAGE_PATH + "/global.db";

	public GlobalDB(Context context) {
		super(context);
		ensureInitDb();
	}
	
	private void ensureInitDb() {
		super.setDbPathName(sDbPathName);
		if (!sInited) {
			if (super.ensureInitDb(sDbPathName, DB_VERSION)) {
				sInited = true;
			}
		}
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
		// Example: file at version 0, target 2 gives V2 wrapping V1; for V1, 1 > 0 + 1 is false,
		// so it wraps nothing, and update runs V1 then V2.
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
			// Stops at the first table that fails; the version then stays as it was, so a later
			// init that sees the lower version tries again.
			if (createTables()) {
				getDB().setVersion(VERSION);
			}
		}
		
		private boolean createTables() {
			SQLiteDatabase db = getDB();
			if (!MessageDB.createTable(db)) {
				return false;
			}
			if (!DownloadDB.createTable(db)) {
				return false;
			}
			if (!UserDB.createTable(db)) {
				return false;
			}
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

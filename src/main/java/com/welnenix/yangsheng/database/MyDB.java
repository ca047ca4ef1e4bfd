/*
 * Base for the app's SQLite files. A subclass passes a file path and target version to
 * ensureInitDb, which creates the directory and file, sets aside a file newer than the code, and
 * runs the subclass's updater chain when the file is older. After that, each query opens the file
 * by path, runs one statement and closes it again, so no connection is held between calls.
 * Failures are printed and returned as false or null rather than thrown.
 */
package com.welnenix.yangsheng.database;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.io.File;

public abstract class MyDB {
	protected static final boolean DEBUG_DELETE_DB = false;
	protected static final boolean DEBUG_TEMP_UPDATE = false;
	private String mDbPathName = null;
	private Context mContext = null;
	
	public MyDB(Context context) {
		mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	protected boolean execSQL(String sql) {
		SQLiteDatabase db = open();
		boolean ret = execSQL(sql, db);
		close(db);
		return ret;
	}
	
	// runs a statement with its values bound as arguments
	protected boolean execSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase db = open();
		boolean ret = false;
		if (db != null) {
			try {
				db.execSQL(sql, bindArgs);
				ret = true;
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		close(db);
		return ret;
	}
	
	/**
	 * Static so updaters can use it on the connection they were handed; it neither opens nor
	 * closes db.
	 */
	protected static boolean execSQL(String sql, SQLiteDatabase db) {
		if (db == null) {
			return false;
		}
		try {
			db.execSQL(sql);
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	protected void setDbPathName(String dbName) {
		mDbPathName = dbName;
	}
	
	protected boolean ensureInitDb(String dbPathName, int version) {
		mDbPathName = dbPathName;
		
		// dbPathName must contain '/': otherwise lastIndexOf gives -1 and substring throws before
		// the try below.
		String dirPath = dbPathName.substring(0, dbPathName.lastIndexOf('/'));
		File dir = new File(dirPath);
		dir.mkdirs();
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPathName, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
			// A file stamped newer than this code expects is renamed to the name plus ".bak", and
			// a fresh empty file at version 0 is opened in its place, so the updaters rebuild it
			// from scratch.
			if (db != null && db.getVersion() > version) {
				MyLog.log("database's version = " + db.getVersion());
				db.close();
				File file = new File(dbPathName);
				try {
					file.renameTo(new File(dbPathName + ".bak"));
				} catch (Exception ex) {
				}
				db = SQLiteDatabase.openDatabase(dbPathName, null,
						SQLiteDatabase.CREATE_IF_NECESSARY);
			}
			if (db != null && db.getVersion() < version) {
				// The updater for the target version is the top of a chain; update() runs every
				// missing step, oldest first.
				getUpdater(db, version).update();
			}
			db.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DownloadDatabaseImpl", "创建数据库失败");
			// Only an Activity context can show the toast, and it is posted to the UI thread
			// because init may run on another thread.
			if (mContext instanceof Activity) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mContext, R.string.cannot_open_db, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		return false;
	}
	
	/**
	 * Returns null when the file cannot be opened; callers check for it before use.
	 */
	protected synchronized SQLiteDatabase open() {
		try {
			return SQLiteDatabase.openDatabase(mDbPathName, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any exception, including one from a null db after a failed open, is printed and ignored.
	 */
	protected void close(SQLiteDatabase db) {
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void close() {
	}
	
	@Override
	protected void finalize() {
	}
	
	protected abstract DatabaseUpdater getUpdater(SQLiteDatabase db, int version);
}

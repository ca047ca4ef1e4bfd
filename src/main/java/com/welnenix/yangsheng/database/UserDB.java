/*
 * Stores one row per user name in the shared database, holding the user's JSON info as text
 * encoded by UriUtil. Because it extends GlobalDB, building a UserDB also makes sure the shared
 * file exists and is up to date. Reads decode and parse the stored text back into a UserItem.
 * Writes first check for an existing row and then update or insert it, each step on its own
 * short-lived connection.
 */
package com.welnenix.yangsheng.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.util.UserItem;
import com.utils.UriUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDB extends GlobalDB {
	protected static final String TABLE_NAME = "tb_user";
	protected static final String F_ID = "id";
	protected static final String F_INFO = "info";

	static boolean createTable(SQLiteDatabase db) {
		// Dropping first means each call, such as the one in the V1 upgrade step, discards any
		// stored users.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		execSQL(sql, db);
		sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + F_ID
				+ " VARCHAR UNIQUE, " + F_INFO + " VARCHAR " + ")";
		return execSQL(sql, db);
	}

	public UserDB(Context context) {
		super(context);
	}
	
	/**
	 * Returns null both when no row matches and when the file cannot be opened.
	 */
	public String getInfo(String id) {
		String ret = null;
		SQLiteDatabase db = open();
		if (db == null) {
			return null;
		}
		String sql = String.format("SELECT * FROM %s WHERE %s=?", TABLE_NAME, F_ID);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor.moveToNext()) {
			ret = cursor.getString(cursor.getColumnIndex(F_INFO));
			ret = UriUtil.decode(ret);
		}
		cursor.close();
		close(db);
		
		return ret;
	}
	
	public UserItem getUser(String id) {
		String info = getInfo(id);
		try {
			return UserItem.build(new JSONObject(info));
		} catch (Exception e) {
			UserItem item = new UserItem();
			item.mUsername = id;
			return item;
		}
	}
	
	private boolean existsId(String id) {
		SQLiteDatabase db = open();
		if (db == null) {
			return false;
		}
		boolean exists = false;
		String sql = String.format("SELECT %s FROM %s WHERE %s=?", F_ID, TABLE_NAME,
				F_ID);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor.moveToNext()) {
			exists = true;
		}
		cursor.close();
		close(db);
		return exists;
	}
	
	/**
	 * The lock is on this instance, keeping its existence check and its write together; other
	 * UserDB instances are not held off. Returns false if the item cannot be turned into JSON.
	 */
	public synchronized boolean update(UserItem item) {
		boolean ok = true;
		String info;
		try {
			info = UriUtil.encode(item.getJSONInfo());
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		if (existsId(item.mUsername)) {
			String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", 
					TABLE_NAME, F_INFO, F_ID);
			ok = execSQL(sql, new Object[] { String.valueOf(info), String.valueOf(item.mUsername) });
		} else {
			ContentValues values = new ContentValues();
			values.put(F_ID, item.mUsername);
			values.put(F_INFO, info);

			SQLiteDatabase db = open();
			if (db == null) {
				return false;
			}

			// insert returns -1 on failure, which is reported as false.
			long ret = db.insert(TABLE_NAME, null, values);
			if (ret < 0) {
				ok = false;
			}

			close(db);
		}
		return ok;
	}
	
	public void update(ArrayList<UserItem> list) {
		if (list == null) {
			return;
		}
		// The result of each single update is ignored; a null list does nothing.
		for (UserItem item : list) {
			update(item);
		}
	}
	
	public boolean delete(UserItem item) {
		return delete(item.mUsername);
	}

	public synchronized boolean delete(String id) {
		String sql = String.format("DELETE FROM %s WHERE %s=?", TABLE_NAME,
				F_ID);
		// Returns true whenever the statement runs, even if no row matched.
		return execSQL(sql, new Object[] { String.valueOf(id) });
	}

	public synchronized boolean clear() {
		// Removes every row but keeps the table.
		String sql = String.format("DELETE FROM %s", TABLE_NAME);
		return execSQL(sql);
	}
}

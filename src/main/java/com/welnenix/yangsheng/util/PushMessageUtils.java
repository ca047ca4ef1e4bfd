/*
 * Reads stored push messages from the DatabaseMessage singleton into maps keyed by the CONTENT,
 * TAG and _ID column names. Marking a message as read writes HASREAD into its tag column, and each
 * call closes the database when done.
 */
package com.welnenix.yangsheng.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welnenix.yangsheng.database.DatabaseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushMessageUtils {
	public static final String TAG = "tag";
	public static final String CONTENT = "content";
	public static final String TYPE = "type";
	public static final String _ID = "_id";
	private static final boolean HASREAD = true;
	private static DatabaseMessage db;

	public static List<HashMap<String, Object>> getPushList(Context context) {
		db = DatabaseMessage.getInstance(context);
		// 获得查询游标
		Cursor cursor = db.query();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Each map holds content as a String and tag and _id as Integers, the type setReadable
			// expects when it reads _id back.
			String content = cursor.getString(cursor.getColumnIndex(CONTENT));
			int tag = cursor.getInt(cursor.getColumnIndex(TAG));
			int _id = cursor.getInt(cursor.getColumnIndex(_ID));

			map.put(CONTENT, content);
			map.put(TAG, tag);
			map.put(_ID, _id);

			list.add(map);
		}
		dbClose(db);
		cursor.close();
		return list;
	}
	
	public static void setReadable(Context context,List<HashMap<String, Object>> list) {
		db = DatabaseMessage.getInstance(context);
		try {
			// Only the first entry of the list is marked read, and an empty list or a missing _id
			// is caught and leaves every row unchanged.
			int _id = (Integer) list.get(0).get(_ID);
			ContentValues values = new ContentValues();
			values.put(TAG, HASREAD);
			db.update(values, _id);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			dbClose(db);
		}
	}

	public static void dbClose(DatabaseMessage db) {
		if (db != null) {
			db.close();
		}
	}
}

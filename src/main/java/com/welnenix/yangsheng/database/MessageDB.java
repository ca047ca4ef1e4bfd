package com.welnenix.yangsheng.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.util.MessageItem;

import java.util.ArrayList;
import java.util.Collections;

public class MessageDB extends GlobalDB {
	protected static final String TABLE_NAME = "tb_message";
	protected static final String F_ID = "id";
	protected static final String F_OTHER = "other";
	protected static final String F_TIME = "time";
	protected static final String F_MESSAGE = "message";
	protected static final String F_DIRECTION = "direction";
	protected static final String F_READ = "read";

	static boolean createTable(SQLiteDatabase db) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		execSQL(sql, db);
		sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + F_ID
				+ " VARCHAR UNIQUE, " + F_OTHER + " VARCHAR, " + F_DIRECTION
				+ " VARCHAR, " + F_TIME + " VARCHAR, " + F_MESSAGE
				+ " VARCHAR, " + F_READ + " VARCHAR" + ")";
		return execSQL(sql, db);
	}

	public MessageDB(Context context) {
		super(context);
	}

	private ArrayList<MessageItem> queryList(String sql, String[] args) {
		ArrayList<MessageItem> ret = null;
		SQLiteDatabase db = open();
		if (db == null) {
			return null;
		}
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			MessageItem item = buildItem(cursor);
			if (ret == null) {
				ret = new ArrayList<MessageItem>();
			}
			ret.add(item);
		}
		cursor.close();
		close(db);
		return ret;
	}

	public int getTotalNum(String other) {
		int ret = 0;

		SQLiteDatabase db = open();
		if (db == null) {
			return 0;
		}
		String sql = String.format("SELECT COUNT(%s) FROM %s WHERE %s=?",
				F_ID, TABLE_NAME, F_OTHER);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(other) });
		if (cursor.moveToNext()) {
			ret = cursor.getInt(0);
		}
		close(db);
		return ret;
	}

	public int getTotalNotReadNum() {
		int ret = 0;

		SQLiteDatabase db = open();
		if (db == null) {
			return 0;
		}
		String sql = String.format("SELECT COUNT(%s) FROM %s WHERE %s='%s'", F_ID, TABLE_NAME, F_READ,
				"N");
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			ret = cursor.getInt(0);
		}
		close(db);
		return ret;
	}

	public int getTotalNotReadNum(String other) {
		int ret = 0;

		SQLiteDatabase db = open();
		if (db == null) {
			return 0;
		}
		String sql = String.format("SELECT COUNT(%s) FROM %s WHERE %s=? AND %s='%s'",
				F_ID, TABLE_NAME, F_OTHER, F_READ, "N");
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(other) });
		if (cursor.moveToNext()) {
			ret = cursor.getInt(0);
		}
		close(db);
		return ret;
	}


	@SuppressWarnings("resource")
	public int getTotalNotReadUserNum() {
		int ret = 0;

		SQLiteDatabase db = open();
		if (db == null) {
			return 0;
		}
		String sql = String.format("SELECT COUNT(%s) FROM %s WHERE %s='%s' GROUP BY %s", 
				F_ID, TABLE_NAME, F_READ, "N", F_OTHER);
		Cursor cursor = db.rawQuery(sql, null);
		ret = cursor.getCount();
		close(db);
		return ret;
	}
	
	public ArrayList<MessageItem> getList(String other) {
		String sql = String.format("SELECT * FROM %s WHERE %s=? ORDER BY %s ", TABLE_NAME,
				F_OTHER, F_TIME);
		return queryList(sql, new String[] { String.valueOf(other) });
	}

	public ArrayList<MessageItem> getList(String other, int start, int page) {
		String sql = String.format("SELECT * FROM %s WHERE %s=? ORDER BY %s LIMIT %s,%s", 
				TABLE_NAME, F_OTHER, F_TIME, start, page);
		return queryList(sql, new String[] { String.valueOf(other) });
	}
	
	public ArrayList<MessageItem> getLastOneList() {
		String sql = String.format("SELECT * FROM %s GROUP BY %s ORDER BY %s DESC", TABLE_NAME,
				F_OTHER, F_TIME);
		return queryList(sql, null);
	}

	public ArrayList<MessageItem> getNotReadList(String other) {
		String sql = String.format(
				"SELECT * FROM %s WHERE %s=? AND %s='%s' ORDER BY %s ",
				TABLE_NAME, F_OTHER,
				F_READ, "N", F_TIME);
		return queryList(sql, new String[] { String.valueOf(other) });
	}

	public ArrayList<MessageItem> getRecentList(String other, int num) {
		String sql = String.format(
				"SELECT * FROM %s WHERE %s=? ORDER BY %s DESC LIMIT %s",
				TABLE_NAME, F_OTHER, F_TIME, num);
		ArrayList<MessageItem> list = queryList(sql, new String[] { String.valueOf(other) });
		if (list != null && list.size() > 1) {
			Collections.reverse(list);
		}
		return list;
	}

	private MessageItem buildItem(Cursor cursor) {
		MessageItem item = new MessageItem();
		item.mId = cursor.getString(cursor.getColumnIndex(F_ID));
		item.mOther = cursor.getString(cursor.getColumnIndex(F_OTHER));
		item.setTime(cursor.getString(cursor.getColumnIndex(F_TIME)));
		item.mMessage = cursor.getString(cursor.getColumnIndex(F_MESSAGE));
		item.mDirection = cursor.getString(cursor.getColumnIndex(F_DIRECTION));
		item.mIsRead = cursor.getString(cursor.getColumnIndex(F_READ));
		item.endBuild();
		return item;
	}

	public String add(MessageItem item) {
		if (item == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		String id = String.valueOf(System.currentTimeMillis());
		values.put(F_ID, id);
		values.put(F_OTHER, item.mOther);
		values.put(F_TIME, item.getTime());
		values.put(F_MESSAGE, item.mMessage);
		values.put(F_DIRECTION, item.mDirection);
		values.put(F_READ, item.mIsRead);

		SQLiteDatabase db = open();
		if (db == null) {
			return null;
		}
		boolean ok = true;
		long ret = db.insert(TABLE_NAME, null, values);
		if (ret < 0) {
			ok = false;
		}
		close(db);
		if (!ok) {
			return null;
		}
		return id;
	}

	public String add(String other, String time, String message) {
		ContentValues values = new ContentValues();
		String id = String.valueOf(System.currentTimeMillis());
		values.put(F_ID, id);
		values.put(F_OTHER, other);
		values.put(F_TIME, time);
		values.put(F_MESSAGE, message);
		values.put(F_DIRECTION, "from");
		values.put(F_READ, "N");

		SQLiteDatabase db = open();
		if (db == null) {
			return null;
		}
		boolean ok = true;
		long ret = db.insert(TABLE_NAME, null, values);
		if (ret < 0) {
			ok = false;
		}
		close(db);
		if (!ok) {
			return null;
		}
		return id;
	}

	public String addMine(String other, String time, String message) {
		ContentValues values = new ContentValues();
		String id = String.valueOf(System.currentTimeMillis());
		values.put(F_ID, id);
		values.put(F_OTHER, other);
		values.put(F_TIME, time);
		values.put(F_MESSAGE, message);
		values.put(F_DIRECTION, "to");
		values.put(F_READ, "Y");

		SQLiteDatabase db = open();
		if (db == null) {
			return null;
		}
		boolean ok = true;
		long ret = db.insert(TABLE_NAME, null, values);
		if (ret < 0) {
			ok = false;
		}
		close(db);
		if (!ok) {
			return null;
		}
		return id;
	}

	public boolean setHasRead(String id) {
		String sql = String.format("UPDATE %s SET %s='%s' WHERE %s=?",
				TABLE_NAME, F_READ, "Y", F_ID);
		return execSQL(sql, new Object[] { String.valueOf(id) });
	}

	public boolean delete(MessageItem item) {
		return delete(item.mId);
	}

	public boolean delete(String id) {
		String sql = String
				.format("DELETE FROM %s WHERE %s=?", TABLE_NAME, F_ID);
		return execSQL(sql, new Object[] { String.valueOf(id) });
	}

	public boolean clear() {
		String sql = String.format("DELETE FROM %s", TABLE_NAME);
		return execSQL(sql);
	}

	public boolean clear(String other) {
		String sql = String.format("DELETE FROM %s WHERE %s=?",
				TABLE_NAME, F_OTHER);
		return execSQL(sql, new Object[] { String.valueOf(other) });
	}
}

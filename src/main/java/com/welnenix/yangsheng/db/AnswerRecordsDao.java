/*
 * Stores question-and-answer records in one SQLite table and maps rows to and from RecordsInfo
 * objects. Every access goes through openDatabase and closeDatabase. These share one counted
 * connection: the first open gets the writable database from the shared helper, and the last close
 * shuts it. Each open must therefore be paired with exactly one close. Inserts use replace, so a
 * record whose id already exists overwrites the old row. Reads build objects column by column,
 * either inline or through buildBean. The red-dot flag is stored inverted as text: "0" for true
 * and "1" for false.
 */
package com.welnenix.yangsheng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welnenix.yangsheng.model.AnswerRecords.RecordsInfo;
import com.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AnswerRecordsDao {

	public static String TABLE_NAME = "AnswerRecords";
	public static String ID = "id";
	public static String UID = "uid";
	public static String SEX = "sex";
	public static String AGE = "age";
	public static String SYMPTOM = "symptom";
	public static String CTIME = "ctime";
	public static String DOCTOR_ID = "doctor_id";
	public static String RECEPTION_TIME = "reception_time";
	public static String STATE = "state";
	/**
	 * Names the last_time column.
	 */
	public static String LASE_TIME = "last_time";
	/**
	 * Holds the red-dot flag as text: "0" when isRed is true, "1" otherwise (see getValues).
	 */
	public static String ISRED = "isRed";

	private final AnswerRecordsHelper helper;
	/**
	 * Counts the callers currently holding mDatabase. Only the change from 0 to 1 opens the
	 * connection, and only the change from 1 to 0 closes it.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private static AnswerRecordsDao dao;
	private SQLiteDatabase mDatabase;

	public AnswerRecordsDao(Context context) {
		helper = AnswerRecordsHelper.getInstance(context);
	}

	/**
	 * Lazily creates one shared instance. It is synchronized so that concurrent first calls build
	 * only one, and later calls ignore the context passed in.
	 */
	public static synchronized AnswerRecordsDao getInstance(Context context) {
		if (dao == null) {
			dao = new AnswerRecordsDao(context);
		}
		return dao;
	}

	/**
	 * Fetches the connection from the helper only when the count goes from 0 to 1. For example,
	 * two overlapping callers raise the count to 2 and both receive the same object.
	 */
	private synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			mDatabase = helper.getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * Closes only when the last holder releases. A count of 2 drops to 1 and leaves the connection
	 * open; the next call drops it to 0 and closes it.
	 */
	private synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			mDatabase.close();
		}
	}

	/**
	 * Null data is ignored. Any exception from opening or writing is logged and not rethrown.
	 */
	public void replaceRecordsInfo(RecordsInfo data) {
		if (data == null)
			return;
		try {
			SQLiteDatabase db = openDatabase();
			db.replace(TABLE_NAME, null, getValues(data));
			closeDatabase();
		} catch (Exception e) {
			Log.e(e);
		}
	}

	/**
	 * Writes the whole list on a new background thread and returns at once, so the rows may not be
	 * stored yet when this method returns. A null or empty list starts no thread.
	 */
	public synchronized void addAllRecordsInfo(final List<RecordsInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				long a = System.currentTimeMillis();
				SQLiteDatabase db = openDatabase();
				// One transaction wraps every replace so the batch commits together.
				// setTransactionSuccessful must come before endTransaction, or the writes are
				// rolled back.
				db.beginTransaction();
				for (RecordsInfo recordsInfo : list) {
					db.replace(TABLE_NAME, null, getValues(recordsInfo));
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				closeDatabase();
				long b = System.currentTimeMillis();
				android.util.Log.d("TAG", "run: time:" + (b - a));

			}
		}).start();

	}

	/**
	 * Overwrites the row whose id equals info.getId() with every column from getValues. If no row
	 * has that id, nothing changes; unlike replace, no row is inserted.
	 */
	public void updateRecordsInfo(RecordsInfo info) {
		SQLiteDatabase db = openDatabase();
		db.update(TABLE_NAME, getValues(info), ID + "=?",
				new String[] { info.getId() });
		closeDatabase();
	}

	/**
	 * Delegates to the asynchronous batch replace, so records not yet stored are inserted rather
	 * than only updated.
	 */
	public void updateAll(List<RecordsInfo> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		addAllRecordsInfo(list);
	}

	/**
	 * Reads every row into new RecordsInfo objects; an empty table gives an empty list.
	 */
	public List<RecordsInfo> queryAllRecordsInfo() {
		List<RecordsInfo> datas = new ArrayList<>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			RecordsInfo info = new RecordsInfo();
			// The integer id is turned back into a string to match the string id of RecordsInfo.
			info.setId(String.valueOf(cursor.getInt(cursor
					.getColumnIndex(ID))));
			info.setUid(cursor.getString(cursor.getColumnIndex(UID)));
			info.setSex(cursor.getString(cursor.getColumnIndex(SEX)));
			info.setAge(cursor.getString(cursor.getColumnIndex(AGE)));
			info.setContent(cursor.getString(cursor.getColumnIndex(SYMPTOM)));
			info.setCreateTime(cursor.getString(cursor.getColumnIndex(CTIME)));
			info.setDoctorID(cursor.getString(cursor.getColumnIndex(DOCTOR_ID)));
			info.setReceptionTimel(cursor.getString(cursor
					.getColumnIndex(RECEPTION_TIME)));
			info.setState(cursor.getString(cursor.getColumnIndex(STATE)));
			info.setLast_time(cursor.getString(cursor.getColumnIndex(LASE_TIME)));
			// Reverses the stored encoding: "0" becomes true and "1" becomes false.
			info.setRed(cursor.getString(cursor.getColumnIndex(ISRED)).equals("0")?true:false);
			datas.add(info);
		}
		cursor.close();
		closeDatabase();
		return datas;
	}
	/**
	 * Returns rows where the text appears anywhere in uid, sex, age, symptom or ctime. For
	 * example, "3" matches an age of "35". The text is bound as an argument five times, once per
	 * placeholder, wrapped in % wildcards. Any % or _ inside it therefore also acts as a LIKE
	 * wildcard.
	 */
	public List<RecordsInfo> queryBySelect(String ss){
		SQLiteDatabase db = openDatabase();

		Cursor cursor = db.query(TABLE_NAME, null, UID+" like ? or "+SEX+" like ? or "+
				AGE+" like ? or "+SYMPTOM+" like ? or "+CTIME+" like ?", new String[]{"%"+ss+"%","%"+ss+"%","%"+ss+"%","%"+ss+"%","%"+ss+"%"}, null, null, null);
		List<RecordsInfo> list= new ArrayList<>();
		while(cursor.moveToNext()){
			RecordsInfo info = new RecordsInfo();
			info.setId(String.valueOf(cursor.getInt(cursor
					.getColumnIndex(ID))));
			info.setUid(cursor.getString(cursor.getColumnIndex(UID)));
			info.setSex(cursor.getString(cursor.getColumnIndex(SEX)));
			info.setAge(cursor.getString(cursor.getColumnIndex(AGE)));
			info.setContent(cursor.getString(cursor.getColumnIndex(SYMPTOM)));
			info.setCreateTime(cursor.getString(cursor.getColumnIndex(CTIME)));
			info.setDoctorID(cursor.getString(cursor.getColumnIndex(DOCTOR_ID)));
			info.setReceptionTimel(cursor.getString(cursor
					.getColumnIndex(RECEPTION_TIME)));
			info.setState(cursor.getString(cursor.getColumnIndex(STATE)));
			info.setLast_time(cursor.getString(cursor.getColumnIndex(LASE_TIME)));
			info.setRed(cursor.getString(cursor.getColumnIndex(ISRED)).equals("0")?true:false);
			list.add(info);
		}
		cursor.close();
		closeDatabase();
		return list;
	}


	/**
	 * 根据ID获取红点
	 * 没有查询到数据，说明占位消息不匹配到,默认为true。
	 * @param id 占位消息id
	 */
	public boolean getRedDotByID(String id){
		// escape single quotes so the id stays inside the literal
		String safeId = String.valueOf(id).replace("'", "''");
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE "+ID+" = '"+safeId+"'";
		// queryList opens and releases the shared connection itself.
		List<RecordsInfo> list = queryList(sql);
		if(list!=null &&list.size()>0){
			return list.get(0).isRed();
		}
		return true;
	}

	/**
	 * Counts rows by stepping a cursor over a full-table query. An IllegalStateException ends the
	 * count early and returns what was counted so far. The finally block still closes the cursor
	 * and releases the connection.
	 */
	private synchronized int getDataCount(){
		Cursor cursor = null;
		int count = 0;
		try {
			SQLiteDatabase db = openDatabase();
			cursor =db.query(TABLE_NAME, null, null, null,
					null, null, null);
			while (cursor.moveToNext()) {
				count++;
			}
		} catch (IllegalStateException e) {
			return count;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return count;

	}

	/**
	 * Removes every row; errors are logged, not thrown.
	 */
	public void deleteAll() {
		try {
			SQLiteDatabase db = openDatabase();
			db.delete(TABLE_NAME, null, null);
			closeDatabase();
		} catch (Exception e) {
			Log.e(e);
		}
	}

	/**
	 * Null or empty ids are ignored; otherwise the row with that id is deleted, if any.
	 */
	public void deleteAnswerRecordsByID(String id) {
		if (!TextUtils.isEmpty(id)) {
			SQLiteDatabase db = openDatabase();
			db.delete(TABLE_NAME, ID + "=?", new String[] { id });
			closeDatabase();
		}
	}

	/**
	 * Sets the AUTOINCREMENT counter for this table in sqlite_sequence to 1, so the next generated
	 * id would be 2.
	 */
	private void changePrimaryKeyValue() {
		SQLiteDatabase db = openDatabase();
		db.execSQL("update sqlite_sequence set seq=1 where name='" + TABLE_NAME
				+ "'");
		closeDatabase();
	}

	/**
	 * Maps a record to column values. The id string is parsed with Integer.valueOf, so "12" is
	 * stored as 12, while a non-numeric or null id throws NumberFormatException.
	 */
	private ContentValues getValues(RecordsInfo info) {
		ContentValues values = new ContentValues();
		values.put(ID, Integer.valueOf(info.getId()));
		values.put(UID, info.getUid());
		values.put(SEX, info.getSex());
		values.put(AGE, info.getAge());
		values.put(SYMPTOM, info.getContent());
		values.put(CTIME, info.getCreateTime());
		values.put(DOCTOR_ID, info.getDoctorID());
		values.put(RECEPTION_TIME, info.getReceptionTimel());
		values.put(STATE, info.getState());
		values.put(LASE_TIME, info.getLast_time());
		values.put(ISRED, info.isRed()?"0":"1");
		return values;
	}
	/**
	 * Loads every row and scans for an id equal to the argument, returning that row's state. If no
	 * row matches, it returns the empty string.
	 */
	public String getRecordsInfoState(String id){
		List<RecordsInfo> list =queryAllRecordsInfo();
		if(list!=null && list.size()>0){
			for(RecordsInfo recordsInfo:list){
				if(recordsInfo.getId().equals(id)){
					return recordsInfo.getState();
				}
			}
		}
		return "";
	}
	public boolean hasData(){
		return getDataCount()>0;
	}
	/**
	 * Reads the cursor's current row. The caller must already have moved the cursor onto a row,
	 * and the caller closes it.
	 */
	public RecordsInfo buildBean(Cursor cursor){

		RecordsInfo info = new RecordsInfo();
		info.setId(String.valueOf(cursor.getInt(cursor
				.getColumnIndex(ID))));
		info.setUid(cursor.getString(cursor.getColumnIndex(UID)));
		info.setSex(cursor.getString(cursor.getColumnIndex(SEX)));
		info.setAge(cursor.getString(cursor.getColumnIndex(AGE)));
		info.setContent(cursor.getString(cursor.getColumnIndex(SYMPTOM)));
		info.setCreateTime(cursor.getString(cursor.getColumnIndex(CTIME)));
		info.setDoctorID(cursor.getString(cursor.getColumnIndex(DOCTOR_ID)));
		info.setReceptionTimel(cursor.getString(cursor
				.getColumnIndex(RECEPTION_TIME)));
		info.setState(cursor.getString(cursor.getColumnIndex(STATE)));
		info.setLast_time(cursor.getString(cursor.getColumnIndex(LASE_TIME)));
		info.setRed(cursor.getString(cursor.getColumnIndex(ISRED)).equals("0")?true:false);
		return info;
	}
	
	/**
	 * Runs the SQL with no bound arguments, so any value inside it must already be escaped. Each
	 * row is mapped through buildBean.
	 */
	public List<RecordsInfo> queryList(String sql) {

		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		List<RecordsInfo> list = new ArrayList<>();
		while (cursor.moveToNext()) {
			list.add(buildBean(cursor));
		}
		cursor.close();
		closeDatabase();
		return list;
	}
	/**
	 * 获取问答记录集合
	 * @param limit 数量限制，默认输入""
	 * 				注：例如："0,1" 表示从下标0处开始获取一条数据
     * @return 实体的集合
     */
	public List<RecordsInfo> getRecordsInfoByLimit(String limit){
		// Orders newest first by id. A limit of "0,1" becomes "LIMIT 0,1" and returns only the
		// highest id. The limit text is appended unchanged.
		String sql = "SELECT * FROM " + TABLE_NAME +" order by id desc";
		if(!limit.equals(""))
			sql+= " LIMIT "+limit;
		return queryList(sql);
	}
}

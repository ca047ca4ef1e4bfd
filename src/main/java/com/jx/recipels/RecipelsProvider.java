/*
 * Stores treatment-plan data in a local SQLite database and shares it through a content provider.
 * There are three tables: plan names, per-day details, and a key/value properties table. onCreate
 * opens one writable database into mDb, and every other method runs against that shared handle.
 * Each URI goes through uriMatcher to a code. Each method switches on that code to pick the table,
 * and for a single-row path it narrows the selection to the _id in the second path segment.
 * insert, update and delete then notify observers on the resolver.
 */
package com.jx.recipels;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class RecipelsProvider extends ContentProvider {
	private static final String LOG_TAG = "com.welnenix.providers.RecipelsProvider";

	private static final String DB_NAME = "Recipels.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate all three tables, so every stored row
	 * is discarded.
	 */
	private static final int DB_VERSION = 4;
	private static final String RECIPEL_NAME_TABLE = "RecipelsNameTable";
	private static final String RECIPEL_DATAS_TABLE = "RecipelDatasTable";
	/**
	 * String.format fills the placeholders in order. For example, the %d after _category receives
	 * 0, giving "_category INTEGER NOT NULL DEFAULT 0".
	 */
	private static final String RECIPEL_NAME_TABLE_CREATE =
			String.format("CREATE TABLE IF NOT EXISTS %s (%s integer primary key autoincrement, " +
							"%s TEXT,%s varchar(32), %s integer,%s TEXT,%s INTEGER NOT NULL DEFAULT %d," +
							"%s TEXT DEFAULT NULL,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s varchar(32) DEFAULT %s)",
					RECIPEL_NAME_TABLE, "_id", "_remoteId", "_name", "_index", "_targetobj",
					"_category", 0, "_desc", "_remindon", "_remindtime",
					"_step", "_lastTime", "_change", "no");
	/**
	 * Holds the _id key plus six columns, with _name limited to varchar(16) and _iday stored as an
	 * integer.
	 */
	private static final String RECIPEL_DATAS_TABLE_CREATE =
			String.format("CREATE TABLE IF NOT EXISTS %s (%s integer primary key autoincrement, %s varchar(16), %s integer, %s text, %s text, %s text, %s integer)",
					RECIPEL_DATAS_TABLE, "_id", "_name", "_iday", "_xuewei",
					"_wendu", "_shijian", "_qiou");

	/**
	 * properties表的创建，此表主要是键值对的存储
	 */
	private static final String PROPERTY_TABLE_CREATE =
			String.format("CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT," +
									"%s TEXT NOT NULL,%s TEXT NOT NULL)",
					"properties", "_id", "_name", "_value");

	private static final String TAG = "RecipelsProvider";

	/**
	 * Odd codes are collection paths and even codes are single-row paths ending in a numeric id.
	 */
	private static final int NAMES = 1;
	private static final int NAMES_ID = 2;
	private static final int DETAILS = 3;
	private static final int DETAILS_ID = 4;
	//属性表支持传参
	private static final int PROPERTY_DIR = 5;
	private static final int PROPERTY_ITEM = 6;

	/**
	 * The root returns NO_MATCH (-1) for any unregistered URI, which sends each URI-taking method
	 * to its throwing default branch.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher( UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.welnenix.providers.new_recipels", "names", NAMES);
		// "#" matches only a numeric segment, so getPathSegments().get(1) in the id branches is
		// always a run of digits.
		uriMatcher.addURI("com.welnenix.providers.new_recipels", "names/#", NAMES_ID);
		uriMatcher.addURI("com.welnenix.providers.new_recipels", "details", DETAILS);
		uriMatcher.addURI("com.welnenix.providers.new_recipels", "details/#", DETAILS_ID);

		uriMatcher.addURI("com.welnenix.providers.new_recipels","properties",PROPERTY_DIR);
		uriMatcher.addURI("com.welnenix.providers.new_recipels","properties/#",PROPERTY_ITEM);
	};

	private DBHelper dbHelper = null;


	private static final HashMap<String, String> recipelProjectMap;
	private static final HashMap<String, String> recipelProjectMap2;
	static {
		recipelProjectMap = new HashMap<String, String>();
		recipelProjectMap.put("_id", "_id");
		recipelProjectMap.put("_name", "_name");
		recipelProjectMap.put("_index","_index");

		recipelProjectMap2 = new HashMap<String, String>();
		recipelProjectMap2.put("_id","_id");
		recipelProjectMap2.put("_name", "_name");
		recipelProjectMap2.put("_iday","_iday");
		recipelProjectMap2.put("_xuewei","_xuewei");
		recipelProjectMap2.put("_wendu","_wendu");
		recipelProjectMap2.put("_shijian", "_shijian");
		recipelProjectMap2.put("_qiou", "_qiou");
	}

	/**
	 * Opened once in onCreate and shared by every query, write and call method in this provider.
	 */
	public SQLiteDatabase mDb;
	private ContentResolver resolver = null;

	/**
	 * SQLiteOpenHelper runs onCreate when the database file has no tables yet, and onUpgrade when
	 * the stored version is lower than DB_VERSION.
	 */
	private static class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, dbName, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(RECIPEL_NAME_TABLE_CREATE);
			db.execSQL(RECIPEL_DATAS_TABLE_CREATE);
			db.execSQL(PROPERTY_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No migration is done: all three tables are dropped and rebuilt empty by onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + RECIPEL_NAME_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + RECIPEL_DATAS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + "properties");
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		resolver = context.getContentResolver();
		dbHelper = new DBHelper(context, DB_NAME, null, DB_VERSION);
		// Opening the database here creates or upgrades it at provider start, so later calls never
		// see a null mDb.
		mDb = dbHelper.getWritableDatabase();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case NAMES:
				return "vnd.android.cursor.dir/vnd.com.welnenix.recipel";
			case NAMES_ID:
				return "vnd.android.cursor.item/vnd.com.welnenix.recipel";
			case DETAILS:
				return "vnd.android.cursor.dir/vnd.com.welnenix.recipel";
			case DETAILS_ID:
				return "vnd.android.cursor.item/vnd.com.welnenix.recipel";
			default:
				throw new IllegalArgumentException("Error Uri: " + uri);
		}
	}

	/**
	 * 插入对应于不同表的数据的方法
	 * @param uri 传递的uri
	 * @param values 传递的contentvalues数据
	 * @return 对应插入数据的id值
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only collection URIs are accepted. An id path such as names/5 throws before any write.
		int flag = uriMatcher.match(uri);
		if(flag!=NAMES&&flag!=DETAILS&&flag!=PROPERTY_DIR)
			throw new IllegalArgumentException("Error Uri: " + uri);
		long rowId = -1;
		// Calling match again gives the same code as flag. The branches only choose the table.
		if(uriMatcher.match(uri) == DETAILS) {
			//冲突时替换已有数据
			rowId = mDb.insertWithOnConflict(RECIPEL_DATAS_TABLE, "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
		}else if(uriMatcher.match(uri) == NAMES){
			// CONFLICT_REPLACE means values carrying an existing _id replace that row. The "_id"
			// null-column hack lets an empty ContentValues still insert a row.
			rowId = mDb.insertWithOnConflict(RECIPEL_NAME_TABLE, "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
		}else if(flag == PROPERTY_DIR){
			rowId = mDb.insertWithOnConflict("properties", "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		// insertWithOnConflict returns -1 on failure, which is reported as a null Uri with no
		// notification.
		if (rowId < 0) {
			return null;
		}
		// The new row id is appended to the caller's URI, for example names plus id 7 becomes
		// names/7.
		Uri nameUri = ContentUris.withAppendedId(uri, rowId);
		resolver.notifyChange(nameUri, null);
		return nameUri;
	}

	/**
	 * 批量插入对应于不同表的数据
	 * @param uri 传递的uri
	 * @param values contentValues数组，不能为空
	 * @return 成功插入数据的行数，如果返回行数为0，就是插入失败
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		final SQLiteDatabase db = mDb;
		int result = 0;
		int match = uriMatcher.match(uri);
		String tableName;
		switch (match){
			case DETAILS:
				tableName = RECIPEL_DATAS_TABLE;
				break;
			case NAMES:
				tableName = RECIPEL_NAME_TABLE;

				break;
			default:throw new RuntimeException("Unsupported uri=" + uri);
		}
		// All rows commit together at endTransaction. If an exception escapes the loop,
		// setTransactionSuccessful is skipped and the whole batch rolls back.
		try {
			db.beginTransaction();
			for (ContentValues item:values){
				//保证数据可以更新，包括有相同key或者没有相同key的数据
				long insertResult = db.insertWithOnConflict(tableName,"_id",item,SQLiteDatabase.CONFLICT_REPLACE);
				// Rows that return -1 are skipped without aborting the batch. For example, five
				// values with one failure return 4.
				if(insertResult!=-1){
					result++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// No change notification is sent for a bulk insert, unlike insert.
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count;
		String id ;
		String segment;
		switch (uriMatcher.match(uri)) {
			case NAMES:
				count = mDb.update(RECIPEL_NAME_TABLE, values, where, whereArgs);
				break;
			case NAMES_ID:
				segment = uri.getPathSegments().get(1);
				// The numeric segment is written into the clause, so whereArgs bind only to the
				// caller's own placeholders.
				id = "_id" + "=" + segment + (!TextUtils.isEmpty(where) ? " and (" + where + ')' : "");
				count = mDb.update(RECIPEL_NAME_TABLE, values, id, whereArgs);
				break;
			case DETAILS:
				count = mDb.update(RECIPEL_DATAS_TABLE, values, where, whereArgs);
				break;
			case DETAILS_ID:
				segment = uri.getPathSegments().get(1);
				id = "_id" + "=" + segment + (!TextUtils.isEmpty(where) ? " and (" + where + ')' : "");
				count = mDb.update(RECIPEL_DATAS_TABLE, values, id, whereArgs);
				break;
			case PROPERTY_DIR:
				count = mDb.update("properties",values,where,whereArgs);
				break;
			case PROPERTY_ITEM:
				segment = uri.getPathSegments().get(1);
				// Here the id is bound as a "?" instead. appendSelectionArgs puts it first so the
				// caller's placeholders still line up with their arguments.
				id = "_id=?" + (!TextUtils.isEmpty(where) ? " and (" + where + ')' : "");
				count = mDb.update("properties",values,id,DatabaseUtils.appendSelectionArgs(new String[]{segment}, whereArgs));
				break;
			default:
				throw new IllegalArgumentException("Error Uri: " + uri);
		}

		// Observers are notified even when count is 0.
		resolver.notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count;
		String id ;
		String segment;
		switch (uriMatcher.match(uri)) {
			case NAMES:
				count = mDb.delete(RECIPEL_NAME_TABLE, where, whereArgs);
				break;
			case NAMES_ID:
				segment = uri.getPathSegments().get(1);
				id = "_id" + "=" + segment + (!TextUtils.isEmpty(where) ? " and (" + where + ')' : "");
				count = mDb.delete(RECIPEL_NAME_TABLE, id, whereArgs);
				break;
			case DETAILS:
				count = mDb.delete(RECIPEL_DATAS_TABLE, where, whereArgs);
				break;
			case DETAILS_ID:
				segment = uri.getPathSegments().get(1);
				id = "_id" + "=" + segment + (!TextUtils.isEmpty(where) ? " and (" + where + ')' : "");
				count = mDb.delete(RECIPEL_DATAS_TABLE, id, whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Error Uri: " + uri);
		}

		resolver.notifyChange(uri, null);
		return count;
	}

	/**
	 * 按uri查询对应的表
	 * @param uri 传递的uri
	 * @param projection 查询的表的列值
	 * @param selection where语句的逻辑
	 * @param selectionArgs where语句的参数
	 * @param sortOrder 返回结果集的排序
	 * @return 返回查询的数据库的cursor
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Log.i(TAG,"RecipelsProvider.query: " + uri);
		String tbName;
		switch (uriMatcher.match(uri)) {
			case NAMES:
				tbName = RECIPEL_NAME_TABLE;
				break;
			case DETAILS:
				tbName = RECIPEL_DATAS_TABLE;
				break;
			case NAMES_ID:
				tbName = RECIPEL_NAME_TABLE;
				selection = "_id=?" + (!TextUtils.isEmpty(selection) ? " and (" + selection + ')' : "");
				selectionArgs = DatabaseUtils.appendSelectionArgs(new String[]{uri.getPathSegments().get(1)}, selectionArgs);
				break;
			case DETAILS_ID:
				tbName = RECIPEL_DATAS_TABLE;
				selection = "_id=?" + (!TextUtils.isEmpty(selection) ? " and (" + selection + ')' : "");
				selectionArgs = DatabaseUtils.appendSelectionArgs(new String[]{uri.getPathSegments().get(1)}, selectionArgs);
				break;
			case PROPERTY_DIR:
				tbName = "properties";
				break;
			default:
				throw new RuntimeException("Unsupported uri=" + uri);
		}
		// Any projection, including null for all columns, is passed straight to SQLite without
		// going through a projection map.
		return mDb.query(tbName,projection,selection,selectionArgs,null,null,sortOrder);
	}

	/**
	 * 查询明细表记录的数量
	 * @param method 方法名
	 * @param arg 保留字段
	 * @param extras 保留字段
	 * @return 查询的记录数目
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Log.i(TAG, "ArticlesProvider.call: " + method);
		if (method.equals("METHOD_GET_ITEM_COUNT")) {
			return getItemCount();
		} else {
			throw new IllegalArgumentException("Error method call: " + method);
		}
	}

	/**
	 * count(*) yields one row, so moveToFirst normally succeeds. The 0 default covers the case
	 * where it does not. The cursor is closed before the Bundle is returned.
	 */
	private Bundle getItemCount() {
		Log.i(TAG, "ArticlesProvider.getItemCount");
		final SQLiteDatabase db = mDb;
		Cursor cs = db.rawQuery("select count(*) from " + RECIPEL_DATAS_TABLE, null);
		int count = 0;
		if (cs.moveToFirst()) {
			count = cs.getInt(0);
		}

		Bundle result = new Bundle();
		result.putInt("KEY_ITEM_COUNT", count);

		cs.close();

		return result;
	}
}

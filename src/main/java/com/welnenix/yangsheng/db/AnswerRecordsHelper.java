/*
 * Creates and versions the SQLite file behind the answer-record table, using the column names
 * defined in AnswerRecordsDao. One helper instance is shared through getInstance. Any version
 * change drops the table and recreates it empty, so stored records are lost on upgrade.
 */
package com.welnenix.yangsheng.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnswerRecordsHelper extends SQLiteOpenHelper {
	private static int VERSION = 2;
	private static String DB_NAME = "AnswerRecords.db";
	/**
	 * id is an autoincrement integer key; every other column is text.
	 */
	private String sql = "create table "
			+ AnswerRecordsDao.TABLE_NAME
			+ "("
			+ AnswerRecordsDao.ID + " integer primary key autoincrement,"
			+ AnswerRecordsDao.UID + " text,"
			+ AnswerRecordsDao.SEX + " text,"
			+ AnswerRecordsDao.AGE + " text,"
			+ AnswerRecordsDao.SYMPTOM + " text,"
			+ AnswerRecordsDao.CTIME + " text,"
			+ AnswerRecordsDao.DOCTOR_ID + " text,"
			+ AnswerRecordsDao.RECEPTION_TIME+" text,"
			+ AnswerRecordsDao.STATE+" text,"
			+ AnswerRecordsDao.LASE_TIME+" text,"
			+ AnswerRecordsDao.ISRED+ " text)";
	private static AnswerRecordsHelper sInstance;

	public static synchronized AnswerRecordsHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AnswerRecordsHelper(context);
		}
		return sInstance;
	}

	private AnswerRecordsHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			// A failure creating the table is printed and not rethrown.
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + AnswerRecordsDao.TABLE_NAME);
		onCreate(db);
	}
}

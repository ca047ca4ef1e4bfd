/*
 * Creates the SQLite file that AjzbbDataDao reads and writes: one table of disease records and one
 * table of aliases. Any version change drops both tables and recreates them empty, so all stored
 * rows must be loaded again.
 */
package com.welnenix.yangsheng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AjzbbDataHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number triggers onUpgrade, which wipes both tables. Lowering it makes
	 * SQLiteOpenHelper's default onDowngrade throw.
	 */
	public static int version = 4;//数据库版本
	public static String name = "ajzbbData.db";//数据库名称
	
	public AjzbbDataHelper(Context context) {
		super(context, name, null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created together, so they always share the same database version.
		db.execSQL(getSql());
		db.execSQL(getAliasSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级时删除旧表并重建
		String drop_table = "DROP TABLE IF EXISTS " + AjzbbDataDao.TABLE_NAME;
		// The old tables are dropped first because CREATE TABLE IF NOT EXISTS would otherwise keep
		// the old schema. oldVersion and newVersion are not checked.
		db.execSQL(drop_table);
		String drop_table_alias = "DROP TABLE IF EXISTS " + AjzbbDataDao.TABLE_ALIAS;
		db.execSQL(drop_table_alias);
		onCreate(db);
	}

	private String getSql() {
		// The id column is a text primary key. Every column named here must exist for buildItem's
		// getColumnIndex reads to succeed.
		return new StringBuilder()
		.append("CREATE TABLE IF NOT EXISTS ")
		.append(AjzbbDataDao.TABLE_NAME).append("(")
		.append(AjzbbDataDao.ID).append(" VARCHAR UNIQUE, ")
		.append(AjzbbDataDao.TYPE).append(" INTEGER, ")
		.append(AjzbbDataDao.NAME).append(" VARCHAR, ")
		.append(AjzbbDataDao.GAISHU).append(" VARCHAR, ")
		.append(AjzbbDataDao.ZHENGZHUANG).append(" VARCHAR, ")
		.append(AjzbbDataDao.JIANBIE).append(" VARCHAR, ")
		.append(AjzbbDataDao.XUEWEI).append(" VARCHAR, ")
		.append(AjzbbDataDao.ANYU).append(" VARCHAR, ")
		.append(AjzbbDataDao.ANLI).append(" VARCHAR, ")
		.append(AjzbbDataDao.DAYS).append(" VARCHAR, ")
		.append(AjzbbDataDao.TIHUI).append(" VARCHAR, ")
		.append(AjzbbDataDao.XUEWEI_LIST).append(" VARCHAR, ")
		.append(AjzbbDataDao.ALIAS).append(" VARCHAR, ")
		.append(AjzbbDataDao.KEYWORD).append(" VARCHAR, ")
		.append(AjzbbDataDao.INTRO).append(" VARCHAR, ")
		.append(AjzbbDataDao.VERSION).append(" VARCHAR, ")
		.append(AjzbbDataDao.IMAGE_URL).append(" VARCHAR, ")
		.append(AjzbbDataDao.IMAGE_URL_SMALL).append(" VARCHAR, ")
		.append(AjzbbDataDao.MOXI).append(" VARCHAR, ")
		.append(AjzbbDataDao.REMARK).append(" VARCHAR, ")
		.append(AjzbbDataDao.AD_IMG_URL).append(" VARCHAR, ")
		.append(AjzbbDataDao.AD_LINK_URL).append(" VARCHAR, ")
		.append("PRIMARY KEY (").append(AjzbbDataDao.ID).append(")")
		.append(")").toString();
	}
	private String getAliasSql(){
		// The alias table holds only id, name and alias, which is all that getAliasValues writes
		// and buildAlias reads.
		return new StringBuilder()
		.append("CREATE TABLE IF NOT EXISTS ")
		.append(AjzbbDataDao.TABLE_ALIAS).append("(")
		.append(AjzbbDataDao.ID).append(" VARCHAR UNIQUE, ")
		.append(AjzbbDataDao.NAME).append(" VARCHAR, ")
		.append(AjzbbDataDao.ALIAS).append(" VARCHAR, ")
		.append("PRIMARY KEY (").append(AjzbbDataDao.ID).append(")")
		.append(")").toString();
	}
}

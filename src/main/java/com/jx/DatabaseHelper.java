/*
 * Opens or creates a local SQLite database holding one table with an integer index column and a
 * non-null text name column. onCreate runs only when the database file is first created. A schema
 * change here reaches existing installs only if DATABASE_VERSION is raised and onUpgrade handles
 * it.
 */
package com.jx;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper{
    static final String DATABASE_NAME = "RecentView.db"; // db名字
    static final int DATABASE_VERSION = 1; // db版本

    static final String TABLE_NAME = "IndexTable"; // table表名
    static final String COL1_NAME = "contentIndex";
    static final String COL2_NAME = "contentName";

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION); //需要一个版本号
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sCreateDb = "CREATE TABLE " + TABLE_NAME +
                " (" + COL1_NAME + " integer, " +
                COL2_NAME + " text not null" + ");";
        Log.i("haiyang:createDB=", sCreateDb);
        db.execSQL(sCreateDb);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }


}

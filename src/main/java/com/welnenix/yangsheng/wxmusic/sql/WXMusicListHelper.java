/*
 * Opens WXMusicList.db at version 1 and, on first creation, builds five tables with identical
 * columns from names defined in WXMusicListDao. onUpgrade has no body, so raising VERSION would
 * leave existing tables unchanged.
 */
package com.welnenix.yangsheng.wxmusic.sql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WXMusicListHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String DB_NAME = "WXMusicList.db";

    public WXMusicListHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }


    /**
     * Each SQLException is caught and printed. Tables after the failing statement are then not
     * created, because the remaining execSQL calls are skipped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(dbSQL(WXMusicListDao.TABLE_SHUGAN));
            db.execSQL(dbSQL(WXMusicListDao.TABLE_QINGXIN));
            db.execSQL(dbSQL(WXMusicListDao.TABLE_YANGPI));
            db.execSQL(dbSQL(WXMusicListDao.TABLE_RUNFEI));
            db.execSQL(dbSQL(WXMusicListDao.TABLE_HUSHEN));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds one create statement. _id is an autoincrement primary key, and the cover and fileSize
     * columns exist even though WXMusicListDao neither writes nor reads them.
     */
    private String dbSQL(String tableName) {
        return "create table "
                + tableName
                + "("
                + WXMusicListDao._ID + " integer primary key autoincrement,"
                + WXMusicListDao.TITLE + " text,"
                + WXMusicListDao.TYPE + " integer,"
                + WXMusicListDao.ARTIST + " text,"
                + WXMusicListDao.ALBUM + " text,"
                + WXMusicListDao.URI + " text,"
                + WXMusicListDao.URL + " text,"
                + WXMusicListDao.COVER + " text,"
                + WXMusicListDao.COVERTYPE + " integer,"
                + WXMusicListDao.FILENAME + " text,"
                + WXMusicListDao.FILESIZE + " integer(32))";
    }
}

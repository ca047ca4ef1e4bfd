/*
 * Creates and versions the SQLite file holding the single treatment table, with quid as a text
 * primary key and the other columns as text, named by the constants in MoxibustionInfoDao.
 * getInstance hands out one shared instance, from which the DAO takes its writable database.
 * Moving to a newer version drops the table and recreates it, so stored rows are lost on upgrade.
 */
package com.welnenix.moxa.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnenix.moxa.utils.LogUtils;

public class MoxibustionInfoHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "MoxibustionInfo.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which erases all
     * rows.
     */
    private static int VERSION = 2;
    private static MoxibustionInfoHelper sInstance;
    private String sql = "create table "+ MoxibustionInfoDao.TABLE_NAME+" (" +
            MoxibustionInfoDao.QUID +" text primary key,"+
            MoxibustionInfoDao.PATIENTID +" text,"+
            MoxibustionInfoDao.SICKNESS +" text,"+
            MoxibustionInfoDao.MACHINE +" text,"+
            MoxibustionInfoDao.CREATE_TIME +" text,"+
            MoxibustionInfoDao.END_TIME +" text," +
            MoxibustionInfoDao.INFO + " text)";
    private MoxibustionInfoHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }
    public static synchronized MoxibustionInfoHelper getInstance(Context context){
        if (sInstance == null){
            sInstance = new MoxibustionInfoHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
      LogUtils.d("MoxibustionInfoHelper","onCreate: "+sql);
      // A create failure is printed and not rethrown.
      try {
          sqLiteDatabase.execSQL(sql);
      }catch (SQLException e){
          e.printStackTrace();
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtils.d("MoxibustionInfoHelper","onUpgrade: "+sql);
        // Drops the table rather than migrating it; onCreate then builds the current schema,
        // empty.
        sqLiteDatabase.execSQL("drop table if exists "+MoxibustionInfoDao.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}

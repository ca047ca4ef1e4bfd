/*
 * Stores expert messages in the message table of ExperMessage.db through one shared helper. Each
 * write opens the writable database and closes it afterwards, while query() hands back an open
 * cursor ordered by _id descending. _id is a plain integer primary key and no type column is
 * added. updateAllRead runs its updates on a separate thread as one transaction, locking on the
 * helper instance.
 */
package com.welnenix.yangsheng.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnenix.yangsheng.bean.ExperBean;

import java.util.List;

public class ExperDBMessage extends SQLiteOpenHelper {

    private static final String DB_NAME = "ExperMessage.db";
    private static final int VERSION = 2;
    public final static String TABLE_NAME = "message";
    public static final String TAG = "tag";
    public static final String JSON_CONTENT = "content";
    public static final String HAS_READ = "1";
    public static final String NO_READ = "0";
    /**
     * _id is an integer primary key without AUTOINCREMENT, so values supplied through
     * insert(ContentValues) are kept, and rows inserted without one get a rowid chosen by SQLite.
     */
    public static final String CREATE_TABLE = "create table message( _id integer primary key,content varchar, tag varchar)";
    public static final String PID = "_id";

    public ExperDBMessage(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public ExperDBMessage(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ExperDBMessage mInstance;
    public static synchronized ExperDBMessage getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ExperDBMessage(context);
        }
        return mInstance;
    }

    // insert
    public void insert(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NAME, null, values);
        dbClose(db);
    }

    public void insert(String content) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("INSERT INTO " + TABLE_NAME + "(" + JSON_CONTENT + ") VALUES(?)",
                new Object[] { content });
        dbClose(db);
    }

    // query all
    public Cursor query() {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(TABLE_NAME, null, null, null, null, null,
                PID + " desc", null);
    }

    // query by tag
    public int mQuery(String tag) {
        // Counts rows whose tag equals the argument by stepping through the cursor; no match gives
        // 0.
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from message where tag=?",
                new String[] { tag });
        int a = 0;
        while (c.moveToNext()) {
            a++;
        }
        c.close();
        return a;
    }

    // delete data by id
    public void delete(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, PID + "=?", new String[] { String.valueOf(id) });
        dbClose(db);
    }

    // delete all data
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        dbClose(db);
    }

    // update data
    public void update(ContentValues values, String whereClause,
                       String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_NAME, values, whereClause, whereArgs);
        dbClose(db);
    }

    /**
     * Synchronized on the instance, so it can't close the database while an updateAllRead thread
     * holds the same lock.
     */
    public synchronized void dbClose(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    public void update(ContentValues values, int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_NAME, values, PID + " = ?",
                new String[] { String.valueOf(id) });
        dbClose(db);
    }

    // marks all given messages as read in one transaction on a background thread
    public synchronized void updateAllRead(final List<ExperBean> beans) {
        if(beans == null || beans.size() == 0){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The method's own lock is released once start() returns, so this block takes the
                // instance lock again to keep the batch from overlapping dbClose or another batch.
                synchronized (ExperDBMessage.this) {
                long start = System.currentTimeMillis();
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                for(ExperBean bean : beans){
                    int pId = Integer.valueOf(bean.getPid());
                    ContentValues values = new ContentValues();
                    // Boolean true is bound as the integer 1, which the varchar tag column stores
                    // as the text "1", the value of HAS_READ.
                    values.put(TAG, true);
                    db.update(TABLE_NAME, values, PID + "=?",
                            new String[] { String.valueOf(pId) });
                }
                // Success is marked only after the loop, so all the updates commit together when
                // endTransaction runs.
                db.setTransactionSuccessful();
                db.endTransaction();
                // The database is closed here only when the batch took longer than 10000 ms;
                // otherwise it stays open for later calls.
                if ((System.currentTimeMillis() - start) > 10000) {
                    db.close();
                }
                }
            }
        }).start();
    }
}

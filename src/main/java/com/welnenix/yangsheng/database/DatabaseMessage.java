/*
 * Stores pushed messages in the message table of PushMessage.db through one shared helper.
 * Construction opens the database, which creates the table on first use, then adds a type column
 * when it is missing. Each write method opens the writable database, runs one statement and closes
 * it, while query() returns an open cursor the caller must close. onUpgrade does nothing, so a
 * version change keeps the existing table.
 */
package com.welnenix.yangsheng.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseMessage extends SQLiteOpenHelper {

    private static final String DB_NAME = "PushMessage.db";
    private static final int VERSION = 2;
    public final static String TABLE_NAME = "message";
    public static final String TAG = "tag";
    public static final String JSCONTENT = "content";
    public static final String TYPE = "type";
    public static final String HAS_READ = "1";
    public static final String NO_READ = "0";
    private static final String CREATE_TBL = "create table message( _id integer primary key autoincrement,content varchar, tag varchar)";

    public DatabaseMessage(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * addColumn runs here, so every instance built by getInstance works with a table holding
     * content, tag and type columns.
     */
    public DatabaseMessage(Context context) {
        super(context, DB_NAME, null, VERSION);
        addColumn("type");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static DatabaseMessage mInstance;
    public static synchronized DatabaseMessage getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseMessage(context);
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
        db.execSQL("INSERT INTO " + TABLE_NAME + "(" + JSCONTENT + ") VALUES(?)",
                new Object[] { content });
        dbClose(db);
    }

    // query all
    public Cursor query() {
        // Rows come newest first by _id; the cursor and database are left open for the caller.
        SQLiteDatabase db = getReadableDatabase();
        return db.query(TABLE_NAME, null, null, null, null, null,
                "_id desc", null);
    }

    // query by tag
    public int mQuery(String tag) {
        // Counts matching rows by stepping through the cursor, so a tag with three messages gives
        // 3 and an unknown tag gives 0.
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
        db.delete(TABLE_NAME, "_id=?", new String[] { String.valueOf(id) });
        dbClose(db);
    }

    // delete data by type
    public void delete(String type) {
        // Only the value "mycare" deletes anything; any other type leaves the table unchanged, and
        // a null type throws NullPointerException.
        if (type.equals("mycare")) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLE_NAME, "type=?", new String[] { type });
            dbClose(db);
        }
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
     * Closes the database obtained from the helper; the next getWritableDatabase or
     * getReadableDatabase call opens it again.
     */
    public void dbClose(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    public void update(ContentValues values, int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_NAME, values, "_id = ?",
                new String[] { String.valueOf(id) });
        dbClose(db);
    }

    // change TABLE
    public void addColumn(String type) {
        // The query() cursor is used only to read column names. getColumnIndex returns -1 when the
        // column is absent, and only then does the ALTER TABLE run, so repeated calls add the
        // column once.
        SQLiteDatabase db = getWritableDatabase();
        String sql = "ALTER TABLE message ADD COLUMN " + type + " varchar";
        Cursor c = query();
        if (c.getColumnIndex(type) == -1) {
            db.execSQL(sql);
        }
        if (c != null) {
            c.close();
        }
    }
}

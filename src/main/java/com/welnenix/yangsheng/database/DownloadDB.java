/*
 * Stores download records in tb_download through the database access inherited from GlobalDB. Each
 * row holds a string id, type, user id, remote URL, local path and total size, and is rebuilt as a
 * DownloadWrap when read. add() skips paths already stored and hands out time-based ids from
 * nextId(). The query and add methods open the database themselves and close it before returning.
 */
package com.welnenix.yangsheng.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.download.DownloadWrap;

import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadDB extends GlobalDB {
    final protected static String TABLE_NAME = "tb_download";
    final protected static String F_ID = "id";
    final protected static String F_TYPE = "type";
    final protected static String F_USER_ID = "userId";
    final protected static String F_URL = "url";
    final protected static String F_LOCAL = "local";
    final protected static String F_TOTAL_SIZE = "totalSize";

	/**
	 * Drops any existing table before creating it, so calling this discards stored downloads; the
	 * returned flag is what execSQL reports for the CREATE.
	 */
	static boolean createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE").append(" IF EXISTS ").append(TABLE_NAME);
        execSQL(sb.toString(), db);

		sb = new StringBuilder();
		sb.append("CREATE TABLE").append(" IF NOT EXISTS ").append(TABLE_NAME)

		.append("(").append(F_ID).append(" VARCHAR UNIQUE, ").append(F_TYPE)
				.append(" VARCHAR, ")
                .append(F_TOTAL_SIZE).append(" INTEGER, ")
                .append(F_USER_ID).append(" VARCHAR, ").append(F_URL)
				.append(" VARCHAR, ").append(F_LOCAL).append(" VARCHAR")
				.append(")");

		return execSQL(sb.toString(), db);
	}

	public DownloadDB(Context context) {
		super(context);
	}

	/**
	 * Returns null rather than an empty list when the database can't be opened or no row matches;
	 * getAllList turns that null into an empty queue.
	 */
	private List<DownloadWrap> queryList(String sql) {
		SQLiteDatabase mDb = open();
        if (mDb == null) {
            return null;
        }
		Cursor cursor = mDb.rawQuery(sql, null);
        List<DownloadWrap> list = null;
		
		while (cursor.moveToNext()) {
            DownloadWrap item = buildItem(cursor);

			if (list == null) {
				list = new CopyOnWriteArrayList<DownloadWrap>();
			}
			list.add(item);
		}
		cursor.close();
		close(mDb);

		return list;
	}

    public Queue<DownloadWrap> getAllList() {
        List<DownloadWrap> list = queryList(String.format("SELECT *"+" FROM %s ORDER BY %s", TABLE_NAME, F_ID));
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        }

        // A PriorityQueue built from a list orders its elements by DownloadWrap's natural
        // ordering, so the ORDER BY on id does not set the queue's order.
        return new PriorityQueue<>(list);
    }

    private DownloadWrap buildItem(Cursor cursor) {
        DownloadWrap item = new DownloadWrap(getContext());

        item.mDataId = cursor.getString(cursor.getColumnIndex(F_ID));
        item.mType = cursor.getString(cursor.getColumnIndex(F_TYPE));
        item.mUserId = cursor.getString(cursor.getColumnIndex(F_USER_ID));
        item.mRemoteUrl = cursor.getString(cursor.getColumnIndex(F_URL));
        item.mLocalPath = cursor.getString(cursor.getColumnIndex(F_LOCAL));
        item.mTotalSize = cursor.getInt(cursor.getColumnIndex(F_TOTAL_SIZE));
        item.endBuild();
        return item;
    }

	/**
	 * Returns the id stored for a local path, or null when none matches; String.valueOf turns a
	 * null path into the text "null" before matching.
	 */
	public String queryLocalId(String local) {
        SQLiteDatabase mDb = open();
        if (mDb == null) {
            return null;
        }
        Cursor cursor = mDb.rawQuery(String.format("SELECT %s"
                + " FROM %s"
                + " WHERE %s=?", F_ID, TABLE_NAME, F_LOCAL), new String[] { String.valueOf(local) });

		String id = null;
		if (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex(F_ID));
		}
		cursor.close();

        close(mDb);
		return id;
	}

    public String add(DownloadWrap item) {
        final String type = item.mType;
        final String uId = item.mUserId;
        final String url = item.mRemoteUrl;
        final String local = item.mLocalPath;
        final int totalSize = item.mTotalSize;

        // A row with the same local path takes precedence: its id is returned and nothing is
        // inserted.
        final String existId = queryLocalId(local);
        if (existId != null) {
            return existId;
        }

        ContentValues values = new ContentValues();
        String id = nextId();

        values.put(F_ID, id);
        values.put(F_TYPE, type);
        values.put(F_USER_ID, uId);
        values.put(F_URL, url);
        values.put(F_LOCAL, local);
        values.put(F_TOTAL_SIZE, totalSize);

        // The new id is returned even when the database can't be opened or insert returns -1, so
        // the return value alone doesn't show the row was saved.
        SQLiteDatabase mDb = open();
        if (mDb == null) {
            return id;
        }

		long result = mDb.insert(TABLE_NAME, null, values);
        if (result < 0) {
            close(mDb);
            return id;
        }
        close(mDb);
        return id;
    }

    private static long sLastId;

    /**
     * Produces strictly increasing millisecond timestamps. If the clock reads 1000 and the last id
     * was 1000, the id becomes 1001, so two calls in the same millisecond still get distinct ids
     * within the process.
     */
    private static synchronized String nextId() {
        long now = System.currentTimeMillis();
        if (now <= sLastId) {
            now = sLastId + 1;
        }
        sLastId = now;
        return String.valueOf(now);
    }

    public boolean updateTotalSize(DownloadWrap item) {
        boolean re = false;
        re = execSQL(String.format("UPDATE %s"
                        + " SET %s='%s'"
                        + " WHERE %s='%s'", TABLE_NAME, F_TOTAL_SIZE,
                item.mTotalSize, F_ID, item.mDataId));
        return re;
    }

    public boolean delete(DownloadWrap item) {
        return delete(item.mDataId);
    }

    public boolean delete(String id) {
        boolean re = false;
        re = execSQL(String.format("DELETE"
                + " FROM %s"
                + " WHERE %s='%s'", TABLE_NAME, F_ID, id));
        return re;
    }

    public boolean clear() {
        boolean re = false;
        re = execSQL(String.format("DELETE"
                + " FROM %s", TABLE_NAME));
        return re;
    }

}

/*
 * Keeps a region table (tbl_locations) in ApplicationData.db and fills it once from a JSON asset.
 * One shared helper comes from getInstance. asyncImportData records the asset path and starts
 * run() on a new thread. run() opens the writable database, counts existing rows, and when there
 * are none reads the asset and inserts every record inside one transaction. dataPath,
 * isDataImported and mImportThread are shared between the calling thread and the import thread,
 * and the path must be set before the thread starts.
 */
package com.welnenix.yangsheng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper implements Runnable {
    private final static String LOG_TAG = "DBHelper";
    private static final String DB_NAME = "ApplicationData.db";
    /**
     * Raising this number runs onUpgrade, which drops and recreates the table; the stored rows are
     * lost, and the next import finds a zero count and reloads the asset.
     */
    private static final int VERSION = 5;
    public final static String TBL_REGION = "tbl_locations";
    public static final String F_ID = "loc_id";
    public static final String F_NAME = "loc_name";
    public static final String F_TYPE = "loc_type";
    public static final String F_PARENT_ID = "parent_id";
    public static final String F_AGENCY_ID = "agency_id";
    private static DBHelper sInstance = null;
    private Context mContext;
    private String dataPath;
    /**
     * Set by the import thread once rows are found or inserted; once true, asyncImportData returns
     * at once and run skips the import.
     */
    private boolean isDataImported = false;
    private Thread mImportThread;
    private static final String COUNT_SQL = "SELECT COUNT(*) FROM " + TBL_REGION;

    private DBHelper(Context ctx) {
        super(ctx, DB_NAME, null, VERSION);
        mContext = ctx;
    }

    /**
     * Lazily builds one shared helper; after release() the next call builds a fresh one with the
     * context passed then.
     */
    public static DBHelper getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new DBHelper(ctx);
        }
        return sInstance;
    }

    /**
     * Returns early while an earlier import thread is alive or once data is in place, so the path
     * given to such a call is dropped. dataPath is assigned before start() because run reads it on
     * the new thread.
     */
    public synchronized void asyncImportData(String path) {
        if (isDataImported || (mImportThread != null && mImportThread.isAlive())) {
            return;
        }
        dataPath = path;
        mImportThread = new Thread(this);
        mImportThread.start();
    }

    /**
     * Closes the open database before clearing the singleton, so a later getInstance creates a new
     * helper instead of reusing this one.
     */
    public void release() {
        close();
        sInstance = null;
    }

    public boolean isDataImported() {
        return isDataImported;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(LOG_TAG, "create db version:" + db.getVersion());
        createTableAddress(db);
    }

    private void dropTableAddress(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE").append(" IF EXISTS ").append(TBL_REGION);
        db.execSQL(sb.toString());
    }

    /**
     * Every column but loc_id is NOT NULL, so each imported record must supply all four of those
     * values; loc_id itself is written explicitly by the import.
     */
    private void createTableAddress(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE").append(" IF NOT EXISTS ")
                .append(TBL_REGION)
                .append("(").append(F_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(F_PARENT_ID).append(" INTEGER UNSIGNED NOT NULL, ")
                .append(F_NAME).append(" VARCHAR  NOT NULL,")
                .append(F_TYPE).append(" SMALLINT UNSIGNED NOT NULL,")
                .append(F_AGENCY_ID).append(" INTEGER UNSIGNED NOT NULL")
                .append(")");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "upgrade db from version " + oldVersion + " to " + newVersion);
        dropTableAddress(db);
        createTableAddress(db);
    }

    /**
     * Returns true only when the count query yields a row whose value is above zero; an
     * SQLiteException is logged and reported as false, so the import is attempted.
     */
    private boolean checkDataImported(SQLiteDatabase db) {
        Objects.requireNonNull(db, "Db can't be null");
        Cursor c = null;
        try {
            c = db.rawQuery(COUNT_SQL, null);
            return c != null && c.moveToFirst() && c.getInt(0) > 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            close(c);
        }
        return false;
    }

    /**
     * Reads the asset at dataPath in 1024-byte chunks until read returns -1, then decodes the
     * bytes as UTF-8; a failure to open or read propagates to run, which logs it with the path.
     */
    private String readData() throws IOException {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = mContext.getAssets().open(dataPath);
            baos = new ByteArrayOutputStream(4096);

            int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            int len;
            while (true) {
                len = is.read(buffer, 0, bufSize);
                if (len == -1) {
                    break;
                }
                baos.write(buffer, 0, len);
            }
            return new String(baos.toByteArray(), Charset.forName("UTF-8"));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Expects a JSON array of objects whose keys region_id, region_name, region_type, parent_id
     * and agency_id fill loc_id, loc_name, loc_type, parent_id and agency_id. One compiled
     * statement is rebound for each record. No transaction is opened here; run wraps the call, so
     * a JSONException on the tenth record leaves the nine earlier inserts to be rolled back.
     */
    private void internalImport(SQLiteDatabase db, String data) throws IOException, JSONException {
        Objects.requireNonNull(db, "Db can't be null");
        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO ").append(TBL_REGION)
                .append("(").append(F_ID).append(",").append(F_NAME).append(",").append(F_TYPE).append(",").append(F_PARENT_ID).append(",").append(F_AGENCY_ID)
                .append(")")
                .append(" VALUES(?,?,?,?,?)");
        SQLiteStatement ss = null;
        try {
            ss = db.compileStatement(sb.toString());

            JSONArray jsonArray = new JSONArray(data);
            int len = jsonArray.length();
            Log.d(LOG_TAG, "data len:" + len);
            JSONObject obj;
            for (int i = 0; i < len; i++) {
                obj = jsonArray.getJSONObject(i);
                ss.bindLong(1, obj.getInt("region_id"));
                ss.bindString(2, obj.getString("region_name"));
                ss.bindLong(3, obj.getInt("region_type"));
                ss.bindLong(4, obj.getInt("parent_id"));
                ss.bindLong(5, obj.getInt("agency_id"));
                ss.executeInsert();
            }
        } finally {
            DBHelper.close(ss);
        }
    }

    @Override
    public void run() {
        // Opening the writable database runs onCreate or onUpgrade first when needed, so the table
        // exists before the count check.
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        try {
            if (!isDataImported) {
                isDataImported = checkDataImported(db);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "check data imported failure.");
            DBHelper.close(db);
        } finally {
            if (isDataImported) {
                Log.i(LOG_TAG, "data is already imported.");
                DBHelper.close(db);
                return;
            }
        }

        // All inserts share one transaction, and success is marked only after every record is in.
        // Any caught failure therefore leaves endTransaction to roll back, and isDataImported
        // stays false, so a later asyncImportData can try again.
        db.beginTransaction();
        try {
            long st_parse = System.currentTimeMillis();
            String data = readData();

            long st_db = System.currentTimeMillis();
            internalImport(db, data);

            long end_db = System.currentTimeMillis();
            isDataImported = true;
            Log.i(LOG_TAG, "import address data success.");
            db.setTransactionSuccessful();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "file not found for sqlscript path:" + dataPath);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "read data failure from sqlscript path:" + dataPath);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "parse data failure from sqlscript path:" + dataPath);
        } finally {
            db.endTransaction();
            DBHelper.close(db);
        }
    }

    /**
     * Null-tolerant close helpers used along the import path; the cursor and database versions
     * also skip objects that are already closed.
     */
    public static void close(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    public static void close(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public static void close(SQLiteStatement ss) {
        if (ss != null) {
            ss.close();
        }
    }
}

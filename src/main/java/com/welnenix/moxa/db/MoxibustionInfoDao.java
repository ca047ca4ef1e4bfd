/*
 * Stores and reads treatment records in one SQLite table keyed by quid, mapping each
 * MoxibustionInfo field to a text column through getValues and back through the cursor readers.
 * Each database call is wrapped in openDatabase and closeDatabase, which share a reference count:
 * the helper's writable handle is fetched on the first open and closed when the count returns to
 * zero. Higher-level checks such as canUpload, getInfo and updateTreatInfoEndTime load every row
 * through queryAllMoxibustionInfo and then work on that list. Batch writes run on a new thread
 * inside one transaction.
 */
package com.welnenix.moxa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welnenix.moxa.model.MoxibustionInfo;
import com.welnenix.moxa.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MoxibustionInfoDao {
    /**
     * Column name constants are shared with MoxibustionInfoHelper, which builds the table from
     * them, so renaming one changes the schema.
     */
    public final static String  TABLE_NAME = "MoxibustionInfo";
    public final static String QUID = "quid";
    public final static String PATIENTID = "patientid";
    public final static String SICKNESS = "sickness";
    public final static String MACHINE = "machine";
    public final static String CREATE_TIME = "create_time";
    public final static String END_TIME = "end_time";
    public final static String INFO = "info";
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static MoxibustionInfoDao dao;
    private static int tag = 0;
    private final MoxibustionInfoHelper helper;
    private SQLiteDatabase mDatabase;
    /**
     * Counts opens not yet matched by closeDatabase; mDatabase is closed when this drops back to
     * zero.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    public MoxibustionInfoDao(Context context){
        helper = MoxibustionInfoHelper.getInstance(context);
    }

    /**
     * The first call creates the instance; later calls ignore their context and return the same
     * object.
     */
    public static synchronized MoxibustionInfoDao getInstance(Context context){
        if (dao == null){
            dao = new MoxibustionInfoDao(context);
        }
        tag = 0;
        return dao;
    }
    /**
     * The first caller (count 0 to 1) fetches the writable database, and nested or concurrent
     * callers reuse it. Each call must be matched by exactly one closeDatabase, or the handle
     * stays open or is closed while another caller still uses it.
     */
    private synchronized SQLiteDatabase openDatabase(){
        if (mOpenCounter.incrementAndGet() == 1){
            mDatabase = helper.getWritableDatabase();
        }
        return mDatabase;
    }
    /**
     * The handle closes only when the last open is released: after two opens, the first close
     * takes the count from 2 to 1 and leaves it open, and the second takes it from 1 to 0 and
     * closes it.
     */
    private synchronized void closeDatabase(){
        if (mOpenCounter.decrementAndGet() == 0){
            mDatabase.close();
        }
    }
    /**
     * Null input is ignored. Since quid is the primary key, inserting an existing quid fails and
     * SQLiteDatabase.insert reports this by returning -1, which is not checked here;
     * replaceMoxibustionInfo overwrites instead.
     */
    public void addMoxibustionInfo(MoxibustionInfo moxibustionInfo){
        if(moxibustionInfo==null) {
            return;
        }
        SQLiteDatabase database = openDatabase();
        database.insert(TABLE_NAME,null,getValues(moxibustionInfo));
        closeDatabase();
    }

    /**
     * replace removes any row with the same quid and inserts the new values, so an existing record
     * is fully overwritten.
     */
    public void replaceMoxibustionInfo(MoxibustionInfo moxibustionInfo){
        if (moxibustionInfo == null) {
            return;
        }
        SQLiteDatabase database = openDatabase();
        database.replace(TABLE_NAME,null,getValues(moxibustionInfo));
        closeDatabase();
    }

    /**
     * queryBySelect matches the text anywhere in quid, patientid or sickness, so the loop keeps
     * only an exact quid match. For example, searching "12" finds a row with quid "a12b" by LIKE,
     * but that row is skipped here. Returns "" when nothing matches exactly.
     */
    public String getTreatInfo(String quid){
        List<MoxibustionInfo> list = queryBySelect(quid);
        if (list!=null&&list.size()>0){
            for (MoxibustionInfo moxibustionInfo : list) {
                if (TextUtils.equals(quid, moxibustionInfo.getQuid())) {
                    return moxibustionInfo.getInfo();
                }
            }
        }
        return "";

    }

    /**
     * The desc ordering on the text create_time column is a string comparison, so it picks the
     * newest row only if times are stored zero-padded and year-first. Returns null on an empty
     * table.
     */
    public MoxibustionInfo getLastQuid(){
        String QUID_ORDER_SQL = "SELECT * FROM " +
                TABLE_NAME + " order by " +
                CREATE_TIME + " desc";
        List<MoxibustionInfo> list = queryList(QUID_ORDER_SQL);
        if (list!=null&&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns as soon as the worker thread starts, so rows may not be stored yet when the caller
     * continues; synchronized covers only starting the thread, not the writes. All rows are
     * replaced inside one transaction and committed together.
     */
    public synchronized void addAllMoxibustionInfo(final List<MoxibustionInfo> moxibustionInfos) {
        if (moxibustionInfos == null||moxibustionInfos.size()==0) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();

                SQLiteDatabase database =  openDatabase();
                database.beginTransaction();
                for (MoxibustionInfo moxibustionInfo : moxibustionInfos) {
                    database.replace(TABLE_NAME,null,getValues(moxibustionInfo));
                }
                    // Marking success before endTransaction is what makes endTransaction commit;
                    // without it the whole batch is rolled back.
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    closeDatabase();
                long end = System.currentTimeMillis();
                LogUtils.d("TAG", "run: time:"+ (end-start));
            }
        });
        thread.start();
    }

    /**
     * Matches on quid and rewrites every column from the object. A null argument throws
     * NullPointerException when getValues reads it.
     */
    public void updateMoxibustionInfo(MoxibustionInfo moxibustionInfo){
        SQLiteDatabase database = openDatabase();
        database.update(TABLE_NAME,getValues(moxibustionInfo),"quid=?",new String[]{moxibustionInfo.getQuid()});
        closeDatabase();
    }

    /**
     * Delegates to the background batch replace, so rows with new quids are inserted as well as
     * existing ones overwritten.
     */
    public void updateAll(List<MoxibustionInfo> moxibustionInfos){
        if (moxibustionInfos!=null&&moxibustionInfos.size()>0){
            addAllMoxibustionInfo(moxibustionInfos);
        }
    }

    /**
     * Reads every row in table order. Any exception is printed and the rows read before it are
     * still returned; closeDatabase in finally keeps the open count balanced even then.
     */
    public List<MoxibustionInfo> queryAllMoxibustionInfo(){
        List<MoxibustionInfo> moxibustionInfos = new ArrayList<>();
        try {
            SQLiteDatabase database = openDatabase();
            Cursor cursor;
            synchronized (database) {
                cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    MoxibustionInfo moxibustionInfo = new MoxibustionInfo();
                    moxibustionInfo.setQuid(cursor.getString(cursor.getColumnIndex(QUID)));
                    moxibustionInfo.setPatientid(cursor.getString(cursor.getColumnIndex(PATIENTID)));
                    moxibustionInfo.setSickness(cursor.getString(cursor.getColumnIndex(SICKNESS)));
                    moxibustionInfo.setMachine(cursor.getString(cursor.getColumnIndex(MACHINE)));
                    moxibustionInfo.setCreate_time(cursor.getString(cursor.getColumnIndex(CREATE_TIME)));
                    moxibustionInfo.setEnd_time(cursor.getString(cursor.getColumnIndex(END_TIME)));
                    moxibustionInfo.setInfo(cursor.getString(cursor.getColumnIndex(INFO)));
                    moxibustionInfos.add(moxibustionInfo);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeDatabase();
        }

        return moxibustionInfos;
    }

    /**
     * Closes the helper's database directly, without changing mOpenCounter.
     */
    public void closeDB(){
        SQLiteDatabase database = helper.getWritableDatabase();
        if ( database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Substring match with LIKE on three columns, so results can include rows whose patient id or
     * sickness contains the text. A null argument becomes the literal text "null" inside the
     * pattern through string concatenation.
     */
    public List<MoxibustionInfo> queryBySelect(String quid){
        SQLiteDatabase database = openDatabase();
        String selection = QUID+" like ? or "+PATIENTID+" like ? or "+SICKNESS+" like ?";
        String[] seletionArgs = new String[]{"%"+quid+"%","%"+quid+"%","%"+quid+"%"};
        Cursor cursor = database.query(TABLE_NAME,null,selection,seletionArgs,null,null,null);
        List<MoxibustionInfo> moxibustionInfos = new ArrayList<>();
        while (cursor.moveToNext()){
            MoxibustionInfo moxibustionInfo = new MoxibustionInfo();
            moxibustionInfo.setQuid(cursor.getString(cursor.getColumnIndex(QUID)));
            moxibustionInfo.setPatientid(cursor.getString(cursor.getColumnIndex(PATIENTID)));
            moxibustionInfo.setSickness(cursor.getString(cursor.getColumnIndex(SICKNESS)));
            moxibustionInfo.setMachine(cursor.getString(cursor.getColumnIndex(MACHINE)));
            moxibustionInfo.setCreate_time(cursor.getString(cursor.getColumnIndex(CREATE_TIME)));
            moxibustionInfo.setEnd_time(cursor.getString(cursor.getColumnIndex(END_TIME)));
            moxibustionInfo.setInfo(cursor.getString(cursor.getColumnIndex(INFO)));
            moxibustionInfos.add(moxibustionInfo);
        }
        cursor.close();
        closeDatabase();
        return moxibustionInfos;
    }
    private void changePrimaryKeyValue(){
        SQLiteDatabase database = openDatabase();
        database.execSQL("update sqlite_sequence set seq=1 where name='"+TABLE_NAME+"'");
        closeDatabase();
    }

    /**
     * Removes every row and keeps the table.
     */
    public void deleteAll(){
        SQLiteDatabase database = openDatabase();
        database.delete(TABLE_NAME,null,null);
        closeDatabase();
    }
    /**
     * A null or empty quid is ignored and no delete is run.
     */
    public void deletUploadMoxibustionInfo(String quid){
        if (!TextUtils.isEmpty(quid)){
            SQLiteDatabase database = openDatabase();
            database.delete(TABLE_NAME,QUID+"=?",new String[]{quid});
            closeDatabase();
        }
    }
    /**
     * Has no null check, so a null object throws NullPointerException before any delete.
     */
    public void deleteMoxibustionInfo(MoxibustionInfo moxibustionInfo){
           SQLiteDatabase database = openDatabase();
           database.delete(TABLE_NAME,QUID+"=?",new String[]{moxibustionInfo.getQuid()});
                closeDatabase();
        }

    /**
     * Counts by stepping through every row of a full query, so the cost grows with table size.
     */
    private synchronized int getDataCount(){
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int count = 0;
        try {
            database = openDatabase();

            cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()){
              count++;
            }
        }catch (IllegalStateException error){
            // keep the rows counted so far; cleanup happens below
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return count;
    }

    /**
     * Maps each field to its column; null fields are stored as SQL NULL.
     */
    private ContentValues getValues(MoxibustionInfo moxibustionInfo){
        ContentValues values = new ContentValues();
        values.put(QUID,moxibustionInfo.getQuid());
        values.put(PATIENTID,moxibustionInfo.getPatientid());
        values.put(SICKNESS,moxibustionInfo.getSickness());
        values.put(MACHINE,moxibustionInfo.getMachine());
        values.put(CREATE_TIME,moxibustionInfo.getCreate_time());
        values.put(END_TIME,moxibustionInfo.getEnd_time());
        values.put(INFO,moxibustionInfo.getInfo());
        return values;
    }

    /**
     * Answers from the first row of an unordered full query. Any key other than MACHINE, PATIENTID
     * or SICKNESS returns "". A null key on a non-empty table throws NullPointerException from the
     * string switch.
     */
    public String getInfo(String info){
        List<MoxibustionInfo> list = queryAllMoxibustionInfo();
        if (list!=null&&list.size()>0){
            switch (info){
                case MACHINE:
                    return list.get(0).getMachine();
                case PATIENTID:
                    return list.get(0).getPatientid();
                case SICKNESS:
                    return list.get(0).getSickness();
            }
        }
        return "";

    }

    /**
     * True only if the table has at least one row and every row has an end time that is non-empty
     * and not the all-zero placeholder. For example, 3 rows with 2 ended give count 2, not 3, so
     * the result is false; an empty table is also false.
     */
    public boolean canUpload(){
        boolean b =false;
        List<MoxibustionInfo> all = queryAllMoxibustionInfo();
        if (all!=null&&all.size()>0){
            int count = 0;
            for (MoxibustionInfo info:all){
                if (info!=null&&!TextUtils.isEmpty(info.getEnd_time())&&!info.getEnd_time().equals("0000-00-00 00:00:00")){
                    count++;
                }
            }
            if (count>0&&all.size()==count){
                b = true;
            }
        }
        return b;
    }

    /**
     * Equivalent to getDataCount() > 0.
     */
    public boolean hasData(){
        int count = getDataCount();
        if (count>0){
            return true;
        }else {
            return false;
        }

    }
    /**
     * Writes the same end time to every row, one update per row keyed by quid, each opening and
     * closing the database in turn.
     */
    public void updateTreatInfoEndTime(String time){
        List<MoxibustionInfo> all = queryAllMoxibustionInfo();
        if (all!=null&&all.size()>0){
            for (MoxibustionInfo info:all){
                info.setEnd_time(time);
                updateMoxibustionInfo(info);
            }
        }
    }

    /**
     * Runs the given SQL as is, with no bind arguments. buildBean reads all seven columns by name,
     * so the query must select them.
     */
    public List<MoxibustionInfo>queryList(String sql){
        SQLiteDatabase database = openDatabase();
        Cursor cursor = database.rawQuery(sql,null);
        List<MoxibustionInfo> records = new ArrayList<>();
        while (cursor.moveToNext()){
            MoxibustionInfo info = buildBean(cursor);
            records.add(info);
        }
        cursor.close();
        closeDatabase();
        return records;
    }
    /**
     * Reads only the cursor's current row; the caller moves the cursor with moveToNext.
     */
    public MoxibustionInfo buildBean(Cursor cursor) {
        MoxibustionInfo moxibustionInfo = new MoxibustionInfo();
        moxibustionInfo.setQuid(cursor.getString(cursor.getColumnIndex(QUID)));
        moxibustionInfo.setPatientid(cursor.getString(cursor.getColumnIndex(PATIENTID)));
        moxibustionInfo.setSickness(cursor.getString(cursor.getColumnIndex(SICKNESS)));
        moxibustionInfo.setMachine(cursor.getString(cursor.getColumnIndex(MACHINE)));
        moxibustionInfo.setCreate_time(cursor.getString(cursor.getColumnIndex(CREATE_TIME)));
        moxibustionInfo.setEnd_time(cursor.getString(cursor.getColumnIndex(END_TIME)));
        moxibustionInfo.setInfo(cursor.getString(cursor.getColumnIndex(INFO)));
        return moxibustionInfo;
    }

}

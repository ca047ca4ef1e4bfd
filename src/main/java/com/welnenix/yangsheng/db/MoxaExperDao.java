/*
 * Caches experience comments for the moxa feature in one SQLite table and turns rows back into
 * TastelistData beans. Writes go through getValues, which maps a bean to columns, and reads go
 * through buildBean, which reverses that mapping, including list fields stored as their toString
 * text. Public methods lock on the DAO instance, and the batch insert runs on its own thread but
 * takes the same lock, so a call made while it runs waits until it finishes. Most single calls
 * open the database from MoxaExperHelper and close it again before returning.
 */
package com.welnenix.yangsheng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.welnenix.yangsheng.model.MoxaExperience;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MoxaExperDao {


    /**
     * Source of a database handle for every method; it also owns the table schema built from the
     * column constants below.
     */
    private MoxaExperHelper helper;

    public MoxaExperDao(Context context) {
        helper = new MoxaExperHelper(context);
    }

    private static final String TAG = "MoxaExperDao";
    /**
     * MoxaExperHelper builds the table from these constants, so renaming one changes the schema
     * too, and existing databases only get the new name after the version is raised.
     */
    public static final String THUMBS="thums";
    public static final String ATTACHMENTS="attchments";
    public static final String COMMENT_ATTACHMENTS="comment_attchments";
    public static final String IS_HOTCOMMENT="isHotComment";
    public static final String LIKE_COUNT="like_count";
    public static final String ISEXPANDED = "isExpanded";



    public static final String TABLE_NAME = "tb_moxa_exper_data";

    public static final String PID = "pid";
    public static final String REPLIES = "replies";
    public static final String TID = "tid";
    public static final String SUBJECT = "subject";
    public static final String CONTENT = "content";
    public static final String CREATED_USERID = "created_userid";
    public static final String CREATED_TIME = "created_time";
    public static final String CREATED_USERNAME = "created_username";
    public static final String IS_NEWCOMMON = "isNewCommon";
    public static final String REPLY_STRING = "replyString";
    public static final String IMG_URL = "img_url";
    public static final String NEWCOMMENT_COUNT = "newCommentCount";
    public static final String IS_READ = "isRead";
    public static final String ID = "id";
    public static final String SID = "sid";
    public static final String TOTAL="total";//回复数
    public static final String LIKE_TAG="like_tag";//是否点赞了



    /**
     * Inserts the bean or, when a row with the same pid primary key exists, overwrites that row; a
     * null bean is ignored.
     */
    public synchronized void replace(MoxaExperience.Data.Tastelist.TastelistData data){
        if(data==null){
            return;
        }
        SQLiteDatabase database=helper.getWritableDatabase();
        database.replace(TABLE_NAME,null,getValues(data));
        database.close();
    }

    /**
     * Returns at once; the rows are written on a new thread that waits for this DAO's lock, then
     * writes all rows in one transaction so the batch costs one commit. The list is read on that
     * thread, so the caller should not change it until the write is done, and a query issued right
     * after this call may run before or after the batch.
     */
    public synchronized void addAllRecordsInfo(final List<MoxaExperience.Data.Tastelist.TastelistData> list){
        if (list == null || list.size() == 0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MoxaExperDao.this) {
                long t=System.currentTimeMillis();
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                for (MoxaExperience.Data.Tastelist.TastelistData info:list){
                    db.replace(TABLE_NAME, null, getValues(info));
                }
                db.setTransactionSuccessful();
                db.endTransaction();

                if (System.currentTimeMillis() - t > 10000) {
                    db.close();
                }
                Log.d("TAG", "run: time:" + (System.currentTimeMillis() - t));
                }
            }
        }).start();

    }

    /**
     * Does nothing for a null or empty list; otherwise the same asynchronous replace-by-pid as
     * addAllRecordsInfo, so rows not in the list are kept.
     */
    public void updateAll(List<MoxaExperience.Data.Tastelist.TastelistData> list){

        if (list != null&&list.size()>0){

            addAllRecordsInfo(list);

        }
    }

    /**
     * Empties the table; any exception is logged and not rethrown.
     */
    public synchronized void deleteAll(){

        SQLiteDatabase database=null;
        try {
            database = helper.getWritableDatabase();
            database.delete(TABLE_NAME, null, null);
            database.close();
        }catch (Exception e){

            com.utils.Log.e(e);
        }
    }

    /**
     * Removes the row whose pid equals the bean's pid, passed as a bound argument.
     */
    public synchronized void deleteData(MoxaExperience.Data.Tastelist.TastelistData data){
        if(data==null){
            return;
        }
        SQLiteDatabase database=helper.getWritableDatabase();
        database.delete(TABLE_NAME,PID+"=?",new String[]{data.getPid()});
        database.close();
    }

    /**
     * Builds a WHERE clause with one LIKE test per column name, joined by OR. For keys
     * {"content","subject"} and keyStr "ai" the loop yields "content LIKE '%ai%' OR subject LIKE
     * '%ai%' OR ", and cutting the last three characters leaves only a trailing space. A null
     * keyStr searches for the text "null"; null keys return null rather than a list.
     */
    public List<MoxaExperience.Data.Tastelist.TastelistData> query(String keyStr, String... keys) {
        if (keys == null) {
            return null;
        } else {
            StringBuffer sb = new StringBuffer();
            for (String k : keys) {
                sb.append(k);
                sb.append(" LIKE '%");
                // escape single quotes inside the SQL literal
                sb.append(String.valueOf(keyStr).replace("'", "''"));
                sb.append("%'");
                sb.append(" OR ");
            }

            String s = sb.toString();
            s = s.substring(0, s.length() - 3);
            String sql = String.format("SELECT * FROM %s WHERE %s", new Object[]{TABLE_NAME, s});
            return this.queryList(sql);
        }
    }

    /**
     * Runs the raw SQL with no bound arguments and maps each row through buildBean; the result is
     * a CopyOnWriteArrayList, empty when nothing matches.
     */
    public synchronized List<MoxaExperience.Data.Tastelist.TastelistData> queryList(String sql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.rawQuery(sql, null);
        List<MoxaExperience.Data.Tastelist.TastelistData> list = new CopyOnWriteArrayList();

        while(c.moveToNext()) {
            list.add(this.buildBean(c));
        }

        c.close();
        db.close();
        return list;
    }

    /**
     * Returns every row in the table's natural order as a plain ArrayList.
     */
    public synchronized List<MoxaExperience.Data.Tastelist.TastelistData> queryAll() {
        List<MoxaExperience.Data.Tastelist.TastelistData> list = new ArrayList();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);

        while(c.moveToNext()) {
            list.add(this.buildBean(c));
        }

        c.close();
        db.close();
        return list;
    }

    /**
     * Reads columns by name, so the cursor must come from a SELECT * on this table. Any exception
     * is logged and the bean is returned with only the fields set before the failure.
     */
    private MoxaExperience.Data.Tastelist.TastelistData buildBean(Cursor c) {

        MoxaExperience.Data.Tastelist.TastelistData data = new MoxaExperience.Data.Tastelist.TastelistData();

        try {
            // pid is an integer column, so it is read as int and turned back into the string form
            // the bean uses.
            data.setPid(String.valueOf(c.getInt(c.getColumnIndex(PID))));//评论ID
            data.setTid(c.getString(c.getColumnIndex(TID)));//体验ID
            data.setReplies(c.getString(c.getColumnIndex(REPLIES)));//评论数量
            data.setContent(c.getString(c.getColumnIndex(CONTENT)));//内容
            data.setLike_count(c.getString(c.getColumnIndex(LIKE_COUNT)));//点赞人数
            data.setCreated_userid(c.getString(c.getColumnIndex(CREATED_USERID)));//created_user_id
            data.setCreated_username(c.getString(c.getColumnIndex(CREATED_USERNAME)));//用户名
            data.setCreated_time(c.getString(c.getColumnIndex(CREATED_TIME)));//发表时间
            data.setImg_url(c.getString(c.getColumnIndex(IMG_URL)));//点赞头像地址
            // Booleans put through ContentValues are stored as 1 or 0, so the text read here is
            // "1" for a hot comment.
            data.setHot(c.getString(c.getColumnIndex(IS_HOTCOMMENT)).equals("1")?true:false);//是否是热门评论
            data.setSid(c.getString(c.getColumnIndex(SID)));//模式ID
            data.setTotal(c.getInt(c.getColumnIndex(TOTAL)));//回复数
            data.setLike_tag(c.getInt(c.getColumnIndex(LIKE_TAG)));//是否点赞了
            // List fields are stored as List.toString text; brackets are stripped and the rest
            // split on commas, so "[a, b]" becomes "a" and " b", with the space kept. Null or
            // empty text gives an empty list.
            String thumbs=c.getString(c.getColumnIndex(THUMBS));
            if(TextUtils.isEmpty(thumbs)){
                data.setThumbs(new ArrayList<String>());
            }else{
                thumbs=thumbs.replaceAll("[\\[\\]]","");
                data.setThumbs(new ArrayList<String>(Arrays.asList(thumbs.split(","))));
            }

            String comment_attachments=c.getString(c.getColumnIndex(COMMENT_ATTACHMENTS));
            if(TextUtils.isEmpty(comment_attachments)){
                data.setComment_attachments(new ArrayList<String>());
            }else{
                comment_attachments=comment_attachments.replaceAll("[\\[\\]]","");
                data.setComment_attachments(new ArrayList<String>(Arrays.asList(comment_attachments.split(","))));
            }

            String attachments=c.getString(c.getColumnIndex(ATTACHMENTS));
            if(TextUtils.isEmpty(attachments)){
                data.setAttachments(new ArrayList<String>());
            }else{
                attachments=attachments.replaceAll("[\\[\\]]","");
                data.setAttachments(new ArrayList<String>(Arrays.asList(attachments.split(","))));
            }

            data.setExpanded(c.getString(c.getColumnIndex(ISEXPANDED)).equals("1"));

        } catch (Exception e) {
            com.utils.Log.e(e);
        }

        return data;
    }

    /**
     * Maps the bean onto columns; id, subject and the other columns not named here are not
     * written. If pid is not a number, Integer.valueOf throws before anything is put, the
     * exception is logged and the values come back empty.
     */
    private ContentValues getValues(MoxaExperience.Data.Tastelist.TastelistData data) {
        ContentValues values = new ContentValues();
        try {
            values.put(PID, Integer.valueOf(data.getPid()));
            values.put(TID, data.getTid());
            values.put(REPLIES, data.getReplies());
            values.put(CONTENT, data.getContent());
            values.put(LIKE_COUNT, data.getLike_count());
            values.put(CREATED_USERID, data.getCreated_userid());
            values.put(CREATED_USERNAME, data.getCreated_username());
            values.put(CREATED_TIME, data.getCreated_time());
            values.put(IMG_URL, data.getImg_url());
            values.put(IS_HOTCOMMENT, data.isHot());
            values.put(SID, data.getSid());
            values.put(TOTAL, data.getTotal());
            values.put(LIKE_TAG, data.getLike_tag());
            // A null list is stored as NULL, which buildBean reads back as an empty list.
            values.put(ATTACHMENTS, data.getAttachments() == null ? null : data.getAttachments().toString().trim());
            values.put(COMMENT_ATTACHMENTS, data.getComment_attachments() == null ? null : data.getComment_attachments().toString());
            values.put(THUMBS, data.getThumbs() == null ? null : data.getThumbs().toString());
            values.put(ISEXPANDED, data.isExpanded());


        } catch (Exception e) {
            com.utils.Log.e(e);
        }
        return values;
    }

    /**
     * Counts by stepping through every row of a full query; an IllegalStateException ends the
     * count and returns what was counted so far.
     */
    private synchronized int getCount(){
        int i=0;
        SQLiteDatabase db=null;
        Cursor cursor=null;
        try {
            db=helper.getWritableDatabase();
            cursor=db.query(TABLE_NAME,null,null,null,null,null,null);
            while(cursor.moveToNext()){
                i++;
            }
        }catch (IllegalStateException e){

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return i;
    }

    public boolean hasData(){
        return getCount()>0;
    }


    /**
     * 根据模式的id获取评论
     */
    public List<MoxaExperience.Data.Tastelist.TastelistData> getExper(String id,boolean isfirst){
       return getExper(id,isfirst,"");
    }

    /**
     * An empty limit means no LIMIT clause, while "10" appends " LIMIT 10". The id is compared as
     * a quoted string against sid.
     */
    public List<MoxaExperience.Data.Tastelist.TastelistData> getExper(String id,boolean isfirst,String limit){
        String sql;
        String formatLimit = "";
        if(!limit.equals("")){
            formatLimit = " LIMIT " + limit;
        }
        // escape single quotes inside the SQL literal
        String safeId = String.valueOf(id).replace("'", "''");

       // isfirst picks hot comments, sorted by like count and then by time, newest first;
       // otherwise non-hot comments sorted by time only. The two sets are told apart by the 1 or 0
       // that getValues stores in isHotComment. Both sort columns are VARCHAR, so they compare as
       // text, where "9" sorts above "10".
       if(isfirst){
           sql="SELECT * FROM "+TABLE_NAME+" WHERE "+SID+" = '"+safeId+"' and "+IS_HOTCOMMENT+" like '%1%' order by "+LIKE_COUNT+" desc,"+CREATED_TIME+" desc"+formatLimit;
       }else{
           sql="SELECT * FROM "+TABLE_NAME+" WHERE "+SID+" = '"+safeId+"' and "+IS_HOTCOMMENT+" like '%0%' order by "+CREATED_TIME+" desc"+formatLimit;
       }
        return queryList(sql);
    }
}

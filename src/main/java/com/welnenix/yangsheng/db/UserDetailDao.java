/*
 * Caches the user's friends' profile rows in the UserDetail table and searches them. A full
 * refresh runs on a background thread that clears the table, resets its AUTOINCREMENT counter and
 * inserts the new list in one transaction, all while holding the DAO lock that the other public
 * calls also take. The uid column is filled from the User's fid, so queryBySelect copies uid back
 * into fid to keep results usable with updateUser.
 */
package com.welnenix.yangsheng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welnenix.yangsheng.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserDetailDao {

    public static String TABLE_NAME="UserDetail";

    public static String _ID="_id";
    public static String NICKNAME="nickname";
    public static String MOBILE="mobile";
    public static String LABEL="label";
    public static String AVATAR="avatar";
    public static String UID="uid";
    public static String REMARK="remark";
    public static String LEVEL="level";
    public static String CITY="city";
    public static String SIGN="sign";
    public static String SEX="sex";
    public static String IS_DOCTOR="is_doctor";
    public static String IS_BLACKLIST="is_blacklist";// 搜索结果的好友是否在我的黑名单，配合BE_BLACK使用
    public static String BE_BLACK="be_black";// 我是否在该好友的黑名单，配合IS_BLACKLIST使用



    private final UserDetailHelper helper;


    /**
     * Shared instance returned by getInstance; the public constructor can still create separate
     * instances with their own locks.
     */
    private static UserDetailDao dao;

    public UserDetailDao(Context context){
        helper= new UserDetailHelper(context);
    }

    /**
     * Lazily creates the single instance from the first context passed in; contexts passed later
     * are ignored.
     */
    public static synchronized UserDetailDao getInstance(Context context){

        if(dao==null){
            dao=new UserDetailDao(context);
        }
        return dao;
    }



    /**
     * Plain insert, so calling it twice for the same user adds two rows unless the table has a
     * unique constraint on uid.
     */
    public synchronized void addUser(User user){

        SQLiteDatabase db=helper.getWritableDatabase();
        db.insert(TABLE_NAME,null,getValues(user));
        db.close();
    }







    /**
     * Returns at once; the refresh runs on a new thread that takes this DAO's lock, so the caller
     * should not change the list until it is done. getDataCount, deleteAll and
     * changePrimaryKeyValue each open and close the database themselves, so clearing and inserting
     * are separate steps, not one transaction.
     */
    public synchronized void addAllUser(final List<User> list) {
        if (list == null||list.size()==0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (UserDetailDao.this) {
                long t=System.currentTimeMillis();
                 // The clear and counter reset only happen when rows exist; with an empty table
                 // there is nothing to remove.
                 if(getDataCount()>0){
                     deleteAll();
                     // Runs after the delete; if the table uses AUTOINCREMENT, seq set to 1 makes
                     // the next _id 2.
                     changePrimaryKeyValue();
                 }

                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                for (User user : list) {
                    db.insert(TABLE_NAME, null, getValues(user));
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                Log.d("TAG", "run: time:" + (System.currentTimeMillis() - t));
                }
            }
        }).start();

    }


    /**
     * Matches rows where uid equals user.getFid(), the same value getValues writes into uid.
     */
    public synchronized void updateUser(User user){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = getValues(user);

        db.update(TABLE_NAME,values,UID+"=?",new String[]{user.getFid()});
        db.close();

    }

    /**
     * A null or empty list is a no-op; otherwise a full replace through addAllUser, so rows not in
     * the list are dropped.
     */
    public void updateAll(List<User> list){

        if (list != null&&list.size()>0){

            addAllUser(list);

        }
    }


    /**
     * Fills uid but not fid, and reads the two blacklist flags; callers that pass these users to
     * updateUser must set fid first.
     */
    public synchronized List<User> queryAllUser(){
        List<User> list=new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);

        while(c.moveToNext()) {

           User user = new User();
           user.setUid(c.getString(c.getColumnIndex(UID)));
           user.setLabels(c.getString(c.getColumnIndex(LABEL)));
           user.setPhone(c.getString(c.getColumnIndex(MOBILE)));
           user.setNickname(c.getString(c.getColumnIndex(NICKNAME)));
           user.setRemarkname(c.getString(c.getColumnIndex(REMARK)));
           user.setAvatar(c.getString(c.getColumnIndex(AVATAR)));
           user.setBeBlack(c.getInt(c.getColumnIndex(BE_BLACK)));
           user.setIsBlacklist(c.getInt(c.getColumnIndex(IS_BLACKLIST)));


           list.add(user);
        }

        c.close();
        db.close();
        return list;

    }

    /**
     * Each of the five columns is tested with its own bound "%keyword%" argument, so quotes in the
     * keyword need no escaping, but % and _ inside it still act as wildcards. "13" matches any row
     * with 13 in uid, mobile, label, nickname or remark, and a null keyword searches for "null".
     * The blacklist flags are not read here.
     */
    public synchronized List<User> queryBySelect(String keywark){
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null,
                UID+" like ?"+" or "
                        +MOBILE+" like ?"+" or "
                        +LABEL+" like ?"+" or "
                        +NICKNAME+" like ?"+" or "
                        +REMARK+" like ?",
                new String[]{"%"+keywark+"%", "%"+keywark+"%", "%"+keywark+"%","%"+keywark+"%", "%"+keywark+"%"}, null, null, null);

        List<User> list = new ArrayList<>();


        while (cursor.moveToNext()){

            User user = new User();
            user.setUid(cursor.getString(cursor.getColumnIndex(UID)));
            user.setFid(user.getUid());
            user.setLabels(cursor.getString(cursor.getColumnIndex(LABEL)));
            user.setPhone(cursor.getString(cursor.getColumnIndex(MOBILE)));
            user.setNickname(cursor.getString(cursor.getColumnIndex(NICKNAME)));
            user.setRemarkname(cursor.getString(cursor.getColumnIndex(REMARK)));
            user.setAvatar(cursor.getString(cursor.getColumnIndex(AVATAR)));

            list.add(user);
        }

        cursor.close();
        db.close();
        return list;
    }


    /**
     * Same row-by-row count as in MoxaExperDao; an IllegalStateException returns the partial
     * count.
     */
    private synchronized int getDataCount(){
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


    public synchronized void deleteAll(){

        SQLiteDatabase database=null;
        database=helper.getWritableDatabase();
        database.delete(TABLE_NAME,null,null);
        database.close();
    }

    /**
     * Writes seq=1 into this table's row of sqlite_sequence, where SQLite keeps the last
     * AUTOINCREMENT value used.
     */
    private void changePrimaryKeyValue(){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql="update "+"sqlite_sequence"+" set seq=1 where name='"+TABLE_NAME+"'";
        db.execSQL(sql);
        db.close();
    }

    /**
     * _id is left out so SQLite assigns it; level, city, sign, sex and is_doctor are not written.
     */
    private ContentValues getValues(User user){
            ContentValues values=new ContentValues();
            values.put(UserDetailDao.UID,user.getFid());
            values.put(UserDetailDao.NICKNAME,user.getNickname());
            values.put(UserDetailDao.MOBILE,user.getPhone());
            values.put(UserDetailDao.LABEL,user.getLabels());
            values.put(UserDetailDao.REMARK,user.getRemarkname());
            values.put(UserDetailDao.AVATAR,user.getAvatar());
            values.put(UserDetailDao.BE_BLACK,user.getBeBlack());
            values.put(UserDetailDao.IS_BLACKLIST,user.getIsBlacklist());
            return values;
    }
}

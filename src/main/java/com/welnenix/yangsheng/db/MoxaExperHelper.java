/*
 * Creates and versions the SQLite file that backs MoxaExperDao. The table is built from the DAO's
 * column constants, so the two classes must agree on names. An upgrade from any lower version
 * drops the table and builds it again, discarding every cached row.
 */
package com.welnenix.yangsheng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MoxaExperHelper extends SQLiteOpenHelper {

    private static final String TAG = "MoxaExperHelper";
    /**
     * Read by the constructor; raising version makes SQLiteOpenHelper call onUpgrade on databases
     * created with a lower one.
     */
    public static String name = "MoxaExperData.db";
    public static int version = 2;

    public MoxaExperHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String sql=getSql();
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MoxaExperDao.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    /**
     * IF NOT EXISTS lets onUpgrade call onCreate right after the drop and makes a repeated call
     * harmless. pid is INTEGER PRIMARY KEY AUTOINCREMENT, so the pid MoxaExperDao puts becomes the
     * row id and REPLACE matches on it. isHotComment and isExpanded are VARCHAR but hold the 1 or
     * 0 written by getValues.
     */
    public String getSql(){
        StringBuilder sb=new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append(MoxaExperDao.TABLE_NAME)
                .append("(")
                .append(MoxaExperDao.PID).append(" integer primary key autoincrement,")//评论的id
                .append(MoxaExperDao.ID).append(" VARCHAR UNIQUE, ")
                .append(MoxaExperDao.REPLIES).append(" VARCHAR, ")//评论回复数量
                .append(MoxaExperDao.TID).append(" VARCHAR, ")//体验的ID
                .append(MoxaExperDao.SUBJECT).append(" VARCHAR, ")
                .append(MoxaExperDao.CONTENT).append(" VARCHAR, ")
                .append(MoxaExperDao.CREATED_USERID).append(" VARCHAR, ")//用户ID
                .append(MoxaExperDao.CREATED_TIME).append(" VARCHAR, ")//评论时间
                .append(MoxaExperDao.CREATED_USERNAME).append(" VARCHAR, ")
                .append(MoxaExperDao.IS_NEWCOMMON).append(" VARCHAR, ")
                .append(MoxaExperDao.REPLY_STRING).append(" VARCHAR, ")
                .append(MoxaExperDao.IMG_URL).append(" VARCHAR, ")//评论用户头像地址
                .append(MoxaExperDao.NEWCOMMENT_COUNT).append(" VARCHAR, ")
                .append(MoxaExperDao.IS_READ).append(" VARCHAR, ")
                .append(MoxaExperDao.IS_HOTCOMMENT).append(" VARCHAR, ")//是否是热门评论
                .append(MoxaExperDao.LIKE_COUNT).append(" VARCHAR, ")//点赞数
                .append(MoxaExperDao.SID).append(" VARCHAR,")//模式的ID
                .append(MoxaExperDao.TOTAL).append(" integer,")//回复数
                .append(MoxaExperDao.LIKE_TAG).append(" integer,")//是否点赞了
                .append(MoxaExperDao.ATTACHMENTS).append(" VARCHAR,")//体验ID里面的图片(用于评论页面的展示)
                .append(MoxaExperDao.COMMENT_ATTACHMENTS).append(" VARCHAR,")//评论ID里面的图片(用于展示)
                .append(MoxaExperDao.THUMBS).append(" VARCHAR,")//点赞用户的头像
                .append(MoxaExperDao.ISEXPANDED).append(" VARCHAR")//是否展开转发内容
                .append(")");
        return sb.toString();
    }


}

/*
 * SQLite access to five music tables that share one column layout, through a lazily created
 * singleton. Each data method opens the writable database, performs one operation and closes it.
 * The int overloads map a table type through getTableNameByType before calling the String
 * versions. getValues turns a Music into row values, and getMusicList turns rows back into Music
 * objects.
 */
package com.welnenix.yangsheng.wxmusic.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.wxmusic.model.Music;
import com.welnenix.yangsheng.wxmusic.utils.Extras;

import java.util.ArrayList;
import java.util.List;

public class WXMusicListDao {
    /**
     * These column and table names are also used by WXMusicListHelper to build the create
     * statement, so both must change together.
     */
    public static String _ID = "_id";
    public static String TABLE_SHUGAN = "shuGan";
    public static String TABLE_QINGXIN = "qingXin";
    public static String TABLE_YANGPI = "yangPi";
    public static String TABLE_RUNFEI = "runFei";
    public static String TABLE_HUSHEN = "huShen";
    public static String TITLE = "title";
    public static String TYPE = "type";
    public static String ARTIST = "artist";
    public static String ALBUM = "album";
    public static String URI = "uri";
    public static String URL = "url";
    public static String COVER = "cover";
    public static String COVERTYPE = "coverType";
    public static String FILENAME = "fileName";
    public static String FILESIZE = "fileSize";
    private static WXMusicListDao dao;
    private WXMusicListHelper helper;

    public WXMusicListDao(Context context) {
        helper = new WXMusicListHelper(context);
    }

    /**
     * Created on first call without synchronization; the helper keeps the first caller's context,
     * and later contexts are ignored.
     */
    public static WXMusicListDao getInstance(Context context) {
        if (dao == null) {
            dao = new WXMusicListDao(context);
        }
        return dao;
    }

    /**
     * Each row is a separate insert with no surrounding transaction. An empty list still opens and
     * closes the database.
     */
    public void addAllList(String tableName, List<Music> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < list.size(); i++) {
            db.insert(tableName, null, getValues(list.get(i)));
        }
        db.close();
    }

    public void addAllList(int tableType, List<Music> list) {
        addAllList(getTableNameByType(tableType), list);
    }

    public void addMusic(String tableName, Music bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(tableName, null, getValues(bean));
        db.close();
    }

    public void addMusic(int tableType, Music bean) {
        addMusic(getTableNameByType(tableType), bean);
    }

    /**
     * Only the type and uri columns change. Every row whose title matches is updated, so duplicate
     * titles are all rewritten.
     */
    public void updateMusicType(String tableName, Music music) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TYPE, music.getType().value());
        values.put(URI, music.getUri());
        db.update(tableName, values, TITLE + "=?", new String[]{music.getTitle()});
        db.close();
    }

    public void updateMusicType(int tableType, Music music) {
        updateMusicType(getTableNameByType(tableType), music);
    }

    /**
     * Deletes by title, removing every row with that title.
     */
    public void deleteMusic(String tableName, Music bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(tableName, TITLE + "=?", new String[]{bean.getTitle()});
        db.close();
    }

    /**
     * The id is turned into a string because selection arguments are strings.
     */
    public void deleteMusicById(String tableName, long id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(tableName, _ID + "=?", new String[]{id + ""});
        db.close();
    }

    /**
     * No ORDER BY is given. Columns are looked up by name; cover and fileSize are not read, and
     * the stored int type is mapped back through Music.Type.valueOf.
     */
    public List<Music> getMusicList(String tableName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        List<Music> list = new ArrayList<Music>();
        while (cursor.moveToNext()) {
            Music music = new Music();
            music.setType(Music.Type.valueOf(cursor.getInt(cursor.getColumnIndex(TYPE))));
            music.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
            music.setFileName(cursor.getString(cursor.getColumnIndex(FILENAME)));
            music.setAlbum(cursor.getString(cursor.getColumnIndex(ALBUM)));
            music.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
            music.setArtist(cursor.getString(cursor.getColumnIndex(ARTIST)));
            music.setCoverType(cursor.getInt(cursor.getColumnIndex(COVERTYPE)));
            music.setUri(cursor.getString(cursor.getColumnIndex(URI)));
            music.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
            list.add(music);
        }
        cursor.close();
        db.close();
        return list;
    }

    public List<Music> getMusicList(int tableType) {
        return getMusicList(getTableNameByType(tableType));
    }

    /**
     * Removes every row whose type column equals onlineType.
     */
    public void deleteAllOnlineMusic(String tableName, int onlineType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(tableName, TYPE + "=?", new String[]{onlineType + ""});
        db.close();
    }

    public void deleteAllOnlineMusic(int tableType, int onlineType) {
        deleteAllOnlineMusic(getTableNameByType(tableType), onlineType);
    }

    /**
     * Null artist, album, uri, url and fileName are stored as empty strings, while title is stored
     * as it is. _id is left to autoincrement, and cover and fileSize are not written.
     */
    private ContentValues getValues(Music music) {
        ContentValues values = new ContentValues();
        values.put(TITLE, music.getTitle());
        values.put(TYPE, music.getType().value());
        values.put(ARTIST, music.getArtist() == null ? "" : music.getArtist());
        values.put(ALBUM, music.getAlbum() == null ? "" : music.getAlbum());
        values.put(COVERTYPE, music.getCoverType());
        values.put(URI, music.getUri() == null ? "" : music.getUri());
        values.put(URL, music.getUrl() == null ? "" : music.getUrl());
        values.put(FILENAME, music.getFileName() == null ? "" : music.getFileName());
        return values;
    }

    /**
     * Maps an Extras constant to its table. Any unmatched value, for example an unknown type,
     * falls back to TABLE_SHUGAN.
     */
    public String getTableNameByType(int tableType) {
        String tableName;
        switch (tableType) {
            case Extras.SHU_GAN:
                tableName = TABLE_SHUGAN;
                break;
            case Extras.QING_XIN:
                tableName = TABLE_QINGXIN;
                break;
            case Extras.YANG_PI:
                tableName = TABLE_YANGPI;
                break;
            case Extras.RUN_FEI:
                tableName = TABLE_RUNFEI;
                break;
            case Extras.HU_SHEN:
                tableName = TABLE_HUSHEN;
                break;
            default:
                tableName = TABLE_SHUGAN;
                break;
        }
        return tableName;
    }
}

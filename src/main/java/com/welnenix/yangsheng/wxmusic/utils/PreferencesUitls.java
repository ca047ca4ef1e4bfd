/*
 * Static wrapper around one private SharedPreferences file that stores the play mode, a JSON music
 * list with its ETag, per-type intro strings, and the current play index. init must be called with
 * a Context before any getter or setter, because sp() reads preferences from that stored context.
 * Each setter uses commit, which writes synchronously and returns whether the write succeeded.
 */
package com.welnenix.yangsheng.wxmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUitls {

    private static Context mContext;
    private static String MUSIC_SETTING;

    private static String MUSIC_PLAY_MODE;
    private static String MUSIC_LIST;
    private static String MUSIC_ETAG;
    private static String PLAY_INDEX;

    static {
        MUSIC_SETTING = "music_setting";

        MUSIC_PLAY_MODE = "music_play_mode";
        MUSIC_LIST = "music_list";
        MUSIC_ETAG = "music_list_etag";

        PLAY_INDEX = "play_index";
    }

    public static void init(Context cxt) {
        mContext = cxt;
    }

    /**
     * Each call fetches the preferences again from the stored context; nothing is cached here.
     */
    private static SharedPreferences sp() {
        return mContext.getSharedPreferences(MUSIC_SETTING,
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor ed() {
        return sp().edit();
    }

    /**
     * 保存音乐模式
     */
    public static boolean setMusicPlayMode(int mode) {
        return ed().putInt(MUSIC_PLAY_MODE, mode).commit();
    }

    /**
     * 获取音乐模式
     */
    public static int getMusicPlayMode() {
        // Returns 0 when no mode has been saved yet.
        return sp().getInt(MUSIC_PLAY_MODE, 0);
    }

    public static boolean saveMusicList(String json) {
        return ed().putString(MUSIC_LIST, json).commit();
    }

    public static String getMusicList() {
        // Returns a fixed default when no list has been saved, so callers can tell "never saved"
        // apart from a stored JSON text.
        return sp().getString(MUSIC_LIST, "");
    }

    public static boolean saveMusicListETag(String eTag) {
        return ed().putString(MUSIC_ETAG, eTag).commit();
    }

    public static String getMusicListETag() {
        return sp().getString(MUSIC_ETAG, "");
    }

    /**
     * The caller's key goes straight into the same preferences file, so it must differ from the
     * fixed names above, such as "play_index", or it replaces that setting.
     */
    public static boolean putTypeIntro(String key, String value) {
        return ed().putString(key, value).commit();
    }

    public static String getTypeIntro(String key) {
        return sp().getString(key, "");
    }


    public static boolean putCurrentPlayIndex(int index) {
        return ed().putInt(PLAY_INDEX, index).commit();
    }

    public static int getCurrentPlayIndex() {
        // Returns 0 when no index has been saved, which points at the first track.
        return sp().getInt(PLAY_INDEX, 0);
    }
}

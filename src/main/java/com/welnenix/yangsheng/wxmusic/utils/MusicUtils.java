/*
 * Fills a caller's list with the music tracks in the device's external audio media store, ordered
 * by title key. Rows not flagged as music, and rows whose file path no longer exists, are skipped.
 * Each kept row becomes a local Music entry that is unchecked and has cover type 100.
 */
package com.welnenix.yangsheng.wxmusic.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wxmusic.model.Music;

import java.io.File;
import java.util.List;

/**
 * 扫描music
 */
public class MusicUtils {
	
	public static void scanMusic(Context context,List<Music> musicList) {
        // The list is cleared first, so it holds only this scan's results, and stays empty if the
        // query returns no cursor.
        musicList.clear();
        ContentResolver resolver = context.getContentResolver();
        
        // 获得所有音乐
        Cursor cursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.TITLE_KEY);

        if (cursor == null) return;
        while (cursor.moveToNext()) {
            // 非音乐过滤掉
            int isMusic = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
            if (isMusic == 0) continue;

            long id = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media._ID));
            String title = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.TITLE));
            String artist = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST));
            // A null artist, or the media store's "<unknown>" artist, is replaced by the app's own
            // unknown string.
            String unknown = context.getString(R.string.unknown);
            if (artist == null || artist.equals("<unknown>")) {
                artist = unknown;
            }

            String album = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM));
            long duration = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DURATION));
            String url = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA));
            String displayName = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            long fileSize = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.SIZE));
            
            // Media-store rows can outlive their files, so rows without an existing file are left
            // out.
            if(!new File(url).exists()) {
            	continue;
            }

            Music music = new Music();
            music.setId(id);
            music.setType(Music.Type.LOCAL);
            music.setTitle(title);
            music.setArtist(artist);
            music.setAlbum(album);
            music.setDuration(duration);
            music.setUri(url);
            music.setFileName(displayName);
            music.setFileSize(fileSize);

            music.setChecked(false);
            music.setCoverType(100);

            musicList.add(music);
        }

        cursor.close();
    }
}

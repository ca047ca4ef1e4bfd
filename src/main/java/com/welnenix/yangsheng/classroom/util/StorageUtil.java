/*
 * File helpers for downloads: existence checks, deletion, directory creation, and making an empty
 * target file for a Media. createDownloadFile gets the audio or video directory from
 * getStorageDirectory, builds a title_id name, and uses isInsideDir to refuse a name that resolves
 * outside that directory.
 */
package com.welnenix.yangsheng.classroom.util;

import android.content.Context;
import android.text.TextUtils;

import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.util.ConfigUtil;

import java.io.File;
import java.io.IOException;

/**
 * 文件存储工具类
 */
public class StorageUtil {

    public static boolean existsFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return new File(path).exists();
    }

    public static boolean existsFile(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        // Only regular files are deleted; a directory path returns false.
        return file.isFile() && file.exists() && file.delete();
    }

    public static boolean makeDirIfNeed(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        // Returns true whenever something already exists at the path, even if it is not a
        // directory.
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    public static File getStorageDirectory(Media media) {
        String path = media.isAudio()
                ? ConfigUtil.LECTURE_AUDIO_DOWNLOAD_PATH
                : ConfigUtil.LECTURE_VIDEO_DOWNLOAD_PATH;
        File dir = new File(path);
        // Returns null when the directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
    
	public static File createDownloadFile(Context context, Media media) {
		File dir = getStorageDirectory(media);
		if (dir == null) return null;
		
		String extension = media.isAudio() ? ".mp3" : ".mp4";
		String fileName = media.getTitle() + "_" + media.getId() + extension;
		File file = new File(dir, fileName);
		// A title containing path parts such as "../" could point outside dir, and such a name
		// gives null.
		if (!isInsideDir(dir, file)) return null;
		// An earlier file with the same name is removed, so the download always starts from an
		// empty file.
		if (file.exists()) file.delete();
		
		try {
			boolean result = file.createNewFile();
			if (result) return file;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling like "/x/audio2" from matching the base
			// "/x/audio". A canonical-path failure counts as outside.
			if (!base.endsWith(File.separator)) base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}

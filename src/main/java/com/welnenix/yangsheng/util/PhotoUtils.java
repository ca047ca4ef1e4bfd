/*
 * Builds an album index from MediaStore. Every JPEG image, plus PNG unless jpegOnly is set, goes
 * under its parent directory and also into an extra all-pictures folder. Directory folders are
 * keyed by absolute path, while the all-pictures entry uses the localized label as its key, name
 * and path. Each Photo object is shared between its directory folder and the all-pictures list.
 */
package com.welnenix.yangsheng.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.YangshengApp;
import com.welnenix.yangsheng.model.Photo;
import com.welnenix.yangsheng.model.PhotoFloder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoUtils {

	
	/**
	 * 扫描所有文件夹，扫描读取所有图片
	 */
	public static Map<String, PhotoFloder> getPhotos(Context mContext) {
		return getPhotos(mContext, false);
	}
	
	
	/**
	 * 扫描所有文件夹，扫描读取所有图片
	 */
	public static Map<String, PhotoFloder> getPhotos(Context mContext, boolean jpegOnly) {
		Map<String, PhotoFloder> mGruopMap = new HashMap<String, PhotoFloder>();
		String allName = YangshengApp.getContext().getString(R.string.all_pic);

		PhotoFloder dd = new PhotoFloder();

		dd.setName(allName);
		dd.setDirPath(allName);
		dd.setPhotoList(new ArrayList<Photo>());
		mGruopMap.put(allName, dd);
		// 扫描图片
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = mContext.getContentResolver();
		String query = null;
		String[] selectArray = null;
		if (jpegOnly) {
			query = MediaStore.Images.Media.MIME_TYPE + "=?";
			selectArray = new String[] { "image/jpeg" };
		} else {
			query = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
			selectArray = new String[] { "image/jpeg", "image/png" };
		}
		
		// Rows come sorted by DATE_MODIFIED in ascending order, so each folder's list and the
		// all-pictures list keep that order.
		Cursor mCursor = mContentResolver.query(mImageUri, null, query, selectArray, MediaStore.Images.Media.DATE_MODIFIED);
		int index = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(index);
			File parentFile = new File(path).getParentFile();
			// Paths without a parent directory are skipped and appear in no folder.
			if (parentFile == null) {
				continue;
			}
			String dirPath = parentFile.getAbsolutePath();

			if (mGruopMap.containsKey(dirPath)) {
				Photo photo = new Photo(path);
				mGruopMap.get(dirPath).getPhotoList().add(photo);
				mGruopMap.get(allName).getPhotoList().add(photo);
			} else {
				PhotoFloder photoFloder = new PhotoFloder();
				List<Photo> photos = new ArrayList<Photo>();
				Photo photo = new Photo(path);
				photos.add(photo);
				photoFloder.setPhotoList(photos);
				photoFloder.setDirPath(dirPath);
				// The folder name is the last path segment, so /sdcard/DCIM/Camera gives Camera.
				String dirname = dirPath.substring(dirPath.lastIndexOf(File.separator) + 1, dirPath.length());
				photoFloder.setName(dirname);
				mGruopMap.put(dirPath, photoFloder);

				mGruopMap.get(allName).getPhotoList().add(photo);
			}
		}
		mCursor.close();

		return mGruopMap;
	}

	
}

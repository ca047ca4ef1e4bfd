/*
 * Turns an image Uri into a file path, reading the media store's DATA column for content Uris,
 * then reads that file's EXIF orientation as 0, 90, 180 or 270 degrees and rotates a Bitmap by it.
 * The usual order is path, then degree, then rotation.
 */
package com.welnenix.yangsheng.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * 图片 Uri 对应的文件路径, 照片的拍摄方向 (EXIF) 和按角度旋转.
 */
public class Uri2PathUtil {

	/** file:// 或 content:// (含相册文档) 的图片在存储上的路径, 查不到时为 null */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// 文档 id 形如 "image:12"
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			// Example: document id "image:12" gives "12", looked up as _ID=12 in the external
			// images table.
			return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + "=?", new String[] { id });
		}
		// Other content Uris are asked directly for their DATA column.
		return queryData(context, uri, null, null);
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row counts; an empty cursor gives null, and the finally block closes
			// the cursor on both paths.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 照片需要转正的角度: 0, 90, 180 或 270 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Normal, undefined and the flip or transpose values all give 0, so no rotation is
			// applied.
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A file whose EXIF can't be read is treated as upright.
			return 0;
		}
	}

	/** 把图片顺时针旋转 degree 度 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		if (bm == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// With filter true the rotated pixels are smoothed; 90 or 270 swaps width and height.
		Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		// createBitmap can hand back the same object when nothing changes, such as degree 0; the
		// source is recycled only when a new bitmap was made, so callers must use the returned
		// one.
		if (rotated != bm) {
			bm.recycle();
		}
		return rotated;
	}
}

package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 经络板块的说明条目: 标题, 文字文件和图片文件 (与经络数据同样的格式, 由 JingLuoData 读出).
 */
public class AboutJxData {

	public static class AboutDataItem {
		public String mTitle;
		public String mTextPath;
		public String mPicPath;
	}

	/** 条目的文字, 没有时为 null */
	public static String loadText(Context ctx, AboutDataItem item) {
		if (item.mTextPath == null) {
			return null;
		}
		return JingLuoData.getLocalRequest(item.mTextPath);
	}

	/** 条目的图片, 没有时为 null */
	public static Bitmap loadBitmap(Context ctx, AboutDataItem item) {
		if (item.mPicPath == null) {
			return null;
		}
		byte[] data = JingLuoData.readJPic(item.mPicPath);
		if (data == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}

package com.welnenix.yangsheng.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class ImageUtils {
	
	public static final String PROTOCOL_DRAWABLE = "drawable://";
	public static final String PROTOCOL_FILE = "file://";
	
	private Context context;
	
	public ImageUtils(Context context) {
		this.context = context;
	}
	
	public Bitmap getBitmap(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		Bitmap bitmap = null;
		if (uri.startsWith(PROTOCOL_DRAWABLE)) {
			bitmap = getFromResource(uri);
		} else if (uri.startsWith(PROTOCOL_FILE)) {
			bitmap = getFromFile(uri);
		}
		return bitmap;
	}
	
	private Bitmap getFromResource(String uri) {
		int lastIndex = uri.lastIndexOf('/');
		if (lastIndex == -1) {
			return null;
		}
		int id = Integer.parseInt(uri.substring(lastIndex + 1));
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
	
	private Bitmap getFromFile(String uri) {
		int lastIndex = uri.lastIndexOf(PROTOCOL_FILE);
		if (lastIndex == -1) {
			return null;
		}
		String path = uri.substring(lastIndex + PROTOCOL_FILE.length());
		return BitmapFactory.decodeFile(path);
	}
}

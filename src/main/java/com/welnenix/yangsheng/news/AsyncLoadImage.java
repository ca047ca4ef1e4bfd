/*
 * The constructor starts a background thread that fetches a bitmap through ContactService into the
 * cache directory, then posts back to the view to set it. The view's tag is set to the URL first,
 * so a recycled view can tell a late result from its current one.
 */
package com.welnenix.yangsheng.news;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * 在后台取一张网络图片 (存入 cache 目录, 见 ContactService), 取到后显示在 imageView 上, 再执行 onLoaded.
 */
public class AsyncLoadImage {

	public AsyncLoadImage(final ImageView imageView, final String url, final File cache, final Runnable onLoaded) {
		// Set before the empty check, so an empty URL still replaces an older URL tag and keeps a
		// pending load for that view from showing.
		imageView.setTag(url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap;
				try {
					bitmap = new ContactService().getImageURI(url, cache);
				} catch (Exception e) {
					e.printStackTrace();
					// Failures and null bitmaps leave the view as it was, and onLoaded is not
					// called.
					return;
				}
				if (bitmap == null) {
					return;
				}
				imageView.post(new Runnable() {
					@Override
					public void run() {
						// 列表行被复用后不再显示旧的图片
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
							if (onLoaded != null) {
								onLoaded.run();
							}
						}
					}
				});
			}
		}.start();
	}
}

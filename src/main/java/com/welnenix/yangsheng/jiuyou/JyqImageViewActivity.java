/*
 * Full-screen image viewer whose only view is a photo view on black. It shows a default avatar
 * until the image named by the "localUrl" extra loads, and tapping the photo finishes the
 * activity.
 */
package com.welnenix.yangsheng.jiuyou;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.easeui.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnenix.yangsheng.R;

/**
 * 看大图：extra "localUrl" 是图片地址（网络地址或本地路径），双击放大，单击关闭。
 */
public class JyqImageViewActivity extends Activity implements PhotoViewAttacher.OnPhotoTapListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EasePhotoView photoView = new EasePhotoView(this);
		photoView.setBackgroundColor(Color.BLACK);
		photoView.setImageResource(R.drawable.ease_default_avatar);
		photoView.setOnPhotoTapListener(this);
		setContentView(photoView);

		String url = getIntent().getStringExtra("localUrl");
		// Nothing loads if the extra is empty or the image loader has not been initialised, and
		// the placeholder stays.
		if (!TextUtils.isEmpty(url) && ImageLoader.getInstance().isInited()) {
			if (url.startsWith("/")) {
				url = "file://" + url;
			}
			ImageLoader.getInstance().displayImage(url, photoView);
		}
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		finish();
	}
}

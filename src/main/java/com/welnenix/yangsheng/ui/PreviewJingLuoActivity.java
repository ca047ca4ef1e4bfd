/*
 * Shows one zoomable image whose bytes JingLuoData.readJPic reads for the path in the
 * "jingluo_path" extra, decoded with BitmapHelp. Tapping the photo, or a click routed to this
 * listener, closes the screen.
 */
package com.welnenix.yangsheng.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.easeui.widget.photoview.PhotoViewAttacher;
import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.utils.BitmapHelp;

public class PreviewJingLuoActivity extends StatisticsActivity implements View.OnClickListener,PhotoViewAttacher.OnPhotoTapListener {

	private EasePhotoView photoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_jingluo);

		String path = getIntent().getStringExtra("jingluo_path");

		Bitmap bitmap = BitmapHelp.decodeByteArray(JingLuoData.readJPic(path));

		photoView = (EasePhotoView) findViewById(R.id.large_image_preview_jingluo);

		photoView.setImageBitmap(bitmap);
		photoView.setZoomable(true);
		photoView.setOnPhotoTapListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(photoView != null){
			// Clearing the image drops the view's reference to the decoded bitmap when the screen
			// goes away.
			photoView.setImageBitmap(null);
		}
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		finish();
	}

}

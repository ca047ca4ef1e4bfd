/*
 * Lets the user position a picture under a fixed crop window and saves the windowed area to
 * crop.jpg in the external cache. onCreate hands the path from the "crop" extra to
 * MatrixImageView. A one-shot pre-draw callback then sizes that view to the screen space below its
 * top edge and re-centres the picture. Confirming captures the whole window, cuts out the ClipView
 * window, saves it and returns the file path as "cropFilePath". Cancelling finishes without
 * setting a result.
 */
package com.melderio.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.io.File;

public class CropImageActivity extends Base2Activity implements View.OnClickListener{
	private MatrixImageView mMatrixView = null;
	private ClipView mCropView = null;
	private DisplayMetrics mMetrics = null;
	private RelativeLayout mLayout = null;
	private String mImageFilePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_crop);
		super.setTitleVisibility(View.GONE);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers launches without a "crop" extra, where the image view field is
		// never assigned.
		if (mMatrixView != null) {
			mMatrixView.bitMapRelease();
		}
	}

	private void initView() {
		super.setCaption(R.string.from_album);
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		findViewById2(R.id.user_button).setOnClickListener(this);;
		findViewById2(R.id.cancel_button).setOnClickListener(this);;
		Bundle bundle = this.getIntent().getExtras();
		// Without a path no image is loaded and the pre-draw sizing is skipped; only a toast is
		// shown.
		if (bundle != null && bundle.getString("crop") != null) {
			mMatrixView = (MatrixImageView) findViewById2(R.id.matrix_image);
			String path = bundle.getString("crop");
			mMatrixView.SetImageDatas(mMetrics.widthPixels,
					mMetrics.heightPixels, path);
			// 图片居中显示
			mLayout = (RelativeLayout) findViewById2(R.id.crop_layout);
			ViewTreeObserver vto = mLayout.getViewTreeObserver();

			// Sizing waits for the pre-draw pass because the view's screen position and width are
			// known only after layout.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					int[] location = new int[2];
					mMatrixView.getLocationOnScreen(location);
					// The usable height is the screen height minus the view's top on screen; a
					// 1920-pixel screen with the view starting at y 210 gives 1710.
					mMatrixView.setWidHei(mMatrixView.getWidth(),
							mMetrics.heightPixels - location[1]);

					ViewGroup.LayoutParams params = mMatrixView.getLayoutParams();
					params.height = mMetrics.heightPixels - location[1];
					params.width = mMetrics.widthPixels;
					mMatrixView.setLayoutParams(params);
					mMatrixView.setHeiCenter(params.height);

					// Removing itself makes this run once, and returning false cancels this frame
					// so it is redrawn with the new layout params.
					mLayout.getViewTreeObserver()
							.removeOnPreDrawListener(this);
					return false;
				}
			});
		} else {
			ToastUtil.showMessage(getAppContext(), "没有获取到有效的图片");
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.user_button){
			// Every confirm writes the same file name, replacing the previous crop.
			File f = new File(getExternalCacheDir(),"crop.jpg");
			mImageFilePath = f.getPath();
			getCropBitmap(mImageFilePath);//获取剪切后的图片
			//通知上一个activity
			Intent intent = new Intent();
			intent.putExtra("cropFilePath", mImageFilePath);
			setResult(RESULT_OK, intent);
			finish();
		}
		else if(v.getId() == R.id.cancel_button){
			finish();
		}
		
	}

	// 截屏
	private Bitmap takeScreenShot() {
		// View是你需要截图的View
		View view = this.getWindow().getDecorView();
		// The decor view's drawing cache holds what the window currently shows, so the crop
		// matches the picture as the user has dragged and zoomed it.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		// 获取窗口可见区域
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		// 获取屏幕宽度
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		MyLog.logi("TAG", "b1.width:"+b1.getHeight()+"---"+b1.getHeight());
		// 复制截图
		Bitmap b = Bitmap.createBitmap(b1, 0, 0, width,
				b1.getHeight());

		view.destroyDrawingCache();
		
		if (b1 != null && !b1.isRecycled()) {
			b1.recycle();
			b1 = null;
		}

		return b;
	}

	// 保存到文件
	private void getCropBitmap(String destPath) {
		Bitmap bitmap = takeScreenShot();
		mCropView = (ClipView)findViewById2(R.id.crop_view);
		int[] location = new int[2];
		// The clip rect is in ClipView coordinates; adding the view's window y offset maps it onto
		// the screenshot, while x is used unchanged.
		mCropView.getLocationInWindow(location);
		Rect rect = mCropView.getClipRect();
		int x = rect.left;
		int y = rect.top;
		int w = rect.right - rect.left;
		Log.v("wd","w ="+w);
		int h = rect.bottom - rect.top;
		Log.v("wd","h ="+h);

		//真正剪裁
		Bitmap cropBitmap = Bitmap.createBitmap(bitmap, x, y+location[1], w, h);

		String filePath = destPath;
		//存储剪裁后的图片
		ImageUtil.saveToFile(cropBitmap, filePath);
	
		if (cropBitmap != null && !cropBitmap.isRecycled()) {
			cropBitmap.recycle();
			cropBitmap = null;
		}

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

	}

	@Override
	protected boolean getCanBeSlide() {
		return false;
	}
}

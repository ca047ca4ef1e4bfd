/*
 * Shows a picture passed in as a "uri" string extra and returns to the caller either the original
 * file or a downsampled JPEG copy. On creation the Uri is resolved to a file path and decoded at
 * reduced size with its rotation applied. The image is then shown centered, or scaled to fit once
 * the view has been measured. A checkbox records whether the original is wanted; the submit button
 * builds the result Uri and returns it in the "resultUri" extra with RESULT_OK. mUri is set during
 * setup and read again at submit time.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.Uri2PathUtil;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;

public class ImagePreviewActivity extends Activity implements View.OnClickListener {
	/**
	 * Target for the longer side when decoding; images whose longer side exceeds it are
	 * subsampled.
	 */
	private static final double DEFAULT_SIZE = 640;
	/**
	 * Decoded bitmaps whose longer side is below this are shown at natural size instead of being
	 * scaled to the view.
	 */
	private static final double DEFAULT_SCALE_SIZE = 300;
	private Button btReturn;
	private Button btSubmit;
	private ImageView imgPreview;
	private CheckBox rbOrginal;
	private CheckBox cbChoose;
	/**
	 * Mirrors the checkbox; false means submit writes a downsampled copy instead of returning the
	 * original file.
	 */
	private boolean isChooseOrignal = false;
	private TextView tips;

	private Uri mUri;
	protected boolean isFirstAccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_preview);
		ininView();
	}

	private void ininView() {
		imgPreview = (ImageView) findViewById(R.id.img_preview);
		btReturn = (Button) findViewById(R.id.bt_return);
		btSubmit = (Button) findViewById(R.id.bt_submit);
		rbOrginal = (CheckBox) findViewById(R.id.rb_orignal);
		cbChoose = (CheckBox) findViewById(R.id.cb_choose);
		tips = (TextView) findViewById(R.id.tips);

		Bundle bundle = getIntent().getExtras();
		// A missing extra falls back to the empty string, which ends setup below.
		String uriString = bundle.getString("uri", "");
		MyLog.logi("csl", "preview uriString="+uriString);
		if (TextUtils.isEmpty(uriString)) {

			return;
		}
		mUri = Uri.parse(uriString);
		final Bitmap bitmap = getResizedBitmap(mUri);
		if (bitmap == null) {
			return;
		}
		System.out.println("bitmap:w=" + bitmap.getWidth() + ","
				+ "h=" + bitmap.getHeight());
		// Example: a 200x150 bitmap (longer side 200) is centered unscaled, while a 640x480 one
		// waits for layout to be fitted.
		if (Math.max(bitmap.getWidth(), bitmap.getHeight()) < DEFAULT_SCALE_SIZE) {
			imgPreview.setScaleType(ImageView.ScaleType.CENTER);
			imgPreview.setImageBitmap(bitmap);
		} else {
			// Scale the image once the view has been measured
			ViewTreeObserver vto = imgPreview.getViewTreeObserver();
			// The measured size is zero until the first layout pass, so the fit scale is computed
			// in this callback.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	            @Override
				public void onGlobalLayout() {
	                // Removed first so the scale is applied once, not on every later layout.
	                imgPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                int hh = imgPreview.getMeasuredHeight();
	                int ww = imgPreview.getMeasuredWidth();
	                System.out.println("hh="+hh+",ww="+ww);
	                showPreImage(bitmap, hh, ww);
	            }
	        });
			
			
		}

		btReturn.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		rbOrginal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isChooseOrignal = isChecked;
			}

		});
	}

	/**
	 * Scales the bitmap uniformly by the smaller of the width and height ratios, so it fits inside
	 * the view with its aspect ratio kept. Example: a 1080x1500 view and a 640x480 bitmap give
	 * x=1.6875 and y=3.125, so the scale is 1.6875.
	 */
	protected void showPreImage(Bitmap bitmap, int hh, int ww) {
		int bmW = bitmap.getWidth();
		int bmH = bitmap.getHeight();
		System.out.println("bmW="+bmW+",bmH="+bmH);
		float x = (float) (ww * 1.0 / bmW);
		float y = (float) (hh * 1.0 / bmH);
		float scale = 1;
		if (x >= y) {
			scale = y;
		} else {
			scale = x;
		}
		System.out.println("x="+x+",y="+y+",scale="+scale);
		Matrix m=new Matrix();
		m.setScale(scale, scale);
		imgPreview.setImageMatrix(m);
		imgPreview.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			finish();
			break;
		case R.id.bt_submit:
			doSubmit();
			break;
		}
	}

	private void doSubmit() {
		// Both branches start from the same Uri; the compressed branch decodes the file again
		// rather than reusing the preview bitmap.
		Uri resultUri = isChooseOrignal ? getOrignalImgUri(mUri) : getCompressImgUri( mUri);
		// When no Uri can be built, the activity stays open and sets no result.
		if (resultUri == null) {
			return;
		}
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("resultUri", resultUri.toString());
		it.putExtras(bundle);
		setResult(Activity.RESULT_OK, it);
		finish();
	}

	private Uri getOrignalImgUri(Uri imgUri) {
		if (imgUri == null) {
			return null;
		}
		String path = Uri2PathUtil.getImageAbsolutePath(this,
				imgUri);
		return Uri.fromFile(new File(path));
	}

	private Uri getCompressImgUri( Uri imgUri) {
		Bitmap bi = getResizedBitmap(imgUri);
		return bitmap2Uri(bi);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to a timestamp-named file. The file goes under
	 * the upload temp directory on external storage when it is mounted, otherwise into the app
	 * cache directory. Any exception while writing yields null.
	 */
	private Uri bitmap2Uri(Bitmap bi) {
		if (bi == null) {
			return null;
		}
		File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(ConfigUtil.JIUYOUQUAN_UPLOAD_TEMP_PATH, "temp"
					+ System.currentTimeMillis() + ".jpg");
		} else {
			file = new File(getCacheDir(), "temp" + System.currentTimeMillis()
					+ ".jpg");
		}
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			bi.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return Uri.fromFile(file);
	}

	/**
	 * Decodes the file in two passes. The first reads only the bounds; the second decodes with a
	 * sample size derived from the longer side. The result is rotated by the degree read for the
	 * file when that degree is positive.
	 */
	private Bitmap getResizedBitmap(Uri imgUri) {
		String path = Uri2PathUtil.getImageAbsolutePath(this, imgUri);
		int degree = Uri2PathUtil.getBitmapDegree(path);
		MyLog.logi("csl", "path="+path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int max;
		if (w <= h) {
			max = h;
		} else {
			max = w;
		}
		if (max <= DEFAULT_SIZE) {
			options.inSampleSize = 1;
		} else {
			// Rounds the ratio to the nearest integer: a 2000-pixel longer side gives 2000/640 =
			// 3.125, plus 0.5 is 3.625, so the sample size is 3.
			options.inSampleSize = (int) ((float) (max * 1.0 / DEFAULT_SIZE) + 0.5f);
		}
		options.inJustDecodeBounds = false;
		if (degree > 0) {
			 Bitmap bi = BitmapFactory.decodeFile(path, options);
			 return Uri2PathUtil.rotateBitmapByDegree(bi, degree);
		} else {
			return BitmapFactory.decodeFile(path, options);
		}
	}

	/**
	 * Resolves a Uri to a file path. No scheme or the file scheme returns the Uri path, and a
	 * content Uri returns the DATA column of the first row. Any other scheme, a null cursor or a
	 * missing column returns null.
	 */
	public static String getRealFilePath( Context context, Uri uri ) {
	    if ( null == uri ) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    if ( scheme == null )
	        data = uri.getPath();
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
	        data = uri.getPath();
	    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
	        Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
	        if ( null != cursor ) {
	            if ( cursor.moveToFirst() ) {
	                int index = cursor.getColumnIndex( ImageColumns.DATA );
	                if ( index > -1 ) {
	                    data = cursor.getString( index );
	                }
	            }
	            cursor.close();
	        }
	    }
	    return data;
	}
}

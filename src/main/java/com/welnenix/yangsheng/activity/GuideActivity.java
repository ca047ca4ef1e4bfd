/*
 * Shows up to five full-screen guide images from the guide asset folder in a timed pager, but only
 * while config says the guide is unused. Otherwise it starts the splash action and finishes.
 * Images are decoded scaled to the screen and kept in mDrawableList so onDestroy can recycle their
 * bitmaps. The start button appears on the last page, or at once if no image loaded.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.TimerViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private final static String ASSERT_PATH = "guide";
	/**
	 * Pages are read as guide/1.jpg through guide/5.jpg; files that fail to open are skipped, so
	 * fewer pages can appear.
	 */
	private final static int MAX_PAGE_NUM = 5;
	private TimerViewPager mViewPager = null;
	private List<View> mViewList = null;
	private View mStartButton = null;

	ArrayList<Drawable> mDrawableList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ConfigUtil.getGuideUsed(this)) {
			setContentView(R.layout.activity_guide);
			mViewPager = (TimerViewPager) findViewById(R.id.view_pager);
			mStartButton = findViewById(R.id.start_button);
			mStartButton.setOnClickListener(this);
			if (initViewList()) {
				mViewPager.setViewList(mViewList);
				mViewPager.setTimeInterval(5800);
				mViewPager.setShowDots(true);
				mViewPager.setLoop(false);
				mViewPager.setOnPageChangeListener(this);
				mViewPager.start();
			} else {
				mStartButton.setVisibility(View.VISIBLE);
			}
		} else {
			startActivity(new Intent("com.welnenix.intent.action.SplashActivity"));
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These bitmaps were decoded by getDrawables, so they are recycled here when the screen
		// closes.
		if (mDrawableList != null) {
			for (Drawable drawable : mDrawableList) {
				if (drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()) {
						bitmapDrawable.getBitmap().recycle();
					}
				}
			}
		}
	}

	/**
	 * Builds one background-only View per image that loads. It returns false when none loaded, and
	 * onCreate then shows the start button instead of starting the pager.
	 */
	private boolean initViewList() {
		mDrawableList = new ArrayList<Drawable>();
		mViewList = new ArrayList<View>();
		for (int i = 0; i < MAX_PAGE_NUM; i++) {
			Drawable drawable = getDrawables(i);
			if (drawable != null) {
				mDrawableList.add(drawable);
				View view = new View(this);
				// setBackground exists from API level 16; older devices use setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(drawable);
				} else {
					view.setBackgroundDrawable(drawable);
				}
				mViewList.add(view);
			}
		}
		return !mViewList.isEmpty();
	}

	/**
	 * Decodes the asset in two passes. The first reads only its size. The stream is then reopened,
	 * and the second pass decodes with inSampleSize set to the larger of the rounded-up height and
	 * width ratios. For example, a 2160x3840 image on a 1080x1920 screen gives ratios 2 and 2 and
	 * decodes at 1080x1920; an image no larger than the screen keeps scale 1.
	 */
	private Drawable getDrawables(int num) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigth = dm.heightPixels;
		StringBuilder path = new StringBuilder();
		path.append(ASSERT_PATH).append("/").append(String.valueOf(num + 1)).append(".jpg");
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open(path.toString());
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			inputStream = getAssets().open(path.toString());
			int scaleH = (int) Math.ceil(((float) options.outHeight) / screenHeigth);
			int scaleW = (int) Math.ceil(((float) options.outWidth) / screenWidth);
			int scale = 1;
			if (scaleH > 1 || scaleW > 1) {
				scale = scaleH > scaleW ? scaleH : scaleW;
			}
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeStream(inputStream, null, options);
			return new BitmapDrawable(getResources(), bm);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes whichever stream is open on exit, including the reopened one.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_button:
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Reveals the start button on the last page and hides it on earlier ones.
		if (position >= (mViewList.size() - 1)) {
			mStartButton.setVisibility(View.VISIBLE);
		} else {
			mStartButton.setVisibility(View.GONE);
		}
	}
}

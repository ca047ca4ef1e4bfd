/*
 * Abstract screen that shows one named entry as a vertical, scrollable stack of StretchFrame
 * panels, whose content subclasses supply through loadDataList, getPinYin and
 * getBelongToJingLuoName. onCreate reads either a "post_xwArray" name list, which enables prev and
 * next paging, or a single name stored under the package name. It then builds the fixed UI and
 * calls loadInfo, which rebuilds every panel for the current name. Picture entries whose files
 * cannot yet be read show a placeholder while a CheckTask polls for the file and fills the panel
 * in when it appears. mStopCheck, set in onDestroy, ends those polls and keeps late results away
 * from released panels.
 */
package com.welnenix.jacupoint.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.welnenix.jacupoint.R;
import com.welnenix.jacupoint.utils.AcuTitleBar;
import com.welnenix.jacupoint.utils.BtnFrame;
import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.jacupoint.utils.JingLuoData.JLDataItem;
import com.welnenix.jacupoint.utils.StretchFrame;
import com.welnenix.jacupoint.utils.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

abstract public class JLBaseActivity extends Activity implements StretchFrame.StretchSizeListener {
	private AcuTitleBar mTitlebar;
	private LinearLayout mMainLayout, mLlayout;

	private String[] mNameList = null;
	private CharSequence mName = null;
	private int mCurrentNameNo;
	private int mNameNum;

	private ZoomImageView mZoomImage;

	private DisplayMetrics mMetrics;
	/**
	 * Pixel height of the split bar, subtracted when the screen height is shared between the
	 * scroll view and the zoom image.
	 */
	private int SPLITBARHEI;
	private boolean mStopCheck = false;
	private ScrollView mSView;

	/**
	 * Takes its parameters in order: the StretchFrame to fill, then the JLDataItem whose gif or
	 * picture file it waits for.
	 */
	private class CheckTask extends AsyncTask<Object, Void, Boolean> {
		private StretchFrame mFrame = null;
		private JLDataItem mJLDataItem = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			mFrame = (StretchFrame) params[0];
			Boolean ret = true;
			mJLDataItem = (JLDataItem) params[1];
			String gifPath = mJLDataItem.mGifPath;
			String picPath = mJLDataItem.mContent;
			File gifFile = gifPath == null ? null : new File(gifPath);
			File picFile = picPath == null ? null : new File(picPath);
			// Polls every 100 ms until either file exists; it returns false when the activity is
			// stopping or the task is cancelled, and if both paths are null only those two
			// conditions end the loop.
			while (true) {
				if (mStopCheck || isCancelled()) {
					ret = false;
					break;
				}
				if (gifFile != null && gifFile.exists())
					break;
				if (picFile != null && picFile.exists())
					break;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A null title and -1 make setPicData use the data-only setters, so the title already
			// shown with the placeholder stays.
			if (result && !mStopCheck)
				setPicData(mFrame, mJLDataItem, null, -1);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuewei);
		Bundle b = getIntent().getExtras();
		mNameList = b.getStringArray("post_xwArray");
		mCurrentNameNo = 0;

		if (mNameList != null) {
			// The first name of the list is shown first, matching mCurrentNameNo of 0.
			mName = mNameList[0];
			mNameNum = mNameList.length;
		} else {
			// A count of 0 hides the paging buttons in initUI and makes both paging guards fail.
			mNameNum = 0;
			mName = getIntent().getExtras().getString(getPackageName());
		}

		initUI();
		loadInfo(mName);
	}

	/**
	 * Replaces the shown name without changing mCurrentNameNo, so paging continues from the list
	 * position rather than from the reloaded name.
	 */
	protected void reload(String newReloadName){
		mName=newReloadName;
		loadInfo(mName);
	}
	
	private void initUI() {
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		SPLITBARHEI = (int) getResources().getDimension(R.dimen.split_bar_hei);

		mTitlebar = (AcuTitleBar) findViewById(R.id.id_xwdes_titlebar);
		mTitlebar.DisableView(14);
		mTitlebar.setOnReturnClickListener(new AcuTitleBar.OnReturnListener() {
			@Override
			public void onClickReturn(View view) {
				finish();
			}
		});
		mMainLayout = (LinearLayout) findViewById(R.id.id_layout_xwdes);
		Button prev = (Button) findViewById(R.id.id_btn_prev);
		Button next = (Button) findViewById(R.id.id_btn_next);

		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paging stops at either end of the list instead of wrapping.
				if (mCurrentNameNo != 0) {
					mCurrentNameNo--;
					loadInfo(mNameList[mCurrentNameNo]);
				}
			}

		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentNameNo < mNameNum - 1) {
					mCurrentNameNo++;
					loadInfo(mNameList[mCurrentNameNo]);
				}
			}
		});

		if (mNameNum == 0) {
			prev.setVisibility(View.INVISIBLE);
			next.setVisibility(View.INVISIBLE);
		}
	}
	
	private void loadInfo(CharSequence name) {
		if (name == null)
			return;
		String posName = name.toString();
		ArrayList<JLDataItem> infoList = loadDataList(posName);
		String pinyin = getPinYin();
		String title = posName;
		if (!TextUtils.isEmpty(pinyin))
			title += "(" + pinyin + ")";
		
		mMainLayout.removeAllViews();
		mTitlebar.SetTitle(title);

		// The count is reset before the null check, so an unknown name leaves an empty page and a
		// count of 0 after the toast.
		mStretchFrameCount = 0;
		if (infoList == null) {
			Toast.makeText(this, R.string.noexist_acu, Toast.LENGTH_LONG).show();
			return;
		}
		// A fresh scroll view and inner layout are built on every load, since removeAllViews above
		// dropped the previous ones.
		mSView = new ScrollView(this);
		mSView.setVerticalScrollBarEnabled(false);
		mLlayout = new LinearLayout(this);
		mLlayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int attributeNo = 0;
		int lastNo = infoList.size() - 1;
		String belongJingluo = getBelongToJingLuoName();
		if (!TextUtils.isEmpty(belongJingluo)) {
			BtnFrame btnFrame = new BtnFrame(this);
			btnFrame.setOnClickListener(mJingLuoClickListener);
			// The owning-channel button is counted in mStretchFrameCount but not added to
			// mStretchFrameList, so it is not released with the panels.
			btnFrame.setText("  " + getResources().getString(R.string.belongtos), belongJingluo);

			mLlayout.addView(btnFrame, param);
			mStretchFrameCount++;
		}

		// Pending polls belong to the old panels; cancel(false) does not interrupt, so each task
		// notices on its next 100 ms check.
		for (CheckTask task : mCheckTasks)
			task.cancel(false);
		mCheckTasks.clear();
		// frames of the previous page are released once the new ones are in place
		ArrayList<StretchFrame> frameList = new ArrayList<StretchFrame>();
		frameList.addAll(mStretchFrameList);
		mStretchFrameList.clear();
		for (JLDataItem item : infoList) {
			StretchFrame stretchView = new StretchFrame(this);
			stretchView.setScrollListener(new StretchFrame.ScrollLister() {
				public void onClick(boolean isFinish) {
					if (isFinish)
						scrollToBottom();
				}
			});

			stretchView.setOnDoubleClickListener(new StretchFrame.OnDoubleClickListener() {
				@Override
				public void OnDoubleClick(View view, int type) {
					if (type == StretchFrame.DOUBLECLICK_TYPE_IMG || type == StretchFrame.DOUBLECLICK_TYPE_GIF)
						scrollToBottom();
				}
			});
			String title1 = "  " + item.mTitle;
			// Only the last panel gets 1 as its sub-number; with three items they get 0, 0 and 1.
			int subNo = attributeNo == lastNo ? 1 : 0;
			if (item.mType.equals("pic")) {
				// When neither file is readable the panel first shows the downloading text, and a
				// CheckTask later swaps the picture in.
				if (!setPicData(stretchView, item, title1, subNo)) {
					stretchView.setText(title1, getString(R.string.downloading_pic), subNo);
					mCheckTasks.add((CheckTask) new CheckTask().execute(stretchView, item));
				}
			} else {
				stretchView.setText(title1, item.mContent, subNo);
			}
			mStretchFrameCount++;
			mLlayout.addView(stretchView, param);
			mStretchFrameList.add(stretchView);
			attributeNo++;
		}
		mSView.addView(mLlayout);
		mMainLayout.addView(mSView);
		String picPath = null;
		if (!TextUtils.isEmpty(picPath)) {
			addImageView(picPath);
		}

		for (StretchFrame item : frameList)
			item.release();
		frameList.clear();
	}

	private void scrollToBottom() {
		// Posting defers the scroll to a later turn of the main loop instead of running it inside
		// the frame's callback.
		mHandler.post(new Runnable() {
			public void run() {
				mSView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Returns true once the panel received data: a readable gif file wins over the picture at
	 * mContent, and false means neither could be read. A non-null title selects the setters that
	 * also set the title and sub-number.
	 */
	private boolean setPicData(StretchFrame stretchView, JLDataItem item, String title1, int subNo) {
		String gifPath = item.mGifPath;
		if (gifPath != null) {
			byte[] data = JingLuoData.readFile(gifPath);
			if (data != null) {
				if (title1 != null)
					stretchView.setGif(title1, data, subNo);
				else
					stretchView.setGif(data);
				return true;
			}
		}
		String picPath = item.mContent;
		byte[] data = JingLuoData.readJPic(picPath);
		if (data != null) {
			if (title1 != null)
				stretchView.setImage(title1, data, subNo);
			else
				stretchView.setImage(data);
			return true;
		}
		return false;
	}

	private void addImageView(String picPath) {
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView sbar = new ImageView(this);
		sbar.setBackgroundResource(R.drawable.splitbar);
		mMainLayout.addView(sbar, param);

		mZoomImage = new ZoomImageView(this);
		byte[] data = JingLuoData.readJPic(picPath);
		if (data != null && mZoomImage.setImageData(data)) {
			mMainLayout.addView(mZoomImage, param);
			// Runs once, just before the next draw, when real screen positions are known; with a
			// 1280-pixel screen and the image top at 700, the image gets 580 pixels and the scroll
			// view 700 minus the title and split bar heights.
			mMainLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					int[] location = new int[2];
					mZoomImage.getLocationOnScreen(location);
					int wid = mZoomImage.getWidth();
					mZoomImage.setWidHei(wid, mMetrics.heightPixels - location[1]);

					// Removing the listener keeps this sizing from running again on every later
					// frame.
					mMainLayout.getViewTreeObserver().removeOnPreDrawListener(this);

					ViewGroup.LayoutParams param = mZoomImage.getLayoutParams();

					param.height = mMetrics.heightPixels - location[1];
					mZoomImage.setLayoutParams(param);
					mZoomImage.setHeiCenter(param.height);

					ViewGroup.LayoutParams param1 = mSView.getLayoutParams();
					param1.height = location[1] - AcuTitleBar.TITLEBARHEI - SPLITBARHEI;
					mSView.setLayoutParams(param1);
					// Returning false cancels the current draw, so the new sizes are used in the
					// next pass.
					return false;
				}
			});

		} else
			mZoomImage = null;
	}

	protected abstract ArrayList<JLDataItem> loadDataList(String posName);

	protected abstract String getBelongToJingLuoName();

	protected abstract String getPinYin();

	/**
	 * Number of items on the page, including the owning-channel button; it sets the lowest height
	 * the scroll view may shrink to.
	 */
	private int mStretchFrameCount;
	private ArrayList<StretchFrame> mStretchFrameList = new ArrayList<StretchFrame>();
	private ArrayList<CheckTask> mCheckTasks = new ArrayList<CheckTask>();

	private Handler mHandler = new Handler();
	/**
	 * Opens JingLuoActivity for the tapped channel, passing its name under the package name key
	 * that onCreate reads when no name list is given.
	 */
	View.OnClickListener mJingLuoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BtnFrame btn = (BtnFrame) v;
			String name = btn.getJingLuoName();
			Context cxt = JLBaseActivity.this;
			Intent intent = new Intent();
			intent.setClass(cxt, JingLuoActivity.class);
			intent.putExtra(cxt.getPackageName(), name);
			cxt.startActivity(intent);
			((Activity) cxt).overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
		}
	};

	@Override
	protected void onDestroy() {
		// Set first so polling tasks stop, and any that finish later skip setPicData.
		mStopCheck = true;
		if (mZoomImage != null)
			mZoomImage.bitMapRelease();
		for (StretchFrame item : mStretchFrameList)
			item.release();
		super.onDestroy();
	}

	@Override
	public void stretchSizeChange(int subHei) {
		if (subHei == 0)
			return;
		ViewGroup.LayoutParams param = mSView.getLayoutParams();
		// Only acts once the pre-draw pass has given the scroll view a positive pixel height.
		if (param.height > 0) {
			param.height += subHei;
			param.height = Math.max(mStretchFrameCount * StretchFrame.STRETCHTITLEHEI, param.height);
			// The scroll view height is clamped between one title height per item and half the
			// screen minus 24; on a 1280-pixel screen the upper bound is 616.
			param.height = Math.min(mMetrics.heightPixels / 2 - 24, param.height);
			mSView.setLayoutParams(param);

			ViewGroup.LayoutParams param1 = mZoomImage.getLayoutParams();
			// The zoom image takes whatever height the title bar, the split bar and the scroll
			// view leave.
			param1.height = mMetrics.heightPixels - param.height - AcuTitleBar.TITLEBARHEI - SPLITBARHEI;
			mZoomImage.setLayoutParams(param1);
			mZoomImage.setHeiCenter(param1.height);
		}
	}
}

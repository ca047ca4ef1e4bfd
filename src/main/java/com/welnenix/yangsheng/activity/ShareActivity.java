/*
 * Builds a share panel in code: a transparent full-window FrameLayout holding a centered white
 * column with a title and a three-column grid of share-target labels. The launching Intent carries
 * either a serialized ShareItem or separate title, link and thumbnail-path strings, and which one
 * is present picks the set of ShareFunction calls used in onItemClick. Grid labels and click
 * dispatch both come from the mMode string resources, matched by their displayed text. The panel
 * slides up when created. finish is overridden so the real finish runs only after the slide-down
 * animation ends, and the back key and taps outside the panel both go through it.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.adapter.MyGridviewAdapter;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.v2.R;
import com.brimezo.demo.ShareFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Maps each share label's resolved text to its drawable; public static, so it is rebuilt on
	 * every onCreate and shared by all instances, and two modes with identical text would
	 * overwrite one entry.
	 */
	public static Map<String ,Integer> mAppMap = null;
	private FrameLayout mFlPage = null;
	private LinearLayout mllPage = null;
	private Animation mAnimShow = null,mAimHide = null;
	private GridView mGridView = null;
	private ShareFunction mShareFunction = null;
	private String mShareTitle = null, mShareLink = null;
	private String mThumbPath = null;
	private ShareItem mShareItem = null;

	/**
	 * Order here sets the grid order, and onItemClick and initMap refer to entries by index, so
	 * adding or reordering a mode means updating both.
	 */
	private int[] mMode = {
			R.string.QQ,
			R.string.QQqzone,
			R.string.weixin,
			R.string.weixin_friend,
			R.string.sina_wb,
			R.string.copy_url,
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareFunction = new ShareFunction(this);
        // A ShareItem extra takes precedence; when it is present the three string extras are never
        // read and those fields stay null.
        Serializable serializable = getIntent().getSerializableExtra("shareItem");
        if (serializable != null) {
            mShareItem = (ShareItem) serializable;
        } else {
            mShareTitle = this.getIntent().getStringExtra("share_title");
            mShareLink = this.getIntent().getStringExtra("share_url");
            //取出缩略图本地路径
            mThumbPath = this.getIntent().getStringExtra("Img_local_path");
        }
		//初始化图片
		initMap();
		//初始化页面
		initView();
		//初始化动画
		initAnim();
		//显示布局动画
		setContentView(mFlPage);
		// Clearing first lets the show animation restart from its beginning instead of continuing
		// a leftover one.
		mllPage.clearAnimation();
		mllPage.startAnimation(mAnimShow);

    }
    /**
     * 初始化控件
     */
	private void initView()
	{
		//创建一个布局
		mFlPage = new FrameLayout(ShareActivity.this);
		mFlPage.setBackgroundColor(Color.TRANSPARENT);
		//内部布局
		mllPage = new LinearLayout(ShareActivity.this);
		mllPage.setOrientation(LinearLayout.VERTICAL);
		mllPage.setBackgroundColor(getResources().getColor(R.color.white));
		int margin = getResources().getDimensionPixelSize(R.dimen.medium_margin);
		mllPage.setPadding(0, margin, 0, margin);
        WindowManager wm = this.getWindow().getWindowManager();
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);

		// Width comes from the shorter screen side so the panel keeps the same width in either
		// orientation, e.g. a 1080x1920 display gives min 1080 * 0.85 = 918 px.
		int width = (int)(Math.min(display.widthPixels, display.heightPixels) * 0.85f);
		LayoutParams pageParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		pageParams.gravity = Gravity.CENTER;
		mllPage.setLayoutParams(pageParams);

		mFlPage.addView(mllPage);

		TextView title = new TextView(this);
		title.setText(R.string.title_share_to);
		title.setTextColor(getResources().getColor(R.color.light_blue));
		title.setTextSize(22);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		titleParams.bottomMargin = margin;
		title.setLayoutParams(titleParams);

		mllPage.addView(title);

		mGridView = new GridView(this);
		mGridView.setNumColumns(3);
		mGridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.medium_margin));
		mGridView.setVerticalScrollBarEnabled(true);
		// A transparent selector suppresses the grid's default press highlight.
		mGridView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
		
		ArrayList<String> strdata = getStringData();
		MyGridviewAdapter adapter = new MyGridviewAdapter(this,strdata);
		mGridView.setAdapter(adapter);
		
		mGridView.setOnItemClickListener(this);
		mllPage.addView(mGridView);
	}
	
	/**
	 * 初始化图片
	 */
	private void initMap()
	{
		mAppMap = new HashMap<String, Integer>();
		mAppMap.put(getResources().getString(mMode[0]),R.drawable.share_qq_selector);
		mAppMap.put(getResources().getString(mMode[1]),R.drawable.share_qzone_selector);
		mAppMap.put(getResources().getString(mMode[2]) , R.drawable.share_weixin_selector);
		mAppMap.put(getResources().getString(mMode[3]) , R.drawable.share_weixin_friends_selector);
		mAppMap.put(getResources().getString(mMode[4]) , R.drawable.share_sina_selector);
		mAppMap.put(getResources().getString(mMode[5]) , R.drawable.share_copy_url);
	}

	/**
	 * 初始化动画
	 */
	private void initAnim() 
	{
		float fromXDelta = 0;
		float toXDelta = 0;
		
		// With RELATIVE_TO_SELF, a Y delta of 1 means one full panel height, so show slides from
		// one height below into place and hide reverses it; X stays at 0.
		float fromYDelta = 1;
		float toYDelta = 0;
		
		//显示动画
		mAnimShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, 
				Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 
				fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
		mAnimShow.setDuration(300);
		
		//隐藏动画
		mAimHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, 
				Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 
				toYDelta, Animation.RELATIVE_TO_SELF, fromYDelta);
		mAimHide.setDuration(300);
	}
	
	/**
	 * 将分享方式的字符串资源转换为文字列表
	 */
	private ArrayList<String> getStringData(){
		ArrayList<String> list = new ArrayList<String>();
		for(int i = 0 ; i < mMode.length ; i++){
			list.add(getResources().getString(mMode[i]));
		}
		return list;
	}



	/**
	 * Closing is deferred about 300 ms until the hide animation ends; calling finish again
	 * meanwhile replaces the listener and restarts the animation.
	 */
	@Override
	public void finish() {
		mAimHide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mllPage.clearAnimation();
				mllPage.setVisibility(View.GONE);
				// Must go through ShareActivity.super, because a plain finish() would re-enter
				// this override and start the hide animation again.
				ShareActivity.super.finish();
			}
		});
		mllPage.clearAnimation();
		mllPage.startAnimation(mAimHide);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            // Returning without calling super skips the default back handling, which would finish
            // immediately without the animation.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mllPage.getGlobalVisibleRect(rect);
            // The activity only receives touches no view consumed; a release whose integer x/y
            // lies outside the panel's global visible rect closes it.
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                finish();
            }
        }
        return super.onTouchEvent(event);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		// Only forwards to super; the new Intent's extras are not read, so the fields keep the
		// values from the first launch.
		super.onNewIntent(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// Relies on each grid item layout having a TextView with id appName; its text, not
		// position, selects the branch below.
		TextView title = view.findViewById(R.id.appName);
	    String titleStr = title.getText().toString();
		// A null mShareItem means the string-extra mode, where the title, link and thumbnail path
		// are passed separately.
		if (mShareItem == null) {
			if (titleStr.equals(getResources().getString(mMode[0]))) {
	            mShareFunction.shareQQfrien(mShareTitle, mShareLink, mThumbPath);
	        } else if (titleStr.equals(getResources().getString(mMode[1]))) {
	        	mShareFunction.shareQQqzone(mShareTitle, mShareLink, mThumbPath);
	        } else if (titleStr.equals(getResources().getString(mMode[2]))) {
	        	mShareFunction.ShareToWXFriend(mShareTitle, mShareLink, mThumbPath);
	        } else if (titleStr.equals(getResources().getString(mMode[3]))) {
				//朋友圈
			 mShareFunction.ShareToWXCircleofFriends(mShareTitle, mShareLink, mThumbPath);
			} else if (titleStr.equals(getResources().getString(mMode[4]))) {
				//分享微博
			     mShareFunction.ShareToSinaWB(mShareTitle,mShareLink,mThumbPath);
			} else if (titleStr.equals(getResources().getString(mMode[5]))) {
				//复制链接
				if (!TextUtils.isEmpty(mShareLink)) {
					// Only the copy-link branches call finish here; choosing a share target leaves
					// the panel open.
					ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cm.setText(mShareLink);
					Toast.makeText(this, R.string.copy_url_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.copy_url_empty, Toast.LENGTH_SHORT).show();
				}
				finish();
			}  
		} else {
			// ShareItem mode passes the whole object to ShareFunction; an unmatched label falls
			// through with no action.
			if (titleStr.equals(getResources().getString(mMode[0]))) {
				mShareFunction.shareToQQBuddy(mShareItem);
			} else if (titleStr.equals(getResources().getString(mMode[1]))) {
				mShareFunction.shareToQQZone(mShareItem);
			} else if (titleStr.equals(getResources().getString(mMode[2]))) {
				mShareFunction.shareToWXBuddy(mShareItem);
			} else if (titleStr.equals(getResources().getString(mMode[3]))) {
				mShareFunction.shareToWXFriends(mShareItem);
			} else if (titleStr.equals(getResources().getString(mMode[4]))) {
				//此模式下微博不做处理
			} else if (titleStr.equals(getResources().getString(mMode[5]))) {
				//复制链接
				if (!TextUtils.isEmpty(mShareItem.getLinkUrl())) {
					ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cm.setText(mShareItem.getLinkUrl());
					Toast.makeText(this, R.string.copy_url_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.copy_url_empty, Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}
	}
}

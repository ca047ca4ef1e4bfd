/*
 * Base FrameLayout for pages hosted in an activity, giving them lifecycle hooks with empty default
 * bodies and a holder for the menu-click callback. The two-argument constructor inflates the
 * layout into itself when the id is non-zero and then calls onCreate, so a subclass override of
 * onCreate runs before that subclass's field initializers and constructor body.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class MainPage extends FrameLayout {

	protected Activity mActivity = null;
	protected Context mContext = null;
	protected BaseActivity.MenuItemClink mItemClink = null;

	public MainPage(Context context) {
		this(context, 0);
	}

	public MainPage(Context context, int layoutId) {
		super(context);

		this.mContext = context;
		// For a non-Activity context, mActivity stays null, and getActivity returns null.
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		if (layoutId != 0) {
			LayoutInflater inflator = LayoutInflater.from(context);
			inflator.inflate(layoutId, this);
		}
		onCreate();
	}

	public Activity getActivity() {
		return this.mActivity;
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public BaseActivity.MenuItemClink getmItemClink() {
		return mItemClink;
	}

	public void setmItemClink(BaseActivity.MenuItemClink mItemClink) {
		this.mItemClink = mItemClink;
	}

}

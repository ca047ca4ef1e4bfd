/*
 * Shows a grid of share targets in a dialog. When a target is tapped, it passes the ShareItem set
 * through setShareInfo to the matching ShareFunction method. The targets come from
 * getSupportedShareSDKs, whose numeric ids pick the branch in shareById. onCreate applies window
 * params once, using any set through setLayoutParams or else centered wrap-content defaults, so
 * custom params must be set before the dialog is first created.
 */
package com.welnenix.yangsheng.classroom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welnenix.moxa.model.ShareSDKInfo;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.classroom.adapter.ShareSdkAdaper;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.v2.R;
import com.brimezo.demo.ShareFunction;

import java.util.ArrayList;

public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {
	private ShareSdkAdaper mAdapter;
	private ShareFunction mShareUtil;
	private ShareItem mShareInfo;
	GridView mShareGrid;
	private WindowManager.LayoutParams mParams;

	/**
	 * The ids 1 to 4 given here must match the cases in shareById; the grid shows the targets in
	 * this order.
	 */
	public static ArrayList<ShareSDKInfo> getSupportedShareSDKs() {
		ArrayList<ShareSDKInfo> list = new ArrayList<>();
		list.add(new ShareSDKInfo(4, MyApp.getInstance().
								getString(R.string.qq_firend), 0,
								R.drawable.share_ic_qq));
		list.add(new ShareSDKInfo(3, MyApp.getInstance().
								getString(R.string.q_zone), 0,
								R.drawable.share_ic_qzone));
		list.add(new ShareSDKInfo(2, MyApp.getInstance().
								getString(R.string.wechat_circle), 0,
								R.drawable.share_ic_weixin_friends));
		list.add(new ShareSDKInfo(1, MyApp.getInstance().
								getString(R.string.wechat_firend), 0,
								R.drawable.share_ic_weixin));

		return list;
	}

	public ShareDialog(Context context) {
		super(context, R.style.Dialog);

		setContentView(R.layout.dialog_share);
		mShareUtil = new ShareFunction(context);
	}

	public void setShareInfo(ShareItem info) {
		mShareInfo = info;
	}

	public LayoutParams getDefaultParams() {
		LayoutParams lp = getWindow().getAttributes();// 获取对话框当前的参数值
		lp.windowAnimations = R.style.dialog_bottom_anim;
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.25f;

		return lp;
	}

	public void setLayoutParams(LayoutParams lp) {
		mParams = lp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		mShareGrid = (GridView) findViewById(R.id.share_grid);
		mShareGrid.setOnItemClickListener(this);
		mAdapter = new ShareSdkAdaper(getContext(), getSupportedShareSDKs());
		mShareGrid.setAdapter(mAdapter);

		Window mWindow = getWindow();
		LayoutParams lp = mParams;
		// No params were supplied, so the window uses the centered, wrap-content defaults with a
		// light dim.
		if (lp == null) {
			lp = getDefaultParams();
		}
		mWindow.setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps do nothing until setShareInfo has been given a non-null item.
		if (mShareInfo != null) {
			shareById(mAdapter.getItem(position), mShareInfo);
		}
	}

	private void shareById(ShareSDKInfo info, ShareItem item) {
		int id = info.getId();
		// An id outside 1 to 4 matches no case and shares nothing.
		switch (id) {
		case 1: // WeChat friend
			mShareUtil.shareToWXBuddy(item);
			break;
		case 2: // WeChat moments
			mShareUtil.shareToWXFriends(item);
			break;
		case 3: // QZone
			// Changes the passed item by setting its image list to a single entry, its thumbnail
			// URL, before sharing to QZone.
			ArrayList<String> picUrls = new ArrayList<>();
			picUrls.add(item.getThumbUrl());
			item.setImgeUrls(picUrls);
			mShareUtil.shareToQQZone(item);
			break;
		case 4: // QQ friend
			mShareUtil.shareToQQBuddy(item);
			break;
		}
	}
}

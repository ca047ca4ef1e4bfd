/*
 * Sharing screen for the distribution program. On create it posts to a server endpoint and parses
 * the JSON reply into mShareItem. It then shows the title, summary and thumbnail, and a QR code of
 * the share link. The share button copies that item into a new ShareItem with a locally cached
 * thumbnail path and hands it to ShareActivity. A "more" button in the title bar opens a
 * MenuDialog with a single entry, the recruiting notice, which opens DistRuleActivity.
 */
package com.welnenix.yangsheng.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.net.CustomStringRequest;
import com.welnenix.yangsheng.util.QRCodeHelper;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wallet.bean.MenuItem;
import com.welnenix.yangsheng.wallet.ui.MenuDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享页面
 *
 */
public class DistributionActivity extends WalletBaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView mShareTitle;
	private TextView mShareSummary;
	private ImageView mShareThumb;
	private ImageView mQRCode;
	private Button mShareBtn;
	/**
	 * Stays null until the server reply parses. Both startShare and bindData return early while it
	 * is null.
	 */
	private ShareItem mShareItem;

	private ImageView mActionMore;
	private ArrayList<MenuItem> mMenuItems;
	private MenuDialog mMenuDialog;
	/**
	 * Id stored in the menu item and matched in onItemClick. It is not a list position.
	 */
	private static final int ITEM_RECRUIT_NOTICE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle(R.string.share);
		setContentView(R.layout.activity_distribution);

		mShareTitle = (TextView) findViewById(R.id.share_title);
		mShareSummary = (TextView) findViewById(R.id.share_surmmary);
		mShareThumb = (ImageView) findViewById(R.id.share_thumb);
		mQRCode = (ImageView) findViewById(R.id.qr_code);
		mShareBtn = (Button) findViewById(R.id.action_share);
		mShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startShare();
			}
		});
		// The request is asynchronous, so the views stay empty until onResponse calls bindData.
		loadShareInfo();
	}

	@Override
	protected void onDestroy() {
		UiUtils.dismissDialog(mMenuDialog);
		super.onDestroy();
	}

	@Override
	protected boolean onCreateActionMenu(LinearLayout actionContainer) {

		mActionMore = new ImageView(this);
		mActionMore.setImageResource(R.drawable.wallet_ic_more);
		mActionMore
				.setBackgroundResource(R.drawable.wallet_action_bg_selector);
		mActionMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		actionContainer.addView(mActionMore);
		return true;
	}

	protected void showMenu() {
		// Builds a fresh list and dialog on every tap. onItemClick indexes this same list that the
		// dialog's adapter shows.
		mMenuItems = new ArrayList<MenuItem>();
		mMenuItems.add(new MenuItem(ITEM_RECRUIT_NOTICE, getString(R.string.recruiting_announcement)));
		// getTitleBar is the anchor, so the menu opens just below the title bar.
		mMenuDialog = new MenuDialog(this, getTitleBar(), mMenuItems, this);
		mMenuDialog.show();
	}

	private void startShare() {
		if (mShareItem == null) {
			return;
		}
		ShareItem item = new ShareItem();
		item.setTitle(mShareItem.getTitle());
		item.setContent(mShareItem.getContent());
		item.setLinkUrl(mShareItem.getLinkUrl());
		// The thumbnail is swapped for a local file path when ImageLoader has it on disk, so the
		// share target can use the file.
		item.setThumbUrl(getLocalPath(mShareItem.getThumbUrl()));

		Intent intent = new Intent();
		intent.setClass(this, ShareActivity.class);
		intent.putExtra("shareItem", item);
		startActivity(intent);
	}

	/**
	 * Looks up the URL in ImageLoader's disk cache. If there is no entry, or the file no longer
	 * exists, it returns the URL unchanged.
	 */
	private String getLocalPath(String url) {
		File file = ImageLoader.getInstance().getDiskCache().get(url);
		if (file != null && file.exists()) {
			return file.getAbsolutePath();
		}
		return url;
	}

	private void bindData() {
		if (mShareItem == null) {
			return;
		}
		mShareTitle.setText(mShareItem.getTitle());
		mShareSummary.setText(mShareItem.getContent());
		// The QR code encodes the full link, including the appended username. A null bitmap leaves
		// the ImageView as it was.
		Bitmap bitmap = QRCodeHelper.generateQRCode(mShareItem.getLinkUrl(),
				new QRCodeHelper.ImageSize());
		if (bitmap != null) {
			mQRCode.setImageBitmap(bitmap);
		}
		ImageLoader.getInstance().displayImage(mShareItem.getThumbUrl(),
				mShareThumb);
	}

	private void loadShareInfo() {
		// Posts to the fixed GetInfo.php path under the server base URL.
		String url = com.network.TopWebService.SERVER_URL + "/fx/mobile/GetInfo.php";
		CustomStringRequest request = new CustomStringRequest(Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							mShareItem = new ShareItem();
							mShareItem.setTitle(json.getString("title"));
							mShareItem.setContent(json.getString("content"));
							mShareItem.setThumbUrl(json.getString("img"));
							mShareItem.setLinkUrl(json.getString("url")
									+ MyApp.sUserInfo.mUsername);
							bindData();
						} catch (JSONException e) {
							// A missing key or bad JSON clears the item, so the screen stays blank
							// and the share button does nothing.
							mShareItem = null;
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		ShopModule.getInstance().getRequestQueue().add(request);
	}

	private void showRecruitNotice() {
		Intent intent = new Intent();
		intent.setClass(this, DistRuleActivity.class);
		intent.putExtra("title", this.getString(R.string.recruit_notice));
		// The notice page is a fixed HTML path under the main web URL.
		intent.putExtra("contentUrl",
				com.network.TopWebService.MAIN_WEB_URL + "/yangs/notice.html");
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog closes before any action is taken, whatever item was tapped.
		UiUtils.dismissDialog(mMenuDialog);
		// The position maps straight into mMenuItems because the dialog's adapter shows that list
		// in the same order.
		MenuItem item = mMenuItems.get(position);
		switch(item.getId()) {
		case ITEM_RECRUIT_NOTICE:
			showRecruitNotice();
			break;
		}
	}
}

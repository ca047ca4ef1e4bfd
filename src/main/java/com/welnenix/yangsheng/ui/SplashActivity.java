/*
 * Opens the app with a full-screen splash. If a cached advert image exists and external storage is
 * mounted, it shows the advert with a skip button; otherwise it shows the plain splash. Alongside,
 * it starts a background advert download when online and checks the saved login, renewing the
 * token on a worker thread. A delayed runnable, 3000 ms with an advert and 650 ms without, then
 * opens the login screen when needLogin is set, or HomeActivity otherwise. Taps cancel that
 * runnable and route directly, and continueJump stops the runnable from navigating once the
 * activity is destroyed or an advert link was followed.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.AdvertActivity;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.DownLoadImage;
import com.welnenix.yangsheng.util.WXMiniHelper;
import com.utils.Log;
import com.utils.UriUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

public class SplashActivity extends BaseActivity implements View.OnClickListener
{
	private Handler mEndAnimationHandler;
	private Runnable mEndAnimationRunnable;
	private ImageView images;
	private Button skip;
	/**
	 * Cleared in onDestroy and when an advert link is tapped; the delayed runnable navigates only
	 * while it is true.
	 */
	private boolean continueJump = true;

	/**
	 * Set in accountExist when no token or username is saved, or later on the UI thread when
	 * renewal returns -12; it is read when the timer fires or a view is tapped.
	 */
	private boolean needLogin;

	public static final String SDPath = Environment
			.getExternalStorageDirectory() + "/";
	public static final String savePath = ConfigUtil.JDF_DATA_PATH + "/advert/";
	/**
	 * File name of the cached advert under the external cache's advert folder, also passed to
	 * DownLoadImage.
	 */
	public static final String adImage = "ysAdvert";
	private String linkUrl;
	private String adTitle;
	/**
	 * Image etag from the saved advert data. It is read only on the advert path, so on the plain
	 * splash it is null and an empty string goes to the downloader.
	 */
	private String lastImgTag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ShopModule.getInstance().initialize(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		hideTitleBar();
		// Runs first so its worker thread starts while the layout is being chosen.
		accountExist();
		// Only the presence of the cached file decides the layout and the delay; its content is
		// not checked here.
		boolean is_have_ad = getLocalPath().exists();
		if (is_have_ad)
		{
			if (isSdCardExist())
			{
				setContentView(R.layout.layout_advert);
				getSaveData();
				initUI();
			}else{
				Toast.makeText(this, getResources()
						.getString(R.string.acupoint_sdcard_not_exist), Toast.LENGTH_LONG).show();
				setContentView(R.layout.activity_splash);
			}
		} else
		{
			if (!isSdCardExist())
			{
				Toast.makeText(this, getResources()
						.getString(R.string.acupoint_sdcard_not_exist), Toast.LENGTH_LONG).show();
			}
			setContentView(R.layout.activity_splash);
		}
		
		//下载图片
		if (MyApp.isNetworkConnected()) {
			new Thread(new DownLoadImage(lastImgTag == null ? "" : lastImgTag, adImage, this)).start();
		}
		
		mEndAnimationHandler = new Handler();
		mEndAnimationRunnable = new Runnable() {
			@Override
			public void run() {
				if (continueJump) {
					if (needLogin) {
						startLogin();
					} else {
						startNextActivity();
						overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
						finish();
					}
				}
			}
		};
		// Clears any earlier post of this runnable so that only one delayed jump is pending.
		mEndAnimationHandler.removeCallbacks(mEndAnimationRunnable);
		int delayMillis = 650;
		if (is_have_ad) {
			delayMillis = 3000;
		}
		mEndAnimationHandler.postDelayed(mEndAnimationRunnable, delayMillis);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A delayed runnable still queued after destroy finds this false and does nothing.
		continueJump = false;
	}

	private void initUI()
	{
		images = (ImageView) findViewById(R.id.image_bg_ad);
		images.setImageBitmap(getLoacalRes());
		images.setScaleType(ImageView.ScaleType.FIT_XY);
		images.setOnClickListener(this);
		findViewById(R.id.btn_skip).setOnClickListener(this);
	}

	private File getLocalPath(){
		File cacheDir = new File(getExternalCacheDir(), "advert");
		return new File(cacheDir, adImage);
	}

	/**
	 * 从本地读广告图片
	 * 
	 * @return
	 */
	private Bitmap getLoacalRes()
	{
		// Returns null when the file is missing or cannot be decoded, in which case the ImageView
		// shows nothing.
		return getLoacalBitmap(getLocalPath().getPath());
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	private Bitmap getLoacalBitmap(String url)
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(url);
			// The stream is closed in finally, whether decoding returned or the file was missing.
			return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void getSaveData()
	{
		// Parses the saved advert JSON for the click target, the image etag and the title; when
		// nothing is saved, the three fields stay null.
		String ss = ConfigUtil.getYangShengAdvert(this);
		if (ss != null)
		{
			DownLoadImage image = new DownLoadImage();
			image.parserJson(ss);
			linkUrl = image.getLink_url();
			lastImgTag = image.getImg_etag();
			adTitle = image.getTitle();
		}

	}

	private void startNextActivity()
	{
		try {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, HomeActivity.class);
			// If HomeActivity is already in the task, the activities above it are removed and the
			// existing instance receives the intent instead of a new one being created.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}catch (Exception e){
			Log.e(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	// 判断手机是否有SD卡。
	private boolean isSdCardExist()
	{
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		// Removing the pending jump first keeps the timer from navigating a second time after a
		// tap.
		mEndAnimationHandler.removeCallbacks(mEndAnimationRunnable);
		// An unresolved login takes precedence over every tap, including a tap on the advert.
		if (needLogin) {
			startLogin();
			return;
		}
		if (v.getId() == R.id.btn_skip) {
			startNextActivity();
			finish();
		}
		if (v.getId() == R.id.image_bg_ad) {
			if (MyApp.isNetworkConnected()) {
				if (!TextUtils.isEmpty(linkUrl)) {
					continueJump = false;
					// The link's query arguments choose the target: type=app opens the product
					// with the given id, a WeChat mini program link is handed to WXMiniHelper, and
					// any other http or https link opens in AdvertActivity along with the advert
					// title.
					Map<String, String> uri = UriUtil.parseArgs(linkUrl);
					if ("app".equalsIgnoreCase(uri.get("type"))) {
						showProductDetails(uri.get("id"), linkUrl);
					} else if (WXMiniHelper.isWxMiniAction(linkUrl)) {
						WXMiniHelper.start(linkUrl);
					} else if (URLUtil.isNetworkUrl(linkUrl)) {
						intent = new Intent(SplashActivity.this, AdvertActivity.class);
						intent.putExtra("linkUrl", linkUrl);
						intent.putExtra("adTitle", adTitle);
						startActivity(intent);
						finish();
					}
				}
			} else {
				Toast.makeText(this, R.string.has_no_network, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showProductDetails(String id, String linkUrl) {
		// Both the product id and the link are required; otherwise no screen is opened.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(linkUrl)) {
			Intent intent = new Intent(SplashActivity.this, ProductDetailsActivity.class);
			Product product = new Product();
			product.setLinkUrl(linkUrl);
			product.setId(id);
			intent.putExtra("product", product);
			intent.putExtra("startMode", ProductDetailsActivity.START_MODE_STARTUP);
			startActivity(intent);
			finish();
		}
	}

	private void accountExist() {
		// The first entry of the saved login info is taken as the username.
		String[] loginInfo = ConfigUtil.getLoginUserInfo(getApplicationContext());
		final String token = MyApp.loadUserToken();
		final String username = loginInfo[0];
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(username)) {
			//用户名或token为空，跳转到登录界面
			needLogin = true;
		} else {
			//联网更新Token, token失效请求登录
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final String[] renewalResult = WebService.renewalUserToken(username, token);
						WebService.getUserInfo(username, MyApp.sUserInfo);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Applied on the UI thread, where the timer and taps read
								// needLogin. A result of 0 marks the login as valid, -12 forces
								// login and clears the saved credentials, and other codes change
								// nothing. A result that arrives after the timer has fired no
								// longer affects where the splash went.
								int error = Integer.parseInt(renewalResult[0]);
								if (error == 0) {
									MyApp.onLoginOK();
								} else if (error == -12) {
									//token失效,清除用户信息
									needLogin = true;
									ConfigUtil.clearSavedLoginUserInfo(getAppContext());
								}
							}
						});
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void startLogin() {
		// When getShowDLoginUsed returns false the dynamic login screen opens, otherwise the
		// regular login screen; either way the splash finishes.
		if (!ConfigUtil.getShowDLoginUsed(this)) {
			startActivity(new Intent(SplashActivity.this, DynamicLoginActivity.class));
		} else {
			startActivity(new Intent(SplashActivity.this, LoginActivity.class));
		}
		finish();
	}
}

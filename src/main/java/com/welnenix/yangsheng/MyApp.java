/*
 * Sets up the application process and keeps the process-wide login state, with static helpers that
 * the rest of the app calls. onCreate first records the singleton and reloads the saved user, then
 * builds the download, user, message and meridian-data managers and the image loader. Only after
 * that does it start the third-party SDKs, and only in the main process. Login runs in
 * loginInBackground, which picks a WebService login path from the arguments, fetches the profile
 * and saves it into the shared sUserInfo. onLoginOK and exitLogin then switch the managers and
 * send broadcasts. The managers live on the singleton, so every static getter needs onCreate to
 * have run first.
 */
package com.welnenix.yangsheng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.jacupoint.utils.SharedPreferenceUtil;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.download.DownloadManager;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.JingLuoDataManager;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.model.MyActivityManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.wxmusic.utils.PreferencesUitls;
import com.jx.HaApp;
import com.manager.UserBehaviorManager;
import com.network.SsX509TrustManager;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.utils.Log;
import com.utils.MyLog;
import com.utils.PackageHelper;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class MyApp extends HaApp {
	private static final String LOG_TAG = "MyApp";

    public static final String TYPE_QQ = "qq";
    public static final String TYPE_WEIXIN = "weixin";
    public static final String TYPE_DYNAMIC = "dynamic";
	
	/**
	 * The current user, shared by every static method; it is filled from saved config at startup
	 * and overwritten by saveUserInfo after a successful login.
	 */
	public static UserItem sUserInfo = new UserItem();
	public static String mPhone = null;

    private static MyApp sInstance = null;
	/**
	 * Becomes true in initOnLoginOK and false again in onLogout; isLoginOK reads it through the
	 * singleton.
	 */
	public boolean mIsLoginOK = false;
	
	/**
	 * Created on the first call to getRequestQueue and reused for every later call.
	 */
	private static RequestQueue requestQueue = null;
	
	private MessageManager mMessageManager = null;
	private DownloadManager mDownloadManager = null;
	private UserManager mUserManager = null;
	private JingLuoDataManager mJingLuoDataManager = null;

	private static int API_VERSION_14 = 14;
	public static final int apiVersion = Build.VERSION.SDK_INT;


	
	public static String sBindPhone = "";
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		MyLog.log("application onCreate");
		Log.initXlog(true);

		// Has to be set before loadUserInfo, which passes sInstance to ConfigUtil, and before any
		// static getter runs.
		sInstance = this;

		sAppChannel = getString(com.welnenix.yangsheng.v2.R.string.channel);
		MyLog.log("Channel: " + sAppChannel);
		
		loadUserInfo();
		// Builds the managers before the SDKs start, so every later lookup through the static
		// getters finds them in place.
		initOnCreate();
		
		UserBehaviorManager.add(this, "onCreate");

		PreferencesUitls.init(this);
		SharedPreferenceUtil.init(getApplicationContext());

		// Called after both preference helpers are initialised, because the consent check inside
		// reads saved config.
		initThirdSdk();
	}

	public void initThirdSdk(){
		// SDK setup is skipped in secondary processes, so each SDK starts once per app.
		if (PackageHelper.isMainProcess(this)) {
			configUMeng();
			initJPush();
			initHuanXin();
			initTencentSDK();
		}
	}

	private void initTencentSDK() {
		Tencent.setIsPermissionGranted(true);
	}

	/**
	 * Unlike initThirdSdk, this skips UMeng pre-init and calls full init directly, so it only
	 * belongs after configUMeng has already run.
	 */
	public void reInitSdk(){
		if (PackageHelper.isMainProcess(this)) {
			initUMeng();
			initJPush();
			initHuanXin();
			initTencentSDK();
		}
	}

	private void configUMeng() {
		// Pre-init happens every time, but full init waits until the user has agreed to the usage
		// terms.
		UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Aijiuyangsheng");

		if (ConfigUtil.getAgreeUsed())
			initUMeng();

		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
		UMConfigure.setLogEnabled(false);
	}

	public void initUMeng() {
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
	}

	private void initJPush() {
		// Collection is switched off first and only switched back on once consent and the API
		// level check both pass.
		JCollectionAuth.setAuth(getContext(), false);
		if (!ConfigUtil.getAgreeUsed()){
			android.util.Log.i("TAG", "initJPush: no AgreeUse");
			return;
		}
		if (isInitJpush() ){
			android.util.Log.i("TAG", "initJPush:  try init");
			JCollectionAuth.enableAutoWakeup(getContext(), false);
			JPushInterface.init(this);
			JPushInterface.setDebugMode(false);
			JCollectionAuth.setAuth(getContext(), true);
		}
	}


	public static boolean isInitJpush() {
		return apiVersion >= API_VERSION_14;
	}
	public static boolean checkVideoCall() {
		return apiVersion >= API_VERSION_14;
	}

	/**
	 * Needs sInstance to be set. The first call builds a Volley queue over a HurlStack that uses
	 * the custom TLS socket factory.
	 */
	public static RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			HurlStack stack = new HurlStack(null, initSSLSocketFactory());
			requestQueue = Volley.newRequestQueue(sInstance, stack);
		}
		return requestQueue;
	}

	private static SSLSocketFactory initSSLSocketFactory() {
		SSLSocketFactory sSLSocketFactory = null;
		try {
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			// Builds a TLS context whose only trust manager is SsX509TrustManager, with the
			// default key managers and random source.
			sslcontext.init(null, new TrustManager[]{new SsX509TrustManager()}, null);
			sSLSocketFactory = sslcontext.getSocketFactory();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Stays null if the TLS context can't be created or initialised, and HurlStack receives
		// that null as-is.
		return sSLSocketFactory;
	}
	
	private void initOnCreate() {
        UserBehaviorManager.init(this);

        mDownloadManager = new DownloadManager(this);
        mUserManager = new UserManager(this);
        mMessageManager = new MessageManager(this);
        // The meridian data manager takes the download manager, so the download manager has to
        // exist first.
        mJingLuoDataManager = new JingLuoDataManager(this, mDownloadManager);

        initImageLoader(getApplicationContext());

		WebService.getCookie();

		LogUtils.d("myCookiedddd", "Cookie:" + WebService.getCookie());
	}
	
	
	/**
	 * Runs through resume(). It restarts all downloads, resets the meridian data manager and
	 * prepares the meridian data off the main thread.
	 */
	private void startSomeThing() {
        if (mDownloadManager != null) {
            mDownloadManager.startAll();
        }

        if (mJingLuoDataManager != null) {
            mJingLuoDataManager.reset();
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                JingLuoData.readyJingLuoData(sInstance);
            }
        }).start();
	}
	
	/**
	 * Needs initOnCreate to have run, because it uses mUserManager and mMessageManager without a
	 * null check.
	 */
	private void initOnLoginOK() {
		mIsLoginOK = true;
		
		mUserManager.addUser(sUserInfo);
		mMessageManager.onLogin();

        // userName is taken from sUserInfo, so saveUserInfo has to have stored the username before
        // this runs.
        userName = sUserInfo.mUsername;

		//加载收藏
		FavoriteManager.getInstance().loadData(userName);

		QuestionNewCommentManager.getInstance().checkHasNewComment();
	}
	
	/**
	 * Clears the red-point cache, the favorites and the messages before removing the stored user,
	 * then ends the server session on a worker thread.
	 */
	private void onLogout() {
		UserBehaviorManager.add(this, "onLogout");

		//清除红点缓存
		QuestionNewCommentManager.getInstance().hideAllRedPoint();
		//清空收藏数据
		FavoriteManager.getInstance().release();
		mMessageManager.onLogout();
        userName = "";

		mUserManager.deteleUser(sUserInfo.mUsername);
		mIsLoginOK = false;
		
		// WebService.logout does network work, so it runs on its own thread; an
		// UnknownHostException is only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					WebService.logout();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		sInstance.sendBroadcast(new Intent("welnenix.yangsheng.Logout"));
	}
	
	/**
	 * Destroys the message, download and user managers and nulls their fields, so the static
	 * getters return null after exit.
	 */
	private void onExit() {
		if (mMessageManager != null) {
			mMessageManager.destroy();
			mMessageManager = null;
		}
		
		if (mDownloadManager != null) {
			mDownloadManager.destroy();
			mDownloadManager = null;
		}
		
		if (mUserManager != null) {
			mUserManager.destroy();
			mUserManager = null;
		}
	}
	
	@Override
	public void onTerminate() {
		MyLog.log("app onTerminate");
		
		super.onTerminate();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
	public static void resume() {
		getInstance().startSomeThing();
	}
	
	/**
	 * Switches the managers into the logged-in state, then broadcasts the user's id, nickname and
	 * icon URL.
	 */
	public static void onLoginOK() {
		getInstance().initOnLoginOK();
		
		Intent intent = new Intent("welnenix.yangsheng.LoginOK");
		Bundle bundle = new Bundle();
		bundle.putString("userId", sUserInfo.mUsername);
		bundle.putString("nickName", sUserInfo.getNickname());
		bundle.putString("iconUrl", sUserInfo.getHeadIconUrl());
		intent.putExtras(bundle);
		sInstance.sendBroadcast(intent);
	}
	
	/**
	 * Sends only an "exitApp" broadcast; no login state or manager is touched here.
	 */
	public static void onLoginOut() {
		Intent intent = new Intent();
        // 设置通知主题
        intent.setAction("welnenix.yangsheng.action.broadcast");
        // 携带参数
        intent.putExtra("type", "exitApp");
        // 发送广播
        sInstance.sendBroadcast(intent);
	}
	
	public static boolean isLoginOK() {
		return getInstance().mIsLoginOK;
	}
	
	public static MyApp getInstance() {
		return sInstance;
	}
	
	public static MessageManager getMessageManager() {
		return sInstance.mMessageManager;
	}
	
	public static DownloadManager getDownloadManager() {
        // The manager is null only after onExit, so a null here is logged before it is returned.
        if(sInstance.mDownloadManager == null){
            MyLog.loge("DownloadManager is null!!!!!!!");
        }
		return sInstance.mDownloadManager;
	}
	
	public static UserManager getUserManager() {
		return sInstance.mUserManager;
	}
	
	public static JingLuoDataManager getJingLuoDataManager() {
		return sInstance.mJingLuoDataManager;
	}
	
	public void checkJingLuoFiles() {
		JingLuoDataManager manager = getJingLuoDataManager();
        if (manager != null) {
        	manager.start(getApplicationContext(), null);
        }
	}
	
	public static boolean isNetworkConnected() {
		return MachineInfoUtil.isNetworkConnected(sInstance);
	}
	
	public static boolean isWifi() {
		return MachineInfoUtil.isWifi(sInstance);
	}
	
	/**
	 * The ID is computed once and cached in ConfigUtil. Later calls return the cached value unless
	 * it is empty.
	 */
	public static String getAndroidDeviceID() {
		String deviceID = ConfigUtil.getDeviceId();

		if (!TextUtils.isEmpty(deviceID)) {
			return deviceID;
		}

		deviceID = MachineInfoUtil.getAndroidDeviceID(sInstance);
		ConfigUtil.setDeviceId(deviceID);

		return deviceID;
	}
	
	/**
	 * Finishes all activities and destroys the managers. The finally block kills the process even
	 * if that cleanup throws.
	 */
	public void exit() {
		try {
			MyActivityManager.getInstance().finishAll();
			onExit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	public void exitLogin(Activity activity) {
		try {
			MyActivityManager.getInstance().finishAllOther(activity);
			onLogout();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The saved login record and token are cleared even when onLogout throws.
			ConfigUtil.clearSavedLoginUserInfo(this);
			ConfigUtil.setUserToken(this, "");

			sUserInfo.mPasswd = "";
			sUserInfo.setOpenId("", "");
			// Only the username survives the clear, so sUserInfo still holds it after logout.
			String username = sUserInfo.mUsername;
			sUserInfo.clear();
			sUserInfo.mUsername = username;

			// The dynamic-code login screen opens when ConfigUtil.getShowDLoginUsed is false, and
			// the password login screen opens otherwise.
			if (!ConfigUtil.getShowDLoginUsed(this)) {
				activity.startActivity(new Intent(activity, DynamicLoginActivity.class));
			} else {
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
		}

	}
	
	/**
	 * Username and password login; passing "" as openName keeps the TYPE_DYNAMIC comparison from
	 * touching a null.
	 */
	public static int loginInBackground(String username, String password)
			throws UnknownHostException {
		return loginInBackground(username, password, null, null, "", null);
	}

    /**
     * The username is null, so the call always takes the username-less branch, and the third
     * argument picks the QQ, WeChat or verify-code path.
     */
    public static int loginInBackgroundByOpenId(String openIdString, String openTypeString, String openId)
            throws UnknownHostException {
        return loginInBackground(null, null, openIdString, openTypeString, openId, null);
    }

	/**
	 * Returns 0 on success, -2 when nothing identifies the user, -102 with no network, and
	 * otherwise the WebService error code.
	 */
	public static int loginInBackground(String username, String password, String openId, String openType, String openName, String[] userMess)
			throws UnknownHostException {
		// For example, a null username and openId with openName "" returns -2, while openName
		// TYPE_DYNAMIC goes on to the network check.
		if ((TextUtils.isEmpty(username)) && TextUtils.isEmpty(openId)&&!openName.equals(TYPE_DYNAMIC)) {
			return -2;
		}
		
		if (!isNetworkConnected()) {
			return -102;
		}
		
		if (password == null) {
			password = "";
		}
		
		int errorCode = 0;
		if (!TextUtils.isEmpty(username)) {
			if (!TextUtils.isEmpty(password)) {
				errorCode = WebService.login(username, password);
			} else {
				// With a username but no password, a non-dynamic openId means a third-party login.
				// Otherwise openId is sent as the verify code for the stored mobile number.
				if (!TextUtils.isEmpty(openId)&&!openName.equals(TYPE_DYNAMIC)) {
					// 第三方登录流程
					errorCode = WebService.loginByOpenId(username, openId, openName);
				} else {
					// 动态登录流程
						String[] temp = new String[1];
						errorCode = WebService.loginByVerifyCode(sUserInfo.mMobile, openId, true, temp);
							username = temp[0];

				}
			}
		} else {
			// Each path in this branch writes the username the server resolved into temp[0], which
			// then replaces the null username.
			String[] temp = new String[1];
			if(openName.equals(TYPE_QQ)){//qq登录流程
				errorCode = WebService.loginByQQ(openId, temp);
			} else if(openName.equals(TYPE_WEIXIN)){//微信登录流程
				errorCode = WebService.loginByWeiXin(openId, openType, temp);
			} else {//手机验证码登录流程
				errorCode = WebService.loginByVerifyCode(userMess[0], userMess[1], true, temp);
			}
			username = temp[0];
		}
		
		MyLog.log("login errorCode: " + errorCode);
		
		// The profile is fetched only after a successful login that produced a username.
		if (errorCode == 0 && !username.equals("")) {
			UserItem info = new UserItem();
			String oldUserName = sUserInfo.mUsername;
			// The new username is set before getUserInfo and restored from oldUserName if that
			// call fails.
			sUserInfo.mUsername = username;
			errorCode = WebService.getUserInfo(username, info);
			if (errorCode == 0) {
				// For a dynamic login, userMess[1] replaces openId before it is saved as the login
				// method.
				if (openName.equals(TYPE_DYNAMIC)&&userMess!=null){
					openId = userMess[1];
				}
				info.setOpenId(openId, openName);//保存当前登录方式
				saveUserInfo(username, password, info);
			} else {
				sUserInfo.mUsername = oldUserName;
			}
		}
		
		return errorCode;
	}
	
	public static String loadUserToken() {
		token = ConfigUtil.getUserToken(getInstance());
		return token;
	}

	/**
	 * The saved login array is read by position: username, password, mobile, then open ID and open
	 * type.
	 */
	public static void loadUserInfo() {
		String[] loginInfo = ConfigUtil.getLoginUserInfo(sInstance);
		sUserInfo.mUsername = loginInfo[0];
		sUserInfo.mPasswd = loginInfo[1];
		sUserInfo.setMobile(loginInfo[2]);
		sUserInfo.setOpenId(loginInfo[3], loginInfo[4]);
		sUserInfo.buildLoginHeadIcon();
	}
	
	/**
	 * Copies the credentials and, when userInfo is given, its open ID and extras into sUserInfo,
	 * then persists the result.
	 */
	public static void saveUserInfo(String username, String password, UserItem userInfo) {
		sUserInfo.mUsername = username;
		sUserInfo.mPasswd = password;
		if (userInfo != null) {
			sUserInfo.setOpenId(userInfo.getOpenId(), userInfo.getOpenType());
			sUserInfo.copyExtra(userInfo);
		}
		ConfigUtil.saveLoginUserInfo(sInstance, sUserInfo);
	}
	
	private void initImageLoader(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            Log.w("Image loader is already inited.");
            return;
        }

        // A quarter of the heap limit; for example, a 256 MB maxMemory gives a 64 MB memory cache.
        int defaultCacheSize = (int)(Runtime.getRuntime().maxMemory() / 4.0f);
        Log.i("Allocate memory cache size:" + (defaultCacheSize / 1024 / 1024) + " Mb");

        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "Android/data/com.welnenix.yangsheng/cache/images");
        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes. Memory-cached images
        // are limited to 720x1280.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(3)
        .threadPoolSize(Runtime.getRuntime().availableProcessors() + 1)
        .diskCache(createDiskCache(cacheDir, 50 * 1024 * 1024))
        .diskCacheSize(50 * 1024 * 1024)
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .memoryCache(new LruMemoryCache(defaultCacheSize))
        .memoryCacheExtraOptions(720, 1280)
        .memoryCacheSize(defaultCacheSize)
        .build();

        ImageLoader.getInstance().init(config);

        Log.i("Initialize ImageLoader with configuration.");
	}

	/**
	 * Returns null when the LRU disk cache can't be opened, and the builder receives that null.
	 */
	private static DiskCache createDiskCache(File cacheDir, long maxSize) {
		try {
			return new LruDiscCache(cacheDir, new Md5FileNameGenerator(), maxSize);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Left empty here; subclasses override it, and initThirdSdk and reInitSdk call it.
	 */
	protected void initHuanXin() {
		
	}
}

/*
 * Holds the app's broadcast action names, file paths and preference keys, and wraps reading and
 * writing each saved setting. Most getter/setter pairs share one private key constant, reading
 * through sp(context) and writing through ed(context), so a value written by a setter is read back
 * by its partner getter, which falls back to the default shown in that getter when nothing is
 * stored. The paths are built once, when the class is loaded, from MyApp and from fields that come
 * from AppConfig. The background helpers build a drawable, recycle any bitmap the view already
 * shows, and then set the new drawable.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easeui.utils.AppConfig;
import com.welnenix.yangsheng.MyApp;

import java.io.IOException;
import java.io.InputStream;

/**
 * JDF_DATA_PATH, JDF_CACHE, getContext, setUserToken, sp and ed are not declared here and come
 * from AppConfig.
 */
public class ConfigUtil extends AppConfig {
	public final static String MAIN_BROADCAST_ACTION = "welnenix.yangsheng.action.broadcast";
	public final static String MAIN_ACTION = "com.yangsheng.action.MAIN";

	public static final String CACHE_DIR_BASE = "/Android/data/com.welnenix.yangsheng/";

	/**
	 * This and ACTION_EXITAPP differ only in the case of one letter. Intent actions are compared
	 * case-sensitively, so the two are separate actions.
	 */
	public static final String ACTION_LOGOUT = "exitApp";
    public static final String ACTION_EXITAPP = "exitAPP";
	public static final String ACTION_REFRESHAPK = "refreshApk";
	public static final String ACTION_WIPECACHE = "wipeCache";

	public static final String USERINFO_CHANGE_ACTION = "com.action.userinfo.change";
	public static final String HUDONG_XIAOXI = "com.action.hudong_xiaoxi";
	
	public static final String ASK_DOCTOR_RECEPTION = "com.action.ask_doctor_reception";
	public static final String ASK_DOCTOR_END_RECEPTION = "com.action.ask_doctor_end_reception";
	public static final String ASK_DOCTOR_RETURN_VISIT = "com.action.ask_doctor_return_visit";
	public static final String ASK_DOCTOR_NOTANSWER_STATE_CHANGE = "com.action.ask_doctor_notanswer_state_change";

    public static final String SNS_MESSAGE_ACTION = "com.action.sns_message_action";
    
    public static final String BROADCAST_LOGIN_OK = "welnenix.yangsheng.LoginOK";
    public static final String BROADCAST_LOGOUT = "welnenix.yangsheng.Logout";
    public static final String BROADCAST_AJZZB_DATA_DOWNLOAD = "broadcast_ajzzb_data_download";

		/**
		 * Computed during class initialization, so MyApp must be able to return its cache path
		 * before any code first touches ConfigUtil.
		 */
		public final static String CACHE_DIR = MyApp.getAppCachePath();

	public final static String STORAGE_PATH = MyApp.getAppFilesPath();

	/**
	 * These subfolders all sit under JDF_DATA_PATH from AppConfig. The ones that end in "/" can
	 * have a file name appended directly.
	 */
	public final static String PIC_DATA_PATH = JDF_DATA_PATH + "/picture";
	public static final String SOUND_DATA_PATH = JDF_DATA_PATH + "/sound";
	public static final String QUESTION_SOUND_PATH = JDF_DATA_PATH + "/question/sound";
	public static final String JINGLUO_DATA_PATH = JDF_DATA_PATH + "/jingluo/";
	public static final String JIUYOUQUAN_UPLOAD_TEMP_PATH = JDF_DATA_PATH + "/jiuyouquan/temp/";
	public static final String LECTURE_VIDEO_DOWNLOAD_PATH = JDF_DATA_PATH + "/lecture/videos/";
	public static final String LECTURE_AUDIO_DOWNLOAD_PATH = JDF_DATA_PATH + "/lecture/audios/";
	/**
	 * PIC_EXT is declared further down but is a compile-time constant, so it is already ".jpic"
	 * here, giving STORAGE_PATH + "/wallpaper/.jpic".
	 */
	public final static String USER_WALLPAPER_PATH = STORAGE_PATH + "/wallpaper/" + ConfigUtil.PIC_EXT;
	public final static String LOCAL_APK_PATH = CACHE_DIR + "/welnenix.apk";
		
	public static final String UNKNOWN_USER= "";
	
	public final static String ASSERT_BG_PATH = "bkgs";
	/**
	 * A relative path, which getMenuBackground opens from the APK assets ("bkgs/menu_bg_01.jpg")
	 * instead of from the file system.
	 */
	public final static String DEFAULT_SYS_BG_PATH = ASSERT_BG_PATH + "/menu_bg_01.jpg";
	/**
	 * The preference key under which setSysBackgroundPath stores the chosen background and
	 * getSysBackgroundPath reads it.
	 */
	private final static String SYS_BG_PATH = "SysBgPath";
	
	public final static boolean USE_MINA_FOR_MESSAGE = false;
	public final static boolean USE_MY_USER_BEHAVIOR = false;

	public static final boolean ENABLE_INFO_MODULE = false;

	/**
	 * Each key includes the version code, so after an upgrade the key is new. The old stored flag
	 * is no longer found and the getter returns its default of false again.
	 */
	private final static String SETTINGS_GUIDE_USED = "GuideUsed_"+MyApp.getVersionCode();
	private final static String SETTINGS_AGREE_USED = "AgreeUsed_"+MyApp.getVersionCode();
	private final static String SETTINGS_SHOW_DLOGIN_USED = "ShowDLoginUsed_"+MyApp.getVersionCode();
	
	/**
	 * Key names for the plain settings. Each key is shared by the getter/setter pair that uses it.
	 */
	private final static String SETTINGS_AUTO_CHECK_VERSION = "AutoCheckVersion";
	private final static String SHARE_AUTO_LOGIN = "AutoLogin";
	private final static String SETTINGS_HABIT_HAND = "habitHandsettings";
	public static final boolean ENABLE_LECTURE_MODULE = false;
	
	private final static String SHARE_LOGIN_REMEMBER_PASSWD = "RememberPasswd";
	private final static String SHARE_LOGIN_USERNAME = "LoginName";
	private final static String SHARE_LOGIN_PASSWORD = "LoginPasswd";
	private final static String SHARE_LOGIN_MOBILE = "LoginMobile";
	private final static String SHARE_LOGIN_OPENID = "LoginOpenID";
	private final static String SHARE_LOGIN_OPENTYPE = "LoginOpenType";

	private final static String SHARE_LOGIN_WHICH_MODE= "LoginByWhichMode";
	private final static String SHARE_LOGIN_HEAD = "LoginHead";

	private final static String JINGLUO_DATA_ETAG = "JingLuoDataETag";
	
	private final static String SETTINGS_SHOW_CODE = "settings_show_code";
	
	private final static String SETTINGS_MSG_SOUND_HINT = "MsgSoundHint";
	private final static String SETTINGS_MSG_VIBRATE_HINT = "MsgVibrateHint";
	private final static String SETTINGS_NEW_MSG_HINT = "NewMsgHint";
	
	public final static String ACUPOINT_AD = "acupoint_ad";
	private final static String SHARE_ADVERT_FOR_YANGSHENG = "advert_for_yangsheng";

	private final static String FIRST_LOGIN_BIND_PHONE = "bind_phone";
	private final static String SAVE_USER_INFO = "save_user_info";
	private final static String FORCE_UPGRADE_TIME = "force_upgrade_time";
	private final static String DIAGNOSE_MSG = "DiagnoseMsg";
	private final static String DIAGNOSE_SERVICE_TIME = "DiagnoseServiceTime";
	
	private static final String FIRST_GUIDE = "first_guide";
	private static final String SECOND_GUIDE = "second_guide";
	private static final String THIRD_GUIDE = "third_guide";
	
	/**
	 * File name suffixes. PIC_EXT is also used to build USER_WALLPAPER_PATH above.
	 */
	public final static String GIF_EXT = ".jgif";
	public final static String PIC_EXT = ".jpic";
	
	private static final String SEARCH_RECORD = "search_record";
	private static final String SEARCH_LIST = "search_list";
	
	private static final String ALIAS_FLAG = "alias_flag";
	
	private static final String ANDROID_DEVICES_ID = "devices_id";
	
	private static final String UPDATE_DATA_IN_VERSION = "update_data_in_version";
	
	private static final String SAVE_USER_NAME = "login_user_name";
	private static final String SAVE_PASSWORD = "login_password";
	private static final String LICENSE_CHECKED = "license_checked";
	private static final String LICENSE_CHECKED_2 = "license_checked_2";
	
	/**
	 * Adds a "/" only when JDF_CACHE lacks one, then appends the current user name. For example
	 * "/d/cache" and "amy" give "/d/cache/amy". MyApp.sUserInfo must be set before this is called.
	 */
	public static String getMyDataPath() {
		StringBuilder sb = new StringBuilder(JDF_CACHE);
		if (!sb.toString().endsWith("/")) {
			sb.append("/");
		}
		sb.append(MyApp.sUserInfo.mUsername);
		return sb.toString();
	}
	
	/**
	 * For example "a.jpg" becomes "a.jpg.com.welnenix.yangsheng.tmp".
	 */
	public static String getLocalTempFilename(String raw) {
		return raw + ".com.welnenix.yangsheng.tmp";
	}

	/**
	 * Opens the private "settings" file directly and returns a fixed-order array: [0] user name,
	 * [1] password, [2] mobile, [3] open id, [4] open type. Each entry is "" when it was never
	 * saved.
	 */
	public static String [] getLoginUserInfo(Context context) {
		String userName = "";
		String passwd = "";
		String mobile = "";
		String openId = "";
		String openType = "";
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		userName = settings.getString(ConfigUtil.SHARE_LOGIN_USERNAME, "");
		passwd = settings.getString(ConfigUtil.SHARE_LOGIN_PASSWORD, "");
		mobile = settings.getString(ConfigUtil.SHARE_LOGIN_MOBILE, "");
		openId = settings.getString(ConfigUtil.SHARE_LOGIN_OPENID, "");
		openType = settings.getString(ConfigUtil.SHARE_LOGIN_OPENTYPE, "");
		return new String[] {userName, passwd, mobile, openId, openType};
	}

	/**
	 * Writes the same five keys that getLoginUserInfo reads, all in one editor batch.
	 */
	public static void saveLoginUserInfo(Context context, UserItem userItem) {
		String userName = userItem.mUsername;
		String passwd = userItem.mPasswd;
		String mobile = userItem.getMobile();
		String openId = userItem.getOpenId();
		String openType = userItem.getOpenType();

		// Only the open id is changed from null to "" before it is stored.
		if (openId == null) openId = "";

		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ConfigUtil.SHARE_LOGIN_USERNAME, userName);
		editor.putString(ConfigUtil.SHARE_LOGIN_PASSWORD, passwd);
		editor.putString(ConfigUtil.SHARE_LOGIN_MOBILE, mobile);
		editor.putString(ConfigUtil.SHARE_LOGIN_OPENID, openId);
		editor.putString(ConfigUtil.SHARE_LOGIN_OPENTYPE, openType);
		// commit writes to disk synchronously, so a following getLoginUserInfo sees the new
		// values.
		editor.commit();
	}

	/**
	 * Blanks all five login keys, then also clears the stored user-info data and the user token,
	 * so nothing from the previous login can be restored.
	 */
	public static void clearSavedLoginUserInfo(Context context) {
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ConfigUtil.SHARE_LOGIN_USERNAME, "");
		editor.putString(ConfigUtil.SHARE_LOGIN_PASSWORD, "");
		editor.putString(ConfigUtil.SHARE_LOGIN_MOBILE, "");
		editor.putString(ConfigUtil.SHARE_LOGIN_OPENID, "");
		editor.putString(ConfigUtil.SHARE_LOGIN_OPENTYPE, "");
		editor.commit();
		ConfigUtil.setUserInfoData(context, "");
		ConfigUtil.setUserToken(context,"");
	}
	
	/**
	 * Returns a constant. No stored value is read, and setIfAutoLogin stores nothing.
	 */
	public static boolean getIfAutoLogin(Context context) {
		return false;	
	}
	
	/**
	 * Likewise a constant true, with no matching stored key.
	 */
	public static boolean getIfRememberPasswd(Context context) {
		return true;	
	}
	
	public static void setIfAutoLogin(Context context, boolean bLogin) {
	}
	
	public static void setIfRememberPasswd(Context context, boolean bRemember) {
	}
	
	/**
	 * getAutoCheckVersion returns true until this has been called with false.
	 */
	public static void setAutoCheckVersion(Context context, boolean checkVersion) {
		ed(context).putBoolean(SETTINGS_AUTO_CHECK_VERSION, checkVersion).commit();
	}
	
	public static boolean getAutoCheckVersion(Context context) {
		return sp(context).getBoolean(SETTINGS_AUTO_CHECK_VERSION, true);
	}
	
	/**
	 * getHabitHand returns true until this stores another value.
	 */
	public static void setHabitHand(Context context, boolean habitHand) {
		ed(context).putBoolean(SETTINGS_HABIT_HAND, habitHand).commit();
	}
	
	public static boolean getHabitHand(Context context) {
		return sp(context).getBoolean(SETTINGS_HABIT_HAND, true);
	}
	
	/**
	 * Always a new plain white drawable, whatever background path has been saved.
	 */
	public static Drawable getSysBackground(Context context) {
		return new ColorDrawable(Color.WHITE);
	}
	
	/**
	 * A saved path that starts with "/" is decoded as a file, and any other path is opened as an
	 * asset. In both cases the bitmap is sized to the screen's width and height in pixels.
	 */
	public static Drawable getMenuBackground(Context context) {
		String bkgPath = getSysBackgroundPath(context);
		Bitmap b;
		// The context must be an Activity, because its window manager gives the display metrics.
		// Any other Context makes this cast throw.
		Activity activity = (Activity) context;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (bkgPath.startsWith("/")) {
			b = ImageUtil.loadBitmap(bkgPath, metrics.widthPixels,metrics.heightPixels);
		} else {
			AssetManager assetManager = context.getAssets();        
            InputStream istr = null;
            try {
            	istr = assetManager.open(bkgPath);
            } catch (IOException e) {
                e.printStackTrace();
                // When the asset cannot be opened, the caller gets null instead of a drawable.
                return null;
            } 
            b = ImageUtil.loadBitmap(istr, metrics.widthPixels,metrics.heightPixels);
		}
		// Wraps the bitmap with the context's resources so the drawable takes the display density.
		return new BitmapDrawable(context.getResources(),b);
		
	}
	
	@SuppressWarnings("deprecation")
	public static void initBackground(Context context, View v) {
		 Drawable dr = getSysBackground(context);
		// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
		// deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    v.setBackground(dr);
		} else {
			v.setBackgroundDrawable(dr);
		}
		
	}
	
	/**
	 * Targets the first child of the activity's content frame, so the layout must already have
	 * been set. The base context is passed on.
	 */
	public static void resetBackground(Activity activity) {
		final View mainView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		resetBackground(activity.getBaseContext(), mainView);
	}

	@SuppressWarnings("deprecation")
	public static void resetBackground(Context context, View v) {
		// 回收现在的背景
		Drawable dr = v.getBackground();
		if (dr != null && dr instanceof BitmapDrawable) {
			BitmapDrawable od = (BitmapDrawable) dr;
			if (od != null && !od.getBitmap().isRecycled()) {
				// Once recycled, the old bitmap can no longer be drawn. The new background is set
				// immediately below, before the view can redraw.
				od.getBitmap().recycle();
			}
		}
		// 加载新的背景
		dr = getSysBackground(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    v.setBackground(dr);
		} else {
			v.setBackgroundDrawable(dr);
		}
	}
	
	/**
	 * Works the same way as resetBackground, but installs the screen-sized bitmap from
	 * getMenuBackground, so the context must be an Activity.
	 */
	public static void resetMenuBackground(Context context, View v) {
		// 回收现在的背景
		Drawable dr = v.getBackground();
		if (dr != null && dr instanceof BitmapDrawable) {
			BitmapDrawable od = (BitmapDrawable) dr;
			if (od != null && !od.getBitmap().isRecycled()) {
				od.getBitmap().recycle();
			}
		}
		// 加载新的背景
		dr = getMenuBackground(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    v.setBackground(dr);
		} else {
			v.setBackgroundDrawable(dr);
		}
	}
	
	/**
	 * Falls back to the asset path DEFAULT_SYS_BG_PATH when no background has been saved.
	 */
	public static String getSysBackgroundPath(Context context) {
		return sp(context).getString(SYS_BG_PATH, DEFAULT_SYS_BG_PATH);
	}
	
	public static void setSysBackgroundPath(Context context, String bkgPath) {
		ed(context).putString(SYS_BG_PATH, bkgPath).commit();
	}
	
	public static void setGuideUsed(Context context, boolean used) {
		ed(context).putBoolean(SETTINGS_GUIDE_USED, used).commit();
	}
	
	/**
	 * Returns false for each new version code (see SETTINGS_GUIDE_USED).
	 */
	public static boolean getGuideUsed(Context context) {
		return sp(context).getBoolean(SETTINGS_GUIDE_USED, false);
	}
	
	/**
	 * Uses the application instance instead of a caller context, so this works without an
	 * Activity.
	 */
	public static void setAgreeUsed(boolean flag) {
		ed(MyApp.getInstance()).putBoolean(SETTINGS_AGREE_USED, flag).commit();
	}
	
	public static boolean getAgreeUsed() {
		return sp(MyApp.getInstance()).getBoolean(SETTINGS_AGREE_USED, false);
	}
	
	public static void setShowDLoginUsed(Context context, boolean used) {
		ed(context).putBoolean(SETTINGS_SHOW_DLOGIN_USED, used).commit();
	}
	
	public static boolean getShowDLoginUsed(Context context) {
		return sp(context).getBoolean(SETTINGS_SHOW_DLOGIN_USED, false);
	}

	public static void setNewMsgHint(Context context, boolean hint) {
		ed(context).putBoolean(SETTINGS_NEW_MSG_HINT, hint).commit();
	}
	
	public static boolean getNewMsgHint(Context context) {
		// The three message-hint settings all default to true until they are switched off.
		return sp(context).getBoolean(SETTINGS_NEW_MSG_HINT, true);
	}
	
	public static void setMsgSoundHint(Context context, boolean hint) {
		ed(context).putBoolean(SETTINGS_MSG_SOUND_HINT, hint).commit();
	}
	
	public static boolean getMsgSoundHint(Context context) {
		return sp(context).getBoolean(SETTINGS_MSG_SOUND_HINT, true);
	}
	
	public static void setMsgVibrate(Context context, boolean vibrate) {
		ed(context).putBoolean(SETTINGS_MSG_VIBRATE_HINT, vibrate).commit();
	}
	
	public static boolean getMsgVibrate(Context context) {
		return sp(context).getBoolean(SETTINGS_MSG_VIBRATE_HINT, true);
	}
	
	/**
	 * true means mobile login mode, and the getter defaults to that mode.
	 */
	public static void setWhichLoginMode(Context context, boolean ifMobileMode) {
		ed(context).putBoolean(SHARE_LOGIN_WHICH_MODE, ifMobileMode).commit();
	}
	
	public static boolean getWhichLoginMode(Context context) {
		return sp(context).getBoolean(SHARE_LOGIN_WHICH_MODE, true);
	}
	
	/**
	 * An empty or null sugStr becomes "suggestion". With user "amy" the result is STORAGE_PATH +
	 * "amy/suggestion.json". userName is appended to STORAGE_PATH with no separator added.
	 */
	public static String getUserSuggestionPath(String userName, String sugStr) {
		String newSug = sugStr;
		if (TextUtils.isEmpty(sugStr)) {
			newSug = "suggestion";
		}
		StringBuilder sb = new StringBuilder(STORAGE_PATH);
		sb.append(userName).append("/").append(newSug).append(".json");
		return sb.toString();
	}
	
	/**
	 * For example, "amy" gives STORAGE_PATH + "amy/private.db".
	 */
	public static String getUserDatabasePath(String userName) {
		StringBuilder sb = new StringBuilder(STORAGE_PATH);
		sb.append(userName).append("/").append("private.db");
		return sb.toString();
	}
	

	
	/**
	 * The caller chooses the key, and it shares the store with the named keys above. A key equal
	 * to one of those constants overwrites that setting.
	 */
	public static void setDataCache(Context context, String key, String data) {
		ed(context).putString(key, data).commit();
	}
	
	/**
	 * Returns null when the key has never been written.
	 */
	public static String getDataCache(Context context, String key) {
		return sp(context).getString(key, null);
	}

	public static void setYangShengAdvert(Context context, String advert) {
		ed(context).putString(SHARE_ADVERT_FOR_YANGSHENG, advert).commit();
	}

	public static String getYangShengAdvert(Context context) {
		return sp(context).getString(SHARE_ADVERT_FOR_YANGSHENG, "");
	}
	
	/**
	 * Returns null until an ETag has been stored, so the caller can tell "never fetched" apart
	 * from a real value.
	 */
	public static String getJingLuoDataETag(Context context) {
		return sp(context).getString(JINGLUO_DATA_ETAG, null);
	}
	
	public static void setJingLuoDataETag(Context context, String etag) {
		ed(context).putString(JINGLUO_DATA_ETAG, etag).commit();
	}
	
	public static void setShowCodeForXueWei(Context context, boolean show) {
		ed(context).putBoolean(SETTINGS_SHOW_CODE, show).commit();
	}
	
	public static boolean getShowCodeForXueWei(Context context) {
		return sp(context).getBoolean(SETTINGS_SHOW_CODE, false);
	}
	
	public static void setFirstLoginBindPhoneFlag(Context context, boolean flag) {
		ed(context).putBoolean(FIRST_LOGIN_BIND_PHONE, flag).commit();
	}
	
	public static boolean getFirstLoginBindPhoneFlag(Context context) {
		return sp(context).getBoolean(FIRST_LOGIN_BIND_PHONE, false);
	}
	
	public static String getUserInfoData(Context context) {
		return sp(context).getString(SAVE_USER_INFO, null);
	}
	
	public static void setUserInfoData(Context context, String data) {
		ed(context).putString(SAVE_USER_INFO, data).commit();
	}
	
	/**
	 * Returns 0 when no force-upgrade time has been stored.
	 */
	public static long getForceUpgradeTime(Context context) {
		return sp(context).getLong(FORCE_UPGRADE_TIME, 0);
	}
	
	public static void putForceUpgradeTime(Context context, long time) {
		ed(context).putLong(FORCE_UPGRADE_TIME, time).commit();
	}
	
	public static String getUnDiagnoseMsg(Context context) {
		return sp(context).getString(DIAGNOSE_MSG, null);
	}
	
	public static void setUnDiagnoseMsg(Context context, String content) {
		ed(context).putString(DIAGNOSE_MSG, content).commit();
	}
	
	public static String getDiagnoseServiceTime(Context context) {
		return sp(context).getString(DIAGNOSE_SERVICE_TIME, null);
	}
	
	public static void setDiagnoseServiceTime(Context context, String content) {
		ed(context).putString(DIAGNOSE_SERVICE_TIME, content).commit();
	}
	
	/**
	 * All three guide flags default to true until a setter stores false.
	 */
	public static boolean getFirstGuide(Context context){
		return sp(context).getBoolean(FIRST_GUIDE, true);
	}
	public static void setFirstGuide(Context context,boolean flag){
		ed(context).putBoolean(FIRST_GUIDE, flag).commit();
	}
	
	public static boolean getSecondGuide(Context context){
		return sp(context).getBoolean(SECOND_GUIDE, true);
	}
	public static void setSecondGuide(Context context,boolean flag){
		ed(context).putBoolean(SECOND_GUIDE, flag).commit();
	}
	
	public static boolean getThirdGuide(Context context){
		return sp(context).getBoolean(THIRD_GUIDE, true);
	}
	
	public static void setThirdGuide(Context context,boolean flag){
		ed(context).putBoolean(THIRD_GUIDE, flag).commit();
	}

	public static String getSearchRecord(Context context) {
		return sp(context).getString(SEARCH_RECORD, "");
	}
	
	public static void setSearchRecord(Context context,String record) {
		ed(context).putString(SEARCH_RECORD, record).commit();
	}
	
	public static String getSearchHotList(Context context) {
		return sp(context).getString(SEARCH_LIST, "");
	}
	
	public static void setSearchHotList(Context context,String list) {
		ed(context).putString(SEARCH_LIST, list).commit();
	}
	
	/**
	 * Returns -1 when no alias flag has been stored.
	 */
	public static int getAliasFlag(Context context) {
		return sp(context).getInt(ALIAS_FLAG, -1);
	}
	
	public static void setAliasFlag(Context context,int flag) {
		ed(context).putInt(ALIAS_FLAG, flag).commit();
	}
	
	public static void setDeviceId(String deviceId) {
		// Unlike the other setters, apply writes to disk asynchronously. The in-memory value is
		// visible to getDeviceId at once.
		ed(getContext()).putString(ANDROID_DEVICES_ID, deviceId).apply();
	}
	
	public static String getDeviceId() {
		return sp(getContext()).getString(ANDROID_DEVICES_ID, "");
	}

	/**
	 * Returns 1 when no value is stored, including after removeUpdateAjzbbVersion.
	 */
	public static int getUpdateAjzbbVersion(Context context) {
		return sp(context).getInt(UPDATE_DATA_IN_VERSION, 1);
	}

	public static void setUpdateAjzbbVersion(Context context, int version) {
		ed(context).putInt(UPDATE_DATA_IN_VERSION, version).commit();
	}
	
	/**
	 * Removes the key instead of writing a value, so the next read returns the default of 1 again.
	 */
	public static void removeUpdateAjzbbVersion(Context context) {
		ed(context).remove(UPDATE_DATA_IN_VERSION).commit();
	}

	/**
	 * These keys are separate from SHARE_LOGIN_USERNAME and SHARE_LOGIN_PASSWORD, so
	 * clearSavedLoginUserInfo does not reset them.
	 */
	public static void saveUserName(Context context, String username) {
		ed(context).putString(SAVE_USER_NAME, username).commit();
	}

	public static String getUserName(Context context) {
		return sp(context).getString(SAVE_USER_NAME, "");
	}

	public static void savePassword(Context context, String passw) {
		ed(context).putString(SAVE_PASSWORD, passw).commit();
	}

	/**
	 * Stores "" instead of removing the key, so getPassword returns "" either way.
	 */
	public static void clearPassword(Context context) {
		ed(context).putString(SAVE_PASSWORD, "").commit();
	}

	public static String getPassword(Context context) {
		return sp(context).getString(SAVE_PASSWORD, "");
	}

	/**
	 * The two license flags are stored under separate keys, and both default to false.
	 */
	public static void setLicenseStatus(Context context, boolean checked) {
		ed(context).putBoolean(LICENSE_CHECKED, checked).commit();
	}

	public static boolean getLicenseStatus(Context context) {
		return sp(context).getBoolean(LICENSE_CHECKED, false);
	}

	public static void setLicenseStatus2(Context context, boolean checked) {
		ed(context).putBoolean(LICENSE_CHECKED_2, checked).commit();
	}

	public static boolean getLicenseStatus2(Context context) {
		return sp(context).getBoolean(LICENSE_CHECKED_2, false);
	}

}

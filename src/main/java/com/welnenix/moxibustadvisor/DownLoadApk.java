/*
 * Starts and tracks system download-manager downloads of companion app packages. The constructor
 * resolves the package's URL and file name into static fields, then queues a download into the
 * public Downloads folder and records the returned id, or -1 on failure. Callers read that id, the
 * file name and the folder check through the getters. queryDownloadStatus later looks up a stored
 * download id in shared preferences and maps the manager's status to one of the string constants,
 * discarding downloads that are neither running nor finished.
 */
package com.welnenix.moxibustadvisor;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.welnenix.moxa.R;
import com.telink.TelinkApplication;

import java.io.File;
import java.util.ArrayList;

public class DownLoadApk {

	/**
	 * The application instance, used during class loading to read the two fallback APK names from
	 * string resources.
	 */
	static private Context sContext = TelinkApplication.getInstance();

	static public final String APK_DOWNLOAD_FINISH = "apkdownfinish";
	
	static public final String DOWNLOAD_APK = "download_apk";
	
	static public final String APK_ACUPOINT_URL = "http://shouji.360tpcdn.com/141022/246296cf1688f4878f65e3660e208a7c/com.jiaxun.acupoint_20.apk";
	static public final String APK_NAME_ACUPOINT = sContext.getString(R.string.acupoint_apk);
	static public final String APK_PACKAGENAME_ACUPOINT = "com.jiaxun.acupoint";
	public static final String DOWNLOAD_ACUPOINT_APK_ID = "download_acupoint_apk_id";
	
	static public final String APK_AJZBB_URL = "http://data.moxa-app.example/box_app/BOX/BOX-002/app.apk";
	static public final String APK_NAME_AJZBB = sContext.getString(R.string.ajzbb_apk);
	static public final String APK_PACKAGENAME_AJZBB = "com.jx";
	public static final String DOWNLOAD_AJZBB_APK_ID = "download_ajzbb_apk_id";

	static public final String DOWNLOAD_RUNNING = "download_running";
	static public final String DOWNLOAD_COMPLETE = "download_complete";
	static public final String DOWNLOAD_PENDING = "download_pending";
	static public final String DOWNLOAD_PAUSE = "download_pause";
	static public final String DOWNLOAD_FAIL = "download_fail";
	static public final String DOWNLOAD_OTHER = "download_other";
	
	private long mReference;
	private boolean mSpaceOk;

	/**
	 * These are static, so every instance and getApkName see the values from the most recent
	 * getApkUrlAndName call.
	 */
	private static String mApkUrl;
	private static String mApkName;

	public DownLoadApk(Context context, ArrayList<NeedAppItem> items, String packageName) {
	
		getApkUrlAndName(items, packageName);
		
		DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mApkUrl));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);

		// make sure the path directory exists.
		mSpaceOk = false;
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// mSpaceOk is true when the Downloads directory already exists or could be created.
		// Otherwise nothing is queued and the id is -1.
		if ((path.exists() && path.isDirectory()) || path.mkdirs()) {
			mSpaceOk = true;
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mApkName);
			try {
				mReference = downloadManager.enqueue(request);
			} catch (Exception e) {
				// A failed enqueue also gives id -1, while mSpaceOk stays true.
				mReference = (long)-1;
			}

		}
		else
			mReference = (long)-1;
	}
	
	/**
	 * Reads the id stored under downloadIdString, defaulting to 0 when it is absent. Paused,
	 * pending, failed and unlisted statuses, and a missing row, all remove the download and clear
	 * every key in the preferences file, not only this id. Running and successful downloads are
	 * left in place.
	 */
	static public String queryDownloadStatus(DownloadManager downloadManager, SharedPreferences preferences, String downloadIdString){
		
		// This value is returned for unlisted statuses and when no row matches the id.
		String downstata =DOWNLOAD_OTHER;
		DownloadManager.Query downloadQuery = new DownloadManager.Query();   
		downloadQuery.setFilterById(preferences.getLong(downloadIdString, 0));
		Cursor c = downloadManager.query(downloadQuery); 
		if (c.moveToFirst()) { 
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));   
			switch (status) { 
			case DownloadManager.STATUS_PAUSED: 
				downstata =DOWNLOAD_PAUSE;
				Log.v("down", "STATUS_PAUSED");
				downloadManager.remove(preferences.getLong(downloadIdString, 0));
				preferences.edit().clear().commit();
				break; 
			case DownloadManager.STATUS_PENDING: 
				downstata =DOWNLOAD_PENDING;
				Log.v("down", "STATUS_PENDING");
				downloadManager.remove(preferences.getLong(downloadIdString, 0));
				preferences.edit().clear().commit();
				break; 
			case DownloadManager.STATUS_RUNNING: 
				downstata =DOWNLOAD_RUNNING;
				Log.v("down", "STATUS_RUNNING");
				break; 
			case DownloadManager.STATUS_SUCCESSFUL: 
				downstata = DOWNLOAD_COMPLETE;		
				Log.v("down", "download complete");
				break; 
			case DownloadManager.STATUS_FAILED: 
				downstata =DOWNLOAD_FAIL;
				Log.v("down", "STATUS_FAILED");
				downloadManager.remove(preferences.getLong(downloadIdString, 0));
				preferences.edit().clear().commit();
				break; 
			default: 
				Log.v("down", "STATUS_DEFAULT");
				downloadManager.remove(preferences.getLong(downloadIdString, 0));
				preferences.edit().clear().commit();
				break; 
			} 
		}else {
			downloadManager.remove(preferences.getLong(downloadIdString, 0));
			preferences.edit().clear().commit();
		}
		c.close();
		return downstata;	
	}
	
	/**
	 * With a list, the first item whose package name equals packageName supplies the URL and
	 * title, and ".apk" is appended unless the title ends in "apk", so "Moxa Guide" becomes "Moxa
	 * Guide.apk". If nothing matches, the static fields keep their previous values. Without a
	 * list, the acupoint package gets its constants and any other package gets the other set.
	 */
	public static void getApkUrlAndName(ArrayList<NeedAppItem> items, String packageName) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getPackageName().compareTo(packageName) == 0) {
					mApkUrl = items.get(i).getApkUrl();
					mApkName = items.get(i).getTitle();
					if(!mApkName.endsWith("apk")){
						mApkName = mApkName+".apk";
					}
					break;
				}
			}
		} else {
			if (packageName.compareTo(APK_PACKAGENAME_ACUPOINT) == 0) {
				mApkUrl = APK_ACUPOINT_URL;
				mApkName = APK_NAME_ACUPOINT;
			} else {
				mApkUrl = APK_AJZBB_URL;
				mApkName = APK_NAME_AJZBB;
			}
		}
	}

	public long getDownLoadId(){
		return mReference;
	}

	public String getApkName(){
		return mApkName;
	}

	public boolean isSpaceOk() {
		return mSpaceOk;
	}

	/**
	 * Returns true as soon as any network reported by the connectivity manager is in the CONNECTED
	 * state.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info[] = cm.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;

	}
	
}

/*
 * Wraps Android's DownloadManager. Constructing an instance creates the destination directory if
 * needed and enqueues one download at once, keeping the returned id or -1. The static
 * queryDownloadStatus looks up a download id stored in SharedPreferences under the caller's key
 * and maps the manager's status onto one of the string constants. For every state except running
 * and successful, it also removes that download and wipes the whole preferences file.
 * isNetworkAvailable is a separate check for any connected network.
 */
package com.welnenix.jacupoint.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class DownLoadService {
	/**
	 * These are the status strings returned by queryDownloadStatus; DOWNLOAD_OTHER is returned
	 * when no row matches or the status code is unrecognised.
	 */
	public static final String DOWNLOAD_COMPLETE = "download_complete";
	public static final String DOWNLOAD_PENDING = "download_pending";
	public static final String DOWNLOAD_PAUSE = "download_pause";
	public static final String DOWNLOAD_RUNNING = "download_running";
	public static final String DOWNLOAD_FAIL = "download_fail";
	public static final String DOWNLOAD_OTHER = "download_other";
	public static final String DOWNLOAD_ACUPOINT_DATASLIB_ID = "download_acupoint_dataslib_id";
	/**
	 * True once the destination directory exists or was created, even if enqueueing then failed.
	 */
	private boolean mSpaceOk = false;
	/**
	 * Holds the id from DownloadManager.enqueue, or -1 when the directory could not be made or
	 * enqueue threw.
	 */
	private long mReference;

	public long getDownLoadId() {
		return mReference;
	}

	public boolean isSpaceOk() {
		return mSpaceOk;
	}

	/**
	 * strDestinationPath must end with a path separator because the file name is appended
	 * directly: "/sdcard/x/" + "a.zip" gives "/sdcard/x/a.zip", but "/sdcard/x" would give
	 * "/sdcard/xa.zip".
	 */
	public DownLoadService(Context context, String strDestinationPath, String strDestinationFileName, String strURL) {
		final DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(strURL));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(false);

		mSpaceOk = false;
		File f = new File(strDestinationPath);
		// If the path exists as a plain file, mkdirs returns false, so nothing is enqueued and the
		// id stays -1.
		if ((f.exists() && f.isDirectory()) || f.mkdirs()) {
			mSpaceOk = true;
			request.setDestinationUri(Uri.fromFile(new File(strDestinationPath + strDestinationFileName)));
			try {
				mReference = downloadManager.enqueue(request);
			} catch (Exception e) {
				mReference = -1;
			}
		} else
			mReference = -1;
	}

	/**
	 * Returns true if any entry from getAllNetworkInfo is CONNECTED, whatever its type; returns
	 * false when the array is null or empty.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 查询下载信息
	 */
	public static String queryDownloadStatus(DownloadManager downloadManager, SharedPreferences sharedPreferences, String dataBaseUrl) {
		DownloadManager.Query query = new DownloadManager.Query();
		// The id is read with a default of 0, so a missing key queries id 0.
		query.setFilterById(sharedPreferences.getLong(dataBaseUrl, 0));
		Cursor c = downloadManager.query(query);
		String status = DOWNLOAD_OTHER;
		if (c.moveToFirst()) {
			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			switch (c.getInt(columnIndex)) {
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
				// clear() empties every key in this preferences file, not only dataBaseUrl, and
				// commit writes synchronously before returning.
				downloadManager.remove(sharedPreferences.getLong(dataBaseUrl, 0));
				sharedPreferences.edit().clear().commit();
				status = DOWNLOAD_PAUSE;
				break;
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
				downloadManager.remove(sharedPreferences.getLong(dataBaseUrl, 0));
				sharedPreferences.edit().clear().commit();
				status = DOWNLOAD_PENDING;
				break;
			case DownloadManager.STATUS_RUNNING:
				Log.v("down", "STATUS_RUNNING");
				status = DOWNLOAD_RUNNING;
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Log.v("down", "下载完成");
				status = DOWNLOAD_COMPLETE;
				break;
			case DownloadManager.STATUS_FAILED:
				Log.v("down", "STATUS_FAILED");
				downloadManager.remove(sharedPreferences.getLong(dataBaseUrl, 0));
				sharedPreferences.edit().clear().commit();
				status = DOWNLOAD_FAIL;
				break;
			// An unknown status code is removed and cleared like a failure, but status stays
			// DOWNLOAD_OTHER.
			default:
				Log.v("down", "STATUS_DEFAULT");
				downloadManager.remove(sharedPreferences.getLong(dataBaseUrl, 0));
				sharedPreferences.edit().clear().commit();
			}
		} else {

			// When no row matches, for example because the id was already removed, the preferences
			// are still cleared and DOWNLOAD_OTHER is returned.
			downloadManager.remove(sharedPreferences.getLong(dataBaseUrl, 0));
			sharedPreferences.edit().clear().commit();
		}
		c.close();
		return status;
	}
}

/*
 * Downloads a file from a URL into a folder on external storage and offers it to the package
 * installer. downLoad asks for confirmation. Confirming calls updateFile, which sets up a
 * notification and streams the file on a worker thread while updating its progress. At the end the
 * notification gets a tap-to-install intent, and mHandler receives DOWN_OVER and launches the
 * installer. I/O failures post DOWN_ERROR instead, which shows a toast.
 */
package com.welnenix.yangsheng.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.welnenix.yangsheng.v2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFileUtils {
	private Activity activity;
	/**
	 * Computed per instance from the external storage root, and used to build savePath.
	 */
	public final String SDPath = Environment.getExternalStorageDirectory()
			+ "/";
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;
	private String updateUrl;
	private String fileName;
	private String savePath = SDPath + "acupoint/download/";
	private String saveFileName;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;

	public DownloadFileUtils(Activity activity, String updateUrl) {
		this.activity = activity;
		this.updateUrl = updateUrl;
		// fileName is the text after the last '/', so "a/b.apk" gives "b.apk". A URL with no '/'
		// gives the whole string, because the position is -1.
		fileName = getPostfix(updateUrl);
		saveFileName = savePath + fileName;
	}

	public String getPostfix(String paramUrl) {
		int position = paramUrl.lastIndexOf("/");
		char[] array = paramUrl.toCharArray();
		return String.copyValueOf(array, position + 1, array.length - position
				- 1);
	}

	/**
	 * Shows a toast and returns false when storage is not mounted. mkdir creates only the last
	 * folder level.
	 */
	private boolean checkSoftStage() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mToast("" + activity.getString(R.string.no_sd_download));
			return false;
		}
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return true;
	}

	public void downLoad() {

		// The dialog needs a live window, so a missing or finishing activity skips it.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.acupoint_sure_download));
		builder.setIcon(R.drawable.downlaod_icon);
		builder.setMessage(activity.getString(R.string.download_install)
				+ fileName);
		builder.setPositiveButton(
				activity.getString(R.string.acupoint_sure_download),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						updateFile();
						mToast(activity.getString(R.string.start_download));
					}
				});
		builder.setNeutralButton(
				activity.getString(R.string.dialog_dismiss),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}

	/**
	 * Returns 0 at once. The outcome arrives later through the notification and mHandler.
	 */
	public int updateFile() {

		
		
		mNotifyManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// API 26 and later need a channel before notifications can post under the "download" id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotifyManager.createNotificationChannel(new NotificationChannel(
					"download", activity.getString(R.string.downloading1),
					NotificationManager.IMPORTANCE_LOW));
		}
		mBuilder = new NotificationCompat.Builder(activity, "download");
		mBuilder.setAutoCancel(true);
		mBuilder.setContentTitle(fileName)
				.setContentText(activity.getString(R.string.downloading1))
				.setSmallIcon(R.drawable.downlaod_icon);

		new Thread(new Runnable() {
			int downloadCount = 0;

			public void run() {

				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(updateUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// The length is -1 when the server sends none, which makes the computed
					// progress meaningless.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					File apkFile = new File(saveFileName);
					if (apkFile.exists()) {
						apkFile.delete();
					}
					int count = 0;
					fos = new FileOutputStream(apkFile);
					int numread = 0;
					byte buf[] = new byte[1024];
					while (true) {
						numread = is.read(buf);
						count += numread;
						// Progress is a percentage of bytes read. For example, 512000 of 1024000
						// gives 50.
						int progress = (int) (((float) count / length) * 100);
						// A read of 0 or less ends the loop. It reuses notification id 10010, so
						// the completion notice replaces the progress bar.
						if (numread <= 0) {
							// 下载完成通知安装
							mBuilder.setContentText(
									activity.getString(R.string.download_complete))
									.setProgress(0, 0, false);
							Intent intent2 = new Intent(
									Intent.ACTION_VIEW);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent2.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
									? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile)
									: Uri.parse("file://" + saveFileName.toString()),
									"application/vnd.android.package-archive");
							mBuilder.setContentIntent(PendingIntent
									.getActivity(activity, 0, intent2,
											Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
													? PendingIntent.FLAG_IMMUTABLE : 0));
							mNotifyManager.notify(10010, mBuilder.build());

							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						fos.write(buf, 0, numread);

						// 更新进度条
						if (downloadCount == 0 || progress - 5 > downloadCount) {
							downloadCount += 5;
							mBuilder.setProgress(100, progress, false);
							mNotifyManager.notify(10010, mBuilder.build());
						}

					}
					fos.close();
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_ERROR);

				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_ERROR);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

			}
		}).start();
		return 0;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so
	 * construction must happen on the main thread for the toast and installer calls.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_OVER:
				// 下载完成，安装应用程序
				installApk();
				break;
			case DOWN_ERROR:
				Toast.makeText(
						activity,
						R.string.download_err,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void mToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns quietly when the file is missing. Otherwise it builds the same install intent as the
	 * completion notification.
	 */
	private void installApk() {
		File apkFile = new File(saveFileName);
		if (!apkFile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile)
				: Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		activity.startActivity(i);

	}
}

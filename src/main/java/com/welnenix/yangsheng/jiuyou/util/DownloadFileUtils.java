/*
 * Downloads a file from a URL into a folder on external storage and offers it for installation as
 * an Android package. downLoad shows a confirm dialog whose positive button calls updateFile,
 * which sets up a progress notification and streams the body on a new thread. That thread reports
 * back through mHandler: DOWN_OVER opens the installer via installApk, and DOWN_ERROR shows a
 * toast. The target path is fixed in the constructor from the URL's last segment, so each instance
 * serves one URL.
 */
package com.welnenix.yangsheng.jiuyou.util;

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

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFileUtils {
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	private String savePath ;
	/**
	 * Root of external storage with a trailing slash; savePath and saveFileName are built from it.
	 */
	public final String SDPath = Environment.getExternalStorageDirectory()+"/";
	private String fileName ;
	private String saveFileName;
	private Context mContext ;
	private String updateUrl ;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;
	private static final String DOWNLOAD_CHANNEL_ID = "download";

	/**
	 * Works out the save folder and file name eagerly; nothing touches the network or disk until
	 * updateFile runs.
	 */
	public DownloadFileUtils(Context mContext , String mUpdateUrl){
		this.savePath = SDPath + "acupoint/download/";
		this.mContext = mContext;
		this.updateUrl = mUpdateUrl;
		this.fileName = getPostfix(mUpdateUrl);
		saveFileName = savePath + fileName;
	}

	/**
	 * Returns the text after the last '/', e.g. "a/b/app.apk" gives "app.apk"; with no '/',
	 * lastIndexOf is -1 so the whole string comes back.
	 */
	public String getPostfix(String file) {
		int lastSeperator = file.lastIndexOf("/");
		char[] temp = file.toCharArray();
		return String.copyValueOf(temp, lastSeperator + 1, temp.length
				- lastSeperator - 1);
	}

	/**
	 * 檢查SDcard是否存在
	 * @return 有ture,无false
	 */
	private boolean checkSoftStage(){
		// Creates the download folder when storage is mounted; otherwise shows a toast and reports
		// false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File tempFile = new File(savePath);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
			return true;
		}else{
			mToast(mContext.getString(R.string.no_sd_download));
			return false;
		}
	}


	/**
	 * 下载文件前提示用户
	 */
	public void downLoad(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.acupoint_sure_download);
		builder.setIcon(R.drawable.downlaod_icon);
		builder.setMessage((mContext.getString(R.string.download_install) + this.fileName));
		builder.setPositiveButton(R.string.acupoint_sure_download, new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the background download; the toast follows at once because
						// updateFile returns before any data arrives.
						updateFile();
						mToast(mContext.getString(R.string.start_download));
					}
				});

		builder.setNeutralButton(mContext.getString(R.string.dialog_dismiss), new
						DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}
		);

		AlertDialog mDialog = builder.create();
		mDialog.show();
	}
	
	/**
	 * Always returns 0 right away; success or failure is only reported later through mHandler
	 * messages.
	 */
	public int updateFile() {
		mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// From API 26 on, a notification must belong to an existing channel, and low importance
		// keeps the repeated progress updates silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotifyManager.createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL_ID,
					mContext.getString(R.string.downloading1), NotificationManager.IMPORTANCE_LOW));
		}
		mBuilder = new NotificationCompat.Builder(mContext, DOWNLOAD_CHANNEL_ID);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentTitle(fileName)
				.setContentText(mContext.getString(R.string.downloading1))
				.setSmallIcon(R.drawable.downlaod_icon);

		new Thread(new Runnable() {
			int downloadCount = 0;
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(updateUrl);
					conn = (HttpURLConnection) url.openConnection();
					// 连接网络
					conn.connect();
					// 得到文件大小
					int totalSize = conn.getContentLength();

					is = conn.getInputStream();
					// The folder is created here as well, so the write below does not depend on
					// checkSoftStage having run.
					File file = new File(savePath);

					if (!file.exists()) {
						file.mkdirs();
					}
					file = new File(saveFileName);
					// Removes any earlier copy so the new download starts from an empty file.
					if (file.exists()) {
						file.delete();
					}
					fos = new FileOutputStream(file);

					int count = 0;
		            byte[] buffer = new byte[1024];
		            while(true) {
		                // read returns -1 at end of stream, which the numread <= 0 test below
		                // treats as completion.
		                int numread = is.read(buffer);
		                count += numread;
		                // Percent done as a float ratio, e.g. 50000 of 200000 bytes gives 25; it
		                // is only used while numread is positive.
		                int progress=(int)(((float)count/totalSize)*100);
		                if(numread <= 0){
		                	mBuilder.setContentText(mContext.getString(R.string.download_complete))
							.setProgress(0, 0, false);

		                 	   // 点击通知安装apk
		                 	   Intent intent = new Intent(Intent.ACTION_VIEW);
		                 	    // Grants read access so the installer can open a content URI from
		                 	    // the FileProvider.
		                 	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		                 	    // From API 24 on, a content URI from the FileProvider at authority
		                 	    // packageName + ".fileprovider" is used, which needs a matching
		                 	    // provider in the manifest; older versions get a plain file URI.
		                 	    intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
		                 	    		? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file)
		                 	    		: Uri.parse("file://" + saveFileName.toString()), "application/vnd.android.package-archive");
		                 	    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		                 	    mBuilder.setContentIntent(pendingIntent);
		                 	    // Uses the same id 10010 as the progress updates, so the finished
		                 	    // notice replaces the progress one rather than adding a second.
		                 	    mNotifyManager.notify(10010, mBuilder.build());
		                 	    
		                 	   mHandler.sendEmptyMessage(DOWN_OVER);
		                    break;
		                } else {
		                	fos.write(buffer, 0, numread);

		                	   // Throttles updates to steps of five: the first chunk posts and
		                	   // sets downloadCount to 5, the next post waits until progress
		                	   // exceeds 10 and raises it to 10, and so on.
		                	   if(downloadCount == 0 || progress - 5 > downloadCount){
		                		   downloadCount += 5;
		                	   	   // An unknown length (totalSize <= 0) switches the bar to
		                	   	   // indeterminate.
		                	   	   mBuilder.setProgress(100, progress, totalSize <= 0);
		                		   mNotifyManager.notify(10010, mBuilder.build());
		                	   }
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
					closeQuietly(fos);
					closeQuietly(is);
					if (conn != null) {
						conn.disconnect();
					}
				}

			}
		}).start();
		
		return 0;
	}

	public void mToast(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile)
				: Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		this.mContext.startActivity(i);

	}
	/**
	 * A Handler built without a Looper argument binds to the thread that creates this object, so
	 * the instance must be made on a thread with a Looper, normally the main thread, where
	 * installApk and the error toast then run.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_OVER:
				installApk();
				break;
			case DOWN_ERROR:
				Toast.makeText(mContext, R.string.download_err, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}

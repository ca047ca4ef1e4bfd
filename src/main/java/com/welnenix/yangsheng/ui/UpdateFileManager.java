/*
 * Runs the app's update check: a background CheckTask fetches the list of update entries, the APK
 * entry is compared with the installed version, and a newer one is offered in a dialog. When the
 * entry's force_ver exceeds the installed version code, the offer is a forced upgrade that can be
 * postponed for 72 hours. mCheckStep is shared by the public entry points, the task and the dialog
 * callbacks, and it returns to CHECK_STEP_NULL when a round ends. mCheckName keeps the APK from
 * being examined twice in one round, and checkNextFile starts the JingLuo data check once the
 * update decision has been made.
 */
package com.welnenix.yangsheng.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.SettingsActivity;
import com.welnenix.yangsheng.download.DownloadFile;
import com.welnenix.yangsheng.model.JingLuoDataManager;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.CheckFileItem;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.UpdateUtils;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class UpdateFileManager {
	/**
	 * Name of the APK entry; once mCheckName holds this value, tryCheckApk treats the APK as
	 * already examined.
	 */
	private final String checkName = "ajys";
	private Context mCheckContext = null;
	
	private Dialog downloadDialog;
	private ProgressDialog mProgressDialog;
	
	/**
	 * These are bit masks tested with &; CHECK_TYPE_ALL includes the APK bit.
	 */
	private static final int CHECK_TYPE_APK = 0x01;
	private static final int CHECK_TYPE_ALL = 0xffff;
	private static final int CHECK_STEP_NULL = 0x00;
	private static final int CHECK_STEP_GET = 0x01;
	private static final int CHECK_STEP_DOWNLOAD = 0x02;
	private static final int CHECK_STEP_UNZIP = 0x03;
	
	private int mCheckStep = CHECK_STEP_NULL;
	private int mCheckType = 0x00;
	private String mCheckName = null;
	private ArrayList<CheckFileItem> mCheckFileList = null;
	private CheckFileItem mCheckItem;
	private String mLocalFile = "";
	
	private boolean mCancelDownload = false;
	private int mDownloadResult = 0;
	
	private boolean mbShowUpdateMsg = false;
	
	public UpdateFileManager(Context context){
		this.mCheckContext = context;
	}
	
	/**
	 * Starts a user-requested round only when idle. If a silent full round is still fetching while
	 * mCheckName holds the APK name, clearing the name lets the APK be examined when that fetch
	 * finishes; in any other state the user is told to wait.
	 */
	public void refreshApk(){
		if(mCheckStep == CHECK_STEP_NULL){
			mCheckName = null;
			mCheckStep = CHECK_STEP_GET;
			mCheckType = CHECK_TYPE_APK;
			mbShowUpdateMsg = true;
			new CheckTask().execute();
		}else if(mCheckStep == CHECK_STEP_GET && mCheckType == CHECK_TYPE_ALL
				&& mCheckName != null && mCheckName.equals(checkName)){
			mCheckName = null;
			mToast(R.string.detecting);
		}else{
			mToast(R.string.detect_wait);
		}
	}
	
	/**
	 * Does not look at mCheckStep or reset mCheckName, so if the name still holds the APK from an
	 * earlier round, this round skips the APK.
	 */
	public void checkUpdateFiles(){
		mCheckStep = CHECK_STEP_GET;
		mCheckType = CHECK_TYPE_ALL;
		mbShowUpdateMsg = false;
		new CheckTask().execute();
	}

	/**
	 * If the APK still needs examining, tryCheckApk takes over the round and this call returns;
	 * otherwise the round ends idle and the JingLuo check starts. The list is null, for example,
	 * after a first fetch that threw UnknownHostException.
	 */
	private void checkNextFile(){
		if(mCheckFileList != null && tryCheckApk()){
			return;
		}else if(mCheckFileList == null){
			mCheckStep = CHECK_STEP_NULL;
			if(mbShowUpdateMsg){
				mToast(R.string.no_update_info);
			}
		}else{
			mCheckStep = CHECK_STEP_NULL;
		}
		checkJingLuoFiles();
	}
	
	public void checkJingLuoFiles() {
		JingLuoDataManager jingLuoDataManager = MyApp.getJingLuoDataManager();
		if (null != jingLuoDataManager && null != mCheckContext) {
			jingLuoDataManager.start(mCheckContext, null);
		}
	}
	
	/**
	 * Returns true once the APK entry is handed to checkFile, which then drives the rest of the
	 * round; the file at LOCAL_APK_PATH is deleted first, whatever the comparison finds.
	 */
	private boolean tryCheckApk(){
		if(mCheckName != null){
			return false;
		}
		mCheckName = checkName;
		
		if((mCheckType & CHECK_TYPE_APK) == CHECK_TYPE_APK){
			String version = MyApp.getVersionName();
			String path = ConfigUtil.LOCAL_APK_PATH;
			File f = new File(path);
            if (f.exists()) {
            	f.delete();
            }
			checkFile(version, R.string.update_remind_app,
					R.string.software_refresh, R.string.downloading_apk_file,
					path);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only the first entry named mCheckName counts, and only if its version is newer. Each dialog
	 * exit either starts the download or calls checkNextFile, and when there is no newer entry
	 * checkNextFile is called directly.
	 */
	private void checkFile(String version, int msgformat, int title,
			int downtips, String path){
		CheckFileItem found = null;
		// only the first entry with a matching name is considered
		for(CheckFileItem _item : mCheckFileList){
			if(_item.name.equals(mCheckName)){
				if(compareVersion(_item.version, version) > 0){
					found = _item;
				}
				break;
			}
		}
		
		final CheckFileItem item = found;
		if(item != null){
			//有更新
			
			String msg = mCheckContext.getString(msgformat, item.version);
			if(mCheckName.equals(checkName)){
				msg += item.intro;
			}
			
			final boolean isForceUpgrade = item.force_ver > MyApp.getVersionCode(); //是否强制升级：强制版本号 > 本地版本号
			final long forceUpgradeTime = ConfigUtil.getForceUpgradeTime(mCheckContext);
			boolean isDelayExpired = false;
			// The window is 72*60*60*1000 = 259,200,000 ms; a stored 0 means nothing has been
			// postponed yet and never counts as expired.
			if(System.currentTimeMillis() - forceUpgradeTime > 72 * 60 * 60 * 1000
					&& forceUpgradeTime != 0) { //有时间记录且已超过72小时
				isDelayExpired = true;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(mCheckContext);
			builder.setTitle(title).setMessage(msg)
					.setPositiveButton(R.string.do_refresh, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mCheckStep = CHECK_STEP_NULL;
							new UpdateUtils(mCheckContext, item.down_url, item.version).downLoad();
							checkJingLuoFiles();
							ConfigUtil.putForceUpgradeTime(mCheckContext, 0);
						}
					});

			// After the window expires no decline button is added; with the back key consumed and
			// outside touches ignored, updating is the only choice shown.
			if(!isDelayExpired) {
				builder.setNegativeButton(isForceUpgrade ? R.string.buffer_some_day : R.string.not_refresh,

						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								checkNextFile();
								// The time is recorded only on the first decline of a forced
								// upgrade, so later declines do not move the deadline.
								if(isForceUpgrade && forceUpgradeTime == 0) {
									ConfigUtil.putForceUpgradeTime(mCheckContext, System.currentTimeMillis());
								}
							}
						}
						);
			}

			builder.setOnKeyListener(keyListener);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					checkNextFile();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            SettingsActivity.finishActivity();
		}else{
			if(mbShowUpdateMsg){
				mToast(R.string.lastest_version);
			}
			checkNextFile();
		}
	}

	/**
	 * Compares numerically part by part, treating missing parts as 0: "1.2.10" vs "1.2.9" gives 1,
	 * and "1.2" vs "1.2.0" gives 0. If a non-integer part is reached on the way, as in "1.2a" vs
	 * "1.2", the method falls back to String.compareTo.
	 */
	private static int compareVersion(String a, String b){
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		try {
			for(int i = 0; i < Math.max(pa.length, pb.length); i++){
				int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
				int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
				if(x != y){
					return x < y ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener(){
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			} else {
				return false; //默认返回 false
			}
		}
	};
	
	private DownloadFile.CancelInterface mCancelInterface = new DownloadFile.CancelInterface(){
		@Override
		public boolean isCancel() {
			return mCancelDownload;
		}
	};
	

	
	private class CheckTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// On UnknownHostException mCheckFileList keeps its old value; onPostExecute ignores
			// the result and calls checkNextFile anyway.
			if(mCheckStep == CHECK_STEP_GET){
				try {
					mCheckFileList = WebService.getCheckFiles();
				} catch (UnknownHostException e) {
					e.printStackTrace();
					return false;
				}
			}else if(mCheckStep == CHECK_STEP_DOWNLOAD){
				CheckFileItem item = mCheckItem;
				mDownloadResult = DownloadFile.down(item.down_url, mLocalFile, item.fsize
						, mCancelInterface, mProgressDialog);
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(mCheckStep == CHECK_STEP_GET){
				checkNextFile();
			}else if(mCheckStep == CHECK_STEP_DOWNLOAD){
				// ERROR_READ_REMOTE_DATA shows a toast and falls through to default, which cancels
				// the progress dialog and moves on.
				switch(mDownloadResult){
				case DownloadFile.ERROR_OK:
					mProgressDialog.setProgress(100);
					downloadOK();
					break;
				case DownloadFile.ERROR_CREATE_LOCAL_PATH:
				case DownloadFile.ERROR_CREATE_LOCAL_FILE:
					mToast(R.string.error_create_local);
					mProgressDialog.cancel();
					checkNextFile();
					break;
				case DownloadFile.ERROR_READ_REMOTE_DATA:
					mToast(R.string.check_network);
				default:
					mProgressDialog.cancel();
					checkNextFile();
					break;
				}
			}else if(mCheckStep == CHECK_STEP_UNZIP){
				mProgressDialog.setCancelable(true);
				mProgressDialog.cancel();
				checkNextFile();
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Acts only for the APK entry, opening the installer on mLocalFile with the APK MIME type and
	 * ending the round; other names leave the step and the progress dialog as they are.
	 */
	private void downloadOK() {
		if(mCheckName.equals(checkName)){
			mProgressDialog.cancel();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(mLocalFile)), "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
			mCheckContext.startActivity(intent);
			mCheckStep = CHECK_STEP_NULL;
		}
	}
	
	private void mToast(int id){
		Toast.makeText(mCheckContext, id, Toast.LENGTH_SHORT).show();
	}
	private final int REQUESTCODE_1 = 10010;
}

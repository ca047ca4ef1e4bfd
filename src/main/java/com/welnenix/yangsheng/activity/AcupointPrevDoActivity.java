/*
 * Pass-through screen: onCreate sets an empty layout with no title, then initView finishes this
 * activity and starts the acupoint activity by its intent action with request code 300. It also
 * holds a download flow. startDownFile shows a horizontal progress dialog running from 0 to 100
 * and runs DownloadTask, which calls DownloadFile.down for mRemoteUrl and mLocalFile. The flag
 * mCancelDownload is the state shared between the dialog's cancel listener, the cancel interface
 * passed to the download, and the result handling.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnenix.moxibustadvisor.DownloadFile;
import com.welnenix.moxibustadvisor.DownloadFile.CancelInterface;
import com.welnenix.yangsheng.v2.R;

/**
 * 透明的过渡界面：启动后立即结束自身并跳转到穴位加灸界面
 * 另含下载穴位文件并显示进度的逻辑
 */

public class AcupointPrevDoActivity extends Activity {
	private static final int REQUEST_START_ACUPOINT = 300;

	private ProgressDialog mProgressDialog;

	private Context mCheckContext = null;
	private String mRemoteUrl;
	private String mLocalFile;
	private boolean mCancelDownload = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		layout.setBackgroundDrawable(null);
		setContentView(layout);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
	}

	private void initView() {
		finish();
		startActivityForResult(new Intent("com.welnenix.intent.action.AcupointActivity"), REQUEST_START_ACUPOINT);
	}
	
	private void startDownFile() {
		mCheckContext = this;
		// 创建ProgressDialog对象
		mProgressDialog = new ProgressDialog(mCheckContext);
		// 设置标题和进度条风格，风格为长形，有刻度的
		int attr = R.string.acupoint_downloading;
		mProgressDialog.setTitle(attr);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置ProgressDialog 的进度条是否不明确
		mProgressDialog.setIndeterminate(false);
		// 设置ProgressDialog 的最大进度
		mProgressDialog.setMax(100);
		mProgressDialog.setProgress(0);
		// 设置ProgressDialog 是否可以按退回按键取消
		mProgressDialog.setCancelable(true);

		mProgressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				// Cancelling at progress 100 leaves the flag clear, so a download that already
				// reached full progress is still reported as finished.
				int progress = mProgressDialog.getProgress();
				if (progress < 100){
					mCancelDownload = true;
				}
			}

		});
		// 让ProgressDialog显示
		mProgressDialog.show();
		// The flag is reset just before the task starts, so a new run does not begin already
		// cancelled by an earlier one.
		mCancelDownload = false;
		DownloadTask task = new DownloadTask();
		task.execute();
	}
	
	private void downloadOK() {
		Toast.makeText(mCheckContext, R.string.acupoint_downloadfinish, Toast.LENGTH_SHORT).show();
	}

	private class DownloadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return DownloadFile.down(mRemoteUrl, mLocalFile,
				-1L, mCancelInterface, mProgressDialog);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Success without cancel fills the bar and shows the finished toast; failure without
			// cancel shows a network-check hint; a cancelled run shows nothing. Every path then
			// closes the dialog and the activity.
			if (result && !mCancelDownload)
			{
				mProgressDialog.setProgress(100);
				downloadOK();
			} 
			else if (!mCancelDownload)
			{
				Toast.makeText(mCheckContext, R.string.moxa_check_network, Toast.LENGTH_SHORT).show();
			}
			// Dialog.cancel() also fires the OnCancelListener, which calls finish() and sets the
			// flag only if progress is below 100; after the success path, progress is 100.
			mProgressDialog.cancel();
			super.onPostExecute(result);
			finish();
		}
	}
	/**
	 * Gives DownloadFile.down the current value of mCancelDownload each time it asks.
	 */
	private CancelInterface mCancelInterface = new CancelInterface() {
		
		@Override
		public boolean isCancel() {
			return mCancelDownload;
		}
	};

}

/*
 * Lists downloadable apps and moves each row's button through three states: download (APKNOEXIST),
 * install (APKEXIST) and open (APKINSTALL). getView sets each row's state in judgeApkExist from
 * the local APK file and whether the package is installed, and shows download progress read from
 * the shared DownloadManager by local path. Each button carries an IndexBarHolder tag holding its
 * row index and state, which onClick reads to queue a download, start the installer or open the
 * app. Progress and completion messages on mMsgHandler only call notifyDataSetChanged, so every
 * refresh goes back through getView to work out state and progress again.
 */
package com.welnenix.yangsheng.adapter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.download.DownloadManager;
import com.welnenix.yangsheng.util.BoxAppItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class TreasureBoxItemAdapter extends ArrayListAdapter<BoxAppItem> implements View.OnClickListener{
	private static final int APKINSTALL = 1;
	private static final int APKEXIST = 2;
	private static final int APKNOEXIST = 3;

	private static final int EVENT_PB_REFRESH = 4;
	private static final int EVENT_MSG_DL_OK = 5;
	private static final String TAG = "qiu";

	private LayoutInflater mInflater = null;
	private DisplayImageOptions mDisplayImageOptions = null;
	/**
	 * Latest IndexBarHolder for each local APK path, overwritten on each getView; rows that share
	 * a path keep only the last one.
	 */
	private HashMap<String, IndexBarHolder> mProgressBarMap = null;
	private Button mButton = null;
	private DownloadManager mDownloadManager = null;
	/**
	 * Index of the row whose download was queued most recently, returned by getItemIndex.
	 */
	private int mItemIndex = 0;

	/**
	 * Messages run on the thread whose looper created the adapter; both kinds just redraw the
	 * list.
	 */
	public Handler mMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_PB_REFRESH:
				updateProgressBar(msg.obj);
				break;
			case EVENT_MSG_DL_OK:
				onDownloadFinish(msg.obj);
				break;
			}
		}
	};

	public TreasureBoxItemAdapter(Context context) {
		super(context);
		mDownloadManager = MyApp.getDownloadManager();
		mProgressBarMap = new HashMap<String, IndexBarHolder>();
		mDisplayImageOptions = onCreateImageOptions();

		mInflater = (LayoutInflater) mContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon)
			.showImageForEmptyUri(R.drawable.icon)
			.showImageOnFail(R.drawable.icon).cacheInMemory(true)
			.cacheOnDisk(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Resources res = mContext.getResources();

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.treasure_box_item, null);
			holder = new ViewHolder();
			holder.mRemoteImageView = (RemoteImageView2) convertView
				.findViewById(R.id.tb_image);
			holder.titleView = (TextView) convertView
				.findViewById(R.id.tb_title);
			holder.infoView = (TextView) convertView.findViewById(R.id.tb_info);
			holder.mProgressBar = (ProgressBar) convertView
				.findViewById(R.id.tb_pb);
			holder.mButton = (Button) convertView.findViewById(R.id.tb_ib);

			holder.mButton.setText("");
			holder.mButton.setText(R.string.download);
			holder.mButton.setWidth(100);
			holder.mButton.setHeight(50);

			holder.mButton.setOnClickListener(this);
			holder.mButton.setBackgroundColor(res.getColor(R.color.yellow));

			holder.mTextView = (TextView) convertView
				.findViewById(R.id.tb_downloading);

			// One IndexBarHolder per inflated row, kept as the button's tag and refreshed on every
			// bind, since the row may now show another position.
			IndexBarHolder holder2 = new IndexBarHolder();
			holder.mButton.setTag(holder2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BoxAppItem boxAppItem = getList().get(position);
		String localPath = boxAppItem.getLocalPath();
		// Must run before the state is copied into holder2 below, because it sets downLoadState.
		judgeApkExist(holder, boxAppItem);

		holder.mRemoteImageView.setDefaultImage(R.drawable.defuat_load_pic, false);
		holder.mRemoteImageView.setImageUrl(boxAppItem.getIconUrl());
		holder.titleView.setText(boxAppItem.getTitle());
		holder.infoView.setText(boxAppItem.getIntro());


		IndexBarHolder holder2 = (IndexBarHolder) holder.mButton.getTag();
		holder2.mProgressBar = holder.mProgressBar;
		holder2.index = position;
		holder2.mButton = holder.mButton;
		holder2.btnState = holder.downLoadState;
		holder2.mTextView = holder.mTextView;

		// A negative value or 100 hides the bar; for example, 40 shows the bar at 40.
		int progress = MyApp.getDownloadManager().getProgress(localPath);

		if (progress < 0 || 100 == progress) {
			holder.mProgressBar.setVisibility(View.GONE);
		} else {
			holder.mProgressBar.setVisibility(View.VISIBLE);
			holder.mProgressBar.setProgress(progress);
		}
		mProgressBarMap.put(localPath, holder2);

		return convertView;
	}

	private void judgeApkExist(ViewHolder holder, BoxAppItem boxAppItem) {
		String apkName = boxAppItem.getLocalPath();
		String packageName = boxAppItem.getPackageName();
		Resources res = mContext.getResources();

		File f = new File(apkName);
		if(f.exists()){	
			// an incomplete download that is not in progress is discarded
			if(f.length() != boxAppItem.getFileSize()){
				holder.downLoadState = APKNOEXIST;
				holder.mButton.setBackgroundColor(res.getColor(R.color.yellow));
				holder.mButton.setText("");
				holder.mButton.setText(res.getText(R.string.download));
				// The mismatched file is deleted only when no download of it is running, meaning
				// the progress is below 0 or exactly 100.
				int progress = MyApp.getDownloadManager().getProgress(apkName);
				if (progress < 0 || 100 == progress) {
					f.delete();
				}
			}else{			 
				// A complete file gives a green button, then open if the package is installed,
				// otherwise install.
				holder.mButton.setBackgroundColor(res.getColor(R.color.light_green));
				if(boxAppItem.checkInstall(packageName, mContext)){//install
					holder.downLoadState = APKINSTALL;
					holder.mButton.setText("");
					holder.mButton.setText(res.getText(R.string.download_apk_open));
				}else{
					holder.downLoadState = APKEXIST;
					holder.mTextView.setText("");
					holder.mButton.setText(res.getText(R.string.download_apk_install));
				}															    	
			}
		}else{
			// With no file, an installed package still shows open; otherwise the row offers a
			// download.
			if(boxAppItem.checkInstall(packageName, mContext)){//install
				holder.mButton.setBackgroundColor(res.getColor(R.color.light_green));
				holder.downLoadState = APKINSTALL;
				holder.mButton.setText("");
				holder.mButton.setText(res.getText(R.string.download_apk_open));
			}else{
				holder.mButton.setBackgroundColor(res.getColor(R.color.yellow));

				holder.downLoadState = APKNOEXIST;
				holder.mButton.setText("");
				holder.mButton.setText(res.getText(R.string.download));
			}
		} 

	}

	public void onDownloadFinish(Object obj) {
		notifyDataSetChanged();
	}

	public void updateProgressBar(Object obj) {
		notifyDataSetChanged();
	}

	public DownloadManager getDownloadManager() {
		return mDownloadManager;
	}

	@Override
	public void onClick(View v) {
		// Every click, including open and install, is refused with a toast when there is no
		// network.
		if(MyApp.isNetworkConnected()){
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.check_network2), Toast.LENGTH_SHORT).show();
			return;
		}
		IndexBarHolder holder = (IndexBarHolder) v.getTag();

		mButton = holder.mButton;
		int index = holder.index;
		BoxAppItem boxAppItem = getList().get(index);
		Resources res = mContext.getResources();


		//judge apk exist

		File f = new File(boxAppItem.getLocalPath());		
		// The state from the last bind is reset to download when neither the file nor the package
		// is present now.
		if(f.exists() || boxAppItem.checkInstall(boxAppItem.getPackageName(), mContext)){
		}else{
			holder.btnState = APKNOEXIST;
		}
		// Checked in order: open an installed app, warn about a running download (progress above
		// 0), then act on the stored state.
		if(boxAppItem.checkInstall(boxAppItem.getPackageName(), mContext) && holder.btnState == APKINSTALL){
			openApp(boxAppItem.getPackageName());
		}else if(MyApp.getDownloadManager().getProgress(boxAppItem.getLocalPath()) > 0){
			new AlertDialog.Builder(mContext)
				.setTitle(res.getText(R.string.remind))
				.setMessage(res.getText(R.string.downloading_info))
				.setPositiveButton(res.getText(R.string.dialog_sure), null)
				.show();
		} else {			
			// Queuing switches the stored state to APKEXIST and shows the downloading label until
			// the next refresh works the state out again in getView.
			if(holder.btnState == APKNOEXIST){
				addDownloadApkTask(index);
				mItemIndex = index;
				holder.btnState = APKEXIST;
				holder.mButton.setText("");
				holder.mTextView.setText(res.getText(R.string.downloading));
			}else if(holder.btnState == APKEXIST){//install
				installApk(boxAppItem.getLocalPath());
			}else{
				openApp(boxAppItem.getPackageName());
			}
		}
	}

	public int getItemIndex() {
		return mItemIndex;
	}

	private void addDownloadApkTask(int index){
		if(getDownloadManager() == null){
			return;
		}

		BoxAppItem app = getList().get(index);
		String apkFileName = app.getLocalPath();	

		String apkUrl = getList().get(index).getApkUrl();

		// Queues the item's APK URL to its local path with the expected size, the same size
		// judgeApkExist later compares the file length against.
		mDownloadManager.queueDownload("treasureBox","", apkUrl, apkFileName, app.getFileSize());
	}

	/**
	 * Hands the local file to the system installer through an ACTION_VIEW intent typed as an
	 * Android package archive.
	 */
	public void installApk(String apkName){
		Intent intent = new Intent();
		//设置目的：进入安装界面
		intent.setDataAndType(Uri.fromFile(new File(apkName)), 
			"application/vnd.android.package-archive");
		//将开启Activity的action设置为系统的安装
		intent.setAction(Intent.ACTION_VIEW);
		//开启一个新的Activity
		mContext.startActivity(intent);

	}

	/**
	 * Returns quietly when the package is not installed or has no launcher activity; otherwise it
	 * starts the first launcher activity found in that package.
	 */
	private void openApp(String packageName) {
		PackageInfo pi = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			pi = pm.getPackageInfo(packageName, 0); 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null) {
			return;
		}

		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);

		PackageManager pm = mContext.getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next(); 
		if (ri != null) { 
			String pn = ri.activityInfo.packageName; 
			String className = ri.activityInfo.name; 

			Intent intent = new Intent(Intent.ACTION_MAIN); 
			intent.addCategory(Intent.CATEGORY_LAUNCHER); 

			intent.setComponent(new ComponentName(pn, className)); 
			mContext.startActivity(intent); 
		} 
	}

	/**
	 * downLoadState holds APKINSTALL, APKEXIST or APKNOEXIST as set by judgeApkExist.
	 */
	public class ViewHolder {
		private RemoteImageView2 mRemoteImageView;

		private TextView titleView;
		private TextView infoView;
		private ProgressBar mProgressBar;
		private Button mButton;
		private TextView mTextView;
		public int downLoadState;

	}

	/**
	 * Button tag that links a click back to its row index and to the state copied at bind time.
	 */
	private class IndexBarHolder {
		int index;
		ProgressBar mProgressBar;
		TextView mTextView;
		Button mButton;
		int btnState;
	}
}

/*
 * Shows click-read pages in a ViewPager, one fragment per entry of ClickReadFragment.PIC_LIST,
 * once every picture and position file exists under CR_PATH. On start it shows any complete local
 * data at once, then checks online for updated files. Files needing download are fetched one after
 * another through chained callbacks, with a single progress dialog tracking total bytes. After the
 * last file arrives, the pager is built. Failures and an offline start with incomplete data show a
 * reload panel. Tapping that panel repeats the check unless mbIsLoading says one is still running.
 */
package com.welnenix.jacupoint.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.welnenix.jacupoint.R;
import com.welnenix.jacupoint.fragment.ClickReadFragment;
import com.welnenix.jacupoint.imageloader.CommonUtil;
import com.welnenix.jacupoint.task.CrDataCheckUpdateTask;
import com.welnenix.jacupoint.task.CrDataCheckUpdateTask.FileItem;
import com.welnenix.jacupoint.task.FileDownloadTask;
import com.welnenix.jacupoint.task.FileDownloadTask.FileDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClickReadActivity extends FragmentActivity implements View.OnClickListener{
	
	private ViewPager mViewPager = null;
	private MyFragmentPagerAdapter mAdapter = null;
	private List<Fragment> mFragmentsList = null;
	private View mReloadView;
	private TextView mReloadText;
	/**
	 * Set only when the loading panel is shown, that is, when local data is incomplete. It stops
	 * reload taps from starting a second check while one runs.
	 */
	private boolean mbIsLoading = false;
	/**
	 * Holds the task for the file now downloading; it is replaced for each file, so cancelling the
	 * dialog stops whichever file is current.
	 */
	private FileDownloadTask mFileDownloadTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView; after it, Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.activity_clickread);
		
		// initView must run first because checkDataUpdate immediately uses mReloadView and
		// mReloadText, which initView assigns.
		initView();
		checkDataUpdate();
	}
	
	private void initView() {
		findViewById(R.id.back_button).setOnClickListener(this);
		mReloadView = findViewById(R.id.rl_reload);
		mReloadText = (TextView) findViewById(R.id.reload);

		mReloadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mbIsLoading) {
					checkDataUpdate();
				}
			}
		});

		// Complete local data is shown right away, so the user sees pages while the update check
		// runs.
		if (hasRightData()) {
			loadData();
		}

	}
	
	private void loadData() {
		// The pager is built only once; later calls, such as after a download finishes, return
		// without rebuilding it.
		if (mViewPager == null) {
			int dataCounts = ClickReadFragment.PIC_LIST.length;
			mFragmentsList = new ArrayList<Fragment>();
			for (int i = 0; i < dataCounts; i++) {
				ClickReadFragment fragment = new ClickReadFragment();
				Bundle args = new Bundle();
				// Fragment i receives i under "key", the index into PIC_LIST for its page.
				args.putInt("key", i);
				fragment.setArguments(args);
				mFragmentsList.add(fragment);
			}
			mAdapter = new MyFragmentPagerAdapter(
			getSupportFragmentManager(), mFragmentsList);
			mViewPager = (ViewPager) findViewById(R.id.view_pager);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
	}
	
	/**
	 * Every index needs both its picture and its position file. POS_LIST must be at least as long
	 * as PIC_LIST, or indexing it throws. An empty PIC_LIST counts as complete.
	 */
	private boolean hasRightData() {
		int dataCounts = ClickReadFragment.PIC_LIST.length;
		String cr_path = ClickReadFragment.CR_PATH;
		for (int i = 0; i < dataCounts; i++) {
			String spic = cr_path + ClickReadFragment.PIC_LIST[i];
			File pic_file = new File(spic);
			if (!pic_file.exists()) {
				return false;
			}
			String spos = cr_path + ClickReadFragment.POS_LIST[i];
			File pos_file = new File(spos);
			if (!pos_file.exists()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			finish();
		}
	}

	private void checkDataUpdate() {
		doHideReloadView();
		// Offline with complete data, the method returns quietly and keeps the current pages.
		// Offline with missing files, it offers network settings and shows the reload panel.
		if(!CommonUtil.checkNetState(this)){
			if (!hasRightData()) {
				showAlertDialog();
				doViewReload();
			}
			return;
		}
		// Shows the loading panel only when local data is incomplete.
		doViewLoading();
		CrDataCheckUpdateTask.DataCheckUpdateListener listener = new CrDataCheckUpdateTask.DataCheckUpdateListener() {
			
			@Override
			public void onError(String msg) {
				doErrorMsg(msg);
			}

			@Override
			public void onCheckFinish(ArrayList<FileItem> list) {
				// An empty or null result means nothing to fetch. doViewReload then changes the
				// screen only if files are still missing.
				if (list != null && list.size() > 0) {
					doDownloadFiles(list);
				} else {
					doViewReload();
				}
			}
		};
		CrDataCheckUpdateTask checkUpdateTask = new CrDataCheckUpdateTask(listener);
		// The task receives a fixed name and the local folder as positional string arguments.
		checkUpdateTask.execute("jxgt", ClickReadFragment.CR_PATH);
	}
	
	private void doViewLoading() {
		if (!hasRightData()) {
			mReloadText.setText(R.string.loading_data);
			mReloadView.setVisibility(View.VISIBLE);
			mbIsLoading = true;
		}
	}

	private void doViewReload() {
		doViewReload(null);
	}

	/**
	 * A non-empty reason is appended after the reason label. The panel is shown only while local
	 * data is incomplete, and loading is marked finished.
	 */
	private void doViewReload(String reason) {
		if (!hasRightData()) {
			String text = getString(R.string.load_fialer_reload);
			if (!TextUtils.isEmpty(reason)) {
				text += getString(R.string.reason) + reason;
			}
			mReloadText.setText(text);
			mReloadView.setVisibility(View.VISIBLE);
			mbIsLoading = false;
		}
	}

	private void doHideReloadView() {
		mReloadView.setVisibility(View.GONE);
		mbIsLoading = false;
	}
	
	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.warm_prompt);
		builder.setMessage(R.string.download_use);

		builder.setPositiveButton(R.string.open_net,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = null;
						// Above API 10 the general settings screen opens; older releases get an
						// explicit component for the wireless settings screen.
						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
							intent = new Intent(Settings.ACTION_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName comp = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(comp);
							intent.setAction("android.intent.action.VIEW");
						}
						startActivity(intent);
					}
				});

		builder.setNegativeButton(R.string.quit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * totalSize is the sum of the listed sizes, so progress spans all files rather than restarting
	 * for each one. The caller only passes a non-empty list.
	 */
	private void doDownloadFiles(ArrayList<FileItem> updateFileList) {
		long filesSize = 0;
		for (FileItem item : updateFileList) {
			filesSize += item.fsize;
		}

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog stops the running task. The task then reports through onFinish or
		// onDownloadError, which shows the reload panel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mFileDownloadTask != null)
					mFileDownloadTask.stop();
			}
		});
		
		// Downloads start at index 0 with nothing yet counted toward the total.
		doDownloadOneFile(updateFileList, 0, dialog, filesSize, 0);
	}

	// 依次下载列表中的文件，进度按已下载总字节数计算
	private void doDownloadOneFile(final ArrayList<FileItem> updateFileList,
			final int index, final ProgressDialog dialog, final long totalSize,
			final long downloadedSize) {
		// Each call fetches one file. The next call is made from onFinish, so only one download
		// runs at a time.
		FileItem fileItem = updateFileList.get(index);

		String fsize = "" + fileItem.fsize;
		String fromUrl = fileItem.url;
		String toLocalFile = fileItem.path;
		String resume = true + "";
		String overWrite = true + "";

		FileDownloadListener listener = new FileDownloadListener() {

			@Override
			public void onStart() {
				// The dialog is set up and shown once, when the first file starts, and then reused
				// for the rest.
				if (index == 0) {
					dialog.setTitle(getString(R.string.downloading));
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setMax(100);
					dialog.show();
				}
			}

			@Override
			public void onPregress(int downloadTotal) {
				if (dialog != null) {
					// downloadTotal counts bytes of the current file. With files of 300 and 700
					// bytes, totalSize is 1000; at 200 bytes into the second file, progress is
					// (300 + 200) / 1000 * 100 = 50.
					dialog.setProgress((int) (((downloadedSize + downloadTotal) * 1.f) / totalSize * 100));
				}
			}

			@Override
			public void onFinish(boolean succ) {
				if (succ) {
					// After the last index the dialog closes, the reload panel hides and the pager
					// is built. Otherwise the finished file's size is added to downloadedSize
					// before the next file starts.
					if (index >= updateFileList.size() - 1) {
						if (dialog != null)
							dialog.dismiss();
						doHideReloadView();
						loadData();
					} else {
						FileItem fileItem = updateFileList.get(index);
						doDownloadOneFile(updateFileList, index + 1, dialog,
								totalSize, downloadedSize + fileItem.fsize);
					}
				} else {
					if (dialog != null)
						dialog.dismiss();
					doErrorMsg(getString(R.string.download_failed));
				}
			}

			@Override
			public void onDownloadError(String msg) {
				if (dialog != null)
					dialog.dismiss();
				doErrorMsg(msg);
			}
		};

		mFileDownloadTask = new FileDownloadTask(listener);
		mFileDownloadTask.execute(fsize, fromUrl, toLocalFile, resume,
				overWrite);
	}

	/**
	 * Maps raw error text to a user message by substring. Checks run in order, so storage errors
	 * (ENOSPC, ENOENT) win over network ones. For example, "open failed: ENOSPC" yields the
	 * storage message. Text matching no pattern gets the generic log prefix. An empty or null err
	 * also takes the generic branch.
	 */
	private void doErrorMsg(String err) {
		String msg = null;
		if (TextUtils.isEmpty(err)) {
			msg = getString(R.string.load_data_error_log) + err;
		} else if (err.contains("ENOSPC") || err.contains("ENOENT")) {
			msg = getString(R.string.load_pic_sdcard_not_enough);
		} else if (err.contains("Unable to resolve host") || err.contains("InvocationTargetException")) {
			msg = getString(R.string.load_pic_bad_network);
		} else if (err.contains("Cancelled by user")) {
			msg = getString(R.string.load_pic_cancelled_by_user);
		} else if (!TextUtils.isEmpty(err)) {
			msg = getString(R.string.load_data_error_log) + err;
		}
		doViewReload(msg);
	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			// A null or empty fragment list gives zero pages.
			if (list == null || list.isEmpty())
				return 0;
			return list.size();
		}

	}

	class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

}

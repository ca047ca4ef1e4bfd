/*
 * Runs the main screen: a three-page ViewPager of fragments that a bottom RadioGroup switches
 * between, plus search and recent-search buttons. On creation it builds the pages at once if the
 * local data file exists, then checks over the network for a newer data package. When the check
 * reports a package whose etag is not in the stored etag text, it downloads and unzips it, saves
 * the etag, and builds the pages if they were not built yet. A reload overlay shows loading or
 * failure text only while the data file is missing, and tapping it reruns the check unless a load
 * is in progress. A user-action object loaded by reflection is created in onCreate, started in
 * onResume and stopped in onStop.
 */
package com.jx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.jacupoint.task.CrDataCheckUpdateTask;
import com.welnenix.jacupoint.task.FileDownloadTask;
import com.jx.fragment.HalogoFragment;
import com.jx.fragment.NormalFragment;
import com.jx.fragment.TypeFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HaLogoActivity extends FragmentActivity implements View.OnClickListener {
	protected static final String TAG = "FragmentActivity";
	protected static final String ETAG = "etag";
	public static final String UPDATE_APK_INFO = "ajzbb_version.json";
	public static final String UPDATE_URL = "http://data.vendor.example/apk/";
	private AutoCompleteTextView mSearchEdit = null;
	private TextView mSearchBtn = null;
	private TextView mRecentBtn = null;
	/**
	 * Set once initData has built the pages. Search and recent-search refuse to run until then,
	 * and a finished download builds the pages only while this is still false.
	 */
	private boolean mIsDataInit = false;
	private ViewPager mViewPager;
	private MyOnPageChangeListener mChangeListener;
	private MyFragmentPagerAdapter mAdapter;
	private List<Fragment> mList;
	private RadioGroup mRadioGroup;
	private RadioButton mTypeRadioButton, mPartRadioButton, mNormalRadioButton;
	private TypeFragment mHalogoTypeFragment;
	private NormalFragment mHalogoNormalFragment;
	private HalogoFragment mHalogoPartFragment;

	private  View mReloadView;
	private TextView mReloadText;
	/**
	 * True while the overlay shows the loading text; the overlay's click handler ignores taps
	 * then, so a second check can't start on top of the first.
	 */
	private boolean mbIsLoading = false;
	/**
	 * Kept so the progress dialog's cancel handler can stop the running download.
	 */
	private FileDownloadTask mFileDownloadTask = null;
	/**
	 * Points at the local data file. Whether it exists decides if the pages are built at start and
	 * if the reload overlay may appear at all.
	 */
	private File dataFile;
	private static final String ETAG_PATH = HAConfigUtil.AJZBB_DATA_PATH + "etag.txt";
	private Activity activity = null;
	private ImageButton mMine;
	private ImageView mTitle;
	private ImageButton mMore;
	/**
	 * Instance and class of the reflected collector. Both stay null if initReflect fails, and the
	 * start and stop calls then end in a caught exception.
	 */
	private Object object;
	private Class<?> clazz;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		HaApp haApp = (HaApp)getApplication();
		Intent intent = getIntent();
		// The run mode falls back to launcher mode when the starting intent has no such extra, and
		// it is stored on the application object.
		int mode = intent.getIntExtra(HaConstant.mRunMode, HaApp.MODE_FROM_LAUNCHER);
		haApp.setMode(mode);
		setContentView(R.layout.activity_halogo);
		
		// Views must be looked up before initEvent wires listeners and before checkDataUpdate
		// touches the overlay views.
		initView();
		initEvent();
		dataFile = new File(HAConfigUtil.AJZBB_DATA_FILEPATH);
		// With local data already present, the pages appear at once without waiting for the update
		// check.
		if(dataFile.exists()) {
			initData();
		}
		checkDataUpdate();

		initReflect();
	}

	// State is deliberately not saved
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		reflectStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();

		reflectStop();
	}

	private void initReflect() {
		try {
			// Loads the collector class by name and builds it with this activity and a fixed tag
			// string; any failure is only printed.
			clazz = Class.forName("com.welnenix.yangsheng.util.UserActionCollectionUtils");
			Constructor<?> constructor = clazz.getConstructor(Activity.class, String.class);
			object = constructor.newInstance(this, "aijiuzhibaibin");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reflectStart() {
		try {
			// Looks up the public no-argument start method on each resume; a missing class or
			// method is caught and printed.
			Method startMethod = clazz.getMethod("start");
			startMethod.setAccessible(true);
			startMethod.invoke(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reflectStop() {
		try {
			// Paired with reflectStart and called from onStop, so collection stops and is reported
			// each time the screen leaves view.
			Method stopMethod = clazz.getMethod("stopAndReport");
			stopMethod.setAccessible(true);
			stopMethod.invoke(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog;
		builder.setTitle(R.string.warm_prompt);
		builder.setMessage(R.string.download_use);
		builder.setPositiveButton(R.string.open_net, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent;
				// Above API 10 the general settings screen opens; on older releases the wireless
				// settings activity is addressed by explicit component.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName cName = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
					intent.setComponent(cName);
					intent.setAction("android.intent.action.VIEW");
				}
				HaLogoActivity.this.startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Quitting closes the activity, since with no network and no local data there is
				// nothing to show.
				HaLogoActivity.this.finish();
			}
		});
		dialog = builder.create();
		// Touches outside the dialog don't close it, so the user is steered to one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void checkDataUpdate() {
		// Clears any earlier overlay state before deciding what this attempt shows.
		doHideReloadView();
		// When offline with local data present, the check is skipped silently. When offline with
		// no data, the user gets the settings prompt and the reload overlay.
		if(!isNetConn()) {
			if(!dataFile.exists()) {
				showAlertDialog();
				doViewReload();
			}
			return;
		}
		// Shows the loading text only when no data file exists yet; otherwise the check runs in
		// the background with no overlay.
		doViewLoading();
		CrDataCheckUpdateTask crTask = new CrDataCheckUpdateTask(new CrDataCheckUpdateTask.DataCheckUpdateListener() {

			@Override
			public void onCheckFinish(ArrayList<CrDataCheckUpdateTask.FileItem> fileList) {
				// Only the first reported item is used.
				if(fileList != null && fileList.size() > 0) {
					CrDataCheckUpdateTask.FileItem item = fileList.get(0);
					// check etag
					String localEtag = CrDataCheckUpdateTask.getLocalRequest(ETAG_PATH);
					// The download is skipped when the item exists and the saved etag text
					// contains the server etag. For example, a saved etag equal to the item's etag
					// means the local package is current.
					if(item.isExists()
							&& localEtag != null
							&& localEtag.contains(item.etag)) {
						return;
					}
					doDownloadData(item);
				} else {
					// A null or empty list is treated as a failed load.
					doViewReload();
				}
			}

			@Override
			public void onError(String errMsg) {
				doErrorMsg(errMsg);
			}
		});
		// Arguments are the data name and the local data directory, in the order the task reads
		// them.
		crTask.execute(new String[]{"ajzbb", HAConfigUtil.AJZBB_DATA_PATH});
	}

	private void doDownloadData(CrDataCheckUpdateTask.FileItem fi) {
		// Every task argument is a string: size, url, target path, a false redownload flag and a
		// true unzip flag, in the order execute passes them.
		String fsize = "" + fi.fsize;
		String fileUrl = fi.url;
		String downloadPath = HAConfigUtil.AJZBB_DATA_FILEPATH;
		String redownload = Boolean.valueOf(false).toString();
		String needUnzip = Boolean.valueOf(true).toString();
		final CrDataCheckUpdateTask.FileItem ff = fi;
		mFileDownloadTask = new FileDownloadTask(new FileDownloadTask.FileDownloadListener() {
			ProgressDialog dialog = null;
			@Override
			public void onStart() {
				try {
					// No dialog is made once the activity reference is null; the progress and
					// finish callbacks then skip the dialog because it stays null.
					if(activity == null) {
						return;
					}
					dialog = new ProgressDialog(HaLogoActivity.this);
					dialog.setCanceledOnTouchOutside(false);
					// Cancelling the progress dialog, for example with the back key, stops the
					// download.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if(mFileDownloadTask != null) {
								mFileDownloadTask.stop();
							}
						}
					});
					dialog.setTitle(HaLogoActivity.this.getString(R.string.downloading));
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// A maximum of 100 means onPregress values are shown as percentages.
					dialog.setMax(100);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPregress(int pregress) {
				if(dialog != null) {
					dialog.setProgress(pregress);
				}
			}

			@Override
			public void onFinish(boolean result) {
				if(result) {
					mToast(getString(R.string.download_success));
					// The etag is saved only after a successful download, so a failed or stopped
					// one is tried again on the next check.
					CrDataCheckUpdateTask.saveLocalRequest(ETAG_PATH,ff.etag);
					// Pages already built from older data are not rebuilt here.
					if(!mIsDataInit){
						initData();
					}
				}else {
					doErrorMsg(HaLogoActivity.this.getString(R.string.download_failed));
				}
				if(dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onDownloadError(String errMsg) {
				if(dialog != null) {
					dialog.dismiss();
				}
				doErrorMsg(errMsg);
			}

		});
		mFileDownloadTask.execute(new String[]{fsize, fileUrl, downloadPath, 
				redownload, needUnzip});
	}

	private void doErrorMsg(String errMsg) {
		// Starts from the generic load-error text. Text with ENOSPC or ENOENT selects the storage
		// message, and host-resolution or InvocationTargetException text selects the bad-network
		// message. Anything else is appended after the generic text, so "timeout" yields the
		// generic text followed by "timeout".
		String str = getString(R.string.load_data_error_log);
		if(TextUtils.isEmpty(errMsg)) {
			str += errMsg;
		}else {
			if(errMsg.contains("ENOSPC") || errMsg.contains("ENOENT")) {
				str = getString(R.string.load_pic_sdcard_not_enough);
			} else if (errMsg.contains("Unable to resolve host") || errMsg.contains("InvocationTargetException")){
				str = getString(R.string.load_pic_bad_network);
			} else {
				str += errMsg;
			}
		}
		// The message appears only if the data file is still missing, because doViewReload returns
		// early otherwise.
		doViewReload(str);
	}

	private void doViewLoading() {
		// Existing data means the pages are usable, so the overlay stays hidden during background
		// updates.
		if(dataFile.exists()) {
			return;
		}
		mReloadText.setText(R.string.loading_data);
		mReloadView.setVisibility(View.VISIBLE);
		mbIsLoading = true;
	}

	private void doViewReload() {
		doViewReload(null);
	}

	private void doViewReload(String errMsg) {
		if(dataFile.exists()) {
			return;
		}
		// When a reason is given, it is appended after the fixed reload prompt together with the
		// reason label.
		String str = getString(R.string.load_fialer_reload);
		if(!TextUtils.isEmpty(errMsg)) {
			str += (getString(R.string.reason) + errMsg);
		}
		mReloadText.setText(str);
		mReloadView.setVisibility(View.VISIBLE);
		// Clearing the loading flag lets the next tap on the overlay start a new check.
		mbIsLoading = false;
	}

	private void doHideReloadView() {
		mReloadView.setVisibility(View.GONE);
		mbIsLoading = false;
	}

	private void initView() {
		mMine = (ImageButton) findViewById(R.id.mine);
		mTitle = (ImageView) findViewById(R.id.title);
		mMore = (ImageButton) findViewById(R.id.more);
		mSearchEdit = (AutoCompleteTextView) findViewById(R.id.search_edit);
		mSearchBtn = (TextView) findViewById(R.id.search_btn);
		mRecentBtn = (TextView) findViewById(R.id.recent_btn);

		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		mRadioGroup = (RadioGroup) findViewById(R.id.bottom_layout);
		mTypeRadioButton = (RadioButton) findViewById(R.id.btn_type);
		mPartRadioButton = (RadioButton) findViewById(R.id.btn_part);
		mNormalRadioButton = (RadioButton) findViewById(R.id.btn_normal);

		mReloadView = findViewById(R.id.rl_reload);
		mReloadText = (TextView) findViewById(R.id.reload);

		// Tapping the overlay retries the whole check, but not while the loading text is up.
		mReloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mbIsLoading) {
					checkDataUpdate();
				}
			}
		});

		ImageButton return_btn = (ImageButton) findViewById(R.id.btn_return);
		return_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// Each call makes a fresh page list and adapter but reuses any fragment instances created
		// earlier.
		mList = new ArrayList<Fragment>();
		if(null == mHalogoTypeFragment){
			mHalogoTypeFragment = new TypeFragment();
		}
		if(null == mHalogoPartFragment){
			mHalogoPartFragment = new HalogoFragment();
		}
		if(null == mHalogoNormalFragment){
			mHalogoNormalFragment = new NormalFragment();
		}

		mList.add(mHalogoTypeFragment);
		mList.add(mHalogoPartFragment);
		mList.add(mHalogoNormalFragment);
		// Page order is fixed here as type, part, normal; the radio handler and the page listener
		// both rely on indexes 0, 1 and 2 in this order.
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mList);
		mChangeListener = new MyOnPageChangeListener();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mChangeListener);
		// Starts on the first page and checks its button, so the bottom bar matches the shown
		// page.
		mViewPager.setCurrentItem(0);
		mTypeRadioButton.setChecked(true);
		mIsDataInit = true;
		// Built pages make the overlay unnecessary.
		doHideReloadView();
	}

	private void initEvent() {
		mMine.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mRecentBtn.setOnClickListener(this);

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each bottom button to its page index, matching the list order in initData.
				if(mTypeRadioButton.getId() == checkedId){
					mViewPager.setCurrentItem(0);
				}else if(mPartRadioButton.getId() == checkedId){
					mViewPager.setCurrentItem(1);
				}else if(mNormalRadioButton.getId() == checkedId){
					mViewPager.setCurrentItem(2);
				}
			}
		});

	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// mine, title and more have no action
		if (id != R.id.mine && id != R.id.title && id != R.id.more) {
			if (id == R.id.search_btn) {
				doSearch();
			} else if (id == R.id.recent_btn) {
				goToRecentSearch();
			}
		}
	}

	private void doSearch() {
		// Search needs the pages' data; until initData has run, only a loading toast is shown.
		if (!mIsDataInit) {
			mToast(R.string.loading_data);
			return;
		}

		String toSearchStr = mSearchEdit.getText().toString();
		// Whitespace-only input counts as empty and shows the hint. Non-empty text is passed
		// untrimmed to the search screen.
		if (toSearchStr.trim().equals("")) {
			mToast(getResources().getString(R.string.search_hint));
			return;
		}
		Intent intent = new Intent(HaLogoActivity.this,HaSearchBrowser.class);
		intent.putExtra("com.jx.healthaadvisor.searchStr", toSearchStr);
		startActivity(intent);
	}

	private void goToRecentSearch() {
		if (!mIsDataInit) {
			mToast(R.string.loading_data);
			return;
		}
		jump(HaRvBrowser.class);
	}

	private void jump(Class<? extends Activity> cls) {
		startActivity(new Intent(HaLogoActivity.this, cls));
	}

	private void mToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Resolves a string resource and shows it; an unknown id is printed and no toast appears.
	 */
	private void mToast(int id) {
		String str;
		try {
			str = getResources().getString(id);
			mToast(str);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Keeps the bottom buttons in step when the user swipes between pages.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Assumes the RadioGroup's child at the page index is the matching button. A
			// non-button child or a missing index throws, and the exception is only printed.
			try {
				((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	/**
	 * Serves the fixed fragment list to the pager.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter{

		private List<Fragment> list;
		
		public MyFragmentPagerAdapter(FragmentManager fm,List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		// Pages are never destroyed
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero pages.
			if(list!=null && !list.isEmpty()){
				return list.size();
			}
			return 0;
		}
		
	}
	private String formetFileSize(String fileS) {// 转换文件大小
		long fileSize;
		try {
			fileSize = Long.parseLong(fileS);
			if (fileSize == 0) {
				return "";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
		return formetFileSize(fileSize);
	}
	private String formetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			return "0B";
		}
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	private boolean isNetConn() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Only checks that some active network is reported; it does not test whether that network
		// is connected.
		return activeNetworkInfo != null;
	}
}

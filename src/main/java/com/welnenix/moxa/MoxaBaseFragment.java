/*
 * Base fragment for the moxibustion device screens: it builds the shared toolbar and top bar,
 * keeps the screen awake, asks for location permission for scanning, and records each treatment
 * session. addTreatInfo collects per-channel entries into treatMap and treatInfos, and every call
 * goes through saveTreat. saveTreat reuses or creates a MoxibustionInfo keyed by a random quid and
 * writes it to the database, with a five-minute timer repeating the save. On resume,
 * getLastMoxibustionInfo can restore the last open session so the same record keeps growing. On
 * pause, the per-channel map is written to a stats file and a preferences snapshot. Subclasses
 * supply the inner view, the device name and the scan stop.
 */
package com.welnenix.moxa;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.base.StatisticsBaseFragment;
import com.dialog.NormalDialog;
import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.utils.AppConfig;
import com.hyphenate.easeui.utils.JDFConstants;
import com.welnenix.ble.model.Channel;
import com.welnenix.ble.model.Channels;
import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.ble.utils.MyUtils;
import com.welnenix.moxa.db.MoxibustionInfoDao;
import com.welnenix.moxa.model.Configuration;
import com.welnenix.moxa.model.MoxibustionInfo;
import com.welnenix.moxa.model.TreatInfo;
import com.welnenix.moxa.model.User;
import com.welnenix.moxa.utils.AddPointsHelper;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.moxa.utils.RecipelSyncTask;
import com.welnenix.moxa.utils.TreatStatsUtil;
import com.welnenix.moxa.utils.VoiceUtils;
import com.welnenix.moxa.view.DeviceGuideView;
import com.welnenix.moxa.view.LoginDialog;
import com.welnenix.moxa.view.MoxaHintPopWin;
import com.welnenix.moxa.view.MoxaOverDialog;
import com.welnenix.moxibustadvisor.MoxaMainFragment;
import com.welnenix.moxibustadvisor.RecipelListActivity;
import com.welnenix.moxibustadvisor.RecipelPopWin;
import com.welnenix.moxibustadvisor.TopStateView;
import com.welnenix.moxibustadvisor.WebService;
import com.jx.recipels.NameItem;
import com.jx.recipels.RecipeCallback;
import com.jx.recipels.RecipeHelper;
import com.jx.recipels.RecipeTimeUtils;
import com.jx.recipels.RecipelAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telink.TelinkApplication;
import com.utils.Log;
import com.utils.MyLog;
import com.utils.android.util.OtherUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public abstract class MoxaBaseFragment extends StatisticsBaseFragment
		implements TopStateView.TopStateListener,EasyPermissions.PermissionCallbacks {

	/**
	 * Action for patient-selection broadcasts; treaditemReceiver handles it together with the
	 * login and logout actions.
	 */
	private static final String BROADCAST_TREATITEM = "BROADCAST_TREATITEM";
	private static final int RC_LOCATION_PERMISSIONS = 12302;
	/**
	 * Checked in onActivityResult after the user comes back from the system location settings.
	 */
	private static final int REQUEST_CODE_LOCATION_SETTINGS = 1101;
	private static final int REQUEST_PERMISSION_ACCESS_LOCATION = 0x100;
	protected static final int REQ_SETTING = 10000;
	private static final String TAG = "MoxaBaseFragment";
	public static final String spaceStr = "    ";
	/**
	 * Read once by MapReduceTask during init and rewritten by saveStatsInfo on every pause that
	 * has channel data.
	 */
	private static final String TREAT_STATS_PATH = AppConfig.JDF_DATA_PATH + "/treat_stats.txt";
	private static final String[] LOCATION_PERMISSIONS = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	protected boolean isVisible;

	/**
	 * Set in onCreateView only after the subclass view has been created.
	 */
	protected boolean isPrepared;

	protected boolean isShowControlView = true;

	/**
	 * Makes sure the recipe hint flag is cleared and saved at most once per fragment instance.
	 */
	private boolean isHasShow = false;

	protected boolean mIsSwitchOn = true;

	protected MoxaModule mMoxaModule = null;

	private WakeLock mWakeLock = null;

	protected TopStateView mTopStateView;

	protected DeviceGuideView mDeviceGuideView;

	protected RelativeLayout layoutTop;

	protected LinearLayout layoutControl;

	protected LinearLayout childHighTempHint;

	protected String mUserName = null;

	protected String mPatientId = null;

	protected String mSickness = "";

	/**
	 * Zero means no recipe is selected; many methods return early on zero.
	 */
	protected int mRecipelId = 0;

	protected String recipeName = "";

	protected String showStatusText = "";

	protected String remoteId = "";

	protected String lastTime = "";

	protected int lastStep = 0;

	protected boolean channelIsAllOpen = false;

	/**
	 * Starts as an empty NameItem so startTreatPlan's null check passes before getTreatInfo has
	 * loaded a real entry.
	 */
	private NameItem item = new NameItem();

	/**
	 * Set only when the stats file yields non-empty text; otherwise it stays null.
	 */
	protected String mDefaultTempTimePair = null;

	/**
	 * Guards onDestroy so the receiver is unregistered only if init registered it.
	 */
	private boolean mIsRegisted = false;

	protected Handler mHandler = new Handler();

	private ToolbarClickListener mListener;

	protected TextView mOneKeySwitch;

	private TextView moxaScheme;

	private TextView moxaRecord;

	protected View mRecipeAction;

	private MoxaOverDialog mPublishExpDialog;

	protected VoiceUtils mVoiceUtils;

	private Timer mTreatTimer;

	protected AddPointsHelper mAddPointHelper;

	protected RecipelAdapter mRecipelHelper;

	protected LoginDialog mLoginDialog;

	protected User user;

	protected boolean recipeExist;

	protected boolean recipeStart;

	protected boolean sIsLogin;

	protected boolean mIsVip;

	protected Configuration mAppConfig;

	protected Context mContext;

	/**
	 * Sentinel that startTreatPlan compares against to detect a plan that has never been run.
	 */
	protected final String DEFAULT_LASTTIME = "0000-00-00 00:00:00";

	/**
	 * Current treatment session; null means the next saveTreat starts a new record with a fresh
	 * quid.
	 */
	protected MoxibustionInfo moxibustionInfo = null;
	/**
	 * Per-channel entries in arrival order; saveTreat reduces them to one per channel before
	 * serialising.
	 */
	private ArrayList<TreatInfo> treatInfos = new ArrayList<>();
	private String quid = "";
	/**
	 * When false, onResume no longer restores the last stored session; doMoxaWaitingStart clears
	 * it.
	 */
	protected boolean isSameTreat = true;
	protected boolean alreadyRoll;
	protected boolean canRoll;
	protected boolean isScanWork = true;
	protected int notScanCount = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The context is captured before the wake lock is taken, and init runs before
		// populateUser; both read the fragment arguments, so the fragment must be created with
		// them.
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The screen-bright lock is held from creation until releaseWakeMode in onDestroy.
		setWakeMode(mContext, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
		init();
		populateUser();
	}

	private void showSetLocationServiceDialog() {
		// The builder and dialog are created once and reused, so repeated calls re-show one dialog
		// instead of stacking new ones.
		if (builder == null) {
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.set_location_service_dialog_title_text)
					.setMessage(R.string.set_location_service_dialog_msg_text)
					.setPositiveButton(R.string.set_location_service_dialog_pbtn_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setLocationService();
						}
					}).setNegativeButton(R.string.set_location_service_dialog_nbtn_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		}
		if (locationSetDialog == null) {
			// The first call shows through the builder; later calls show the kept dialog again
			// only if it is hidden.
			locationSetDialog = builder.show();
		} else if (!locationSetDialog.isShowing()) {
			locationSetDialog.show();
		}
	}

	private void setLocationService() {
		// The result comes back to onActivityResult, which shows a toast if location is still off.
		startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION_SETTINGS);
	}

	/**
	 * On Android 6.0 and later, when both permissions are held, it checks the location service and
	 * shows the settings dialog only if the service is off and isScanWork is false. It then sets
	 * isScanWork to true, so the dialog waits until something sets the flag false again. Without
	 * permissions it asks through EasyPermissions. Below 6.0 it does nothing. Exceptions,
	 * including requireNonNull on a detached fragment, are only logged.
	 */
	@AfterPermissionGranted(RC_LOCATION_PERMISSIONS)
	protected void requestLocationPermission() {
		try {
			// 在安卓6.0以上的版本在使用WiFi或者BLE扫描的时候必须确保已获得系统位置权限
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (hasLocationPermissions()) {
					// 检查系统定位服务是否打开
					if (!OtherUtils.isLocationEnable(Objects.requireNonNull(getContext())) && !isScanWork) {
						showSetLocationServiceDialog();
						isScanWork = true;
					}
					return;
				}

				EasyPermissions.requestPermissions(new PermissionRequest.Builder(this,
						RC_LOCATION_PERMISSIONS, LOCATION_PERMISSIONS)
						.setRationale(R.string.location_permission_explain)
						.setPositiveButtonText(com.hyphenate.easeui.R.string.request_permission_rationale_pbtn_text)
						.setNegativeButtonText(com.hyphenate.easeui.R.string.request_permission_rationale_nbtn_text)
						.build());
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean hasLocationPermissions() {
		return EasyPermissions.hasPermissions(getActivity(), LOCATION_PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwarding is needed for EasyPermissions to call onPermissionsGranted/Denied and re-run
		// the annotated method.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanent denial leads to the app settings dialog; a plain denial does nothing
		// until the next request.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
					.setTitle(R.string.app_setting_dialog_title_text)
					.setRationale(R.string.app_setting_dialog_rationale_text)
					.setPositiveButton(R.string.app_setting_dialog_pbtn_text)
					.setNegativeButton(R.string.app_setting_dialog_nbtn_text)
					.build().show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The last session is restored before anything else, so a save triggered later on this
		// screen can continue the same quid.
		if (isSameTreat){
			getLastMoxibustionInfo();
		}
		if ((moxibustionInfo != null) && (moxibustionInfo.getQuid() != null) ) {
			LogUtils.d("mySav","onResume quid:"+moxibustionInfo.getQuid());
		}
		// Configuration is reread on every resume so changes made in the settings screen reach the
		// voice helper.
		mAppConfig = new Configuration();
		mAppConfig.read(getActivity());
		mVoiceUtils.setAppConfig(mAppConfig);
		// readReceipConfig must run before getTreatInfo, because getTreatInfo looks up the recipe
		// by the mRecipelId it loads.
		readReceipConfig();
		recipeExist = mRecipelHelper != null && mRecipelHelper.isRecipeExist();
		// The record button is shown only when the recipe table has data.
		moxaRecord.setVisibility(recipeExist? View.VISIBLE : View.GONE);
		getTreatInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			// 从应用设置页返回，暂不处理

		} else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
			// 请求用户开启定位服务
			if (!OtherUtils.isLocationEnable(getContext())) {
				mToast(getString(R.string.location_not_enable_tips_text));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown releases the wake lock and stops the five-minute save timer, the module and the
		// upload timer, and unregisters the receiver.
		releaseWakeMode();
		cancelUpdateTreatTimeTask();
		if (mMoxaModule != null) {
			mMoxaModule.destroy();
			mMoxaModule = null;
		}
		destroyTreatTimer();
		if (treaditemReceiver != null && mIsRegisted) {
			getActivity().unregisterReceiver(treaditemReceiver);
			mIsRegisted = false;
		}
	}

	protected void setWakeMode(Context context, int mode) {
		// Only one lock per instance; later calls do nothing until releaseWakeMode clears the
		// field.
		if (mWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(mode, MoxaMainFragment.class.getName());
		mWakeLock.acquire();
	}

	protected void releaseWakeMode() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	private boolean mHasSaved = false;

	protected void setHasSaved(boolean result) {
		mHasSaved = result;
	}


	private Map<Integer, JSONArray> treatMap = new HashMap<Integer, JSONArray>();

	/**
	 * duration is in seconds. The treatMap entry rounds down and the TreatInfo rounds up: for temp
	 * 45 and duration 90, the map gets ["", "45c", "1m"] and the TreatInfo gets "45c", "2m".
	 * treatMap is keyed by tid, so a repeated tid overwrites its entry, while treatInfos keeps
	 * appending and relies on saveTreat to remove duplicates.
	 */
	protected void addTreatInfo(int tid, int temp, int duration, int size, int actualTid) {
		JSONArray jsonArr = new JSONArray();
		jsonArr.put("");
		jsonArr.put(temp + "c");
		int mints = duration / 60;
		jsonArr.put(mints + "m");

		if (treatMap == null) {
			treatMap = new HashMap<Integer, JSONArray>();
		}
		treatMap.put(tid, jsonArr);

		TreatInfo treatInfo;
		if (duration % 60 != 0) {
			mints += 1;
		}
		treatInfo = new TreatInfo();
		treatInfo.setWendu(temp + "c");
		treatInfo.setShijian(mints + "m");
		treatInfo.setChannal(String.valueOf(actualTid));
		treatInfos.add(treatInfo);

		if (treatInfos != null && treatInfos.size() > 0) {
			// Each call saves at once without finishing, so the stored record grows channel by
			// channel.
			saveTreat(false);
		}
		// size is the channel count; once the map holds that many distinct tids, mHasSaved becomes
		// true.
		if (!mHasSaved && treatMap.size() == size) {
			mHasSaved = true;//如果保存过治疗记录，并且所有灸都停了，不可以再保存
		}
	}

	//删除重复的数据，以treatInfo的channal为基准，保证channal唯一
	private ArrayList<TreatInfo> removeDuplicteTID(List<TreatInfo> list) {

		// TreeSet.add keeps the element already present, so for each channel value the first entry
		// added survives and later ones are dropped. The result is sorted by channel string order,
		// so "10" comes before "2".
		Set<TreatInfo> set = new TreeSet<TreatInfo>(new Comparator<TreatInfo>() {
			@Override
			public int compare(TreatInfo o1, TreatInfo o2) {
				//字符串进行比较
				return o1.getChannal().compareTo(o2.getChannal());
			}
		});
		//set 元素不能重复
		set.addAll(list);

		return new ArrayList<>(set);
	}

	protected void saveTreat(boolean isFinish) {

		// A new session gets a random UUID quid, the patient id or "" when none is set, the
		// current sickness, the device name and the creation time.
		if (moxibustionInfo == null) {
			moxibustionInfo = new MoxibustionInfo();
			String quid = UUID.randomUUID().toString();

			moxibustionInfo.setQuid(quid);
			String patientid;
			if (mPatientId == null) {
				patientid = "";
			}else {
				patientid = mPatientId;
			}
			moxibustionInfo.setPatientid(patientid);
			moxibustionInfo.setSickness(mSickness);
			moxibustionInfo.setMachine(getDevName());
			String create_time = MyUtils.getStringDate();
			moxibustionInfo.setCreate_time(create_time);
		}

		// Starting the periodic save here is harmless when it is already running, because
		// startUpdateTreatTimeTask returns early if a timer exists.
		startUpdateTreatTimeTask();

		// When an end time is already set, a finishing save made within 5 seconds of both the
		// creation and the end time counts as an immediate restart: the finish is cancelled and
		// the end time cleared. Otherwise the end time moves to now.
		if (!TextUtils.isEmpty(moxibustionInfo.getEnd_time())) {
			long currentTime = System.currentTimeMillis();
			long date1 = MyUtils.strToDateLong(moxibustionInfo.getCreate_time()).getTime();
			long date2 = MyUtils.strToDateLong(moxibustionInfo.getEnd_time()).getTime();
			long tempH = currentTime-date1;
			long tempH2 = currentTime-date2;
			//代表用户临时抽风了，幸好后面立马以连续的方式重开了
			if (tempH < 5000 && tempH2 < 5000 && isFinish){
				isFinish = false;
				moxibustionInfo.setEnd_time("");
			}else {
				moxibustionInfo.setEnd_time(MyUtils.getStringDate());
			}
		} else {
			// Without an end time, the session is stamped as ended once it is at least
			// intervalTime old or when finishing. Example: created 120 s ago and not finishing
			// gives 120000 < 300000, so the end time stays empty.
			if (!TextUtils.isEmpty(moxibustionInfo.getCreate_time())) {
				long l = System.currentTimeMillis() - MyUtils.strToDateLong(moxibustionInfo.getCreate_time()).getTime();
				if (l >= intervalTime || isFinish) {
					moxibustionInfo.setEnd_time(MyUtils.getStringDate());

				} else {
					moxibustionInfo.setEnd_time("");
				}
			}
		}

		// The stored info for this quid is read first so the merge below can compare against it.
		String info = MoxibustionInfoDao.getInstance(getActivity()).getTreatInfo(moxibustionInfo.getQuid());
		if (treatInfos != null && treatInfos.size() > 0) {

			treatInfos = removeDuplicteTID(treatInfos);
			JSONArray tmp = moxibustionInfo.getTreats(treatInfos);
			// The longer JSON text wins, so a save with fewer entries never overwrites a fuller
			// stored record.
			if (tmp.toString().length() > info.length()) {
				moxibustionInfo.setInfo(tmp.toString());
			}else {
				moxibustionInfo.setInfo(info);
 			}
		}else {
			moxibustionInfo.setInfo(info);
		}

		// A record is written only when there is treatment data to store.
		if (!TextUtils.isEmpty(moxibustionInfo.getInfo())) {
			MoxibustionInfoDao.getInstance(getActivity()).replaceMoxibustionInfo(moxibustionInfo);
		}

		if (isFinish) {
			// A finishing save drops the session and its entries and stops the timer, so the next
			// save starts a new quid.
			moxibustionInfo = null;
			if (treatInfos != null) {
				treatInfos.clear();
			}
			cancelUpdateTreatTimeTask();
		}
	}

	/**
	 * 用于存数据库的计时器
	 */
	private Timer timer = null;
	/**
	 * 300 * 1000 = 300000 ms, five minutes; it is both the timer delay and period and the age at
	 * which saveTreat stamps an end time.
	 */
	private long intervalTime = 300 * 1000;
	/**
	 * The task runs on the Timer thread, so periodic saves of the shared session happen off the
	 * main thread; a second call while a timer exists does nothing.
	 */
	protected void startUpdateTreatTimeTask() {
		if (timer != null) {
			return;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (moxibustionInfo != null) {
					saveTreat(false);
				}
			}
		}, intervalTime, intervalTime); 
	}

	protected void cancelUpdateTreatTimeTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Called before leaving for the device list screen, so the subclass can stop its Bluetooth
	 * scan first.
	 */
	protected abstract void stopBlueToothScan();
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
		// 申请定位权限
		if (isVisibleToUser && getView() != null) {
			requestLocationPermission();
		}
		if (getUserVisibleHint()) {
			isVisible = true;
            onFragmentVisible();
			// Consumes the one-time recipe hint flag and saves it so the hint stays off after the
			// first visible pass.
			if (mAppConfig != null && mAppConfig.isShowRecipeHint() && !isHasShow){
				isHasShow = true;
				mAppConfig.setShowRecipeHint(false);
				mAppConfig.save(getActivity());
			}
        } else {
			isVisible = false;
            onFragmentInvisible();
        }
    }

	protected void onFragmentInvisible() {
	}

	protected void onFragmentVisible() {
	}

	private void init() {
		// A null user is only logged; the module still receives it.
		user = User.createFromBundle(getArguments());
		if (user == null) {
			MyLog.loge("Illegal arguments,userInfo can't be null.");
		}
		// Without an activity, init stops here and the module, helpers and receiver remain unset.
		if (getActivity() == null) {
			return;
		}
		mMoxaModule = MoxaModule.getInstance();
		mMoxaModule.initialize(getActivity(), user);

		// 获取app
		TelinkApplication app = (TelinkApplication) getActivity().getApplication();
		// 设置app
		mMoxaModule.setTelinkApp(app);
		// 初始化积分
		mAddPointHelper = new AddPointsHelper(getActivity());
		// Retries points submissions that failed earlier before any new ones are added.
		mAddPointHelper.sendLastFails();
		mVoiceUtils = new VoiceUtils(getActivity());
		mRecipelHelper = new RecipelAdapter(getActivity());

		// Loads the default temperature-duration pairs from the stats file in the background.
		new MapReduceTask().execute();
		
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(BROADCAST_TREATITEM);
		iFilter.addAction("welnenix.yangsheng.LoginOK");
		iFilter.addAction("welnenix.yangsheng.Logout");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the receiver.
		ContextCompat.registerReceiver(getActivity(), treaditemReceiver, iFilter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
		mIsRegisted = true;
	}

	/**
	 * doInBackground reads the stats file off the main thread and returns null on IOException;
	 * onPostExecute runs on the main thread and keeps the text only when it is non-empty.
	 */
	class MapReduceTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				TreatStatsUtil statsUtil = new TreatStatsUtil();
				result = statsUtil.readDefaultInfo(TREAT_STATS_PATH);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
        }
		
		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				mDefaultTempTimePair = result;
			}
			LogUtils.d(TAG, "mr result="+result);
		}
	}
	
	private void populateUser() {
		Bundle bundle = getArguments();
		mIsVip = bundle.getBoolean("vip");
		mUserName = bundle.getString("username");
		mPatientId = bundle.getString("patientid");
		// Login state is inferred only from a username being present in the arguments.
		if (mUserName != null) {
			sIsLogin = true;
		} else {
			sIsLogin = false;
		}
	}

	protected void readReceipConfig() {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"curr_recipel_name", Context.MODE_PRIVATE);
		// The preferences file holds the current recipe id and name; when the id is zero the name
		// is ignored and the sickness becomes "".
		mRecipelId = sp.getInt("id", 0);
		String uname = sp.getString("name", null);
		if (mRecipelId != 0) {
			mSickness = uname;
		} else {
			mSickness = "";
		}
		
		// The scheme label is refreshed from the values just read.
		mTopStateView.showReceipControl(true);
		
		getAliasBySickName();
	}

	private void initViews(View root) {
		mDeviceGuideView = (DeviceGuideView) root.findViewById(R.id.layout_guide);
		
		layoutControl = (LinearLayout) root.findViewById(R.id.layout_control);
		
		layoutTop = (RelativeLayout) root.findViewById(R.id.layout_top);
		
		mTopStateView = (TopStateView) root.findViewById(R.id.topstate_view);
		// The fragment itself receives top bar events through the TopStateListener methods below.
		mTopStateView.setTopStateListener(this);
		
		// One listener instance serves the switch, scheme and record buttons and dispatches by
		// view id.
		mListener = new ToolbarClickListener();
		mOneKeySwitch = (TextView) root.findViewById(R.id.one_key_on_off);
		mOneKeySwitch.setOnClickListener(mListener);
		moxaScheme = (TextView) root.findViewById(R.id.btn_moxa_scheme);
		moxaRecord = (TextView) root.findViewById(R.id.btn_moxa_record);
		moxaScheme.setOnClickListener(mListener);
		moxaRecord.setOnClickListener(mListener);

		mDeviceGuideView.setOnGuideTextClickListener(buyDeviceListener);
		mDeviceGuideView.setOnMoxa210ClickListener(new DeviceGuideView.OnMoxa210ClickListener() {
			@Override
			public void goToMoxa210List() {
				stopBlueToothScan();
				startActivity(new Intent("com.welnenix.ble.ui.Moxa210ListActivity"));
			}
		});

		childHighTempHint = root.findViewById(R.id.layout_child_high_temp_hint);

		// Reapplies the stored switch flag after the views exist.
		setSwitchOn(mIsSwitchOn);
	}

	protected void showMoxaOverDialog() {
		// Returns while a dialog is still showing, so repeated end events give only one dialog.
		if (mPublishExpDialog != null && mPublishExpDialog.isShowing())
			return;

		mPublishExpDialog = new MoxaOverDialog(mContext);
		mPublishExpDialog.show();
	}

	protected void doMoxaWaitingStart() {
		// Dropping the session and setting isSameTreat to false means the next save creates a new
		// record and onResume stops restoring the old one.
		if (moxibustionInfo != null) {
			isSameTreat = false;
			moxibustionInfo = null;
		}
		cancelUpdateTreatTimeTask();
	}

	protected void doMoxaOver() {
		// Order matters: the finishing save writes the record before WebService uploads it, and
		// then the plan-end screen opens.
		mVoiceUtils.moxaStopVoice(getMoxaOverVoiceId());
		// 添加积分
		mAddPointHelper.addPoint();
		
		//保存治疗记录
		saveTreat(true);
		WebService.uploadTreatInfo();
		startMoxaEnd();
	}

	protected void doMoxaAllpause() {
		// Finalises and uploads the record like doMoxaOver, without the voice, points or end
		// screen.
		saveTreat(true);
		WebService.uploadTreatInfo();
	}

	protected int getMoxaOverVoiceId() {
		return R.raw.moxaend;
	}

	private void showMoxaHint() {
		// The popup is anchored to mRecipeAction, which the base class never assigns, so a
		// subclass must set it first.
		final MoxaHintPopWin hintWin = new MoxaHintPopWin(getActivity(), mRecipeAction);
		hintWin.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintWin.dismiss();
            }
        });
		hintWin.show();
    }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.moxa_fragment_moxa_base, container, false);

		initViews(root);

		View subView = onCreateSubView(inflater, (ViewGroup)root, savedInstanceState);
		isPrepared = true;

		if (subView != null){
			ViewGroup container2 = (ViewGroup) root.findViewById(R.id.container);
			container2.addView(subView);
		}

		return root;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The base getDevName returns "", so nothing is saved here unless a subclass supplies a
		// device name.
		String dev = getDevName();
		if (TextUtils.isEmpty(dev)) {
			return;
		}
		//做未完成灸疗保存
		if ((treatMap != null) && (!treatMap.isEmpty())) {
			saveStatsInfo();
			String treat = mapToJsonArr().toString();
			// An empty JSON array serialises as "[]", which is also skipped.
			if ((!TextUtils.isEmpty(treat))
					&& (!treat.equals("[]"))) {
				saveTreatInfo(mPatientId == null? "" : mPatientId, mSickness, dev, treat);
			}
		}
	}

	/**
	 * 获取需要填充的View
	 */
	protected abstract View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public void setSwitchOn(boolean isOn) {
		mIsSwitchOn = isOn;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void updateUserInfo(Bundle bundle) {
		// Logout passes a null bundle here; after storing the user, recipes are synced when there
		// is a user id, and an open login dialog is closed once the user is logged in.
		user = User.createFromBundle(bundle);
		MoxaModule.getInstance().setUser(user);

		syncRecipelIfNeed();

		if (user != null && user.isLogin()) {
			cancelLoginDialog();
		}
	}

	protected void cancelLoginDialog() {
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.cancel();
		}

		mLoginDialog = null;
	}

	/**
	 * One placeholder covers the loading, empty-URL and failed states; rounding is added only for
	 * a positive radius, and the callers here pass 100.
	 */
	public static DisplayImageOptions createDisplayOptions(int defaultResId, int cornerRadius) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true)
				.cacheOnDisk(true);

		if (cornerRadius > 0) {
			builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
		}

		return builder.build();
	}

	@Override
	public void onLampStateChange(boolean isOn) {}

	@Override
	public void onHeadClicked(View view) {
	}

	@Override
	public void clickBlueStateText() {
		requestLocationPermission();
	}

	@Override
	public void clickSettingBtn() {
		// Opening settings also re-checks location permission first.
		requestLocationPermission();
		onSettingClicked();
	}

	@Override
	public void onClickLeftView(View view) {

	}

	private void updateUserUI(User user) {
		// An empty URL makes the loader show the empty-URI image, here the not-logged-in avatar.
		if (user == null || !user.isLogin()) {
			ImageLoader.getInstance().displayImage("", mTopStateView.getHeadIconView(),
					createDisplayOptions(R.drawable.ic_avater_not_login, 100));
			return;
		}

		ImageLoader.getInstance().displayImage(user.getIconUrl(), mTopStateView.getHeadIconView(),
				createDisplayOptions(R.drawable.ic_default_avater, 100));
	}

	/**
	 * 登录成功时，同步方案数据
	 */
	private void syncRecipelIfNeed() {
		// Sync runs only for a user with a non-empty id.
		if (user != null && !TextUtils.isEmpty(user.getUserId())) {
			RecipelSyncTask task = new RecipelSyncTask(getActivity(), user.getUserId());
			task.syncRecipelIfNeed();
		}
	}

	protected void showJiuLiaoRecord() {
		// Without a selected recipe the user gets a toast and nothing opens.
		if (mRecipelId == 0) {
			mToast(getString(R.string.hint_no_recipe_selected));
			return;
		}
		RecipelAdapter mRecipelHelper = new RecipelAdapter(getActivity());
		ArrayList mRecipes = mRecipelHelper.getAllRecInRecipels("" + mRecipelId);
		if (mRecipes.size() == 0) {
			// -1 means no recipe was found by that name, and the empty list is kept.
			int change_id = mRecipelHelper.getRecipeIdByName(mSickness);// 查询以前的mRecipel，数据库中老的数据编号可能变，需要动态查询
			if (change_id != -1) {
				mRecipes = mRecipelHelper.getAllRecInRecipels("" + change_id);
			}
		}
		// Entries are formatted for the popup, each indented with spaceStr.
		ArrayList mReceipl = mRecipelHelper.resolveinArrayForPopWin(mRecipes, spaceStr);

		int btnWith = getResources().getDimensionPixelSize(R.dimen.moxa_bottombtn_height);
		RecipelPopWin popWin = new RecipelPopWin(getActivity(), "" + mRecipelId, mSickness, mReceipl, 0);
	}

	protected void showRecipeList() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), RecipelListActivity.class);
		// The extra is named "userId" but carries the recipe id, which the list uses to mark the
		// current item.
		intent.putExtra("userId", mRecipelId); // 传入当前的mId用于在列表中标记选中项目
		startActivity(intent);
	}

	protected void mToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	protected void onChangeTemp(int temp) {
	}

	protected void onTempClicked() {
	}

	protected void onTimeClicked() {
	}

	protected void oneKeySwitchClick() {
	}

	protected void onSwitchClicked() {
		setSwitchOn(!mIsSwitchOn);
	}

	protected void onSettingClicked() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SettingActivity.class);
		// The settings screen returns with REQ_SETTING.
		startActivityForResult(intent, REQ_SETTING);
	}

	public void setTemp(int temp) {
	}

	public void setTime(int time) {
	}

	protected void updateSwitchText() {
		// The label offers closing when all channels are open and opening otherwise.
		if (channelIsAllOpen) {
			mOneKeySwitch.setText(getString(R.string.one_key_close));
		} else {
			mOneKeySwitch.setText(getString(R.string.one_key_open));
		}
	}

	public void setStatusInfo(String text, int action) {
		if (mRecipelId == 0) {
			return;
		}

		if (!canRoll) {
			return;
		}
	}

	protected void onMoxaRecordClick() {
		showJiuLiaoRecord();
	}

	protected void onMoxaSchemeClick() {
		showRecipeList();
	}

	/**
	 * Each pause adds a new entry keyed by the current milliseconds, so snapshots build up until
	 * clearTreatInfo clears the file.
	 */
	private void saveTreatInfo(String mPatiendId, String mSickness, String dev, String treat) {
		SharedPreferences sp = mContext.getSharedPreferences("prefs_treat_info", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(getTimestamp(), buildTreatInfo(mPatiendId, mSickness, dev, treat)).commit();
	}

	/**
	 * Fields are joined with "#": patient "", sickness "A", device "D" and treat "[..]" give
	 * "#A#D#[..]".
	 */
	private String buildTreatInfo(String mPatiendId, String mSickness, String dev, String treat) {
		StringBuilder builder = new StringBuilder();
		builder.append(mPatiendId);
		builder.append("#");
		builder.append(mSickness);
		builder.append("#");
		builder.append(dev);
		builder.append("#");
		builder.append(treat);
		return builder.toString();
	}

	/**
	 * Entries come back in the map's order, not by time; the cast assumes the file holds only
	 * strings.
	 */
	private List<String> loadTreatInfo() {
		SharedPreferences sp = mContext.getSharedPreferences("prefs_treat_info", Context.MODE_PRIVATE);
		Map<String, ?> map = sp.getAll();
		Set<? extends Map.Entry<String, ?>> entries = map.entrySet();
		Iterator<? extends Map.Entry<String, ?>> iterator = entries.iterator();
		List<String> list = new ArrayList<String>();
		while (iterator.hasNext()) {
			Map.Entry<String, ?> entry = iterator.next();
			list.add((String)entry.getValue());
		}
		LogUtils.d(TAG, "treatList："+list.toString());
		return list;
	}

	private void clearTreatInfo() {
		SharedPreferences sp = mContext.getSharedPreferences("prefs_treat_info", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	private String getTimestamp() {
		return "" + System.currentTimeMillis();
	}
	
	/**
	 * Collects one inner array per tid, in HashMap order.
	 */
	private JSONArray mapToJsonArr() {
		JSONArray array = new JSONArray();
		if (treatMap != null && !treatMap.isEmpty()) {
			Collection<JSONArray> arr = treatMap.values();
			for (JSONArray item : arr) {
				array.put(item);
			}
		}
		return array;
	}


	/**
	 * The base returns "", which makes onPause skip saving; this is also stored as the session's
	 * machine in saveTreat.
	 */
	protected String getDevName() {
		return "";
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void uploadTreatInfo(boolean sync) {
	}
	
	/**
	 * Runs the upload on a new thread so the caller is not blocked.
	 */
	private void asynUploadTreadInfo(final boolean sync) {
		Thread th = new Thread() {
			@Override
			public void run() {
				uploadTreatInfo(sync);
			}
		};
		th.start();
	}
	
	/**
	 * val must have at least one character; the last one, a unit suffix, is dropped before
	 * parsing: "45c" gives 45 and "1m" gives 1.
	 */
	protected int trimToInt(String val, int def) {
		return toInt(val.substring(0, val.length()-1), def);
	}
	
	protected int toInt(String val, int def) {
		// Empty or unparsable text returns def: toInt("4x", 30) returns 30.
		if (TextUtils.isEmpty(val)) {
			return def;
		}
		int result = def;
		try {
			result = Integer.parseInt(val);
		} catch (NumberFormatException e) {
			LogUtils.d(TAG, "e="+e.getMessage());
		}
		return result;
	}
	
	/**
	 * Builds "temp-minutes " pairs from treatMap: entries 45c/1m and 50c/2m give "45-1 50-2 ",
	 * keeping the trailing space. Values that fail to parse fall back to 45 and 30, entries
	 * shorter than three items are skipped, and an empty map gives null.
	 */
	private String buildStatsInfo() {
		String result = null;
		if ((treatMap == null) || (treatMap.isEmpty())) {
			return result;
		}
		Collection<JSONArray> values = treatMap.values();
		Iterator<JSONArray> iterator = values.iterator();
		JSONArray item = null;
		StringBuilder builder = new StringBuilder();
		int temp = 0;
		int duration = 0;
		while (iterator.hasNext()) {
			item = iterator.next();
			if (item.length() >= 3) {
				try {
					temp = trimToInt(item.getString(1), 45);
					duration = trimToInt(item.getString(2), 30);
					builder.append(temp).append("-").append(duration).append(" ");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		if (builder.length() > 0) {
			result = builder.substring(0, builder.length());
		}
		return result;
	}
	
	private void saveStatsInfo() {
		String info = buildStatsInfo();
		if (!TextUtils.isEmpty(info)) {
			try {
				TreatStatsUtil statsUtil = new TreatStatsUtil();
				statsUtil.write(TREAT_STATS_PATH, info);
				LogUtils.d(TAG, "save stats info="+info);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One-shot upload 10 * 60 * 1000 = 600000 ms later; any earlier pending timer is cancelled
	 * first.
	 */
	private void startTreatTimer() {
		destroyTreatTimer();
		mTreatTimer = new Timer();
		mTreatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uploadTreatInfo(false);
            }
        }, 10*60*1000);
	}
	
	private void destroyTreatTimer() {
		if (mTreatTimer != null) {
			mTreatTimer.cancel();
			mTreatTimer = null;
		}
	}

	protected void getTreatInfo() {
		// Loads the first entry stored for the current recipe; when none is found, the previous
		// item, remoteId, lastTime and lastStep are kept.
		if (mRecipelId != 0 && mRecipelHelper != null) {
			ArrayList<NameItem> mItem = mRecipelHelper.getRecipeListById(mRecipelId);
			if (mItem != null && mItem.size() > 0) {
				item = mItem.get(0);
				remoteId = item.getRemoteId();
				lastTime = item.getLastTime();
				lastStep = item.getStep();
			}
		}
	}

	protected void startTreatPlan() {
		if (mRecipelId == 0 || mRecipelHelper == null || item == null) {
			return;
		}
		// A plan with no reminder time, or never run, gets the current time as reminder, the
		// reminder switched on and the change flag set.
		if (item.getRemindTime() == 0 || TextUtils.equals(item.getLastTime(), DEFAULT_LASTTIME)) {
			item.setRemindTime(RecipeTimeUtils.getTimeToSecond());
			item.setRemindOn(true);
			item.setChange("yes");
		}
		int step = RecipeTimeUtils.getRealDay(getActivity(), item.getId());
		// A computed day of 0 is stored as step 1.
		item.setStep(step == 0 ? 1 : step);
		item.setLastTime(RecipeHelper.getNowTime());
		mRecipelHelper.updateRecipel(item);
		// lastTime is the value read by getTreatInfo before the update above, so the remote start
		// is sent at most once per day.
		if (RecipeTimeUtils.isToday(lastTime)) {
			return;
		}
		RecipeHelper recipeHelper = new RecipeHelper(new RecipeCallback() {
			@Override
			public void onError(int error, String code) {
			}

			@Override
			public void onFailure(Throwable code) {
				// On failure the entry is marked changed and saved again.
				if (item != null && mRecipelHelper != null) {
					item.setChange("yes");
					mRecipelHelper.updateRecipel(item);
				}
			}

			@Override
			public void onSucceed() {
			}
		});
		recipeHelper.startRecipe(remoteId, getStep());
	}

	private int getStep() {
		return RecipeTimeUtils.getRealDay(getActivity(), mRecipelId);
	}

	protected void startMoxaEnd() {
		int step = getStep();
		int totalDay = RecipeHelper.getFangAnTotalDay(getActivity(), "" + mRecipelId);
		// For example, step 7 with a total of 7 days gives isEnd true.
		boolean isEnd = step >= totalDay;
		Intent intent = new Intent("com.welnenix.intent.action.SchemeEnd");
		intent.putExtra("name", mSickness);
		intent.putExtra("step", step);
		intent.putExtra("remind_time", item.getRemindTime());
		intent.putExtra("isEnd", isEnd);
		intent.putExtra("id", remoteId);
		intent.putExtra("object", item);
		startActivity(intent);
	}

	protected void getAliasBySickName() {
		// With no sickness or no recipe, the label falls back to the plain scheme text.
		if (TextUtils.isEmpty(mSickness) || mRecipelId == 0) {
			moxaScheme.setText(getString(R.string.moxa_scheme));
			return;
		}
		String alias = RecipeHelper.getAliasBySickName(mSickness, getActivity());
		if (!TextUtils.isEmpty(alias)) {
			recipeName = alias;
		} else {
			recipeName = mSickness;
		}
		int mStep = getStep();
		// The day label comes from the days array indexed by step, so step must stay within that
		// array's range.
		String[] days = getResources().getStringArray(R.array.days);
		moxaScheme.setText(recipeName + " " + days[mStep]);
	}

	protected void getLastMoxibustionInfo(){

		// A session restored here is used by the next saveTreat under the same quid; when neither
		// case matches, moxibustionInfo is left as it was.
		MoxibustionInfo lastMoxibustionInfo = MoxibustionInfoDao.getInstance(mContext).getLastQuid();
		//判定是否是中途退出
		if (lastMoxibustionInfo != null && !TextUtils.isEmpty(lastMoxibustionInfo.getInfo())) {
			//结束时间为空，代表是在继续上次治疗
			if ( (lastMoxibustionInfo != null) && (TextUtils.isEmpty(lastMoxibustionInfo.getEnd_time()))) {
				//开始时间在1小时10分钟以内，算继续治疗
				if (!TextUtils.isEmpty(lastMoxibustionInfo.getCreate_time())) {
					try {
						// 70 * 60 * 1000 = 4200000 ms; for example, a record created 50 minutes
						// ago (3000000 ms) is reused.
						if (System.currentTimeMillis() - MyUtils.strToDateLong(lastMoxibustionInfo.getCreate_time()).getTime() < 70 * 60 * 1000) {
							moxibustionInfo = lastMoxibustionInfo;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					//上次治疗完成与本次随差5秒，算连续灸疗
					if (lastMoxibustionInfo != null) {
						if ((System.currentTimeMillis() - MyUtils.strToDateLong(lastMoxibustionInfo.getEnd_time()).getTime()) < 5000) {
							moxibustionInfo = lastMoxibustionInfo;
						}
					}
				} catch (Exception e) {
					Log.e(e);
				}
			}
		}
	}

	protected boolean isOpenAll() {
		// A null list counts as not all open, while an empty list gives true because 0 working
		// equals size 0.
		List<Channel> list = Channels.getInstance().get();
		if (list == null) {
			return false;
		}

		int working = 0;
		for (Channel item : list) {
			if (item.isWorking()) {
				working++;
			}
		}

		return working == list.size();
	}

	/**
	 * 是否有正在执行的疗程
	 */
	protected void showLastMoxaRecordDialog(String info) {
		if (TextUtils.isEmpty(info)) {
			return;
		}
		// The static flag is cleared after showing, so the dialog appears at most once while the
		// flag stays false.
		if (!JDFConstants.isShowLastMoxaRecordDialog) {
			return;
		}
		final NormalDialog dialog = new NormalDialog(getActivity());
		dialog.setTitle(getString(R.string.is_continue_last_moxibustion));
		TextView titleView = dialog.getTitleView();
		titleView.setTextColor(Color.parseColor("#000000"));
		titleView.setTextSize(14);
		titleView.setGravity(Gravity.LEFT);
		TextView msgView = dialog.getMsgView();
		msgView.setGravity(Gravity.LEFT);
		msgView.setTextSize(20);
		msgView.setText(info);
		dialog.setNegativeText(getString(R.string.direct_moxibustion));
		dialog.setPositiveText(getString(R.string.continue_last_moxibustion));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the direct option clears the selected recipe both in memory and in the
				// stored check state.
				dismissDialog(dialog);
				// 取消当前方案
				mRecipelId = 0;
				moxaScheme.setText(getString(R.string.moxa_scheme));
				RecipeHelper.setCheckRecipe(getActivity(), "", 0);
			}
		});
		dialog.setPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});
		dialog.show();
		JDFConstants.isShowLastMoxaRecordDialog = false;
	}

	private void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	

	protected void isShowGuide(boolean isShow){
		// Showing the guide hides the control bar and the top bar's extra text; hiding it shows
		// the controls again but leaves the top bar text as it is.
		if (isShow){
			mDeviceGuideView.setVisibility(View.VISIBLE);
			layoutControl.setVisibility(View.GONE);
			mTopStateView.setOtherTextViewVisibility(false);
		}else {
			mDeviceGuideView.setVisibility(View.GONE);
			layoutControl.setVisibility(View.VISIBLE);
		}
	}

	protected void setHideMoxaOtherModeList(boolean isHide){
		// This is a static flag, so the change affects every user of DeviceModelHelper, not just
		// this fragment.
		DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = isHide;
	}

	protected boolean getHideMoxaOtherModeList(){
		return DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST;
	}


	private class ToolbarClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// R.id.recipe matches but does nothing; initViews registers this listener only on the
			// switch, scheme and record views.
			if (id == R.id.recipe) {
			} else if (id == R.id.setting) {
				onSettingClicked();
			} else if (id == R.id.btn_moxa_scheme) {
				onMoxaSchemeClick();
			} else if (id == R.id.btn_moxa_record) {
				onMoxaRecordClick();
			} else if (id == R.id.one_key_on_off) {
				oneKeySwitchClick();
			}
		}
	}

	private BroadcastReceiver treaditemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BROADCAST_TREATITEM.equals(action)) {
				// The patient id set here is used when saveTreat starts the next new session.
				mPatientId = intent.getStringExtra("patientid");
				String relation = intent.getStringExtra("relation");
				
				String strPrompt = context.getResources().getString(R.string.moxa_selected_user) + mPatientId;
				mToast(strPrompt);
				
			} else if ("welnenix.yangsheng.LoginOK".equals(action)) {
				// The login broadcast's extras are passed as the user bundle.
				updateUserInfo(intent.getExtras());
			} else if ("welnenix.yangsheng.Logout".equals(action)) {
				updateUserInfo(null);
			}
		}
	};
	/**
	 * Created lazily by showSetLocationServiceDialog and kept for reuse.
	 */
	private AlertDialog.Builder builder = null;
	private AlertDialog locationSetDialog = null;
	private OnClickListener buyDeviceListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the shop through the chat application singleton, using this fragment's
			// context.
			EaseUIApplication.getInstance().intentMall(MoxaBaseFragment.this.getContext());
		}
	};
}

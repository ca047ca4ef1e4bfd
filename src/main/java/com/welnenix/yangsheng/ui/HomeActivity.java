package com.welnenix.yangsheng.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.MyEMConversation;
import com.hyphenate.easeui.utils.AppConfig;
import com.hyphenate.easeui.utils.BuildMyEMConversationsUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.ble.ui.DeviceControlFragment;
import com.welnenix.ble.ui.ModelMatchFragment;
import com.welnenix.ble.ui.ThirdPartyMoxaFragment;
import com.welnenix.moxa.MoxaBaseFragment;
import com.welnenix.moxa.utils.AndroidUtils;
import com.welnenix.moxa.utils.MoxaUtils;
import com.welnenix.moxa.utils.RecipelSyncTask;
import com.welnenix.moxibustadvisor.MoxaMainFragment;
import com.welnenix.moxibustadvisor.WebService;
import com.welnenix.speech.OnShowDialogHelper;
import com.welnenix.speech.OnShowSpeechDialog;
import com.welnenix.speech.SpeechUtil;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.BindMobileVerifyActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.ModifyLoginPassWordActivity;
import com.welnenix.yangsheng.activity.SuggestionActivity;
import com.welnenix.yangsheng.database.DatabaseMessage;
import com.welnenix.yangsheng.db.AnswerRecordsDao;
import com.welnenix.yangsheng.db.InviteDao;
import com.welnenix.yangsheng.db.MoxaExperDao;
import com.welnenix.yangsheng.db.UserDetailDao;
import com.welnenix.yangsheng.manager.EaseEventNotifier;
import com.welnenix.yangsheng.manager.NativeStorageManager;
import com.welnenix.yangsheng.service.AjzbbDataService;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.ui.ui.NewJiuLiaoFragment;
import com.welnenix.yangsheng.util.AutoLogin;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.FloatView;
import com.welnenix.yangsheng.util.IntentExtraAndResultUtils;
import com.welnenix.yangsheng.util.JPushUtil;
import com.welnenix.yangsheng.util.RedDotHelper;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UpdateUtils;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.widget.DotTextView;
import com.welnenix.yangsheng.widget.ForbidSlideViewPager;
import com.welnenix.yangsheng.widget.TitleBar;
import com.welnenix.yangsheng.wxmusic.utils.SystemUtils;
import com.jx.recipels.RecipeHelper;
import com.jx.recipels.RecipelAdapter;
import com.utils.InstallUtil;
import com.utils.Log;
import com.utils.MyLog;
import com.utils.NetUtils;
import com.utils.android.content.CleanMessageUtil;
import com.utils.android.preference.PreferencesUtils;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, OnClickListener, DeviceModelHelper.OnChangeModelListenr, View.OnTouchListener {

	private static final String TAG = "HomeActivity";

	private ForbidSlideViewPager mTabPager;
	private TabPagerAdapter mPageAdapter;

	private Bundle bundleDataF = null;

	private FragmentManager transaction = null;

	private int way = 0;

	private boolean isStartChecking = false;

	private DotTextView mConsultationButton;

	private DotTextView mHomePageButton;

	private DotTextView mAiJiuButton;

	private DotTextView mDiscoverButton;

	private DotTextView mMineButton;

	private LinearLayout mTabLayout;

	private Receiver receiver;

	private ConversationListFragment mConversationListFragment;// 会话列表界面

	private static final int TAB_HOME_PAGE = 0;
	private static final int TAB_CONSULTATION = 1; // 咨询页面下标
	private static final int TAB_AIJIU = 2; // 艾灸页面下标
	private static final int TAB_DISCOVER = 3; // 发现页面下标
	private static final int TAB_MINE = 4; // 我的页面下标

	private static final int NUM_TABS = TAB_MINE + 1;

	private ImageView mTitleBarActionImage;

	private TitleBar mTitleBar;

	private View mKillClick;

	private String mLastDeviceModel;
	private String mDefaultDeviceModel = "CAJ-I9";

	private String moxaTypeName = "";

	// 进入艾灸页面的来源
	private String comeForm = "";

	private OnShowSpeechDialog onShowSpeechDialog;

	private String[] titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeContentView(R.layout.activity_home);
		setContainFragment(true);
		transaction = getSupportFragmentManager();

		titles = getResources().getStringArray(R.array.titles);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> list = new ArrayList<>();
			String[] permissions = new String[] {
					Manifest.permission.BLUETOOTH_SCAN,
					Manifest.permission.BLUETOOTH_ADVERTISE,
					Manifest.permission.BLUETOOTH_CONNECT };
			if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
					!= PackageManager.PERMISSION_GRANTED) {
				list.add(Manifest.permission.BLUETOOTH_SCAN);
			}
			if (checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE)
					!= PackageManager.PERMISSION_GRANTED) {
				list.add(Manifest.permission.BLUETOOTH_ADVERTISE);
			}
			if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
					!= PackageManager.PERMISSION_GRANTED) {
				list.add(Manifest.permission.BLUETOOTH_CONNECT);
			}
			if (list.size() != 0) {
				ActivityCompat.requestPermissions(HomeActivity.this, permissions, 102);
			}
		}
		if (!AndroidUtils.isSupportBLE(this) && AndroidUtils.isSupportBluetooth(this)) {
			//不支持BLE，支持传统蓝牙的情况下,默认选中为68/66设备
			mLastDeviceModel = "CAJ-68/66";
			DeviceModelHelper.changeModel(this, mLastDeviceModel, false);
		} else if (!TextUtils.isEmpty(mLastDeviceModel = DeviceModelHelper.readModel(this))) {
			// 否则从缓存中读取设备型号
			DeviceModelHelper.changeModel(this, mLastDeviceModel, false);
		}
		setPermissions();
		NativeStorageManager.getInstances().getFeatureData(null);
		mTitleBar = getTitleBar();
		mTitleBar.toggleBackButton(false);
		setCommonTitle(titles[0]);

		initView();
		registerReceiver();

		UserDetailDao.getInstance(HomeActivity.this);
		checkCurrRecipeId();
		doSomeThingInThread();
		onLoginOk();
		initFirstGuide();
		checkAJZBBData();
		syncRecipelIfNeed();
	}

	private void syncRecipelIfNeed() {
		String userName = MyApp.sUserInfo.mUsername;
		if (TextUtils.isEmpty(userName) || !NetUtils.isNetworkAvailable()) {
			return;
		}
		RecipelSyncTask task = new RecipelSyncTask(this, userName);
		task.syncRecipelIfNeed();
	}

	private void checkCurrRecipeId() {
		RecipeHelper helper = new RecipeHelper(this);
		helper.checkCurrentRecipeIsNeedAgainAdd();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			return;
		}
		int optMode = intent.getIntExtra("optMode", -1);
		if (optMode != -1) {
			switchTab(optMode);
		}
	}

	private void checkAJZBBData() {
		Intent serviceIntent = new Intent(this, AjzbbDataService.class);
		ContextCompat.startForegroundService(this, serviceIntent);
	}

	private OnClickListener mSearchActionListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(HomeActivity.this, UsuallyAllSearchActivity.class));
		}
	};

	private void initTitleBarActionImage() {
		if (mTitleBarActionImage != null) {
			mTitleBar.removeActionImage(mTitleBarActionImage);
		}
		mTitleBarActionImage = mTitleBar.addActionImage(R.drawable.icon_main_search,
				mSearchActionListener);
		mTitleBarActionImage.setVisibility(View.GONE);
	}

	private void reUploadTreatInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WebService.uploadTreatInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void initGuide(final int step, final int resId) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean isNotGuide = true;
				boolean f = ConfigUtil.getFirstGuide(HomeActivity.this);
				boolean s = ConfigUtil.getSecondGuide(HomeActivity.this);
				boolean t = ConfigUtil.getThirdGuide(HomeActivity.this);
				switch (step) {
					case 0:
						isNotGuide = f;
						break;
					case 1:
						isNotGuide = s;
						break;
					case 2:
						isNotGuide = t;
						break;
				}

				if (isNotGuide) {
					final WindowManager wm = ((WindowManager) getSystemService(WINDOW_SERVICE));
					final ImageView iv = new ImageView(HomeActivity.this);
					iv.setImageResource(resId);
					ImageView.ScaleType type = ImageView.ScaleType.FIT_XY;
					iv.setScaleType(type);
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.format = PixelFormat.RGBA_8888;
					wm.addView(iv, params);
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							if (step == 0) {
								ConfigUtil.setFirstGuide(HomeActivity.this, false);
								doSomeThingInThread();
							} else if (step == 1) {
								ConfigUtil.setSecondGuide(HomeActivity.this, false);
							} else if (step == 2) {
								ConfigUtil.setThirdGuide(HomeActivity.this, false);
							}
							wm.removeView(iv);
						}
					});
				}
			}
		}, 200);
	}

	private void initFirstGuide() {
		int guideResId = R.drawable.home_first_guide;
		initGuide(0, guideResId);
	}

	private void initSecondGuide() {
		int guideResId = MyApp.sUserInfo.isDoctor() ? R.drawable.doctor_guide
				: R.drawable.user_guide;
		initGuide(1, guideResId);
	}

	private void initThirdGuide() {
		int step = 2;
		if (mTabPager.getCurrentItem() != TAB_AIJIU) {
			return;
		}
		int guideResId = R.drawable.home_third_guide;
		initGuide(step, guideResId);
	}

	public View getBottomTabBar() {
		return mTabLayout;
	}

	private static final int QUIT_KEY_TIMEOUT = 4000;
	private long mLastQuitKeyTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		long currentTime = System.currentTimeMillis();
		if (currentTime - mLastQuitKeyTime > QUIT_KEY_TIMEOUT) {
			mLastQuitKeyTime = currentTime;
			ToastUtil.showMessage(this, R.string.exit_hint);
		} else {
			finish();
		}
		return true;
	}

	//测试权限部分
	private void setPermissions() {
		String[] PERMISSIONS_STORAGE = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE
		};
	}
	private int permissionRequestCode = 200;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	private void AskForPermission() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("权限申请");
		builder.setMessage("我们需要获取读写SD的权限已便存储必要的数据");
		builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}

		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void initView() {
		View searchL = getTitleBar().getSearchLayout();
		EditText search = (EditText) searchL.findViewById(R.id.search_et);
		search.setHint(getString(R.string.search));
		search.setOnClickListener(startSearchListener);
		getTitleBar().onlyShowSearchLayout();
		mTabPager = (ForbidSlideViewPager) findViewById(R.id.tab_pager);
		mTabPager.setNoScroll(true);
		mTabPager.setOnPageChangeListener(this);

		mConsultationButton = (DotTextView) findViewById(R.id.tab_consultation);
		mHomePageButton = (DotTextView) findViewById(R.id.tab_homepage);
		mHomePageButton.setShowNum(false);
		mAiJiuButton = (DotTextView) findViewById(R.id.tab_aijiu);
		mDiscoverButton = (DotTextView) findViewById(R.id.tab_discover);
		mMineButton = (DotTextView) findViewById(R.id.tab_mine);
		mKillClick = findViewById(R.id.kill_click);
		mTabLayout = (LinearLayout) findViewById(R.id.pager_indicator);
		mTabLayout.post(getTabLayoutHeightRunnable);
		mConsultationButton.setOnClickListener(this);
		mHomePageButton.setOnClickListener(this);
		mAiJiuButton.setOnClickListener(this);
		mAiJiuButton.setOnTouchListener(this);
		mDiscoverButton.setOnClickListener(this);
		mMineButton.setOnClickListener(this);
		mKillClick.setOnClickListener(mOnClickListener);
		mMineButton.setShowNum(false);
		mHomePageButton.setSelected(true);

		mTabPager.setOffscreenPageLimit(NUM_TABS);
		mPageAdapter = new TabPagerAdapter(getSupportFragmentManager());
		mTabPager.setAdapter(mPageAdapter);
	}

	private void clearSelection() {
		mConsultationButton.setSelected(false);
		mHomePageButton.setSelected(false);
		mAiJiuButton.setSelected(false);
		mDiscoverButton.setSelected(false);
		mMineButton.setSelected(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		checkTab(position);
	}

	private void checkTab(int position) {
		setSelector(position);
		setCommonTitle(titles[position]);
	}

	private void setSelector(int position) {
		clearSelection();
		mTitleBar.show();
		mTitleBar.hideSearchLayout();
		mTitleBar.removeActionImage(mTitleBarActionImage);
		switch (position) {
			case TAB_HOME_PAGE:
				mTitleBar.onlyShowSearchLayout();
				mHomePageButton.setSelected(true);
				break;
			case TAB_AIJIU:
				mAiJiuButton.setSelected(true);
				mTitleBar.hide();
				killClick();
				getTitleBar().hide();
				List<Fragment> list = getSupportFragmentManager().getFragments();
				if (list.get(TAB_AIJIU) != null && list.get(TAB_AIJIU) instanceof NewJiuLiaoFragment) {
					NewJiuLiaoFragment newFragment = (NewJiuLiaoFragment) list.get(TAB_AIJIU);
					newFragment.startFragment(bundleDataF, mLastDeviceModel);
				}
				break;
			case TAB_CONSULTATION:
				mConsultationButton.setSelected(true);
				initTitleBarActionImage();
				break;
			case TAB_DISCOVER:
				mDiscoverButton.setSelected(true);
				mTitleBar.hide();
				break;
			case TAB_MINE:
				mMineButton.setSelected(true);
				break;
		}
	}

	private void switchTab(int position) {
		if (mTabPager.getCurrentItem() != position) {
			mTabPager.setCurrentItem(position, false);
		}
	}

	@Override
	public void onClick(View v) {
		int index = TAB_HOME_PAGE;
		mKillClick.setVisibility(View.GONE);
		if (v == mHomePageButton) {
			dimissSpeechDialog();
		} else if (v == mAiJiuButton) {
			checkLoginAndBindPhone();
			index = TAB_AIJIU;
			killClick();
		} else if (v == mDiscoverButton) {
			index = TAB_DISCOVER;
			dimissSpeechDialog();
		} else if (v == mConsultationButton) {
			index = TAB_CONSULTATION;
			initTitleBarActionImage();
			dimissSpeechDialog();
		} else if (v == mMineButton) {
			index = TAB_MINE;
			dimissSpeechDialog();
		}
		switchTab(index);
	}

	private void dimissSpeechDialog() {
		if (onShowSpeechDialog != null) {
			onShowSpeechDialog.dimissSpeechDialog();
		}
	}

	private Fragment createMoxaFragment() {
		// 关闭悬浮窗
		FloatView miuiShow = new FloatView();
		miuiShow.destroyFloat(this);
		Bundle bundle = new Bundle();
		bundle.putString("userId", MyApp.isLoginOK() ? MyApp.sUserInfo.mUsername : "");
		bundle.putString("nickName", MyApp.sUserInfo.getNickname());
		bundle.putString("iconUrl", MyApp.sUserInfo.getHeadIconUrl());
		bundle.putString("mobile", MyApp.sUserInfo.getMobile());
		bundle.putString("moxaTypeName", moxaTypeName);
		bundle.putString("come_form", comeForm);
		bundle.putBoolean("vip", MyApp.sUserInfo.isVIP());
		bundle.putString("username", MyApp.isLoginOK() ? MyApp.sUserInfo.mUsername : "");
		bundle.putBoolean("noDeviceModel", noDeviceModel);

		Fragment f = null;

		if (TextUtils.isEmpty(mLastDeviceModel) && !noDeviceModel) {
			dimissSpeechDialog();
			return ModelMatchFragment.newInstance();
		} else if ("CAJ-68/66".equals(mLastDeviceModel)) {
			dimissSpeechDialog();
			return MoxaMainFragment.newInstance(bundle);
		} else if (("MOXA-OTHER".equals(mLastDeviceModel) && !TextUtils.isEmpty(moxaTypeName))
			|| ("MOXA-OTHER".equals(mLastDeviceModel) && MoxaUtils.OTHER_MOXA_START_TIME > 0)) {
			dimissSpeechDialog();
			return ThirdPartyMoxaFragment.newInstance(bundle);
		} else {
			f = DeviceControlFragment.newInstance(bundle);
			((DeviceControlFragment) f).setOnAttachActivityListener(new DeviceControlFragment.OnAttachActivityListener() {
				@Override
				public void callback() {
					mLastDeviceModel = DeviceModelHelper.readModel(HomeActivity.this);
					initThirdGuide();
				}
			});
		}

		return f;
	}

	public void setWay(int way) {
		this.way = way;
	}

	private OnFriendChatMessageListener mChatMessageListener;

	public void setOnFriendChatMessageListener(OnFriendChatMessageListener mChatMessageListener) {
		this.mChatMessageListener = mChatMessageListener;
	}

	public interface OnFriendChatMessageListener {
		void onChatMessage();
	}

	class TabPagerAdapter extends FragmentStatePagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MyLog.logd(TAG, "getItem: " + position);
			return newFragmentByPosition(position);
		}

		@Override
		public int getCount() {
			return NUM_TABS;
		}

		@Override
		public int getItemPosition(Object object) {
			if (object instanceof MoxaBaseFragment
					|| object instanceof ModelMatchFragment
					|| object instanceof MoxibustionModuleFragment) {
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

	}

	private Fragment newFragmentByPosition(int position) {
		Fragment page = null;
		switch (position) {
			case TAB_HOME_PAGE:
				page = new HomePageFragment();
				break;
			case TAB_CONSULTATION:
				page = new ConsultationFragment();
				break;
			case TAB_AIJIU:
				page = createMoxaFragment();
				break;
			case TAB_DISCOVER:
				page = new NewDiscoverFragment();
				break;
			case TAB_MINE:
				page = new MineFragment();
				break;
		}
		return page;
	}

	private Fragment createContactFragment(Fragment fragment) {
		if (fragment == null) {
			fragment = new ContactFragment();
		}
		return fragment;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		initRedPoint();
	}

	private void initRedPoint() {
		if (MyApp.sUserInfo.isDoctor()) {
			new GetDoctorUnfinishedMsgCountTask().execute();
		} else {
			EMClient.getInstance().chatManager().loadAllConversations();
			int num = 0;
			Map<String, EMConversation> all = EMClient.getInstance().chatManager().getAllConversations();
			Set<String> set = all.keySet();
			for (String key : set) {
				EMConversation conversation = all.get(key);
				if (conversation.conversationId().contains("问大夫")) continue;
				if (conversation == null) {
					continue;
				}

				if (conversation.conversationId().contains("_")) {
					if (conversation.getLastMessage() != null) {
						if (conversation.getLastMessage().isUnread()) {
							num++;
						}
					}
				}
			}
			mConsultationButton.setShowNum(false);
			mConsultationButton.setUnreadCount(num);

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("welnenix.ask_doctor_unread_received");
			intent.putExtra("welnenix.unread_count", num);
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		renewaToken();
		RedDotHelper.getInstance(this).refresh();
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		switchModelIfNeed();
		initUserInfoWithUnNetwork();
		refreshUIWithMessage(false);
	}

	private void gotoEditUserInfo() {
		try {
			if (!NetUtils.isNetworkAvailable()) {
				return;
			}
			UserItem userItem = MyApp.sUserInfo;
			String flag = PreferencesUtils.getString(this, "EditUserInfoFlag", "ageGroup", "");
			if (userItem == null) {
				if (TextUtils.isEmpty(flag)) {
					Intent intent = new Intent();
					intent.setClass(this, EditUserInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				return;
			}
			String ageGroup = userItem.getmAgeGroup();
			if (!TextUtils.isEmpty(ageGroup)
					|| !TextUtils.isEmpty(flag)) {
				if (TextUtils.isEmpty(flag)) {
					PreferencesUtils.putString(getAppContext(),
							"EditUserInfoFlag",
							"ageGroup",
							userItem.getmAgeGroup());
				}
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, EditUserInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} catch (Exception e) {
			Log.e(e);
		}
	}

	private void renewaToken() {
		String token = MyApp.token;
		if (TextUtils.isEmpty(token)) {
			token = MyApp.loadUserToken();
			if (TextUtils.isEmpty(token)) {
				return;
			}
			MyApp.token = token;
		}
	}

	private void switchModelIfNeed() {
		String tempDeviceModel = DeviceModelHelper.getLastDeviceModel();
		MyLog.logd(TAG, "oldModel=" + mLastDeviceModel + " newModel=" + tempDeviceModel);
		if (!TextUtils.isEmpty(tempDeviceModel)
			&& (!tempDeviceModel.equals(mLastDeviceModel)
			|| DeviceModelHelper.MOXA_MODE_REFRESH)) {
			if (!TextUtils.isEmpty(tempDeviceModel) && tempDeviceModel.equals("NO_DEVICE")) {
				noDeviceModel = true;
				MyLog.logd(TAG,"未搜索到设备");
			}
			mLastDeviceModel = tempDeviceModel;
			if (DeviceModelHelper.MOXA_MODE_REFRESH) {
				// 在选型号界面换了型号: 艾灸页按新型号重建
				mPageAdapter.notifyDataSetChanged();
			}
			DeviceModelHelper.MOXA_MODE_REFRESH = false;
			newChangeFragment(0, 0);
		}
	}

	public void newChangeFragment(int time1, int time2) {
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list.get(2) != null && list.get(2) instanceof NewJiuLiaoFragment) {
			NewJiuLiaoFragment newFragment = (NewJiuLiaoFragment) list.get(2);
			if (newFragment != null) {
				newFragment.getFragmentChange(bundleDataF, mLastDeviceModel, way, time1, time2);
			}
		}
	}

	@Override
	public void onChangeModel(String modelName, boolean isReloadModule) {
		DeviceModelHelper.changeModel(this, modelName, isReloadModule);
		switchModelIfNeed();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
		removeRepeatLogin();

		resetMoxaType();
	}

	// 重置"无设备"状态下保存的设备型号
	private void resetMoxaType() {
		DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = true;
		if (mLastDeviceModel != null) {
			if (mLastDeviceModel.equals("NO_DEVICE")) {
				mLastDeviceModel = null;
				noDeviceModel = false;
				DeviceModelHelper.changeModel(this, null, false);
				DeviceModelHelper.saveModel(this, null);
			}
		}
	}

	protected void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {

			public void run() {
				// refresh unread count
				int count = RedDotHelper.getInstance(HomeActivity.this).getTotalCount();
				mMineButton.setUnreadCount(count);
			}
		});
	}

	protected void refreshUIWithMessage(final boolean isChatMsg) {
		runOnUiThread(new Runnable() {

			public void run() {
				// refresh unread count
				int count = RedDotHelper.getInstance(HomeActivity.this).getTotalCount();
				if (count == 0 && isChatMsg) {
					count++;
				}
				mMineButton.setUnreadCount(count);

				if (mTabPager.getCurrentItem() == TAB_MINE) {
					MyLog.logi(TAG,"run: mPageAdapter.size() ->" + mPageAdapter.getCount());
					if (mChatMessageListener != null) {
						mChatMessageListener.onChatMessage();
					}
				}
			}
		});
	}

	private int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		List<MyEMConversation> mMyConversation = BuildMyEMConversationsUtils.getConversions();
		for (int i = 0; mMyConversation != null && i < mMyConversation.size(); i++) {
			unreadMsgCountTotal += mMyConversation.get(i).unReadMsgCount;
		}

		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations()
				.values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
			}
		}

		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	private void onLoginOk() {
		onLoginSucceed();
		JPushUtil.setJPushAlias(MyApp.sUserInfo.mUsername);
		ifNeedBindPhone();
	}

	private final static int REQUEST_BINDPHONE = 0x1601;
	private final static int REQUEST_SETPASSWORD = 0x1602;

	private boolean noDeviceModel = false;

	private void ifNeedBindPhone() {
		if (MyApp.isLoginOK()) {
			if (TextUtils.isEmpty(MyApp.sUserInfo.getMobile())) {
				Intent intent = new Intent(this, BindMobileVerifyActivity.class);
				intent.putExtra("optMode", "bind");
				startActivityForResult(intent, REQUEST_BINDPHONE);
			} else {
				ifNeedSetPassword();
			}
		} else {
			if (TextUtils.isEmpty(MyApp.sUserInfo.getSaveUserInfo())) {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}

	private void ifNeedSetPassword() {
		if (MyApp.isLoginOK()) {
			boolean isSet = MyApp.sUserInfo.getIfHasPwd() == 1;
			String cookieString = ConfigUtil.getPassword(this);
			if (!isSet && TextUtils.isEmpty(cookieString)) {
				Intent intent = new Intent(this, ModifyLoginPassWordActivity.class);
				intent.putExtra("type_set_pwd", "set_pwd");
				startActivityForResult(intent, REQUEST_SETPASSWORD);
			} else {
				gotoEditUserInfo();
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	private void ifNeedDeleteFriend(String snsMessage) {
		if (TextUtils.isEmpty(snsMessage)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(snsMessage);
			JSONObject dataObject = object.getJSONObject("data");
			JSONObject messageObject = dataObject.getJSONObject("message");
			if (messageObject.optString("type").equals("delFriend")) {
				EMClient.getInstance().contactManager().deleteContact(messageObject.optString("operate_uid"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
	}

	private void onLoginOut() {
		MyApp.getInstance().exitLogin(this);
		cancelAllNotification();
		EMClient.getInstance().logout(true, null);
		RecipeHelper.setCheckRecipe(getApplicationContext(), "", 0);
		RecipeHelper.clearAllRecipe(this);

		AnswerRecordsDao.getInstance(MyApp.getInstance()).deleteAll();
		deleteMsg();
		JPushUtil.clearAlias();
		// 清除所有处方信息
		removeAllRecipe();
		// 清除临时编辑的用户信息中的ageGroup的值
		PreferencesUtils.remove(this, "EditUserInfoFlag", 0, new String[]{"ageGroup"});
		clearWebViewCache();
		finish();
	}

	private void cancelAllNotification() {
		NotificationManager manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		manager.cancelAll();
	}

	private void deleteMoxaExper() {
		MoxaExperDao dao = new MoxaExperDao(MyApp.getInstance());
		dao.deleteAll();
	}

	private void deleteMsg() {
		DatabaseMessage dm = DatabaseMessage.getInstance(MyApp.getInstance());
		dm.deleteAll();
	}

	private void removeAllRecipe() {
		new RecipelAdapter(this).removeAllRecipe();
		ConfigUtil.setDeleteChuFangId(this, "");
	}

	private void clearWebViewCache() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().removeAllCookies(null);
			} else {
				CookieManager.getInstance().removeAllCookie();
			}
			try {
				deleteDatabase("webview.db");
				deleteDatabase("webviewCache.db");
			} catch (Exception e) {
				e.printStackTrace();
			}

			String cacheDirPath = ConfigUtil.JDF_CACHE + "/webcache";
			// 清理Webview缓存目录
			File webviewCacheDir = new File(cacheDirPath);
			File cacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
			if (cacheDir.exists()) {
				deleteFile(cacheDir);
			}
			if (webviewCacheDir.exists()) {
				deleteFile(webviewCacheDir);
			}

			CleanMessageUtil.clearCache(getAppContext(), 0);
		} catch (Exception e) {
			Log.e(e);
		}
	}

	/*** 递归删除 文件/文件夹 */
	public void deleteFile(File file) {
		try {
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						this.deleteFile(files[i]);
					}
				}
				file.delete();
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}

	private AutoLogin.LoginResult result = new AutoLogin.LoginResult() {

		@Override
		public void onResult(int error) {
			if (error == 0) {
				MyApp.onLoginOK();
			}
		}
	};

	private void onLoginSucceed() {
		loginHuanXin();
	}

	private class ContactListen implements EMContactListener {
		@Override
		public void onContactAdded(String username) {
			MyLog.logd(TAG, "增加了联系人时回调此方法: " + "username" + username);
		}

		@Override
		public void onContactDeleted(String username) {
			MyLog.logd(TAG, "被删除时回调此方法: " + "username" + username);
		}

		@Override
		public void onContactInvited(String username, String reason) {
			MyLog.logd(TAG, "收到好友邀请: " + "username" + username + "====>" + reason);
			getInvitedCountInDB();
		}

		@Override
		public void onFriendRequestAccepted(String username) {
			MyLog.logd(TAG, "好友请求被同意: " + "username" + username);
		}

		@Override
		public void onFriendRequestDeclined(String username) {
			MyLog.logd(TAG, "好友请求被拒绝: " + "username" + username);
		}
	}

	private void loginHuanXin() {
		final String username = MyApp.sUserInfo.mUsername;

		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(getHXPassword())) {
			EMClient.getInstance().login(username, getHXPassword(), new EMCallBack() {
				@Override
				public void onSuccess() {
					MyLog.logd(TAG, "login: onSuccess");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// ** manually load all local groups and
							// conversations
							EMClient.getInstance().groupManager().loadAllGroups();
							EMClient.getInstance().chatManager().loadAllConversations();
							EaseEventNotifier.getInstance().fireLoginEvent();
							initRedPoint();

						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
					MyLog.logd(TAG, "login: onProgress");
				}

				@Override
				public void onError(final int code, final String message) {
					MyLog.logd(TAG, "onError: code=" + code + "====msg=" + message);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (repeatCount > 0 && SystemUtils.isNetworkConnected(getAppContext())) {
								handler.postDelayed(repeatLoginHX, 5 * 1000);
								repeatCount--;
							}
						}
					});
				}
			});
		}
		EMClient.getInstance().contactManager().setContactListener(new ContactListen());
	}

	private int repeatCount = 5;

	private void removeRepeatLogin() {
		if (repeatCount > 0) {
			handler.removeCallbacks(repeatLoginHX);
		}
	}

	private Runnable repeatLoginHX = new Runnable() {
		@Override
		public void run() {
			loginHuanXin();
		}
	};

	private String getHXPassword() {
		int num1 = 0;
		int num2 = 0;
		try {
			String pwdStr = MyApp.sUserInfo.getEasePassword();
			if (TextUtils.isEmpty(pwdStr)) {
				String username = MyApp.sUserInfo.mUsername;
				if (TextUtils.isEmpty(username)) {
					String[] username_password = ConfigUtil.getLoginUserInfo(getApplicationContext());
					username = username_password[0];
				}

				if (!TextUtils.isEmpty(username) && username.length() > 4) {
					int start = username.length() - 4;
					int end = username.length();
					return username + username.substring(start, end);
				}
				return "error_pwd";
			} else {
				String[] password = pwdStr.split("d!@#");
				num1 = Integer.parseInt(password[0]);
				num2 = Integer.parseInt(password[1]);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		num1 ^= 0xbc5c01;
		num2 ^= 0x3e9;
		String temp1 = String.format("%08d", num1);
		String temp2 = String.format("%04d", num2);
		return temp1 + temp2;
	}

	EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// 只有不带qid的消息才算聊天消息
			boolean isChatMsg = true;
			try {
				if (messages != null) {
					for (EMMessage message : messages) {
						String qid = message.getStringAttribute("qid", "");
						if (!TextUtils.isEmpty(qid)) {
							isChatMsg = false;
							break;
						}
					}
				}

				if (isChatMsg) {
					refreshUIWithMessage(true);
				}

			} catch (Exception e) {
				Log.e(e);
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {

		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {

		}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {

		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {

		}
	};

	private void registerReceiver() {
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(-500);
		filter.addAction("welnenix.yangsheng.LoginOK");
		filter.addAction("welnenix.yangsheng.action.broadcast");
		filter.addAction("com.action.sns_message_action");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("welnenix.ask_doctor_message");
		filter.addAction("com.action.hudong_xiaoxi");
		filter.addAction("com.action.change_moxa_mode");
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unRegisterReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void doSomeThingInThread() {
		if (isStartChecking) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (ConfigUtil.getFirstGuide(HomeActivity.this) && !MyApp.isWifi()) {
					return;
				}
				checkUpdateFiles();
				MyApp.resume();
				isStartChecking = true;
			}
		}).start();
	}

	private UpdateFileManager manager;

	private void checkUpdateFiles() {
		if (manager == null) {
			manager = new UpdateFileManager(this);
		}
		manager.checkUpdateFiles();
	}

	private class Receiver extends BroadcastReceiver {

		private ConnectivityManager mConnectivityManager;
		private NetworkInfo netInfo;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("welnenix.yangsheng.LoginOK")) {
				onLoginOk();
			} else if (action.equals("welnenix.yangsheng.action.broadcast")) {
				String type = intent.getStringExtra("type");
				if (type == null) {
					return;
				}
				if (type.equals("refreshApk")) {
					refreshApk();
				} else if (type.equals("exitApp")) {
					onLoginOut();
				} else if (type.equals("wipeCache")) {
					new WipeCacheAsync().execute();
				} else if (type.equals("exitAPP")) {
					finish();
				}
			} else if (action.equals("com.action.sns_message_action")) {
				String snsMessage = intent.getStringExtra("snsMessage");
				ifNeedDeleteFriend(snsMessage);
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					if (!MyApp.isLoginOK()) {
						new AutoLogin(result);
					}
					reUploadTreatInfo();
					netInfo.getTypeName();
					netInfo.getType();
				}
			} else if (intent.getAction().equals("welnenix.ask_doctor_message")) {
				initRedPoint();
			} else if (intent.getAction().equals("com.action.hudong_xiaoxi")) {
				RedDotHelper.getInstance(context).refresh();
				refreshUIWithMessage(false);
			} else if (TextUtils.equals(action, "com.action.change_moxa_mode")) {
				Bundle bundle = intent.getExtras();
				String moxaTypeName = bundle.getString("MOXA-TYPE");
				comeForm = bundle.getString("come_form");
				HomeActivity.this.moxaTypeName = bundle.getString("name");
				mLastDeviceModel = (moxaTypeName == null) ? "CAJ-I9" : moxaTypeName;
				HomeActivity.this.mPageAdapter.notifyDataSetChanged();
			}
		}

	}

	private void refreshApk() {
		if (manager != null) {
			manager.refreshApk();
		}
	}

	private Runnable getTabLayoutHeightRunnable = new Runnable() {
		@Override
		public void run() {
			int tabLayoutHeight = mTabLayout.getHeight();
			MyLog.logi("TAG", "the layout height is " + tabLayoutHeight + " width:" + mTabLayout.getWidth());
			if (AppConfig.getTabLayoutHeight(getAppContext()) == 0) {
				AppConfig.setTabLayoutHeight(getAppContext(), tabLayoutHeight);
			}
		}
	};

	private String[] getList() {
		return new String[] {
				getString(R.string.add_jiu_friend),
				getString(R.string.add_feedback) };
	}

	private PopupWindow popupWindow;

	@Deprecated
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String title = (String) parent.getAdapter().getItem(position);
			popupWindow.dismiss();
			if (title.equals(getString(R.string.add_jiu_friend))) {
				startJump(SNSsearchActivity.class);
			} else if (title.equals(getString(R.string.add_feedback))) {
				Intent intent = new Intent(HomeActivity.this, SuggestionActivity.class);
				intent.putExtra("type", "suggestion");
				startActivity(intent);
			}
		}
	};

	private void startJump(Class<? extends Activity> zz) {
		Intent intent = new Intent();
		intent.setClass(this, zz);
		startActivity(intent);
	}

	class WipeCacheAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
				RecipeHelper.setCheckRecipe(getApplicationContext(), "", 0);
				AnswerRecordsDao.getInstance(MyApp.getInstance()).deleteAll();
				deleteMsg();
				deleteMoxaExper();
				// 清除所有处方信息
				removeAllRecipe();
				clearWebViewCache();
			} catch (Exception e) {
				Log.e(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Toast.makeText(HomeActivity.this, R.string.wipe_cache_finish_text, Toast.LENGTH_SHORT).show();
		}
	}

	private class GetDoctorUnfinishedMsgCountTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				return WebCommonService.getDoctorUnfinishedMsgCount();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mConsultationButton.setShowNum(false);
			mConsultationButton.setUnreadCount(result == null ? 0 : result);

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("welnenix.ask_doctor_unread_received");
			intent.putExtra("welnenix.unread_count", (result != null ? result : 0));
			sendBroadcast(intent);
		}
	}

	public void updateJiuFriendReadDot(int num) {
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			checkLoginAndBindPhone();
			killClick();
		}
	};

	private OnClickListener startSearchListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(HomeActivity.this, UsuallyAllSearchActivity.class));
		}
	};

	private void getInvitedCountInDB() {
		mHomePageButton.postDelayed(new Runnable() {

			@Override
			public void run() {
				InviteDao inviteDao = InviteDao.getInstance(getBaseContext(), MyApp.sUserInfo.mUsername);
				int unacceptedContacts = inviteDao.queryUnaccept(0);
				updateJiuFriendReadDot(unacceptedContacts);
			}
		}, 1000);
	}

	private void initUserInfoWithUnNetwork() {
		if (!MyApp.isNetworkConnected()) {
			UserItem userItem = MyApp.sUserInfo;
			String infoJson = userItem.getSaveUserInfo();
			try {
				if (!TextUtils.isEmpty(infoJson)) {
					userItem.fill(new JSONObject(infoJson));
					Intent intent = new Intent();
					intent.setAction("com.action.userinfo.change");
					HomeActivity.this.sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkLoginAndBindPhone() {

	}

	private void killClick() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BINDPHONE) {
			if (resultCode == RESULT_OK) {
				ifNeedSetPassword();
			}
		} else if (requestCode == REQUEST_SETPASSWORD) {
			if (resultCode == RESULT_OK) {
				gotoEditUserInfo();
			}
		} else if (resultCode == 200) {
			// 跳转到咨询页
			mTabPager.setCurrentItem(TAB_CONSULTATION);
		} else if (resultCode == IntentExtraAndResultUtils.RESULT_CODE_0x60) {
			// 跳转到艾灸页
			if (mTabPager.getCurrentItem() != TAB_AIJIU) {
				mTabPager.setCurrentItem(TAB_AIJIU);
			}
		} else if (requestCode == 16659) {
			InstallUtil.installApk(HomeActivity.this, UpdateUtils.saveFileName);
		}
	}

	/**
	 * 语音相关设置
	 */

	Timer timer = null;
	private float mDownX;
	private float mDownY;
	private boolean send = true;
	private boolean isStart = false;
	private final float SCROLL_THRESHOLD = 10;
	private boolean startSpeechAvailable = true;

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		try {
			if (view == null || view.getId() != R.id.tab_aijiu
					|| mTabPager.getCurrentItem() != TAB_AIJIU
					|| !"CAJ-I9".equals(mLastDeviceModel)) {
				return false;
			}
			if (onShowSpeechDialog == null) {
				onShowSpeechDialog = OnShowDialogHelper.getInstance().getOnShowSpeechDialog();
			}
			if (onShowSpeechDialog != null && onShowSpeechDialog.isCanShow()) {
				SpeechUtil.init(HomeActivity.this).setSpeechOverListener(new SpeechUtil.SpeechOverListener() {
					@Override
					public void speechOver(String text, int position) {
						if (onShowSpeechDialog != null) {
							onShowSpeechDialog.speechContent(text, position);
						}
					}

					@Override
					public void canStartSpeech(boolean canStartSpeech) {
						startSpeechAvailable = canStartSpeech;
					}
				});

				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mDownX = motionEvent.getX();
						mDownY = motionEvent.getY();
						send = true;
						isStart = false;
						if (!startSpeechAvailable) {
							ToastUtil.showMessage(this, "请勿频繁操作~");
						} else {
							if (onShowSpeechDialog != null && !onShowSpeechDialog.isShowDialog()) {
								onShowSpeechDialog.showSpeechDialog();
							}
							timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (onShowSpeechDialog != null && onShowSpeechDialog.isShowDialog()) {
												isStart = true;
												SpeechUtil.init(HomeActivity.this).startSpeech();
												onShowSpeechDialog.startSpeech();
												onShowSpeechDialog.startPlayAnimation();
											}
										}
									});
								}
							}, 500);
						}
						break;
					case MotionEvent.ACTION_MOVE:

						if (Math.abs(mDownX - motionEvent.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - motionEvent.getY()) > SCROLL_THRESHOLD) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}

						int touchScroll = (int) Math.abs(motionEvent.getY() - 0);
						if (touchScroll > Utils.dip2px(this, 50)) {
							send = false;
							SpeechUtil.init(HomeActivity.this).cancelSpeech();
							if (onShowSpeechDialog != null && isStart) {
								onShowSpeechDialog.cancelSpeechSend();
							}
						} else {
							send = true;
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (isStart) {
							SpeechUtil.init(HomeActivity.this).stopSpeech(send);
							onShowSpeechDialog.stopPlayAnimation();

						}
						break;
					default:
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

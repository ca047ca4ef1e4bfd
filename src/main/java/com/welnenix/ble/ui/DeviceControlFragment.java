/*
 * Shows the connected device's channels in a two-column grid and turns taps, setting dialogs and
 * voice commands into ChannelsPresenter calls that change each channel's target temperature, time
 * and on/off state. Channels.getInstance() is the shared list behind the grid, and mCurrIndex
 * marks the selected entry. The presenter calls back through the ChannelsContract.View methods
 * here (refreshItem, showConnectSuccess, pauseAll and others) to redraw items and switch between
 * the channel grid and a device-guide view, chosen by the static isShowControlView flag. The
 * presenter starts only while the fragment is both visible and resumed. A delayed handler message
 * moves to the guide view if Bluetooth is still off five seconds later. Static helpers keep the
 * start and end time of a treatment in SharedPreferences.
 */
package com.welnenix.ble.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dialog.NormalDialog;
import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.utils.AppConfig;
import com.imuxuan.floatingview.FloatingView;
import com.welnenix.ble.ChannelsContract;
import com.welnenix.ble.model.Channel;
import com.welnenix.ble.model.Channels;
import com.welnenix.ble.model.DevicesStatus;
import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.ble.sdk.MeshAddressRepository;
import com.welnenix.ble.sdk.MeshClient;
import com.welnenix.ble.sdk.MoxibustionService;
import com.welnenix.ble.utils.MyUtils;
import com.welnenix.ble.utils.ResUtils;
import com.welnenix.moxa.MoxaBaseFragment;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.R;
import com.welnenix.moxa.interfaces.OnChangeStateListener;
import com.welnenix.moxa.model.User;
import com.welnenix.moxa.utils.AndroidUtils;
import com.welnenix.moxa.utils.I9sConfigUpdateHelper;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.moxa.utils.MoxaUtils;
import com.welnenix.moxa.utils.NetUtils;
import com.welnenix.moxa.view.ChannelSettingDidalog;
import com.welnenix.moxa.view.DeviceGuideView;
import com.welnenix.moxa.view.LoginDialog;
import com.welnenix.moxa.view.ShadowImageView;
import com.welnenix.moxibustadvisor.MoxaBleComm;
import com.welnenix.moxibustadvisor.MoxaClueDialog;
import com.welnenix.moxibustadvisor.WebService;
import com.welnenix.moxibustadvisor.WenDuWarnningDialog;
import com.welnenix.speech.OnShowDialogHelper;
import com.welnenix.speech.OnShowSpeechDialog;
import com.welnenix.speech.SpeechToCommandUtil;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightPeripheral;
import com.utils.PermissionUtils;
import com.utils.android.allscreen.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves three callers at once: the grid's touch delegate (item clicks), the presenter's view
 * contract, and the speech helper that asks this fragment to show and drive its voice popup.
 */
public class DeviceControlFragment extends MoxaBaseFragment 
	implements RecyclerItemTouchDelegate.OnItemClickListener, ChannelsContract.View, OnShowSpeechDialog{
	/**
	 * Reads the static flag, so the answer is shared by every instance of this fragment.
	 */
	@Override
	public boolean isCanShow() {
		return isShowControlView;
	}
	/**
	 * True shows the channel grid, false shows the device-guide view; onResume reloads it from
	 * DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST, and the connect success and failure paths
	 * flip it.
	 */
	private static boolean isShowControlView = true;
	private static final String TAG = "DeviceControlFragment";
	public static final String EXTRA_DETECT_MODEL = "shouldDetectModel";
	/**
	 * Only ever raised, in ChangeStateListener, to the largest time value passed to it there;
	 * nothing in this class lowers it.
	 */
	public static int HIGHEST_TIME;
	/**
	 * Handler message code for the Bluetooth check; TIMER_PERIOD is its delay in milliseconds.
	 */
	static final int MESSAGE_TIME = 4127;
	static final int TIMER_PERIOD = 5000;
	/**
	 * Static, so one popup is reused across instances; onDestroy dismisses it and sets it back to
	 * null.
	 */
	private static SpeechHelperDialog speechHelperDialog;
	private View root;
	private final static int NUM_COLUMNS = 2;
	private Dialog mWarnningDialog;
	private Dialog mBluetoothErrorDialog;
	private final String mobPageName = "Moxa_I9";
	/**
	 * Kept across state restore in onSaveInstanceState; refreshItem re-uploads treatment data
	 * after a reconnect only while it is above zero, and onDestroy, disconnectAll and
	 * reStartAutoConnect reset it to 0.
	 */
	private int firstCount=0;
	/**
	 * Keyed by grid position; the value is the channel's time in seconds plus one, stored the
	 * first time that channel is opened from its switch, and cleared when a treatment ends in
	 * showMoxaOverView.
	 */
	private Map<Integer, Integer> firstSetTime = new HashMap<Integer, Integer>();//保存用户第一次设置的值
	
	private RecyclerView mChannelGrid;
	private ChannelAdapter mChannelAdapter;
	private TextView mEmptyView;
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutObserver;
	private ChannelsPresenter mPresenter;
	/**
	 * -1 means no channel is selected; otherwise it must stay within 0 and Channels size minus
	 * one, which setCurrentIndex checks.
	 */
	private int mCurrIndex = -1;//通道当前索引

	private boolean mAlreadyShow = false;

	private PasswdInputDialog mPasswdDialog;

	private DeviceModelHelper.OnChangeModelListenr mChangeModelListener;

	private ChannelSettingDidalog mSettingDialog;
	
	/**
	 * Set by connectAll and cleared by refreshItem once it has counted as many re-uploads as there
	 * are channels; reUploadCount is that counter.
	 */
	private boolean isReConnect = false;//是否重连成功
	private boolean hasStart = false;//是否进行过艾灸
	private int reUploadCount = 0;
	/**
	 * Created lazily in presenterStart and dropped in onDetach, onDestroy and on connect success
	 * so a pending check cannot fire afterwards.
	 */
	private ObserveBLEStatusHandler observeBLEStatusHandler = null;
	private boolean isVisible = false;
	private String RECORD_PERMISSION = "android.permission.RECORD_AUDIO";
	private final static int REQUEST_CHOOSE_MODEL = 101;
	private final static int REQUEST_SCAN = 102;
	private final static int REQUEST_ENABLE_BT = 100;
	private final static String TAG_FIRSTCOUNT = "TAG_FIRSTCOUNT";
    
	/**
	 * Comes from the "noDeviceModel" argument; when true the guide view is shown from the start
	 * and the speech popup is not opened.
	 */
	private boolean noDeviceMode = false;
	/**
	 * Opens the voice popup at once when audio recording is already granted; otherwise it only
	 * asks for the permission, with REQUEST_ENABLE_BT as the request code.
	 */
	@Override
	public void showSpeechDialog(){
		if(PermissionUtils.hasPermission(RECORD_PERMISSION)){
			showSpeechHelperDialog();
		}else{
			PermissionUtils.requestPermissions(this,
					getString(R.string.permission_record_explain), REQUEST_ENABLE_BT,
					RECORD_PERMISSION);
		}
	}

	@Override
	public void dimissSpeechDialog() {
		dimissSpeechHelperDialog();
	}

	@Override
	public void startSpeech() {
		startSpeechSet();
	}

	@Override
	public void stopSpeech() {
		stopSpeechSet();
	}

	@Override
	public void speechContent(String speechContent,int errCode) {
		setSpeechContent(speechContent,errCode);
	}

	@Override
	public void cancelSpeechSend() {
		cancelSendSpeech();
	}

	@Override
	public void startPlayAnimation() {
		startPlaySpeechAnimation();
	}

	@Override
	public void stopPlayAnimation() {
		stopPlaySpeechAnimation();
	}

	@Override
	public boolean isShowDialog() {
		return isShowingSpeechDialog();
	}

	/**
	 * The only shown way to pass the arguments that onCreate reads, so use it instead of the bare
	 * constructor.
	 */
	public static Fragment newInstance(Bundle b){
		Fragment f = new DeviceControlFragment();
		f.setArguments(b);
		return f;
	}

    /**
     * getArguments() must not be null here; a missing "noDeviceModel" key reads as false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noDeviceMode = getArguments().getBoolean("noDeviceModel");
		if(savedInstanceState!=null){
			firstCount=savedInstanceState.getInt(TAG_FIRSTCOUNT);
		}
        Log.d(TAG,"I9 onCreate ");
        // The presenter is built here so that onActivityCreated and onResume can start it;
        // reStartAutoConnect may later replace it.
        if (mPresenter == null) {
            mPresenter = new ChannelsPresenter(getContext(), this);
        }
		// Mesh addresses are loaded on create and saved back in onDestroy and reStartAutoConnect.
		MeshAddressRepository.getInstance().loadAddress();
		I9sConfigUpdateHelper.getInstance().checkUpdateI9SMac();
	}
    
    /**
     * Writes firstCount before calling super so it is in the bundle that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    	bundle.putInt(TAG_FIRSTCOUNT, firstCount);
        super.onSaveInstanceState(bundle);
    }
    
    /**
     * Both onAttach overloads do the same work so the host activity is picked up whichever one the
     * platform calls; a host that does not implement the listener leaves the field null.
     */
    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof DeviceModelHelper.OnChangeModelListenr) {
			mChangeModelListener = (DeviceModelHelper.OnChangeModelListenr)activity;
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof DeviceModelHelper.OnChangeModelListenr) {
			mChangeModelListener = (DeviceModelHelper.OnChangeModelListenr)activity;
		}
	}

	/**
	 * The adapter is created in onCreateSubView, so the view must exist before this runs; the
	 * presenter then starts only when the user can also see the fragment.
	 */
	@Override
	public void onResume(){
		super.onResume();
		mChannelAdapter.notifyDataSetChanged();
		presenterStart(getUserVisibleHint());
		// A false value from DeviceModelHelper switches straight to the guide view.
		isShowControlView = DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST;
      	if(!isShowControlView){
      		hideControlView();
      	}
		initSpeech();
	}

	/**
	 * Registers this fragment as the speech dialog host and installs the voice command handler;
	 * onDestroy sets both back to null.
	 */
	private void initSpeech() {
		OnShowDialogHelper.getInstance().setOnShowSpeechDialog(this);
		SpeechToCommandUtil.init().setSpeechCommand(new SpeechToCommandUtil.SpeechCommand() {
			@Override
			public void speechOpenAll() {
				openAllChannel();
			}

			@Override
			public void speechCloseAll() {
				closeAllChannel();

			}

			// A temp or time of zero or less means that value was not spoken and is left as it is;
			// minutes become milliseconds, so 30 turns into 1,800,000. Each channel that is not
			// working is then opened.
			@Override
			public void speechSetAll(int temp, int time) {
				List<Channel> channels = Channels.getInstance().get();
				if(channels == null || channels.size() <=0 ){
					return;
				}
				Channel channel;
				Channel.Info targetState;
				for(int i=0;i< channels.size();i++){
					channel = channels.get(i);
					targetState = channel.getTargetState();
					if(temp >0){
						targetState.setTemp(temp);
						mPresenter.setTemp(channel);
						// The high-temperature warning fires inside the loop, once per channel,
						// and is given mCurrIndex rather than the loop index.
						if(temp>= 51){
							mVoiceUtils.startWarnningVoice(temp);
							showWarnningDialog(mCurrIndex , temp);
						}
					}
					if(time>0){
						targetState.setTimeMilliseconds(time * 60 * 1000);
						mPresenter.setTime(channel);
					}
					if (!channel.isWorking()) {
						mPresenter.openChannel(channel);
					}
				}
			}

			// A channel that is idle with no time set gets 70 minutes (4,200,000 ms); the
			// temperature is sent before the open command.
			@Override
			public void speechOpen(int number) {
				Channel channel = Channels.getInstance().getByNumber(number);
				if(channel == null){
					return;
				}
				Channel.Info targetState = channel.getTargetState();
				if (!channel.isWorking()) {
					if (targetState.getTimeMilliseconds() == 0) {
						targetState.setTimeMilliseconds(70*60 * 1000);
					}
				}
				mPresenter.setTemp(channel);
				mPresenter.openChannel(channel);
			}

			@Override
			public void speechClose(int number) {
				Channel channel = Channels.getInstance().getByNumber(number);
				if(channel == null){
					return;
				}
				mPresenter.closeChannel(channel);
			}

			// The warning dialog is given the channel's index in the shared list, found with
			// indexOf, not the spoken number.
			@Override
			public void speechSetTemp(int number, int tempe) {
				Channel channel = Channels.getInstance().getByNumber(number);
				if(channel == null){
					return;
				}
				Channel.Info targetState = channel.getTargetState();
				targetState.setTemp(tempe);
				if (!channel.isWorking()) {
					if(targetState.getTimeMilliseconds() == 0){
						targetState.setTimeMilliseconds(70*60 * 1000);
					}
				}

				mPresenter.setTemp(channel);
				if (!channel.isWorking()) {
					mPresenter.openChannel(channel);

				}
				if(tempe>=51){
					mVoiceUtils.startWarnningVoice(tempe);
					showWarnningDialog(Channels.getInstance().get().indexOf(channel) , tempe);
				}
			}

			// When the channel is idle and still at 45 it is lowered to 38 before starting; the
			// spoken time is in minutes.
			@Override
			public void speechSetTime(int number, int time) {
				Channel channel = Channels.getInstance().getByNumber(number);
				if(channel == null){
					return;
				}
				Channel.Info targetState = channel.getTargetState();
				if (!channel.isWorking()) {
					if(targetState.getTemp() == 45){
						targetState.setTemp(38);
					}
				}
				targetState.setTimeMilliseconds(time * 60 * 1000);
				mPresenter.setTime(channel);
				if (!channel.isWorking()) {
					mPresenter.openChannel(channel);
				}
			}

			@Override
			public void speechVibrate(int number) {
				Channel channel = Channels.getInstance().getByNumber(number);
				if(channel == null){
					return;
				}
				mPresenter.vibrateChannel(channel);
			}

			// Maps a spoken number to a real channel number, or returns -1. If the first channel's
			// number is 15 to 18 or below 10, every channel is compared by its number modulo 14,
			// so channel 15 answers to 1 and channel 3 answers to 3; otherwise only an exact match
			// counts.
			@Override
			public int hasNumberDevice(int number) {
				List<Channel> channels = Channels.getInstance().get();
				if(channels != null && channels.size()>0){
					boolean is14HeShangmo = false;
					int num = channels.get(0).getNumber();
					if(num>=15 && num<=18 || num<10){
						is14HeShangmo = true;
					}
					int cNum ;
					for(Channel channel:channels){
						if(is14HeShangmo){
							cNum = channel.getNumber() % 14 ;
							if(cNum == number){
								return  channel.getNumber();
							}
						}else{
							if(channel.getNumber() == number){
								return number;
							}
						}
					}
				}
				return -1;
			}
		});
	}

	@Override
	public void onPause(){
		super.onPause();
	}
	
	/**
	 * Becoming visible removes the floating view from the activity; presenterStart then does
	 * nothing unless the fragment is also resumed.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			FloatingView.get().detach(getActivity());
		}
		isVisible=isVisibleToUser;
		presenterStart(isVisibleToUser);
	}
	@Override 
	public void onRequestPermissionsResult (final int requestCode, final String[] permissions, final int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Runs only when visible and resumed. It makes sure the grid sizing observer is set, starts
	 * the presenter, and when Bluetooth is off posts one check TIMER_PERIOD ms later;
	 * ObserveBLEStatusHandler then switches to the guide view if Bluetooth is still off.
	 */
	private void presenterStart(boolean isVisibleToUser) {
		if(isVisibleToUser && isResumed()){
			registserLayoutObserver();
			if (mPresenter == null) {
				mPresenter = new ChannelsPresenter(getContext(), this);
			}
			mPresenter.start();
			if(observeBLEStatusHandler == null){
				observeBLEStatusHandler = new ObserveBLEStatusHandler();
			}
			if(mPresenter != null && !mPresenter.isBluetoothEnable()){
				observeBLEStatusHandler.sendMessageDelayed(observeBLEStatusHandler.obtainMessage(MESSAGE_TIME),TIMER_PERIOD);
			}

		}
	}

  /**
   * Removes the pending check and drops the handler so no message arrives after the fragment is
   * gone.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    if (observeBLEStatusHandler != null) {
      observeBLEStatusHandler.removeMessages(MESSAGE_TIME);
      observeBLEStatusHandler = null;
    }
  }

  /**
   * The order is: cancel the timer, dismiss the dialogs, end the presenter, stop the voice,
   * unregister the speech hooks, then save the mesh addresses and reset firstCount.
   */
  @Override
	public void onDestroy(){
		super.onDestroy();
		if(observeBLEStatusHandler != null){
			observeBLEStatusHandler.removeMessages(MESSAGE_TIME);
			observeBLEStatusHandler = null;
		}
    AndroidUtils.dismissDialog(mWarnningDialog);
    AndroidUtils.dismissDialog(mPasswdDialog);
    AndroidUtils.dismissDialog(mBluetoothErrorDialog);

    mPresenter.end();

    mVoiceUtils.stopAllVoice();//停止语音
    OnShowDialogHelper.getInstance().setOnShowSpeechDialog(null);
    SpeechToCommandUtil.init().setSpeechCommand(null);
    dimissSpeechHelperDialog();
    speechHelperDialog = null;
    MeshAddressRepository.getInstance().saveAddress();
    firstCount=0;
	}

	@Override
	public void clickBlueStateText() {
		mPresenter.onTitleClicked();
	}
	
	/**
	 * Called when the treatment ends: the end time is written only if every channel is idle,
	 * first-set times are forgotten, temperatures above the default are lowered, and the all-open
	 * switch is reset.
	 */
	@Override
	public void showMoxaOverView() {
		isReConnect=false;
		setTreatTime(mContext,Channels.getInstance(),true);
		doMoxaOver();
		firstSetTime.clear();
		resetTempOnConnect();
		channelIsAllOpen = false;
		updateStatus();
	}


	
	/**
	 * Left empty; this fragment builds and owns its own ChannelsPresenter.
	 */
	@Override
	public void setPresenter(ChannelsContract.Presenter presenter) {
	}

	@Override
	public void showEmptyView(final int resId) {
		mChannelGrid.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setText(resId);
	}

	private void getPassword() {
    	Intent intent = new Intent();
    	intent.setClass(getContext(), ForgotPasswdActivity.class);
    	startActivity(intent);
    }
    
	/**
	 * Shown only when no password dialog is already up and the user has bound a mobile number. If
	 * the fragment is hidden or not resumed, a reconnect is scheduled two seconds later instead.
	 * The positive button reads the typed password after dismissing, then passes it to the
	 * presenter.
	 */
	@Override
	public void showPwdDialog(String devName) {
		User user = MoxaModule.getInstance().getUser();

		if (!(mPasswdDialog != null && mPasswdDialog.isShowing()) && user.isBindMobile()) {
			if (isVisible && isResumed()) {
				mPasswdDialog = PasswdInputDialog.create(getContext()).setMessage(devName)
						.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	mPasswdDialog.dismiss();
                    	mPresenter.connect(mPasswdDialog.getInputPasswd());
                    }
                })
                 .setNeutralListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	getPassword();
                    }
                })
               .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	showLoadingIndicator(false , R.string.moxa_nolink_ble_hint);
                    	postDelayedReStartAutoConnect();
                    }
                });
                mPasswdDialog.show();
			}else{
				postDelayedReStartAutoConnect();
			}

		}
	}

	/**
	 * The Handler is bound to the looper of the calling thread; after 2000 ms the presenter is
	 * rebuilt through reStartAutoConnect.
	 */
	private void postDelayedReStartAutoConnect (){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				reStartAutoConnect();
			}
		},2000);
	}
    
	/**
	 * A cancelled Bluetooth-enable request closes the host activity. Settings results are
	 * dispatched by intent action, where the forgot-password action re-opens the password dialog
	 * for the current mesh name. Scan results go to the presenter.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			getActivity().finish();
		} else if (requestCode == REQ_SETTING && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String action = data.getAction();
				if("com.welnenix.action.LIST_RECORD".equals(action)) {
					mRecipelId = data.getIntExtra("recipeId", 0);
					showJiuLiaoRecord();
				} else if ("com.welnenix.moxa.action.MODIFY_PSWD".equals(action)) {
					
				} else if ("com.welnenix.moxa.action.FORGOT_PSWD".equals(action)) {
					LightPeripheral peripheral = MeshClient.getInstance().getPeripheral();
	        		if (peripheral != null) {
	        			String devName = peripheral.getMeshNameStr();
	        			showPwdDialog(devName);
	        		}
				}
			}
		} else if (requestCode == REQUEST_CHOOSE_MODEL) {
			"CAJ-I9".equals(DeviceModelHelper.getLastDeviceModel());
		}else if (requestCode == REQUEST_SCAN) {
            mPresenter.onResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds the two-column grid, wires the touch delegate that calls onItemClick, onSwitchClick
	 * and onItemLongClick, and asks for row heights once the first layout is done.
	 */
	@Override
	protected View onCreateSubView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.moxa_fragment_device_control, null);
		mEmptyView = (TextView)root.findViewById(R.id.empty_view);
		
		mChannelGrid = (RecyclerView)root.findViewById(R.id.home_channel_grid);
		GridLayoutManager manager = new GridLayoutManager(getContext(), NUM_COLUMNS);
		mChannelGrid.setLayoutManager(manager);
		mChannelGrid.addItemDecoration(new GridDividerItemDecoration(getContext(), NUM_COLUMNS));
		// Without an item animator, the frequent notifyItemChanged calls from refreshItem redraw
		// items in place with no change animation.
		mChannelGrid.setItemAnimator(null);
		mChannelAdapter = new ChannelAdapter();
		mChannelGrid.setAdapter(mChannelAdapter);

		final RecyclerItemTouchDelegate delegate = new RecyclerItemTouchDelegate(getContext(), mChannelGrid, this);
		mChannelGrid.addOnItemTouchListener(delegate);
		// With no device, the guide view replaces the grid before the first layout.
		if (noDeviceMode){
			showOtherControlView();
		}
		registserLayoutObserver();
		childHighTempHint.setVisibility(View.VISIBLE);
		if(isShowControlView){
			mTopStateView.setOtherTextViewVisibility();
		}
		return root;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
	}

	/**
	 * The null check keeps at most one listener pending. The listener removes itself after the
	 * first layout and clears the field so a later call can register again. Each row is half the
	 * grid height minus a twentieth: a 1000 px grid gives 500 - 50 = 450 px rows.
	 */
	private void registserLayoutObserver() {
		if (mLayoutObserver == null && mChannelGrid != null) {
			mLayoutObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// removeOnGlobalLayoutListener exists from API 16; older systems only offer
					// the deprecated name.
					if (AndroidUtils.isJellyBeanOrLater()) {
						mChannelGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						mChannelGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					mLayoutObserver = null;

					int height = mChannelGrid.getHeight();

					int itemH = height / 2 - height / 20;

					mChannelAdapter.setItemHeight(itemH);

					Log.e(TAG, "grid h=" + height + " item h=" + itemH);
                }
			};
			mChannelGrid.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutObserver);
		}
	}

	/**
	 * The lamp is drawn as connected, and the presenter starts here only if the page is already
	 * visible to the user.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

//		设备已连接
        mTopStateView.setLampState(true);
        if (getUserVisibleHint()) {
            registserLayoutObserver();
            mPresenter.start();
        }
	}
	
	@Override
	protected void onSwitchClicked() {
		mPresenter.toggleBluetooth();
	}
	
	/**
	 * Checks the index against the list first; an online channel is vibrated so the user can find
	 * it, then the time-only setting dialog opens.
	 */
	@Override
	protected void onTimeClicked (){
		if (mCurrIndex >= 0 && mCurrIndex < Channels.getInstance().size()){
			Channel channel = Channels.getInstance().get(mCurrIndex);
			if (channel.getConnectionStatus() != ConnectionStatus.OFFLINE) {
				mPresenter.vibrateChannel(channel);
			}
			showSettingDialog(mCurrIndex, ChannelSettingDidalog.OP_MODE_TIME);
		}
	}
	
	/**
	 * Same as onTimeClicked but opens the dialog for both values, with the apply-to-all option
	 * turned on.
	 */
	@Override
	protected void onTempClicked(){
		if (mCurrIndex >= 0 && mCurrIndex < Channels.getInstance().size()){
			Channel channel = Channels.getInstance().get(mCurrIndex);
			if (channel.getConnectionStatus() != ConnectionStatus.OFFLINE) {
				mPresenter.vibrateChannel(channel);
			}
			showSettingDialog(mCurrIndex, ChannelSettingDidalog.OP_MODE_BOTH, true);
		}
	}

	/**
	 * Does nothing unless the service exists, the mesh is logged in (otherwise a hint is shown), a
	 * channel is selected, that channel is online and the new value differs from its target. The
	 * warning only plays when the channel is already working at 51 or above.
	 */
	@Override
	protected void onChangeTemp (int percent){
		if(MoxibustionService.getInstance()==null){
			return;
		}
		if(!MeshClient.getInstance().isLogin()){
			MoxaClueDialog.ShowMsgForClue(getActivity(),getResources().getString(R.string.moxa_first_link_welnenix_hint));
			return;
		}
		if (mCurrIndex == -1 || Channels.getInstance().isEmpty()){
			return;
		}
		Channel channel = Channels.getInstance().get(mCurrIndex);
		if (channel.getConnectionStatus() == ConnectionStatus.OFFLINE) {
			return;
		} else {
			if(channel.getTargetState().getTemp() == percent){
				return;
			}
			channel.getTargetState().setTemp(percent);

			mPresenter.setTemp(channel);
			updateChannelInfo(mCurrIndex);
			if(percent>=51 && channel.isWorking()){
				mVoiceUtils.startWarnningVoice(percent);
				showWarnningDialog(mCurrIndex, percent);
			}
		}
	}


	@Override
	protected int getMoxaOverVoiceId() {
		return R.raw.moxaend_i9;
	}

	/**
	 * Closing everything asks for confirmation first; opening everything does not.
	 */
	@Override
	protected void oneKeySwitchClick() {
		if (channelIsAllOpen) {
			showAllChannelCloseHintDialog();
		} else {
			openAllChannel();
		}
	}

	private void showAllChannelCloseHintDialog (){
		final NormalDialog dialog = new NormalDialog(getActivity());
		dialog.setTitle(getString(R.string.dialog_title));
		dialog.setMsg(getString(R.string.sure_close_all_channel));
		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAllChannel();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showDialog(String msg) {
		final NormalDialog dialog = new NormalDialog(getActivity());
		dialog.setTitle(getString(R.string.dialog_title));
		dialog.setMsg(msg);
		dialog.setOnlyShowPositiveButton();
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Channels already WORKING are skipped, and idle ones with no time get 70 minutes. Among the
	 * channels opened at 51 or above, only the hottest triggers the warning, so channels at 52 and
	 * 55 give one warning for 55 at its index; on a tie the first one is kept. Treatment data is
	 * uploaded once after the loop.
	 */
	private void openAllChannel() {
		boolean hasvoice = false;
		int tempvoice = 0;
		List<Channel> channels = Channels.getInstance().get();
		int warnTemp = 0;
		int warnItem = 0;
		for (int i = 0; i < channels.size(); i++) {
			Channel t = channels.get(i);
			Channel.Info targetState = t.getTargetState();
			if(targetState.getState() == Channel.State.WORKING){
				continue;
			}
			int temp = targetState.getTemp();
			int time = targetState.getTimeSeconds();
			if(temp >= 51){
				hasvoice = true;
				if(temp > tempvoice){
					warnItem = i;
					tempvoice = temp;
					warnTemp = temp;
				}
			}
			if(targetState.getTimeSeconds() == 0){
				targetState.setTimeMilliseconds(70*60 * 1000);
			}
			mPresenter.openChannel(t);
			addTreatInfo(i,temp,time,channels.size(),t.getNumber());
		}
		WebService.uploadTreatInfo();
		if(hasvoice){
			mVoiceUtils.startWarnningVoice(tempvoice);
			showWarnningDialog(warnItem,warnTemp);
		}
		channelIsAllOpen = true;
		startTreatPlan();
		updateStatus();
	}

	/**
	 * Refreshes the all-on switch text and redraws every item.
	 */
	private void updateStatus() {
		updateSwitchText();
		mChannelAdapter.notifyDataSetChanged();
	}

	/**
	 * Only channels whose target state is WORKING are closed and recorded.
	 */
	private void closeAllChannel(){
		List<Channel> channels = Channels.getInstance().get();
		int temp;
		int time;
		for (Channel t: channels) {
			Channel.State state = t.getTargetState().getState();
			Channel.Info targetState = t.getTargetState();
			temp = targetState.getTemp();
			time = targetState.getTimeSeconds();
			if(state== Channel.State.WORKING){
				mPresenter.closeChannel(t);
				addTreatInfo(0,temp,time,channels.size(),t.getNumber());
			}
		}
		channelIsAllOpen = false;
		updateStatus();
	}
	
	/**
	 * Sets the all-open flag to true only when every channel is WORKING; the first one that is not
	 * sets it to false and stops. An empty list leaves the flag as it is.
	 */
	private void checkCurrentChannelStatus () {
		List<Channel> tmpList = Channels.getInstance().get();

		if (tmpList != null && tmpList.size() == 0) {
			return;
		}

		Channel channel;
		for (Channel t : tmpList) {
			channel = t;
			Channel.State state = channel.getTargetState().getState();
			if(state != Channel.State.WORKING){
				channelIsAllOpen = false;
				updateStatus();
				return;
			}
		}
		channelIsAllOpen = true;
		updateStatus();
	}

	/**
	 * Ignores an empty list, an index out of range and the index already selected. Otherwise it
	 * redraws the old and the new item so the highlight moves, then updates the status text.
	 */
	private void setCurrentIndex(int index) {
		if (Channels.getInstance().isEmpty()){
			return;
		}
		
		if(index < 0 || index >= Channels.getInstance().size()){
			return;
		}

		if (mCurrIndex == index) {
			return;
		}

		int prevIndex = mCurrIndex;

		mCurrIndex = index;

		if (prevIndex != -1) {
			mChannelAdapter.notifyItemChanged(prevIndex);
		}
		mChannelAdapter.notifyItemChanged(mCurrIndex);
		
		updateChannelInfo(index);
	}

	/**
	 * The previous warning is dismissed first, so only one is open at a time. Resetting stops the
	 * voice and opens the wheel control for that position; confirming only stops the voice.
	 */
	private void showWarnningDialog (final int position,final int temp){
    	AndroidUtils.dismissDialog(mWarnningDialog);
        mWarnningDialog = new WenDuWarnningDialog(mContext, position,temp, new WenDuWarnningDialog.WenDuWarnningListener() {

			@Override
			public void resetWenDu(int temp) {
				mVoiceUtils.stopWarnningVoice();
				showWheelControlPop(position);
			}

			@Override
			public void confirmWenDu(int temp) {
				mVoiceUtils.stopWarnningVoice();
			}
        });
        mWarnningDialog.show();
	}
	
	/**
	 * Chooses the status in this order: offline (low battery when the battery is below 5, else
	 * disconnected), working (high temperature at 51 or above, else normal), then stopped. The
	 * text is kept in showStatusText as well.
	 */
	private void updateChannelInfo (int position) {
		Channel channel = Channels.getInstance().get(position);
		Channel.Info targetState = channel.getTargetState();
		String status;
		int color;
		if (channel.getConnectionStatus() == ConnectionStatus.OFFLINE) {
			if(channel.getTargetState().getBattery() < 5){
				status = getString(R.string.chl_status_low_battery);
				color = R.color.warnning_text;
			}else {
				status = getString(R.string.chl_status_disconnect);
				color = R.color.normal_text;
			}
		} else if(targetState.getState() == Channel.State.WORKING){
			if(targetState.getTemp() >= 51){
				status = getString(R.string.chl_status_high_temp);
				color = R.color.warnning_text;
			}else {
				status = getString(R.string.chl_status_normal_temp);
				color = R.color.normal_text;
			}
		}else {
			status = getString(R.string.chl_status_stop);
			color = R.color.normal_text;
		}
		showStatusText = status;
		setStatusInfo(status,color);
	}

	private void showLoginDialog() {
		if (!mAlreadyShow) {
			if (mLoginDialog == null || !mLoginDialog.isShowing()) {
				
				if (user == null || !user.isLogin()) {
					if(NetUtils.isNetworkConnected(mContext)){
						mLoginDialog = new LoginDialog(mContext, "");
						mLoginDialog.setLoginListener(new LoginDialog.LoginListener() {
							
							@Override
							public void onLoginSuccess() {
							}
						});
						mLoginDialog.show();
					}
				}
				mAlreadyShow = true;
			}
		}
	}

	/**
	 * The switch toggles the channel; a tap anywhere else on the item opens the wheel control.
	 */
	@Override
	public void onSwitchClick(View view , int pos) {
		channelChange(pos);
	}

	@Override
	public void onItemClick(View view, int position) {
		showWheelControlPop(position);
	}

	private boolean isNavigationBarShow = false;//底部是否显示导航栏
	/**
	 * Skipped with no context, no root view, or in no-device mode. The navigation bar flag is only
	 * handed to the popup when it is created, so a reused static popup keeps the flag it was made
	 * with. mContext is cast to Activity here.
	 */
	private void showSpeechHelperDialog() {
		if(mContext == null || root == null || noDeviceMode){
			return;
		}
		if(ScreenUtil.isAllScreenDevice(mContext) && ScreenUtil.isNavigationBarExist((Activity)mContext)){
			isNavigationBarShow = true;
		}else{
			isNavigationBarShow = false;
		}
		if(speechHelperDialog == null){
			speechHelperDialog = new SpeechHelperDialog(mContext , isNavigationBarShow);
		}
		if(speechHelperDialog!=null){
			speechHelperDialog.showPopwindow(root);
		}
	}
	private void dimissSpeechHelperDialog() {
		if(speechHelperDialog!=null){
			speechHelperDialog.dimissPopwindow();
		}
	}

	private void startSpeechSet() {
		if(speechHelperDialog!=null){
			speechHelperDialog.startSpeechSet();
		}
	}

	private void stopSpeechSet() {
		if(speechHelperDialog!=null){
			speechHelperDialog.setDefault();
		}
	}

	/**
	 * Creates the popup if needed but does not show it, so recognized text can be set before
	 * showSpeechDialog runs.
	 */
	private void setSpeechContent(String speechContent,int errCode) {
		if(speechHelperDialog == null){
			speechHelperDialog = new SpeechHelperDialog(mContext , isNavigationBarShow);
		}
		if(speechHelperDialog!=null){
			speechHelperDialog.setSpeechContent(speechContent,errCode);
		}
	}
	private void cancelSendSpeech() {
		if(speechHelperDialog!=null){
			speechHelperDialog.cancelSpeechSet();
		}
	}
	private void startPlaySpeechAnimation() {
		if(speechHelperDialog!=null){
			speechHelperDialog.starPlaySpeechAnimation();
		}
	}

	private void stopPlaySpeechAnimation() {
		if(speechHelperDialog!=null){
			speechHelperDialog.stopPlaySpeechAnimation();
		}
	}

	private boolean isShowingSpeechDialog(){
		if(speechHelperDialog!=null){
			return speechHelperDialog.isShow();
		}
		return false;
	}

	/**
	 * Handed to both control popups; it does nothing when they close.
	 */
	private PopupWindow.OnDismissListener popDismissListener = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			
		}
	};
    
	/**
	 * 显示控制设备的Pop
	 */
	private void showWheelControlPop (final int position) {

		// Works out the navigation bar flag again for each popup, then vibrates the chosen
		// channel; position must be a valid index.
		if(ScreenUtil.isAllScreenDevice(getActivity()) && ScreenUtil.isNavigationBarExist(getActivity())){
			isNavigationBarShow = true;
		}else{
			isNavigationBarShow = false;
		}
		WheelControlDialog dialog = new WheelControlDialog(getActivity(), position, new ChangeStateListener(),isNavigationBarShow);
		dialog.setOnDismissListener(popDismissListener);
		dialog.showPopwindow(root);
		mPresenter.vibrateChannel(Channels.getInstance().get(position));
	}

	/**
	 * 显示控制设备的Pop
	 */
	private void showControlPop (final int position) {

		ControlDialog dialog = new ControlDialog(getActivity(), Channels.getInstance().get(position), mPresenter);
		dialog.setOnDismissListener(popDismissListener);
		dialog.showPopwindow(root);

		if (mCurrIndex != position) {
			setCurrentIndex(position);
			mChannelAdapter.notifyItemChanged(position);
		}
	}

	/**
	 * 通道状态(开启/关闭)切换
	 */
	private void channelChange (final int position) {
		final Channel channel = Channels.getInstance().get(position);
		if(channel== null){
			return;
		}
		if (mCurrIndex != position) {
			setCurrentIndex(position);
		}
		if (channel.getConnectionStatus() == ConnectionStatus.OFFLINE) {
			return;
		}
		channel.getRealState();
		Channel.Info targetState = channel.getTargetState();

		int temp = targetState.getTemp();
		if (!channel.isWorking()) {
			if(temp == 0 || targetState.getTimeSeconds() == 0){
				showWheelControlPop(position);
				return;
			}
			// The stored value is the time in seconds plus one, so 1800 s is kept as 1801; later
			// opens of the same position report this first value.
			if(firstSetTime!=null && firstSetTime.get(position) == null){
				//保存用户第一次设置的值
				firstSetTime.put(position, channel.getTargetState().getTimeSeconds()+1);
			}
			// Called before openChannel; setTreatTime writes the start time only while no channel
			// reports working.
			setTreatTime(mContext,Channels.getInstance(),false);
			mPresenter.openChannel(channel);
			addTreatInfo(position,channel.getTargetState().getTemp(),
					(firstSetTime.get(position)==null ? channel.getTargetState().getTimeSeconds():firstSetTime.get(position)),
					Channels.getInstance().size(),channel.getNumber());
			WebService.uploadTreatInfo();
			startTreatPlan();
			if(temp>=51 ){
				mVoiceUtils.startWarnningVoice(temp);
				showWarnningDialog(mCurrIndex , temp);
			}
		} else {
			mPresenter.closeChannel(channel);
		}
		mChannelAdapter.notifyItemChanged(position);
		checkCurrentChannelStatus();
	}
	
	/**
	 * Returns the connected mesh name with a fixed prefix, or null when no device is connected.
	 */
	@Override
	protected String getDevName() {
		DeviceInfo device = MoxaModule.getInstance().getTelinkApp().getConnectDevice();
		if (device != null) {
			return "AJi9" + "-" + device.meshName;
		}
		return null;
	}
	
	/**
	 * Marks the presenter as stopped before stopping the scan.
	 */
	@Override
	protected void stopBlueToothScan() {
		mPresenter.setStarted(false);
		mPresenter.stopBlueToothScan();	
	}

	private void showSettingDialog (final int position, int mode) {
		showSettingDialog(position, mode, false);
	}

	/**
	 * Converts seconds to whole minutes, rounding up: 90 s gives 2, 120 s gives 2. The screen
	 * width is passed so the dialog can size itself.
	 */
	private void showSettingDialog(final int position, int mode, boolean needCheckAll) {
		Channel channel = Channels.getInstance().get(position);
		int time = channel.getTargetState().getTimeSeconds();
		int temp = channel.getTargetState().getTemp();

		DisplayMetrics dm = new DisplayMetrics();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int width = dm.widthPixels;

		if (time % 60 != 0) {
			time = time / 60 + 1;
		} else {
			time = time / 60;
		}
		mSettingDialog = new ChannelSettingDidalog(getActivity(), position, time, temp, width);
		mSettingDialog.setOpMode(mode);
		mSettingDialog.setIsNeedCheckAll(needCheckAll);
		mSettingDialog.setChangeStateListener(new ChangeStateListener());
		mSettingDialog.show();
	}

	/**
	 * 状态参数改变监听
	 *
	 */
	private class ChangeStateListener implements OnChangeStateListener {

		/**
		 * The time arrives in seconds and is multiplied by 1000. HIGHEST_TIME is raised before the
		 * login check, so it changes even when nothing is sent. Offline channels are skipped. For
		 * working channels only changed values in scope are sent. Idle channels in scope take the
		 * new values and start unless their time is zero. Each online channel is redrawn.
		 */
		@Override
		public void onChangeState(final int position, int temp, int time, boolean isAllTemp, boolean isAllTime) {
			if(time > HIGHEST_TIME){
				HIGHEST_TIME = time;
			}
			if (mSettingDialog != null) {
				mSettingDialog.dismiss();
			}
			if(!MeshClient.getInstance().isLogin()){
				MoxaClueDialog.ShowMsgForClue(getActivity(),getResources().getString(R.string.moxa_first_link_welnenix_hint));
				return;
			}

			Channel tmp;
			List<Channel> channels = Channels.getInstance().get();
			boolean needVocicPrompt = false;
			for (int i = 0; i < channels.size(); i++) {
				tmp = channels.get(i);
				if (tmp.getConnectionStatus() == ConnectionStatus.OFFLINE) {
					continue;
				}

				// The warning later plays only if the target position itself was online.
				if (i == position) {
					needVocicPrompt = true;
				}
				if(tmp.isWorking()){
					if ((isAllTemp || position == i) && (temp != tmp.getTargetState().getTemp())) {
						tmp.getTargetState().setTemp(temp);
						mPresenter.setTemp(tmp);
						Log.d(TAG, "正在灸疗并设置温度,上传数据");
						addTreatInfo(i,temp,tmp.getTargetState().getTimeSeconds(),channels.size(),tmp.getNumber());

					}
					if ((isAllTime || position == i) && (time != tmp.getTargetState().getTimeSeconds())) {
						tmp.getTargetState().setTimeMilliseconds(time * 1000);
						mPresenter.setTime(tmp);
						Log.d(TAG, "正在灸疗并设置时间,上传数据");
						addTreatInfo(i,tmp.getTargetState().getTemp(),time,channels.size(),tmp.getNumber());
					}
				} else {
					if ((isAllTemp || isAllTime || position == i)) {
						if (isAllTemp || position == i) {
							tmp.getTargetState().setTemp(temp);
						}
						if (isAllTime || position == i) {
							tmp.getTargetState().setTimeMilliseconds(time * 1000);
						}
						if(tmp.getTargetState().getTimeMilliseconds()==0){
							continue;
						}
						setTreatTime(mContext,Channels.getInstance(),false);
						// The WORKING state and the countdown start time are set locally before
						// the open command is sent.
						tmp.getTargetState().setState(Channel.State.WORKING);
						tmp.setLastCountDownTime(SystemClock.elapsedRealtime());
						mPresenter.openChannel(tmp);
						Log.d(TAG, "开始灸疗,上传数据");
						addTreatInfo(i,temp,time,channels.size(),tmp.getNumber());
						WebService.uploadTreatInfo();
						startTreatPlan();
					}
				}
				refreshItem(i);
			}
			// Applying to all marks the switch as all-open without checking every channel.
			if (isAllTemp || isAllTime) {
				channelIsAllOpen = true;
				updateSwitchText();//改变全部启动图标的类型
			}

			if (temp >= 51 && needVocicPrompt) {
				mVoiceUtils.startWarnningVoice(temp);
                showWarnningDialog(position , temp);
			}
		}
	}

	/**
	 * An online channel is vibrated three times in a row so the user can find it.
	 */
	@Override
	public void onItemLongClick(View view, int position) {
		if (mCurrIndex != position) {
			setCurrentIndex(position);
		}
		Channel channel = Channels.getInstance().get(position);
		if (channel.getConnectionStatus() != ConnectionStatus.OFFLINE) {
			final int num = 3;
			for (int i = 0; i < num; i++) {
				mPresenter.vibrateChannel(channel);
			}
		}
	}

	@Override
	public void onItemDown(View view, int position) {
	}

	
	/**
	 * Every item shares the one mLp instance, so a single setItemHeight call resizes all rows.
	 */
	private class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private RecyclerView.LayoutParams mLp;
        
        public ChannelAdapter() {
        	mInflater = getActivity().getLayoutInflater();
        	mLp = new RecyclerView.LayoutParams(
        			RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Redraws only when the height really changes, so repeated layout passes cost nothing.
         */
        public void setItemHeight(final int height) {
        	if (mLp.height != height) {
        		mLp.height = height;
        		notifyDataSetChanged();
        	}
        }

		@Override
		public int getItemCount() {
			return Channels.getInstance().size();
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {

			Channel data = Channels.getInstance().get(position);
			Channel.Info targetState = data.getTargetState();

			// Offline or idle channels use the normal icon; working ones are orange at 51 or
			// above, blue from 43 to 50, and green below 43.
			if (data.getConnectionStatus() == ConnectionStatus.OFFLINE || !data.isWorking()) {
				holder.mChannelIcon.setImageResource(R.drawable.moxi_channel_i9_normal);
				holder.mTempView.setTextColor(getResources().getColor(R.color.chl_text_normal));
			} else {
				if (targetState.getTemp() >= 51) {//高温通道
					holder.mChannelIcon.setImageResource(R.drawable.moxi_channel_i9_orange);
					holder.mTempView.setTextColor(getResources().getColor(R.color.chl_text_orange));
				} else if (targetState.getTemp() >= 43) {
					holder.mChannelIcon.setImageResource(R.drawable.moxi_channel_i9_blue);
					holder.mTempView.setTextColor(getResources().getColor(R.color.chl_text_blue));
				} else {
					holder.mChannelIcon.setImageResource(R.drawable.moxi_channel_i9_green);
					holder.mTempView.setTextColor(getResources().getColor(R.color.chl_text_normal));
				}
			}

			// Numbers of 10 or more that have an image resource are drawn as that image. Otherwise
			// 210 to 249 show the number minus 209 (215 shows "6"), and other positive numbers
			// show as they are; zero or less shows empty text.
			int no = data.getNumber();
			int resId = ResUtils.getResWithChannelId(no);
			if(no >= 10 && resId != -1){
				holder.mNumImgView.setVisibility(View.VISIBLE);
				holder.mNumView.setVisibility(View.GONE);
				holder.mNumImgView.setImageDrawable(getResources().getDrawable(resId));
			}else {
				if(no >= 210 && no <= 249){
					holder.mNumImgView.setVisibility(View.GONE);
					holder.mNumView.setVisibility(View.VISIBLE);
					holder.mNumView.setText(no>0?String.valueOf(data.getNumber()-209):"");
				}else {
					holder.mNumImgView.setVisibility(View.GONE);
					holder.mNumView.setVisibility(View.VISIBLE);
					holder.mNumView.setText(no>0?String.valueOf(data.getNumber()):"");
				}
			}

			holder.mTempView.setText(data.getTargetState().getTemp() + "℃");

			if(data.getConnectionStatus() == ConnectionStatus.OFFLINE){
				holder.mStatusView.setText(R.string.moxa_nolink_ble_hint);
			} else if (data.isWorking()) {
				// Shows the remaining time as mm:ss: 754 seconds shows "12:34".
				int time = targetState.getTimeSeconds();
				holder.mStatusView.setText(String.format("%02d:%02d", time / 60, time % 60));
				holder.mShadowView.clearAnim();
			}else {
				holder.mStatusView.setText(R.string.unwork);
				holder.mShadowView.startAnim();
			}
			int power = targetState.getBattery();
			holder.mBatteryView.setPower(power);

			// Rows bound before setItemHeight ran get the shared params again.
			if (holder.itemView.getLayoutParams().height != mLp.height) {
				holder.itemView.setLayoutParams(mLp);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with no parent, so the layout params are set by hand.
			final View root = mInflater.inflate(R.layout.moxa_channel_grid_item, null);
			root.setLayoutParams(mLp);
			final ViewHolder holder = new ViewHolder(root);
			holder.mIndicator = (ImageView)root.findViewById(R.id.curr_indicator);
			holder.mBatteryView = (BatteryView2)root.findViewById(R.id.battery_view);
			holder.mNumView = (TextView)root.findViewById(R.id.num_view);
			holder.mNumImgView = (ImageView)root.findViewById(R.id.num_img_view);
			holder.mStatusView = (TextView)root.findViewById(R.id.status_view);
			holder.mTempView = (TextView)root.findViewById(R.id.temp_view);
			holder.mContainer = root.findViewById(R.id.container);
			holder.mChannelIcon = (ImageView) root.findViewById(R.id.chl_icon);
			holder.mShadowView = (ShadowImageView) root.findViewById(R.id.image_switch);
			return holder;
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			ImageView mIndicator;
			ImageView mChannelIcon;
			TextView mNumView;
			ImageView mNumImgView;
			TextView mStatusView;
			TextView mTempView;
			BatteryView2 mBatteryView;
			View mContainer;
			ShadowImageView mShadowView;

			public ViewHolder (View itemView) {
				super(itemView);
			}
		}
    }
	@Override
	public Context getContext() {
		return super.getContext();
	}

	/**
	 * Bound to the thread that creates it in presenterStart, and only reacts to MESSAGE_TIME.
	 */
	class ObserveBLEStatusHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			if(msg.what== MESSAGE_TIME){//定时器到期
				if(mPresenter !=null && !mPresenter.isBluetoothEnable()){
					doSomethingOnConnectFail();
				}
			}
		}
	}

	private class BecomeVipTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			int ret = -1;
			try {
				WebService.setUseMachine(getDevName());
				ret = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			int ret = result.intValue();
			if (ret == 0) {
				sendBroadcast();
			}
			super.onPostExecute(result);
		}

		private void sendBroadcast() {
			if (mContext != null) {
				mContext.sendBroadcast(new Intent("com.action.userinfo.change"));
			}
		}
	}
	/**
	 * mDefaultTempTimePair is read as "temp-time" with the time in minutes, so "45-30" gives
	 * duration[1] = 1800 seconds. duration[0] is the default temperature unless the device is
	 * working, when it is the parsed value. duration needs two slots. Returns false and leaves
	 * duration alone when no pair is set.
	 */
	@Override
	public boolean getDefaultSetting(int[] duration) {
		boolean flag = false;
		if (!TextUtils.isEmpty(mDefaultTempTimePair)) {
			String[] pairArr = mDefaultTempTimePair.split("-");
			if(!MoxaUtils.I9DeviceIsWorking()){
				duration[0] = MoxaBleComm.defaultTemp;
			}else{
				duration[0] = toInt(pairArr[0] , MoxaBleComm.defaultTemp);
			}
			flag = true;
			duration[1] = toInt(pairArr[1], MoxaBleComm.defaultTime / 60) * 60;
		}
		return flag;
	}

	@Override
	public void turnSwitch(boolean on) {
		setSwitchOn(on);
	}

	/**
	 * Resets the status text to the Bluetooth manage label and stops the progress bar before
	 * enabling or disabling the status view.
	 */
	@Override
	public void enableActions(boolean enable) {
		mTopStateView.setBlueState(getString(R.string.moxa_bt_manage));
		mTopStateView.hideProgressBar();
		mTopStateView.getBleStateView().setEnabled(enable);
	}

	@Override
	public void showLoadingIndicator(boolean active, int stringId) {
		showLoadingIndicator(active , getString(stringId));
	}

	/**
	 * In guide mode only two kinds of message are used. One containing the device-name prefix has
	 * a fixed suffix removed and is shown as the guide's device. One containing the Bluetooth-off
	 * text goes to the status bar. Everything else is dropped.
	 */
	public void showLoadingIndicator(boolean show, String msg) {
		if(!isShowControlView){
			if(!TextUtils.isEmpty(msg) && msg.contains("AJi9")){
				msg = msg.replace("已连接","");
				setConnectDeviceInfo(msg);
			}
			if(!TextUtils.isEmpty(msg) && msg.contains("蓝牙未打开")) {
				mTopStateView.setBlueState(msg);
			}
			return;
		}
		mTopStateView.setBlueState (msg);
		// The guide is shown when the message is the not-linked or the cannot-open hint, and
		// hidden otherwise.
		isShowGuide(msg);
		if (show) {
			mTopStateView.showProgressBar();
		} else {
			mTopStateView.hideProgressBar();
		}
	}

	@Override
	public void showNoChannels() {

	}

	@Override
	public void showMeshOffline() {

	}

	@Override
	public int getCurrentIndex() {
		return mCurrIndex;
	}

	@Override
	public void setCurrIndex(int index) {
		mCurrIndex = index;		
	}

	@Override
	public void showConnecting() {
       showLoadingIndicator(true, R.string.moxa_connecting_ble_hint);
	}

	/**
	 * The start voice plays only in grid mode; doSomethingOnConnectSuccess then switches to grid
	 * mode anyway.
	 */
	@Override
	public void showConnectSuccess(String msg) {
		showLoadingIndicator(false , msg);
		if(isShowControlView){
			mVoiceUtils.moxaStartVoice();
		}
      	presenterStart(getUserVisibleHint());
		doSomethingOnConnectSuccess(msg);
    }
    
    /**
     * Does nothing while the device is working; otherwise each channel set above the default
     * temperature is lowered to it and sent.
     */
    private void resetTempOnConnect(){
		List<Channel> channels = Channels.getInstance().get();
		if(MoxaUtils.I9DeviceIsWorking()){
			return;
		}
		for (Channel channel : channels) {
				Channel.Info targetState = channel.getTargetState();
				if(targetState.getTemp() > MoxaBleComm.defaultTemp){
					targetState.setTemp(MoxaBleComm.defaultTemp);
					mPresenter.setTemp(channel);
				}
			}

	}
    
    @Override
    public void showConnectFail() {
         doSomethingOnConnectFail();
	}

	private void isShowGuide(String msg){
		isShowGuide(TextUtils.equals(msg, getString(R.string.moxa_nolink_ble_hint))
				|| TextUtils.equals(msg,getString(R.string.moxa_cannot_open_ble_hint)));
	}
	/**
	 * Only one such dialog is shown at a time. It cannot be cancelled, so the user must confirm,
	 * which restarts Bluetooth through the presenter.
	 */
	@Override
	public void showMeshError() {
		if (mBluetoothErrorDialog != null && mBluetoothErrorDialog.isShowing()) {
			return;
		}
		mBluetoothErrorDialog = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.warm_prompt).setMessage(R.string.restart_bluetooth)
			.setCancelable(false).setNeutralButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mBluetoothErrorDialog.dismiss();
					mPresenter.restartBluetooth();
				}
			}).create();
					
		mBluetoothErrorDialog.show();
	}

	/**
	 * The last-record prompt needs prepared and visible state, grid mode, a recipe name and a
	 * device that is not working.
	 */
	@Override
	public void refreshAll() {
		mChannelAdapter.notifyDataSetChanged();
		if(isPrepared && isVisible){
			if(isShowControlView){
				if (!TextUtils.isEmpty(recipeName) && !MoxaUtils.I9DeviceIsWorking()) {

					showLastMoxaRecordDialog(recipeName);

				}
			}
		}
	}

	/**
	 * Besides redrawing, it re-uploads a working channel's data after a reconnect. reUploadCount
	 * counts calls, not distinct channels, and the reconnect state clears when the count equals
	 * the channel count.
	 */
	@Override
	public void refreshItem(int index) {
		if (mChannelAdapter != null) {
			mChannelAdapter.notifyItemChanged(index);
		}
		if (index == mCurrIndex) {
			updateChannelInfo(index);
		}
		if(Channels.getInstance()!=null && Channels.getInstance().size()>0){
			if(index<Channels.getInstance().size()){
				Channel channels = Channels.getInstance().get(index);
				if(channels.isWorking()){
					hasStart = true;
				}
				if(isReConnect && channels !=null && hasStart && firstCount>0){//重连
					addTreatInfo(index,channels.getTargetState().getTemp(),channels.getTargetState().getTimeSeconds(),Channels.getInstance().size(),channels.getNumber());
					reUploadCount++;
					if(reUploadCount==Channels.getInstance().size()){
						isReConnect=false;
						reUploadCount=0;
					}
				}
			}
		}
	}

	
	/**
	 * The end time is written if every channel is idle, and temperatures above the default are
	 * lowered.
	 */
	@Override
	public void pauseAll() {
		setTreatTime(mContext,Channels.getInstance(),true);
		doMoxaAllpause();
		resetTempOnConnect();
	}

	@Override
	public void waitingStart() {
		doMoxaWaitingStart();
	}

	/**
	 * The end time is written and everything is paused only if a channel has been seen working.
	 */
	@Override
	public void disconnectAll() {
		isReConnect=false;
		firstCount=0;
		if(hasStart){
			setTreatTime(mContext,Channels.getInstance(),true);
			doMoxaAllpause();
		}
	}

	@Override
	public void connectAll() {
		isReConnect = true;
	}

	/**
	 * The scan screen's result comes back through REQUEST_SCAN to the presenter.
	 */
	@Override
	public void startScanUI() {
		startActivityForResult(new Intent(getActivity(),
                DeviceScanActivity.class), REQUEST_SCAN);
	}

	@Override
	public void reStart() {
		reStartAutoConnect();
	}

	/**
	 * After more than five calls (on the sixth) scanning is marked as not working and the count
	 * starts again.
	 */
	@Override
	public void reScanRecord() {
		notScanCount++;
		if(notScanCount>5){
			isScanWork = false;
			notScanCount = 0;
		}
	}

	/**
	 * Other statuses are ignored. A disabled device shows its own message from the config when it
	 * has one, else a generic one.
	 */
	@Override
	public void connectDevicesAuth(String macAddress, DevicesStatus devicesStatus) {
		switch (devicesStatus) {
			case DEVICES_NEED_AUTH:
				showDialog(getString(R.string.devices_need_auth));
				break;
			case DEVICES_DISABLE:
				String msg = verifyDevices(macAddress);
				msg = TextUtils.isEmpty(msg) ? getString(R.string.devices_disable) : msg;
				showDialog(msg);
				break;
		}
	}

	/**
	 * Config entries are read as "mac...=message"; the last entry that starts with the address
	 * wins, and null means none matched.
	 */
	private String verifyDevices(String macAddress) {
		java.util.Set<String> unknownDevices = AppConfig.getMoxaUnknownDevices(EaseUIApplication.getContext());
		String msg = null;
		for (String str : unknownDevices) {
			if (str.startsWith(macAddress)) {
				msg = str.split("=")[1];
			}
		}
		return msg;
	}

	/*设置开始和结束灸疗的时间*/
	public static void  setTreatTime(Context context,Channels channels,boolean isEndTime){
		if(channels == null || channels.size()==0){
			return;
		}
		int noChannel = 0;
		for(int i=0;i<channels.size();i++){//灸疗了多少个通道
			Channel channel=Channels.getInstance().get(i);
			if(!channel.isWorking()){
				noChannel++;
			}
		}
		if(noChannel == channels.size()){//所有的通道都没灸疗了
			SharedPreferences sp = context.getSharedPreferences("treat_time", Context.MODE_PRIVATE);
			if(isEndTime){
				LogUtils.d("mtreatInfo","设置结束灸疗的时间："+MyUtils.getStringDate());
				sp.edit().putString("end_time", MyUtils.getStringDate()).commit();
			}else{
				LogUtils.d("mtreatInfo","设置开始灸疗的时间："+MyUtils.getStringDate());
				sp.edit().putString("start_time", MyUtils.getStringDate()).commit();
			}
		}
	}
	/**
	 * Returns an empty string when the time has not been set or has been cleared.
	 */
	public static String getTreatTime(Context context,boolean isEndTime){
		SharedPreferences sp = context.getSharedPreferences("treat_time", Context.MODE_PRIVATE);
		if(isEndTime){
			return sp.getString("end_time", "");
		}else{
			return sp.getString("start_time", "");
		}

	}
	/**
	 * Writes an empty string rather than removing the key, so getTreatTime returns "" in both
	 * cases.
	 */
	public static void  clearTreatTime(Context context,boolean isEndTime){
		SharedPreferences sp = context.getSharedPreferences("treat_time", Context.MODE_PRIVATE);
		if(isEndTime){
			sp.edit().putString("end_time", "").commit();
		}else{
			sp.edit().putString("start_time", "").commit();
		}

	}

	/**
	 * Checks the all-open state again each time the page becomes visible, once the view is ready.
	 */
	@Override
	protected void onFragmentVisible() {
		super.onFragmentVisible();
		if(isPrepared && isVisible ){
			checkCurrentChannelStatus();
		}
	}

	@Override
	protected void onFragmentInvisible() {
	}

	/**
	 * Sets the guide's my-device link to return to the grid, then shows the guide for the current
	 * connection state.
	 */
	private void hideControlView() {
		isShowControlView = false;
		//隐藏进度条
		mTopStateView.hideProgressBar();

		mDeviceGuideView.setOnMyDeviceTextClickListener(myDeviceTextClickListener);
		//显示引导
		setCurrentMode();
	}
	/**
	 * Returns to grid mode the same way a successful connection does, and saves this device model
	 * so the guide stays hidden.
	 */
	private View.OnClickListener myDeviceTextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			isShowControlView = true;
			isShowGuide(false);
				//显示添加设备
			mTopStateView.setOtherTextViewVisibility(true);

			presenterStart(getUserVisibleHint());

			mTopStateView.setBlueState(getResources().getString(R.string.moxa_linked_ble_hint)+ mDeviceGuideView.getDeviceNameText() );
			DeviceModelHelper.changeModel(getActivity(), "CAJ-I9",false);

			DeviceModelHelper.saveModel(getContext(), "CAJ-I9");
			DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = true;
		}
	};

	/**
	 * The mesh login is only checked when the service exists; without it the guide shows offline.
	 * The device label format depends on whether devicesTypeStatus is 1. In guide mode, Bluetooth
	 * being off takes over the status text.
	 */
	private void setCurrentMode(){
		isShowGuide(true);
		boolean isConnect = false;
		if(MoxibustionService.getInstance()!=null){
			isConnect = MeshClient.getInstance().isLogin();
		}


		if(isConnect){
			DeviceInfo deviceInfo = MoxaModule.getInstance().getTelinkApp().getConnectDevice();
			if(deviceInfo != null && deviceInfo.meshName !=null){
				int deviceCount = deviceInfo.devicesTypeStatus;
				String mDeviceName = deviceCount == 1 ? getString(R.string.fmt_device_id_2, deviceInfo.meshName) : getString(R.string.fmt_device_id, deviceInfo.meshName);

				mDeviceGuideView.setDeviceIconAndName(R.drawable.ajys_connect,mDeviceName);
			}
		}else{
			mDeviceGuideView.setDeviceIconAndName(R.drawable.ajys_connect,"");
		}
		mDeviceGuideView.setComeForm("CAJ-I9");
		int currentMode = 0;
		if(isConnect){
			currentMode =DeviceGuideView.TYPE_DEVICE_ONLINE;
		}else{
			currentMode =DeviceGuideView.TYPE_DEVICE_OFFLINE;
		}

		mDeviceGuideView.setCurrentMode(currentMode);

		if(!isShowControlView ){
			String hint;


			hint = isConnect ? getString(R.string.select_other_mode) : getString(R.string.ununited);
			mTopStateView.setBlueState(hint);
			if(mPresenter != null && !mPresenter.isBluetoothEnable()){
				mTopStateView.setBlueState(getString(R.string.moxa_bt_off));
			}
		}

	}

	/**
	 * The left header view moves to the guide and lets the other models show.
	 */
	@Override
	public void onClickLeftView(View view) {
		showOtherControlView();
	}

	private void showOtherControlView() {
		isShowControlView = false;
		DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = false;
		//隐藏添加设备
		mTopStateView.setOtherTextViewVisibility(false);

		hideControlView();

	}



	//连接失败后做的操作
	private void doSomethingOnConnectFail() {
		isShowControlView = false;
		DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = false;
		//隐藏添加设备
		mTopStateView.setOtherTextViewVisibility(false);
		//隐藏进度条
		mTopStateView.hideProgressBar();

		//显示引导
		setCurrentMode();
	}
	//连接成功后做的操作

	private void doSomethingOnConnectSuccess(String message) {
		noDeviceMode = false;
		if(observeBLEStatusHandler != null){
			observeBLEStatusHandler.removeMessages(MESSAGE_TIME);
			observeBLEStatusHandler = null;
		}
		isShowControlView = true;

		isShowGuide(false);

		//显示添加设备
		mTopStateView.setOtherTextViewVisibility(true);

		presenterStart(getUserVisibleHint());
		DeviceModelHelper.changeModel(getActivity(), "CAJ-I9",false);

		DeviceModelHelper.saveModel(getContext(), "CAJ-I9");

		DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = true;
		showLoadingIndicator(false , message);
		if(onAttachActivityListener !=null){
			onAttachActivityListener.callback();
		}

	}
	// 重新搜索自动连接
	private void reStartAutoConnect(){
	if(mPresenter != null && getActivity() != null){
		mPresenter.end();
		MeshAddressRepository.getInstance().saveAddress();
		firstCount = 0;
		mPresenter = null;
		mPresenter = new ChannelsPresenter(getContext(), this);
		mPresenter.start();
		}
	}
	/**
	 * Updates the guide only in guide mode and only when the name changed, so repeated messages do
	 * not reset it.
	 */
	private void setConnectDeviceInfo(String message) {
		String lastDeviceInfo = mDeviceGuideView.getDeviceNameText();
		if(!isShowControlView && !TextUtils.equals(lastDeviceInfo , message)){
			mDeviceGuideView.setDeviceIconAndName(R.drawable.ajys_connect,message);
			mDeviceGuideView.setCurrentMode(DeviceGuideView.TYPE_DEVICE_ONLINE);
			mDeviceGuideView.setOnMyDeviceTextClickListener(myDeviceTextClickListener);
			mTopStateView.setOtherTextViewVisibility(false);
			mTopStateView.setBlueState(getString(R.string.select_other_mode));
        }
	}
	/**
	 * Set by the host and called at the end of a successful connection.
	 */
	public interface OnAttachActivityListener{
		void callback();
	}
	private OnAttachActivityListener onAttachActivityListener;

	public void setOnAttachActivityListener(OnAttachActivityListener onAttachActivityListener) {
		this.onAttachActivityListener = onAttachActivityListener;
	}
}

/*
 * Drives a BLE moxibustion controller with four or six heating channels, where each channel pairs
 * a ChannelView with a JaExecuteStru. The JaExecuteStru holds a local (mCtrl*) and a
 * device-confirmed (mSet*) temperature, time and state. User actions change that local state at
 * once and queue MoxaBleComm commands in mCommSendLst. A JaExecuteHandle tick every TIMER_PERIOD
 * ms sends the queue head, retries or drops it, polls channels one by one when idle, recomputes
 * remaining time and watches the link. Device packets reach receiveBtData_impl through either
 * service listener; it reconciles state and removes acknowledged commands. After each connect, a
 * password read must be accepted before channel commands and polling begin.
 */
package com.welnenix.moxibustadvisor;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.imuxuan.floatingview.FloatingView;
import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.ble.utils.MyUtils;
import com.welnenix.bluetooth.NBluetoothService;
import com.welnenix.bluetooth.OBluetoothService;
import com.welnenix.bluetooth.XBluetoothService;
import com.welnenix.moxa.MoxaBaseFragment;
import com.welnenix.moxa.R;
import com.welnenix.moxa.interfaces.OnChangeStateListener;
import com.welnenix.moxa.utils.AndroidUtils;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.moxa.utils.MoxaUtils;
import com.welnenix.moxa.utils.NetUtils;
import com.welnenix.moxa.view.ChannelSettingDidalog;
import com.welnenix.moxa.view.DeviceGuideView;
import com.welnenix.moxa.view.DragLayout;
import com.welnenix.moxa.view.LoginDialog;
import com.welnenix.moxa.view.PswdModifyDialog;
import com.utils.MyLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MoxaMainFragment extends MoxaBaseFragment implements View.OnClickListener, ChannelView.ChannelListener,
        TopStateView.TopStateListener, LongClickButton.RepeatListener, PasswordCheck.OperPasswordListener,
        PasswordModify.ModifyPasswordListener, DragLayout.OnItemClickListener, DragLayout.OnItemLongClickListener,
        DragLayout.OnCopyItemListener {
    /**
     * Separator between a Bluetooth address and its six-digit password in each persisted entry;
     * parseMacPwMap splits on it and combMacPwToSet joins with it.
     */
    static final String macPwSplit = "==";
    static final String macPwConf = "macPw";
    static final String addrConf = "addr";
    /**
     * Name of the private SharedPreferences file that holds the last connected address under
     * addrConf and the address-password set under macPwConf.
     */
    static final String configname = "executeconfig";
    static final String configfontsize = "configfontsize";

    /**
     * Tick length in milliseconds of the JaExecuteHandle loop; the retry, discard and reconnect
     * limits below are counted in sends, ticks or dropped commands within that loop.
     */
    static final int TIMER_PERIOD = 300;
    /**
     * A queued command is sent at most 5 times; checkCommSendLst then lets DICARD_COUNT more ticks
     * pass before dropping it, so a silent device holds each command for 8 ticks, about 8 x 300 =
     * 2400 ms.
     */
    static final int RESENT_MAXCOUNT = 5;
    static final int DICARD_COUNT = 3;
    /**
     * Three dropped commands with no packet parsed in between make the tick disconnect; 25
     * disconnected ticks (25 x 300 ms = 7.5 s) trigger a new connection attempt.
     */
    static final int LOSTMESSAGE_COUNT = 3;
    static final int LOSTCONNECT_COUNT = 25;
    /**
     * Number of consecutive empty-queue ticks, after authentication, before the next channel is
     * polled.
     */
    static final int IDLE_READCHANNEL_COUNT = 2;
    /**
     * Handler message code used only by the self-rescheduling tick; onDetach and onDestroy remove
     * it to stop the loop.
     */
    static final int MESSAGE_TIME = 101;

    private static final String TAG = "MoxaMainFragment";

    private static final int REQUEST_SEL_MOXAUSER = 300;
    private static final int REQUEST_SET_PSWD = 1;

    /**
     * Two alternative grids; only the one matching mChannelSum is visible, and both report clicks,
     * long clicks and drag-copies back to this fragment.
     */
    private DragLayout mSixLayout = null;
    private DragLayout mFourLayout = null;

    /**
     * Active channel count, 6 or 4; most channel loops are bounded by this value rather than by
     * the list sizes.
     */
    private int mChannelSum = 6;

    /**
     * Views in channel order; after ChannelSwitchTo4 it holds six entries (the four grid views
     * plus six-grid views 4 and 5) while only the first mChannelSum are driven.
     */
    private ArrayList<ChannelView> mChannelViewList = new ArrayList<ChannelView>();

    /**
     * Tick counters: ticks spent disconnected, commands dropped since the last parsed packet,
     * consecutive idle ticks, and the next channel index to poll.
     */
    private int mLostConnectCount = 0;
    private int mLostMessageCount = 0;
    private int mSendLstNullCount = 0;
    private int mReadChannelIndex = 0;

    /**
     * Both created in firstInInit only when BLE can run, together with mCommSendLst; they stay
     * null before that.
     */
    private JaExecuteHandle mHandle = null;
    private JaExecuteReceiveDataParse mReceiveDataParse = null;
    /**
     * One entry per active channel, same index as mChannelViewList; rebuilt by the switch methods
     * with every entry in state 3.
     */
    private ArrayList<JaExecuteStru> mExecuteStruLst = new ArrayList<JaExecuteStru>();

    /**
     * Connected device name, refreshed by updateBluetoothState once authenticated and read by
     * getDevName and BecomeVipTask.
     */
    private static String sDevName;

    /**
     * Layout ids of the six-grid views in channel order; ChannelSwitchTo4 also reuses entries 4
     * and 5.
     */
    private static int[] s6ChannelId = new int[]{R.id.channel_view_61, R.id.channel_view_62, R.id.channel_view_63,
            R.id.channel_view_64, R.id.channel_view_65, R.id.channel_view_66};

    private static int[] s4ChannelId = new int[]{R.id.channel_view_41, R.id.channel_view_42, R.id.channel_view_43,
            R.id.channel_view_44};

    private Context mContext;
    private String lastConnAddr = null;
    /**
     * Outgoing command queue, static so all instances share it; index 0 is the command in flight,
     * which is why the checkCommSendLstAbout scans start at 1.
     */
    private static ArrayList<MoxaBleComm> mCommSendLst = null;

    /**
     * Known passwords keyed by Bluetooth address; loaded by readConfig, filled when a password is
     * accepted or changed, and written back by saveConfig.
     */
    private HashMap<String, String> macPwMap = new HashMap<String, String>();

    private OnHeadClickListener mListener;
    /**
     * Static password dialog mode: WPASSWORD_CHECK, WPASSWORD_MODIFY or WPASSWORD_HIDE, starting
     * as 2, which equals WPASSWORD_HIDE. mPasswordStr holds the password read from the device,
     * mModifyPassword the new one awaiting the device's acknowledgement.
     */
    public static int mPassword_state = 2;
    public static String mPasswordStr = "";
    public static String mModifyPassword = "";
    /**
     * Set once firstInInit has started the Bluetooth service; onDestroy only stops the tick and
     * releases the service when it is set.
     */
    private boolean mIsCanRun = false;
    /**
     * True once the device password has been accepted; it gates idle polling, the reverse-change
     * packet, the linked status text and password changes, and is cleared on each new connection.
     */
    private static boolean bCompleteAuthentication = false;
    /**
     * Tick time of the last session finish; -1 allows the finish handling in the tick to fire
     * again.
     */
    private long prevTime = -1;
    /**
     * Guards the one-time setup run by whichever of setUserVisibleHint and onResume comes first.
     */
    private boolean mIsFirstIn = true;
    /**
     * When false, updateBluetoothState leaves the top bar on the mode hint instead of writing the
     * linked device name.
     */
    private boolean topStateTextCanMidify = true;
    /**
     * Non-null while a lamp-off sequence is pending; isLightOff reads it to block setting dialogs
     * and channel hints.
     */
    private Timer mLightOffTimer = null;

    /**
     * Remaining discovery rounds used by searchOptimizeTimeOut_impl, set to 3 on each new
     * connection attempt.
     */
    private int mSearchCount;
    /**
     * Static so a device list screen can register for scan callbacks; while null, search timeouts
     * restart discovery here instead.
     */
    private static SearchDeviceListener mSearchDeviceListener = null;

    /**
     * Set when a password read is queued; a password reply is acted on only while it is set, and
     * only once.
     */
    private boolean bIsGetPW;
    /**
     * Static re-entry guard for the channel-switch methods; while it is set the tick neither runs
     * nor schedules the next tick.
     */
    private static boolean bIsSwitch = false;

    /**
     * Keeps BecomeVipTask to one start per authenticated connection; reset when authentication
     * completes.
     */
    private boolean bIsBecome = false;
    private Dialog mWarnningDialog;

    private View mRoot;
    private int mCurrIndex = -1; // 当前选中的灸头

    // 无用户操作点击时长
    private final int CLICK_INTERVAL = 10;
    private long lastClickTime;

    /**
     * Second constructor argument for the object created reflectively in initReflect.
     */
    private String collectFlag = "moxibus";
    /**
     * Filled by initReflect; if the class cannot be loaded both stay null and reflectStart and
     * reflectStop fail inside their own try blocks, which only print the error.
     */
    private Class<?> clazz;
    private Object object;
    /**
     * Set by checkIsWorking while any channel works, so the all-paused handling fires once after
     * the last one stops.
     */
    private boolean onceTime = false;
    /**
     * isOVer is true after a session ended by timeout so checkIsWorking skips the pause handling;
     * isAllPause marks that pause handling ran, so a later working report records a new start.
     */
    private boolean isOVer = false;
    private boolean isAllPause = false;
    /**
     * Time in ms when the adapter was first seen turning on; after 5000 ms still turning on,
     * updateBluetoothState gives up.
     */
    private long startPointTime = -1;
    /**
     * Created lazily by getPwdDialog and reused afterwards.
     */
    private PasswordCheck passwordCheck;
    /**
     * Lets doMoxaWaitingStart run once while channels sit idle; cleared when any channel works and
     * set again after a session finishes.
     */
    boolean onceWaitingStart = true;
    private final int LAST_PERIOD = 3;

    /**
     * Creates the fragment and attaches the given arguments before it is added.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new MoxaMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the host only if it implements OnHeadClickListener; otherwise onHeadClicked does
     * nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnHeadClickListener) {
            mListener = (OnHeadClickListener) activity;
        }
    }

    /**
     * readConfig needs mContext, so the assignment must come first; the saved address it loads is
     * passed to the service later in firstInInit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        readConfig();

        initReflect();
    }

    @Override
    protected String getDevName() {
        return sDevName;
    }

    /**
     * Stops discovery only when the adapter is on and the link is idle, up or timed out, never
     * while connecting or pairing; clearing mLostConnectCount restarts the reconnect countdown.
     */
    @Override
    protected void stopBlueToothScan() {
        if (XBluetoothService.STATE_ON == XBluetoothService.getBluetoothState()) {
            if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_OFF
                    || XBluetoothService.getConnectState() == XBluetoothService.CONNECT_ON
                    || XBluetoothService.getConnectState() == XBluetoothService.CONNECT_TIMEOUT) {

                mLostConnectCount = 0;
                XBluetoothService.stopDiscovery();
            }
        }
    }

    /**
     * Inflates the channel grid and keeps it in mRoot, where the switch methods look up the
     * channel views.
     */
    @Override
    protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View controlView = inflater.inflate(R.layout.moxa_channel_grid, null);
        mRoot = controlView;
        initView(controlView);

        return controlView;
    }

    /**
     * On becoming visible it detaches the floating view, reopens the password dialog if a check is
     * pending, and runs the first-time setup if onResume has not already done it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible) {
            FloatingView.get().detach(getActivity());
        }
        debug("setUserVisibleHint =" + getUserVisibleHint());
        if (getUserVisibleHint()) {
            if (mPassword_state == WPASSWORD_CHECK) {
                updatePasswordState();
            }

            if (mIsFirstIn) {
                if (mChannelViewList != null) {
                    for (ChannelView perChannelView : mChannelViewList) {
                        perChannelView.setWaterLevel(100);
                    }
                }

                mIsFirstIn = false;
                firstInInit();
            }
        }
    }

    /**
     * Starts the reflective collection on each resume (stopped in onStop) and restarts the
     * reconnect countdown; when the other-mode list is not hidden the top area switches to the
     * device guide.
     */
    @Override
    public void onResume() {
        super.onResume();
        reflectStart();
        mLostConnectCount = 0;
        if (mIsFirstIn) {
            if (mChannelViewList != null) {
                for (ChannelView perChannelView : mChannelViewList) {
                    perChannelView.setWaterLevel(100);
                }
            }

            mIsFirstIn = false;
            firstInInit();
        }
        isShowControlView = DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST;
        if (!isShowControlView) {
            setCurrentMode();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        debug("onDestroyView");
    }

    /**
     * Stops the tick loop; mHandle is still null if setup never ran.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        debug("onDetach");
        if (mHandle != null) {
            mHandle.removeMessages(MESSAGE_TIME);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        reflectStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Tears down only what firstInInit started, then saves the last address and passwords; a VIP
     * grant during this session is reported to the host as RESULT_OK.
     */
    @Override
    public void onDestroy() {
        AndroidUtils.dismissDialog(mWarnningDialog);
        bIsGetPW = false;
        if (mIsCanRun) {
            mHandle.removeMessages(MESSAGE_TIME);
            destroyLightOffTimerTask();
            XBluetoothService.release();
        }
        mVoiceUtils.stopAllVoice();
        saveConfig();
        if (mIsVip) {
            getActivity().setResult(Activity.RESULT_OK);
        }

        super.onDestroy();
    }

    /**
     * Loads the collection class by name and builds it with the activity and collectFlag; any
     * failure is only printed.
     */
    private void initReflect() {
        try {
            clazz = Class.forName("com.welnenix.yangsheng.util.UserActionCollectionUtils");
            Constructor<?> constructor = clazz.getConstructor(Activity.class, String.class);
            object = constructor.newInstance(getActivity(), collectFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invokes the loaded object's start method by reflection; errors are printed and otherwise
     * ignored.
     */
    private void reflectStart() {
        try {
            Method start = clazz.getMethod("start");
            start.setAccessible(true);
            start.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invokes stopAndReport by reflection, paired with reflectStart in onResume.
     */
    private void reflectStop() {
        try {
            Method end = clazz.getMethod("stopAndReport");
            end.setAccessible(true);
            end.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变当前选中的灸头，更新顶部状态栏显示的灸头运行状态
     * <p>
     * index 灸头的位置
     */
    private void setCurrentIndex(int index) {
        // Ignores out-of-range or unchanged positions; the switch methods set mCurrIndex to -1
        // first so their setCurrentIndex(0) is not treated as unchanged.
        if (index < 0 || index >= mChannelSum || mChannelViewList.isEmpty()) {
            return;
        }

        if (this.mCurrIndex == index) {
            return;
        }

        // Only the previously selected view is cleared, so at most one indicator is on.
        int lastIndex = mCurrIndex;
        mCurrIndex = index;
        if (lastIndex >= 0 && lastIndex < mChannelSum) {
            ChannelView oldChannelView = mChannelViewList.get(lastIndex);
            oldChannelView.toggleIndicator(false);
        }

        ChannelView channelView = mChannelViewList.get(mCurrIndex);
        channelView.toggleIndicator(true);
        showChannelInfo(index);
    }

    /**
     * 显示灸头详细信息
     * <p>
     * index 灸头索引
     */
    private void showChannelInfo(int index) {
        // Expects index to be valid in mExecuteStruLst; any state outside 0 to 3 gives an empty
        // status text.
        JaExecuteStru execStru = mExecuteStruLst.get(index);
        int color = R.color.normal_text;
        String status;
        // mCtrlState: 0 未启动, 1 工作中, 2 未插入, 3 未初始化
        if (execStru.mCtrlState == 3) {
            status = getString(R.string.status_unknown);
            color = R.color.normal_text;
        } else if (execStru.mCtrlState == 0) {
            status = getString(R.string.status_unstart);
            color = R.color.normal_text;
        } else if (execStru.mCtrlState == 2) {
            status = getString(R.string.status_uninside);
            color = R.color.normal_text;
        } else if (execStru.mCtrlState == 1) {
            // While working, 51 or more shows the high-temperature text in the warning colour: 50
            // shows normal, 51 shows high.
            if (execStru.mCtrlTemp >= 51) {
                status = getString(R.string.status_highT);
                color = R.color.warnning_text;
            } else {
                status = getString(R.string.status_normal);
                color = R.color.normal_text;
            }
        } else {
            status = "";
        }

        // showStatusText keeps the text for later use; setStatusInfo paints it with the chosen
        // colour.
        showStatusText = status;
        setStatusInfo(status, color);
    }

    /**
     * Both grids get the same three listeners so either layout reports to this fragment; the grid
     * starts in six-channel form until the device reports its count.
     */
    private void initView(View contentView) {
        mSixLayout = (DragLayout) contentView.findViewById(R.id.six_channel_layout);
        mSixLayout.setItemClickListener(this);
        mSixLayout.setItemLongClickListener(this);
        mSixLayout.setCopyItemListener(this);

        mFourLayout = (DragLayout) contentView.findViewById(R.id.four_channel_layout);
        mFourLayout.setItemClickListener(this);
        mFourLayout.setItemLongClickListener(this);
        mFourLayout.setCopyItemListener(this);

        mTopStateView.setOtherTextViewVisibility();
        childHighTempHint.setVisibility(View.VISIBLE);
        ChannelSwitchTo6();
    }

    /**
     * Starts the Bluetooth service once: creates parser, queue and tick handler, passes the saved
     * address and schedules the first tick. Without BLE it shows a hint; with no activity or no
     * top bar yet it sets mIsFirstIn again so the next visibility change or resume retries.
     */
    private void firstInInit() {
        XBluetoothService.setCurrService();

        if (getActivity() != null && ifCanRunBle()) {
            startPointTime = -1;
            mIsCanRun = true;
            bCompleteAuthentication = false;
            XBluetoothService.init(getActivity(), new OBluetoothServiceListen(), new NBluetoothServiceListen());

            XBluetoothService.setLastConnAddr(lastConnAddr);

            mReceiveDataParse = new JaExecuteReceiveDataParse();
            mCommSendLst = new ArrayList<MoxaBleComm>();
            mHandle = new JaExecuteHandle();

            // Three discovery rounds for searchOptimizeTimeOut_impl before it stops restarting.
            mSearchCount = 3;
            XBluetoothService.firstInStateOn();

            mHandle.sendMessageDelayed(mHandle.obtainMessage(MESSAGE_TIME), TIMER_PERIOD);
        } else if (mContext != null && mTopStateView != null) {
            mTopStateView.hideProgressBar();
            Toast.makeText(mContext, getResources().getString(R.string.moxa_nosupport_ble_hint), Toast.LENGTH_LONG)
                    .show();
        } else {
            mIsFirstIn = true;
        }
    }

    /**
     * Handles the settings screen result: a record-list action shows the chosen recipe's record, a
     * modify-password action opens the modify dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_SETTING && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final String action = data.getAction();
                if ("com.welnenix.action.LIST_RECORD".equals(action)) {
                    mRecipelId = data.getIntExtra("recipeId", 0);
                    showJiuLiaoRecord();
                } else if ("com.welnenix.moxa.action.MODIFY_PSWD".equals(action)) {
                    mPassword_state = MoxaMainFragment.WPASSWORD_MODIFY;
                    updatePasswordState();
                }
            }
        }
    }

    /**
     * Needs both device support and a non-null adapter from the service.
     */
    private boolean ifCanRunBle() {

        if (!XBluetoothService.deviceSupport(mContext)) {
            return false;
        }

        BluetoothAdapter adapter = XBluetoothService.bluetoothSupport(mContext);
        if (adapter == null) {
            return false;
        }

        return true;
    }

    /**
     * Splits each entry at the first separator and keeps it only if the left part is a valid
     * Bluetooth address and the right part is six characters that parse as an int; one containing
     * a letter is logged and skipped. A later entry for the same address overwrites an earlier
     * one.
     */
    private void parseMacPwMap(Set<String> macPwSet) {
        if (macPwSet == null) {
            return;
        }

        for (String item : macPwSet) {
            int first = item.indexOf(macPwSplit);
            if (first == -1) {
                continue;
            }

            String addr = item.substring(0, first);
            String pw = item.substring(first + macPwSplit.length());
            if (BluetoothAdapter.checkBluetoothAddress(addr) && pw.length() == 6) {
                try {
                    Integer.parseInt(pw);
                    macPwMap.put(addr, pw);
                } catch (NumberFormatException e) {
                    MyLog.logv("jiudafu", "password is error: " + pw);
                }
            }
        }
    }

    /**
     * Returns null rather than an empty set when no password is known; each entry is address,
     * separator, password.
     */
    private Set<String> combMacPwToSet() {
        if (macPwMap.size() == 0) {
            return null;
        }

        Set<String> macPWSet = new HashSet<String>();
        Set<Map.Entry<String, String>> set = macPwMap.entrySet();
        for (Map.Entry<String, String> item : set) {
            macPWSet.add(item.getKey() + macPwSplit + item.getValue());
        }

        return macPWSet;
    }

    /**
     * Below HONEYCOMB the set is stored as one pipe-joined string through
     * SharedPreferencesHandler, otherwise as a native string set; both paths feed parseMacPwMap,
     * which accepts null.
     */
    private void readConfig() {
        SharedPreferences pre = mContext.getSharedPreferences(configname, Context.MODE_PRIVATE);
        lastConnAddr = pre.getString(addrConf, null);

        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
            parseMacPwMap(SharedPreferencesHandler.getStringSet(pre, macPwConf, null));
        } else {
            parseMacPwMap(pre.getStringSet(macPwConf, null));
        }

    }

    /**
     * Takes the address from the service rather than the field, so a connection made this session
     * is kept. With no passwords the set is null: on the native path putStringSet with null
     * removes the key, on the older path nothing is written for it.
     */
    private void saveConfig() {
        lastConnAddr = XBluetoothService.getLastConnAddr();
        SharedPreferences pre = mContext.getSharedPreferences(configname, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(addrConf, lastConnAddr);

        Set<String> macPwSet = combMacPwToSet();
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferencesHandler.putStringSet(edit, macPwConf, macPwSet).commit();
        } else {
            edit.putStringSet(macPwConf, macPwSet);
            edit.commit();
        }
    }

    /**
     * Rebuilds views and per-channel state for six channels; every entry starts at the default
     * temperature and time in state 3, so all channels show as not linked until the device reports
     * them.
     */
    private void ChannelSwitchTo6() {
        if (!bIsSwitch) {
            bIsSwitch = true;
            mChannelSum = 6;
            mSixLayout.setVisibility(View.VISIBLE);
            mFourLayout.setVisibility(View.INVISIBLE);
            mChannelViewList.clear();

            ChannelView channelView;
            for (int i = 0; i < mChannelSum; ++i) {
                channelView = (ChannelView) mRoot.findViewById(s6ChannelId[i]);
                channelView.setChannelIndex(i);
                mChannelViewList.add(channelView);
            }
            mSixLayout.setChannelList(mChannelViewList);

            mExecuteStruLst.clear();
            JaExecuteStru execStru;
            for (int i = 0; i < mChannelSum; ++i) {
                execStru = new JaExecuteStru();
                execStru.setControlState(MoxaBleComm.defaultTemp, MoxaBleComm.defaultTime, 3);
                execStru.setSetBakState(MoxaBleComm.defaultTemp, MoxaBleComm.defaultTime, 3);
                mExecuteStruLst.add(execStru);
            }

            bIsSwitch = false;
            mCurrIndex = -1;
            setCurrentIndex(0);
        }
    }

    /**
     * Same rebuild for four channels, showing the four-channel grid instead.
     */
    private void ChannelSwitchTo4() {
        if (!bIsSwitch) {
            bIsSwitch = true;
            mChannelSum = 4;
            mSixLayout.setVisibility(View.INVISIBLE);
            mFourLayout.setVisibility(View.VISIBLE);
            mChannelViewList.clear();

            ChannelView channelView;
            for (int i = 0; i < mChannelSum; ++i) {
                channelView = (ChannelView) mRoot.findViewById(s4ChannelId[i]);
                channelView.setChannelIndex(i);
                mChannelViewList.add(channelView);
            }
            mFourLayout.setChannelList(mChannelViewList);

            // Appends six-grid views 4 and 5 after the four active ones; loops bounded by
            // mChannelSum never reach them, while checkIsWorking scans the whole list.
            channelView = (ChannelView) mRoot.findViewById(s6ChannelId[4]);
            mChannelViewList.add(channelView);
            channelView = (ChannelView) mRoot.findViewById(s6ChannelId[5]);
            mChannelViewList.add(channelView);
            mFourLayout.setChannelList(mChannelViewList);

            mExecuteStruLst.clear();
            JaExecuteStru execStru;
            for (int i = 0; i < mChannelSum; ++i) {
                execStru = new JaExecuteStru();
                execStru.setControlState(MoxaBleComm.defaultTemp, MoxaBleComm.defaultTime, 3);
                execStru.setSetBakState(MoxaBleComm.defaultTemp, MoxaBleComm.defaultTime, 3);
                mExecuteStruLst.add(execStru);
            }

            bIsSwitch = false;
            mCurrIndex = -1;
            setCurrentIndex(0);
        }
    }

    /**
     * Builds the guide dialog from view 0 and from view 2 in six-channel mode or view 1 in
     * four-channel mode.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.oper_guide_button) {
            ChannelView oneChannelView;
            ChannelView twoChannelView;
            if (mChannelSum == 6) {
                oneChannelView = mChannelViewList.get(2);
            } else {
                oneChannelView = mChannelViewList.get(1);
            }

            twoChannelView = mChannelViewList.get(0);
            new DoGuideDialog(mContext, R.style.dialog2_border, twoChannelView, oneChannelView, mChannelSum);
        }
    }

    // ChannelView 状态: 1 未插入, 2 未启动, 3 工作中
    private void updateChannelViewData(ChannelView perChannelView, JaExecuteStru perExecuteStru, boolean bAnimate) {
        // State 3 in mSetState or 2 in mCtrlState shows no link at the default time; 0 shows
        // stopped with mCtrlTime; 1 shows working with mRemainSec, and the warning view appears
        // only while connected and at 43 or more.
        int remainSec = perExecuteStru.mCtrlTime;
        int wenDu = perExecuteStru.mCtrlTemp;
        if (perExecuteStru.mSetState == 3 || perExecuteStru.mCtrlState == 2) {
            perChannelView.setSettingTime(MoxaBleComm.defaultTime);
            perChannelView.setState(ChannelView.STATE_NOLINK);
            perChannelView.showWarnningView(false);
        } else if (perExecuteStru.mCtrlState == 0) {
            perChannelView.updateWenDu(wenDu);
            perChannelView.updateShiJian(remainSec);
            perChannelView.setSettingTime(perExecuteStru.getSettingTime());
            perChannelView.setState(ChannelView.STATE_STOP);
            perChannelView.showWarnningView(false);
        } else if (perExecuteStru.mCtrlState == 1) {
            int showRemain = perExecuteStru.mRemainSec;
            perChannelView.updateWenDu(wenDu);
            perChannelView.updateShiJian(showRemain);
            perChannelView.setSettingTime(perExecuteStru.getSettingTime());
            perChannelView.setState(ChannelView.STATE_WORK);
            if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_ON && wenDu >= 43) {
                perChannelView.showWarnningView(true);
            } else {
                perChannelView.showWarnningView(false);
            }
        }

        // Keeps the top status in step when the updated view is the selected one.
        if (mCurrIndex >= 0 && mChannelViewList.get(mCurrIndex) == perChannelView) {
            showChannelInfo(mCurrIndex);
        }
    }

    /**
     * Replaces in place any queued command with the same low command byte and the same strucDataL,
     * so repeated edits keep one entry at its queue position; two set-temperature requests for
     * channel 2 leave only the newer one. Otherwise the command is appended.
     */
    private void addCommSendLst(MoxaBleComm perComm) {
        boolean find = false;
        MoxaBleComm oldCommClass;
        for (int i = 0; i < mCommSendLst.size(); ++i) {
            oldCommClass = mCommSendLst.get(i);
            if ((byte) (oldCommClass.strucCmd & 0xff) == (byte) (perComm.strucCmd & 0xff)
                    && oldCommClass.strucDataL == perComm.strucDataL) {
                mCommSendLst.remove(i);
                mCommSendLst.add(i, perComm);
                find = true;
                break;
            }
        }
        if (!find) {
            mCommSendLst.add(perComm);
        }
    }

    /**
     * Returns the head while it has been sent fewer than RESENT_MAXCOUNT times. After that each
     * call bumps discardCount and returns null; at DICARD_COUNT it counts a lost message, reverts
     * local state, drops the head and returns the next entry, or null when the queue is empty.
     */
    private MoxaBleComm checkCommSendLst() {
        if (mCommSendLst.size() > 0) {
            MoxaBleComm perSendCommClass = mCommSendLst.get(0);
            if (perSendCommClass.sentCount < RESENT_MAXCOUNT) {
                return perSendCommClass;
            } else {
                perSendCommClass.discardCount += 1;
                if (perSendCommClass.discardCount >= DICARD_COUNT) {
                    mLostMessageCount += 1;

                    sendCommFailProcess(perSendCommClass);
                    if (mCommSendLst.size() > 0) {
                        mCommSendLst.remove(0);
                    }

                    if (mCommSendLst.size() > 0) {
                        return mCommSendLst.get(0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Undoes the local change of a dropped command: temperature, time, or open or close state
     * falls back to the last confirmed mSet value. A dropped password read disconnects; dropped
     * password steps show a failure hint. The low byte of strucDataL indexes the view list for
     * every command type.
     */
    private void sendCommFailProcess(MoxaBleComm perSendCommClass) {
        if (perSendCommClass == null) {
            return;
        }

        int channelId = perSendCommClass.strucDataL & 0xff;

        ChannelView perChannelView = mChannelViewList.get(channelId);

        if (perSendCommClass.strucCmd == MoxaBleComm.CMD_SETTEMP) {
            JaExecuteStru perExecuteStru = mExecuteStruLst.get(channelId);
            if (perExecuteStru != null) {
                perExecuteStru.mCtrlTemp = perExecuteStru.mSetTemp;
                updateChannelViewData(perChannelView, perExecuteStru, false);
            }
        } else if (perSendCommClass.strucCmd == MoxaBleComm.CMD_SETTIME) {
            JaExecuteStru perExecuteStru = mExecuteStruLst.get(channelId);
            if (perExecuteStru != null) {
                perExecuteStru.mCtrlTime = perExecuteStru.mSetTime;
                updateChannelViewData(perChannelView, perExecuteStru, false);
            }
        } else if (perSendCommClass.strucCmd == MoxaBleComm.CMD_READCHANNEL) {

        } else if (perSendCommClass.strucCmd == MoxaBleComm.CMD_OPENCHANNEL) {
            JaExecuteStru perExecuteStru = mExecuteStruLst.get(channelId);
            if (perExecuteStru != null) {
                perExecuteStru.mCtrlState = perExecuteStru.mSetState;
                updateChannelViewData(perChannelView, perExecuteStru, false);
            }
        } else if (perSendCommClass.strucCmd == MoxaBleComm.CMD_CLOSECHANNEL) {
            JaExecuteStru perExecuteStru = mExecuteStruLst.get(channelId);
            if (perExecuteStru != null) {
                perExecuteStru.mCtrlState = perExecuteStru.mSetState;
                updateChannelViewData(perChannelView, perExecuteStru, false);
            }
        } else if (perSendCommClass.strucCmd == MoxaBleComm.CMD_GETPASSWORD) {
            XBluetoothService.disConnect();
        } else if (perSendCommClass.strucCmd == MoxaBleComm.CMD_HASCHANNELD) {
            if (mPassword_state == WPASSWORD_CHECK) {
                MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_getpw_fail_hint));
            } else if (mPassword_state == WPASSWORD_MODIFY) {
                MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_setpw_fail_hint));
            }
        } else if (perSendCommClass.strucCmd == MoxaBleComm.CMD_SETPASSWORD) {
            MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_setpw_fail_hint));
        } else if (perSendCommClass.strucCmd == MoxaBleComm.CMD_LIGHT) {
            mTopStateView.setLampState(!mTopStateView.getLampState());/* 切换为之前到状态 */
        }
    }

    /**
     * Marks the channel's start through setStartTimePoint; with bResetTime it also queues a
     * set-time command with mCtrlTime, flagged bTimeChecked.
     */
    private void recordStartTimePoint(int channelId, JaExecuteStru perExecuteStru, boolean bResetTime) {
        perExecuteStru.setStartTimePoint();
        if (bResetTime) {
            MoxaBleComm perSetTimeCommClass = MoxaBleComm.JaComm_GetSetChannelTimeCmd(channelId,
                    perExecuteStru.mCtrlTime);
            perSetTimeCommClass.bTimeChecked = true;
            addCommSendLst(perSetTimeCommClass);
        }
    }

    /**
     * Toggles a channel from local state: stopped with a nonzero time opens it and records the
     * start, working closes it, zero time shows a hint, and states 2 and 3 are ignored. The view
     * updates before any acknowledgement arrives.
     */
    @Override
    public void channelClick(int channelId) {
        JaExecuteStru perExecuteStru = mExecuteStruLst.get(channelId);
        ChannelView perChannelView = mChannelViewList.get(channelId);

        if (perExecuteStru.mCtrlState == 0) {
            if (perExecuteStru.mCtrlTime != 0) {
                addCommSendLst(
                        MoxaBleComm.JaComm_GetOpenChannelCmd(channelId, perExecuteStru.mCtrlTemp, perExecuteStru.mCtrlTime));
                recordStartTimePoint(channelId, perExecuteStru, false);
                perExecuteStru.mCtrlState = 1;
                updateChannelViewData(perChannelView, perExecuteStru, false);
            } else {
                MoxaClueDialog.ShowMsgForClue(mContext,
                        getResources().getString(R.string.moxa_setshijian_first_hint));
            }
        } else if (perExecuteStru.mCtrlState == 1) {
            addCommSendLst(MoxaBleComm.JaComm_GetCloseChannelCmd(channelId));
            perExecuteStru.mCtrlState = 0;
            updateChannelViewData(perChannelView, perExecuteStru, false);
        }
    }

    private void showSettingDialog(final int channelId, int opMode) {
        showSettingDialog(channelId, opMode, false);
    }

    /**
     * Silent while a lamp-off is pending; an unlinked channel gets an explanation instead of the
     * dialog.
     */
    private void showSettingDialog(final int channelId, int opMode, boolean bIsNeedCheckAll) {
        if (isLightOff()) {
            return;
        }

        if (mChannelViewList.get(channelId).getState() == ChannelView.STATE_NOLINK) {
            channelShowMsg(channelId);
            return;
        }

        ChannelView channelView = mChannelViewList.get(channelId);
        int oldShijian = channelView.getShiJian();
        int oldWenDu = channelView.getWenDu();

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // Rounds the remaining seconds up to whole minutes for the dialog: 125 s gives 2, plus 1
        // for the remainder, so 3.
        int theTreatTime = oldShijian / 60;
        if (oldShijian % 60 != 0) {
            theTreatTime += 1;
        }
        final ChannelSettingDidalog dialog = new ChannelSettingDidalog(mContext, channelId, theTreatTime, oldWenDu,
                screenWidth);
        dialog.setOpMode(opMode);
        dialog.setIsNeedCheckAll(bIsNeedCheckAll);
        // The dialog is dismissed before the values are applied; a cancel only stops the warning
        // sound.
        dialog.setChangeStateListener(new OnChangeStateListener() {
            @Override
            public void onChangeState(int channelId, int wendu, int shijian, boolean a, boolean f) {
                dialog.dismiss();
                LogUtils.d(TAG, "set temp=" + wendu + " time=" + shijian);
                handleLocalStateChanged(dialog, channelId, wendu, shijian, a, f);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d(TAG, "cancel setting");
                mVoiceUtils.stopWarnningVoice();
            }
        });
        dialog.show();
    }

    /**
     * Applies dialog values to the chosen channel, or to every channel when the matching all flag
     * is set. Temperature is queued only if it differs; time is always queued when allowed and
     * resets total and remaining to it. Each affected linked channel with nonzero time is then
     * opened and logged, and already working ones get a new start point.
     */
    private void handleLocalStateChanged(ChannelSettingDidalog dialog, int channelId, int wendu, int shijian, boolean bAllWenDu,
                                         boolean bAllShiJian) {
        if (XBluetoothService.getConnectState() != XBluetoothService.CONNECT_ON) {
            MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_link_welnenix_hint));
            return;
        }

        // Number of linked channels, passed to the treatment record.
        int count = 0;
        for (int i = 0; i < mChannelSum; ++i) {
            if (mChannelViewList.get(i).getState() != ChannelView.STATE_NOLINK) {
                ++count;
            }
        }

        JaExecuteStru perExecuteStru;
        ChannelView perChannelView;
        for (int i = 0; i < mChannelSum; ++i) {
            perChannelView = mChannelViewList.get(i);
            perExecuteStru = mExecuteStruLst.get(i);

            // 温度设置
            if ((bAllWenDu || i == channelId) && dialog.canSetTemp() && perExecuteStru.mCtrlTemp != wendu) {
                perExecuteStru.mCtrlTemp = wendu;
                addCommSendLst(MoxaBleComm.JaComm_GetSetChannelTempCmd(i, perExecuteStru.mCtrlTemp));
            }

            // 时间设置
            if ((bAllShiJian || i == channelId) && dialog.canSetTime()) {
                perExecuteStru.mCtrlTime = shijian;
                perExecuteStru.mSetTime = perExecuteStru.mCtrlTime;

                perExecuteStru.mTotalSec = perExecuteStru.mCtrlTime;
                perExecuteStru.mRemainSec = perExecuteStru.mCtrlTime;
                perExecuteStru.setSettingTime(shijian, true);
                addCommSendLst(MoxaBleComm.JaComm_GetSetChannelTimeCmd(i, perExecuteStru.mCtrlTime));
            }

            // 点燃灸头
            if (bAllShiJian || bAllWenDu || i == channelId) {
                if (perExecuteStru.mCtrlTime != 0) {
                    if (perChannelView.getState() != ChannelView.STATE_NOLINK) {
                        LogUtils.d("i68", "灸头启动");
                        // Called while this channel is not yet in state 1, so the start time is
                        // stored only if no other channel was already working.
                        setTreatTime(mContext, mExecuteStruLst, false);
                        addCommSendLst(MoxaBleComm.JaComm_GetOpenChannelCmd(i, perExecuteStru.mCtrlTemp,
                                perExecuteStru.mCtrlTime));
                        perExecuteStru.mCtrlState = 1;
                        perExecuteStru.setSettingTime(shijian, true);
                        updateChannelViewData(perChannelView, perExecuteStru, false);
                        isOVer = false;
                        isAllPause = false;
                        addTreatInfo(i, wendu, shijian, count, perChannelView.getChannelTag());
                        WebService.uploadTreatInfo();
                        startTreatPlan();
                    }
                }

                if (perExecuteStru.mCtrlState == 1) {
                    recordStartTimePoint(i, perExecuteStru, false);
                }
            }
        }

        // 51 or more sounds the alarm and opens the warning dialog whenever temperature was
        // settable, even if no channel was started.
        if (wendu >= 51 && dialog.canSetTemp()) {
            mVoiceUtils.startWarnningVoice(wendu);
            showWarnningDialog(channelId, wendu);
        }

    }

    /**
     * Replaces any open warning; choosing reset reopens the settings for the same channel through
     * onItemLongClick with null views.
     */
    private void showWarnningDialog(final int channelId, int wendu) {
        AndroidUtils.dismissDialog(mWarnningDialog);
        mWarnningDialog = new WenDuWarnningDialog(mContext, channelId, wendu,
                new WenDuWarnningDialog.WenDuWarnningListener() {

                    @Override
                    public void resetWenDu(int wendu) {
                        mVoiceUtils.stopWarnningVoice();
                        onItemLongClick(null, null, channelId);
                    }

                    @Override
                    public void confirmWenDu(int wendu) {
                        mVoiceUtils.stopWarnningVoice();
                    }
                });
        mWarnningDialog.show();
    }

    /**
     * Updates local temperature and queues a set-temperature command only when the value differs.
     */
    private void setTemp(int channelId, int wendu) {
        JaExecuteStru perExecuteStru = mExecuteStruLst.get(channelId);

        if (perExecuteStru.mCtrlTemp != wendu) {
            perExecuteStru.mCtrlTemp = wendu;
            addCommSendLst(MoxaBleComm.JaComm_GetSetChannelTempCmd(channelId, perExecuteStru.mCtrlTemp));
        }
    }

    /**
     * Used for the destination of a drag-copy: unlike the dialog path, time is always resent and
     * the channel is opened whenever time is nonzero and it is linked; 51 or more sounds the alarm
     * and shows a hint.
     */
    private void changeChannelState(int channelId, int wendu, int shijian) {
        ChannelView perChannelView = mChannelViewList.get(channelId);
        JaExecuteStru perExecuteStru = mExecuteStruLst.get(channelId);

        // 温度设置
        if (perExecuteStru.mCtrlTemp != wendu) {
            perExecuteStru.mCtrlTemp = wendu;
            addCommSendLst(MoxaBleComm.JaComm_GetSetChannelTempCmd(channelId, perExecuteStru.mCtrlTemp));
        }

        // 时间设置
        perExecuteStru.mCtrlTime = shijian;
        perExecuteStru.mSetTime = perExecuteStru.mCtrlTime;

        perExecuteStru.mTotalSec = perExecuteStru.mCtrlTime;
        perExecuteStru.mRemainSec = perExecuteStru.mCtrlTime;
        addCommSendLst(MoxaBleComm.JaComm_GetSetChannelTimeCmd(channelId, perExecuteStru.mCtrlTime));

        // 点燃灸头
        if (perExecuteStru.mCtrlTime != 0) {
            if (perChannelView.getState() != ChannelView.STATE_NOLINK) {
                addCommSendLst(
                        MoxaBleComm.JaComm_GetOpenChannelCmd(channelId, perExecuteStru.mCtrlTemp, perExecuteStru.mCtrlTime));
                perExecuteStru.mCtrlState = 1;
                updateChannelViewData(perChannelView, perExecuteStru, false);
            }
        }

        if (perExecuteStru.mCtrlState == 1) {
            recordStartTimePoint(channelId, perExecuteStru, false);
        }

        if (wendu >= 51) {
            mVoiceUtils.startWarnningVoice(wendu);
            MoxaClueDialog.ShowMsgForClue(mContext,
                    getResources().getString(R.string.moxa_enter_gaowenqu_hint10));
        }
    }

    @Override
    public void channelLongPress(int channelId) {
    }

    /**
     * Silent while a lamp-off is pending; otherwise shows the link hint when disconnected and the
     * insert hint when connected.
     */
    @Override
    public void channelShowMsg(int channelId) {
        if (isLightOff()) {
            return;
        }

        if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_OFF) {
            MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_link_welnenix_hint));
        } else {
            MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_insert_jiutou_hint));
        }

    }

    /**
     * When the service reports ready and the link is already up, restarts authentication by
     * clearing the queue and queueing a password read; while connecting it shows a status hint.
     */
    private void stateOnBtComplete_impl() {
        if (XBluetoothService.ifExistService() && XBluetoothService.STATE_ON == XBluetoothService.getBluetoothState()) {
            XBluetoothService.getDeviceList(true);
            if (XBluetoothService.CONNECT_ON == XBluetoothService.getConnectState()) {
                bCompleteAuthentication = false;
                mCommSendLst.clear();

                bIsGetPW = true;
                addCommSendLst(MoxaBleComm.JaComm_GetReadPasswordCmd());

            } else if (XBluetoothService.CONNECT_ONING == XBluetoothService.getConnectState()) {
                mTopStateView.setBlueState(getResources().getString(R.string.moxa_nosupport_ble_hint));
            }
        }
    }

    /**
     * Returns null for ids outside either list, which makes packet handlers ignore unknown
     * channels; a raw strucDataL byte above 127 widens to a negative int and also gets null.
     */
    private JaExecuteStru getChannelExecuteStru(int channelId) {
        if (channelId < 0 || channelId >= mExecuteStruLst.size() || channelId >= mChannelViewList.size()) {
            return null;
        }
        return mExecuteStruLst.get(channelId);
    }

    /**
     * Feeds raw bytes to the parser and handles every complete packet, each of which clears
     * mLostMessageCount. The three flags tell whether a later queued command will change this
     * channel's temperature, time or state; if so the device value for that field is ignored so
     * the pending local edit survives.
     */
    private void receiveBtData_impl(byte[] btRecPacket) {
        mReceiveDataParse.pushNewReceiveData(btRecPacket);
        MoxaBleComm recvMoxaBleComm;
        while ((recvMoxaBleComm = mReceiveDataParse.parseOneCommClass()) != null) {
            mLostMessageCount = 0;
            boolean tempComm = checkCommSendLstAboutTemp(recvMoxaBleComm.strucDataL & 0xff);
            boolean timeComm = checkCommSendLstAboutTime(recvMoxaBleComm.strucDataL & 0xff);
            boolean revComm = checkCommSendLstAboutState(recvMoxaBleComm.strucDataL & 0xff);

            int packetId = recvMoxaBleComm.strucCmd & 0xff;

            LogUtils.d("i68", "cmd:" + packetId);
            // Stores the confirmed temperature and drops the matching queued set-temperature
            // command; only an echo equal in all four data bytes removes it, so a differing echo
            // leaves it to be resent.
            if (packetId == MoxaBleComm.CMD_ACKSETTEMP) {
                JaExecuteStru perExecuteStru = getChannelExecuteStru(recvMoxaBleComm.strucDataL);

                if (perExecuteStru != null) {
                    perExecuteStru.mSetTemp = MoxaBleComm.JaComm_ConvertTargetTempToLocal(recvMoxaBleComm.strucDataM);
                }

                for (int i = 0; i < mCommSendLst.size(); ++i) {
                    MoxaBleComm oldCommClass = mCommSendLst.get(i);
                    if (((oldCommClass.strucCmd & 0xff) == MoxaBleComm.CMD_SETTEMP)
                            && oldCommClass.strucDataL == recvMoxaBleComm.strucDataL
                            && oldCommClass.strucDataM == recvMoxaBleComm.strucDataM
                            && oldCommClass.strucDataH == recvMoxaBleComm.strucDataH
                            && oldCommClass.strucDataHH == recvMoxaBleComm.strucDataHH) {
                        mCommSendLst.remove(i);
                        break;
                    }
                }
            } else if (packetId == MoxaBleComm.CMD_ACKSETTIME) {
                // Confirmed time is strucDataM x 60 + strucDataH: 10 and 30 give 630.
                JaExecuteStru perExecuteStru = getChannelExecuteStru(recvMoxaBleComm.strucDataL);
                if (perExecuteStru != null) {
                    perExecuteStru.mSetTime = recvMoxaBleComm.strucDataM * 60 + recvMoxaBleComm.strucDataH;
                }

                for (int i = 0; i < mCommSendLst.size(); ++i) {
                    MoxaBleComm oldCommClass = mCommSendLst.get(i);
                    if (((oldCommClass.strucCmd & 0xff) == MoxaBleComm.CMD_SETTIME)
                            && oldCommClass.strucDataL == recvMoxaBleComm.strucDataL
                            && oldCommClass.strucDataM == recvMoxaBleComm.strucDataM
                            && oldCommClass.strucDataH == recvMoxaBleComm.strucDataH
                            && oldCommClass.strucDataHH == recvMoxaBleComm.strucDataHH) {
                        mCommSendLst.remove(i);
                        break;
                    }
                }
            } else if (packetId == MoxaBleComm.CMD_ACKREAD_NOSET) {
                // Marks the channel state 2 and stores the device values as confirmed. Time is (H
                // & 0xff) x 60 + (HH & 0xff): 2 and 15 give 135.
                int channelId = recvMoxaBleComm.strucDataL & 0xff;
                JaExecuteStru perExecuteStru = getChannelExecuteStru(channelId);
                if (perExecuteStru != null) {
                    int wendu = MoxaBleComm.JaComm_ConvertTargetTempToLocal(recvMoxaBleComm.strucDataM);
                    int shijian = (recvMoxaBleComm.strucDataH & 0xff) * 60 + (recvMoxaBleComm.strucDataHH & 0xff);

                    // Before the channel has ever reported working, a zero time is replaced by
                    // mDefaultTempTimePair, split at the dash into temperature and minutes, the
                    // minutes multiplied by 60.
                    if (!perExecuteStru.mInitialized && shijian <= 0 && !TextUtils.isEmpty(mDefaultTempTimePair)) {
                        String[] temp_time = mDefaultTempTimePair.split("-");
                        wendu = toInt(temp_time[0], wendu);
                        shijian = toInt(temp_time[1], shijian) * 60;
                    }

                    if (!tempComm) {
                        perExecuteStru.mCtrlTemp = wendu;
                    }

                    if (!timeComm) {
                        perExecuteStru.mCtrlTime = shijian;
                    }

                    perExecuteStru.mCtrlState = 2;
                    perExecuteStru.setSetBakState(wendu, shijian, 2);

                    updateChannelViewData(mChannelViewList.get(channelId), perExecuteStru, false);
                }

                for (int i = 0; i < mCommSendLst.size(); ++i) {
                    MoxaBleComm oldCommClass = mCommSendLst.get(i);
                    if (((oldCommClass.strucCmd & 0xff) == MoxaBleComm.CMD_READCHANNEL)
                            && oldCommClass.strucDataL == recvMoxaBleComm.strucDataL) {
                        mCommSendLst.remove(i);
                        break;
                    }
                }
            } else if (packetId == MoxaBleComm.CMD_ACKREAD_ON) {
                // Idle-channel report. After a disconnect (mSetState 3) the device values are
                // adopted whole; otherwise fields are taken one by one, skipping those with
                // pending commands, and a local working state is dropped only if no open or close
                // is queued.
                int channelId = recvMoxaBleComm.strucDataL & 0xff;

                JaExecuteStru perExecuteStru = getChannelExecuteStru(channelId);
                if (perExecuteStru != null) {
                    int wendu = MoxaBleComm.JaComm_ConvertTargetTempToLocal(recvMoxaBleComm.strucDataM);
                    int shijian = (recvMoxaBleComm.strucDataH & 0xff) * 60 + recvMoxaBleComm.strucDataHH;

                    if (!perExecuteStru.mInitialized && shijian <= 0 && !TextUtils.isEmpty(mDefaultTempTimePair)) {
                        String[] temp_time = mDefaultTempTimePair.split("-");
                        wendu = toInt(temp_time[0], wendu);
                        shijian = toInt(temp_time[1], shijian) * 60;
                    }

                    perExecuteStru.setSettingTime(shijian, false);

                    if (perExecuteStru.mSetState == 3) {
                        perExecuteStru.setControlState(wendu, shijian, 0);
                    } else if (perExecuteStru.mCtrlState == 0
                            || perExecuteStru.mCtrlState == 2
                            || perExecuteStru.mCtrlState == 3) {
                        if (!tempComm) {
                            perExecuteStru.mCtrlTemp = wendu;
                        }
                        if (!timeComm) {
                            perExecuteStru.mCtrlTime = shijian;
                        }
                        perExecuteStru.mCtrlState = 0;
                    } else if (perExecuteStru.mCtrlState == 1) {
                        if (!tempComm) {
                            perExecuteStru.mCtrlTemp = wendu;
                        }
                        if (!timeComm) {
                            perExecuteStru.mCtrlTime = shijian;
                        }
                        if (!revComm) {
                            perExecuteStru.mCtrlState = 0;
                        }
                    }

                    perExecuteStru.setSetBakState(wendu, shijian, 0);

                    updateChannelViewData(mChannelViewList.get(channelId), perExecuteStru, false);
                }

                for (int i = 0; i < mCommSendLst.size(); ++i) {
                    MoxaBleComm oldCommClass = mCommSendLst.get(i);
                    if (((oldCommClass.strucCmd & 0xff) == MoxaBleComm.CMD_READCHANNEL)
                            && oldCommClass.strucDataL == recvMoxaBleComm.strucDataL) {
                        mCommSendLst.remove(i);
                        break;
                    }
                }
            } else if (packetId == MoxaBleComm.CMD_ACKREALTEMP) {
                // Live temperature goes to the view as is, without conversion and without changing
                // stored state.
                int channelId = recvMoxaBleComm.strucDataL & 0xff;
                byte wendu = recvMoxaBleComm.strucDataM;

                if (channelId < mChannelViewList.size()) {
                    ChannelView perChannelView = mChannelViewList.get(channelId);
                    perChannelView.updateWenDu(wendu);
                }
            } else if (packetId == MoxaBleComm.CMD_ACKREAD_WORK) {
                // Working report: marks the channel initialized. In the state 3, 0 and 2 cases it
                // restarts the local timer, which also queues a set-time command; confirmed state
                // becomes 1.
                int channelId = recvMoxaBleComm.strucDataL & 0xff;
                int wendu = MoxaBleComm.JaComm_ConvertTargetTempToLocal(recvMoxaBleComm.strucDataM);
                int shijian = (recvMoxaBleComm.strucDataH & 0xff) * 60 + recvMoxaBleComm.strucDataHH;

                JaExecuteStru perExecuteStru = getChannelExecuteStru(channelId);
                if (perExecuteStru != null) {
                    perExecuteStru.mInitialized = true;
                    perExecuteStru.setSettingTime(shijian, false);

                    if (perExecuteStru.mSetState == 3) {
                        perExecuteStru.setControlState(wendu, shijian, 1);
                        recordStartTimePoint(channelId, perExecuteStru, true);
                    } else if (perExecuteStru.mCtrlState == 2 || perExecuteStru.mCtrlState == 0) {
                        if (!tempComm) {
                            perExecuteStru.mCtrlTemp = wendu;
                        }
                        if (!timeComm) {
                            perExecuteStru.mCtrlTime = shijian;
                        }
                        if (!revComm) {
                            perExecuteStru.mCtrlState = 1;
                        }
                        recordStartTimePoint(channelId, perExecuteStru, true);
                    } else if (perExecuteStru.mCtrlState == 1) {
                        if (!tempComm) {
                            perExecuteStru.mCtrlTemp = wendu;
                        }
                        if (!timeComm) {
                            perExecuteStru.mCtrlTime = shijian;
                        }

                        // After an all-pause, a working report counts as a new start and is
                        // logged; isAllPause stays set until the last channel's report clears it.
                        if (isAllPause) {
                            isOVer = false;
                            setTreatTime(mContext, mExecuteStruLst, false);
                            addTreatInfo(channelId, wendu, shijian, mChannelViewList.size(), channelId + 1);
                        }

                        if (channelId == (mChannelSum - 1)) {
                            isAllPause = false;
                        }
                    } else if (perExecuteStru.mCtrlState == 3) {
                        perExecuteStru.setControlState(wendu, shijian, 1);
                        recordStartTimePoint(channelId, perExecuteStru, true);
                    }

                    perExecuteStru.setSetBakState(wendu, shijian, 1);

                    updateChannelViewData(mChannelViewList.get(channelId), perExecuteStru, false);
                }

                for (int i = 0; i < mCommSendLst.size(); ++i) {
                    MoxaBleComm oldCommClass = mCommSendLst.get(i);
                    if (((oldCommClass.strucCmd & 0xff) == MoxaBleComm.CMD_READCHANNEL)
                            && oldCommClass.strucDataL == recvMoxaBleComm.strucDataL) {
                        mCommSendLst.remove(i);
                        break;
                    }
                }
            } else if (packetId == MoxaBleComm.CMD_ACKOPENNOSET) {
                // Open acknowledged with state 2; a negative time is clamped to 0 and the matching
                // open command is removed.
                int channelId = recvMoxaBleComm.strucDataL & 0xff;
                int wendu = MoxaBleComm.JaComm_ConvertTargetTempToLocal(recvMoxaBleComm.strucDataM);
                int shijian = (recvMoxaBleComm.strucDataH & 0xff) * 60 + recvMoxaBleComm.strucDataHH;
                if (shijian < 0) {
                    shijian = 0;
                }

                JaExecuteStru perExecuteStru = getChannelExecuteStru(channelId);
                if (perExecuteStru != null) {
                    if (!tempComm) {
                        perExecuteStru.mCtrlTemp = wendu;
                    }
                    if (!timeComm) {
                        perExecuteStru.mCtrlTime = shijian;
                    }

                    perExecuteStru.mCtrlState = 2;
                    perExecuteStru.setSetBakState(wendu, shijian, 2);

                    updateChannelViewData(mChannelViewList.get(channelId), perExecuteStru, false);
                }

                for (int i = 0; i < mCommSendLst.size(); ++i) {
                    MoxaBleComm oldCommClass = mCommSendLst.get(i);
                    if (((oldCommClass.strucCmd & 0xff) == MoxaBleComm.CMD_OPENCHANNEL)
                            && oldCommClass.strucDataL == recvMoxaBleComm.strucDataL
                            && oldCommClass.strucDataM == recvMoxaBleComm.strucDataM
                            && oldCommClass.strucDataH == recvMoxaBleComm.strucDataH
                            && oldCommClass.strucDataHH == recvMoxaBleComm.strucDataHH) {
                        mCommSendLst.remove(i);
                        break;
                    }
                }
            } else if (packetId == MoxaBleComm.CMD_ACKOPENSUCESS) {
                // Open acknowledged as working; the state-3 and state-3 local cases take the
                // device values whole, the others field by field around pending commands.
                int channelId = recvMoxaBleComm.strucDataL & 0xff;
                int wendu = MoxaBleComm.JaComm_ConvertTargetTempToLocal(recvMoxaBleComm.strucDataM);
                int shijian = (recvMoxaBleComm.strucDataH & 0xff) * 60 + recvMoxaBleComm.strucDataHH;
                if (shijian < 0) {
                    shijian = 0;
                }

                JaExecuteStru perExecuteStru = getChannelExecuteStru(channelId);
                if (perExecuteStru != null) {
                    if (perExecuteStru.mSetState == 3) {
                        perExecuteStru.setControlState(wendu, shijian, 1);
                    } else if (perExecuteStru.mCtrlState == 2 || perExecuteStru.mCtrlState == 0) {
                        if (!tempComm) {
                            perExecuteStru.mCtrlTemp = wendu;
                        }
                        if (!timeComm) {
                            perExecuteStru.mCtrlTime = shijian;
                        }
                        if (!revComm) {
                            perExecuteStru.mCtrlState = 1;
                        }
                    } else if (perExecuteStru.mCtrlState == 1) {
                        if (!tempComm) {
                            perExecuteStru.mCtrlTemp = wendu;
                        }
                        if (!timeComm) {
                            perExecuteStru.mCtrlTime = shijian;
                        }
                    } else if (perExecuteStru.mCtrlState == 3) {
                        perExecuteStru.setControlState(wendu, shijian, 1);
                    }

                    perExecuteStru.setSetBakState(wendu, shijian, 1);
                    updateChannelViewData(mChannelViewList.get(channelId), perExecuteStru, false);
                }

                for (int i = 0; i < mCommSendLst.size(); ++i) {
                    MoxaBleComm oldCommClass = mCommSendLst.get(i);
                    if (((oldCommClass.strucCmd & 0xff) == MoxaBleComm.CMD_OPENCHANNEL)
                            && oldCommClass.strucDataL == recvMoxaBleComm.strucDataL
                            && oldCommClass.strucDataM == recvMoxaBleComm.strucDataM
                            && oldCommClass.strucDataH == recvMoxaBleComm.strucDataH
                            && oldCommClass.strucDataHH == recvMoxaBleComm.strucDataHH) {
                        mCommSendLst.remove(i);
                        break;
                    }
                }
            } else if (packetId == MoxaBleComm.CMD_ACKCLOSE) {
                // mSetState always becomes 0; the open/close guard only keeps a local working
                // state while an open or close is still queued.
                int channelId = recvMoxaBleComm.strucDataL & 0xff;

                JaExecuteStru perExecuteStru = getChannelExecuteStru(channelId);
                if (perExecuteStru != null) {
                    if (perExecuteStru.mSetState == 3) {
                        perExecuteStru.mCtrlState = 0;
                    } else if (perExecuteStru.mCtrlState == 0
                            || perExecuteStru.mCtrlState == 2
                            || perExecuteStru.mCtrlState == 3) {
                        perExecuteStru.mCtrlState = 0;
                    } else if (perExecuteStru.mCtrlState == 1) {
                        if (!revComm) {
                            perExecuteStru.mCtrlState = 0;
                        }
                    }

                    perExecuteStru.mSetState = 0;

                    updateChannelViewData(mChannelViewList.get(channelId), perExecuteStru, false);
                }

                for (int i = 0; i < mCommSendLst.size(); ++i) {
                    MoxaBleComm oldCommClass = mCommSendLst.get(i);
                    if (((oldCommClass.strucCmd & 0xff) == MoxaBleComm.CMD_CLOSECHANNEL)
                            && oldCommClass.strucDataL == recvMoxaBleComm.strucDataL
                            && oldCommClass.strucDataM == recvMoxaBleComm.strucDataM
                            && oldCommClass.strucDataH == recvMoxaBleComm.strucDataH
                            && oldCommClass.strucDataHH == recvMoxaBleComm.strucDataHH) {
                        mCommSendLst.remove(i);
                        break;
                    }
                }

                // During a lamp-off sequence, once every channel is closed the timer restarts and
                // the lamp-off command is queued.
                if (mLightOffTimer != null) {
                    if (checkAllChannelClose()) {
                        destroyLightOffTimerTask();
                        createLightOffTimerTask();
                        addCommSendLst(MoxaBleComm.JaComm_LightOn(false));
                    }
                }

            } else if (packetId == 50) {
                // Device-initiated channel change, handled only after authentication: strucDataM 0
                // sets state 2, anything else 0, in both local and confirmed state, and the packet
                // is echoed back as a reply.
                if (bCompleteAuthentication) {
                    int channelId = recvMoxaBleComm.strucDataL & 0xff;
                    int ctrlState = recvMoxaBleComm.strucDataM == 0 ? 2 : 0;
                    JaExecuteStru perExecuteStru = getChannelExecuteStru(channelId);
                    if (perExecuteStru != null) {
                        perExecuteStru.mCtrlState = ctrlState;
                        perExecuteStru.mSetState = ctrlState;

                        updateChannelViewData(mChannelViewList.get(channelId), perExecuteStru, false);
                    }
                    addCommSendLst(MoxaBleComm.JaComm_GetRevChangeCmd(recvMoxaBleComm.strucDataL,
                            recvMoxaBleComm.strucDataM, recvMoxaBleComm.strucDataH, recvMoxaBleComm.strucDataHH));
                }
            } else if (packetId == MoxaBleComm.CMD_ACKGETPASSWORD) {
                // Accepts when the read password is null, equals the fixed string in the code, or
                // matches the one stored for this address. All channels are then reset to state 3;
                // channel count, lamp-on and one read per channel are queued, and authentication
                // completes. Otherwise the check dialog opens if visible.
                if (bIsGetPW) {
                    bIsGetPW = false;
                    mPasswordStr = MoxaBleComm.JaComm_GetPasswordStr(recvMoxaBleComm);
                    LogUtils.d(TAG, "auth pswd=" + mPasswordStr);

                    mCommSendLst.clear();

                    BluetoothDevice device = XBluetoothService.getPrevConnectDevice();
                    String pw = macPwMap.get(device.getAddress());
                    if (mPasswordStr == null || mPasswordStr.equals("000000")
                            || (pw != null && mPasswordStr.equals(pw))) {
                        for (int i = 0; i < mExecuteStruLst.size(); ++i) {
                            JaExecuteStru perExecuteStru = mExecuteStruLst.get(i);
                            perExecuteStru.mSetState = 3;
                            updateChannelViewData(mChannelViewList.get(i), perExecuteStru, false);
                        }

                        mCommSendLst.clear();
                        addCommSendLst(MoxaBleComm.JaComm_GetGetChannelCountCmd());
                        for (int i = 0; i < mChannelSum; ++i) {
                            addCommSendLst(MoxaBleComm.JaComm_GetReadChannelCmd(i));
                        }
                        // 更新灯的图标
                        mTopStateView.setLampState(true);
                        addCommSendLst(MoxaBleComm.JaComm_LightOn(true));
                        bIsBecome = false;
                        bCompleteAuthentication = true;
                        if (isShowControlView) {
                            mVoiceUtils.moxaStartVoice();
                            MoxaClueDialog.ShowMsgForClue(mContext,
                                    getResources().getString(R.string.moxa_sync_datas_hint));

                        }
                        LogUtils.d("i68", "receiveBtData_impl");
                    } else {
                        mPassword_state = WPASSWORD_CHECK;
                        if (getUserVisibleHint()) {
                            updatePasswordState();
                        }
                    }
                    removeCommC(162);
                }
            } else if (packetId == MoxaBleComm.CMD_ACKHASCHANNELD) {
                // ack 0 continues the current flow: in check mode a recovery dialog leads to
                // passwordOkExecute, in modify mode the password write is queued; ack 1 shows a
                // hint and reopens the dialog.
                int ack = recvMoxaBleComm.strucDataL & 0xff;

                if (ack == 0) {
                    if (mPassword_state == WPASSWORD_CHECK) {
                        new GetBackPassword(mContext, mPasswordStr, new GetBackPassword.GetBackPasswordListener() {

                            @Override
                            public void whenGetPasswordListener(int step) {
                                passwordOkExecute();
                            }
                        });
                    } else if (mPassword_state == WPASSWORD_MODIFY) {
                        addCommSendLst(MoxaBleComm.JaComm_GetSetPasswordCmd(mModifyPassword));
                    }
                } else if (ack == 1) {
                    if (mPassword_state == WPASSWORD_CHECK) {
                        MoxaClueDialog.ShowMsgForClue(mContext,
                                getResources().getString(R.string.moxa_removeall_forgetpw_hint));
                        updatePasswordState();
                    } else if (mPassword_state == WPASSWORD_MODIFY) {
                        MoxaClueDialog.ShowMsgForClue(mContext,
                                getResources().getString(R.string.moxa_removeall_formodifypw_hint));
                        updatePasswordState();
                    }
                }
                removeCommC(164);
            } else if (packetId == MoxaBleComm.CMD_ACKSETPASSWORD) {
                mPasswordStr = mModifyPassword;
                BluetoothDevice device = XBluetoothService.getPrevConnectDevice();
                if (device != null) {
                    String addr = device.getAddress();
                    macPwMap.put(addr, mPasswordStr);
                }
                MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_setpw_success_hint));
                mPassword_state = WPASSWORD_HIDE;
                removeCommC(160);
            } else if (packetId == MoxaBleComm.CMD_ACKGETCHANNELCOUNT) {
                int channelCount = recvMoxaBleComm.strucDataL & 0xff;
                if (channelCount == 4 || channelCount == 6) {
                    if (mChannelSum < channelCount) {
                        ChannelSwitchTo6();
                    } else if (mChannelSum > channelCount) {
                        ChannelSwitchTo4();
                    }
                }

                removeCommC(64);
            } else if (packetId == MoxaBleComm.CMD_GETLIGHT) {
                removeCommC(170);
                destroyLightOffTimerTask();
                mTopStateView.setLampState(mTopStateView.getLampState());
                if (!mTopStateView.getLampState()) {
                    XBluetoothService.disConnect();
                }
                XBluetoothService.enableBlueTooth(mTopStateView.getLampState());
            }
        }
    }

    /**
     * Wall-clock seconds of the last checkIsWorking run.
     */
    private long lastCheck;

    /**
     * Runs at most once every 3 s and publishes whether any view is working. When none is but one
     * was (onceTime) and the session did not end by timeout, it records the end time, runs the
     * all-pause handling and sets isAllPause.
     */
    private void checkIsWorking() {
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime - lastCheck < 3) {
            return;
        }

        lastCheck = currentTime;

        if (mChannelViewList == null || mChannelViewList.size() == 0) {
            MoxaUtils.AJ66_68IsWorking = false;
            return;
        }
        MyLog.logi("MoxaMainFragment", "checkIsWorking: " + MoxaUtils.AJ66_68IsWorking);
        for (ChannelView perChannelView : mChannelViewList) {
            if (perChannelView.getState() == ChannelView.STATE_WORK) {
                MoxaUtils.AJ66_68IsWorking = true;
                onceTime = true;
                return;
            }
        }

        MoxaUtils.AJ66_68IsWorking = false;
        LogUtils.d("i68", "onceTime:" + onceTime + " isOVer:" + isOVer);
        if (onceTime && !isOVer) {
            setTreatTime(mContext, mExecuteStruLst, true);
            doMoxaAllpause();
            onceTime = false;
            isAllPause = true;
            return;
        }

    }

    /**
     * Starts at 1 to skip the head in flight; true if a later command opens or sets temperature on
     * channel cl.
     */
    private boolean checkCommSendLstAboutTemp(int cl) {
        for (int i = 1; i < mCommSendLst.size(); ++i) {
            MoxaBleComm oldCommClass = mCommSendLst.get(i);
            if ((oldCommClass.strucDataL & 0xff) == cl
                    && (oldCommClass.strucCmd == MoxaBleComm.CMD_OPENCHANNEL || oldCommClass.strucCmd == MoxaBleComm.CMD_SETTEMP)) {
                return true;

            }
        }
        return false;

    }

    /**
     * Same scan for pending commands that open the channel or set its time.
     */
    private boolean checkCommSendLstAboutTime(int cl) {
        for (int i = 1; i < mCommSendLst.size(); ++i) {
            MoxaBleComm oldCommClass = mCommSendLst.get(i);
            if ((oldCommClass.strucDataL & 0xff) == cl
                    && (oldCommClass.strucCmd == MoxaBleComm.CMD_OPENCHANNEL || oldCommClass.strucCmd == MoxaBleComm.CMD_SETTIME)) {
                return true;

            }
        }
        return false;
    }

    /**
     * Same scan for pending open or close commands, comparing the low command byte.
     */
    private boolean checkCommSendLstAboutState(int cl) {
        for (int i = 1; i < mCommSendLst.size(); ++i) {
            MoxaBleComm oldCommClass = mCommSendLst.get(i);
            if ((oldCommClass.strucDataL & 0xff) == cl
                    && ((oldCommClass.strucCmd & 0xff) == MoxaBleComm.CMD_OPENCHANNEL || (oldCommClass.strucCmd & 0xff) == MoxaBleComm.CMD_CLOSECHANNEL)) {
                return true;

            }
        }
        return false;
    }

    /**
     * Runs each tick while visible, turning adapter and link state into the top bar. Disconnected
     * and not scanning also marks all channels unset (3) and asks for location permission; an
     * adapter still turning on after 5 s, or off, falls back to the mode list.
     */
    private void updateBluetoothState() {
        if (!getUserVisibleHint())
            return;

        int state = XBluetoothService.getBluetoothState();
        if (XBluetoothService.STATE_ON == state) {
            int connstate = XBluetoothService.getConnectState();
            if (XBluetoothService.CONNECT_OFF == connstate) {
                boolean isScan = XBluetoothService.isScanning();
                if (isScan) {
                    mTopStateView.setBlueState(getResources().getString(R.string.moxa_searching_ble_hint));
                    mTopStateView.showProgressBar();
                } else {
                    // On the sixth consecutive non-scanning update isScanWork is cleared and the
                    // count restarts.
                    notScanCount++;
                    if (notScanCount > 5) {
                        isScanWork = false;
                        notScanCount = 0;
                    }
                    requestLocationPermission();
                    mTopStateView.setBlueState(getResources().getString(R.string.moxa_nolink_ble_hint));
                    mTopStateView.hideProgressBar();
                    for (int i = 0; i < mExecuteStruLst.size(); ++i) {
                        JaExecuteStru perExecuteStru = mExecuteStruLst.get(i);
                        perExecuteStru.mSetState = 3;
                        updateChannelViewData(mChannelViewList.get(i), perExecuteStru, false);
                    }
                }

            } else if (XBluetoothService.CONNECT_ONING == connstate || (XBluetoothService.CONNECT_ON == connstate && !bCompleteAuthentication)) {
                mTopStateView.setBlueState(getResources().getString(R.string.moxa_linking_ble_hint));
                mTopStateView.showProgressBar();
            } else if (XBluetoothService.CONNECT_ON == connstate && bCompleteAuthentication) {
                String str = getResources().getString(R.string.moxa_linked_ble_hint);
                sDevName = XBluetoothService.getConnectDeviceName();
                if (topStateTextCanMidify) {
                    mTopStateView.setBlueState(str + sDevName);
                }

                mTopStateView.hideProgressBar();
                setConnectDeviceInfo(sDevName);

                if (sIsLogin && !bIsBecome) {
                    // 如果已经连接上设备，登录了则助他成为VIP
                    bIsBecome = true;
                    new BecomeVipTask().execute();
                }
            } else if (XBluetoothService.CONNECT_PAIRING == connstate) {
                mTopStateView.setBlueState(getResources().getString(R.string.moxa_pairing_hint));
            } else if (XBluetoothService.CONNECT_PAIRED == connstate) {
                mTopStateView.setBlueState(getResources().getString(R.string.moxa_paired_hint));
            }

        } else if (XBluetoothService.STATE_ONING == state) {
            // The first tick seen turning on stores the start; later ticks compare against it.
            if (startPointTime < 0) {
                startPointTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - startPointTime > 5000) {
                onClickLeftView(null);
                mTopStateView.setBlueState(getResources().getString(R.string.moxa_cannot_open_ble_hint));
                mTopStateView.hideProgressBar();
                return;
            }
            mTopStateView.setBlueState(getResources().getString(R.string.moxa_ble_opening_hint));
        } else if (XBluetoothService.STATE_OFF == state) {
            onClickLeftView(null);
            mTopStateView.setBlueState(getResources().getString(R.string.moxa_cannot_open_ble_hint));
            mTopStateView.hideProgressBar();
        }

    }

    /**
     * Only while the control view is hidden and the guide shows another name: switches the guide
     * to online and holds the top text on the mode hint.
     */
    private void setConnectDeviceInfo(final String deviceName) {
        if (!isShowControlView) {
            if (!TextUtils.equals(mDeviceGuideView.getDeviceNameText(), deviceName)) {
                topStateTextCanMidify = false;
                mDeviceGuideView.setDeviceIconAndName(R.drawable.ajys_connect, deviceName);
                mDeviceGuideView.setCurrentMode(DeviceGuideView.TYPE_DEVICE_ONLINE);
                mDeviceGuideView.setOnMyDeviceTextClickListener(myDeviceTextClickListener);
                mTopStateView.setBlueState(getString(R.string.select_other_mode));
            }
        }
    }

    /**
     * Relays discovery start, each new device and the end to a registered search listener; at the
     * end it also refreshes the device list and hides progress.
     */
    private void findBtDeviceStateChange_impl(final BluetoothDevice device, int state) {
        if (state == XBluetoothService.FIND_STATE_START) {
            LogUtils.d(TAG, "START DISCOVERY...");
            if (mSearchDeviceListener != null) {
                mSearchDeviceListener.startSearchDevice();
            }
        } else if (state == XBluetoothService.FIND_STATE_NEW) {
            LogUtils.d(TAG, "FIND new device=" + device.getAddress());
            if (mSearchDeviceListener != null) {
                mSearchDeviceListener.findNewDevice(device);
            }
        } else if (state == XBluetoothService.FIND_STATE_END) {
            LogUtils.d(TAG, "END DISCOVERY...");
            if (mSearchDeviceListener != null) {
                mSearchDeviceListener.endSearchDevice();
            }
            XBluetoothService.getDeviceList(true);
            mTopStateView.hideProgressBar();

        }
    }

    /**
     * Adapter off: every channel becomes unset and pending commands are discarded.
     */
    private void btOpenDeviceStateChange_impl(int state) {
        if (state == XBluetoothService.STATE_OFF) {
            for (int i = 0; i < mExecuteStruLst.size(); ++i) {
                JaExecuteStru perExecuteStru = mExecuteStruLst.get(i);
                perExecuteStru.mSetState = 3;
                updateChannelViewData(mChannelViewList.get(i), perExecuteStru, false);
            }
            mCommSendLst.clear();
        }
    }

    /**
     * A new link restarts authentication from an empty queue; a lost link discards pending
     * commands and marks every channel unset.
     */
    private void btConnectDeviceStateChange_impl(int state) {
        if (state == XBluetoothService.CONNECT_ON) {
            LogUtils.d(TAG, "auth....");
            bCompleteAuthentication = false;
            mCommSendLst.clear();
            bIsGetPW = true;
            // Queuing the same command three times leaves one entry, because addCommSendLst
            // replaces an entry with the same command byte and channel.
            MoxaBleComm moxaComm = MoxaBleComm.JaComm_GetReadPasswordCmd();
            addCommSendLst(moxaComm);
            addCommSendLst(moxaComm);
            addCommSendLst(moxaComm);
        } else if (state == XBluetoothService.CONNECT_OFF) {

            mCommSendLst.clear();
            for (int i = 0; i < mExecuteStruLst.size(); ++i) {
                JaExecuteStru perExecuteStru = mExecuteStruLst.get(i);
                perExecuteStru.mSetState = 3;
                updateChannelViewData(mChannelViewList.get(i), perExecuteStru, false);
            }
        }
    }

    /**
     * Updates the top bar on the UI thread with the timeout hint.
     */
    private void btConnectDeviceTimeOut_impl(int state) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTopStateView.setBlueState(getResources().getString(R.string.moxa_link_timeout_hint));
                mTopStateView.hideProgressBar();

            }
        });
    }

    /**
     * With a search listener the timeout is passed to it on the UI thread. Otherwise discovery
     * restarts until mSearchCount reaches 0: from 3 it restarts at 2 and at 1, then stops; the
     * next timeout resets it to 3 and restarts.
     */
    private void searchOptimizeTimeOut_impl() {
        if (mSearchDeviceListener != null) {

            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mSearchDeviceListener.searchTimeOut();

                }
            });

        } else {
            XBluetoothService.stopDiscovery();
            mLostConnectCount = 0;
            if (mSearchCount <= 0) {
                mSearchCount = 3;
            }

            mSearchCount -= 1;
            if (mSearchCount != 0) {
                XBluetoothService.startDiscoveryRemote(false);
            } else {
                MyLog.logv("wd", "stop discovery");
            }
        }
    }

    /**
     * Removes only the first queued command whose low byte equals cmd.
     */
    private void removeCommC(int cmd) {
        for (int i = 0; i < mCommSendLst.size(); ++i) {
            if ((mCommSendLst.get(i).strucCmd & 0xff) == cmd) {
                mCommSendLst.remove(i);
                break;
            }
        }
    }

    /**
     * Finishes a recovered or typed password check the same way as a matched password: stores it
     * for the address, resets channels, queues count, lamp-on and reads, and completes
     * authentication.
     */
    private void passwordOkExecute() {
        // 更新MAC地址和密码
        BluetoothDevice device = XBluetoothService.getPrevConnectDevice();
        if (device != null) {
            String addr = device.getAddress();
            macPwMap.put(addr, mPasswordStr);
        }

        for (int i = 0; i < mExecuteStruLst.size(); ++i) {
            JaExecuteStru perExecuteStru = mExecuteStruLst.get(i);
            perExecuteStru.mSetState = 3;
            updateChannelViewData(mChannelViewList.get(i), perExecuteStru, false);
        }

        mCommSendLst.clear();
        addCommSendLst(MoxaBleComm.JaComm_GetGetChannelCountCmd());
        mTopStateView.setLampState(true);
        addCommSendLst(MoxaBleComm.JaComm_LightOn(true));
        for (int i = 0; i < mChannelSum; ++i) {
            addCommSendLst(MoxaBleComm.JaComm_GetReadChannelCmd(i));
        }
        bIsBecome = false;
        bCompleteAuthentication = true;
        if (isShowControlView) {
            mVoiceUtils.moxaStartVoice();
        }

        mPassword_state = WPASSWORD_HIDE;
        MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_sync_datas_hint));
        LogUtils.d("i68", "passwordOkExecute");
    }

    /**
     * Check mode shows the lazily created dialog if hidden, printing any error; modify mode opens
     * the modify dialog only on an authenticated link.
     */
    private void updatePasswordState() {
        if (mPassword_state == WPASSWORD_CHECK) {
            try {
                Dialog dialog = getPwdDialog().getDialog();
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mPassword_state == WPASSWORD_MODIFY) {
            if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_ON && bCompleteAuthentication) {
                PswdModifyDialog modifyDialog = new PswdModifyDialog(mContext, XBluetoothService.getConnectDeviceName(),
                        this);
                modifyDialog.show();
            } else {
                MoxaClueDialog.ShowMsgForClue(mContext,
                        getResources().getString(R.string.moxa_first_link_welnenix_hint));
            }
        }
    }

    /**
     * Converts one ASCII hex digit to its value: '7' gives 7, 'b' and 'B' give 11; other letters
     * go past 15 ('z' gives 35) and other bytes pass through unchanged.
     */
    private byte toCnv(byte anotherByte) {
        byte ret = 0;

        if (isNum(anotherByte)) {
            ret = (byte) (anotherByte - 0x30);
        } else if (isLowLetter(anotherByte)) {
            ret = (byte) (anotherByte - 0x61);
            ret += 10;
        } else if (isUpperLetter(anotherByte)) {
            ret = (byte) (anotherByte - 0x41);
            ret += 10;
        } else {
            ret = anotherByte;
        }

        return ret;
    }

    private boolean isNum(byte b) {
        if (0x30 <= b && b <= 0x39) {
            return true;
        }

        return false;
    }

    private boolean isLowLetter(byte b) {
        if (0x61 <= b && b <= 0x7A) {
            return true;
        }

        return false;
    }

    private boolean isUpperLetter(byte b) {
        if (0x41 <= b && b <= 0x5A) {
            return true;
        }

        return false;
    }

    @Override
    protected void onSwitchClicked() {
        toggleMoxa();
    }

    /**
     * Acts only with an empty queue. On an authenticated link where switchLampState(false) returns
     * false, working channels are closed first and the 3 s timer started, or with none working the
     * timer starts and lamp-off is queued; if set up and it returns true, Bluetooth is enabled.
     */
    private void toggleMoxa() {
        if (mCommSendLst != null && !mCommSendLst.isEmpty()) {
            LogUtils.d("bl_debug", "comm list size:" + mCommSendLst.size());
        } else {
            LogUtils.d("bl_debug", "comm list is null or empty.");
        }

        if (mCommSendLst != null && mCommSendLst.size() == 0) {
            boolean canSwitch = mTopStateView.switchLampState(false);
            if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_ON
                    && bCompleteAuthentication && !canSwitch) {
                if (!checkAllChannelClose()) {
                    closeAllChannel();
                    createLightOffTimerTask();
                } else {
                    createLightOffTimerTask();
                    addCommSendLst(MoxaBleComm.JaComm_LightOn(false));
                }
            } else if (mIsCanRun && canSwitch) {
                XBluetoothService.enableBlueTooth(true); /* 设备没有上电情况下，点亮蓝牙灯 */
                mTopStateView.setLampState(true);
            }
        }
    }

    /**
     * Opens the device list only when the adapter is on and the link is idle, up or timed out,
     * first resetting the reconnect countdown.
     */
    @Override
    public void clickBlueStateText() {
        int blueState = XBluetoothService.getBluetoothState();
        if (XBluetoothService.STATE_ON == blueState) {
            int connstate = XBluetoothService.getConnectState();
            if (XBluetoothService.CONNECT_OFF == connstate || XBluetoothService.CONNECT_ON == connstate || XBluetoothService.CONNECT_TIMEOUT == connstate) {
                mLostConnectCount = 0;

                XBluetoothService.setStateOnComplete();

                Intent intent = new Intent();
                intent.setClass(mContext, MoxaBluetoothListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
            }
        }
    }

    @Override
    public void onRepeat(View v, long duration, int repeatcount) {
    }

    /**
     * Step 1 disconnects, step 2 asks the device through the has-channel read answered in
     * receiveBtData_impl, step 3 compares the typed password with the one read from the device.
     */
    @Override
    public void whenOperPasswordListener(String password, int step) {
        if (step == 1) {
            XBluetoothService.disConnect();
        } else if (step == 2) {

            addCommSendLst(MoxaBleComm.JaComm_GetReadHasChannelCmd());
        } else if (step == 3) {
            if (mPasswordStr.equals(password)) {
                passwordOkExecute();
            } else {
                MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_please_try_pw_hint));
                updatePasswordState();
            }
        }
    }

    /**
     * Stores the new password and starts the same has-channel check; the write itself is queued
     * only after an ack of 0.
     */
    @Override
    public void whenModifyPasswordListener(String mPassword, int step) {
        // step 1 为取消
        if (step != 1) {
            if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_ON
                    && bCompleteAuthentication) {
                mModifyPassword = mPassword;
                addCommSendLst(MoxaBleComm.JaComm_GetReadHasChannelCmd());
            } else {
                MoxaClueDialog.ShowMsgForClue(mContext,
                        getResources().getString(R.string.moxa_first_link_welnenix_hint));
            }
        }
    }

    private boolean isLightOff() {
        return mLightOffTimer != null;
    }

    /**
     * After 3000 ms calls switchLampState(false) on the Timer's thread; the reference stays set
     * after firing, so isLightOff stays true until destroyLightOffTimerTask.
     */
    private void createLightOffTimerTask() {
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                mTopStateView.switchLampState(false);
            }
        };

        mLightOffTimer = new Timer();
        mLightOffTimer.schedule(task, 3000);
    }

    private void destroyLightOffTimerTask() {
        if (mLightOffTimer != null) {
            mLightOffTimer.cancel();
            mLightOffTimer = null;
        }
    }

    /**
     * True when none of the first mChannelSum channels is in state 1.
     */
    private boolean checkAllChannelClose() {
        for (int i = 0; i < mChannelSum; ++i) {
            JaExecuteStru perExecuteStru = mExecuteStruLst.get(i);
            if (perExecuteStru.mCtrlState == 1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only when not logged in and online; the device name is cut after its last dash, so AB-12
     * becomes 12, and a successful login starts the VIP request.
     */
    private void showLoginDialog() {
        cancelLoginDialog();
        if ((user == null || !user.isLogin()) && NetUtils.isNetworkConnected(mContext)) {
            String deviceName = XBluetoothService.getConnectDeviceName();
            if (deviceName != null) {
                LogUtils.d(TAG, "device name=" + deviceName);
                int index = deviceName.lastIndexOf("-");
                if (index != -1) {
                    deviceName = deviceName.substring(index + 1);
                }
            }
            mLoginDialog = new LoginDialog(mContext, deviceName);
            mLoginDialog.setLoginListener(new LoginDialog.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    new BecomeVipTask().execute();
                }
            });
            mLoginDialog.show();
        }
    }

    /**
     * Selects the channel and opens the settings dialog for both temperature and time.
     */
    @Override
    public void onItemLongClick(ViewGroup viewGroup, View view, int position) {
        setCurrentIndex(position);
        showSettingDialog(position, ChannelSettingDidalog.OP_MODE_BOTH);
    }

    /**
     * Selects the channel, then toggles it: the view state changes first and channelClick then
     * changes the data and queues commands. Starting logs and uploads the treatment;
     * startTreatPlan runs only if more than 10 s have passed since it last ran here.
     */
    @Override
    public void onItemClick(ViewGroup viewGroup, View view, int position) {
        LogUtils.d(TAG, "item click index=" + position);

        if (mCurrIndex != position) {
            setCurrentIndex(position);
        }

        ChannelView channelView = mChannelViewList.get(position);
        int count = 0;
        for (int i = 0; i < mChannelSum; ++i) {
            if (mChannelViewList.get(i).getState() != ChannelView.STATE_NOLINK) {
                ++count;
            }
        }
        // 添加记录
        int wenDu = channelView.getWenDu();
        int shiJian = channelView.getShiJian();
        int channelState = channelView.getState();

        if (channelView.getState() == ChannelView.STATE_NOLINK) {
            channelShowMsg(position);
            return;
        }

        if (channelState == ChannelView.STATE_STOP && channelView.getShiJian() == 0) {
            MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.hint_set_time));
            return;
        }

        if (channelState == ChannelView.STATE_WORK) {
            channelView.setState(ChannelView.STATE_STOP);
        } else if (channelState == ChannelView.STATE_STOP) {
            channelView.setState(ChannelView.STATE_WORK);
            isOVer = false;
            isAllPause = false;
            setTreatTime(mContext, mExecuteStruLst, false);
            addTreatInfo(position, wenDu, shiJian, count, channelView.getChannelTag());
            WebService.uploadTreatInfo();
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime - lastClickTime > 10) {
                startTreatPlan();
                lastClickTime = currentTime;
            }
        }
        channelClick(position);
    }

    /**
     * Copies the source view's temperature and time to the destination; both must be linked. The
     * start is logged before changeChannelState applies it.
     */
    @Override
    public void onCopyItem(int srcIndex, int dstIndex) {
        LogUtils.d(TAG, "copy item src=" + srcIndex + " dst=" + dstIndex);
        int count = 0;
        for (int i = 0; i < mChannelSum; ++i) {
            ChannelView channelView = mChannelViewList.get(i);
            if (channelView.getState() != ChannelView.STATE_NOLINK) {
                ++count;
            }
        }

        ChannelView channelView = mChannelViewList.get(srcIndex);
        if (channelView.getState() == ChannelView.STATE_NOLINK) {
            MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_insert_jiutou_hint));
            return;
        }

        channelView = mChannelViewList.get(dstIndex);
        if (channelView.getState() == ChannelView.STATE_NOLINK) {
            MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_insert_jiutou_hint));
            return;

        }

        channelView = mChannelViewList.get(srcIndex);
        int wenDu = channelView.getWenDu();
        int shiJian = channelView.getShiJian();

        // 添加记录
        isOVer = false;
        isAllPause = false;
        setTreatTime(mContext, mExecuteStruLst, false);
        addTreatInfo(dstIndex, wenDu, shiJian, count, channelView.getChannelTag());
        WebService.uploadTreatInfo();

        changeChannelState(dstIndex, wenDu, shiJian);
    }

    /**
     * Returns to the mode list: clears the hide flag, stops name updates in the top bar and hides
     * the control view.
     */
    @Override
    public void onClickLeftView(View v) {
        DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = false;
        topStateTextCanMidify = false;
        mTopStateView.setOtherTextViewVisibility(false);
        hideControlView();
    }

    /**
     * Needs a selected channel and a link; opens the dialog with the check-all option.
     */
    @Override
    protected void onTempClicked() {
        if (mCurrIndex == -1) {
            return;
        }

        if (XBluetoothService.getConnectState() != XBluetoothService.CONNECT_ON) {
            MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_first_link_welnenix_hint));
            return;
        }

        showSettingDialog(mCurrIndex, ChannelSettingDidalog.OP_MODE_BOTH, true);

    }

    @Override
    protected void onTimeClicked() {
        if (mCurrIndex == -1) {
            return;
        }

        if (XBluetoothService.getConnectState() != XBluetoothService.CONNECT_ON) {
            MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_first_link_welnenix_hint));
            return;
        }

        showSettingDialog(mCurrIndex, ChannelSettingDidalog.OP_MODE_TIME);
    }

    /**
     * Needs a selected channel and a link, and does nothing if the temperature is unchanged.
     */
    @Override
    protected void onChangeTemp(int temp) {
        if (mCurrIndex == -1) {
            return;
        }
        if (XBluetoothService.getConnectState() != XBluetoothService.CONNECT_ON) {
            MoxaClueDialog.ShowMsgForClue(mContext, getResources().getString(R.string.moxa_first_link_welnenix_hint));
            return;
        }
        JaExecuteStru execStru = mExecuteStruLst.get(mCurrIndex);
        if (execStru.mCtrlTemp == temp) {
            return;
        }
        setTemp(mCurrIndex, temp);

        ChannelView channelView = mChannelViewList.get(mCurrIndex);
        updateChannelViewData(channelView, execStru, false);

        // Warns only when the changed channel is working at 51 or more.
        if (temp >= 51 && channelView.getState() == ChannelView.STATE_WORK) {
            mVoiceUtils.startWarnningVoice(temp);
            showWarnningDialog(mCurrIndex, temp);
        }
    }

    @Override
    public void onLampStateChange(boolean lampOn) {
        setSwitchOn(lampOn);
    }

    /**
     * Closes every channel when the switch shows all open, otherwise opens every stopped one.
     */
    @Override
    protected void oneKeySwitchClick() {
        if (channelIsAllOpen) {
            closeAllChannel();
        } else {
            openAllChannel();
        }

    }

    /**
     * Closes every working channel among the first mChannelSum, logging each, and marks the switch
     * as all closed.
     */
    private void closeAllChannel() {
        JaExecuteStru execStru;
        ChannelView channelView;
        int i = 0;
        for (ChannelView perChannelView : mChannelViewList) {
            execStru = mExecuteStruLst.get(i);
            if (execStru.mCtrlState == 1) {
                addCommSendLst(MoxaBleComm.JaComm_GetCloseChannelCmd(i));
                execStru.mCtrlState = 0;
                channelView = perChannelView;
                updateChannelViewData(channelView, execStru, false);
                addTreatInfo(i, execStru.mCtrlTemp, execStru.mCtrlTime, mChannelViewList.size(),
                        channelView.getChannelTag());

            }
            i++;
            if (i >= mChannelSum) {
                break;
            }
        }
        channelIsAllOpen = false;
        updateSwitchText();
    }

    /**
     * Opens every stopped channel with its current temperature and time, records start points,
     * logs each, then uploads once.
     */
    private void openAllChannel() {
        JaExecuteStru execStru;
        int i = 0;
        for (ChannelView perChannelView : mChannelViewList) {
            execStru = mExecuteStruLst.get(i);
            if (execStru.mCtrlState == 0) {
                MoxaBleComm comm = MoxaBleComm.JaComm_GetOpenChannelCmd(i, execStru.mCtrlTemp, execStru.mCtrlTime);
                addCommSendLst(comm);
                recordStartTimePoint(i, execStru, false);
                execStru.mCtrlState = 1;
                updateChannelViewData(perChannelView, execStru, false);
                byte li = comm.strucDataL;

                addTreatInfo(i, execStru.mCtrlTemp, execStru.mCtrlTime, mChannelViewList.size(),
                        perChannelView.getChannelTag());

            }
            i++;
            if (i >= mChannelSum) {
                break;
            }
        }
        WebService.uploadTreatInfo();
        channelIsAllOpen = true;
        updateSwitchText();
    }

    /**
     * Implemented by the host activity to receive head clicks forwarded by onHeadClicked.
     */
    public static interface OnHeadClickListener {
        void onHeadClicked(View view);
    }

    public static interface SearchDeviceListener {
        void startSearchDevice();

        void findNewDevice(BluetoothDevice device);

        void endSearchDevice();

        void searchTimeOut();
    }

    /**
     * Static, so the listener stays registered across fragment instances until removed.
     */
    public static void setSearchDeviceListener(SearchDeviceListener listener) {
        mSearchDeviceListener = listener;
    }

    public static void removeSearchDeviceListener() {
        mSearchDeviceListener = null;
    }

    /**
     * Calls WebService.setUseMachine with the device name off the UI thread; code 0 means no
     * exception. Success marks VIP and broadcasts a user-info change.
     */
    private class BecomeVipTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            int code = 0;
            try {
                WebService.setUseMachine(sDevName);
            } catch (Exception e) {
                e.printStackTrace();
                code = -1;
            }

            return code;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 0) {
                mIsVip = true;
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
     * Tick loop on its handler; each message handles one period and schedules the next.
     */
    class JaExecuteHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // When connected: send the head command, poll one channel after two idle ticks, then
            // recompute remaining time per working channel. When not connected: count toward a
            // reconnect. Either way it ends with checkIsWorking, updateBluetoothState and the next
            // schedule.
            if (msg.what == MESSAGE_TIME && !bIsSwitch) {
                if (XBluetoothService.CONNECT_ON == XBluetoothService.getConnectState()) {
                    MoxaBleComm moxaComm = checkCommSendLst();

                    if (moxaComm != null) {
                        byte[] cmdSerail = moxaComm.JaComm_GetCmdSerail();
                        XBluetoothService.sendDataToRemote(cmdSerail);
                        moxaComm.sentCount += 1;

                    }

                    if (bCompleteAuthentication) {
                        if (mCommSendLst.size() == 0) {
                            mSendLstNullCount += 1;

                            // With six channels the index runs 0 to 5 and wraps; the range check
                            // first covers a drop from six to four.
                            if (mSendLstNullCount >= IDLE_READCHANNEL_COUNT) {
                                mSendLstNullCount = 0;
                                mReadChannelIndex = (mReadChannelIndex >= mChannelSum) ? 0 : mReadChannelIndex;
                                moxaComm = MoxaBleComm.JaComm_GetReadChannelCmd(mReadChannelIndex);

                                addCommSendLst(moxaComm);

                                // The poll goes out in this same tick rather than waiting for the
                                // next.
                                moxaComm = checkCommSendLst();

                                if (moxaComm != null) {
                                    byte[] cmdSerail = moxaComm.JaComm_GetCmdSerail();
                                    XBluetoothService.sendDataToRemote(cmdSerail);
                                    moxaComm.sentCount += 1;
                                }

                                mReadChannelIndex += 1;
                                mReadChannelIndex = (mReadChannelIndex >= mChannelSum) ? 0 : mReadChannelIndex;
                            }
                        } else {
                            mSendLstNullCount = 0;
                        }
                    }

                    long currentTime = System.currentTimeMillis();
                    int deviceCount = 0;
                    int workingCount = 0;
                    boolean isTimeUp = false;
                    for (int i = 0; i < mChannelSum; ++i) {
                        JaExecuteStru perExecuteStru = mExecuteStruLst.get(i);
                        if (perExecuteStru.mSetState == 3) {
                            continue;
                        }

                        if (perExecuteStru.mCtrlState == 1) {
                            onceWaitingStart = false;
                            workingCount++;
                            // Remaining = mTotalSec - elapsed/1000, accepted if 0 or below or
                            // within 2 s under mRemainSec: total 600, 100.5 s elapsed gives 500,
                            // accepted when mRemainSec is 500 to 502.
                            long interval = currentTime - perExecuteStru.mStartTimePoint;
                            if (interval >= 0
                                    && ((perExecuteStru.mTotalSec - (interval / 1000)) <= 0
                                    || ((perExecuteStru.mTotalSec - (interval / 1000)) <= perExecuteStru.mRemainSec
                                    && (perExecuteStru.mTotalSec - (interval / 1000)) >= (perExecuteStru.mRemainSec - 2)))) {
                                // 设备内部和程序内部的剩余时间不一致，将剩余时间使用更新为程序计算出来的结果
                                if (perExecuteStru.mTotalSec - (interval / 1000) != perExecuteStru.mRemainSec) {
                                    perExecuteStru.mRemainSec = (int) (perExecuteStru.mTotalSec - (interval / 1000));
                                    if (perExecuteStru.mRemainSec < 0) {
                                        perExecuteStru.mRemainSec = 0;
                                    }
                                    if (perExecuteStru.mRemainSec == 0) {
                                        isTimeUp = true;
                                    } else {
                                        prevTime = -1;
                                    }
                                    perExecuteStru.mCtrlTime = perExecuteStru.mRemainSec;
                                    perExecuteStru.mSetTime = perExecuteStru.mRemainSec;

                                    ChannelView perChannelView = mChannelViewList.get(i);
                                    JaExecuteStru tempExecuteStru = perExecuteStru;
                                    updateChannelViewData(perChannelView, tempExecuteStru, false);

                                    // On whole-minute marks below the total the device time is
                                    // resent: 480 s remaining (8 minutes) queues a set-time of
                                    // 480.
                                    if (perExecuteStru.mTotalSec > perExecuteStru.mRemainSec
                                            && perExecuteStru.mRemainSec % 60 == 0
                                            && perExecuteStru.mRemainSec / 60 > 0) {
                                        MoxaBleComm perSetTimeCommClass = MoxaBleComm.JaComm_GetSetChannelTimeCmd(
                                                i, perExecuteStru.mRemainSec);
                                        perSetTimeCommClass.bTimeChecked = true;
                                        addCommSendLst(perSetTimeCommClass);
                                    }
                                }
                            } else {
                                // Outside the window the local timer restarts and mCtrlTime is
                                // resent, resyncing the device.
                                recordStartTimePoint(i, perExecuteStru, true);
                            }
                        } else if (perExecuteStru.mSetState != 3
                                && perExecuteStru.mCtrlState == 0) {
                            deviceCount++;
                        }
                    }
                    // When channels are stopped and none works, the waiting prompt is played once.
                    if (deviceCount > 0 && deviceCount <= mChannelSum) {
                        if (workingCount == 0 && onceWaitingStart) {
                            onceWaitingStart = false;
                            doMoxaWaitingStart();
                        }
                    }

                    // Fires once when the only working channel reaches zero; prevTime blocks
                    // repeats until a later recomputation leaves a nonzero remainder.
                    if (isTimeUp && workingCount == 1 && prevTime == -1) {
                        prevTime = currentTime;
                        setTreatTime(mContext, mExecuteStruLst, true);
                        doMoxaOver();
                        isOVer = true;
                        onceWaitingStart = true;
                    }

                    // Three dropped commands with no reply between them force a disconnect.
                    if (mLostMessageCount >= LOSTMESSAGE_COUNT) {
                        mLostMessageCount = 0;

                        XBluetoothService.disConnect();
                    }
                    mLostConnectCount = 0;
                } else {
                    // Counts only while the adapter is on and nothing is connecting, pairing or
                    // scanning; the retry also needs the fragment visible.
                    if (XBluetoothService.STATE_ON == XBluetoothService.getBluetoothState() && XBluetoothService.CONNECT_ONING != XBluetoothService.getConnectState()
                            && XBluetoothService.CONNECT_PAIRING != XBluetoothService.getConnectState()
                            && XBluetoothService.CONNECT_PAIRED != XBluetoothService.getConnectState() && !XBluetoothService.isScanning()) {
                        mLostConnectCount += 1;
                        if (mLostConnectCount >= LOSTCONNECT_COUNT) {
                            MyLog.logv("wd", "try to link again");
                            mLostConnectCount = 0;
                            if (isVisible()) {
                                MyLog.logv("wd", "firstInStateOn2");
                                startPointTime = -1;
                                mSearchCount = 3;
                                XBluetoothService.firstInStateOn();
                            }
                        }
                    }
                }

                checkIsWorking();
                updateBluetoothState();
                sendMessageDelayed(obtainMessage(MESSAGE_TIME, 0, 0), TIMER_PERIOD);
            }
        }
    }

    /**
     * Old-service adapter; each callback forwards to the shared handler only when the passed
     * listener is non-null.
     */
    class OBluetoothServiceListen implements OBluetoothService.OServiceListen {

        @Override
        public void OstateOnBtComplete(OBluetoothService.OServiceListen listener) {
            if (listener != null) {
                stateOnBtComplete_impl();
            }
        }

        @Override
        public void OreceiveBtData(OBluetoothService.OServiceListen listener, byte[] btRecPacket) {
            if (listener != null) {
                receiveBtData_impl(btRecPacket);
            }
        }

        @Override
        public void OfindBtDeviceStateChange(OBluetoothService.OServiceListen listener, final BluetoothDevice device,
                                             int state) {
            if (listener != null) {
                findBtDeviceStateChange_impl(device, state);
            }
        }

        @Override
        public void ObtOpenDeviceStateChange(OBluetoothService.OServiceListen listener, int state) {
            if (listener != null) {
                btOpenDeviceStateChange_impl(state);
            }
        }

        @Override
        public void ObtConnectDeviceStateChange(OBluetoothService.OServiceListen listener, int state) {
            if (listener != null) {
                btConnectDeviceStateChange_impl(state);
            }
        }

        @Override
        public void ObtConnectDeviceTimeOut(OBluetoothService.OServiceListen listener, int state) {
            if (listener != null) {
                btConnectDeviceTimeOut_impl(state);
            }
        }

        @Override
        public void OSearchOptimizeTimeOut(OBluetoothService.OServiceListen listener) {
            if (listener != null) {
                searchOptimizeTimeOut_impl();
            }
        }
    }

    /**
     * New-service adapter; forwards every callback unconditionally and has no search-timeout
     * callback.
     */
    class NBluetoothServiceListen implements NBluetoothService.NServiceListen {

        @Override
        public void stateOnBtComplete() {
            stateOnBtComplete_impl();
        }

        @Override
        public void receiveBtData(byte[] btRecPacket) {
            receiveBtData_impl(btRecPacket);
        }

        @Override
        public void findBtDeviceStateChange(final BluetoothDevice device, int state) {
            findBtDeviceStateChange_impl(device, state);
        }

        @Override
        public void btOpenDeviceStateChange(int state) {
            btOpenDeviceStateChange_impl(state);
        }

        @Override
        public void btConnectDeviceStateChange(int state) {
            btConnectDeviceStateChange_impl(state);
        }

        @Override
        public void btConnectDeviceTimeOut(int state) {
            btConnectDeviceTimeOut_impl(state);
        }
    }

    /**
     * Stores a string set as one pipe-joined string for API levels without native string sets.
     */
    public static class SharedPreferencesHandler {
        static final String regularEx = "|";

        /**
         * Splits on the escaped pipe since a bare pipe is a regex operator: a|b| gives {a, b}. A
         * missing key or a non-null default returns the default unchanged.
         */
        public static Set<String> getStringSet(SharedPreferences preferences, String key, Set<String> defaultReturnValue) {
            String set = preferences.getString(key, "");

            if (!set.isEmpty()) {
                String[] str = set.split("\\" + regularEx);
                if (null == defaultReturnValue) {
                    defaultReturnValue = new HashSet<String>();

                    for (String s : str) {
                        if (!s.isEmpty()) {
                            defaultReturnValue.add(s);
                        }
                    }
                }
            }

            return defaultReturnValue;

        }

        /**
         * Appends each item followed by a pipe; a null or empty set writes nothing, leaving any
         * stored value in place.
         */
        public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor editor, String key,
                                                            Set<String> stringSet) {
            if (null != stringSet && !stringSet.isEmpty()) {
                Object[] str = stringSet.toArray();
                int length = str.length;
                String values = "";
                for (int i = 0; i < length; ++i) {
                    values += str[i].toString();
                    values += regularEx;
                }
                editor.putString(key, values);
            }

            return editor;

        }
    }

    /**
     * Counts channels not in state 1; when none is working, start_time or end_time gets the
     * current date string.
     */
    public static void setTreatTime(Context context, ArrayList<JaExecuteStru> mExecuteStruLst, boolean isEnd) {
        if (mExecuteStruLst == null || mExecuteStruLst.size() == 0) {
            return;
        }

        int count = 0;
        for (int i = 0; i < mExecuteStruLst.size(); i++) {
            if (mExecuteStruLst.get(i).mCtrlState != 1) {
                count++;
            }
        }

        LogUtils.d(TAG, "count：" + count + " mExecuteStruLst.size():" + mExecuteStruLst.size());
        if (count == mExecuteStruLst.size()) {
            SharedPreferences sp = context.getSharedPreferences("treat_time", Context.MODE_PRIVATE);
            if (isEnd) {
                LogUtils.d(TAG, "设置结束灸疗的时间："+MyUtils.getStringDate());
                sp.edit().putString("end_time", MyUtils.getStringDate()).commit();
            } else {
                LogUtils.d(TAG, "设置开始灸疗的时间："+MyUtils.getStringDate());
                sp.edit().putString("start_time", MyUtils.getStringDate()).commit();

            }
        }

        // With isEnd, end_time is written again regardless, so an end is always stamped while a
        // start is stamped only when no channel is running yet.
        if (isEnd) { // 结束时设置结束时间
            SharedPreferences sp = context.getSharedPreferences("treat_time", Context.MODE_PRIVATE);
            LogUtils.d(TAG, "设置结束灸疗的时间："+MyUtils.getStringDate());
            sp.edit().putString("end_time", MyUtils.getStringDate()).commit();
        }
    }

    /**
     * Returns null only if the key was never written.
     */
    public static String getTreatTime(Context context, boolean istart) {
        SharedPreferences sp = context.getSharedPreferences("treat_time", Context.MODE_PRIVATE);
        if (istart) {
            return sp.getString("start_time", null);
        } else {
            return sp.getString("end_time", null);
        }
    }

    /**
     * Overwrites the chosen key rather than removing it.
     */
    public static void clearTreatTime(Context context, boolean isEnd) {
        SharedPreferences sp = context.getSharedPreferences("treat_time", Context.MODE_PRIVATE);
        if (isEnd) {
            sp.edit().putString("end_time", "").commit();
        } else {
            sp.edit().putString("start_time", "").commit();
        }
    }

    /**
     * Password dialog modes held in mPassword_state.
     */
    public static final int WPASSWORD_CHECK = 0;
    public static final int WPASSWORD_MODIFY = 1;
    public static final int WPASSWORD_HIDE = 2;
    public static int PassWordOperFrom = WPASSWORD_CHECK;

    /**
     * Only when prepared and visible: offers the last record dialog, then fixes channelIsAllOpen
     * if it contradicts the data; a true flag with every channel closed becomes false.
     */
    @Override
    protected void onFragmentVisible() {
        if (!isPrepared || !isVisible) {
            return;
        }

        if (!TextUtils.isEmpty(recipeName) && isShowControlView) {
            showLastMoxaRecordDialog(recipeName);
        }

        if (channelIsAllOpen == checkAllChannelClose()) {
            channelIsAllOpen = !checkAllChannelClose();
        }

        updateSwitchText();
    }

    @Override
    protected void onFragmentInvisible() {
    }

    private void debug(String info) {
    }

    /**
     * Hides the control view and shows the device guide again, rewiring its device text click.
     */
    private void hideControlView() {
        isShowControlView = false;
        mTopStateView.hideProgressBar();

        mDeviceGuideView.setOnMyDeviceTextClickListener(myDeviceTextClickListener);
        setCurrentMode();
    }

    /**
     * Created once with the device name at that time; later connections reuse it.
     */
    private PasswordCheck getPwdDialog() {
        if (passwordCheck == null) {
            passwordCheck = new PasswordCheck(mContext, XBluetoothService.getConnectDeviceName(), this);
        }
        return passwordCheck;
    }

    /**
     * Shows the guide online with the connected name or offline; the top bar gets the mode or
     * unlinked hint only while the control view is hidden.
     */
    private void setCurrentMode() {
        isShowGuide(true);
        mTopStateView.setOtherTextViewVisibility(false);
        // 1 已连接, 2 未连接
        int currentStatus = DeviceGuideView.TYPE_DEVICE_OFFLINE;
        if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_ON) {
            String deviceName = XBluetoothService.getConnectDeviceName();
            mDeviceGuideView.setDeviceIconAndName(R.drawable.ajys_connect, deviceName);
            currentStatus = DeviceGuideView.TYPE_DEVICE_ONLINE;
        }
        mDeviceGuideView.setComeForm("CAJ-68/66");
        mDeviceGuideView.setCurrentMode(currentStatus);
        if (!isShowControlView) {
            mTopStateView.setBlueState(
                    getString(currentStatus != DeviceGuideView.TYPE_DEVICE_OFFLINE ? R.string.select_other_mode : R.string.ununited));
        }
    }

    /**
     * Forwards to the host listener if onAttach found one.
     */
    @Override
    public void onHeadClicked(View view) {
        if (mListener != null) {
            mListener.onHeadClicked(view);
        }
    }

    /**
     * Hides the guide, lets the top bar show the device name again, and saves this fragment's
     * model string as the current one.
     */
    private void showControlView() {
        isShowGuide(false);
        topStateTextCanMidify = true;
        mTopStateView.setOtherTextViewVisibility(true);

        DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = true;
        DeviceModelHelper.changeModel(getActivity(), "CAJ-68/66", false);
        DeviceModelHelper.saveModel(getContext(), "CAJ-68/66");
    }

    /**
     * Acts only on a changed status; the guide is shown exactly when the status equals the
     * unlinked hint.
     */
    private void statusHasChange(String blueState) {
        if (!TextUtils.equals(blueState, lastStatusText)) {
            isShowGuide(TextUtils.equals(blueState, getString(R.string.moxa_nolink_ble_hint)));
            lastStatusText = blueState;
        }
    }

    private String lastStatusText = "";

    /**
     * Tapping the device text in the guide switches to the control view.
     */
    private View.OnClickListener myDeviceTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showControlView();
        }
    };

}

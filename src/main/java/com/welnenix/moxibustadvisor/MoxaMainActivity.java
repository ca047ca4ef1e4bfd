/*
 * Runs a Bluetooth-controlled multi-channel heating device: each channel has a target temperature,
 * a time in seconds and a run state, shown in ChannelView widgets and held in matching
 * JaExecuteStru entries. User actions change a JaExecuteStru right away and queue MoxaBleComm
 * commands through addCommSendLst. JaExecuteHandle ticks every 300 ms: it sends the head of the
 * shared queue, polls channels while the queue is idle, counts down running channels and
 * reconnects when the link is lost. Replies from either Bluetooth listener go to
 * receiveBtData_impl, which adopts device values and removes acknowledged commands. A password
 * exchange must finish before polling starts, and the last address and per-device passwords are
 * stored in SharedPreferences across runs.
 */
package com.welnenix.moxibustadvisor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnenix.bluetooth.NBluetoothService;
import com.welnenix.bluetooth.OBluetoothService;
import com.welnenix.bluetooth.XBluetoothService;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.R;
import com.welnenix.moxa.SettingActivity;
import com.welnenix.moxa.interfaces.OnChangeStateListener;
import com.welnenix.moxa.model.Configuration;
import com.welnenix.moxa.model.User;
import com.welnenix.moxa.utils.AddPointsHelper;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.moxa.view.ChannelSettingDidalog;
import com.welnenix.moxa.view.DragLayout;
import com.welnenix.moxa.view.MoxaHintPopWin;
import com.welnenix.moxa.view.MoxaOverDialog;
import com.welnenix.moxa.view.PswdModifyDialog;
import com.jx.recipels.RecipelAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * One object receives the callbacks of every channel widget, the status bar, both drag layouts and
 * the password dialogs, so each handler below acts on the same shared lists and queue.
 */
@Deprecated
public class MoxaMainActivity extends Activity implements View.OnClickListener,
        ChannelView.ChannelListener, TopStateView.TopStateListener, LongClickButton.RepeatListener,
        PasswordCheck.OperPasswordListener, PasswordModify.ModifyPasswordListener, DragLayout.OnItemClickListener,
        DragLayout.OnItemLongClickListener, DragLayout.OnCopyItemListener {
    /**
     * checkCommSendLst counts ticks after a command hits RESENT_MAXCOUNT and drops it on this
     * count: five sends, two idle ticks, then the drop.
     */
    static final int DICARD_COUNT = 3;
    /**
     * A queued command is handed back for sending until its sentCount reaches this value.
     */
    static final int RESENT_MAXCOUNT = 5;
    /**
     * Consecutive ticks with an empty queue, after authentication, before one channel-read command
     * is queued; at 300 ms that is roughly one read per 600 ms.
     */
    static final int IDLE_READCHANNEL_COUNT = 2;
    /**
     * Dropped commands since the last parsed reply; receiveBtData_impl resets the count, and when
     * it reaches this value the tick handler disconnects.
     */
    static final int LOSTMESSAGE_COUNT = 3;
    /**
     * Ticks with Bluetooth on but no connection or search before a new connection attempt: 25 ×
     * 300 ms is 7.5 s.
     */
    static final int LOSTCONNECT_COUNT = 25;
    private DragLayout mSixLayout = null;
    private DragLayout mFourLayout = null;
    private View mLinkOperBarView = null;
    private View mNoLinkOperBarView = null;
    private Button mOperGuideBtn = null;
    private ImageView mActionSwitch;
    /**
     * Active channel count, 6 or 4; set only by ChannelSwitchTo6 and ChannelSwitchTo4, and every
     * per-channel loop is bounded by it.
     */
    private int mChannelSum = 6;
    /**
     * Index i is channel i here and in mExecuteStruLst; in four-channel mode this list still holds
     * six views while mExecuteStruLst holds four.
     */
    private ArrayList<ChannelView> mChannelViewList = new ArrayList<ChannelView>();
    private TopStateView mTopStateView;
    /**
     * Ticks spent disconnected but idle; reset in onResume, on connection, on a manual device-list
     * visit and after each reconnect attempt.
     */
    private int mLostConnectCount = 0;
    private int mLostMessageCount = 0;
    /**
     * Consecutive empty-queue ticks, compared with IDLE_READCHANNEL_COUNT.
     */
    private int mSendLstNullCount = 0;
    /**
     * Next channel to poll, wrapped back to 0 at mChannelSum.
     */
    private int mReadChannelIndex = 0;
    private static String mPatientId;
    private static String mUserName;
    private static boolean mIsVip;
    private static final String TAG = "MoxaMainActivity";
    private static boolean sIsLogin;
    private static String mSickness = "";
    private Configuration mAppConfig;
    private View mRecipeAction;
    /**
     * Created only in firstInInit when Bluetooth support is present, so onDestroy touches it only
     * when mIsCanRun is true.
     */
    private JaExecuteHandle mHandle = null;
    /**
     * Buffers raw bytes across notifications and yields whole commands one by one.
     */
    private JaExecuteReceiveDataParse mReceiveDataParse = null;
    /**
     * Per-channel state: mCtrl* is what the app wants and shows, mSet* is what the device last
     * confirmed; updateChannelViewData shows state 1 as working, 0 as stopped, and 2 (or mSetState
     * 3) as not linked.
     */
    private ArrayList<JaExecuteStru> mExecuteStruLst = new ArrayList<JaExecuteStru>();
    private String lastConnAddr = null;
    /**
     * Maps a device address to its six-digit password; loaded in readConfig, changed when a
     * password is accepted or set, and written back in saveConfig.
     */
    private HashMap<String, String> macPwMap = new HashMap<String, String>();
    /**
     * True only when firstInInit found Bluetooth support and started the service, the handler and
     * the queue.
     */
    private boolean mIsCanRun = false;
    /**
     * The last intent started for VoiceService, kept so the running clip can be stopped.
     */
    private Intent mVoiceIntent = null;
    /**
     * -1 lets the finish dialog appear; the tick sets it to the current time when the dialog is
     * shown and back to -1 once a running channel updates to a nonzero remaining time.
     */
    private long prevTime = -1;
    /**
     * Makes onResume run firstInInit only once per activity instance.
     */
    private boolean mIsFirstIn = true;
    private static final int REQUEST_SETTING = 1;
    private static final int REQUEST_SEL_MOXAUSER = 300;
    private SharedPreferences mPrefs = null;
    private MoxaOverDialog mPublishExpDialog;
    /**
     * Keeps BecomeVipTask to one run per authentication; both authentication paths clear it.
     */
    private boolean bIsBecome = false;
    /**
     * Lets only the first password reply after a connect be handled, so the two later duplicates
     * do not repeat the login steps.
     */
    private boolean bIsGetPW;
    /**
     * Start sound plays once per activation; set again when sound is switched on.
     */
    private boolean bIsFirstPlay = true;
    private boolean isHasShow = false;
    /**
     * Non-null means a light-off sequence is pending, which isLightOff uses to block channel long
     * presses and hints.
     */
    private Timer mLightOffTimer = null;
    private PowerManager.WakeLock mWakeLock = null;
    private MoxaModule mMoxaModule = null;
    private Context mCheckContext = null;
    private ProgressDialog mProgressDialog;
    private boolean mCancelDownload = false;
    private String mRemoteUrl;
    private String mLocalFile;
    private AddPointsHelper mAddPointHelper;
    private Timer mTreatTimer;

    /**
     * Last treatment per channel as a JSON array; keyed by channel so a newer setting replaces the
     * older one.
     */
    private Map<Integer, JSONArray> treatMap = new HashMap<Integer, JSONArray>();

    static final String configname = "executeconfig";
    static final String addrConf = "addr";
    static final String macPwConf = "macPw";
    /**
     * Separates address and password in each stored string, as in address==123456.
     */
    static final String macPwSplit = "==";
    static final String configfontsize = "configfontsize";

    private static String sDevName;

    private static final String BROADCAST_TREATITEM = "BROADCAST_TREATITEM";

    /**
     * Tick interval of JaExecuteHandle in milliseconds.
     */
    static final int TIMER_PERIOD = 300;
    static final int MESSAGE_TIME = 101;

    /**
     * Position in this array is the channel index handed to ChannelView.setChannelIndex.
     */
    private static int s6ChannelId[] = {R.id.channel_view_61,
            R.id.channel_view_62, R.id.channel_view_63, R.id.channel_view_64,
            R.id.channel_view_65, R.id.channel_view_66};

    private static int s4ChannelId[] = {R.id.channel_view_41,
            R.id.channel_view_42, R.id.channel_view_43, R.id.channel_view_44};

    /**
     * Indexed by temperature minus WARNNING_WENDU, so 53 selects the first clip and 55 the third.
     */
    static final int[] bgVoiceResouceId = {R.raw.wd53, R.raw.wd54,
            R.raw.wd55, R.raw.wd56};

    public static final int WARNNING_WENDU = 53;

    /**
     * Pending command queue shared with the tick handler; the head is the one being sent, and a
     * command leaves only when its reply arrives, it is dropped after retries, or the queue is
     * cleared on a connection change.
     */
    private static ArrayList<MoxaBleComm> mCommSendLst = null;

    public static int PassWordOperFrom;
    public static final int WPASSWORD_CHECK = 0;
    public static final int WPASSWORD_MODIFY = 1;
    public static final int WPASSWORD_HIDE = 2;

    /**
     * Chooses which password dialog updatePasswordState shows and how password replies and
     * failures are treated.
     */
    public static int mPassword_state = WPASSWORD_HIDE;

    public static String mPasswordStr = "";
    public static String mModifyPassword = "";

    /**
     * Set once the password step passes; it gates idle polling, the 0x32 reply, the connected
     * status text and password changes.
     */
    private static boolean bCompleteAuthentication = false;

    /**
     * Discovery rounds left for searchOptimizeTimeOut_impl; set to 3 whenever a connection attempt
     * starts.
     */
    private int mSearchCount;

    /**
     * Static so another screen can receive search events while this activity runs discovery.
     */
    private static SearchDeviceListener mSearchDeviceListener = null;

    /**
     * True while a channel-switch method rebuilds the lists; the tick does nothing while it is
     * set.
     */
    private static boolean bIsSwitch = false;

    /**
     * Shows the recipe hint anchored to the recipe button and closes it when its own button is
     * clicked.
     */
    private void showMoxaHint() {
        final MoxaHintPopWin mhPopWin = new MoxaHintPopWin(this, mRecipeAction);
        mhPopWin.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mhPopWin.dismiss();
            }
        });
        mhPopWin.show();
    }

    /**
     * Returns the shorter screen side in pixels, whatever the orientation.
     */
    private int getSmallestSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int wid = metrics.widthPixels;
        int hei = metrics.heightPixels;
        return wid < hei ? wid : hei;
    }

    /**
     * Keeps a reference to the finish dialog shown by the tick handler.
     */
    private void showMoxaOverDialog() {
        mPublishExpDialog = new MoxaOverDialog(this);
        mPublishExpDialog.show();
    }

    /**
     * The result comes back to onActivityResult under REQUEST_SETTING.
     */
    private void showSetting() {
        Intent intent = new Intent();
        intent.setClass(this, SettingActivity.class);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    /**
     * Builds a pop-up menu whose entries depend on sIsLogin; the sound entry's icon shows the
     * state a click would switch to.
     */
    private void showSettingDialog() {
        ArrayList<String> popList = new ArrayList<String>();
        ArrayList<Integer> iconList = new ArrayList<Integer>();
        if (!sIsLogin) {
            popList.add(getResources().getString(R.string.moxa_set_link_pw));
            popList.add(getResources().getString(R.string.moxa_set_sound_sw));
            iconList.add(R.drawable.ic_password_normal);
            iconList.add(mAppConfig.isVoiceOn() ? R.drawable.ic_sound_off_normal
                    : R.drawable.ic_sound_on_normal);
        } else {
            popList.add(getResources().getString(R.string.moxa_set_link_pw));
            popList.add(getResources().getString(R.string.moxa_set_manage_user));
            popList.add(getResources().getString(R.string.moxa_set_sound_sw));

            iconList.add(R.drawable.ic_password_normal);
            iconList.add(R.drawable.ic_manage_normal);
            iconList.add(mAppConfig.isVoiceOn() ? R.drawable.ic_sound_off_normal
                    : R.drawable.ic_sound_on_normal);
        }

        int dropWid = this.getResources().getDimensionPixelSize(
                R.dimen.dropview_wid);
        // 设置按钮的高度+padding值
        int xOff = this.getResources().getDimensionPixelSize(
                R.dimen.setting_hei)
                + this.getResources().getDimensionPixelSize(R.dimen.main_padding);

        new PopListView(this, popList, iconList, 0,
                xOff, dropWid, new PopListView.popListListener() {

                    @Override
                    public void clickPosition(String str) {
                        // Entries are matched by their displayed text, so any text that is neither
                        // the password nor the user entry falls to the sound toggle.
                        if (str.equals(MoxaMainActivity.this.getResources()
                                .getString(R.string.moxa_set_link_pw))) {
                            mPassword_state = WPASSWORD_MODIFY;
                            updatePasswordState();
                        } else if (str.equals(MoxaMainActivity.this
                                .getResources().getString(
                                        R.string.moxa_set_manage_user))) {

                            // Opens the user-selection screen of another package by explicit
                            // component name in a new task.
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName comName = new ComponentName(
                                    "com.welnenix.yangsheng",
                                    "com.welnenix.yangsheng.activity.SelMoxaUserActivity");
                            intent.setComponent(comName);
                            startActivity(intent);
                            MoxaMainActivity.this.overridePendingTransition(
                                    R.anim.a2, R.anim.a1);

                        } else {
                            // Turning sound on re-arms the start sound for the next
                            // authentication; turning it off stops any clip now playing.
                            mAppConfig.setVoiceOn(!mAppConfig.isVoiceOn());
                            if (mAppConfig.isVoiceOn()) {
                                bIsFirstPlay = true;
                                Toast.makeText(
                                        MoxaMainActivity.this,
                                        MoxaMainActivity.this
                                                .getResources()
                                                .getString(
                                                        R.string.moxa_sound_on),
                                        Toast.LENGTH_SHORT).show();
                            } else {

                                MoxaMainActivity.this.stopService(mVoiceIntent);
                                Toast.makeText(
                                        MoxaMainActivity.this,
                                        MoxaMainActivity.this
                                                .getResources()
                                                .getString(
                                                        R.string.moxa_sound_off),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    /**
     * Finds the widgets and attaches listeners; both drag layouts report clicks, long clicks and
     * copies back to this activity.
     */
    private void initView() {
        mSixLayout = (DragLayout) this.findViewById(R.id.six_channel_layout);
        mSixLayout.setItemClickListener(this);
        mSixLayout.setItemLongClickListener(this);
        mSixLayout.setCopyItemListener(this);
        mFourLayout = (DragLayout) this.findViewById(R.id.four_channel_layout);
        mFourLayout.setItemClickListener(this);
        mFourLayout.setItemLongClickListener(this);
        mFourLayout.setCopyItemListener(this);

        mTopStateView = (TopStateView) this.findViewById(R.id.topstate_view);
        mTopStateView.setTopStateListener(this);

        mLinkOperBarView = this.findViewById(R.id.link_welnenix_view);
        mNoLinkOperBarView = this.findViewById(R.id.nolink_welnenix_view);

        mOperGuideBtn = (Button) this.findViewById(R.id.oper_guide_button);
        mOperGuideBtn.setOnClickListener(this);

        mActionSwitch = (ImageView) this.findViewById(R.id.on_off);
        mActionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMoxa();
            }
        });

        this.findViewById(R.id.setting).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSetting();
                    }
                });
        mRecipeAction = this.findViewById(R.id.recipe);
        mRecipeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MoxaMainActivity.this, RecipelListActivity.class);
                startActivity(intent);
                MoxaMainActivity.this.overridePendingTransition(R.anim.a2, R.anim.a1);
            }
        });
        // Builds the six-channel lists before any tick or reply can index them.
        ChannelSwitchTo6();
        mIsFirstIn = true;
        bIsFirstPlay = true;
    }

    /**
     * Prepares Bluetooth on the first resume; without support, the handler, queue and parser are
     * never created and mIsCanRun stays false.
     */
    private void firstInInit() {
        XBluetoothService.setCurrService();

        if (!ifCanRunBle()) {
            mTopStateView.hideProgressBar();

            Toast.makeText(this,
                    this.getResources()
                            .getString(R.string.moxa_nosupport_ble_hint),
                    Toast.LENGTH_LONG).show();
        } else {
            mIsCanRun = true;
            // Reads the stored address and passwords before the service starts, so the last
            // address can be handed over.
            readConfig();
            bCompleteAuthentication = false;
            XBluetoothService.init(this, new OBluetoothServiceListen(),
                    new NBluetoothServiceListen());
            XBluetoothService.setLastConnAddr(lastConnAddr);
            // Parser, queue and handler must exist before the service starts and can report data,
            // and before the first tick.
            mReceiveDataParse = new JaExecuteReceiveDataParse();
            mCommSendLst = new ArrayList<MoxaBleComm>();
            mHandle = new JaExecuteHandle();
            mSearchCount = 3;
            XBluetoothService.firstInStateOn();
            // Starts the tick loop; each tick schedules the next one.
            mHandle.sendMessageDelayed(mHandle.obtainMessage(MESSAGE_TIME),
                    TIMER_PERIOD);
        }

        mIsVip = getIntent().getBooleanExtra("vip", false);
        mUserName = getIntent().getStringExtra("username");
        mPatientId = getIntent().getStringExtra("patientid");
        getIntent().getStringExtra("relation");

        // Login is decided only by whether the username extra is present.
        if (mUserName != null) {
            sIsLogin = true;
        } else {
            sIsLogin = false;
        }

        // 注册广播接收器
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(BROADCAST_TREATITEM);
        // The receiver is static and unregistered in onDestroy.
        registerReceiver(treaditemReceiver, iFilter);

        // Keeps the screen bright until releaseWakeMode runs in onDestroy.
        setWakeMode(MoxaMainActivity.this, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A user choice only replaces the stored patient id.
        if (requestCode == REQUEST_SEL_MOXAUSER) {
            if (resultCode == Activity.RESULT_OK) {
                mPatientId = data.getStringExtra("patientid");
                data.getStringExtra("relation");
            }
        } else if (requestCode == REQUEST_SETTING) {
            if (data != null) {
                // The settings screen can ask for the password dialog by returning this action.
                if ("com.welnenix.moxa.action.MODIFY_PSWD".equals(data
                        .getAction())) {
                    mPassword_state = WPASSWORD_MODIFY;
                    updatePasswordState();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing user bundle is only logged; setup continues with a null user.
        User user = User.createFromBundle(getIntent().getBundleExtra("userInfo"));
        if (user == null) {
            Log.e(TAG, "Illegal arguments,userInfo can't be null.");
        }
        mMoxaModule = MoxaModule.getInstance();
        mMoxaModule.initialize(this, user);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_moxamain);
        initView();
        mAddPointHelper = new AddPointsHelper(MoxaMainActivity.this);
        // Resends earlier failed point records before anything new is added.
        mAddPointHelper.sendLastFails();
        startTreatTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground restarts the wait before the next reconnect attempt.
        mLostConnectCount = 0;
        if (mIsFirstIn) {
            mIsFirstIn = false;
            firstInInit();
        }
        // Settings are re-read on every resume so changes made elsewhere apply here.
        mAppConfig = new Configuration();
        mAppConfig.read(this);
        // isHealthAdvisorInstalled returns true, so a stored recipe name decides whether the
        // recipe control is shown and what mSickness holds.
        if (isHealthAdvisorInstalled(MoxaMainActivity.this)) {
            SharedPreferences prefsInfo = getSharedPreferences(
                    "curr_recipel_name", Context.MODE_PRIVATE);
            String preMensesCon = prefsInfo.getString(
                    "name", null);
            if (preMensesCon != null) {
                mTopStateView.showReceipControl(true);
                mSickness = preMensesCon;
            } else {
                mSickness = "";
                mTopStateView.showReceipControl(false);
            }
        } else {
            SharedPreferences prefsInfo = getSharedPreferences(
                    "curr_recipel_name", Context.MODE_PRIVATE);
            prefsInfo.edit().clear().commit();
            mSickness = "";
            mTopStateView.showReceipControl(false);
        }
    }

    /**
     * Ends module, upload timer and tick loop, then releases Bluetooth, the wake lock, the voice
     * service and the receiver, and stores settings last.
     */
    @Override
    protected void onDestroy() {
        if (mMoxaModule != null) {
            mMoxaModule.destroy();
            mMoxaModule = null;
        }

        destroyTreatTimer();
        asynUploadTreadInfo();

        // The handler and Bluetooth exist only when firstInInit found support.
        if (mIsCanRun) {
            mHandle.removeMessages(MESSAGE_TIME);
            destroyLightOffTimerTask();
            XBluetoothService.release();
        }
        releaseWakeMode();

        if (mVoiceIntent != null) {
            MoxaMainActivity.this.stopService(mVoiceIntent);
        }

        if (treaditemReceiver != null) {
            unregisterReceiver(treaditemReceiver);
        }

        // saveConfig takes the last address from the Bluetooth service, not from the field.
        saveConfig();
        // A VIP session, from the intent or from BecomeVipTask, returns RESULT_OK to the caller.
        if (mIsVip) {
            setResult(Activity.RESULT_OK);
        }

        super.onDestroy();
    }

    /**
     * Needs both device support and an available adapter.
     */
    private boolean ifCanRunBle() {
        if (!XBluetoothService.deviceSupport(this)) {
            return false;
        }

        if (XBluetoothService.bluetoothSupport(this) == null) {
            return false;
        }
        return true;
    }

    /**
     * Each entry is address, then ==, then password; an entry is kept only when the address passes
     * checkBluetoothAddress and the password has six characters that parse as an int, so
     * ...==123456 maps the address to 123456 while ...==12ab56 is logged and skipped.
     */
    private void parseMacPwMap(Set<String> macPwSet) {
        if (macPwSet == null) {
            return;
        }
        for (String macPw : macPwSet) {
            int pos = -1;
            pos = macPw.indexOf(macPwSplit);
            if (pos != -1) {
                String macStr = macPw.substring(0, pos);
                String pwStr = macPw.substring(pos + macPwSplit.length());
                if (BluetoothAdapter.checkBluetoothAddress(macStr)
                        && pwStr.length() == 6) {
                    try {
                        Integer.parseInt(pwStr);
                        macPwMap.put(macStr, pwStr);
                    } catch (NumberFormatException ex) {
                        Log.v("jiudafu", "password is error: " + pwStr);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty map; saveConfig then removes the key on newer APIs and writes
     * nothing through SharedPreferencesHandler on older ones.
     */
    private Set<String> combMacPwToSet() {
        if (macPwMap.size() == 0) {
            return null;
        }

        Set<String> pwMacSet = new HashSet<String>();
        final Set<Map.Entry<String, String>> pws = macPwMap.entrySet();
        for (Map.Entry<String, String> pw : pws) {
            pwMacSet.add(pw.getKey() + macPwSplit + pw.getValue());
        }
        return pwMacSet;
    }

    /**
     * Below Honeycomb the set is stored as one pipe-joined string, read back by
     * SharedPreferencesHandler.
     */
    private void readConfig() {
        SharedPreferences config = getSharedPreferences(configname,
                Context.MODE_PRIVATE);
        lastConnAddr = config.getString(addrConf, null);

        Set<String> macPwSet = null;
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
            macPwSet = SharedPreferencesHandler.getStringSet(config, macPwConf,
                    null);
        } else {
            macPwSet = config.getStringSet(macPwConf, null);
        }

        parseMacPwMap(macPwSet);
    }

    /**
     * Called from onDestroy; the set is rebuilt from macPwMap so every password learned in this
     * session is kept.
     */
    @SuppressLint("NewApi")
    private void saveConfig() {
        lastConnAddr = XBluetoothService.getLastConnAddr();
        SharedPreferences config = getSharedPreferences(configname,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putString(addrConf, lastConnAddr);

        Set<String> pwMacSet = combMacPwToSet();
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferencesHandler
                    .putStringSet(edit, MoxaMainActivity.macPwConf, pwMacSet)
                    .commit();
        } else {
            edit.putStringSet(MoxaMainActivity.macPwConf, pwMacSet);
            edit.commit();
        }
    }

    /**
     * Rebuilds lists for six channels; all per-channel values are reset to defaults with state 3,
     * so each channel shows not linked until the device reports it.
     */
    private void ChannelSwitchTo6() {
        if (!bIsSwitch) {
            bIsSwitch = true;

            mChannelSum = 6;
            mSixLayout.setVisibility(View.VISIBLE);
            mFourLayout.setVisibility(View.INVISIBLE);

            mChannelViewList.clear();
            // The view list is rebuilt in array order, so list index and channel index stay the
            // same.
            for (int i = 0; i < mChannelSum; i++) {
                ChannelView tChannelView = (ChannelView) this
                        .findViewById(s6ChannelId[i]);
                tChannelView.setChannelIndex(i);
                mChannelViewList.add(tChannelView);
            }
            mSixLayout.setChannelList(mChannelViewList);

            mExecuteStruLst.clear();
            for (int i = 0; i < mChannelSum; i++) {
                JaExecuteStru tJaExecuteStru = new JaExecuteStru();
                tJaExecuteStru.setControlState(MoxaBleComm.defaultTemp,
                        MoxaBleComm.defaultTime, 3);
                tJaExecuteStru.setSetBakState(MoxaBleComm.defaultTemp,
                        MoxaBleComm.defaultTime, 3);
                mExecuteStruLst.add(tJaExecuteStru);
            }

            bIsSwitch = false;
        }
    }

    /**
     * Rebuilds lists for four channels, also resetting each channel to defaults with state 3.
     */
    private void ChannelSwitchTo4() {
        if (!bIsSwitch) {
            bIsSwitch = true;

            mChannelSum = 4;
            mSixLayout.setVisibility(View.INVISIBLE);
            mFourLayout.setVisibility(View.VISIBLE);

            mChannelViewList.clear();
            for (int i = 0; i < mChannelSum; i++) {
                ChannelView tChannelView = (ChannelView) this
                        .findViewById(s4ChannelId[i]);
                tChannelView.setChannelIndex(i);
                mChannelViewList.add(tChannelView);
            }
            mFourLayout.setChannelList(mChannelViewList);
            // Appends the fifth and sixth six-layout views, so the view list ends with six entries
            // while mExecuteStruLst has four; getExecuteStru then returns null for indices 4 and
            // 5.
            ChannelView tChannelView = (ChannelView) this
                    .findViewById(s6ChannelId[4]);
            mChannelViewList.add(tChannelView);

            tChannelView = (ChannelView) this.findViewById(s6ChannelId[5]);
            mChannelViewList.add(tChannelView);
            mFourLayout.setChannelList(mChannelViewList);

            mExecuteStruLst.clear();
            for (int i = 0; i < mChannelSum; i++) {
                JaExecuteStru tJaExecuteStru = new JaExecuteStru();
                tJaExecuteStru.setControlState(MoxaBleComm.defaultTemp,
                        MoxaBleComm.defaultTime, 3);
                tJaExecuteStru.setSetBakState(MoxaBleComm.defaultTemp,
                        MoxaBleComm.defaultTime, 3);
                mExecuteStruLst.add(tJaExecuteStru);
            }

            bIsSwitch = false;
        }
    }

    /**
     * The guide button passes channel 0 as the right channel and channel 2 (six channels) or 1
     * (four channels) as the left one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oper_guide_button: {
                ChannelView leftChannel;
                if (mChannelSum == 6) {
                    leftChannel = this.mChannelViewList.get(2);
                } else {
                    leftChannel = this.mChannelViewList.get(1);
                }

                ChannelView rightChannel = this.mChannelViewList.get(0);
                DoGuideDialog dog = new DoGuideDialog(this,
                        R.style.dialog2_border, rightChannel, leftChannel,
                        mChannelSum);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Lists the acupoints of the current recipe in a pop-up, joined with four-space padding.
     */
    private void showAcupoint() {
        RecipelAdapter recipelAdapter = new RecipelAdapter(MoxaMainActivity.this);
        ArrayList<String> showAcupoints = recipelAdapter.resolveinArrayForPopWin(
                recipelAdapter.getAllRecInRecipels(mSickness), "    ");
        getResources().getDimensionPixelSize(
                R.dimen.moxa_bottombtn_height);
        RecipelPopWin recipel = new RecipelPopWin(MoxaMainActivity.this, "",
                mSickness, showAcupoints, 0);
    }

    /**
     * Downloads mRemoteUrl into mLocalFile off the UI thread, polling mCancelInterface and
     * updating mProgressDialog.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean res = false;
            res = DownloadFile.down(mRemoteUrl, mLocalFile, -1,
                    mCancelInterface, mProgressDialog);
            return res;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A finished download counts only when not canceled; a canceled one ends silently and
            // a failed one shows a network hint; the dialog closes either way.
            if (result && !mCancelDownload) {
                mProgressDialog.setProgress(100);
                downloadOK();
            } else if (!mCancelDownload) {
                Toast.makeText(mCheckContext, R.string.moxa_check_network,
                        Toast.LENGTH_SHORT).show();
            }
            mProgressDialog.cancel();
            super.onPostExecute(result);
        }
    }

    /**
     * Sets up a 0–100 progress dialog and starts the task.
     */
    private void startDownFile() {
        mCheckContext = this;
        int checkTitle = R.string.moxa_downloading;
        mProgressDialog = new ProgressDialog(mCheckContext);
        mProgressDialog.setTitle(checkTitle);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Canceling at 100% is not treated as canceling, so a finished download still
                // reports success.
                if (mProgressDialog.getProgress() < 100) {
                    mCancelDownload = true;
                }
            }
        });
        mProgressDialog.show();
        // Cleared after the dialog shows and before the task starts, so an earlier cancel does not
        // stop this download.
        mCancelDownload = false;
        DownloadTask task = new DownloadTask();
        task.execute();
    }

    /**
     * DownloadFile polls this to stop early once the dialog is canceled.
     */
    private DownloadFile.CancelInterface mCancelInterface = new DownloadFile.CancelInterface() {
        @Override
        public boolean isCancel() {
            return mCancelDownload;
        }
    };

    private void downloadOK() {
        Toast.makeText(mCheckContext, R.string.moxa_downloadfinish,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps a channel's state to its widget: not linked when mSetState is 3 or mCtrlState is 2,
     * otherwise stopped with the set time or working with the remaining seconds; any other state
     * leaves the widget as it is.
     */
    private void updateChannelViewData(ChannelView cView, JaExecuteStru tJaExecuteStru, boolean canUpdate) {
        int shiJian = tJaExecuteStru.mCtrlTime;
        int wenDu = tJaExecuteStru.mCtrlTemp;

        if (tJaExecuteStru.mSetState == 3
                || tJaExecuteStru.mCtrlState == 2) {
            cView.setState(ChannelView.STATE_NOLINK);
        } else if (tJaExecuteStru.mCtrlState == 0) {
            cView.updateWenDu(wenDu);
            cView.updateShiJian(shiJian);
            cView.setState(ChannelView.STATE_STOP);
        } else if (tJaExecuteStru.mCtrlState == 1) {
            int remainShiJian = tJaExecuteStru.mRemainSec;
            cView.updateWenDu(wenDu);
            cView.updateShiJian(remainShiJian);
            cView.setState(ChannelView.STATE_WORK);
        }
    }

    /**
     * Keeps one pending command per command code and strucDataL: a new one takes the old one's
     * place in the queue, with a fresh send count.
     */
    private void addCommSendLst(MoxaBleComm comm) {
        boolean bHasChange = false;
        MoxaBleComm com;

        // 同一指令、同一通道的待发指令直接替换
        for (int i = 0; i < mCommSendLst.size(); i++) {

            com = mCommSendLst.get(i);
            if ((com.strucCmd & 0xff) == (comm.strucCmd & 0xff) && com.strucDataL == comm.strucDataL) {
                mCommSendLst.remove(i);
                bHasChange = true;
                mCommSendLst.add(i, comm);
                break;
            }
        }

        if (bHasChange == false)
            mCommSendLst.add(comm);

    }

    /**
     * Returns the head while it has been sent fewer than five times; after that each call raises
     * discardCount and returns null until the third, which rolls the head back, drops it and
     * returns the next command.
     */
    private MoxaBleComm checkCommSendLst() {
        if (mCommSendLst.size() > 0) {
            MoxaBleComm tMoxaBleComm = mCommSendLst.get(0);
            if (tMoxaBleComm.sentCount < RESENT_MAXCOUNT) {
                return tMoxaBleComm;
            } else {
                tMoxaBleComm.discardCount++;
                if (tMoxaBleComm.discardCount >= DICARD_COUNT) {
                    mLostMessageCount++;
                    sendCommFailProcess(tMoxaBleComm);
                    // sendCommFailProcess may show dialogs or disconnect; the size is checked
                    // before removing.
                    if (mCommSendLst.size() > 0) {
                        mCommSendLst.remove(0);
                    }
                    if (mCommSendLst.size() > 0) {
                        tMoxaBleComm = mCommSendLst.get(0);
                        return tMoxaBleComm;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Undoes the optimistic local change of a dropped command by copying back the device-confirmed
     * value from the mSet* field, or reacts to a lost password, query or light command.
     */
    private void sendCommFailProcess(MoxaBleComm comm) {
        if (comm == null) {
            return;
        }

        ChannelView cView = null;
        JaExecuteStru tJaExecuteStru = null;
        // strucDataL holds the channel, read as unsigned.
        int channelIndex = comm.strucDataL & 0xff;
        cView = mChannelViewList.get(channelIndex);
        if (comm.strucCmd == MoxaBleComm.CMD_SETTEMP) {
            tJaExecuteStru = mExecuteStruLst.get(channelIndex);
            if (tJaExecuteStru != null) {
                tJaExecuteStru.mCtrlTemp = tJaExecuteStru.mSetTemp;
                updateChannelViewData(cView, tJaExecuteStru, false);
            }
        } else if (comm.strucCmd == MoxaBleComm.CMD_SETTIME) {
            tJaExecuteStru = mExecuteStruLst.get(channelIndex);
            if (tJaExecuteStru != null) {
                tJaExecuteStru.mCtrlTime = tJaExecuteStru.mSetTime;
                updateChannelViewData(cView, tJaExecuteStru, false);
            }
        } else if (comm.strucCmd == MoxaBleComm.CMD_READCHANNEL) {

        } else if (comm.strucCmd == MoxaBleComm.CMD_OPENCHANNEL) {
            tJaExecuteStru = mExecuteStruLst.get(channelIndex);
            if (tJaExecuteStru != null) {
                tJaExecuteStru.mCtrlState = tJaExecuteStru.mSetState;
                updateChannelViewData(cView, tJaExecuteStru, false);
            }
        } else if (comm.strucCmd == MoxaBleComm.CMD_CLOSECHANNEL) {
            tJaExecuteStru = mExecuteStruLst.get(channelIndex);
            if (tJaExecuteStru != null) {
                tJaExecuteStru.mCtrlState = tJaExecuteStru.mSetState;
                updateChannelViewData(cView, tJaExecuteStru, false);
            }
        } else if (comm.strucCmd == MoxaBleComm.CMD_GETPASSWORD) { // 读取密码指令没有收到回复
            // Without a password reply the link is dropped, which ends this connection attempt.
            XBluetoothService.disConnect();
        } else if (comm.strucCmd == MoxaBleComm.CMD_HASCHANNELD) {
            if (mPassword_state == MoxaMainActivity.WPASSWORD_CHECK) {
                MoxaClueDialog.ShowMsgForClue(
                        this,
                        this.getResources().getString(
                                R.string.moxa_getpw_fail_hint));
            } else if (mPassword_state == MoxaMainActivity.WPASSWORD_MODIFY) {
                MoxaClueDialog.ShowMsgForClue(
                        this,
                        this.getResources().getString(
                                R.string.moxa_setpw_fail_hint));
            }
        } else if (comm.strucCmd == MoxaBleComm.CMD_SETPASSWORD) { // 设置密码指令没有收到回复
            MoxaClueDialog.ShowMsgForClue(this,
                    this.getResources().getString(R.string.moxa_setpw_fail_hint));
        } else if (comm.strucCmd == MoxaBleComm.CMD_LIGHT) { // 背光指令没有收到回复
            // 背光未成功
            mTopStateView.setLampState(!mTopStateView.getLampState());
        }
    }

    /**
     * Restarts the countdown reference for the channel; with bSendSetComm it also queues a
     * set-time command with the current time, marked bTimeChecked.
     */
    private void recordStartTimePoint(int channelIndex,
                                      JaExecuteStru tJaExecuteStru, boolean bSendSetComm) {
        tJaExecuteStru.setStartTimePoint();

        if (bSendSetComm) {
            MoxaBleComm tMoxaBleComm = MoxaBleComm
                    .JaComm_GetSetChannelTimeCmd(channelIndex,
                            tJaExecuteStru.mCtrlTime);
            tMoxaBleComm.bTimeChecked = true;
            addCommSendLst(tMoxaBleComm);
        }
    }

    /**
     * Toggles one channel: a stopped channel with a nonzero time is opened and shown working
     * before the device answers; a working one is closed; states 2 and 3 are ignored.
     */
    @Override
    public void channelClick(int channelIndex) {
        JaExecuteStru tJaExecuteStru = this.mExecuteStruLst.get(channelIndex);
        ChannelView cView = mChannelViewList.get(channelIndex);
        if (tJaExecuteStru.mCtrlState == 0) {
            if (tJaExecuteStru.mCtrlTime != 0) {
                MoxaBleComm tMoxaBleComm = MoxaBleComm
                        .JaComm_GetOpenChannelCmd(channelIndex,
                                tJaExecuteStru.mCtrlTemp,
                                tJaExecuteStru.mCtrlTime);
                addCommSendLst(tMoxaBleComm);

                recordStartTimePoint(channelIndex, tJaExecuteStru, false);

                tJaExecuteStru.mCtrlState = 1;
                updateChannelViewData(cView, tJaExecuteStru, false);

            } else {
                MoxaClueDialog.ShowMsgForClue(
                        this,
                        this.getResources().getString(
                                R.string.moxa_setshijian_first_hint));
            }
        } else if (tJaExecuteStru.mCtrlState == 1) {
            MoxaBleComm tMoxaBleComm = MoxaBleComm
                    .JaComm_GetCloseChannelCmd(channelIndex);
            addCommSendLst(tMoxaBleComm);
            tJaExecuteStru.mCtrlState = 0;
            updateChannelViewData(cView, tJaExecuteStru, false);
        }
    }

    /**
     * Opens the settings dialog with the channel's minutes (seconds / 60) and temperature; on
     * confirm it applies the choice to this channel or all channels and opens each affected
     * channel that has time and is linked.
     */
    @Override
    public void channelLongPress(int channelIndex) {
        final ChannelView cView = mChannelViewList.get(channelIndex);
        final int shiJian = cView.getShiJian();
        final int wenDu = cView.getWenDu();

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int wid = metrics.widthPixels;

        final ChannelSettingDidalog setting = new ChannelSettingDidalog(this, channelIndex,
                shiJian / 60, wenDu, wid);
        setting.setChangeStateListener(new OnChangeStateListener() {

            @Override
            public void onChangeState(int clickChannel, int state, int time,
                                      boolean isSame, boolean isSetTime) {
                setting.dismiss();
                LogUtils.d(TAG, "set temp=" + state + " time=" + time);
                for (int i = 0; i < mChannelSum; i++) {
                    ChannelView cView = mChannelViewList.get(i);
                    JaExecuteStru tJaExecuteStru = mExecuteStruLst.get(i);

                    // isSame spreads the temperature to every channel; a command is queued only
                    // where it changes.
                    if (isSame || (i == clickChannel)) {
                        if (tJaExecuteStru.mCtrlTemp != state) {
                            tJaExecuteStru.mCtrlTemp = state;
                            MoxaBleComm tMoxaBleComm = MoxaBleComm
                                    .JaComm_GetSetChannelTempCmd(i,
                                            tJaExecuteStru.mCtrlTemp);
                            addCommSendLst(tMoxaBleComm);
                        }
                    }

                    // isSetTime spreads the time; the set, total and remaining seconds all restart
                    // from it, and a set-time command is always queued.
                    if (isSetTime || (i == clickChannel)) {
                        tJaExecuteStru.mCtrlTime = time;
                        tJaExecuteStru.mSetTime = tJaExecuteStru.mCtrlTime;
                        tJaExecuteStru.mTotalSec = tJaExecuteStru.mCtrlTime;
                        tJaExecuteStru.mRemainSec = tJaExecuteStru.mCtrlTime;
                        MoxaBleComm tMoxaBleComm = MoxaBleComm
                                .JaComm_GetSetChannelTimeCmd(i,
                                        tJaExecuteStru.mCtrlTime);
                        addCommSendLst(tMoxaBleComm);
                    }

                    // Channels already running restart their countdown from the new time.
                    if (isSame || isSetTime || (i == clickChannel)) {
                        if (tJaExecuteStru.mCtrlTime != 0
                                && cView.getState() != ChannelView.STATE_NOLINK) {
                            MoxaBleComm tMoxaBleComm = MoxaBleComm
                                    .JaComm_GetOpenChannelCmd(i,
                                            tJaExecuteStru.mCtrlTemp,
                                            tJaExecuteStru.mCtrlTime);
                            addCommSendLst(tMoxaBleComm);
                            tJaExecuteStru.mCtrlState = 1;
                            updateChannelViewData(cView, tJaExecuteStru, false);

                            addTreatInfo(i, state, time);
                        }
                        if (tJaExecuteStru.mCtrlState == 1) {
                            recordStartTimePoint(i, tJaExecuteStru, false);
                        }
                    }
                }
                // Warns only above 53, so 53 itself stays silent here.
                if (state > WARNNING_WENDU) {
                    startWarnningVoiceIfNeed(state);
                }
            }
        });

        setting.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d(TAG, "cancel setting");
                stopWarnningVoiceIfNeed();
            }
        });
        setting.show();
    }

    /**
     * Records the channel's last setting; channel 2 at 50 for 1800 s becomes ["", "50c", "30m"],
     * and integer division turns 90 s into "1m".
     */
    private void addTreatInfo(int chNo, int wendu, int shijian) {
        JSONArray arr = new JSONArray();
        arr.put("");
        arr.put(wendu + "c");
        arr.put(shijian / 60 + "m");
        if (treatMap == null) {
            treatMap = new HashMap<Integer, JSONArray>();
        }
        treatMap.put(chNo, arr);
    }

    /**
     * Applies one temperature and time to one channel with the same steps as the settings dialog:
     * set temperature if changed, set time, open if linked and timed, restart countdown, warn
     * above 53.
     */
    private void changeChannelState(int channelIndex, int temp, int time) {
        ChannelView cView = mChannelViewList.get(channelIndex);
        JaExecuteStru tJaExecuteStru = mExecuteStruLst.get(channelIndex);

        if (tJaExecuteStru.mCtrlTemp != temp) {
            tJaExecuteStru.mCtrlTemp = temp;
            MoxaBleComm tMoxaBleComm = MoxaBleComm.JaComm_GetSetChannelTempCmd(
                    channelIndex, tJaExecuteStru.mCtrlTemp);
            addCommSendLst(tMoxaBleComm);
        }

        tJaExecuteStru.mCtrlTime = time;
        tJaExecuteStru.mSetTime = tJaExecuteStru.mCtrlTime;
        tJaExecuteStru.mTotalSec = tJaExecuteStru.mCtrlTime;
        tJaExecuteStru.mRemainSec = tJaExecuteStru.mCtrlTime;
        MoxaBleComm tMoxaBleComm = MoxaBleComm.JaComm_GetSetChannelTimeCmd(
                channelIndex, tJaExecuteStru.mCtrlTime);
        addCommSendLst(tMoxaBleComm);

        if (tJaExecuteStru.mCtrlTime != 0
                && cView.getState() != ChannelView.STATE_NOLINK) {
            tMoxaBleComm = MoxaBleComm.JaComm_GetOpenChannelCmd(channelIndex,
                    tJaExecuteStru.mCtrlTemp, tJaExecuteStru.mCtrlTime);
            addCommSendLst(tMoxaBleComm);
            tJaExecuteStru.mCtrlState = 1;
            updateChannelViewData(cView, tJaExecuteStru, false);
        }

        if (tJaExecuteStru.mCtrlState == 1) {
            recordStartTimePoint(channelIndex, tJaExecuteStru, false);
        }

        if (temp > WARNNING_WENDU) {
            startWarnningVoiceIfNeed(temp);
        }
    }

    /**
     * Silent during a light-off sequence; otherwise explains why the channel cannot be used,
     * depending on whether a device is connected.
     */
    @Override
    public void channelShowMsg(int channelIndex) {
        if (isLightOff()) return;
        if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_OFF) {
            MoxaClueDialog.ShowMsgForClue(
                    this,
                    this.getResources().getString(R.string.moxa_link_welnenix_hint));
        } else {
            MoxaClueDialog.ShowMsgForClue(
                    this,
                    this.getResources().getString(
                            R.string.moxa_insert_jiutou_hint));
        }
    }

    /**
     * Starts the clip for this temperature, replacing mVoiceIntent; 54 plays the second clip.
     */
    private void startWarnningVoiceIfNeed(int temp) {
        if (mAppConfig.isVoiceOn()) {
            mVoiceIntent = new Intent(MoxaMainActivity.this,
                    VoiceService.class);
            mVoiceIntent.putExtra("voiceId",
                    bgVoiceResouceId[temp - WARNNING_WENDU]);
            MoxaMainActivity.this.startService(mVoiceIntent);
        }
    }

    /**
     * With sound off nothing is stopped and mVoiceIntent is kept.
     */
    private void stopWarnningVoiceIfNeed() {
        if (mAppConfig.isVoiceOn()) {
            if (mVoiceIntent != null) {
                MoxaMainActivity.this.stopService(mVoiceIntent);
            }
            mVoiceIntent = null;
        }
    }

    /**
     * Opens the temperature and time dialog for channel no; bisall applies the values to every
     * active channel, otherwise only to the chosen index, with the same per-channel steps as
     * changeChannelState.
     */
    private void adjustWenDuShiJianDialog(final int no) {
        new AdjustTTDialog(this, no, mChannelViewList.get(no).getWenDu(),
                mChannelViewList.get(no).getShiJian(),
                new AdjustTTDialog.AdjustTTListener() {

                    @Override
                    public void whenSetTT(final int index, final int wendu,
                                          final int shijian, final boolean bisall) {
                        for (int i = 0; i < mChannelSum; i++) {
                            if (!bisall) {
                                if (i != index) {
                                    continue;
                                }
                            }
                            ChannelView cView = mChannelViewList.get(i);
                            JaExecuteStru tJaExecuteStru = mExecuteStruLst.get(i);
                            if (tJaExecuteStru.mCtrlTemp != wendu) {
                                tJaExecuteStru.mCtrlTemp = wendu;
                                MoxaBleComm tMoxaBleComm = MoxaBleComm
                                        .JaComm_GetSetChannelTempCmd(i,
                                                tJaExecuteStru.mCtrlTemp);
                                addCommSendLst(tMoxaBleComm);
                            }

                            tJaExecuteStru.mCtrlTime = shijian;
                            tJaExecuteStru.mSetTime = tJaExecuteStru.mCtrlTime;
                            tJaExecuteStru.mTotalSec = tJaExecuteStru.mCtrlTime;
                            tJaExecuteStru.mRemainSec = tJaExecuteStru.mCtrlTime;
                            MoxaBleComm tMoxaBleComm = MoxaBleComm
                                    .JaComm_GetSetChannelTimeCmd(i,
                                            tJaExecuteStru.mCtrlTime);
                            addCommSendLst(tMoxaBleComm);

                            if (tJaExecuteStru.mCtrlTime != 0
                                    && cView.getState() != ChannelView.STATE_NOLINK) {
                                tMoxaBleComm = MoxaBleComm
                                        .JaComm_GetOpenChannelCmd(i,
                                                tJaExecuteStru.mCtrlTemp,
                                                tJaExecuteStru.mCtrlTime);
                                addCommSendLst(tMoxaBleComm);

                                tJaExecuteStru.mCtrlState = 1;
                                updateChannelViewData(cView, tJaExecuteStru,
                                        false);
                            }

                            if (tJaExecuteStru.mCtrlState == 1) {
                                recordStartTimePoint(i, tJaExecuteStru, false);
                            }
                        }

                        String shiJianStr = shijian / 60 + "m";
                        String wenDuStr = wendu + "c";
                        JSONArray jArr = new JSONArray();
                        jArr.put("");
                        jArr.put(wenDuStr);
                        jArr.put(shiJianStr);
                        String saveInfo = jArr.toString();
                        // From 53 up, the warning clip plays and a dialog asks to confirm; both
                        // answers stop the clip, and reset reopens this dialog for the channel.
                        if (wendu >= WARNNING_WENDU) {
                            if (mAppConfig.isVoiceOn()) {
                                mVoiceIntent = new Intent(MoxaMainActivity.this,
                                        VoiceService.class);
                                mVoiceIntent.putExtra("voiceId",
                                        bgVoiceResouceId[wendu
                                                - WARNNING_WENDU]);
                                MoxaMainActivity.this.startService(mVoiceIntent);
                            }

                            new WenDuWarnningDialog(MoxaMainActivity.this, no,
                                    wendu, new WenDuWarnningDialog.WenDuWarnningListener() {

                                @Override
                                public void resetWenDu(int no) {
                                    adjustWenDuShiJianDialog(no);
                                    if (mAppConfig.isVoiceOn()) {
                                        MoxaMainActivity.this
                                                .stopService(mVoiceIntent);
                                        mVoiceIntent = null;
                                    }
                                }

                                @Override
                                public void confirmWenDu(int no) {
                                    if (mAppConfig.isVoiceOn()) {
                                        MoxaMainActivity.this
                                                .stopService(mVoiceIntent);
                                        mVoiceIntent = null;
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Forwards each callback only when the service passes a non-null listener.
     */
    class OBluetoothServiceListen implements OBluetoothService.OServiceListen {

        @Override
        public void OstateOnBtComplete(OBluetoothService.OServiceListen currInterFace) {
            if (currInterFace != null) {
                stateOnBtComplete_impl();
            }
        }

        @Override
        public void OreceiveBtData(OBluetoothService.OServiceListen currInterFace,
                                   byte[] temp) {
            if (currInterFace != null) {
                receiveBtData_impl(temp);
            }
        }

        @Override
        public void OfindBtDeviceStateChange(OBluetoothService.OServiceListen currInterFace,
                                             BluetoothDevice ble, int ttype) {
            if (currInterFace != null) {
                findBtDeviceStateChange_impl(ble, ttype);
            }
        }

        @Override
        public void ObtOpenDeviceStateChange(OBluetoothService.OServiceListen currInterFace, int ttype) {
            if (currInterFace != null) {
                btOpenDeviceStateChange_impl(ttype);
            }
        }

        @Override
        public void ObtConnectDeviceStateChange(OBluetoothService.OServiceListen currInterFace, int ttype) {
            if (currInterFace != null) {
                btConnectDeviceStateChange_impl(ttype);
            }
        }

        @Override
        public void ObtConnectDeviceTimeOut(OBluetoothService.OServiceListen currInterFace, int ttype) {
            if (currInterFace != null) {
                btConnectDeviceTimeOut_impl(ttype);
            }
        }

        @Override
        public void OSearchOptimizeTimeOut(OBluetoothService.OServiceListen currInterFace) {
            if (currInterFace != null) {
                searchOptimizeTimeOut_impl();
            }
        }

    }

    /**
     * Forwards each callback unconditionally; this interface has no search-timeout callback.
     */
    class NBluetoothServiceListen implements NBluetoothService.NServiceListen {

        @Override
        public void stateOnBtComplete() {
            stateOnBtComplete_impl();
        }

        @Override
        public void receiveBtData(byte[] temp) {
            receiveBtData_impl(temp);
        }

        @Override
        public void findBtDeviceStateChange(BluetoothDevice ble, int ttype) {
            findBtDeviceStateChange_impl(ble, ttype);
        }

        @Override
        public void btOpenDeviceStateChange(int ttype) {
            btOpenDeviceStateChange_impl(ttype);
        }

        @Override
        public void btConnectDeviceStateChange(int ttype) {
            btConnectDeviceStateChange_impl(ttype);
        }

        @Override
        public void btConnectDeviceTimeOut(int ttype) {
           btConnectDeviceTimeOut_impl(ttype);
        }
    }

    /**
     * When Bluetooth is on, refreshes the device list; if a link already exists, it restarts
     * authentication by clearing the queue and asking for the device password.
     */
    private void stateOnBtComplete_impl() {

        if (XBluetoothService.ifExistService()) {
            int bluetoothState = XBluetoothService.getBluetoothState();
            if (XBluetoothService.STATE_ON == bluetoothState) {
                XBluetoothService.getDeviceList(true);

                int connectState = XBluetoothService.getConnectState();
                if (XBluetoothService.CONNECT_ON == connectState) {
                    bCompleteAuthentication = false;
                    mCommSendLst.clear();
                    bIsGetPW = true;
                    MoxaBleComm tMoxaBleComm = MoxaBleComm
                            .JaComm_GetReadPasswordCmd();
                    addCommSendLst(tMoxaBleComm);

                } else if (XBluetoothService.CONNECT_ONING == connectState) {
                    // While a connection is in progress the status shows the unsupported-Bluetooth
                    // hint text.
                    mTopStateView.setBlueState(this.getResources().getString(
                            R.string.moxa_nosupport_ble_hint));
                }
            }
        }
    }

    /**
     * Feeds raw bytes to the parser and handles every complete command it yields, updating channel
     * state and removing the pending command that each reply answers.
     */
    private void receiveBtData_impl(byte[] temp) {
        int tempValue;
        int shijianValue;
        int channelState;
        int channelIndex;
        ChannelView tChannelView;

        mReceiveDataParse.pushNewReceiveData(temp);
        MoxaBleComm tMoxaBleComm = mReceiveDataParse.parseOneCommClass();

        while (tMoxaBleComm != null) {

            MoxaBleComm com = null;
            JaExecuteStru tJaExecuteStru = null;
            // Any parsed reply shows the link is alive, so the drop counter restarts.
            mLostMessageCount = 0;

            // These checks skip the queue head, so a change the user queued but not yet sent is
            // kept instead of being overwritten by older device values.
            boolean bHasSendTemp = checkCommSendLstAboutTemp(tMoxaBleComm.strucDataL & 0xff);
            boolean bHasSendTime = checkCommSendLstAboutTime(tMoxaBleComm.strucDataL & 0xff);
            boolean bHasSendState = checkCommSendLstAboutState(tMoxaBleComm.strucDataL & 0xff);

            switch (tMoxaBleComm.strucCmd & 0xff) {
                case MoxaBleComm.CMD_ACKSETTEMP:// 读取温度数据
                    // Without the mask a byte of 128 or more becomes negative, and getExecuteStru
                    // returns null for it.
                    tJaExecuteStru = getExecuteStru(tMoxaBleComm.strucDataL);
                    if (tJaExecuteStru != null) {
                        tJaExecuteStru.mSetTemp = MoxaBleComm
                                .JaComm_ConvertTargetTempToLocal(tMoxaBleComm.strucDataM);
                    }

                    for (int i = 0; i < mCommSendLst.size(); i++) {
                        com = mCommSendLst.get(i);
                        // Only an exact echo of all four data bytes clears the pending
                        // set-temperature; any other reply leaves it to be resent.
                        if ((com.strucCmd & 0xff) == MoxaBleComm.CMD_SETTEMP && com.strucDataL == tMoxaBleComm.strucDataL
                                && com.strucDataM == tMoxaBleComm.strucDataM
                                && com.strucDataH == tMoxaBleComm.strucDataH
                                && com.strucDataHH == tMoxaBleComm.strucDataHH) {
                            mCommSendLst.remove(i);
                            break;
                        }
                    }
                    break;
                case MoxaBleComm.CMD_ACKSETTIME:// 读取时间数据
                    tJaExecuteStru = getExecuteStru(tMoxaBleComm.strucDataL);
                    if (tJaExecuteStru != null) {
                        // Minutes and seconds bytes: M=30, H=0 gives 1800 s.
                        tJaExecuteStru.mSetTime = tMoxaBleComm.strucDataM * 60 + tMoxaBleComm.strucDataH;
                    }

                    for (int i = 0; i < mCommSendLst.size(); i++) {
                        com = mCommSendLst.get(i);
                        if ((com.strucCmd & 0xff) == MoxaBleComm.CMD_SETTIME && com.strucDataL == tMoxaBleComm.strucDataL
                                && com.strucDataM == tMoxaBleComm.strucDataM
                                && com.strucDataH == tMoxaBleComm.strucDataH
                                && com.strucDataHH == tMoxaBleComm.strucDataHH) {
                            mCommSendLst.remove(i);
                            break;
                        }
                    }
                    break;
                case MoxaBleComm.CMD_ACKREAD_NOSET:// 读取通道状态
                    tempValue = MoxaBleComm.JaComm_ConvertTargetTempToLocal(tMoxaBleComm.strucDataM);
                    // Hour-like and minute-like bytes read unsigned: H=5, HH=30 gives 330 s.
                    shijianValue = (tMoxaBleComm.strucDataH & 0xff) * 60 + (tMoxaBleComm.strucDataHH & 0xff);
                    if (shijianValue < 0) {
                        shijianValue = 0;
                    }

                    tJaExecuteStru = getExecuteStru(tMoxaBleComm.strucDataL & 0xff);
                    if (tJaExecuteStru != null) {
                        if (!bHasSendTemp) {
                            tJaExecuteStru.mCtrlTemp = tempValue; // 设备温度
                        }
                        if (!bHasSendTime) {
                            tJaExecuteStru.mCtrlTime = shijianValue; // 设备剩余时间
                        }

                        // State 2 makes the channel show as not linked.
                        tJaExecuteStru.mCtrlState = 2;
                        tJaExecuteStru.setSetBakState(tempValue, shijianValue, 2);
                        tChannelView = mChannelViewList
                                .get(tMoxaBleComm.strucDataL & 0xff);
                        updateChannelViewData(tChannelView, tJaExecuteStru, false);
                    }

                    for (int i = 0; i < mCommSendLst.size(); i++) {
                        com = mCommSendLst.get(i);
                        if ((com.strucCmd & 0xff) == MoxaBleComm.CMD_READCHANNEL &&
                                com.strucDataL == tMoxaBleComm.strucDataL) {
                            mCommSendLst.remove(i);
                            break;
                        }
                    }

                    break;
                // The device reports the channel as stopped: an unknown channel (mSetState 3)
                // takes the device values at once, otherwise queued user changes are kept and the
                // channel ends stopped unless an open or close is still pending.
                case MoxaBleComm.CMD_ACKREAD_ON:// 读取通道状态
                    tempValue = MoxaBleComm.JaComm_ConvertTargetTempToLocal(tMoxaBleComm.strucDataM);
                    // HH is not masked here, so a byte of 128 or more lowers the total and the
                    // clamp below can set it to 0.
                    shijianValue = (tMoxaBleComm.strucDataH & 0xff) * 60 + tMoxaBleComm.strucDataHH;
                    if (shijianValue < 0) {
                        shijianValue = 0;
                    }

                    tJaExecuteStru = getExecuteStru(tMoxaBleComm.strucDataL & 0xff);
                    if (tJaExecuteStru != null) {
                        if (tJaExecuteStru.mSetState == 3) {
                            tJaExecuteStru.setControlState(tempValue,
                                    shijianValue, 0);
                        } else if (tJaExecuteStru.mCtrlState == 1) {
                            if (!bHasSendTemp) {
                                tJaExecuteStru.mCtrlTemp = tempValue; // 设备温度
                            }
                            if (!bHasSendTime) {
                                tJaExecuteStru.mCtrlTime = shijianValue; // 设备剩余时间
                            }

                            if (!bHasSendState) {
                                tJaExecuteStru.mCtrlState = 0;
                            }
                        } else if (tJaExecuteStru.mCtrlState == 0
                                || tJaExecuteStru.mCtrlState == 2
                                || tJaExecuteStru.mCtrlState == 3) {
                            if (!bHasSendTemp) {
                                tJaExecuteStru.mCtrlTemp = tempValue; // 设备温度
                            }
                            if (!bHasSendTime) {
                                tJaExecuteStru.mCtrlTime = shijianValue; // 设备剩余时间
                            }

                            tJaExecuteStru.mCtrlState = 0;
                        }

                        tJaExecuteStru.setSetBakState(tempValue,
                                shijianValue, 0);
                        tChannelView = mChannelViewList
                                .get(tMoxaBleComm.strucDataL & 0xff);
                        updateChannelViewData(tChannelView, tJaExecuteStru, false);
                    }

                    for (int i = 0; i < mCommSendLst.size(); i++) {
                        com = mCommSendLst.get(i);
                        if ((com.strucCmd & 0xff) == MoxaBleComm.CMD_READCHANNEL
                                && com.strucDataL == tMoxaBleComm.strucDataL) {
                            mCommSendLst.remove(i);
                            break;
                        }
                    }

                    break;
                // The raw byte is shown as is, without the conversion used for target
                // temperatures, and only for indices inside the view list.
                case MoxaBleComm.CMD_ACKREALTEMP:// 读取温度数据
                    channelIndex = tMoxaBleComm.strucDataL & 0xff;
                    int channelTemp = tMoxaBleComm.strucDataM;
                    if (channelIndex < mChannelViewList.size()) {
                        tChannelView = mChannelViewList.get(channelIndex);
                        tChannelView.updateWenDu(channelTemp);
                    }

                    break;
                // The device reports the channel as running: a channel first seen running restarts
                // its countdown and queues a set-time with its time; one already running locally
                // keeps its start point and only takes values not queued by the user.
                case MoxaBleComm.CMD_ACKREAD_WORK:
                    tempValue = MoxaBleComm.JaComm_ConvertTargetTempToLocal(tMoxaBleComm.strucDataM);
                    shijianValue = (tMoxaBleComm.strucDataH & 0xff) * 60 + tMoxaBleComm.strucDataHH;

                    tJaExecuteStru = getExecuteStru(tMoxaBleComm.strucDataL & 0xff);
                    if (tJaExecuteStru != null) {
                        if (tJaExecuteStru.mSetState == 3) {
                            tJaExecuteStru.setControlState(tempValue,
                                    shijianValue, 1);
                            recordStartTimePoint((tMoxaBleComm.strucDataL & 0xff),
                                    tJaExecuteStru, true);
                        } else if (tJaExecuteStru.mCtrlState == 0
                                || tJaExecuteStru.mCtrlState == 2) {
                            if (!bHasSendTemp) {
                                tJaExecuteStru.mCtrlTemp = tempValue; // 设备温度
                            }
                            if (!bHasSendTime) {
                                tJaExecuteStru.mCtrlTime = shijianValue; // 设备剩余时间
                            }

                            if (!bHasSendState) {
                                tJaExecuteStru.mCtrlState = 1;
                            }
                            recordStartTimePoint((tMoxaBleComm.strucDataL & 0xff),
                                    tJaExecuteStru, true);
                        } else if (tJaExecuteStru.mCtrlState == 1) {
                            if (!bHasSendTemp) {
                                tJaExecuteStru.mCtrlTemp = tempValue; // 设备温度
                            }
                            if (!bHasSendTime) {
                                tJaExecuteStru.mCtrlTime = shijianValue; // 设备剩余时间
                            }

                        } else if (tJaExecuteStru.mCtrlState == 3) {
                            tJaExecuteStru.setControlState(tempValue,
                                    shijianValue, 1);
                            recordStartTimePoint((tMoxaBleComm.strucDataL & 0xff),
                                    tJaExecuteStru, true);
                        }

                        tJaExecuteStru.setSetBakState(tempValue,
                                shijianValue, 1);
                        tChannelView = mChannelViewList
                                .get(tMoxaBleComm.strucDataL & 0xff);
                        updateChannelViewData(tChannelView, tJaExecuteStru, false);
                    }

                    for (int i = 0; i < mCommSendLst.size(); i++) {
                        com = mCommSendLst.get(i);
                        if ((com.strucCmd & 0xff) == MoxaBleComm.CMD_READCHANNEL
                                && com.strucDataL == tMoxaBleComm.strucDataL) {
                            mCommSendLst.remove(i);
                            break;
                        }
                    }
                    break;

                // The open was answered, but the channel reports state 2 and is shown as not
                // linked; the matching pending open is removed.
                case MoxaBleComm.CMD_ACKOPENNOSET:
                    tempValue = MoxaBleComm.JaComm_ConvertTargetTempToLocal(tMoxaBleComm.strucDataM);
                    shijianValue = (tMoxaBleComm.strucDataH & 0xff) * 60 + tMoxaBleComm.strucDataHH;
                    if (shijianValue < 0) {
                        shijianValue = 0;
                    }

                    tJaExecuteStru = getExecuteStru(tMoxaBleComm.strucDataL & 0xff);
                    if (tJaExecuteStru != null) {
                        if (!bHasSendTemp) {
                            tJaExecuteStru.mCtrlTemp = tempValue; // 设备温度
                        }
                        if (!bHasSendTime) {
                            tJaExecuteStru.mCtrlTime = shijianValue; // 设备剩余时间
                        }

                        tJaExecuteStru.mCtrlState = 2;
                        tJaExecuteStru.setSetBakState(tempValue,
                                shijianValue, 2);
                        tChannelView = mChannelViewList
                                .get(tMoxaBleComm.strucDataL & 0xff);
                        updateChannelViewData(tChannelView, tJaExecuteStru, false);
                    }

                    for (int i = 0; i < mCommSendLst.size(); i++) {
                        com = mCommSendLst.get(i);
                        if ((com.strucCmd & 0xff) == MoxaBleComm.CMD_OPENCHANNEL && com.strucDataL == tMoxaBleComm.strucDataL
                                && com.strucDataM == tMoxaBleComm.strucDataM
                                && com.strucDataH == tMoxaBleComm.strucDataH
                                && com.strucDataHH == tMoxaBleComm.strucDataHH) {
                            mCommSendLst.remove(i);
                            break;
                        }
                    }

                    break;

                // The open succeeded: same value handling as a running report, except that the
                // countdown start point is left as it is.
                case MoxaBleComm.CMD_ACKOPENSUCESS:
                    tempValue = MoxaBleComm.JaComm_ConvertTargetTempToLocal(tMoxaBleComm.strucDataM);
                    shijianValue = (tMoxaBleComm.strucDataH & 0xff) * 60 + tMoxaBleComm.strucDataHH;
                    if (shijianValue < 0) {
                        shijianValue = 0;
                    }

                    tJaExecuteStru = getExecuteStru(tMoxaBleComm.strucDataL & 0xff);
                    if (tJaExecuteStru != null) {
                        if (tJaExecuteStru.mSetState == 3) {
                            tJaExecuteStru.setControlState(tempValue,
                                    shijianValue, 1);
                        } else if (tJaExecuteStru.mCtrlState == 0
                                || tJaExecuteStru.mCtrlState == 2) {
                            if (!bHasSendTemp) {
                                tJaExecuteStru.mCtrlTemp = tempValue; // 设备温度
                            }
                            if (!bHasSendTime) {
                                tJaExecuteStru.mCtrlTime = shijianValue; // 设备剩余时间
                            }

                            if (!bHasSendState) {
                                tJaExecuteStru.mCtrlState = 1;
                            }
                        } else if (tJaExecuteStru.mCtrlState == 1) {
                            if (!bHasSendTemp) {
                                tJaExecuteStru.mCtrlTemp = tempValue; // 设备温度
                            }
                            if (!bHasSendTime) {
                                tJaExecuteStru.mCtrlTime = shijianValue; // 设备剩余时间
                            }
                        } else if (tJaExecuteStru.mCtrlState == 3) {
                            tJaExecuteStru.setControlState(tempValue,
                                    shijianValue, 1);
                        }

                        tJaExecuteStru.setSetBakState(tempValue,
                                shijianValue, 1);
                        tChannelView = mChannelViewList
                                .get(tMoxaBleComm.strucDataL & 0xff);
                        updateChannelViewData(tChannelView, tJaExecuteStru, false);
                    }

                    for (int i = 0; i < mCommSendLst.size(); i++) {
                        com = mCommSendLst.get(i);
                        if ((com.strucCmd & 0xff) == MoxaBleComm.CMD_OPENCHANNEL && com.strucDataL == tMoxaBleComm.strucDataL
                                && com.strucDataM == tMoxaBleComm.strucDataM
                                && com.strucDataH == tMoxaBleComm.strucDataH
                                && com.strucDataHH == tMoxaBleComm.strucDataHH) {
                            mCommSendLst.remove(i);
                            break;
                        }
                    }

                    break;
                // The device confirmed a close; mSetState is cleared so the channel no longer
                // shows as not linked.
                case MoxaBleComm.CMD_ACKCLOSE:
                    channelIndex = tMoxaBleComm.strucDataL & 0xff;
                    tJaExecuteStru = getExecuteStru(channelIndex);
                    if (tJaExecuteStru != null) {
                        if (tJaExecuteStru.mSetState == 3) {
                            tJaExecuteStru.mCtrlState = 0;
                        } else if (tJaExecuteStru.mCtrlState == 1) {
                            if (!bHasSendState) {
                                tJaExecuteStru.mCtrlState = 0;
                            }
                        } else if (tJaExecuteStru.mCtrlState == 0
                                || tJaExecuteStru.mCtrlState == 2
                                || tJaExecuteStru.mCtrlState == 3) {
                            tJaExecuteStru.mCtrlState = 0;
                        }

                        tJaExecuteStru.mSetState = 0;
                        tChannelView = mChannelViewList.get(channelIndex);
                        updateChannelViewData(tChannelView, tJaExecuteStru, false);
                    }

                    for (int i = 0; i < mCommSendLst.size(); i++) {
                        com = mCommSendLst.get(i);
                        if ((com.strucCmd & 0xff) == MoxaBleComm.CMD_CLOSECHANNEL &&  com.strucDataL == tMoxaBleComm.strucDataL &&
                                com.strucDataM == tMoxaBleComm.strucDataM &&
                                com.strucDataH == tMoxaBleComm.strucDataH &&
                                com.strucDataHH == tMoxaBleComm.strucDataHH) {
                            mCommSendLst.remove(i);
                            break;
                        }
                    }
                    // During a light-off sequence, once every channel is closed the timer restarts
                    // and the light-off command is queued.
                    if (mLightOffTimer != null) {
                        if (checkAllChannelClose()) {
                            destroyLightOffTimerTask();
                            createLightOffTimerTask();
                            MoxaBleComm tMoxaBleComm1 = MoxaBleComm
                                    .JaComm_LightOn(false);
                            addCommSendLst(tMoxaBleComm1);
                        }
                    }
                    break;
                // Handled only after authentication: nonzero strucDataM sets the channel to 0,
                // zero sets it to 2; the reply command built from the same four bytes is queued.
                case 0x32:
                    if (bCompleteAuthentication) {
                        channelIndex = tMoxaBleComm.strucDataL & 0xff;
                        int hasMac = tMoxaBleComm.strucDataM & 0xff;

                        channelState = 2;
                        if (hasMac != 0) {
                            channelState = 0;
                        }
                        tJaExecuteStru = getExecuteStru(channelIndex);
                        if (tJaExecuteStru != null) {
                            tJaExecuteStru.mCtrlState = channelState;
                            tJaExecuteStru.mSetState = channelState;
                            ChannelView cView = mChannelViewList
                                    .get(channelIndex);
                            updateChannelViewData(cView, tJaExecuteStru, false);
                        }

                        MoxaBleComm addComm = MoxaBleComm
                                .JaComm_GetRevChangeCmd(tMoxaBleComm.strucDataL,
                                        tMoxaBleComm.strucDataM,
                                        tMoxaBleComm.strucDataH,
                                        tMoxaBleComm.strucDataHH);
                        addCommSendLst(addComm);
                    }
                    break;

                // Only the first reply after a connect is used; the queue is cleared so later
                // password reads stop.
                case MoxaBleComm.CMD_ACKGETPASSWORD: // 获取到密码数据
                    if (bIsGetPW) {
                        bIsGetPW = false;
                        mPasswordStr = MoxaBleComm
                                .JaComm_GetPasswordStr(tMoxaBleComm);
                        LogUtils.d(TAG, "auth pswd=" + mPasswordStr);

                        mCommSendLst.clear();

                        BluetoothDevice conectDevice = XBluetoothService
                                .getPrevConnectDevice();
                        String macStr = macPwMap.get(conectDevice.getAddress());
                        // 密码出错则需要输入密码
                        if (mPasswordStr != null
                                && !mPasswordStr.equals("000000")
                                && (macStr == null || !mPasswordStr
                                .equals(macStr))) {
                            mPassword_state = MoxaMainActivity.WPASSWORD_CHECK;
                            updatePasswordState();
                        } else { // 密码正确则执行下面指令
                            // Every channel shows not linked until its read reply arrives.
                            for (int i = 0; i < mExecuteStruLst.size(); i++) {
                                tJaExecuteStru = mExecuteStruLst.get(i);
                                tJaExecuteStru.mSetState = 3;
                                tChannelView = mChannelViewList
                                        .get(i);
                                updateChannelViewData(tChannelView,
                                        tJaExecuteStru, false);
                            }

                            mCommSendLst.clear();

                            // Queues the channel count, a read per channel and the light-on
                            // command, in that order.
                            MoxaBleComm addComm = MoxaBleComm
                                    .JaComm_GetGetChannelCountCmd();
                            addCommSendLst(addComm);

                            for (int i = 0; i < mChannelSum; i++) {
                                addComm = MoxaBleComm
                                        .JaComm_GetReadChannelCmd(i);
                                addCommSendLst(addComm);
                            }

                            mTopStateView.setLampState(true);
                            MoxaBleComm tMoxaBleComm1 = MoxaBleComm
                                    .JaComm_LightOn(true);
                            addCommSendLst(tMoxaBleComm1);

                            bIsBecome = false;
                            bCompleteAuthentication = true;

                            moxaStartVoice();
                            MoxaClueDialog.ShowMsgForClue(
                                    this,
                                    this.getResources().getString(
                                            R.string.moxa_sync_datas_hint));
                        }

                        removeCommC(MoxaBleComm.CMD_GETPASSWORD);
                    }

                    break;

                // strucDataL 0 lets the check continue through GetBackPassword or sends the new
                // password; 1 shows a hint and reopens the password dialog; the pending query is
                // removed in all cases.
                case MoxaBleComm.CMD_ACKHASCHANNELD: // 密码设置或校验成功
                    channelIndex = tMoxaBleComm.strucDataL & 0xff;
                    if (channelIndex == 0) {
                        if (mPassword_state == MoxaMainActivity.WPASSWORD_CHECK) {
                            new GetBackPassword(this, mPasswordStr,
                                    new GetBackPassword.GetBackPasswordListener() {

                                        @Override
                                        public void whenGetPasswordListener(
                                                int tag) {
                                            passwordOkExecute();
                                        }
                                    });
                        } else if (mPassword_state == MoxaMainActivity.WPASSWORD_MODIFY) {
                            MoxaBleComm addComm = MoxaBleComm
                                    .JaComm_GetSetPasswordCmd(mModifyPassword);
                            addCommSendLst(addComm);
                        }
                    } else if (channelIndex == 1) {
                        if (mPassword_state == MoxaMainActivity.WPASSWORD_CHECK) {
                            MoxaClueDialog.ShowMsgForClue(
                                    this,
                                    this.getResources().getString(
                                            R.string.moxa_removeall_forgetpw_hint));
                            updatePasswordState();
                        } else if (mPassword_state == MoxaMainActivity.WPASSWORD_MODIFY) {
                            MoxaClueDialog.ShowMsgForClue(
                                    this,
                                    this.getResources().getString(
                                            R.string.moxa_removeall_formodifypw_hint));
                            updatePasswordState();
                        }
                    }

                    removeCommC(MoxaBleComm.CMD_HASCHANNELD);

                    break;
                // The new password becomes current and is stored for the connected address.
                case MoxaBleComm.CMD_ACKSETPASSWORD: // 修改密码成功
                    mPasswordStr = mModifyPassword;
                    BluetoothDevice tOSettingBle = XBluetoothService.getPrevConnectDevice();
                    if (tOSettingBle != null) {
                        String macStr = tOSettingBle.getAddress();
                        macPwMap.put(macStr, mPasswordStr);
                    }
                    MoxaClueDialog.ShowMsgForClue(this, this.getResources()
                            .getString(R.string.moxa_setpw_success_hint));
                    mPassword_state = MoxaMainActivity.WPASSWORD_HIDE;

                    removeCommC(MoxaBleComm.CMD_SETPASSWORD);
                    break;
                // Only 4 or 6 switch the layout, and only when they differ from mChannelSum; a
                // switch resets every channel to not linked.
                case MoxaBleComm.CMD_ACKGETCHANNELCOUNT:// 读取通道数量
                    channelIndex = tMoxaBleComm.strucDataL & 0xff;
                    if (channelIndex == 4 || channelIndex == 6) {
                        if (mChannelSum < channelIndex) {
                            ChannelSwitchTo6();
                        } else if (mChannelSum > channelIndex) {
                            ChannelSwitchTo4();
                        }
                    }

                    removeCommC(MoxaBleComm.CMD_GETCHANNELCOUNT);

                    break;
                // The light command was answered: the light-off timer stops, an unlit lamp drops
                // the link, and Bluetooth is enabled or disabled to match the lamp.
                case MoxaBleComm.CMD_GETLIGHT:// 背光设置状态
                    removeCommC(MoxaBleComm.CMD_LIGHT);

                    destroyLightOffTimerTask();
                    mTopStateView.setLampState(mTopStateView.getLampState());
                    if (!mTopStateView.getLampState()) {
                        XBluetoothService.disConnect();
                    }
                    XBluetoothService.enableBlueTooth(mTopStateView
                            .getLampState());
                    break;

                default:
                    break;
            }
            tMoxaBleComm = mReceiveDataParse.parseOneCommClass();
        }
    }

    /**
     * Returns null for indices outside either list, so a reply for channel 4 or 5 in four-channel
     * mode is ignored.
     */
    private JaExecuteStru getExecuteStru(int channelIndex) {
        if (channelIndex < 0 || channelIndex >= mExecuteStruLst.size()
                || channelIndex >= mChannelViewList.size()) {
            return null;
        }
        return mExecuteStruLst.get(channelIndex);
    }

    // 检查是否具有查询温度相关数据
    private boolean checkCommSendLstAboutTemp(int channelIndex) {
        boolean bHave = false;

        for (int i = 1; i < mCommSendLst.size(); i++) {
            MoxaBleComm com = mCommSendLst.get(i);
            if ((com.strucDataL & 0xff) == channelIndex) {
                if (com.strucCmd == (byte) MoxaBleComm.CMD_OPENCHANNEL || com.strucCmd == (byte) MoxaBleComm.CMD_SETTEMP) {
                    bHave = true;
                    break;
                }
            }
        }

        return bHave;
    }

    // 检查是否具有查询时间相关数据
    private boolean checkCommSendLstAboutTime(int channelIndex) {
        boolean bHave = false;

        for (int i = 1; i < mCommSendLst.size(); i++) {
            MoxaBleComm com = mCommSendLst.get(i);
            if ((com.strucDataL & 0xff) == channelIndex) {
                if (com.strucCmd == (byte) MoxaBleComm.CMD_OPENCHANNEL || com.strucCmd == (byte) MoxaBleComm.CMD_SETTIME) {
                    bHave = true;
                    break;
                }
            }
        }

        return bHave;
    }

    // 检查是否具有查询状态相关数据
    private boolean checkCommSendLstAboutState(int channelIndex) {
        boolean bHave = false;

        for (int i = 1; i < mCommSendLst.size(); i++) {
            MoxaBleComm com = mCommSendLst.get(i);
            if ((com.strucDataL & 0xff) == channelIndex) {
                if ((com.strucCmd & 0xff) == MoxaBleComm.CMD_OPENCHANNEL
                        || (com.strucCmd & 0xff) == MoxaBleComm.CMD_CLOSECHANNEL) {
                    bHave = true;
                    break;
                }
            }
        }

        return bHave;
    }

    /**
     * Tick loop on the UI thread: while connected it sends, polls, counts down and watches for
     * lost replies; while disconnected it counts toward a reconnect; then it refreshes the status
     * and schedules the next tick.
     */
    class JaExecuteHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MESSAGE_TIME) {
                if (!bIsSwitch) {
                    if (XBluetoothService.CONNECT_ON == XBluetoothService.getConnectState()) {
                        MoxaBleComm tMoxaBleComm = null;
                        tMoxaBleComm = checkCommSendLst();
                        if (tMoxaBleComm != null) {
                            XBluetoothService.sendDataToRemote(tMoxaBleComm
                                    .JaComm_GetCmdSerail());
                            // The count is raised after sending; checkCommSendLst uses it to stop
                            // resending.
                            tMoxaBleComm.sentCount++;
                        }

                        if (bCompleteAuthentication) {
                            if (mCommSendLst.size() == 0) {
                                mSendLstNullCount++;
                                // Polls one channel per idle interval in turn, sending it in the
                                // same tick.
                                if (mSendLstNullCount >= IDLE_READCHANNEL_COUNT) {
                                    mSendLstNullCount = 0;

                                    // Wraps the index again in case mChannelSum dropped from 6 to
                                    // 4.
                                    mReadChannelIndex = mReadChannelIndex >= mChannelSum ? 0
                                            : mReadChannelIndex;
                                    tMoxaBleComm = MoxaBleComm
                                            .JaComm_GetReadChannelCmd(mReadChannelIndex);
                                    addCommSendLst(tMoxaBleComm);

                                    tMoxaBleComm = checkCommSendLst();
                                    if (tMoxaBleComm != null) {
                                        XBluetoothService
                                                .sendDataToRemote(tMoxaBleComm
                                                        .JaComm_GetCmdSerail());
                                        tMoxaBleComm.sentCount++;
                                    }
                                    mReadChannelIndex++;
                                    mReadChannelIndex = mReadChannelIndex >= mChannelSum ? 0
                                            : mReadChannelIndex;
                                }
                            } else {
                                mSendLstNullCount = 0;
                            }
                        }

                        // Counts down running channels from their start point and flags channels
                        // that reach zero.
                        long currentMillis = System.currentTimeMillis();
                        boolean bHasFinished = false; // 检查是否有完成项
                        int channelCount = 0; // 通道处于运行的数量
                        // 处理碗的完成时间
                        for (int i = 0; i < mChannelSum; i++) {
                            JaExecuteStru tJaExecuteStru = mExecuteStruLst
                                    .get(i);
                            if (tJaExecuteStru.mSetState != 3) {
                                if (tJaExecuteStru.mCtrlState == 1) {
                                    channelCount++;
                                    long samllDiffTime = currentMillis
                                            - tJaExecuteStru.mStartTimePoint;
                                    if (samllDiffTime >= 0) {
                                        // The new remaining time is accepted when it is at most 0
                                        // or between two below and equal to the old value: total
                                        // 600 s with 5400 ms elapsed gives 595, accepted when the
                                        // old value was 595 to 597.
                                        if ((tJaExecuteStru.mTotalSec - samllDiffTime / 1000 <= 0)
                                                || (tJaExecuteStru.mTotalSec
                                                - samllDiffTime / 1000 <= tJaExecuteStru.mRemainSec && tJaExecuteStru.mTotalSec
                                                - samllDiffTime / 1000 >= tJaExecuteStru.mRemainSec - 2)) {
                                            if ((tJaExecuteStru.mTotalSec
                                                    - samllDiffTime / 1000) != tJaExecuteStru.mRemainSec) {

                                                // The remaining time becomes the time shown and the
                                                // confirmed time, and a nonzero value lets the
                                                // finish dialog appear again.
                                                tJaExecuteStru.mRemainSec = (int) (tJaExecuteStru.mTotalSec - samllDiffTime / 1000);
                                                if (tJaExecuteStru.mRemainSec < 0) {
                                                    tJaExecuteStru.mRemainSec = 0;
                                                }
                                                if (tJaExecuteStru.mRemainSec == 0) {
                                                    bHasFinished = true;
                                                } else {
                                                    prevTime = -1;
                                                }

                                                tJaExecuteStru.mCtrlTime = tJaExecuteStru.mRemainSec;
                                                tJaExecuteStru.mSetTime = tJaExecuteStru.mRemainSec;
                                                ChannelView cView = mChannelViewList
                                                        .get(i);
                                                updateChannelViewData(cView,
                                                        tJaExecuteStru, false);

                                                // 定时查询完整的时间
                                                if (tJaExecuteStru.mTotalSec > tJaExecuteStru.mRemainSec
                                                        && (tJaExecuteStru.mRemainSec % 60 == 0)
                                                        && tJaExecuteStru.mRemainSec / 60 > 0) {
                                                    MoxaBleComm tMoxaBleComm1 = MoxaBleComm
                                                            .JaComm_GetSetChannelTimeCmd(
                                                                    i,
                                                                    tJaExecuteStru.mRemainSec);
                                                    tMoxaBleComm1.bTimeChecked = true;
                                                    addCommSendLst(tMoxaBleComm1);
                                                }
                                            }
                                            continue;
                                        }
                                    }
                                    // A remaining time outside the accepted window, including
                                    // negative elapsed time, restarts the countdown and sends the
                                    // current time.
                                    recordStartTimePoint(i,
                                            tJaExecuteStru, true);
                                }
                            }
                        }

                        // The finish dialog only appears when exactly one channel was running this
                        // tick and prevTime is -1; it plays the end sound and adds points.
                        if (bHasFinished && channelCount == 1
                                && prevTime == -1) {
                            prevTime = currentMillis;
                            moxaStopVoice();
                            mAddPointHelper.addPoint();
                            MoxaMainActivity.this.showMoxaOverDialog();
                        }

                        if (mLostMessageCount >= LOSTMESSAGE_COUNT) {
                            mLostMessageCount = 0;
                            XBluetoothService.disConnect();
                        }

                        mLostConnectCount = 0;
                    } else // 尝试设备在连接状态，目前未连接则需要自动连接设备
                    if (XBluetoothService.STATE_ON == XBluetoothService.getBluetoothState()) {
                        // Counts only while not connecting, pairing, paired or scanning.
                        if ((XBluetoothService.CONNECT_ONING != XBluetoothService
                                .getConnectState())
                                && (XBluetoothService.CONNECT_PAIRING != XBluetoothService
                                .getConnectState())
                                && (XBluetoothService.CONNECT_PAIRED != XBluetoothService
                                .getConnectState())
                                && (!XBluetoothService.isScanning())) {
                            mLostConnectCount++;
                            if (mLostConnectCount >= LOSTCONNECT_COUNT) {
                                Log.v("wd", "try to link again");
                                mLostConnectCount = 0;
                                // Reconnects only if this activity is the top of the current task,
                                // so another screen's device search is not interrupted.
                                ActivityManager mAm = (ActivityManager) MoxaMainActivity.this
                                        .getSystemService(Context.ACTIVITY_SERVICE);
                                ComponentName mModifyFeed = mAm
                                        .getRunningTasks(1).get(0).topActivity;
                                if (mModifyFeed.getClassName().contains(
                                        "MoxaMainActivity")) {
                                    Log.v("wd", "firstInStateOn2");
                                    mSearchCount = 3;
                                    XBluetoothService.firstInStateOn();
                                }
                            }

                        }
                    }

                    updateBluetoothState();

                    sendMessageDelayed(
                            obtainMessage(MESSAGE_TIME, 0, 0), TIMER_PERIOD);
                }
            }
        }
    }

    /**
     * Sets the status text, progress bar and operation bar from the Bluetooth and connection
     * states.
     */
    private void updateBluetoothState() {
        int bluetoothState = XBluetoothService.getBluetoothState();
        if (bluetoothState == XBluetoothService.STATE_OFF) {
            mTopStateView.setBlueState(this.getResources().getString(
                    R.string.moxa_cannot_open_ble_hint));
            mTopStateView.hideProgressBar();
        } else if (bluetoothState == XBluetoothService.STATE_ONING) {
            mTopStateView.setBlueState(this.getResources().getString(
                    R.string.moxa_ble_opening_hint));
        } else if (bluetoothState == XBluetoothService.STATE_ON) {
            boolean isSearching = XBluetoothService.isScanning();

            int connectState = XBluetoothService.getConnectState();
            if (connectState == XBluetoothService.CONNECT_PAIRING) {
                mTopStateView.setBlueState(this.getResources().getString(
                        R.string.moxa_pairing_hint));
            } else if (connectState == XBluetoothService.CONNECT_PAIRED) {
                mTopStateView.setBlueState(this.getResources().getString(
                        R.string.moxa_paired_hint));
            } else if (connectState == XBluetoothService.CONNECT_OFF) {
                if (isSearching) {
                    mTopStateView.setBlueState(this.getResources().getString(
                            R.string.moxa_searching_ble_hint));
                    mTopStateView.showProgressBar();
                } else {
                    mTopStateView.setBlueState(this.getResources().getString(
                            R.string.moxa_nolink_ble_hint));
                    mTopStateView.hideProgressBar();

                    // Without a connection or search, the no-link bar is shown and every channel
                    // is marked not linked.
                    mLinkOperBarView.setVisibility(View.INVISIBLE);
                    mNoLinkOperBarView.setVisibility(View.VISIBLE);

                    for (int i = 0; i < mExecuteStruLst.size(); i++) {
                        JaExecuteStru tJaExecuteStru = mExecuteStruLst.get(i);
                        tJaExecuteStru.mSetState = 3;
                        ChannelView tChannelView = mChannelViewList.get(i);
                        updateChannelViewData(tChannelView, tJaExecuteStru,
                                false);
                    }
                }
            } else if (connectState == XBluetoothService.CONNECT_ONING
                    || ((connectState == XBluetoothService.CONNECT_ON) && !bCompleteAuthentication)) {
                mTopStateView.setBlueState(this.getResources().getString(
                        R.string.moxa_linking_ble_hint));
                mTopStateView.showProgressBar();
            } else if (connectState == XBluetoothService.CONNECT_ON
                    && bCompleteAuthentication) { // 登录成功
                sDevName = XBluetoothService.getConnectDeviceName();
                mTopStateView.setBlueState(this.getResources().getString(
                        R.string.moxa_linked_ble_hint)
                        + sDevName);
                mTopStateView.hideProgressBar();

                mLinkOperBarView.setVisibility(View.VISIBLE);
                mNoLinkOperBarView.setVisibility(View.INVISIBLE);

                // For a logged-in user the connection is reported once per authentication.
                if (sIsLogin && !bIsBecome) {
                    bIsBecome = true;
                    BecomeVipTask mvTask = new BecomeVipTask();
                    mvTask.execute();
                }
            }
        }
    }

    /**
     * Reports the connected device name on a worker thread; success sets mIsVip, which makes
     * onDestroy return RESULT_OK.
     */
    private class BecomeVipTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            int ret = 0;
            try {
                WebService.setUseMachine(sDevName);
            } catch (Exception e) {
                e.printStackTrace();
                ret = -1;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 0) {
                mIsVip = true;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Removes the first queued command with this unsigned code, whatever its channel.
     */
    private void removeCommC(int commC) {
        for (int i = 0; i < mCommSendLst.size(); i++) {
            MoxaBleComm com = mCommSendLst.get(i);
            if ((com.strucCmd & 0xff) == commC) {
                mCommSendLst.remove(i);
                break;
            }
        }
    }

    /**
     * Completes authentication after a manual password entry: stores the password for the address,
     * marks channels not linked, queues count, light-on and channel reads, and hides the password
     * state.
     */
    private void passwordOkExecute() {
        BluetoothDevice conectDevice = XBluetoothService
                .getPrevConnectDevice();
        if (conectDevice != null) {
            String macStr = conectDevice.getAddress();
            macPwMap.put(macStr, mPasswordStr);
        }

        JaExecuteStru tJaExecuteStru = null;
        // 密码正确则执行下面指令
        for (int i = 0; i < mExecuteStruLst.size(); i++) {
            tJaExecuteStru = mExecuteStruLst.get(i);
            tJaExecuteStru.mSetState = 3;
            ChannelView tChannelView = mChannelViewList.get(i);
            updateChannelViewData(tChannelView, tJaExecuteStru, false);
        }

        mCommSendLst.clear();

        MoxaBleComm addComm = MoxaBleComm.JaComm_GetGetChannelCountCmd();
        addCommSendLst(addComm);

        mTopStateView.setLampState(true);
        MoxaBleComm tMoxaBleComm1 = MoxaBleComm.JaComm_LightOn(true);
        addCommSendLst(tMoxaBleComm1);

        for (int i = 0; i < mChannelSum; i++) {
            addComm = MoxaBleComm.JaComm_GetReadChannelCmd(i);
            addCommSendLst(addComm);
        }

        bIsBecome = false;
        bCompleteAuthentication = true;

        moxaStartVoice();
        mPassword_state = MoxaMainActivity.WPASSWORD_HIDE;
        MoxaClueDialog.ShowMsgForClue(
                this,
                this.getResources()
                        .getString(R.string.moxa_sync_datas_hint));
    }

    /**
     * CHECK opens the entry dialog for the connected device; MODIFY opens the change dialog only
     * when connected and authenticated, otherwise shows a hint; HIDE does nothing.
     */
    private void updatePasswordState() {
        if (mPassword_state == MoxaMainActivity.WPASSWORD_CHECK) {
            PasswordCheck checkPw = new PasswordCheck(
                    MoxaMainActivity.this,
                    XBluetoothService.getConnectDeviceName(),
                    MoxaMainActivity.this);
        } else if (mPassword_state == MoxaMainActivity.WPASSWORD_MODIFY) {
            if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_ON
                    && bCompleteAuthentication) {
                PswdModifyDialog tPswdModifyDialog = new PswdModifyDialog(
                        MoxaMainActivity.this,
                        XBluetoothService.getConnectDeviceName(),
                        MoxaMainActivity.this);
                tPswdModifyDialog.show();
            } else {
                MoxaClueDialog.ShowMsgForClue(
                        this,
                        this.getResources()
                                .getString(
                                        R.string.moxa_first_link_welnenix_hint));
            }
        }
    }

    /**
     * Maps an ASCII digit or letter to its value: '7' gives 7, 'c' and 'C' give 12, 'z' gives 35;
     * other bytes come back unchanged.
     */
    private byte toCnv(byte v) {
        if (isNum(v)) {
            return (byte) (v - '0');
        } else if (isLowLetter(v)) {
            return (byte) ((v - 'a') + (byte) 10);
        } else if (isUpperLetter(v)) {
            return (byte) ((v - 'A') + (byte) 10);
        } else {
            return v;
        }
    }

    /**
     * 是否小写字母
     */
    private boolean isLowLetter(byte v) {
        if (v >= 'a' && v <= 'z') {
            return true;
        }
        return false;
    }

    private boolean isNum(byte v) {
        if (v >= '0' && v <= '9') {
            return true;
        }
        return false;
    }

    private boolean isUpperLetter(byte v) {
        if (v >= 'A' && v <= 'Z') {
            return true;
        }
        return false;
    }

    /**
     * Closes each running channel; the loop stops at mChannelSum because the view list can be
     * longer than mExecuteStruLst.
     */
    private void closeAllChannel() {
        int ind = 0;
        for (ChannelView cView : mChannelViewList) {
            JaExecuteStru tJaExecuteStru = mExecuteStruLst.get(ind);
            if (tJaExecuteStru.mCtrlState == 1) {
                MoxaBleComm tMoxaBleComm = MoxaBleComm
                        .JaComm_GetCloseChannelCmd(ind);
                addCommSendLst(tMoxaBleComm);
                tJaExecuteStru.mCtrlState = 0;
                updateChannelViewData(cView, tJaExecuteStru, false);
            }
            ind++;
            if (ind >= mChannelSum) {
                break;
            }
        }
    }

    /**
     * Opens each stopped channel with its current values and starts its countdown, stopping at
     * mChannelSum for the same reason.
     */
    private void openAllChannel() {
        int ind = 0;
        for (ChannelView cView : mChannelViewList) {
            JaExecuteStru tJaExecuteStru = mExecuteStruLst.get(ind);
            if (tJaExecuteStru.mCtrlState == 0) {
                MoxaBleComm tMoxaBleComm = MoxaBleComm
                        .JaComm_GetOpenChannelCmd(ind, tJaExecuteStru.mCtrlTemp,
                                tJaExecuteStru.mCtrlTime);
                addCommSendLst(tMoxaBleComm);
                recordStartTimePoint(ind, tJaExecuteStru, false);
                tJaExecuteStru.mCtrlState = 1;
                updateChannelViewData(cView, tJaExecuteStru, false);
            }
            ind++;
            if (ind >= mChannelSum) {
                break;
            }
        }
    }

    /**
     * When Bluetooth is on and the link is off, on or timed out, it opens the device list and
     * resets the reconnect count.
     */
    @Override
    public void clickBlueStateText() {
        if (XBluetoothService.getBluetoothState() == XBluetoothService.STATE_ON) {
            if ((XBluetoothService.CONNECT_OFF == XBluetoothService
                    .getConnectState())
                    || (XBluetoothService.CONNECT_ON == XBluetoothService
                    .getConnectState())
                    || (XBluetoothService.CONNECT_TIMEOUT == XBluetoothService
                    .getConnectState())) {
                mLostConnectCount = 0;
                XBluetoothService.setStateOnComplete();
                Intent intent = new Intent();
                intent.setClass(this, MoxaBluetoothListActivity.class);
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.a2, R.anim.a1);
            }
        }
    }

    @Override
    public void clickSettingBtn(){
        showAcupoint();
    }

    @Override
    public void onHeadClicked(View view) {
        finish();
    }

    @Override
    public void onClickLeftView(View view) {
    }

    /**
     * Acts only when the queue exists and is empty, so a press while commands wait is ignored;
     * isLampOn is the value switchLampState returns.
     */
    private void toggleMoxa() {
        if (mCommSendLst != null && !mCommSendLst.isEmpty()) {
            LogUtils.d("bl_debug", "comm list size:" + mCommSendLst.size());
        } else {
            LogUtils.d("bl_debug", "comm list is null or empty.");
        }
        if (mCommSendLst != null && mCommSendLst.size() == 0) {
            boolean isLampOn = mTopStateView.switchLampState(false);
            if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_ON
                    && bCompleteAuthentication && !isLampOn) {
                // Running channels are closed first; the ACKCLOSE reply then queues light-off once
                // all are closed. If all are already closed, light-off is queued now.
                if (!checkAllChannelClose()) {
                    closeAllChannel();
                    // 创建熄灭背光定时器任务
                    createLightOffTimerTask();
                } else {
                    // 创建熄灭背光定时器任务
                    createLightOffTimerTask();
                    MoxaBleComm tMoxaBleComm1 = MoxaBleComm.JaComm_LightOn(false);
                    addCommSendLst(tMoxaBleComm1);
                }
            } else if (mIsCanRun) {
                // Without an authenticated link, a lamp that is now on re-enables Bluetooth.
                if (isLampOn) {
                    XBluetoothService.enableBlueTooth(true);
                    mTopStateView.setLampState(true);
                }
            }
        }
    }

    /**
     * Returns true for every context.
     */
    public static boolean isHealthAdvisorInstalled(Context context) {
        return true;
    }

    public static boolean isAcupointInstalled(Context context) {
        if (isAppInstalled(context, "com.jiaxun.acupoint", "2.5")) {
            return true;
        }
        return false;
    }

    /**
     * Scans installed packages; the first package with this name decides, by whether its version
     * is at least minVersion.
     */
    private static boolean isAppInstalled(Context context, String packageName,
                                          String minVersion) {
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                if (packageInfo.packageName.compareTo(packageName) == 0) {
                    if (compareVersion(packageInfo.versionName, minVersion) < 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares dot-separated numeric parts, cutting each at its first non-digit and treating a
     * missing part as 0: 2.10 vs 2.5 gives 1, 2.5-beta vs 2.5 gives 0, 2 vs 2.5 gives -1.
     */
    private static int compareVersion(String version, String minVersion) {
        String[] parts = version.split("\\.");
        String[] minParts = minVersion.split("\\.");
        for (int i = 0; i < Math.max(parts.length, minParts.length); i++) {
            String p = i < parts.length ? parts[i].replaceAll("\\D.*$", "") : "";
            String m = i < minParts.length ? minParts[i].replaceAll("\\D.*$", "") : "";
            long pv = p.length() == 0 ? 0 : Long.parseLong(p);
            long mv = m.length() == 0 ? 0 : Long.parseLong(m);
            if (pv != mv) {
                return pv < mv ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Tag 1 drops the link, tag 2 queues the query whose ACKHASCHANNELD reply decides recovery,
     * and tag 3 compares the entry with the device password and either finishes authentication or
     * shows a hint and reopens the dialog.
     */
    @Override
    public void whenOperPasswordListener(String passwordStr, int tag) {
        if (tag == 1) { // 取消按钮
            XBluetoothService.disConnect();
        } else if (tag == 2) { // 忘记密码
            MoxaBleComm tMoxaBleComm = MoxaBleComm
                    .JaComm_GetReadHasChannelCmd();
            addCommSendLst(tMoxaBleComm);
        } else if (tag == 3) { // 确定
            if (mPasswordStr.equals(passwordStr)) {
                passwordOkExecute();
            } else {
                MoxaClueDialog.ShowMsgForClue(this,
                        this.getResources().getString(R.string.moxa_please_try_pw_hint));
                updatePasswordState();
            }
        }
    }

    /**
     * Any tag but 1 stores the new password and queues the query; its reply in MODIFY state sends
     * the set-password command.
     */
    @Override
    public void whenModifyPasswordListener(String passwordStr, int tag) {
        if (tag != 1) {
            if (XBluetoothService.getConnectState() == XBluetoothService.CONNECT_ON
                    && bCompleteAuthentication) {
                mModifyPassword = passwordStr;

                MoxaBleComm tMoxaBleComm = MoxaBleComm
                        .JaComm_GetReadHasChannelCmd();
                addCommSendLst(tMoxaBleComm);
            } else {
                MoxaClueDialog.ShowMsgForClue(
                        this,
                        this.getResources()
                                .getString(
                                        R.string.moxa_first_link_welnenix_hint));
            }
        }
    }

    private boolean isLightOff() {
        return mLightOffTimer != null;
    }

    /**
     * After 3000 ms, on the Timer's own thread, the lamp is switched off.
     */
    private void createLightOffTimerTask() {
        TimerTask lightOffTimerTask = new TimerTask() {
            @Override
            public void run() {
                mTopStateView.switchLampState(false);
            }
        };
        mLightOffTimer = new Timer();
        mLightOffTimer.schedule(lightOffTimerTask, 3000);
    }

    private void destroyLightOffTimerTask() {
        if (mLightOffTimer != null) {
            mLightOffTimer.cancel();
            mLightOffTimer = null;
        }
    }

    /**
     * Only mCtrlState 1 counts as open; stopped, unlinked and unknown channels count as closed.
     */
    private boolean checkAllChannelClose() {
        boolean isClosed = true;
        for (int index = 0; index < mChannelSum; index++) {
            JaExecuteStru executeStru = mExecuteStruLst.get(index);
            if (executeStru.mCtrlState == 1) {
                isClosed = false;
                break;
            }
        }
        return isClosed;
    }

    /**
     * When Bluetooth turns off, every channel shows not linked and pending commands are dropped.
     */
    private void btOpenDeviceStateChange_impl(int ttype) {
        if (ttype == XBluetoothService.STATE_OFF) {
            for (int i = 0; i < mExecuteStruLst.size(); i++) {
                JaExecuteStru tJaExecuteStru = mExecuteStruLst.get(i);
                tJaExecuteStru.mSetState = 3;
                ChannelView tChannelView = mChannelViewList.get(i);
                updateChannelViewData(tChannelView, tJaExecuteStru, false);
            }
            mCommSendLst.clear();
        }
    }

    /**
     * On connect the queue restarts with one password read: the second and third calls replace the
     * entry with the same object.
     */
    private void btConnectDeviceStateChange_impl(int ttype) {
        if (ttype == XBluetoothService.CONNECT_ON) {
            LogUtils.d(TAG, "auth....");
            bCompleteAuthentication = false;
            mCommSendLst.clear();
            bIsGetPW = true;
            MoxaBleComm tMoxaBleComm = MoxaBleComm.JaComm_GetReadPasswordCmd();
            addCommSendLst(tMoxaBleComm);
            addCommSendLst(tMoxaBleComm);
            addCommSendLst(tMoxaBleComm);
        } else if (ttype == XBluetoothService.CONNECT_OFF) {
            mCommSendLst.clear();
            for (int i = 0; i < mExecuteStruLst.size(); i++) {
                JaExecuteStru tJaExecuteStru = mExecuteStruLst.get(i);
                tJaExecuteStru.mSetState = 3;
                ChannelView tChannelView = mChannelViewList.get(i);
                updateChannelViewData(tChannelView, tJaExecuteStru, false);
            }
        }
    }

    /**
     * Status views are changed on the UI thread because the callback may arrive on another thread.
     */
    private void btConnectDeviceTimeOut_impl(int mCurrentState) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTopStateView.setBlueState(MoxaMainActivity.this
                        .getResources().getString(
                                R.string.moxa_link_timeout_hint));
                mTopStateView.hideProgressBar();
            }
        });
    }

    /**
     * With a listener set, the timeout is passed on; otherwise discovery restarts while rounds
     * remain: from 3 it restarts twice, stops on the third timeout, and a later timeout refills
     * the count to 3.
     */
    private void searchOptimizeTimeOut_impl() {
        if (mSearchDeviceListener != null) {
            this.runOnUiThread(new Runnable() {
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
            mSearchCount--;
            if (mSearchCount != 0) {
                XBluetoothService.startDiscoveryRemote(false);
            } else {
                Log.v("wd", "stop discovery");
            }
        }
    }

    /**
     * Static so a device-list screen can register before or while this activity searches.
     */
    public static void setSearchDeviceListener(SearchDeviceListener sl) {
        mSearchDeviceListener = sl;
    }

    public static void removeSearchDeviceListener() {
        mSearchDeviceListener = null;
    }

    public static interface SearchDeviceListener {
        public void startSearchDevice();

        public void findNewDevice(BluetoothDevice ble);

        public void endSearchDevice();

        public void searchTimeOut();
    }

    /**
     * Passes search events to the listener; when a search ends the device list is refreshed and
     * the progress bar hidden.
     */
    private void findBtDeviceStateChange_impl(BluetoothDevice ble, int ttype) {
        if (ttype == XBluetoothService.FIND_STATE_START) {
            LogUtils.d(TAG, "START DISCOVERY...");
            if (mSearchDeviceListener != null) {
                mSearchDeviceListener.startSearchDevice();
            }
        } else if (ttype == XBluetoothService.FIND_STATE_NEW) {
            LogUtils.d(TAG, "FIND new device=" + ble.getAddress());
            if (mSearchDeviceListener != null) {
                mSearchDeviceListener.findNewDevice(ble);
            }
        } else if (ttype == XBluetoothService.FIND_STATE_END) {

            LogUtils.d(TAG, "END DISCOVERY...");
            if (mSearchDeviceListener != null) {
                mSearchDeviceListener.endSearchDevice();
            }
            XBluetoothService.getDeviceList(true);
            mTopStateView.hideProgressBar();
        }

    }

    /**
     * Static, so the patient id it stores is shared by every instance.
     */
    private static BroadcastReceiver treaditemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROADCAST_TREATITEM.equals(action)) {
                mPatientId = intent.getStringExtra("patientid");
                intent.getStringExtra("relation");
                Toast.makeText(context,
                        context.getResources().getString(R.string.moxa_selected_user)
                                + mPatientId, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Plays the start clip at most once until bIsFirstPlay is set again.
     */
    private void moxaStartVoice() {
        if (mAppConfig.isVoiceOn() && bIsFirstPlay) {
            bIsFirstPlay = false;
            mVoiceIntent = new Intent(MoxaMainActivity.this,
                    VoiceService.class);

            mVoiceIntent.putExtra("voiceId", R.raw.moxastart);
            MoxaMainActivity.this.startService(mVoiceIntent);
        }
    }

    /**
     * Plays the end clip each time, replacing mVoiceIntent.
     */
    private void moxaStopVoice() {
        if (mAppConfig.isVoiceOn()) {
            mVoiceIntent = new Intent(MoxaMainActivity.this,
                    VoiceService.class);
            mVoiceIntent.putExtra("voiceId", R.raw.moxaend);
            MoxaMainActivity.this.startService(mVoiceIntent);
        }
    }

    /**
     * Stores a string set as one pipe-joined string for APIs without putStringSet.
     */
    public static class SharedPreferencesHandler {

        static final String regularEx = "|";

        /**
         * Returns defValue when nothing is stored or defValue is non-null; only a null defValue
         * gets the parsed set, so x|y| gives {x, y}.
         */
        @SuppressLint("NewApi")
        public static Set<String> getStringSet(SharedPreferences sp,
                                               String key, Set<String> defValue) {
            Set<String> set = defValue;
            String sethaStr = sp.getString(key, "");
            if (!sethaStr.isEmpty()) {
                // The pipe is escaped because split takes a regular expression.
                String[] sethas = sethaStr.split("\\" + regularEx);
                if (set == null) {
                    set = new HashSet<String>();
                    for (String str : sethas) {
                        if (!str.isEmpty()) {
                            set.add(str);
                        }
                    }
                }
            }
            return set;
        }

        /**
         * Writes every element followed by a pipe; a null or empty set writes nothing, so the old
         * stored string stays.
         */
        public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor editor, String key,
                                          Set<String> value) {

            if (value != null && !value.isEmpty()) {
                Object[] arrays = value.toArray();
                int length = arrays.length;
                String str = "";
                for (int i = 0; i < length; i++) {
                    str += arrays[i].toString();
                    str += regularEx;
                }
                editor.putString(key, str);
            }

            return editor;
        }
    }

    /**
     * The lock is held with no timeout until releaseWakeMode.
     */
    private void setWakeMode(Context context, int pm) {
        PowerManager mgr = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        mWakeLock = mgr.newWakeLock(pm, MoxaMainActivity.class.getName());
        mWakeLock.acquire();
    }

    private void releaseWakeMode() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onRepeat(View view, long doricount, int state) {
    }

    /**
     * The recipe hint is shown once: the saved setting stops it in later runs and isHasShow stops
     * it in this one.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (mAppConfig.isShowRecipeHint() && !isHasShow) {
                isHasShow = true;
                mAppConfig.setShowRecipeHint(false);
                mAppConfig.save(this);
                showMoxaHint();
            }
        }
    }

    /**
     * When the view's state equals 1 only the channel hint is shown; otherwise the settings dialog
     * opens.
     */
    @Override
    public void onItemLongClick(ViewGroup parent, View view, int index) {
        if (isLightOff()) return;
        LogUtils.d(TAG, "item long click index=" + index);
        if(mChannelViewList.get(index).getState()
                == 1){
            channelShowMsg(index);
        }else{
            channelLongPress(index);
        }
    }

    /**
     * The widget state is flipped before channelClick, which then redraws it from the channel's
     * data anyway.
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int index) {
        LogUtils.d(TAG, "item click index=" + index);
        ChannelView channelView = mChannelViewList.get(index);
        int state = channelView.getState();
        if(channelView.getState() == ChannelView.STATE_NOLINK){
            channelShowMsg(index);
        }else if(state == ChannelView.STATE_STOP && channelView.getShiJian() == 0){
            MoxaClueDialog.ShowMsgForClue(this, getResources().getString(R.string.hint_set_time));
        }else{
            if(state == ChannelView.STATE_WORK){
                channelView.setState(ChannelView.STATE_STOP);
            }else if(state == ChannelView.STATE_STOP){
                channelView.setState(ChannelView.STATE_WORK);
            }
            channelClick(index);
        }
    }

    /**
     * Copies the dragged channel's temperature and time onto the hovered one when both are linked:
     * 45 for 1200 s dropped on channel 3 records ["", "45c", "20m"] and calls
     * changeChannelState(3, 45, 1200).
     */
    @Override
    public void onCopyItem(int dragPos, int hoverPos) {
        LogUtils.d(TAG, "copy item src=" + dragPos + " dst=" + hoverPos);
        ChannelView channelView = this.mChannelViewList.get(dragPos);
        if(channelView.getState() == ChannelView.STATE_NOLINK){
            MoxaClueDialog.ShowMsgForClue(this, getResources().getString(R.string.moxa_insert_jiutou_hint));
            return;
        }

        ChannelView tvChannelView = this.mChannelViewList.get(hoverPos);
        if(tvChannelView.getState() == ChannelView.STATE_NOLINK){
            MoxaClueDialog.ShowMsgForClue(this, getResources().getString(R.string.moxa_insert_jiutou_hint));
            return;
        }

        int wendu = channelView.getWenDu();
        int shijian = channelView.getShiJian();
        addTreatInfo(hoverPos, wendu, shijian);
        changeChannelState(hoverPos, wendu, shijian);
    }

    @Override
    public void onLampStateChange(boolean state) {
        mActionSwitch.setSelected(state);
    }

    /**
     * Keys each record by the current millisecond time; the value is
     * temperature#time#signName#signValue.
     */
    private void saveTreatInfo(String wendu, String shijian, String signName, String signValue) {
        getSharedPreferences("prefs_treat_info", Context.MODE_PRIVATE)
                .edit().putString(getTimestamp(), buildTreatInfo(wendu, shijian, signName, signValue)).commit();
    }

    private String buildTreatInfo(String wendu, String shijian, String signName, String signValue) {
        StringBuffer sb = new StringBuffer();
        sb.append(wendu).append("#")
                .append(shijian).append("#")
                .append(signName).append("#")
                .append(signValue);
        return sb.toString();
    }

    /**
     * Returns every stored value cast to String, in the map's unspecified order.
     */
    private List<String> loadTreatInfo() {
        Set<? extends Map.Entry<String, ?>> dataSet = getSharedPreferences("prefs_treat_info", Context.MODE_PRIVATE)
                .getAll().entrySet();
        Iterator<? extends Map.Entry<String, ?>> iterator = dataSet.iterator();
        List<String> treatInfoList = new ArrayList<String>();
        while (iterator.hasNext()) {
            Map.Entry<String, ?> entry = iterator.next();
            treatInfoList.add((String) entry.getValue());
        }
        return treatInfoList;
    }

    private void clearTreatInfo() {
        getSharedPreferences("prefs_treat_info", MODE_PRIVATE).edit().clear().commit();
    }

    private String getTimestamp() {
        long val = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        sb.append(val);
        return sb.toString();
    }

    private void uploadTreatInfo() {
    }

    /**
     * Runs the upload on a new thread so it does not block the caller.
     */
    private void asynUploadTreadInfo() {
        new Thread() {
            @Override
            public void run() {
                uploadTreatInfo();
            }
        }.start();
    }

    /**
     * Builds an outer array of the per-channel arrays in HashMap order; with no entries it is
     * empty.
     */
    private JSONArray mapToJsonArr() {
        JSONArray jArr = new JSONArray();
        if (treatMap == null || treatMap.isEmpty()) {
            return jArr;
        }

        Collection<JSONArray> collection = treatMap.values();
        Iterator<JSONArray> iter = collection.iterator();
        while (iter.hasNext()) {
            jArr.put(iter.next());
        }
        return jArr;
    }

    /**
     * Cancels any earlier timer, then uploads at once and every ten minutes on the Timer thread.
     */
    private void startTreatTimer() {
        destroyTreatTimer();

        int tenMinutes = 1000 * 60 * 10;

        mTreatTimer = new Timer();
        mTreatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uploadTreatInfo();
            }
        }, 0, tenMinutes);
    }

    private void destroyTreatTimer() {
        if (mTreatTimer != null) {
            mTreatTimer.cancel();
            mTreatTimer = null;
        }
    }

}

/*
 * Runs the channel list screen. It scans for BLE mesh peripherals, groups them by mesh name, picks
 * one group and connects to it, then turns mesh events and command acknowledgements into channel
 * state and view refreshes. start() registers this object for mesh events and registers a
 * broadcast receiver for adapter-state and app intents, and end() undoes those registrations and
 * tears down the mesh. Scanning goes from startScan through mScanTask into the scanner, whose
 * callbacks fill mChannelGroups (onDeviceScanned) and then choose a peripheral (onScanFinished).
 * mSwitchState tracks the Bluetooth toggle, including the in-between states used to power the
 * adapter down only after working channels have closed.
 */
package com.welnenix.ble.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.welnenix.ble.ChannelsContract;
import com.welnenix.ble.model.Channel;
import com.welnenix.ble.model.ChannelGroup;
import com.welnenix.ble.model.ChannelGroups;
import com.welnenix.ble.model.ChannelRandomCode;
import com.welnenix.ble.model.Channels;
import com.welnenix.ble.model.Command;
import com.welnenix.ble.model.DevicesStatus;
import com.welnenix.ble.model.GroupId;
import com.welnenix.ble.model.Mesh;
import com.welnenix.ble.model.MeshConfig;
import com.welnenix.ble.model.ScannedPeripherals;
import com.welnenix.ble.sdk.CommandEvent;
import com.welnenix.ble.sdk.DeviceScanner;
import com.welnenix.ble.sdk.LeDeviceScanner;
import com.welnenix.ble.sdk.MeshAddressRepository;
import com.welnenix.ble.sdk.MeshClient;
import com.welnenix.ble.sdk.MoxibustionService;
import com.welnenix.ble.sdk.Packet;
import com.welnenix.ble.utils.BatteryUtils;
import com.welnenix.ble.utils.DeviceNameUtils;
import com.welnenix.ble.utils.JDFMeshUtils;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.R;
import com.welnenix.moxa.utils.AndroidUtils;
import com.welnenix.moxa.utils.I9sConfigUpdateHelper;
import com.telink.TelinkApplication;
import com.telink.bluetooth.LeBluetooth;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.MeshEvent;
import com.telink.bluetooth.event.NotificationEvent;
import com.telink.bluetooth.event.ServiceEvent;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.DefaultAdvertiseDataFilter;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightPeripheral;
import com.telink.bluetooth.light.OnlineStatusNotificationParser;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.utils.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to user actions from the UI, retrieves the data and updates
 * the UI as required.
 */
public class ChannelsPresenter implements ChannelsContract.Presenter, EventListener<String>, DeviceScanner.DeviceScanListener {
    private static final String TAG = "ChannelsPresenter";

    /**
     * Period of the battery timer in milliseconds. startBatUpdateTimer schedules with a zero first
     * delay, so the first pass runs at once and then every 30 seconds.
     */
    private static final int BAT_UPDATE_INTERVAL = 30 * 1000;

    /**
     * Switch states. Only STATE_ON and STATE_OFF move the view's switch in setSwitchState. The two
     * TURNNING states are only recorded while toggleBluetooth waits for the adapter, or for
     * channels to close.
     */
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 2;
    private static final int STATE_TURNNING_ON = 3;
    private static final int STATE_TURNNING_OFF = 4;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the presenter. Posted view updates, delayed reads and mScanTask all run there, and
     * end() clears every pending callback.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    private ChannelsContract.View mView;

    private LeDeviceScanner mDeviceScanner;
    private BluetoothAdapter mBluetoothAdapter;
    private DefaultAdvertiseDataFilter mAdvFitler;
    /**
     * Scanned channels grouped by mesh name plus the fixed password "123". It is cleared whenever
     * a scan is paused or the adapter comes back on, so stale peripherals are not picked for
     * connection.
     */
    private ChannelGroups mChannelGroups = new ChannelGroups();
    private Timer mBatUpdateTimer;
    /**
     * Elapsed-realtime stamp of the last successful login. onOnlineStatusNotify compares against
     * it and defers per-channel reads during the first 3000 ms, while doOnLoginOk's own delayed
     * reads cover that window.
     */
    private long mLastLoginTime = 0;
    private int mSwitchState = STATE_ON;

    /**
     * Set when the user or caller interrupts a scan, so onScanFinished neither auto-connects nor
     * schedules another scan. startScan and onResult clear it.
     */
    private boolean mScanPaused = false;

    /**
     * Guards unregisterReceiver in end(), because unregistering a receiver that was never
     * registered throws.
     */
    private boolean mBtRecvRegisted = false;
    /**
     * Peripheral chosen by onScanFinished. connect(password) checks the typed password against
     * this one's advertised password.
     */
    private LightPeripheral mPeripheral;

    /**
     * Maps adapter power transitions and app-internal intents onto view calls. The STATE_ON branch
     * resets channel data and starts a fresh scan, so each power-on rebuilds the list from
     * scratch.
     */
    private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra is treated as STATE_OFF.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_OFF) {
                    mView.showLoadingIndicator(false, R.string.moxa_bt_off);
                    setSwitchState(STATE_OFF);
                    // isRestartBle is set by restartBluetooth, so an off event caused by that
                    // restart powers the adapter back on once and then clears the flag.
                    if (isRestartBle) {
                        mBluetoothAdapter.enable();
                        isRestartBle = false;
                    }
                } else if (state == BluetoothAdapter.STATE_ON) {
                    isRestartBle = false;
                    setSwitchState(STATE_ON);
                    mView.showLoadingIndicator(false, R.string.moxa_bt_manage);
                    // Puts the service into idle mode and stops its auto-refresh before the
                    // channel list is cleared, then waits 500 ms before scanning again.
                    MoxibustionService.getInstance().idleMode(true);
                    MoxibustionService.getInstance().disableAutoRefreshNotify();
                    mChannelGroups.clear();
                    Channels.getInstance().clear();
                    if (mView != null) {
                        mView.refreshAll();
                    }
                    startScan(500);
                } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    mView.showLoadingIndicator(true, R.string.moxa_bt_turnning_on);
                    mView.connectAll();
                } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    mView.showLoadingIndicator(true, R.string.moxa_bt_turnning_off);
                    mView.disconnectAll();
                }
            } else if ("com.welnenix.moxa.intent.ACTION_DATA_UPDATE".equals(action)) {
                // A missing position arrives as -1 and is passed to refreshItem unchanged.
                final int position = intent.getIntExtra("channelPosition", -1);
                mView.refreshItem(position);
            } else if ("com.welnenix.moxa.intent.ACTION_STOP".equals(action)) {
                mView.pauseAll();
            } else if ("com.welnenix.moxa.intent.MOVA_OVER".equals(action)) {
                mView.showMoxaOverView();
            } else if ("com.welnenix.moxa.intent.ACTION_WAITING_START".equals(action)) {
                mView.waitingStart();
            }
        }
    };

    public ChannelsPresenter(Context context) {
        mContext = context;
    }

    /**
     * The other constructor leaves mView null, while most methods here call mView without checking
     * it, so that one is only usable where no view call is reached.
     */
    public ChannelsPresenter(Context context, ChannelsContract.View view) {
        mContext = context;
        mView = view;
    }

    public void autoConnect(LightPeripheral peripheral) {
        MeshClient.getInstance().autoConnect(peripheral);
    }

    /**
     * Stops a running scan and marks it paused, so the finish callback does not connect on its
     * own. It also drops any queued scan task before the view opens its scan UI; onResult later
     * resumes scanning.
     */
    @Override
    public void onTitleClicked() {
        if (!isBluetoothEnable()) return;
        if (mDeviceScanner.isScanning()) {
            mScanPaused = true;
            mChannelGroups.clear();
            mDeviceScanner.stopScan();
        }
        // Needed even when no scan is running, because startScan may already have queued mScanTask
        // on the handler.
        mHandler.removeCallbacks(mScanTask);
        mView.startScanUI();
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent intent) {
        // Clears the pause and rescans after 100 ms unless the service's getMode() returns 8.
        mScanPaused = false;
        if (MoxibustionService.getInstance().getMode() != 8) {
            startScan(100);
        }
    }

    private boolean isRestartBle = false;

    /**
     * Sets isRestartBle before changing power. If the adapter is on, the receiver's STATE_OFF
     * branch re-enables it; if it is already off, it is enabled directly and the STATE_ON branch
     * clears the flag.
     */
    @Override
    public void restartBluetooth() {
        MoxibustionService.getInstance().idleMode(true);
        MoxibustionService.getInstance().disableAutoRefreshNotify();
        if (mBluetoothAdapter != null) {
            isRestartBle = true;
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            } else {
                mBluetoothAdapter.enable();
            }
        }
    }

    /**
     * Compares the typed password with the one advertised by mPeripheral. On a match it connects
     * and stores the password under the mesh name, which lets onScanFinished auto-connect next
     * time. A wrong password re-shows the dialog and returns false. With no chosen peripheral it
     * does nothing and returns true.
     */
    @Override
    public boolean connect(String password) {
        if (mPeripheral != null) {
            String meshName = mPeripheral.getMeshNameStr();
            String pwd = mPeripheral.getAdvPropertyAsString(
                    "com.telink.bluetooth.light.ADV_DEVICE_PWD");
            mPeripheral.getDevicesType();
            if (password.equals(pwd)) {
                autoConnect(mPeripheral);
                JDFMeshUtils.savePassword(mContext, meshName, pwd);
                return true;
            } else {
                mView.showPwdDialog(mContext.getString(R.string.pswd_error));
                return false;
            }
        }
        return true;
    }

    @Override
    public void vibrateChannel(Channel channel) {
        if (channel == null) return;
        MeshClient.getInstance().vibrateChannel(channel);
    }

    /**
     * Sends the open command and optimistically marks the target state WORKING. The real state
     * changes only when CMD_ACKOPENSUCESS reaches handleCmdSendSuccess. The position from
     * findPosition may be -1 and is passed to refreshItem as is.
     */
    @Override
    public void openChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        MeshClient.getInstance().openChannel(channel);
        channel.getTargetState().setState(Channel.State.WORKING);
        int channelPosition = Channels.getInstance().findPosition(channel.getMeshAddress());
        mView.refreshItem(channelPosition);
    }

    /**
     * Mirrors openChannel. The real STOPPED state is set when CMD_ACKCLOSE arrives.
     */
    @Override
    public void closeChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        MeshClient.getInstance().closeChannel(channel);
        channel.getTargetState().setState(Channel.State.STOPPED);
        int channelPosition = Channels.getInstance().findPosition(channel.getMeshAddress());
        mView.refreshItem(channelPosition);
    }

    /**
     * Does nothing when the state is unchanged, so repeated adapter broadcasts do not re-trigger
     * the view's switch.
     */
    private void setSwitchState(int state) {
        if (mSwitchState == state) return;
        mSwitchState = state;
        if (mSwitchState == STATE_ON) {
            mView.turnSwitch(true);
        } else if (mSwitchState == STATE_OFF) {
            mView.turnSwitch(false);
        }
    }

    /**
     * When channels are still working, it closes them first and leaves the adapter on.
     * handleCmdSendSuccess disables the adapter after the last CMD_ACKCLOSE while the state is
     * STATE_TURNNING_OFF. With nothing working, the adapter is disabled at once.
     */
    @Override
    public void toggleBluetooth() {
        if (mSwitchState == STATE_ON) {
            final List<Channel> channels = Channels.getInstance().getWorkingChannels();
            if (channels != null && !channels.isEmpty()) {
                MeshClient.getInstance().closeChannels(channels);
                mView.showLoadingIndicator(true, R.string.moxa_bt_closing);
            } else {
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.disable();
                }
            }
            setSwitchState(STATE_TURNNING_OFF);
        } else if (mSwitchState == STATE_OFF) {
            // BluetoothAdapter.enable() returns false when the request cannot be started; the
            // switch then stays OFF.
            if (mBluetoothAdapter.enable()) {
                setSwitchState(STATE_TURNNING_ON);
            }
        }
    }

    @Override
    public void setTime(Channel channel) {
        MeshClient.getInstance().setTime(channel);
    }

    @Override
    public void setTemp(Channel channel) {
        MeshClient.getInstance().setTemp(channel);
    }

    /**
     * Same interruption as onTitleClicked, without opening the scan UI.
     */
    @Override
    public void stopBlueToothScan() {
        if (!isBluetoothEnable()) {
            return;
        }
        if (mDeviceScanner.isScanning()) {
            mScanPaused = true;
            mChannelGroups.clear();
            mDeviceScanner.stopScan();
        }
        mHandler.removeCallbacks(mScanTask);
    }

    /**
     * Keeps start() from registering listeners and the receiver twice. setStarted lets a caller
     * reset it.
     */
    private boolean mStarted = false;

    public boolean isStarted() {
        return mStarted;
    }

    public void setStarted(boolean mStarted) {
        this.mStarted = mStarted;
    }

    /**
     * Order matters: isSupport sets mBluetoothAdapter, which initScanner hands to the scanner.
     * Event listeners and the receiver are in place before the mesh is initialised, so early
     * events are not missed. Without BLE support it only disables the actions and still marks
     * itself started.
     */
    @Override
    public void start() {
        if (mStarted) return;
        if (!isSupport()) {
            mView.enableActions(false);
            mStarted = true;
            return;
        }

        TelinkApplication app = MoxaModule.getInstance().getTelinkApp();
        app.addEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
        app.addEventListener("com.telink.bluetooth.light.EVENT_ONLINE_STATUS", this);
        app.addEventListener("com.telink.bluetooth.light.EVENT_SERVICE_CONNECTED", this);
        app.addEventListener("com.telink.bluetooth.light.EVENT_OFFLINE", this);
        app.addEventListener("com.telink.bluetooth.light.EVENT_ERROR", this);
        app.addEventListener("com.telink.bluetooth.light.RESTART", this);
        app.addEventListener("com.welnenix.bluetooth.event.cmd.SEND_SUCCESS", this);
        app.addEventListener("com.welnenix.bluetooth.event.cmd.SEND_FAILURE", this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.welnenix.moxa.intent.ACTION_DATA_UPDATE");
        filter.addAction("com.welnenix.moxa.intent.ACTION_STOP");
        filter.addAction("com.welnenix.moxa.intent.MOVA_OVER");
        filter.addAction("com.welnenix.moxa.intent.ACTION_WAITING_START");
        mContext.registerReceiver(mBtReceiver, filter);
        mBtRecvRegisted = true;

        mAdvFitler = DefaultAdvertiseDataFilter.create();
        // Does nothing if a scanner already exists, so calling start again after setStarted(false)
        // keeps the same scanner and listener.
        initScanner();

        MoxaModule.getInstance().doInitMesh();

        mStarted = true;
    }

    /**
     * Removes every pending handler callback, including delayed scans and post-login reads, before
     * it unregisters and destroys the mesh and client.
     */
    @Override
    public void end() {
        mHandler.removeCallbacksAndMessages(null);
        if (mBtRecvRegisted) {
            mContext.unregisterReceiver(mBtReceiver);
            mBtRecvRegisted = false;
        }
        if (mDeviceScanner != null) {
            mDeviceScanner.removeListener(this);
            mDeviceScanner.stopScan();
        }
        stopBatUpdateTimer();
        ScannedPeripherals.getInstance().destory();
        MoxaModule.getInstance().getTelinkApp().removeEventListener(this);
        MoxibustionService moxibustionService = MoxibustionService.getInstance();
        if (moxibustionService != null) {
            moxibustionService.disableAutoRefreshNotify();
        }
        MoxaModule.getInstance().doDestroyMesh();
        MeshClient.getInstance().destroy();
        Channels.getInstance().clear();
    }

    /**
     * Runs on the Timer's own thread. For each channel it decodes the raw battery data gathered
     * since the last pass, clears it, and posts a change only when the value drops. For example,
     * 80 going to 75 shows 75, while 80 going to 90 is ignored, so the displayed battery never
     * rises here.
     */
    private void startBatUpdateTimer() {
        if (mBatUpdateTimer == null) {
            mBatUpdateTimer = new Timer();
            mBatUpdateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    List<Channel> channels = Channels.getInstance().get();
                    final int itemCount = channels.size();
                    for (int i = 0; i < itemCount; i++) {
                        final Channel channel = channels.get(i);
                        final int position = i;
                        final int srcBat = channel.getTargetState().getBattery();
                        final int newBat = BatteryUtils.analysis(channel.getRawBatData());
                        channel.clearBatData();

                        MyLog.logd(TAG, "update battery for " + channel.getNumber() + " from=" + srcBat + " to=" + newBat);
                        if (newBat < srcBat) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    channel.getTargetState().setBattery(newBat);
                                    mView.refreshItem(position);
                                }
                            });
                        }
                    }
                }
            }, 0, BAT_UPDATE_INTERVAL);
        }
    }

    /**
     * Cancels and nulls the timer so a later startBatUpdateTimer can create a fresh one; a
     * cancelled Timer cannot be rescheduled.
     */
    private void stopBatUpdateTimer() {
        if (mBatUpdateTimer != null) {
            mBatUpdateTimer.cancel();
            mBatUpdateTimer = null;
        }
    }

    private void initScanner() {
        if (mDeviceScanner != null) return;
        mDeviceScanner = new LeDeviceScanner(mContext, mBluetoothAdapter);
        mDeviceScanner.addListener(this);
    }

    /**
     * Besides checking BLE support, this sets mBluetoothAdapter, which later code depends on.
     */
    private boolean isSupport() {
        if (!AndroidUtils.isSupportBLE(mContext)) {
            mView.showEmptyView(R.string.ble_not_supported);
            return false;
        }
        mBluetoothAdapter = LeBluetooth.getInstance().getAdapter(mContext);

        return true;
    }

    public boolean isBluetoothEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * The handler thread acts on the status codes: 0 shows connecting, 4 clears all channels and
     * the selection and shows failure, and 3 runs doOnLoginOk. Any other status is ignored.
     */
    private void onDeviceStatusChanged(DeviceEvent event) {
        final DeviceInfo deviceInfo = event.getArgs();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (deviceInfo.status) {
                    case 0:
                        mView.showConnecting();
                        break;
                    case 4:
                        Channels.getInstance().clear();
                        mView.setCurrIndex(-1);
                        mView.refreshAll();
                        mView.showConnectFail();
                        break;
                    case 3:
                        doOnLoginOk();
                        break;
                }
            }
        });
    }

    /**
     * Records the login time and loads the command set for the connected device's type; types 1
     * and 2 use the alternate success message. After one second it reads info and names from all
     * connected channels. After three seconds it retries channels that are still uninitialised or
     * unnamed one by one, and pushes any password stored for the current mesh name to the
     * connected channels.
     */
    private void doOnLoginOk() {
        mLastLoginTime = SystemClock.elapsedRealtime();

        if (Channels.getInstance().isEmpty()) {
            mView.setCurrIndex(-1);
        }

        DeviceInfo deviceInfo = MoxaModule.getInstance().getTelinkApp().getConnectDevice();
        MeshClient.getInstance().loadCommandWithType(deviceInfo.devicesTypeStatus);

        String msg;
        if (deviceInfo.devicesTypeStatus == 1
                || deviceInfo.devicesTypeStatus == 2) {
            msg = mContext.getString(R.string.fmt_connected_to_2, deviceInfo.meshName);
        } else {
            msg = mContext.getString(R.string.fmt_connected_to, deviceInfo.meshName);
        }
        mView.showConnectSuccess(msg);

        // 存储当前连接成功的蓝牙名称和密码。
        saveDeviceInfo();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MeshClient.getInstance().readInfo(Channels.getInstance().getConnectedChannels());
                MeshClient.getInstance().readDeviceName(Channels.getInstance().getConnectedChannels());
            }
        }, 1000);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Channel> channels = Channels.getInstance().getUninitChannels();
                if (channels != null && !channels.isEmpty()) {
                    for (Channel channel : channels) {
                        MeshClient.getInstance().readInfo(channel.getMeshAddress());
                    }
                }
                channels = Channels.getInstance().getUnfetchedChannels();
                if (channels != null && !channels.isEmpty()) {
                    for (Channel channel : channels) {
                        MeshClient.getInstance().readDeviceName(channel);
                    }
                }

                String password = "";
                Mesh mesh = MoxaModule.getInstance().getMesh();
                if (mesh != null && !TextUtils.isEmpty(mesh.name)) {
                    password = JDFMeshUtils.readPassword(mContext, mesh.name);
                }
                if (!TextUtils.isEmpty(password)) {
                    MeshClient.getInstance().resetPassword(Channels.getInstance().getConnectedChannels(), password);
                }
            }
        }, 3000);
    }

    /**
     * Persists the mesh on a new thread so the save does not run on the handler's thread.
     */
    private void saveDeviceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MoxaModule.getInstance().getMesh().saveOrUpdate();
            }
        }).start();
    }

    /**
     * Clears the pause flag and queues mScanTask after the given delay in milliseconds.
     */
    private void startScan(int delay) {
        mScanPaused = false;
        mHandler.postDelayed(mScanTask, delay);
    }

    /**
     * Starts a scan with a 3000 argument. When no group is found, onScanFinished calls
     * startScan(2000), so scanning repeats until a group appears or the scan is paused.
     */
    private Runnable mScanTask = new Runnable() {
        @Override
        public void run() {
            mDeviceScanner.startScan(3000);
        }
    };

    /**
     * An empty or null notification list ends the method before anything is posted. On the handler
     * thread each entry's address is recorded for the current mesh. An unknown, non-offline
     * address becomes a new channel, and the first channel becomes the selection if none was set.
     * After the first 3000 ms from login, reads that are idle or have failed are started, and
     * their state is marked running first so later notifications do not start duplicate reads.
     */
    private void onOnlineStatusNotify(NotificationEvent event) {
        final List<OnlineStatusNotificationParser.DeviceNotificationInfo> notificationInfoList = (List<OnlineStatusNotificationParser.DeviceNotificationInfo>) event.parse();
        if (notificationInfoList == null || notificationInfoList.size() <= 0) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnlineStatusNotificationParser.DeviceNotificationInfo notificationInfo : notificationInfoList) {
                    int meshAddress = notificationInfo.meshAddress;
                    String meshName = MoxaModule.getInstance().getMesh().name;

                    // collect connected devices
                    MeshAddressRepository.getInstance().collect(meshName, meshAddress);

                    // find channel by address
                    Channel channel = Channels.getInstance().getByMeshAddress(meshAddress);
                    if (channel == null && notificationInfo.connectStatus != ConnectionStatus.OFFLINE) {
                        // A peripheral found in the scan cache gives the channel its name and
                        // info; otherwise a bare channel holding only the address is created and
                        // its peripheral stays null.
                        LightPeripheral peripheral = ScannedPeripherals.getInstance().findByMeshAddress(meshName, meshAddress);
                        if (peripheral == null) {
                            channel = new Channel();
                            channel.setMeshAddress(meshAddress);
                        } else {
                            channel = Channel.create(DeviceNameUtils.create(peripheral));
                        }
                        channel.setPeripheral(peripheral);
                        channel.setConnectionStatus(notificationInfo.connectStatus);

                        Channels.getInstance().add(channel);
                        mView.refreshAll();

                        if (mView.getCurrentIndex() == -1) {
                            mView.setCurrIndex(0);
                            mView.refreshItem(0);
                        }

                        long sinceConnect = SystemClock.elapsedRealtime() - mLastLoginTime;
                        if (channel.getConnectionStatus() == ConnectionStatus.OFFLINE) {
                            continue;
                        }
                        if (sinceConnect < 3000) {
                            continue;
                        }
                        if (channel.getInitState() == Channel.INIT_STATE_IDLE || channel.getInitState() == Channel.INIT_STATE_FAILURE) {
                            channel.setInitState(Channel.INIT_STATE_RUNNING);
                            MeshClient.getInstance().readInfo(channel.getMeshAddress());
                        }
                        if (channel.getFetchState() == Channel.FETCH_STATE_IDLE || channel.getFetchState() == Channel.FETCH_STATE_FAILURE) {
                            channel.setFetchState(Channel.FETCH_STATE_PROGRESS);
                            MeshClient.getInstance().readDeviceName(channel);
                        }
                        continue;
                    } else if (channel != null && notificationInfo.connectStatus == ConnectionStatus.OFFLINE) {
                        int channelPos = Channels.getInstance().findPosition(meshAddress);
                        if (channelPos != -1) {
                            Channels.getInstance().remove(channelPos);
                            if (mView.getCurrentIndex() == channelPos) {
                                int currIndex = -1;
                                if (!Channels.getInstance().isEmpty()) {
                                    currIndex = 0;
                                }
                                mView.setCurrIndex(currIndex);
                                if (currIndex != -1) {
                                    mView.refreshItem(currIndex);
                                }
                            } else if (mView.getCurrentIndex() > channelPos) {
                                mView.setCurrIndex(mView.getCurrentIndex() - 1);
                            }
                            mView.refreshAll();
                        }
                    }
                }
            }
        });
    }

    /**
     * If the adapter is off, the switch shows off and power-on is requested; the receiver's
     * STATE_ON branch then starts the scan. Otherwise scanning starts immediately.
     */
    private void onServiceConnected(ServiceEvent event) {
        MyLog.logd(TAG, "onServiceConnected");
        if (!isBluetoothEnable()) {
            setSwitchState(STATE_OFF);
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.enable();
            }
        } else {
            setSwitchState(STATE_ON);
            startScan(0);
        }
    }

    private void onServiceDisconnected(ServiceEvent event) {
    }

    private void onMeshOffline(MeshEvent event) {
        mView.showMeshOffline();
    }

    private void onMeshError(MeshEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.showMeshError();
            }
        });
    }

    private void onRestart() {
        MyLog.logd("channelsPre","onRestart------------------");
        if (mView != null) {
            mView.reStart();
        }
    }

    /**
     * Dispatches on the event type string. Command results are always posted to mHandler. Status,
     * online and error events post their own work, while offline and service-connected events run
     * on the thread that delivered them.
     */
    @Override
    public void performed(Event<String> event) {
        switch (event.getType()) {
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                onDeviceStatusChanged((DeviceEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
                onOnlineStatusNotify((NotificationEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_SERVICE_CONNECTED":
                onServiceConnected((ServiceEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_SERVICE_DISCONNECTED":
                onServiceDisconnected((ServiceEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_OFFLINE":
                onMeshOffline((MeshEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_ERROR":
                onMeshError((MeshEvent) event);
                break;
            case "com.telink.bluetooth.light.RESTART":
                onRestart();
                break;
            case "com.welnenix.bluetooth.event.cmd.SEND_SUCCESS":
                final CommandEvent cmdEvt = (CommandEvent) event;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleCmdSendSuccess(cmdEvt);
                    }
                });
                break;
            case "com.welnenix.bluetooth.event.cmd.SEND_FAILURE":
                final CommandEvent cmdFailEvt = (CommandEvent) event;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleCmdSendFailure(cmdFailEvt);
                    }
                });
                break;
        }
    }

    // finish update the real state for channel
    private void handleCmdSendSuccess(CommandEvent event) {
        Command cmd = event.getArgs();
        int sendTo = cmd.id.address;
        Packet packet = cmd.packet;
        int index = Channels.getInstance().findPosition(sendTo);
        if (index == -1) {
            return;
        }
        Channel channel = Channels.getInstance().get(index);
        Channel.Info realState = channel.getRealState();
        Channel.Info targetState = channel.getTargetState();
        byte strucCmd = packet.strucCmd;
        int actual = strucCmd & 0xFF;
        if (actual != Packet.CMD_ACKREAD_WORK && actual != Packet.CMD_ACKREAD_ON) {
            // The device reports no setting. The channel is marked BROKEN and its init state goes
            // back to idle, so the online-status path will read it again.
            if (actual == Packet.CMD_ACKREAD_NOSET) {
                realState.setState(Channel.State.BROKEN);
                channel.setInitState(Channel.INIT_STATE_IDLE);
                channel.syncRealToTarget();
                mView.refreshItem(index);
            } else if (actual == Packet.CMD_ACKOPENSUCESS) {
                int temp = Packet.convertTargetToLocal(packet.strucDataM);
                // Time comes as a minutes byte and a seconds byte. For example, H=5 and HH=30 give
                // 330 seconds, which is stored as 330000 ms.
                int timeSeconds = (packet.strucDataH & 0xff) * 60 + (packet.strucDataHH & 0xff);
                realState.setState(Channel.State.WORKING);
                realState.setTemp(temp);
                realState.setTimeMilliseconds(timeSeconds * 1000);
                channel.syncRealToTarget();
                if (channel.isWorking()) {
                    channel.setLastCountDownTime(SystemClock.elapsedRealtime());
                }
                mView.refreshItem(index);
            } else if (actual == Packet.CMD_ACKCLOSE) {
                realState.setState(Channel.State.STOPPED);
                targetState.setState(Channel.State.STOPPED);
                mView.refreshItem(index);
                // This completes toggleBluetooth: while turning off, the adapter is disabled only
                // once the last working channel has acknowledged its close.
                if (mSwitchState == STATE_TURNNING_OFF && !Channels.getInstance().hasWorkingChannel()) {
                    mBluetoothAdapter.disable();
                }
            } else if (actual == Packet.CMD_ACKSETTEMP) {
                int temp = Packet.convertTargetToLocal(packet.strucDataM);
                realState.setTemp(temp);
                targetState.setTemp(temp);
                mView.refreshItem(index);
            } else if (actual == Packet.CMD_ACKSETTIME) {
                // The set-time ack carries minutes in M and seconds in H, a different layout from
                // the open ack. For example, M=10 and H=0 give 600000 ms.
                int timeMs = ((packet.strucDataM & 0xff) * 60 + (packet.strucDataH & 0xff)) * 1000;
                realState.setTimeMilliseconds(timeMs);
                targetState.setTimeMilliseconds(timeMs);
                mView.refreshItem(index);
            } else if (actual == Packet.ACK_READ_POWER) {
                int battery = packet.strucDataM & 0xff;
                // Clamped to 100 and applied only when lower than the current target, the same
                // only-downward rule the battery timer uses.
                battery = Math.min(battery, 100);
                if (battery < targetState.getBattery()) {
                    targetState.setBattery(battery);
                    realState.setBattery(battery);
                    mView.refreshItem(index);
                }
            } else if (actual == Packet.ACK_READ_NAME) {
                // Decodes the name with the new-device flag. The channel gets a fresh DeviceInfo
                // holding just the name, and then the custom ID read is requested.
                boolean newDevices = isNewDevices();
                String deviceName = DeviceNameUtils.decodeDeviceName(packet, newDevices);
                if (deviceName != null) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.deviceName = deviceName;
                    channel.setDeviceInfo(deviceInfo);
                    readCustomDevicesMac(sendTo);//读取自定义mac
                    mView.refreshItem(index);
                }
            } else if (actual == Packet.ACK_ACTIVE_DEVICES) {
                //忽略
            } else if (actual == Packet.ACK_JDF_DEVICES_ID) {
                devicesIsAuthorize(packet, channel);
            }
            return;
        }
        // A read ack with no remaining time falls back to the view's default setting when the view
        // provides one: index 0 is the temperature and index 1 the seconds.
        int temp = Packet.convertTargetToLocal(packet.strucDataM);
        int timeSeconds = (packet.strucDataH & 0xff) * 60 + (packet.strucDataHH & 0xff);
        int[] dftSetting = new int[2];
        if (timeSeconds <= 0 && mView.getDefaultSetting(dftSetting)) {
            temp = dftSetting[0];
            timeSeconds = dftSetting[1];
        }

        realState.setTemp(temp);
        realState.setTimeMilliseconds(timeSeconds * 1000);
        // The low data byte of a read ack is the battery level, taken unsigned.
        realState.setBattery(packet.strucDataL & 0xff);
        realState.setState((actual == Packet.CMD_ACKREAD_WORK) ? Channel.State.WORKING : Channel.State.STOPPED);
        channel.setInitState(Channel.INIT_STATE_SUCCESS);
        // Copies real state into target state so the UI shows the device's own values. A working
        // channel restarts its countdown reference from now.
        channel.syncRealToTarget();
        if (channel.isWorking()) {
            channel.setLastCountDownTime(SystemClock.elapsedRealtime());
        }
        channel.setBatteryInit(true);
        mView.refreshItem(index);
    }

    //是否存在 devicesTypeStatus 为 1 的设备
    private boolean isNewDevices() {
        // True as soon as any channel's device info has type status 1; the result only chooses how
        // ACK_READ_NAME packets are decoded.
        List<Channel> channels = Channels.getInstance().get();
        for (Channel bean : channels) {
            DeviceInfo info = bean.getDeviceInfo();
            if (info != null && info.devicesTypeStatus == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the directly connected device, and only when its type status is 1, gets the ID read.
     * Its ack, ACK_JDF_DEVICES_ID, leads to devicesIsAuthorize.
     */
    private void readCustomDevicesMac(int address) {
        DeviceInfo deviceInfo = MoxaModule.getInstance().getTelinkApp().getConnectDevice();
        Log.i(TAG, "readCustomDevicesMac: deviceInfo.devicesTypeStatus=" + deviceInfo.devicesTypeStatus);
        if (address == deviceInfo.meshAddress && deviceInfo.devicesTypeStatus == 1) {//是自定义，读取自定义mac
            MeshClient.getInstance().readJdfDevicesId(deviceInfo.meshAddress);
        }
    }


    //关闭设备
    private void disableTheDevices(String deviceName, DevicesStatus devicesStatus) {
        // Puts the service into idle mode and stops auto-refresh before reporting the given status
        // to the view.
        MoxibustionService.getInstance().idleMode(true);
        MoxibustionService.getInstance().disableAutoRefreshNotify();
        mView.connectDevicesAuth(deviceName, devicesStatus);
        Log.e(TAG, "handleCmdSendSuccess: devices is disable");
    }

    private void handleCmdSendFailure(CommandEvent event) {

    }

    /**
     * Needs a device name of at least 12 characters; the five characters at indexes 7 to 11 are
     * the name reported to the view. Four ack bytes are formatted as colon-separated hex, for
     * example 1a:2b:3c:4d. The device is enabled only if a fetched config holds a code equal to
     * that string with the same channel number. Otherwise it is disabled, and a request error
     * marks it as needing authorisation.
     */
    private void devicesIsAuthorize(final Packet ack, Channel channel) {
        if (channel == null) {
            return;
        }
        final int channelNumber = channel.getNumber();
        final String deviceName = channel.getDeviceName();
        if (TextUtils.isEmpty(deviceName) || deviceName.length() < 12) {
            return;
        }
        final String meshName = deviceName.substring(7, 12);
        final I9sConfigUpdateHelper.ConfigRequestCallback callback = new I9sConfigUpdateHelper.ConfigRequestCallback() {
            @Override
            public void onSucceed(List<MeshConfig> meshConfigs) {
                // The %02x conversion prints a negative byte as its unsigned two-digit value, so
                // every byte yields exactly two hex digits.
                String macAddress = String.format("%02x:%02x:%02x:%02x", ack.strucDataL, ack.strucDataM, ack.strucDataH, ack.strucDataHH);
                String msg = String.format("自定义mac  channelNumber=%s  cmd=%02x:  code:%s", channelNumber, ack.strucCmd, macAddress);
                Log.i(TAG, msg);
                if (meshConfigs != null) {
                    for (MeshConfig config : meshConfigs) {
                        List<ChannelRandomCode> channels = config.getChannels();
                        for (ChannelRandomCode code : channels) {
                            if (TextUtils.equals(code.getRandomCode(), macAddress) && code.getChannelNo() == channelNumber) {
                                mView.connectDevicesAuth(meshName, DevicesStatus.DEVICES_ENABLE);
                                return;
                            }
                        }
                    }
                }
                disableTheDevices(meshName, DevicesStatus.DEVICES_DISABLE);
            }

            @Override
            public void onError(Throwable throwable) {
                disableTheDevices(meshName, DevicesStatus.DEVICES_NEED_AUTH);  //请求网络出现异常
            }
        };
        I9sConfigUpdateHelper.getInstance().requestMacsWithI9s(callback);
    }

    @Override
    public void onScanStarted() {
        mView.showLoadingIndicator(true, R.string.moxa_bt_scanning);
    }

    /**
     * Does nothing when the scan was paused. From the chosen group it prefers a peripheral whose
     * mesh name matches the saved mesh with password "123"; the loop keeps the last match, or the
     * first entry if none match. A default advertised password, or one equal to the password saved
     * for that mesh, connects at once; otherwise the password dialog leads to connect(password).
     * With no group, it rescans after 2 seconds.
     */
    @Override
    public void onScanFinished() {
        if (mScanPaused) {
            return;
        }

        // find group and choose one to connect.
        ChannelGroup group = findGroupToConnect();
        if (group != null && !group.isEmpty()) {
            mPeripheral = null;
            for (Channel channel : group.get()) {
                if (channel != null) {
                    DeviceInfo devicesInfo = DeviceNameUtils.create(channel.getPeripheral());
                    Mesh mesh = MoxaModule.getInstance().getMesh();
                    if (mesh != null && mesh.name.equals(devicesInfo.meshName) && mesh.password.equals("123")) {     //寻找网络id 123
                        mPeripheral = channel.getPeripheral();
                    }
                }
            }
            if (mPeripheral == null) { //没找到则取第一个
                mPeripheral = group.get(0).getPeripheral();
            }
            String meshName = mPeripheral.getMeshNameStr();
            String password = mPeripheral.getAdvPropertyAsString("com.telink.bluetooth.light.ADV_DEVICE_PWD");
            MeshClient.getInstance().setPeripheral(mPeripheral);

            String savedPwd = JDFMeshUtils.readPassword(mContext, meshName);
            if (JDFMeshUtils.isDefaultPassword(password)) {
                autoConnect(mPeripheral);
            } else if (savedPwd != null && savedPwd.equals(password)) {
                autoConnect(mPeripheral);
            } else {
                mView.showPwdDialog(mContext.getString(R.string.fmt_connect_pswd, meshName));
            }
            return;
        }

        mView.reScanRecord();
        mView.showLoadingIndicator(false, R.string.moxa_bt_manage);
        startScan(2000);
    }

    /**
     * Returns null with no groups. It first prefers the group whose id is the saved mesh's name
     * and password. Otherwise it takes any other group and writes that group's name and password
     * into the saved mesh, so the next call picks the same group.
     */
    private ChannelGroup findGroupToConnect() {
        if (mChannelGroups.isEmpty()) {
            return null;
        }
        Mesh mesh = MoxaModule.getInstance().getMesh();

        GroupId lastUsedGroupId = null;
        if (mesh != null) {
            lastUsedGroupId = new GroupId(mesh.name, mesh.password);
        }

        ChannelGroup group = mChannelGroups.findById(lastUsedGroupId);
        if (group != null) {
            return group;
        }
        List<GroupId> excluded = new ArrayList<>();
        if (group != null) {
            excluded.add(lastUsedGroupId);
        }
        group = mChannelGroups.findWithoutIds(excluded);
        if (group != null) {
            GroupId newGroupId = group.getGroupId();
            mesh.name = newGroupId.getName();
            mesh.password = newGroupId.getPassword();
            return group;
        }
        return null;
    }

    /**
     * Advertisements the filter rejects, and devices without a mesh name, are dropped. Each
     * accepted device is cached and added to the group for its mesh name with password "123",
     * skipping a MAC already in that group. With no saved mesh, the first such device creates and
     * persists one and stops the scan. Otherwise the scan stops when the device belongs to the
     * saved mesh. The device info is appended to the saved mesh's device list on each accepted
     * call.
     */
    @Override
    public void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord) {
        LightPeripheral peripheral = mAdvFitler.filter(device, rssi, scanRecord);
        if (peripheral == null) {
            return;
        }
        final DeviceInfo deviceInfo = DeviceNameUtils.create(peripheral);
        if (TextUtils.isEmpty(deviceInfo.meshName)) {
            return;
        }
        ScannedPeripherals.getInstance().put(peripheral);

        Channel channel = Channel.create(deviceInfo);
        channel.setPeripheral(peripheral);
        GroupId groupId = new GroupId(deviceInfo.meshName, "123");
        ChannelGroup group = mChannelGroups.findById(groupId);
        if (group != null) {
            // skip a device whose mac is already in the group
            if (group.findChannelByMac(deviceInfo.macAddress) == null) {
                group.add(channel);
            }
        } else {
            group = new ChannelGroup(groupId);
            group.add(channel);
            mChannelGroups.add(group);
        }

        if (MoxaModule.getInstance().isEmptyMesh()) {
            Mesh mesh = new Mesh();
            mesh.name = deviceInfo.meshName;
            mesh.password = "123";
            mesh.saveOrUpdate();
            MoxaModule.getInstance().setMesh(mesh);
            mDeviceScanner.stopScan();
        } else {
            Mesh mesh = MoxaModule.getInstance().getMesh();
            if (mesh.name.equals(deviceInfo.meshName) && mesh.password.equals("123")) {
                mDeviceScanner.stopScan();
            }
        }
        MoxaModule.getInstance().getMesh().devices.add(deviceInfo);
    }

}

/*
 * Central static controller for Bluetooth classic links: it keeps one adapter reference, listens
 * to discovery, power and bonding broadcasts, and pairs, connects, reads and writes through worker
 * threads whose results come back as messages to the static handler. A connect call arms a
 * 60-second timeout, either pairs first or starts BluetoothConnectThread, and the handler then
 * builds a ReadWriteThread once a socket message arrives. Link state lives in XBluetoothService's
 * static fields, and every outcome is reported to the single registered OServiceListen. mCurrState
 * 0 marks an automatic connect run started by firstInStateOn, which ends with OstateOnBtComplete
 * and a reset to -1.
 */
package com.welnenix.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.utils.MyLog;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bluetooth Service Center
 * Wrap all bluetooth operation in this class
 */
@SuppressWarnings("unused")
public class OBluetoothService {

    // Debugging
    public static final String TAG = "OBluetoothService";

    private static BluetoothAdapter mBluetoothAdapter;//reference to bluetooth adapter in the phone

    protected static BluetoothConnectThread mConnectThread;//bluetooth thread used to connect to remote bluetooth device
    protected static ReadWriteThread mReadWriteThread;//bluetooth thread used for exchanging data with remote bluetooth device

    /**
     * Handler message codes: ReadWriteThread posts MESSAGE_CONNECT_SUCCESS and
     * MESSAGE_CONNECT_ERROR from its constructor and write(), and MESSAGE_READ_OBJECT with a
     * copied byte array from run(); MESSAGE_SOCKETCONNECT_SUCCESS must carry the BluetoothSocket
     * in obj.
     */
    public static final int MESSAGE_CONNECT_SUCCESS = 0;
    public static final int MESSAGE_READ_OBJECT = 1;
    public static final int MESSAGE_SOCKETCONNECT_SUCCESS = 2;
    public static final int MESSAGE_CONNECT_ERROR = -1;
    public static final int MESSAGE_CREATE_WR_ERROR = -2;

    /**
     * Also the argument passed back into every callback; it is set by the constructor, so a later
     * getInstance call with a different listener leaves it unchanged.
     */
    private static OServiceListen mListener;//object used for notify interested object of BT device business state
    /**
     * Reset to false when the streams open and set to true by the first data read; the connect
     * timeout task uses it to tell a link that has really exchanged data from one that only
     * opened.
     */
    private static boolean mLinkOk;

    private static Timer mConnectTimer;//Timer involve in thread control of  bluetooth device connecting with remote bluetooth device
    @SuppressWarnings("FieldCanBeLocal")
    private static Timer mSearchTimer;

    /**
     * -1 means idle; 0 means an automatic power-on or first-link connect run is in progress,
     * during which failures end the run with OstateOnBtComplete instead of an ordinary
     * state-change callback.
     */
    private static int mCurrState = -1;

    /**
     * handler used for transferring connection events and data read from remote bluetooth device to main ui thread
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first data received proves the link works, so the pending connect timeout is
                // cancelled here rather than when the socket opens.
                case MESSAGE_READ_OBJECT:
                    mLinkOk = true;
                    //取消计时器
                    destroyConnectTimerTask();
                    //接收数据
                    mListener.OreceiveBtData(mListener, (byte[]) msg.obj);
                    break;
                // Posted by ReadWriteThread once both socket streams are obtained; the connecting
                // device is recorded as connected and added to the discovered list if it is not
                // already there.
                case MESSAGE_CONNECT_SUCCESS:
                    //连接成功
                    mLinkOk = false;
                    XBluetoothService.mIsFirstLink = false;
                    boolean exist = XBluetoothService.mDiscoveredDevices.contains(XBluetoothService.mConnectingDevice);
                    if (!exist) {
                        XBluetoothService.mDiscoveredDevices.add(XBluetoothService.mConnectingDevice);
                    }
                    XBluetoothService.mConnectSate = XBluetoothService.CONNECT_ON;
                    XBluetoothService.mConnectingName = getDeviceDes(XBluetoothService.mConnectingDevice);
                    XBluetoothService.mLastConnectAddr = XBluetoothService.mConnectingDevice
                            .getAddress();
                    mListener.ObtConnectDeviceStateChange(mListener, XBluetoothService.CONNECT_ON);
                    break;
                // Clearing mLastConnectAddr stops the next auto discovery from trying this device
                // again directly.
                case MESSAGE_CONNECT_ERROR:
                    destroyConnectTimerTask();
                    XBluetoothService.mLastConnectAddr = null;
                    // On a first link failure the code falls back to a plain discovery with
                    // mCurrState 0, so the receiver connects to the first matching device found.
                    if (XBluetoothService.mIsFirstLink) {
                        MyLog.logv("wd", "\u65e0\u6cd5\u8fde\u63a51");
                        XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
                        mCurrState = 0;
                        startDiscoveryRemote(false);
                    } else {
                        MyLog.logv("wd", "\u65e0\u6cd5\u8fde\u63a52");
                        XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
                        // A failure inside an automatic run ends that run; outside one it is
                        // reported as CONNECT_OFF.
                        if (mCurrState == 0) {
                            mCurrState = -1;
                            mListener.OstateOnBtComplete(mListener);
                        } else {
                            mListener.ObtConnectDeviceStateChange(
                                    mListener, XBluetoothService.CONNECT_OFF);
                        }
                    }
                    break;
                // The socket arrives in obj; building the ReadWriteThread here makes its
                // constructor post MESSAGE_CONNECT_SUCCESS or MESSAGE_CONNECT_ERROR back to this
                // same handler.
                case MESSAGE_SOCKETCONNECT_SUCCESS:
                    // socket connected, start exchanging data
                    mReadWriteThread = new ReadWriteThread(handler,
                            (BluetoothSocket) msg.obj);
                    mReadWriteThread.start();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * receiver for bluetooth state
     */
    private static BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery has started
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                mListener.OfindBtDeviceStateChange(mListener, null, XBluetoothService.FIND_STATE_START);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // When discovery found a device
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only devices whose address starts with this prefix are handled; every other
                // found device is ignored before any list or timer is touched.
                if (!device.getAddress().startsWith("44:A6:E6")) {
                    return;
                }

                // A matching device has appeared, so the search optimisation timeout is no longer
                // needed.
                destroySearchTimerTask();

                if (!XBluetoothService.mDiscoveredDevices.contains(device)) {
                    // The list is capped at 100 entries; once full, discovery is cancelled and the
                    // new device is still reported to the listener, but it is not stored.
                    if (XBluetoothService.mDiscoveredDevices.size() < 100) {
                        XBluetoothService.mDiscoveredDevices.add(device);

                        // During an automatic run the first new matching device is connected to
                        // straight away and is not reported as found; if connectRemote refuses it,
                        // the run ends as complete with the link off.
                        if (mCurrState == 0) {
                            if (!connectRemote(device)) {
                                mCurrState = -1;
                                XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
                                mListener.OstateOnBtComplete(mListener);
                            }
                            return;
                        }
                    } else {
                        mBluetoothAdapter.cancelDiscovery();
                    }

                    mListener.OfindBtDeviceStateChange(mListener,
                            device, XBluetoothService.FIND_STATE_NEW);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                // When discovery is finished
                mListener.OfindBtDeviceStateChange(mListener, null, XBluetoothService.FIND_STATE_END);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                //蓝牙状态发生改变
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        20);
                // Any state value other than the three handled cases, including the fallback used
                // when the extra is missing, is ignored.
                switch (state) {
                    // While the adapter powers down, discovery is stopped and the list is cleared;
                    // an automatic run in progress ends here.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
                        XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
                        if (mCurrState == 0) {
                            mCurrState = -1;
                            mListener.OstateOnBtComplete(mListener);
                        }
                        //取消扫描
                        XBluetoothService.stopDiscovery();
                        XBluetoothService.mDiscoveredDevices.clear();
                        break;
                    // An automatic run ends with OstateOnBtComplete; otherwise the listener gets
                    // an open-state change to STATE_OFF.
                    case BluetoothAdapter.STATE_OFF:
                        XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;

                        XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
                        XBluetoothService.mDiscoveredDevices.clear();
                        if (mCurrState == 0) {
                            mCurrState = -1;
                            mListener.OstateOnBtComplete(mListener);
                        } else {
                            mListener.ObtOpenDeviceStateChange(mListener, XBluetoothService.STATE_OFF);
                        }
                        break;
                    // Reaching STATE_ON restarts the power-on sequence, which is how
                    // firstInStateOn continues after it had to call enable().
                    case BluetoothAdapter.STATE_ON:
                        firstInStateOn();
                        break;
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        MyLog.logd("wd", "pairing");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        MyLog.logd("wd", "paired");
                        // Pairing started by connectRemote sets CONNECT_PAIRING; only in that
                        // state does a completed bond move on to the socket connect, so bonds made
                        // elsewhere trigger nothing.
                        if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_PAIRING) {
                            XBluetoothService.mConnectSate = XBluetoothService.CONNECT_PAIRED;
                            connectRemote(device);
                        }
                        break;
                    case BluetoothDevice.BOND_NONE:
                        MyLog.logd("wd", "cancel pair");
                        break;
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Pairing requests are answered only for devices with the same address prefix used
                // during discovery.
                if (!device.getAddress().startsWith("44:A6:E6")) {
                    return;
                }
                try {
                    // 1.确认配对
                    ClsUtils.setPin(device.getClass(), device, "0000"); // 手机和蓝牙采集器配对
                    ClsUtils.createBond(device.getClass(), device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Callbacks through which every discovery, connection, timeout, power and data event is
     * reported; each one receives the listener itself as its first argument.
     */
    public interface OServiceListen {
        void OfindBtDeviceStateChange(OServiceListen mListener,
                                      BluetoothDevice device, int state);

        void ObtConnectDeviceStateChange(OServiceListen mListener, int state);

        void ObtConnectDeviceTimeOut(OServiceListen mListener, int state);

        void ObtOpenDeviceStateChange(OServiceListen mListener, int state);

        void OreceiveBtData(OServiceListen mListener, byte[] data);

        void OstateOnBtComplete(OServiceListen mListener);

        void OSearchOptimizeTimeOut(OServiceListen mListener);
    }

    /**
     * 获取COM接口服务对象
     *
     * @return com service object
     */
    public static OBluetoothService getInstance(Activity pActivity,
                                                OServiceListen l) {
        // Only the first call builds the instance and registers the receiver; later calls return
        // the existing object and ignore both arguments.
        if (mBluetoothService == null) {
            mBluetoothService = new OBluetoothService(pActivity, l);
        } else {
            return mBluetoothService;
        }

        // Register the BroadcastReceiver
        if (mBluetoothService != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            // Registered on the context stored by the constructor, and unregistered in release().
            XBluetoothService.mContext.registerReceiver(discoveryReceiver, filter);
        }

        return mBluetoothService;
    }

    /**
     * Removes the bond of every paired device whose address starts with the filtered prefix and
     * leaves other bonds alone; a failure on one device is printed and the loop continues.
     */
    public static void clearBond() {
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        Object[] lstDevices = devices.toArray();
        for (int i = 0; i < lstDevices.length; i++) {
            BluetoothDevice device = (BluetoothDevice) lstDevices[i];
            if (!device.getAddress().startsWith("44:A6:E6")) {
                continue;
            }
            try {
                ClsUtils.removeBond(device.getClass(), device);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * sole object
     */
    private static OBluetoothService mBluetoothService = null;

    /**
     * 获取本机蓝牙适配器
     *
     * @return the default bluetooth adapter, or null if not supported
     */
    public static BluetoothAdapter bluetoothSupport(Context context) {
        // Refreshes the static adapter and asks for the radio to be enabled if it is off; a null
        // adapter marks the service as absent.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        } else {
            XBluetoothService.mIsExistService = false;
        }

        return mBluetoothAdapter;
    }

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        bluetoothSupport(context);

        return mBluetoothAdapter;
    }

    public static boolean deviceSupport(Context context) {

        // Always reports support and sets the flag to true, whatever the device.
        XBluetoothService.mIsExistService = true;

        return true;
    }

    /**
     * construct
     *
     * @param pActivity activity
     */
    public OBluetoothService(Activity pActivity, OServiceListen l) {
        XBluetoothService.mContext = pActivity;
        mListener = l;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Undoes getInstance: unregisters the receiver, cancels both timers, stops discovery, closes
     * the data thread and clears the singleton, so the next getInstance call builds a new instance
     * and registers again.
     */
    public static void release() {
        //取消广播接收器
        if (discoveryReceiver != null) {
            XBluetoothService.mContext.unregisterReceiver(discoveryReceiver);
        }
        destroyConnectTimerTask();
        destroySearchTimerTask();
        stopDiscovery();
        if (mReadWriteThread != null) {
            mReadWriteThread.cancel();
            mReadWriteThread.interrupt();
            mReadWriteThread = null;
        }
        mBluetoothService = null;
    }

    public static void removeListen() {
        mListener = null;
    }

    /**
     * Ends an automatic run from outside, so later failures are reported as normal state changes.
     */
    public static void setStateOnComplete() {
        mCurrState = -1;
    }

    public static boolean ifExistSearchTask() {
        return mSearchTimer != null;
    }

    /**
     * Starts an automatic run: with the adapter on, it reports completion and begins auto
     * discovery at once; otherwise it requests enable() and the STATE_ON broadcast calls this
     * method again.
     */
    public static boolean firstInStateOn() {
        mCurrState = 0;
        if (mBluetoothAdapter.isEnabled()) {
            XBluetoothService.mBlueToothState = XBluetoothService.STATE_ON;
            mListener.OstateOnBtComplete(mListener);
            startDiscoveryRemote(true);
        } else {
            XBluetoothService.mBlueToothState = XBluetoothService.STATE_ONING;
            mBluetoothAdapter.enable();
        }
        return true;
    }

    /**
     * search remote devices
     */
    public static boolean startDiscoveryRemote(boolean withAuto) {
        // Discovery and auto-connect both need the state that the broadcast receiver or
        // firstInStateOn sets.
        if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
            MyLog.logv(TAG, "bluetooth no open");
            return false; // bluetooth not open
        }

        // An ongoing scan is left running and counted as success, and the discovered list is kept.
        if (mBluetoothAdapter.isDiscovering()) {
            return true;
        }

        XBluetoothService.mDiscoveredDevices.clear();

        // With auto mode and a remembered address, that device is connected to directly and no
        // scan runs.
        if (withAuto && XBluetoothService.mLastConnectAddr != null) {
            BluetoothDevice device = mBluetoothAdapter
                    .getRemoteDevice(XBluetoothService.mLastConnectAddr);
            connectRemote(device);
        } else {
            // Any older search timer is cancelled first, so only one optimisation timeout is
            // pending per scan.
            destroySearchTimerTask();
            createSearchTimeOutTask();
            mBluetoothAdapter.startDiscovery();
        }

        return true;
    }


    /**
     * connect to a remote device
     *
     * @param device device for connecting
     * @return true if device can be connected
     */
    public static boolean connectRemote(BluetoothDevice device) {
        // Discovery is cancelled before any other check, so a refused connect still stops an
        // ongoing scan.
        mBluetoothAdapter.cancelDiscovery();

        if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
            return false; // bluetooth not open
        }

        // A connect already in progress is refused instead of starting a second thread.
        if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ONING) {
            return false; // connecting and exception
        }

        // A live link to the same address counts as success; a link to any other device is dropped
        // first.
        if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON) {
            if (XBluetoothService.mLastConnectAddr != null
                    && XBluetoothService.mLastConnectAddr.equals(device.getAddress())) {
                return true; // exist a connection which connect to this device
            }
            disConnect(); // destroy and make a new connection
        }

        // Each attempt re-arms a single 60-second timeout, and that timeout covers both pairing
        // and the socket connect.
        destroyConnectTimerTask();
        createConnectTimeOutTask(device);

        // pair
        if (device.getBondState() == BluetoothDevice.BOND_NONE
                && XBluetoothService.mConnectSate != XBluetoothService.CONNECT_PAIRING) {
            // Unbonded devices are paired first; the connect continues from the BOND_BONDED
            // broadcast, and this call returns true once pairing has been requested.
            MyLog.logv("wd", "bond");
            try {
                XBluetoothService.mConnectSate = XBluetoothService.CONNECT_PAIRING;
                ClsUtils.pair(device.getAddress(), "0000");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(MESSAGE_CONNECT_ERROR).sendToTarget();
                return false;
            }
        } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            Log.v("wd", "connecting");
            MyLog.logv("wd", "connecting");
            // A bonded device is connected at once; any old data thread is closed first so that
            // its socket does not stay open beside the new one.
            XBluetoothService.mConnectSate = XBluetoothService.CONNECT_ONING;

            if (mReadWriteThread != null) {
                mReadWriteThread.cancel();
                mReadWriteThread.interrupt();
                mReadWriteThread = null;
            }

            mConnectThread = new BluetoothConnectThread(handler, device);

            mConnectThread.start();
            XBluetoothService.mConnectingDevice = device;

            return true;
        }

        // Reached when a bonding process is already under way, or when an unbonded device is
        // already in CONNECT_PAIRING; the armed timeout still stays pending.
        return false;
    }

    /**
     * disconnect with device
     *
     * @return true or false
     */
    public static boolean disConnect() {
        if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
            return false; // bluetooth not open
        }

        // Works only on a live link that was set up through connectRemote; mConnectThread itself
        // is neither stopped nor cleared here.
        if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON && mConnectThread != null) {
            XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;

            if (mCurrState == 0) {
                mCurrState = -1;
                mListener.OstateOnBtComplete(mListener);
            } else {
                mListener.ObtConnectDeviceStateChange(mListener, XBluetoothService.CONNECT_OFF);
            }

            if (mReadWriteThread != null) {
                mReadWriteThread.cancel();
                mReadWriteThread.interrupt();
                mReadWriteThread = null;
            }

            return true;
        }

        return false;
    }

    public static void stopDiscovery() {
        if (mBluetoothAdapter.isDiscovering()) {
            destroySearchTimerTask();
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    public static void enableBlueTooth(boolean toSwitch) {
        if (toSwitch) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
        }
    }

    /**
     * Returns true once the power and link checks pass, whether or not a data thread exists;
     * write() blocks the caller for about 60 ms after each write.
     */
    public static boolean sendDataToRemote(byte[] data) {
        if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
            return false; // bluetooth not open
        }

        if (XBluetoothService.mConnectSate != XBluetoothService.CONNECT_ON) {
            return false; // no connection
        }

        if (mReadWriteThread != null) {
            mReadWriteThread.write(data);
        }

        return true;
    }

    public static String getConnectDeviceName() {
        return XBluetoothService.mConnectingName;
    }

    public static BluetoothDevice getPrevConnectDevice() {
        // The device is returned only while the radio is on and a link is up; otherwise the result
        // is null.
        if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
            return null;
        }

        if (XBluetoothService.mConnectSate != XBluetoothService.CONNECT_ON) {
            return null;
        }

        return XBluetoothService.mConnectingDevice;
    }

    /**
     * Builds a short display label. With no name, the address loses its colons and keeps its last
     * 8 characters: "00:11:22:33:44:55" gives "001122334455", then "22334455", then "AJ-22334455".
     * A name of 10 or more characters starting with "BLE#" keeps only what follows index 10, so
     * "BLE#ABCDEF123" gives "AJ-123". Any other name is cut to 12 characters.
     */
    public static String getDeviceDes(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        String name = device.getName();
        if (name == null) {
            String macAddr = device.getAddress().replace(":", "");
            int len = macAddr.length();
            if (len >= 8) {
                macAddr = macAddr.substring(len - 8);
            }
            macAddr = "AJ-" + macAddr;
            return macAddr;
        }
        if (name.startsWith("AJ66") || name.startsWith("AJ68")) {
            return name.length() > 12 ? name.substring(0, 12) : name;
        } else if (name.startsWith("BLE#") && name.length() >= 10) {
            return "AJ-" + name.substring(10);
        } else {
            return name.length() > 12 ? name.substring(0, 12) : name;
        }
    }

    public static boolean ifExistService() {
        return XBluetoothService.mIsExistService;
    }

    public static int getBluetoothState() {
        return XBluetoothService.mBlueToothState;
    }

    public static int getConnectState() {
        return XBluetoothService.mConnectSate;
    }

    /**
     * Reads the adapter directly, not the stored state, so it reflects scans started from outside
     * this class too.
     */
    public static boolean isScanning() {
        return mBluetoothAdapter.isDiscovering();
    }

    public static String getAccount(BluetoothDevice pBluetoothDevice) {
        return getDeviceDes(pBluetoothDevice);
    }

    /******* Timer Deal Relative Functions *******/
    /**
     * create timer task to deal with connect timeout event
     * and process event generate new connect or disable the old others
     */
    private static void createConnectTimeOutTask(final BluetoothDevice device) {
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // The task can still run after the data path has started, so a live link that has
                // already received data is left alone.
                if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON && mLinkOk) {
                    return;
                }

                // A timed-out device is not retried on the next auto start, and a pairing that did
                // not finish is removed so the next attempt pairs again from scratch.
                XBluetoothService.mLastConnectAddr = null;

                // 解除配对
                if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_PAIRING
                        || XBluetoothService.mConnectSate == XBluetoothService.CONNECT_PAIRED) {
                    MyLog.logv("wd", "cancel paired");
                    try {
                        ClsUtils.removeBond(device.getClass(), device);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // The data thread is closed before the state changes, so no late read can mark the
                // link as working after the timeout.
                if (mReadWriteThread != null) {
                    mReadWriteThread.cancel();
                    mReadWriteThread.interrupt();
                    mReadWriteThread = null;
                }

                // 连接状态改变
                XBluetoothService.mConnectSate = XBluetoothService.CONNECT_TIMEOUT;
                mListener.ObtConnectDeviceTimeOut(mListener, XBluetoothService.CONNECT_TIMEOUT);
            }
        };
        mConnectTimer = new Timer();
        // 30000 * 2 gives a 60000 ms delay; a new Timer, and so a new timer thread, is made for
        // each connect attempt.
        mConnectTimer.schedule(task, 30000 * 2);
    }

    private static void createSearchTimeOutTask() {
        // The search timeout is armed only when XBluetoothService.mSearchOptimize is set, and the
        // 7000 ms delay ends early if a matching device is found first.
        if (XBluetoothService.mSearchOptimize) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mListener.OSearchOptimizeTimeOut(mListener);
                }
            };
            mSearchTimer = new Timer();
            mSearchTimer.schedule(task, 7000);
        }
    }

    /**
     * Cancelling the Timer also drops its pending task; nulling the field lets the next create
     * call start fresh.
     */
    private static void destroyConnectTimerTask() {
        if (mConnectTimer != null) {
            mConnectTimer.cancel();
            mConnectTimer = null;
        }
    }

    /**
     * Also used by ifExistSearchTask, which reports a pending search timeout only while this field
     * is non-null.
     */
    protected static void destroySearchTimerTask() {
        if (mSearchTimer != null) {
            mSearchTimer.cancel();
            mSearchTimer = null;
        }
    }
}

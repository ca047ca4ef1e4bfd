/*
 * A static facade over two Bluetooth backends, OBluetoothService and NBluetoothService: nearly
 * every public method checks mCurrService and forwards the call to the selected backend. If
 * neither backend is selected, the method returns false, null or does nothing. init resets the
 * shared static state, selects the O backend and creates its instance; switchServie disconnects
 * the active backend and flips to the other one. The protected static fields hold state shared
 * across the package, such as the discovered-device list and the connect and adapter states, which
 * the getters here return directly.
 */
package com.welnenix.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.utils.MyLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

public class XBluetoothService {

	// 系统状态
	public static final int PROCESS_NULL = -1;
	public static final int PROCESS_STATEON_AUTO = 0;
	// 最多搜索蓝牙服务的个数
	public static final int MAXSEARCH = 100;
	// 找到符合条件的新UUID或重复UUID时，须找到的最小服务数
	public static final int FOUNDSRVCOUNT = 3;
	// 搜索方式：扫描固定UUID
	public static final int FIND_STATE_START = 0;
	// 搜索新建uuid
	public static final int FIND_STATE_NEW = 1;
	// 搜索方式：扫描所有发现的UUID
	public static final int FIND_STATE_END = 2;

	/**
	 * Connection states; mConnectSate holds one of these and getConnectState returns it unchanged.
	 */
	public static final int CONNECT_OFF = 0;
	public static final int CONNECT_ON = 1;
	public static final int CONNECT_ONING = 2;
	public static final int CONNECT_PAIRING = 3;
	public static final int CONNECT_PAIRED = 4;
	public static final int CONNECT_TIMEOUT = 5;

	// 最大搜索次数
	public static final int MAXDISCOVERYCOUNT = 3;

	// 蓝牙开关状态
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	public static final int STATE_ONING = 2;

	// 扫描服务
	public static final UUID serviceUUID = UUID
			.fromString("00001000-0000-1000-8000-00805f9b34fb");
	// 特征服务uuid
	public static final UUID characteristicUUID = UUID
			.fromString("00001001-0000-1000-8000-00805f9b34fb");
	/**
	 * Each UUID here puts a 16-bit value into the Bluetooth base UUID pattern; this one differs
	 * from characteristicUUID only in that 16-bit part.
	 */
	public static final UUID rcharacteristicUUID = UUID
			.fromString("00001002-0000-1000-8000-00805f9b34fb");
	// 描述uuid 操作通知
	public static final UUID descripterUUID = UUID
			.fromString("00002901-0000-1000-8000-00805f9b34fb");

	// 扫描周期 ms
	public static final int SCANPRIOD = 1000;
	// 每次重启时长 ms
	public static final int TIMEPRIOD = 2000;

	// 配对码
	public static final String PAIRCODE_STR = "0000";

	public static final String FILTER_MACSTR = "44:A6:E6";

	// 每次绑定首次查找标志
	protected static boolean mIsFirstLink = true;
	// 是否搜索优化
	protected static boolean mSearchOptimize = false;

	protected static Activity mContext = null;

	protected static BluetoothDevice mConnectingDevice = null;
	protected static String mConnectingName = null;

	/**
	 * getLastConnAddr only returns this address while mIsExistService is true.
	 */
	protected static String mLastConnectAddr = null;
	protected static boolean mIsExistService = false;

	protected static int mBlueToothState = STATE_OFF;
	protected static int mConnectSate = CONNECT_OFF;
	protected static boolean mIsScanning = false;

	/**
	 * One process-wide list: addDiscoveredDevices keeps it free of duplicates, and getDeviceList
	 * returns this same instance.
	 */
	protected static ArrayList<BluetoothDevice> mDiscoveredDevices = new ArrayList<BluetoothDevice>();
	protected static int mCurrState = PROCESS_NULL;

	/**
	 * The two values mCurrService selects between; each dispatcher below tests them in turn.
	 */
	public static final int NBLUE_SERVICE = 1;
	public static final int OBLUE_SERVICE = 2;

	/**
	 * Starts at 0 before init runs, which matches neither NBLUE_SERVICE nor OBLUE_SERVICE, so
	 * every dispatcher falls through to its false, null or no-op default until init or
	 * setCurrService sets it.
	 */
	private static int mCurrService;

	/**
	 * Lets release call OBluetoothService.release only once per successful init.
	 */
	private static boolean mInitOk = false;

	public static void setSearchOptimize(boolean isOpti) {
	}

	/**
	 * A null context returns at once and leaves all state as it was. Otherwise the shared fields
	 * are reset, the O backend is selected and its instance is built with ol. The nl listener is
	 * not passed on here.
	 */
	public static void init(Activity context, OBluetoothService.OServiceListen ol,
			NBluetoothService.NServiceListen nl) {
		if (context == null)
			return;
		mCurrService = OBLUE_SERVICE;
		mConnectingDevice = null;
		mLastConnectAddr = null;
		mBlueToothState = STATE_OFF;
		mConnectSate = CONNECT_OFF;
		mIsScanning = false;
		mCurrState = PROCESS_NULL;
		mIsFirstLink = true;
		mSearchOptimize = true;
		OBluetoothService.getInstance(context, ol);

		mInitOk = true;
	}

	public static void setCurrService(){
		mCurrService = OBLUE_SERVICE;
	}

	public static void destroySearchTask() {
		if (mCurrService == OBLUE_SERVICE) {
			OBluetoothService.destroySearchTimerTask();
		}
	}

	public static boolean ifExistSearchTask() {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.ifExistSearchTask();
		}
		return false;
	}

	public static void setStateOnComplete() {
		if (mCurrService == OBLUE_SERVICE) {
			OBluetoothService.setStateOnComplete();
		}
	}

	public static void clearBond() {
		if (mCurrService == OBLUE_SERVICE) {
			OBluetoothService.clearBond();
		}
	}

	/**
	 * The active backend is disconnected before mCurrService flips, so the old link is ended
	 * before calls go to the other backend. When mCurrService is still 0, neither branch runs.
	 */
	public static void switchServie() {
		if (mCurrService == NBLUE_SERVICE) {
			NBluetoothService.disConnect();
			mCurrService = OBLUE_SERVICE;
		} else if (mCurrService == OBLUE_SERVICE) {
			OBluetoothService.disConnect();
			mCurrService = NBLUE_SERVICE;
		}
	}

	/**
	 * Only the init flag is cleared; mCurrService keeps its value, so later calls still dispatch
	 * to the last selected backend.
	 */
	public static void release() {
		if (mInitOk) {
			OBluetoothService.release();
			mInitOk = false;
		}
	}

	public static boolean firstInStateOn() {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.firstInStateOn();
		} else if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.firstInStateOn();
		}
		return false;
	}

	public static boolean startDiscoveryRemote(boolean optimal) {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.startDiscoveryRemote(optimal);
		} else if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.startDiscoveryRemote();
		}
		return false;
	}

	public static boolean connectRemote(BluetoothDevice device) {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.connectRemote(device);
		} else if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.connectRemote(device);
		}
		return false;
	}

	public static boolean disConnect() {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.disConnect();
		} else if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.disConnect();
		}
		return false;
	}

	public static void stopDiscovery() {
		if (mCurrService == OBLUE_SERVICE) {
			OBluetoothService.stopDiscovery();
		} else if (mCurrService == NBLUE_SERVICE) {
			NBluetoothService.stopDiscovery();
		}
	}

	/**
	 * Only the O backend can switch the adapter; with the N backend selected this call does
	 * nothing.
	 */
	public static void enableBlueTooth(boolean enable) {
		if (mCurrService == OBLUE_SERVICE) {
			OBluetoothService.enableBlueTooth(enable);
		}
	}

	public static boolean sendDataToRemote(byte[] data) {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.sendDataToRemote(data);
		} else if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.sendDataToRemote(data);
		}
		return false;
	}

	/**
	 * Only the O backend reports a name; the N backend, like no backend, yields null.
	 */
	public static String getConnectDeviceName() {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.getConnectDeviceName();
		}
		return null;
	}

	public static BluetoothDevice getPrevConnectDevice() {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.getPrevConnectDevice();
		} else if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.getPrevConnectDevice();
		}
		return null;
	}

	public static String getDeviceDes(BluetoothDevice device) {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.getDeviceDes(device);
		} else if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.getDeviceDes(device);
		}
		return null;
	}

	public static boolean ifExistService() {
		return mIsExistService;
	}

	public static int getBluetoothState() {
		return mBlueToothState;
	}

	public static int getConnectState() {
		return mConnectSate;
	}

	public static boolean isScanning() {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.isScanning();
		} else if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.isScanning();
		}
		return false;
	}

	/**
	 * The argument does not change the result. Callers get the live shared list, not a copy, so
	 * any change they make to it is seen everywhere.
	 */
	public static ArrayList<BluetoothDevice> getDeviceList(boolean isNew) {
		return mDiscoveredDevices;
	}

	public static String getLastConnAddr() {
		if (!mIsExistService) {
			return null;
		}
		return mLastConnectAddr;
	}

	/**
	 * Stores any value, null included, and always reports success.
	 */
	public static boolean setLastConnAddr(String addr) {
		mLastConnectAddr = addr;
		return true;
	}

	public static boolean deviceSupport(Context context) {
		if(mCurrService == OBLUE_SERVICE){
			return OBluetoothService.deviceSupport(context);
		} else if (mCurrService == NBLUE_SERVICE){
			return NBluetoothService.deviceSupport(context);
		}
		return false;
	}

	public static BluetoothAdapter bluetoothSupport(Context context) {
		if(mCurrService == OBLUE_SERVICE){
			return OBluetoothService.bluetoothSupport(context);
		} else if (mCurrService == NBLUE_SERVICE){
			return NBluetoothService.bluetoothSupport(context);
		}
		return null;
	}

	/**
	 * contains compares with equals by scanning the list, so each add costs time linear in the
	 * list size, and a device already present is ignored.
	 */
	public static void addDiscoveredDevices(BluetoothDevice device) {
		if (mDiscoveredDevices.contains(device)) {
			return;
		}
		mDiscoveredDevices.add(device);
	}

	public static BluetoothAdapter getBluetoothAdapter(Context context) {
		if(mCurrService == OBLUE_SERVICE){
			return OBluetoothService.getBluetoothAdapter(context);
		} else if(mCurrService == NBLUE_SERVICE){
			return NBluetoothService.getBluetoothAdapter(context);
		}
		return null;
	}

	public static String getAccount(BluetoothDevice device) {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.getAccount(device);
		} else if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.getAccount(device);
		}
		return null;
	}

	/**
	 * Returns null for a null pin, for an empty pin, or for one whose UTF-8 form exceeds 16 bytes.
	 * For example, PAIRCODE_STR "0000" encodes to 4 bytes and is returned, while 17 ASCII digits
	 * give 17 bytes and return null.
	 */
	public static byte[] convertPinToBytes(String pin) {
		if (pin == null) {
			return null;
		}
		byte[] pinBytes;
		try {
			pinBytes = pin.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			MyLog.loge("UTF-8 not supported?!?");// This shouldn't happen
			return null;
		}
		if (pinBytes.length <= 0 || pinBytes.length > 16) {
			return null;
		}
		return pinBytes;
	}
}

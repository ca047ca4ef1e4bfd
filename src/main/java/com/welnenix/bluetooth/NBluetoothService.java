/*
 * Drives one Bluetooth Low Energy link to a peripheral. It switches the adapter on, scans for
 * devices whose address starts with a fixed prefix, connects over GATT, and finds one service that
 * has a write characteristic and a notify characteristic. Over that link it exchanges byte frames
 * masked by encodeUtil. All state is static and mostly held in XBluetoothService fields (adapter
 * state, connect state, scanning flag, discovered list, last address), which the public methods,
 * the adapter-state receiver and the GATT callback all share. Scan and GATT callbacks post
 * Messages to the static handler, which makes the state transitions and notifies the single
 * NServiceListen listener. getInstance and bluetoothSupport or getBluetoothAdapter must run first:
 * the other methods use mBluetoothAdapter, and openBlueSet needs the flag the constructor sets.
 */
package com.welnenix.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.utils.MyLog;

/**
 * Every member is static; the instance exists so that its constructor runs once through
 * getInstance.
 */
public class NBluetoothService {
	private static final boolean APP_FOR_OTHERBLE = false;
	private static BluetoothAdapter mBluetoothAdapter;

	private static NBluetoothService mBluetoothService;
	/**
	 * The one live GATT connection; callbacks and queued messages compare their gatt with it, so
	 * events from any other connection are dropped or only close that connection.
	 */
	private static BluetoothGatt mBluetoothGatt;
	/**
	 * Handler message codes; msg.obj carries the BluetoothGatt concerned, except
	 * MESSAGE_RECEIVE_DATA (raw bytes), MESSAGE_FOUND_NEWDEVICE (the device) and the scan and
	 * state-on delays (nothing).
	 */
	private static final int MESSAGE_SCAN_DELAY = 1;
	private static final int MESSAGE_CONNECT_OFF = 2;
	private static final int MESSAGE_FOUNDSRV_SUCC = 3;
	private static final int MESSAGE_FOUNDSRV_FAIL = 4;
	private static final int MESSAGE_FOUNDSRV_AGAIN = 5;
	private static final int MESSAGE_STATE_ON_DELAY = 6;
	private static final int MESSAGE_RECEIVE_DATA = 7;
	private static final int MESSAGE_FOUND_NEWDEVICE = 8;

	/**
	 * 0 while the automatic enable-scan-connect sequence runs, -1 otherwise; each path that ends
	 * the sequence sets it back to -1 before calling stateOnBtComplete.
	 */
	private static int mCurrState = -1;

	/**
	 * Number of discoverServices calls made for the current connection attempt;
	 * MESSAGE_FOUNDSRV_AGAIN retries only while it is below 2.
	 */
	private static int mFoundSrvCount = 0;
	/**
	 * Most callbacks come from the handler; btOpenDeviceStateChange and stateOnBtComplete are also
	 * called directly from the receiver and from firstInStateOn.
	 */
	public interface NServiceListen {
		void findBtDeviceStateChange(BluetoothDevice device, int nStatus);
		void btOpenDeviceStateChange(int status);
		void receiveBtData(byte[] apduresponse);
		void btConnectDeviceStateChange(int status);
		void btConnectDeviceTimeOut(int status);
		void stateOnBtComplete();
	}

	private static NServiceListen mListener;
	/**
	 * Lets release unregister the receiver only after the constructor registered it, and only
	 * once.
	 */
	private static boolean mReceiverRegistered = false;
	private static BroadcastReceiver mListenStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
				// The default 20 matches none of the three states tested below, so a broadcast
				// without the extra changes nothing.
				int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 20);
				if (bluetoothState == BluetoothAdapter.STATE_ON) {
					// Any STATE_ON broadcast starts the automatic sequence, not only one caused by
					// firstInStateOn; the message delayed by 100 ms then starts a scan.
					mCurrState = 0;
					XBluetoothService.mBlueToothState = XBluetoothService.STATE_ON;
					if (mListener != null) {
						mListener.btOpenDeviceStateChange(XBluetoothService.STATE_ON);
					}
					handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_STATE_ON_DELAY), 100);
				}else if (bluetoothState == BluetoothAdapter.STATE_TURNING_OFF) {
					// Shared state is cleared already at TURNING_OFF, and the GATT and scan are
					// released before the adapter goes down. Because mCurrState is -1 after this
					// branch, the STATE_OFF that follows reports
					// btOpenDeviceStateChange(STATE_OFF).
					XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
					XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
					XBluetoothService.mDiscoveredDevices.clear();
					if (mCurrState == 0) {
						mCurrState = -1;
						if (mListener != null) {
							mListener.stateOnBtComplete();
						}
					}
					CloseBluetoothGatt();
					if (XBluetoothService.mIsScanning == true) {
						XBluetoothService.mIsScanning = false;
						// No FIND_STATE_END is sent on this path.
						mBluetoothAdapter.stopLeScan(mScanCb);
					}
				}else if (bluetoothState == BluetoothAdapter.STATE_OFF) {
					XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
					XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
					XBluetoothService.mDiscoveredDevices.clear();
					if (mCurrState == 0) {
						mCurrState = -1;
						if (mListener != null) {
							mListener.stateOnBtComplete();
						}
					}else  {
						if (mListener != null) {
							mListener.btOpenDeviceStateChange(XBluetoothService.STATE_OFF);
						}
					}
				}
			}
		}

	};
	/**
	 * Closes without calling disconnect first and drops the reference, so later callbacks for that
	 * gatt fail the mBluetoothGatt check and are ignored.
	 */
	private static void CloseBluetoothGatt() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	static BluetoothAdapter.LeScanCallback mScanCb = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {


			String jdfName = "44:A6:E5";

			// Only devices with this address prefix go on to the handler; repeated scan results
			// for one device are filtered there.
			if (device.getAddress().startsWith(jdfName)) {
				Message message = handler.obtainMessage(MESSAGE_FOUND_NEWDEVICE);
				message.obj = device;
				handler.sendMessage(message);
			}
		}

	};

	/**
	 * Starts the automatic sequence. If the adapter is already on, the scan starts after 100 ms.
	 * If enabling is pending, the receiver's STATE_ON broadcast continues the sequence. If
	 * Bluetooth is off or enable() was refused, the sequence ends at once with stateOnBtComplete.
	 * Always returns true.
	 */
	public static boolean firstInStateOn() {
		CloseBluetoothGatt();
		mCurrState = 0;

		openBlueSet();
		if (XBluetoothService.mBlueToothState == XBluetoothService.STATE_OFF) {
			mCurrState = -1;
			if (mListener != null) {
				mListener.stateOnBtComplete();
			}
		}else if (XBluetoothService.mBlueToothState == XBluetoothService.STATE_ON) {
			handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_STATE_ON_DELAY), 100);
		}
		return true;
	}

	/**
	 * Returns false unless the tracked state is STATE_ON; otherwise returns the result of
	 * disable(), or true if the adapter was already disabled. Tracked state changes only when the
	 * receiver gets the broadcasts.
	 */
	public static boolean closeStateOff() {

		if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
			return false;
		}
		CloseBluetoothGatt();
		boolean result = false;
		if (mBluetoothAdapter.isEnabled()) {
			result = mBluetoothAdapter.disable();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns true without restarting if a scan is already running. When a scan starts, the
	 * discovered list is reset and MESSAGE_SCAN_DELAY stops the scan after 1000 ms.
	 */
	public static boolean startDiscoveryRemote() {
		if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
			return false;
		}
		if (XBluetoothService.mIsScanning) {
			return true;
		}
		boolean booflag = mBluetoothAdapter.startLeScan(mScanCb);
		MyLog.logv("jiudafu", "startlescan result: " + booflag);
		if (booflag == true) {
			XBluetoothService.mDiscoveredDevices.clear();
			if(XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON)
			{
				// With the connected device kept in the list, the automatic sequence sees a size
				// of one when the scan ends and calls connectRemote on it, which returns true at
				// once for the same address.
				XBluetoothService.mDiscoveredDevices.add(XBluetoothService.mConnectingDevice);
			}
			if (mListener != null) {
				mListener.findBtDeviceStateChange(null, XBluetoothService.FIND_STATE_START);
			}
			XBluetoothService.mIsScanning = true;
			handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_SCAN_DELAY), 1000);

		}
		return booflag;
	}

	/**
	 * Refuses while Bluetooth is not on or another attempt is pending. Asking for the address
	 * already connected returns true and does nothing; a different address closes the current link
	 * first. A true result only means the attempt started; the outcome arrives later via
	 * btConnectDeviceStateChange, btConnectDeviceTimeOut or stateOnBtComplete.
	 */
	public static boolean connectRemote(BluetoothDevice dev) {
		if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
			return false;
		}
		if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ONING) {
			return false;
		}
		if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON) {
			if (XBluetoothService.mLastConnectAddr != null && XBluetoothService.mLastConnectAddr
					.equals(dev.getAddress())) {
				return true;
			}
			CloseBluetoothGatt();
		}

		if (XBluetoothService.mIsScanning == true) {
			XBluetoothService.mIsScanning = false;
			mBluetoothAdapter.stopLeScan(mScanCb);
			if (mListener != null) {
				mListener.findBtDeviceStateChange(null,
						XBluetoothService.FIND_STATE_END);
			}

		}
		mBluetoothGatt = dev.connectGatt(XBluetoothService.mContext, false, mGattCallback);

		// mConnectingDevice is read later by MESSAGE_FOUNDSRV_SUCC to record mLastConnectAddr.
		XBluetoothService.mConnectSate = XBluetoothService.CONNECT_ONING;
		XBluetoothService.mConnectingDevice = dev;
		return true;
	}

	/**
	 * Only an established link is torn down. The handler closes the gatt through
	 * MESSAGE_CONNECT_OFF, the same path as a remote disconnect, so the listener gets
	 * btConnectDeviceStateChange(CONNECT_OFF) unless the automatic sequence is running.
	 */
	public static boolean disConnect() {
		if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
			return false;
		}

		if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON &&
				mBluetoothGatt != null) {
			Message message = handler.obtainMessage(MESSAGE_CONNECT_OFF);
			message.obj = mBluetoothGatt;
			handler.sendMessage(message);
			return true;
		}
		return false;
	}

	/**
	 * Sends no FIND_STATE_END, unlike connectRemote; a pending MESSAGE_SCAN_DELAY then finds
	 * mIsScanning false and does nothing.
	 */
	public static void stopDiscovery() {
		if (XBluetoothService.mIsScanning == true) {
			XBluetoothService.mIsScanning = false;
			mBluetoothAdapter.stopLeScan(mScanCb);
		}
	}




	/**
	 * Returns true only when writeCharacteristic accepted the framed data; the write's final
	 * status is just logged in onCharacteristicWrite. Returns false when not connected or when the
	 * service or write characteristic is missing.
	 */
	public static boolean sendDataToRemote(byte[] bydata) {
		if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
			return false;
		}
		if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON) {
			if (mBluetoothGatt != null) {
				boolean stateOut = false;
				BluetoothGattService service = mBluetoothGatt.getService(XBluetoothService.serviceUUID);
				if (service != null) {
					BluetoothGattCharacteristic charac = service.getCharacteristic(XBluetoothService.characteristicUUID);

					if (charac != null) {
						// Each call picks a new mask, so the same payload gives different bytes
						// each time it is sent.
						charac.setValue(encodeUtil.encodeMessage(bydata));
						stateOut = mBluetoothGatt.writeCharacteristic(charac);
						if (stateOut == false) {
							MyLog.logv("jiudafu", "write characteristic init fail");
						}
					}
				}
				return stateOut;
			}
		}
		return false;
	}
	/**
	 * Returns the device of the most recent connect attempt, whether or not that attempt
	 * succeeded; null while Bluetooth is not on.
	 */
	public static BluetoothDevice getPrevConnectDevice() {
		if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
			return null;
		}
		return XBluetoothService.mConnectingDevice;
	}

	/**
	 * Removes the colons and keeps the last 8 characters: a 17-character address becomes 12 hex
	 * digits, and its last 8 follow the prefix. A null device gives an empty string.
	 */
	public static String getDeviceDes(BluetoothDevice mdevice) {
		if (mdevice == null) {
			return "";
		}
		String address = mdevice.getAddress().replace(":", "");

		int a_len = address.length();
		if (a_len >= 8) {
			address = address.substring(a_len - 8);
		}
		return "JDF-" + address;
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
	public static boolean isScanning() {
		if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
			return false;
		}
		return XBluetoothService.mIsScanning;
	}
	 /**
	  * Each callback first drops events for any gatt other than mBluetoothGatt, then hands the
	  * work to the handler with the gatt attached, so the handler can check again that it is still
	  * current.
	  */
	 private static final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

	 @Override
	 public void onConnectionStateChange(BluetoothGatt gatt, int status,
	 int newState) {
	 if (mBluetoothGatt == null || !mBluetoothGatt.equals(gatt)) {
	 return;
	 }
	 if (status == BluetoothGatt.GATT_SUCCESS) {
	 if (newState == BluetoothProfile.STATE_CONNECTED) {
	 if (!gatt.discoverServices()) {
	 MyLog.logv("jiudafu", "MESSAGE_FOUNDSRV_FAIL1");
	 Message message = handler.obtainMessage(MESSAGE_FOUNDSRV_FAIL);
	 message.obj = gatt;
	 handler.sendMessage(message);
	 MyLog.logv("jiudafu", "connect to find service fail");
	 } else {
	 // Arms a retry timer for 2000 ms; onServicesDiscovered cancels it. With no discovery result,
	 // the first call happens at connect (count 1), the retry at 2 s (count 2), and the failure at
	 // 4 s.
	 mFoundSrvCount = 1;
	 Message message =
	 handler.obtainMessage(MESSAGE_FOUNDSRV_AGAIN);
	 message.obj = gatt;
	 handler.sendMessageDelayed(message, 2000);
	 MyLog.logv("jiudafu", "connect on");
	 }
	 } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
	 Message message = handler.obtainMessage(MESSAGE_CONNECT_OFF);
	 message.obj = gatt;
	 handler.sendMessage(message);
	 MyLog.logv("jiudafu", "bluetoothgatt disconnect: " + gatt.getDevice().getName());
	 }
	 } else {
	 // With an error status, a disconnect always leads to teardown, while a connected report
	 // counts as a failure only during an attempt.
	 if ((newState == BluetoothProfile.STATE_CONNECTED &&
	 XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ONING) || newState == BluetoothProfile.STATE_DISCONNECTED) {
	 Message message = handler.obtainMessage(MESSAGE_CONNECT_OFF);
	 message.obj = gatt;
	 handler.sendMessage(message);
	 }
	 }
	 }
	
	 @Override
	 public void onServicesDiscovered(BluetoothGatt gatt, int status) {
	 if (mBluetoothGatt == null || !mBluetoothGatt.equals(gatt)) {
	 return;
	 }
	 boolean isSuccess = false;

	 BluetoothGattService service =
	 gatt.getService(XBluetoothService.serviceUUID);
	 if (service != null) {
	 BluetoothGattCharacteristic localcharact = service.getCharacteristic(XBluetoothService.characteristicUUID);
	 BluetoothGattCharacteristic remotecharact = service.getCharacteristic(XBluetoothService.rcharacteristicUUID);
	 // Success needs both characteristics; the result of setCharacteristicNotification is only
	 // logged and does not decide success.
	 if (remotecharact != null &&
	 localcharact != null) {
	 boolean result = gatt.setCharacteristicNotification(
	 remotecharact, true);
	 MyLog.logv("jiudafu", "charater set notification result: " + result);
	 MyLog.logv("jiudafu", "support charater : " + remotecharact);
	 isSuccess = true;
	 }
	 }
	 if (isSuccess) {
	 Message message = handler.obtainMessage(MESSAGE_FOUNDSRV_SUCC);
	 message.obj = gatt;
	 handler.sendMessage(message);
	 // Cancelling after either outcome keeps the retry timer from starting another discovery or a
	 // second failure.
	 handler.removeMessages(MESSAGE_FOUNDSRV_AGAIN);
	 } else {
	 MyLog.logv("jiudafu", "MESSAGE_FOUNDSRV_FAIL2");
	 Message message= handler.obtainMessage(MESSAGE_FOUNDSRV_FAIL);
	 message.obj = gatt;
	 handler.sendMessage(message);
	 handler.removeMessages(MESSAGE_FOUNDSRV_AGAIN);
	 }
	 }
	
	 @Override
	 public void onCharacteristicRead(BluetoothGatt gatt,
	 BluetoothGattCharacteristic characteristic, int status) {
	 super.onCharacteristicRead(gatt, characteristic, status);
	
	 }
	
	 @Override
	 public void onCharacteristicWrite(BluetoothGatt gatt,
	 BluetoothGattCharacteristic characteristic, int status) {
	 if (mBluetoothGatt == null || !gatt.equals(mBluetoothGatt)) {
	 return;
	 }
	
	 // Only failed writes to the write characteristic are logged; the listener hears nothing about
	 // writes.
	 if (!characteristic.getUuid().equals(XBluetoothService.characteristicUUID)) {
	 return;
	 }
	 if (status != BluetoothGatt.GATT_SUCCESS) {
	 MyLog.logv("jiudafu", "bluetoothgatt characteristic write fail: "
	 + characteristic.getValue());
	
	 }
	 }
	
	 @Override
	 public void onCharacteristicChanged(BluetoothGatt gatt,
	 BluetoothGattCharacteristic characteristic) {
	 if (mBluetoothGatt == null || !mBluetoothGatt.equals(gatt)) {
	 return;
	 }
	 if (!characteristic.getUuid().equals(XBluetoothService.rcharacteristicUUID)) {
	 return;
	 }
	
	 // The raw frame is sent on and decoded by decodeMessage on the handler before receiveBtData.
	 final byte[] data = characteristic.getValue();
	 Message message = handler.obtainMessage(MESSAGE_RECEIVE_DATA);
	 message.obj = data;
	 handler.sendMessage(message);
	 MyLog.logv("jiudafu", "bluetoothgatt changged");
	
	 }
	
	 };
	
	 /**
	  * Checks only the platform feature flag, not whether an adapter exists or is on.
	  */
	 public static boolean deviceSupport(Context context) {
	 if (!context.getPackageManager().hasSystemFeature(
	 PackageManager.FEATURE_BLUETOOTH_LE)) {
	 return false;
	 }
	 return true;
	 }

	 /**
	  * Overwrites the shared mBluetoothAdapter on every call; getBluetoothAdapter reuses it once
	  * it is set.
	  */
	 public static BluetoothAdapter bluetoothSupport(Context context) {
	 final BluetoothManager mBluetoothManager =
	 (BluetoothManager)
	 context.getSystemService(Context.BLUETOOTH_SERVICE);
	 mBluetoothAdapter = mBluetoothManager.getAdapter();
	 return mBluetoothAdapter;
	 }

	public static BluetoothAdapter getBluetoothAdapter(Context context){

		if(mBluetoothAdapter != null){
			return mBluetoothAdapter;
		}
		return bluetoothSupport(context);
	}
	 /**
	  * Gives the same label as getDeviceDes, but mdevice must not be null here.
	  */
	 public static String getAccount(BluetoothDevice mdevice) {
		 String address = mdevice.getAddress().replace(":", "");
		int a_len = address.length();
		if (a_len >= 8) {
		address = address.substring(a_len - 8);
		}
		 return "JDF-" + address;
	 }

	 /**
	  * A disabled adapter is asked to enable (STATE_ONING if accepted, STATE_OFF if refused), an
	  * enabled one becomes STATE_ON, and a pending enable is left alone. With no constructed
	  * instance the state is forced to STATE_OFF.
	  */
	 private static void openBlueSet() {
		 if (XBluetoothService.mIsExistService == false) {
			 XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
		 return;
		 } else if (XBluetoothService.mBlueToothState == XBluetoothService.STATE_ONING) {
		 	return;
		 }
		 if (!mBluetoothAdapter.isEnabled()) {
		 if (!mBluetoothAdapter.enable()) {
		 XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
		 } else {
		 XBluetoothService.mBlueToothState = XBluetoothService.STATE_ONING;
		 }
		}
		 else {
		 XBluetoothService.mBlueToothState = XBluetoothService.STATE_ON;
		}

	 }
	
	 /**
	  * Only the first call builds the instance; later calls ignore both arguments until release
	  * clears mBluetoothService.
	  */
	 public static NBluetoothService getInstance(Activity context, NServiceListen listen) {
	
	 if (mBluetoothService == null) {
	 mBluetoothService = new NBluetoothService(context, listen);
	
	 }
	 return mBluetoothService;
	 }
	
	 public static class encodeUtil {
		 // Frame layout: header byte, header ^ (length + 1), header ^ key, then the payload XORed with the key
		 public static byte[] encodeMessage(byte[] newdata) {
		 // Example with payload {0x01, 0x02} and mask 5: output is 0x54, 0x54 ^ 3 = 0x57, 0x54 ^ 5
		 // = 0x51, then 0x04, 0x07. The mask is 0 to 9, and a mask of 0 leaves the payload as it
		 // is. The length byte holds length + 1 and so describes payloads of up to 254 bytes.
		 byte []bnewdata = new byte[newdata.length + 3];
		 bnewdata[0] = 0x54;
		 bnewdata[1] = (byte) newdata.length;
		 bnewdata[1] = (byte) (bnewdata[0] ^ (bnewdata[1] + 1));
		 int randNum = (int) (10 * Math.random());
		 bnewdata[2] = (byte) (bnewdata[0] ^ randNum);
		 for (int i = 0; i < newdata.length; ++i) {
		 bnewdata[3 + i] = (byte) (newdata[i] ^ randNum);
		 }
		
		 return bnewdata;
		 }
		
		 public static byte[] decodeMessage(byte[] receiveBytes) {
		
		 // A header with an empty payload also yields null, and that null reaches receiveBtData.
		 if (receiveBytes == null || receiveBytes.length <= 3) {
		 MyLog.logv("jiudafu", "receiveBytes == null || receiveBytes.length <= 3");
		 return null;
		 }
		
		 byte[] newBytes = new byte[receiveBytes.length - 3];
		
		 // For the example frame: 0x54 ^ 0x57 = 3, minus 1 gives length 2, and 0x51 ^ 0x54 gives
		 // mask 5. The length is used only in the log; the output size comes from the array
		 // length.
		 int length =
		 (receiveBytes[0] ^ receiveBytes[1]) -
		 1;
		 int randNum = (receiveBytes[2] ^ receiveBytes[0]);
		
		
		String strLog = " " + receiveBytes[0] + " " + receiveBytes[1] + " " + receiveBytes[2] + " ";
		String receiveMsg= " ";
		for (int i = 3; i < receiveBytes.length; i++) {
			newBytes[i - 3] = (byte) (receiveBytes[i] ^ randNum);
			receiveMsg += "  "+(newBytes[i - 3]&0xff);
			strLog += " " + receiveBytes[i];
		 }
		MyLog.logv("jiudafu", "receiveBytes: " + receiveMsg+ "   len: "+length);
		 return newBytes;
		 }
	 }
	
	 /**
	  * The Activity becomes the shared context used by connectGatt and release; mIsExistService is
	  * what openBlueSet checks before enabling Bluetooth.
	  */
	 public NBluetoothService (Activity activity, NServiceListen listener) {
	 XBluetoothService.mContext = activity;
	 mListener = listener;
	 IntentFilter localIntentFilter = new IntentFilter();
	
	 localIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	
	 localIntentFilter.addAction(BluetoothDevice.ACTION_UUID);
	 XBluetoothService.mContext.registerReceiver(
	 mListenStateReceiver, localIntentFilter);
	 mReceiverRegistered = true;
	
	 XBluetoothService.mIsExistService = true;
	
	 }
	
	 public static void removeListen() {
	 mListener = null;
	 }
	
	 /**
	  * Closes the link, unregisters the receiver, turns the adapter off if it is on, and clears
	  * the singleton so the next getInstance builds a new one; mListener stays set.
	  */
	 public static void release() {
		 CloseBluetoothGatt();
	
	 if (mListenStateReceiver != null && mReceiverRegistered) {
	 XBluetoothService.mContext.unregisterReceiver(mListenStateReceiver);
	
	 mReceiverRegistered = false;
	 }

	 if (mBluetoothAdapter != null) {
	 if (mBluetoothAdapter.isEnabled()) {
	 mBluetoothAdapter.disable();
	 }
	 }
	 mBluetoothService = null;
	
	 }
	
	 /**
	  * Scan and GATT callbacks change state only here, in message order; a message for an older
	  * connection is recognised by comparing msg.obj with mBluetoothGatt.
	  */
	 static Handler handler = new Handler() {
	 @Override
	 public void handleMessage(Message msg) {
	 switch (msg.what) {
	 case MESSAGE_SCAN_DELAY: {
	 // A scan already stopped by connectRemote or stopDiscovery is skipped. In the automatic
	 // sequence, exactly one found device leads to a connect; zero or several end the sequence
	 // with no connection.
	 if (XBluetoothService.mIsScanning == true) {
	 XBluetoothService.mIsScanning = false;
	
	 mBluetoothAdapter.stopLeScan(mScanCb);
	
	 if (mCurrState == 0) {
	 if (XBluetoothService.mDiscoveredDevices.size() == 1) {
	 boolean result = connectRemote(XBluetoothService.mDiscoveredDevices.get(0));
	 if (result == false) {
	 mCurrState = -1;
	 if (mListener != null) {
	 mListener.stateOnBtComplete();
	 }
	 }
	
	 } else {
	 mCurrState = -1;
	 if (mListener != null) {
	 mListener.stateOnBtComplete();
	 }
	 }
	
	 } else {
	 if (mListener != null) {
	 mListener.findBtDeviceStateChange(
	 null, XBluetoothService.FIND_STATE_END);
	 }
	 }
	 }
	 break;
	 }

	 	case MESSAGE_RECEIVE_DATA: {
	 		byte[] data = (byte[]) msg.obj;
	
	 		 if (mListener != null) {
	 		 mListener.receiveBtData(encodeUtil.decodeMessage(data));
	 		 }
	 	}
		break;
	
	 case MESSAGE_CONNECT_OFF: {
	 BluetoothGatt localbg = (BluetoothGatt) msg.obj;
	 // The gatt in the message is closed whether or not it is current, so an old connection is
	 // released too; only the current one resets shared state.
	 localbg.close();

	 if (mBluetoothGatt == null || !mBluetoothGatt.equals(localbg)) {
	 break;
	 }
	 mBluetoothGatt = null;
	 XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
	 if (mCurrState == 0) {
	 mCurrState = -1;
	 if (mListener != null) {
	 mListener.stateOnBtComplete();
	 }
	 } else {
	 if (mListener != null) {
	 mListener.btConnectDeviceStateChange(
	 XBluetoothService.CONNECT_OFF);
	 }
	 }
	 }
	 break;
	
	 case MESSAGE_FOUNDSRV_SUCC: {
	
	 BluetoothGatt localbg = (BluetoothGatt) msg.obj;
	 // A success for a gatt that is no longer current is answered by disconnecting that gatt, and
	 // the state is left as it is.
	 if (mBluetoothGatt == null || !mBluetoothGatt.equals(localbg)) {
	 Log.v("jiudafu", "MESSAGE_FOUNDSRV_SUCC : " + mBluetoothGatt +
	 " msg.obj: " + localbg);

	 localbg.disconnect();
	 break;
	 }
	 // A second success for the same link is ignored once CONNECT_ON is set.
	 if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON) {
	 break;
	 }
	 XBluetoothService.mConnectSate = XBluetoothService.CONNECT_ON;
	 XBluetoothService.mLastConnectAddr =
	 XBluetoothService.mConnectingDevice.getAddress();
	 if (mCurrState == 0) {
	 mCurrState = -1;
	 if (mListener != null) {
	 mListener.stateOnBtComplete();
	 }
	 } else {
	 if (mListener != null) {
	 mListener.btConnectDeviceStateChange(
	 XBluetoothService.CONNECT_ON);
	 }
	 }
	 }
	 break;
	 case MESSAGE_FOUNDSRV_FAIL: {
	 BluetoothGatt localbg = (BluetoothGatt) msg.obj;
	 // Disconnects but does not close or clear mBluetoothGatt, and mCurrState is not reset on this
	 // path; CONNECT_TIMEOUT is not CONNECT_ONING, so connectRemote accepts a new attempt.
	 localbg.disconnect();
	 MyLog.logv("jiudafu", "MESSAGE_FOUNDSRV_FAIL : ");
	 XBluetoothService.mConnectSate = XBluetoothService.CONNECT_TIMEOUT;
	 if (mListener != null) {
	 mListener.btConnectDeviceTimeOut(XBluetoothService.CONNECT_TIMEOUT);
	 }
	 }
	 break;
	 case MESSAGE_FOUNDSRV_AGAIN: {
	 BluetoothGatt localbg = (BluetoothGatt) msg.obj;
	 // Acts only while the same gatt is still connecting; after success, failure or a newer
	 // attempt, the timer message is dropped.
	 if (mBluetoothGatt != null && mBluetoothGatt.equals(localbg)
	 && XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ONING) {
	 if (mFoundSrvCount < 2) {
	 if (!localbg.discoverServices()) {
	 MyLog.logv("jiudafu", "MESSAGE_FOUNDSRV_FAIL3");
	 Message message =
	 handler.obtainMessage(MESSAGE_FOUNDSRV_FAIL);
	 message.obj = localbg;
	 handler.sendMessage(message);
	 } else {
	 ++mFoundSrvCount;
	 Message message = handler.obtainMessage(MESSAGE_FOUNDSRV_AGAIN);
	 message.obj = localbg;
	 handler.sendMessageDelayed(message, 2000);
	 }
	 } else {
	 MyLog.logv("jiudafu", "MESSAGE_FOUNDSRV_FAIL4");

	 Message message = handler.obtainMessage(MESSAGE_FOUNDSRV_FAIL);
	 message.obj = localbg;
	 handler.sendMessage(message);
	 }
	 }
	 }
	 MyLog.logv("jiudafu", "MESSAGE_FOUNDSRV_AGAIN : " + mFoundSrvCount);
	 break;
	
	 case MESSAGE_STATE_ON_DELAY: {
	
	 XBluetoothService.mDiscoveredDevices.clear();
	
	 if (msg.what == MESSAGE_STATE_ON_DELAY) {
	 boolean result = startDiscoveryRemote();
	 // If the scan cannot start during the automatic sequence, the sequence ends here.
	 if (result == false && mCurrState == 0) {
	 mCurrState = -1;
	 if (mListener != null) {
	 mListener.stateOnBtComplete();
	 }
	 }
	 } else {
	 BluetoothDevice dev = mBluetoothAdapter.getRemoteDevice
	 (XBluetoothService.mLastConnectAddr);
	 if (dev != null) {
	 XBluetoothService.mDiscoveredDevices.add(dev);
	 boolean result =
	 connectRemote(dev);
	 if (result == false && mCurrState == 0) {
	 mCurrState = -1;
	 if (mListener != null) {
	 mListener.stateOnBtComplete();
	 }
	 }
	 } else {
	
	 boolean result = startDiscoveryRemote();
	 if (result == false && mCurrState == 0) {
	 mCurrState = -1;
	 if (mListener != null) {
	 mListener.stateOnBtComplete();
	 }
	 }
	 }
	 }
	 }
	 break;
	
	 case MESSAGE_FOUND_NEWDEVICE: {
	 boolean isExist = false;
	 BluetoothDevice mNewdev = (BluetoothDevice)msg.obj;
	 for (int i = 0; i < XBluetoothService.mDiscoveredDevices.size(); ++i) {
	 if (XBluetoothService.mDiscoveredDevices.get(i).getAddress().equals(mNewdev.getAddress())) {
	 isExist = true;
	 break;
	 }
	 }
	
	 // A repeated address returns straight from handleMessage and skips super.handleMessage, so
	 // the listener hears about each address once per scan list.
	 if (isExist) {
	
	 return;
	 } else {
	 XBluetoothService.mDiscoveredDevices.add(mNewdev);
	 }
	 if(mListener != null) {
	 mListener.findBtDeviceStateChange(mNewdev, XBluetoothService.FIND_STATE_NEW);
	 }
	
	 // In the automatic sequence, the previously connected address is connected as soon as it
	 // appears, without waiting out the scan window; connectRemote stops the scan, so the later
	 // MESSAGE_SCAN_DELAY does nothing.
	 if(mCurrState == 0  && XBluetoothService.mLastConnectAddr != null) {
	 if(mNewdev.getAddress().equals(XBluetoothService.mLastConnectAddr)){
	 if (!connectRemote(mNewdev)) {
	 mCurrState = -1;
	 if (mListener != null) {
	 mListener.stateOnBtComplete();
	 }
	 }
	 }
	 }
	
	 }
	 break;
	 default:

	 break;
	 }
	 super.handleMessage(msg);

	 }
	};

	
}

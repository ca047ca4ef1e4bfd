/*
 * Finds nearby Bluetooth devices and reports them through a scanJDFListener. The constructor
 * checks for BLE or classic support and registers a receiver for discovery and adapter-state
 * events. It then either turns the adapter on or starts scanning at once. With BLE support, scans
 * run through LeDeviceScanner and results arrive in onDeviceScanned. Otherwise classic discovery
 * runs and results arrive in the receiver. mRunnable reschedules start() after a pass ends or the
 * adapter turns on, unless stop() has set mIsStop.
 */
package com.welnenix.yangsheng.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.welnenix.ble.sdk.DeviceScanner;
import com.welnenix.ble.sdk.LeDeviceScanner;
import com.welnenix.bluetooth.XBluetoothService;
import com.welnenix.moxa.utils.AndroidUtils;
import com.telink.bluetooth.light.DefaultAdvertiseDataFilter;
import com.telink.bluetooth.light.LightPeripheral;

public class OScanJDFMachineSerial implements DeviceScanner.DeviceScanListener {
	private final long SCAN_INTERVAL_PERIOD = 4000;

	private BluetoothAdapter mBleAdapter = null;
	private LeDeviceScanner mScanner;
	private DefaultAdvertiseDataFilter mAdvFilter;

	private Context mContext = null;
	private scanJDFListener mListener = null;
	/**
	 * Set by stop() and cleared by start(). It is checked before each delayed restart and before
	 * reporting classic discovery results.
	 */
	private boolean mIsStop = false;
	private Handler mHandler = null;
	private Runnable mRunnable = null;
	private boolean isSupportBle = false;
	private boolean isSupportClassic = false;

	
	public OScanJDFMachineSerial(Context context, scanJDFListener scanlistener) {
		
		mContext = context;
		mListener = scanlistener;
		XBluetoothService.setCurrService();
		isSupportBle = AndroidUtils.isSupportBLE(context);
		isSupportClassic = AndroidUtils.isSupportBluetooth(context);
		// With neither kind of Bluetooth, the listener gets noBlueTooth() and no adapter is
		// stored, so start() and stop() do nothing.
		if (!isSupportBle && !isSupportClassic) {
			if (mListener != null) {
				mListener.noBlueTooth();
			}
			return;
		}
		
		mBleAdapter = AndroidUtils.getBluetoothAdapter(context);
		
		if (isSupportBle) {
			mScanner = new LeDeviceScanner(context, mBleAdapter, this);
		}
		
		IntentFilter discoveryFilter = new IntentFilter(); 
		discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
		discoveryFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(discoveryReceiver, discoveryFilter);
		
		// An adapter that is off fires ACTION_STATE_CHANGED with STATE_ON once enabled, and the
		// receiver then schedules the first scan 500 ms later.
		if (!mBleAdapter.isEnabled()) {
			mBleAdapter.enable();
		} else {
			start();
		}
		mHandler = new Handler();
		
		// Both delayed restarts in the receiver share this runnable, and it rechecks mIsStop
		// because stop() may run during the delay.
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				if (!mIsStop) {
					start();
				}
			}
		};
		
	}
	
	public void release() {
		// The receiver is only unregistered while the handler is still set, so a second release()
		// call skips the unregister.
		if (discoveryReceiver != null && mHandler != null) {
			mContext.unregisterReceiver(discoveryReceiver);
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
			mHandler = null;
		}
	}
	
	public void stop() {
		mIsStop = true;
		if (isSupportBle) {
			mScanner.stopScan();
		} else if (mBleAdapter != null) {
			mBleAdapter.cancelDiscovery();
		}
	}
	
	public void start() {
		if (mBleAdapter == null) {
			return;
		}
		
		mIsStop = false;
		if (mBleAdapter.enable()) {
			if (isSupportBle) {
				// The LE scan runs for 15000 ms, and its start and end come back through
				// onScanStarted and onScanFinished.
				mScanner.startScan(15000);
			} else {
				mBleAdapter.startDiscovery();
				if (mListener != null) {
					mListener.scanStart();
				}
			}
		}
	}
	
	private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context aContext, Intent aIntent) {  
			String action = aIntent.getAction();

		     if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

		     } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
		    	 // 发现蓝牙设备
		    	 BluetoothDevice device = aIntent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		    	 String address = device.getAddress();

		    	 // Classic results are reported only when the address has this prefix and the
		    	 // device has a name, converted to an account string by XBluetoothService.
		    	 if (address.startsWith("44:A6:E6")) {
			    	 if (mListener != null && !mIsStop && device.getName() != null) {
			    		 mListener.findDevice(XBluetoothService.getAccount(device));
			    	 }
		    	 }
		     } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
		    	 //扫描完成
		    	 if (mListener != null) {
					mListener.scanOver();
				 }
				 // Each finished discovery pass schedules another start() after
				 // SCAN_INTERVAL_PERIOD while not stopped.
				 if (!mIsStop) {
					 mHandler.postDelayed(mRunnable, SCAN_INTERVAL_PERIOD);
				 }
		     } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
		    	// 蓝牙开关状态改变
		    	 int scanMode = aIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.SCAN_MODE_NONE);
		    	 switch(scanMode){
		    	 case BluetoothAdapter.STATE_OFF:
		    		 OScanJDFMachineSerial.this.stop();
		    		 break;
		    	 case BluetoothAdapter.STATE_ON:
		    		 mHandler.postDelayed(mRunnable, 500);
		    		 break;
		    	 }
		     }
		}  
	};
  
	public interface scanJDFListener {
		public void scanStart();
		public void findDevice(String result);
		public void scanOver();
		public void noBlueTooth();
	}

	@Override
	public void onScanStarted() {
		if (mListener != null) {
			mListener.scanStart();
		}
	}

	@Override
	public void onScanFinished() {
		if (mListener != null) {
			mListener.scanOver();
		}
	}

	@Override
	public void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (mAdvFilter == null) {
			mAdvFilter = DefaultAdvertiseDataFilter.create();
		}
		// A non-null filter result wins: the device is reported as its mesh name with a fixed
		// prefix, and the address check below is skipped.
		LightPeripheral peripheral = mAdvFilter.filter(device, rssi, scanRecord);
		if (peripheral != null) {
			if (mListener != null) {
				mListener.findDevice("AJi9-" + peripheral.getMeshNameStr());
			}
			return;
		}
		
		String address = device.getAddress();
		// Otherwise the same address-prefix and name rule applies, but mIsStop is not checked on
		// this path.
		if (address != null && address.startsWith("44:A6:E6")) {
			if (mListener != null && device.getName() != null) {
				mListener.findDevice(XBluetoothService.getAccount(device));
			}
		}
	}
	
}

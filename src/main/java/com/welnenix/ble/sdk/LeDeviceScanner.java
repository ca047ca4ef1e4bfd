/*
 * Runs a legacy BLE scan on the adapter for a bounded time and forwards results and start/stop
 * events to the listeners kept by DeviceScanner. Scan callbacks are filtered on the thread that
 * delivers them, then posted to the main looper, so listeners are called on the main thread. A
 * delayed runnable on that same handler calls stopScan when the timeout expires.
 */
package com.welnenix.ble.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * This class provide API to scan for BLE devices. 
 * 
 *
 */
public class LeDeviceScanner extends DeviceScanner{
	private final String TAG = "BLE ";
	
	/**
	  * Scan period in milliseconds.
	  */
	 private static final long SCAN_PERIOD = 3000;
	 
	 private BluetoothAdapter.LeScanCallback mLeScanCallback;
	 private Handler mHandler;
	 private Runnable mStopRunnable;
	
	public LeDeviceScanner(Context context, BluetoothAdapter bluetoothAdapter,
			DeviceScanListener listener) {
		super(context, bluetoothAdapter, listener);
		mHandler = new Handler(Looper.getMainLooper());
		mStopRunnable = new Runnable() {
			
			@Override
			public void run() {
				LeDeviceScanner.this.stopScan();
			}
		};
		
		// Devices the filter rejects are dropped before anything is posted; with no filter set,
		// every device is delivered.
		mLeScanCallback =  new BluetoothAdapter.LeScanCallback(){
	        @Override
	        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
	        	if(getFilter() != null && !getFilter().accept(device)){
	        		return;
	        	}
	        	
	        	mHandler.post( new Runnable(){

					@Override
					public void run() {
						for(DeviceScanListener listener : listeners){
							listener.onDeviceScanned(device, rssi, scanRecord);
						}
					}
		        });				
	        }
		};
	}
	
	public LeDeviceScanner(Context context, BluetoothAdapter bluetoothAdapter) {
		this(context, bluetoothAdapter, null);
	}

	protected void notifyClients() {
		// Read before posting, so listeners get the state at call time even if it changes before
		// the runnable runs.
		final boolean isScanning = isScanning();
		mHandler.post( new Runnable(){
			@Override
			public void run(){
				for(DeviceScanListener listener : listeners){
					if(isScanning){
						listener.onScanStarted();
					}else{
						listener.onScanFinished();
					}
				}
			}
		});
	}

	/**
	 * Kick off scanning with timeout. 
	 */
	@Override
	public boolean startScan(int timeout) {
		// Zero also throws, not only negative values.
		if(timeout <= 0){
			throw new IllegalArgumentException("timeout is negative");
		}
		
		if(getBluetoothAdapter() == null ||  !getBluetoothAdapter().isEnabled()){
			return false;
		}
		
		if(isScanning()){
			Log.w("LEDeviceScanner", "It's already scanning.");
			return false;
		}
		
		// Clearing first keeps a single pending timeout. The timeout is posted before startLeScan,
		// so if the start fails it later reaches stopScan, which returns at once because scanning
		// was never set.
		mHandler.removeCallbacks(mStopRunnable);
		mHandler.postDelayed(mStopRunnable, timeout);
		boolean startScanning = getBluetoothAdapter().startLeScan(mLeScanCallback);
		setScanning(startScanning);
		if(startScanning) notifyClients();
		
		return startScanning;
	}

	/**
	 * Stop scanning.
	 */
	@Override
	public void stopScan() {
		if(!isScanning()) return;
		
		// Removing the pending timeout keeps it from ending a later scan early.
		mHandler.removeCallbacks(mStopRunnable);
		getBluetoothAdapter().stopLeScan(mLeScanCallback);
		setScanning(false);
		notifyClients();
	}

}

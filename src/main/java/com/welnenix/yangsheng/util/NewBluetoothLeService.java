/*
 * Android Service that keeps Bluetooth LE GATT connection state and a GattCallback. The callback
 * tracks connects and disconnects, starts service discovery once connected, and passes discovery
 * and successful characteristic reads to the broadcastUpdate overloads. The state field and log
 * output are its visible effects, and onBind returns null, so bound clients get no binder.
 */
package com.welnenix.yangsheng.util;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

public class NewBluetoothLeService extends Service {
	private final static String TAG = NewBluetoothLeService.class.getSimpleName();

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Holds one of the three STATE_ constants below; the callback only ever sets connected or
	 * disconnected, never connecting.
	 */
	private int mConnectionState = STATE_DISCONNECTED;

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	/**
	 * Service and notify characteristic UUID strings, parsed once into the UUID constants below.
	 */
	public final static String NEW_SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
	public final static String NEW_NOTIFY_UUID ="6e400003-b5a3-f393-e0a9-e50e24dcca9e";

	public final static UUID UUID_SERVER_NEW = UUID.fromString(NEW_SERVICE_UUID);
	public final static UUID UUID_NOTIFY_NEW = UUID.fromString(NEW_NOTIFY_UUID);
	
	/**
	 * Action and extra names the GATT callback hands to broadcastUpdate.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    public void broadcastUpdate(final String action) {
    	
    }
    
    public void broadcastUpdate(final String action,
            final BluetoothGattCharacteristic characteristic) {

		
	}
    

    // 新设备
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // GATT callbacks arrive on a Binder thread rather than the main thread, so
        // mConnectionState is written off the UI thread.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(ACTION_GATT_CONNECTED);
                Log.i(TAG, "连接到了 GATT 服务.");
                // discoverServices only starts discovery; its boolean, logged here, shows whether
                // the request was accepted, and the outcome arrives later in onServicesDiscovered.
                Log.i(TAG, "尝试搜索服务:" + mBluetoothGatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Any other newState, such as connecting or disconnecting, leaves mConnectionState
                // unchanged.
                mConnectionState = STATE_DISCONNECTED;
                Log.i(TAG, "于 GATT 服务断开连接.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is only logged, so no discovered action follows.
            if (status == BluetoothGatt.GATT_SUCCESS) {
            	broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "发现 GATT 服务 : " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic,
                int status) {
            // Failed reads are dropped; only successful reads pass the characteristic on.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }
    };
}

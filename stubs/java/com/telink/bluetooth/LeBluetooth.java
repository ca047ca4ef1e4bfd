// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.LeBluetooth (not served by any registry).
package com.telink.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.telink.TelinkApplication;
import com.telink.bluetooth.event.LeScanEvent;
import com.telink.bluetooth.light.DeviceInfo;

import java.util.UUID;

/** The SDK's own LE scan: each device found goes out as LeScanEvent.LE_SCAN, the end as LE_SCAN_COMPLETED. */
public final class LeBluetooth {

    private static final LeBluetooth INSTANCE = new LeBluetooth();

    private BluetoothAdapter mAdapter;
    private volatile boolean mScanning;

    private final BluetoothAdapter.LeScanCallback mCallback = (device, rssi, scanRecord) -> {
        DeviceInfo info = new DeviceInfo();
        info.macAddress = device.getAddress();
        info.deviceName = device.getName();
        TelinkApplication.getInstance().dispatchEvent(new LeScanEvent(this, LeScanEvent.LE_SCAN, info));
    };

    public static LeBluetooth getInstance() {
        return INSTANCE;
    }

    public BluetoothAdapter getAdapter(Context context) {
        if (mAdapter == null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mAdapter = manager == null ? BluetoothAdapter.getDefaultAdapter() : manager.getAdapter();
        }
        return mAdapter;
    }

    public boolean isScanning() {
        return mScanning;
    }

    public boolean startScan(UUID[] serviceUUIDs) {
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mAdapter == null || !mAdapter.isEnabled()) {
            return false;
        }
        if (!mScanning) {
            mScanning = mAdapter.startLeScan(serviceUUIDs, mCallback);
        }
        return mScanning;
    }

    public void stopScan() {
        if (!mScanning) {
            return;
        }
        mScanning = false;
        mAdapter.stopLeScan(mCallback);
        TelinkApplication.getInstance().dispatchEvent(new LeScanEvent(this, LeScanEvent.LE_SCAN_COMPLETED, null));
    }
}

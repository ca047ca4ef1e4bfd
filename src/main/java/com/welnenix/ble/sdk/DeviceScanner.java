/*
 * Base for Bluetooth device scanners. It holds the context, adapter, optional filter and a set of
 * scan listeners; subclasses supply startScan and stopScan. Listeners live in a copy-on-write set,
 * so duplicates are dropped and a listener may add or remove listeners while being notified.
 */
package com.welnenix.ble.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.welnenix.ble.sdk.filter.Filter;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 设备扫描
 */
public abstract class DeviceScanner {

    private Context context;

    private BluetoothAdapter mBluetoothAdapter;

    //是否正在扫描
    private boolean isScanning = false;

    private Filter filter;

    protected CopyOnWriteArraySet<DeviceScanListener> listeners;

    /**
     * A null listener is skipped, leaving the set empty.
     */
    public DeviceScanner(Context context, BluetoothAdapter mBluetoothAdapter, DeviceScanListener listener){
        this.context = context;
        this.mBluetoothAdapter = mBluetoothAdapter;
        this.listeners = new CopyOnWriteArraySet<DeviceScanListener>();

        if(listener != null){
            this.listeners.add(listener);
        }
    }

    public DeviceScanner(Context context, BluetoothAdapter mBluetoothAdapter){
        this(context, mBluetoothAdapter, null);
    }

    public void setFilter(Filter filter){
        this.filter = filter;
    }

    public Filter getFilter(){
        return this.filter;
    }

    public Context getContext() {
        return context;
    }

    public void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter){
        this.mBluetoothAdapter = bluetoothAdapter;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public void addListener(DeviceScanListener listener){
        listeners.add(listener);
    }

    public void removeListener(DeviceScanListener listener){
        listeners.remove(listener);
    }

    /**
     * The base class never changes this flag; it stays false until setScanning is called.
     */
    public boolean isScanning() {
        return isScanning;
    }

    public void setScanning(boolean scanning) {
        isScanning = scanning;
    }

    /**
     * Empty lifecycle hooks that subclasses may override; the base class itself never calls them.
     */
    public void onCreate(){

    }

    public void onDestory(){

    }

    /**
     * 开始扫描
     * @param period 扫描超时时间
     */
    public abstract boolean startScan(int period);

    /**
     * 停止扫描设备
     */
    public abstract void stopScan();

    /**
     * 扫描监听接口
     */
    public interface DeviceScanListener {

        /**
         * 设备扫描到时回调
         * @param rssi 信号强度
         * @param scanRecord 广播包
         */
        public void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord);

        public void onScanStarted();

        public void onScanFinished();
    }
}

/*
 * Manages one process-wide Bluetooth Low Energy session. It scans for devices whose names start
 * with a configurable prefix, connects to one of them over GATT, and reads or writes a single
 * characteristic named by a service and characteristic UUID pair. Nearly all state sits in static
 * fields, so every Instance call and every listener setter acts on the same session. Public calls
 * mostly post delayed messages to BleHandler, which then runs the scan, connect, read and write
 * steps. Scan results and GATT callbacks report back through the single BleServiceListener, and
 * reads and writes are queued only after notification setup has set readWriteEnable.
 */
package com.welnenix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.utils.MyLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BleBluetoothService {

    private static final String TAG = "BleBluetoothService";
    /**
     * Created on the first Instance call; later calls reuse it but still replace mContext, which
     * startScan passes to openBlueSet.
     */
    private static BleBluetoothService bleBluetoothService = null;
    private static Context mContext;

    private static BluetoothAdapter mBluetoothAdapter;
    private static BluetoothLeScanner mBluetoothLeScanner;  //Android 5.0以上使用的
    /**
     * Holds each device accepted by isFilterDevice during the current scan, with at most one entry
     * per address; reSet empties it before each scan, and it is the list handed to
     * handleScannedDeviceData.
     */
    private static List<BluetoothDevice> mbluetoothDeviceList = new ArrayList<>(); //蓝牙设备集合
    private static BleHandler bleHandler = null;


    private static BleServiceListener bleServiceListener;
    /**
     * Default UUIDs used by writeData, readData and onServicesDiscovered; setUUid replaces both,
     * so it must run before services are discovered for notification setup to use the new pair.
     */
    private static String serviceUUid = "0000180a-0000-1000-8000-00805f9b34fb";
    private static String characteristicUUid = "00002a50-0000-1000-8000-00805f9b34fb";

    private static BluetoothDevice mBluetoothDevice; //蓝牙连接的设备
    private static BluetoothGatt mBluetoothGatt;     //蓝牙连接


    /**
     * An empty prefix makes isFilterDevice and callbackDevice accept every device, including
     * unnamed ones.
     */
    private static String SPECIAL_STR = "";//蓝牙设备名称匹配的头字符串

    /**
     * 是否可读写，由开启特征通知的结果决定
     */
    private static boolean readWriteEnable = false;

    /**
     * 设置设备名称匹配的头字符串并获取单例
     */
    public static BleBluetoothService Instance(Context context, String special_str){
        // The prefix is stored statically, so it applies to all later scans until another call to
        // this overload replaces it.
        SPECIAL_STR = special_str;
        return Instance(context);
    }

    /**
     * 获取单例
     */
    public static BleBluetoothService Instance(Context context) {
        mContext = context;
        if (bleBluetoothService == null) {
            bleBluetoothService = new BleBluetoothService(context);
        }
        return bleBluetoothService;
    }

    private BleBluetoothService(Context context) {
        // Handler, adapter and scanner are created only while still null, because they are static
        // and outlive any single constructor call.
        if(bleHandler == null){
           bleHandler = new BleHandler(this);
        }
        if(mBluetoothAdapter == null){
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
             mBluetoothAdapter = bluetoothManager.getAdapter();
            // The scanner is fetched only strictly above LOLLIPOP, matching the checks in
            // startScanAction and stopScan; on API 21 itself the legacy LeScanCallback path is
            // used.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                if(mBluetoothAdapter !=null) mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
        }
        if(mbluetoothDeviceList == null)mbluetoothDeviceList = new ArrayList<>();
    }
    /**
     * 启动蓝牙
     *
     * @param context
     */
    public void openBlueSet(Context context) {
        if(mBluetoothAdapter == null){
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // enable() only requests the switch-on and returns before the adapter is on, which is
            // why startScan waits before scanning.
            mBluetoothAdapter.enable();
        }
    }

    /**
     * 开始扫描
     */
    public synchronized void startScan() {
        // Clearing pending messages first means repeated startScan calls never stack up scan,
        // connect, read or write messages.
        reSet();
        openBlueSet(mContext);
        long delay;
        // When Bluetooth is off, the scan start waits the full 5 s error period to give enable()
        // time to finish; otherwise it starts after 2 s.
        if (!isBluetoothEnable()) {
            delay = ERROR_SCAN_PERIOD;
        }else {
            delay = 2*1000;
        }
        stopScan();
        Message message = bleHandler.obtainMessage(MSG_START_SCAN); //开始扫描
        bleHandler.sendMessageDelayed(message, delay);
        // Example: with Bluetooth off, both messages are due at 5000 ms; the start message was
        // queued first, so it runs first, and if the adapter is on by then it posts MSG_STOP_SCAN,
        // which makes handleScanError return without restarting.
        message = bleHandler.obtainMessage(MSG_ERROR_SCAN); //扫描错误
        bleHandler.sendMessageDelayed(message, ERROR_SCAN_PERIOD);
    }

    /**
     * Length of one scan: startScanAction posts the auto-stop 10 s after starting.
     */
    private static final long SCAN_PERIOD = 10000;
    private static final long ERROR_SCAN_PERIOD = 5 * 1000; //5秒

    public static final int MSG_START_CONNECT = 0x11;
    public static final int MSG_START_WRITE = 0x12;
    public static final int MSG_START_READ = 0x13;
    public static final int MSG_START_SCAN = 0x14;
    public static final int MSG_STOP_SCAN = 0x15;
    public static final int MSG_ERROR_SCAN = 0x16;
    /**
     * Android 5.0以上的扫描回调
     */
    private static ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Any result shows the scan is working, so the pending retry queued by startScan is
            // dropped.
            cancelScanError();
            BluetoothDevice device = result.getDevice();
            MyLog.logd(TAG, "设备名称：" + device.getName());
            if (mbluetoothDeviceList == null) return;
            // Devices are deduplicated by address; a new address is stored only if it matches the
            // prefix, but callbackDevice is called for every new address and applies the same
            // prefix test itself.
            if (mbluetoothDeviceList.size() > 0) {
                boolean contain = false;
                for (BluetoothDevice dev : mbluetoothDeviceList) {
                    if (dev.getAddress().equals(device.getAddress())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    if (isFilterDevice(device, SPECIAL_STR)) {
                        mbluetoothDeviceList.add(device);
                    }
                    callbackDevice(device, SPECIAL_STR);
                }
            } else {
                if (isFilterDevice(device, SPECIAL_STR)) {
                    mbluetoothDeviceList.add(device);
                }
                callbackDevice(device, SPECIAL_STR);
            }

        }
    };

    /**
     * Android 5.0以下的扫描回调
     */
    private static BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() { //低版本
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Same handling as onScanResult in mScanCallback, for the legacy LeScanCallback API.
            cancelScanError();
            MyLog.logd(TAG, "设备名称：" + device.getName());
            if (mbluetoothDeviceList == null) return;
            if (mbluetoothDeviceList.size() > 0) {
                boolean contain = false;
                for (BluetoothDevice dev : mbluetoothDeviceList) {
                    if (dev.getAddress().equals(device.getAddress())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                     if (isFilterDevice(device, SPECIAL_STR)) {
                         mbluetoothDeviceList.add(device);
                     }
                    callbackDevice(device, SPECIAL_STR);
                }
            } else {
                if (isFilterDevice(device, SPECIAL_STR)) {
                    mbluetoothDeviceList.add(device);
                }
                callbackDevice(device, SPECIAL_STR);
            }
        }
    };

    /**
     * 启动扫描
     */
    private void startScanAction() {
        // If Bluetooth is off, nothing starts and no auto-stop is posted, so no results are
        // reported; the MSG_ERROR_SCAN retry then restarts the whole cycle.
        if (isBluetoothEnable()) { //如果蓝牙可用

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // Fetched again on each start rather than relying on the scanner stored by the
                // constructor, which may be null.
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (mBluetoothLeScanner != null) {
                    mBluetoothLeScanner.startScan(mScanCallback);
                    MyLog.logd(TAG, "开始搜索1");
                }
            } else {
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                    MyLog.logd(TAG, "开始搜索2");
                }
            }
            // The "AutoStop" tag tells BleHandler that this stop ends a scan, so it then reports
            // the collected devices.
            Message message = bleHandler.obtainMessage(MSG_STOP_SCAN, "AutoStop"); //延迟一段时间后，停止扫描
            bleHandler.sendMessageDelayed(message, SCAN_PERIOD);
        }
    }

    /**
     * 停止搜索
     */
    public void stopScan() {
        if (isBluetoothEnable()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (mBluetoothLeScanner != null)
                    mBluetoothLeScanner.stopScan(mScanCallback);
            } else {
                if (mBluetoothAdapter != null)
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    /**
     * 处理扫描错误
     */
    private void handleScanError() {
        // Otherwise startScan runs again, clearing the list and queueing another start and error
        // message, so this repeats every 5 s while no scan starts and no result arrives.
        if (bleHandler.hasMessages(MSG_STOP_SCAN)) return; //扫描进行中，由自动停止处理结果
        startScan();
        MyLog.logd(TAG, "扫描错误处理");
    }

    /**
     * 判断蓝牙是否可用
     *
     * @return
     */
    private boolean isBluetoothEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }


    /**
     * scanCallback fires once per newly seen matching address, handleScannedDeviceData or noDevice
     * once when an auto-stopped scan ends, and connectionStateChange on every GATT state change
     * with its newState value.
     */
    public interface BleServiceListener {
        void noDevice();

        void handleScannedDeviceData(List<BluetoothDevice> bluetoothDeviceList);

        void connectionStateChange(int connectionState,String address);

        void scanCallback(BluetoothDevice device);
    }

    /**
     * 处理扫描到的蓝牙数据
     */
    private void handleScannedData() {
        MyLog.logd(TAG, "处理扫描到的设备数据");
        if (bleServiceListener != null)
            if (mbluetoothDeviceList != null && mbluetoothDeviceList.size() > 0) {
                bleServiceListener.handleScannedDeviceData(mbluetoothDeviceList);
            } else {
                bleServiceListener.noDevice();
            }
    }

    /**
     * Tears down the GATT link, stops scanning, and finally reSet clears the device list and drops
     * every queued scan, connect, read and write message.
     */
    public void destroy(){
        disconnect();
        closed();
        refreshDeviceCache();
        stopScan();
        reSet();
    }

    /**
     * 清空设备列表并移除待处理的消息
     */
    private void reSet() {
        if (mbluetoothDeviceList != null && mbluetoothDeviceList.size() > 0)
            mbluetoothDeviceList.clear();

        if (bleHandler != null) {
            bleHandler.removeMessages(MSG_START_SCAN);
            bleHandler.removeMessages(MSG_STOP_SCAN);
            bleHandler.removeMessages(MSG_START_CONNECT);
            bleHandler.removeMessages(MSG_START_READ);
            bleHandler.removeMessages(MSG_START_WRITE);
            bleHandler.removeMessages(MSG_ERROR_SCAN);
        }
    }

    /**
     * Static so both scan callbacks can call it; only the retry message is removed, leaving the
     * start and auto-stop messages in place.
     */
    private static synchronized void cancelScanError() {
        if (bleHandler != null) bleHandler.removeMessages(MSG_ERROR_SCAN);//取消处理错误信息
    }

    /**
     * With prefix "AB", a device named "AB-01" is accepted, while "xAB" or an unnamed device is
     * rejected; an empty prefix accepts any non-null device.
     */
    private static boolean isFilterDevice(BluetoothDevice device,String str){
        if(device != null){
            String name = device.getName();
            if(TextUtils.isEmpty(str)) return true;
            if(TextUtils.isEmpty(name)) return false;
            if(name.startsWith(str)) return true;
            return false;
        }
        return false;
    }

    /**
     * Uses the same rule as isFilterDevice and forwards matching devices to scanCallback when a
     * listener is set.
     */
    private static void callbackDevice(BluetoothDevice device,String str){
        if(device != null){
            String name = device.getName();
            if(TextUtils.isEmpty(str)){
                if(bleServiceListener != null) bleServiceListener.scanCallback(device);
            }else if(!TextUtils.isEmpty(name)){
                if(name.startsWith(str)){
                    if(bleServiceListener != null) bleServiceListener.scanCallback(device);
                }
            }

        }
    }
    /**
     * 连接蓝牙
     *
     * @param device
     */
    public void connect(BluetoothDevice device) {
        // The device is used as given, without checking the scan list; the connect runs 100 ms
        // after the scan is stopped.
        mBluetoothDevice = device;
        stopScan();
        bleHandler.sendMessageDelayed(bleHandler.obtainMessage(MSG_START_CONNECT), 100);
    }

    /**
     * 连接蓝牙
     *
     * @param address (BluetoothDevice)
     */
    public void connect(String address) {

        if (TextUtils.isEmpty(address)) return;
        // A device from the current scan list takes priority; failing that, the last connected
        // device is reused if its address matches, and an address found in neither is ignored.
        BluetoothDevice device = (mBluetoothDevice != null && address.equals(mBluetoothDevice.getAddress())) ? mBluetoothDevice : null;
        if(mbluetoothDeviceList != null && mbluetoothDeviceList.size()>0){
            for (BluetoothDevice dev : mbluetoothDeviceList) {
                if (dev.getAddress().equals(address)) {
                    device = dev;
                    break;
                }
            }
        }
        if(device != null){
            mBluetoothDevice = device;
            stopScan();
            bleHandler.sendMessageDelayed(bleHandler.obtainMessage(MSG_START_CONNECT), 100);
        }
    }

    /**
     * 开始连接设备
     */
    private void connectAction() {
        // Runs on BleHandler; mBluetoothDevice must already be set, as both connect overloads do
        // before posting.
        MyLog.logd(TAG, "开始连接设备：" + mBluetoothDevice.getName() + " mac地址：" + mBluetoothDevice.getAddress());
        //API 23及以上指定LE传输方式连接GATT
        closed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // autoConnect is false, so a direct connection attempt is made; its results arrive in
            // mGattCallback.
            mBluetoothGatt = mBluetoothDevice.connectGatt(XBluetoothService.mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = mBluetoothDevice.connectGatt(XBluetoothService.mContext, false, mGattCallback);
        }
    }

    public void setUUid(String service, String characteristic) {
        serviceUUid = service;
        characteristicUUid = characteristic;
    }

    /**
     * Data is posted to BleHandler after 100 ms; nothing is queued, and only a log line is
     * written, until notification setup has succeeded.
     */
    public static void write(byte[] data) {
        if(readWriteEnable){
            if (data == null) return;
            bleHandler.sendMessageDelayed(bleHandler.obtainMessage(MSG_START_WRITE, data), 100);
        }else {
            MyLog.logd(TAG,"不可写入");
        }
    }

    /**
     * 写入数据
     *
     * @param data
     */
    private void writeData(byte[] data) {
        if (mBluetoothGatt != null) {
            // Does nothing if there is no connection or if the service or characteristic is
            // missing; only the request is issued here, and the outcome arrives in
            // onCharacteristicWrite.
            BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(UUID.fromString(serviceUUid));
            if (bluetoothGattService != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(characteristicUUid));
                if (bluetoothGattCharacteristic != null) {
                    bluetoothGattCharacteristic.setValue(data); //得到写入的数据
                    mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);  //实行写入
                    MyLog.logd(TAG, "开始写入数据：" + bluetoothGattCharacteristic.getUuid().toString());
                }
            }
        }
    }

    /**
     * Also called by onServicesDiscovered right after setup; the actual read runs 100 ms later on
     * BleHandler.
     */
    public static void read() {
        if(readWriteEnable){
            bleHandler.sendMessageDelayed(bleHandler.obtainMessage(MSG_START_READ), 100);
        }else {
            MyLog.logd(TAG,"不可读取");
        }
    }

    /**
     * 读取数据
     */
    private void readData() {
        if (mBluetoothGatt != null) {
            BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(UUID.fromString(serviceUUid));
            if (bluetoothGattService != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(characteristicUUid));
                if (bluetoothGattCharacteristic != null) {
                    mBluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
                    MyLog.logd(TAG, "开始读取数据：" + bluetoothGattCharacteristic.getUuid().toString());
                }
            }
        }
    }

    private static final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The listener hears every state change before it is handled here; the address comes
            // from mBluetoothDevice, so that field must still be set.
            if (bleServiceListener != null)
                bleServiceListener.connectionStateChange(newState,mBluetoothDevice.getAddress()); //连接
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                MyLog.logd(TAG, "设备连接上 开始扫描服务");
                // Uses mBluetoothGatt rather than gatt; the two are the same object when the
                // callback comes from the current connection.
                mBluetoothGatt.discoverServices(); //扫描其包含的服务
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) { //未连接
                MyLog.logd(TAG, "连接失败");
                // The disconnected client is always closed, but shared state is cleared only when
                // it is the current one, so a late callback from an older connection leaves a
                // newer connection's state alone.
                gatt.close();
                if (mBluetoothGatt == gatt) {
                    mBluetoothGatt = null;
                    readWriteEnable = false;
                }
            }
        }

        // 新服务被发现
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            //找到相应的服务的UUID
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService gattService : gatt.getServices()) {  //打印其获得的服务
                    MyLog.logd(TAG, "gattService uuid:" + gattService.getUuid().toString());
                    if (gattService.getCharacteristics() != null)
                        for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                            MyLog.logd(TAG, "gattCharacteristic uuid:" + gattCharacteristic.getUuid().toString());
                        }
                }

                BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString(serviceUUid));
                if (bluetoothGattService != null) {
                    BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(characteristicUUid));
                    if (bluetoothGattCharacteristic != null) {
                        // readWriteEnable takes the result of enabling notifications locally; the
                        // descriptor write below asks the device to send them, and its outcome in
                        // onDescriptorWrite is not checked.
                        readWriteEnable = mBluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                        BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(descriptor);
                        }
                        MyLog.logd(TAG, "是否可读写：" + readWriteEnable);
                        // Queues a read of the characteristic as soon as setup finishes; if
                        // readWriteEnable is false, it only logs.
                        read(); //读命令
                    } else {
                        MyLog.logd(TAG, "gattCharacteristic为空");
                    }
                } else {
                    MyLog.logd(TAG, "gattService为空");
                }
            }


        }

        //写操作完成回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            //收到status是否等于GATT_SUCCESS来判断当前的写操作是否成功
            MyLog.logd(TAG, "写入成功：" + status);
        }

        //读操作完成回调
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // The value is only logged byte by byte and is not passed to the listener.
            byte[] readData = characteristic.getValue();
            if (readData != null)
                for (byte data : readData) { //获取读取的数据
                    MyLog.logd(TAG, "读操作回调：" + data);
                }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            //在打开监听之后，被监听的uuid对应的接口下的值有变化时会回调到这里
            MyLog.logd(TAG, "写入返回结果：" + characteristic.getValue());

        }
    };
    /**
     * 断开Gatt连接
     */
    private synchronized void disconnect(){
        // Only requests disconnection; onConnectionStateChange then closes the client and clears
        // mBluetoothGatt.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * 关闭Gatt连接
     */
    private synchronized void closed(){
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
    }

    /**
     * 刷新设备缓存
     */
    private synchronized void refreshDeviceCache(){
        try {
            final BluetoothGatt gatt = mBluetoothGatt;
            // refresh is looked up by reflection; if it is absent or the call fails, the exception
            // is caught and printed, so destroy carries on.
            final Method refresh = BluetoothGatt.class.getMethod("refresh");
            if (refresh != null && gatt != null) {
                ((Boolean) refresh.invoke(gatt)).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 自定义Handler
     */
    static final class BleHandler extends Handler {

        /**
         * A weak reference so the handler does not keep the service alive; messages that arrive
         * after it is collected are dropped.
         */
        private final WeakReference<BleBluetoothService> bleBluetoothServiceWeakReference;

        public BleHandler(BleBluetoothService service) {
            bleBluetoothServiceWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bleBluetoothServiceWeakReference.get() == null) return;
            BleBluetoothService bleBluetoothService = bleBluetoothServiceWeakReference.get();
            switch (msg.what) {
                case MSG_START_CONNECT: //连接设备
                    bleBluetoothService.connectAction();
                    break;
                case MSG_START_WRITE: //写入数据
                    bleBluetoothService.writeData((byte[]) msg.obj);
                    break;
                case MSG_START_READ: //读取数据
                    bleBluetoothService.readData();
                    break;
                case MSG_START_SCAN: //开始扫描
                    bleBluetoothService.startScanAction();
                    break;
                case MSG_STOP_SCAN: //停止SCAN
                    bleBluetoothService.stopScan();
                    // MSG_STOP_SCAN messages carry a String tag, and only "AutoStop" triggers the
                    // result report.
                    if (((String) msg.obj).equals("AutoStop")) { // 扫描完成
                        bleBluetoothService.handleScannedData();
                    }
                    break;
                case MSG_ERROR_SCAN: //扫描错误
                    bleBluetoothService.handleScanError();
                    break;
            }
        }
    }


    /**
     * Stored statically, so a later call replaces the listener for every user of the singleton.
     */
    public void setBleServiceListener(BleServiceListener bleServiceListener) {
        BleBluetoothService.bleServiceListener = bleServiceListener;
    }


}

package com.welnenix.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 传统蓝牙配对: 设置PIN, 建立和解除配对
 */
@SuppressLint("MissingPermission")
public class ClsUtils {

    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        return device.setPin(pin.getBytes());
    }

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        return device.createBond();
    }

    /** 解除配对(系统隐藏接口) */
    public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method m = btClass.getMethod("removeBond");
        return (Boolean) m.invoke(device);
    }

    public static boolean pair(String address, String pin) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        setPin(device.getClass(), device, pin);
        return createBond(device.getClass(), device);
    }
}

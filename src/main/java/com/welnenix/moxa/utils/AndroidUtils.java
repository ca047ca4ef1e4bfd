/*
 * Static helpers for the running device: Android version checks, Bluetooth and BLE availability,
 * exact brand and model matches, and dismissing a dialog. From Jelly Bean MR2 on, the adapter
 * comes from the BluetoothManager system service; on older versions it comes from the default
 * adapter.
 */
package com.welnenix.moxa.utils;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AndroidUtils {
	public static boolean isJellyBeanOrLater() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		}
		return false;
	}

	public static boolean isJellyBeanMR2ORGreater() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return true;
		}
		return false;
	}


	/**
	 * Reports only whether an adapter exists. Bluetooth may still be switched off.
	 */
	public static boolean isSupportBluetooth(Context context) {
		if (isJellyBeanMR2ORGreater()) {
			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter bluetoothAdapter = manager.getAdapter();
			if (bluetoothAdapter == null) {
				return false;
			} else {
				return true;
			}
		} else {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Returns false for a null context, for any version below Jelly Bean MR2, when there is no
	 * adapter, or when the BLE system feature is absent.
	 */
	public static boolean isSupportBLE(Context context) {
		if (null == context) {
			return false;
		}
		if (isJellyBeanMR2ORGreater()) {
			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter bluetoothAdapter = manager.getAdapter();
			if (bluetoothAdapter == null) {
				return false;
			} else {
				if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * May return null when the device has no Bluetooth.
	 */
	public static BluetoothAdapter getBluetoothAdapter(Context context) {
		BluetoothAdapter bluetoothAdapter = null;

		if (!isJellyBeanMR2ORGreater()) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} else {
			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = manager.getAdapter();
		}

		return bluetoothAdapter;
	}


	/**
	 * Each model check compares brand and model exactly and with case, so "Meizu" and "MEIZU"
	 * differ.
	 */
	public static boolean isMeizuM2() {
		if ("Meizu".equals(Build.BRAND)
				&& "m2".equals(Build.MODEL)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isHWChangXiang5() {
		if ("HUAWEI".equals(Build.BRAND)
				&& "HUAWEI TIT-AL00".equals(Build.MODEL)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isHWB199() {
		if ("Huawei".equals(Build.BRAND)
				&& "HUAWEI B199".equals(Build.MODEL)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isXiaoMi2() {
		if ("Xiaomi".equals(Build.BRAND)
				&& "MI 2".equals(Build.MODEL)) {
			return true;
		} else {
			return false;
		}
	}

	public static void dismissDialog(Dialog dialog) {
		if (null != dialog) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}

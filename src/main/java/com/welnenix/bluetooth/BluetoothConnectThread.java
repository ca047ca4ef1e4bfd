/*
 * Opens an RFCOMM socket to one device on a background thread. It tries an insecure socket first
 * and, if that connect fails, a secure one after a 100 ms pause. On success the connected socket
 * is sent to the handler given at construction; if both attempts fail, the device is sent in an
 * error message instead.
 */
package com.welnenix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙连接线程
 */
public class BluetoothConnectThread extends Thread {
	private BluetoothDevice serverDevice; // 蓝牙设备
	private BluetoothSocket socketTemp;
	private BluetoothSocket socket;
	// SPP UUID 服务
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private Handler serviceHandler;

	public BluetoothConnectThread(Handler handler, BluetoothDevice device) {
		this.serviceHandler = handler;
		this.serverDevice = device;
	}

	public void run() {
		// Cancel discovery because it will slow down the connection
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		try {
			// 先尝试非安全方式获取Socket
			socketTemp = serverDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
		} catch (Exception e) {
			Log.e("TAG", e.toString());
		}
		// Connect the device through the socket. This will block
		// until it succeeds or throws an exception
		try {
			// If socket creation failed, socketTemp is null and connect throws, which sends
			// control to the secure retry below.
			socket = socketTemp;
			socket.connect();
			// 蓝牙连接成功，通过Handler返回蓝牙Socket
			serviceHandler.obtainMessage(OBluetoothService.MESSAGE_SOCKETCONNECT_SUCCESS, socket).sendToTarget();
		} catch (Exception e) {
			// 关闭蓝牙Socket断开连接
			cancel();
			// The short pause comes after the failed socket is closed and before the second socket
			// is created.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				// 改用安全方式获取Socket
				socketTemp = serverDevice.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (Exception e1) {
				Log.e("TAG", e1.toString());
			}
			try {
				socket = socketTemp;
				// 第一次连接失败后的第二次连接
				socket.connect();
				serviceHandler.obtainMessage(OBluetoothService.MESSAGE_SOCKETCONNECT_SUCCESS, socket).sendToTarget();
			} catch (Exception e1) {
				// 关闭蓝牙Socket断开连接
				cancel();
				// After both attempts fail, the handler receives the device rather than a socket.
				serviceHandler.obtainMessage(OBluetoothService.MESSAGE_CONNECT_ERROR, serverDevice).sendToTarget();
				Log.e("TAG", e1.toString());
			}
		}
	}

	// 关闭连接的Socket
	public void cancel() {
		// Closing a socket that is blocked in connect makes connect throw, so calling this from
		// another thread ends the current attempt.
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log.e("wd", "close() of connect socket failed", e);
		}
	}

}

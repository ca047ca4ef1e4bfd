/*
 * Lists nearby Bluetooth devices and connects to the one the user taps. Each search clears the
 * list, puts the previously connected device first and restarts discovery through
 * XBluetoothService. Results arrive through a SearchDeviceListener registered with
 * MoxaMainFragment, which appends new devices, counts down timed-out searches and offers a retry
 * dialog when nothing is found. The listener and the search-optimize flag are set in initView and
 * undone in onDestroy, so both stay active for the activity's whole life.
 */
package com.welnenix.moxibustadvisor;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welnenix.bluetooth.XBluetoothService;
import com.welnenix.moxa.ActionBarActivity;
import com.welnenix.moxa.R;

import java.util.ArrayList;

/**
 * 显示局域网内的蓝牙
 */
public class MoxaBluetoothListActivity extends ActionBarActivity {
	private ListView mListView = null;
	/**
	 * Description string of the device connected before this screen opened, or null; a tap on a
	 * device with the same description closes the screen without reconnecting.
	 */
	private String mCurrLinkDev = null;
	/**
	 * Shared by reference with the adapter, so changing it and calling notifyDataSetChanged
	 * updates the rows.
	 */
	private ArrayList<BluetoothDevice> mBleDevList = new ArrayList<BluetoothDevice>();
	private MoxaBlueListAdapter mListAdapter; // 适配器
	private CustomToast mToast = null;
	private ProgressBar mProgress = null;
	private View mLoadingBar;
	/**
	 * Searches left in the current round; each timeout uses one, and the round stops at zero.
	 */
	private int mSearchCount; // 循环搜索

	/**
	 * Time of the last search request; endSearchDevice measures 8 seconds from here.
	 */
	private long mStartMs; // 设置开始时间
	private long mCurrMs; // 定位时间
	private MyDialogBox mDialogBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_list);
		setTitle(R.string.moxa_jdf_ble_list);
		initView();
	}

	private void initView() {
		mSearchCount = 3; // 每次默认搜索3次
		XBluetoothService.setSearchOptimize(true);
		findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				XBluetoothService.enableBlueTooth(true);
				mSearchCount = 3; // 每次默认搜索3次
				XBluetoothService.destroySearchTask();
				mStartMs = System.currentTimeMillis();
				refreshBlueTooth();
				mListAdapter.notifyDataSetChanged();
			}
		});

		// Must be found before refreshBlueTooth runs below, because that method sets its
		// visibility.
		mLoadingBar = findViewById(R.id.loading_bar);
		mProgress = (ProgressBar) findViewById(R.id.search_progress);

		MoxaMainFragment.setSearchDeviceListener(new MoxaMainFragment.SearchDeviceListener() {
			@Override
			public void startSearchDevice() {
				mLoadingBar.setVisibility(View.VISIBLE);
				Log.v("wd", "startSearchDevice");
			}

			@Override
			public void findNewDevice(BluetoothDevice device) {
				Log.v("wd", "findNewDevice");
				// BluetoothDevice equality compares hardware addresses, so a device reported twice
				// in one search stays as one row.
				if (!mBleDevList.contains(device)) {
					mBleDevList.add(device);
					mListAdapter.setList(mBleDevList);
				}
			}

			@Override
			public void endSearchDevice() {
				Log.v("wd", "endSearchDevice");
				mCurrMs = System.currentTimeMillis();
				// For example, a search started at t and ending at t+5000 ms keeps the loading bar
				// visible; one ending at t+9000 ms hides it and, with an empty list, shows the
				// retry dialog.
				if (mCurrMs - mStartMs > 8000) {  // 超过8秒则不显示进度条和菊花
					mLoadingBar.setVisibility(View.GONE);
					if (mBleDevList.size() == 0) {
						showDialog();
					}
				}
			}

			@Override
			public void searchTimeOut() {
				Log.v("wd", "searchTimeOut");
				// Restores a full round if the count was already used up, so a later timeout does
				// not go below zero.
				if (mSearchCount <= 0) {
					mSearchCount = 3;
				}
				// From 3, the first timeout leaves 2 and searches again, the second leaves 1 and
				// searches again, the third reaches 0 and stops discovery, giving three searches
				// per round.
				if (--mSearchCount == 0) {
					XBluetoothService.stopDiscovery();
					mLoadingBar.setVisibility(View.GONE);
				} else {
					refreshBlueTooth();
					mListAdapter.notifyDataSetChanged();
				}
			}
		});

		BluetoothDevice prevDev = XBluetoothService.getPrevConnectDevice();
		if (prevDev != null) {
			mCurrLinkDev = XBluetoothService.getDeviceDes(prevDev);
		} else {
			mCurrLinkDev = null;
		}
		mStartMs = System.currentTimeMillis();
		// Runs before the adapter exists, which works because refreshBlueTooth only changes the
		// list and the loading bar.
		refreshBlueTooth();

		mListView = (ListView) findViewById(R.id.ble_list);
		mListAdapter = new MoxaBlueListAdapter(this, mCurrLinkDev, mBleDevList);
		mListView.setAdapter(mListAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				BluetoothDevice device = mBleDevList.get(position);
				String newDevice = XBluetoothService.getDeviceDes(device);
				// Strings are compared, so the same device found again as a new object still
				// counts as the current link.
				if (mCurrLinkDev != null && newDevice.compareTo(mCurrLinkDev) == 0) {
					finish();
				} else {
					// Discovery is stopped before connecting; if Bluetooth is not on, the screen
					// closes without connecting.
					if (XBluetoothService.getBluetoothState() == XBluetoothService.STATE_ON) {
						XBluetoothService.stopDiscovery();
						XBluetoothService.connectRemote(mBleDevList.get(position));
					}
					finish();
				}
			}
		});
	}

	private void showDialog() {
		// Keeps repeated empty searches from stacking several dialogs.
		if(mDialogBox != null && mDialogBox.isShowing())
			return;

		mDialogBox = new MyDialogBox(this, new MyDialogBox.ClickBtnListener() {
			@Override
			public void whenClickBtnListener(int clickId) {
				// Button 1 carries the refresh label; button 2 only closes the dialog.
				if (clickId == 1) { // 重新搜索
					mSearchCount = 3; // 每次默认搜索3次
					XBluetoothService.destroySearchTask();
					mStartMs = System.currentTimeMillis();
					refreshBlueTooth();
					mListAdapter.notifyDataSetChanged();
				}
			}

		}, getResources().getString(R.string.moxa_nofind_devices), getResources().getString(R.string.moxa_refresh_list), getResources().getString(R.string.moxa_cancel_download));
	}

	// 开始动画
	private void refreshBlueTooth() {
		// The previously connected device is re-added first, so it always sits at index 0 of a
		// fresh list.
		mBleDevList.clear();

		BluetoothDevice prevDev = XBluetoothService.getPrevConnectDevice();
		if (prevDev != null) {
			mBleDevList.add(prevDev);
		}
		if (!XBluetoothService.isScanning()) {
			XBluetoothService.startDiscoveryRemote(false);
		} else {
			XBluetoothService.stopDiscovery();
			// When a scan is already running, discovery is stopped and restarted after a 200 ms
			// pause that blocks the calling thread.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			XBluetoothService.startDiscoveryRemote(false);
		}

		if (prevDev != null) {
			// Registers the previous device with the service after discovery has been started.
			XBluetoothService.addDiscoveredDevices(prevDev);
		}

		mLoadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Detaching the listener stops search callbacks from reaching this activity's views after
		// it is destroyed.
		MoxaMainFragment.removeSearchDeviceListener();
		XBluetoothService.setSearchOptimize(false);

		XBluetoothService.stopDiscovery();
		if (mToast != null) {
			mToast.hide();
			mToast = null;
		}

        // Dismissing here keeps the dialog's window from outliving the activity.
        if(mDialogBox != null && mDialogBox.isShowing())
            mDialogBox.dismiss();
	}
}

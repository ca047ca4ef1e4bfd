/*
 * Lets the user become VIP either by buying in the mall or by linking a nearby device. The second
 * path shows a wait dialog and starts a Bluetooth scan through OScanJDFMachineSerial. This
 * activity acts as the scan listener: the first new serial stops the scan and starts
 * BecomeVipTask, which calls WebService.setUseMachine off the UI thread and reports the result on
 * it.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.OScanJDFMachineSerial;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.network.TopWebService;

import java.util.ArrayList;

public class BecomeVIPActivity extends Base2Activity implements View.OnClickListener,
		OScanJDFMachineSerial.scanJDFListener {
	private Button buyVIP;
	private Button openVIP;
	// 对话框
	private MyWaitDialog mWaitDialog = null;
	// 设备扫描对象
	private OScanJDFMachineSerial mScanJDF = null;
	private ArrayList<String> mBleList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_become_vip);
		initUI();
	}

	private void initUI() {
		setCaption(R.string.apply_vip);
		buyVIP = (Button) findViewById2(R.id.btn_buyvip_become_vip);
		buyVIP.setOnClickListener(this);
		openVIP = (Button) findViewById2(R.id.btn_openvip_become_vip);
		openVIP.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_buyvip_become_vip) {// 购买VIP
			Intent mall = new Intent(this, MallActivity.class);
			startActivity(mall);
			this.finish();
		}
		if (id == R.id.btn_openvip_become_vip) {// 开通VIP服务
			setVIP();
		}
	}

	private void setVIP() {
		ShowWaitDialog();
		mScanJDF = new OScanJDFMachineSerial(this, this);
	}

	private void ShowWaitDialog() {
		if (mWaitDialog == null) {
			mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
			// The dialog cannot be cancelled, so it stays up until noBlueTooth, an empty scanOver
			// or onPostExecute dismisses it.
			mWaitDialog.setCancelable(false);
			mWaitDialog.setCanceledOnTouchOutside(false);
		}
		mWaitDialog.show();
	}

	private void dismissWaitDialog() {
		if ((null != mWaitDialog) && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	@Override
	public void noBlueTooth() {
		showToast(R.string.no_bluetooth_func);
		dismissWaitDialog();
	}

	@Override
	public void findDevice(String serialNumber) {
		// A serial is handled only once per scan; the list is cleared in scanStart, and the scan
		// is stopped so only this device is sent.
		if (!mBleList.contains(serialNumber)) {
			mBleList.add(serialNumber);
			mScanJDF.stop();

			new BecomeVipTask().execute(serialNumber);
		}
	}

	@Override
	public void scanOver() {
		// The dialog is dismissed here only when nothing was found; otherwise the running task
		// dismisses it.
		if (mBleList.size() == 0) {
			dismissWaitDialog();
			showToast(R.string.register_no_find_jdf);
		}
	}

	@Override
	public void scanStart() {
		mBleList.clear();
	}

	/** 用设备序列号开通VIP的请求线程 */
	private class BecomeVipTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int rlt = 0;

			String sn = params[0];
			try {
				rlt = WebService.setUseMachine(sn);
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions become -102, which like every non-zero code goes to
				// TopWebService.getErrorString for the message.
				rlt = -102;
			}
			return rlt;
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissWaitDialog();

			// 0 means success: the cached user info is marked VIP.
			if (result == 0) {
				// 开通成功
				MyApp.sUserInfo.setVIP();
				showToast(R.string.register_become_vip);
			} else {
				String errResult = TopWebService.getErrorString(mContext, result);
				showToast(errResult);
			}

			super.onPostExecute(result);
		}
	}

}

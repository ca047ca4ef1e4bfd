package com.welnenix.ble.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.ble.model.ScannedPeripherals;
import com.welnenix.ble.sdk.DeviceScanner;
import com.welnenix.ble.sdk.LeDeviceScanner;
import com.welnenix.ble.sdk.MeshClient;
import com.welnenix.ble.utils.DeviceNameUtils;
import com.welnenix.moxa.ActionBarActivity;
import com.welnenix.moxa.R;
import com.welnenix.moxa.utils.AndroidUtils;
import com.telink.bluetooth.light.DefaultAdvertiseDataFilter;
import com.telink.bluetooth.light.LightPeripheral;

public class ForgotPasswdActivity extends ActionBarActivity
        implements View.OnClickListener, DeviceScanner.DeviceScanListener {
    private EditText mMachineCodeEt;
    private TextView mHintView;
    private Button mGetPasswdBtn;
    private LeDeviceScanner mScanner;
    private DefaultAdvertiseDataFilter mAdvFilter ;
    private BluetoothAdapter mBtAdapter;

    private CustomProgressDialog mProDialog;

    private String mMachineCode;
    private boolean mGotPasswd;
    private String mDevicePasswd;
    private String mDeviceName;
    private String mMeshName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moxi_activity_forgot_passwd);
        setTitle(R.string.title_forgot_passwd);

        mMachineCodeEt = (EditText)findViewById(R.id.et_machine);
        mHintView = (TextView)findViewById(R.id.passwd_hint_View);

        mGetPasswdBtn = (Button)findViewById(R.id.btn_get_passwd);
        mGetPasswdBtn.setOnClickListener(this);
        findViewById(R.id.btn_call).setOnClickListener(this);

        mAdvFilter = DefaultAdvertiseDataFilter.create();
        mBtAdapter = AndroidUtils.getBluetoothAdapter(this);
        mScanner = new LeDeviceScanner(this, mBtAdapter);
        mScanner.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mScanner != null) {
            mScanner.removeListener(this);
            mScanner.stopScan();
        }
    }

    @Override
    protected void onBackClick() {
        if(!MeshClient.getInstance().isLogin() && mGotPasswd) {
            goBackWithResult();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void onBackPressed() {
        if(!MeshClient.getInstance().isLogin() && mGotPasswd) {
            goBackWithResult();
        } else {
            super.onBackPressed();
        }
    }

    private void goBackWithResult() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == R.id.btn_get_passwd) {
            onGetPasswd();
        } else if (vid == R.id.btn_call) {
            dialToCustomerService();
        }
    }

    private void hideProgressDialog(){
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.dismiss();
        }

        mProDialog = null;
    }

    private void showProgressDialog(String msg, DialogInterface.OnCancelListener onCancelListener){
        hideProgressDialog();
        mProDialog = new CustomProgressDialog(this);
        if(onCancelListener != null) {
            mProDialog.setOnCancelListener(onCancelListener);
        }
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.setMessage(msg);
        mProDialog.show();
    }

    private void onGetPasswd() {
        if(!AndroidUtils.isSupportBLE(this)){
            Toast.makeText(this, R.string.ble_not_supported,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if(mBtAdapter == null || !mBtAdapter.isEnabled()){
            Toast.makeText(this, R.string.open_buletooth_first, Toast.LENGTH_SHORT).show();
            return;
        }

        String str = mMachineCodeEt.getText().toString();
        if (TextUtils.isEmpty(str)) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.input_machine_code);
            return;
        }

        if(!DeviceNameUtils.isValidMachineCode(str)) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.wrong_machine_code);
            return;
        }

        final String meshName = str.substring(0, 5);

        // mesh名称是机器码的前5个字符，从扫描结果中将该mesh名称对应的密码取到并显示

        String meshPwd = ScannedPeripherals.getInstance().getMeshPassword(meshName);
        mHintView.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(meshPwd)) {
            mHintView.setText(getString(R.string.not_found_device));
            return;
        }else {
            mHintView.setText(getString(R.string.new_pwd) + meshPwd);
            mGotPasswd=true;
            mMeshName = str.substring(0, 5);


            if (!mScanner.isScanning()) {
                mScanner.startScan(10000);
                showProgressDialog(getString(R.string.reback_password_now), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mScanner.stopScan();
                    }
                });
            }
        }
    }

    private void dialToCustomerService() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-555-0100"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onScanFinished() {
        hideProgressDialog();
        if(!mGotPasswd) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.passwd_not_found);
        }
    }
    @Override
    public void onScanStarted() {

    }

    @Override
    public void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord) {

        LightPeripheral p = DefaultAdvertiseDataFilter.create().filter(device, rssi, scanRecord);
        if(p == null)
            return;
        if(null!=mMeshName &&mMeshName.equals(p.getMeshNameStr())) {
            mScanner.stopScan();
            hideProgressDialog();
            String pwd = p.getAdvPropertyAsString("com.telink.bluetooth.light.ADV_DEVICE_PWD");
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(getString(R.string.your_passwd_is,pwd));
            mGotPasswd = true;

        }
        else {
            ScannedPeripherals.getInstance().put(p);
        }
    }
}

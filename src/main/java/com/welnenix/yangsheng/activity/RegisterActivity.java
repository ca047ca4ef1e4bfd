/*
 * Offers two ways to register, by mobile number or through a Bluetooth machine, and launches the
 * chosen activity for result. When that activity returns RESULT_OK, its username and passwd extras
 * are copied into a new intent and passed back to this screen's caller before it finishes. The
 * machine route is refused with a toast when the phone lacks BLE support or bluetoothSupport
 * returns null.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welnenix.bluetooth.XBluetoothService;
import com.welnenix.yangsheng.v2.R;

public class RegisterActivity extends Base2Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView2(R.layout.activity_register);
        initView();
    }

    private void initView() {
        setCaption(R.string.register_user);
        findViewById2(R.id.register_bymobile_button).setOnClickListener(this);
        findViewById2(R.id.register_bymachine_button).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both routes call setCaller with mActivity and launch through mActivity; the mobile route
        // uses request code 100.
        if (v.getId() == R.id.register_bymobile_button) {
            setCaller(mActivity);
            Intent it = new Intent(mActivity,
                    RegisterByMobileActivity.class);
            mActivity.startActivityForResult(it, REQUEST_REGISTER_BYMOBILE);
        } else if (v.getId() == R.id.register_bymachine_button) {
            // The machine route checks the phone's BLE support, then checks bluetoothSupport for
            // null. If either check fails, it shows a toast and returns without launching
            // anything.
            XBluetoothService.setCurrService();
            if (!XBluetoothService.deviceSupport(mContext)) {
                showToast(R.string.mobile_no_support_ble);
                return;
            }

            if (XBluetoothService.bluetoothSupport(mContext) == null) {
                showToast(R.string.bluetooth_no_support_ble);
                return;
            }
            setCaller(mActivity);
            Intent it = new Intent(mActivity,
                    RegisterByJDFMachineActivity.class);
            // REQUEST_REGISTER_BYMOBILE + 1 is 101, the same value as
            // REQUEST_REGISTER_BYJDFDEVICE.
            mActivity
                    .startActivityForResult(it, REQUEST_REGISTER_BYMOBILE + 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches copy username and passwd from the child's result into a new intent, return
        // it with RESULT_OK and finish. Any other result code leaves this screen open.
        if (requestCode == REQUEST_REGISTER_BYMOBILE) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                String username = (String) extras.get("username");
                String psw = (String) extras.get("passwd");
                Intent it = new Intent();
                it.putExtra("username", username);
                it.putExtra("passwd", psw);
                setResult(RESULT_OK, it);
                finish();
            }
        } else if (requestCode == REQUEST_REGISTER_BYMOBILE + 1) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                String username = (String) extras.get("username");
                String psw = (String) extras.get("passwd");

                Intent it = new Intent();
                it.putExtra("username", username);
                it.putExtra("passwd", psw);
                setResult(RESULT_OK, it);
                finish();
            }

        }
    }

    private static final int REQUEST_REGISTER_BYMOBILE = 100;
    private static final int REQUEST_REGISTER_BYJDFDEVICE = 101;
}

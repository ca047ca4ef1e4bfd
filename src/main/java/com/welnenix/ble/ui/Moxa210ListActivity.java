/*
 * Lists nearby Bluetooth LE devices found by BleBluetoothService, lets the user connect to one,
 * and uploads the names seen in a scan. onCreate builds the list and its connect callback. intData
 * then registers this activity as the service listener and runs the location-permission check,
 * which starts the first scan. startScan clears the list, shows the wait dialog and asks the
 * service to scan, and the service reports back through scanCallback, noDevice,
 * handleScannedDeviceData and connectionStateChange. When a scan returns nothing and location is
 * off, a dialog sends the user to system location settings, and coming back with location on
 * rescans.
 */
package com.welnenix.ble.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnenix.ble.adapter.Moxa210ListAdapter;
import com.welnenix.ble.data.Moxa210;
import com.welnenix.ble.utils.NoFrequentlyUtils;
import com.welnenix.bluetooth.BleBluetoothService;
import com.welnenix.moxa.ActionBarActivity;
import com.welnenix.moxa.R;
import com.welnenix.moxa.utils.AndroidUtils;
import com.network.TopWebTreatService;
import com.utils.Log;
import com.utils.MyLog;
import com.utils.android.util.OtherUtils;
import com.utils.android.widget.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 选择设备列表
 */
public class Moxa210ListActivity extends ActionBarActivity implements BleBluetoothService.BleServiceListener,
        SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final String TAG = "Moxa210ListActivity";
    private static final int RC_LOCATION_PERMISSIONS = 291;

    /**
     * Request code for the system location settings screen, matched in onActivityResult to decide
     * whether to rescan.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 292;

    /**
     * hasPermissions checks every entry, so both permissions must be held before a scan starts on
     * Android 6.0 and later.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * isBluetoothEnable treats a null adapter the same as a disabled one.
     */
    private BluetoothAdapter mBluetoothAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;
    private Moxa210ListAdapter mAdapter;

    private BleBluetoothService bleBluetoothService;

    /**
     * Built once on first use by showSetLocationServiceDialog and reused, so later calls only show
     * a new dialog with the same title, message and buttons.
     */
    private AlertDialog.Builder builder = null;

    /**
     * Created lazily by showLoadingDialog and reused across scans; it is closed when results or an
     * empty scan arrive, and on destroy.
     */
    private CustomProgressDialog mWaitDialog = null;

    /**
     * initView must run before intData, because intData may start a scan at once and scan results
     * are inserted into mAdapter, which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_moxa210_list);

        setTitle(getString(R.string.moxa_210_activity_title));

        mBluetoothAdapter = AndroidUtils.getBluetoothAdapter(this);

        initView();

        intData();

    }

    private void intData() {
        bleBluetoothService = BleBluetoothService.Instance(this, "jdf210");
        // The listener is set before requestLocationPermission, which may start the scan
        // immediately, so callbacks of the first scan reach this activity.
        bleBluetoothService.setBleServiceListener(this);
        requestLocationPermission();
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.ble_scan_refresh_layout);
        mRecyclerView = findViewById(R.id.moxa210_device_list);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new Moxa210ListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setAdapter(mAdapter);
        // Tapping connect only hands the MAC address to the service; the outcome comes back later
        // through connectionStateChange, which updates that row.
        mAdapter.setOnActionListener(new Moxa210ListAdapter.OnActionListener() {
            @Override
            public void onConnectAction(String macAddress) {
                if (bleBluetoothService != null) {
                    bleBluetoothService.connect(macAddress);
                }
            }
        });
    }

    /**
     * Called once per found device: each call closes the wait dialog and appends one row, so the
     * list grows as results arrive. A null device is treated as an empty scan and only shows a
     * toast.
     */
    @Override
    public void scanCallback(BluetoothDevice device) {
        hideLoadingDialog();
        if (device != null) {
            Moxa210 moxa210 = new Moxa210();
            moxa210.setName(device.getName());
            moxa210.setAddress(device.getAddress());
            if (mAdapter != null) {
                mAdapter.insertData(moxa210);
            }
        } else {
            ToastUtils.toastL(this, "没有检测到任何设备");
        }
    }

    /**
     * Adapter changes are posted to the UI thread. The loop does not stop at a match, so if two
     * rows share an address the last one is used. States other than STATE_CONNECTED and
     * STATE_DISCONNECTED leave the connect flag as it was, but the row is still replaced.
     */
    @Override
    public void connectionStateChange(int state, String macAddress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter == null) {
                    return;
                }

                Moxa210 connectMoxa210 = null;
                List<Moxa210> moxa210List = mAdapter.getData();
                if (moxa210List != null && moxa210List.size() > 0) {
                    for (Moxa210 moxa210 : moxa210List) {
                        // An empty or null macAddress matches no row, and the method then returns
                        // without changing anything.
                        if (!TextUtils.isEmpty(macAddress) && moxa210.getAddress().equals(macAddress)) {
                            connectMoxa210 = moxa210;
                        }
                    }
                }

                if (connectMoxa210 == null) {
                    return;
                }

                if (state == BluetoothProfile.STATE_CONNECTED) {
                    connectMoxa210.setConnect(true);
                }

                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    connectMoxa210.setConnect(false);
                }

                mAdapter.replaceData(connectMoxa210);
            }
        });
    }

    /**
     * Receives the whole scan result. A null or empty list uploads nothing, and if location
     * services are also off the user is asked to turn them on.
     */
    @Override
    public void handleScannedDeviceData(List<BluetoothDevice> deviceList) {
        if (deviceList == null || deviceList.size() <= 0) {
            if (!OtherUtils.isLocationEnable(this)) {
                showSetLocationServiceDialog();
            }
            return;
        }

        StringBuffer stringBuffer = new StringBuffer();
        // Names that are null, empty or 6 characters or fewer are skipped; longer ones lose their
        // first 6 characters. For example, a 9-character name contributes only its last 3, and two
        // such names give "abc,def" once the trailing comma is cut below.
        for (BluetoothDevice device : deviceList) {
            String name = device.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (name.length() > 6) {
                name = name.substring(6);
                stringBuffer.append(name).append(",");
            }
        }

        // Stays null when no name qualified; UploadInfoTask then sends nothing because it checks
        // for empty input.
        String scannedDeviceName = null;
        if (stringBuffer.length() > 0) {
            scannedDeviceName = stringBuffer.substring(0, stringBuffer.length() - 1);
        }

        // The upload runs only when NoFrequentlyUtils.isFrequently() returns false, the same check
        // startScan uses before scanning.
        if (!NoFrequentlyUtils.isFrequently()) {
            new UploadInfoTask().execute(scannedDeviceName);
        }
    }

    /**
     * The service reports an empty scan: the wait dialog is closed and a toast says no device was
     * found.
     */
    @Override
    public void noDevice() {
        hideLoadingDialog();
        ToastUtils.toastL(this, "没有检测到任何设备");
    }

    /**
     * Static nested class, so the running task keeps no reference to the activity. It sends the
     * comma-joined names through TopWebTreatService off the main thread and logs the reply on the
     * main thread; null or empty input sends nothing and logs a null result.
     */
    private static class UploadInfoTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            if (!TextUtils.isEmpty(strings[0])) {
                MyLog.logd(TAG, "上传的数据：" + strings[0]);
                return TopWebTreatService.uploadMoxa210Info(strings[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            MyLog.logd(TAG, "上传数据返回值：" + s);
        }
    }

    /**
     * The wait dialog is closed before super.onDestroy while its window still exists, and then the
     * service instance is destroyed.
     */
    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
        if (bleBluetoothService != null) {
            bleBluetoothService.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from location settings rescans only if location is now on; otherwise nothing
        // happens until the user pulls to refresh.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (OtherUtils.isLocationEnable(this)) {
                startScan();
            }
        }
    }

    /**
     * The swipe spinner is stopped at once, and scan progress is shown by the wait dialog instead.
     */
    @Override
    public void onRefresh() {
        hideRefresh();
        startScan();
    }

    private void hideRefresh() {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * When NoFrequentlyUtils.isFrequently() returns true, no scan starts and a toast asks the user
     * to slow down. Otherwise old rows are cleared first, so the list holds only devices from this
     * scan.
     */
    private void startScan() {
        if (!NoFrequentlyUtils.isFrequently()) {
            showLoadingDialog();
            if (mAdapter != null) {
                mAdapter.clearData();
            }

            if (bleBluetoothService != null) {
                bleBluetoothService.startScan();
            }
        } else {
            ToastUtils.toastL(this, "请勿频繁操作~");
        }
    }

    private void showSetLocationServiceDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            builder.setTitle(R.string.set_location_service_dialog_title_text)
                    .setMessage(R.string.set_location_service_dialog_msg_text)
                    .setPositiveButton(R.string.set_location_service_dialog_pbtn_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            setLocationService();
                        }
                    }).setNegativeButton(R.string.set_location_service_dialog_nbtn_text, new DialogInterface.OnClickListener() {
                // The negative button only closes the dialog.
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                }
            });
        }
        builder.show();
    }

    private void showLoadingDialog() {
        if (mWaitDialog == null) {
            mWaitDialog = new CustomProgressDialog(this);
            mWaitDialog.setMessage(getString(R.string.moxa_210_loading_msg_text));
            // The back key can cancel the wait dialog, but a touch outside it cannot.
            mWaitDialog.setCancelable(true);
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
        mWaitDialog.show();
    }

    private void hideLoadingDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * Opened for a result so that onActivityResult can rescan when the user comes back.
     */
    private void setLocationService() {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION_SETTINGS);
    }

    private boolean hasLocationPermissions() {
        return EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS);
    }

    private boolean isBluetoothEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Below Android 6.0, permissions are granted at install, so it scans directly. On 6.0 and
     * later it scans if both permissions are held and otherwise asks for them; after all are
     * granted, EasyPermissions calls this method again through the annotation, and that call
     * reaches startScan. Any exception is logged and swallowed, and no scan starts in that case.
     */
    @AfterPermissionGranted(RC_LOCATION_PERMISSIONS)
    protected void requestLocationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasLocationPermissions()) {
                    startScan();
                } else {
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_LOCATION_PERMISSIONS,
                            LOCATION_PERMISSIONS)
                            .setRationale(com.hyphenate.easeui.R.string.request_permission_rationale_tips_text)
                            .setPositiveButtonText(com.hyphenate.easeui.R.string.request_permission_rationale_pbtn_text)
                            .setNegativeButtonText(com.hyphenate.easeui.R.string.request_permission_rationale_nbtn_text)
                            .build());
                }
            } else {
                startScan();
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (!hasLocationPermissions()) {
            startScan();
        }
    }

    /**
     * Only a permanent denial ("don't ask again") opens the dialog leading to the app's system
     * settings; a plain denial does nothing here.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.app_setting_dialog_title_text)
                    .setRationale(R.string.app_setting_dialog_rationale_text)
                    .setPositiveButton(R.string.app_setting_dialog_pbtn_text)
                    .setNegativeButton(R.string.app_setting_dialog_nbtn_text)
                    .build()
                    .show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        isBluetoothEnable();
    }
}

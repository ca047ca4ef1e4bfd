/*
 * Scans for nearby Bluetooth LE devices to work out which device model is present, then reports,
 * saves or broadcasts that model. Setup happens when the fragment becomes visible
 * (setUserVisibleHint) or when permissions are granted (onPermissionsGranted): it builds an
 * advertise filter, takes the host activity as model listener, registers mBtReceiver and creates a
 * scanner that calls back into this fragment. init then checks permissions and Bluetooth support,
 * and either starts a scan or turns Bluetooth on with a 5000 ms fallback message. onDeviceScanned
 * collects model strings into mDeviceModels, and onScanFinished either schedules another scan or
 * calls shutdown and reports the result. mQuit is shared by shutdown and onScanFinished, so
 * results that arrive after shutdown are ignored.
 */
package com.welnenix.ble.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.imuxuan.floatingview.FloatingView;
import com.welnenix.ble.model.ScannedPeripherals;
import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.ble.sdk.DeviceScanner;
import com.welnenix.ble.sdk.LeDeviceScanner;
import com.welnenix.moxa.R;
import com.welnenix.moxa.utils.AndroidUtils;
import com.welnenix.moxibustadvisor.TopStateView;
import com.telink.bluetooth.light.DefaultAdvertiseDataFilter;
import com.telink.bluetooth.light.LightPeripheral;
import com.umeng.analytics.MobclickAgent;
import com.utils.Log;
import com.utils.android.util.OtherUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 功能描述： 用于适配设备类型
 */
public class ModelMatchFragment extends Fragment implements DeviceScanner.DeviceScanListener, TopStateView.TopStateListener,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static final String TAG = ModelMatchFragment.class.getSimpleName();

    /**
     * init checks only the first of these, the fine location permission, before it will scan.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    private static final int RC_LOCATION_PERMISSIONS = 12302;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1100;
    /**
     * Set to true by shutdown and reset to false in setUserVisibleHint; while it is true, shutdown
     * does nothing and onScanFinished drops its results.
     */
    private boolean mQuit = false;
    private Handler mHandler = new Handler();
    /**
     * Posted by onScanFinished after a scan round found no model, and removed again by shutdown.
     */
    private Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            mDeviceScanner.startScan(3000);
        }
    };

    /**
     * Replaced by a new LeDeviceScanner on every setup, with this fragment registered as its
     * listener.
     */
    private DeviceScanner mDeviceScanner;
    /**
     * A non-null result from its filter marks a device as model "CAJ-I9".
     */
    private DefaultAdvertiseDataFilter mAdvFilter;

    private TopStateView mTitleBar;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Lets shutdown unregister mBtReceiver only when it was registered, and only once.
     */
    private boolean mBtRecvRegisted = false;

    private TextView mEmptyView;
    private TextView mStatusView;
    /**
     * A set, so repeated advertisements of the same model count once; its size decides between
     * saving one model and opening the chooser.
     */
    private Set<String> mDeviceModels = new HashSet<>();
    /**
     * Filled by casting the host activity, which throws ClassCastException if the activity does
     * not implement the listener.
     */
    private DeviceModelHelper.OnChangeModelListenr mChangeModelListener;

    public ModelMatchFragment() {
        // Required empty public constructor
    }

    public static ModelMatchFragment newInstance() {
        return new ModelMatchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Mirrors the last visibility hint; onScanFinished re-requests permissions only while this is
     * true and the fragment is resumed.
     */
    private boolean isVisible=false;
    /**
     * Becomes false when onScanFinished gives up after repeated empty rounds; only then can
     * requestLocationPermission show the location-service dialog, which sets it back to true.
     */
    private boolean isScanWork=true;
    /**
     * Counts consecutive scan rounds that found no model; reset to zero when the rounds give up.
     */
    private int notScanCount=0;
    /**
     * Built once on first use; every later call shows a new dialog from the same builder.
     */
    private AlertDialog.Builder builder = null;
    private void showSetLocationServiceDialog() {
        if(builder==null){
            builder=new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.set_location_service_dialog_title_text)
                    .setMessage(R.string.set_location_service_dialog_msg_text)
                    .setPositiveButton(R.string.set_location_service_dialog_pbtn_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location settings; the return is handled in
                            // onActivityResult under REQUEST_CODE_LOCATION_SETTINGS.
                            setLocationService();
                        }
                    }).setNegativeButton(R.string.set_location_service_dialog_nbtn_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Declining stops scanning and unregisters the Bluetooth receiver.
                            shutdown();
                        }
                    });
        }

        builder.show();

    }

    private void setLocationService() {
        // Starting an activity for a result from a fragment that is not added throws
        // IllegalStateException.
        if (isAdded()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
        }
    }
    /**
     * EasyPermissions calls this again after all LOCATION_PERMISSIONS are granted under this
     * request code.
     */
    @AfterPermissionGranted(RC_LOCATION_PERMISSIONS)
    protected void requestLocationPermission() {
        try {
            // Android 6.0 or later
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (hasLocationPermissions()) {
                    // With permissions held, location services being off is acted on only after
                    // scanning has given up (isScanWork false).
                    if (!OtherUtils.isLocationEnable(getContext()) && !isScanWork) {
                        showSetLocationServiceDialog();
                        isScanWork=true;
                    }
                } else {
                    // EasyPermissions shows the rationale and then the system prompt; the outcome
                    // arrives through onRequestPermissionsResult.
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(this, RC_LOCATION_PERMISSIONS, LOCATION_PERMISSIONS)
                                    .setRationale(R.string.location_permission_explain)
                                    .setPositiveButtonText(com.hyphenate.easeui.R.string.request_permission_rationale_pbtn_text)
                                    .setNegativeButtonText(com.hyphenate.easeui.R.string.request_permission_rationale_nbtn_text)
                                    .build());
                }
            }
        }catch (Exception e){
            // Failures such as the NullPointerException from hasLocationPermissions when detached
            // are logged and swallowed.
            Log.e(e);
        }
    }

    private boolean hasLocationPermissions() {
        // requireNonNull throws when the fragment has no activity; requestLocationPermission
        // catches this.
        return EasyPermissions.hasPermissions(Objects.requireNonNull(getActivity()), LOCATION_PERMISSIONS);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that EasyPermissions calls onPermissionsGranted,
        // onPermissionsDenied and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from location settings is handled; if location is still off, the empty
        // view explains this.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (!OtherUtils.isLocationEnable(getContext())) {
                showEmptyView(R.string.location_not_enable_tips_text);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops scanning before the pending fallback message is dropped, so neither can act on a
        // destroyed fragment.
        shutdown();

        if ( observeBLEStatusHandler != null ) {
            observeBLEStatusHandler.removeMessages(MESSAGE_TIME);
            observeBLEStatusHandler = null;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible=isVisibleToUser;
        // If the hint arrives before onCreateView, getView is null and no setup is done at this
        // point.
        if(isVisibleToUser) {
            if(getView()!=null){
                FloatingView.get().detach(getActivity());
                mAdvFilter = DefaultAdvertiseDataFilter.create();
                mChangeModelListener = ((DeviceModelHelper.OnChangeModelListenr)getActivity());
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                getActivity().registerReceiver(mBtReceiver, filter);
                mBtRecvRegisted = true;
                // Clearing mQuit lets onScanFinished handle results again and lets shutdown run
                // again.
                mQuit = false;
                mDeviceScanner = new LeDeviceScanner(getContext(), AndroidUtils.getBluetoothAdapter(getActivity()));
                mDeviceScanner.addListener(ModelMatchFragment.this);
                // Fine location must already be granted for init to scan; if it is not, init
                // returns and scanning waits for the grant path.
                requestLocationPermission();
                init();
            }
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the location and Bluetooth permissions early; scanning itself is started
        // elsewhere.
        requestLocationPermission();
        getPermission();
    }

    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            // All three are requested when any is missing; ActivityCompat.requestPermissions on
            // the activity delivers the result to the activity.
            String [] permissions = new String[]{ Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
            if ( ContextCompat.checkSelfPermission( getContext(), Manifest.permission.BLUETOOTH_SCAN ) != PackageManager.PERMISSION_GRANTED ) {
                deniedPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if ( ContextCompat.checkSelfPermission( getContext(), Manifest.permission.BLUETOOTH_ADVERTISE ) != PackageManager.PERMISSION_GRANTED ) {
                deniedPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            }
            if ( ContextCompat.checkSelfPermission( getContext(), Manifest.permission.BLUETOOTH_CONNECT ) != PackageManager.PERMISSION_GRANTED ) {
                deniedPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
            if (deniedPermissions.size() != 0) {
                ActivityCompat.requestPermissions( getActivity(), permissions, 102 );
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_model_match, container, false);

        mStatusView = (TextView) view.findViewById(R.id.status_view);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mTitleBar = (TopStateView) view.findViewById(R.id.indicator_view);
        mTitleBar.setTopStateListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if ( observeBLEStatusHandler != null ) {
            observeBLEStatusHandler.removeMessages(MESSAGE_TIME);
            observeBLEStatusHandler = null;
        }
    }
    private void showEmptyView(int resId) {
        mStatusView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText(resId);
    }
    /**
     * Runs its gates in order: fine location, Bluetooth and BLE support, then on Android 12+
     * BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE and BLUETOOTH_CONNECT; any gate that fails returns
     * without scanning.
     */
    private void init() {
        //系统权限未授权
        if ( ContextCompat.checkSelfPermission( getContext(), LOCATION_PERMISSIONS[0] ) != PackageManager.PERMISSION_GRANTED ) {
            return ;
        }
        if (!checkBluetooth()) {
            return;
        }

        // A missing BLUETOOTH_SCAN asks for all three Bluetooth permissions under code 102, while
        // the next two checks only return.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission( getContext(), Manifest.permission.BLUETOOTH_SCAN ) != PackageManager.PERMISSION_GRANTED ) {
            String [] permissions = new String[]{ Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
            ActivityCompat.requestPermissions( getActivity(), permissions, 102 );
            return ;
        }

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission( getContext(), Manifest.permission.BLUETOOTH_ADVERTISE )!= PackageManager.PERMISSION_GRANTED ) {
            return ;
        }

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission( getContext(), Manifest.permission.BLUETOOTH_CONNECT )!= PackageManager.PERMISSION_GRANTED ) {
            return ;
        }

        // mBluetoothAdapter was set by checkBluetooth above.
        if (isBluetoothEnable()) {
            mDeviceScanner.startScan(3000);
        } else {
            // While the adapter turns on, mBtReceiver starts the scan on STATE_ON, and
            // onScanStarted then cancels this delayed MESSAGE_TIME; if no scan starts within 5000
            // ms, the handler applies the fallback model.
            mBluetoothAdapter.enable();
            if ( observeBLEStatusHandler == null ) {
                observeBLEStatusHandler = new ObserveBLEStatusHandler();
            }
            observeBLEStatusHandler.sendMessageDelayed(observeBLEStatusHandler.obtainMessage( MESSAGE_TIME), 5000 );
        }
    }

    /**
     * show ble indicator
     *
     * @param spinning
     * @param message
     */
    private void showIndicator(boolean spinning, int message) {
        if (spinning) {
            mTitleBar.showProgressBar();
        } else {
            mTitleBar.hideProgressBar();
        }

        // getString throws IllegalStateException when the fragment is not attached; the exception
        // is only printed.
        try {
            mTitleBar.setBlueState(getString(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so its messages are handled there.
     */
    class ObserveBLEStatusHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TIME:
                    // Fallback if Bluetooth is still off when the timer fires: the model defaults
                    // to "CAJ-I9" and is saved and reported without any scan.
                    if ( ! isBluetoothEnable() ) {
                        showIndicator( false, R.string.moxa_bt_off);
                        DeviceModelHelper.saveModel( getActivity(), "CAJ-I9");
                        if ( mChangeModelListener != null ) {
                            mChangeModelListener.onChangeModel( "CAJ-I9", false );
                        }

                    }
                    break;
            }

        }
    }
    /**
     * Can be called many times: it unregisters the receiver if registered, cancels a pending
     * rescan and stops the scanner, then sets mQuit.
     */
    private void shutdown() {
        if (mQuit) {
            return;
        }
        if (mBtRecvRegisted) {
            getActivity().unregisterReceiver(mBtReceiver);
            mBtRecvRegisted = false;
        }

        mHandler.removeCallbacks(mScanRunnable);
        if (mDeviceScanner != null) {
            mDeviceScanner.stopScan();
        }
        mQuit = true;
    }
    private ObserveBLEStatusHandler observeBLEStatusHandler = null;
    /**
     * Active only between setup and shutdown; it mirrors adapter state in the title bar and starts
     * a scan once the adapter is on.
     */
    private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra is read as STATE_OFF.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_OFF) {
                    showIndicator(false, R.string.moxa_bt_off);
                } else if ( state == BluetoothAdapter.STATE_ON ) {
                    try {
                      // Waits 500 ms before scanning, and this blocks the thread delivering the
                      // broadcast, here the main thread.
                      Thread.sleep( 500 );
                    } catch (InterruptedException e) {
                       e.printStackTrace();
                    }
                    // The scan start reaches onScanStarted, which cancels the init fallback timer.
                    mDeviceScanner.startScan(3000);
                } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    showIndicator(true, R.string.moxa_bt_turnning_on);
                } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    showIndicator(true, R.string.moxa_bt_turnning_off);
                }


            }
        }
    };

    /**
     * Shows the reason in the empty view and returns false without BT or BLE support; on success
     * it caches the adapter for isBluetoothEnable and init.
     */
    private boolean checkBluetooth() {
        if (!AndroidUtils.isSupportBluetooth(getActivity())) {
            showEmptyView(R.string.error_bluetooth_not_supported);
            return false;
        }

        if (!AndroidUtils.isSupportBLE(getActivity())) {
            showEmptyView(R.string.ble_not_supported);
            return false;
        }

        mBluetoothAdapter = AndroidUtils.getBluetoothAdapter(getActivity());

        return true;
    }

    private boolean isBluetoothEnable() {
        // False also when checkBluetooth has not set an adapter yet.
        return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled());
    }

    @Override
    public void onScanStarted() {
        // A running scan makes the fallback timer unnecessary; init creates a new handler if it
        // needs one.
        if ( observeBLEStatusHandler != null ) {
            observeBLEStatusHandler.removeMessages(MESSAGE_TIME);
            observeBLEStatusHandler = null;
        }
        // Clears the shared peripheral store so that it holds only this round's devices.
        ScannedPeripherals.getInstance().clear();
        showIndicator(true, R.string.moxa_bt_scanning);
    }

    @Override
    public void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Example: a device the filter accepts adds "CAJ-I9" whatever its address; one the filter
        // rejects adds "CAJ-68/66" only if its address starts with "44:A6:E6"; any other device is
        // ignored.
        final LightPeripheral peripheral = mAdvFilter.filter(device, rssi, scanRecord);
        if (peripheral != null) {
            mDeviceModels.add("CAJ-I9");
            ScannedPeripherals.getInstance().put(peripheral);
        } else {
            String addr = device.getAddress();
            if (addr != null && addr.startsWith("44:A6:E6")) {
                mDeviceModels.add("CAJ-68/66");
            }
        }
    }
    static final int MESSAGE_TIME = 4143;

    @Override
    public void onScanFinished() {
        // After shutdown, results from a scan still running are ignored.
        if (mQuit) {
            return;
        }

        // Example: empty rounds 1 to 5 each post a rescan after 1500 ms; on the sixth,
        // notScanCount reaches 6 (>5), "NO_DEVICE" is reported, isScanWork turns false and no
        // rescan is posted.
        if (mDeviceModels == null || mDeviceModels.isEmpty()) {
            android.util.Log.d(TAG, "no model to choice.");
            notScanCount++;
            if(notScanCount>5){
                if ( mChangeModelListener != null ) {
                    mChangeModelListener.onChangeModel( "NO_DEVICE", false );
                }
                isScanWork=false;
                notScanCount=0;
                return;
            }
            if(isResumed()&&isVisible) {
                requestLocationPermission();
            }
            mHandler.postDelayed(mScanRunnable, 1500L);
        } else {
            // Calling shutdown first sets mQuit, so later scan rounds cannot report again.
            isScanWork=true;
            shutdown();
            // With two or more distinct models, the user picks in ChooseModelActivity and nothing
            // is saved here.
            if (mDeviceModels.size() > 1) {
                android.util.Log.d(TAG, "multi device to choice");

                startActivity(new Intent(getActivity(), ChooseModelActivity.class));
            } else {
                //save 设备
                String model = (String) mDeviceModels.toArray()[0];

                android.util.Log.d(TAG, "device model=" + model);

                DeviceModelHelper.saveModel(getActivity(), model);
                if (mChangeModelListener != null) {
                    mChangeModelListener.onChangeModel(model, false);
                }

                // The broadcast sends the same model to other components that listen for this
                // action, alongside the listener callback.
                Intent mIntent = new Intent();
                mIntent.setAction("com.action.change_moxa_mode");
                mIntent.putExtra("MOXA-TYPE", model);
                getActivity().sendBroadcast(mIntent);
            }
        }
    }

    @Override
    public void onClickLeftView(View leftView) {

    }
    @Override
    public void clickSettingBtn() {
        // Scanning stops before the user chooses a model by hand.
        shutdown();
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChooseModelActivity.class);
        startActivity(intent);
    }

    @Override
    public void clickBlueStateText() {

    }

    @Override
    public void onHeadClicked(View head) {

    }

    @Override
    public void onLampStateChange(boolean quit) {

    }
    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // A declined rationale applies the "CAJ-I9" fallback only while Bluetooth is off; when
        // Bluetooth is on, nothing happens.
        if ( ! isBluetoothEnable() ) {
            showIndicator( false, R.string.moxa_bt_off);
            DeviceModelHelper.saveModel( getActivity(), "CAJ-I9");
            if ( mChangeModelListener != null ) {
                mChangeModelListener.onChangeModel( "CAJ-I9", false );
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        android.util.Log.i("11","11");
        // Both request codes lead to the same setup as setUserVisibleHint, followed by init.
        if ( requestCode == RC_LOCATION_PERMISSIONS || requestCode == 102 ) {
            if(perms.size()>0) {
                mAdvFilter = DefaultAdvertiseDataFilter.create();
                mChangeModelListener = ((DeviceModelHelper.OnChangeModelListenr) getActivity());
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                getActivity().registerReceiver(mBtReceiver, filter);
                mBtRecvRegisted = true;
                mDeviceScanner = new LeDeviceScanner(getContext(), AndroidUtils.getBluetoothAdapter(getActivity()));
                mDeviceScanner.addListener( ModelMatchFragment.this );
                init();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denials that arrive while the fragment is not visible are ignored.
        if(!getUserVisibleHint()){
            return;
        }
        // A permanent denial can only be undone in the app settings, which this dialog offers to
        // open.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder( this )
                    .setTitle( R.string.app_setting_dialog_title_text )
                    .setRationale( R.string.app_setting_dialog_rationale_text )
                    .setPositiveButton( R.string.app_setting_dialog_pbtn_text )
                    .setNegativeButton( R.string.app_setting_dialog_nbtn_text )
                    .build()
                    .show();
        }
        // The "CAJ-I9" fallback applies here too when Bluetooth is off.
        if ( ! isBluetoothEnable() ) {
            showIndicator( false, R.string.moxa_bt_off);
            DeviceModelHelper.saveModel( getActivity(), "CAJ-I9");
            if ( mChangeModelListener != null ) {
                mChangeModelListener.onChangeModel( "CAJ-I9", false );
            }
        }
    }


    public void onButtonPressed(Uri uri) {
    }

}

/*
 * Drives over-the-air firmware updates for nearby mesh lighting peripherals that are picked from a
 * scan list. A LeDeviceScanner fills the list with filtered adverts, one row per MAC address.
 * Tapping a row asks the server for firmware metadata, reuses a cached image in the app's external
 * "ota" folder or downloads it, and then connects through MoxibustionService. Telink events drive
 * the rest: one status triggers login, another enables notifications and starts a chain of delayed
 * Handler tasks that query the device's OTA state, set its mode and finally stream the image, with
 * progress written back into the row. The otaStarted and otaCompleted flags block a new scan or
 * update while one is running.
 */
package com.welnenix.ble.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.RestResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.ble.model.FirmwareUpdateDevice;
import com.welnenix.ble.model.OtaModel;
import com.welnenix.ble.sdk.DeviceScanner;
import com.welnenix.ble.sdk.LeDeviceScanner;
import com.welnenix.ble.sdk.MoxibustionService;
import com.welnenix.ble.utils.MeshCommandUtil;
import com.welnenix.moxa.ActionBarActivity;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.R;
import com.welnenix.moxa.interfaces.OnOtaStartListener;
import com.welnenix.moxa.net.DevicesOtaService;
import com.welnenix.moxa.utils.AndroidUtils;
import com.telink.TelinkApplication;
import com.telink.bluetooth.TelinkLog;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.LeScanEvent;
import com.telink.bluetooth.event.NotificationEvent;
import com.telink.bluetooth.light.DefaultAdvertiseDataFilter;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightPeripheral;
import com.telink.bluetooth.light.NotificationInfo;
import com.telink.bluetooth.light.OtaDeviceInfo;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.telink.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FirmwareUpdateActivity extends ActionBarActivity implements EventListener<String>,
        View.OnClickListener, DeviceScanner.DeviceScanListener {
    /**
     * Posts only delayed scan starts; it is kept apart from delayHandler, so clearing the OTA
     * timers never drops a pending scan.
     */
    private Handler mHandler = new Handler();
    private DevicesListAdapter mAdapter;
    private RecyclerView mDevicesListRecyclerView;
    private DefaultAdvertiseDataFilter mAdvFilter = DefaultAdvertiseDataFilter.create();
    private boolean hasRegister;
    private Button mStartScan;
    private LeDeviceScanner mScanner;
    private String TAG = "FirmwareUpdateActivity";
    private List<FirmwareUpdateDevice> list = new ArrayList<>();

    /**
     * Holds the OTA step tasks; startOta and the offline status clear every pending callback on it
     * at once.
     */
    private Handler delayHandler = new Handler();
    /**
     * Milliseconds used for the wait before the state query and for both reply timeouts.
     */
    private static final long OTA_START_DELAY = 3000;

    private TelinkApplication mApp;
    /**
     * Index into list of the row being updated; updateItem checks it against the list size because
     * a rescan can shrink the list.
     */
    private int currentSelectPosition = 0;
    /**
     * Both flags start false, so the first update is allowed; otaStarted true with otaCompleted
     * false marks an update in progress.
     */
    private boolean otaStarted;
    private boolean otaCompleted;
    /**
     * Filled as a side effect of readFirmwareVersion on the I/O thread and later handed to
     * startOta by onSetModeComplete; while it is null the final step does nothing.
     */
    private byte[] firmware;
    /**
     * Server message stored by the map step when the response carries no usable firmware, then
     * shown by the observer.
     */
    private String msg;
    private LightPeripheral currentPeripheral;
    private final String OTA_FILE_NAME = "bai_light_8258V1.3.bin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before startScan because clearData dereferences mAdapter, which init
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        disconnect();
        register();
        init();
        startScan(100);
    }

    /**
     * Returns the "ota" subfolder of the app's external files directory and creates it when
     * absent; the result of mkdirs is not checked, so callers still test for existence.
     */
    private File getOtaFileDir() {
        File externalFilesDir = getExternalFilesDir(null);
        File targetDir = new File(externalFilesDir, "ota");
        if (!targetDir.exists())
            targetDir.mkdirs();
        return targetDir;
    }

    /**
     * True only when the name is non-empty, resolves inside the ota folder and the file exists; a
     * true result lets the image be reused without downloading.
     */
    public boolean otaFileExists(String filesName) {
        if (TextUtils.isEmpty(filesName))
            return false;
        File otaFile = getOtaFileWithName(filesName);
        return isInOtaFileDir(otaFile) && otaFile.exists();
    }

    /**
     * Compares canonical paths against the folder path plus a trailing separator, so a name such
     * as "../a.bin" resolves outside and gives false, and a sibling folder like "ota2" cannot
     * match the "ota/" prefix; an IOException while resolving also gives false.
     */
    private boolean isInOtaFileDir(File file) {
        try {
            String base = getOtaFileDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only joins the name to the ota folder without checking where it resolves; callers test the
     * result with isInOtaFileDir.
     */
    public File getOtaFileWithName(String filesName) {
        File otaFileDir = getOtaFileDir();
        return new File(otaFileDir, filesName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and detaches the scanner, idles the mesh connection, drops the Bluetooth receiver
        // and removes this activity from the Telink event bus, so no further callbacks reach a
        // destroyed activity.
        removeScanner();
        disconnect();
        unregister();
        if (mApp != null)
            mApp.removeEventListener(this);
    }

    /**
     * Nulling mScanner makes the next startScan build a fresh scanner and add the listener again.
     */
    private void removeScanner() {
        if (mScanner != null) {
            mScanner.removeListener(FirmwareUpdateActivity.this);
            mScanner.stopScan();
            mScanner = null;
        }
    }

    private void disconnect() {
        // Putting the service into idle mode is how this screen drops any active mesh connection,
        // both on entry and on exit.
        MoxibustionService.getInstance().idleMode(true);
    }

    /**
     * Clears the list, enables Bluetooth if it is off, creates the scanner once, then starts a
     * 5000 ms scan after the given delay; onCreate passes 100 ms, the scan button 0 and the
     * Bluetooth-on broadcast 500.
     */
    private void startScan(int delay) {
        clearData();
        BluetoothAdapter adapter = AndroidUtils.getBluetoothAdapter(this);
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
        if (mScanner == null) {
            mScanner = new LeDeviceScanner(this, adapter);
            mScanner.addListener(FirmwareUpdateActivity.this);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScanner.startScan(5000);
            }
        }, delay);
    }


    private void clearData() {
        list.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Subscribes to scan, status-change, error and device-state events on the shared Telink
     * application; performed only routes LeScanEvent, DeviceEvent and NotificationEvent instances.
     */
    private void init() {
        setTitle(getString(R.string.firmware_ota));
        mApp = MoxaModule.getInstance().getTelinkApp();
        mApp.addEventListener(LeScanEvent.LE_SCAN, this);
        mApp.addEventListener(LeScanEvent.LE_SCAN_TIMEOUT, this);
        mApp.addEventListener(LeScanEvent.LE_SCAN_COMPLETED, this);
        mApp.addEventListener(DeviceEvent.STATUS_CHANGED, this);
        mApp.addEventListener("com.telink.bluetooth.light.EVENT_ERROR", this);
        mApp.addEventListener("com.telink.bluetooth.light.GET_DEVICE_STATE", this);

        mDevicesListRecyclerView = (RecyclerView) findViewById(R.id.devices_list);
        mStartScan = (Button) findViewById(R.id.start_firmware_update_btn);
        mAdapter = new DevicesListAdapter(this);
        mDevicesListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDevicesListRecyclerView.setAdapter(mAdapter);
        // The adapter calls onOtaStartListener when the update for a row is requested.
        mAdapter.setOtaListener(onOtaStartListener);
        mStartScan.setOnClickListener(this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mToast(v.getId() + "");
        }
    };

    /**
     * Entry point for an update: while one is running it only shows a toast, otherwise it records
     * the selected row and peripheral and requests firmware for that device type.
     */
    private OnOtaStartListener onOtaStartListener = new OnOtaStartListener() {
        @Override
        public void onStartOta(int selectPostion, FirmwareUpdateDevice peripheral) {
            if (otaStarted && !otaCompleted) {
                mToast(getString(R.string.ota_upgrading));
                return;
            }
            mToast(getString(R.string.connecting_devices));
            currentSelectPosition = selectPostion;
            currentPeripheral = peripheral.getPeripheral();
            requestFirmware(currentPeripheral.getDevicesType());
        }
    };

    @Override
    public void onClick(View v) {
        // A rescan is refused while an update runs because clearData would empty the list that
        // progress updates index into.
        if (v == mStartScan) {
            if (otaStarted && !otaCompleted) {
                mToast(getString(R.string.ota_upgrading));
                return;
            }
            startScan(0);

        }
    }

    /**
     * Idles first so any earlier connection is dropped, then connects to the selected peripheral;
     * the rest of the flow continues from the status events in onDeviceEvent.
     */
    private void connectDevices() {
        MoxibustionService.getInstance().idleMode(true);
        MoxibustionService.getInstance().connect(currentPeripheral, 10);

    }

    /**
     * Receives every event registered in init and logs its type and sender before dispatching.
     */
    @Override
    public void performed(Event<String> event) {

        Log.i(TAG, "performed:event type = " + event.getType() + "   event=" + event.getSender());
        if (event instanceof LeScanEvent) {
            onLeScanEvent((LeScanEvent) event);
        } else if (event instanceof DeviceEvent) {
            onDeviceEvent((DeviceEvent) event);
        } else if (event instanceof NotificationEvent) {
            onNotificationEvent((NotificationEvent) event);
        }
    }

    @Override
    public void onScanStarted() {
        mToast("正在搜索...");
    }

    @Override
    public void onScanFinished() {
        mToast("搜索结束");
    }

    /**
     * Can be called from any thread: the toast is posted to the UI thread, is skipped once the
     * activity is finishing, and uses the application context.
     */
    public void mToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                Toast.makeText(FirmwareUpdateActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The advert filter returns null for adverts that don't match, and those are dropped; matches
     * are added keyed by MAC.
     */
    @Override
    public void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord) {
        final LightPeripheral peripheral = mAdvFilter.filter(device, rssi, scanRecord);
        if (peripheral == null) {
            return;
        }
        String macAddress = device.getAddress();
        addData(peripheral, macAddress);
    }

    /**
     * A MAC already in list is ignored, so repeated adverts during a 5000 ms scan still give one
     * row per device; setDate hands the same list to the adapter.
     */
    private void addData(LightPeripheral peripheral, String macAddress) {
        FirmwareUpdateDevice firmwareUpdateDevice = new FirmwareUpdateDevice(peripheral, macAddress);
        if (!containsValue(macAddress)) {
            list.add(firmwareUpdateDevice);
            mAdapter.setDate(list);
        }
    }

    /**
     * Linear search by MAC; TextUtils.equals treats two nulls as equal.
     */
    private boolean containsValue(String macAddress) {
        for (FirmwareUpdateDevice device : list) {
            if (TextUtils.equals(device.getMacAddress(), macAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Login needs a 16-byte mesh name: Arrays.copyOf truncates a longer name or pads a shorter one
     * with zero bytes, so a 9-byte name gains 7 zeros. The password is a fixed string converted
     * with length 16.
     */
    private void login() {
        if (currentPeripheral == null)
            return;
        byte[] meshName = currentPeripheral.getMeshName();
        meshName = Arrays.copyOf(meshName, 16);
        byte[] password = Strings.stringToBytes("123", 16);
        MoxibustionService.getInstance().login(meshName, password);
    }

    /**
     * Notifications are matched on the first parameter byte: 5 cancels the state-query timeout and
     * branches on the second byte; 6 cancels the mode timeout and starts the transfer at once.
     */
    private void onNotificationEvent(NotificationEvent event) {
        NotificationInfo info = event.getArgs();
        final byte[] params = info.params;

        if (params[0] == 5) {
            delayHandler.removeCallbacks(deviceOtaStateTimeoutTask);
            int otaState = params[1];
            Log.w(TAG, "onNotificationEvent: otaState=" + otaState);
            // States 0 and 4 go on to set OTA mode, and state 2 sends the mesh stop command; any
            // other state does nothing more, and because the timeout was already cancelled the
            // chain stops there.
            if (otaState == 0 || otaState == 4) {
                setDeviceOTAMode();
            } else if (otaState == 2) {
                //停止ota
                MeshCommandUtil.sendStopMeshOTACommand();
            }
            return;
        }
        if (params[0] == 6) {
            delayHandler.removeCallbacks(otaModeCmdCheckTask);
            onSetModeComplete();
        }
    }

    private void onLeScanEvent(LeScanEvent event) {
        switch (event.getType()) {
            case LeScanEvent.LE_SCAN:
                DeviceInfo deviceInfo = event.getArgs();
                break;

            // A completed scan also clears the running flags through onOTAFinish, which allows
            // scans and updates again.
            case LeScanEvent.LE_SCAN_COMPLETED:
                onOTAFinish();
                break;
        }
    }

    private void onDeviceEvent(DeviceEvent event) {
        switch (event.getType()) {
            case DeviceEvent.STATUS_CHANGED:
                final DeviceInfo mDeviceInfo = event.getArgs();

                int status = mDeviceInfo.status;
                Log.i(TAG, "onDeviceEvent: status=" + status);
                int progress;
                // For status 52 the event args are an OtaDeviceInfo, and its progress percentage
                // is written into the selected row.
                if (status == 52) {
                    OtaDeviceInfo otaDeviceInfo = (OtaDeviceInfo) event.getArgs();
                    progress = otaDeviceInfo.progress;
                    updateItem(progress);
                    Log.i(TAG, "onDeviceEvent: ota progress=" + progress + "%");

                } else if (status == 1) {
                    // connectDevices depends on these callbacks to continue: status 1 leads to
                    // login, and status 3 enables notifications and starts the OTA chain.
                    login();
                } else if (status == 4) {
                    // Going offline clears every pending OTA timer, so no state query or mode
                    // command runs against the lost device.
                    delayHandler.removeCallbacksAndMessages(null);
                    mToast(getString(R.string.devices_off_line));
                    onOTAFinish();
                } else if (status == 50) {
                    // This status is handled as success: the version is requested again and the
                    // running flags are cleared.
                    mToast(getString(R.string.ota_complete));
                    MeshCommandUtil.getVersion();
                    onOTAFinish();
                } else if (status == 51) {
                    // This status is handled as failure: a stop command goes to the mesh before
                    // the flags are cleared.
                    mToast(getString(R.string.ota_fail));
                    MeshCommandUtil.sendStopMeshOTACommand();
                    onOTAFinish();
                } else if (status == 60) {
                    Log.i("TAG", "onDeviceEvent: tarVersion=   version=" + mDeviceInfo.firmwareRevision + "   otaCompleted=" + otaCompleted);
                } else if (status == 3) {
                    MoxibustionService.getInstance().enableNotification();
                    startOta();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes 1 as a payload so the adapter can rebind only part of the row; both guards drop the
     * update when a rescan has cleared or shortened the list.
     */
    private void updateItem(int progress) {
        if (list.isEmpty())
            return;
        if (currentSelectPosition >= list.size())
            return;
        list.get(currentSelectPosition).setProgress(progress);
        mAdapter.notifyItemChanged(currentSelectPosition, 1);
    }

    /**
     * Reads the whole image into firmware and returns bytes at offsets 2, 3, 4 and 5, decoded with
     * the default charset, as the version; an IOException returns null, which the observer treats
     * like an empty result.
     */
    private String readFirmwareVersion(File file) {
        TelinkLog.w("ota file name is " + file);
        try (InputStream fis = new FileInputStream(file)) {
            firmware = new byte[fis.available()];
            fis.read(firmware);
            byte[] versionBytes = new byte[4];
            System.arraycopy(firmware, 2, versionBytes, 0, 4);
            String version = new String(versionBytes);
            fis.close();
            return version;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears the running state, so a new scan or update is accepted again.
     */
    private void onOTAFinish() {
        otaStarted = false;
        otaCompleted = true;
    }

    /**
     * start the OTA update procedure
     */
    private void startOta() {
        // Drops timers left from an earlier attempt, then schedules the state query 3000 ms later.
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(startOTATask, OTA_START_DELAY);
    }

    private Runnable startOTATask = new Runnable() {
        @Override
        public void run() {
            getDeviceOTAState();
        }
    };

    /**
     * If no notification starting with 5 arrives within 3000 ms, the mode is set anyway.
     */
    private Runnable deviceOtaStateTimeoutTask = new Runnable() {
        @Override
        public void run() {
            setDeviceOTAMode();
        }
    };

    /**
     * Does nothing when no peripheral is selected. Otherwise it sends the five-byte mode command
     * and arms a 3000 ms check, so if the notification starting with 6 never comes,
     * otaModeCmdCheckTask starts the transfer anyway.
     */
    private void setDeviceOTAMode() {
        if (currentPeripheral == null) {
            return;
        }
        byte[] params = new byte[5];
        params[0] = 16;
        //设置mode
        params[1] = 6;
        //不使用time信息
        params[2] = (byte) 0x00;
        params[3] = (byte) 0x00;
        //enable
        params[4] = (byte) 0x00;
        MoxibustionService.getInstance().sendCommandNoResponse((byte) -57, 0, params);
        delayHandler.removeCallbacks(otaModeCmdCheckTask);
        delayHandler.postDelayed(otaModeCmdCheckTask, OTA_START_DELAY);
    }

    /**
     * Final step, reached from either the notification or the timeout. It marks the update as
     * running and streams the image; if firmware is null it returns before touching the flags.
     */
    private void onSetModeComplete() {
        if (firmware == null) {
            return;
        }
        otaStarted = true;
        otaCompleted = false;
        mToast(getString(R.string.devices_ota_wait));
        MoxibustionService.getInstance().startOta(firmware);
    }

    private Runnable otaModeCmdCheckTask = new Runnable() {
        @Override
        public void run() {
            onSetModeComplete();
        }
    };

    /**
     * Sends the state query and arms the timeout; removing it first keeps at most one of them
     * pending.
     */
    private void getDeviceOTAState() {
        MoxibustionService.getInstance().sendCommandNoResponse((byte) -57, 0, new byte[]{0x20, 0x05});
        delayHandler.removeCallbacks(deviceOtaStateTimeoutTask);
        delayHandler.postDelayed(deviceOtaStateTimeoutTask, OTA_START_DELAY);
    }

    /**
     * The request runs on the I/O scheduler and is observed on the main thread; the server is
     * asked for type plus one, so device type 2 sends 3. msg is cleared first so a message from an
     * older request is not shown.
     */
    private void requestFirmware(int devicesType) {
        msg = null;
        DevicesOtaService service = RetrofitManager.getRetrofit().create(DevicesOtaService.class);
        service.devicesFirmware(devicesType + 1, EaseUIApplication.token)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // A body that Gson cannot parse as RestResponse is read as plain JSON for
                        // its "msg" field, and null is returned, which onNext treats as empty.
                        try {
                            Gson gson = new Gson();
                            RestResponse<OtaModel> response = gson.fromJson(s, new TypeToken<RestResponse<OtaModel>>() {
                            }.getType());
                            return analysisResponse(response);
                        } catch (JsonSyntaxException e) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                msg = jsonObject.optString("msg");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Only a non-empty version string leads to connecting; an empty or null result shows msg when
     * the server sent one, and a stream error shows a network toast.
     */
    private Observer<String> observer = new Observer<String>() {
        @Override
        public void onError(Throwable e) {
            mToast("没有找到升级文件，请检查网络设置");
        }

        @Override
        public void onNext(String s) {
            if (TextUtils.isEmpty(s)) {
                if (!TextUtils.isEmpty(msg))
                    mToast(msg);
            } else {
                connectDevices();
            }

        }

        @Override
        public void onCompleted() {
        }
    };

    /**
     * Runs on the I/O thread. When error is 0 and data is present, it returns the version from the
     * cached file or from a fresh download, and null if the download fails. Otherwise it stores
     * the server message and returns an empty string, as it also does for a null response.
     */
    private String analysisResponse(RestResponse<OtaModel> response) {
        if (response != null) {
            if (response.getError() == 0) {
                OtaModel otaModel = response.getData();
                if (otaModel != null) {
                    String url = otaModel.getUrl();
                    String fileName = otaModel.getFileName();
                    Log.d(TAG, String.format("call: url = %s    fileName = %s", url, fileName));
                    if (otaFileExists(fileName)) {
                        return readFirmwareVersion(getOtaFileWithName(fileName));
                    }

                    File downloadFile = downloadOtaFile(fileName, url);
                    if (downloadFile == null)
                        return null;
                    else
                        return readFirmwareVersion(downloadFile);
                }
            }
            msg = response.getMsg();
        }
        return "";
    }



    /**
     * Blocking download on the calling I/O thread. It rejects paths outside the ota folder before
     * any network call, returns null on a non-success status without writing, and copies in
     * 1024-byte chunks. On IOException it deletes the partly written file so otaFileExists will
     * not reuse it later.
     */
    private File downloadOtaFile(String filesName, String url) {
        Request build = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient client = new OkHttpClient();
        File otaFile = getOtaFileWithName(filesName);
        try {
            if (!isInOtaFileDir(otaFile))
                return null;
            Call call = client.newCall(build);
            Response response = call.execute();
            try (ResponseBody body = response.body()) {
                if (!response.isSuccessful())
                    return null;
                InputStream contentStream = body.byteStream();
                try (FileOutputStream fileOutputStream = new FileOutputStream(otaFile)) {
                    byte[] buffer = new byte[1024];
                    int readLength;
                    while ((readLength = contentStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, readLength);
                    }
                    fileOutputStream.flush();
                }
                return otaFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
            otaFile.delete();
        }
        return null;
    }

    @Override
    protected boolean onCreateActionMenu(LinearLayout layout) {
        return true;
    }

    /**
     * Reacts only to adapter state changes: turning on restarts the scan after 500 ms, and the
     * other states only show a toast.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:

                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            mToast("蓝牙关闭");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            mToast("蓝牙开启");
                            startScan(500);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            mToast("正在关闭蓝牙");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            mToast("正在打开蓝牙");
                            break;
                    }

                    break;
            }
        }
    };

    /**
     * hasRegister lets unregister skip unregisterReceiver when registration never happened.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);
        hasRegister = true;
    }

    private void unregister() {
        if (hasRegister) {
            unregisterReceiver(mReceiver);
        }
    }
}

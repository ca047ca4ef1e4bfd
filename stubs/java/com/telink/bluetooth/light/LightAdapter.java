// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.LightAdapter (not served by any registry):
// connects, logs in and sends commands to the SimulatedMesh in place of the radio, and reports as the SDK does.
package com.telink.bluetooth.light;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.telink.TelinkApplication;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.MeshEvent;
import com.telink.bluetooth.event.NotificationEvent;
import com.telink.util.Event;
import com.telink.util.Strings;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class LightAdapter implements AdvanceStrategy.Callback {

    static final int MODE_IDLE = 1;
    static final int MODE_UPDATE_MESH = 4;
    static final int MODE_AUTO_CONNECT_MESH = 8;
    static final int MODE_OTA = 16;

    static final int STATUS_CONNECTING = 0;
    static final int STATUS_CONNECTED = 1;
    static final int STATUS_LOGIN = 3;
    static final int STATUS_LOGOUT = 4;
    static final int STATUS_OTA_COMPLETED = 50;
    static final int STATUS_OTA_FAILURE = 51;
    static final int STATUS_OTA_PROGRESS = 52;
    static final int STATUS_GET_FIRMWARE_COMPLETED = 60;

    /** The devices' own command: an 8-byte packet that the device answers with an 8-byte packet. */
    private static final int OPCODE_DEVICE_COMMAND = 53;
    private static final int OPCODE_DEVICE_STATE = 0xC7;
    private static final int OPCODE_KICK_OUT = 0xE3;
    private static final int OPCODE_ONLINE_STATUS = 0xDC;
    /** Milliseconds a step of connecting, or a command's way through the mesh and back, takes. */
    private static final int STEP_MS = 300;
    private static final int AIR_MS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mRefreshToken = new Object();
    private volatile int mMode = MODE_IDLE;
    private volatile SimulatedMesh.Device mConnected;
    private volatile boolean mLogin;
    private String mMeshName;
    private String mPassword;

    public void start(Context context) {
        AdvanceStrategy.getDefault().setCallback(this);
        AdvanceStrategy.getDefault().onStart();
    }

    void stop() {
        idleMode(true);
        AdvanceStrategy.getDefault().onStop();
        AdvanceStrategy.getDefault().setCallback(null);
    }

    int getMode() {
        return mMode;
    }

    boolean isLogin() {
        return mLogin;
    }

    void idleMode(boolean disconnect) {
        mHandler.removeCallbacksAndMessages(null);
        mMode = MODE_IDLE;
        SimulatedMesh.Device device = mConnected;
        if (disconnect && device != null) {
            mConnected = null;
            mLogin = false;
            status(info(device, new DeviceInfo()), STATUS_LOGOUT);
        }
    }

    void autoConnect(LeAutoConnectParameters params) {
        final String meshName = (String) params.get(Parameters.PARAM_MESH_NAME);
        final String password = (String) params.get(Parameters.PARAM_MESH_PASSWORD);
        final boolean notify = Boolean.TRUE.equals(params.get(Parameters.PARAM_AUTO_ENABLE_NOTIFICATION));
        if (mLogin && meshName.equals(mMeshName) && password.equals(mPassword)) {
            mMode = MODE_AUTO_CONNECT_MESH;
            return;
        }
        idleMode(true);
        mMode = MODE_AUTO_CONNECT_MESH;
        mMeshName = meshName;
        mPassword = password;
        // the device named by the app, else the strongest one advertising the mesh name
        SimulatedMesh.Device target = null;
        Object input = params.get(Parameters.PARAM_INPUT_LIGHTS);
        if (input instanceof LightPeripheral) {
            target = SimulatedMesh.get().findByMac(((LightPeripheral) input).getMacAddress());
        }
        if (target == null || !target.meshName.equals(meshName)) {
            target = null;
            for (SimulatedMesh.Device device : SimulatedMesh.get().getDevices()) {
                if (device.inRange && device.meshName.equals(meshName) && (target == null || device.rssi > target.rssi)) {
                    target = device;
                }
            }
        }
        if (target == null) {
            mHandler.postDelayed(() -> dispatch(new MeshEvent(this, MeshEvent.OFFLINE, null)),
                    params.getInt(Parameters.PARAM_TIMEOUT_SECONDS, 10) * 1000L);
            return;
        }
        final SimulatedMesh.Device device = target;
        mHandler.postDelayed(() -> {
            mConnected = device;
            status(info(device, new DeviceInfo()), STATUS_CONNECTING);
        }, STEP_MS);
        mHandler.postDelayed(() -> status(info(device, new DeviceInfo()), STATUS_CONNECTED), 2 * STEP_MS);
        mHandler.postDelayed(() -> logIn(device, notify), 3 * STEP_MS);
    }

    void connect(LightPeripheral peripheral, int timeoutSeconds) {
        idleMode(true);
        final SimulatedMesh.Device device = SimulatedMesh.get().findByMac(peripheral.getMacAddress());
        if (device == null) {
            final DeviceInfo info = new DeviceInfo();
            info.macAddress = peripheral.getMacAddress();
            mHandler.postDelayed(() -> status(info, STATUS_LOGOUT), timeoutSeconds * 1000L);
            return;
        }
        mHandler.postDelayed(() -> {
            mConnected = device;
            status(info(device, new DeviceInfo()), STATUS_CONNECTING);
        }, STEP_MS);
        mHandler.postDelayed(() -> status(info(device, new DeviceInfo()), STATUS_CONNECTED), 2 * STEP_MS);
    }

    void login(byte[] meshName, byte[] password) {
        final SimulatedMesh.Device device = mConnected;
        if (device == null) {
            return;
        }
        mMeshName = Strings.bytesToString(meshName);
        mPassword = Strings.bytesToString(password);
        mHandler.postDelayed(() -> logIn(device, false), STEP_MS);
    }

    private void logIn(SimulatedMesh.Device device, boolean notify) {
        if (device.meshName.equals(mMeshName) && device.meshPassword.equals(mPassword)) {
            mLogin = true;
            status(info(device, new DeviceInfo()), STATUS_LOGIN);
            if (notify) {
                onlineStatus();
            }
        } else {
            mConnected = null;
            status(info(device, new DeviceInfo()), STATUS_LOGOUT);
            dispatch(new MeshEvent(this, MeshEvent.ERROR, info(device, new DeviceInfo())));
        }
    }

    void enableNotification() {
        mHandler.post(this::onlineStatus);
    }

    void autoRefreshNotify(LeRefreshNotifyParameters params) {
        disableAutoRefreshNotify();
        int count = params.getInt(Parameters.PARAM_REFRESH_REPEAT_COUNT, 1);
        int interval = params.getInt(Parameters.PARAM_REFRESH_INTERVAL, 1000);
        for (int i = 1; i <= count; i++) {
            mHandler.postAtTime(this::onlineStatus, mRefreshToken, SystemClock.uptimeMillis() + (long) i * interval);
        }
    }

    void disableAutoRefreshNotify() {
        mHandler.removeCallbacksAndMessages(mRefreshToken);
    }

    /** Tells which devices of the mesh are online: four bytes a device, see OnlineStatusNotificationParser. */
    private void onlineStatus() {
        SimulatedMesh.Device connected = mConnected;
        if (!mLogin || connected == null) {
            return;
        }
        List<SimulatedMesh.Device> members = SimulatedMesh.get().members(mMeshName, mPassword);
        byte[] params = new byte[members.size() * 4 + 4];
        for (int i = 0; i < members.size(); i++) {
            SimulatedMesh.Device device = members.get(i);
            params[i * 4] = (byte) device.meshAddress;
            params[i * 4 + 1] = (byte) (device.inRange ? 1 : 0);
            params[i * 4 + 2] = (byte) (device.inRange ? 100 : 0);
        }
        dispatch(new NotificationEvent(this, NotificationEvent.ONLINE_STATUS,
                new NotificationInfo(OPCODE_ONLINE_STATUS, connected.meshAddress, params)));
    }

    boolean send(byte opcode, int address, byte[] params, Object tag, int delay, boolean retry) {
        return mLogin && AdvanceStrategy.getDefault().postCommand(opcode, address, params, delay, tag, false, retry);
    }

    @Override
    public boolean onCommandSampled(final byte opcode, final int address, byte[] params, Object tag, int delay, boolean plainOpcode) {
        if (!mLogin) {
            return false;
        }
        final byte[] data = params == null ? new byte[0] : params.clone();
        mHandler.postDelayed(() -> deliver(opcode & 0xFF, address, data), delay + AIR_MS);
        return true;
    }

    /** A command reaches the connected device (address 0), one device, or all of the mesh (0xFFFF). */
    private void deliver(int opcode, int address, byte[] params) {
        SimulatedMesh.Device connected = mConnected;
        if (!mLogin || connected == null) {
            return;
        }
        for (SimulatedMesh.Device device : SimulatedMesh.get().members(mMeshName, mPassword)) {
            if (!device.inRange || !(address == 0xFFFF || address == device.meshAddress || (address == 0 && device == connected))) {
                continue;
            }
            if (opcode == OPCODE_DEVICE_COMMAND) {
                byte[] answer = device.answer(params);
                if (answer != null) {
                    byte[] data = java.util.Arrays.copyOf(answer, 10);
                    data[8] = (byte) device.meshAddress;
                    data[9] = (byte) (device.meshAddress >> 8);
                    dispatch(new NotificationEvent(this, NotificationEvent.CUSTOM, new NotificationInfo(opcode, device.meshAddress, data)));
                }
            } else if (opcode == OPCODE_DEVICE_STATE) {
                deviceState(device, params);
            } else if (opcode == OPCODE_KICK_OUT) {
                kickOut(device);
            }
        }
    }

    /** Firmware version (no params), OTA state ({0x20, 5}: 0 idle) and OTA mode ({16, 6, ...}). */
    private void deviceState(SimulatedMesh.Device device, byte[] params) {
        byte[] state;
        if (params.length == 0) {
            status(info(device, new DeviceInfo()), STATUS_GET_FIRMWARE_COMPLETED);
            return;
        } else if (params.length >= 2 && params[0] == 0x20 && params[1] == 5) {
            state = new byte[]{5, 0};
        } else if (params.length >= 2 && params[0] == 16 && params[1] == 6) {
            state = new byte[]{6, 0};
        } else {
            return;
        }
        dispatch(new NotificationEvent(this, NotificationEvent.GET_DEVICE_STATE,
                new NotificationInfo(OPCODE_DEVICE_STATE + 1, device.meshAddress, java.util.Arrays.copyOf(state, 10))));
    }

    /** The device leaves the mesh for its factory one: its serial, the factory password, its channel number. */
    private void kickOut(SimulatedMesh.Device device) {
        int address = device.meshAddress;
        device.meshName = device.serial;
        device.meshPassword = SimulatedMesh.FACTORY_PASSWORD;
        device.meshAddress = device.number;
        if (device == mConnected) {
            idleMode(true);
        } else if (mLogin) {
            dispatch(new NotificationEvent(this, NotificationEvent.ONLINE_STATUS,
                    new NotificationInfo(OPCODE_ONLINE_STATUS, address, new byte[]{(byte) address, 0, 0, 0, 0, 0, 0, 0})));
        }
    }

    void delete(LeDeleteParameters params) {
        DeviceInfo info = (DeviceInfo) params.get(Parameters.PARAM_DEVICE_INFO);
        SimulatedMesh.Device device = SimulatedMesh.get().findByMac(info.macAddress);
        if (device != null && device.meshName.equals(params.get(Parameters.PARAM_MESH_NAME))
                && device.meshPassword.equals(params.get(Parameters.PARAM_MESH_PASSWORD))) {
            kickOut(device);
        }
    }

    /** Gives the devices (the peripherals passed in, else those of the old mesh) a new mesh name and password. */
    void updateMesh(LeUpdateParameters params) {
        mMode = MODE_UPDATE_MESH;
        final String oldName = (String) params.get(Parameters.PARAM_MESH_NAME);
        final String oldPassword = (String) params.get(Parameters.PARAM_MESH_PASSWORD);
        final String newName = (String) params.get(Parameters.PARAM_NEW_MESH_NAME);
        final String newPassword = (String) params.get(Parameters.PARAM_NEW_PASSWORD);
        int step = 1;
        Object input = params.get(Parameters.PARAM_INPUT_LIGHTS);
        if (input instanceof List) {
            for (Object item : (List<?>) input) {
                final LightPeripheral peripheral = (LightPeripheral) item;
                mHandler.postDelayed(() -> update(SimulatedMesh.get().findByMac(peripheral.getMacAddress()), peripheral.getMacAddress(),
                        peripheral.getNewMeshAddress(), oldName, oldPassword, newName, newPassword), step++ * STEP_MS);
            }
        } else {
            for (final SimulatedMesh.Device device : SimulatedMesh.get().getDevices()) {
                if (device.inRange && device.meshName.equals(oldName)) {
                    mHandler.postDelayed(() -> update(device, device.mac, -1, oldName, oldPassword, newName, newPassword), step++ * STEP_MS);
                }
            }
        }
        mHandler.postDelayed(() -> {
            mMode = MODE_IDLE;
            dispatch(new MeshEvent(this, MeshEvent.UPDATE_ALL_COMPLETED, null));
        }, step * STEP_MS);
    }

    private void update(SimulatedMesh.Device device, String mac, int newAddress, String oldName, String oldPassword,
                        String newName, String newPassword) {
        if (device == null || (oldName != null && !device.meshName.equals(oldName)) || !device.meshPassword.equals(oldPassword)) {
            DeviceInfo info = device == null ? new DeviceInfo() : info(device, new DeviceInfo());
            info.macAddress = mac;
            dispatch(new MeshEvent(this, MeshEvent.UPDATE_FAILURE, info));
            return;
        }
        device.meshName = newName;
        device.meshPassword = newPassword;
        if (newAddress > 0) {
            device.meshAddress = newAddress;
        }
        dispatch(new MeshEvent(this, MeshEvent.UPDATE_COMPLETED, info(device, new DeviceInfo())));
    }

    /** Writes the firmware to the connected device, reporting the progress, then the device runs it. */
    void startOta(final byte[] firmware) {
        final SimulatedMesh.Device device = mConnected;
        if (!mLogin || device == null) {
            return;
        }
        mMode = MODE_OTA;
        if (firmware == null || firmware.length < 6) {
            mHandler.postDelayed(() -> {
                mMode = MODE_IDLE;
                status(info(device, new DeviceInfo()), STATUS_OTA_FAILURE);
            }, STEP_MS);
            return;
        }
        for (int percent = 0; percent <= 100; percent += 10) {
            final OtaDeviceInfo info = info(device, new OtaDeviceInfo());
            info.progress = percent;
            mHandler.postDelayed(() -> status(info, STATUS_OTA_PROGRESS), (percent / 10 + 1) * STEP_MS);
        }
        mHandler.postDelayed(() -> {
            device.firmwareRevision = new String(firmware, 2, 4, StandardCharsets.US_ASCII);
            mMode = MODE_IDLE;
            status(info(device, new DeviceInfo()), STATUS_OTA_COMPLETED);
        }, 12 * STEP_MS);
    }

    private static <T extends DeviceInfo> T info(SimulatedMesh.Device device, T info) {
        info.macAddress = device.mac;
        info.deviceName = device.getName();
        info.meshName = device.meshName;
        info.meshAddress = device.meshAddress;
        info.meshUUID = Manufacture.getDefault().getVendorId();
        info.devicesTypeStatus = device.type;
        info.firmwareRevision = device.firmwareRevision;
        return info;
    }

    private void status(DeviceInfo info, int status) {
        info.status = status;
        dispatch(new DeviceEvent(this, DeviceEvent.STATUS_CHANGED, info));
    }

    private void dispatch(Event<String> event) {
        TelinkApplication.getInstance().dispatchEvent(event);
    }
}

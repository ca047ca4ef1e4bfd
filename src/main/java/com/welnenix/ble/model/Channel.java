/*
 * Models one BLE device channel. A realState Info holds what the device reports, and a targetState
 * Info holds what has been requested. Info.parse builds a real-state snapshot from an 8-byte
 * advertisement guarded by a checksum. Init, fetch and reset progress are tracked as int states
 * for the UI. Battery samples build up at most once a second. Setting the connection status to
 * OFFLINE resets progress, both states and the samples. Channels sort by the number parsed from
 * the device name.
 */
package com.welnenix.ble.model;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import com.welnenix.ble.sdk.AdvertisePacket;
import com.welnenix.ble.sdk.Packet;
import com.welnenix.ble.utils.DeviceNameUtils;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightPeripheral;

import java.util.ArrayList;
import java.util.List;

public class Channel implements Comparable<Channel> {
    public static final int DEFAULT_TEMP = 45;
    /**
     * Given in seconds, 30 × 60 = 1800. Info stores time in milliseconds, so it multiplies by
     * 1000.
     */
    public static final int DEFAULT_TIME = 30 * 60;

    public static final int INIT_STATE_IDLE = 0;
    public static final int INIT_STATE_RUNNING = 1;
    public static final int INIT_STATE_SUCCESS = 2;
    public static final int INIT_STATE_FAILURE = 3;

    public static final int FETCH_STATE_IDLE = 0;
    public static final int FETCH_STATE_PROGRESS = 1;
    public static final int FETCH_STATE_SUCCESS = 2;
    public static final int FETCH_STATE_FAILURE = 3;

    public static final int RESET_STATE_IDLE = 0;
    public static final int RESET_STATE_PROGRESS = 1;
    public static final int RESET_STATE_SUCCESS = 2;
    public static final int RESET_STATE_FAILURE = 3;

    public enum State {
        WORKING(1),
        STOPPED(0),
        BROKEN(2),
        ;

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps 1 to WORKING and 0 to STOPPED. Every other int, negatives included, maps to BROKEN.
         * This overload sits beside the enum's built-in valueOf(String).
         */
        public static State valueOf(int value) {
            switch (value) {
                case 1:
                    return State.WORKING;
                case 0:
                    return State.STOPPED;
                default:
                    return State.BROKEN;
            }
        }
    }

    /**
     * Time is held in milliseconds. The defaults are temp 45, 1,800,000 ms, STOPPED and battery
     * 100.
     */
    public static class Info {
        private int temp = DEFAULT_TEMP;
        private int time = DEFAULT_TIME * 1000;
        private State state = State.STOPPED;
        private int battery = 100;

        /**
         * Copies all four fields from the argument into this Info. A null argument leaves this
         * Info unchanged.
         */
        public void syncTo(Info info) {
            if (info == null) {
                return;
            }
            this.state = info.state;
            this.temp = info.temp;
            this.time = info.time;
            this.battery = info.battery;
        }

        public static Info parse(AdvertisePacket packet) {
            if (packet == null) {
                return null;
            }
            Info info = null;
            byte[] data = packet.getAdData();
            // Only an 8-byte payload is decoded; any other length, or null data, gives null. The
            // checksum is the unsigned sum of bytes 0 to 5. It must equal bytes 6 and 7 read as a
            // little-endian 16-bit value. For example, a sum of 300 needs byte 6 = 44 and byte 7 =
            // 1, since 44 + 256 = 300.
            if (data != null && data.length == 8) {
                int checksum = 0;
                for (int i = 0; i < 6; i++) {
                    checksum += data[i] & 0xFF;
                }

                if (checksum != (data[6] & 0xFF) + ((data[7] & 0xFF) << 8)) {
                    return null;
                }

                info = new Info();
                // data[1] goes in as a signed byte, so values of 128 and above arrive negative and
                // map to BROKEN. Byte 0 counts only toward the checksum.
                State state = State.valueOf(data[1]);
                int temp = Packet.convertTargetToLocal(data[2]);
                // Bytes 3 and 4 are minutes and seconds. For example, 2 and 30 give 150 s, stored
                // as 150,000 ms.
                int time = (data[3] & 0xff) * 60 + (data[4] & 0xff);
                // Capped at 100, so a byte of 200 gives 100.
                int battery = Math.min(data[5] & 0xFF, 100);
                info.state = state;
                info.temp = temp;
                info.time = time * 1000;
                info.battery = battery;
            }
            return info;
        }

        @Override
        public String toString() {
            return "Channel.Info {" +
                    "state=" + state +
                    ",temp=" + temp +
                    ",time=" + time +
                    ",battery=" + battery +
                    "}";
        }

        public int getTemp() {
            return temp;
        }

        public void setTemp(int temp) {
            this.temp = temp;
        }

        public int getTimeSeconds() {
            return time / 1000;
        }

        public int getTimeMilliseconds() {
            return time;
        }

        public void setTimeMilliseconds(int timeMilliseconds) {
            this.time = timeMilliseconds;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }

        public int getBattery() {
            return battery;
        }

        public State getState() {
            return state;
        }

        public void setState(State state) {
            this.state = state;
        }
    }

    private BluetoothDevice device;
    /**
     * Raw battery samples added by collectBattery. The capacity of 10 is only an initial size, not
     * a limit.
     */
    private List<Integer> rawBatData = new ArrayList<>(10);
    private long lastCollectTime = 0;

    /**
     * What the device reports. targetState, below, holds what has been requested.
     */
    private Info realState;
    private Info targetState;

    /* UI相关 */
    private int initState = INIT_STATE_IDLE;
    private int fetchState = FETCH_STATE_IDLE;
    private int resetState = RESET_STATE_IDLE;
    /**
     * Parsed from the device name in setDeviceInfo. compareTo orders channels by it.
     */
    private int number;
    private boolean isBatteryInit = false;
    private long lastCountDownTime = 0;
    /* UI相关 结束 */

    /* 底层相关 */
    private DeviceInfo deviceInfo;
    private int meshAddress;
    private LightPeripheral peripheral;
    private ConnectionStatus connectionStatus;
    /* 底层相关 结束 */

    public Channel() {
        this(null);
    }

    public Channel(BluetoothDevice device) {
        this.device = device;
        this.realState = new Info();
        this.targetState = new Info();
    }

    /**
     * Needs a non-null deviceInfo, which it dereferences for the mesh address. setDeviceInfo also
     * marks the fetch as done and sets the number. Then OFFLINE resets the runtime state.
     */
    public static Channel create(DeviceInfo deviceInfo) {
        Channel channel = new Channel();
        channel.setDeviceInfo(deviceInfo);
        channel.setMeshAddress(deviceInfo.meshAddress);
        channel.setConnectionStatus(ConnectionStatus.OFFLINE);
        return channel;
    }

    public void collectBattery(int bat) {
        long now = SystemClock.elapsedRealtime();
        // A sample within 1000 ms of the last accepted one is dropped. For example, after a sample
        // is kept, one 600 ms later is ignored and one 1200 ms later is kept.
        if (now - lastCollectTime <= 1000) {
            return;
        }
        lastCollectTime = now;
        rawBatData.add(bat);
    }

    public void clearBatData() {
        rawBatData.clear();
    }

    /**
     * Returns a new list, so callers can't change the stored samples.
     */
    public List<Integer> getRawBatData() {
        List<Integer> copy = new ArrayList<>();
        for (Integer integer : rawBatData) {
            copy.add(integer);
        }
        return copy;
    }

    public String getDeviceName() {
        return deviceInfo != null ? deviceInfo.deviceName : "Unkown device";
    }

    public String getPassword() {
        // Read from the peripheral's advertised properties. It is null when no peripheral is
        // attached.
        return peripheral != null ? peripheral.getAdvPropertyAsString("com.telink.bluetooth.light.ADV_DEVICE_PWD") : null;
    }

    public boolean isDeviceFetched() {
        return deviceInfo != null;
    }

    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public void setPeripheral(LightPeripheral peripheral) {
        this.peripheral = peripheral;
    }

    public LightPeripheral getPeripheral() {
        return peripheral;
    }

    /**
     * A non-null value marks the fetch as successful and takes the number from the device name.
     * Null clears the info but leaves the fetch state and number as they were.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        if (deviceInfo != null) {
            setFetchState(FETCH_STATE_SUCCESS);
            setNumber(DeviceNameUtils.parseNumber(deviceInfo.deviceName));
        }
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
        // Only OFFLINE triggers the reset: init goes back to idle, both states to STOPPED, and the
        // battery flag and samples are cleared. Any other status is just stored.
        if (connectionStatus == ConnectionStatus.OFFLINE) {
            setInitState(INIT_STATE_IDLE);
            getTargetState().setState(State.STOPPED);
            getRealState().setState(State.STOPPED);
            setBatteryInit(false);
            clearBatData();
        }
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * Judged by the requested target state, not the reported one.
     */
    public boolean isWorking() {
        return targetState.getState() == State.WORKING;
    }

    public long getLastCountDownTime() {
        return lastCountDownTime;
    }

    public void setLastCountDownTime(long lastCountDownTime) {
        this.lastCountDownTime = lastCountDownTime;
    }

    @Override
    public int compareTo(Channel o) {
        if (getNumber() < o.getNumber()) {
            return -1;
        } else if (getNumber() > o.getNumber()) {
            return 1;
        }
        return 0;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Dereferences device, so it needs a channel built with a BluetoothDevice. The no-arg
     * constructor leaves it null.
     */
    public String getDeviceAddress() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public Info getRealState() {
        return realState;
    }

    public Info getTargetState() {
        return targetState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public int getInitState() {
        return initState;
    }

    public void setFetchState(int fetchState) {
        this.fetchState = fetchState;
    }

    public int getFetchState() {
        return fetchState;
    }

    public void setResetState(int resetState) {
        this.resetState = resetState;
    }

    public int getResetState() {
        return resetState;
    }

    public boolean isBatteryInit() {
        return isBatteryInit;
    }

    public void setBatteryInit(boolean batteryInit) {
        isBatteryInit = batteryInit;
    }

    /**
     * Copies all four real-state fields into the target, the same as
     * targetState.syncTo(realState).
     */
    public void syncRealToTarget() {
        targetState.state = realState.state;
        targetState.temp = realState.temp;
        targetState.time = realState.time;
        targetState.battery = realState.battery;
    }
}

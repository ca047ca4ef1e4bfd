// Stand-in for the moxibustion devices behind the Telink BLE mesh SDK (hardware): a simulated mesh of
// devices, one a channel, that advertise themselves, log in with their mesh name and password, keep
// temperature, time left, on/off and battery, count time down and answer the app's command packets.
package com.telink.bluetooth.light;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimulatedMesh {

    /** The mesh password every device has from the factory. */
    public static final String FACTORY_PASSWORD = "123";

    private static SimulatedMesh sInstance = new SimulatedMesh();

    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private int machines;

    /** One machine in range from the start: serial 12345, four channels, device password 0000. */
    private SimulatedMesh() {
        addMachine("12345", 4, 0, "0000");
    }

    public static SimulatedMesh get() {
        return sInstance;
    }

    /** Back to the machine from the start, for a new run. */
    public static void reset() {
        sInstance = new SimulatedMesh();
    }

    /**
     * Puts a machine in range: its channels form the mesh named by its serial (five hex digits), with the
     * addresses 1..channels; type is the board type it advertises; devicePassword its four digits.
     */
    public List<Device> addMachine(String serial, int channels, int type, String devicePassword) {
        machines++;
        List<Device> added = new ArrayList<>();
        for (int number = 1; number <= channels; number++) {
            Device device = new Device(String.format("A4:C1:38:%02X:%02X:%02X", machines >> 8, machines & 0xFF, number),
                    serial, number, type, devicePassword);
            devices.add(device);
            added.add(device);
        }
        return added;
    }

    public List<Device> getDevices() {
        return devices;
    }

    /** Hands every device in range to a scan callback, as the radio does while the app scans. */
    public void advertise(BluetoothAdapter.LeScanCallback callback) {
        for (Device device : devices) {
            if (device.inRange) {
                callback.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.mac),
                        device.rssi, device.scanRecord());
            }
        }
    }

    Device findByMac(String mac) {
        for (Device device : devices) {
            if (device.inRange && device.mac.equalsIgnoreCase(mac)) {
                return device;
            }
        }
        return null;
    }

    /** The devices of a mesh, in range or not. */
    List<Device> members(String meshName, String password) {
        List<Device> result = new ArrayList<>();
        for (Device device : devices) {
            if (device.meshName.equals(meshName) && device.meshPassword.equals(password)) {
                result.add(device);
            }
        }
        return result;
    }

    public static final class Device {
        // command codes of the board types 0 and 1, and the same commands on board type 2
        private static final int[] CODES = {0x20, 0x85, 0x86, 0xB7, 0xB8, 0xA0, 0xA1, 0x11, 0x83, 0x10, 0x82,
                0x30, 0x87, 0x31, 0x88, 0xB3, 0xB4, 0xB5, 0xB6};
        private static final int[] CODES_TYPE2 = {0xE1, 0xE3, 0xE2, 0xE4, 0xE5, 0xE6, 0xE7, 0xE8, 0xE9, 0xEA, 0xEB,
                0xEC, 0xED, 0xEE, 0xEF, 0xF1, 0xF2, 0xF3, 0xF4};
        private static final int BATTERY_DRAIN_MS = 2 * 60 * 1000; // one percent per two minutes of heating

        public final String mac;
        public final String serial;
        public final int number;
        public final int type;
        public final int randomCode = new Random().nextInt();
        final int rssi;
        String meshName;
        String meshPassword = FACTORY_PASSWORD;
        int meshAddress;
        public boolean inRange = true;
        public String firmwareRevision = "V1.0";
        private int password; // four BCD digits
        private int tempCode = 120; // the board's temperature code; 120 is its default temperature
        private long timeLeftMs;
        private boolean working;
        private int battery = 100;
        private long drainMs;
        private long lastTick = SystemClock.elapsedRealtime();
        public int vibrations;

        Device(String mac, String serial, int number, int type, String devicePassword) {
            this.mac = mac;
            this.serial = serial;
            this.number = number;
            this.type = type;
            this.rssi = -50 - number;
            this.meshName = serial;
            this.meshAddress = number;
            this.password = Integer.parseInt(devicePassword, 16);
        }

        /** Its name: i9, the board type, the serial and the channel number in hex. */
        public String getName() {
            return String.format("i9%d%s%02X", type, serial, number);
        }

        public String getMeshName() {
            return meshName;
        }

        public int getMeshAddress() {
            return meshAddress;
        }

        public synchronized String getPassword() {
            return String.format("%04X", password);
        }

        public synchronized boolean isWorking() {
            tick();
            return working;
        }

        public synchronized int getTempCode() {
            return tempCode;
        }

        public synchronized int getTimeLeftSeconds() {
            tick();
            return (int) ((timeLeftMs + 999) / 1000);
        }

        public synchronized int getBattery() {
            tick();
            return battery;
        }

        public synchronized void setBattery(int battery) {
            tick();
            this.battery = battery;
        }

        /** Runs the clock: the time left goes down while heating, the channel stops at zero, the battery drains. */
        private void tick() {
            long now = SystemClock.elapsedRealtime();
            long elapsed = now - lastTick;
            lastTick = now;
            if (!working) {
                return;
            }
            drainMs += elapsed;
            battery = (int) Math.max(0, battery - drainMs / BATTERY_DRAIN_MS);
            drainMs %= BATTERY_DRAIN_MS;
            if (timeLeftMs > 0) { // a time of 0 heats without limit
                timeLeftMs -= elapsed;
                if (timeLeftMs <= 0) {
                    timeLeftMs = 0;
                    working = false;
                }
            }
        }

        byte[] scanRecord() {
            byte[] record = new byte[62];
            byte[] name = meshName.getBytes(StandardCharsets.UTF_8);
            int i = 0;
            record[i++] = 2;
            record[i++] = 0x01;
            record[i++] = 0x06;
            record[i++] = (byte) (name.length + 1);
            record[i++] = 0x09;
            System.arraycopy(name, 0, record, i, name.length);
            i += name.length;
            int vendorId = Manufacture.getDefault().getVendorId();
            byte[] manufacturer = {3, (byte) 0xFF, (byte) vendorId, (byte) (vendorId >> 8)};
            System.arraycopy(manufacturer, 0, record, i, manufacturer.length);
            i += manufacturer.length;
            record[i++] = 28;
            record[i++] = (byte) 0xFF;
            record[i++] = (byte) vendorId;
            record[i++] = (byte) (vendorId >> 8);
            record[i++] = (byte) vendorId; // mesh uuid
            record[i++] = (byte) (vendorId >> 8);
            i += 4;
            record[i++] = 0x01; // product uuid
            record[i++] = 0x00;
            record[i++] = 0; // status
            record[i++] = (byte) meshAddress;
            record[i++] = (byte) (meshAddress >> 8);
            byte[] deviceName = getName().getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(deviceName, 0, record, i, 10);
            i += 10;
            synchronized (this) {
                record[i++] = (byte) (password >> 8);
                record[i++] = (byte) password;
            }
            record[i++] = 1; // active code
            record[i] = (byte) type;
            return record;
        }

        /** The answer to a command packet [0x55, cmd, L, M, H, HH, sum low, sum high], or null when there is none. */
        synchronized byte[] answer(byte[] packet) {
            if (packet == null || packet.length < 8 || packet[0] != 0x55) {
                return null;
            }
            int sum = 0;
            for (int i = 0; i < 6; i++) {
                sum += packet[i] & 0xFF;
            }
            if ((packet[6] & 0xFF) != (sum & 0xFF) || (packet[7] & 0xFF) != ((sum >> 8) & 0xFF)) {
                return null;
            }
            int cmd = toCommon(packet[1] & 0xFF);
            int l = packet[2] & 0xFF, m = packet[3] & 0xFF, h = packet[4] & 0xFF, hh = packet[5] & 0xFF;
            tick();
            switch (cmd) {
                case 0x20: { // read the channel
                    int seconds = (int) ((timeLeftMs + 999) / 1000);
                    return reply(working ? 0x85 : 0x86, battery, tempCode, seconds / 60, seconds % 60);
                }
                case 0x10: // set the temperature
                    tempCode = m;
                    return reply(0x82, l, tempCode, 0, 0);
                case 0x11: // set the time
                    timeLeftMs = (m * 60 + h) * 1000L;
                    return reply(0x83, l, m, h, 0);
                case 0x31: // start heating
                    tempCode = m;
                    timeLeftMs = (h * 60 + hh) * 1000L;
                    working = true;
                    return reply(0x88, l, m, h, hh);
                case 0x30: // stop heating
                    working = false;
                    return reply(0x87, l, 0, 0, 0);
                case 0xB3:
                    vibrations++;
                    return reply(0xB4, 0, 0, 0, 0);
                case 0xB5: // read the battery
                    return reply(0xB6, 0, battery, 0, 0);
                case 0xB7: // read the name: the serial's hex digits and the channel number
                    return reply(0xB8, Integer.parseInt(serial.substring(0, 2), 16), Integer.parseInt(serial.substring(2, 4), 16),
                            Integer.parseInt(serial.substring(4, 5), 16) << 4, number);
                case 0xA0: // set the device password
                    password = (l << 8) | m;
                    return reply(0xA1, l, m, 0, 0);
                case 0xD5: // read the random code
                    return reply(0xD6, randomCode >>> 24, randomCode >> 16, randomCode >> 8, randomCode);
                default:
                    return null;
            }
        }

        /** The board type 2 codes as those of the other types; codes the board doesn't know become -1. */
        private int toCommon(int cmd) {
            int[] own = type == 2 ? CODES_TYPE2 : CODES;
            int[] other = type == 2 ? CODES : CODES_TYPE2;
            for (int i = 0; i < CODES.length; i++) {
                if (own[i] == cmd) {
                    return CODES[i];
                }
                if (other[i] == cmd) {
                    return -1;
                }
            }
            return cmd;
        }

        private byte[] reply(int cmd, int l, int m, int h, int hh) {
            if (type == 2) {
                for (int i = 0; i < CODES.length; i++) {
                    if (CODES[i] == cmd) {
                        cmd = CODES_TYPE2[i];
                        break;
                    }
                }
            }
            byte[] packet = {0x55, (byte) cmd, (byte) l, (byte) m, (byte) h, (byte) hh, 0, 0};
            int sum = 0;
            for (int i = 0; i < 6; i++) {
                sum += packet[i] & 0xFF;
            }
            packet[6] = (byte) sum;
            packet[7] = (byte) (sum >> 8);
            return packet;
        }
    }
}

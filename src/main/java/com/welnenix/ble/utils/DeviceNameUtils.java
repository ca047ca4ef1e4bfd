/*
 * Helpers for device names and codes. They decode a name from a read-name reply packet and cut a
 * five-character serial number out of a dashed name. A checksum is appended to a serial to make a
 * seven-character machine code, and isValidMachineCode checks it. Other helpers parse a hex
 * channel number from a name's last two characters and copy a Telink LightPeripheral into a
 * DeviceInfo with its name reformatted.
 */
package com.welnenix.ble.utils;

import android.text.TextUtils;
import android.util.Log;

import com.welnenix.ble.sdk.Packet;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightPeripheral;

import java.util.regex.Pattern;

public class DeviceNameUtils {

    // [0,9]为数字码，[A-Z]为字母码
    private static final byte NUMBER_START = '0';
    private static final byte NUMBER_END = '9';
    private static final byte LETTER_UPPER_START = 'A';
    private static final byte LETTER_UPPER_END = 'Z';
    private static final byte LETTER_LOW_START = 'a';
    private static final byte LETTER_LOW_END = 'z';
    // [10,35]对应[A-Z]
    private static final byte CNV_LETTER_START = 10;

    public static boolean isMachineCode(String name) {
        Pattern pattern = Pattern.compile("");
        return pattern.matcher(name).matches();
    }

    /**
     * Only checks that the name isn't null or empty.
     */
    public static boolean isValidDeviceName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return true;
    }

    /**
     * 从读名称应答包中解码设备名
     *
     * @param packet Packet.ACK_READ_NAME
     */
    public static String decodeDeviceName(Packet packet, boolean isCodeHexMode) {
        // The command byte is masked to its unsigned value before comparing; any other command
        // returns null.
        if ((packet.strucCmd & 0xff) == Packet.ACK_READ_NAME) {
            byte strucDataH = packet.strucDataH;
            StringBuilder builder = new StringBuilder();
            if (isCodeHexMode) {
                builder.append(String.format(""));
            } else {
                builder.append(String.format(""));
            }
            builder.append(String.format("", packet.strucDataL));
            builder.append(String.format("", packet.strucDataM));
            // Appends the high nibble of strucDataH as one hex digit, for example 0xA3 gives "a".
            builder.append(String.format(Integer.toHexString((packet.strucDataH >> 4) & 0x0F)));
            builder.append(String.format("", packet.strucDataHH));
            return builder.toString();
        }
        return null;
    }

    /**
     * Returns the five characters after the last '-', for example "XX-1-AB12C" gives "AB12C"; null
     * if there is no dash or fewer than five characters follow it.
     */
    public static String parseSerialNumber(String name) {
        if (!isValidDeviceName(name)) {
            return null;
        }
        int index = name.lastIndexOf("-");
        if (index < 0) {
            return null;
        }
        index++;
        if (name.length() - index < 5) {
            return null;
        }
        return name.substring(index, index + 5);
    }

    /**
     * 将5位序列号转为7位机器码
     */
    public static String genMachineCode(String serialNumber) {
        if (TextUtils.isEmpty(serialNumber) || serialNumber.length() != 5) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            int cnv = DeviceNameUtils.toCnv((byte) serialNumber.charAt(i));
            // The weighted sum is each character's toCnv value times its position from 1 to 5; for
            // "00001" it is 1 × 5 = 5.
            sum += cnv * (i + 1);
        }
        String result = serialNumber + String.format("", sum);
        return result;
    }

    /**
     * Recomputes the weighted sum of the first five characters and requires character 6 to equal
     * sum / 16 and character 7 to equal sum % 16, so "0000105" passes because its sum is 5; the
     * largest possible sum, 35 × 15 = 525, gives 32, which still fits the 0 to 35 range.
     */
    public static boolean isValidMachineCode(String machineCode) {
        if (TextUtils.isEmpty(machineCode) || machineCode.length() != 7) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            int cnv = DeviceNameUtils.toCnv((byte) machineCode.charAt(i));
            sum += cnv * (i + 1);
        }
        int sum2 = DeviceNameUtils.toCnv((byte) machineCode.charAt(5));
        if (sum2 != sum / 16) {
            return false;
        }
        sum2 = DeviceNameUtils.toCnv((byte) machineCode.charAt(6));
        return (sum2 == sum % 16);
    }

    /**
     * 数字、字母转为0～35，其它字符原样返回
     *
     * @param c 字符
     * @return 转换后的值
     */
    public static byte toCnv(byte c) {
        if (isNum(c)) {
            return (byte) (c - NUMBER_START);
        }
        if (isLowLetter(c)) {
            return (byte) (c - LETTER_LOW_START + CNV_LETTER_START);
        }
        if (isUpperLetter(c)) {
            return (byte) (c - LETTER_UPPER_START + CNV_LETTER_START);
        }
        return c;
    }

    /**
     * Parses the last two characters of the trimmed name as hex, for example "...2A" gives 42; a
     * null, blank or non-hex ending gives 0.
     */
    public static int parseNumber(String name) {
        if (name != null) {
            name = name.trim();
        }
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int NUM_COUNT = 2;
        String s = name.substring(name.length() - NUM_COUNT);
        try {
            int number = Integer.parseInt(s, 16);
            return number;
        } catch (NumberFormatException e) {
            Log.e("DeviceNameUtils", "parse ex for name=" + name);
        }
        return 0;
    }

    /**
     * Copies the peripheral's address, mesh and status fields across; the advertised name is
     * reformatted by fillDeviceName, with device type 1 treated as the main device.
     */
    public static DeviceInfo create(LightPeripheral peripheral) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.macAddress = peripheral.getMacAddress();

        String deviceName = peripheral.getAdvPropertyAsString("com.telink.bluetooth.light.ADV_DEVICE_NAME");
        // 加-
        deviceName = DeviceNameUtils.fillDeviceName(deviceName, peripheral.getDevicesType() == 1);
        deviceInfo.deviceName = deviceName;
        deviceInfo.meshName = peripheral.getMeshNameStr();
        deviceInfo.meshAddress = peripheral.getMeshAddress();
        deviceInfo.meshUUID = peripheral.getMeshUUID();
        deviceInfo.productUUID = peripheral.getProductUUID();
        deviceInfo.status = peripheral.getStatus();
        deviceInfo.devicesTypeStatus = peripheral.getDevicesType();
        return deviceInfo;
    }

    /**
     * Accepts 1 to 255.
     */
    public static boolean isChannelNo(int number) {
        return number > 0 && number <= (0xFF);
    }


    public static boolean isLowLetter(byte c) {
        return c >= LETTER_LOW_START && c <= LETTER_LOW_END;
    }

    public static boolean isUpperLetter(byte c) {
        return c >= LETTER_UPPER_START && c <= LETTER_UPPER_END;
    }

    public static boolean isNum(byte c) {
        return c >= NUMBER_START && c <= NUMBER_END;
    }

    /**
     * Splits the code into two-character hex pairs, with an odd final character forming its own
     * byte; "0000105" becomes {0, 0, 16, 5}.
     */
    public static byte[] machineCodeToBytes(String machineCode) {
        if (!DeviceNameUtils.isMachineCode(machineCode)) {
            throw new IllegalArgumentException("invalid machine code");
        }
        // Rounding up keeps the trailing single character of odd-length codes.
        int length = (machineCode.length() + 1) / 2;
        byte[] bytes = new byte[length];
        int prev = 0;
        int next = 2;
        for (int i = 0; i < length; i++) {
            String number = machineCode.substring(prev, next);
            bytes[i] = Integer.valueOf(number, 16).byteValue();
            prev = prev + 2;
            next = Math.min(prev + 2, machineCode.length());
        }
        return bytes;
    }

    /**
     * The loop puts a dash on each side of the character at index 2, so "ABCDEF" becomes
     * "AB-C-DEF".
     */
    public static String fillDeviceName(String deviceName, boolean isMainDevice) {
        if (TextUtils.isEmpty(deviceName)) {
            return deviceName;
        }
        StringBuilder sb = new StringBuilder();
        if (deviceName.startsWith("")) {
            char[] chars = deviceName.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                if (index == 2) {
                    sb.append('-');
                    sb.append(chars[index]);
                    sb.append('-');
                } else {
                    sb.append(chars[index]);
                }
            }
        }
        if (deviceName.contains("")) {
            return deviceName;
        }
        // Below six characters the original name is kept.
        if (sb.length() < 6) {
            return deviceName;
        }
        if (isMainDevice) {
            // Indices 2 to 4 hold "-C-"; a main device gets "AB-2-DEF", any other gets "AB-DEF".
            sb.replace(2, 5, "-2-");
        } else {
            sb.replace(2, 5, "-");
        }
        String newName = "" + sb.toString();
        return newName;
    }
}

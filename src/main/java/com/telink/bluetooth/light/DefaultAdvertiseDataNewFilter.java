/*
 * Turns Bluetooth LE scan results into light peripherals. The advertisement record is walked as a
 * chain of length-prefixed blocks, and the second manufacturer-specific block is read at fixed
 * offsets into a LightPeripheral with named advertising properties. A separate name-based filter
 * reports each matching device once, using macSet to remember devices already reported until
 * restartMacSet clears it.
 */
package com.telink.bluetooth.light;

import android.bluetooth.BluetoothDevice;

import com.telink.bluetooth.TelinkLog;
import com.telink.util.Arrays;

import java.util.HashSet;
import java.util.Set;

public final class DefaultAdvertiseDataNewFilter implements AdvertiseDataFilter<LightPeripheral> {
    /**
     * Devices already returned by newFilter; duplicates are detected through BluetoothDevice
     * equality.
     */
    Set<BluetoothDevice> macSet = new HashSet<>();
    public static DefaultAdvertiseDataNewFilter create() {
        return new DefaultAdvertiseDataNewFilter();
    }

    public void restartMacSet(){
        this.macSet.clear();
    }

    /**
     * Returns the device only the first time a device whose name contains "JDF" is seen; repeats,
     * unnamed devices and other names give null.
     */
    public BluetoothDevice newFilter(BluetoothDevice device, int rssi, byte[] scanRecord) {
        TelinkLog.d(device.getName()+"-->"+Arrays.bytesToHexString(scanRecord, ":"));
       if (device.getName() != null && device.getName().indexOf("JDF") >= 0){
           if(this.macSet.add(device)){
               return device;
           }else{
               return null;
           }
       }
       return null;
    }

    @Override
    public LightPeripheral filter(BluetoothDevice device, int rssi, byte[] scanRecord) {
        TelinkLog.d(device.getName()+"-->"+Arrays.bytesToHexString(scanRecord, ":"));
        Arrays.bytesToHexString(scanRecord, ":");
        int length = scanRecord.length;
        int dataType = 0;
        int vendorDid = 0;
        byte[] meshName = null;
        for (int index = 0; index < length && index >= 0; ) {
            /* The first byte data business length */
            int len = scanRecord[index] & 0xff;
            if (len == 0) break;
            // A block spans index through index+len, so index+len must be below length or the
            // record is truncated.
            if (index + len >= length) break;
            /* The second byte data business type */
            int type = scanRecord[index + 1] & 0xff;

            if (type == 0x09) {//device name
                // len counts the type byte, so the name is len-1 bytes; limiting it to 16 keeps
                // the copy inside the 16-byte buffer, whose unused tail stays zero.
                int nameLength = len-1;
                if(nameLength > 16 || nameLength <=0){
                    return null;
                }
                meshName = new byte[16];
                System.arraycopy(scanRecord, index+2, meshName, 0, nameLength);

            } else if (type == 0xff) {//厂商信息
                // only the second manufacturer-specific block is parsed
                dataType++;
                if(dataType==2){
                    // The last field read is at devicePwdIdx+3 = index+10+5+10+3 = index+28, so
                    // that index must exist.
                    if (index + 28 >= length) return null;
                    //mf id
                    int mfs = (scanRecord[index + 2] & 0xff);
                    // Little-endian: bytes 0x11, 0x02 give 0x0211.
                    mfs += (scanRecord[index + 3] & 0xff) << 8;
                    if (mfs != Manufacture.getDefault().getVendorId()) return null;
                    //mesh uuid
                    vendorDid = (scanRecord[index + 4] & 0xff);
                    vendorDid += (scanRecord[index + 5] & 0xff) << 8;

                    int deviceIdentifyIdx = index + 10;
                    int productUUID = (scanRecord[deviceIdentifyIdx++] & 0xff);
                    productUUID += (scanRecord[deviceIdentifyIdx++] & 0xff) << 8;
                    int status = (scanRecord[deviceIdentifyIdx++] & 0xff);
                    int address = (scanRecord[deviceIdentifyIdx++] & 0xff);
                    address += (scanRecord[deviceIdentifyIdx++] & 0xff) << 8;

                    int deviceNameIdx = deviceIdentifyIdx;
                    byte[] deviceNameBytes = new byte[10];
                    System.arraycopy(scanRecord, deviceNameIdx, deviceNameBytes, 0, deviceNameBytes.length);
                    boolean isValid = false;
                    // A name field filled entirely with 0xff counts as unset and gets the fixed
                    // fallback name.
                    for(byte b : deviceNameBytes){
                        if((b &0xff) != 0xff){
                            isValid = true;
                            break;
                        }
                    }
                    String deviceName;
                    if(isValid){
                        // All ten bytes are decoded with the platform charset, so trailing padding
                        // stays in the string.
                        deviceName = new String(deviceNameBytes);
                    }else{
                        deviceName = "i900000000";
                    }

                    int devicePwdIdx = deviceNameIdx+10;
                    byte[] devicePwdBytes = new byte[2];
                    System.arraycopy(scanRecord, devicePwdIdx, devicePwdBytes, 0, devicePwdBytes.length);
                    // Each byte prints as two uppercase hex digits, e.g. 0x1A, 0x05 give "1A05".
                    String devicePwd = String.format("%02X%02X", devicePwdBytes[0], devicePwdBytes[1]);

                    int activeCode = (scanRecord[devicePwdIdx+2] & 0xff);
                    int machineType = (scanRecord[devicePwdIdx+3] & 0xff);

                    // meshName comes from a name block earlier in the record, and stays null if
                    // none came before.
                    LightPeripheral peripheral = new LightPeripheral(device, scanRecord, rssi, meshName, address);
                    peripheral.putAdvProperty("com.telink.bluetooth.light.ADV_DEVICE_NAME", deviceName);
                    peripheral.putAdvProperty("com.telink.bluetooth.light.ADV_DEVICE_PWD",devicePwd);
                    peripheral.putAdvProperty("com.telink.bluetooth.light.ADV_MESH_NAME",meshName);
                    peripheral.putAdvProperty("com.telink.bluetooth.light.ADV_MESH_ADDRESS",address);
                    peripheral.putAdvProperty("com.telink.bluetooth.light.ADV_MESH_UUID",vendorDid);
                    peripheral.putAdvProperty("com.telink.bluetooth.light.ADV_PRODUCT_UUID",productUUID );
                    peripheral.putAdvProperty("com.telink.bluetooth.light.ADV_STATUS",status);
                    peripheral.putAdvProperty("com.telink.bluetooth.light.ADV_ACTIVE_CODE",activeCode);
                    peripheral.putAdvProperty("com.telink.bluetooth.light.ADV_MACHINE_TYPE",machineType);



                    return peripheral;
                }

            }
            // Skip the length byte plus len bytes of type and data to reach the next block.
            index += len + 1;
        }
        return null;
    }
}

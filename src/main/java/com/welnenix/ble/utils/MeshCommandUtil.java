/*
 * Sends mesh opcodes through the MoxibustionService singleton without waiting for a reply. The
 * commands end a mesh OTA upgrade, query OTA state and request the version.
 */
package com.welnenix.ble.utils;

import com.welnenix.ble.sdk.MoxibustionService;

public class MeshCommandUtil {

        //mesh软件升级结束通知
        public static void sendStopMeshOTACommand() {
            byte[] data = new byte[]{(byte) 0xFE, (byte) 0xFF};
            // Destination 0xFFFF is used here and in getVersion, while getDeviceOTAState sends the
            // same opcode to 0.
            MoxibustionService.getInstance().sendCommandNoResponse((byte) 0xC6, 0xFFFF, data);
        }

        //获取设备OTA状态
        public static void getDeviceOTAState() {
                MoxibustionService.getInstance().sendCommandNoResponse((byte) 0xC7, 0, new byte[]{});
        }

        public static void getVersion() {
            MoxibustionService.getInstance().sendCommandNoResponse((byte) 0xC7, 0xFFFF, new byte[]{});
        }


}

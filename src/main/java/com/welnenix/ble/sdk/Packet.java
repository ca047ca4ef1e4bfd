/*
 * Builds, parses and matches the fixed 8-byte command frames exchanged with a device over BLE, and
 * converts temperatures between the app's scale and the device's scale. Each frame is a head byte,
 * a command byte, four data bytes, and a 16-bit sum of the first six bytes stored low byte first.
 * The command codes and the device type are mutable statics that every builder, the ack matcher
 * and the temperature conversions read when they are called. loadCommandWithType therefore has to
 * run before frames are built or replies matched, because it picks both the code set and the
 * device-side temperature table.
 */
package com.welnenix.ble.sdk;

import android.util.Log;

import com.telink.util.Arrays;

public class Packet {

    // =========================================
    // ✅ PROTOCOL CONSTANTS
    // =========================================
    public static byte STRUCHEAD = 0x55;
    /**
     * Frame length in bytes, matching the eight bytes that encode writes and decode reads.
     */
    public static int STRUCSERIALLEN = 8;

    // =========================================
    // ✅ DEVICE TYPE
    // =========================================
    public static int current_devices_type = 1;

    // =========================================
    // ✅ TEMPERATURE MAP
    // =========================================
    public static int defaultTemp = 45;
    /**
     * Seconds, so 40 * 60 = 2400, which the time builders send as 40 minutes and 0 seconds.
     */
    public static int defaultTime = 40 * 60;

    /**
     * Recomputed by convertLocalToTarget on every call as entry 5 of the current table, which is
     * 58 for JDF and 62 for the white table.
     */
    public static int targetDefaultTemp = 0;

    // local temp map
    public static final byte[] LocalTempPoint = {
        38, 39, 40, 41, 42, 43,
        44, 45, 46, 47, 48, 49,
        50, 51, 52, 53, 54, 55,
        56
    };

    // JDF MAP
    public static final byte[] targetTempPointForJDF = {
        48, 50, 52, 54, 56, 58, 60, 62, 64, 66,
        67, 68, 69, 70, 71, 72, 73, 74, 75
    };

    // WHITE MAP
    public static final byte[] targetTempPointForWhiteJiu = {
        52, 54, 56, 58, 60, 62, 64, 66, 68, 70,
        72, 74, 76, 78, 80, 82, 84, 86, 88
    };

    /**
     * Lower bound that convertTargetToLocal accepts for a device value under either table. It
     * equals the first JDF entry; white values from 48 to 51 fall below that table's first entry.
     */
    public static final int targetMinTemp = 48;

    /**
     * Set as a side effect of the conversions to whichever table getTargetTemp returns. It stays
     * null until one of them has selected a table.
     */
    public static byte[] targetTempPoint;


    /**
     * Clamp bounds for app temperatures, 38 and 56, taken from the ends of the ascending local
     * table.
     */
    public static final int localMinTemp = LocalTempPoint[0];
    public static final int localMaxTemp = LocalTempPoint[LocalTempPoint.length - 1];

    // =========================================
    // ✅ ACK CONSTANTS
    // =========================================
    public static int ACK_ACTIVE_DEVICES = 0xD2;
    /**
     * Reply code that getReqForAck pairs with CMD_JDF_DEVICES_ID.
     */
    public static int ACK_JDF_DEVICES_ID = 0xD6;

    // =========================================
    // ✅ CMD CONSTANTS
    // =========================================
    public static int CMD_SETTEMP = 0x10;
    /**
     * The codes below are non-final because loadCommandWithType reassigns part of them. A frame
     * therefore carries whatever value is current when its builder runs.
     */
    public static int CMD_SETTIME = 0x11;

    /**
     * Replies to set-temperature and set-time, paired with their requests in getReqForAck.
     */
    public static int CMD_ACKSETTEMP = 0x82;
    public static int CMD_ACKSETTIME = 0x83;

    /**
     * getReqForAck accepts any of three replies to the read-channel request: CMD_ACKREAD_NOSET,
     * CMD_ACKREAD_ON and CMD_ACKREAD_WORK.
     */
    public static int CMD_READCHANNEL = 0x20;
    public static int CMD_READREALTEMP = 0x21;

    public static int CMD_OPENCHANNEL = 0x31;
    public static int CMD_CLOSECHANNEL = 0x30;
    public static int CMD_CHANNELCHANGE = 0x32;

    public static int CMD_GETCHANNELCOUNT = 0x40;
    public static int CMD_ACKGETCHANNELCOUNT = 0x41;

    /**
     * loadCommandWithType never changes this code, so type 2 boards use 0x84 as well.
     */
    public static int CMD_ACKREAD_NOSET = 0x84;

    public static int CMD_SETPASSWORD = 0xA0;
    public static int CMD_GETPASSWORD = 0xA2;
    public static int CMD_HASCHANNELD = 0xA4;

    public static int CMD_ACKSETPASSWORD = 0xA1;
    public static int CMD_ACKGETPASSWORD = 0xA3;
    public static int CMD_ACKHASCHANNELD = 0xA5;

    /**
     * Sent by JaComm_GetRevChangeCmd as an outgoing frame, not matched as a reply in getReqForAck.
     */
    public static int CMD_ACKCHANGE = 0x8A;

    public static int CMD_RENAME = 0xA8;
    /**
     * getReqForAck treats this code as the reply to CMD_RENAME.
     */
    public static int CMD_GETNAME = 0xA9;
    public static int CMD_LIGHT = 0xAA;
    public static int CMD_GETLIGHT = 0xAB;
    public static int CMD_OLD_TEST = 0xAC;
    public static int CMD_MODIFY_NUM = 0xB9;
    public static int ACK_MODIFY_NUM = 0xBA;
    public static int ACK_OLD_TEST = 0xAD;
    public static int CMD_VIBRATE_MOTOR = 0xB3;
    public static int ACK_VIBRATE_MOTOR = 0xB4;
    public static int CMD_READ_POWER = 0xB5;
    public static int ACK_READ_POWER = 0xB6;
    public static int CMD_READ_NAME = 0xB7;
    public static int ACK_READ_NAME = 0xB8;
    /**
     * No code reassigned by loadCommandWithType falls in this group, so both board types use these
     * values.
     */
    public static int CMD_ACTIVE_DEVICES = 0xD1;
    public static int CMD_WRITEPID = 0xD3;
    public static int CMD_GETPID = 0xD4;
    public static int CMD_JDF_DEVICES_ID = 0xD5;

    public static int CMD_ACKREAD_ON = 0x86;
    public static int CMD_ACKREAD_WORK = 0x85;
    public static int CMD_ACKREALTEMP = 0x8C;
    public static int CMD_ACKOPENSUCESS = 0x88;
    public static int CMD_ACKCLOSE = 0x87;
    public static int CMD_ACKOPENNOSET = 0x89;

    private static String TAG = "Packet";

    // switches the command codes for the given board type; type 2 uses its own code set
    public static void loadCommandWithType(int type) {
        // Saving the type here also switches the temperature table used by the conversions. The
        // two branches assign the same nineteen codes, so switching back and forth restores
        // exactly these values. Any type other than 2 gets the default set; for example,
        // CMD_SETTEMP is 0x10 by default and 0xEA for type 2. Codes outside this list keep their
        // values for every type.
        current_devices_type = type;
        if (type == 2) {
            CMD_READCHANNEL = 0xE1;
            CMD_ACKREAD_WORK = 0xE3;
            CMD_ACKREAD_ON = 0xE2;
            CMD_READ_NAME = 0xE4;
            ACK_READ_NAME = 0xE5;
            CMD_SETPASSWORD = 0xE6;
            CMD_ACKSETPASSWORD = 0xE7;
            CMD_SETTIME = 0xE8;
            CMD_ACKSETTIME = 0xE9;
            CMD_SETTEMP = 0xEA;
            CMD_ACKSETTEMP = 0xEB;
            CMD_CLOSECHANNEL = 0xEC;
            CMD_ACKCLOSE = 0xED;
            CMD_OPENCHANNEL = 0xEE;
            CMD_ACKOPENSUCESS = 0xEF;
            CMD_VIBRATE_MOTOR = 0xF1;
            ACK_VIBRATE_MOTOR = 0xF2;
            CMD_READ_POWER = 0xF3;
            ACK_READ_POWER = 0xF4;
        } else {
            CMD_READCHANNEL = 0x20;
            CMD_ACKREAD_WORK = 0x85;
            CMD_ACKREAD_ON = 0x86;
            CMD_READ_NAME = 0xB7;
            ACK_READ_NAME = 0xB8;
            CMD_SETPASSWORD = 0xA0;
            CMD_ACKSETPASSWORD = 0xA1;
            CMD_SETTIME = 0x11;
            CMD_ACKSETTIME = 0x83;
            CMD_SETTEMP = 0x10;
            CMD_ACKSETTEMP = 0x82;
            CMD_CLOSECHANNEL = 0x30;
            CMD_ACKCLOSE = 0x87;
            CMD_OPENCHANNEL = 0x31;
            CMD_ACKOPENSUCESS = 0x88;
            CMD_VIBRATE_MOTOR = 0xB3;
            ACK_VIBRATE_MOTOR = 0xB4;
            CMD_READ_POWER = 0xB5;
            ACK_READ_POWER = 0xB6;
        }
    }

    /**
     * Instance fields are the eight frame bytes in wire order. The head defaults to 0x55 and the
     * sum bytes stay 0 until a builder computes them.
     */
    public byte strucHead = (byte)0x55;                //内容头;
    public byte strucCmd = 0;                        //指令;
    public byte strucDataL = 0;                    //数据低位;
    public byte strucDataM = 0;                    //数据中位;
    public byte strucDataH = 0;                    //数据高位;
    public byte strucDataHH = 0;                    //数据最高位;
    /**
     * The sum of the first six bytes read as unsigned values. It can reach 6 × 255 = 1530, so it
     * needs both bytes: the low byte goes here and the high byte goes in strucSumH.
     */
    public byte strucSumL = 0;                    //校验低位;
    public byte strucSumH = 0;                    //校验高位;

    /**
     * Package-private, so code outside this package obtains instances only through decode and the
     * static builders.
     */
    Packet(){

    }


    // =========================================
    // ✅ BASIC PACKET CODE
    // =========================================
    public byte[] encode() {
        // Copies the fields in wire order without recomputing the sum. Fields changed after a
        // builder ran must be re-summed by the caller.
        byte[] result = new byte[8];
        int idx = 0;
        result[idx] = strucHead; idx++;
        result[idx] = strucCmd; idx++;
        result[idx] = strucDataL; idx++;
        result[idx] = strucDataM; idx++;
        result[idx] = strucDataH; idx++;
        result[idx] = strucDataHH; idx++;
        result[idx] = strucSumL; idx++;
        result[idx] = strucSumH; idx++;
        return result;
    }

    /**
     * Produces the same 8-byte layout as encode.
     */
    public byte[] encodeRenamePacket() {
        byte[] value = new byte[8];
        int i = 0;
        value[i] = strucHead; i++;
        value[i] = strucCmd; i++;
        value[i] = strucDataL; i++;
        value[i] = strucDataM; i++;
        value[i] = strucDataH; i++;
        value[i] = strucDataHH; i++;
        value[i] = strucSumL; i++;
        value[i] = strucSumH; i++;
        return value;
    }

    /**
     * Takes the first eight bytes in order, and any bytes beyond eight are ignored. The head and
     * the sum are not checked here. An array shorter than eight throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Packet decode(byte[] packet) {
        Packet result = new Packet();
        int i = 0;
        result.strucHead = packet[i]; i++;
        result.strucCmd = packet[i]; i++;
        result.strucDataL = packet[i]; i++;
        result.strucDataM = packet[i]; i++;
        result.strucDataH = packet[i]; i++;
        result.strucDataHH = packet[i]; i++;
        result.strucSumL = packet[i]; i++;
        result.strucSumH = packet[i]; i++;
        return result;
    }

    // =========================================
    // ✅ ACK VALIDATION LOGIC
    // =========================================
    public boolean isAckFor(Packet requestPacket) {
        // The receiver is the reply and the argument is the request it might answer. Both codes
        // are compared as unsigned values so that codes at or above 0x80 still match.
        if (requestPacket == null) {
            return false;
        }

        // A result of 0 means the reply code has no known request. No request code is 0, so this
        // returns false instead of matching anything.
        int reqCmd = getReqForAck(this.strucCmd);
        if (reqCmd == 0) {
            return false;
        }

        // Despite its name, this holds the request's command code, not the reply's.
        int ackCmd = requestPacket.strucCmd & 0xFF;
        return ackCmd == reqCmd;
    }

    /**
     * Maps a reply code to the request code it answers, reading the current static fields, so the
     * result follows the last loadCommandWithType call. For example, 0x88 maps to 0x31 on the
     * default set, and 0xEF maps to 0xEE on type 2.
     */
    public static int getReqForAck(byte cmd) {
        int ack = cmd & 0xFF;

        if (ack == CMD_ACKOPENSUCESS) {
            return CMD_OPENCHANNEL;
        }
        if (ack == CMD_ACKCLOSE) {
            return CMD_CLOSECHANNEL;
        }
        // Three different reply codes all answer the single read-channel request.
        if (ack == CMD_ACKREAD_NOSET || ack == CMD_ACKREAD_ON || ack == CMD_ACKREAD_WORK) {
            return CMD_READCHANNEL;
        }
        if (ack == CMD_ACKSETTEMP) {
            return CMD_SETTEMP;
        }
        if (ack == CMD_ACKSETTIME) {
            return CMD_SETTIME;
        }
        if (ack == ACK_READ_POWER) {
            return CMD_READ_POWER;
        }
        if (ack == ACK_VIBRATE_MOTOR) {
            return CMD_VIBRATE_MOTOR;
        }
        // A CMD_GETNAME code arriving as a reply is paired with the rename request.
        if (ack == CMD_GETNAME) {
            return CMD_RENAME;
        }
        if (ack == ACK_OLD_TEST) {
            return CMD_OLD_TEST;
        }
        if (ack == ACK_READ_NAME) {
            return CMD_READ_NAME;
        }
        if (ack == ACK_MODIFY_NUM) {
            return CMD_MODIFY_NUM;
        }
        if (ack == CMD_ACKSETPASSWORD) {
            return CMD_SETPASSWORD;
        }
        if (ack == ACK_JDF_DEVICES_ID) {
            return CMD_JDF_DEVICES_ID;
        }

        // Returns 0 for any unlisted code, which isAckFor reads as "not a reply".
        return 0;
    }

    // =========================================
    // ✅ TEMP CONVERSION
    // =========================================
    public static byte convertLocalToTarget(int localTemp){

        // Clamping first means 30 becomes 38 and 60 becomes 56, so the lookup below always works
        // on a value inside the local table's range.
        if(localTemp < localMinTemp){
            localTemp = localMinTemp;
        }

        if(localTemp > localMaxTemp){
            localTemp = localMaxTemp;
        }

        // Re-selecting the table on every call picks up a device type change made since the
        // previous call.
        targetTempPoint = getTargetTemp();
        // Recomputed as entry 5 of the chosen table on every call, ahead of the lookup.
        targetDefaultTemp = targetTempPoint[5];
        Log.i(TAG, "convertLocalToTarget: current type = "+current_devices_type + "    current target temp = "+ Arrays.bytesToString(targetTempPoint));
        int find = -1;

        // The tables are parallel and each has 19 entries, so a local value's index selects the
        // device value. For example, 45 is index 7, which gives 62 on JDF and 66 on the white
        // table.
        for(int i = 0; i < LocalTempPoint.length; i++){
            if(localTemp == LocalTempPoint[i]){
                find = targetTempPoint[i];
                break;
            }
        }

        // Falls back to the table's entry 5 when no local entry equals the clamped value.
        if(find == -1){
            find = targetDefaultTemp;
        }

        // Every table entry is at most 88, so the byte cast keeps the value positive.
        byte target_temp_high = (byte)(find & 0xff);
        Log.d("DebugTemp","local temp="+localTemp+" target temp="+target_temp_high);
        return target_temp_high;
    }

    /**
     * Type 2 and above uses the white table, and types 1 and below use JDF.
     */
    private static byte[] getTargetTemp() {
        if (current_devices_type >= 2) {
            return targetTempPointForWhiteJiu;
        } else {
            return targetTempPointForJDF;
        }
    }

    // =========================================
    // ✅ REVERSE CONVERSION
    // =========================================
    public static int convertTargetToLocal(byte target){

        // Masking reads the device byte as 0 to 255.
        int t = target & 0xFF;
        // A value of -1 marks "no match yet" and is replaced by localMinTemp below.
        int result = -1;

        // target value 120 maps to the default temperature
        if(t == 120){
            // A device value of 120 maps to 45 without any table lookup.
            result = defaultTemp;
        }
        else if(t < 128 && t >= targetMinTemp){
            // Refreshes the shared table field only on this branch. The log below may therefore
            // show a table selected by an earlier call.
            targetTempPoint = getTargetTemp();
            // Scans from the top for the largest entry not above t, which rounds down to the
            // nearest step. For example, JDF 63 stops at 62 at index 7 and returns 45, and JDF 80
            // stops at 75 at index 18 and returns 56.
            for(int i = targetTempPoint.length - 1; i >= 0; i--){
                if(t >= targetTempPoint[i]){
                    result = LocalTempPoint[i];
                    break;
                }
            }
        }
        else{
            // Values below 48 or at 128 and above map to the lowest app temperature, 38.
            result = localMinTemp;
        }

        // Reached when t is at least 48 but below the first table entry. For example, white value
        // 50 is below 52, so the result is 38.
        if(result == -1){
            result = localMinTemp;
        }

        Log.w(TAG, "convertTargetToLocal: current type = "+current_devices_type + "    current target temp = "+ Arrays.bytesToString(targetTempPoint));
        return result;
    }

    // =========================================
    // ✅ PASSWORD FORMAT
    // =========================================
    public static byte[] JaComm_FormatePasswordStr(String password){

        // Accepts exactly four characters and returns null otherwise. Null input also returns null
        // instead of throwing.
        if(password == null || password.length() != 4){
            return null;
        }

        // getBytes uses the platform default charset. The length is checked again here because a
        // character outside ASCII could encode to more than one byte.
        byte[] result = password.getBytes();
        if(result.length != 4){
            return null;
        }

        // Rejects any non-digit byte with null, and turns each ASCII digit into its value 0 to 9
        // in place.
        for(int i=0;i<result.length;i++){
            if(result[i] < '0' || result[i] > '9'){
                return null;
            }
            result[i] = (byte)(result[i] - 0x30);
        }

        // Packs two digits per byte as BCD: the first digit in the high nibble and the second in
        // the low nibble. For example, "1234" becomes 0x12 and 0x34.
        int i1 = (result[0] & 0x0F) << 4;
        i1 += (result[1] & 0x0F);

        byte byte0 = (byte)i1;

        i1 = (result[2] & 0x0F) << 4;
        i1 += (result[3] & 0x0F);

        byte byte1 = (byte)i1;

        // The two BCD bytes go into DataL and DataM in JaComm_GetSetPasswordCmd.
        return new byte[]{byte0,byte1};
    }

    public static String JaComm_GetPasswordStr(Packet _packet) {
        // Returns null for any frame whose command is not CMD_ACKGETPASSWORD (0xA3).
        if((_packet.strucCmd & 0xFF) == CMD_ACKGETPASSWORD){

            // Three data bytes hold six BCD nibbles, high nibble first. For example, DataL 0x12,
            // DataM 0x34 and DataH 0x56 give "123456".
            byte[] digits = new byte[6];

            // The mask is applied before the shift, so a byte with its top bit set still yields a
            // nibble from 0 to 15 instead of a sign-extended value.
            digits[0] = (byte)((_packet.strucDataL & 0xF0) >> 4);
            digits[1] = (byte)(_packet.strucDataL & 0xF);

            digits[2] = (byte)((_packet.strucDataM & 0xF0) >> 4);
            digits[3] = (byte)(_packet.strucDataM & 0xF);

            digits[4] = (byte)((_packet.strucDataH & 0xF0) >> 4);
            digits[5] = (byte)(_packet.strucDataH & 0xF);

            // The leading empty string makes the + operator concatenate strings instead of adding
            // the byte values. A nibble above 9 appears as two characters, so 0xA becomes "10".
            return digits[0] + "" + digits[1] + digits[2] + digits[3] + digits[4] + digits[5];
        }
        else{
            return null;
        }
    }

    /**
     * Sends the vibrate code that is current when this is called, which is 0xB3 by default and
     * 0xF1 for type 2. All four data bytes are zero.
     */
    public static Packet createVibrateMotorPacket() {
        Packet packet = new Packet();
        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_VIBRATE_MOTOR;
        packet.strucDataL = 0;
        packet.strucDataM = 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;
        return packet.generateChecksum();
    }

    /**
     * Request for the device name. The reply code ACK_READ_NAME is paired with it in getReqForAck.
     */
    public static Packet createReadNamePacket() {
        Packet packet = new Packet();
        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_READ_NAME;
        packet.strucDataL = 0;
        packet.strucDataM = 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;
        return packet.generateChecksum();
    }

    /**
     * Uses the first four entries of nameBytes as the data bytes, so the array must hold at least
     * four. Builds the same frame as JaComm_Rename.
     */
    public static Packet createRenamePacket(byte[] nameBytes) {
        Packet packet = new Packet();
        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_RENAME;
        packet.strucDataL = nameBytes[0];
        packet.strucDataM = nameBytes[1];
        packet.strucDataH = nameBytes[2];
        packet.strucDataHH = nameBytes[3];
        // Inline form of the same six-byte sum that generateChecksum computes.
        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF)
                + (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF)
                + (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);
        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);
        return packet;
    }

    /**
     * Packs a temperature and a duration into one frame: DataM holds the converted temperature,
     * DataH the whole minutes and DataHH the remaining seconds.
     */
    public static Packet createOldTestPacket(int temp, int timeInSeconds) {
        Packet packet = new Packet();
        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_OLD_TEST;
        packet.strucDataL = 0;
        // Also updates the shared table and targetDefaultTemp fields as a side effect of the
        // conversion.
        packet.strucDataM = convertLocalToTarget(temp);
        // Minutes are cut to 8 bits. For example, 2400 s gives 40 and 0, while 18000 s gives 300
        // minutes, which is sent as 44.
        packet.strucDataH = (byte)((timeInSeconds / 60) & 0xFF);
        packet.strucDataHH = (byte)((timeInSeconds % 60) & 0xFF);
        return packet.generateChecksum();
    }

    /**
     * The device type travels in DataL, keeping only its low 8 bits.
     */
    public static Packet createActiveDevicesPacket(int deviceType) {
        Packet packet = new Packet();
        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_ACTIVE_DEVICES;
        packet.strucDataL = (byte)(deviceType & 0xFF);
        packet.strucDataM = 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;
        return packet.generateChecksum();
    }

    /**
     * Request whose reply ACK_JDF_DEVICES_ID is paired with it in getReqForAck.
     */
    public static Packet readJdfDevicesIdPacket() {
        Packet packet = new Packet();
        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_JDF_DEVICES_ID;
        packet.strucDataL = 0;
        packet.strucDataM = 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;
        return packet.generateChecksum();
    }

    /**
     * Fills both sum bytes in place and returns this, so builders can end with return
     * packet.generateChecksum(). It must run after all six leading bytes are set.
     */
    private Packet generateChecksum() {
        // For example, the default read-channel frame for channel 1 sums 0x55 + 0x20 + 0x01 =
        // 0x76, giving SumL 0x76 and SumH 0x00.
        int sum = (strucHead & 0xFF) + (strucCmd & 0xFF)
                + (strucDataL & 0xFF) + (strucDataM & 0xFF)
                + (strucDataH & 0xFF) + (strucDataHH & 0xFF);
        strucSumL = (byte)(sum & 0xFF);
        strucSumH = (byte)((sum >> 8) & 0xFF);
        return this;
    }

    // =========================================
    // ✅ PACKET BUILDERS
    // =========================================
    public static Packet JaComm_GetSetChannelTempCmd(int channel,int t ){

        // The JaComm_ builders below compute the sum inline in the same way as generateChecksum.
        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_SETTEMP;
        // The channel is cut to its low 8 bits.
        packet.strucDataL = (byte)channel;
        // The app temperature is clamped and mapped through the current device table. For example,
        // 45 is sent as 62 on JDF.
        packet.strucDataM = convertLocalToTarget(t);
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    public static Packet JaComm_GetSetChannelTimeCmd(int channel,int time_in_second){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_SETTIME;
        packet.strucDataL = (byte)channel;
        // Minutes go in DataM and seconds in DataH. This is one byte earlier than in the
        // open-channel frame, where DataM holds the temperature.
        packet.strucDataM = (byte)(time_in_second / 60 & 0xFF);
        packet.strucDataH = (byte)(time_in_second % 60 & 0xFF);
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Uses CMD_READREALTEMP (0x21), which loadCommandWithType never changes. No reply code maps
     * back to it in getReqForAck.
     */
    public static Packet JaComm_GetRealTempCmd(int channel){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_READREALTEMP;
        packet.strucDataL = (byte)channel;
        packet.strucDataM= 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Uses the read-channel code that is current when called. Any of three reply codes satisfies
     * isAckFor for this frame.
     */
    public static Packet JaComm_GetReadChannelCmd(int channel){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_READCHANNEL;
        packet.strucDataL = (byte)channel;
        packet.strucDataM= 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Builds a frame that starts a channel with both settings: channel, device temperature,
     * minutes and seconds.
     */
    public static Packet JaComm_GetOpenChannelCmd(int channel,int t,int time_in_second){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_OPENCHANNEL;
        packet.strucDataL = (byte)channel;
        // Conversion clamps out-of-range temperatures. For example, 60 is sent as the device value
        // for 56.
        packet.strucDataM = convertLocalToTarget(t);
        // Minutes are cut to 8 bits in the same way as in createOldTestPacket.
        packet.strucDataH = (byte)(time_in_second / 60 & 0xFF);
        packet.strucDataHH = (byte)(time_in_second % 60 & 0xFF);

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Close request for one channel. Its reply CMD_ACKCLOSE is paired with it in getReqForAck.
     */
    public static Packet JaComm_GetCloseChannelCmd(int channel){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_CLOSECHANNEL;
        packet.strucDataL = (byte)channel;
        packet.strucDataM= 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Sends the CMD_ACKCHANGE code with the four given bytes copied through unchanged. Unlike the
     * other builders, no temperature conversion or time splitting happens here.
     */
    public static Packet JaComm_GetRevChangeCmd(byte CHANNEL,byte TIME_RIGHT,byte TIME_LEFT,byte TEMP){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        // The code is 0x8A on every board type because loadCommandWithType does not reassign it.
        packet.strucCmd = (byte)CMD_ACKCHANGE;
        packet.strucDataL = CHANNEL;
        packet.strucDataM= TIME_RIGHT;
        packet.strucDataH = TIME_LEFT;
        packet.strucDataHH = TEMP;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Returns null, without building a frame, when the password is not exactly four ASCII digits.
     */
    public static Packet JaComm_GetSetPasswordCmd(String password){

        // The BCD pair fills DataL and DataM, and DataH and DataHH stay zero.
        byte[] re = JaComm_FormatePasswordStr(password);
        if(re == null){
            return null;
        }

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_SETPASSWORD;
        packet.strucDataL = re[0];
        packet.strucDataM= re[1];
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Request whose reply CMD_ACKGETPASSWORD is the only frame that JaComm_GetPasswordStr decodes.
     */
    public static Packet JaComm_GetReadPasswordCmd(){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_GETPASSWORD;
        packet.strucDataL = 0;
        packet.strucDataM= 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Request with all data bytes zero. getReqForAck does not map its reply code
     * CMD_ACKHASCHANNELD back to it.
     */
    public static Packet JaComm_GetReadHasChannelCmd(){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_HASCHANNELD;
        packet.strucDataL = 0;
        packet.strucDataM= 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Channel-count request. Its reply CMD_ACKGETCHANNELCOUNT is not paired in getReqForAck, so
     * isAckFor returns false for that reply.
     */
    public static Packet JaComm_GetGetChannelCountCmd(){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_GETCHANNELCOUNT;
        packet.strucDataL = 0;
        packet.strucDataM= 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Builds an all-zero frame whose head is 0x54, one below the normal head.
     */
    public static Packet JaComm_SetInvalidDataCmd(){

        Packet packet = new Packet();

        // The sum covers this altered head, so SumL is 0x54 and SumH is 0.
        packet.strucHead = (byte)(STRUCHEAD - 1);
        packet.strucCmd = 0;
        packet.strucDataL = 0;
        packet.strucDataM= 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Requires at least four name bytes, otherwise it throws ArrayIndexOutOfBoundsException. Bytes
     * past the fourth are ignored.
     */
    public static Packet JaComm_Rename(byte[] name){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_RENAME;
        packet.strucDataL = name[0];
        packet.strucDataM= name[1];
        packet.strucDataH = name[2];
        packet.strucDataHH = name[3];

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Uses the fixed CMD_LIGHT code on every board type.
     */
    public static Packet JaComm_LightOn(boolean flag){

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_LIGHT;
        // DataL is 1 for on and 0 for off.
        packet.strucDataL = (byte)(flag ? 0x01 : 0x00);
        packet.strucDataM= 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }

    /**
     * Uses the power-read code that is current when called: 0xB5 by default and 0xF3 for type 2.
     */
    public static Packet createReadBatteryPacket() {

        Packet packet = new Packet();

        packet.strucHead = STRUCHEAD;
        packet.strucCmd = (byte)CMD_READ_POWER;
        packet.strucDataL = 0;
        packet.strucDataM= 0;
        packet.strucDataH = 0;
        packet.strucDataHH = 0;

        int sum = (packet.strucHead & 0xFF) + (packet.strucCmd & 0xFF) +
                (packet.strucDataL & 0xFF) + (packet.strucDataM & 0xFF) +
                (packet.strucDataH & 0xFF) + (packet.strucDataHH & 0xFF);

        packet.strucSumL = (byte)(sum & 0xFF);
        packet.strucSumH = (byte)((sum >> 8) & 0xFF);

        return packet;
    }


    @Override
    public String toString(){
        // The %X conversion prints a byte as unsigned, so 0xA3 shows as A3 rather than as a
        // negative number.
        return String.format("Hex:%02X %02X %02X %02X %02X %02X %02X %02X",
                strucHead, strucCmd, strucDataL, strucDataM, strucDataH, strucDataHH, strucSumL, strucSumH);
    }
}

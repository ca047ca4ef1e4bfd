/*
 * Holds command and reply codes, temperature ranges and defaults for an eight-byte frame protocol,
 * plus public byte fields for one frame. A frame's fields are head, command, four data bytes and a
 * two-byte checksum; there are no methods, so callers fill and read these fields directly.
 */
package com.welnenix.ble.sdk;

/**
 * 终端发送命令类（需要新增命令写在此处）
 */
public class PacketWhiteJiu {
	
	/**
	 * Matches the instance fields: head, command, four data bytes and two checksum bytes add up to
	 * 8.
	 */
	public static final int STRUCSERIALLEN=8;		// 数据帧长度
	public static final byte STRUCHEAD = 0x55;	// 协议头格式，UCHAR格式，占用8bit
	
	/**
	 * Most command codes below have a reply code of the command plus one, for example open 0xEE
	 * with 0xEF; this one and real-temperature reads use unrelated reply codes.
	 */
	public static final int CMD_CHANNELCHANGE 	= 0x32;
	
	/**
	 * Local range 38 to 56 meets the target range 56 to 92 at 56.
	 */
	public static final int localMinTemp = 38;

	public static final int localMaxTemp = 56;

	public static final int targetMinTemp = 56;

	public static final int targetMaxTemp = 92;

	public static final int targetDefaultTemp = 68;
	
	/**
	 * Starts equal to STRUCHEAD.
	 */
	public byte strucHead 			= (byte)0x55;	// 协议头

	/**
	 * One entry per degree from localMinTemp to localMaxTemp, 19 values.
	 */
	public static final byte[] LocalTempPoint = {38, 39, 40, 41, 42, 43, 44, 45, 46,
	47, 48, 49, 50, 51, 52, 53, 54, 55, 56};

	/**
	 * Steps of 2 from targetMinTemp to targetMaxTemp, also 19 values; targetDefaultTemp 68 sits at
	 * index 6.
	 */
	public static final byte[] TargetTempPoint = {56, 58, 60, 62, 64, 66, 68, 70, 72,
	74, 76, 78, 80, 82, 84, 86, 88, 90, 92};
	
	public static final int CMD_ACKCHANGE 	= 0x8A;

	public static final int CMD_READREALTEMP= 0x21;
	public static final int CMD_ACKREALTEMP= 0x8C;

	public static final int CMD_GETCHANNELCOUNT= 0x40;
	public static final int CMD_ACKGETCHANNELCOUNT= 0x41;

	public byte strucCmd 			= (byte)0x00;	// 指令类型编码

	/**
	 * Together the four data bytes hold one value of up to 32 bits, low byte first in field order.
	 */
	public byte strucDataL 		= (byte)0x00;	// 主要传输数据低8位
	public byte strucDataM 		= (byte)0x00;	// 主要传输数据中低位8位
	public byte strucDataH		= (byte)0x00;	// 主要传输数据高位8位
	public byte strucDataHH 		= (byte)0x00;	// 主要传输数据最高位8位

	public byte strucSumL	 		= (byte)0x00;   // 校验低位
	public byte strucSumH	 		= (byte)0x00;  // 校验高位

	/**
	 * Static and not final, so any assignment changes the default for every user; 45 lies inside
	 * the local range, at index 7 of LocalTempPoint.
	 */
	public static int defaultTemp = 45;

	public static int defaultTime = 2400;

	public static final int CMD_CLOSECHANNEL = 0xEC;
	public static final int CMD_ACKCLOSE = 0xED;

	public static final int CMD_OPENCHANNEL = 0xEE;
	public static final int CMD_ACKOPENSUCESS = 0xEF;
	public static final int CMD_ACKOPENNOSET = 0x89;


	public static final int CMD_ACKSETTEMP = 0xEB;
	public static final int CMD_SETTEMP = 0xEA;

	public static final int CMD_ACKSETTIME = 0xE9;
	public static final int CMD_SETTIME = 0xE8;

	public static final int CMD_ACKSETPASSWORD = 0xE7;

	public static final int CMD_SETPASSWORD = 0xE6;

	public static final int CMD_ACKREAD_NOSET = 0x84;

	public static final int CMD_ACKREAD_ON = 0xE2;
	public static final int CMD_READCHANNEL = 0xE1;
	public static final int CMD_ACKREAD_WORK = 0xE3;

	public static final int CMD_READ_NAME = 0xE4;

	public static final int CMD_READ_POWER = 0xF3;

	public static final int CMD_VIBRATE_MOTOR = 0xF1;

	public static final int CMD_ACTIVE_DEVICES = 0xD1;

	public static final int CMD_MODIFY_NUM = 0xB9;

	public static final int CMD_OLD_TEST = 0xAC;

	public static final int CMD_JDF_DEVICES_ID = 0xD5;

	public static final int ACK_VIBRATE_MOTOR = 0xF2;
	public static final int ACK_READ_POWER = 0xF4;
	public static final int ACK_READ_NAME = 0xE5;
	public static final int ACK_ACTIVE_DEVICES = 0xD2;
	public static final int ACK_JDF_DEVICES_ID = 0xD6;
	public static final int ACK_MODIFY_NUM = 0xBA;
	public static final int ACK_OLD_TEST = 0xAD;

	public static final int CMD_RENAME = 0xA8;

	public static final int CMD_GETNAME = 0xA9;


	public static final int CMD_HASCHANNELD = 0xA4;
	public static final int CMD_ACKHASCHANNELD = 0xA5;

	public static final int CMD_GETPASSWORD = 0xA2;
	public static final int CMD_ACKGETPASSWORD = 0xA3;

	/**
	 * 新增灯光的控制指令代码
	 * **/
	public static final int CMD_LIGHT = 0xAA;

	public static final int CMD_GETLIGHT = 0xAB;

}

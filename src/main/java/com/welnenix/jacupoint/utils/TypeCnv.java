/*
 * Converts between little-endian byte arrays and Java char or int values, and swaps adjacent byte
 * pairs. Each static method stands alone and shares no state.
 */
package com.welnenix.jacupoint.utils;

public class TypeCnv {
	public static char byteToChar(byte[] data){
		char result;
		// The low byte comes first, so {0x41, 0x00} gives 'A' (0x0041).
		result = (char)((data[0]&0xff)|((data[1]&0xff)<<8));
		return result;
	}
	
	public static char byteToChar(byte[] data,int startIndex){
		char result;
		result = (char)((data[startIndex+0]&0xff)|((data[startIndex+1]&0xff)<<8));
		return result;
	}
	
	public static int byte4ToInt(byte[] data){
		return (data[0]&0xff) | ((data[1]&0xff)<<8) | ((data[2]&0xff)<<16) | ((data[3]&0xff)<<24);
	}
	
	public static int byte4ToInt(byte[] data,int startIndex){
		return (data[startIndex+0]&0xff) | ((data[startIndex+1]&0xff)<<8) | ((data[startIndex+2]&0xff)<<16) | ((data[startIndex+3]&0xff)<<24);
	}
	
	public static byte[] ReverByte(byte[] data, int startIndex, int datalen){
		byte[] result = new byte[datalen];
		// datalen must be even, because each step writes two slots of the result.
		for(int i=0; i<datalen; i+=2){
			result[i] = data[startIndex+i+1];
			result[i+1] = data[startIndex+i];
		}
		return result;
	}
	public static byte[] charToByte(char c){
		byte[] result = new byte[2];
		
		// Writes high byte first, the reverse of byteToChar: 'A' (0x0041) becomes {0x00, 0x41}.
		result[0] = (byte)((c&0xff00)>>8);
		result[1] = (byte)(c&0x00ff);
		
		return result;
	}
}

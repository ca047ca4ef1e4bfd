/*
 * Buffers incoming byte chunks, up to 4000 bytes in total, and extracts 8-byte frames from them. A
 * frame starts with 0x55, and its last two bytes hold, low byte first, the sum of the first six.
 * For example, 55 01 02 00 00 00 sums to 0x58, so 58 00 follows.
 */
package com.welnenix.moxibustadvisor;

public class JaExecuteReceiveDataParse {

	int BUFFLEN = 4000;
	
	byte[] recBuf; 
	int validateLen; 
	
	public JaExecuteReceiveDataParse() {
		recBuf = new byte[BUFFLEN];
		validateLen =0;
	}
	
	public boolean pushNewReceiveData(byte[] value){
		int bytes = value.length;
		// A chunk that would overflow the buffer is rejected whole, and nothing is copied.
		if( validateLen + bytes > BUFFLEN)
			return false;
		for( int i=0; i<bytes; i++){
			recBuf[ (validateLen + i) ] = value[i];
		}
		validateLen += bytes;
		return true;
	}

	public MoxaBleComm parseOneCommClass() 
	{
		if (validateLen < 8)
			return null;
		boolean find =false;
		int checkIndex = -1;
		for( int i = 0; i < validateLen; i++){
			//find a start byte
			if ((recBuf[i] &0xff) == 0x55){
				if((i+8) <= validateLen){
					//check sum
					int check1 =(recBuf[i] &0xff) + (recBuf[i+1] &0xff) + (recBuf[i+2] &0xff) + (recBuf[i+3] &0xff)
								+ (recBuf[i+4] &0xff) + (recBuf[i+5] &0xff);
					int check2 =((recBuf[i+6] &0xff)  |  (recBuf[i+7] &0xff) << 8); 			
					if(check1 == check2){
						find =true;
						checkIndex = i;
						break;
					}
					// remember the last start byte with a bad check sum
					checkIndex = i;
				} else {
					// incomplete frame: keep the data from this start byte on
					checkIndex = i;
					break;
				}
			}
		}

		// Everything up to the end of the found frame is dropped, including bytes before its start
		// byte, and the frame is decoded by MoxaBleComm.
		if(find){
			byte[] checkBuffer  = new byte[8];
			for( int i=0 ; i< 8; i++){
				checkBuffer[i] = recBuf[checkIndex+i];
			}
			checkIndex +=8;

			if (checkIndex > 0) {
				for (int j = checkIndex; j < validateLen; j++) {
					recBuf[(j - checkIndex)] = recBuf[j];
				}

				this.validateLen -= checkIndex;
			}
			return  MoxaBleComm.JaComm_GetCommClassBySerial(checkBuffer);
		}
		else{
			// Without a valid frame, bytes before the recorded start byte are dropped, and the
			// buffer is emptied when it holds no 0x55 at all.
			if (checkIndex > 0) {
				for (int j = checkIndex; j < validateLen; j++) {
					recBuf[(j - checkIndex)] = recBuf[j];
				}

				this.validateLen -= checkIndex;
			} else if (checkIndex < 0) {
				this.validateLen = 0;
			}

			return null;
		}
	}

}

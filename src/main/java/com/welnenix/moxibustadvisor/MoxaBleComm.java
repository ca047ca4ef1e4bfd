/*
 * Builds and reads fixed 8-byte frames exchanged with the device. Each frame has head byte 0x55, a
 * command byte, four data bytes (DataL, DataM, DataH, DataHH) and a 16-bit sum of the first six
 * bytes, stored low byte first. Each static builder fills a fresh instance and computes that sum,
 * JaComm_GetCmdSerail flattens an instance into the byte array to send, and
 * JaComm_GetCommClassBySerial turns received bytes back into an instance whose fields callers
 * read. Temperatures travel as device target values and are converted to and from the app's local
 * 38..56 scale through the two paired tables.
 */
package com.welnenix.moxibustadvisor;

public class MoxaBleComm
{
    /**
     * Local scale limits; every integer from here to localMaxTemp has an entry in LocalTempPoint,
     * so a clamped value always finds a match.
     */
    public static final int  localMinTemp = 38;   //本地最低温度  1格
    public static final int  localMaxTemp = 56;   //本地最高温度  1格
    public static final int  targetMinTemp = 60;  //目标最低温度  1格
    public static final int  targetMaxTemp = 100; //目标最高温度  1格
    public static final int  targetDefaultTemp = 77;  //目标默认温度  1格
    
    /**
     * Mutable, unlike the limits above; JaComm_ConvertTargetTempToLocal returns it when the device
     * reports the value 120.
     */
    public static int defaultTemp  = 38; //默认温度  1格
    public static int defaultTime  = 2400;  //默认时间 秒
    /**
     * Frame length in bytes: head, command, four data bytes and two checksum bytes.
     */
    public static final int STRUCSERIALLEN = 8;

    //本地温度与目标温度映射表
    public static final byte[] LocalTempPoint  = new byte[]  {38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56};
    /**
     * The same index pairs a local value with a device value, e.g. index 7 maps 45 to 77; both
     * rows ascend, which the reverse scan in JaComm_ConvertTargetTempToLocal relies on, and every
     * entry stays below 128 so it fits a signed byte.
     */
    public static final byte[] TargetTempPoint = new byte[]  {60, 64, 66, 68, 70, 72, 74, 77, 80, 82, 87, 89, 91, 95, 97, 100, 103, 107, 109};
    
    public static final byte   STRUCHEAD       = (byte)0x55;
    /**
     * Command codes are ints so values such as 0xa0 can be written unsigned; builders cast them to
     * byte, and readers compare against them after masking strucCmd with 0xff.
     */
    public static final int    CMD_SETTEMP     = 0x10;  //设置通道温度
    public static final int    CMD_SETTIME     = 0x11;  //设置通道时间
    
    public static final int    CMD_READCHANNEL	= 0x20;  //读取通道状态
    public static final int    CMD_READREALTEMP	= 0x21;  //读取实时温度
    
    public static final int    CMD_OPENCHANNEL	= 0x31;  //打开通道
    public static final int    CMD_CLOSECHANNEL	= 0x30;  //关闭通道
    public static final int    CMD_CHANNELCHANGE= 0x32;  //里外通道切换
    
    public static final int    CMD_GETCHANNELCOUNT	= 0x40;    //获取通道数量
    
    public static final int    CMD_SETPASSWORD	= 0xa0;        //设置密码
    public static final int    CMD_GETPASSWORD	= 0xa2;        //校验密码
    public static final int    CMD_HASCHANNELD	= 0xa4;        //是否有波道接入
    
    public static final int    CMD_LIGHT		= 0xaa;      //灯光
    
    public static final int    CMD_RENAME	    = 0xa8;
    public static final int    CMD_GETNAME	    = 0Xa9;
    public static final int    CMD_GETLIGHT		= 0xab;      //灯光
    
    /*********************   设备上送命令  下位机--》手机     **************************/
    public static final int    CMD_ACKSETTEMP		    = 0x82;  //设置通道温度应答
    public static final int    CMD_ACKSETTIME	     = 0x83;  //设置通道时间应答
    
    public static final int    CMD_ACKREAD_NOSET  	= 0x84;  //读取未设置状态的通道应答
    public static final int    CMD_ACKREAD_WORK  	= 0x85;  //读取正在加热状态的通道应答
    public static final int    CMD_ACKREAD_ON  	= 0x86;  //读取打开未加热状态的通道应答
    
    public static final int    CMD_ACKCLOSE	        = 0x87;  //关闭通道状态应答
    public static final int    CMD_ACKOPENSUCESS    = 0x88;  //开启通道状态应答（指令有效）
    public static final int    CMD_ACKOPENNOSET		= 0x89;  //开启通道状态应答（指令无效）
    public static final int    CMD_ACKCHANGE		= 0x8a;  //切换内外通道应答
    
    public static final int    CMD_ACKGETCHANNELCOUNT	= 0x41;  //获取通道数量应答
    public static final int    CMD_ACKREALTEMP		= 0x8c;  //获取实时温度应答
    
    public static final int    CMD_ACKSETPASSWORD	= 0xa1;  //设置密码应答
    public static final int    CMD_ACKGETPASSWORD	= 0xa3;  //校验密码应答
    public static final int    CMD_ACKHASCHANNELD	= 0xa5;  //是否有波道接入
    
    
    /**
     * One frame in wire order; the fields are public so builders and receivers set and read them
     * directly.
     */
    public byte   strucHead = STRUCHEAD;
    public byte   strucCmd  = 0x00;
    public byte   strucDataL= 0x00;
    public byte   strucDataM= 0x00;
    public byte   strucDataH= 0x00;
    public byte   strucDataHH= 0x00;
    public byte   strucSumL = 0x00;
    public byte   strucSumH = 0x00;
    
    public int sentCount = 0;
    public int ageCount = 0;
    public int discardCount = 0;
    
    public boolean bTimeChecked = false;
    
    /**
     * Package-private, so code outside this package gets instances only from the static builders
     * and JaComm_GetCommClassBySerial.
     */
    MoxaBleComm()
    {}
    
    /**
     * Copies the eight fields into a new array in wire order; the checksum bytes are copied as
     * stored, so an instance filled by hand must have them set first.
     */
    public byte[] JaComm_GetCmdSerail()
    {
        byte tmpSerial[] = new byte[STRUCSERIALLEN];
        
        tmpSerial[0] = strucHead;
        tmpSerial[1] = strucCmd;
        tmpSerial[2] = strucDataL;
        tmpSerial[3] = strucDataM;
        tmpSerial[4] = strucDataH;
        tmpSerial[5] = strucDataHH;
        tmpSerial[6] = strucSumL;
        tmpSerial[7] = strucSumH;
        
        return tmpSerial;
    }
    
    /**
     * Clamps the input to 38..56 and returns the device value at the matching table index.
     * Examples: 45 gives 77, 30 is clamped to 38 and gives 60, 70 is clamped to 56 and gives 109.
     */
    public static byte JaComm_ConvertLocalTempToTarget(int iLocalTemp)
    {
        int temp = iLocalTemp;
        if(temp < localMinTemp)
        {
            temp = localMinTemp;
        }
        if(temp > localMaxTemp)
        {
            temp = localMaxTemp;
        }
        
        byte tmpTemp = -1;
        for(int i = 0; i < LocalTempPoint.length; i ++)
        {
            if(temp == LocalTempPoint[i])
            {
                tmpTemp = TargetTempPoint[i];
                break;
            }
        }
        
        if(tmpTemp ==-1)
        {
            tmpTemp = (byte)targetDefaultTemp;
        }
        
        tmpTemp = (byte)(tmpTemp & 0xff);
        return tmpTemp;
    }
    
    /**
     * Reads the byte as unsigned and maps it back to the local scale by taking the largest table
     * entry not above it. Example: 78 finds 77 at index 7 and returns 45; 59, or any value of 128
     * and above, falls through and returns localMinTemp (38).
     */
    public static int JaComm_ConvertTargetTempToLocal(byte bTargetTemp)
    {
        int temp = -1;
        int tmpTemp = bTargetTemp & 0xff;
        
        // Checked before the range test, because 120 would otherwise map to 56 through the table
        // (109 is the largest entry not above it).
        if(tmpTemp == 120)
        {
            temp = defaultTemp;
        }
        else if(tmpTemp < 128 && tmpTemp >= targetMinTemp)
        {
            // Scans from the top so the first hit is the largest entry not above tmpTemp; since
            // tmpTemp is at least 60, index 0 matches at worst.
            for(int i = TargetTempPoint.length-1; i >= 0; i--)
            {
                if(tmpTemp >= TargetTempPoint[i])
                {
                    temp = LocalTempPoint[i];
                    break;
                }
            }
        }
        
        if(temp == -1)   
            temp = localMinTemp; 
        
        return temp;
    }  
    
    /**
     * Packs six decimal digits into three BCD bytes, two digits per byte, high digit first:
     * "123456" becomes 0x12, 0x34, 0x56. Returns null for null, any length other than six, or any
     * non-digit character.
     */
    public static byte[] JaComm_FormatePasswordStr(String strPwd)
    {
        if(strPwd == null || strPwd.length() != 6)
            return null;
        
        // getBytes uses the platform default charset; a non-ASCII character can change the byte
        // count, which the second length check rejects.
        byte strTmp[] = strPwd.getBytes();
        if(strTmp.length != 6)       return null;
        
        for(int i = 0; i < strTmp.length; i++)
        {
            if((strTmp[i] < '0') || (strTmp[i] > '9'))  
                return null;
            
            // Turns each ASCII digit into its value 0..9 in place before packing.
            strTmp[i] -= '0';
        }
        
        byte tmpPwd[] = new byte[3];
        tmpPwd[0] = (byte)(((strTmp[0] & 0x0f) << 4) + ((strTmp[1] & 0x0f) ));
        tmpPwd[1] = (byte)(((strTmp[2] & 0x0f) << 4) + ((strTmp[3] & 0x0f) ));
        tmpPwd[2] = (byte)(((strTmp[4] & 0x0f) << 4) + ((strTmp[5] & 0x0f) ));
        
        return tmpPwd;
    }
    
    /**
     * Unpacks the three BCD bytes of a password reply into a six-digit string, high nibble first,
     * and returns null unless the frame's command is CMD_ACKGETPASSWORD (0xa3). Example: DataL
     * 0x12, DataM 0x34, DataH 0x56 give "123456".
     */
    public static String JaComm_GetPasswordStr(MoxaBleComm sendClass)
    {
        int cmdByte = (sendClass.strucCmd & 0xff);
        if(cmdByte != CMD_ACKGETPASSWORD)   return null;
        
        byte tmpPwd[] = new byte[6];
        tmpPwd[0] = (byte)((sendClass.strucDataL & 0xf0) >> 4);
        tmpPwd[1] = (byte)((sendClass.strucDataL & 0x0f));
        
        tmpPwd[2] = (byte)((sendClass.strucDataM & 0xf0) >> 4);
        tmpPwd[3] = (byte)((sendClass.strucDataM & 0x0f));
        
        tmpPwd[4] = (byte)((sendClass.strucDataH & 0xf0) >> 4);
        tmpPwd[5] = (byte)((sendClass.strucDataH & 0x0f));
        
        
        // The leading empty string makes + concatenate each byte's decimal text instead of adding
        // the values.
        return "" + tmpPwd[0] + tmpPwd[1] + tmpPwd[2] + 
                tmpPwd[3] + tmpPwd[4] + tmpPwd[5];
    }
    
    /**
     * Copies bytes 0..7 into a new instance field for field in wire order; the array must hold at
     * least eight bytes or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static MoxaBleComm JaComm_GetCommClassBySerial(byte strucSerial[])
    {
        MoxaBleComm getCommClass = new MoxaBleComm();
        
        getCommClass.strucHead  = strucSerial[0];
        getCommClass.strucCmd   = strucSerial[1];
        getCommClass.strucDataL = strucSerial[2];
        getCommClass.strucDataM = strucSerial[3];
        getCommClass.strucDataH = strucSerial[4];
        getCommClass.strucDataHH= strucSerial[5];
        getCommClass.strucSumL  = strucSerial[6];
        getCommClass.strucSumH  = strucSerial[7];
        
        return getCommClass;
    }
    
    /**
     * DataL carries the channel, DataM the device temperature converted from the local value, and
     * DataH and DataHH stay zero.
     */
    public static MoxaBleComm JaComm_GetSetChannelTempCmd(int iChannel, int iLocalTemp)
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_SETTEMP;
        sendClass.strucDataL= (byte)(iChannel);
        sendClass.strucDataM= JaComm_ConvertLocalTempToTarget(iLocalTemp);
        sendClass.strucDataH= 0;
        sendClass.strucDataHH= 0;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        // The sum covers the six bytes before the checksum and is stored low byte then high; six
        // bytes can total 1530, so the high byte is needed. Example: channel 1 at local 45 gives
        // 0x55 + 0x10 + 0x01 + 77 = 179, so SumL is 0xB3 and SumH is 0.
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * Splits the seconds into whole minutes in DataM and leftover seconds in DataH, each kept to
     * its low 8 bits. Example: 2400 gives 40 and 0; 150 gives 2 and 30.
     */
    public static MoxaBleComm JaComm_GetSetChannelTimeCmd(int iChannel, int iTotalTime)
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_SETTIME;
        
        sendClass.strucDataL= (byte)(iChannel);
        sendClass.strucDataM= (byte)((iTotalTime / 60) & 0xff);
        sendClass.strucDataH= (byte)((iTotalTime % 60) & 0xff);
        sendClass.strucDataHH= 0;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * Only DataL carries data, so the sum is 0x55 + 0x21 + channel; e.g. channel 3 gives 0x79.
     */
    public static MoxaBleComm JaComm_GetRealTempCmd(int iChannel)
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_READREALTEMP;
        
        sendClass.strucDataL= (byte)(iChannel);
        sendClass.strucDataM= 0;
        sendClass.strucDataH= 0;
        sendClass.strucDataHH= 0;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff) + (0 & 0xff) + (0 & 0xff) + (0 & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * Same layout as the live temperature request but with command 0x20, so the sum is 0x55 + 0x20
     * + channel.
     */
    public static MoxaBleComm JaComm_GetReadChannelCmd(int iChannel)
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_READCHANNEL;
        
        sendClass.strucDataL= (byte)(iChannel);
        sendClass.strucDataM= 0;
        sendClass.strucDataH= 0;
        sendClass.strucDataHH= 0;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff) + (0 & 0xff) + (0 & 0xff) + (0 & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * Packs channel, converted temperature, minutes and seconds into the four data bytes. Example:
     * channel 2, local 56 and 3600 s give 2, 109, 60, 0; the sum 85 + 49 + 2 + 109 + 60 = 305
     * (0x131) sets SumL to 0x31 and SumH to 0x01.
     */
    public static MoxaBleComm JaComm_GetOpenChannelCmd(int iChannel, int iLocalTemp, int iTotalTime)
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_OPENCHANNEL;
        sendClass.strucDataL= (byte)(iChannel);
        sendClass.strucDataM= JaComm_ConvertLocalTempToTarget(iLocalTemp);
        sendClass.strucDataH= (byte)((iTotalTime / 60) & 0xff);
        sendClass.strucDataHH= (byte)((iTotalTime % 60) & 0xff);
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * Only DataL carries data, the channel number; the other three data bytes stay zero.
     */
    public static MoxaBleComm JaComm_GetCloseChannelCmd(int iChannel)
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_CLOSECHANNEL;
        
        sendClass.strucDataL= (byte)(iChannel);
        sendClass.strucDataM= 0;
        sendClass.strucDataH= 0;
        sendClass.strucDataHH= 0;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff) + (0 & 0xff) + (0 & 0xff) + (0 & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * Wraps four caller-supplied data bytes in a frame with command CMD_ACKCHANGE (0x8a) and
     * computes the sum over them.
     */
    public static MoxaBleComm JaComm_GetRevChangeCmd(byte bDataL, byte bDataM, byte bDataH, byte bDataHH)
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_ACKCHANGE;
        
        sendClass.strucDataL= bDataL;
        sendClass.strucDataM= bDataM;
        sendClass.strucDataH= bDataH;
        sendClass.strucDataHH= bDataHH;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * Sends the packed BCD password in DataL, DataM and DataH, with DataHH zero.
     */
    public static MoxaBleComm JaComm_GetSetPasswordCmd(String strPwd)
    {
        // strPwd must be six ASCII digits; otherwise this returns null and bPwd[0] below throws
        // NullPointerException.
        byte bPwd[] = JaComm_FormatePasswordStr(strPwd);
        
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_SETPASSWORD;
        
        sendClass.strucDataL= bPwd[0];
        sendClass.strucDataM= bPwd[1];
        sendClass.strucDataH= bPwd[2];
        sendClass.strucDataHH=0;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * All data bytes are zero, so the sum is 0x55 + 0xa2 = 0xF7.
     */
    public static MoxaBleComm JaComm_GetReadPasswordCmd()
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_GETPASSWORD;
        
        sendClass.strucDataL= 0;
        sendClass.strucDataM= 0;
        sendClass.strucDataH= 0;
        sendClass.strucDataHH=0;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * All data bytes are zero, so the sum is 0x55 + 0xa4 = 0xF9.
     */
    public static MoxaBleComm JaComm_GetReadHasChannelCmd()
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_HASCHANNELD;
        
        sendClass.strucDataL= 0;
        sendClass.strucDataM= 0;
        sendClass.strucDataH= 0;
        sendClass.strucDataHH= 0;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * All data bytes are zero, so the sum is 0x55 + 0x40 = 0x95.
     */
    public static MoxaBleComm JaComm_GetGetChannelCountCmd()
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_GETCHANNELCOUNT;
        
        sendClass.strucDataL= 0;
        sendClass.strucDataM= 0;
        sendClass.strucDataH= 0;
        sendClass.strucDataHH= 0;

        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * Uses 'T' (0x54) as head with command 0 instead of STRUCHEAD, so its head differs from every
     * other builder's frame; with all data zero the sum is 0x54.
     */
    public static MoxaBleComm JaComm_SetInvalidDataCmd()
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = 'T';
        sendClass.strucCmd  = (0);
        
        sendClass.strucDataL= 0;
        sendClass.strucDataM= 0;
        sendClass.strucDataH= 0;
        sendClass.strucDataHH= 0;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * Copies the first four bytes of nameBytes into the data bytes; the array needs at least four
     * entries or an ArrayIndexOutOfBoundsException is thrown, and any further bytes are ignored.
     */
    public static MoxaBleComm JaComm_Rename(byte[] nameBytes)
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_RENAME;
        
        sendClass.strucDataL= nameBytes[0];
        sendClass.strucDataM= nameBytes[1];
        sendClass.strucDataH= nameBytes[2];
        sendClass.strucDataHH= nameBytes[3];
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
    
    /**
     * DataL is 1 for on and 0 for off, so the sum is 0x55 + 0xaa + DataL: 0xFF, or 0x100 when on,
     * which sets SumL to 0 and SumH to 1.
     */
    public static MoxaBleComm JaComm_LightOn(boolean bLightOn)
    {
        MoxaBleComm sendClass = new MoxaBleComm();
        sendClass.strucHead = STRUCHEAD;
        sendClass.strucCmd  = (byte)CMD_LIGHT;
        
        sendClass.strucDataL= (bLightOn == false)?(byte)0:(byte)1;
        sendClass.strucDataM= 0;
        sendClass.strucDataH= 0;
        sendClass.strucDataHH= 0;
        
        //校验和计算
        int byteSum = (sendClass.strucHead & 0xff) + (sendClass.strucCmd & 0xff) 
                + (sendClass.strucDataL & 0xff)+ (sendClass.strucDataM & 0xff) 
                + (sendClass.strucDataH & 0xff) + (sendClass.strucDataHH & 0xff);
        sendClass.strucSumL = (byte)(byteSum & 0xff);
        sendClass.strucSumH = (byte)((byteSum >> 8) & 0xff);
        
        return sendClass;
    }
}

/*
 * Wraps a MINA IoBuffer as one protocol packet, with typed read and write methods that each
 * advance the buffer position. The length field records the packet size, taken from the allocation
 * size or from the limit of a received buffer. Strings are written and read as a 2-byte byte count
 * followed by the encoded bytes. Outgoing packets are filled by writes and then framed by the
 * encoder, while incoming ones arrive wrapping the bytes that the decoder cut out.
 */
package com.welnenix.yangsheng.socket;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.apache.mina.core.buffer.IoBuffer;

public class PackData
{
	public static final int DATA_TITLE = 4;
    public static final int DATA_MAXIMUM = 1024;
	
	private int length;
	private IoBuffer buff;

    public PackData() //初始化
    {
    	this(DATA_MAXIMUM);
    	
    }


    public PackData(int len) //指定长度的封包
    {
    	length = len;
    	// The buffer does not auto-expand, so writing more than len bytes throws a
    	// BufferOverflowException.
    	buff = IoBuffer.allocate(len);
    }

    public PackData(IoBuffer buff) //接收封包
    {
    	this.buff  = buff;
    	// For a buffer wrapped around an array, the limit equals the array length.
    	length = buff.limit();
    }

    //写数据字符型，2个字节
    public void writeChar(char data)
    {
        buff.putChar(data);
    }

    //写数据字节，1个字节
    public void writeByte(byte data)
    {
        buff.put(data);
    }

    //写数据浮点型，4个字节
    public void writeFloat(float data)
    {
        buff.putFloat(data);
    }

    //写数据浮点型，8个字节
    public void writeDouble(double data)
    {
        buff.putDouble(data);
    }
    
    //写数据整型，4个字节
    public void writeInt(int data)
    {
        buff.putInt(data);
    }

    //写数据整型，2个字节
    public void writeShort(short data)
    {
        buff.putShort(data);
    }

    //写数据字节数组
    public void writeBytes(byte[] data)
    {
        buff.put(data);
    }

    //写数据字符串（默认编码 byte数 + 字符串内容）
    public void writeString(String value)
    {
        // getBytes() uses the platform default charset, and the count is stored as a 2-byte prefix
        // ahead of the bytes.
        byte[] sb = value.getBytes();
        writeShort((short)sb.length);
        writeBytes(sb);
    }

    //写数据字符串（自定义编码 byte数 + 字符串内容）
    public void writeString(String value, String charset)
    {
    	try
		{
			byte[] sb = value.getBytes(charset);
			writeShort((short)sb.length);
			writeBytes(sb);
		}
		catch (UnsupportedEncodingException e)
		{
			System.out.println("不能识别的字符编码");
			e.printStackTrace();
			// An unknown charset name ends the whole process.
			System.exit(0);
		}
    }
    
    public char readChar()
    {
        return buff.getChar();
    }

    public byte readByte(){
        return buff.get();
    }

    public float readFloat(){
        return buff.getFloat();
    }

    public double readDouble(){
        return buff.getDouble();
    }

    public int readInt(){
        return buff.getInt();
    }

    public short readShort(){
        return buff.getShort();
    }

    public String readString(){
        // Reads the 2-byte count that writeString put in front of the text; for example, 00 05
        // followed by five bytes yields a five-byte string.
        short l = buff.getShort();
        byte[] by = new byte[l];
        buff.get(by, 0, l);
        return new String(by);
    }

    public String readString(String charset){
    	short l = buff.getShort();
        byte[] by = new byte[l];
        buff.get(by, 0, l);
        String str = null;
        try{
        	str = new String(by, charset);
        }catch (UnsupportedEncodingException e){
			System.out.println("不能识别的字符编码");
			e.printStackTrace();
			System.exit(0);
        	str = new String(by);
        }
        return str;
    }

    public IoBuffer getIoBuffer()
    {
    	return buff;
    	
    }
    
    /**
     * Copies the first limit() bytes into a new heap ByteBuffer that is ready for reading,
     * flipping the wrapped buffer first if it has been written to.
     */
    public ByteBuffer getByteBuffer()
    {
    	int iLen = limit();
    	
    	ByteBuffer bb = ByteBuffer.allocate(iLen); 
        
        if(position() > 0)
        	flip();
        
        // Copying starts at index 0 of the backing array, whatever the buffer position is.
        bb.put(array(), 0, iLen);
        ((Buffer) bb).flip();
        
        return bb;
    }
    
    public byte[] array()
    {
    	return buff.array();
    }
    
    public int position()
    {
    	return buff.position();
    }
    
    public void position(int np)
    {
    	buff.position(np);
    }
    
    public void flip()
    {
    	buff.flip();
    }
    
    public void clear()
    {
    	buff.clear();
    	// Only length is reset to 0 here, so limit() then reports 0 and the encoder would skip
    	// this packet.
    	length = 0;
    }


    /**
     * Returns the recorded length, not the IoBuffer limit; the two can differ after flip or clear.
     */
    public int limit()
    {
        return length;
    }
    
    public int remaining()
    {
    	return buff.remaining();
    }

    public void outInfo(byte[] aa)
    {
    	for(int i = 0; i < aa.length; i++)
    	{
    		System.out.println("---------" + aa[i]);
    	}
    }


    @Override
    public String toString() {
        return  "Server-[SIZE:" + length + "]";
    }
}

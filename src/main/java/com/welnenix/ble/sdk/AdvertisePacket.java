/*
 * Pulls one data section out of a raw Bluetooth advertising record, where each section is a length
 * byte followed by a type byte and data. parse walks the sections and wraps the first one whose
 * type matches in an AdvertisePacket; toString prints the header and then the data as hex.
 */
package com.welnenix.ble.sdk;

/**
 * 广播包
 * 数据单元：length:1Byte,AD Type:1Byte,AD Data
 *
 */
public class AdvertisePacket {

    //制造商自定义数据
    public static final int ADV_TYPE_MANUF_SPEC = 0xFF;

    //长度
    private int length;

    //数据类型
    private int adType;

    //数据
    private byte []adData;

    public static AdvertisePacket parse(byte []scanRecord, int adType){

        if(scanRecord == null || scanRecord.length == 0){
            return null;
        }

        int index = 0;
        //解析广播数据，找到type为adType的广播数据
        while (index < scanRecord.length){
            // Masking makes the length unsigned, 0 to 255. A zero length marks trailing padding
            // and ends the walk.
            int secLen = scanRecord[index++] & 0xFF;

            if(secLen <= 0){
                break;
            }

            // A section that claims more bytes than remain ends the walk, so parse returns null
            // instead of reading past the array.
            if(secLen > scanRecord.length - index){
                break;
            }

            int secType = scanRecord[index] & 0xFF;

            // Example: for bytes 02 01 06 03 FF AA BB and adType 0xFF, the first section (length
            // 2, type 01) is skipped to index 3. The second has length 3 and type FF, so the
            // result holds length 3 and data AA BB. The stored length counts the type byte, so the
            // data is one byte shorter.
            if(secType == adType){
                index += 1;
                byte advData[] = new byte[secLen-1];
                System.arraycopy(scanRecord, index, advData, 0, secLen - 1);
                return new AdvertisePacket(secLen, adType, advData);
            }else {
                index = index + secLen;
            }
        }

        return null;
    }

    public AdvertisePacket(int length, int adType, byte[] adData) {
        this.length = length;
        this.adType = adType;
        this.adData = adData;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("AdvPacket {")
                .append("len=").append(this.length)
                .append(",adType=").append(this.adType)
                .append("}");
        byte [] data = this.adData;
        for(byte d:data){
            builder.append(String.format(" %02X", d));
        }

        return builder.toString();
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public byte[] getAdData() {
        return adData;
    }

    public void setAdData(byte[] adData) {
        this.adData = adData;
    }
}

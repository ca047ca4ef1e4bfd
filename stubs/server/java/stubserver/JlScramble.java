// 经络数据文件格式的小工具 (服务器替身用): 把明文 (JSON、图片) 变成应用 JingLuoData.decrpyt 读的打乱格式 (其逆运算).
// 也可单独运行: java stubserver.JlScramble 明文文件 输出文件
package stubserver;

import java.nio.file.Files;
import java.nio.file.Paths;

public final class JlScramble {
    private JlScramble() {
    }

    /** 打乱: 前 255 字节与 (第 256 字节 + 下标) 异或, 之后每字节与打乱后的第 (i % 256) 字节异或. 不足 256 字节的原样存. */
    public static byte[] scramble(byte[] plain) {
        byte[] buf = plain.clone();
        if (buf.length < 256) {
            return buf;
        }
        byte k = buf[255];
        for (int i = 0; i < 255; ++i) {
            buf[i] ^= (byte) (k + i);
        }
        for (int i = 256; i < buf.length; ++i) {
            buf[i] = (byte) (buf[i] ^ buf[i % 256]);
        }
        return buf;
    }

    public static void main(String[] args) throws Exception {
        Files.write(Paths.get(args[1]), scramble(Files.readAllBytes(Paths.get(args[0]))));
    }
}

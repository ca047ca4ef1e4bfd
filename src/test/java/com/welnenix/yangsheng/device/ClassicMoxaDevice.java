/*
 * Plays a classic moxibustion device on the far end of a Robolectric Bluetooth socket. The thread
 * reads the 8-byte frames the app writes and checks their checksum. It answers each one through
 * answer and send, and keeps a target temperature, set seconds and start time for each channel.
 * connectedSocket finds the socket opened by the app's connect thread, so a test calls it first,
 * builds the device on that socket, then starts it. The device thread changes channel state inside
 * synchronized answer while the test thread reads it through isOn.
 */
package com.welnenix.yangsheng.device;

import android.bluetooth.BluetoothSocket;

import com.welnenix.bluetooth.OBluetoothService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * 模拟的传统灸疗仪 (CAJ-68/66): 坐在应用的蓝牙串口 (Robolectric 的 BluetoothSocket 管道) 另一端,
 * 按 MoxaBleComm 的8字节帧 (0x55, 命令, 4个数据, 校验和低/高) 回答: 密码, 通道数, 各通道温度/时间/开关, 灯光.
 */
final class ClassicMoxaDevice extends Thread {
    private final InputStream in;
    private final OutputStream out;
    private String password;
    final int channels;
    /** 各通道: 目标温度字节, 设定的秒数, 开始时刻 (0 = 关) */
    final int[] temp;
    final int[] seconds;
    final long[] startedAt;

    ClassicMoxaDevice(BluetoothSocket socket, String password, int channels) {
        in = shadowOf(socket).getOutputStreamSink();
        out = shadowOf(socket).getInputStreamFeeder();
        this.password = password;
        this.channels = channels;
        temp = new int[channels];
        seconds = new int[channels];
        startedAt = new long[channels];
        Arrays.fill(temp, 60);
        // Daemon, so a thread still blocked in read does not keep the JVM running after the tests.
        setDaemon(true);
    }

    /** 应用连接线程 (OBluetoothService 的 BluetoothConnectThread) 连上的串口, 还没连上时为 null. */
    static BluetoothSocket connectedSocket() throws Exception {
        Field f = OBluetoothService.class.getDeclaredField("mConnectThread");
        f.setAccessible(true);
        // get(null) works because mConnectThread is static; the inner socket is returned only once
        // it reports connected.
        Object thread = f.get(null);
        if (thread == null) return null;
        Field s = thread.getClass().getDeclaredField("socket");
        s.setAccessible(true);
        BluetoothSocket socket = (BluetoothSocket) s.get(thread);
        return socket != null && socket.isConnected() ? socket : null;
    }

    synchronized boolean isOn(int ch) {
        return startedAt[ch] != 0;
    }

    @Override
    public void run() {
        byte[] f = new byte[8];
        try {
            while (true) {
                int b;
                // Bytes before the 0x55 start byte are skipped; end of stream ends the thread.
                while ((b = in.read()) != 0x55) {
                    if (b < 0) return;
                }
                f[0] = 0x55;
                for (int i = 1; i < 8; i++) {
                    if ((b = in.read()) < 0) return;
                    f[i] = (byte) b;
                }
                int sum = 0;
                for (int i = 0; i < 6; i++) sum += f[i] & 0xff;
                // The last two bytes hold the 16-bit sum of bytes 0 to 5, low byte first; for
                // example 55 40 00 00 00 00 sums to 0x95, so the frame ends 95 00. A frame with a
                // wrong sum gets no reply, and the search starts again after its eighth byte.
                if (sum == ((f[6] & 0xff) | (f[7] & 0xff) << 8)) answer(f);
            }
        } catch (IOException e) {
            // 串口关了
        }
    }

    private synchronized void answer(byte[] f) throws IOException {
        int ch = f[2] & 0xff;
        switch (f[1] & 0xff) {
            case 0xa2: // 读密码: 6位数字两两压成3字节
                // Each pair of digits is packed into one byte, so 123456 is sent as 0x12 0x34
                // 0x56; the password needs at least six characters.
                send(0xa3, (digit(0) << 4) | digit(1), (digit(2) << 4) | digit(3), (digit(4) << 4) | digit(5), 0);
                break;
            case 0xa0: // 设密码
                password = "" + (f[2] >> 4 & 15) + (f[2] & 15) + (f[3] >> 4 & 15) + (f[3] & 15) + (f[4] >> 4 & 15) + (f[4] & 15);
                send(0xa1, f[2], f[3], f[4], 0);
                break;
            case 0x40: // 通道数
                send(0x41, channels, 0, 0, 0);
                break;
            case 0x20: // 读通道: 工作中 0x85 / 插着未加热 0x86, 带温度和剩余时间
                if (ch < channels) {
                    int left = remaining(ch);
                    // The remaining seconds are sent as minutes and seconds, so 1170 left gives 19
                    // and 30.
                    send(isOn(ch) ? 0x85 : 0x86, ch, temp[ch], left / 60, left % 60);
                }
                break;
            case 0x10: // 设温度
                if (ch < channels) temp[ch] = f[3] & 0xff;
                send(0x82, f[2], f[3], f[4], f[5]);
                break;
            case 0x11: // 设时间 (分, 秒)
                if (ch < channels) {
                    seconds[ch] = (f[3] & 0xff) * 60 + (f[4] & 0xff);
                    // Changing the time of a working channel restarts its countdown from now.
                    if (isOn(ch)) startedAt[ch] = System.currentTimeMillis();
                }
                send(0x83, f[2], f[3], f[4], f[5]);
                break;
            case 0x31: // 打开通道 (温度, 分, 秒)
                if (ch < channels) {
                    temp[ch] = f[3] & 0xff;
                    seconds[ch] = (f[4] & 0xff) * 60 + (f[5] & 0xff);
                    startedAt[ch] = System.currentTimeMillis();
                }
                send(0x88, f[2], f[3], f[4], f[5]);
                break;
            case 0x30: // 关闭通道
                if (ch < channels) {
                    // The remaining time must be stored before startedAt is zeroed, because
                    // remaining checks isOn; a later read then reports the paused time.
                    seconds[ch] = remaining(ch);
                    startedAt[ch] = 0;
                }
                send(0x87, f[2], f[3], f[4], f[5]);
                break;
            case 0xaa: // 灯光
                send(0xab, f[2], 0, 0, 0);
                break;
            default:
                break;
        }
    }

    private int digit(int i) {
        return password.charAt(i) - '0';
    }

    private int remaining(int ch) {
        if (!isOn(ch)) return seconds[ch];
        // Whole elapsed seconds are subtracted and the result is clamped at zero, so 1200 set and
        // 30.5 s elapsed gives 1170.
        return Math.max(0, seconds[ch] - (int) ((System.currentTimeMillis() - startedAt[ch]) / 1000));
    }

    private void send(int cmd, int l, int m, int h, int hh) throws IOException {
        // Request bytes passed back in as ints are cast to byte again, so their bits are
        // unchanged; the checksum is built the same way run checks it.
        byte[] f = {0x55, (byte) cmd, (byte) l, (byte) m, (byte) h, (byte) hh, 0, 0};
        int sum = 0;
        for (int i = 0; i < 6; i++) sum += f[i] & 0xff;
        f[6] = (byte) sum;
        f[7] = (byte) (sum >> 8);
        out.write(f);
        out.flush();
    }
}

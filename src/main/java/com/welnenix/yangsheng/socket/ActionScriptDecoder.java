/*
 * Splits the incoming byte stream into frames made of a 4-byte length followed by that many
 * payload bytes, and hands each on as a PackData. As a cumulative decoder, MINA keeps bytes that
 * are not yet read and calls doDecode again when more arrive, so a partial frame waits until it is
 * complete.
 */
package com.welnenix.yangsheng.socket;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 *
 * 解码器，可能有拆包粘包的问题，需处理
 */
public class ActionScriptDecoder extends CumulativeProtocolDecoder {
    public final Charset charset;

    public ActionScriptDecoder(Charset charset) {
        this.charset = charset;
    }

    // 1K
    private final static int MAXDATALEN = 1024;
    // 4
    private final static int PERDATAOFFSET = 4;

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        // prefixedDataAvailable is true only when the 4-byte prefix and the whole body are
        // buffered; a prefix above 1024 or below 0 makes it throw instead of waiting.
        if (in.prefixedDataAvailable(PERDATAOFFSET, MAXDATALEN)) {
            int length = in.getInt();
            if(length > 0)
            {
                byte [] b = new byte[length];
                in.get(b);
                IoBuffer buff = IoBuffer.wrap(b);
                buff.rewind();
                // Returning true makes the cumulative decoder call again, in case another whole
                // frame is already buffered.
                out.write(new PackData(buff));
                return true;
            }
            else System.out.println("收到客户端空数据");
        }
        // False means wait for more data; for a zero-length prefix the 4 prefix bytes have already
        // been consumed by getInt.
        return false;
    }
}

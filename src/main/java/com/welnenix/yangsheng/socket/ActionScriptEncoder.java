/*
 * Frames an outgoing PackData as a 4-byte length followed by its payload bytes, which is the
 * layout the decoder expects.
 */
package com.welnenix.yangsheng.socket;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 *
 * 编码器，无拆包粘包问题
 */
public class ActionScriptEncoder extends ProtocolEncoderAdapter
{


    /**
     * The charset argument is not stored; payload bytes go out exactly as the PackData holds them.
     */
    public ActionScriptEncoder(Charset charset)
    {
    }

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception
    {
        IoBuffer buff;
        PackData pd = (PackData) message;
        if(pd.limit() > 0)
        {
            IoBuffer nb = pd.getIoBuffer();
            // limit minus remaining equals the buffer position, i.e. how many bytes were written
            // in; zero means the buffer is untouched, for example a wrapped received packet, so
            // its whole limit is sent.
            int iRemain = nb.limit() - nb.remaining();
            if(iRemain == 0)
            {
                // Example: an untouched 10-byte buffer gives a 14-byte frame with prefix 10.
                buff = IoBuffer.allocate(4 + nb.limit());
                buff.putInt(nb.limit());
            }
            else
            {
                // After flip, position is 0 and limit is the written count, so put below copies
                // exactly iRemain bytes.
                if(nb.position() > 0)
                    nb.flip();
                buff = IoBuffer.allocate(iRemain + 4);
                buff.putInt(iRemain);
            }
            buff.put(nb);
            synchronized (out)
            {
                // clear sets position to 0 and limit to capacity, which equals the frame size
                // here, so the whole frame is written.
                buff.clear();
                out.write(buff);
                out.flush();
            }
        }
        else System.out.println("编码的包数据为空");
    }
}

/*
 * Supplies the MINA codec pair for the message socket. The constructor builds one encoder and one
 * decoder with the given charset. Every session gets these same two instances, so they are shared
 * by all sessions that use this factory.
 */
package com.welnenix.yangsheng.socket;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 消息 socket 的编解码工厂: 长度前缀 (4 字节) 的封包, 见 ActionScriptEncoder / ActionScriptDecoder
 */
public class ActionScriptObjectFactory implements ProtocolCodecFactory {
    private final ActionScriptEncoder encoder;
    private final ActionScriptDecoder decoder;

    public ActionScriptObjectFactory(Charset charset) {
        encoder = new ActionScriptEncoder(charset);
        decoder = new ActionScriptDecoder(charset);
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }
}

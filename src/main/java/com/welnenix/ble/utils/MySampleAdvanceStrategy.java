/*
 * Hands each posted mesh command directly to the registered callback, with no queuing or timing of
 * its own; start and stop do nothing.
 */
package com.welnenix.ble.utils;

import com.telink.bluetooth.light.AdvanceStrategy;

/**
 * 示例策略：命令直接交给回调处理
 */
public class MySampleAdvanceStrategy extends AdvanceStrategy{

    public static final String TAG = "AdvanceStrategy";


    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
    }



    @Override
    public boolean postCommand(byte opcode, int des, byte[] cmdPar, int delay, Object tag, boolean plainOpcode, boolean retry) {
        // With no callback the command is dropped and false is returned; retry is not passed on,
        // and delay is passed after tag.
        if (mCallback != null) {
            return mCallback.onCommandSampled(opcode, des, cmdPar, tag, delay, plainOpcode);
        }
        return false;
    }
}

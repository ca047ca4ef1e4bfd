// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.AdvanceStrategy (not served by any registry).
package com.telink.bluetooth.light;

/** Decides when a command goes out; it hands the command to the callback, which sends it into the mesh. */
public abstract class AdvanceStrategy {

    public interface Callback {
        boolean onCommandSampled(byte opcode, int address, byte[] params, Object tag, int delay, boolean plainOpcode);
    }

    private static AdvanceStrategy sDefault = new AdvanceStrategy() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public boolean postCommand(byte opcode, int des, byte[] cmdPar, int delay, Object tag, boolean plainOpcode, boolean retry) {
            return mCallback != null && mCallback.onCommandSampled(opcode, des, cmdPar, tag, delay, plainOpcode);
        }
    };

    protected Callback mCallback;

    public static AdvanceStrategy getDefault() {
        return sDefault;
    }

    public static void setDefault(AdvanceStrategy strategy) {
        sDefault = strategy;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean postCommand(byte opcode, int des, byte[] cmdPar, int delay, Object tag, boolean plainOpcode, boolean retry);
}

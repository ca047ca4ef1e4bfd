// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.light.LightService (not served by any registry):
// the app's service; its calls go to the LightAdapter, which talks to the SimulatedMesh.
package com.telink.bluetooth.light;

import android.app.Service;
import android.content.Context;

public abstract class LightService extends Service {

    protected LightAdapter mAdapter;

    /** Creates the service in the application's own process; TelinkApplication.startLightService calls it. */
    public final void attach(Context base) {
        attachBaseContext(base);
        onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.stop();
        }
    }

    /** 1 idle, 4 updating the mesh, 8 keeping connected to the mesh, 16 updating firmware. */
    public int getMode() {
        return mAdapter.getMode();
    }

    public boolean isLogin() {
        return mAdapter.isLogin();
    }

    public void idleMode(boolean disconnect) {
        mAdapter.idleMode(disconnect);
    }

    public void autoConnect(LeAutoConnectParameters params) {
        mAdapter.autoConnect(params);
    }

    public void connect(LightPeripheral peripheral, int timeoutSeconds) {
        mAdapter.connect(peripheral, timeoutSeconds);
    }

    public void login(byte[] meshName, byte[] password) {
        mAdapter.login(meshName, password);
    }

    public void enableNotification() {
        mAdapter.enableNotification();
    }

    public void autoRefreshNotify(LeRefreshNotifyParameters params) {
        mAdapter.autoRefreshNotify(params);
    }

    public void disableAutoRefreshNotify() {
        mAdapter.disableAutoRefreshNotify();
    }

    public boolean sendCommand(byte opcode, int address, byte[] params) {
        return sendCommandNoResponse(opcode, address, params);
    }

    public boolean sendCommandNoResponse(byte opcode, int address, byte[] params) {
        return sendCommandNoResponse(opcode, address, params, null, 0, false);
    }

    public boolean sendCommandNoResponse(byte opcode, int address, byte[] params, Object tag, int delay, boolean retry) {
        return mAdapter.send(opcode, address, params, tag, delay, retry);
    }

    public void updateMesh(LeUpdateParameters params) {
        mAdapter.updateMesh(params);
    }

    public void delete(LeDeleteParameters params) {
        mAdapter.delete(params);
    }

    public void startOta(byte[] firmware) {
        mAdapter.startOta(firmware);
    }
}

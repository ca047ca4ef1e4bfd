/*
 * Opens VIP membership by Bluetooth serial as a fresh account. The test starts the VIP screen from
 * the "mine" tab and presses open. It then fakes a Bluetooth discovery broadcast with an unsold
 * serial, which must be refused with the error text, and again with a sold serial, which must
 * grant VIP. The check then covers the client flag, the machine the stub records for the uid, and
 * the stub's reported level.
 */
package com.welnenix.yangsheng.doctor;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.BecomeVIPActivity;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.network.TopWebService;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DeviceHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * I8: "我的"里点 VIP → BecomeVIPActivity, 开通: 蓝牙搜到一台灸疗仪, 用它的序列号开通 (/treat/setUseMachine).
 * 替身只认卖出的序列号: 未登记的被拒 (错误码的文字), 卖出的开通会员, /user/getInfo 随之显示会员.
 */
public class BecomeVipTest extends DoctorTestBase {

    @Test
    public void openVipWithASoldDevice() throws Exception {
        // A new account ensures VIP starts off; the password field is set so the login with
        // "123456" can succeed.
        JsonObject u = server.accounts().create("13900007777");
        u.addProperty("passwd", "e14fcd72fc01736928c70c08a0328de5");
        String uid = u.get("uid").getAsString();
        agreeAndLogin(uid, "123456");
        assertFalse(MyApp.sUserInfo.isVIP());
        HomeActivity home = home();
        home.findViewById(R.id.tab_mine).performClick();
        waitFor(() -> home.findViewById(R.id.vip) != null && home.findViewById(R.id.vip).isShown(), 5000);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Intents queued by the tab switch are drained first, so the next started intent is the
        // VIP screen's.
        home.findViewById(R.id.vip).performClick();
        BecomeVIPActivity vip = start(BecomeVIPActivity.class, nextStarted(home, 2000));
        // Connect permission is granted so the screen can read the found device's name.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        show(vip, "doctor-become-vip");

        vip.findViewById(R.id.btn_openvip_become_vip).performClick();
        // The device name carries the serial that the screen sends to the server.
        found(vip, "44:A6:E6:00:99:99", "AJ68-009999");
        // The test expects the toast to match the text for error code -16, which is the stub's
        // answer to an unknown serial.
        String refused = TopWebService.getErrorString(vip, -16);
        assertTrue("an unknown serial is refused", waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(MyApp.sUserInfo.isVIP());

        vip.findViewById(R.id.btn_openvip_become_vip).performClick();
        // After a refusal the open button must still start a new scan and show the wait dialog.
        assertTrue("the second try shows the wait dialog too", ShadowDialog.getLatestDialog().isShowing());
        found(vip, "44:A6:E6:00:20:42", "JDF2015A0042");
        String ok = vip.getString(R.string.register_become_vip);
        assertTrue("a sold one opens VIP", waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(MyApp.sUserInfo.isVIP());
        assertEquals("JDF2015A0042", server.part(DeviceHandler.class).usedMachine(uid));
        // The stub's user info reports level 10 once VIP is granted.
        assertEquals(10, server.accounts().info(u).get("level").getAsInt());
    }

    /** 蓝牙扫描发现一台设备 (系统广播 ACTION_FOUND). */
    private static void found(Activity a, String address, String name) {
        // The shadow device lets the name be set, and the broadcast reaches the receiver the scan
        // registered in the activity.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }
}

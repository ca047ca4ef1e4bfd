/*
 * Logs in through the app's code and registers a receiver that records the type extra of every app
 * broadcast, then closes the account from settings and confirms the dialog. The test passes only
 * if exitApp is broadcast, StubServer no longer holds the uid, and WebService.login for that uid
 * returns -2.
 */
package com.welnenix.yangsheng.account;

import android.content.Intent;
import android.content.IntentFilter;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.CloseAccountActivity;
import com.welnenix.yangsheng.activity.SettingsActivity;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** B7 注销账号 (设置 → 注销账号): 服务器删除账号, 应用广播 exitApp, 之后不能再登录. */
public class CloseAccountTest extends AccountTestBase {

    @Test
    public void closedAccountCanNoLongerLogIn() throws Exception {
        String uid = loginByPhone("13377778888");
        // Registered on the application rather than an activity, so it keeps receiving after the
        // screens finish.
        MyApp.getInstance().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context c, Intent i) {
                broadcasts.add(i.getStringExtra("type"));
            }
        }, new IntentFilter("welnenix.yangsheng.action.broadcast"));
        SettingsActivity settings = start(SettingsActivity.class, null);
        // The shared helper clicks the settings row labelled close_account and returns the intent
        // it started.
        Intent next = PasswordTest.clickSetting(settings, R.string.close_account);
        CloseAccountActivity close = start(CloseAccountActivity.class, next);
        show(close, "account-close");
        click(close.findViewById(R.id.close_button));
        // Confirms in the dialog that the close tap opened; without this tap no request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // settle advances the main looper, which lets the broadcast reach the receiver registered
        // above.
        settle(() -> broadcasts.contains("exitApp"), 5000);
        assertTrue(broadcasts.contains("exitApp"));
        assertNull(server.accounts().byUid(uid));
        // Any password will do here; the expected result is -2.
        assertEquals(-2, WebService.login(uid, "whatever1"));
    }

    /**
     * Filled by the receiver above. As an instance field it starts empty for each test.
     */
    private final List<String> broadcasts = new ArrayList<>();
}

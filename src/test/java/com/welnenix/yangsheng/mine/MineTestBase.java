/*
 * Shared helpers for the "Mine" tests, built on AppTestBase. agree records the accepted agreement
 * and reinitializes the SDKs. login calls agree, then logs a new phone number in by code.
 * openMineTab starts HomeActivity and selects the tab. The last two helpers report which screen a
 * click started.
 */
package com.welnenix.yangsheng.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.ConfigUtil;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "我的"部分的测试: 用应用自己的验证码登录流程登录, 打开首页的"我的"Tab. */
public abstract class MineTestBase extends AppTestBase {

    /** 首次运行时用户在 AgreeActivity 同意了协议: 应用记下并初始化各 SDK (推送、聊天 …). */
    protected static void agree() {
        ConfigUtil.setAgreeUsed(true);
        MyApp.getInstance().reInitSdk();
    }

    /** 同意协议后用一个新手机号走应用的验证码登录 (MyApp.loginInBackground + onLoginOK), 返回手机号. */
    protected static String login() throws Exception {
        agree();
        String phone = newPhone("1380000");
        loginWithCode(phone);
        return phone;
    }

    /** 启动首页 (按类名, 它由本部分之外的文件编译进来) 并点"我的"Tab. */
    @SuppressWarnings("unchecked")
    protected static Activity openMineTab() throws Exception {
        Activity home = start((Class<Activity>) Class.forName("com.welnenix.yangsheng.ui.HomeActivity"), null);
        home.findViewById(R.id.tab_mine).performClick();
        // The visible check-in view is taken as the sign that the tab is shown. The wait's result
        // is not checked, and the activity is returned either way.
        waitFor(() -> home.findViewById(R.id.checkin) != null && home.findViewById(R.id.checkin).isShown(), 5000);
        return home;
    }

    /** 点一个视图, 返回它启动的界面的 Intent. */
    protected static Intent clickAndGetStarted(Activity from, View v) {
        // performClick returns true only when a click listener is attached, so the assertion fails
        // on a view that does nothing when tapped.
        assertTrue(v.performClick());
        return nextStarted(from, 3000);
    }

    protected static String className(Intent intent) {
        // An explicit intent yields its component's class name, and an implicit one yields its
        // action, so callers can compare either against one expected string.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }
}

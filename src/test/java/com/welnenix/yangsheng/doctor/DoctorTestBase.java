/*
 * Shared helpers for the ask-a-doctor tests: passing the consent screen and logging in, switching
 * accounts through the app's own logout, and opening the home screen. All of them build on start,
 * waitFor and server inherited from AppTestBase.
 */
package com.welnenix.yangsheng.doctor;

import android.app.Activity;

import com.hyphenate.easeui.EaseUIApplication;
import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.AgreeActivity;
import com.welnenix.yangsheng.ui.HomeActivity;

import static org.junit.Assert.assertEquals;

/** 问医生部分的测试: 先在同意页点同意 (聊天 SDK 随之启动), 再用账号密码登录 (登录页调用的同一段代码). */
abstract class DoctorTestBase extends AppTestBase {

    static AgreeActivity agreeAndLogin(String uid, String password) throws Exception {
        AgreeActivity agree = start(AgreeActivity.class, null);
        agree.findViewById(R.id.agree_button).performClick();
        // Zero is the success code these tests expect from loginInBackground; onLoginOK runs only
        // after it.
        assertEquals(0, MyApp.loginInBackground(uid, password));
        MyApp.onLoginOK();
        return agree;
    }

    /** 换账号: 应用的退出登录 (设置页调的 exitLogin, 它在后台注销 token), 再登录另一个账号. */
    static void switchTo(Activity from, String uid) throws Exception {
        // The token is read before exitLogin so the wait below can check that the stub no longer
        // maps it to a uid.
        String token = EaseUIApplication.token;
        MyApp.getInstance().exitLogin(from);
        waitFor(() -> server.accounts().uidOf(token) == null, 3000);
        assertEquals(0, MyApp.loginInBackground(uid, "123456"));
        MyApp.onLoginOK();
    }

    /** 首页; 测试结束时销毁它 (灸疗仪的蓝牙服务是静态的, 随艾灸页释放, 不留给下一个测试). */
    HomeActivity home() {
        return start(HomeActivity.class, null);
    }
}

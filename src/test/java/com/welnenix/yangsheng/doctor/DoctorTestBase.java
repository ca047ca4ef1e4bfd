package com.welnenix.yangsheng.doctor;

import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.AgreeActivity;

import static org.junit.Assert.assertEquals;

/** 问医生部分的测试: 先在同意页点同意 (聊天 SDK 随之启动), 再用账号密码登录 (登录页调用的同一段代码). */
abstract class DoctorTestBase extends AppTestBase {

    static void agreeAndLogin(String uid, String password) throws Exception {
        AgreeActivity agree = start(AgreeActivity.class, null);
        agree.findViewById(R.id.agree_button).performClick();
        assertEquals(0, MyApp.loginInBackground(uid, password));
        MyApp.onLoginOK();
    }
}

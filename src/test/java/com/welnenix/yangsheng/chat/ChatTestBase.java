/*
 * Base class for the chat tests. Before each test it resets the chat server, records that the
 * privacy policy was accepted, and re-initialises the SDK. It also provides login helpers that use
 * SMS-code sign-in and return the uid, and chatAs, which switches the single chat session to
 * another user.
 */
package com.welnenix.yangsheng.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.ConfigUtil;

import org.junit.Before;



import static org.junit.Assert.assertEquals;

/** 九友部分的测试: 同意隐私政策后启动聊天 (应用 AgreeActivity 的做法), 用验证码登录. */
public abstract class ChatTestBase extends AppTestBase {

    @Before
    public void startChat() {
        // The server is reset first, and consent is recorded before reInitSdk, so the SDK starts
        // on a clean server with consent already given.
        ChatServer.reset();
        ConfigUtil.setAgreeUsed(true);
        MyApp.getInstance().reInitSdk();
    }

    /** 一个新手机号在服务器替身上的账号 (走应用的验证码登录), 返回 uid. */
    protected static String login() throws Exception {
        // Each call uses a new phone number built from the "1370000" prefix, so every test gets a
        // new account.
        return loginWithCode(newPhone("1370000"));
    }

    /** 用这个手机号登录 (医生的号码见 stubs/server/data/doctor.json), 返回 uid. */
    protected static String login(String phone) throws Exception {
        return loginWithCode(phone);
    }

    /** 聊天密码, 同 HomeActivity.getHXPassword: 用户名加它的后四位. */
    protected static String chatPassword(String username) {
        // Appends the last four characters of the name, so "100001" gives "1000010001". Names
        // shorter than four characters make substring throw.
        return username + username.substring(username.length() - 4);
    }

    /** 另一台手机上的用户: 换成他登录聊天 (聊天替身一次只登录一个用户). */
    protected static void chatAs(String username) {
        // Logs out first because only one user can be logged in at a time.
        EMClient.getInstance().logout(true, null);
        // A one-element array lets the anonymous callback hand an error message back.
        String[] error = new String[1];
        EMClient.getInstance().login(username, chatPassword(username), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
                error[0] = message;
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // Catches only an error reported before login returns; an error reported later is not seen
        // here.
        assertEquals(null, error[0]);
        // A short pause after the login.
        waitFor(() -> true, 50);
    }
}

/*
 * Shared helpers for account tests built on AppTestBase. click spaces taps at least 1100 ms apart
 * using a static timestamp shared by every subclass. codeSentTo and settle poll until a condition
 * holds. loginByPhone runs the app's own code login and returns the uid kept in MyApp.sUserInfo,
 * which tests pass to server.accounts().byUid. personalInfo walks from home to the profile screen.
 */
package com.welnenix.yangsheng.account;

import android.os.Looper;
import android.view.View;

import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.PersonalInformationActivity;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.ui.HomeActivity;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 账号部分测试的公共步骤: 点击 (界面忽略一秒内的重复点击), 取替身发的验证码, 用应用自己的登录代码登录. */
public abstract class AccountTestBase extends AppTestBase {
    /**
     * Wall-clock time of the last tap made through click. Because it is static, the gap also holds
     * from one test to the next in the same JVM; its initial value of 0 means the first tap never
     * waits.
     */
    private static long lastClick;

    protected static void click(View v) {
        // Example: last tap at 10 000 ms and now 10 400 gives a 700 ms wait; a zero or negative
        // result means enough time has passed already.
        long wait = lastClick + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException ignored) {
            }
        }
        // The time is stamped before performClick, so the time spent handling the tap counts
        // toward the next gap.
        lastClick = System.currentTimeMillis();
        v.performClick();
    }

    /** 替身给这个号码发出的 (新) 验证码. */
    protected static String codeSentTo(String phone, String before) {
        // Passing the previous code as before makes this wait for a different code; with before
        // null, any code counts. waitFor's result is ignored, so the null check below is the only
        // failure point.
        waitFor(() -> StubServer.lastCode(phone) != null && !StubServer.lastCode(phone).equals(before), 5000);
        String code = StubServer.lastCode(phone);
        assertNotNull("the server stand-in sent a code to " + phone, code);
        return code;
    }

    /** 像 waitFor, 但每轮让主线程的时钟走 100 毫秒 (界面用 postDelayed / sendMessageDelayed 的地方). */
    protected static boolean settle(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs up to 100 ms of delayed main-thread messages before every check. Because the
            // check comes before the deadline test, the condition is evaluated at least once even
            // when timeoutMs is 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if it had timed out.
                return false;
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** 首页 → "我的" → 点已登录的头部: 个人资料. */
    protected static PersonalInformationActivity personalInfo() {
        HomeActivity home = homeTab(R.id.tab_mine);
        return tapOpens(home, home.findViewById(R.id.rl_login_head), PersonalInformationActivity.class);
    }

    /** 用手机验证码登录 (应用的 MyApp.loginInBackground), 返回 uid. */
    protected static String loginByPhone(String phone) throws Exception {
        String before = StubServer.lastCode(phone);
        // The first element of makeVerifyCode's result must parse as 0 before a code is awaited.
        assertEquals(0, Integer.parseInt(WebUserService.makeVerifyCode(phone, "login")[0]));
        String code = codeSentTo(phone, before);
        assertEquals(0, MyApp.loginInBackground(null, null, null, null, "dynamic", new String[]{phone, code}));
        MyApp.onLoginOK();
        waitFor(() -> true, 100);
        // mUsername is what these tests treat as the account uid on the server.
        return MyApp.sUserInfo.mUsername;
    }
}

/*
 * Tests the account-and-password login screen and the QQ and WeChat login buttons under
 * Robolectric, against the stub server from AccountTestBase. openPasswordLogin reaches
 * LoginActivity the way a user does, from the verification-code login screen. The other test
 * classes in this package reuse it, together with type. Each test drives views with clicks and
 * typed text. Because the login calls complete asynchronously, each test then waits on toasts,
 * finishing state, started intents or the server's account records.
 */
package com.welnenix.yangsheng.account;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.activity.ForgotPasswdActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.RegisterActivity;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.welnenix.yangsheng.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B2 账号密码登录, QQ / 微信登录. */
public class PasswordLoginTest extends AccountTestBase {

    /** 从验证码登录界面的"其他方式登录"打开账号密码登录. */
    static LoginActivity openPasswordLogin() {
        // Starts the code-login screen with no intent and clicks its other-login link. It waits up
        // to 2000 ms for the launched intent, checks that it targets LoginActivity, then starts
        // that activity with the same intent so any extras reach it.
        DynamicLoginActivity dynamic = start(DynamicLoginActivity.class, null);
        click(dynamic.findViewById(R.id.text_other_login_dynamic));
        Intent next = nextStarted(dynamic, 2000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return start(LoginActivity.class, next);
    }

    /**
     * Casts the found view to LabelBgEditView, so only ids laid out as that view work; any other
     * view type fails the test with a ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((LabelBgEditView) a.findViewById(id)).setText(text);
    }

    @Test
    public void accountAndPasswordLogIn() {
        LoginActivity login = openPasswordLogin();
        show(login, "account-password-login");
        type(login, R.id.input_account_login, "13800000001");
        type(login, R.id.input_password_login, "654321");
        click(login.findViewById(R.id.btn_login_password));
        // A wrong password must show this toast and start nothing. The test expects 13800000001 to
        // be an existing account whose password is 123456 and whose uid is 100001.
        waitFor(() -> "密码错误".equals(toast()), 5000);
        assertEquals("密码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Only the password is retyped; the account field still holds 13800000001 from the first
        // attempt.
        type(login, R.id.input_password_login, "123456");
        click(login.findViewById(R.id.btn_login_password));
        Intent next = nextStarted(login, 5000);
        assertNotNull(next);
        // Success both launches the main screen by this action and sets RESULT_OK on the login
        // screen. MyApp.sUserInfo is then filled with the logged-in user.
        assertEquals("com.yangsheng.action.MAIN", next.getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("100001", MyApp.sUserInfo.mUsername);
        assertEquals("艾灸老用户", MyApp.sUserInfo.getNickname());
    }

    @Test
    public void linksToRegisterAndForgottenPassword() {
        LoginActivity login = openPasswordLogin();
        click(login.findViewById(R.id.text_register_login));
        assertEquals(RegisterActivity.class.getName(), nextStarted(login, 1000).getComponent().getClassName());
        click(login.findViewById(R.id.text_forgot_passwd_login));
        assertEquals(ForgotPasswdActivity.class.getName(), nextStarted(login, 1000).getComponent().getClassName());
    }

    @Test
    public void qqAndWeChatLogIn() {
        // With the loginMode extra true, a successful login finishes the screen with RESULT_OK
        // instead of opening the main screen, as the null check on the next started activity
        // confirms.
        Intent mode = new Intent(MyApp.getInstance(), LoginActivity.class).putExtra("loginMode", true);
        LoginActivity login = start(LoginActivity.class, mode);
        click(login.findViewById(R.id.btn_login_qq));
        waitFor(login::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull("loginMode returns to the caller", shadowOf(login).getNextStartedActivity());
        // The QQ login is checked on the server side: the account now logged in must carry a
        // qq_openid.
        JsonObject qqUser = server.accounts().byUid(MyApp.sUserInfo.mUsername);
        assertTrue(qqUser.has("qq_openid"));

        // 微信: 微信应用把授权结果交给 WXEntryActivity, 它广播授权码, 登录界面用它登录
        LoginActivity login2 = start(LoginActivity.class, mode);
        // A denied authorization carries no code. After 300 ms of idling, login2 must still be
        // open.
        WXEntryActivity entry = start(WXEntryActivity.class, null);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(denied);
        idleFor(300);
        assertTrue("a denied authorization logs nobody in", !login2.isFinishing());

        WXEntryActivity entry2 = start(WXEntryActivity.class, null);
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // With ERR_OK and a code set, the response must lead login2 to finish with RESULT_OK.
        ok.code = "wx-auth-code-1";
        entry2.onResp(ok);
        waitFor(login2::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(login2).getResultCode());
        JsonObject wxUser = server.accounts().byUid(MyApp.sUserInfo.mUsername);
        assertTrue(wxUser.has("weixin_openid"));
        // The WeChat login must give a different uid from the QQ login, so the two third-party
        // logins are not merged into one account.
        assertTrue(!wxUser.get("uid").getAsString().equals(qqUser.get("uid").getAsString()));
    }
}

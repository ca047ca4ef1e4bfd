/*
 * Covers recovering a forgotten password with an SMS code, and setting then changing the login
 * password, all checked against the stub server. clickSetting finds a settings row by the string
 * resource of its label and returns the intent that row starts. Each flow first tries a wrong
 * input and expects a toast, then tries the right input. It finally proves the new password
 * through WebService.login, where the tests take 0 as success.
 */
package com.welnenix.yangsheng.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.ForgotPasswdActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.ModifyLoginPassWordActivity;
import com.welnenix.yangsheng.activity.SettingsActivity;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.SettingEntry;
import com.welnenix.yangsheng.v2.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B4 找回密码, B5 设置 / 修改登录密码. */
public class PasswordTest extends AccountTestBase {

    /** 设置界面里点一项 (按文字的资源 id 找). */
    static Intent clickSetting(SettingsActivity settings, int textId) {
        // Scans the adapter in position order and clicks the first SettingEntry whose text id
        // matches; items of any other type are skipped by the instanceof check.
        ListView list = settings.findViewById(R.id.setting_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SettingEntry && ((SettingEntry) item).getTextId() == textId) {
                // performItemClick gets no view and uses the position as the row id too, so the
                // list's click handling must work from position alone.
                list.performItemClick(null, i, i);
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        // Reached when no row matches, including when the adapter is empty; the message shows the
        // label text, so the failure names the missing setting.
        throw new AssertionError("no setting " + settings.getString(textId));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        String phone = "13633334444";
        loginByPhone(phone); // 这个号码的账号 (验证码登录建的, 没有密码)
        LoginActivity login = PasswordLoginTest.openPasswordLogin();
        click(login.findViewById(R.id.text_forgot_passwd_login));
        Intent next = nextStarted(login, 1000);
        ForgotPasswdActivity forgot = start(ForgotPasswdActivity.class, next);
        PasswordLoginTest.type(forgot, R.id.edittext_mobile_number_forgot, phone);
        click(forgot.findViewById(R.id.btn_get_auth_code_forgot));
        String code = codeSentTo(phone, StubServer_last(phone));
        // Picks a code sure to differ from the real one: if the sent code were 999999 it types
        // 888888, otherwise 999999. This makes the first attempt fail.
        PasswordLoginTest.type(forgot, R.id.input_authcode_forgot, "999999".equals(code) ? "888888" : "999999");
        PasswordLoginTest.type(forgot, R.id.edittext_password_forgot, "newpass1");
        click(forgot.findViewById(R.id.start_found));
        settle(() -> "验证码错误或已过期".equals(toast()), 5000);
        assertEquals("验证码错误或已过期", toast());

        PasswordLoginTest.type(forgot, R.id.input_authcode_forgot, code);
        click(forgot.findViewById(R.id.start_found));
        // With the right code, the reset succeeds and the screen finishes with RESULT_OK.
        settle(forgot::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());

        // 新密码能登录
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, shadowOf(forgot).getResultIntent());
        // The login button is pressed without typing anything here, so this step depends on how
        // LoginActivity handles the reset screen's result intent delivered just before.
        click(login.findViewById(R.id.btn_login_password));
        assertTrue(settle(login::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String uid = MyApp.sUserInfo.mUsername;
        // A direct WebService.login with the new password must return 0, confirming the server
        // stored it, not only that the screen closed.
        assertEquals(0, WebService.login(uid, "newpass1"));
    }

    /**
     * Returns the stub server's last code for the given number.
     */
    private static String StubServer_last(String phone) {
        return stubserver.StubServer.lastCode(phone);
    }

    @Test
    public void passwordIsSetThenChangedFromSettings() throws Exception {
        String uid = loginByPhone("13544445555");
        // 第一次登录后必须先设置密码 (没有旧密码一栏, 不能返回)
        Intent set = new Intent(MyApp.getInstance(), ModifyLoginPassWordActivity.class)
                .putExtra(ModifyLoginPassWordActivity.TYPE_SET_PWD, "set_pwd");
        // The TYPE_SET_PWD extra opens the screen in first-time mode, which per the note above has
        // no old-password field and cannot be left.
        ModifyLoginPassWordActivity first = start(ModifyLoginPassWordActivity.class, set);
        show(first, "account-set-password");
        PasswordLoginTest.type(first, R.id.edittext_new_pw, "first123");
        // The confirmation differs from the new password in its last character, so saving must
        // fail with copy_password_error, which is checked at once without waiting.
        PasswordLoginTest.type(first, R.id.edittext_confirm_pw, "first124");
        click(first.findViewById(R.id.save_button));
        assertEquals(first.getString(R.string.copy_password_error), toast());
        PasswordLoginTest.type(first, R.id.edittext_confirm_pw, "first123");
        click(first.findViewById(R.id.save_button));
        settle(first::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        // After setting, the cached user info must report 1 for having a password.
        assertEquals(1, MyApp.sUserInfo.getIfHasPwd());

        // 设置 → 修改密码
        SettingsActivity settings = start(SettingsActivity.class, null);
        // This intent is the one the settings row itself starts, not one built by the test.
        Intent modify = clickSetting(settings, R.string.modify_passwd);
        assertEquals(ModifyLoginPassWordActivity.class.getName(), modify.getComponent().getClassName());
        ModifyLoginPassWordActivity change = start(ModifyLoginPassWordActivity.class, modify);
        // A wrong old password with a matching new pair must be refused with
        // modify_invalid_old_passwd.
        PasswordLoginTest.type(change, R.id.edittext_old_pw, "wrong123");
        PasswordLoginTest.type(change, R.id.edittext_new_pw, "second12");
        PasswordLoginTest.type(change, R.id.edittext_confirm_pw, "second12");
        click(change.findViewById(R.id.save_button));
        settle(() -> change.getString(R.string.modify_invalid_old_passwd).equals(toast()), 5000);
        assertEquals(change.getString(R.string.modify_invalid_old_passwd), toast());

        PasswordLoginTest.type(change, R.id.edittext_old_pw, "first123");
        click(change.findViewById(R.id.save_button));
        settle(() -> change.getString(R.string.modify_passwd_ok).equals(toast()), 5000);
        assertEquals(change.getString(R.string.modify_passwd_ok), toast());
        assertEquals(0, WebService.login(uid, "second12"));
        // After the change, the test expects -3 for the replaced password, while the new one gives
        // 0.
        assertEquals(-3, WebService.login(uid, "first123"));
    }
}

/*
 * Follows a QQ account with no mobile number as it binds a phone and then changes it, starting
 * from the personal-info screen. The phone row opens the bind screen while no number is bound, and
 * the change screen once one is, so the steps must run in this order. Each attempt is checked in
 * the server's account record, and successful ones also in MyApp.sUserInfo.
 */
package com.welnenix.yangsheng.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.BindMobileVerifyActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.PersonalInformationActivity;
import com.welnenix.yangsheng.activity.UnbindPhoneAcitvity;
import com.welnenix.yangsheng.dialog.BindPhoneCheckDialog;
import com.welnenix.yangsheng.v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B6 绑定手机号 (QQ 账号), 号码已被占用时的提示, 更换绑定的手机号. */
public class PhoneBindingTest extends AccountTestBase {

    @Test
    public void qqAccountBindsThenChangesItsPhone() {
        // QQ 登录的账号没有手机号
        LoginActivity login = start(LoginActivity.class,
                new Intent(MyApp.getInstance(), LoginActivity.class).putExtra("loginMode", true));
        // With loginMode set, the screen finishes after login instead of opening the main screen,
        // so isFinishing marks the login as done.
        click(login.findViewById(R.id.btn_login_qq));
        settle(login::isFinishing, 5000);
        String uid = MyApp.sUserInfo.mUsername;
        // A QQ-created account must hold an empty mobile string, not lack the field.
        assertEquals("", server.accounts().byUid(uid).get("mobile").getAsString());

        // "我的" → 个人资料 → 手机号: 没有绑定时打开绑定界面
        PersonalInformationActivity info = personalInfo();
        click(info.findViewById(R.id.change_phone_layout));
        Intent bindIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(BindMobileVerifyActivity.class.getName(), bindIntent.getComponent().getClassName());

        // 已注册的号码: 提示用该号码登录, 不绑定
        BindMobileVerifyActivity bind = start(BindMobileVerifyActivity.class, bindIntent);
        // 13800000001 is already an account, and no code is requested for it. The test expects the
        // check dialog, with nothing bound.
        PasswordLoginTest.type(bind, R.id.edittext_mobile_number_bind_mobile, "13800000001");
        PasswordLoginTest.type(bind, R.id.input_authcode_bind_mobile, "123456");
        click(bind.findViewById(R.id.confirm_button));
        settle(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneCheckDialog, 5000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindPhoneCheckDialog);
        assertEquals("", server.accounts().byUid(uid).get("mobile").getAsString());
        // Dismissing the dialog leaves the same bind screen open for the next number.
        ShadowDialog.getLatestDialog().dismiss();

        // 新号码: 验证码对了就绑定
        String phone = "13455556666";
        PasswordLoginTest.type(bind, R.id.edittext_mobile_number_bind_mobile, phone);
        click(bind.findViewById(R.id.btn_get_auth_code_bind));
        // The new number gets a real code sent, which is read and typed into the same bind screen.
        String code = codeSentTo(phone, null);
        PasswordLoginTest.type(bind, R.id.input_authcode_bind_mobile, code);
        click(bind.findViewById(R.id.confirm_button));
        settle(bind::isFinishing, 5000);
        assertEquals(phone, server.accounts().byUid(uid).get("mobile").getAsString());
        assertEquals(phone, MyApp.sUserInfo.getMobile());

        // 已绑定: 个人资料 → 手机号打开更换界面
        click(info.findViewById(R.id.change_phone_layout));
        Intent change = shadowOf(info).getNextStartedActivity();
        assertEquals(UnbindPhoneAcitvity.class.getName(), change.getComponent().getClassName());
        UnbindPhoneAcitvity unbind = start(UnbindPhoneAcitvity.class, change);
        String newPhone = "13466667777";
        PasswordLoginTest.type(unbind, R.id.edtext_mobile_number_unbind_mobile, newPhone);
        click(unbind.findViewById(R.id.btn_getcode_unbind));
        String code2 = codeSentTo(newPhone, null);
        ((EditText) unbind.findViewById(R.id.edit_getcode_unbind)).setText("000000".equals(code2) ? "111111" : "000000");
        click(unbind.findViewById(R.id.btn_commit_unbind));
        settle(() -> "验证码错误或已过期".equals(toast()), 5000);
        // A refused code leaves the first bound number in place on the server.
        assertEquals(phone, server.accounts().byUid(uid).get("mobile").getAsString());

        ((EditText) unbind.findViewById(R.id.edit_getcode_unbind)).setText(code2);
        click(unbind.findViewById(R.id.btn_commit_unbind));
        settle(unbind::isFinishing, 5000);
        assertEquals(newPhone, server.accounts().byUid(uid).get("mobile").getAsString());
        // The change replaces the number both on the server and in the cached user info.
        assertEquals(newPhone, MyApp.sUserInfo.getMobile());
    }
}

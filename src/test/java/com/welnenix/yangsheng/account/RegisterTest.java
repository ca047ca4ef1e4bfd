/*
 * Registers new accounts from the login screen's register link, either by mobile number with an
 * SMS code and password, or by the serial of a device found over Bluetooth. Both forms finish with
 * RESULT_OK and put the new uid in the username extra, which the tests use to look the account up
 * on the stub server. Each flow then repeats with the same number or device and expects a toast
 * refusing the duplicate. The mobile test also carries the result back through the register screen
 * to the login screen, which logs in with the new account.
 */
package com.welnenix.yangsheng.account;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.RegisterActivity;
import com.welnenix.yangsheng.activity.RegisterByJDFMachineActivity;
import com.welnenix.yangsheng.activity.RegisterByMobileActivity;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelDropListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B3 手机号注册和设备序列号注册 (从登录界面的"注册"进入). */
public class RegisterTest extends AccountTestBase {

    /**
     * Clicks the register link, waits up to 1000 ms for the started intent, checks it targets
     * RegisterActivity and starts that activity with it.
     */
    private static RegisterActivity openRegister(LoginActivity login) {
        click(login.findViewById(R.id.text_register_login));
        Intent next = nextStarted(login, 1000);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return start(RegisterActivity.class, next);
    }

    @Test
    public void registerByMobileThenLogIn() {
        LoginActivity login = PasswordLoginTest.openPasswordLogin();
        RegisterActivity register = openRegister(login);
        show(register, "account-register");
        click(register.findViewById(R.id.register_bymobile_button));
        Intent byMobile = nextStarted(register, 1000);
        assertEquals(RegisterByMobileActivity.class.getName(), byMobile.getComponent().getClassName());

        RegisterByMobileActivity form = start(RegisterByMobileActivity.class, byMobile);
        String phone = "13722223333";
        PasswordLoginTest.type(form, R.id.edittext_mobile_number, phone);
        click(form.findViewById(R.id.btn_get_dynamic_code));
        String code = codeSentTo(phone, null);
        PasswordLoginTest.type(form, R.id.input_password_by_register, code);
        PasswordLoginTest.type(form, R.id.edittext_set_password, "abc12");
        click(form.findViewById(R.id.register_commit_button));
        // A five-character password is refused at once with login_passwd_short; the six-character
        // abc123 below is accepted.
        assertEquals(form.getString(R.string.login_passwd_short), toast());

        PasswordLoginTest.type(form, R.id.edittext_set_password, "abc123");
        show(form, "account-register-mobile");
        click(form.findViewById(R.id.register_commit_button));
        settle(form::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent result = shadowOf(form).getResultIntent();
        // The new account's uid comes back in the username extra of the form's result.
        String uid = result.getStringExtra("username");
        JsonObject user = server.accounts().byUid(uid);
        assertEquals(phone, user.get("mobile").getAsString());

        // 同一个号码不能再注册
        RegisterByMobileActivity again = start(RegisterByMobileActivity.class, byMobile);
        PasswordLoginTest.type(again, R.id.edittext_mobile_number, phone);
        click(again.findViewById(R.id.btn_get_dynamic_code));
        PasswordLoginTest.type(again, R.id.input_password_by_register, codeSentTo(phone, code));
        PasswordLoginTest.type(again, R.id.edittext_set_password, "abc123");
        click(again.findViewById(R.id.register_commit_button));
        settle(() -> "该手机号已被注册".equals(toast()), 5000);
        assertEquals("该手机号已被注册", toast());

        // 注册结果经注册界面回到登录界面, 登录界面用新账号登录
        shadowOf(register).receiveResult(byMobile, Activity.RESULT_OK, result);
        assertTrue(register.isFinishing());
        Intent toLogin = shadowOf(register).getResultIntent();
        // The request intent is built by the test to name RegisterActivity. The login screen must
        // then start the main screen, after which MyApp.sUserInfo holds the new uid.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, toLogin);
        Intent main = nextStarted(login, 5000);
        assertNotNull(main);
        assertEquals(uid, MyApp.sUserInfo.mUsername);
    }

    /** 序列号: 经典蓝牙取设备名, 新蓝牙服务取地址后 8 位 */
    private static boolean found(String serial) {
        // Accepts either form. Address 44:A6:E6:00:20:42 without colons is 44A6E6002042, whose
        // last 8 characters E6002042 give JDF-E6002042; the device-name path gives JDF2015A0042.
        return serial.equals("JDF2015A0042") || serial.equals("JDF-E6002042");
    }

    @Test
    public void registerByDeviceSerial() {
        // The package manager reports Bluetooth LE support for this test.
        shadowOf(MyApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        LoginActivity login = PasswordLoginTest.openPasswordLogin();
        RegisterActivity register = openRegister(login);
        click(register.findViewById(R.id.register_bymachine_button));
        Intent byMachine = nextStarted(register, 1000);
        assertEquals(RegisterByJDFMachineActivity.class.getName(), byMachine.getComponent().getClassName());

        RegisterByJDFMachineActivity form = start(RegisterByJDFMachineActivity.class, byMachine);
        // 还没扫到灸疗仪时不提交注册
        ((EditText) form.findViewById(R.id.edittext_set_password)).setText("jdf888");
        click(form.findViewById(R.id.register_commit_button));
        // Submitting before any device is known must only show the scanning toast.
        settle(() -> form.getString(R.string.scanning_jdf_machine).equals(toast()), 3000);
        assertEquals(form.getString(R.string.scanning_jdf_machine), toast());
        // 蓝牙扫描发现一台灸疗仪 (系统广播 ACTION_FOUND), 序列号由它的地址得出
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("44:A6:E6:00:20:42");
        shadowOf(device).setName("JDF2015A0042");
        // Sends ACTION_FOUND with the shadow device, as a system scan would. The serial field is
        // then polled, since either serial form may appear.
        form.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        LabelDropListView serialView = form.findViewById(R.id.edittext_machine_serial);
        settle(() -> found(serialView.getText()), 3000);
        String serial = serialView.getText();
        assertTrue(serial, found(serial));
        ((EditText) form.findViewById(R.id.edittext_set_password)).setText("jdf888");
        click(form.findViewById(R.id.register_commit_button));
        settle(form::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String uid = shadowOf(form).getResultIntent().getStringExtra("username");
        // The server must store the serial shown in the form as the account's machine.
        assertEquals(serial, server.accounts().byUid(uid).get("machine").getAsString());

        RegisterByJDFMachineActivity again = start(RegisterByJDFMachineActivity.class, byMachine);
        // findDevice sets the same serial directly, without another broadcast.
        again.findDevice(serial); // 同一台设备
        ((EditText) again.findViewById(R.id.edittext_set_password)).setText("jdf999");
        click(again.findViewById(R.id.register_commit_button));
        settle(() -> "该账号已被绑定".equals(toast()), 5000);
        // Registering the same device a second time must be refused with this toast.
        assertEquals("该账号已被绑定", toast());
    }
}

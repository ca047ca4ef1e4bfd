/*
 * Exercises DynamicLoginActivity through its widgets. The first test expects the login button to
 * refuse without the license check and with a wrong code, then checks that a fresh code logs in,
 * starts the MAIN action, and leaves the server account and saved token pointing at the same uid.
 * The second test opens CountryListActivity from the phone field's label, checks its letter
 * ordering, picks a row, feeds the result back with receiveResult, and checks that the new area
 * code governs which numbers may request a code.
 */
package com.welnenix.yangsheng.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.CountryListActivity;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.view.SideBar;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1 手机验证码登录, B11 选国家区号. */
public class DynamicLoginTest extends AccountTestBase {

    /**
     * Writes through LabelBgEditView's own setText rather than a plain EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((LabelBgEditView) a.findViewById(id)).setText(text);
    }

    @Test
    public void newPhoneLogsInWithSmsCodeAndOpensHome() {
        DynamicLoginActivity login = start(DynamicLoginActivity.class, null);
        String phone = "13911112222";
        type(login, R.id.input_account_by_dynamic, phone);
        click(login.findViewById(R.id.btn_get_dynamic_code));
        // A null before means the first code for this number is accepted.
        String code = codeSentTo(phone, null);

        // 没勾选协议: 不登录
        ((CheckBox) login.findViewById(R.id.check_license_dynamic)).setChecked(false);
        type(login, R.id.input_password_by_dynamic, code);
        click(login.findViewById(R.id.btn_login_button_dynamic));
        assertEquals(login.getString(R.string.license_checked), toast());

        // 错的验证码: 服务器拒绝
        ((CheckBox) login.findViewById(R.id.check_license_dynamic)).setChecked(true);
        // Picks a code that cannot equal the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(login, R.id.input_password_by_dynamic, code.equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.btn_login_button_dynamic));
        // The refusal toast appears only after the server replies, so the test polls for it before
        // asserting.
        waitFor(() -> login.getString(R.string.error_dynamic).equals(toast()), 5000);
        assertEquals(login.getString(R.string.error_dynamic), toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // 重新取码, 登录成功: 新账号, token 保存, 打开主界面
        click(login.findViewById(R.id.btn_get_dynamic_code));
        // Passing the refused code makes the helper wait until the server has sent a new one.
        String code2 = codeSentTo(phone, code);
        type(login, R.id.input_password_by_dynamic, code2);
        click(login.findViewById(R.id.btn_login_button_dynamic));
        Intent next = nextStarted(login, 10000);
        assertNotNull("login opens the main screen", next);
        assertEquals("com.yangsheng.action.MAIN", next.getAction());
        assertTrue(login.isFinishing());
        // The account found on the server by the logged-in uid must carry this phone as its
        // mobile.
        assertEquals(phone, server.accounts().byUid(MyApp.sUserInfo.mUsername).get("mobile").getAsString());
        // The token saved by ConfigUtil must map back to that same uid on the server.
        assertEquals(MyApp.sUserInfo.mUsername, server.accounts().uidOf(ConfigUtil.getUserToken(login)));
    }

    @Test
    public void countryCodeIsPickedFromTheList() {
        DynamicLoginActivity login = start(DynamicLoginActivity.class, null);
        LabelBgEditView mobile = login.findViewById(R.id.input_account_by_dynamic);
        ((android.widget.TextView) mobile.findViewById(R.id.text_label)).performClick();
        Intent pick = nextStarted(login, 2000);
        assertEquals(CountryListActivity.class.getName(), pick.getComponent().getClassName());

        CountryListActivity list = start(CountryListActivity.class, pick);
        ListView listView = list.findViewById(R.id.list_country_list);
        // settle keeps advancing the main looper until the list has rows, because they are not
        // there right after the activity starts.
        settle(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0, 5000);
        show(list, "account-country-list");
        // 按拼音排序: 第一项是 A 开头的 (阿联酋, 澳大利亚...), 侧栏的 Z 滚到"中国"
        SideBar sideBar = list.findViewById(R.id.sideBar_country);
        // The return value is used as the adapter position of the first Z row; it must be above 0
        // since the A rows come first.
        int z = sideBar.selectLetter('Z');
        assertTrue(z > 0);
        // Gives the ListView a size, 480 by 4000, before rows are built from its adapter.
        listView.measure(0, 0);
        listView.layout(0, 0, 480, 4000);
        android.view.View row = listView.getAdapter().getView(z, null, listView);
        assertEquals("中国", ((android.widget.TextView) row.findViewById(R.id.text_country_item)).getText().toString());

        // 选中国香港 (+852)
        int hk = -1;
        // Scans every row for the Hong Kong entry; the last match wins, and hk stays -1 if none is
        // found.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if ("中国香港".equals(((com.welnenix.yangsheng.model.Countrys) listView.getAdapter().getItem(i)).getCountry())) {
                hk = i;
            }
        }
        // Clicking the row's layout must finish the list with RESULT_OK and the area code in the
        // CODE extra.
        listView.getAdapter().getView(hk, null, listView).findViewById(R.id.country_item_layout).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("+852", result.getStringExtra(CountryListActivity.CODE));

        // Hands the list's result to the login screen against the pick request intent, so its
        // result handler updates the label.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("+852", ((android.widget.TextView) mobile.findViewById(R.id.text_label)).getText().toString());
        // 海外号码以 0 开头时不发验证码
        mobile.setText("0123456");
        click(login.findViewById(R.id.btn_get_dynamic_code));
        assertEquals(login.getString(R.string.phone_error), toast());
        // The number is looked up as 00, the digits 852, then the local number; no code may have
        // been sent under it.
        assertFalse(StubServer.lastCode("008520123456") != null);
    }
}

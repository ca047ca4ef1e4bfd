/*
 * Account steps that start from HomeActivity. agreeAndLogin sets consent and logs in through the
 * app's code, and startedFrom drains started intents until it finds one for a given class. The
 * first test follows the forced password setup and then the profile form, and checks the saved
 * server record. The second checks that a sex already in the profile is preselected. The third
 * gives the server record a password and age group, logs out from settings, and checks that the
 * token, the saved login info and the password are all cleared.
 */
package com.welnenix.yangsheng.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.ModifyLoginPassWordActivity;
import com.welnenix.yangsheng.activity.SettingsActivity;
import com.welnenix.yangsheng.ui.EditUserInfoActivity;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页上的账号步骤: B5 首次登录强制设置密码 → B9 填写资料; B8 退出登录. */
public class HomeAccountTest extends AccountTestBase {

    private static Intent startedFrom(Activity a, Class<?> type) {
        // One-element array so the lambda can hand the match back. Intents of other classes are
        // consumed and dropped while searching, for up to 5000 ms.
        Intent[] found = new Intent[1];
        settle(() -> {
            Intent i;
            while ((i = shadowOf(a).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 5000);
        assertNotNull(a.getClass().getSimpleName() + " opens " + type.getSimpleName(), found[0]);
        return found[0];
    }

    /** 首次启动时用户已在同意界面同意 (AgreeActivity 做的两步), 然后登录. */
    private static String agreeAndLogin(String phone) throws Exception {
        // Sets the consent flag and reinitialises the SDKs, as accepting on the agree screen does,
        // before the login runs.
        ConfigUtil.setAgreeUsed(true);
        MyApp.getInstance().reInitSdk();
        return loginByPhone(phone);
    }

    @Test
    public void firstLoginSetsPasswordThenFillsProfile() throws Exception {
        String uid = agreeAndLogin("13199990000");
        // Started with the MAIN action, the same intent a successful login produces.
        HomeActivity home = start(HomeActivity.class, new Intent("com.yangsheng.action.MAIN"));
        Intent set = startedFrom(home, ModifyLoginPassWordActivity.class);
        ModifyLoginPassWordActivity setPwd = start(ModifyLoginPassWordActivity.class, set);
        PasswordLoginTest.type(setPwd, R.id.edittext_new_pw, "home1234");
        PasswordLoginTest.type(setPwd, R.id.edittext_confirm_pw, "home1234");
        click(setPwd.findViewById(R.id.save_button));
        // Waits for the password screen to finish, then hands home RESULT_OK for the request
        // intent it started, so home continues to the next step.
        settle(setPwd::isFinishing, 5000);
        shadowOf(home).receiveResult(set, Activity.RESULT_OK, null);

        // 年龄段为空: 打开填写资料
        Intent edit = startedFrom(home, EditUserInfoActivity.class);
        EditUserInfoActivity info = start(EditUserInfoActivity.class, edit);
        show(info, "account-edit-user-info");
        // Tapping next before choosing a sex must show the no-sex toast and go no further.
        info.findViewById(R.id.edit_user_next_btn).performClick();
        assertEquals(info.getString(R.string.edit_user_no_select_sex_text), toast());
        info.findViewById(R.id.edit_user_female_imgbtn).performClick();
        AdapterView<?> ages = info.findViewById(R.id.select_age_group);
        // Selects position 2 with id 2; the same adapter item is read below as text to compare
        // with the stored age.
        ages.performItemClick(null, 2, 2);
        String age = String.valueOf(ages.getAdapter().getItem(2));
        info.findViewById(R.id.edit_user_next_btn).performClick();
        // The nickname field exists only once the form has moved past the sex and age step.
        settle(() -> info.findViewById(R.id.ct_nickname) != null, 3000);
        ((EditText) info.findViewById(R.id.ct_nickname)).setText("小艾");
        click(info.findViewById(R.id.edit_user_start_app));
        settle(info::isFinishing, 5000);
        JsonObject user = server.accounts().byUid(uid);
        assertEquals("小艾", user.get("nickname").getAsString());
        assertEquals("W", user.get("sex").getAsString()); // 女
        // Accepts either string containing the other, rather than equality, between the list label
        // and the stored age.
        assertTrue(age.contains(user.get("age").getAsString()) || user.get("age").getAsString().contains(age));
    }

    /** 资料里已有性别 (还没填过年龄段): 性别按钮已选中, 选了年龄段点"下一步"就往下走, 不再说没选性别. */
    @Test
    public void profileSexCountsWhenFillingTheAgeGroup() throws Exception {
        String phone = newPhone("1319999");
        String uid = agreeAndLogin(phone);
        // Writes the sex straight into the server record, then logs in again so the app loads the
        // updated profile.
        server.accounts().byUid(uid).addProperty("sex", "W");
        loginByPhone(phone);
        EditUserInfoActivity info = start(EditUserInfoActivity.class, null);
        assertTrue(info.findViewById(R.id.edit_user_female_imgbtn).isSelected());
        ((AdapterView<?>) info.findViewById(R.id.select_age_group)).performItemClick(null, 1, 1);
        info.findViewById(R.id.edit_user_next_btn).performClick();
        assertTrue(settle(() -> info.findViewById(R.id.ct_nickname) != null, 3000));
    }

    @Test
    public void logoutWipesTheLoginAndOpensTheLoginScreen() throws Exception {
        String uid = agreeAndLogin("13100001111");
        // Gives the account a password and age group before home starts.
        server.accounts().byUid(uid).addProperty("passwd", "e14fcd72fc01736928c70c08a0328de5");
        server.accounts().byUid(uid).addProperty("age", "30-39");
        HomeActivity home = start(HomeActivity.class, new Intent("com.yangsheng.action.MAIN"));
        SettingsActivity settings = start(SettingsActivity.class, null);
        // The shared helper clicks the exit_login row in settings; home must finish as a result.
        PasswordTest.clickSetting(settings, R.string.exit_login);
        settle(home::isFinishing, 5000);
        assertTrue(home.isFinishing());
        Intent login = shadowOf(home).getNextStartedActivity();
        // Skips started intents until one of the two login screens appears, or none is left.
        while (login != null && !(DynamicLoginActivity.class.getName().equals(login.getComponent().getClassName())
                || LoginActivity.class.getName().equals(login.getComponent().getClassName()))) {
            login = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("logout opens the login screen", login);
        assertTrue(android.text.TextUtils.isEmpty(ConfigUtil.getUserToken(home)));
        // Element 1 of the stored login info must also be empty after logout.
        assertTrue(android.text.TextUtils.isEmpty(ConfigUtil.getLoginUserInfo(home)[1]));
        assertTrue(android.text.TextUtils.isEmpty(MyApp.sUserInfo.mPasswd));
    }
}

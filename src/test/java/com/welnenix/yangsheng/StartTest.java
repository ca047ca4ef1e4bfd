package com.welnenix.yangsheng;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.ui.AgreeActivity;
import com.welnenix.yangsheng.ui.GuideActivity;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.welnenix.yangsheng.ui.SplashActivity;
import com.welnenix.yangsheng.view.LabelBgEditView;

import org.junit.Test;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A1 + B1: 第一次启动, 引导页 → 同意 → 启动页 → 验证码登录 → 首页. 也是 README 的启动命令: 打印每个界面的文字, 存 PNG 到 target/screens. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunReachesHome() {
        GuideActivity guide = start(GuideActivity.class, null);
        show(guide, "01-guide");
        guide.findViewById(R.id.start_button).performClick();
        Intent next = nextStarted(guide, 2000);
        assertEquals(AgreeActivity.class.getName(), next.getComponent().getClassName());

        AgreeActivity agree = start(AgreeActivity.class, next);
        show(agree, "02-agree");
        agree.findViewById(R.id.agree_button).performClick();
        next = nextStarted(agree, 2000);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        SplashActivity splash = start(SplashActivity.class, next);
        show(splash, "03-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next = nextStarted(splash, 3000);
        assertEquals(DynamicLoginActivity.class.getName(), next.getComponent().getClassName());

        DynamicLoginActivity login = start(DynamicLoginActivity.class, next);
        String phone = "13912345678";
        ((LabelBgEditView) login.findViewById(R.id.input_account_by_dynamic)).setText(phone);
        login.findViewById(R.id.btn_get_dynamic_code).performClick();
        waitFor(() -> StubServer.lastCode(phone) != null, 5000);
        assertNotNull("the server stand-in sent a code", StubServer.lastCode(phone));
        ((LabelBgEditView) login.findViewById(R.id.input_password_by_dynamic)).setText(StubServer.lastCode(phone));
        ((CheckBox) login.findViewById(R.id.check_license_dynamic)).setChecked(true);
        show(login, "04-login");
        try {
            Thread.sleep(1100); // the login button ignores a second tap within a second
        } catch (InterruptedException ignored) {
        }
        login.findViewById(R.id.btn_login_button_dynamic).performClick();
        next = nextStarted(login, 10000);
        assertNotNull("login opens the next screen", next);

        HomeActivity home = start(HomeActivity.class, next);
        waitFor(() -> false, 1000);
        show(home, "05-home");
    }
}

/*
 * Drives the first-run path one Robolectric activity at a time. Each step starts a screen with the
 * intent the previous one produced, clicks a control, and asserts the class of the next started
 * intent. AppTestBase helpers (start, show, nextStarted, waitFor, idleFor) carry the intent chain,
 * and StubServer records the verification codes it sends. loggedIn prepares a saved login without
 * going through the screens, so the other tests can begin at the splash or home screen. tapAd runs
 * the splash twice so that an ad downloaded on the first start is shown on the second.
 */
package com.welnenix.yangsheng;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.activity.AdvertActivity;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.ui.UsuallyAllSearchActivity;
import com.welnenix.yangsheng.util.ConfigUtil;

import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.ui.AgreeActivity;
import com.welnenix.yangsheng.ui.GuideActivity;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.welnenix.yangsheng.ui.SplashActivity;
import com.welnenix.yangsheng.view.LabelBgEditView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.AdHandler;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A1 + B1: 第一次启动, 引导页 → 同意 → 启动页 → 验证码登录 → 首页. 也是 README 的启动命令: 打印每个界面的文字, 存 PNG 到 target/screens. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunReachesHome() {
        // A null intent starts the guide screen bare, as on a fresh install.
        GuideActivity guide = start(GuideActivity.class, null);
        show(guide, "01-guide");
        guide.findViewById(R.id.start_button).performClick();
        // Waits up to 2000 ms for the guide to start its next activity, and returns that intent so
        // it can be both checked and used to start the following screen.
        Intent next = nextStarted(guide, 2000);
        assertEquals(AgreeActivity.class.getName(), next.getComponent().getClassName());

        AgreeActivity agree = start(AgreeActivity.class, next);
        show(agree, "02-agree");
        agree.findViewById(R.id.agree_button).performClick();
        next = nextStarted(agree, 2000);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        SplashActivity splash = start(SplashActivity.class, next);
        show(splash, "03-splash");
        // Advances the main looper's clock by one second so that delayed work posted by the splash
        // runs before nextStarted polls for the following intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next = nextStarted(splash, 3000);
        // With no saved login the splash leads to code login; consentGateAndSavedLogin covers the
        // case where a login is saved and the splash goes to HomeActivity instead.
        assertEquals(DynamicLoginActivity.class.getName(), next.getComponent().getClassName());

        DynamicLoginActivity login = start(DynamicLoginActivity.class, next);
        String phone = "13912345678";
        ((LabelBgEditView) login.findViewById(R.id.input_account_by_dynamic)).setText(phone);
        // Requests a code from StubServer. waitFor polls up to 5000 ms until StubServer.lastCode
        // holds one for this number, and on failure the message dumps the screen's texts to show
        // what the app displayed instead.
        login.findViewById(R.id.btn_get_dynamic_code).performClick();
        assertTrue("the server stand-in sent a code: " + texts(login.getWindow().getDecorView()),
                waitFor(() -> StubServer.lastCode(phone) != null, 5000));
        ((LabelBgEditView) login.findViewById(R.id.input_password_by_dynamic)).setText(StubServer.lastCode(phone));
        ((CheckBox) login.findViewById(R.id.check_license_dynamic)).setChecked(true);
        show(login, "04-login");
        try {
            Thread.sleep(1100); // the login button ignores a second tap within a second
        } catch (InterruptedException ignored) {
        }
        // Only the presence of the next intent is asserted, not its class; HomeActivity is then
        // started with whatever that intent carries.
        login.findViewById(R.id.btn_login_button_dynamic).performClick();
        next = nextStarted(login, 10000);
        assertNotNull("login opens the next screen", next);

        HomeActivity home = start(HomeActivity.class, next);
        // Gives the home screen a second of idle time before the screenshot, so content it loads
        // after starting can appear.
        idleFor(1000);
        show(home, "05-home");
    }

    /** 同意协议并用验证码登录 (应用自己的 WebUserService 与 MyApp.loginInBackground), 登录被保存. */
    private static void loggedIn(String phone) throws Exception {
        // Does directly what AgreeActivity's accept path would: sets the consent flag, then
        // reinitialises the SDKs that depend on it.
        ConfigUtil.setAgreeUsed(true);
        MyApp.getInstance().reInitSdk();
        // Element 0 of makeVerifyCode's result must be the string "0"; only after that does
        // StubServer.lastCode hold the code used on the next line.
        assertEquals("0", WebUserService.makeVerifyCode(phone, "login")[0]);
        // Calls the app's own login with type "dynamic" and the phone/code pair; a return value
        // other than 0 fails the test, and onLoginOK then runs the app's post-login step.
        assertEquals(0, MyApp.loginInBackground(null, null, null, null, "dynamic", new String[]{phone, StubServer.lastCode(phone)}));
        MyApp.onLoginOK();
    }

    /** A1: 不同意协议 → 提示框, 选择退出就离开; 已保存登录时启动页进入首页. */
    @Test
    public void consentGateAndSavedLogin() throws Exception {
        AgreeActivity agree = start(AgreeActivity.class, null);
        agree.findViewById(R.id.no_agree_button).performClick();
        // Gives the posted UI work from the decline tap (the prompt) 200 ms to run before the
        // consent flag and started activities are checked.
        idleFor(200);
        assertFalse("no consent, no next screen", ConfigUtil.getAgreeUsed());
        assertEquals(null, shadowOf(agree).getNextStartedActivity());

        // Each test logs in with its own number, so the accounts it creates on the server are
        // distinct.
        loggedIn("13912340001");
        SplashActivity splash = start(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = nextStarted(splash, 3000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A2: 五个标签切换, 标题栏的搜索打开全局搜索, 退出登录的广播回到登录界面. */
    @Test
    public void homeTabsSearchAndLogout() throws Exception {
        loggedIn("13912340002");
        HomeActivity home = start(HomeActivity.class, null);
        ViewPager pager = home.findViewById(R.id.tab_pager);
        int[] tabs = {R.id.tab_homepage, R.id.tab_consultation, R.id.tab_aijiu, R.id.tab_discover, R.id.tab_mine};
        // Going from the last tab back to the first makes every click change the pager's current
        // item. The copy into tab gives the lambda an effectively final value.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            int tab = i;
            assertTrue(waitFor(() -> pager.getCurrentItem() == tab, 2000));
        }
        View search = home.findViewById(R.id.search_et);
        search.performClick();
        assertEquals(UsuallyAllSearchActivity.class.getName(), nextStarted(home, 1000).getComponent().getClassName());

        // Sends the app's own broadcast action, limited to this package by setPackage, with type
        // exitApp; home must finish and the saved token must be cleared.
        home.sendBroadcast(new Intent("welnenix.yangsheng.action.broadcast").putExtra("type", "exitApp").setPackage(home.getPackageName()));
        waitFor(home::isFinishing, 3000);
        assertTrue("home closes on logout", home.isFinishing());
        // Either a null or an empty token counts as logged out.
        assertTrue(MyApp.loadUserToken() == null || MyApp.loadUserToken().isEmpty());
    }

    /** A3: 启动广告: 网页广告打开 AdvertActivity, app 类型的打开商品详情. */
    @Test
    public void startupAdOpensWhatItSays() throws Exception {
        loggedIn("13912340003");
        // Each call runs the whole two-splash cycle for a different AdHandler id, so the second
        // call must see the ad marker change again.
        assertEquals(AdvertActivity.class.getName(), tapAd("1").getComponent().getClassName());
        assertEquals(ProductDetailsActivity.class.getName(), tapAd("2").getComponent().getClassName());
    }

    /** 放出广告 id, 第一次启动页把它下载下来, 第二次显示它; 点它, 返回打开的界面. */
    private Intent tapAd(String id) {
        // Mounts external storage so the splash can write the ad image into its external cache
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.part(AdHandler.class).show(id);
        // Captures the stored ad marker before the download; the wait below needs a new non-null
        // value plus the image file, which proves the first splash fetched and saved this ad.
        String etag = ConfigUtil.getYangShengAdvert(RuntimeEnvironment.getApplication());
        SplashActivity first = start(SplashActivity.class, null);
        File image = new File(first.getExternalCacheDir(), "advert/" + SplashActivity.adImage);
        assertTrue(waitFor(() -> image.exists() && ConfigUtil.getYangShengAdvert(first) != null && !ConfigUtil.getYangShengAdvert(first).equals(etag), 5000));
        SplashActivity second = start(SplashActivity.class, null);
        idleFor(1100); // the splash ignores a second tap within a second
        second.findViewById(R.id.image_bg_ad).performClick();
        // Returns the intent the ad tap started; the caller asserts its class.
        return nextStarted(second, 3000);
    }
}

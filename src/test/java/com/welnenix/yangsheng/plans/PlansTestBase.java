/*
 * Shared helpers for the plan tests, built on AppTestBase. login sets the privacy-agreement flag,
 * reinitialises the SDKs and logs in with a fresh phone number. openHome and prepareData each make
 * sure the disease tables, including tb_ajzbb_alias, are filled before a test uses them. clickText
 * finds a visible TextView by exact text and clicks its nearest clickable ancestor, and get reads
 * a server path as UTF-8. Tests call login first, because later server paths use MyApp.token.
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.util.ConfigUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;


/** 调理方案部分的测试: 验证码登录, 打开首页 (按类名) 并让它启动的病症数据服务跑完. */
public abstract class PlansTestBase extends AppTestBase {

    /**
     * Appends the path and query to the server's base URL and returns the whole body decoded as
     * UTF-8. try-with-resources closes the stream even when reading fails. An HTTP error status
     * surfaces from openStream as an IOException, which the polling callers treat as false.
     */
    protected static String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** 同意隐私政策后 (应用 AgreeActivity 的做法) 用一个新手机号走应用的验证码登录. */
    protected static void login() throws Exception {
        // The agreement flag is set first and reInitSdk runs after it, the same order the app
        // follows once the user agrees. The login then uses a number from newPhone("1360000").
        ConfigUtil.setAgreeUsed(true);
        MyApp.getInstance().reInitSdk();
        loginWithCode(newPhone("1360000"));
    }

    /** 服务器上给当前用户加一个方案 (如同用户以前加过). */
    protected static void addPlanOnServer(String name) throws Exception {
        get("/treat/plan/add?token=" + MyApp.token + "&name=" + URLEncoder.encode(name, "UTF-8"));
    }

    /** 启动首页, 运行它启动的病症数据服务, 等病症表就绪. */
    @SuppressWarnings("unchecked")
    protected static Activity openHome() throws Exception {
        // Starts HomeActivity with no intent, then runs the service it started. The result of the
        // wait is ignored, so tables still empty after 30000 surface only in the test's own
        // assertions.
        Activity home = start((Class<Activity>) Class.forName("com.welnenix.yangsheng.ui.HomeActivity"), null);
        runStartedService();
        AjzbbDataDao dao = AjzbbDataDao.getInstance(home);
        waitFor(() -> dao.getCount() > 0 && dao.getCount("tb_ajzbb_alias") > 0, 30000);
        return home;
    }

    /** 病症数据服务 (首页启动它) 跑完, 病症表就绪. */
    protected static void prepareData() throws Exception {
        // Builds and runs AjzbbDataService directly with an empty intent, for tests that never
        // open home. startCommand(0, 1) passes flags 0 and start id 1, then the same table wait as
        // openHome follows.
        Robolectric.buildService(com.welnenix.yangsheng.service.AjzbbDataService.class, new Intent()).create().startCommand(0, 1);
        AjzbbDataDao dao = AjzbbDataDao.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> dao.getCount() > 0 && dao.getCount("tb_ajzbb_alias") > 0, 30000);
    }

    /** 运行应用最近启动的服务 (Robolectric 只记下 startService). */
    @SuppressWarnings("unchecked")
    protected static void runStartedService() throws Exception {
        // getNextStartedService removes the intent it returns, so two calls handle two recorded
        // starts in order. The assertion fails when nothing was started.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("a service was started", i);
        Class<Service> type = (Class<Service>) Class.forName(i.getComponent().getClassName());
        Robolectric.buildService(type, i).create().startCommand(0, 1);
    }

    /** 找到显示 text 的文字, 点它或它最近的可点的上层. */
    protected static boolean clickText(View root, String text) {
        // Climbs the parents until one has a click listener, and stops at the top, where getParent
        // is no longer a View. It returns false when the text is absent or hidden, or when no
        // ancestor is clickable.
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null && v.performClick();
    }

    private static View find(View v, String text) {
        // A view that is GONE or INVISIBLE is skipped together with all its children. Children are
        // searched depth first, and the first exact match wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    protected static String className(Intent intent) {
        // Returns null both for a null intent and for an implicit intent without a component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}

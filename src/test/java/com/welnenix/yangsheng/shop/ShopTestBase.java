/*
 * Helpers shared by the shop tests. login signs in a new user through the app's code login, and
 * shopApi posts form data to the stub shop endpoint with that user's token as a cookie; addAddress
 * and addToCart use it to set up server state without the UI. follow waits for the next started
 * intent, checks its class and launches it. Because shopApi reads MyApp.token, login has to run
 * before it.
 */
package com.welnenix.yangsheng.shop;

import android.app.Activity;
import android.content.Intent;

import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.MyApp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 商城的测试: 用应用自己的验证码登录 (每个测试一个新用户, 商城状态各自独立). */
public abstract class ShopTestBase extends AppTestBase {

    protected static String login() throws Exception {
        String phone = newPhone("1390000");
        // The phone number is returned so that callers such as chatAs can reuse the same account.
        loginWithCode(phone);
        return phone;
    }

    /** 以登录用户的身份 (商城 Cookie 里的 token) 调一个商城接口, 给测试准备状态用; params 为 "k=v&k=v". */
    protected static JSONObject shopApi(String action, String params) throws Exception {
        // action must have the form "controller/action"; for example, "user/saveConsignee" becomes
        // c=user&a=saveConsignee, and a string with no slash makes ca[1] throw.
        String[] ca = action.split("/");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/shop/mobile/index.php?m=custom&c=" + ca[0]
                + "&a=" + ca[1]).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The cookie takes whatever MyApp.token holds at call time, so calls made before login are
        // sent without the test user's token.
        c.setRequestProperty("Cookie", "token=" + MyApp.token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // params are written as given, so callers must URL-encode the values themselves, as
        // addAddress and addToCart do.
        try (OutputStream out = c.getOutputStream()) {
            out.write(params.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on HTTP error statuses here, so a failing call fails the test
        // instead of returning JSON.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** 准备一个收货地址 (广东 广州 天河区). */
    protected static String addAddress(String name) throws Exception {
        return shopApi("user/saveConsignee", "consignee=" + URLEncoder.encode(name, "UTF-8")
                + "&mobile=13700000000&province=3&city=31&district=311&address=x").getString("consignee_id");
    }

    /** 准备购物车里的一件商品. */
    protected static void addToCart(int goodsId, int number, String... spec) throws Exception {
        // The goods object is serialized and URL-encoded into one goods form field; when no spec
        // arguments are passed, spec is an empty JSON array.
        JSONObject g = new JSONObject().put("goods_id", goodsId).put("number", number)
                .put("spec", new org.json.JSONArray(java.util.Arrays.asList(spec)));
        // The 200 checked here is the status field in the JSON body, not the HTTP response code.
        assertEquals(200, shopApi("flow/addToCart", "goods=" + URLEncoder.encode(g.toString(), "UTF-8")).getInt("status"));
    }

    /** 下一个被启动的界面, 断言它的类并把它启动起来. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // follow waits up to 5 s, then checks the class name before starting, so a wrong screen
        // fails with both class names instead of starting the wrong activity.
        Intent next = nextStarted(from, 5000);
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }
}

/*
 * Drives the screen behind the implicit SchemeEnd action in two cases, checking each step both in
 * the views and through the server's HTTP API. With a plan, rating it useful and writing an
 * experience lead to the share screen, which carries the plan id. Without a plan, the experience
 * is stored on its own and the share screen gets a share link from the server. Each test logs in
 * and initializes the moxa module before starting the screen.
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.ShareAfterMoxaActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** E4: 方案最后一天结束 (隐式动作 SchemeEnd): 评"有用", 写体会, 然后 E6 灸后分享. */
public class SchemeEndTest extends PlansTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void finishPlanUsefulExperienceThenShare() throws Exception {
        login();
        prepareData();
        // 结束界面由艾灸界面打开, 那里已初始化艾灸模块
        com.welnenix.moxa.MoxaModule.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
        addPlanOnServer("失眠");
        // The first plan in the doing list is the one just added. Its id goes into the intent, and
        // its data_id is used later to find the stored experience.
        JsonObject plan = JsonParser.parseString(get("/treat/plan/doingList?token=" + MyApp.token)).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        Intent end = new Intent("com.welnenix.intent.action.SchemeEnd");
        end.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        end.putExtra("name", "失眠");
        end.putExtra("isEnd", true);
        end.putExtra("id", plan.get("id").getAsString());
        // Resolving the action to a concrete component lets className read the activity's class
        // name, which is then loaded reflectively so start can launch it.
        end.setComponent(end.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        Activity a = start((Class<Activity>) Class.forName(className(end)), end);

        View feedback = a.findViewById(R.id.layout_feedback);
        // With isEnd and an id present, the feedback panel is shown first.
        assertEquals(View.VISIBLE, feedback.getVisibility());
        a.findViewById(R.id.layout_feed_well_scheme).performClick();
        // The panel hides only after the useful click has been handled, so the test waits up to 10
        // seconds for GONE before looking at the experience editor.
        assertTrue(waitFor(() -> feedback.getVisibility() == View.GONE, 10000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_edit_experience).getVisibility());
        JsonObject after = JsonParser.parseString(get("/treat/plan/doingList?token=" + MyApp.token)).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // The rating must reach the server: the plan's useful field reads 1 afterwards.
        assertEquals(1, after.get("useful").getAsInt());

        ((EditText) a.findViewById(R.id.edit_experience_scheme_end)).setText("灸完睡得很香");
        a.findViewById(R.id.text_confirm_scheme_end).performClick();
        // Confirming starts the share activity. Its intent carries the experience text as content
        // and the plan id as a positive int id.
        Intent share = nextStarted(a, 10000);
        assertEquals(ShareAfterMoxaActivity.class.getName(), className(share));
        assertTrue(share.getStringExtra("content").contains("灸完睡得很香"));
        int pid = share.getIntExtra("id", -1);
        assertTrue(pid > 0);
        // The experience is filed under the plan's data_id with type 2, so it shows up in that
        // filtered list.
        assertTrue(get("/treat/taste2/list?sid=" + plan.get("data_id").getAsString() + "&type=2&page=1").contains("灸完睡得很香"));

        // E6: 灸后分享 (微信好友的替身), 关闭则回到上一步并结束
        ShareAfterMoxaActivity s = start(ShareAfterMoxaActivity.class, share);
        s.findViewById(R.id.text_wechat_share_moxa).performClick();
        s.findViewById(R.id.text_closed_share_moxa).performClick();
        assertTrue(s.isFinishing());
        // Closing after sharing must finish the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        show(s, "plans-share-after-moxa");
    }

    /** E6: 不按方案的艾灸结束: 体会记到服务器 (/treat/taste/add), 分享页向服务器要分享编号 (/moxa/), QQ 分享的链接打开就是这条体会. */
    @Test
    @SuppressWarnings("unchecked")
    public void withoutPlanShareGetsAShareId() throws Exception {
        login();
        com.welnenix.moxa.MoxaModule.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
        // 艾灸界面收到登录广播时给艾灸模块的用户
        android.os.Bundle user = new android.os.Bundle();
        user.putString("userId", MyApp.sUserInfo.mUsername);
        // The moxa module's user is built from a bundle holding only userId, taken from the
        // logged-in username.
        com.welnenix.moxa.MoxaModule.getInstance().setUser(com.welnenix.moxa.model.User.createFromBundle(user));
        Intent end = new Intent("com.welnenix.intent.action.SchemeEnd").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        end.setComponent(end.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        Activity a = start((Class<Activity>) Class.forName(className(end)), end);
        // This intent has no extras, so the feedback panel stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_feedback).getVisibility());
        ((EditText) a.findViewById(R.id.edit_experience_scheme_end)).setText("今天灸了关元穴");
        a.findViewById(R.id.text_confirm_scheme_end).performClick();
        Intent share = nextStarted(a, 10000);
        // With no plan there is no id extra, so the -1 default comes back.
        assertEquals(-1, share.getIntExtra("id", -1));
        assertTrue(get("/treat/taste2/list?page=1").contains("今天灸了关元穴"));

        ShareAfterMoxaActivity s = start(ShareAfterMoxaActivity.class, share);
        String[] link = new String[1];
        // The share id comes from the server asynchronously. The QQ button is therefore clicked
        // again on each poll, for up to 10 seconds, until the latest QQShare log message holds a
        // targetUrl ending in share.html?id= followed by digits.
        assertTrue(waitFor(() -> {
            s.findViewById(R.id.text_qq_share_moxa).performClick();
            waitFor(() -> true, 0);
            java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("QQShare");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"targetUrl\":\"([^\"]*share.html\\?id=\\d+)\"")
                    .matcher(logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg);
            // The JSON-escaped slashes are undone. The assignment sits inside the condition so the
            // link is kept on a match; it is never null there.
            return m.find() && (link[0] = m.group(1).replace("\\/", "/")) != null;
        }, 10000));
        // Cutting the link at /share/ leaves a path that get can fetch, and that page must contain
        // the experience.
        assertTrue(get(link[0].substring(link[0].indexOf("/share/"))).contains("今天灸了关元穴"));
    }
}

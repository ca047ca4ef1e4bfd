/*
 * Feeds custom push messages through JPushInterface.deliverCustomMessage and checks what the app
 * does with each kind. System messages are stored in the push list, raise a notification and open
 * a detail screen from MyMessageActivity. Experience replies, bare or wrapped in msg_content,
 * appear in MyExperMsgActivity. Care messages raise a notification that opens PreviewCareActivity.
 * pushReady must run first, because delivery is addressed to the alias built from the logged-in
 * username. The ConfigUtil new-message switch decides whether system messages are stored and
 * notified.
 */
package com.welnenix.yangsheng.mine;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.JPushUtil;
import com.welnenix.yangsheng.util.PushMessageUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends MineTestBase {

    /** 同意协议 (JPush 随之初始化) 并登录, 登录后设 JPush 别名 (HomeActivity.onLoginOk 做的那样). */
    private static String pushReady() throws Exception {
        login();
        JPushUtil.setJPushAlias(MyApp.sUserInfo.mUsername);
        // The alias used for delivery is the username with "jdf" appended. A message addressed to
        // any other alias is expected to be refused.
        return MyApp.sUserInfo.mUsername + "jdf";
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activity(String name) throws Exception {
        // These activities are reached only by class name. The cast is unchecked and holds only if
        // the named class is an Activity.
        return (Class<Activity>) Class.forName("com.welnenix.yangsheng.activity." + name);
    }

    /** C7: 推送的系统消息经应用的接收器存进 PushMessage.db、发出通知, 在我的消息里列出并打开详情; 心得回复进心得消息. */
    @Test
    public void pushedMessageLandsInInbox() throws Exception {
        String alias = pushReady();
        Application app = RuntimeEnvironment.getApplication();
        // Delivery to a different alias returns false, which shows that messages are filtered by
        // alias.
        assertFalse(JPushInterface.deliverCustomMessage(app, "someone-elsejdf", "{}"));
        String msg = "{\"data\":{\"type\":\"system\",\"message\":{\"title\":\"系统通知\",\"content\":\"今晚系统维护\",\"type\":\"notice\",\"time\":\"2026-12-18 08:00\"}}}";
        // The store may already hold messages, so the later counts are measured against this
        // baseline rather than against zero.
        int stored = PushMessageUtils.getPushList(app).size();
        assertTrue(JPushInterface.deliverCustomMessage(app, alias, msg));
        assertTrue(waitFor(() -> PushMessageUtils.getPushList(app).size() == stored + 1, 5000));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected from the single system message.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        Activity inbox = start(activity("MyMessageActivity"), null);
        ListView list = inbox.findViewById(R.id.lv_mymessage);
        assertEquals(stored + 1, list.getAdapter().getCount());
        show(inbox, "my_message");
        // Unlike the other list clicks in these tests, this one builds a real row view through the
        // adapter and passes it to the listener.
        android.view.View row = list.getAdapter().getView(0, null, list);
        list.getOnItemClickListener().onItemClick(list, row, 0, 0);
        Intent detail = nextStarted(inbox, 2000);
        assertEquals("com.welnenix.yangsheng.activity.MessageDetailsActivity", className(detail));
        // The detail intent carries the message's content field under the "content" extra.
        assertEquals("今晚系统维护", detail.getStringExtra("content"));

        String reply = "{\"data\":{\"type\":\"experienceReply\",\"message\":{\"pid\":7,\"tid\":\"3\",\"sid\":\"12\","
                + "\"username\":\"灸友\",\"content\":\"灸后很舒服\",\"created_time\":\"1766000000\"}}}";
        assertTrue(JPushInterface.deliverCustomMessage(app, alias, reply));
        // Idling the main looper runs the receiver's posted work before the list screen is opened.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity exper = start(activity("MyExperMsgActivity"), null);
        RecyclerView rv = exper.findViewById(R.id.recyclerView);
        assertTrue(rv.getAdapter().getItemCount() >= 1);
        // 下拉刷新后心得消息还在
        ((SwipeRefreshLayout.OnRefreshListener) exper).onRefresh();
        assertTrue(rv.getAdapter().getItemCount() >= 1);
        // 包在 msg_content 里推来的心得回复也进心得消息
        int shown = rv.getAdapter().getItemCount();
        // The reply JSON is quoted as a string inside a "msg_content" field, with pid changed from
        // 7 to 8 so it is a second, separate reply. After a refresh the count must be exactly one
        // higher.
        String wrapped = "{\"msg_content\":" + org.json.JSONObject.quote(reply.replace("\"pid\":7", "\"pid\":8")) + "}";
        assertTrue(JPushInterface.deliverCustomMessage(app, alias, wrapped));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((SwipeRefreshLayout.OnRefreshListener) exper).onRefresh();
        assertEquals(shown + 1, rv.getAdapter().getItemCount());
    }

    /** 关了新消息提醒时系统消息不存也不通知; 关怀消息的通知打开 PreviewCareActivity. */
    @Test
    public void messageSwitchAndCareNotice() throws Exception {
        String alias = pushReady();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The switch is turned off before delivery. Delivery still returns true, but nothing may
        // be stored or notified.
        ConfigUtil.setNewMsgHint(app, false);
        int stored = PushMessageUtils.getPushList(app).size();
        assertTrue(JPushInterface.deliverCustomMessage(app, alias,
                "{\"data\":{\"type\":\"system\",\"message\":{\"title\":\"t\",\"content\":\"c\",\"time\":\"\"}}}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(stored, PushMessageUtils.getPushList(app).size());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        ConfigUtil.setNewMsgHint(app, true);
        assertTrue(JPushInterface.deliverCustomMessage(app, alias,
                "{\"data\":{\"type\":\"care\",\"message\":{\"title\":\"关怀\",\"content\":\"记得艾灸\"}}}"));
        assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000));
        // Reads the intent saved inside the notification's PendingIntent to learn which screen
        // tapping the notification would open.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("com.welnenix.yangsheng.activity.PreviewCareActivity", className(open));
        assertEquals("记得艾灸", open.getStringExtra("content"));
    }
}

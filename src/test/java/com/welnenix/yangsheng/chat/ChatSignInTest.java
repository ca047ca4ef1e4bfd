/*
 * Follows one incoming message from notification to reading. HomeActivity logs in to chat; the app
 * is sent to the background; friend 100001 sends a message; the receiver logs back in. The test
 * checks the notification text and its target, the unread count on the consultation tab's
 * conversation list, and that opening the chat clears the count. The same controller is paused and
 * later resumed, so home is reused throughout.
 */
package com.welnenix.yangsheng.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.ChatActivity;
import com.welnenix.yangsheng.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatSignInTest extends ChatTestBase {

    /** H1 + H4: 首页登录聊天; 在后台时收到九友的消息发通知, 点通知进聊天; 咨询页的会话列表显示未读数. */
    @Test
    public void incomingMessageNotifiesAndCountsUnread() throws Exception {
        String me = login();
        // A controller lets the test pause and resume this same HomeActivity later.
        ActivityController<HomeActivity> controller = controller(HomeActivity.class, null);
        HomeActivity home = controller.get();
        // HomeActivity performs the chat login itself; this waits until the current user is the
        // new account.
        assertTrue(waitFor(() -> me.equals(EMClient.getInstance().getCurrentUser()), 5000));
        // Pausing and stopping puts the app in the background, which is the state in which this
        // test expects a notification.
        controller.pause().stop();

        // 老用户 100001 在他的手机上发来一条消息, 然后本机重新连上
        chatAs("100001");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("晚上好", me));
        chatAs(me);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The text is built from two counts, senders then messages, around the two string
        // resources; here both counts are 1, giving "1" + n_jiuyou + "1" + n_msg.
        assertEquals("1" + home.getString(R.string.n_jiuyou) + "1" + home.getString(R.string.n_msg),
                shadowOf(n).getContentText().toString());
        // Reads the intent saved in the notification's PendingIntent without firing it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("100001", open.getStringExtra("userId"));
        assertEquals(1, EMClient.getInstance().chatManager().getUnreadMsgsCount());

        controller.start().resume();
        home.findViewById(R.id.tab_consultation).performClick();
        ListView list = home.findViewById(R.id.lv_conversation);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        // The row is built straight from the adapter, so the test does not depend on the ListView
        // having laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        TextView unread = row.findViewById(R.id.tv_conversation_unread);
        assertEquals("1", unread.getText().toString());
        show(home, "chat_consultation_tab");

        list.performItemClick(row, 0, 0);
        Intent chat = nextStarted(home, 3000);
        assertEquals("100001", chat.getStringExtra("userId"));
        ChatActivity activity = start(ChatActivity.class, chat);
        assertTrue(waitFor(() -> texts(activity.getWindow().getDecorView()).contains("晚上好"), 5000));
        // Opening the chat marks the message as read, so the unread total drops from 1 to 0.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMsgsCount());
        show(activity, "chat_received");
    }
}

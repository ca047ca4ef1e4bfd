/*
 * Checks that muting a conversation in the chat settings page stops notifications for that friend.
 * A message from friend 100001 first yields exactly one notification. The settings page is then
 * opened, shows the friend's profile, and toggles "disturbing". After the page is destroyed, a
 * second message arrives but the notification text stays the same.
 */
package com.welnenix.yangsheng.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.manager.ConversationManager;
import com.welnenix.yangsheng.ui.ChatSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatSettingTest extends ChatTestBase {

    /**
     * The chat server used in tests holds one login at a time, so the friend logs in and sends,
     * and then the receiver logs back in to get the message.
     */
    private static void messageFromFriend(String me, String text) {
        chatAs("100001");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, me));
        chatAs(me);
    }

    /**
     * Reads only the first posted notification; it throws if none exists.
     */
    private static String notificationText(NotificationManager nm) {
        return shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString();
    }

    /** H3: 聊天设置显示好友资料; 打开"消息免打扰"后, 在后台收到他的消息不再通知. */
    @Test
    public void mutedConversationDoesNotNotify() throws Exception {
        String me = login();
        chatAs(me);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        messageFromFriend(me, "第一条");
        assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 3000));
        String first = notificationText(nm);

        Intent intent = new Intent().putExtra("username", "100001");
        intent.setClassName("com.welnenix.yangsheng", ChatSettingActivity.class.getName());
        ActivityController<ChatSettingActivity> c = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup();
        ChatSettingActivity settings = c.get();
        // The friend's nickname loads asynchronously, so the page text is polled.
        assertTrue(waitFor(() -> texts(settings.getWindow().getDecorView()).contains("艾灸老用户"), 5000));
        settings.findViewById(R.id.msgNoNotificate).performClick();
        // The click stores the "disturbing" flag for 100001 in ConversationManager straight away.
        assertTrue(ConversationManager.getInstance().isOn("100001", "disturbing"));
        show(settings, "chat_settings");
        // Destroying the page puts the app back in the background before the second message
        // arrives.
        c.pause().stop().destroy();

        messageFromFriend(me, "第二条");
        // The second message is first confirmed as stored, so the unchanged notification below
        // shows it was muted rather than still in flight.
        assertTrue(waitFor(() -> EMClient.getInstance().chatManager().getConversation("100001").getAllMsgCount() == 2, 3000));
        assertEquals(first, notificationText(nm));
    }
}

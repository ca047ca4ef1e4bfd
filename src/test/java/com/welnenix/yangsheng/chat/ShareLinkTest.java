/*
 * Shares a web page to a friend through ContactShareActivity and checks the receiving side. The
 * page goes in as a JSON string in the shareInfo extra. Tapping the friend sends a message whose
 * type attribute is "link". When 100001 opens the chat, the row must show the title and
 * description taken from that JSON.
 */
package com.welnenix.yangsheng.chat;

import android.content.Intent;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.ChatActivity;
import com.welnenix.yangsheng.ui.ContactShareActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareLinkTest extends ChatTestBase {

    /** H8: 把网页分享给好友: 选好友后发出链接消息, 好友的聊天里显示成链接行 (标题和描述). */
    @Test
    public void shareWebPageToFriendShowsLinkRow() throws Exception {
        String me = login();
        try (InputStream in = new URL(server.url() + "/friends/roster/add?fid=100001&token="
                + com.hyphenate.easeui.EaseUIApplication.token).openStream()) {
            // Adds 100001 to my roster on the server before the share list loads; draining the
            // body makes the call finish first.
            in.readAllBytes();
        }
        chatAs(me);
        JSONObject page = new JSONObject().put("title", "艾灸的好处").put("desc", "温经散寒")
                .put("link_url", server.url() + "/news/1").put("thumb_url", "");
        Intent intent = new Intent().putExtra("shareInfo", page.toString());
        intent.setClassName("com.welnenix.yangsheng", ContactShareActivity.class.getName());
        ContactShareActivity share = start(ContactShareActivity.class, intent);
        ListView list = share.findViewById(R.id.list_contact_share);
        assertTrue(waitFor(() -> texts(list).contains("艾灸老用户"), 5000));
        // Only one friend exists, so index 0 is 100001; the single tap both sends and closes the
        // screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(share.isFinishing());

        chatAs("100001");
        EMMessage link = EMClient.getInstance().chatManager().getConversation(me).getLastMessage();
        // The empty default makes a missing type attribute fail the comparison rather than throw.
        assertEquals("link", link.getStringAttribute("type", ""));
        Intent open = new Intent().putExtra("userId", me).putExtra("chatType", 1);
        open.setClassName("com.welnenix.yangsheng", ChatActivity.class.getName());
        ChatActivity chat = start(ChatActivity.class, open);
        assertTrue(waitFor(() -> texts(chat.getWindow().getDecorView()).contains("艾灸的好处")
                && texts(chat.getWindow().getDecorView()).contains("温经散寒"), 5000));
        show(chat, "chat_link_row");
    }
}

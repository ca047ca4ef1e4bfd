/*
 * Checks that the profile screen's main button depends on friendship: add-friend for a stranger,
 * send-message for a friend. The stranger's request is sent from the UI, and the client then
 * switches to 100001 to see the invitation arrive through the contact listener. Friendship is then
 * made on the server with 100001's roster add call, and the profile is reopened as me to check the
 * button and the chat it launches.
 */
package com.welnenix.yangsheng.chat;

import android.content.Intent;
import android.widget.Button;

import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.ChatActivity;
import com.welnenix.yangsheng.ui.UserDetailMsgActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends ChatTestBase {

    /**
     * Builds the explicit intent the profile screen expects, keyed by the username extra.
     */
    private static UserDetailMsgActivity profileOf(String uid) {
        Intent intent = new Intent().putExtra("username", uid);
        intent.setClassName("com.welnenix.yangsheng", UserDetailMsgActivity.class.getName());
        return start(UserDetailMsgActivity.class, intent);
    }

    /** H6: 陌生人的资料页按钮是"加为好友", 点了对方收到好友请求; 好友的资料页按钮是"发消息", 点了进聊天. */
    @Test
    public void strangerGetsRequestFriendGetsChat() throws Exception {
        String me = login();
        chatAs(me);
        UserDetailMsgActivity stranger = profileOf("100001");
        Button button = stranger.findViewById(R.id.btn_send_msg);
        // The label changes once the profile has loaded, so the test polls instead of reading it
        // at once.
        assertTrue(waitFor(() -> stranger.getString(R.string.add_to_friend).equals(button.getText().toString()), 5000));
        assertTrue(texts(stranger.getWindow().getDecorView()).toString().contains("艾灸老用户"));
        button.performClick();

        String[] invited = new String[1];
        // Registered before switching to 100001 so the pending invitation is caught; the
        // one-element array lets the listener hand the sender out.
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            public void onContactInvited(String username, String reason) { invited[0] = username; }
            public void onContactAdded(String username) { }
            public void onContactDeleted(String username) { }
            public void onFriendRequestAccepted(String username) { }
            public void onFriendRequestDeclined(String username) { }
        });
        chatAs("100001");
        assertTrue(waitFor(() -> me.equals(invited[0]), 3000));

        // 对方同意后 (应用在同意的一方调 /friends/roster/add) 成了好友
        try (InputStream in = new URL(server.url() + "/friends/roster/add?fid=" + me + "&token="
                + server.accounts().newToken("100001")).openStream()) {
            // Reading the body to the end makes the request finish before the profile is reopened.
            in.readAllBytes();
        }
        chatAs(me);
        UserDetailMsgActivity friend = profileOf("100001");
        Button send = friend.findViewById(R.id.btn_send_msg);
        assertTrue(waitFor(() -> friend.getString(R.string.send_msg).equals(send.getText().toString()), 5000));
        show(friend, "chat_profile");
        send.performClick();
        Intent chat = nextStarted(friend, 3000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must be opened with 100001 as the peer.
        assertEquals("100001", chat.getStringExtra("userId"));
    }
}

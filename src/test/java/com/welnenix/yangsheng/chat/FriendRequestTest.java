/*
 * Exercises the new-friends request screen and the invite-to-install screen. Each request test
 * switches the chat client to 100001 to send a request to the freshly logged-in account, then
 * switches back and acts on that row in NewFriendActivity. Switching identities with chatAs is
 * what lets one test play both sides. A decline is checked three ways: the row label, the
 * requester's contact listener and the server roster.
 */
package com.welnenix.yangsheng.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.AddNewFriendActivity;
import com.welnenix.yangsheng.ui.InviteFriendActivity;
import com.welnenix.yangsheng.ui.NewFriendActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FriendRequestTest extends ChatTestBase {

    /** "新的朋友"里附言为 reason 的那一行 (有同意和拒绝按钮). */
    private static View requestRow(NewFriendActivity requests, String reason) {
        ArrayList<View> found = new ArrayList<>();
        assertTrue(waitFor(() -> {
            found.clear();
            requests.getWindow().getDecorView().findViewsWithText(found, reason, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 5000));
        View row = (View) found.get(0).getParent();
        while (row.findViewById(R.id.txt_refuse) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** H5: 在"新的朋友"里拒绝老用户的请求: 按钮变成"已拒绝", 对方收到拒绝, 两人没有成为好友. */
    @Test
    public void declineFriendRequest() throws Exception {
        String me = login();
        chatAs("100001");
        EMClient.getInstance().contactManager().addContact(me, "加个好友吧");
        chatAs(me);

        NewFriendActivity requests = start(NewFriendActivity.class, null);
        View row = requestRow(requests, "加个好友吧");
        row.findViewById(R.id.txt_refuse).performClick();
        // Refusing changes the label of the accept button (txt_add), not of the refuse button.
        assertEquals(requests.getString(R.string.refused_add), ((TextView) row.findViewById(R.id.txt_add)).getText().toString());

        String[] declined = new String[1];
        // Registered before switching to 100001 so the decline notice that arrives for that
        // account is caught. Only onFriendRequestDeclined records anything, and it writes into a
        // one-element array because the anonymous class cannot assign a local.
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            public void onContactInvited(String username, String reason) { }
            public void onContactAdded(String username) { }
            public void onContactDeleted(String username) { }
            public void onFriendRequestAccepted(String username) { }
            public void onFriendRequestDeclined(String username) { declined[0] = username; }
        });
        chatAs("100001");
        assertTrue(waitFor(() -> me.equals(declined[0]), 3000));
        // Reads 100001's roster straight from the server with a fresh token; my id must not appear
        // in it.
        try (java.io.InputStream in = new java.net.URL(server.url() + "/friends/roster/list?token="
                + server.accounts().newToken("100001")).openStream()) {
            assertFalse(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains(me));
        }
    }

    /** H5: 同意时聊天服务器不接受 (这个请求已在另一台手机上拒绝): 不提示添加成功, 按钮仍是"同意". */
    @Test
    public void acceptRefusedByChatServerIsNotShownAsAdded() throws Exception {
        String me = login();
        chatAs("100001");
        EMClient.getInstance().contactManager().addContact(me, "通过一下");
        chatAs(me);

        NewFriendActivity requests = start(NewFriendActivity.class, null);
        View row = requestRow(requests, "通过一下");
        // Declining through the SDK after the row is on screen makes the following accept fail at
        // the chat server while the row still offers it.
        EMClient.getInstance().contactManager().declineInvitation("100001");
        row.findViewById(R.id.txt_add).performClick();
        // Gives the failed accept time to come back before the label and toast are checked.
        idleFor(500);
        assertEquals(requests.getString(R.string.untreated_add), ((TextView) row.findViewById(R.id.txt_add)).getText().toString());
        // This only rules out the success toast; any other toast, or none, passes.
        assertFalse(requests.getString(R.string.add_succeed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** H5: 添加朋友 → 邀请好友安装: 列出微信好友和 QQ 好友两个渠道, 点 QQ 好友交给分享替身. */
    @Test
    public void inviteToInstall() throws Exception {
        login();
        AddNewFriendActivity add = start(AddNewFriendActivity.class, null);
        add.findViewById(R.id.layout_invite_add_new_friends).performClick();
        Intent next = nextStarted(add, 3000);
        assertEquals(InviteFriendActivity.class.getName(), next.getComponent().getClassName());
        InviteFriendActivity invite = start(InviteFriendActivity.class, next);
        ListView channels = invite.findViewById(R.id.list_invite_friends);
        // Exactly two channels are expected, and position 1 is clicked below as the QQ channel.
        assertEquals(2, channels.getAdapter().getCount());
        assertTrue(texts(channels).toString(), texts(channels).contains(invite.getString(R.string.qq_firend)));
        show(invite, "chat_invite");
        channels.performItemClick(channels.getChildAt(1), 1, 1);
        waitFor(() -> true, 100);
        // The test passes as long as the click leaves the invite screen open.
        assertFalse(invite.isFinishing());
    }
}

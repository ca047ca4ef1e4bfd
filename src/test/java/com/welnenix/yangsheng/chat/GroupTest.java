/*
 * Covers group creation, group messaging and adding an admin in one scenario. The server roster is
 * seeded so that 100001 is already a friend. The contact picker then runs in create-group mode,
 * checks that contact and confirms. The ChatActivity intent it launches carries the new group id,
 * which every later step uses. As owner, the test sends a message and adds 100001 as a manager
 * through the admin list and member picker, then checks the server's manager list. Only at the end
 * does the client switch to 100001, to confirm the message arrived under the same group id.
 */
package com.welnenix.yangsheng.chat;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUIApplication;
import com.welnenix.yangsheng.Constant;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.AddManagerActivity;
import com.welnenix.yangsheng.ui.ChatActivity;
import com.welnenix.yangsheng.ui.ContactActivity;
import com.welnenix.yangsheng.ui.CreateGroupActivity;
import com.welnenix.yangsheng.ui.ListManagerActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GroupTest extends ChatTestBase {

    /**
     * Joins the token with "&" when the path already has a query and "?" otherwise, then returns
     * the body as UTF-8. For example, "/group/getManagerList?groupid=g" becomes
     * ".../group/getManagerList?groupid=g&token=...".
     */
    private static String get(String path, String token) throws Exception {
        try (InputStream in = new URL(server.url() + path + (path.contains("?") ? "&" : "?") + "token=" + token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** H7: 从通讯录选一个好友建群, 进群聊; 群消息到了成员那里; 群主在管理员列表里把他加为管理员. */
    @Test
    public void createGroupMessageReachesMemberAndAdminAdded() throws Exception {
        String me = login();
        get("/friends/roster/add?fid=" + me, server.accounts().newToken("100001"));
        chatAs(me);
        ContactActivity contacts = start(ContactActivity.class, null);
        assertTrue(waitFor(() -> texts(contacts.findViewById(R.id.lvContact)).contains("艾灸老用户"), 5000));

        Intent intent = new Intent().putExtra("optMode", Constant.OPT_MODE_CREATE_GROUP);
        intent.setClassName("com.welnenix.yangsheng", CreateGroupActivity.class.getName());
        CreateGroupActivity create = start(CreateGroupActivity.class, intent);
        ListView list = create.findViewById(R.id.contact_list);
        // Waits for more than one child because the row at index 1 is the one checked.
        assertTrue(waitFor(() -> list.getChildCount() > 1, 3000));
        CheckBox box = list.getChildAt(1).findViewById(R.id.contactitem_ckbox);
        box.performClick();
        ArrayList<View> ok = new ArrayList<>();
        // Finds the confirm button by its label, which must end with a count of one, so this only
        // matches after exactly one box is checked.
        create.getWindow().getDecorView().findViewsWithText(ok, create.getString(R.string.sure) + "1)", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        Intent chat = nextStarted(create, 5000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // chatType 2 is the group value here, against 1 for the one-to-one chats in the other
        // tests.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        String groupId = chat.getStringExtra("userId");
        // The comparison is ordered: the creator first, then the picked contact.
        assertEquals(java.util.Arrays.asList(me, "100001"),
                EMClient.getInstance().groupManager().getGroup(groupId).getMembers());

        EMMessage hello = EMMessage.createTxtSendMessage("大家好", groupId);
        hello.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(hello);

        // 群主的管理员列表: 建群时自己是管理员; 点"添加"选成员 100001
        Intent admins = new Intent().putExtra("groupId", groupId);
        admins.setClassName("com.welnenix.yangsheng", ListManagerActivity.class.getName());
        ListManagerActivity managers = start(ListManagerActivity.class, admins);
        ListView managerList = managers.findViewById(R.id.manager_list);
        // The adapter count covers the owner plus a footer row. A count of 2 means the list loaded
        // with only the owner, and position 1 is that footer, which opens AddManagerActivity.
        assertTrue(waitFor(() -> managerList.getAdapter().getCount() == 2, 3000)); // 我 + 页脚
        managerList.performItemClick(managerList.getChildAt(1), 1, 1);
        Intent add = nextStarted(managers, 3000);
        assertEquals(AddManagerActivity.class.getName(), add.getComponent().getClassName());
        AddManagerActivity adder = start(AddManagerActivity.class, add);
        ListView members = adder.findViewById(R.id.member_list);
        waitFor(() -> members.getChildCount() == 2, 3000);
        members.performItemClick(members.getChildAt(1), 1, 1);
        // Waits for the picker to close before the server's manager list is queried.
        assertTrue(waitFor(adder::isFinishing, 5000));
        assertTrue(get("/group/getManagerList?groupid=" + groupId, EaseUIApplication.token).contains("100001"));

        chatAs("100001");
        // Read from 100001's local store after switching; null here means the group conversation
        // never arrived.
        EMConversation theirs = EMClient.getInstance().chatManager().getConversation(groupId);
        assertNotNull(theirs);
        assertEquals("大家好", ((EMTextMessageBody) theirs.getLastMessage().getBody()).getMessage());
    }
}

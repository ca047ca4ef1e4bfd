/*
 * Covers accepting a friend request through the consultation tab. Friend 100001 sends a request,
 * and the user opens "new friends" from the contacts tab and accepts it. The roster is then
 * checked over HTTP with the login token, and the contact list must show the friend and open the
 * friend's profile. The tabs are switched back and forth so that the contact list fetches again.
 */
package com.welnenix.yangsheng.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUIApplication;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.ConsultationFragment;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.welnenix.yangsheng.ui.NewFriendActivity;
import com.welnenix.yangsheng.ui.UserDetailMsgActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContactsTest extends ChatTestBase {

    /**
     * Adds the token with "?" or "&", depending on whether the path already has a query;
     * "/friends/roster/list" becomes "/friends/roster/list?token=…".
     */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path + (path.contains("?") ? "&" : "?")
                + "token=" + EaseUIApplication.token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** H5: 老用户发来好友请求, 在"新的朋友"里同意; 两人成了好友, 咨询页的通讯录里有他, 点开是他的资料. */
    @Test
    public void acceptFriendRequestThenContactListShowsFriend() throws Exception {
        String me = login();
        chatAs("100001");
        // The request is sent while logged in as the friend; logging back in as me then delivers
        // it.
        EMClient.getInstance().contactManager().addContact(me, "我是老用户");
        chatAs(me);

        // 首页 → 咨询 → 通讯录 → 新的朋友
        HomeActivity home = homeTab(R.id.tab_consultation);
        TabLayout tabs = null;
        // The TabLayout comes from the ConsultationFragment's own view. If that fragment is
        // absent, tabs stays null and the select call below throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsultationFragment) tabs = f.getView().findViewById(R.id.tab_layout);
        }
        tabs.getTabAt(1).select();
        ListView list = home.findViewById(R.id.lvContact);
        NewFriendActivity requests = tapOpens(home, list.findViewById(R.id.layout_addfriend_head), NewFriendActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // The request row loads asynchronously; found is cleared on each try so only the current
        // search counts.
        assertTrue(waitFor(() -> {
            found.clear();
            requests.getWindow().getDecorView().findViewsWithText(found, "我是老用户", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 5000));
        // Walks up the parents from the matched text until it reaches the view that holds the
        // accept button.
        View row = (View) found.get(0).getParent();
        while (row.findViewById(R.id.txt_add) == null) {
            row = (View) row.getParent();
        }
        // Before accepting, the roster must not mention 100001, so a later match proves the click
        // added it.
        assertFalse(get("/friends/roster/list").contains("100001"));
        row.findViewById(R.id.txt_add).performClick();
        assertTrue(waitFor(() -> {
            try {
                // Matches the exact "fid" field, not just any occurrence of the id.
                return get("/friends/roster/list").contains("\"fid\":\"100001\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        // 回到通讯录, 它重新取联系人
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        assertTrue(waitFor(() -> texts(list).contains("艾灸老用户"), 10000));
        show(home, "chat_contacts");
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent profile = nextStarted(home, 10000);
        assertEquals(UserDetailMsgActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the friend's id under "username".
        assertEquals("100001", profile.getStringExtra("username"));
    }
}

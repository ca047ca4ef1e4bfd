/*
 * Drives the three actions in a friend's profile overflow menu and checks each one both on screen
 * and on the server. The helpers walk the view tree to find the title bar, take its last clickable
 * image as the menu button, and click a row of the popup list by position. Items are used in
 * order: 0 writes a remark, 1 opens moments permission, 2 blacklists. The test first waits for the
 * send-message label, so the menu is the one shown for a friend. All steps share the same profile
 * activity and server account.
 */
package com.welnenix.yangsheng.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUIApplication;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.SetFriendsPermissionActivity;
import com.welnenix.yangsheng.ui.UserDetailMsgActivity;
import com.welnenix.yangsheng.widget.TitleBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActionsTest extends ChatTestBase {

    /**
     * Same query joining as the other tests: "&" if the path already has a query, else "?".
     */
    private static String get(String path, String token) throws Exception {
        try (InputStream in = new URL(server.url() + path + (path.contains("?") ? "&" : "?") + "token=" + token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Depth-first search. If v itself is a clickable ImageView it is returned at once. Otherwise
     * each child subtree is searched and the last hit in child order replaces found, so a later
     * icon wins over an earlier one. It returns the passed-in found, here null, when nothing
     * matches.
     */
    private static ImageView lastAction(View v, ImageView found) {
        if (v instanceof ImageView && v.hasOnClickListeners()) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView f = lastAction(((ViewGroup) v).getChildAt(i), null);
                if (f != null) found = f;
            }
        }
        return found;
    }

    /**
     * Returns the first TitleBar in depth-first order, or null when the tree has none.
     */
    private static TitleBar titleBar(View v) {
        if (v instanceof TitleBar) return (TitleBar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TitleBar t = titleBar(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /** 资料页右上角菜单的第 index 项. */
    private static void menu(UserDetailMsgActivity profile, int index) {
        // A missing title bar or icon makes lastAction return null, and this call then throws.
        lastAction(titleBar(profile.getWindow().getDecorView()), null).performClick();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_list);
        // The popup row is clicked by position with a null view; index serves as both position and
        // id.
        items.performItemClick(null, index, index);
    }

    /** H6: 好友资料页的菜单: 写备注 (名字变成备注), 设朋友圈权限 (不让他看我), 加入黑名单 (提示条出现). */
    @Test
    public void remarkPermissionAndBlacklist() throws Exception {
        String me = login();
        get("/friends/roster/add?fid=" + me, server.accounts().newToken("100001"));
        chatAs(me);
        Intent intent = new Intent().putExtra("username", "100001");
        intent.setClassName("com.welnenix.yangsheng", UserDetailMsgActivity.class.getName());
        UserDetailMsgActivity profile = start(UserDetailMsgActivity.class, intent);
        TextView name = profile.findViewById(R.id.tv_username);
        assertTrue(waitFor(() -> profile.getString(R.string.send_msg)
                .equals(((TextView) profile.findViewById(R.id.btn_send_msg)).getText().toString()), 5000));

        // 备注
        menu(profile, 0);
        // The remark dialog is taken as the newest dialog, so no other dialog may open in between.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.content_et)).setText("老艾");
        remark.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> "老艾".equals(name.getText().toString()), 5000));
        assertEquals(profile.getString(R.string.write_remark_success), ShadowToast.getTextOfLatestToast());
        // The remark must also be stored in the server's user details, not just shown.
        assertTrue(get("/friends/user/details?uid=100001", EaseUIApplication.token).contains("\"remark\":\"老艾\""));

        // 朋友圈权限: 打开"不让他看我"
        menu(profile, 1);
        Intent permission = nextStarted(profile, 3000);
        assertEquals(SetFriendsPermissionActivity.class.getName(), permission.getComponent().getClassName());
        SetFriendsPermissionActivity set = start(SetFriendsPermissionActivity.class, permission);
        set.findViewById(R.id.hide_mine_cb).performClick();
        assertTrue(waitFor(() -> set.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        String details = get("/friends/user/details?uid=100001", EaseUIApplication.token);
        // Turning on hide-mine should store is_visible 0 and leave is_see at 1; on failure the
        // assertion message prints the details.
        assertTrue(details, details.contains("\"is_visible\":0") && details.contains("\"is_see\":1"));

        // 黑名单: 确认后提示条出现, 聊天 SDK 的黑名单里有他
        View tip = profile.findViewById(R.id.into_black_tip);
        // Confirmed hidden first, so the later VISIBLE check proves the blacklist action showed
        // the tip.
        assertTrue(tip.getVisibility() != View.VISIBLE);
        menu(profile, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> tip.getVisibility() == View.VISIBLE, 5000));
        // The chat SDK's local blacklist must hold the friend as well.
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().contains("100001"));
        show(profile, "chat_profile_actions");
    }
}

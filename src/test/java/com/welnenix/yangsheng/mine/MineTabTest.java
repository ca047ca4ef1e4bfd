/*
 * Checks the "Mine" tab of the home screen for a logged-in user and for a logged-out user. Logged
 * in, the header shows the user's name. A check-in adds 5 points once, and a second check-in the
 * same day is refused. Grid item 0 opens MyPointsActivity and list row 3 opens SettingsActivity.
 * Logged out, with only agree called, both the header and the collect entry lead to
 * DynamicLoginActivity.
 */
package com.welnenix.yangsheng.mine;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MineTabTest extends MineTestBase {

    /** C1: 登录后"我的"Tab 显示用户头部; 签到加积分, 再签到被拒; 格子和列表打开各页面. */
    @Test
    public void mineTabShowsUserAndOpensPages() throws Exception {
        login();
        Activity home = openMineTab();
        TextView nick = home.findViewById(R.id.nickName);
        // The nickname is filled in asynchronously, so the test polls until it equals the user's
        // display name.
        assertTrue(waitFor(() -> nick.getText().toString().equals(MyApp.sUserInfo.getShowName()), 5000));
        show(home, "mine_tab");

        TextView checkin = home.findViewById(R.id.checkin);
        checkin.performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("+5"), 5000));
        // The account starts with no points, so one check-in is expected to bring the score to
        // exactly 5.
        assertTrue(waitFor(() -> MyApp.sUserInfo.getScore() == 5, 5000));
        // The check-in label switches to the checkin_done string once the award is recorded.
        assertTrue(waitFor(() -> checkin.getText().toString().equals(home.getString(R.string.checkin_done)), 5000));
        checkin.performClick();
        assertTrue(waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()), 5000));

        GridView grid = home.findViewById(R.id.gridview);
        // Waits for the grid's children to be laid out, since performItemClick needs the child
        // view. The wait's result is not asserted.
        waitFor(() -> grid.getChildCount() > 0, 2000);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("com.welnenix.yangsheng.activity.MyPointsActivity", className(nextStarted(home, 2000)));

        ListView list = home.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() > 3, 2000);
        // Row 3 of the list is expected to be the settings entry; the position is used as the id
        // as well.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("com.welnenix.yangsheng.activity.SettingsActivity", className(nextStarted(home, 2000)));
    }

    /** 未登录: 头部是未登录的, 点头部和要登录的入口都去登录页. */
    @Test
    public void loggedOutOffersLogin() throws Exception {
        // Only agrees to the terms and does not log in, so the tab shows the logged-out header.
        agree();
        Activity home = openMineTab();
        assertTrue(home.findViewById(R.id.ll_unlogin_head).isShown());
        assertEquals("com.welnenix.yangsheng.activity.DynamicLoginActivity",
                className(clickAndGetStarted(home, home.findViewById(R.id.ll_unlogin_head))));
        assertEquals("com.welnenix.yangsheng.activity.DynamicLoginActivity",
                className(clickAndGetStarted(home, home.findViewById(R.id.collect))));
    }
}

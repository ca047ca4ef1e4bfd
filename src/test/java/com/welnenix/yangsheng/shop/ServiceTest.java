/*
 * Covers two shop screens. The customer-service screen groups contacts loaded from the stub, keeps
 * one row per contact after pull-to-refresh, and turns a tap on a chat contact into a VIEW intent.
 * The mine screen shows points and an unpaid-order badge once an order has been placed directly
 * through the shop API.
 */
package com.welnenix.yangsheng.shop;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends ShopTestBase {

    /** K10: 客服: 按 /system/getShopServiceInfo 分组显示 QQ、微信、电话客服; 点 QQ 号开 QQ 会话. */
    @Test
    public void customerServiceGroups() throws Exception {
        CustomerServiceActivity service = start(CustomerServiceActivity.class, null);
        GridView qq = service.findViewById(R.id.gv_qq_service);
        // The adapter is attached only after the contacts load asynchronously, so the check polls
        // until it exists and holds at least one entry.
        assertTrue(waitFor(() -> qq.getAdapter() != null && qq.getAdapter().getCount() > 0, 5000));
        show(service, "shop_service");

        // 下拉刷新: 分组重新载入后刷新结束, 不一直转; QQ 号和电话不重复列出
        com.handmark.pulltorefresh.library.PullToRefreshExpandableListView pull = service.findViewById(R.id.pull_refresh_view);
        pull.setRefreshing();
        assertTrue(waitFor(() -> !pull.isRefreshing(), 5000));
        // Exactly one entry after the refresh shows that reloading replaced the rows instead of
        // appending a second copy.
        assertEquals(1, qq.getAdapter().getCount());
        assertEquals(1, ((android.widget.ListView) service.findViewById(R.id.lv_phone_service)).getAdapter().getCount());

        // 点 QQ 号: 经 QQ SDK 打开与它的 QQ 会话
        qq.performItemClick(qq.getChildAt(0), 0, 0);
        Intent chat = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The contact number travels in the uin query parameter of the intent's data URI.
        assertEquals("800012345", chat.getData().getQueryParameter("uin"));
    }

    /** K7: "我的" (商城): 积分来自 user/info, 订单数来自 order/countOrder. */
    @Test
    public void mineShowsPointsAndOrderCounts() throws Exception {
        login();
        addAddress("周九");
        addToCart(31, 1);
        // The order is confirmed straight through shopApi, with cartIds left empty and the first
        // saved consignee's address_id, so one unpaid order exists before the screen opens.
        shopApi("flow/confirmOrder", "cartIds=&pay_id=1&integral=0&postscript=&consignee_id="
                + shopApi("user/consigneeList", "").getJSONArray("consigneeList").getJSONObject(0).getString("address_id"));
        MineAcitivity mine = start(MineAcitivity.class, null);
        // The points line is rendered with "0" as its format argument, so the new user is expected
        // to have no points.
        assertTrue(waitFor(() -> texts(mine.getWindow().getDecorView()).contains(mine.getString(R.string.shipping_have_total_point_2, "0")), 5000));
        assertTrue(waitFor(() -> "1".equals(((TextView) mine.findViewById(R.id.unpay_redpoint)).getText().toString()), 5000)); // 待付款 1
        show(mine, "shop_mine");
    }
}

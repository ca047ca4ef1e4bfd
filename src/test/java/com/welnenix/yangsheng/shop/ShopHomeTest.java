/*
 * Checks the shop home screen: it waits for the pull-to-refresh grid and the ad pager to fill,
 * relays out the grid to confirm its header stays visible, then clicks the first ad, four buttons
 * and two entry cells, asserting which activity each one starts. Finally it scrolls to the last
 * grid position to confirm the last goods row renders.
 */
package com.welnenix.yangsheng.shop;

import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welnenix.yangsheng.activity.MallActivity;
import com.welnenix.yangsheng.v2.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShopHomeTest extends ShopTestBase {

    /** K1: 商城首页显示广告 (格子的表头, 重新布局后仍在) 和热销商品; 广告打开商品页; 按钮打开购物车、订单、售后、咨询, 格子打开全部商品和"我的". */
    @Test
    public void homeShowsAdsGoodsAndButtons() throws Exception {
        login();
        MallActivity mall = start(MallActivity.class, null);
        GridView grid = ((PullToRefreshGridView) mall.findViewById(R.id.pull_refresh_grid_view)).getRefreshableView();
        assertTrue("goods: " + (grid.getAdapter() == null ? null : grid.getAdapter().getCount()),
                waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 + 4, 5000));
        // The pager exists only once the header has been inflated, so the view lookup itself is
        // null-checked inside the poll; 2 ad pages are expected.
        assertTrue(waitFor(() -> mall.findViewById(R.id.viewpager) != null
                && ((ViewPager) mall.findViewById(R.id.viewpager)).getAdapter() != null
                && ((ViewPager) mall.findViewById(R.id.viewpager)).getAdapter().getCount() == 2, 5000));
        ViewPager ads = mall.findViewById(R.id.viewpager);
        // 表头 (广告、全部商品/我的) 是格子里的第一行: 再测量一次 (格子测量时也取第一格) 它仍在屏幕上
        grid.requestLayout();
        assertTrue(waitFor(() -> !grid.isLayoutRequested(), 5000));
        assertTrue(texts(grid).toString(), ads.isShown() && texts(grid).contains("全部商品"));
        show(mall, "shop_home");

        ads.getChildAt(0).performClick();
        // The first ad is expected to open product 12, which is read back from the serializable
        // extra of the intent that follow starts.
        assertEquals("12", ((com.welnenix.yangsheng.shop.model.Product) follow(mall, ProductDetailsActivity.class)
                .getIntent().getSerializableExtra("product")).getId());
        // buttons and screens are parallel arrays: the button at index i must start the activity
        // at the same index.
        int[] buttons = {R.id.btn_shopping_cart, R.id.btn_stuff, R.id.btn_service, R.id.btn_consult};
        Class<?>[] screens = {ShoppingCartActivity.class, OrderListActivity.class, SalesApplyActivity.class, CustomerServiceActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            mall.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(mall, 2000).getComponent().getClassName());
        }
        GridView entries = mall.findViewById(R.id.gridview);
        // Cell 0 is expected to open all goods and cell 1 the mine screen.
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        assertEquals(AllGoodsActivity.class.getName(), nextStarted(mall, 2000).getComponent().getClassName());
        entries.performItemClick(entries.getChildAt(1), 1, 1);
        assertEquals(MineAcitivity.class.getName(), nextStarted(mall, 2000).getComponent().getClassName());
        // Selecting the last adapter position makes the grid lay out rows at the end, so the last
        // goods' text becomes reachable by texts(grid).
        grid.setSelection(grid.getAdapter().getCount() - 1);
        assertTrue(waitFor(() -> texts(grid).toString().contains("随身灸盒"), 5000));
    }
}

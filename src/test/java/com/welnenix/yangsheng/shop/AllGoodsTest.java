package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.ListAttrsView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AllGoodsTest extends ShopTestBase {

    private static GridView goods(AllGoodsActivity all) {
        PullToRefreshGridView v = all.findViewById(R.id.lv_goodlist_fragment);
        return v == null ? null : v.getRefreshableView();
    }

    /** K2: 全部商品按分类分页; 立即购买弹出属性对话框 (选属性、数量), 没有地址时去地址管理, 有地址时去确认订单. */
    @Test
    public void categoriesAndQuickBuy() throws Exception {
        login();
        AllGoodsActivity all = start(AllGoodsActivity.class, null);
        ViewPager pager = all.findViewById(R.id.pager_all_goods);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 5000));
        assertEquals("艾灸器具", pager.getAdapter().getPageTitle(0).toString());
        assertTrue(waitFor(() -> goods(all) != null && texts(goods(all)).toString().contains("智能艾灸盒"), 5000));
        show(all, "shop_all_goods");

        GridView grid = goods(all);
        grid.getChildAt(0).findViewById(R.id.text_buy_now_item).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog attrs = ShadowDialog.getLatestDialog();
        ListAttrsView attrList = attrs.findViewById(R.id.lv_showattrs_goods_attrs);
        assertTrue(waitFor(() -> attrList.getChildCount() == 2, 2000));
        attrs.findViewById(R.id.add_controller).performClick();
        attrs.findViewById(R.id.btn_submit_attrs).performClick();
        assertEquals(AddressManagerActivity.class.getName(), nextStarted(all, 5000).getComponent().getClassName());

        addAddress("孙八");
        grid.getChildAt(0).findViewById(R.id.text_buy_now_item).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_attrs).performClick();
        OrderVerifyActivity verify = follow(all, OrderVerifyActivity.class);
        assertTrue(texts(verify.getWindow().getDecorView()).toString().contains("颜色:酒红 灸头:四头"));
    }
}

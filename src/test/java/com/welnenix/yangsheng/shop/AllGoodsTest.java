/*
 * Exercises the all-goods screen, where categories are ViewPager pages and each page holds a goods
 * grid. Buy now opens an attribute dialog. The first purchase, made with no saved address, opens
 * the address manager. After an address is added, a second purchase with picked colour and head
 * values opens order confirmation, which must list only those values and a quantity of 2. pick
 * searches the dialog's nested lists for a value by its text.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.ListAttrsView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AllGoodsTest extends ShopTestBase {

    /**
     * The grid sits inside a pull-to-refresh wrapper that may not exist yet, so null is returned
     * until it does.
     */
    private static GridView goods(AllGoodsActivity all) {
        PullToRefreshGridView v = all.findViewById(R.id.lv_goodlist_fragment);
        return v == null ? null : v.getRefreshableView();
    }

    /** K2: 全部商品按分类分页; 立即购买弹出属性对话框 (选属性、数量), 没有地址时去地址管理, 有地址时去确认订单 (只有选中的属性). */
    @Test
    public void categoriesAndQuickBuy() throws Exception {
        login();
        AllGoodsActivity all = start(AllGoodsActivity.class, null);
        ViewPager pager = all.findViewById(R.id.pager_all_goods);
        // Three category pages are expected, the first titled 艾灸器具.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 5000));
        assertEquals("艾灸器具", pager.getAdapter().getPageTitle(0).toString());
        assertTrue(waitFor(() -> goods(all) != null && texts(goods(all)).toString().contains("智能艾灸盒"), 5000));
        show(all, "shop_all_goods");

        GridView grid = goods(all);
        grid.getChildAt(0).findViewById(R.id.text_buy_now_item).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog attrs = ShadowDialog.getLatestDialog();
        ListAttrsView attrList = attrs.findViewById(R.id.lv_showattrs_goods_attrs);
        // The first item's dialog holds two attribute rows.
        assertTrue(waitFor(() -> attrList.getChildCount() == 2, 2000));
        // One tap on the plus control makes the quantity 2, which later shows as × 2.
        attrs.findViewById(R.id.add_controller).performClick();
        attrs.findViewById(R.id.btn_submit_attrs).performClick();
        // No address exists yet, so submitting opens the address manager instead of an order.
        assertEquals(AddressManagerActivity.class.getName(), nextStarted(all, 5000).getComponent().getClassName());

        addAddress("孙八");
        grid.getChildAt(0).findViewById(R.id.text_buy_now_item).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog again = ShadowDialog.getLatestDialog();
        pick(again, "象牙白");
        pick(again, "六头");
        again.findViewById(R.id.add_controller).performClick();
        again.findViewById(R.id.btn_submit_attrs).performClick();
        OrderVerifyActivity verify = follow(all, OrderVerifyActivity.class);
        String shown = texts(verify.getWindow().getDecorView()).toString();
        // Only the picked values may appear; 酒红 is another value of the same attribute and must be
        // absent.
        assertTrue(shown, shown.contains("颜色:象牙白 灸头:六头") && !shown.contains("酒红") && shown.contains("× 2"));
    }

    /** 在属性对话框里点一个属性值, 等列表按新的选择重新布局. */
    private static void pick(Dialog dialog, String label) {
        ListAttrsView rows = dialog.findViewById(R.id.lv_showattrs_goods_attrs);
        // The rows must exist and be fully laid out before their value grids can be searched.
        assertTrue(waitFor(() -> rows.getChildCount() > 0 && !rows.isLayoutRequested(), 5000));
        // Each row holds a grid of values. The first value whose text equals label is clicked,
        // searching row by row.
        for (int r = 0; r < rows.getChildCount(); r++) {
            GridView values = rows.getChildAt(r).findViewById(R.id.gv_attrs_chose);
            for (int i = 0; i < values.getChildCount(); i++) {
                if (label.equals(((TextView) values.getChildAt(i)).getText().toString())) {
                    values.performItemClick(values.getChildAt(i), i, i);
                    // A click makes the rows lay out again, so the method returns only after no
                    // layout is pending; a following pick then sees the updated views.
                    assertTrue(waitFor(() -> !rows.isLayoutRequested(), 5000));
                    return;
                }
            }
        }
        // Reaching here means no row offers label, and the test fails.
        throw new AssertionError("no value " + label);
    }
}

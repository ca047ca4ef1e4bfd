/*
 * Covers the shop's cart, order confirmation and order lists, checking both the screens and the
 * server's cart and order data. State is set up through shopApi, addAddress and addToCart. rowWith
 * finds a list row by its text even when it is off screen. cartNumber and orderStatus read server
 * state for polling, while settle and choosePayment move from the cart to a chosen payment. Goods
 * 21 and 31 are the two items used throughout.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.MallActivity;
import com.welnenix.yangsheng.shop.net.GetOrderByStatusRequest;
import com.welnenix.yangsheng.v2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderTest extends ShopTestBase {

    /**
     * Unwraps the ListView held inside the cart's pull-to-refresh view.
     */
    private static ListView cartList(ShoppingCartActivity cart) {
        return ((PullToRefreshListView) cart.findViewById(R.id.pull_refresh_view)).getRefreshableView();
    }

    /** 列表里含 text 的一行 (逐行滚动到可见). */
    private static View rowWith(ListView list, String text) {
        // Without an adapter the count is 0, the loop is skipped and null is returned.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        for (int p = 0; p < count; p++) {
            // A ListView only has child views for rows on screen. Each position is therefore
            // selected, and the list is measured and laid out again at its current size before its
            // children are searched.
            list.setSelection(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                // The first on-screen child containing text wins, which may be a row after
                // position p rather than p itself.
                if (texts(list.getChildAt(i)).toString().contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // Null when no row at any position contains text; callers poll on that.
        return null;
    }

    /** K4: 购物车: 改数量, 删除, 没有地址时结算去选地址, 有地址时结算去确认订单. */
    @Test
    public void cartChangesDeletesAndSettles() throws Exception {
        login();
        addToCart(21, 1);
        addToCart(31, 1);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        ListView list = cartList(cart);
        // rowWith is called afresh for each use because list rows are recycled, and a view found
        // earlier may now show another item.
        assertTrue(waitFor(() -> rowWith(list, "红枣枸杞茶") != null && rowWith(list, "五年陈艾条") != null, 5000));
        show(cart, "shop_cart");

        rowWith(list, "五年陈艾条").findViewById(R.id.add_controller).performClick();
        // The plus control raises goods 21 from 1 to 2 on the server.
        assertTrue(waitFor(() -> cartNumber("21") == 2, 5000));
        rowWith(list, "红枣枸杞茶").findViewById(R.id.btn_delete).performClick();
        // cartNumber sums every entry of a goods id, so 0 means the deleted row is gone from the
        // server.
        assertTrue(waitFor(() -> cartNumber("31") == 0, 5000));

        cart.findViewById(R.id.checkbox_check_all_shopcart).performClick();
        // With no address saved, settlement opens the address manager.
        cart.onSettlementBtnClick(null);
        assertEquals(AddressManagerActivity.class.getName(), nextStarted(cart, 5000).getComponent().getClassName());
        addAddress("李四");
        // Once an address exists, the same call goes on to order confirmation.
        cart.onSettlementBtnClick(null);
        OrderVerifyActivity verify = follow(cart, OrderVerifyActivity.class);
        assertTrue(texts(verify.getWindow().getDecorView()).toString().contains("五年陈艾条"));
    }

    /** K4: 购物车还没载入时点全选、结算: 不崩溃, 载入后照常显示. */
    @Test
    public void cartTapsBeforeItLoads() throws Exception {
        login();
        addToCart(21, 1);
        com.android.volley.RequestQueue queue = ShopModule.getInstance().getRequestQueue();
        // Stopping the Volley queue holds the cart request back, so the taps below reach a screen
        // with no data loaded.
        queue.stop();
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        cart.findViewById(R.id.checkbox_check_all_shopcart).performClick();
        cart.onSettlementBtnClick(null);
        // Restarting lets the held request run; the cart must then load and show its row as usual.
        queue.start();
        assertTrue(waitFor(() -> rowWith(cartList(cart), "五年陈艾条") != null, 5000));
    }

    /** K4: 没有地址时结算去选地址; 选好地址回来接着结算选中的那件. */
    @Test
    public void settlementGoesOnAfterAddressChosen() throws Exception {
        login();
        addToCart(21, 1);
        addToCart(31, 1);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        ListView list = cartList(cart);
        assertTrue(waitFor(() -> rowWith(list, "红枣枸杞茶") != null && rowWith(list, "五年陈艾条") != null, 5000));
        // Unchecking this row leaves only goods 21 selected for settlement.
        rowWith(list, "红枣枸杞茶").findViewById(R.id.check_shopcart).performClick(); // 不要它, 只结算五年陈艾条
        cart.onSettlementBtnClick(null);
        Intent chooser = nextStarted(cart, 5000);
        assertEquals(AddressManagerActivity.class.getName(), chooser.getComponent().getClassName());
        addAddress("吴十");
        // The address manager's return is delivered by hand with an empty intent; settlement must
        // then resume with the earlier selection.
        org.robolectric.Shadows.shadowOf(cart).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent());
        String shown = texts(follow(cart, OrderVerifyActivity.class).getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("五年陈艾条") && !shown.contains("红枣枸杞茶"));
    }

    /**
     * Sums goods_number over all cart entries with this goods_id, so an absent item gives 0. Any
     * failure is rethrown as IllegalStateException.
     */
    private static int cartNumber(String goodsId) {
        try {
            org.json.JSONArray items = shopApi("flow/shoppingCart", "").getJSONObject("shoppingCart").getJSONArray("goods_list");
            int n = 0;
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString("goods_id").equals(goodsId)) {
                    n += items.getJSONObject(i).getInt("goods_number");
                }
            }
            return n;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 从购物车结算到确认订单页. */
    private static OrderVerifyActivity settle() throws Exception {
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        // Waits for at least one cart row, then checks all so every cart item is settled.
        assertTrue(waitFor(() -> cartList(cart).getChildCount() > 0, 5000));
        cart.findViewById(R.id.checkbox_check_all_shopcart).performClick();
        cart.onSettlementBtnClick(null);
        return follow(cart, OrderVerifyActivity.class);
    }

    /**
     * position counts from 0 in the payment dialog's list, and the wait makes sure that many
     * options are shown before clicking.
     */
    private static void choosePayment(OrderVerifyActivity verify, int position) {
        verify.findViewById(R.id.layout_payment).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView pays = d.findViewById(R.id.lv_show_payment);
        waitFor(() -> pays.getChildCount() > position, 2000);
        pays.performItemClick(pays.getChildAt(position), position, position);
    }

    /** K5 + K6: 确认订单: 选支付方式、用积分抵扣, 提交 → 订单详情页; 微信支付替身不付款, 订单仍是未付款. 没选支付方式时不提交. */
    @Test
    public void submitOrderThenPayStaysUnpaid() throws Exception {
        login();
        addAddress("王五");
        addToCart(21, 2);
        // The account is given 300 points so the order below can redeem 200 of them.
        server.accounts().byUid(MyApp.sUserInfo.mUsername).addProperty("score", 300);
        OrderVerifyActivity verify = settle();
        verify.findViewById(R.id.btn_order_affirm_order_verify).performClick();
        // Submitting before a payment method is chosen only shows the shipping_payment_hint toast.
        assertEquals(verify.getString(R.string.shipping_payment_hint), ShadowToast.getTextOfLatestToast());

        choosePayment(verify, 0);
        ((EditText) verify.findViewById(R.id.edit_point_input_order_verify)).setText("200");
        show(verify, "shop_order_verify");
        verify.findViewById(R.id.btn_order_affirm_order_verify).performClick();
        // A successful submit opens the order detail, whose orderId extra is used to read the
        // order back.
        OrderInfoActivity info = follow(verify, OrderInfoActivity.class);
        String orderId = info.getIntent().getStringExtra("orderId");
        JSONObject order = shopApi("order/get_details", "order_id=" + orderId).getJSONObject("order");
        // Two items at 39.90 plus 12, less 2.00 for the 200 points: 79.80 + 12 - 2.00 = 89.80.
        assertEquals(39.90 * 2 + 12 - 2.00, order.getDouble("order_amount"), 0.001);
        // The redeemed points leave 300 - 200 = 100 on the account.
        assertEquals(100, server.accounts().byUid(MyApp.sUserInfo.mUsername).get("score").getAsInt());

        assertTrue(waitFor(() -> texts(info.getWindow().getDecorView()).toString().contains("未付款"), 5000));
        show(info, "shop_order_info");
        info.findViewById(R.id.btn_confirm).performClick();
        idleFor(500);
        // Pressing pay does not complete a payment, so after 500 ms pay_status is still 0.
        assertEquals(0, shopApi("order/get_details", "order_id=" + orderId).getJSONObject("order").getInt("pay_status"));
    }

    /** K7: 我的订单 (按状态): 取消未付款的订单; 货到付款的订单发货后查物流、确认收货, 再评价. */
    @Test
    public void ordersCancelConfirmCommentTrack() throws Exception {
        login();
        addAddress("赵六");
        addToCart(31, 1);
        // Placed directly with pay_id 1 and the first address, this order is expected on the
        // wait-pay list.
        String first = shopApi("flow/confirmOrder", "cartIds=&pay_id=1&integral=0&postscript=&consignee_id="
                + shopApi("user/consigneeList", "").getJSONArray("consigneeList").getJSONObject(0).getString("address_id"))
                .getString("order_id");
        OrderStatusActivity waitPay = start(OrderStatusActivity.class, new Intent().putExtra("status", GetOrderByStatusRequest.STATUS_WAITPAY));
        ListView list = ((PullToRefreshListView) waitPay.findViewById(R.id.user_listview)).getRefreshableView();
        assertTrue(waitFor(() -> rowWith(list, waitPay.getString(R.string.cancel_order)) != null, 5000));
        show(waitPay, "shop_orders");
        ((android.widget.Button) rowWith(list, waitPay.getString(R.string.cancel_order)).findViewById(R.id.del_order)).performClick();
        // Cancelling asks for confirmation; the positive button sends the cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server must then report order_status 2. orderStatus gives -1 on a failed read, so
        // polling goes on instead of throwing.
        assertTrue(waitFor(() -> orderStatus(first) == 2, 5000));

        addToCart(21, 1);
        String cod = shopApi("flow/confirmOrder", "cartIds=&pay_id=5&integral=0&postscript=&consignee_id="
                + shopApi("user/consigneeList", "").getJSONArray("consigneeList").getJSONObject(0).getString("address_id"))
                .getString("order_id");
        // This order, placed with pay_id 5, is shipped at once. ship returns the express number
        // that the tracking page must use.
        String express = server.part(ShopHandler.class).ship(cod);
        OrderStatusActivity receive = start(OrderStatusActivity.class, new Intent().putExtra("status", GetOrderByStatusRequest.STATUS_WAITRECEIVE));
        ListView list2 = ((PullToRefreshListView) receive.findViewById(R.id.user_listview)).getRefreshableView();
        String confirm = receive.getString(R.string.confirmation_receipt);
        assertTrue(waitFor(() -> rowWith(list2, confirm) != null, 5000));
        // On the wait-receive list, the del_order button of the logistics row opens
        // ShippingActivity.
        rowWith(list2, receive.getString(R.string.check_logistics)).findViewById(R.id.del_order).performClick();
        ShippingActivity track = follow(receive, ShippingActivity.class);
        // The tracking WebView must load a URL whose postid is the shipped express number.
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) track.findViewById(R.id.webview))
                .getLastLoadedUrl().contains("postid=" + express));
        // trade_flow on the confirm row marks the order received, after which the server's
        // shipping_status reads 2.
        rowWith(list2, confirm).findViewById(R.id.trade_flow).performClick();
        assertTrue(waitFor(() -> {
            try {
                return shopApi("order/get_details", "order_id=" + cod).getJSONObject("order").getInt("shipping_status") == 2;
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        OrderStatusActivity toComment = start(OrderStatusActivity.class, new Intent().putExtra("status", GetOrderByStatusRequest.STATUS_WAITCOMMENT));
        ListView list3 = ((PullToRefreshListView) toComment.findViewById(R.id.user_listview)).getRefreshableView();
        String appraise = toComment.getString(R.string.show_evaluate);
        assertTrue(waitFor(() -> rowWith(list3, appraise) != null, 5000));
        // On the wait-comment list, the trade_flow button of the show_evaluate row opens the
        // comment screen.
        rowWith(list3, appraise).findViewById(R.id.trade_flow).performClick();
        CommentActivity comment = follow(toComment, CommentActivity.class);
        comment.findViewById(R.id.submit).performClick();
        // Submitting with nothing filled in gives the prompt_appraise_product toast.
        assertEquals(comment.getString(R.string.prompt_appraise_product), ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.et_content)).setText("艾条很好");
        ((RatingBar) comment.findViewById(R.id.rating_bar)).setRating(5);
        ((RatingBar) comment.findViewById(R.id.service_rating)).setRating(4);
        ((RatingBar) comment.findViewById(R.id.shipping_rating)).setRating(4);
        comment.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> comment.getString(R.string.comment_ok).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The comment is stored against goods 21, so its count becomes 1.
        assertEquals(1, shopApi("comment/get_count", "pid=21").getInt("count"));
    }

    /** K7: 商城 → 我的订单 (OrderListActivity): 点一行打开它的订单详情. */
    @Test
    public void orderListOpensOrderDetail() throws Exception {
        login();
        addAddress("钱七");
        addToCart(31, 1);
        String id = shopApi("flow/confirmOrder", "cartIds=&pay_id=1&integral=0&postscript=&consignee_id="
                + shopApi("user/consigneeList", "").getJSONArray("consigneeList").getJSONObject(0).getString("address_id"))
                .getString("order_id");
        MallActivity mall = start(MallActivity.class, null);
        // btn_stuff on the mall screen opens OrderListActivity.
        OrderListActivity orders = tapOpens(mall, mall.findViewById(R.id.btn_stuff), OrderListActivity.class);
        ListView list = orders.findViewById(R.id.order_list);
        // Only the one order placed above may be listed.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderInfoActivity info = follow(orders, OrderInfoActivity.class);
        // The detail screen receives the clicked order's id.
        assertEquals(id, info.getIntent().getStringExtra("orderId"));
        assertTrue(waitFor(() -> texts(info.getWindow().getDecorView()).toString().contains("未付款"), 10000));

        // doDelete(0) shows a confirmation dialog. The test checks its be_sure_delete_order text
        // without pressing a button, so the order stays.
        orders.doDelete(0);
        assertEquals(orders.getString(R.string.be_sure_delete_order), org.robolectric.Shadows
                .shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Reads order_status for an order, returning -1 on any failure so a poll keeps waiting.
     */
    private static int orderStatus(String id) {
        try {
            return shopApi("order/get_details", "order_id=" + id).getJSONObject("order").getInt("order_status");
        } catch (Exception e) {
            return -1;
        }
    }
}

/*
 * Follows one after-sales request from start to finish, checking each step through the service
 * API. An order is placed with pay_id 5, shipped by ShopHandler and marked received, after which
 * the order detail offers after-sales. The request is submitted, and a second request for the same
 * goods is refused. The request then gets a message, a return express number and a cancellation.
 * apply always reads the first entry of listApplys, which is this test's only request.
 */
package com.welnenix.yangsheng.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welnenix.yangsheng.v2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AfterSalesTest extends ShopTestBase {

    private static JSONObject apply() throws Exception {
        return shopApi("service/listApplys", "").getJSONArray("apply_list").getJSONObject(0);
    }

    /** K7 售后 + K9: 收货后的订单详情里申请售后 → 售后记录: 详情里留言, 填寄回的快递, 取消申请. */
    @Test
    public void applyThenMessageExpressAndCancel() throws Exception {
        login();
        addAddress("钱七");
        addToCart(21, 2);
        // The order is placed for the whole cart, with the first saved address as consignee; its
        // order_id drives the rest of the test.
        String id = shopApi("flow/confirmOrder", "cartIds=&pay_id=5&integral=0&postscript=&consignee_id="
                + shopApi("user/consigneeList", "").getJSONArray("consigneeList").getJSONObject(0).getString("address_id"))
                .getString("order_id");
        OrderInfoActivity early = start(OrderInfoActivity.class, new Intent().putExtra("orderId", id));
        assertTrue(waitFor(() -> texts(early.getWindow().getDecorView()).toString().contains("五年陈艾条"), 5000));
        // Before shipping and receipt, the detail page shows no after-sales label.
        assertTrue(!texts(early.getWindow().getDecorView()).toString().contains(early.getString(R.string.req_after_sale)));
        server.part(ShopHandler.class).ship(id);
        shopApi("order/confirm_received", "order_id=" + id);

        OrderInfoActivity info = start(OrderInfoActivity.class, new Intent().putExtra("orderId", id));
        // After receipt, the after-sales button must become visible once the detail loads.
        assertTrue(waitFor(() -> info.findViewById(R.id.btn_after_sales) != null && info.findViewById(R.id.btn_after_sales).isShown(), 5000));
        info.findViewById(R.id.btn_after_sales).performClick();
        // Item 0 of the dialog's list is chosen, and the form screen is then followed from the
        // detail.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        AfterSalesServiceActivity form = follow(info, AfterSalesServiceActivity.class);
        ((EditText) form.findViewById(R.id.et_explain)).setText("包装破损");
        show(form, "shop_after_sales");
        form.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> form.getString(R.string.apply_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("包装破损", apply().getString("beizhu"));
        // The submit button is switched back on by hand so the same request can be sent twice; the
        // server answers the second with the ongoing-request message.
        form.findViewById(R.id.submit).setEnabled(true);
        form.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> "这件商品已有进行中的售后申请".equals(ShadowToast.getTextOfLatestToast()), 5000));

        SalesApplyActivity list = start(SalesApplyActivity.class, null);
        ListView applys = list.findViewById(R.id.order_list);
        assertTrue(waitFor(() -> applys.getChildCount() == 1, 5000));
        show(list, "shop_applys");
        applys.performItemClick(applys.getChildAt(0), 0, 0);
        SalesApplyDetailsActivity details = follow(list, SalesApplyDetailsActivity.class);
        details.findViewById(R.id.btn_publish).performClick();
        // An empty message is refused with the cannot_null1 toast before anything is sent.
        assertEquals(details.getString(R.string.cannot_null1), ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_content)).setText("请尽快处理");
        details.findViewById(R.id.btn_publish).performClick();
        assertTrue(waitFor(() -> details.getString(R.string.leave_word).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // back_sn identifies the request both for reading messages and for the express form.
        String sn = apply().getString("back_sn");
        assertEquals("请尽快处理", shopApi("service/getMessages", "back_sn=" + sn).getJSONArray("msg_list").getJSONObject(0).getString("message"));

        SubmitExpressActivity express = start(SubmitExpressActivity.class, new Intent().putExtra("afterSalesSN", sn));
        ((EditText) express.findViewById(R.id.express_company)).setText("顺丰");
        ((EditText) express.findViewById(R.id.express_sn)).setText("SF123");
        express.findViewById(R.id.submit).performClick();
        // Polls until the express number is stored; read failures count as not yet.
        assertTrue(waitFor(() -> {
            try {
                return "SF123".equals(apply().getString("express_sn"));
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        // Cancelling row 0 asks for confirmation. After the positive button, the server's status
        // for the request must read 10.
        list.doCancelAfterSales(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> {
            try {
                return apply().getInt("status") == 10;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }
}

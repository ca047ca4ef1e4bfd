/*
 * Requests a user's orders by POST, sending user_id and a pay_status filter as form fields, and
 * parses the reply with OrderListResult.creatFrom. Both setters must run before perform, which
 * queues this request on ShopModule's shared RequestQueue.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Order;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户的订单
 */
public class OrderListRequest extends JSONRequest<OrderListResult> {
    private static final String ORDER_LIST_URL = "mobile/index.php?m=custom&c=order&a=order_list";

    private String userId;
    private Order.PayStatus payStatus;

    public OrderListRequest(Response.ErrorListener errorListener, Response.Listener<OrderListResult> listener) {
        super(Method.POST, ShopModule.getBaseUrl() + ORDER_LIST_URL, errorListener, listener, 0, 0);
    }

    public void perform() {
        // If getting or adding to the queue throws NullPointerException, it is only printed. The
        // request is then not sent and no listener is called.
        try {
            ShopModule.getInstance().getRequestQueue().add(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPayStatus(Order.PayStatus payStatus) {
        this.payStatus = payStatus;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        // A null pay status sends -1; otherwise PayStatus.toInt supplies the number.
        params.put("pay_status", String.valueOf(payStatus == null ? -1 : payStatus.toInt()));
        return params;
    }

    @Override
    public OrderListResult parseJSON(String JSON) throws Exception {
        return OrderListResult.creatFrom(new JSONObject(JSON));
    }
}

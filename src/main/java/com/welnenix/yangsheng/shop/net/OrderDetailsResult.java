/*
 * Holds the status of an order-details reply and, when present, the parsed Order.
 */
package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.Order;

import org.json.JSONObject;

public class OrderDetailsResult extends BaseResult {
    private static final long serialVersionUID = -5536409664060562815L;

    private Order order;

    public Order getOrder() {
        return order;
    }

    public static OrderDetailsResult createFrom(JSONObject json) throws Exception {
        OrderDetailsResult result = new OrderDetailsResult();
        // The status defaults to -1 when absent. order stays null when "order" is missing or not a
        // JSON object, so callers of getOrder must check for null.
        result.setStatusCode(json.optInt("status", -1));
        JSONObject orderJson = json.optJSONObject("order");
        if (orderJson != null) {
            result.order = Order.createFrom(orderJson);
        }
        return result;
    }
}

/*
 * Holds one shop order read from a server JSON object: identifiers, three separate status enums,
 * fee amounts, consignee, payment and shipping details, and the list of goods. createFrom maps the
 * JSON keys onto fields and hands nested objects to ConsigneeInfo, PaymentType, ShippingType and
 * CartItem. createListFrom applies createFrom to each array element. The is* predicates combine
 * orderStatus, shippingStatus and payStatus to decide which actions the order allows, so their
 * answers depend only on those three fields. Any setter can change those fields at any time.
 */
package com.welnenix.yangsheng.shop.model;

import com.welnenix.yangsheng.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable {

    private static final long serialVersionUID = -4950305342133276134L;

    /**
     * 订单状态
     *
     */
    public enum OrderStatus {
        /// <summary>
        /// 订单未确认
        /// </summary>
        UNCONFIRMED,

        /// <summary>
        /// 订单已确认
        /// </summary>
        CONFIRMED,

        /// <summary>
        /// 订单已取消
        /// </summary>
        CANCELLED,

        /// <summary>
        /// 订单无效
        /// </summary>
        INVALID,

        /// <summary>
        /// 订单退货
        /// </summary>
        RETURNED,

        /**
         * Server code 5 in from; isConfirmable requires this status and isRefundable checks for
         * it.
         */
        SPLITED,

        /// <summary>
        /// 部分分单
        /// </summary>
        SPLITING_PART,

        /// <summary>
        /// 订单已完成
        /// </summary>
        COMPLETED,

        /// <summary>
        /// 订单已删除
        /// </summary>
        DELETED;

        /**
         * Maps the integer code by position, 0 to 7. Any other value, including negatives, yields
         * INVALID, and no code produces DELETED. The initial UNCONFIRMED is always overwritten by
         * the switch.
         */
        public static OrderStatus from(int value) {
            OrderStatus result = UNCONFIRMED;
            switch (value) {
                case 0:
                    result = UNCONFIRMED;
                    break;

                case 1:
                    result = CONFIRMED;
                    break;

                case 2:
                    result = CANCELLED;
                    break;

                case 3:
                    result = INVALID;
                    break;

                case 4:
                    result = RETURNED;
                    break;

                case 5:
                    result = SPLITED;
                    break;

                case 6:
                    result = SPLITING_PART;
                    break;

                case 7:
                    result = COMPLETED;
                    break;

                default:
                    result = INVALID;
                    break;
            }

            return result;
        }
    }

    /**
     * 配送状态
     *
     */
    public enum ShippingStatus {

        /// <summary>
        /// 订单未配送
        /// </summary>
        UNSHIPPED,

        /// <summary>
        /// 订单已配送
        /// </summary>
        SHIPPED,

        /// <summary>
        /// 订单已领取
        /// </summary>
        RECEIVED,

        /// <summary>
        /// 备货中
        /// </summary>
        PREPARING,

        /// <summary>
        /// 部分发货
        /// </summary>
        SHIPPED_PART,

        /// <summary>
        /// 正在发货
        /// </summary>
        SHIPPED_ING;

        /**
         * Maps codes 0 to 5 in declaration order. A value with no case keeps the initial
         * UNSHIPPED, so for example 9 reads as not shipped rather than failing.
         */
        public static ShippingStatus from(int value) {
            ShippingStatus result = UNSHIPPED;
            switch (value) {
                case 0:
                    result = UNSHIPPED;
                    break;

                case 1:
                    result = SHIPPED;
                    break;

                case 2:
                    result = RECEIVED;
                    break;

                case 3:
                    result = PREPARING;
                    break;

                case 4:
                    result = SHIPPED_PART;
                    break;

                case 5:
                    result = SHIPPED_ING;
                    break;
            }

            return result;
        }
    }

    /**
     * 订单支付状态
     *
     */
    public enum PayStatus {
        /// <summary>
        /// 订单未支付
        /// </summary>
        UNPAYED,

        /// <summary>
        /// 订单支付中
        /// </summary>
        PAYING,

        /// <summary>
        /// 订单已支付
        /// </summary>
        PAYED;

        /**
         * Codes 0, 1 and 2 map to UNPAYED, PAYING and PAYED; any other value keeps the UNPAYED
         * default.
         */
        public static PayStatus from(int value) {
            PayStatus result = UNPAYED;
            switch (value) {
                case 0:
                    result = UNPAYED;
                    break;

                case 1:
                    result = PAYING;
                    break;

                case 2:
                    result = PAYED;
                    break;
            }

            return result;
        }

        /**
         * Gives back the same codes that from reads, so from(p.toInt()) returns p for each of the
         * three constants.
         */
        public int toInt() {
            switch (this) {
                case UNPAYED:
                    return 0;
                case PAYED:
                    return 2;
                case PAYING:
                    return 1;
                default:
                    return 0;
            }
        }
    }

    /**
     * All three statuses start in their initial state, so an Order built with the no-arg
     * constructor reports isCancellable true until a status changes.
     */
    private OrderStatus orderStatus = OrderStatus.UNCONFIRMED;
    private ShippingStatus shippingStatus = ShippingStatus.UNSHIPPED;
    private PayStatus payStatus = PayStatus.UNPAYED;

    private String orderNo;
    private String id;
    private String expressNo;
    /**
     * payUrl defaults to empty rather than null, and createFrom also uses "" when pay_url is
     * absent.
     */
    private String payUrl = "";

    /**
     * Null after the no-arg constructor until setGoodsList or createFrom assigns it.
     */
    private List<CartItem> goodsList;
    private Date orderTime;
    private ConsigneeInfo consigneeInfo;

    /**
     * Amounts are floats defaulting to 0. createFrom fills most of them, but bonus is changed only
     * through its setter.
     */
    private float totalFee = 0.0f;
    private float orderAmount = 0.0f;
    private float paidAmount = 0.0f;
    private float goodsFee = 0.0f;
    private float bonus = 0.0f;
    private float discount = 0.0f;
    private float surplus = 0.0f;
    private float tax = 0.0f;
    private float insureFee = 0.0f;
    private float shippingFee = 0.0f;
    private float cardFee = 0.0f;
    private float packFee = 0.0f;
    private float payFee = 0.0f;
    private float codFee = 0.0f;
    private float integral_money = 0.0f;
    private int integral;

    private String thumbUrl = "";
    private boolean isChecked = false; // 是否被勾选
    private int evaluateCount = 0;

    private PaymentType paymentInfo;
    private ShippingType shippingInfo;
    private String expressName;
    private String psString;
    private String payCode;
    private String scoreDesc;


    public Order() {
    }

    /**
     * Returns null for a null argument. Scalar keys use opt* lookups with defaults, so missing
     * keys yield "" or 0 instead of throwing. The nested objects use getJSONObject, which throws
     * JSONException if the key exists but does not hold an object.
     */
    public static Order createFrom(JSONObject json) throws JSONException {
        if (json == null)
            return null;

        Order order = new Order();
        order.id = json.optString("order_id", "");
        order.orderNo = json.optString("order_sn", "");
        order.orderStatus = OrderStatus.from(json.optInt("order_status", 0));
        order.shippingStatus = ShippingStatus.from(json.optInt("shipping_status", 0));
        order.payStatus = PayStatus.from(json.optInt("pay_status", 0));
        // invoice_no takes precedence, even when present with an empty value; express_sn is read
        // only when invoice_no is absent.
        if (json.has("invoice_no"))
            order.expressNo = json.optString("invoice_no", "");
        else
            order.expressNo = json.optString("express_sn", "");
        order.expressName = json.optString("shipping_name", "");
        // add_time is read as an integer (0 if missing) and converted to a Date by
        // DateUtils.gmtime2local.
        order.orderTime = DateUtils.gmtime2local(json.optInt("add_time", 0));
        order.payUrl = json.optString("pay_url", "");
        order.evaluateCount = json.optInt("evaluate_count", 0);
        order.setIntegral_money((float) json.optDouble("integral_money", 0));
        // optInt without a default returns 0 for a missing or non-numeric key.
        order.setIntegral(json.optInt("integral"));
        // These three strings are assigned only when their key exists, so they stay null
        // otherwise, unlike the other strings, which default to empty.
        if (json.has("postscript"))
            order.psString = json.optString("postscript", "");
        if (json.has("pay_code"))
            order.payCode = json.optString("pay_code", "");
        if (json.has("gain_integral"))
            order.scoreDesc = json.optString("gain_integral", "");

        // Each nested object is left null when its key is missing, so callers of getConsigneeInfo,
        // getPayment and getShippingInfo must allow for null.
        if (json.has("consignee_info"))
            order.consigneeInfo = ConsigneeInfo.createFrom(json.getJSONObject("consignee_info"));
        if (json.has("pay_info"))
            order.paymentInfo = (PaymentType) PaymentType.createFrom(json.getJSONObject("pay_info"));
        if (json.has("shipping_info"))
            order.shippingInfo = (ShippingType) ShippingType.createFrom(json.getJSONObject("shipping_info"));

        // Each amount is read as a double, defaulting to 0, and narrowed to float; for example,
        // the JSON value 12.5 or the string "12.5" both become 12.5f.
        order.orderAmount = (float) json.optDouble("order_amount", 0);
        order.totalFee = (float) json.optDouble("total_fee", 0);
        order.paidAmount = (float) json.optDouble("money_paid", 0);
        order.discount = (float) json.optDouble("discount", 0);
        order.codFee = (float) json.optDouble("cod_fee", 0);
        order.shippingFee = (float) json.optDouble("shipping_fee", 0);
        order.payFee = (float) json.optDouble("pay_fee", 0);
        order.insureFee = (float) json.optDouble("insure_fee", 0);
        order.surplus = (float) json.optDouble("surplus", 0);
        order.tax = (float) json.optDouble("tax", 0);
        order.goodsFee = (float) json.optDouble("goods_amount", 0);
        order.packFee = (float) json.optDouble("pack_fee", 0);
        order.cardFee = (float) json.optDouble("card_fee", 0);
        order.goodsFee = (float) json.optDouble("goods_amount", 0);

        // optJSONArray yields null when goods_list is absent or not an array, and that null is
        // passed straight to CartItem.createListFrom.
        order.goodsList = CartItem.createListFrom(json
                .optJSONArray("goods_list"));

        return order;
    }

    /**
     * Builds one Order per element, in array order. jsonArray must be non-null, and an element
     * that is not a JSON object makes getJSONObject throw JSONException. Since getJSONObject never
     * returns null, createFrom never adds a null entry here.
     */
    public static ArrayList<Order> createListFrom(JSONArray jsonArray) throws JSONException {
        ArrayList<Order> orders = new ArrayList<Order>();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            orders.add(Order.createFrom(jsonArray.getJSONObject(i)));
        }

        return orders;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public void setPaidAmount(float paidAmount) {
        this.paidAmount = paidAmount;
    }

    public float getPaidAmount() {
        return paidAmount;
    }

    /**
     * @Todo 是否被取消了
     * @return
     */
    public boolean isCancelled() {
        return this.orderStatus == OrderStatus.CANCELLED;
    }

    public boolean isClosed() {
        // Closed means CANCELLED or INVALID. Unknown server codes also land here, because
        // OrderStatus.from maps them to INVALID.
        return (this.orderStatus == OrderStatus.CANCELLED || this.orderStatus == OrderStatus.INVALID);
    }

    /**
     * @Todo 是否等待支付
     * @return
     */
    public boolean isWaitingPay() {
        // A closed order is never waiting for payment, even if payStatus is still UNPAYED or
        // PAYING.
        if (this.isClosed())
            return false;

        return this.payStatus == PayStatus.UNPAYED || this.payStatus == PayStatus.PAYING;
    }

    /**
     * @Todo 是否等待发货
     * @return
     */
    public boolean isWaitingShipping() {
        // True once paid while shipping is anything but SHIPPED, unless isCompleted holds. For
        // example, PAYED with PREPARING or SHIPPED_PART gives true, and PAYED with SHIPPED gives
        // false.
        return (this.payStatus == PayStatus.PAYED && this.shippingStatus != ShippingStatus.SHIPPED && !this.isCompleted());
    }

    /**
     * @Todo 是否已完成，已经配送且已经付款
     * @return
     */
    public boolean isCompleted() {
        // Needs payment, receipt, and an orderStatus that is neither CANCELLED nor INVALID, the
        // same two states isClosed tests.
        return (this.payStatus == PayStatus.PAYED
                && this.shippingStatus == ShippingStatus.RECEIVED
                && this.orderStatus != OrderStatus.CANCELLED && this.orderStatus != OrderStatus.INVALID);
    }

    /**
     * @Todo 是否可确认收货，已发货且未确认收货
     * @return
     */
    public boolean isConfirmable() {
        // All three must hold, including orderStatus SPLITED, so an order that is PAYED and
        // SHIPPED but only CONFIRMED gives false.
        return (this.payStatus == PayStatus.PAYED
                && this.shippingStatus == ShippingStatus.SHIPPED && this.orderStatus == OrderStatus.SPLITED);
    }

    /**
     * @Todo 是否可退货，确认且付款，未分单
     * @return
     */
    public boolean isRefundable() {
        // Because orderStatus must equal CONFIRMED, the SPLITED and SPLITING_PART checks always
        // pass, so the result comes down to paid and CONFIRMED.
        return (this.payStatus == PayStatus.PAYED
                && this.orderStatus == OrderStatus.CONFIRMED
                && this.orderStatus != OrderStatus.SPLITED && this.orderStatus != OrderStatus.SPLITING_PART);
    }

    /**
     * @Todo 是否可发起售后服务申请
     * @return
     */
    public boolean isAfterSalesSerivceAppliable() {
        return this.isCompleted();
    }

    /**
     * @Todo 是否可发起对产品的评价
     * @return
     */
    public boolean isAppraiseable() {
        // Shares the isCompleted rule with isAfterSalesSerivceAppliable, so changing isCompleted
        // changes both answers.
        return this.isCompleted();
    }

    /**
     * @Todo 是否可取消
     * @return
     */
    public boolean isCancellable() {
        // Only an order still in all three initial states qualifies: UNCONFIRMED, UNSHIPPED and
        // UNPAYED. A PAYING order therefore cannot be cancelled.
        if (this.orderStatus != OrderStatus.UNCONFIRMED)
            return false;

        if (this.shippingStatus != ShippingStatus.UNSHIPPED)
            return false;

        return this.payStatus == PayStatus.UNPAYED;
    }

    /**
     * @Todo 是否可删除
     * @return
     */
    public boolean isDeletable() {
        // True when closed or completed. An order whose server code was unknown is INVALID and so
        // is deletable as well.
        return (this.orderStatus == OrderStatus.CANCELLED
                || this.orderStatus == OrderStatus.INVALID || this
                .isCompleted());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPayment(PaymentType payment) {
        this.paymentInfo = payment;
    }

    public PaymentType getPayment() {
        return this.paymentInfo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public float getGoodsFee() {
        return goodsFee;
    }

    public void setGoodsFee(float goodsFee) {
        this.goodsFee = goodsFee;
    }

    public float getBonus() {
        return bonus;
    }

    public void setBonus(float bonus) {
        this.bonus = bonus;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getSurplus() {
        return surplus;
    }

    public void setSurplus(float surplus) {
        this.surplus = surplus;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getInsureFee() {
        return insureFee;
    }

    public void setInsureFee(float insureFee) {
        this.insureFee = insureFee;
    }

    public float getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    public float getCardFee() {
        return cardFee;
    }

    public void setCardFee(float cardFee) {
        this.cardFee = cardFee;
    }

    public float getPackFee() {
        return packFee;
    }

    public void setPackFee(float packFee) {
        this.packFee = packFee;
    }

    public float getPayFee() {
        return payFee;
    }

    public void setPayFee(float payFee) {
        this.payFee = payFee;
    }

    public float getCodFee() {
        return codFee;
    }

    public void setCodFee(float codFee) {
        this.codFee = codFee;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<CartItem> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<CartItem> goodsList) {
        this.goodsList = goodsList;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public ConsigneeInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    public void setConsigneeInfo(ConsigneeInfo consigneeInfo) {
        this.consigneeInfo = consigneeInfo;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public ShippingStatus getShippingStatus() {
        return shippingStatus;
    }

    public void setShippingStatus(ShippingStatus shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public PayStatus getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(PayStatus payStatus) {
        this.payStatus = payStatus;
    }

    public void setShippingInfo(ShippingType shippingInfo) {
        this.shippingInfo = shippingInfo;
    }

    public ShippingType getShippingInfo() {
        return shippingInfo;
    }

    public float getIntegral_money() {
        return integral_money;
    }

    public void setIntegral_money(float integral_money) {
        this.integral_money = integral_money;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getPsString() {
        return psString;
    }

    public void setPsString(String psString) {
        this.psString = psString;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}

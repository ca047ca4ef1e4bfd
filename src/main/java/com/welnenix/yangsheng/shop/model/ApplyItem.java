/*
 * Holds one after-sales request parsed from a server JSON object. createFrom copies the string
 * fields, using "" for any missing key, hands the whole object to ServiceType.createFrom, and maps
 * the numeric status through ApplyStatus.from. createListFrom applies this to each element of an
 * array. A status code that ApplyStatus does not list makes parsing throw.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
申请售后信息的model类

            "liyou": "没用",
            "rec_id": "22",
            "beizhu": "备注",
            "order_id": "6588",
            "order_sn": "5434638972",
            "add_time": "1426646253",
            "goods": "九气振康合1",
            "status": "1",
            "back_id": "9",
            "express_sn": "12321321312",
            "back_sn": "bh-14033445124215",

 */

public class ApplyItem implements Serializable {
    private static final long serialVersionUID = -5105562192764252080L;

    private String id;

    private String backSn;

    private String reason;
    private String note;          //beizhu
    private String expressCompany;
    private String expressSN;

    private String applyTime;  //add_time

    private String goodsInfo;    //goods

    private ApplyStatus applyStatus;   //status

    private ServiceType serviceType;

    public static ApplyItem createFrom(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        ApplyItem applyItem = new ApplyItem();
        applyItem.id = obj.optString("back_id", "");
        applyItem.backSn = obj.optString("back_sn", "");
        applyItem.goodsInfo = obj.optString("goods", "");
        applyItem.expressSN = obj.optString("express_sn", "");
        // The express company is read from the "shipping_name" key.
        applyItem.expressCompany = obj.optString("shipping_name", "");
        applyItem.reason = obj.optString("liyou", "");
        applyItem.note = obj.optString("beizhu", "");
        applyItem.applyTime = obj.optString("add_time", "");

        applyItem.serviceType = ServiceType.createFrom(obj);

        // A missing status gives 0, which from() rejects with IllegalArgumentException, so
        // createFrom and createListFrom throw.
        applyItem.applyStatus = ApplyStatus.from(obj.optInt("status", 0));

        return applyItem;
    }

    /**
     * 由JSONArray创建ApplyItem列表
     *
     * @param arr
     * @return
     * @throws JSONException
     */
    public static ArrayList<ApplyItem> createListFrom(JSONArray arr) throws JSONException {
        // A null array yields null, not an empty list.
        if (arr == null) {
            return null;
        }

        ArrayList<ApplyItem> list = new ArrayList<ApplyItem>();
        for (int i = 0; i < arr.length(); i++) {
            ApplyItem applyRequestItem = ApplyItem.createFrom(arr.getJSONObject(i));
            list.add(applyRequestItem);
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBackSn() {
        return backSn;
    }

    public void setBackSn(String backSn) {
        this.backSn = backSn;
    }

    public void setGoodsInfo(String info) {
        this.goodsInfo = info;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }


    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressSN() {
        return expressSN;
    }

    public void setExpressSN(String expressSN) {
        this.expressSN = expressSN;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public ApplyStatus getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(ApplyStatus applyStatus) {
        this.applyStatus = applyStatus;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * The declaration order does not follow the server codes (REFUSED is 8 but third here), so
     * ordinal() cannot be used as a status code.
     */
    public static enum ApplyStatus {
        UNCHECKED,
        CHECKED,
        REFUSED,
        RETURN_GOODS,
        RECEIVED,
        REFUND_REFUSED,
        REFUNDED,
        SHIPPED,
        CANCELLED;

        /**
         * Accepts codes 1 to 5 and 7 to 10. Any other value, including 0 and 6, throws
         * IllegalArgumentException.
         */
        public static ApplyStatus from(int n) {
            switch (n) {
                case 1:
                    return UNCHECKED;
                case 2:
                    return CHECKED;
                case 3:
                    return RETURN_GOODS;
                case 4:
                    return RECEIVED;
                case 5:
                    return REFUNDED;
                case 7:
                    return REFUND_REFUSED;
                case 8:
                    return REFUSED;
                case 9:
                    return SHIPPED;
                case 10:
                    return CANCELLED;
                default:
                    throw new IllegalArgumentException("unsupported status code:" + n);

            }
        }

        public int toInt() {
            throw new UnsupportedOperationException("TODO ");
        }
    }
}

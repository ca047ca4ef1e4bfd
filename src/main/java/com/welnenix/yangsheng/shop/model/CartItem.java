/*
 * Models one shopping-cart line: a product, the quantity bought, two independent selection flags
 * and the state of an application attached to the line. The static createFrom builds one item from
 * a server JSON record by filling a fresh Product from the goods_* keys, and createListFrom maps a
 * whole array through it. canShowButton later reads the applyStatus and allowReapply values set
 * during parsing. Because the class is Serializable, its product must also be serializable for an
 * item to be written out.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车中的情况，
 */
public class CartItem implements Serializable {

    private static final long serialVersionUID = -5891770261177701962L;

    private String id;
    private Product product;
    private int quantity = 1;       //购买数量，默认为1
    /**
     * Defaults to false and is separate from cartItemChecked, which defaults to true; setChecked
     * and setCartItemChecked each change only their own flag.
     */
    private boolean isChecked;
    private String selectAttrs;

    public static final int STATUS_UNAPPLY = 0;
    public static final int STATUS_APPLYING = 1;
    public static final int STATUS_CANCELLED = 2;
    public static final int STATUS_EXPIRED = 3;
    public static final int STATUS_SUCCESS = 4;
    public static final int STATUS_FAILURE = 5;

    private int applyStatus = STATUS_UNAPPLY;
    private String statusText = "";
    private boolean allowReapply = false;

    // 购物车商品选择状态
    private boolean cartItemChecked = true;

    /**
     * Numbers are read as strings and then parsed, so a missing goods_number gives 1 and a missing
     * goods_price gives 0.0. A present but non-numeric value makes parseInt or parseFloat throw
     * NumberFormatException rather than fall back.
     */
    public static CartItem createFrom(JSONObject json) {
        CartItem item = new CartItem();
        item.id = json.optString("rec_id", "");
        item.quantity = Integer.parseInt(json.optString("goods_number", "1"));
        item.product = new Product();
        item.product.setId(json.optString("goods_id", "0"));
        item.product.setName(json.optString("goods_name", ""));
        item.product.setThumbUrl(json.optString("goods_thumb", ""));
        item.product.setImageUrl(json.optString("goods_img", ""));
        item.product.setSalePrice(Float.parseFloat(json.optString("goods_price", "0.00")));
        item.product.setLinkUrl(json.optString("link_url", ""));

        // 商品属性信息
        item.product.setAttrString(json.optString("goods_attrs", ""));

        item.statusText = json.optString("status_text", "");
        item.selectAttrs = json.optString("goods_attr", "");
        // Any integer the server sends is stored as is; canShowButton treats values outside the
        // STATUS_ constants like the default case.
        item.applyStatus = json.optInt("apply_status", STATUS_UNAPPLY);
        // Only the exact value 1 enables reapplying; 0, 2 or a missing key all give false.
        item.allowReapply = (json.optInt("allow_reapply", 0) == 1);
        return item;
    }

    /**
     * A null array yields null, while an empty array yields an empty list. getJSONObject throws
     * JSONException if any element is not an object, and no partial list is returned.
     */
    public static ArrayList<CartItem> createListFrom(JSONArray jsonarray) throws JSONException {
        if (jsonarray == null) {
            return null;
        }
        int nLength = jsonarray.length();
        ArrayList<CartItem> itemlist = new ArrayList<CartItem>();
        for (int i = 0; i < nLength; i++) {
            itemlist.add(createFrom(jsonarray.getJSONObject(i)));
        }
        return itemlist;
    }

    /**
     * Decides from applyStatus alone, with allowReapply as a tiebreak. For example, status 0 gives
     * true; status 2 or 5 gives true only when allowReapply is set; statuses 1, 3, 4 and any
     * unknown value give false.
     */
    public boolean canShowButton() {
        switch (applyStatus) {
            case STATUS_UNAPPLY:
                return true;
            case STATUS_CANCELLED:
            case STATUS_FAILURE:
                return allowReapply;
            default:
                return false;
        }
    }

    public void setChecked(boolean val) {
        isChecked = val;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSelectAttrs(String selectAttrs) {
        this.selectAttrs = selectAttrs;
    }

    public String getSelectAttrs() {
        return selectAttrs;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }


    public boolean isAllowReapply() {
        return allowReapply;
    }

    public void setAllowReapply(boolean allowReapply) {
        this.allowReapply = allowReapply;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isCartItemChecked() {
        return cartItemChecked;
    }

    public void setCartItemChecked(boolean cartItemChecked) {
        this.cartItemChecked = cartItemChecked;
    }
}

/*
 * Describes a recommended product for display: ids, name, image links, two prices, a shipping
 * flag, sales volume and a link. fromJson copies each value only when its key is present, and
 * toString renders most of the fields for logging. Instances are Serializable with a fixed
 * serialVersionUID, so stored forms stay readable while the fields are unchanged.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GuessLike implements Serializable {

    private int id;
    private String name;
    private String thumbUrl;
    private String imgUrl;
    private float shopPrice;
    private float marketPrice;
    private boolean isShipping;
    /**
     * Not filled by fromJson; parentId and parentName are set only through their setters.
     */
    private int parentId;
    private int saleVolume;
    private String parentName;
    private String url;

    private static final long serialVersionUID = 2306973183161549038L;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getSaleVolume() {
        return saleVolume;
    }

    public void setSaleVolume(int saleVolume) {
        this.saleVolume = saleVolume;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public float getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(float shopPrice) {
        this.shopPrice = shopPrice;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public boolean isShipping() {
        return isShipping;
    }

    public void setShipping(boolean isShipping) {
        this.isShipping = isShipping;
    }

    @Override
    public String toString() {
        // parentId and parentName are not included in the output.
        return "[GuessLike:" + "id=" + id + "," + "name=" + name + ",thumb_url=" + thumbUrl + ",imgUrl=" + imgUrl + ",shopPrice=" + shopPrice + ",marketPrice=" + marketPrice + ",isShipping=" + isShipping + "." + "saleVolume=" + saleVolume + "，" + "url=" + url + "]";
    }

    /**
     * An absent key leaves the Java default: 0 for numbers, null for strings, false for the flag.
     * A key that is present with a value of the wrong type makes getInt or getDouble throw
     * JSONException, so one bad field fails the whole object.
     */
    public static GuessLike fromJson(JSONObject json) throws JSONException {
        GuessLike guessLike = new GuessLike();
        if (json.has("goods_id")) {
            guessLike.setId(json.getInt("goods_id"));
        }
        if (json.has("goods_name")) {
            guessLike.setName(json.getString("goods_name"));
        }
        if (json.has("goods_thumb")) {
            guessLike.setThumbUrl(json.getString("goods_thumb"));
        }
        if (json.has("goods_img")) {
            guessLike.setImgUrl(json.getString("goods_img"));
        }
        if (json.has("shop_price")) {
            // Narrowing the double to float keeps about seven significant digits, so a price such
            // as 19.99 is stored as the nearest float value.
            guessLike.setShopPrice((float) json.getDouble("shop_price"));
        }
        if (json.has("market_price")) {
            guessLike.setMarketPrice((float) json.getDouble("market_price"));
        }
        if (json.has("is_shipping")) {
            // Any nonzero value means shipping applies; for example 1 or 2 gives true and 0 gives
            // false.
            if (json.getInt("is_shipping") != 0) {
                guessLike.setShipping(true);
            } else {
                guessLike.setShipping(false);
            }
        }
        if (json.has("sales_volume")) {
            guessLike.setSaleVolume(json.getInt("sales_volume"));
        }
        if (json.has("link_url")) {
            guessLike.setUrl(json.getString("link_url"));
        }
        return guessLike;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
